/*
 * Token error for a request whose remote address does not match its session; the message formats
 * the token value directly in hex.
 */
package z9.webapp;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class RemoteAddrMismatchException extends ApiSessionTokenException {

    public RemoteAddrMismatchException(long apiSessionToken) {
        super(String.format("Remote address mismatch, token 0x%x", apiSessionToken));
    }

}
