package resource;

public final class ResourceIds {
    /**
     * Assigned once in the static initializer and never changed afterwards.
     */
    public static final int menuResId;

    static {
        menuResId = 2131755249;
    }
}
