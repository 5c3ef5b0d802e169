/*
 * Lists five local door modes that serve as the values held by DoorLocalStateRestriction; both
 * types carry the same NO_DATA_DOOR_LOCAL_STATE serialization exclusion, so they are left out
 * under the same condition.
 */
package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * JAXB writes each constant by its name, so renaming a constant changes the XML form that existing
 * data and clients see.
 */
@ApiDocumentation("Door local state - for a Door.  Reflects local (potentially override) conditions at the door, such as privacy mode.")
@SerializationConditional(exclude="NO_DATA_DOOR_LOCAL_STATE")
@XmlType(name="DoorLocalState", namespace="minotro.com")
public enum DoorLocalState {
   @ApiDocumentation("Always locked, no access - same as DoorModeStaticState.LOCKED.")
   LOCKED,

   @ApiDocumentation("Always unlocked - same as DoorModeStaticState.UNLOCKED.")
   UNLOCKED,

   @ApiDocumentation("Normally locked (secure) but available for access-controlled entry - same as DoorModeStaticState.ACCESS_CONTROLLED.")
   ACCESS_CONTROLLED,

   @ApiDocumentation("Locked in privacy mode, no access except for credentials with the ability to override privacy.")
   PRIVACY,

   @ApiDocumentation("Unlocked for the purposes of allowing an exiting person to get back in.")
   ESCAPE_AND_RETURN;
}
