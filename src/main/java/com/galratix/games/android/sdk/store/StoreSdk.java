/*
 * Holds the process-wide store SDK as a singleton that is created once by init and read through
 * getInstance. Construction picks an event tracker from the config and registers a listener on the
 * web view activity that passes the web view's result message to the tracker as a device id. After
 * login, the main activity stores the session, and trackLaunch and trackAmount forward the user id
 * and amounts to the tracker. Static helpers give version names and format id lists, which the
 * config dump uses.
 */
package com.galratix.games.android.sdk.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.dorrivex.AiadEventReporter;
import app.dorrivex.DryRunEventLogger;
import app.login2.AbstractSdk;
import app.tracking.EventTracker;

import appstore.AppStoreIntents;

import com.galratix.games.android.webview.DmmGamesWebViewActivity;
import com.galratix.games.api.opensocial.PaymentResponse;

import config.AppConfig;
import config.ServiceMode;

import java.util.List;

import errors.SdkInitException;

import resource.ResourceIds;

import service.ResultListener;

import session.Session;

import logging.ConsoleStreams;

/**
 * ストアSDK本体。
 *
 */
public class StoreSdk extends AbstractSdk {
    /**
     * The field is volatile so that getInstance, which takes no lock, sees the instance published
     * by the synchronized init.
     */
    private static volatile StoreSdk instance = null;

    /**
     * The session is null until the main activity stores it after a successful login.
     */
    private Session session;

    /**
     * 効果測定イベントレポート用。
     */
    private final EventTracker eventTracker;

    private StoreSdk(Context context, AppConfig config, String gameKey) {
        super(context, config, gameKey);
        // The tracker is chosen from the config and from isApkCloud applied to the inherited
        // deviceName, then initialized with the application context.
        eventTracker = createEventTracker(config, AppStoreIntents.isApkCloud(deviceName));
        eventTracker.initialize(context.getApplicationContext(), config);
        // The web view activity holds a static listener, and from here on its results reach this
        // instance's tracker.
        DmmGamesWebViewActivity.setResultListener(bridgeListener);
    }

    /**
     * イベントトラッキング用クラスを返却。
     * ApkCloudでなく全てのイベントIDが設定されている場合のみ{@link AiadEventReporter}が使われる。
     *
     * @param config   {@link AppConfig}
     * @param apkCloud {@link AppStoreIntents#isApkCloud(String)}
     * @return {@link EventTracker}
     */
    private static EventTracker createEventTracker(AppConfig config, boolean apkCloud) {
        // For example, a sandbox config, or any empty or missing list among the four, gives a
        // DryRunEventLogger. A non-ApkCloud device with all four lists filled gives an
        // AiadEventReporter.
        if (apkCloud || !hasAllEventIds(config)) {
            return new DryRunEventLogger();
        }
        return new AiadEventReporter();
    }

    /**
     * SDK初期化。
     */
    public static synchronized void init(Context context, AppConfig config, String gameKey) {
        // Later calls return without using their arguments, so the first successful init fixes the
        // config and game key.
        if (instance != null) {
            return;
        }
        try {
            instance = new StoreSdk(context, config, gameKey);
        } catch (Throwable e) {
            // Any construction failure is wrapped, and instance stays null, so a later init can
            // try again.
            throw new SdkInitException(e);
        }
    }

    /**
     * @param gameIds id配列。
     * @return id配列の文字列。
     */
    public static String formatIds(List<Long> gameIds) {
        // For example, null or an empty list gives "[ ]", and [1, null, 2] gives "[ 1, 2, ]",
        // because null entries are skipped and every id is followed by ", ".
        if (gameIds == null) {
            return "[ ]";
        }
        final StringBuilder builder = new StringBuilder("[ ");
        for (Long l : gameIds) {
            if (l == null) {
                continue;
            }
            builder.append(l).append(", ");
        }
        return builder.append(']').toString();
    }

    /**
     * SDKインスタンス取得。
     */
    public static StoreSdk getInstance() {
        return instance;
    }

    /**
     * @return SDK名称。
     */
    public static String getFullVersionName() {
        String baseName;
        // Before init or without a config, this returns "1.6.0". Otherwise it returns the game key
        // and SDK version joined by a space.
        if (getInstance() == null
                || getInstance().getConfig() == null) {
            baseName = "1.6.0";
        } else {
            baseName = getInstance().gameKey + " " + getInstance().getConfig().getSdkVersion();
        }
        return baseName;
    }

    /**
     * @return SDK version, before and after init (the bridges' SDK name).
     */
    public static String getVersionName2() {
        return "1.6.0";
    }

