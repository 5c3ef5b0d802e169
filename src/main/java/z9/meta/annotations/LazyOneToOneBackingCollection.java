package z9.meta.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Special annotation for properties that are @OneToOne fields, implemented from a delegate,
 * where the the method exposed for the @OneToOne field truly backed by a collection
 * (such Map or a Set or List).  These collections use lazy-getter initialization.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD})
public @interface LazyOneToOneBackingCollection
{

}
