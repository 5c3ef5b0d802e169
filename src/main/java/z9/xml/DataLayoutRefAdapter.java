package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.datalayout.DataLayout;

/**
 * xml adapter to map {@link DataLayoutRef} to {@link DataLayout} and vice versa
 * You normally don't use this adapter class. Internal usage of JAXB framework.
 * 
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class DataLayoutRefAdapter extends
		BaseTypedRefAdapter<DataLayout, DataLayoutRef> {

	private static final Logger logger = LogManager
			.getLogger(DataLayoutRefAdapter.class);

	/**
	 * Initialise with the data layout and its reference class
	 */
	public DataLayoutRefAdapter() {
		super(DataLayout.class, DataLayoutRef.class);
	}

	/**
	 * Map {@link DataLayoutRef} to desired real type then delegate to super
	 * 
	 * @param val {@link DataLayoutRef}
	 * @return {@link DataLayout}
	 * @throws Exception if the instance cannot be created or filled
	 */
	@Override
	public DataLayout unmarshal(final DataLayoutRef val) throws Exception {
		// A missing element unmarshals to null.
		if (val == null) {
			return null;
		}

		try {
			DataLayout result;
			// With no type, a base DataLayout is built and a warning is logged.
			if (val.getLayoutType() == null) {
				logger.warn("getLayoutType is null, creating DataLayout");
				result = new DataLayout();
			}
			else {
				// The mapped class needs an accessible no-arg constructor; reflection errors are
				// logged and rethrown below.
				result = (DataLayout) val.getLayoutType().getDataLayoutClass()
						.getDeclaredConstructor().newInstance();
			}
			// Filled after construction so fields of the chosen subclass are set as well.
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
	 * @param val {@link DataLayout}
	 * @param result {@link DataLayoutRef}
	 * @throws Exception if marshalling fails
	 * 
	 */
	@Override
	protected void marshalProperties(final DataLayout val,
			final DataLayoutRef result) throws Exception {

		// The base copy runs first; layoutType is added only after it succeeds.
		try {
			// call parents method ...
			super.marshalProperties(val, result);

			// handle specific tasks ...
			result.setLayoutType(val.getLayoutType());
		}
		catch (Exception e) {
			logger.warn(e, e);
			throw e;
		}
	}

}
