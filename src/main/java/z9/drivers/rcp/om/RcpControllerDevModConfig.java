/*
 * Persisted, XML-serialized device module configuration for an RCP controller, fixed to the
 * CONTROLLER_RCP type, holding one embedded policy driver settings object created with each
 * instance and replaceable through its setter.
 */
package z9.drivers.rcp.om;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevModConfig;
import z9.om.dev.DevModConfigType;
import z9.om.dev.types.Controller;

@ApiDocumentation("DevModConfig for a Controller with model DevMod.IO_CONTROLLER_RCP. "
        + "Obsolete - kept only for data model backwards-compatibility.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
@ExplicitDiscriminatorValue("CONTROLLER_RCP")
@Entity
@XmlType(name = "RcpControllerDevModConfig", namespace = "minotro.com", propOrder = {
        "policyDriverConfig"
})
public class RcpControllerDevModConfig extends DevModConfig {

    // Starts as a fresh empty instance, so the getter returns non-null unless the setter is given
    // null.
    private RcpPolicyDriverConfig policyDriverConfig = new RcpPolicyDriverConfig();

    public RcpControllerDevModConfig() {
        super(DevModConfigType.CONTROLLER_RCP);
    }

    // Same type tag as the no-argument form, then attaches the given controller as the configured
    // device.
    public RcpControllerDevModConfig(Controller controller) {
        super(DevModConfigType.CONTROLLER_RCP);
        setDev(controller);
    }

    // Accepts only CONTROLLER_RCP, so any other discriminator value is rejected for this class.
    @Override
    protected boolean validateDiscriminator(DevModConfigType discriminator) {
        return discriminator == DevModConfigType.CONTROLLER_RCP;
    }

    @ApiDocumentation("Policy driver configuration.")
    @Embedded
    public RcpPolicyDriverConfig getPolicyDriverConfig() {
        return policyDriverConfig;
    }

    // Stores the argument as given, with no null check.
    public void setPolicyDriverConfig(RcpPolicyDriverConfig policyDriverConfig) {
        this.policyDriverConfig = policyDriverConfig;
    }

}
