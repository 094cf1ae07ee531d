/*
 * Gson writes this as {"isLoggedIn": true} or {"isLoggedIn": false}, taking the key from the
 * annotation.
 */
package result;

import com.google.gson.annotations.SerializedName;

/**
 * Sent to the game engine when the login screen closed normally.
 */
public class LoginResult {

    @SerializedName("isLoggedIn")
    private final boolean loggedIn;

    public LoginResult(boolean isLoggedIn) {
        this.loggedIn = isLoggedIn;
    }
}
