/*
 * Rejects a Dev whose port is already used by a comparable sibling under the same physical parent.
 * isValid passes early when the DISABLE flag is set, the device is external, its type needs no
 * unique port, or it has no port or no parent. Otherwise it compares against the parent's children
 * in memory through isValidInMemory. If that child set is an unloaded Hibernate PersistentSet, it
 * defers to the inherited session-aware isValid instead. isValidInSession and countRows give the
 * database form of the same rule, as a Criteria row count.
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
public class CredReaderPortUniqueValidator extends SessionAwareConstraintValidator<CredReaderPortUnique, Dev> {

	private static final Logger logger = LogManager.getLogger(CredReaderPortUniqueValidator.class);

	// So that it is easier to disable this validator, for testing or debugging
	private final static boolean DISABLE = NullSafe.equals(System.getProperty("CredReaderPortUniqueValidator.DISABLE"), "true");

	@Override
	public void initialize(CredReaderPortUnique constraintAnnotation) {
	}

	@Override
	public boolean isValid(Dev value, ConstraintValidatorContext constraintValidatorContext) {

		if(DISABLE) {
			if(logger.isTraceEnabled()) {
				logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
			}
			return true;
		}

		if(DbFacade.isExternal(value)) {

			if(logger.isTraceEnabled()) {
				logger.trace(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: isExternal"));
			}
			return true;
		}
		// The DbFacade rule decides from type, subtype and DevMod together whether ports must be
		// unique at all; when it says no, every port value is accepted.
		if(!DbFacade.requiresUniquePort(value.getDevType(), value.getDevSubType(), value.getDevMod())) {

			if(logger.isTraceEnabled()) {
				logger.trace(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: !requiresUniquePort"));
			}
			return true;
		}

		Integer port = value.getPort();
		// A null port can never clash, because siblings are only matched on an equal port.
		if(port != null) { // no 'notNull' constraint

			Dev physicalParent = value.getPhysicalParent();
			if(physicalParent != null) { //we're doing nothing without a physical parent

				@SuppressWarnings("unchecked")
				Set<Dev> siblings = physicalParent.getPhysicalChildren(); // May be PersistentSet

				// See what we can find in memory...
				if((siblings instanceof PersistentSet) && !((PersistentSet)siblings).wasInitialized()) {

					if(logger.isDebugEnabled()) {
						logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): PersistentSet !wasInitialized, performing validation against database directly (isValidInSession)");
					}

					// NO - unable to perform validation in memory d/t uninitialized PersistentSet. Use constraint validator with database access. See also isValidInSession().
					return super.isValid(value, constraintValidatorContext);
				}

				if(logger.isTraceEnabled()) {
					logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): performing validation in memory");
				}

				if(!isValidInMemory(value, siblings)) {
					return false;
				}
			}
		}

		if(logger.isTraceEnabled()) {
			logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
		}

		return true;
	}

	/**
	 * Each flag from DbFacade relaxes one matching field. For example, with value and sibling both
	 * on port 3 and of the same type, subtype and comm family, but with addresses "1" and "2", the
	 * sibling is skipped unless devPortUniqueRegardlessOfAddress is true, in which case it is a
	 * clash.
	 */
	private boolean isValidInMemory(Dev value, Set<Dev> siblings) {

		Integer port = value.getPort();
		boolean devPortUniqueRegardlessOfDevMod = DbFacade.devPortUniqueRegardlessOfDevMod(value.getDevType());
		boolean devPortUniqueRegardlessOfEnabled = DbFacade.devPortUniqueRegardlessOfEnabled(value.getDevType());
		boolean devPortUniqueRegardlessOfAddress = DbFacade.devPortUniqueRegardlessOfAddress(value.getDevType(), value.getDevMod(), (value.getPhysicalParent() == null ? null : value.getPhysicalParent().getDevMod()));
		boolean devPortUniquePerSerialPortAddress = DbFacade.devPortUniquePerSerialPortAddress(value.getPhysicalParent() == null ? null : value.getPhysicalParent().getDevMod());
		// Computed only when the parent's DevMod requires per-serial-port uniqueness; otherwise it
		// stays null and the comparison at the serial-address step is never reached.
		String valueSerialPortAddress = devPortUniquePerSerialPortAddress ? serialPortAddress(value) : null;

		// When enabled state matters, a disabled device cannot clash, so the siblings are not
		// scanned.
		if(!devPortUniqueRegardlessOfEnabled && !value.getEnabled()) {
			if(logger.isTraceEnabled()) {
				logger.trace(String.format("isValidInMemory: true: !devPortUniqueRegardlessOfEnabled && !value.getEnabled()"));
			}
			return true;
		}

		for(Dev sibling : siblings) {

			// Skips the device itself by identity or by equal non-null unid. A new device with a
			// null unid is only skipped by identity.
			if((sibling == value) || ((value.getUnid() != null) && (NullSafe.equals(value.getUnid(), sibling.getUnid())))) {
				// No need to check
				continue;
			}
			if(sibling.getPort() == null) {
				// Not applicable
				continue;
			}
			if(!NullSafe.equals(sibling.getDevType()   , value.getDevType())) {
				// Not applicable
				continue;
			}
			if(!NullSafe.equals(sibling.getDevSubType(), value.getDevSubType())) {
				// Not applicable
				continue;
			}
			if(!NullSafe.equals(sibling.getCommFamily(), value.getCommFamily())) {
				// Not applicable
				continue;
			}
			if(devPortUniquePerSerialPortAddress && !NullSafe.equals(valueSerialPortAddress, serialPortAddress(sibling))) {
				// Not applicable
				continue;
			}
			if(!devPortUniqueRegardlessOfAddress && !NullSafe.equals(sibling.getAddress()    , value.getAddress())) {
				// Not applicable
				continue;
			}
			if(!devPortUniqueRegardlessOfDevMod && !NullSafe.equals(sibling.getDevMod()      , value.getDevMod())) {
				// Not applicable
				continue;
			}
			if(!devPortUniqueRegardlessOfEnabled && !sibling.getEnabled()) {
				// Disabled siblings are tolerated
				continue;
			}
			// The port is compared last, with equals on the boxed Integer values, after all
			// cheaper filters have ruled the sibling in.
			if(!port.equals(sibling.getPort())) {
				// No need to check
				continue;
			}

			// We found a sibling with the same port!
			logger.info(String.format("isValidInMemory: false: sibling %s has same port [%s] as %s devType=%s, devSubType=%s devMod=%s"
					, new DevRef(sibling)
					, port
					, new DevRef(value)
					, value.getDevType(), value.getDevSubType(), value.getDevMod()));
			// One matching sibling is enough to fail, so the remaining siblings are not examined.
			return false;
		}

		if(logger.isTraceEnabled()) {
			logger.trace(String.format("isValidInMemory: true"));
		}

		// We didn't find a sibling with the same port.  That's valid!
		return true;
	}

	/**
	 * This method runs the validation check against the database.
	 * The provision of this method allows us to avoid accessing the database in the case where persistent sets have been initialized.
	 */
	@Override
	public boolean isValidInSession(Dev value, ConstraintValidatorContext context) {

		if(value == null) {
			return true; // no 'notNull' constraint
		}

		// This mirrors the enabled rule in isValidInMemory, so both paths accept a disabled device
		// in the same cases.
		if(!DbFacade.devPortUniqueRegardlessOfEnabled(value.getDevType()) && !value.getEnabled()) {
			return true; // duplicates are tolerated when one or the other is Disabled
		}

		Integer port = value.getPort();
		if(port == null) {
			return true; // no 'notNull' constraint
		}

		Dev physicalParent = value.getPhysicalParent();
		if(physicalParent == null) {
			return true; //we're doing nothing without a physical parent
		}

		// Any counted row other than the device's own means the port is taken.
		return (countRows(value) == 0);
	}

	private int countRows(@NonNull Dev value) {
		if(value == null) {
			throw new NullPointerException();
		}

		@SuppressWarnings("rawtypes")
		Class clazz = ObjectModel.getClass_HandleProxy(value);
		@SuppressWarnings("unchecked")
		ClassMetadata meta = getSessionFactory().getClassMetadata(clazz); // This call won't hit a RDBS
		if(meta == null) {
			throw new RuntimeException("getClassMetadata returned null for: " + clazz);
		}
		String idName = meta.getIdentifierPropertyName();
		SessionImplementor sessionImplementor = (SessionImplementor)getTmpSession();
		if(sessionImplementor == null) {
			throw new NullPointerException();
		}
		// This identifier is used further down to exclude the device's own stored row from the
		// count.
		Serializable id = meta.getIdentifier(value, sessionImplementor);

		DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
		Integer port = value.getPort();
		// Returning 0 here skips the query entirely, which keeps countRows usable even if a caller
		// has not checked the port.
		if(port == null) { // value null: no 'notNull' constraint
			return 0;
		}
		criteria.add(Restrictions.eq("port", port));
		// getPhysicalParent is not null-checked here; callers must ensure a parent exists, as
		// isValidInSession does before calling.
		criteria.add(Restrictions.eq("physicalParent.unid", value.getPhysicalParent().getUnid()));

		boolean devPortUniqueRegardlessOfEnabled = DbFacade.devPortUniqueRegardlessOfEnabled(value.getDevType());
		if(!devPortUniqueRegardlessOfEnabled) {
			criteria.add(Restrictions.eq("enabled", true));
		}

		// Null fields are matched with isNull because an equality test against NULL matches no
		// rows in SQL.
		if(value.getDevSubType() != null) {
			criteria.add(Restrictions.eq("devSubType", value.getDevSubType()));
		}
		else {
			criteria.add(Restrictions.isNull("devSubType"));
		}
		if(value.getCommFamily() != null) {
			criteria.add(Restrictions.eq("commFamily", value.getCommFamily()));
		}
		else {
			criteria.add(Restrictions.isNull("commFamily"));
		}

		boolean devPortUniqueRegardlessOfAddress = DbFacade.devPortUniqueRegardlessOfAddress(value.getDevType(), value.getDevMod(), (value.getPhysicalParent() == null ? null : value.getPhysicalParent().getDevMod()));
		if(logger.isTraceEnabled()) {
			logger.trace(String.format("countRows: devPortUniqueRegardlessOfAddress: %s", devPortUniqueRegardlessOfAddress));
		}
		// This follows the same rules as the in-memory loop: address and DevMod join the filter
		// only when the DbFacade flags say they matter.
		if(!devPortUniqueRegardlessOfAddress) {
			if(value.getAddress() != null) {
				criteria.add(Restrictions.eq("address", value.getAddress()));
			}
			else {
				criteria.add(Restrictions.isNull("address"));
			}
		}

		boolean devPortUniqueRegardlessOfDevMod = DbFacade.devPortUniqueRegardlessOfDevMod(value.getDevType());
		if(!devPortUniqueRegardlessOfDevMod) {
			if(value.getDevMod() != null) {
				criteria.add(Restrictions.eq("devMod", value.getDevMod()));
			}
			else {
				criteria.add(Restrictions.isNull("devMod"));
			}
		}

		boolean devPortUniquePerSerialPortAddress = DbFacade.devPortUniquePerSerialPortAddress(value.getPhysicalParent() == null ? null : value.getPhysicalParent().getDevMod());
		if(devPortUniquePerSerialPortAddress) {
			String serialPortAddr = serialPortAddress(value);
			if(serialPortAddr != null) {
				// createCriteria joins to the configSet association. As an inner join, it also
				// drops rows that have no config.
				criteria.createCriteria("configSet").add(Restrictions.eq("serialPortAddress", serialPortAddr)); // CredReaderConfig.serialPortAddress
			}
			else {
				criteria.createCriteria("configSet").add(Restrictions.isNull("serialPortAddress")); // CredReaderConfig.serialPortAddress
			}
		}

		// Only a saved device has a row to exclude; a new one with a null unid has nothing to
		// match.
		if(value.getUnid() != null) {
			criteria.add(Restrictions.ne(idName, id));
		}

		// With the rowCount projection, the list holds a single Number, which is read as the first
		// element at the next step.
		criteria.setProjection(Projections.rowCount());

		if(logger.isTraceEnabled()) {
			logger.trace(String.format("countRows: criteria: %s", criteria));
		}
		List<?> results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
		Number count = (Number) results.iterator().next();
		if(logger.isTraceEnabled()) {
			logger.trace(String.format("countRows: count: %s", count));
		}

		int result = count.intValue();

		if(result > 0) {
			if(logger.isTraceEnabled()) {
				logger.trace(String.format("countRows: count: %s for %s", count, new DevRef(value)));
			}
		}

		return result;
	}

    /**
     * Only a CredReader with a CredReaderConfig yields an address; any other device, or a reader
     * without a config, yields null.
     */
    private static String serialPortAddress(Dev dev) {
    	if(dev instanceof CredReader) {
    		CredReaderConfig config = ((CredReader) dev).getCredReaderConfig();
    		return config != null ? config.getSerialPortAddress() : null;
    	}
    	return null;
    }
}
