/*
 * Persisted, cached authentication settings that group LDAP, SAML and keystore configuration, and
 * that can also be an XML root element. The LDAP and SAML parts are embedded, so their fields are
 * stored in this entity's own table. The keystore is a separate entity referenced many-to-one, so
 * several owners can share it. Each new instance starts with freshly built default parts.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@ApiDocumentation("Authentication configuration.")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "AuthenticationConfig", namespace = "minotro.com")
@XmlType(name = "AuthenticationConfig", namespace = "minotro.com", propOrder = {"ldapAuthenticationConfig", "samlAuthenticationConfig", "keystoreConfig"})
@NoObfuscate(reason= NoObfuscateReason.MULTIPLE)
public class AuthenticationConfig extends DriverConfig
{
    private LdapAuthenticationConfig ldapAuthenticationConfig = new LdapAuthenticationConfig();
    private SamlAuthenticationConfig samlAuthenticationConfig = new SamlAuthenticationConfig();
    // Starts as a new KeystoreConfig built from default arguments. The many-to-one mapping has no
    // cascade, so the referenced keystore must already be persisted when this entity is saved.
    private KeystoreConfig keystoreConfig = new KeystoreConfig(null, "password");

    @Embedded
    public LdapAuthenticationConfig getLdapAuthenticationConfig()
    {
        return ldapAuthenticationConfig;
    }

    // Replacing the embedded object changes all of its columns in this entity's row on the next
    // save.
    public void setLdapAuthenticationConfig(LdapAuthenticationConfig ldapAuthenticationConfig)
    {
        this.ldapAuthenticationConfig = ldapAuthenticationConfig;
    }

    @Embedded
    public SamlAuthenticationConfig getSamlAuthenticationConfig()
    {
        return samlAuthenticationConfig;
    }

    public void setSamlAuthenticationConfig(SamlAuthenticationConfig samlAuthenticationConfig)
    {
        this.samlAuthenticationConfig = samlAuthenticationConfig;
    }

    // The keystore is looked up separately by reference, so several authentication configs can
    // point to the same row.
    @ApiDocumentation("KeystoreConfig for LDAPS (SSL/TLS).")
    @ManyToOne
    public KeystoreConfig getKeystoreConfig()
    {
        return keystoreConfig;
    }

    public void setKeystoreConfig(KeystoreConfig keystoreConfig)
    {
        this.keystoreConfig = keystoreConfig;
    }

}
