/*
 * Binds BaseTypedRefAdapter to NodeDev and NodeDevRef. This class only supplies the class tokens
 * that drive the inherited conversion.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.NodeDev;

/**
 * NodeDevRefAdapter.
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class NodeDevRefAdapter extends BaseTypedRefAdapter<NodeDev, NodeDevRef> {

	@SuppressWarnings({ "UnusedVariable" })
	private static final Logger logger = LogManager.getLogger(NodeDevRefAdapter.class);

	/**
	 * Constructor.
	 */
	public NodeDevRefAdapter() {
		// Domain class first, reference class second, as in the generic parameters.
		super(NodeDev.class, NodeDevRef.class);
	}
}
