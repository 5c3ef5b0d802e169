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
import z9.om.dev.DevSubType;
import z9.om.dev.types.Controller;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.xml.ControllerRef;

/** When this is <em>true</em>, there can be only one enabled
 * {@link Controller} with a given {@link Controller#macAddress},
 * across all accounts: the controller itself is excluded during updates.
 * <p>
 * Put the {@link ControllerMacAddressUnique} constraint annotation on {@link Controller} to use this.
 * <p>
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class ControllerMacAddressUniqueValidator
	extends SessionAwareConstraintValidator<ControllerMacAddressUnique, Controller> {

	private static final Logger logger = LogManager.getLogger(ControllerMacAddressUniqueValidator.class);

	private static final boolean DISABLE = NullSafe.equals(System.getProperty("ControllerMacAddressUniqueValidator.DISABLE"), "true");

	/** When true, the macAddress has to be unique across all accounts.
	 */
	private static final boolean VALIDATE_UNIQUE_ACROSS_ACCOUNTS = true;

	@Override
	public void initialize(ControllerMacAddressUnique constraintAnnotation) {
	}

	/** The macAddress only has to be unique among enabled controllers.
	 */
	public static final boolean VALIDATE_ONLY_ENABLED_CONTROLLERS = true;

	@Override
	public boolean isValidInSession(Controller value, ConstraintValidatorContext context) {
		if ( DISABLE ) {
			if ( logger.isTraceEnabled() ) logger.trace(Logging.logPrefix(value)+"isValid("+ new ControllerRef(value) +"): true: DISABLE");
			return true;
		}
		// This check comes after the DISABLE trace, which already builds a ControllerRef from the
		// value.
		if ( value == null ) {
			if ( logger.isDebugEnabled() ) logger.debug(Logging.logPrefix(value)+"isValid("+ "null" +"): true: value is null");
			return true;
		}

		// Disabled controllers never conflict; getEnabled must not return null, or unboxing
		// throws.
		if ( VALIDATE_ONLY_ENABLED_CONTROLLERS && !value.getEnabled() ) {
			if ( logger.isDebugEnabled() ) logger.debug(Logging.logPrefix(value)+"isValid("+ new ControllerRef(value) +"): true: controller is not enabled");
			return true;
		}

		// Sub-controllers may share a MAC address, so they are never checked; countRows also
		// leaves them out of the count.
		if ( value.getDevSubType() == DevSubType.IO_CONTROLLER_SUB ) {
			if ( logger.isDebugEnabled() ) logger.debug(Logging.logPrefix(value)+String.format("isValid(%s): true: devSubType is "+DevSubType.IO_CONTROLLER_SUB, new ControllerRef(value)));
			return true;
		}

		if ( value.getMacAddress() == null ) {
			if ( logger.isDebugEnabled() ) logger.debug(Logging.logPrefix(value)+"isValid("+ new ControllerRef(value) +"): true: macAddress is null");
			return true;
		}

		// A blank MAC address is treated like a null one.
		if ( NullSafe.isNullOrBlank(value.getMacAddress()) ) {
			if ( logger.isDebugEnabled() ) logger.debug(Logging.logPrefix(value)+"isValid("+ new ControllerRef(value) +"): true: name is macAddress");
			return true;
		}

		// No account filter is used, because VALIDATE_UNIQUE_ACROSS_ACCOUNTS is true; the MAC
		// address must be unique across all accounts.
		int rows = countRows(value);
		if ( rows == 0 ) {
			if ( logger.isDebugEnabled() ) logger.debug(Logging.logPrefix(value)+String.format("isValid(%s): true: countRows returned %d for MacAddress [%s]", new ControllerRef(value), rows, value.getMacAddress()));
			return true;
		}

		logger.info(String.format("isValid(%s): false: countRows returned %d for MacAddress [%s]", new ControllerRef(value), rows, value.getMacAddress()));
		return false;
	}

	/** Answer the number of other enabled controllers, not being sub-controllers,
	 * with matching MacAddress.
	 * @param value Controller, never null (caller already checked)
	 * @return 0 when value is unique, otherwise it is not unique
	 */
	private int countRows(@NonNull Controller value) {
		if ( value == null ) { throw new NullPointerException(); }
		Class clazz = ObjectModel.getClass_HandleProxy(value);

		ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);
		if ( meta == null ) { throw new RuntimeException("getClassMetadata returned null for: "+ clazz); }
		String idName = meta.getIdentifierPropertyName();

		SessionImplementor sessionImplementor = (SessionImplementor)getTmpSession();
		if ( sessionImplementor == null ) { throw new NullPointerException(); }
		Serializable id = meta.getIdentifier(value, sessionImplementor);

		DetachedCriteria criteria = DetachedCriteria.forClass(clazz);

		String macAddress = value.getMacAddress();

		// The value is lowercased to match how MAC addresses are stored when auto-lowercasing is
		// on; otherwise "AA:…" would not match "aa:…". This uses the default locale.
		if ( DbFacade.AUTO_LOWERCASE_MAC_ADDRESS && macAddress != null ) {
			macAddress = macAddress.toLowerCase();
		}

		criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.macAddress.propertyName, macAddress));

		// A controller with no unid is new and has no row yet, so nothing needs to be excluded.
		if ( value instanceof IntUnique && value.getUnid() != null ) {
			// exclude the controller itself
			criteria.add(Restrictions.ne(idName, id));
		}

		// The isNull branch is needed because SQL "not equal" never matches a null devSubType;
		// without it, those controllers would not be counted.
		criteria.add(
				Restrictions
				.or(
						Restrictions.isNull(ObjPropertyAuto.Dev.devSubType.propertyName),
						Restrictions.ne(ObjPropertyAuto.Dev.devSubType.propertyName,
								DevSubType.IO_CONTROLLER_SUB)
				)
		// sub-controllers are allowed to share a mac address
		);

		// Only enabled controllers count as conflicts, matching the early return for disabled
		// values.
		if ( VALIDATE_ONLY_ENABLED_CONTROLLERS ) {
			criteria.add(
					Restrictions
					.eq(ObjPropertyAuto.Dev.enabled.propertyName, true)
			);
		}

		criteria.setProjection(Projections.rowCount());

		@SuppressWarnings("unchecked")
		List<Number> results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
		// A rowCount projection always returns exactly one row.
		Number count = results.iterator().next();
		return count.intValue();
	}

}
