/*
 * Wraps a list of EvtLedgerStatus pairs as the root XML element returned for a ledger-status
 * query. The uuid-to-status map is carried as a list of entries, so nothing here stops the same
 * uuid from appearing twice.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SkunkWorks;

/**
 * Response data structure for: /evt/ledgerStatus.
 *
 * A uuid -> ledgerStatus map for the requested events.
 */
@ApiDocumentation("Response data structure for: /evt/ledgerStatus")
@SkunkWorks
@Embeddable
@XmlRootElement(name = "EvtLedgerStatusListResponse", namespace = "minotro.com")
@XmlType(name = "EvtLedgerStatusListResponse", namespace = "minotro.com", propOrder = { "instanceList" })
public class EvtLedgerStatusListResponse {

	// Initialized empty so a response with no matching events serializes as an empty list.
	private List<EvtLedgerStatus> instanceList = new ArrayList<EvtLedgerStatus>();

	@ApiDocumentation("The ledger status of each requested event, keyed by uuid.")
	@ElementCollection
	public List<EvtLedgerStatus> getInstanceList() {
		return instanceList;
	}

	public void setInstanceList(List<EvtLedgerStatus> v) {
		instanceList = v;
	}
}
