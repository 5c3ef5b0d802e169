/*
 * Checks that a credential holder the platform treats as an admin (per CommonCredHolders.isAdmin)
 * stays unrestricted: enabled, with no effective or expiry date and no privilege exclusions. It
 * must also hold at least one unconditional application privilege with the ADMIN role. That
 * privilege may be bound directly to the holder or to any of its creds. Holders that are not
 * admins always pass, and each failure reason is logged at info level before false is returned.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.db.commondata.CommonCredHolders;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.Cred;
import z9.om.cred.priv.AppPriv;
import z9.om.cred.priv.AppPrivRole;
import z9.om.cred.priv.CredPrivBinding;
import z9.om.cred.priv.Priv;
import z9.om.cred.priv.PrivType;
import z9.om.credholder.CredHolder;
import z9.om.credholder.CredHolderPrivBinding;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason= NoObfuscateReason.EXTERNAL)
public class AdminAppCredHolderValid_Unrestricted_Validator implements ConstraintValidator<AdminAppCredHolderValid_Unrestricted, CredHolder> {
    private static final Logger logger = LogManager.getLogger(AdminAppCredHolderValid_Unrestricted_Validator.class);
    /**
     * Read once when the class loads, so setting the system property to exactly "true" later in
     * the run has no effect on the validator.
     */
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("AdminAppCredHolderValid_Unrestricted_Validator.DISABLE"), "true");

    @Override
    public void initialize(AdminAppCredHolderValid_Unrestricted annotation) {

    }

    @Override
    public boolean isValid(CredHolder value, ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            return true;
        }
        // Only admin holders are constrained. Every other holder falls through to the final branch
        // and is accepted unchanged.
        if (CommonCredHolders.isAdmin(value)) {
            // The four checks run in order, and the first failing one decides the logged reason. A
            // disabled admin with an expiry date is therefore reported only as disabled.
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
            // Set when any binding grants ADMIN. A binding counts only if it has no effective
            // date, no expiry date and a non-null priv of type APP. A binding granting ADMIN but
            // carrying an expiry date is skipped, so it cannot satisfy the rule.
            boolean foundAppPrivRole_ADMIN = false;
            for (CredHolderPrivBinding pb : value.getPrivBindings()) {
                if (pb.getEffective() != null) continue;
                if (pb.getExpires() != null) continue;
                if (pb.getPriv() == null) continue;
                final Priv priv = pb.getPriv();
                // The PrivType check guards the cast below, so only APP privileges are ever cast
                // to AppPriv.
                if (priv.getPrivType() != PrivType.APP) continue;
                final AppPriv appPriv = ObjectModel.proxySafeCast(priv, AppPriv.class);
                if (appPriv.getRoles().contains(AppPrivRole.ADMIN)) {
                    foundAppPrivRole_ADMIN = true;
                    break;
                }
            }
            // The holder's creds are searched even if a holder-level binding already matched. The
            // break below leaves only the inner loop, so the search goes on to the next cred
            // without changing a true result.
            for (Cred cred : value.getCreds()) {
                for (CredPrivBinding pb : cred.getPrivBindings()) {
                    if (pb.getEffective() != null) continue;
                    if (pb.getExpires() != null) continue;
                    if (pb.getPriv() == null) continue;
                    final Priv priv = pb.getPriv();
                    if (priv.getPrivType() != PrivType.APP) continue;
                    final AppPriv appPriv = ObjectModel.proxySafeCast(priv, AppPriv.class);
                    if (appPriv.getRoles().contains(AppPrivRole.ADMIN)) {
                        foundAppPrivRole_ADMIN = true;
                        break;
                    }
                }
            }
            if (foundAppPrivRole_ADMIN == false) {
                logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: !foundAppPrivRole_ADMIN");
                return false;
            }
            return true;
        }
        else {
            return true;
        }
    }
}
