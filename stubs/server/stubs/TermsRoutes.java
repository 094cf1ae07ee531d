package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the store API's terms re-agreement (the hosts of store/api/ApiEndpoints); not the real service.
 * The user is the one named by the open-id header (a Bearer token must come with it).
 * GET /terms/re-agreement?adult=true|false lists the terms of that kind (the general ones, plus the adult one
 * when adult=true) that this user has not agreed yet; POST /terms/agreement, a body {"term_ids":[...]} signed
 * with the STORE-API-AUTH-* headers, records the agreement, so that the next list leaves those terms out.
 * While the user's record is held by another session ({@link #hold}), an agreement is answered with error
 * code 2001 (try again).
 */
public final class TermsRoutes implements StandInServer.Route {

    /** id → header, body, footer (HTML) and whether the term is for the adult service only. */
    private static final Object[][] TERMS = {
            {1, "<b>Terms of Use</b> (revised)", "<p>The terms of use of the game service have changed.</p>",
                    "Read the whole text in the store menu.", false},
            {2, "<b>Privacy Policy</b> (revised)", "<p>How your data is used has changed.</p>",
                    "Read the whole text in the store menu.", false},
            {3, "<b>Adult Service Terms</b>", "<p>These terms apply to the adult service.</p>",
                    "Read the whole text in the store menu.", true},
    };

    private static final Map<String, Set<Integer>> agreed = new ConcurrentHashMap<>();
    private static final Map<String, Integer> held = new ConcurrentHashMap<>();

    /** The user's record is held by another session for the next {@code requests} agreements. */
    public static void hold(String openId, int requests) {
        held.put(openId, requests);
    }

    @Override
    public StandInServer.Reply answer(StandInServer.Exchange request) throws Exception {
        if (!StoreApiRoutes.HOSTS.contains(request.host) || !request.path.startsWith("/terms/")) {
            return null;
        }
        String user = request.header("open-id");
        String auth = request.header("Authorization");
        if (user == null || user.isEmpty() || auth == null || !auth.startsWith("Bearer ") || auth.length() == 7) {
            return error(401, 1001, "open-id and bearer token required");
        }
        if (request.path.equals("/terms/re-agreement") && "GET".equals(request.method)) {
            boolean adult = "true".equals(request.params().get("adult"));
            Set<Integer> done = agreed.getOrDefault(user, Set.of());
            JsonArray terms = new JsonArray();
            for (Object[] t : TERMS) {
                if ((adult || !(Boolean) t[4]) && !done.contains(t[0])) {
                    JsonObject term = new JsonObject();
                    term.addProperty("id", (Integer) t[0]);
                    term.addProperty("header", (String) t[1]);
                    term.addProperty("body", (String) t[2]);
                    term.addProperty("footer", (String) t[3]);
                    terms.add(term);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("terms", terms);
            return StandInServer.Reply.json(200, reply.toString());
        }
        if (request.path.equals("/terms/agreement") && "POST".equals(request.method)) {
            String failure = StoreApiRoutes.checkSignature(request);
            if (failure != null) {
                return error(401, 1002, failure);
            }
            if (held.merge(user, -1, Integer::sum) >= 0) {
                return error(409, 2001, "the user's record is busy, try again");
            }
            JsonElement ids;
            try {
                ids = JsonParser.parseString(request.bodyText()).getAsJsonObject().get("term_ids");
            } catch (RuntimeException e) {
                ids = null;
            }
            if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
                return error(400, 1003, "term_ids missing");
            }
            for (JsonElement id : ids.getAsJsonArray()) {
                if (id.getAsInt() < 1 || id.getAsInt() > TERMS.length) {
                    return error(400, 1004, "unknown term " + id);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("agreed", ids);
            Set<Integer> done = agreed.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet());
            ids.getAsJsonArray().forEach(id -> done.add(id.getAsInt()));
            return StandInServer.Reply.json(200, reply.toString());
        }
        return error(405, 1005, request.method + " not allowed");
    }

    private static StandInServer.Reply error(int status, int code, String message) {
        JsonObject detail = new JsonObject();
        detail.addProperty("code", code);
        detail.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.add("error", detail);
        return StandInServer.Reply.json(status, reply.toString());
    }
}
