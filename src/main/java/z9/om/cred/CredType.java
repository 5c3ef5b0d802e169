/*
 * A persistent, XML-serializable classification for credentials that users define: it has a
 * generated unid, a comment of up to 500 characters and its inherited name, which the UniqueName
 * constraint checks for uniqueness.
 */
package z9.om.cred;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.Commented;
import z9.om.IntUnique;
import z9.om.Named_Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.validation.SafeHtml;
import z9.validation.UniqueName;
import z9.validation.UniqueUuid;

@ApiDocumentation("Cred type - a user-defined type used for classifying a credential. " + "A Cred may be associated with at most one CredType.")
@SerializationConditional(exclude = "NO_DATA_CRED_TYPE")
@Entity
@UniqueName
@UniqueUuid
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "CredType", namespace = "minotro.com")
@XmlType(name = "CredType", namespace = "minotro.com", propOrder =
{"unid", "comments"})
public class CredType extends Named_Versioned_ChangeTracked_Partitioned_NodeLinked implements IntUnique, Commented
{
   private Integer unid;
   private String  comments;

   // JPA and JAXB need this no-argument constructor to create an instance before filling in its
   // properties.
   public CredType()
   {
   }

   // This sets only the inherited name, while unid stays null until the entity is persisted and
   // comments stays null.
   public CredType(String name)
   {
      setName(name);
   }

   // Because the mapping annotations are on this getter, Hibernate uses property access for the
   // whole entity.
   @Override
   @ApiDocumentation("Unique ID.")
   @Id
   @GeneratedValue(strategy = GenerationType.AUTO)
   @XmlAttribute
   public Integer getUnid()
   {
      return unid;
   }

   @Override
   public void setUnid(Integer unid)
   {
      this.unid = unid;
   }

   @Override
   @ApiDocumentation("Comments.")
   @SafeHtml
   @XmlAttribute
   @Size(min = 0, max = 500)
   @Column(length = 500)
   public String getComments()
   {
      return comments;
   }

   @Override
   public void setComments(String comments)
   {
      this.comments = comments;
   }
}
