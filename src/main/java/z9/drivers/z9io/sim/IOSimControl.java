package z9.drivers.z9io.sim;

import java.io.IOException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import z9.drivers.z9io.io.protocol.Packet;
import z9.obfuscation.Obfuscate;
import z9.protocol.SerializerException;

/**
 * Methods exposed to {@link IOSimPlan} implementations to
 * issue control actions.
 *
 */
@Obfuscate
public interface IOSimControl {
	public String logPrefix();
	/**
	 * Returns true if Hello packet has been received, false otherwise
	 */
	public boolean getHelloReceived();
	/**
	 * Callers should expect this to throw IllegalStateException before a worker is attached or
	 * before Hello fixes multidrop. In multidrop mode the packet is queued until the next Poll.
	 */
	public void writePacket(Packet outPacket) throws IOException, SerializerException;
	/**
	 * Tasks run on the current worker's single scheduler thread.
	 */
	public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit);
}
