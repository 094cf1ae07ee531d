/*
 * Logger sends a constant's name() as the event kind, so renaming a constant changes the logged
 * text.
 */
package logging;

/**
 * What the user did; sent as the kind of a usage-log event.
 */
public enum LogEvent {
    LOGIN_START,
    REGISTER_PROFILE,
    LOGOUT,
    MENU,
    OPTIONAL_UPDATE_PAGE,
    OPTIONAL_UPDATE_FIXED_BANNER_CLICK,
    OPTIONAL_UPDATE_FLEXIBLE_BANNER_CLICK
}
