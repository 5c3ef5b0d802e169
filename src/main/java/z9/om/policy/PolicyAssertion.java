/*
 * Base persisted entity for a policy's assertions, built the same way as PolicyAction: JOINED
 * inheritance, a type property guarded by validateDiscriminator, and a num that Policy uses to
 * sort its assertion list. setType checks only non-null values and throws
 * DiscriminatorMismatchException before assigning when a value is refused.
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

@ApiDocumentation(value = "An assertion which may be asserted as part of a Policy.")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@Inheritance(strategy = InheritanceType.JOINED)
@XmlType(name = "PolicyAssertion", namespace = "minotro.com", propOrder = {
	"unid",
	"num",
	"type"
})
@XmlSeeAlso({
	DevAspectStatePolicyAssertion.class,
	PolicyVariablePolicyAssertion.class,
	ElevatorFloorAccessPolicyAssertion.class,
	CredReaderDisplayPolicyAssertion.class
})
@SerializationOrder(subclassOrder = {
	CredReaderDisplayPolicyAssertion.class,
	DevAspectStatePolicyAssertion.class,
	ElevatorFloorAccessPolicyAssertion.class,
	PolicyVariablePolicyAssertion.class
})
public class PolicyAssertion implements IntUnique, Numbered {
	private Integer unid;
	private int num;
	private PolicyAssertionType type;

	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@ApiDocumentation(value = "Unique ID.")
	@XmlAttribute
	public Integer getUnid() {
		return unid;
	}

	@Override
	public void setUnid(Integer unid) {
		this.unid = unid;
	}

	@ApiDocumentation(value = "The type of assertion.")
	@ExplicitDiscriminator
	@NotNull
	@Column(nullable = false)
	@XmlAttribute
	public PolicyAssertionType getType() {
		return type;
	}

	// A rejected type leaves the field unchanged; the message's second part quotes the current
	// type, which is null before a type is first set.
	public void setType(PolicyAssertionType type) {
		if (type != null) {
			if (!validateDiscriminator(type)) {
				throw new DiscriminatorMismatchException("Cannot change type of " + this.getClass().getSimpleName() + " to " + type + ". "
						+ this.getClass().getSimpleName() + " type must be " + this.type + ".");
			}
		}
		this.type = type;
	}

	@Override
	@ApiDocumentation(value = "Number, used for ordering.")
	@NotNull
	@Column(nullable = false)
	@XmlAttribute
	public int getNum() {
		return num;
	}

	@Override
	public void setNum(int value) {
		num = value;
	}

	// Returning true lets the base class take any assertion type; a narrower override turns
	// setType into a guard for its own subclass.
	protected boolean validateDiscriminator(PolicyAssertionType type) {
		return true;
	}
}
