/*
 * Converts the same keypad-command structures as the Lua version into plain Java lists and
 * insertion-ordered maps, which the JavaScript adapter then marshals into JS arrays and objects.
 * The parameter list maps to a List, and each parameter and each binding maps to a map. Event
 * references go through the inherited toNeutral overloads.
 */
package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import z9.drivers.policy.BoundKeypadCommandParameter;
import z9.drivers.policy.BoundKeypadCommandParameters;
import z9.drivers.policy.VariableBindingByRef;
import z9.obfuscation.Obfuscate;

/**
 * Engine-neutral sibling of {@link Domain2Lua}; converts domain objects into engine-neutral structures (lists and
 * ordered maps), extending {@link Domain2NeutralAuto}.
 */
@Obfuscate
public final class Domain2Neutral extends Domain2NeutralAuto {
	private Domain2Neutral() {
	}

	public static final List<Object> toNeutral(@CheckForNull BoundKeypadCommandParameters point) {
		if (point == null) {
			return null;
		}
		// Unlike the Lua table this list is 0-based, and element order follows the map's value
		// iteration order.
		List<Object> boundParameterList = new ArrayList<>();
		for (BoundKeypadCommandParameter param : point.map.values()) {
			boundParameterList.add(toNeutral(param));
		}
		return boundParameterList;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull BoundKeypadCommandParameter boundParam) {
		if (boundParam == null) {
			return null;
		}
		// A LinkedHashMap keeps insertion order, so a script enumerating the object sees type,
		// units, devType, keyString, numericValue and variableBinding in that order.
		LinkedHashMap<String, Object> boundKeypadCommandParameter = new LinkedHashMap<>();
		// BoundKeypadCommandParameter
		do {
			put(boundKeypadCommandParameter, "type", boundParam.type);
			put(boundKeypadCommandParameter, "units", boundParam.units);
			put(boundKeypadCommandParameter, "devType", boundParam.devType);
			put(boundKeypadCommandParameter, "keyString", boundParam.keyString);
			put(boundKeypadCommandParameter, "numericValue", boundParam.numericValue);
			// A missing binding makes toNeutral return null for this key rather than an empty map.
			put(boundKeypadCommandParameter, "variableBinding", toNeutral(boundParam.variableBindingByRef));
		} while (false);

		return boundKeypadCommandParameter;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull VariableBindingByRef var) {
		if (var == null) {
			return null;
		}
		LinkedHashMap<String, Object> v = new LinkedHashMap<>();
		put(v, "variableBindingType", var.variableBindingType);
		put(v, "evtDevRef", toNeutral(var.evtDevRef));
		put(v, "evtSchedRef", toNeutral(var.evtSchedRef));
		put(v, "evtCredRef", toNeutral(var.evtCredRef));
		put(v, "evtPolicyRef", toNeutral(var.evtPolicyRef));
		return v;
	}

}
