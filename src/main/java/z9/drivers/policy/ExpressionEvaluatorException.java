package z9.drivers.policy;

import z9.obfuscation.Obfuscate;

/**
 * A policy expression could not be resolved in its context, for example a trigger-parameter
 * expression evaluated without the matching trigger. Unchecked, so it passes through the
 * evaluator's callers to the policy driver, which treats it as "condition not met".
 */
@Obfuscate
public class ExpressionEvaluatorException extends RuntimeException {
	public ExpressionEvaluatorException(String message) {
		super(message);
	}
}
