/*
 * Holds the default host-grant settings that are pushed into a ControllerConfig, stored as an
 * embedded JPA component and written through JAXB. applyDefaults makes sure the target has a
 * HostGrantConfig, creating an empty one if needed, and then hands both objects to
 * HostGrantConfig.applyDefaults. equivalent compares two instances by their host-grant settings
 * alone. The copy constructor builds a new HostGrantConfig from the source's, so the copy and the
 * source never share that object.
 */
package z9.drivers.spcore.om;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;

import z9.meta.annotations.SerializationOrder;
import z9.om.dev.HostGrantConfig;
import z9.om.dev.types.ControllerConfig;

@Embeddable
@SuppressWarnings("checkstyle:linelength")
@XmlRootElement(name="DefaultControllerConfig", namespace="minotro.com")
@XmlType(name="DefaultControllerConfig", namespace="minotro.com", propOrder={ "hostGrantConfig" })
@SerializationOrder(propOrder={ "hostGrantConfig" })
public class DefaultControllerConfig
{
    // Starts as an empty HostGrantConfig so a new instance can apply defaults at once. Setting it
    // to null turns applyDefaults into a no-op.
    private HostGrantConfig hostGrantConfig = new HostGrantConfig();

    public DefaultControllerConfig()
    { }

    // A null host-grant config in the source stays null in the copy. Otherwise the HostGrantConfig
    // copy constructor builds a separate instance.
    public DefaultControllerConfig(@NonNull DefaultControllerConfig src)
    { this.hostGrantConfig = src.getHostGrantConfig() == null ? null : new HostGrantConfig(src.getHostGrantConfig()); }

    // Gives each embedded HostGrantConfig property, including the nested ldapHostGrantConfig ones,
    // its own "default"-prefixed column. The names here are property paths, so renaming a property
    // in HostGrantConfig or its LDAP part means updating the matching entry. padCredNumToLength
    // maps to defaultLdapPadCredNumToLength, which has no "HostGrant" in it, unlike its
    // neighbours.
    @AttributeOverrides(value={
        @AttributeOverride(name="enabled", column=@Column(name="defaultHostGrantEnabled")),
        @AttributeOverride(name="timeout", column=@Column(name="defaultHostGrantTimeout")),
        @AttributeOverride(name="fallbackMode", column=@Column(name="defaultHostGrantFallbackMode")),
        @AttributeOverride(name="initiationMode", column=@Column(name="defaultHostGrantInitiationMode")),
        @AttributeOverride(name="ldapHostGrantConfig.enabled", column=@Column(name="defaultLdapHostGrantEnabled")),
        @AttributeOverride(name="ldapHostGrantConfig.host", column=@Column(name="defaultLdapHostGrantHost")),
        @AttributeOverride(name="ldapHostGrantConfig.port", column=@Column(name="defaultLdapHostGrantPort")),
        @AttributeOverride(name="ldapHostGrantConfig.useSSL", column=@Column(name="defaultLdapHostGrantUseSSL")),
        @AttributeOverride(name="ldapHostGrantConfig.useLDAPS", column=@Column(name="defaultLdapHostGrantUseLDAPS")),
        @AttributeOverride(name="ldapHostGrantConfig.principal", column=@Column(name="defaultLdapHostGrantPrincipal")),
        @AttributeOverride(name="ldapHostGrantConfig.credentials", column=@Column(name="defaultLdapHostGrantCredentials")),
        @AttributeOverride(name="ldapHostGrantConfig.root", column=@Column(name="defaultLdapHostGrantRoot")),
        @AttributeOverride(name="ldapHostGrantConfig.credNumAttribute", column=@Column(name="defaultLdapHostGrantCredNumAttribute")),
        @AttributeOverride(name="ldapHostGrantConfig.idNumAttribute", column=@Column(name="defaultLdapHostGrantIdNumAttribute")),
        @AttributeOverride(name="ldapHostGrantConfig.timeout", column=@Column(name="defaultLdapHostGrantTimeout")),
        @AttributeOverride(name="ldapHostGrantConfig.padCredNumToLength", column=@Column(name="defaultLdapPadCredNumToLength")),
        @AttributeOverride(name="ldapHostGrantConfig.facilityCodeAttribute", column=@Column(name="defaultLdapHostGrantFacilityCodeAttribute"))
    })
    @Embedded
    public HostGrantConfig getHostGrantConfig()
    { return hostGrantConfig; }

    public void setHostGrantConfig(HostGrantConfig hostGrantConfig)
    { this.hostGrantConfig = hostGrantConfig; }

    // A null target is ignored. The target's own values are passed to
    // HostGrantConfig.applyDefaults, which decides which of them receive defaults.
    public void applyDefaults(@CheckForNull ControllerConfig controllerConfig)
    {
        if (controllerConfig == null)
            return;

        if (getHostGrantConfig() != null)
        {
            // Creates an empty target so the delegate below always has an object to fill. Without
            // it, a controller with no host-grant config would receive no defaults.
            if (controllerConfig.getHostGrantConfig() == null)
                controllerConfig.setHostGrantConfig(new HostGrantConfig());

            getHostGrantConfig().applyDefaults(controllerConfig.getHostGrantConfig());
        }
    }

    // Both null gives true and exactly one null gives false. Otherwise the result comes only from
    // HostGrantConfig.equivalent.
    public static boolean equivalent(@CheckForNull DefaultControllerConfig a,
                                     @CheckForNull DefaultControllerConfig b)
    {
        if (a == null && b == null)
            return true;
        else if (a == null || b == null)
            return false;

        if (!HostGrantConfig.equivalent(a.getHostGrantConfig(), b.getHostGrantConfig()))
            return false;

        return true;
    }
}
