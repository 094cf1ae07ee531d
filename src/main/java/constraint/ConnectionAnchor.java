/*
 * Describes one side of a widget; owner and side type are fixed at construction, while target and
 * margin stay public and are set afterwards.
 */
package constraint;

/**
 * One side of a widget. It is connected when {@code target} is set: held {@code margin} away from
 * that anchor of another widget.
 */
public class ConnectionAnchor {

    public enum Type {
        LEFT, RIGHT, TOP, BOTTOM, BASELINE
    }

    public final ConstraintWidget owner;
    public final Type type;
    public ConnectionAnchor target;
    public int margin;

    public ConnectionAnchor(ConstraintWidget owner, Type type) {
        this.owner = owner;
        this.type = type;
    }

    public int getMargin() {
        return margin;
    }
}
