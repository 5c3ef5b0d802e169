/*
 * An embeddable bundle of six independent credential restrictions (specific creds, privilege
 * types, lookup creds, lifecycle, cred types and labels) that an owning entity embeds as one unit.
 * Each part starts as an empty instance, and each convenience constructor replaces just one part
 * and leaves the rest empty. isEmpty combines the parts' own isEmpty checks, so the whole
 * restriction is empty only when no part restricts anything.
 */
package z9.om.cred;

import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.cred.priv.PrivTypeRestriction;

/**
 * The JAXB propOrder and the SerializationOrder list carry the same six names in the same order,
 * so adding or renaming a property means updating both lists.
 */
@ApiDocumentation("Restriction by specific Cred(s) or attributes thereof.")
@Embeddable
@XmlType(name = "GeneralCredRestriction", namespace = "minotro.com",
 propOrder =
 {
   "specificCredRestriction", "privTypeRestriction", "lookupCredRestriction",
   "credLifecycleRestriction", "credTypeRestriction", "credLabelRestriction"
 })
@SerializationOrder(propOrder =
{"specificCredRestriction", "privTypeRestriction", "lookupCredRestriction",
 "credLifecycleRestriction", "credTypeRestriction", "credLabelRestriction"})
public class GeneralCredRestriction
{
   // The non-null defaults let callers use a part's isEmpty or setters at once, though the setters
   // and constructors can still store null.
   private SpecificCredRestriction specificCredRestriction = new SpecificCredRestriction();
   private PrivTypeRestriction     privTypeRestriction     = new PrivTypeRestriction();
   private LookupCredRestriction   lookupCredRestriction   = new LookupCredRestriction();
   private CredLifecycleRestriction credLifecycleRestriction = new CredLifecycleRestriction();
   private CredTypeRestriction credTypeRestriction = new CredTypeRestriction();
   private CredLabelRestriction credLabelRestriction = new CredLabelRestriction();

   public GeneralCredRestriction()
   {
   }

   // This replaces only the specific-cred part, and passing null leaves that part null, which
   // isEmpty treats as empty.
   public GeneralCredRestriction(SpecificCredRestriction specificCredRestriction)
   {
      this.specificCredRestriction = specificCredRestriction;
   }

   public GeneralCredRestriction(LookupCredRestriction lookupCredRestriction)
   {
      this.lookupCredRestriction = lookupCredRestriction;
   }

   public GeneralCredRestriction(CredLifecycleRestriction credLifecycleRestriction)
   {
      this.credLifecycleRestriction = credLifecycleRestriction;
   }

   // Each part is embedded, so its columns are flattened into the owning entity's table next to
   // the other parts' columns.
   @ApiDocumentation("Restriction by specific Cred(s).")
   @Embedded
   public SpecificCredRestriction getSpecificCredRestriction()
   {
      return specificCredRestriction;
   }

   public void setSpecificCredRestriction(SpecificCredRestriction specificCredRestriction)
   {
      this.specificCredRestriction = specificCredRestriction;
   }

   @ApiDocumentation("Restriction by PrivType values.")
   @Embedded
   public PrivTypeRestriction getPrivTypeRestriction()
   {
      return privTypeRestriction;
   }

   public void setPrivTypeRestriction(PrivTypeRestriction privTypeRestriction)
   {
      this.privTypeRestriction = privTypeRestriction;
   }

   @ApiDocumentation("Restriction by lookup Cred(s).")
   @Embedded
   public LookupCredRestriction getLookupCredRestriction()
   {
      return lookupCredRestriction;
   }

   public void setLookupCredRestriction(LookupCredRestriction lookupCredRestriction)
   {
      this.lookupCredRestriction = lookupCredRestriction;
   }

   @ApiDocumentation("Restriction by CredLifecyle.")
   @Embedded
   public CredLifecycleRestriction getCredLifecycleRestriction()
   {
      return credLifecycleRestriction;
   }

   public void setCredLifecycleRestriction(CredLifecycleRestriction credLifecycleRestriction)
   {
      this.credLifecycleRestriction = credLifecycleRestriction;
   }

   @ApiDocumentation("Restriction by CredType.")
   @Embedded
   public CredTypeRestriction getCredTypeRestriction()
   {
      return credTypeRestriction;
   }

   public void setCredTypeRestriction(CredTypeRestriction credTypeRestriction)
   {
      this.credTypeRestriction = credTypeRestriction;
   }

   @ApiDocumentation("Restriction by credential labels.")
   @Embedded
   public CredLabelRestriction getCredLabelRestriction()
   {
      return credLabelRestriction;
   }

   public void setCredLabelRestriction(CredLabelRestriction credLabelRestriction)
   {
      this.credLabelRestriction = credLabelRestriction;
   }

   @Transient
   @XmlTransient
   @SerializationTransient
   public boolean isEmpty()
   {
      // Each part is null-checked because a setter or a constructor can leave it null, and
      // Hibernate may load an embedded whose columns are all null as null. For example, if only
      // credTypeRestriction holds one CredType, its term is false and the method returns false. If
      // every part is empty, including an inverted CredTypeRestriction with no types, it returns
      // true.
      return (specificCredRestriction == null || specificCredRestriction.isEmpty()) &&
              (privTypeRestriction == null || privTypeRestriction.isEmpty()) &&
              (lookupCredRestriction == null || lookupCredRestriction.isEmpty()) &&
              (credLifecycleRestriction == null || credLifecycleRestriction.isEmpty()) &&
              (credTypeRestriction == null || credTypeRestriction.isEmpty()) &&
              (credLabelRestriction == null || credLabelRestriction.isEmpty());
   }
}
