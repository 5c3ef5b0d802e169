package z9.drivers.z9io;
import java.math.BigDecimal;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.db.DbFacade;
import z9.db.EvtBuilder;
import z9.db.SessionHolder;
import z9.db.commondata.DevAddresses;
import z9.db.devstatedelta.ActivityStateDelta;
import z9.db.devstatedelta.CommStateDelta;
import z9.db.devstatedelta.CookedValueDelta;
import z9.db.devstatedelta.DevAspectStateDelta;
import z9.db.devstatedelta.PowerStateDelta;
import z9.db.devstatedelta.RawValueDelta;
import z9.db.devstatedelta.TamperStateDelta;
import z9.drivers.access.DoorAccessDriverBase;
import z9.drivers.z9io.io.protocol.Packet;
import z9.drivers.z9io.io.protocol.PacketStringUtil;
import z9.drivers.z9io.io.protocol.in.AnalogRead;
import z9.drivers.z9io.io.protocol.in.DigitalRead;
import z9.drivers.z9io.io.protocol.in.ReaderStatus;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.dev.DevMod;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.ArmingState;
import z9.om.dev.state.BypassState;
import z9.om.dev.state.CommState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.DevStateRecord;
import z9.om.dev.state.MaskingState;
import z9.om.dev.state.PowerState;
import z9.om.dev.state.SupervisionState;
import z9.om.dev.state.TamperState;
import z9.om.dev.types.ActuatorConfig;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.Sensor;
import z9.om.dev.types.SensorConfig;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtModifier;
import z9.om.evt.EvtSubCode;
import z9.presentation.StringFormatter;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.xml.CredReaderRef;
import z9.xml.SensorRef;

@Obfuscate
public class Z9IODriver extends DoorAccessDriverBase {
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(Z9IODriver.class, "z9.drivers.z9io", "Z9IODriver");

	private StringFormatter stringFormatter = StringFormatter.INSTANCE;

