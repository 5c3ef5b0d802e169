/*
 * Holds the outcome of resolving an intercom directory entry: a door unid, which may be null, and
 * a flat list of IntercomRecipientDevice entries, each tying a credential holder to one device and
 * its push token. Because the list is flat, a holder with several devices appears several times,
 * and grouping by credHolderRef is left to the consumer.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.obfuscation.NoObfuscate;

/**
 * Result of resolving an intercom directory entry: the door to unlock plus
 * every reachable AccessFlex install across the entry's recipient
 * credential-holders.
 */
@ApiDocumentation("Result of resolving an intercom directory entry: the door to unlock + the reachable recipient devices.")
@NoObfuscate
@Embeddable
@XmlRootElement(name = "IntercomResolvedEntryResult", namespace = "minotro.com")
@XmlType(name = "IntercomResolvedEntryResult", namespace = "minotro.com", propOrder = { "doorUnid", "recipients" })
public class IntercomResolvedEntryResult {

	private Integer doorUnid;
	// Starts as an empty list, so an entry with no reachable devices comes back with no recipients
	// rather than null, unless a setter stores null.
	private List<IntercomRecipientDevice> recipients = new ArrayList<IntercomRecipientDevice>();

	@ApiDocumentation("Unid of the door to remote-unlock for this call (null if not derivable from the initiating intercom).")
	@XmlAttribute
	public Integer getDoorUnid() {
		return doorUnid;
	}

	public void setDoorUnid(Integer v) {
		doorUnid = v;
	}

	@ApiDocumentation("Flat list of push-reachable AccessFlex installs across all recipient credential-holders of the entry.")
	@ElementCollection
	public List<IntercomRecipientDevice> getRecipients() {
		return recipients;
	}

	public void setRecipients(List<IntercomRecipientDevice> v) {
		recipients = v;
	}
}
