/*
 * Acts as the peripheral side of OSDP for credential-reader outputs. run loads every enabled OSDP
 * or half-duplex CredReaderOutput from the database and groups them by serial or network address
 * into channels. It then starts one OSDPPdThread per channel, which answers polls for that
 * channel's reader addresses. The thread's callbacks, through CommThreadObserver, flip a
 * per-address online flag and record ONLINE or OFFLINE comm state deltas. queueOutgoingPacket
 * hands packets to the owning thread only for outputs marked online, and stop closes the streams,
 * joins the threads and clears dev state records.
 */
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
import java.util.Set;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;

import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.db.devstatedelta.CommStateDelta;
import z9.db.devstatedelta.DevAspectStateDelta;
import z9.drivers.CredReaderOutputOfflineException;
import z9.meta.ObjectModel;
import z9.om.dev.Dev;
import z9.om.dev.DevComPort;
import z9.om.dev.DevMod;
import z9.om.dev.state.CommState;
import z9.om.dev.types.CredReaderCommType;
import z9.om.dev.types.CredReaderOutput;
import z9.om.dev.types.CredReaderOutputConfig;
import z9.os.OS;
import z9.osdp.OSDPMessageException;
import z9.osdp.OSDPPacket;
import z9.osdp.OSDPPdThread;
import z9.osdp.OSDPPdThreadObserver;
import z9.osdp.ReplyCode;
import z9.osdp.Rs485Connector;
import z9.util.Bytes;
import z9.util.NullSafe;
import z9.xml.CredReaderOutputRef;

public class OSDPCredReaderOutputMgr {
	
	private static final Logger logger = LogManager.getLogger(OSDPCredReaderOutputMgr.class);
	
	/**
	 * TCP port used when a channel address is not a serial port name, so such an address is taken
	 * as a host name.
	 */
	private static final int SIM_DEFAULT_PORT = 9843;
	/**
	 * Milliseconds stop waits on each comm thread before logging that it is still alive.
	 */
	private static final int SHUTDOWN_COMM_THREAD_TIMEOUT = 5000;
	

	/**
	 * One RS-485 line or socket shared by all outputs with the same address string; it owns the
	 * streams and the single comm thread that serves them.
	 */
	private static final class ChannelState {
		final String address;
		final String logPrefix;
		
		/**
		 * Baud rate for opening a serial port; run overwrites it when the channel's first output
		 * is added.
		 */
		int speed = 9600;
		SerialPort serialPort;
		java.net.Socket socket;
		InputStream is;
		OutputStream os;
		OSDPPdThread commThread;
		final List<CredReaderOutputState> credReaderOutputStates = new ArrayList<>();
		/**
		 * Online flag per reader address, indexed by the address byte, so valid indices are 0 to
		 * 126. Null means neither a packet nor a timeout has been seen yet, true means online and
		 * false means offline. Comm callbacks write it and checkOnline reads it.
		 */
		final Boolean[] online = new Boolean[127];

		private ChannelState(String address) {
			super();
			this.address = address;
			this.logPrefix = "["+address+"] ";
		}
		
		/**
		 * Linear search of this channel's outputs; returns the first whose address matches, or
		 * null.
		 */
		@CheckForNull CredReaderOutputState getCredReaderOutputState(byte addr) {
			for (CredReaderOutputState s : credReaderOutputStates) {
				if (s.addr == addr) return s;
			}
			return null;
		}
	}
	
	/**
	 * Snapshot of one CredReaderOutput's settings taken in run, so comm callbacks can reload the
	 * database record by unid instead of holding the entity.
	 */
	private static final class CredReaderOutputState {
		@NonNull final ChannelState channelState;
		
		
		final int credReaderOutputUnid;
		@NonNull final DevMod devMod;		
		@NonNull final String serialPortName;
		@NonNull final byte addr;
		@NonNull final Integer speed;
		@NonNull final String logPrefix;

		
		
