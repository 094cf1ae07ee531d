/*
 * Abstract lookup API for serializers: contextual serializers by class, polymorphic ones by serial
 * name when reading or by value when writing, and dumpTo to export the registrations.
 */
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
public abstract class SerializersModule {
    public abstract <T> KSerializer<T> getContextual(KClass<T> kClass);

    public abstract <T> DeserializationStrategy<? extends T> getPolymorphic(KClass<? super T> baseClass, String serializedClassName);

    public abstract <T> SerializationStrategy<T> getPolymorphic(KClass<? super T> baseClass, T value);

    public abstract void dumpTo(SerializersModuleCollector collector);

    private SerializersModule() {
    }

    /**
     * The marker is never used; it only makes this constructor distinct from the private one.
     */
    public SerializersModule(DefaultConstructorMarker marker) {
        this();
    }
}
