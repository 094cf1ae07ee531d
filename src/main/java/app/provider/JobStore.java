/*
 * Contract for persisting job records keyed by JobKey, with per-key last-run timestamps; being
 * Closeable, it should be closed when done.
 */
package app.provider;

import java.io.Closeable;

import jobs.JobKey;
import jobs.JobTiming;

public interface JobStore extends Closeable {

    int count();

    boolean exists(JobKey jobId);

    void saveAll(Iterable<JobRecord> jobs);

    void deleteAll(Iterable<JobRecord> jobs);

    void setLastRun(JobKey jobId, long timestamp);

    long getLastRun(JobKey jobId);

    Iterable<JobRecord> listFor(JobKey job);

    Iterable<JobKey> listAll();

    JobRecord create(JobKey job, JobTiming nextTime);
}
