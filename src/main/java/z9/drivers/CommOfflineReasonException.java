package z9.drivers;

import z9.obfuscation.Obfuscate;
import z9.om.dev.state.CommOfflineReason;

/**
 * Carries a CommOfflineReason beside the usual message and cause. The reason may be null and is
 * kept as given.
 */
@Obfuscate
public class CommOfflineReasonException extends Exception {
	private final CommOfflineReason commOfflineReason;

	/**
	 * Constructs a {@code CommOfflineReasonException} indicating the specified comm offline reason.
	 *
	 * @param commOfflineReason the comm offline reason
	 */
	public CommOfflineReasonException(CommOfflineReason commOfflineReason) {
		// No message here, so getMessage returns null. The (reason, cause) form uses the reason's
		// text as the message instead.
		super();
		this.commOfflineReason = commOfflineReason;
	}

	/**
	 * Constructs a {@code CommOfflineReasonException} indicating the specified comm offline reason and the specified cause.
	 *
	 * @param commOfflineReason the comm offline reason
	 * @param cause             the cause
	 */
	public CommOfflineReasonException(CommOfflineReason commOfflineReason, Throwable cause) {
		super(String.valueOf(commOfflineReason), cause); // String.valueOf returns "null" when commOfflineReason is null
		this.commOfflineReason = commOfflineReason;
	}

	/**
	 * Constructs a {@code CommOfflineReasonException} indicating the specified comm offline reason, the specified cause and the specified message.
	 *
	 * @param commOfflineReason the comm offline reason
	 * @param message     the custom message to be associated with exception
	 * @param cause       the cause
	 */
	public CommOfflineReasonException(CommOfflineReason commOfflineReason, String message, Throwable cause) {
		// The message replaces the reason's text; the reason is still kept in its own field.
		super(message, cause);
		this.commOfflineReason = commOfflineReason;
	}

	/**
	 * Constructs a {@code CommOfflineReasonException} indicating the specified comm offline reason and the specified message.
	 *
	 * @param commOfflineReason the comm offline reason
	 * @param message     the custom message to be associated with exception
	 */
	public CommOfflineReasonException(CommOfflineReason commOfflineReason, String message) {
		super(message);
		this.commOfflineReason = commOfflineReason;
	}

	/**
	 * May be null, since no constructor checks the reason.
	 */
	public CommOfflineReason getCommOfflineReason() {
		return commOfflineReason;
	}
}
