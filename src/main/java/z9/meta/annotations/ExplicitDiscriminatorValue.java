package z9.meta.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Used in an inheritance strategy.  On a type marked with this annotation,
 * the provided value indicates the discrimination value to distinguish this
 * class from its siblings.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE})
public @interface ExplicitDiscriminatorValue
{
    // The empty default leaves the discriminator value unspecified; this annotation itself does
    // not define it.
    String value() default "";
}
