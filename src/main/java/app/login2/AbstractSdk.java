/*
 * Holds the shared SDK state for one app. The constructor sets the HTTP user agent, lets the
 * subclass apply its config, and picks the API and server endpoints from the stage and service
 * mode. It then builds the signing OAuth client, a copy of it used to sign config and user-check
 * requests, a single-thread executor and the auth intent helper. The login flow fills the session
 * fields through the setters, and isLoggedIn reads them back together with the client's
 * authorization state. Logging out clears the same fields along with the OpenSocial session token
 * and the client credentials.
 */
package app.login2;

import response.ConfigResponse;
import server.ServerEndpoints;
import server.ServerEnvironment;
import config.AppConfig;
import config.ServiceMode;
import config.Environment;
import store.api.ApiEndpoints;
import auth.AuthIntentFactory;
import auth.AuthIntentHelper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import appstore.AppStoreIntents;
import com.galratix.games.api.opensocial.OpenSocialApi;
import com.galratix.games.http.HttpHelper;
import logging.ConsoleStreams;
import oauth.SignedOAuthClient;
import dialog.MessageDialog;
import logging.LogEvent;
import logging.Logger;
import appinfo.AppInfo;
import app.util.StringUtil;
import threading.ThreadUtil;
import request.EndpointRegistry;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AbstractSdk {
    /**
     * Does nothing; it is the confirm button's action, so that choice leaves the session
     * untouched.
     */
    private static void noOp() {}

    /**
     * Clears both ids that isLoggedIn needs, so it returns false afterwards. The global OpenSocial
     * session token and the auth client's credentials are reset too, so later requests carry no
     * user identity.
     */
    private void clearSession() {
        userId = null;
        uniqueId = null;
        secureId = null;
        sessionKey = null;
        accessCode = null;
        OpenSocialApi.setSessionToken(null);
        authClient.setCredentials(null, null, null);
    }

    /**
     * Two-button dialog: confirm keeps the session, while logout goes through logoutAndExit, which
     * ends the process.
     */
    private void showDialog(Activity activity) {
        new MessageDialog(activity.getString(StringIds.login_required), "",
                activity.getString(StringIds.confirm),
                AbstractSdk::noOp,
                activity.getString(StringIds.logout),
                () -> {
                    logoutAndExit();
                }).show(activity);
    }

    /**
     * Logging the event, logging out through the helper and clearing local state all sit in one
     * try. If any of them throws, the trace is printed and the process keeps running. Only on
     * success is the kill posted, one second later, on a Handler bound to the calling thread's
     * looper.
     */
    private void logoutAndExit() {
        try {
            Logger.logEvent(LogEvent.LOGOUT, "");
            client.logout();
            clearSession();
        } catch (Throwable t) {
            t.printStackTrace(ConsoleStreams.getOut());
            return;
        }

        new Handler().postDelayed(new Runnable() {
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 1000L);
    }

    private void showToast(Context context) {
        Toast.makeText(context, StringIds.offline_toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Encoding to US-ASCII replaces each character it cannot map with '?', so "Modèle" becomes
     * "Mod?le" and the header value stays ASCII. Null becomes an empty string.
     */
    private String toAsciiString(String value) {
        if (value == null) {
            return "";
        }
        byte[] bytes = value.getBytes(StandardCharsets.US_ASCII);
        return new String(bytes, StandardCharsets.US_ASCII);
    }

    /**
     * Each part of the user agent passes through toAsciiString, and so does the finished string.
     * If anything throws, including the subclass's getVersionName, the fallback keeps the same
     * format with the API level and model left empty.
     */
    private void setUserAgent() {
        try {
            String versionStr = Integer.toString(Build.VERSION.SDK_INT);
            String sdkVersion = toAsciiString(versionStr);
            String modelStr = Build.MODEL;
            String model = toAsciiString(modelStr);
            // For API level 34 and model "Pixel 7", the tail reads "(Android API 34) (Model :
            // Pixel 7)".
            String userAgent = String.format(Locale.ENGLISH, "DMM GAMES Android SDK/%s (Android API %s) (Model : %s)", getVersionName(), sdkVersion, model);
            String validAgent = toAsciiString(userAgent);
            HttpHelper.setUserAgent(validAgent);
        } catch (Throwable t) {
            t.printStackTrace(ConsoleStreams.getErr());
            String fallbackAgent = String.format(Locale.ENGLISH, "DMM GAMES Android SDK/%s (Android API %s) (Model : %s)", getVersionName(), "", "");
            HttpHelper.setUserAgent(fallbackAgent);
        }
    }

    protected AppConfig config;
    protected String deviceName;
    /**
     * Receives the user's token, secret and id after the user check; isLoggedIn asks it whether it
     * is authorized.
     */
    protected SignedOAuthClient authClient;
    /**
     * Made by authClient.copy() before any credentials are set; config and user-check requests are
     * built with it.
     */
    protected SignedOAuthClient userSession;
    /**
     * A single-thread executor, so submitted tasks run one at a time in submission order.
     */
    protected ExecutorService executor;
    /**
     * Sandbox or production endpoints, later updated by setAuthResult with the fetched endpoint
     * config.
     */
    protected ServerEndpoints environment;
    protected String accessCode;
    /**
     * Null until a config fetch succeeds; isAdult returns false while it is null.
     */
    protected ConfigResponse.ConfigData authResult;
    protected AuthIntentHelper client;
    protected String gameKey;
    protected String sessionKey;
    protected String secureId;
    protected String uniqueId;
    protected String userId;

    public AbstractSdk(Context context, AppConfig appCfg, String gameKey) {
        // Runs first, before the subclass constructor body, so getVersionName must not rely on
        // subclass fields.
        setUserAgent();

        ConsoleStreams.getOut().println("########## SDK Version : " + appCfg.getSdkVersion() + " ##########");

        applyConfig(appCfg);
        this.deviceName = AppStoreIntents.getAppType(context);

        ConsoleStreams.getOut().println("########## Play Device : " + deviceName + " ##########");

        // APK cloud devices always run without the standalone auth, whatever the settings say.
        if (AppStoreIntents.isApkCloud(this.deviceName)) {
            // This happens after applyConfig, so a subclass cannot turn standalone auth back on
            // for these devices.
            appCfg.setStandaloneAuthEnable(false);
        }

        // Must be set before applyServerEnvironment, which reads the stage from it.
        this.config = appCfg;
        applyServerEnvironment();

        // appVersion holds the consumer key and baseUrl holds the consumer secret. Both go into
        // SignedOAuthClient, while the signature public key becomes the OpenSocial default.
        String appVersion = config.getConsumerKey();
        String token = config.getOauthSignaturePublicKey();
        Environment stage = config.getStage();

        Logger.logStartup(AppInfo.getAppId(context),
                config.getAppId(),
                appVersion,
                config.getSdkVersion(), gameKey, isSandbox(), stage.name(), config.isStandaloneAuthEnable(), deviceName);

        String baseUrl = config.getConsumerSecret();
        this.authClient = new SignedOAuthClient(appVersion, baseUrl);
        this.userSession = this.authClient.copy();

        // Only the service mode chooses sandbox or production servers; the stage affects
        // ApiEndpoints alone.
        this.environment = appCfg.getServiceMode() == ServiceMode.SANDBOX
                ? ServerEnvironment.SANDBOX.getEndpoints()
                : ServerEnvironment.PRODUCTION.getEndpoints();
        EndpointRegistry.register(environment);

        OpenSocialApi.setDefaultPublicKey(token);
        this.executor = Executors.newSingleThreadExecutor();
        this.gameKey = gameKey;
        // Created last, once the config is final, because the factory receives getConfig().
        this.client = AuthIntentFactory.create(context, getConfig());
    }

    protected abstract void applyConfig(AppConfig appCfg);

    /**
     * Returns true only when logged in with standalone auth on, after scheduling the logout dialog
     * on the UI thread. Otherwise it returns false, first showing the offline toast on APK cloud
     * devices.
     */
    protected boolean checkLogin(Activity activity) {
        if (isLoggedIn() && config.isStandaloneAuthEnable()) {
            // Dialogs must be shown on the UI thread. A call from another thread posts the dialog
            // and still returns true at once.
            if (!ThreadUtil.isMainThread()) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        AbstractSdk.this.showDialog(activity);
                    }
                });
            } else {
                showDialog(activity);
            }

            return true;
        }
        // Reached when nobody is logged in or standalone auth is off. Because the constructor
        // turns standalone auth off on APK cloud devices, those devices take this path.
        if (AppStoreIntents.isApkCloud(this.deviceName)) {
            final Context appContext = activity.getApplicationContext();
            if (!ThreadUtil.isMainThread()) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        AbstractSdk.this.showToast(appContext);
                    }
                });
            } else {
                showToast(appContext);
            }
        }

        return false;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    /**
     * Stores the data and applies its endpoint config to the current endpoints. configData must
     * not be null, because its endpoint config is read.
     */
    public void setAuthResult(ConfigResponse.ConfigData configData) {
        authResult = configData;

        environment.applyConfig(configData.getEndpointConfig());
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setSecureId(String secureId) {
        this.secureId = secureId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ConfigResponse.ConfigData getAuthResult() {
        return this.authResult;
    }

    public String getAccessCode() {
        return this.accessCode;
    }

    public SignedOAuthClient getAuthClient() {
        return this.authClient;
    }

    public ServerEndpoints getEnvironment() {
        return this.environment;
    }

    public SignedOAuthClient getUserSession() {
        return this.userSession;
    }

    public ExecutorService getExecutor() {
        return this.executor;
    }

    public String getUserId() {
        return this.userId;
    }

    public AuthIntentHelper getClient() {
        return this.client;
    }

    public String getSessionKey() {
        return this.sessionKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getSecureId() {
        return this.secureId;
    }

    public AppConfig getConfig() {
        return this.config;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    /**
     * Stays false until a config is stored; after that it is true only for the ADULT age group.
     */
    public boolean isAdult() {
        if (authResult == null) {
            return false;
        }
        return authResult.getAgeGroup() == ConfigResponse.AgeGroup.ADULT;
    }

    public boolean isLoggedIn() {
        // Both ids must be non-empty before the client is asked. For example, a set uniqueId with
        // an empty secureId gives false without calling isAuthorized.
        if ((!StringUtil.isEmptyOrNull(this.uniqueId)) && (!StringUtil.isEmptyOrNull(this.secureId))) {
            return this.authClient.isAuthorized();
        }
        return false;
    }

    public boolean isSandbox() {
        return this.config.getServiceMode() == ServiceMode.SANDBOX;
    }

    /**
     * Maps the stage to the API environment. Any stage other than STAGING, STAGING2 and
     * DEVELOPMENT keeps PRODUCTION. config must already be set.
     */
    protected void applyServerEnvironment() {
        ApiEndpoints.Environment apiEnvironment = ApiEndpoints.Environment.PRODUCTION;
        Environment stage = config.getStage();

        if (stage == Environment.STAGING) {
            apiEnvironment = ApiEndpoints.Environment.STAGING;
        } else if (stage == Environment.STAGING2) {
            apiEnvironment = ApiEndpoints.Environment.STAGING2;
        } else if (stage == Environment.DEVELOPMENT) {
            apiEnvironment = ApiEndpoints.Environment.DEVELOP;
        }

        ApiEndpoints.setEnvironment(apiEnvironment);
    }

    /**
     * Called from the constructor through setUserAgent, so it runs before subclass fields are
     * initialised.
     */
    protected abstract String getVersionName();
}
