/*
 * Plays the peripheral-device side of OSDP over a pair of byte streams, answering only the
 * addresses it was built with. run reads one byte at a time into a buffer that starts at a 0x53
 * byte and tries to decode after each byte. For a complete packet it builds a reply, writes it and
 * tells the observer. Replies come from optional providers, from the security object, or, for
 * commands not handled by the switch, from a per-address queue filled by queueOutgoingPacket under
 * a lock on that map. terminate sets the stop flag and closes both streams, which ends a blocked
 * read.
 */
package z9.osdp;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.osdp.data.command.FileTransferCommand;
import z9.osdp.data.command.OutputControlCommand;
import z9.osdp.data.reply.CommunicationConfigurationReport;
import z9.osdp.data.reply.DeviceCapabilitiesReport;
import z9.osdp.data.reply.DeviceIdentificationReport;
import z9.osdp.data.reply.FileTransferStatus;
import z9.osdp.data.reply.FunctionCode;
import z9.osdp.data.reply.InputStatus;
import z9.osdp.data.reply.InputStatusReport;
import z9.osdp.data.reply.LocalPowerStatus;
import z9.osdp.data.reply.LocalStatusReport;
import z9.osdp.data.reply.LocalTamperStatus;
import z9.osdp.data.reply.OutputStatus;
import z9.osdp.data.reply.OutputStatusReport;
import z9.osdp.data.reply.ReaderTamperStatusReport;
import z9.util.Bytes;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * A Peripheral Device (PD) thread that uses the OSDP protocol.
 */
@Obfuscate
public class OSDPPdThread extends Thread {
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(OSDPPdThread.class, "z9.osdp", "OSDPPdThread");

	/**
	 * Per-address limit on queued reply packets: with 20 already queued for an address,
	 * queueOutgoingPacket throws and adds nothing.
	 */
	private static final int PACKET_Q_SIZE = 20;

	private static final boolean TRACE_BYTES = false;

	private final InputStream is;
	private final OutputStream os;
	/**
	 * Addresses this device answers; packets for any other address are still decoded, so framing
	 * stays in step, but get no reply.
	 */
	private final List<Byte> addrs;
	private final OSDPPdThreadObserver observer;
	private volatile boolean stopping;
	private final String logPrefix;
	/**
	 * Read once per decoded packet, so a change takes effect on the next packet; the buffer is
	 * still reset, so the stream stays in sync while silent.
	 */
	private volatile boolean nonresponsive;

	/**
	 * The provider fields are volatile so setters called from other threads are seen by run; a
	 * null provider means the built-in default reply is used.
	 */
	private volatile OSDPPdStatusProvider statusProvider;
	private volatile OSDPPdCapabilitiesProvider capabilitiesProvider;
	private volatile OSDPPdInputStatusProvider inputStatusProvider;
	private volatile OSDPPdFileTransferProvider fileTransferProvider;
	/**
	 * Indexed by output number and grown with INACTIVE entries by OUT commands; OSTAT and OUT
	 * replies send a copy, so later changes do not alter a report already built.
	 */
	private volatile List<OutputStatus> outputStatuses = new ArrayList<OutputStatus>();

	/**
	 * Keys are fixed at construction; the lists are FIFOs that queueOutgoingPacket appends to and
	 * run's default branch removes from, both while holding this map's lock.
	 */
	@GuardedBy("outgoingPackets")
	private Map<Byte, List<OSDPPacket>> outgoingPackets = new HashMap<Byte, List<OSDPPacket>>();

	/**
	 * Holds the secure-channel session state used to decode, check MACs, answer CHLNG and SCRYPT,
	 * and encode replies once a session exists.
	 */
	private final OSDPSecurityAndControl securityAndControl = new OSDPSecurityAndControl();

