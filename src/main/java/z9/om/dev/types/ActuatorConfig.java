/*
 * Persistent output settings for one Actuator: inversion, default state, default single-pulse
 * length, a shared repeating-pulse setting and, for multi-state outputs, the state indexes that
 * activate and deactivate assert. It owns the one-to-one link back to its Actuator, and getDev and
 * setDev read and write that same link. Every property here is hidden under the IDENTITY, MINIMAL,
 * SUMMARY and HIERARCHY property filters, unid included.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevConfig;
import z9.om.dev.RepeatingPulseConfig;
import z9.xml.RepeatingPulseConfigRefAdapter;

/**
 * SerializationOrder also names properties this class does not declare, such as version, username
 * and keyValuePairs, and places this class's properties among them. A new property needs a place
 * in both that list and propOrder.
 */
@ApiDocumentation("DevConfig for an Actuator.")
@Community
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="ActuatorConfig", namespace="accesscontrol.example")
@XmlType(name="ActuatorConfig", namespace="accesscontrol.example",
         propOrder={"unid", "invert", "defaultActive", "defaultPulse", "defaultRepeatingPulseConfig",
                    "activeStateIndex", "inactiveStateIndex"})
@SerializationOrder(propOrder={"version", "username", "password", "devInitiatesConnection", "unid", "invert",
                                "defaultActive", "defaultPulse", "defaultRepeatingPulseConfig", "keyValuePairs",
                                "language", "devActionsDisabled", "devCreationTemplateType", "encryptionKeyRef",
                                "encryptionKeyRefNext", "disableEncryption", "authenticationType", "arch",
                                "activeStateIndex", "inactiveStateIndex", "bacnetDevConfig", "ossDevConfig"})
public class ActuatorConfig extends DevConfig<Actuator> {

    public ActuatorConfig()
    {
    }
    
    @ApiDocumentation("Unique ID.")
    @Community
    @Override
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO)
    @XmlAttribute
    @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
    public Integer getUnid()
    {
        return unid;
    }
    
    @Override
    public void setUnid(Integer unid)
    {
        this.unid = unid;
    }

    @ApiDocumentation("Whether to invert the logic of the output.")
    @Community
    @XmlAttribute
    @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
    public boolean isInvert()
    {
        return invert;
    }
    public void setInvert(boolean invert)
    {
        this.invert = invert;
    }

    @ApiDocumentation("Default state for the actuator.")
    @XmlAttribute
    @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
    public Boolean getDefaultActive()
    {
        return defaultActive;
    }
    public void setDefaultActive(Boolean defaultActive)
    {
        this.defaultActive = defaultActive;
    }

    // Min(1) rejects zero and negative lengths. A null pulse passes, because Bean Validation
    // constraints skip null values, so 0 ms is invalid but an unset pulse is allowed.
    @ApiDocumentation("The default time in milliseconds for a (single) pulse.")
    @Min(1)
    @XmlAttribute
    @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
    public Integer getDefaultPulse()
    {
        return defaultPulse;
    }
    public void setDefaultPulse(Integer defaultPulse)
    {
        this.defaultPulse = defaultPulse;
    }

    // This is a lazy many-to-one, so several configs may share one RepeatingPulseConfig, which may
    // stay a proxy until first accessed. The XML form goes through RepeatingPulseConfigRefAdapter
    // instead of embedding the object.
    @ApiDocumentation("The default configuration for a repeating pulse.")
    @ManyToOne(fetch=FetchType.LAZY)
    @XmlJavaTypeAdapter(value=RepeatingPulseConfigRefAdapter.class)
    @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
    public RepeatingPulseConfig getDefaultRepeatingPulseConfig()
    {
        return defaultRepeatingPulseConfig;
    }
    public void setDefaultRepeatingPulseConfig(RepeatingPulseConfig defaultRepeatingPulseConfig)
    {
        this.defaultRepeatingPulseConfig = defaultRepeatingPulseConfig;
    }

    // Min(1) keeps the index one-based, so 0 fails validation while null is allowed. This class
    // checks no upper bound against the actuator's state count.
    @ApiDocumentation("For a multi-state actuator: the state index (1..N) a bare ACTIVATE asserts. If unset, a bare ACTIVATE (with no explicit level) is rejected.")
    @Min(1)
    @XmlAttribute
    @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
    public Integer getActiveStateIndex()
    {
        return activeStateIndex;
    }
    public void setActiveStateIndex(Integer activeStateIndex)
    {
        this.activeStateIndex = activeStateIndex;
    }

    // Validated the same way as activeStateIndex. Nothing here stops the two indexes from being
    // equal.
    @ApiDocumentation("For a multi-state actuator: the state index (1..N) a DEACTIVATE asserts. If unset, DEACTIVATE relinquishes rather than commanding a specific state.")
    @Min(1)
    @XmlAttribute
    @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
    public Integer getInactiveStateIndex()
    {
        return inactiveStateIndex;
    }
    public void setInactiveStateIndex(Integer inactiveStateIndex)
    {
        this.inactiveStateIndex = inactiveStateIndex;
    }

    // This is the owning side of the relation Actuator maps by "actuator". It must be non-null
    // before persisting, which is why Actuator's constructor passes itself in.
    @OneToOne(optional=false)
    @NotNull
    @XmlTransient
    @SerializationTransient
    public Actuator getActuator()
    {
        return actuator;
    }
    public void setActuator(Actuator actuator)
    {
        this.actuator = actuator;
    }

    @Transient
    @XmlTransient
    @SerializationTransient
    @Override
    public Actuator getDev()
    {
        return getActuator();
    }
    @Override
    public void setDev(Actuator value)
    {
        setActuator(value);
    }
    
    // Used when an Actuator builds its default config already linked back. Every other field keeps
    // its default: invert is false and the rest are null.
    ActuatorConfig(Actuator actuator)
    {
        this.actuator = actuator;
    }
    
    private Integer unid;
    // Primitive, so it defaults to false and is never null, unlike defaultActive, a Boolean that
    // stays null when no default state is set.
    private boolean invert;
    private Boolean defaultActive;
    private Integer defaultPulse;
    private RepeatingPulseConfig defaultRepeatingPulseConfig;
    private Integer activeStateIndex;
    private Integer inactiveStateIndex;
    private Actuator actuator;
}
