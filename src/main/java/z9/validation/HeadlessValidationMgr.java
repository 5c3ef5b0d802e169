/*
 * Holds a per-thread headless flag for validation. The ALWAYS_HEADLESS system property is read
 * once at class load and, when "true", turns the flag on for every thread.
 */
package z9.validation;

import z9.obfuscation.Obfuscate;
import z9.util.NullSafe;

@Obfuscate
public class HeadlessValidationMgr {
	private static final boolean ALWAYS_HEADLESS = NullSafe.equals(System.getProperty("HeadlessValidationMgr.ALWAYS_HEADLESS", "false"), "true");

	private static final ThreadLocal<Boolean> headless = new ThreadLocal<>();

	public static void setHeadless(boolean headless) {
		HeadlessValidationMgr.headless.set(headless);
	}

	public static boolean isHeadless() {
		if (ALWAYS_HEADLESS) {
			return true;
		}
		// A thread that never called setHeadless gets null here, which counts as false.
		return headless.get() != null && headless.get();
	}
}
