/*
 * Turns policy expressions for devices, credentials, credential holders, schedules and policies
 * into concrete persistent objects, loaded through the caller's Hibernate session. Each evaluator
 * switches on the expression type. SPECIFIC uses what the expression already names.
 * KEYPAD_COMMAND_TRIGGER_PARAMETER and EVT_TRIGGER take a unid from the PolicyActionContext's
 * triggering source, either a bound keypad parameter or the triggering Evt, and load the object by
 * that unid. Missing or mismatched trigger data raises ExpressionEvaluatorException, while an
 * unhandled type or a null outcome raises IllegalArgumentException. getDevType builds on getDevs,
 * and for SPECIFIC the device set comes from the restriction overload, which walks the physical
 * children of an ancestor device.
 */
package z9.drivers.policy;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;

import z9.db.IntUniqueComparator;
import z9.db.SessionHolder;
import z9.drivers.access.RestrictionEvaluator;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.command.KeypadCommandParameterType;
import z9.om.cred.Cred;
import z9.om.credholder.CredHolder;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.GeneralDevRestriction;
import z9.om.evt.Evt;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtPolicyRef;
import z9.om.evt.EvtSchedRef;
import z9.om.policy.Policy;
import z9.om.policy.PolicyTriggerType;
import z9.om.policy.expression.CredExpression;
import z9.om.policy.expression.CredHolderExpression;
import z9.om.policy.expression.DevExpression;
import z9.om.policy.expression.PolicyExpression;
import z9.om.policy.expression.SchedExpression;
import z9.om.sched.Sched;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Evaluate policy expressions, resolving keypad command parameters and event triggers.
 */
@Obfuscate
public final class ExpressionEvaluator {

	/**
	 * Used only for warnings on paths that return an empty set or a null DevType instead of
	 * throwing.
	 */
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(ExpressionEvaluator.class,
		"z9.drivers.policy", "ExpressionEvaluator");

	/**
	 * All members are static, so no instances are made.
	 */
	private ExpressionEvaluator() {}

	/**
	 * Gets a non-null set of Devs from a DevExpression.
	 */
	@NonNull
	public static Set<Dev> getDevs(@NonNull PolicyActionContext context, @NonNull DevExpression expression,
		@NonNull SessionHolder sessionHolder) {
		// Variables
		Dev dev = null;
		// Obtained before the switch even though the SPECIFIC branch does not use it; the two
		// trigger branches load the Dev through it.
		Session session = sessionHolder.getOrOpenSession();
		// Subtypes
		switch (expression.getType()) {
			// Delegates to the restriction overload. A null or empty restriction yields an empty
			// set with a warning rather than an exception, so callers must handle zero devices.
			case SPECIFIC: {
				GeneralDevRestriction restriction = expression.getGeneralDevRestriction();
				if (restriction != null && !restriction.isEmpty()) {
					return getDevs(restriction, sessionHolder);
				} else {
					logger.warn("getDevs: null GeneralDevRestriction for DevExpressionType " + expression.getType());
					return new HashSet<Dev>();
				}
			}
			// Needs a keypad-command trigger whose bound parameters include a VARIABLE_DEV entry.
			// Each missing link (source, trigger type, parameter, ref or unid) throws
			// ExpressionEvaluatorException with its own message.
			case KEYPAD_COMMAND_TRIGGER_PARAMETER:
				if (context.triggeringSource == null)
					throw new ExpressionEvaluatorException(
						"No PolicyTriggeringSource for DevExpressionType " + expression.getType());
				else {
					if (context.triggeringSource.type != PolicyTriggerType.KEYPAD_COMMAND)
						throw new ExpressionEvaluatorException("Expected PolicyTriggerType.KEYPAD_COMMAND for PolicyTriggeringSource type: "
								+ context.triggeringSource.type);
					else {
						// Get bound KeypadCommand parameter of correct type
						BoundKeypadCommandParameter boundParm = context.triggeringSource.boundKeypadCommandParameters.map
							.get(KeypadCommandParameterType.VARIABLE_DEV);
						if (boundParm == null)
							throw new ExpressionEvaluatorException(
								"No BoundKeypadCommandParameter of type: " + KeypadCommandParameterType.VARIABLE_DEV);
						else {
							// The Dev's unid comes from the binding's EvtDevRef; a null ref and a
							// null unid are both rejected.
							EvtDevRef ref = boundParm.variableBindingByRef.evtDevRef;
							if (ref == null || ref.getUnid() == null)
								throw new ExpressionEvaluatorException("Null Dev for BoundKeypadCommandParameter of type: "
										+ KeypadCommandParameterType.VARIABLE_DEV);
							else
								dev = session.load(Dev.class, ref.getUnid());
						}
					}
				}
				break;
			// Needs an Evt trigger; the Dev is loaded from the unid on the event's EvtDevRef.
			case EVT_TRIGGER:
				if (context.triggeringSource == null)
					throw new ExpressionEvaluatorException(
						"No PolicyTriggeringSource for DevExpressionType " + expression.getType());
				else {
					if (context.triggeringSource.type != PolicyTriggerType.EVT)
						throw new ExpressionEvaluatorException("Expected PolicyTriggerType.EVT for PolicyTriggeringSource type: "
								+ context.triggeringSource.type);
					else {
						Evt evt = context.triggeringSource.evt;
						if (evt == null) {
							throw new ExpressionEvaluatorException(
								"Null Evt for for PolicyTriggeringSource type: " + context.triggeringSource.type);
						} else {
							if (evt.getEvtDevRef().getUnid() == null) {
								throw new ExpressionEvaluatorException(
									"Null EvtDevRef unid for for PolicyTriggeringSource type: "
											+ context.triggeringSource.type);
							} else {
								dev = session.load(Dev.class, evt.getEvtDevRef().getUnid());
							}
						}
					}
				}
				break;
			// Any DevExpressionType without a branch throws here rather than yielding an empty
			// set.
			default:
				throw new IllegalArgumentException("Unknown DevExpressionType: " + expression.getType());
		}
		// Only the two trigger branches get here, each having either assigned dev from
		// session.load or thrown; a non-null dev becomes a one-element set.
		if (dev == null)
			throw new IllegalArgumentException("No device");
		else {
			Set<Dev> result = new HashSet<Dev>();
			result.add(dev);
			return result;
		}
	}

