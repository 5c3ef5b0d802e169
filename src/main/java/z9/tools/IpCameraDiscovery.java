/*
 * Discovers IP cameras and returns one Result per camera holding its name, host addresses and
 * derived device model. When enabled, run starts a worker thread for mDNS discovery that appends
 * into a shared list under that list's lock. It then joins every worker and removes exact
 * duplicates and any result whose addresses are a strict subset of another's with the same name
 * and model. main logs the final list and exits with status 1 on any failure.
 */
package z9.tools;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.jmdns.ServiceInfo;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.mdns.IpCameraDiscovery_mDNS;
import z9.mdns.IpCameraMDNSFilter;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevMod;
import z9.util.Logging;

@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public final class IpCameraDiscovery
{
    private static final Logger logger = LogManager.getLogger(IpCameraDiscovery.class);

    /**
     * This flag is on unless the ENABLE_MDNS system property is set to anything other than exactly
     * "true" (case-sensitive), for example -DENABLE_MDNS=false.
     */
    private static final boolean ENABLE_MDNS = System.getProperty("ENABLE_MDNS", "true").equals("true");  
    private static final boolean ENABLE_UPNP = System.getProperty("ENABLE_UPNP", "true").equals("true");  

    public static void main(final String[] args) throws Exception
    {
        try
        {
            Logging.redirectJulLogging();

            final List<Result> list = new IpCameraDiscovery().run();
            logger.info("Results: " + list.size());
            for (final Result r : list)
                logger.info(" " + r);
        }
        catch (final Throwable t)
        {
            logger.fatal(t, t);
            System.exit(1);
        }
    }

    /**
     * One discovered camera. Equality compares the name, the host address arrays element by
     * element and in order, and the device model by reference.
     */
    public static class Result
    {
        @NonNull
        public final String name;

        @NonNull
        public final String[] hostAddresses;

        @CheckForNull
        public final DevMod devMod;

        public Result(@NonNull final String name, @NonNull final String[] hostAddresses, @CheckForNull final DevMod devMod)
        {
            super();
            if (name == null)
                throw new NullPointerException("name"); 
            if (hostAddresses == null)
                throw new NullPointerException("hostAddresses"); 
            // An empty address list is rejected, so every Result names at least one host.
            if (hostAddresses.length == 0)
                throw new IllegalArgumentException("Empty hostAddresses"); 
            this.name = name;
            this.hostAddresses = hostAddresses;
            this.devMod = devMod;
        }

        @Override
        public String toString()
        {
            final StringBuilder builder = new StringBuilder();
            builder.append("Result ["); 
            if (name != null) { builder.append("name="); builder.append(name); builder.append(", "); } 
            if (hostAddresses != null)
            {
                builder.append("hostAddresses="); builder.append(Arrays.toString(hostAddresses)); builder.append(", "); 
            }
            if (devMod != null) { builder.append("devMod="); builder.append(devMod); } 
            builder.append("]"); 
            return builder.toString();
        }

        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + (devMod == null ? 0 : devMod.hashCode());
            result = prime * result + Arrays.hashCode(hostAddresses);
            result = prime * result + (name == null ? 0 : name.hashCode());
            return result;
        }

        @Override
        public boolean equals(final Object obj)
        {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            final Result other = (Result)obj;
            if (devMod != other.devMod)
                return false;
            if (!Arrays.equals(hostAddresses, other.hostAddresses))
                return false;
            if (name == null)
            {
                if (other.name != null)
                    return false;
            }
            else if (!name.equals(other.name))
                return false;
            return true;
        }

        public boolean dominates(@NonNull final Result other)
        {
            if (devMod != other.devMod)
                return false;

            if (name == null)
            {
                if (other.name != null)
                    return false;
            }
            else if (!name.equals(other.name))
                return false;

            // Requiring a strictly greater length stops two equal results from dominating each
            // other and removing both.
            if (hostAddresses.length <= other.hostAddresses.length)
                return false;

            // Sets make the containment check independent of address order.
            final Set<String> thisHostAddresses = new HashSet<>();
            for (final String s : hostAddresses)
                thisHostAddresses.add(s);

            final Set<String> otherHostAddresses = new HashSet<>();
            for (final String s : other.hostAddresses)
                otherHostAddresses.add(s);

            return thisHostAddresses.containsAll(otherHostAddresses);
        }
    }

    @SuppressWarnings("nls")
    public List<Result> run() throws Exception
    {
        final List<Result> result = new ArrayList<>();

        final List<Thread> threads = new ArrayList<>();

        if (ENABLE_MDNS)
        {
            final Thread t = new Thread("IpCameraDiscovery_mDNS")
            {
                @Override
                public void run()
                {
                    try
                    {
                        final List<ServiceInfo> result_mDNS = new IpCameraDiscovery_mDNS().run();
                        // Locking the shared list keeps appends from workers from interleaving;
                        // run reads the list only after join.
                        synchronized (result)
                        {
                            for (final ServiceInfo s : result_mDNS)
                            {
                                // Name and addresses come from the mDNS record; the model is
                                // derived by IpCameraMDNSFilter and may be null.
                                final DevMod devMod = IpCameraMDNSFilter.toDevMod(s);
                                result.add(new Result(s.getName(), s.getHostAddresses(), devMod));
                            }
                        }
                    }
                    catch (final Throwable t)
                    {
                        // A failed worker is only logged, so run still returns what other workers
                        // found.
                        logger.error(t, t);
                    }
                }
            };
            threads.add(t);
            t.start();
        }

        logger.info("Waiting for " + threads.size() + " threads");
        for (final Thread t : threads)
        {
            logger.info("Waiting for thread: " + t.getName());
            // Besides waiting, join makes each worker's additions visible to this thread before
            // filtering.
            t.join();
            logger.info("Thread complete: " + t.getName());
        }
        logger.info("All threads complete");

        // Duplicates are dropped first because equal results never dominate each other, so both
        // copies would otherwise survive the second pass.
        return filterOutDominated(filterOutDuplicates(result));
    }

    @NonNull
    static List<Result> filterOutDuplicates(@NonNull final List<Result> list)
    {
        final List<Result> resultList = new ArrayList<>(list.size());
        final Set<Result> resultSet = new HashSet<>();
        for (final Result r : list)
        {
            // The first occurrence is kept and later equal ones are dropped, so input order is
            // preserved.
            if (resultSet.contains(r))
            {
                logger.info("Filtering out duplicate: " + r);
                continue;
            }
            resultSet.add(r);
            resultList.add(r);
        }
        return resultList;
    }

    @NonNull
    static List<Result> filterOutDominated(@NonNull final List<Result> list)
    {
        final List<Result> resultList = new ArrayList<>(list.size());

        // Quadratic pass over every pair: a result is kept only if no other entry dominates it,
        // and order is preserved.
        for (final Result a : list)
        {
            boolean dominated = false;

            for (final Result b : list)
            {
                // The identity check skips self-comparison; dominates would return false in that
                // case anyway.
                if (a == b)
                    continue;
                if (b.dominates(a))
                {
                    dominated = true;
                    break;
                }
            }

            if (dominated)
                logger.info("Filtering out dominated: " + a); 
            else
                resultList.add(a);
        }
        return resultList;
    }
}
