/*
 * Each constructor fixes the status at SC_NOT_IMPLEMENTED and forwards message, cause or content
 * to HttpStatusCodeException. The two-string form is the only one that fills getContent.
 * forStatusCode has no case for 501, so it returns a plain HttpStatusCodeException rather than
 * this class.
 */
package z9.webserver;

import jakarta.servlet.http.HttpServletResponse;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * A 501 exception, thrown to point out that a method is not implemented.
 */
@SuppressWarnings("serial")
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class NotImplementedException extends HttpStatusCodeException {
    public NotImplementedException() {
        super(HttpServletResponse.SC_NOT_IMPLEMENTED);
    }

    public NotImplementedException(final String message, final Throwable cause) {
        super(HttpServletResponse.SC_NOT_IMPLEMENTED, message, cause);
    }

    public NotImplementedException(final String message) {
        super(HttpServletResponse.SC_NOT_IMPLEMENTED, message);
    }

    public NotImplementedException(final Throwable cause) {
        super(HttpServletResponse.SC_NOT_IMPLEMENTED, cause);
    }

    public NotImplementedException(String message, String content) {
        super(HttpServletResponse.SC_NOT_IMPLEMENTED, message, content);
    }

}
