/*
 * Holds a Serializable set of EvtPartitionRef values, built from the partitions of a
 * PartitionRestriction or copied from another WebAppPartitionRestriction. Both of those
 * constructors create a new EvtPartitionRef for each entry, so the new set shares no ref objects
 * with its source.
 */
package z9.webapp.auth;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.ManyToMany;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Partition;
import z9.om.PartitionRestriction;
import z9.om.evt.EvtPartitionRef;

@NoObfuscate(reason=NoObfuscateReason.SERIALIZATION)
public class WebAppPartitionRestriction implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty, and duplicates collapse by EvtPartitionRef equality. It becomes null only if
	 * setPartitions is given null.
	 */
	private Set<EvtPartitionRef> partitions = new HashSet<>();

	public WebAppPartitionRestriction() {
		super();
	}

	public WebAppPartitionRestriction(PartitionRestriction partitionRestriction) {
		for (Partition partition : partitionRestriction.getPartitions()) {
			partitions.add(new EvtPartitionRef(partition));
		}
	}

	public WebAppPartitionRestriction(WebAppPartitionRestriction webAppPartitionRestriction) {
		for (EvtPartitionRef partition : webAppPartitionRestriction.partitions) {
			partitions.add(new EvtPartitionRef(partition));
		}
	}

	@ManyToMany
	public Set<EvtPartitionRef> getPartitions() {
		// Returns the live set, so callers that add or remove entries change this restriction
		// directly.
		return partitions;
	}

	/**
	 * Stores the given set itself, not a copy, so later changes the caller makes to it show
	 * through here.
	 */
	public void setPartitions(Set<EvtPartitionRef> partitions) {
		this.partitions = partitions;
	}

	@Override
	public String toString() {
		return "WebAppPartitionRestriction[partitions=" + partitions + "]";
	}

}
