/*
 * Pairs two event flags, suppress and priority, as an embeddable value used inside Z9LockEvtPolicy
 * and written as XML attributes. Both are primitives, so they default to false and can never be
 * null.
 */
package z9.drivers.z9lockio.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.SerializationConditional;

@SerializationConditional(exclude = "NO_Z9LOCKIO")
@Embeddable
@XmlType(name = "Z9LockEvtDelta", namespace = "minotro.com", propOrder = {
	"suppress",
	"priority",
})
public class Z9LockEvtDelta
{
	private boolean suppress;
	private boolean priority;

	@XmlAttribute
	public boolean isSuppress()
	{
		return suppress;
	}

	public void setSuppress(boolean suppress)
	{
		this.suppress=suppress;
	}

	@XmlAttribute
	public boolean isPriority()
	{
		return priority;
	}

	public void setPriority(boolean priority)
	{
		this.priority=priority;
	}
}
