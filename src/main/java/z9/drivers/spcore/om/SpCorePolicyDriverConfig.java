/*
 * Wraps the mail server settings used by the policy driver as one embedded object. The mail config
 * is created up front, so the getter returns an object until a setter stores null. NO_MAIL can
 * exclude this wrapper as well as the mail class itself.
 */
package z9.drivers.spcore.om;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;
import javax.persistence.Embedded;

import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@SerializationConditional(exclude="NO_MAIL")
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
@Embeddable
@XmlType(name="SpCorePolicyDriverConfig", namespace="minotro.com", propOrder={
        "mailServerConfig"
        })
public class SpCorePolicyDriverConfig {
    private SpCoreMailServerConfig mailServerConfig = new SpCoreMailServerConfig();

    @Embedded
    public SpCoreMailServerConfig getMailServerConfig() {
        return mailServerConfig;
    }

    public void setMailServerConfig(SpCoreMailServerConfig mailServerConfig) {
        this.mailServerConfig = mailServerConfig;
    }
}
