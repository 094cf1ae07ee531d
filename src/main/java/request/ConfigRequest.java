/*
 * Builds the config request: the URL is the registered base plus "config" and the encoded device
 * name, sent as a signed GET with no body, and ConfigResult parses the reply.
 */
package request;

import com.galratix.games.http.HttpMethod;
import com.galratix.games.oauth.signpost.okhttp.SignedApiRequest;

import oauth.SignedOAuthClient;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * GET {base}config?device=..., OAuth-signed by the SDK's consumer: the SDK settings for this app and device.
 */
public class ConfigRequest extends SignedApiRequest<ConfigResult> {
    private final String deviceName;

    public ConfigRequest(SignedOAuthClient consumer, String deviceName) {
        super(ConfigResult.class, consumer);
        this.deviceName = deviceName;
    }

    @Override
    protected String getUrl() {
        // EndpointRegistry.register must have run first; until then get() returns null and this
        // line throws a NullPointerException.
        return EndpointRegistry.get().getUrl("config") + "?device=" + encode(deviceName);
    }

    @Override
    protected byte[] getBody() {
        return null;
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected Map<String, String> getRequestHeaders() {
        return null;
    }

    /** A query value, percent-encoded (null as empty). */
    public static String encode(String value) {
        // URLEncoder writes a space as "+", which this turns into "%20"; a literal "+" is already
        // "%2B" at that point, so only spaces change. Example: "Pixel 7" becomes "Pixel%207".
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
