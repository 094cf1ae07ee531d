/*
 * Holds three static final int constants, which Java inlines into code that uses them.
 */
package app.resources2;

public final class MessageIds {
    public static final int firstMessageId = 0x7f060093;
    public static final int secondMessageId = 0x7f060094;
    public static final int thirdMessageId = 0x7f060095;
}
