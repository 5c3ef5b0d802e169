/*
 * Checks that a Cred's card number is not already used by another Cred stored in the database, as
 * a Bean Validation constraint that runs inside a session. isValidInSession returns true for
 * DISABLE, pending deletes and a missing card PIN or number, then gets a clash count from
 * countRows. countRows always matches on credNum within the account and, in headless mode or when
 * ALLOW_DUPLICATE_WITH_DIFFERENT_FC_OR_CRED_TEMPLATE is on, also on facility code and cred
 * template. The query runs on the temporary session supplied by the
 * SessionAwareConstraintValidator base class, and a count of zero means valid.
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
import z9.om.ObjPropertyAuto;
import z9.om.cred.Cred;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.xml.CredTemplateRef;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class UniqueCredNumValidator
   extends
      SessionAwareConstraintValidator<UniqueCredNum, Cred> {
   private static final Logger
                                   logger  =
                                              LogManager
                                                 .getLogger(UniqueCredNumValidator.class);
   /**
    * Read once at class load from a system property; setting it to true makes every call accept
    * without querying.
    */
   private static final boolean DISABLE = NullSafe.equals(System
   .getProperty("UniqueCredNumValidator.DISABLE"), "true");
   /**
    * When the system property is true, two Creds may share a card number as long as their facility
    * code or cred template differs. The same widening also applies whenever HeadlessValidationMgr
    * reports headless mode.
    */
   private static final boolean ALLOW_DUPLICATE_WITH_DIFFERENT_FC_OR_CRED_TEMPLATE =
      NullSafe.equals(
         System
            .getProperty("UniqueCredNumValidator.ALLOW_DUPLICATE_WITH_DIFFERENT_FC_OR_CRED_TEMPLATE"),
         "true");

   @Override
   public void initialize(final UniqueCredNum constraintAnnotation) {
   }

   @Override
   public boolean isValidInSession(
                                   final Cred value,
                                   final ConstraintValidatorContext context) {
      // The headless check here comes after countRows, so in headless mode the count is computed
      // and then not used, and the method returns true.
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
      // A Cred without a card PIN, or with a PIN but no credNum, has nothing to compare and is
      // accepted.
      if(value.getCardPin() == null) {
         if(logger.isDebugEnabled()) {
            logger.debug(String.format(Logging.logPrefix(value)
               + "isValid("
               + Logging.toRefString(value)
               + "): true: cardPin is null"));
         }
         return true;
      }
      if(value.getCardPin().getCredNum() == null) {
         if(logger.isDebugEnabled()) {
            logger.debug(String.format(Logging.logPrefix(value)
               + "isValid("
               + Logging.toRefString(value)
               + "): true: cardPin.credNum is null"));
         }
         return true;
      }
      final int rows = countRows(value);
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
      // The log text lists facility code and template only when those fields took part in the
      // query, so the message matches the criteria that produced the count.
      if(rows == 0) {
         if(logger.isDebugEnabled()) {
            if(ALLOW_DUPLICATE_WITH_DIFFERENT_FC_OR_CRED_TEMPLATE
               || HeadlessValidationMgr.isHeadless()) {
               logger
                  .debug(String.format(Logging.logPrefix(value)
                     + "isValid("
                     + Logging.toRefString(value)

                     + "): true: countRows returned %d for credNum=%s, facilityCode=%s, credTemplate=%s",
                     rows,
                     value.getCardPin().getCredNum(),
                     value.getCardPin().getFacilityCode(),
                     value.getCredTemplate() == null ? "null"
                        : new CredTemplateRef(value.getCredTemplate())));
            }
            else {
               logger.debug(String.format(Logging.logPrefix(value)
                  + "isValid("
                  + Logging.toRefString(value)

                  + "): true: countRows returned %d for credNum=%s",
                  rows,
                  value.getCardPin().getCredNum()));
            }
         }
         return true;
      }
      else {
         // The rejecting branch logs at info, so duplicate card numbers are recorded without debug
         // logging.
         if(ALLOW_DUPLICATE_WITH_DIFFERENT_FC_OR_CRED_TEMPLATE
            || HeadlessValidationMgr.isHeadless()) {
            logger
               .info(String.format(Logging.logPrefix(value)
                  + "isValid("
                  + Logging.toRefString(value)

                  + "): false: countRows returned %d for credNum=%s, facilityCode=%s, credTemplate=%s",
                  rows,
                  value.getCardPin().getCredNum(),
                  value.getCardPin().getFacilityCode(),
                  value.getCredTemplate() == null ? "null"
                     : new CredTemplateRef(value.getCredTemplate())));
         }
         else {
            logger.info(String.format(Logging.logPrefix(value)
               + "isValid("
               + Logging.toRefString(value)

               + "): false: countRows returned %d for credNum=%s",
               rows,
               value.getCardPin().getCredNum()));

         }
         return false;
      }
   }

   /**
    * Builds a count of rows of the value's mapped class with the same credNum, narrowed by account
    * and optionally by facility code and template, excluding the value's own row when it has a
    * unid.
    */
   private int countRows(@NonNull final Cred value) {
      if(value == null) {
         throw new NullPointerException();
      }
      @SuppressWarnings("unchecked") final Class<Cred> clazz =
         (Class<Cred>)ObjectModel.getClass_HandleProxy(value);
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
      // Equality on the nested property path cardPin.credNum, so only the card number itself is
      // compared, not the whole PIN object.
      criteria.add(Restrictions.eq(
         ObjPropertyAuto.Cred.cardPin.propertyName
            + "."
            + ObjPropertyAuto.CardPin.credNum.propertyName,
         value.getCardPin().getCredNum()));
      // Null values are matched with isNull rather than eq, so a Cred with no facility code
      // clashes only with other rows that also have none. For example, credNum 1234 with facility
      // code 10 and template T does not clash with 1234 under facility code 11, or with 1234 under
      // code 10 and a different template.
      if(ALLOW_DUPLICATE_WITH_DIFFERENT_FC_OR_CRED_TEMPLATE
         || HeadlessValidationMgr.isHeadless()) {
         if(value.getCardPin().getFacilityCode() != null) {
            criteria.add(Restrictions.eq(
               ObjPropertyAuto.Cred.cardPin.propertyName
                  + "."
                  + ObjPropertyAuto.CardPin.facilityCode.propertyName,
               value.getCardPin().getFacilityCode()));
         }
         else {
            criteria.add(Restrictions.isNull(
               ObjPropertyAuto.Cred.cardPin.propertyName
                  + "."
                  + ObjPropertyAuto.CardPin.facilityCode.propertyName));
         }
         if(value.getCredTemplate() != null) {
            criteria.add(Restrictions.eq(
               ObjPropertyAuto.Cred.credTemplate.propertyName
                  + "."
                  + ObjPropertyAuto.CredTemplate.unid.propertyName,
               value.getCredTemplate().getUnid()));
         }
         else {
            criteria.add(Restrictions.isNull(
               ObjPropertyAuto.Cred.credTemplate.propertyName
                  + "."
                  + ObjPropertyAuto.CredTemplate.unid.propertyName));
         }
      }
      // Unlike the name validator, the account filter is added for every Cred here, without an
      // AccountLinked check.
      DbFacade.addAccountCriteria(value, criteria);
      // Excluding its own identifier lets a saved Cred be re-validated without counting itself; an
      // unsaved Cred with a null unid is compared against every matching row.
      if(value.getUnid() != null) {
         criteria.add(Restrictions.ne(idName, id));
      }
      criteria.setProjection(Projections.rowCount());
      @SuppressWarnings("unchecked") final List<Number> results =
         DbFacade
            .getExecutableCriteria(criteria, getTmpSession())
            .list();
      // The row-count projection yields one row; its value is the number of clashing Creds.
      final Number count = results.iterator().next();
      return count.intValue();
   }
}
