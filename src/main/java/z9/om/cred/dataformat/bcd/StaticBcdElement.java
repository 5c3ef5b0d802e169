/*
 * A BcdElement carrying a fixed non-negative value held as a BigInteger. Its only constructor sets
 * the type to STATIC, and the validateDiscriminator override makes setType reject any other
 * non-null type. start and len stay zero until their setters are called.
 */
package z9.om.cred.dataformat.bcd;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;

/**
 * Static (fixed) elements.
 */

@ApiDocumentation(
    "Static (fixed) BcdElement."
)

@Entity
@ExplicitDiscriminatorValue("STATIC")
@XmlRootElement(name = "StaticBcdElement", namespace = "accessctl.example")
@XmlType(
    name = "StaticBcdElement",
    namespace = "accessctl.example",
    propOrder = {
        "value"

    }
)
public class StaticBcdElement
extends BcdElement {

    // Unlike FieldBcdElement, the type goes through setType. The call dispatches to this class's
    // own validateDiscriminator even during construction, and STATIC passes, so nothing is thrown.
    public StaticBcdElement() {
        setType(BcdElementType.STATIC);
    }

    // @Min(0L) forbids negative values; BigInteger places no upper size limit on the value here.
    @ApiDocumentation("Static value.")
    @Min(0L)
    @NotNull
    @Column(nullable=false)
    @XmlAttribute
    public BigInteger getValue() {
        return value;
    }
    public void setValue(BigInteger value) {
        this.value = value;
    }
    //----- Variables -----//
        private BigInteger value;
    
    // True only for STATIC.
    @Override
    protected boolean validateDiscriminator(BcdElementType type) {
        return type == BcdElementType.STATIC;
    }
}
