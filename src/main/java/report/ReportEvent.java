/*
 * Declares a reporter entry type with its nested Level enum.
 */
package report;

/**
 * An entry a reporter keeps, with its level.
 */
public final class ReportEvent {

    public enum Level {
    }
}
