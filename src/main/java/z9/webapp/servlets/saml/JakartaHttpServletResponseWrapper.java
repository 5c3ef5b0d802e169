/*
 * Adapts a jakarta.servlet response to the javax.servlet HttpServletResponse interface by
 * forwarding each call to the one wrapped response, which holds all the state. Most methods pass
 * arguments and results through unchanged, since both APIs use the same strings, numbers, locales
 * and collections. Cookies are the exception: the javax Cookie is copied field by field into a new
 * jakarta Cookie before it is added. The deprecated javax URL-encoding and status methods route to
 * their non-deprecated jakarta counterparts.
 */
package z9.webapp.servlets.saml;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * Presents a jakarta.servlet response as the javax.servlet response that java-saml takes, for
 * the redirects it sends.
 * <p>
 * Everything is passed through except the output stream, which has no javax counterpart here and
 * throws {@link UnsupportedOperationException}; the writer is available.
 */
public class JakartaHttpServletResponseWrapper implements HttpServletResponse {

    /**
     * The wrapper's only state; headers, status and buffer read through the wrapper are those of
     * this jakarta response.
     */
    private final jakarta.servlet.http.HttpServletResponse response;

    /**
     * No null check is made, so a null response would fail only on the first forwarded call.
     */
    public JakartaHttpServletResponseWrapper(@NonNull jakarta.servlet.http.HttpServletResponse response) {
        this.response = response;
    }

    // -------- HttpServletResponse --------

    @Override
    public void addCookie(Cookie cookie) {
        // The two Cookie classes share no type, so a new jakarta Cookie is built from name and
        // value and the other attributes are copied one at a time; only domain, path, max age,
        // secure and HttpOnly are carried over.
        final jakarta.servlet.http.Cookie c = new jakarta.servlet.http.Cookie(cookie.getName(), cookie.getValue());
        // The domain is copied only when set, so an unset domain stays unset on the copy.
        if (cookie.getDomain() != null) {
            c.setDomain(cookie.getDomain());
        }
        c.setPath(cookie.getPath());
        // Max age keeps its servlet meaning on the copy, for example -1 for a session cookie and 0
        // to delete one.
        c.setMaxAge(cookie.getMaxAge());
        c.setSecure(cookie.getSecure());
        c.setHttpOnly(cookie.isHttpOnly());
        // The finished copy is what the container sends; later changes to the javax cookie do not
        // reach it.
        response.addCookie(c);
    }

    @Override
    public boolean containsHeader(String name) {
        return response.containsHeader(name);
    }

    @Override
    public String encodeURL(String url) {
        return response.encodeURL(url);
    }

    @Override
    public String encodeRedirectURL(String url) {
        return response.encodeRedirectURL(url);
    }

    @Override
    @Deprecated
    public String encodeUrl(String url) {
        // The deprecated lowercase spelling forwards to encodeURL, so both spellings give the same
        // result.
        return response.encodeURL(url);
    }

    @Override
    @Deprecated
    public String encodeRedirectUrl(String url) {
        // Likewise forwards to encodeRedirectURL, so both spellings give the same result.
        return response.encodeRedirectURL(url);
    }

    @Override
    public void sendError(int sc, String msg) throws IOException {
        response.sendError(sc, msg);
    }

    @Override
    public void sendError(int sc) throws IOException {
        response.sendError(sc);
    }

    @Override
    public void sendRedirect(String location) throws IOException {
        // The jakarta container sets the Location header and commits the response, after which
        // headers can no longer be changed.
        response.sendRedirect(location);
    }

    @Override
    public void setDateHeader(String name, long date) {
        response.setDateHeader(name, date);
    }

    @Override
    public void addDateHeader(String name, long date) {
        response.addDateHeader(name, date);
    }

    @Override
    public void setHeader(String name, String value) {
        response.setHeader(name, value);
    }

    @Override
    public void addHeader(String name, String value) {
        response.addHeader(name, value);
    }

    @Override
    public void setIntHeader(String name, int value) {
        response.setIntHeader(name, value);
    }

    @Override
    public void addIntHeader(String name, int value) {
        response.addIntHeader(name, value);
    }

    @Override
    public void setStatus(int sc) {
        response.setStatus(sc);
    }

    /**
     * The message has no place in a jakarta response, so only the status is set.
     */
    @Override
    @Deprecated
    public void setStatus(int sc, String sm) {
        response.setStatus(sc);
    }

    @Override
    public int getStatus() {
        return response.getStatus();
    }

    @Override
    public String getHeader(String name) {
        return response.getHeader(name);
    }

    @Override
    public Collection<String> getHeaders(String name) {
        // Both interfaces use java.util.Collection, so the jakarta result is handed back without
        // conversion.
        return response.getHeaders(name);
    }

    @Override
    public Collection<String> getHeaderNames() {
        return response.getHeaderNames();
    }

    // -------- ServletResponse --------

    @Override
    public String getCharacterEncoding() {
        return response.getCharacterEncoding();
    }

    @Override
    public String getContentType() {
        return response.getContentType();
    }

    @Override
    public ServletOutputStream getOutputStream() throws IOException {
        // The exception is unchecked, so it is not covered by the IOException the method declares
        // and callers catch.
        throw new UnsupportedOperationException("getOutputStream is not available through " + JakartaHttpServletResponseWrapper.class.getSimpleName());
    }

    @Override
    public PrintWriter getWriter() throws IOException {
        // PrintWriter is plain java.io, so the jakarta writer can be returned without adapting.
        return response.getWriter();
    }

    @Override
    public void setCharacterEncoding(String charset) {
        response.setCharacterEncoding(charset);
    }

    @Override
    public void setContentLength(int len) {
        response.setContentLength(len);
    }

    @Override
    public void setContentLengthLong(long len) {
        response.setContentLengthLong(len);
    }

    @Override
    public void setContentType(String type) {
        response.setContentType(type);
    }

    @Override
    public void setBufferSize(int size) {
        response.setBufferSize(size);
    }

    @Override
    public int getBufferSize() {
        return response.getBufferSize();
    }

    @Override
    public void flushBuffer() throws IOException {
        response.flushBuffer();
    }

    @Override
    public void resetBuffer() {
        response.resetBuffer();
    }

    @Override
    public boolean isCommitted() {
        return response.isCommitted();
    }

    /**
     * Clears the wrapped response's status and headers too, including any a filter set before the
     * chain ran.
     */
    @Override
    public void reset() {
        response.reset();
    }

    @Override
    public void setLocale(Locale loc) {
        response.setLocale(loc);
    }

    @Override
    public Locale getLocale() {
        return response.getLocale();
    }
}
