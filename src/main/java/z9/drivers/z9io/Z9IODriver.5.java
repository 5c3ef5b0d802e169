package z9.drivers.z9io;
import edu.umd.cs.findbugs.annotations.NonNull;
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.util.Locale;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.db.commondata.CommonCredReaderDisplayConfigs;
import z9.drivers.access.CredReaderDisplayState;
import z9.drivers.access.CredReaderDisplayStateMachine;
import z9.drivers.access.DoorAccessDriverBase;
import z9.drivers.access.osdp.Domain2OSDP;
import z9.drivers.access.osdp.OSDPCredReaderMgr;
import z9.drivers.z9io.io.protocol.Packet;
import z9.drivers.z9io.io.protocol.in.BoardInfo;
import z9.drivers.z9io.io.protocol.out.DigitalWrite;
import z9.drivers.z9io.io.protocol.out.ReaderState;
import z9.obfuscation.Obfuscate;
import z9.om.MultiLocaleString;
import z9.om.dev.CredReaderLedColor;
import z9.om.dev.CredReaderLedDisplayPattern;
import z9.om.dev.RepeatingPulsePattern;
import z9.om.dev.state.ActivityState;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderCommType;
import z9.osdp.CommandCode;
import z9.osdp.OSDPPacket;
import z9.osdp.data.command.LedColor;
import z9.osdp.data.command.ReaderBuzzerControlCommand;
import z9.osdp.data.command.ReaderControlCode_Permanent;
import z9.osdp.data.command.ReaderControlCode_Temporary;
import z9.osdp.data.command.ReaderLedControlCommand;
import z9.osdp.data.command.ReaderTextOutputCommand;
import z9.osdp.data.command.TextCommand;
import z9.presentation.MultiLocaleMessages;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.xml.CredReaderRef;

@Obfuscate
public class Z9IODriver extends DoorAccessDriverBase {
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(Z9IODriver.class, "z9.drivers.z9io", "Z9IODriver");

	private volatile boolean driverStopping = false;

	private OSDPCredReaderMgr osdpCredReaderMgr = new OSDPCredReaderMgr();



