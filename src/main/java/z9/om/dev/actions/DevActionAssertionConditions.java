/*
 * Embeddable value that pairs a duration-in-seconds expression with an optional policy priority.
 * It has no identity of its own and is stored in the columns of whichever entity embeds it, such
 * as CredReaderDisplayDevActionParams. Each convenience constructor sets only one of the two parts
 * and leaves the other at its default. isEmpty reports whether both are unset.
 */
package z9.om.dev.actions;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;
import z9.om.policy.PolicyPriority;
import z9.om.policy.expression.IntExpression;
import z9.om.policy.expression.IntExpressionType;

@ApiDocumentation("For DevActions which are implemented like Policy assertions, e.g. activating an Actuator, " +
    "this class contains the conditions (primarily duration) under which that assertion should continue to be asserted. " +
    "Also contains a priority, if it should be asserted at a priority different than the default (e.g. for something with EMERGENCY PolicyPriority).")
@Embeddable
@XmlType(namespace = "minotro.com", name = "DevActionAssertionConditions", propOrder = {"durationSecsExpression", "policyPriority"})
public class DevActionAssertionConditions {
  // Defaults to a new IntExpression so callers can read it without a null check.
  // setDurationSecsExpression may still store null here, and isEmpty allows for that.
  private IntExpression durationSecsExpression = new IntExpression();
  private PolicyPriority policyPriority;
  
  public DevActionAssertionConditions() {
  }
  
  public DevActionAssertionConditions(IntExpressionType durationSecsExpressionType) {
    durationSecsExpression = new IntExpression(durationSecsExpressionType);
  }
  
  public DevActionAssertionConditions(Integer durationSecs) {
    durationSecsExpression = new IntExpression(durationSecs);
  }

  // Sets only the priority; the duration keeps the default expression built by the field
  // initializer.
  public DevActionAssertionConditions(PolicyPriority policyPriority) {
    this.policyPriority = policyPriority;
  }

  @ApiDocumentation ("Expression to determine the duration in seconds.")
  @Embedded
  public IntExpression getDurationSecsExpression() {
    return durationSecsExpression;
  }
  public void setDurationSecsExpression(IntExpression durationSecsExpression) {
    this.durationSecsExpression = durationSecsExpression;
  }
  
  @ApiDocumentation("The priority at which the \"temporary\" policy should be created.")
  @XmlAttribute
  public PolicyPriority getPolicyPriority() {
    return policyPriority;
  }
  public void setPolicyPriority(PolicyPriority policyPriority) {
    this.policyPriority = policyPriority;
  }

  @Transient
  @XmlTransient
  @SerializationTransient
  public boolean isEmpty() {
    // True only when the duration expression is null or itself empty and no priority is set. The
    // transient annotations keep this derived flag out of the mapped columns and the XML.
    return (durationSecsExpression == null || durationSecsExpression.isEmpty()) 
          && policyPriority == null;
  }

}
