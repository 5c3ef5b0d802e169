/*
 * Requires that a cred the platform treats as an admin (per CommonCreds.isAdmin) is enabled, with
 * no effective date, no expiry date and no privilege exclusions. At least one of its own privilege
 * bindings must grant an application privilege with the ADMIN role unconditionally. Non-admin
 * creds always pass, and every rejection is logged at info level with its reason.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.db.commondata.CommonCreds;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.Cred;
import z9.om.cred.priv.AppPriv;
import z9.om.cred.priv.AppPrivRole;
import z9.om.cred.priv.CredPrivBinding;
import z9.om.cred.priv.Priv;
import z9.om.cred.priv.PrivType;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason= NoObfuscateReason.EXTERNAL)
public class AdminAppCredValid_Unrestricted_Validator implements ConstraintValidator<AdminAppCredValid_Unrestricted, Cred> {
    private static final Logger logger = LogManager.getLogger(AdminAppCredValid_Unrestricted_Validator.class);
    /**
     * Evaluated once at class load, so only a startup setting of exactly "true" turns the check
     * off for the run.
     */
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("AdminAppCredValid_Unrestricted_Validator.DISABLE"), "true");

    @Override
    public void initialize(AdminAppCredValid_Unrestricted annotation) {

    }

    @Override
    public boolean isValid(Cred value, ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            return true;
        }
        if (CommonCreds.isAdmin(value)) {
            // Checks run in order, and the first failure returns. For example, a disabled admin
            // cred with an expiry date is logged only as not enabled.
            if (value.getEnabled() == false) {
                logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: !getEnabled");
                return false;
            }
            if (value.getEffective() != null) {
                logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: value.getEffective() != null");
                return false;
            }
            if (value.getExpires() != null) {
                logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: value.getExpires() != null");
                return false;
            }
            if (value.getPrivExclusions().isEmpty() == false) {
                logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: !value.getPrivExclusions().isEmpty()");
                return false;
            }
            // Only the cred's own bindings are searched. A binding counts if it has no effective
            // or expiry date and its non-null priv is of type APP with ADMIN among its roles. A
            // dated binding is ignored even when it grants ADMIN.
            boolean foundAppPrivRole_ADMIN = false;
            for (CredPrivBinding pb : value.getPrivBindings()) {
                if (pb.getEffective() != null) continue;
                if (pb.getExpires() != null) continue;
                if (pb.getPriv() == null) continue;
                final Priv priv = pb.getPriv();
                if (priv.getPrivType() != PrivType.APP) continue;
                // The preceding PrivType.APP check is what makes this cast to AppPriv valid.
                final AppPriv appPriv = ObjectModel.proxySafeCast(priv, AppPriv.class);
                if (appPriv.getRoles().contains(AppPrivRole.ADMIN)) {
                    foundAppPrivRole_ADMIN = true;
                    break;
                }
            }
            if (foundAppPrivRole_ADMIN == false) {
                logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: !foundAppPrivRole_ADMIN");
                return false;
            }
            return true;
        }
        else {
            // Creds that are not admins are never restricted by this constraint.
            return true;
        }
    }
}
