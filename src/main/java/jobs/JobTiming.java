package jobs;

/**
 * When a job is due, given with each record a job store creates.
 */
public final class JobTiming {
}
