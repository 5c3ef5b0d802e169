/*
 * A persistent, XML-serializable department entity that forms a tree through a parent reference
 * and the inverse set of its children. The parent link is the owning side of the relationship, so
 * only the parent value is stored and written to XML. Deleting a department cascades the delete to
 * its children, and from them to their own children. It reuses the inherited name, version,
 * change-tracking, partition and node-link state, and adds a generated unid and bounded comments.
 */
package z9.om.credholder;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.Commented;
import z9.om.IntUnique;
import z9.om.Named_Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.validation.SafeHtml;
import z9.validation.UniqueUuid;
import z9.xml.DeptRefAdapter;

@ApiDocumentation("CredHolder or Cred department - user-defined.")
@SerializationConditional(
    exclude = "NO_DATA_DEPT"
)
@UniqueUuid
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "Dept", namespace = "minotro.com")
@XmlType(
    name = "Dept",
    namespace = "minotro.com",
    propOrder = { "unid", "comments", "parent" }
    )
public class Dept
    extends Named_Versioned_ChangeTracked_Partitioned_NodeLinked
    implements IntUnique, Commented
{
    // JPA and JAXB both need a no-argument constructor to build instances when loading or
    // unmarshalling.
    public Dept()
    {
    }

    // Only the inherited name is set here. Unid stays null until the entity is persisted, and a
    // null parent makes the department a root.
    public Dept(String name)
    {
        setName(name);
    }

    // The persistence provider assigns this on insert (GenerationType.AUTO), so it is null on a
    // new, unsaved Dept.
    private Integer unid;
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


    private String comments;
    // Comments are limited to 500 characters twice: by @Size at validation and by the column
    // length in the schema. Both null and an empty string pass validation.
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

    
    private Dept parent;
    // This is the owning side of the parent/child relationship, so setting this value is what
    // stores the link. In XML the parent is written through DeptRefAdapter rather than as a nested
    // Dept element.
    @ApiDocumentation("Parent department.")
    @ManyToOne
    @XmlJavaTypeAdapter(DeptRefAdapter.class)
    public Dept getParent()
    {
        return parent;
    }

    public void setParent(Dept parent)
    {
        this.parent = parent;
    }

    // The field starts as an empty set, so the getter returns null only if the setter was given
    // null.
    private Set<Dept> children = new HashSet<>();
    // This is the inverse side (mappedBy parent), so adding to this set alone changes nothing in
    // the database; the child's parent must be set instead. CascadeType.REMOVE deletes every child
    // when this department is deleted. The set is also left out of XML.
    @ApiDocumentation("Child departments.")
    @OneToMany(
        mappedBy="parent",
        cascade=CascadeType.REMOVE
        )
    @XmlTransient
    public Set<Dept> getChildren()
    {
        return children;
    }

    // Replacing the set does not re-parent its members; each child's parent field still decides
    // what is persisted.
    public void setChildren(Set<Dept> children)
    {
        this.children = children;
    }
}
