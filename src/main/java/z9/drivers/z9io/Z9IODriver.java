/*
 * Connects to Z9 I/O controller boards and turns their packets into device states, events and
 * access decisions, and turns access-control state changes back into output packets. Each serviced
 * controller gets a ControllerState and a CommThread. The CommThread connects over serial, socket
 * or simulator, alternating to a backup port after failures, and queues the packets it reads.
 * ControllerRunnable passes on a shared scheduled executor, locked on the controller's
 * ProtocolState, run the Hello, BoardInfo and Ping/Pong handshake, check sequence numbers,
 * dispatch packets and run scheduled device actions. BoardInfo sends the board's Config and starts
 * the state machines, whose callbacks write outputs by comparing each new state with the previous
 * one.
 */
package z9.drivers.z9io;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.jcip.annotations.GuardedBy;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;

import z9.config.KeystoreConfig;
import z9.config.Z9IODriverConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.drivers.DbChangeDependencyTracker;
import z9.drivers.TrackingThreadFactory;
import z9.drivers.access.ActuatorStateMachine;
import z9.drivers.access.DoorAccessDriverBase;
import z9.drivers.access.ExternalIntrusionStateMachine;
import z9.drivers.access.RestrictionEvaluator;
import z9.drivers.access.osdp.OSDPCredReaderMgr;
import z9.drivers.access.osdp.OSDPCredReaderMgrObserver;
import z9.drivers.access.osdp.OSDPCredReaderOutputMgr;
import z9.drivers.access.osdp.OSDPCredReaderOutputMgrObserver;
import z9.drivers.z9io.io.channel.Channel;
import z9.drivers.z9io.io.channel.serial.SerialConnector;
import z9.drivers.z9io.io.handshaking.HandshakingProtocolChannel;
import z9.drivers.z9io.io.protocol.AllProtocolClasses;
import z9.drivers.z9io.io.protocol.Packet;
import z9.drivers.z9io.io.protocol.in.BoardInfo;
import z9.drivers.z9io.io.protocol.in.FileContents;
import z9.drivers.z9io.sim.IOSim;
import z9.license.LicenseFacade;
import z9.meta.ObjectModel;
import z9.meta.intermediate.ObjContent;
import z9.obfuscation.Obfuscate;
import z9.om.dev.Dev;
import z9.om.dev.DevComPort;
import z9.om.dev.DevMod;
import z9.om.dev.DevModRestriction;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Controller;
import z9.om.dev.types.Display;
import z9.platform.DevPlatformMgr;
import z9.presentation.MultiLocaleMessages;
import z9.presentation.StringFormatter;
import z9.protocol.Protocol;
import z9.protocol.ProtocolInputStream;
import z9.protocol.ProtocolOutputStream;
import z9.util.KeystoreUtil;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.Threads;
import z9.util.UnobfuscatedLoggerFactory;
import z9.xml.ActuatorRef;
import org.joda.time.DateTime;
import z9.db.SessionHolder;
import z9.drivers.z9io.io.protocol.PacketStringUtil;
import z9.drivers.z9io.io.protocol.in.Ack;
import z9.drivers.z9io.io.protocol.in.AnalogRead;
import z9.drivers.z9io.io.protocol.in.BioRead;
import z9.drivers.z9io.io.protocol.in.BioVerified;
import z9.drivers.z9io.io.protocol.in.DigitalRead;
import z9.drivers.z9io.io.protocol.in.Nak;
import z9.drivers.z9io.io.protocol.in.Pong;
import z9.drivers.z9io.io.protocol.in.RawKey;
import z9.drivers.z9io.io.protocol.in.RawKeys;
import z9.drivers.z9io.io.protocol.in.RawRead;
import z9.drivers.z9io.io.protocol.in.ReaderStatus;
import z9.drivers.z9io.io.protocol.in.TemperatureRead;
import z9.drivers.z9io.io.protocol.in.UserIdRead;
import java.util.TreeSet;
import z9.db.EvtBuilder;
import z9.db.IntUniqueComparator;
import z9.db.devstatedelta.CommStateDelta;
import z9.db.devstatedelta.DevAspectStateDelta;
import z9.drivers.access.ActuatorState;
import z9.drivers.access.DoorState;
import z9.drivers.access.DoorStateMachine;
import z9.drivers.access.ElevatorState;
import z9.drivers.access.ElevatorStateMachine;
import z9.drivers.access.ExternalIntrusionState;
import z9.drivers.access.IntrusionState;
import z9.drivers.access.IntrusionStateMachine;
import z9.drivers.z9io.io.protocol.out.AnalogInConfig;
import z9.drivers.z9io.io.protocol.out.BoardStatusQuery;
import z9.drivers.z9io.io.protocol.out.Config;
import z9.drivers.z9io.io.protocol.out.DigitalInConfig;
import z9.license.Quantifiable;
import z9.om.dev.AnalogSensorRange;
import z9.om.dev.ExplicitSupervision;
import z9.om.dev.Supervision;
import z9.om.dev.SupervisionType;
import z9.om.dev.state.CommState;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderCommType;
import z9.om.dev.types.CredReaderOutput;
import z9.om.dev.types.Door;
import z9.om.dev.types.Elevator;
import z9.om.dev.types.Sensor;
import z9.om.dev.types.SensorConfig;
import z9.om.evt.EvtCode;
import z9.xml.ControlledAreaRef;
import z9.xml.CredReaderOutputRef;
import z9.xml.CredReaderRef;
import z9.xml.DevRef;
import java.math.BigInteger;
import z9.db.commondata.CommonDoorModes;
import z9.drivers.access.CredReaderDisplayState;
import z9.drivers.access.CredReaderDisplayStateMachine;
import z9.drivers.access.DoorStateMachineEvt;
import z9.drivers.access.DoorStateSide;
import z9.drivers.access.dataformat.BitBuffer;
import z9.drivers.access.dataformat.DecodedRead;
import z9.drivers.access.dataformat.DecodedReadElement;
import z9.drivers.access.dataformat.binary.BinaryFormatter;
import z9.drivers.z9io.io.protocol.out.DigitalWrite;
import z9.drivers.z9io.io.protocol.out.RawWrite;
import z9.om.cred.CredTemplate;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.dataformat.DataFormatField;
import z9.om.cred.dataformat.DataFormatType;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.datalayout.DataLayoutType;
import z9.om.cred.datalayout.basic.BasicDataLayout;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtModifiers;
import z9.presentation.EvtCodeStringFormat;
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.util.Locale;
import z9.db.commondata.CommonCredReaderDisplayConfigs;
import z9.drivers.access.osdp.Domain2OSDP;
import z9.drivers.z9io.io.protocol.out.ReaderState;
import z9.om.MultiLocaleString;
import z9.om.dev.CredReaderLedColor;
import z9.om.dev.CredReaderLedDisplayPattern;
import z9.om.dev.RepeatingPulsePattern;
import z9.om.dev.state.ActivityState;
import z9.osdp.CommandCode;
import z9.osdp.OSDPPacket;
import z9.osdp.data.command.LedColor;
import z9.osdp.data.command.ReaderBuzzerControlCommand;
import z9.osdp.data.command.ReaderControlCode_Permanent;
import z9.osdp.data.command.ReaderControlCode_Temporary;
import z9.osdp.data.command.ReaderLedControlCommand;
import z9.osdp.data.command.ReaderTextOutputCommand;
import z9.osdp.data.command.TextCommand;
import z9.drivers.access.ActuatorStateMachineEvt;
import z9.drivers.access.ElevatorStateMachineEvt;
import z9.drivers.access.ExternalIntrusionStateMachineEvt;
import z9.drivers.access.IntrusionStateMachineEvt;
import z9.om.evt.EvtDevRef;
import z9.drivers.access.AccessDeniedReason;
import z9.drivers.access.DoorAccessTransaction;
import z9.drivers.access.DoorAccessTransactionSequence;
import z9.om.cred.bio.BioFormat;
import z9.om.cred.bio.BioTechnology;
import z9.om.dev.KeyMap;
import z9.om.dev.types.Keypad;
import z9.om.evt.EvtSubCode;
import java.math.BigDecimal;
import z9.db.commondata.DevAddresses;
import z9.db.devstatedelta.ActivityStateDelta;
import z9.db.devstatedelta.CookedValueDelta;
import z9.db.devstatedelta.PowerStateDelta;
import z9.db.devstatedelta.RawValueDelta;
import z9.db.devstatedelta.TamperStateDelta;
import z9.om.dev.state.ArmingState;
import z9.om.dev.state.BypassState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.DevStateRecord;
import z9.om.dev.state.MaskingState;
import z9.om.dev.state.PowerState;
import z9.om.dev.state.SupervisionState;
import z9.om.dev.state.TamperState;
import z9.om.dev.types.ActuatorConfig;
import z9.om.evt.EvtModifier;
import z9.xml.SensorRef;
import z9.drivers.z9io.io.protocol.out.DisplayWrite;
import z9.om.dev.state.ConfigState;
import z9.presentation.DevAspectStringFormat;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import org.apache.logging.log4j.Level;
import z9.drivers.DriverBase;
import z9.drivers.z9io.io.channel.ChannelConnector;
import z9.drivers.z9io.io.channel.socket.SocketConnector;
import z9.drivers.z9io.sim.IOSimPlan;
import z9.drivers.z9io.sim.plans.DefaultSimPlan;
import z9.drivers.z9io.sim.plans.webserver.InteractiveSimPlan;
import z9.serialio.SerialIO;
import z9.drivers.ControllerOfflineException;
import z9.drivers.access.ActivityStateAndRepeatingPulsePattern;
import z9.drivers.policy.ExpressionEvaluator;
import z9.drivers.policy.PolicyActionContext;
import z9.drivers.z9io.io.protocol.out.Hello;
import z9.drivers.z9io.io.protocol.out.Ping;
import z9.drivers.z9io.io.protocol.out.Poll;
import z9.om.dev.actions.CredHolderStateResetDevActionParams;
import z9.om.dev.actions.CredStateResetDevActionParams;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.actions.SchedOverrideDevActionParams;
import z9.om.policy.DevAspectStatePolicyAssertion;
import z9.om.policy.Policy;
import z9.db.DbChange;
import z9.om.cred.Cred;
import z9.om.cred.CredTechnology;
import z9.om.dev.actions.PresentCredDevActionParams;
import z9.osdp.ReplyCode;
import z9.osdp.data.reply.CardDataReportFormatCode;
import z9.osdp.data.reply.CardDataReport_RawBitArray;
import z9.platform.PresentCredProcessor;
import z9.platform.PresentCredProcessorFactory;
import z9.platform.PresentCredProcessorResult;
import z9.util.Bytes;
import z9.xml.ControllerRef;
import z9.meta.intermediate.delta.Delta;
import z9.meta.intermediate.delta.ObjContentDelta;
import z9.om.IntUnique;
import z9.om.ObjPropertyAuto;
import z9.om.evt.Evt;
import z9.xml.DoorRef;

/**
 * <code>Z9IODriver</code> is responsible for communicating with Z9 I/O
 * Controller(s) and processing I/O datapoints, alarms, and events, as well as
 * updating Z9 I/O actuator outputs.
 *
 */
@Obfuscate
public class Z9IODriver extends DoorAccessDriverBase {

    // ---------------------------------------------------------------------------------------------
    // STATIC ATTRIBUTES
    // ---------------------------------------------------------------------------------------------

    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(
    	Z9IODriver.class, "z9.drivers.z9io", "Z9IODriver");

    /**
     * Platform that run() requires to be licensed and enabled before doing anything.
     * servicedByThisDriver requires a Controller to carry it, and onPacket_BoardInfo requires a
     * sensor's ExplicitSupervision to name it before using its band limits.
     */
    public static final DevPlatform PLATFORM = DevPlatform.Z9_SECURITY;

    /**
     * Display name used in start and stop log lines and in the executor thread factory's name.
     */
    public static final String NAME = "Z9 I/O Driver";
    
    private static final boolean VALIDATE_AND_LOG = false;
    
    private static final boolean HARD_CODED_LCD_OUTPUT = false;

    private static final boolean ENABLE_LCD_OUTPUT = false;

    @SuppressWarnings("unused")
    private static final boolean LCD_SHOW_EVT_SUBCODE_ON_ACCESS_DENIED = true;

    @SuppressWarnings("unused")
    private static final boolean LCD_SHOW_CRED_NAME_ON_ACCESS_GRANTED = true;

    private static final boolean RECORD_TEMPERATURE_HUMIDITY_EVTS = false;
    private static final boolean RECORD_RAW_CRED_READ_EVTS = false;

    private static final boolean ACTIVATE_BEEPER_WITH_STRIKE_ON_REX = true;
    private static final boolean ACTIVATE_LED_WITH_STRIKE_ON_REX = false;

    private static final boolean SAVE_DATA_POINTS_FOR_ACTUATORS = false;

    /**
     * Milliseconds the CommThread sleeps after a failed connection attempt, but only once it is
     * back on the primary port. A failure on the primary port that still has a backup to try does
     * not sleep first.
     */
    private static final int RECONNECT_INTERVAL = 5000;
    /**
     * Delay from a successful connect to the first Hello. CommThread sets nextHello to connect
     * time plus this, and scheduleControllerRunnable wakes the chain for it.
     */
    private static final int INITIAL_HELLO_INTERVAL = 1000;
    /**
     * Spacing of repeated Hellos while the board has not yet answered with BoardInfo. Each Hello
     * sets nextHello to send time plus this value.
     */
    private static final int HELLO_INTERVAL = 4000;
    /**
     * Delay from receiving BoardInfo to the first Ping. nextPing stays 0 until BoardInfo sets it,
     * so no Ping is ever sent before the board has identified itself.
     */
    private static final int INITIAL_PING_INTERVAL = 1000;

    /**
     * The minimum time to wait after receiving a <code>Pong</code> before
     * sending another <code>Ping</code>.
     */
    private static final int PING_INTERVAL = 1000;

    /**
     * After each Ping, a Pong must arrive within this many milliseconds. Otherwise
     * ControllerRunnable records PONG_TIMEOUT and the CommThread drops the connection. Example: a
     * Ping sent at 10000 sets expectNextPongBy to 18000.
     */
    private static final int PONG_TIMEOUT_INTERVAL = 8000;

    /**
     * Deadline for BoardInfo, measured from the first Hello of a connection. Later Hellos do not
     * move it, so with HELLO_INTERVAL at 4000, about three Hellos go out before the connection is
     * failed.
     */
    private static final int BOARD_INFO_TIMEOUT_INTERVAL = 12000;
    /**
     * Delay scheduleControllerRunnable uses when no timer, task or packet is pending. An idle
     * controller still gets a pass about once a second, to check door access transaction timeouts.
     */
    private static final int IDLE_CONTROLLER_RUNNABLE_INTERVAL = 1000;

    private static final int POLL_INTERVAL = 10;

    private static final boolean PROCESS_ALL_PACKETS_AT_ONCE_IN_CONTROLLER_RUNNABLE = false;

    private static final boolean PROCESS_ALL_RUNNABLES_AT_ONCE_IN_CONTROLLER_RUNNABLE = false;

    /**
     * Upper bound for each CommThread join in stopControllerStates. join(0) also uses it as its
     * wait for the executor.
     */
    private static final int SHUTDOWN_COMM_THREAD_TIMEOUT = 5000;

    /**
     * Multi-drop communication is not currently supported.
     */
    private static final boolean ENABLE_MULTIDROP = false;

    /**
     * @return always <code>false</code>; multi-drop communication is not
     * used for any <code>devMod</code>.
     */
    private static boolean useMultidropForDevMod(
	    @CheckForNull DevMod devMod, boolean serial) {
        // Because this always returns false, every ControllerState has multidrop false. The
        // handshaking channel therefore does not assign sequence numbers, writePacket numbers each
        // outgoing packet itself, and Hello advertises multidrop as false.
        return false;
    }

    /**
     * Full-scale analog value for every controller model other than the two MDI DDC variants
     * singled out in ANALOG_MAX. It is also the default used when the controller DevMod is null.
     */
    public static final short ANALOG_MAX_10BIT = 1023;
    public static final short ANALOG_MAX_12BIT = 1024 * 4 + 1;

    /**
     * Debounce sent in an AnalogInConfig when the sensor's SensorConfig leaves debounce null.
     */
    public static final int DEFAULT_ANALOG_IN_DEBOUNCE = 3;
    /**
     * Debounce sent in a DigitalInConfig when the sensor's SensorConfig leaves debounce null.
     */
    public static final int DEFAULT_DIGITAL_IN_DEBOUNCE = 30;
    private static final boolean DEFAULT_DIGITAL_IN_ENABLE_PULLUP = true;

    private static final boolean SEND_BOARD_STATUS_QUERY_WITH_PING = false;

    private static final boolean REQUIRE_KEY_MAP_FOR_PREPARSED_KEY_READS = true;
    
    /**
     * Decides whether the HandshakingProtocolChannel numbers outgoing packets. writePacket
     * consults the same function and assigns seqnos only when it returns false, so exactly one of
     * the two numbers each packet.
     */
    private static boolean HANDSHAKING_PROTOCOL_CHANNEL_AUTO_ASSIGN_SEQNO(
	    boolean multidrop) {
        return multidrop;
    }

    /**
     * Chooses the analog full-scale value from the controller's DevMod. The DDC2 onboard model
     * gets the 12-bit constant and the DDC model a fixed 900. Every other model, and a null
     * DevMod, gets 1023. onPacket_BoardInfo uses the result to build the bands of unsupervised
     * analog inputs.
     */
    public static short ANALOG_MAX(@CheckForNull DevMod controllerDevMod) {
        if (controllerDevMod == DevMod.IO_CONTROLLER_Z9_MDI_DDC2_ONBOARD) {
            return ANALOG_MAX_12BIT;
        } else if (controllerDevMod == DevMod.IO_CONTROLLER_Z9_MDI_DDC) {
            return 900;
        } else {
            return ANALOG_MAX_10BIT;
        }
    }

    /**
     * Half of analogMax, truncated by integer division. For 1023 the threshold is 511, which
     * onPacket_BoardInfo turns into a low band 0..511 and a high band 512..1023.
     */
    public static short DEFAULT_ANALOG_IN_THRESHOLD(short analogMax) {
        return (short) (analogMax / 2);
    }

    /**
     * Note: List only DevMods supported by the Z9 I/O Driver
     */
    public static final DevModRestriction DEV_MOD_RESTRICTION = new DevModRestriction(new DevMod[] {
	    DevMod.IO_CONTROLLER_Z9_CUSTOM,
	    DevMod.IO_CONTROLLER_Z9_DEMO_VEGAS,
	    DevMod.IO_CONTROLLER_Z9_AC1,
	    DevMod.IO_CONTROLLER_Z9_MDI_DDC2_ONBOARD,
        DevMod.IO_CONTROLLER_Z9_ZK_C5_ONBOARD,
        DevMod.IO_CONTROLLER_Z9_ZK_INBIO_ONBOARD,
        DevMod.IO_CONTROLLER_Z9_MDI_ORC,
        DevMod.IO_CONTROLLER_Z9_MDI_AZC,
        DevMod.IO_CONTROLLER_Z9_MDI_DDC});

    /**
     * A null DevMod is rejected before the restriction check. A controller with no model set is
     * therefore never serviced, even though passDevModRestriction is never asked about it.
     */
    public static boolean isZ9IODevMod(@CheckForNull DevMod devMod) {
		if (devMod == null)
		    return false;
		return RestrictionEvaluator.passDevModRestriction(DEV_MOD_RESTRICTION,
			devMod);
    }

    // ---------------------------------------------------------------------------------------------
    // INSTANCE ATTRIBUTES
    // ---------------------------------------------------------------------------------------------

    private ThreadGroup threadGroup;
    /**
     * Kept so healthCheck can hand it, with the executor, to the base-class check of the
     * executor's threads.
     */
    private TrackingThreadFactory executorThreadFactory;
    /**
     * Scheduled executor shared by every controller. ControllerRunnables, database-change
     * processing and the state machines built in onPacket_BoardInfo all use it, so protocol
     * timers, device actions and configuration changes never run on the CommThreads that block on
     * reads.
     */
    private ScheduledExecutorService executor;

    /**
     * If <code>true</code> then run in simulation mode without connecting to
     * controllers.
     */
    private boolean simulation;
    /**
     * Read once in run(). It supplies the auto backup port option, the simulation plan class, the
     * host grant config and the door identity keystore used when presented credentials are
     * processed.
     */
    private Z9IODriverConfig driverConfig;

    /**
     * Fallback for getLanguage when no controller in the parent chain has a language configured.
     * It starts as the default locale's language and run() replaces it with the database value.
     */
    private String defaultSystemLanguage = MultiLocaleMessages.DEFAULT_LOCALE.getLanguage();
    /**
     * Volatile because CommThreads, executor tasks and the thread calling stop() all read it. Once
     * set it is never cleared, so every loop, callback and database-change pass returns early from
     * then on.
     */
    private volatile boolean driverStopping = false;
    /**
     * Handles readers whose comm type is OSDP. onCredReaderDisplayStateChange queues buzzer, LED
     * and text commands to it instead of writing Z9 packets, and onDbChanges_CorrectThread stops
     * and restarts it whenever any CredReader row changes.
     */
    private OSDPCredReaderMgr osdpCredReaderMgr = new OSDPCredReaderMgr();
    /**
     * Observer passed to the reader manager when it is started or restarted. The same instance is
     * reused across restarts.
     */
    private OSDPCredReaderMgrObserver osdpCredReaderMgrObserver = new OSDPCredReaderMgrObserverImpl();
    /**
     * Handles OSDP reader outputs. onOutputCred queues card reports to it for OSDP outputs, and it
     * is restarted whenever any CredReaderOutput row changes.
     */
    private OSDPCredReaderOutputMgr osdpCredReaderOutputMgr = new OSDPCredReaderOutputMgr();
    private OSDPCredReaderOutputMgrObserver osdpCredReaderOutputMgrObserver = new OSDPCredReaderOutputMgrObserverImpl();
    /** ****************************************************************************** */
    /* CONTROLLERSTATE */
    /** ****************************************************************************** */
    enum ProtocolStateFailure {
        /**
         * Reasons a connection is considered broken. Any non-null value in ProtocolState.failure
         * stops ControllerRunnable from doing further work, and makes the CommThread read loop
         * throw an IOException naming the reason, which closes the connection and starts a
         * reconnect.
         */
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
     * Per-controller record built from a Controller row. Its final fields are a snapshot taken at
     * construction, so a relevant configuration change is applied by stopping this instance and
     * building a new one, never by editing it.
     */
    private static final class ControllerState {
        private final Protocol protocol;
        /**
         * Key getControllerState matches against, so callbacks that only have a Controller or a
         * unid can find the live record.
         */
        final int controllerUnid;
        final DevMod devMod;
        final boolean multidrop;
        final String primaryPortName;
        final Integer primaryPortNumber;
        final Integer speed;
        /**
         * Snapshot of the Controller's content at construction. onDbChanges_CorrectThread compares
         * the current row with it to decide whether a controller update matters enough to restart.
         */
        final ObjContent intermediate;
        final String backupPortName;
        final Integer backupPortNumber;
        /**
         * Controller name in brackets. It starts every log line for this controller and forms the
         * CommThread's name.
         */
        final String logPrefix;
        /**
         * Records each object this controller's configuration was built from: the controller, its
         * physical children, sensor ranges, supervisions, and readers or outputs reached through
         * its doors. A change to any tracked object is examined in onDbChanges_CorrectThread and
         * may restart the controller.
         */
        final DbChangeDependencyTracker dbChangeDependencyTracker;

        /** Constructs a <code>ControllerState</code> object. */
        public ControllerState(@NonNull Controller c, @NonNull ObjectModel om,
		@NonNull Z9IODriverConfig driverConfig) {
            super();
            // The address is tested as a serial port name so the multidrop decision gets the
            // serial flag, and it is kept as the primary port. The CommThread later uses the same
            // test to choose between serial and socket connections.
            this.controllerUnid = c.getUnid();
            this.devMod = c.getDevMod();
            this.multidrop = useMultidropForDevMod(c.getDevMod(),
		    SerialConnector.isPortName(c.getAddress()));
            this.primaryPortName = c.getAddress();
            this.primaryPortNumber = c.getPort();
            Integer backupPortNumber = null;
            String backupPortName = null;
            // With auto backup enabled, only the two listed primary device names get a sibling
            // backup device. Every other address, including socket addresses, keeps a null backup,
            // and the CommThread then never toggles ports. The backup port number is always null.
            if (driverConfig.isAutoBackupPort()) {
                if (primaryPortName.equals("/dev/ttyACM0"))
                    backupPortName = "/dev/ttyACM1";
                else if (primaryPortName.equals("/dev/ttyUSB0"))
                    backupPortName = "/dev/ttyUSB1";
            }
            this.backupPortNumber = backupPortNumber;
            this.backupPortName = backupPortName;
            this.logPrefix = "[" + c.getName() + "] ";
            // Each controller gets its own Protocol instance, with every packet class registered.
            // The CommThread uses it to create fresh input and output protocol streams on each
            // connect.
            this.protocol = new Protocol(logPrefix);
            protocol.register(AllProtocolClasses.ALL);
            Dev physParent = c.getPhysicalParent();
            // Speed precedence is, first, the com port on the physical parent whose name matches
            // the controller address, then the controller's own speed, then the model's default
            // speed. The result is null when the DevMod has no ModelInfo, and a serial connection
            // then shows 19200 as its connected speed.
            DevComPort comPort = physParent != null ? physParent
		    .getComPort(c.getAddress()) : null;
            if (comPort != null && comPort.getSpeed() != null) {
                speed = comPort.getSpeed();
            } else if (c.getSpeed() != null) {
                speed = c.getSpeed();
            } else {
                ModelInfo modelInfo = ModelInfo.forDevMod(c.getDevMod());
                if (modelInfo != null)
                    speed = modelInfo.defaultSpeed;
                else {
                    speed = null;
                    logger.warn(logPrefix + "Unknown DevMod: "
			    + c.getDevMod());
                }
            }
            // Both the snapshot and the dependency tracker start from the controller alone.
            // onPacket_BoardInfo adds the children as it walks them, so dependencies are known
            // only after the first BoardInfo.
            intermediate = (ObjContent) om.toIntermediate(c);
            dbChangeDependencyTracker = new DbChangeDependencyTracker(om);
            dbChangeDependencyTracker.add(c);
        }

        /**
         * Set by stopControllerStates before the streams close. It is volatile so the CommThread
         * loops and executor callbacks see it and stop using this record instead of reconnecting.
         */
        volatile boolean stopping = false;
        /**
         * Non-null only between a successful connect and the next shutdownStreams call.
         */
        public volatile Channel channel;
        public volatile Integer connectedSpeed;
        /**
         * Serves as the online flag. checkOnline throws ControllerOfflineException while it is
         * null, and it is set only after channelConnector.connect() succeeds.
         */
        public volatile Date connectedSince;

        /**
         * Raw streams from the channel, wrapped by the handshaking channel. They are kept so
         * shutdownStreams can close them when the connection ends or the controller stops.
         */
        InputStream is;
        OutputStream os;
        /**
         * Wraps the protocol streams built over is and os and forwards Acks and Naks. The driver
         * reads and writes only through the two streams it creates.
         */
        HandshakingProtocolChannel handshakingProtocolChannel;
        ProtocolInputStream<Packet> protocolInputStream;
        /**
         * Volatile because writePacket runs on executor threads and caller threads while the
         * CommThread replaces or clears it across reconnects. writePacket treats null as "Not
         * connected".
         */
        volatile ProtocolOutputStream<Packet> protocolOutputStream;
        /**
         * Thread that owns connecting and reading for this controller. stopControllerStates joins
         * it.
         */
        CommThread commThread;

        /**
         * Flipped after every failed connection attempt when a backup port exists, so attempts
         * alternate between the primary and the backup.
         */
        boolean tryBackupPort;

        /* ProtocolState */
        static class ProtocolState {
            /**
             * ProtocolState holds per-connection state that the CommThread resets before every
             * connection attempt. The ProtocolState object is also the lock that the CommThread,
             * ControllerRunnable, schedule and LcdOutputRunnable synchronize on. connectionId is
             * incremented for each attempt, and a ControllerRunnable carrying an older id exits
             * without doing anything.
             */
            int connectionId;
            
            /**
             * Set by packet handlers, timeout checks or the CommThread's error handling, and
             * cleared only by the reset at the next connection attempt.
             */
            ProtocolStateFailure failure;
            String failureDetail;

            /**
             * Null until the board answers a Hello. While it is null, Hellos keep going out and
             * the BoardInfo deadline is checked. Once set, a second BoardInfo on the same
             * connection is ignored.
             */
            volatile BoardInfo boardInfo;
            /**
             * Zero until the first Hello, which sets it once to send time plus
             * BOARD_INFO_TIMEOUT_INTERVAL. Later Hellos leave it alone.
             */
            long expectBoardInfoBy; // timeout for receiving BoardInfo

            /**
             * Model information associated with the board.
             */
            volatile ModelInfo modelInfo = ModelInfo.NULL;

