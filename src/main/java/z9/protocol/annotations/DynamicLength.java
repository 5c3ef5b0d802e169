package z9.protocol.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Zone 9 Protocol annotation
 * <p>
 * Indicates a Java object data member has a length defined by a protocol 
 * {@link BitField}.<br>
 * A bit field is a sequence of bits (1 .. n).
 * The length of the sequence may vary over the course of a protocol,
 * but it must not cross a byte boundary.
 * Maximum sequence length is calculated from the sequence's size 
 * in bits and the 5 least significant bits of the sequence's value.
 * </p><p>
 * A DynamicLength member must be of type java.nio.ByteBuffer
 * </p>
 * <p>
 * A DynamicLength field must be immediately after
 * at least one @BitField.
 * </p>
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface DynamicLength {
}
