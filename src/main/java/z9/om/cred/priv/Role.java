/*
 * Defines the role privilege, a Priv whose type is fixed to ROLE and which owns two child
 * collections: bindings to other privileges and exclusions. Each child row points back through its
 * role property, which is the side that writes the link, so a binding or exclusion added here
 * needs its role set to this object. Cascade ALL with orphan removal ties the children's lifetime
 * to the role.
 */
package z9.om.cred.priv;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.OneToMany;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.validation.PrivBindingsDistinct;

/**
 * Role Priv.
 *
 */
@ApiDocumentation("Role Priv.  A container privilege which simply references other privileges.")
@SerializationConditional(exclude = "NO_DATA_ROLE")
@Entity
@ExplicitDiscriminatorValue("ROLE")
@XmlRootElement(name = "Role", namespace = "minotro.com")
@XmlType(name = "Role", namespace = "minotro.com", propOrder = {"privBindings", "privExclusions"})
public class Role extends Priv {
    /**
     * Constructor.
     */
    public Role() {
        // The type passed here is the only one validateDiscriminator below accepts.
        super(PrivType.ROLE);
    }

    private Set<RolePrivBinding> privBindings = new HashSet<>();
    private Set<RolePrivExclusion> privExclusions = new HashSet<>();

    /**
     * @return Privilege bindings.
     */
    @ApiDocumentation("Privilege bindings.")
    @PrivBindingsDistinct
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "role", orphanRemoval = true)
    @OptimisticLock(excluded = false)
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
    public Set<RolePrivBinding> getPrivBindings() {
        // Removing an element from this set deletes its row on flush because of orphanRemoval, and
        // since the collection is not excluded from optimistic locking, such changes increment the
        // role's version.
        return privBindings;
    }

    public void setPrivBindings(Set<RolePrivBinding> privBindings) {
        this.privBindings = privBindings;
    }

    /**
     * @return PrivExclusions.
     */
    @ApiDocumentation("Privilege exclusions.  Exclusions apply to both DoorAccessPriv and KeypadCommandPriv bindings.")
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "role", orphanRemoval = true)
    @OptimisticLock(excluded = false)
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
    public Set<RolePrivExclusion> getPrivExclusions() {
        // Exclusions follow the same cascade, orphan removal and version rules as the bindings.
        return privExclusions;
    }

    /**
     * @param privExclusions PrivExclusions.
     */
    public void setPrivExclusions(Set<RolePrivExclusion> privExclusions) {
        this.privExclusions = privExclusions;
    }

    // Accepts only ROLE, matching the type the constructor passes up.
    @Override
    protected boolean validateDiscriminator(PrivType privType) {
        return privType == PrivType.ROLE;
    }
}
