package z9.meta.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Used to indicate that the API documentation for a PoJo property can be redacted
 * if desired, for security or any other purpose that the doc string would be unwise to
 * share.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD,  ElementType.TYPE, ElementType.FIELD  })
public @interface SkunkWorks
{

    /**
     * This documentation appears if the documentation redacted flag is true.
     */
    String apiDocumentationRedacted() default "";
}
