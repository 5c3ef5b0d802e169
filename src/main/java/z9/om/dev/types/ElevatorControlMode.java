/*
 * The three control modes an elevator can run in. ElevatorConfigDataTemplate stores one of them in
 * its controlMode attribute.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Possible control modes for an Elevator.")
@SerializationConditional(exclude = "NO_ELEVATOR")
@XmlType(name = "ElevatorControlMode", namespace = "minotro.com")
public enum ElevatorControlMode
{
  /**
   * controlMode is mapped without an Enumerated annotation, so JPA stores the ordinal, and
   * reordering or inserting constants would change the meaning of stored rows.
   */
  @ApiDocumentation("None.  The elevator is modeled in the data, but no actual control of the elevator, or access control with respect to floors is performed.")
  NONE,
  @ApiDocumentation("Basic. An access granted simply activates actuators for the floors for which the credential has access.")
  BASIC,
  @ApiDocumentation("With floor feedback.  An access granted detects the floor selection and outputs it to the elevator as a control signal to go to the selected floor.")
  WITH_FLOOR_FEEDBACK;
}
