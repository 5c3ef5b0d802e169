/*
 * Rejects a MobileDevice whose mobileId is already held by another stored device, by counting
 * matches with a Hibernate criteria query. The query adds no account restriction, so uniqueness
 * spans all accounts. isValidInSession accepts the device when DISABLE is set, when the device is
 * pending delete, or when the device or its mobileId is null. Otherwise it defers to countRows,
 * and any nonzero count makes the device invalid.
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
import z9.om.IntUnique;
import z9.om.ObjPropertyAuto;
import z9.om.mobile.MobileDevice;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class UniqueMobileIdValidator extends SessionAwareConstraintValidator<UniqueMobileId, MobileDevice>{

	private static final Logger logger = LogManager.getLogger(UniqueMobileIdValidator.class);
	
	/**
	 * Allows disabling the validation via system property
	 */
	private static final boolean DISABLE = 
			NullSafe.equals(System.getProperty("UniqueMobileIdValidator.DISABLE"), "true");

	/**
	 * The constraint's attributes are not read, so there is nothing to set up.
	 */
	@Override
	public void initialize(UniqueMobileId annot) {}

	@Override
	public boolean isValidInSession(MobileDevice value, ConstraintValidatorContext context) {
		if (DISABLE){
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid("+Logging.toRefString(value)+"): true: DISABLE");
			return true;
		}
		
		if (DeleteValidationSuppressor.isPendingDelete(value)){
			if (logger.isDebugEnabled()) logger.debug(Logging.logPrefix(value) + "isValid("+Logging.toRefString(value)+"): true: pending delete");
			return true;
		}
		
		if (value == null){
			if (logger.isDebugEnabled()) logger.debug(String.format(Logging.logPrefix(value) + "isValid("+Logging.toRefString(value)+"): true: value is null"));
			return true;
		}
		
		// Only a null mobileId skips the check, and any non-null value is queried.
		if (value.getMobileId() == null){
			if (logger.isDebugEnabled()) logger.debug(String.format(Logging.logPrefix(value) + "isValid("+Logging.toRefString(value)+"): true: uuid is null"));
			return true;
		}
		
		// Example: one other device already stores the same mobileId, so rows is 1 and false is
		// returned. A stored device whose only match is itself gives 0, because IntUnique excludes
		// its own id.
		final int rows = countRows(value);
		if (rows == 0){
			if (logger.isDebugEnabled()) logger.debug(String.format(Logging.logPrefix(value) + "isValid("+Logging.toRefString(value)+"): true: countRows returned %d for Uuid [%s]", rows, value.getMobileId()));
			return true;
		}
		logger.info(String.format(Logging.logPrefix(value) + "isValid("+Logging.toRefString(value)+"): false: countRows returned %d for Uuid [%s]", rows, value.getMobileId()));
		return false;
	}

	/**
	 * count the rows with the same property
	 */
	@SuppressWarnings({ "rawtypes" })
	private int countRows(@NonNull final MobileDevice value){
		if (value == null){
			throw new NullPointerException();
		}
		
		final Class clazz = ObjectModel.getClass_HandleProxy(value);
		// Without metadata, the identifier cannot be read, so an unmapped class fails with an
		// exception instead of being counted.
		final ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);
		if (meta == null){
			throw new RuntimeException("getClassMetadata returned null for: "+clazz);
		}
		
		final String idName = meta.getIdentifierPropertyName();
		// The identifier is read through the same temporary session that later runs the count
		// query.
		final SessionImplementor sessionImplementor = (SessionImplementor) getTmpSession();
		if (sessionImplementor == null){
			throw new NullPointerException(); 
		}
		final Serializable id = meta.getIdentifier(value, sessionImplementor);
		
		final DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
		// No account criteria follow this match, so the comparison is global across accounts.
		criteria.add( Restrictions.eq(ObjPropertyAuto.MobileDevice.mobileId.propertyName, value.getMobileId()));
		
		
		// The device's own stored row is excluded only for IntUnique devices that have a unid, so
		// an unchanged mobileId can be saved again.
		if (value instanceof IntUnique){
			if (value.getUnid() != null){
				criteria.add( Restrictions.ne(idName, id)); // when not-null exclude the id of the object in the db
			}
		}
		
		/*
		 * Setup a Criteria count projection
		 */
		criteria.setProjection(Projections.rowCount());
		// The rowCount projection yields a single Number, and that number is the count.
		final List results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
		final Number count = (Number) results.iterator().next();
		return count.intValue();
	}

}
