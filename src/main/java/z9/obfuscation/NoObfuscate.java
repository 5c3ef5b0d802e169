/*
 * Declares a runtime-retained annotation for types, readable by reflection, carrying one reason
 * value.
 */
package z9.obfuscation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface NoObfuscate {
    /**
     * Defaults to UNSPECIFIED when no reason is given.
     */
    NoObfuscateReason reason() default z9.obfuscation.NoObfuscateReason.UNSPECIFIED;
}
