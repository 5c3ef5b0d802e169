/*
 * Lists the kinds of door activity that can trigger a state-machine update.
 */
package z9.drivers.access;

import z9.obfuscation.Obfuscate;

@Obfuscate
public enum DoorStateMachineUpdateSource
{
  ACCESS_DENIED,
  DOOR_UNLOCK,
  DOOR_RELOCK,
  DOOR_OPEN,
  DOOR_CLOSED,
  DOOR_TAMPER,
  DOOR_TAMPER_NORMAL;
}
