/*
 * Checks the mapping from token cancel reasons to TokenErrorMessage values under Robolectric,
 * which supplies the Context for looking up message text.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galratix.android.lib.auth.listener.TokenEventCancelReason;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ErrorMessageTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyCancelReasonHasItsOwnMessage() {
        // Covers every enum value, so adding a reason without its own message fails here.
        for (TokenEventCancelReason reason : TokenEventCancelReason.values()) {
            TokenErrorMessage message = TokenErrorMessage.fromReason(reason);
            assertEquals(reason.name(), message.getCode());
            // The shown text must contain the reason name, tying each message to its code.
            assertTrue(message.getMessage(context).contains(reason.name()));
        }
        // A null reason maps to UNKNOWN_ERROR instead of throwing.
        assertSame(TokenErrorMessage.UNKNOWN_ERROR, TokenErrorMessage.fromReason(null));
        TokenErrorMessage user = TokenErrorMessage.USER_OPERATION;
        // USER_OPERATION is neither shown to the user nor reported.
        assertFalse(user.isDisplayable() || user.isReportable());
    }
}
