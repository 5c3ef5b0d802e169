/*
 * Models a policy action that sends a log entry to a syslog server, holding the server, port,
 * protocol, facility and level. The constructor fixes the discriminator to SYSLOG, and
 * validateDiscriminator accepts only that value. Every field is optional and unconstrained. Port,
 * facility and level are boxed so each can be null, and no range is checked for any of them.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("A PolicyAction to log to syslog.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@Entity
@ExplicitDiscriminatorValue("SYSLOG")
@XmlType(name = "SyslogPolicyAction", namespace = "vendor.example",
        propOrder = {
        "server",
        "port",
        "protocol",
        "facility",
        "level",
})
public class SyslogPolicyAction extends PolicyAction {
	private String server;
	private Integer port;
	// Kept as free text rather than an enum, so any string is accepted.
	private String protocol;
	private Integer facility;
	private Integer level;

    public SyslogPolicyAction() {
    	setType(PolicyActionType.SYSLOG);
    }

    @ApiDocumentation("The syslog server to send to.")
    @XmlAttribute
	public String getServer() {
		return server;
	}
	public void setServer(String server) {
		this.server = server;
	}

    @ApiDocumentation("The port to send to.")
    @XmlAttribute
	public Integer getPort() {
		return port;
	}
	public void setPort(Integer port) {
		this.port = port;
	}

    @ApiDocumentation("The protocol to use.")
    @XmlAttribute
	public String getProtocol() {
		return protocol;
	}
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

    @ApiDocumentation("The syslog facility to use.")
    @XmlAttribute
	public Integer getFacility() {
		return facility;
	}
	public void setFacility(Integer facility) {
		this.facility = facility;
	}

    @ApiDocumentation("The syslog level to use.")
    @XmlAttribute
	public Integer getLevel() {
		return level;
	}
	public void setLevel(Integer level) {
		this.level = level;
	}

	@Override
    protected boolean validateDiscriminator(PolicyActionType type) {
		// Null and every other action type yield false.
		return type == PolicyActionType.SYSLOG;
    }

}
