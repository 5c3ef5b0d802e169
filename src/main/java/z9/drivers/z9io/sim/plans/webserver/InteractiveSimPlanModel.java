/*
 * Keeps the simulator's picture of one I/O controller. onPacket records the latest Config and the
 * latest per-index input configs, output writes and display writes. The sim* methods send
 * simulated reads out through the IOSimControl, and the analog and digital ones also record them.
 * Each recorded change bumps version under the instance lock, and observers are notified after the
 * lock is released. A DigitalWrite with a positive duration is applied at once, and a zero-valued
 * reset is queued in futureDigitalWriteMap for the single-thread scheduler to apply when it falls
 * due. onBeginSimulation has to run before any timed write arrives, and setSimControl before any
 * sim* call.
 */
package z9.drivers.z9io.sim.plans.webserver;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.drivers.z9io.io.protocol.Packet;
import z9.drivers.z9io.io.protocol.PacketStringUtil;
import z9.drivers.z9io.io.protocol.in.AnalogRead;
import z9.drivers.z9io.io.protocol.in.BioRead;
import z9.drivers.z9io.io.protocol.in.BioVerified;
import z9.drivers.z9io.io.protocol.in.DigitalRead;
import z9.drivers.z9io.io.protocol.in.RawKeys;
import z9.drivers.z9io.io.protocol.in.RawRead;
import z9.drivers.z9io.io.protocol.out.AnalogInConfig;
import z9.drivers.z9io.io.protocol.out.Config;
import z9.drivers.z9io.io.protocol.out.DigitalInConfig;
import z9.drivers.z9io.io.protocol.out.DigitalWrite;
import z9.drivers.z9io.io.protocol.out.DisplayWrite;
import z9.drivers.z9io.io.protocol.out.Ping;
import z9.drivers.z9io.io.protocol.out.Poll;
import z9.drivers.z9io.sim.IOSimControl;
import z9.om.dev.DevAddr;
import z9.om.dev.DevAddrSpace;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevType;
import z9.presentation.StringFormatter;
import z9.util.Bytes;

public class InteractiveSimPlanModel {
    private static final Logger logger = LogManager.getLogger(InteractiveSimPlanModel.class);

    /**
     * Supplies the device model whose devMod picks the platform and address spaces in devName and
     * supportedAddress.
     */
    public final InteractiveSimPlanModelInfo simPlanModelInfo;

    /**
     * Set through setSimControl. Every sim* method and logPrefix go through it.
     */
    private IOSimControl simControl;

    /**
     * Guarded by the instance lock. notifyObservers iterates over a copy.
     */
    private List<InteractiveSimPlanModelObserver> observers = new ArrayList<>();

    /**
     * Created in onBeginSimulation and stopped in onEndSimulation. It runs both the periodic sweep
     * and the one-shot tasks for timed writes.
     */
    private ScheduledExecutorService scheduledExecutor;

    // model
    @GuardedBy(value = "this")
    public int version;

    /**
     * Latest Config received; null until the first one arrives.
     */
    @GuardedBy(value = "this")
    public Config config;

    public String analogInputName(final int index) {
        return devName(DevType.SENSOR, DevMod.SENSOR_ANALOG, index, "Input " + index);
    }

    public String digitalInputName(final int index) {
        return devName(DevType.SENSOR, DevMod.SENSOR_DIGITAL, index, "Input " + index);
    }

    public String digitalOutputName(final int index) {
        return devName(DevType.ACTUATOR, DevMod.ACTUATOR_DIGITAL, index, "Output " + index);
    }

    /**
     * Uses the model's own platform, or Z9_SECURITY when the model has no devMod, and only the
     * first matching address space. The index becomes the address string. When no space matches,
     * or no DevAddr results, defaultResult is returned, so digitalOutputName(3) then gives "Output
     * 3".
     */
    final String devName(
            final DevType devType,
            final DevMod devMod,
            final int index,
            final String defaultResult) {
        final DevPlatform devPlatform = simPlanModelInfo.z9ioModelInfo.devMod != null
                ? simPlanModelInfo.z9ioModelInfo.devMod.getPlatform()
                : DevPlatform.Z9_SECURITY;
        final List<DevAddrSpace> devAddrSpaces = DevAddrSpace.forValues(devType, devMod, simPlanModelInfo.z9ioModelInfo.devMod, devPlatform);
        if (devAddrSpaces.size() > 0) {
            final DevAddrSpace devAddrSpace = devAddrSpaces.get(0);

            final DevAddr devAddr = DevAddr.forValues(devType, devMod, devAddrSpace, devPlatform, "" + index);

            if (devAddr != null) {
                return StringFormatter.INSTANCE.devAddrToDefaultName(devAddr, defaultResult);
            }
        }

        return defaultResult;
    }

