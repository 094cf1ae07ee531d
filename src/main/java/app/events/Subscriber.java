/*
 * Callback contract; onEvent receives the wrapped event, whose payload is of type T or a subtype
 * of it.
 */
package app.events;

/**
 * Receives the events of a type it was subscribed for (see {@link EventBus#subscribe}); a subscriber
 * of a supertype also takes events of its subtypes.
 */
public interface Subscriber<T> {
  void onEvent(Event<? extends T> event);
}
