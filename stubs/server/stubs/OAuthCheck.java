package stubs;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in check of OAuth 1.0 HMAC-SHA1 signatures (RFC 5849), shared by the stand-in's routes: the
 * signature base string is rebuilt from what the request carries (method, URL, query, form body,
 * Authorization header) and signed with the secrets of the consumer and the token the request names.
 * Secrets are known once registered with {@link #consumer} and {@link #token}.
 *
 * As a route it is a gate: registered before the area routes, it answers 401 to a request whose
 * "Authorization: OAuth" header does not verify, and passes every other request on.
 */
public final class OAuthCheck implements StandInServer.Route {

    private static final Map<String, String> consumerSecrets = new ConcurrentHashMap<>();
    private static final Map<String, String> tokenSecrets = new ConcurrentHashMap<>();

    public static void consumer(String consumerKey, String consumerSecret) {
        consumerSecrets.put(consumerKey, consumerSecret);
    }

    public static void token(String token, String tokenSecret) {
        tokenSecrets.put(token, tokenSecret);
    }

    @Override
    public StandInServer.Reply answer(StandInServer.Exchange request) throws Exception {
        String authorization = request.header("Authorization");
        if (authorization == null || !authorization.startsWith("OAuth ")) {
            return null;
        }
        String failure = verify(request);
        return failure == null ? null : StandInServer.Reply.json(401, "{\"error\":\"" + failure + "\"}");
    }

    /** The parameters of the request's "Authorization: OAuth" header, decoded (empty without one). */
    public static Map<String, String> oauthParams(StandInServer.Exchange request) {
        Map<String, String> out = new LinkedHashMap<>();
        String authorization = request.header("Authorization");
        if (authorization == null || !authorization.startsWith("OAuth ")) {
            return out;
        }
        for (String part : authorization.substring(6).split(",")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                String value = part.substring(eq + 1).trim().replaceAll("^\"|\"$", "");
                out.put(part.substring(0, eq).trim(), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    /** Null when the request's OAuth signature verifies, else what is wrong. */
    public static String verify(StandInServer.Exchange request) throws Exception {
        Map<String, String> oauth = oauthParams(request);
        if (oauth.isEmpty()) {
            return "no OAuth Authorization header";
        }
        if (!"HMAC-SHA1".equals(oauth.get("oauth_signature_method"))) {
            return "signature method is not HMAC-SHA1";
        }
        String consumerSecret = consumerSecrets.get(String.valueOf(oauth.get("oauth_consumer_key")));
        if (consumerSecret == null) {
            return "unknown consumer key";
        }
        String token = oauth.get("oauth_token");
        String tokenSecret = token == null || token.isEmpty() ? "" : tokenSecrets.get(token);
        if (tokenSecret == null) {
            return "unknown token";
        }
        List<String> pairs = new ArrayList<>();
        Map<String, String> params = new LinkedHashMap<>(oauth);
        params.remove("oauth_signature");
        params.remove("realm");
        params.putAll(request.params());
        for (Map.Entry<String, String> e : params.entrySet()) {
            pairs.add(encode(e.getKey()) + "=" + encode(e.getValue()));
        }
        pairs.sort(null);
        String base = request.method.toUpperCase() + "&" + encode("https://" + request.host.toLowerCase() + request.path)
                + "&" + encode(String.join("&", pairs));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((encode(consumerSecret) + "&" + encode(tokenSecret)).getBytes(StandardCharsets.UTF_8),
                "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
        String given = String.valueOf(oauth.get("oauth_signature"));
        if (!MessageDigest.isEqual(expected.getBytes(StandardCharsets.US_ASCII), given.getBytes(StandardCharsets.US_ASCII))) {
            return "signature does not verify";
        }
        return null;
    }

    /** RFC 3986 percent-encoding. */
    static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }
}
