/*
 * Resolves one axis of a constraint widget's layout. Each part holds a start and an end
 * ResolutionAnchor plus a SolverVariable for its size, and a widget has one horizontal part and
 * one vertical part. connect and connectWithTarget link anchors into a dependency graph, recording
 * the target on one side and the dependent on the other. resolveCenter places the part between two
 * resolved target anchors. It first sizes a match-constraint part through resolveMatch and
 * clampToBounds, then positions it by the widget's bias.
 */
package app.widget;

import constraint.ConnectionAnchor;
import constraint.ConstraintWidget;

public abstract class ConstraintWidgetPart implements ConstraintTarget {
    /**
     * Selects how resolveMatch sizes this part: 0 uses the span between anchors, 1 caps the
     * current size by that span, 2 takes a bias fraction of the parent's size, and 3 derives the
     * size from the other axis through the dimension ratio.
     */
    public int matchMode;
    ResolutionDimension dimension;
    protected ConstraintWidget.DimensionBehaviour dimensionBehaviour;
    SolverVariable solverDimension = new SolverVariable(this);
    public int offset = 0;

    boolean resolved = false;

    public ResolutionAnchor startAnchor;
    public ResolutionAnchor endAnchor;
    protected Alignment alignment = Alignment.NONE;

    private void resolveMatch(int orientation, int otherDimension) {
        switch (matchMode) {
            // With size 200, maxWidth 150, minWidth 0 and a span of 180, clamping gives 150 and
            // min(150, 180) resolves the size to 150.
            case 1:
                int max_value = solverDimension.size;
                max_value = clampToBounds(max_value, orientation);
                int value = Math.min(max_value, otherDimension);
                solverDimension.resolve(value);
                break;
            case 0:
                int value2 = clampToBounds(otherDimension, orientation);
                solverDimension.resolve(value2);
                break;
            case 2: {
                // Scales the parent's resolved size on the same axis by the widget's bias,
                // rounding half up: a parent of 400 with bias 0.25 gives 100 before clamping.
                // Nothing is resolved if there is no parent or its size is unresolved.
                ConstraintWidget parent = widget.getParent();
                if (parent != null) {
                    ConstraintWidgetPart part = parent.horizontal;
                    if (orientation != 0) {
                        part = parent.vertical;
                    }
                    SolverVariable parentVariable = part.solverDimension;
                    if (parentVariable.resolved) {
                        float percent = (orientation == 0 ? widget.horizontalBias
                                : widget.verticalBias);
                        int v = (int) (parentVariable.value * percent + 0.5f);
                        int length = clampToBounds(v, orientation);
                        solverDimension.resolve(length);
                    }
                }
            }
            break;
            case 3: {
                ConstraintWidget widget = this.widget;
                ConstraintWidgetPart part = widget.horizontal;
                ConstraintWidget.DimensionBehaviour horizontalDimBehavior
                        = part.dimensionBehaviour;
                ConstraintWidget.DimensionBehaviour matchConstraint
                        = ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
                // If both axes are match-constraint in ratio mode, each needs the other's size, so
                // neither can be derived and the size stays unresolved.
                if (horizontalDimBehavior == matchConstraint
                        && part.matchMode == 3) {
                    ConstraintWidgetPart verticalPart = widget.vertical;
                    if (verticalPart.dimensionBehaviour == matchConstraint
                            && verticalPart.matchMode == 3) {
                        // the ratio is over constrained...
                        return;
                    }
                }
                if (orientation == 0) {
                    part = widget.vertical;
                }
                if (part.solverDimension.resolved) {
                    float ratio = widget.getDimensionRatio();
                    int otherSide;
                    // The vertical size is width divided by ratio and the horizontal size is
                    // height times ratio, each rounded; a height of 100 with ratio 1.5 gives a
                    // width of 150.
                    if (orientation == 1) {
                        otherSide = (int) ((part.solverDimension.value / ratio) + 0.5f);
                    } else {
                        otherSide = (int) ((part.solverDimension.value * ratio) + 0.5f);
                    }
                    solverDimension.resolve(otherSide);
                }
            }
            break;
        }
    }

    public ConstraintWidgetPart(ConstraintWidget widget) {
        startAnchor = new ResolutionAnchor(this);
        endAnchor = new ResolutionAnchor(this);
        this.widget = widget;

    }

    protected final void connect(ResolutionAnchor a, ResolutionAnchor b, int offset) {
        // Makes b a target of a and a a dependent of b, so that a change to b can be propagated to
        // a.
        a.targets.add(b);
        a.margin = offset;
        b.dependents.add(a);
    }

    /**
     * Like connect, but a also depends on this part's own size and on target; here the offset is
     * stored in a.type instead of margin.
     */
    protected final void connectWithTarget(ResolutionAnchor a, ResolutionAnchor b, int offset, SolverVariable target) {
        a.targets.add(b);
        a.targets.add(this.solverDimension);
        a.type = offset;
        a.solverVariable = target;
        b.dependents.add(a);
        target.dependents.add(a);
    }

    abstract void update();

    ConstraintWidget widget;

    @Override
    public void onTargetUpdated(ConstraintTarget t) {
    }


