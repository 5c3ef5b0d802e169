package z9.platform;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Supports interaction with video systems.
 */
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class VideoCapabilities {

	/**
	 * Optional class name of the implementor that lets video clients request credential authentication.
	 */
	public String crossAuthenticatorClassName = null;

	/**
	 * Leaves crossAuthenticatorClassName null, meaning there is no cross authenticator.
	 */
	public VideoCapabilities() {
	}

	/**
	 * The name may also be null, which matches the no-argument constructor.
	 */
	public VideoCapabilities(String crossAuthenticatorClassName) {
		super();
		this.crossAuthenticatorClassName = crossAuthenticatorClassName;
	}

	
}
