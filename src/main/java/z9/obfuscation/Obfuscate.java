/*
 * Declares a marker annotation for types that has no members and is kept at runtime so reflection
 * can detect it.
 */
package z9.obfuscation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Obfuscate {
}
