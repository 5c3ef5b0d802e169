/*
 * Kiosk-specific device configuration entity. Besides the settings inherited from DevConfig, it
 * holds the one-time enrollment code used to pair a kiosk and the time that code expires. Each row
 * belongs to one kiosk through a required one-to-one link, and getDev/setDev delegate to the same
 * field, so generic device code and kiosk code share it. JAXB writes unid, enrollmentCode and
 * enrollmentCodeExpires in that sequence. The SerializationOrder list places the two enrollment
 * fields after bacnetDevConfig and before ossDevConfig among the inherited properties.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevConfig;

@ApiDocumentation("DevConfig for a Kiosk.")
@SerializationConditional(exclude = {"NO_KIOSK"})
@Entity @Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "KioskConfig", namespace = "minotro.com")
@XmlType(name = "KioskConfig", namespace = "minotro.com",
    propOrder = {"unid", "enrollmentCode", "enrollmentCodeExpires"})
@SerializationOrder(propOrder = {"version", "username", "password", "devInitiatesConnection",
            "unid", "keyValuePairs", "language", "devActionsDisabled", "devCreationTemplateType",
            "encryptionKeyRef", "encryptionKeyRefNext", "disableEncryption", "authenticationType",
            "arch", "bacnetDevConfig", "enrollmentCode", "enrollmentCodeExpires", "ossDevConfig"})
public class KioskConfig extends DevConfig<Kiosk> {

    private Integer unid;
    private Kiosk   kiosk;
    private String  enrollmentCode;
    private Date    enrollmentCodeExpires;

    public KioskConfig() {

    }

    // Package-private link-setting constructor. The public no-argument one satisfies JPA and JAXB
    // and leaves kiosk null until setKiosk or setDev is called.
    KioskConfig(Kiosk kiosk) {
        this.kiosk = kiosk;
    }

    @Override
    @ApiDocumentation("Unique ID.")
    @Id @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    @ExcludedByPropertyFilter(filters ={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY})
    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    @ApiDocumentation("One-time enrollment code an unpaired kiosk presents to pair; null once paired (key pinned) or when no pairing window is open.")
    @Size(max = 64)
    @XmlAttribute
    @ExcludedByPropertyFilter(filters ={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY})
    public String getEnrollmentCode() {
        return enrollmentCode;
    }

    public void setEnrollmentCode(String enrollmentCode) {
        this.enrollmentCode = enrollmentCode;
    }

    @ApiDocumentation("Expiry of the enrollment code; a code past this time is invalid for pairing.")
    @XmlAttribute
    @ExcludedByPropertyFilter(filters ={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY})
    public Date getEnrollmentCodeExpires() {
        return enrollmentCodeExpires;
    }

    // Stores the Date reference as given, so later mutation of the caller's Date object also
    // changes this value.
    public void setEnrollmentCodeExpires(Date enrollmentCodeExpires) {
        this.enrollmentCodeExpires = enrollmentCodeExpires;
    }

    // Mandatory in both the mapping and validation. Hidden from both serializers so the kiosk is
    // not nested inside its own config.
    @OneToOne(optional = false)
    @NotNull
    @XmlTransient
    @SerializationTransient
    public Kiosk getKiosk() {
        return kiosk;
    }

    public void setKiosk(Kiosk kiosk) {
        this.kiosk = kiosk;
    }

    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public Kiosk getDev() {
        return getKiosk();
    }

    @Override
    public void setDev(Kiosk value) {
        setKiosk(value);
    }
}
