/*
 * Checks that a software update's filename ends with an extension allowed for its device model, as
 * a Bean Validation constraint on SoftwareUpdate. The instance isValid takes the type, model and
 * filename from the update and hands them to the static isValid. That method asks
 * allowedExtensions for the allowed list and tests the filename's suffix against it. The check
 * passes when the filename is null, when allowedExtensions returns null, or when the DISABLE
 * switch is on. The public static methods hold no state, so they can be called directly with a
 * type, model and name.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.Arrays;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevManufacturer;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
import z9.om.softwareupdate.SoftwareUpdate;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class SoftwareUpdateFilenameValidator implements ConstraintValidator<SoftwareUpdateFilenameValid, SoftwareUpdate> {

	private static final Logger logger = LogManager.getLogger(SoftwareUpdateFilenameValidator.class);
	/**
	 * Static final, so the property is read once when the class loads and setting it later changes
	 * nothing. When it is on, every update passes without its filename being looked at.
	 */
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("SoftwareUpdateFilenameValidator.DISABLE"), "true");
	
	/* (non-Javadoc)
	 * @see javax.validation.ConstraintValidator#initialize(java.lang.annotation.Annotation)
	 */
	@Override
	public void initialize(SoftwareUpdateFilenameValid constraintAnnotation) {
	}

	/* (non-Javadoc)
	 * @see javax.validation.ConstraintValidator#isValid(java.lang.Object, javax.validation.ConstraintValidatorContext)
	 */
	@Override
	public boolean isValid(SoftwareUpdate value, ConstraintValidatorContext constraintValidatorContext) {
		if (DISABLE) {
			if (logger.isTraceEnabled()) {
				logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE" );
			}
			return true;
		}
		// A missing filename is outside this constraint and passes.
		String filename = value.getFilename();
		if (filename == null) {
			return true;
		}
		return isValid(value.getDevType(), value.getDevMod(), filename);
	}

	/**
	 * @param devType
	 * @param devMod
	 * @param filename
	 * @return true if valid
	 */
	public static boolean isValid(@CheckForNull DevType devType, @CheckForNull DevMod devMod, String filename) {
		// Repeats the null check for callers that use this static method directly and skip the
		// instance isValid.
		if (filename == null) {
			return true;
		}
		// The suffix test is plain String.endsWith, so it is case sensitive. With { ".bin" },
		// "fw.bin" passes while "fw.BIN" and "fw.bin.old" fail. The first matching extension ends
		// the loop.
		String[] allowedExtensions = allowedExtensions(devType, devMod);
		if (allowedExtensions != null) {
			for(String extension: allowedExtensions) {
				if (filename.endsWith(extension)) {
					return true;
				}
			}
			logger.info("isValid: false: expected extension to be one of " + Arrays.toString(allowedExtensions) + " for devType=" + devType + " devMod=" + devMod + ": " + filename);
			return false;
		}
		// A null list means no extension rule applies, so any filename passes.
		return true;
	}

	/**
	 * @param devType
	 * @param devMod
	 * @return array of allowed extensions, or null
	 */
	public static String[] allowedExtensions(@CheckForNull DevType devType, @CheckForNull DevMod devMod) {
		// Branches are tested top to bottom and the first match decides, so the platform checks
		// win over the manufacturer checks. A model on one of the first two platforms is judged by
		// its subtype even if its manufacturer is also listed further down. The only null return
		// is for an I/O controller type on the third platform tested, and null means no
		// restriction.
		String[] result;
		if ((devMod != null) && 
			((devMod.getPlatform() == DevPlatform.MERCURY) ||
			 (devMod.getPlatform() == DevPlatform.HID_AERO)))
		{
			// On these two platforms an I/O controller subtype gets ".aax" and every other subtype
			// gets ".crc".
			if (devMod.getDevSubType() == DevSubType.IO_CONTROLLER_SUB) {
				result = new String[] { ".aax" };
			} else {
				result = new String[] { ".crc" };
			}
		} else if ((devMod != null) && (devMod.getPlatform() == DevPlatform.ALLEGION_ENGAGE)) {
			// Returns early, skipping the shared return below, so callers see null and accept any
			// filename.
			if (devMod.getDevType() == DevType.IO_CONTROLLER) {
				return null;
			}
			result = new String[] { ".bin" };
		} else if ((devMod != null) && (devMod.getManufacturer() == DevManufacturer.ASSA_ABLOY)) {
			result = new String[] { ".fw" };
		} else if ((devMod != null) && (devMod.getManufacturer() == DevManufacturer.DORMAKABA)) {
			result = new String[] { ".bin" };
		} else if ((devMod != null) && (devMod.getManufacturer() == DevManufacturer.FATH)) {
			result = new String[] { ".bin" };
		} else if ((devMod != null) && (devMod.getManufacturer() == DevManufacturer.APOLLO)) {
			result = new String[] { ".img", ".app", ".tar" };
		} else if ((devMod != null) && (devMod.getManufacturer() == DevManufacturer.MDI)) {
			// For this manufacturer the switch is on the model itself, and models not named fall
			// to ".upgrade".
			switch (devMod) {
			case IO_CONTROLLER_Z9_MDI_AZC:
			case IO_CONTROLLER_Z9_MDI_DDC:
			case IO_CONTROLLER_Z9_MDI_ORC:
				result = new String[] { ".hex" };
				break;
			case IO_CONTROLLER_Z9_SPCORE_MDI_DDC2:
				result = new String[] { ".upgrade", ".deb" };
				break;
			default:
				result = new String[] { ".upgrade" };
				break;
			}
		} else if ((devMod != null) && (devMod.getManufacturer() == DevManufacturer.ZK_ACCESS)) {
			// only the C5/InBio controllers stand in for their child devices
			DevMod zkDevMod = devMod;
			// A child model is swapped for its parent only when that parent is one of the two
			// controllers named below; any other parent leaves the child judged on its own model.
			// A child under either of those parents gets { ".upgrade", ".tgz" } instead of the
			// default ".upgrade".
			if (devMod.getParentDevMod() != null) {
				switch (devMod.getParentDevMod()) {
				case IO_CONTROLLER_Z9_SPCORE_ZK_C5:
				case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO:
					zkDevMod = devMod.getParentDevMod();
					break;
				default:
					break;
				}
			}
			switch (zkDevMod) {
			case IO_CONTROLLER_Z9_SPCORE_ZK_C5:
			case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO:
				result = new String[] { ".upgrade", ".tgz" };
				break;
			case DOOR_ZK_OMNI_AC20:
			case DOOR_ZK_OMNI_AC30:
				result = new String[] { ".tgz" };
				break;
			case CRED_READER_OSDP_ARMATURA_EP10C:
			case CRED_READER_OSDP_ARMATURA_EP20C:
			case CRED_READER_OSDP_ARMATURA_EP20CK:
			case CRED_READER_OSDP_ARMATURA_EP20CQ:
			case CRED_READER_OSDP_ARMATURA_EP20CKQ:
			case CRED_READER_OSDP_ARMATURA_EP30CF:
			case CRED_READER_OSDP_ARMATURA_VG10CKQ:
				result = new String[] { ".ar" };
				break;
			default:
				result = new String[] { ".upgrade" };
				break;
			}
		} else if ((devMod != null) && (devMod.getPlatform() == DevPlatform.PDQ)) {
			result = new String[] { ".bin" };
		} else if ((devMod != null) && (devMod.getPlatform() == DevPlatform.Z9_LOCK)) {
			result = new String[] { ".hex" };
		} else if (devMod != null) {
			switch (devMod) {
			case CRED_READER_OSDP:
				result = new String[]{ ".bin" };
				break;

			case CRED_READER_OSDP_FARPOINTE:
				result = new String[]{ ".enc", ".bin" };
				break;

			case CRED_READER_OSDP_WAVELYNX:
				result = new String[]{ ".bin" };
				break;

			case CRED_READER_OSDP_THIRD_MILLENNIUM:
			case CRED_READER_OSDP_3MILLID:
			case CRED_READER_OSDP_BLUE_DIAMOND:
				result = new String[]{ ".avx" };
				break;

			case CRED_READER_OSDP_HID:
				result = new String[]{ ".bin" };
				break;

			default:
				result = new String[] { ".upgrade" };
				break;
			}
		} else {
			// With no model known, ".upgrade" is the default.
			result = new String[] { ".upgrade" };
		}
		return result;
	}
}
