/*
 * Holds a template of Mercury SIO controller settings under the same CONTROLLER_MERCURY_SIO
 * discriminator as the concrete config. Each value is paired with a Boolean apply flag. Value
 * fields match MercurySioControllerDevModConfig one for one in name and type. Adding a setting
 * there therefore means adding a value and an apply pair here, with getters, setters and propOrder
 * entries. The constructors fix the discriminator, validateDiscriminator accepts only it, and the
 * accessors are plain reads and writes with no check between a value and its flag.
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
import z9.om.dev.DevModConfigDataTemplate;
import z9.om.dev.DevModConfigType;
import z9.om.dev.types.ControllerDataTemplate;
import z9.xml.EncryptionKeyRefRefAdapter;

@ApiDocumentation(value = "DevModConfigDataTemplate for MercurySioControllerDevModConfig. Properties mirror those on MercurySioControllerDevModConfig; apply* properties control whether to apply the corresponding value.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
@ExplicitDiscriminatorValue("CONTROLLER_MERCURY_SIO")
@Entity
@XmlType(name = "MercurySioControllerDevModConfigDataTemplate", namespace = "minotro.com", propOrder = { "commMode", "applyCommMode", "scanInputsInReverse", "applyScanInputsInReverse", "encryptionType", "applyEncryptionType", "secretKeyRef", "applySecretKeyRef" })
public class MercurySioControllerDevModConfigDataTemplate extends DevModConfigDataTemplate {

    // Each value field is followed by its apply flag, and propOrder repeats that interleaving by
    // property name. A renamed getter must be renamed there too, or JAXB rejects the type when the
    // context is built.
    private MercuryMr51eCommMode commMode;
    // An apply flag is a boxed Boolean, so besides true and false it can be null. Nothing here
    // ties it to its value: for example, commMode can be set while applyCommMode stays null.
    private Boolean applyCommMode;
    private Boolean              scanInputsInReverse;
    private Boolean applyScanInputsInReverse;
    private MercurySioEncryptionType encryptionType;
    private Boolean applyEncryptionType;
    private EncryptionKeyRef     secretKeyRef;
    private Boolean applySecretKeyRef;


    // No-argument form for JPA and JAXB instantiation; dev stays unset.
    public MercurySioControllerDevModConfigDataTemplate() { super(DevModConfigType.CONTROLLER_MERCURY_SIO); }

    // Attaches the template to a ControllerDataTemplate through the inherited setDev, mirroring
    // the concrete config's Controller constructor.
    public MercurySioControllerDevModConfigDataTemplate(ControllerDataTemplate dev) { super(DevModConfigType.CONTROLLER_MERCURY_SIO); setDev(dev); }

    @Override
    protected boolean validateDiscriminator(DevModConfigType discriminator) {
        // Same check as the concrete config: only CONTROLLER_MERCURY_SIO passes, and null or any
        // other type returns false.
        return discriminator == DevModConfigType.CONTROLLER_MERCURY_SIO;
    }


    @ApiDocumentation(value = "See MercurySioControllerDevModConfig.commMode.")
    @XmlAttribute
    public MercuryMr51eCommMode getCommMode() { return commMode; }
    public void setCommMode(MercuryMr51eCommMode commMode) { this.commMode = commMode; }

    @ApiDocumentation(value = "See MercurySioControllerDevModConfig.scanInputsInReverse.")
    @XmlAttribute
    public Boolean getScanInputsInReverse() { return scanInputsInReverse; }
    public void setScanInputsInReverse(Boolean scanInputsInReverse) { this.scanInputsInReverse = scanInputsInReverse; }

    @ApiDocumentation(value = "See MercurySioControllerDevModConfig.encryptionType.")
    @XmlAttribute
    public MercurySioEncryptionType getEncryptionType() { return encryptionType; }
    public void setEncryptionType(MercurySioEncryptionType encryptionType) { this.encryptionType = encryptionType; }

    // Mapped like the concrete config's key: a lazy many-to-one that goes through the adapter for
    // XML, so it is written as an element rather than an attribute.
    @ApiDocumentation(value = "See MercurySioControllerDevModConfig.secretKeyRef.")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(EncryptionKeyRefRefAdapter.class)
    public EncryptionKeyRef getSecretKeyRef() { return secretKeyRef; }
    public void setSecretKeyRef(EncryptionKeyRef secretKeyRef) { this.secretKeyRef = secretKeyRef; }

    @ApiDocumentation(value = "Whether to apply commMode.")
    @XmlAttribute
    public Boolean getApplyCommMode() { return applyCommMode; }
    public void setApplyCommMode(Boolean applyCommMode) { this.applyCommMode = applyCommMode; }

    @ApiDocumentation(value = "Whether to apply scanInputsInReverse.")
    @XmlAttribute
    public Boolean getApplyScanInputsInReverse() { return applyScanInputsInReverse; }
    public void setApplyScanInputsInReverse(Boolean applyScanInputsInReverse) { this.applyScanInputsInReverse = applyScanInputsInReverse; }

    @ApiDocumentation(value = "Whether to apply encryptionType.")
    @XmlAttribute
    public Boolean getApplyEncryptionType() { return applyEncryptionType; }
    public void setApplyEncryptionType(Boolean applyEncryptionType) { this.applyEncryptionType = applyEncryptionType; }

    // This flag is an XML attribute, while the key it guards goes through the adapter as an
    // element, so the flag and its value appear in different forms in XML output.
    @ApiDocumentation(value = "Whether to apply secretKeyRef.")
    @XmlAttribute
    public Boolean getApplySecretKeyRef() { return applySecretKeyRef; }
    public void setApplySecretKeyRef(Boolean applySecretKeyRef) { this.applySecretKeyRef = applySecretKeyRef; }

}
