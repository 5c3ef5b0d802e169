package z9.protocol.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Zone 9 Protocol annotation
 * <p>
 * Indicates a Java object data member has a length defined by a protocol 
 * {@link BitField}.
 * </p><p>
 * A ByteCount member must be of type java.nio.ByteBuffer
 * Default is 8 bit byte. For a 7-bit, Use bit filed num of bits in front of field
 * </p>
 * <p>
 * A ByteCount field must be immediately after
 * at least one @BitField.
 * </p>
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ByteCount { 
}
