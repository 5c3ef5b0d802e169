/*
 * Both factories, UNKNOWN and DEFAULT, return null instead of a CameraCapabilities object, so
 * callers must accept a null result.
 */
package z9.db.commondata;

import z9.obfuscation.Obfuscate;
import z9.om.dev.types.CameraCapabilities;

@Obfuscate
public final class CommonCameraCapabilities {

	private CommonCameraCapabilities() {
	}

	// @checkstyle:off DeclarationOrder
	public static final CameraCapabilities UNKNOWN() {
		// @checkstyle:on DeclarationOrder
		return null;
	}

	public static final CameraCapabilities DEFAULT() {
		return null;
	}

}
