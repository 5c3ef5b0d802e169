package z9.drivers.z9io;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.drivers.access.AccessDeniedReason;
import z9.drivers.access.DoorAccessDriverBase;
import z9.drivers.access.DoorAccessTransaction;
import z9.drivers.access.DoorAccessTransactionSequence;
import z9.drivers.access.dataformat.BitBuffer;
import z9.drivers.z9io.io.protocol.Packet;
import z9.drivers.z9io.io.protocol.PacketStringUtil;
import z9.drivers.z9io.io.protocol.in.BioRead;
import z9.drivers.z9io.io.protocol.in.BioVerified;
import z9.drivers.z9io.io.protocol.in.RawKey;
import z9.drivers.z9io.io.protocol.in.RawKeys;
import z9.drivers.z9io.io.protocol.in.RawRead;
import z9.drivers.z9io.io.protocol.in.UserIdRead;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.cred.bio.BioFormat;
import z9.om.cred.bio.BioTechnology;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.KeyMap;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderCommType;
import z9.om.dev.types.Door;
import z9.om.dev.types.Keypad;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtSubCode;
import z9.presentation.EvtCodeStringFormat;
import z9.presentation.StringFormatter;
import z9.util.UnobfuscatedLoggerFactory;
import z9.xml.CredReaderRef;
import z9.xml.DevRef;

@Obfuscate
public class Z9IODriver extends DoorAccessDriverBase {

	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(Z9IODriver.class, "z9.drivers.z9io", "Z9IODriver");

	// Formatted strings for display
	private StringFormatter stringFormatter = StringFormatter.INSTANCE;

	// packet-handlers onPacket_*

	private void onPacket_RawRead(ControllerState controllerState, Packet packet, SessionHolder sessionHolder, DateTime now) throws Exception {

		RawRead rawRead = (RawRead) packet.content;
		if (logger.isTraceEnabled()) {
			logger.trace(controllerState.logPrefix + String.format("onPacket_RawRead (seqno=%d) Packet: %s",
					packet.seqno, PacketStringUtil.packetToString(packet)));
		}

		// The session is opened lazily on first use and shared through the holder; the controller
		// is loaded by its stored id on every packet.
		Session session = sessionHolder.getOrOpenSession();

		Controller controller = session.load(Controller.class, controllerState.controllerUnid);
		CredReader credReader = ObjectModel.proxySafeCast(DbFacade.findPhysicalChild(controller,
				DevType.CRED_READER, Integer.toString(rawRead.readerIndex), controllerState.logPrefix + "onPacket_RawRead: "),
				CredReader.class);
		if (credReader == null) {
			logger.warn(controllerState.logPrefix + "No such CredReader: Ignoring: " + PacketStringUtil.packetToString(packet));
			return;
		}
		if (!credReader.getEnabled()) {
			logger.info(controllerState.logPrefix + String.format(
					"onPacket_RawRead (seqno=%d) %s: ignoring due to enabled=%s",
					packet.seqno, new CredReaderRef(credReader), credReader.getEnabled()));
			return;
		}
		CredReaderCommType commType = (credReader.getCredReaderConfig() == null) ? null : credReader.getCredReaderConfig().getCommType();
		// Readers configured for OSDP or OSDP half duplex are ignored here, so their raw card data
		// from this packet is never processed. A reader with no config has a null commType and is
		// processed.
		if (commType == CredReaderCommType.OSDP_HALF_DUPLEX || commType == CredReaderCommType.OSDP) {
			logger.info(controllerState.logPrefix + String.format(
					"onPacket_RawRead (seqno=%d) %s: ignoring due to commType=%s",
					packet.seqno, new CredReaderRef(credReader), commType));
			return;
		}

		// Only the first getNumBits() bits of the packet bytes make up the card data, so a read
		// need not fill whole bytes.
		BitBuffer bb = new BitBuffer(rawRead.bytes, rawRead.getNumBits());

		if (logger.isTraceEnabled()) {
			logger.trace(controllerState.logPrefix + String.format("onPacket_RawRead (seqno=%d) %s",
					packet.seqno, new CredReaderRef(credReader)));
		}

		onRawRead(controller, credReader, bb, session, now, controllerState.logPrefix);
	}

