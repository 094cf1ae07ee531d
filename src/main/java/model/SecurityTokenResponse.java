/*
 * Gson target for the token refresh reply; getData is null when "data" is absent, and getToken is
 * null when "token" is.
 */
package model;

import com.google.gson.annotations.SerializedName;

/**
 * The reply of the session-token refresh: {"data": {"token": "..."}}.
 */
public class SecurityTokenResponse {

    @SerializedName("data")
    private Entry data;

    public Entry getData() {
        return data;
    }

    public static class Entry {

        @SerializedName("token")
        private String token;

        public String getToken() {
            return token;
        }
    }
}
