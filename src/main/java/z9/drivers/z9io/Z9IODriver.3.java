package z9.drivers.z9io;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ScheduledExecutorService;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.db.DbFacade;
import z9.db.EvtBuilder;
import z9.db.IntUniqueComparator;
import z9.db.SessionHolder;
import z9.db.devstatedelta.CommStateDelta;
import z9.db.devstatedelta.DevAspectStateDelta;
import z9.drivers.access.ActuatorState;
import z9.drivers.access.ActuatorStateMachine;
import z9.drivers.access.DoorAccessDriverBase;
import z9.drivers.access.DoorState;
import z9.drivers.access.DoorStateMachine;
import z9.drivers.access.ElevatorState;
import z9.drivers.access.ElevatorStateMachine;
import z9.drivers.access.ExternalIntrusionState;
import z9.drivers.access.ExternalIntrusionStateMachine;
import z9.drivers.access.IntrusionState;
import z9.drivers.access.IntrusionStateMachine;
import z9.drivers.z9io.io.protocol.Packet;
import z9.drivers.z9io.io.protocol.PacketStringUtil;
import z9.drivers.z9io.io.protocol.in.BoardInfo;
import z9.drivers.z9io.io.protocol.out.AnalogInConfig;
import z9.drivers.z9io.io.protocol.out.BoardStatusQuery;
import z9.drivers.z9io.io.protocol.out.Config;
import z9.drivers.z9io.io.protocol.out.DigitalInConfig;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.dev.AnalogSensorRange;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.ExplicitSupervision;
import z9.om.dev.Supervision;
import z9.om.dev.SupervisionType;
import z9.om.dev.state.CommState;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderCommType;
import z9.om.dev.types.CredReaderOutput;
import z9.om.dev.types.Door;
import z9.om.dev.types.Elevator;
import z9.om.dev.types.Sensor;
import z9.om.dev.types.SensorConfig;
import z9.om.evt.EvtCode;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.xml.ControlledAreaRef;
import z9.xml.CredReaderOutputRef;
import z9.xml.CredReaderRef;
import z9.xml.DevRef;

@Obfuscate
public class Z9IODriver extends DoorAccessDriverBase {

	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(Z9IODriver.class, "z9.drivers.z9io", "Z9IODriver");


	public static final DevPlatform PLATFORM = DevPlatform.Z9_SECURITY;

	private ScheduledExecutorService executor;

	enum ProtocolStateFailure {
		PROTOCOL_VERSION_MISMATCH,
		BOARD_INFO_TIMEOUT,
		PONG_TIMEOUT,
		FAILED_TO_SEND_PING,
		FAILED_TO_SEND_POLL,
		SEQNO_OUT_OF_ORDER,
		NAK,
		GENERAL_EXCEPTION,
	}


