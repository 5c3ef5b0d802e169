/*
 * An embeddable numeric test made of a comparison operator and a BigDecimal operand, both
 * serialized as XML attributes in that order. It holds no evaluation code; isEmpty tells whether
 * the pair is complete.
 */
package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

import javax.persistence.Embeddable;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;

@ApiDocumentation("A restriction on a numeric value.")
@Embeddable
@XmlType(name = "ValueRestriction", namespace = "accesscontrol.example", propOrder = {"op", "value"})
public class ValueRestriction {

    public ValueRestriction()
    {
    }

    // Either argument may be null; the result then reports isEmpty as true.
    public ValueRestriction(ValueRestrictionOp op, BigDecimal value)
    {
        this.op = op;
        this.value = value;
    }

    @ApiDocumentation("The operation to perform to combine with value to determine whether something passes the restriction.")
    @XmlAttribute
    public ValueRestrictionOp getOp() {
        return op;
    }
    public void setOp(ValueRestrictionOp op) {
        this.op = op;
    }
    
    @ApiDocumentation("The value to be combined with op to determine whether something passes the restriction.")
    @XmlAttribute
    public BigDecimal getValue() {
        return value;
    }
    public void setValue(BigDecimal value) {
        this.value = value;
    }    
    
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty()
    {
        // Both parts are needed. For example, op GT with value null, or op null with value 5,
        // counts as empty.
        return op == null || value == null;
    }
    
    // Both fields start null, so the no-argument constructor gives an empty restriction.
    private ValueRestrictionOp op;
    private BigDecimal value;
}
