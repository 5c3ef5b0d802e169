/*
 * mdns-advertiser: stand-in for the devices the mDNS discovery tools look for (z9.tools.Z9Discovery,
 * Z9Discovery_SpCore, AnyDiscovery, IpCameraDiscovery). It runs the project's own
 * z9.mdns.Z9mDNSServer_MultiInterface, which registers on every up, non-loopback IPv4 interface:
 *  - the node's service, made by the project's Z9MDNSServiceInfoFactory (_https._tcp, product.type=z9);
 *  - an SP-Core controller's service (_http._tcp, product.type=z9.spcore, build.product, build.brand,
 *    spCoreDevMod), as Z9mDNSFilter_SpCore expects one;
 *  - an IP camera's service (_http._tcp, instance name starting "AXIS "), as IpCameraMDNSFilter expects one.
 * Run from /work/main (single-file source launch):
 *   java -cp target/classes:$(cat target/classpath.txt) stubs/mdns-advertiser/MdnsAdvertiser.java [seconds]
 * It advertises for the given seconds (default: until stopped with Ctrl-C), then unregisters the services.
 */
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.jmdns.ServiceInfo;

import z9.mdns.IpCameraMDNSFilter;
import z9.mdns.MDNSServiceInfoFactory;
import z9.mdns.Z9MDNSServiceInfoFactory;
import z9.mdns.Z9mDNSFilter_SpCore;
import z9.mdns.Z9mDNSServer_MultiInterface;

public class MdnsAdvertiser {
    public static void main(String[] args) throws Exception {
        List<MDNSServiceInfoFactory> factories = new ArrayList<>();
        factories.add(new Z9MDNSServiceInfoFactory("node1", 1L, "3f2b8c1e-5d4a-4e6b-9c7d-1a2b3c4d5e6f", 8443));
        factories.add((address, interfaceName) -> ServiceInfo.create(Z9mDNSFilter_SpCore.SERVICE_TYPE, "SP-Core " + interfaceName, 80, 0, 0,
                Map.of(Z9mDNSFilter_SpCore.PRODUCT_TYPE_KEY, Z9mDNSFilter_SpCore.PRODUCT_TYPE_VALUE, Z9mDNSFilter_SpCore.PRODUCT_KEY, "SP-Core",
                        Z9mDNSFilter_SpCore.BRAND_KEY, "stub", Z9mDNSFilter_SpCore.DEV_MOD_KEY, "IO_CONTROLLER_Z9_SPCORE",
                        Z9mDNSFilter_SpCore.SERIAL_NUMBER_KEY, "SN-0001")));
        factories.add((address, interfaceName) -> ServiceInfo.create(IpCameraMDNSFilter.SERVICE_TYPE, "AXIS M3045 " + interfaceName, 80, ""));

        Z9mDNSServer_MultiInterface server = new Z9mDNSServer_MultiInterface(Thread.currentThread().getThreadGroup(), factories);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        server.start();
        Thread.sleep(args.length > 0 ? Long.parseLong(args[0]) * 1000 : Long.MAX_VALUE);
        System.exit(0);
    }
}
