package z9.protocol.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Zone 9 Protocol annotation
 * <p>
 * Indicates the value associated with the
 * containing (annotated) {@link ProtocolEntity}.<br>
 * Must be a non-zero value.  
 * Zero is used to identify abstract types.
 * </p><p>
 * This value is placed in the {@link Discriminator}
 * member of the containing object.
 * </p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface DiscriminatorValue {
	// The default of zero is the value that marks an abstract type. A concrete entity must declare
	// a non-zero value, which is written into its @Discriminator member.
	int value() default 0;
}
