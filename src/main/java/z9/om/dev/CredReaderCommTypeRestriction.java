/*
 * Holds an embeddable restriction made of a set of CredReaderCommType values and an invert flag,
 * stored as an element collection plus a column named invertCredReaderCommTypes. The constructors
 * either keep a caller's set as is, collect varargs into the default HashSet, or copy another
 * restriction into a fresh set. A new instance has no types and invert false, which isEmpty
 * reports as empty.
 */
package z9.om.dev;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.types.CredReaderCommType;
import z9.util.NullSafe;

@ApiDocumentation("Restriction by CredReaderCommType.")
@Embeddable
@XmlType(namespace = "minotro.com", name = "CredReaderCommTypeRestriction", propOrder = {"credReaderCommTypes", "invert"})
public class CredReaderCommTypeRestriction {

   public CredReaderCommTypeRestriction() {}

   public CredReaderCommTypeRestriction(Set<CredReaderCommType> credReaderCommTypes, boolean invert) {
      // The caller's set is kept itself, not copied, so later changes to it show through here; a
      // null set is allowed and isEmpty counts it as having no types.
      this.credReaderCommTypes = credReaderCommTypes;
      this.invert = invert;
   }

   public CredReaderCommTypeRestriction(boolean invert, CredReaderCommType... credReaderCommTypes) {
      this.invert = invert;
      // Duplicate arguments collapse to one entry because they go into the field's HashSet.
      for (CredReaderCommType u : credReaderCommTypes) {
         this.credReaderCommTypes.add(u);
      }
   }

   public CredReaderCommTypeRestriction(CredReaderCommType... credReaderCommTypes) {
      // invert keeps its default of false here.
      for (CredReaderCommType u : credReaderCommTypes) {
         this.credReaderCommTypes.add(u);
      }
   }

   public CredReaderCommTypeRestriction(@NonNull CredReaderCommTypeRestriction src) {
      // The types go into this object's own set, so the two restrictions never share one; a null
      // source set leaves this one empty.
      if (src.getCredReaderCommTypes() != null) {
         this.credReaderCommTypes.addAll(src.getCredReaderCommTypes());
      }
      // The boxed value is copied, so a null invert on the source stays null here.
      this.invert = src.getInvert();
   }

   // ---- Set<CredReaderCommType> credReaderCommTypes

   @ApiDocumentation("Restrict to these CredReaderCommType values.")
   @ElementCollection
   @Fetch(FetchMode.SUBSELECT)
   @BatchSize(size = 64)
   public Set<CredReaderCommType> getCredReaderCommTypes() {
      return credReaderCommTypes;
   }

   public void setCredReaderCommTypes(Set<CredReaderCommType> credReaderCommTypes) {
      this.credReaderCommTypes = credReaderCommTypes;
   }

   private Set<CredReaderCommType> credReaderCommTypes = new HashSet<>();

   // ---- Boolean invert

   @ApiDocumentation("If true, invert the restriction.")
   @Column(name = "invertCredReaderCommTypes")
   @XmlAttribute
   public Boolean getInvert() {
      return invert;
   }

   public void setInvert(Boolean invert) {
      this.invert = invert;
   }

   private Boolean invert = false;

   /**
    * @return true if no restrictions are configured.
    */
   @Transient
   @XmlTransient
   @SerializationTransient
   public boolean isEmpty() {
      // Example: no types with invert null or false gives true; no types with invert true gives
      // false, and any type in the set gives false.
      return (credReaderCommTypes == null || credReaderCommTypes.isEmpty())
            && !NullSafe.equals(invert, true);
   }
}