	/**
	 * @param threadGroup
	 * @param name
	 *            the name of the thread
	 * @param inputStream
	 * @param outputStream
	 * @param addrs
	 *            addresses of the devices to listen for
	 */
	public OSDPPdThread(ThreadGroup threadGroup, String name, InputStream inputStream, OutputStream outputStream, List<Byte> addrs, OSDPPdThreadObserver observer) {
		super(threadGroup, name);

		this.is = inputStream;
		this.os = outputStream;
		this.addrs = addrs;
		this.observer = observer;
		this.logPrefix = String.format("[%s] ", name);
		// An empty list per address up front lets queueOutgoingPacket reject unknown addresses,
		// and lets run look up the queue without a null check once the address has passed the
		// addrs test; a duplicate address just gets a fresh empty list.
		for (byte addr : addrs)
			this.outgoingPackets.put(addr, new ArrayList<OSDPPacket>());
	}

	/**
	 * When set, this PD does not respond to polls.
	 * 
	 * @return whether the thread ignores messages
	 */
	public boolean isNonresponsive() {
		return nonresponsive;
	}

	/**
	 * Causes this PD to not respond to polls.
	 * 
	 * @param nonresponsive
	 */
	public void setNonresponsive(boolean nonresponsive) {
		this.nonresponsive = nonresponsive;
	}

	public void setStatusProvider(OSDPPdStatusProvider statusProvider) {
		this.statusProvider = statusProvider;
	}

	public void setCapabilitiesProvider(OSDPPdCapabilitiesProvider capabilitiesProvider) {
		this.capabilitiesProvider = capabilitiesProvider;
	}

	public void setInputStatusProvider(OSDPPdInputStatusProvider inputStatusProvider) {
		this.inputStatusProvider = inputStatusProvider;
	}

	public void setFileTransferProvider(OSDPPdFileTransferProvider provider) {
		this.fileTransferProvider = provider;
	}

	/**
	 * Adds a packet to the queue of packets to be sent back in replies.
	 * 
	 * @param p
	 * @throws QueueOverflowOSDPMessageException
	 */
	public void queueOutgoingPacket(@NonNull OSDPPacket p) throws QueueOverflowOSDPMessageException {
		synchronized (this.outgoingPackets) {
			// The high bit is masked off, so a packet whose address byte is 0x85 is queued for
			// address 0x05.
			byte addr = (byte) (p.addr & 0x7f);
			List<OSDPPacket> list = this.outgoingPackets.get(addr);
			if (list == null)
				throw new IllegalArgumentException("addr " + "0x" + Bytes.toHexString(addr));
			if (list.size() >= PACKET_Q_SIZE)
				throw new QueueOverflowOSDPMessageException("Overflow");
			list.add(p);
		}
	}

	/**
	 * Causes the thread to stop processing at the first opportunity.
	 */
	public void terminate() {
		// The flag is set before the streams are closed, so the exception from the interrupted
		// read is logged as a warning and the observer is not told.
		this.stopping = true;
		try {
			this.os.close();
		}
		catch (Exception e) {
			logger.warn(e, e);
		}
		try {
			this.is.close();
		}
		catch (Exception e) {
			logger.warn(e, e);
		}

	}

