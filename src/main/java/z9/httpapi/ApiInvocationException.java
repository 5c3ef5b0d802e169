/*
 * Checked exception whose only constructor wraps an underlying cause.
 */
package z9.httpapi;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class ApiInvocationException extends Exception {

    public ApiInvocationException(Throwable pCause) {
        super(pCause);
    }
}
