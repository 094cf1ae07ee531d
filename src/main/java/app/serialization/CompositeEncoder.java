package app.serialization;

import androidx.annotation.NonNull;

import kotlinx.serialization.SerializationStrategy;
import kotlinx.serialization.descriptors.SerialDescriptor;

/**
 * Writes the elements of one composite structure by descriptor and index. In AbstractEncoder, each
 * element write is gated by encodeElement and may be skipped.
 */
public interface CompositeEncoder extends kotlinx.serialization.encoding.CompositeEncoder {
  /**
   * Decides whether element index is written when it still holds its default value. This interface
   * supplies no default answer, so every implementation must choose.
   */
  boolean shouldEncodeElementDefault(@NonNull SerialDescriptor descriptor, int index);

  /**
   * {@link descriptor} に対して {@link index} 番目のプリミティブな要素{@link boolean}をエンコードする。
   * @param descriptor specifies a serial descriptor for the current encoder.
   */
  void encodeBooleanElement(@NonNull SerialDescriptor descriptor, int index, boolean value);

  /**
   * {@link descriptor} に対して {@link index} 番目のプリミティブな要素 {@link byte} をエンコードする。
   * @param descriptor specifies a serial descriptor for the current encoder.
   */
  void encodeByteElement(@NonNull SerialDescriptor descriptor, int index, byte value);

  /**
   * {@link descriptor} に対して {@link index} 番目のプリミティブな要素 {@link short} をエンコードする。
   * @param descriptor specifies a serial descriptor for the current encoder.
   */
  void encodeShortElement(@NonNull SerialDescriptor descriptor, int index, short value);

  /**
   * {@link descriptor} に対して {@link index} 番目のプリミティブな要素 {@link int} をエンコードする。
   * @param descriptor specifies a serial descriptor for the current encoder.
   */
  void encodeIntElement(@NonNull SerialDescriptor descriptor, int index, int value);

  /**
   * {@link descriptor} に対して {@link index} 番目のプリミティブな要素 {@link long} をエンコードする。
   * @param descriptor specifies a serial descriptor for the current encoder.
   */
  void encodeLongElement(@NonNull SerialDescriptor descriptor, int index, long value);

  /**
   * {@link descriptor} に対して {@link index} 番目のプリミティブな要素 {@link float} をエンコードする。
   * @param descriptor specifies a serial descriptor for the current encoder.
   */
  void encodeFloatElement(@NonNull SerialDescriptor descriptor, int index, float value);

  /**
   * {@link descriptor} に対して {@link index} 番目のプリミティブな要素 {@link double} をエンコードする。
   * @param descriptor specifies a serial descriptor for the current encoder.
   */
  void encodeDoubleElement(@NonNull SerialDescriptor descriptor, int index, double value);

  /**
   * {@link descriptor} に対して {@link index} 番目のプリミティブな要素 {@link char} をエンコードする。
   * @param descriptor specifies a serial descriptor for the current encoder.
   */
  void encodeCharElement(@NonNull SerialDescriptor descriptor, int index, char value);

  /**
   * {@link descriptor} に対して {@link index} 番目のプリミティブな要素 {@link String} をエンコードする。
   * @param descriptor specifies a serial descriptor for the current encoder.
   */
  void encodeStringElement(@NonNull SerialDescriptor descriptor, int index, String value);

  <T> void encodeSerializableElement(@NonNull SerialDescriptor descriptor, int index,
                                     @NonNull SerializationStrategy<? super T> serializer, T value);

  <T> void encodeNullableSerializableElement(@NonNull SerialDescriptor descriptor, int index,
                                             @NonNull SerializationStrategy<? super T> serializer, T value);

  /**
   * Closes the structure for descriptor; all element writes for it must come before this call.
   */
  void endStructure(@NonNull SerialDescriptor descriptor);
}
