package z9.protocol.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Zone 9 Protocol annotation
 * <p>
 * Indicates a Java object data member is an integer that can be filled with the result of a redundancy check 
 * using the specified redundancy check algorithm.
 * 
 * A redundancy check member must be of an integer type as appropriate.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface RedundancyCheck {
	// Redundancy algorithms for filling the annotated integer member. LRC and CHECKSUM each
	// produce one byte. CRC16 needs a field at least 16 bits wide.
	public static enum Algorithm {
		LRC, 
		CHECKSUM,
		CRC16
	}
	// LRC is used when no algorithm is named.
	Algorithm algorithm() default Algorithm.LRC;
}
