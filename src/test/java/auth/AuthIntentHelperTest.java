/*
 * Checks how the store implementation of AuthIntentHelper treats a cancelled login. parseResult
 * throws an AuthException carrying the loginErrorMessageFromPortalApp extra, while parseError
 * returns null for the same result.
 */
package auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.galratix.games.android.auth.store.DmmGamesStoreAuthIntentHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthIntentHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AuthIntentHelper helper = new DmmGamesStoreAuthIntentHelper();

    @Test
    public void cancelledStoreAppLoginIsAnAuthException() {
        Intent data = new Intent().putExtra("loginErrorMessageFromPortalApp", "denied");
        try {
            helper.parseResult(context, Activity.RESULT_CANCELED, data);
            // Reaching fail would mean parseResult returned normally for a cancelled result.
            fail();
        } catch (AuthException e) {
            assertEquals("denied", e.getMessage());
        }
        // The store app reports no error text of its own: the login screen shows a cancel.
        assertEquals(null, helper.parseError(context, Activity.RESULT_CANCELED, data));
    }
}
