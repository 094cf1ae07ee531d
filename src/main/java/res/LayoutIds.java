/*
 * Copies the update screen's layout resource ids into constants: the fixed-update activity in a
 * default and a sandbox variant, and the update fragment.
 */
package res;

import com.galratix.games.android.R;

/**
 * Layout ids of the update screen.
 */
public final class LayoutIds {
    public static final int dmmgames_activity_fixed_update = R.layout.dmmgames_activity_fixed_update;
    public static final int dmmgames_activity_fixed_update_sandbox = R.layout.dmmgames_activity_fixed_update_sandbox;
    public static final int dmmgames_fragment_update = R.layout.dmmgames_fragment_update;

    private LayoutIds() {
    }
}
