package z9.meta.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Annotation to convert a blank string to null.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD})
public @interface BlankIsNull
{
}
