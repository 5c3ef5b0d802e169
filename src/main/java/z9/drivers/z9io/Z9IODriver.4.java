package z9.drivers.z9io;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.math.BigInteger;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.db.DbFacade;
import z9.db.commondata.CommonDoorModes;
import z9.drivers.access.CredReaderDisplayState;
import z9.drivers.access.CredReaderDisplayStateMachine;
import z9.drivers.access.DoorAccessDriverBase;
import z9.drivers.access.DoorState;
import z9.drivers.access.DoorStateMachine;
import z9.drivers.access.DoorStateMachineEvt;
import z9.drivers.access.DoorStateSide;
import z9.drivers.access.ElevatorState;
import z9.drivers.access.ElevatorStateMachine;
import z9.drivers.access.dataformat.BitBuffer;
import z9.drivers.access.dataformat.DecodedRead;
import z9.drivers.access.dataformat.DecodedReadElement;
import z9.drivers.access.dataformat.binary.BinaryFormatter;
import z9.drivers.z9io.io.protocol.Packet;
import z9.drivers.z9io.io.protocol.PacketStringUtil;
import z9.drivers.z9io.io.protocol.out.DigitalWrite;
import z9.drivers.z9io.io.protocol.out.RawWrite;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.cred.CredTemplate;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.dataformat.DataFormatField;
import z9.om.cred.dataformat.DataFormatType;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.datalayout.DataLayoutType;
import z9.om.cred.datalayout.basic.BasicDataLayout;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderOutput;
import z9.om.dev.types.Door;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtModifiers;
import z9.presentation.EvtCodeStringFormat;
import z9.presentation.MultiLocaleMessages;
import z9.presentation.StringFormatter;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.xml.CredReaderRef;

@Obfuscate
public class Z9IODriver extends DoorAccessDriverBase {

	private final static Logger logger = UnobfuscatedLoggerFactory.getLogger(Z9IODriver.class, "z9.drivers.z9io", "Z9IODriver");

	private StringFormatter stringFormatter = StringFormatter.INSTANCE;

	/**
	 * true if modifiers!=null && modifiers.usedCard=Y, where all other modifiers are null or N.
	 **/
	public static boolean onlyCardWasUsed(@CheckForNull EvtModifiers modifiers) {
		if (modifiers == null)
			return false;
		// A null usedCard counts as not used, so the result is false.
		if (!NullSafe.equals(modifiers.getUsedCard(), true))
			return false;
		// All other modifiers must be null or N:
		if (NullSafe.equals(modifiers.getUsedBio(), true))
			return false;
		if (NullSafe.equals(modifiers.getUsedIdNum(), true))
			return false;
		if (NullSafe.equals(modifiers.getUsedPassword(), true))
			return false;
		if (NullSafe.equals(modifiers.getUsedPin(), true))
			return false;
		if (NullSafe.equals(modifiers.getUsedUsername(), true))
			return false;
		return true;
	}

	private volatile boolean driverStopping = false;
	private String defaultSystemLanguage = MultiLocaleMessages.DEFAULT_LOCALE.getLanguage();

	/**
	 * Language of the controller, or of the nearest IO_CONTROLLER physical parent that has one,
	 * falling back to the default system language.
	 */
	@NonNull
	final String getLanguage(Controller controller) {
		String language = null;
		if (controller != null) {
			// Walks up the physical parents only while each one is an IO_CONTROLLER, and stops at
			// the first controller that has a language configured.
			for (;;) {
				if (language != null)
					break;
				language = controller.getControllerConfig() == null ? null : controller.getControllerConfig().getLanguage();
				if (controller.getPhysicalParent() == null)
					break;
				if (controller.getPhysicalParent().getDevType() == DevType.IO_CONTROLLER)
					controller = ObjectModel.proxySafeCast(controller.getPhysicalParent(), Controller.class);
				else
					break;
			}
		}
		if (language == null)
			language = defaultSystemLanguage;
		return language;
	}

