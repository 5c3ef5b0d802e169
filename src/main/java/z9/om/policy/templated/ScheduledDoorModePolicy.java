/*
 * Maps a persisted, XML-serializable policy that sets a door to a given mode while a schedule
 * applies. The door is held only as the inherited owner device, which getDoor and setDoor read and
 * write. Both constructors pass the same template type to the superclass, and
 * validateDiscriminator accepts only that type.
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
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorModeType;
import z9.om.policy.PolicyTemplateType;
import z9.om.sched.Sched;
import z9.xml.SchedRefAdapter;

/**
 * Here doorModeType comes before sched in both order lists, unlike the masking and arming
 * policies, and the two lists must keep matching each other.
 */
@ApiDocumentation("TemplatedPolicy for SCHEDULED_DOOR_MODE")
@SerializationConditional(exclude = "NO_TEMPLATED_POLICY")
@Entity
@ExplicitDiscriminatorValue(value = "SCHEDULED_DOOR_MODE")
@XmlType(name = "ScheduledDoorModePolicy", namespace = "minotro.com",
    propOrder = { "doorModeType", "sched" })
@SerializationOrder(propOrder = { "doorModeType", "sched" })
public class ScheduledDoorModePolicy extends TemplatedPolicy {
   private DoorModeType doorModeType;
   private Sched sched;

   // JPA and JAXB need this no-argument constructor; the template type is still set.
   public ScheduledDoorModePolicy() {
      super(PolicyTemplateType.SCHEDULED_DOOR_MODE);
   }

   // Java requires the super call first, so the door becomes the owner device before doorModeType
   // and sched are stored; null values pass unchecked.
   public ScheduledDoorModePolicy(Door door, DoorModeType doorModeType, Sched sched) {
      super(PolicyTemplateType.SCHEDULED_DOOR_MODE, door);
      this.doorModeType = doorModeType;
      this.sched = sched;
   }

   // The door is transient to JPA, JAXB and the custom serializer because the owner device already
   // stores it.
   @Transient
   @SerializationTransient
   @XmlTransient
   public Door getDoor() {
      return ObjectModel.proxySafeCast(getOwnerDev(), Door.class);
   }

   public void setDoor(Door door) {
      setOwnerDev(door);
   }

   // The door mode type is written as an XML attribute rather than a child element.
   @ApiDocumentation("Door mode type to apply to the door during the schedule.")
   @XmlAttribute
   public DoorModeType getDoorModeType() {
      return doorModeType;
   }

   public void setDoorModeType(DoorModeType doorModeType) {
      this.doorModeType = doorModeType;
   }

   // FetchMode.SELECT makes Hibernate load the schedule with its own select, and SchedRefAdapter
   // handles its XML form.
   @ApiDocumentation("Schedule during which to apply the door mode type to the door.")
   @ManyToOne
   @Fetch(FetchMode.SELECT)
   @XmlJavaTypeAdapter(SchedRefAdapter.class)
   public Sched getSched() {
      return sched;
   }

   public void setSched(Sched sched) {
      this.sched = sched;
   }

   // Returns true only for SCHEDULED_DOOR_MODE.
   @Override
   protected boolean validateDiscriminator(PolicyTemplateType templateType) {
      return templateType == PolicyTemplateType.SCHEDULED_DOOR_MODE;
   }
}
