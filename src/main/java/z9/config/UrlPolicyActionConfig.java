/*
 * Persistent, cached, XML-mapped entity that holds an integer unique ID and a reference to a
 * KeystoreConfig. The copy constructor gives the new instance its own KeystoreConfig object and
 * leaves the unid unset, so a fresh ID can be generated for the copy instead of reusing the
 * source's.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.IntUnique;

@ApiDocumentation("UrlPolicyAction configuration.")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(namespace="minotro.com", name="UrlPolicyActionConfig", propOrder={"unid", "keystoreConfig"})
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public class UrlPolicyActionConfig implements IntUnique {
    private Integer unid;
    private KeystoreConfig keystoreConfig;

    public UrlPolicyActionConfig() {
    }

    // Copies only the keystore, and as a new KeystoreConfig object, so edits to the copy's
    // keystore fields do not reach the source. A null source keystore leaves the copy's keystore
    // null.
    public UrlPolicyActionConfig(@NonNull UrlPolicyActionConfig src) {
        if (src.getKeystoreConfig()!=null) {
            setKeystoreConfig(new KeystoreConfig(src.getKeystoreConfig()));
        }
    }

    // The ID comes from the persistence provider under the AUTO generation strategy and is written
    // as an XML attribute.
    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    // Many-to-one, so several UrlPolicyActionConfig rows can refer to the same KeystoreConfig row.
    @ManyToOne
    public KeystoreConfig getKeystoreConfig() {
        return keystoreConfig;
    }

    public void setKeystoreConfig(KeystoreConfig keystoreConfig) {
        this.keystoreConfig = keystoreConfig;
    }
}
