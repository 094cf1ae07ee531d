/*
 * State that carries a non-null Throwable and always has the same fixed version.
 */
package datastore;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FinalState<T> extends State<T> {
   private final Throwable finalException;

   public FinalState(Throwable finalException) {
      // Integer.MAX_VALUE is the largest int, so this version is at or above any other State's
      // version.
      super(Integer.MAX_VALUE, (DefaultConstructorMarker)null);
      Intrinsics.checkNotNullParameter(finalException, "finalException");
      this.finalException = finalException;
   }

   public final Throwable getFinalException() {
      return this.finalException;
   }
}
