package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevDataTemplate;

/**
 * xml adapter to map {@link DevDataTemplateRef} to {@link DevDataTemplate} and
 * vice versa You normally don't use this adapter class. Internal usage of JAXB
 * framework.
 * 
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class DevDataTemplateRefAdapter extends
		BaseTypedRefAdapter<DevDataTemplate, DevDataTemplateRef> {

	private static final Logger logger = LogManager
			.getLogger(DevDataTemplateRefAdapter.class);

	/**
	 * Initialize with the device data template and its reference class
	 */
	public DevDataTemplateRefAdapter() {
		super(DevDataTemplate.class, DevDataTemplateRef.class);
	}

	/**
	 * Map {@link DevDataTemplateRef} to desired real type then delegate to
	 * super
	 * 
	 * @param val {@link DevDataTemplateRef}
	 * @return {@link DevDataTemplate}
	 * @throws Exception if the instance cannot be created or filled
	 */
	@Override
	public DevDataTemplate unmarshal(final DevDataTemplateRef val) throws Exception {
		// A missing element maps to null.
		if (val == null) {
			return null;
		}

		try {
			DevDataTemplate result;

			// With no device type, a warning is logged and a base template is built.
			if (val.getDevType() == null) {
				logger.warn("getDevType is null, creating DevDataTemplate");
				result = new DevDataTemplate();
			}
			else {
				// Needs an accessible no-arg constructor on the mapped class; failures are logged
				// and rethrown.
				result = (DevDataTemplate) val.getDevType().getDevDataTemplateClass()
						.getDeclaredConstructor().newInstance();
			}
			// Runs after construction so subclass-specific fields receive the values too.
			unmarshalProperties(val, result);
			return result;
		}
		catch (Exception e) {
			logger.warn(e, e);
			throw e;
		}
	}

	/**
	 * Delegate marshalling to super first then set specific attributes
	 * 
	 * @param val {@link DevDataTemplate}
	 * @param result {@link DevDataTemplateRef}
	 * @throws Exception if marshalling fails
	 * 
	 */
	@Override
	protected void marshalProperties(final DevDataTemplate val,
			final DevDataTemplateRef result) throws Exception {

		try {
			// The base copy must succeed before devType is set; on failure the exception is logged
			// and rethrown.
			super.marshalProperties(val, result);

			// handle specific tasks ...
			result.setDevType(val.getDevType());
		}
		catch (Exception e) {
			logger.warn(e, e);
			throw e;
		}
	}

}
