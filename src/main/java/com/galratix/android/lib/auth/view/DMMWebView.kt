/*
 * A public WebView that loads a URL only after a session ID is issued. Each constructor rewrites
 * the user agent like AuthWebView and creates its own DMMAuthSDK with the view's context.
 * loadUrlWithSession asks that SDK for a session and stores the result on the SDK. It then loads
 * the URL passed through DMMWebViewKt.makeSessionRestorableURL, sending the session's uniqueId and
 * the app headers. Every callback is forwarded to the optional listener.
 */
package com.galratix.android.lib.auth.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import com.galratix.android.lib.auth.DMMAuthSDK
import com.galratix.android.lib.auth.ServiceLocator
import com.galratix.android.lib.auth.listener.SessionEventCancelReason
import com.galratix.android.lib.auth.listener.SessionEventListener
import com.galratix.android.lib.auth.model.HttpError
import com.galratix.android.lib.auth.model.SessionID

class DMMWebView : WebView {
    companion object {
        private val TAG: String = DMMWebView::class.java.simpleName
    }

    constructor(context: Context) : super(context) {
        settings.userAgentString =
            AuthWebViewKt.overrideUserAgent(
                this.context,
                settings.userAgentString,
                TAG
            )
        authSdk = DMMAuthSDK(context = this.context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        settings.userAgentString =
            AuthWebViewKt.overrideUserAgent(
                this.context,
                settings.userAgentString,
                TAG
            )
        authSdk = DMMAuthSDK(context = this.context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        settings.userAgentString =
            AuthWebViewKt.overrideUserAgent(
                this.context,
                settings.userAgentString,
                TAG
            )
        authSdk = DMMAuthSDK(context = this.context)
    }

    /**
     * There is no initializer here. Because the class has no primary constructor, every secondary
     * constructor must assign this.
     */
    private val authSdk: DMMAuthSDK

    /**
     * セッションを発行してSMARTPHONE_REQ_INTSのヘッダーに付与して指定URLを表示する。
     * @param listener SessionEventListenerを必要に応じて指定
     * @param customHeaders リクエストに付与するカスタムヘッダー
     * @param [url] 表示するURL
     */
    @JvmOverloads
    fun loadUrlWithSession(
        url: String,
        listener: SessionEventListener? = null,
        customHeaders: Map<String, String> = emptyMap()
    ) {
        // Nothing is loaded until onCompleteSession runs. On cancel or failure the view's current
        // content stays as it is, and only the listener is told.
        authSdk.issueSessionID(object : SessionEventListener {
            override fun onCancelSessions(reason: SessionEventCancelReason) {
                listener?.onCancelSessions(reason)
            }

            override fun onCompleteSession(result: SessionID) {
                // The session is stored on the SDK before the page request is made.
                authSdk.setDMMSession(result)

                val extraHeaders = mutableMapOf(
                    "SMARTPHONE_REQ_INTS" to result.uniqueId // セッション復元のためにuniqueIdを渡す
                )
                extraHeaders["SMARTPHONE_APP"] = "SAMPLE-APP"
                extraHeaders["SMARTPHONE-APP"] = "SAMPLE-APP"
                // Custom headers are added last, so they replace fixed entries with the same key.
                // For example, a custom "SMARTPHONE_APP" of "X" is sent as "X", and a custom
                // "SMARTPHONE_REQ_INTS" replaces the uniqueId.
                extraHeaders.putAll(customHeaders)

                loadUrl(DMMWebViewKt.makeSessionRestorableURL(url), extraHeaders)
                // The listener hears of completion only after loadUrl has been called.
                listener?.onCompleteSession(result)

                // Cookieの内容をログに出力する
                ServiceLocator.INSTANCE.provideCookieService(context).showLog()
            }

            override fun onFailedSession(error: HttpError) {
                listener?.onFailedSession(error)
            }

            override fun onStartSession() {
                listener?.onStartSession()
            }
        })
    }
}
