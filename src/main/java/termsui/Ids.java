/*
 * Resource ids of the views the terms dialog looks up in its layout: the scrolling area, the three
 * text parts and the agree button.
 */
package termsui;

import com.galratix.games.android.R;

/**
 * View IDs looked up in the terms re-agreement dialog layout.
 */
public final class Ids {
    public static final int scroll_view = R.id.scroll_view;
    public static final int header_text = R.id.header_text;
    public static final int body_text = R.id.body_text;
    public static final int footer_text = R.id.footer_text;
    public static final int agree_button = R.id.agree_button;
}
