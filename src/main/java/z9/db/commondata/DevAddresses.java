package z9.db.commondata;

import z9.obfuscation.Obfuscate;

@Obfuscate
public final class DevAddresses {
	private DevAddresses() {
	}

	/**
	 * Device addresses are strings. Several entries below are empty.
	 */
	public static final String SHTX_TEMPERATURE = "1";

	/**
	 * @return address of the analog sensor input with the given number
	 */
	public static final String SENSOR_ANALOG(int n) {
		// n is the plain decimal text, e.g. 3 gives "3".
		return "" + n;
	}

	public static final String DOOR = "";

	public static final String DEV_GROUP = "";

	public static final String ELEVATOR = "";

	public static final String CONTROLLED_AREA = "";

}
