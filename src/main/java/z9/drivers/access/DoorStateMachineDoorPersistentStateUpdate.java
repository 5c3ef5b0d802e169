/*
 * Immutable record of one door-state update: what triggered it, its event code and optional
 * sub-code, the door side, an optional transaction summary and when it happened. Every field is
 * public and final, and the constructor sets each one once.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import org.joda.time.DateTime;

import z9.obfuscation.Obfuscate;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtSubCode;

@Obfuscate
public class  DoorStateMachineDoorPersistentStateUpdate
{
  @NonNull
  public final EvtCode evtCode;
  @CheckForNull
  public final EvtSubCode evtSubCode;
  @NonNull
  public final DoorStateSide doorStateSide;

  /**
   * The associated transaction summary if any.
   */
  @CheckForNull
  public final DoorAccessTransactionSummary t;

  @NonNull
  public final DateTime dateTime;

  public final DoorStateMachineUpdateSource source;

  public  DoorStateMachineDoorPersistentStateUpdate(
    final @NonNull DoorStateMachineUpdateSource source,
    final @NonNull EvtCode evtCode,
    final @CheckForNull EvtSubCode evtSubCode,
    final @NonNull DoorStateSide doorStateSide,
    final @CheckForNull DoorAccessTransaction t,
    final @NonNull DateTime dateTime)
  {
    this.evtCode = evtCode;
    this.evtSubCode = evtSubCode;
    this.doorStateSide = doorStateSide;
    // A given transaction is stored only as a DoorAccessTransactionSummary built from it. A null
    // transaction leaves t null, so readers must check it.
    this.t = t == null ? null : new DoorAccessTransactionSummary(t);
    this.dateTime = dateTime;
    this.source = source;
  }
}
