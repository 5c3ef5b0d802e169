/*
 * Renders the simulator's one HTML control page from the device profile that the model holds when
 * the servlet is built. Each GET writes a fixed skeleton. The Status and Device Status panels are
 * always present. Reader output, inputs, outputs, card read and keypad panels appear only when the
 * profile reports that capability or a count above zero. Live values are not filled in here: every
 * indicator starts in a fixed default state. The emitted ids and onclick calls are the hooks the
 * loaded stylesheet and script can target.
 */
package z9.osdp.sim;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * HTTP servlet that serves the main index page for the OSDP Interactive Simulator.
 */
public class OSDPSimIndexServlet extends HttpServlet
{
	private static final long serialVersionUID = 1L;

	/** The simulation data model. */
	private final OSDPSimModel model;

	/** Device profile for dynamic UI generation. */
	private final OSDPSimDeviceProfile profile;

	/**
	 * Construct a new index servlet.
	 *
	 * @param model the OSDP simulation model
	 */
	public OSDPSimIndexServlet(OSDPSimModel model)
	{
		this.model = model;
		// The profile object is fetched once and kept, so every request renders from that same
		// object rather than asking the model again.
		this.profile = model.getProfile();
	}

	//------------------------------------------------------------------------

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException
	{
		// Content type and charset must be set before getWriter is called so that the writer
		// encodes in UTF-8; moving this below the getWriter call would leave the page in the
		// container's default encoding.
		resp.setContentType("text/html; charset=UTF-8");
		resp.setStatus(HttpServletResponse.SC_OK);

		// Get profile capabilities for conditional rendering
		boolean hasReader = profile.hasCredentialReader();
		// The capability flags and counts are read once at the start so that all later checks in
		// this response see the same values.
		boolean hasKeypad = profile.hasKeypad();
		boolean hasLed = profile.hasLed();
		boolean hasBuzzer = profile.hasBuzzer();
		boolean hasDisplay = profile.hasDisplay();
		int inputCount = profile.getInputCount();
		int outputCount = profile.getOutputCount();

		PrintWriter out = resp.getWriter();

		out.println("<!DOCTYPE html>");
		out.println("<html>");
		out.println("<head>");
		out.println("  <meta charset=\"UTF-8\">");
		out.println("  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">");
		// The profile name is written into the title, the header and the Status panel exactly as
		// returned, with no HTML escaping.
		out.println("  <title>OSDP Interactive Simulator - " + profile.getName() + "</title>");
		out.println("  <link rel=\"stylesheet\" href=\"/osdp-sim.css\">");
		out.println("  <script src=\"/jquery-1.8.2.min.js\"></script>");
		out.println("  <script src=\"/osdp-sim.js\"></script>");
		out.println("</head>");
		out.println("<body>");
		out.println("  <div class=\"container\">");
		out.println("    <header>");
		out.println("      <h1>OSDP Simulator: " + profile.getName() + "</h1>");
		// The page always starts as Disconnected, with secure channel No and polling Offline,
		// whatever the model's current state; only the script can change these afterwards.
		out.println("      <div id=\"connection-status\" class=\"status disconnected\">Disconnected</div>");
		out.println("    </header>");
		out.println();
		out.println("    <div class=\"panels\">");

		// Status Panel - always shown
		out.println("      <!-- Status Panel -->");
		out.println("      <div class=\"panel\">");
		out.println("        <h2>Status</h2>");
		out.println("        <div class=\"status-grid\">");
		out.println("          <div class=\"status-item\">");
		out.println("            <label>Device:</label>");
		out.println("            <span>" + profile.getName() + "</span>");
		out.println("          </div>");
		out.println("          <div class=\"status-item\">");
		out.println("            <label>Secure Channel:</label>");
		out.println("            <span id=\"secure-channel\">No</span>");
		out.println("          </div>");
		out.println("          <div class=\"status-item\">");
		out.println("            <label>Polling:</label>");
		out.println("            <span id=\"poll-status\" class=\"poll-status offline\">Offline</span>");
		out.println("          </div>");
		out.println("        </div>");
		out.println("      </div>");
		out.println();

		// LED/Buzzer Panel - shown if device has LED, buzzer or display
		if (hasLed || hasBuzzer || hasDisplay)
		{
			// This panel is emitted if at least one of LED, buzzer or display is present, and each
			// item inside is then checked on its own, so a buzzer-only device gets the panel with
			// just the buzzer row.
			out.println("      <!-- LED/Buzzer Panel -->");
			out.println("      <div class=\"panel\">");
			out.println("        <h2>Reader Output</h2>");
			out.println("        <div class=\"output-grid\">");
			if (hasLed)
			{
				out.println("          <div class=\"output-item\">");
				out.println("            <label>LED:</label>");
				// The LED starts with class black and text Off, and the buzzer starts with class
				// off, regardless of any state the model holds.
				out.println("            <div id=\"led-indicator\" class=\"led black\"></div>");
				out.println("            <span id=\"led-status\">Off</span>");
				out.println("          </div>");
			}
			if (hasBuzzer)
			{
				out.println("          <div class=\"output-item\">");
				out.println("            <label>Buzzer:</label>");
				out.println("            <div id=\"buzzer-indicator\" class=\"buzzer off\"></div>");
				out.println("            <span id=\"buzzer-status\">Off</span>");
				out.println("          </div>");
			}
			if (hasDisplay)
			{
				out.println("          <div class=\"output-item\">");
				out.println("            <label>Display:</label>");
				out.println("            <span id=\"display-text\" class=\"display-text\"></span>");
				out.println("          </div>");
			}
			out.println("        </div>");
			out.println("      </div>");
			out.println();
		}

		// Inputs Panel - shown if device has inputs
		if (inputCount > 0)
		{
			// A count of zero or less skips the whole panel, with no empty grid left behind.
			out.println("      <!-- Inputs Panel -->");
			out.println("      <div class=\"panel\">");
			out.println("        <h2>Inputs (" + inputCount + ")</h2>");
			out.println("        <div class=\"io-grid\">");
			// Indices are zero-based. For example, a count of 4 writes Input 0 through Input 3,
			// each with ids input-indicator-0 to input-indicator-3 and onclick handlers
			// toggleInput(0) to toggleInput(3), so an id's suffix and its handler argument always
			// match.
			for (int i = 0; i < inputCount; i++)
			{
				out.println("          <div class=\"io-item\">");
				out.println("            <label>Input " + i + ":</label>");
				out.println("            <div id=\"input-indicator-" + i + "\" class=\"io-indicator off\"></div>");
				out.println("            <button class=\"io-btn\" onclick=\"toggleInput(" + i + ")\">Toggle</button>");
				out.println("          </div>");
			}
			out.println("        </div>");
			out.println("      </div>");
			out.println();
		}

		// Outputs Panel - shown if device has outputs
		if (outputCount > 0)
		{
			out.println("      <!-- Outputs Panel -->");
			out.println("      <div class=\"panel\">");
			out.println("        <h2>Outputs (" + outputCount + ")</h2>");
			out.println("        <div class=\"io-grid\">");
			// Outputs get the same zero-based numbering as inputs but have no button, so output
			// rows are display-only on this page.
			for (int i = 0; i < outputCount; i++)
			{
				out.println("          <div class=\"io-item\">");
				out.println("            <label>Output " + i + ":</label>");
				// The status span starts as OFF next to each indicator, using the same index
				// suffix as the indicator id.
				out.println("            <div id=\"output-indicator-" + i + "\" class=\"io-indicator off\"></div>");
				out.println("            <span id=\"output-status-" + i + "\">OFF</span>");
				out.println("          </div>");
			}
			out.println("        </div>");
			out.println("      </div>");
			out.println();
		}

		// Card Read Panel - shown if device has credential reader
		if (hasReader)
		{
			out.println("      <!-- Card Read Panel -->");
			out.println("      <div class=\"panel\">");
			out.println("        <h2>Card Read</h2>");
			out.println("        <div class=\"card-presets\">");
			// The preset buttons pass a fixed bit count and hex string straight to sendPresetCard.
			// The button captions are plain text and are not computed from that data here.
			out.println("          <button class=\"preset-btn\" onclick=\"sendPresetCard(26, '1a2b3c80')\">26-bit: 12345</button>");
			out.println("          <button class=\"preset-btn\" onclick=\"sendPresetCard(26, '0d159e00')\">26-bit: 54321</button>");
			out.println("          <button class=\"preset-btn\" onclick=\"sendPresetCard(35, '0102030405')\">35-bit Test</button>");
			out.println("        </div>");
			out.println("        <div class=\"card-custom\">");
			out.println("          <div class=\"input-group\">");
			out.println("            <label>Bit Count:</label>");
			// The 1 to 128 range and the default of 26 are browser form hints only; nothing in
			// this servlet checks what is eventually sent.
			out.println("            <input type=\"number\" id=\"card-bits\" value=\"26\" min=\"1\" max=\"128\">");
			out.println("          </div>");
			out.println("          <div class=\"input-group\">");
			out.println("            <label>Data (hex):</label>");
			out.println("            <input type=\"text\" id=\"card-data\" placeholder=\"1a2b3c80\">");
			out.println("          </div>");
			out.println("          <button class=\"action-btn\" onclick=\"sendCustomCard()\">Send Card</button>");
			out.println("        </div>");
			out.println("      </div>");
			out.println();
		}

		// Keypad Panel - shown if device has keypad
		if (hasKeypad)
		{
			out.println("      <!-- Keypad Panel -->");
			out.println("      <div class=\"panel\">");
			out.println("        <h2>Keypad</h2>");
			out.println("        <div class=\"keypad\">");
			// The twelve keys follow a phone-style layout with star and hash on the bottom row
			// beside 0. Each sends its single character through sendKey, while the PIN box below
			// sends a whole string through sendPin.
			out.println("          <button class=\"key-btn\" onclick=\"sendKey('1')\">1</button>");
			out.println("          <button class=\"key-btn\" onclick=\"sendKey('2')\">2</button>");
			out.println("          <button class=\"key-btn\" onclick=\"sendKey('3')\">3</button>");
			out.println("          <button class=\"key-btn\" onclick=\"sendKey('4')\">4</button>");
			out.println("          <button class=\"key-btn\" onclick=\"sendKey('5')\">5</button>");
			out.println("          <button class=\"key-btn\" onclick=\"sendKey('6')\">6</button>");
			out.println("          <button class=\"key-btn\" onclick=\"sendKey('7')\">7</button>");
			out.println("          <button class=\"key-btn\" onclick=\"sendKey('8')\">8</button>");
			out.println("          <button class=\"key-btn\" onclick=\"sendKey('9')\">9</button>");
			out.println("          <button class=\"key-btn\" onclick=\"sendKey('*')\">*</button>");
			out.println("          <button class=\"key-btn\" onclick=\"sendKey('0')\">0</button>");
			out.println("          <button class=\"key-btn\" onclick=\"sendKey('#')\">#</button>");
			out.println("        </div>");
			out.println("        <div class=\"pin-entry\">");
			out.println("          <input type=\"text\" id=\"pin-input\" placeholder=\"Enter PIN\">");
			out.println("          <button class=\"action-btn\" onclick=\"sendPin()\">Send PIN</button>");
			out.println("        </div>");
			out.println("      </div>");
			out.println();
		}

		// Tamper/Power Panel - always shown
		out.println("      <!-- Tamper/Power Panel -->");
		// This panel is written unconditionally, so every device profile gets tamper and power
		// controls.
		out.println("      <div class=\"panel\">");
		out.println("        <h2>Device Status</h2>");
		out.println("        <div class=\"toggle-group\">");
		out.println("          <label>");
		out.println("            <input type=\"checkbox\" id=\"tamper-toggle\" onchange=\"setTamper(this.checked)\">");
		out.println("            Tamper Active");
		out.println("          </label>");
		out.println("        </div>");
		out.println("        <div class=\"toggle-group\">");
		out.println("          <label>");
		// Power starts checked and tamper starts unchecked, so the initial page shows normal power
		// and no tamper until the page script changes it.
		out.println("            <input type=\"checkbox\" id=\"power-toggle\" checked onchange=\"setPower(this.checked)\">");
		out.println("            Power Normal");
		out.println("          </label>");
		out.println("        </div>");
		out.println("      </div>");

		// This closes the panels container opened before the Status panel, so each conditional
		// block above must leave its own divs balanced or the footer would end up nested inside
		// the panels.
		out.println("    </div>"); // panels

		out.println();
		// The footer and the closing container, body and html tags are written for every request,
		// after all conditional panels.
		out.println("    <footer>");
		out.println("      <p>Z9 Security OSDP Simulator</p>");
		out.println("    </footer>");
		out.println("  </div>");
		out.println("</body>");
		out.println("</html>");
	}

	//------------------------------------------------------------------------

}
