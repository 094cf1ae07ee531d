/*
 * Checks the providers. ContextNameProvider yields the supplied context's package name,
 * ConfigProvider's instance and static accessor return one shared config object, and
 * ProcessNameProvider yields a non-null name.
 */
package app.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.ContextWrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    @Test
    public void providersHandOutConfigAndNamesAndRejectNull() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getPackageName(), ContextNameProvider.create(() -> context).get());
        assertSame(ConfigProvider.getInstance().get(), ConfigProvider.provideConfig());
        assertNotNull(ProcessNameProvider.getInstance().get());

        // A context whose package name is null makes the name provider throw NullPointerException
        // from get instead of returning null.
        Context nameless = new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return null;
            }
        };
        assertThrows(NullPointerException.class, () -> ContextNameProvider.create(() -> nameless).get());
    }
}
