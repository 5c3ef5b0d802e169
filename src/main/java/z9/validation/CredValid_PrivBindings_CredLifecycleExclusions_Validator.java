/*
 * Bean Validation check on a Cred that rejects it when a door privilege bound to it excludes the
 * credential's current lifecycle. isValid walks the credential's privilege bindings and takes
 * lifecycle exclusions either from a door access privilege or from a door's own configuration. It
 * then asks RestrictionEvaluator whether the lifecycle passes them. Each failing binding is logged
 * separately, then reported as one violation whose message key embeds the lifecycle. A system
 * property can switch the check off, and an unloaded Hibernate set makes it pass without
 * inspection.
 */
package z9.validation;

import java.util.Set;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.collection.internal.PersistentSet;

import z9.drivers.access.RestrictionEvaluator;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.Cred;
import z9.om.cred.CredLifecycle;
import z9.om.cred.CredLifecycleExclusions;
import z9.om.cred.priv.CredPrivBinding;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.cred.priv.PrivBinding;
import z9.om.cred.priv.PrivType;
import z9.om.dev.DevType;
import z9.om.dev.types.Door;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.xml.CredRef;
import z9.xml.DoorAccessPrivRef;
import z9.xml.DoorRef;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class CredValid_PrivBindings_CredLifecycleExclusions_Validator
      implements ConstraintValidator<CredValid_PrivBindings_CredLifecycleExclusions, Cred>
{
   private final static Logger logger = LogManager.getLogger(CredValid_PrivBindings_CredLifecycleExclusions_Validator.class);
   
   /**
    * Read once when the class loads, and only the exact string true disables the check, so
    * changing the property afterwards has no effect on a running JVM.
    */
   private final static boolean DISABLE =
         NullSafe.equals(System.getProperty("CredValid_PrivBindings_CredLifecycleExclusions_Validator.DISABLE"), "true");

   @Override
   public void initialize(CredValid_PrivBindings_CredLifecycleExclusions constraintAnnotation)
   {
   }
   
   @Override
   public boolean isValid(Cred value, ConstraintValidatorContext constraintValidatorContext)
   {
      if (DISABLE)
      {
         if (logger.isTraceEnabled())
            logger.trace(Logging.logPrefix(value) +
                  "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
         return true;
      }
      
      // Two flags let the failure be reported with a message specific to the kind of binding that
      // failed; the loop only ever sets them, never clears them.
      boolean foundInvalidPrivBinding_DoorAccessPriv = false;
      boolean foundInvalidPrivBinding_Door = false;
      
      // The same lifecycle value is tested against every binding and also becomes part of the
      // message key below.
      final CredLifecycle credLifecycle = value.getLifecycle();
      final Set<CredPrivBinding> privBindings = value.getPrivBindings();
      
      //  Skip validation if privBindings not initialized (check before iterating)
      if (value.getPrivBindings() instanceof PersistentSet &&
          !((PersistentSet) value.getPrivBindings()).wasInitialized())
      {
         if (logger.isDebugEnabled())
            logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): " +
                  "PersistentSet !wasInitialized, skipping validation");
         // Returning here keeps the loop from iterating the set, which would make Hibernate load
         // it; the bindings of such a credential are simply not checked.
         return true;
      }
      
      // There is no early exit, so every binding is examined and each invalid one gets its own
      // warning.
      for (PrivBinding pb : privBindings)
      {
         // A binding whose privilege is present but not of type DOOR also falls to the else branch
         // and is checked as a device instead.
         if (pb.getPriv() != null && pb.getPriv().getPrivType() == PrivType.DOOR)
         {
            final DoorAccessPriv doorAccessPriv = ObjectModel.proxySafeCast(pb.getPriv(), DoorAccessPriv.class);
            final CredLifecycleExclusions credLifecycleExclusions = doorAccessPriv.getCredLifecycleExclusions();
            // Null or empty exclusions never fail; otherwise the exclusions become a lifecycle
            // restriction, and the binding is invalid when the credential's lifecycle does not
            // pass it.
            if (credLifecycleExclusions != null && !credLifecycleExclusions.isEmpty() &&
                !RestrictionEvaluator.passCredLifecycleRestriction(credLifecycleExclusions.toCredLifecycleRestriction(), credLifecycle))
            {
               logger.warn("Found invalid PrivBinding for " + new CredRef(value) + " with lifecycle=" + credLifecycle + ": " + new DoorAccessPrivRef(doorAccessPriv));
               foundInvalidPrivBinding_DoorAccessPriv = true;
            }
         }
         else if (pb.getDevAsDoorAccessPriv() != null && pb.getDevAsDoorAccessPriv().getDevType() == DevType.DOOR)
         {
            final Door door = ObjectModel.proxySafeCast(pb.getDevAsDoorAccessPriv(), Door.class);
            // The same rule as the privilege branch, but the exclusions come from the door's
            // configuration rather than from a privilege.
            final CredLifecycleExclusions credLifecycleExclusions = door.getDoorConfig().getCredLifecycleExclusions();
            if (credLifecycleExclusions != null && !credLifecycleExclusions.isEmpty() &&
                !RestrictionEvaluator.passCredLifecycleRestriction(credLifecycleExclusions.toCredLifecycleRestriction(), credLifecycle))
            {
               logger.warn("Found invalid PrivBinding for " + new CredRef(value) + " with lifecycle=" + credLifecycle + ": " + new DoorRef(door));
               foundInvalidPrivBinding_Door = true;
            }
         }
      }

      if (foundInvalidPrivBinding_DoorAccessPriv || foundInvalidPrivBinding_Door)
      {
         // Without a context the caller only gets the boolean result; with one, the default
         // message is replaced so that only the specific one appears.
         if (constraintValidatorContext != null)
         {
            constraintValidatorContext.disableDefaultConstraintViolation();
            // If both kinds of binding failed, only the door access privilege message is added.
            // The lifecycle's string form is inserted into the key, so each lifecycle needs its
            // own message entry.
            if (foundInvalidPrivBinding_DoorAccessPriv)
               constraintValidatorContext.buildConstraintViolationWithTemplate(
                     "{z9.validation.CredValid_PrivBindings_CredLifecycleExclusions." + credLifecycle + ".doorAccessPriv.message}")
               .addConstraintViolation();
            else if (foundInvalidPrivBinding_Door)
               constraintValidatorContext.buildConstraintViolationWithTemplate(
                     "{z9.validation.CredValid_PrivBindings_CredLifecycleExclusions." + credLifecycle + ".door.message}")
                  .addConstraintViolation();
         }
         
         return false;
      }
      
      // true case
      if (logger.isTraceEnabled())
         logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
      return true;
   }
}
