package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.DevGroupDataTemplate;

/**
 * xml adapter to map {@link DevGroupDataTemplateRef} to
 * {@link DevGroupDataTemplate} and vice versa You normally don't use this
 * adapter class. Internal usage of JAXB framework.
 * 
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class DevGroupDataTemplateRefAdapter
		extends
		BaseTypedRefAdapter<DevGroupDataTemplate, DevGroupDataTemplateRef> {

	/**
	 * Declared but not used, since all mapping is inherited.
	 */
	@SuppressWarnings("unused")
	private static final Logger logger = LogManager
			.getLogger(DevGroupDataTemplateRefAdapter.class);

	/**
	 * Initialize with the device group data template and its reference class
	 */
	public DevGroupDataTemplateRefAdapter() {
		// Binds the base adapter to DevGroupDataTemplate, with no subclass selection.
		super(DevGroupDataTemplate.class, DevGroupDataTemplateRef.class);
	}

}
