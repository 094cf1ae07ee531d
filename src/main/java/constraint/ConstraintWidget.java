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
    public final ConnectionAnchor[] J = new ConnectionAnchor[5];
    /** Next widget of the chain and next match-constraint widget of the chain (ChainBuilder sets them). */
    public final ConstraintWidget[] s0 = new ConstraintWidget[2];
    public final ConstraintWidget[] r0 = new ConstraintWidget[2];
    public final DimensionBehaviour[] M = {DimensionBehaviour.FIXED, DimensionBehaviour.FIXED};
    /** Match-constraint mode: 0 spread, 1 wrap, 2 percent, 3 ratio. */
    public final int[] n = new int[2];
    /** Chain weight; negative when none is given. */
    public final float[] q0 = {-1, -1};
    /** Match-constraint mode as given for the width (l) and height (m); other than 0 the chain is not all fixed. */
    public int l, m;
    /** Match-constraint min and max of the width (o, p) and height (r_3, s_4); 0 when none. */
    public int o, p, r_3, s_4;
    public int width, height;
    /** 8 when gone. */
    public int visibility;
    public int minWidth, maxWidth, minHeight, maxHeight;
    public float horizontalBias = 0.5f, verticalBias = 0.5f;
    /** Width over height; 0 when none. */
    public float dimensionRatio;
    public final AxisPart horizontal = new AxisPart(this, 0);
    public final AxisPart vertical = new AxisPart(this, 1);
    private final ConstraintWidget parent;

    public ConstraintWidget(ConstraintWidget parent) {
        this.parent = parent;
        for (ConnectionAnchor.Type type : ConnectionAnchor.Type.values()) {
            J[type.ordinal()] = new ConnectionAnchor(this, type);
        }
    }

    public ConstraintWidget getParent() {
        return parent;
    }

    public int M() {
        return visibility;
    }

    public DimensionBehaviour q(int orientation) {
        return M[orientation];
    }

    public int y(int orientation) {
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
