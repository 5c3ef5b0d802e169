/*
 * Supplies a platform's DevPlatformInfo through one no-argument accessor.
 */
package z9.platform;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
public interface DevPlatformInfoHolder {
    DevPlatformInfo getInstance();
}
