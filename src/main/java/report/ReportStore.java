package report;

/**
 * Where a reporter keeps its events until they are flushed.
 */
public interface ReportStore {
}
