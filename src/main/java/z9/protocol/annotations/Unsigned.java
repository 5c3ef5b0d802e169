package z9.protocol.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Zone 9 Protocol annotation
 * <p>
 * Indicates a Java object data member is to be processed as unsigned.
 * <p>
 * bytes, shorts, ints and longs are considered signed and will be processed
 * by the marshaller/unmarshaller an {@link java.nio.ByteBuffer} and also will generate an
 * exception if they cannot be contained in a {@link java.lang.Byte}, {@link java.lang.Short}
 * or {@link java.lang.Integer}.
 * </p>
 * To store unsigned values, you can use a data type that's larger than the data type you
 * would normally have to use.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Unsigned {
}
