/*
 * Simulation plan that repeatedly toggles analog input 1 between 0 and the driver's analog maximum
 * to produce alarm transitions. onBeginSimulation hands one AnalogReadRunnable to the control's
 * fixed-delay scheduler, with a first run after 5000 ms. Each run writes two readings 2500 ms
 * apart. The plan supplies no poll address or board info and ignores incoming packets.
 */
package z9.drivers.z9io.sim.plans;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.logging.log4j.Logger;

import z9.drivers.z9io.Z9IODriver;
import z9.drivers.z9io.io.protocol.Packet;
import z9.drivers.z9io.io.protocol.in.AnalogRead;
import z9.drivers.z9io.io.protocol.in.BoardInfo;
import z9.drivers.z9io.sim.IOSimControl;
import z9.drivers.z9io.sim.IOSimPlan;
import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class AlarmSimPlan implements IOSimPlan {
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(AlarmSimPlan.class, "z9.drivers.z9io.sim.plans", "AlarmSimPlan");

    /**
     * The cap is checked at the start of each run, and each run adds two to the counter. Runs
     * therefore start at counts 0, 2, ..., 2000, and 2002 readings are written in total.
     */
    private static final int NUM_ALARMS = 2000;
    private static final int INPUT_INDEX = 1;
    private static final int INITIAL_DELAY = 5000;
    private static final int DELAY_BETWEEN_ALARMS = 5000;

    public AlarmSimPlan() {}

    @Override
    public Integer getPollAddress() {
        return null;
    }

    @Override
    public BoardInfo getBoardInfo() {
        return null;
    }

    @Override
    public void onBeginSimulation(IOSimControl control) {
        control.scheduleWithFixedDelay(new AnalogReadRunnable(control), INITIAL_DELAY, DELAY_BETWEEN_ALARMS, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onEndSimulation(IOSimControl control) {}

    @Override
    public void onPacket(IOSimControl control, Packet packet) {}

    static class AnalogReadRunnable implements Runnable {
        private final AtomicInteger analogReadCounter = new AtomicInteger();
        private final IOSimControl simControl;

        public AnalogReadRunnable(IOSimControl simControl) {
            this.simControl = simControl;
        }

        @Override
        public void run() {
            try {
                if (!simControl.getHelloReceived()) return;
                if (analogReadCounter.get() > NUM_ALARMS) return;

                for (int j=0; j<2; ++j) {
                    if (j > 0) {
                        // The second reading of a run waits half the alarm delay, 2500 ms, so the
                        // input flips once mid-run. An interrupt during this wait ends the run
                        // without logging.
                        Thread.sleep(DELAY_BETWEEN_ALARMS / 2);
                    }
                    int i = analogReadCounter.getAndIncrement();
                    // Even counts send 0 and odd counts send the maximum, so a run normally sends
                    // low and then high.
                    double rawValue = (i%2 == 0) ? 0 : Z9IODriver.ANALOG_MAX(null);
                    Packet outPacket = new Packet();
                    outPacket.content = new AnalogRead((byte) INPUT_INDEX, (short) rawValue);
                    simControl.writePacket(outPacket);
                }

            } catch (InterruptedException e) {
                /* interrupted: end this run */
            } catch (Exception e) {
                logger.error(simControl.logPrefix() + e, e);
                throw new RuntimeException(e);
            }
        }
    }
}
