/*
 * Notification contract shared by anchors and parts; the argument is whatever has just resolved.
 */
package app.widget;

/**
 * Told when something it follows has resolved.
 */
public interface ConstraintTarget {
    void onTargetUpdated(ConstraintTarget target);
}
