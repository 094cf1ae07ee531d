/*
 * Plain layout state for one widget, kept mostly in public fields and two-slot arrays indexed by
 * orientation, where 0 is horizontal and 1 is vertical. Each widget owns one anchor per side and
 * one AxisPart per axis, all created with the widget. The parent is fixed at construction, and
 * ChainBuilder fills the chain links from outside.
 */
package constraint;

import app.widget.AxisPart;

/**
 * A widget to lay out: its anchors, sizes and match-constraint settings per orientation (0
 * horizontal, 1 vertical), the chain links ChainBuilder sets, and one resolution part per axis.
 */
public class ConstraintWidget {

    public enum DimensionBehaviour {
        FIXED, MATCH_CONSTRAINT
    }

    /** Anchors by side: 0 left, 1 right, 2 top, 3 bottom, 4 baseline. */
    public final ConnectionAnchor[] anchors = new ConnectionAnchor[5];
    /** Next widget of the chain and next match-constraint widget of the chain (ChainBuilder sets them). */
    public final ConstraintWidget[] nextChainWidget = new ConstraintWidget[2];
    public final ConstraintWidget[] nextMatchConstraintWidget = new ConstraintWidget[2];
    /**
     * Both axes start as FIXED until set to MATCH_CONSTRAINT.
     */
    public final DimensionBehaviour[] dimensionBehaviours = {DimensionBehaviour.FIXED, DimensionBehaviour.FIXED};
    /** Match-constraint mode: 0 spread, 1 wrap, 2 percent, 3 ratio. */
    public final int[] matchMode = new int[2];
    /** Chain weight; negative when none is given. */
    public final float[] weight = {-1, -1};
    /** Match-constraint mode as given for the width and height; other than 0 the chain is not all fixed. */
    public int matchModeWidth, matchModeHeight;
    /** Match-constraint min and max of the width and height; 0 when none. */
    public int matchMinWidth, matchMaxWidth, matchMinHeight, matchMaxHeight;
    public int width, height;
    /** 8 when gone. */
    public int visibility;
    public int minWidth, maxWidth, minHeight, maxHeight;
    public float horizontalBias = 0.5f, verticalBias = 0.5f;
    /** Width over height; 0 when none. */
    public float dimensionRatio;
    /**
     * Both parts are built during field initialization, before the constructor fills anchors, so
     * every anchor slot is still null while AxisPart's constructor runs.
     */
    public final AxisPart horizontal = new AxisPart(this, 0);
    public final AxisPart vertical = new AxisPart(this, 1);
    private final ConstraintWidget parent;

    public ConstraintWidget(ConstraintWidget parent) {
        this.parent = parent;
        // One anchor per Type in ordinal order, so LEFT lands at 0 and BASELINE at 4, matching the
        // index scheme of anchors.
        for (ConnectionAnchor.Type type : ConnectionAnchor.Type.values()) {
            anchors[type.ordinal()] = new ConnectionAnchor(this, type);
        }
    }

    public ConstraintWidget getParent() {
        return parent;
    }

    public int getVisibility() {
        return visibility;
    }

    /**
     * Orientation indexes the array directly; any value other than 0 or 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public DimensionBehaviour getDimensionBehaviour(int orientation) {
        return dimensionBehaviours[orientation];
    }

    public int getLength(int orientation) {
        // Only 0 gives the width; 1, or any other value, gives the height.
        return orientation == 0 ? width : height;
    }

    public float getDimensionRatio() {
        return dimensionRatio;
    }

    public float getHorizontalBias() {
        return horizontalBias;
    }

    public float getVerticalBias() {
        return verticalBias;
    }
}
