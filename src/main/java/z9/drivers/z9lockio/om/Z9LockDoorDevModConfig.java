/*
 * Holds the persisted, XML-mapped configuration for a door whose DevModConfigType is DOOR_Z9_LOCK:
 * a lock function, function modifiers, a host grant configuration and a list of event policies.
 * Both constructors pass that type to DevModConfig, and validateDiscriminator accepts only that
 * same value, so the two must change together. The three nested holders start as new empty
 * objects, so a fresh instance never returns null from their getters unless a setter stores null.
 */
package z9.drivers.z9lockio.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevModConfig;
import z9.om.dev.DevModConfigType;
import z9.om.dev.HostGrantConfig;
import z9.om.dev.types.Door;

@ApiDocumentation("DevModConfig for a Door with model DevMod.DOOR_Z9_LOCK.")
@SerializationConditional(exclude = "NO_Z9LOCKIO")
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
@ExplicitDiscriminatorValue("DOOR_Z9_LOCK")
@Entity
@XmlType(name = "Z9LockDoorDevModConfig", namespace = "minotro.com", propOrder = {
	"function",
	"functionModifiers",
	"hostGrantConfig",
	"evtPolicies",
})
public class Z9LockDoorDevModConfig extends DevModConfig
{
	// Starts null; unlike the other three fields it has no default.
	private Z9LockFunction function;
	private Z9LockFunctionModifiers functionModifiers=new Z9LockFunctionModifiers();
	private HostGrantConfig hostGrantConfig=new HostGrantConfig();
	// getEvtPolicies returns this list itself, so callers that add to it change the collection
	// that gets persisted.
	private List<Z9LockEvtPolicy> evtPolicies=new ArrayList<>();
	
	public Z9LockDoorDevModConfig()
	{
		super(DevModConfigType.DOOR_Z9_LOCK);
	}

	public Z9LockDoorDevModConfig(Door dev)
	{
		super(DevModConfigType.DOOR_Z9_LOCK);
		// Runs after the superclass constructor, so the type is already set when the door is
		// attached through the inherited setDev.
		setDev(dev);
	}
	
	@Override
	protected boolean validateDiscriminator(DevModConfigType discriminator)
	{
		return discriminator==DevModConfigType.DOOR_Z9_LOCK;
	}

	@ApiDocumentation("Lock function.")
	@Column(name="lockFunction")
	@XmlAttribute
	public Z9LockFunction getFunction()
	{
		return function;
	}

	public void setFunction(Z9LockFunction function)
	{
		this.function=function;
	}

	@ApiDocumentation("Function modifiers.")
	@Embedded
	public Z9LockFunctionModifiers getFunctionModifiers()
	{
		return functionModifiers;
	}

	public void setFunctionModifiers(Z9LockFunctionModifiers functionModifiers)
	{
		this.functionModifiers=functionModifiers;
	}

	@ApiDocumentation("Host grant configuration.")
	@Embedded
	public HostGrantConfig getHostGrantConfig()
	{
		return hostGrantConfig;
	}

	public void setHostGrantConfig(HostGrantConfig hostGrantConfig)
	{
		this.hostGrantConfig=hostGrantConfig;
	}

	@ApiDocumentation("Event policies.")
	@ElementCollection
	public List<Z9LockEvtPolicy> getEvtPolicies()
	{
		return evtPolicies;
	}

	public void setEvtPolicies(List<Z9LockEvtPolicy> evtPolicies)
	{
		this.evtPolicies=evtPolicies;
	}
}
