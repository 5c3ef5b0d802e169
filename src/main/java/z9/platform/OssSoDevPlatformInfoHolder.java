/*
 * Builds a new OSS_SO DevPlatformInfo on each getInstance call. Its credential capabilities set
 * only Boolean.FALSE, OSS_SCHED_MAX (15) and an oversimplifier class name, and leave every other
 * argument null.
 */
package z9.platform;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevPlatform;

@NoObfuscate(reason=NoObfuscateReason.REFLECTION)
final public class OssSoDevPlatformInfoHolder implements DevPlatformInfoHolder {

	private static final Integer OSS_SCHED_MAX = 15;
	
	/**
	 * Passed as a class name string rather than a class reference, so it must match that class's
	 * fully qualified name exactly.
	 */
	private static final String OSS_OVERSIMPLIFIER = "z9.oss.OssDerivedDoorAccessRestrictionsOversimplifier";
	
	@Override
	public DevPlatformInfo getInstance() {
		CredCapabilities credCapabilities = new CredCapabilities(null, null, null, 
																null, null, null, 
																null, null, Boolean.FALSE, 
																null, OSS_SCHED_MAX, 
																OSS_OVERSIMPLIFIER, null);
		DevPlatformInfoBuilder builder = new DevPlatformInfoBuilder(DevPlatform.OSS_SO);
		builder.credCapabilities(credCapabilities);
		return builder.build();
	}
}
