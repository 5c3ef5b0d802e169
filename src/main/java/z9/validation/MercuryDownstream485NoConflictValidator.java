/*
 * Rejects a serial device whose port on a Mercury or HID Aero controller is shared with an enabled
 * sibling of a different RS-485 protocol group. isValid first returns true in these cases: the
 * device is external or disabled, its model has no group, it does not use serial communication,
 * its port is unset, or its parent is absent or not such a controller. Otherwise it walks the
 * parent's physical children. getDownstream485ProtocolGroup and sameDevice are package-visible
 * statics, and MercuryBuiltInMonitorValidator also uses sameDevice to match a logical parent
 * against the panel.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.Set;

import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.db.DbFacade;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.CommFamily;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.xml.DevRef;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class MercuryDownstream485NoConflictValidator
   extends SessionAwareConstraintValidator<MercuryDownstream485NoConflict, Dev>
{
   private static final Logger logger = LogManager.getLogger(MercuryDownstream485NoConflictValidator.class);

   @Override
   public void initialize(final MercuryDownstream485NoConflict constraintAnnotation)
   {
   }

   @Override
   public boolean isValid(final Dev value, final ConstraintValidatorContext constraintValidatorContext)
   {
      if (DbFacade.isExternal(value))
      {
         return true;
      }
      if (!value.getEnabled())
      {
         return true;
      }
      final int myProtocolGroup = getDownstream485ProtocolGroup(value.getDevMod());
      if (myProtocolGroup < 0)
      {
         return true;
      }
      if (value.getCommFamily() != CommFamily.SERIAL)
      {
         return true;
      }
      final Integer myPort = value.getPort();
      if (myPort == null)
      {
         return true;
      }
      final Dev physicalParent = value.getPhysicalParent();
      if (physicalParent == null)
      {
         return true;
      }
      if (!isMercuryController(physicalParent))
      {
         return true;
      }
      final Set<Dev> siblings = physicalParent.getPhysicalChildren();
      // When canCheckSetInMemory rejects the sibling set, the superclass's isValid makes the
      // decision instead of the loop below.
      if (!canCheckSetInMemory(siblings))
      {
         return super.isValid(value, constraintValidatorContext);
      }
      for (final Dev sibling : siblings)
      {
         // Identity is by reference or UNID, so another instance of the same stored row in the set
         // is skipped rather than compared with itself.
         if (sameDevice(value, sibling))
         {
            continue;
         }
         if (!sibling.getEnabled())
         {
            continue;
         }
         if (sibling.getCommFamily() != CommFamily.SERIAL)
         {
            continue;
         }
         if (!NullSafe.equals(sibling.getPort(), myPort))
         {
            continue;
         }
         // A sibling whose model has no group (-1) never conflicts, whatever else shares the port.
         final int siblingProtocolGroup = getDownstream485ProtocolGroup(sibling.getDevMod());
         if (siblingProtocolGroup < 0)
         {
            continue;
         }
         // Example: an MR50 (group 0) and a PIM400 (group 1), both enabled and serial on port 2 of
         // one controller, fail here, and each fails when it is the one being validated; two MR52s
         // on that port share group 0 and pass. Only the first conflicting sibling is logged.
         if (myProtocolGroup != siblingProtocolGroup)
         {
            logger.info(String.format(Logging.logPrefix(value)
               + "isValid(%s): false: sibling %s (RS-485 protocol group %d) conflicts with %s (RS-485 protocol group %d) on port %d", Logging.toRefString(value),
               new DevRef(sibling), siblingProtocolGroup, new DevRef(value), myProtocolGroup, myPort));
            return false;
         }
      }
      if (logger.isTraceEnabled())
      {
         logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
      }
      return true;
   }

   /**
    * Always accepts, so the in-session path adds no check of its own.
    */
   @Override
   public boolean isValidInSession(final Dev value, final ConstraintValidatorContext context)
   {
      return true;
   }

   /**
    * Returns the RS-485 protocol group of the given device model, or -1 if the
    * model is none of the listed downstream devices. Enabled devices of different
    * groups may not share a serial port of the same controller.
    */
   static int getDownstream485ProtocolGroup(@CheckForNull final DevMod devMod)
   {
      if (devMod == null)
         return -1;
      switch (devMod)
      {
         case IO_CONTROLLER_MERCURY_MR50:
         case IO_CONTROLLER_MERCURY_MR52:
         case IO_CONTROLLER_MERCURY_MR16IN:
         case IO_CONTROLLER_MERCURY_MR16OUT:
         case IO_CONTROLLER_MERCURY_MR50_S4:
         case IO_CONTROLLER_MERCURY_MR52_S4:
         case IO_CONTROLLER_MERCURY_MR54_S4:
         case IO_CONTROLLER_MERCURY_MR16IN_S4:
         case IO_CONTROLLER_MERCURY_MR16OUT_S4:
         case IO_CONTROLLER_ASSA_APERIO_RS485:
         case CRED_READER_MERCURY_MRDT:
            return 0;
         case IO_CONTROLLER_ALLEGION_PIM400:
         case IO_CONTROLLER_ALLEGION_ENGAGE_GWE_RSI:
            return 1;
         default:
            return -1;
      }
   }

   /**
    * Whether the given device is a Mercury or HID Aero controller.
    */
   private static boolean isMercuryController(@CheckForNull final Dev dev)
   {
      if (dev == null)
         return false;
      final DevPlatform dp = dev.getDevPlatform();
      return ((dp == DevPlatform.MERCURY) || (dp == DevPlatform.HID_AERO));
   }

   /** Null-safe same-DB-row identity (by reference, else by UNID). */
   static boolean sameDevice(@CheckForNull final Dev a, @CheckForNull final Dev b)
   {
      // The non-null UNID check keeps two distinct unsaved devices, both with null UNIDs, from
      // counting as the same device.
      if ((a == null) || (b == null))
         return false;
      if (a == b)
         return true;
      return ((a.getUnid() != null) && NullSafe.equals(a.getUnid(), b.getUnid()));
   }
}
