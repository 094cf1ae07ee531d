/*
 * Adds a suspending write of a whole value on top of the reads from DataReader.
 */
package datastore;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface DataWriter<T> extends DataReader<T> {
   Object writeData(T data, Continuation<? super Unit> continuation);
}
