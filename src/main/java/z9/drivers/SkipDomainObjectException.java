/*
 * A checked exception that extends UnconvertableDomainObjectException, so any handler catching the
 * parent also catches it. Its four constructors forward message and cause unchanged.
 */
package z9.drivers;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class SkipDomainObjectException extends UnconvertableDomainObjectException {

    public SkipDomainObjectException() {
        super();
    }

    public SkipDomainObjectException(String message, Throwable cause) {
        super(message, cause);
    }

    public SkipDomainObjectException(String message) {
        super(message);
    }

    public SkipDomainObjectException(Throwable cause) {
        super(cause);
    }

}
