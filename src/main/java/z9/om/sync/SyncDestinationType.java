/*
 * Enumerates the identifier spaces that a SyncState destination ID belongs to, with a single
 * constant, DEV.
 */
package z9.om.sync;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

/**
 * Denotes the unique ID space for SyncState.destinationID.
 */
@ApiDocumentation("Identifies the unique ID space for the destinationID property of SyncState.")
@XmlType(name = "SyncDestinationType", namespace = "minotro.com")
public enum SyncDestinationType {
  @ApiDocumentation("Dev")
  DEV(),

}
