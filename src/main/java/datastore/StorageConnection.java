/*
 * Connection contract with a Flow of Unit invalidation signals, suspending reads of two int
 * values, and two block runners. withLock's block takes only a continuation, while withTryLock's
 * block also receives a Boolean.
 */
package datastore;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.Flow;

public interface StorageConnection {
   Flow<Unit> getInvalidations();

   Object readVersion(Continuation<? super Integer> continuation);

   Object readCounter(Continuation<? super Integer> continuation);

   <T> Object withLock(Function1<? super Continuation<? super T>, ? extends Object> block, Continuation<? super T> continuation);

   <T> Object withTryLock(Function2<? super Boolean, ? super Continuation<? super T>, ? extends Object> block, Continuation<? super T> continuation);
}