            /**
             * Zero means no Ping has been sent yet on this connection, which also allows the first
             * Ping.
             */
            long expectNextPongBy; // timeout for receiving Pong
            /**
             * Set to 0 when a Ping is sent and to the arrival time when a Pong comes in. A value
             * above zero means the last Ping was answered, which ControllerRunnable requires
             * before the next Ping.
             */
            long lastPongMillis_SincePing; // set when we receive a Pong
            /**
             * Unlike the field above, a new Ping does not reset it. It is reported in the
             * connection summary as the time of the latest Pong.
             */
            volatile long lastPongMillis; // set when we receive a Pong

            /**
             * Zero until the CommThread connects, so no Hello is sent and no Hello timer is
             * scheduled before a channel exists.
             */
            long nextHello; // scheduled time to send the next Hello
            /**
             * Zero until BoardInfo arrives, which keeps Pings out of the Hello phase.
             */
            long nextPing; // scheduled time to send the next Ping
            /**
             * FIFO filled by the CommThread as packets are read. Each ControllerRunnable pass
             * removes at most one packet from the front.
             */
            final List<Packet> incomingPackets = new ArrayList<Packet>();
            /**
             * Work queued through schedule(), keyed by the runnable, with its due time in epoch
             * milliseconds. A ControllerRunnable pass runs at most one due entry, the earliest.
             * The reset at each connection attempt empties the map, so queued actions never cross
             * a reconnect.
             */
            final Map<Runnable, Long> scheduledRunnables = new HashMap<Runnable, Long>();

            /**
             * Null until the first packet of a connection is accepted, which makes the first
             * packet's expected seqno 0.
             */
            volatile Byte lastProtocolInputSeqno; // last seqno for incoming
                            // packet for correct sequence detection
            volatile byte nextProtocolOutputSeqno; // seqno for outgoing packet

            /**
             * Chunks of files sent by the board, keyed by file id. A chunk at offset 0 starts a
             * new list for its id.
             */
            final Map<Integer, List<FileContents>> fileContents = new HashMap<Integer, List<FileContents>>();

            /**
             * <code>ControllerRunnable</code> that is scheduled for execution
             * next.
             */
            ControllerRunnable nextControllerRunnable;
         }

        /**
         * One instance for the whole life of the ControllerState. Its fields are reset per
         * connection rather than the object being replaced, so code can synchronize on it safely.
         */
        final ProtocolState protocolState = new ProtocolState();

        /**
         * @return a <code>Z9IODriverConnectionSummary</code> for the current
         * <code>ProtocolState</code>.
         */
        public Z9IODriverConnectionSummary toIODriverConnectionSummary() {
            // Built without taking the ProtocolState lock. Each field is read once, so the summary
            // may combine values from slightly different moments.
            return new Z9IODriverConnectionSummary(primaryPortName,
                    channel != null, connectedSince, connectedSpeed,
                    protocolState.boardInfo, protocolState.modelInfo,
                    protocolState.lastPongMillis,
                    protocolState.lastProtocolInputSeqno,
                    protocolState.nextProtocolOutputSeqno);
        }
        /**
         * Display that lcdOutput writes to. Both lcdOutput overloads return immediately while it
         * is null.
         */
        private Display lcdDisplay = null;
        /**
         * Simulator started by the CommThread in simulation mode. shutdownStreams shuts it down
         * and clears it, so each connection attempt starts a fresh simulator.
         */
        private IOSim ioSim;
    }

    /**
     * Live list of serviced controllers. Every access synchronizes on the list, and iteration goes
     * through getControllerStatesCopy so no caller holds the lock while doing I/O or database
     * work.
     */
    @GuardedBy("controllerStates")
    private final List<ControllerState> controllerStates = new ArrayList<ControllerState>();

    /**
     * Replaced in run() by the instance for the daemon globals. It formats event codes,
     * credentials, activity states and values for the LCD.
     */
    private StringFormatter stringFormatter = StringFormatter.INSTANCE;

    /**
     * Byte limit for one DisplayWrite payload. textOutput removes trailing characters until the
     * UTF-8 encoding fits within it.
     */
    static final int MAX_DISPLAY_WRITE_BYTES = 48;

    /** Constructs a <code>Z9IODriver</code> object. */
    public Z9IODriver() {
        super(logger, false);
    }

    @Override
    public void run(Z9DaemonGlobals daemonGlobals, ThreadGroup threadgroup)
            throws Exception {
		// Verify that the current platform supports the Z9 I/O Driver.
		LicenseFacade.verifyDevPlatformForDriver(PLATFORM);

		// Verify that the current platform has been enabled by the module Manager
		DevPlatformMgr.verifyDevPlatformsContains(Z9IODriver.PLATFORM);
		
	
        // The globals, database facade, thread group, config and formatter are all set before any
        // CommThread or OSDP manager starts, since those threads use them as soon as they run.
        this.daemonGlobals = daemonGlobals;
        this.dbFacade = new DbFacade(logger, daemonGlobals);
        this.threadGroup = threadgroup;
        this.driverConfig = daemonGlobals.daemonConfig.getZ9IODriverConfig();
		// The host grant configuration from the driver config is handed to the base class before
		// any controller starts, so access decisions made after connect see it.
		setHostGrantConfig(this.driverConfig.getHostGrantConfig());
        this.stringFormatter = StringFormatter.INSTANCE(daemonGlobals);

        long startMillis = System.currentTimeMillis();
        logger.info(String.format("Starting %s", NAME));

        // Ensure that keystore exists before trying to communicate with host.
        KeystoreConfig keystoreConfig = driverConfig
		.getDoorIdentityKeystoreConfig();
		// Uses EC keys. The same keystore config is later passed to each PresentCredProcessor in
		// onPresentCred_TechnologyAndContent.
		KeystoreUtil.generateKeystoreIfMissing(keystoreConfig,
			KeystoreUtil.KeyAlgorithmType.EC);
        
        // The driver speaks protocol 2.0. onPacket_BoardInfo flags any board reporting another
        // version, and every Hello advertises these same two numbers.
        logger.info(String.format("Protocol version: %d.%d",
                Integer.valueOf(2), Integer.valueOf(0)));
        // In simulation mode the CommThread starts an IOSim and connects to it over a local socket
        // instead of opening the controller's real address.
        simulation = driverConfig.isSimulation();
        logger.info("Simulation mode: " + simulation);
        logger.info("HostGrantConfig: "
		+ Logging
			.hostGrantConfigToString(driverConfig.getHostGrantConfig()));
        executorThreadFactory = new TrackingThreadFactory(threadGroup, "<" + NAME + ">");
        // Created before controllers are loaded, because each CommThread schedules its first
        // ControllerRunnable onto it as soon as its connection succeeds.
        executor = Threads.newScheduledExecutorService(executorThreadFactory, 1); // core pool size 1
        // A non-caching session is used, so the language and controller list come straight from
        // the database.
        Session session = dbFacade.openSessionNoCache();
        try {
			defaultSystemLanguage = dbFacade.getLanguage(session);
			if (NullSafe.equals(defaultSystemLanguage, "en")) {
                if (logger.isDebugEnabled())
                    logger.debug("Default System Language: "
				    + defaultSystemLanguage);
			} else {
                logger.info("Default System Language: " + defaultSystemLanguage);
            }
            // Only controllers of this platform are fetched. servicedByThisDriver then also
            // requires a NODE_DEV physical parent and a supported DevMod.
            DbFacade.beginTransactionIfNotActive(session);
            Criteria criteria = session.createCriteria(Controller.class);
            DbFacade.devPlatformCriteria(criteria, PLATFORM);
            List<Controller> controllers = (List<Controller>) criteria.list();
            for (Controller c : controllers) {
                if (!servicedByThisDriver(c))
                    continue;
                // The ControllerState is built before the enabled check so the skip message can
                // use its log prefix. A disabled controller's state is simply discarded.
                ControllerState controllerState = new ControllerState(c,
			dbFacade.getDbMgr().getObjectModel(), driverConfig);
                if (!c.getEnabled()) {
                    logger.info(controllerState.logPrefix + "Not enabled, skipping");
                    continue;
                }
                // Ensure that all DevState records for this Controller and its
                // children exist and cleared of old state.
                dbFacade.ensureDevStateRecordsExistAndClear_Recursive(session, c);
                synchronized (controllerStates) {
                    controllerStates.add(controllerState);
                }
            }
            // Committed before any CommThread starts, so the cleared DevState records are visible
            // to the threads' first state changes.
            DbFacade.flushAndCommit(session);
        } finally {
            dbFacade.closeSession(session);
        }
        // Threads are started from a copy of the list, after the session is closed, so no database
        // session or list lock is held while they begin connecting.
        for (ControllerState controllerState : getControllerStatesCopy()) {
            controllerState.commThread = new CommThread(threadgroup,
                    controllerState);
            controllerState.commThread.start();
        }

        logger.info("Servicing " + controllerStates.size() + " Controller(s)");
        // The OSDP managers start after the CommThreads and receive observers, through which
        // reader events and output requests come back into this driver.
        osdpCredReaderMgr.run(daemonGlobals, dbFacade, threadGroup,
        		osdpCredReaderMgrObserver);
        osdpCredReaderOutputMgr.run(daemonGlobals, dbFacade, threadGroup,
        		osdpCredReaderOutputMgrObserver);
        
        logger.info(String.format("Started %s in %s", NAME,
		Logging.formatElapsedTime(startMillis)));
    }

    @Override
    public void stop() {
	// Repeated calls to stop() are ignored.
	if (driverStopping)
	    return;

	// Set before stopping the controllers so stopControllerStates takes its full-shutdown path:
	// shut down the executor and clear every actuator and door state machine instead of pruning
	// stale ones.
	driverStopping = true;

	long stopStartMillis = System.currentTimeMillis();
	logger.info(String.format("Stopping %s...", NAME));

	// Works on a copy, because stopControllerStates removes each entry from the live list as it
	// finishes with it.
	List<ControllerState> controllerStatesCopy = getControllerStatesCopy();

	stopControllerStates(controllerStatesCopy);

	// The OSDP managers stop after the controllers, so reader commands queued by the last state
	// changes are not sent to managers that have already stopped.
	osdpCredReaderMgr.stop();
	osdpCredReaderOutputMgr.stop();

	executor.shutdownNow();

	logger.info(String.format("Stopped %s in %s.", NAME,
		Logging.formatElapsedTime(stopStartMillis)));
    }

    /**
     * Only valid after stop(); otherwise it throws IllegalStateException. It waits for the
     * executor to finish up to timeout milliseconds, and a timeout of 0 means
     * SHUTDOWN_COMM_THREAD_TIMEOUT rather than waiting forever. CommThreads were already joined
     * during stop().
     */
    @Override
    public void join(int timeout) throws InterruptedException {
	if (driverStopping == false)
	    throw new IllegalStateException("Not stopping");

		if (executor != null) {
			executor.awaitTermination((timeout == 0) ? SHUTDOWN_COMM_THREAD_TIMEOUT
					: timeout, TimeUnit.MILLISECONDS);
		}
	}

    /**
     * Serves both a full driver stop and per-controller restarts from database changes. The order
     * is: flag and close streams for every controller; shut down the executor only when the driver
     * is stopping; join each CommThread for up to five seconds and remove its ControllerState;
     * drop or prune state machines; then clear the controllers' DevState records.
     */
    void stopControllerStates(List<ControllerState> controllerStatesCopy) {
        try {
            for (ControllerState controllerState : controllerStatesCopy) {
                try {
                    // The stopping flag must be set before the streams close. The CommThread then
                    // treats the resulting read error as a stop, logs it at debug and leaves its
                    // loop instead of reconnecting.
                    controllerState.stopping = true; // notify CommThread that
                                    // his ControllerState should be no more

                    shutdownStreams(controllerState);
                } catch (Exception e) {
                    logger.error(controllerState.logPrefix + e, e);
                }
            }
        } catch (Exception e) {
            // Errors from any single controller are caught inside the loop, so this outer handler
            // only sees failures of the loop itself.
            logger.warn(e,e);
        }

        /*
         * Shut down the executor once the streams are closed, when the driver
         * is stopping.
         */
        if (driverStopping == true) {
			// On a full stop the executor is shut down after the streams close but before the
			// CommThreads are joined. Queued ControllerRunnables and scheduled actions are dropped
			// rather than run against closed streams.
			try {
				if (executor != null) {
                    if (logger.isDebugEnabled())
                        logger.debug("shutting down scheduledExecutorService");
					executor.shutdownNow();
				}
            } catch (Exception e) {
                logger.warn(e, e);
            }
        }

        try {
            for (ControllerState controllerState : controllerStatesCopy) {
                try {
                    // A CommThread still alive after the five-second join is only logged. Its
                    // ControllerState is removed from the list anyway.
                    CommThread commThread = controllerState.commThread;
                    if (commThread != null) {
                        if (commThread.isAlive()) {
                            commThread
				    .join(SHUTDOWN_COMM_THREAD_TIMEOUT);
                        }
                        if (commThread.isAlive()) {
                            logger.warn(controllerState.logPrefix
                                    + "CommThread still alive after timeout of "
                                    + SHUTDOWN_COMM_THREAD_TIMEOUT + "ms");
                        }
                    }
                } catch (InterruptedException e) {
                    logger.warn(controllerState.logPrefix
				+ "stopControllerStates: " + e);
                    throw e;
                } catch (Exception e) {
                    logger.error(controllerState.logPrefix + e, e);
                } finally {
                    // Removal is in finally, so a controller leaves the live list even if joining
                    // it failed. getControllerState then returns null for it, and its state-change
                    // callbacks return without output.
                    synchronized (controllerStates) {
                        controllerStates.remove(controllerState);
                    }
                }
            }
        } catch (InterruptedException e) {
            // An interrupt ends the joining loop early, and the thread's interrupt status is
            // restored for the caller.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            logger.error(e, e);
        }

        /*
         * if we are in driver Stopping, clear actuator and door state machines.
         * else only remove stale state machines.
         */
        if (driverStopping == true) {
            // On a full stop, every actuator and door state machine is dropped, since nothing will
            // drive them again.
            actuatorStateMachineMap.clear();
            doorStateMachineMap.clear();
        } else {
            // On a restart, the actuator map is pruned with the same rule onPacket_BoardInfo uses
            // when building it. Actuators that were deleted, or that are now driven by a door,
            // elevator, intrusion beep or siren, or external intrusion machine, lose their
            // standalone machine. The rebuilt controller puts the remaining ones back on its next
            // BoardInfo.
            Session s = dbFacade.openSessionNoCache();
            try {
                for (ActuatorStateMachine actuatorStateMachine : actuatorStateMachineMap
                    .values()) {
                    boolean remove = false;
                    // is non-existent?
                    Actuator a = (Actuator) s.get(Actuator.class,
                        actuatorStateMachine.getActuator().getUnid());
                    // The actuator is looked up in a fresh session, so the decision reflects the
                    // committed database rather than the objects held by the state machine.
                    if (a == null) {
                        remove = true;
                    } 
                    // not ACTUATOR_POLICY_LINK and has a logical parent Door or
                    // Elevator?
                    else if (a.getDevUse() != DevUse.ACTUATOR_POLICY_LINK
                        && a.getLogicalParent() != null
                        && (a.getLogicalParent().getDevType() == DevType.DOOR || a
                            .getLogicalParent().getDevType() == DevType.ELEVATOR)) {
                        remove = true;
                    } 
                    // an ACTUATOR_INTRUSION_BEEP or ACTUATOR_INTRUSION_SIREN
                    // actuator?
                    else if (a.getDevUse() == DevUse.ACTUATOR_INTRUSION_BEEP
                        || a.getDevUse() == DevUse.ACTUATOR_INTRUSION_SIREN) {
                        remove = true;
                    }
                    // an external intrusion actuator?
                    else if (ExternalIntrusionStateMachine
                        .isExternalIntrusionDevUse(a.getDevUse())) {
                        remove = true;
                    }
                    if (remove) {
                        logger.info("Removing ActuatorStateMachine for "
                            + new ActuatorRef(actuatorStateMachine
                                .getActuator()));
                        actuatorStateMachineMap.remove(actuatorStateMachine
                            .getActuator().getUnid());
                    }
                }
            } finally {
                dbFacade.closeSession(s);
            }
		}

		// Runs on both paths, after the threads have stopped. It clears the DevState records of
		// every controller in the list in one call.
		try {
			// Clear DevState records for the affected Controllers.
			if (dbFacade != null) {
				Set<Integer> unids = new HashSet<Integer>();
				for (ControllerState controllerState : controllerStatesCopy) {
					unids.add(controllerState.controllerUnid);
				}
				dbFacade.clearDevStateRecords(unids);
			}
		} catch (Exception e) {
			logger.warn(e,e);
		}
    }

    /**
     * All conditions must hold: the platform is PLATFORM, a physical parent exists and is a
     * NODE_DEV, and the DevMod is non-null and in DEV_MOD_RESTRICTION. The enabled flag is not
     * checked here; run() and onDbChanges_CorrectThread check it separately.
     */
    boolean servicedByThisDriver(@NonNull Controller c) {
        if (c.getDevPlatform() != PLATFORM) { return false; }

        // must be on some NodeDev
        Dev physicalParent=c.getPhysicalParent();

        if (physicalParent == null) { return false; }

        if (physicalParent.getDevType() != DevType.NODE_DEV) { return false; }

        if (c.getDevMod() == null) { return false; }

        if (!isZ9IODevMod(c.getDevMod())) { return false; }

        return true;
    }

    /**
     * Tells the base class that this driver executes policy assertions. For actuators the work is
     * done in executeDevAspectStatePolicyAssertion_Actuator.
     */
    @Override
    public boolean supportPolicyAssertions() {
        return true;
    }

    /**
     * Walks up physical parents until it reaches an IO_CONTROLLER, which decides through
     * servicedByThisDriver. A device that reaches a NODE_DEV, VMS or CAMERA first, or runs out of
     * parents, is not managed. Example: a sensor under a controller takes one recursive step and
     * returns the controller's answer.
     */
    @Override
    public boolean managedByThisDriver(@NonNull Dev dev,@NonNull SessionHolder sessionHolder) {
        switch (dev.getDevType())
        {
            case NODE_DEV:
            case VMS:
            case CAMERA:
            {
                return false;
            }

            case IO_CONTROLLER:
            {
                // Cast through the object model so a lazily loaded proxy can be treated as a
                // Controller.
                Controller c =
                    ObjectModel.proxySafeCast(dev,Controller.class);

                return servicedByThisDriver(c);
            }

            default:
            {
                Dev physicalParent = dev.getPhysicalParent();
                if (physicalParent == null) { return false; }

                return managedByThisDriver(physicalParent,sessionHolder);
            }
        }
    }

    /**
     * Closes, in order, the handshaking channel, the input stream, the output stream, the channel
     * and the simulator. Each close has its own try, so one failure does not prevent the rest.
     */
    private void shutdownStreams(@NonNull ControllerState controllerState) {
        if (logger.isDebugEnabled()) { logger.debug(controllerState.logPrefix+"Closing down streams"); }

        try {
            if (controllerState.handshakingProtocolChannel != null) {
                try {
                    if (logger.isDebugEnabled()) {
                        logger.debug(controllerState.logPrefix + "Closing handshakingProtocolChannel");
                    }

                    controllerState.handshakingProtocolChannel.close();
                } catch (Exception e) {
                    logger.warn(controllerState.logPrefix + e, e);
                }
            }

            if (controllerState.is != null) {
                try {
                    if (logger.isDebugEnabled()) {
                        logger.debug(controllerState.logPrefix + "Closing input stream");
                    }

                    controllerState.is.close();
                } catch (Exception e) {
                    logger.warn(controllerState.logPrefix + e, e);
                }
            }

            if (controllerState.os != null) {
                try {
                    if (logger.isDebugEnabled()) {
                        logger.debug(controllerState.logPrefix + "Closing output stream");
                    }

                    controllerState.os.close();
                } catch (Exception e) {
                    logger.warn(controllerState.logPrefix + e, e);
                }
            }

            if (controllerState.channel != null) {
                try {
                    if (logger.isDebugEnabled()) {
                        logger.debug(controllerState.logPrefix + "Closing serial port");
                    }

                    controllerState.channel.close();
                } catch (Exception e) {
                    logger.warn(controllerState.logPrefix + e, e);
                }
            }

            if (controllerState.ioSim != null) {
                try {
                    if (logger.isDebugEnabled()) {
                        logger.debug(controllerState.logPrefix + "Closing IOSim");
                    }

                    controllerState.ioSim.shutdown(false);
                } catch (Exception e) {
                    logger.warn(controllerState.logPrefix + e, e);
                }
            }
        }
        finally {
            // The finally clears the stream, channel and simulator references along with
            // connectedSince and connectedSpeed, even if a close threw. From then on checkOnline
            // reports the controller offline and writePacket fails with "Not connected".
            controllerState.is = null;
            controllerState.os = null;
            controllerState.protocolInputStream = null;
            controllerState.protocolOutputStream = null;
            controllerState.channel = null;
            controllerState.connectedSince=null;
            controllerState.connectedSpeed=null;
            controllerState.ioSim = null;
        }
    }

    /**
     * Snapshot taken under the list lock. Callers iterate it without the lock, so controllers
     * added or removed meanwhile are not reflected in it.
     */
    private List<ControllerState> getControllerStatesCopy() {
        synchronized (controllerStates) {
            return new ArrayList<>(controllerStates);
        }
    }

    /**
     * One summary per controller, in list order, each built without holding the list lock.
     */
    public List<Z9IODriverConnectionSummary> getIODriverConnectionSummaries() {
        List<ControllerState> controllerStatesCopy = getControllerStatesCopy();
        List<Z9IODriverConnectionSummary> result = new ArrayList<>(controllerStatesCopy.size());
        for (int i = 0; i < controllerStatesCopy.size(); i++) {
            result.add(controllerStatesCopy.get(i).toIODriverConnectionSummary());
        }
        return result;
    }

    /**
     * Delegates to the base class by controller unid. It is called on every ControllerRunnable
     * pass, so door access transactions time out even when no packets arrive.
     */
    private void checkDoorAccessTransactionTimeouts(@NonNull ControllerState controllerState,
                                                    @NonNull DateTime now)
        throws Exception
    {
        checkDoorAccessTransactionTimeouts(controllerState.controllerUnid,now,controllerState.logPrefix);
    }

    /**
     * Runs on the executor while the ControllerRunnable holds the ProtocolState lock, and
     * dispatches by content type. Ack, Pong and Nak were already acted on by the CommThread and
     * are only traced here. The session is opened only when a handler asks for one; an active
     * transaction is committed afterwards, and the session is closed even if a handler throws.
     */
    private void onPacket(ControllerState controllerState,Packet packet,DateTime now)
        throws Exception
    {
        if (logger.isTraceEnabled()) {
            logger.trace(controllerState.logPrefix +
                PacketStringUtil.packetToString(packet,logger.isTraceEnabled()));
        }

        SessionHolder sessionHolder=new SessionHolder(dbFacade,true);
        try {
            if (packet.content instanceof Ack) {
                if (logger.isTraceEnabled()) {
                    logger.trace(controllerState.logPrefix +
                        PacketStringUtil.packetToString(packet,logger.isTraceEnabled()));
                }
            }
            else if (packet.content instanceof Pong) {
                if (logger.isTraceEnabled()) {
                    logger.trace(controllerState.logPrefix +
                        PacketStringUtil.packetToString(packet,logger.isTraceEnabled()));
                }
            }
            else if (packet.content instanceof Nak) {
                if (logger.isTraceEnabled()) {
                    logger.trace(controllerState.logPrefix +
                        PacketStringUtil.packetToString(packet,logger.isTraceEnabled()));
                }
            }
            else if (packet.content instanceof BoardInfo) {
                onPacket_BoardInfo(controllerState,packet,sessionHolder,now);
            }
            else if (packet.content instanceof RawRead) {
                onPacket_RawRead(controllerState,packet,sessionHolder,now);
            }
            else if (packet.content instanceof RawKey) {
                onPacket_RawKey(controllerState,packet,sessionHolder,now);
            }
            else if (packet.content instanceof RawKeys) {
                onPacket_RawKeys(controllerState,packet,sessionHolder,now);
            }
            else if (packet.content instanceof DigitalRead) {
                onPacket_DigitalRead(controllerState,packet,sessionHolder,now);
            }
            else if (packet.content instanceof AnalogRead) {
                onPacket_AnalogRead(controllerState,packet,sessionHolder,now);
            }
            else if (packet.content instanceof TemperatureRead) {
                onPacket_TemperatureRead(controllerState,packet,sessionHolder,now);
            }
            else if (packet.content instanceof FileContents) {
                onPacket_FileContents(controllerState,packet,sessionHolder,now);
            }
            else if (packet.content instanceof BioVerified) {
                onPacket_BioVerified(controllerState,packet,sessionHolder,now);
            }
            else if (packet.content instanceof BioRead) {
                onPacket_BioRead(controllerState,packet,sessionHolder,now);
            }
            else if (packet.content instanceof UserIdRead) {
                onPacket_UserIdRead(controllerState,packet,sessionHolder,now);
            }
            else if (packet.content instanceof ReaderStatus) {
                onPacket_ReaderStatus(controllerState,packet,sessionHolder,now);
            }
            else {
                // Unhandled packet type
                if (logger.isDebugEnabled()) {
                    logger.debug(controllerState.logPrefix +
                        PacketStringUtil.packetToString(packet,logger.isTraceEnabled()));
                }
            }

            // Handlers share one session and transaction per packet. Committing here makes all of
            // a packet's state changes and events durable together.
            Session session=sessionHolder.getSession();
            if (session != null) {
                if (DbFacade.transactionActive(session)) { DbFacade.flushAndCommit(session); }
            }
        }
        finally {
            sessionHolder.closeSession();
        }
    }


