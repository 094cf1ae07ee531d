package session;

/**
 * The login session the SDK keeps for the game (set after the provider login).
 */
public interface Session {
}
