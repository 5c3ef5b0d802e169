/*
 * Holds the settings for a Mercury SIO controller and maps them both to a JPA entity and to JAXB
 * XML under the CONTROLLER_MERCURY_SIO discriminator. Each constructor passes that discriminator
 * up to DevModConfig, and validateDiscriminator accepts only that same value, so the two must stay
 * in step. The four settings are plain getter/setter pairs with no checks. Three of them are XML
 * attributes. secretKeyRef is instead a lazily loaded many-to-one association that is written
 * through an adapter.
 */
package z9.drivers.mercury.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.encryptionkeys.EncryptionKeyRef;
import z9.om.dev.DevModConfig;
import z9.om.dev.DevModConfigType;
import z9.om.dev.types.Controller;
import z9.xml.EncryptionKeyRefRefAdapter;

/**
 * DevModConfig for a Controller with model Mercury SIO. Note: All fields are nullable, where null means use the driver default.
 */
@ApiDocumentation(value = "DevModConfig for a Controller with model Mercury SIO. All fields are nullable, where null means use the driver default.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
@ExplicitDiscriminatorValue("CONTROLLER_MERCURY_SIO")
@Entity
@XmlType(name = "MercurySioControllerDevModConfig", namespace = "minotro.com", propOrder = { "commMode", "scanInputsInReverse", "encryptionType", "secretKeyRef"})
public class MercurySioControllerDevModConfig extends DevModConfig {

    private MercuryMr51eCommMode commMode;
    private Boolean              scanInputsInReverse;
    private MercurySioEncryptionType encryptionType;
    private EncryptionKeyRef     secretKeyRef;

    // No-argument form that JPA and JAXB need to instantiate the class; dev stays unset until
    // setDev is called.
    public MercurySioControllerDevModConfig() { super(DevModConfigType.CONTROLLER_MERCURY_SIO); }

    // Binds the config to its Controller through the inherited setDev, right after the
    // discriminator is fixed by super.
    public MercurySioControllerDevModConfig(Controller dev) { super(DevModConfigType.CONTROLLER_MERCURY_SIO); setDev(dev); }

    /* (non-Javadoc)
     * @see z9.om.dev.DevModConfig#validateDiscriminator(z9.om.dev.DevModConfigType) */
    @Override
    protected boolean validateDiscriminator(DevModConfigType discriminator) {
        // Identity comparison is enough because enum constants are singletons; any other type,
        // including null, yields false.
        return discriminator == DevModConfigType.CONTROLLER_MERCURY_SIO;
    }


    @ApiDocumentation(value = "Communication mode.")
    @XmlAttribute
    public MercuryMr51eCommMode getCommMode() { return commMode; }
    public void setCommMode(MercuryMr51eCommMode commMode) { this.commMode = commMode; }

    @ApiDocumentation(value = "Scan inputs in reverse order.")
    @XmlAttribute
    public Boolean getScanInputsInReverse() { return scanInputsInReverse; }
    public void setScanInputsInReverse(Boolean scanInputsInReverse) { this.scanInputsInReverse = scanInputsInReverse; }

    @ApiDocumentation(value = "Encryption type.")
    @XmlAttribute
    public MercurySioEncryptionType getEncryptionType() { return encryptionType; }
    public void setEncryptionType(MercurySioEncryptionType encryptionType) { this.encryptionType = encryptionType; }

    // Unlike the other settings this is not an XML attribute: the adapter converts the key
    // reference for XML. With a lazy many-to-one fetch, the returned object may be an
    // uninitialised proxy until it is accessed inside a persistence context. Many configs may
    // point at the same key.
    @ApiDocumentation(value = "Secret key reference.")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(EncryptionKeyRefRefAdapter.class)
    public EncryptionKeyRef getSecretKeyRef() { return secretKeyRef; }
    public void setSecretKeyRef(EncryptionKeyRef secretKeyRef) { this.secretKeyRef = secretKeyRef; }

}
