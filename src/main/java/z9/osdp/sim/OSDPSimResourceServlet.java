/*
 * Serves one classpath resource, fixed at construction, for every GET it receives, whatever the
 * request path. doGet sets the configured content type and a one-hour Cache-Control header. It
 * looks the resource up under the simulator package and then under a second fallback directory,
 * and streams it to the client. When neither location holds it, it answers 404 with a short text
 * message.
 */
package z9.osdp.sim;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OSDPSimResourceServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;
    private static final Logger logger = LogManager.getLogger(OSDPSimResourceServlet.class);

    private final String resourceName;
    private final String contentType;

    public OSDPSimResourceServlet(String resourceName, String contentType) {
        this.resourceName = resourceName;
        this.contentType = contentType;
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        resp.setContentType(contentType);
        // max-age is in seconds, so 3600 lets clients cache the resource for one hour.
        resp.setHeader("Cache-Control", "max-age=3600");

        String resourcePath = "z9/osdp/sim/" + resourceName;
        // Class-loader paths are relative to the classpath root, so no leading slash is used; a
        // missing resource yields null rather than an exception.
        InputStream is = getClass().getClassLoader().getResourceAsStream(resourcePath);

        if (is == null) {
            // Try the webserver resources location as fallback
            resourcePath = "z9/drivers/z9io/sim/plans/webserver/" + resourceName;
            is = getClass().getClassLoader().getResourceAsStream(resourcePath);
        }

        // Reached only when both lookups fail; the content type set above still applies to this
        // error body.
        if (is == null) {
            logger.warn("Resource not found: {}", resourceName);
            resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
            resp.getWriter().print("Resource not found: " + resourceName);
            return;
        }

        try {
            resp.setStatus(HttpServletResponse.SC_OK);
            OutputStream os = resp.getOutputStream();
            // Copies in 4096-byte chunks until read returns -1, so resources of any size stream
            // without being held whole in memory.
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
        }
        finally {
            // Closes the resource stream even if writing to the client fails; the response stream
            // is left to the container.
            is.close();
        }
    }
}
