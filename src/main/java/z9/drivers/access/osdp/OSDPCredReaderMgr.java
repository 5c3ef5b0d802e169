package z9.drivers.access.osdp;

import com.fazecast.jSerialComm.SerialPort;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;

import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.db.EvtBuilder;
import z9.db.devstatedelta.CommStateDelta;
import z9.drivers.CredReaderOfflineException;
import z9.meta.ObjectModel;
import z9.om.dev.Dev;
import z9.om.dev.DevComPort;
import z9.om.dev.DevMod;
import z9.om.dev.DevType;
import z9.om.dev.state.CommState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderCommType;
import z9.om.evt.EvtCode;
import z9.os.OS;
import z9.osdp.CommandCode;
import z9.osdp.OSDPAcuThread;
import z9.osdp.OSDPAcuThreadThreadObserver;
import z9.osdp.OSDPMessageException;
import z9.osdp.OSDPPacket;
import z9.osdp.ReplyCode;
import z9.osdp.Rs485Connector;
import z9.osdp.data.reply.CardDataReport_RawBitArray;
import z9.osdp.data.reply.DeviceCapabilitiesReport;
import z9.osdp.data.reply.KeypadDataReport;
import z9.osdp.data.reply.LocalStatusReport;
import z9.util.Bytes;
import z9.util.NullSafe;
import z9.xml.CredReaderRef;

/**
 * Manages OSDP CredReader devices
 */
public class OSDPCredReaderMgr {
	private static final Logger logger = LogManager.getLogger(OSDPCredReaderMgr.class);

	private static final int SIM_DEFAULT_PORT = 9843;
	private static final int SHUTDOWN_COMM_THREAD_TIMEOUT = 5000;

	/*
	 * Each ChannelState has a list of associated CredReaderStates.
	 */
	private static final class ChannelState {
		final String address;
		final String logPrefix;
		int speed = 9600; // determined from DevComPort or CredReader according to priority
		SerialPort serialPort;
		Socket socket;
		InputStream is;
		OutputStream os;
		OSDPAcuThread commThread;
		final List<CredReaderState> credReaderStates = new ArrayList<CredReaderState>();
		/**
		 * Indexed directly by the reader's byte address, so only addresses 0..126 fit; a negative
		 * byte or 127 throws ArrayIndexOutOfBoundsException in the observer callbacks. null means
		 * the state is not yet known, which is neither online nor offline.
		 */
		final Boolean[] online = new Boolean[127];

		private ChannelState(String address) {
			this.address = address;
			this.logPrefix = "[" + address + "] ";
		}

		@CheckForNull
		CredReaderState getCredReaderState(byte addr) {
			for (CredReaderState s: this.credReaderStates) {
				if (s.addr == addr)
					return s;
			}
			return null;
		}
	} // class ChannelState

	/*
	 * Each CredReaderState is only associated with one ChannelState, though each ChannelState can be
	 * associated with more than one CredReaderState.
	 */
	private static final class CredReaderState {
		@NonNull final ChannelState channelState;
		final int credReaderUnid;
		@NonNull final DevMod devMod;
		@NonNull final String serialPortName;
		@NonNull final byte addr;
		@NonNull final Integer speed;
		@NonNull final String logPrefix;

		byte numberOf_READER_TEXT_OUTPUT;

		@GuardedBy("onlineOutgoingPackets") final TreeMap<String,OSDPPacket> onlineOutgoingPackets = new TreeMap<String,OSDPPacket>();

		// Must be called with a non-null CredReader object.
		public CredReaderState(@NonNull CredReader credReader, @NonNull ChannelState channelState) {
			this.channelState = channelState;

			credReaderUnid = credReader.getUnid();
			devMod = credReader.getDevMod();
			serialPortName = credReader.getAddress();
			// A null port maps to address 0. The int is truncated to a byte, so values of 128 or
			// more become negative and cannot be used to index ChannelState.online.
			addr = (byte) (credReader.getPort() == null ? 0 : credReader.getPort().intValue());
			logPrefix = channelState.logPrefix + "[" + credReader.getName() + "] ";

			if (credReader.getSpeed() != null) {
				speed = credReader.getSpeed();
			} else {
				speed = 9600; // default
			}
		}

