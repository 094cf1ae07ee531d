/*
 * State that pairs a non-null Throwable with a version chosen by the caller, unlike FinalState's
 * fixed version.
 */
package datastore;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ReadException<T> extends State<T> {
   private final Throwable readException;

   public ReadException(Throwable readException, int version) {
      super(version, (DefaultConstructorMarker)null);
      Intrinsics.checkNotNullParameter(readException, "readException");
      this.readException = readException;
   }

   public final Throwable getReadException() {
      return this.readException;
   }
}
