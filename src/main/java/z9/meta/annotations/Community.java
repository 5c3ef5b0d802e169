package z9.meta.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Annotation for including in community or shared libraries.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD,  ElementType.TYPE, ElementType.FIELD  })
public @interface Community
{
}
