/*
 * Class-level Bean Validation constraint that requires a device data template's name to be unique,
 * enforced by UniqueDevDataTemplateNameValidator.
 */
package z9.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@Constraint(validatedBy = UniqueDevDataTemplateNameValidator.class)
@Target({ ElementType.TYPE, ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
@Documented
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public @interface UniqueDevDataTemplateName {
   // Message key resolved from the validation message bundle when a duplicate name is found.
   String message() default "{z9.validation.UniqueDevDataTemplateName.message}";

   Class<?>[] groups() default {};

   Class<? extends Payload>[] payload() default {};

}
