/*
 * Exception for HTTP 404 in which each constructor passes SC_NOT_FOUND to the parent. None of its
 * constructors accepts content, so getContent always returns null. forStatusCode(404) returns this
 * type.
 */
package z9.webserver;

import jakarta.servlet.http.HttpServletResponse;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@SuppressWarnings("serial")
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class NotFoundException extends HttpStatusCodeException {
    public NotFoundException() {
        super(HttpServletResponse.SC_NOT_FOUND);
    }

    public NotFoundException(final String message, final Throwable cause) {
        super(HttpServletResponse.SC_NOT_FOUND, message, cause);
    }

    public NotFoundException(final String message) {
        super(HttpServletResponse.SC_NOT_FOUND, message);
    }

    public NotFoundException(final Throwable cause) {
        super(HttpServletResponse.SC_NOT_FOUND, cause);
    }
}
