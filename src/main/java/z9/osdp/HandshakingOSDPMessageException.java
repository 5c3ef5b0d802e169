/*
 * Common parent of the NAK and ACK/NAK timeout exceptions, so one catch covers both; constructors
 * only forward.
 */
package z9.osdp;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class HandshakingOSDPMessageException extends OSDPMessageException {

	public HandshakingOSDPMessageException() {
	}

	public HandshakingOSDPMessageException(String message, Throwable cause) {
		super(message, cause);
	}

	public HandshakingOSDPMessageException(String message) {
		super(message);
	}

	public HandshakingOSDPMessageException(Throwable cause) {
		super(cause);
	}

}
