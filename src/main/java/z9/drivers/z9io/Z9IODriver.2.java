package z9.drivers.z9io;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.ArrayList;
import java.util.List;

import net.jcip.annotations.GuardedBy;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.drivers.access.DoorAccessDriverBase;
import z9.drivers.z9io.io.protocol.Packet;
import z9.drivers.z9io.io.protocol.PacketStringUtil;
import z9.drivers.z9io.io.protocol.in.Ack;
import z9.drivers.z9io.io.protocol.in.AnalogRead;
import z9.drivers.z9io.io.protocol.in.BioRead;
import z9.drivers.z9io.io.protocol.in.BioVerified;
import z9.drivers.z9io.io.protocol.in.BoardInfo;
import z9.drivers.z9io.io.protocol.in.DigitalRead;
import z9.drivers.z9io.io.protocol.in.FileContents;
import z9.drivers.z9io.io.protocol.in.Nak;
import z9.drivers.z9io.io.protocol.in.Pong;
import z9.drivers.z9io.io.protocol.in.RawKey;
import z9.drivers.z9io.io.protocol.in.RawKeys;
import z9.drivers.z9io.io.protocol.in.RawRead;
import z9.drivers.z9io.io.protocol.in.ReaderStatus;
import z9.drivers.z9io.io.protocol.in.TemperatureRead;
import z9.drivers.z9io.io.protocol.in.UserIdRead;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.dev.Dev;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevType;
import z9.om.dev.types.Controller;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class Z9IODriver extends DoorAccessDriverBase
{
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(Z9IODriver.class,"z9.drivers.z9io","Z9IODriver");
    public static final DevPlatform PLATFORM = DevPlatform.Z9_SECURITY;

    @GuardedBy("controllerStates")
    private final List<ControllerState> controllerStates=new ArrayList<>();

    /**
     * A controller is serviced only if all hold: it is on the Z9 security platform, its physical
     * parent is a NODE_DEV, and it has a dev mod that isZ9IODevMod accepts. A null parent or a
     * null dev mod returns false rather than failing.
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

    @Override
    public boolean supportPolicyAssertions() {
        return true;
    }

    @Override
    public boolean managedByThisDriver(@NonNull Dev dev,@NonNull SessionHolder sessionHolder) {
        // Node devices, VMS and cameras are never managed here. Controllers are checked directly,
        // and any other type defers to its physical parent.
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
                // The cast goes through ObjectModel.proxySafeCast, not a plain Java cast, since
                // dev may be a proxy rather than a Controller instance.
                Controller c =
                    ObjectModel.proxySafeCast(dev,Controller.class);

                return servicedByThisDriver(c);
            }

            default:
            {
                // Walks up the physical parent chain until it reaches a controller, an excluded
                // type, or a device with no parent, which returns false.
                Dev physicalParent = dev.getPhysicalParent();
                if (physicalParent == null) { return false; }

                return managedByThisDriver(physicalParent,sessionHolder);
            }
        }
    }

    /**
     * Each resource is closed in its own try so one failing close is logged and the rest still
     * close; the finally then nulls every field, so a later reconnect sees no stale stream or
     * channel even when closing threw.
     */
    private void shutdownStreams(@NonNull ControllerState controllerState) {
        if (logger.isDebugEnabled()) { logger.debug(controllerState.logPrefix+"Closing down streams"); }

        try {
            // Order matters: the protocol channel on top goes first, then the raw streams, then
            // the serial channel beneath them, and the simulator last.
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

                    // The simulator is shut down with false rather than closed like a stream; any
                    // failure here is only logged.
                    controllerState.ioSim.shutdown(false);
                } catch (Exception e) {
                    logger.warn(controllerState.logPrefix + e, e);
                }
            }
        }
        finally {
            // Runs whether or not the closes succeeded, which leaves the state looking
            // disconnected: no streams, no channel, and connectedSince and connectedSpeed cleared.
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
     * Takes a snapshot under the same lock that guards controllerStates, so callers can iterate
     * without holding the lock while other threads add or remove entries.
     */
    private List<ControllerState> getControllerStatesCopy() {
        synchronized (controllerStates) {
            return new ArrayList<>(controllerStates);
        }
    }

    public List<Z9IODriverConnectionSummary> getIODriverConnectionSummaries() {
        // Works on the snapshot, so a controller added or removed during the loop is not seen here
        // and cannot cause a concurrent modification.
        List<ControllerState> controllerStatesCopy = getControllerStatesCopy();
        List<Z9IODriverConnectionSummary> result = new ArrayList<>(controllerStatesCopy.size());
        for (int i = 0; i < controllerStatesCopy.size(); i++) {
            result.add(controllerStatesCopy.get(i).toIODriverConnectionSummary());
        }
        return result;
    }

    /**
     * Delegates using the controller's unid and log prefix so timeout handling stays keyed per
     * controller.
     */
    private void checkDoorAccessTransactionTimeouts(@NonNull ControllerState controllerState,
                                                    @NonNull DateTime now)
        throws Exception
    {
        checkDoorAccessTransactionTimeouts(controllerState.controllerUnid,now,controllerState.logPrefix);
    }

    /**
     * Handles one inbound packet in its own SessionHolder, which is always closed in the finally
     * block.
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
            // Ack, Pong and Nak are only logged at trace level; no state changes for them here.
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

            // Commits only when a handler actually opened a session and began a transaction, so
            // packets that only log, such as Ack, Pong, Nak or unknown types, touch no database.
            // If a handler throws, nothing is committed and the exception goes to the caller after
            // the session is closed.
            Session session=sessionHolder.getSession();
            if (session != null) {
                if (DbFacade.transactionActive(session)) { DbFacade.flushAndCommit(session); }
            }
        }
        finally {
            sessionHolder.closeSession();
        }
    }
}