	private void onPacket_DigitalRead(ControllerState controllerState, Packet packet, SessionHolder sessionHolder, DateTime now) throws Exception {
		final DigitalRead digitalRead = (DigitalRead) packet.content;

		final Session session = sessionHolder.getOrOpenSession();

		// session.load may return a proxy, which is why the child lookup result is cast with
		// proxySafeCast and not a plain cast.
		final Controller controller = (Controller) session.load(Controller.class, Integer.valueOf(controllerState.controllerUnid));

		final Sensor sensor = (Sensor) ObjectModel.proxySafeCast(
				DbFacade.findPhysicalChild(controller, DevType.SENSOR, DevMod.SENSOR_DIGITAL, Integer.toString(digitalRead.inputIndex),
						controllerState.logPrefix + "onPacket_DigitalRead: "),
				Sensor.class);
		if (sensor == null) {
			// Reads from unconfigured or disabled inputs are dropped before any state change, so
			// they never mark the device online.
			logger.warn(controllerState.logPrefix + "Sensor not found: Ignoring: " + PacketStringUtil.packetToString(packet));
			return;
		}
		if (!sensor.getEnabled()) {
			logger.warn(controllerState.logPrefix
					+ String.format("Disabled %s %s, ignoring: %s", Sensor.class.getSimpleName(), sensor.getName(),
							PacketStringUtil.packetToString(packet)));
			return;
		}
		final SensorConfig sensorConfig = sensor.getSensorConfig();

		// Masking state
		final boolean masked = (getEffectiveDevStateMgr().effectiveMaskingState(sensor) == MaskingState.MASKED);
		// Bypass state
		final boolean bypassed = (getEffectiveDevStateMgr().effectiveBypassState(sensor) == BypassState.BYPASS);
		// Arming state
		final boolean armed = (getEffectiveDevStateMgr().effectiveArmingState(sensor) == ArmingState.ARMED);
		if (logger.isDebugEnabled())
			logger.debug(controllerState.logPrefix
					+ String.format("onPacket_DigitalRead: masked=%b bypassed=%b armed=%b", masked, bypassed, armed));

		// rawValue is the input level as read and cookedValue is the logical active flag. They can
		// differ when inversion applies upstream; for example, value=true with active=false gives
		// raw 1 and cooked 0.
		final BigDecimal rawValue = BigDecimal.valueOf((digitalRead.value ? 1 : 0));
		final BigDecimal cookedValue = BigDecimal.valueOf((digitalRead.active ? 1 : 0));
		final ActivityState newActivityState = DbFacade.toActivityState(digitalRead.active);
		// A digital input carries no supervision, so logical-child processing always receives a
		// null supervision state.
		final SupervisionState newSupervisionState = null;

		// The activity event is built only when it is not filtered and the sensor is neither
		// masked nor bypassed. The state delta itself is always applied, so the stored state stays
		// current even while suppressed.
		final boolean saveEvt = !DbFacade.shouldFilterOutActivityStateEvt(sensor) && !masked && !bypassed;

		dbFacade.changeDevAspectState(controllerState.logPrefix, session, sensor, new DevAspectStateDelta[] {
				new ActivityStateDelta(
						newActivityState,
						saveEvt ? (new EvtBuilder(DbFacade.activityStateToSensorEvtCode(newActivityState))).hwAnddbDateTime(now).dev(sensor).rawValue(rawValue).cookedValue(cookedValue)
								.evtModifier(EvtModifier.DURESS, DbFacade.activityStateAndDevUseToDuress(newActivityState, sensor.getDevUse()))
								.evtModifier(armed ? EvtModifier.ARMED : null) : null),
				new CommStateDelta(CommState.ONLINE), // might be previously offline, being online here is inferred
				new RawValueDelta(rawValue), new CookedValueDelta(cookedValue) });

		// recordData may be null; NullSafe.equals treats null as not recording. Masked or bypassed
		// sensors record nothing.
		if (NullSafe.equals(sensorConfig.getRecordData(), true) && !masked && !bypassed) {
			dbFacade.saveDataPoint(controllerState.logPrefix, sensor, DevAspect.PRIMARY, session, now, rawValue, cookedValue, newActivityState);
		}

		if (!masked && !bypassed) {
			lcdOutput(controllerState, sensor.getName(), stringFormatter.activityStateToStr(newActivityState));
		}

		// A DIGITAL_READ_HI or DIGITAL_READ_LO event is saved on every read while recording,
		// separate from the activity-state event above. It fires even when the state has not
		// changed.
		if (NullSafe.equals(sensorConfig.getRecordData(), true) && !masked && !bypassed) {
			// Save EVT
			dbFacade.saveEvt(controllerState.logPrefix, session,
					(new EvtBuilder(!digitalRead.active ? EvtCode.DIGITAL_READ_LO : EvtCode.DIGITAL_READ_HI)).hwAnddbDateTime(now).dev(sensor).rawValue(rawValue).cookedValue(cookedValue)
							.evtModifier(armed ? EvtModifier.ARMED : null));
		}

		// Logical-child processing runs even when the sensor is masked or bypassed, and even when
		// the state is unchanged. Sensors without a logical parent take part only if their use is
		// intrusion or one of its children.
		if ((sensor.getLogicalParent() != null) || DevUse.matchDevUseOrChildren(sensor.getDevUse(), DevUse.SENSOR_INTRUSION)) {
			processSensorActivityStateChange_LogicalChild(session, now, controller, sensor, newActivityState, newSupervisionState, controllerState.logPrefix);
		}
	}

