package z9.tools.dbupgrade

import org.apache.logging.log4j.LogManager
import org.hibernate.Session
import org.hibernate.criterion.Restrictions
import z9.drivers.mercury.om.MercuryBuiltInMonitors
import z9.om.ObjPropertyAuto
import z9.om.dev.DevPlatform
import z9.om.dev.DevType
import z9.om.dev.types.Controller
import z9.om.dev.types.Sensor
import z9.presentation.StringFormatter
import z9.util.Logging

/**
 * Creates the built-in monitor [z9.om.dev.types.Sensor] children for existing Mercury / HID Aero panels.
 *
 * This task only creates the monitors that are missing, see [MercuryBuiltInMonitors.createMissing]. It does
 * not convert an existing ordinary input that uses one of the monitor uses; such inputs are only reported
 * with a warning.
 */
object EnsureMercuryBuiltInMonitors : DbUpgradeTask {

    override fun execute(session: Session) {
        val platforms = listOf(DevPlatform.MERCURY, DevPlatform.HID_AERO)
        @Suppress("UNCHECKED_CAST")
        val panels = session.createCriteria(Controller::class.java)
                .add(Restrictions.eq(ObjPropertyAuto.Dev.devType.propertyName, DevType.IO_CONTROLLER))
                .add(Restrictions.isNull(ObjPropertyAuto.Dev.devSubType.propertyName))
                .add(Restrictions.`in`(ObjPropertyAuto.Dev.devPlatform.propertyName, platforms))
                .list() as List<Controller>

        var numCreated = 0
        for (panel in panels) {
            // A null controllerConfig takes the same path as a null language.
            val language = panel.controllerConfig?.language
            // If the panel has no configured language, the default StringFormatter is used to name
            // the new monitors.
            val strings = if (language == null) StringFormatter.INSTANCE else StringFormatter.INSTANCE(language)
            // createMissing returns only monitors the panel does not yet have, so running the task
            // again creates nothing new.
            for (monitor in MercuryBuiltInMonitors.createMissing(panel, strings)) {
                session.save(monitor)
                logger.info("${Logging.logPrefix(panel)}Creating built-in ${monitor.devUse} monitor " +
                        "at address ${monitor.address} for ${Logging.toRefString(panel)}")
                numCreated++
            }
        }
        // The summary is written only when something was created. The per-monitor lines above
        // carry the details.
        if (numCreated > 0) {
            logger.info("Created $numCreated built-in monitor Sensors for existing Mercury panels")
        }

        // This runs after the creation loop, so monitors saved above can be recognised as built-in
        // and are not warned about.
        warnUnsupportedMonitorInputs(session)
    }

    /** Logger */
    private val logger = LogManager.getLogger(EnsureMercuryBuiltInMonitors::class.java)

    /**
     * Log a warning for any Mercury / HID Aero input that uses one of the monitor uses
     * (`SENSOR_TAMPER`, `SENSOR_POWER`, `SENSOR_BATTERY`) but is not one of the panel's built-in monitors.
     */
    private fun warnUnsupportedMonitorInputs(session: Session) {
        // These are the same three uses the built-in monitors have. An input with any other use is
        // never checked.
        val uses = listOf(
                z9.om.dev.DevUse.SENSOR_TAMPER,
                z9.om.dev.DevUse.SENSOR_POWER,
                z9.om.dev.DevUse.SENSOR_BATTERY
        )
        // Unlike the panel query, this query does not filter on devType. Every Sensor with one of
        // these uses on the two platforms is checked.
        @Suppress("UNCHECKED_CAST")
        val monitorInputs = session.createCriteria(Sensor::class.java)
                .add(Restrictions.`in`(ObjPropertyAuto.Dev.devUse.propertyName, uses))
                .add(Restrictions.`in`(ObjPropertyAuto.Dev.devPlatform.propertyName,
                        listOf(DevPlatform.MERCURY, DevPlatform.HID_AERO)))
                .list() as List<Sensor>

        for (sensor in monitorInputs) {
            // The panel's own built-in monitors share these uses and are expected. Only other
            // inputs get a warning.
            if (MercuryBuiltInMonitors.isBuiltInMonitor(sensor)) continue
            // This only warns. The sensor is left unchanged, so every later run repeats the
            // warning until its use is changed.
            logger.warn("${Logging.logPrefix(sensor)}Unsupported Mercury input with use ${sensor.devUse}: " +
                    "${Logging.toRefString(sensor)} on ${Logging.toRefString(sensor.physicalParent)}. Mercury does not support " +
                    "an ordinary input as tamper / power / battery; it is no longer reported and will fail " +
                    "validation on its next save until its use is changed. The panel's own tamper / power / " +
                    "battery are reported through its built-in monitors.")
        }
    }

}
