/*
 * An IOException with a required message and an optional cause; the second constructor uses the
 * Kotlin default-argument calling form and forwards to the first.
 */
package datastore;

import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CorruptionException extends IOException {
   public CorruptionException(String message, Throwable cause) {
      super(message, cause);
      // A null message fails here, after the superclass has already been built.
      Intrinsics.checkNotNullParameter(message, "message");
   }

   // Default-argument constructor: bit 2 of the mask means the cause was omitted.
   public CorruptionException(String message, Throwable cause, int mask, DefaultConstructorMarker marker) {
      this(message, (mask & 2) != 0 ? null : cause);
   }
}
