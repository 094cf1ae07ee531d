/*
 * Runs one sign-in or sign-up flow and reports how it ends. onCreate reads the redirect host and
 * the request extras. onResume then picks a launch mode once (embedded WebView, Custom Tabs or
 * external browser) and opens the generated accounts page. Result links come back as VIEW intents
 * through onNewIntent or a fresh start, and handleIntentUri routes them by host: to the app's
 * resume screen, to a token exchange, or to a continue step that reopens a page in the current
 * mode. Most outcomes reach AuthActivityObserver as success, failure or cancel before the task is
 * removed, and the launch-mode and opened flags carry state between resumes.
 */
package com.galratix.android.lib.auth;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import com.galratix.android.lib.auth.listener.AuthWebViewListener;
import com.galratix.android.lib.auth.listener.TokenEventCancelReason;
import com.galratix.android.lib.auth.listener.TokenEventListener;
import com.galratix.android.lib.auth.model.HttpError;
import com.galratix.android.lib.auth.service.ConfigService;
import com.galratix.android.lib.auth.view.AuthWebView;
import com.galratix.android.lib.auth.view.AuthWebViewClient;
import com.google.android.material.appbar.MaterialToolbar;

import java.io.Serializable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.functions.Function0;
import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;
import kotlin.text.Regex;

/**
 * SDKによる認証を開始するActivity.
 */
public final class AuthActivity extends AppCompatActivity {

    /**
     * Set in onCreate; each later use checks for null and throws the uninitialized-property
     * exception, so a use before onCreate fails at once.
     */
    private AuthWebView webView;
    /**
     * Stays null when the intent has no AuthenticationRequest extra; onResume and the open methods
     * then cancel with REQUEST_IS_NULL.
     */
    private AuthenticationType authenticationType = null;
    /**
     * Set just before Custom Tabs are launched; a second attempt while it is true and no new
     * intent has arrived finishes the task instead. onDestroy resets it.
     */
    private boolean customTabsOpened = false;
    /**
     * Same rule as customTabsOpened, for the external browser.
     */
    private boolean browserOpened = false;
    /**
     * Set by onNewIntent so the open methods and loadWebView may run again; onResume clears it
     * once a launch mode is already chosen.
     */
    private boolean newIntentReceived = false;
    /**
     * Host of the configured redirect URI, or empty when it has none; incoming URIs with this host
     * are the final redirect.
     */
    private String uriHost;

    /**
     * Built only on first use, which happens when a WebView client is created in loadWebView.
     */
    private final Lazy<DMMAuthSDK> sdkLazy = LazyKt.lazy(new Function0<DMMAuthSDK>() {
        @Override
        public final DMMAuthSDK invoke() {
            return new DMMAuthSDK(AuthActivity.this);
        }
    });

    /**
     * Reading this before setGeneral throws IllegalStateException; onResume reads it only after
     * authenticationType is non-null, which means onCreate has set it.
     */
    private final ReadWriteProperty<Object, Boolean> generalDelegate = Delegates.INSTANCE.notNull();
    private MaterialToolbar toolbar;
    private ProgressBar progressBar;
    /**
     * NONE until onResume opens the first page; a later resume uses a non-NONE value to tell a
     * return from a first start.
     */
    private LaunchMode launchMode = LaunchMode.NONE;
    /**
     * Same rule as generalDelegate: set in onCreate only when a request is present.
     */
    private final ReadWriteProperty<Object, Boolean> forceLaunchDelegate = Delegates.INSTANCE.notNull();

    private DMMAuthSDK getSdk() {
        return sdkLazy.getValue();
    }

    private boolean isGeneral() {
        return generalDelegate.getValue(this, propertyDelegates[0]);
    }

    private void setGeneral(boolean value) {
        generalDelegate.setValue(this, propertyDelegates[0], value);
    }

    private boolean getForceLaunchWebView() {
        return forceLaunchDelegate.getValue(this, propertyDelegates[1]);
    }

    private void setForceLaunchWebView(boolean value) {
        forceLaunchDelegate.setValue(this, propertyDelegates[1], value);
    }

