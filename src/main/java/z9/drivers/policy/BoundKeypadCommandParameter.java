/*
 * Describes one keypad command parameter as public mutable fields. The copy constructor copies
 * each field from a source that must be non-null, and builds a new VariableBindingByRef from the
 * source's binding instead of sharing it.
 */
package z9.drivers.policy;

import z9.obfuscation.Obfuscate;
import z9.om.command.KeypadCommandParameterType;
import z9.om.command.KeypadCommandParameterUnits;
import z9.om.dev.DevType;

/**
 * A parameter bound to a keypad command.
 */
@Obfuscate
public class BoundKeypadCommandParameter {
	
	public BoundKeypadCommandParameter() {}
	
	public BoundKeypadCommandParameter(BoundKeypadCommandParameter _bounnd_param) {
		this.type = _bounnd_param.type;
		this.units = _bounnd_param.units;
		this.devType = _bounnd_param.devType;
		this.keyString = _bounnd_param.keyString;
		this.numericValue = _bounnd_param.numericValue;
		// A null binding stays null; otherwise the VariableBindingByRef copy constructor makes the
		// new instance.
		this.variableBindingByRef = _bounnd_param.variableBindingByRef == null ? null : new VariableBindingByRef(_bounnd_param.variableBindingByRef);
	}
	
	public KeypadCommandParameterType type;
	public KeypadCommandParameterUnits units;
	public DevType devType;
	public String keyString;
	public Integer numericValue;
	public VariableBindingByRef variableBindingByRef;

}
