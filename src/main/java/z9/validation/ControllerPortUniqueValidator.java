/*
 * Bean Validation check that a device's port is not shared by a matching sibling under the same
 * physical parent. isValid first passes the value when DISABLE is set, when the device is
 * external, when its kind needs no unique port, and when it has no port or no parent. If the
 * parent's physical children are loaded, it compares against them in memory; otherwise it defers
 * to the inherited isValid for the database check through isValidInSession and countRows. DbFacade
 * flags per type and model decide whether address, model, enabled state and reader serial port
 * address take part in the comparison.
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
import z9.om.dev.Dev;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderConfig;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.xml.DevRef;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class ControllerPortUniqueValidator extends SessionAwareConstraintValidator<ControllerPortUnique, Dev> {
    private static final Logger logger = LogManager.getLogger(ControllerPortUniqueValidator.class);
    /**
     * Read once at class load; only the exact value "true" disables the check.
     */
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("ControllerPortUniqueValidator.DISABLE"), "true");

    @Override
    public void initialize(ControllerPortUnique constraintAnnotation) {
        ; // nothing to initialize
    }

    @Override
    public boolean isValid(Dev value, ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }
        if (DbFacade.isExternal(value)) {
            if (logger.isTraceEnabled()) {
                logger.trace(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: isExternal"));
            }
            return true;
        }
        // Device type, sub type and model together decide whether a port must be unique at all;
        // when it need not be, no sibling comparison happens.
        if (!DbFacade.requiresUniquePort(value.getDevType(), value.getDevSubType(), value.getDevMod())) {
            if (logger.isTraceEnabled()) {
                logger.trace(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: !requiresUniquePort"));
            }
            return true;
        }
        Integer port = value.getPort();
        // A device with no port, or with no physical parent, has nothing to collide with and falls
        // through to the final true.
        if (port != null) {
            Dev physicalParent = value.getPhysicalParent();
            if (physicalParent != null) {
                Set<Dev> siblings = physicalParent.getPhysicalChildren();
                // PersistentSet is Hibernate's lazy collection, and only an unloaded one is sent
                // to the database path. A plain Set or a loaded PersistentSet is scanned in
                // memory, which also covers siblings that were only added to the in-memory set.
                if (siblings instanceof PersistentSet && !((PersistentSet) siblings).wasInitialized()) {
                    // can't be sure siblings have been initialized from the
                    // database
                    if (logger.isDebugEnabled()) {
                        logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value)
                                + "): PersistentSet !wasInitialized, performing validation against database directly (isValidInSession)");
                    }
                    // Returns the inherited result directly, so the in-memory scan is skipped
                    // entirely for this value.
                    return super.isValid(value, constraintValidatorContext);
                } else {
                    if (logger.isTraceEnabled()) {
                        logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): performing validation in memory");
                    }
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
     * Returns false as soon as one sibling matches value on every compared field and has the same
     * port. Each continue below drops a sibling that cannot conflict, and the DbFacade flags
     * decide whether address, model and enabled state are part of the match. For example, two
     * enabled siblings of the same type, sub type, comm family, address and model, both on port 3,
     * fail. Moving one to port 4, or disabling it when enabled state matters, lets the value pass.
     */
    private boolean isValidInMemory(Dev value, Set<Dev> siblings) {
        Integer port = value.getPort();
        boolean devPortUniqueRegardlessOfDevMod = DbFacade.devPortUniqueRegardlessOfDevMod(value.getDevType());
        boolean devPortUniqueRegardlessOfEnabled = DbFacade.devPortUniqueRegardlessOfEnabled(value.getDevType());
        boolean devPortUniqueRegardlessOfAddress = DbFacade.devPortUniqueRegardlessOfAddress(value.getDevType(), value.getDevMod(),
                value.getPhysicalParent() == null ? null : value.getPhysicalParent().getDevMod());
        boolean devPortUniquePerSerialPortAddress = DbFacade
                .devPortUniquePerSerialPortAddress(value.getPhysicalParent() == null ? null : value.getPhysicalParent().getDevMod());
        // Computed only when the parent's model makes serial port address part of uniqueness;
        // otherwise it stays null and is not compared.
        String valueSerialPortAddress = devPortUniquePerSerialPortAddress ? serialPortAddress(value) : null;
        // Unless the type requires uniqueness regardless of enabled state, a disabled device can
        // never conflict, so no siblings are scanned.
        if (!devPortUniqueRegardlessOfEnabled && !value.getEnabled()) {
            if (logger.isTraceEnabled()) {
                logger.trace(String.format("isValidInMemory: true: !devPortUniqueRegardlessOfEnabled && !value.getEnabled()"));
            }
            return true;
        }
        for (Dev sibling : siblings) {
            // Skips the value itself by identity; the next test skips a different object for the
            // same stored row by matching unid.
            if (sibling == value) {
                continue;
            }
            if (value.getUnid() != null && NullSafe.equals(value.getUnid(), sibling.getUnid())) {
                continue;
            }
            if (sibling.getPort() == null) {
                continue;
            }
            if (!NullSafe.equals(sibling.getDevType(), value.getDevType())) {
                continue;
            }
            if (!NullSafe.equals(sibling.getDevSubType(), value.getDevSubType())) {
                continue;
            }
            if (!NullSafe.equals(sibling.getCommFamily(), value.getCommFamily())) {
                continue;
            }
            // Two devices that are not credential readers both yield a null address and so count
            // as equal here.
            if (devPortUniquePerSerialPortAddress && !NullSafe.equals(valueSerialPortAddress, serialPortAddress(sibling))) {
                continue;
            }
            if (!devPortUniqueRegardlessOfAddress && !NullSafe.equals(sibling.getAddress(), value.getAddress())) {
                continue;
            }
            if (!devPortUniqueRegardlessOfDevMod && !NullSafe.equals(sibling.getDevMod(), value.getDevMod())) {
                continue;
            }
            if (!devPortUniqueRegardlessOfEnabled && !sibling.getEnabled()) {
                continue;
            }
            // Integer.equals compares values, so ports 3 and 3 held in distinct Integer objects
            // still match.
            if (port.equals(sibling.getPort())) {
                logger.info(String.format("isValidInMemory: false: sibling %s has same port [%s] as %s devType=%s, devSubType=%s devMod=%s",
                        new DevRef(sibling), port, new DevRef(value), value.getDevType(), value.getDevSubType(), value.getDevMod()));
                return false;
            }
        }
        if (logger.isTraceEnabled()) {
            logger.trace(String.format("isValidInMemory: true"));
        }
        return true;
    }

    /**
     * Database form of the same check, used when the siblings are not loaded. It repeats the null,
     * enabled, port and parent guards, so a direct call returns true for those cases without
     * querying. It passes only when countRows finds no other matching row.
     */
    @Override
    public boolean isValidInSession(Dev value, ConstraintValidatorContext context) {
        if (value == null) {
            return true;
        }
        // don't test nonenabled devices
        if (!DbFacade.devPortUniqueRegardlessOfEnabled(value.getDevType()) && !value.getEnabled()) {
            return true;
        }

        Integer port = value.getPort();
        if (port == null) {
            return true;
        }
        Dev physicalParent = value.getPhysicalParent();
        if (physicalParent == null) {
            return true;
        }
        return countRows(value) == 0;
    }

    /**
     * Builds a Hibernate row-count query over the value's mapped class for rows on the same port
     * and parent. Rows must match value's sub type and comm family and, depending on the DbFacade
     * flags, its enabled state, address, model and reader serial port address. The value's own row
     * is excluded. A missing class mapping or temporary session raises an exception.
     */
    private int countRows(@NonNull Dev value) {
        if (value == null) {
            throw new NullPointerException();
        }
        Class<?> clazz = ObjectModel.getClass_HandleProxy(value);
        ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);
        if (meta == null) {
            throw new RuntimeException("getClassMetadata returned null for: " + clazz);
        }
        String idName = meta.getIdentifierPropertyName();
        SessionImplementor sessionImplementor = (SessionImplementor) getTmpSession();
        if (sessionImplementor == null) {
            throw new NullPointerException();
        }
        Serializable id = meta.getIdentifier(value, sessionImplementor);
        DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
        Integer port = value.getPort();
        if (port == null) {
            return 0;
        }
        criteria.add(Restrictions.eq("port", port));
        // Siblings are matched by the parent's unid, so this line relies on
        // value.getPhysicalParent() being non-null, which isValidInSession checks first.
        criteria.add(Restrictions.eq("physicalParent.unid", value.getPhysicalParent().getUnid()));
        if (!DbFacade.devPortUniqueRegardlessOfEnabled(value.getDevType())) {
            criteria.add(Restrictions.eq("enabled", true));
        }
        // Null values are matched with isNull because an SQL equality against NULL never holds.
        // This way two devices that both lack a sub type count as matching, as NullSafe.equals
        // does in memory.
        if (value.getDevSubType() != null) {
            criteria.add(Restrictions.eq("devSubType", value.getDevSubType()));
        } else {
            criteria.add(Restrictions.isNull("devSubType"));
        }
        if (value.getCommFamily() != null) {
            criteria.add(Restrictions.eq("commFamily", value.getCommFamily()));
        } else {
            criteria.add(Restrictions.isNull("commFamily"));
        }

        boolean devPortUniqueRegardlessOfAddress = DbFacade.devPortUniqueRegardlessOfAddress(value.getDevType(), value.getDevMod(),
                value.getPhysicalParent() == null ? null : value.getPhysicalParent().getDevMod());
        if (logger.isTraceEnabled()) {
            logger.trace(String.format("countRows: devPortUniqueRegardlessOfAddress: %s", devPortUniqueRegardlessOfAddress));
        }
        if (!devPortUniqueRegardlessOfAddress) {
            if (value.getAddress() != null) {
                criteria.add(Restrictions.eq("address", value.getAddress()));
            } else {
                criteria.add(Restrictions.isNull("address"));
            }
        }
        boolean devPortUniqueRegardlessOfDevMod = DbFacade.devPortUniqueRegardlessOfDevMod(value.getDevType());
        if (!devPortUniqueRegardlessOfDevMod) {
            if (value.getDevMod() != null) {
                criteria.add(Restrictions.eq("devMod", value.getDevMod()));
            } else {
                criteria.add(Restrictions.isNull("devMod"));
            }
        }
        if (DbFacade.devPortUniquePerSerialPortAddress(value.getPhysicalParent() == null ? null : value.getPhysicalParent().getDevMod())) {
            String serialPortAddr = serialPortAddress(value);
            if (serialPortAddr != null) {
                // createCriteria joins the configSet association, which Hibernate Criteria does as
                // an inner join by default, so only devices with a linked config row are counted.
                criteria.createCriteria("configSet").add(Restrictions.eq("serialPortAddress", serialPortAddr));
            } else { // null
                criteria.createCriteria("configSet").add(Restrictions.isNull("serialPortAddress"));
            }
        }
        // Leaves out the value's own stored row; a value with no unid is not yet stored and has no
        // row to exclude.
        if (value.getUnid() != null) {
            criteria.add(Restrictions.ne(idName, id));
        }
        criteria.setProjection(Projections.rowCount());
        if (logger.isTraceEnabled()) {
            logger.trace(String.format("countRows: criteria: %s", criteria));
        }
        List<?> results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
        // The rowCount projection returns a single row holding the count as a Number.
        Number count = (Number) results.iterator().next();
        if (logger.isTraceEnabled()) {
            logger.trace(String.format("countRows: count: %s", count));
        }
        int result = count.intValue();
        if (result > 0) {
            if (logger.isTraceEnabled()) {
                logger.trace(String.format("countRows: count: %s for %s", count, new DevRef(value)));
            }
        }
        return result;
    }

    /**
     * Only a CredReader with a reader config has a serial port address; every other device, and a
     * reader without a config, yields null.
     */
    private static String serialPortAddress(Dev dev) {
        if (dev instanceof CredReader) {
            CredReaderConfig config = ((CredReader) dev).getCredReaderConfig();
            if (config != null) {
                return config.getSerialPortAddress();
            }
        }
        return null;
    }

}
