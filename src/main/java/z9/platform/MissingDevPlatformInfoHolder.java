/*
 * Platform info holder with no settings of its own: each getInstance call builds a new
 * DevPlatformInfo from only the platform, so every other setting comes from the builder.
 */
package z9.platform;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.om.dev.DevPlatform;

public class MissingDevPlatformInfoHolder implements DevPlatformInfoHolder {

	final DevPlatform devPlatform;
	
	public MissingDevPlatformInfoHolder(@NonNull DevPlatform devPlatform) {
		this.devPlatform = devPlatform;
	}
	
	@Override
	public DevPlatformInfo getInstance() {
		DevPlatformInfoBuilder builder = new DevPlatformInfoBuilder(this.devPlatform);
		return builder.build();
	}

}
