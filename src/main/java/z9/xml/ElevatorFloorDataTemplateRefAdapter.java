/*
 * Binds ElevatorFloorDataTemplate to ElevatorFloorDataTemplateRef by handing both classes to the
 * generic BaseTypedRefAdapter. The subclass has no conversion code of its own, so everything it
 * does beyond naming this pair comes from the parent.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.ElevatorFloorDataTemplate;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class ElevatorFloorDataTemplateRefAdapter extends BaseTypedRefAdapter<ElevatorFloorDataTemplate, ElevatorFloorDataTemplateRef> {

	private static final Logger logger = LogManager.getLogger(ElevatorFloorDataTemplateRefAdapter.class);

	public ElevatorFloorDataTemplateRefAdapter() {
		super(ElevatorFloorDataTemplate.class, ElevatorFloorDataTemplateRef.class);
	}
}
