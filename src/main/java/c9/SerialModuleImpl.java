/*
 * Answers serializer lookups from maps given at construction, which this class never changes.
 * Reading a polymorphic value looks it up by serial name, and writing one looks it up by the
 * value's runtime class. Each lookup returns null when nothing matches, leaving the error to the
 * caller. dumpTo copies the registrations into a collector.
 */
package c9;

import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerializationStrategy;

/**
 * Serializers module over four maps: contextual serializers by class, polymorphic serializers by
 * base class and subclass, the same by base class and serial name, and default deserializer
 * providers by base class.
 */
public final class SerialModuleImpl extends SerializersModule {
    private final Map<KClass<?>, KSerializer<?>> class2Contextual;
    private final Map<KClass<?>, Map<KClass<?>, KSerializer<?>>> polyBase2Serializers;
    private final Map<KClass<?>, Map<String, KSerializer<?>>> polyBase2NamedSerializers;
    private final Map<KClass<?>, Function1<String, DeserializationStrategy<?>>> polyBase2DefaultProvider;

    public SerialModuleImpl(Map<KClass<?>, KSerializer<?>> class2Contextual,
               Map<KClass<?>, Map<KClass<?>, KSerializer<?>>> polyBase2Serializers,
               Map<KClass<?>, Map<String, KSerializer<?>>> polyBase2NamedSerializers,
               Map<KClass<?>, Function1<String, DeserializationStrategy<?>>> polyBase2DefaultProvider) {
        // The marker argument selects the only accessible base constructor, which ignores its null
        // value.
        super((DefaultConstructorMarker) null);
        this.class2Contextual = class2Contextual;
        this.polyBase2Serializers = polyBase2Serializers;
        this.polyBase2NamedSerializers = polyBase2NamedSerializers;
        this.polyBase2DefaultProvider = polyBase2DefaultProvider;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> KSerializer<T> getContextual(KClass<T> kClass) {
        Intrinsics.checkNotNullParameter(kClass, "kClass");
        // Matches the exact class only: a subclass of a registered class gets null.
        return (KSerializer<T>) class2Contextual.get(kClass);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> DeserializationStrategy<? extends T> getPolymorphic(KClass<? super T> baseClass, String serializedClassName) {
        Intrinsics.checkNotNullParameter(baseClass, "baseClass");
        // Named serializers come first; the default provider is tried only when the base class has
        // no named map or the name is not in it.
        Map<String, KSerializer<?>> named = polyBase2NamedSerializers.get(baseClass);
        KSerializer<?> registered = named != null ? named.get(serializedClassName) : null;
        if (registered != null) {
            return (DeserializationStrategy<? extends T>) registered;
        }
        Function1<String, DeserializationStrategy<?>> provider = polyBase2DefaultProvider.get(baseClass);
        // The provider receives the unmatched name and may itself return null.
        return provider != null ? (DeserializationStrategy<? extends T>) provider.invoke(serializedClassName) : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> SerializationStrategy<T> getPolymorphic(KClass<? super T> baseClass, T value) {
        Intrinsics.checkNotNullParameter(baseClass, "baseClass");
        Intrinsics.checkNotNullParameter(value, "value");
        // A value that is not an instance of the base class gets null at once, before any map
        // lookup.
        if (!baseClass.isInstance(value)) {
            return null;
        }
        Map<KClass<?>, KSerializer<?>> subclasses = polyBase2Serializers.get(baseClass);
        // Looks up the value's exact runtime class, so a subclass of a registered subclass finds
        // nothing and yields null.
        return subclasses != null ? (SerializationStrategy<T>) subclasses.get(Reflection.getOrCreateKotlinClass(value.getClass())) : null;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void dumpTo(SerializersModuleCollector collector) {
        Intrinsics.checkNotNullParameter(collector, "collector");
        // Contextual entries go out first, then every base and subclass pair, then the default
        // providers; polyBase2NamedSerializers is not passed to the collector.
        for (Map.Entry<KClass<?>, KSerializer<?>> e : class2Contextual.entrySet()) {
            collector.contextual((KClass) e.getKey(), (KSerializer) e.getValue());
        }
        // Makes one polymorphic call per subclass, so a base with three subclasses yields three
        // calls.
        for (Map.Entry<KClass<?>, Map<KClass<?>, KSerializer<?>>> base : polyBase2Serializers.entrySet()) {
            for (Map.Entry<KClass<?>, KSerializer<?>> sub : base.getValue().entrySet()) {
                collector.polymorphic((KClass) base.getKey(), (KClass) sub.getKey(), (KSerializer) sub.getValue());
            }
        }
        for (Map.Entry<KClass<?>, Function1<String, DeserializationStrategy<?>>> e : polyBase2DefaultProvider.entrySet()) {
            collector.polymorphicDefault((KClass) e.getKey(), (Function1) e.getValue());
        }
    }
}
