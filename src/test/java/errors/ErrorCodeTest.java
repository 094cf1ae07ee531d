package errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ErrorCodeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void messagesComeFromResources() {
        // The login screen appends the code to the text, so its texts keep their trailing space.
        SdkError login = ErrorCode.CONFIG_GET_HTTP_STATUS;
        assertEquals("Could not get the game settings. Error code: 11000_503",
                login.getMessage(context) + ErrorCode.CONFIG_GET_HTTP_STATUS.code + "_503");
        assertEquals("Could not get the update information. (HTTP 503)",
                ErrorCode.APK_DETAIL_HTTP_STATUS.getHttpMessage(context, 503));
    }

    @Test
    public void everyErrorHasItsOwnCodeAndAText() {
        Set<Integer> codes = new HashSet<>();
        for (ErrorCode e : ErrorCode.values()) {
            assertTrue(e + " shares its code", codes.add(e.getCode()));
            assertEquals(Integer.toString(e.code), e.getErrorCode());
            assertFalse(e + " has no text", e.getMessage(context).trim().isEmpty());
        }
    }

    @Test
    public void onlyTheFailuresTheUpdateScreenRetriesAreRetryable() {
        Set<ErrorCode> retryable = EnumSet.noneOf(ErrorCode.class);
        for (ErrorCode e : ErrorCode.values()) {
            if (e.isRetryable()) {
                retryable.add(e);
            }
        }
        assertEquals(EnumSet.of(ErrorCode.APK_DOWNLOAD_DISCONNECTED, ErrorCode.APK_DOWNLOAD_FAILED,
                ErrorCode.APK_DETAIL_NETWORK_ERROR), retryable);
    }
}
