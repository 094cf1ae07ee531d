/*
 * Dependency-injection factory producing a new SyncTask on each get call from four providers.
 * create builds the factory from providers, and newInstance constructs a task directly from
 * resolved values; it can reach SyncTask's package-private constructor because both classes share
 * the app.sync package.
 */
package app.sync;

import java.util.concurrent.Executor;

import inject.Provider;

import app.provider.JobStore;

import scheduling.Scheduler;

import di.Factory;

public final class SyncTaskFactory implements Factory<SyncTask> {
  private final Provider<Executor> executorProvider;
  
  private final Provider<JobStore> dataSourceProvider;
  
  private final Provider<Repository> repositoryProvider;
  
  private final Provider<Scheduler> schedulerProvider;
  
  /**
   * Only stores the providers; none is queried until get.
   */
  public SyncTaskFactory(Provider<Executor> executorProvider, Provider<JobStore> dataSourceProvider, Provider<Repository> repositoryProvider, Provider<Scheduler> schedulerProvider) {
    this.executorProvider = executorProvider;
    this.dataSourceProvider = dataSourceProvider;
    this.repositoryProvider = repositoryProvider;
    this.schedulerProvider = schedulerProvider;
  }
  
  public static SyncTaskFactory create(Provider<Executor> executorProvider, Provider<JobStore> dataSourceProvider, Provider<Repository> repositoryProvider, Provider<Scheduler> schedulerProvider) {
    return new SyncTaskFactory(executorProvider, dataSourceProvider, repositoryProvider, schedulerProvider);
  }
  
  public static SyncTask newInstance(Executor executor, JobStore dataSource, Repository repository, Scheduler scheduler) {
    return new SyncTask(executor, dataSource, repository, scheduler);
  }
  
  @Override
  public SyncTask get() {
    // Queries each provider once per call, in the constructor's order: executor, job store,
    // repository, scheduler.
    return newInstance(executorProvider.get(), dataSourceProvider.get(), repositoryProvider.get(), schedulerProvider.get());
  }
}
