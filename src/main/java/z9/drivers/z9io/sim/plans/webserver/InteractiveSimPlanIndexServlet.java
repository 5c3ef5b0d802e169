/*
 * Renders the simulator's HTML index page. It emits one row per digital output, digital input and
 * analog input that the model supports, and one display-output row per card reader address. Each
 * reader address then gets a table of simulated reads built from the database's credentials, plus
 * a PIN keypad. doGet sets the content type and delegates to generateHtml, turning any exception
 * into an HTTP error when it still can. generateHtml opens at most one Hibernate session through
 * DbFacade and closes it in a finally block. Element ids combine the reader address with a row or
 * key index so page scripts such as doRawReadFromInput and doPinRead can find the matching input.
 */
package z9.drivers.z9io.sim.plans.webserver;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;

import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.drivers.access.dataformat.BitBuffer;
import z9.drivers.access.dataformat.DecodedRead;
import z9.drivers.access.dataformat.DecodedReadElement;
import z9.drivers.access.dataformat.binary.BinaryFormatter;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.cred.CardPinTemplate;
import z9.om.cred.Cred;
import z9.om.cred.CredComponentPresence;
import z9.om.cred.CredTemplate;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.dataformat.DataFormatField;
import z9.om.cred.dataformat.DataFormatType;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.datalayout.DataLayoutType;
import z9.om.cred.datalayout.basic.BasicDataLayout;
import z9.om.dev.DevMod;
import z9.om.dev.DevType;
import z9.presentation.StringFormatter;
import z9.util.HTML;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.webserver.HttpStatusCodeException;
import z9.xml.BasicDataLayoutRef;
import z9.xml.CredRef;
import z9.xml.DataLayoutRef;

/**
 * Servlet that generates the interactive simulator's index page.
 */
@SuppressWarnings("JavaDoc")
@Obfuscate
public class InteractiveSimPlanIndexServlet extends HttpServlet {
	/**
	 * Logger shared by every instance; it is also passed to DbFacade so database messages go to
	 * the same category.
	 */
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(InteractiveSimPlanIndexServlet.class,
		"z9.drivers.z9io.sim.plans.webserver", "InteractiveSimPlanIndexServlet");
	/**
	 * Supplies the limits, address support checks and point names that decide which rows the page
	 * contains.
	 */
	private final InteractiveSimPlanModel model;
	private final Z9DaemonGlobals daemonGlobals;
	/**
	 * Null when the servlet is built without daemon globals; generateHtml then opens no session
	 * and lists no credentials.
	 */
	private final DbFacade dbFacade;

	private static final boolean USE_SIM_BIO_READ = false;

