/*
 * Static hooks for four log levels, which the rest of the package calls for its messages.
 */
package app.analytics;

public class Logger {

    public static void logDebug(String s) {
    }

    public static void logInfo(String s) {
    }

    public static void logError(String s) {
    }

    public static void logWarning(String message) {
    }
}
