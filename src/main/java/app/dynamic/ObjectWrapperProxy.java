/*
 * Wraps a binder received from another process so it can be passed wherever an ObjectWrapper is
 * expected.
 */
package app.dynamic;

import android.os.IBinder;

/**
 * An {@link ObjectWrapper} over a binder of another process; it hands that binder back.
 */
public class ObjectWrapperProxy implements ObjectWrapper {

    private final IBinder remote;

    public ObjectWrapperProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
