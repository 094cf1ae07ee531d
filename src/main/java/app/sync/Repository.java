/*
 * Queue contract that receives each stored job key to be run.
 */
package app.sync;

import jobs.JobKey;

/**
 * Takes jobs to run; {@link SyncTask} hands it every stored job key.
 */
public interface Repository {

  void enqueue(JobKey item, int attempt);
}
