/*
 * Binder interface tagged with a fixed descriptor string. Stub.asInterface returns the local
 * object when the binder lives in the same process, and otherwise wraps the remote binder in an
 * ObjectWrapperProxy.
 */
package app.dynamic;

import android.os.IBinder;
import android.os.IInterface;

import app.ipc.DescriptorBinder;

public interface ObjectWrapper extends IInterface {
    /* =======================================================================
     * ========================= @STUB IMPLEMENTATION ========================
     * ======================================================================= */
    public static abstract class Stub extends DescriptorBinder implements ObjectWrapper {

        public Stub() {
            // This descriptor must match the one passed to queryLocalInterface below, or local
            // lookups fail.
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        public static ObjectWrapper asInterface(IBinder binder) {
            // A null binder gives null rather than a proxy.
            if(binder == null) {
                return null;
            }

            IInterface iface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");

            if(iface instanceof ObjectWrapper) {
                return (ObjectWrapper) iface;
            } else {
                return new ObjectWrapperProxy(binder);
            }
        }
    }
}
