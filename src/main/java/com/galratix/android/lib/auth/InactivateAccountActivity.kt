/*
 * Loads the account inactivation page in a WebView through a session-aware load and decides the
 * outcome from the URLs the page visits. DMMAuthSDK.withdraw registers the listener with
 * InactivateAccountObserver before starting this screen with KEY_IS_GENERAL, so every outcome here
 * notifies that observer first and then finishes. Navigation passes through
 * shouldOverrideNavigation, which shares the paymentFlow field across calls. Page start and finish
 * toggle a progress bar and a click-blocking overlay.
 */
package com.galratix.android.lib.auth

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.galratix.android.lib.auth.listener.SessionEventCancelReason
import com.galratix.android.lib.auth.listener.SessionEventListener
import com.galratix.android.lib.auth.model.HttpError
import com.galratix.android.lib.auth.model.InactivateError
import com.galratix.android.lib.auth.model.SessionID
import com.galratix.android.lib.auth.view.DMMWebView
import com.google.android.material.appbar.MaterialToolbar

/**
 * WebView screen for account inactivation. It reports the result through InactivateAccountObserver
 * and finishes on success, cancel, session failure or a failed page.
 */
class InactivateAccountActivity : AppCompatActivity() {

    /**
     * Lazy so the SDK is built from this activity only when finishWithSuccess needs it for logout.
     */
    private val authSdk by lazy { DMMAuthSDK(context = this) }

    private val progressBar by lazy { findViewById<ProgressBar>(R.id.progress_bar) }

    private val toolbar by lazy { findViewById<MaterialToolbar>(R.id.toolbar) }

    private val blockedClickView by lazy { findViewById<View>(R.id.blocked_click_view) }

    private val webView by lazy { findViewById<DMMWebView>(R.id.web_view) }

    /**
     * Falls back to true when the extra is absent; DMMAuthSDK.withdraw always supplies it.
     */
    private val generalFlag by lazy {
        intent.getBooleanExtra(KEY_IS_GENERAL, true)
    }
    /**
     * Kept across navigations and changed only on URLs that match INACTIVATE_PATHS. After
     * .../inactivate/payment it stays true, so a later service-jp.example URL still loads even
     * with the general flag set.
     */
    private var paymentFlow = false

    @SuppressLint("SetJavaScriptEnabled")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any lazy view property is first read, or findViewById
        // finds nothing.
        setContentView(R.layout.activity_inactivate_dmm_account)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener(::onNavigationClick)
        // Also needed for the HIDE_HEADER_SCRIPT evaluated on each committed page.
        webView.settings.javaScriptEnabled = true

        webView.webViewClient = object : WebViewClient() {
            override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                // Exact string equality, so the same URL with a query string or without the
                // trailing segment matches neither case and nothing happens.
                when {
                    isCompleteUrl(url) -> {
                        finishWithSuccess()
                    }
                    isCancelUrl(url) -> {
                        finishWithCancel(InactivateCancelReason.USER_OPERATION)
                    }
                    else -> {
                    }
                }
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // A null request or URL becomes an empty string, which fails URL_PATTERN and is
                // handed to openExternalUrl.
                return shouldOverrideNavigation(
                    url = request?.url?.toString() ?: ""
                ) {
                    super.shouldOverrideUrlLoading(view, request)
                }
            }

            // Overload used by older platform versions; routed through the same filter.
            @Suppress("DEPRECATION")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return shouldOverrideNavigation(
                    url = url ?: ""
                ) {
                    super.shouldOverrideUrlLoading(view, url)
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                setLoading(isLoading = true)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                setLoading(isLoading = false)
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                // This overload is reported for any resource; only a failed page ends the flow,
                // like a failed session.
                if (request.isForMainFrame) {
                    InactivateAccountObserver.INSTANCE.notifyFailure(InactivateError.WebViewError(error))
                    finish()
                }
            }

