package z9.om.policy;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;

/**
 * PolicyTrigger based intended to be triggered as soon as possible, but managed
 * by the platform/hardware-specific driver. This type was designed
 * specifically for actions which need to occur the next time a device connects
 * in, generally a device which is not continuously connected.
 */
@ApiDocumentation("PolicyTrigger based intended to be triggered as soon as possible, but managed by the platform/hardware-specific driver.  This type was designed specifically for actions which need to occur the next time a device connects in, generally a device which is not continuously connected.")
@SerializationConditional(exclude = "NO_ALLEGION_ENGAGE")
@Entity
@ExplicitDiscriminatorValue("ASAP_DRIVER_MANAGED")
@XmlType(name = "AsapDriverManagedPolicyTrigger", namespace = "minotro.com")
public class AsapDriverManagedPolicyTrigger extends PolicyTrigger {

    /**
     * The discriminator is set here, so an instance has the right type before any persistence or
     * serialization.
     */
    public AsapDriverManagedPolicyTrigger() {
        setType(PolicyTriggerType.ASAP_DRIVER_MANAGED);
    }

    /**
     * This rejects any type other than ASAP_DRIVER_MANAGED, so a stored row cannot be read as this
     * subclass under another discriminator.
     */
    @Override
    protected boolean validateDiscriminator(PolicyTriggerType type) {
        return type == PolicyTriggerType.ASAP_DRIVER_MANAGED;
    }

}
