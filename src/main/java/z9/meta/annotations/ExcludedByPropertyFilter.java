package z9.meta.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Used to indicate that data for this property is potentially excluded by a {@link PropertyFilter}.
 * You can be more specific about what filters if you want to, but it is not necessary.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD})
public @interface ExcludedByPropertyFilter
{
    // An empty array, the default, makes PropertyMeta.excludedByPropertyFilter return false for
    // every filter; only filters listed here are matched, by identity.
    PropertyFilter[] filters() default {};
}
