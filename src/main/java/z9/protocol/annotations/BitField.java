package z9.protocol.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Zone 9 Protocol annotation
 * <p>
 * Indicates a Java object data member is a signed bit field.
 * </p><p>
 * A bit field is a sequence of bits (1 .. 8).
 * The length of the sequence may vary over the course of a protocol,
 * but it must not cross a byte boundary, i.e. a single bit field must fit in one byte.
 * Maximum sequence length is calculated from the sequence's size 
 * in bits and the 5 least significant bits of the sequence's value.
 * </p><p>
 * A bit field must be adjacent to but before 
 * another @BitField or a @ByteCount field.
 * A @ByteCount member must be of type java.nio.ByteBuffer
 * </p><p>
 * WARNINGS:
 *   The fields with this annotation will only 
 *   be examined in ProtocolMessage subtypes.
 * </p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface BitField {
	// Width of the field in bits, expected within 1 to 8 so the field stays inside a single byte.
	// A following @ByteCount or @DynamicLength field takes its length from this bit field.
	int bits();
}
