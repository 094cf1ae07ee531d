/*
 * Resolves one axis of a constraint widget by turning the widget's anchor connections into
 * ResolutionAnchor links. The anchors of an axis sit at indices orientation*2 and orientation*2+1:
 * 0 and 1 horizontally, 2 and 3 vertically. The part links itself on its first notification, and
 * each later notification may complete a centred position.
 */
package app.widget;

import constraint.ConnectionAnchor;
import constraint.ConstraintWidget;

/**
 * The horizontal (orientation 0) or vertical part of a widget. The first onTargetUpdated reads the
 * widget and links the part to the targets of the widget's anchors on its axis; from then on it
 * resolves as they do. Connected on both sides it is centred by bias, on one side it follows that
 * side, unconnected it starts at offset. Every part of a layout is started once, in any order.
 */
public class AxisPart extends ConstraintWidgetPart {
    /** Target of BASELINE connections; it stays unresolved, a widget here has no baseline distance. */
    public final ResolutionAnchor baseline = new ResolutionAnchor(this);
    /**
     * 0 selects the horizontal branch in update; any other value takes the vertical one.
     */
    private final int orientation;
    private boolean linked;

    public AxisPart(ConstraintWidget widget, int orientation) {
        super(widget);
        this.orientation = orientation;
    }

    @Override
    public void onTargetUpdated(ConstraintTarget t) {
        if (!linked) {
            linked = true;
            update();
        }
        // Only a part connected on both sides is centred again on each notification; parts aligned
        // to the start or end resolve through their anchors.
        if (alignment == Alignment.CENTER) {
            resolveCenter(t, widget.anchors[orientation * 2], widget.anchors[orientation * 2 + 1], orientation);
        }
        // Counts as resolved only once both ends have positions.
        resolved = startAnchor.resolved && endAnchor.resolved;
    }

    /**
     * Reads the widget's behaviour, mode and length on this axis, links the anchors, and resolves
     * a size that is not a match constraint.
     */
    @Override
    void update() {
        dimensionBehaviour = widget.getDimensionBehaviour(orientation);
        matchMode = widget.matchMode[orientation];
        solverDimension.size = widget.getLength(orientation);
        if (orientation == 0) {
            applyHorizontal();
        } else {
            applyVertical();
        }
        // A match-constraint size depends on other parts, so it is left for them to resolve; any
        // other size is final at this point.
        if (dimensionBehaviour != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            solverDimension.resolve(solverDimension.size);
        }
    }

    @Override
    void applyHorizontal() {
        link(widget.anchors[0], widget.anchors[1]);
    }

    @Override
    void applyVertical() {
        link(widget.anchors[2], widget.anchors[3]);
    }

    private void link(ConnectionAnchor begin, ConnectionAnchor end) {
        ResolutionAnchor beginTarget = getTargetAnchor(begin);
        ResolutionAnchor endTarget = getTargetAnchor(end);
        // With both targets present, the part waits on both and centres itself when notified.
        if (beginTarget != null && endTarget != null) {
            alignment = Alignment.CENTER;
            beginTarget.dependents.add(this);
            endTarget.dependents.add(this);
            if (matchMode == 3) {
                // the size follows the other axis
                (orientation == 0 ? widget.vertical : widget.horizontal).solverDimension.dependents.add(this);
            }
        } else if (endTarget != null) {
            alignment = Alignment.END;
            // With only an end target, the margin is passed negated, so a margin of 8 places the
            // end 8 before its target, and the start then lies one size before the end.
            connect(endAnchor, endTarget, -end.getMargin());
            connectWithTarget(startAnchor, endAnchor, -1, solverDimension);
            endAnchor.onTargetUpdated(this);
        } else {
            // In both remaining cases the end follows the start by the size (type 1).
            connectWithTarget(endAnchor, startAnchor, 1, solverDimension);
            if (beginTarget != null) {
                alignment = Alignment.START;
                connect(startAnchor, beginTarget, begin.getMargin());
                startAnchor.onTargetUpdated(this);
            } else {
                // When neither side is connected, the start takes offset directly; the end was
                // linked to it just above.
                startAnchor.resolve(offset);
            }
        }
    }

    @Override
    boolean isSpread() {
        return dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && matchMode == 0;
    }
}
