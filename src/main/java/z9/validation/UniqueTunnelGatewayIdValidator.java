/*
 * Checks that a TunnelGatewayConfig's gatewayId is not used by another config whose tunnel gateway
 * is enabled. Blank ids, configs with no gateway, gateways pending delete and gateways not enabled
 * are accepted without a query. Otherwise a Hibernate row-count criteria joins each config to its
 * gateway, filters on enabled and the same gatewayId, and excludes the value's own row; any
 * nonzero count makes the value invalid.
 */
package z9.validation;

import java.util.List;

import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

import z9.db.DbFacade;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.TunnelGateway;
import z9.om.dev.types.TunnelGatewayConfig;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Validates that a TunnelGatewayConfig gatewayId is unique among the gateway ids of other
 * enabled tunnel gateways in the db.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class UniqueTunnelGatewayIdValidator extends SessionAwareConstraintValidator<UniqueTunnelGatewayId, TunnelGatewayConfig>
{
	private static final Logger logger = LogManager.getLogger(UniqueTunnelGatewayIdValidator.class);

	private final static String GATEWAY_ALIAS = "gateway";

	private final static boolean VALIDATE_UNIQUE_ACROSS_ACCOUNTS = true;
	private final static boolean VALIDATE_ONLY_ENABLED_DEVS = true;

	@Override
	public void initialize(UniqueTunnelGatewayId constraintAnnotation)
	{
	}

	@Override
	public boolean isValidInSession(TunnelGatewayConfig value, ConstraintValidatorContext context)
	{
		// null and empty gatewayIds are allowed
		if (value == null || NullSafe.isNullOrBlank(value.getGatewayId()))
			return true;
		TunnelGateway dev = value.getTunnelGateway();
		if (dev == null || DeleteValidationSuppressor.isPendingDelete(dev))
			return true;
		// A null enabled flag counts as not enabled, so such configs pass.
		if (!Boolean.TRUE.equals(dev.getEnabled()))
			return true;
		DetachedCriteria criteria = DetachedCriteria.forClass(TunnelGatewayConfig.class);
		// The alias joins each config's gateway so that its enabled flag can be filtered.
		criteria.createAlias("tunnelGateway", GATEWAY_ALIAS);
		criteria.add(Restrictions.eq("gatewayId", value.getGatewayId()));
		if (VALIDATE_ONLY_ENABLED_DEVS)
			criteria.add(Restrictions.eq(GATEWAY_ALIAS + ".enabled", true));

		// An unsaved config has no unid and is compared with every matching row.
		if (value.getUnid() != null)
			criteria.add(Restrictions.ne("unid", value.getUnid()));
		criteria.setProjection(Projections.rowCount());
		List<?> results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
		int rows = ((Number)results.iterator().next()).intValue();

		if (rows == 0)
			return true;
		else
		{
			// The gateway, not the config, supplies the log prefix and reference string.
			logger.info(Logging.logPrefix(dev) + String.format("isValid(%s): false: gatewayId [%s] is already used by %d other gateway(s)", Logging.toRefString(dev), value.getGatewayId(), rows));
			return false;
		}
	}
}
