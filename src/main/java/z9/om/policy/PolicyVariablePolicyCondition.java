/*
 * Models a policy condition that tests a named policy variable against an embedded
 * ValueRestriction. Both constructors set the POLICY_VARIABLE discriminator, and
 * validateDiscriminator accepts nothing else. The no-argument form keeps a fresh ValueRestriction.
 * The two-argument form stores whatever it is given, null included, and does not check the name.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.om.dev.state.ValueRestriction;

@ApiDocumentation("A PolicyCondition that checks the value of a policy variable.")
@Entity
@ExplicitDiscriminatorValue("POLICY_VARIABLE")
@XmlType(name = "PolicyVariablePolicyCondition", namespace = "vendor.example",
        propOrder = {
			"variableName",
			"valueRestriction",
})
public class PolicyVariablePolicyCondition extends PolicyCondition {
    private String variableName;
	// Initialized here so that the no-argument constructor leaves a non-null restriction. The
	// two-argument constructor and the setter replace it with the given object, which may be null.
	private ValueRestriction valueRestriction = new ValueRestriction();

    public PolicyVariablePolicyCondition() {
    	setType(PolicyConditionType.POLICY_VARIABLE);
    }
    public PolicyVariablePolicyCondition(String variableName, ValueRestriction valueRestriction) {
    	setType(PolicyConditionType.POLICY_VARIABLE);
    	// Assigns the fields directly rather than through the setters. The NotBlank rule on the
    	// name is applied only when the bean is validated.
    	this.variableName = variableName;
    	this.valueRestriction = valueRestriction;
    }

    @ApiDocumentation("Variable name to check.")
    @NotNull
    @NotBlank
    @Column(nullable = false)
    @XmlAttribute
	public String getVariableName() {
		return variableName;
	}
	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}

    @ApiDocumentation("Value restriction to check against.")
    @Embedded
	public ValueRestriction getValueRestriction() {
		return valueRestriction;
	}
	public void setValueRestriction(ValueRestriction valueRestriction) {
		this.valueRestriction = valueRestriction;
	}

	@Override
    protected boolean validateDiscriminator(PolicyConditionType type) {
		return type ==  PolicyConditionType.POLICY_VARIABLE;
    }

}
