/*
 * Lists the states that LedgerStatusDeriver.derive returns. It checks them in this order: not
 * ledgered, then edge failed or verified, then cloud failed or verified, and otherwise
 * CLOUD_PENDING.
 */
package z9.om.ledger;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SkunkWorks;

/**
 * Derived tamper-evident-ledger status of a record, surfaced to the UI as an
 * indicator. Derived per z9.om.ledger.LedgerStatusDeriver from
 * edge-record verification, received-confirmation presence, and cloud-record
 * verification.
 */
@ApiDocumentation("The tamper-evident ledger status of a record, derived from its chain records and surfaced to the UI.")
@SkunkWorks
@XmlType(name="LedgerStatus",namespace="minotro.com")
public enum LedgerStatus
{
	@ApiDocumentation("Not subject to the ledger; no indicator is shown.") @SkunkWorks
	NOT_LEDGERED,
	/**
	 * Returned when the edge verdict is VERIFIED and no received confirmation is present; the same
	 * verdict with a confirmation gives EDGE_CONFIRMED.
	 */
	@ApiDocumentation("Edge-signed and verified at ingest; awaiting the cloud's counter-signature.") @SkunkWorks
	EDGE_VERIFIED_PENDING_CONFIRMATION,
	@ApiDocumentation("Edge-signed, verified, and cloud-confirmed.") @SkunkWorks
	EDGE_CONFIRMED,
	@ApiDocumentation("Edge record verification failed -- tamper detected.") @SkunkWorks
	EDGE_FAILED,
	/**
	 * This is the fallback, returned when neither the edge nor the cloud status is VERIFIED or
	 * FAILED, including when both are null.
	 */
	@ApiDocumentation("Cloud-recorded event not yet chained by the cloud sweep.") @SkunkWorks
	CLOUD_PENDING,
	@ApiDocumentation("Cloud-recorded event chained and signed by the cloud.") @SkunkWorks
	CLOUD_ATTESTED,
	@ApiDocumentation("Cloud-chain verification failed for a cloud-recorded event.") @SkunkWorks
	CLOUD_FAILED
}
