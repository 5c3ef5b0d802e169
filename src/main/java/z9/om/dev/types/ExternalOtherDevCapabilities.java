/*
 * Persists the capabilities record of one ExternalOtherDev and owns the one-to-one link that
 * ExternalOtherDev's capabilities set maps by externalOtherDev. getDev and setDev forward to that
 * property, so the generic DevCapabilities base reaches the typed parent. Here the ID is listed
 * for exclusion under no property filter.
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

@ApiDocumentation("DevCapabilities for an ExternalOtherDev.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "ExternalOtherDevCapabilities", namespace = "minotro.com")
@XmlType(name = "ExternalOtherDevCapabilities", namespace = "minotro.com", propOrder = { "unid" })
public class ExternalOtherDevCapabilities extends DevCapabilities<ExternalOtherDev> {

    private Integer unid;
    private ExternalOtherDev externalOtherDev;

    // No-argument constructor for JPA and JAXB instantiation; it leaves the owner null.
    public ExternalOtherDevCapabilities() {}

    // ExternalOtherDev's constructor uses this, so its default capabilities start linked to it.
    ExternalOtherDevCapabilities(ExternalOtherDev externalOtherDev) {
        this.externalOtherDev = externalOtherDev;
    }

    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }
    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    // Holds the foreign key; optional=false and @NotNull require an owner before the row can be
    // persisted.
    @OneToOne(optional=false)
    @NotNull
    @XmlTransient
    @SerializationTransient
    public ExternalOtherDev getExternalOtherDev() {
        return externalOtherDev;
    }
    // The only mutator for the link; ExternalOtherDev.setExternalOtherCapabilities does not call
    // it, so callers must set it before handing the object over.
    public void setExternalOtherDev(ExternalOtherDev externalOther) {
        this.externalOtherDev = externalOther;
    }

    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public ExternalOtherDev getDev() {
        return getExternalOtherDev();
    }
    @Override
    public void setDev(ExternalOtherDev val) {
        setExternalOtherDev(val);
    }
}
