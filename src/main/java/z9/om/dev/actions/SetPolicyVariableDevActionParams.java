/*
 * Parameters for a device action that assigns a number to a named policy variable, stored as a JPA
 * entity and mapped to XML with both fields as attributes, name first. Both constructors set the
 * type to SET_POLICY_VARIABLE. The two-argument constructor assigns the fields directly, so no
 * validation runs at construction.
 */
package z9.om.dev.actions;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;

@Entity
@ExplicitDiscriminatorValue("SET_POLICY_VARIABLE")
@XmlType(namespace = "acme.example", name = "SetPolicyVariableDevActionParams", propOrder = {"variableName", "variableValue"})
@ApiDocumentation("DevActionParams for set variable action (DevActionType.SET_POLICY_VARIABLE).")
public class SetPolicyVariableDevActionParams extends DevActionParams {

    private String variableName;
    // BigDecimal keeps the value exact, with no binary rounding. Unlike the name, it carries no
    // null or column constraint.
    private BigDecimal variableValue;

    public SetPolicyVariableDevActionParams() {
        setType(DevActionParamsType.SET_POLICY_VARIABLE);
    }

    public SetPolicyVariableDevActionParams(String variableName, BigDecimal variableValue) {
        setType(DevActionParamsType.SET_POLICY_VARIABLE);
        this.variableName = variableName;
        this.variableValue = variableValue;
    }

    // A null or whitespace-only name is rejected by bean validation when it runs, and a null one
    // is also refused by the non-nullable column.
    @XmlAttribute
    @NotNull
    @NotBlank
    @Column(nullable=false)
    @ApiDocumentation("Variable name to set.")
    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    @XmlAttribute
    @ApiDocumentation("Variable value to set.")
    public BigDecimal getVariableValue() {
        return variableValue;
    }

    public void setVariableValue(BigDecimal variableValue) {
        this.variableValue = variableValue;
    }

    @Override
    protected boolean validateDiscriminator(DevActionParamsType type) {
        return type == DevActionParamsType.SET_POLICY_VARIABLE;
    }

}