	/**
	 * Handles the first BoardInfo from a board: checks the protocol version, records the model,
	 * sends one Config built from the controller's enabled physical children (plus per-input
	 * AnalogInConfig/DigitalInConfig packets), marks the controller online, then builds and starts
	 * every state machine for the devices it serves.
	 */
	private void onPacket_BoardInfo(ControllerState controllerState, Packet packet, SessionHolder sessionHolder, DateTime now) throws Exception
	{
		if (logger.isDebugEnabled()) logger.debug(controllerState.logPrefix + "Read: " + PacketStringUtil.packetToString(packet));
		BoardInfo boardInfo = (BoardInfo)packet.content;
		// Only the first BoardInfo per protocol state is acted on; a repeat would resend config
		// and rebuild state machines, so it is dropped.
		if (controllerState.protocolState.boardInfo != null) {
			logger.info(controllerState.logPrefix + "controllerState.protocolState.boardInfo already known, ignoring BoardInfo packet");
			return;
		}
		// First ping is scheduled one second after BoardInfo arrives, e.g. now=10000 gives
		// nextPing=11000.
		controllerState.protocolState.nextPing = now.getMillis() + 1000;
		StringBuilder b = new StringBuilder();
		b.append(String.format("protocolVersion=%d.%d", boardInfo.protocolVersionMajor, boardInfo.protocolVersionMinor));
		b.append(" model=" + boardInfo.model);
		b.append(" firmwareVersion=" + boardInfo.firmwareVersionMajor + "." + boardInfo.firmwareVersionMinor);
		logger.info(controllerState.logPrefix + b.toString());
		// Only protocol 2.0 is accepted; a mismatch is recorded as a failure but processing
		// continues so the board is still configured and logged.
		if (boardInfo.protocolVersionMajor != 2 || boardInfo.protocolVersionMinor != 0) {
			logger.warn(
				controllerState.logPrefix + String.format(
					"Protocol version mismatch: Driver: %s; Board: %d.%d.  Packet: %s",
					"2.0",
					boardInfo.protocolVersionMajor,
					boardInfo.protocolVersionMinor,
					PacketStringUtil.packetToString(packet)
				)
			);
			controllerState.protocolState.failure = ProtocolStateFailure.PROTOCOL_VERSION_MISMATCH;
			controllerState.protocolState.failureDetail = PacketStringUtil.packetToString(packet);
		}
		controllerState.protocolState.boardInfo = boardInfo;
		ModelInfo matchingModelInfo = ModelInfo.forModelNum(boardInfo.model);
		if (matchingModelInfo == null) {
			logger.warn(controllerState.logPrefix + String.format("Unknown model: %d", boardInfo.model));
			// ModelInfo.NULL instead of null keeps later reads of modelInfo from needing a null
			// check.
			controllerState.protocolState.modelInfo = ModelInfo.NULL;
		} else {
			logger.info(controllerState.logPrefix + String.format("Model: %d (%s)", matchingModelInfo.modelNumber, matchingModelInfo.name));
			controllerState.protocolState.modelInfo = matchingModelInfo;
			// A model/db mismatch is only logged; the db DevMod stays in force.
			if (controllerState.devMod != matchingModelInfo.devMod) {
				logger.warn(controllerState.logPrefix + String.format("Reported model %s does not match %s %s in db", matchingModelInfo.devMod, DevMod.class.getSimpleName(), controllerState.devMod));
			}
		}
		// Status is queried before configuration packets are written.
		writePacket(controllerState, new Packet(new BoardStatusQuery()));
		Session session = sessionHolder.getOrOpenSession();
		Controller controller = (Controller)session.load(Controller.class, controllerState.controllerUnid);
		Config config = new Config();
		config.enableSystemLED = 1;
		config.enableDallasTemperature = 0;
		config.enableSHTXTemperature = 0;
		// Every physical child is tracked for db changes, including disabled ones, so enabling one
		// later is noticed.
		for (Dev d : controller.getPhysicalChildren()) {
			controllerState.dbChangeDependencyTracker.add(d);
			if (!d.getEnabled()) {
				logger.info(controllerState.logPrefix + String.format("Skipping Config for disabled %s", new DevRef(d)));
				continue;
			}
			if (logger.isDebugEnabled()) logger.debug(controllerState.logPrefix + String.format("Building Config for: %s", new DevRef(d)));
			// A failure building one device's config is logged and the loop moves on, so one bad
			// device cannot block the Config for the rest.
			try {
				if (d.getDevType() == DevType.ACTUATOR) {
					int index = -1;
					try {
						index = Integer.parseInt(d.getAddress());
					} catch (NumberFormatException e) {
						logger.warn(controllerState.logPrefix + e, e);
						continue;
					}
					// An address of -1 is valid and simply leaves the output disabled; only other
					// out-of-range values warn.
					if (index == -1) {
						// index -1 is left disabled
					} else if (index >= 0 && index < 32) {
						// Each output is one bit of a 32-bit mask, e.g. address 5 sets 1 << 5 =
						// 0x20.
						config.enableDigitalOut |= 1 << index;
					} else {
						logger.warn(controllerState.logPrefix + String.format("Unable to enable in Config, index out of range: %d: %s", index, new DevRef(d)));
					}
				} else if (d.getDevType() == DevType.SENSOR) {
					SensorConfig sensorConfig = ObjectModel.proxySafeCast(d, Sensor.class).getSensorConfig();
					// Analog ranges are tracked even for non-analog sensors so a range change
					// triggers reconfiguration.
					for (AnalogSensorRange r : sensorConfig.getAnalogSensorRanges().values()) {
						controllerState.dbChangeDependencyTracker.add(r);
					}
					if (d.getDevMod() == DevMod.SENSOR_ANALOG) {
						int index;
						try {
							index = Integer.parseInt(d.getAddress());
						} catch (NumberFormatException e) {
							logger.warn(controllerState.logPrefix + e, e);
							continue;
						}
						// Analog inputs use a 16-bit mask; an out-of-range index still gets an
						// AnalogInConfig below, with the index truncated to a byte.
						if (index >= 0 && index < 16) {
							config.enableAnalogIn |= 1 << index;

						} else {
							logger.warn(controllerState.logPrefix + String.format("Unable to enable in Config, index out of range: %d: %s", index, new DevRef(d)));
						}
						AnalogInConfig analogInConfig = new AnalogInConfig();
						analogInConfig.inputIndex = (byte)index;
						analogInConfig.enabled = true;
						analogInConfig.invert = sensorConfig.isInvert();
						// Analog debounce defaults to 3 when unset; digital inputs below default
						// to 30.
						analogInConfig.debounce = (sensorConfig.getDebounce() != null) ? sensorConfig.getDebounce().shortValue() : (short)3;
						Supervision supervision = sensorConfig.getSupervision();
						if (supervision != null) {
							// Supervision other than explicit, or for another platform, skips the
							// whole sensor with continue, so no AnalogInConfig is sent for it.
							if (supervision.getType() != SupervisionType.EXPLICIT) {
								logger.warn(controllerState.logPrefix + String.format("Expected %s %s, ignoring: %s", Supervision.class.getSimpleName(), SupervisionType.EXPLICIT, d.getAddress()));
								continue;
							}
							if (supervision.getDevPlatform() != PLATFORM) {
								logger.warn(controllerState.logPrefix + String.format("Expected %s %s, ignoring: %s", DevPlatform.class.getSimpleName(), PLATFORM, d.getAddress()));
								continue;
							}
							ExplicitSupervision explicitSupervision = (ExplicitSupervision)ObjectModel.proxySafeCast(supervision, ExplicitSupervision.class);
							controllerState.dbChangeDependencyTracker.add(explicitSupervision);
							// Explicit supervision windows are taken with invert applied, so the
							// board gets bounds matching the inverted reading.
							analogInConfig.loStart = explicitSupervision.getLoStart_ApplyInvert(sensorConfig.isInvert());
							analogInConfig.loStop = explicitSupervision.getLoStop_ApplyInvert(sensorConfig.isInvert());
							analogInConfig.hiStart = explicitSupervision.getHiStart_ApplyInvert(sensorConfig.isInvert());
							analogInConfig.hiStop = explicitSupervision.getHiStop_ApplyInvert(sensorConfig.isInvert());
						} else {
							// Without supervision the scale splits in two: low is 0..threshold and
							// high is threshold+1..max.
							short analogMax = ANALOG_MAX(controller.getDevMod());
							short threshold = (sensorConfig.getThreshold() != null) ? sensorConfig.getThreshold().shortValue() : DEFAULT_ANALOG_IN_THRESHOLD(analogMax);
							analogInConfig.loStart = 0;
							analogInConfig.loStop = threshold;
							// If threshold is at or above max, hiStart is clamped to max instead
							// of max+1; e.g. threshold 100, max 1023 gives lo 0..100 and hi
							// 101..1023.
							analogInConfig.hiStart = (short)((threshold >= analogMax) ? analogMax : threshold + 1);
							analogInConfig.hiStop = analogMax;
						}
						analogInConfig.builtInNum = 0;
						// reportAllData is true only when recordData is exactly true; null counts
						// as false.
						analogInConfig.reportAllData = NullSafe.equals(sensorConfig.getRecordData(), true);
						analogInConfig.builtInInvertedNum = 0;
						writePacket(controllerState, new Packet(analogInConfig));
					} else if (d.getDevMod() == DevMod.SENSOR_SHTX_TEMPERATURE) {
						// An SHTX temperature sensor is only enabled at address "1"; any other
						// address is ignored with a warning.
						if (d.getAddress().equals("1")) {
							config.enableSHTXTemperature = 1;
						} else {
							logger.warn(controllerState.logPrefix + String.format("Expected SHTX sensor address be %s, ignoring: %s", "1", d.getAddress()));
						}
					} else if (d.getDevMod() == DevMod.SENSOR_DIGITAL) {
						int index = -1;
						try {
							index = Integer.parseInt(d.getAddress());
						} catch (NumberFormatException e) {
							logger.warn(controllerState.logPrefix + e, e);
							continue;
						}
						// As for outputs, -1 leaves the input unmasked, yet a DigitalInConfig is
						// still sent with index -1 as a byte.
						if (index == -1) {
							// index -1 is left disabled
						} else if (index >= 0 && index < 32) {
							config.enableDigitalIn |= 1 << index;
						} else {
							logger.warn(controllerState.logPrefix + String.format("Unable to enable in Config, index out of range: %d: %s", index, new DevRef(d)));
						}
						DigitalInConfig digitalInConfig = new DigitalInConfig();
						digitalInConfig.inputIndex = (byte)index;
						digitalInConfig.enabled = true;
						digitalInConfig.invert = sensorConfig.isInvert();
						digitalInConfig.debounce = (sensorConfig.getDebounce() != null) ? sensorConfig.getDebounce().shortValue() : (short)30;
						digitalInConfig.reportAllData = NullSafe.equals(sensorConfig.getRecordData(), true);
						// Pullup defaults to on when not set.
						digitalInConfig.enablePullup = (sensorConfig.getEnablePullup() == null) ? true : sensorConfig.getEnablePullup();
						writePacket(controllerState, new Packet(digitalInConfig)); // DigitalInConfig lives among the out packet classes
					} else {
						logger.warn(controllerState.logPrefix + String.format("Unknown %s %s %s, ignoring", DevType.SENSOR, DevMod.class.getSimpleName(), d.getDevMod()));
					}
				} else if (d.getDevType() == DevType.CRED_READER) {
					// A reader with no DevMod is treated as CRED_READER_ZK.
					if (d.getDevMod() == null || d.getDevMod() == DevMod.CRED_READER_ZK) {
						int index;
						try {
							index = Integer.parseInt(d.getAddress());
						} catch (NumberFormatException e) {
							logger.warn(controllerState.logPrefix + "Expected numeric address: " + d.getAddress());
							continue;
						}
						CredReader credReader = (CredReader)ObjectModel.proxySafeCast(d, CredReader.class);
						// Readers use indices 0..7; only DATA01 readers set a Config bit, OSDP
						// half duplex and ZK RS485 need none here.
						if (index >= 0 && index < 8) {
							if (credReader.getCredReaderConfig() == null) {
								logger.warn(controllerState.logPrefix + String.format("Skipping CredReader with null CredReaderConfig: %s", new DevRef(d)));
							} else if (credReader.getCredReaderConfig().getCommType() == CredReaderCommType.DATA01) {
								config.enableData01 |= 1 << index;
							} else if (credReader.getCredReaderConfig().getCommType() == CredReaderCommType.OSDP_HALF_DUPLEX
								|| credReader.getCredReaderConfig().getCommType() == CredReaderCommType.ZK_ACCESS_RS485) {
								logger.debug(controllerState.logPrefix + String.format("%s %s for %s with address %s", CredReaderCommType.class.getSimpleName(), credReader.getCredReaderConfig().getCommType(), CredReader.class.getSimpleName(), d.getAddress()));
							} else {
								logger.warn(controllerState.logPrefix + String.format("Unknown, unsupported, or null %s %s for %s with address %s", CredReaderCommType.class.getSimpleName(), credReader.getCredReaderConfig().getCommType(), CredReader.class.getSimpleName(), d.getAddress()));
							}
						} else {
							logger.warn(controllerState.logPrefix + String.format("Unable to enable in Config, index out of range: %d: %s", index, new DevRef(d)));
						}
					} else {
						logger.info(controllerState.logPrefix + "Skipping CredReader with DevMod=" + d.getDevMod());
					}
				} else if (d.getDevType() == DevType.DISPLAY) {
					config.enableLCD = 1;
				} else if (d.getDevType() == DevType.KEYPAD) {
					config.enableKeypad = 1;
				}
			} catch (Exception e) {
				logger.error(controllerState.logPrefix + String.format("Unable to create configuration for %s %s", d.getName(), d.getAddress()), e);
			}
		}
		// Config is written after all per-input packets and only once, after the loop.
		writePacket(controllerState, new Packet(config));
		// The controller is marked online with a CONTROLLER_ONLINE event only after its config has
		// been written.
		dbFacade.changeDevAspectState(controllerState.logPrefix, session, controller, new DevAspectStateDelta[] {new CommStateDelta(CommState.ONLINE, new EvtBuilder(EvtCode.CONTROLLER_ONLINE))});
		// TreeSets with IntUniqueComparator keep each device once even when reached through
		// several paths, such as a door found both directly and as a logical parent.
		Set<CredReader> credReaders = new TreeSet<CredReader>(new IntUniqueComparator());
		Set<CredReaderOutput> credReaderOutputs = new TreeSet<CredReaderOutput>(new IntUniqueComparator());
		Set<Door> doors = new TreeSet<Door>(new IntUniqueComparator());
		Set<Actuator> actuators = new TreeSet<Actuator>(new IntUniqueComparator());
		Set<Elevator> elevators = new TreeSet<Elevator>(new IntUniqueComparator());
		Set<ControlledArea> intrusionControlledAreas = new TreeSet<ControlledArea>(new IntUniqueComparator());
		Set<ControlledArea> externalIntrusionControlledAreas = new TreeSet<ControlledArea>(new IntUniqueComparator());
		for (Dev d : controller.getPhysicalChildren()) {
			logger.info(controllerState.logPrefix + "physical child: " + new DevRef(d) + " enabled=" + d.getEnabled());
			if (!d.getEnabled()) continue;
			DevType devType = d.getDevType();
			// Only sensors with no logical parent report masking, bypass and arming here; sensors
			// under a door or area are left to that parent.
			if (devType == DevType.SENSOR && d.getLogicalParent() == null) {
				Sensor sensor = (Sensor)ObjectModel.proxySafeCast(d, Sensor.class);
				reportEffectiveMaskingAndBypassAndArmingStates(session, sensor, controllerState.logPrefix);
			} else if (devType == DevType.ACTUATOR) {
				Actuator actuator = (Actuator)ObjectModel.proxySafeCast(d, Actuator.class);
				actuators.add(actuator);
			} else if (devType == DevType.ELEVATOR) {
				// Unlicensed elevators are left out, so they get no state machine and are not
				// started below.
				if (!LicenseFacade.check(Quantifiable.ELEVATOR)) {
					logger.warn("Elevator not licensed, skipping: " + new DevRef(d));
				} else {
					Elevator elevator = (Elevator)ObjectModel.proxySafeCast(d, Elevator.class);
					elevators.add(elevator);
				}
			} else if (devType == DevType.CONTROLLED_AREA) {
				logger.info(controllerState.logPrefix + "ControlledArea, devMod=" + d.getDevMod() + " devUse=" + d.getDevUse());
				// External intrusion areas are marked online right away; plain intrusion areas are
				// not.
				if (d.getDevMod() == DevMod.CONTROLLED_AREA_EXTERNAL_INTRUSION) {
					ControlledArea controlledArea = (ControlledArea)ObjectModel.proxySafeCast(d, ControlledArea.class);
					logger.info(controllerState.logPrefix + "externalIntrusionControlledAreas: adding: " + new ControlledAreaRef(controlledArea));
					externalIntrusionControlledAreas.add(controlledArea);
					dbFacade.changeDevAspectState(controllerState.logPrefix, session, controlledArea, new DevAspectStateDelta[] {new CommStateDelta(CommState.ONLINE)});
				} else if (d.getDevUse() == null || d.getDevUse() == DevUse.CONTROLLED_AREA_INTRUSION_ONLY) {
					ControlledArea controlledArea = (ControlledArea)ObjectModel.proxySafeCast(d, ControlledArea.class);
					logger.info(controllerState.logPrefix + "intrusionControlledAreas: adding: " + new ControlledAreaRef(controlledArea));
					intrusionControlledAreas.add(controlledArea);
				}
			} else if (devType == DevType.DOOR) {
				Door door = (Door)ObjectModel.proxySafeCast(d, Door.class);
				doors.add(door);
			} else if (devType == DevType.CRED_READER) {
				CredReader credReader = (CredReader)ObjectModel.proxySafeCast(d, CredReader.class);
				credReaders.add(credReader);
			} else if (devType == DevType.CRED_READER_OUTPUT) {
				CredReaderOutput credReaderOutput = (CredReaderOutput)ObjectModel.proxySafeCast(d, CredReaderOutput.class);
				credReaderOutputs.add(credReaderOutput);
			}
			// A door reached only as the logical parent of a child is still served by this
			// controller.
			if (d.getLogicalParent() != null && d.getLogicalParent().getDevType() == DevType.DOOR) {
				doors.add((Door)ObjectModel.proxySafeCast(d.getLogicalParent(), Door.class));
			}
		}
		// Doors are all marked online before their readers and outputs are gathered and their
		// machines built.
		for (Door door : doors) {
			dbFacade.changeDevAspectState(controllerState.logPrefix, session, door, new DevAspectStateDelta[] {new CommStateDelta(CommState.ONLINE)});
		}
		for (Door door : doors) {
			// Also take in cred readers and cred reader outputs whose logical parent is a door here,
			//  even if they are not physical children of the controller.
			for (Dev logicalChild : DbFacade.getLogicalChildrenOfDevType(door, DevType.CRED_READER)) {
				CredReader credReader = (CredReader)ObjectModel.proxySafeCast(logicalChild, CredReader.class);
				if (!credReaders.contains(credReader)) {
					logger.info(controllerState.logPrefix + "Found CredReader with logical parent of Door on Controller, but is not physical child of Controller, treating as child: " + new CredReaderRef(credReader));
					credReaders.add(credReader);
					controllerState.dbChangeDependencyTracker.add(credReader);
				}
			}
			for (Dev logicalChild : DbFacade.getLogicalChildrenOfDevType(door, DevType.CRED_READER_OUTPUT)) {
				CredReaderOutput credReaderOutput = (CredReaderOutput)ObjectModel.proxySafeCast(logicalChild, CredReaderOutput.class);
				if (!credReaderOutputs.contains(credReaderOutput)) {
					logger.info(controllerState.logPrefix + "Found CredReaderOutput with logical parent of Door on Controller, but is not physical child of Controller, treating as child: " + new CredReaderOutputRef(credReaderOutput));
					credReaderOutputs.add(credReaderOutput);
					controllerState.dbChangeDependencyTracker.add(credReaderOutput);
				}
			}
		}
		for (Actuator actuator : actuators) {
			// Actuators driven by a door, elevator or intrusion state machine get no state machine of their own
			if (!((actuator.getDevUse() != DevUse.ACTUATOR_POLICY_LINK &&
					actuator.getLogicalParent() != null &&
					(actuator.getLogicalParent().getDevType() == DevType.DOOR ||
					actuator.getLogicalParent().getDevType() == DevType.ELEVATOR)) ||
					actuator.getDevUse() == DevUse.ACTUATOR_INTRUSION_BEEP ||
					actuator.getDevUse() == DevUse.ACTUATOR_INTRUSION_SIREN ||
					ExternalIntrusionStateMachine.isExternalIntrusionDevUse(actuator.getDevUse()))) {
				// The boolean passed here is false for every actuator built in this method.
				actuatorStateMachineMap.put(actuator.getUnid(), new ActuatorStateMachine(executor, new ActuatorStateMachineObserverImpl(controller), actuator, false));
			}
		}
		// All maps are built before any machine starts, so a machine starting can find the others
		// it depends on.
		buildCredReaderDisplayStateMachineMap(credReaders, controller, executor);
		buildDoorStateMachineMap(doors, controller, executor);
		buildElevatorStateMachineMap(elevators, controller, executor);
		buildIntrusionStateMachineMap(intrusionControlledAreas, controller, executor);
		buildExternalIntrusionStateMachineMap(externalIntrusionControlledAreas, controller, executor);
		// Actuators start before doors, so a door's start can act on already running actuator
		// machines.
		for (Actuator actuator : actuators) {
			ActuatorStateMachine m = actuatorStateMachineMap.get(actuator.getUnid());
			if (m == null) continue; // actuator was given no state machine above
			// An actuator starts from its effective activity state and pulse pattern; a null
			// result means no change to report.
			ActuatorState actuatorState = m.start(getEffectiveDevStateMgr().effectiveActivityStateAndRepeatingPulsePattern(actuator));
			if (actuatorState != null) {
				onActuatorStateChange(controller, session, m, actuatorState, "start");
			}
		}
		for (Elevator elevator : elevators) {
			// Every elevator collected above has a map entry, so m is not looked up as null here.
			ElevatorStateMachine m = elevatorStateMachineMap.get(elevator.getUnid());
			ElevatorState elevatorState = m.start();
			if (elevatorState != null) {
				onElevatorStateChange(controller, session, m, elevatorState, "start");
			}
		}
		// set door dev aspect states from each door's state record
		for (Door door : doors) {
			// Door aspect states are seeded from the stored record before any door machine starts.
			setInitialDevAspectStatesFromDoorStateRecord(controllerState.logPrefix, session, door);
		}
		for (Door door : doors) {
			// Exit doors are not started alone; each is passed to its parent door's start as that
			// door's exit mode.
			if (door.getDevUse() == DevUse.DOOR_EXIT) continue;
			DoorStateMachine m = doorStateMachineMap.get(door.getUnid());
			Door exitDoor = ObjectModel.proxySafeCast(DbFacade.findLogicalChildWithDevUse(controllerState.logPrefix, door, DevType.DOOR, DevUse.DOOR_EXIT), Door.class);
			// The exit door's effective mode is passed only when the door has a DOOR_EXIT logical
			// child; otherwise null.
			DoorState doorState = m.start(getEffectiveDevStateMgr().effectiveDoorMode(door), (exitDoor == null) ? null : getEffectiveDevStateMgr().effectiveDoorMode(exitDoor));
			if (doorState != null) {
				onDoorStateChange(controller, session, m, doorState, "start");
			}
		}
		for (ControlledArea controlledArea : intrusionControlledAreas) {
			IntrusionStateMachine m = intrusionStateMachineMap.get(controlledArea.getUnid());
			IntrusionState intrusionState = m.start();
			if (intrusionState != null) {
				onIntrusionStateChange(controller, session, m, intrusionState, "start");
			}
		}
		for (ControlledArea controlledArea : externalIntrusionControlledAreas) {
			ExternalIntrusionStateMachine m = externalIntrusionStateMachineMap.get(controlledArea.getUnid());
			ExternalIntrusionState externalIntrusionState = m.start();
			if (externalIntrusionState != null) {
				onExternalIntrusionStateChange(controller, session, m, externalIntrusionState, "start");
			}
		}
	}

}
