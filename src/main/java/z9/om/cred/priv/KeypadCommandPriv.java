package z9.om.cred.priv;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.OneToMany;

import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;

/**
 * A {@link Priv} for {@link PrivType#KEYPAD_COMMAND}.
 *
 */
@ApiDocumentation("Keypad command Priv.")
@SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
@Entity
@ExplicitDiscriminatorValue("KEYPAD_COMMAND")
@XmlRootElement(name = "KeypadCommandPriv", namespace = "accesscontrol.example")
@XmlType(name = "KeypadCommandPriv", namespace = "accesscontrol.example",
        propOrder = {
                 "elements",
                 "num"
         })
public class KeypadCommandPriv extends Priv {

	/* Constructors */

	/**
	 * Constructor for framework.
	 */
	public KeypadCommandPriv() {
		// The type is fixed here for the framework, and validateDiscriminator accepts only
		// KEYPAD_COMMAND, so the two must stay the same.
		super(PrivType.KEYPAD_COMMAND);
	}

	/* Public Methods */

	/**
	 * Gets keypad command number.
	 *
	 * @return Keypad command number.
	 */
	@ApiDocumentation("Keypad command number.")
	@XmlAttribute
	@ExcludedByPropertyFilter(filters = {
	          PropertyFilter.IDENTITY,
	          PropertyFilter.MINIMAL,
	          PropertyFilter.SUMMARY,
	          PropertyFilter.HIERARCHY
	      })
	public Integer getNum() {
		return num;
	}

	/**
	 * Sets keypad command number.
	 *
	 * @param num
	 *            Keypad command number.
	 */
	public void setNum(final Integer num) {
		this.num = num;
	}

	/**
	 * Gets effective keypad command Priv elements.  Add/remove elements via these, the return values.
	 *
	 * @return Effective keypad command Priv elements.
	 */
	@ApiDocumentation("Elements.")
	@OneToMany(
	        cascade = CascadeType.ALL,
	        mappedBy = "keypadCommandPriv",
	        orphanRemoval = true
	    )
	@OptimisticLock(excluded = false)
	@ExcludedByPropertyFilter(filters = {
	          PropertyFilter.IDENTITY,
	          PropertyFilter.MINIMAL,
	          PropertyFilter.SUMMARY,
	          PropertyFilter.HIERARCHY
	      })
	public Set<KeypadCommandPrivElement> getElements() {
		// This returns the live set that the persistence layer manages. Adding or removing here,
		// rather than replacing the set, lets cascade and orphan removal apply: an element removed
		// from this set is deleted, and because optimistic locking is not excluded, a change to
		// the set counts as a change to the parent.
		return elements;
	}

	/**
	 * Sets effective keypad command Priv elements.
	 *
	 * @param elements
	 *             Effective keypad command Priv elements.
	 */
	public void setElements(final Set<KeypadCommandPrivElement> elements) {
		// Each element points back to its parent through keypadCommandPriv, which is the mapped
		// side. Adding an element to the set without also setting its parent leaves the non-null
		// join column unset.
		this.elements = elements;
	}

	/* Implemented Abstract Methods */

	@Override
	protected boolean validateDiscriminator(final PrivType privType) {
		// Any other type is rejected, so this subclass matches only its own discriminator value.
		return privType == PrivType.KEYPAD_COMMAND;
	}

	/* Private Instance Variables */

	private Integer num;
	// The set starts empty, never null, so elements can be added to a new instance straight away.
	private Set<KeypadCommandPrivElement> elements = new HashSet<>();

}
