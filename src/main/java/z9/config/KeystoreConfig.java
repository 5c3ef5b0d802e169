/*
 * Describes a Java keystore by location and password. It is a cached entity with a generated
 * integer id and is also bound to XML attributes. The password is mapped through
 * EncryptedStringConverter between the entity and its column. The serialization annotations mark
 * the two strings as a path and a password for the project's serializer.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationPassword;
import z9.meta.annotations.SerializationPath;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.IntUnique;
import z9.om.util.EncryptedStringConverter;

@ApiDocumentation("Configuration for a Java Keystore: location and access.")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name="KeystoreConfig",namespace= "minotro.com", propOrder = {
        "unid",
        "keystore",
        "keystorePassword"
})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class KeystoreConfig implements IntUnique {

    private Integer unid;
    private String keystore;
    private String keystorePassword;

    // Needed by JPA and JAXB to instantiate the type; it leaves every field null.
    public KeystoreConfig() {}

    // Leaves unid null so the persistence layer can assign one under GenerationType.AUTO.
    public KeystoreConfig(
            String keystore,
            String keystorePassword) {
        setKeystore(keystore);
        setKeystorePassword(keystorePassword);
    }

    // Copies the id along with both strings, so the copy carries the same unid as src. Clear it
    // with setUnid(null) if the copy must not share the identifier.
    public KeystoreConfig(
            @NonNull KeystoreConfig src) {
        setKeystore(src.getKeystore());
        setKeystorePassword(src.getKeystorePassword());
        setUnid(src.getUnid());
    }

    /**
     * Gets the unique ID of this object.  Each row in the database has one.
     * @return the unique ID of this object
     */
    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }

    /**
     * Sets the unique ID for this object.  Each row in the database has one.
     * @param unid the unique ID of this object
     */
    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    @XmlAttribute
    @SerializationPath
    public String getKeystore() {
        return keystore;
    }

    public void setKeystore(String keystore) {
        this.keystore = keystore;
    }

    // The column is written and read through EncryptedStringConverter, so the database holds the
    // converter's output rather than this string as set.
    @XmlAttribute
    @SerializationPassword
    @Convert(converter= EncryptedStringConverter.class)
    public String getKeystorePassword() {
        return keystorePassword;
    }

    public void setKeystorePassword(String keystorePassword) {
        this.keystorePassword = keystorePassword;
    }

}
