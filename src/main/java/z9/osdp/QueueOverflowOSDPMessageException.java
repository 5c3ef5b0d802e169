/*
 * Checked exception that OSDPPdThread.queueOutgoingPacket throws when an address's reply queue is
 * already full; each constructor passes its arguments straight to OSDPMessageException.
 */
package z9.osdp;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class QueueOverflowOSDPMessageException extends OSDPMessageException {

	public QueueOverflowOSDPMessageException() {
		super();
	}

	/**
	 * @param message
	 * @param cause
	 */
	public QueueOverflowOSDPMessageException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param message
	 */
	public QueueOverflowOSDPMessageException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public QueueOverflowOSDPMessageException(Throwable cause) {
		super(cause);
	}

}
