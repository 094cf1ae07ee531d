/*
 * Tests the sandbox login screen against LoginRoutes. logIn builds the screen from the helper's
 * login intent, types the credentials and presses OK, and the looper is pumped until the outcome
 * shows. A good login finishes with RESULT_OK and an intent the helper parses into the account's
 * ids, and with save checked the next screen starts filled in. A wrong password shows the
 * invalid-id message and leaves the screen open.
 */
package com.galratix.games.android.auth.sandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import auth.AuthInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.LoginRoutes;
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DmmGamesSandboxAuthActivityTest {

    /**
     * Does not assert on timeout; each caller checks the outcome itself afterwards.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Activity logIn(String id, String password, boolean save) {
        Intent intent = new DmmGamesSandboxAuthIntentHelper().createLoginIntent(RuntimeEnvironment.getApplication(), null, true);
        Activity activity = Robolectric.buildActivity(DmmGamesSandboxAuthActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.UserIdInputField)).setText(id);
        ((EditText) activity.findViewById(R.id.PasswordInputField)).setText(password);
        ((CheckBox) activity.findViewById(R.id.SaveUserIdCheckBox)).setChecked(save);
        activity.findViewById(R.id.OkButton).performClick();
        return activity;
    }

    @Test
    public void formLoginAnswersTheSandboxIds() throws Exception {
        // Each test starts its own server and registers only the account it needs.
        StandInServer.start().route(new LoginRoutes());
        // Form characters in the password must reach the server as typed.
        LoginRoutes.Account account = LoginRoutes.account("dev@example.com", "a&b+c%=d", true);
        Activity activity = logIn("dev@example.com", "a&b+c%=d", true);
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        AuthInfo info = new DmmGamesSandboxAuthIntentHelper().parseResult(activity, Activity.RESULT_OK,
                shadowOf(activity).getResultIntent());
        assertEquals(account.uniqueId, info.getUniqueId());
        assertEquals(account.secureId, info.getSecureId());
        // The parsed result carries the log id sandbox for this screen.
        assertEquals("sandbox", info.getLogId());

        // Saved: the next login screen starts filled in.
        Activity again = Robolectric.buildActivity(DmmGamesSandboxAuthActivity.class).setup().get();
        assertEquals("a&b+c%=d", ((EditText) again.findViewById(R.id.PasswordInputField)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsInvalidId() throws Exception {
        StandInServer.start().route(new LoginRoutes());
        LoginRoutes.account("dev2@example.com", "right", true);
        Activity activity = logIn("dev2@example.com", "wrong", false);
        TextView error = activity.findViewById(R.id.ErrorText);
        // The error text is set only after the server answers, so the test waits for it.
        await(() -> error.length() > 0);
        assertEquals(activity.getString(R.string.ErrInvalidId), error.getText().toString());
        assertFalse(activity.isFinishing());
    }
}
