/*
 * Marks an incident entry that holds only a comment. It declares no properties of its own, so its
 * XML type has no propOrder and carries only what the superclass maps.
 */
package z9.om.incident;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;

/**
 * Incident Element for a comment only.
 */
@ApiDocumentation(value="IncidentElement for a comment only.")
@SerializationConditional(exclude="NO_INCIDENT")
@Entity
@ExplicitDiscriminatorValue("COMMENT")
@XmlRootElement(name="CommentIncidentElement",namespace="minotro.com")
@XmlType(name="CommentIncidentElement",namespace="minotro.com")
public class CommentIncidentElement extends IncidentElement
{
	/**
	 * Fixes the type to COMMENT. validateDiscriminator below accepts only that constant, so the
	 * two must change together.
	 */
	public CommentIncidentElement()
	{
		super(IncidentElementType.COMMENT);
	}
	
	@Override
	protected boolean validateDiscriminator(IncidentElementType type) {
		return type==IncidentElementType.COMMENT;
	}

}
