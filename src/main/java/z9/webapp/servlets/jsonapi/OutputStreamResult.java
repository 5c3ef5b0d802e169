package z9.webapp.servlets.jsonapi;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.io.OutputStream;

import z9.obfuscation.Obfuscate;

/**
 * An action to provide JSON API response data directly to an {@link OutputStream}.  Extend this to implement
 * a JSON API method handler that provides output stream API data result.
 */
@Obfuscate
public abstract class OutputStreamResult {
	/**
	 * The MIME type for the output stream response
	 */
	public final String contentType;

	/**
	 * The <code>content-disposition</code> value for the response, or <code>null</code> for none.
	 */
	@CheckForNull
	public final String contentDisposition;
	
	/**
	 * Creates a result with no content disposition.
	 * @see #contentDisposition
	 */
	public OutputStreamResult(String contentType) {
		this.contentType = contentType;
		// Null means no content-disposition; the other constructor also accepts null.
		this.contentDisposition = null;
	}
	
	/**
	 * @param contentDisposition the <code>content-disposition</code> value, or <code>null</code> for none
	 * @see #contentDisposition
	 */
	public OutputStreamResult(String contentType, @CheckForNull String contentDisposition) {
		this.contentType = contentType;
		this.contentDisposition = contentDisposition;
	}
	
	/**
	 * Hook for preparing the result before {@link #write(OutputStream)}; does nothing by default.
	 */
	public void open() throws Exception {
	}
	
	/**
	 * Called after open(); any exception thrown here propagates to the caller.
	 */
	public abstract void write(OutputStream out) throws Exception;
}
