package z9.drivers.mercury;

import z9.obfuscation.Obfuscate;
import z9.om.dev.BuiltInSupervision;
import z9.om.dev.DevPlatform;
import z9.om.dev.ExplicitSupervision;
import z9.presentation.Messages;

/**
 * Built-in supervision templates for DevPlatform.MERCURY.
 *
 */
@Obfuscate
public final class MercurySupervisions
{

	/**
	 * Prevent creation
	 */
	private MercurySupervisions()
	{
		// Prevent creation
	}

	/**
	 * Get MERCURY_STANDARD_1K_2K_EOL built-in supervision template.
	 * @return The supervision
	 */
	public static final BuiltInSupervision STANDARD_1K_2K_EOL()
	{
		// This matches the HID_AERO template except for the platform and keys. Each call creates a
		// new instance, so keep the two classes aligned when changing values.
		return new BuiltInSupervision
			( DevPlatform.MERCURY
			, Messages.getString("Supervision.MERCURY_STANDARD_1K_2K_EOL") //$NON-NLS-1$
			, "MERCURY_STANDARD_1K_2K_EOL" //$NON-NLS-1$
			, Integer.valueOf(2)
			, Integer.valueOf(3)
			);
	}

	/**
	 * Get MERCURY_CUSTOM_2K_4K_EOL supervision template.
	 * @return The supervision
	 */
	public static final ExplicitSupervision CUSTOM_2K_4K_EOL()
	{
		// The same four ascending shorts as the HID_AERO custom template are used here: 200 below
		// and above 2000, and 400 below and above 4000.
		return new ExplicitSupervision
			( DevPlatform.MERCURY
			, Messages.getString("Supervision.MERCURY_CUSTOM_2K_4K_EOL") //$NON-NLS-1$
			, "MERCURY_CUSTOM_2K_4K_EOL" //$NON-NLS-1$
			, (short)1800
			, (short)2200
			, (short)3600
			, (short)4400
			);
	}
}
