/*
 * Public entry point that checks the app's manifest, keeps the application context and builds the
 * single client holding the server base URL. Each event method hands a job to a shared thread
 * pool. That job builds the JSON body through RequestParams, then queues a RequestTasks runnable
 * on the same pool, which posts it through EventHttpSender. init must run before any event method,
 * because the jobs read appContext and the instance's baseUrl.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsClient {
    private static AnalyticsClient instance;
    private static Context appContext;
    /**
     * A cached pool creates threads on demand and reuses idle ones. A send task that sleeps
     * between retries blocks only its own thread, so other events keep flowing.
     */
    final static Executor executor = Executors.newCachedThreadPool();
    static boolean debug = false;
    final String baseUrl;

    private final static String[] requiredPermissions = {
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE",
    };

    private AnalyticsClient(@Nullable String baseUrl) {
        if (baseUrl != null) {
            if (baseUrl.endsWith("/")) {
                baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            }

            this.baseUrl = baseUrl;
            return;
        }

        this.baseUrl = "https://api.analytics.example";
    }

    static AnalyticsClient getInstance() {
        return instance;
    }

    /**
     * Checks the manifest setup and creates the client; a null argument uses the default server URL.
     */
    public static void init(@NonNull Context context, @Nullable String urlScheme) {
        // Only the application context is kept, so background jobs do not hold on to the caller's
        // Activity.
        appContext = context.getApplicationContext();
        // Throws IllegalStateException naming the first of INTERNET or ACCESS_NETWORK_STATE that
        // the manifest does not request. This runs before the URL-scheme check.
        RequestParams.checkPermissions(context, requiredPermissions);
        if (TextUtils.isEmpty(RequestParams.getUrlScheme(appContext))) {
            throw new IllegalStateException("You MUST set URL Scheme in AndroidManifest.xml. like this: \n" +
                    "<meta-data android:name=\"com.a_i_ad.url_scheme\" android:value=\"URL_SCHEME://\"/>\n ");
        }

        // The argument becomes the server base URL, not the manifest scheme. Calling init again
        // replaces the instance.
        instance = new AnalyticsClient(urlScheme);
    }

    public static void sendEvents(@NonNull List<Long> eventIds) {
        sendEventsTo(eventIds, null);
    }

    public static void sendEventsTo(@NonNull final List<Long> eventIds, @Nullable final String memberId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // No extras are passed, so memberId is not part of the JSON body; it only
                    // reaches the boot task, which uses it for the sync query.
                    JSONObject params = RequestParams.buildEventsParams(appContext, eventIds, null);
                    // multi = true selects the "/multi_boot" path and a SyncTask, which can open
                    // the sync URL after a successful post.
                    executor.execute(RequestTasks.createBootTask(appContext, params.toString(), memberId, true));
                } catch (JSONException e) {
                    Logger.logError("err->" + e.getMessage());
                }
            }
        });
    }

    public static void login(long eventId, @NonNull final String memberId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // login, signUp and spend all go through createLoginTask. That gives a plain
                    // SendTask, which never opens a sync URL.
                    Map<String, Object> others = new HashMap<>();
                    others.put("memberId", memberId);
                    JSONObject params = RequestParams.buildEventParams(appContext, eventId, others);
                    executor.execute(RequestTasks.createLoginTask(appContext, "/login", params.toString()));
                } catch (JSONException e) {
                    Logger.logError("err->" + e.getMessage());
                }
            }
        });
    }

    public static void signUp(long eventId, @NonNull final String memberId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> others = Collections.singletonMap("memberId", (Object) memberId);
                    JSONObject params = RequestParams.buildEventParams(appContext, eventId, others);
                    executor.execute(RequestTasks.createLoginTask(appContext, "/sign_up", params.toString()));
                } catch (JSONException e) {
                    Logger.logError("err->" + e.getMessage());
                }
            }
        });
    }

    public static void spend(final long eventId, @NonNull final String memberId, final double amount) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> others = new HashMap<>();
                    others.put("memberId", memberId);
                    // The double is boxed and written as a JSON number next to memberId and the
                    // base fields.
                    others.put("amount", amount);
                    JSONObject params = RequestParams.buildEventParams(appContext, eventId, others);
                    executor.execute(RequestTasks.createLoginTask(appContext, "/spend", params.toString()));
                } catch (JSONException e) {
                    Logger.logError("err->" + e.getMessage());
                }
            }
        });
    }
}
