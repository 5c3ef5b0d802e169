/*
 * Signals an HTTP 400 by passing SC_BAD_REQUEST to HttpStatusCodeException, with any message,
 * cause or content handed on as given.
 */
package z9.webserver;

import jakarta.servlet.http.HttpServletResponse;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * 400 exception; each constructor fixes the status code to SC_BAD_REQUEST.
 */
@SuppressWarnings("serial")
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class BadRequestException extends HttpStatusCodeException {
    /**
     * Carries neither message nor cause; only the status is set.
     */
    public BadRequestException() {
        super(HttpServletResponse.SC_BAD_REQUEST);
    }

    public BadRequestException(final String message, final Throwable cause) {
        super(HttpServletResponse.SC_BAD_REQUEST, message, cause);
    }

    public BadRequestException(final String message) {
        super(HttpServletResponse.SC_BAD_REQUEST, message);
    }

    public BadRequestException(final Throwable cause) {
        super(HttpServletResponse.SC_BAD_REQUEST, cause);
    }

    /**
     * The second string goes to the superclass as content, kept apart from the message.
     */
    public BadRequestException(String message, String content) {
        super(HttpServletResponse.SC_BAD_REQUEST, message, content);
    }

}
