/*
 * Signals that the peer answered a written packet with a Nak.
 */
package z9.drivers.z9io.io.handshaking;

import z9.obfuscation.Obfuscate;

@Obfuscate
final class NakException extends HandshakingException {
    NakException(String s) {
        super(s);
    }
}
