package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the OpenSocial REST API, its signed proxy ("makeRequest") and the session-token refresh,
 * on the hosts the tests use as OpenSocial bases. Every request must carry a valid OAuth 1.0 signature
 * (checked with {@link OAuthCheck}; register the consumer and token secrets there). Answers are computed
 * from what the request carries; payments and inspected texts are kept while the server runs.
 *
 * Paths (after any base path): GET people/{guid}/{selector}, POST activities/{guid}/{selector}/{appId},
 * POST messages/{guid}/{collectionId}, POST payment/{guid}/{selector}/{appId} and GET .../{paymentId},
 * GET thumbnail/{appId}/{ids}, GET ignorelist/{guid}/{selector}[/{itemId}],
 * POST inspection/{appId} and GET/PUT/DELETE inspection/{appId}/{textId}, GET securitytoken?authToken=;
 * the proxy is any request with authz=signed and a url parameter. A proxy request whose "st" was not
 * issued by the refresh answers 500.
 */
public final class OpenSocialRoutes implements StandInServer.Route {

    static final List<String> HOSTS = Arrays.asList("netgame.example", "www.freegame.example");

    private static final AtomicInteger ids = new AtomicInteger();
    private static final Set<String> sessionTokens = ConcurrentHashMap.newKeySet();
    private static final Map<String, JsonObject> payments = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> texts = new ConcurrentHashMap<>();

    @Override
    public StandInServer.Reply answer(StandInServer.Exchange request) throws Exception {
        if (!HOSTS.contains(request.host)) {
            return null;
        }
        Map<String, String> query = request.params();
        boolean proxy = "signed".equals(query.get("authz")) && query.containsKey("url");
        String[] path = null;
        for (String api : new String[] {"people", "activities", "messages", "payment", "thumbnail", "ignorelist",
                "inspection", "securitytoken"}) {
            int at = request.path.indexOf("/" + api);
            if (at >= 0 && (request.path.length() == at + api.length() + 1
                    || request.path.charAt(at + api.length() + 1) == '/')) {
                path = request.path.substring(at + 1).split("/");
                break;
            }
        }
        if (!proxy && path == null) {
            return null;
        }
        String failure = OAuthCheck.verify(request);
        if (failure != null) {
            return error(401, failure);
        }
        Map<String, String> oauth = OAuthCheck.oauthParams(request);
        boolean userToken = oauth.get("oauth_token") != null && !oauth.get("oauth_token").isEmpty();
        if (proxy) {
            return proxy(request, query);
        }
        JsonElement body = request.body.length == 0 ? null : JsonParser.parseString(request.bodyText());
        switch (path[0]) {
            case "securitytoken":
                return securityToken(query.get("authToken"), userToken);
            case "people":
                return path.length == 3 ? people(path[1], path[2], query) : error(404, "bad people path");
            case "activities":
            case "messages":
                if (!"POST".equals(request.method) || body == null || !body.isJsonObject()) {
                    return error(400, path[0] + " takes a JSON body by POST");
                }
                JsonObject entry = body.getAsJsonObject().deepCopy();
                entry.addProperty("id", path[0] + "-" + ids.incrementAndGet());
                entry.addProperty("userId", path[1]);
                return entry(entry);
            case "payment":
                return payment(request.host, request.method, path, body, userToken);
            case "thumbnail":
                return thumbnail(path, query);
            case "ignorelist":
                return ignoreList(path, query);
            default:
                return inspection(request.method, path, body, query.get("xoauth_requestor_id"));
        }
    }

    private static StandInServer.Reply securityToken(String authToken, boolean userToken) {
        if (userToken) {
            return error(400, "the refresh is signed without a user token");
        }
        if (authToken == null || authToken.isEmpty()) {
            return error(400, "authToken missing");
        }
        String token = "st-" + authToken + "-" + ids.incrementAndGet();
        sessionTokens.add(token);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return StandInServer.Reply.json(200, reply.toString());
    }

    /**
     * Unlike an OpenSocial makeRequest proxy, which fetches the target url and returns its
     * response, this proxy never contacts the url. It answers rc 200 with a text/plain body that
     * only echoes httpMethod, url and any postData, under the url as key.
     */
    private static StandInServer.Reply proxy(StandInServer.Exchange request, Map<String, String> query) {
        if (!sessionTokens.contains(String.valueOf(query.get("st")))) {
            return error(500, "invalid security token");
        }
        String postData = query.get("postData");
        JsonObject inner = new JsonObject();
        inner.addProperty("body", query.get("httpMethod") + " " + query.get("url")
                + (postData == null || postData.isEmpty() ? "" : " " + postData));
        JsonObject headers = new JsonObject();
        headers.addProperty("Content-Type", "text/plain");
        inner.add("headers", headers);
        inner.addProperty("rc", 200);
        JsonObject reply = new JsonObject();
        reply.add(query.get("url"), inner);
        return StandInServer.Reply.json(200, reply.toString());
    }