    private Config getConfig() {
        return ConfigService.INSTANCE.getConfig();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_dmm_auth_sdk);

        // The casts rely on these layout ids holding a ProgressBar, a MaterialToolbar and an
        // AuthWebView.
        View foundProgressBar = findViewById(R.id.progress_bar);
        Intrinsics.checkNotNullExpressionValue(foundProgressBar, "findViewById(...)");
        this.progressBar = (ProgressBar) foundProgressBar;
        View foundToolbar = findViewById(R.id.toolbar);
        Intrinsics.checkNotNullExpressionValue(foundToolbar, "findViewById(...)");
        this.toolbar = (MaterialToolbar) foundToolbar;
        View foundWebView = findViewById(R.id.auth_web_view);
        Intrinsics.checkNotNullExpressionValue(foundWebView, "findViewById(...)");
        this.webView = (AuthWebView) foundWebView;


        MaterialToolbar supportToolbar = toolbar;
        if (supportToolbar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            supportToolbar = null;
        }
        setSupportActionBar(supportToolbar);
        MaterialToolbar navigationToolbar = toolbar;
        if (navigationToolbar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            navigationToolbar = null;
        }
        // The navigation icon ends the flow as a user cancel.
        navigationToolbar.setNavigationOnClickListener(view -> {
            onNavigationClick(this, view);
        });

