/*
 * Pairs one Dev unid with that Dev's current state, as a single key-value entry of a result
 * returned as a list. The key is written as an XML attribute and the state as a child element, in
 * that order. Being embeddable, it has no id of its own and is stored inside its owner. The state
 * is embedded in turn, so its columns join this entry's.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;
import javax.persistence.Embedded;

import z9.meta.annotations.ApiDocumentation;
import z9.om.dev.state.DevState;

/**
 * Element returned from /json/getAllChangedDevUnidToDevStateWithTimeout.
 * <p>
 * The integer key is the unid of the Dev, and the DevState is the value.
 */

@ApiDocumentation(value = "Response element for: /json/getAllChangedDevUnidToDevStateWithTimeout -- the unid of a Dev whose state changed, and its current DevState.")

@Embeddable
@XmlRootElement(name = "DevUnidToDevState", namespace = "minotro.com")
@XmlType(name = "DevUnidToDevState", namespace = "minotro.com",
		propOrder = {"key", "value"} )

public class DevUnidToDevState {

	private Integer key;
	private DevState value;

	@ApiDocumentation(value = "Unid of the Dev.")
	@XmlAttribute
	public Integer getKey() { return key; }

	public void setKey(final Integer val) { key = val; }


	@ApiDocumentation(value = "Current state of the Dev. With presentation=true, presentation properties are added to it.")
	@Embedded
	public DevState getValue() { return value; }

	public void setValue(final DevState val) { value = val; }
}
