/*
 * A handshaking OSDP message exception with its own type, so callers can catch an ACK/NAK timeout
 * apart from other failures; constructors only forward to the superclass.
 */
package z9.osdp;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class AckNakTimeoutOSDPMessageException extends HandshakingOSDPMessageException {

	public AckNakTimeoutOSDPMessageException() {
	}

	public AckNakTimeoutOSDPMessageException(String message, Throwable cause) {
		super(message, cause);
	}

	public AckNakTimeoutOSDPMessageException(String message) {
		super(message);
	}

	public AckNakTimeoutOSDPMessageException(Throwable cause) {
		super(cause);
	}

}
