/*
 * Enumerates a Dev's online or offline state. JAXB writes each constant by its name under the XML
 * type name given below.
 */
package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;

@ApiDocumentation("Communications state of a Dev - online/offline.")
@Community
@XmlType(name = "CommState", namespace = "minotro.com")
public enum CommState {
	@ApiDocumentation("Offline.")
    @Community
	OFFLINE,
	@ApiDocumentation("Online.")
    @Community
	ONLINE
}