	private void onPacket_AnalogRead(ControllerState controllerState, Packet packet, SessionHolder sessionHolder, DateTime now) throws Exception {
		final AnalogRead analogRead = (AnalogRead) packet.content;

		if (logger.isTraceEnabled()) {
			logger.trace(controllerState.logPrefix + "onPacket_AnalogRead: " + PacketStringUtil.packetContentToString(analogRead));
		}

		final Session session = sessionHolder.getOrOpenSession();

		final Controller controller = (Controller) session.load(Controller.class, Integer.valueOf(controllerState.controllerUnid));

		final Sensor sensor = (Sensor) ObjectModel.proxySafeCast(
				DbFacade.findPhysicalChild(controller, DevType.SENSOR, DevMod.SENSOR_ANALOG, DevAddresses.SENSOR_ANALOG(analogRead.inputIndex),
						controllerState.logPrefix + "onPacket_AnalogRead: "),
				Sensor.class);
		if (sensor == null) {
			logger.warn(controllerState.logPrefix + "Sensor not found: Ignoring: " + PacketStringUtil.packetToString(packet));
			return;
		}
		if (!sensor.getEnabled()) {
			logger.warn(controllerState.logPrefix
					+ String.format("Disabled %s %s, ignoring: %s", Sensor.class.getSimpleName(), sensor.getName(),
							PacketStringUtil.packetToString(packet)));
			return;
		}
		final SensorConfig sensorConfig = sensor.getSensorConfig();

		// Masking state
		final boolean masked = (getEffectiveDevStateMgr().effectiveMaskingState(sensor) == MaskingState.MASKED);
		// Bypass state
		final boolean bypassed = (getEffectiveDevStateMgr().effectiveBypassState(sensor) == BypassState.BYPASS);
		// Arming state
		final boolean armed = (getEffectiveDevStateMgr().effectiveArmingState(sensor) == ArmingState.ARMED);
		if (logger.isDebugEnabled())
			logger.debug(controllerState.logPrefix
					+ String.format("onPacket_AnalogRead: masked=%b bypassed=%b armed=%b", masked, bypassed, armed));

		final BigDecimal rawValue = BigDecimal.valueOf(analogRead.value);
		// Analog values are stored uncooked; the cooked value is the raw reading.
		final BigDecimal cookedValue = rawValue;

		final ActivityState newActivityState;
		final SupervisionState newSupervisionState;

		final boolean hasSupervision = (sensorConfig.getSupervision() != null);

		// Activity codes: 0 inactive, 1 active, 2 short, 3 cut, anything else a general fault
		switch (analogRead.active) {
			case 0: {
				newActivityState = ActivityState.INACTIVE;
				newSupervisionState = (hasSupervision ? SupervisionState.NORMAL : null);
				break;
			}
			case 1: {
				newActivityState = ActivityState.ACTIVE;
				newSupervisionState = (hasSupervision ? SupervisionState.NORMAL : null);
				break;
			}
			case 2: {
				newActivityState = null;
				newSupervisionState = SupervisionState.FAULT_SHORT;
				break;
			}
			case 3: {
				newActivityState = null;
				newSupervisionState = SupervisionState.FAULT_CUT;
				break;
			}
			default: {
				newActivityState = null;
				newSupervisionState = SupervisionState.FAULT;
				break;
			}
		}

		// Either lookup can yield null. In that case the whole reading, including events and
		// logical-child processing, is skipped with only a warning.
		final DevStateRecord devStateRecord = dbFacade.getOrCreateDevStateRecord(session, sensor);
		if (devStateRecord != null) {
			final DevAspectState devAspectState_PRIMARY = DbFacade.getOrCreateDevAspectState(devStateRecord, DevAspect.PRIMARY);
			if (devAspectState_PRIMARY != null) {
				devAspectState_PRIMARY.setFreshCommState(CommState.ONLINE); // might be previously offline, being online here is inferred

				devAspectState_PRIMARY.setFreshRawValue(rawValue);
				devAspectState_PRIMARY.setFreshCookedValue(cookedValue);

				// Read the old activity and supervision states before the setters overwrite them.
				// The change tests further down depend on these prior values.
				final ActivityState oldActivityState = devAspectState_PRIMARY.getActivityState();
				devAspectState_PRIMARY.setFreshActivityState(newActivityState);

				final SupervisionState oldSupervisionState = devAspectState_PRIMARY.getSupervisionState();
				devAspectState_PRIMARY.setFreshSupervisionState(newSupervisionState);

				// Everything is written in one save, with the database time equal to the hardware
				// time. The data point, events and logical-child processing below happen after the
				// state is stored.
				dbFacade.saveOrUpdateDevStateRecord(controllerState.logPrefix, session, now, DbFacade.DB_TIME_SAME_AS_HW_TIME,
						devStateRecord);

				if (NullSafe.equals(sensorConfig.getRecordData(), true) && !masked && !bypassed) {
					dbFacade.saveDataPoint(controllerState.logPrefix, sensor, DevAspect.PRIMARY, session, now, rawValue, cookedValue,
							newActivityState);
				}

				// The analog LCD line and the ANALOG_READ event follow the recordData setting.
				// They are written on every reading, not only on a change.
				if (NullSafe.equals(sensorConfig.getRecordData(), true) && !masked && !bypassed) {
					// LCD output
					lcdOutput(controllerState, sensor.getName(),
							stringFormatter.toDecimalString(analogRead.value, StringFormatter.getPrecision(sensor, DevAspect.PRIMARY))); //$NON-NLS-1$

					// Save EVT
					dbFacade.saveEvt(controllerState.logPrefix, session,
							(new EvtBuilder(EvtCode.ANALOG_READ)).hwAnddbDateTime(now).rawValue(rawValue).cookedValue(cookedValue)
									.dev(sensor).evtModifier(armed ? EvtModifier.ARMED : null));
				}

				if (hasSupervision) {
					// Compares against the state read before setFreshSupervisionState, so repeated
					// reports of the same fault save no further event. The first report after the
					// record is created can still fire if the stored state was null.
					if (oldSupervisionState != newSupervisionState) {
						final EvtCode evtCode;
						final EvtSubCode evtSubCode;
						// newSupervisionState is never null here, because hasSupervision is true
						// and cases 0 and 1 then set NORMAL. Cases 2, 3 and default always set a
						// fault state, so the switch cannot hit a null enum.
						switch (newSupervisionState) {
							case NORMAL: {
								evtCode = EvtCode.SUPERVISION_NORMAL;
								evtSubCode = null;
								break;
							}
							case FAULT_SHORT:
							case FAULT_CUT:
							case FAULT: {
								evtCode = EvtCode.SUPERVISION_FAULT;
								evtSubCode = DbFacade.supervisionStateToEvtSubCode(newSupervisionState);
								break;
							}
							default: {
								evtCode = null;
								evtSubCode = null;
								// hasSupervision is always true here, so an unhandled enum value
								// always throws.
								if (hasSupervision) {
									throw new RuntimeException("Unknown SupervisionState: " + newSupervisionState);
								}
							}
						}
						if (evtCode != null && !masked && !bypassed) {
							dbFacade.saveEvt(controllerState.logPrefix, session,
									(new EvtBuilder(evtCode)).evtSubCode(evtSubCode).hwAnddbDateTime(now).rawValue(rawValue)
											.dev(sensor).evtModifier(armed ? EvtModifier.ARMED : null));
						}
					}
				}

				// Fires only on a real change to a known state. With supervision configured, it
				// also needs supervision to be NORMAL, so a fault reading never produces an
				// activity event. A null activity state (codes 2, 3 and above) never passes this
				// test.
				if ((oldActivityState != newActivityState) && (newActivityState != null)
						&& (!hasSupervision || (newSupervisionState == SupervisionState.NORMAL))) {
					if (!DbFacade.shouldFilterOutActivityStateEvt(sensor) && !masked && !bypassed) {
						// LCD output
						lcdOutput(controllerState, sensor.getName(), stringFormatter.activityStateToStr(newActivityState));

						// Save EVT
						dbFacade.saveEvt(
								controllerState.logPrefix,
								session,
								(new EvtBuilder(DbFacade.activityStateToSensorEvtCode(newActivityState))).hwAnddbDateTime(now).rawValue(rawValue).cookedValue(cookedValue)
										.dev(sensor).evtModifier(EvtModifier.DURESS, DbFacade.activityStateAndDevUseToDuress(newActivityState, sensor.getDevUse()))
										.evtModifier(armed ? EvtModifier.ARMED : null)
								);
					}
				}

				if ((sensor.getLogicalParent() != null) || DevUse.matchDevUseOrChildren(sensor.getDevUse(), DevUse.SENSOR_INTRUSION)) {
					processSensorActivityStateChange_LogicalChild(session, now, controller, sensor, newActivityState, newSupervisionState, controllerState.logPrefix);
				}
			} else {
				logger.warn(controllerState.logPrefix + "onPacket_AnalogRead: devAspectState_PRIMARY is null for " + new SensorRef(sensor));
			}
		} else {
			logger.warn(controllerState.logPrefix + "onPacket_AnalogRead: devStateRecord is null for " + new SensorRef(sensor));
		}
	}

