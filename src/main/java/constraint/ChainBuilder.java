/*
 * Walks a chain of constraint widgets along one orientation, starting at the given widget and
 * moving through each right-side anchor to a widget whose left-side anchor points back. The walk
 * relinks the widgets through nextChainWidget and nextMatchConstraintWidget and fills in the
 * fields read afterwards: head and tail, counts, summed sizes and margins, total weight, the
 * match-constraint widgets and flags about them. build runs the walk once, and the fields hold
 * meaningful values only after that call.
 */
package constraint;

import java.util.ArrayList;

public class ChainBuilder {

    protected ConstraintWidget head;
    /**
     * Counts every widget walked, gone ones included, while widgetCount counts only widgets that
     * are not gone.
     */
    protected int visitCount;
    protected ConstraintWidget firstWidget;
    protected ConstraintWidget tail;
    /**
     * Sums only the weights above zero of widgets with match mode 0, 2 or 3; zero and negative
     * weights add nothing.
     */
    protected float totalWeight = 0.f;
    /**
     * Stays null until the first widget that isChainable accepts, so it is null for a chain
     * without one.
     */
    protected ArrayList<ConstraintWidget> matchList;
    protected int matchCount;
    protected ConstraintWidget lastWidget;
    protected ConstraintWidget firstMatch;
    protected ConstraintWidget lastMatch;
    protected boolean hasNegative;
    protected boolean hasPositive;

    protected ConstraintWidget widget;
    private int orientation;
    private boolean fillWidth;
    protected boolean wrapChain;
    int widgetCount;
    int totalSize;
    int totalSpacing;

    boolean allFixed;
    protected boolean hasDimension;

    /**
     * Guards build so the walk runs only once; every counter only ever adds, so a second walk
     * would double them.
     */
    private boolean built;
    public ChainBuilder(ConstraintWidget widget, int orientation, boolean fillWidth) {
        this.widget = widget;
        this.orientation = orientation;
        this.fillWidth = fillWidth;
    }

