package z9.db;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;

import z9.drivers.spcore.SpCoreDriverHelper;
import z9.om.dev.BacnetDevConfig;
import z9.om.dev.Dev;
import z9.om.dev.DevPlatform;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Controller;
import z9.om.dev.types.Door;
import z9.om.dev.types.Sensor;

/**
 * Idempotent sweep that auto-assigns BACnet instance IDs to existing non-BACnet devices
 * and their controllers.
 *
 * <p>Walks Sensors, Actuators and Doors whose ancestor controller is an SP-Core with the
 * BACnet server enabled. For each such device (and its controller) that lacks an instance,
 * allocates the next free instance number:
 *   - Controller: above 2097151, after the highest existing controller instance
 *   - Device (point): above 20000, per owning controller
 *
 * <p>Idempotent, so re-running is safe.
 */
public class BacnetInstanceSweeper {

    private static final Logger logger = LogManager.getLogger(BacnetInstanceSweeper.class);

    /**
     * Returns the count of newly-assigned instance entries (controllers + devices combined).
     * Each assignment counts as one entry.
     */
    public int sweep(@NonNull Session session) {
        // Counts controller and point assignments together; stays zero if the sweep fails before
        // any assignment is made.
        int assigned = 0;

        // Joins a transaction already open on the session, so the commit or rollback below applies
        // to that caller's work as well.
        DbFacade.beginTransactionIfNotActive(session);
        // Set only after a successful commit; the finally block rolls back in every other case,
        // including an exception thrown by the commit itself.
        boolean committed = false;
        try {
            // Walk all point-typed devices (Sensor/Actuator/Door). Those not owned by an
            // SP-Core controller with the BACnet server enabled are skipped below.
            List<Dev> points = new ArrayList<>();
            points.addAll(listOf(session, Sensor.class));
            points.addAll(listOf(session, Actuator.class));
            points.addAll(listOf(session, Door.class));

            // Highest existing point instance per owning controller.
            Map<Integer, Integer> maxAutoNByController = new HashMap<>();
            // Pre-scan controllers for the highest existing controller instance.
            int maxAutoDeviceInstance = 2097151;
            // Only instances at or above 2097152 count, so the first auto-assigned controller gets
            // 2097152 and the next one after the highest found; for example, an existing 2097160
            // leads to 2097161.
            for (Controller c : listOfControllers(session)) {
                BacnetDevConfig cfg = SessionInterceptor.bacnetCfg(c);
                if (cfg != null && cfg.getInstance() != null && cfg.getInstance() >= 2097152) {
                    maxAutoDeviceInstance = Math.max(maxAutoDeviceInstance, cfg.getInstance());
                }
            }

            // First pass: gather pre-existing maximum per controller for points.
            for (Dev p : points) {
                // The pre-scan must cover every point before any assignment, so new numbers start
                // above all existing ones for that controller; for example, existing 20001 and
                // 20005 lead to 20006.
                Controller c = findOwningSpCoreController(p);
                if (c == null) continue;
                BacnetDevConfig cfg = SessionInterceptor.bacnetCfg(p);
                // Instances at or below 20000 are left out of the maximum, so the per-controller
                // pool always starts at 20001.
                if (cfg != null && cfg.getInstance() != null && cfg.getInstance() >= 20001) {
                    Integer key = c.getUnid();
                    int prev = maxAutoNByController.containsKey(key) ? maxAutoNByController.get(key) : 20000;
                    maxAutoNByController.put(key, Math.max(prev, cfg.getInstance()));
                }
            }

            // Second pass: assign where missing.
            for (Dev p : points) {
                // BACnet-native devices already carry their own instance and are never renumbered.
                if (DevPlatform.BACNET.equals(p.getDevPlatform())) continue;
                if (SessionInterceptor.isBacnetReadSuppressed(p)) continue;
                Controller c = findOwningSpCoreController(p);
                if (c == null) continue;
                if (!SessionInterceptor.isBacnetServerEnabled(c)) continue;

                // Controller auto-assign (touches the controller's bacnetCfg only).
                BacnetDevConfig ccfg = SessionInterceptor.bacnetCfg(c);
                // A controller is checked once for each of its points, but after its first
                // assignment it has an instance and is skipped for the rest.
                if (ccfg == null || ccfg.getInstance() == null) {
                    BacnetDevConfig fresh = SessionInterceptor.ensureBacnetCfg(c);
                    if (fresh != null) {
                        // Incrementing the shared counter makes every controller get a distinct
                        // number within this sweep.
                        int n = ++maxAutoDeviceInstance;
                        fresh.setInstance(n);
                        // The version bump marks the owning device as changed, so the nested
                        // config change is picked up with the update.
                        SessionInterceptor.forceOwningDevVersionBump(session, c);
                        session.update(c);
                        assigned++;
                    }
                }

                // Device auto-assign — scope is the parent controller (per-controller pool).
                BacnetDevConfig pcfg = SessionInterceptor.bacnetCfg(p);
                // A point that already has an instance is left as it is; this is what makes a
                // re-run assign nothing new.
                if (pcfg != null && pcfg.getInstance() != null) continue;
                BacnetDevConfig fresh = SessionInterceptor.ensureBacnetCfg(p);
                if (fresh != null) {
                    Integer key = c.getUnid();
                    int prev = maxAutoNByController.containsKey(key) ? maxAutoNByController.get(key) : 20000;
                    int n = prev + 1;
                    // The running maximum is written back so the next point under the same
                    // controller gets the next number.
                    maxAutoNByController.put(key, n);
                    fresh.setInstance(n);
                    SessionInterceptor.forceOwningDevVersionBump(session, p);
                    session.update(p);
                    assigned++;
                }
            }

            DbFacade.flushAndCommit(session);
            committed = true;
        }
        catch (Exception e) {
            // The exception is logged and not rethrown, so the caller sees only the count; the
            // finally block then rolls back.
            logger.error("BacnetInstanceSweeper: sweep failed; pre-existing native points will remain unallocated until re-saved or the next boot retries", e);
        }
        finally {
            if (!committed) {
                logger.warn("BacnetInstanceSweeper: rolling back transaction");
                session.getTransaction().rollback();
            }
        }
        if (assigned > 0) logger.info("BacnetInstanceSweeper: auto-assigned a BACnet instance to " + assigned + " pre-existing device(s)/controller(s)");
        return assigned;
    }

    @SuppressWarnings("unchecked")
    private static List<Dev> listOf(Session session, Class<? extends Dev> clazz) {
        return (List<Dev>) session.createCriteria(clazz).list();
    }

    @SuppressWarnings("unchecked")
    private static List<Controller> listOfControllers(Session session) {
        return (List<Controller>) session.createCriteria(Controller.class).list();
    }

    /**
     * Walks physical parents up to 64 levels, which also stops a cyclic parent chain from looping
     * forever. Returns null if no SP-Core controller is found.
     */
    private static Controller findOwningSpCoreController(Dev dev) {
        Dev cur = dev.getPhysicalParent();
        int guard = 0;
        while (cur != null && guard++ < 64) {
            if (cur instanceof Controller && SpCoreDriverHelper.isSpCoreDevMod(cur.getDevMod())) return (Controller) cur;
            cur = cur.getPhysicalParent();
        }
        return null;
    }
}
