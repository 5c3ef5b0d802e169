/*
 * Policy condition entity with discriminator COMPOUND that holds a list of child PolicyCondition
 * entities, an operator to join them and a flag to invert the result. The children are owned by
 * this condition. Persisting, merging or deleting it cascades to them, and a child dropped from
 * the list is deleted. The list is loaded sorted by each child's num property.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.om.util.NullSafeBooleanConverter;

/**
 * PolicyCondition that combines other conditions using a logical operator.
 */
@ApiDocumentation("PolicyCondition that combines other conditions using a logical operator.")
@Entity
@ExplicitDiscriminatorValue("COMPOUND")
@XmlType(name = "CompoundPolicyCondition", namespace = "minotro.com", propOrder = {
        "invert", "op",
        "conditions"
})
public class CompoundPolicyCondition extends PolicyCondition {

    // Primitive boolean, so it is false on new instances; column values pass through
    // NullSafeBooleanConverter before they reach it.
    private boolean invert;

    // Required: bean validation and the non-null column both reject a compound condition saved
    // without an operator.
    private CompoundPolicyConditionOperator op;

    private List<PolicyCondition> conditions = new ArrayList<>();

    public CompoundPolicyCondition() {
        setType(PolicyConditionType.COMPOUND);
    }

    @ApiDocumentation("Whether to invert the result of the condition.")
    @XmlAttribute
    @Column
    @Convert(converter = NullSafeBooleanConverter.class)
    public boolean isInvert() {
        return invert;
    }

    public void setInvert(boolean invert) {
        this.invert = invert;
    }

    @ApiDocumentation("The operation to apply to combine the conditions.")
    @NotNull
    @Column(nullable = false)
    @XmlAttribute
    public CompoundPolicyConditionOperator getOp() {
        return op;
    }

    public void setOp(final CompoundPolicyConditionOperator op) {
        this.op = op;
    }

    // excluded = false makes changes to this list count as changes to this entity for optimistic
    // locking. Concurrent edits of the child list therefore conflict instead of both being
    // applied.
    @ApiDocumentation("The conditions to combine.")
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @OptimisticLock(excluded = false)
    @OrderBy("num")
    public List<PolicyCondition> getConditions() {
        return conditions;
    }

    public void setConditions(List<PolicyCondition> conditions) {
        this.conditions = conditions;
    }

    @Override
    protected boolean validateDiscriminator(PolicyConditionType type) {
        return type == PolicyConditionType.COMPOUND;
    }

}
