package z9.osdp.sim;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.osdp.data.reply.LocalPowerStatus;
import z9.osdp.data.reply.LocalTamperStatus;
import z9.util.Bytes;

/**
 * JSON REST API servlet for the OSDP Interactive Simulator.
 *
 * <p>Methods annotated with {@link JsonMethod} are the endpoints served
 * under /json/; {@link #methodNames()} lists them.
 */
public class OSDPSimJsonServlet extends HttpServlet
{
	private static final long serialVersionUID = 1L;

	private static final Logger logger =
			LogManager.getLogger(OSDPSimJsonServlet.class);

	/** The path prefix for this servlet (without leading slash). */
	public static final String PATH = "json";

	/** Timeout for long-polling in milliseconds. */
	private static final long POLL_TIMEOUT_MS = 5000;

	/** The simulation data model. */
	private final OSDPSimModel model;

	//------------------------------------------------------------------------
	// Annotations

	/**
	 * Annotation marking a method as accessible via HTTP.
	 *
	 * <p>The method takes the HTTP request and returns a String containing
	 * JSON data.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public @interface JsonMethod
	{
	}

	//------------------------------------------------------------------------
	// Construction

	/**
	 * Construct a new JSON servlet.
	 *
	 * @param model the OSDP simulation model
	 */
	public OSDPSimJsonServlet(OSDPSimModel model)
	{
		this.model = model;
	}

	/**
	 * Get the names of all HTTP methods exposed by this servlet.
	 *
	 * @return list of method names (without 'handle' prefix)
	 */
	public static List<String> methodNames()
	{
		List<String> names = new ArrayList<>();
		// Only methods declared on this class are scanned, and getDeclaredMethods returns them in
		// no particular order.
		for (Method m : OSDPSimJsonServlet.class.getDeclaredMethods())
		{
			if (m.isAnnotationPresent(JsonMethod.class))
			{
				String name = m.getName();
				if (name.startsWith("handle"))
				{
					// The "handle" prefix is six characters, so handleCardRead becomes cardRead,
					// the form the request switch matches on.
					name = name.substring(6, 7).toLowerCase() + name.substring(7);
				}
				names.add(name);
			}
		}
		return names;
	}

