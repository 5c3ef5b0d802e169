/*
 * Thrown by SoftwareUpdateUpgradePath.verify when the validator refuses an upgrade. It carries the
 * refusal text as its message and a fixed API error code.
 */
package z9.platform;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.drivers.DevActionBadRequestException;
import z9.obfuscation.Obfuscate;
import z9.util.ApiErrorCoded;

@Obfuscate
public class SoftwareUpdateUpgradePathException extends DevActionBadRequestException implements ApiErrorCoded {

	public static final String ERROR_CODE = "SOFTWARE_UPDATE_UPGRADE_PATH_NOT_SUPPORTED";

	public SoftwareUpdateUpgradePathException(String message) {
		super(message);
	}
	
	@NonNull
	@Override
	public String getApiErrorCode() {
		return ERROR_CODE;
	}
}