            // Runs on every committed page, so the header and footer stay hidden after each
            // navigation.
            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)
                // Hide header and footer on the service web page.
                webView.evaluateJavascript(HIDE_HEADER_SCRIPT, null)
            }
        }

        webView.loadUrlWithSession(
            url = "https://accounts.service.example/settings/inactivate/",
            listener = object : SessionEventListener {
                override fun onStartSession() {}

                override fun onCompleteSession(result: SessionID) {}

                // A failed session notifies failure and closes the screen without loading further.
                override fun onFailedSession(error: HttpError) {
                    InactivateAccountObserver.INSTANCE.notifyFailure(InactivateError.SessionError(error))
                    finish()
                }

                override fun onCancelSessions(reason: SessionEventCancelReason) {
                    // Converts the session cancel reason, such as a missing user ID or access
                    // token, into the inactivation cancel reason.
                    finishWithCancel(InactivateCancelReasonKt.toInactivateCancelReason(reason))
                }
            }
        )
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While the WebView has history, back steps through it and shows the loading overlay
        // instead of leaving the screen.
        return if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            setLoading(isLoading = true)
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Reached only when onKeyDown did not consume back; the default handling finishes the
        // activity and the observer gets a user cancel.
        super.onBackPressed()
        finishWithCancel(InactivateCancelReason.USER_OPERATION)
    }

    private fun onNavigationClick(view: View) {
        finishWithCancel(InactivateCancelReason.USER_OPERATION)
    }

    private fun setLoading(isLoading: Boolean) {
        progressBar.isVisible = isLoading
        blockedClickView.isVisible = isLoading
    }

    private fun isCompleteUrl(url: String): Boolean {
        return ("https://accounts.service.example/settings/inactivate/complete" == url)
    }

    private fun isCancelUrl(url: String): Boolean {
        return ("https://accounts.service.example/settings/inactivate/cancel" == url)
    }

    private fun finishWithCancel(reason: InactivateCancelReason) {
        InactivateAccountObserver.INSTANCE.notifyCancel(reason)
        finish()
    }

    private fun finishWithSuccess() {
        InactivateAccountObserver.INSTANCE.notifySuccess()
        // Logout revokes the stored access token through the token service.
        authSdk.logout()
        finish()
    }

    /**
     * Returns true when the WebView must not load the URL and false to let it load. URLs outside the
     * service domains open in an external app. Inside the payment flow everything loads. With the
     * general flag, service-jp.example URLs are blocked without being opened anywhere.
     */
    private fun shouldOverrideNavigation(
        url: String,
        defaultOverride: () -> Boolean
    ): Boolean {
        if (!URL_PATTERN.containsMatchIn(url)) {
            openExternalUrl(url)
            return true
        }

        // Substring match, so the path may appear anywhere in the URL, including its query.
        val isInactivateFlow = INACTIVATE_PATHS.any { url.contains(it) }

        if (isInactivateFlow) {
            // For example .../settings/inactivate/ sets it false and
            // .../inactivate/payment/confirm sets it true.
            paymentFlow = url.contains("inactivate/payment")
        }

        return when {
            paymentFlow -> {
                false
            }
            // Returning true without opening anything leaves the WebView on its current page.
            generalFlag && url.contains("service-jp.example") -> {
                true
            }
            else -> {
                // The WebViewClient default returns false, which lets the WebView load the URL.
                defaultOverride()
            }
        }
    }

    private fun openExternalUrl(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    companion object {

        /**
         * Scheme is optional, any number of subdomain labels may precede the domain, and the path
         * is optional; the anchors make the whole string match.
         */
        private val URL_PATTERN = "^((http|https):\\/\\/)?([a-zA-Z0-9-]+\\.)*(service\\.example|service-jp\\.example)(\\/.*)?\$"
            .toRegex()
        /**
         * Several entries overlap, e.g. settings/premium already covers settings/premium/cancel.
         */
        private val INACTIVATE_PATHS = listOf(
            "settings/inactivate",
            "inactivate/payment",
            "inactivate/reason",
            "inactivate/r18com",
            "inactivate/complete",
            "mail-information",
            "settings/premium/cancel",
            "settings/premium"
        )

        /**
         * Injects a style element that hides every header and footer element on the page.
         */
        private const val HIDE_HEADER_SCRIPT = """(function() {
  var styleElement = document.createElement('style');
  styleElement.type = 'text/css';
  styleElement.appendChild(document.createTextNode('header, footer { display: none !important; }'));
  document.head.appendChild(styleElement);
})();"""

        /**
         * Key for Intent of [ android.app.Activity ] extension class.
         */
        const val KEY_IS_GENERAL = "key_is_general"
    }
}
