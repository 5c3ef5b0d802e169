/*
 * Holds a Serializable set of EvtNodeRef values, built from the nodes of a NodeRestriction or
 * copied from another WebAppNodeRestriction. Both of those constructors create a new EvtNodeRef
 * for each entry, so the new set shares no ref objects with its source.
 */
package z9.webapp.auth;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.ManyToMany;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Node;
import z9.om.NodeRestriction;
import z9.om.evt.EvtNodeRef;

@NoObfuscate(reason=NoObfuscateReason.SERIALIZATION)
public class WebAppNodeRestriction implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty, and duplicates collapse by EvtNodeRef equality. It becomes null only if
	 * setNodes is given null.
	 */
	private Set<EvtNodeRef> nodes = new HashSet<>();

	public WebAppNodeRestriction() {
		super();
	}

	public WebAppNodeRestriction(NodeRestriction nodeRestriction) {
		for (Node node : nodeRestriction.getNodes()) {
			nodes.add(new EvtNodeRef(node));
		}
	}

	public WebAppNodeRestriction(WebAppNodeRestriction webAppNodeRestriction) {
		for (EvtNodeRef node : webAppNodeRestriction.nodes) {
			nodes.add(new EvtNodeRef(node));
		}
	}

	@ManyToMany
	public Set<EvtNodeRef> getNodes() {
		return nodes;
	}

	/**
	 * Stores the given set itself, not a copy, so later changes the caller makes to it show
	 * through here.
	 */
	public void setNodes(Set<EvtNodeRef> nodes) {
		this.nodes = nodes;
	}

	@Override
	public String toString() {
		return "WebAppNodeRestriction[nodes=" + nodes + "]";
	}

}
