/*
 * Signals that no Ack, Nak or poll response arrived in time.
 */
package z9.drivers.z9io.io.handshaking;

import z9.obfuscation.Obfuscate;

@Obfuscate
final class AckNakTimeoutException extends HandshakingException {
    AckNakTimeoutException(String s) {
        super(s);
    }
}
