package z9.validation;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.metadata.ClassMetadata;

import z9.db.DbFacade;
import z9.meta.ObjectModel;
import z9.meta.intermediate.ObjRef;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ObjPropertyAuto;
import z9.om.dev.CommFamily;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderCommType;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.xml.DevRef;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class CredReaderCommTypeNoConflictValidator extends SessionAwareConstraintValidator<CredReaderCommTypeNoConflict, Dev> {

	private static final Logger logger = LogManager.getLogger(CredReaderCommTypeNoConflictValidator.class);

	// So that it is easier to disable this validator, for testing or debugging
	private final static boolean DISABLE = NullSafe.equals(System.getProperty("CredReaderCommTypeNoConflictValidator.DISABLE"), "true");

	@Override
	public void initialize(CredReaderCommTypeNoConflict constraintAnnotation) {
	}

	@Override
	public boolean isValid(Dev value, ConstraintValidatorContext constraintValidatorContext) {

		if(DISABLE) {
			if(logger.isTraceEnabled()) {
				logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
			}
			return true;
		}

		// Devices for which DbFacade.isExternal is true are always accepted without any checks.
		if(DbFacade.isExternal(value)) {

			return true;
		}

		if(!value.getEnabled()) {

			// OK - validation only matters if this device is being enabled.  If it is being disabled, who cares...
			return true;
		}

		if(!isCredReaderOrController(value)) {

			// OK - this device is neither a cred reader nor a controller, so does not have a CredReaderCommType
			return true;
		}

		CredReaderCommType credReaderCommType = getCredReaderCommType(value);
		if(credReaderCommType == null) {

			// OK - this device has no CredReaderCommType.
			return true;
		}

		Dev physicalParent = value.getPhysicalParent();
		if(physicalParent == null) {

			// OK - no siblings for this device
			return true;
		}

		// Every set walked below must be initialized before it is iterated. Iterating an
		// uninitialized PersistentSet would trigger a lazy load in whatever session owns it.
		Set<Dev> siblings = physicalParent.getPhysicalChildren(); // May be PersistentSet

		// See what we can find in memory...
		if(!canCheckSetInMemory(siblings)) {

			// Unable to perform validation in memory d/t uninitialized PersistentSet(s). Use constraint validator with database access. See also isValidInSession().
			return super.isValid(value, constraintValidatorContext);
		}

		// Prepare a list of possible conflicts
		Set<Dev> toEvaluate = new HashSet<>();

		for(Dev sibling : siblings) {

			if(sameDevice(value, sibling)) {
				// No need to check
				continue;
			}
			if(!isCredReaderOrController(sibling)) {
				// Not applicable
				continue;
			}
			if(!sibling.getEnabled()) {
				// Not enabled
				continue;
			}
			if(getCredReaderCommType(sibling) == null) {
				// this device has no CommType property
				continue;
			}

			// Add the device to the list of devices that we are going to check
			toEvaluate.add(sibling);
		}

		// An on-board controller's readers also share a bus with the OSDP controllers that sit
		// beside that controller under the grandparent. Those controllers are therefore added as
		// candidates too.
		if(isController(physicalParent) && DbFacade.isOnBoardControllerDevMod(physicalParent.getDevMod())) {
			Dev physicalGrandParent = physicalParent.getPhysicalParent();
			if(physicalGrandParent != null) {
				Set<Dev> physicalParentSiblings = physicalGrandParent.getPhysicalChildren(); // May be PersistentSet

				// See what we can find in memory...
				if(!canCheckSetInMemory(physicalParentSiblings)) {

					// Unable to perform validation in memory d/t uninitialized PersistentSet(s). Use constraint validator with database access. See also isValidInSession().
					return super.isValid(value, constraintValidatorContext);
				}

				for(Dev physicalParentSibling : physicalParentSiblings) {

					if(sameDevice(physicalParentSibling, physicalParent)) {
						// No need to check
						continue;
					}
					if(!physicalParentSibling.getEnabled()) {
						// Not enabled
						continue;
					}
					if(!isController(physicalParentSibling)) {
						// Not applicable
						continue;
					}
					if(!DbFacade.isOsdpControllerDevMod(physicalParentSibling.getDevMod())) {
						// Not applicable
						continue;
					}
					if(getCredReaderCommType(physicalParentSibling) == null) {
						// this device has no CredReaderCommType property
						continue;
					}

					// Add the device to the list of devices that we are going to check
					toEvaluate.add(physicalParentSibling);
				}
			}
		}
		else if(isController(value) && DbFacade.isOsdpControllerDevMod(value.getDevMod())) {
			for(Dev sibling : siblings) {

				if(sameDevice(value, sibling)) {
					// No need to check
					continue;
				}
				if(!sibling.getEnabled()) {
					// Not enabled
					continue;
				}
				if(!isController(sibling)) {
					// Not applicable
					continue;
				}
				if(!DbFacade.isOnBoardControllerDevMod(sibling.getDevMod())) {
					// Not applicable
					continue;
				}

				Set<Dev> siblingPhysicalChildren = sibling.getPhysicalChildren(); // May be PersistentSet

				// See what we can find in memory...
				if(!canCheckSetInMemory(siblingPhysicalChildren)) {

					// Unable to perform validation in memory d/t uninitialized PersistentSet(s). Use constraint validator with database access. See also isValidInSession().
					return super.isValid(value, constraintValidatorContext);
				}

				for(Dev siblingPhysicalChild : siblingPhysicalChildren) {

					if(!siblingPhysicalChild.getEnabled()) {
						// Not enabled
						continue;
					}
					if(!isCredReaderOrController(siblingPhysicalChild)) {
						// Not applicable
						continue;
					}
					if(getCredReaderCommType(siblingPhysicalChild) == null) {
						// this device has no CredReaderCommType property
						continue;
					}

					// Add the device to the list of devices that we are going to check
					toEvaluate.add(siblingPhysicalChild);
				}
			}
		}

		if(logger.isDebugEnabled()) {
			logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): performing validation in memory");
		}

		// The filters are repeated here because toEvaluate collects devices from three different
		// walks. Because it is a HashSet, a device reached twice as the same object is only
		// checked once.
		for(Dev possibleConflict : toEvaluate) {

			if(sameDevice(possibleConflict, value)) {
				// No need to check
				continue;
			}
			if(!possibleConflict.getEnabled()) {
				// Not enabled
				continue;
			}
			if(!isCredReaderOrController(possibleConflict)) {
				// Not applicable
				continue;
			}

			CredReaderCommType siblingCredReaderCommType = getCredReaderCommType(possibleConflict);

			// Equal comm types never conflict. Only ZK_ACCESS_RS485 and OSDP_HALF_DUPLEX conflict
			// with each other, as defined in conflicting().
			if(conflict(credReaderCommType, siblingCredReaderCommType)) {
				logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: sibling %s CredReaderCommType %s conflicts with %s CredReaderCommType %s",
						new DevRef(possibleConflict), siblingCredReaderCommType, new DevRef(value), credReaderCommType));
				// Found a conflict!  Validation failed!
				return false;
			}
		}

		// OK - found no conflicts - validation passed!

		if(logger.isTraceEnabled()) {
			logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
		}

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

		String address = value.getAddress();
		if(address == null) {
			return true; // no 'notNull' constraint
		}

		Dev physicalParent = value.getPhysicalParent();
		if(physicalParent == null) {
			return true; //we're doing nothing without a physical parent
		}

		return (countRows(value) == 0);
	}

	/**
	 * Returns the number of enabled readers or controllers reachable on the shared bus whose comm
	 * type conflicts with the comm type of value. Zero means the device is valid.
	 */
	private int countRows(@NonNull Dev value) {
		if(value == null) {
			throw new NullPointerException();
		}

		CredReaderCommType credReaderCommType = getCredReaderCommType(value);

		Set<CredReaderCommType> conflictingCredReaderCommTypes = conflicting(credReaderCommType);
		// A device with a null or non-conflicting comm type cannot conflict with anything, so the
		// database is not queried at all in that case.
		if(conflictingCredReaderCommTypes.isEmpty()) {
			// Found no conflicts - validation passed!
			return 0;
		}

		Dev physicalParent = value.getPhysicalParent();
		if(physicalParent == null) {
			// Found no conflicts - validation passed!
			return 0;
		}

		@SuppressWarnings("rawtypes")
		Class clazz = Dev.class;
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
		Serializable id = meta.getIdentifier(value, sessionImplementor);

		int count = 0;

		// Criteria for IO and cred readers
		Set<DevType> devTypes_ReadersAndControllers = new HashSet<>();
		devTypes_ReadersAndControllers.add(DevType.CRED_READER);
		devTypes_ReadersAndControllers.add(DevType.IO_CONTROLLER);

		// Criteria for IO Controllers only
		Set<DevType> devTypes_ControllersOnly = new HashSet<>();
		devTypes_ControllersOnly.add(DevType.IO_CONTROLLER);

		List<Dev> toEvaluate = new ArrayList<>();

		// Sibling IO Controllers and Readers
		DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
		criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.enabled  .propertyName, true                        ));
		criteria.add(Restrictions.in(ObjPropertyAuto.Dev.devType  .propertyName, devTypes_ReadersAndControllers));
		criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.physicalParent.propertyName +  "." + ObjPropertyAuto.Dev.unid.propertyName, value.getPhysicalParent().getUnid()));
		// A new, unsaved device has no unid, so it cannot yet match a stored row and the
		// self-exclusion is skipped.
		if(value.getUnid() != null) {
			criteria.add(Restrictions.ne(idName, id));
		}
		toEvaluate.addAll(DbFacade.getExecutableCriteria(criteria, getTmpSession()).list());

		if(isController(physicalParent) && DbFacade.isOnBoardControllerDevMod(physicalParent.getDevMod())) {
			Dev physicalGrandParent = physicalParent.getPhysicalParent();
			if(physicalGrandParent != null) {
				// Sibling IO Controllers only
				DetachedCriteria criteria4 = DetachedCriteria.forClass(clazz);
				criteria4.add(Restrictions.eq(ObjPropertyAuto.Dev.enabled.propertyName, true));
				criteria4.add(Restrictions.in(ObjPropertyAuto.Dev.devType.propertyName, devTypes_ControllersOnly));
				criteria4.add(Restrictions.eq(ObjPropertyAuto.Dev.physicalParent.propertyName +  "." + ObjPropertyAuto.Dev.unid.propertyName, physicalGrandParent.getUnid()));
				if(value.getUnid() != null) {
					criteria4.add(Restrictions.ne(idName, id));
				}
				toEvaluate.addAll(DbFacade.getExecutableCriteria(criteria4, getTmpSession()).list());
			}
		}
		else if(DbFacade.isOsdpControllerDevMod(value.getDevMod())) {

			// The list is copied first because the loop below appends to toEvaluate while the copy
			// is being iterated.
			List<Dev> siblings = new ArrayList<>(toEvaluate);
			for(Dev sibling : siblings) {

				if(sameDevice(value, sibling)) {
					// No need to check
					continue;
				}
				if(!sibling.getEnabled()) {
					// Not enabled
					continue;
				}
				if(!isController(sibling)) {
					// Not applicable
					continue;
				}
				if(!DbFacade.isOnBoardControllerDevMod(sibling.getDevMod())) {
					// Not applicable
					continue;
				}

				// Sibling controller's IO controllers and Readers
				DetachedCriteria criteria4 = DetachedCriteria.forClass(clazz);
				criteria4.add(Restrictions.eq(ObjPropertyAuto.Dev.enabled.propertyName, true));
				criteria4.add(Restrictions.in(ObjPropertyAuto.Dev.devType.propertyName, devTypes_ReadersAndControllers));
				criteria4.add(Restrictions.eq(ObjPropertyAuto.Dev.physicalParent.propertyName +  "." + ObjPropertyAuto.Dev.unid.propertyName, sibling.getUnid()));
				if(value.getUnid() != null) {
					criteria4.add(Restrictions.ne(idName, id));
				}
				toEvaluate.addAll(DbFacade.getExecutableCriteria(criteria4, getTmpSession()).list());
			}
		}

		for(Dev possibleConflict : toEvaluate) {

			if(sameDevice(possibleConflict, value)) {
				// No need to check
				continue;
			}
			if(!possibleConflict.getEnabled()) {
				// Not enabled
				continue;
			}
			if(!isCredReaderOrController(possibleConflict)) {
				// Not applicable
				continue;
			}

			CredReaderCommType resultCredReaderCommType = getCredReaderCommType(possibleConflict);
			if(resultCredReaderCommType == null) { // No comm type, so no conflict
				continue;
			}

			// The in-memory check uses conflict(); this one tests the precomputed set directly.
			// The two give the same result because no comm type is in its own conflicting set.
			if(conflictingCredReaderCommTypes.contains(resultCredReaderCommType)) {
				count++;
			}
		}

		return count;
	}

	// Compares 2 CredReaderCommType values to see if they conflict.
	// null is never in conflict with anything.
	// This is symmetric: conflict(c1,c2) == conflict(c2,c1)
	static boolean conflict(@CheckForNull CredReaderCommType commType, @CheckForNull CredReaderCommType other) {
		if((commType == null) || (other == null)) {
			// Anything is OK with null - no conflicts
			return false;
		}
		if(commType == other) {
			// Same is always OK - no conflicts
			return false;
		}
		if(conflicting(commType).contains(other)) {
			return true;
		}
		return false;
	}

	// Get a list of CredReaderCommType values which may not be assigned to the
	// same controller as the specified value.
	@NonNull
	static Set<CredReaderCommType> conflicting(@CheckForNull CredReaderCommType commType) {
		Set<CredReaderCommType> result = new HashSet<>();
		// Anything is OK with null -> no conflicts
		if(commType == null) {
			return result;
		}

		switch(commType) {
		case ZK_ACCESS_RS485:
			result.add(CredReaderCommType.OSDP_HALF_DUPLEX);
			break;
		case OSDP_HALF_DUPLEX:
			result.add(CredReaderCommType.ZK_ACCESS_RS485);
			break;
		default:
			break;
		}

		return result;
	}

	/**
	 * Two devices count as the same device if they are the same object, or if they have the same
	 * non-null unid. Two unsaved devices with null unids are never treated as the same.
	 */
	static boolean sameDevice(@CheckForNull Dev dev, @CheckForNull Dev other) {
		if((dev == null) || (other == null)) {
			// Not the same if one is null
			return false;
		}
		if(dev == other) {
			return true;
		}
		if((dev.getUnid() != null) && NullSafe.equals(dev.getUnid(), other.getUnid())) {
			// Having the same UNID means that the Dev records are for the same underlying database row, although this does not mean that the Java objects in memory are the same
			return true;
		}
		return false;
	}

	@CheckForNull
	static CredReaderCommType getCredReaderCommType(@NonNull Dev dev) {
		// Network devices do not use a serial reader bus, so they have no comm type to conflict
		// on, even if they are readers or controllers.
		if(dev.getCommFamily() == CommFamily.NETWORK) {
			return null;
		}

		DevType devType = dev.getDevType();

		if(devType == DevType.CRED_READER) {
			try {
				CredReader credReader = ObjectModel.proxySafeCast(dev, CredReader.class);
				return credReader.getCredReaderConfig() != null ? credReader.getCredReaderConfig().getCommType() : null; // Note that if the Reader is being tested, it may not have a CredReaderConfig
			}
			catch(ClassCastException e) {
				logger.error(Logging.logPrefix(dev) + "getCredReaderCommType: ClassCastException casting to CredReader: " + dev.getClass() + " - " + new ObjRef(dev));
				throw e;
			}
		}

		if(devType == DevType.IO_CONTROLLER) {
			// A controller's comm type comes from its devMod rather than from its configuration.
			// Only OSDP controllers get a comm type, and it is always OSDP_HALF_DUPLEX.
			return DbFacade.isOsdpControllerDevMod(dev.getDevMod()) ? CredReaderCommType.OSDP_HALF_DUPLEX : null;
		}

		return null;
	}

	static boolean isCredReaderOrController(Dev dev) {
		return (dev.getDevType() == DevType.CRED_READER) || (dev.getDevType() == DevType.IO_CONTROLLER);
	}

	static boolean isController(Dev dev) {
		return (dev.getDevType() == DevType.IO_CONTROLLER);
	}
}