	/**
	 * Gets a Set of Devs satisfying a GeneralDevRestriction.
	 * 
	 * @param restriction
	 * 	The restriction. This should be a GeneralDevRestriction with DevAncestorRestriction, or have only one specific dev.
	 */
	public static Set<Dev> getDevs(@CheckForNull GeneralDevRestriction restriction,
		@NonNull SessionHolder sessionHolder) {
		// A null or empty restriction is logged and answered with an empty mutable set, not an
		// exception.
		if (restriction == null || restriction.isEmpty()) {
			logger.warn("getDevs: null GeneralDevRestriction");
			return new HashSet<Dev>();
		} else {
			Session session = sessionHolder.getOrOpenSession();
			// A restriction naming exactly one device short-circuits to that device. It is
			// reloaded by unid in this session and unwrapped from any Hibernate proxy before it is
			// returned.
			Dev specificDev = RestrictionEvaluator.getSingleSpecificDev(restriction);
			if (specificDev != null) {
				specificDev = session.load(Dev.class, specificDev.getUnid());
				Set<Dev> result = new HashSet<Dev>();
				result.add(ObjectModel.deProxy(specificDev));
				return result;
			} else {
				// Used a TreeSet Set to prevent Devs appearing more than once.
				Set<Dev> result = new TreeSet<Dev>(new IntUniqueComparator());
				// Without a single specific device, the restriction must carry a non-empty
				// ancestor restriction. Otherwise the result is an empty HashSet rather than the
				// TreeSet built above.
				if (restriction.getDevAncestorRestriction() == null
						|| restriction.getDevAncestorRestriction().isEmpty()) {
					logger.warn("getDevs: expected DevAncestorRestriction, returning empty set");
					return new HashSet<Dev>();
				} else {
					// Loads the ancestor device, then keeps each direct physical child that is
					// enabled and passes the full restriction. For example, an ancestor with three
					// children, one disabled and one failing the restriction, yields a one-element
					// set.
					Dev devAncestor =
						session.load(Dev.class, restriction.getDevAncestorRestriction().getDevAncestor().getUnid());
					for (Dev child : devAncestor.getPhysicalChildren()) {
						if (child.getEnabled()
								&& RestrictionEvaluator.passGeneralDevRestriction(restriction, child))
							result.add(ObjectModel.deProxy(child));
					}
					return result;
				}
			}
		}
	}

