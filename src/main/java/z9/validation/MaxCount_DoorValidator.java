/*
 * Enforces licensed door counts when a door is validated: an enabled door is rejected once the
 * number of other counted doors already reaches a limit. initialize reads the system-wide door
 * limit and one limit per door model from the license into static fields shared by every instance,
 * once per class load. isValidInSession then tries, in order, the account's door limit, the
 * system-wide limit, the account's limit for the door's model quantity and the system-wide model
 * limit, stopping at the first breach. Each check compares a countRows result with its limit, and
 * fail swaps in a message naming both numbers.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;
import java.text.MessageFormat;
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

import z9.brand.BrandedHooksSingleton;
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
import z9.om.dev.DevUse;
import z9.om.dev.types.Door;
import z9.presentation.Messages;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class MaxCount_DoorValidator extends
      SessionAwareConstraintValidator<MaxCount_Door, Door>
{
   private static final Logger logger =
         LogManager.getLogger(MaxCount_DoorValidator.class);
   
   /**
    * Read once when the class loads; only the exact value "true" turns every check off, and any
    * other value or an unset property leaves the checks on.
    */
   private static final boolean DISABLE =
      NullSafe.equals(System.getProperty("MaxCount_DoorValidator.DISABLE"), "true");
   
   /**
    * Stays null until initialize runs, and while null the system-wide door check is skipped; a
    * license failure sets it to 0.
    */
   public static Integer MAX_COUNT = null;

   /**
    * Holds an entry only for door models that map to a license quantity; a model without an entry
    * gets no system-wide per-model check.
    */
   public static final Map<DevMod, Integer> MAX_COUNT_BY_DEV_MOD =
      new HashMap<DevMod, Integer>();
   
   /**
    * Static so that only the first initialize call reads the license; later calls, from any
    * instance, keep the cached limits.
    */
   static boolean initialized = false;
   
   @Override
   public void initialize(MaxCount_Door annotation)
   {
      if (!initialized) {
         
         try {
            MAX_COUNT = LicenseFacade.verify(Quantifiable.DOOR, true);
         }
         catch (LicenseException e) {
            if (logger.isTraceEnabled()) {
               logger.trace(e, e);
            }
            // A limit of 0 rejects every counted enabled door the check reaches, because any row
            // count is at least 0.
            MAX_COUNT = 0;
         }
         
         if (logger.isDebugEnabled()) {
            logger.debug("MAX_COUNT=" + MAX_COUNT);
         }

         // Only door-type models are considered, and each is verified in its own try block, so one
         // failing quantity becomes 0 without stopping the others from loading.
         for (DevMod devMod : DevMod.values()) {
            if (devMod.getDevType() == DevType.DOOR) {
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

         // Set only after all limits are stored, so an exception escaping the loop leaves it false
         // and the next initialize call tries again.
         initialized = true;
      }
   }
   
   @Override
   public boolean isValidInSession(Door value,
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
                  "isValid(" + Logging.toRefString(value) + "): true: value is null"));
         }
         return true;
      }
      
      // Disabled doors pass here and are also left out of every total by the enabled restriction
      // in countRows.
      if (!value.getEnabled()) {
         if (logger.isDebugEnabled()) {
            logger.debug(Logging.logPrefix(value) +
                  "isValid(" + Logging.toRefString(value) +
                  "): true: disabled door does not count towards the license limit");
         }
         return true;
      }
      
      // When the branded license handler exempts exit doors, an exit door passes outright and
      // countRows drops exit doors from every total, so both sides follow the same rule.
      if (BrandedHooksSingleton.INSTANCE.getLicenseHandler().doNotCountExitDoorsTowardsLicenseLimit()) {
         if (NullSafe.equals(value.getDevUse(), DevUse.DOOR_EXIT)) {
            if (logger.isDebugEnabled()) {
               logger.debug(Logging.logPrefix(value) +
                     "isValid(" + Logging.toRefString(value) +
                     "): true: devUse=" + value.getDevUse());
            }
            return true;
         }
      }
      
      // The account check runs only for an account that has a unid; a missing license record or a
      // missing DOOR quantity skips it.
      if (value.getAccount() != null && value.getAccount().getUnid() != null) {
         AccountLicense accountLicense =
            DbFacade.getAccountLicense(getTmpSession(), value.getAccount());
         if (accountLicense != null) {
            Integer accountMaxCount =
               accountLicense.getLicensedQuantities().get(Quantifiable.DOOR);
            if (accountMaxCount != null) {
               // Counts the account's other enabled doors: with a limit of 5, five others gives 5
               // >= 5 and fails, while four others passes because this door makes the fifth.
               int rows = countRows(value, false, true);
               if (rows >= accountMaxCount) {
                  logger.info(
                     String.format(
                        Logging.logPrefix(value) + "isValid(" +
                        Logging.toRefString(value) +
                        "): false: countRows(byAccountOnly) returned %d >= %d",
                        rows, accountMaxCount));
                  return fail(context, rows, accountMaxCount);
               }
            }
         }
      }
      
      // Same comparison against the system-wide limit; no account restriction is added, so doors
      // of every account count.
      if (MAX_COUNT != null) {
         int rows = countRows(value, false, false);
         if (rows >= MAX_COUNT)
         {
            logger.info(
               String.format(
                  Logging.logPrefix(value) + "isValid(" +
                  Logging.toRefString(value) +
                  "): false: countRows returned %d >= %d", rows, MAX_COUNT));
            return fail(context, rows, MAX_COUNT);
         }
         else if (logger.isDebugEnabled())
         {
            logger.debug(String.format(Logging.logPrefix(value) +
                  "isValid(" + Logging.toRefString(value) +
                  "): countRows returned %d", rows));
         }
      }

      // Per-model limits apply only when the door has a model that maps to a license quantity; a
      // null model skips this whole block.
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
                     // matchingDevMod makes countRows count every model that shares the quantity
                     // q, so those models draw from one pool.
                     int rows = countRows(value, true, true);
                     if (rows >= accountMaxCount) {
                        logger.info(
                           String.format(
                              Logging.logPrefix(value) + "isValid(" +
                              Logging.toRefString(value) +
                              "): false: countRows(" + value.getDevMod() + ", byAccountOnly) returned %d >= %d",
                              rows, accountMaxCount));
                        return fail(context, rows, accountMaxCount);
                     }
                  }
               }
            }
            // An absent entry for this model skips the system-wide per-model check.
            Integer maxCount = MAX_COUNT_BY_DEV_MOD.get(value.getDevMod());
            if (maxCount != null) {
               int rows = countRows(value, true, false);
               if (rows >= maxCount)
               {
                  logger.info(
                     String.format(
                        Logging.logPrefix(value) + "isValid(" +
                        Logging.toRefString(value) +
                        "): false: countRows(" + value.getDevMod() + ") returned %d >= %d",
                        rows, maxCount));
                  return fail(context, rows, maxCount);
               }
               else if (logger.isDebugEnabled())
               {
                  logger.debug(String.format(Logging.logPrefix(value) +
                        "isValid(" + Logging.toRefString(value) +
                        "): countRows(" + value.getDevMod() + ") returned %d", rows));
               }
            }
         }
      }
      
      return true;
   }

   /**
    * Replaces the default message with one built from the bundle text and the two numbers; with a
    * null context it only returns false. Every failing check in isValidInSession returns through
    * here.
    */
   private static boolean fail(ConstraintValidatorContext context, final int inUse, final int licensed)
   {
      if (context != null) {
         context.disableDefaultConstraintViolation();
         context
            .buildConstraintViolationWithTemplate(
               MessageFormat.format(
                  Messages.getString("z9.validation.MaxCount_Door.detail.message"), //$NON-NLS-1$
                  inUse, licensed))
            .addConstraintViolation();
      }
      return false;
   }

   /**
    * Returns how many stored rows of the door's mapped class, other than this door, pass the
    * filters: enabled, not an exempt exit door, optionally in the same account and optionally in
    * the same model group. The result is the row-count projection of one criteria query run in the
    * temporary session.
    */
   private int countRows(@NonNull Door value, boolean matchingDevMod, boolean byAccountOnly)
   {
      if (value == null) {
         throw new NullPointerException();
      }

      // The class resolved here is used both for the metadata lookup and as the root of the count
      // query.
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
      // The identifier is read through the session so this door's own row can be excluded below.
      Serializable id = meta.getIdentifier(value, sessionImplementor);
      
      DetachedCriteria countCriteria = DetachedCriteria.forClass(clazz);
      
      if (byAccountOnly) {
         AccountLinked accountLinked = value;
         // An account without a unid yields 0 instead of running a query.
         if (accountLinked.getAccount() != null && accountLinked.getAccount().getUnid() == null) {
            return 0;
         }
         DbFacade.addAccountCriteria(accountLinked, countCriteria);
      }
      
      // Excluding the door's own row makes the count mean the others, so an existing door being
      // saved again is not counted against itself.
      if (value.getUnid() != null) { 
         countCriteria.add(Restrictions.ne(idName, id));
      }
      countCriteria.add(Restrictions.eq(
            ObjPropertyAuto.Dev.enabled.propertyName, true));
      // isNull is needed alongside ne because in SQL a comparison with a null devUse is not true,
      // so ne alone would also drop doors that have no devUse.
      if (BrandedHooksSingleton.INSTANCE.getLicenseHandler().doNotCountExitDoorsTowardsLicenseLimit()) {
         countCriteria.add(Restrictions.or(
               Restrictions.isNull(ObjPropertyAuto.Dev.devUse.propertyName),
               Restrictions.ne(ObjPropertyAuto.Dev.devUse.propertyName,
                     DevUse.DOOR_EXIT)));
      }
      // With a quantity, every model sharing it is counted; without one, only the same model is
      // counted, or only rows with no model when the door has none.
      if (matchingDevMod) {
         Quantifiable q = Quantifiable.forDevMod(value.getDevMod());
         if (q != null) {
            countCriteria.add(Restrictions.in(
                  ObjPropertyAuto.Dev.devMod.propertyName,
                  Quantifiable.devModsFor(q)));
         }
         else {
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
      }
      // rowCount yields a single Number result, so the first list element read below is the total.
      countCriteria.setProjection(Projections.rowCount());
      List<?> countList = DbFacade.getExecutableCriteria(countCriteria, getTmpSession()).list();
      Number count = (Number) countList.iterator().next();
      return count.intValue();
   }
}
