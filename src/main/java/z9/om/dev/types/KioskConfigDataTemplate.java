/*
 * Template counterpart of KioskConfig, attached to a KioskDataTemplate rather than to a live
 * kiosk. Beyond what DevConfigDataTemplate provides, it carries only a generated id. Its kiosk
 * property is the owning side of KioskDataTemplate.kioskConfigSet, and getDev/setDev delegate to
 * that same field.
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
import z9.om.dev.DevConfigDataTemplate;

@ApiDocumentation("DevConfigDataTemplate for a KioskConfig.")
@SerializationConditional(exclude = {"NO_DATA_UNUSED"})
@Entity @Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "KioskConfigDataTemplate", namespace = "minotro.com")
@XmlType(name = "KioskConfigDataTemplate", namespace = "minotro.com",
    propOrder = {"unid"})
public class KioskConfigDataTemplate extends DevConfigDataTemplate<KioskDataTemplate> {

    private Integer           unid;
    private KioskDataTemplate kiosk;

    public KioskConfigDataTemplate() {

    }

    // Called from the KioskDataTemplate constructor, so each new template starts with one config
    // that already points back at it.
    KioskConfigDataTemplate(KioskDataTemplate kioskDataTemplate) {
        kiosk = kioskDataTemplate;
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

    // This is the property named by the parent's mappedBy = "kiosk", so renaming it means changing
    // that mappedBy too. The link must be non-null before the row is persisted.
    @OneToOne(optional = false)
    @NotNull
    @XmlTransient
    @SerializationTransient
    public KioskDataTemplate getKiosk() {
        return kiosk;
    }

    // Changing this link changes which template the row belongs to, since this side writes the
    // join column.
    public void setKiosk(KioskDataTemplate kioskDataTemplate) {
        kiosk = kioskDataTemplate;
    }

    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public KioskDataTemplate getDev() {
        return getKiosk();
    }

    @Override
    public void setDev(KioskDataTemplate value) {
        setKiosk(value);
    }
}
