/*
 * Writes a digital reading packet through the simulator control on each run after the hello has
 * been received. If it is built with a DigitalRead, it resends that same object every time. If it
 * is built without one, it alternates channel 0 between false and true. An atomic counter tracks
 * the step, so each run gets the next value even when runs overlap.
 */
package z9.drivers.z9io.sim;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.logging.log4j.Logger;

import z9.drivers.z9io.io.protocol.Packet;
import z9.drivers.z9io.io.protocol.in.DigitalRead;
import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class DigitalReadRunnable implements Runnable {

	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(DigitalReadRunnable.class,
			"z9.drivers.z9io.sim", "DigitalReadRunnable");

	private final AtomicInteger digitalReadCounter = new AtomicInteger();
	private final IOSimControl simControl;

	/**
	 * When this is null, run switches to toggle mode.
	 */
	@CheckForNull
	private final DigitalRead digitalRead;


	public DigitalReadRunnable(IOSimControl simControl) {
		this.simControl = simControl;
		this.digitalRead = null;
	}


	public DigitalReadRunnable(IOSimControl simControl, DigitalRead digitalRead) {
		this.simControl = simControl;
		this.digitalRead = digitalRead;
	}


	@Override
	public void run() {
		try {
			if (!simControl.getHelloReceived())
				return;

			Packet outPacket = new Packet();
			if (this.digitalRead == null) {
				// no fixed reading given: toggle the value on each call
				int i = digitalReadCounter.getAndIncrement();
				// The first run gets i = 0 and sends false, the second gets i = 1 and sends true.
				// Once the counter wraps to negative numbers, i % 2 is -1 for odd i, which is
				// still non-zero, so the alternation continues.
				boolean rawValue = i % 2 != 0;

				// Both boolean arguments receive the same toggled value.
				DigitalRead digitalRead = new DigitalRead((byte) 0, rawValue, rawValue);
				outPacket.content = digitalRead;
			} else {
				outPacket.content = this.digitalRead;
			}

			simControl.writePacket(outPacket);
		} catch (Exception e) {
			logger.error(simControl.logPrefix() + e, e);
			// Failures are logged with the control's prefix and rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

}
