/*
 * Models a policy assertion that names a policy variable and carries two decimal values for it.
 * The no-argument constructor stamps the POLICY_VARIABLE discriminator, and validateDiscriminator
 * accepts only that value. The name must be non-blank under bean validation and its column is
 * non-nullable, while neither value has any constraint.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;

@ApiDocumentation("A PolicyAssertion that sets the value of a policy variable.")
@Entity
@ExplicitDiscriminatorValue("POLICY_VARIABLE")
@XmlType(name="PolicyVariablePolicyAssertion", namespace = "vendor.example",
        propOrder = {
			"variableName",
			"assertedValue",
			"unassertedValue",
})
public class PolicyVariablePolicyAssertion extends PolicyAssertion {
    private String variableName;
    // BigDecimal keeps fractional settings exact. Either value may stay null because neither
    // getter is marked NotNull.
    private BigDecimal assertedValue;
    private BigDecimal unassertedValue;

    public PolicyVariablePolicyAssertion() {
    	setType(PolicyAssertionType.POLICY_VARIABLE);
    }

    @ApiDocumentation("Variable name to set upon assertion.")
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

    @ApiDocumentation("Variable value to set upon assertion.")
	@XmlAttribute
	public BigDecimal getAssertedValue() {
		return assertedValue;
	}
	public void setAssertedValue(BigDecimal assertedValue) {
		this.assertedValue = assertedValue;
	}

    @ApiDocumentation("Variable value to set upon unassertion.")
	@XmlAttribute
	public BigDecimal getUnassertedValue() {
		return unassertedValue;
	}
	public void setUnassertedValue(BigDecimal unassertedValue) {
		this.unassertedValue = unassertedValue;
	}

    @Override
    protected boolean validateDiscriminator(PolicyAssertionType type) {
		// Enum constants can be compared by identity, and a null argument yields false.
		return type ==  PolicyAssertionType.POLICY_VARIABLE;
    }

}
