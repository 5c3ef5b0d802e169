package z9.meta.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation used to control the order of serialized objects.
 * Use this to specify the order of serialized object properties and also the subclass ordering.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( {ElementType.TYPE })
public @interface SerializationOrder
{
    /**
     * The PropertyMeta.getName() order for this object, or empty if no explicit order.
     */
    String[] propOrder() default {};

    /**
     * List to order any subclasses.
     */
    Class[] subclassOrder() default {};
}
