/*
 * Runs one mDNS publisher per non-loopback IPv4 address on each network interface reported by a
 * NetworkInterfaceScanner, and keeps these publishers in step as interfaces change. The scanner
 * calls the inner observer, which starts servers for an added interface, restarts them for an
 * updated one and stops them for a removed one. Once stop sets the stopping flag, the observer
 * ignores every callback. Running servers are held in a map keyed by interface name and guarded by
 * this object's monitor. start only starts the scanner; servers appear as interfaces are reported.
 */
package z9.mdns;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

import z9.linux.network.routing.NetworkInterfaceScanner;
import z9.linux.network.routing.NetworkInterfaceScannerObserver;
import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class Z9mDNSServer_MultiInterface {

    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(Z9mDNSServer_MultiInterface.class,
            "z9.mdns", "Z9mDNSServer_MultiInterface");

    @GuardedBy("this")
    final Map<String, List<Z9mDNSServer>> serversByNetworkInterfaceName = new HashMap<>();

    static final boolean includeLoopback = false;
    static final boolean includeIPv6 = false;
    static final boolean includeIPv4 = true;

    private final List<MDNSServiceInfoFactory> serviceInfoFactories;

    final NetworkInterfaceScanner networkInterfaceScanner;

    /**
     * Volatile so that callbacks running on any thread observe the write made in stop.
     */
    private volatile boolean stopping;

    /**
     * Wraps the single factory in a new list, which every server created later shares.
     */
    public Z9mDNSServer_MultiInterface(@NonNull final ThreadGroup threadGroup,
            final MDNSServiceInfoFactory serviceInfoFactory) {
        super();
        this.serviceInfoFactories = new ArrayList<>();
        this.serviceInfoFactories.add(serviceInfoFactory);
        // The scanner is created here but does not run until start; its callbacks go to the inner
        // observer.
        this.networkInterfaceScanner = new NetworkInterfaceScanner(threadGroup, new MyNetworkInterfaceScannerObserver());
    }

    public Z9mDNSServer_MultiInterface(@NonNull final ThreadGroup threadGroup,
            @NonNull final List<MDNSServiceInfoFactory> serviceInfoFactories) {
        super();
        this.serviceInfoFactories = serviceInfoFactories;
        this.networkInterfaceScanner = new NetworkInterfaceScanner(threadGroup, new MyNetworkInterfaceScannerObserver());
    }

    private static final String logPrefix(@NonNull final String networkInterfaceName) {
        return String.format("[%s] ", networkInterfaceName);
    }

    private static final String logPrefix(@NonNull final NetworkInterface networkInterface) {
        return logPrefix(networkInterface.getName());
    }

    private class MyNetworkInterfaceScannerObserver implements NetworkInterfaceScannerObserver {

        @Override
        public void onInitialScanComplete(final int numInterfacesAdded) {
            // Zero interfaces after the first scan is logged as a warning, because no server is
            // published until an interface appears.
            logger.log((numInterfacesAdded == 0 ? Level.WARN : Level.INFO),
                    String.format("onInitialScanComplete: %d interfaces", numInterfacesAdded));
        }

        @Override
        public void onInterfaceAdded(final NetworkInterface networkInterface) {
            final String logPrefix = logPrefix(networkInterface);

            logger.info(logPrefix + "onInterfaceAdded");

            if (stopping) {
                logger.info(logPrefix + "onInterfaceAdded: ignoring because stopping");
                return;
            }

            startServers(networkInterface);
        }

        @Override
        public void onInterfaceUpdated(final NetworkInterface networkInterface) {
            final String logPrefix = logPrefix(networkInterface);

            logger.info(logPrefix + "onInterfaceUpdated");

            if (stopping) {
                logger.info(logPrefix + "onInterfaceUpdated: ignoring because stopping");
                return;
            }

            // The old servers for the name are stopped before new ones start, so changed addresses
            // take effect. Without this step the old servers would keep running while their map
            // entry was overwritten.
            stopServers(networkInterface.getName());

            startServers(networkInterface);
        }

        @Override
        public void onInterfaceRemoved(final NetworkInterface networkInterface) {
            final String logPrefix = logPrefix(networkInterface);

            logger.info(logPrefix + "onInterfaceRemoved");

            if (stopping) {
                logger.info(logPrefix + "onInterfaceRemoved: ignoring because stopping");
                return;
            }

            stopServers(networkInterface.getName());
        }
    }

    public void start() throws Exception {
        logger.info("start");

        this.networkInterfaceScanner.start();
    }

    void startServers(final NetworkInterface networkInterface) {
        final String logPrefix = logPrefix(networkInterface);

        final List<Z9mDNSServer> servers = new ArrayList<>();

        final Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
        for (final InetAddress inetAddress : Collections.list(inetAddresses)) {

            // only non-loopback IPv4 addresses get a server
            if ((inetAddress instanceof Inet6Address)) {
                continue;
            } else {
                if (inetAddress.isLoopbackAddress()) {
                    continue;
                }
            }

            logger.info(logPrefix + String.format("Creating mDNS Server for [inetAddress=%s]", inetAddress));

            servers.add(new Z9mDNSServer(this.serviceInfoFactories, inetAddress, networkInterface.getName()));
        }

        for (final Z9mDNSServer server : servers) {
            try {
                // Each server starts on its own, and a failure is only logged. The failed server
                // is still put in the map, so a later stop call reaches it as well.
                server.start();
            } catch (final Exception e) {
                logger.error(logPrefix + e, e);
            }
        }

        // Only the map update holds the lock, so slow jmDNS starts do not block other callbacks or
        // stop.
        synchronized (this) {
            this.serversByNetworkInterfaceName.put(networkInterface.getName(), servers);
        }
    }

    void stopServers(final String networkInterfaceName) {
        final String logPrefix = logPrefix(networkInterfaceName);

        logger.info(logPrefix + "stopServers");

        final List<Z9mDNSServer> servers;
        synchronized (this) {
            // Removing the entry under the lock hands the list to this thread alone, so stopping
            // those servers can run outside the lock.
            servers = this.serversByNetworkInterfaceName.remove(networkInterfaceName);
        }

        if (servers == null || servers.isEmpty()) {
            logger.info(logPrefix + "stopServers: no servers, nothing to do");
            return;
        }

        stopServers(servers);
    }

    public void stop() {
        logger.info("stop");

        // Set before the scanner is stopped, so callbacks that arrive while it shuts down do
        // nothing.
        this.stopping = true;

        try {
            if (networkInterfaceScanner != null) {
                networkInterfaceScanner.stop();
            }
        } catch (final Exception e) {
            logger.warn(e, e);
        }

        // Holding the lock while stopping every server keeps startServers and stopServers from
        // changing the map during the iteration.
        synchronized (this) {
            for (final Map.Entry<String, List<Z9mDNSServer>> e : this.serversByNetworkInterfaceName.entrySet()) {
                logger.info(logPrefix(e.getKey()) + "stopServers");
                stopServers(e.getValue());
            }
        }
    }

    /**
     * Stops each server in turn; an exception from one is logged so that the rest are still
     * stopped.
     */
    static void stopServers(final List<Z9mDNSServer> servers) {
        for (final Z9mDNSServer server : servers) {
            try {
                server.stop();
            } catch (final Exception e) {
                logger.warn(e, e);
            }
        }
    }
}
