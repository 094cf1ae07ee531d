/*
 * Extends DataStoreBase with one suspending call that produces the stored value of T.
 */
package datastore;

import kotlin.coroutines.Continuation;

public interface DataReader<T> extends DataStoreBase {
   Object readData(Continuation<? super T> continuation);
}
