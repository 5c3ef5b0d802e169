/*
 * Carries an HTTP status code and optional content alongside a message that always begins with
 * "HTTP status code: " and the code. The subclasses here fix the code and forward to these
 * constructors. forStatusCode picks a subclass for a handful of codes and falls back to this base
 * class for the rest.
 */
package z9.webserver;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.servlet.http.HttpServletResponse;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Parent class for exceptions that translate directly to a given HTTP error status code.
 */
@SuppressWarnings("serial")
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class HttpStatusCodeException extends Exception {
    /**
     * Set once by every constructor; no range is checked, so any int is kept as given.
     */
    private final int statusCode;
    private final String content;

    public HttpStatusCodeException(final int statusCode) {
        // Example: 404 gives the message "HTTP status code: 404" with no cause.
        super("HTTP status code: " + statusCode);
        this.statusCode = statusCode;
        this.content = null;
    }

    public HttpStatusCodeException(final int statusCode, final String message, final Throwable cause) {
        // The caller's message is appended after a colon: (403, "denied", cause) gives "HTTP
        // status code: 403: denied".
        super("HTTP status code: " + statusCode + ": " + message, cause);
        this.statusCode = statusCode;
        this.content = null;
    }

    public HttpStatusCodeException(final int statusCode, final String message) {
        super("HTTP status code: " + statusCode + ": " + message);
        this.statusCode = statusCode;
        this.content = null;
    }

    /**
     * The only constructor that stores content. The content is kept separately and never becomes
     * part of the exception message.
     */
    public HttpStatusCodeException(int statusCode, String message, String content) {
        super("HTTP status code: " + statusCode + ": " + message);
        this.statusCode = statusCode;
        this.content = content;
    }

    @SuppressWarnings("unused")
    public HttpStatusCodeException(final int statusCode, final Throwable cause) {
        super("HTTP status code: " + statusCode, cause);
        this.statusCode = statusCode;
        this.content = null;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @CheckForNull
    public String getContent() {
        return content;
    }

    /**
     * Create an {@link HttpStatusCodeException}, or a subclass, for the given status code.
     *
     * @param statusCode an HTTP status code
     * @return an exception suitable for the status code, e.g. {@link NotFoundException} for 404
     */
    @SuppressWarnings("OverlyCoupledMethod")
    public static HttpStatusCodeException forStatusCode(final int statusCode) {
        // Each case returns a new instance from that class's no-argument constructor, so no
        // message or content is attached. Example: 500 matches no case and yields a plain
        // HttpStatusCodeException whose getStatusCode is 500.
        return switch (statusCode) {
            case HttpServletResponse.SC_BAD_REQUEST -> new BadRequestException();
            case HttpServletResponse.SC_UNAUTHORIZED -> new UnauthorizedException();
            case HttpServletResponse.SC_FORBIDDEN -> new ForbiddenException();
            case HttpServletResponse.SC_NOT_FOUND -> new NotFoundException();
            case HttpServletResponse.SC_METHOD_NOT_ALLOWED -> new MethodNotAllowedException();
            case HttpServletResponse.SC_GONE -> new GoneException();
            case HttpServletResponse.SC_SERVICE_UNAVAILABLE -> new ServiceUnavailableException();
            default -> new HttpStatusCodeException(statusCode);
        };
    }
}
