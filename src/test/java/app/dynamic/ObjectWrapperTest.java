/*
 * Checks the binder conversion of ObjectWrapper.Stub. asInterface returns a local stub as itself,
 * wraps any other binder in an ObjectWrapperProxy that hands back that same binder, and maps null
 * to null.
 */
package app.dynamic;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectWrapperTest {

    @Test
    public void localWrapperComesBackItselfAndOtherBindersAreProxied() {
        ObjectWrapper.Stub local = new ObjectWrapper.Stub() {};
        assertSame(local, ObjectWrapper.Stub.asInterface(local));
        assertSame(local, local.asBinder());

        // A plain Binder carries no attached local interface, so asInterface has to wrap it in a
        // proxy.
        IBinder remote = new Binder();
        ObjectWrapper proxy = ObjectWrapper.Stub.asInterface(remote);
        assertTrue(proxy instanceof ObjectWrapperProxy);
        assertSame(remote, proxy.asBinder());
        assertNull(ObjectWrapper.Stub.asInterface(null));
    }
}
