/*
 * Signals a rejected software downgrade as a bad-request device action, taking both its message
 * and its API error code from the constants in SoftwareUpdateCompatibility.
 */
package z9.platform.minotro;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.drivers.DevActionBadRequestException;
import z9.obfuscation.Obfuscate;
import z9.util.ApiErrorCoded;

@Obfuscate
public class SoftwareUpdateDowngradeException extends DevActionBadRequestException implements ApiErrorCoded
{
	public SoftwareUpdateDowngradeException()
	{
		super(SoftwareUpdateCompatibility.REJECT_MESSAGE);
	}

	@NonNull
	@Override
	public String getApiErrorCode()
	{
		// The code is fixed, so callers can recognise this rejection without parsing the message
		// text.
		return SoftwareUpdateCompatibility.ERROR_CODE;
	}
}
