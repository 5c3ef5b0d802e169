package z9.protocol.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Zone 9 Protocol annotation
 * <p>
 * Indicates a {@link ProtocolEntity} is abstract (base class).<br>
 * This is used in combination with {@link ProtocolEntity} and {@link DiscriminatorValue}.
 * </p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Inheritance {
}
