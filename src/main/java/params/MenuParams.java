/*
 * Gson target for a Menu API call; menuKind is matched to a MenuPage.Item by constant name and
 * stays null when it is absent or unknown.
 */
package params;

import com.google.gson.annotations.SerializedName;

import menu.MenuPage;

/**
 * Parameters of a Menu API call: {"menuKind": "POINT_CHARGE"}.
 */
public class MenuParams {

    @SerializedName("menuKind")
    private MenuPage.Item menuKind;

    public MenuPage.Item getMenuKind() {
        return menuKind;
    }
}
