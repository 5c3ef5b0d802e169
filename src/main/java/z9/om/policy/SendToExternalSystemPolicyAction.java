/*
 * Models a policy action that sends either an event or a fixed message to a destination device.
 * The constructor fixes the discriminator to SEND_TO_EXTERNAL_SYSTEM, which is the only value
 * validateDiscriminator accepts. The content specifier decides which optional field matters:
 * evtFormat for EVT and message for MESSAGE. Nothing here enforces that the matching field is set
 * or that the other one is empty.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotNull;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.dev.Dev;
import z9.xml.DevRefAdapter;

@ApiDocumentation("A PolicyAction to send to an external system.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@Entity
@ExplicitDiscriminatorValue("SEND_TO_EXTERNAL_SYSTEM")
@XmlType(name = "SendToExternalSystemPolicyAction", namespace = "vendor.example",
        propOrder = {
        "destinationDev",
        "contentSpecifier",
        "evtFormat",
        "message",
})
public class SendToExternalSystemPolicyAction extends PolicyAction {

	// The join column is non-nullable, but unlike contentSpecifier this getter has no NotNull
	// annotation, so bean validation alone does not flag a missing device.
	private Dev destinationDev;
	private SendToExternalSystemContentSpecifier contentSpecifier;
	private SendToExternalSystemEvtFormat evtFormat;
	// Read only when the specifier is MESSAGE. It has no length or blank check.
	private String message;

    public SendToExternalSystemPolicyAction() {
    	setType(PolicyActionType.SEND_TO_EXTERNAL_SYSTEM);
    }

    @ApiDocumentation("Destination device to send to.")
    @JoinColumn(nullable = false)
    @ManyToOne
    @XmlJavaTypeAdapter(DevRefAdapter.class)
	public Dev getDestinationDev() {
		return destinationDev;
	}
	public void setDestinationDev(Dev destinationDev) {
		this.destinationDev = destinationDev;
	}

    @ApiDocumentation("What content to send.")
    @NotNull
    @Column(nullable = false)
    @XmlAttribute
	public SendToExternalSystemContentSpecifier getContentSpecifier() {
		return contentSpecifier;
	}
	public void setContentSpecifier(SendToExternalSystemContentSpecifier contentSpecifier) {
		this.contentSpecifier = contentSpecifier;
	}

    @ApiDocumentation("Event format, if contentSpecifier is EVT.  Null means native format of destination, if supported.")
    @XmlAttribute
	public SendToExternalSystemEvtFormat getEvtFormat() {
		return evtFormat;
	}
	public void setEvtFormat(SendToExternalSystemEvtFormat evtFormat) {
		this.evtFormat = evtFormat;
	}

    @ApiDocumentation("Message, if contentSpecifier is MESSAGE.")
    @XmlAttribute
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

    @Override
    protected boolean validateDiscriminator(PolicyActionType type) {
		// A null argument fails as well.
		return type == PolicyActionType.SEND_TO_EXTERNAL_SYSTEM;
    }

}
