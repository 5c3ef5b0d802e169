/*
 * Specializes BaseTypedRefAdapter for Node and NodeRef. It supplies only the class tokens, and the
 * conversion logic is inherited.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Node;

/**
 * The Class NodeRefAdapter.
 */
@NoObfuscate(reason= NoObfuscateReason.UNSPECIFIED)
public class NodeRefAdapter extends BaseTypedRefAdapter<Node, NodeRef> {

  @SuppressWarnings({"UnusedVariable"})
  private static final Logger logger = LogManager.getLogger(NodeRefAdapter.class);
  /**
   * Instantiates a new node ref adapter.
   */
  public NodeRefAdapter() {
    // The tokens must follow the generic order: domain class, then reference class.
    super(Node.class, NodeRef.class);
  }
}
