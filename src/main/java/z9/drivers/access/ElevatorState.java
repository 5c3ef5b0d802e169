/*
 * Mutable elevator state: effective activity states keyed by integer button, control and floor,
 * pulse milliseconds per control, and a list of elevator state-machine events. The copy
 * constructor fills new maps and a new list from another instance, so later puts or adds on either
 * copy do not affect the other. The ActivityState values and events themselves are shared.
 */
package z9.drivers.access;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import z9.obfuscation.Obfuscate;
import z9.om.dev.state.ActivityState;

@Obfuscate
public class ElevatorState
{
  /**
   * Effective {@link ActivityState} per button.
   */
  public Map<Integer, ActivityState> effectiveActivityStatesByButton = new HashMap<>();

  /**
   * Effective {@link ActivityState} per control.
   */
  public Map<Integer, ActivityState> effectiveActivityStatesByControl = new HashMap<>();

  /**
   * Effective {@link ActivityState} per floor.
   */
  public Map<Integer, ActivityState> effectiveActivityStatesByFloor = new HashMap<>();

  /**
   * Pulse milliseconds per control.
   */
  public Map<Integer, Integer> consumablePulseMillisByControl = new HashMap<>();

  public final List<ElevatorStateMachineEvt> elevatorStateMachineEvts = new ArrayList<>();

  public ElevatorState()
  {
  }

  /**
   * Puts each entry into the empty HashMaps made by the field initializers. A null src throws
   * NullPointerException at the first loop.
   */
  public ElevatorState(
    final ElevatorState src)
  {
    for (final Map.Entry<Integer, ActivityState> e : src.effectiveActivityStatesByButton.entrySet())
    {
      this.effectiveActivityStatesByButton.put(e.getKey(), e.getValue());
    }
    for (final Map.Entry<Integer, ActivityState> e : src.effectiveActivityStatesByControl.entrySet())
    {
      this.effectiveActivityStatesByControl.put(e.getKey(), e.getValue());
    }
    for (final Map.Entry<Integer, ActivityState> e : src.effectiveActivityStatesByFloor.entrySet())
    {
      this.effectiveActivityStatesByFloor.put(e.getKey(), e.getValue());
    }
    for (final Map.Entry<Integer, Integer> e : src.consumablePulseMillisByControl.entrySet())
    {
      this.consumablePulseMillisByControl.put(e.getKey(), e.getValue());
    }
    // Events are appended in src's list order.
    this.elevatorStateMachineEvts.addAll(src.elevatorStateMachineEvts);
  }
}
