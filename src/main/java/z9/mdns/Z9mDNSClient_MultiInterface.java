package z9.mdns;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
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

/**
 * Runs one Z9mDNSClient for each non-loopback IPv4 address on each interface and follows interface
 * changes reported by the scanner. The observer's onInitialScanComplete is called once, after the
 * clients for the interfaces found by the scanner's initial scan have started.
 */
@Obfuscate
public class Z9mDNSClient_MultiInterface {

    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(Z9mDNSClient_MultiInterface.class,
            "z9.mdns", "Z9mDNSClient_MultiInterface");

    /**
     * Maps an interface name to the clients started for it; read and written only under this
     * object's monitor.
     */
    @GuardedBy("this")
    final Map<String, List<Z9mDNSClient>> clientsByNetworkInterfaceName = new HashMap<>();

    private final Z9mDNSClientObserver observer;

    private final List<MDNSFilter> filters;

    /**
     * Built once in the constructor and started and stopped with this object.
     */
    final NetworkInterfaceScanner networkInterfaceScanner;

    /**
     * Set by stop so that scanner callbacks arriving during shutdown do not start or stop clients.
     */
    private volatile boolean stopping;

    /**
     * The scanner is built here but not started; clients are created from its callbacks once start
     * runs. Arrays.asList wraps the caller's array, so the two share contents.
     */
    public Z9mDNSClient_MultiInterface(@NonNull final ThreadGroup threadGroup,
            @NonNull final Z9mDNSClientObserver observer, @NonNull final MDNSFilter... filters) {
        super();
        this.observer = observer;
        this.filters = Arrays.asList(filters);
        this.networkInterfaceScanner = new NetworkInterfaceScanner(threadGroup, new MyNetworkInterfaceScannerObserver());
    }

    /**
     * For example "[eth0] " for interface eth0.
     */
    private static final String logPrefix(@NonNull final String networkInterfaceName) {
        return String.format("[%s] ", networkInterfaceName);
    }

    private static final String logPrefix(@NonNull final NetworkInterface networkInterface) {
        return logPrefix(networkInterface.getName());
    }

    private class MyNetworkInterfaceScannerObserver implements NetworkInterfaceScannerObserver {

        @Override
        public void onInitialScanComplete(final int numInterfacesAdded) {
            // Zero interfaces is logged as a warning, but the observer's initial scan still
            // completes.
            logger.log((numInterfacesAdded == 0 ? Level.WARN : Level.INFO),
                    String.format("onInitialScanComplete: %d interfaces", numInterfacesAdded));

            observer.onInitialScanComplete();
        }

        @Override
        public void onInterfaceAdded(final NetworkInterface networkInterface) {
            final String logPrefix = logPrefix(networkInterface);

            logger.info(logPrefix + "onInterfaceAdded");

            if (stopping) {
                logger.info(logPrefix + "onInterfaceAdded: ignoring because stopping");
                return;
            }

            // Blocks until each client's start returns: LIST_TIMEOUT per filter per IPv4 address,
            // so two addresses and one filter take about 4 s.
            startClients(networkInterface);
        }

        @Override
        public void onInterfaceUpdated(final NetworkInterface networkInterface) {
            final String logPrefix = logPrefix(networkInterface);

            logger.info(logPrefix + "onInterfaceUpdated");

            if (stopping) {
                logger.info(logPrefix + "onInterfaceUpdated: ignoring because stopping");
                return;
            }

            // An update is handled as removal then addition, so the clients are rebuilt from the
            // current addresses.
            stopClients(networkInterface.getName());

            startClients(networkInterface);
        }

        @Override
        public void onInterfaceRemoved(final NetworkInterface networkInterface) {
            final String logPrefix = logPrefix(networkInterface);

            logger.info(logPrefix + "onInterfaceRemoved");

            if (stopping) {
                logger.info(logPrefix + "onInterfaceRemoved: ignoring because stopping");
                return;
            }

            stopClients(networkInterface.getName());
        }
    }

    public void start() throws Exception {
        logger.info("start");

        this.networkInterfaceScanner.start();
    }

    /**
     * A client that fails to start is logged and still recorded, so a later stop still closes
     * whatever it opened.
     */
    void startClients(final NetworkInterface networkInterface) {
        final String logPrefix = logPrefix(networkInterface);

        // An interface with only IPv6 or loopback addresses still gets an entry, holding an empty
        // list.
        final List<Z9mDNSClient> clients = new ArrayList<>();

        final Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
        for (final InetAddress inetAddress : Collections.list(inetAddresses)) {

            // only non-loopback IPv4 addresses get a client
            if ((inetAddress instanceof Inet6Address) || inetAddress.isLoopbackAddress()) {
                continue;
            }

            logger.info(logPrefix + String.format("Creating mDNS Client for [inetAddress=%s]", inetAddress));

            clients.add(new Z9mDNSClient(this.observer, this.filters, inetAddress, networkInterface.getName()));
        }

        // Clients start one after another without this object's lock, so stop is not held up by
        // their list waits.
        for (final Z9mDNSClient client : clients) {
            try {
                client.start();
            } catch (final Exception e) {
                logger.error(logPrefix + e, e);
            }
        }

        // put replaces any list already recorded for the name without stopping it, so callers stop
        // the old clients first, as onInterfaceUpdated does.
        synchronized (this) {
            this.clientsByNetworkInterfaceName.put(networkInterface.getName(), clients);
        }
    }

    /**
     * Removing under the lock and stopping outside it lets each recorded list be stopped by this
     * method at most once. An unknown name is a no-op.
     */
    void stopClients(final String networkInterfaceName) {
        final String logPrefix = logPrefix(networkInterfaceName);

        logger.info(logPrefix + "stopClients");

        final List<Z9mDNSClient> clients;
        synchronized (this) {
            clients = this.clientsByNetworkInterfaceName.remove(networkInterfaceName);
        }

        if (clients == null || clients.isEmpty()) {
            logger.info(logPrefix + "stopClients: no clients, nothing to do");
            return;
        }

        stopClients(clients);
    }

    /**
     * Once stop runs, scanner callbacks are ignored for good, since stopping is never reset.
     */
    public void stop() {
        logger.info("stop");

        // Set before the scanner stops so callbacks still in flight return early.
        this.stopping = true;

        try {
            if (networkInterfaceScanner != null) {
                networkInterfaceScanner.stop();
            }
        } catch (final Exception e) {
            logger.warn(e, e);
        }

        // Unlike stopClients(String), the clients here are stopped while this object's lock is
        // held.
        synchronized (this) {
            for (final Map.Entry<String, List<Z9mDNSClient>> e : this.clientsByNetworkInterfaceName.entrySet()) {
                logger.info(logPrefix(e.getKey()) + "stopClients");
                stopClients(e.getValue());
            }
            this.clientsByNetworkInterfaceName.clear();
        }
    }

    /**
     * Stops every client even if one throws, so one bad client cannot leave the others running.
     */
    static void stopClients(final List<Z9mDNSClient> clients) {
        for (final Z9mDNSClient client : clients) {
            try {
                client.stop();
            } catch (final Exception e) {
                logger.warn(e, e);
            }
        }
    }
}
