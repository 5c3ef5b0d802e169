package z9.om.ledger;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SkunkWorks;

/**
 * The kind of record a {@link ChainRecord} attests: an event, a directive
 * evaluation, a cloud-generated event (CLOUD_EVT, cloud-signed), a cloud-signed
 * received-confirmation, or a cloud-generated audit.
 */
@ApiDocumentation("The kind of record a ChainRecord attests.")
@SkunkWorks
@XmlType(name="LedgerRecordType",namespace="minotro.com")
@SerializationConditional(exclude="NO_LEDGER")
public enum LedgerRecordType
{
	@ApiDocumentation("An event.") @SkunkWorks
	EVT,
	@ApiDocumentation("A cloud-generated event signed by the cloud.") @SkunkWorks
	CLOUD_EVT,
	@ApiDocumentation("A cloud-signed confirmation that an edge record was received and verified.") @SkunkWorks
	RECEIVED_CONFIRMATION,
	@ApiDocumentation("A cloud-generated audit signed by the cloud.") @SkunkWorks
	AUDIT,
	@ApiDocumentation("A directive evaluation -- the record of why the system made a decision.") @SkunkWorks
	DIRECTIVE_EVALUATION
}
