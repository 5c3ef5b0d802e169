/*
 * Holds two optional duration values for the lock function, embedded in Z9LockDoorDevModConfig and
 * written as XML attributes.
 */
package z9.drivers.z9lockio.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.SerializationConditional;

@SerializationConditional(exclude = "NO_Z9LOCKIO")
@Embeddable
@XmlType(name = "Z9LockFunctionModifiers", namespace = "minotro.com", propOrder = {
	"ipbUnlockDuration",
	"escapeAndReturnDuration",
})
public class Z9LockFunctionModifiers
{
	// Boxed Integers, so an unset duration stays null rather than 0; no unit or range is checked
	// here, so negative values are accepted.
	private Integer ipbUnlockDuration;
	private Integer escapeAndReturnDuration;

	@XmlAttribute
	public Integer getIpbUnlockDuration()
	{
		return ipbUnlockDuration;
	}

	public void setIpbUnlockDuration(Integer ipbUnlockDuration)
	{
		this.ipbUnlockDuration=ipbUnlockDuration;
	}

	@XmlAttribute
	public Integer getEscapeAndReturnDuration()
	{
		return escapeAndReturnDuration;
	}

	public void setEscapeAndReturnDuration(Integer escapeAndReturnDuration)
	{
		this.escapeAndReturnDuration=escapeAndReturnDuration;
	}
}
