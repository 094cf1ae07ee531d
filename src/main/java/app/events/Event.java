/*
 * Immutable pairing of a payload with its Class token; the constructor rejects a null in either
 * argument by throwing NullPointerException.
 */
package app.events;

import androidx.annotation.NonNull;

import java.util.Objects;

public class Event<T> {
  private final Class<T> type;
  private final T payload;

  public Event(@NonNull Class<T> type, @NonNull T payload) {
    this.type = Objects.requireNonNull(type);
    this.payload = Objects.requireNonNull(payload);
  }

  @NonNull
  public T getPayload() {
    return payload;
  }

  @NonNull
  public Class<T> getType() {
    return type;
  }

  @Override
  public String toString() {
    return String.format("Event{type: %s, payload: %s}", type, payload);
  }
}
