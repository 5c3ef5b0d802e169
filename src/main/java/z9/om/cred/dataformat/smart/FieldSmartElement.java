/*
 * Places a data field's value at a start and length within a smart format, storing only which
 * field it is. The type is always FIELD, and the discriminator check rejects any other.
 */
package z9.om.cred.dataformat.smart;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.cred.dataformat.DataFormatField;

@ApiDocumentation("Data field SmartElement.")
@SerializationConditional(exclude={"NO_SMART_CARD"})
@Entity
@ExplicitDiscriminatorValue("FIELD")
@XmlType(name="FieldSmartElement",namespace="minotro.com",propOrder="field")
public class FieldSmartElement extends SmartElement {
	private DataFormatField field;
	
	public FieldSmartElement() {
		super(SmartElementType.FIELD);
	}
	// start and len may be null here. Unlike the binary field element, getField carries no
	// required-value constraint, so a null field passes validation.
	public FieldSmartElement(Integer start, Integer len, DataFormatField field) {
		super(SmartElementType.FIELD,start,len);
		this.field = field;
	}
	@ApiDocumentation("Which field.")
	@XmlAttribute
	public DataFormatField getField() {
		return field;
	}
	public void setField(DataFormatField field) {
		this.field = field;
	}
	protected boolean validateDiscriminator(SmartElementType type) {
		return type==SmartElementType.FIELD;
	}
}
