/*
 * Contract for registering a Subscriber for a type together with an Executor.
 */
package app.events;

import java.util.concurrent.Executor;

public interface EventBus {
  <T> void subscribe(Class<T> type, Executor queue, Subscriber<? super T> subscriber);
}
