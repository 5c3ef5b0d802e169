/*
 * Stores an application privilege as a persistent entity typed APP, holding a set of permissions
 * and embedded app-access modifiers. Roles are not stored on their own: getRoles derives them from
 * allowed APP_PRIV_ROLE permissions, and setRoles rebuilds the permission set from roles, so both
 * views share the one permissions field. Both permissions and modifiers are excluded under the
 * identity, minimal, summary and hierarchy property filters.
 */
package z9.om.cred.priv;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import z9.meta.ObjectModel;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.cred.priv.app.permissions.AppPrivRolePermission;
import z9.om.cred.priv.app.permissions.Permission;
import z9.om.cred.priv.app.permissions.PermissionType;
import z9.util.NullSafe;

@ApiDocumentation("Application Priv.  Used to allow login access to the web/mobile applications.")
@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
@Entity
@ExplicitDiscriminatorValue("APP")
@XmlRootElement(name = "AppPriv", namespace = "minotro.com")
@XmlType(name = "AppPriv", namespace = "minotro.com", propOrder = {"permissions", "appAccessModifiers"})
@SuppressWarnings("UnusedDeclaration")
public class AppPriv extends Priv
{

    public AppPriv()
    {
        // Passes APP, the only type validateDiscriminator below accepts.
        super(PrivType.APP);
    }

    /**
     * Get permissions.
     *
     * @return set
     */
    @ApiDocumentation("Permissions.")
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY,
        PropertyFilter.HIERARCHY })
    public Set<Permission> getPermissions()
    {
        return permissions;
    }

    /**
     * Set permissions
     *
     * @param value value
     */
    public void setPermissions(Set<Permission> value)
    {
        // Stores the given set itself, not a copy, so later changes to the caller's set show up in
        // getRoles.
        permissions = value;
    }

    /**
     * Get app access modifiers.
     *
     * @return accessModifiers
     */
    @ApiDocumentation("Application access modifiers.")
    @Embedded
    @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY,
        PropertyFilter.HIERARCHY })
    public AppAccessModifiers getAppAccessModifiers()
    {
        return appAccessModifiers;
    }

    /**
     * Set app access modifiers.
     *
     * @param value accessModifiers
     */
    public void setAppAccessModifiers(AppAccessModifiers value)
    {
        // Replaces the empty modifiers the field starts with; a null argument is stored as given.
        appAccessModifiers = value;
    }

    /**
     * Collects the roles of all allowed role permissions.
     *
     * @return roles
     */
    @ApiDocumentation("Roles.")
    @Transient
    @XmlTransient
    @SerializationTransient
    public Set<AppPrivRole> getRoles()
    {

        // A set, so two permissions granting the same role yield it once.
        Set<AppPrivRole> result = new HashSet<>();

        for (Permission p : permissions)
        {
            // Permissions of any other type are skipped and never count as roles.
            if (p.getPermissionType() == PermissionType.APP_PRIV_ROLE)
            {
                AppPrivRolePermission appPrivRolePermission = ObjectModel.proxySafeCast(p, AppPrivRolePermission.class);
                // Only an allow of exactly true adds the role; false or null leaves it out.
                if (NullSafe.equals(appPrivRolePermission.getAllow(), true))
                {
                    // The value is cast to AppPrivRolePermission.Value, so a role permission
                    // carrying any other value type would throw here.
                    result.add(((AppPrivRolePermission.Value) appPrivRolePermission.getValue()).appPrivRole);
                }
            }
        }

        return result;
    }

    /**
     * Replaces all permissions with one allowed role permission per role.
     *
     * @param val val
     */
    public void setRoles(Set<AppPrivRole> val)
    {
        // A fresh set, so setRoles drops every existing permission, including non-role ones,
        // rather than merging.
        Set<Permission> permissions = new HashSet<>();
        // An empty set leaves no permissions; a null set throws when iterated.
        for (AppPrivRole r : val)
        {
            permissions.add(new AppPrivRolePermission(r, true));
        }
        // Goes through the setter, so the new set is stored as is.
        setPermissions(permissions);
    }

    @Override
    protected boolean validateDiscriminator(PrivType privType)
    {
        // Accepts APP only; any other type is rejected.
        return privType == PrivType.APP;
    }

    /**
     * Permissions
     */
    private Set<Permission> permissions = new HashSet<>();

    /**
     * appAccessModifiers.
     */
    private AppAccessModifiers appAccessModifiers = new AppAccessModifiers();

}
