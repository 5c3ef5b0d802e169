/*
 * Callbacks the polling thread uses to report replies, per-reader errors, thread-ending
 * exceptions, read timeouts and key transfer outcomes; onKeyTransfer defaults to doing nothing.
 */
package z9.osdp;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;

@Obfuscate
public interface OSDPAcuThreadThreadObserver
{
	public static final byte ALL_INTERFACE_ADDRESSES = (byte)0xFF;

	void onPacket(byte addr, @NonNull OSDPPacket packet);

	void onPacketException(byte addr, @NonNull OSDPMessageException e);

	void onException(byte addr, @NonNull Exception e);

	/**
	 * @param addr
	 * @return true to end the current polling round
	 */
	boolean onReadTimeout(byte addr);

	default void onKeyTransfer(byte addr, boolean success, @NonNull String keyIdentifier)
	{
	}
}
