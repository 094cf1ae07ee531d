/*
 * Contract for opening a menu page from an Activity and for reporting a version name.
 */
package navigation;

import android.app.Activity;

import menu.MenuPage;

/**
 * Opens a menu page for a Menu API call (menu.MenuRequestHandler).
 */
public interface MenuHandler {

    void show(Activity activity, MenuPage.Item menuKind);

    String getVersionName();
}
