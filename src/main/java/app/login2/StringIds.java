/*
 * Collects the login screen's string resource ids as named constants, so callers need not refer to
 * R directly.
 */
package app.login2;

/**
 * String resource IDs used by {@link LoginActivity} and {@link AbstractSdk}.
 */
public final class StringIds {
    public static final int login_required = R.string.login_required;
    public static final int confirm = R.string.login_confirm;
    public static final int logout = R.string.login_logout;
    public static final int offline_toast = R.string.login_offline_toast;
    /** One %s: the SDK version. */
    public static final int title_format = R.string.login_title_format;
    /**
     * Texts of the error dialog: its title and the buttons that dismiss it or try again.
     */
    public static final int error_title = R.string.login_error_title;
    public static final int ok = R.string.login_ok;
    public static final int retry = R.string.login_retry;
}
