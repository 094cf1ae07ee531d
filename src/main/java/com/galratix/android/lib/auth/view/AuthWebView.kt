/*
 * A WebView that shows the login or registration page. Each constructor rewrites the user agent
 * through AuthWebViewKt.overrideUserAgent and sets isGeneral to true. loadLogin and loadRegister
 * record the mode and page type, then build the URL with AuthActivityKt.generateUrl using the
 * current night-mode state. They load that URL with fixed extra headers. viewType stays null until
 * one of these loaders runs.
 */
package com.galratix.android.lib.auth.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.webkit.WebView
import com.galratix.android.lib.auth.AuthenticationType
import com.galratix.android.lib.auth.AuthActivityKt
import com.galratix.android.lib.auth.ExtensionKt

/**
 * ユーザーに認証操作を行うViewクラス
 */
internal class AuthWebView : WebView {
    companion object {
        private val TAG: String = AuthWebView::class.java.simpleName
    }

    /**
     * Only loadLogin and loadRegister set this, so callers must handle null before the first load.
     */
    var viewType: AuthenticationType? = null
        private set
    /**
     * This is true after construction and is then overwritten by whatever flag the last loader
     * received.
     */
    var isGeneral = false
        private set

    /**
     * The three constructors run identical setup, so a change to one has to be repeated in the
     * others.
     */
    constructor(context: Context) : super(context) {
        settings.userAgentString =
            AuthWebViewKt.overrideUserAgent(
                this.context,
                settings.userAgentString,
                TAG
            )
        isGeneral = true
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        settings.userAgentString =
            AuthWebViewKt.overrideUserAgent(
                this.context,
                settings.userAgentString,
                TAG
            )
        isGeneral = true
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
        isGeneral = true
    }

    /**
     * エクストラヘッダを取得する
     *
     * @return エクストラヘッダ
     */
    private fun getExtraHeaders(): Map<String, String> {
        // The same value is sent under both an underscore and a hyphen name. DMMWebView sends the
        // same pair.
        return mapOf(
            "SMARTPHONE_APP" to "SAMPLE-APP",
            "SMARTPHONE-APP" to "SAMPLE-APP"
        )
    }

    /**
     * ログインページを表示する
     * @param[isGeneralLogin] 一般ログインの場合はtrueをセットする
     * */
    fun loadLogin(isGeneralLogin: Boolean) {
        isGeneral = isGeneralLogin
        viewType = AuthenticationType.LOGIN
        // The non-null assertion cannot fail, because viewType was assigned on the line before.
        val url = AuthActivityKt.generateUrl(
            viewType!!,
            isGeneralLogin,
            ExtensionKt.isNightMode(context)
        )
        loadUrl(url, getExtraHeaders())
    }

    /**
     * 登録フォームを表示する
     * @param[isGeneralLogin]    一般ログインの場合はtrueをセットする
     */
    fun loadRegister(isGeneralLogin: Boolean) {
        isGeneral = isGeneralLogin
        viewType = AuthenticationType.REGISTER
        val url = AuthActivityKt.generateUrl(
            viewType!!,
            isGeneralLogin,
            ExtensionKt.isNightMode(context)
        )
        loadUrl(url, getExtraHeaders())
    }

    /**
     * BackKeyイベントの設定
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // When the event's action equals 4 and the context is an Activity, that Activity is
        // finished.
        if (event.action == 4) {
            if (context is Activity) {
                (context as Activity).finish()
            }
        }
        // The WebView's own handling always runs and its result is returned, so finishing the
        // Activity does not consume the event.
        return super.onKeyDown(keyCode, event)
    }
}
