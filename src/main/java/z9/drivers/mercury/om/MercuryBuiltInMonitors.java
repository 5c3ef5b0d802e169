package z9.drivers.mercury.om;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import z9.om.dev.CommFamily;
import z9.om.dev.Dev;
import z9.om.dev.DevAddr;
import z9.om.dev.DevAddrSpace;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.types.Controller;
import z9.om.dev.types.Sensor;
import z9.presentation.StringFormatter;

/**
 * Helper for creating built-in monitor dev objects for IO_CONTROLLER_MERCURY internal SIO controllers.
 *
 */
public final class MercuryBuiltInMonitors
{
	/**
	 * DevAddress for tamper input.
	 */
	public static final String TAMPER_ADDRESS = "100"; //$NON-NLS-1$

	/**
	 * DevAddress for power input.
	 */
	public static final String POWER_ADDRESS = "101"; //$NON-NLS-1$

	/**
	 * DevAddress for battery input.
	 */
	public static final String BATTERY_ADDRESS = "102"; //$NON-NLS-1$

	/**
	 * Prevent creation.
	 */
	private MercuryBuiltInMonitors()
	{
		// Prevent creation
	}

	/**
	 * Creation order follows this array, so it determines the order of the list returned by
	 * createMissing.
	 */
	private static final DevUse[] DEV_USES =
		{ DevUse.SENSOR_TAMPER
		, DevUse.SENSOR_POWER
		, DevUse.SENSOR_BATTERY
		};


	/**
	 * Maps the given DevUse to a built-in monitor pseudo-address string.
	 * @param devUse The built-in monitor DevUse, must not be null
	 * @return The non-null pseudo-address string
	 * @throws NullPointerException if given null devUse
	 * @throws IllegalArgumentException if given a devUse that is not a built-in monitor
	 */
	public static @NonNull String addressFor(@NonNull DevUse devUse)
	{
		// A switch on a null enum throws NullPointerException before any case is reached.
		switch (devUse)
		{
			case SENSOR_TAMPER:
				return MercuryBuiltInMonitors.TAMPER_ADDRESS;

			case SENSOR_POWER:
				return MercuryBuiltInMonitors.POWER_ADDRESS;

			case SENSOR_BATTERY:
				return MercuryBuiltInMonitors.BATTERY_ADDRESS;

			default:
				// Any DevUse other than tamper, power or battery ends up here, and this keeps the
				// mapping the exact inverse of devUseFor.
				throw new IllegalArgumentException("Not a built-in monitor DevUse: "+devUse); //$NON-NLS-1$
		}
	}

	/**
	 * Maps the given pseudo-address to a built-in monitor DevUse enumeration, if any.
	 * @param address The built-in monitor pseudo-address, can be null
	 * @return one of the following values
	 * 	<dl>
	 * 	<dt>null</dt><dd>given a address that cannot be mapped to a built-in monitor</dd>
	 * 	<dt>DevUse.SENSOR_TAMPER</dt><dd>given pseudo-address TAMPER_ADDRESS</dd>
	 * 	<dt>DevUse.SENSOR_POWER</dt><dd>given pseudo-address POWER_ADDRESS</dd>
	 * 	<dt>DevUse.SENSOR_BATTERY</dt><dd>given pseudo-address BATTERY_ADDRESS</dd>
	 * 	</dl>
	 */
	public static @CheckForNull DevUse devUseFor(@CheckForNull String address)
	{
		// Calling equals on the constant handles a null address safely and returns null at the
		// end.
		if (MercuryBuiltInMonitors.TAMPER_ADDRESS.equals(address))
		{
			return DevUse.SENSOR_TAMPER;
		}
		if (MercuryBuiltInMonitors.POWER_ADDRESS.equals(address))
		{
			return DevUse.SENSOR_POWER;
		}
		if (MercuryBuiltInMonitors.BATTERY_ADDRESS.equals(address))
		{
			return DevUse.SENSOR_BATTERY;
		}
		return null;
	}

	/**
	 * Determine if the given platform is a Mercury platform.
	 * @param devPlatform The (possibly null) platform to test.
	 * @return A boolean indicating if devPlatform is a Mercury platform
	 */
	public static boolean isMercuryPlatform(@CheckForNull DevPlatform devPlatform)
	{
		return devPlatform == DevPlatform.MERCURY || devPlatform == DevPlatform.HID_AERO;
	}

	/**
	 * Determine if devData is an internal SIO.
	 * @param devData The (possibly null) devData to test.
	 * @return A boolean indicating whether devData is an internal SIO.
	 */
	public static boolean isInternalSio(@CheckForNull Dev devData)
	{
		// The platform falls back to the DevMod platform when the dev has none, and is null if
		// both are missing, which makes the result false.
		return devData != null
				&& devData.getDevType() == DevType.IO_CONTROLLER
				&& devData.getDevSubType() == DevSubType.IO_CONTROLLER_SUB
				&& devData.getCommFamily() == CommFamily.INTERNAL
				&& MercuryBuiltInMonitors.isMercuryPlatform(
					devData.getDevPlatform() != null ?
						devData.getDevPlatform() : devData.getDevMod() != null ? devData.getDevMod().getPlatform() : null);
	}