	public InteractiveSimPlanIndexServlet(InteractiveSimPlanModel model, @NonNull Z9DaemonGlobals daemonGlobals) {
		this.model = model;
		this.daemonGlobals = daemonGlobals;
		// With no globals there is no DbFacade, so the page still renders its I/O tables and fixed
		// reader rows, but no credential rows.
		dbFacade = daemonGlobals == null ? null : new DbFacade(logger, daemonGlobals);
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		// The writer is taken before the try so the finally block can close it on every path,
		// including after an error is sent.
		PrintWriter out = response.getWriter();
		try {
			response.setContentType("text/html");
			generateHtml(out);
		} catch (HttpStatusCodeException e) {
			// HttpStatusCodeException carries its own status code, so the client gets that code
			// instead of a generic 500.
			logger.error(e, e);
			response.sendError(e.getStatusCode(), e.toString());
		} catch (Exception e) {
			logger.error(e, e);
			// generateHtml prints as it goes, so part of the page may already be flushed; the
			// servlet API forbids sendError on a committed response, hence the check.
			if (!response.isCommitted()) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.toString());
			}
		} finally {
			out.close();
		}
	}

	void generateHtml(PrintWriter out) throws Exception {
		// Session is null exactly when dbFacade is null; later code relies on that to fall back to
		// an empty credential list.
		final Session session = dbFacade == null ? null : dbFacade.openSession();

		try {
			// A TreeSet keeps reader addresses unique and ascending. Display rows and reader
			// sections therefore come out in address order, and the extra addresses below cannot
			// create duplicates.
			Set<Integer> readerAddresses = new TreeSet<Integer>();

			// Probes every index from 0 up to MAX_CRED_READERS - 1 and keeps the ones the model
			// accepts for a credential reader on this device model.
			for (int i = 0; i < model.simPlanModelInfo.MAX_CRED_READERS; i++) {
				if (model.supportedAddress(DevType.CRED_READER, null, i, model.simPlanModelInfo.z9ioModelInfo.devMod))
					readerAddresses.add(i);
			}

			// For this one onboard model, addresses 8 through 15 are added without asking
			// supportedAddress.
			if (model.simPlanModelInfo.z9ioModelInfo.devMod == DevMod.IO_CONTROLLER_Z9_ZK_C5_ONBOARD) {
				logger.info("Adding extra ZK 485 addresses");
				for (int i = 8; i <= 15; i++) {
					readerAddresses.add(i);
				}
			}

			out.println("<html>");
			out.println("<head>");
			out.println("<meta http-equiv=\"Content-Type\" content=\"text/html;charset=us-ascii\" />");
			out.println("<link rel=StyleSheet href=\"simple.css\" type=\"text/css\" media=screen>");
			out.println("<script src=\"jquery-1.8.2.min.js\" type=\"text/javascript\"></script>");
			out.println("<script src=\"dynamicUpdates-1.0.0.js\" type=\"text/javascript\"></script>");
			out.println("</head>");
			out.println("<body>");
			out.println("<img class='logo' src='z9-logo.svg'/>");
			out.println("<span class='title'>Example Corp I/O Simulator &mdash; " + StringFormatter.INSTANCE.devModToStr(model.simPlanModelInfo.z9ioModelInfo.devMod) + "</span>");
			out.println("<div class='container'>");
			out.println("	<div id=\"digitalOutDiv\">");
			out.println("		<h3>Digital Outputs</h3>");
			out.println("		<table id=\"digitalOut\" class='inputOutput'>");
			out.println("			<!-- <thead><tr><td>Index</td><td>State</td></tr></thead> -->");
			out.println("		<tbody>");
			// One row per supported output index, showing index, escaped name and an empty state
			// cell.
			for (int i = 0; i < model.simPlanModelInfo.MAX_DIGITAL_OUTS; i++) {
				if (model.supportedAddress(DevType.ACTUATOR, DevMod.ACTUATOR_DIGITAL, i, model.simPlanModelInfo.z9ioModelInfo.devMod))
					out.println("		<tr id=\"digitalOut" + i + "\"><td>" + i + "</td><td>" + HTML.escapeHTML(model.digitalOutputName(i)) + "</td><td id=\"state\" class='state'></td></tr>");
			}
			out.println("		</tbody>");
			out.println("		</table>");
			out.println("	</div>");
			out.println("		");
			out.println("	<div id=\"digitalInDiv\">");
			out.println("		<h3>Digital Inputs</h3>");
			out.println("		<table id=\"digitalIn\" class='inputOutput'>");
			out.println("			<!-- <thead><tr><td>Index</td><td>State</td><td>Commands</td></tr></thead> -->");
			out.println("			<tbody>");
			out.println("			");
			// Each supported input gets Inactive and Active buttons. Both call doDigitalRead with
			// the index and the same two flag strings in swapped order.
			for (int i = 0; i < model.simPlanModelInfo.MAX_DIGITAL_INS; i++) {
				if (model.supportedAddress(DevType.SENSOR, DevMod.SENSOR_DIGITAL, i, model.simPlanModelInfo.z9ioModelInfo.devMod)) {
					out.println("			<tr id=\"digitalIn" + i + "\">");
					out.println("			<td>" + i + "</td>");
					out.println("			<td>" + HTML.escapeHTML(model.digitalInputName(i)) + "</td>");
					out.println("			<td id=\"state\" class='state'></td>");
					out.println("			<td><button type=\"button\" onclick=\"doDigitalRead('" + i + "','true','false')\">Inactive</button></td>");
					out.println("			<td><button type=\"button\" class='active' onclick=\"doDigitalRead('" + i + "','false','true')\">Active</button></td>");
					out.println("			</tr>");
					out.println("			");
				}
			}
			out.println("			</tbody>");
			out.println("		</table>");
			out.println("	</div>");
			out.println("	<div id=\"analogDiv\">");
			out.println("		<h3>Analog Inputs</h3>");
			out.println("		<table id=\"analogIn\" class='inputOutput'>");
			out.println("		<!-- <thead><tr><td>Index</td><td>State</td><td>Commands</td></tr></thead> -->");
			out.println("		<tbody>");
			int numRealAnalogInRows = 0;
			// Each supported analog input gets five condition buttons, each passing its own value
			// and code to doAnalogRead. numRealAnalogInRows counts these rows for the padding step
			// below.
			for (int i = 0; i < model.simPlanModelInfo.MAX_ANALOG_INS; i++) {
				if (model.supportedAddress(DevType.SENSOR, DevMod.SENSOR_ANALOG, i, model.simPlanModelInfo.z9ioModelInfo.devMod)) {
					out.println("		<tr id=\"analogIn" + i + "\">");
					out.println("		<td>" + i + "</td>");
					out.println("		<td>" + HTML.escapeHTML(model.analogInputName(i)) + "</td>");
					out.println("		<td id=\"state\" class='state'></td>");
					out.println("		<td><button type=\"button\" onclick=\"doAnalogRead('" + i + "','800','0')\">Inactive</button></td>");
					out.println("		<td><button type=\"button\" onclick=\"doAnalogRead('" + i + "','100','1')\">Active</button></td>");
					out.println("		<td><button type=\"button\" onclick=\"doAnalogRead('" + i + "','0','2')\">Short</button></td>");
					out.println("		<td><button type=\"button\" onclick=\"doAnalogRead('0" + i + "','1000','1')\">Cut</button></td>");
					out.println("		<td><button type=\"button\" onclick=\"doAnalogRead('" + i + "','500','1')\">Out of Range</button></td>");
					out.println("		</tr>");
					numRealAnalogInRows++;
				}
			}
			// Pad the analog table with empty rows up to the number of readers
			int targetNumAnalogInRows = readerAddresses.size();
			// Blank rows are added only when readers outnumber analog rows. Example: 2 analog rows
			// and 4 reader addresses add rows for i = 2 and 3; with 4 or more analog rows nothing
			// is added.
			for (int i = numRealAnalogInRows; i < targetNumAnalogInRows; i++) {
				out.println("		<tr><td>&nbsp;</td><td class=\"state\">&nbsp;</td></tr>");
			}
			out.println("		</tbody>");
			out.println("		</table>");
			out.println("	</div>");
			out.println("	<div id=\"displayOutDiv\">");
			out.println("		<h3>Display Outputs</h3>");
			out.println("		<table id=\"displayOut\" class='inputOutput'>");
			out.println("			<!-- <thead><tr><td>Index</td><td>State</td></tr></thead> -->");
			out.println("		<tbody>");
			// Display outputs follow the reader address set rather than a supportedAddress check,
			// so they include any addresses added for the ZK model.
			for (int i : readerAddresses) {
				out.println("		<tr id=\"displayOut" + i + "\"><td>" + i + "</td><td id=\"state\" class='state'></td></tr>");
			}
			out.println("		</tbody>");
			out.println("		</table>");
			out.println("	</div>");
			out.println("</div>");
			out.println("		");
			// Each reader address gets a read table followed by a PIN keypad table, separated from
			// the previous reader by a rule.
			for (int i : readerAddresses) {
				out.println("<hr>");
				out.println("<div class=\"rawReadTableDiv\" id=\"rawReadTableDiv" + i + "\">");
				out.println("   	<h3>Reader " + i + "</h3>");
				out.println("		<table class=\"rawReadTable\" id=\"rawReadTable" + i + "\">");
				out.println("		<tbody>");

				List<Cred> creds;
				if (session != null) {
					// The credential list is queried again inside this loop, once per reader
					// address, through a Hibernate Criteria over Cred.
					creds = (List<Cred>) session.createCriteria(Cred.class).list();
				} else {
					creds = new ArrayList<Cred>();
				}

				// The counter restarts at 1 for each reader and increases for every credential and
				// bio row. Combined with the address it keeps ids unique, e.g. rawReadText3_1,
				// rawReadText3_2.
				int rawReadTextIndex = 1;
				for (final Cred c : creds) {
					// Each credential is handled in its own try, so an exception while encoding
					// one credential is logged and the rest still render.
					try {
						logger.debug("Checking: " + new CredRef(c));
						// A credential is kept only if it has a card pin with a number and a
						// template with a card pin template marked REQUIRED. Each failed test logs
						// the reason at debug level and moves to the next credential.
						if (c.getCardPin() == null) {
							logger.debug("Skipping: " + new CredRef(c) + ": no CardPin");
							continue;
						}

						if (c.getCardPin().getCredNum() == null) {
							logger.debug("Skipping: " + new CredRef(c) + ": no credNum");
							continue;
						}

						CredTemplate credTemplate = c.getCredTemplate();
						if (credTemplate == null) {
							logger.debug("Skipping: " + new CredRef(c) + ": no CredTemplate");
							continue;
						}

						CardPinTemplate cardPinTemplate = credTemplate.getCardPinTemplate();
						if (cardPinTemplate == null) {
							logger.debug("Skipping: " + new CredRef(c) + ": no CardPinTemplate");
							continue;
						}

						if (cardPinTemplate.getCredComponentPresence() != CredComponentPresence.REQUIRED) {
							logger.debug("Skipping: " + new CredRef(c) + ": CardPinTemplate credComponentPresence=" + cardPinTemplate.getCredComponentPresence());
							continue;
						}

						final List<DataLayout> dataLayouts = new ArrayList<DataLayout>();
						// NullSafe.equals against true means only an explicit true selects every
						// DataLayout matched by the credential's account criteria. Null or false
						// uses the template's single layout.
						if (NullSafe.equals(cardPinTemplate.getAnyDataLayout(), true)) {
							dataLayouts.addAll(DbFacade.addAccountCriteria(c, session.createCriteria(DataLayout.class)).list());
						} else {
							DataLayout dataLayout = cardPinTemplate.getDataLayout();
							if (dataLayout == null) {
								logger.debug("Skipping: " + new CredRef(c) + ": no DataLayout");
								continue;
							}
							dataLayouts.add(dataLayout);
						}

						// An empty list is only possible on the any-layout path, when the account
						// query matches no layouts.
						if (dataLayouts.isEmpty()) {
							logger.debug("Skipping: " + new CredRef(c) + ": no DataLayouts");
							continue;
						}

						// Each usable layout yields its own button row, so one credential may
						// appear several times. Only BASIC layouts whose format is BINARY are
						// encoded.
						for (DataLayout dataLayout : dataLayouts) {
							if (dataLayout.getLayoutType() != DataLayoutType.BASIC) {
								logger.debug("Skipping: " + new DataLayoutRef(dataLayout) + " " + new CredRef(c) + ": DataLayout layoutType=" + dataLayout.getLayoutType());
								continue;
							}

							final BasicDataLayout basicDataLayout = ObjectModel.proxySafeCast(dataLayout, BasicDataLayout.class);
							final DataFormat dataFormat = basicDataLayout.getDataFormat();
							if (dataFormat == null) {
								logger.debug("Skipping: " + new BasicDataLayoutRef(basicDataLayout) + " " + new CredRef(c) + ": no DataFormat");
								continue;
							}

							if (dataFormat.getDataFormatType() != DataFormatType.BINARY) {
								logger.debug("Skipping: " + new BasicDataLayoutRef(basicDataLayout) + " " + new CredRef(c) + ": DataFormat dataFormatType=" + dataFormat.getDataFormatType());
								continue;
							}

							final BinaryFormat binaryFormat = ObjectModel.proxySafeCast(dataFormat, BinaryFormat.class);
							final BinaryFormatter f = new BinaryFormatter(binaryFormat);

							// Encode the cred's number, facility code and issue code into raw bits
							final BitBuffer bb = new BitBuffer(binaryFormat.getMaxBits(), binaryFormat.getMaxBits());
							// The decoded read always starts with the credential number. Facility
							// and issue codes are appended only when present, so formats are
							// encoded from whatever fields exist.
							final DecodedRead decodedRead = new DecodedRead(new DecodedReadElement(DataFormatField.CRED_NUM, c.getCardPin().getCredNum()));

							final Integer facilityCode = DbFacade.getFacilityCode(c);
							if (facilityCode != null) {
								decodedRead.getElements().add(new DecodedReadElement(DataFormatField.FACILITY_CODE, BigInteger.valueOf(facilityCode)));
							}

							if (c.getCardPin().getIssueCode() != null) {
								decodedRead.getElements().add(new DecodedReadElement(DataFormatField.ISSUE_CODE, c.getCardPin().getIssueCode()));
							}

							// The formatter writes the collected fields into the buffer, sized to
							// the format's maximum bit count, according to the binary format's
							// field definitions.
							f.encode(bb, decodedRead);

							// Builds the button label. Example: name "Card A", number 1234,
							// facility code 10, holder "Holder B", layout "L1" gives "Card A: 1234
							// (fc=10) [Holder B] [L1]". A name that already equals "1234" omits
							// the ": 1234" part.
							String name = "";
							name += c.getName();
							if (!NullSafe.equals(c.getName(), String.valueOf(c.getCardPin().getCredNum()))) {
								name += ": " + c.getCardPin().getCredNum();
							}
							name += (facilityCode == null ? "" : " (fc=" + facilityCode + ")");
							if (c.getCredHolder() != null) {
								name += " [" + c.getCredHolder().getName() + "]";
							}
							name += " [" + dataLayout.getName() + "]";

							// The button passes the reader address and row index, which identify
							// the input beside it. That input is prefilled with the encoded bits
							// and sized four characters wider than the bit string.
							out.println("			<tr><td><button type=\"button\" onclick=\"doRawReadFromInput(" + i + ", " + rawReadTextIndex + ")\">" + HTML.escapeHTML(name) + "</button></td>");
							out.println("			<td><input id=\"rawReadText" + i + "_" + rawReadTextIndex + "\" size=\"" + (bb.toBinaryString().length() + 4) + "\" value=\"" + bb.toBinaryString() + "\"/></td></tr>");
							rawReadTextIndex++;
						}
					} catch (Exception e) {
						logger.error(e, e); // We allow this return to proceed with sending output
					}
				}

				// Bio rows come after all card rows and continue the same counter, so their ids
				// never collide with card rows for this reader.
				if (model.simPlanModelInfo.z9ioModelInfo.supportsBio) {
					for (final Cred c : creds) {
						try {
							logger.debug("Checking: " + new CredRef(c));
							if (c.getBioSamples() == null || c.getBioSamples().isEmpty())
								logger.debug("Skipping: " + new CredRef(c) + ": no BioSamples");
							else {
								// The label falls back from the holder's name to the credential's
								// name, then to a fixed placeholder, whenever the previous choice
								// is null or blank.
								String name = "";
								if (c.getCredHolder() != null)
									name = c.getCredHolder().getName();
								if (NullSafe.isNullOrBlank(name))
									name = c.getName();
								if (NullSafe.isNullOrBlank(name))
									name = "(Cred unid)";

								out.println("			<tr><td><button type=\"button\" onclick=\"doBioVerifiedFromInput(" + i + ", " + rawReadTextIndex + ")\">" + HTML.escapeHTML("Bio Verified " + name) + "</button></td>");
								// The input is prefilled with the credential's unid rather than
								// encoded bits.
								out.println("			<td><input id=\"bioVerifiedCredUnidText" + i + "_" + rawReadTextIndex + "\" size=\"8\" value=\"" + c.getUnid() + "\"/></td></tr>");
								rawReadTextIndex++;
							}
						} catch (Exception e) {
							logger.error(e, e); // We allow this return to proceed with sending output
						}
					}
				}

				// The fixed Raw Cred and Raw Keys rows reuse the current counter value. Their ids
				// differ by prefix (rawReadText vs rawKeysText), so they stay unique. The default
				// values can be edited in the page.
				out.println("		<tr><td><button type=\"button\" onclick=\"doRawReadFromInput(" + i + ", " + rawReadTextIndex + ")\">" + HTML.escapeHTML("Raw Cred") + "</button></td>");
				out.println("		<td><input id=\"rawReadText" + i + "_" + rawReadTextIndex + "\" size=\"30\" value=\"00100010010100010010011111\"/></td></tr>");
				out.println("		<tr><td><button type=\"button\" onclick=\"doRawKeysFromInput(" + i + ", " + rawReadTextIndex + ")\">" + HTML.escapeHTML("Raw Keys") + "</button></td>");
				out.println("		<td><input id=\"rawKeysText" + i + "_" + rawReadTextIndex + "\" size=\"8\" value=\"1234\"/></td></tr>");

				// The generic bio row also uses the current counter value under the
				// bioVerifiedCredUnidText prefix, prefilled with 1.
				if (model.simPlanModelInfo.z9ioModelInfo.supportsBio) {
					out.println("		<tr><td><button type=\"button\" onclick=\"doBioVerifiedFromInput(" + i + ", " + rawReadTextIndex + ")\">" + HTML.escapeHTML("Bio Verified (Cred unid)") + "</button></td>");
					out.println("		<td><input id=\"bioVerifiedCredUnidText" + i + "_" + rawReadTextIndex + "\" size=\"8\" value=\"1\"/></td></tr>");
				}

				out.println("		</tbody>");
				out.println("		</table>");
				out.println("</div>");
				// Twelve keypad buttons in a four-by-three grid. Indexes 1 to 9 carry their digit
				// labels, while index 10 is "*", 11 is "0" and 12 is "#". Each button's index
				// matches the suffix of its rawPinText input id.
				out.println("<div class=\"pinReadTableDiv\" id=\"pinReadTableDiv" + i + "\">");
				out.println("   <h3>&nbsp;</h3>");
				out.println("	<table class=\"pinReadTable\" id=\"pinReadTable" + i + "\">");
				out.println("	<tbody>");
				out.println("		<tr><td><button type=\"button\" onclick=\"doPinRead(" + i + ", 1)\">1</button>");
				out.println("		<input id=\"rawPinText" + i + "_1\" size='9' value=\"00000001\"/></td>");
				out.println("		<td><button type=\"button\" onclick=\"doPinRead(" + i + ", 2)\">2</button>");
				out.println("		<input id=\"rawPinText" + i + "_2\" size='9' value=\"00000010\"/></td>");
				out.println("		<td><button type=\"button\" onclick=\"doPinRead(" + i + ", 3)\">3</button>");
				out.println("		<input id=\"rawPinText" + i + "_3\" size='9' value=\"00000011\"/></td></tr>");
				out.println("		<tr><td><button type=\"button\" onclick=\"doPinRead(" + i + ", 4)\">4</button>");
				out.println("		<input id=\"rawPinText" + i + "_4\" size='9' value=\"00000100\"/></td>");
				out.println("		<td><button type=\"button\" onclick=\"doPinRead(" + i + ", 5)\">5</button>");
				out.println("		<input id=\"rawPinText" + i + "_5\" size='9' value=\"00000101\"/></td>");
				out.println("		<td><button type=\"button\" onclick=\"doPinRead(" + i + ", 6)\">6</button>");
				out.println("		<input id=\"rawPinText" + i + "_6\" size='9' value=\"00000110\"/></td></tr>");
				out.println("		<tr><td><button type=\"button\" onclick=\"doPinRead(" + i + ", 7)\">7</button>");
				out.println("		<input id=\"rawPinText" + i + "_7\" size='9' value=\"00000111\"/></td>");
				out.println("		<td><button type=\"button\" onclick=\"doPinRead(" + i + ", 8)\">8</button>");
				out.println("		<input id=\"rawPinText" + i + "_8\" size='9' value=\"00001000\"/></td>");
				out.println("		<td><button type=\"button\" onclick=\"doPinRead(" + i + ", 9)\">9</button>");
				out.println("		<input id=\"rawPinText" + i + "_9\" size='9' value=\"00001001\"/></td></tr>");
				out.println("		<tr><td><button type=\"button\" onclick=\"doPinRead(" + i + ", 10)\">*</button>");
				out.println("		<input id=\"rawPinText" + i + "_10\" size='9' value=\"00001010\"/></td>");
				out.println("		<td><button type=\"button\" onclick=\"doPinRead(" + i + ", 11)\">0</button>");
				out.println("		<input id=\"rawPinText" + i + "_11\" size='9' value=\"00000000\"/></td>");
				out.println("		<td><button type=\"button\" onclick=\"doPinRead(" + i + ", 12)\">#</button>");
				out.println("		<input id=\"rawPinText" + i + "_12\" size='9' value=\"00001011\"/></td></tr>");
				out.println("	</tbody>");
				out.println("	</table>");
				out.println("</div>");
			}
			out.println("");
			out.println("</body>");
			out.println("</html>");
		} finally {
			// closeSession runs only when a DbFacade exists, which is also the only case in which
			// a session was opened.
			if (dbFacade != null)
				dbFacade.closeSession(session);
		}
	}
}
