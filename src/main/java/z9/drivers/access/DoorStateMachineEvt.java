/*
 * Immutable event record for the door state machine. It holds the same six values as the
 * persistent-state update and adds a readable toString. The constructor stores each argument as
 * given, except the transaction, which is replaced by a summary.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import org.joda.time.DateTime;

import z9.obfuscation.Obfuscate;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtSubCode;

@Obfuscate
public class DoorStateMachineEvt
{
  @NonNull
  public final DoorStateMachineUpdateSource source;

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

  public DoorStateMachineEvt(
    final @NonNull DoorStateMachineUpdateSource source,
    final @NonNull EvtCode evtCode,
    final @CheckForNull EvtSubCode evtSubCode,
    final @NonNull DoorStateSide doorStateSide,
    final @CheckForNull DoorAccessTransaction t,
    final @NonNull DateTime dateTime)
  {
    this.source = source;
    this.evtCode = evtCode;
    this.evtSubCode = evtSubCode;
    this.doorStateSide = doorStateSide;
    // A null transaction stays null. Otherwise only the summary built from it is kept, not the
    // transaction object.
    this.t = t == null ? null : new DoorAccessTransactionSummary(t);
    this.dateTime = dateTime;
  }

  @Override
  public String toString()
  {
    // Builds "DoorStateMachineEvt [source=..., evtCode=..., ...]" with every field written as
    // name=value. StringBuilder.append writes null fields, such as a missing sub-code or t, as the
    // text null.
    StringBuilder builder = new StringBuilder();
    builder.append("DoorStateMachineEvt [source=");
    builder.append(source);
    builder.append(", evtCode=");
    builder.append(evtCode);
    builder.append(", evtSubCode=");
    builder.append(evtSubCode);
    builder.append(", doorStateSide=");
    builder.append(doorStateSide);
    builder.append(", t=");
    builder.append(t);
    builder.append(", dateTime=");
    builder.append(dateTime);
    builder.append("]");
    return builder.toString();
  }
}