	/**
	 * Construct a DevAddr for a built-in monitor given a sio DevMod and a built-in monitor DevUse
	 * @param sioDevMod the DevMod for the sio which is the parent of the built-in monitor, must not be null
	 * @param devUse a built-in monitor DevUse, must not be null
	 * @return the DevAddr for the built-in monitor, or null if none is found
	 * @throws NullPointerException if given null sioDevMod or null devUse
	 * @throws IllegalArgumentException if given a devUse that is not a built-in monitor DevUse
	 */
	public static @CheckForNull DevAddr devAddrFor(@NonNull DevMod sioDevMod, @NonNull DevUse devUse)
	{
		// The lookup always uses DevPlatform.MERCURY, even for HID_AERO SIOs. The first address
		// space that resolves the address wins.
		for	(DevAddrSpace dap : DevAddrSpace.forValues( DevType.SENSOR, null, sioDevMod, DevPlatform.MERCURY ))
		{
			DevAddr devAddr = DevAddr.forValues
				(DevType.SENSOR, null, dap, DevPlatform.MERCURY, MercuryBuiltInMonitors.addressFor(devUse));
			if (devAddr != null)
			{
				return devAddr;
			}
		}
		return null;
	}

	/**
	 * Determine whether the devData is an internal SIO builtin monitor.
	 * @param devData The devData to test, must not be null.
	 * @return a boolean indicating whether being type sensor, devData is a builtin monitor.
	 */
	public static boolean isBuiltInMonitor(@NonNull Dev devData)
	{
		// The checks are ordered from cheapest to most expensive. A sensor counts only when its
		// address maps to a monitor and its physical parent is an internal SIO.
		return devData.getDevType() == DevType.SENSOR
				&& MercuryBuiltInMonitors.devUseFor(devData.getAddress()) != null
				&& MercuryBuiltInMonitors.isInternalSio(devData.getPhysicalParent());
	}

	/**
	 * Given a panel, loop thru panel's physical children to find an internal SIO if any
	 * @param panel the Sio's parent
	 * @return internal SIO if found, otherwise null.
	 */
	public static @CheckForNull Controller internalSio(@NonNull Controller panel)
	{

		for (Dev sio : panel.getPhysicalChildren())
		{
			if (MercuryBuiltInMonitors.isInternalSio(sio))
			{
				// The cast is safe only if every internal SIO child is a Controller. isInternalSio
				// checks the dev type, not the Java class.
				return (Controller)sio;
			}
		}

		return null;
	}

	/**
	 * Construct a new built-in monitor sensor and put it in the hierarchy.
	 * <p>
	 * Behavior:
	 * <ul>
	 * <li>enabled is set to true
	 * <li>address and devAddrSpace fields copied from monitorDevAddr
	 * <li>devMod is set to DevMod.SENSOR_ANALOG
	 * <li>devUse is derived from monitorDevAddr's address
	 * <li>devPlatform is from sio.getDevPlatform(), or sio.getDevMod().getPlatform() if null.
	 * <li>autoSetName is false
	 * <li>name is derived from panel.getName(), monitorDevAddr, and stringFormatter
	 * <li>sensorConfig.invert is set to false
	 * <li>sensorConfig.recordData is set to false
	 * <li>node is set to sio.getNode(), or panel.getNode() if sio.getNode() is null
	 * <li>the new sensor is put in the hierarchy (physicalParent = sio, logicalParent = panel)
	 * </ul>
	 * @param panel the Sio's parent (panel can be the same as the sio).
	 * @param sio the internal sio to which the new monitor is to be attached.
	 * @param monitorDevAddr the monitor's DevAddr, 100 = tamper, 101 = power, 102 = battery<br>
	 * address and devAddrSpace will be copied from this DevAddr
	 * @param stringFormatter the string formatter to used to format the monitor's default name
	 * @return the newly created sensor monitor
	 * @throws NullPointerException if given a null argument
	 * @throws IllegalArgumentException if given a monitorDevAddr.address not recognized by MercuryBuiltInMonitors.devUseFor
	 */
	public static @NonNull Sensor create
		( @NonNull Controller panel
		, @NonNull Controller sio
		, @NonNull DevAddr monitorDevAddr
		, @NonNull StringFormatter stringFormatter
		)
	{
		// The address is validated before anything is built, so a bad address leaves the hierarchy
		// unchanged.
		DevUse devUse = MercuryBuiltInMonitors.devUseFor(monitorDevAddr.getAddress());
		if (devUse == null)
		{
			throw new IllegalArgumentException("Not a built-in monitor address: "+monitorDevAddr); //$NON-NLS-1$
		}

		Sensor s = new Sensor();
		s.setEnabled(true);

		s.setAddress(monitorDevAddr.getAddress());
		s.setDevAddrSpace(monitorDevAddr.getDevAddrSpace());

		s.setDevMod(DevMod.SENSOR_ANALOG);
		s.setDevUse(devUse);
		// sio.getDevMod() is dereferenced when the SIO has no platform, so a null DevMod throws
		// here in that case.
		s.setDevPlatform(sio.getDevPlatform() != null ? sio.getDevPlatform() : sio.getDevMod().getPlatform());

		s.setAutoSetName(false);
		// For example, a panel named "Panel 1" produces "Panel 1 " followed by the formatter's
		// default name for the address.
		s.setName
			( panel.getName()+" "+ //$NON-NLS-1$
				stringFormatter.devAddrToDefaultName(monitorDevAddr, monitorDevAddr.name())
			);

		s.getSensorConfig().setInvert(false);
		s.getSensorConfig().setRecordData(false);

		// The SIO's node is preferred, and the panel's node is used when the SIO has none.
		s.setNode(sio.getNode() != null ? sio.getNode() : panel.getNode());

		// Both sides of each link are set here. The parent's child lists are appended without a
		// duplicate check.
		s.setPhysicalParent(sio);
		sio.getPhysicalChildren().add(s);

		// The logical parent is the panel, while the physical parent is the SIO. They may be the
		// same controller.
		s.setLogicalParent(panel);
		panel.getLogicalChildren().add(s);

		return s;
	}