    private static StandInServer.Reply people(String guid, String selector, Map<String, String> query) {
        int count = query.containsKey("count") ? Integer.parseInt(query.get("count")) : 1;
        int start = query.containsKey("startIndex") ? Integer.parseInt(query.get("startIndex")) : 0;
        List<String> fields = query.containsKey("fields") ? Arrays.asList(query.get("fields").split(",")) : null;
        JsonArray entries = new JsonArray();
        for (int i = 0; i < ("@self".equals(selector) ? 1 : count); i++) {
            String id = "@self".equals(selector) ? guid : guid + "-friend-" + (start + i);
            JsonObject person = new JsonObject();
            person.addProperty("id", id);
            if (fields == null || fields.contains("nickname")) {
                // The nickname is made up from the id ("nick " plus id). It is not read from any
                // stored profile.
                person.addProperty("nickname", "nick " + id);
            }
            if (fields == null || fields.contains("hasApp")) {
                // The hasApp filter removes no one here, unlike an OpenSocial filterBy, which
                // drops entries that do not match. Every entry is kept, and hasApp is true unless
                // filterBy is hasApp, in which case it takes the parsed filterValue. With
                // filterValue=false, for example, every friend returned shows hasApp false.
                person.addProperty("hasApp", !"hasApp".equals(query.get("filterBy"))
                        || Boolean.parseBoolean(query.get("filterValue")));
            }
            entries.add(person);
        }
        JsonObject reply = new JsonObject();
        reply.add("entry", "@self".equals(selector) ? entries.get(0) : entries);
        reply.addProperty("startIndex", start);
        reply.addProperty("itemsPerPage", entries.size());
        // totalResults is only startIndex plus the entries returned, not a real total. With
        // startIndex=10 and count=5 it reports 15, so a caller never sees more entries beyond the
        // page it asked for.
        reply.addProperty("totalResults", start + entries.size());
        return StandInServer.Reply.json(200, reply.toString());
    }

    private static StandInServer.Reply payment(String host, String method, String[] path, JsonElement body, boolean userToken) {
        if (path.length == 5 && "GET".equals(method)) {
            JsonObject payment = payments.get(path[4]);
            return payment == null ? error(404, "no payment " + path[4]) : entry(payment);
        }
        if (path.length != 4 || !"POST".equals(method) || body == null || !body.isJsonObject()) {
            return error(400, "a payment is a JSON POST");
        }
        if (!userToken) {
            return error(403, "a payment needs the user's token");
        }
        JsonObject data = body.getAsJsonObject();
        String paymentId = "pay-" + ids.incrementAndGet();
        JsonObject payment = new JsonObject();
        payment.addProperty("status", 1);
        payment.addProperty("userId", path[1]);
        payment.addProperty("appId", path[3]);
        payment.add("message", data.get("message"));
        payment.addProperty("paymentId", paymentId);
        payment.add("paymentItems", data.get("paymentItems"));
        // The ordered time is a fixed value, the same for every payment, not the moment the order
        // was made.
        payment.addProperty("orderedTime", "2026-01-01 00:00:00");
        payment.addProperty("transactionUrl", LoginRoutes.pages(host) + "payment/confirm?paymentId=" + paymentId);
        payments.put(paymentId, payment);
        return entry(payment);
    }

    private static StandInServer.Reply thumbnail(String[] path, Map<String, String> query) {
        JsonArray entries = new JsonArray();
        if (path.length == 3) {
            for (String id : path[2].split(",")) {
                JsonObject thumb = new JsonObject();
                thumb.addProperty("id", id);
                thumb.addProperty("thumbnailUrl", "https://netgame.example/thumbnail/" + path[1] + "/" + id + "_"
                        + query.getOrDefault("size", "default") + ("1".equals(query.get("adjust_vga")) ? "_vga" : "")
                        + ".png");
                entries.add(thumb);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("entry", entries);
        return StandInServer.Reply.json(200, reply.toString());
    }

    private static StandInServer.Reply ignoreList(String[] path, Map<String, String> query) {
        if (path.length < 3) {
            return error(404, "bad ignorelist path");
        }
        int count = query.containsKey("count") ? Integer.parseInt(query.get("count")) : 1;
        int start = query.containsKey("startIndex") ? Integer.parseInt(query.get("startIndex")) : 0;
        JsonArray entries = new JsonArray();
        for (int i = 0; i < (path.length == 4 ? 1 : count); i++) {
            JsonObject ignored = new JsonObject();
            ignored.addProperty("id", path[1]);
            ignored.addProperty("ignorelistId", path.length == 4 ? path[3] : path[1] + "-ignored-" + (start + i));
            entries.add(ignored);
        }
        JsonObject reply = new JsonObject();
        reply.add("entry", path.length == 4 ? entries.get(0) : entries);
        reply.addProperty("startIndex", start);
        reply.addProperty("totalResults", start + entries.size());
        return StandInServer.Reply.json(200, reply.toString());
    }

    private static StandInServer.Reply inspection(String method, String[] path, JsonElement body, String requestor) {
        if ("POST".equals(method) && path.length == 2 && body != null && body.isJsonObject()) {
            JsonObject text = new JsonObject();
            String textId = "text-" + ids.incrementAndGet();
            text.addProperty("textId", textId);
            text.addProperty("appId", path[1]);
            text.addProperty("authorId", requestor);
            text.addProperty("ownerId", requestor);
            text.add("data", body.getAsJsonObject().get("data"));
            text.addProperty("status", "0");
            texts.put(textId, text);
            return entry(text);
        }
        JsonObject text = path.length == 3 ? texts.get(path[2]) : null;
        if (text == null) {
            return error(404, "no such text");
        }
        if ("PUT".equals(method) && body != null && body.isJsonObject()) {
            text.add("data", body.getAsJsonObject().get("data"));
        } else if ("DELETE".equals(method)) {
            texts.remove(path[2]);
        }
        return entry(text);
    }

    private static StandInServer.Reply entry(JsonObject entry) {
        JsonObject reply = new JsonObject();
        reply.add("entry", entry);
        return StandInServer.Reply.json(200, reply.toString());
    }

    private static StandInServer.Reply error(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", message);
        return StandInServer.Reply.json(status, reply.toString());
    }
}
