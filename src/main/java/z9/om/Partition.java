/*
 * Models a partition, the grouping that data and access restrictions hang on, as a cached JPA
 * entity. Partitions form a tree: each partition points to a parent, and the children collection
 * is the inverse side of that link. Each partition also belongs to an account. At most one logo is
 * exposed through a transient single-valued property backed by an orphan-removing collection. XML
 * carries the parent, account and logo as references, while the children are left out of XML.
 */
package z9.om;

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
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.Size;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.validator.constraints.NotBlank;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.LazyOneToOneBackingCollection;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.meta.annotations.SerializeByReference;
import z9.validation.SafeHtml;
import z9.xml.AccountRefAdapter;
import z9.xml.PartitionLogoRefAdapter;
import z9.xml.PartitionRefAdapter;

/**
 * The backtick-quoted table name makes Hibernate quote the identifier in SQL, since PARTITION is a
 * reserved word in some databases.
 */
@ApiDocumentation ("A partition, used to group data and restrict access to it based on this grouping.  Most data within the system may be associated with a partition.")
@SerializationConditional (exclude = "NO_DATA_UNUSED")
@SerializationOrder (propOrder = { "version", "created", "createdBy", "lastModified", "lastModifiedBy", "tag", "uuid", "unid", "name", "comments", "parent", "children", "account", "partitionLogo" })
@Entity
@Table (name = "`Partition`")
@Cache (usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement (namespace = "vendor.example", name = "Partition")
@XmlType (namespace = "vendor.example", name = "Partition", propOrder = { "unid", "name", "comments", "parent", "account", "partitionLogo" })
public class Partition extends Versioned_ChangeTracked implements IntUnique, Named, Commented, AccountLinked
{
    public static final int MAX_DEPTH = 8;

    private Integer             unid;
    private String              name;
    private String              comments;
    private Partition           parent;
    private Set<Partition>      children        = new HashSet<> ();
    private Account             account;
    private Set<PartitionLogo>  partitionLogoSet = new HashSet<>();

    @Override
    @ApiDocumentation ("Unique ID.")
    @Id
    @GeneratedValue (strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid ()
    {
        return unid;
    }

    @Override
    public void setUnid (Integer unid)
    {
        this.unid = unid;
    }

    @Override
    @ApiDocumentation ("Name.")
    @SafeHtml
    @NotBlank
    @Column (nullable = false)
    @XmlAttribute
    @Size (min = 0, max = 255)
    public String getName ()
    {
        return name;
    }

    @Override
    public void setName (String val)
    {
        name = val;
    }

    @Override
    @ApiDocumentation ("Comments.")
    @SafeHtml
    @XmlAttribute
    @Size (min = 0, max = 500)
    @Column (length = 500)
    public String getComments ()
    {
        return comments;
    }

    @Override
    public void setComments (String comments)
    {
        this.comments = comments;
    }

    @ApiDocumentation ("Parent Partition.")
    @ManyToOne
    @XmlJavaTypeAdapter (PartitionRefAdapter.class)
    public Partition getParent ()
    {
        return parent;
    }

    // Only the owning side is set here. The parent's in-memory children set is not updated, so it
    // stays stale until the parent is reloaded or the caller adds this partition to it.
    public void setParent (Partition parent)
    {
        this.parent = parent;
    }

    // Inverse side of parent, so the foreign key is written only from parent; adding to this set
    // alone persists nothing. Cascading REMOVE deletes the whole subtree when a partition is
    // removed.
    @ApiDocumentation ("Child Partition values.")
    @OneToMany (mappedBy = "parent",
                cascade = CascadeType.REMOVE)
    @XmlTransient
    public Set<Partition> getChildren ()
    {
        return children;
    }

    public void setChildren (Set<Partition> children)
    {
        this.children = children;
    }

    @Override
    @ApiDocumentation ("Account.")
    @ManyToOne (fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter (AccountRefAdapter.class)
    @ExcludedByPropertyFilter (filters = { PropertyFilter.IDENTITY })
    public Account getAccount ()
    {
        return account;
    }

    @Override
    public void setAccount (Account account)
    {
        this.account = account;
    }

    /* backing Set for the @Transient singular projection below — see LazyOneToOneBackingCollection */
    @OneToMany (mappedBy = "partition",
                cascade = CascadeType.ALL,
                orphanRemoval = true)
    @XmlTransient
    @SerializationTransient
    @OptimisticLock (excluded = false)
    @Fetch (FetchMode.SUBSELECT)
    @BatchSize (size = 64)
    @LazyOneToOneBackingCollection
    public Set<PartitionLogo> getPartitionLogoSet ()
    {
        // Orphan removal deletes a logo row once it leaves this set. Because the collection takes
        // part in optimistic locking, logo changes also bump the partition's version.
        return partitionLogoSet;
    }

    // Hibernate expects an orphan-removing collection on a managed entity to keep its instance.
    // setPartitionLogo therefore edits the existing set in place instead of calling this setter.
    public void setPartitionLogoSet (Set<PartitionLogo> value)
    {
        partitionLogoSet = value;
    }

    /* projects the single logo of the backing Set as a reference */
    @Transient
    @SerializeByReference
    @XmlJavaTypeAdapter (PartitionLogoRefAdapter.class)
    @ApiDocumentation ("Per-cluster logo, projected as a ref so /partition/list stays light.")
    public PartitionLogo getPartitionLogo ()
    {
        // A HashSet has no order, so this relies on the set holding at most one logo; the setter
        // below keeps it that way.
        return partitionLogoSet.isEmpty () ? null : partitionLogoSet.iterator ().next ();
    }

    public void setPartitionLogo (PartitionLogo value)
    {
        // Clearing first keeps the set at one element. For example, if the set holds logo A and
        // setPartitionLogo(B) is called, A is dropped and deleted on flush, and B becomes the sole
        // entry. Passing null only clears the set.
        if (!partitionLogoSet.isEmpty ())
        {
            partitionLogoSet.clear ();
        }

        if (value != null)
        {
            // PartitionLogo owns the mapped-by link, so its back-reference must point here;
            // otherwise the row would be saved without its partition.
            value.setPartition (this);
            partitionLogoSet.add (value);
        }
    }
}
