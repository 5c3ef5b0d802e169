/*
 * Stores a named restriction that requires several credentials at a door, as a parent row that
 * owns a set of element rows. Its unid, comments and elements go to XML in that order. Each
 * element's restriction field is the owning side of the link, so it must point back here before a
 * save, or the element row is written without a parent. Because of full cascade and orphan
 * removal, taking an element out of the set deletes its row on flush.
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

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.Commented;
import z9.om.IntUnique;
import z9.om.Named_Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.validation.SafeHtml;
import z9.validation.UniqueName;
import z9.validation.UniqueUuid;

@ApiDocumentation("Restriction requiring multiple credentials to access a door.")
@SerializationConditional(exclude = { "NO_MULTI_CRED" })
@Entity
@UniqueName
@UniqueUuid
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "MultiCredDoorAccessRestriction", namespace = "minotro.com")
@XmlType(name = "MultiCredDoorAccessRestriction", namespace = "minotro.com", propOrder = {
    "unid", "comments", "elements"
})
public class MultiCredDoorAccessRestriction
extends Named_Versioned_ChangeTracked_Partitioned_NodeLinked
implements IntUnique, Commented
{
    // Null on new objects until the AUTO generator assigns it when the row is first persisted.
    private Integer unid;
    private String comments;
    // The element class defines no equals or hashCode, so this set compares by identity. A given
    // instance is held once, but two elements with the same values are both kept.
    private Set<MultiCredDoorAccessRestrictionElement> elements = new HashSet<MultiCredDoorAccessRestrictionElement>();

    public MultiCredDoorAccessRestriction()
    {
    }

    public MultiCredDoorAccessRestriction(MultiCredDoorAccessRestrictionElement... elements)
    {
        // The back-reference is set before the add because the element side holds the join column
        // (mappedBy on getElements); without it the element would persist with no parent. A null
        // entry throws NullPointerException at setRestriction.
        for (MultiCredDoorAccessRestrictionElement e: elements)
        {
            e.setRestriction(this);
            this.elements.add(e);
        }
    }

    @Override
    @ApiDocumentation("Unique ID.")
    @XmlAttribute
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    public Integer getUnid() { return unid; }
    @Override
    public void setUnid(Integer unid) { this.unid = unid; }

    @Override
    @ApiDocumentation("Comments.")
    @SafeHtml
    @XmlAttribute
    @Size(min = 0, max = 500)
    @Column(length = 500)
    public String getComments() { return comments; }
    @Override
    public void setComments(String comments) { this.comments = comments; }
    
    // SUBSELECT loads the element sets of every restriction fetched by one query in a single extra
    // query. Setting excluded=false makes adding or removing elements bump this entity's version
    // for optimistic locking.
    @ApiDocumentation("the elements in the restriction (one per CredType/CredHolderType)")
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "restriction", orphanRemoval = true)
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    @OptimisticLock(excluded = false)
    public Set<MultiCredDoorAccessRestrictionElement> getElements() { return elements; }
    public void setElements(Set<MultiCredDoorAccessRestrictionElement> elements) { this.elements = elements; }

    // Mapping reads getters, so without these three markers isEmpty would be taken as a persisted
    // and serialized property named empty. A null set and an empty set both count as empty.
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty()
    {
        return elements==null || elements.isEmpty();
    }

}
