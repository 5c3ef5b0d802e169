/*
 * Every constructor fixes the status at SC_GONE, so the parent builds messages such as "HTTP
 * status code: 410: <message>". Only the two-string constructor stores content for getContent.
 * forStatusCode(410) returns an instance made with the no-argument constructor.
 */
package z9.webserver;

import jakarta.servlet.http.HttpServletResponse;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * A 410 exception, thrown to point out that a resource is permanently gone.
 */
@SuppressWarnings("serial")
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class GoneException extends HttpStatusCodeException {
    public GoneException() {
        super(HttpServletResponse.SC_GONE);
    }

    public GoneException(final String message, final Throwable cause) {
        super(HttpServletResponse.SC_GONE, message, cause);
    }

    public GoneException(final String message) {
        super(HttpServletResponse.SC_GONE, message);
    }

    public GoneException(final Throwable cause) {
        super(HttpServletResponse.SC_GONE, cause);
    }

    public GoneException(String message, String content) {
        super(HttpServletResponse.SC_GONE, message, content);
    }

}
