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
import z9.om.dev.DevSubType;
import z9.om.dev.types.Controller;
import z9.util.Logging;
import z9.util.NullSafe;

/** When this is <em>true</em>, there can be only one
 * {@link Controller} with a given {@link Controller#address} and {@link Controller#port},
 * within the same account: the controller itself is excluded during updates.
 * <p>
 * Put the {@link ControllerAddressUnique} constraint annotation on {@link Controller} to use this.
 * <p>
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class ControllerAddressUniqueValidator
	extends SessionAwareConstraintValidator<ControllerAddressUnique, Controller> {

	private static final Logger logger = LogManager.getLogger(ControllerAddressUniqueValidator.class);

	private static final boolean DISABLE = NullSafe.equals(System.getProperty("ControllerAddressUniqueValidator.DISABLE"), "true");

	/** When false, the address only has to be unique within the controller's account.
	 */
	private static final boolean VALIDATE_UNIQUE_ACROSS_ACCOUNTS = false;

	@Override
	public void initialize(ControllerAddressUnique constraintAnnotation) {
	}

	@Override
	public boolean isValidInSession(Controller value, ConstraintValidatorContext context) {
		if ( DISABLE ) {
			if ( logger.isTraceEnabled() ) logger.trace(Logging.logPrefix(value)+"isValid("+ Logging.toRefString(value) +"): true: DISABLE");
			return true;
		}
		if ( value == null ) {
			if ( logger.isDebugEnabled() ) logger.debug(Logging.logPrefix(value)+"isValid("+ Logging.toRefString(value) +"): true: value is null");
			return true;
		}

		// Sub-controllers may share an address, so they are never checked; countRows also leaves
		// them out of the count.
		if ( value.getDevSubType() == DevSubType.IO_CONTROLLER_SUB ) {
			if ( logger.isDebugEnabled() ) logger.debug(String.format(Logging.logPrefix(value)+"isValid("+ Logging.toRefString(value) +"): true: devSubType is "+DevSubType.IO_CONTROLLER_SUB));
			return true;
		}

		if ( value.getAddress() == null ) {
			if ( logger.isDebugEnabled() ) logger.debug(Logging.logPrefix(value)+"isValid("+ Logging.toRefString(value) +"): true: address is null");
			return true;
		}

		// A blank address is treated like a null one, so any number of controllers may have it.
		if ( NullSafe.isNullOrBlank(value.getAddress()) ) {
			if ( logger.isDebugEnabled() ) logger.debug(Logging.logPrefix(value)+"isValid("+ Logging.toRefString(value) +"): true: name isaddress");
			return true;
		}

		// Any row other than the controller itself is a conflict; the log shows the count.
		int rows = countRows(value);
		if ( rows == 0 ) {
			if ( logger.isDebugEnabled() ) logger.debug(String.format(Logging.logPrefix(value)+"isValid("+ Logging.toRefString(value) +"): true: countRows returned %d for address [%s] port [%s]", rows, value.getAddress(), value.getPort()));
			return true;
		}

		logger.info(String.format(Logging.logPrefix(value)+"isValid("+ Logging.toRefString(value) +"): false: countRows returned %d for address [%s] port [%s]", rows, value.getAddress(), value.getPort()));
		return false;
	}

	/** Answer the number of other controllers, not being sub-controllers, in the same account
	 * with matching address and (when set) port.
	 * @param value Controller, never null (caller already checked)
	 * @return 0 when value is unique in its account or its account is not yet persisted
	 */
	private int countRows(@NonNull Controller value) {
		// The annotation alone does not stop null at runtime, so the null check is done here.
		if ( value == null ) { throw new NullPointerException(); }
		Class clazz = ObjectModel.getClass_HandleProxy(value);

		ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);
		if ( meta == null ) { throw new RuntimeException("getClassMetadata returned null for: "+ clazz); }
		String idName = meta.getIdentifierPropertyName();

		// The identifier lookup needs a SessionImplementor, so the temporary session must be a
		// Hibernate implementation.
		SessionImplementor sessionImplementor = (SessionImplementor)getTmpSession();
		if ( sessionImplementor == null ) { throw new NullPointerException(); }
		Serializable id = meta.getIdentifier(value, sessionImplementor);

		DetachedCriteria criteria = DetachedCriteria.forClass(clazz);

		criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.address.propertyName, value.getAddress()));

		// With no port set, controllers with the same address match whatever their port is.
		if ( value.getPort() != null ) {
			criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.port.propertyName, value.getPort()));
		}

		if ( !VALIDATE_UNIQUE_ACROSS_ACCOUNTS ) {
			// The count is limited to the controller's account. Controllers that are not
			// AccountLinked are counted across all accounts.
			if ( value instanceof AccountLinked ) {
				// an account that is not yet persisted cannot hold conflicting controllers
				if (((AccountLinked)value).getAccount() != null && ((AccountLinked)value).getAccount().getUnid() == null ) return 0;
				DbFacade.addAccountCriteria((AccountLinked)value, criteria);
			}
		}

		// A new controller with no unid has no row in the database yet, so nothing needs to be
		// excluded.
		if ( value instanceof IntUnique && value.getUnid() != null ) {
			// exclude the controller itself
			criteria.add(Restrictions.ne(idName, id));
		}

		// The isNull branch is needed because SQL "not equal" never matches a null devSubType;
		// without it, controllers with no sub-type would not be counted.
		criteria.add(
				Restrictions
				.or(
						Restrictions.isNull(ObjPropertyAuto.Dev.devSubType.propertyName),
						Restrictions.ne(ObjPropertyAuto.Dev.devSubType.propertyName,
								DevSubType.IO_CONTROLLER_SUB)
				)
		// sub-controllers are allowed to share an address
		);

		criteria.setProjection(Projections.rowCount());

		@SuppressWarnings("unchecked")
		List<Number> results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
		// A rowCount projection always returns exactly one row, so next() does not fail.
		Number count = results.iterator().next();
		return count.intValue();
	}

}
