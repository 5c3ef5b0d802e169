/*
 * Base persistent and XML-bound type for policy conditions, holding a generated id, a number and a
 * type discriminator; subclasses listed in XmlSeeAlso are stored through joined-table inheritance.
 * The type setter consults the overridable validateDiscriminator hook, so a subclass can refuse a
 * type that does not match it while the base class accepts any.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.DiscriminatorMismatchException;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminator;
import z9.meta.annotations.SerializationOrder;
import z9.om.IntUnique;
import z9.om.Numbered;

@ApiDocumentation("A condition which determines whether a Policy should execute.")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@Inheritance(strategy = InheritanceType.JOINED)
@XmlType(namespace = "minotro.com", name = "PolicyCondition", propOrder = {
    "unid",
    "num",
    "type"
})
@XmlSeeAlso({DevAspectStatePolicyCondition.class, PolicyVariablePolicyCondition.class, SchedPolicyCondition.class, CompoundPolicyCondition.class, DevStateChangedPolicyCondition.class})
@SerializationOrder(subclassOrder = {DevAspectStatePolicyCondition.class, PolicyVariablePolicyCondition.class, SchedPolicyCondition.class, CompoundPolicyCondition.class, DevStateChangedPolicyCondition.class})
public class PolicyCondition implements IntUnique, Numbered {

    // Object wrapper so the id can stay null until a generated value is assigned on persist.
    private Integer unid;
    private int num;
    private PolicyConditionType type;

    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    @ApiDocumentation("Type of condition.")
    @NotNull
    @Column(nullable = false)
    @ExplicitDiscriminator
    @XmlAttribute
    public PolicyConditionType getType() {
        return type;
    }

    public void setType(PolicyConditionType type) {
        // Null skips the check, so clearing the type always succeeds; a non-null type must pass
        // validateDiscriminator first. Example: in a subclass whose hook accepts only SCHED,
        // setType(SCHED) stores it, while setType(COMPOUND) throws and leaves the previous type in
        // place.
        if (type != null && !validateDiscriminator(type)) {
            throw new DiscriminatorMismatchException("Cannot change type of " + getClass().getSimpleName() + " to " + type + ". " + getClass().getSimpleName() + " type must be " + this.type + ".");
        }
        this.type = type;
    }

    @Override
    @NotNull
    @Column(nullable = false)
    @XmlAttribute
    public int getNum() {
        return num;
    }

    @Override
    public void setNum(int num) {
        this.num = num;
    }

    // Hook for subclasses to restrict the type; the base version returns true, so a plain
    // PolicyCondition takes any type.
    protected boolean validateDiscriminator(PolicyConditionType type) {
        return true;
    }
}
