/*
 * Converts between DeviceFile objects and DeviceFileRef values with BaseTypedRefAdapter's logic as
 * is; the constructor names only the entity and ref classes.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.devicefile.DeviceFile;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class DeviceFileRefAdapter extends BaseTypedRefAdapter<DeviceFile, DeviceFileRef> {

	private static final Logger logger = LogManager.getLogger(DeviceFileRefAdapter.class);

	public DeviceFileRefAdapter() {
		super(DeviceFile.class, DeviceFileRef.class);
	}

}
