package app.login2;

import android.app.Activity;

import com.galratix.games.android.sdk.store.StoreSdk;

public class LoginLauncher {

    /**
     * Runs the login check of the shared SDK instance.
     *
     * @param activity the activity
     * @return true if a user is logged in and the logout dialog is shown, otherwise false
     */
    public static boolean checkLogin(Activity activity) {
        // Uses the process-wide StoreSdk instance, so the answer reflects its current login state.
        StoreSdk sdk = StoreSdk.getInstance();
        return sdk.checkLogin(activity);
    }
}
