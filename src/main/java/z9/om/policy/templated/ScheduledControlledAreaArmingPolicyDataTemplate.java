/*
 * Holds the data-template form of the scheduled controlled-area arming policy: a schedule and an
 * arming state whose values the ApiDocumentation maps onto same-named properties of a destination
 * object. The owning ControlledAreaDataTemplate is kept only as the inherited owner device, and
 * getControlledArea and setControlledArea simply view that state. Both constructors fix the
 * template type, which validateDiscriminator checks.
 */
package z9.om.policy.templated;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import z9.meta.ObjectModel;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.state.ArmingState;
import z9.om.dev.types.ControlledAreaDataTemplate;
import z9.om.policy.PolicyTemplateType;
import z9.om.sched.Sched;
import z9.xml.SchedRefAdapter;

/**
 * The discriminator string matches the template type constant's name. Both property-order lists
 * must stay in step with each other and with the mapped getters.
 */
@ApiDocumentation("TemplatedPolicyDataTemplate for SCHEDULED_CONTROLLED_AREA_ARMING")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@ExplicitDiscriminatorValue(value = "SCHEDULED_CONTROLLED_AREA_ARMING")
@XmlType(name = "ScheduledControlledAreaArmingPolicyDataTemplate", namespace = "minotro.com", 
    propOrder = { "sched", "armingState" })
@SerializationOrder(propOrder = { "sched", "armingState" })
public class ScheduledControlledAreaArmingPolicyDataTemplate extends TemplatedPolicyDataTemplate {
   private Sched sched;
   private ArmingState armingState;

   // JPA and JAXB use this no-argument constructor; it still fixes the template type so the
   // discriminator check passes.
   public ScheduledControlledAreaArmingPolicyDataTemplate() {
      super(PolicyTemplateType.SCHEDULED_CONTROLLED_AREA_ARMING);
   }

   // Java requires the super call first, so the area template becomes the owner device before the
   // two fields are assigned; a null argument is stored unchecked.
   public ScheduledControlledAreaArmingPolicyDataTemplate(ControlledAreaDataTemplate controlledArea, ArmingState armingState, Sched sched) {
      super(PolicyTemplateType.SCHEDULED_CONTROLLED_AREA_ARMING, controlledArea);
      this.sched = sched;
      this.armingState = armingState;
   }

   // The result is the owner device cast to ControlledAreaDataTemplate. It is transient to JPA,
   // JAXB and the custom serializer because the owner device already carries it.
   @ApiDocumentation("Templated property corresponding to property on destination object: controlledArea.")
   @Transient
   @SerializationTransient
   @XmlTransient
   public ControlledAreaDataTemplate getControlledArea() {
      return ObjectModel.proxySafeCast(getOwnerDev(), ControlledAreaDataTemplate.class);
   }

   public void setControlledArea(ControlledAreaDataTemplate controlledArea) {
      setOwnerDev(controlledArea);
   }

   @ApiDocumentation("Templated property corresponding to property on destination object: armingState.")
   @XmlAttribute
   public ArmingState getArmingState() {
      return armingState;
   }

   public void setArmingState(ArmingState armingState) {
      this.armingState = armingState;
   }

   // This mapping has no Hibernate @Fetch annotation, so the schedule loads with Hibernate's
   // default fetch mode for a many-to-one.
   @ApiDocumentation("Templated property corresponding to property on destination object: sched.")
   @ManyToOne
   @XmlJavaTypeAdapter(SchedRefAdapter.class)
   public Sched getSched() {
      return sched;
   }

   public void setSched(Sched sched) {
      this.sched = sched;
   }

   // Accepts only SCHEDULED_CONTROLLED_AREA_ARMING; any other template type returns false.
   @Override
   protected boolean validateDiscriminator(PolicyTemplateType templateType) {
      return templateType == PolicyTemplateType.SCHEDULED_CONTROLLED_AREA_ARMING;
   }
}
