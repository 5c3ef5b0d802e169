/*
 * Persists the configuration record of one ExternalOtherDev, built like ElevatorFloorConfig but
 * with a different serialization exclusion label. It owns the one-to-one link mapped by
 * ExternalOtherDev's config set. getDev and setDev forward to externalOtherDev for the generic
 * DevConfig base.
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
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevConfig;

/**
 * Of the names in the serialization order, unid is the only one declared here; the XML order lists
 * unid alone because the owner accessors are XML-transient.
 */
@ApiDocumentation("DevConfig for a ExternalOtherDev.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "ExternalOtherDevConfig", namespace = "minotro.com")
@XmlType(name = "ExternalOtherDevConfig", namespace = "minotro.com", propOrder = { "unid" })
@SerializationOrder(propOrder = { "version", "username", "password", "devInitiatesConnection", "unid", "keyValuePairs",
                                  "language", "devActionsDisabled", "devCreationTemplateType", "encryptionKeyRef", "encryptionKeyRefNext", "disableEncryption", "authenticationType",
                                  "arch", "bacnetDevConfig", "ossDevConfig" })
public class ExternalOtherDevConfig extends DevConfig<ExternalOtherDev> {

    private Integer unid;
    private ExternalOtherDev externalOtherDev;

    public ExternalOtherDevConfig() {}

    // Package-private; ExternalOtherDev's constructor passes itself, so the default config is
    // linked from the start.
    ExternalOtherDevConfig(ExternalOtherDev externalOtherDev) {
        this.externalOtherDev = externalOtherDev;
    }

    // The ID is listed for exclusion under IDENTITY, MINIMAL, SUMMARY and HIERARCHY, as in
    // ElevatorFloorConfig but not in ExternalOtherDevCapabilities.
    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY,
                                          PropertyFilter.MINIMAL,
                                          PropertyFilter.SUMMARY,
                                          PropertyFilter.HIERARCHY })
    public Integer getUnid() {
        return unid;
    }
    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    @OneToOne(optional=false)
    @NotNull
    @XmlTransient
    @SerializationTransient
    public ExternalOtherDev getExternalOtherDev() {
        return externalOtherDev;
    }
    // ExternalOtherDev.setExternalOtherConfig only adds to its set, so this must be called first
    // for the required owner to be present.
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
