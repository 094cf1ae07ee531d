package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the auth library's API gateway (com.galratix.android.lib.auth.api.openapi): not the real
 * service. Matched by path only:
 * <ul>
 * <li>POST /auth/token (client Basic auth, JSON with "grant_type"): authorization_code → tokens for the user
 * named by the code, with an HS512 ID token signed with the configured secret key; refresh_token and
 * exchange_token → the next tokens of the user the carried token names.</li>
 * <li>POST /auth/token/revoke (client Basic auth, {"token"}): the token stops being accepted.</li>
 * <li>POST /auth/session (Bearer access token, {"user_id"}): a session ID pair for that user.</li>
 * </ul>
 * Tokens read "AT.&lt;user&gt;.&lt;n&gt;" / "RT.&lt;user&gt;.&lt;n&gt;", so each answer is computed from what the
 * request carries. Errors use the gateway's error body with an E2100xx code.
 */
public final class AuthGatewayRoutes implements StandInServer.Route {

    public static final String TOKEN = "/auth/token";
    public static final String REVOKE = "/auth/token/revoke";
    public static final String SESSION = "/auth/session";

    private final String clientId;
    private final String clientSecret;
    private final String redirectUri;
    private final String secretKey;
    private final Set<String> revoked = ConcurrentHashMap.newKeySet();
    private final AtomicInteger responseIds = new AtomicInteger();

    public AuthGatewayRoutes(String clientId, String clientSecret, String redirectUri, String secretKey) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.redirectUri = redirectUri;
        this.secretKey = secretKey;
    }

    @Override
    public StandInServer.Reply answer(StandInServer.Exchange request) throws Exception {
        switch (request.path) {
            case TOKEN:
                return clientAuthorized(request) ? token(JsonParser.parseString(request.bodyText()).getAsJsonObject())
                        : error(401, "E210002", "invalid client");
            case REVOKE:
                if (!clientAuthorized(request)) {
                    return error(401, "E210002", "invalid client");
                }
                String token = JsonParser.parseString(request.bodyText()).getAsJsonObject().get("token").getAsString();
                if (user(token, "AT.") == null && user(token, "RT.") == null) {
                    return error(400, "E210008", "invalid token");
                }
                revoked.add(token);
                return ok(null);
            case SESSION:
                return session(request);
            default:
                return null;
        }
    }

    private boolean clientAuthorized(StandInServer.Exchange request) {
        String basic = "Basic " + Base64.getEncoder().encodeToString(
                (clientId + ":" + clientSecret).getBytes(StandardCharsets.UTF_8));
        return basic.equals(request.header("Authorization"));
    }

    private StandInServer.Reply token(JsonObject body) throws Exception {
        String grant = body.has("grant_type") ? body.get("grant_type").getAsString() : "";
        switch (grant) {
            case "authorization_code":
                String code = body.get("code").getAsString();
                if (!redirectUri.equals(body.get("redirect_uri").getAsString())) {
                    return error(400, "E210005", "invalid redirect uri");
                }
                if (!code.matches("[A-Za-z0-9_-]+")) {
                    return error(400, "E210004", "invalid authorization code");
                }
                return tokens("u" + hex(code).substring(0, 12), 1, 3600);
            case "refresh_token":
                String refresh = body.get("refresh_token").getAsString();
                String[] r = user(refresh, "RT.");
                return r == null ? error(400, "E210007", "invalid refresh token")
                        : tokens(r[0], Integer.parseInt(r[1]) + 1, 3600);
            case "exchange_token":
                String access = body.get("access_token").getAsString();
                String[] a = user(access, "AT.");
                return a == null ? error(400, "E210008", "invalid access token")
                        : tokens(a[0], Integer.parseInt(a[1]) + 1, 90 * 24 * 3600);
            default:
                return error(400, "E210003", "unsupported grant type");
        }
    }

    private StandInServer.Reply tokens(String userId, int n, int expiresIn) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = new JsonObject();
        claims.addProperty("iss", "https://auth.stand-in");
        claims.addProperty("user_id", userId);
        claims.addProperty("aud", clientId);
        claims.addProperty("exp", now + expiresIn);
        claims.addProperty("iat", now);
        String unsigned = b64("{\"alg\":\"HS512\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64(claims.toString().getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA512");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
        JsonObject body = new JsonObject();
        body.addProperty("access_token", "AT." + userId + "." + n);
        body.addProperty("token_type", "Bearer");
        body.addProperty("expires_in", expiresIn);
        body.addProperty("scope", "openid");
        body.addProperty("id_token", unsigned + "." + b64(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8))));
        body.addProperty("refresh_token", "RT." + userId + "." + n);
        return ok(body);
    }

    private StandInServer.Reply session(StandInServer.Exchange request) throws Exception {
        String auth = request.header("Authorization");
        String access = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        String[] a = user(access, "AT.");
        if (a == null) {
            return error(401, "E210008", "invalid access token");
        }
        String userId = JsonParser.parseString(request.bodyText()).getAsJsonObject().get("user_id").getAsString();
        if (!userId.equals(a[0])) {
            return error(400, "E210009", "user not found");
        }
        JsonObject body = new JsonObject();
        body.addProperty("unique_id", hex("unique:" + userId).substring(0, 16));
        body.addProperty("secure_id", hex("secure:" + access).substring(0, 32));
        return ok(body);
    }

    /** {user, n} of a token "PREFIX&lt;user&gt;.&lt;n&gt;" that was not revoked, else null. */
    private String[] user(String token, String prefix) {
        if (token == null || revoked.contains(token) || !token.startsWith(prefix)) {
            return null;
        }
        String[] parts = token.substring(prefix.length()).split("\\.");
        return parts.length == 2 && parts[1].matches("\\d+") ? parts : null;
    }

    private StandInServer.Reply ok(JsonObject body) {
        JsonObject json = new JsonObject();
        json.add("header", header(200));
        if (body != null) {
            json.add("body", body);
        }
        return StandInServer.Reply.json(200, json.toString());
    }

    private StandInServer.Reply error(int status, String code, String reason) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("reason", reason);
        JsonObject json = new JsonObject();
        json.add("header", header(status));
        json.add("body", body);
        return StandInServer.Reply.json(status, json.toString());
    }

    private JsonObject header(int resultCode) {
        JsonObject header = new JsonObject();
        header.addProperty("result_code", resultCode);
        header.addProperty("response_id", "stand-in-" + responseIds.incrementAndGet());
        return header;
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String hex(String s) throws Exception {
        StringBuilder out = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }
}
