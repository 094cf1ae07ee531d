/*
 * Enqueues every job key from the job store into the repository, the work being handed first to
 * the executor and from there to the scheduler.
 */
package app.sync;

import java.util.concurrent.Executor;

import app.provider.JobStore;

import scheduling.Scheduler;

import jobs.JobKey;

public class SyncTask {

	private final Executor executor;

	private final JobStore dataSource;

	private final Repository repository;

	private final Scheduler scheduler;

	SyncTask(Executor executor, JobStore dataSource, Repository repository, Scheduler scheduler) {
		this.executor = executor;
		this.dataSource = dataSource;
		this.repository = repository;
		this.scheduler = scheduler;
	}

	/**
	 * Passes 1 as the second enqueue argument for each key; returns null only to fit the
	 * value-returning method reference given to the scheduler.
	 */
	private Object syncItems() {
		for (JobKey item : dataSource.listAll()) {
			repository.enqueue(item, 1);
		}
		return null;
	}

	private void scheduleSync() {
		scheduler.run(this::syncItems);
	}

	/**
	 * Only hands scheduleSync to the executor; the store is read when the scheduled work runs.
	 */
	public void start() {
		executor.execute(this::scheduleSync);
	}
}
