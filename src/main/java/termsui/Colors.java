/*
 * Copies the library's button text colour resource ids into constants of the terms UI package.
 * Each value is an id to resolve through Resources, not a colour itself. The names pair with the
 * Drawables constants of the same style.
 */
package termsui;

import com.galratix.games.android.R;

/**
 * Text colours of the TermsButtonTextView styles.
 */
public final class Colors {
    public static final int button_text_contained_primary = R.color.button_text_contained_primary;
    public static final int button_text_contained_secondary = R.color.button_text_contained_secondary;
    public static final int button_text_contained_gray = R.color.button_text_contained_gray;
    public static final int button_text_outlined_gray = R.color.button_text_outlined_gray;
    public static final int button_text_outlined_cyan = R.color.button_text_outlined_cyan;
    public static final int button_text_outlined_magenta = R.color.button_text_outlined_magenta;
}