	//------------------------------------------------------------------------
	// HTTP Handling

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException
	{
		handleRequest(req, resp);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException
	{
		handleRequest(req, resp);
	}

	private void handleRequest(HttpServletRequest req, HttpServletResponse resp)
			throws IOException
	{
		// Extract method name from path after /json/
		// Use pathInfo if available, otherwise use servletPath
		String path = req.getPathInfo();
		// pathInfo is null when the servlet is mapped by exact path, so the servlet path is used
		// instead.
		if (path == null)
		{
			path = req.getServletPath();
		}
		String methodName = path;

		// Handle paths like /json/model -> model
		if (methodName.startsWith("/json/"))
		{
			methodName = methodName.substring(6);
		}
		else if (methodName.startsWith("/"))
		{
			methodName = methodName.substring(1);
		}

		resp.setContentType("application/json; charset=UTF-8");
		resp.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");

		try
		{
			String result;
			// Dispatch is by explicit case, not reflection, so a new JsonMethod must also be added
			// here to be reachable.
			switch (methodName)
			{
				case "model":
					result = handleModel(req);
					break;
				case "cardRead":
					result = handleCardRead(req);
					break;
				case "keypad":
					result = handleKeypad(req);
					break;
				case "tamper":
					result = handleTamper(req);
					break;
				case "power":
					result = handlePower(req);
					break;
				case "input":
					result = handleInput(req);
					break;
				default:
					resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
					result = "{\"error\": \"Unknown method: " + escapeJson(methodName) + "\"}";
					break;
			}
			PrintWriter out = resp.getWriter();
			out.print(result);
		}
		catch (Exception e)
		{
			logger.warn("Error handling request", e);
			resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			PrintWriter out = resp.getWriter();
			out.print("{\"error\": \"" + escapeJson("" + e) + "\"}");
		}
	}

	//------------------------------------------------------------------------
	// JSON Endpoints

	/**
	 * Get the current model state as JSON.
	 * Supports long-polling via 'version' parameter.
	 */
	@JsonMethod
	public String handleModel(HttpServletRequest req)
	{
		// Check if client wants long-polling
		String versionParam = req.getParameter("version");
		// A missing version gives -1, which skips the wait and returns the current state at once.
		long requestedVersion = versionParam != null ?
				Long.parseLong(versionParam) : -1;

		// If version specified, wait for change
		if (requestedVersion >= 0)
		{
			// Blocks for up to POLL_TIMEOUT_MS (5000 ms) or until the model version moves past the
			// requested one, so a client can loop on the version it last received.
			model.waitForVersionChange(requestedVersion, POLL_TIMEOUT_MS);
		}

		// Build JSON response
		StringBuilder json = new StringBuilder();
		json.append("{");

		// Version for change detection
		json.append("\"version\":").append(model.getVersion()).append(",");

		// Connection status
		json.append("\"connected\":").append(model.isConnected()).append(",");
		json.append("\"secureChannel\":").append(model.isSecureChannelEstablished()).append(",");
		json.append("\"pollingActive\":").append(model.isPollingActive()).append(",");

		// Reader outputs
		json.append("\"ledColor\":\"").append(model.getLedColor().name()).append("\",");
		json.append("\"ledBlinking\":").append(model.isLedBlinking()).append(",");
		json.append("\"buzzerOn\":").append(model.isBuzzerOn()).append(",");
		json.append("\"buzzerTone\":").append(model.getBuzzerTone()).append(",");
		json.append("\"displayText\":\"").append(escapeJson(model.getDisplayText())).append("\",");

		// Tamper/Power
		json.append("\"tampered\":").append(model.getTamperStatus() == LocalTamperStatus.TAMPER).append(",");
		json.append("\"powerNormal\":").append(model.getPowerStatus() == LocalPowerStatus.NORMAL).append(",");

		// Inputs
		json.append("\"inputCount\":").append(model.getInputCount()).append(",");
		json.append("\"inputs\":[");
		boolean[] inputs = model.getInputs();
		// Inputs and outputs are written from the arrays themselves, so their lengths decide the
		// JSON array sizes independently of inputCount and outputCount.
		for (int i = 0; i < inputs.length; i++)
		{
			if (i > 0)
			{
				json.append(",");
			}
			json.append(inputs[i]);
		}
		json.append("],");

		// Outputs
		json.append("\"outputCount\":").append(model.getOutputCount()).append(",");
		json.append("\"outputs\":[");
		boolean[] outputs = model.getOutputs();
		for (int i = 0; i < outputs.length; i++)
		{
			if (i > 0)
			{
				json.append(",");
			}
			json.append(outputs[i]);
		}
		json.append("]");

		json.append("}");
		return json.toString();
	}

	/**
	 * Queue a card read.
	 */
	@JsonMethod
	public String handleCardRead(HttpServletRequest req)
	{
		String bitsParam = req.getParameter("bitCount");
		String dataParam = req.getParameter("data");

		if (bitsParam == null || dataParam == null)
		{
			return "{\"success\": false, \"error\": \"Missing bitCount or data parameter\"}";
		}

		try
		{
			int bitCount = Integer.parseInt(bitsParam);
			// A hex string that cannot be parsed throws here and is reported as success false
			// rather than an HTTP error.
			byte[] data = Bytes.fromHexString(dataParam);
			model.queueCardRead(bitCount, data);
			return "{\"success\": true}";
		}
		catch (Exception e)
		{
			return "{\"success\": false, \"error\": \"" + escapeJson("" + e) + "\"}";
		}
	}

	/**
	 * Queue keypad data.
	 */
	@JsonMethod
	public String handleKeypad(HttpServletRequest req)
	{
		String keysParam = req.getParameter("keys");

		if (keysParam == null || keysParam.isEmpty())
		{
			return "{\"success\": false, \"error\": \"Missing keys parameter\"}";
		}

		model.queueKeypadData(keysParam);
		return "{\"success\": true}";
	}

	/**
	 * Set the tamper status.
	 */
	@JsonMethod
	public String handleTamper(HttpServletRequest req)
	{
		String tamperedParam = req.getParameter("tampered");
		// Only "true" in any case, or "1", counts as true; a missing or other value clears the
		// tamper state.
		boolean tampered = "true".equalsIgnoreCase(tamperedParam) || "1".equals(tamperedParam);
		LocalTamperStatus status = tampered ? LocalTamperStatus.TAMPER : LocalTamperStatus.NORMAL;
		logger.info("Setting tamper status: {}", status);
		model.setTamperStatus(status);
		return "{\"success\": true}";
	}

	/**
	 * Set the power status.
	 */
	@JsonMethod
	public String handlePower(HttpServletRequest req)
	{
		String normalParam = req.getParameter("normal");
		// Any value other than "true" or "1", including a missing parameter, sets POWER_FAILURE.
		boolean normal = "true".equalsIgnoreCase(normalParam) || "1".equals(normalParam);
		LocalPowerStatus status = normal ? LocalPowerStatus.NORMAL : LocalPowerStatus.POWER_FAILURE;
		logger.info("Setting power status: {}", status);
		model.setPowerStatus(status);
		return "{\"success\": true}";
	}

	/**
	 * Set an input state.
	 */
	@JsonMethod
	public String handleInput(HttpServletRequest req)
	{
		String indexParam = req.getParameter("index");
		String valueParam = req.getParameter("value");

		if (indexParam == null)
		{
			return "{\"success\": false, \"error\": \"Missing index parameter\"}";
		}

		try
		{
			int index = Integer.parseInt(indexParam);
			boolean value;

			// With no value the input is toggled from its current state, which is the form the
			// index page's Toggle buttons depend on.
			if (valueParam == null)
			{
				// Toggle if no value specified
				value = !model.getInput(index);
			}
			else
			{
				value = "true".equalsIgnoreCase(valueParam) || "1".equals(valueParam);
			}

			// An out-of-range index raises whatever error the model throws, and the catch below
			// reports it as success false.
			model.setInput(index, value);
			logger.info("Setting input {}: {}", index, value);
			return "{\"success\": true}";
		}
		catch (Exception e)
		{
			return "{\"success\": false, \"error\": \"" + escapeJson("" + e) + "\"}";
		}
	}

	//------------------------------------------------------------------------
	// Helpers

	/**
	 * Escape a string for JSON output.
	 */
	private static String escapeJson(String s)
	{
		if (s == null)
		{
			return "";
		}
		// The backslash must be replaced first, or the backslashes added by the later replacements
		// would be doubled. Other control characters pass through unescaped.
		return s.replace("\\", "\\\\")
				.replace("\"", "\\\"")
				.replace("\n", "\\n")
				.replace("\r", "\\r")
				.replace("\t", "\\t");
	}

	//------------------------------------------------------------------------
}
