/*
 * Gson target for the user-check reply; ApiResponse supplies the status, code and message, and
 * "data" maps to the user id, the session token and the access token pair.
 */
package response;

import com.google.gson.annotations.SerializedName;

/**
 * The user-check reply: the user's id, the OpenSocial session token and the OAuth access token pair.
 * An ERROR with code 2000 means the user has no profile yet.
 */
public class UserCheckResponse extends ApiResponse<UserCheckResponse.UserCheckData> {
    /**
     * getData is null when the reply has no "data" key, and each field here is null when its own
     * key is absent.
     */
    public static class UserCheckData {
        @SerializedName("userId")
        private String userId;

        @SerializedName("sessionToken")
        private String sessionToken;

        @SerializedName("accessToken")
        private String accessToken;

        @SerializedName("accessTokenSecret")
        private String accessTokenSecret;

        public String getUserId() {
            return userId;
        }

        public String getSessionToken() {
            return sessionToken;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getAccessTokenSecret() {
            return accessTokenSecret;
        }
    }
}
