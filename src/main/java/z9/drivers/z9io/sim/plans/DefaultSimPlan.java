/*
 * At start, this default simulation plan schedules up to four periodic generators on the control:
 * raw, temperature, analog sine-wave and digital reads. Each period comes from a system property
 * read once at class load and defaults to 5000 ms. The plan supplies no poll address or board info
 * and ignores incoming packets.
 */
package z9.drivers.z9io.sim.plans;

import java.util.concurrent.TimeUnit;

import z9.drivers.z9io.io.protocol.Packet;
import z9.drivers.z9io.io.protocol.in.BoardInfo;
import z9.drivers.z9io.sim.AnalogReadRunnable_SineWave;
import z9.drivers.z9io.sim.DigitalReadRunnable;
import z9.drivers.z9io.sim.IOSimControl;
import z9.drivers.z9io.sim.IOSimPlan;
import z9.drivers.z9io.sim.RawReadRunnable;
import z9.drivers.z9io.sim.TemperatureReadRunnable;
import z9.obfuscation.Obfuscate;

@Obfuscate
public class DefaultSimPlan implements IOSimPlan {
    /**
     * A value of zero or less disables that generator, for example
     * -DDefaultSimPlan.RAW_READ_INTERVAL=0. A non-integer value makes Integer.parseInt throw
     * during class initialization.
     */
    static final int RAW_READ_INTERVAL = Integer.parseInt(System.getProperty("DefaultSimPlan.RAW_READ_INTERVAL", "5000"));

    static final int TEMPERATURE_READ_INTERVAL = Integer.parseInt(System.getProperty("DefaultSimPlan.TEMPERATURE_READ_INTERVAL", "5000"));

    static final int ANALOG_READ_INTERVAL = Integer.parseInt(System.getProperty("DefaultSimPlan.ANALOG_READ_INTERVAL", "5000"));

    static final int DIGITAL_READ_INTERVAL = Integer.parseInt(System.getProperty("DefaultSimPlan.DIGITAL_READ_INTERVAL", "5000"));

    public DefaultSimPlan() {}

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
        // Initial delays of 5000, 6000, 7000 and 8000 ms stagger the generators, so their first
        // outputs arrive one second apart.
        if (RAW_READ_INTERVAL > 0) {
            control.scheduleWithFixedDelay(new RawReadRunnable(control), 5000, RAW_READ_INTERVAL, TimeUnit.MILLISECONDS);
        }

        if (TEMPERATURE_READ_INTERVAL > 0) {
            control.scheduleWithFixedDelay(new TemperatureReadRunnable(control), 6000, TEMPERATURE_READ_INTERVAL, TimeUnit.MILLISECONDS);
        }

        if (ANALOG_READ_INTERVAL > 0) {
            control.scheduleWithFixedDelay(new AnalogReadRunnable_SineWave(control), 7000, ANALOG_READ_INTERVAL, TimeUnit.MILLISECONDS);
        }

        if (DIGITAL_READ_INTERVAL > 0) {
            control.scheduleWithFixedDelay(new DigitalReadRunnable(control), 8000, DIGITAL_READ_INTERVAL, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void onEndSimulation(IOSimControl control) {}

    @Override
    public void onPacket(IOSimControl control, Packet packet) {}
}