        // A NullPointerException while reading or parsing the redirect URI becomes a
        // NO_REDIRECT_URI cancel, and the rest of setup is skipped.
        Uri redirectUri;
        try {
            redirectUri = Uri.parse(getConfig().getRedirectUri());
        } catch (NullPointerException unused) {
            cancelWithReason(TokenEventCancelReason.NO_REDIRECT_URI, null);
            return;
        }
        String host = redirectUri.getHost();
        // A redirect URI with no host gives null here, which is stored as empty so uriHost is
        // always set after this point.
        if (host == null) {
            host = "";
        }
        this.uriHost = host;
        Intent intent = getIntent();
        Serializable serializableExtra = intent.getSerializableExtra(KEY_AUTHENTICATION_REQUEST);
        AuthenticationRequest request = null;
        if (serializableExtra instanceof AuthenticationRequest) {
            request = (AuthenticationRequest) serializableExtra;
        }
        // Without a request the type stays null and both delegates stay unset.
        if (request == null) {
            return;
        }
        this.authenticationType = request.getAuthenticationType();
        setGeneral(request.isGeneral());
        // The force flag defaults to false when the extra is absent.
        setForceLaunchWebView(getIntent().getBooleanExtra(KEY_FORCE_LAUNCH_WEB_VIEW, false));
    }

    private static final void onNavigationClick(AuthActivity activity, View view) {
        activity.cancelByUser();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Takes the launch path unless the current intent is a VIEW intent that did not come
        // through onNewIntent, which is the case when a redirect link started this activity
        // directly.
        if (!(Intrinsics.areEqual(getIntent().getAction(), Intent.ACTION_VIEW) && !this.newIntentReceived)) {
            AuthenticationType type = this.authenticationType;
            if (type == null) {
                cancelWithReason(TokenEventCancelReason.REQUEST_IS_NULL, null);
                return;
            }

            String url = AuthActivityKt.generateUrl(
                    type, this.isGeneral(),
                    ExtensionKt.isNightMode(this));
            // A mode other than NONE means a page was already opened and the user is back here.
            // Without a new intent, a return from Custom Tabs or the browser counts as the user
            // leaving and cancels, while the WebView is left as is. With a new intent, only the
            // flag is cleared, because onNewIntent has already routed the URI.
            LaunchMode mode = this.launchMode;
            if (mode != LaunchMode.NONE) {
                if (!this.newIntentReceived) {
                    if (mode != LaunchMode.WEB_VIEW) {
                        cancelByUser();
                    }
                } else {
                    this.newIntentReceived = false;
                }
            } else {
                // First launch: sign-up, or session sharing turned off, uses the in-app WebView.
                // On API 28 (P) Custom Tabs are skipped and the browser is used unless the force
                // flag asks for the WebView. Otherwise a Custom Tabs browser is preferred, then
                // the WebView if forced, then the external browser.
                if (type == AuthenticationType.REGISTER) {
                    fallbackToWebView(url);
                    this.launchMode = LaunchMode.WEB_VIEW;
                } else if (!getConfig().getSessionSharing()) {
                    fallbackToWebView(url);
                    this.launchMode = LaunchMode.WEB_VIEW;

                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                    if (getForceLaunchWebView()) {
                        fallbackToWebView(url);
                        this.launchMode = LaunchMode.WEB_VIEW;
                    } else {
                        // The mode is set before openInBrowser so that its fallback can overwrite
                        // it with WEB_VIEW when no app handles the link.
                        this.launchMode = LaunchMode.BROWSER;
                        openInBrowser(url);
                    }
                } else {
                    PackageManager packageManager = getPackageManager();
                    Intrinsics.checkNotNullExpressionValue(packageManager, "getPackageManager(...)");
                    ResolveInfo browser = CustomTabsResolver.INSTANCE.findSupportedCustomTabsBrowser(packageManager);
                    if (browser != null) {
                        String packageName = browser.activityInfo.packageName;
                        Intrinsics.checkNotNullExpressionValue(packageName, "packageName");
                        openInCustomTabs(packageName, url);
                        this.launchMode = LaunchMode.CUSTOM_TABS;
                    } else if (getForceLaunchWebView()) {
                        fallbackToWebView(url);
                        this.launchMode = LaunchMode.WEB_VIEW;
                    } else {
                        this.launchMode = LaunchMode.BROWSER;
                        openInBrowser(url);
                    }
                }
            }
        } else {
            // Started directly by a link: a URI on the redirect host sends its code to the app's
            // resume screen, and other hosts are routed as in onNewIntent.
            Intent intent = getIntent();
            if (intent == null) return;
            Uri data = intent.getData();
            if (data == null) return;
            handleIntentUri(data, new Function0<Unit>() {

                @Override
                public final Unit invoke() {
                    Context context = AuthActivity.this;
                    Intent resumeIntent = new Intent();
                    // Targets the resume screen named in config; CLEAR_TOP with SINGLE_TOP brings
                    // an existing instance forward instead of stacking a new one, and the code
                    // extra is added only when the query has one.
                    resumeIntent.setComponent(new ComponentName(AuthActivity.this.getConfig().getAppPackageName(),
                            AuthActivity.this.getConfig().getResumeLoginClassName()));
                    resumeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    String code = data.getQueryParameter("code");
                    if (code != null) {
                        resumeIntent.putExtra("dmm_auth_code", code);
                    }
                    context.startActivity(resumeIntent);
                    // Plain finish here, so the task is not removed as finishTask would do.
                    AuthActivity.this.finish();
                    return Unit.INSTANCE;
                }
            });
        }
    }

    private final void openInBrowser(String url) {
        if (this.authenticationType == null) {
            cancelWithReason(TokenEventCancelReason.REQUEST_IS_NULL, null);
        } else if (!this.browserOpened || this.newIntentReceived) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NO_HISTORY keeps the browser page out of the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            try {
                // The flag is set before startActivity, so it stays true even when the start fails
                // and the WebView takes over.
                this.browserOpened = true;
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                fallbackToWebView(url);
                this.launchMode = LaunchMode.WEB_VIEW;
            }
        } else {
            finishTask();
        }
    }

    private final void openInCustomTabs(String packageName, String url) {
        if (this.authenticationType == null) {
            cancelWithReason(TokenEventCancelReason.REQUEST_IS_NULL, null);
            return;
        }
        if (!this.customTabsOpened || this.newIntentReceived) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            // The toolbar color comes from the night or day entry of the config's color style; an
            // unset entry leaves the Custom Tabs default.
            if (ExtensionKt.isNightMode(this)) {
                Config.ColorStyle colorStyle = getConfig().getColorStyle();
                Number night = colorStyle != null ? colorStyle.getNight() : null;
                if (night != null) {
                    builder.setToolbarColor(night.intValue());
                }
            } else {
                Config.ColorStyle colorStyle = getConfig().getColorStyle();
                Number day = colorStyle != null ? colorStyle.getDay() : null;
                if (day != null) {
                    builder.setToolbarColor(day.intValue());
                }
            }
            CustomTabsIntent customTabsIntent = builder.build();

            customTabsIntent.intent.setData(Uri.parse(url));
            // Pins the intent to the browser that was resolved as supporting Custom Tabs.
            customTabsIntent.intent.setPackage(packageName);
            this.customTabsOpened = true;
            customTabsIntent.launchUrl(this, Uri.parse(url));
        } else {
            finishTask();
        }
    }

    private final void loadWebView(final String url) {
        View currentWebView = this.webView;
        if (currentWebView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            currentWebView = null;
        }
        // Returns early when the view is already visible (the state set below) and no new
        // intent arrived, so the page and clients are not set up twice.
        if ((currentWebView.getVisibility() == View.VISIBLE) && !this.newIntentReceived) {
            return;
        }

        View shownWebView = this.webView;
        if (shownWebView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            shownWebView = null;
        }
        shownWebView.setVisibility(View.VISIBLE);
        // Below API 29 (Q) the day colors are used even in night mode; from Q on, night mode picks
        // the night colors. Each color is applied only when configured.
        if (Build.VERSION_CODES.Q > Build.VERSION.SDK_INT) {
            Config.ColorStyle colorStyle = getConfig().getColorStyle();
            Number day = colorStyle != null ? colorStyle.getDay() : null;
            if (day != null) {
                int intValue = day.intValue();
                MaterialToolbar coloredToolbar = toolbar;
                if (coloredToolbar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("toolbar");
                    coloredToolbar = null;
                }
                coloredToolbar.setBackgroundColor(intValue);
            }
            Config.ColorStyle iconStyle = getConfig().getColorStyle();
            Number dayIcon = iconStyle != null ? iconStyle.getDayIcon() : null;
            if (dayIcon != null) {
                int intValue = dayIcon.intValue();
                MaterialToolbar tintedToolbar = toolbar;
                if (tintedToolbar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("toolbar");
                    tintedToolbar = null;
                }
                tintedToolbar.setNavigationIconTint(intValue);
            }
       } else if (ExtensionKt.isNightMode(this)) {
            Config.ColorStyle colorStyle = getConfig().getColorStyle();
            Number night = colorStyle != null ? colorStyle.getNight() : null;
            if (night != null) {
                int intValue = night.intValue();
                MaterialToolbar coloredToolbar = toolbar;
                if (coloredToolbar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("toolbar");
                    coloredToolbar = null;
                }
                coloredToolbar.setBackgroundColor(intValue);
            }
            Config.ColorStyle iconStyle = getConfig().getColorStyle();
            Number nightIcon = iconStyle != null ? iconStyle.getNightIcon() : null;
            if (nightIcon != null) {
                int intValue = nightIcon.intValue();
                MaterialToolbar tintedToolbar = toolbar;
                if (tintedToolbar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("toolbar");
                    tintedToolbar = null;
                }
                tintedToolbar.setNavigationIconTint(intValue);
            }
        } else {
            Config.ColorStyle colorStyle = getConfig().getColorStyle();
            Number day = colorStyle != null ? colorStyle.getDay() : null;
            if (day != null) {
                int intValue = day.intValue();
                MaterialToolbar coloredToolbar = toolbar;
                if (coloredToolbar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("toolbar");
                    coloredToolbar = null;
                }
                coloredToolbar.setBackgroundColor(intValue);
            }
            Config.ColorStyle iconStyle = getConfig().getColorStyle();
            Number dayIcon = iconStyle != null ? iconStyle.getDayIcon() : null;
            if (dayIcon != null) {
                int intValue = dayIcon.intValue();
                MaterialToolbar tintedToolbar = toolbar;
                if (tintedToolbar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("toolbar");
                    tintedToolbar = null;
                }
                tintedToolbar.setNavigationIconTint(intValue);
            }
        }

        // Only the login outcomes act; the load and publish callbacks do nothing.
        AuthWebViewClient callback = new AuthWebViewClient(this, getSdk(), getConfig(),
                new AuthWebViewListener() {
                    public void onWebViewLoadStart(String url) {
                    }

                    public void onWebViewLoadSuccess(String url) {
                    }

                    public void onWebViewLoadFail(int errorCode, String description, String failingUrl) {
                    }

                    public void onStartPublishToken() {
                    }

                    public void onCompleteLogin(String accessToken) {
                        // With a registered observer the token goes to it and the task ends.
                        // Without one, the app's resume screen is started with a completion flag,
                        // and this activity hides its bar and WebView and finishes.
                        if (AuthActivityObserver.INSTANCE.hasObserver()) {
                            AuthActivityObserver.INSTANCE.notifySuccess(accessToken);
                            finishTask();
                            return;
                        } else {
                            Intent resumeIntent = new Intent();

                            ComponentName resumeComponent = new ComponentName(getConfig().getAppPackageName(), getConfig().getResumeLoginClassName());
                            resumeIntent.setComponent(resumeComponent);
                            resumeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            resumeIntent.putExtra("complete_continues_login", true);
                            startActivity(resumeIntent);
                            ActionBar actionbar = getSupportActionBar();
                            if (actionbar != null) {
                                actionbar.hide();
                            }
                            View hiddenWebView = webView;
                            if (hiddenWebView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("webView");
                                hiddenWebView = null;
                            }
                            hiddenWebView.setVisibility(View.GONE);
                            finish();
                        }
                    }

                    public void onCancelLogin(TokenEventCancelReason tokenEventCancelReason) {
                        // The cancel is always reported as NETWORK_INTERRUPT with the loaded URL,
                        // whatever reason the client passes.
                        cancelWithReason(TokenEventCancelReason.NETWORK_INTERRUPT, url);
                    }

                    public void onFailedLogin(HttpError httpError) {
                        AuthActivityObserver.INSTANCE.notifyFailure(httpError);
                        finishTask();
                    }

                }
        );
        WebChromeClient webChromeClient = new WebChromeClient() {
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // Progress 100 hides the bar; any lower value shows it.
                if (newProgress == 100) {
                    AuthActivity.this.hideProgress();
                } else {
                    AuthActivity.this.showProgress();
                }
            }
        };
        WebView clientWebView = this.webView;
        if (clientWebView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            clientWebView = null;
        }
        clientWebView.setWebViewClient(callback);

        WebView chromeWebView = this.webView;
        if (chromeWebView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            chromeWebView = null;
        }
        chromeWebView.setWebChromeClient(webChromeClient);

        WebView settingsWebView = this.webView;
        if (settingsWebView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            settingsWebView = null;
        }
        // JavaScript is turned on before loadUrl so the first page runs with it.
        settingsWebView.getSettings().setJavaScriptEnabled(true);
        WebView loadingWebView = this.webView;
        if (loadingWebView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            loadingWebView = null;
        }
        loadingWebView.loadUrl(url);
    }

    /**
     * Cookies are renewed through the cookie service before the page loads.
     */
    private final void fallbackToWebView(String url) {
        if (this.authenticationType == null) {
            cancelWithReason(TokenEventCancelReason.REQUEST_IS_NULL, null);
            return;
        }
        ServiceLocator.INSTANCE.provideCookieService(this.getApplicationContext()).renewalCookie();
        loadWebView(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private final void handleContinueUri(Uri uri) {
        if (shouldSkipAutoLogin(uri)) {
            ServiceLocator.INSTANCE.provideCookieService(this.getApplicationContext()).renewalCookie();
        }
        String path = uri.getQueryParameter("path");
        if (path == null) {
            cancelWithReason(TokenEventCancelReason.NO_REDIRECT_PATH, null);
            return;
        }
        if (!isAccountsUrl(path)) {
            cancelWithReason(TokenEventCancelReason.UNKNOWN_HOST, path);
            return;
        }
        if (isPasswordLoginUrl(path)) {
            loadWebView(path);
            this.launchMode = LaunchMode.WEB_VIEW;
            return;
        }
        LaunchMode mode = this.launchMode;
        switch (mode) {
            case BROWSER:
                openInBrowser(path);
                return;
            // If no Custom Tabs browser resolves at this point, nothing is opened.
            case CUSTOM_TABS:
                PackageManager packageManager = getPackageManager();
                Intrinsics.checkNotNullExpressionValue(packageManager, "getPackageManager(...)");
                ResolveInfo browser = CustomTabsResolver.INSTANCE.findSupportedCustomTabsBrowser(packageManager);
                if (browser != null) {
                    String packageName = browser.activityInfo.packageName;
                    Intrinsics.checkNotNullExpressionValue(packageName, "packageName");
                    openInCustomTabs(packageName, Uri.parse(path).toString());
                }
                return;
            // NONE or WEB_VIEW: the page loads in the WebView and the mode becomes WEB_VIEW.
            default:
                loadWebView(path);
                this.launchMode = LaunchMode.WEB_VIEW;
                return;
        }
    }

    /**
     * Exchanges the code query value for a token; the listener reports the result to the observer
     * and ends the task. A URI without a code does nothing.
     */
    private final void handleAuthCode(Uri uri) {
        String code = uri.getQueryParameter("code");
        if (code != null) {
            ServiceLocator.INSTANCE.provideTokenService(this.getApplicationContext()).issueAccessToken(code, new TokenEventListener() {

                public void onCompleteLogin(String accessToken) {
                    hideProgress();
                    AuthActivityObserver.INSTANCE.notifySuccess(accessToken);
                    finishTask();
                }

                public void onCancelLogin(TokenEventCancelReason tokenEventCancelReason) {
                    hideProgress();
                    cancelWithReason(TokenEventCancelReason.NETWORK_INTERRUPT, uri.toString());
                }

                public void onFailedLogin(HttpError httpError) {
                    hideProgress();
                    AuthActivityObserver.INSTANCE.notifyFailure(httpError);
                    finishTask();
                }

                // The progress bar stays visible from the start of the token request until one of
                // the three outcomes hides it.
                public void onStartPublishToken() {
                    showProgress();
                }
            });
            return;
        }
    }

    /**
     * The whole query is decoded and parsed again, so a flag nested in an encoded parameter is
     * found. Example: path=x%3Fskip_auto_login%3Dtrue decodes to path=x?skip_auto_login=true,
     * which gives true. A missing query or flag, or anything but "true" in any case, gives false.
     */
    private final boolean shouldSkipAutoLogin(Uri uri) {
        if (uri.getQuery() == null) {
            return false;
        }
        Uri decoded = Uri.parse(Uri.decode(uri.getQuery()));
        return Boolean.parseBoolean(decoded.getQueryParameter("skip_auto_login"));
    }

    private final void showProgress() {
        View shownProgressBar = this.progressBar;

        if (shownProgressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progress");
            shownProgressBar = null;
        }
        shownProgressBar.setVisibility(View.VISIBLE);

    }

    private final boolean isPasswordLoginUrl(String url) {
        // Matches http or https on the accounts host, with any run of dev- or stg- prefixes, on
        // either domain, whose path ends at login/password followed by nothing, a query or an '='
        // part. Example: login/password?x=1 matches; login/passwordx does not.
        Regex passwordLoginPattern = new Regex("^(https?)://(dev-|stg-)*accounts\\.(service|service-jp)\\.example/app/service/login/password(=.*|\\?.*|$)$");
        return passwordLoginPattern.matches(url);
    }

    private final boolean isAccountsUrl(String url) {
        // After the host only a path, query, fragment or the end may follow, so a longer host name
        // that merely starts with the accounts host does not match.
        Regex accountsPattern = new Regex("^(https?)://(dev-|stg-)*accounts\\.(service|service-jp)\\.example(/.*|\\?.*|#.*|$)$");
        return accountsPattern.matches(url);
    }

    private final void hideProgress() {
        View hiddenProgressBar = this.progressBar;
        if (hiddenProgressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progress");
        }
        hiddenProgressBar.setVisibility(View.GONE);


    }

    private final void cancelByUser() {
        cancelWithReason(TokenEventCancelReason.USER_OPERATION, null);
    }

    /**
     * Reports the reason to the observer before the task is removed.
     */
    private final void cancelWithReason(TokenEventCancelReason tokenEventCancelReason, String logDetail) {
        AuthActivityObserver.INSTANCE.notifyCancel(tokenEventCancelReason);

        finishTask();
    }

    @Override
    public void onBackPressed() {
        // The back press is handled by the superclass first, then reported as a user cancel.
        super.onBackPressed();
        cancelByUser();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Removes the task without notifying the observer.
        finishTask();
        return super.onSupportNavigateUp();
    }

    /**
     * Routes by host: the redirect host hides the bar and WebView and then runs the given action;
     * authsdk-continue goes to handleContinueUri; any other host, including a missing one, cancels
     * with UNKNOWN_HOST and the full URI.
     */
    private final void handleIntentUri(Uri uri, Function0<Unit> onRedirectHost) {
        String host = uri.getHost();
        String redirectHost = this.uriHost;
        if (redirectHost == null) {
            Intrinsics.throwUninitializedPropertyAccessException("uriHostAuth");
            redirectHost = null;
        }
        if (Intrinsics.areEqual(host, redirectHost)) {
            ActionBar actionbar = getSupportActionBar();
            if (actionbar != null) {
                actionbar.hide();
            }
            View hiddenWebView = webView;
            if (hiddenWebView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("webView");
                hiddenWebView = null;
            }
            hiddenWebView.setVisibility(View.GONE);
            onRedirectHost.invoke();
            return;
        }
        if (Intrinsics.areEqual(host, "authsdk-continue")) {
            handleContinueUri(uri);
        } else {
            cancelWithReason(TokenEventCancelReason.UNKNOWN_HOST, uri.toString());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent lets the next onResume see this intent, and the flag is set before routing so
        // the open methods may open again.
        setIntent(intent);
        this.newIntentReceived = true;
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                // On the redirect host, ContinueAction exchanges the code from this URI for a
                // token.
                handleIntentUri(data, new ContinueAction(data));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Tells the observer to cancel and resets both opened flags.
        AuthActivityObserver.INSTANCE.cancel();
        this.customTabsOpened = false;
        this.browserOpened = false;
        super.onDestroy();
    }

    /**
     * finishAndRemoveTask also drops the task from the recent tasks list.
     */
    private final void finishTask() {
        finishAndRemoveTask();
    }

    private enum LaunchMode {

        NONE, CUSTOM_TABS, BROWSER, WEB_VIEW;

        private static final EnumEntries<LaunchMode> entries = EnumEntriesKt.enumEntries(values());
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    /**
     * Property metadata passed to the two notNull delegates: index 0 for the general flag, index 1
     * for the force-WebView flag.
     */
    static final KProperty<Object>[] propertyDelegates = new KProperty[]{
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AuthActivity.class, "isGeneral", "isGeneral()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AuthActivity.class, "forceLaunchWebView", "getForceLaunchWebView()Z", 0)),
    };
    public static final Companion Companion = new Companion(null);

    /**
     * Extra keys: the request is read as a Serializable AuthenticationRequest, the force flag as a
     * boolean.
     */
    public static final String KEY_AUTHENTICATION_REQUEST = "authentication_request";
    public static final String KEY_FORCE_LAUNCH_WEB_VIEW = "force_launch_web_view";

    /**
     * Callable wrapper that, when invoked, runs handleAuthCode with the URI captured at
     * construction.
     */
    private final class ContinueAction extends Lambda<Unit> implements Function0<Unit> {
        private final Uri uri;

        ContinueAction(Uri uri) {
            super(0);
            this.uri = uri;
        }


        public final void proceed() {
            AuthActivity authActivity = AuthActivity.this;
            Intrinsics.checkNotNullExpressionValue(uri, "$uri");
            authActivity.handleAuthCode(uri);
        }

        @Override
        public Unit invoke() {
            proceed();
            return Unit.INSTANCE;
        }
    }

}
