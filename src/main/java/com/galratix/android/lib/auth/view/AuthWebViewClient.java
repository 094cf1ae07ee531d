/*
 * Routes every navigation in the authentication web view through handleUrl. Both
 * shouldOverrideUrlLoading overloads feed it, and it decides whether to open mail links and
 * certain account pages in other apps, switch the view between its login and registration pages,
 * or catch the configured redirect URI and ask the token service for an access token once. Page
 * start, finish and load errors are forwarded to the optional listener. The loadFailed flag holds
 * back start and success reports for a page that errored. SSL errors always cancel the load.
 */
package com.galratix.android.lib.auth.view;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.browser.customtabs.CustomTabsIntent;

import com.galratix.android.lib.auth.AuthenticationType;
import com.galratix.android.lib.auth.Config;
import com.galratix.android.lib.auth.CustomTabsResolver;
import com.galratix.android.lib.auth.DMMAuthSDK;
import com.galratix.android.lib.auth.ExtensionKt;
import com.galratix.android.lib.auth.ServiceLocator;
import com.galratix.android.lib.auth.listener.AuthWebViewListener;
import com.galratix.android.lib.auth.service.ConfigService;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class AuthWebViewClient extends WebViewClient {
    public static final Companion Companion = new Companion();
    private static final String tag = AuthWebViewClient.class.getSimpleName();

    private final Context context;
    private final DMMAuthSDK dmmAuthSdk;
    private final Config config;
    private final AuthWebViewListener listener;

    /**
     * Set by handleLoadError and cleared at the end of onPageFinished; while it is set,
     * onPageStarted and onPageFinished report nothing to the listener.
     */
    private boolean loadFailed = false;

    /**
     * アクセストークン発行のリクエストを１度だけ受け付ける
     */
    private boolean accessTokenRequested = false;

    /**
     * listener may be null: every callback checks it before use, and it is handed unchanged to
     * issueAccessToken.
     */
    public AuthWebViewClient(Context context, DMMAuthSDK dmmAuthSdk, Config config, AuthWebViewListener listener) {
        super();
        this.context = context;
        this.dmmAuthSdk = dmmAuthSdk;
        this.config = config;
        this.listener = listener;
    }

    public AuthWebViewClient(Context context, DMMAuthSDK dmmAuthSdk, Config config) {
        this(context, dmmAuthSdk, config, null);
    }

    /**
     * Returns null when the URL has no code parameter, which handleUrl treats as a callback to
     * swallow without requesting a token.
     */
    private String extractAuthCode(String url) {
        return Uri.parse(url).getQueryParameter("code");
    }

    /**
     * Returns false without touching the view when it already shows the requested page type, so
     * the URL then loads normally. Otherwise it stops the current load and wipes history and cache
     * so back navigation cannot return to the old page. It then loads the new page with the view's
     * isGeneral setting and returns true so the original URL is not loaded. Types other than LOGIN
     * and REGISTER only get the reset.
     */
    private boolean switchAuthPage(AuthWebView webView, AuthenticationType type) {
        if (webView.getViewType() == type) {
            return false;
        }
        webView.stopLoading();
        webView.clearHistory();
        webView.clearCache(true);
        switch (type) {
            case LOGIN:
                webView.loadLogin(webView.isGeneral());
                break;
            case REGISTER:
                webView.loadRegister(webView.isGeneral());
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Returns true when the URL was consumed here and must not load in the view, and false to let
     * it load. Views that are not AuthWebView and blank URLs always give false. Checks run in this
     * order: mailto, password login page, email signup page, app-redirect page, social link list,
     * then the redirect URI callback; the first match wins.
     */
    private boolean handleUrl(WebView view, String url) {
        // Read on every call from the shared ConfigService; the config field only supplies toolbar
        // colours.
        String callbackUrl = ConfigService.INSTANCE.getConfig().getRedirectUri();
        boolean result = false;
        if (view instanceof AuthWebView) {
            if (!StringsKt.isBlank(url)) {
                if (MailTo.isMailTo(url)) {
                    // If no app can send mail, the exception is dropped and result still becomes
                    // true, so the mailto URL never loads in the view.
                    try {
                        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                    }
                } else if (new Regex("^(https?)://(dev-|stg-)*accounts\\.(service|service-jp)\\.example/app/service/login/password(=/.*|\\?.*|$)$").matches(url)) {
                    // ログイン画面へ切り替える
                    return switchAuthPage((AuthWebView) view, AuthenticationType.LOGIN);
                } else if (new Regex("^(https?)://(dev-|stg-)*accounts\\.(service|service-jp)\\.example/app/welcome/signup/email(=/.*|\\?.*|$)$").matches(url)) {
                    // client_id がなければ外部ブラウザで開き、あれば登録画面へ切り替える
                    if (!url.contains("client_id")) {
                        // Without client_id the signup page is handed to an external viewer, and
                        // the web view skips it.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                    return switchAuthPage((AuthWebView) view, AuthenticationType.REGISTER);
                } else if (new Regex("^(https?)://.+\\.(service|service-jp)\\.example/service/login/oauth/app-redirect.*$").matches(url)) {
                    // Stays null unless a Custom Tabs browser is found; the null check below then
                    // falls back to a plain ACTION_VIEW intent.
                    CustomTabsIntent customTabIntent = null;
                    PackageManager packageManager = context.getPackageManager();
                    ResolveInfo info = CustomTabsResolver.INSTANCE.findSupportedCustomTabsBrowser(packageManager);
                    if (info != null) {
                        CustomTabsIntent.Builder customIntentBuilder = new CustomTabsIntent.Builder();
                        // The toolbar colour follows the system night mode and uses the night or
                        // day value of the color style. Both are optional; when one is missing,
                        // the builder's default toolbar stays.
                        if (ExtensionKt.isNightMode(context)) {
                            Config.ColorStyle colorStyle = config.getColorStyle();
                            if (colorStyle != null) {
                                Number night = colorStyle.getNight();
                                if (night != null) {
                                    customIntentBuilder.setToolbarColor(night.intValue());
                                }
                            }
                        } else {
                            Config.ColorStyle colorStyle = config.getColorStyle();
                            if (colorStyle != null) {
                                Number day = colorStyle.getDay();
                                if (day != null) {
                                    customIntentBuilder.setToolbarColor(day.intValue());
                                }
                            }
                        }
                        customTabIntent = customIntentBuilder.build();
                        customTabIntent.intent.setData(Uri.parse(url));
                        // Pinning the package makes the tab open in the browser that
                        // findSupportedCustomTabsBrowser picked.
                        customTabIntent.intent.setPackage(info.activityInfo.packageName);
                        customTabIntent.launchUrl(context, Uri.parse(url));
                    }

                    if (customTabIntent == null) {
                        // CustomTabs対応ブラウザがない場合は通常どおりブラウザ起動
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // FLAG_ACTIVITY_NO_HISTORY keeps the browser activity off the back stack
                        // once the user leaves it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // Without a browser the link opens in this web view.
                            return false;
                        }
                    }
                } else if (new Regex("^(https?)://.+\\.(service|service-jp)\\.example/my/-/social-login/link-list/*$").matches(url)) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    // Only the redirect URI itself, alone or followed by its query, is the callback.
                    if (!url.equals(callbackUrl) && !url.startsWith(callbackUrl + "?")) {
                        // Example: with redirect URI R, the URLs R and R?code=x go on, while Rx or
                        // R/x return false and load normally.
                        return false;
                    }

                    // 認証コード取得
                    String code = extractAuthCode(url);
                    if (code == null) {
                        // A callback without a code is still swallowed so the redirect URI never
                        // loads, but no token is requested and the one-shot flag stays unset.
                        return true;
                    }

                    // 重複処理防止判定
                    if (accessTokenRequested) {
                        // Later callbacks with a code are swallowed. Nothing here resets the flag,
                        // so one client instance asks for a token at most once.
                        return true;
                    }
                    accessTokenRequested = true;

                    // AccessTokenを発行する
                    ServiceLocator.INSTANCE.provideTokenService(context).issueAccessToken(code, listener);
                }
                // Reached by every branch that did not return early, including mailto,
                // app-redirect and the link list, so those URLs never load in the view.
                result = true;
            }
        }
        return result;
    }

    /**
     * Marks the current page as failed and tells the listener. When the failing URL contains the
     * redirect URI and the view exists, loadUrl is called on the view first.
     */
    private void handleLoadError(
            WebView view,
            int errorCode,
            String description,
            String failingUrl) {
        loadFailed = true;
        if (failingUrl.contains(ConfigService.INSTANCE.getConfig().getRedirectUri()) && view != null) {
            view.loadUrl("");
        }
        if (listener != null) {
            listener.onWebViewLoadFail(
                    errorCode,
                    description,
                    failingUrl);
        }
    }

    /**
     * Reports success and logs cookies only when no error was recorded since the last finished
     * page.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!loadFailed) {
            if (listener != null) {
                listener.onWebViewLoadSuccess(url);
            }
            ServiceLocator.INSTANCE.provideCookieService(context).showLog();
        }
        // A failure counts for the page it happened on; the next page is reported again.
        loadFailed = false;
    }

    /**
     * Start is not reported while loadFailed is set, that is, between an error and the next
     * onPageFinished.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (!loadFailed) {
            if (listener != null) {
                listener.onWebViewLoadStart(url);
            }
        }
    }

    @Override
    public void onReceivedError(
            WebView view,
            int errorCode,
            String description,
            String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // From API 23 the other overload reports errors, and its super call ends up here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            handleLoadError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * From API 23 this is called for errors on any resource request, so a failed subresource also
     * sets loadFailed and reaches the listener. A null error or request is ignored.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedError(
            WebView view,
            WebResourceRequest request,
            WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (error == null) {
            return;
        }
        if (request == null) {
            return;
        }
        String failingUrl = request.getUrl().toString();
        handleLoadError(
                view,
                error.getErrorCode(),
                error.getDescription().toString(),
                failingUrl);
    }

    /**
     * Every SSL error cancels the load, and super is never called; the handler is checked for null
     * first.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (handler != null) {
            handler.cancel();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // A null request becomes the text "null", which matches no pattern and so usually falls
        // through to super. A true result tells the web view to cancel this navigation.
        boolean handled = handleUrl(view, String.valueOf(request != null ? request.getUrl() : null));
        if (!handled) {
            return super.shouldOverrideUrlLoading(view, request);
        } else {
            return handled;
        }
    }

    /**
     * Overload used before API 24; a null URL throws IllegalStateException instead of reaching
     * handleUrl.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            throw new IllegalStateException("Can not Handle URL because URL is Null");
        }
        boolean handled = handleUrl(view, url);
        if (!handled) {
            return super.shouldOverrideUrlLoading(view, url);
        } else {
            return handled;
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