		public CredReaderOutputState(@NonNull CredReaderOutput credReaderOutput,
				@NonNull ChannelState channelState) {
			super();
			this.channelState = channelState;
			
			this.credReaderOutputUnid = credReaderOutput.getUnid();
			this.devMod = credReaderOutput.getDevMod();
			this.serialPortName = credReaderOutput.getAddress();
			// A null port becomes address 0; the cast keeps only the low 8 bits, so port 5 gives
			// 0x05.
			this.addr = (byte) (credReaderOutput.getPort() == null ? 0 : credReaderOutput.getPort());
			this.logPrefix = channelState.logPrefix + "[" + credReaderOutput.getName() + "] ";
			
			// This per-output speed is used for the channel only when no com port with a speed is
			// found on a physical ancestor.
			if (credReaderOutput.getSpeed() != null) {
				this.speed = credReaderOutput.getSpeed();
			} else {
				this.speed = 9600;	// default to 9600
			}
		}
	}	

	/**
	 * Each list has its own lock, and no method holds both at once.
	 */
	@GuardedBy("channelStates") private final List<ChannelState> channelStates = new ArrayList<>();
	@GuardedBy("credReaderOutputStates") private final List<CredReaderOutputState> credReaderOutputStates = new ArrayList<>();

	private Z9DaemonGlobals daemonGlobals;
	private DbFacade dbFacade;
	private ThreadGroup threadGroup;
	/**
	 * Set by stop and read by comm-thread callbacks, hence volatile; once true, callbacks and
	 * queueOutgoingPacket return at once.
	 */
	private volatile boolean stopping;
	private OSDPCredReaderOutputMgrObserver observer;
	
