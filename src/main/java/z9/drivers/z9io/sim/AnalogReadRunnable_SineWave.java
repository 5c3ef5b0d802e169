/*
 * Generates a simulated analog signal on channel 0. Each run after the hello has been received
 * takes the next step of a sine wave, wraps it in an AnalogRead packet and writes it through the
 * simulator control. The atomic counter is the only state kept between runs, so concurrent runs
 * each get a distinct step.
 */
package z9.drivers.z9io.sim;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.logging.log4j.Logger;

import z9.drivers.z9io.Z9IODriver;
import z9.drivers.z9io.io.protocol.Packet;
import z9.drivers.z9io.io.protocol.in.AnalogRead;
import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class AnalogReadRunnable_SineWave implements Runnable {

	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(AnalogReadRunnable_SineWave.class,
			"z9.drivers.z9io.sim", "AnalogReadRunnable_SineWave");

	private final IOSimControl simControl;
	private final AtomicInteger analogReadCounter = new AtomicInteger();


	public AnalogReadRunnable_SineWave(IOSimControl simControl) {
		this.simControl = simControl;
	}


	@Override
	public void run() {
		try {
			if (!simControl.getHelloReceived())
				return;

			// simulated sine wave on channel 0, advancing one step per call
			int i = analogReadCounter.getAndIncrement();
			// The period is 200/3, about 66.7 steps. For example, i = 0 gives 0, and i = 50 gives
			// sin(1.5π) = -1, which is the negative of ANALOG_MAX. The product is computed in
			// double, so a large i does not overflow here.
			double rawValue = Z9IODriver.ANALOG_MAX(null) * (Math.sin(3 * Math.PI * i / 100));

			Packet outPacket = new Packet();
			// The cast to short drops the fractional part, rounding toward zero.
			outPacket.content = new AnalogRead((byte) 0, (short) rawValue);
			simControl.writePacket(outPacket);
		} catch (Exception e) {
			logger.error(simControl.logPrefix() + e, e);
			throw new RuntimeException(e);
		}
	}

}
