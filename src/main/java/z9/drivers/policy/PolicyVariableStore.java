/*
 * Keeps named BigDecimal policy variables in a map, locking it on every read and write so that
 * both methods can be called from different threads.
 */
package z9.drivers.policy;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import net.jcip.annotations.GuardedBy;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class PolicyVariableStore {
	@GuardedBy("policyVariables")
	private final Map<String, BigDecimal> policyVariables = new HashMap<String, BigDecimal>();

	/**
	 * A null value deletes the variable rather than storing null.
	 */
	public void setVariable(final @NonNull String variableName,
			final @CheckForNull BigDecimal variableValue) {
		synchronized (policyVariables) {
			if (variableValue == null) {
				policyVariables.remove(variableName);
			} else {
				policyVariables.put(variableName, variableValue);
			}
		}
	}

	/**
	 * An unset name yields a new BigDecimal zero, never null, so an unset variable reads the same
	 * as one set to 0.
	 */
	public @CheckForNull BigDecimal getPolicyVariable(
			final @NonNull String variableName) {
		synchronized (policyVariables) {
			final BigDecimal ret = policyVariables.get(variableName);

			if (ret == null) {
				return new BigDecimal(0);
			}

			return ret;
		}
	}
}
