/*
 * Restricts to a specific set of Creds, optionally inverted. The set is stored as a many-to-many
 * association and the invert flag as a column. The constructors taking a Set keep the caller's set
 * object itself, so later changes to that set show up here. The varargs constructors add into the
 * set this class creates. The EvtCredRef form builds Creds that carry only a unid. isEmpty is
 * false when the restriction is inverted, even with no Creds.
 */
package z9.om.cred;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Embeddable;
import javax.persistence.ManyToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;
import z9.om.evt.EvtCredRef;
import z9.om.util.NullSafeBooleanConverter;
import z9.xml.CredRefAdapter;

@ApiDocumentation("Restriction by specific Cred(s).")
@Embeddable
@XmlType(name = "SpecificCredRestriction", namespace = "minotro.com", propOrder={"creds", "invert"})
public class SpecificCredRestriction {
   // Starts as an empty set so the varargs constructors can add to it; setCreds and the Set
   // constructors replace it with whatever is passed, including null.
   private Set<Cred> creds = new HashSet<>();
   private boolean invert = false;

   public SpecificCredRestriction() {
   }

   public SpecificCredRestriction(Set<Cred> creds, boolean invert) {
      super();
      this.creds = creds;
      this.invert = invert;
   }

   public SpecificCredRestriction(Set<Cred> creds) {
      super();
      this.creds = creds;
      this.invert = false;
   }

   public SpecificCredRestriction(Cred... creds) {
      super();
      this.invert = false;
      // Each given Cred is added to the initial set; no arguments leave it empty.
      for (Cred cred : creds) this.creds.add(cred);
   }

   /**
    * Builds Creds that carry only the unid of each given reference.
    */
   public SpecificCredRestriction(EvtCredRef... creds) {
      super();
      this.invert = false;
      for (EvtCredRef r : creds) {
         // Only the unid is copied from each reference, so these Creds have no other properties
         // set.
         Cred cred = new Cred();
         cred.setUnid(r.getUnid());
         this.creds.add(cred);
      }
   }

   @ApiDocumentation("Restrict to these Cred values.")
   @ManyToMany
   @Fetch(FetchMode.SUBSELECT)
   @BatchSize(size = 64)
   @XmlJavaTypeAdapter(CredRefAdapter.class)
   public Set<Cred> getCreds() {
      return creds;
   }

   public void setCreds(Set<Cred> creds) {
      this.creds = creds;
   }

   @ApiDocumentation("If true, invert the restriction.")
   @Column(name = "invertCreds")
   @Convert(converter = NullSafeBooleanConverter.class)
   @XmlAttribute
   public boolean getInvert() {
      return invert;
   }

   public void setInvert(boolean invert) {
      this.invert = invert;
   }

   @Transient
   @XmlTransient
   @SerializationTransient
   public boolean isEmpty() {
      // A null or empty set counts as no Creds, but inversion alone keeps the restriction
      // non-empty: no Creds with invert=true gives false, and no Creds with invert=false gives
      // true.
      return (creds == null || creds.isEmpty()) && !invert;
   }
}
