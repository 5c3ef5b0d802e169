/*
 * Exception for HTTP 403: every constructor passes SC_FORBIDDEN to HttpStatusCodeException, so
 * only the message, cause and content vary. The two-string constructor is the only one that sets
 * content, which getContent then returns. forStatusCode(403) produces an instance made with the
 * no-argument constructor.
 */
package z9.webserver;

import jakarta.servlet.http.HttpServletResponse;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@SuppressWarnings("serial")
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class ForbiddenException extends HttpStatusCodeException {
    public ForbiddenException() {
        super(HttpServletResponse.SC_FORBIDDEN);
    }

    public ForbiddenException(final String message, final Throwable cause) {
        super(HttpServletResponse.SC_FORBIDDEN, message, cause);
    }

    public ForbiddenException(final String message) {
        super(HttpServletResponse.SC_FORBIDDEN, message);
    }

    public ForbiddenException(final Throwable cause) {
        super(HttpServletResponse.SC_FORBIDDEN, cause);
    }

    public ForbiddenException(String message, String content) {
        super(HttpServletResponse.SC_FORBIDDEN, message, content);
    }

}
