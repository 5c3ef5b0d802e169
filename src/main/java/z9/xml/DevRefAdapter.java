/*
 * Converts between Dev objects and DevRef values and overrides both directions so the device type
 * survives the round trip. Marshalling copies the type into the ref, and unmarshalling uses it to
 * create an instance of the matching Dev subclass.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.Dev;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class DevRefAdapter extends BaseTypedRefAdapter<Dev, DevRef> {

	private static final Logger logger = LogManager.getLogger(DevRefAdapter.class);

	public DevRefAdapter() {
		super(Dev.class, DevRef.class);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Dev unmarshal(final DevRef val) throws Exception {
		// A null ref maps to a null Dev without logging.
		if (val == null) {
			return null;
		}

		// Reflection throws if the chosen class has no usable no-argument constructor; the catch
		// logs that exception and rethrows it.
		try {
			final Dev result;

			// With no type there is no class to choose, so a plain Dev is built and a warning is
			// logged.
			if (val.getDevType() == null) {
				logger.warn("getDevType is null, creating Dev");
				result = new Dev();
			} else {
				// instantiate the concrete subclass for this device type
				result = val.getDevType().getDevClass().getDeclaredConstructor().newInstance();
			}

			// Copies the ref's fields onto whichever instance was created above.
			unmarshalProperties(val, result);

			return result;
		} catch (Exception e) {
			logger.warn(e, e);
			throw e;
		}
	}

	@Override
	protected void marshalProperties(final Dev val, final DevRef result) throws Exception {
		try {
			// The inherited fields are copied first, and then devType is set on the ref from the
			// Dev.
			super.marshalProperties(val, result);

			result.setDevType(val.getDevType());
		} catch (Exception e) {
			logger.warn(e, e);
			throw e;
		}
	}

}
