/*
 * Holds the settings of an Onity WAP controller as a JPA entity and JAXB type under the
 * CONTROLLER_ONITY_WAP discriminator. Seven nullable settings have plain accessors that store
 * values unchecked, and propOrder lists them in declaration order. The constructors fix the
 * discriminator, and validateDiscriminator rejects any other value.
 */
package z9.drivers.onity.owl.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevModConfig;
import z9.om.dev.DevModConfigType;
import z9.om.dev.types.Controller;

/**
 * DevModConfig for a Controller with model DevMod.IO_CONTROLLER_ONITY_WAP. Obsolete - kept only for data model backwards-compatibility.
 */
@ApiDocumentation(value = "DevModConfig for a Controller with model DevMod.IO_CONTROLLER_ONITY_WAP. Obsolete - kept only for data model backwards-compatibility.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
@ExplicitDiscriminatorValue("CONTROLLER_ONITY_WAP")
@Entity
@XmlType(name = "OnityWapDevModConfig", namespace = "minotro.com", propOrder = { "wapId", "siteId", "numMissedLockHeartbeats", "channelId", "outputPower", "frequencyAgility", "heartbeatFrequency" })
public class OnityWapDevModConfig extends DevModConfig {

    private Integer wapId;
    // Documented as deprecated, yet siteId still has accessors and a propOrder entry, so it is
    // still mapped and written to XML like the other settings.
    private Integer siteId;
    private Integer numMissedLockHeartbeats;
    // channelId, outputPower and frequencyAgility are Shorts, limited to -32768 through 32767 with
    // no further check. wapId, numMissedLockHeartbeats and heartbeatFrequency are Integers.
    private Short   channelId;
    private Short   outputPower;
    private Short   frequencyAgility;
    private Integer heartbeatFrequency;

    // No-argument form for JPA and JAXB; dev stays unset.
    public OnityWapDevModConfig() { super(DevModConfigType.CONTROLLER_ONITY_WAP); }

    // Attaches the config to a Controller through the inherited setDev.
    public OnityWapDevModConfig(Controller dev) { super(DevModConfigType.CONTROLLER_ONITY_WAP); setDev(dev); }

    /* (non-Javadoc)
     * @see z9.om.dev.DevModConfig#validateDiscriminator(z9.om.dev.DevModConfigType) */
    @Override
    protected boolean validateDiscriminator(DevModConfigType discriminator) {
        // Only CONTROLLER_ONITY_WAP passes; null or any other type returns false.
        return discriminator == DevModConfigType.CONTROLLER_ONITY_WAP;
    }


    @ApiDocumentation(value = "WAP ID.")
    @XmlAttribute
    public Integer getWapId() { return wapId; }
    public void setWapId(Integer wapId) { this.wapId = wapId; }

    @ApiDocumentation(value = "Deprecated. Site ID comes from the driver configuration.")
    @XmlAttribute
    public Integer getSiteId() { return siteId; }
    public void setSiteId(Integer siteId) { this.siteId = siteId; }

    @ApiDocumentation(value = "Number of missed lock heartbeats.")
    @XmlAttribute
    public Integer getNumMissedLockHeartbeats() { return numMissedLockHeartbeats; }
    public void setNumMissedLockHeartbeats(Integer numMissedLockHeartbeats) { this.numMissedLockHeartbeats = numMissedLockHeartbeats; }

    @ApiDocumentation(value = "Channel ID.")
    @XmlAttribute
    public Short getChannelId() { return channelId; }
    public void setChannelId(Short channelId) { this.channelId = channelId; }

    @ApiDocumentation(value = "Output power.")
    @XmlAttribute
    public Short getOutputPower() { return outputPower; }
    public void setOutputPower(Short outputPower) { this.outputPower = outputPower; }

    @ApiDocumentation(value = "Frequency agility.")
    @XmlAttribute
    public Short getFrequencyAgility() { return frequencyAgility; }
    public void setFrequencyAgility(Short frequencyAgility) { this.frequencyAgility = frequencyAgility; }

    // Stored as given: no unit or range is enforced, so zero or negative values pass.
    @ApiDocumentation(value = "Heartbeat frequency.")
    @XmlAttribute
    public Integer getHeartbeatFrequency() { return heartbeatFrequency; }
    public void setHeartbeatFrequency(Integer heartbeatFrequency) { this.heartbeatFrequency = heartbeatFrequency; }

}
