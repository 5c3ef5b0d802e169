/*
 * Checks that a non-internal DevDataTemplate's name is not already used by another non-internal
 * template, as a Bean Validation constraint that runs inside a session. isValidInSession returns
 * true for DISABLE, pending deletes, null or blank names and internal templates, and otherwise
 * asks countRows for a clash count. countRows runs a Hibernate row-count query on name, the
 * internal flag, account and self-exclusion, using the temporary session from the
 * SessionAwareConstraintValidator base class. A count of zero means valid.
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
import z9.om.Named;
import z9.om.ObjPropertyAuto;
import z9.om.dev.DevDataTemplate;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
@SuppressWarnings("nls")
public class UniqueDevDataTemplateNameValidator
   extends
      SessionAwareConstraintValidator<UniqueDevDataTemplateName, DevDataTemplate> {
   private static final Logger   logger  =
                                            LogManager
                                               .getLogger(UniqueDevDataTemplateNameValidator.class);
   /**
    * Read once at class load from a system property; setting it to true makes every call accept
    * without querying.
    */
   private static final boolean DISABLE = NullSafe.equals(System
   .getProperty("UniqueDevDataTemplateNameValidator.DISABLE"), "true");

   @Override
   public void initialize(final UniqueDevDataTemplateName constraintAnnotation) {
   }

   @Override
   public boolean isValidInSession(
                                   final DevDataTemplate value,
                                   final ConstraintValidatorContext context) {
      // There is no headless check here, unlike the Cred validators, so this validation also runs
      // in headless mode.
      if(DISABLE) {
         if(logger.isTraceEnabled()) {
            logger.trace(Logging.logPrefix(value)
               + "isValid("
               + Logging.toRefString(value)

               + "): true: DISABLE");
         }
         return true;
      }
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
      if(NullSafe.isNullOrBlank(value.getName())) {
         if(logger.isDebugEnabled()) {
            logger.debug(String.format(Logging.logPrefix(value)
               + "isValid("
               + Logging.toRefString(value)
               + "): true: name is empty"));
         }
         return true;
      }
      // Internal templates are never checked for uniqueness; only a Boolean equal to true counts,
      // so a null internal flag is still checked.
      if(NullSafe.equals(value.getInternal(), Boolean.valueOf(true))) {
         if(logger.isDebugEnabled()) {
            logger.debug(String.format(Logging.logPrefix(value)
               + "isValid("
               + Logging.toRefString(value)
               + "): true: internal"));
         }
         return true;
      }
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
    * Takes the Named view, so only getName and the AccountLinked and IntUnique checks below are
    * used; the criteria root is still the value's mapped class.
    */
   private int countRows(@NonNull final Named value) {
      if(value == null) {
         throw new NullPointerException();
      }
      @SuppressWarnings("unchecked") final Class<Named> clazz =
         (Class<Named>)ObjectModel.getClass_HandleProxy(value);
      final ClassMetadata meta =
         getSessionFactory().getClassMetadata(clazz);
      if(meta == null) {
         throw new RuntimeException(
            "getClassMetadata returned null for: " + clazz);
      }
      final String idName = meta.getIdentifierPropertyName();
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
      // Only rows whose internal flag is null or false are counted, so internal templates never
      // block a name. For example, if an internal template and a non-internal template are both
      // named "Default", a new non-internal "Default" counts 1 and fails; with only the internal
      // one present it counts 0 and passes.
      criteria.add(Restrictions
         .or(
            Restrictions
               .isNull(ObjPropertyAuto.DevDataTemplate.internal.propertyName),
            Restrictions
               .eq(
                  ObjPropertyAuto.DevDataTemplate.internal.propertyName,
                  false)));
      // Account restrictions apply only when the template is account-linked; otherwise the name
      // must be unique among matching rows in every account.
      if(value instanceof AccountLinked) {
         final AccountLinked valueAccountLinked =
            (AccountLinked)value;
         DbFacade.addAccountCriteria(valueAccountLinked, criteria);
      }
      // Excluding the template's own identifier keeps an already saved template from clashing with
      // itself when it is validated again.
      if(value instanceof IntUnique) {
         final IntUnique valueIntUnique = (IntUnique)value;
         if(valueIntUnique.getUnid() != null) {
            criteria.add(Restrictions.ne(idName, id));
         }
      }
      criteria.setProjection(Projections.rowCount());
      @SuppressWarnings("unchecked") final List<Number> results =
         DbFacade
            .getExecutableCriteria(criteria, getTmpSession())
            .list();
      // The row-count projection returns a single number; zero means the name is free.
      final Number count = results.iterator().next();
      return count.intValue();
   }
}
