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
public final class a_2 extends b_2 {
    private final Map<KClass<?>, KSerializer<?>> class2Contextual;
    private final Map<KClass<?>, Map<KClass<?>, KSerializer<?>>> polyBase2Serializers;
    private final Map<KClass<?>, Map<String, KSerializer<?>>> polyBase2NamedSerializers;
    private final Map<KClass<?>, Function1<String, DeserializationStrategy<?>>> polyBase2DefaultProvider;

    public a_2(Map<KClass<?>, KSerializer<?>> class2Contextual,
               Map<KClass<?>, Map<KClass<?>, KSerializer<?>>> polyBase2Serializers,
               Map<KClass<?>, Map<String, KSerializer<?>>> polyBase2NamedSerializers,
               Map<KClass<?>, Function1<String, DeserializationStrategy<?>>> polyBase2DefaultProvider) {
        super((DefaultConstructorMarker) null);
        this.class2Contextual = class2Contextual;
        this.polyBase2Serializers = polyBase2Serializers;
        this.polyBase2NamedSerializers = polyBase2NamedSerializers;
        this.polyBase2DefaultProvider = polyBase2DefaultProvider;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> KSerializer<T> b(KClass<T> aClass) {
        Intrinsics.checkNotNullParameter(aClass, "kClass");
        return (KSerializer<T>) class2Contextual.get(aClass);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> DeserializationStrategy<? extends T> c(KClass<? super T> aClass, String str) {
        Intrinsics.checkNotNullParameter(aClass, "baseClass");
        Map<String, KSerializer<?>> named = polyBase2NamedSerializers.get(aClass);
        KSerializer<?> registered = named != null ? named.get(str) : null;
        if (registered != null) {
            return (DeserializationStrategy<? extends T>) registered;
        }
        Function1<String, DeserializationStrategy<?>> provider = polyBase2DefaultProvider.get(aClass);
        return provider != null ? (DeserializationStrategy<? extends T>) provider.invoke(str) : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> SerializationStrategy<T> d(KClass<? super T> aClass, T value) {
        Intrinsics.checkNotNullParameter(aClass, "baseClass");
        Intrinsics.checkNotNullParameter(value, "value");
        if (!aClass.isInstance(value)) {
            return null;
        }
        Map<KClass<?>, KSerializer<?>> subclasses = polyBase2Serializers.get(aClass);
        return subclasses != null ? (SerializationStrategy<T>) subclasses.get(Reflection.getOrCreateKotlinClass(value.getClass())) : null;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void a(c_2 builder) {
        Intrinsics.checkNotNullParameter(builder, "collector");
        for (Map.Entry<KClass<?>, KSerializer<?>> e : class2Contextual.entrySet()) {
            builder.a((KClass) e.getKey(), (KSerializer) e.getValue());
        }
        for (Map.Entry<KClass<?>, Map<KClass<?>, KSerializer<?>>> base : polyBase2Serializers.entrySet()) {
            for (Map.Entry<KClass<?>, KSerializer<?>> sub : base.getValue().entrySet()) {
                builder.b((KClass) base.getKey(), (KClass) sub.getKey(), (KSerializer) sub.getValue());
            }
        }
        for (Map.Entry<KClass<?>, Function1<String, DeserializationStrategy<?>>> e : polyBase2DefaultProvider.entrySet()) {
            builder.c((KClass) e.getKey(), (Function1) e.getValue());
        }
    }
}
