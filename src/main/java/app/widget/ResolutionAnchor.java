/*
 * Pushes resolved positions through a dependency graph. resolve stores a value once, then notifies
 * the dependents and after them the owner; onTargetUpdated resolves this anchor only when all its
 * targets are ready.
 */
package app.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * A position on one axis. It resolves once the anchors it follows have: at its target plus margin,
 * or, with a solverVariable, at its target plus type times that variable's value (type 1 places an
 * end after a start, -1 a start before an end). Once resolved it tells its dependents and owner.
 */
public class ResolutionAnchor implements ConstraintTarget {
    public final ConstraintTarget owner;
    public final List<ResolutionAnchor> targets = new ArrayList<>();
    public final List<ConstraintTarget> dependents = new ArrayList<>();
    public int margin;
    public int type;
    public SolverVariable solverVariable;
    public boolean resolved;
    public int value;

    public ResolutionAnchor(ConstraintTarget owner) {
        this.owner = owner;
    }

    /**
     * The first value stays; later calls do nothing.
     */
    public void resolve(int value) {
        if (resolved) {
            return;
        }
        this.value = value;
        resolved = true;
        // Iterates over a copy because a dependent may add to this list while it is being
        // notified.
        for (ConstraintTarget dependent : new ArrayList<>(dependents)) {
            dependent.onTargetUpdated(this);
        }
        owner.onTargetUpdated(this);
    }

    @Override
    public void onTargetUpdated(ConstraintTarget t) {
        ResolutionAnchor target = null;
        // Waits until every target has resolved; a SolverVariable among them only decides
        // readiness, and the last target that is not a size gives the base position.
        for (ResolutionAnchor anchor : targets) {
            if (!anchor.resolved) {
                return;
            }
            if (!(anchor instanceof SolverVariable)) {
                target = anchor;
            }
        }
        int distance = margin;
        if (solverVariable != null) {
            if (!solverVariable.resolved) {
                return;
            }
            // For example, type -1 and a size of 40 give a distance of -40, so a start lands 40
            // before its end.
            distance = type * solverVariable.value;
        }
        // With no positional target, the anchor stays unresolved even when its size is known.
        if (target != null) {
            resolve(target.value + distance);
        }
    }
}
