package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import store.api.MaintenanceStatus;
import stubs.LoginRoutes;
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DialogPresenterTest {

    private final List<Object> results = new ArrayList<>();
    private final DialogPresenter.ResultCallback callback = new DialogPresenter.ResultCallback() {
        public void onResult(boolean shown, MaintenanceStatus.MaintenanceDetail detail) {
            results.add(shown);
        }

        public void onSuccess() {
            results.add("success");
        }
    };

    private Dialog awaitDialog(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void maintenanceNoticeBlocksUntilConfirmed() throws Exception {
        StandInServer server = StandInServer.start().route(new LoginRoutes());
        LoginRoutes.maintenance("Maintenance until 15:00", "See &lt;a href=\"https://example.com\"&gt;news&lt;/a&gt;");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogPresenter.getInstance().request(activity, callback, false);

        Dialog dialog = awaitDialog(activity);
        assertNotNull(dialog);
        assertEquals("Maintenance until 15:00", ((TextView) dialog.findViewById(R.id.titleId)).getText().toString());
        // The escaped HTML of the notice becomes a link.
        assertEquals("See news", ((TextView) dialog.findViewById(R.id.messageId)).getText().toString());
        assertTrue(results.isEmpty());
        dialog.findViewById(R.id.buttonId).performClick();
        assertEquals(List.of(true), results);
        assertEquals("sdk", server.received("/maintenance").get(0).params().get("group"));
    }

    @Test
    public void noticeWithoutTextsShowsTheFallbackTitle() throws Exception {
        StandInServer.start().route(new LoginRoutes());
        LoginRoutes.maintenance("", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogPresenter.getInstance().request(activity, callback, false);

        Dialog dialog = awaitDialog(activity);
        assertEquals("Maintenance", ((TextView) dialog.findViewById(R.id.titleId)).getText().toString());
        LoginRoutes.maintenance(null, null);
    }

    @Test
    public void noMaintenanceOrSkippedCheckGoesOn() throws Exception {
        StandInServer server = StandInServer.start().route(new LoginRoutes());
        LoginRoutes.maintenance(null, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        server.clearReceived();
        DialogPresenter.getInstance().request(activity, callback, true);
        assertEquals(List.of(false), results);
        assertTrue(server.received().isEmpty());

        results.clear();
        DialogPresenter.getInstance().request(activity, callback, false);
        awaitDialog(activity);
        assertEquals(List.of(false), results);
    }
}
