/*
 * A persisted, cached driver configuration that carries one keystore setting, referenced
 * many-to-one so several configs may point at the same KeystoreConfig row.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@SuppressWarnings("serial")
@XmlType(
        name = "IdentityConfig",
        namespace = "minotro.com",
        propOrder = {
                "keystoreConfig"
        }
)
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class IdentityConfig extends DriverConfig {

    // Each new instance builds its own KeystoreConfig pointing at keys/identity.pfx. @ManyToOne
    // sets no cascade, so that KeystoreConfig has to be persisted on its own before the owner is
    // saved.
    private KeystoreConfig keystoreConfig = new KeystoreConfig("keys/identity.pfx", "password");

    @ManyToOne
    public KeystoreConfig getKeystoreConfig() {
        return keystoreConfig;
    }

    public void setKeystoreConfig(final KeystoreConfig keystoreConfig) {
        this.keystoreConfig = keystoreConfig;
    }
}
