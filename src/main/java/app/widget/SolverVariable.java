/*
 * A size expressed as an anchor, so other anchors can wait on it just as they wait on a position.
 */
package app.widget;

/**
 * The size of a part on its axis: {@code size} is the widget's own length, {@code value} the
 * resolved size.
 */
public class SolverVariable extends ResolutionAnchor {
    public int size;

    public SolverVariable(ConstraintTarget owner) {
        super(owner);
    }
}
