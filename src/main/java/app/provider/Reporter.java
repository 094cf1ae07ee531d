/*
 * Contract for recording leveled messages at a caller-supplied time, backed by a ReportStore.
 */
package app.provider;

import report.ReportEvent;
import report.ReportStore;

public interface Reporter {

    void report(long nowMillis, ReportEvent.Level level, String message);

    ReportStore getStore();

    void flush();
}
