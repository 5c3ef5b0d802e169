/*
 * Publishes the services built by a list of factories over mDNS through one jmDNS instance, bound
 * to an optional address. start creates the jmDNS instance and asks each factory for a ServiceInfo
 * for this address and interface name. It registers that service and keeps it, so that stop can
 * unregister each kept service before closing jmDNS. Log lines carry a prefix naming the binding,
 * or DEFAULT when no address is given. start must run before stop does any work; stop skips
 * everything if jmDNS was never created.
 */
package z9.mdns;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class Z9mDNSServer {
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(Z9mDNSServer.class, "z9.mdns",
            "Z9mDNSServer");

    /**
     * Null until start runs; stop checks it to decide whether there is anything to shut down.
     */
    private JmDNS mdnsServer;

    /**
     * Services successfully registered by the latest start, in registration order; start builds a
     * new list each time.
     */
    private List<ServiceInfo> serviceInfos;

    private final List<MDNSServiceInfoFactory> serviceInfoFactories;

    @CheckForNull
    private final InetAddress inetAddress;
    @CheckForNull
    private final String networkInterfaceName;

    private final String logPrefix;

    /**
     * Wraps one factory in a single-element list for the list-based constructor.
     */
    static List<MDNSServiceInfoFactory> buildList(@NonNull final MDNSServiceInfoFactory serviceInfoFactory) {
        final List<MDNSServiceInfoFactory> serviceInfoFactories = new ArrayList<MDNSServiceInfoFactory>(1);
        serviceInfoFactories.add(serviceInfoFactory);
        return serviceInfoFactories;
    }

    public Z9mDNSServer(@NonNull final MDNSServiceInfoFactory serviceInfoFactory) {
        this(buildList(serviceInfoFactory));
    }

    public Z9mDNSServer(@NonNull final List<MDNSServiceInfoFactory> serviceInfoFactories) {
        this(serviceInfoFactories, null, null);
    }

    /**
     * The address goes unchanged to JmDNS.create. The interface name is used only in log prefixes
     * and as input to the factories.
     */
    public Z9mDNSServer(@NonNull final List<MDNSServiceInfoFactory> serviceInfoFactories,
            @CheckForNull final InetAddress inetAddress, @CheckForNull final String networkInterfaceName) {
        super();
        this.serviceInfoFactories = serviceInfoFactories;
        this.inetAddress = inetAddress;
        this.networkInterfaceName = networkInterfaceName;
        logPrefix = String.format("[%s] ", inetAddress == null ? "DEFAULT"
                : networkInterfaceName + " - " + inetAddress);
    }

    String logPrefix(final ServiceInfo serviceInfo) {
        return String.format("[%s %s:%s] ", serviceInfo.getName(),
                inetAddress == null ? "DEFAULT" : networkInterfaceName + " - " + inetAddress, serviceInfo.getPort());
    }

    public void start() throws Exception {
        logger.info(logPrefix + "starting");

        logger.info(logPrefix + "Creating JmDNS inetAddress=" + inetAddress);
        this.mdnsServer = JmDNS.create(inetAddress);

        this.serviceInfos = new ArrayList<ServiceInfo>();

        for (final MDNSServiceInfoFactory serviceInfoFactory : this.serviceInfoFactories) {
            final ServiceInfo serviceInfo =
                    serviceInfoFactory.createServiceInfo(inetAddress, networkInterfaceName);
            // JmDNS may give the service a new unique name on a name conflict; the check below
            // compares against this saved name to report it.
            final String serviceName = serviceInfo.getName();// keep track of the name before registering

            if (logger.isDebugEnabled()) {
                logger.debug(logPrefix(serviceInfo) + "Registering service: " + serviceInfo);
            }
            // An exception from a factory or from registration ends start at once. Services
            // registered before it stay in serviceInfos, so stop can still remove them.
            mdnsServer.registerService(serviceInfo);

            logger.info(logPrefix(serviceInfo) + "Registered service: " + serviceInfo);

            this.serviceInfos.add(serviceInfo);

            // did JmDNS rename the service?
            if (!serviceInfo.getName().equals(serviceName)) {
                logger.warn(logPrefix(
                        serviceInfo)
                        + String.format("Service renamed from %s to %s", serviceName,
                                serviceInfo.getName()));
            }
        }

        logger.info(logPrefix + "started");
    }

    public void stop() {
        logger.info(logPrefix + "stopping");

        // Services are unregistered before jmDNS is closed. Each one has its own try, so a single
        // failure still lets the remaining services and the close proceed.
        if (this.mdnsServer != null) {
            if (this.serviceInfos != null) {
                for (final ServiceInfo serviceInfo : this.serviceInfos) {
                    try {
                        if (serviceInfo != null) {
                            logger.info(logPrefix(serviceInfo) + "Unregistering service: " + serviceInfo);
                            this.mdnsServer.unregisterService(serviceInfo);
                            logger.info(logPrefix(serviceInfo) + "Unregistered service: " + serviceInfo);
                        }
                    } catch (final Exception e) {
                        logger.warn(logPrefix(serviceInfo) + e, e);
                    }
                }
            }
            try {
                logger.info(logPrefix + "Closing JmDNS");
                this.mdnsServer.close();
            } catch (final Exception e) {
                logger.warn(e, e);
            }
        }
        logger.info(logPrefix + "stopped");
    }
}