	private void onPacket_ReaderStatus(ControllerState controllerState, Packet packet, SessionHolder sessionHolder, DateTime now) throws Exception {
		final ReaderStatus readerStatus = (ReaderStatus) packet.content;

		if (logger.isTraceEnabled()) {
			logger.trace(controllerState.logPrefix + "onPacket_ReaderStatus: " + PacketStringUtil.packetContentToString(readerStatus));
		}

		final Session session = sessionHolder.getOrOpenSession();

		final Controller controller = (Controller) session.load(Controller.class, Integer.valueOf(controllerState.controllerUnid));

		final CredReader credReader = (CredReader) ObjectModel.proxySafeCast(
				DbFacade.findPhysicalChild(controller, DevType.CRED_READER, Integer.toString(readerStatus.readerIndex),
						controllerState.logPrefix + "onPacket_BioRead: "),
				CredReader.class);
		if (credReader == null) {
			logger.warn(controllerState.logPrefix + "No such CredReader: Ignoring: " + PacketStringUtil.packetToString(packet));
			return;
		}
		if (!credReader.getEnabled()) {
			logger.info(controllerState.logPrefix
					+ String.format("onPacket_ReaderStatus (seqno=%d) %s: ignoring due to enabled=%s", packet.seqno, new CredReaderRef(credReader),
							credReader.getEnabled()));
			return;
		}

		// Each flag is true for the abnormal condition: offline, tamper, or off primary power.
		// changeDevAspectState receives an EvtBuilder for every aspect; whether an event is saved
		// is decided there.
		final CommState commState = (!readerStatus.offline ? CommState.ONLINE : CommState.OFFLINE);
		final TamperState tamperState = (!readerStatus.tamper ? TamperState.NORMAL : TamperState.TAMPER);
		final PowerState powerState = (!readerStatus.power ? PowerState.PRIMARY_POWER : PowerState.OFF_PRIMARY_POWER);

		dbFacade.changeDevAspectState(controllerState.logPrefix, session, credReader, new DevAspectStateDelta[] {
				new CommStateDelta(commState, new EvtBuilder(DbFacade.commStateToCredReaderEvtCode(commState))),
				new TamperStateDelta(tamperState, new EvtBuilder(DbFacade.tamperStateToEvtCode(tamperState))),
				new PowerStateDelta(powerState, new EvtBuilder(DbFacade.powerStateToEvtCode(powerState)))
		});
	}

