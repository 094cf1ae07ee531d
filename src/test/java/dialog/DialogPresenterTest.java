/*
 * Drives DialogPresenter under Robolectric with StandInServer answering through LoginRoutes, and
 * checks the maintenance dialog's title. It expects the fallback title when the notice has no
 * texts, and the given title again after the activity is recreated. awaitDialog polls the main
 * looper until a dialog shows.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
            // Only whether a dialog was shown is recorded, and a non-empty list tells awaitDialog
            // that the request has finished.
            results.add(shown);
        }

        public void onSuccess() {
            results.add("success");
        }
    };

    private Dialog awaitDialog(Activity activity) throws InterruptedException {
        // Runs at most 500 rounds with a 10 ms sleep each, about five seconds, and also stops with
        // null once the callback has recorded a result.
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
    public void noticeWithoutTextsShowsTheFallbackTitle() throws Exception {
        StandInServer.start().route(new LoginRoutes());
        // Gives an empty title and no text; the first argument is what the second test finds as
        // the dialog title.
        LoginRoutes.maintenance("", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogPresenter.getInstance().request(activity, callback, false);

        Dialog dialog = awaitDialog(activity);
        assertEquals("Maintenance", ((TextView) dialog.findViewById(R.id.titleId)).getText().toString());
        LoginRoutes.maintenance(null, null);
    }

    @Test
    public void noticeIsShownAgainWhenTheActivityIsRecreated() throws Exception {
        StandInServer.start().route(new LoginRoutes());
        LoginRoutes.maintenance("Down for maintenance", "Back at 15:00");
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        DialogPresenter.getInstance().request(controller.get(), callback, false);
        awaitDialog(controller.get());
        // Recreation replaces the activity; idling the looper lets the notice show again on the
        // new one, where it is found as the latest dialog.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Down for maintenance", ((TextView) dialog.findViewById(R.id.titleId)).getText().toString());
        LoginRoutes.maintenance(null, null);
    }
}
