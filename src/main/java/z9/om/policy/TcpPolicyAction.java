package z9.om.policy;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;

/**
 * A PolicyAction to send a TCP message.
 */
@ApiDocumentation("A PolicyAction to send a TCP message.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@ExplicitDiscriminatorValue("TCP")
@XmlType(namespace = "minotro.com", name = "TcpPolicyAction", propOrder = { "destinationHost", "destinationPort",
		"contentSpecifier", "evtFormat", "message" })
public class TcpPolicyAction extends PolicyAction {
	/**
	 * Destination host to send to.
	 */
	private String destinationHost;

	/**
	 * Destination TCP port to send to
	 */
	private int destinationPort;

	/**
	 * What content to send.
	 */
	private SendToExternalSystemContentSpecifier contentSpecifier;

	/**
	 * Event format, If contentSpecifier is EVT.
	 */
	private SendToExternalSystemEvtFormat evtFormat;

	/**
	 * Message, if contentSpecifier is MESSAGE.
	 */
	private String message;

	/**
	 * Constructor.
	 */
	public TcpPolicyAction() {
		// The type is set here so that every new instance carries the TCP discriminator;
		// validateDiscriminator accepts only TCP, so changing this value alone would make the
		// instance fail its own check.
		this.setType(PolicyActionType.TCP);
	}

	/**
	 * Get destination host to send to
	 * 
	 * @return host
	 */
	@ApiDocumentation("Destination host to send to.")
	@NotNull
	@NotBlank
	@Column(nullable = false)
	@XmlAttribute
	public String getDestinationHost() {
		return this.destinationHost;
	}

	/**
	 * Set destination host to send to
	 * 
	 * @param destinationHost
	 *            host
	 */
	public void setDestinationHost(final String destinationHost) {
		this.destinationHost = destinationHost;
	}

	/**
	 * Get destination TCP port to send to
	 * 
	 * @return port
	 */
	@ApiDocumentation("Destination TCP port to send to.")
	@XmlAttribute
	public int getDestinationPort() {
		return this.destinationPort;
	}

	/**
	 * Set destination TCP port to send to
	 * 
	 * @param destinationPort
	 *            port
	 */
	public void setDestinationPort(final int destinationPort) {
		// No range check is made here; any int is stored, including zero and negative values, and
		// a primitive int cannot be null, so an unset port reads as 0.
		this.destinationPort = destinationPort;
	}

	/**
	 * Get what content to send.
	 * 
	 * @return content specifier
	 */
	@ApiDocumentation("What content to send.")
	@NotNull
	@Column(nullable = false)
	@XmlAttribute
	public SendToExternalSystemContentSpecifier getContentSpecifier() {
		return this.contentSpecifier;
	}

	/**
	 * Set what content to send.
	 * 
	 * @param contentSpecifier
	 *            content specifier
	 */
	public void setContentSpecifier(final SendToExternalSystemContentSpecifier contentSpecifier) {
		this.contentSpecifier = contentSpecifier;
	}

	/**
	 * Get event format, If contentSpecifier is EVT.
	 * 
	 * @return event format
	 */
	@ApiDocumentation("Event format, If contentSpecifier is EVT.")
	@XmlAttribute
	public SendToExternalSystemEvtFormat getEvtFormat() {
		return this.evtFormat;
	}

	/**
	 * Set event format, If contentSpecifier is EVT.
	 * 
	 * @param evtFormat
	 *            event format
	 */
	public void setEvtFormat(final SendToExternalSystemEvtFormat evtFormat) {
		// Read only when contentSpecifier is EVT; it is stored regardless of the specifier and
		// never cleared when the specifier changes.
		this.evtFormat = evtFormat;
	}

	/**
	 * Get message, if contentSpecifier is MESSAGE.
	 * 
	 * @return message
	 */
	@ApiDocumentation("Message, if contentSpecifier is MESSAGE.")
	@XmlAttribute
	public String getMessage() {
		return this.message;
	}

	/**
	 * Set message, if contentSpecifier is MESSAGE.
	 * 
	 * @param message
	 *            message
	 */
	public void setMessage(final String message) {
		// Read only when contentSpecifier is MESSAGE; like evtFormat it is kept even when the
		// specifier is something else.
		this.message = message;
	}

	// Must match the type set in the constructor and the TCP discriminator value on the class; the
	// three have to change together.
	@Override
	protected boolean validateDiscriminator(final PolicyActionType subTypeValue) {
		return subTypeValue == PolicyActionType.TCP;
	}
}
