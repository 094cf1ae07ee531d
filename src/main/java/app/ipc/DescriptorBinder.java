/*
 * Base for binder services used within one process: each subclass passes its descriptor, and
 * asBinder returns the object itself.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * A local binder registered under its interface descriptor, so that
 * {@code queryLocalInterface(descriptor)} hands the object itself back within the same process.
 */
public abstract class DescriptorBinder extends Binder implements IInterface {

    protected DescriptorBinder(String descriptor) {
        // Attaching in the constructor registers every subclass before any client can query it.
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
