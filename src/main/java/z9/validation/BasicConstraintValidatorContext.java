/*
 * Provides a small ConstraintValidatorContext so a validator's isValid can run by hand, outside a
 * validation framework. The constructor reads the default message template from the constraint
 * annotation's message() default. When a validator builds a violation and calls
 * addConstraintViolation, the builder is recorded in a list and its template replaces the stored
 * one, so getDefaultConstraintMessageTemplate then reports the last added template. The node
 * builders let chained addNode calls complete but record nothing about the path, and most of their
 * other methods return null.
 */
package z9.validation;

import java.util.ArrayList;
import java.util.List;

import javax.validation.ClockProvider;
import javax.validation.ConstraintValidatorContext;
import javax.validation.ValidationException;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class BasicConstraintValidatorContext implements ConstraintValidatorContext {

    /**
     * Starts as the annotation's message() default and is overwritten by each
     * addConstraintViolation on a top-level builder, so after validation it holds the last
     * reported template.
     */
    private String defaultConstraintMessageTemplate;

    /**
     * Holds each builder whose addConstraintViolation was called, in call order, with repeats
     * kept.
     */
    private final List<ConstraintViolationBuilderImpl> violations = new ArrayList<>();

    public ClockProvider getClockProvider() {
        return null;
    }

    /**
     * A failure reading the default, such as an annotation with no message() method or a default
     * that is not a String, surfaces as an IllegalArgumentException wrapping the cause. If
     * message() has no default, the template stays null.
     */
    public BasicConstraintValidatorContext(Class annotationClass) {
        defaultConstraintMessageTemplate = null;
        try {
            defaultConstraintMessageTemplate = extractDefaultMessage(annotationClass);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Does nothing, so the stored template changes only through addConstraintViolation and not
     * through this call.
     */
    public void disableDefaultConstraintViolation() {
    }

    /**
     *
     * @return the default message template (defaultValues) e.g. "{z9.validation.CardExpirationNotValid.message}"
     */
    public String getDefaultConstraintMessageTemplate() {
        return defaultConstraintMessageTemplate;
    }

    /**
     * e.g. Trim from "{z9.validation.CardExpirationNotValid.message}" to "z9.validation.CardExpirationNotValid.message"
     */
    public String getDefaultConstraintMessageTemplateTrimmed() {
        return trimBraces(getDefaultConstraintMessageTemplate());
    }

    /**
     * Strips one pair of outer braces only when both are present. Null and "" pass through
     * unchanged, "{a}" becomes "a", "{a" stays "{a", and "{}" becomes "".
     */
    static String trimBraces(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        if (s.startsWith("{") && s.endsWith("}")) {
            return s.substring(1, s.length()-1);
        } else {
            return s;
        }
    }

    /**
     *
     * @return the default message template (defaultValues) e.g. "{z9.validation.CardExpirationNotValid.message}"
     */
    public static String extractDefaultMessage(Class annotationClass) throws Exception {
        // Reads the annotation type's message() element by reflection; for
        // BasicDataLayoutDataFormatRequired this yields
        // "{z9.validation.BasicDataLayoutDataFormatRequired.message}".
        return (String) annotationClass.getMethod("message").getDefaultValue();
    }

    /**
     * e.g. Trim from "{z9.validation.CardExpirationNotValid.message}" to "z9.validation.CardExpirationNotValid.message"
     */
    public static String extractDefaultMessageTrimmed(Class annotationClass) throws Exception {
        return trimBraces(extractDefaultMessage(annotationClass));
    }

    /**
     * Nothing is recorded until addConstraintViolation is called on the returned builder.
     */
    public ConstraintViolationBuilder buildConstraintViolationWithTemplate(String messageTemplate) {
        return new ConstraintViolationBuilderImpl(messageTemplate);
    }

    public <T> T unwrap(Class<T> type) {
        throw new ValidationException("unwrap not supported");
    }

    /**
     * An inner class that is not static, so its addConstraintViolation can write the enclosing
     * context's list and template.
     */
    final class ConstraintViolationBuilderImpl implements ConstraintViolationBuilder {
        private final String messageTemplate;

        private ConstraintViolationBuilderImpl(String messageTemplate) {
            this.messageTemplate = messageTemplate;
        }

        public NodeBuilderDefinedContext addNode(String name) {
            return new BasicConstraintValidatorContext.ConstraintViolationBuilderImpl.NodeBuilderDefinedContextImpl();
        }

        /**
         * Records this builder and makes its template the context's current template; the value
         * returned is null, not the context.
         */
        public ConstraintValidatorContext addConstraintViolation() {
            violations.add(this);
            defaultConstraintMessageTemplate = messageTemplate;
            return null;
        }

        public NodeBuilderCustomizableContext addPropertyNode(String s) {
            return null;
        }

        public LeafNodeBuilderCustomizableContext addBeanNode() {
            return null;
        }

        public NodeBuilderDefinedContext addParameterNode(int i) {
            return null;
        }

        public ContainerElementNodeBuilderCustomizableContext addContainerElementNode(String s, Class<?> aClass, Integer integer) {
            return null;
        }

        /**
         * Returned by addNode. Its addConstraintViolation returns the enclosing context without
         * recording a violation or changing the template, so a violation built with a node path
         * leaves the stored template as it was.
         */
        final class NodeBuilderDefinedContextImpl implements NodeBuilderDefinedContext {
            public NodeBuilderCustomizableContext addNode(String name) {
                return new BasicConstraintValidatorContext.ConstraintViolationBuilderImpl.NodeBuilderDefinedContextImpl.NodeBuilderCustomizableContextImpl();
            }

            public ConstraintValidatorContext addConstraintViolation() {
                return BasicConstraintValidatorContext.this;
            }

            public NodeBuilderCustomizableContext addPropertyNode(String s) {
                return null;
            }

            public LeafNodeBuilderCustomizableContext addBeanNode() {
                return null;
            }

            public ContainerElementNodeBuilderCustomizableContext addContainerElementNode(String s, Class<?> aClass, Integer integer) {
                return null;
            }

            /**
             * addNode here returns this, so a chain of any length stays on the same object.
             */
            final class NodeBuilderCustomizableContextImpl implements NodeBuilderCustomizableContext {
                public NodeContextBuilder inIterable() {
                    return null;
                }

                public NodeBuilderCustomizableContext addNode(String name) {
                    return this;
                }

                public ConstraintValidatorContext addConstraintViolation() {
                    return BasicConstraintValidatorContext.this;
                }

                public NodeBuilderCustomizableContext addPropertyNode(String s) {
                    return null;
                }

                public LeafNodeBuilderCustomizableContext addBeanNode() {
                    return null;
                }

                public NodeBuilderCustomizableContext inContainer(Class<?> aClass, Integer integer) {
                    return null;
                }

                public ContainerElementNodeBuilderCustomizableContext addContainerElementNode(String s, Class<?> aClass, Integer integer) {
                    return null;
                }
            }
        }
    }
}
