package app.login2;

/**
 * Layout resource IDs used by {@link LoginActivity}.
 */
public final class LayoutIds {

    /**
     * Layout ID for LoginActivity.
     */
    public static final int loginLayout = R.layout.sdk_activity_login;
}
