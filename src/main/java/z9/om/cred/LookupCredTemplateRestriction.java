/*
 * Holds optional criteria for looking up a single CredTemplate. LookupCredRestriction embeds it,
 * so its columns sit in that restriction's row. Each field is nullable, with null meaning unset,
 * and isEmpty is true only when all four are null.
 */
package z9.om.cred;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Transient;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;

@ApiDocumentation("Restriction by lookup of various properties on CredTemplate(s).  Intended to look up a single CredTemplate.")
@Embeddable
@XmlType(name = "LookupCredTemplateRestriction", namespace = "minotro.com", propOrder={"name", "tag", "uuid", "unid"})
public class LookupCredTemplateRestriction {
   private Integer unid;
   private String name;
   private String tag;
   private String uuid;

   public LookupCredTemplateRestriction() {
   }

   // Used by LookupCredRestriction's copy constructor. Every field is an immutable type, so
   // copying the references gives a fully independent object.
   public LookupCredTemplateRestriction(@NonNull LookupCredTemplateRestriction src) {
      super();
      this.unid = src.unid;
      this.name = src.name;
      this.tag = src.tag;
      this.uuid = src.uuid;
   }

   @ApiDocumentation("Lookup by CredTemplate property: unid.")
   @Column(name = "lookupCredTemplateUnid")
   @XmlAttribute
   public Integer getUnid() {
      return unid;
   }

   public void setUnid(Integer unid) {
      this.unid = unid;
   }

   @ApiDocumentation("Lookup by CredTemplate property: name.")
   @Column(name = "lookupCredTemplateName")
   @XmlAttribute
   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   @ApiDocumentation("Lookup by CredTemplate property: tag.")
   @Column(name = "lookupCredTemplateTag", length = 36)
   @XmlAttribute
   @Size(max = 36)
   public String getTag() {
      return tag;
   }

   public void setTag(String tag) {
      this.tag = tag;
   }

   @ApiDocumentation("Lookup by CredTemplate property: uuid.")
   @Column(name = "lookupCredTemplateUuid", length = 36)
   @XmlAttribute
   @Size(max = 36)
   public String getUuid() {
      return uuid;
   }

   public void setUuid(String uuid) {
      this.uuid = uuid;
   }

   @Transient
   @XmlTransient
   @SerializationTransient
   public boolean isEmpty() {
      // Only null counts as unset, so a name of "" makes the restriction non-empty.
      return unid == null && name == null && tag == null && uuid == null;
   }
}
