/*
 * Embeddable summary of an IncidentAttachment that copies its unid and name into attachmentUnid
 * and attachmentName columns of whichever entity embeds it, so display and filtering need no join.
 * The copy is taken once by the constructor, so later changes to the attachment are not reflected.
 */
package z9.om.incident;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.LongUnique;
import z9.validation.SafeHtml;

@ApiDocumentation("A reference (really a summary) from to an IncidentAttachment, containing its essential properties, and without requiring any lookup of the referenced object for reporting, filtering, or display.")
@SerializationConditional(exclude = "NO_INCIDENT")
@Embeddable
@XmlType(name = "IncidentAttachmentRef", namespace = "minotro.com", propOrder = { "unid", "name" })
public class IncidentAttachmentRef implements LongUnique, Serializable {
	private static final long serialVersionUID = 1L;
	
	private Long unid;
	private String name;
	
	public IncidentAttachmentRef() {}
	
	// An attachment not yet persisted has a null unid, which is copied as null. NonNull is a
	// static-analysis hint only, so a null argument throws NullPointerException at getUnid.
	public IncidentAttachmentRef(@NonNull IncidentAttachment attachment) {
		setUnid(attachment.getUnid());
		setName(attachment.getName());
	}

	@Override
	@Column(name = "attachmentUnid")
	@XmlAttribute
	public Long getUnid() {
		return unid;
	}

	@Override
	public void setUnid(Long unid) {
		this.unid = unid;
	}

	@ApiDocumentation("Property from referenced IncidentAttachment: name.")
	@SafeHtml
	@Column(name = "attachmentName")
	@XmlAttribute
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// Null fields are omitted: unid 5 with name null gives "IncidentAttachmentRef [unid=5, ]",
		// and unid null with name a gives "IncidentAttachmentRef [name=a]".
		StringBuilder builder = new StringBuilder();
		builder.append("IncidentAttachmentRef [");
		if (unid != null) {
			builder.append("unid=");
			builder.append(unid);
			builder.append(", ");
		}
		if (name != null) {
			builder.append("name=");
			builder.append(name);
		}
		builder.append("]");
		return builder.toString();
	}
}
