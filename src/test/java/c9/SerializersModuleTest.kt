/*
 * Checks lookups in SerialModuleImpl, which is built from four maps. They hold contextual
 * serializers by class, polymorphic serializers by base class then by subclass or by serial name,
 * and default deserializer providers by base class. dumpTo replays the registrations to a
 * collector.
 */
package c9

import kotlin.reflect.KClass
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class SerializersModuleTest {
    interface Shape
    @Serializable class Circle(val r: Int) : Shape
    @Serializable class Square(val side: Int) : Shape

    @Test fun serializersAreLookedUpByClassAndName() {
        val fallback: (String?) -> DeserializationStrategy<Shape> = { Square.serializer() }
        val module = SerialModuleImpl(
            mapOf(String::class to String.serializer()),
            mapOf(Shape::class to mapOf(Circle::class to Circle.serializer())),
            mapOf(Shape::class to mapOf("Circle" to Circle.serializer())),
            mapOf(Shape::class to fallback)
        )
        assertSame(String.serializer(), module.getContextual(String::class))
        assertSame(Circle.serializer(), module.getPolymorphic(Shape::class, Circle(1)))
        // Lookup by value needs the exact registered subclass. Square is not registered under
        // Shape, and the default provider does not answer this lookup.
        assertNull(module.getPolymorphic(Shape::class, Square(1)))
        assertSame(Circle.serializer(), module.getPolymorphic<Shape>(Shape::class, "Circle"))
        // An unknown name falls back to the default provider for Shape, which returns the Square
        // serializer.
        assertSame(Square.serializer(), module.getPolymorphic<Shape>(Shape::class, "Other"))
        assertNull(SerializersModules.empty().getContextual(String::class))

        val seen = mutableListOf<Any>()
        module.dumpTo(object : SerializersModuleCollector {
            override fun <T : Any?> contextual(kClass: KClass<T & Any>, serializer: KSerializer<T>) { seen.add(kClass) }
            override fun <Base : Any?, Sub : Base> polymorphic(baseClass: KClass<Base & Any>, actualClass: KClass<Sub & Any>, actualSerializer: KSerializer<Sub>) { seen.add(actualClass) }
            override fun <Base : Any?> polymorphicDefault(baseClass: KClass<Base & Any>, deserializerProvider: (String?) -> DeserializationStrategy<out Base>?) { seen.add(baseClass) }
        })
        // The collector sees one contextual, one polymorphic and one default registration, in that
        // order; the by-name map adds no call of its own.
        assertEquals(listOf(String::class, Circle::class, Shape::class), seen)
    }
}
