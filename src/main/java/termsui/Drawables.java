/*
 * Copies the library's button background drawable resource ids into constants of the terms UI
 * package. Each name matches the Colors constant of the same style, contained or outlined in one
 * colour, so one style name yields both text colour and background.
 */
package termsui;

import com.galratix.games.android.R;

/**
 * Backgrounds of the TermsButtonTextView styles.
 */
public final class Drawables {
    public static final int button_background_contained_primary = R.drawable.button_background_contained_primary;
    public static final int button_background_contained_secondary = R.drawable.button_background_contained_secondary;
    public static final int button_background_contained_gray = R.drawable.button_background_contained_gray;
    public static final int button_background_outlined_gray = R.drawable.button_background_outlined_gray;
    public static final int button_background_outlined_cyan = R.drawable.button_background_outlined_cyan;
    public static final int button_background_outlined_magenta = R.drawable.button_background_outlined_magenta;
}
