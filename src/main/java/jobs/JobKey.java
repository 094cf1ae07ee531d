package jobs;

/**
 * Names a kind of job: the key under which a job store keeps records and the item a sync enqueues.
 */
public final class JobKey {
}
