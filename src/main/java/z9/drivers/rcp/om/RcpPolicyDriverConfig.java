/*
 * Empty embeddable holder for RCP policy driver settings; having no fields, it persists and
 * serializes without carrying any data.
 */
package z9.drivers.rcp.om;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@SerializationConditional(exclude = "NO_DATA_UNUSED")
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
@Embeddable
@XmlType(name = "RcpPolicyDriverConfig", namespace = "minotro.com")
public class RcpPolicyDriverConfig {

}
