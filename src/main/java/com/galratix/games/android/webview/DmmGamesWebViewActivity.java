/*
 * Shows a page in a WebView and lets it talk back to the app. Intent extras give the title,
 * session ids, URL, environment name, load timeout and SDK version. The environment name chooses
 * both the cookie backend that saves the session and the service that may rewrite the URL. The
 * page loads with extra identifying headers; later navigations on the same origin stay in the view
 * with those headers, while other origins open through an external activity. A bridge named dmm
 * exposes close and setUserId commands: close sets the activity result from the page's parameters
 * and finishes, and setUserId passes the id once to a static listener. An optional timer replaces
 * a stalled load with a retry screen.
 */
package com.galratix.games.android.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.backend.BackendFactory;
import app.cookie.CookieHelper;
import app.util.StringUtil;
import logging.ConsoleStreams;
import service.EventListener;
import service.MessageIds;
import service.ResultListener;
import service.ScreenIds;
import service.ServiceClient;
import service.ServiceType;
import service.ViewIds;

/**
 * The Class DmmGamesWebViewActivity.
 */
public class DmmGamesWebViewActivity extends Activity
{
    /** The Constant for handler. */
    private Handler handler;

    /** The web view. */
    private WebView webView;

    /** progresss bar */
    private ProgressBar progressBar;

    /** page loading bool */
    private boolean pageLoading = false;

    /** Saves the session cookies for the page. */
    private CookieHelper cookieHelper;

    /** JavaScriptCommandBridge */
    private JsCommandBridge jsBridge = new JsCommandBridge();

    /** values read from the intent extras */
    private String bundlePageTitle;
    private String bundleUniqueId;
    private String bundleSecureId;
    private String bundlePageUrl;
    private String bundleDevelopmentMode;
    /**
     * getLongExtra returns -1 when the extra is absent, which hasTimeout treats as no timeout.
     */
    private Long bundleTimeoutMillis;
    private String bundleSdkVersion;

    /** the page this activity opened: only links on its origin load in the view */
    private String startPageUrl;

    /** The activity's static result listener for indirect communication */
    private static volatile ResultListener sResultListener;

