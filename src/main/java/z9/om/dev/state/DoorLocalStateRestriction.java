/*
 * Embeddable restriction that carries a set of door local states plus an invert flag for storage
 * inside an owning entity. isEmpty looks only at the set, so new DoorLocalStateRestriction(true)
 * with no states counts as empty even though invert is true.
 */
package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.util.NullSafeBooleanConverter;

@ApiDocumentation("Restriction by DoorLocalState.")
@SerializationConditional(exclude="NO_DATA_DOOR_LOCAL_STATE")
@Embeddable
@XmlType(name="DoorLocalStateRestriction", namespace="minotro.com", propOrder= {"doorLocalStates", "invert"})
public class DoorLocalStateRestriction {
   // A HashSet, so repeated states collapse; constructing with LOCKED, LOCKED stores a single
   // element.
   private Set<DoorLocalState> doorLocalStates = new HashSet<DoorLocalState>();
   private boolean invert = false;

   public DoorLocalStateRestriction() {}

   // Calling this with no arguments yields an empty set, which isEmpty reports as empty.
   public DoorLocalStateRestriction(final DoorLocalState ... states) { // convenience constructor
      for (final DoorLocalState state : states) {
         doorLocalStates.add(state);
      }
      invert = false;
   }

   public DoorLocalStateRestriction(final boolean invert, final DoorLocalState ... states) { // convenience constructor
      for (final DoorLocalState state : states) {
         doorLocalStates.add(state);
      }
      this.invert = invert;
   }

   // Stored in a separate collection table; SUBSELECT fetching loads these sets for the loaded
   // owners together, and @BatchSize sets a batch size of 64.
   @ApiDocumentation("The set of DoorLocalState values to restrict by.")
   @ElementCollection
   @Fetch(FetchMode.SUBSELECT)
   @BatchSize(size=64)
   public Set<DoorLocalState> getDoorLocalStates() {
      return doorLocalStates;
   }

   public void setDoorLocalStates(final Set<DoorLocalState> doorLocalStates) {
      this.doorLocalStates = doorLocalStates;
   }

   // The explicit column name invertDoorLocalStates gives the embedding table a specific column
   // instead of a generic invert column; the flag is marshalled as an XML attribute.
   @ApiDocumentation("If true, invert the restriction.")
   @Column(name="invertDoorLocalStates")
   @Convert(converter=NullSafeBooleanConverter.class)
   @XmlAttribute
   public boolean getInvert() {
      return invert;
   }

   public void setInvert(final boolean invert) {
      this.invert = invert;
   }

   @Transient
   @XmlTransient
   @SerializationTransient
   public boolean isEmpty() {
      return doorLocalStates == null || doorLocalStates.isEmpty();
   }
}
