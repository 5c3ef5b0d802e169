/*
 * Enumerates whether a Dev is bypassed. It shares the conditional serialization marker of the
 * arming types, and JAXB writes each constant by its name.
 */
package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Bypass state of a Dev - whether it is bypassed or not.")
@SerializationConditional(exclude="NO_INTRUSION")
@XmlType(name = "BypassState", namespace = "minotro.com")
public enum BypassState {
	@ApiDocumentation("Not bypassed.")
	NO_BYPASS,
	@ApiDocumentation("Bypass. Bypass differs from masking in that it is used to bypass a sensor so that the system can arm. Note that bypass is generally only applicable to individual sensors.")
 	BYPASS
}
