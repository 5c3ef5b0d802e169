package z9.drivers.mercury;

import z9.obfuscation.Obfuscate;
import z9.om.dev.BuiltInSupervision;
import z9.om.dev.DevPlatform;
import z9.om.dev.ExplicitSupervision;
import z9.presentation.Messages;

/**
 * Built-in supervision templates for DevPlatform.HID_AERO.
 *
 */
@Obfuscate
public final class AeroSupervisions
{

	/**
	 * Prevent creation
	 */
	private AeroSupervisions()
	{
		// Prevent creation
	}

	/**
	 * Get HID_AERO_STANDARD_1K_2K_EOL built-in supervision template.
	 * @return The supervision
	 */
	public static final BuiltInSupervision STANDARD_1K_2K_EOL()
	{
		// Each call builds a new instance, so callers may modify the result without affecting
		// other callers. The code string must match the key suffix used for the localized name,
		// and the two Integer arguments are passed as given.
		return new BuiltInSupervision
			( DevPlatform.HID_AERO
			, Messages.getString("Supervision.HID_AERO_STANDARD_1K_2K_EOL") //$NON-NLS-1$
			, "HID_AERO_STANDARD_1K_2K_EOL" //$NON-NLS-1$
			, Integer.valueOf(2)
			, Integer.valueOf(3)
			);
	}

	/**
	 * Get HID_AERO_CUSTOM_2K_4K_EOL supervision template.
	 * @return The supervision
	 */
	public static final ExplicitSupervision CUSTOM_2K_4K_EOL()
	{
		// A new instance is returned on each call. The four shorts are passed in ascending order,
		// 1800, 2200, 3600 and 4400, which bracket 2K and 4K with a margin of 200 on each side.
		return new ExplicitSupervision
			( DevPlatform.HID_AERO
			, Messages.getString("Supervision.HID_AERO_CUSTOM_2K_4K_EOL") //$NON-NLS-1$
			, "HID_AERO_CUSTOM_2K_4K_EOL" //$NON-NLS-1$
			, (short)1800
			, (short)2200
			, (short)3600
			, (short)4400
			);
	}
}