	/**
	 * Find the first internal SIO among panel's physical children and, if one is found,
	 * 	call MercuryBuiltInMonitors.createMissing(panel, sio, stringFormatter)
	 * @see #createMissing(Controller, Controller, StringFormatter)
	 * @param panel an existing Controller assumed to be properly connected into the hierarchy.
	 * @param stringFormatter the string formatter to used to format the monitor's default name
	 * @return The non-null list of monitors created by this method up to this point.
	 * 			The list may be empty, indicating no monitors were created.
	 * @throws NullPointerException if given a null panel or a null stringFormatter
	 */
	public static @NonNull List<Sensor> createMissing(@NonNull Controller panel, @NonNull StringFormatter stringFormatter)
	{
		Controller sio = MercuryBuiltInMonitors.internalSio(panel);
		if (sio == null)
		{
			// Note: this is not considered an error, just return empty list
			return new ArrayList<Sensor>();
		}
		else
		{
			return MercuryBuiltInMonitors.createMissing(panel,sio,stringFormatter);
		}
	}

	/**
	 * For each of dev uses in DEV_USES, if the corresponding dev address is not present in sio's PhysicalChildren,
	 * then calls MercuryBuiltInMonitors.create(panel, sio, monitorDevAddr, stringFormatter)
	 * and adds the results to the list which is then returned to the caller.
	 * <p>
	 * Note: this is an alternate entry point to MercuryBuiltInMonitors.createMissing(panel, stringFormatter)
	 * @see #createMissing(Controller, StringFormatter)
	 * @param panel the Sio's parent (panel can be the same as the sio).
	 * @param sio the internal sio to which the new monitor is to be attached.
	 * @param stringFormatter the string formatter to used to format the monitor's default name
	 * @return The non-null list of monitors created by this method up to this point.
	 * 			The list may be empty, indicating no monitors were created.
	 * @throws NullPointerException if given null args
	 */
	public static @NonNull List<Sensor> createMissing
		( @NonNull Controller panel
		, @NonNull Controller sio
		, @NonNull StringFormatter stringFormatter
		)
	{
		List<Sensor> result = new ArrayList<>();
		// devAddrFor needs a DevMod, so without one no monitor can be resolved and an empty list
		// is returned.
		if (sio.getDevMod() == null)
		{
			// Note: it is not an error for devMod to be null, just return an empty list of sensors
			return result;
		}
		for (DevUse devUse : DEV_USES)
		{
			DevAddr monitorDevAddr = MercuryBuiltInMonitors.devAddrFor(sio.getDevMod(), devUse);
			// A monitor whose address is not defined for this DevMod is skipped silently.
			if (monitorDevAddr != null)
			{
				// Existing monitors are matched by address alone, so repeated calls create nothing
				// new.
				if (! MercuryBuiltInMonitors.hasMonitor(sio, monitorDevAddr.getAddress()))
				{
					result.add( MercuryBuiltInMonitors.create(panel, sio, monitorDevAddr, stringFormatter));
				}
			}
		}
		return result;
	}

	private static boolean hasMonitor(@NonNull Controller sio, @NonNull String address)
	{
		for (Dev d : sio.getPhysicalChildren())
		{
			// Only sensor children are compared, so a non-sensor child at the same address does
			// not block creation.
			if (d.getDevType() == DevType.SENSOR && address.equals(d.getAddress()))
			{
				return true;
			}
		}
		return false;
	}
}
