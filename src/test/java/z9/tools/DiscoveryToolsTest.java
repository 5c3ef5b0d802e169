/*
 * Starts the mDNS server advertising five kinds of service: a Z9 one, a plain https one without
 * the z9 product type, a branded SP-Core, an SP-Core lacking brand and dev-mod, and an AXIS-named
 * camera. Every factory is wrapped so each ServiceInfo it creates lands in a shared list. The test
 * polls that list and then waits on each entry's announcement. Only then does it run the four
 * tools in parallel and compare the names each returns against what its filter should keep or
 * drop. Stopping the server is left to a daemon thread, so the test does not wait for JmDNS to
 * unregister.
 */
package z9.tools;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.jmdns.ServiceInfo;
import javax.jmdns.impl.ServiceInfoImpl;

import org.junit.jupiter.api.Test;

import z9.mdns.IpCameraMDNSFilter;
import z9.mdns.MDNSServiceInfoFactory;
import z9.mdns.Z9MDNSServiceInfoFactory;
import z9.mdns.Z9mDNSFilter_SpCore;
import z9.mdns.Z9mDNSServer_MultiInterface;
import z9.om.dev.DevMod;

/**
 * The four mDNS discovery tools, each through the run method its main calls, against the project's own
 * Z9mDNSServer_MultiInterface on this machine's interfaces (it and the tools' client skip loopback).
 * Besides the services each tool looks for, the server advertises ones its filter must reject.
 */
class DiscoveryToolsTest {

