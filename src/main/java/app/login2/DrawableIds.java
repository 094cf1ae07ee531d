package app.login2;

/**
 * Drawable resource IDs of the splash image.
 */
public final class DrawableIds {

    /**
     * Splash image shown when the user is not identified as adult.
     */
    public static final int splashImageRes = R.drawable.sdk_splash_image;

    /**
     * Splash image shown when the user is identified as adult.
     */
    public static final int splashImageAdultRes = R.drawable.sdk_splash_image_adult;
}
