package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the store API (the four hosts of store/api/ApiEndpoints): the SDK usage log,
 * POST /log/sdk/usage. A body signed with the STORE-API-AUTH-* headers is checked against the
 * HMAC-SHA256 of the body under the key the SDK signs with, and the reply names the sections
 * the log carried.
 */
public final class StoreApiRoutes implements StandInServer.Route {

    static final List<String> HOSTS = Arrays.asList("api.gamestore.example", "api.stg-gamestore.example",
            "api-2.stg-gamestore.example", "api.dev-gamestore.example");

    /** The id and key of store/api/SignedRequests. */
    static final String AUTH_ID = "YOUR_AUTH_ID";
    static final byte[] SIGNING_KEY = "YOUR_SIGNING_KEY".getBytes(StandardCharsets.UTF_8);

    @Override
    public StandInServer.Reply answer(StandInServer.Exchange request) throws Exception {
        if (!HOSTS.contains(request.host)) {
            return null;
        }
        if (request.path.equals("/log/sdk/usage")) {
            return usageLog(request);
        }
        return null;
    }

    private static StandInServer.Reply usageLog(StandInServer.Exchange request) throws Exception {
        if (!"POST".equals(request.method)) {
            return StandInServer.Reply.json(405, "{\"error\":\"POST only\"}");
        }
        String failure = checkSignature(request);
        if (failure != null) {
            return StandInServer.Reply.json(401, "{\"error\":\"" + failure + "\"}");
        }
        JsonElement body;
        try {
            body = JsonParser.parseString(request.bodyText());
        } catch (RuntimeException e) {
            body = null;
        }
        if (body == null || !body.isJsonObject() || body.getAsJsonObject().size() == 0) {
            return StandInServer.Reply.json(400, "{\"error\":\"empty or malformed usage log\"}");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "OK");
        JsonArray logged = new JsonArray();
        for (String section : body.getAsJsonObject().keySet()) {
            logged.add(section);
        }
        reply.add("logged", logged);
        return StandInServer.Reply.json(200, reply.toString());
    }

    /** Null when the STORE-API-AUTH-* headers sign this body, else what is wrong. */
    public static String checkSignature(StandInServer.Exchange request) throws Exception {
        if (!AUTH_ID.equals(request.header("STORE-API-AUTH-ID"))) {
            return "unknown STORE-API-AUTH-ID";
        }
        String key = request.header("STORE-API-AUTH-KEY");
        if (key == null) {
            return "STORE-API-AUTH-KEY missing";
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SIGNING_KEY, "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(request.body)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        if (!MessageDigest.isEqual(hex.toString().getBytes(StandardCharsets.US_ASCII),
                key.getBytes(StandardCharsets.US_ASCII))) {
            return "STORE-API-AUTH-KEY does not sign the body";
        }
        return null;
    }
}
