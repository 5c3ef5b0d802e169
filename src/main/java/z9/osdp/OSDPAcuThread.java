/*
 * Runs a polling loop on its own thread that talks to a list of reader addresses over one shared
 * stream pair, sending one command and waiting for its reply before moving on. Other threads hand
 * packets in through queueOutgoingPacket, and each address keeps its own queue, sequence number,
 * online flag and optional security state. An empty queue yields CAP for offline readers, with
 * back-off, or POLL for online ones. Replies drive CAP, ID, then either the CHLNG chain or LSTAT,
 * and results, errors, timeouts and key transfers go to the observer.
 */
package z9.osdp;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.osdp.data.command.KeySetData;
import z9.osdp.data.command.RequestCode;
import z9.util.Bytes;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class OSDPAcuThread extends Thread
{
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(OSDPAcuThread.class, "z9.osdp", "OSDPAcuThread");
	
	/**
	 * Count of 0xFF bytes written ahead of each packet on non-network links.
	 */
	private static final int STABILIZE_LINE_WITH_FF_TRANSMISSION = 1;
	/**
	 * Per-reader queue limit; both queue methods throw once a queue already holds this many
	 * packets.
	 */
	private static final int PACKET_Q_SIZE = 20;
	private static final int IDLE_LINE_DELAY_MILLIS = 10;
	private static final int NETWORK_IDLE_LINE_DELAY_MILLIS = 5;
	/**
	 * The wait between CAP polls to an offline reader doubles from this minimum up to the maximum
	 * below; see offlinePollIntervalMillis.
	 */
	private static final long OFFLINE_POLL_MIN_INTERVAL_MILLIS = 2_000;
	private static final long OFFLINE_POLL_MAX_INTERVAL_MILLIS = 16_000;
	/**
	 * Slept when a whole round skipped every reader, so the loop does not spin while all readers
	 * are backing off.
	 */
	private static final int BUSY_THREAD_WAIT_MILLIS = 20;
	// On a network connection, a reader with queued packets may be served this
	// many packets in a row before moving on to the next interface.
	private static final int NETWORK_MAX_CONSECUTIVE_PACKETS_PER_READER = 8;
	
	private final InputStream is;
	private final OutputStream os;
	private final List<Byte> addrs;
	private final OSDPAcuThreadThreadObserver observer;
	/**
	 * Checked by run and by both queue methods; volatile so a terminate call from another thread
	 * is seen by the loop.
	 */
	private volatile boolean stopping;
	/**
	 * Read on every exchange; it selects the FF stabilising byte, the idle delay and
	 * consecutive-packet bursts.
	 */
	private volatile boolean networkConnection;
	private final String logPrefix;

	/**
	 * Per-address state. Only outgoingPackets is used by other threads, under its own lock; the
	 * other fields are read and written by the run loop.
	 */
	private static class ReaderState
	{
		public boolean online;
		public String logPrefix;
		/**
		 * Sequence number for the next command: reset to 0 while offline, then cycled 1, 2, 3, 1
		 * after each send.
		 */
		byte sqn = 0;

		/**
		 * Null when the secure channel is off; markOffline rebuilds it so a reconnect negotiates
		 * from scratch.
		 */
		public OSDPSecurityAndControl security;
		public boolean secureChannel;
		public String masterKey;
		@GuardedBy("outgoingPackets")
		public List<OSDPPacket> outgoingPackets = new ArrayList<>();

		/**
		 * Count of CAP polls since the reader was last online; a PDID reply resets it to 0, and it
		 * picks the back-off step.
		 */
		int offlinePollAttempts;
		/**
		 * Time of the last offline CAP, taken from monotonicMillis.
		 */
		long lastOfflinePollMillis;
	}

	/**
	 * Filled only in the constructor, one entry per address; lookups for any other address return
	 * null.
	 */
	private Map<Byte, ReaderState> readerStates = new HashMap<>();

	/**
	 * Returns null when the secure channel is off, so every later security use is guarded by a
	 * null check. A master key selects SCBK, no key selects SCBKD.
	 */
	private static OSDPSecurityAndControl buildSecurity(boolean secureChannel, String masterKey)
	{
		if (!secureChannel) {
			return null;
		}

		var security = new OSDPSecurityAndControl();
		security.channelType = masterKey != null
				? OSDPSecurityAndControl.OSDPChannelType.SecureChannelSCBK
				: OSDPSecurityAndControl.OSDPChannelType.SecureChannelSCBKD;
		if (masterKey != null) {
			security.setMasterKey(masterKey);
		}
		return security;
	}

	/**
	 * Called on every timeout and protocol error; with online false the next empty-queue turn
	 * sends CAP at sequence 0 again.
	 */
	private void markOffline(ReaderState readerState)
	{
		readerState.online = false;
		if (readerState.secureChannel) {
			// A fresh security state makes secure channel negotiation start over.
			readerState.security = buildSecurity(true, readerState.masterKey);
		}
	}

	public OSDPAcuThread(ThreadGroup threadGroup, String name, InputStream is, OutputStream os, List<Byte> addrs, OSDPAcuThreadThreadObserver observer)
	{
		this(threadGroup, name, is, os, addrs, observer, false, null);
	}

	/**
	 * Every address gets the same secure channel setting and master key.
	 */
	public OSDPAcuThread(ThreadGroup threadGroup, String name, InputStream is, OutputStream os, List<Byte> addrs, OSDPAcuThreadThreadObserver observer,
	                     boolean secureChannel, String masterKey)
	{
		super(threadGroup, name);
		this.is = is;
		this.os = os;
		this.addrs = addrs;
		this.observer = observer;
		logPrefix = String.format("[%s] ", name);

		for (byte addr : addrs) {
			var readerState = new ReaderState();
			readerState.logPrefix = logPrefix + "[0x" + Bytes.toHexString(addr) + "] ";
			readerState.secureChannel = secureChannel;
			readerState.masterKey = masterKey;
			readerState.security = buildSecurity(secureChannel, masterKey);
			readerStates.put(addr, readerState);
		}
	}

	public void setNetworkConnection(boolean networkConnection)
	{
		this.networkConnection = networkConnection;
	}

	/**
	 * Slept before every exchange: 5 ms on network links, 10 ms otherwise.
	 */
	int idleLineDelayMillis()
	{
		return networkConnection ? NETWORK_IDLE_LINE_DELAY_MILLIS : IDLE_LINE_DELAY_MILLIS;
	}

	/**
	 * Based on System.nanoTime, so back-off timing is not moved by wall clock changes.
	 */
	private static long monotonicMillis()
	{
		return TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
	}

	/**
	 * Doubles 2000 ms once per attempt beyond the first and stops at 16000 ms: 0 or 1 attempts
	 * give 2000, 2 give 4000, 3 give 8000, 4 or more give 16000.
	 */
	static long offlinePollIntervalMillis(int offlinePollAttempts)
	{
		long interval = OFFLINE_POLL_MIN_INTERVAL_MILLIS;
		for (int i = 1; i < offlinePollAttempts && interval < OFFLINE_POLL_MAX_INTERVAL_MILLIS; i++) {
			interval *= 2;
		}
		return Math.min(interval, OFFLINE_POLL_MAX_INTERVAL_MILLIS);
	}

	/**
	 * True only for an offline reader already polled at least once, with an empty queue, whose
	 * last CAP is newer than its interval; after 3 attempts a CAP sent 5000 ms ago still waits,
	 * since 5000 < 8000.
	 */
	private boolean isWaitingOutOfflineBackOff(ReaderState readerState, long nowMillis)
	{
		if (readerState.online || readerState.offlinePollAttempts == 0) {
			return false;
		}
		// Queued packets bypass the back-off, so commands handed in are still tried while the
		// reader is offline.
		if (hasQueuedOutgoingPackets(readerState)) {
			return false;
		}
		return (nowMillis - readerState.lastOfflinePollMillis)
				< offlinePollIntervalMillis(readerState.offlinePollAttempts);
	}

	private static boolean hasQueuedOutgoingPackets(ReaderState readerState)
	{
		synchronized (readerState.outgoingPackets) {
			return !readerState.outgoingPackets.isEmpty();
		}
	}

	/**
	 * Callable from any thread; appends under the queue lock. Packets are dropped silently once
	 * stopping is set, an unknown address throws IllegalArgumentException, and a queue of 20
	 * throws overflow.
	 */
	public void queueOutgoingPacket(@NonNull OSDPPacket p) throws QueueOverflowOSDPMessageException
	{
		if (stopping) {
			/* Blackhole, OK */
			return;
		}

		var readerState = readerStates.get(p.addr);
		if (readerState == null) {
			throw new IllegalArgumentException("addr 0x" + Bytes.toHexString(p.addr));
		}
		synchronized (readerState.outgoingPackets) {
			if (readerState.outgoingPackets.size() >= PACKET_Q_SIZE) {
				throw new QueueOverflowOSDPMessageException("Overflow");
			}
			readerState.outgoingPackets.add(p);
		}
	}
	
	/**
	 * Same checks as queueOutgoingPacket, but inserts at the head so handshake follow-ups go out
	 * before packets already queued.
	 */
	private void frontQueueOutgoingPacket(@NonNull OSDPPacket p) throws QueueOverflowOSDPMessageException
	{
		if (stopping) {
			/* Blackhole, OK */
			return;
		}

		var readerState = readerStates.get(p.addr);
		if (readerState == null) {
			throw new IllegalArgumentException("addr 0x" + Bytes.toHexString(p.addr));
		}
		synchronized (readerState.outgoingPackets) {
			if (readerState.outgoingPackets.size() >= PACKET_Q_SIZE) {
				throw new QueueOverflowOSDPMessageException("Overflow");
			}
			readerState.outgoingPackets.add(0, p);
		}
	}

	/**
	 * Reports only KEYSET packets; the key identifier comes from KeySetData and becomes an empty
	 * string when absent or null, so the observer never receives null.
	 */
	private void reportKeyTransfer(byte addr, OSDPPacket packet, boolean success)
	{
		if (observer == null || packet == null || packet.commandCode != CommandCode.KEYSET) {
			return;
		}
		var keyIdentifier = packet.data instanceof KeySetData data ? data.keyIdentifier : "";
		observer.onKeyTransfer(addr, success, keyIdentifier == null ? "" : keyIdentifier);
	}
	
	/**
	 * Closing the streams unblocks a read the loop may be waiting in; the resulting exception is
	 * then logged at info level because stopping is set.
	 */
	public void terminate()
	{
		stopping = true;
		
		try {
			os.close();
		}
		catch (Exception e) {
			logger.warn(e, e);
		}
		try {
			is.close();
		}
		catch (Exception e) {
			logger.warn(e, e);
		}
	}

	@Override
	public void run()
	{
		stopping = false;

		logger.info(logPrefix + "run, polling " + addrs.size() + " interfaces");
		
		// Receive buffer and fill index live across exchanges and are reset after each complete
		// reply or decoding error.
		byte[] buffer = new byte[0xFFFF];
		int index = 0;

		try {
			// Declared outside the loops so the check after the read loop sees the last read
			// result, where -1 means the stream ended.
			int c = 0;
			while (!stopping) {
				boolean servicedAny = false;
				boolean repeatAddr = false;
				int consecutivePacketsToAddr = 0;
				// The same address is serviced again while repeatAddr is set
				for (int addrIndex = 0; addrIndex < addrs.size(); addrIndex += repeatAddr ? 0 : 1) {
					// The address index advances only when repeatAddr is false;
					// consecutivePacketsToAddr counts repeats, and with the limit of 8, counts 0
					// to 7 allow at most 8 exchanges in a row with one reader.
					consecutivePacketsToAddr = repeatAddr ? consecutivePacketsToAddr + 1 : 0;
					repeatAddr = false;
					byte addr = addrs.get(addrIndex);
					boolean gotReply = false;

					var readerState = readerStates.get(addr);
					// A reader in back-off is skipped without counting as serviced; continue
					// leaves repeatAddr false, so the index moves on.
					if (isWaitingOutOfflineBackOff(readerState, monotonicMillis())) {
						continue;
					}
					servicedAny = true;

					Thread.sleep(idleLineDelayMillis());

					var logPrefix = readerState.logPrefix;
					OSDPPacket keySetInFlight = null;

					try {
						OSDPPacket outPacket;
						// A dequeued packet gets the reader's current sequence number here, so the
						// Control it was built with does not matter.
						synchronized (readerState.outgoingPackets) {
							if (!readerState.outgoingPackets.isEmpty()) {
								outPacket = readerState.outgoingPackets.remove(0);
								outPacket.ctrl.sqn = readerState.sqn;
							} else {
								// Offline readers with nothing queued get CAP at sequence 0; the
								// attempt count and time feed the back-off.
								if (!readerState.online) {
									readerState.sqn = 0;
									outPacket = new OSDPPacket(addr, new OSDPPacket.Control(readerState.sqn), CommandCode.CAP, new RequestCode());
									readerState.offlinePollAttempts++;
									readerState.lastOfflinePollMillis = monotonicMillis();
								} else {
									outPacket = new OSDPPacket(addr, new OSDPPacket.Control(readerState.sqn), CommandCode.POLL);
								}
							}
						}
						// A KEYSET the reader cannot accept is failed without being sent.
						if (outPacket.commandCode == CommandCode.KEYSET) {
							// Only a KEYSET to a reader that reports secure channel support is
							// tracked in flight, so its ACK, NAK or failure is reported once.
							if (readerState.security != null && readerState.security.doesReaderSupportSecureChannel()) {
								keySetInFlight = outPacket;
							}
							else {
								logger.warn(logPrefix + "Failing KEYSET without sending: reader does not support secure channel");
								reportKeyTransfer(addr, outPacket, false);
								// continue skips the send and the sequence increment and moves on
								// to the next address.
								continue;
							}
						}

						// Example: 0 becomes 1, while 3 becomes 4 and wraps to 1, so sequence 0 is
						// only sent after an offline reset.
						readerState.sqn++;
						if (readerState.sqn > 3) {
							readerState.sqn = 1;
						}

						var baos = new ByteArrayOutputStream();
						// With an established session every packet goes through the security
						// encoder; before that only CHLNG and SCRYPT get security control set, and
						// all others go out plain.
						if (readerState.security != null) {
							if (readerState.security.isSecureChannelSessionEstablished()) {
								outPacket.encode(baos, readerState.security);
							}
							else if (outPacket.commandCode == CommandCode.CHLNG || outPacket.commandCode == CommandCode.SCRYPT) {
								readerState.security.setPacketSecurityAndControl(outPacket);
								outPacket.encode(baos);
							}
							else {
								outPacket.encode(baos);
							}
						}
						else {
							outPacket.encode(baos);
						}

						byte[] outputBytes = baos.toByteArray();

						// Routine CAP and POLL traffic is logged only at trace level; other
						// commands are logged at info.
						if (outPacket.commandCode == CommandCode.CAP || outPacket.commandCode == CommandCode.POLL) {
							if (logger.isTraceEnabled()) {
								logger.trace(logPrefix + "Write: " + Bytes.toHexString(outputBytes) + " - " + outPacket);
							}
						}
						else {
							logger.info(logPrefix + "Write: " + Bytes.toHexString(outputBytes) + " - " + outPacket);
						}

						// On serial lines a 0xFF byte precedes the packet to stabilise the line.
						if (!networkConnection) {
							for (int i = 0; i < STABILIZE_LINE_WITH_FF_TRANSMISSION; i++) {
								os.write(0xFF);
							}
						}

						os.write(outputBytes);
						os.flush();

						// Reads byte by byte and tries to decode the whole buffer after each one;
						// an underflow means the reply is not complete yet, so reading goes on.
						while (!stopping && (c = is.read()) > -1) {
							if (logger.isTraceEnabled()) {
								logger.trace(logPrefix + Bytes.toHexString((byte)c) + (c >= 32 && c <= 126 ? "(" + (char)c + ")" : ""));
							}

							buffer[index++] = (byte)c;
							// Read a full packet
							try {
								var p = new OSDPPacket();
								// Raw bytes are copied before decoding for the MAC check below.
								byte[] rawPacketBytes = Arrays.copyOf(buffer, index);

								if (readerState.security != null) {
									p.decode(new BufferWithOffset(buffer, 0, index), true, readerState.security);
								}
								else {
									p.decode(new BufferWithOffset(buffer, 0, index));
								}

								// A reply carries the command's address with the high bit set, so
								// address 0x01 expects 0x81.
								byte expectAddr = (byte)(outPacket.addr | 0x80);
								if (p.addr != expectAddr) {
									throw new AckNakTimeoutOSDPMessageException(
											"Timeout (addr mismatch) for Packet: " + outPacket + " sqn=" + outPacket.ctrl.sqn + " expected addr=0x"
													+ Bytes.toHexString(expectAddr) + " received addr=0x" + Bytes.toHexString(p.addr));
								}

								if (p.ctrl.sqn != outPacket.ctrl.sqn) {
									throw new AckNakTimeoutOSDPMessageException(
											"Timeout (sqn mismatch) for Packet: " + outPacket + " sqn=" + outPacket.ctrl.sqn + " expected sqn=" + outPacket.ctrl.sqn
													+ " received sqn=" + p.ctrl.sqn);
								}

								// Any other reply must carry one of the codes listed for the
								// command; a mismatch is treated as an error, not a valid reply.
								if (outPacket.commandCode == CommandCode.POLL || p.replyCode == ReplyCode.NAK) {
									// POLL commands and NAK replies skip replyCode validation
								}
								else {
									boolean foundExpectedReplyCode = false;
									for (var expectReplyCode : outPacket.commandCode.getExpectReplyCodes()) {
										if (p.replyCode == expectReplyCode) {
											foundExpectedReplyCode = true;
											break;
										}
									}
									if (!foundExpectedReplyCode) {
										throw new AckNakTimeoutOSDPMessageException("Timeout (replyCode mismatch) for Packet: " + outPacket + " sqn=" + outPacket.ctrl.sqn
												+ " expected replyCode=" + Arrays.toString(outPacket.commandCode.getExpectReplyCodes()) + " received replyCode=" + p.replyCode);
									}
								}

								/* Post processing of secure channel crypto */
								if (readerState.security != null && readerState.security.isSecureChannelSessionEstablished() && p.ctrl.scb) {
									// The MAC covers the raw bytes without the trailing check, 2
									// bytes with CRC or 1 without; a 20-byte reply with CRC uses
									// its first 18 bytes.
									int crcLen = p.ctrl.crc ? 2 : 1;
									byte[] bytesForMac = Arrays.copyOf(rawPacketBytes, rawPacketBytes.length - crcLen);
									if (!readerState.security.validateIncomingMac(p, bytesForMac)) {
										throw new OSDPMessageException("Invalid MAC in incoming reply for: " + outPacket);
									}
								}
								
								if (p.replyCode == ReplyCode.ACK) {
									if (keySetInFlight != null) {
										reportKeyTransfer(addr, keySetInFlight, true);
										keySetInFlight = null;
									}
									if (logger.isTraceEnabled()) {
										logger.trace(logPrefix + "Read: " + Bytes.toHexString(buffer, 0, index) + " - " + p);
									}
								}
								else if (p.replyCode == ReplyCode.NAK) {
									if (keySetInFlight != null) {
										reportKeyTransfer(addr, keySetInFlight, false);
										keySetInFlight = null;
									}
									logger.warn(logPrefix + "Read: " + Bytes.toHexString(buffer, 0, index) + " - " + p);
									// The throw is caught below, which marks the reader offline
									// and reports the error.
									throw new NakOSDPMessageException("NAK for: " + outPacket);
								}
								else if (p.replyCode == ReplyCode.PDCAP) {
									logger.info(logPrefix + "Read: " + Bytes.toHexString(buffer, 0, index) + " - " + p);
									if (readerState.security != null) {
										// Only treat the PDCAP reply as a capabilities reply if this is going to be a secure channel device
										readerState.security.checkAndSetReaderCapabilities(addr, p);
									}

									// After capabilities the reader is asked for its ID; the
									// sequence number is filled in on dequeue.
									frontQueueOutgoingPacket(new OSDPPacket(addr, new OSDPPacket.Control(), CommandCode.ID, new RequestCode()));
								}
								else if (p.replyCode == ReplyCode.PDID) {
									logger.info(logPrefix + "Read: " + Bytes.toHexString(buffer, 0, index) + " - " + p);
									// A PDID reply is what brings a reader online and clears its
									// back-off count.
									readerState.online = true;
									readerState.offlinePollAttempts = 0;

									if (readerState.security != null && readerState.security.doesReaderSupportSecureChannel() && !readerState.security.isSecureChannelSessionEstablished()) {
										frontQueueOutgoingPacket(readerState.security.generateCHLNGPacket(addr));
									}
									else {
										/* No secure channel to set up, request local status next */
										frontQueueOutgoingPacket(new OSDPPacket(addr, new OSDPPacket.Control(), CommandCode.LSTAT));
									}
								}
								else if (p.replyCode == ReplyCode.CCRYPT) {
									logger.info(logPrefix + "Read: " + Bytes.toHexString(buffer, 0, index) + " - " + p);
									// Next step of the CHLNG chain: the CCRYPT reply yields the
									// SCRYPT command.
									frontQueueOutgoingPacket(readerState.security.generateSCRYPTPacket(addr, p));
								}
								else if (p.replyCode == ReplyCode.RMAC_I) {
									logger.info(logPrefix + "Read: " + Bytes.toHexString(buffer, 0, index) + " - " + p);
									readerState.security.validateRmacIPacket(addr, p);

									/* This was the last step on the CHLNG chain, kick off the next one */
									frontQueueOutgoingPacket(new OSDPPacket(addr, new OSDPPacket.Control(), CommandCode.LSTAT));
								}
								else {
									logger.info(logPrefix + "Read: " + Bytes.toHexString(buffer, 0, index) + " - " + p);
								}

								// Buffer and index are reset only after a complete, validated
								// reply.
								buffer = new byte[0xFFFF];
								index = 0;

								// The observer sees the reply after any follow-up handshake packet
								// has been queued.
								if (observer != null) {
									observer.onPacket(addr, p);
								}

								gotReply = true;
							}
							catch (UnderflowOSDPMessageException e) {
								continue;
							}
							catch (OSDPMessageException e) {
								markOffline(readerState);
								logger.warn(logPrefix + "Offending packet: " + Bytes.toHexString(buffer, 0, index));
								logger.warn(logPrefix + e, e);

								buffer = new byte[0xFFFF];
								index = 0;

								if (observer != null) {
									observer.onPacketException(addr, e);
								}
								continue;
							}

							// Leaves the read loop after one good reply, so each turn is one
							// command and one reply.
							break;
						}	// while(!stopping && (c = is.read()) > -1)

						// End of stream: a pending KEYSET is failed and the reader marked offline;
						// with no observer the current round ends.
						if (c == -1) {
							if (keySetInFlight != null) {
								reportKeyTransfer(addr, keySetInFlight, false);
								keySetInFlight = null;
							}
							markOffline(readerState);
							if (observer == null) {
								logger.info(logPrefix + "Timeout");
								break;
							}
							else {
								if (observer.onReadTimeout(addr)) {
									return;
								}
							}
						}
					}	// try
					catch (SocketTimeoutException e) {
						// Dropping the index discards the partial bytes of the timed-out exchange.
						index = 0;
						if (keySetInFlight != null) {
							reportKeyTransfer(addr, keySetInFlight, false);
							keySetInFlight = null;
						}
						markOffline(readerState);
						if (observer == null) {
							logger.info(logPrefix + "Timeout:" + e);
							break;
						}
						else {
							// A true result leaves the address loop, ending the current round.
							if (observer.onReadTimeout(addr)) {
								break;
							}
						}
					}
					catch (OSDPMessageException e) {
						// A KEYSET still in flight is reported failed before the reader is marked
						// offline and the observer told; polling then continues.
						if (keySetInFlight != null) {
							reportKeyTransfer(addr, keySetInFlight, false);
							keySetInFlight = null;
						}
						markOffline(readerState);
						logger.warn(logPrefix + e, e);
						if (observer != null) {
							observer.onPacketException(addr, e);
						}
					}
					// Bursts only on network links: after a good reply from an online reader that
					// still has queued packets, the same address is served again.
					repeatAddr = networkConnection
							&& gotReply
							&& readerState.online
							&& consecutivePacketsToAddr + 1 < NETWORK_MAX_CONSECUTIVE_PACKETS_PER_READER
							&& hasQueuedOutgoingPackets(readerState);
				}	// for (int addrIndex = 0; addrIndex < addrs.size(); addrIndex += repeatAddr ? 0 : 1)
				// Reached only when every reader was in back-off this round.
				if (!servicedAny) {
					Thread.sleep(BUSY_THREAD_WAIT_MILLIS);
				}
			}
		}
		catch (Exception e) {
			// Any other exception, including an interrupted sleep, ends the thread; during
			// stopping it is only logged at info level.
			if (stopping) {
				logger.info(logPrefix + "(stopping) " + e, e);
				return;
			}
			else {
				logger.error(logPrefix + e, e);
				if (observer != null) {
					// (byte)-1 equals ALL_INTERFACE_ADDRESSES, 0xFF, because this error ends
					// polling for every reader.
					observer.onException((byte)-1, e);
				}
				return;
			}
		}
		finally {
			logger.info(logPrefix + "Exiting");
		}
	}
}
