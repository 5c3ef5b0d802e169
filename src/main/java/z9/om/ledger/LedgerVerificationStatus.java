package z9.om.ledger;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SkunkWorks;

/**
 * Result of the cloud's verification of a ChainRecord: PENDING once received
 * but not yet verified, then VERIFIED (signature valid, hash matches, chain link
 * intact) or FAILED.
 */
@ApiDocumentation("Result of the cloud's verification of a ChainRecord.")
@SkunkWorks
@XmlType(name="LedgerVerificationStatus",namespace="minotro.com")
@SerializationConditional(exclude="NO_LEDGER")
public enum LedgerVerificationStatus
{
	@ApiDocumentation("Received but not yet verified.") @SkunkWorks
	PENDING,
	@ApiDocumentation("Signature valid, content hash matches, chain link intact.") @SkunkWorks
	VERIFIED,
	@ApiDocumentation("A verification check failed.") @SkunkWorks
	FAILED
}
