/*
 * A handshaking exception with its own type for a NAK reply; its constructors only forward to the
 * superclass.
 */
package z9.osdp;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class NakOSDPMessageException extends HandshakingOSDPMessageException {

	public NakOSDPMessageException() {
	}

	public NakOSDPMessageException(String message, Throwable cause) {
		super(message, cause);
	}

	public NakOSDPMessageException(String message) {
		super(message);
	}

	public NakOSDPMessageException(Throwable cause) {
		super(cause);
	}

}
