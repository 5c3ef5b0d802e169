/*
 * Lists the three static states a DoorMode may hold. doorStaticallyLocked and
 * doorStaticallyUnlocked test for LOCKED and UNLOCKED, so ACCESS_CONTROLLED counts as neither.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;

@ApiDocumentation("Values for static state of DoorMode.")
@Community
@XmlType(name = "DoorModeStaticState", namespace = "acs-vendor.example")
public enum DoorModeStaticState {

    @ApiDocumentation("Always locked, no access.")
    @Community LOCKED,
    @ApiDocumentation("Always unlocked.")
    @Community UNLOCKED,
    @ApiDocumentation("Normally locked (secure) but available for access-controlled entry.")
    @Community ACCESS_CONTROLLED
}
