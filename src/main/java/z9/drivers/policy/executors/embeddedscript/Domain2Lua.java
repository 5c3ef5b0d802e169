/*
 * Turns keypad-command parameter lists, single parameters and variable bindings into nested Lua
 * tables. The list becomes an array table of parameter tables, and each parameter table holds its
 * fields plus a nested binding table. Binding references are converted by the inherited toLuaTable
 * overloads.
 */
package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import org.luaj.vm2.LuaTable;

import z9.drivers.policy.BoundKeypadCommandParameter;
import z9.drivers.policy.BoundKeypadCommandParameters;
import z9.drivers.policy.VariableBindingByRef;
import z9.obfuscation.Obfuscate;

/**
 * Extends {@link Domain2LuaAuto} to construct Lua tables from domain objects, for consumption by an embedded Lua
 * script.
 */
@Obfuscate
public final class Domain2Lua extends Domain2LuaAuto {
	private Domain2Lua() {
	}

	public static final LuaTable toLuaTable(@CheckForNull BoundKeypadCommandParameters point) {
		if (point == null) {
			return null;
		}
		LuaTable boundParameterList = new LuaTable();
		// Lua arrays start at index 1, so three parameters land at keys 1, 2 and 3, in the order
		// the map yields its values.
		int i = 1;
		for (BoundKeypadCommandParameter param : point.map.values()) {
			set(boundParameterList, i++, toLuaTable(param));
		}
		return boundParameterList;
	}

	public static final LuaTable toLuaTable(@CheckForNull BoundKeypadCommandParameter boundParam) {
		// Each overload here returns null for null input instead of an empty table.
		if (boundParam == null) {
			return null;
		}
		LuaTable boundKeypadCommandParameter = new LuaTable();
		// BoundKeypadCommandParameter
		do {
			set(boundKeypadCommandParameter, "type", boundParam.type);
			set(boundKeypadCommandParameter, "units", boundParam.units);
			set(boundKeypadCommandParameter, "devType", boundParam.devType);
			set(boundKeypadCommandParameter, "keyString", boundParam.keyString);
			set(boundKeypadCommandParameter, "numericValue", boundParam.numericValue);
			set(boundKeypadCommandParameter, "variableBinding", toLuaTable(boundParam.variableBindingByRef));
		} while (false);

		return boundKeypadCommandParameter;
	}

	public static final LuaTable toLuaTable(@CheckForNull VariableBindingByRef var) {
		if (var == null) {
			return null;
		}
		// Each of the four event references is converted by the inherited overload for its type.
		LuaTable v = new LuaTable();
		set(v, "variableBindingType", var.variableBindingType);
		set(v, "evtDevRef", toLuaTable(var.evtDevRef));
		set(v, "evtSchedRef", toLuaTable(var.evtSchedRef));
		set(v, "evtCredRef", toLuaTable(var.evtCredRef));
		set(v, "evtPolicyRef", toLuaTable(var.evtPolicyRef));
		return v;
	}

}
