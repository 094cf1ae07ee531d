/*
 * Immutable credentials of one login. The getters for the open id, the token and the type have
 * names that differ from their fields, so callers must match them as shown.
 */
package auth;

/**
 * Credentials returned by a login provider.
 */
public class AuthInfo {
    private final String uniqueId;
    private final String secureId;
    private final String openId;
    private final String accessToken;
    private final String authType;

    /**
     * The arguments come in the order uniqueId, secureId, openId, accessToken, authType; all are
     * Strings, so swapped arguments still compile.
     */
    public AuthInfo(String uniqueId, String secureId, String openId, String accessToken, String authType) {
        this.uniqueId = uniqueId;
        this.secureId = secureId;
        this.openId = openId;
        this.accessToken = accessToken;
        this.authType = authType;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getSecureId() {
        return secureId;
    }

    /** The open id. */
    public String getSessionKey() {
        return openId;
    }

    /** The access token. */
    public String getAccessCode() {
        return accessToken;
    }

    /** The kind of login (sandbox, store, standalone), logged as the auth type. */
    public String getLogId() {
        return authType;
    }
}