    protected void onStart(ConstraintTarget target) {
    }

    protected void onChange(ConstraintTarget target) {

    }


    /**
     * Raises the value to the minimum and lowers it to the maximum only when that maximum is
     * positive, so 0 means no upper bound; a width of 50 with minWidth 80 returns 80.
     */
    protected final int clampToBounds(int dimension, int orientation) {
        int value = dimension;
        if (orientation == 0) {
            int max_width = widget.maxWidth;
            value = Math.max(widget.minWidth, value);
            if (max_width > 0) {
                value = Math.min(max_width, value);
            }
            if (value != dimension) {
                return value;
            }
        } else {
            int max_height = widget.maxHeight;
            value = Math.max(widget.minHeight, value);
            if (max_height > 0) {
                value = Math.min(max_height, value);
            }
            if (value != dimension) {
                return value;
            }
        }
        return dimension;
    }

    abstract void applyHorizontal();

    abstract void applyVertical();

    protected final ResolutionAnchor getTargetAnchor(ConnectionAnchor connectionAnchor) {
        ConnectionAnchor target = connectionAnchor.target;
        if (target == null) {
            return null;
        }
        ConstraintWidget base = target.owner;
        ResolutionAnchor resolutionAnchor = null;
        // Picks the anchor on the target widget that matches the target's side; any other type
        // returns null.
        switch (target.type) {
            case LEFT: {
                resolutionAnchor = base.horizontal.startAnchor;
                break;
            }
            case RIGHT: {
                resolutionAnchor = base.horizontal.endAnchor;
                break;
            }
            case TOP: {
                resolutionAnchor = base.vertical.startAnchor;
                break;
            }
            case BOTTOM: {
                resolutionAnchor = base.vertical.endAnchor;
                break;
            }
            case BASELINE: {
                resolutionAnchor = base.vertical.baseline;
                break;
            }
        }
        return resolutionAnchor;
    }

    /**
     * Chooses the part by the requested orientation rather than by side, so LEFT and TOP map to
     * its start anchor, RIGHT and BOTTOM map to its end anchor, and BASELINE gives null.
     */
    protected final ResolutionAnchor getTargetAnchorFor(ConnectionAnchor connectionAnchor, int orientation) {
        ConnectionAnchor target = connectionAnchor.target;
        if (target == null) {
            return null;
        }
        ConstraintWidget base = target.owner;
        ConstraintWidgetPart container;
        if (orientation == 0) {
            container = base.horizontal;
        } else {
            container = base.vertical;
        }
        ResolutionAnchor resolutionAnchor = null;
        switch (target.type) {
            case LEFT:
            case TOP: {
                resolutionAnchor = container.startAnchor;
                break;
            }
            case RIGHT:
            case BOTTOM: {
                resolutionAnchor = container.endAnchor;
                break;
            }
        }
        return resolutionAnchor;
    }

    public long getResolvedSize() {
        // Returns 0 while the size is unresolved, so a result of 0 alone does not show that the
        // size was resolved.
        if (solverDimension.resolved) {
            return solverDimension.value;
        }
        return 0;
    }

    public boolean isResolved() {
        return resolved;
    }

    abstract boolean isSpread();

    enum Alignment {
        NONE, START, END, CENTER
    }


    protected void resolveCenter(ConstraintTarget t, ConnectionAnchor begin, ConnectionAnchor end, int orientation) {
        ResolutionAnchor beginAnchor = getTargetAnchor(begin);
        ResolutionAnchor endAnchor = getTargetAnchor(end);
        // Both target anchors must already be resolved; otherwise no position is set.
        if (!beginAnchor.resolved || !endAnchor.resolved) {
            return;
        }
        // Margins shrink the span: targets at 0 and 300 with margins 10 and 20 give 10 to 280, a
        // distance of 270.
        int beginPosition = beginAnchor.value + begin.getMargin();
        int endPosition = endAnchor.value - end.getMargin();
        int distance = endPosition - beginPosition;
        if (!solverDimension.resolved && dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            resolveMatch(orientation, distance);
        }
        if (!solverDimension.resolved) {
            return;
        }
        // A size that exactly fills the span pins both edges, and bias is not used.
        if (solverDimension.value == distance) {
            this.startAnchor.resolve(beginPosition);
            this.endAnchor.resolve(endPosition);
            return;
        }
        float bias;
        if (orientation == 0) {
            bias = widget.getHorizontalBias();
        } else {
            bias = widget.getVerticalBias();
        }
        // When both sides target the same anchor, margins are ignored and the part is centered on
        // that point.
        if (beginAnchor == endAnchor) {
            beginPosition = beginAnchor.value;
            endPosition = endAnchor.value;
            bias = 0.5f;
        }
        // Free space is split by bias, rounding half up: for a span of 10 to 280 and a size of
        // 170, 100 is free, so bias 0.3 puts the start at 40 and the end at 210.
        int size = endPosition - beginPosition - solverDimension.value;
        this.startAnchor.resolve(((int) (beginPosition + 0.5f + size * bias)));
        this.endAnchor.resolve(this.startAnchor.value + solverDimension.value);
    }
}
