/*
 * Storage contract extending DataStoreBase. It exposes its StorageConnection and two suspending
 * block runners: lockAndRead passes its block a DataReader and a Boolean and yields the block's R,
 * while updateLocked passes its block a DataWriter.
 */
package datastore;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public interface ProcessDataStore<T> extends DataStoreBase {
   StorageConnection getStorageConnection();

   <R> Object lockAndRead(Function3<? super DataReader<T>, ? super Boolean, ? super Continuation<? super R>, ? extends Object> block, Continuation<? super R> continuation);

   Object updateLocked(Function2<? super DataWriter<T>, ? super Continuation<? super Unit>, ? extends Object> block, Continuation<? super Unit> continuation);
}
