/*
 * Runs one mDNS discovery pass across all network interfaces with Z9mDNSFilter, waits for the
 * initial scan or a 15-second timeout, then logs every field of each service found and returns
 * them as a list. An anonymous observer feeds services into a blocking queue and releases a
 * semaphore when the initial scan completes. These two objects are the only state shared between
 * the waiting thread and the observer callbacks. The multi-interface client is stopped in a
 * finally block whether or not discovery succeeds.
 */
package z9.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.jmdns.ServiceInfo;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.mdns.MDNSFilter;
import z9.mdns.Z9mDNSClient;
import z9.mdns.Z9mDNSClientObserver;
import z9.mdns.Z9mDNSClient_MultiInterface;
import z9.mdns.Z9mDNSFilter;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Logging;
import z9.util.Strings;

/**
 * Discovers services over mDNS on all interfaces and logs what was found.
 */
@NoObfuscate(reason=NoObfuscateReason.ENTRYPOINT)
public final class Z9Discovery {

    private static final Logger logger = LogManager.getLogger(Z9Discovery.class);

    static final boolean RUN_CLIENT_ON_ALL_INTERFACES = true;

    /**
     * Milliseconds to wait for the initial scan: 15 * 1000 = 15000, i.e. 15 seconds.
     */
    static final int TIMEOUT = 15 * 1000;

    public static void main(final String[] args) throws Exception {
        Logging.redirectJulLogging();

        if (args.length > 0) {
            logger.info("main: Command-line arguments: " + Logging.argsToLoggableString(args));
        }

        new Z9Discovery().run();
    }

    public List<ServiceInfo> run() throws Exception {
        final List<ServiceInfo> all = new ArrayList<ServiceInfo>();

        Z9mDNSClient client = null;
        Z9mDNSClient_MultiInterface client_MultiInterface = null;

        final LinkedBlockingQueue<ServiceInfo> q = new LinkedBlockingQueue<ServiceInfo>();
        final Semaphore initialScanComplete = new Semaphore(1);
        // Taking the single permit leaves the semaphore at zero, so the later tryAcquire blocks
        // until onInitialScanComplete releases it or the timeout expires.
        initialScanComplete.acquire();

        final Z9mDNSClientObserver observer = new Z9mDNSClientObserver() {
            @Override
            public void onServiceAvailable(final ServiceInfo info) {
                logger.info("onServiceAvailable: " + info);
                q.add(info);
            }

            // Removals are only logged, so a service that disappears after being queued is still
            // reported.
            @Override
            public void onServiceRemoved(final ServiceInfo info) {
                logger.info("onServiceRemoved: " + info);
            }

            @Override
            public void onInitialScanComplete() {
                logger.info("onInitialScanComplete");
                initialScanComplete.release();
            }
        };

        try {
            logger.info("RUN_CLIENT_ON_ALL_INTERFACES: " + RUN_CLIENT_ON_ALL_INTERFACES);

            final MDNSFilter filter = new Z9mDNSFilter();

            client_MultiInterface = new Z9mDNSClient_MultiInterface(Thread.currentThread().getThreadGroup(), observer, filter);

            client_MultiInterface.start();

            // On timeout the run continues with whatever has been queued so far instead of
            // failing.
            if (!initialScanComplete.tryAcquire(TIMEOUT, TimeUnit.MILLISECONDS)) {
                logger.warn("Timeout (waiting for initialScanComplete)");
            }

            // The head is polled first to tell the empty case apart. drainTo then moves the rest,
            // and the head is put back at index 0, so for queued A, B, C the list is A, B, C.
            // Services arriving after the drain are not included.
            ServiceInfo info = q.poll();

            if (info == null) {
                logger.info("Nothing discovered");
            } else {
                q.drainTo(all);
                all.add(0, info);

                for (final ServiceInfo i : all) {
                    logger.info("Discovered: " + i);

                    logger.info(" Application: " + i.getApplication());
                    logger.info(" Domain: " + i.getDomain());
                    logger.info(" Key: " + i.getKey());
                    logger.info(" Name: " + i.getName());
                    logger.info(" NiceTextString: " + i.getNiceTextString());
                    logger.info(" Port: " + i.getPort());
                    logger.info(" Priority: " + i.getPriority());
                    logger.info(" Protocol: " + i.getProtocol());
                    logger.info(" QualifiedName: " + i.getQualifiedName());
                    logger.info(" Server: " + i.getServer());
                    logger.info(" Subtype: " + i.getSubtype());
                    logger.info(" Type: " + i.getType());
                    logger.info(" TypeWithSubtype: " + i.getTypeWithSubtype());
                    logger.info(" Weight: " + i.getWeight());
                    logger.info(" HostAddresses: " + Strings.arrayToString(i.getHostAddresses()));
                    logger.info(" InetAddresses: " + Strings.arrayToString(i.getInetAddresses()));

                    // Text bytes are decoded with the platform default charset, and only when
                    // trace logging is on.
                    if (logger.isTraceEnabled()) {
                        logger.trace(" TextBytes: " + new String(i.getTextBytes()));
                    }

                    logger.info(" URLs: " + Strings.arrayToString(i.getURLs(i.getApplication())));
                }

                logger.info("Discovered " + all.size() + " results.");
            }

        } catch (final Exception e) {
            logger.fatal(e, e);
            // Logged and rethrown, so main propagates the failure out of the JVM entry point.
            throw e;
        } finally {
            try {
                if (client != null)
                    client.stop();
            } catch (final Exception e) {
                logger.warn(e, e);
            }

            // Each stop runs in its own try, so a failure while stopping is logged as a warning
            // and cannot replace an exception already propagating from the main try block.
            try {
                if (client_MultiInterface != null)
                    client_MultiInterface.stop();
            } catch (final Exception e) {
                logger.warn(e, e);
            }
        }

        return all;
    }

}
