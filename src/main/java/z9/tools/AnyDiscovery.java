/*
 * Command-line tool that browses mDNS for HTTPS and HTTP services on every network interface,
 * waits up to 15 seconds for the initial scan, then logs each field of every service found and
 * returns the list. An observer pushes discovered services into a blocking queue and releases a
 * semaphore when the scan completes. run blocks on that semaphore, drains the queue, and stops the
 * client in a finally block whether or not discovery failed.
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

import z9.mdns.HttpmDNSFilter;
import z9.mdns.HttpsmDNSFilter;
import z9.mdns.MDNSFilter;
import z9.mdns.Z9mDNSClient;
import z9.mdns.Z9mDNSClientObserver;
import z9.mdns.Z9mDNSClient_MultiInterface;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Logging;
import z9.util.Strings;

@NoObfuscate(reason = NoObfuscateReason.ENTRYPOINT)
public final class AnyDiscovery
{
    private static final Logger logger = LogManager.getLogger(AnyDiscovery.class);

    /**
     * When false, no client is started, so run waits out TIMEOUT and returns an empty list.
     */
    static final boolean RUN_CLIENT_ON_ALL_INTERFACES = true;

    static final int TIMEOUT = 15000;

    public static void main(final String[] args) throws Exception
    {
        Logging.redirectJulLogging();
        if (args.length > 0)
            logger.info("main: Command-line arguments: " + Logging.argsToLoggableString(args));
        new AnyDiscovery().run();
    }

    @SuppressWarnings("nls")
    public List<ServiceInfo> run() throws Exception
    {
        final List<ServiceInfo> all = new ArrayList<>();

        Z9mDNSClient client = null;
        Z9mDNSClient_MultiInterface client_MultiInterface = null;

        final LinkedBlockingQueue<ServiceInfo> q = new LinkedBlockingQueue<>();
        // The semaphore is created with one permit and drained at once, so the later tryAcquire
        // succeeds only after onInitialScanComplete releases a permit.
        final Semaphore initialScanComplete = new Semaphore(1);

        initialScanComplete.acquire();

        final Z9mDNSClientObserver observer = new Z9mDNSClientObserver()
        {
            @Override
            public void onServiceAvailable(final ServiceInfo info)
            {
                logger.info("onServiceAvailable: " + info);
                // LinkedBlockingQueue allows these additions to interleave with the poll and drain
                // in run.
                q.add(info);
            }

            @Override
            public void onServiceRemoved(final ServiceInfo info)
            {
                // Removals are only logged; a service that is already queued stays in the results.
                logger.info("onServiceRemoved: " + info);
            }

            @Override
            public void onInitialScanComplete()
            {
                logger.info("onInitialScanComplete");
                initialScanComplete.release();
            }
        };

        try
        {
            logger.info("RUN_CLIENT_ON_ALL_INTERFACES: " + RUN_CLIENT_ON_ALL_INTERFACES);
            if (RUN_CLIENT_ON_ALL_INTERFACES)
            {
                final MDNSFilter[] filters = { new HttpsmDNSFilter(), new HttpmDNSFilter() };
                client_MultiInterface = new Z9mDNSClient_MultiInterface(Thread.currentThread().getThreadGroup(), observer, filters);
                client_MultiInterface.start();
            }

            // A timeout is only logged; run still reports whatever services arrived before this
            // point.
            if (!initialScanComplete.tryAcquire(TIMEOUT, TimeUnit.MILLISECONDS))
                logger.warn("Timeout (waiting for initialScanComplete)");

            final ServiceInfo info = q.poll();
            if (info == null)
            {
                logger.info("Nothing discovered");
            }
            else
            {
                // Services announced after this drain are not included. The polled first item is
                // put back at index 0 so the list keeps arrival order.
                q.drainTo(all);

                all.add(0, info); 
                for (final ServiceInfo i : all)
                {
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
                    if (logger.isTraceEnabled())
                        logger.trace(" TextBytes: " + new String(i.getTextBytes()));
                    logger.info(" URLs: " + Strings.arrayToString(i.getURLs(i.getApplication())));
                }
                logger.info("Discovered " + all.size() + " results.");
            }
        }
        catch (final Exception e)
        {
            // The exception is logged as fatal and rethrown, so it escapes main after the finally
            // block has stopped the client.
            logger.fatal(e, e);
            throw e;
        }
        finally
        {
            // Each stop call has its own try, so a failure stopping one client is logged without
            // skipping the other.
            try
            {
                if (client != null)
                    client.stop();
            }
            catch (final Exception e)
            {
                logger.warn(e, e);
            }
            try
            {
                if (client_MultiInterface != null)
                    client_MultiInterface.stop();
            }
            catch (final Exception e)
            {
                logger.warn(e, e);
            }
        }

        return all;
    }
}