	private void onPacket_BioVerified(ControllerState controllerState, Packet packet, SessionHolder sessionHolder, DateTime now) throws Exception {

		BioVerified bioVerified = (BioVerified) packet.content;
		if (logger.isTraceEnabled()) {
			logger.trace(controllerState.logPrefix + String.format("onPacket_BioVerified (seqno=%d) Packet: %s",
					packet.seqno, PacketStringUtil.packetToString(packet)));
		}

		Session session = sessionHolder.getOrOpenSession();

		Controller controller = session.load(Controller.class, controllerState.controllerUnid);
		CredReader credReader = ObjectModel.proxySafeCast(DbFacade.findPhysicalChild(controller, DevType.CRED_READER,
				Integer.toString(bioVerified.readerIndex), controllerState.logPrefix + "onPacket_BioVerified: "), CredReader.class);
		if (credReader == null) {
			logger.warn(controllerState.logPrefix + "No such CredReader: Ignoring: " + PacketStringUtil.packetToString(packet));
			return;
		}
		if (!credReader.getEnabled()) {
			logger.info(controllerState.logPrefix + String.format(
					"onPacket_BioVerified (seqno=%d) %s: ignoring due to enabled=%s",
					packet.seqno, new CredReaderRef(credReader), credReader.getEnabled()));
			return;
		}

		// An empty user id (zero chars) is passed on as null rather than as an empty string, and
		// credUnid is null unless the packet flags it present.
		String idNum = bioVerified.numUserIdChars > 0 ? new String(bioVerified.userIdChars, 0, bioVerified.numUserIdChars) : null;
		Integer credUnid = bioVerified.credUnidPresent ? bioVerified.credUnid : null;

		if (logger.isTraceEnabled()) {
			logger.trace(controllerState.logPrefix + String.format("onPacket_BioVerified (seqno=%d) credReader: %s",
					packet.seqno, credReader.getName()));
		}
		onBioVerified(controller, credReader, idNum, credUnid, bioVerified.verified, session, now, controllerState.logPrefix);
	}

	private void onPacket_BioRead(ControllerState controllerState, Packet packet, SessionHolder sessionHolder, DateTime now) throws Exception {

		BioRead bioRead = (BioRead) packet.content;
		if (logger.isTraceEnabled()) {
			logger.trace(controllerState.logPrefix + String.format("onPacket_BioRead (seqno=%d) Packet: %s",
					packet.seqno, PacketStringUtil.packetToString(packet)));
		}

		Session session = sessionHolder.getOrOpenSession();

		Controller controller = session.load(Controller.class, controllerState.controllerUnid);
		CredReader credReader = ObjectModel.proxySafeCast(
				DbFacade.findPhysicalChild(controller, DevType.CRED_READER, Integer.toString(bioRead.readerIndex),
						controllerState.logPrefix + "onPacket_BioRead: "), CredReader.class);
		if (credReader == null) {
			logger.warn(controllerState.logPrefix + "No such CredReader: Ignoring: " + PacketStringUtil.packetToString(packet));
			return;
		}
		if (!credReader.getEnabled()) {
			logger.info(controllerState.logPrefix + String.format(
					"onPacket_BioRead (seqno=%d) %s: ignoring due to enabled=%s",
					packet.seqno, new CredReaderRef(credReader), credReader.getEnabled()));
			return;
		}

		// The packet carries the technology and format as ordinal positions in these enums, so
		// reordering either enum changes how incoming values are mapped; an index outside the enum
		// throws.
		BioTechnology bioTechnology = BioTechnology.values()[bioRead.bioTechnology];
		BioFormat bioFormat = BioFormat.values()[bioRead.bioFormat];

		// Copies only the numBytes that are used, so the payload passed on is exactly the
		// biometric data length rather than the packet's whole buffer.
		byte[] bytes = new byte[bioRead.numBytes];
		System.arraycopy(bioRead.bytes, 0, bytes, 0, bytes.length);

		if (logger.isTraceEnabled()) {
			logger.trace(controllerState.logPrefix + String.format("onPacket_BioRead (seqno=%d) credReader: %s",
					packet.seqno, credReader.getName()));
		}
		onBioRead(controller, credReader, bioTechnology, bioFormat, bytes, session, now, controllerState.logPrefix);

	}

