/*
 * Records, within one sync state, what was last sent for one object to a remote destination: the
 * object's type, unid, tag and version, plus the remote side's tag and extra data. Elements form a
 * tree through the parent reference, and children is the inverse view of that same link, so
 * deleting or orphaning an element removes its whole subtree. XML output writes the scalar fields
 * as attributes and leaves out the owning sync state and the children.
 */
package z9.om.sync;

import jakarta.xml.bind.annotation.XmlAttribute;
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
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.Table;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;
import z9.meta.annotations.SerializeByReference;
import z9.om.IntUnique;

/**
 * The composite index serves queries that filter on sync state, object type, object unid and
 * parent together, while the single-column indexes below serve syncState or parent alone.
 */
@ApiDocumentation("Synchronization state for a single object to a single destination.")
@Entity
@Table(appliesTo = "SyncStateElement",
indexes = @Index(name = "IX__SyncStateElement_syncState_objType_objUnid_parent", columnNames = { "syncState_unid", "objType", "objUnid", "parent_unid" }))
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "SyncStateElement", namespace = "minotro.com", propOrder =
    {
        "unid",
        "objType",
        "objUnid",
        "objVersion",
        "remoteTag",
        "remoteExtra",
        "parent",
        "objTag"
    })
public class SyncStateElement implements IntUnique
{
    private Integer unid;
    private SyncState syncState;
    private SyncObjType objType;
    private Integer objUnid;
    private String objTag;
    private Integer objVersion;
    private String remoteTag;
    private String remoteExtra;
    private SyncStateElement parent;
    // Starts empty, so a new element returns an empty set rather than null; set membership uses
    // object identity, since neither equals nor hashCode is overridden.
    private Set<SyncStateElement> children = new HashSet<>();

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

    @ManyToOne
    @Index(name = "IX__SyncStateElement_syncState")
    @XmlTransient
    @SerializeByReference
    public SyncState getSyncState()
    {
        return syncState;
    }

    public void setSyncState(SyncState syncState)
    {
        this.syncState = syncState;
    }

    @ApiDocumentation("Type of object.")
    @NotNull
    @Column(nullable = false)
    @XmlAttribute
    public SyncObjType getObjType()
    {
        return objType;
    }

    public void setObjType(SyncObjType objType)
    {
        this.objType = objType;
    }

    // No database constraint ties this column to the object it names, so the row stays in place if
    // that object is deleted.
    @ApiDocumentation("Unid of object (not a foreign key).")
    @NotNull
    @Column(nullable = false)
    @XmlAttribute
    public Integer getObjUnid()
    {
        return objUnid;
    }

    public void setObjUnid(Integer objUnid)
    {
        this.objUnid = objUnid;
    }

    @ApiDocumentation("Tag of source object.")
    @XmlAttribute
    public String getObjTag()
    {
        return objTag;
    }

    public void setObjTag(String objTag)
    {
        this.objTag = objTag;
    }

    @ApiDocumentation("Most recent version of object sent.")
    @XmlAttribute
    public Integer getObjVersion()
    {
        return objVersion;
    }

    public void setObjVersion(Integer objVersion)
    {
        this.objVersion = objVersion;
    }

    // Null passes, and validation rejects anything over 1024 characters, the same as the column
    // length, so an overlong value fails before reaching the database; remoteExtra below has the
    // same limits.
    @ApiDocumentation("Remote system's tag for this object.")
    @XmlAttribute
    @Size(min = 0, max = 1024)
    @Column(length = 1024)
    public String getRemoteTag()
    {
        return remoteTag;
    }

    public void setRemoteTag(String remoteTag)
    {
        this.remoteTag = remoteTag;
    }

    @ApiDocumentation("Extra information about the synced object.")
    @XmlAttribute
    @Size(min = 0, max = 1024)
    @Column(length = 1024)
    public String getRemoteExtra()
    {
        return remoteExtra;
    }

    public void setRemoteExtra(String remoteExtra)
    {
        this.remoteExtra = remoteExtra;
    }

    // This side owns the parent_unid link: because children is mapped by this property, a child is
    // attached in the database only through setParent, not by adding it to the parent's set.
    @ApiDocumentation("Parent sync state element.")
    @ManyToOne
    @Index(name = "IX__SyncStateElement_parent")
    public SyncStateElement getParent()
    {
        return parent;
    }

    public void setParent(SyncStateElement parent)
    {
        this.parent = parent;
    }

    // Deleting an element deletes its children in turn, and removing a child from this set deletes
    // that child at flush. Omitted from XML and from the project serializer, so a serialized tree
    // can only be rebuilt from each element's parent.
    @OneToMany(mappedBy = "parent", cascade = CascadeType.REMOVE, orphanRemoval = true)
    @XmlTransient
    @SerializationTransient
    public Set<SyncStateElement> getChildren()
    {
        return children;
    }

    // With orphan removal, Hibernate expects the same collection instance to stay on a managed
    // entity, so edit the returned set instead of passing a new one here.
    public void setChildren(Set<SyncStateElement> children)
    {
        this.children = children;
    }

}
