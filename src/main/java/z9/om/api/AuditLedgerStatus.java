/*
 * Pairs one audit's uuid with its ledger status, so a batch of results can say which status
 * belongs to which audit. Both values are written as XML attributes in the declared order. As an
 * Embeddable, the pair can be stored inline in an owning entity.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SkunkWorks;
import z9.om.ledger.LedgerStatus;

/**
 * The tamper-evident ledger status of a single audit, keyed by its uuid.
 */
@ApiDocumentation(value = "The tamper-evident ledger status of one audit, keyed by its uuid.")
@SkunkWorks

@Embeddable
@XmlType(name = "AuditLedgerStatus", namespace = "minotro.com", propOrder = {
  "auditUuid",
  "ledgerStatus"
})
public class AuditLedgerStatus {

  private String auditUuid;
  private LedgerStatus ledgerStatus;

  public AuditLedgerStatus() {
  }

  // Stores both values as given; neither is checked for null or for uuid format.
  public AuditLedgerStatus(String auditUuid, LedgerStatus ledgerStatus) {
    this.auditUuid = auditUuid;
    this.ledgerStatus = ledgerStatus;
  }

  @ApiDocumentation(value = "The audit\'s uuid.")
  @XmlAttribute
  public String getAuditUuid() {
    return auditUuid;
  }

  public void setAuditUuid(String auditUuid) {
    this.auditUuid = auditUuid;
  }

  @ApiDocumentation(value = "The tamper-evident ledger status derived for this audit.")
  @XmlAttribute
  public LedgerStatus getLedgerStatus() {
    return ledgerStatus;
  }

  public void setLedgerStatus(LedgerStatus ledgerStatus) {
    this.ledgerStatus = ledgerStatus;
  }

} //class
