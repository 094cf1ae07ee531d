package app.serialization;

import androidx.annotation.NonNull;

import kotlinx.serialization.modules.SerializersModule;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.descriptors.SerialDescriptor;

/**
 * Reads the elements of one composite structure, addressed by descriptor and index, until
 * endStructure is called.
 */
public interface CompositeDecoder extends kotlinx.serialization.encoding.CompositeDecoder {
  /**
   * The default in DefaultImpls returns -1, meaning the size is not known in advance.
   */
  int decodeCollectionSize(@NonNull SerialDescriptor descriptor);

  /**
   * When true, callers may read elements by index in order without asking decodeElementIndex; the
   * default is false.
   */
  boolean decodeSequentially();

  int decodeElementIndex(@NonNull SerialDescriptor descriptor);

  /**
   * @param descriptor specifies a serial descriptor for the current decoder
   * @param index specifies an index of the element to decode
   */
  boolean decodeBooleanElement(@NonNull SerialDescriptor descriptor, int index);

  /**
   * @param descriptor specifies a serial descriptor for the current decoder
   * @param index specifies an index of the element to decode
   */
  byte decodeByteElement(@NonNull SerialDescriptor descriptor, int index);

  /**
   * @param descriptor specifies a serial descriptor for the current decoder
   * @param index specifies an index of the element to decode
   */
  short decodeShortElement(@NonNull SerialDescriptor descriptor, int index);

  /**
   * @param descriptor specifies a serial descriptor for the current decoder
   * @param index specifies an index of the element to decode
   */
  int decodeIntElement(@NonNull SerialDescriptor descriptor, int index);

  /**
   * @param descriptor specifies a serial descriptor for the current decoder
   * @param index specifies an index of the element to decode
   */
  long decodeLongElement(@NonNull SerialDescriptor descriptor, int index);

  /**
   * @param descriptor specifies a serial descriptor for the current decoder
   * @param index specifies an index of the element to decode
   */
  float decodeFloatElement(@NonNull SerialDescriptor descriptor, int index);

  /**
   * @param descriptor specifies a serial descriptor for the current decoder
   * @param index specifies an index of the element to decode
   */
  double decodeDoubleElement(@NonNull SerialDescriptor descriptor, int index);

  /**
   * @param descriptor specifies a serial descriptor for the current decoder
   * @param index specifies an index of the element to decode
   */
  char decodeCharElement(@NonNull SerialDescriptor descriptor, int index);

  /**
   * @param descriptor specifies a serial descriptor for the current decoder
   * @param index specifies an index of the element to decode
   */
  String decodeStringElement(@NonNull SerialDescriptor descriptor, int index);

  /**
   * Decodes a value of element {@code index} using the given deserializer.
   *
   * @param descriptor specifies a serial descriptor for the current decoder
   * @param index specifies an index of the element to decode
   * @param deserializer specifies the deserializer to decode the element
   * @param previousValue the previous value of the element, or {@code null}
   */
  <T> T decodeSerializableElement(@NonNull SerialDescriptor descriptor, int index,
                                  @NonNull DeserializationStrategy<? extends T> deserializer, T previousValue);

  /**
   * Decodes a value of element {@code index} using the given deserializer
   * (or `null` if the value is `null`).
   *
   * @param descriptor specifies a serial descriptor for the current decoder
   * @param index specifies an index of the element to decode
   * @param deserializer specifies the deserializer to decode the element
   * @param previousValue the previous value of the element, or {@code null}
   */
  <T> T decodeNullableSerializableElement(@NonNull SerialDescriptor descriptor, int index,
                                          @NonNull DeserializationStrategy<? extends T> deserializer, T previousValue);

  SerializersModule getSerializersModule();

  /**
   * Finishes the structured decoding of a composite object described by {@link SerialDescriptor descriptor}.
   */
  void endStructure(@NonNull SerialDescriptor descriptor);

  /**
   * Static fallbacks for the interface's default methods, taking the receiver as $this.
   */
  public final static class DefaultImpls {
    /**
     * The descriptor is still checked even though the result is always -1.
     */
    public static int decodeCollectionSize(@NonNull CompositeDecoder $this, @NonNull SerialDescriptor descriptor) {
      Intrinsics.checkNotNullParameter(descriptor,"descriptor");
      return -1;
    }

    public static boolean decodeSequentially(@NonNull CompositeDecoder $this) {
      return false;
    }

    /**
     * flag is a bitmask of omitted arguments and mark must be null. For example, flag 8 or 9
     * passes null for previousValue, while flag 0 passes previousValue through.
     */
    public static <T> T decodeSerializableElement(@NonNull CompositeDecoder $this, @NonNull SerialDescriptor descriptor,
                                                  int index, @NonNull DeserializationStrategy<? extends T> deserializer,
                                                  T previousValue, int flag, Object mark) {
      // Super calls with default arguments not supported in this target, function: decodeSerializableElement
      if (mark != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: decodeSerializableElement");
      }
      // Bit 3 of flag marks previousValue as omitted, so null is passed instead
      return $this.decodeSerializableElement(descriptor, index, deserializer, (flag & 0b1000) != 0 ? null : previousValue);
    }
  }
}
