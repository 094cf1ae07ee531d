/*
 * Checks for maintenance before the app goes on and reports the outcome through a ResultCallback.
 * request runs the maintenance API call on a background executor. A second task there waits for
 * the reply and, if it carries maintenance details, shows a non-cancelable ErrorDialogFragment on
 * the UI thread. The callback travels in a PendingHolder, and every path removes it from the
 * holder before calling it, so each request reports at most once. onSuccess means no reply could
 * be used, onResult(false, null) means no maintenance, and onResult(true, detail) comes after the
 * user confirms the dialog.
 */
package dialog;

import android.app.Activity;

import com.galratix.games.http.HttpHelper;

import logging.ConsoleStreams;

import store.api.MaintenanceApi;
import store.api.MaintenanceStatus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DialogPresenter {
    public interface ResultCallback {
        /**
         * メンテナンス情報の確認が終わったとき。
         * @param error true: メンテナンス情報を表示した場合, false: メンテナンス情報がなかった場合
         */
        void onResult(boolean error, MaintenanceStatus.MaintenanceDetail result);

        void onSuccess();
    }

    /**
     * Owns the pending callback for one request; takeCallback empties it.
     */
    private static class PendingHolder {
        private ResultCallback callback;
    }

    private static final DialogPresenter instance = new DialogPresenter();

    private DialogPresenter(){

    }

    private static void clearCallback(PendingHolder holder) {
        ResultCallback callback = takeCallback(holder);
        if (callback == null) {
            return;
        }

        callback.onSuccess();
    }

    private static void notifyCallback(PendingHolder holder, boolean result, MaintenanceStatus.MaintenanceDetail details) {
        ResultCallback callback = takeCallback(holder);
        if (callback == null) {
            return;
        }

        callback.onResult(result, details);
    }

    /**
     * Static synchronized, so it locks the class: when a confirm and a failure race, only the
     * first caller gets the callback and the other gets null.
     */
    private static synchronized ResultCallback takeCallback(PendingHolder holder) {
        ResultCallback ret = holder.callback;
        holder.callback = null;
        return ret;
    }

    public static DialogPresenter getInstance(){
        return instance;
    }

    /**
     * Blocks on the future, so it must run off the UI thread; only the dialog itself is posted to
     * the UI thread.
     */
    private void awaitAndShow(Future<MaintenanceApi.MaintenanceResponse> task, final Activity activity, final PendingHolder holder) {
        if (task == null) {
            clearCallback(holder);
            return;
        }
        MaintenanceApi.MaintenanceResponse response;
        try {
            response = task.get();
            MaintenanceStatus result = response.getResponse();
            if (result == null) {
                clearCallback(holder);
                return;
            }

            final MaintenanceStatus.MaintenanceDetail detail = result.getMaintenance();
            if (detail == null) {
                notifyCallback(holder, false, null);
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(detail);
                    ErrorDialogFragment.ConfirmListener listener = new ErrorDialogFragment.ConfirmListener() {
                        @Override
                        public void onConfirm(MaintenanceStatus.MaintenanceDetail result) {
                            notifyCallback(holder, true, result);
                        }
                    };
                    dialog.setListener(listener);
                    dialog.setCancelable(false);
                    dialog.show(activity.getFragmentManager(), dialog.getClass().getName());
                }
            });
        } catch(Throwable e) {
            e.printStackTrace(ConsoleStreams.getErr());
            clearCallback(holder);
        }
    }

    public void request(final Activity activity, ResultCallback callback, boolean mock) {
        if (callback == null) {
            return;
        }

        if (activity == null) {
            callback.onSuccess();
            return;
        }

        // A mock request reports "no maintenance" at once, without a network call.
        if (mock) {
            callback.onResult(false, null);
            return;
        }

        final PendingHolder holder = new PendingHolder();
        holder.callback = callback;

        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            HttpHelper.ApiRequest<MaintenanceApi.MaintenanceResponse> request = new MaintenanceApi.MaintenanceRequest();
            // Connect and read timeouts are 1000 ms each, so a slow server falls through to
            // onSuccess after a short wait.
            request.setConnectionTimeout(1000L);
            request.setReadTimeoutMillis(1000L);
            final Future<MaintenanceApi.MaintenanceResponse> task = request.execute(executor);
            // The waiting task goes onto the same single-thread executor after the request has
            // been handed to it.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    DialogPresenter.this.awaitAndShow(task, activity, holder);
                }
            });
        } catch(Throwable e) {
            e.printStackTrace(ConsoleStreams.getErr());
            clearCallback(holder);
        } finally {
            // shutdown still lets the queued request and waiting tasks finish, but the executor
            // takes no new work and its thread ends once they finish.
            executor.shutdown();
        }
    }
}
