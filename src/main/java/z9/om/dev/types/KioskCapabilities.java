/*
 * Persistent capability record for one kiosk. It is its own JPA entity, shared through the
 * Hibernate second-level cache, with a required one-to-one link back to the kiosk. The typed kiosk
 * accessors and the generic getDev/setDev pair read and write the same field, so code using the
 * DevCapabilities base sees the same kiosk. isEmpty reports whether any capability value is set,
 * which here means photoCapture only.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevCapabilities;

@ApiDocumentation("Kiosk capabilities.")
@SerializationConditional(exclude = {"NO_KIOSK"})
@Entity @Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "KioskCapabilities", namespace = "minotro.com")
@XmlType(name = "KioskCapabilities", namespace = "minotro.com",
    propOrder = {"unid", "photoCapture"})
public class KioskCapabilities extends DevCapabilities<Kiosk> {

    private Integer unid;
    private Kiosk   kiosk;

    private Boolean photoCapture;

    public KioskCapabilities() {

    }

    // Package-private, so only classes in this package can build a record already linked to its
    // kiosk. The public no-argument constructor leaves the link null, as JPA and JAXB need.
    KioskCapabilities(Kiosk kiosk) {
        this.kiosk = kiosk;
    }

    @Override
    @ApiDocumentation("Unique ID.")
    @Id @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    // optional = false with @NotNull makes the kiosk link mandatory in both the mapping and bean
    // validation. It is excluded from XML output so the kiosk is not written inside its own
    // capabilities.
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

    // Marked transient because it only delegates to getKiosk; the kiosk column is mapped once,
    // through that getter.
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

    @ApiDocumentation("Whether the kiosk has a camera and can capture a photo (e.g. a visitor photo at check-in).")
    @XmlAttribute
    public Boolean getPhotoCapture() {
        return photoCapture;
    }

    public void setPhotoCapture(Boolean photoCapture) {
        this.photoCapture = photoCapture;
    }

    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty() {
        return photoCapture == null;
    }
}
