package z9.webapp.servlets.jsonapi;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.io.InputStream;

/** Result of an API endpoint that returns raw data as a stream, together with its content type and an optional content disposition and length. */
public final class InputStreamResult {
	public final String contentType;
	public final InputStream inputStream;
	@CheckForNull
	public final String contentDisposition;
	@CheckForNull
	public final Long contentLength;

	public InputStreamResult( String contentType, InputStream inputStream, @CheckForNull String contentDisposition) {
		this.contentType = contentType;
		this.inputStream = inputStream;
		this.contentDisposition = contentDisposition;
		this.contentLength = null;
	}

	public InputStreamResult( String contentType, InputStream inputStream, @CheckForNull String contentDisposition, @CheckForNull Long contentLength) {
		this.contentType = contentType;
		this.inputStream = inputStream;
		this.contentDisposition = contentDisposition;
		this.contentLength = contentLength;
	}
}
