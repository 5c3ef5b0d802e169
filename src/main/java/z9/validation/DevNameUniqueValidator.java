/*
 * Checks that a Dev's name is unique among devs under the same physical parent that share its
 * DevType and account. isValid first returns true for headless mode, the DISABLE flag, external
 * devs and auto-set names. It then chooses between two paths. If the parent's children are already
 * in memory, isValidInMemory scans them. If they are an uninitialised Hibernate PersistentSet, the
 * check goes to the superclass instead; the debug message names isValidInSession as the database
 * path, and that method runs a rowCount criteria query through countRows. Both paths skip the dev
 * itself and ignore blank sibling names.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.collection.internal.PersistentSet;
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
import z9.om.dev.Dev;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevNameUniqueValidator extends
  SessionAwareConstraintValidator<DevNameUnique, Dev> {

  private static final Logger logger = LogManager.getLogger(DevNameUniqueValidator.class);
  /**
   * Read once, when the class loads. Only the exact string "true" disables the check, and changing
   * the property later has no effect.
   */
  private final static boolean DISABLE = NullSafe.equals(System
      .getProperty("DevNameUniqueValidator.DISABLE"), "true");

  @Override
  public void initialize(final DevNameUnique constraintAnnotation) {
  }

  @Override
  public boolean isValid(final Dev value, final ConstraintValidatorContext constraintValidatorContext) {
    // Each shortcut returns true before any name comparison, so headless, disabled, external or
    // auto-named devs never reach a query or a scan.
    if (HeadlessValidationMgr.isHeadless()) {
      if (logger.isTraceEnabled()) {
        logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: HeadlessValidationMgr.isHeadless()");
      }
      return true;
    }
    if (DISABLE) {
      if (logger.isTraceEnabled()) {
        logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
      }
      return true;
    }
    if (DbFacade.isExternal(value)) {
      return true;
    }
    if (NullSafe.equals(value.getAutoSetName(), Boolean.TRUE)) {
      // auto-set names are not checked for uniqueness
      return true;
    }

    final String name = value.getName();
    // A null name or a missing physical parent leaves nothing to compare, so the dev falls through
    // to true.
    if (name != null) {
      final Dev physicalParent = value.getPhysicalParent();
      if (physicalParent != null) {
        final Set<Dev> siblings = physicalParent.getPhysicalChildren();
        // Iterating a PersistentSet that was never initialised would start a lazy load, so a count
        // query is used instead. Plain sets, and persistent sets that are already loaded, are
        // scanned in memory.
        if (siblings instanceof PersistentSet &&
            !((PersistentSet) siblings).wasInitialized()) {
          if (logger.isDebugEnabled()) {
            logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): PersistentSet !wasInitialized, performing validation against database directly (isValidInSession)");
          }
          return super.isValid(value, constraintValidatorContext);
        } else {
          if (logger.isTraceEnabled()) {
            logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): performing validation in memory");
          }
          // siblings are already loaded, so avoid lazy fetching and a database query
          if (!isValidInMemory(value, siblings)) {
            return false;
          }
        }
      }
    }
    if (logger.isTraceEnabled()) {
      logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
    }
    return true;
  }

  /**
   * Checks the already loaded physical siblings of <code>dev</code> for another
   * dev of the same DevType and account that has the same name.
   *
   * @param dev the dev being validated; its name must not be <code>null</code>
   * @param siblings the physical children of the dev's physical parent
   */
  private boolean isValidInMemory(final Dev dev, final Set<Dev> siblings) {
    final String name = dev.getName();
    for (final Dev sibling : siblings) {
      // The identity test skips the dev itself. The unid test also skips a second loaded instance
      // of the same persisted row. It applies only once the dev has a unid, because two unsaved
      // devs both have null unids.
      if (sibling == dev) {
        continue;
      }
      if (dev.getUnid() != null) {
        if (NullSafe.equals(dev.getUnid(), sibling.getUnid())) {
          continue;
        }
      }
      if (!NullSafe.equals(sibling.getDevType(), dev.getDevType())) {
        continue;
      }
      final Integer devAccountUnid = dev.getAccount() == null ? null : dev.getAccount().getUnid();
      final Integer siblingAccountUnid = sibling.getAccount() == null ? null : sibling.getAccount().getUnid();
      // When both account unids are null, the sibling is still compared. When either is set, the
      // two must be equal. For example, a dev with account 5 and a sibling with no account are
      // skipped, but two devs with no account are compared.
      if (devAccountUnid != null || siblingAccountUnid != null) {
        if (!NullSafe.equals(devAccountUnid, siblingAccountUnid)) {
          continue;
        }
      }
      // Siblings with null or blank names never clash, which matches isValidInSession treating
      // blank names as valid.
      if (NullSafe.isNullOrBlank(sibling.getName())) {
        continue;
      }
      // Comparison is exact and case-sensitive. The database query also restricts by DevType,
      // like the in-memory path.
      if (name.equals(sibling.getName())) {
        logger.info(String.format(
            "isValidInMemory: false: sibling with unid=%s name=%s has same name [%s], name=%s devType=%s, devSubType=%s devMod=%s",
            sibling.getUnid(), sibling.getName(), name, dev.getName(),
            dev.getDevType(), dev.getDevSubType(), dev.getDevMod()));
        return false;
      }
    }
    return true;
  }

  /**
   * Valid unless the database holds another dev with the same name under the
   * same physical parent.
   */
  @Override
  public boolean isValidInSession(final Dev value, final ConstraintValidatorContext context) {
    if (value == null) {
      return true;
    }

    final String name = value.getName();
    if (NullSafe.isNullOrBlank(name)) {
      // always valid
      return true;
    }
    final Dev physicalParent = value.getPhysicalParent();
    if (physicalParent == null) {
      // no siblings to compare against
      return true;
    }

    // Zero matching rows means no other stored dev under this parent holds the name.
    final int rowCount = countRows(value);
    return rowCount == 0;
  }

  private int countRows(@NonNull final Dev value) {
    if (value == null) {
      throw new NullPointerException();
    }
    // Metadata and criteria use the class that ObjectModel.getClass_HandleProxy returns. A class
    // without metadata throws rather than passing.
    final Class clazz = ObjectModel.getClass_HandleProxy(value);
    @SuppressWarnings("deprecation") final ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);
    if (meta == null) {
      throw new RuntimeException("getClassMetadata returned null for: " + clazz);
    }
    final String idName = meta.getIdentifierPropertyName();
    final SessionImplementor sessionImplementor = (SessionImplementor) getTmpSession();
    if (sessionImplementor == null) {
      throw new NullPointerException();
    }
    // The identifier is read through the temporary session and is used below to exclude the dev's
    // own row.
    final Serializable id = meta.getIdentifier(value, sessionImplementor);

    final DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
    criteria.add(Restrictions.eq("name", value.getName()));
    criteria.add(Restrictions.eq("physicalParent.unid", value.getPhysicalParent().getUnid()));
    // eqOrIsNull lets a null devType match rows whose devType is null, instead of an equality test
    // against null that matches nothing.
    criteria.add(Restrictions.eqOrIsNull("devType", value.getDevType()));

    // The account restriction is added only for AccountLinked devs; other devs are matched across
    // accounts.
    if (value instanceof AccountLinked) {
      DbFacade.addAccountCriteria(value, criteria);
    }

    // An unsaved dev has no unid and no row yet, so no exclusion is added.
    if (value.getUnid() != null) {
      // exclude the dev itself
      criteria.add(Restrictions.ne(idName, id));

    }

    // The rowCount projection returns a single Number row, so the first element is the count.
    criteria.setProjection(Projections.rowCount());
    final List results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
    final Number count = (Number) results.iterator().next();
    return count.intValue();
  }
}
