/*
 * Holds SpCore authentication settings: an embedded LDAP configuration and the controller admin
 * password. The serialization layer leaves the class out under the NO_WEB_APP_PUBLISHER condition.
 * applyDefaults fills in the LDAP part through LdapAuthenticationConfig.applyDefaults and copies
 * the password only into a target that lacks one. equivalent compares both the LDAP configs and
 * the passwords.
 */
package z9.drivers.spcore.om;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;
import javax.persistence.Embedded;

import z9.config.LdapAuthenticationConfig;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationPassword;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.NullSafe;
import z9.validation.PasswordStrength;

@SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
@Embeddable
@SuppressWarnings( "checkstyle:linelength" )
@XmlType(name="SpCoreAuthenticationConfig", namespace="minotro.com", propOrder={ "ldapAuthenticationConfig", "adminPassword" })
@SerializationOrder(propOrder={ "ldapAuthenticationConfig", "adminPassword" })
public class SpCoreAuthenticationConfig
{
    // Starts non-null, so LDAP defaults are applied unless a caller sets this to null.
    private LdapAuthenticationConfig ldapAuthenticationConfig = new LdapAuthenticationConfig();
    private String adminPassword;

    public SpCoreAuthenticationConfig()
    { }

    public SpCoreAuthenticationConfig(@NonNull SpCoreAuthenticationConfig src)
    {
        // A null LDAP config stays null in the copy; otherwise a new instance is built. The
        // password String is shared, which is harmless because Strings are immutable.
        this.ldapAuthenticationConfig = src.getLdapAuthenticationConfig() == null ? null : new LdapAuthenticationConfig(src.getLdapAuthenticationConfig());
        this.adminPassword            = src.getAdminPassword();
    }

    @Embedded
    public LdapAuthenticationConfig getLdapAuthenticationConfig()
    { return ldapAuthenticationConfig; }

    public void setLdapAuthenticationConfig(LdapAuthenticationConfig ldapAuthenticationConfig)
    { this.ldapAuthenticationConfig = ldapAuthenticationConfig; }

    @ApiDocumentation("Password for the controller's admin account.")
    @XmlAttribute
    @SerializationPassword
    @PasswordStrength
    public String getAdminPassword()
    { return adminPassword; }

    public void setAdminPassword(String adminPassword)
    { this.adminPassword = adminPassword; }

    // An existing target password is never overwritten. For example, a default of "x" fills a
    // target whose password is null, while a target holding "y" keeps "y". A null default changes
    // nothing.
    public void applyDefaults(@CheckForNull SpCoreAuthenticationConfig dst)
    {
        if (dst == null)
            return;

        // As with the password, the LDAP defaults are skipped when this object's own LDAP config
        // is null.
        if (getLdapAuthenticationConfig() != null)
        {
            if (dst.getLdapAuthenticationConfig() == null)
                dst.setLdapAuthenticationConfig(new LdapAuthenticationConfig());

            getLdapAuthenticationConfig().applyDefaults(dst.getLdapAuthenticationConfig());
        }

        // The admin password is also inherited as a default when the target has none.
        if (getAdminPassword() != null && dst.getAdminPassword() == null)
            dst.setAdminPassword(getAdminPassword());
    }

    // The password is part of equivalence, so two configs that differ only in admin password are
    // not equivalent.
    public static boolean equivalent(@CheckForNull SpCoreAuthenticationConfig a,
                                     @CheckForNull SpCoreAuthenticationConfig b)
    {
        if (a == null && b == null)
            return true;
        else if (a == null || b == null)
            return false;

        if (!LdapAuthenticationConfig.equivalent(a.getLdapAuthenticationConfig(), b.getLdapAuthenticationConfig()))
            return false;

        if (!NullSafe.equals(a.getAdminPassword(), b.getAdminPassword()))
            return false;

        return true;
    }
}
