/*
 * Runnables that post one JSON body through EventHttpSender and retry failures with growing waits.
 * SendTask only posts. SyncTask also opens the sync URL in a browser when the reply asks for it.
 * createBootTask picks "/multi_boot" or "/boot", and createLoginTask wraps any given path.
 */
package app.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

class RequestTasks {
    public static Runnable createBootTask(@NonNull Context context, String json, String memberId, boolean multi) {
        String path = multi ? "/multi_boot" : "/boot";
        return new SyncTask(context, path, json, memberId);
    }

    public static Runnable createLoginTask(@NonNull Context context, String path, String json) {
        return new SendTask(context, path, json);
    }

    static class SendTask implements Runnable {
        protected final Context context;
        private final String body;
        private final String path;
        /**
         * Per-task counter that carries across nested retries and sets both the wait length and
         * the stop point.
         */
        private int retryCount = 0;

        public SendTask(@NonNull Context context, String path, String body) {
            this.context = context;
            this.path = path;
            this.body = body;
        }

        protected void onBeforeSend() {

        }

        protected void onAfterSend(SendResult result) {

        }

        @Override
        public void run() {
            Logger.logInfo("send start.");
            onBeforeSend();
            SendResult sendResult = EventHttpSender.post(context, path, body);
            // A null result or a 5xx status is retried; any other result goes to onAfterSend.
            if (isRetryable(sendResult)) {
                Logger.logInfo("retry.");
                // Waits grow by one minute per retry: 1, 2, up to 7 minutes. After the seventh
                // retry fails, the task stops, so there are at most 8 attempts over about 28
                // minutes of sleeping.
                if (retryCount > 6) {
                    Logger.logWarning("over retry count.");
                    return;
                }

                retryCount += 1;
                try {
                    Logger.logInfo("sleep " + retryCount + "mins...");
                    // An interrupt ends the sleep early and is swallowed, so the retry runs at
                    // once.
                    Thread.sleep(TimeUnit.MINUTES.toMillis(retryCount));
                } catch (InterruptedException e) {
                }
                // Each retry is a nested call on the same pool thread, which stays blocked during
                // the sleeps. The retry reports its own result, so this stale one is not reported.
                run();
                return;
            }

            if (sendResult != null) {
                onAfterSend(sendResult);
            }
            Logger.logInfo("send end.");
        }

        private static boolean isRetryable(SendResult sendResult) {
            // && binds tighter than ||, so this reads as null OR (500 <= code < 600).
            return sendResult == null || sendResult.getResponseCode() >= 500 && sendResult.getResponseCode() < 600;
        }
    }

    static class SyncTask extends SendTask {
        private final String memberId;

        public SyncTask(@NonNull Context context, String path, String body, String memberId) {
            super(context, path, body);
            this.memberId = memberId;
        }

        @Override
        protected void onAfterSend(SendResult sendResult) {
            // shouldSync carries the reply's "doSync" flag.
            if (sendResult.shouldSync()) {
                StringBuilder url = new StringBuilder();
                // The opened URL is baseUrl + "/api/app/sync?" + the encoded query from
                // buildParams, which can throw if neither memberId nor the manifest scheme is set.
                url.append(AnalyticsClient.getInstance().baseUrl)
                        .append("/api/app/sync")
                        .append("?")
                        .append(RequestParams.buildQuery(RequestParams.buildParams(context, memberId)));
                RequestParams.openUrl(context, url.toString());
            }

        }
    }
}
