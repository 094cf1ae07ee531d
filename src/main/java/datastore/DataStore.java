/*
 * Public store contract: a Flow of the data, plus a suspending update that takes a transform from
 * T to T and produces a T.
 */
package datastore;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.Flow;

public interface DataStore<T> {
   Flow<T> getData();

   Object updateData(Function2<? super T, ? super Continuation<? super T>, ? extends Object> transform, Continuation<? super T> continuation);
}
