/*
 * Queue message asking for an action on a device. It pairs the action type, written as an XML
 * attribute, with an embedded reference to the target device and embedded action parameters.
 */
package z9.om.mq;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;
import javax.persistence.Embedded;

import z9.om.dev.actions.DevActionParams;
import z9.om.dev.actions.DevActionType;
import z9.om.evt.EvtDevRef;

@XmlRootElement(name = "DevActionMqMsg", namespace = "minotro.com")
@XmlType(name = "DevActionMqMsg", namespace = "minotro.com", propOrder = { "devActionType", "dev", "args" })
@Embeddable()
public class DevActionMqMsg {

	// Variables
	private DevActionType devActionType;
	private EvtDevRef dev;
	private DevActionParams args;

	/**
	 * Creates a new {@link DevActionMqMsg} instance.
	 */
	public DevActionMqMsg() {
		super();
	}

	// Stores the three references as given, without copies or null checks. The no-arg constructor
	// leaves all three null.
	public DevActionMqMsg(DevActionType type, EvtDevRef dev, DevActionParams args) {
		super();
		devActionType = type;
		this.dev = dev;
		this.args = args;
	}

	@XmlAttribute()
	public DevActionType getDevActionType() {
		return devActionType;
	}

	public void setDevActionType(DevActionType devActionType) {
		this.devActionType = devActionType;
	}

	@Embedded()
	public EvtDevRef getDev() {
		return dev;
	}

	public void setDev(EvtDevRef dev) {
		this.dev = dev;
	}

	@Embedded()
	public DevActionParams getArgs() {
		return args;
	}

	public void setArgs(DevActionParams args) {
		this.args = args;
	}
}
