/*
 * Base IOException for handshake failures, so callers can catch timeouts and Naks together.
 */
package z9.drivers.z9io.io.handshaking;

import java.io.IOException;

import z9.obfuscation.Obfuscate;

@Obfuscate
class HandshakingException extends IOException {
    protected HandshakingException(String s) {
        super(s);
    }
}