    private void buildChain(){
        // Anchors are stored two per orientation, so orientation 0 uses indices 0 and 1, and
        // orientation 1 uses 2 and 3.
        int currentOrientation = orientation * 2;
        int left = currentOrientation;
        int right = left + 1;
        ConstraintWidget previousVisibleWidget = widget;
        allFixed = true;
        boolean last = false;
        ConstraintWidget currentWidget = widget;
        boolean bothSides = true;
        // The loop ends once the current widget has no neighbour linked to it in both directions.
        while (!last) {

            visitCount++;
            // Both links are cleared on each visit so that links from an earlier pass do not
            // survive; the widget before this one sets nextChainWidget again on the next step.
            currentWidget.nextChainWidget[orientation] = null;
            currentWidget.nextMatchConstraintWidget[orientation] = null;
            // Gone widgets (visibility 8) are still walked and linked through nextChainWidget, but
            // they add nothing to the counts, sizes or match list.
            if (currentWidget.getVisibility() != 8) {
                widgetCount++;
                if (currentWidget.getDimensionBehaviour(orientation) != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                    totalSize += currentWidget.getLength(orientation);
                }
                // totalSize adds both margins of every counted widget. The outer values of head
                // and lastWidget are taken off after the loop; totalSpacing keeps them.
                totalSize += currentWidget.anchors[left].getMargin();
                totalSize += currentWidget.anchors[right].getMargin();
                totalSpacing += currentWidget.anchors[left].getMargin();
                totalSpacing += currentWidget.anchors[right].getMargin();

                if (this.head == null) {
                    this.head = currentWidget;
                }
                lastWidget = currentWidget;

                if (currentWidget.dimensionBehaviours[orientation] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                    // Match modes 0, 3 and 2 count as matches and are linked through
                    // nextMatchConstraintWidget. isChainable accepts only 0 and 3, so a widget with
                    // mode 2 never reaches matchList.
                    if (currentWidget.matchMode[orientation] == 0
                            || currentWidget.matchMode[orientation] == 3
                            || currentWidget.matchMode[orientation] == 2) {
                        matchCount++;
                        float weight = currentWidget.weight[orientation];
                        if (weight > 0) {
                            totalWeight += currentWidget.weight[orientation];
                        }
                        if (isChainable(currentWidget, orientation)) {

                            if (weight < 0) {
                                hasPositive = true;
                            } else {
                                hasNegative = true;
                            }

                            if (matchList == null) {
                                matchList = new ArrayList<ConstraintWidget>();
                            }
                            matchList.add(currentWidget);
                        }

                        if (firstMatch == null) {
                            firstMatch = currentWidget;
                        }

                        if (lastMatch != null) {
                            lastMatch.nextMatchConstraintWidget[orientation] = currentWidget;
                        }
                        lastMatch = currentWidget;
                    }

                    // allFixed drops to false if any visible match-constraint widget has a nonzero
                    // match mode on this axis, a nonzero min or max bound, or a dimension ratio.
                    if (orientation == 0) {
                        if (currentWidget.matchModeWidth != 0) {
                            allFixed = false;
                        } else {
                            if (currentWidget.matchMinWidth != 0 || currentWidget.matchMaxWidth != 0) {
                                allFixed = false;
                            }
                        }
                    } else {
                        if (currentWidget.matchModeHeight != 0) {
                            allFixed = false;
                        } else {
                            if (currentWidget.matchMinHeight != 0 || currentWidget.matchMaxHeight != 0) {
                                allFixed = false;
                            }
                        }
                    }

                    if (currentWidget.getDimensionRatio() != 0) {
                        allFixed = false;
                        hasDimension = true;
                    }
                }
            }

            // Skipped only on the first pass, when the start widget is both the previous and the
            // current widget.
            if (previousVisibleWidget != currentWidget) {
                previousVisibleWidget.nextChainWidget[orientation] = currentWidget;
            }

            // The next widget counts only if the link is mutual: A's right anchor targets B and
            // B's left anchor targets A. A one-sided link ends the chain at A.
            ConnectionAnchor rightAnchor = currentWidget.anchors[right].target;
            ConstraintWidget nextAnchorTarget = null;
            if (rightAnchor != null) {
                nextAnchorTarget = rightAnchor.owner;
                if (nextAnchorTarget.anchors[left].target == null || nextAnchorTarget.anchors[left].target.owner != currentWidget) {
                    nextAnchorTarget = null;
                }
            }
            if (nextAnchorTarget != null) {
                previousVisibleWidget = currentWidget;
                currentWidget = nextAnchorTarget;
            } else {
                last = bothSides;
            }
        }
        // Example: fixed widgets of length 100 and 50 with margins (8, 4) and (6, 10) leave
        // totalSize at 178 after the loop, then 160 once 8 and 10 are removed; totalSpacing stays
        // 28.
        if (this.head != null) {
            totalSize -= this.head.anchors[left].getMargin();
        }
        if (lastWidget != null) {
            totalSize -= lastWidget.anchors[right].getMargin();
        }
        // tail is the last widget walked, even a gone one. lastWidget is the last one counted.
        this.tail = currentWidget;
        // On the horizontal axis with fillWidth set, firstWidget is the end of the walk instead of
        // its start.
        if (orientation == 0 && fillWidth) {
            firstWidget = currentWidget;
        } else {
            firstWidget = widget;
        }
        // True only when the chainable match widgets include at least one with a negative weight
        // and at least one with a weight of zero or more.
        wrapChain = hasNegative && hasPositive;
    }

    /**
     * Admits a widget to matchList only if it is not gone, uses MATCH_CONSTRAINT on this axis and
     * has match mode 0 or 3.
     */
    private static boolean isChainable(ConstraintWidget widget, int orientation) {
        if (widget.getVisibility() == 8) {
            return false;
        }

        if (widget.dimensionBehaviours[orientation] != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            return false;
        }

        if (widget.matchMode[orientation] == 0
        || widget.matchMode[orientation] == 3)
        {
            return true;
        }
        return false;
    }

    /**
     * Calls after the first do nothing, so callers can call build before each read of the fields.
     */
    public void build() {
        if (!built) {
            buildChain();
        }
        built = true;
    }

}
