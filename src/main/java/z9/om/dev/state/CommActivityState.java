/*
 * Enumerates what communication a Dev is currently doing. JAXB writes each constant by its name,
 * so renaming one changes the XML value.
 */
package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("Communications activity state of a Dev - whether active communication is occurring.")
@XmlType(name = "CommActivityState", namespace = "minotro.com")
public enum CommActivityState {
	@ApiDocumentation("Idle.")
	IDLE,
	@ApiDocumentation("Downloading.")
	DOWNLOAD,
	@ApiDocumentation("Uploading.")
	UPLOAD,
	@ApiDocumentation("Synchronizing (bidirectional).")
	SYNC
}
