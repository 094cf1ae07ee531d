package app.widget;

/**
 * Type of a part's {@code dimension} field; nothing reads or sets that field yet.
 */
public class ResolutionDimension {
}
