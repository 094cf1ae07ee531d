/*
 * Static helper that returns a non-null value unchanged and fails fast on null with a fixed
 * message.
 */
package inject;

public final class Checks {

    private Checks() {
    }

    /**
     * Returns the value, or throws NullPointerException when a provider produced null.
     */
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("Provided value is null");
        }
        return value;
    }
}
