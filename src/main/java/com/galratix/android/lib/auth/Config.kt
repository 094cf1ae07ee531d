/*
 * Immutable settings bundle holding client credentials, redirect URI, secret key, HTTP timeouts in
 * milliseconds, SSL and token-extension switches, web page options and colour styling, where
 * ColorStyle's scheme decides dark mode.
 */
package com.galratix.android.lib.auth

data class Config @JvmOverloads constructor(
        val clientID: String,
        val clientSecret: String,
        val redirectUri: String,
        val secretKey: String,
        val channel: String? = null,
        val appPackageName: String,
        val resumeLoginClassName: String,
        val connectionTimeoutMills: Int = 10000,
        val readTimeoutMills: Int = 10000,
        val isIgnoreSSL: Boolean = false,
        val extendTokenAutomatically: Boolean = true,
        val webPageOptionList: List<WebPageOption> = listOf(),
        val sessionSharing: Boolean = true,
        val isDebug: Boolean = false,
        val colorStyle: ColorStyle? = ColorStyle()
) {
    enum class WebColorScheme {
        DAY, NIGHT, DAY_NIGHT;

        /**
         * DAY is never dark, NIGHT always is, and DAY_NIGHT follows the system flag, so DAY_NIGHT
         * with systemDarkMode true gives true.
         */
        fun isDarkMode(systemDarkMode: Boolean): Boolean = this == NIGHT || (this == DAY_NIGHT && systemDarkMode)
    }

    data class ColorStyle @JvmOverloads constructor(
        val day: Int? = null,
        val dayIcon: Int? = null,
        val night: Int? = null,
        val nightIcon: Int? = null,
        val webColorScheme: WebColorScheme? = WebColorScheme.DAY_NIGHT
    )
}
