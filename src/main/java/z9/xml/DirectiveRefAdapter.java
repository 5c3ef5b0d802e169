/*
 * Converts between Directive objects and DirectiveRef values with BaseTypedRefAdapter's behaviour;
 * the constructor supplies only the Directive and DirectiveRef class tokens.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.directive.Directive;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class DirectiveRefAdapter extends BaseTypedRefAdapter<Directive, DirectiveRef> {

	private static final Logger logger = LogManager.getLogger(DirectiveRefAdapter.class);

	public DirectiveRefAdapter() {
		super(Directive.class, DirectiveRef.class);
	}

}
