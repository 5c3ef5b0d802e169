package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.dataformat.DataFormat;

/**
 * xml adapter to map {@link DataFormatRef} to {@link DataFormat} and vice
 * versa You normally don't use this adapter class. Internal usage of JAXB
 * framework.
 * 
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class DataFormatRefAdapter extends
		BaseTypedRefAdapter<DataFormat, DataFormatRef> {

	private static final Logger logger = LogManager
			.getLogger(DataFormatRefAdapter.class);

	/**
	 * Initialise with the data format and its reference class
	 */
	public DataFormatRefAdapter() {
		super(DataFormat.class, DataFormatRef.class);
	}

	/**
	 * Map {@link DataFormatRef} to desired real type then delegate to super
	 * 
	 * @param val {@link DataFormatRef}
	 * @return {@link DataFormat}
	 * @throws Exception if the instance cannot be created or filled
	 */
	@Override
	public DataFormat unmarshal(final DataFormatRef val) throws Exception {
		// A missing element maps to null instead of an empty DataFormat.
		if (val == null) {
			return null;
		}
		try {
			DataFormat result;
			// Without a type there is no subclass to pick, so a base DataFormat is built and a
			// warning is logged.
			if (val.getDataFormatType() == null) {
				logger.warn("getDataFormatType is null, creating DataFormat");
				result = new DataFormat();
			}
			else {
				// Reflection needs the mapped class to have an accessible no-arg constructor; any
				// failure goes to the catch below.
				result = (DataFormat) val.getDataFormatType().getDataFormatClass()
						.getDeclaredConstructor().newInstance();
			}
			// Properties are copied only after the concrete instance exists, so subclass fields
			// are filled too.
			unmarshalProperties(val, result);
			return result;
		}
		catch (Exception e) {
			// Logs and rethrows the same exception, so the caller still sees the failure.
			logger.warn(e, e);
			throw e;
		}
	}

	/**
	 * Delegate marshalling to super first then set specific attributes
	 * 
	 * @param val {@link DataFormat}
	 * @param result {@link DataFormatRef}
	 * @throws Exception if marshalling fails
	 */
	@Override
	protected void marshalProperties(final DataFormat val,
			final DataFormatRef result) throws Exception {

		// The base properties are copied first; the type is added only if that step succeeds.
		try {
			// call parents method ...
			super.marshalProperties(val, result);

			// handle specific tasks ...
			result.setDataFormatType(val.getDataFormatType());
		}
		catch (Exception e) {
			logger.warn(e, e);
			throw e;
		}
	}

}
