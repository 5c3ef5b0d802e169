package z9.webapp.servlets.jsonapi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method as a JSON API method.
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonMethod {
	/**
	 * Defines a possible prefix to the composed method name.
	 */
	String value() default "";

	/**
	 * HTTP methods explicitly allowed for this method; empty for the default.
	 */
	String[] httpMethods() default {};
	
}
