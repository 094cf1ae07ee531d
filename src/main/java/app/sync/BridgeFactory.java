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

/**
 * Builds a new SyncEngine on every get(). Each provider is resolved at that call, not when the
 * factory is constructed.
 */
public final class BridgeFactory implements Factory<SyncEngine> {
  private final Provider<Context> contextProvider;
  
  private final Provider<Prefs> prefsProvider;
  
  private final Provider<JobStore> clockProvider;
  
  private final Provider<Repository> dataProvider;
  
  private final Provider<Executor> executorProvider;
  
  private final Provider<Scheduler> storeProvider;
  
  private final Provider<Client> serviceProvider;
  
  /**
   * serviceProvider and networkProvider share the Client type, so the compiler cannot catch them
   * being swapped. Their order must stay matched to SyncEngine's constructor.
   */
  private final Provider<Client> networkProvider;
  
  private final Provider<Reporter> cacheProvider;
  
  public BridgeFactory(Provider<Context> contextProvider, Provider<Prefs> prefsProvider, Provider<JobStore> clockProvider, Provider<Repository> dataProvider, Provider<Executor> executorProvider, Provider<Scheduler> storeProvider, Provider<Client> serviceProvider, Provider<Client> networkProvider, Provider<Reporter> cacheProvider) {
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
    this.clockProvider = clockProvider;
    this.dataProvider = dataProvider;
    this.executorProvider = executorProvider;
    this.storeProvider = storeProvider;
    this.serviceProvider = serviceProvider;
    this.networkProvider = networkProvider;
    this.cacheProvider = cacheProvider;
  }
  
  public static BridgeFactory create(Provider<Context> contextProvider, Provider<Prefs> prefsProvider, Provider<JobStore> clockProvider, Provider<Repository> dataProvider, Provider<Executor> executorProvider, Provider<Scheduler> storeProvider, Provider<Client> serviceProvider, Provider<Client> networkProvider, Provider<Reporter> cacheProvider) {
    return new BridgeFactory(contextProvider, prefsProvider, clockProvider, dataProvider, executorProvider, storeProvider, serviceProvider, networkProvider, cacheProvider);
  }
  
  /**
   * Skips the providers. Arguments pass straight through, in the same order as SyncEngine's
   * constructor.
   */
  public static SyncEngine newInstance(Context context, Prefs prefs, JobStore clock, Repository data, Executor executor, Scheduler store, Client service, Client network, Reporter cache) {
    return new SyncEngine(context, prefs, clock, data, executor, store, service, network, cache);
  }
  
  @Override
  public SyncEngine get() {
    // Every provider is resolved on each call, so a non-singleton provider yields new dependencies
    // per engine.
    return newInstance(contextProvider.get(), prefsProvider.get(), clockProvider.get(), dataProvider.get(), executorProvider.get(), storeProvider.get(), serviceProvider.get(), networkProvider.get(), cacheProvider.get());
  }
}
