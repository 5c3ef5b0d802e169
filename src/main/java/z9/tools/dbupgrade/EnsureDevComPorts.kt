package z9.tools.dbupgrade

import org.apache.logging.log4j.LogManager
import org.hibernate.Session
import org.hibernate.criterion.Restrictions
import z9.om.ObjPropertyAuto
import z9.om.dev.Dev
import z9.om.dev.DevComPort
import z9.om.dev.DevMod
import z9.util.Logging

/**
 * Creates the missing [DevComPort] rows for existing Mercury / Aero / ZK / Apollo / MDI controllers, one per
 * serial port that the controller model owns.
 *
 * This task only creates rows that are missing. The speed of a new row is taken from the existing downstream
 * `Dev.speed` values on that port where they agree, see [resolveSeedSpeed].
 */
@Suppress("ClassName")
object EnsureDevComPorts : DbUpgradeTask {

    /**
     * Each model appears in one group only, so no controller is processed twice in a run.
     */
    override fun execute(session: Session) {
        var numCreated = 0

        // Each group lists controller models that share the same serial port addresses and default
        // speeds.
        val modsA = arrayOf(
                DevMod.IO_CONTROLLER_MERCURY_EP1501,
                DevMod.IO_CONTROLLER_MERCURY_LP1501,
                DevMod.IO_CONTROLLER_MERCURY_MP1501,
                DevMod.IO_CONTROLLER_MERCURY_EP1502,
                DevMod.IO_CONTROLLER_MERCURY_LP1502,
                DevMod.IO_CONTROLLER_MERCURY_MP1502,
                DevMod.IO_CONTROLLER_MERCURY_AERO_X1100)
        // Port addresses are strings. They are matched against getComPort and against the text of
        // each child's port.
        val portsA = arrayOf("1")
        val speedsA = intArrayOf(38400)
        // Each call returns the rows it created for its group, and the counts are summed for the
        // one summary line.
        numCreated += ensureComPorts(session, modsA, portsA, speedsA)

        val modsB = arrayOf(
                DevMod.IO_CONTROLLER_MERCURY_EP4502,
                DevMod.IO_CONTROLLER_MERCURY_LP4502,
                DevMod.IO_CONTROLLER_MERCURY_MP4502,
                DevMod.IO_CONTROLLER_MERCURY_EP2500,
                DevMod.IO_CONTROLLER_MERCURY_LP2500,
                DevMod.IO_CONTROLLER_MERCURY_MP2500)
        val portsB = arrayOf("1", "2")
        val speedsB = intArrayOf(38400, 38400)
        numCreated += ensureComPorts(session, modsB, portsB, speedsB)

        val modsC = arrayOf(
                DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR,
                DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR,
                DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR,
                DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR,
                DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR,
                DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR)
        val portsC = arrayOf("0")
        val speedsC = intArrayOf(9600)
        numCreated += ensureComPorts(session, modsC, portsC, speedsC)

        val modsD = arrayOf(
                DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2,
                DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4)
        // These models own ports "2" and "3" rather than starting at "0" or "1".
        val portsD = arrayOf("2", "3")
        val speedsD = intArrayOf(9600, 9600)
        numCreated += ensureComPorts(session, modsD, portsD, speedsD)

        val modsE = arrayOf(DevMod.IO_CONTROLLER_Z9_SPCORE_MDI_DDC2)
        // Each port has its own default speed here. Ports "0" and "1" default to 19200 and port
        // "2" defaults to 9600.
        val portsE = arrayOf("0", "1", "2")
        val speedsE = intArrayOf(19200, 19200, 9600)
        numCreated += ensureComPorts(session, modsE, portsE, speedsE)

        // A run that creates nothing stays silent, so repeated upgrades add no log lines.
        if (numCreated > 0) {
            logger.info("Created $numCreated DevComPort records for existing controllers")
        }
    }

    /** Logger */
    private val logger = LogManager.getLogger(EnsureDevComPorts::class.java)

