package resource;

public final class ResourceIds {
    /**
     * Assigned once in the static initializer and never changed afterwards.
     */
    public static final int webViewTitle;

    static {
        webViewTitle = 2131755249;
    }
}
