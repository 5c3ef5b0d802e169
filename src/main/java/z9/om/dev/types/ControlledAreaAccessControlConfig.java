/*
 * Holds the access-control settings of a controlled area as an embeddable, so its fields become
 * columns of the owning table. Anti-passback and airlock settings are nested embeddables
 * marshalled as child elements, while occupancy tracking, hard and soft occupancy bounds and the
 * default access-control flag are XML attributes. The occupancy attributes carry a NO_OCCUPANCY
 * serialization exclusion; APB, airlock and the default flag do not. All scalar values are boxed,
 * so null means unset.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;
import javax.persistence.Embedded;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.dev.AirlockConfig;
import z9.om.dev.ApbConfig;

@ApiDocumentation("Access-control component of ControlledAreaConfig for a ControlledArea.")
@Embeddable
@XmlRootElement(namespace = "vendor.example", name = "ControlledAreaAccessControlConfig")
@XmlType(namespace = "vendor.example", name = "ControlledAreaAccessControlConfig", propOrder =
    {
        "apbConfig",
        "trackOccupancy",
        "minOccupancy",
        "maxOccupancy",
        "defaultAccessControlEnabled",
        "softMinOccupancy",
        "softMaxOccupancy",
        "airlockConfig"
    }
)
public class ControlledAreaAccessControlConfig {
    // Created eagerly so getApbConfig returns a non-null object on a freshly constructed config;
    // after loading, a provider such as Hibernate can still set an embeddable whose columns are
    // all null to null.
    private ApbConfig apbConfig = new ApbConfig();
    // Boxed rather than primitive so each setting can stay null; for defaultAccessControlEnabled
    // its documentation reads null as enabled.
    private Boolean trackOccupancy;
    private Integer minOccupancy;
    // Setters store any value as given; nothing here ties min to max or the soft bounds to the
    // hard ones, so min above max or negative values are accepted.
    private Integer maxOccupancy;
    private Boolean defaultAccessControlEnabled;
    private Integer softMinOccupancy;
    private Integer softMaxOccupancy;
    // Created eagerly for the same reason as apbConfig, so a new config can be filled in without a
    // null check.
    private AirlockConfig airlockConfig = new AirlockConfig();

    @ApiDocumentation("Anti-passback (APB) configuration.")
    @Embedded
    public ApbConfig getApbConfig() {
        return apbConfig;
    }
    public void setApbConfig(ApbConfig apbConfig) {
        this.apbConfig = apbConfig;
    }

    @ApiDocumentation("If true, track occupancy and report occupancy-related events.")
    @SerializationConditional(
            exclude="NO_OCCUPANCY")
    @XmlAttribute
    public Boolean getTrackOccupancy() {
        return trackOccupancy;
    }
    public void setTrackOccupancy(Boolean trackOccupancy) {
        this.trackOccupancy = trackOccupancy;
    }

    @ApiDocumentation("Minimum occupancy.")
    @XmlAttribute
    @SerializationConditional(
            exclude="NO_OCCUPANCY")
    public Integer getMinOccupancy() {
        return minOccupancy;
    }
    public void setMinOccupancy(Integer minOccupancy) {
        this.minOccupancy = minOccupancy;
    }

    @ApiDocumentation("Maximum occupancy.")
    @XmlAttribute
    @SerializationConditional(
            exclude="NO_OCCUPANCY")
    public Integer getMaxOccupancy() {
        return maxOccupancy;
    }
    public void setMaxOccupancy(Integer maxOccupancy) {
        this.maxOccupancy = maxOccupancy;
    }

    @ApiDocumentation("Whether access control is enabled by default.  Null means the default is enabled.")
    @XmlAttribute
    public Boolean getDefaultAccessControlEnabled() {
        return defaultAccessControlEnabled;
    }
    public void setDefaultAccessControlEnabled(Boolean defaultAccessControlEnabled) {
        this.defaultAccessControlEnabled = defaultAccessControlEnabled;
    }

    @ApiDocumentation("Soft minimum occupancy (used for events only, no enforcement).")
    @XmlAttribute
    @SerializationConditional(
            exclude="NO_OCCUPANCY")
    public Integer getSoftMinOccupancy() {
        return softMinOccupancy;
    }
    public void setSoftMinOccupancy(Integer softMinOccupancy) {
        this.softMinOccupancy = softMinOccupancy;
    }

    @ApiDocumentation("Soft maximum occupancy (used for events only, no enforcement).")
    @XmlAttribute
    @SerializationConditional(
            exclude="NO_OCCUPANCY")
    public Integer getSoftMaxOccupancy() {
        return softMaxOccupancy;
    }
    public void setSoftMaxOccupancy(Integer softMaxOccupancy) {
        this.softMaxOccupancy = softMaxOccupancy;
    }

    @ApiDocumentation("Airlock configuration.")
    @Embedded
    public AirlockConfig getAirlockConfig() {
        return airlockConfig;
    }

    public void setAirlockConfig(AirlockConfig airlockConfig) {
        this.airlockConfig = airlockConfig;
    }
}
