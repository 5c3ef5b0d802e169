package z9.mdns;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Browses, on one JmDNS instance bound to a single address (or the default when the address is
 * null), the service type of each filter, and reports the services the filter accepts to the
 * observer.
 */
@Obfuscate
public class Z9mDNSClient {
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(Z9mDNSClient.class, "z9.mdns",
            "Z9mDNSClient");

    /**
     * Milliseconds that start waits, per filter, for the answers to its query; JmDNS's own default
     * of 6 s per filter and address would make a scan of several interfaces outlast the tools'
     * 15 s wait for the initial scan.
     */
    static final long LIST_TIMEOUT = 2000;

    /**
     * Null until start runs. Each start replaces it, and stop closes it but leaves the field set.
     */
    private JmDNS mdnsClient;

    private final Z9mDNSClientObserver observer;

    private final List<MDNSFilter> filters;

    @CheckForNull
    private final InetAddress inetAddress;
    @CheckForNull
    private final String networkInterfaceName;

    /**
     * Fixed at construction: "[DEFAULT] " for a null address, otherwise the interface name, " - "
     * and the address.
     */
    private final String logPrefix;

    /**
     * Qualified names of the services reported available and not yet removed.
     */
    @GuardedBy("this")
    private final Set<String> reported = new HashSet<>();

    public Z9mDNSClient(@NonNull final Z9mDNSClientObserver observer, @NonNull final List<MDNSFilter> filters,
            @CheckForNull final InetAddress inetAddress, @CheckForNull final String networkInterfaceName) {
        // The filter list is kept by reference, not copied, and networkInterfaceName is used only
        // in the log prefix.
        super();
        this.observer = observer;
        this.filters = filters;
        this.inetAddress = inetAddress;
        this.networkInterfaceName = networkInterfaceName;
        logPrefix = String.format("[%s] ", inetAddress == null ? "DEFAULT"
                : networkInterfaceName + " - " + inetAddress);
    }

    /**
     * One listener per filter, so a resolved service is tested only by the filter whose type was
     * browsed.
     */
    private class FilterServiceListener implements ServiceListener {
        private final MDNSFilter filter;

        FilterServiceListener(final MDNSFilter filter) {
            this.filter = filter;
        }

        @Override
        public void serviceAdded(final ServiceEvent event) {
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefix + "serviceAdded: " + event.getName() + " " + event.getType());
            }
            // The event carries no TXT record yet; the resolved service arrives in serviceResolved.
            event.getDNS().requestServiceInfo(event.getType(), event.getName());
        }

        @Override
        public void serviceResolved(final ServiceEvent event) {
            report(filter, event.getInfo());
        }

        @Override
        public void serviceRemoved(final ServiceEvent event) {
            // A removal is passed on only for a name that was reported available, so the observer
            // never gets a removal without an earlier availability.
            final ServiceInfo info = event.getInfo();
            final boolean wasReported;
            synchronized (Z9mDNSClient.this) {
                wasReported = reported.remove(info.getQualifiedName());
            }
            if (wasReported) {
                logger.info(logPrefix + "Service removed: " + info.getQualifiedName());
                observer.onServiceRemoved(info);
            }
        }
    }

    /**
     * Reached both from resolution events and from start's initial list, so one service can arrive
     * twice; the reported set turns the second into a no-op.
     */
    void report(final MDNSFilter filter, final ServiceInfo info) {
        if (!filter.isTargetService(info)) {
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefix + "Not a target of " + filter.getDescription() + ": " + info.getQualifiedName());
            }
            return;
        }
        synchronized (this) {
            if (!reported.add(info.getQualifiedName())) {
                return;
            }
        }
        logger.info(logPrefix + "Service available: " + info.getQualifiedName());
        // The observer runs without this client's lock held.
        observer.onServiceAvailable(info);
    }

    /**
     * Returns once the services present now have been queried for each filter and reported, which
     * takes {@link #LIST_TIMEOUT} per filter. Each call replaces the JmDNS instance, so stop must
     * run before start is called again.
     */
    public void start() throws Exception {
        logger.info(logPrefix + "starting");

        logger.info(logPrefix + "Creating JmDNS inetAddress=" + inetAddress);
        // A null address lets JmDNS pick its default interface.
        this.mdnsClient = JmDNS.create(inetAddress);

        // Listeners are added before the lists run, so a service appearing during the wait is
        // still caught by events; duplicates stop in report.
        for (final MDNSFilter filter : this.filters) {
            logger.info(logPrefix + "Browsing " + filter.getServiceType() + " " + filter.getDescription());
            this.mdnsClient.addServiceListener(filter.getServiceType(), new FilterServiceListener(filter));
        }

        for (final MDNSFilter filter : this.filters) {
            // Each list blocks up to LIST_TIMEOUT, so with three filters start takes about 6 s.
            for (final ServiceInfo info : this.mdnsClient.list(filter.getServiceType(), LIST_TIMEOUT)) {
                report(filter, info);
            }
        }

        logger.info(logPrefix + "started");
    }

    /**
     * Safe to call before start or after a failed start.
     */
    public void stop() {
        logger.info(logPrefix + "stopping");

        if (this.mdnsClient != null) {
            try {
                logger.info(logPrefix + "Closing JmDNS");
                this.mdnsClient.close();
            } catch (final Exception e) {
                logger.warn(e, e);
            }
        }
        logger.info(logPrefix + "stopped");
    }
}
