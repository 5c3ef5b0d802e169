/*
 * Converts between ElevatorDataTemplate objects and ElevatorDataTemplateRef values using
 * BaseTypedRefAdapter's behaviour as is; the constructor only passes the entity class and the
 * reference class it works with.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.ElevatorDataTemplate;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class ElevatorDataTemplateRefAdapter extends BaseTypedRefAdapter<ElevatorDataTemplate, ElevatorDataTemplateRef> {

	private static final Logger logger = LogManager.getLogger(ElevatorDataTemplateRefAdapter.class);

	public ElevatorDataTemplateRefAdapter() {
		super(ElevatorDataTemplate.class, ElevatorDataTemplateRef.class);
	}

}
