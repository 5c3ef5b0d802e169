/*
 * Checks that an enabled BasicDataLayout with a binary data format can be told apart from the
 * other layouts found by a database query. isValidInSession first accepts the cases it exempts:
 * headless mode, the DISABLE flag, null, a disabled layout, a dev-mod restriction, a missing
 * format and a non-binary format. It then loads candidates through possibleConflicts, using the
 * base class's session factory and temporary session. It rejects the layout when any other
 * enabled, unrestricted binary layout has the same priority, min bits and max bits, unless both
 * formats contain static data. wouldConflict applies the same bit and static-data test to two
 * formats directly, and containsStaticData is the shared test.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.metadata.ClassMetadata;

import z9.db.DbFacade;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.AccountLinked;
import z9.om.cred.dataformat.DataFormatType;
import z9.om.cred.dataformat.binary.BinaryElement;
import z9.om.cred.dataformat.binary.BinaryElementType;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.om.cred.dataformat.binary.FieldBinaryElement;
import z9.om.cred.dataformat.binary.StaticBinaryElement;
import z9.om.cred.datalayout.basic.BasicDataLayout;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.xml.AccountRef;
import z9.xml.BinaryFormatRef;

/**
 * Session-backed constraint validator; the base class provides getSessionFactory and
 * getTmpSession, which possibleConflicts needs for its query.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class NonConflictingBasicDataLayoutValidator extends SessionAwareConstraintValidator<NonConflictingBasicDataLayout, BasicDataLayout> {

    private static final Logger logger = LogManager.getLogger(NonConflictingBasicDataLayoutValidator.class);

    /**
     * Read once when the class is initialized, so changing the system property later has no
     * effect; only the exact string "true" disables the check.
     */
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("NonConflictingBasicDataLayoutValidator.DISABLE"), "true");

    @Override
    public void initialize(NonConflictingBasicDataLayout annotation) {

    }

    @Override
    public boolean isValidInSession(BasicDataLayout value, ConstraintValidatorContext context) {
        // Headless mode is tested before DISABLE and accepts every value.
        if (HeadlessValidationMgr.isHeadless()) {
            if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true" + ": " + "HeadlessValidationMgr.isHeadless()");
            return true;
        }

        if (DISABLE) {
            if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true" + ": " + "DISABLE");
            return true;
        }

        if (value == null) {
            if (logger.isDebugEnabled()) logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true" + ": " + "value is null");
            return true;
        }

        // Only an enabled flag equal to false exempts the layout.
        if (NullSafe.equals(value.getEnabled(), false)) {
            if (logger.isDebugEnabled()) logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true" + ": " + "value is not enabled");
            return true; // not enabled
        }

        // A non-empty dev-mod restriction exempts the layout, and candidates with one are skipped
        // in the loop below.
        if (value.getDevModRestriction() != null && !value.getDevModRestriction().isEmpty()) {
            if (logger.isDebugEnabled()) logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true" + ": " + "has getDevModRestriction");
            return true; // special case
        }

        if (value.getDataFormat() == null) {
            if (logger.isDebugEnabled()) logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true" + ": " + "value.getDataFormat() is null");
            return true; // special case
        }

        if (value.getDataFormat().getDataFormatType() != DataFormatType.BINARY) {
            if (logger.isDebugEnabled()) logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true" + ": " + "value.getDataFormat().getDataFormatType()=" + value.getDataFormat().getDataFormatType());
            return true; // not a binary format
        }

        // Cast through ObjectModel so the data format still yields a BinaryFormat even when it is
        // a proxy.
        final BinaryFormat binaryFormat = ObjectModel.proxySafeCast(value.getDataFormat(), BinaryFormat.class);

        // The query already excludes this layout's id when it has a unid, and the unid check below
        // skips it again among the results.
        final List<BasicDataLayout> possibleConflicts = possibleConflicts(value);
        // A candidate conflicts only if it passes every filter below. Example: two enabled binary
        // layouts, both with priority 1 and 26 min and max bits, where only one format has a
        // static field value, are a conflict. The first conflict found ends the loop.
        for (final BasicDataLayout possibleConflict : possibleConflicts) {
            if (NullSafe.equals(value.getUnid(), possibleConflict.getUnid())) continue; // same layout

            if (NullSafe.equals(possibleConflict.getEnabled(), false)) continue; // doesn't matter, doesn't conflict

            if (possibleConflict.getDevModRestriction() != null && !possibleConflict.getDevModRestriction().isEmpty()) {
                continue; // won't conflict
            }

            if (possibleConflict.getDataFormat() == null) continue; // not a BasicDataLayout running a BinaryFormat

            if (possibleConflict.getDataFormat().getDataFormatType() != DataFormatType.BINARY) continue; // not a BasicDataLayout running a BinaryFormat

            // Equal priority is needed for a conflict, because a different priority tells the
            // layouts apart.
            if (value.getPriority() != possibleConflict.getPriority()) continue; // we can distinguish by priority

            final BinaryFormat possibleConflictBinaryFormat = ObjectModel.proxySafeCast(possibleConflict.getDataFormat(), BinaryFormat.class);

            if (binaryFormat.getMinBits() != possibleConflictBinaryFormat.getMinBits()) continue; // we can distinguish by minBits
            if (binaryFormat.getMaxBits() != possibleConflictBinaryFormat.getMaxBits()) continue; // we can distinguish by maxBits

            // Static data in only one of the two formats is not enough to tell them apart; both
            // must have it.
            if (containsStaticData(binaryFormat) && containsStaticData(possibleConflictBinaryFormat)) {
                continue; // both contain static data; we can distinguish them
            }

            // The reason for rejection is logged at info level, followed by each format's account.
            logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false" + ": both have " + binaryFormat.getMinBits() + " bits, but do not both contain static data to distinguish: "
                        + new BinaryFormatRef(binaryFormat)
                        + " containsStaticData=" + containsStaticData(binaryFormat) + ", "
                        + new BinaryFormatRef(possibleConflictBinaryFormat)
                        + " containsStaticData=" + containsStaticData(possibleConflictBinaryFormat)
                        );
            logger.info(" " + new BinaryFormatRef(binaryFormat) + " has " + (binaryFormat.getAccount() != null ? new AccountRef(binaryFormat.getAccount()) : "no account"));
            logger.info(" " + new BinaryFormatRef(possibleConflictBinaryFormat) + " has " + (possibleConflictBinaryFormat.getAccount() != null ? new AccountRef(possibleConflictBinaryFormat.getAccount()) : "no account"));

            return false; // INVALID
        }

        // if got here, must be valid
        if (logger.isDebugEnabled()) logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
        return true;
    } // isValidInSession()

    /**
     * Same test as the loop in isValidInSession, but without the priority, enabled and dev-mod
     * checks. A null format on either side never conflicts. Example: 26/26 bits against 26/34 bits
     * returns false at the max-bits check.
     */
    public static boolean wouldConflict(BinaryFormat newFormat, BinaryFormat existingFormat) {
        if (newFormat == null || existingFormat == null) {
            return false;
        }

        if (newFormat.getMinBits() != existingFormat.getMinBits()) {
            // can distinguish them with minBits
            return false;
        }

        if (newFormat.getMaxBits() != existingFormat.getMaxBits()) {
            // can distinguish them with maxBits
            return false;
        }

        if (containsStaticData(newFormat) && containsStaticData(existingFormat)) {
            return false;
        }

        if (logger.isDebugEnabled()) logger.debug("wouldConflict" + ": " + "true" + ": " + "both have " + newFormat.getMinBits() + " bits, but do not both contain static data: "
                + new BinaryFormatRef(newFormat)
                + " containsStaticData=" + containsStaticData(newFormat) + ", "
                + new BinaryFormatRef(existingFormat)
                + " containsStaticData=" + containsStaticData(existingFormat)
        );

        return true;
    }

    /**
     * If the format contains static data, it can be used to distinguish two BasicDataLayouts.
     * Static data is either a field with a static value or a static element with a value.
     */
    public static boolean containsStaticData(BinaryFormat f) {
        // f and its element list must be non-null. Returns true at the first FIELD element with a
        // static value or STATIC element with a value; other element types are ignored.
        for (final BinaryElement e : f.getElements()) {
            if (e.getType() == BinaryElementType.FIELD) {
                final FieldBinaryElement fbe = ObjectModel.proxySafeCast(e, FieldBinaryElement.class);
                if (fbe.getStaticValue() != null) {
                    if (logger.isDebugEnabled()) logger.debug("containsStaticData" + ": " + new BinaryFormatRef(f) + ": " + fbe.getStaticValue());
                    return true;
                }
            }
            else if (e.getType() == BinaryElementType.STATIC) {
                final StaticBinaryElement sbe = ObjectModel.proxySafeCast(e, StaticBinaryElement.class);
                if (sbe.getValue() != null) {
                    if (logger.isDebugEnabled()) logger.debug("containsStaticData" + ": " + new BinaryFormatRef(f) + ": " + sbe.getValue());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Queries all persisted layouts of the value's runtime class, resolved through ObjectModel for
     * proxies. The query is narrowed by account criteria when the layout is AccountLinked, and
     * excludes the layout's own id when it has a unid. Throws if Hibernate has no metadata for the
     * class or no temporary session is available.
     */
    @SuppressWarnings("unchecked")
    private List<BasicDataLayout> possibleConflicts(@NonNull final BasicDataLayout value) {
        // Explicit check backs up the @NonNull annotation, which does not stop a null at runtime.
        if (value == null) throw new NullPointerException();

        final Class clazz = ObjectModel.getClass_HandleProxy(value);
        final ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);
        if (meta == null) throw new RuntimeException("getClassMetadata returned null for: " + clazz);

        final String idName = meta.getIdentifierPropertyName();
        final SessionImplementor sessionImplementor = (SessionImplementor) getTmpSession();
        if (sessionImplementor == null) throw new NullPointerException();
        final Serializable id = meta.getIdentifier(value, sessionImplementor);

        final DetachedCriteria criteria = DetachedCriteria.forClass(clazz);

        if (value instanceof AccountLinked) {
            final AccountLinked accountLinked = (AccountLinked)value;
            // If the account has not been saved yet, no query is run and the empty list makes the
            // layout valid.
            if (accountLinked.getAccount() != null && accountLinked.getAccount().getUnid() == null) {
                // unpersisted account: nothing to query
                return new ArrayList<>();
            }
            DbFacade.addAccountCriteria(accountLinked, criteria);
        }

        // The own-id restriction is added only for a saved layout; for a new one, the identifier
        // read above is not used.
        if (value.getUnid() != null) {
            criteria.add(Restrictions.ne(idName, id));
        }

        // The list is cast unchecked to BasicDataLayout, which the criteria class guarantees.
        final List<BasicDataLayout> results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
        return results;
    } // possibleConflicts()

}