	private void onPacket_UserIdRead(ControllerState controllerState, Packet packet, SessionHolder sessionHolder, DateTime now) throws Exception {

		UserIdRead userIdRead = (UserIdRead) packet.content;
		if (logger.isTraceEnabled()) {
			logger.trace(controllerState.logPrefix + String.format("onPacket_UserIdRead (seqno=%d) Packet: %s",
					packet.seqno, PacketStringUtil.packetToString(packet)));
		}

		Session session = sessionHolder.getOrOpenSession();

		Controller controller = session.load(Controller.class, controllerState.controllerUnid);
		CredReader credReader = ObjectModel.proxySafeCast(
				DbFacade.findPhysicalChild(controller, DevType.CRED_READER, Integer.toString(userIdRead.readerIndex),
						controllerState.logPrefix + "onPacket_UserIdRead: "), CredReader.class);
		if (credReader == null) {
			logger.warn(controllerState.logPrefix + "No such CredReader: Ignoring: " + PacketStringUtil.packetToString(packet));
			return;
		}
		if (!credReader.getEnabled()) {
			logger.info(controllerState.logPrefix + String.format(
					"onPacket_UserIdRead (seqno=%d) %s: ignoring due to enabled=%s",
					packet.seqno, new CredReaderRef(credReader), credReader.getEnabled()));
			return;
		}

		// Unlike the biometric-verified path, an empty id here stays an empty string and is not
		// turned into null.
		String idNum = new String(userIdRead.userIdChars, 0, userIdRead.numUserIdChars);

		if (logger.isTraceEnabled()) {
			logger.trace(controllerState.logPrefix + String.format("onPacket_UserIdRead (seqno=%d) credReader: %s",
					packet.seqno, credReader.getName()));
		}
		onUserIdRead(controller, credReader, idNum, session, now, controllerState.logPrefix);

	}

	private void onPacket_RawKey(ControllerState controllerState, Packet packet, SessionHolder sessionHolder, DateTime now) throws Exception {

		if (logger.isTraceEnabled()) {
			logger.trace(controllerState.logPrefix + "onPacket_RawKey: " + PacketStringUtil.packetToString(packet));
		}
		RawKey rawKey = (RawKey) packet.content;

		Session session = sessionHolder.getOrOpenSession();

		Controller controller = session.load(Controller.class, controllerState.controllerUnid);
		// The keypad index is looked up both as a keypad and as a credential reader; a keypad
		// found under that address takes priority, and the reader is used only when there is no
		// keypad.
		Keypad keypad = ObjectModel.proxySafeCast(
				DbFacade.findPhysicalChild(controller, DevType.KEYPAD, null,
						Integer.toString(rawKey.keypadIndex), controllerState.logPrefix + "onPacket_RawKey: "), Keypad.class);
		CredReader credReader = ObjectModel.proxySafeCast(
				DbFacade.findPhysicalChild(controller, DevType.CRED_READER, null,
						Integer.toString(rawKey.keypadIndex), controllerState.logPrefix + "onPacket_RawKey: "), CredReader.class);
		Dev keypadOrCredReader = (keypad == null) ? credReader : keypad;
		if (keypadOrCredReader == null) {
			logger.warn(controllerState.logPrefix + "Keypad/CredReader not found: ignoring: " + PacketStringUtil.packetToString(packet));
			return;
		}
		if (!keypadOrCredReader.getEnabled()) {
			logger.warn(controllerState.logPrefix + String.format("Disabled Keypad/CredReader %s, ignoring: %s",
					new DevRef(keypadOrCredReader), PacketStringUtil.packetToString(packet)));
			return;
		}

		// The log prefix names the device until the door is resolved, then is switched to the door
		// name.
		String logPrefix = controllerState.logPrefix + keypadOrCredReader.getName() + ": ";
		// Keys are only meaningful for a door, so a device with no logical parent or with a parent
		// that isn't a Door is dropped with a warning.
		if (keypadOrCredReader.getLogicalParent() == null) {
			logger.warn(logPrefix + "No logical parent for Keypad/CredReader: " + new DevRef(keypadOrCredReader));
			return;
		}
		if (keypadOrCredReader.getLogicalParent().getDevType() != DevType.DOOR) {
			logger.warn(logPrefix + "Expected " + Door.class.getSimpleName() + ": Logical parent for "
					+ new DevRef(keypadOrCredReader));
			return;
		}
		Door door = ObjectModel.proxySafeCast(keypadOrCredReader.getLogicalParent(), Door.class);

		logPrefix = controllerState.logPrefix + door.getName() + ": ";
		if (!door.getEnabled()) {
			logger.info(logPrefix + String.format("Door is disabled, ignoring RawKey (seqno=%d)", packet.seqno));
			return;
		}
		// A credential reader used as a keypad must have a KeyMap in its config; without one the
		// key is dropped. Standalone keypads skip this check.
		if (credReader != null) {
			KeyMap keyMap = (credReader.getCredReaderConfig() == null) ? null : credReader.getCredReaderConfig().getKeyMap();
			if (keyMap == null) {
				logger.warn(logPrefix + String.format("no %s defined for %s, ignoring: %s",
						KeyMap.class.getSimpleName(), new CredReaderRef(credReader), PacketStringUtil.packetToString(packet)));
				return;
			}
		}

		// The raw key value is taken as a character directly, so the device sends key codes that
		// are already characters such as '#'.
		char key = (char) rawKey.key;
		if (logger.isDebugEnabled()) {
			logger.debug(logPrefix + "key: " + key);
		}
		onKey(controller, key, door, session, now, controllerState.logPrefix);
	}

