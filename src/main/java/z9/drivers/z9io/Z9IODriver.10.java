package z9.drivers.z9io;

import com.fazecast.jSerialComm.SerialPortInvalidPortException;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.InetAddress;
import java.util.Date;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.config.Z9IODriverConfig;
import z9.db.DbFacade;
import z9.db.EvtBuilder;
import z9.db.devstatedelta.ActivityStateDelta;
import z9.db.devstatedelta.CommStateDelta;
import z9.db.devstatedelta.CookedValueDelta;
import z9.db.devstatedelta.DevAspectStateDelta;
import z9.db.devstatedelta.RawValueDelta;
import z9.drivers.DriverBase;
import z9.drivers.access.DoorAccessDriverBase;
import z9.drivers.z9io.io.channel.ChannelConnector;
import z9.drivers.z9io.io.channel.serial.SerialConnector;
import z9.drivers.z9io.io.channel.socket.SocketConnector;
import z9.drivers.z9io.io.handshaking.HandshakingProtocolChannel;
import z9.drivers.z9io.io.protocol.Packet;
import z9.drivers.z9io.io.protocol.PacketStringUtil;
import z9.drivers.z9io.io.protocol.in.Ack;
import z9.drivers.z9io.io.protocol.in.Nak;
import z9.drivers.z9io.io.protocol.in.Pong;
import z9.drivers.z9io.io.protocol.out.DigitalWrite;
import z9.drivers.z9io.sim.IOSim;
import z9.drivers.z9io.sim.IOSimPlan;
import z9.drivers.z9io.sim.plans.DefaultSimPlan;
import z9.drivers.z9io.sim.plans.webserver.InteractiveSimPlan;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.CommState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Door;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtDevRef;
import z9.serialio.SerialIO;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class Z9IODriver extends DoorAccessDriverBase {
    
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(Z9IODriver.class, "z9.drivers.z9io", "Z9IODriver");
    
    private ThreadGroup threadGroup;
    private boolean simulation;
    private Z9IODriverConfig driverConfig;
    

    /** Driver stopping */
    private volatile boolean driverStopping = false;
        
    /**
     * Reason the protocol state of a connection was marked as failed.
     */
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

    private final class DigitalWriteRunnable extends DriverBase.SessionScopedRunnable {
        
        @NonNull
        private final ControllerState controllerState;
        
        @CheckForNull
        private final DigitalWrite digitalWrite;
        private final ActivityState newActivityState;
        
        @CheckForNull
        private final EvtCode evtCode;
        private final EvtDevRef evtDevRef;
        
        public  DigitalWriteRunnable(@NonNull ControllerState controllerState, @CheckForNull final DigitalWrite digitalWrite) {
            // Write only: with no event device reference the run method sends the packet and
            // records nothing in the database.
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
            // A runnable with no write is a no-op; no state change or event is recorded.
            if (digitalWrite == null)
                return;
            
            // The packet is written before the database update, so the state change is recorded
            // only after the write call returns without throwing.
            writePacket(controllerState, new Packet(digitalWrite));
            
            if (evtDevRef != null) {
                final Dev dev = (Dev)session.load(Dev.class, evtDevRef.getUnid());

                // Pulsed writes with a duration greater than 0 record no raw or cooked value
                // because the output returns by itself afterwards; steady writes record the
                // written value as both.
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
            
                // A door strike actuator also drives the DOOR_UNLOCKED aspect of its parent door,
                // if that parent is a Door.
                if (dev.getDevUse() == DevUse.ACTUATOR_DOOR_STRIKE && dev.getLogicalParent() != null && dev.getLogicalParent().getDevType() == DevType.DOOR) {
                    final Door door = ObjectModel.proxySafeCast(dev.getLogicalParent(), Door.class);
                    // A missing door config or setting counts as false, and then the door aspect
                    // changes with no locked or unlocked event.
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
    
    private class CommThread extends Thread {
        
        private final ControllerState controllerState;
        
        public CommThread(ThreadGroup threadGroup, ControllerState controllerState) {
            // The thread name begins with the controller's log prefix so each controller's thread
            // can be told apart.
            super(threadGroup, controllerState.logPrefix + CommThread.class.getSimpleName());
            this.controllerState = controllerState;
        }
        
        @Override
        public void run() {
            // Set once a channel is connected; when true, a null read means the stream ended and
            // the connection is torn down, otherwise a null read is skipped and reading continues.
            boolean NULL_PACKET_MEANS_EOS = false;
            ControllerState.ProtocolState protocolState = controllerState.protocolState;
            // Outer loop: each pass makes one connection attempt cycle and one read session; any
            // exception ends the session, marks the controller offline and loops back to reconnect
            // until the driver or this controller is stopping.
            while (!driverStopping && !controllerState.stopping) {
                try {
                    synchronized (protocolState) {
                        // A new connectionId per pass lets runnables scheduled for an earlier
                        // connection recognise that they are stale.
                        protocolState.connectionId++;
                        // All per-connection protocol state is reset under the lock so readers
                        // never see a mix of old and new connection values.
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
                    // Cleared before reconnecting so no stale channel from the previous session is
                    // used while the new one is being opened.
                    controllerState.channel = null;
                    // These flags keep each port's connection error at info or warn level only for
                    // the first failure in a row; repeated failures of the same port log at debug
                    // until a connection succeeds.
                    boolean logConnectionErrorPrimaryPort = true;
                    boolean logConnectionErrorBackupPort = true;
                    while (!driverStopping && !controllerState.stopping) {
                        // The backup port is used only when one is configured and the previous
                        // failure flipped tryBackupPort to it.
                        final boolean tryBackupPort = (controllerState.backupPortName != null && controllerState.tryBackupPort);
                        final String portName = tryBackupPort ? controllerState.backupPortName : controllerState.primaryPortName;
                        final Integer portNumber = tryBackupPort ? controllerState.backupPortNumber : controllerState.primaryPortNumber;
                        String portDescription = portName;
                        boolean logConnectionError = true;
                        try {
                            final ChannelConnector channelConnector;
                            final Integer connectedSpeed;
                            if (!simulation) {
                                if (SerialConnector.isPortName(portName)) {
                                    channelConnector = new SerialConnector(portName, controllerState.speed, Z9IODriver.class.getName());
                                    // Reports the speed actually used: the configured speed, or
                                    // 19200 when none is set, for example "COM3 (19200)".
                                    connectedSpeed = (controllerState.speed != null ? controllerState.speed : 19200);
                                    portDescription = String.format("%s (%d)", portName, connectedSpeed);
                                }
                                else {
                                    // Names that are not serial ports are resolved as host names
                                    // or addresses, using SocketConnector.DEFAULT_PORT when no
                                    // port number is configured.
                                    final int port = (portNumber != null ? portNumber : SocketConnector.DEFAULT_PORT);
                                    final InetAddress inetAddress = InetAddress.getByName(portName);
                                    channelConnector = new SocketConnector(inetAddress, port);
                                    connectedSpeed = null;
                                    portDescription = String.format("%s:%d", inetAddress, port);
                                }
                            }
                            else {
                                // In simulation the driver starts its own IOSim on the local host,
                                // on port 8900 unless a port number is configured, and connects to
                                // it over a socket.
                                final int port = (portNumber != null ? portNumber : 8900);
                                String simClassName = driverConfig.getSimulationClassName();
                                // Falls back to DefaultSimPlan when the config names no simulation
                                // class.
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
                            
                            // The flag is chosen by controllerState.tryBackupPort, not by
                            // tryBackupPort, so it tracks the flipped flag even when no backup
                            // port name is configured.
                            logConnectionError = controllerState.tryBackupPort ? logConnectionErrorBackupPort : logConnectionErrorPrimaryPort;
                            if (logConnectionError) {
                                logger.info(controllerState.logPrefix + "Connecting to " + portDescription);
                            }
                            
                            if (!simulation && SerialConnector.isPortName(portName)) {
                                // Port listings are logged at info only together with a logged
                                // connection attempt, to keep repeated retries quiet.
                                SerialIO.logPorts(logger, logConnectionError ? Level.INFO : Level.DEBUG);
                            }
                            
                            // Connect may throw; every failure before the break goes to the catch
                            // below, which marks the controller offline and retries.
                            controllerState.channel = channelConnector.connect();
                            controllerState.connectedSince = new Date();
                            controllerState.connectedSpeed = connectedSpeed;
                            
                            NULL_PACKET_MEANS_EOS = controllerState.channel.NULL_PACKET_MEANS_EOS();
                            // Unused; the constructor call below passes the literal true in its
                            // place.
                            boolean FORWARD_ACK_NAK = true;
                            controllerState.is = controllerState.channel.getInputStream();   
                            controllerState.os = controllerState.channel.getOutputStream();
                            // The handshaking channel wraps the raw streams; the driver then reads
                            // and writes through the protocol streams created from it, not through
                            // is and os directly.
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
                            
                            synchronized (protocolState) {
                                final long now = System.currentTimeMillis();
                                // The first hello is due one second after connecting; the
                                // scheduled controller runnable sends it.
                                protocolState.nextHello = now + 1000;  
                                scheduleControllerRunnable(controllerState, protocolState.connectionId, now);
                                
                                logger.info(controllerState.logPrefix + "Connected to " + portDescription + ", connectionId=" + protocolState.connectionId);
                                // A successful connection resets both flags so the next failure on
                                // either port is logged at full level again.
                                logConnectionErrorPrimaryPort = logConnectionErrorBackupPort = true;
                            }
                            // Leaves the connect loop; the read loop below then runs for this
                            // connection.
                            break;
                        }
                        catch (Exception e) {
                            // Releases any partly opened streams or channel before the next
                            // attempt.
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
                                // Expected connection failures are logged without a stack trace;
                                // other exceptions are logged with one.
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
                            
                            // With a backup port configured, attempts alternate between primary
                            // and backup.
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

                            // The 5000 ms pause is taken only before trying the primary port, so a
                            // primary failure is followed at once by a backup attempt, for example
                            // primary fails, backup tried immediately, backup fails, wait 5 s,
                            // primary again.
                            if (!controllerState.tryBackupPort) {
                                Thread.sleep(5000);
                            }
                        }
                    }
    
                    while (!driverStopping && !controllerState.stopping) {
                        synchronized (protocolState) {
                            // Failures set by other threads, such as timeouts found by the
                            // scheduled runnable, are turned into an IOException here so this
                            // thread tears down the connection.
                            if (protocolState.failure != null) {
                                final String failureDetailStr = (protocolState.failureDetail == null ? "" : " [" + protocolState.failureDetail + "]");
                                switch (protocolState.failure) {
                                    // The timeouts in these messages are fixed text and do not
                                    // read the values the timeout checks use.
                                    case PONG_TIMEOUT          : throw new IOException(String.format("Pong timeout (%d ms)" + failureDetailStr, 8000));
                                    case BOARD_INFO_TIMEOUT    : throw new IOException(String.format("Board info timeout (%d ms)" + failureDetailStr, 12000));
                                    default                    : throw new IOException(String.format("%s", protocolState.failure.toString()) + failureDetailStr);
                                }
                            }
                        }
    
                        // Blocks until a packet arrives or the stream returns null.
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
                        // Ack, Pong and Nak are also handled right away under the lock; every
                        // packet, these included, is then queued for the controller runnable.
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
                            // Scheduling is keyed by connectionId so work queued for a connection
                            // that has since been replaced is not applied to the new one.
                            scheduleControllerRunnable(controllerState, protocolState.connectionId, now.getMillis());
                        }
                    }
                }
                catch (Exception e) {
                    // Exceptions during shutdown are expected and logged only at debug level.
                    if (driverStopping || controllerState.stopping) { 
                        logger.debug(controllerState.logPrefix + "stopping: " + e);
                    }
                    else {
                        if (e instanceof IOException)
                            logger.info(controllerState.logPrefix + e);
                        else
                            logger.warn(controllerState.logPrefix + e, e);
                    }
            
                    synchronized (protocolState) {
                        // Keeps a more specific failure reason already recorded; only an
                        // unexplained exit is marked as a general exception.
                        if (protocolState.failure == null) {
                            protocolState.failure = ProtocolStateFailure.GENERAL_EXCEPTION;
                        }
                    }
                }
                finally {
                    // Runs after every read session, whether it ended normally or by exception, so
                    // the controller is always marked offline before reconnecting.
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
                        // Streams are shut down even when the offline update fails.
                        shutdownStreams(controllerState);
                    }
                }
            }
            
            if (driverStopping || controllerState.stopping) {
                logger.info(controllerState.logPrefix + "CommThread stopped");
            }
        }
    }
}
