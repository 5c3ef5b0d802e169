/*
 * Models a policy action that sends an SMS to recipients drawn from three sources: the default
 * recipients, an explicit list of phone numbers, and the policy owner. The constructor fixes the
 * discriminator to SMS, which is the only value validateDiscriminator accepts. The language is
 * checked by ValidLanguage, and no shown constraint ties the recipient sources together.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.validation.ValidLanguage;

@ApiDocumentation("A PolicyAction to send an SMS.")
@SerializationConditional(exclude="NO_SMS")
@Entity
@ExplicitDiscriminatorValue("SMS")
@XmlType(name = "SmsPolicyAction", namespace = "vendor.example",
        propOrder = {
        "sendToDefaultRecipients",
        "sendTo",
        "language",
        "sendToPolicyOwner",
})
public class SmsPolicyAction extends PolicyAction {
    // Defaults to true, so a new action reaches the default recipients unless this flag is
    // cleared.
    private boolean sendToDefaultRecipients = true;
	// Persisted as an element collection. The setter stores the caller's list itself, so later
	// changes to that list show up here, and passing null replaces the empty default.
	private List<String> sendTo = new ArrayList<String>();
	private String language;
	// Boxed, unlike sendToDefaultRecipients, so it can be null when neither true nor false was
	// given.
	private Boolean sendToPolicyOwner;

    public SmsPolicyAction() {
    	setType(PolicyActionType.SMS);
    }

    @ApiDocumentation("Whether to send to the default recipients.")
    @XmlAttribute
	public boolean isSendToDefaultRecipients() {
		return sendToDefaultRecipients;
	}
	public void setSendToDefaultRecipients(boolean sendToDefaultRecipients) {
		this.sendToDefaultRecipients = sendToDefaultRecipients;
	}

    @ApiDocumentation("List of phone numbers to send to.")
    @ElementCollection
	public List<String> getSendTo() {
		return sendTo;
	}
	public void setSendTo(List<String> sendTo) {
		this.sendTo = sendTo;
	}

    @ApiDocumentation("Language, e.g. \"en\", \"es\"")
    @XmlAttribute
    @ValidLanguage
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}

    @ApiDocumentation("Whether to send to the policy owner.")
    @XmlAttribute
	public Boolean getSendToPolicyOwner() {
		return sendToPolicyOwner;
	}
	public void setSendToPolicyOwner(Boolean sendToPolicyOwner) {
		this.sendToPolicyOwner = sendToPolicyOwner;
	}

	@Override
    protected boolean validateDiscriminator(PolicyActionType type) {
		return type == PolicyActionType.SMS;
    }

}