		/**
		 * Returns true when the packet must not be sent. Only TEXT is filtered, and only while the
		 * reader has reported no text outputs, which is 0 until a PDCAP report arrives.
		 */
		public boolean suppressPacket(@NonNull OSDPPacket p) {
			if (p.commandCode == CommandCode.TEXT)
				return (this.numberOf_READER_TEXT_OUTPUT < 1);
			return false; // i.e. ok to send
		}
	} // class CredReaderState

	@GuardedBy("channelStates") private final List<ChannelState> channelStates = new ArrayList<ChannelState>();
	@GuardedBy("credReaderStates") private final List<CredReaderState> credReaderStates = new ArrayList<CredReaderState>();

	private Z9DaemonGlobals daemonGlobals;
	private DbFacade dbFacade;
	private ThreadGroup threadGroup;
	private volatile boolean stopping;
	private OSDPCredReaderMgrObserver observer;

	//---------------------------------------------------------------------------
	// Public methods
	//---------------------------------------------------------------------------

	public void run(Z9DaemonGlobals daemonGlobals, DbFacade dbFacade, ThreadGroup threadGroup, OSDPCredReaderMgrObserver observer) throws Exception {
		this.daemonGlobals = daemonGlobals;
		this.dbFacade = dbFacade;
		this.threadGroup = threadGroup;
		this.observer = observer;

		// Clears channels and readers from an earlier run, so calling run again starts afresh.
		synchronized (this.channelStates) {
			this.channelStates.clear();
		}
		synchronized (this.credReaderStates) {
			this.credReaderStates.clear();
		}

		this.stopping = false;

		Session session = dbFacade.openSession();
		try {
			DbFacade.beginTransactionIfNotActive(session);

			// Get all the CredReader devices
			Criteria criteria = session.createCriteria(CredReader.class);
			@SuppressWarnings("unchecked")
			List<Object> list = criteria.list();

			for (Object o : list) {
				CredReader credReader = ObjectModel.proxySafeCast(o, CredReader.class);

				// Readers with no config, a comm type other than OSDP, disabled, or with no
				// address are skipped before any state is created for them.
				if (credReader.getCredReaderConfig() == null)
					continue;

				CredReaderCommType commType = credReader.getCredReaderConfig().getCommType();
				if (commType != CredReaderCommType.OSDP &&
					commType != CredReaderCommType.OSDP_HALF_DUPLEX)
					continue;

				String logPrefix = "[" + credReader.getName() + "] ";
				logger.info(logPrefix + " commType=" + commType + " address=" + credReader.getAddress() + " port=" + credReader.getPort());

				if (!credReader.getEnabled()) {
					logger.info(logPrefix +"Not enabled, skipping");
					continue;
				}
				if (credReader.getAddress() == null) {
					logger.warn(logPrefix +"No address, skipping");
					continue;
				}

				// Validate the CredReader and log any problems
				dbFacade.getDbMgr().validateAndLog(logger, credReader);

				// MULTI_DROP
				// Get existing ChannelState (i.e. a channel can support
				// multiple credReaders). Or create new ChannelState.
				ChannelState channelStateForCredReader = null;
				// Readers with equal address strings share one ChannelState, which is how
				// multi-drop RS-485 is handled.
				synchronized (this.channelStates) {
					for (ChannelState c : this.channelStates) {
						if (c.address.equals(credReader.getAddress())) {
							channelStateForCredReader = c;
							break;
						}
					}
					if (channelStateForCredReader == null) {
						channelStateForCredReader = new ChannelState(credReader.getAddress());
						this.channelStates.add(channelStateForCredReader);
					}
				}

				// Add to list of associated credReaderStates
				CredReaderState credReaderState = new CredReaderState(credReader, channelStateForCredReader);
				channelStateForCredReader.credReaderStates.add(credReaderState);

				// Determine speed. This is a function of the speed from the
				// DevComPort, if available, otherwise the speed from the CredReader.
				// Used when the address is a serial port.
				if (channelStateForCredReader.credReaderStates.size() == 1) {
					DevComPort comPort = resolveComPort(credReader, channelStateForCredReader.address);
					if (comPort != null && comPort.getSpeed() != null)
						channelStateForCredReader.speed = comPort.getSpeed();
					else
						channelStateForCredReader.speed = credReaderState.speed;
				}

				// Get into database if not done already and reset any volatile attributes
				dbFacade.ensureDevStateRecordsExistAndClear_Recursive(session, credReader);

				synchronized (this.credReaderStates) {
					this.credReaderStates.add(credReaderState);
				}
			}

			// Commit
			DbFacade.flushAndCommit(session);

		} finally {
			// Close the database connection
			dbFacade.closeSession(session);
		}

		// MULTI_DROP
		for (ChannelState channelState : this.channelStates) {
			try {
				// Open the serial port or socket.
				// Note:
				// "dev_comPorts" overrides speed found on the
				// CredReader, both defaulting to 9600.
				if (OS.isSerialPort(channelState.address)) {
					// Every reader on a channel shares this one port, speed and comm thread. The
					// 500ms read timeout makes blocking reads return, so the comm thread can
					// detect silent readers through onReadTimeout.
					channelState.serialPort = Rs485Connector.openSerialPort(channelState.address, channelState.speed, 500); // 500ms read timeout
					channelState.is = channelState.serialPort.getInputStream();
					channelState.os = channelState.serialPort.getOutputStream();
				} else {
					// Addresses that are not serial ports are treated as host names and connected
					// on SIM_DEFAULT_PORT.
					channelState.socket = new Socket(channelState.address, SIM_DEFAULT_PORT);
					channelState.socket.setSoTimeout(500); // 500ms read timeout
					channelState.is = channelState.socket.getInputStream();
					channelState.os = channelState.socket.getOutputStream();
				}

				// Build the list of interfaces we require the comm thread to poll.
				List<Byte> addrs = new ArrayList<Byte>();
				for (CredReaderState credReaderState : channelState.credReaderStates) {
					addrs.add(Byte.valueOf(credReaderState.addr));
				}
				// The poll list is sorted by signed byte value. Duplicate addresses on one channel
				// are kept as they are, and getCredReaderState returns only the first match.
				Collections.sort(addrs);
				for (byte addr : addrs) {
					logger.info(channelState.logPrefix + "Comm thread will poll for: 0x" + Bytes.toHexString(addr));
				}

				// Start the comm thread
				CommThreadObserver commThreadObserver = new CommThreadObserver(channelState);
				channelState.commThread = new OSDPAcuThread(threadGroup, "OSDP-ACU-"+channelState.address, channelState.is, channelState.os, addrs, commThreadObserver);
				channelState.commThread.setNetworkConnection(channelState.socket != null);
				channelState.commThread.start();

			} catch (Exception e) {
				logger.error(channelState.logPrefix + e, e);
			}
		}

		logger.info("Servicing " + this.channelStates.size() + " RS-485 ports, " + this.credReaderStates.size() + " CredReader(s)");
	}

