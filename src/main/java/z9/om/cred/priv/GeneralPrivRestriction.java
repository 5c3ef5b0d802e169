package z9.om.cred.priv;

import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.PartitionRestriction;

/**
 * Aggregate restriction by specific Priv(s) or attributes thereof.
 *
 */
@ApiDocumentation("Restriction by specific Priv(s) or attributes thereof.")
@Embeddable
@XmlType(name = "GeneralPrivRestriction", namespace = "accesscontrol.example",
        propOrder = {
                 "privTypeRestriction",
                 "specificPrivRestriction",
                 "lookupPrivRestriction",
                 "partitionRestriction"
         })
@SerializationOrder(propOrder = {
                 "privTypeRestriction",
                 "specificPrivRestriction",
                 "lookupPrivRestriction",
                 "partitionRestriction"
         })
public class GeneralPrivRestriction {

	/* Constructors */

	/**
	 * No-op constructor.
	 */
	public GeneralPrivRestriction() {
	}

	/**
	 * Constructor, with specific Priv(s) to add.
	 *
	 * @param privs
	 *            Specific Priv(s) to add.
	 */
	public GeneralPrivRestriction(final Priv... privs) {
		// Only the specific restriction is filled from the arguments; the other three keep their
		// empty defaults from the field initializers. With no arguments the restriction is built
		// from an empty array.
		specificPrivRestriction = new SpecificPrivRestriction(privs);
	}

	/* Public Methods */

	/**
	 * Gets selected Priv types.
	 *
	 * @return Selected Priv types.
	 */
	@ApiDocumentation("Privilege type restriction.")
	@Embedded
	public PrivTypeRestriction getPrivTypeRestriction() {
		// The getter returns the live embedded object, so changes to it change this restriction
		// directly.
		return privTypeRestriction;
	}

	/**
	 * Sets selected Priv types.
	 *
	 * @param privTypeRestriction
	 *            Selected Priv types.
	 */
	public void setPrivTypeRestriction(final PrivTypeRestriction privTypeRestriction) {
		this.privTypeRestriction = privTypeRestriction;
	}

	/**
	 * Gets specific Priv restriction by object.
	 *
	 * @return Specific Priv restriction by object.
	 */
	@ApiDocumentation("Specific privilege restriction.")
	@Embedded
	public SpecificPrivRestriction getSpecificPrivRestriction() {
		return specificPrivRestriction;
	}

	/**
	 * Sets specific Priv restriction by object.
	 *
	 * @param specificPrivRestriction
	 *            Specific Priv restriction by object.
	 */
	public void setSpecificPrivRestriction(final SpecificPrivRestriction specificPrivRestriction) {
		this.specificPrivRestriction = specificPrivRestriction;
	}

	/**
	 * Gets {@link Priv} restriction by lookup of various properties.
	 *
	 * @return {@link Priv} restriction by lookup of various properties.
	 */
	@ApiDocumentation("Lookup privilege restriction.")
	@Embedded
	public LookupPrivRestriction getLookupPrivRestriction() {
		return lookupPrivRestriction;
	}

	/**
	 * Sets {@link Priv} restriction by lookup of various properties.
	 *
	 * @param lookupPrivRestriction
	 *            {@link Priv} restriction by lookup of various properties.
	 */
	public void setLookupPrivRestriction(final LookupPrivRestriction lookupPrivRestriction) {
		this.lookupPrivRestriction = lookupPrivRestriction;
	}

	/**
	 * Gets partition restriction.
	 *
	 * @return Partitions by which to narrow Privs.
	 */
	@ApiDocumentation("Partition restriction -- narrows to Privs whose partition is in the given set.")
	@Embedded
	public PartitionRestriction getPartitionRestriction() {
		return partitionRestriction;
	}

	/**
	 * Sets partition restriction.
	 *
	 * @param partitionRestriction
	 *            Partitions by which to narrow Privs.
	 */
	public void setPartitionRestriction(final PartitionRestriction partitionRestriction) {
		this.partitionRestriction = partitionRestriction;
	}

	/**
	 * Indicates if restriction is empty (all constraints are null or empty).
	 *
	 * @return Indicator.
	 */
	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isEmpty() {
		// A null sub-restriction counts the same as an empty one, so a setter given null still
		// leaves this reporting empty. Every part must be null or empty for the result to be true;
		// one set part makes it false.
		return (privTypeRestriction == null || privTypeRestriction.isEmpty())
				&& (specificPrivRestriction == null || specificPrivRestriction.isEmpty())
				&& (lookupPrivRestriction == null || lookupPrivRestriction.isEmpty())
				&& (partitionRestriction == null || partitionRestriction.isEmpty());
	}

	/* Private Instance Variables */

	private PrivTypeRestriction privTypeRestriction = new PrivTypeRestriction();
	// Each sub-restriction starts non-null so callers can fill it through the getter without a
	// null check. A new instance reports empty until something is set.
	private SpecificPrivRestriction specificPrivRestriction = new SpecificPrivRestriction();
	private LookupPrivRestriction lookupPrivRestriction = new LookupPrivRestriction();
	private PartitionRestriction partitionRestriction = new PartitionRestriction();

}
