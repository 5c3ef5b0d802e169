package z9.osdp;

import z9.obfuscation.Obfuscate;

@Obfuscate
public interface OSDPPdThreadObserver {
	/**
	 * Passed to onException for transport-level failures that are not tied to one device.
	 */
	public static final byte ALL_INTERFACE_ADDRESSES = -1;

	/**
	 * Called when a packet is incoming and has been responded to.
	 * 
	 * @param addr
	 *            address of the payload
	 * @param p
	 */
	public void onPacket(byte addr, OSDPPacket p);

	/**
	 * Called if the incoming packet produced an exception. This does not include network/transport-level exceptions.
	 * 
	 * @param addr
	 *            address of the payload
	 * @param e
	 */
	public void onPacketException(byte addr, OSDPMessageException e);

	/**
	 * Called if the PdThread caught an unexpected exception or an exception that obviates continuing operations. The PdThread may have died as a result.
	 * 
	 * @param addr
	 *            an address or ALL_INTERFACE_ADDRESSES
	 * @param e
	 */
	public void onException(byte addr, Exception e);

	/**
	 * Called when a timeout occurs trying to read from the host. Returning true from this method will cause the PdThread to die.
	 * 
	 * @param addr
	 *            a "broadcast" (all interfaces) address or a specific address
	 * @return true if the PdThread should die
	 */
	public boolean onReadTimeout(byte addr);
}