	/**
	 * Runs once per connection, when the board identifies itself. It records version and model,
	 * queries board status, and sends per-input config packets plus one Config built from the
	 * enabled physical children. It then marks the controller and its areas and doors online, and
	 * builds and starts the state machines. A version mismatch only sets the failure flag, so the
	 * rest still runs before ControllerRunnable drops the connection.
	 */
	private void onPacket_BoardInfo(ControllerState controllerState, Packet packet, SessionHolder sessionHolder, DateTime now) throws Exception
	{
		if (logger.isDebugEnabled()) logger.debug(controllerState.logPrefix + "Read: " + PacketStringUtil.packetToString(packet));
		BoardInfo boardInfo = (BoardInfo)packet.content;
		// A repeated BoardInfo on the same connection would rebuild Config and the state machines,
		// so it is ignored. A reconnect clears boardInfo first, so the next connection gets a full
		// setup.
		if (controllerState.protocolState.boardInfo != null) {
			logger.info(controllerState.logPrefix + "controllerState.protocolState.boardInfo already known, ignoring BoardInfo packet");
			return;
		}
		// Starting the ping timer here moves the connection from the Hello phase to the Ping/Pong
		// keep-alive phase.
		controllerState.protocolState.nextPing = now.getMillis() + INITIAL_PING_INTERVAL;
		StringBuilder b = new StringBuilder();
		b.append(String.format("protocolVersion=%d.%d", boardInfo.protocolVersionMajor, boardInfo.protocolVersionMinor));
		b.append(" model=" + boardInfo.model);
		b.append(" firmwareVersion=" + boardInfo.firmwareVersionMajor + "." + boardInfo.firmwareVersionMinor);
		logger.info(controllerState.logPrefix + b.toString());
		// Any version other than exactly 2.0 sets PROTOCOL_VERSION_MISMATCH with the packet text
		// as detail. The connection is then torn down after this handler returns.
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
		// Stored before the model check, which also stops further Hellos and the BoardInfo
		// deadline check.
		controllerState.protocolState.boardInfo = boardInfo;
		// An unknown model number falls back to ModelInfo.NULL. A known model whose DevMod differs
		// from the database is only warned about, and the board's own ModelInfo is kept.
		ModelInfo matchingModelInfo = ModelInfo.forModelNum(boardInfo.model);
		if (matchingModelInfo == null) {
			logger.warn(controllerState.logPrefix + String.format("Unknown model: %d", boardInfo.model));
			controllerState.protocolState.modelInfo = ModelInfo.NULL;
		} else {
			logger.info(controllerState.logPrefix + String.format("Model: %d (%s)", matchingModelInfo.modelNumber, matchingModelInfo.name));
			controllerState.protocolState.modelInfo = matchingModelInfo;
			if (controllerState.devMod != matchingModelInfo.devMod) {
				logger.warn(controllerState.logPrefix + String.format("Reported model %s does not match %s %s in db", matchingModelInfo.devMod, DevMod.class.getSimpleName(), controllerState.devMod));
			}
		}
		writePacket(controllerState, new Packet(new BoardStatusQuery()));
		Session session = sessionHolder.getOrOpenSession();
		// Loaded in this packet's session. The controller's physical children drive both the
		// Config walk and the device collection that follows.
		Controller controller = (Controller)session.load(Controller.class, controllerState.controllerUnid);
		// Config starts with the system LED on and both temperature chips off. Each child below
		// may set its own bit or flag.
		Config config = new Config();
		config.enableSystemLED = 1;
		config.enableDallasTemperature = 0;
		config.enableSHTXTemperature = 0;
		// Every child is tracked for database changes before the enabled check, so enabling a
		// disabled device later restarts the controller.
		for (Dev d : controller.getPhysicalChildren()) {
			controllerState.dbChangeDependencyTracker.add(d);
			if (!d.getEnabled()) {
				logger.info(controllerState.logPrefix + String.format("Skipping Config for disabled %s", new DevRef(d)));
				continue;
			}
			if (logger.isDebugEnabled()) logger.debug(controllerState.logPrefix + String.format("Building Config for: %s", new DevRef(d)));
			try {
				if (d.getDevType() == DevType.ACTUATOR) {
					// Actuator addresses are parsed as output indexes. -1 leaves the output off;
					// 0..31 sets bit 1 << index in enableDigitalOut, so address 3 sets 0x8;
					// anything else is logged and left out. A non-numeric address skips the
					// actuator.
					int index = -1;
					try {
						index = Integer.parseInt(d.getAddress());
					} catch (NumberFormatException e) {
						logger.warn(controllerState.logPrefix + e, e);
						continue;
					}
					if (index == -1) {
						// index -1 is left disabled
					} else if (index >= 0 && index < 32) {
						config.enableDigitalOut |= 1 << index;
					} else {
						logger.warn(controllerState.logPrefix + String.format("Unable to enable in Config, index out of range: %d: %s", index, new DevRef(d)));
					}
				} else if (d.getDevType() == DevType.SENSOR) {
					// Every AnalogSensorRange of the sensor is tracked, so changing any of its
					// limits can restart the controller through onDbChanges_CorrectThread.
					SensorConfig sensorConfig = ObjectModel.proxySafeCast(d, Sensor.class).getSensorConfig();
					for (AnalogSensorRange r : sensorConfig.getAnalogSensorRanges().values()) {
						controllerState.dbChangeDependencyTracker.add(r);
					}
					// Analog inputs use indexes 0..15 and set bit 1 << index in enableAnalogIn.
					// Each also gets its own AnalogInConfig packet carrying invert, debounce,
					// report-all flag and the four band limits.
					if (d.getDevMod() == DevMod.SENSOR_ANALOG) {
						int index;
						try {
							index = Integer.parseInt(d.getAddress());
						} catch (NumberFormatException e) {
							logger.warn(controllerState.logPrefix + e, e);
							continue;
						}
						if (index >= 0 && index < 16) {
							config.enableAnalogIn |= 1 << index;

						} else {
							logger.warn(controllerState.logPrefix + String.format("Unable to enable in Config, index out of range: %d: %s", index, new DevRef(d)));
						}
						AnalogInConfig analogInConfig = new AnalogInConfig();
						analogInConfig.inputIndex = (byte)index;
						analogInConfig.enabled = true;
						analogInConfig.invert = sensorConfig.isInvert();
						analogInConfig.debounce = (sensorConfig.getDebounce() != null) ? sensorConfig.getDebounce().shortValue() : (short)DEFAULT_ANALOG_IN_DEBOUNCE;
						// With supervision, the four band limits come from the
						// ExplicitSupervision, passed through its invert-aware getters. A
						// supervision that is not EXPLICIT, or not on this platform, skips this
						// input's AnalogInConfig entirely, though its Config bit stays set.
						Supervision supervision = sensorConfig.getSupervision();
						if (supervision != null) {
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
							analogInConfig.loStart = explicitSupervision.getLoStart_ApplyInvert(sensorConfig.isInvert());
							analogInConfig.loStop = explicitSupervision.getLoStop_ApplyInvert(sensorConfig.isInvert());
							analogInConfig.hiStart = explicitSupervision.getHiStart_ApplyInvert(sensorConfig.isInvert());
							analogInConfig.hiStop = explicitSupervision.getHiStop_ApplyInvert(sensorConfig.isInvert());
						} else {
							// Without supervision, the range splits at the threshold: low band
							// 0..threshold, high band threshold+1..max. Example with max 1023 and
							// no configured threshold: threshold 511, low 0..511, high 512..1023.
							// A threshold at or above max makes hiStart equal max.
							short analogMax = ANALOG_MAX(controller.getDevMod());
							short threshold = (sensorConfig.getThreshold() != null) ? sensorConfig.getThreshold().shortValue() : DEFAULT_ANALOG_IN_THRESHOLD(analogMax);
							analogInConfig.loStart = 0;
							analogInConfig.loStop = threshold;
							analogInConfig.hiStart = (short)((threshold >= analogMax) ? analogMax : threshold + 1);
							analogInConfig.hiStop = analogMax;
						}
						analogInConfig.builtInNum = 0;
						// reportAllData follows the sensor's recordData flag, and null counts as
						// false.
						analogInConfig.reportAllData = NullSafe.equals(sensorConfig.getRecordData(), true);
						analogInConfig.builtInInvertedNum = 0;
						writePacket(controllerState, new Packet(analogInConfig));
					} else if (d.getDevMod() == DevMod.SENSOR_SHTX_TEMPERATURE) {
						// The SHTX temperature chip is accepted only at address "1". Any other
						// address is logged and leaves the chip disabled.
						if (d.getAddress().equals("1")) {
							config.enableSHTXTemperature = 1;
						} else {
							logger.warn(controllerState.logPrefix + String.format("Expected SHTX sensor address be %s, ignoring: %s", "1", d.getAddress()));
						}
					} else if (d.getDevMod() == DevMod.SENSOR_DIGITAL) {
						// Digital inputs follow the same index rules as actuators: -1 leaves the
						// input off, 0..31 sets bit 1 << index in enableDigitalIn. Pull-up
						// defaults to on when the config leaves it null.
						int index = -1;
						try {
							index = Integer.parseInt(d.getAddress());
						} catch (NumberFormatException e) {
							logger.warn(controllerState.logPrefix + e, e);
							continue;
						}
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
						digitalInConfig.debounce = (sensorConfig.getDebounce() != null) ? sensorConfig.getDebounce().shortValue() : (short)DEFAULT_DIGITAL_IN_DEBOUNCE;
						digitalInConfig.reportAllData = NullSafe.equals(sensorConfig.getRecordData(), true);
						digitalInConfig.enablePullup = (sensorConfig.getEnablePullup() == null) ? true : sensorConfig.getEnablePullup();
						writePacket(controllerState, new Packet(digitalInConfig)); // DigitalInConfig lives among the out packet classes
					} else {
						logger.warn(controllerState.logPrefix + String.format("Unknown %s %s %s, ignoring", DevType.SENSOR, DevMod.class.getSimpleName(), d.getDevMod()));
					}
				} else if (d.getDevType() == DevType.CRED_READER) {
					// Only readers with no DevMod or the ZK DevMod are configured, and only at
					// indexes 0..7. DATA01 readers set bit 1 << index in enableData01. The
					// half-duplex OSDP and ZK RS485 types need no Config bit and are only logged;
					// other comm types are warned about.
					if (d.getDevMod() == null || d.getDevMod() == DevMod.CRED_READER_ZK) {
						int index;
						try {
							index = Integer.parseInt(d.getAddress());
						} catch (NumberFormatException e) {
							logger.warn(controllerState.logPrefix + "Expected numeric address: " + d.getAddress());
							continue;
						}
						CredReader credReader = (CredReader)ObjectModel.proxySafeCast(d, CredReader.class);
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
					// A display or keypad child only switches its feature on. Neither needs an
					// index.
					config.enableLCD = 1;
				} else if (d.getDevType() == DevType.KEYPAD) {
					config.enableKeypad = 1;
				}
			} catch (Exception e) {
				// A failure building one child's configuration is logged with the device name and
				// address. The loop continues, so one bad device does not block the Config for the
				// others.
				logger.error(controllerState.logPrefix + String.format("Unable to create configuration for %s %s", d.getName(), d.getAddress()), e);
			}
		}
		// The combined Config goes out after every per-input config packet has been written.
		writePacket(controllerState, new Packet(config));
		// The controller is marked online with a CONTROLLER_ONLINE event only once it has
		// identified itself. The CommThread marks it offline again whenever the connection ends.
		dbFacade.changeDevAspectState(controllerState.logPrefix, session, controller, new DevAspectStateDelta[] {new CommStateDelta(CommState.ONLINE, new EvtBuilder(EvtCode.CONTROLLER_ONLINE))});
		// TreeSets ordered by unid keep each device once, even when it is reached two ways, such
		// as a door found both as a child and as a logical parent. State machines are also built
		// and started in unid order.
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
			// Standalone sensors (no logical parent) have their effective masking, bypass and
			// arming states reported now. Sensors under a door or area are left to that parent's
			// handling.
			if (devType == DevType.SENSOR && d.getLogicalParent() == null) {
				Sensor sensor = (Sensor)ObjectModel.proxySafeCast(d, Sensor.class);
				reportEffectiveMaskingAndBypassAndArmingStates(session, sensor, controllerState.logPrefix);
			} else if (devType == DevType.ACTUATOR) {
				Actuator actuator = (Actuator)ObjectModel.proxySafeCast(d, Actuator.class);
				actuators.add(actuator);
			} else if (devType == DevType.ELEVATOR) {
				// Elevators need a license. An unlicensed elevator gets no state machine, and its
				// actuators still get standalone machines through the rule below.
				if (!LicenseFacade.check(Quantifiable.ELEVATOR)) {
					logger.warn("Elevator not licensed, skipping: " + new DevRef(d));
				} else {
					Elevator elevator = (Elevator)ObjectModel.proxySafeCast(d, Elevator.class);
					elevators.add(elevator);
				}
			} else if (devType == DevType.CONTROLLED_AREA) {
				logger.info(controllerState.logPrefix + "ControlledArea, devMod=" + d.getDevMod() + " devUse=" + d.getDevUse());
				// External-intrusion areas are marked online immediately. Areas with no DevUse or
				// intrusion-only use become intrusion areas; any other area gets no state machine
				// here.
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
			// A child whose logical parent is a door pulls that door in even when the door itself
			// is not a physical child of this controller.
			if (d.getLogicalParent() != null && d.getLogicalParent().getDevType() == DevType.DOOR) {
				doors.add((Door)ObjectModel.proxySafeCast(d.getLogicalParent(), Door.class));
			}
		}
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
		// Every actuator not excluded by this rule gets an ActuatorStateMachine bound to this
		// controller, replacing any existing entry for the same unid.
		for (Actuator actuator : actuators) {
			// Actuators driven by a door, elevator or intrusion state machine get no state machine of their own
			if (!((actuator.getDevUse() != DevUse.ACTUATOR_POLICY_LINK &&
					actuator.getLogicalParent() != null &&
					(actuator.getLogicalParent().getDevType() == DevType.DOOR ||
					actuator.getLogicalParent().getDevType() == DevType.ELEVATOR)) ||
					actuator.getDevUse() == DevUse.ACTUATOR_INTRUSION_BEEP ||
					actuator.getDevUse() == DevUse.ACTUATOR_INTRUSION_SIREN ||
					ExternalIntrusionStateMachine.isExternalIntrusionDevUse(actuator.getDevUse()))) {
				actuatorStateMachineMap.put(actuator.getUnid(), new ActuatorStateMachine(executor, new ActuatorStateMachineObserverImpl(controller), actuator, false));
			}
		}
		// Built after the actuator machines: reader displays first, then doors, elevators,
		// intrusion areas and external-intrusion areas, all sharing the executor.
		buildCredReaderDisplayStateMachineMap(credReaders, controller, executor);
		buildDoorStateMachineMap(doors, controller, executor);
		buildElevatorStateMachineMap(elevators, controller, executor);
		buildIntrusionStateMachineMap(intrusionControlledAreas, controller, executor);
		buildExternalIntrusionStateMachineMap(externalIntrusionControlledAreas, controller, executor);
		for (Actuator actuator : actuators) {
			ActuatorStateMachine m = actuatorStateMachineMap.get(actuator.getUnid());
			if (m == null) continue; // actuator was given no state machine above
			// Each actuator starts from its current effective activity state and repeating-pulse
			// pattern. start returns the state to output, or null when nothing needs writing.
			ActuatorState actuatorState = m.start(getEffectiveDevStateMgr().effectiveActivityStateAndRepeatingPulsePattern(actuator));
			if (actuatorState != null) {
				onActuatorStateChange(controller, session, m, actuatorState, "start");
			}
		}
		// Every elevator in the set has a machine at this point, because the set only holds
		// licensed elevators passed to buildElevatorStateMachineMap.
		for (Elevator elevator : elevators) {
			ElevatorStateMachine m = elevatorStateMachineMap.get(elevator.getUnid());
			ElevatorState elevatorState = m.start();
			if (elevatorState != null) {
				onElevatorStateChange(controller, session, m, elevatorState, "start");
			}
		}
		// set door dev aspect states from each door's state record
		for (Door door : doors) {
			setInitialDevAspectStatesFromDoorStateRecord(controllerState.logPrefix, session, door);
		}
		// Exit doors are skipped because their mode is fed into their entry door's machine as the
		// second argument. Each entry door starts with its own effective mode and its exit door's,
		// or null when it has no exit door.
		for (Door door : doors) {
			if (door.getDevUse() == DevUse.DOOR_EXIT) continue;
			DoorStateMachine m = doorStateMachineMap.get(door.getUnid());
			Door exitDoor = ObjectModel.proxySafeCast(DbFacade.findLogicalChildWithDevUse(controllerState.logPrefix, door, DevType.DOOR, DevUse.DOOR_EXIT), Door.class);
			DoorState doorState = m.start(getEffectiveDevStateMgr().effectiveDoorMode(door), (exitDoor == null) ? null : getEffectiveDevStateMgr().effectiveDoorMode(exitDoor));
			if (doorState != null) {
				onDoorStateChange(controller, session, m, doorState, "start");
			}
		}
		// Intrusion and external-intrusion areas start last, after the doors and actuators their
		// machines may drive.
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

	/**
	 * true if modifiers!=null && modifiers.usedCard=Y, where all other modifiers are null or N.
	 **/
	public static boolean onlyCardWasUsed(@CheckForNull EvtModifiers modifiers) {
		if (modifiers == null)
			return false;
		// Example: usedCard true with usedPin true gives false; usedCard true with every other
		// modifier null or false gives true.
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

	/**
	 * Language of the controller, or of the nearest IO_CONTROLLER physical parent that has one,
	 * falling back to the default system language.
	 */
	@NonNull
	final String getLanguage(Controller controller) {
		String language = null;
		if (controller != null) {
			// Loop: take this controller's configured language; if it is still null and the
			// physical parent is also an IO_CONTROLLER, move up to that parent and repeat. The
			// loop stops at the first non-null language or at the first parent that is not a
			// controller.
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
		// With no language anywhere in the chain, the default system language loaded in run() is
		// returned, so the result is never null.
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
		// Callbacks may arrive after stop() or after this controller was removed or is being
		// stopped. In those cases they return without output and without updating the previous
		// observed state.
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
		// Every output below is driven by a difference between this previous state and the new
		// one. The copy stored at the end becomes the base for the next comparison.
		final DoorState prevDoorState = doorStateMachine.getPrevObservedState();
		logDoorStateChange(controller, session, doorStateMachine, state, logReason, controllerState.logPrefix);
		// strike:
		if (!NullSafe.equals(prevDoorState.strikeState, state.strikeState)) {
			// Only a changed, non-null strike state writes the strike output. The strike's address
			// is the output index. The DigitalWriteRunnable also records the strike's activity
			// state and its event, unless the strike filters activity events.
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
				// For an elevator door, the strike change is also forwarded to the parent
				// elevator's machine, together with the transaction sequence. A resulting elevator
				// state is output through onElevatorStateChange.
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
			// The strike follower is written under the same rules as the strike but has no
			// elevator forwarding.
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
				// The side element may carry its own language, for example a credential holder's.
				// Otherwise the controller chain's language is used.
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
		// The base class applies the door state after physical outputs and displays, and before
		// events are mirrored to reader outputs and the LCD.
		applyDoorStateChange(controller, session, doorStateMachine, state, logReason, controllerState.logPrefix);
		// A credential is replayed on the side's CredReaderOutput when access is granted. It is
		// also replayed when access is denied at a card-only door mode, only a card was used, and
		// the raw read bits are available.
		for (DoorStateMachineEvt evt : state.doorStateMachineEvts) {
			CredReaderOutput credReaderOutput = doorStateMachine.getCredReaderOutput(evt.doorStateSide);
			if ((credReaderOutput != null) && (evt.t != null)) {
				boolean doOutput = false;
				if (evt.evtCode == EvtCode.DOOR_ACCESS_GRANTED) {
					doOutput = true;
				} else if (evt.evtCode == EvtCode.DOOR_ACCESS_DENIED) {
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
					try {
						BitBuffer bitBuffer;
						if (evt.t.getCredRawBits() != null) {
							// Raw credential bits are passed through directly:
							bitBuffer = evt.t.getCredRawBits();
						} else {
							// Otherwise rebuild the raw bits from the components of EvtCredRef:
							if (evtCredRef == null) throw new Exception("Missing EvtCredRef");
							// Rebuilding bits needs a credential number, a template, a card-pin
							// template, and a BASIC layout with a BINARY format. Any gap throws,
							// and the catch below only logs it, so the door flow continues without
							// output.
							if (evtCredRef.getCredNum() == null) throw new Exception("Missing CredNum");
							if (evtCredRef.getCredTemplateRef() == null) throw new Exception("Missing CredTemplateRef");
							CredTemplate credTemplate = (CredTemplate)session.load(CredTemplate.class, evtCredRef.getCredTemplateRef().getUnid());
							if (credTemplate.getCardPinTemplate() == null) throw new Exception("Missing CardPinTemplate");
							DataLayout dataLayout;
							// The reader output's own data layout takes precedence over the one
							// from the credential template.
							if ((credReaderOutput.getCredReaderOutputConfig() != null) && (credReaderOutput.getCredReaderOutputConfig().getDataLayout() != null)) {
								dataLayout = credReaderOutput.getCredReaderOutputConfig().getDataLayout();
							} else {
								dataLayout = credTemplate.getCardPinTemplate().getDataLayout();
								if (dataLayout == null) throw new Exception("Missing DataLayout");
							}
							if (dataLayout == null) throw new Exception("Missing DataLayout");
							if (dataLayout.getLayoutType() != DataLayoutType.BASIC) throw new Exception("Unsupported DataLayoutType: " + dataLayout.getLayoutType());
							BasicDataLayout basicDataLayout = ObjectModel.proxySafeCast(dataLayout, BasicDataLayout.class);
							DataFormat dataFormat = basicDataLayout.getDataFormat();
							if (dataFormat == null) throw new Exception("Missing DataFormat");
							if (dataFormat.getDataFormatType() != DataFormatType.BINARY) throw new Exception("Unsupported DataFormatType: " + dataFormat.getDataFormatType());
							BinaryFormat binaryFormat = ObjectModel.proxySafeCast(dataFormat, BinaryFormat.class);
							BigInteger credNum = evtCredRef.getCredNum();
							Integer facilityCode = null;
							// Facility code precedence: the data layout's fixed code, then the
							// event credential's, then the template's. The issue code is included
							// only when the credential has one.
							facilityCode = DbFacade.getFacilityCode(dataLayout);
							if (facilityCode == null)
								facilityCode = evtCredRef.getFacilityCode();
							if (facilityCode == null)
								facilityCode = credTemplate.getCardPinTemplate().getFacilityCode();
							BigInteger issueCode = evtCredRef.getIssueCode();
							// The buffer is sized to the format's maximum bits, and the formatter
							// encodes the decoded elements into it.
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
						// The output's address is parsed as the reader index the board writes to.
						rawWrite.readerIndex = (byte)Integer.parseInt(credReaderOutput.getAddress());
						rawWrite.bytes = bitBuffer.getBytes();
						// trimBitsInLastByte counts unused bits at the end of the last byte. A
						// 26-bit credential in 4 bytes gives 32 - 26 = 6.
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
		// For each door event, a grant with a holder or credential string shows the event text and
		// that string. A denial shows the denial sub-code. Anything else shows the door name and
		// event text. lcdOutput does nothing when no display is attached.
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
		// Stored only after every output, so a throw part-way through leaves the old base in
		// place, and the same differences are seen again on the next change.
		doorStateMachine.setPrevObservedState(new DoorState(state));
		if (logger.isDebugEnabled())
			logger.debug(controllerState.logPrefix + doorStateMachine.getLogPrefix(DoorStateSide.ENTRY) + "onDoorStateChange: " + logReason + ": done");
	}



	@Override
	@SuppressFBWarnings("RCN_REDUNDANT_NULLCHECK_OF_NONNULL_VALUE")
	public void onCredReaderDisplayStateChange(Controller controller, Session session, CredReaderDisplayStateMachine m,
			CredReaderDisplayState state, @NonNull String logReason)
			throws Exception {
		// Same guards as onDoorStateChange. A stopping driver, an unknown controller or a stopping
		// controller produces no output.
		if (this.driverStopping)
			return;

		final ControllerState controllerState = this.getControllerState(controller);
		if (controllerState == null) {
			Z9IODriver.logger.error("onCredReaderDisplayStateChange: No ControllerState");
			return;
		}
		if (controllerState.stopping)
			return;


		final DateTime now = new DateTime();

		// capture so can compare to prev
		CredReaderDisplayState prevState = m.getPrevObservedState();
		// A machine that has never produced output compares against an empty state, so the first
		// call outputs every non-null element.
		if (prevState == null)
			prevState = new CredReaderDisplayState();

		if (Z9IODriver.logger.isDebugEnabled())
			Z9IODriver.logger.debug(controllerState.logPrefix + m.getLogPrefix() + "onCredReaderDisplayStateChange: " + state);

		this.logCredReaderDisplayStateChange(controller, session, m, state, logReason, controllerState.logPrefix);


		// handle beeper (virtual) - delegate to actuator handling
		if (m.getBeeper() != null && m.getBeeperActuatorStateMachine() != null) {
			if (Z9IODriver.logger.isDebugEnabled())
				Z9IODriver.logger.debug(controllerState.logPrefix + m.getLogPrefix() + "onCredReaderDisplayStateChange: invoking onActuatorStateChange for beeper/state machine");
			// The beeper is an actuator with its own state machine. Its state therefore goes
			// through onActuatorStateChange and its pulse and repeat logic rather than a direct
			// write.
			this.onActuatorStateChange(controller, session, m.getBeeperActuatorStateMachine(), state.beeperState, logReason);
		}
		else {
			if (Z9IODriver.logger.isTraceEnabled())
				Z9IODriver.logger.trace(controllerState.logPrefix + m.getLogPrefix() + "onCredReaderDisplayStateChange: no beeper/state machine");
		}


		// handle LEDs (physical) - write directly
		if (! NullSafe.equals(prevState.ledState.active, state.ledState.active) && state.ledState.active != null) {
			// LEDs are written only when the active flag changed to a non-null value. With a
			// display pattern, an LED lights when the pattern's colour for the current phase is
			// its own colour. Without a pattern, green follows active and red the opposite. A
			// consumable pulse becomes a timed write; while a pulse is still playing, steady
			// writes are held back.
			if (m.getRedLed() != null) {
				Actuator actuator = m.getRedLed();
				boolean active;
				if (state.credReaderDisplayPattern != null) {
					// perform color binding
					final CredReaderLedDisplayPattern ledPattern = (state.credReaderDisplayPattern.getLedPatterns().get(0) == null ? new CredReaderLedDisplayPattern() : state.credReaderDisplayPattern.getLedPatterns().get(0));
					// Colour binding example: pattern active colour RED with state active gives
					// red on and green off; the same pattern in the inactive phase uses the
					// inactive colour instead.
					if (state.ledState.active)
						active = ledPattern.getActiveLedColor() == CredReaderLedColor.RED;
					else
						active = ledPattern.getInactiveLedColor() == CredReaderLedColor.RED;
				}
				else
					active = !state.ledState.active;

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

			if (m.getGreenLed() != null) {
				Actuator actuator = m.getGreenLed();
				boolean active;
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


		// OSDP and LCD text use the default locale, not the language chosen by getLanguage.
		final Locale locale = MultiLocaleMessages.DEFAULT_LOCALE;

		final CredReader credReader = m.getCredReader();
		// A reader with no config has a null comm type and takes the Z9 branch below.
		final CredReaderCommType commType = (credReader == null || credReader.getCredReaderConfig() == null ? null : credReader.getCredReaderConfig().getCommType());

		if (Z9IODriver.logger.isTraceEnabled()) {
			Z9IODriver.logger.trace(controllerState.logPrefix + m.getLogPrefix() + "onCredReaderDisplayStateChange: credReader=" + (credReader == null ? "" : new CredReaderRef(credReader)));
			Z9IODriver.logger.trace(controllerState.logPrefix + m.getLogPrefix() + "onCredReaderDisplayStateChange: commType=" + commType);
		}


		// if OSDP reader, send OSDP commands
		if ((credReader != null && commType == CredReaderCommType.OSDP) || commType == CredReaderCommType.OSDP_HALF_DUPLEX) {
			// Readers on OSDP or half-duplex OSDP get OSDP commands queued through the reader
			// manager instead of Z9 packets. Any exception in this branch is logged and does not
			// stop the state from being recorded.
			try {
				if (state.credReaderDisplayPattern != null) {
					byte readerNumber = 0;
					byte toneCode;
					byte onTime, offTime;
					byte count;
					// A pending single pulse becomes one buzzer beat with tone 2 and on-time in
					// 100 ms units, capped at 255. 1500 ms gives 15; 30000 ms gives 300, capped to
					// 255. It is queued once and not registered as the online packet.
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
						// Otherwise the buzzer is reprogrammed only when the pattern's beeper
						// activity changed. A repeating pulse maps sub-pulse width and pulse
						// spacing to on and off time in 100 ms units, each capped at 255, and the
						// pulse limit to the count.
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
							count = (byte)beeperPattern.getPulseLimit().intValue();
						}
						else {
							// ACTIVE maps to tone 2 and anything else to tone 0, both with a fixed
							// on-time of 10 and count 0.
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
						// The steady buzzer command is both registered with the reader manager as
						// the reader's online packet under its command code name and queued for
						// sending now.
						this.osdpCredReaderMgr.setOnlineOutgoingPacket(credReader, p, p.commandCode.toString());
						try {
							this.osdpCredReaderMgr.queueOutgoingPacket(credReader, p);
						}
						catch (Exception e) {
							Z9IODriver.logger.warn(controllerState.logPrefix + m.getLogPrefix() + e, e);
						}
					}

					CredReaderLedDisplayPattern ledPattern = (state.credReaderDisplayPattern.getLedPatterns().get(0) == null ? new CredReaderLedDisplayPattern() : state.credReaderDisplayPattern.getLedPatterns().get(0));
					// The LED is reprogrammed when the first pattern's LED activity changed. The
					// colour for the current phase is translated by Domain2OSDP; a colour with no
					// OSDP equivalent sends nothing.
					if (! NullSafe.equals((prevState.credReaderDisplayPattern == null || prevState.credReaderDisplayPattern.getLedPatterns().get(0) == null ? null : prevState.credReaderDisplayPattern.getLedPatterns().get(0).getLedActivityState()), ledPattern.getLedActivityState())
							&& ledPattern.getLedActivityState() != null) {
						LedColor ledColor = Domain2OSDP.toLedColor(ledPattern.getLedActivityState() == ActivityState.ACTIVE
								? ledPattern.getActiveLedColor() : ledPattern.getInactiveLedColor());
						if (ledColor != null) {
							ReaderLedControlCommand.Element element = new ReaderLedControlCommand.Element();
							element.readerNumber = 0;
							element.ledNumber = 0;
							// Any temporary LED operation is cancelled. The same colour for on and
							// off, with 1/1 timing, gives a steady permanent colour.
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
							// With a text duration the text is temporary, for whole seconds and at
							// least 1: 2500 ms gives 2, 500 ms gives 1. Otherwise it is permanent.
							// Only temporary text is registered as the online packet.
							if (state.credReaderDisplayPattern.getTextDuration() != null) {
								textCommand = TextCommand.TEMPORARY_TEXT_NO_WRAP;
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
			// Readers of any other comm type, including null, get LCD text and the ReaderState
			// packet. The controller must already have identified itself, or this branch throws
			// NullPointerException for the missing BoardInfo.
			if (controllerState == null) throw new NullPointerException("controllerState");
			final ControllerState.ProtocolState protocolState = controllerState.protocolState;
			if (protocolState == null) throw new NullPointerException("protocolState");
			final BoardInfo boardInfo = protocolState.boardInfo;
			if (boardInfo == null) throw new NullPointerException("boardInfo");
			final ModelInfo modelInfo = protocolState.modelInfo;
			if (modelInfo == null) throw new NullPointerException("modelInfo");


			// Text is sent only when the board reports an LCD and the state carries a display
			// pattern. Each line is padded or truncated and the lines are joined into one string
			// for textOutput.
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


			// Sent only for models whose ModelInfo enables ReaderState. It carries enum ordinals
			// (or -1 for null), the display sequence number, the credential ID number as one byte
			// per char when it is 1..32 chars long, and credential and holder unids with presence
			// flags.
			if (modelInfo.enableReaderState) {
				final ReaderState readerState = new ReaderState();

				if (state.doorModeType != null)
					readerState.doorModeType = (byte)state.doorModeType.ordinal();
				else
					readerState.doorModeType = -1;

				if (state.stateType != null)
					readerState.stateType = (byte)state.stateType.ordinal();
				else
					readerState.stateType = -1;
				readerState.stateTypeSeqNo = (int)state.stateTypeSeqNo;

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

    @Override
    public void onElevatorStateChange(final Controller controller, final Session session, final ElevatorStateMachine m, final ElevatorState state,
            final @NonNull String logReason) throws Exception {
        // Same guards as the door callback. No output while stopping or for an unknown or stopping
        // controller.
        if (driverStopping) return;

        final ControllerState controllerState = getControllerState(controller);
        if (controllerState == null) {
            logger.error("onElevatorStateChange: No ControllerState");
            return;
        }
        if (controllerState.stopping) return;

        final DateTime now = new DateTime();

        final ElevatorState prevElevatorState = m.getPrevObservedState();

        logElevatorStateChange(controller, session, m, state, logReason, controllerState.logPrefix);

        // Keys from both the new and the previous map are walked, so a button present in either is
        // checked. Only a changed, non-null state is written, in unid order.
        final Set<Integer> unids = new TreeSet<Integer>();
        unids.addAll(state.effectiveActivityStatesByButton.keySet());
        unids.addAll(prevElevatorState.effectiveActivityStatesByButton.keySet());
        for (final Integer unid : unids) {
            if (unid == null) continue;
            final ActivityState prevActivityState = prevElevatorState.effectiveActivityStatesByButton.get(unid);
            final ActivityState activityState = state.effectiveActivityStatesByButton.get(unid);
            // A button whose state became null, or that disappeared, is not written. Its output
            // keeps its last level.
            if (!NullSafe.equals(prevActivityState, activityState) && activityState != null) {
                final Actuator actuator = m.getActuator(unid);
                if (actuator == null) continue;
                final DigitalWrite digitalWrite = new DigitalWrite(
                        (byte)Integer.parseInt(actuator.getAddress()),
                        toDigitalWriteValue(activityState, actuator.getActuatorConfig()));
                new DigitalWriteRunnable(controllerState, digitalWrite).run(session, now);
            }
        }

        // Elevator controls follow the same rule as buttons, using the per-control maps.
        final Set<Integer> unids2 = new TreeSet<Integer>();
        unids2.addAll(state.effectiveActivityStatesByControl.keySet());
        unids2.addAll(prevElevatorState.effectiveActivityStatesByControl.keySet());
        for (final Integer unid : unids2) {
            if (unid == null) continue;
            final ActivityState prevActivityState = prevElevatorState.effectiveActivityStatesByControl.get(unid);
            final ActivityState activityState = state.effectiveActivityStatesByControl.get(unid);
            if (!NullSafe.equals(prevActivityState, activityState) && activityState != null) {
                final Actuator actuator = m.getActuator(unid);
                if (actuator == null) continue;
                final DigitalWrite digitalWrite = new DigitalWrite(
                        (byte)Integer.parseInt(actuator.getAddress()),
                        toDigitalWriteValue(activityState, actuator.getActuatorConfig()));
                new DigitalWriteRunnable(controllerState, digitalWrite).run(session, now);
            }
        }

        {
            // Consumable pulses per control are written as timed active writes whenever the state
            // carries them, without comparing against the previous state. Entries with a null
            // duration are skipped.
            if (!state.consumablePulseMillisByControl.isEmpty()) {
                final Set<Integer> unids3 = new TreeSet<Integer>();
                for (final Map.Entry<Integer,Integer> e : state.consumablePulseMillisByControl.entrySet()) {
                    if (e.getValue() != null) 
                        unids3.add(e.getKey());
                }
                for (final Integer unid3 : unids3) {
                    final int consumablePulseMillis = state.consumablePulseMillisByControl.get(unid3);
                    if (logger.isDebugEnabled()) {
                        logger.debug(controllerState.logPrefix + m.getLogPrefix() 
                                + String.format(" pulse: %s ms",
                                consumablePulseMillis));
                    }
                    final Actuator actuator = m.getActuator(unid3);
                    if (actuator == null) continue;
                    final DigitalWrite digitalWrite = new DigitalWrite(
                            (byte)Integer.parseInt(actuator.getAddress()),
                            toDigitalWriteValue(true, actuator.getActuatorConfig()),
                            (short)consumablePulseMillis);
                    new DigitalWriteRunnable(controllerState, digitalWrite).run(session, now);
                }
            }
        }

        // The base class applies the elevator state after the outputs have been written.
        applyElevatorStateChange(controller, session, m, state, logReason, controllerState.logPrefix);

        final EvtDevRef evtDevRef = m.getEvtDevRef();
        // Each elevator event is shown on the LCD with the elevator's name from its event device
        // reference.
        for (final ElevatorStateMachineEvt e : state.elevatorStateMachineEvts) {
            lcdOutput(controllerState, evtDevRef.getName(), stringFormatter.evtCodeToStr(e.evtCode, EvtCodeStringFormat.NO_DEVICE));
        }

        // keep a copy of the state, not a reference to it
        m.setPrevObservedState(new ElevatorState(state));
        if (logger.isDebugEnabled()) {
            logger.debug(controllerState.logPrefix + m.getLogPrefix() + "onElevatorStateChange: " + logReason + ": done");
        }
    }
    
    @Override
    public void onActuatorStateChange(final Controller controller, final Session session, final ActuatorStateMachine m, final ActuatorState state,
            final @NonNull String logReason) throws Exception {
        if (driverStopping) return;

        final ControllerState controllerState = getControllerState(controller);
        if (controllerState == null) {
            logger.error("onActuatorStateChange: No ControllerState");
            return;
        }
        if (controllerState.stopping) return;

        final DateTime now = new DateTime();

        // Compared below against the new state to decide whether anything must be written and
        // whether an event is saved.
        final ActuatorState prevActuatorState = m.getPrevObservedState();
        // A state older than the one already applied is logged and passed to the base class, but
        // it writes nothing and does not replace the previous observed state.
        final boolean olderThanApplied = ActuatorState.isOlderThan(state, prevActuatorState);

        if (logger.isDebugEnabled()) {
            logger.debug(controllerState.logPrefix + m.getLogPrefix() + "onActuatorStateChange: " + state);
        }

        logActuatorStateChange(controller, session, m, state, logReason, controllerState.logPrefix);

        if (olderThanApplied) {
            // a newer state has already been applied; nothing to output
            if (logger.isDebugEnabled()) {
                logger.debug(
                        controllerState.logPrefix + m.getLogPrefix() + "onActuatorStateChange: no output: state older than the one already applied: " + logReason + " prev: " + prevActuatorState);
            }
        }
        
        else if (state.effectiveActivityState == ActivityState.REPEATING_PULSE) {
            // Each beat of a repeating pulse arrives as its own state with a consumable duration
            // and becomes a timed active write. Every beat updates the actuator's state, but only
            // the first beat carries an event code.
            if (state.consumablePulseMillis != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug(controllerState.logPrefix + m.getLogPrefix() 
                            + String.format(" pulse: pulseNum=%s subPulseNum=%s %s ms", 
                            state.pulseNum, state.subPulseNum, state.consumablePulseMillis));
                }
                final DigitalWrite digitalWrite = new DigitalWrite(
                        (byte)Integer.parseInt(m.getActuator().getAddress()),
                        toDigitalWriteValue(true, m.getActuator().getActuatorConfig()),
                        (short)state.consumablePulseMillis.intValue());
                new DigitalWriteRunnable( controllerState, digitalWrite,
                // only log the first cycle of a REPEATING_PULSE:
                        state.effectiveActivityState,
                        (NullSafe.equals(state.pulseNum, 0) && NullSafe.equals(state.subPulseNum, 0)) 
                            ? DbFacade.filterOutActivityStateEvt(
                                m.getActuator(), 
                                DbFacade.activityStateToActuatorEvtCode(
                                        state.effectiveActivityState))
                            : null,
                        m.getActuator()
                        )
                    .run(session, now);
            }
        }
        
        else if (state.consumablePulseMillis != null) {
            // A one-shot pulse is written as a timed active write through the output-only
            // runnable, so no activity state or event is recorded for it here.
            if (logger.isDebugEnabled()) {
                logger.debug(controllerState.logPrefix + m.getLogPrefix() 
                        + String.format(" pulse: %s ms",
                        state.consumablePulseMillis));
            }
            final DigitalWrite digitalWrite = new DigitalWrite(
                    (byte)Integer.parseInt(m.getActuator().getAddress()),
                    toDigitalWriteValue(true, m.getActuator().getActuatorConfig()),
                    (short)state.consumablePulseMillis.intValue());
            new DigitalWriteRunnable(controllerState, digitalWrite).run(session, now);
        }
        
        // ignore events while a single pulse is playing
        else if (state.consumablePulseInProgress()) {
            // consumablePulseInProgress means a pulse already written is still running, so steady
            // writes wait until it is over.
            if (logger.isDebugEnabled()) {
                logger.debug(controllerState.logPrefix + m.getLogPrefix() 
                        + "no output: single pulse inactive");
            }
        }
        
        else if (prevActuatorState.effectiveActivityState != ActivityState.REPEATING_PULSE && 
                !(prevActuatorState.consumablePulseMillis != null && state.consumablePulseMillis == null) &&
                (NullSafe.equals(prevActuatorState.activeRaw, state.activeRaw) && NullSafe.equals(prevActuatorState.active, state.active) || state.activeRaw == null || state.active == null)) {
            // No output when the previous state was not a repeating pulse, no pulse just ended,
            // and neither active flag changed, or when either new flag is null.
            if (logger.isDebugEnabled()) {
                logger.debug(controllerState.logPrefix + m.getLogPrefix() 
                        + "no output: no relevant change to effectiveActivityState or active");
            }
        }

        else {
            // Otherwise the steady level is written. The debug lines show the fields that led to
            // this branch.
            if (logger.isDebugEnabled()) {
                logger.debug(controllerState.logPrefix + m.getLogPrefix() + " prev.effectiveActivityState=" + prevActuatorState.effectiveActivityState);
                logger.debug(controllerState.logPrefix + m.getLogPrefix() + "state.effectiveActivityState=" + state.effectiveActivityState);
                logger.debug(controllerState.logPrefix + m.getLogPrefix() + " prev.consumablePulseMillis=" + prevActuatorState.consumablePulseMillis);
                logger.debug(controllerState.logPrefix + m.getLogPrefix() + "state.consumablePulseMillis=" + state.consumablePulseMillis);
                logger.debug(controllerState.logPrefix + m.getLogPrefix() + " prev.activeRaw=" + prevActuatorState.activeRaw);
                logger.debug(controllerState.logPrefix + m.getLogPrefix() + "state.activeRaw=" + state.activeRaw);
                logger.debug(controllerState.logPrefix + m.getLogPrefix() + " prev.active=" + prevActuatorState.active);
                logger.debug(controllerState.logPrefix + m.getLogPrefix() + "state.active=" + state.active);
            }
            // The written level is activeRaw exactly; the logical active flag does not affect it.
            final DigitalWrite digitalWrite =
                new DigitalWrite(
                        (byte)Integer.parseInt(m.getActuator().getAddress()),
                        toDigitalWriteValue(state.active, state.activeRaw));
            // The event is saved when leaving a repeating pulse, when a pulse just ended, or when
            // the logical active flag changed. A change of the raw level alone updates the output
            // and state without an event.
            final boolean saveEvt = 
                    prevActuatorState.effectiveActivityState == ActivityState.REPEATING_PULSE ||
                    ((prevActuatorState.consumablePulseMillis != null && state.consumablePulseMillis == null)) ||
                    !NullSafe.equals(prevActuatorState.active, state.active);
            new DigitalWriteRunnable(
                    controllerState, 
                    digitalWrite,
                    state.effectiveActivityState,
                    saveEvt 
                      ? DbFacade.filterOutActivityStateEvt(
                              m.getActuator(), 
                              DbFacade.activityStateToActuatorEvtCode(
                                      state.effectiveActivityState)) 
                      : null,
                    m.getActuator())
                .run(session, now);
        }
        
        // The base class applies the state even when no output was written above, including for
        // older states.
        applyActuatorStateChange(controller, session, m, state, logReason, controllerState.logPrefix);
        
        // Reloaded in the caller's session so the LCD shows the actuator's current name for each
        // state machine event.
        final Actuator actuator = (Actuator)session.load(Actuator.class, m.getActuator().getUnid());
        for (final ActuatorStateMachineEvt e : state.actuatorStateMachineEvts) {
            lcdOutput(controllerState, actuator.getName(), stringFormatter.evtCodeToStr(e.evtCode, EvtCodeStringFormat.NO_DEVICE));
        }
        
        // keep a copy of the state, not a reference to it
        if (!olderThanApplied)
            m.setPrevObservedState(new ActuatorState(state));
        if (logger.isDebugEnabled()) {
            logger.debug(controllerState.logPrefix + m.getLogPrefix() + "onActuatorStateChange: " + logReason + ": done");
        }
    }

    @Override
    public void onIntrusionStateChange(
            final Controller controller,
            final Session session,
            final IntrusionStateMachine intrusionStateMachine,
            final IntrusionState state,
            final @NonNull String logReason
    ) throws Exception {
        // Same guards as the other callbacks, with the controller's own log prefix on the error.
        if (driverStopping) return;
        final ControllerState controllerState = getControllerState(controller);
        if (controllerState == null) {
            logger.error(Logging.logPrefix(controller) + "onIntrusionStateChange: No ControllerState for " + Logging.toRefString(controller));
            return;
        }
        if (controllerState.stopping) return;
        final IntrusionState prevIntrusionState = intrusionStateMachine.prevObservedState;
        // Logged first, then applied by the base class, then the area's actuators are driven.
        logIntrusionStateChange(controller, session, intrusionStateMachine, state, logReason, controllerState.logPrefix);
        applyIntrusionStateChange(controller, session, intrusionStateMachine, state, logReason, controllerState.logPrefix);
        // Each actuator machine owned by the area gets its state from the area state's map, by
        // unid. Beeps and sirens therefore use the normal pulse and steady-output rules of
        // onActuatorStateChange.
        for (final ActuatorStateMachine actuatorStateMachine : intrusionStateMachine.actuatorStateMachines.values()) {
            onActuatorStateChange(controller, session, actuatorStateMachine, state.actuatorStatesByActuator.get(actuatorStateMachine.getActuator().getUnid()), logReason);
        }
        // Reloaded in the caller's session so LCD lines use the area's current name.
        final ControlledArea controlledArea = (ControlledArea)session.load(ControlledArea.class, intrusionStateMachine.controlledArea.getUnid());
        for (final IntrusionStateMachineEvt e : state.intrusionStateMachineEvts) {
            lcdOutput(controllerState, controlledArea.getName(), stringFormatter.evtCodeToStr(e.evtCode, EvtCodeStringFormat.NO_DEVICE));
        }
        // A copy becomes the next comparison base, after all outputs.
        intrusionStateMachine.prevObservedState = new IntrusionState(state);
        if (logger.isDebugEnabled()) logger.debug(controllerState.logPrefix + intrusionStateMachine.logPrefix + "onIntrusionStateChange: " + logReason + ": done");
    }
    
    @Override
    public void onExternalIntrusionStateChange(
            final Controller controller, final Session session,
            final ExternalIntrusionStateMachine externalIntrusionStateMachine,
            final ExternalIntrusionState state, final @NonNull String logReason
    ) throws Exception {
        if (driverStopping) return;
        final ControllerState controllerState = getControllerState(controller);
        if (controllerState == null) {
            logger.error("onExternalIntrusionStateChange: No ControllerState");
            return;
        }
        if (controllerState.stopping) return;
        // Read before logging and applying. The external-intrusion flow otherwise mirrors
        // onIntrusionStateChange, driving the area's actuators through onActuatorStateChange.
        final ExternalIntrusionState prevExternalIntrusionState = externalIntrusionStateMachine.getPrevObservedState();
        logExternalIntrusionStateChange(controller, session, externalIntrusionStateMachine, state, logReason, controllerState.logPrefix);
        applyExternalIntrusionStateChange(controller, session, externalIntrusionStateMachine, state, logReason, controllerState.logPrefix);
        for (final ActuatorStateMachine actuatorStateMachine : externalIntrusionStateMachine.getActuatorStateMachines().values()) {
            onActuatorStateChange(controller, session, actuatorStateMachine, state.actuatorStatesByActuator.get(actuatorStateMachine.getActuator().getUnid()), logReason);
        }
        final ControlledArea controlledArea = (ControlledArea)session.load(ControlledArea.class, externalIntrusionStateMachine.getControlledArea().getUnid());
        for (final ExternalIntrusionStateMachineEvt e : state.externalIntrusionStateMachineEvts) {
            lcdOutput(controllerState, controlledArea.getName(), stringFormatter.evtCodeToStr(e.evtCode, EvtCodeStringFormat.NO_DEVICE));
        }
        // keep a copy of the state, not a reference to it
        externalIntrusionStateMachine.setPrevObservedState(new ExternalIntrusionState(state));
        if (logger.isDebugEnabled()) logger.debug(controllerState.logPrefix + externalIntrusionStateMachine.getLogPrefix() + "onExternalIntrusionStateChange: " + logReason + ": done");
    }

    //
    // Packet processing
    //
    
    private void onPacket_Ack(final ControllerState controllerState, final Packet packet, final DateTime now) throws Exception {
        // Called by the CommThread under the ProtocolState lock as soon as the packet is read.
        // Acks are only traced.
        if (logger.isTraceEnabled()) logger.trace(controllerState.logPrefix + "Read: " + PacketStringUtil.packetToString(packet));
    }

    private void onPacket_Nak(final ControllerState controllerState, final Packet packet, final DateTime now) throws Exception {
        // Any Nak fails the connection. The flag makes ControllerRunnable stop and the CommThread
        // read loop throw, closing the connection and reconnecting.
        logger.warn(controllerState.logPrefix + "Read: " + PacketStringUtil.packetToString(packet));
        controllerState.protocolState.failure = ProtocolStateFailure.NAK;
        controllerState.protocolState.failureDetail = PacketStringUtil.packetToString(packet);
    }

    private void onPacket_Pong(final ControllerState controllerState, final Packet packet, final DateTime now) throws Exception {
        if (logger.isTraceEnabled()) logger.trace(controllerState.logPrefix + "Read: " + PacketStringUtil.packetToString(packet) + "; setting controllerState.protocolState.lastPongMillis_SincePing to " + now.getMillis());
        // Stamped on the CommThread as soon as the packet is read, not when ControllerRunnable
        // reaches it in the queue, so a backlog of queued packets cannot cause a false Pong
        // timeout. A value above zero also lets the next Ping go out.
        controllerState.protocolState.lastPongMillis_SincePing = controllerState.protocolState.lastPongMillis = now.getMillis();
    }

    private void onPacket_FileContents(final ControllerState controllerState, final Packet packet, final SessionHolder sessionHolder, final DateTime now) throws Exception {
        if (logger.isDebugEnabled()) logger.debug(controllerState.logPrefix + "Read: " + PacketStringUtil.packetToString(packet));
        final FileContents fileContents = (FileContents)packet.content;
        final List<FileContents> list;
        // A chunk at offset 0 starts a new list for its file id, discarding any earlier partial
        // list with the same id. A later chunk with no list started is dropped with a warning.
        if (fileContents.offset == 0) {
            list = new ArrayList<FileContents>();
            controllerState.protocolState.fileContents.put((int)fileContents.fileId, list);
        } else {
            list = controllerState.protocolState.fileContents.get((int)fileContents.fileId);
            if (list == null) {
                logger.warn(controllerState.logPrefix + "No accumulated file contents for file ID " + (int)fileContents.fileId);
                return;
            }
        }
        list.add(fileContents);
        // Example: chunks at offset 0 (10 bytes) and offset 10 (5 bytes, eof) join into 15 bytes.
        // A second chunk at offset 12 would log a gap but still be appended. The bytes are decoded
        // with the platform default charset and only logged at debug.
        if (fileContents.eof) {
            final StringBuilder b = new StringBuilder();
            int expectOffset = 0;
            for (final FileContents fc : list) {
                if (fc.offset != expectOffset) logger.warn(controllerState.logPrefix + "Gap in file " + fc);
                b.append(new String(fc.bytes, 0, fc.numBytes));
                expectOffset+=fc.numBytes;
            }
            if (logger.isDebugEnabled()) logger.debug(controllerState.logPrefix + String.format("File contents for file ID %d\n", (int)fileContents.fileId) + b);
        }
    }

	// packet-handlers onPacket_*

	private void onPacket_RawRead(ControllerState controllerState, Packet packet, SessionHolder sessionHolder, DateTime now) throws Exception {

		// The reader is found by using the packet's reader index as its address. Reads from
		// missing, disabled or OSDP readers are dropped, since OSDP readers report through the
		// OSDP manager. The remaining bits go to the shared onRawRead.
		RawRead rawRead = (RawRead) packet.content;
		if (logger.isTraceEnabled()) {
			logger.trace(controllerState.logPrefix + String.format("onPacket_RawRead (seqno=%d) Packet: %s",
					packet.seqno, PacketStringUtil.packetToString(packet)));
		}

		Session session = sessionHolder.getOrOpenSession();

		Controller controller = session.load(Controller.class, controllerState.controllerUnid);
		CredReader credReader = ObjectModel.proxySafeCast(DbFacade.findPhysicalChild(controller,
				DevType.CRED_READER, Integer.toString(rawRead.readerIndex), controllerState.logPrefix + "onPacket_RawRead: "),
				CredReader.class);
		if (credReader == null) {
			logger.warn(controllerState.logPrefix + "No such CredReader: Ignoring: " + PacketStringUtil.packetToString(packet));
			return;
		}
		// A disabled reader's read is dropped with an info log, not a warning, so it produces no
		// access decision.
		if (!credReader.getEnabled()) {
			logger.info(controllerState.logPrefix + String.format(
					"onPacket_RawRead (seqno=%d) %s: ignoring due to enabled=%s",
					packet.seqno, new CredReaderRef(credReader), credReader.getEnabled()));
			return;
		}
		CredReaderCommType commType = (credReader.getCredReaderConfig() == null) ? null : credReader.getCredReaderConfig().getCommType();
		if (commType == CredReaderCommType.OSDP_HALF_DUPLEX || commType == CredReaderCommType.OSDP) {
			logger.info(controllerState.logPrefix + String.format(
					"onPacket_RawRead (seqno=%d) %s: ignoring due to commType=%s",
					packet.seqno, new CredReaderRef(credReader), commType));
			return;
		}

		// The bit count limits the buffer to the bits actually read, so padding in the last byte
		// is not decoded.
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

		// User ID chars become an ID number only when the count is positive, and the credential
		// unid is used only when flagged present. Either may be null when passed to onBioVerified.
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

		// Technology and format arrive as enum ordinals. An out-of-range value throws
		// ArrayIndexOutOfBoundsException, which ControllerRunnable logs.
		BioTechnology bioTechnology = BioTechnology.values()[bioRead.bioTechnology];
		BioFormat bioFormat = BioFormat.values()[bioRead.bioFormat];

		// Only numBytes bytes of the packet's buffer are copied, so the template passed on has its
		// exact length.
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

		// The ID number is decoded from exactly numUserIdChars bytes with the platform default
		// charset.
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
		// When both a keypad and a reader share the index, the keypad wins.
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

		String logPrefix = controllerState.logPrefix + keypadOrCredReader.getName() + ": ";
		// The keypad or reader must belong to a door, and the door must be enabled, before any key
		// is passed to onKey.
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
		// If a reader exists at that index, it must have a KeyMap even when the keypad was chosen.
		// Without one the key is dropped.
		if (credReader != null) {
			KeyMap keyMap = (credReader.getCredReaderConfig() == null) ? null : credReader.getCredReaderConfig().getKeyMap();
			if (keyMap == null) {
				logger.warn(logPrefix + String.format("no %s defined for %s, ignoring: %s",
						KeyMap.class.getSimpleName(), new CredReaderRef(credReader), PacketStringUtil.packetToString(packet)));
				return;
			}
		}

		// The key byte becomes a char for onKey, which builds up keypad input on the door.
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
		Keypad keypad = ObjectModel.proxySafeCast(
				DbFacade.findPhysicalChild(controller, DevType.KEYPAD, null,
						Integer.toString(rawKeys.keypadIndex), controllerState.logPrefix + "onPacket_RawKey: "), Keypad.class);
		CredReader credReader = ObjectModel.proxySafeCast(
				DbFacade.findPhysicalChild(controller, DevType.CRED_READER, null,
						Integer.toString(rawKeys.keypadIndex), controllerState.logPrefix + "onPacket_RawKey: "), CredReader.class);
		// Lookup and checks are the same as for a single RawKey.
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

		// Keys are fed to onKey one by one, in order, for the same door and session.
		for (int i = 0; i < rawKeys.numKeys; i++) {
			char key = (char) rawKeys.keys[i];
			if (logger.isDebugEnabled()) {
				logger.debug(logPrefix + "key: " + key);
			}
			onKey(controller, key, door, session, now, controllerState.logPrefix);
		}

		// Add '#' to the end if not present.
		if ((rawKeys.numKeys > 0) && (rawKeys.keys[rawKeys.numKeys - 1] != '#')) {
			// Example: keys 1,2,3,4 cause five onKey calls, the last with '#'; keys 1,2,# cause
			// three. An empty batch sends nothing.
			onKey(controller, (char) '#', door, session, now, controllerState.logPrefix);
		}
	}

	@Override
	protected boolean processDoorAccessTransactionSequence(Controller controller, Session session,
			Door door, DateTime now, DoorAccessTransactionSequence s, String logPrefix) throws Exception {

		// The base class processes the sequence first. This override only adds LCD feedback and
		// may change the returned completion flag.
		boolean result = super.processDoorAccessTransactionSequence(controller, session, door, now, s, logPrefix);

		if (result) {
			DoorAccessTransaction t = s.getDoorAccessTransaction();
			if (t.getState() == null) {
				return result;
			}
			boolean accessGranted;
			// Grant and deny continue to the display step. Timeout and cancel return complete with
			// no display. Any other state returns incomplete, overriding a true result from the
			// base class.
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

			// Only command-only or keypad-command transactions show COMMAND_GRANTED or
			// COMMAND_DENIED; normal access results are shown by onDoorStateChange.
			if (t1.getCommandOnlyOrKeypadCommand()) {
				// Throws when the controller is offline, after the base class has already
				// processed the transaction.
				ControllerState controllerState = getOnlineControllerState(controller);
				if (accessGranted) {
					String credHolderAndCredStr = stringFormatter.credHolderAndCredToStr(evtCredHolderRef, evtCredRef);
					if (!credHolderAndCredStr.isEmpty()) {
						lcdOutput(controllerState, stringFormatter.evtCodeToStr(EvtCode.COMMAND_GRANTED, EvtCodeStringFormat.NO_DEVICE), credHolderAndCredStr);
					} else {
						lcdOutput(controllerState, door.getName(), stringFormatter.evtCodeToStr(EvtCode.COMMAND_GRANTED, EvtCodeStringFormat.NO_DEVICE));
					}
				} else {
					EvtSubCode evtSubCode;
					// The first recorded denial reason becomes the sub-code shown. With no
					// reasons, a null sub-code is formatted.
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
	 * Parses the actuator address as an output index. Returns null for a null actuator or an
	 * address that is not an integer, logging the latter as an error.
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
	 * Same parsing for an event device reference, with the same null results.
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

	private void onPacket_DigitalRead(ControllerState controllerState, Packet packet, SessionHolder sessionHolder, DateTime now) throws Exception {
		final DigitalRead digitalRead = (DigitalRead) packet.content;

		final Session session = sessionHolder.getOrOpenSession();

		final Controller controller = (Controller) session.load(Controller.class, Integer.valueOf(controllerState.controllerUnid));

		// Only SENSOR_DIGITAL children at the input index match, so another sensor type at the
		// same address is not picked.
		final Sensor sensor = (Sensor) ObjectModel.proxySafeCast(
				DbFacade.findPhysicalChild(controller, DevType.SENSOR, DevMod.SENSOR_DIGITAL, Integer.toString(digitalRead.inputIndex),
						controllerState.logPrefix + "onPacket_DigitalRead: "),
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
					+ String.format("onPacket_DigitalRead: masked=%b bypassed=%b armed=%b", masked, bypassed, armed));

		// rawValue comes from the packet's value and cookedValue from its active flag, each stored
		// as 0 or 1. The activity state follows the active flag.
		final BigDecimal rawValue = BigDecimal.valueOf((digitalRead.value ? 1 : 0));
		final BigDecimal cookedValue = BigDecimal.valueOf((digitalRead.active ? 1 : 0));
		final ActivityState newActivityState = DbFacade.toActivityState(digitalRead.active);
		final SupervisionState newSupervisionState = null;

		// The activity event is saved unless the sensor filters activity events or is masked or
		// bypassed. The state itself is always updated.
		final boolean saveEvt = !DbFacade.shouldFilterOutActivityStateEvt(sensor) && !masked && !bypassed;

		// A reading implies the sensor is online, so CommState ONLINE goes in the same change. The
		// duress modifier comes from the activity state and DevUse; ARMED is added only when
		// armed.
		dbFacade.changeDevAspectState(controllerState.logPrefix, session, sensor, new DevAspectStateDelta[] {
				new ActivityStateDelta(
						newActivityState,
						saveEvt ? (new EvtBuilder(DbFacade.activityStateToSensorEvtCode(newActivityState))).hwAnddbDateTime(now).dev(sensor).rawValue(rawValue).cookedValue(cookedValue)
								.evtModifier(EvtModifier.DURESS, DbFacade.activityStateAndDevUseToDuress(newActivityState, sensor.getDevUse()))
								.evtModifier(armed ? EvtModifier.ARMED : null) : null),
				new CommStateDelta(CommState.ONLINE), // might be previously offline, being online here is inferred
				new RawValueDelta(rawValue), new CookedValueDelta(cookedValue) });

		// Data points and the DIGITAL_READ_LO or HI events below need recordData true and the
		// sensor neither masked nor bypassed.
		if (NullSafe.equals(sensorConfig.getRecordData(), true) && !masked && !bypassed) {
			dbFacade.saveDataPoint(controllerState.logPrefix, sensor, DevAspect.PRIMARY, session, now, rawValue, cookedValue, newActivityState);
		}

		// Every unmasked, unbypassed reading is shown on the LCD, whether or not its state
		// changed.
		if (!masked && !bypassed) {
			lcdOutput(controllerState, sensor.getName(), stringFormatter.activityStateToStr(newActivityState));
		}

		if (NullSafe.equals(sensorConfig.getRecordData(), true) && !masked && !bypassed) {
			// Save EVT
			dbFacade.saveEvt(controllerState.logPrefix, session,
					(new EvtBuilder(!digitalRead.active ? EvtCode.DIGITAL_READ_LO : EvtCode.DIGITAL_READ_HI)).hwAnddbDateTime(now).dev(sensor).rawValue(rawValue).cookedValue(cookedValue)
							.evtModifier(armed ? EvtModifier.ARMED : null));
		}

		// Sensors under a door or area, or used for intrusion, are fed to the base class so door
		// or intrusion state machines can react. This happens even when the sensor is masked or
		// bypassed.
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

		// DevAddresses maps the packet's input index to the analog sensor address.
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
		// Analog readings are stored uncooked: the cooked value equals the raw value.
		final BigDecimal cookedValue = rawValue;

		final ActivityState newActivityState;
		final SupervisionState newSupervisionState;

		final boolean hasSupervision = (sensorConfig.getSupervision() != null);

		// Activity codes: 0 inactive, 1 active, 2 short, 3 cut, anything else a general fault
		switch (analogRead.active) {
			// Codes 0 and 1 set inactive or active, with supervision NORMAL when the sensor is
			// supervised. Codes 2, 3 and any other value clear the activity state and report a
			// short, cut or general fault.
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

		// The DevStateRecord is updated directly, not through changeDevAspectState, so the old
		// activity and supervision states can be read before events are chosen.
		final DevStateRecord devStateRecord = dbFacade.getOrCreateDevStateRecord(session, sensor);
		if (devStateRecord != null) {
			final DevAspectState devAspectState_PRIMARY = DbFacade.getOrCreateDevAspectState(devStateRecord, DevAspect.PRIMARY);
			if (devAspectState_PRIMARY != null) {
				// CommState ONLINE is set because a reading implies the sensor is online.
				devAspectState_PRIMARY.setFreshCommState(CommState.ONLINE); // might be previously offline, being online here is inferred

				devAspectState_PRIMARY.setFreshRawValue(rawValue);
				devAspectState_PRIMARY.setFreshCookedValue(cookedValue);

				final ActivityState oldActivityState = devAspectState_PRIMARY.getActivityState();
				devAspectState_PRIMARY.setFreshActivityState(newActivityState);

				final SupervisionState oldSupervisionState = devAspectState_PRIMARY.getSupervisionState();
				devAspectState_PRIMARY.setFreshSupervisionState(newSupervisionState);

				// Saved before any event, so the stored state already reflects this reading when
				// events are recorded.
				dbFacade.saveOrUpdateDevStateRecord(controllerState.logPrefix, session, now, DbFacade.DB_TIME_SAME_AS_HW_TIME,
						devStateRecord);

				if (NullSafe.equals(sensorConfig.getRecordData(), true) && !masked && !bypassed) {
					dbFacade.saveDataPoint(controllerState.logPrefix, sensor, DevAspect.PRIMARY, session, now, rawValue, cookedValue,
							newActivityState);
				}

				// With recordData, the value itself is shown on the LCD at the sensor's configured
				// precision and saved as an ANALOG_READ event, on every reading.
				if (NullSafe.equals(sensorConfig.getRecordData(), true) && !masked && !bypassed) {
					// LCD output
					lcdOutput(controllerState, sensor.getName(),
							stringFormatter.toDecimalString(analogRead.value, StringFormatter.getPrecision(sensor, DevAspect.PRIMARY))); //$NON-NLS-1$

					// Save EVT
					dbFacade.saveEvt(controllerState.logPrefix, session,
							(new EvtBuilder(EvtCode.ANALOG_READ)).hwAnddbDateTime(now).rawValue(rawValue).cookedValue(cookedValue)
									.dev(sensor).evtModifier(armed ? EvtModifier.ARMED : null));
				}

				// Supervision events are saved on any change of supervision state, including a
				// return to NORMAL, unless the sensor is masked or bypassed.
				if (hasSupervision) {
					if (oldSupervisionState != newSupervisionState) {
						final EvtCode evtCode;
						final EvtSubCode evtSubCode;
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

				// An activity event needs a real change to a non-null state while supervision is
				// absent or NORMAL. A reading taken during a fault never produces one.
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

				// As with digital inputs, door, area and intrusion sensors are fed to the base
				// class, including fault readings with a null activity state.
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

		// Found by reader index. Missing or disabled readers are ignored like the read packets.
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

		// Each flag maps to a pair of states: offline to OFFLINE or ONLINE, tamper to TAMPER or
		// NORMAL, power to off-primary or primary power.
		final CommState commState = (!readerStatus.offline ? CommState.ONLINE : CommState.OFFLINE);
		final TamperState tamperState = (!readerStatus.tamper ? TamperState.NORMAL : TamperState.TAMPER);
		final PowerState powerState = (!readerStatus.power ? PowerState.PRIMARY_POWER : PowerState.OFF_PRIMARY_POWER);

		// All three aspects change together, each with the event code for its new state.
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
		// ACTIVE writes 1 and INACTIVE writes 0, swapped when invert is set. Any other activity
		// state throws IllegalArgumentException, so callers may only pass steady states here.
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
		// Ignores active and any actuator config; the output level is activeRaw as given.
		return (activeRaw ? (byte) (1) : (byte) (0));
	}

	/**
	 * Converts a logical active value to a digital write value, honouring the actuator's invert setting.
	 */
	public byte toDigitalWriteValue(boolean active, ActuatorConfig actuatorConfig) {
		// Example: invert true with active true writes 0; invert false with active true writes 1.
		final boolean invert = actuatorConfig.isInvert();
		if (invert) {
			return (active ? (byte) (0) : (byte) (1));
		} else {
			return (active ? (byte) (1) : (byte) (0));
		}
	}

	private final static boolean hasHumidity(DevMod devMod) {
		// Only the SHTX temperature model reports humidity; other models skip every humidity step.
		return (devMod == DevMod.SENSOR_SHTX_TEMPERATURE);
	}

	private void onPacket_TemperatureRead(ControllerState controllerState,Packet packet,SessionHolder sessionHolder,DateTime now) throws Exception {
		TemperatureRead temperatureRead=(TemperatureRead)packet.content;
		Session session=sessionHolder.getOrOpenSession();
		Controller controller=(Controller)session.load(Controller.class,controllerState.controllerUnid);

		// Found among SENSOR_SHTX_TEMPERATURE children by device index.
		Sensor sensor=ObjectModel.proxySafeCast(DbFacade.findPhysicalChild(controller,DevType.SENSOR,DevMod.SENSOR_SHTX_TEMPERATURE,""+temperatureRead.deviceIndex,controllerState.logPrefix+"onPacket_TemperatureRead: "),Sensor.class);
		if(sensor==null){
			logger.warn(controllerState.logPrefix+"Sensor not found: Ignoring: "+PacketStringUtil.packetToString(packet));
			return;
		}

		if(!sensor.getEnabled()){
			logger.warn(controllerState.logPrefix+String.format("Disabled %s %s, ignoring: %s",Sensor.class.getSimpleName(),sensor.getName(),PacketStringUtil.packetToString(packet)));
			return;
		}

		boolean masked=getEffectiveDevStateMgr().effectiveMaskingState(sensor)==MaskingState.MASKED;
		boolean bypassed=getEffectiveDevStateMgr().effectiveBypassState(sensor)==BypassState.BYPASS;
		boolean armed=getEffectiveDevStateMgr().effectiveArmingState(sensor)==ArmingState.ARMED;

		if(logger.isDebugEnabled()){
			logger.debug(controllerState.logPrefix+String.format("onPacket_TemperatureRead: masked=%b bypassed=%b armed=%b",masked,bypassed,armed));
		}

		boolean hasHumidity=hasHumidity(sensor.getDevMod());

		SensorConfig sensorConfig=sensor.getSensorConfig();

		BigDecimal rawTemperatureValue=BigDecimal.valueOf(temperatureRead.tempC);
		BigDecimal cookedTemperatureValue=BigDecimal.valueOf(temperatureRead.tempC);

		BigDecimal rawHumidityValue=BigDecimal.valueOf(temperatureRead.humidity);
		BigDecimal cookedHumidityValue=BigDecimal.valueOf(temperatureRead.humidity);

		AnalogSensorRange temperatureRange=sensorConfig.getAnalogSensorRanges().get(DevAspect.TEMPERATURE);
		AnalogSensorRange humidityRange=sensorConfig.getAnalogSensorRanges().get(DevAspect.HUMIDITY);

		// Warn and critical flags for both values are computed against the sensor's ranges. They
		// feed the PRIMARY state and the event sub-codes.
		boolean tempCritical=AnalogSensorRange.critical(temperatureRange,BigDecimal.valueOf(temperatureRead.tempC));
		boolean tempCriticalHi=AnalogSensorRange.criticalHi(temperatureRange,BigDecimal.valueOf(temperatureRead.tempC));
		boolean tempCriticalLo=AnalogSensorRange.criticalLo(temperatureRange,BigDecimal.valueOf(temperatureRead.tempC));

		boolean tempWarn=AnalogSensorRange.warn(temperatureRange,BigDecimal.valueOf(temperatureRead.tempC));
		boolean tempWarnHi=AnalogSensorRange.warnHi(temperatureRange,BigDecimal.valueOf(temperatureRead.tempC));
		boolean tempWarnLo=AnalogSensorRange.warnLo(temperatureRange,BigDecimal.valueOf(temperatureRead.tempC));

		// Without humidity, every humidity flag is false, so only temperature can raise the
		// PRIMARY state.
		boolean humidityCritical=hasHumidity?AnalogSensorRange.critical(humidityRange,BigDecimal.valueOf(temperatureRead.humidity)):false;
		boolean humidityCriticalHi=hasHumidity?AnalogSensorRange.criticalHi(humidityRange,BigDecimal.valueOf(temperatureRead.humidity)):false;
		boolean humidityCriticalLo=hasHumidity?AnalogSensorRange.criticalLo(humidityRange,BigDecimal.valueOf(temperatureRead.humidity)):false;

		boolean humidityWarn=hasHumidity?AnalogSensorRange.warn(humidityRange,BigDecimal.valueOf(temperatureRead.humidity)):false;
		boolean humidityWarnHi=hasHumidity?AnalogSensorRange.warnHi(humidityRange,BigDecimal.valueOf(temperatureRead.humidity)):false;
		boolean humidityWarnLo=hasHumidity?AnalogSensorRange.warnLo(humidityRange,BigDecimal.valueOf(temperatureRead.humidity)):false;

		ActivityState newActivityState_TEMPERATURE=
			AnalogSensorRange.toActivityState(temperatureRange,BigDecimal.valueOf(temperatureRead.tempC));
		ActivityState newActivityState_HUMIDITY=
			AnalogSensorRange.toActivityState(humidityRange,BigDecimal.valueOf(temperatureRead.humidity));
		// PRIMARY is ACTIVE if either value is critical, WARNING if either is in its warning band,
		// else INACTIVE.
		ActivityState newActivityState_PRIMARY=(tempCritical||humidityCritical)?
			ActivityState.ACTIVE
			:
			(tempWarn||humidityWarn?
				ActivityState.WARNING
				:
				ActivityState.INACTIVE);

		// States are written to the DevStateRecord directly so the old TEMPERATURE and HUMIDITY
		// states can be compared before events are saved.
		DevStateRecord devStateRecord=dbFacade.getOrCreateDevStateRecord(session,sensor);
		if(devStateRecord==null){
			logger.warn(controllerState.logPrefix+"onPacket_TemperatureRead: devStateRecord is null for "+new SensorRef(sensor));
			return;
		}

		DevAspectState devAspectState_PRIMARY=DbFacade.getOrCreateDevAspectState(devStateRecord,DevAspect.PRIMARY);
		if(devAspectState_PRIMARY==null){
			logger.warn(controllerState.logPrefix+"onPacket_TemperatureRead: devAspectState_PRIMARY is null for "+new SensorRef(sensor));
			return;
		}

		// CommState ONLINE is set because a reading implies the sensor is online. The PRIMARY
		// state gets no event of its own in this handler.
		devAspectState_PRIMARY.setFreshCommState(CommState.ONLINE);
		devAspectState_PRIMARY.setFreshActivityState(newActivityState_PRIMARY);

		DevAspectState devAspectState_TEMPERATURE=DbFacade.getOrCreateDevAspectState(devStateRecord,DevAspect.TEMPERATURE);
		if(devAspectState_TEMPERATURE==null){
			logger.warn(controllerState.logPrefix+"onPacket_TemperatureRead: devAspectState_TEMPERATURE is null for "+new SensorRef(sensor));
			return;
		}

		ActivityState oldActivityState_TEMPERATURE=devAspectState_TEMPERATURE.getActivityState();

		devAspectState_TEMPERATURE.setFreshCommState(CommState.ONLINE);
		devAspectState_TEMPERATURE.setFreshConfigState(ConfigState.ENABLED);

		devAspectState_TEMPERATURE.setFreshRawValue(rawTemperatureValue);
		devAspectState_TEMPERATURE.setFreshCookedValue(cookedTemperatureValue);

		devAspectState_TEMPERATURE.setFreshActivityState(newActivityState_TEMPERATURE);

		DevAspectState devAspectState_HUMIDITY=hasHumidity?DbFacade.getOrCreateDevAspectState(devStateRecord,DevAspect.HUMIDITY):null;
		ActivityState oldActivityState_HUMIDITY;
		if(hasHumidity){
			if(devAspectState_HUMIDITY==null){
				logger.warn(controllerState.logPrefix+"onPacket_TemperatureRead: devAspectState_HUMIDITY is null for "+new SensorRef(sensor));
				return;
			}
			oldActivityState_HUMIDITY=devAspectState_HUMIDITY.getActivityState();
			devAspectState_HUMIDITY.setFreshCommState(CommState.ONLINE);
			devAspectState_HUMIDITY.setFreshConfigState(ConfigState.ENABLED);

			devAspectState_HUMIDITY.setFreshRawValue(rawHumidityValue);
			devAspectState_HUMIDITY.setFreshCookedValue(cookedHumidityValue);

			devAspectState_HUMIDITY.setFreshActivityState(newActivityState_HUMIDITY);
		}else{
			oldActivityState_HUMIDITY=null;
		}

		// Saved once after both aspects are updated, before any data point or event.
		dbFacade.saveOrUpdateDevStateRecord(controllerState.logPrefix,session,now,DbFacade.DB_TIME_SAME_AS_HW_TIME,devStateRecord);

		if(NullSafe.equals(sensorConfig.getRecordData(),true)){
			if(!masked && !bypassed){
				dbFacade.saveDataPoint(controllerState.logPrefix,sensor,DevAspect.TEMPERATURE,session,now,rawTemperatureValue,cookedTemperatureValue,newActivityState_TEMPERATURE);
				// A humidity reading of exactly 0 is neither stored as a data point nor shown on
				// the LCD.
				if(hasHumidity && temperatureRead.humidity!=0){
					dbFacade.saveDataPoint(controllerState.logPrefix,sensor,DevAspect.HUMIDITY,session,now,rawHumidityValue,cookedHumidityValue,newActivityState_HUMIDITY);
				}
			}
		}

		if(!DbFacade.shouldFilterOutActivityStateEvt(sensor) && !masked && !bypassed){

			// The temperature unit follows the node's Fahrenheit default.
			String tempStr=stringFormatter.withUnits(BigDecimal.valueOf(temperatureRead.tempC),sensor,DevAspect.TEMPERATURE,daemonGlobals.daemonConfig.getNodeConfig().isDefaultFahrenheit());

			String humidStr=(hasHumidity && temperatureRead.humidity!=0)?stringFormatter.withUnits(BigDecimal.valueOf(temperatureRead.humidity),StringFormatter.getUnits(DevAspect.HUMIDITY,daemonGlobals.daemonConfig.getNodeConfig().isDefaultFahrenheit(),sensor),StringFormatter.getPrecision(sensor,DevAspect.HUMIDITY)):null;

			if(humidStr!=null){
				lcdOutput(controllerState,String.format("Temp:  %s",tempStr),String.format("Humid: %s",humidStr));
			}else{
				lcdOutput(controllerState,stringFormatter.devAspectToStr(DevAspect.TEMPERATURE,DevAspectStringFormat.FULL),tempStr);
			}}

		// An event is saved only when an aspect's state changed to a non-null value. Its sub-code
		// names which warn or critical bound was crossed.
		if(oldActivityState_TEMPERATURE!=newActivityState_TEMPERATURE && newActivityState_TEMPERATURE!=null){
			if(!DbFacade.shouldFilterOutActivityStateEvt(sensor) && !masked && !bypassed){
				dbFacade.saveEvt(controllerState.logPrefix,session,new EvtBuilder(DbFacade.activityStateToSensorEvtCode(newActivityState_TEMPERATURE)).evtSubCode(DbFacade.activityStateToSensorEvtSubCode(newActivityState_TEMPERATURE,tempWarnLo,tempWarnHi,tempCriticalLo,tempCriticalHi)).hwAnddbDateTime(now).dev(sensor).devAspect(DevAspect.TEMPERATURE).rawValue(rawTemperatureValue).cookedValue(cookedTemperatureValue));
			}
		}
		if(hasHumidity && oldActivityState_HUMIDITY!=newActivityState_HUMIDITY && newActivityState_HUMIDITY!=null){
			if(!DbFacade.shouldFilterOutActivityStateEvt(sensor) && !masked && !bypassed){
				dbFacade.saveEvt(controllerState.logPrefix,session,new EvtBuilder(DbFacade.activityStateToSensorEvtCode(newActivityState_HUMIDITY)).evtSubCode(DbFacade.activityStateToSensorEvtSubCode(newActivityState_HUMIDITY,humidityWarnLo,humidityWarnHi,humidityCriticalLo,humidityCriticalHi)).hwAnddbDateTime(now).dev(sensor).devAspect(DevAspect.HUMIDITY).rawValue(rawHumidityValue).cookedValue(cookedHumidityValue));
			}
		}
	}

	/**
	 * Pads or truncates each line to 16 characters and sends both as one 32-character text.
	 * Returns early without a display, or when either the model or the board lacks an LCD.
	 */
	private void lcdOutput(ControllerState controllerState,String line1,String line2) throws Exception{
		if(controllerState.lcdDisplay==null){
			return;
		}

		if(!controllerState.protocolState.modelInfo.enableLCD || !controllerState.protocolState.boardInfo.enableLCD){
			return;
		}

		line1=padOrTruncate(line1,16);

		line2=padOrTruncate(line2,16);

		lcdOutput(controllerState,line1+line2);
	}

	private void lcdOutput(ControllerState controllerState,String text) throws Exception{

		// Builds a DisplayWrite for the display's address: two fixed leading bytes, then one byte
		// per character from toLcdByte. Characters with no mapping are skipped with a warning.
		if(controllerState.lcdDisplay==null){
			return;
		}

		if(!controllerState.protocolState.modelInfo.enableLCD || !controllerState.protocolState.boardInfo.enableLCD){
			return;
		}

		final int lcdDisplayAddress;

		try{
			lcdDisplayAddress=Integer.parseInt(controllerState.lcdDisplay.getAddress());
		}catch(NumberFormatException e){
			logger.warn(controllerState.logPrefix+e,e);
			return;
		}

		// Always exactly 32 characters before mapping, so the payload stays well under
		// MAX_DISPLAY_WRITE_BYTES.
		text=padOrTruncate(text,32);

		List<Byte> bytes=new ArrayList<>();
		bytes.add((byte)0xfe);
		bytes.add((byte)0x01);
		Byte b;
		char c;
		for(int i=0,len=text.length();i<len;i++){
			if(bytes.size()>=MAX_DISPLAY_WRITE_BYTES){
				logger.warn(controllerState.logPrefix+"SerialWrite message overflow: "+text);
				break;
			}
			c=text.charAt(i);
			b=toLcdByte(c);
			if(b!=null){
				bytes.add(b);
			}else{
				logger.warn(controllerState.logPrefix+"Unknown or unprintable character: skipping character "+i+" of ["+text+"]: "+c);
			}}

		byte[] byteArray=new byte[bytes.size()];
		for(int i=0;i<bytes.size();i++){
			byteArray[i]=bytes.get(i).byteValue();
		}
		writePacket(controllerState,new Packet(new DisplayWrite((byte)lcdDisplayAddress,byteArray)));
	}


	/**
	 * Built once when the class loads and only read afterwards.
	 */
	private static final Map<Character,Byte> lcdByteMap=buildLcdByteMap();

	private static Map<Character,Byte> buildLcdByteMap() {
		Map<Character,Byte> result=new HashMap<>();
		// Characters from space through '}' map to their own code. A few other characters get
		// display-specific bytes. Anything else, including '~', gets null from toLcdByte and is
		// skipped.
		for(char c=' ';c<='}';c++){
			result.put(c,(byte)c);
		}

		result.put('\u00b0',(byte)0xDF);
		result.put('\u00e4',(byte)0xE1);
		result.put('\u00df',(byte)0xE2);
		result.put('\u00f6',(byte)0xEF);
		result.put('\u00fc',(byte)0xF5);
		return result;
	}

	@CheckForNull
	private static final Byte toLcdByte(char c) {
		return lcdByteMap.get(Character.valueOf(c));
	}


	/**
	 * Example: ("Door 1", 16) gives "Door 1" followed by ten spaces; a 20-character name keeps its
	 * first 16 characters.
	 */
	private static final String padOrTruncate(final String value,int len) {
		String value2=value;
		if(value2.length()>len){
			value2=value2.substring(0,len);
		}else{
			while(value2.length()<len){
				value2+=" ";
			}
		}
		return value2;
	}


	/**
	 * Writes reader text as UTF-8 to the reader's address. Returns without writing for a null
	 * reader, a board without an LCD or a non-numeric address; BoardInfo must already be set.
	 */
	private void textOutput(ControllerState controllerState,CredReader credReader,String textIn) throws Exception{

		String text=textIn;

		if(credReader==null){
			return;
		}

		logger.info(controllerState.logPrefix+new CredReaderRef(credReader)+" textOutput: "+text);

		if(!controllerState.protocolState.boardInfo.enableLCD){
			return;
		}

		final int address;

		try{
			address=Integer.parseInt(credReader.getAddress());
		}catch(NumberFormatException e){
			logger.warn(controllerState.logPrefix+e,e);
			return;
		}

		// Removes one character at a time from the end until the UTF-8 encoding is at most 48
		// bytes. Example: 50 ASCII characters lose their last 2. Empty text is sent as an empty
		// write.
		while(true){
			byte[] byteArray=text.getBytes("UTF-8");
			if(byteArray.length<=MAX_DISPLAY_WRITE_BYTES){
				writePacket(controllerState,new Packet(new DisplayWrite((byte)address,byteArray)));
				break;
			}
			text=text.substring(0,text.length()-1);
		}
	}

    /**
     * Writes one DigitalWrite and, when a device reference is given, records the new activity
     * state on that device. A door strike also updates its door's DOOR_UNLOCKED aspect. Callers
     * construct it and run it at once with their own session.
     */
    private final class DigitalWriteRunnable extends DriverBase.SessionScopedRunnable {
        
        @NonNull
        private final ControllerState controllerState;
        
        @CheckForNull
        private final DigitalWrite digitalWrite;
        private final ActivityState newActivityState;
        
        @CheckForNull
        private final EvtCode evtCode;
        private final EvtDevRef evtDevRef;
        
        /**
         * Output-only form: with no device reference, nothing is recorded after the write.
         */
        public  DigitalWriteRunnable(@NonNull ControllerState controllerState, @CheckForNull final DigitalWrite digitalWrite) {
            this(controllerState, digitalWrite, null, (EvtCode)null, (EvtDevRef)null);
        }
        
        public  DigitalWriteRunnable(@NonNull ControllerState controllerState, @CheckForNull final DigitalWrite digitalWrite, @CheckForNull final ActivityState newActivityState, @CheckForNull final EvtCode evtCode, @CheckForNull final Actuator dev) {
            this(controllerState, digitalWrite, newActivityState, evtCode, DbFacade.buildEvtDevRef(dev));
        }
                
        public  DigitalWriteRunnable(@NonNull ControllerState controllerState, @CheckForNull final DigitalWrite digitalWrite, @CheckForNull final ActivityState newActivityState, @CheckForNull final EvtCode evtCode, @CheckForNull final EvtDevRef evtDevRef) {
            super();
            this.controllerState = controllerState;
            this.digitalWrite = digitalWrite;
            this.newActivityState = newActivityState;
            this.evtCode = evtCode;
            this.evtDevRef = evtDevRef;
        }
                
        @Override
        public void run(final Session session, final DateTime now) throws Exception {
            // A null write does nothing, not even the device-state update.
            if (digitalWrite == null)
                return;
            
            writePacket(controllerState, new Packet(digitalWrite));
            
            if (evtDevRef != null) {
                final Dev dev = (Dev)session.load(Dev.class, evtDevRef.getUnid());

                // A timed pulse (duration above zero) records no raw or cooked value. A steady
                // write records the written 0 or 1.
                final BigDecimal rawValue = (digitalWrite.duration > 0 ? null : BigDecimal.valueOf(digitalWrite.value));
                final BigDecimal cookedValue = (digitalWrite.duration > 0 ? null : BigDecimal.valueOf(digitalWrite.value));
                
                dbFacade.changeDevAspectState(
                        controllerState.logPrefix,
                        session,
                        dev,
                        new ActivityStateDelta(
                                newActivityState,
                                new EvtBuilder(evtCode)
                                        .hwAnddbDateTime(now)
                                        .rawValue(rawValue)
                                        .cookedValue(cookedValue)
                                        .dev(dev)
                                ),
                        new RawValueDelta(rawValue),
                        new CookedValueDelta(cookedValue)
                );
            
                // For a strike on a door, the door's DOOR_UNLOCKED aspect mirrors the strike
                // activity. The locked or unlocked event is built only when the door config
                // enables it, and a missing setting counts as off.
                if (dev.getDevUse() == DevUse.ACTUATOR_DOOR_STRIKE && dev.getLogicalParent() != null && dev.getLogicalParent().getDevType() == DevType.DOOR) {
                    final Door door = ObjectModel.proxySafeCast(dev.getLogicalParent(), Door.class);
                    final boolean doorLockedUnlockedEvts= door.getDoorConfig() != null && door.getDoorConfig().getDoorLockedUnlockedEvts() != null ? door.getDoorConfig().getDoorLockedUnlockedEvts() : false;
                    dbFacade.changeDevAspectState(
                            controllerState.logPrefix,
                            session,
                            door,
                            new ActivityStateDelta(
                                    DevAspect.DOOR_UNLOCKED, 
                                    newActivityState,
                                    !doorLockedUnlockedEvts ? null : new EvtBuilder(DbFacade.activityStateToDoorLockedUnlockedEvtCode(newActivityState)).hwAnddbDateTime(now).dev(door))
                            );
                }
                
            }
        }
    }
    
    /**
     * One thread per ControllerState. The outer loop resets ProtocolState, connects with retries,
     * then reads packets until a failure or error. Every connection end marks the controller
     * offline and closes the streams before the next attempt. The thread ends only when the driver
     * or this controller is stopping.
     */
    private class CommThread extends Thread {
        
        private final ControllerState controllerState;
        
        public CommThread(ThreadGroup threadGroup, ControllerState controllerState) {
            super(threadGroup, controllerState.logPrefix + CommThread.class.getSimpleName());
            this.controllerState = controllerState;
        }
        
        @Override
        public void run() {
            // Whether a null read means end of stream depends on the channel, and the flag is read
            // from it after each connect.
            boolean NULL_PACKET_MEANS_EOS = false;
            ControllerState.ProtocolState protocolState = controllerState.protocolState;
            while (!driverStopping && !controllerState.stopping) {
                try {
                    // Reset under the lock with a new connectionId. ControllerRunnables still
                    // queued from the previous connection see the mismatch and exit, and no
                    // packets, file chunks or scheduled actions carry over.
                    synchronized (protocolState) {
                        protocolState.connectionId++;
                        protocolState.failure = null;
                        protocolState.failureDetail = null;
                        protocolState.fileContents.clear();
                        protocolState.boardInfo = null;
                        protocolState.modelInfo = ModelInfo.NULL;
                        protocolState.lastPongMillis_SincePing = 0;
                        protocolState.lastPongMillis = 0;
                        protocolState.expectNextPongBy = 0;
                        protocolState.expectBoardInfoBy = 0;
                        protocolState.incomingPackets.clear();
                        protocolState.fileContents.clear();
                        protocolState.scheduledRunnables.clear();
                        protocolState.lastProtocolInputSeqno = null;
                        protocolState.nextHello = 0; 
                        protocolState.nextPing = 0;
                        protocolState.nextProtocolOutputSeqno = 0;
                    }
                    controllerState.channel = null;
                    // Per-port flags that let each port's first failure log at warn or error;
                    // repeated failures drop to debug.
                    boolean logConnectionErrorPrimaryPort = true;
                    boolean logConnectionErrorBackupPort = true;
                    while (!driverStopping && !controllerState.stopping) {
                        // The backup is tried only when one exists and the toggle currently points
                        // at it.
                        final boolean tryBackupPort = (controllerState.backupPortName != null && controllerState.tryBackupPort);
                        final String portName = tryBackupPort ? controllerState.backupPortName : controllerState.primaryPortName;
                        final Integer portNumber = tryBackupPort ? controllerState.backupPortNumber : controllerState.primaryPortNumber;
                        String portDescription = portName;
                        boolean logConnectionError = true;
                        try {
                            final ChannelConnector channelConnector;
                            final Integer connectedSpeed;
                            if (!simulation) {
                                // Serial port names go through SerialConnector at the controller
                                // speed, shown as 19200 when the speed is unknown. Other addresses
                                // are resolved as host names and reached over a socket, on the
                                // controller port or SocketConnector.DEFAULT_PORT.
                                if (SerialConnector.isPortName(portName)) {
                                    channelConnector = new SerialConnector(portName, controllerState.speed, Z9IODriver.class.getName());
                                    connectedSpeed = (controllerState.speed != null ? controllerState.speed : 19200);
                                    portDescription = String.format("%s (%d)", portName, connectedSpeed);
                                }
                                else {
                                    final int port = (portNumber != null ? portNumber : SocketConnector.DEFAULT_PORT);
                                    final InetAddress inetAddress = InetAddress.getByName(portName);
                                    channelConnector = new SocketConnector(inetAddress, port);
                                    connectedSpeed = null;
                                    portDescription = String.format("%s:%d", inetAddress, port);
                                }
                            }
                            else {
                                // Simulation starts an IOSim on local port 8900, or on the
                                // controller port when one is set. The IOSim uses the configured
                                // plan class, or DefaultSimPlan, loaded by name through its
                                // no-argument constructor. The driver then connects to it as a
                                // socket.
                                final int port = (portNumber != null ? portNumber : 8900);
                                String simClassName = driverConfig.getSimulationClassName();
                                simClassName = (simClassName != null ? simClassName : DefaultSimPlan.class.getName());
                                if (logger.isDebugEnabled()) { logger.debug("Using simulation class: " + simClassName); }

                                @SuppressWarnings("unchecked")
                                final Class<? extends IOSimPlan> simClass = (Class<? extends IOSimPlan>) Class.forName(simClassName);
                                final IOSimPlan simPlan = simClass.getDeclaredConstructor().newInstance();
                                if (simPlan instanceof InteractiveSimPlan) {
                                    ((InteractiveSimPlan)simPlan).setDaemonGlobals(daemonGlobals);
                                }
                                controllerState.ioSim = new IOSim(threadGroup, port, simPlan);
                                controllerState.ioSim.start();

                                final InetAddress inetAddress = InetAddress.getLocalHost();
                                channelConnector = new SocketConnector(inetAddress, port);
                                connectedSpeed = null;
                                portDescription = "SIMULATOR@" + inetAddress + ":" + port;
                                if (logger.isDebugEnabled()) { logger.debug("Sleeping 200 to allow sim start"); }
                                Thread.sleep(200); // Give simulator time to start up before we connect
                            }
                            
                            if (tryBackupPort) {
                                portDescription = "[BACKUP] " + portDescription;
                            }
                            
                            // After a port fails once, its later failures log at debug until a
                            // connection succeeds and both flags are reset.
                            logConnectionError = controllerState.tryBackupPort ? logConnectionErrorBackupPort : logConnectionErrorPrimaryPort;
                            if (logConnectionError) {
                                logger.info(controllerState.logPrefix + "Connecting to " + portDescription);
                            }
                            
                            // For serial connections the available ports are listed in the log at
                            // info on logged attempts and at debug otherwise.
                            if (!simulation && SerialConnector.isPortName(portName)) {
                                SerialIO.logPorts(logger, logConnectionError ? Level.INFO : Level.DEBUG);
                            }
                            
                            controllerState.channel = channelConnector.connect();
                            // Set only after connect() returns. This is what makes checkOnline
                            // consider the controller online.
                            controllerState.connectedSince = new Date();
                            controllerState.connectedSpeed = connectedSpeed;
                            
                            NULL_PACKET_MEANS_EOS = controllerState.channel.NULL_PACKET_MEANS_EOS();
                            boolean FORWARD_ACK_NAK = true;
                            controllerState.is = controllerState.channel.getInputStream();   
                            controllerState.os = controllerState.channel.getOutputStream();
                            // The handshaking channel is built over fresh protocol streams on each
                            // connect, with Ack and Nak forwarding on and sequence-number
                            // assignment off. It is started after its input and output streams
                            // have been taken.
                            controllerState.handshakingProtocolChannel = new HandshakingProtocolChannel(
                                    controllerState.protocol.createProtocolInputStream(controllerState.is, Packet.class), 
                                    controllerState.protocol.createProtocolOutputStream(controllerState.os), 
                                    NULL_PACKET_MEANS_EOS,
                                    true, // FORWARD_ACK_NAK 
                                    HANDSHAKING_PROTOCOL_CHANNEL_AUTO_ASSIGN_SEQNO(controllerState.multidrop),  
                                    controllerState.multidrop,
                                    threadGroup,
                                    controllerState.logPrefix
                                    );
                            
                            controllerState.protocolInputStream = controllerState.handshakingProtocolChannel.createProtocolInputStream();
                            controllerState.protocolOutputStream = controllerState.handshakingProtocolChannel.createProtocolOutputStream();
                            controllerState.handshakingProtocolChannel.start();
                            
                            // Under the lock, the first Hello is timed and the first
                            // ControllerRunnable for this connectionId is scheduled, which starts
                            // the timer chain.
                            synchronized (protocolState) {
                                final long now = System.currentTimeMillis();
                                protocolState.nextHello = now + INITIAL_HELLO_INTERVAL;  
                                scheduleControllerRunnable(controllerState, protocolState.connectionId, now);
                                
                                logger.info(controllerState.logPrefix + "Connected to " + portDescription + ", connectionId=" + protocolState.connectionId);
                                logConnectionErrorPrimaryPort = logConnectionErrorBackupPort = true;
                            }
                            // Leaves the connect loop; the read loop below takes over.
                            break;
                        }
                        catch (Exception e) {
                            // Each failed attempt closes whatever it opened, marks the controller
                            // OFFLINE with CONTROLLER_OFFLINE, and logs common I/O errors without
                            // a stack trace.
                            shutdownStreams(controllerState);
                            
                            try {
                                dbFacade.changeDevAspectState(controllerState.logPrefix, controllerState.controllerUnid, new CommStateDelta(
                                        CommState.OFFLINE,
                                        new EvtBuilder(EvtCode.CONTROLLER_OFFLINE)
                                        ));
                            }
                            catch (Exception e2) { 
                                if (driverStopping) { logger.info("Unable to change state to offline, driverStopping=" + driverStopping + ": " + e2, e2); }
                                else { logger.error("Unable to change state to offline, driverStopping=" + driverStopping + ": " + e2, e2); }
                            }

                            if (logConnectionError) {
                                if (e instanceof SerialPortInvalidPortException || e instanceof ConnectException || e instanceof IOException)
                                    logger.warn(controllerState.logPrefix + "Error connecting to " + portDescription + ": " + e);
                                else
                                    logger.error(controllerState.logPrefix + "Error connecting to " + portDescription + ": " + e, e);
                            }
                            else {
                                if (logger.isDebugEnabled()) { 
                                    if (e instanceof SerialPortInvalidPortException || e instanceof ConnectException || e instanceof IOException)
                                        logger.debug(controllerState.logPrefix + "Error connecting to " + portDescription + ": " + e);
                                    else
                                        logger.debug(controllerState.logPrefix + "Error connecting to " + portDescription + ": " + e, e);
                                }
                            }
                            
                            // The toggle changes only when a backup port exists, so a controller
                            // without one always retries its primary port.
                            if (controllerState.backupPortName != null) {
                                controllerState.tryBackupPort = !controllerState.tryBackupPort; 
                            }
                            
                            // Try again without delay if we still have the backup port to try
                            if (controllerState.tryBackupPort) {
                                logConnectionErrorBackupPort = false;
                            }
                            else { 
                                logConnectionErrorPrimaryPort = false;
                            }

                            // Example with a backup: the primary fails, the toggle turns true, and
                            // the backup is tried at once. The backup fails, the toggle turns
                            // false, the thread sleeps 5 s, and the primary is tried again.
                            // Without a backup every failure sleeps.
                            if (!controllerState.tryBackupPort) {
                                Thread.sleep(RECONNECT_INTERVAL);
                            }
                        }
                    }
    
                    while (!driverStopping && !controllerState.stopping) {
                        synchronized (protocolState) {
                            // The read loop turns any recorded failure into an IOException, so the
                            // catch and finally below tear the connection down. Timeout messages
                            // include the timeout length and any failure detail.
                            if (protocolState.failure != null) {
                                final String failureDetailStr = (protocolState.failureDetail == null ? "" : " [" + protocolState.failureDetail + "]");
                                switch (protocolState.failure) {
                                    case PONG_TIMEOUT          : throw new IOException(String.format("Pong timeout (%d ms)" + failureDetailStr, PONG_TIMEOUT_INTERVAL));
                                    case BOARD_INFO_TIMEOUT    : throw new IOException(String.format("Board info timeout (%d ms)" + failureDetailStr, BOARD_INFO_TIMEOUT_INTERVAL));
                                    default                    : throw new IOException(String.format("%s", protocolState.failure.toString()) + failureDetailStr);
                                }
                            }
                        }
    
                        // The blocking read happens outside the lock, so ControllerRunnables,
                        // scheduled actions and handlers can run while this thread waits.
                        final Packet packet = controllerState.protocolInputStream.read();
                        if (packet == null) {
                            if (NULL_PACKET_MEANS_EOS) {
                                logger.info(controllerState.logPrefix + "EOS");
                                throw new IOException("EOS");
                            }
                            else {
                                continue;
                            }
                        }
    
                        if (logger.isTraceEnabled()) {
                            logger.trace(controllerState.logPrefix + "controllerState.protocolInputStream.read: " + PacketStringUtil.packetToString(packet));
                        }
    
                        final DateTime now = new DateTime();
                        // Ack, Pong and Nak are acted on here immediately, for timing and failure.
                        // Every packet, these included, is then queued, and a ControllerRunnable
                        // is submitted at once because the queue is not empty.
                        synchronized (protocolState) {
                            if (packet.content instanceof Ack) {
                                onPacket_Ack(controllerState, packet, now);
                            }
                            else if (packet.content instanceof Pong) {
                                onPacket_Pong(controllerState, packet, now);
                            }
                            else if (packet.content instanceof Nak) {
                                onPacket_Nak(controllerState, packet, now);
                            }
                            
                            protocolState.incomingPackets.add(packet);
                            scheduleControllerRunnable(controllerState, protocolState.connectionId, now.getMillis());
                        }
                    }
                }
                catch (Exception e) {
                    // Errors while stopping log at debug. Otherwise IOExceptions, including
                    // failures turned into exceptions, log at info, and others log with a stack
                    // trace.
                    if (driverStopping || controllerState.stopping) { 
                        logger.debug(controllerState.logPrefix + "stopping: " + e);
                    }
                    else {
                        if (e instanceof IOException)
                            logger.info(controllerState.logPrefix + e);
                        else
                            logger.warn(controllerState.logPrefix + e, e);
                    }
            
                    // GENERAL_EXCEPTION is recorded only when no more specific failure is already
                    // set, so the reason reported stays the first one found.
                    synchronized (protocolState) {
                        if (protocolState.failure == null) {
                            protocolState.failure = ProtocolStateFailure.GENERAL_EXCEPTION;
                        }
                    }
                }
                finally {
                    // Every connection end, normal or not, marks the controller OFFLINE and closes
                    // the streams. The outer loop then resets ProtocolState and reconnects unless
                    // stopping.
                    try {
                        dbFacade.changeDevAspectState(controllerState.logPrefix, controllerState.controllerUnid, new CommStateDelta(
                                CommState.OFFLINE,
                                new EvtBuilder(EvtCode.CONTROLLER_OFFLINE)
                                ));
                    }
                    catch (Exception e) {
                        if (driverStopping || controllerState.stopping) { 
                            logger.debug(controllerState.logPrefix + e);
                        }
                        else
                            logger.error(controllerState.logPrefix + e, e);
                    }
                    finally {
                        shutdownStreams(controllerState);
                    }
                }
            }
            
            if (driverStopping || controllerState.stopping) {
                logger.info(controllerState.logPrefix + "CommThread stopped");
            }
        }
    }

    /**
     * Periodic per-connection worker, run on the executor while holding the ProtocolState lock.
     * Each pass exits on stop, a stale connectionId or a recorded failure. It then checks Pong and
     * BoardInfo deadlines, sends a due Ping or Hello, and handles at most one queued packet. Last,
     * it checks door transaction timeouts, runs the earliest due scheduled action and reschedules
     * itself if still current.
     */
    private class ControllerRunnable implements Runnable {
        private final ControllerState controllerState;
        private final int connectionId;

        public ControllerRunnable(ControllerState controllerState, int connectionId) {
            this.controllerState = controllerState;
            this.connectionId = connectionId;
        }

        @Override
        public void run() {
            if (driverStopping)
                return;
            
            if (controllerState.stopping)
                return;
            
            final ControllerState.ProtocolState protocolState = controllerState.protocolState;
            synchronized(protocolState) {
                DateTime now = new DateTime();

                // A runnable from an earlier connection exits here, before touching any state of
                // the new connection.
                if (protocolState.connectionId != connectionId) {
                    logger.info(controllerState.logPrefix + String.format("ControllerRunnable for connectionId %d no longer matches current connectionId of %d, skipping", connectionId, protocolState.connectionId));
                    return;
                }
                // After a failure, passes do nothing; the CommThread will see the flag and
                // reconnect.
                if (protocolState.failure != null) {
                    logger.info(controllerState.logPrefix + String.format("ControllerRunnable: protocolState.failure == %s, skipping", "" + protocolState.failure));
                    return;
                }
                try {
                    // Example: a Ping at 10000 sets the deadline to 18000. With no Pong, a pass at
                    // 18001 finds the stamp still 0 and fails the connection. A Pong at 12000
                    // instead lets the next pass send a new Ping, since nextPing 11000 has passed,
                    // which resets the stamp and moves the deadline to 20000.
                    if  (protocolState.expectNextPongBy > 0 && now.getMillis() > protocolState.expectNextPongBy && protocolState.lastPongMillis_SincePing < protocolState.expectNextPongBy) {
                        logger.info(controllerState.logPrefix + String.format("Setting protocolState.failure to " + ProtocolStateFailure.PONG_TIMEOUT + ", protocolState.expectNextPongBy=%d, now=%d, protocolState.lastPongMillis_SincePing=%d", protocolState.expectNextPongBy, now.getMillis(), protocolState.lastPongMillis_SincePing));
                        protocolState.failure = ProtocolStateFailure.PONG_TIMEOUT;
                        return;
                    }
                    // Fails the connection when the board has not identified itself by the
                    // deadline set at the first Hello.
                    if (protocolState.expectBoardInfoBy > 0 && now.getMillis() > protocolState.expectBoardInfoBy && protocolState.boardInfo == null) {
                        logger.info(controllerState.logPrefix + String.format("Setting protocolState.failure to " + ProtocolStateFailure.BOARD_INFO_TIMEOUT + ", expectBoardInfoBy=%d, now=%d", protocolState.expectBoardInfoBy, now.getMillis()));
                        protocolState.failure = ProtocolStateFailure.BOARD_INFO_TIMEOUT;
                        return;
                    }
    
                    // A Ping is sent only when none is outstanding (no deadline yet, or the last
                    // Ping answered) and nextPing has come. So Pings go out at most every
                    // PING_INTERVAL and never while a Pong is awaited. A failed write records
                    // FAILED_TO_SEND_PING and rethrows.
                    if ((protocolState.expectNextPongBy == 0 || protocolState.lastPongMillis_SincePing > 0) && protocolState.nextPing != 0 && protocolState.nextPing <= now.getMillis()) {
                        try {
                            writePacket(controllerState, new Packet(new Ping()));
                        } catch (Exception e) {
                            logger.error(controllerState.logPrefix + "Setting protocolState.failure to " + ProtocolStateFailure.FAILED_TO_SEND_PING + ": error writing Ping: " + e);
                            protocolState.failure = ProtocolStateFailure.FAILED_TO_SEND_PING;
                            throw e;
                        }
    
                        protocolState.nextPing = now.getMillis() + PING_INTERVAL;
                        protocolState.expectNextPongBy = now.getMillis() + PONG_TIMEOUT_INTERVAL;
                        protocolState.lastPongMillis_SincePing = 0;
                    }
                    
                    // Hellos repeat every HELLO_INTERVAL until BoardInfo arrives. Only the first
                    // Hello sets the BoardInfo deadline.
                    if (protocolState.boardInfo == null && 
                            protocolState.nextHello != 0 && 
                            protocolState.nextHello <= now.getMillis()) {
                        protocolState.nextHello = now.getMillis() + HELLO_INTERVAL;
                        if (protocolState.expectBoardInfoBy == 0) {
                            protocolState.expectBoardInfoBy = now.getMillis() + BOARD_INFO_TIMEOUT_INTERVAL;
                        }
                        // Each Hello carries the driver protocol version 2.0 and the multidrop
                        // flag.
                        writePacket(controllerState, new Packet(new Hello((byte) 2, (byte) 0, controllerState.multidrop)));
                    }
    
                    // Only one packet per pass. The rescheduling in finally uses a zero delay
                    // while packets remain, so scheduled actions and other controllers' tasks get
                    // turns between packets.
                    if (!protocolState.incomingPackets.isEmpty()) {
                        if (driverStopping || controllerState.stopping) return;
                        Packet p = protocolState.incomingPackets.remove(0);
                    
                        // The expected seqno is 0 for the first packet of a connection, otherwise
                        // the last seqno plus one, wrapped as a byte: after 127 comes -128. A
                        // mismatch from loss, duplication or reordering fails the connection
                        // rather than skipping ahead.
                        final byte expectSeqno = protocolState.lastProtocolInputSeqno == null ? 0 : (byte) (protocolState.lastProtocolInputSeqno + 1);
                        if (p.seqno != expectSeqno) {
                            logger.error(controllerState.logPrefix + String.format("Setting protocolState.failure to " + ProtocolStateFailure.SEQNO_OUT_OF_ORDER + ": Expected seqno %d, was %d.  Packet: %s", expectSeqno, p.seqno, PacketStringUtil.packetToString(p)));
                            protocolState.failure = ProtocolStateFailure.SEQNO_OUT_OF_ORDER;
                            return;
                        } 
                        protocolState.lastProtocolInputSeqno = p.seqno;
                        // lastProtocolInputSeqno is updated before the handler runs, so a handler
                        // exception does not cause the same seqno to be expected again.
                        onPacket(controllerState, p, now);
                        // A handler that recorded a failure, such as a version mismatch, ends the
                        // pass before timeouts and scheduled actions.
                        if (protocolState.failure != null) {
                            logger.info(controllerState.logPrefix + String.format("ControllerRunnable: protocolState.failure == %s after onPacket(%s), returning", "" + protocolState.failure, PacketStringUtil.packetToString(p)));
                            return;
                        }
                    }
                    
                    // Errors from door transaction timeouts are logged here, so they cannot stop
                    // the scheduled action below from running.
                    try {
                        checkDoorAccessTransactionTimeouts(controllerState, now);
                    } catch (Exception e) {
                        logger.error(controllerState.logPrefix + e, e);
                    }
    
                    boolean anyRun = false;
                    
                    // Run the earliest scheduled runnable that is due
                    Runnable r = null;
                    Long soonest = null;
                    // Due means a due time at or before now. Among due entries the earliest wins,
                    // and ties go to whichever the hash map yields first.
                    for (Map.Entry<Runnable,Long> e : protocolState.scheduledRunnables.entrySet()) {
                        if (e.getValue() <= now.getMillis() && (soonest == null || e.getValue().longValue() < soonest)) {
                            r = e.getKey();
                            soonest = e.getValue();
                        }
                    }
                    // The action is removed before it runs, so a throwing action is not retried,
                    // and an action may safely schedule itself again.
                    if (r != null) {
                        protocolState.scheduledRunnables.remove(r);
                    }

                    if (r != null) {
                        r.run();
                        anyRun = true;
                    }

                } catch (Exception e) {
                    // Exceptions from a pass are logged and do not end the chain. Errors are
                    // rethrown after the finally has rescheduled.
                    logger.error(controllerState.logPrefix + e, e);
                } catch (Error e) {
                    logger.error(controllerState.logPrefix + e, e);
                    throw e;
                } finally {
                    // Only the current chain head reschedules. Runnables replaced by a later
                    // scheduleControllerRunnable call run once more and then stop, so one chain
                    // continues per controller.
                    if (this == protocolState.nextControllerRunnable) {
                        scheduleControllerRunnable(controllerState, connectionId, now.getMillis());
                    }
                }
            }
        }
    }
    /**
     * Queues r to run on a ControllerRunnable pass m milliseconds after now, then reschedules so
     * the new due time is considered. Device actions use this to run under the ProtocolState lock,
     * in order with packets and timers.
     */
    private void schedule(ControllerState controllerState, Runnable r, long now, long m) {
        final ControllerState.ProtocolState protocolState = controllerState.protocolState;
        synchronized (protocolState) {
            protocolState.scheduledRunnables.put(r, Long.valueOf(now + m));
            scheduleControllerRunnable(controllerState, protocolState.connectionId, now);
        }
    }
    
    /**
     * Computes the delay to the nearest pending event and schedules a new ControllerRunnable as
     * chain head. Example: Hello due in 300 ms, no Ping yet, an action due in 50 ms, no packets:
     * delay 50. Overdue actions give a negative delay, which the executor treats as immediate.
     * With nothing pending the delay is one second.
     */
    private void scheduleControllerRunnable(ControllerState controllerState, int connectionId, long now) {

        long nextInterval = Long.MAX_VALUE;
        final ControllerState.ProtocolState protocolState = controllerState.protocolState;
        ControllerRunnable nextControllerRunnable = null;
        synchronized (protocolState) {
            // The Hello timer counts only before BoardInfo. Deadlines count only while set and
            // still in the future; past deadlines are handled by the pass itself.
            if (protocolState.boardInfo == null && protocolState.nextHello > now) {
                long nextHelloInterval = protocolState.nextHello - now;
                if (nextHelloInterval < nextInterval) nextInterval = nextHelloInterval;
            }
            if (protocolState.nextPing > now) {
                long nextPingInterval = protocolState.nextPing - now;
                if (nextPingInterval < nextInterval) nextInterval = nextPingInterval;
            }
            if (protocolState.expectNextPongBy != 0 && protocolState.expectNextPongBy > now) {
                long nextExpectNextPongByInterval = protocolState.expectNextPongBy - now;
                if (nextExpectNextPongByInterval < nextInterval) nextInterval = nextExpectNextPongByInterval;
            }
            if (protocolState.expectBoardInfoBy != 0 && protocolState.expectBoardInfoBy > now) {
                long nextExpectBoardInfoByInterval = protocolState.expectBoardInfoBy - now;
                if (nextExpectBoardInfoByInterval < nextInterval) nextInterval = nextExpectBoardInfoByInterval;
            }
            for (Long l : protocolState.scheduledRunnables.values()) {
                long nextRunnableInterval = l - now;
                if (nextRunnableInterval < nextInterval) {
                    nextInterval = nextRunnableInterval;
                }
            }
            // Queued packets override every other delay, so the next pass runs at once.
            if (!protocolState.incomingPackets.isEmpty()) {
                nextInterval = 0;
            }
            if (nextInterval == Long.MAX_VALUE) {
                nextInterval = IDLE_CONTROLLER_RUNNABLE_INTERVAL;
            }
            // Replacing the chain head here is what makes older runnables, already handed to the
            // executor, stop rescheduling after their next run.
            nextControllerRunnable = protocolState.nextControllerRunnable = new ControllerRunnable(controllerState, connectionId);
        }
        // A zero delay is submitted directly; any other delay, including a negative one, goes
        // through schedule.
        if (nextInterval == 0) {
            executor.submit(nextControllerRunnable);
        } else {
            executor.schedule(nextControllerRunnable, nextInterval, TimeUnit.MILLISECONDS);
        }
    }

    @CheckForNull
    private ControllerState getControllerState(@CheckForNull Integer controllerUnid) {
        if (controllerUnid == null) {
            return null;
        }
        synchronized (controllerStates) {
            for (ControllerState controllerState : controllerStates) {
                if (controllerUnid.equals(controllerState.controllerUnid)) {
                    return controllerState;
                }
            }
            return null;
        }
    }

    /**
     * Null-safe wrapper for callers that hold a Controller.
     */
    @CheckForNull
    private ControllerState getControllerState(@CheckForNull Controller controller) {
        if (controller == null) {
            return null;
        }
        return getControllerState(controller.getUnid());
    }

    /**
     * Write a {@code Packet}.
     * 
     * @param controllerState controller state
     * @param outPacket packet to write
     */
    void writePacket(ControllerState controllerState, Packet outPacket) throws Exception {
        // Assigns the next outgoing seqno when the channel does not, writes through the current
        // output stream and logs the packet. Ping and Poll are logged only at trace so keep-alives
        // stay out of debug logs. Every failure is logged and rethrown.
        try {
            if (!HANDSHAKING_PROTOCOL_CHANNEL_AUTO_ASSIGN_SEQNO(controllerState.multidrop)) {
                // Example: the first packet after a reconnect gets seqno 0, and the 129th gets
                // -128.
                outPacket.seqno = controllerState.protocolState.nextProtocolOutputSeqno++;
                if (logger.isTraceEnabled()) {
                    logger.trace(controllerState.logPrefix + String.format("Assigned seqno %d to: %s", outPacket.seqno, PacketStringUtil.packetToString(outPacket)));
                }
            }
            
            ProtocolOutputStream<Packet> protocolOutputStream = controllerState.protocolOutputStream;
            // A null stream means the controller is between connections, so the write fails with
            // "Not connected".
            if (protocolOutputStream == null) {
                throw new IOException("Not connected");
            }
            
            protocolOutputStream.write(outPacket);
            if (outPacket.content instanceof Ping || outPacket.content instanceof Poll) {
                if (logger.isTraceEnabled()) {
                    logger.trace(controllerState.logPrefix + "Wrote: " + PacketStringUtil.packetToString(outPacket));
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug(controllerState.logPrefix + "Wrote: " + PacketStringUtil.packetToString(outPacket));
                }
            }
        } catch (Exception e) {
            logger.error(controllerState.logPrefix + "Error writing: " + PacketStringUtil.packetToString(outPacket) + ": " + e);
            throw e;
        }
    }
    
    @Override
    protected void actuatorControl_Pulse_SingleDev(@NonNull SessionHolder sessionHolder, 
            Actuator a, DevActionType devActionType, @CheckForNull final Integer pulseMillis) throws Exception {
        // Only ACTUATOR_PULSE is accepted; any other action type throws IllegalArgumentException.
        boolean value;
        switch(devActionType) {
        case ACTUATOR_PULSE: value = true; break;
        default: throw new IllegalArgumentException("" + devActionType);
        }
        final Controller controller = ObjectModel.proxySafeCast(a.getPhysicalParent(), Controller.class);
        // The controller must be online now; the pulse itself runs later on a ControllerRunnable
        // pass, in that pass's session.
        final ControllerState controllerState = getOnlineControllerState(controller);

        if (logger.isDebugEnabled()) {
            logger.debug(String.format("actuatorControl_Pulse_SingleDev: %s %b %s", a.getName(), value, pulseMillis));
        }

        final DriverBase.SessionScopedRunnable r = new DriverBase.SessionScopedRunnable() {                    
            @Override
            public void run(Session session, DateTime now) throws Exception {
                final Actuator actuator = (Actuator) session.load(Actuator.class, a.getUnid());
                final ActuatorStateMachine m = actuatorStateMachineMap.get(actuator.getUnid());
                if (m == null) {
                    throw new Exception("No ActuatorStateMachine for Actuator: " + actuator.getUnid());
                }
                // Pulse length is the requested value unless it is null or
                // USE_DEFAULT_PULSE_MILLIS. Otherwise it is the actuator config's default pulse,
                // or null when there is no config.
                Integer usePulseMillis = null;
                if (pulseMillis != null && pulseMillis.intValue() != USE_DEFAULT_PULSE_MILLIS.intValue()) {
                    usePulseMillis = pulseMillis;
                }
                if (usePulseMillis == null) {
                    usePulseMillis = actuator.getActuatorConfig() == null ? null : actuator.getActuatorConfig().getDefaultPulse();
                }
                // The machine decides the resulting state; a non-null state is output at once
                // through onActuatorStateChange.
                final ActuatorState actuatorState = m.onActuatorPulse(now, usePulseMillis);
                
                if (actuatorState != null) {
                    onActuatorStateChange(controller, session, m, actuatorState, "actuatorControl_Pulse_SingleDev");
                }
            }
        };
        
        schedule(controllerState, r, System.currentTimeMillis(), 0);
    }

    @Override
    protected void executeDevAspectStatePolicyAssertion_Actuator(Policy policy, PolicyActionContext context, boolean state,
            DevAspectStatePolicyAssertion assertion, final SessionHolder sessionHolder, String logPrefix) throws Exception
    {
        if (logger.isDebugEnabled()) {
            logger.debug(logPrefix + String.format("executeDevAspectStatePolicyAssertion_Actuator: policy=%s state=%b assertion=%s", 
                    policy.getName(), state, Logging.devAspectStatePolicyAssertionToString(assertion)));
        }
        
        // Nothing is done when the assertion neither sets an activity state nor resets one.
        if (assertion.getActivityState() == null && ! assertion.isActivityStateReset()) {
            return;
        }
        
        final Set<Dev> devs = ExpressionEvaluator.getDevs(context, assertion.getDevExpression(), sessionHolder);
        
        // Group devices in the expression are expanded to their actuator members before filtering.
        for (final Actuator a : (Set<Actuator>) (Set) DbFacade.getDevOrMembers(devs, DevType.ACTUATOR)) {
            if (! a.getEnabled()) {
                continue;
            }
            // Disabled actuators, controllers not serviced here, and offline controllers are
            // skipped. An offline controller is logged at info, not treated as an error.
            final Controller controller = ObjectModel.proxySafeCast(a.getPhysicalParent(), Controller.class);
            final ControllerState controllerState = getControllerState(controller);
            if (controllerState == null) {
                continue;
            }
            
            try {
                checkOnline(controllerState);
            } catch (ControllerOfflineException e) {
                logger.info(e, e);
                continue;
            }
            
            // The scheduled task recomputes the actuator's effective activity state and pattern
            // and passes them to its state machine. A missing machine throws inside the task,
            // where ControllerRunnable logs it.
            final DriverBase.SessionScopedRunnable r = new DriverBase.SessionScopedRunnable() {
                @Override
                public void run(Session session, DateTime now) throws Exception {
                    final Actuator actuator = (Actuator) session.load(Actuator.class, a.getUnid());
                    final ActivityStateAndRepeatingPulsePattern activityStateAndRepeatingPulsePattern = 
                            getEffectiveDevStateMgr().effectiveActivityStateAndRepeatingPulsePattern(actuator);
                    
                    final ActuatorStateMachine m = actuatorStateMachineMap.get(a.getUnid());
                    if (m == null) {
                        throw new Exception("No ActuatorStateMachine for Actuator: " + new ActuatorRef(actuator));
                    }
                    final ActuatorState actuatorState = m.onEffectiveActivityStateChange(activityStateAndRepeatingPulsePattern);
                    
                    if (actuatorState != null) {
                        onActuatorStateChange(controller, session, m, actuatorState, "executeDevAspectStatePolicyAssertion");
                    }
                }
            };
            
            schedule(controllerState, r, System.currentTimeMillis(), 0);
        }
    }
    
    @Override
    protected void schedOverride(final @NonNull SessionHolder sessionHolder, Dev dev,
            DevActionType devActionType,
            final SchedOverrideDevActionParams params) throws Exception
    {
        // NODE_DEV devices are ignored by this driver
        if (dev.getDevType() == DevType.NODE_DEV) {
            if (logger.isDebugEnabled()) {
                logger.debug("schedOverride for DevType.NODE_DEV: ignoring");
            }
            return;
        }
        
        // Device types other than NODE_DEV go to the base class unchanged.
        super.schedOverride(sessionHolder, dev, devActionType, params);
    }
    
    @Override
    protected void credStateReset(@NonNull SessionHolder sessionHolder, Dev dev,
            DevActionType devActionType,
            final CredStateResetDevActionParams params) throws Exception
    {
        // NODE_DEV devices are ignored by this driver
        if (dev.getDevType() == DevType.NODE_DEV) {
            if (logger.isDebugEnabled()) {
                logger.debug("credStateReset for DevType.NODE_DEV: ignoring");
            }
            return;
        }
        
        // Device types other than NODE_DEV go to the base class unchanged.
        super.credStateReset(sessionHolder, dev, devActionType, params);
    }
    
    @Override
    protected void credStateReset_SingleDev(@NonNull SessionHolder sessionHolder, Dev dev,
            DevActionType devActionType,
            final CredStateResetDevActionParams params) throws Exception
    {
        // NODE_DEV devices are ignored by this driver
        if (dev.getDevType() == DevType.NODE_DEV) {
            if (logger.isDebugEnabled()) {
                logger.debug("credStateReset_SingleDev for DevType.NODE_DEV: ignoring");
            }
            return;
        }
        
        // Device types other than NODE_DEV go to the base class unchanged.
        super.credStateReset_SingleDev(sessionHolder, dev, devActionType, params);
    }
    
    @Override
    protected void credHolderStateReset(@NonNull SessionHolder sessionHolder, 
            Dev dev, 
            DevActionType devActionType, 
            final CredHolderStateResetDevActionParams params)
            throws Exception {
        // NODE_DEV devices are ignored by this driver
        if (dev.getDevType() == DevType.NODE_DEV) {
            if (logger.isDebugEnabled()) {
                logger.debug("credHolderStateReset for DevType.NODE_DEV: ignoring");
            }
            return;
        }
        
        // Device types other than NODE_DEV go to the base class unchanged.
        super.credHolderStateReset(sessionHolder, dev, devActionType, params);
    }
	
	@Override
	protected void credHolderStateReset_SingleDev(@NonNull SessionHolder sessionHolder, Dev dev, DevActionType devActionType, CredHolderStateResetDevActionParams params) throws Exception {

		// Same NODE_DEV filter as the other reset overrides, applied at single-device level.
		if (dev.getDevType() == DevType.NODE_DEV) {
			if (logger.isDebugEnabled()) {
				logger.debug("credHolderStateReset_SingleDev for DevType.NODE_DEV: ignoring");
			}
			return;
		}

		super.credHolderStateReset_SingleDev(sessionHolder, dev, devActionType, params);
	}

	@Override
	protected void presentCred(SessionHolder sessionHolder, Dev dev, PresentCredDevActionParams params) throws Exception {
		logger.info("presentCred: " + new DevRef(dev));
		
		// The controller comes from the device's physical parent when that is a serviced
		// IO_CONTROLLER. Otherwise it comes from the logical parent's physical parent, such as a
		// reader under a door that sits on a controller. With neither, the method throws.
		Dev physicalParent = dev.getPhysicalParent();
		if (physicalParent == null) {
			throw new Exception("No physicalParent for " + new DevRef(dev));
		}
		logger.info(new DevRef(dev) + " has physicalParent=" + new DevRef(physicalParent));
		Controller controller = null;
		if (physicalParent.getDevType() == DevType.IO_CONTROLLER) {
			logger.info(new DevRef(dev) + " physicalParent " + new DevRef(physicalParent) + " is an IO_CONTROLLER");

			Controller physicalParentController = ObjectModel.proxySafeCast(physicalParent, Controller.class);

			if (servicedByThisDriver(physicalParentController)) {
				controller = physicalParentController;
				logger.info(new DevRef(dev) + " physicalParent " + new ControllerRef(physicalParentController) + " is serviced by this driver");
			} else {
				logger.info(new DevRef(dev) + " physicalParent " + new ControllerRef(physicalParentController) + " is not serviced by this driver");
			}
		}

		if (controller == null) {
			Dev logicalParent = dev.getLogicalParent();
			if (logicalParent != null) {
				logger.info(new DevRef(dev) + " has logicalParent " + new DevRef(logicalParent));
				Dev logicalParentPhysicalParent = logicalParent.getPhysicalParent();
				if (logicalParentPhysicalParent != null) {
					logger.info(new DevRef(logicalParent) + " has physicalParent " + new DevRef(logicalParentPhysicalParent));

					if (logicalParentPhysicalParent.getDevType() == DevType.IO_CONTROLLER) {

						logger.info(new DevRef(logicalParent) + " physicalParent " + new DevRef(logicalParentPhysicalParent) + " is an IO_CONTROLLER");

						Controller logicalParentPhysicalParentController = ObjectModel.proxySafeCast(logicalParentPhysicalParent, Controller.class);

						if (servicedByThisDriver(logicalParentPhysicalParentController)) {
							logger.info(new DevRef(dev) + " logicalParent " + new DevRef(logicalParent) + " physicalParent " + new ControllerRef(logicalParentPhysicalParentController) + ", is serviced by this driver");
							controller = logicalParentPhysicalParentController;
						} else {
							logger.info(new DevRef(dev) + " logicalParent " + new DevRef(logicalParent) + " physicalParent " + new ControllerRef(logicalParentPhysicalParentController) + " is not serviced by this driver");
						}
					} else {
						logger.info(new DevRef(dev) + " logicalParent " + new DevRef(logicalParent) + " physicalParent " + new DevRef(logicalParentPhysicalParent) + " is not an IO_CONTROLLER");
					}
				} else {
					logger.info(new DevRef(dev) + " logicalParent " + new DevRef(logicalParent) + " has no physicalParent");
				}
			} else {
				logger.info(new DevRef(dev) + " has no logicalParent");
			}
		}
		if (controller == null) {
			throw new Exception("Unable to find Controller for " + new DevRef(dev));
		}
		
		logger.info("controller=" + new ControllerRef(controller));
		
		// The unid is captured so the scheduled task can reload the controller in its own session.
		int controllerUnid = controller.getUnid();
		
		// Throws when the controller is offline, before anything is scheduled.
		final ControllerState controllerState = getOnlineControllerState(controller);
		
		DriverBase.SessionScopedRunnable r = new DriverBase.SessionScopedRunnable() {
			@Override
			public void run(Session session, DateTime now) throws Exception {

				Dev devReloaded = (Dev)session.load(Dev.class, dev.getUnid());
				Controller controllerReloaded = (Controller)session.load(Controller.class, controllerUnid);
								
				// A presentation flagged as biometrically verified goes to onBioVerified with the
				// credential taken from the params. Every other presentation goes to
				// onPresentCred.
				if (Boolean.TRUE.equals(params.getBioVerified())) {
					Cred cred = extractCred(params, session);
					CredReader credReaderForBio = getCredReaderFromDev(devReloaded);
					onBioVerified(controllerReloaded, credReaderForBio, null, cred.getUnid(), true, params.getBioTechnology(), session, now,controllerState.logPrefix);
				} else {
					onPresentCred(controllerReloaded, session, devReloaded, params,controllerState.logPrefix);
				}

			}
		};

		schedule(controllerState,r,System.currentTimeMillis(),0);
	}

	@Override
	protected void outputCred(SessionHolder sessionHolder, Dev dev, PresentCredDevActionParams params) throws Exception {

		// The device's physical parent is taken as its controller. An offline controller throws
		// before the output is scheduled.
		final Controller controller = ObjectModel.proxySafeCast(dev.getPhysicalParent(),Controller.class);
		final ControllerState controllerState = getOnlineControllerState(controller);
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("outputCred"));
		}

		DriverBase.SessionScopedRunnable r = new DriverBase.SessionScopedRunnable() {
			@Override
			public void run(Session session, DateTime now) throws Exception {

				Dev devReloaded = (Dev)session.load(Dev.class, dev.getUnid());
				Controller controllerReloaded = (Controller)session.load(Controller.class, controller.getUnid());

				// The output is encoded and sent later, on a ControllerRunnable pass, through
				// onOutputCred.
				onOutputCred(controller, session, devReloaded, params, controllerState.logPrefix);
			}
		};

		schedule(controllerState,r,System.currentTimeMillis(),0);
	}
	
	@Override
	protected void onPresentCred_TechnologyAndContent(Controller controller,@NonNull Session session, Dev dev, @CheckForNull PresentCredDevActionParams params, String logPrefix) throws Exception {
		DateTime now = new DateTime();
		
		// Turns presented content into bits through the PresentCredProcessor registered for its
		// technology. The bits are then treated like a raw read at the device's reader, together
		// with the processor's door access transaction processor.
		CredReader credReader = getCredReaderFromDev(dev);
		if (params == null) {
			throw new Exception("Missing PresentCredDevActionParams");
		}
		CredTechnology credTechnology = params.getCredTechnology();
		if (credTechnology == null) {
			throw new Exception("Missing CredTechnology");
		}
		
		// Empty content is rejected just like missing content.
		byte[] credContents = params.getCredContents();
		if (credContents == null || credContents.length == 0) {
			throw new Exception("Missing CredContents");
		}

		logger.info("onPresentCred_TechnologyAndContent: " + new CredReaderRef(credReader) + ": credTechnology=" + credTechnology + ", credContents=" + credContents.length + " bytes");

		// invoke a PresentCredProcessor appropriate to the CredTechnology
		PresentCredProcessorFactory presentCredProcessorFactory = DevPlatformMgr.getPresentCredProcessorFactory(credTechnology);
		if (presentCredProcessorFactory == null) {
			throw new Exception("No PresentCredProcessorFactory for CredTechnology: " + credTechnology);
		}

		PresentCredProcessor presentCredProcessor = presentCredProcessorFactory.create(daemonGlobals);
		
		PresentCredProcessorResult presentCredProcessorResult = presentCredProcessor.onPresentCred(controller, dbFacade,session, dev, params, daemonGlobals, driverConfig.getDoorIdentityKeystoreConfig(),logPrefix);
		// A failed result or null bits throw, so no access decision is made from partial data.
		if (!presentCredProcessorResult.success) {
			throw new Exception("PresentCredProcessor returned: " + presentCredProcessorResult);
		}
		
		BitBuffer bb = presentCredProcessorResult.bb;
		if (bb == null) {
			throw new Exception("PresentCredProcessor returned null BitBuffer");
		}

		// from this point forward, it looks just like a raw read
		onRawRead(controller, credReader, bb, session, now, logPrefix, presentCredProcessorResult.doorAccessTransactionProcessor);
	}

	protected void onOutputCred(Controller controller,@NonNull Session session, Dev dev, @CheckForNull PresentCredDevActionParams params, String logPrefix) throws Exception {

		// Throws when the controller is offline; the lookup is repeated because this runs later
		// than the check in outputCred.
		final ControllerState controllerState = getOnlineControllerState(controller);

		CredReaderOutput credReaderOutput;
		// The device may be the reader output itself or a door, in which case the door's reader
		// output is used. Any other device type throws.
		if (dev.getDevType() == DevType.CRED_READER_OUTPUT) {
			credReaderOutput = ObjectModel.proxySafeCast(dev, CredReaderOutput.class);
		} else if (dev.getDevType() == DevType.DOOR) {
			credReaderOutput = DbFacade.findCredReaderOutput("", ObjectModel.proxySafeCast(dev, Door.class));
			if (credReaderOutput == null) {
				throw new Exception("Unable to find CredReaderOutput for Door: " + new DevRef(dev));
			}
		} else {
			throw new Exception("Unsupported DevType: " + dev.getDevType());
		}
		
		Cred cred = extractCred(params, session);

		if (cred.getCardPin() == null) {
			throw new Exception("Missing CardPin");
		}
		
		CredTemplate credTemplate = cred.getCredTemplate();
		if (credTemplate == null) {
			throw new Exception("Missing CredTemplate");
		}
		
		if (credTemplate.getCardPinTemplate() == null) {
			throw new Exception("Missing CardPinTemplate");
		}

		// The reader output's own layout takes precedence; otherwise the credential template's
		// layout is used. Only BASIC layouts with BINARY formats are supported.
		DataLayout dataLayout;

		if (
			credReaderOutput.getCredReaderOutputConfig() != null 
			&&
			credReaderOutput.getCredReaderOutputConfig().getDataLayout() != null
		) {
			// try to use one from the CredReaderOutput
			dataLayout = credReaderOutput.getCredReaderOutputConfig().getDataLayout();
		} else {
			// if not available, use one from the CredTemplate
			dataLayout = credTemplate.getCardPinTemplate().getDataLayout();
			if (dataLayout == null) {
				throw new Exception("Missing DataLayout");
			}
		}

		if (dataLayout.getLayoutType() != DataLayoutType.BASIC) {
			throw new Exception("Unsupported DataLayoutType: " + dataLayout.getLayoutType());
		}

		BasicDataLayout basicDataLayout = ObjectModel.proxySafeCast(dataLayout, BasicDataLayout.class);
				
		DataFormat dataFormat = basicDataLayout.getDataFormat();
		if (dataFormat == null) {
			throw new Exception("Missing DataFormat");
		}
		
		if (dataFormat.getDataFormatType() != DataFormatType.BINARY) {
			throw new Exception("Unsupported DataFormatType: " + dataFormat.getDataFormatType());
		}
		
		BinaryFormat binaryFormat = ObjectModel.proxySafeCast(dataFormat, BinaryFormat.class);

		BigInteger credNum = cred.getCardPin().getCredNum();
		
		// Facility code precedence: the data layout's fixed code, then the credential's, then the
		// template's. The issue code is included only when present.
		Integer facilityCode = null;
		
		facilityCode = DbFacade.getFacilityCode(dataLayout);
		
		if (facilityCode == null) {
			facilityCode = cred.getCardPin().getFacilityCode();
		}
		if (facilityCode == null) {
			facilityCode = credTemplate.getCardPinTemplate().getFacilityCode();
		}
		
		BigInteger issueCode = cred.getCardPin().getIssueCode();
		
		// The buffer is sized to the format's maximum bits before the formatter encodes the number
		// and codes into it.
		BitBuffer bb = new BitBuffer(binaryFormat.getMaxBits(), binaryFormat.getMaxBits());

		DecodedRead decodedRead = new DecodedRead();
		decodedRead.getElements().add(new DecodedReadElement(DataFormatField.CRED_NUM, credNum));
		if (facilityCode != null) {
			decodedRead.getElements().add(new DecodedReadElement(DataFormatField.FACILITY_CODE, BigInteger.valueOf(facilityCode.intValue())));
		}
		if (issueCode != null) {
			decodedRead.getElements().add(new DecodedReadElement(DataFormatField.ISSUE_CODE, issueCode));
		}

		BinaryFormatter formatter = new BinaryFormatter(binaryFormat);

		formatter.encode(bb, decodedRead);

		CredReaderCommType outputCommType = credReaderOutput.getCredReaderOutputConfig() == null ? null : credReaderOutput.getCredReaderOutputConfig().getCommType();

		// OSDP outputs get a Wiegand raw bit-array card report, queued to the output manager. The
		// bits are first re-cut to their exact count through a binary string, so the report
		// carries no padding.
		if (outputCommType == CredReaderCommType.OSDP_HALF_DUPLEX || outputCommType == CredReaderCommType.OSDP) {
			int bits = bb.getSize();
			
			byte bytes[] = bb.getBytes();
			
			bb = BitBuffer.fromBinaryString(Bytes.toBinaryString(bytes).substring(0, bits));
			
			OSDPPacket p = new OSDPPacket(
				(byte)0, 
				new OSDPPacket.Control(), 
				ReplyCode.RAW,
				new CardDataReport_RawBitArray(
					(byte)0,
					CardDataReportFormatCode.WIEGAND,
					(short)bits,
					bb.getBytes()
				)
			);
			logger.info("DOOR_ACCESS_GRANTED, with CredReaderOutput: " + p);
			osdpCredReaderOutputMgr.queueOutgoingPacket(credReaderOutput,p);
		} else {
	
			// Other outputs get a RawWrite to the controller at the output's address.
			RawWrite rawWrite = new RawWrite();
	
			rawWrite.readerIndex = (byte)Integer.parseInt(credReaderOutput.getAddress());
			
			rawWrite.bytes = bb.getBytes();
	
			// Example: 26 bits in 4 bytes give trimBitsInLastByte 6.
			rawWrite.trimBitsInLastByte = (byte)(rawWrite.bytes.length * 8 - bb.getSize());
			rawWrite.numBytes = (byte)rawWrite.bytes.length;
	
			logger.info("DOOR_ACCESS_GRANTED, with CredReaderOutput: " + PacketStringUtil.packetContentToString(rawWrite));
	
			writePacket(controllerState,new Packet(rawWrite));
		}
	}

	/**
	 * Throws when the controller is not serviced or not connected. Device actions call it before
	 * scheduling, so a request to an offline controller fails at once.
	 */
	private ControllerState getOnlineControllerState(@NonNull Controller controller) throws Exception {
		ControllerState ret = getControllerState(controller);
		if (ret == null) {
			throw new Exception("No ControllerState for controller: " + new ControllerRef(controller));
		}
		checkOnline(ret);
		return ret;
	}
	/**
	 * Same check for callers that hold only a Controller.
	 */
	void checkOnline(@NonNull Controller controller) throws Exception {
		ControllerState controllerState = getControllerState(controller);
		if (controllerState == null) {
			throw new Exception("No ControllerState for controller: " + new ControllerRef(controller));
		}
		checkOnline(controllerState);
	}
	void checkOnline(@NonNull ControllerState controllerState) throws Exception {
		// Online means connected with streams not yet shut down. BoardInfo need not have arrived.
		if (controllerState.connectedSince == null) {
			throw new ControllerOfflineException(controllerState.logPrefix + "Offline, unid=" + controllerState.controllerUnid);		
		}
	}


	/**
	 * Runnable that sends LCD text under the ProtocolState lock and logs errors instead of
	 * throwing them.
	 */
	private class LcdOutputRunnable implements Runnable {
		private final ControllerState controllerState;
		private final String str;

		public LcdOutputRunnable(ControllerState controllerState, String str) {
			this.controllerState = controllerState;
			this.str = str;
		}

		@Override
		public void run() {
			try {
				synchronized (controllerState.protocolState) {
					lcdOutput(controllerState,str);
				}
			} catch (Exception e) {
				logger.error(controllerState.logPrefix + e, e);
			}
		}
		

	}

	public void lcdOutput(String str) {
		
	}
	
	/**
	 * The base class sees the changes first. The driver's own processing is then queued on the
	 * executor so it runs in order with controller work, off the caller's thread.
	 */
	@Override
	public void onDbChanges(List<DbChange> changes) {
		if (driverStopping) {
			return;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("onDbChanges: " + Logging.dbChangesToString(changes));
		}

		super.onDbChanges(changes);
		executor.submit(new DbChangesRunnable(changes));
	}
	/**
	 * Runs onDbChanges_CorrectThread. RuntimeExceptions and other throwables are rethrown unless
	 * the driver is stopping, in which case they are only warned about.
	 */
	private final class DbChangesRunnable implements Runnable {
		final List<DbChange> changes;

		public DbChangesRunnable(List<DbChange> changes) {
			this.changes = changes;
		}

		@Override
		public void run() {
			try {
				onDbChanges_CorrectThread(changes);
			} catch (final RuntimeException e) {
				// If we're stopping the driver, RuntimeExceptions may be
				// ignored.
				if (driverStopping) {
					logger.warn("Driver is stopping, ignoring RuntimeException: " + e);
				} else {
					logger.error(e, e);
					logger.error("Driver is not stopping, re-throwing RuntimeException: " + e);
					throw e;
				}
			} catch (final Throwable t) {
				if (driverStopping) {
					logger.warn("Driver is stopping, ignoring Throwable: " + t);
				} else {
					logger.error(t, t);
					logger.error("Driver is not stopping, re-throwing Throwable: " + t);
					throw t;
				}
			}
		}
	}

    /**
     * Controller rows are compared with their snapshot; other objects are checked against each
     * controller's dependency tracker. Relevant changes queue a restart. Narrower changes to
     * sensor defaults, actuator defaults, reader display config or door config are applied live.
     * After commit, stops run before starts, and the OSDP managers restart on reader or output
     * changes.
     */
    private void onDbChanges_CorrectThread(List<DbChange> changes) {

        if (driverStopping) {
            return;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("onDbChanges_CorrectThread: "+Logging.dbChangesToString(changes));
        }

        Session session = dbFacade.openSessionNoCache();
        Set<ControllerState> stopControllerStates = new HashSet<ControllerState>();
        Set<ControllerState> startControllerStates = new HashSet<ControllerState>();
        Set<Integer> sensorUnidsWithNewDefaults  = new  HashSet<Integer>();
        Set<Integer> actuatorUnidsWithConfigChanges  = new  HashSet<Integer>();
        Set<Integer> doorUnidsWithConfigChanges  = new  HashSet<Integer>();
        Set<Integer> credReaderUnidsWithDisplayConfigChanges = new  HashSet<Integer>();
        boolean credReaderChanges = false;
        boolean credReaderOutputChanges = false;

        try {

            Set<Controller> startControllers = new HashSet<Controller>();

            for(DbChange change : changes) {

                if (logger.isDebugEnabled()) {
                    logger.debug("onDbChanges_CorrectThread: "+change);
                }

                // Four controller cases: deleted (stop it if running), new and serviced and
                // enabled (start it), running but changed in a relevant property (stop, then
                // restart unless disabled), or otherwise ignored.
                if (change.clazz == Controller.class) {

                    Controller current = (Controller)session.get(Controller.class, change.unid);

                    ControllerState controllerState = getControllerState(change.unid);

                    if (current == null) {

                        if (controllerState == null) {
                            logger.info("onDbChanges_CorrectThread: controller deleted, no controller state, ignoring: "+change);
                            continue;
                        }
                        else {
                            logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+"controller deleted: "+change);
                            stopControllerStates.add(controllerState);
                            continue;
                        }
                    }
                    else {

                        if (controllerState == null) {
                            if (this.servicedByThisDriver(current)) {
                                if (!current.getEnabled()) {
                                    logger.info("onDbChanges_CorrectThread: controller inserted/updated, not enabled, no controller state, ignoring: "+change);
                                    continue;
                                }
                                else {
                                    logger.info("onDbChanges_CorrectThread: controller inserted: "+change);
                                    startControllers.add(current);
                                    continue;
                                }
                            }
                            else {
                                if (logger.isDebugEnabled()) {
                                    logger.debug("onDbChanges_CorrectThread: controller inserted/updated, not serviced by this driver, no controller state, ignoring: "+change);
                                }
                                continue;
                            }
                        }
                        else {
                            // CONTROLLER STATE EXISTS

                            if (!this.servicedByThisDriver(current)) {
                                logger.warn("onDbChanges_CorrectThread: "+controllerState.logPrefix+"controller updated, not serviced by this driver, but has controller state: "+change);
                            }

                            // The current row is compared with the snapshot taken when this
                            // ControllerState was built.
                            ObjectModel om = dbFacade.getDbMgr().getObjectModel();
                            ObjContentDelta delta =
                                    (ObjContentDelta)om.compareIntermediates(
                                            controllerState.intermediate,
                                            om.toIntermediate(current));

                            if (delta == null) {
                                if (logger.isDebugEnabled()) {
                                    logger.debug("onDbChanges_CorrectThread: "+controllerState.logPrefix+"controller updated, but no change: "+change);
                                }
                                continue;
                            }
                            else {
                                if (logger.isTraceEnabled()) {
                                    logger.trace("onDbChanges_CorrectThread: "+controllerState.logPrefix+
                                            "controller delta: "+om.xml().deltaToXmlString(delta,true,false, ObjectModel.NO_NAMESPACE_URI));
                                }

                                // Only enabled, address, port, speed, devMod and the two children
                                // lists count. Any other controller property change is not a
                                // restart.
                                boolean changeRelevant = false;
                                for(Map.Entry<String, Delta> e : delta.properties.entrySet()) {
                                    String key = e.getKey();

                                    if (key.equals(ObjPropertyAuto.Controller.enabled.propertyName) ||
                                            key.equals(ObjPropertyAuto.Controller.address.propertyName) ||
                                            key.equals(ObjPropertyAuto.Controller.port.propertyName) ||
                                            key.equals(ObjPropertyAuto.Controller.speed.propertyName) ||
                                            key.equals(ObjPropertyAuto.Controller.devMod.propertyName) ||
                                            key.equals(ObjPropertyAuto.Controller.logicalChildren.propertyName) ||
                                            key.equals(ObjPropertyAuto.Controller.physicalChildren.propertyName)) {

                                        changeRelevant = true;

                                        if (logger.isDebugEnabled()) {
                                            logger.debug("onDbChanges_CorrectThread: "+controllerState.logPrefix+"changeRelevant: "+key);
                                        }
                                    }
                                }

                                if (!changeRelevant) {
                                    logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+"controller updated, but no relevant change: "+change);
                                    // Track the current Controller content, so later changes are compared against it.
                                    controllerState.dbChangeDependencyTracker.add(current);
                                    continue;
                                }
                                else {

                                    // A disabled controller is stopped and not restarted; an
                                    // enabled one is stopped and rebuilt from the current row.
                                    if (!current.getEnabled()) {
                                        logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+"controller disabled: "+change);
                                        stopControllerStates.add(controllerState);
                                        continue;
                                    }
                                    else {

                                        logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+"controller updated: "+change);

                                        stopControllerStates.add(controllerState);
                                        startControllers.add(current);

                                    }
                                }
                            }
                        }
                    }



                } // is Controller

                else { // NOT controller

                    // Any change to any CredReader or CredReaderOutput row, whatever the property,
                    // restarts the matching OSDP manager after processing.
                    if (change.clazz == CredReader.class) {
                        credReaderChanges = true;
                        logger.info("onDbChanges_CorrectThread: credReaderChanges="+credReaderChanges);
                    }
                    else if (change.clazz == CredReaderOutput.class) {
                        credReaderOutputChanges = true;
                        logger.info("onDbChanges_CorrectThread: credReaderOutputChanges="+credReaderOutputChanges);
                    }

                    for(ControllerState controllerState : getControllerStatesCopy()) {

                        // Only IntUnique things are tracked by dbChangeDependencyTracker.
                        ObjContent objContent = controllerState.dbChangeDependencyTracker.get(change.clazz, change.unid);

                        // Controllers that never used this object are skipped.
                        if (objContent == null) {
                            continue;
                        }

                        IntUnique current = (IntUnique)session.get(change.clazz, change.unid);

                        // A deleted dependency restarts its controller, as long as the controller
                        // itself still exists.
                        if (current == null) {

                            logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+"dependency deleted: "+change);

                            if (!stopControllerStates.contains(controllerState)) {

                                stopControllerStates.add(controllerState);

                                // If the Controller hasn't been deleted, then restart it.

                                Controller controllerReloaded =
                                        (Controller)session.get(Controller.class, controllerState.controllerUnid);

                                if (controllerReloaded != null) {
                                    startControllers.add(controllerReloaded);
                                }
                            }
                        }
                        else {

                            ObjectModel om = dbFacade.getDbMgr().getObjectModel();
                            ObjContentDelta delta =
                                    (ObjContentDelta)om.compareIntermediates(
                                            objContent,
                                            om.toIntermediate(current));

                            if (delta == null) {
                                logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+"dependency updated, but no change: "+change);
                            }
                            else {
                                if (logger.isTraceEnabled()) {
                                    logger.trace("onDbChanges_CorrectThread: "+controllerState.logPrefix+
                                            "dependency delta: "+om.xml().deltaToXmlString(delta,true,false, ObjectModel.NO_NAMESPACE_URI));
                                }

                                boolean changeRelevant = false;
                                for(Map.Entry<String, Delta> e : delta.properties.entrySet()) {
                                    String key = e.getKey();


                                    // For devices, identity, addressing, type, use, platform and
                                    // parent or child links always restart the controller.
                                    if (Dev.class.isAssignableFrom(change.clazz)) {

                                        if (key.equals(ObjPropertyAuto.Dev.enabled.propertyName) ||
                                                key.equals(ObjPropertyAuto.Dev.address.propertyName) ||
                                                key.equals(ObjPropertyAuto.Dev.logicalAddress.propertyName) ||
                                                key.equals(ObjPropertyAuto.Dev.port.propertyName) ||
                                                key.equals(ObjPropertyAuto.Dev.speed.propertyName) ||
                                                key.equals(ObjPropertyAuto.Dev.devMod.propertyName) ||
                                                key.equals(ObjPropertyAuto.Dev.devType.propertyName) ||
                                                key.equals(ObjPropertyAuto.Dev.devSubType.propertyName) ||
                                                key.equals(ObjPropertyAuto.Dev.devUse.propertyName) ||
                                                key.equals(ObjPropertyAuto.Dev.devPlatform.propertyName) ||
                                                key.equals(ObjPropertyAuto.Dev.physicalParent.propertyName) ||
                                                key.equals(ObjPropertyAuto.Dev.logicalParent.propertyName) ||
                                                key.equals(ObjPropertyAuto.Dev.logicalChildren.propertyName) ||
                                                key.equals(ObjPropertyAuto.Dev.physicalChildren.propertyName)) {

                                            changeRelevant = true;
                                            logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+
                                                    "dependency Dev changeRelevant: "+key);

                                        }

                                        // For doors, area links and most door-config keys are
                                        // applied live through the door's state machine. Version,
                                        // anti-passback, PIN, duress, command, data-layout and
                                        // multi-credential keys are ignored here. Any other
                                        // door-config key restarts the controller.
                                        if (Door.class.isAssignableFrom(change.clazz)) {

                                            // CONTROLLED AREA & EXIT AREA

                                            if (key.equals(ObjPropertyAuto.Door.controlledArea.propertyName) ||
                                                    key.equals(ObjPropertyAuto.Door.exitArea.propertyName)) {
                                                doorUnidsWithConfigChanges.add(change.unid);
                                                // Skips to the next property: the area link is
                                                // handled live, so it does not count as a restart.
                                                continue;
                                            }

                                            if (key.equals(ObjPropertyAuto.Door.doorConfig.propertyName)) {

                                                ObjContentDelta delta2 = (ObjContentDelta)e.getValue();
                                                for(Map.Entry<String, Delta> e2 : delta2.properties.entrySet()) {
                                                    String key2 = e2.getKey();

                                                    if (key2.equals(ObjPropertyAuto.DoorConfig.version.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.apbConfig.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.requirePinTerminator.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.offlineDoorMode.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.denyDuress.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.allowCommands.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.allowCredNumFromKeypad.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.requirePinTerminator.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.dataLayouts.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.multiCredDoorAccessRestriction.propertyName)) {
                                                        continue;
                                                    }

                                                    // MASKING EFFECT
                                                    if (key2.equals(ObjPropertyAuto.DoorConfig.defaultDoorForcedMaskingState.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.defaultDoorHeldMaskingState.propertyName)) {
                                                        doorUnidsWithConfigChanges.add(change.unid);
                                                        continue;
                                                    }

                                                    if (key2.equals(ObjPropertyAuto.DoorConfig.defaultDoorMode.propertyName)) {
                                                        doorUnidsWithConfigChanges.add(change.unid);
                                                        continue;
                                                    }

                                                    // ALL TRACKING
                                                    if (key2.equals(ObjPropertyAuto.DoorConfig.accessGrantedDoorUseTracking.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.rexDoorUseTracking.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.momentaryUnlockDoorUseTracking.propertyName)) {
                                                        doorUnidsWithConfigChanges.add(change.unid);
                                                        continue;
                                                    }

                                                    // ALL REX
                                                    if (key2.equals(ObjPropertyAuto.DoorConfig.activateStrikeOnRex.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.suppressRexEvt.propertyName)) {
                                                        doorUnidsWithConfigChanges.add(change.unid);
                                                        continue;
                                                    }

                                                    // ALL OPEN/CLOSED/LOCKED/UNLOCKED
                                                    if (key2.equals(ObjPropertyAuto.DoorConfig.doorOpenClosedEvts.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.doorLockedUnlockedEvts.propertyName)) {
                                                        doorUnidsWithConfigChanges.add(change.unid);
                                                        continue;
                                                    }

                                                    // ALL STRIKE
                                                    if (key2.equals(ObjPropertyAuto.DoorConfig.strikeReleaseMode.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.minStrikeTime.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.strikeTime.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.extendedStrikeTime.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.followerStrikeDelay.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.followerStrikeTime.propertyName)) {
                                                        doorUnidsWithConfigChanges.add(change.unid);
                                                        continue;
                                                    }

                                                    if (key2.equals(ObjPropertyAuto.DoorConfig.heldTime.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.extendedHeldTime.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.heldPreAlarmWarnTime.propertyName)) {
                                                        doorUnidsWithConfigChanges.add(change.unid);
                                                        continue;
                                                    }

                                                    if (key2.equals(ObjPropertyAuto.DoorConfig.encryptionKeyRef.propertyName)) {
                                                        doorUnidsWithConfigChanges.add(change.unid);
                                                        continue;
                                                    }

                                                    changeRelevant = true;
                                                    logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+
                                                            "dependency "+change.clazz.getSimpleName()+" changeRelevant: "+key+"."+key2);
                                                }
                                            }
                                        }
                                        else if (Sensor.class.isAssignableFrom(change.clazz)) {

                                            // Sensor default masking or arming changes are applied
                                            // live by re-reporting effective states. The version
                                            // is ignored, and any other sensor config key restarts
                                            // the controller.
                                            if (key.equals(ObjPropertyAuto.Sensor.sensorConfig.propertyName)) {

                                                ObjContentDelta delta2 = (ObjContentDelta)e.getValue();
                                                for(Map.Entry<String, Delta> e2 : delta2.properties.entrySet()) {
                                                    String key2 = e2.getKey();

                                                    if (key2.equals(ObjPropertyAuto.SensorConfig.version.propertyName)) {
                                                        continue;
                                                    }
                                                    else if (key2.equals(ObjPropertyAuto.SensorConfig.defaultMaskingState.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.SensorConfig.defaultArmingState.propertyName)) {
                                                        // masking or bypass or arming state has affects
                                                        sensorUnidsWithNewDefaults.add(change.unid);
                                                    }
                                                    else {
                                                        changeRelevant = true;
                                                        logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+
                                                                "dependency "+change.clazz.getSimpleName()+" changeRelevant: "+key+"."+key2);
                                                    }
                                                }
                                            }
                                        }
                                        else if (Actuator.class.isAssignableFrom(change.clazz)) {

                                            // Default active, pulse and repeating-pulse changes
                                            // are applied live to the actuator's machine. Any
                                            // other actuator config key restarts the controller.
                                            if (key.equals(ObjPropertyAuto.Actuator.actuatorConfig.propertyName)) {

                                                ObjContentDelta delta2 = (ObjContentDelta)e.getValue();
                                                for(Map.Entry<String, Delta> e2 : delta2.properties.entrySet()) {
                                                    String key2 = e2.getKey();

                                                    if (key2.equals(ObjPropertyAuto.ActuatorConfig.version.propertyName)) {
                                                        continue;
                                                    }
                                                    else if (key2.equals(ObjPropertyAuto.ActuatorConfig.defaultActive.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.ActuatorConfig.defaultPulse.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.ActuatorConfig.defaultRepeatingPulseConfig.propertyName)) {
                                                        // defaults can affect effective states
                                                        actuatorUnidsWithConfigChanges.add(change.unid);
                                                    }
                                                    else {
                                                        changeRelevant = true;
                                                        logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+
                                                                "dependency "+change.clazz.getSimpleName()+" changeRelevant: "+key+"."+key2);
                                                    }
                                                }
                                            }
                                        }

                                        else if (CredReader.class.isAssignableFrom(change.clazz)) {
                                            // Data layouts and key maps are ignored here. Display
                                            // config is applied live to the reader's display
                                            // machine and its door. Any other reader config key
                                            // restarts the controller.
                                            if (key.equals(ObjPropertyAuto.CredReader.credReaderConfig.propertyName)) {

                                                ObjContentDelta delta2 = (ObjContentDelta)e.getValue();
                                                for(Map.Entry<String, Delta> e2 : delta2.properties.entrySet()) {
                                                    String key2 = e2.getKey();

                                                    if (key2.equals(ObjPropertyAuto.CredReaderConfig.version.propertyName)) {
                                                        continue;
                                                    }
                                                    else if (key2.equals(ObjPropertyAuto.CredReaderConfig.dataLayouts.propertyName)) {
                                                        // DataLayout changes in OSDPCredReaderMgr.
                                                        continue;
                                                    }
                                                    else if (key2.equals(ObjPropertyAuto.CredReaderConfig.keyMap.propertyName)) {
                                                        continue;
                                                    }
                                                    else if (key2.equals(ObjPropertyAuto.CredReaderConfig.displayConfig.propertyName)) {
                                                        credReaderUnidsWithDisplayConfigChanges.add(change.unid);
                                                        logger.info("onDbChanges_CorrectThread: CredReader changed, unid="+change.unid);
                                                    }
                                                    else {
                                                        changeRelevant = true;
                                                        logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+
                                                                "dependency "+change.clazz.getSimpleName()+" changeRelevant: "+key+"."+key2);
                                                    }
                                                }
                                            }
                                        }

                                        else if (Display.class.isAssignableFrom(change.clazz)) {
                                            // Any display config key other than version restarts
                                            // the controller.
                                            if (key.equals(ObjPropertyAuto.Display.displayConfig.propertyName)) {

                                                ObjContentDelta delta2 = (ObjContentDelta)e.getValue();
                                                for(Map.Entry<String, Delta> e2 : delta2.properties.entrySet()) {
                                                    String key2 = e2.getKey();

                                                    if (key2.equals(ObjPropertyAuto.DisplayConfig.version.propertyName)) {
                                                        continue;
                                                    }
                                                    else {
                                                        changeRelevant = true;
                                                        logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+
                                                                "dependency "+change.clazz.getSimpleName()+" changeRelevant: "+key+"."+key2);
                                                    }
                                                }
                                            }
                                        }
                                        else if (Keypad.class.isAssignableFrom(change.clazz)) {
                                            // Any keypad config key other than version restarts
                                            // the controller.
                                            if (key.equals(ObjPropertyAuto.Keypad.keypadConfig.propertyName)) {

                                                ObjContentDelta delta2 = (ObjContentDelta)e.getValue();
                                                for(Map.Entry<String, Delta> e2 : delta2.properties.entrySet()) {
                                                    String key2 = e2.getKey();

                                                    if (key2.equals(ObjPropertyAuto.KeypadConfig.version.propertyName)) {
                                                        continue;
                                                    }
                                                    else {
                                                        changeRelevant = true;
                                                        logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+
                                                                "dependency "+change.clazz.getSimpleName()+" changeRelevant: "+key+"."+key2);
                                                    }
                                                }
                                            }
                                        }
                                        else if (Elevator.class.isAssignableFrom(change.clazz)) {

                                            // Without an elevator license, elevator changes are
                                            // skipped property by property and never restart the
                                            // controller.
                                            if (!LicenseFacade.check(Quantifiable.ELEVATOR)) {
                                                logger.warn("Elevator not licensed, skipping change");
                                                continue;
                                            }

                                            if (key.equals(ObjPropertyAuto.Elevator.elevatorConfig.propertyName)) {

                                                ObjContentDelta delta2 = (ObjContentDelta)e.getValue();
                                                for(Map.Entry<String, Delta> e2 : delta2.properties.entrySet()) {
                                                    String key2 = e2.getKey();

                                                    if (key2.equals(ObjPropertyAuto.ElevatorConfig.version.propertyName)) {
                                                        continue;
                                                    }
                                                    else {
                                                        changeRelevant = true;
                                                        logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+
                                                                "dependency "+change.clazz.getSimpleName()+" changeRelevant: "+key+"."+key2);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // ANALOG CONDITIONING CLASSES
                                    else if (ExplicitSupervision.class.isAssignableFrom(change.clazz)) {
                                        // Only the four band limits matter, since they are what
                                        // onPacket_BoardInfo sends in each AnalogInConfig.
                                        if (key.equals(ObjPropertyAuto.ExplicitSupervision.loStart.propertyName) ||
                                                key.equals(ObjPropertyAuto.ExplicitSupervision.loStop.propertyName) ||
                                                key.equals(ObjPropertyAuto.ExplicitSupervision.hiStart.propertyName) ||
                                                key.equals(ObjPropertyAuto.ExplicitSupervision.hiStop.propertyName)) {

                                            changeRelevant = true;
                                            logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+
                                                    "dependency ExplicitSupervision changeRelevant: "+key);
                                        }
                                    }
                                    else if (AnalogSensorRange.class.isAssignableFrom(change.clazz)) {
                                        // Only the four range limits restart the controller; other
                                        // range properties are treated as no relevant change.
                                        if (key.equals(ObjPropertyAuto.AnalogSensorRange.criticalLo.propertyName) ||
                                                key.equals(ObjPropertyAuto.AnalogSensorRange.warnLo.propertyName) ||
                                                key.equals(ObjPropertyAuto.AnalogSensorRange.warnHi.propertyName) ||
                                                key.equals(ObjPropertyAuto.AnalogSensorRange.criticalHi.propertyName)) {

                                            changeRelevant = true;
                                            logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+
                                                    "dependency AnalogSensorRange changeRelevant: "+key);
                                        }
                                    }
                                }

                                if (!changeRelevant) {
                                    logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+"dependency updated, but no relevant change: "+change);
                                    // Track the current dependency content, so later changes are compared against it.
                                    controllerState.dbChangeDependencyTracker.add(current);

                                    continue;
                                }
                                else {

                                    logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+"dependency updated: "+change);

                                    // A controller is queued once even when several of its
                                    // dependencies changed in the same batch.
                                    if (!stopControllerStates.contains(controllerState)) {

                                        stopControllerStates.add(controllerState);

                                        // If the Controller hasn't been deleted, then restart it.

                                        Controller controllerReloaded =
                                                (Controller)session.get(Controller.class, controllerState.controllerUnid);

                                        if (controllerReloaded != null) {
                                            startControllers.add(controllerReloaded);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // START controllers.  Remember to add to this.controllerStates.
            if (logger.isDebugEnabled()) {
                logger.debug("onDbChanges_CorrectThread: startControllers="+startControllers.size());
            }

            // New ControllerStates join the live list now, but their CommThreads start only after
            // the session closes and the stops have run. Until then, the old state for the same
            // controller also stays in the list.
            for(Controller controller : startControllers) {

                ControllerState controllerState = new ControllerState(controller, dbFacade.getDbMgr().getObjectModel(), driverConfig);

                // DevState records are cleared inside this session's transaction, committed
                // together with the live updates below.
                DbFacade.beginTransactionIfNotActive(session);
                dbFacade.ensureDevStateRecordsExistAndClear_Recursive(session, controller);

                startControllerStates.add(controllerState);
                synchronized (controllerStates) {
                    controllerStates.add(controllerState);
                }
            }

            // Apply masking, bypass, and arming sensor defaults if needed.

            if (logger.isDebugEnabled()) {
                logger.debug("onDbChanges_CorrectThread: sensorUnidsWithNewDefaults="+sensorUnidsWithNewDefaults.size());
            }

            // Live default changes skip sensors that are gone, have no physical parent or are
            // disabled. Sensors whose controller is unknown or about to restart are skipped too.
            for(Integer unid : sensorUnidsWithNewDefaults) {

                Sensor sensor = (Sensor)session.get(Sensor.class, unid);

                if (sensor == null ||
                        sensor.getPhysicalParent() == null ||
                        !sensor.getEnabled()) {
                    continue;
                }

                ControllerState controllerState = getControllerState(sensor.getPhysicalParent().getUnid());

                if (controllerState == null ||
                        stopControllerStates.contains(controllerState)) {
                    continue;
                }

                reportEffectiveMaskingAndBypassAndArmingStates(
                        session,
                        sensor,
                        controllerState.logPrefix);
            }

            // Send & remember new actuator activity due to defaults, if the actuator is subject
            // to a change.

            if (logger.isDebugEnabled()) {
                logger.debug("onDbChanges_CorrectThread: actuatorUnidsWithConfigChanges="+actuatorUnidsWithConfigChanges.size());
            }

            // Each actuator's machine gets the new config and effective state, and any resulting
            // state is output immediately. A failure for one actuator is logged without affecting
            // the others.
            for(Integer unid : actuatorUnidsWithConfigChanges) {

                try {
                    Actuator actuator = (Actuator)session.get(Actuator.class, unid);

                    if (actuator == null ||
                            actuator.getPhysicalParent() == null ||
                            !actuator.getEnabled()) {
                        continue;
                    }

                    ControllerState controllerState = getControllerState(actuator.getPhysicalParent().getUnid());

                    if (controllerState == null ||
                            stopControllerStates.contains(controllerState)) {
                        continue;
                    }

                    ActivityStateAndRepeatingPulsePattern activityStateAndRepeatingPulsePattern =
                            getEffectiveDevStateMgr().effectiveActivityStateAndRepeatingPulsePattern(actuator);

                    ActuatorStateMachine m = actuatorStateMachineMap.get(unid);
                    if (m == null) {
                        logger.warn("No ActuatorStateMachine for Actuator: "+actuator.getUnid());
                        continue;
                    }

                    ActuatorState actuatorState = m.onActuatorConfigChange(actuator, activityStateAndRepeatingPulsePattern);

                    if (actuatorState != null) {
                        onActuatorStateChange((Controller) actuator.getPhysicalParent(), session, m, actuatorState,"onDbChanges_CorrectThread");
                    }
                } catch(Exception e) {
                    logger.error(e,e);
                }
            }


            // Apply any new CredReader Display Configs

            if (logger.isDebugEnabled()) {
                logger.debug("onDbChanges_CorrectThread: credReaderUnidsWithDisplayConfigChanges="+credReaderUnidsWithDisplayConfigChanges.size());
            }

            // A display config change also queues the reader's door, so the door re-drives its
            // displays after the display machine takes the new config.
            for(Integer unid : credReaderUnidsWithDisplayConfigChanges) {

                if (logger.isDebugEnabled()) {
                    logger.debug("credReaderUnidsWithConfigChanges: unid="+unid);
                }

                try {

                    CredReader credReader = (CredReader)session.get(CredReader.class, unid);

                    if (credReader == null) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("credReaderUnidsWithConfigChanges: unid="+unid+": not found");
                        }
                        continue;
                    }

                    if (credReader.getLogicalParent() != null && credReader.getLogicalParent().getDevType() == DevType.DOOR) {
                        doorUnidsWithConfigChanges.add(credReader.getLogicalParent().getUnid());
                    }

                    if (credReader.getPhysicalParent() == null) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("credReaderUnidsWithConfigChanges: unid="+unid+": no physical parent");
                        }
                        continue;
                    }

                    if (!credReader.getEnabled()) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("credReaderUnidsWithConfigChanges: unid="+unid+": not enabled");
                        }
                        continue;
                    }

                    ControllerState controllerState = getControllerState(credReader.getPhysicalParent().getUnid());

                    // Only a controller about to restart is skipped; a reader whose controller is
                    // not serviced still updates its display machine if one exists.
                    if (controllerState != null &&
                            stopControllerStates.contains(controllerState)) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("credReaderUnidsWithConfigChanges: unid="+unid+": ControllerState is going to stop");
                        }
                        continue;
                    }

                    CredReaderDisplayStateMachine m = credReaderDisplayStateMachineMap.get(credReader.getUnid());
                    if (m != null) {
                        logger.info("onCredReaderConfigChange: "+new CredReaderRef(credReader));
                        m.onCredReaderConfigChange(credReader);
                    }
                    else {
                        if (logger.isDebugEnabled()) {
                            logger.debug("credReaderUnidsWithConfigChanges: unid="+unid+": no CredReaderDisplayStateMachine");
                        }
                    }
                }
                catch(Exception e) {
                    logger.error(e,e);
                }
            }


            // Now that cred reader displays are updated, handle any Door config changes

            if (logger.isDebugEnabled()) {
                logger.debug("onDbChanges_CorrectThread: doorUnidsWithConfigChanges="+doorUnidsWithConfigChanges.size());
            }

            // Door changes re-report effective masking states and hand the door and its effective
            // mode to its state machine. A resulting state is output immediately through
            // onDoorStateChange.
            for(Integer unid : doorUnidsWithConfigChanges) {

                try {
                    Door door = (Door)session.get(Door.class, unid);

                    if (door == null ||
                            door.getPhysicalParent() == null ||
                            !door.getEnabled()) {
                        continue;
                    }

                    ControllerState controllerState = getControllerState(door.getPhysicalParent().getUnid());

                    if (controllerState == null ||
                            stopControllerStates.contains(controllerState)) {
                        continue;
                    }

                    reportEffectiveMaskingStates(
                            session,
                            door,
                            controllerState.logPrefix);

                    DoorStateMachine m = doorStateMachineMap.get(door.getUnid());

                    if (m != null) {
                        logger.info("onDoorConfigChange: "+new DoorRef(door));

                        // Apply the new door configuration together with the effective door mode.
                        DoorState doorState = m.onDoorConfigChange(door, getEffectiveDevStateMgr().effectiveDoorMode(door));

                        if (doorState != null) {
                            onDoorStateChange((Controller) door.getPhysicalParent(), session, m, doorState, "onDbChanges_CorrectThread");
                        }
                    }
                } catch(Exception e) {
                    logger.error(e,e);
                }
            }

            // Commits the live updates and the new controllers' cleared DevState records before
            // any thread is stopped or started.
            if (DbFacade.transactionActive(session)) {
                DbFacade.flushAndCommit(session);
            }
        }
        finally {
            dbFacade.closeSession(session);
        }

        // Process STOP before START.
        if (logger.isDebugEnabled()) {
            logger.debug("onDbChanges_CorrectThread: stopControllerStates="+stopControllerStates.size());
        }

        // Stops run on this executor thread and join the old CommThreads. Starting afterwards
        // means a restarted controller's new thread does not compete with the old one for the same
        // port, unless a join timed out.
        if (!stopControllerStates.isEmpty()) {
            logger.info("onDbChanges_CorrectThread: stopping "+stopControllerStates.size()+" controller states");
            stopControllerStates(new ArrayList<ControllerState>(stopControllerStates));
        }
        else {
            if (logger.isDebugEnabled()) {
                logger.debug("onDbChanges_CorrectThread: stopping no controller states");
            }
        }

        if (!startControllerStates.isEmpty()) {

            for(ControllerState controllerState : startControllerStates) {
                // The new threads connect and schedule their own ControllerRunnables, which use
                // the same executor.
                controllerState.commThread = new CommThread(threadGroup, controllerState);

                controllerState.commThread.start();
            }

            logger.info("Servicing "+startControllerStates.size()+" additional Controller(s)");
        }

        // Any changes to CredReaders will cause us to restart the OSDPCredReaderMgr

        if (credReaderChanges) {
            // The reader manager is stopped and run again with the same observer; a failure to
            // restart is logged, not rethrown.
            logger.info("onDbChanges_CorrectThread: credReaderChanges=true, restarting osdpCredReaderMgr");
            this.osdpCredReaderMgr.stop();
            try {
                this.osdpCredReaderMgr.run(daemonGlobals, dbFacade, threadGroup, osdpCredReaderMgrObserver);
            } catch (Exception e) {
                logger.error(e,e);
            }
        }
        else {
            if (logger.isDebugEnabled()) {
                logger.debug("onDbChanges_CorrectThread: credReaderChanges=false");
            }
        }

        // The output manager is restarted the same way when any reader output row changed.
        if (credReaderOutputChanges) {
            logger.info("onDbChanges_CorrectThread: credReaderOutputChanges=true, restarting osdpCredReaderOutputMgr");
            this.osdpCredReaderOutputMgr.stop();
            try {
                this.osdpCredReaderOutputMgr.run(daemonGlobals, dbFacade, threadGroup, osdpCredReaderOutputMgrObserver);
            } catch (Exception e) {
                logger.error(e,e);
            }
        }
        else {
            if (logger.isDebugEnabled()) {
                logger.debug("onDbChanges_CorrectThread: credReaderOutputChanges=false");
            }
        }

    }




    /////////
    //
    // EVENTS SUBSCRIPTION (IGNORED)
    //
    /////////



    /**
     * Ignore events.
     */
    @Override
    public void onEvts(@NonNull final List<Evt> evts) {
        if (driverStopping) {
            return;
        }
    }

    /**
     * Wraps any throwable from event processing in a RuntimeException after logging it.
     */
    class EvtsRunnable implements Runnable {
        private final List<Evt> evts;
        public EvtsRunnable(List<Evt> evts) {
            this.evts = evts;
        }
        @Override
        public void run() {
            try {
                onEvts_CorrectThread(this.evts);
            }
            catch(Throwable e) {
                logger.error(e,e);
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Passes each event to onEvt in order unless the driver is stopping.
     */
    private void onEvts_CorrectThread(List<Evt> evts) {

        if (driverStopping) {
            return;
        }

        for(Evt evt : evts) {
            onEvt(evt);
        }
    }

    private void onEvt(Evt evt) {
    }


    @Override
    public void healthCheck() throws Exception {

        super.healthCheck();

        // After the base checks, the shared executor and its tracked threads are checked.
        healthCheck(executor, executorThreadFactory);
    }

} // end Z9IODriver
