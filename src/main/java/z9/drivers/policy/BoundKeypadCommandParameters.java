/*
 * Maps keypad command parameter types to their bound parameters in a public mutable map. The copy
 * constructor fills this object's own map, building a new BoundKeypadCommandParameter for each
 * entry.
 */
package z9.drivers.policy;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.HashMap;
import java.util.Map;

import z9.obfuscation.Obfuscate;
import z9.om.command.KeypadCommandParameterType;

/**
 * The bound keypad command parameters, by parameter type.
 * @see BoundKeypadCommandParameter
 */
@Obfuscate
public class BoundKeypadCommandParameters {

	public BoundKeypadCommandParameters() {}
	
	public BoundKeypadCommandParameters(@NonNull BoundKeypadCommandParameters _keypad_params) {
		for (Map.Entry<KeypadCommandParameterType , BoundKeypadCommandParameter> _param : _keypad_params.map.entrySet()) {
			// A null value is kept as a null entry rather than copied, so its key still appears in
			// the copy.
			this.map.put(_param.getKey(), _param.getValue() == null ? null : new BoundKeypadCommandParameter(_param.getValue()));
		}
	}
	public Map<KeypadCommandParameterType, BoundKeypadCommandParameter> map = new HashMap<>();

}
