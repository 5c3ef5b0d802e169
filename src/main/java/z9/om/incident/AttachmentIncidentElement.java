/*
 * Records one attachment change within an incident as a persisted, XML-mapped element: what kind
 * of change happened and which attachment it touched. Both constructors fix the element type to
 * ATTACHMENT through the superclass. validateDiscriminator accepts only that same constant, so the
 * two must be changed together. The change type is written as an XML attribute, and the attachment
 * reference as a nested element after it, in propOrder sequence.
 */
package z9.om.incident;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;

/**
 * Incident Element for an attachment.
 */
@ApiDocumentation(value="IncidentElement where an attachment is changed.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@Entity
@ExplicitDiscriminatorValue("ATTACHMENT")
@XmlRootElement(name="AttachmentIncidentElement",namespace="minotro.com")
@XmlType(name="AttachmentIncidentElement",namespace="minotro.com",
		propOrder={"attachmentChangeType","attachmentRef"})
public class AttachmentIncidentElement extends IncidentElement
{
	// Written as an XML attribute through its getter. It stays null when the no-argument
	// constructor is used and no setter is called.
	private IncidentAttachmentChangeType attachmentChangeType;
	// Mapped through getAttachmentRef as an embedded value, so its fields are stored as columns of
	// this entity rather than as a separate entity.
	private IncidentAttachmentRef attachmentRef;

	// Leaves both fields null. JPA and JAXB both need a no-argument constructor so they can create
	// the instance before filling its properties through the setters.
	public AttachmentIncidentElement()
	{
		super(IncidentElementType.ATTACHMENT);
	}
	
	// Stores both arguments as given, with no null checks.
	public AttachmentIncidentElement(IncidentAttachmentChangeType attachmentChangeType, IncidentAttachmentRef attachmentRef)
	{
		super(IncidentElementType.ATTACHMENT);
		this.attachmentChangeType = attachmentChangeType;
		this.attachmentRef = attachmentRef;
	}

	@ApiDocumentation(value="Incident attachment change type.")
	@XmlAttribute
	public IncidentAttachmentChangeType getAttachmentChangeType() {
		return attachmentChangeType;
	}
	public void setAttachmentChangeType(IncidentAttachmentChangeType attachmentChangeType) {
		this.attachmentChangeType = attachmentChangeType;
	}

	@ApiDocumentation(value="Incident attachment reference.")
	@Embedded
	public IncidentAttachmentRef getAttachmentRef() {
		return attachmentRef;
	}
	public void setAttachmentRef(IncidentAttachmentRef attachmentRef) {
		this.attachmentRef = attachmentRef;
	}

	// True only for ATTACHMENT, the same value both constructors pass to super.
	@Override
	protected boolean validateDiscriminator(IncidentElementType type) {
		return type==IncidentElementType.ATTACHMENT;
	}

}
