/*
 * Copies the update screen's string resource ids into constants: the error header, the OK and
 * retry labels, the fixed banner's click URL, image URL and version name, the download labels and
 * the version line.
 */
package res;

import com.galratix.games.android.R;

/**
 * String ids of the update screen.
 */
public final class StringIds {
    public static final int dmm_games_sdk_error_header = R.string.dmm_games_sdk_error_header;
    public static final int dmm_games_sdk_button_ok = R.string.dmm_games_sdk_button_ok;
    public static final int dmm_games_sdk_button_retry = R.string.dmm_games_sdk_button_retry;
    /** One %s: the app id. */
    public static final int dmm_games_update_fixed_banner_click_url_production =
            R.string.dmm_games_update_fixed_banner_click_url_production;
    /**
     * Each fixed-banner string comes in a production and a sandbox variant, so a caller has to
     * pick the member of the pair that matches its environment.
     */
    public static final int dmm_games_update_fixed_banner_click_url_sandbox =
            R.string.dmm_games_update_fixed_banner_click_url_sandbox;
    public static final int dmm_games_update_fixed_banner_image_url_production =
            R.string.dmm_games_update_fixed_banner_image_url_production;
    public static final int dmm_games_update_fixed_banner_image_url_sandbox =
            R.string.dmm_games_update_fixed_banner_image_url_sandbox;
    public static final int dmm_games_update_fixed_banner_version_name_production =
            R.string.dmm_games_update_fixed_banner_version_name_production;
    public static final int dmm_games_update_fixed_banner_version_name_sandbox =
            R.string.dmm_games_update_fixed_banner_version_name_sandbox;
    /**
     * These are the labels for the download button; the second is named for its disabled state.
     */
    public static final int dmm_games_sdk_update_label_download = R.string.dmm_games_sdk_update_label_download;
    public static final int dmm_games_sdk_update_label_download_disable =
            R.string.dmm_games_sdk_update_label_download_disable;
    /** One %s: the version name. */
    public static final int dmm_games_update_version_code = R.string.dmm_games_update_version_code;

    private StringIds() {
    }
}
