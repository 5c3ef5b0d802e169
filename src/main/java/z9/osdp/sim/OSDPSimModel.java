/*
 * Simulates the state of an OSDP peripheral: LED, buzzer, outputs, inputs, display text, tamper
 * and power status, and connection and poll counters. It also keeps a queue of card, keypad and
 * local-status reports waiting to be sent. Most setters update their fields and then call
 * notifyObservers, which bumps a version counter and calls each registered observer on the
 * caller's thread; they then wake any thread blocked in waitForVersionChange with notifyAll on the
 * model's own monitor. Scalar status lives in volatile and atomic fields, while the fields marked
 * GuardedBy share the model's monitor. The observer list has its own lock, and the event queue is
 * a concurrent queue that pollEvent reads without any lock.
 */
package z9.osdp.sim;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.osdp.OSDPPacket;
import z9.osdp.ReplyCode;
import z9.osdp.data.command.LedColor;
import z9.osdp.data.reply.CardDataReportFormatCode;
import z9.osdp.data.reply.CardDataReport_RawBitArray;
import z9.osdp.data.reply.KeypadDataReport;
import z9.osdp.data.reply.LocalPowerStatus;
import z9.osdp.data.reply.LocalStatusReport;
import z9.osdp.data.reply.LocalTamperStatus;
import z9.util.Bytes;

public class OSDPSimModel {
    private static final Logger logger = LogManager.getLogger(OSDPSimModel.class);

    private final OSDPSimDeviceProfile profile;

    /**
     * Bumped once per notifyObservers call; waitForVersionChange compares against it to detect any
     * change since a caller last read it.
     */
    private final AtomicLong version = new AtomicLong(0);

    private volatile boolean connected = false;
    private volatile boolean secureChannelEstablished = false;
    private final AtomicInteger pollCount = new AtomicInteger(0);
    private final AtomicInteger idRequestCount = new AtomicInteger(0);
    private final AtomicInteger capRequestCount = new AtomicInteger(0);
    /**
     * Wall-clock time of the latest incrementPollCount, or 0 before the first poll and after
     * reset, which keeps isPollingActive false then.
     */
    private final AtomicLong lastPollTime = new AtomicLong(0);
    private static final long POLL_TIMEOUT_MS = 1000;

    @GuardedBy("this")
    private LedColor ledColor = LedColor.BLACK;

    @GuardedBy("this")
    private boolean ledBlinking = false;

    @GuardedBy("this")
    private boolean buzzerOn = false;

    @GuardedBy("this")
    private int buzzerTone = 0;

    /**
     * Sized from the profile's output count at construction and again on reset; setOutput ignores
     * indices outside the array and getOutput reads them as false.
     */
    @GuardedBy("this")
    private boolean[] outputs;

    @GuardedBy("this")
    private boolean[] inputs;

    @GuardedBy("this")
    private String displayText = "";

    @GuardedBy("this")
    private LocalTamperStatus tamperStatus = LocalTamperStatus.NORMAL;

    @GuardedBy("this")
    private LocalPowerStatus powerStatus = LocalPowerStatus.NORMAL;

    /**
     * Holds outgoing reports in FIFO order; setters and the queue methods add to it, and pollEvent
     * drains it without taking the model's monitor.
     */
    private final Queue<OSDPPacket> eventQueue = new ConcurrentLinkedQueue<>();

    /**
     * Guarded by its own monitor, not the model's, so adding or removing observers does not
     * contend with the synchronized getters.
     */
    private final List<OSDPSimModelObserver> observers = new ArrayList<>();

    public OSDPSimModel() {
        this(OSDPSimDeviceProfile.defaultReader());
    }

    public OSDPSimModel(OSDPSimDeviceProfile profile) {
        this.profile = profile;
        // Both arrays start all false, with lengths taken from the profile.
        this.outputs = new boolean[profile.getOutputCount()];
        this.inputs = new boolean[profile.getInputCount()];
    }

    public OSDPSimDeviceProfile getProfile() {
        return profile;
    }

    public void addObserver(OSDPSimModelObserver observer) {
        synchronized (observers) {
            observers.add(observer);
        }
    }

