package constraint;

import java.util.ArrayList;

public class ChainBuilder {

    protected ConstraintWidget head;
    protected int visitCount;
    protected ConstraintWidget firstWidget;
    protected ConstraintWidget tail;
    protected float totalWeight = 0.f;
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

    private boolean built;
    public ChainBuilder(ConstraintWidget widget, int orientation, boolean fillWidth) {
        this.widget = widget;
        this.orientation = orientation;
        this.fillWidth = fillWidth;
    }

    private void buildChain(){
        // Side indices come from the orientation. For orientation 0 they are 0 and 1, and for
        // orientation 1 they are 2 and 3.
        int currentOrientation = orientation * 2;
        int left = currentOrientation;
        int right = left + 1;
        ConstraintWidget previousVisibleWidget = widget;
        allFixed = true;
        boolean last = false;
        ConstraintWidget currentWidget = widget;
        boolean bothSides = true;
        // Walks the chain one widget at a time through mutual links until a widget has no mutual
        // partner on its right.
        while (!last) {

            visitCount++;
            // Clears this orientation's links before relinking them, so links from an earlier walk
            // do not survive.
            currentWidget.s0[orientation] = null;
            currentWidget.r0[orientation] = null;
            // Widgets whose M() is 8 are still walked and linked through s0, but they add nothing
            // to the counts, sizes or match list.
            if (currentWidget.M() != 8) {
                widgetCount++;
                if (currentWidget.q(orientation) != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                    totalSize += currentWidget.y(orientation);
                }
                // totalSize adds both J values of every counted widget. The outer values of head
                // and lastWidget are taken off after the loop; totalSpacing keeps them.
                totalSize += currentWidget.J[left].getMargin();
                totalSize += currentWidget.J[right].getMargin();
                totalSpacing += currentWidget.J[left].getMargin();
                totalSpacing += currentWidget.J[right].getMargin();

                if (this.head == null) {
                    this.head = currentWidget;
                }
                lastWidget = currentWidget;

                if (currentWidget.M[orientation] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                    // n values 0, 3 and 2 count as matches and are linked through r0. isChainable
                    // accepts only 0 and 3, so a widget with n 2 never reaches matchList.
                    if (currentWidget.n[orientation] == 0
                            || currentWidget.n[orientation] == 3
                            || currentWidget.n[orientation] == 2) {
                        matchCount++;
                        float weight = currentWidget.q0[orientation];
                        // Only positive weights add to totalWeight; zero and negative weights are
                        // ignored.
                        if (weight > 0) {
                            totalWeight += currentWidget.q0[orientation];
                        }
                        if (isChainable(currentWidget, orientation)) {

                            // A negative weight sets hasPositive and any other weight sets
                            // hasNegative, so wrapChain needs one weight of each kind.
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
                            lastMatch.r0[orientation] = currentWidget;
                        }
                        lastMatch = currentWidget;
                    }

                    if (orientation == 0) {
                        if (currentWidget.l != 0) {
                            allFixed = false;
                        } else {
                            if (currentWidget.o != 0 || currentWidget.p != 0) {
                                allFixed = false;
                            }
                        }
                    } else {
                        if (currentWidget.m != 0) {
                            allFixed = false;
                        } else {
                            if (currentWidget.r_3 != 0 || currentWidget.s_4 != 0) {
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

            // On the first pass both point at the starting widget, so no widget is linked to
            // itself.
            if (previousVisibleWidget != currentWidget) {
                previousVisibleWidget.s0[orientation] = currentWidget;
            }

            ConnectionAnchor rightAnchor = currentWidget.J[right].target;
            ConstraintWidget nextAnchorTarget = null;
            if (rightAnchor != null) {
                nextAnchorTarget = rightAnchor.owner;
                // A one-way link ends the chain: the next widget's left anchor must point back at
                // currentWidget.
                if (nextAnchorTarget.J[left].target == null || nextAnchorTarget.J[left].target.owner != currentWidget) {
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
        // Example: widgets of size 10, 20 and 30 with 2 on each side give 72, minus 2 and 2, which
        // is 68. If nothing was counted, nothing is subtracted.
        if (this.head != null) {
            totalSize -= this.head.J[left].getMargin();
        }
        if (lastWidget != null) {
            totalSize -= lastWidget.J[right].getMargin();
        }
        // tail is the last widget walked, even one with M() 8. lastWidget is the last one counted.
        this.tail = currentWidget;
        if (orientation == 0 && fillWidth) {
            firstWidget = currentWidget;
        } else {
            firstWidget = widget;
        }
        wrapChain = hasNegative && hasPositive;
    }

    private static boolean isChainable(ConstraintWidget widget, int orientation) {
        if (widget.M() == 8) {
            return false;
        }

        if (widget.M[orientation] != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            return false;
        }

        if (widget.n[orientation] == 0
        || widget.n[orientation] == 3)
        {
            return true;
        }
        return false;
    }

    /**
     * Counters only ever add up, so the walk must run at most once. A second walk would double
     * every total.
     */
    public void build() {
        if (!built) {
            buildChain();
        }
        built = true;
    }

}
