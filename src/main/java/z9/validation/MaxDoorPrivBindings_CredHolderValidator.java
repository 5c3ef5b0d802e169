/*
 * Rejects a credential holder whose own bindings hold more door privileges than a limit read from
 * a system property when the class loads. isValidInSession works only on the holder's in-memory
 * binding collection and makes no database query. It counts each binding whose privilege has type
 * DOOR, and each binding that has no privilege but has a door-access device.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.priv.Priv;
import z9.om.cred.priv.PrivBinding;
import z9.om.cred.priv.PrivType;
import z9.om.credholder.CredHolder;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class MaxDoorPrivBindings_CredHolderValidator extends SessionAwareConstraintValidator<MaxDoorPrivBindings_CredHolder, CredHolder> {

    private static final Logger logger = LogManager.getLogger(MaxDoorPrivBindings_CredHolderValidator.class);

    private static final boolean DISABLE = NullSafe.equals(
        System.getProperty("MaxDoorPrivBindings_CredHolderValidator.DISABLE"),
        "true"
    );

    /**
     * A non-numeric property value makes Integer.parseInt throw while the class initializes. The
     * field is public and non-final, so it can be reassigned at runtime, and each call reads its
     * current value.
     */
    @SuppressFBWarnings("MS_SHOULD_BE_FINAL")
    public static Integer MAX_COUNT = Integer.parseInt(System.getProperty("MaxDoorPrivBindings_CredHolderValidator.MAX_COUNT", "-1"));

    @Override
    public void initialize(MaxDoorPrivBindings_CredHolder annotation) {
        // initialize only logs the limit; nothing is verified against a license.
        if (logger.isDebugEnabled()) {
            logger.debug("MAX_COUNT=" + MAX_COUNT);
        }
    }

    @Override
    public boolean isValidInSession(CredHolder value, ConstraintValidatorContext context) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }
        // -1, the default, means unlimited; 0 rejects any holder with a door binding.
        if (MAX_COUNT == null || MAX_COUNT == -1) {
            if (logger.isTraceEnabled()) {
                logger.trace(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: MAX_COUNT == null or -1"));
            }
            return true;
        }
        if (value == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: value is null"));
            }
            return true;
        }
        // A holder with no binding collection passes whatever the limit.
        if (value.getPrivBindings() == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: value.privBindings is null"));
            }
            return true;
        }
        // A limit below -1 fails every holder that has a binding collection, even an empty one,
        // because the count starts at 0.
        int count = 0;
        for (PrivBinding pb : value.getPrivBindings()) {
            Priv priv = pb.getPriv();
            // A binding with a privilege counts only by the privilege's type and ignores any
            // door-access device. For example, bindings with a DOOR privilege, with a non-door
            // privilege, with no privilege but a device, and with neither give a count of 2.
            if (priv != null
                ? priv.getPrivType() == PrivType.DOOR
                : (pb.getDevAsDoorAccessPriv() != null)
                ) {
                count++;
            }
        }
        // The count includes the holder's own bindings, so the limit is inclusive: with MAX_COUNT
        // 3, three door bindings pass and four fail.
        if (count <= MAX_COUNT) {
            if (logger.isDebugEnabled()) {
                logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: count %d", count));
            }
            return true;
        }
        logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: count %d > %d", count, MAX_COUNT));
        return false;
    }
}
