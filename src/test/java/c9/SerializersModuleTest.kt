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
        val module = a_2(
            mapOf(String::class to String.serializer()),
            mapOf(Shape::class to mapOf(Circle::class to Circle.serializer())),
            mapOf(Shape::class to mapOf("Circle" to Circle.serializer())),
            mapOf(Shape::class to fallback)
        )
        assertSame(String.serializer(), module.b(String::class))
        assertSame(Circle.serializer(), module.d(Shape::class, Circle(1)))
        assertNull(module.d(Shape::class, Square(1)))
        assertSame(Circle.serializer(), module.c<Shape>(Shape::class, "Circle"))
        assertSame(Square.serializer(), module.c<Shape>(Shape::class, "Other"))
        assertNull(d_2.a().b(String::class))

        val seen = mutableListOf<Any>()
        module.a(object : c_2 {
            override fun <T : Any?> a(aClass: KClass<T & Any>, kSerializer: KSerializer<T>) { seen.add(aClass) }
            override fun <Base : Any?, Sub : Base> b(aClass: KClass<Base & Any>, aClass1: KClass<Sub & Any>, kSerializer: KSerializer<Sub>) { seen.add(aClass1) }
            override fun <Base : Any?> c(aClass: KClass<Base & Any>, deserializerProvider: (String?) -> DeserializationStrategy<out Base>?) { seen.add(aClass) }
        })
        assertEquals(listOf(String::class, Circle::class, Shape::class), seen)
    }
}
