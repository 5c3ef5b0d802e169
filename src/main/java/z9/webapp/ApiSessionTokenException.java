/*
 * Abstract checked base that lets callers catch invalid, expired and address-mismatch token
 * failures together.
 */
package z9.webapp;

import z9.obfuscation.Obfuscate;

@Obfuscate
public abstract class ApiSessionTokenException extends Exception {

    public ApiSessionTokenException(String message) {
        super(message);
    }

}
