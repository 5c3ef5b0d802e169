/*
 * Emits a simulated temperature and humidity reading for device index 1 on each run, but only
 * after the hello has been received. A per-instance atomic counter drives two sine waves, so
 * successive runs produce a smoothly changing series.
 */
package z9.drivers.z9io.sim;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.logging.log4j.Logger;

import z9.drivers.z9io.io.protocol.Packet;
import z9.drivers.z9io.io.protocol.in.TemperatureRead;
import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class TemperatureReadRunnable implements Runnable {
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(TemperatureReadRunnable.class, "z9.drivers.z9io.sim", "TemperatureReadRunnable");

    private final AtomicInteger temperatureReadCounter = new AtomicInteger();
    private final IOSimControl simControl;

    public TemperatureReadRunnable(IOSimControl simControl) {
        this.simControl = simControl;
    }

    @Override
    public void run() {
        try {
            if (!simControl.getHelloReceived()) return;

            int i = temperatureReadCounter.getAndIncrement();

            // Temperature swings between -4 and 14 with a period of 40 runs, and humidity between
            // -2 and 14 with a period of about 28.6 runs. Example: i=0 gives 5.0 and 6.0; i=10
            // gives 14.0 and about 12.47.
            double rawTempValue = 5.0 + 9.0 * Math.sin(5 * Math.PI * i / 100.0);
            double rawHumidValue = 6.0 + 8.0 * Math.sin(7 * Math.PI * i / 100.0);

            Packet outPacket = new Packet();
            TemperatureRead temperatureRead = new TemperatureRead();
            outPacket.content = temperatureRead;
            temperatureRead.tempC = (float)rawTempValue;
            temperatureRead.humidity = (float)rawHumidValue;
            temperatureRead.deviceIndex = 1;

            simControl.writePacket(outPacket);

        }catch (Exception e){
            logger.error(simControl.logPrefix() + e, e);
            throw new RuntimeException(e);
        }
    }
}
