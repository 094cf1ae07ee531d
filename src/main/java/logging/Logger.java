/*
 * Every public method builds a UsageLog and funnels it into send, which attaches the shared
 * SdkInfo under the class lock and hands the request to one background thread. logStartup must run
 * first for logs to carry SDK details; before it, logs go out with null info and setLogId does
 * nothing.
 */
package logging;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import store.api.UsageLog;
import store.api.UsageLogApi;

/**
 * SDK usage log. Each call sends one {@link UsageLog} to the store API in the background: the SDK
 * information given at startup, plus the event or the error of the call. The reply is ignored.
 */
public final class Logger {

    /**
     * One daemon thread runs requests one at a time in send order and never keeps the process from
     * exiting.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "usage-log");
        t.setDaemon(true);
        return t;
    });

    private static UsageLog.SdkInfo sdkInfo;

    private Logger() {
    }

    /**
     * Records the SDK settings sent with every later log, and logs the startup itself.
     */
    public static synchronized void logStartup(String hostAppId, String appId, String consumerKey, String sdkVersion,
            String gameKey, boolean sandbox, String stage, boolean standaloneAuth, String device) {
        // A fresh SdkInfo each time, so a second logStartup drops any auth type set by setLogId
        // until it is set again.
        UsageLog.SdkInfo info = new UsageLog.SdkInfo();
        info.setAppId(appId);
        info.setConsumerKey(consumerKey);
        info.setVersion(sdkVersion);
        info.setType(gameKey);
        info.setSandbox(sandbox);
        info.setEnvironment(stage);
        info.setUseStandaloneAuth(standaloneAuth);
        info.setPlayDevice(device);
        sdkInfo = info;
        // The startup log carries no event or error, only the SdkInfo.
        send(new UsageLog());
    }

    /**
     * The login's log id, sent as the auth type of later logs.
     */
    public static synchronized void setLogId(String logId) {
        // Mutates the info that later logs share; both this method and send hold the class lock,
        // so a log is never built mid-change.
        if (sdkInfo != null) {
            sdkInfo.setAuthType(logId);
        }
    }

    public static void logEvent(LogEvent event, String name) {
        UsageLog.UsageEvent usageEvent = new UsageLog.UsageEvent();
        usageEvent.setKind(event.name());
        usageEvent.setName(name);
        UsageLog log = new UsageLog();
        log.setEvent(usageEvent);
        send(log);
    }

    public static void log(LogEvent event, String name) {
        logEvent(event, name);
    }

    public static void log(LogLevel level, String errorCode) {
        sendError(level, errorCode, null, null);
    }

    public static void logError(LogLevel level, int errorCode) {
        sendError(level, String.valueOf(errorCode), null, null);
    }

    public static void logResponse(LogLevel level, String errorCode, int httpStatus, String rawBody) {
        // The status travels as text, so 404 becomes "404".
        sendError(level, errorCode, String.valueOf(httpStatus), rawBody);
    }

    public static void logErrorDetail(LogLevel level, int errorCode, int httpStatus, String rawBody) {
        // Works the same as logHttpError and logApiError: the int code becomes text before
        // logResponse, so 11002 becomes "11002".
        logResponse(level, String.valueOf(errorCode), httpStatus, rawBody);
    }

    public static void logHttpError(LogLevel level, int errorCode, int httpStatus, String rawBody) {
        logResponse(level, String.valueOf(errorCode), httpStatus, rawBody);
    }

    public static void logApiError(LogLevel level, int errorCode, int httpStatus, String rawBody) {
        logResponse(level, String.valueOf(errorCode), httpStatus, rawBody);
    }

    private static void sendError(LogLevel level, String errorCode, String httpStatus, String rawBody) {
        UsageLog.UsageError error = new UsageLog.UsageError();
        error.setKind(level.name());
        error.setErrorNumber(errorCode);
        error.setHttpStatus(httpStatus);
        // Errors without an HTTP response leave the status and raw JSON null.
        error.setRawJson(rawBody);
        UsageLog log = new UsageLog();
        log.setError(error);
        send(log);
    }

    /**
     * The log is serialized here, on the caller's thread, with the SDK information as it stands now.
     */
    private static synchronized void send(UsageLog log) {
        log.setSdkInfo(sdkInfo);
        new UsageLogApi.UsageLogRequest(log).execute(executor);
    }
}
