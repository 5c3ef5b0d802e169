package z9.protocol.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Zone 9 Protocol annotation
 * <p>
 * Marks the member whose value selects the concrete 
 * {@link ProtocolEntity} type (see {@link DiscriminatorValue}).
 * </p>
 * <p>
 * A Discriminator must be the first member of the class.
 * </p>
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Discriminator {
}
