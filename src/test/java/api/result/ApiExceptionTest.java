/*
 * Checks how failed statuses become exceptions. A callback turns each non-success Status into a
 * ResultException, and the test reads back their messages and statuses.
 */
package api.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiExceptionTest {

    @Test
    public void failedStatusesBecomeExceptionsNamingCodeAndMessage() {
        List<ApiException> failures = new ArrayList<>();
        // Mirrors a status callback that keeps only failures, so the success status must leave no
        // entry.
        PendingResult.StatusCallback callback = status -> {
            if (!status.isSuccess()) {
                failures.add(new ResultException(status));
            }
        };
        Status network = new Status(7, "network");
        callback.onResult(Status.RESULT_SUCCESS);
        callback.onResult(network);
        callback.onResult(new Status(8));

        assertEquals(2, failures.size());
        assertEquals("7: network", failures.get(0).getMessage());
        assertSame(network, failures.get(0).getStatus());
        // A status made without a message still yields the code and separator: code 8 gives "8: ".
        assertEquals("8: ", failures.get(1).getMessage());
        // MissingApiException describes the ConnectionResult through its text, checked here by
        // prefix only.
        assertTrue(new MissingApiException(new ConnectionResult(ConnectionResult.SERVICE_MISSING)).getMessage()
                .startsWith("Missing ConnectionResult{statusCode=SERVICE_MISSING"));
    }
}
