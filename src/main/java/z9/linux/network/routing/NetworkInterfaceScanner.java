/*
 * Polls the host's network interfaces on a one-thread scheduled executor and reports changes to an
 * observer. Each scan drops loopback interfaces, interfaces that are down, and interfaces with no
 * non-IPv6 address. It then compares the kept list with the previous scan's list by interface
 * name: a missing name is reported removed, a name whose last non-IPv6 host address differs is
 * reported updated, and a new name is reported added. The first scan after each start() also
 * reports how many interfaces were kept. stop() relies on the executor created by start(), and it
 * clears the remembered list so the next start reports every interface as added.
 */
package z9.linux.network.routing;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.Threads;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class NetworkInterfaceScanner {

	//Static

	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(NetworkInterfaceScanner.class, "z9.linux.network.routing", "NetworkInterfaceScanner");

	// Instance

	protected NetworkInterfaceScannerObserver obs;
	/**
	 * Kept interfaces from the previous scan, the baseline for the next diff; it is written by the
	 * scan task and replaced by stop().
	 */
	private ArrayList<NetworkInterface> oldNetworkInterfaces = new ArrayList<NetworkInterface>();

	private ScheduledExecutorService exec;

	/**
	 * Volatile because start() sets it on the caller's thread while the scan thread reads and
	 * clears it, so onInitialScanComplete fires once per start.
	 */
	private volatile boolean initialScan = true;

	private final ThreadGroup threadGroup;
	/**
	 * Both values are passed with TimeUnit.SECONDS, so a period of 1 means one scan per second.
	 */
	private final long initialDelay;		// seconds
	private final long period;	// seconds

	public static final long DEFAULT_INITIAL_DELAY = 0l;
	public static final long DEFAULT_PERIOD = 1l;

	//Constructors, NetworkInterfaceScanner

	public NetworkInterfaceScanner( ThreadGroup threadGroup , NetworkInterfaceScannerObserver obs ) {
		// Defaults give a first scan at once and then one scan every second.
		this(threadGroup, obs, DEFAULT_INITIAL_DELAY, DEFAULT_PERIOD);
	}

	public NetworkInterfaceScanner( ThreadGroup threadGroup , NetworkInterfaceScannerObserver obs , long initialDelay , long periodSeconds ) {
		this.initialDelay = initialDelay;
		this.obs = obs;
		this.period = periodSeconds;
		this.threadGroup = threadGroup;
	}

	// Instance

	// Actions

	void setObs(NetworkInterfaceScannerObserver obs) {
		this.obs = obs;
	}

	public void start() {
		initialScan = true;
		// A single thread means scans never overlap, so only one thread at a time reads or
		// replaces oldNetworkInterfaces during a run.
		exec = Threads.newScheduledExecutorService(threadGroup, "NetworkInterfaceScanner", 1);
		// At a fixed rate, a scan that runs past the period delays the next one rather than
		// running alongside it.
		exec.scheduleAtFixedRate(new ScanRunnable(), initialDelay , period , TimeUnit.SECONDS);

		if ( logger.isDebugEnabled() ) {
			logger.debug(String.format("Started, initialDelay=%ds period=%ds" , initialDelay , period ) );
		}
	}

	public void stop() {
		// shutdownNow interrupts a running scan; the loop then checks once a second and swallows
		// interrupts, so stop() returns only after the scan thread has ended.
		exec.shutdownNow();
		while ( ! exec.isTerminated() ) {
			try {
				Thread.sleep( (long)1000l );
			} catch (InterruptedException e) {
				//ignore
			}
		}
		// A fresh empty baseline makes the first scan after a restart report every kept interface
		// as added.
		oldNetworkInterfaces = new ArrayList<NetworkInterface>();
		if ( logger.isDebugEnabled() ) {
			logger.debug("Stopped" );
		}
	}

	private class ScanRunnable implements Runnable {

		@Override
		public void run() {

			if ( logger.isTraceEnabled() ) {
				logger.trace("Scanning network interfaces" );
			}

			// Catching Throwable keeps the periodic task alive, because a scheduled task that
			// throws gets no further runs.
			try {
				Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
				// Copied into a mutable ArrayList so the iterator's remove can drop filtered
				// interfaces in place.
				ArrayList<NetworkInterface> newNetworkInterfaces = Collections.list(networkInterfaces);

				Iterator<NetworkInterface> newIter = newNetworkInterfaces.iterator();

				if ( logger.isTraceEnabled() ) {
					logger.trace("Total network interfaces: " + newNetworkInterfaces.size() );
				}

				while ( newIter.hasNext() ) {

					NetworkInterface networkInterface = newIter.next();

					if ( logger.isTraceEnabled() ) {
						logger.trace("networkInterface: " + networkInterface.getName() );
					}

					if ( networkInterface.isLoopback() ) {

						if ( logger.isTraceEnabled() ) {
							logger.trace("loopback, ignoring: " + networkInterface.getName() );
						}

						newIter.remove();
						continue;
					}

					if ( ! networkInterface.isUp() ) {

						if ( logger.isTraceEnabled() ) {
							logger.trace("interface is down, ignoring: " + networkInterface.getName() );
						}

						newIter.remove();
						continue;
					}

					// only interfaces with an IPv4 address are kept
					String ipAddr = null;
					for (InetAddress iAddr : Collections.list(networkInterface.getInetAddresses())) {
						if (iAddr instanceof Inet6Address) {
							continue;
						}

						ipAddr = iAddr.getHostAddress();
					}

					if (ipAddr == null) {

						if ( logger.isTraceEnabled() ) {
							logger.trace("No IP addresses, ignoring: " + networkInterface.getName() );
						}

						newIter.remove();
					}

				} // for networkInterfaces

				if ( logger.isTraceEnabled() ) {
					logger.trace("Non-ignored network interfaces: " + newNetworkInterfaces.size() );
				}

				// Removal and update pass; interfaces are matched by name, not by object identity.
				for ( NetworkInterface oldNetworkInterface : oldNetworkInterfaces ) {

					// Is there a match? or did interface get removed?
					boolean found = false;
					for ( NetworkInterface newNetworkInterface : newNetworkInterfaces ) {
						if ( newNetworkInterface.getName().equals( oldNetworkInterface.getName() ) ) {

							found = true;

							String oldIpAddr = null;
							String newIpAddr = null;

							for (InetAddress iAddr : Collections.list(oldNetworkInterface.getInetAddresses())) {
								// in general just take the last address that isn't IPv6.
								if (iAddr instanceof Inet6Address) {
									continue;
								}
								oldIpAddr = iAddr.getHostAddress();
							}

							for (InetAddress iAddr : Collections.list(newNetworkInterface.getInetAddresses())) {
								// in general just take the last address that isn't IPv6.
								if (iAddr instanceof Inet6Address) {
									continue;
								}
								newIpAddr = iAddr.getHostAddress();

							}

							// newIpAddr was found for an interface that the filter above kept only
							// because it had a non-IPv6 address.
							if (!newIpAddr.equals(oldIpAddr)) {
								// Is interface changed? (ip addr change)
								if ( logger.isDebugEnabled() ) {
									logger.debug("Interface " + newNetworkInterface.getName() + " updated." );
								}
								obs.onInterfaceUpdated(newNetworkInterface);
							}

						}
					}

					// No kept interface in this scan has the old name, so it went down, lost its
					// address or disappeared.
					if ( ! found ) {
						if ( logger.isDebugEnabled() ) {
							logger.debug("Interface " + oldNetworkInterface.getName() + " removed." );
						}
						obs.onInterfaceRemoved(oldNetworkInterface);
					}

				}

				// any added? ( a new one)
				for ( NetworkInterface newNetworkInterface : newNetworkInterfaces ) {

					// Is there a match? or was a new interface added?
					boolean found = false;
					for ( NetworkInterface oldNetworkInterface : oldNetworkInterfaces ) {
						if ( newNetworkInterface.getName().equals( oldNetworkInterface.getName() ) ) {
							found = true;
						}
					}

					if ( ! found ) {
						if ( logger.isDebugEnabled() ) {
							logger.debug("Interface " + newNetworkInterface.getName() + " added." );
						}
						obs.onInterfaceAdded(newNetworkInterface);
					}

				}

				// Scan Complete
				oldNetworkInterfaces = newNetworkInterfaces;

				// Fires even when no interface was kept, in which case the count is 0.
				if ( initialScan ) {
					initialScan = false;
					obs.onInitialScanComplete( newNetworkInterfaces.size() );
				}

			} catch (Throwable e) {
				logger.error(e,e);
			}

		}

	}


	/**
	 * Include LoopBack?
	 */
	static final boolean includeLoopback = false;

	/**
	 * Include IPv6?
	 */
	static final boolean includeIPv6 = false;

	/**
	 * Include IPv4?
	 */
	static final boolean includeIPv4 = true;


}
