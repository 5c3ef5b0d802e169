package z9.meta.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Annotation to apply to a property that controls whether or not serialization or deserialization occurs based
 * on serialization group.  Serialization groups are defined as string-constants which correspond to some higher-up context.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE, ElementType.FIELD})
public @interface SerializationConditional
{
    /**
     * The serialization group to exclude from serialization.
     */
    String[] exclude() default "";

    // Like exclude, an empty string is the default and names no serialization group.
    String[] include() default "";
}
