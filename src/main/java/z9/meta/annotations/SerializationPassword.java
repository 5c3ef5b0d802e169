package z9.meta.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Annotation for a sensitive property of a class that is a password.
 * Annotated properties that are passwords will be censored using a nasty string if serialized.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD})
public @interface SerializationPassword
{

    // Fixed replacement text that stands in place of the real password value.
    public static final String CENSORED_PASSWORD = "********";

}
