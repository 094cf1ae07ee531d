/*
 * Checks horizontal resolution of constraint widgets. Each widget's horizontal part waits until
 * the anchors it targets have values, then derives its own start, end and size once its parent
 * resolves.
 */
package app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import constraint.ConstraintWidget;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AxisPartTest {

    /**
     * In the expected values below, sides 0 and 1 act as start and end; the margin is added from
     * the target anchor.
     */
    private static void connect(ConstraintWidget w, int side, ConstraintWidget to, int toSide, int margin) {
        w.anchors[side].target = to.anchors[toSide];
        w.anchors[side].margin = margin;
    }

    @Test
    public void resolvesWidthAndPositionFromAnchors() {
        ConstraintWidget parent = new ConstraintWidget(null);
        parent.width = 200;
        ConstraintWidget centred = new ConstraintWidget(parent);
        centred.width = 100;
        // centred is tied to both parent edges, so the 100 free pixels (200 - 100) are split by
        // bias 0.3, giving start 30 and end 130.
        centred.horizontalBias = 0.3f;
        connect(centred, 0, parent, 0, 0);
        connect(centred, 1, parent, 1, 0);
        ConstraintWidget follower = new ConstraintWidget(parent);
        follower.width = 20;
        // follower starts 5 after centred's start, at 30 + 5 = 35, and ends at 35 + 20 = 55.
        connect(follower, 0, centred, 0, 5);
        ConstraintWidget match = new ConstraintWidget(parent);
        match.dimensionBehaviours[0] = ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
        match.minWidth = 50;
        match.maxWidth = 100;
        connect(match, 0, centred, 1, 40);
        connect(match, 1, parent, 1, 0);

        // Updating the children first resolves nothing, because every chain leads back to the
        // unresolved parent. The parent's own update then resolves all of them.
        for (ConstraintWidget w : new ConstraintWidget[] {follower, match, centred}) {
            w.horizontal.onTargetUpdated(null);
        }
        assertFalse(centred.horizontal.isResolved());
        parent.horizontal.onTargetUpdated(null);

        assertEquals(30, centred.horizontal.startAnchor.value);
        assertEquals(130, centred.horizontal.endAnchor.value);
        assertEquals(35, follower.horizontal.startAnchor.value);
        assertEquals(55, follower.horizontal.endAnchor.value);
        // 30 between the anchors, raised to the minimum and centred over the gap
        assertEquals(50, match.horizontal.getResolvedSize());
        // The gap runs from 130 + 40 = 170 to 200; a widget 50 wide centred over it starts at 185
        // - 25 = 160.
        assertEquals(160, match.horizontal.startAnchor.value);
        assertTrue(match.horizontal.isResolved());
    }
}
