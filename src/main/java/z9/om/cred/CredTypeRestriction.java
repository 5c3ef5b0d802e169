/*
 * An embeddable filter that holds a set of CredType references and an invert flag, stored in the
 * owning entity's table through a many-to-many link. For XML, each referenced type passes through
 * CredTypeRefAdapter, and isEmpty lets callers tell whether any type was given.
 */
package z9.om.cred;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.ManyToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.xml.CredTypeRefAdapter;

/**
 * Used to restrict a set derived from another bean based on a
 * collection of CredType values.
 */
@ApiDocumentation("Restriction by CredType.")
@SerializationConditional(exclude = "NO_DATA_CRED_TYPE")
@Embeddable
@XmlType(name = "CredTypeRestriction", namespace = "minotro.com", propOrder =
{"credTypes", "invert"})
public class CredTypeRestriction
{
   private Set<CredType> credTypes = new HashSet<>();
   // This defaults to false, but the setter can still store null.
   private Boolean       invert    = false;

   public CredTypeRestriction()
   {
   }

   // The caller's set is kept itself rather than copied, so later changes to that set show up
   // here.
   public CredTypeRestriction(Set<CredType> credTypes, boolean invert)
   {
      this.credTypes = credTypes;
      this.invert = invert;
   }

   // Each argument is added to the initially empty set, so duplicates collapse under the set's
   // equality, and a null array throws NullPointerException.
   public CredTypeRestriction(boolean invert, CredType... credTypes)
   {
      this.invert = invert;
      for (CredType t : credTypes)
      {
         this.credTypes.add(t);
      }
   }

   public CredTypeRestriction(CredType... credTypes)
   {
      for (CredType t : credTypes)
      {
         this.credTypes.add(t);
      }
   }

   // This makes a shallow copy: a new set that holds the same CredType objects. It throws
   // NullPointerException if src or its set is null.
   public CredTypeRestriction(CredTypeRestriction src)
   {
      this.invert = src.invert;
      for (CredType t : src.credTypes)
      {
         this.credTypes.add(t);
      }
   }

   @ApiDocumentation("Restrict to the given CredType values.")
   @ManyToMany
   @Fetch(FetchMode.SUBSELECT)
   @BatchSize(size = 64)
   @XmlJavaTypeAdapter(CredTypeRefAdapter.class)
   public Set<CredType> getCredTypes()
   {
      return credTypes;
   }

   public void setCredTypes(Set<CredType> credTypes)
   {
      this.credTypes = credTypes;
   }

   @ApiDocumentation("If true, invert the restriction.")
   @Column(name = "invertCredTypes")
   @XmlAttribute
   public Boolean getInvert()
   {
      return invert;
   }

   public void setInvert(Boolean invert)
   {
      this.invert = invert;
   }

   @Transient
   @XmlTransient
   @SerializationTransient
   public boolean isEmpty()
   {
      // The invert flag is ignored here, so new CredTypeRestriction(true) with no types still
      // reports empty, and a null set also counts as empty.
      return credTypes == null ? true : credTypes.isEmpty();
   }
}