	/**
	 * Gets a DevType: returns a DevType restriction from the expression, if it has one, or attempts to
	 * evaluate the expression and return the DevType of all the devs, if they're consistent.
	 * 
	 * @return
	 * 	A DevType, or null if:
	 * 		- not all DevTypes of devs found match.
	 * 		- no devs are found.
	 */
	@CheckForNull
	public static DevType getDevType(@NonNull PolicyActionContext context, @NonNull DevExpression expression,
		@NonNull SessionHolder sessionHolder) {
		// Check expression's DevTypeRestriction
		if (expression.getGeneralDevRestriction() != null
				&& expression.getGeneralDevRestriction().getDevTypeRestriction() != null
				&& !expression.getGeneralDevRestriction().getDevTypeRestriction().getInvert()
				&& expression.getGeneralDevRestriction().getDevTypeRestriction().getDevTypes() != null
				&& expression.getGeneralDevRestriction().getDevTypeRestriction().getDevTypes().size() == 1)
			return expression.getGeneralDevRestriction().getDevTypeRestriction().getDevTypes().iterator().next();
		else {
			// Look at all devs: are all of the same DevType?
			Set<Dev> devs = ExpressionEvaluator.getDevs(context, expression, sessionHolder);
			// Reached when the restriction does not pin exactly one non-inverted DevType, so the
			// devices themselves are evaluated; any exception from getDevs propagates to the
			// caller.
			if (devs.isEmpty()) {
				logger.warn("getDevType: no Devs");
				return null;
			}
			// The first device's type is the reference, and any device whose type differs by
			// reference comparison makes the answer null. Types A, A, B give null, while A, A give
			// A.
			DevType devType = devs.iterator().next().getDevType();
			for (Dev dev : devs) {
				if (dev.getDevType() != devType) {
					logger.warn("getDevType: not all DevType match: " + devType + " " + dev.getDevType());
					return null;
				}
			}
			return devType;
		}
	}

	/**
	 * Evaluate a cred exppression.
	 * 
	 * @return
	 * 	The CredExpression found, or error.
	 */
	@NonNull
	public static CredExpression resolveCredExpression(@NonNull PolicyActionContext context,
		@NonNull CredExpression expression, @NonNull SessionHolder sessionHolder) {
		// Variables
		CredExpression result = null;
		Session session = sessionHolder.getOrOpenSession();
		// Subtypes
		switch (expression.getType()) {
			// The input expression is returned as is, with no reload through the session.
			case SPECIFIC:
				result = expression;
				break;
			// Same chain of checks as the device keypad branch, but keyed by VARIABLE_CRED and
			// reading the binding's EvtCredRef.
			case KEYPAD_COMMAND_TRIGGER_PARAMETER:
				if (context.triggeringSource == null)
					throw new ExpressionEvaluatorException(
						"No PolicyTriggeringSource for CredExpressionType " + expression.getType());
				else {
					if (context.triggeringSource.type != PolicyTriggerType.KEYPAD_COMMAND)
						throw new ExpressionEvaluatorException("Expected PolicyTriggerType.KEYPAD_COMMAND for PolicyTriggeringSource type: "
								+ context.triggeringSource.type);
					else {
						// Get bound KeypadCommand parameter of correct type
						BoundKeypadCommandParameter boundParm = context.triggeringSource.boundKeypadCommandParameters.map
							.get(KeypadCommandParameterType.VARIABLE_CRED);
						if (boundParm == null)
							throw new ExpressionEvaluatorException("No BoundKeypadCommandParameter of type: "
									+ KeypadCommandParameterType.VARIABLE_CRED);
						else {
							EvtCredRef ref = boundParm.variableBindingByRef.evtCredRef;
							if (ref == null || ref.getUnid() == null)
								throw new ExpressionEvaluatorException(
									"Null Cred for BoundKeypadCommandParameter of type: "
											+ KeypadCommandParameterType.VARIABLE_CRED);
							else {
								// The loaded Cred is wrapped in a new CredExpression, so the
								// SPECIFIC and trigger paths return the same kind of value.
								result = new CredExpression(session.load(Cred.class, ref.getUnid()));
							}
						}
					}
				}
				break;
			// Takes the Cred unid from the triggering Evt's EvtCredRef and wraps the loaded Cred
			// as well.
			case EVT_TRIGGER:
				if (context.triggeringSource == null)
					throw new ExpressionEvaluatorException(
						"No PolicyTriggeringSource for CredExpressionType " + expression.getType());
				else {
					if (context.triggeringSource.type != PolicyTriggerType.EVT)
						throw new ExpressionEvaluatorException("Expected PolicyTriggerType.EVT for PolicyTriggeringSource type: "
								+ context.triggeringSource.type);
					else {
						Evt evt = context.triggeringSource.evt;
						if (evt == null) {
							throw new ExpressionEvaluatorException(
								"Null Evt for for PolicyTriggeringSource type: " + context.triggeringSource.type);
						} else {
							if (evt.getEvtCredRef().getUnid() == null) {
								throw new ExpressionEvaluatorException(
									"Null EvtCredRef unid for for PolicyTriggeringSource type: "
											+ context.triggeringSource.type);
							} else {
								result = new CredExpression(session.load(Cred.class, evt.getEvtCredRef().getUnid()));
							}
						}
					}
				}
				break;
			default:
				throw new IllegalArgumentException("Unknown CredExpressionType: " + expression.getType());
		}
		// Every handled branch assigns result or throws before reaching this point.
		if (result == null)
			throw new IllegalArgumentException("No CredExpression");
		else
			return result;
	}

