/*
 * Copies the update screen's drawable ids into constants: a launcher icon, a banner, and the
 * orange and gray button backgrounds.
 */
package res;

import com.galratix.games.android.R;

/**
 * Drawable ids of the update screen.
 */
public final class ResIds {
    public static final int dmm_games_ic_launcher = R.drawable.dmm_games_ic_launcher;
    public static final int dmmgames_moneys_banner = R.drawable.dmmgames_moneys_banner;
    public static final int dmmgames_button_orange = R.drawable.dmmgames_button_orange;
    public static final int dmmgames_button_gray = R.drawable.dmmgames_button_gray;

    private ResIds() {
    }
}
