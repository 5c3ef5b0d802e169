/*
 * Holds the data-template form of the scheduled door-held masking policy: a schedule and a masking
 * state whose values the ApiDocumentation maps onto same-named destination properties. The owning
 * DoorDataTemplate is stored only as the inherited owner device, so getDoor and setDoor share
 * superclass state. Both constructors set the template type that validateDiscriminator requires.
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
import z9.om.dev.state.MaskingState;
import z9.om.dev.types.DoorDataTemplate;
import z9.om.policy.PolicyTemplateType;
import z9.om.sched.Sched;
import z9.xml.SchedRefAdapter;

/**
 * The discriminator string matches the template type constant's name, and both order lists must
 * name the same mapped properties.
 */
@ApiDocumentation("TemplatedPolicyDataTemplate for SCHEDULED_DOOR_HELD_MASKING")
@SerializationConditional(exclude = "NO_DATA_DEV_DATA_TEMPLATE")
@Entity
@ExplicitDiscriminatorValue(value = "SCHEDULED_DOOR_HELD_MASKING")
@XmlType(name = "ScheduledDoorHeldMaskingPolicyDataTemplate", namespace = "minotro.com", 
    propOrder = { "sched", "maskingState" })
@SerializationOrder(propOrder = { "sched", "maskingState" })
public class ScheduledDoorHeldMaskingPolicyDataTemplate extends TemplatedPolicyDataTemplate {
   private Sched sched;
   private MaskingState maskingState;

   // JPA and JAXB use this no-argument constructor, which still fixes the template type for the
   // discriminator check.
   public ScheduledDoorHeldMaskingPolicyDataTemplate() {
      super(PolicyTemplateType.SCHEDULED_DOOR_HELD_MASKING);
   }

   // The super call runs first, making the door template the owner device, and then the two fields
   // are assigned without null checks.
   public ScheduledDoorHeldMaskingPolicyDataTemplate(DoorDataTemplate door, MaskingState maskingState, Sched sched) {
      super(PolicyTemplateType.SCHEDULED_DOOR_HELD_MASKING, door);
      this.sched = sched;
      this.maskingState = maskingState;
   }

   // The result is the owner device cast to DoorDataTemplate. It stays out of every mapping and
   // serializer because the owner device already holds it.
   @Transient
   @SerializationTransient
   @XmlTransient
   public DoorDataTemplate getDoor() {
      return ObjectModel.proxySafeCast(getOwnerDev(), DoorDataTemplate.class);
   }

   public void setDoor(DoorDataTemplate door) {
      setOwnerDev(door);
   }

   @ApiDocumentation("Templated property corresponding to property on destination object: maskingState.")
   @XmlAttribute
   public MaskingState getMaskingState() {
      return maskingState;
   }

   public void setMaskingState(MaskingState maskingState) {
      this.maskingState = maskingState;
   }

   // This mapping has no @Fetch annotation, so the schedule loads with Hibernate's default
   // many-to-one fetch mode, unlike ScheduledDoorHeldMaskingPolicy.
   @ApiDocumentation("Templated property corresponding to property on destination object: sched.")
   @ManyToOne
   @XmlJavaTypeAdapter(SchedRefAdapter.class)
   public Sched getSched() {
      return sched;
   }

   public void setSched(Sched sched) {
      this.sched = sched;
   }
   
   // Returns true only for SCHEDULED_DOOR_HELD_MASKING.
   @Override
   protected boolean validateDiscriminator(PolicyTemplateType templateType) {
      return templateType == PolicyTemplateType.SCHEDULED_DOOR_HELD_MASKING;
   }
}
