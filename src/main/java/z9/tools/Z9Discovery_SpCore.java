/*
 * Runs one mDNS discovery pass across all interfaces, using Z9mDNSFilter_SpCore to choose which
 * services are reported. It waits up to 15 seconds for the initial scan, then logs the details of
 * each service found and returns them as a list. The observer passed to the client only queues
 * services and signals scan completion through a semaphore, and it logs its callbacks at debug
 * level. The queue and semaphore are the state it shares with the waiting thread. The
 * multi-interface client is stopped in a finally block on both success and failure.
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
import z9.mdns.Z9mDNSFilter_SpCore;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Logging;
import z9.util.Strings;

/**
 * Like Z9Discovery, but uses Z9mDNSFilter_SpCore instead of Z9mDNSFilter.
 */
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public final class Z9Discovery_SpCore {

    private static final Logger logger = LogManager.getLogger(Z9Discovery_SpCore.class);

    static final boolean RUN_CLIENT_ON_ALL_INTERFACES = true;

    /**
     * Wait limit for the initial scan in milliseconds: 15 * 1000 = 15000.
     */
    static final int TIMEOUT = 15 * 1000;

    public static void main(final String[] args) throws Exception {
        Logging.redirectJulLogging();

        if (args.length > 0) {
            logger.info("main: Command-line arguments: " + Logging.argsToLoggableString(args));
        }

        new Z9Discovery_SpCore().run();
    }

    public List<ServiceInfo> run() throws Exception {
        final List<ServiceInfo> all = new ArrayList<ServiceInfo>();

        Z9mDNSClient client = null;
        Z9mDNSClient_MultiInterface client_MultiInterface = null;

        final LinkedBlockingQueue<ServiceInfo> q = new LinkedBlockingQueue<ServiceInfo>();

        final Semaphore initialScanComplete = new Semaphore(1);
        // Draining the only permit makes the semaphore start at zero, so the wait below succeeds
        // only after onInitialScanComplete calls release.
        initialScanComplete.acquire();

        final Z9mDNSClientObserver observer = new Z9mDNSClientObserver() {
            @Override
            public void onServiceAvailable(final ServiceInfo info) {
                // The debug guard avoids building the message string when debug logging is off.
                if (logger.isDebugEnabled()) {
                    logger.debug("onServiceAvailable: " + info);
                }

                q.add(info);
            }

            // Removed services are not taken out of the queue, so one removed during the wait is
            // still listed.
            @Override
            public void onServiceRemoved(final ServiceInfo info) {
                if (logger.isDebugEnabled()) {
                    logger.debug("onServiceRemoved: " + info);
                }
            }

            @Override
            public void onInitialScanComplete() {
                if (logger.isDebugEnabled()) {
                    logger.debug("onInitialScanComplete");
                }

                initialScanComplete.release();
            }
        };

        try {
            logger.info("RUN_CLIENT_ON_ALL_INTERFACES: " + RUN_CLIENT_ON_ALL_INTERFACES);

            final MDNSFilter filter = new Z9mDNSFilter_SpCore();

            client_MultiInterface = new Z9mDNSClient_MultiInterface(Thread.currentThread().getThreadGroup(), observer, filter);

            client_MultiInterface.start();

            // tryAcquire returns false after 15 seconds without the scan signal; the code only
            // warns and goes on with the services queued so far.
            if (!initialScanComplete.tryAcquire(TIMEOUT, TimeUnit.MILLISECONDS)) {
                logger.warn("Timeout (waiting for initialScanComplete)");
            }

            // Polling first detects an empty queue. Otherwise drainTo copies the remaining entries
            // after the head, and the head is reinserted at index 0 to keep arrival order, so
            // queued X then Y yields [X, Y]. Anything queued after the drain is left out.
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

                    // Decoded with the platform default charset, and only when trace logging is
                    // enabled.
                    if (logger.isTraceEnabled()) {
                        logger.trace(" TextBytes: " + new String(i.getTextBytes()));
                    }

                    logger.info(" URLs: " + Strings.arrayToString(i.getURLs(i.getApplication())));
                }

                logger.info("Discovered " + all.size() + " results.");
            }

        } catch (final Exception e) {
            logger.fatal(e, e);
            // Rethrowing after the fatal log lets callers of run, including main, see the failure.
            throw e;
        } finally {
            try {
                if (client != null) {
                    client.stop();
                }
            } catch (final Exception e) {
                logger.warn(e, e);
            }

            // Stop is wrapped in its own try, so an error while stopping is only logged and does
            // not hide an exception already leaving the main try block.
            try {
                if (client_MultiInterface != null) {
                    client_MultiInterface.stop();
                }
            } catch (final Exception e) {
                logger.warn(e, e);
            }
        }

        return all;
    }

}
