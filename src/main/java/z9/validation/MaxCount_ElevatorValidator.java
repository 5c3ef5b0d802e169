/*
 * Enforces licensed elevator counts: an elevator is rejected once the number of other stored
 * elevators already reaches a limit. initialize caches the system-wide elevator limit and one
 * limit per elevator model in static fields, loaded once per class load and shared by every
 * instance. isValidInSession checks the account's elevator limit, the system-wide limit, the
 * account's limit for the model's quantity and the system-wide model limit, in that order,
 * returning false at the first breach. countRows supplies each count from one Hibernate row-count
 * query. No enabled or use filter applies here, and a failure keeps the constraint's default
 * message.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.metadata.ClassMetadata;

import z9.db.DbFacade;
import z9.license.LicenseException;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.AccountLicense;
import z9.om.AccountLinked;
import z9.om.ObjPropertyAuto;
import z9.om.dev.DevMod;
import z9.om.dev.DevType;
import z9.om.dev.types.Elevator;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class MaxCount_ElevatorValidator extends
      SessionAwareConstraintValidator<MaxCount_Elevator, Elevator>
{
   private static final Logger logger =
         LogManager.getLogger(MaxCount_ElevatorValidator.class);
   
   /**
    * Only the exact system property value "true" disables every check; it is read once when the
    * class loads.
    */
   private static final boolean DISABLE =
      NullSafe.equals(System.getProperty("MaxCount_ElevatorValidator.DISABLE"), "true");
   
   /**
    * Null skips the system-wide check; a license failure in initialize sets it to 0.
    */
   public static Integer MAX_COUNT = null;

   /**
    * Entries exist only for elevator models that map to a license quantity.
    */
   public static final Map<DevMod, Integer> MAX_COUNT_BY_DEV_MOD =
      new HashMap<DevMod, Integer>();

   /**
    * Guards initialize so that only the first call, from any instance, reads the license; later
    * calls reuse the cached limits.
    */
   static boolean initialized = false;

   @Override
   public void initialize(MaxCount_Elevator annotation)
   {
      if (!initialized) {
         
         try {
            MAX_COUNT = LicenseFacade.verify(Quantifiable.ELEVATOR_COUNT, true);
         }
         catch (LicenseException e) {
            if (logger.isTraceEnabled()) {
               logger.trace(e, e);
            }
            // With 0, rows >= 0 always holds, so the system-wide check rejects every elevator it
            // reaches.
            MAX_COUNT = 0;
         }
         
         if (logger.isDebugEnabled()) {
            logger.debug("MAX_COUNT=" + MAX_COUNT);
         }
         
         // Each elevator model is verified in its own try block, so one failing quantity becomes 0
         // without stopping the rest.
         for (DevMod devMod : DevMod.values()) {
            if (devMod.getDevType() == DevType.ELEVATOR) {
               Quantifiable q = Quantifiable.forDevMod(devMod);
               if (q != null) {
                  Integer maxCount = null;
                  try {
                     maxCount = LicenseFacade.verify(q, true);
                  }
                  catch (LicenseException e) {
                     if (logger.isTraceEnabled()) {
                        logger.trace(e, e);
                     }
                     maxCount = 0;
                  }
                  if (logger.isDebugEnabled()) {
                     logger.debug("MAX_COUNT("+devMod+")=" + maxCount);
                  }
                  MAX_COUNT_BY_DEV_MOD.put(devMod, maxCount);
               }
            }
         }
         
         initialized = true;
      }
   }

   @Override
   public boolean isValidInSession(Elevator value,
         ConstraintValidatorContext context)
   {
      
      if (DISABLE) {
         if (logger.isTraceEnabled()) {
            logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
         }
         return true;
      }
      
      if (value == null) {
         if (logger.isDebugEnabled()) {
            logger.debug(String.format(
                  Logging.logPrefix(value) +
                  "isValid(" + Logging.toRefString(value) +
                  "): true: value is null"));
         }
         return true;
      }
      
      // Runs only for an account with a unid and a license record that lists an elevator quantity;
      // otherwise the next check follows.
      if (value.getAccount() != null && value.getAccount().getUnid() != null) {
         AccountLicense accountLicense =
            DbFacade.getAccountLicense(getTmpSession(), value.getAccount());
         if (accountLicense != null) {
            Integer accountMaxCount =
               accountLicense.getLicensedQuantities().get(Quantifiable.ELEVATOR_COUNT);
            if (accountMaxCount != null) {
               // Counts the account's other elevators: with a limit of 3, three others gives 3 >=
               // 3 and fails, while two others passes since this one is the third.
               int rows = countRows(value, false, true);
               if (rows >= accountMaxCount) {
                  logger.info(
                        String.format(
                              Logging.logPrefix(value) + "isValid(" +
                              Logging.toRefString(value) +
                              "): false: countRows(byAccountOnly) returned %d >= %d",
                              rows, accountMaxCount));
                  // Returning false without building a violation leaves the annotation's default
                  // message in place.
                  return false; // fail    
               }
            }
         }
      }

      if (MAX_COUNT != null) {
         // No account restriction applies here, so elevators of every account count toward the
         // system-wide limit.
         int rows = countRows(value, false, false);
         if (rows >= MAX_COUNT)
         {
            logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                  "): false: countRows returned %d >= %d", rows, MAX_COUNT));
            return false; // fail
         }
         else if (logger.isDebugEnabled())
         {
            logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                  "): countRows returned %d", rows));
         }
      }

      // A null model, or one with no license quantity, skips both per-model checks.
      if (value.getDevMod() != null) {
         Quantifiable q = Quantifiable.forDevMod(value.getDevMod());
         if (q != null) {
            if (value.getAccount() != null && value.getAccount().getUnid() != null) {
               AccountLicense accountLicense =
                  DbFacade.getAccountLicense(getTmpSession(), value.getAccount());
               if (accountLicense != null) {
                  Integer accountMaxCount =
                     accountLicense.getLicensedQuantities().get(q);
                  if (accountMaxCount != null) {
                     // Here matchingDevMod limits the count to this exact model, not to every
                     // model sharing q.
                     int rows = countRows(value, true, true);
                     if (rows >= accountMaxCount) {
                        logger.info(
                              String.format(
                                    Logging.logPrefix(value) + "isValid(" +
                                    Logging.toRefString(value) +
                                    "): false: countRows(" + value.getDevMod() + ", byAccountOnly) returned %d >= %d",
                                    rows, accountMaxCount));
                        return false; // fail    
                     }
                  }
               }
            }
            // An absent map entry means no system-wide limit is checked for this model.
            Integer maxCount = MAX_COUNT_BY_DEV_MOD.get(value.getDevMod());
            if (maxCount != null) {
               int rows = countRows(value, true, false);
               if (rows >= maxCount)
               {
                  logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                        "): false: countRows(" + value.getDevMod() + ") returned %d >= %d", rows, maxCount));
                  return false; // fail
               }
               else if (logger.isDebugEnabled())
               {
                  logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                        "): countRows(" + value.getDevMod() + ") returned %d", rows));
               }
            }
         }
      }

      return true;
   }

   /**
    * Counts stored rows of the elevator's mapped class other than this elevator, optionally
    * limited to its account and to its exact model, through a row-count projection run in the
    * temporary session.
    */
   private int countRows(@NonNull Elevator value, boolean matchingDevMod, boolean byAccountOnly)
   {
      if (value == null) {
         throw new NullPointerException();
      }

      final Class<?> clazz = ObjectModel.getClass_HandleProxy(value);

      ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);
      if (meta == null)
      {
         throw new RuntimeException("getClassMetadata returned null for: " //$NON-NLS-1$
               + clazz);
      }
      String idName = meta.getIdentifierPropertyName();
      SessionImplementor sessionImplementor = (SessionImplementor) getTmpSession();
      if (sessionImplementor == null) {
         throw new NullPointerException();
      }
      Serializable id = meta.getIdentifier(value, sessionImplementor);

      DetachedCriteria countCriteria = DetachedCriteria.forClass(clazz);
      
      if (byAccountOnly) {
         AccountLinked accountLinked = value;
         // An account without a unid returns 0 without running a query.
         if (accountLinked.getAccount() != null && accountLinked.getAccount().getUnid() == null) {
            return 0;
         }
         DbFacade.addAccountCriteria(accountLinked, countCriteria);
      }
      
      // A saved elevator excludes its own row, so saving it again does not count it against itself
      // and rows means the others.
      if (value.getUnid() != null) {
         countCriteria.add(Restrictions.ne(idName, id));
      }
      // A null model matches only rows whose model is also null.
      if (matchingDevMod) {
         if (value.getDevMod() != null) {
            countCriteria.add(Restrictions.eq(
                  ObjPropertyAuto.Dev.devMod.propertyName,
                  value.getDevMod()));
         }
         else {
            countCriteria.add(Restrictions.isNull(
                  ObjPropertyAuto.Dev.devMod.propertyName));
         }
      }
      countCriteria.setProjection(Projections.rowCount());
      // rowCount gives a single Number result, read here as the total.
      List<?> countList = DbFacade.getExecutableCriteria(countCriteria, getTmpSession()).list();
      Number count = (Number) countList.iterator().next();
      return count.intValue();
   }
}
