/*
 * Links five widgets into a horizontal chain, one of them gone and one match-constraint, and
 * checks what ChainBuilder gathers by walking it from the head: the end widgets, the visible
 * count, sizes, spacing, weight, the match-constraint list and the next-widget links.
 */
package constraint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChainBuilderTest {

    private static ConstraintWidget widget(int width) {
        ConstraintWidget w = new ConstraintWidget(null);
        w.width = width;
        w.anchors[0].margin = 2;
        w.anchors[1].margin = 2;
        return w;
    }

    private static void chain(ConstraintWidget left, ConstraintWidget right) {
        left.anchors[1].target = right.anchors[0];
        right.anchors[0].target = left.anchors[1];
    }

    @Test
    public void walksChainForHeadTailWeightsAndSizes() {
        ConstraintWidget a = widget(10), gone = widget(50), match = widget(0), c = widget(30), outside = widget(5);
        gone.visibility = 8;
        match.dimensionBehaviours[0] = ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
        match.weight[0] = 2;
        chain(a, gone);
        chain(gone, match);
        chain(match, c);
        c.anchors[1].target = outside.anchors[0]; // one-way: ends the chain at c

        ChainBuilder chain = new ChainBuilder(a, 0, false);
        // Building twice while still expecting single-counted totals checks that a second build
        // does not add onto the first.
        chain.build();
        chain.build();

        assertSame(a, chain.head);
        assertSame(c, chain.tail);
        assertSame(c, chain.lastWidget);
        assertEquals(3, chain.widgetCount);
        // Traced: the visible widths 10, 0 and 30, plus the 12 expected as totalSpacing (three
        // visible widgets with a margin of 2 on each side), less 4; gone's width of 50 is not
        // counted.
        assertEquals(10 + 30 + 12 - 4, chain.totalSize);
        assertEquals(12, chain.totalSpacing);
        assertEquals(2f, chain.totalWeight, 0f);
        assertEquals(Arrays.asList(match), chain.matchList);
        assertSame(match, chain.firstMatch);
        assertSame(gone, a.nextChainWidget[0]);
        assertSame(match, gone.nextChainWidget[0]);
        assertTrue(chain.allFixed);
    }
}
