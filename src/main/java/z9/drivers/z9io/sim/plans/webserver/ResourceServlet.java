/*
 * Serves a single classpath resource, chosen at construction, as the body of every GET response,
 * with a fixed content type. doGet sets the type and calls generate, which copies the resource
 * into the response stream. A missing resource raises NotFoundException. HttpStatusCodeException
 * failures are answered with their own status, I/O failures are only logged, and any other failure
 * gets a 500 if the response is not yet committed.
 */
package z9.drivers.z9io.sim.plans.webserver;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.Streams;
import z9.util.UnobfuscatedLoggerFactory;
import z9.webserver.HttpStatusCodeException;
import z9.webserver.NotFoundException;

@Obfuscate
public class ResourceServlet extends HttpServlet {
	
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(ResourceServlet.class, "z9.drivers.z9io.sim.plans.webserver", "ResourceServlet");
	
	//
	// Private Members
	//
	
	private final String path;
	private final String contentType;
	private final String logPrefix;
	
	//
	// Constructor
	//
	
	public ResourceServlet(final String path, final String contentType) {
		this.path = path;
		this.contentType = contentType;
		// Tags every log line with the resource path, e.g. "[/plan.html] ".
		this.logPrefix = "[" + path + "] ";
	}
	
	//
	// Public Methods
	//
	
	@Override
	public void doGet(final HttpServletRequest request, final HttpServletResponse response) throws IOException, ServletException {
		// Taken before the try so the finally block can close it whatever the outcome.
		final OutputStream out = response.getOutputStream();
		try {
			response.setContentType(contentType);
			generate(out);
		} catch (HttpStatusCodeException e) {
			logger.warn(logPrefix + "requestURI: " + request.getRequestURI());
			logger.warn(e);
			// Sends the status code carried by the exception, e.g. 404 for a missing resource,
			// rather than a fixed 500.
			response.sendError(e.getStatusCode(), e.toString());
		} catch (IOException e) {
			// I/O failures are only logged as a warning
			logger.warn(logPrefix + "requestURI: " + request.getRequestURI());
			logger.warn(e);
		} catch (Exception e) {
			logger.error(logPrefix + "requestURI: " + request.getRequestURI());
			logger.error(e, e);
			// Once bytes have been flushed the status line is already sent, so an error status is
			// only possible on an uncommitted response.
			if (!response.isCommitted()) response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.toString());
		} finally {
			out.close();
		}
	}
	
	void generate(final OutputStream out) throws IOException, HttpStatusCodeException {
		// Class.getResourceAsStream resolves a path without a leading "/" relative to this class's
		// package.
		final InputStream is = ResourceServlet.class.getResourceAsStream(path);
		// Nothing has been written at this point, so doGet can still send an error status.
		if (is == null) throw new NotFoundException("Resource not found: " + path);
		try {
			Streams.copy(is, out);
		} finally {
			is.close();
		}
	}
	
}