	private void onPacket_RawKeys(ControllerState controllerState, Packet packet, SessionHolder sessionHolder, DateTime now) throws Exception {

		RawKeys rawKeys = (RawKeys) packet.content;

		Session session = sessionHolder.getOrOpenSession();

		Controller controller = session.load(Controller.class, controllerState.controllerUnid);
		// Same lookup and checks as onPacket_RawKey, including its log prefix text, but for a
		// batch of keys delivered in one packet.
		Keypad keypad = ObjectModel.proxySafeCast(
				DbFacade.findPhysicalChild(controller, DevType.KEYPAD, null,
						Integer.toString(rawKeys.keypadIndex), controllerState.logPrefix + "onPacket_RawKey: "), Keypad.class);
		CredReader credReader = ObjectModel.proxySafeCast(
				DbFacade.findPhysicalChild(controller, DevType.CRED_READER, null,
						Integer.toString(rawKeys.keypadIndex), controllerState.logPrefix + "onPacket_RawKey: "), CredReader.class);
		Dev keypadOrCredReader = (keypad == null) ? credReader : keypad;
		if (keypadOrCredReader == null) {
			logger.warn(controllerState.logPrefix + "Keypad/CredReader not found: ignoring: " + PacketStringUtil.packetToString(packet));
			return;
		}
		if (!keypadOrCredReader.getEnabled()) {
			logger.warn(controllerState.logPrefix + String.format("Disabled Keypad/CredReader %s, ignoring: %s",
					new DevRef(keypadOrCredReader), PacketStringUtil.packetToString(packet)));
			return;
		}

		String logPrefix = controllerState.logPrefix + keypadOrCredReader.getName() + ": ";
		if (keypadOrCredReader.getLogicalParent() == null) {
			logger.warn(logPrefix + "No logical parent for Keypad/CredReader: " + new DevRef(keypadOrCredReader));
			return;
		}
		if (keypadOrCredReader.getLogicalParent().getDevType() != DevType.DOOR) {
			logger.warn(logPrefix + "Expected " + Door.class.getSimpleName() + ": Logical parent for "
					+ new DevRef(keypadOrCredReader));
			return;
		}
		Door door = ObjectModel.proxySafeCast(keypadOrCredReader.getLogicalParent(), Door.class);

		logPrefix = controllerState.logPrefix + door.getName() + ": ";
		if (!door.getEnabled()) {
			logger.info(logPrefix + String.format("Door is disabled, ignoring RawKey (seqno=%d)", packet.seqno));
			return;
		}
		if (credReader != null) {
			KeyMap keyMap = (credReader.getCredReaderConfig() == null) ? null : credReader.getCredReaderConfig().getKeyMap();
			if (keyMap == null) {
				logger.warn(logPrefix + String.format("no %s defined for %s, ignoring: %s",
						KeyMap.class.getSimpleName(), new CredReaderRef(credReader), PacketStringUtil.packetToString(packet)));
				return;
			}
		}

		for (int i = 0; i < rawKeys.numKeys; i++) {
			char key = (char) rawKeys.keys[i];
			if (logger.isDebugEnabled()) {
				logger.debug(logPrefix + "key: " + key);
			}
			onKey(controller, key, door, session, now, controllerState.logPrefix);
		}

		// Add '#' to the end if not present.
		if ((rawKeys.numKeys > 0) && (rawKeys.keys[rawKeys.numKeys - 1] != '#')) {
			// Finishes the entry as if '#' had been typed: a batch that doesn't end in '#' gets
			// one appended, so with keys "1234" onKey sees '1','2','3','4','#', while "1234#" gets
			// no second '#'. An empty batch (numKeys 0) sends no keys and no '#'.
			onKey(controller, (char) '#', door, session, now, controllerState.logPrefix);
		}
	}

