/*
 * Dependency-injection factory that builds a new SyncEngine on each get call by pulling its nine
 * dependencies from providers. create wraps the providers, while newInstance builds an engine
 * straight from already-resolved values. The argument order in get must match the SyncEngine
 * constructor, which takes two Client values; swapping the two Client providers would still
 * compile but hand each client to the wrong parameter.
 */
package app.sync;

import android.content.Context;

import java.util.concurrent.Executor;

import inject.Provider;

import prefs.Prefs;

import app.provider.JobStore;
import app.provider.Reporter;

import scheduling.Scheduler;

import client.Client;

import di.Factory;

public final class BridgeFactory implements Factory<SyncEngine> {
  /**
   * Providers are only stored here and are queried inside get.
   */
  private final Provider<Context> contextProvider;
  
  private final Provider<Prefs> prefsProvider;
  
  private final Provider<JobStore> storeProvider;
  
  private final Provider<Repository> repositoryProvider;
  
  private final Provider<Executor> executorProvider;
  
  private final Provider<Scheduler> schedulerProvider;
  
  private final Provider<Client> serviceProvider;
  
  /**
   * Second Client provider; it fills the constructor's eighth argument, while serviceProvider
   * fills the seventh.
   */
  private final Provider<Client> networkProvider;
  
  private final Provider<Reporter> reporterProvider;
  
  public BridgeFactory(Provider<Context> contextProvider, Provider<Prefs> prefsProvider, Provider<JobStore> storeProvider, Provider<Repository> repositoryProvider, Provider<Executor> executorProvider, Provider<Scheduler> schedulerProvider, Provider<Client> serviceProvider, Provider<Client> networkProvider, Provider<Reporter> reporterProvider) {
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
    this.storeProvider = storeProvider;
    this.repositoryProvider = repositoryProvider;
    this.executorProvider = executorProvider;
    this.schedulerProvider = schedulerProvider;
    this.serviceProvider = serviceProvider;
    this.networkProvider = networkProvider;
    this.reporterProvider = reporterProvider;
  }
  
  public static BridgeFactory create(Provider<Context> contextProvider, Provider<Prefs> prefsProvider, Provider<JobStore> storeProvider, Provider<Repository> repositoryProvider, Provider<Executor> executorProvider, Provider<Scheduler> schedulerProvider, Provider<Client> serviceProvider, Provider<Client> networkProvider, Provider<Reporter> reporterProvider) {
    return new BridgeFactory(contextProvider, prefsProvider, storeProvider, repositoryProvider, executorProvider, schedulerProvider, serviceProvider, networkProvider, reporterProvider);
  }
  
  /**
   * Static, so callers that already hold concrete dependencies can skip the providers; argument
   * order matches the SyncEngine constructor.
   */
  public static SyncEngine newInstance(Context context, Prefs prefs, JobStore store, Repository repository, Executor executor, Scheduler scheduler, Client service, Client network, Reporter reporter) {
    return new SyncEngine(context, prefs, store, repository, executor, scheduler, service, network, reporter);
  }
  
  @Override
  public SyncEngine get() {
    // Each call queries all nine providers once, in constructor order, and returns a fresh engine.
    return newInstance(contextProvider.get(), prefsProvider.get(), storeProvider.get(), repositoryProvider.get(), executorProvider.get(), schedulerProvider.get(), serviceProvider.get(), networkProvider.get(), reporterProvider.get());
  }
}
