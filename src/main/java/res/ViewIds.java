/*
 * Copies the update fragment's view ids into constants, so its code finds its views through one
 * class.
 */
package res;

import com.galratix.games.android.R;

/**
 * View ids of the update screen (dmmgames_fragment_update).
 */
public final class ViewIds {
    /**
     * Image ids: the game image, the fixed banner, and five flexible banner slots numbered 1 to 5.
     */
    public static final int dmm_games_sdk_update_game_image = R.id.dmm_games_sdk_update_game_image;
    public static final int dmm_games_sdk_update_fixed_banner = R.id.dmm_games_sdk_update_fixed_banner;
    public static final int dmm_games_sdk_flexible_update_banner1 = R.id.dmm_games_sdk_flexible_update_banner1;
    public static final int dmm_games_sdk_flexible_update_banner2 = R.id.dmm_games_sdk_flexible_update_banner2;
    public static final int dmm_games_sdk_flexible_update_banner3 = R.id.dmm_games_sdk_flexible_update_banner3;
    public static final int dmm_games_sdk_flexible_update_banner4 = R.id.dmm_games_sdk_flexible_update_banner4;
    public static final int dmm_games_sdk_flexible_update_banner5 = R.id.dmm_games_sdk_flexible_update_banner5;
    /**
     * Text views for the version name, game name, package name, code and description.
     */
    public static final int dmm_games_sdk_update_version_name = R.id.dmm_games_sdk_update_version_name;
    public static final int dmm_games_sdk_update_game_name = R.id.dmm_games_sdk_update_game_name;
    public static final int dmm_games_sdk_update_package_name = R.id.dmm_games_sdk_update_package_name;
    public static final int dmm_games_sdk_update_code = R.id.dmm_games_sdk_update_code;
    public static final int dmm_games_sdk_update_desctiption = R.id.dmm_games_sdk_update_desctiption;
    /**
     * Two panels come first, then the controls: the download button and its label, the cancel
     * button and the progress bar.
     */
    public static final int dmm_games_sdk_download_panel = R.id.dmm_games_sdk_download_panel;
    public static final int dmm_games_sdk_progress_panel = R.id.dmm_games_sdk_progress_panel;
    public static final int dmm_games_sdk_download_btn = R.id.dmm_games_sdk_download_btn;
    public static final int dmm_games_sdk_download_btn_label = R.id.dmm_games_sdk_download_btn_label;
    public static final int dmm_games_sdk_cancel_btn = R.id.dmm_games_sdk_cancel_btn;
    public static final int dmm_games_sdk_progress_bar = R.id.dmm_games_sdk_progress_bar;

    private ViewIds() {
    }
}
