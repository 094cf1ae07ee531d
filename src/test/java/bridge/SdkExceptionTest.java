package bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.sdk.SdkType;
import exceptions.BridgeError;
import exceptions.BridgeParseException;
import exceptions.InvalidRequestException;
import exceptions.ParameterException;
import exceptions.TokenRequiredException;
import exceptions.UnsupportedApiException;
import exceptions.WrappedBridgeException;
import init.NotInitializedException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkExceptionTest {

    @Test
    public void anSdkTypeWithoutBridgeIsReportedAsAnSdkError() {
        // The SDK bridge entry catches BridgeError and reports it as it is.
        try {
            SdkType.DMM_GAMES_LINK_ID_SDK.createBridge();
            fail();
        } catch (BridgeError e) {
            assertTrue(e instanceof SdkException);
            assertEquals("sdkType : DMM_GAMES_LINK_ID_SDK is not supported.", e.getMessage());
        }
    }

    @Test
    public void specificErrorsReachTheSdkExceptionCatch() {
        // The menu handler returns SdkExceptions as they are and wraps anything else.
        Throwable cause = new IllegalStateException("x");
        RuntimeException[] specific = {
                new BridgeException("a"), new ParameterFormatException("b", cause),
                new NotInitializedException("c"), new bridgeerror.ParameterException("d"),
                new engine.GameEngineException("e"), new BridgeParseException(cause),
                new app.exception.AppException("f")};
        for (RuntimeException e : specific) {
            assertTrue(e.getClass().getName(), e instanceof SdkException);
            assertFalse(e.getClass().getName(), e instanceof UnknownException);
        }
        UnknownException wrapped = new WrappedBridgeException(cause);
        assertSame(cause, wrapped.getCause());
    }

    @Test
    public void openSocialRequestErrorsShareTheUncheckedApiBase() {
        RuntimeException[] errors = {new ParameterException("a"), new InvalidRequestException("b"),
                new TokenRequiredException("c"), new UnsupportedApiException("d")};
        for (RuntimeException e : errors) {
            assertTrue(e instanceof api.ApiException);
            assertFalse(e instanceof SdkException);
        }
    }
}
