/*
 * Names the side of a door, entry or exit, that an event concerns.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.om.dev.DevUse;

@Obfuscate
public enum DoorStateSide
{
  ENTRY, EXIT;

  @NonNull
  public static DoorStateSide forDevUse(
    final @CheckForNull DevUse devUse)
  {
    // Only DOOR_EXIT maps to EXIT; null and every other use fall back to ENTRY.
    return devUse == DevUse.DOOR_EXIT ? DoorStateSide.EXIT : DoorStateSide.ENTRY;
  }
}
