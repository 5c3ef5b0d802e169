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

    public static final DevPlatform PLATFORM = DevPlatform.Z9_SECURITY;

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

    private static final int RECONNECT_INTERVAL = 5000;
    private static final int INITIAL_HELLO_INTERVAL = 1000;
    private static final int HELLO_INTERVAL = 4000;
    private static final int INITIAL_PING_INTERVAL = 1000;

    /**
     * The minimum time to wait after receiving a <code>Pong</code> before
     * sending another <code>Ping</code>.
     */
    private static final int PING_INTERVAL = 1000;

    /**
     * PONG_TIMEOUT_INTERVAL (8000 ms) is eight PING_INTERVALs, so several pings can go unanswered
     * before a Pong timeout counts as a failure.
     */
    private static final int PONG_TIMEOUT_INTERVAL = 8000;

    private static final int BOARD_INFO_TIMEOUT_INTERVAL = 12000;
    private static final int IDLE_CONTROLLER_RUNNABLE_INTERVAL = 1000;

    private static final int POLL_INTERVAL = 10;

    private static final boolean PROCESS_ALL_PACKETS_AT_ONCE_IN_CONTROLLER_RUNNABLE = false;

    private static final boolean PROCESS_ALL_RUNNABLES_AT_ONCE_IN_CONTROLLER_RUNNABLE = false;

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
        return false;
    }

    public static final short ANALOG_MAX_10BIT = 1023;
    /**
     * 1024 * 4 + 1 = 4097. This is the value this code uses as the 12-bit maximum, not 4095.
     */
    public static final short ANALOG_MAX_12BIT = 1024 * 4 + 1;

    public static final int DEFAULT_ANALOG_IN_DEBOUNCE = 3;
    public static final int DEFAULT_DIGITAL_IN_DEBOUNCE = 30;
    private static final boolean DEFAULT_DIGITAL_IN_ENABLE_PULLUP = true;

    private static final boolean SEND_BOARD_STATUS_QUERY_WITH_PING = false;

    private static final boolean REQUIRE_KEY_MAP_FOR_PREPARSED_KEY_READS = true;
    
    /**
     * Sequence numbers are auto-assigned only in multidrop mode, which useMultidropForDevMod never
     * enables.
     */
    private static boolean HANDSHAKING_PROTOCOL_CHANNEL_AUTO_ASSIGN_SEQNO(
	    boolean multidrop) {
        return multidrop;
    }

    /**
     * The DDC2 onboard board gives 4097, the MDI DDC gives 900, and every other board, including a
     * null DevMod, gives 1023.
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
     * The default threshold is half the range; for example a 10-bit maximum of 1023 gives 511,
     * because integer division truncates.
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
     * A null DevMod is rejected here before the restriction is evaluated.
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
    private TrackingThreadFactory executorThreadFactory;
    private ScheduledExecutorService executor;

    /**
     * If <code>true</code> then run in simulation mode without connecting to
     * controllers.
     */
    private boolean simulation;
    private Z9IODriverConfig driverConfig;

    private String defaultSystemLanguage = MultiLocaleMessages.DEFAULT_LOCALE.getLanguage();
    private volatile boolean driverStopping = false;
    private OSDPCredReaderMgr osdpCredReaderMgr = new OSDPCredReaderMgr();
    private OSDPCredReaderMgrObserver osdpCredReaderMgrObserver = new OSDPCredReaderMgrObserverImpl();
    private OSDPCredReaderOutputMgr osdpCredReaderOutputMgr = new OSDPCredReaderOutputMgr();
    private OSDPCredReaderOutputMgrObserver osdpCredReaderOutputMgrObserver = new OSDPCredReaderOutputMgrObserverImpl();
    /** ****************************************************************************** */
    /* CONTROLLERSTATE */
    /** ****************************************************************************** */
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

    private static final class ControllerState {
        private final Protocol protocol;
        final int controllerUnid;
        final DevMod devMod;
        final boolean multidrop;
        final String primaryPortName;
        final Integer primaryPortNumber;
        final Integer speed;
        final ObjContent intermediate;
        final String backupPortName;
        final Integer backupPortNumber;
        final String logPrefix;
        final DbChangeDependencyTracker dbChangeDependencyTracker;

        /** Constructs a <code>ControllerState</code> object. */
        public ControllerState(@NonNull Controller c, @NonNull ObjectModel om,
		@NonNull Z9IODriverConfig driverConfig) {
            super();
            this.controllerUnid = c.getUnid();
            this.devMod = c.getDevMod();
            this.multidrop = useMultidropForDevMod(c.getDevMod(),
		    SerialConnector.isPortName(c.getAddress()));
            this.primaryPortName = c.getAddress();
            this.primaryPortNumber = c.getPort();
            Integer backupPortNumber = null;
            String backupPortName = null;
            // A backup port is derived only for the two listed device names, replacing the
            // trailing 0 with 1; any other primary port gets no backup. backupPortNumber is always
            // null.
            if (driverConfig.isAutoBackupPort()) {
                if (primaryPortName.equals("/dev/ttyACM0"))
                    backupPortName = "/dev/ttyACM1";
                else if (primaryPortName.equals("/dev/ttyUSB0"))
                    backupPortName = "/dev/ttyUSB1";
            }
            this.backupPortNumber = backupPortNumber;
            this.backupPortName = backupPortName;
            this.logPrefix = "[" + c.getName() + "] ";
            this.protocol = new Protocol(logPrefix);
            protocol.register(AllProtocolClasses.ALL);
            Dev physParent = c.getPhysicalParent();
            // Speed is resolved in this order: the physical parent's COM port setting, then the
            // controller's own speed, then the model default. It stays null, with a warning, when
            // the DevMod has no ModelInfo.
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
            // The intermediate form and the dependency tracker capture the controller as it was at
            // construction time; they are later used to detect changes to it.
            intermediate = (ObjContent) om.toIntermediate(c);
            dbChangeDependencyTracker = new DbChangeDependencyTracker(om);
            dbChangeDependencyTracker.add(c);
        }

        volatile boolean stopping = false;
        public volatile Channel channel;
        public volatile Integer connectedSpeed;
        public volatile Date connectedSince;

        InputStream is;
        OutputStream os;
        HandshakingProtocolChannel handshakingProtocolChannel;
        ProtocolInputStream<Packet> protocolInputStream;
        volatile ProtocolOutputStream<Packet> protocolOutputStream;
        CommThread commThread;

        boolean tryBackupPort;

        /* ProtocolState */
        static class ProtocolState {
            int connectionId;
            
            ProtocolStateFailure failure;
            String failureDetail;

            volatile BoardInfo boardInfo;
            /**
             * This holds the absolute time in milliseconds after which a missing BoardInfo counts
             * as BOARD_INFO_TIMEOUT.
             */
            long expectBoardInfoBy; // timeout for receiving BoardInfo

            /**
             * Model information associated with the board.
             */
            volatile ModelInfo modelInfo = ModelInfo.NULL;

            long expectNextPongBy; // timeout for receiving Pong
            long lastPongMillis_SincePing; // set when we receive a Pong
            volatile long lastPongMillis; // set when we receive a Pong

            long nextHello; // scheduled time to send the next Hello
            long nextPing; // scheduled time to send the next Ping
            final List<Packet> incomingPackets = new ArrayList<Packet>();
            final Map<Runnable, Long> scheduledRunnables = new HashMap<Runnable, Long>();

            /**
             * A null value means no packet has been received yet, so the first incoming seqno
             * cannot be reported as out of order.
             */
            volatile Byte lastProtocolInputSeqno; // last seqno for incoming
                            // packet for correct sequence detection
            volatile byte nextProtocolOutputSeqno; // seqno for outgoing packet

            final Map<Integer, List<FileContents>> fileContents = new HashMap<Integer, List<FileContents>>();

            /**
             * <code>ControllerRunnable</code> that is scheduled for execution
             * next.
             */
            ControllerRunnable nextControllerRunnable;
         }

        final ProtocolState protocolState = new ProtocolState();

        /**
         * @return a <code>Z9IODriverConnectionSummary</code> for the current
         * <code>ProtocolState</code>.
         */
        public Z9IODriverConnectionSummary toIODriverConnectionSummary() {
            return new Z9IODriverConnectionSummary(primaryPortName,
                    channel != null, connectedSince, connectedSpeed,
                    protocolState.boardInfo, protocolState.modelInfo,
                    protocolState.lastPongMillis,
                    protocolState.lastProtocolInputSeqno,
                    protocolState.nextProtocolOutputSeqno);
        }
        private Display lcdDisplay = null;
        private IOSim ioSim;
    }

    @GuardedBy("controllerStates")
    private final List<ControllerState> controllerStates = new ArrayList<ControllerState>();

    private StringFormatter stringFormatter = StringFormatter.INSTANCE;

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
		
	
        this.daemonGlobals = daemonGlobals;
        this.dbFacade = new DbFacade(logger, daemonGlobals);
        this.threadGroup = threadgroup;
        this.driverConfig = daemonGlobals.daemonConfig.getZ9IODriverConfig();
		setHostGrantConfig(this.driverConfig.getHostGrantConfig());
        this.stringFormatter = StringFormatter.INSTANCE(daemonGlobals);

        long startMillis = System.currentTimeMillis();
        logger.info(String.format("Starting %s", NAME));

        // Ensure that keystore exists before trying to communicate with host.
        KeystoreConfig keystoreConfig = driverConfig
		.getDoorIdentityKeystoreConfig();
		KeystoreUtil.generateKeystoreIfMissing(keystoreConfig,
			KeystoreUtil.KeyAlgorithmType.EC);
        
        logger.info(String.format("Protocol version: %d.%d",
                Integer.valueOf(2), Integer.valueOf(0)));
        simulation = driverConfig.isSimulation();
        logger.info("Simulation mode: " + simulation);
        logger.info("HostGrantConfig: "
		+ Logging
			.hostGrantConfigToString(driverConfig.getHostGrantConfig()));
        executorThreadFactory = new TrackingThreadFactory(threadGroup, "<" + NAME + ">");
        // A single core thread means scheduled tasks run one after another; a slow task delays all
        // the others.
        executor = Threads.newScheduledExecutorService(executorThreadFactory, 1); // core pool size 1
        Session session = dbFacade.openSessionNoCache();
        try {
			defaultSystemLanguage = dbFacade.getLanguage(session);
			// The language is logged at info level only when it is not "en", so a non-default
			// language is always visible.
			if (NullSafe.equals(defaultSystemLanguage, "en")) {
                if (logger.isDebugEnabled())
                    logger.debug("Default System Language: "
				    + defaultSystemLanguage);
			} else {
                logger.info("Default System Language: " + defaultSystemLanguage);
            }
            DbFacade.beginTransactionIfNotActive(session);
            Criteria criteria = session.createCriteria(Controller.class);
            DbFacade.devPlatformCriteria(criteria, PLATFORM);
            List<Controller> controllers = (List<Controller>) criteria.list();
            for (Controller c : controllers) {
                // Controllers are created for state first so that logPrefix is available for
                // logging the disabled case below.
                if (!servicedByThisDriver(c))
                    continue;
                ControllerState controllerState = new ControllerState(c,
			dbFacade.getDbMgr().getObjectModel(), driverConfig);
                // Disabled controllers get no ControllerState entry and no DevState reset, so no
                // CommThread is ever started for them.
                if (!c.getEnabled()) {
                    logger.info(controllerState.logPrefix + "Not enabled, skipping");
                    continue;
                }
                // Ensure that all DevState records for this Controller and its
                // children exist and cleared of old state.
                dbFacade.ensureDevStateRecordsExistAndClear_Recursive(session, c);
                // controllerStates is guarded by its own monitor because CommThreads and stop()
                // read it from other threads.
                synchronized (controllerStates) {
                    controllerStates.add(controllerState);
                }
            }
            DbFacade.flushAndCommit(session);
        } finally {
            dbFacade.closeSession(session);
        }
        // CommThreads start only after the transaction commits, so they never see DevState records
        // that have not yet been cleared.
        for (ControllerState controllerState : getControllerStatesCopy()) {
            controllerState.commThread = new CommThread(threadgroup,
                    controllerState);
            controllerState.commThread.start();
        }

        logger.info("Servicing " + controllerStates.size() + " Controller(s)");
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

	driverStopping = true;

	long stopStartMillis = System.currentTimeMillis();
	logger.info(String.format("Stopping %s...", NAME));

	// Working on a copy lets stopControllerStates remove entries from controllerStates while it
	// iterates.
	List<ControllerState> controllerStatesCopy = getControllerStatesCopy();

	stopControllerStates(controllerStatesCopy);

	osdpCredReaderMgr.stop();
	osdpCredReaderOutputMgr.stop();

	// shutdownNow is called again after stopControllerStates has already done so; a second call on
	// an executor that is already shut down has no further effect.
	executor.shutdownNow();

	logger.info(String.format("Stopped %s in %s.", NAME,
		Logging.formatElapsedTime(stopStartMillis)));
    }

    @Override
    public void join(int timeout) throws InterruptedException {
	// join is valid only after stop() has begun; calling it on a running driver throws
	// IllegalStateException.
	if (driverStopping == false)
	    throw new IllegalStateException("Not stopping");

		if (executor != null) {
			// A timeout of 0 means "use the default" of SHUTDOWN_COMM_THREAD_TIMEOUT rather than
			// waiting forever.
			executor.awaitTermination((timeout == 0) ? SHUTDOWN_COMM_THREAD_TIMEOUT
					: timeout, TimeUnit.MILLISECONDS);
		}
	}

    void stopControllerStates(List<ControllerState> controllerStatesCopy) {
        try {
            for (ControllerState controllerState : controllerStatesCopy) {
                try {
                    // Setting stopping before the streams are closed lets the CommThread see that
                    // its ControllerState is ending rather than treating the closed streams as a
                    // connection failure to recover from.
                    controllerState.stopping = true; // notify CommThread that
                                    // his ControllerState should be no more

                    shutdownStreams(controllerState);
                } catch (Exception e) {
                    logger.error(controllerState.logPrefix + e, e);
                }
            }
        } catch (Exception e) {
            logger.warn(e,e);
        }

        /*
         * Shut down the executor once the streams are closed, when the driver
         * is stopping.
         */
        if (driverStopping == true) {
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

        // Each CommThread gets up to SHUTDOWN_COMM_THREAD_TIMEOUT (5000 ms) to exit, so stopping N
        // stuck controllers can take about N times 5 seconds.
        try {
            for (ControllerState controllerState : controllerStatesCopy) {
                try {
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
                    // The interrupt is rethrown to leave the loop early; the outer catch restores
                    // the thread's interrupt flag so callers can still see it.
                    throw e;
                } catch (Exception e) {
                    logger.error(controllerState.logPrefix + e, e);
                } finally {
                    // Removal runs in finally so a controller leaves controllerStates even when
                    // joining its thread fails or is interrupted.
                    synchronized (controllerStates) {
                        controllerStates.remove(controllerState);
                    }
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            logger.error(e, e);
        }

        /*
         * if we are in driver Stopping, clear actuator and door state machines.
         * else only remove stale state machines.
         */
        if (driverStopping == true) {
            // When the whole driver is stopping, every actuator and door state machine is dropped
            // at once; only a partial stop checks each actuator against the database.
            actuatorStateMachineMap.clear();
            doorStateMachineMap.clear();
        } else {
            Session s = dbFacade.openSessionNoCache();
            try {
                // Entries are removed from actuatorStateMachineMap while its values are being
                // iterated, so the map type must tolerate removal during iteration.
                for (ActuatorStateMachine actuatorStateMachine : actuatorStateMachineMap
                    .values()) {
                    boolean remove = false;
                    // is non-existent?
                    Actuator a = (Actuator) s.get(Actuator.class,
                        actuatorStateMachine.getActuator().getUnid());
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

		// DevState records are cleared for every controller in the copy, including any that were
		// skipped by an interrupt in the join loop.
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

} // end Z9IODriver
