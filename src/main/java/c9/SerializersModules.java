/*
 * Holds one module with no registrations, made from four empty maps and handed to every caller of
 * empty().
 */
package c9;

import kotlin.collections.MapsKt;

public final class SerializersModules {
    private static final SerializersModule empty;

    /**
     * Built once at class load, so every call returns the same instance.
     */
    public static final SerializersModule empty() {
        return empty;
    }

    static {
        empty = new SerialModuleImpl(MapsKt.emptyMap(), MapsKt.emptyMap(), MapsKt.emptyMap(), MapsKt.emptyMap());
    }
}
