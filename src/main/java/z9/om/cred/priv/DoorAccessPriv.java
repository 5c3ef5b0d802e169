/*
 * Door-type privilege, a subclass of Priv: the constructor passes PrivType.DOOR and
 * validateDiscriminator accepts only that type. It owns a set of DoorAccessPrivElement children
 * with cascade ALL and orphan removal, so elements are saved and deleted along with the privilege,
 * and an element removed from the set has its row deleted. The relationship is mapped by each
 * child's doorAccessPriv field, so a child is linked only when that field points back here. It
 * also embeds DoorAccessModifiers and optional CredLifecycleExclusions; the elements and the
 * modifiers are left out of IDENTITY, MINIMAL, SUMMARY and HIERARCHY filtered output.
 */
package z9.om.cred.priv;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.OneToMany;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationOrder;
import z9.om.cred.CredLifecycleExclusions;
import z9.validation.DoorAccessPrivElementsDistinct;
import z9.validation.DoorAccessPrivElementsMax;

@ApiDocumentation("Door access Priv.")
@Community
@Entity
@ExplicitDiscriminatorValue("DOOR")
@XmlRootElement(name = "DoorAccessPriv", namespace = "minotro.com")
@XmlType(namespace = "minotro.com",
        name = "DoorAccessPriv",
        propOrder = {"elements", "doorAccessModifiers", "credLifecycleExclusions"}
)
@SerializationOrder(propOrder =
            {"elements", "doorAccessModifiers", "credLifecycleExclusions"}
)
public class DoorAccessPriv
        extends Priv
{
    // Starts as an empty HashSet so a new instance accepts elements without a null check.
    // DoorAccessPrivElement does not override equals or hashCode, so the set compares by object
    // identity. Two elements naming the same door are both kept, and duplicates are caught only by
    // the DoorAccessPrivElementsDistinct validator.
    private Set<DoorAccessPrivElement> elements = new HashSet<DoorAccessPrivElement>();
    // Pre-built so a new privilege returns non-null modifiers. After loading, Hibernate can set it
    // to null when every embedded column is null.
    private DoorAccessModifiers doorAccessModifiers = new DoorAccessModifiers();
    // Unlike the other two fields, it has no default instance and carries no
    // ExcludedByPropertyFilter.
    private CredLifecycleExclusions credLifecycleExclusions;

    public DoorAccessPriv()
    {
        super(PrivType.DOOR);
    }

    // OptimisticLock(excluded = false) makes changes to this set bump the owner's version.
    // SUBSELECT fetching loads the elements of every privilege from the same query in one extra
    // query rather than one query per privilege.
    @ApiDocumentation("Elements.")
    @Community
    @DoorAccessPrivElementsDistinct
    @DoorAccessPrivElementsMax
    @OneToMany(cascade = CascadeType.ALL,
            mappedBy = "doorAccessPriv",
            orphanRemoval = true
    )
    @OptimisticLock(excluded = false)
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
    public Set<DoorAccessPrivElement> getElements()
    {
        return elements;
    }

    // Replacing the set on a loaded entity drops the collection Hibernate tracks for orphan
    // removal, which Hibernate can reject at flush time.
    public void setElements(Set<DoorAccessPrivElement> elements)
    {
        this.elements = elements;
    }

    @ApiDocumentation("Door access modifiers.")
    @Embedded
    @AttributeOverrides({
            // Only these two embedded properties get explicit column names; the other
            // DoorAccessModifiers properties keep their default column names.
            @AttributeOverride(name = "emergency", column = @Column(name = "doorAccessModEmergency")),
            @AttributeOverride(name = "firstCredUnlock", column = @Column(name = "doorAccessModFirstCredUnlock"))
    })
    @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
    public DoorAccessModifiers getDoorAccessModifiers()
    {
        return doorAccessModifiers;
    }

    public void setDoorAccessModifiers(DoorAccessModifiers doorAccessModifiers)
    {
        this.doorAccessModifiers = doorAccessModifiers;
    }

    @ApiDocumentation("If not null/empty, Cred excluded by the CredLifecycleExclusions are not granted access" +
            " (at least not via this DoorAccessPriv). This is an additional security measure designed to prevent" +
            " inadvertent or unauthorized granting of high-security doors/access levels to lower-security credential" +
            " lifecycles, such as temporary/visitor.")
    @Embedded
    public CredLifecycleExclusions getCredLifecycleExclusions()
    {
        return credLifecycleExclusions;
    }

    public void setCredLifecycleExclusions(CredLifecycleExclusions credLifecycleExclusions)
    {
        this.credLifecycleExclusions = credLifecycleExclusions;
    }

    // Returns true only for DOOR, matching the type the constructor passes to super and the DOOR
    // discriminator value.
    @Override
    protected boolean validateDiscriminator(PrivType privType)
    {
        return privType == PrivType.DOOR;
    }

}
