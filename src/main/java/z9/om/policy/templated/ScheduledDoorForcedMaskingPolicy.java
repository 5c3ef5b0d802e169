/*
 * Maps a persisted, XML-serializable policy that pairs a schedule with a masking state for a
 * door's forced condition. The door is held only as the inherited owner device, and getDoor and
 * setDoor read and write it. Both constructors hand the same template type to the superclass,
 * which validateDiscriminator accepts alone.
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
 * The discriminator value equals the template type constant's name. Both order lists must name
 * sched and maskingState alike, and the door stays out because it is transient.
 */
@ApiDocumentation("TemplatedPolicy for SCHEDULED_DOOR_FORCED_MASKING")
@SerializationConditional(exclude = "NO_TEMPLATED_POLICY")
@Entity
@ExplicitDiscriminatorValue(value = "SCHEDULED_DOOR_FORCED_MASKING")
@XmlType(name = "ScheduledDoorForcedMaskingPolicy", namespace = "minotro.com", 
    propOrder = { "sched", "maskingState" })
@SerializationOrder(propOrder = { "sched", "maskingState" })
public class ScheduledDoorForcedMaskingPolicy extends TemplatedPolicy {
   private Sched sched;
   private MaskingState maskingState;

   // This no-argument constructor lets JPA and JAXB create an instance while still fixing the
   // template type.
   public ScheduledDoorForcedMaskingPolicy() {
      super(PolicyTemplateType.SCHEDULED_DOOR_FORCED_MASKING);
   }

   // The door goes to the superclass as owner device first, as Java requires, and then sched and
   // maskingState are assigned. Neither value is checked for null.
   public ScheduledDoorForcedMaskingPolicy(Door door, MaskingState maskingState, Sched sched) {
      super(PolicyTemplateType.SCHEDULED_DOOR_FORCED_MASKING, door);
      this.sched = sched;
      this.maskingState = maskingState;
   }

   // The door is marked transient everywhere so it is not mapped or written twice, since the owner
   // device already holds it.
   @Transient
   @SerializationTransient
   @XmlTransient
   public Door getDoor() {
      return ObjectModel.proxySafeCast(getOwnerDev(), Door.class);
   }

   public void setDoor(Door door) {
      setOwnerDev(door);
   }

   // The masking state is written as an XML attribute rather than a child element.
   @XmlAttribute
   public MaskingState getMaskingState() {
      return maskingState;
   }

   public void setMaskingState(MaskingState maskingState) {
      this.maskingState = maskingState;
   }

   // FetchMode.SELECT loads the shared schedule with a separate select, and its XML form goes
   // through SchedRefAdapter.
   @ManyToOne
   @Fetch(FetchMode.SELECT)
   @XmlJavaTypeAdapter(SchedRefAdapter.class)
   public Sched getSched() {
      return sched;
   }

   public void setSched(Sched sched) {
      this.sched = sched;
   }

   // True only for SCHEDULED_DOOR_FORCED_MASKING.
   @Override
   protected boolean validateDiscriminator(PolicyTemplateType templateType) {
      return templateType == PolicyTemplateType.SCHEDULED_DOOR_FORCED_MASKING;
   }
}
