/*
 * Bundles the collaborators of a sync run in final fields that the constructor sets once. The
 * class has no methods, so it only carries these references for the code that uses them.
 */
package app.sync;

import android.content.Context;

import java.util.concurrent.Executor;

import app.provider.JobStore;
import app.provider.Reporter;
import client.Client;
import prefs.Prefs;
import scheduling.Scheduler;

/**
 * Holds what a sync needs, as {@link BridgeFactory} wires it; the two clients come in the order of
 * the constructor.
 */
public class SyncEngine {
  private final Context context;
  private final Prefs prefs;
  private final JobStore store;
  private final Repository repository;
  private final Executor executor;
  private final Scheduler scheduler;
  private final Client service;
  private final Client network;
  private final Reporter reporter;

  /**
   * Both Client parameters share one type, so the compiler cannot catch them being swapped;
   * service must come before network.
   */
  public SyncEngine(Context context, Prefs prefs, JobStore store, Repository repository, Executor executor, Scheduler scheduler, Client service, Client network, Reporter reporter) {
    this.context = context;
    this.prefs = prefs;
    this.store = store;
    this.repository = repository;
    this.executor = executor;
    this.scheduler = scheduler;
    this.service = service;
    this.network = network;
    this.reporter = reporter;
  }
}
