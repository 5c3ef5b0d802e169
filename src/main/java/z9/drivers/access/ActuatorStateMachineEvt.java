/*
 * Holds one immutable event record: a code, an optional sub-code and a timestamp. The state
 * machine queues such records on its state, and they are cleared once a snapshot carrying them has
 * been taken.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import org.joda.time.DateTime;

import z9.obfuscation.Obfuscate;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtSubCode;

@Obfuscate
public class ActuatorStateMachineEvt {
  @NonNull
  public final EvtCode evtCode;
  @CheckForNull
  public final EvtSubCode evtSubCode;
  @NonNull
  public final DateTime dateTime;
  
  public ActuatorStateMachineEvt(@NonNull final EvtCode evtCode, @CheckForNull final EvtSubCode evtSubCode, @NonNull final DateTime dateTime) {
    this.evtCode = evtCode;
    this.evtSubCode = evtSubCode;
    this.dateTime = dateTime;
  }
  
  /**
   * Lists all three fields. A missing sub-code is printed as "null".
   */
  @Override
  public String toString() {
    final StringBuilder builder = new StringBuilder();
    builder.append("ActuatorStateMachineEvt [evtCode=");
    builder.append(evtCode);
    builder.append(", evtSubCode=");
    builder.append(evtSubCode);
    builder.append(", dateTime=");
    builder.append(dateTime);
    builder.append("]");
    return builder.toString();
  }
}
