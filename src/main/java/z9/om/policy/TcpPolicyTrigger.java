package z9.om.policy;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;

/**
 * Unsupported - PolicyTrigger trigged by incoming TCP messages.
 */
@ApiDocumentation("Unsupported - PolicyTrigger trigged by incoming TCP messages.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@ExplicitDiscriminatorValue("TCP")
@XmlType(namespace = "minotro.com", name = "TcpPolicyTrigger", propOrder = { "listenPort", "matchRegex" })
public class TcpPolicyTrigger extends PolicyTrigger {

	/**
	 * The port to listen on.
	 */
	private Integer listenPort;

	/**
	 * The regex to match on incoming messages to activate the trigger.
	 */
	private String matchRegex;

	/**
	 * Constructor.
	 */
	public TcpPolicyTrigger() {
		// The type is fixed to TCP at construction so that it agrees with the class discriminator
		// and with validateDiscriminator.
		this.setType(PolicyTriggerType.TCP);
	}

	/**
	 * Get the port to listen on.
	 * 
	 * @return port
	 */
	@ApiDocumentation("The port to listen on.")
	@XmlAttribute
	public Integer getListenPort() {
		return this.listenPort;
	}

	/**
	 * Set the port to listen on.
	 * 
	 * @param listenPort
	 *            port
	 */
	public void setListenPort(final Integer listenPort) {
		// Integer rather than int, so null means no port has been given; no range check is made.
		this.listenPort = listenPort;
	}

	/**
	 * Get the regex to match.
	 * 
	 * @return regex
	 */
	@ApiDocumentation("The regex to match on incoming messages to activate the trigger.")
	@XmlAttribute
	public String getMatchRegex() {
		return this.matchRegex;
	}

	/**
	 * Set the regex to match.
	 * 
	 * @param matchRegex
	 *            regex
	 */
	public void setMatchRegex(final String matchRegex) {
		// Stored as given; the pattern is not compiled or checked here, so a malformed regex is
		// accepted.
		this.matchRegex = matchRegex;
	}

	// Accepts only TCP, the same value the constructor sets and the class discriminator names.
	@Override
	protected boolean validateDiscriminator(final PolicyTriggerType subTypeValue) {
		return subTypeValue == PolicyTriggerType.TCP;
	}
}
