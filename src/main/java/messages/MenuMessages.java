/*
 * Holds the fixed toast texts the store menus show when a page has no handler or when the sandbox
 * blocks updates.
 */
package messages;

/**
 * Toast texts of the store menus.
 */
public final class MenuMessages {

    public static final String NO_HANDLER_MESSAGE = "This page cannot be opened.";

    public static final String SANDBOX_UNAVAILABLE_MESSAGE = "Updates are not available in the sandbox. The store opens instead.";

    private MenuMessages() {
    }
}
