/*
 * A checked exception extending Exception. Its four constructors forward any message and cause
 * unchanged, and SkipDomainObjectException extends it, so catching this type catches both.
 */
package z9.drivers;

import z9.obfuscation.Obfuscate;

/**
 * Thrown when a domain object cannot be converted.
 */
@Obfuscate
public class UnconvertableDomainObjectException extends Exception {

    public UnconvertableDomainObjectException() {
        super();
    }

    public UnconvertableDomainObjectException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnconvertableDomainObjectException(String message) {
        super(message);
    }

    public UnconvertableDomainObjectException(Throwable cause) {
        super(cause);
    }

}
