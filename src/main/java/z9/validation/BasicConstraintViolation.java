/*
 * Holds one constraint violation built by hand: a resolved message, its brace-wrapped template and
 * a property path kept as plain text. build checks its inputs, strips the braces to get a resource
 * key, looks up the message through Messages.getString and wraps the path string in a BasicPath.
 * Only the message, template and path carry data; the other accessors return null or an empty
 * array.
 */
package z9.validation;

import javax.validation.ConstraintViolation;
import javax.validation.Path;
import javax.validation.metadata.ConstraintDescriptor;

import z9.obfuscation.Obfuscate;
import z9.presentation.Messages;

@Obfuscate
public class BasicConstraintViolation<T> implements ConstraintViolation<T> {

    private final String message;
    private final String messageTemplate;
    private final Path propertyPath;

    public BasicConstraintViolation(String message, String messageTemplate, Path propertyPath) {
        this.message = message;
        this.messageTemplate = messageTemplate;
        this.propertyPath = propertyPath;
    }

    /**
     * Example: the template "{z9.validation.CardExpirationNotValid.message}" gives the lookup key
     * "z9.validation.CardExpirationNotValid.message", while the stored template keeps its braces.
     */
    public static BasicConstraintViolation build(String messageTemplate /* e.g. "{z9.validation.CardExpirationNotValid.message}" */, String propertyPath /* e.g. actions[5].targetLaneCredConfig.credentialTemplate.cardExpiration */) {
        if (messageTemplate == null || messageTemplate.isEmpty()) {
            throw new IllegalArgumentException("Message template cannot be null or empty");
        }
        if (propertyPath == null || propertyPath.isEmpty()) {
            throw new IllegalArgumentException("Property path cannot be null or empty");
        }
        // A template without both braces is refused rather than passed through, so every
        // violation's key is derived the same way.
        if (!(messageTemplate.startsWith("{") && messageTemplate.endsWith("}"))) {
            throw new IllegalArgumentException("Message template must start with '{' and end with '}'");
        }
        String messageTemplateNoBraces = messageTemplate.substring(1, messageTemplate.length()-1);
        String loadedMessage = Messages.getString(messageTemplateNoBraces);
        // The path string, such as
        // "actions[5].targetLaneCredConfig.credentialTemplate.cardExpiration", is stored as given
        // and is not split into nodes.
        return new BasicConstraintViolation(loadedMessage, messageTemplate, new BasicPath(propertyPath));
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getMessageTemplate() {
        return messageTemplate;
    }

    @Override
    public T getRootBean() {
        return null;
    }

    @Override
    public Class<T> getRootBeanClass() {
        return null;
    }

    @Override
    public Object getLeafBean() {
        return null;
    }

    @Override
    public Object[] getExecutableParameters() {
        return new Object[0];
    }

    @Override
    public Object getExecutableReturnValue() {
        return null;
    }

    @Override
    public Path getPropertyPath() {
        return propertyPath;
    }

    @Override
    public Object getInvalidValue() {
        return null;
    }

    @Override
    public ConstraintDescriptor<?> getConstraintDescriptor() {
        return null;
    }

    @Override
    public <U> U unwrap(Class<U> aClass) {
        return null;
    }
}
