/*
 * Wraps the list of per-audit ledger statuses as the single child of its root element.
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
 * Defines the response object structure of the /audit/ledgerStatus endpoint.
 */
@ApiDocumentation(value = "Response data structure for: /audit/ledgerStatus")
@SkunkWorks

@Embeddable
@XmlRootElement(name = "AuditLedgerStatusListResponse", namespace = "minotro.com")
/* Defines the order of properties: */
@XmlType(name = "AuditLedgerStatusListResponse", namespace = "minotro.com", propOrder = {
  "instanceList"
})
public class AuditLedgerStatusListResponse {

  // Starts empty, so a response with no matches serializes an empty list, not null.
  private List<AuditLedgerStatus> instanceList = new ArrayList<>();

  @ApiDocumentation(value = "The ledger status of each requested audit, keyed by uuid.")
  @ElementCollection
  public List<AuditLedgerStatus> getInstanceList() {
    return instanceList;
  }

  // Replaces the list outright; the getter returns the same live list for callers to add to.
  public void setInstanceList(List<AuditLedgerStatus> instanceList) {
    this.instanceList = instanceList;
  }

} //class
