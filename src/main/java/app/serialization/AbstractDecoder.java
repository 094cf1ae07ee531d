/*
 * Base decoder in which each element-level decode method ignores the element index and reads the
 * next single value. Subclasses implement only the primitive reads, the null handling and
 * decodeSerializableValue. The element methods are final, so this delegation can't be changed;
 * decodeSerializableWithDefault is the one overridable hook between element decoding and value
 * decoding. Because index is never used, values are consumed strictly in the order the caller
 * requests elements.
 */
package app.serialization;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;

/**
 * A base class for decoders whose element decoding methods delegate to the single value decoding methods.
 */
public abstract class AbstractDecoder implements Decoder, CompositeDecoder {
  @Override
  public abstract boolean decodeBoolean();

  @Override
  public abstract byte decodeByte();

  @Override
  public abstract short decodeShort();

  @Override
  public abstract int decodeInt();

  @Override
  public abstract long decodeLong();

  @Override
  public abstract float decodeFloat();

  @Override
  public abstract double decodeDouble();

  @Override
  public abstract char decodeChar();

  @Override
  public abstract String decodeString();

  /**
   * Its result is returned as the element's value when decodeNullableSerializableElement finds no
   * value present.
   */
  @Override
  public abstract Void decodeNull();

  /**
   * Consulted only when the deserializer's descriptor is not nullable: true leads to decoding the
   * value, and false leads to decodeNull.
   */
  @Override
  public abstract boolean decodeNotNullMark();

  @Override
  public final boolean decodeBooleanElement(@NonNull SerialDescriptor descriptor, int index) {
    // The descriptor is checked for null but otherwise unused, as is index; each typed element
    // method below follows this same pattern.
    Intrinsics.checkNotNullParameter(descriptor, "descriptor");
    return decodeBoolean();
  }

  @Override
  public final byte decodeByteElement(@NonNull SerialDescriptor descriptor, int index) {
    Intrinsics.checkNotNullParameter(descriptor, "descriptor");
    return decodeByte();
  }

  @Override
  public final short decodeShortElement(@NonNull SerialDescriptor descriptor, int index) {
    Intrinsics.checkNotNullParameter(descriptor, "descriptor");
    return decodeShort();
  }

  @Override
  public final int decodeIntElement(@NonNull SerialDescriptor descriptor, int index) {
    Intrinsics.checkNotNullParameter(descriptor, "descriptor");
    return decodeInt();
  }

  @Override
  public final long decodeLongElement(@NonNull SerialDescriptor descriptor, int index) {
    Intrinsics.checkNotNullParameter(descriptor, "descriptor");
    return decodeLong();
  }

  @Override
  public final float decodeFloatElement(@NonNull SerialDescriptor descriptor, int index) {
    Intrinsics.checkNotNullParameter(descriptor, "descriptor");
    return decodeFloat();
  }

  @Override
  public final double decodeDoubleElement(@NonNull SerialDescriptor descriptor, int index) {
    Intrinsics.checkNotNullParameter(descriptor, "descriptor");
    return decodeDouble();
  }

  @Override
  public final char decodeCharElement(@NonNull SerialDescriptor descriptor, int index) {
    Intrinsics.checkNotNullParameter(descriptor, "descriptor");

    return decodeChar();
  }

  @Override
  public final String decodeStringElement(@NonNull SerialDescriptor descriptor, int index) {
    Intrinsics.checkNotNullParameter(descriptor, "descriptor");
    return decodeString();
  }

  @Override
  public final <T> T decodeSerializableElement(@NonNull SerialDescriptor descriptor, int index,
                                               @NonNull DeserializationStrategy<? extends T> deserializer, T previousValue) {
    Intrinsics.checkNotNullParameter(descriptor, "descriptor");
    Intrinsics.checkNotNullParameter(deserializer, "deserializer");
    // Routed through decodeSerializableWithDefault, so overriding that one method changes how
    // every serializable element treats previousValue.
    return decodeSerializableWithDefault(deserializer, previousValue);
  }

  @Override
  public abstract <T> T decodeSerializableValue(@NonNull DeserializationStrategy<? extends T> deserializer);

  /**
   * The base version discards previousValue and decodes a fresh value through
   * decodeSerializableValue.
   */
  public <T> T decodeSerializableWithDefault(@NonNull DeserializationStrategy<? extends T> deserializer, T previousValue) {
    Intrinsics.checkNotNullParameter(deserializer, "deserializer");
    return decodeSerializableValue(deserializer);
  }

  @Override
  public final <T> T decodeNullableSerializableElement(@NonNull SerialDescriptor descriptor, int index,
                                                       @NonNull DeserializationStrategy<? extends T> deserializer, T previousValue) {
    Intrinsics.checkNotNullParameter(descriptor, "descriptor");
    Intrinsics.checkNotNullParameter(deserializer, "deserializer");
    // A nullable deserializer decodes directly without reading a mark; otherwise decodeNotNullMark
    // decides. For example, a non-nullable descriptor with the mark false yields decodeNull(),
    // cast unchecked to T.
    return deserializer.getDescriptor().isNullable() || decodeNotNullMark()
      ? decodeSerializableWithDefault(deserializer, previousValue)
      : (T) decodeNull();
  }
}
