/*
 * Maps a persisted, XML-serializable policy that applies a masking state to a door's held
 * condition during a schedule. The door lives only in the inherited owner device, which getDoor
 * and setDoor read and write. Both constructors give the superclass the same template type, and
 * validateDiscriminator accepts only that one.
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
import z9.om.dev.state.MaskingState;
import z9.om.dev.types.Door;
import z9.om.policy.PolicyTemplateType;
import z9.om.sched.Sched;
import z9.xml.SchedRefAdapter;

/**
 * The discriminator equals the template type constant's name. The XmlType and SerializationOrder
 * lists must agree, and the transient door is left out of both.
 */
@ApiDocumentation("TemplatedPolicy for SCHEDULED_DOOR_HELD_MASKING")
@SerializationConditional(exclude = "NO_TEMPLATED_POLICY")
@Entity
@ExplicitDiscriminatorValue(value = "SCHEDULED_DOOR_HELD_MASKING")
@XmlType(name = "ScheduledDoorHeldMaskingPolicy", namespace = "minotro.com", 
    propOrder = { "sched", "maskingState" })
@SerializationOrder(propOrder = { "sched", "maskingState" })
public class ScheduledDoorHeldMaskingPolicy extends TemplatedPolicy {
   private Sched sched;
   private MaskingState maskingState;

   // JPA and JAXB need this no-argument constructor; it still fixes the template type.
   public ScheduledDoorHeldMaskingPolicy() {
      super(PolicyTemplateType.SCHEDULED_DOOR_HELD_MASKING);
   }

   // Java needs the super call first, so the owner device is set before the schedule and masking
   // state; neither is checked for null.
   public ScheduledDoorHeldMaskingPolicy(Door door, MaskingState maskingState, Sched sched) {
      super(PolicyTemplateType.SCHEDULED_DOOR_HELD_MASKING, door);
      this.sched = sched;
      this.maskingState = maskingState;
   }

   // The door is transient to JPA, JAXB and the custom serializer so it is not stored twice, since
   // the owner device already carries it.
   @Transient
   @SerializationTransient
   @XmlTransient
   public Door getDoor() {
      return ObjectModel.proxySafeCast(getOwnerDev(), Door.class);
   }

   public void setDoor(Door door) {
      setOwnerDev(door);
   }

   @ApiDocumentation("Masking state to apply to the door's \"held\" aspect.")
   @XmlAttribute
   public MaskingState getMaskingState() {
      return maskingState;
   }

   public void setMaskingState(MaskingState maskingState) {
      this.maskingState = maskingState;
   }

   // FetchMode.SELECT loads the shared schedule with a separate select instead of a join, and its
   // XML form goes through SchedRefAdapter.
   @ApiDocumentation("Schedule during which to apply the masking.")
   @ManyToOne
   @Fetch(FetchMode.SELECT)
   @XmlJavaTypeAdapter(SchedRefAdapter.class)
   public Sched getSched() {
      return sched;
   }

   public void setSched(Sched sched) {
      this.sched = sched;
   }

   // True only for SCHEDULED_DOOR_HELD_MASKING, the type both constructors pass.
   @Override
   protected boolean validateDiscriminator(PolicyTemplateType templateType) {
      return templateType == PolicyTemplateType.SCHEDULED_DOOR_HELD_MASKING;
   }
}
