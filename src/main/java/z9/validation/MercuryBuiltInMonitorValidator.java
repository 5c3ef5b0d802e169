package z9.validation;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.db.DbFacade;
import z9.drivers.mercury.om.MercuryBuiltInMonitors;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.types.Sensor;
import z9.om.dev.types.SensorConfig;
import z9.util.Logging;

/**
 * {@link ConstraintValidator} for {@link MercuryBuiltInMonitor}. For a sensor
 * whose physical parent is on a Mercury platform, ensure that a
 * {@link MercuryBuiltInMonitors} built-in monitor has the use matching its
 * address, no invert or supervision, and no logical parent other than its
 * panel; and that no <em>other</em> sensor takes a built-in supervision use
 * (tamper / power / battery).
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class MercuryBuiltInMonitorValidator
   implements ConstraintValidator<MercuryBuiltInMonitor, Dev>
{
   private static final Logger logger = LogManager.getLogger(MercuryBuiltInMonitorValidator.class);

   @Override
   public void initialize(MercuryBuiltInMonitor constraintAnnotation)
   {
   }

   @Override
   public boolean isValid(final Dev value, final ConstraintValidatorContext constraintValidatorContext)
   {

      // don't do anything if value not set or if external
      if ((value == null) || DbFacade.isExternal(value))
      {
         return true;
      }

      // only applicable to sensors
      if (DevType.SENSOR != value.getDevType())
      {
         return true;
      }

      // only applicable if the parent's platform is Mercury
      final Dev parent = value.getPhysicalParent();
      // The panel is taken as the parent's physical parent, so a sensor with no physical parent is
      // never checked and passes.
      if ((parent == null) || !MercuryBuiltInMonitors.isMercuryPlatform(DbFacade.getDevPlatform(parent)))
      {
         return true;
      }

      // the use a built-in monitor at this address must have; null if this is no built-in monitor
      final DevUse addressUse = MercuryBuiltInMonitors.isBuiltInMonitor(value) ? MercuryBuiltInMonitors.devUseFor(value.getAddress()) : null;
      if (addressUse == null)
      {
         // not a built-in monitor; but only the panel's built-in monitor may
         // take a built-in use (sensor tamper / power / battery)
         if (isBuiltInUse(value.getDevUse()))
         {
            // Reached only by sensors that are not built-in monitors, so this rejects an ordinary
            // sensor taking tamper, power or battery use.
            return invalid(value, "only the panel's built-in monitor may have use " + value.getDevUse());
         }
         return true;
      }
      if (value.getDevUse() != addressUse)
      {
         return invalid(value, "built-in monitor at address " + value.getAddress() + " must have use " + addressUse + ", not " + value.getDevUse());
      }

      // a built-in monitor may have neither an invert nor a supervision configured
      final SensorConfig sensorConfig = (value instanceof Sensor) ? ((Sensor) value).getSensorConfig() : null;
      // A config with neither invert nor supervision passes, as does a sensor with no config at
      // all.
      if ((sensorConfig != null) && (sensorConfig.isInvert() || (sensorConfig.getSupervision() != null)))
      {
         return invalid(value, "built-in monitor has no invert or supervision");
      }

      // the panel is the parent's physical parent; a logical parent, if any, must be the panel
      final Dev panel = parent.getPhysicalParent();
      // Compared with sameDevice, so an unsaved copy of the panel matches by reference and a
      // loaded copy matches by UNID.
      if ((value.getLogicalParent() != null) && !MercuryDownstream485NoConflictValidator.sameDevice(value.getLogicalParent(), panel))
      {
         return invalid(value, "built-in monitor is managed by its panel");
      }
      return true;
   }

   /**
    * Whether the given use is one of a panel's built-in supervision uses
    * (only a panel's built-in monitor may take one).
    */
   private static boolean isBuiltInUse(@CheckForNull final DevUse devUse)
   {
      // Null matches none of the three uses, so a sensor without a use is never rejected here.
      return (devUse == DevUse.SENSOR_TAMPER) || (devUse == DevUse.SENSOR_POWER) || (devUse == DevUse.SENSOR_BATTERY);
   }

   /**
    * Logs the rejected child and its reason, then returns {@code false}.
    */
   private static boolean invalid(final Dev value, final String why)
   {
      // Logged at info so each rejection and its reason show in the log without trace enabled.
      logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: " + why);
      return false;
   }
}
