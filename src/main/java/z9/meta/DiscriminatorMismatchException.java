/*
 * Unchecked exception carrying a message and, optionally, an underlying cause.
 */
package z9.meta;

public class DiscriminatorMismatchException extends RuntimeException{

	private static final long serialVersionUID = 1L;

	public DiscriminatorMismatchException(final String message){
		super(message);
	}

	public DiscriminatorMismatchException(final String message, final Throwable cause){
		super(message, cause);
	}

}
