/*
 * Lists three WiFi alert modes: ENABLED, DISABLED, and a mode that limits immediate alerts. Like
 * the sibling enums, it binds for XML by constant name and is dropped from serialization under its
 * exclusion condition.
 */
package z9.drivers.allegion.engage.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@ApiDocumentation("Allegion ENGAGE wifi alert enable.  See Allegion documentation for semantics.")
@SerializationConditional(exclude="NO_ALLEGION_ENGAGE")
@XmlType(name="AllegionEngageWifiAlertEnable", namespace="lockvendor.example")
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public enum AllegionEngageWifiAlertEnable
{
	@ApiDocumentation("Enabled")
	ENABLED,
	@ApiDocumentation("Disabled")
	DISABLED,
	@ApiDocumentation("Limit immediate alert")
	LIMIT_IMMEDIATE_ALERT,
}
