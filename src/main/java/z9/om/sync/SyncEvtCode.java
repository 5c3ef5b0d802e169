/*
 * Lists the four outcomes a SyncEvt can record: a sync that created or updated the object at the
 * destination, a removal from it, and a failed form of each.
 */
package z9.om.sync;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * Codes describing the outcome of a sync attempt recorded in a SyncEvt.
 */
@ApiDocumentation("Code identifying the outcome of a sync attempt recorded in a SyncEvt.")
@SerializationConditional(exclude = {"NO_DATA_UNUSED"})
@XmlType(name = "SyncEvtCode", namespace = "minotro.com")
public enum SyncEvtCode {
  // Each success code pairs with a failure code, so success and failure are told apart by the
  // constant alone.
  @ApiDocumentation("Object was successfully synced (created or updated) at the destination.")
  SYNC(),

  @ApiDocumentation("Sync of object to the destination failed.")
  SYNC_FAILED(),

  @ApiDocumentation("Object was successfully removed from the destination.")
  UNSYNC(),

  @ApiDocumentation("Removal of object from the destination failed.")
  UNSYNC_FAILED(),

}
