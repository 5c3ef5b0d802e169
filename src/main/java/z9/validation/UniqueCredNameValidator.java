/*
 * Checks that a Cred's name is not already used by another Cred stored in the database, as a Bean
 * Validation constraint that runs inside a session. isValidInSession first returns true for
 * headless mode, the DISABLE switch, pending deletes and null or blank names. Otherwise it asks
 * countRows how many other rows clash and accepts only when that count is zero. countRows builds a
 * Hibernate DetachedCriteria row-count query and runs it on the temporary session supplied by the
 * SessionAwareConstraintValidator base class. Which rows count as a clash depends on the Cred's
 * account link, its allowed privilege types and its lifecycle.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;
import java.util.List;

import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.metadata.ClassMetadata;

import z9.db.DbFacade;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.AccountLinked;
import z9.om.IntUnique;
import z9.om.ObjPropertyAuto;
import z9.om.cred.Cred;
import z9.om.cred.CredLifecycle;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
@SuppressWarnings("nls")
public class UniqueCredNameValidator
   extends
      SessionAwareConstraintValidator<UniqueCredName, Cred> {
   private static final Logger   logger  =
                                            LogManager
                                               .getLogger(UniqueCredNameValidator.class);
   /**
    * Read once when the class loads, from the UniqueCredNameValidator.DISABLE system property;
    * setting it to true makes every call accept without querying.
    */
   private static final boolean DISABLE = NullSafe.equals(System
   .getProperty("UniqueCredNameValidator.DISABLE"), "true");
   /**
    * The annotation has no attributes that this validator reads, so there is nothing to set up.
    */
   @Override
   public void initialize(final UniqueCredName constraintAnnotation) {
   }

   /**
    * Returns true for every skip case and for a zero count, and false only when countRows finds at
    * least one clashing row. The context is never used to build a custom violation, so the
    * annotation's default message applies.
    */
   @Override
   public boolean isValidInSession(
                                   final Cred value,
                                   final ConstraintValidatorContext context) {
         // The headless check comes before everything else, including DISABLE, so in headless mode
         // nothing is logged beyond trace and no query runs.
         if(HeadlessValidationMgr.isHeadless()) {
            if(logger.isTraceEnabled()) {
               logger
                  .trace(Logging.logPrefix(value)
                     + "isValid("
                     + Logging.toRefString(value)

                     + "): true: HeadlessValidationMgr.isHeadless()");
            }
            return true;
         }
         if(DISABLE) {
            if(logger.isTraceEnabled()) {
               logger.trace(Logging.logPrefix(value)
                  + "isValid("
                  + Logging.toRefString(value)

                  + "): true: DISABLE");
            }
            return true;
         }
         // A Cred that DeleteValidationSuppressor marks as pending delete is accepted, because a
         // record on its way out should not fail uniqueness.
         if(DeleteValidationSuppressor.isPendingDelete(value)) {
            if(logger.isDebugEnabled()) {
               logger.debug(Logging.logPrefix(value)
                  + "isValid("
                  + Logging.toRefString(value)

                  + "): true: pending delete");
            }
            return true;
         }
         if(value == null) {
            if(logger.isDebugEnabled()) {
               logger.debug(String.format(Logging.logPrefix(value)
                  + "isValid("
                  + Logging.toRefString(value)
                  + "): true: value is null"));
            }
            return true;
         }
         if(value.getName() == null) {
            if(logger.isDebugEnabled()) {
               logger.debug(String.format(Logging.logPrefix(value)
                  + "isValid("
                  + Logging.toRefString(value)
                  + "): true: name is null"));
            }
            return true;
         }
         // Names that are only whitespace are accepted without a query, so several Creds may share
         // an empty-looking name.
         if(NullSafe.isNullOrBlank(value.getName())) {
            if(logger.isDebugEnabled()) {
               logger.debug(String.format(Logging.logPrefix(value)
                  + "isValid("
                  + Logging.toRefString(value)
                  + "): true: name is empty"));
            }
            return true;
         }
         // The name is known to be non-blank here, so countRows can filter on it directly.
         final int rows = countRows(value);
         if(rows == 0) {
            if(logger.isDebugEnabled()) {
               logger.debug(String.format(Logging.logPrefix(value)
                  + "isValid("
                  + Logging.toRefString(value)

                  + "): true: countRows returned %d for Name [%s]",
                  rows,
                  value.getName()));
            }
            return true;
         }
         else {
            // The rejecting branch logs at info rather than debug, so duplicate-name failures show
            // up without debug logging.
            logger.info(String.format(Logging.logPrefix(value)
               + "isValid("
               + Logging.toRefString(value)

               + "): false: countRows returned %d for Name [%s]",
               rows,
               value.getName()));
            return false;
         }
   }

   /**
    * Builds and runs a count of rows of the value's own mapped class that share its name and fall
    * within the same scope, excluding the value itself when it already has a unid. Throws if the
    * class has no Hibernate metadata or no temporary session is available.
    */
   private int countRows(@NonNull final Cred value) {
      if(value == null) {
         throw new NullPointerException();
      }
      // The same class is used both for the metadata lookup and as the criteria root, so the count
      // covers only rows of that mapped class.
      @SuppressWarnings("unchecked") final Class<Cred> clazz =
         (Class<Cred>)ObjectModel.getClass_HandleProxy(value);
      final ClassMetadata meta =
         getSessionFactory().getClassMetadata(clazz);
      if(meta == null) {
         throw new RuntimeException(
            "getClassMetadata returned null for: " + clazz);
      }
      final String idName = meta.getIdentifierPropertyName();
      // The cast is needed because ClassMetadata.getIdentifier takes a SessionImplementor; the
      // identifier it returns is what the self-exclusion below compares against.
      final SessionImplementor sessionImplementor =
         (SessionImplementor)getTmpSession();
      if(sessionImplementor == null) {
         throw new NullPointerException();
      }
      final Serializable id =
         meta.getIdentifier(value, sessionImplementor);
      final DetachedCriteria criteria =
         DetachedCriteria.forClass(clazz);
      criteria.add(Restrictions.eq("name", value.getName()));
      // Only account-linked Creds are narrowed by DbFacade.addAccountCriteria; other Creds are
      // compared against matching rows in every account.
      if(value instanceof AccountLinked) {
         DbFacade.addAccountCriteria(value, criteria);
      }
      // Without this, re-validating a saved Cred would count its own row and always fail. For
      // example, a saved Cred named "Lobby" with no other "Lobby" rows gives a count of 0; a new,
      // unsaved Cred has a null unid and is compared against all rows.
      if(value instanceof IntUnique) {
         final IntUnique valueIntUnique = (IntUnique)value;
         if(valueIntUnique.getUnid() != null) {
            criteria.add(Restrictions.ne(idName, id));
         }
      }
      // Both the privilege-type filter and the lifecycle filter below sit inside this null check,
      // so a Cred with no allowedPrivTypes clashes with any same-named row in its scope, whatever
      // its lifecycle.
      if(value.getAllowedPrivTypes() != null) {
         // The privilege-type filter applies only when exactly one privilege type is set. App wins
         // over door, so at most one of those two is added; keypadCommand and role are then tested
         // independently of them.
         if(value.getAllowedPrivTypes().getPrivTypes().size() == 1) {
            if(NullSafe.equals(
               value.getAllowedPrivTypes().getApp(),
               Boolean.valueOf(true))) {
               criteria
                  .add(
                     Restrictions
                        .eq(
                           ObjPropertyAuto.Cred.allowedPrivTypes.propertyName
                              + "."
                              + ObjPropertyAuto.PrivTypes.app.propertyName,
                           true));
            }
            else if(NullSafe.equals(
               value.getAllowedPrivTypes().getDoor(),
               Boolean.valueOf(true))) {
               criteria
                  .add(
                     Restrictions
                        .eq(
                           ObjPropertyAuto.Cred.allowedPrivTypes.propertyName
                              + "."
                              + ObjPropertyAuto.PrivTypes.door.propertyName,
                           true));
            }
            // Each flag that is true adds a separate equality, and all restrictions on the
            // criteria are combined with AND. A Cred whose door and role flags were both true
            // would only clash with rows having both flags true.
            if(NullSafe.equals(
               value.getAllowedPrivTypes().getKeypadCommand(),
               Boolean.valueOf(true))) {
               criteria
                  .add(Restrictions
                     .eq(
                        ObjPropertyAuto.Cred.allowedPrivTypes.propertyName
                           + "."
                           + ObjPropertyAuto.PrivTypes.keypadCommand.propertyName,
                        true));
            }
            if(NullSafe.equals(
               value.getAllowedPrivTypes().getRole(),
               Boolean.valueOf(true))) {
               criteria
                  .add(Restrictions
                     .eq(
                        ObjPropertyAuto.Cred.allowedPrivTypes.propertyName
                           + "."
                           + ObjPropertyAuto.PrivTypes.role.propertyName,
                        true));
            }
         }
         // Group and emergency codes clash only with Creds of the same lifecycle. Every other
         // lifecycle clashes with null-lifecycle rows and rows of any lifecycle other than group
         // or emergency code, including its own.
         if((value.getLifecycle() == CredLifecycle.GROUP_CODE)
            || (value.getLifecycle() == CredLifecycle.EMERGENCY_CODE)) {
            criteria
               .add(Restrictions.eq(
                  ObjPropertyAuto.Cred.lifecycle.propertyName,
                  value.getLifecycle()));
         }
         else {
            criteria
               .add(Restrictions
                  .or(
                     Restrictions.isNull(
                        ObjPropertyAuto.Cred.lifecycle.propertyName),
                     Restrictions.and(
                        Restrictions.ne(
                           ObjPropertyAuto.Cred.lifecycle.propertyName,
                           CredLifecycle.GROUP_CODE),
                        Restrictions.ne(
                           ObjPropertyAuto.Cred.lifecycle.propertyName,
                           CredLifecycle.EMERGENCY_CODE))));
         }

      }
      // The row-count projection turns the query into a single number instead of loading the
      // matching Creds.
      criteria.setProjection(Projections.rowCount());
      @SuppressWarnings("unchecked") final List<Number> results =
         DbFacade
            .getExecutableCriteria(criteria, getTmpSession())
            .list();
      // The row-count query yields exactly one row, so the first element is the count; a value of
      // 0 means no clash.
      final Number count = results.iterator().next();
      return count.intValue();
   }
}
