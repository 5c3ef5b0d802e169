package z9.webserver;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import jakarta.servlet.http.HttpServletResponse;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * A 405 exception, carrying the HTTP methods that are allowed.
 */
@SuppressWarnings("serial")
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class MethodNotAllowedException extends HttpStatusCodeException {
    private final Set<String> allowedHttpMethods;

    public MethodNotAllowedException(){
        super(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
        allowedHttpMethods = Set.of();
    }

    public MethodNotAllowedException(final String message) {
        super(HttpServletResponse.SC_METHOD_NOT_ALLOWED, message);
        allowedHttpMethods = Set.of();
    }

    public MethodNotAllowedException(final String message, final Collection<String> allowedHttpMethods) {
        super(HttpServletResponse.SC_METHOD_NOT_ALLOWED, message);
        // Copied in iteration order so later changes to the caller's collection do not show; a
        // null collection throws here.
        this.allowedHttpMethods = new LinkedHashSet<>(allowedHttpMethods);
    }

    /**
     * Gets the set of allowed methods for this endpoint.
     *
     * @return set of allowed HTTP methods
     */
    public Set<String> getAllowedHttpMethods() {
        // The no-methods constructors give an empty immutable set, never null.
        return allowedHttpMethods;
    }
}
