package z9.protocol.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Zone 9 Protocol annotation
 * <p>
 * Indicates the containing class can be transmitted 
 * via a protocol definition.
 * </p><p>
 * All members of a {@link ProtocolEntity} object 
 * must be primitive, enum or another ProtocolEntity or Collection.
 * </p><p>
 * If a ProtocolEntity's first member is declared 
 * with {@link Discriminator} annotation, then the 
 * entity is determined by its value.
 * </p>
 * The propOrder attribute allows the list of properties of a
 * class to be 'ordered' to help document a message (the default is alphabetical)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ProtocolEntity {
	// The default is a single empty string, not an empty array. Code that reads this must treat
	// {""} as "no order given" and fall back to the default order.
	String[] propOrder() default {""};
}
