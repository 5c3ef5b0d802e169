/*
 * Defines a persisted, XML-bound policy assertion that pairs a device selector with four floor
 * groups: free access, controlled access, no access and facility code only. The selector is
 * embedded in this entity, while each floor group is a many-to-one reference to a separate
 * DevGroup entity that XML binding passes through DevGroupRefAdapter. Every constructor stamps
 * ELEVATOR_FLOOR_ACCESS, and validateDiscriminator accepts only that type.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.dev.types.DevGroup;
import z9.om.policy.expression.DevExpression;
import z9.xml.DevGroupRefAdapter;

@ApiDocumentation("PolicyAssertion that overrides the defaults for access (free access, controlled access, no access) to elevator floors for a Dev (which must be an Elevator).")
@SerializationConditional(exclude = "NO_ELEVATOR")
@Entity
@ExplicitDiscriminatorValue("ELEVATOR_FLOOR_ACCESS")
@XmlType(name = "ElevatorFloorAccessPolicyAssertion", namespace = "minotro.com", propOrder = {
  "devExpression",
  "freeAccessFloors",
  "controlledAccessFloors",
  "noAccessFloors",
  "facilityCodeFloors"
})
public class ElevatorFloorAccessPolicyAssertion extends PolicyAssertion {
  
  private DevExpression devExpression = new DevExpression();
  // The four floor groups start as null and stay so unless the five-argument constructor or a
  // setter fills them, so readers must handle any of them being absent.
  private DevGroup freeAccessFloors;
  private DevGroup controlledAccessFloors;
  private DevGroup noAccessFloors;
  private DevGroup facilityCodeFloors;

  public ElevatorFloorAccessPolicyAssertion() {
    setType(PolicyAssertionType.ELEVATOR_FLOOR_ACCESS);
  }

  // Goes through setDevExpression, which assigns directly, so it has the same effect as the field
  // write in the five-argument constructor; a null argument replaces the default DevExpression.
  public ElevatorFloorAccessPolicyAssertion(DevExpression devExpression) {
    setType(PolicyAssertionType.ELEVATOR_FLOOR_ACCESS);
    setDevExpression(devExpression);
  }

  // Assigns all five values as given, nulls included; a null devExpression here leaves the
  // assertion with no selector, unlike the no-arg constructor.
  public ElevatorFloorAccessPolicyAssertion(DevExpression devExpression, DevGroup freeAccessFloors, DevGroup controlledAccessFloors, DevGroup noAccessFloors, DevGroup facilityCodeFloors) {
    setType(PolicyAssertionType.ELEVATOR_FLOOR_ACCESS);
    this.devExpression = devExpression;
    this.freeAccessFloors = freeAccessFloors;
    this.controlledAccessFloors = controlledAccessFloors;
    this.noAccessFloors = noAccessFloors;
    this.facilityCodeFloors = facilityCodeFloors;
  }

  @ApiDocumentation("Expression that selects which elevator device(s) this assertion applies to.")
  @Embedded
  public DevExpression getDevExpression() {
    return devExpression;
  }

  public void setDevExpression(DevExpression devExpression) {
    this.devExpression = devExpression;
  }

  // @ManyToOne makes this a reference to a DevGroup row that other entities may share, so setting
  // it links a group rather than owning a copy of it.
  @ApiDocumentation("Device group indicating free access floors.")
  @ManyToOne
  @XmlJavaTypeAdapter(DevGroupRefAdapter.class)
  public DevGroup getFreeAccessFloors() {
    return freeAccessFloors;
  }

  public void setFreeAccessFloors(DevGroup freeAccessFloors) {
    this.freeAccessFloors = freeAccessFloors;
  }
  
  @ApiDocumentation("Device group indicating controlled access floors.")
  @ManyToOne
  @XmlJavaTypeAdapter(DevGroupRefAdapter.class)
  public DevGroup getControlledAccessFloors() {
    return controlledAccessFloors;
  }

  public void setControlledAccessFloors(DevGroup controlledAccessFloors) {
    this.controlledAccessFloors = controlledAccessFloors;
  }
  
  @ApiDocumentation("Device group indicating no access floors.")
  @ManyToOne
  @XmlJavaTypeAdapter(DevGroupRefAdapter.class)
  public DevGroup getNoAccessFloors() {
    return noAccessFloors;
  }

  public void setNoAccessFloors(DevGroup noAccessFloors) {
    this.noAccessFloors = noAccessFloors;
  }
  
  @ApiDocumentation("Device group indicating facility code-only access floors.")
  @ManyToOne
  @XmlJavaTypeAdapter(DevGroupRefAdapter.class)
  public DevGroup getFacilityCodeFloors() {
    return facilityCodeFloors;
  }

  public void setFacilityCodeFloors(DevGroup facilityCodeFloors) {
    this.facilityCodeFloors = facilityCodeFloors;
  }

  @Override
  protected boolean validateDiscriminator(PolicyAssertionType type) {
    // True only for ELEVATOR_FLOOR_ACCESS.
    return type == PolicyAssertionType.ELEVATOR_FLOOR_ACCESS;
  }
}
