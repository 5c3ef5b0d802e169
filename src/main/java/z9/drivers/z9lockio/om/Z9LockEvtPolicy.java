/*
 * Binds one event code and subcode to the Z9LockEvtDelta that goes with it; Z9LockDoorDevModConfig
 * keeps a list of these as an element collection.
 */
package z9.drivers.z9lockio.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;
import javax.persistence.Embedded;

import z9.meta.annotations.SerializationConditional;
import z9.om.evt.EvtCodeAndSubCode;

@SerializationConditional(exclude = "NO_Z9LOCKIO")
@Embeddable
@XmlType(name = "Z9LockEvtPolicy", namespace = "minotro.com", propOrder = {
	"evtCodeAndSubCode",
	"evtDelta",
})
public class Z9LockEvtPolicy
{
	private EvtCodeAndSubCode evtCodeAndSubCode;
	// Starts as a delta with both flags false, so a new policy carries explicit false values
	// rather than a null delta.
	private Z9LockEvtDelta evtDelta=new Z9LockEvtDelta();
	
	@XmlAttribute
	public EvtCodeAndSubCode getEvtCodeAndSubCode()
	{
		return evtCodeAndSubCode;
	}

	public void setEvtCodeAndSubCode(EvtCodeAndSubCode evtCodeAndSubCode)
	{
		this.evtCodeAndSubCode=evtCodeAndSubCode;
	}

	@Embedded
	public Z9LockEvtDelta getEvtDelta()
	{
		return evtDelta;
	}

	public void setEvtDelta(Z9LockEvtDelta evtDelta)
	{
		this.evtDelta=evtDelta;
	}
}
