/*
 * Closed set of three attachment change kinds, serialized under the IncidentAttachmentChangeType
 * XML type, with the constant names as the serialized values.
 */
package z9.om.incident;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Type of attachment change for an AttachmentIncidentElement.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@XmlType(name = "IncidentAttachmentChangeType", namespace = "minotro.com")
public enum IncidentAttachmentChangeType {
	@ApiDocumentation("Insert.")
	INSERT,
	@ApiDocumentation("Update.")
	UPDATE,
	@ApiDocumentation("Delete.")
	DELETE
}
