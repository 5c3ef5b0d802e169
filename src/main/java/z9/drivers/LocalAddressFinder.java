/*
 * Chooses the local IPv4 address to use when talking to a given remote address. A configured
 * override is used outright. Otherwise every IPv4 address on an up, non-loopback interface becomes
 * a candidate. When there is more than one candidate, each is scored with commonComponents against
 * the resolved remote address and the highest score wins.
 */
package z9.drivers;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class LocalAddressFinder
{
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(LocalAddressFinder.class,
            "z9.drivers",
            "LocalAddressFinder");

    /**
     * Throws when no interface offers a candidate. A single candidate is returned without
     * resolving fromAddress at all, and resolving either name may involve a DNS lookup.
     */
    @NonNull
    public static InetAddress getBestLocalAddress(@NonNull String fromAddress,
                                                  @CheckForNull String configuredLocalAddress)
            throws Exception
    {
        // use the overriding local address if configured.
        if (!NullSafe.isNullOrBlank(configuredLocalAddress))
        {
            // The resolved override is returned without checking that it belongs to a local
            // interface, and a resolution failure propagates to the caller.
            return InetAddress.getByName(configuredLocalAddress);
        }

        List<InetAddress> candidates = new ArrayList<>();
        Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();

        for (NetworkInterface netint : Collections.list(nets))
        {
            String logPrefix = "[" + netint.getName() + "] ";
            if (logger.isTraceEnabled())
            {
                logger.trace(logPrefix + String.format("Display name: %s", netint.getDisplayName()));
                logger.trace(logPrefix + String.format("Name: %s", netint.getName()));
            }

            // ignore loopback nets
            if (netint.isLoopback())
            {
                if (logger.isTraceEnabled())
                {
                    logger.trace("loopback, ignoring: " + netint.getName());
                }
                continue;
            }

            // ignore down nets
            if (!netint.isUp())
            {
                if (logger.isTraceEnabled())
                {
                    logger.trace("interface is down, ignoring: " + netint.getName());
                }
                continue;
            }

            Enumeration<InetAddress> inetAddresses = netint.getInetAddresses();
            for (InetAddress inetAddress : Collections.list(inetAddresses))
            {
                // Skipping IPv6 leaves only 4-byte IPv4 addresses as candidates.
                if (inetAddress instanceof Inet6Address)
                {
                    continue;
                }

                if (logger.isTraceEnabled())
                {
                    logger.trace(logPrefix + String.format("%s: %s",
                            inetAddress.getClass().getSimpleName(),
                            inetAddress));
                }
                candidates.add(inetAddress);
            }
        }

        if (candidates.isEmpty())
        {
            throw new Exception("No candidate addresses to connect to");
        }
        else if (candidates.size() == 1)
        {
            return candidates.get(0);
        }

        InetAddress best = null;
        Integer bestScore = null;

        // A failure to resolve fromAddress is logged and tolerated. Every candidate then scores 0,
        // and the first enumerated candidate is chosen.
        InetAddress fromInetAddress = null;
        try
        {
            fromInetAddress = InetAddress.getByName(fromAddress);
        }
        catch (UnknownHostException e)
        {
            logger.warn("getBestLocalAddress: Unable to resolve fromAddress: " + fromAddress + ": " + e);
        }
        catch (Exception e)
        {
            logger.warn("getBestLocalAddress: Unable to resolve fromAddress: " + fromAddress + ": " + e, e);
        }

        for (InetAddress candidate : candidates)
        {
            int score = (fromInetAddress == null) ? 0 : commonComponents(candidate, fromInetAddress);
            if (logger.isTraceEnabled())
            {
                logger.trace("candidate: " + candidate + " fromInetAddress: " + fromInetAddress + " score: " + score);
            }
            if ((best == null) || (bestScore == null) || (score > bestScore))
            {
                best = candidate;
                bestScore = score;
            }
        }

        if (logger.isTraceEnabled())
        {
            logger.trace("getBestLocalAddress(" + fromAddress + "): " + best);
        }

        return best;
    }

    /**
     * Returns the number of leading address bytes two {@link InetAddress}es share - a loose measure of how
     * "close" they are on the network (an IPv4 {@code 10.0.0.5} vs {@code 10.0.0.9} shares 3 bytes, while an
     * unrelated/public address shares 0). Used by {@link #getBestLocalAddress} to prefer the local interface most
     * like the given source address, when multiple interfaces are up.
     */
    static int commonComponents(InetAddress a, InetAddress b)
    {
        int result = 0;
        byte[] aRaw = a.getAddress();
        byte[] bRaw = b.getAddress();
        // Compares only up to the shorter address, so an IPv6 source is matched against a
        // candidate on its first 4 bytes.
        int len = (aRaw.length > bRaw.length) ? bRaw.length : aRaw.length;
        for (int i = 0; i < len; i++)
        {
            if (aRaw[i] != bRaw[i])
            {
                break;
            }
            result++;
        }
        return result;
    }
}
