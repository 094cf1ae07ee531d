package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galratix.android.lib.auth.listener.TokenEventCancelReason;
import com.galratix.android.lib.auth.model.ApiError;
import com.galratix.android.lib.auth.model.HttpError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ErrorMessageTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyCancelReasonHasItsOwnMessage() {
        for (TokenEventCancelReason reason : TokenEventCancelReason.values()) {
            TokenErrorMessage message = TokenErrorMessage.fromReason(reason);
            assertEquals(reason.name(), message.getCode());
            assertTrue(message.getMessage(context).contains(reason.name()));
        }
        assertSame(TokenErrorMessage.UNKNOWN_ERROR, TokenErrorMessage.fromReason(null));
        TokenErrorMessage user = TokenErrorMessage.USER_OPERATION;
        assertFalse(user.isDisplayable() || user.isReportable());
    }

    @Test
    public void gatewayErrorCodesMapToTheirMessagesOrTheLiteralFallback() {
        HttpError.ServerError expired = new HttpError.ServerError(new ApiError(
                new ApiError.Header(401, "r1"), new ApiError.Body("E210013", "expired", null)));
        DmmErrorMessage message = DmmErrorMessage.fromCode(expired.getApiError().name());
        assertSame(DmmErrorMessage.E210013, message);
        assertTrue(message.getMessage(context).contains("E210013"));
        assertSame(DmmErrorMessage.E210001, DmmErrorMessage.fromCode("e210001"));

        assertNull(DmmErrorMessage.fromCode("E210003"));
        LiteralErrorMessage literal = new LiteralErrorMessage("E210003");
        assertEquals("E210003", literal.getCode());
        assertTrue(literal.getMessage(context).contains("E210003"));
        assertNull(literal.getMessage(null));
    }
}
