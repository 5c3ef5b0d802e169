/*
 * Base entity for what happens when a claimed device calls in, holding an id, the action type and
 * a back link to the owning claim. Subclasses are stored in joined tables, and each sets its type
 * in its constructor. Before storing a non-null type, setType asks the overridable
 * validateDiscriminator, so a subclass can reject a type that does not match it. The base class
 * accepts every type.
 */
package z9.om.dev.claim;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToOne;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.DiscriminatorMismatchException;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminator;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;

/* base class for an action to be taken when a claimed device calls in.
 *
 */

@ApiDocumentation("Base class for an action to be taken when a claimed device calls in.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@Inheritance(strategy = InheritanceType.JOINED)
@XmlType(name = "DevClaimAction", namespace = "minotro.com", propOrder = {
		"unid",
		"type"
})
// subclasses list here, so they get inserted into outer document xml
@XmlSeeAlso({
	RedirectDevClaimAction.class,
	AddDevClaimAction.class
})
// impose subclass order for schema generation
@SerializationOrder(subclassOrder = {
	RedirectDevClaimAction.class,
	AddDevClaimAction.class
})
public class DevClaimAction implements IntUnique {
	private Integer unid;
	private DevClaimActionType type;
	// Back reference to the claim: DevClaim maps its action with mappedBy devClaim, so this side
	// owns the join column and must be set for the link to be stored.
	private DevClaim devClaim;


	/***** Lifecycle *****/

	public DevClaimAction() {
		super();
	}



	/***** Accessors *****/

	@ApiDocumentation("Unique ID.")
	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@XmlAttribute
	public Integer getUnid() {
		return unid;
	}

	@Override
	public void setUnid(Integer newUnid) {
		unid = newUnid;
	}

	@ApiDocumentation("Type of action.")
	@NotNull
	@Column(nullable = false)
	@XmlAttribute
	@ExplicitDiscriminator
	public DevClaimActionType getType() {
		return type;
	}

	// The mapping annotations sit on the getters, so JPA and JAXB also fill this property through
	// this setter; a loaded or unmarshalled type that the subclass rejects throws here.
	public void setType(DevClaimActionType val) {
		if(val != null) { // null is accepted without checking the discriminator
			if(!validateDiscriminator(val)) {
				throw new DiscriminatorMismatchException("Cannot change type of " + getClass().getSimpleName() + " to " + val + ". " + getClass().getSimpleName() + " type must be " + type + ".");
			}
		}
		type = val;
	}

	// Left out of XML and other serialization, which keeps the claim-to-action-to-claim cycle out
	// of the output.
	@XmlTransient
	@SerializationTransient
	@OneToOne
	public DevClaim getDevClaim() {
		return devClaim;
	}

	public void setDevClaim(DevClaim val) {
		devClaim = val;
	}



	/***** Helpers/Utilities (Subclasses Only) *****/

	protected boolean validateDiscriminator(DevClaimActionType type) {
		// Returns true for anything, including NONE, so a plain DevClaimAction takes any type;
		// subclasses narrow this.
		return true;
	}
}
