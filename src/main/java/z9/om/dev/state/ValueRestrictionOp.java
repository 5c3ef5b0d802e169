/*
 * Six comparison operators that ValueRestriction pairs with a BigDecimal operand. Only the names
 * are defined here, with no comparison code. GE and LE include equality; GT and LT do not.
 */
package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("Operations for comparing numeric values.")
@XmlType(name="ValueRestrictionOp", namespace="accesscontrol.example")
public enum ValueRestrictionOp {
    @ApiDocumentation("Equals.")
    EQ,
    @ApiDocumentation("Not equals.")
    NE,
    @ApiDocumentation("Greater than or equal to.")
    GE,
    @ApiDocumentation("Greater than.")
    GT,
    @ApiDocumentation("Less than or equal to.")
    LE,
    @ApiDocumentation("Less than.")
    LT;
}