	/**
	 * Unchecked because Criteria.list returns a raw list. Both lists and the stopping flag are
	 * reset, then channel state is built in one database transaction, and channels are opened only
	 * after the session is closed.
	 */
	@SuppressWarnings("unchecked")
	public void run(Z9DaemonGlobals daemonGlobals, DbFacade dbFacade, ThreadGroup threadGroup, OSDPCredReaderOutputMgrObserver observer) throws Exception {
		this.daemonGlobals = daemonGlobals;
		this.dbFacade = dbFacade;
		this.threadGroup = threadGroup;
		this.observer = observer;
		
		synchronized (channelStates) {
			channelStates.clear();
		}
		synchronized (credReaderOutputStates) {
			credReaderOutputStates.clear();
		}
		stopping = false;
		
		final Session session = dbFacade.openSession();
		try {
			DbFacade.beginTransactionIfNotActive(session);
			final Criteria criteria = session.createCriteria(CredReaderOutput.class);
			final List<Object> list = criteria.list();	
			for (Object o : list) {
				final CredReaderOutput credReaderOutput = ObjectModel.proxySafeCast(o, CredReaderOutput.class);				
				final CredReaderOutputConfig credReaderOutputConfig = credReaderOutput.getCredReaderOutputConfig();
				final CredReaderCommType commType = (credReaderOutputConfig == null ? null : credReaderOutputConfig.getCommType());
				// Outputs with no config, or with any comm type other than the two OSDP kinds, are
				// skipped before anything is logged for them.
				if (commType != CredReaderCommType.OSDP
						&& commType != CredReaderCommType.OSDP_HALF_DUPLEX) {
					continue;
				}
				
				final String logPrefix = "[" + credReaderOutput.getName() + "] ";
				
				logger.info(logPrefix + " commType=" + commType + " address=" + credReaderOutput.getAddress() + " port=" + credReaderOutput.getPort());
				
				if (credReaderOutput.getEnabled() == false) {
					logger.info(logPrefix + "Not enabled, skipping");
					continue;
				}
				
				if (credReaderOutput.getAddress() == null) {
					logger.warn(logPrefix + "No address, skipping");
					continue;
				}

				dbFacade.getDbMgr().validateAndLog(logger, credReaderOutput);
				
				// Outputs sharing an address string share one channel. For example, two outputs at
				// the same serial port name with ports 1 and 2 give one channel whose thread
				// answers for 0x01 and 0x02.
				ChannelState channelStateForCredReaderOutput = null;
				synchronized (channelStates) {
					for (ChannelState channelState : channelStates) {
						if (channelState.address.equals(credReaderOutput.getAddress())) {
							channelStateForCredReaderOutput = channelState;
							break;
						}
					}
					if (channelStateForCredReaderOutput == null) {
						channelStateForCredReaderOutput = new ChannelState(credReaderOutput.getAddress());
						channelStates.add(channelStateForCredReaderOutput);
					}
				} 
				
				final CredReaderOutputState credReaderOutputState = new CredReaderOutputState(credReaderOutput, channelStateForCredReaderOutput);				
				channelStateForCredReaderOutput.credReaderOutputStates.add(credReaderOutputState);
				
				// If we just created a new ChannelState then resolve the speed setting once
				if (channelStateForCredReaderOutput.credReaderOutputStates.size() == 1) {
					// The search takes the nearest physical ancestor with a com port for this
					// address, and that port's speed wins over the output's own. Later outputs on
					// the same channel never change the speed.
					final DevComPort comPort = resolveComPort(credReaderOutput, channelStateForCredReaderOutput.address);
					if (comPort != null && comPort.getSpeed() != null) {
						channelStateForCredReaderOutput.speed = comPort.getSpeed();
					} else {
						channelStateForCredReaderOutput.speed = credReaderOutputState.speed;
					}
				}
				
				// Dev state records start cleared on each run, so comm state is set afresh by the
				// first packet or timeout.
				dbFacade.ensureDevStateRecordsExistAndClear_Recursive(session, credReaderOutput);

				synchronized (credReaderOutputStates) {	
					credReaderOutputStates.add(credReaderOutputState);
				}
			}
			DbFacade.flushAndCommit(session);
		} finally {
			dbFacade.closeSession(session);
		}

		// A failure opening or starting one channel is logged and the loop moves on, so other
		// channels still run. The failed channel's readers keep a null online flag.
		for (ChannelState channelState : channelStates) {
			try {
				if (OS.isSerialPort(channelState.address)) {
					//--- Open serialPort
					channelState.serialPort = Rs485Connector.openSerialPort(channelState.address, channelState.speed, 500);
					channelState.is = channelState.serialPort.getInputStream();
					channelState.os = channelState.serialPort.getOutputStream();
				} else {
					//--- Open socket
					channelState.socket = new Socket(channelState.address, SIM_DEFAULT_PORT);
					// A 500 ms read timeout keeps blocking reads on the socket from waiting
					// indefinitely.
					channelState.socket.setSoTimeout(500);
					channelState.is = channelState.socket.getInputStream();
					channelState.os = channelState.socket.getOutputStream();
				}	

				final List<Byte> addrs = new ArrayList<>();
				for (CredReaderOutputState credReaderOutputState : channelState.credReaderOutputStates) {
					addrs.add(credReaderOutputState.addr);
				}
				// Sorting gives the log and the thread an ascending address list; as signed bytes,
				// values 0 to 126 sort numerically.
				Collections.sort(addrs);
				
				for (byte addr : addrs) {
					logger.info(channelState.logPrefix + "Comm thread will answer poll for: 0x" + Bytes.toHexString(addr));
				}

				
				//--- Create OSDPPdThread
				final CommThreadObserver commThreadObserver = new CommThreadObserver(channelState);
				channelState.commThread = new OSDPPdThread(
						threadGroup, 
						"OSDP-PD-" + channelState.address,
						channelState.is, channelState.os, 
						addrs,
						commThreadObserver
				);
				
				//--- Start OSDPPdThread
				channelState.commThread.start();
			} catch (Exception e) {
				logger.error(channelState.logPrefix + e, e);
			}
		}

		logger.info("Servicing " + channelStates.size() + " RS-485 ports, " + credReaderOutputStates.size() + " CredReaderOutput(s)");
	}
	
	
	/**
	 * Shutdown the CommThread(s) and close Port(s)
	 */
	public void stop() {
		// Only the first call does any work; the same flag is what makes comm callbacks stop
		// touching the database.
		if (stopping) return;
		stopping = true;		
		
		logger.info(String.format("Stopping..."));
		
		List<ChannelState> channelStatesCopy;
		synchronized (channelStates) {
			channelStatesCopy = new ArrayList<>(channelStates);
			// The list is cleared under the lock, and closing and joining work on the copy outside
			// it.
			channelStates.clear();
		}
	
		//--- Shutdown all streams to force a shutdown of comm threads
		try {
			for (ChannelState channelState : channelStatesCopy) {
				try {
					// Closing the streams makes the comm thread's blocking reads and writes fail,
					// which is how the threads are brought to an end here.
					shutdownStreams(channelState);
				} catch (Exception e) {
					logger.error(channelState.logPrefix + e, e);
				}
			}
		} catch (Exception e) {
			logger.warn(e, e);
		}
		
		//--- Join on commThreads
		try {			
			for (ChannelState channelState : channelStatesCopy) {
				try {
					final int timeout = SHUTDOWN_COMM_THREAD_TIMEOUT;
					if (channelState.commThread.isAlive()) {
						// Waits at most 5000 ms per thread, so three stuck channels can make stop
						// take about 15 seconds.
						channelState.commThread.join(SHUTDOWN_COMM_THREAD_TIMEOUT);
					}

					if (channelState.commThread.isAlive()) {
						logger.warn(channelState.logPrefix + "CommThread still alive after timeout of " + timeout + "ms");
					}

				} catch (InterruptedException e) {
					logger.warn(channelState.logPrefix + e, e);
					// Rethrowing ends the join loop for all remaining channels; the outer handler
					// restores the thread's interrupt flag instead of dropping it.
					throw e;
				} catch (Exception e) {
					logger.error(channelState.logPrefix + e, e);
				}
			}
		} catch (InterruptedException ignore) {
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			logger.error(e, e);
		}
		
		//--- Clear dev state records
		try {
			// dbFacade is null only if run was never called. stop does not clear
			// credReaderOutputStates, so the unids collected here are those from the last run.
			if (dbFacade != null) {
				final Set<Integer> unids = new HashSet<>();			
				for (CredReaderOutputState credReaderOutputState : getCredReaderOutputStatesCopy()) {
					unids.add(credReaderOutputState.credReaderOutputUnid);
				}
				dbFacade.clearDevStateRecords(unids);
			}
		} catch (Exception e) {
			logger.warn(e, e);
		}
	}
	
	
	/** 
	 * @param dev - the Dev whose physical ancestors are searched
	 * @param address - the address of the DevComPort being searched for
	 * @return the corresponding {@link DevComPort} if exists, otherwise null
	 */
	private static @CheckForNull DevComPort resolveComPort(@NonNull Dev dev, @NonNull String address) {
        // Starts at the physical parent, not at dev itself, and walks up to the root; the first
        // ancestor with a com port of this address wins.
        Dev d = dev.getPhysicalParent();
        while (d != null) {
        	DevComPort comPort = d.getComPort(address);
        	if (comPort != null) {
        		return comPort;
        	}
            d = d.getPhysicalParent();
        }
        return null;
	}
	
	
	/** Shutdown the input and output streams */
	private void shutdownStreams(ChannelState channelState) {
		if (logger.isDebugEnabled()) {
			logger.debug(channelState.logPrefix + "Closing down streams");
		}
		// Each close has its own try, so one failing close does not skip the rest, and the finally
		// nulls all four handles regardless.
		try {
			if (channelState.is != null) {
				try {
					if (logger.isDebugEnabled()) logger.debug(channelState.logPrefix + "Closing input stream");
					channelState.is.close();
				} catch (Exception e) {
					logger.warn(channelState.logPrefix + e, e);
				}
			}
			
			if (channelState.os != null) {
				try {
					if (logger.isDebugEnabled()) logger.debug(channelState.logPrefix + "Closing output stream");
					channelState.os.close();
				} catch (Exception e) {
					logger.warn(channelState.logPrefix + e, e);
				}
			}

			if (channelState.serialPort != null) {
				try {
					if (logger.isDebugEnabled()) logger.debug(channelState.logPrefix + "Closing serialPort");
					channelState.serialPort.closePort();
				} catch (Exception e) {
					logger.warn(channelState.logPrefix + e, e);
				}
			}
			if (channelState.socket != null) {
				try {
					if (logger.isDebugEnabled()) logger.debug(channelState.logPrefix + "Closing socket");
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
	private List<CredReaderOutputState> getCredReaderOutputStatesCopy() {
		synchronized (credReaderOutputStates) {
			return new ArrayList<>(credReaderOutputStates);
		}
	}
	
	
	@NonNull
	private List<ChannelState> getChannelStatesCopy() {
		synchronized (channelStates) {
			return new ArrayList<>(channelStates);
		}
	}
	
	
	/**
	 * @param credReaderOutput - the {@link CredReaderOutput}
	 * @return the corresponding {@link CredReaderOutputState} if exists, otherwise null
	 */
	private @CheckForNull CredReaderOutputState getCredReaderOutputState(@CheckForNull CredReaderOutput credReaderOutput) {
		if (credReaderOutput == null) return null;
		
		synchronized (credReaderOutputStates) {
			for (CredReaderOutputState credReaderOutputState : credReaderOutputStates) {
				// Matches on the database unid rather than object identity, so an instance of the
				// record loaded in any session finds its state.
				if (credReaderOutput.getUnid().equals(credReaderOutputState.credReaderOutputUnid)) {
					return credReaderOutputState;
				}
			}
		}
		
		return null;
	}	
	
	
	/**
	 * Same format as the prefix built inline in run; for example, name Door1 gives "[Door1] ".
	 */
	static String logPrefix(final @NonNull CredReaderOutput credReaderOutput) {
		return String.format("[%s] ", credReaderOutput.getName());
	}

	
	/**
	 * Packets are dropped silently during stop. Otherwise this throws if run did not load the
	 * output or it is not marked online, so packets reach only a thread whose reader has sent a
	 * packet.
	 */
	public void queueOutgoingPacket(final @NonNull CredReaderOutput credReaderOutput, final @NonNull OSDPPacket p) throws Exception {
		if (stopping) return;
		final CredReaderOutputState credReaderOutputState = getOnlineCredReaderOutputState(credReaderOutput);
		credReaderOutputState.channelState.commThread.queueOutgoingPacket(p);
	}

	
	/**
	 * One instance per channel, called from that channel's comm thread; it shares the online array
	 * with checkOnline callers on other threads.
	 */
	class CommThreadObserver implements OSDPPdThreadObserver {
		private final ChannelState channelState;
		
		public CommThreadObserver(final ChannelState channelState) {
			super();
			this.channelState = channelState;
		}

		/**
		 * Used where only the address is known; it appends the address in hex to the channel
		 * prefix.
		 */
		private final String logPrefix(final byte addr) {
			return 
				channelState.logPrefix +
				"[0x" + Bytes.toHexString(addr) + "] "
			; 
		}
		
		@Override public void onPacket(final byte addr, final @NonNull OSDPPacket p) {
			if (stopping) return;
			
			Session session = null;	
			try {				
				//--- Quick out here.  If we are already online, an ACK needs no further handling.
				if (NullSafe.equals(channelState.online[addr], true) && p.replyCode == ReplyCode.ACK) 
				{
					return;
				}
				
				// Non-ACK replies, and any packet while not online, reach this point and open a
				// session; when the reader is already online nothing further is written.
				session = dbFacade.openSession();
				DbFacade.beginTransactionIfNotActive(session);
				
				final CredReaderOutputState credReaderOutputState = channelState.getCredReaderOutputState(addr);
				// An address with no output on this channel is logged and ignored, and the finally
				// still closes the session.
				if (credReaderOutputState == null) {					
					logger.warn(channelState.logPrefix + "Unknown interface address 0x" + Bytes.toHexString(addr));
					return;
				}
				// Loaded by unid in this session because the entity read in run belonged to a
				// session that is now closed.
				final CredReaderOutput credReaderOutput = (CredReaderOutput) session.load(CredReaderOutput.class, credReaderOutputState.credReaderOutputUnid);
				final String logPrefix = credReaderOutputState.logPrefix;
				
				if (logger.isDebugEnabled()) logger.debug(logPrefix + "onPacket: " + p);
				
				// The first packet from an address marks it online. The transition to online records
				// a CommState ONLINE delta once.
				if (!NullSafe.equals(credReaderOutputState.channelState.online[credReaderOutputState.addr], true)) {
					credReaderOutputState.channelState.online[credReaderOutputState.addr] = true;
					logger.info(logPrefix + "online");
					dbFacade.changeDevAspectState(logPrefix, session, credReaderOutput, new DevAspectStateDelta[]{ new CommStateDelta(CommState.ONLINE) });
				}
				
                //--- Commit DB changes up to this point
                if (DbFacade.transactionActive(session)) {
                	DbFacade.flushAndCommit(session);
                }

			} catch (Exception e) {
				logger.error(logPrefix(addr) + e, e);
			} finally {
				dbFacade.closeSession(session);
			}
		}

		/**
		 * A malformed packet is handled as a read timeout, so a reader marked online is switched
		 * offline; the timeout's return value is discarded.
		 */
		@Override public void onPacketException(final byte addr, final @NonNull OSDPMessageException e) {
			if (stopping) return;
			logger.warn(logPrefix(addr) + "onPacketException: " + e, e);
			onReadTimeout(addr);
		}

		@Override public void onException(final byte addr, final @NonNull Exception e) {
			if (stopping) return;
			logger.warn(logPrefix(addr) + "onException: " + e, e);
		}

		/**
		 * Returns true only while stopping; every other path, errors included, returns false.
		 */
		@Override public boolean onReadTimeout(final byte addr) {
			if (stopping) return true;
			
			//--- Quick out here... keep from hammering DB
			if (NullSafe.equals(channelState.online[addr], false)) { 
				if (logger.isTraceEnabled()) logger.trace(logPrefix(addr) + "onReadTimeout");
				return false;
			}
			
			Session session = null;	
			try {
				session = dbFacade.openSession();
				DbFacade.beginTransactionIfNotActive(session);
				
				final CredReaderOutputState credReaderOutputState = channelState.getCredReaderOutputState(addr);
				if (credReaderOutputState == null) {					
					logger.warn(channelState.logPrefix + "Unknown interface address 0x" + Bytes.toHexString(addr));
					return false;
				}
				final CredReaderOutput credReaderOutput = (CredReaderOutput) session.load(CredReaderOutput.class, credReaderOutputState.credReaderOutputUnid);
				
				final String logPrefix = credReaderOutputState.logPrefix;
				// Entered for null or true. The first timeout on a never-seen address also records
				// OFFLINE, and an online reader records OFFLINE once until a packet brings it
				// back.
				if (!NullSafe.equals(channelState.online[addr], false)) {
					logger.info(logPrefix + "onReadTimeout");
					channelState.online[addr] = false;
					logger.info(logPrefix + "offline");
					dbFacade.changeDevAspectState(logPrefix, session, credReaderOutput, new DevAspectStateDelta[]{ new CommStateDelta(CommState.OFFLINE) });
				}				
				
                //--- Commit DB changes up to this point
                if (DbFacade.transactionActive(session)) {
                	DbFacade.flushAndCommit(session);
                }
				
			} catch (Exception e) {
				logger.error(logPrefix(addr) + e, e);
			} finally {
				dbFacade.closeSession(session);
			}
			
			return false;
		}
	}
	
	
	/**
	 * Throws for an output that run did not load, then delegates to the state check.
	 */
	void checkOnline(@NonNull CredReaderOutput credReaderOutput) throws Exception {
		final CredReaderOutputState credReaderOutputState = getCredReaderOutputState(credReaderOutput);
		if (credReaderOutputState == null) {
			throw new Exception("No CredReaderOutputState for credReaderOutput: " + new CredReaderOutputRef(credReaderOutput));
		}		
		checkOnline(credReaderOutputState);
	}

	
	void checkOnline(@NonNull CredReaderOutputState credReaderOutputState) throws Exception {
		// A null flag counts as offline, so a reader that has not yet sent a packet fails this
		// check.
		if (!NullSafe.equals(credReaderOutputState.channelState.online[credReaderOutputState.addr], true)) {
			// The message is the signed decimal address; for example, addr 0x05 gives "5".
			throw new CredReaderOutputOfflineException("" + credReaderOutputState.addr);
		}
	}
	
	
	/**
	 * Same lookup and check as checkOnline, but returns the state so callers can reach its
	 * channel's comm thread.
	 */
	private CredReaderOutputState getOnlineCredReaderOutputState(@NonNull CredReaderOutput credReaderOutput) throws Exception {
		final CredReaderOutputState credReaderOutputState = getCredReaderOutputState(credReaderOutput);
		if (credReaderOutputState == null) {
			throw new Exception("No CredReaderOutputState for credReaderOutput: " + new CredReaderOutputRef(credReaderOutput));
		}		
		checkOnline(credReaderOutputState);
		return credReaderOutputState;
	}	
	
	
}
