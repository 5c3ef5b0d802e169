/*
 * Simulates one or more z9io boards behind a TCP server so a driver can connect and exchange
 * protocol packets with them. The IOSim thread accepts connections, stops any earlier
 * WorkerThread, and starts a new one for each socket. Each WorkerThread reads Packets, routes them
 * by poll address to a SimulatedZ9IOController, answers with Ack, BoardInfo or Pong, and passes
 * other packets to that controller's IOSimPlan. Plans write back through IOSimControl. In
 * multidrop mode those writes are queued per address and released one per Poll; otherwise they are
 * sent at once with a sequence number from the worker. A Hello must arrive first, because it fixes
 * the multidrop mode for the whole connection and writes throw until it is known.
 */
package z9.drivers.z9io.sim;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.Logger;

import z9.drivers.z9io.ModelInfo;
import z9.drivers.z9io.io.protocol.AllProtocolClasses;
import z9.drivers.z9io.io.protocol.Packet;
import z9.drivers.z9io.io.protocol.PacketStringUtil;
import z9.drivers.z9io.io.protocol.in.Ack;
import z9.drivers.z9io.io.protocol.in.BoardInfo;
import z9.drivers.z9io.io.protocol.in.Pong;
import z9.drivers.z9io.io.protocol.inout.ProtocolPassthru;
import z9.drivers.z9io.io.protocol.out.Hello;
import z9.drivers.z9io.io.protocol.out.Ping;
import z9.drivers.z9io.io.protocol.out.Poll;
import z9.drivers.z9io.sim.plans.DefaultSimPlan;
import z9.obfuscation.Obfuscate;
import z9.protocol.Protocol;
import z9.protocol.ProtocolInputStream;
import z9.protocol.ProtocolOutputStream;
import z9.protocol.SerializerException;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class IOSim extends Thread {

	/**
	 * Port used by main; the constructors accept any port.
	 */
	public static final int DEFAULT_PORT = 8900;

	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(IOSim.class, "z9.drivers.z9io.sim", "IOSim");

	/**
	 * Runs a standalone simulator with a DefaultSimPlan on DEFAULT_PORT and blocks the calling
	 * thread until the listener thread ends.
	 */
	public static void main(String [] args) {
		Logging.redirectJulLogging();
		IOSimPlan simPlan = new DefaultSimPlan();
		IOSim l = new IOSim(Thread.currentThread().getThreadGroup(), DEFAULT_PORT, simPlan);
		l.start();
		try {
			l.join();
		} catch (InterruptedException e) {
			logger.warn(e, e);
		}
	}

	/**
	 * Contains a {@link IOSimPlan} to be assigned
	 * to a poll address.
	 */
	static class SimulatedZ9IOController implements IOSimControl {
		/**
		 * Key in the IOSim controller map. A null plan address becomes 0, and larger values wrap
		 * through the byte cast, so 300 becomes 44.
		 */
		public final byte pollAddress;
		public final IOSimPlan simulationPlan;
		public final String logPrefix;

		/**
		 * Packets waiting for a Poll in multidrop mode, in FIFO order. WorkerThread.writePacket
		 * appends to it and the Poll handler removes one at a time; every access locks the list
		 * itself.
		 */
		@GuardedBy("outboundQueue")
		public List<Packet> outboundQueue = new ArrayList<Packet>();

		/**
		 * Set by the worker only after it has answered a Hello with BoardInfo; volatile so plan
		 * code on scheduler threads sees it.
		 */
		private volatile boolean helloReceived;
		/**
		 * The connection currently serving this controller, assigned at the start of each
		 * WorkerThread.run and replaced by a newer connection. It stays null until the first
		 * connection, so writes and scheduling before then throw IllegalStateException.
		 */
		private volatile WorkerThread workerThread;

		public SimulatedZ9IOController(@NonNull IOSimPlan simulationPlan) {
			pollAddress = (byte) (simulationPlan.getPollAddress() == null ? 0 : simulationPlan.getPollAddress().intValue());
			this.simulationPlan = simulationPlan;
			this.logPrefix = "[" + pollAddress + "] ";
		}

		@Override
		public String logPrefix() {
			return logPrefix;
		}

		@Override
		public boolean getHelloReceived() {
			return helloReceived;
		}

		@Override
		public void writePacket(Packet outPacket) throws IOException, SerializerException {
			// Must set address prior to WorkerThread.writePacket,
			// because it uses the address to queue the packet if multidrop
			outPacket.address = pollAddress;
			// Reads the volatile field once, so the null check and the call use the same worker
			// even if a new connection replaces it in between.
			final WorkerThread workerThread = this.workerThread;
			if (workerThread == null)
				throw new IllegalStateException("No WorkerThread");
			workerThread.writePacket(outPacket);
		}

		@Override
		public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
			final WorkerThread workerThread = this.workerThread;
			if (workerThread == null)
				throw new IllegalStateException("No WorkerThread");
			return workerThread.scheduleWithFixedDelay(command, initialDelay, delay, unit);
		}
	}
	
	/**
	 * Keyed by poll address, so plans sharing an address leave only the last one. It is filled
	 * only in the constructor and read by workers without a lock.
	 */
	private final Map<Byte,SimulatedZ9IOController> simulatedZ9IOControllers = new TreeMap<Byte,SimulatedZ9IOController>();

	private final String logPrefix;

	public IOSim(ThreadGroup threadGroup, int port, @NonNull IOSimPlan simulationPlan) {
		this(threadGroup, port, simulationPlan, null);
	}

	public IOSim(ThreadGroup threadGroup, int port, @NonNull IOSimPlan simulationPlan, @CheckForNull String logPrefix) {
		this(threadGroup, port, singletonCollection(new SimulatedZ9IOController(simulationPlan)), logPrefix, false);
	}

	public IOSim(ThreadGroup threadGroup, int port, Collection<IOSimPlan> simulationPlans, String logPrefix) {
		this(threadGroup, port, constructCollection(simulationPlans), logPrefix, false);
	}

	public IOSim(ThreadGroup threadGroup, int port, Collection<IOSimPlan> simulationPlans) {
		this(threadGroup, port, constructCollection(simulationPlans), null, false);
	}

	/**
	 * Collection<SimulatedZ9IOController> and Collection<IOSimPlan> have the same erasure, so
	 * without the extra boolean this would clash with the public (ThreadGroup, int, Collection,
	 * String) constructor.
	 */
	private IOSim(ThreadGroup threadGroup, int port, @NonNull Collection<SimulatedZ9IOController> simulatedZ9IOControllers, @CheckForNull String logPrefix, boolean justToMakeConstructorSignatureDifferent) {
		super(threadGroup, String.format("Sim[port=%d plan=%s]", port, loggingDescription(simulatedZ9IOControllers)));
		this.port = port;
		for (SimulatedZ9IOController c : simulatedZ9IOControllers)
			this.simulatedZ9IOControllers.put(c.pollAddress, c);
		this.logPrefix = logPrefix == null ? "" : logPrefix;
		protocol = new Protocol(String.format("Sim[port=%d plan=%s] ", port, loggingDescription(simulatedZ9IOControllers)));
		// Registers every protocol class before any worker creates streams from this shared
		// Protocol.
		protocol.register(AllProtocolClasses.ALL);
	}

	static Collection<SimulatedZ9IOController> singletonCollection(@NonNull SimulatedZ9IOController c) {
		List<SimulatedZ9IOController> result = new ArrayList<SimulatedZ9IOController>(1);
		result.add(c);
		return result;
	}

	static Collection<IOSimPlan> singletonCollection(@NonNull IOSimPlan p) {
		List<IOSimPlan> result = new ArrayList<IOSimPlan>(1);
		result.add(p);
		return result;
	}
	
	static Collection<SimulatedZ9IOController> constructCollection(@NonNull Collection<IOSimPlan> source) {
		List<SimulatedZ9IOController> result = new ArrayList<SimulatedZ9IOController>(source.size());
		for (IOSimPlan p : source)
			result.add(new SimulatedZ9IOController(p));
		return result;
	}

	/**
	 * An empty collection gives "NONE", and a single controller at address 0 gives the bare class
	 * name. Anything else gives "address:ClassName" entries joined by ", " inside braces;
	 * addresses 1 and 2 give "{1:SimulatedZ9IOController, 2:SimulatedZ9IOController}".
	 */
	static String loggingDescription(@NonNull Collection<SimulatedZ9IOController> simulatedZ9IOControllers) {
		if (simulatedZ9IOControllers.isEmpty()) {
			return "NONE";
		} else if (simulatedZ9IOControllers.size() == 1) {
			SimulatedZ9IOController c = simulatedZ9IOControllers.iterator().next();
			if (c.pollAddress == 0) {
				return c.getClass().getSimpleName();
			}
		}
		String result = "{";
		boolean first = true;
		for (SimulatedZ9IOController c : simulatedZ9IOControllers) {
			if (first)
				first = false;
			else
				result += ", ";
			result += loggingDescription(c);
		}
		result += "}";
		return result;
	}

	static String loggingDescription(SimulatedZ9IOController c) {
		return c.pollAddress + ":" + c.getClass().getSimpleName();
	}

	private final Protocol protocol;

	/**
	 * Live connections. Because MAX_ONE_CONNECTION is set, the list holds at most one entry after
	 * each accept. Both run and shutdown copy it under the lock and then stop threads outside the
	 * lock.
	 */
	@GuardedBy("workerThreads")
	private final List<WorkerThread> workerThreads = new ArrayList<WorkerThread>();

	private volatile ServerSocket serverSocket;
	private final int port;

	/**
	 * Set by shutdown and never cleared. The accept loop, each worker's read loop and both write
	 * methods check it, and exceptions that arrive while it is set are logged only at debug level.
	 */
	volatile boolean shuttingDown;

	/**
	 * When true, a new connection stops all existing worker threads.
	 */
	static final boolean MAX_ONE_CONNECTION = true;

	@Override
	public void run() {
		try {
			logger.info(logPrefix + "Listening on port " + port);
			serverSocket = new ServerSocket(port);
			while (! shuttingDown) {
				// Blocks until a client connects. Shutdown closes serverSocket to make this throw,
				// which ends the loop through the catch below.
				Socket socket = serverSocket.accept();
				logger.info("Accepted incoming z9io connection from " + socket.getInetAddress());

				// Stop existing connections before serving the new one
				{ List<WorkerThread> toShutdown = new ArrayList<WorkerThread>();
				// The list is copied and cleared under the lock, and sockets are closed and joined
				// outside it, so shutdown can still take the lock while this thread waits.
				synchronized(workerThreads) {
					if (MAX_ONE_CONNECTION && ! workerThreads.isEmpty()) {
						logger.warn("Stopping " + workerThreads.size() + " existing WorkerThread(s)");
						toShutdown.addAll(workerThreads);
						workerThreads.clear();
					}
				}
				if (! toShutdown.isEmpty()) {
					for (WorkerThread t : toShutdown) {
						logger.warn("Shutting down WorkerThread: " + t.getName());
						t.shutdown();
					}
					// Joining lets the old worker finish its finally block (onEndSimulation and
					// executor shutdown) before the new worker rebinds each controller and calls
					// onBeginSimulation again. An interrupt here ends the listener through the
					// outer catch.
					for (WorkerThread t : toShutdown)
						t.join();
				} }

				// Start independent thread for socket comms
				WorkerThread workerThread = new WorkerThread(getThreadGroup(), socket, logPrefix);
				synchronized (workerThreads) {
					workerThreads.add(workerThread);
				}
				// The worker is added to the list before it starts, so a concurrent shutdown can
				// find and stop it.
				workerThread.start();
			}
		} catch (Exception e) {
			if (shuttingDown) {
				logger.debug("shuttingDown: " + e);
			} else {
				logger.error(e, e);
			}
		} finally {
			logger.info("Terminated.");
		}
	}

	/**
	 * Sets the flag before closing the server socket, so the listener's resulting exception is
	 * logged as expected. Worker sockets are closed to unblock their reads. With awaitCompletion
	 * it joins the workers, then the listener, and on interrupt restores the flag and continues.
	 * It must not be called with awaitCompletion true from the IOSim thread itself, since
	 * this.join() would never return.
	 */
	public void shutdown(boolean awaitCompletion) {
		logger.info("Shutdown...");
		shuttingDown = true;
		logger.info("Closing server socket");
		try {
			if (serverSocket != null)
				serverSocket.close();
		} catch (Exception e) {
			logger.warn(e, e);
		}
		final List<WorkerThread> workerThreadsCopy;
		synchronized (workerThreads) {
			workerThreadsCopy = new ArrayList<WorkerThread>(workerThreads);
			workerThreads.clear();
		}
		logger.info("Shutting down worker threads");
		for (WorkerThread workerThread : workerThreadsCopy) {
			workerThread.shutdown();
		}
		if (awaitCompletion) {
			for (WorkerThread workerThread : workerThreadsCopy) {
				try {
					workerThread.join();
				} catch (InterruptedException e) {
					logger.warn(e, e);
					Thread.currentThread().interrupt();
				}
			}
			try {
				this.join();
			} catch (InterruptedException e) {
				logger.warn(e, e);
				Thread.currentThread().interrupt();
			}
		}
		logger.info("Shutdown complete.");
	}

	/**
	 * Provide a {@link Thread} for blocking IO read operations. Manage board state.
	 */
	private class WorkerThread extends Thread {
		/**
		 * The executor is shut down when run ends, so scheduled plan tasks stop after the
		 * socket closes.
		 */
		private final ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		private final Socket socket;
		private final String logPrefix;

		/**
		 * Created at the start of run and written only under this worker's monitor. That lock
		 * serializes writes from the reader thread, plan code and scheduled tasks.
		 */
		@GuardedBy("this")
		private ProtocolOutputStream protocolOutputStream;

		/**
		 * Sequence counter for single-drop output; as a byte it goes from 127 to -128.
		 */
		@GuardedBy("this")
		byte nextSeqno = 0;

		/**
		 * Set when a Hello packet is received
		 */
		private volatile Boolean multidrop = null;


		public WorkerThread(ThreadGroup threadGroup, Socket socket, @CheckForNull String logPrefix) {
			super(threadGroup, String.format("Sim.WorkerThread[addr=%s]", socket.getInetAddress()));
			this.socket = socket;
			this.logPrefix = logPrefix != null ? logPrefix : "[SIM] " + socket.getInetAddress() + ": ";
		}

		/**
		 * Closing the socket makes a read blocked in run fail, so the thread reaches its finally
		 * block; close errors are only logged.
		 */
		public void shutdown() {
			if (socket != null) {
				try {
					socket.close();
				} catch (Exception e) {
					logger.info(e, e);
				}
			}
		}

		/**
		 * Tasks from every plan share this worker's single thread, so they run one at a time and
		 * stop when the connection ends.
		 */
		public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
			return scheduledExecutor.scheduleWithFixedDelay(command, initialDelay, delay, unit);
		}

		@Override
		public void run() {
			try {
				synchronized (this) {
					protocolOutputStream = protocol.createProtocolOutputStream(socket.getOutputStream());
				}
				// Binds every controller to this connection and starts its plan. Plans may
				// schedule tasks here, but a write before Hello throws because multidrop is still
				// unset.
				for (SimulatedZ9IOController c : simulatedZ9IOControllers.values()) {
					logger.info(c.logPrefix + "simulationPlan=" + c.simulationPlan.getClass().getSimpleName());
					c.workerThread = this;
					c.simulationPlan.onBeginSimulation(c);
				}
				ProtocolInputStream protocolInputStream = protocol.createProtocolInputStream(socket.getInputStream(), Packet.class);
				// read returns null at end of stream, which ends the loop normally; a closed
				// socket throws instead and lands in a catch below.
				while (! shuttingDown) {
					Object o = protocolInputStream.read();
					if (o == null) {
						logger.info(logPrefix + "Read: EOS");
						break;
					}
					Packet packet = (Packet)o;
					final byte address = packet.address;
					// Packets for an address with no plan get no Ack at all.
					SimulatedZ9IOController c = simulatedZ9IOControllers.get(address);
					if (c == null) {
						logger.warn(logPrefix + "Ignoring unknown poll address: " + address);
						continue;
					}
					// Ping and Poll arrive constantly, so they are logged at trace and everything
					// else at debug.
					if (!(packet.content instanceof Ping) && ! (packet.content instanceof Poll)) {
						if (logger.isDebugEnabled()) {
							logger.debug(c.logPrefix + "Read: " + PacketStringUtil.packetToString(packet));
						}
					} else if (logger.isTraceEnabled()) {
						logger.trace(c.logPrefix + "Read: " + PacketStringUtil.packetToString(packet));
					}

					// Check for Hello packet
					if (packet.content instanceof Hello) {
						Hello hello = (Hello)packet.content;
						if (AllProtocolClasses.supportsMultidrop(hello.protocolVersionMajor, hello.protocolVersionMinor)) {
							multidrop = hello.multidrop;
						} else {
							logger.warn(c.logPrefix + "Multidrop not supported, assuming false, for reported protocol version: " + PacketStringUtil.packetToString(packet));
							multidrop = false;
						}
						logger.info(c.logPrefix + "Hello packet: Multidrop: " + multidrop);
						// Don't just skip remainder, treat as other packet and write Ack back
					} else if (multidrop == null) {
						// Multidrop not known yet, ignore packet
						logger.warn(c.logPrefix + "Multidrop not yet known, ignoring: " + PacketStringUtil.packetToString(packet));
						continue;
					}
					// A Poll is answered by at most one queued packet, which carries the Poll's
					// seqno and replaces the Ack. With an empty queue the Poll falls through and
					// gets an Ack.
					if (packet.content instanceof Poll) {
						Packet outPacket = null;
						synchronized (c.outboundQueue) {
							if (! c.outboundQueue.isEmpty()) {
								outPacket = c.outboundQueue.remove(0);
							}
						}
						if (outPacket != null) {
							if (logger.isTraceEnabled()) {
								logger.trace(c.logPrefix + "Responding to poll with packet: " + PacketStringUtil.packetToString(outPacket));
							}
							outPacket.seqno = packet.seqno;
							doWritePacket(outPacket);
							continue;
						} else if (logger.isTraceEnabled()) {
							logger.trace(c.logPrefix + "No packets to write in response to poll");
						}
					}
					// Respond with Ack (a Poll only gets one when nothing was queued)
					{
						// Every packet reaching this point gets an Ack whose responseToSeqno is
						// the incoming seqno. The Ack goes out directly, even in multidrop mode.
						// In single-drop mode doWritePacket assigns the outgoing seqno.
						Packet outPacket = new Packet();
						outPacket.address = c.pollAddress;
						if (multidrop) {
							// Echo the incoming seqno in multidrop mode
							outPacket.seqno = packet.seqno;
						}
						Ack ack = new Ack();
						ack.responseToSeqno = packet.seqno;
						outPacket.content = ack;
						if (logger.isTraceEnabled()) {
							logger.trace(c.logPrefix + "Responding to packet with Ack: " + PacketStringUtil.packetToString(outPacket));
						}
						doWritePacket(outPacket);
					}
					// Only packets that are neither Poll nor passthru reach the plan, Hello and
					// Ping included, and only after their Ack has been written.
					if (packet.content instanceof Poll) {
						// Poll is not passed to the simulation plan
					} else if (packet.content instanceof ProtocolPassthru) {
						// Passthru is not passed to the simulation plan
					} else {
						// For a Hello, the plan sees it before the BoardInfo goes out and before
						// helloReceived is set, so getHelloReceived is still false during this
						// call.
						c.simulationPlan.onPacket(c, packet);
						if (packet.content instanceof Hello) {
							// Board should respond to hello with BoardInfo
							Packet outPacket = new Packet();
							outPacket.address = c.pollAddress;
							// When the plan returns null, a default board is built for model 0.
							// Its LED, digital, analog and Data01 flags come from ModelInfo for
							// that model, and the other features are disabled.
							BoardInfo boardInfo = c.simulationPlan.getBoardInfo();
							if (boardInfo == null) {
								// Using dummy information
								logger.info("No board info supplied by simulation plan, using default");
								boardInfo = new BoardInfo();

								boardInfo.firmwareVersionMajor = 0;
								boardInfo.firmwareVersionMinor = 1;
								boardInfo.model = 0;
								boardInfo.protocolVersionMajor = 2;
								boardInfo.protocolVersionMinor = 0;
		
								ModelInfo z9ioModelInfo = ModelInfo.forModelNum(boardInfo.model);
								boardInfo.enableSD = false;
								boardInfo.enableEthernet = false;

								boardInfo.enableSystemLED = z9ioModelInfo.enableSystemLED;
								boardInfo.enableDigitalIn = z9ioModelInfo.enableDigitalIn;
								boardInfo.enableDigitalOut = z9ioModelInfo.enableDigitalOut;
								boardInfo.enableAnalogIn = z9ioModelInfo.enableAnalogIn;

								boardInfo.enableData01 = z9ioModelInfo.enableData01;

								boardInfo.enableRfid = false;
								boardInfo.enableLCD = false;
								boardInfo.enableKeypad = false;
								boardInfo.enableDallasTemperature = false;
								boardInfo.enableSHTXTemperature = false;
							} else {
								logger.info("Board info supplied by simulation plan: " + PacketStringUtil.packetContentToString(boardInfo));
							}
							outPacket.content = boardInfo;
							if (logger.isDebugEnabled()) {
								logger.debug(c.logPrefix + "Writing hello response");
							}
							// Goes through writePacket, so in multidrop mode the BoardInfo waits
							// in the queue for the next Poll, after the Ack has already been sent.
							writePacket(outPacket);
							if (logger.isDebugEnabled()) {
								logger.debug(c.logPrefix + "Setting helloReceived to true");
							}
							c.helloReceived = true;
						} else if (packet.content instanceof Ping) {
							// In multidrop mode the Pong is still produced, but writePacket queues
							// it for the next Poll.
							if (NullSafe.equals(multidrop, true)) {
								logger.warn(c.logPrefix + "multidrop=true, received redundant Ping, responding with Pong");
							}
							Packet outPacket = new Packet();
							outPacket.address = c.pollAddress;
							Pong pong = new Pong();
							outPacket.content = pong;
							writePacket(outPacket);
						}
					}
				}
			} catch (IOException e) {
				// Closing the socket during shutdown produces an IOException here, which is logged
				// at debug. Otherwise it is a warning without a stack trace.
				if (shuttingDown)
					logger.debug(logPrefix + "shuttingDown: " + e);
				else
					logger.warn(logPrefix + e);
			} catch (Exception e) {
				if (shuttingDown)
					logger.debug(logPrefix + "shuttingDown: " + e);
				else
					logger.error(logPrefix + e, e);
			} finally {
				// Each plan's onEndSimulation runs even if an earlier one throws. The executor is
				// stopped afterwards, and shutdownNow cancels pending tasks and interrupts a
				// running one.
				for (SimulatedZ9IOController c : simulatedZ9IOControllers.values()) {
					try {
						c.simulationPlan.onEndSimulation(c);
					} catch (Exception e) {
						logger.warn(c.logPrefix + e, e);
					}
				}
				scheduledExecutor.shutdownNow();
				logger.info(logPrefix + "WorkerThread terminated");
			}
		}

		/**
		 * Write packet now, or queue it for the next Poll when multidrop.
		 */
		public void writePacket(Packet outPacket) throws IOException, SerializerException {
			// Returns silently during shutdown and throws before the first Hello. In multidrop
			// mode the queue is chosen by outPacket.address, and an address with no controller
			// raises IllegalArgumentException.
			if (shuttingDown) {
				logger.warn("writePacket: shuttingDown");
				return;
			}
			if (multidrop == null) {
				logger.warn("writePacket: multidrop not set");
				throw new IllegalStateException("multidrop not set");
			}
			if (multidrop) {
				// queue packet to be sent out when poll packet received
				final byte address = outPacket.address;
				SimulatedZ9IOController c = simulatedZ9IOControllers.get(address);
				if (c == null)
					throw new IllegalArgumentException("Unknown poll address: " + address);
				synchronized(c.outboundQueue) {
					c.outboundQueue.add(outPacket);
				}
			} else {
				doWritePacket(outPacket);
			}
		}

		/**
		 * Writes immediately, bypassing the queue. Callers reach this only after multidrop is set,
		 * because it is unboxed below.
		 */
		private void doWritePacket(Packet outPacket) throws IOException, SerializerException {
			if (shuttingDown) {
				logger.warn("writePacket: shuttingDown");
				return;
			}
			// The seqno is incremented and the packet written inside one locked block, so numbers
			// reach the stream in order: two threads cannot send 6 before 5.
			synchronized(this) {
				if (! multidrop) {
					// Without multidrop, outgoing packets get their own sequence numbers
					outPacket.seqno = nextSeqno++;
				}
				protocolOutputStream.write(outPacket);
			}
			// Pong and Ack are frequent, so they are logged at trace and other writes at debug.
			if (!(outPacket.content instanceof Pong) && !(outPacket.content instanceof Ack)) {
				if (logger.isDebugEnabled()) {
					logger.debug(logPrefix + "Wrote: " + PacketStringUtil.packetToString(outPacket));
				}
			} else if (logger.isTraceEnabled()) {
				logger.trace(logPrefix + "Wrote: " + PacketStringUtil.packetToString(outPacket));
			}
		}
	}
}
