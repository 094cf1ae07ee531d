/*
 * Round-trips a value through a list format built on the package's AbstractEncoder and
 * AbstractDecoder. ListEncoder appends each primitive to one list, and ListDecoder consumes a copy
 * of it from the front. No field names or indices are stored, so reading works only if the decoder
 * visits elements in exactly the order the encoder wrote them.
 */
package app.serialization

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule
import org.junit.Assert.assertEquals
import org.junit.Test

/** A format that writes a value as the flat list of its primitives (null for a null), a collection led by its size. */
class ListFormatTest {
    @Serializable data class User(val name: String)
    @Serializable data class Project(val name: String, val owner: User?, val lead: User?, val votes: Long, val tags: List<String>)

    /**
     * Structures and inline values reuse this same encoder, so nesting only adds entries to the
     * one list. encodeElement and shouldEncodeElementDefault return true, so every element,
     * defaults included, is written and positions stay fixed.
     */
    private class ListEncoder(val list: MutableList<Any?> = mutableListOf()) : AbstractEncoder() {
        override val serializersModule: SerializersModule = EmptySerializersModule()
        override fun encodeBoolean(value: Boolean) { list.add(value) }
        override fun encodeLong(value: Long) { list.add(value) }
        override fun encodeShort(value: Short) { list.add(value) }
        override fun encodeDouble(value: Double) { list.add(value) }
        override fun encodeFloat(value: Float) { list.add(value) }
        override fun encodeChar(value: Char) { list.add(value) }
        override fun encodeByte(value: Byte) { list.add(value) }
        override fun encodeString(value: String) { list.add(value) }
        override fun encodeInt(value: Int) { list.add(value) }
        override fun encodeNull() { list.add(null) }
        /**
         * An enum is stored as its ordinal index, which decodeEnum reads back as an Int.
         */
        override fun encodeEnum(enumDescriptor: SerialDescriptor, index: Int) = encodeInt(index)
        override fun encodeInline(descriptor: SerialDescriptor) = this
        override fun encodeInlineElement(descriptor: SerialDescriptor, index: Int) = this
        override fun encodeElement(descriptor: SerialDescriptor, index: Int) = true
        override fun shouldEncodeElementDefault(descriptor: SerialDescriptor, index: Int) = true
        override fun beginStructure(descriptor: SerialDescriptor) = this
        /**
         * Writes the size before the elements: for tags = [a, b] the list gets 2, a, b, and
         * decodeCollectionSize reads that 2 back.
         */
        override fun beginCollection(descriptor: SerialDescriptor, collectionSize: Int) = apply { encodeInt(collectionSize) }
        override fun endStructure(descriptor: SerialDescriptor) {}
        /**
         * A null value becomes a single null entry. A present value is written with no marker, as
         * the expected list shows for owner, so the decoder has to tell the two apart by peeking.
         */
        override fun <T> encodeSerializableValue(serializer: SerializationStrategy<T>, value: T) =
            if (value == null) encodeNull() else serializer.serialize(this, value)
        override fun <T> encodeSerializableValueInternal(serializer: SerializationStrategy<in T>, value: T) = serializer.serialize(this, value)
    }

    /**
     * Reads by removing from the front of the deque, so each cast must match the type the encoder
     * wrote at that position or a ClassCastException follows.
     */
    private class ListDecoder(val list: ArrayDeque<Any?>) : AbstractDecoder() {
        override val serializersModule: SerializersModule = EmptySerializersModule()
        override fun decodeBoolean() = list.removeFirst() as Boolean
        override fun decodeByte() = list.removeFirst() as Byte
        override fun decodeShort() = list.removeFirst() as Short
        override fun decodeInt() = list.removeFirst() as Int
        override fun decodeLong() = list.removeFirst() as Long
        override fun decodeFloat() = list.removeFirst() as Float
        override fun decodeDouble() = list.removeFirst() as Double
        override fun decodeChar() = list.removeFirst() as Char
        override fun decodeString() = list.removeFirst() as String
        /**
         * Removes the entry left by a null value. decodeNotNullMark only peeks with first(), so a
         * present value's entry stays in place for the real read.
         */
        override fun decodeNull(): Void? = list.removeFirst() as Void?
        override fun decodeNotNullMark() = list.first() != null
        override fun decodeEnum(enumDescriptor: SerialDescriptor) = decodeInt()
        override fun decodeInline(descriptor: SerialDescriptor) = this
        override fun decodeInlineElement(descriptor: SerialDescriptor, index: Int) = this
        /**
         * DECODE_DONE would end any structure at once if asked. The round trip works because
         * decodeSequentially returns true, which lets the serializer read every element in
         * declaration order instead of asking for indices.
         */
        override fun decodeElementIndex(descriptor: SerialDescriptor) = DECODE_DONE
        override fun decodeCollectionSize(descriptor: SerialDescriptor) = decodeInt()
        override fun decodeSequentially() = true
        override fun beginStructure(descriptor: SerialDescriptor) = this
        override fun endStructure(descriptor: SerialDescriptor) {}
        override fun <T> decodeSerializableValue(deserializer: DeserializationStrategy<T>) = deserializer.deserialize(this)
    }

    /**
     * Project("kx", User("ann"), null, 3L, [a, b]) flattens to kx, then ann for the nested user's
     * one field, null for lead, 3 as a Long, and 2 followed by the tags. Decoding that list must
     * give an equal Project.
     */
    @Test fun valueIsWrittenAndReadBackThroughTheBases() {
        val project = Project("kx", User("ann"), null, 3L, listOf("a", "b"))
        val encoder = ListEncoder()
        encoder.encodeSerializableValue(Project.serializer(), project)
        assertEquals(listOf("kx", "ann", null, 3L, 2, "a", "b"), encoder.list)
        // Decoding consumes a new ArrayDeque built from the list, leaving encoder.list as it was.
        assertEquals(project, ListDecoder(ArrayDeque(encoder.list)).decodeSerializableValue(Project.serializer()))
    }
}
