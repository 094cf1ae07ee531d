package com.galratix.android.lib.auth

import android.content.Context
import android.content.Intent
import com.galratix.android.lib.auth.listener.SessionEventCancelReason
import com.galratix.android.lib.auth.listener.SessionEventListener
import com.galratix.android.lib.auth.listener.TokenEventListener
import com.galratix.android.lib.auth.model.AccessToken
import com.galratix.android.lib.auth.model.IDToken
import com.galratix.android.lib.auth.model.SessionID
import com.galratix.android.lib.auth.service.ConfigService
import com.galratix.android.lib.auth.service.CookieService
import com.galratix.android.lib.auth.service.SessionService
import com.galratix.android.lib.auth.service.TokenService

/**
 * DMMAuthSDK class.
 *
 * @property context Context for DMMAuthSDK.
 */
class DMMAuthSDK(
    private val context: Context
) {

    /**
     * Service of token management.
     */
    private val tokenService: TokenService = ServiceLocator.INSTANCE.provideTokenService(context)

    /**
     * Service of session management.
     */
    private val sessionService: SessionService = ServiceLocator.INSTANCE.provideSessionService(context)

    /**
     * Service of Cookie management.
     */
    private val cookieService: CookieService = ServiceLocator.INSTANCE.provideCookieService(context)

    /**
     * Get access token object from token service.
     * @return AccessToken object.
     */
    private fun loadAccessToken(): AccessToken? {
        // Every getter below calls this separately, so values read through two getters come from
        // two separate loads.
        return tokenService.load()
    }

    /**
     * Get whether authentication is successful or not.
     * @return TRUE if authentication is successful, FALSE if failed.
     */
    val isAuthorized: Boolean
        get() = loadAccessToken()?.token.let {
            // Uses `.let`, not `?.let`, so the block also runs when nothing is stored; a null,
            // empty or blank token all give false.
            !it.isNullOrBlank()
        }

    /**
     * Get an access token for DMM account.
     *
     * @param authCode Authorization code.
     * @param listener Request status callback.
     *        You can be notified when an error occurs during the sequence of interactions with the
     *        server-side authorization process.
     */
    @JvmOverloads
    fun issueAccessToken(authCode: String, listener: TokenEventListener? = null) {
        tokenService.issueAccessToken(authCode, listener)
    }

    /**
     * Launch screen for user registration.
     *
     * @param isNativeFirst Whether to launch the native UI or not.
     * @param listener Authentication result callback.
     */
    fun launchRegisterScreen(isNativeFirst: Boolean, listener: AuthenticationListener) {
        // Only one auth screen at a time: if a listener is still registered, the call returns
        // silently and the new listener is never notified. The listener is registered before the
        // activity starts so the activity can report back to it.
        if (AuthActivityObserver.INSTANCE.hasObserver()) return
        AuthActivityObserver.INSTANCE.observe(listener)
        val intent = Intent(context, AuthActivity::class.java).apply {
            putExtra(
                "authentication_request",
                AuthenticationRequest(
                    isNativeFirst,
                    AuthenticationType.REGISTER
                )
            )
            // Required because the context may be a non-Activity context such as the application
            // context.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    /**
     * Launch screen for user login.
     *
     * @param isNativeFirst Whether to launch the native UI or not.
     * @param listener Authentication result callback.
     */
    fun launchLoginScreen(isNativeFirst: Boolean, listener: AuthenticationListener) {
        if (AuthActivityObserver.INSTANCE.hasObserver()) return
        AuthActivityObserver.INSTANCE.observe(listener)
        val intent = Intent(context, AuthActivity::class.java).apply {
            putExtra(
                "authentication_request",
                AuthenticationRequest(
                    isNativeFirst,
                    AuthenticationType.LOGIN
                )
            )
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    /**
     * Launch screen for user login, forcing the WebView to be launched.
     *
     * @param isNativeFirst Whether to launch the native UI or not.
     * @param listener Authentication result callback.
     */
    fun launchLoginScreenForIntent(isNativeFirst: Boolean, listener: AuthenticationListener) {
        if (AuthActivityObserver.INSTANCE.hasObserver()) return
        AuthActivityObserver.INSTANCE.observe(listener)
        val intent = Intent(context, AuthActivity::class.java).apply {
            putExtra(
                "authentication_request",
                AuthenticationRequest(
                    isNativeFirst,
                    AuthenticationType.LOGIN
                )
            )
            // This extra is the only difference from launchLoginScreen.
            putExtra("force_launch_web_view", true)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    /**
     * Launch withdrawal screen in WebView.
     *
     * @param isGeneralFlag General flag passed to the withdrawal screen.
     * @param listener Inactivate account result callback.
     *        When success is notified, `DMMAuthSDK#logout()` function has been executed.
     */
    fun withdraw(isGeneralFlag: Boolean, listener: InactivateAccountListener) {
        // Same single-flow guard as the auth screens; a second call while a withdrawal is pending
        // is ignored.
        if (InactivateAccountObserver.INSTANCE.hasObserver) return
        InactivateAccountObserver.INSTANCE.observe(listener)
        val intent = Intent(context, InactivateAccountActivity::class.java).apply {
            // The activity reads this with a default of true, so a missing extra behaves like
            // true.
            putExtra(InactivateAccountActivity.KEY_IS_GENERAL, isGeneralFlag)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    /**
     * Get an access token object to determine if the authentication process has ended successfully.
     *
     * @return Issued access token object.
     */
    val accessToken: String?
        get() = loadAccessToken()?.token

    /**
     * Refresh token.
     */
    val refreshToken: String?
        get() = loadAccessToken()?.refreshToken

    /**
     * ID Token.
     */
    val idToken: IDToken?
        get() = loadAccessToken()?.idToken

    /**
     * Instant at which the access token expires, in seconds since the epoch.
     */
    val tokenExpire: Int?
        get() = loadAccessToken()?.expire

    /**
     * Value that Token can access list.
     */
    val tokenScope: String?
        get() = loadAccessToken()?.scope

    /**
     * Type of Token.
     */
    val tokenType: String?
        get() = loadAccessToken()?.type

    /**
     * Unique DMM User Key.
     */
    val userId: String?
        get() = loadAccessToken()?.idToken?.userId

    /**
     * Refresh access token.
     *
     * @param listener Request status callback.
     *        You can be notified when an error occurs during the sequence of interactions with the
     *        server-side authorization process.
     */
    @JvmOverloads
    fun refreshAccessTokenIfNeeded(listener: TokenEventListener? = null) {
        // Always delegates; no check is made here on whether a refresh is needed.
        tokenService.refreshAccessToken(listener)
    }

    /**
     * Issue DMM session ID.
     *
     * @param listener Request status callback.
     *        You can be notified when an error occurs during the sequence of interactions with the
     *        server-side authorization process.
     */
    @JvmOverloads
    fun issueSessionID(listener: SessionEventListener? = null) {
        // Copied into locals so the checks below smart-cast to non-null; each property read loads
        // the token again. User ID is checked first, so when both values are missing the reason is
        // NO_USER_ID and no request is sent.
        val userId = this.userId
        if (userId.isNullOrBlank()) {
            listener?.onCancelSessions(SessionEventCancelReason.NO_USER_ID)
            return
        }
        val accessToken = this.accessToken
        if (accessToken.isNullOrBlank()) {
            listener?.onCancelSessions(SessionEventCancelReason.NO_ACCESS_TOKEN)
            return
        }
        sessionService.issueSessionID(
            userId,
            accessToken,
            listener
        )
    }

    /**
     * Set DMM session to Cookie storage.
     *
     * @param sessionID Issued session ID.
     */
    internal fun setDMMSession(sessionID: SessionID) {
        cookieService.setDMMSession(
            sessionID
        )
    }

    /**
     * Logout from this SDK.
     */
    fun logout() {
        tokenService.revokeAccessToken()
    }

    companion object {

        private val TAG: String = DMMAuthSDK::class.java.simpleName

        /**
         * Key for Intent of [ android.app.Activity ] extension class.
         */
        const val KEY_COMPLETE_CONTINUES_LOGIN = "complete_continues_login"

        /**
         * Key for Intent of [ android.app.Activity ] extension class.
         */
        const val KEY_DMM_AUTH_CODE = "dmm_auth_code"

        /**
         * Update configuration to connect to the Authorization Server.
         *
         * @param config Configuration to connect to the Authorization Server.
         */
        @JvmStatic
        fun init(config: Config) {
            // Static, so the configuration is shared by every DMMAuthSDK instance.
            ConfigService.INSTANCE.initConfig(config)
        }
    }
}
