package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the install/usage event service (not the real service) at the host app/analytics/AnalyticsClient
 * names: POST /api/app/ev/{multi_boot|boot|login|sign_up|spend} with a JSON event, answered {id, doSync}, and the
 * browser sync GET /api/app/sync. An event must carry its id, the install's uuid, the SDK version and its event
 * id(s) (a list for multi_boot), plus memberId for login/sign_up/spend and a numeric amount for spend; else 400.
 * doSync is true for a boot of an install that has not been through the browser sync yet.
 */
public final class AnalyticsRoutes implements StandInServer.Route {

    static final String HOST = "api.analytics.example";
    private static final List<String> EVENTS = Arrays.asList("multi_boot", "boot", "login", "sign_up", "spend");

    /** uuid of each install that went through the browser sync. */
    private final Set<String> synced = ConcurrentHashMap.newKeySet();

    @Override
    public StandInServer.Reply answer(StandInServer.Exchange request) {
        if (!HOST.equals(request.host)) {
            return null;
        }
        if (request.path.equals("/api/app/sync") && "GET".equals(request.method)) {
            return sync(request.params());
        }
        String prefix = "/api/app/ev/";
        if (!request.path.startsWith(prefix) || !EVENTS.contains(request.path.substring(prefix.length()))) {
            return null;
        }
        if (!"POST".equals(request.method)) {
            return StandInServer.Reply.json(405, "{\"error\":\"POST only\"}");
        }
        String event = request.path.substring(prefix.length());
        JsonObject body;
        try {
            body = JsonParser.parseString(request.bodyText()).getAsJsonObject();
        } catch (RuntimeException e) {
            return StandInServer.Reply.json(400, "{\"error\":\"body is not a JSON object\"}");
        }
        String missing = missing(event, body);
        if (missing != null) {
            return StandInServer.Reply.json(400, "{\"error\":\"missing or bad " + missing + "\"}");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("id", body.get("id").getAsString());
        reply.addProperty("doSync", event.endsWith("boot") && !synced.contains(body.get("uuid").getAsString()));
        return StandInServer.Reply.json(200, reply.toString());
    }

    private static String missing(String event, JsonObject body) {
        for (String key : new String[] {"id", "uuid", "sdkVersion"}) {
            if (!isString(body.get(key))) {
                return key;
            }
        }
        JsonElement ids = body.get("eventId");
        if (ids == null || (event.equals("multi_boot") ? !ids.isJsonArray() : !isNumber(ids))) {
            return "eventId";
        }
        if (!event.endsWith("boot") && !isString(body.get("memberId"))) {
            return "memberId";
        }
        if (event.equals("spend") && !isNumber(body.get("amount"))) {
            return "amount";
        }
        return null;
    }

    private static boolean isString(JsonElement e) {
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString();
    }

    private static boolean isNumber(JsonElement e) {
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber();
    }

    /** Marks the install as synced and sends the browser back to the app's URL scheme. */
    private StandInServer.Reply sync(Map<String, String> params) {
        String uuid = params.get("uuid");
        String scheme = params.get("urlScheme");
        if (uuid == null || scheme == null) {
            return StandInServer.Reply.json(400, "{\"error\":\"uuid and urlScheme are required\"}");
        }
        synced.add(uuid);
        return new StandInServer.Reply(302, null, new byte[0]).header("Location", scheme);
    }
}
