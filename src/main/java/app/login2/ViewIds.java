package app.login2;

/**
 * View resource IDs used by {@link LoginActivity}.
 */
public final class ViewIds {

    /**
     * View ID of the {@link android.widget.ImageView} that shows the splash image.
     */
    public static final int splashImageView = R.id.splashImageView;

    /**
     * View ID of the {@link android.widget.TextView} that shows the title of the screen.
     */
    public static final int titleView = R.id.titleView;

}
