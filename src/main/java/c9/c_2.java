package c9;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.KSerializer;

/**
 * The generic bounds tie each serializer to its class; in b, Sub must extend Base.
 */
public interface c_2 {
    <T> void a(KClass<T> aClass, KSerializer<T> kSerializer);

    <Base, Sub extends Base> void b(KClass<Base> aClass, KClass<Sub> aClass1, KSerializer<Sub> kSerializer);

    <Base> void c(KClass<Base> aClass, Function1<? super String, ? extends DeserializationStrategy<? extends Base>> deserializerProvider);
}
