/*
 * Checks that fixed resource id fields resolve to real resources of the expected type in the test
 * application's resources.
 */
package app.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resources2.DialogIds;
import app.resources2.MessageIds;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void eachFixedIdNamesAResourceOfItsType() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertNotNull(res.getDrawable(ResourceIds.resourceId, null));
        for (int id : new int[] {MessageIds.firstMessageId, MessageIds.secondMessageId, MessageIds.thirdMessageId}) {
            // getDimensionPixelSize throws Resources.NotFoundException for an id with no resource,
            // so this call alone proves that each id resolves.
            res.getDimensionPixelSize(id);
            assertEquals("dimen", res.getResourceTypeName(id));
        }
        assertEquals("attr", res.getResourceTypeName(DialogIds.dialogId));
        // Fully qualified because app.resources3 has a class with the same simple name as this
        // package's ResourceIds.
        assertEquals("style", res.getResourceTypeName(app.resources3.ResourceIds.resId));
    }
}
