/*
 * Rethrows the corruption exception unchanged, so the error reaches the caller of handleCorruption
 * instead of being turned into replacement data.
 */
package datastore.corruption;

import kotlin.coroutines.Continuation;

import datastore.CorruptionException;
import datastore.CorruptionHandler;

/** Corruption handler that does not catch the exception. */
public final class ThrowingCorruptionHandler<T> implements CorruptionHandler<T> {
    @Override
    public Object handleCorruption(CorruptionException ex, Continuation<? super T> continuation) throws CorruptionException {
        throw ex;
    }
}