	/**
	 * Applies a change in logical door state to the physical devices: strike and strike follower
	 * outputs, credential reader displays, credential reader outputs and the LCD.
	 */
	@Override
	public void onDoorStateChange(Controller controller, Session session, DoorStateMachine doorStateMachine, @NonNull DoorState state, @NonNull String logReason) throws Exception {
		// Checked both driver-wide and per controller, so that no device writes are issued while
		// either is shutting down.
		if (driverStopping)
			return;
		final ControllerState controllerState = getControllerState(controller);
		if (controllerState == null) {
			logger.error("onDoorStateChange: No ControllerState");
			return;
		}
		if (controllerState.stopping)
			return;
		final DateTime now = new DateTime();
		final DoorState prevDoorState = doorStateMachine.getPrevObservedState();
		logDoorStateChange(controller, session, doorStateMachine, state, logReason, controllerState.logPrefix);
		// strike:
		if (!NullSafe.equals(prevDoorState.strikeState, state.strikeState)) {
			if (state.strikeState != null) {
				if (doorStateMachine.getStrike() != null) {
					Actuator actuator = doorStateMachine.getStrike();
					DigitalWrite digitalWrite = new DigitalWrite(
							(byte)Integer.parseInt(doorStateMachine.getStrike().getAddress()),
							toDigitalWriteValue(state.strikeState, actuator.getActuatorConfig())
							);
					new DigitalWriteRunnable(
							controllerState,
							digitalWrite,
							state.strikeState,
							DbFacade.filterOutActivityStateEvt(
									doorStateMachine.getStrike(),
									DbFacade.activityStateToActuatorEvtCode(state.strikeState)
									),
							doorStateMachine.getStrike()
					).run(session, now);
				}
				Door door = doorStateMachine.getDoor(DoorStateSide.ENTRY);
				if (door == null)
					logger.warn(controllerState.logPrefix + doorStateMachine.getLogPrefix(DoorStateSide.ENTRY) + "onDoorStateChange: No Door");
				else
					logger.debug(controllerState.logPrefix + doorStateMachine.getLogPrefix(DoorStateSide.ENTRY) + "onDoorStateChange: door->getDevUse()=" + door.getDevUse() + " door.getLogicalParent() != null: " + (door.getLogicalParent() != null));
				// A strike change on an elevator door also drives the elevator state machine,
				// which is keyed by the unid of the door's logical parent.
				if ((door != null) && (door.getDevUse() == DevUse.DOOR_ELEVATOR) && (door.getLogicalParent() != null)) {
					ElevatorStateMachine elevatorStateMachine = elevatorStateMachineMap.get(door.getLogicalParent().getUnid());
					if (elevatorStateMachine == null)
						logger.warn(controllerState.logPrefix + doorStateMachine.getLogPrefix(DoorStateSide.ENTRY) + "No ElevatorStateMachine for unid " + door.getLogicalParent().getUnid());
					else {
						ElevatorState elevatorState = elevatorStateMachine.onStrikeState(state.strikeState, state.transactionSequence);
						if (elevatorState != null) {
							onElevatorStateChange(controller, session, elevatorStateMachine, elevatorState, "onStrikeState");
						} else
							logger.debug(controllerState.logPrefix + doorStateMachine.getLogPrefix(DoorStateSide.ENTRY) + "onDoorStateChange: no ElevatorState change from onStrikeState");
					}
				}
			}
		}
		// strikeFollower:
		if (!NullSafe.equals(prevDoorState.strikeFollowerState, state.strikeFollowerState)) {
			if ((state.strikeFollowerState != null) && (doorStateMachine.getStrikeFollower() != null)) {
				Actuator actuator = doorStateMachine.getStrikeFollower();
				DigitalWrite digitalWrite = new DigitalWrite(
						(byte)Integer.parseInt(doorStateMachine.getStrikeFollower().getAddress()),
						toDigitalWriteValue(state.strikeFollowerState, actuator.getActuatorConfig())
						);
				new DigitalWriteRunnable(
						controllerState,
						digitalWrite,
						state.strikeFollowerState,
						DbFacade.filterOutActivityStateEvt(
								doorStateMachine.getStrikeFollower(),
								DbFacade.activityStateToActuatorEvtCode(state.strikeFollowerState)
								),
						doorStateMachine.getStrikeFollower()
				).run(session, now);
			}
		}
		// displays:
		for (DoorStateSide doorStateSide : DoorStateSide.values()) {
			DoorState.SideElement stateSideElement = state.sideElements.get(doorStateSide);
			if (stateSideElement != null) {
				DoorState.SideElement prevStateSideElement = prevDoorState.sideElements.get(doorStateSide);
				CredReader credReader = doorStateMachine.getCredReader(doorStateSide);
				if (credReader == null) {
					if (logger.isDebugEnabled())
						logger.debug(controllerState.logPrefix + doorStateMachine.getLogPrefix(doorStateSide) + "onDoorStateChange: no CredReader for DoorStateSide=" + doorStateSide);
					continue;
				}
				CredReaderDisplayStateMachine credReaderDisplayStateMachine = credReaderDisplayStateMachineMap.get(credReader.getUnid());
				if (credReaderDisplayStateMachine == null) {
					if (logger.isDebugEnabled())
						logger.debug(controllerState.logPrefix + doorStateMachine.getLogPrefix(doorStateSide) + "onDoorStateChange: no CredReaderDisplayStateMachine for CredReader=" + new CredReaderRef(credReader));
					continue;
				}
				EvtCredRef evtCredRef = state.transactionSequence == null ? null : state.transactionSequence.getDoorAccessTransaction().getEvtCredRef();
				EvtCredHolderRef evtCredHolderRef = state.transactionSequence == null ? null : state.transactionSequence.getDoorAccessTransaction().getEvtCredHolderRef();
				// A language set on the side element overrides the controller's language chain.
				String language = (stateSideElement.language == null ? getLanguage(controller) : stateSideElement.language);
				CredReaderDisplayState credReaderDisplayState = credReaderDisplayStateMachine.onDoorModeTypeAndDisplayStateTypeChange(
						now,
						CommonDoorModes.doorModeToDoorModeType(stateSideElement.doorMode),
						stateSideElement.credReaderDisplayStateType,
						stateSideElement.credReaderDisplayStateTypeSeqNo,
						evtCredRef,
						evtCredHolderRef,
						language);
				if (credReaderDisplayState == null) {
					if (logger.isDebugEnabled())
						logger.debug(controllerState.logPrefix + doorStateMachine.getLogPrefix(doorStateSide) + "onDoorStateChange: no CredReaderDisplayState returned from onDoorModeTypeAndDisplayStateTypeChange for CredReader=" + new CredReaderRef(credReader));
					continue;
				}
				onCredReaderDisplayStateChange(controller, session, credReaderDisplayStateMachine, credReaderDisplayState, logReason);
			}
		}
		// Applied after the outputs and displays so that the base class sees the new state only
		// after the device writes have been issued.
		applyDoorStateChange(controller, session, doorStateMachine, state, logReason, controllerState.logPrefix);
		for (DoorStateMachineEvt evt : state.doorStateMachineEvts) {
			CredReaderOutput credReaderOutput = doorStateMachine.getCredReaderOutput(evt.doorStateSide);
			// Events with no transaction (t == null) never produce reader output, because both
			// branches below need the transaction's data.
			if ((credReaderOutput != null) && (evt.t != null)) {
				boolean doOutput = false;
				if (evt.evtCode == EvtCode.DOOR_ACCESS_GRANTED) {
					doOutput = true;
				} else if (evt.evtCode == EvtCode.DOOR_ACCESS_DENIED) {
					// A denied read is passed to the reader output only when the door mode accepts
					// card alone, the card was the only factor presented, and the original raw
					// bits are present. A denied read is therefore never re-encoded from
					// EvtCredRef; only grants can take that path.
					if (CommonDoorModes.allowsCardOnly(evt.t.getDoorMode())) {
						if (onlyCardWasUsed(evt.t.getEvtModifiers())) {
							if (evt.t.getCredRawBits() != null) {
								doOutput = true;
							}
						}
					}
				}
				if (doOutput) {
					logger.info(evt.evtCode + ", with CredReaderOutput");
					EvtCredRef evtCredRef = evt.t.getEvtCredRef();
					// A failure to build or send the output is logged and swallowed, so one bad
					// credential cannot stop the remaining events, the LCD output, or the update
					// of the previous observed state.
					try {
						BitBuffer bitBuffer;
						if (evt.t.getCredRawBits() != null) {
							// Raw credential bits are passed through directly:
							bitBuffer = evt.t.getCredRawBits();
						} else {
							// Otherwise rebuild the raw bits from the components of EvtCredRef:
							if (evtCredRef == null) throw new Exception("Missing EvtCredRef");
							if (evtCredRef.getCredNum() == null) throw new Exception("Missing CredNum");
							if (evtCredRef.getCredTemplateRef() == null) throw new Exception("Missing CredTemplateRef");
							CredTemplate credTemplate = (CredTemplate)session.load(CredTemplate.class, evtCredRef.getCredTemplateRef().getUnid());
							if (credTemplate.getCardPinTemplate() == null) throw new Exception("Missing CardPinTemplate");
							DataLayout dataLayout;
							// A data layout configured on the reader output overrides the
							// template's, so the output can emit a different format from the one
							// the card was read in.
							if ((credReaderOutput.getCredReaderOutputConfig() != null) && (credReaderOutput.getCredReaderOutputConfig().getDataLayout() != null)) {
								dataLayout = credReaderOutput.getCredReaderOutputConfig().getDataLayout();
							} else {
								dataLayout = credTemplate.getCardPinTemplate().getDataLayout();
								if (dataLayout == null) throw new Exception("Missing DataLayout");
							}
							if (dataLayout == null) throw new Exception("Missing DataLayout");
							// Only BASIC layouts with BINARY formats can be re-encoded; any other
							// combination throws and is logged below.
							if (dataLayout.getLayoutType() != DataLayoutType.BASIC) throw new Exception("Unsupported DataLayoutType: " + dataLayout.getLayoutType());
							BasicDataLayout basicDataLayout = ObjectModel.proxySafeCast(dataLayout, BasicDataLayout.class);
							DataFormat dataFormat = basicDataLayout.getDataFormat();
							if (dataFormat == null) throw new Exception("Missing DataFormat");
							if (dataFormat.getDataFormatType() != DataFormatType.BINARY) throw new Exception("Unsupported DataFormatType: " + dataFormat.getDataFormatType());
							BinaryFormat binaryFormat = ObjectModel.proxySafeCast(dataFormat, BinaryFormat.class);
							BigInteger credNum = evtCredRef.getCredNum();
							Integer facilityCode = null;
							// A facility code fixed in the data layout takes priority over the one
							// carried by the credential, which in turn takes priority over the
							// card/PIN template's code. If all three are null, no FACILITY_CODE
							// element is encoded.
							facilityCode = DbFacade.getFacilityCode(dataLayout);
							if (facilityCode == null)
								facilityCode = evtCredRef.getFacilityCode();
							if (facilityCode == null)
								facilityCode = credTemplate.getCardPinTemplate().getFacilityCode();
							BigInteger issueCode = evtCredRef.getIssueCode();
							// Capacity and size are both maxBits, so the buffer spans the whole
							// format width before the formatter fills it.
							bitBuffer = new BitBuffer(binaryFormat.getMaxBits(), binaryFormat.getMaxBits());
							DecodedRead decodedRead = new DecodedRead();
							decodedRead.getElements().add(new DecodedReadElement(DataFormatField.CRED_NUM, credNum));
							if (facilityCode != null)
								decodedRead.getElements().add(new DecodedReadElement(DataFormatField.FACILITY_CODE, BigInteger.valueOf(facilityCode)));
							if (issueCode != null)
								decodedRead.getElements().add(new DecodedReadElement(DataFormatField.ISSUE_CODE, issueCode));
							BinaryFormatter formatter = new BinaryFormatter(binaryFormat);
							formatter.encode(bitBuffer, decodedRead);
						}
						RawWrite rawWrite = new RawWrite();
						rawWrite.readerIndex = (byte)Integer.parseInt(credReaderOutput.getAddress());
						rawWrite.bytes = bitBuffer.getBytes();
						// Number of padding bits in the final byte, which the device drops.
						// Example: 26 bits fill 4 bytes, so 4*8 - 26 = 6 bits are trimmed. This
						// assumes getBytes() returns exactly ceil(size/8) bytes; the result is
						// cast to a byte.
						rawWrite.trimBitsInLastByte = (byte)(rawWrite.bytes.length * 8 - bitBuffer.getSize());
						rawWrite.numBytes = (byte)rawWrite.bytes.length;
						logger.info(evt.evtCode + ", with CredReaderOutput: " + PacketStringUtil.packetContentToString(rawWrite));
						writePacket(controllerState, new Packet(rawWrite));
					} catch (Exception ex) {
						logger.warn(ex, ex);
					}
				}
			}
		}
		// This is a second pass over the same events, driving the LCD; it runs even when the
		// reader output above failed.
		for (DoorStateMachineEvt evt : state.doorStateMachineEvts) {
			if (doorStateMachine.getDoor(evt.doorStateSide) == null) {
				logger.warn(controllerState.logPrefix + "Null door for DoorStateSide " + evt.doorStateSide);
				continue;
			}
			Door door = (Door)session.load(Door.class, doorStateMachine.getDoor(evt.doorStateSide).getUnid());
			EvtCredRef evtCredRef = null;
			EvtCredHolderRef evtCredHolderRef = null;
			if (evt.t != null) {
				evtCredRef = evt.t.getEvtCredRef();
				evtCredHolderRef = evt.t.getEvtCredHolderRef();
			}
			// The credential holder and credential text is shown only for grants. Denials show the
			// subcode, and any other event shows the door name.
			String credHolderAndCredStr = evt.evtCode == EvtCode.DOOR_ACCESS_GRANTED ? stringFormatter.credHolderAndCredToStr(evtCredHolderRef, evtCredRef) : "";
			if (!credHolderAndCredStr.isEmpty()) {
				lcdOutput(controllerState, stringFormatter.evtCodeToStr(evt.evtCode, EvtCodeStringFormat.NO_DEVICE), credHolderAndCredStr);
			} else {
				if (evt.evtCode == EvtCode.DOOR_ACCESS_DENIED)
					lcdOutput(controllerState, stringFormatter.evtCodeToStr(EvtCode.DOOR_ACCESS_DENIED, EvtCodeStringFormat.NO_DEVICE), stringFormatter.evtSubCodeToStr(evt.evtSubCode));
				else
					lcdOutput(controllerState, door.getName(), stringFormatter.evtCodeToStr(evt.evtCode, EvtCodeStringFormat.NO_DEVICE));
			}
		}
		// A copy is stored so that later changes to state do not alter the baseline used for the
		// next comparison. This runs last, so an exception thrown earlier leaves the old baseline
		// in place.
		doorStateMachine.setPrevObservedState(new DoorState(state));
		if (logger.isDebugEnabled())
			logger.debug(controllerState.logPrefix + doorStateMachine.getLogPrefix(DoorStateSide.ENTRY) + "onDoorStateChange: " + logReason + ": done");
	}

}