    public void removeObserver(OSDPSimModelObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    private void notifyObservers() {
        // The version is bumped before any observer runs, so an observer or waiter that reads
        // getVersion during the callbacks already sees the new value.
        version.incrementAndGet();
        // Observers run while the observer lock is held; every caller invokes this after releasing
        // the model monitor, so observers that call the synchronized getters do not run inside
        // that monitor.
        synchronized (observers) {
            for (OSDPSimModelObserver observer : observers) {
                try {
                    observer.onModelChanged(this);
                }
                catch (Exception e) {
                    logger.warn("Observer exception", e);
                }
            }
        }
    }

    public long getVersion() {
        return version.get();
    }

    /**
     * Blocks until the version differs from currentVersion or timeoutMillis elapses, and returns
     * the version seen at exit, which equals currentVersion on timeout or interrupt. Waits run in
     * slices of at most 100 ms, so a change is noticed within one slice even if no notifyAll
     * arrives. With a 250 ms timeout and no change, it waits 100, 100 and then 50 ms. A zero or
     * negative timeout returns at once.
     */
    public long waitForVersionChange(long currentVersion, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        synchronized (this) {
            while (version.get() == currentVersion && System.currentTimeMillis() < deadline) {
                try {
                    long remaining = deadline - System.currentTimeMillis();
                    if (remaining <= 0) {
                        break;
                    }
                    wait(Math.min(100, remaining));
                }
                catch (InterruptedException e) {
                    // Restores the interrupt flag and returns early with the current version
                    // instead of propagating the exception.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return version.get();
    }

    /*
     * Connection status
     */

    public boolean isConnected() {
        return connected;
    }

    /**
     * connected is volatile, so this write needs no lock; the later notifyAll still takes the
     * monitor because Object.notifyAll requires it.
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
        notifyObservers();
        synchronized (this) {
            notifyAll();
        }
    }

    public boolean isSecureChannelEstablished() {
        return secureChannelEstablished;
    }

    public void setSecureChannelEstablished(boolean established) {
        this.secureChannelEstablished = established;
        notifyObservers();
        synchronized (this) {
            notifyAll();
        }
    }

    public int getPollCount() {
        return pollCount.get();
    }

    public void incrementPollCount() {
        pollCount.incrementAndGet();
        lastPollTime.set(System.currentTimeMillis());
        notifyObservers();
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * Check if polling is currently active (received a poll recently)
     */
    public boolean isPollingActive() {
        // True only while the last poll is less than POLL_TIMEOUT_MS old: a poll at 5000 ms makes
        // it true at 5900 and false from 6000 on.
        return (System.currentTimeMillis() - lastPollTime.get()) < POLL_TIMEOUT_MS;
    }

    public int getIdRequestCount() {
        return idRequestCount.get();
    }

    /**
     * Unlike the poll counter, the ID and capability counters bump no version and notify nobody,
     * so observers and waiters do not see these changes until some other update.
     */
    public void incrementIdRequestCount() {
        idRequestCount.incrementAndGet();
    }

    public int getCapRequestCount() {
        return capRequestCount.get();
    }

    public void incrementCapRequestCount() {
        capRequestCount.incrementAndGet();
    }

    /*
     * LED state
     */

    public synchronized LedColor getLedColor() {
        return ledColor;
    }

    public synchronized boolean isLedBlinking() {
        return ledBlinking;
    }

    /**
     * Observers are notified and the version is bumped on every call, even when the values are
     * unchanged; the same holds for the other setters.
     */
    public void setLedState(LedColor color, boolean blinking) {
        synchronized (this) {
            this.ledColor = color;
            this.ledBlinking = blinking;
        }
        notifyObservers();
        synchronized (this) {
            notifyAll();
        }
    }

    /*
     * Buzzer state
     */

    public synchronized boolean isBuzzerOn() {
        return buzzerOn;
    }

    public synchronized int getBuzzerTone() {
        return buzzerTone;
    }

    public void setBuzzerState(boolean on, int tone) {
        synchronized (this) {
            this.buzzerOn = on;
            this.buzzerTone = tone;
        }
        notifyObservers();
        synchronized (this) {
            notifyAll();
        }
    }

    /*
     * Output state
     */

    public synchronized boolean getOutput(int index) {
        // Out-of-range indices, including negatives, read as false rather than throwing.
        if (index < 0 || index >= outputs.length) {
            return false;
        }
        return outputs[index];
    }

    public void setOutput(int index, boolean value) {
        synchronized (this) {
            // An out-of-range index returns here before notifyObservers, so it leaves the version
            // unchanged and wakes no one.
            if (index < 0 || index >= outputs.length) {
                return;
            }
            outputs[index] = value;
        }
        notifyObservers();
        synchronized (this) {
            notifyAll();
        }
    }

    public synchronized boolean[] getOutputs() {
        // Returns a copy, so callers cannot change the model's array except through setOutput.
        return outputs.clone();
    }

    public synchronized int getOutputCount() {
        return outputs.length;
    }

    /*
     * Input state
     */

    public synchronized boolean getInput(int index) {
        if (index < 0 || index >= inputs.length) {
            return false;
        }
        return inputs[index];
    }

    public void setInput(int index, boolean value) {
        synchronized (this) {
            if (index < 0 || index >= inputs.length) {
                return;
            }
            inputs[index] = value;
        }
        notifyObservers();
        synchronized (this) {
            notifyAll();
        }
    }

    public synchronized boolean[] getInputs() {
        return inputs.clone();
    }

    public synchronized int getInputCount() {
        return inputs.length;
    }

    /*
     * Display text
     */

    public synchronized String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String text) {
        synchronized (this) {
            // Null is stored as the empty string, so getDisplayText does not return null.
            this.displayText = text != null ? text : "";
        }
        notifyObservers();
        synchronized (this) {
            notifyAll();
        }
    }

    /*
     * Tamper and power status
     */

    public synchronized LocalTamperStatus getTamperStatus() {
        return tamperStatus;
    }

    public void setTamperStatus(LocalTamperStatus status) {
        synchronized (this) {
            // A report is queued only on an actual change; setting the current value again still
            // bumps the version and notifies observers.
            if (tamperStatus != status) {
                tamperStatus = status;
                // Runs inside the monitor, so the report captures the tamper and power values
                // together as they stand right after this update.
                queueLocalStatusReport();
            }
        }
        notifyObservers();
        synchronized (this) {
            notifyAll();
        }
    }

    public synchronized LocalPowerStatus getPowerStatus() {
        return powerStatus;
    }

    public void setPowerStatus(LocalPowerStatus status) {
        synchronized (this) {
            if (powerStatus != status) {
                powerStatus = status;
                queueLocalStatusReport();
            }
        }
        notifyObservers();
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * Callers must hold the model monitor because this reads both guarded status fields; it queues
     * but does not notify, leaving that to the caller.
     */
    private void queueLocalStatusReport() {
        LocalStatusReport statusReport = new LocalStatusReport(tamperStatus, powerStatus);
        // Uses the same fixed address byte, zero control byte and packet construction as the card
        // and keypad reports, differing only in reply code and payload.
        OSDPPacket packet = new OSDPPacket((byte) 0x80, new OSDPPacket.Control((byte) 0), ReplyCode.LSTATR, statusReport);
        eventQueue.add(packet);
        logger.info("Queued LSTATR: tamper={}, power={}", tamperStatus, powerStatus);
    }

    /*
     * Event queue
     */

    public void queueCardRead(int bitCount, byte[] data) {
        // bitCount is narrowed to a short for the report, and the Wiegand format code and a zero
        // first field are fixed; data is passed as given and logged in hex.
        CardDataReport_RawBitArray cardData = new CardDataReport_RawBitArray(
                (byte) 0, CardDataReportFormatCode.WIEGAND, (short) bitCount, data);
        OSDPPacket packet = new OSDPPacket((byte) 0x80, new OSDPPacket.Control((byte) 0), ReplyCode.RAW, cardData);
        eventQueue.add(packet);
        logger.info("Queued card read: bitCount={}, data={}", bitCount, Bytes.toHexString(data));
        notifyObservers();
        synchronized (this) {
            notifyAll();
        }
    }

    public void queueKeypadData(String keys) {
        KeypadDataReport keypadData = new KeypadDataReport((byte) 0, keys);
        OSDPPacket packet = new OSDPPacket((byte) 0x80, new OSDPPacket.Control((byte) 0), ReplyCode.KPD, keypadData);
        eventQueue.add(packet);
        logger.info("Queued keypad data: keys={}", keys);
        notifyObservers();
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * Removes and returns the oldest queued report, or null when the queue is empty, so callers
     * can loop until null.
     */
    public OSDPPacket pollEvent() {
        return eventQueue.poll();
    }

    /**
     * Only a snapshot: another thread may add or remove an event right after this returns.
     */
    public boolean hasEvents() {
        return !eventQueue.isEmpty();
    }

    /**
     * Returns the model to its constructed state: counters, poll time, LED, buzzer, display and
     * status are reset, the input and output arrays are reallocated from the profile, and queued
     * reports are dropped. Observers and the version counter are kept, and the version is bumped
     * once more. Volatile and atomic fields are cleared before the monitor is taken, so a reader
     * may briefly see some fields reset and others not.
     */
    public void reset() {
        connected = false;
        secureChannelEstablished = false;
        pollCount.set(0);
        idRequestCount.set(0);
        capRequestCount.set(0);
        lastPollTime.set(0);
        synchronized (this) {
            ledColor = LedColor.BLACK;
            ledBlinking = false;
            buzzerOn = false;
            buzzerTone = 0;
            outputs = new boolean[profile.getOutputCount()];
            inputs = new boolean[profile.getInputCount()];
            displayText = "";
            tamperStatus = LocalTamperStatus.NORMAL;
            powerStatus = LocalPowerStatus.NORMAL;
        }
        eventQueue.clear();
        notifyObservers();
        synchronized (this) {
            notifyAll();
        }
    }
}