    @Test
    void discoveryToolsFindTheServicesTheServerAdvertisesAndRejectTheOthers() throws Exception {
        // An eight-character random tag goes into every advertised name, so only this run's
        // services can satisfy or break the name checks, whatever else is on the network.
        String tag = UUID.randomUUID().toString().substring(0, 8);
        List<ServiceInfo> advertised = new CopyOnWriteArrayList<>();
        List<MDNSServiceInfoFactory> factories = new ArrayList<>();
        factories.add(new Z9MDNSServiceInfoFactory("test-" + tag, 1L, tag, 8443));
        // _https._tcp without product.type=z9
        factories.add((a, n) -> ServiceInfo.create("_https._tcp.local.", "other-" + tag + "-" + n, 8444, ""));
        // The properties give product type, product, brand and spCoreDevMod; the next SP-Core
        // entry has only the first two, so the SP-Core filter can tell them apart by what is
        // missing.
        factories.add((a, n) -> ServiceInfo.create(Z9mDNSFilter_SpCore.SERVICE_TYPE, "spcore-" + tag + "-" + n, 8080, 0, 0,
                Map.of("product.type", "z9.spcore", "build.product", "P", "build.brand", "B", "spCoreDevMod", "IO_CONTROLLER_Z9_SPCORE")));
        // an SP-Core without build.brand
        factories.add((a, n) -> ServiceInfo.create(Z9mDNSFilter_SpCore.SERVICE_TYPE, "nobrand-" + tag + "-" + n, 8081, 0, 0,
                Map.of("product.type", "z9.spcore", "build.product", "P")));
        // The name starts with "AXIS", and the camera checks below expect exactly such a name to
        // come back classified as DevMod.CAMERA_AXIS.
        factories.add((a, n) -> ServiceInfo.create(IpCameraMDNSFilter.SERVICE_TYPE, "AXIS test-" + tag + "-" + n, 80, ""));
        // each kept so the test can wait until JmDNS has announced it
        for (int i = 0; i < factories.size(); i++) {
            // The original factory is captured before its slot is replaced, so the wrapper calls
            // the original and not itself.
            MDNSServiceInfoFactory f = factories.get(i);
            factories.set(i, (a, n) -> {
                ServiceInfo info = f.createServiceInfo(a, n);
                // The server's threads add here while the test thread reads, which is why the list
                // is a CopyOnWriteArrayList.
                advertised.add(info);
                return info;
            });
        }

        Z9mDNSServer_MultiInterface server = new Z9mDNSServer_MultiInterface(Thread.currentThread().getThreadGroup(), factories);
        // Four threads, so the four tools each search at the same time instead of one after
        // another within the 30 s waits below.
        ExecutorService exec = Executors.newFixedThreadPool(4);
        try {
            server.start();
            // JmDNS answers for a service only once it has probed and announced it, about 4 s after registering
            long deadline = System.currentTimeMillis() + 20000;
            // This waits until at least as many infos have been created as there are factories, or
            // the 20 s deadline passes; the same deadline also bounds the announcement waits.
            while (advertised.size() < factories.size() && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            for (ServiceInfo info : advertised) {
                // Math.max(1, ...) keeps the wait positive once the deadline has passed, so a late
                // service gives false and fails with its own description.
                assertTrue(((ServiceInfoImpl) info).waitForAnnounced(Math.max(1, deadline - System.currentTimeMillis())), info.toString());
            }
            // Each tool's run is called in this JVM rather than main, so its results come back as
            // lists.
            Future<List<ServiceInfo>> z9 = exec.submit(() -> new Z9Discovery().run());
            Future<List<ServiceInfo>> spCore = exec.submit(() -> new Z9Discovery_SpCore().run());
            Future<List<ServiceInfo>> any = exec.submit(() -> new AnyDiscovery().run());
            Future<List<IpCameraDiscovery.Result>> cameras = exec.submit(() -> new IpCameraDiscovery().run());

            List<String> z9Names = names(z9.get(30, TimeUnit.SECONDS));
            assertTrue(z9Names.stream().anyMatch(s -> s.contains(" - test-" + tag)), z9Names.toString());
            // The "other" service has the https type but not product.type=z9, so the Z9 tool must
            // leave it out.
            assertFalse(z9Names.stream().anyMatch(s -> s.startsWith("other-" + tag)), z9Names.toString());

            List<String> spCoreNames = names(spCore.get(30, TimeUnit.SECONDS));
            assertTrue(spCoreNames.stream().anyMatch(s -> s.startsWith("spcore-" + tag)), spCoreNames.toString());
            assertFalse(spCoreNames.stream().anyMatch(s -> s.startsWith("nobrand-" + tag)), spCoreNames.toString());

            List<String> anyNames = names(any.get(30, TimeUnit.SECONDS));
            // The unfiltered tool must list all five of this run's services, including those the
            // other tools reject.
            for (String part : new String[] { " - test-" + tag, "other-" + tag, "spcore-" + tag, "nobrand-" + tag, "AXIS test-" + tag }) {
                assertTrue(anyNames.stream().anyMatch(s -> s.contains(part)), part + " in " + anyNames);
            }

            List<IpCameraDiscovery.Result> cameraResults = cameras.get(30, TimeUnit.SECONDS);
            assertTrue(cameraResults.stream().anyMatch(r -> r.name.startsWith("AXIS test-" + tag) && r.devMod == DevMod.CAMERA_AXIS),
                    cameraResults.toString());
            // None of this run's non-AXIS services may be reported as a camera.
            assertFalse(cameraResults.stream().anyMatch(r -> r.name.contains(tag) && !r.name.startsWith("AXIS ")), cameraResults.toString());
        } finally {
            // shutdownNow interrupts any tool still searching after a failed or timed-out get.
            exec.shutdownNow();
            // JmDNS takes 2 s to unregister each service; the goodbyes go out while the next tests run
            Thread stop = new Thread(server::stop, "DiscoveryToolsTest-stop");
            // As a daemon thread the slow stop cannot keep the test JVM alive.
            stop.setDaemon(true);
            stop.start();
        }
    }

    private static List<String> names(List<ServiceInfo> infos) {
        List<String> names = new ArrayList<>();
        for (ServiceInfo info : infos) {
            names.add(info.getName());
        }
        return names;
    }
}
