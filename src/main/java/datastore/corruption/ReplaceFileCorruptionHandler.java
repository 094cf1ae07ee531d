package datastore.corruption;

import kotlin.coroutines.Continuation;

import datastore.CorruptionException;
import datastore.CorruptionHandler;

import kotlin.jvm.functions.Function1;

import java.io.IOException;

/**
 * A corruption handler that returns the new data produced from the corruption exception.
 *
 * @param <T> The type handled by the DataStore.
 */
public final class ReplaceFileCorruptionHandler<T> implements CorruptionHandler<T> {

    private final Function1<? super CorruptionException, ? extends T> newDataProducer;

    /**
     * @param produceNewData Function that is the source of the new data.
     */
    public ReplaceFileCorruptionHandler(Function1<? super CorruptionException, ? extends T> produceNewData) {
        this.newDataProducer = produceNewData;
    }

    @Override
    public Object handleCorruption(CorruptionException ex, Continuation<? super T> continuation) throws IOException {
        // Returns the produced value directly and never suspends, so the continuation is unused;
        // anything the producer throws propagates to the caller.
        return this.newDataProducer.invoke(ex);
    }
}
