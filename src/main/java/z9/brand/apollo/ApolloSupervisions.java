/*
 * Factory methods for the built-in supervision definitions of the Z9_APOLLO platform. Each call
 * returns a new BuiltInSupervision with a localized name, a tag made of TAG_PREFIX plus the
 * method's name, and two integer arguments.
 */
package z9.brand.apollo;

import z9.obfuscation.Obfuscate;
import z9.om.dev.BuiltInSupervision;
import z9.om.dev.DevPlatform;
import z9.presentation.Messages;

@Obfuscate
public final class ApolloSupervisions
{
	/**
	 * Prepended to every tag here, for example APOLLO_STANDARD_1K_2K.
	 */
	public final static String TAG_PREFIX = "APOLLO_";

	/**
	 * Not instantiable; only the static factories are used.
	 */
	private ApolloSupervisions()
	{
	}

	@SuppressWarnings("null")
	public final static BuiltInSupervision STANDARD_300_10K()
	{
		return new BuiltInSupervision(DevPlatform.Z9_APOLLO, Messages.getString("Supervision.APOLLO_STANDARD_300_10K"), TAG_PREFIX + "STANDARD_300_10K", 2, 3);
	}

	@SuppressWarnings("null")
	public final static BuiltInSupervision STANDARD_3K_4_5K()
	{
		return new BuiltInSupervision(DevPlatform.Z9_APOLLO, Messages.getString("Supervision.APOLLO_STANDARD_3K_4_5K"), TAG_PREFIX + "STANDARD_3K_4_5K", 4, 5);
	}

	@SuppressWarnings("null")
	public final static BuiltInSupervision STANDARD_1K_2K()
	{
		return new BuiltInSupervision(DevPlatform.Z9_APOLLO, Messages.getString("Supervision.APOLLO_STANDARD_1K_2K"), TAG_PREFIX + "STANDARD_1K_2K", 12, 13);
	}
}
