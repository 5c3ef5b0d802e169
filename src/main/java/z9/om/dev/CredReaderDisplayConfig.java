/*
 * Persists a cached display configuration whose elements each pair a door mode and a display state
 * with a pattern for a credential reader. The configuration owns its elements: every persistence
 * operation cascades to them, and an element removed from the set is deleted. Comments are capped
 * at 500 characters and checked with SafeHtml. unid is generated when the configuration is first
 * stored.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;
import z9.om.Commented;
import z9.om.IntUnique;
import z9.om.Named_Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.validation.SafeHtml;
import z9.validation.UniqueUuid;

@ApiDocumentation("Configuration for display on CredReader of LEDs, beeper, and text prompts for different DoorModeType and CredReaderDisplayStateType.")
@UniqueUuid
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "CredReaderDisplayConfig", namespace = "minotro.com")
@XmlType(name = "CredReaderDisplayConfig", namespace = "minotro.com", propOrder = { "unid", "comments", "elements", "num" })
public class CredReaderDisplayConfig extends Named_Versioned_ChangeTracked_Partitioned_NodeLinked implements
      IntUnique, Commented {

   @ApiDocumentation("Unique ID.")
   @Override
   @XmlAttribute
   @Id
   @GeneratedValue(strategy = GenerationType.AUTO)
   public Integer getUnid() {
      return unid;
   }

   @Override
   public void setUnid(Integer unid) {
      this.unid = unid;
   }

   private Integer unid;

   @ApiDocumentation("Comments.")
   @Override
   @XmlAttribute
   @Size(min = 0, max = 500)
   @SafeHtml
   @Column(length = 500)
   public String getComments() {
      return comments;
   }

   @Override
   public void setComments(String comments) {
      this.comments = comments;
   }

   private String comments;

   // ---- Elements

   @ApiDocumentation("Elements.")
   @OneToMany(cascade = CascadeType.ALL, mappedBy = "config", orphanRemoval = true)
   @OptimisticLock(excluded = false)
   public Set<CredReaderDisplayConfigElement> getElements() {
      // Returns the live set, so adding or removing here changes what is stored. The element's
      // config field is the mapped side of this relation, so a new element must have its config
      // set to this object for the link to be saved.
      return elements;
   }

   public void setElements(Set<CredReaderDisplayConfigElement> elements) {
      this.elements = elements;
   }

   // Starts as an empty HashSet, so a new config reports isEmpty as true.
   private Set<CredReaderDisplayConfigElement> elements = new HashSet<>();

   // Integer num

   @ApiDocumentation("Number.")
   @XmlAttribute
   public Integer getNum() {
      return num;
   }

   public void setNum(Integer num) {
      this.num = num;
   }

   private Integer num;

   @Transient
   @XmlTransient
   @SerializationTransient
   public boolean isEmpty() {
      // True for a null set and for an empty one; the contents of the elements are not checked.
      return elements == null || elements.isEmpty();
   }
}
