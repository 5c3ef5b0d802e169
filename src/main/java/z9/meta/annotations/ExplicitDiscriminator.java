package z9.meta.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Used in an inheritance strategy.  On a property marked with this annotation,
 * you can set a value to indicate the discrimination value
 * to identify the class.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD})
public @interface ExplicitDiscriminator
{
}
