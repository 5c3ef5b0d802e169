/*
 * A BcdElement that maps a span of the BCD content to a DataFormatField. Both constructors fix the
 * type to FIELD through the base constructors. The validateDiscriminator override makes setType
 * throw for any other non-null type.
 */
package z9.om.cred.dataformat.bcd;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.validation.constraints.NotNull;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.om.cred.dataformat.DataFormatField;

/**
 * Data-field BcdElements.
 */

@ApiDocumentation(
    "Data field BcdElement."
)

@Entity
@ExplicitDiscriminatorValue("FIELD")
@XmlRootElement(name = "FieldBcdElement", namespace = "accessctl.example")
@XmlType(
    name = "FieldBcdElement",
    namespace = "accessctl.example",
    propOrder = {
        "field"

    }
)
public class FieldBcdElement
extends BcdElement {
    
    public FieldBcdElement() {
        super(BcdElementType.FIELD);
    }
    // start and len go to the base class; len may be BcdElement.LEN_UNTIL_END (-1) so that the
    // field runs to the end of the content.
    public FieldBcdElement(int start, int len, DataFormatField field) {
        super(BcdElementType.FIELD, start, len);
        this.field = field;
    }

    @ApiDocumentation("Which field.")
    @NotNull
    @Column(nullable=false)
    @XmlAttribute
    public DataFormatField getField() {
        return field;
    }
    public void setField(DataFormatField field) {
        this.field = field;
    }
    //----- Variables -----//
        private DataFormatField field;
    
    // True only for FIELD, so setType(STATIC) on this class throws DiscriminatorMismatchException.
    @Override
    protected boolean validateDiscriminator(BcdElementType type) {
        return type == BcdElementType.FIELD;
    }
}