    /**
     * Tries the sub-controller's platform, devMod's platform and Z9_SECURITY. The set drops
     * duplicates so each platform is tried only once. The result is true as soon as any platform
     * yields a DevAddr for the index, so the order of the set does not change the answer.
     */
    final boolean supportedAddress(
            final DevType devType,
            final DevMod devMod,
            final int index,
            final DevMod subControllerDevMod) {
        Set<DevPlatform> devPlatforms = new TreeSet<>();
        if (subControllerDevMod != null && subControllerDevMod.getPlatform() != null) {
            devPlatforms.add(subControllerDevMod.getPlatform());
        }
        if (devMod != null && devMod.getPlatform() != null) {
            devPlatforms.add(devMod.getPlatform());
        }
        devPlatforms.add(DevPlatform.Z9_SECURITY);
        for (DevPlatform devPlatform : devPlatforms) {
            final List<DevAddrSpace> devAddrSpaces = DevAddrSpace.forValues(devType, devMod, simPlanModelInfo.z9ioModelInfo.devMod, devPlatform);
            if (devAddrSpaces.size() > 0) {
                final DevAddrSpace devAddrSpace = devAddrSpaces.get(0);

                final DevAddr devAddr = DevAddr.forValues(devType, devMod, devAddrSpace, devPlatform, "" + index);

                if (devAddr != null) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Pairs a write with the epoch-millisecond time at which it becomes due.
     */
    static class FutureDigitalWrite {
        public final DigitalWrite digitalWrite;
        public final long when;

        public FutureDigitalWrite(final DigitalWrite digitalWrite, final long when) {
            this.digitalWrite = digitalWrite;
            this.when = when;
        }
    }

    /**
     * All maps are keyed by the unsigned index, 0 to 255. Each holds only the latest item per
     * index, and a later packet replaces an earlier one.
     */
    @GuardedBy(value = "this")
    public Map<Integer, AnalogInConfig> analogInConfigMap = new HashMap<>();
    @GuardedBy(value = "this")
    public Map<Integer, DigitalInConfig> digitalInConfigMap = new HashMap<>();
    @GuardedBy(value = "this")
    public Map<Integer, DigitalWrite> digitalWriteMap = new HashMap<>();
    /**
     * Holds at most one pending reset per output. A new timed write on the same output replaces
     * the older reset, so the output drops only after the latest duration.
     */
    @GuardedBy(value = "this")
    public Map<Integer, FutureDigitalWrite> futureDigitalWriteMap = new HashMap<>();
    @GuardedBy(value = "this")
    public Map<Integer, DisplayWrite> displayWriteMap = new HashMap<>();

    /**
     * Filled by simAnalogRead and simDigitalRead, not by onPacket.
     */
    @GuardedBy(value = "this")
    public Map<Integer, AnalogRead> analogReadMap = new HashMap<>();
    @GuardedBy(value = "this")
    public Map<Integer, DigitalRead> digitalReadMap = new HashMap<>();

    public InteractiveSimPlanModel(final InteractiveSimPlanModelInfo simPlanModelInfo) {
        this.simPlanModelInfo = simPlanModelInfo;
    }

    /**
     * Starts a sweep that runs immediately and then 100 ms after each run ends. A pending reset is
     * therefore applied within about 100 ms of falling due, even if its one-shot task runs before
     * the wall clock reaches the due time.
     */
    public void onBeginSimulation() {
        scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutor.scheduleWithFixedDelay(
                new FutureDigitalWriteRunnable(),
                0L,
                100L,
                TimeUnit.MILLISECONDS
        );
    }

    /**
     * shutdownNow cancels the sweep and any one-shot tasks, so resets still in
     * futureDigitalWriteMap are not applied. It waits at most 5 s, and on interrupt it restores
     * the thread's interrupt flag.
     */
    public void onEndSimulation() {
        scheduledExecutor.shutdownNow();

        try {
            if (!scheduledExecutor.awaitTermination(5000L, TimeUnit.MILLISECONDS)) {
                logger.warn("awaitTermination timed out");
            }
        } catch (InterruptedException e) {
            logger.warn(e, e);
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Moves every due reset into digitalWriteMap. It is used both as the periodic sweep and as the
     * one-shot task for each timed write.
     */
    class FutureDigitalWriteRunnable implements Runnable {
        @Override
        public void run() {
            // Read once, so every entry in this pass is compared against the same instant.
            final long now = System.currentTimeMillis();
            final List<FutureDigitalWrite> toExecute = new ArrayList<>();
            // remove matured writes under lock
            // and collect them to apply
            synchronized (InteractiveSimPlanModel.this) {
                // Keys are collected and removed after the loop, because removing during the
                // entrySet iteration would throw ConcurrentModificationException.
                Set<Integer> toRemove = new HashSet<>();
                for (Map.Entry<Integer, FutureDigitalWrite> e : futureDigitalWriteMap.entrySet()) {
                    FutureDigitalWrite f = e.getValue();
                    if (f.when <= now) {
                        toRemove.add(e.getKey());
                        toExecute.add(f);
                    }
                }
                for (Integer k : toRemove) {
                    futureDigitalWriteMap.remove(k);
                }
            }

            // Returns without bumping version or notifying, so the 100 ms sweep stays silent when
            // nothing is due.
            if (toExecute.isEmpty()) {
                return;
            }

            // version rises once for the whole batch, however many outputs reset.
            synchronized (InteractiveSimPlanModel.this) {
                for (FutureDigitalWrite f : toExecute) {
                    digitalWriteMap.put(Bytes.unsignedByteToInt(f.digitalWrite.outputIndex), f.digitalWrite);
                }
                version++;
            }
            // fire event that model was updated
            notifyObservers();
        }
    }

    /**
     * Ping and Poll are dropped before logging. Content types not listed below return inside the
     * lock with no version change and no notification.
     */
    public void onPacket(final Packet packet) {
        if (packet.content instanceof Ping || packet.content instanceof Poll) {
            return;
        }
        if (logger.isTraceEnabled()) {
            logger.trace("onPacket: " + PacketStringUtil.packetToString(packet));
        }

        synchronized (this) {
            if (packet.content instanceof Config) {
                config = (Config) packet.content;
                version++;
            } else if (packet.content instanceof AnalogInConfig) {
                final AnalogInConfig analogInConfig = (AnalogInConfig) packet.content;
                analogInConfigMap.put(Bytes.unsignedByteToInt(analogInConfig.inputIndex), analogInConfig);
                version++;
            } else if (packet.content instanceof DigitalInConfig) {
                final DigitalInConfig digitalInConfig = (DigitalInConfig) packet.content;
                digitalInConfigMap.put(Bytes.unsignedByteToInt(digitalInConfig.inputIndex), digitalInConfig);
                version++;
            } else if (packet.content instanceof DigitalWrite) {
                final DigitalWrite digitalWrite = (DigitalWrite) packet.content;
                // Stores a copy built from only the index and the value, and queues the zero
                // reset. For example, value 1 with duration 3000 on output 2 puts value 1 at key
                // 2, plus a reset to 0 due at now + 3000.
                if (digitalWrite.duration > 0) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("DigitalWrite.duration=" + digitalWrite.duration);
                    }
                    digitalWriteMap.put(
                            Bytes.unsignedByteToInt(digitalWrite.outputIndex),
                            new DigitalWrite(digitalWrite.outputIndex,
                                    digitalWrite.value));
                    version++;
                    // add future DigitalWrite (with 0 value) to futureDigitalWriteMap
                    futureDigitalWriteMap.put(
                            Bytes.unsignedByteToInt(digitalWrite.outputIndex),
                            new FutureDigitalWrite(
                                    new DigitalWrite(digitalWrite.outputIndex, (byte) 0),
                                    System.currentTimeMillis() + digitalWrite.duration
                            ));
                    // schedule digitalWrite with duration to write 0
                    scheduledExecutor.schedule(
                            new FutureDigitalWriteRunnable(),
                            digitalWrite.duration,
                            TimeUnit.MILLISECONDS
                    );
                } else {
                    // A zero or negative duration stores the write as received, so the output
                    // keeps that value.
                    digitalWriteMap.put(Bytes.unsignedByteToInt(digitalWrite.outputIndex), digitalWrite);
                    version++;
                }
            } else if (packet.content instanceof DisplayWrite) {
                final DisplayWrite displayWrite = (DisplayWrite) packet.content;
                displayWriteMap.put(Bytes.unsignedByteToInt(displayWrite.portIndex), displayWrite);
                version++;
            } else {
                return;
            }
        }

        // Called outside the lock, so observer callbacks never run while the model lock is held.
        notifyObservers();
    }

    /**
     * Records first, then sends, then notifies. If writePacket throws, the read stays recorded and
     * version stays bumped, but observers are not told.
     */
    public void simAnalogRead(@NonNull final AnalogRead content) throws Exception {
        synchronized (this) {
            analogReadMap.put(Bytes.unsignedByteToInt(content.inputIndex), content);

            version++;
        }

        final Packet outPacket = new Packet();
        outPacket.content = content;
        simControl.writePacket(outPacket);

        notifyObservers();
    }

    /**
     * Same order as simAnalogRead, keyed by the digital input index.
     */
    public void simDigitalRead(@NonNull final DigitalRead content) throws Exception {
        synchronized (this) {
            digitalReadMap.put(Bytes.unsignedByteToInt(content.inputIndex), content);

            version++;
        }

        final Packet outPacket = new Packet();
        outPacket.content = content;
        simControl.writePacket(outPacket);

        notifyObservers();
    }

    /**
     * Raw reads are only forwarded: nothing is stored, version is unchanged and no observer is
     * notified. Without a simControl it throws IllegalStateException.
     */
    public void simRawRead(@NonNull final RawRead content) throws Exception {
        if (simControl == null) {
            throw new IllegalStateException();
        }

        final Packet outPacket = new Packet();
        outPacket.content = content;
        simControl.writePacket(outPacket);
    }

    /**
     * Forwarded only, like simRawRead.
     */
    public void simBioRead(@NonNull final BioRead content) throws Exception {
        if (simControl == null) {
            throw new IllegalStateException();
        }

        final Packet outPacket = new Packet();
        outPacket.content = content;
        simControl.writePacket(outPacket);
    }

    /**
     * Forwarded only, like simRawRead.
     */
    public void simBioVerified(@NonNull final BioVerified content) throws Exception {
        if (simControl == null) {
            throw new IllegalStateException();
        }

        final Packet outPacket = new Packet();
        outPacket.content = content;
        simControl.writePacket(outPacket);
    }

    /**
     * Forwarded only, like simRawRead.
     */
    public void simRawKeys(@NonNull final RawKeys content) throws Exception {
        if (simControl == null) {
            throw new IllegalStateException();
        }

        final Packet outPacket = new Packet();
        outPacket.content = content;
        simControl.writePacket(outPacket);
    }

    /**
     * There is no duplicate check, so an observer added twice is notified twice per change.
     */
    public synchronized void addObserver(final InteractiveSimPlanModelObserver observer) {
        observers.add(observer);
    }

    public synchronized void setSimControl(final IOSimControl simControl) {
        this.simControl = simControl;
    }

    /**
     * Copies the list under the lock so an addObserver call during notification cannot disturb the
     * loop. Callbacks run on the caller's thread, which is either the scheduler thread or the
     * thread delivering packets or reads.
     */
    private void notifyObservers() {
        final List<InteractiveSimPlanModelObserver> observersCopy;

        synchronized (this) {
            observersCopy = new ArrayList<>(observers);
        }

        for (InteractiveSimPlanModelObserver observer : observersCopy) {
            observer.onInteractiveSimPlanModelChange();
        }
    }

    /**
     * Needs simControl to be set first.
     */
    public String logPrefix() {
        return simControl.logPrefix();
    }
}
