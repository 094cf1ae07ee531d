package c9;

import kotlin.collections.MapsKt;

public final class d_2 {
    private static final b_2 a;

    /**
     * Built once at class load, so every call returns the same instance.
     */
    public static final b_2 a() {
        return a;
    }

    static {
        a = new a_2(MapsKt.emptyMap(), MapsKt.emptyMap(), MapsKt.emptyMap(), MapsKt.emptyMap());
    }
}
