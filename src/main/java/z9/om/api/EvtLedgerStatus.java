/*
 * Pairs an event uuid with a LedgerStatus value as an embeddable bean; EvtLedgerStatusListResponse
 * collects one per requested event, and both fields are written as XML attributes, uuid first.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SkunkWorks;
import z9.om.ledger.LedgerStatus;

/**
 * The tamper-evident ledger status of one event, keyed by its uuid.
 */
@ApiDocumentation("The tamper-evident ledger status of one event, keyed by its uuid.")
@SkunkWorks
@Embeddable
@XmlType(name = "EvtLedgerStatus", namespace = "minotro.com", propOrder = { "evtUuid", "ledgerStatus" })
public class EvtLedgerStatus {

	private String evtUuid;
	private LedgerStatus ledgerStatus;

	// JAXB and JPA need this no-argument constructor to create instances before filling them
	// through setters; code building a response directly can use the two-argument form.
	public EvtLedgerStatus() {
	}

	/**
	 * @param pEvtUuid       the event uuid
	 * @param pLedgerStatus  the event's ledger status
	 */
	public EvtLedgerStatus(String pEvtUuid, LedgerStatus pLedgerStatus) {
		evtUuid = pEvtUuid;
		ledgerStatus = pLedgerStatus;
	}

	@ApiDocumentation("The uuid of the event this status is for.")
	@XmlAttribute
	public String getEvtUuid() {
		return evtUuid;
	}

	public void setEvtUuid(String v) {
		evtUuid = v;
	}

	@ApiDocumentation("The event's tamper-evident ledger status.")
	@XmlAttribute
	public LedgerStatus getLedgerStatus() {
		return ledgerStatus;
	}

	public void setLedgerStatus(LedgerStatus v) {
		ledgerStatus = v;
	}
}
