/*
 * Bean Validation check that a controller using the SpCore controller model config does not turn
 * on NTP time sync without listing any NTP servers. Controllers whose config is missing or of
 * another type pass, as do external controllers and all controllers when DISABLE is set.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.db.DbFacade;
import z9.drivers.spcore.om.SpCoreControllerDevModConfig;
import z9.drivers.spcore.om.SpCoreTimeSyncConfig;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevModConfig;
import z9.om.dev.DevModConfigType;
import z9.om.dev.types.Controller;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Validate NTP configuration on Controller configuration
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class ControllerSpCoreTimeSyncConfigValidator implements ConstraintValidator<ControllerSpCoreTimeSyncConfigValid, Controller> {

    private static final Logger logger = LogManager.getLogger(ControllerSpCoreTimeSyncConfigValidator.class);

    /**
     * Read once at class load; only the exact value "true" disables the check.
     */
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("ControllerSpCoreTimeSyncConfigValidator.DISABLE"), "true");

    @Override
    public void initialize(ControllerSpCoreTimeSyncConfigValid constraintAnnotation) {
        ; // nothing to initialize
    }

    @Override
    public boolean isValid(Controller value, ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }

        if (DbFacade.isExternal(value)) {
            return true;
        }
        DevModConfig devModConfig = value.getDevModConfig();
        SpCoreControllerDevModConfig spCoreControllerDevModConfig;
        // Only a config whose type is CONTROLLER_Z9_SPCORE is cast to
        // SpCoreControllerDevModConfig; any other type leaves the variable null, and the
        // controller passes.
        if (devModConfig != null && devModConfig.getType() == DevModConfigType.CONTROLLER_Z9_SPCORE) {
            spCoreControllerDevModConfig = ObjectModel.proxySafeCast(devModConfig, SpCoreControllerDevModConfig.class);
        } else {
            spCoreControllerDevModConfig = null;
        }
        if (spCoreControllerDevModConfig != null) {
            SpCoreTimeSyncConfig timeSyncConfig = spCoreControllerDevModConfig.getTimeSyncConfig();
            // getNtp must be exactly true. A null or false flag, or no time sync config at all,
            // means NTP is off and no server list is required.
            boolean targetNTP = (timeSyncConfig != null) && NullSafe.equals(timeSyncConfig.getNtp(), true);

            // For example, ntp true with a null or empty server list fails, while ntp true with
            // one server, or ntp null with no servers, passes.
            if (targetNTP && ((timeSyncConfig == null) || (timeSyncConfig.getNtpServers() == null) || timeSyncConfig.getNtpServers().isEmpty())) {
                logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value)
                        + "): false: NTP is configured true, but no NTP Servers are configured");
                return false;
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
        }
        return true;
    }

}
