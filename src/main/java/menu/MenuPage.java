/*
 * Names the pages a store menu can open; a Menu API call picks one by its constant name, and a
 * MenuHandler shows it.
 */
package menu;

/**
 * The pages a menu opens.
 */
public final class MenuPage {

    private MenuPage() {
    }

    /**
     * One menu item: a store-app screen, an in-app web page or a browser page.
     */
    public enum Item {
        DMM_GAMES_STORE,
        POINT_CHARGE,
        SETTINGS,
        MY_GAME,
        COMMUNITY,
        TERM,
        INQUIRY,
        ANNOUNCEMENT,
        DMM_ACCOUNT_PAGE,
        APPLICATION_UPDATE,
        SUBSCRIPTION_CONTRACT_PAGE,
        GAMES_RANK_PAGE
    }
}
