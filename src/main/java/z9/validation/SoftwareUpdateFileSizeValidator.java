/*
 * Rejects a SoftwareUpdate whose file size exceeds a ceiling chosen by its DevMod. The instance
 * isValid handles the disable switch and a missing size, then defers to the static isValid, which
 * compares the size against max. max first maps the DevMod through devModToUse. It falls back to a
 * general ceiling when no DevMod is given or the mapped one has no specific case.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevMod;
import z9.om.dev.DevType;
import z9.om.softwareupdate.SoftwareUpdate;
import z9.platform.minotro.Z9SoftwareUpdateFileValidatorFactory;
import z9.util.Logging;
import z9.util.NullSafe;

/** Ensures that a SoftwareUpdate is not so large as to obviously be a mistake.
 */

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class SoftwareUpdateFileSizeValidator implements ConstraintValidator<SoftwareUpdateFileSizeValid, SoftwareUpdate> {
    private static final Logger logger = LogManager.getLogger(SoftwareUpdateFileSizeValidator.class);
    /**
     * Read once at class load; only the exact string "true" makes every update pass.
     */
    private static final boolean DISABLE = 
        NullSafe.equals(System.getProperty("SoftwareUpdateFileSizeValidator.DISABLE"), "true");
    
    @Override
    public void initialize(SoftwareUpdateFileSizeValid constraintAnnotation) {
    }

    @Override
    public boolean isValid(
        SoftwareUpdate value, 
        ConstraintValidatorContext constraintValidatorContext) 
    {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "):"
                    + " true: DISABLE");
            }
            return true;
        }
        final Long fileSize = value.getFileSize();
        // With no recorded size there is nothing to compare, so the update passes.
        if (fileSize == null) {
            return true;
        }
        return isValid(value.getDevType(), value.getDevMod(), fileSize);
    }

    public static boolean isValid(
        @CheckForNull DevType devType,
        @CheckForNull DevMod devMod,        
        long fileSize) 
    {         
        Long max = max(devType, devMod);
        if (max == null) {
            return true;
        }
        // The limit itself is allowed. With a mapped DevMod of DOOR_Z9_LOCK the ceiling is
        // 1000000, so a size of 1000000 passes and 1000001 fails.
        if (fileSize > max) {
            logger.info("isValid: false:"
                + " fileSize=" + fileSize + " > max=" + max + " for"
                + " devType=" + devType + " devMod=" + devMod);
            return false;
        }
        return true;
        
    }
    
    /** Maximum allowed file size of a software update file for
     *  the given devType / devMod.
     */
    public static final Long max(
        @CheckForNull DevType devType,
        @CheckForNull DevMod devMod) 
    {
        // Only the DevMod decides the ceiling; a null DevMod goes straight to the general
        // 50000000.
        if (devMod != null) {
            // The switch is on the DevMod returned by devModToUse, so a DevMod is covered here
            // through whatever it maps to rather than by its own name.
            switch (devModToUse(devMod)) {
            case IO_CONTROLLER_Z9_SPCORE_APOLLO:
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2:
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4:
            case IO_CONTROLLER_MERCURY_EP1501:
            case IO_CONTROLLER_MERCURY_EP1502:
            case IO_CONTROLLER_MERCURY_EP2500:
            case IO_CONTROLLER_MERCURY_EP4502:
            case IO_CONTROLLER_MERCURY_LP1501:
            case IO_CONTROLLER_MERCURY_LP1502:
            case IO_CONTROLLER_MERCURY_LP2500:
            case IO_CONTROLLER_MERCURY_LP4502:
            case IO_CONTROLLER_MERCURY_MP1501:
            case IO_CONTROLLER_MERCURY_MP1502:
            case IO_CONTROLLER_MERCURY_MP2500:
            case IO_CONTROLLER_MERCURY_MP4502:
            case IO_CONTROLLER_MERCURY_AERO_X1100:
            case IO_CONTROLLER_MERCURY_AERO_X1100_INTERNAL_SIO:
            case IO_CONTROLLER_Z9_SPCORE:
                return 250000000L;
            case DOOR_ZK_OMNI_AC20:
            case DOOR_ZK_OMNI_AC30:
                return 250000000L;
            case CRED_READER_OSDP_ARMATURA_VG10CKQ:
            case CRED_READER_OSDP_ARMATURA_EP10C:
            case CRED_READER_OSDP_ARMATURA_EP20C:
            case CRED_READER_OSDP_ARMATURA_EP20CK:
            case CRED_READER_OSDP_ARMATURA_EP20CQ:
            case CRED_READER_OSDP_ARMATURA_EP20CKQ:
            case CRED_READER_OSDP_ARMATURA_EP30CF:
                return 100000000L;
            case DOOR_DORMAKABA_BLUE:                
                return 750000L;
            case DOOR_Z9_LOCK:
            case DOOR_Z9_LOCK_HAGER:  
                return 1000000L;
            default:
                break;
            }
        }
        // General ceiling for any DevMod without its own case, in the same units as getFileSize.
        return 50000000L;
    }
    
    @NonNull
    public static DevMod devModToUse(@NonNull DevMod devMod) {
    	// Public, so the same mapping that max uses is available to other callers; the mapping
    	// itself is decided by Z9SoftwareUpdateFileValidatorFactory.
    	return Z9SoftwareUpdateFileValidatorFactory.devModToUse(devMod);
    }  
}