    /**
     * Load all controllers whose [Dev.devMod] is in [devMods], and for each missing port (one of [ports])
     * create a [DevComPort] row. Each port has a corresponding [speeds] entry; the same index into both
     * arrays is used.
     *
     * The speed of a new row is inferred from the existing downstream `Dev.speed` values on that port,
     * see [resolveSeedSpeed].
     *
     * @param session Hibernate session.
     * @param devMods Controller [DevMod]s to process.
     * @param ports Serial port addresses, e.g. "1", "2".
     * @param speeds Default port speed in bps, used when no usable downstream Dev speed exists for that port.
     * Index-aligned with [ports].
     * @return Number of [DevComPort]s created.
     */
    private fun ensureComPorts(session: Session, devMods: Array<DevMod>, ports: Array<String>, speeds: IntArray): Int {
        var numCreated = 0
        // Criteria.list() returns a raw List, hence the unchecked cast to List<Dev>.
        @Suppress("UNCHECKED_CAST")
        val controllers = session
                .createCriteria(Dev::class.java)
                .add(Restrictions.`in`(ObjPropertyAuto.Dev.devMod.propertyName, devMods.asList()))
                .list() as List<Dev>
        for (controller in controllers) {
            // ports and speeds are index-aligned, so speeds must be at least as long as ports.
            // Otherwise the speeds[i] lookup throws.
            for (i in ports.indices) {
                // Only missing ports are created, so running the task again adds no duplicates.
                if (controller.getComPort(ports[i]) == null) {
                    val seedSpeed = resolveSeedSpeed(controller, ports[i], speeds[i])
                    val comPort = DevComPort(controller, ports[i])
                    comPort.speed = seedSpeed
                    // The new row is added to the controller's collection as well as saved. A
                    // later port lookup on the same controller in this run then sees it.
                    controller.comPorts.add(comPort)
                    session.save(comPort)
                    // When the speed differs from the default, the message records that a
                    // downstream speed was kept.
                    if (seedSpeed != speeds[i])
                        logger.info("${Logging.logPrefix(controller)}Creating DevComPort port=${ports[i]} " +
                                "speed=$seedSpeed (preserved from existing downstream Dev.speed; default would " +
                                "have been ${speeds[i]}) for ${Logging.toRefString(controller)}")
                    else
                        logger.info("${Logging.logPrefix(controller)}Creating DevComPort port=${ports[i]} " +
                                "speed=$seedSpeed for ${Logging.toRefString(controller)}")
                    // Counted only when a row is created, so a controller that already has every
                    // port adds nothing.
                    numCreated++
                }
            }
        }
        return numCreated
    }

    /**
     * Pick the seed speed for a newly-created [DevComPort]: the speed of the controller's physical children
     * on this port that have a port and a speed set.
     *
     * If there are no such children, fall back to [defaultSpeed]. If their speeds disagree, log a warning and
     * also use [defaultSpeed].
     */
    private fun resolveSeedSpeed(controller: Dev, port: String, defaultSpeed: Int): Int {
        // Children are matched on the text of their port, so a child whose port renders as "1"
        // counts for port "1". Children with no port or no speed are dropped here, which is why
        // the !! below cannot meet a null.
        val existingSpeeds = controller.getPhysicalChildren()
                .filter { it.port != null && it.port.toString() == port && it.speed != null }
                .map { it.speed!! }
                .distinct()
        // Zero matching children means nothing to preserve, so the port gets the model default.
        // One distinct value is kept so existing devices keep their speed. For example, children
        // at 9600 and 19200 give two values, so the default is used.
        return when (existingSpeeds.size) {
            // For example, an EP2500 with no children on port "2" gets 38400.
            0 -> defaultSpeed
            // distinct() collapses repeats, so children at 19200 and 19200 give one value and
            // 19200 is kept.
            1 -> existingSpeeds[0]
            else -> {
                // This is only a warning. The row is still created at the default, so the port is
                // never left missing.
                logger.warn("${Logging.logPrefix(controller)}Multiple distinct existing Dev.speed values $existingSpeeds " +
                        "on port $port for ${Logging.toRefString(controller)}; using default $defaultSpeed for new DevComPort")
                defaultSpeed
            }
        }
    }

}