    /**
     * Runs once from onCreate before any of these fields is used; a null intent leaves them all
     * unset.
     */
    private void readBundleExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        bundlePageTitle = intent.getStringExtra("bundlePageTitle");
        bundleUniqueId = intent.getStringExtra("bundleUniqueId");
        bundleSecureId = intent.getStringExtra("bundleSecureId");
        bundlePageUrl = intent.getStringExtra("bundlePageUrl");
        bundleDevelopmentMode = intent.getStringExtra("bundleDevelopmentMode");
        bundleTimeoutMillis = intent.getLongExtra("bundleTimeoutMillis", -1);
        bundleSdkVersion = intent.getStringExtra("bundleSdkVersion");
    }

    /**
     * Built fresh for each load, so the first page and every same-origin navigation carry these
     * two headers, while external links get none.
     */
    private Map<String, String> buildExtraHeaders() {
        String versionName = Build.VERSION.RELEASE;
        String languageCode = Locale.getDefault().toString();
        String sdkVersion = bundleSdkVersion;
        // Headers identifying the native app
        final String appTypeHeader = "NATIVE_APP_TYPE";
        // The value ends with the SDK version from the extras, the word Android, the OS release
        // string and the default locale in a form such as en_US.
        final String appTypeValue = "DMMSDK DMM GAMES Android SDK " + sdkVersion + " Android " + versionName + " " + languageCode;
        final String clientTypeHeader = "SMARTPHONE_APP";
        final String clientTypeValue = "DMM-APP";
        // Set the custom headers for the request
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put(appTypeHeader, appTypeValue);
        extraHeaders.put(clientTypeHeader, clientTypeValue);
        return extraHeaders;
    }

    /**
     * Zero, negative values and the -1 default all disable the load timer in onPageStarted.
     */
    private boolean hasTimeout() {
        if (bundleTimeoutMillis <= 0L) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Called when the activity is first created.
     * @param savedInstanceState the saved state
     */
    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The extras must be read first because the title, the cookie session and the URL
        // resolution below all use them.
        readBundleExtras(getIntent());

        setContentView(ScreenIds.screenId);

        setTitleText(bundlePageTitle);

        // Handler for the load timeout
        handler = new Handler(Looper.getMainLooper());

        // Toolbar close button
        findViewById(ViewIds.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing from the toolbar reports cancelled with no data, unlike the page's close
                // command, which can carry data.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // リトライボタンのクリックイベントの処理
        findViewById(ViewIds.retryButton).setOnClickListener(retryClickListener);

        // WebView setup
        webView = findViewById(ViewIds.webView);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be enabled for the page to reach the bridge registered below.
        webSettings.setJavaScriptEnabled(true);

        WebViewClient viewClient = createViewClient();
        webView.setWebViewClient(viewClient);
        WebChromeClient chromeClient = createChromeClient();
        webView.setWebChromeClient(chromeClient);

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming every long press stops the WebView's own long-press handling, such as
                // text selection.
                return true;
            }
        });

        webView.setVerticalScrollbarOverlay(true);

        // Pages call dmm.executeCommand(name, json); commands put into the map after this line
        // still work because the bridge reads the same map on each call.
        webView.addJavascriptInterface(jsBridge, "dmm");

        // Add JavaScript Commands
        jsBridge.getCommands().put("close", new EventListener() {
            @Override
            public void onEvent(String command, Map<String, Object> params) {
                // params is the JSON object the page sent, with its numbers parsed as Double by
                // Gson.
                finishWithResponse(params);
            }
        });

        jsBridge.getCommands().put("setUserId", new EventListener() {
            @Override
            public void onEvent(String command, Map<String, Object> params) {
                Object userIdObj = params.get("user_id");
                // A missing user_id, or one that StringUtil.isEmptyOrNull rejects, becomes null,
                // and then no result is delivered.
                final String userId = (userIdObj == null || StringUtil.isEmptyOrNull(userIdObj.toString())) ? null : userIdObj.toString();
                if (userId != null) {
                    deliverResult(userId);
                }
                final WebView view = webView;
                // Bridge calls arrive on a WebView background thread, so history and cache are
                // cleared on the UI thread. Clearing history stops Back from returning to pages
                // seen before the id was set.
                runOnUiThread(() -> clearWebViewHistory(view));
            }

            private void clearWebViewHistory(WebView view) {
                if (view != null) {
                    try {
                        view.clearHistory();
                        view.clearCache(true);
                    } catch (Throwable t) {
                        // A failure is only printed, and the command still counts as handled.
                        t.printStackTrace();
                    }
                }
            }
        });

        progressBar = findViewById(ViewIds.progressBar);

        // ロード画面のリトライボタンのクリックイベントの処理
        findViewById(ViewIds.retryButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hiding the timeout screen before the reload lets onPageStarted show it again if
                // the new attempt also stalls.
                findViewById(ViewIds.loadingView).setVisibility(View.GONE);
                try {
                    webView.clearView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                webView.reload();
            }

        });

        // 保存された状態からWebViewの内容を復元
        if (savedInstanceState != null) {
            // Restores the back and forward history of a recreated activity; the URL load at the
            // end of onCreate still runs afterwards.
            webView.restoreState(savedInstanceState);
        }

        // Create a backend connector based on the requested environment.
        cookieHelper = BackendFactory.createBackendFromName(bundleDevelopmentMode);

        // Save the session for the given ids
        cookieHelper.saveSession(getApplicationContext(), bundleUniqueId, bundleSecureId);

        // The same environment name picks the service; when createInstance gives null, the URL
        // from the extras is loaded unchanged.
        ServiceType serviceType = ServiceType.fromName(bundleDevelopmentMode);
        ServiceClient service = serviceType.createInstance();
        String pageUrl = bundlePageUrl;

        if (service != null) {
            pageUrl = service.resolveUrl(pageUrl);
        }

        // startPageUrl must be set before the first load because shouldOverrideUrlLoading compares
        // every navigation's origin against it.
        startPageUrl = pageUrl;
        webView.loadUrl(pageUrl, buildExtraHeaders());
    }

    /**
     * 再読み込みボタンタップ時.
     */
    private final View.OnClickListener retryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Returns without action if the click comes before the WebView has been looked up.
            if (webView == null)
                return;
            findViewById(ViewIds.loadingView).setVisibility(View.GONE);
            try {
                webView.clearView();
            } catch (Exception e) {
                e.printStackTrace();
            }
            webView.reload();
        }

    };

    /**
     * Sets the title text.
     * @param title page title
     */
    private void setTitleText(String title) {
        // A null title keeps whatever text the layout defines.
        if (title == null) {
            return;
        }
        TextView titleBarText = findViewById(ViewIds.titleText);
        titleBarText.setText(title);
    }

    /**
     * Override WebView Back Button Action
     */
    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and leaves the activity only at its start, with
        // Activity's default result.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * ViewClient and ChromeClient reach the bar through this accessor, so subclasses may supply
     * another one.
     */
    protected ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Subclasses can return their own clients, and onCreate installs whatever these return.
     */
    protected WebViewClient createViewClient () {
        return new ViewClient();
    }

    protected WebChromeClient createChromeClient() {
        return new ChromeClient();
    }

    protected class ViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Origins match only when scheme, host and port are all equal. Uri.getPort gives -1
            // when no port is written, so a start page without a port and a link to the same host
            // written with :443 count as different, and the link opens outside.
            Uri target = Uri.parse(url);
            Uri start = Uri.parse(startPageUrl);
            if (!TextUtils.equals(target.getScheme(), start.getScheme()) || !TextUtils.equals(target.getHost(), start.getHost())
                    || target.getPort() != start.getPort()) {
                // Another origin or scheme opens outside, without the page bridge and the app headers
                try {
                    // When no app can handle the link, the exception is printed and the navigation
                    // is still swallowed.
                    startActivity(new Intent(Intent.ACTION_VIEW, target));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
            // WebViewで開く
            view.loadUrl(url, buildExtraHeaders());
            // Returning true after calling loadUrl here stops the WebView from loading the same
            // URL again without the extra headers.
            return true;
        }

        // WebView Error call back
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Hides the bar so a failed load does not show progress forever; pageLoading stays
            // true, so a pending timeout still shows the retry screen.
            getProgressBar().setVisibility(View.GONE);
            ConsoleStreams.getOut().println("WebView ERROR:" + errorCode + " " + description);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            ConsoleStreams.getOut().println("DmmWebViewClient#WebView Finish");
            // close loading icon
            getProgressBar().setVisibility(View.GONE);
            // Clearing the flag disarms any pending timeout, which checks it before acting.
            pageLoading = false;
        }

        @Override
        public void onPageStarted(final WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // open loading icon
            getProgressBar().setVisibility(View.VISIBLE);

            pageLoading = true;

            // timeoutの設定がある場合:指定時間ロードが完了しない場合ロード画面を表示
            if (hasTimeout()) {
                // Each page start drops any earlier timer, so only the latest load's deadline can
                // fire. With 10000 ms, a page started at 0 and still loading at 10 s is stopped
                // and the loading view is shown.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        synchronized(ViewClient.this) {
                            if (pageLoading) {
                                // stop loading.
                                try {
                                    // The id check limits stopping to the view inflated from the
                                    // layout.
                                    if (view.getId() == ViewIds.webView) {
                                        view.stopLoading();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // change loading view.
                                ((TextView) findViewById(ViewIds.loadingBodyText)).setText(
                                        getResources().getString(MessageIds.bodyText));
                                ((TextView) findViewById(ViewIds.loadingTitleText)).setText(
                                        getResources().getString(MessageIds.titleText));
                                // The loading view holds the retry button, whose listener hides it
                                // again and reloads.
                                findViewById(ViewIds.loadingView).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, bundleTimeoutMillis);
            }
        }
    }

    protected class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100, which matches the bar's default maximum.
            super.onProgressChanged(view, newProgress);
            // update the progress bar
            getProgressBar().setProgress(newProgress);
        }

        /**
         * Logs a console message from the page.
         * @param message the message
         * @param lineNumber the line number
         * @param sourceID the source id
         */
        @Override
        public void onConsoleMessage(String message, int lineNumber,
                                     String sourceID) {
            super.onConsoleMessage(message, lineNumber, sourceID);
            // Both console overloads log in the same source[line] message form.
            ConsoleStreams.getOut().println(sourceID + "[" + lineNumber + "] " + message);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            ConsoleStreams.getOut().println(consoleMessage.sourceId() + "[" + consoleMessage.lineNumber() + "] " + consoleMessage.message());
            // Returning true marks the message as handled by the app.
            return true;
        }
    }

    /** Finish this activity with an optional response */
    private void finishWithResponse(Map<String, Object> params) {
        // Every parameter is copied into the result Intent as a string extra, so the caller reads
        // numbers as text such as "0.0".
        Intent result = new Intent();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            result.putExtra(entry.getKey(), entry.getValue().toString());
            ConsoleStreams.getOut().println(entry.getKey() + " -> " + entry.getValue() + "[" + entry.getValue().getClass() + "]");
        }
        // response_code takes priority; exit_code is read only when response_code is absent. With
        // neither key, the result stays as it was.
        if (params.containsKey("response_code")) {
            String responseCode = params.get("response_code").toString();
            // A code outside the listed ones leaves the result unchanged, and the activity still
            // finishes.
            switch(responseCode) {
                case "ok":{
                    setResult(RESULT_OK, result);
                    break;
                }

                case "cancel":
                case "error":
                case "ng": {
                    setResult(RESULT_CANCELED, result);
                    break;
                }
            }
        } else if (params.containsKey("exit_code")) {
            String exitCode = params.get("exit_code").toString();
            int exitStatus = 1;
            try {
                // Parsing as a double accepts Gson's Double form: "0.0" gives 0 and RESULT_OK,
                // "2.7" gives 2 and RESULT_CANCELED, and text that does not parse keeps 1 and also
                // cancels.
                exitStatus = Double.valueOf(Double.parseDouble(exitCode)).intValue();
            } catch (Throwable exception) {
                exception.printStackTrace();
            }
            if (exitStatus == 0) {
                setResult(RESULT_OK, result);
            } else {
                setResult(RESULT_CANCELED, result);
            }
        }
        // finish runs for every close command, whatever codes were sent.
        finish();
    }

    public static synchronized void setResultListener(ResultListener listener) {
        // Static, so a caller can register before the activity starts; one listener is shared by
        // all instances.
        sResultListener = listener;
    }

    private synchronized static void deliverResult(String response) {
        // At most one delivery per registration: the listener is cleared after use, so a later
        // setUserId is ignored until a new listener is set.
        if (sResultListener == null) {
            return;
        }
        sResultListener.onResult(response);
        sResultListener = null;
    }
}
