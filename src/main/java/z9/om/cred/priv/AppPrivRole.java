/*
 * Enumerates the role categories an application privilege can grant. It also provides ready-made
 * role sets and maps each role to a lower-case name used as a Jetty role.
 */
package z9.om.cred.priv;

import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("High-level role categories for an AppPriv.  The actual semantics of each role are overridable by brand.  One role does not necessarily imply the exact authority of the lesser roles.")
@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
@XmlType(name = "AppPrivRole", namespace = "minotro.com")
public enum AppPrivRole
{

    @ApiDocumentation("System Administrator.")
    ADMIN,

    @ApiDocumentation("Day-to-day access control management functions only.")
    MANAGEMENT,

    @ApiDocumentation("Monitoring functions only.  Includes device command execution.")
    MONITOR,

    @ApiDocumentation("Minimal - ability to connect only.  Additional permissions must be explicitly granted.")
    MINIMAL,

    @ApiDocumentation("Cred and CredHolder management.")
    CRED_MANAGEMENT,

    @ApiDocumentation("Incident monitoring and management.")
    INCIDENT_MONITOR,

    @ApiDocumentation("Custom.")
    CUSTOM,

    ;

    /**
     * Holds ADMIN only.
     */
    public static final Set<AppPrivRole> ANY_ADMIN = toSet(ADMIN);
    /**
     * Lists all seven constants; a constant added above is left out unless it is added here too.
     */
    public static final Set<AppPrivRole> ANY = toSet(ADMIN, MANAGEMENT, MONITOR, MINIMAL, CRED_MANAGEMENT, INCIDENT_MONITOR, CUSTOM);

    /**
     * toSet.
     * @param roles roles
     * @return set
     */
    public static final Set<AppPrivRole> toSet(AppPrivRole... roles)
    {
        // Sized to the argument count; duplicate arguments collapse into one entry.
        Set<AppPrivRole> result = new HashSet<>(roles.length);
        for (AppPrivRole role : roles)
        {
            result.add(role);
        }

        return result;
    }

    /**
     * Returns Jetty role name for the role.
     *
     * @return Returns the Jetty role name.
     */
    public String toJettyRole()
    {
        // Uses the constant name, because toString is not overridden here; for example,
        // CRED_MANAGEMENT gives cred_management.
        return toString().toLowerCase();
    }

}
