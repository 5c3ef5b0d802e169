/*
 * Rejects a device whose non-blank address is already used by a comparable device under the same
 * physical parent. isValid passes the device at once when the DevAddrUniqueValidator.DISABLE
 * property is "true", when DbFacade marks it external, or when DbFacade says its type or
 * connectivity needs no unique address. If the parent's children are an uninitialized Hibernate
 * PersistentSet, isValid defers to the superclass; isValidInSession supplies the database path, a
 * criteria count in the temporary session. Otherwise isValid scans the loaded siblings in memory.
 * Both paths match on device type, subtype and comm family, compare port, model and enabled state
 * only where DbFacade's per-type flags ask for it, and limit conflicts to the same account.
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
import z9.om.Account;
import z9.om.AccountLinked;
import z9.om.dev.Dev;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Enforces uniqueness of address among the children of the same physical parent.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevAddrUniqueValidator extends
		SessionAwareConstraintValidator<DevAddrUnique, Dev> {
	private static final Logger logger = LogManager.getLogger(DevAddrUniqueValidator.class);
	/**
	 * Read once when the class loads: only the exact string "true" turns the check off, and any
	 * other value or an absent property leaves it on.
	 */
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("DevAddrUniqueValidator.DISABLE"), "true");

	/**
	 * false = addresses only need to be unique within an account
	 * <br>
	 * true = addresses need to be unique across all accounts
	 */
	private static final boolean VALIDATE_UNIQUE_ACROSS_ACCOUNTS = false;
	
	@Override
	public void initialize(DevAddrUnique constraintAnnotation) {
		/*
		 * empty
		 */
	}


	@Override
	public boolean isValid(Dev value, ConstraintValidatorContext constraintValidatorContext) {

		if (DISABLE) {

			if (logger.isTraceEnabled()) {
				logger.trace(Logging.logPrefix(value)
						+ "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
			}

			return true;
		}


		if (DbFacade.isExternal(value)) {

			/*
			 * External values are not validated here.
			 */

			return true;
		}


		// skip device types that don't require a unique address under their physical parent
		if(!DbFacade.requiresUniqueAddressForPhysicalParent(value.getDevType())) {
			return true;
		}

		// Even when the type needs a unique address, DbFacade can exempt this particular device by
		// its connectivity; countRows applies the same test to each database match.
		if(!DbFacade.requiresUniqueAddressForConnectivity(value)) {
			return true;
		}
		
		String address = value.getAddress();

		// A null or blank address never conflicts, so such devices pass.
		if (!NullSafe.isNullOrBlank(address)) {

			Dev physicalParent = value.getPhysicalParent();

			// Without a physical parent there is no sibling set to compare against, so the device
			// passes.
			if (physicalParent != null) {

				Set<Dev> siblings = physicalParent.getPhysicalChildren();

				// Iterating an uninitialized PersistentSet would make Hibernate load every child,
				// so here the decision goes to the superclass and its logged database path
				// instead.
				if (siblings instanceof PersistentSet && !((PersistentSet)siblings).wasInitialized()) {

					if (logger.isDebugEnabled()) {

						logger.debug(Logging.logPrefix(value)
								+ "isValid(" + Logging.toRefString(value) + "): "
								+ "PersistentSet !wasInitialized, performing validation against database directly (isValidInSession)");
					}

					return super.isValid(value, constraintValidatorContext);
				}
				 
				
				if (logger.isTraceEnabled()) {

					logger.trace(Logging.logPrefix(value)
							+ "isValid(" + Logging.toRefString(value) + "): "
							+ "performing validation in memory");
				}


				// Only a found duplicate fails; otherwise control falls through to the final trace
				// and true.
				if (!isValidInMemory(value, siblings)) {
					return false;
				}
			}
		}

		if (logger.isTraceEnabled()) {

			logger.trace(Logging.logPrefix(value)
					+ "isValid(" + Logging.toRefString(value) + "): true");
		}

		return true;
	}

	/**
	 * Returns false at the first sibling that passes every scoping test below and has the same
	 * address under case-sensitive String.equals; the three DbFacade flags decide which fields are
	 * ignored.
	 */
	private boolean isValidInMemory(Dev value, Set<Dev> siblings) {

		String address = value.getAddress();

		boolean devAddressUniqueRegardlessOfDevMod = DbFacade.devAddressUniqueRegardlessOfDevMod(value.getDevType());
		boolean devAddressUniqueRegardlessOfEnabled = DbFacade.devAddressUniqueRegardlessOfEnabled(value.getDevType());
		boolean devAddressUniqueRegardlessOfPort = DbFacade.devAddressUniqueRegardlessOfPort(value.getDevType(), value.getDevMod());
		
		// When enabled state matters for this type, a disabled device cannot conflict, so it
		// passes without scanning siblings.
		if (!devAddressUniqueRegardlessOfEnabled && !value.getEnabled()) {
			return true;
		}
		
		/*
		 * we do avoid hitting the database (countRows(value)) by doing the address check in memory but 
		 * we still have to loop over all siblings
		 */
		for (Dev sibling : siblings) {

			if (sibling == value) {
				// sibling == value when not in a session. (HibernatePersistenceObject.equals)
				continue;
			}

			/*
			 * "When not in a session, sibling == value"
			 */
			if (value.getUnid() != null && NullSafe.equals(value.getUnid(), sibling.getUnid())) {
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

			/*
			 * if the address is unique regardless of port then do not check port
			 */
			if (!(devAddressUniqueRegardlessOfPort || NullSafe.equals(sibling.getPort(), value.getPort()))) {
				// With the port flag false, siblings on different ports are skipped, so devices on
				// port 1 and port 2 may share an address; with the flag true they would conflict.
				continue;
			}

			// Same pattern for the device model: with the flag false, a sibling of another model
			// never conflicts.
			if (!(devAddressUniqueRegardlessOfDevMod || NullSafe.equals(sibling.getDevMod(), value.getDevMod()))) {
				continue;
			}

			if (NullSafe.isNullOrBlank(sibling.getAddress())) {
				continue;
			}
			
			// A disabled sibling counts only when the type's address must be unique regardless of
			// enabled state.
			if (!(devAddressUniqueRegardlessOfEnabled || sibling.getEnabled())) {
				continue;
			}
			
			// The constant is false, so this branch always runs and keeps only siblings whose
			// account matches per accountsMatch.
			if (VALIDATE_UNIQUE_ACROSS_ACCOUNTS == false) {
				Account valueAccount = value.getAccount();
				Account siblingAccount = sibling.getAccount();
				if (accountsMatch(valueAccount, siblingAccount)) {
					//address must match to complete check, allow overlapping addresses with diff accounts
				} else {
					continue;
				}
			}

			// address was read at the top of this method and is non-null, because isValid only
			// calls here after its blank check.
			if (address.equals(sibling.getAddress())) {

				logger.info(
						String.format("isValidInMemory: false: sibling with unid=%s name=%s has same address [%s], name=%s devType=%s, devSubType=%s devMod=%s", 
								sibling.getUnid(), sibling.getName(), address, value.getName(), value.getDevType(), value.getDevSubType(), value.getDevMod())
						);

				return false;
			}
		}

		return true;
	}
	
	/**
	 * Two null accounts match and one null against a non-null never does; otherwise unids are
	 * compared, so two accounts that both have null unids also match.
	 */
	private static boolean accountsMatch(Account account1, Account account2) {
		if (account1 == null && account2 == null) {
			return true;
		}
		if (account1 == null || account2 == null) {
			return false;
		}
		return NullSafe.equals(account1.getUnid(), account2.getUnid());
	}

	/**
	 * Uniqueness validation against the database.
	 */
	@Override
	public boolean isValidInSession(Dev value, ConstraintValidatorContext context) {

		if (value == null) {
			return true;
		}

		// Same early exit as isValidInMemory: a disabled device passes when enabled state counts
		// for this type.
		if (!DbFacade.devAddressUniqueRegardlessOfEnabled(value.getDevType()) && !value.getEnabled()) {
			return true;
		}
		
		String address = value.getAddress();

		// Only null is excluded here, so an empty address still reaches the query.
		if (address == null) {
			return true;
		}

		Dev physicalParent = value.getPhysicalParent();

		if (physicalParent == null) {
			return true;
		}

		// Valid only when no other row meets every criterion.
		return countRows(value) == 0;
	}


	/**
	 * Builds a criteria query on the device's class for rows sharing its address, parent unid and
	 * scoping fields, and counts them through the temporary session.
	 */
	private int countRows(@NonNull Dev value) {

		if (value == null) {
			throw new NullPointerException();
		}

		Class clazz = ObjectModel.getClass_HandleProxy(value);
		ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);

		if (meta == null) {
			throw new RuntimeException("getClassMetadata returned null for: " + clazz);
		}

		String idName = meta.getIdentifierPropertyName();

		// uses the temporary session
		SessionImplementor sessionImplementor = (SessionImplementor)getTmpSession();

		if (sessionImplementor == null) {
			throw new NullPointerException();
		}

		// The identifier is read through the temporary session and used further down to leave the
		// device's own row out of the count.
		Serializable id = meta.getIdentifier(value, sessionImplementor);

		DetachedCriteria criteria = DetachedCriteria.forClass(clazz);

		criteria.add(Restrictions.eq("address", value.getAddress()));
		criteria.add(Restrictions.eq("physicalParent.unid", value.getPhysicalParent().getUnid()));

		// Each nullable field uses isNull when the device's value is null, since SQL equality
		// never matches NULL; a null field then matches only rows whose column is also null.
		if(value.getDevType() != null) {
			criteria.add(Restrictions.eq("devType", value.getDevType()));
		} else {
			criteria.add(Restrictions.isNull("devType"));
		}

		// Unless the type ignores enabled state, only enabled rows count, matching the sibling
		// test in isValidInMemory.
		if(!DbFacade.devAddressUniqueRegardlessOfEnabled(value.getDevType())) {
			criteria.add(Restrictions.eq("enabled", true));
		}

		if(value.getDevSubType() != null) {
			criteria.add(Restrictions.eq("devSubType", value.getDevSubType()));
		} else {
			criteria.add(Restrictions.isNull("devSubType"));
		}

		
		if(value.getCommFamily() != null) {
			criteria.add(Restrictions.eq("commFamily", value.getCommFamily()));
		} else {
			criteria.add(Restrictions.isNull("commFamily"));
		}

		
		boolean devAddressUniqueRegardlessOfPort = DbFacade.devAddressUniqueRegardlessOfPort(value.getDevType(), value.getDevMod());

		// Port and model restrictions are added only when the matching DbFacade flag is false, so
		// a true flag widens the search across all ports or models.
		if(!devAddressUniqueRegardlessOfPort) {

			if(value.getPort() != null) {
				criteria.add(Restrictions.eq("port", value.getPort()));
			} else {
				criteria.add(Restrictions.isNull("port"));
			}
		}

		boolean devAddressUniqueRegardlessOfDevMod = DbFacade.devAddressUniqueRegardlessOfDevMod(value.getDevType());

		if(!devAddressUniqueRegardlessOfDevMod) {

			if(value.getDevMod() != null) {
				criteria.add(Restrictions.eq("devMod", value.getDevMod()));
			} else {
				criteria.add(Restrictions.isNull("devMod"));
			}
		}
		
		if (VALIDATE_UNIQUE_ACROSS_ACCOUNTS == false) {
			if (value instanceof AccountLinked) {
				AccountLinked accountLinked = (AccountLinked) value;
				// An account with no unid returns 0 before any query, so the device passes.
				if ((accountLinked.getAccount() != null) && (accountLinked.getAccount().getUnid() == null)) {
					return 0;
				}					
				// DbFacade adds the account restriction, keeping conflicts within one account as
				// the in-memory path does.
				DbFacade.addAccountCriteria(accountLinked, criteria);
			}
		}

		// A device with no unid has no stored row to exclude.
		if (value.getUnid() != null) {

			// exclude the entity itself
			criteria.add(Restrictions.ne(idName, id));
		}

		
		// if the record has unique address per connectivity type (ETHERNET_HARDWIRED vs. WIFI) but not quite the same, 
		// like the additional uniqueness requirement of having either a mac address (ETHERNET_HARDWIRED) or the SSID (WIFI)
		int count = 0;
		// Where DbFacade says the connectivity exemption must be checked per row, matching devices
		// are loaded and exempt ones skipped, so three matches with one exempt give a count of 2;
		// otherwise the database returns a rowCount.
		if (DbFacade.requiresUniqueAddressForConnectivity_InMemoryCheckNecessary(value.getDevType())) {
			List<Dev> results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
			for (Dev dev : results) {
				if (!DbFacade.requiresUniqueAddressForConnectivity(dev)) {
					continue;
				}
				count++;
			}
		}
		else {
			criteria.setProjection(Projections.rowCount());
	        List results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
	        // The rowCount projection yields a single row, cast to Number and narrowed with
	        // intValue.
	        Number result = (Number) results.iterator().next();
	        count = result.intValue();
		}
		
		return count;
	}
}
