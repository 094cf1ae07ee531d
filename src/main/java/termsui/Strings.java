/*
 * String resource ids of the agree button's two labels, copied from the library's R.
 */
package termsui;

import com.galratix.games.android.R;

/**
 * Labels of the agree button: next page, or last page.
 */
public final class Strings {
    public static final int button_agree_next = R.string.button_agree_next;
    public static final int button_agree_finish = R.string.button_agree_finish;
}
