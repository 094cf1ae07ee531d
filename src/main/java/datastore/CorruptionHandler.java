/*
 * Suspending hook that turns a CorruptionException into a value of T or throws.
 */
package datastore;

import java.io.IOException;

import kotlin.coroutines.Continuation;

public interface CorruptionHandler<T> {
   Object handleCorruption(CorruptionException exception, Continuation<? super T> continuation) throws IOException;
}