	/**
	 * Evaluate a cred holder exppression.
	 * 
	 * @return
	 * 	The CredHolderExpression found, or error.
	 */
	@NonNull
	public static CredHolderExpression resolveCredHolderExpression(@NonNull PolicyActionContext context,
		@NonNull CredHolderExpression expression, @NonNull SessionHolder sessionHolder) {
		// Variables
		CredHolderExpression result = null;
		Session session = sessionHolder.getOrOpenSession();
		// Subtypes
		switch (expression.getType()) {
			// Only SPECIFIC and EVT_TRIGGER are handled in this method; any other type reaches the
			// default and throws IllegalArgumentException.
			case SPECIFIC:
				result = expression;
				break;
			case EVT_TRIGGER:
				if (context.triggeringSource == null)
					throw new ExpressionEvaluatorException(
						"No PolicyTriggeringSource for CredHolderExpressionType " + expression.getType());
				else {
					if (context.triggeringSource.type != PolicyTriggerType.EVT)
						throw new ExpressionEvaluatorException("Expected PolicyTriggerType.EVT for PolicyTriggeringSource type: "
								+ context.triggeringSource.type);
					else {
						Evt evt = context.triggeringSource.evt;
						if (evt == null) {
							throw new ExpressionEvaluatorException(
								"Null Evt for for PolicyTriggeringSource type: " + context.triggeringSource.type);
						} else {
							if (evt.getEvtCredHolderRef().getUnid() == null) {
								throw new ExpressionEvaluatorException(
									"Null EvtCredHolderRef unid for for PolicyTriggeringSource type: "
											+ context.triggeringSource.type);
							} else {
								// The CredHolder is loaded by the unid on the event's
								// EvtCredHolderRef and wrapped in a fresh expression.
								result = new CredHolderExpression(
									session.load(CredHolder.class, evt.getEvtCredHolderRef().getUnid()));
							}
						}
					}
				}
				break;
			default:
				throw new IllegalArgumentException("Unknown CredHolderExpressionType: " + expression.getType());
		}
		if (result == null)
			throw new IllegalArgumentException("No CredHolderExpression");
		else
			return result;
	}

	/**
	 * Evaluate a sched exppression.
	 * 
	 * @return
	 * 	The Sched found, or error.
	 */
	@NonNull
	public static Sched getSched(@NonNull PolicyActionContext context, @NonNull SchedExpression expression,
		@NonNull SessionHolder sessionHolder) {
		// Variables
		Sched result = null;
		Session session = sessionHolder.getOrOpenSession();
		// Subtypes
		switch (expression.getType()) {
			// Unlike the credential case, a specific Sched is reloaded by unid in the current
			// session; a null Sched on the expression throws ExpressionEvaluatorException.
			case SPECIFIC:
				result = expression.getSched();
				if (result == null)
					throw new ExpressionEvaluatorException("Null Sched for SchedExpressionType " + expression.getType());
				else
					result = session.load(Sched.class, result.getUnid());
				break;
			case KEYPAD_COMMAND_TRIGGER_PARAMETER:
				if (context.triggeringSource == null)
					throw new ExpressionEvaluatorException(
						"No PolicyTriggeringSource for SchedExpressionType " + expression.getType());
				else {
					if (context.triggeringSource.type != PolicyTriggerType.KEYPAD_COMMAND)
						throw new ExpressionEvaluatorException("Expected PolicyTriggerType.KEYPAD_COMMAND for PolicyTriggeringSource type: "
								+ context.triggeringSource.type);
					else {
						// Get bound KeypadCommand parameter of correct type
						BoundKeypadCommandParameter boundParm = context.triggeringSource.boundKeypadCommandParameters.map
							.get(KeypadCommandParameterType.VARIABLE_SCHED);
						if (boundParm == null)
							throw new ExpressionEvaluatorException("No BoundKeypadCommandParameter of type: "
									+ KeypadCommandParameterType.VARIABLE_SCHED);
						else {
							// Keyed by VARIABLE_SCHED; the Sched is loaded from the unid on the
							// binding's EvtSchedRef.
							EvtSchedRef ref = boundParm.variableBindingByRef.evtSchedRef;
							if (ref == null || ref.getUnid() == null) {
								throw new ExpressionEvaluatorException(
									"Null Sched for BoundKeypadCommandParameter of type: "
											+ KeypadCommandParameterType.VARIABLE_SCHED);
							} else {
								result = session.load(Sched.class, ref.getUnid());
							}
						}
					}
				}
				break;
			// Takes the Sched unid from the triggering Evt's EvtSchedRef.
			case EVT_TRIGGER:
				if (context.triggeringSource == null)
					throw new ExpressionEvaluatorException(
						"No PolicyTriggeringSource for SchedExpressionType " + expression.getType());
				else {
					if (context.triggeringSource.type != PolicyTriggerType.EVT)
						throw new ExpressionEvaluatorException("Expected PolicyTriggerType.EVT for PolicyTriggeringSource type: "
								+ context.triggeringSource.type);
					else {
						Evt evt = context.triggeringSource.evt;
						if (evt == null) {
							throw new ExpressionEvaluatorException(
								"Null Evt for for PolicyTriggeringSource type: " + context.triggeringSource.type);
						} else {
							if (evt.getEvtSchedRef().getUnid() == null) {
								throw new ExpressionEvaluatorException(
									"Null EvtSchedRef unid for for PolicyTriggeringSource type: "
											+ context.triggeringSource.type);
							} else {
								result = session.load(Sched.class, evt.getEvtSchedRef().getUnid());
							}
						}
					}
				}
				break;
			default:
				throw new IllegalArgumentException("Unknown SchedExpressionType: " + expression.getType());
		}
		// Every handled branch assigns result or throws, so this is reached only if a session load
		// produced null.
		if (result == null)
			throw new IllegalArgumentException("No Sched");
		else
			return result;
	}

