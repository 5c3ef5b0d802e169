/*
 * Sends one fixed analog reading as an outgoing packet on each run, through the simulator control,
 * but only after that control reports a hello received.
 */
package z9.drivers.z9io.sim;

import org.apache.logging.log4j.Logger;

import z9.drivers.z9io.io.protocol.Packet;
import z9.drivers.z9io.io.protocol.in.AnalogRead;
import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class AnalogReadRunnable implements Runnable {

	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(AnalogReadRunnable.class,
			"z9.drivers.z9io.sim", "AnalogReadRunnable");

	private final IOSimControl simControl;
	private final AnalogRead analogRead;


	public AnalogReadRunnable(IOSimControl simControl, AnalogRead analogRead) {
		this.simControl = simControl;
		this.analogRead = analogRead;
	}


	@Override
	public void run() {
		try {
			// Until the hello has arrived, a run sends nothing and returns without error.
			if (!simControl.getHelloReceived())
				return;

			Packet outPacket = new Packet();
			// The same AnalogRead instance from the constructor goes out on every run.
			outPacket.content = analogRead;
			simControl.writePacket(outPacket);
		} catch (Exception e) {
			logger.error(simControl.logPrefix() + e, e);
			// Any failure is logged with the control's prefix, then rethrown unchecked so the
			// caller of run sees it too.
			throw new RuntimeException(e);
		}

	}

}
