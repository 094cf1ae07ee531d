package c9;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.reflect.KClass;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerializationStrategy;

/**
 * Only subclasses can be created, and each must chain through the marker constructor because the
 * no-argument one is private.
 */
public abstract class b_2 {
    public abstract <T> KSerializer<T> b(KClass<T> aClass);

    public abstract <T> DeserializationStrategy<? extends T> c(KClass<? super T> aClass, String str);

    public abstract <T> SerializationStrategy<T> d(KClass<? super T> aClass, T value);

    public abstract void a(c_2 builder);

    private b_2() {
    }

    public b_2(DefaultConstructorMarker marker) {
        this();
    }
}
