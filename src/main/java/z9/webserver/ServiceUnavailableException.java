/*
 * Exception for HTTP 503: every constructor fixes the status at SC_SERVICE_UNAVAILABLE and
 * forwards message, cause or content to the parent. Only the two-string constructor sets
 * getContent. forStatusCode(503) returns an instance built with the no-argument constructor.
 */
package z9.webserver;

import jakarta.servlet.http.HttpServletResponse;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@SuppressWarnings("unused")
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class ServiceUnavailableException extends HttpStatusCodeException {
    public ServiceUnavailableException() {
        super(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
    }

    public ServiceUnavailableException(final String message, final Throwable cause) {
        super(HttpServletResponse.SC_SERVICE_UNAVAILABLE, message, cause);
    }

    public ServiceUnavailableException(final String message) {
        super(HttpServletResponse.SC_SERVICE_UNAVAILABLE, message);
    }

    public ServiceUnavailableException(final Throwable cause) {
        super(HttpServletResponse.SC_SERVICE_UNAVAILABLE, cause);
    }

    public ServiceUnavailableException(String message, String content) {
        super(HttpServletResponse.SC_SERVICE_UNAVAILABLE, message, content);
    }

}
