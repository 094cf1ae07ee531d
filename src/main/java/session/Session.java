package session;

/**
 * The login session the SDK keeps for the game (set after the provider login).
 */
public interface Session {
    /** The store pages a menu can open. */
    enum MenuType {
        ANNOUNCEMENT,
        MY_GAME
    }
}
