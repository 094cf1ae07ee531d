/*
 * Suspending migration steps over the current data: a yes/no check, a transform that returns new
 * data, and a clean-up call.
 */
package datastore;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface DataMigration<T> {
   Object shouldMigrate(T currentData, Continuation<? super Boolean> continuation);

   Object cleanUp(Continuation<? super Unit> continuation);

   Object migrate(T currentData, Continuation<? super T> continuation);
}
