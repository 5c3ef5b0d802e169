package z9.meta.auth;

import z9.meta.ObjectModelException;
import z9.obfuscation.Obfuscate;

/**
 * RestrictedException
 * 
 */
@Obfuscate
public class RestrictedException extends ObjectModelException {

	/**
	 * constructor
	 *
	 */
	public RestrictedException() {
		// Carries no message or cause; the others pass both straight to ObjectModelException
		// unchanged.
		super();
	}

	/**
	 * constructor
	 * 
	 * @param message
	 * @param cause
	 */
	public RestrictedException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * constructor
	 * 
	 * @param message
	 */
	public RestrictedException(String message) {
		super(message);
	}

	/**
	 * constructor
	 * 
	 * @param cause
	 */
	public RestrictedException(Throwable cause) {
		super(cause);
	}

}
