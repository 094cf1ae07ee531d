/*
 * Abstract base for states holding one immutable int version; subclasses must use the public
 * marker constructor because the plain one is private.
 */
package datastore;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class State<T> {
   private final int version;

   private State(int version) {
      this.version = version;
   }

   public final int getVersion() {
      return this.version;
   }

   public State(int version, DefaultConstructorMarker marker) {
      this(version);
   }
}