	@Override
	@SuppressFBWarnings("RCN_REDUNDANT_NULLCHECK_OF_NONNULL_VALUE")
	public void onCredReaderDisplayStateChange(Controller controller, Session session, CredReaderDisplayStateMachine m,
			CredReaderDisplayState state, @NonNull String logReason)
			throws Exception {
		// A stopping driver ignores display changes, so no packets are queued to readers or boards
		// that are shutting down.
		if (this.driverStopping)
			return;

		final ControllerState controllerState = this.getControllerState(controller);
		if (controllerState == null) {
			Z9IODriver.logger.error("onCredReaderDisplayStateChange: No ControllerState");
			return;
		}
		// A controller that is stopping is skipped too, and its previous observed state is not
		// updated.
		if (controllerState.stopping)
			return;


		// One timestamp is shared by every digital write in this call, so both LED writes carry
		// the same time.
		final DateTime now = new DateTime();

		// capture so can compare to prev
		CredReaderDisplayState prevState = m.getPrevObservedState();
		// With no previous state, an empty one is used, so on the first call every non-null field
		// counts as changed and is sent.
		if (prevState == null)
			prevState = new CredReaderDisplayState();

		if (Z9IODriver.logger.isDebugEnabled())
			Z9IODriver.logger.debug(controllerState.logPrefix + m.getLogPrefix() + "onCredReaderDisplayStateChange: " + state);

		this.logCredReaderDisplayStateChange(controller, session, m, state, logReason, controllerState.logPrefix);


		// handle beeper (virtual) - delegate to actuator handling
		if (m.getBeeper() != null && m.getBeeperActuatorStateMachine() != null) {
			if (Z9IODriver.logger.isDebugEnabled())
				Z9IODriver.logger.debug(controllerState.logPrefix + m.getLogPrefix() + "onCredReaderDisplayStateChange: invoking onActuatorStateChange for beeper/state machine");
			this.onActuatorStateChange(controller, session, m.getBeeperActuatorStateMachine(), state.beeperState, logReason);
		}
		else {
			if (Z9IODriver.logger.isTraceEnabled())
				Z9IODriver.logger.trace(controllerState.logPrefix + m.getLogPrefix() + "onCredReaderDisplayStateChange: no beeper/state machine");
		}


		// handle LEDs (physical) - write directly
		if (! NullSafe.equals(prevState.ledState.active, state.ledState.active) && state.ledState.active != null) {
			if (m.getRedLed() != null) {
				Actuator actuator = m.getRedLed();
				boolean active;
				// A display pattern maps the active or inactive state to a color through its first
				// LED pattern. This LED is driven only when that color is red.
				if (state.credReaderDisplayPattern != null) {
					// perform color binding
					final CredReaderLedDisplayPattern ledPattern = (state.credReaderDisplayPattern.getLedPatterns().get(0) == null ? new CredReaderLedDisplayPattern() : state.credReaderDisplayPattern.getLedPatterns().get(0));
					if (state.ledState.active)
						active = ledPattern.getActiveLedColor() == CredReaderLedColor.RED;
					else
						active = ledPattern.getInactiveLedColor() == CredReaderLedColor.RED;
				}
				else
					active = !state.ledState.active;

				final DigitalWrite digitalWrite;
				// A consumable pulse becomes a timed write of that many milliseconds, cast to a
				// short. Without a pulse, a steady write is sent only when no pulse is running, so
				// a pulse already in progress is not cut short.
				if (state.ledState.consumablePulseMillis != null) {
					digitalWrite = new DigitalWrite((byte)Integer.parseInt(actuator.getAddress()), this.toDigitalWriteValue(active, actuator.getActuatorConfig()),
						(short)state.ledState.consumablePulseMillis.intValue());
					new DigitalWriteRunnable(controllerState, digitalWrite).run(session, now);
				}
				else if (!state.ledState.consumablePulseInProgress()) {
					digitalWrite = new DigitalWrite((byte)Integer.parseInt(actuator.getAddress()), this.toDigitalWriteValue(active, actuator.getActuatorConfig()));
					new DigitalWriteRunnable(controllerState, digitalWrite).run(session, now);
				}
			}

			if (m.getGreenLed() != null) {
				Actuator actuator = m.getGreenLed();
				boolean active;
				// This is the same color binding as red, matched against green.
				if (state.credReaderDisplayPattern != null) {
					// perform color binding
					final CredReaderLedDisplayPattern ledPattern = (state.credReaderDisplayPattern.getLedPatterns().get(0) == null ? new CredReaderLedDisplayPattern() : state.credReaderDisplayPattern.getLedPatterns().get(0));
					if (state.ledState.active)
						active = ledPattern.getActiveLedColor() == CredReaderLedColor.GREEN;
					else
						active = ledPattern.getInactiveLedColor() == CredReaderLedColor.GREEN;
				}
				else
					active = state.ledState.active;

				final DigitalWrite digitalWrite;
				if (state.ledState.consumablePulseMillis != null) {
					digitalWrite = new DigitalWrite((byte)Integer.parseInt(actuator.getAddress()), this.toDigitalWriteValue(active, actuator.getActuatorConfig()),
						(short)state.ledState.consumablePulseMillis.intValue());
					new DigitalWriteRunnable(controllerState, digitalWrite).run(session, now);
				}
				else if (!state.ledState.consumablePulseInProgress()) {
					digitalWrite = new DigitalWrite((byte)Integer.parseInt(actuator.getAddress()), this.toDigitalWriteValue(active, actuator.getActuatorConfig()));
					new DigitalWriteRunnable(controllerState, digitalWrite).run(session, now);
				}
			}
		}


		final Locale locale = MultiLocaleMessages.DEFAULT_LOCALE;

		final CredReader credReader = m.getCredReader();
		final CredReaderCommType commType = (credReader == null || credReader.getCredReaderConfig() == null ? null : credReader.getCredReaderConfig().getCommType());

		if (Z9IODriver.logger.isTraceEnabled()) {
			Z9IODriver.logger.trace(controllerState.logPrefix + m.getLogPrefix() + "onCredReaderDisplayStateChange: credReader=" + (credReader == null ? "" : new CredReaderRef(credReader)));
			Z9IODriver.logger.trace(controllerState.logPrefix + m.getLogPrefix() + "onCredReaderDisplayStateChange: commType=" + commType);
		}


		// if OSDP reader, send OSDP commands
		if ((credReader != null && commType == CredReaderCommType.OSDP) || commType == CredReaderCommType.OSDP_HALF_DUPLEX) {
			// Any failure while building packets is logged here. The method then goes on to record
			// the state, so a bad pattern does not block later updates.
			try {
				if (state.credReaderDisplayPattern != null) {
					byte readerNumber = 0;
					byte toneCode;
					byte onTime, offTime;
					byte count;
					// A beeper pulse is sent as a single beep of tone 2 with no off time. It is
					// only queued, not registered as an online packet.
					if (state.beeperState.consumablePulseMillis != null) {
						toneCode = 2;
						// times are sent in units of 100 ms, capped at 255
						int onTimeInt = (int)((state.beeperState.consumablePulseMillis.intValue() / 100));
						if (onTimeInt > 255)
							onTimeInt = 255;
						onTime = (byte)onTimeInt;
						offTime = 0;
						count = 1;

						final OSDPPacket p = new OSDPPacket(credReader.getPort().byteValue(),	// readerPort
								new OSDPPacket.Control(),
								CommandCode.BUZ,
								new ReaderBuzzerControlCommand(readerNumber, toneCode, onTime, offTime, count)
								);
						try {
							this.osdpCredReaderMgr.queueOutgoingPacket(credReader, p);
						}
						catch (Exception e) {
							Z9IODriver.logger.warn(controllerState.logPrefix + m.getLogPrefix() + e, e);
						}
					}
					else if (! NullSafe.equals((prevState.credReaderDisplayPattern == null ? null : prevState.credReaderDisplayPattern.getBeeperActivityState()), state.credReaderDisplayPattern.getBeeperActivityState())
							&& state.credReaderDisplayPattern.getBeeperActivityState() != null) {
						if (state.credReaderDisplayPattern.getBeeperActivityState() == ActivityState.REPEATING_PULSE) {
							RepeatingPulsePattern beeperPattern = state.credReaderDisplayPattern.getBeeperPattern();
							toneCode = 2;
							int onTimeInt = beeperPattern.getSubPulseWidth() / 100;
							if (onTimeInt > 255)
								onTimeInt = 255;
							onTime = (byte)onTimeInt;
							int offTimeInt = beeperPattern.getPulseSpacing() / 100;
							if (offTimeInt > 255)
								offTimeInt = 255;
							offTime = (byte)offTimeInt;
							// The repeat count comes from the pattern's pulse limit, cast to a
							// byte.
							count = (byte)beeperPattern.getPulseLimit().intValue();
						}
						else {
							// A steady beeper uses tone 2 when active and 0 otherwise, with an on
							// time of 10, which is 1 s in 100 ms units.
							toneCode = (byte)(state.credReaderDisplayPattern.getBeeperActivityState() == ActivityState.ACTIVE ? 2 : 0);
							onTime = 10;
							offTime = 0;
							count = 0;
						}
						final OSDPPacket p = new OSDPPacket(credReader.getPort().byteValue(),	// readerPort
								new OSDPPacket.Control(),
								CommandCode.BUZ,
								new ReaderBuzzerControlCommand(readerNumber, toneCode, onTime, offTime, count)
								);
						// The packet is registered under its command code with the manager and is
						// also queued now.
						this.osdpCredReaderMgr.setOnlineOutgoingPacket(credReader, p, p.commandCode.toString());
						try {
							this.osdpCredReaderMgr.queueOutgoingPacket(credReader, p);
						}
						catch (Exception e) {
							Z9IODriver.logger.warn(controllerState.logPrefix + m.getLogPrefix() + e, e);
						}
					}

					// A missing first LED pattern is replaced by a default one, so the color
					// lookups below do not see null.
					CredReaderLedDisplayPattern ledPattern = (state.credReaderDisplayPattern.getLedPatterns().get(0) == null ? new CredReaderLedDisplayPattern() : state.credReaderDisplayPattern.getLedPatterns().get(0));
					// The OSDP LED is sent only when the LED activity state changes to a non-null
					// value. A previous state with no pattern counts as null.
					if (! NullSafe.equals((prevState.credReaderDisplayPattern == null || prevState.credReaderDisplayPattern.getLedPatterns().get(0) == null ? null : prevState.credReaderDisplayPattern.getLedPatterns().get(0).getLedActivityState()), ledPattern.getLedActivityState())
							&& ledPattern.getLedActivityState() != null) {
						LedColor ledColor = Domain2OSDP.toLedColor(ledPattern.getLedActivityState() == ActivityState.ACTIVE
								? ledPattern.getActiveLedColor() : ledPattern.getInactiveLedColor());
						// A domain color with no OSDP mapping sends no LED command.
						if (ledColor != null) {
							ReaderLedControlCommand.Element element = new ReaderLedControlCommand.Element();
							element.readerNumber = 0;
							element.ledNumber = 0;
							// Any temporary LED operation is cancelled, and the permanent setting
							// uses the same color for on and off, which gives a steady light.
							element.temporarySettings.controlCode = ReaderControlCode_Temporary.CANCEL;	// cancel any temporary operation
							element.permanentSettings.controlCode = ReaderControlCode_Permanent.SET;
							element.permanentSettings.onTime = 1;
							element.permanentSettings.offTime = 1;
							element.permanentSettings.onColor = ledColor;
							element.permanentSettings.offColor = ledColor;

							final OSDPPacket p = new OSDPPacket(credReader.getPort().byteValue(),	// readerPort
									new OSDPPacket.Control(),
									CommandCode.LED,
									new ReaderLedControlCommand(new ReaderLedControlCommand.Element[] { element })
									);
							this.osdpCredReaderMgr.setOnlineOutgoingPacket(credReader, p, p.commandCode.toString());
							try {
								this.osdpCredReaderMgr.queueOutgoingPacket(credReader, p);
							}
							catch (Exception e) {
								Z9IODriver.logger.warn(controllerState.logPrefix + m.getLogPrefix() + e, e);
							}
						}
					}

					// Two text rows are compared one by one. A row is sent only when its text
					// changed and is not null.
					for (int line=0; line < 2; ++line) {
						String prevText = null, text = null;
						if (prevState.credReaderDisplayPattern != null && prevState.credReaderDisplayPattern.getTextLines() != null) {
							final MultiLocaleString multiLocaleString = (prevState.credReaderDisplayPattern.getTextLines().size() > line ? prevState.credReaderDisplayPattern.getTextLines().get(line) : null);
							prevText = (multiLocaleString == null ? null : multiLocaleString.getStringValue(locale, true));
						}
						if (state.credReaderDisplayPattern != null && state.credReaderDisplayPattern.getTextLines() != null) {
							final MultiLocaleString multiLocaleString = (state.credReaderDisplayPattern.getTextLines().size() > line ? state.credReaderDisplayPattern.getTextLines().get(line) : null);
							text = (multiLocaleString == null ? null : multiLocaleString.getStringValue(locale, true));
						}

						if (! NullSafe.equals(text, prevText) && text != null) {
							final TextCommand textCommand;
							byte tempTextTime;
							if (state.credReaderDisplayPattern.getTextDuration() != null) {
								textCommand = TextCommand.TEMPORARY_TEXT_NO_WRAP;
								// Text duration is in ms and is sent in whole seconds. For
								// example, 2500 ms gives 2, and 500 ms would give 0, so it is
								// raised to 1, since 0 means permanent here.
								tempTextTime = (byte)(state.credReaderDisplayPattern.getTextDuration().intValue() / 1000);
								if (tempTextTime == 0) 
									tempTextTime = 1;
							}
							else {
								textCommand = TextCommand.PERMANENT_TEXT_NO_WRAP;
								tempTextTime = 0;
							}
							final byte row = (byte)line;
							final byte column = 0;

							final OSDPPacket p = new OSDPPacket(credReader.getPort().byteValue(),	// readerPort
									new OSDPPacket.Control(),
									CommandCode.TEXT,
									new ReaderTextOutputCommand((byte)0, textCommand, tempTextTime, row, column, CommonCredReaderDisplayConfigs.padOrTrucate(text))
									);
							// Only temporary text is registered as an online packet. Permanent
							// text is only queued.
							if (tempTextTime > 0)
								this.osdpCredReaderMgr.setOnlineOutgoingPacket(credReader, p, p.commandCode.toString());
							try {
								this.osdpCredReaderMgr.queueOutgoingPacket(credReader, p);
							}
							catch (Exception e) {
								Z9IODriver.logger.warn(controllerState.logPrefix + m.getLogPrefix() + e, e);
							}
						}
					}
				}
			}
			catch (Exception e) {
				Z9IODriver.logger.warn(controllerState.logPrefix + m.getLogPrefix() + e, e);
			}
		}


		// if Z9IO reader, output to LCD and send ReaderState packet
		if ((credReader != null && commType != CredReaderCommType.OSDP) && commType != CredReaderCommType.OSDP_HALF_DUPLEX) {
			// This branch needs the protocol state, board info and model info. It fails loudly
			// when any of them is missing, rather than writing partial output.
			if (controllerState == null) throw new NullPointerException("controllerState");
			final ControllerState.ProtocolState protocolState = controllerState.protocolState;
			if (protocolState == null) throw new NullPointerException("protocolState");
			final BoardInfo boardInfo = protocolState.boardInfo;
			if (boardInfo == null) throw new NullPointerException("boardInfo");
			final ModelInfo modelInfo = protocolState.modelInfo;
			if (modelInfo == null) throw new NullPointerException("modelInfo");


			if (boardInfo.enableLCD && state.credReaderDisplayPattern != null) {
				final String[] prevText = new String[2];
				final String[] text = new String[2];

				// determine if anything has changed
				boolean doOutput = false;
				for (int line=0; line < 2; ++line) {
					if (prevState.credReaderDisplayPattern != null && prevState.credReaderDisplayPattern.getTextLines() != null) {
						final MultiLocaleString multiLocaleString = (prevState.credReaderDisplayPattern.getTextLines().size() > line ? prevState.credReaderDisplayPattern.getTextLines().get(line) : null);
						prevText[line] = (multiLocaleString == null ? null : multiLocaleString.getStringValue(locale, true));
					}
					if (state.credReaderDisplayPattern != null && state.credReaderDisplayPattern.getTextLines() != null) {
						final MultiLocaleString multiLocaleString = (state.credReaderDisplayPattern.getTextLines().size() > line ? state.credReaderDisplayPattern.getTextLines().get(line) : null);
						text[line] = (multiLocaleString == null ? null : multiLocaleString.getStringValue(locale, true));
					}
					if (! NullSafe.equals(text, prevText) && text != null) {
						doOutput = true;
					}
				}

				// only output if anything changed
				if (doOutput) {
					// The LCD text is built from both rows, each padded or truncated, and sent in
					// one output.
					String fullText = "";
					int lastNotNullLine = -1;
					for (int line=0; line < 2; ++line) {
						if (text[line] != null)
							lastNotNullLine = line;
					}
					for (int line=0; line < 2; ++line) {
						if (line > 0 && line < lastNotNullLine)
							fullText += "\n";
						if (text[line] != null)
							fullText += CommonCredReaderDisplayConfigs.padOrTrucate(text[line]);
					}
					this.textOutput(controllerState, credReader, fullText);
				}
			}


			// The ReaderState packet is sent on every call when the model supports it, whether or
			// not anything changed.
			if (modelInfo.enableReaderState) {
				final ReaderState readerState = new ReaderState();

				// Enums are sent as their ordinal, and -1 marks a missing value.
				if (state.doorModeType != null)
					readerState.doorModeType = (byte)state.doorModeType.ordinal();
				else
					readerState.doorModeType = -1;

				if (state.stateType != null)
					readerState.stateType = (byte)state.stateType.ordinal();
				else
					readerState.stateType = -1;
				readerState.stateTypeSeqNo = (int)state.stateTypeSeqNo;

				// The user id is sent only when it is non-blank and at most 32 characters. Each
				// char is cast to its low byte.
				if (state.evtCredRef != null && ! NullSafe.isNullOrBlank(state.evtCredRef.getIdNum()) && state.evtCredRef.getIdNum().length() <= 32) {
					readerState.numUserIdChars = (byte)state.evtCredRef.getIdNum().length();
					for (int i=0; i < readerState.numUserIdChars; ++i)
						readerState.userIdChars[i] = (byte)state.evtCredRef.getIdNum().charAt(i);
				}

				if (state.evtCredRef != null && state.evtCredRef.getUnid() != null) {
					readerState.credUnidPresent = true;
					readerState.credUnid = state.evtCredRef.getUnid();
				}

				if (state.evtCredHolderRef != null && state.evtCredHolderRef.getUnid() != null) {
					readerState.credHolderUnidPresent = true;
					readerState.credHolderUnid = state.evtCredHolderRef.getUnid();
				}

				this.writePacket(controllerState, new Packet(readerState));
			}
		}


		// capture for next time comparison
		m.setPrevObservedState(new CredReaderDisplayState(state));
		if (Z9IODriver.logger.isDebugEnabled())
			Z9IODriver.logger.debug(controllerState.logPrefix + m.getLogPrefix() + "onCredReaderDisplayStateChange: " + logReason + ": done");
	}


}
