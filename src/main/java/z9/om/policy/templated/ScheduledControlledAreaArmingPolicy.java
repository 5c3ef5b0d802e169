/*
 * Maps a persisted, XML-serializable policy that ties a schedule and an arming state to a
 * controlled area. The area has no field of its own: it lives in the inherited owner device, so
 * getControlledArea and setControlledArea share that state with the superclass. Both constructors
 * pass the same template type to the superclass, and validateDiscriminator accepts only that type.
 */
package z9.om.policy.templated;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import z9.meta.ObjectModel;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.state.ArmingState;
import z9.om.dev.types.ControlledArea;
import z9.om.policy.PolicyTemplateType;
import z9.om.sched.Sched;
import z9.xml.SchedRefAdapter;

/**
 * The XmlType propOrder and the SerializationOrder list must name the same mapped properties in
 * the same order. controlledArea is left out because it is transient, so adding or renaming a
 * property means editing both lists.
 */
@ApiDocumentation("TemplatedPolicy for SCHEDULED_CONTROLLED_AREA_ARMING")
@SerializationConditional(exclude = "NO_INTRUSION")
@Entity
@ExplicitDiscriminatorValue(value = "SCHEDULED_CONTROLLED_AREA_ARMING")
@XmlType(name = "ScheduledControlledAreaArmingPolicy", namespace = "minotro.com", 
    propOrder = { "sched", "armingState" })
@SerializationOrder(propOrder = { "sched", "armingState" })
public class ScheduledControlledAreaArmingPolicy extends TemplatedPolicy {
   private Sched sched;
   private ArmingState armingState;

   // JPA and JAXB need this no-argument constructor to create an instance before they fill in the
   // fields.
   public ScheduledControlledAreaArmingPolicy() {
      super(PolicyTemplateType.SCHEDULED_CONTROLLED_AREA_ARMING);
   }

   // Java requires the super call first, so the owner device and template type are set before
   // sched and armingState.
   public ScheduledControlledAreaArmingPolicy(ControlledArea controlledArea, ArmingState armingState, Sched sched) {
      super(PolicyTemplateType.SCHEDULED_CONTROLLED_AREA_ARMING, controlledArea);
      this.sched = sched;
      this.armingState = armingState;
   }

   // The three transient markers keep the area from being mapped or serialized a second time,
   // since the owner device already holds it.
   @Transient
   @SerializationTransient
   @XmlTransient
   public ControlledArea getControlledArea() {
      return ObjectModel.proxySafeCast(getOwnerDev(), ControlledArea.class);
   }

   public void setControlledArea(ControlledArea controlledArea) {
      setOwnerDev(controlledArea);
   }
   
   @ApiDocumentation("Arming state to set on the controlled area when the policy is active")
   @XmlAttribute
   public ArmingState getArmingState() {
      return armingState;
   }

   public void setArmingState(ArmingState armingState) {
      this.armingState = armingState;
   }

   // FetchMode.SELECT makes Hibernate load the schedule with its own select rather than a join,
   // and SchedRefAdapter stands in for Sched's own XML mapping.
   @ApiDocumentation("Schedule during which the controlled area is to be armed.")
   @ManyToOne
   @Fetch(FetchMode.SELECT)
   @XmlJavaTypeAdapter(SchedRefAdapter.class)
   public Sched getSched() {
      return sched;
   }

   public void setSched(Sched sched) {
      this.sched = sched;
   }

   // Returns true only for SCHEDULED_CONTROLLED_AREA_ARMING, the type both constructors pass up.
   @Override
   protected boolean validateDiscriminator(PolicyTemplateType templateType) {
      return templateType == PolicyTemplateType.SCHEDULED_CONTROLLED_AREA_ARMING;
   }
}