	/**
	 * Evaluate a policy exppression.
	 * 
	 * @return
	 * 	The Policy found, or error.
	 */
	@NonNull
	public static Policy getPolicy(@NonNull PolicyActionContext context, @NonNull PolicyExpression expression,
		@NonNull SessionHolder sessionHolder) {
		// Variables
		Policy result = null;
		Session session = sessionHolder.getOrOpenSession();
		// Subtypes
		switch (expression.getType()) {
			// A specific Policy is reloaded by unid in the current session; a null policy on the
			// expression throws ExpressionEvaluatorException.
			case SPECIFIC:
				result = expression.getPolicy();
				if (result == null)
					throw new ExpressionEvaluatorException(
						"Null Policy for PolicyExpressionType " + expression.getType());
				else
					result = session.load(Policy.class, result.getUnid());
				break;
			// Keyed by VARIABLE_POLICY; the Policy comes from the unid on the binding's
			// EvtPolicyRef.
			case KEYPAD_COMMAND_TRIGGER_PARAMETER:
				if (context.triggeringSource == null)
					throw new ExpressionEvaluatorException(
						"No PolicyTriggeringSource for PolicyExpressionType " + expression.getType());
				else {
					if (context.triggeringSource.type != PolicyTriggerType.KEYPAD_COMMAND)
						throw new ExpressionEvaluatorException("Expected PolicyTriggerType.KEYPAD_COMMAND for PolicyTriggeringSource type: "
								+ context.triggeringSource.type);
					else {
						// Get bound KeypadCommand parameter of correct type
						BoundKeypadCommandParameter boundParm = context.triggeringSource.boundKeypadCommandParameters.map
							.get(KeypadCommandParameterType.VARIABLE_POLICY);
						if (boundParm == null)
							throw new ExpressionEvaluatorException("No BoundKeypadCommandParameter of type: "
									+ KeypadCommandParameterType.VARIABLE_POLICY);
						else {
							EvtPolicyRef ref = boundParm.variableBindingByRef.evtPolicyRef;
							if (ref == null || ref.getUnid() == null) {
								throw new ExpressionEvaluatorException(
									"Null Policy for BoundKeypadCommandParameter of type: "
											+ KeypadCommandParameterType.VARIABLE_POLICY);
							} else {
								result = session.load(Policy.class, ref.getUnid());
							}
						}
					}
				}
				break;
			// Types other than SPECIFIC and KEYPAD_COMMAND_TRIGGER_PARAMETER land here and throw
			// IllegalArgumentException.
			default:
				throw new IllegalArgumentException("Unknown PolicyExpressionType: " + expression.getType());
		}
		// As with the other evaluators, a handled branch either assigns result or throws before
		// reaching this check.
		if (result == null)
			throw new IllegalArgumentException("No Policy");
		else
			return result;
	}

}
