/*
 * Checked exception for a session token that is not recognised; its message shows only the
 * loggable form of the token.
 */
package z9.webapp;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class ApiSessionInvalidTokenException extends ApiSessionTokenException {

    public ApiSessionInvalidTokenException(long apiSessionToken) {
        super(String.format("Unknown token ~0x%x", Z9ApiSessionTrackerBase.toLoggableToken(apiSessionToken)));
    }

}
