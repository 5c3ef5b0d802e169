package z9.drivers.z9io.sim;

import z9.drivers.z9io.io.protocol.Packet;
import z9.drivers.z9io.io.protocol.in.BoardInfo;
import z9.obfuscation.Obfuscate;

/**
 * Interface to control actions taken by {@link IOSim}.
 * Instances may be stateful.  If an instance is used
 * for multiple concurrent {@link IOSim.WorkerThread},
 * implementations are responsible for any locking
 * required.
 *
 */
@Obfuscate
public interface IOSimPlan {
	/**
	 * Must be consistent for all BoardInfo and
	 * StateChange packets for the same IOSimPlan instance!
	 */
	public Integer getPollAddress();
	/**
	 * Returning null makes IOSim reply to Hello with default BoardInfo for model 0.
	 */
	public BoardInfo getBoardInfo();
	public void onBeginSimulation(IOSimControl simulatedZ9IOController);
	public void onEndSimulation(IOSimControl simulatedZ9IOController);
	/**
	 * This receives every packet except Poll and ProtocolPassthru, and it is called after the Ack
	 * has been sent.
	 */
	public void onPacket(IOSimControl simulatedZ9IOController, Packet inPacket);
}
