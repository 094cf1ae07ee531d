/*
 * Base encoder in which every element-level write first asks encodeElement whether the element at
 * that index is written, and only then calls the matching single-value encode method; a false
 * answer silently drops the value. Subclasses supply the primitive writes, encodeElement and the
 * two serializable-value methods. The element methods are final, which keeps this gate in one
 * place. Non-nullable serializable elements go to encodeSerializableValueInternal and nullable
 * ones to encodeSerializableValue, so the two paths can behave differently.
 */
package app.serialization;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.SerializationStrategy;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Encoder;

/**
 * A base class for encoders whose element encoding methods delegate to the single value encoding methods
 * when {@link #encodeElement} accepts the element.
 */
public abstract class AbstractEncoder implements Encoder, CompositeEncoder {
  @Override
  public abstract void encodeBoolean(boolean value);

  @Override
  public abstract void encodeLong(long value);

  @Override
  public abstract void encodeShort(short value);

  @Override
  public abstract void encodeDouble(double value);

  @Override
  public abstract void encodeFloat(float value);

  @Override
  public abstract void encodeChar(char value);

  @Override
  public abstract void encodeByte(byte value);

  /**
   * There is no null check on this path itself; only encodeStringElement rejects a null value.
   */
  @Override
  public abstract void encodeString(String value);

  @Override
  public abstract void encodeInt(int value);

  /**
   * Returns whether the element at {@code index} is to be encoded.
   */
  public abstract boolean encodeElement(@NonNull SerialDescriptor descriptor, int index);

  /**
   * Called by encodeSerializableElement for non-nullable elements;
   * encodeNullableSerializableElement calls encodeSerializableValue instead.
   */
  public abstract <T> void encodeSerializableValueInternal(@NonNull SerializationStrategy<? super T> serializer, T value);

  @Override
  public abstract <T> void encodeSerializableValue(@NonNull SerializationStrategy<? super T> serializer, T value);

  @Override
  public final <T> void encodeSerializableElement(@NonNull SerialDescriptor descriptor, int index,
                                                  @NonNull SerializationStrategy<? super T> serializer, T value) {
    Intrinsics.checkNotNullParameter(descriptor, "descriptor");
    Intrinsics.checkNotNullParameter(serializer, "serializer");
    // encodeElement is still called once for this index even when the element ends up skipped.
    if (encodeElement(descriptor, index)) encodeSerializableValueInternal(serializer, value);
  }

  @Override
  public final <T> void encodeNullableSerializableElement(@NonNull SerialDescriptor descriptor, int index,
                                                          @NonNull SerializationStrategy<? super T> serializer, T value) {
    Intrinsics.checkNotNullParameter(descriptor, "descriptor");
    Intrinsics.checkNotNullParameter(serializer, "serializer");
    // value may be null here, and it is passed on to encodeSerializableValue unchanged.
    if (encodeElement(descriptor, index)) encodeSerializableValue(serializer, value);
  }

  @Override
  public final void encodeBooleanElement(@NonNull SerialDescriptor descriptor, int index, boolean value) {
    Intrinsics.checkNotNullParameter(descriptor, "descriptor");
    // Each primitive element method uses the same gate; the index reaches only encodeElement and
    // never the value write.
    if (encodeElement(descriptor, index)) encodeBoolean(value);
  }

  @Override
  public final void encodeByteElement(@NonNull SerialDescriptor descriptor, int index, byte value) {
    Intrinsics.checkNotNullParameter(descriptor, "descriptor");
    if (encodeElement(descriptor, index)) encodeByte(value);
  }

  @Override
  public final void encodeShortElement(@NonNull SerialDescriptor descriptor, int index, short value) {
    Intrinsics.checkNotNullParameter(descriptor, "descriptor");
    if (encodeElement(descriptor, index)) encodeShort(value);
  }

  @Override
  public final void encodeIntElement(@NonNull SerialDescriptor descriptor, int index, int value) {
    Intrinsics.checkNotNullParameter(descriptor, "descriptor");
    if (encodeElement(descriptor, index)) encodeInt(value);
  }

  @Override
  public final void encodeLongElement(@NonNull SerialDescriptor descriptor, int index, long value) {
    Intrinsics.checkNotNullParameter(descriptor, "descriptor");
    if (encodeElement(descriptor, index)) encodeLong(value);
  }

  @Override
  public final void encodeFloatElement(@NonNull SerialDescriptor descriptor, int index, float value) {
    Intrinsics.checkNotNullParameter(descriptor, "descriptor");
    if (encodeElement(descriptor, index)) encodeFloat(value);
  }

  @Override
  public final void encodeDoubleElement(@NonNull SerialDescriptor descriptor, int index, double value) {
    Intrinsics.checkNotNullParameter(descriptor, "descriptor");
    if (encodeElement(descriptor, index)) encodeDouble(value);
  }

  @Override
  public final void encodeCharElement(@NonNull SerialDescriptor descriptor, int index, char value) {
    Intrinsics.checkNotNullParameter(descriptor, "descriptor");
    if (encodeElement(descriptor, index)) encodeChar(value);
  }

  @Override
  public final void encodeStringElement(@NonNull SerialDescriptor descriptor, int index, String value) {
    Intrinsics.checkNotNullParameter(descriptor, "descriptor");
    // Unlike the other primitives, a String element is null-checked before encodeElement is
    // consulted, so a null throws even for an element that would have been skipped.
    Intrinsics.checkNotNullParameter(value, "value");
    if (encodeElement(descriptor, index)) encodeString(value);
  }
}
