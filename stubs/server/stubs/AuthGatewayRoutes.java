package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the auth library's API gateway (com.galratix.android.lib.auth.api.openapi) and its accounts login
 * page: not the real service. Matched by path only:
 * <ul>
 * <li>POST /app/service/login/password… (the page AuthActivity opens; ?client_id= of this client, a form with
 * login_id and password): for an account of {@link LoginRoutes} it redirects (302) to the redirect URI with a
 * one-time code for that account; else 401.</li>
 * <li>POST /auth/token (client Basic auth, JSON with "grant_type"): authorization_code → tokens for the account
 * of an issued code (the user is its open id), with an HS512 ID token signed with the configured secret key;
 * refresh_token and exchange_token → the next tokens of the user the carried token names.</li>
 * <li>POST /auth/token/revoke (client Basic auth, {"token"}): the token stops being accepted.</li>
 * <li>POST /auth/session (Bearer access token, {"user_id"}): that account's unique id and secure id.</li>
 * </ul>
 * Tokens read "AT.&lt;user&gt;.&lt;n&gt;" / "RT.&lt;user&gt;.&lt;n&gt;" (n counts every issue), so each answer is computed from what the
 * request carries. Errors use the gateway's error body with an E2100xx code.
 */
public final class AuthGatewayRoutes implements StandInServer.Route {

    public static final String TOKEN = "/auth/token";
    public static final String REVOKE = "/auth/token/revoke";
    public static final String SESSION = "/auth/session";
    public static final String LOGIN_PAGE = "/app/service/login/password";

    /** Issued codes not yet redeemed, and the account of each user that got tokens (by open id). */
    private static final Map<String, LoginRoutes.Account> codes = new ConcurrentHashMap<>();
    private static final Map<String, LoginRoutes.Account> users = new ConcurrentHashMap<>();
    private static final Set<String> revoked = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger tokenNumbers = new AtomicInteger();

    private final String clientId;
    private final String clientSecret;
    private final String redirectUri;
    private final String secretKey;
    private final AtomicInteger responseIds = new AtomicInteger();

    public AuthGatewayRoutes(String clientId, String clientSecret, String redirectUri, String secretKey) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.redirectUri = redirectUri;
        this.secretKey = secretKey;
    }

    /** A one-time authorization code for the account, as the login page issues it. */
    public static String code(LoginRoutes.Account account) {
        String code = UUID.randomUUID().toString();
        codes.put(code, account);
        return code;
    }

    /** Whether the gateway issued this access token to the account, and it is not revoked. */
    public static boolean grants(String accessToken, LoginRoutes.Account account) {
        String[] a = user(accessToken, "AT.");
        return a != null && account.openId.equals(a[0]) && users.get(a[0]) == account;
    }

    @Override
    public StandInServer.Reply answer(StandInServer.Exchange request) throws Exception {
        if (request.path.startsWith(LOGIN_PAGE) && "POST".equals(request.method)) {
            return loginPage(request);
        }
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

    private StandInServer.Reply loginPage(StandInServer.Exchange request) {
        Map<String, String> form = request.params();
        LoginRoutes.Account account = LoginRoutes.signIn(form.get("login_id"), form.get("password"));
        if (!clientId.equals(form.get("client_id")) || account == null) {
            return new StandInServer.Reply(401, "text/plain", "The login ID or the password is wrong."
                    .getBytes(StandardCharsets.UTF_8));
        }
        return new StandInServer.Reply(302, null, new byte[0]).header("Location", redirectUri + "?code=" + code(account));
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
                if (!redirectUri.equals(body.get("redirect_uri").getAsString())) {
                    return error(400, "E210005", "invalid redirect uri");
                }
                LoginRoutes.Account account = codes.remove(body.get("code").getAsString());
                if (account == null) {
                    return error(400, "E210004", "invalid authorization code");
                }
                users.put(account.openId, account);
                return tokens(account.openId, 3600);
            case "refresh_token":
                String refresh = body.get("refresh_token").getAsString();
                String[] r = user(refresh, "RT.");
                return r == null ? error(400, "E210007", "invalid refresh token")
                        : tokens(r[0], 3600);
            case "exchange_token":
                String access = body.get("access_token").getAsString();
                String[] a = user(access, "AT.");
                return a == null ? error(400, "E210008", "invalid access token")
                        : tokens(a[0], 90 * 24 * 3600);
            default:
                return error(400, "E210001", "unsupported grant type");
        }
    }

    private StandInServer.Reply tokens(String userId, int expiresIn) throws Exception {
        int n = tokenNumbers.incrementAndGet();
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
        LoginRoutes.Account account = users.get(userId);
        JsonObject body = new JsonObject();
        body.addProperty("unique_id", account.uniqueId);
        body.addProperty("secure_id", account.secureId);
        return ok(body);
    }

    /** {user, n} of a token "PREFIX&lt;user&gt;.&lt;n&gt;" that was not revoked, else null. */
    private static String[] user(String token, String prefix) {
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
}