    /**
     * イベントトラッキング用クラスを使う条件を判定。
     *
     * @param config {@link AppConfig}
     * @return サンドボックス以外の場合に全てのid配列が存在する場合にtrue。
     */
    private static boolean hasAllEventIds(AppConfig config) {
        // Login event ids are not required, and sandbox mode never qualifies.
        if (config.getServiceMode() == ServiceMode.SANDBOX) {
            return false;
        }
        return isNonEmpty(config.getFirstBootEventIds())
                && isNonEmpty(config.getBootEventIds())
                && isNonEmpty(config.getSignupEventIds())
                && isNonEmpty(config.getSpendEventIds());
    }

    /**
     * 配列に要素があるか否かを返却。
     *
     * @param list 配列。
     * @return 1つ以上の要素があればtrue、そうでなければfalse。
     */
    private static boolean isNonEmpty(List<Long> list) {
        return list != null && list.size() > 0;
    }

    @Override
    protected void applyConfig(AppConfig config) {
        // A null config only prints a notice, and nothing else is logged.
        if (config == null) {
            ConsoleStreams.getOut().println("##### Setting is null #####");
            return;
        }
        ConsoleStreams.getOut().println("##############");
        ConsoleStreams.getOut()
                .println("Settings {"
                        + "\n\tappId = \"" + config.getAppId() + "\""
                        + "\n\tconsumerKey = \"" + config.getConsumerKey() + "\""
                        + "\n\tconsumerSecret = \"" + "********" + "\""
                        + "\n\tdevelopmentMode = \"" + config.getServiceMode().name() + "\""
                        + "\n\tenvironment = \"" + config.getStage().name() + "\""
                        + "\n\tgameName = \"" + config.getGameName()

                        + "\n\tmainActivityName = \"" + config.getMainActivityName() + "\""
                        + "\n\toauthSignaturePublicKey = \"" + config.getOauthSignaturePublicKey() + "\""
                        + "\n\twebViewTimeoutMillis = \"" + config.getWebViewTimeoutMillis() + "\""

                        + "\n\tfirstBootEventIds = \"" + formatIds(config.getFirstBootEventIds()) + "\""
                        + "\n\tbootEventIds = \"" + formatIds(config.getBootEventIds()) + "\""
                        + "\n\tsignupEventIds = \"" + formatIds(config.getSignupEventIds()) + "\""
                        + "\n\tspendEventIds = \"" + formatIds(config.getSpendEventIds()) + "\""
                        + "\n\tloginEventIds = \"" + formatIds(config.getLoginEventIds()) + "\""
                        + "\n}");
        ConsoleStreams.getOut().println("##############");
    }

    /**
     * eventTracker用リスナ。
     */
    private ResultListener bridgeListener = new ResultListener() {
        @Override
        public void onResult(String message) {
            // The result message from the web view is stored as the tracker's device id.
            if (eventTracker == null) {
                return;
            }
            eventTracker.setDeviceId(message);
        }
    };

    EventTracker getEventTracker() {
        return eventTracker;
    }

    public Session getSession() {
        return session;
    }

    /**
     * WebViewを開くためのIntent設定。
     *
     * @param activity    {@link Activity}
     * @param requestCode リクエストコード。
     * @param result      {@link PaymentResponse.PaymentResult}
     */
    public void openWebView(Activity activity, int requestCode, PaymentResponse.PaymentResult result) {
        final Intent intent = new Intent(activity, DmmGamesWebViewActivity.class);
        // These extras are the keys the web view activity receives. The title comes from
        // resources, and the version comes from getFullVersionName.
        intent.putExtra("bundlePageUrl", result.getTransactionUrl());
        intent.putExtra("bundleDevelopmentMode", config.getServiceMode().name());
        intent.putExtra("bundleUniqueId", uniqueId);
        intent.putExtra("bundleSecureId", secureId);
        intent.putExtra("bundlePageTitle", activity.getString(ResourceIds.webViewTitle));
        intent.putExtra("bundleTimeoutMillis", config.getWebViewTimeoutMillis());
        intent.putExtra("bundleSdkVersion", getFullVersionName());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * ツアラン送信。
     */
    void trackLaunch() {
        // Before login, userId is null and this does nothing.
        if (userId != null && eventTracker != null) {
            eventTracker.setUserId(userId);
        }
    }

    /**
     * ツアアモ送信。
     *
     * @param value 金額。
     */
    public void trackAmount(double value) {
        if (userId != null && eventTracker != null) {
            // The amount is sent together with the current user id, and nothing is sent before
            // login.
            eventTracker.trackValue(userId, value);
        }
    }

    void setSession(Session session) {
        this.session = session;
    }

    @Override
    protected String getVersionName() {
        // The instance's version is the same constant that getVersionName2 returns, whether or not
        // init has run.
        return "1.6.0";
    }
}