	/**
	 * Can only be called once. The stopping flag also makes the callbacks and the queue methods do
	 * nothing, and makes onReadTimeout tell the comm thread to exit.
	 */
	public void stop() {
		if (this.stopping)
			return; // already stopping!

		this.stopping = true;

		logger.info(String.format("Stopping..."));

		// Create copy and clear original list to make it easier to avoid using stale channelState objects
		List<ChannelState> channelStatesCopy;
		synchronized (this.channelStates) {
			channelStatesCopy = new ArrayList<ChannelState>(this.channelStates);
			this.channelStates.clear();
		}

		// Close the input/output streams. This will also unblock the comm thread from blocking reads.
		try {
			for (ChannelState channelState : channelStatesCopy) {
				try {
					shutdownStreams(channelState);
				} catch (Exception e) {
					logger.error(channelState.logPrefix + e, e);
				}
			}
		} catch (Exception e) {
			logger.warn(e, e);
		}

		// Wait for the comm threads to finish.
		try {
			for (ChannelState channelState : channelStatesCopy) {
				try {
					int timeout = SHUTDOWN_COMM_THREAD_TIMEOUT;
					OSDPAcuThread commThread = channelState.commThread;
					if (commThread != null) {
						if (commThread.isAlive())
							commThread.join(timeout); // wait for thread to finish
						if (commThread.isAlive())
							logger.warn(channelState.logPrefix + "CommThread still alive after timeout of " + timeout + "ms");
					}

				} catch (InterruptedException e) {
					logger.warn(channelState.logPrefix + e, e);
					// Rethrown so the remaining joins are skipped, and the outer handler restores
					// the interrupt flag.
					throw e; // pass up
				} catch (Exception e) {
					logger.error(channelState.logPrefix + e, e);
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt(); // restore interrupted status
		} catch (Exception e) {
			logger.error(e, e);
		}

		try {
			// dbFacade is null if run was never called. Only the device state records of readers
			// that were actually registered get cleared.
			if (this.dbFacade != null) {
				Set<Integer> unids = new HashSet<Integer>();
				for (CredReaderState credReaderState : getCredReaderStatesCopy()) {
					unids.add(credReaderState.credReaderUnid);
				}
				this.dbFacade.clearDevStateRecords(unids);
			}
		} catch (Exception e) {
			logger.warn(e, e);
		}
	}

	//---------------------------------------------------------------------------
	// Helper methods
	//---------------------------------------------------------------------------

	/**
	 * Climb device tree searching for a DevComPort that matches a given address.
	 *
	 * If found, return it we've found one whose address matches.
	 * Otherwise return null.
	 *
	 * @return DevComPort, or null if not found.
	 */
	@CheckForNull
	private static DevComPort resolveComPort(@NonNull Dev dev, @NonNull String serialPortAddress) {
		// Starts at the physical parent, not at the device itself, and returns the nearest
		// ancestor that has a com port with this address.
		Dev ancestor = dev.getPhysicalParent();
		while (ancestor != null) {
			DevComPort comPort = ancestor.getComPort(serialPortAddress);
			if (comPort != null)
				return comPort;
			ancestor = ancestor.getPhysicalParent();
		}

		return null;
	}

	// Close the input/output streams. This will also unblock the comm thread from blocking reads.
	private void shutdownStreams(ChannelState channelState) {
		if (logger.isDebugEnabled())
			logger.debug(channelState.logPrefix + "Closing down streams");
		try {
			if (channelState.is != null) {
				try {
					if (logger.isDebugEnabled())
						logger.debug(channelState.logPrefix + "Closing input stream");
					channelState.is.close();
				} catch (Exception e) {
					logger.warn(channelState.logPrefix + e, e);
				}
			}
			if (channelState.os != null) {
				try {
					if (logger.isDebugEnabled())
						logger.debug(channelState.logPrefix + "Closing output stream");
					channelState.os.close();
				} catch (Exception e) {
					logger.warn(channelState.logPrefix + e, e);
				}
			}
			if (channelState.serialPort != null) {
				try {
					if (logger.isDebugEnabled()) {
						logger.debug(channelState.logPrefix + "Closing serialPort");
					}
					channelState.serialPort.closePort();
				} catch (Exception e) {
					logger.warn(channelState.logPrefix + e, e);
				}
			}
			if (channelState.socket != null) {
				try {
					if (logger.isDebugEnabled()) {
						logger.debug(channelState.logPrefix + "Closing socket");
					}
					channelState.socket.close();
				} catch (Exception e) {
					logger.warn(channelState.logPrefix + e, e);
				}
			}
		} finally {
			channelState.is = null;
			channelState.os = null;
			channelState.serialPort = null;
			channelState.socket = null;
		}
	}

	@NonNull
	private List<CredReaderState> getCredReaderStatesCopy() {
		synchronized (this.credReaderStates) {
			return new ArrayList<CredReaderState>(this.credReaderStates);
		}
	}

	@NonNull
	private List<ChannelState> getChannelStatesCopy() {
		synchronized (this.channelStates) {
			return new ArrayList<ChannelState>(this.channelStates);
		}
	}

	@CheckForNull
	private CredReaderState getCredReaderState(@CheckForNull CredReader credReader) {
		if (credReader == null)
			return null;

		synchronized (this.credReaderStates) {
			for (CredReaderState s : this.credReaderStates) {
				if (credReader.getUnid().equals(s.credReaderUnid))
					return s;
			}
		}

		return null;
	}

	static String logPrefix(@NonNull CredReader credReader) {
		return String.format("[%s] ", credReader.getName());
	}

	//---------------------------------------------------------------------------
	// OSDP Message API
	//---------------------------------------------------------------------------

	/**
	 * Queue up a packet for sending. Will be sent when next ACU comm thread polls the CP.
	 *
	 * Will silently discard packets while stopping.
	 *
	 * @throws CredReaderOfflineException If CP is not online.
	 */
	public void queueOutgoingPacket(@NonNull CredReader credReader, @NonNull OSDPPacket p) throws Exception {
		// Returns quietly while stopping, with no exception and no send.
		if (this.stopping)
			return;

		// Throws when the reader is unknown or is not marked online. Packets are never buffered
		// for an offline reader; use setOnlineOutgoingPacket for those.
		CredReaderState credReaderState = getOnlineCredReaderState(credReader);
		// Note that if CP is offline credReaderState will be non-null but throw.

		// Some packets are only sent if the CP claims to support the corresponding function.
		// Check this.
		if (credReaderState.suppressPacket(p))
			return;

		// Send
		credReaderState.channelState.commThread.queueOutgoingPacket(p);
	}

	/**
	 * Set/add/remove an index (i.e. key and value) OutgoingPacket under which a
	 * packet will be sent when CredReader goes online. Use this for packets
	 * that are configuration sensitive and need to be sent every time the
	 * CredReader comes online.
	 *
	 * Will silently discard packets while stopping.
	 *
	 * Use null packet to remove key/value pair.
	 *
	 * @param key - unique, identifying the configuration sensitive outgoing
	 * packet.
	 */
	public void setOnlineOutgoingPacket(@NonNull CredReader credReader, @CheckForNull OSDPPacket p, @NonNull String key) throws Exception {
		if (this.stopping)
			return;

		// non-fatal if CredReader is currently offline. Packet will be sent
		// when CP next comes online.

		if (logger.isTraceEnabled())
			logger.trace("setOnlineOutgoingPacket: credReader=" + new CredReaderRef(credReader) + " packet=" + p + " key=" + key);

		// Works while the reader is offline, but throws if the reader was never registered by run.
		CredReaderState credReaderState = getCredReaderState(credReader);
		if (credReaderState == null)
			throw new Exception("No CredReaderState for credReader: " + new CredReaderRef(credReader));

		// Replaces any earlier packet with the same key. A null packet removes the key, so the map
		// never holds null values from this path.
		synchronized (credReaderState.onlineOutgoingPackets) {
			if (p != null)
				credReaderState.onlineOutgoingPackets.put(key, p);
			else
				credReaderState.onlineOutgoingPackets.remove(key);
		}
	}

	//---------------------------------------------------------------------------
	// Dynamic OSDP Thread Observer
	//---------------------------------------------------------------------------

	class CommThreadObserver implements OSDPAcuThreadThreadObserver {
		private final ChannelState channelState;

		public CommThreadObserver(ChannelState channelState) {
			this.channelState = channelState;
		}

		private final String logPrefix(byte addr) {
			return this.channelState.logPrefix + "[0x"+Bytes.toHexString(addr)+"] ";
		}

		@Override
		public void onPacket(byte addr, @NonNull OSDPPacket p) {
			// Callbacks run on the comm thread of this channel, and stopping is volatile, so they
			// see a stop without needing a lock.
			if (OSDPCredReaderMgr.this.stopping)
				return;

			Session session = null;
			try {
				// Ack and CP already known to be online. Don't perform
				// any thing which will lead to database transaction.
				if (NullSafe.equals(this.channelState.online[addr], Boolean.valueOf(true)) && p.replyCode == ReplyCode.ACK) {
					return;
				}

				// Get access to the database
				session = OSDPCredReaderMgr.this.dbFacade.openSession();
				DbFacade.beginTransactionIfNotActive(session);

				// Get credReaderState with given address
				CredReaderState credReaderState = this.channelState.getCredReaderState(addr);
				if (credReaderState == null) {
					logger.warn(this.channelState.logPrefix + "Unknown interface address 0x" + Bytes.toHexString(addr));
					return;
				}

				CredReader credReader = session.load(CredReader.class, credReaderState.credReaderUnid);
				String logPrefix = credReaderState.logPrefix;

				// Ack packet
				if (p.replyCode == ReplyCode.ACK) {
					if (logger.isTraceEnabled())
						logger.trace(logPrefix + "onPacket: " + p);
				}

				// Reader capabilities report.
				// CredReader has just come online.
				else if (p.replyCode == ReplyCode.PDCAP) {
					logger.info(logPrefix + "onPacket: " + p);

					// Record culled reported capabilities
					DeviceCapabilitiesReport deviceCapabilitiesReport = (DeviceCapabilitiesReport)p.data;
					for (DeviceCapabilitiesReport.Element e : deviceCapabilitiesReport.elements) {
						switch (e.functionCode) {
						case READER_TEXT_OUTPUT:
							credReaderState.numberOf_READER_TEXT_OUTPUT = e.numberOf;
							break;
						}
					}

					// If not already set, mark CredReader as ONLINE
					if (!NullSafe.equals(this.channelState.online[addr], Boolean.valueOf(true))) {
						this.channelState.online[addr] = true;

						logger.info(logPrefix + "online");

						// Mark DS as ONLINE
						OSDPCredReaderMgr.this.dbFacade.changeDevAspectState(logPrefix, session, credReader, new CommStateDelta(CommState.ONLINE, new EvtBuilder(EvtCode.CRED_READER_ONLINE)));

						// If CP is the CRED_READER DevAspect of a Door that too will change to ONLINE state.
						if (credReader.getLogicalParent() != null && credReader.getLogicalParent().getDevType() == DevType.DOOR)
							OSDPCredReaderMgr.this.dbFacade.changeDevAspectState(logPrefix, session, credReader.getLogicalParent(), new CommStateDelta(DevAspect.CRED_READER, CommState.ONLINE));

						// Send all "onlineOutgoingPackets"
						// Create a local copy so that we lock for minimum amount of time.
						List<OSDPPacket> onlineOutgoingPackets = new ArrayList<OSDPPacket>();
						synchronized (credReaderState.onlineOutgoingPackets) {
							if (logger.isTraceEnabled())
								logger.trace(logPrefix + "onlineOutgoingPackets: " + credReaderState.onlineOutgoingPackets.size());
							for (Map.Entry<String,OSDPPacket> e : credReaderState.onlineOutgoingPackets.entrySet()) {
								if (e.getValue() == null) {
									logger.warn(logPrefix + "onlineOutgoingPackets: null OSDPPacket, ignoring");
									continue;
								}
								onlineOutgoingPackets.add(e.getValue());
							}
						}

						if (logger.isTraceEnabled())
							logger.trace(logPrefix + "onlineOutgoingPackets: " + onlineOutgoingPackets.size());
						for (OSDPPacket onlineOutgoingPacket : onlineOutgoingPackets) {
							// Some packets are only sent if the CP claims to support the corresponding function.
							// Check this.
							if (credReaderState.suppressPacket(onlineOutgoingPacket))
								continue;

							this.channelState.commThread.queueOutgoingPacket(onlineOutgoingPacket);
						}
					}
				}
				// Other CredReader packet of interest
				else {
					if (logger.isDebugEnabled())
						logger.debug(logPrefix + "onPacket: " + p);

					if (p.replyCode == ReplyCode.RAW) {
						OSDPCredReaderMgr.this.observer.onOSDP_CardDataReport_RawBitArray(session, credReader, (CardDataReport_RawBitArray)p.data);
					} else if (p.replyCode == ReplyCode.KPD) {
						OSDPCredReaderMgr.this.observer.onOSDP_KeypadDataReport(session, credReader, (KeypadDataReport)p.data);
					} else if (p.replyCode == ReplyCode.LSTATR) {
						OSDPCredReaderMgr.this.observer.onOSDP_LocalStatusReport(session, credReader, (LocalStatusReport)p.data);
					}

					//NOTE: the observer may or may not trash the session and start its own transaction.
				}

				// Commit
				if (DbFacade.transactionActive(session)) {
					DbFacade.flushAndCommit(session);
				}

			} catch (Exception e) {
				logger.error(logPrefix(addr) + e, e);

			} finally {
				// Close database connection
				OSDPCredReaderMgr.this.dbFacade.closeSession(session);
			}
		}

		/**
		 * Goes through the same offline path as a timeout, so a corrupt reply also marks the
		 * reader OFFLINE.
		 */
		@Override
		public void onPacketException(byte addr, @NonNull OSDPMessageException e) {
			if (OSDPCredReaderMgr.this.stopping)
				return;

			// Treat a packet exception like a read timeout, i.e. mark the CredReader offline.
			logger.warn(logPrefix(addr) + "onPacketException: " + e, e);
			onReadTimeout(addr);
		}

		/**
		 * Only logged, with no effect on the online state.
		 */
		@Override
		public void onException(byte addr, @NonNull Exception e) {
			if (OSDPCredReaderMgr.this.stopping)
				return;

			logger.warn(logPrefix(addr) + "onException: " + e, e);
		}

		@Override
		public boolean onReadTimeout(byte addr) {
			if (OSDPCredReaderMgr.this.stopping)
				return true; // indicate want to exit thread

			// Already known to be offline, nothing to do
			if (NullSafe.equals(this.channelState.online[addr], Boolean.valueOf(false))) {
				if (logger.isTraceEnabled())
					logger.trace(logPrefix(addr) + "onReadTimeout");
				// Returns false to keep the comm thread polling. Only the stopping branch asks the
				// thread to exit.
				return false;
			}

			Session session = null;
			try {
				// Get access to the database
				session = OSDPCredReaderMgr.this.dbFacade.openSession();
				DbFacade.beginTransactionIfNotActive(session);

				// Get credReaderState with given address
				CredReaderState credReaderState = this.channelState.getCredReaderState(addr);
				if (credReaderState == null) {
					logger.warn(this.channelState.logPrefix + "Unknown interface address 0x" + Bytes.toHexString(addr));
					return false;
				}

				CredReader credReader = session.load(CredReader.class, credReaderState.credReaderUnid);
				String logPrefix = credReaderState.logPrefix;

				// Mark CredReader as OFFLINE
				if (!NullSafe.equals(this.channelState.online[addr], Boolean.valueOf(false))) {
					logger.info(logPrefix + "onReadTimeout");
					this.channelState.online[addr] = false;
					// Clears the TEXT capability, so TEXT packets stay suppressed until a fresh
					// PDCAP report sets it again after the reader comes back online.
					credReaderState.numberOf_READER_TEXT_OUTPUT = 0;

					logger.info(logPrefix + "offline");

					// Mark DS as OFFLINE
					OSDPCredReaderMgr.this.dbFacade.changeDevAspectState(logPrefix, session, credReader, new CommStateDelta(CommState.OFFLINE, new EvtBuilder(EvtCode.CRED_READER_OFFLINE)));

					// If CP is the CRED_READER DevAspect of a Door that too will change to OFFLINE state.
					if (credReader.getLogicalParent() != null && credReader.getLogicalParent().getDevType() == DevType.DOOR)
						OSDPCredReaderMgr.this.dbFacade.changeDevAspectState(logPrefix, session, credReader.getLogicalParent(), new CommStateDelta(DevAspect.CRED_READER, CommState.OFFLINE));
				}

				// Commit
				if (DbFacade.transactionActive(session)) {
					DbFacade.flushAndCommit(session);
				}

			} catch (Exception e) {
				logger.error(logPrefix(addr) + e, e);
			} finally {
				// Close database connection
				OSDPCredReaderMgr.this.dbFacade.closeSession(session);
			}

			return false;
		}
	} // class CommThreadObserver

	//---------------------------------------------------------------------------
	// Helper methods
	//---------------------------------------------------------------------------

	/**
	 * Determine if the CredReader is currently determined by the OSDPCredReaderMgr to be online.
	 * This is just another way of saying a frame has been detected on the network from the CredReader (i.e. it did respond).
	 *
	 * @throws CredReaderOfflineException If CP is not online.
	 */
	void checkOnline(@NonNull CredReader credReader) throws Exception {
		CredReaderState credReaderState = getCredReaderState(credReader);
		if (credReaderState == null)
			throw new Exception("No CredReaderState for credReader: " + new CredReaderRef(credReader));

		checkOnline(credReaderState);
	}

	void checkOnline(@NonNull CredReaderState credReaderState) throws Exception {
		// A null state, meaning no reply yet, counts as offline.
		if (!NullSafe.equals(credReaderState.channelState.online[credReaderState.addr], Boolean.valueOf(true)))
			throw new CredReaderOfflineException(credReaderState.addr + "");
	}


	/**
	 * Find CredReaderState for given CredReader.
	 *
	 * @throws Exception If not found or CP is not online.
	 */
	private CredReaderState getOnlineCredReaderState(@NonNull CredReader credReader) throws Exception {
		CredReaderState credReaderState = getCredReaderState(credReader);
		if (credReaderState == null)
			throw new Exception("No CredReaderState for credReader: " + new CredReaderRef(credReader));

		// Is CP online?
		checkOnline(credReaderState);

		return credReaderState;
	}
} // class OSDPCredReaderMgr
