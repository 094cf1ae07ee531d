/*
 * Holds one static final int constant, which Java inlines into code that uses it.
 */
package app.resources2;

public final class DialogIds {
    public static final int dialogId = 0x7f030297;
}