	/**
	 * Alternative to {@link #toDigitalWriteValue(boolean, boolean)}
	 */
	public byte toDigitalWriteValue(ActivityState activityState, ActuatorConfig actuatorConfig) {
		// Returns 1 for an active output unless the actuator is inverted. For example, ACTIVE with
		// invert gives 0. Any state other than ACTIVE or INACTIVE throws.
		final boolean invert = actuatorConfig.isInvert();
		switch (activityState) {
			case ACTIVE:
				return (byte) (invert ? 0 : 1);
			case INACTIVE:
				return (byte) (invert ? 1 : 0);
			default:
				throw new IllegalArgumentException();
		}
	}

	/**
	 * Converts a raw active value to a digital write value.
	 */
	public byte toDigitalWriteValue(boolean active, boolean activeRaw) {
		// Ignores active and writes the already-resolved raw level, so no inversion is applied
		// here.
		return (activeRaw ? (byte) (1) : (byte) (0));
	}

	/**
	 * Converts a logical active value to a digital write value, honouring the actuator's invert setting.
	 */
	public byte toDigitalWriteValue(boolean active, ActuatorConfig actuatorConfig) {
		// Inversion swaps the level: active with invert writes 0, and inactive with invert writes
		// 1.
		final boolean invert = actuatorConfig.isInvert();
		if (invert) {
			return (active ? (byte) (0) : (byte) (1));
		} else {
			return (active ? (byte) (1) : (byte) (0));
		}
	}

	private final static boolean hasHumidity(DevMod devMod) {
		// Only the SHTX temperature model reports humidity as well.
		return (devMod == DevMod.SENSOR_SHTX_TEMPERATURE);
	}
}
