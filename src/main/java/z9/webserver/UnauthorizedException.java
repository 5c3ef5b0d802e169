/*
 * Signals an HTTP 401 by passing SC_UNAUTHORIZED to HttpStatusCodeException.
 */
package z9.webserver;

import jakarta.servlet.http.HttpServletResponse;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * 401 exception; each constructor fixes the status code to SC_UNAUTHORIZED.
 */
@SuppressWarnings("serial")
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class UnauthorizedException extends HttpStatusCodeException {
    public UnauthorizedException() {
        super(HttpServletResponse.SC_UNAUTHORIZED);
    }

    /**
     * The message goes to the superclass unchanged; none of the constructors takes a cause.
     */
    public UnauthorizedException(final String message) {
        super(HttpServletResponse.SC_UNAUTHORIZED, message);
    }
}
