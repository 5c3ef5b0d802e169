/*
 * Persistent, cached entity that names one key-code mapping and owns a set of KeyMapElement rows,
 * each pairing a bit pattern with a key character. Name, version, change tracking, partition and
 * node links come from the base class. The entity supplies a generated integer id and a comment of
 * at most 500 characters. Elements are created and deleted along with their KeyMap. The order in
 * which unid, comments and elements appear in XML is fixed by propOrder.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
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
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.ApiDocumentation;
import z9.om.Commented;
import z9.om.IntUnique;
import z9.om.Named_Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.validation.SafeHtml;
import z9.validation.UniqueUuid;

@ApiDocumentation("Key-code mapping for PIN pads on readers, and standalone keypads.  Determines which sequences of bits map to which keys, necessary because there are multiple standards for this kind of mapping, including HID, Mercury, and Indala.")
@UniqueUuid
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(namespace = "minotro.com", name = "KeyMap")
@XmlType(namespace = "minotro.com", name = "KeyMap", propOrder = { "unid", "comments", "elements" })
public class KeyMap extends Named_Versioned_ChangeTracked_Partitioned_NodeLinked implements IntUnique, Commented {
  private Integer unid;
  private String comments;
  // KeyMapElement does not override equals or hashCode, so this set tells members apart by
  // identity. Two elements with the same code, bit count and character are both kept.
  private Set<KeyMapElement> elements = new HashSet<KeyMapElement>();
  
  public KeyMap() {}
  
  // Passing no elements leaves the set empty. Passing a null array instead of varargs throws
  // NullPointerException in the loop. The name is stored through the inherited setter.
  public KeyMap(String name, KeyMapElement... elements) {
    setName(name);
    for(KeyMapElement e : elements) {
      this.elements.add(e);
    }
  }
  
  @Override
  @ApiDocumentation("Unique ID.")
  @Id
  @GeneratedValue(strategy=GenerationType.AUTO)
  @XmlAttribute
  public Integer getUnid() {
    return unid;
  }
  @Override
  public void setUnid(Integer val) {
    unid = val;
  }
  
  @Override
  @ApiDocumentation("Comments.")
  @SafeHtml
  @XmlAttribute
  @Size(max=500)
  @Column(length = 500)
  public String getComments() {
    return comments;
  }
  @Override
  public void setComments(String val) {
    comments = val;
  }
  
  @ApiDocumentation("Elements.")
  @OneToMany(cascade={CascadeType.ALL}, orphanRemoval=true)
  @OptimisticLock(excluded=false)
  public Set<KeyMapElement> getElements() {
    return elements;
  }
  public void setElements(Set<KeyMapElement> elements) {
    this.elements = elements;
  }
}
