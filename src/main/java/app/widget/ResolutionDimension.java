package app.widget;

/**
 * Type of a part's {@code dimension} field.
 */
public class ResolutionDimension {
}