	@Override
	public void run() {
		// Holds the bytes of the packet being assembled; index is how many are in it.
		byte[] buffer = new byte[65535];
		int index = 0;
		final InputStream is = this.is;
		final OutputStream os = this.os;

		// Kept outside the loops so the check after the inner loop can tell end of stream (-1)
		// from a break after a handled packet.
		int c = 0;
		try {
			while (!this.stopping) {
				// -1 is the same value as OSDPPdThreadObserver.ALL_INTERFACE_ADDRESSES.
				byte addr = -1; // invalid address; used in case of exception
				// allow all exceptions to propagate (from both read and write)
				xfer_loop: while (!this.stopping && (c = is.read()) > -1) {
					addr = -1;
					// skip bytes until the start-of-message byte
					if (index == 0 && ((byte) c) != 0x53)
						continue;
					buffer[index++] = (byte) c;
					try {
						OSDPPacket p = new OSDPPacket();
						// Decoding is retried after every byte; a short buffer throws
						// UnderflowOSDPMessageException, which leaves the buffer intact so the
						// next byte can extend it.
						p.decode(new BufferWithOffset(buffer, 0, index), false, this.securityAndControl);
						addr = p.addr;
						// Copied before the buffer is replaced below, because the MAC check needs
						// the exact bytes received.
						byte[] rawPacketBytes = Arrays.copyOf(buffer, index);
						if (p.commandCode == CommandCode.POLL) {
							if (logger.isTraceEnabled())
								logger.trace(this.logPrefix + "Read: " + Bytes.toHexString(buffer, 0, index) + " - " + p);
						}
						else {
							if (logger.isDebugEnabled())
								logger.debug(this.logPrefix + "Read: " + Bytes.toHexString(buffer, 0, index) + " - " + p);
						}
						// Reset before any of the skips that follow, so an ignored packet never
						// leaks into the next one.
						buffer = new byte[65535];
						index = 0;
						if (this.nonresponsive)
							continue;
						if (!this.addrs.contains(addr))
							continue;

						if (this.securityAndControl.isSecureChannelSessionEstablished() && p.ctrl.scb) {
							// The trailing check bytes are stripped before MAC validation: two for
							// a CRC, one for a checksum, so a 20-byte CRC packet passes its first
							// 18 bytes.
							int crcLen = p.ctrl.crc ? 2 : 1;
							byte[] bytesForMac = Arrays.copyOf(rawPacketBytes, rawPacketBytes.length - crcLen);
							if (!this.securityAndControl.validateIncomingMac(p, bytesForMac)) {
								logger.warn(this.logPrefix + "Invalid MAC in incoming command, ignoring");
								continue;
							}
						}

						// Shadows the field to add the address, as in "[name] [0x05] ".
						String logPrefix = this.logPrefix + "[0x" + Bytes.toHexString(addr) + "] ";

						// Detect ACU restart: ACU sends CAP or ID without SCB
						// while a secure channel session is established
						if (this.securityAndControl.isSecureChannelSessionEstablished() && !p.ctrl.scb
								&& (p.commandCode == CommandCode.CAP || p.commandCode == CommandCode.ID)) {
							if (logger.isDebugEnabled())
								logger.debug(logPrefix + "Detected session reset - ACU sent " + p.commandCode + " without SCB, clearing secure channel state");
							// Clearing first makes the check below see no session, so this CAP or
							// ID is answered without secure encoding.
							this.securityAndControl.clearData();
						}

						// Once a secure channel session is established, every command must carry an SCB
						if (this.securityAndControl.isSecureChannelSessionEstablished() && !p.ctrl.scb) {
							logger.warn(logPrefix + "Command " + p.commandCode + " without SCB during secure channel session, ignoring");
							// The command is dropped with no reply at all.
							continue;
						}

						OSDPPacket outPacket;
						switch (p.commandCode) {
						case ID:
							// Each built reply echoes the command's sequence number.
							outPacket = new OSDPPacket(addr, new OSDPPacket.Control(p.ctrl.sqn), ReplyCode.PDID, new DeviceIdentificationReport());
							break;
						case CAP:
							DeviceCapabilitiesReport caps = null;
							if (this.capabilitiesProvider != null)
								caps = this.capabilitiesProvider.getCapabilities();
							// The seven default capabilities are used when there is no provider or
							// it returns null.
							if (caps == null) {
								// default capabilities
								DeviceCapabilitiesReport.Element[] elements = new DeviceCapabilitiesReport.Element[7];
								int j = 0;
								elements[j++] = new DeviceCapabilitiesReport.Element(FunctionCode.CARD_DATA_FORMAT, (byte) 1, (byte) 0);
								elements[j++] = new DeviceCapabilitiesReport.Element(FunctionCode.READER_LED_CONTROL, (byte) 1, (byte) 1);
								elements[j++] = new DeviceCapabilitiesReport.Element(FunctionCode.READER_AUDIBLE_OUTPUT, (byte) 2, (byte) 1);
								elements[j++] = new DeviceCapabilitiesReport.Element(FunctionCode.READER_TEXT_OUTPUT, (byte) 1, (byte) 1);
								elements[j++] = new DeviceCapabilitiesReport.Element(FunctionCode.CHECK_CHARACTER_SUPPORT, (byte) 1, (byte) 0);
								elements[j++] = new DeviceCapabilitiesReport.Element(FunctionCode.COMMUNICATION_SECURITY, (byte) 1, (byte) 1);
								elements[j++] = new DeviceCapabilitiesReport.Element(FunctionCode.READERS, (byte) 1, (byte) 1);
								
								caps = new DeviceCapabilitiesReport(elements);
							}
							outPacket = new OSDPPacket(addr, new OSDPPacket.Control(p.ctrl.sqn), ReplyCode.PDCAP, caps);
							break;
						case LSTAT:
							// Both default to NORMAL without a provider.
							LocalTamperStatus tamper = LocalTamperStatus.NORMAL;
							LocalPowerStatus power = LocalPowerStatus.NORMAL;
							if (this.statusProvider != null) {
								tamper = this.statusProvider.getTamperStatus();
								power = this.statusProvider.getPowerStatus();
							}
							logger.info(logPrefix + "LSTAT response: tamper={}, power={}", tamper, power);
							outPacket = new OSDPPacket(addr, new OSDPPacket.Control(p.ctrl.sqn), ReplyCode.LSTATR, new LocalStatusReport(tamper, power));
							break;
						case ISTAT:
							List<InputStatus> statuses = null;
							if (this.inputStatusProvider != null)
								statuses = this.inputStatusProvider.getInputStatuses();
							// A null list from the provider is sent as an empty report.
							outPacket = new OSDPPacket(addr, new OSDPPacket.Control(p.ctrl.sqn), ReplyCode.ISTATR, new InputStatusReport(statuses != null ? statuses : new ArrayList<>()));
							break;
						case OSTAT:
							outPacket = new OSDPPacket(addr, new OSDPPacket.Control(p.ctrl.sqn), ReplyCode.OSTATR, new OutputStatusReport(new ArrayList<>(this.outputStatuses)));
							break;
						case RSTAT:
							outPacket = new OSDPPacket(addr, new OSDPPacket.Control(p.ctrl.sqn), ReplyCode.RSTATR, new ReaderTamperStatusReport());
							break;
						case OUT:
							if (p.data instanceof OutputControlCommand) {
								OutputControlCommand cmd = (OutputControlCommand) p.data;
								if (cmd.elements != null) {
									for (OutputControlCommand.Element e : cmd.elements) {
										// The output number is read unsigned: byte 0xC8 gives 200,
										// and the list is padded to 201 entries before the set.
										int idx = (e.outputNumber & 0xff);
										while (this.outputStatuses.size() <= idx)
											this.outputStatuses.add(OutputStatus.INACTIVE);
										// ON codes mark the output ACTIVE and OFF codes INACTIVE;
										// any other code leaves the entry as it is, though the
										// padding above has already run.
										switch (e.controlCode) {
										case PERMANENT_ON_ABORT_TIMED:
										case PERMANENT_ON_COMPLETE_TIMED:
										case TEMPORARY_ON:
											this.outputStatuses.set(idx, OutputStatus.ACTIVE);
											break;
										case PERMANENT_OFF_ABORT_TIMED:
										case PERMANENT_OFF_COMPLETE_TIMED:
										case TEMPORARY_OFF:
											this.outputStatuses.set(idx, OutputStatus.INACTIVE);
											break;
										default:
											break;
										}
									}
								}
							}

							// OUT is answered with an output status report that already reflects
							// the changes just made.
							outPacket = new OSDPPacket(addr, new OSDPPacket.Control(p.ctrl.sqn), ReplyCode.OSTATR, new OutputStatusReport(new ArrayList<>(this.outputStatuses)));
							break;
						case COMSET:
							outPacket = new OSDPPacket(addr, new OSDPPacket.Control(p.ctrl.sqn), ReplyCode.COM, new CommunicationConfigurationReport());
							break;
						case CHLNG:
							// CHLNG and SCRYPT replies are built entirely by securityAndControl.
							outPacket = this.securityAndControl.handleCHLNGCommand(addr, p);
							break;
						case SCRYPT:
							outPacket = this.securityAndControl.handleSCRYPTCommand(addr, p);
							break;
						case FILETRANSFER:
							// Without a provider, or with a payload that is not a
							// FileTransferCommand, the reply is a plain ACK.
							if (this.fileTransferProvider != null && p.data instanceof FileTransferCommand) {
								FileTransferStatus status = this.fileTransferProvider.onFileTransferFragment((FileTransferCommand) p.data);
								outPacket = new OSDPPacket(addr, new OSDPPacket.Control(p.ctrl.sqn), ReplyCode.FTSTAT, status);
							}
							else
								outPacket = new OSDPPacket(addr, new OSDPPacket.Control(p.ctrl.sqn), ReplyCode.ACK);
							break;
						default:
							synchronized (this.outgoingPackets) {
								// Not null: addr passed the addrs check, and the map has a key for
								// every entry of addrs.
								List<OSDPPacket> list = this.outgoingPackets.get(addr);
								if (!list.isEmpty()) {
									outPacket = list.remove(0);
									// The queued packet is sent first-in first-out, and its
									// sequence number is overwritten to match the command it
									// answers.
									outPacket.ctrl.sqn = p.ctrl.sqn;
								}
								else
									outPacket = new OSDPPacket(addr, new OSDPPacket.Control(p.ctrl.sqn), ReplyCode.ACK);
							}
						}

						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// Checked after the switch, so it reflects any change the CHLNG or SCRYPT
						// handling made.
						if (this.securityAndControl.isSecureChannelSessionEstablished()) {
							outPacket.encode(baos, this.securityAndControl);
						}
						else
							outPacket.encode(baos);

						byte[] outputBytes = baos.toByteArray();

						// ACK replies are not logged at debug level.
						if (outPacket.replyCode != ReplyCode.ACK && logger.isDebugEnabled())
							logger.debug(logPrefix + "Write: " + Bytes.toHexString(outputBytes) + " - " + outPacket);
						os.write(outputBytes);
						os.flush();

						// Reached only once a reply has been written; skipped and dropped packets
						// never notify the observer.
						if (this.observer != null)
							this.observer.onPacket(addr, p);
					}
					catch (UnderflowOSDPMessageException e) {
						// packet incomplete; keep reading
						continue xfer_loop;
					}
					catch (OSDPMessageException e) {
						logger.warn(this.logPrefix + "Offending packet: " + Bytes.toHexString(buffer, 0, index));
						logger.warn(this.logPrefix + e, e);
						// The bad bytes are dropped and the search for the next 0x53 starts over.
						buffer = new byte[65535];
						index = 0;
						// addr is -1 when decoding itself failed, otherwise the address of the
						// packet whose handling threw.
						if (this.observer != null)
							this.observer.onPacketException(addr, e);
						continue xfer_loop;
					}
					// After a handled packet the inner loop exits; since c is not -1, the outer
					// loop re-enters it with addr reset.
					break xfer_loop;
				}
				// On end of stream, an observer returning true ends the thread and false resumes
				// reading; with no observer the thread ends.
				if (c == -1) {
					if (this.observer != null) {
						if (this.observer.onReadTimeout(addr))
							return;
					}
					else {
						logger.info(this.logPrefix + "Timeout");
						return;
					}
				}
			}

		}
		catch (Exception e) {
			// Any exception ends the thread. While stopping, it is expected from the closed
			// streams and only warned; otherwise it is reported to the observer for all addresses.
			if (this.stopping)
				logger.warn(this.logPrefix + e, e);
			else {
				logger.error(this.logPrefix + e, e);
				if (this.observer != null)
					this.observer.onException(OSDPPdThreadObserver.ALL_INTERFACE_ADDRESSES, e);
			}
		}
		finally {
			logger.info(this.logPrefix + "Exiting");
		}
	}
}