	@Override
	protected boolean processDoorAccessTransactionSequence(Controller controller, Session session,
			Door door, DateTime now, DoorAccessTransactionSequence s, String logPrefix) throws Exception {

		// The base class runs first; this override only adds LCD feedback on top of its result.
		boolean result = super.processDoorAccessTransactionSequence(controller, session, door, now, s, logPrefix);

		if (result) {
			DoorAccessTransaction t = s.getDoorAccessTransaction();
			// With no state yet there is nothing to show, so the base class result is passed back
			// unchanged.
			if (t.getState() == null) {
				return result;
			}
			boolean accessGranted;
			// Only GRANT and DENY fall through to the LCD output below; TIMEOUT and CANCEL report
			// the sequence complete and any other state reports it incomplete, overriding a true
			// result from the base class.
			switch (t.getState()) {
				case GRANT:
					accessGranted = true;
					break;
				case DENY:
					accessGranted = false;
					break;
				case TIMEOUT:

				case CANCEL:
					// timeout or cancel: complete, nothing to show on the LCD
					if (logger.isDebugEnabled()) {
						logger.debug(logPrefix + "processDoorAccessTransactionSequence: State: " + t.getState() + ", returning complete");
					}
					return true;
				default:
					// the transaction isn't done (state is invalid or to-be-determined)
					if (logger.isDebugEnabled()) {
						logger.debug(logPrefix + "processDoorAccessTransactionSequence: State: " + t.getState() + ", returning incomplete");
					}
					return false;
			}

			DoorAccessTransaction t1 = s.getDoorAccessTransaction();
			EvtCredRef evtCredRef = t1.getEvtCredRef();
			EvtCredHolderRef evtCredHolderRef = t1.getEvtCredHolderRef();

			// LCD output is written only for command-only or keypad-command transactions; other
			// granted or denied transactions return the base result without touching the display.
			if (t1.getCommandOnlyOrKeypadCommand()) {
				ControllerState controllerState = getOnlineControllerState(controller);
				if (accessGranted) {
					String credHolderAndCredStr = stringFormatter.credHolderAndCredToStr(evtCredHolderRef, evtCredRef);
					// When there is a holder or credential string, the LCD shows the granted text
					// on line one and that string on line two; otherwise the door name goes on
					// line one and the granted text on line two.
					if (!credHolderAndCredStr.isEmpty()) {
						lcdOutput(controllerState, stringFormatter.evtCodeToStr(EvtCode.COMMAND_GRANTED, EvtCodeStringFormat.NO_DEVICE), credHolderAndCredStr);
					} else {
						lcdOutput(controllerState, door.getName(), stringFormatter.evtCodeToStr(EvtCode.COMMAND_GRANTED, EvtCodeStringFormat.NO_DEVICE));
					}
				} else {
					EvtSubCode evtSubCode;
					// Only the first access-denied reason is shown; with an empty list the subcode
					// is null and is still handed to evtSubCodeToStr for the second line.
					if (!t1.getAccessDeniedReasons().isEmpty()) {
						evtSubCode = AccessDeniedReason.toEvtSubCode(t1.getAccessDeniedReasons().get(0));
					} else {
						evtSubCode = null;
					}

					lcdOutput(controllerState, stringFormatter.evtCodeToStr(EvtCode.COMMAND_DENIED, EvtCodeStringFormat.NO_DEVICE),
							stringFormatter.evtSubCodeToStr(evtSubCode));
				}
			}
		}

		return result;
	}

	/**
	 * Actuator addresses are decimal index strings; a missing actuator or a non-numeric address
	 * gives null, with the latter logged as an error.
	 */
	private Integer getActuatorIndex(String logPrefix, Actuator actuator) {
		if (actuator == null) {
			return null;
		}
		try {
			return Integer.parseInt(actuator.getAddress());
		} catch (NumberFormatException e) {
			logger.error(logPrefix + Actuator.class.getSimpleName() + " " + actuator.getName()
					+ " has invalid address: " + actuator.getAddress());
			return null;
		}
	}

	/**
	 * Same address parsing as the Actuator overload, for an event device reference.
	 */
	private Integer getActuatorIndex(String logPrefix, EvtDevRef actuatorRef) {
		if (actuatorRef == null) {
			return null;
		}
		try {
			return Integer.parseInt(actuatorRef.getAddress());
		} catch (NumberFormatException e) {
			logger.error(logPrefix + Actuator.class.getSimpleName() + " " + actuatorRef.getName()
					+ " has invalid address: " + actuatorRef.getAddress());
			return null;
		}
	}

}
