/*
 * Builds the device objects for an ASSA Aperio template: a network hub, an RS-485 hub under a Z9
 * SP-Core controller with up to 16 doors in slots, or a single door under an existing parent. The
 * nested factory creates the params and the template data. generateData reads the template type
 * and validates the parent and params. It then fills each device with its module, platform, parent
 * links, node, account and data layouts, and returns the devices in creation order. Under a
 * Mercury or HID Aero parent the work goes to the Mercury Aperio template instead.
 * setDoorConfigDefaults_APERIO supplies the door settings shared by both door paths.
 */
package z9.brand.mdi;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;

import z9.brand.minotro.DevCreationTemplateData_MERCURY_APERIO;
import z9.db.UniqueNameHelper;
import z9.db.commondata.CommonDoorModes;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.db.importexport.demodata.DoorNamer;
import z9.drivers.assa.aperio.AssaAperioControllerDevModConfig;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.Node;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.CommFamily;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
import z9.om.dev.types.Controller;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorConfig;
import z9.om.dev.types.PrivacyButtonFunction;
import z9.presentation.StringFormatter;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class DevCreationTemplateData_ASSA_APERIO extends DevCreationTemplateData
{
	/**
	 * Entry point for the template machinery. The params are a plain wrapper of the type, and the
	 * template data receives the node, language, params and layouts unchanged.
	 */
	public static class Factory implements DevCreationTemplateDataFactory
	{
		@Override
		public DevCreationTemplateParams createDevCreationTemplateParams(DevCreationTemplateType type)
		{
			DevCreationTemplateParams result = new DevCreationTemplateParams(type);
			return result;
		}

		@Override
		public DevCreationTemplateData createTemplateData(
			Long nodeId, String language, @NotNull DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts)
		{
			return new DevCreationTemplateData_ASSA_APERIO(nodeId, language, devCreationTemplateParams, dataLayouts);
		}
	}

	private static final Logger logger = LogManager.getLogger(DevCreationTemplateData_ASSA_APERIO.class);

	/** Lower end of the working DIP-switch field. */
	public static final int MIN_RS485_HUB_BASE_ADDRESS = 1;

	/** Upper end of the working DIP-switch field. */
	public static final int MAX_RS485_HUB_BASE_ADDRESS = 15;

	/** Most doors an RS-485 hub can carry. */
	public static final int MAX_RS485_HUB_DOORS = 16;

	/**
	 * Layouts given at creation. They are applied to every door made here and passed on when work
	 * is handed to the Mercury template.
	 */
	private final List<DataLayout> dataLayouts;

	public DevCreationTemplateData_ASSA_APERIO(
			Long nodeId,
			String language,
			DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts)
	{
		super(nodeId, language, devCreationTemplateParams);
		this.dataLayouts = dataLayouts;
	}

	/**
	 * Works with null params. The strike time then falls back to 10000. If no extended strike time
	 * is given, it is derived by the SP-Core secondary template's EXT_STRIKE_TIME from the strike
	 * time just set, so the strike time must be set first. Held times, card-only mode, the privacy
	 * button and the event switches are fixed and never taken from the params.
	 */
	public static void setDoorConfigDefaults_APERIO(@NonNull DoorConfig doorConfig, @CheckForNull DevCreationTemplateParams devCreationTemplateParams)
	{
		doorConfig.setActivateStrikeOnRex(true);

		if (devCreationTemplateParams != null && devCreationTemplateParams.getDoorStrikeTime() != null)
		{
			doorConfig.setStrikeTime(devCreationTemplateParams.getDoorStrikeTime());
		}
		else
		{
			doorConfig.setStrikeTime(10000);
		}

		if (devCreationTemplateParams != null && devCreationTemplateParams.getDoorExtendedStrikeTime() != null)
		{
			doorConfig.setExtendedStrikeTime(devCreationTemplateParams.getDoorExtendedStrikeTime());
		}
		else
		{
			doorConfig.setExtendedStrikeTime(DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_MDI_DDC2_SECONDARY.EXT_STRIKE_TIME(doorConfig.getStrikeTime()));
		}

		doorConfig.setHeldTime(30_000);

		doorConfig.setExtendedHeldTime(60_000);

		doorConfig.setDefaultDoorMode(CommonDoorModes.CARD_ONLY());

		doorConfig.setDevActionsDisabled(false);

		doorConfig.setPrivacyButtonFunction(PrivacyButtonFunction.PRIVACY);

		doorConfig.setSuppressRexEvt(true);

		doorConfig.setDoorOpenClosedEvts(false);
	}

	@Override
	public DevCreationTemplateDataResult generateData(Session session, Node node, Dev parentDev, @CheckForNull Account account)
		throws Exception
	{
		// This check runs before the type switch and before the null check on parentDev. Any
		// template type under a Mercury or HID Aero parent therefore goes to the Mercury Aperio
		// template, and nothing below runs.
		if (parentDev != null && (parentDev.getDevPlatform() == DevPlatform.MERCURY || parentDev.getDevPlatform() == DevPlatform.HID_AERO))
		{
			// Aperio reader inside a Mercury panel
			return new DevCreationTemplateData_MERCURY_APERIO(nodeId, language, devCreationTemplateParams, dataLayouts).generateData(session, node, parentDev, account);
		}

		final StringFormatter stringFormatter = StringFormatter.INSTANCE(language);

		final List<Object> result = new ArrayList<>();

		final boolean hub, doors, rs485Hub;
		// The type picks one of three paths: network hub, RS-485 hub with doors, or a lone door.
		// Any other type throws.
		switch (devCreationTemplateParams.getType())
		{
			case IO_CONTROLLER_ASSA_APERIO:
				hub = true;
				doors = false;
				rs485Hub = false;
				break;
			case IO_CONTROLLER_ASSA_APERIO_RS485:
				hub = true;
				doors = false;
				rs485Hub = true;
				break;
			case DOOR_ASSA_APERIO:
				hub = false;
				doors = true;
				rs485Hub = false;
				break;
			default:
				throw new IllegalArgumentException();
		}
		final int rootQuantity = 1;

		// Every path below needs a parent. The Mercury check above already treats null as not
		// Mercury.
		if (parentDev == null)
		{
			throw new IllegalArgumentException("Missing parentDev");
		}

		final Controller aperioHub; // APERIO hub

		if (hub)
		{
			aperioHub = new Controller();
			aperioHub.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());

			final AssaAperioControllerDevModConfig devModConfig = new AssaAperioControllerDevModConfig();
			aperioHub.setDevModConfig(devModConfig);
			aperioHub.getDevModConfig().setDev(aperioHub);

			aperioHub.setName("Aperio Hub " + aperioHub.getAddress());
			aperioHub.setAutoSetName(false);
			// applyTo runs after the default name is set, so a name or address given in the params
			// can replace it. The RS-485 checks below read the hub's address and port as they
			// stand after this call.
			devCreationTemplateParams.applyTo(aperioHub, session);

			aperioHub.setEnabled(true);
			if (rs485Hub)
			{
				// This hub hangs off an RS-485 channel of its parent controller,
				// at the DIP-switch base address set on it.

				if (parentDev.getDevPlatform() != DevPlatform.Z9_SECURITY || parentDev.getDevMod() == DevMod.IO_CONTROLLER_Z9_SPCORE_SMART_READER)
				{
					throw new IllegalArgumentException("Aperio RS-485 hubs are supported under Z9 SP-Core controllers only, not under " + parentDev.getName() + " (" + parentDev.getDevPlatform() +")");
				}

				// The hub's address carries its RS-485 channel, the port carries the DIP-switch base address

				if (aperioHub.getAddress() == null || aperioHub.getAddress().trim().isEmpty())
				{
					throw new IllegalArgumentException("An Aperio RS-485 hub needs its RS-485 channel as the address: a serial device such as /dev/ttyS1, or host:port of a simulator");
				}

				// The port must be 1 to 15. A null port, 0 or 16 throws.
				if (aperioHub.getPort() == null || aperioHub.getPort() < MIN_RS485_HUB_BASE_ADDRESS || aperioHub.getPort() > MAX_RS485_HUB_BASE_ADDRESS)
				{
					throw new IllegalArgumentException("An Aperio RS-485 hub needs its DIP-switch base address, "+MIN_RS485_HUB_BASE_ADDRESS+"-"+MAX_RS485_HUB_BASE_ADDRESS+", as the port; was "+aperioHub.getPort());
				}

				aperioHub.setAddress(aperioHub.getAddress().trim());

				// Two hubs on one channel must not share a base address
				for (Dev sibling : parentDev.getPhysicalChildren())
				{
					if (
						sibling.getDevMod() == DevMod.IO_CONTROLLER_ASSA_APERIO_RS485
						&& aperioHub.getPort().equals(sibling.getPort())
						&& sibling.getAddress() != null && aperioHub.getAddress().equals(sibling.getAddress().trim()))
					{
						throw new IllegalArgumentException("Another Aperio RS-485 hub on "+aperioHub.getAddress()+ " already uses base address "+aperioHub.getPort()+" ("+sibling.getName()+"); each hub on a channel needs its own DIP-switch address");
					}
				}

				// The hub name switches to the port only when the params carry no name. For
				// example, port 3 gives "Aperio RS-485 Hub 3".
				if (devCreationTemplateParams.getName() == null || devCreationTemplateParams.getName().trim().isEmpty())
				{
					aperioHub.setName("Aperio RS-485 Hub " + aperioHub.getPort());
				}

				aperioHub.setDevMod(DevMod.IO_CONTROLLER_ASSA_APERIO_RS485);
				aperioHub.setDevPlatform(DevPlatform.ASSA_APERIO);
				aperioHub.setCommFamily(CommFamily.SERIAL);
			}
			else
			{
				aperioHub.setDevMod(DevMod.IO_CONTROLLER_ASSA_APERIO);
				aperioHub.setCommFamily(CommFamily.NETWORK);
			}

			aperioHub.setDevSubType(DevSubType.IO_CONTROLLER_SUB);

			// Links both ways: the hub points at the parent and is added to its children. A later
			// hub's clash check over the same children list can then see it.
			aperioHub.setPhysicalParent(parentDev);
			parentDev.getPhysicalChildren().add(aperioHub);
			aperioHub.setNode(node);

			aperioHub.setAccount(account);
			UniqueNameHelper.ensureNameUnique_Dev(aperioHub, session);

			result.add(aperioHub);
		}
		else
		{
			aperioHub = null;
		}

		if (rs485Hub && aperioHub != null)
		{
			// Create the hub's doors, one per slot

			final int quantity = devCreationTemplateParams.getQuantityDoor() == null ? 0 : devCreationTemplateParams.getQuantityDoor();

			if (quantity < 0 || quantity > MAX_RS485_HUB_DOORS)
			{
				// 0 is allowed
				throw new IllegalArgumentException("An Aperio RS-485 hub has 0-"+MAX_RS485_HUB_DOORS+" doors, quantity="+quantity);
			}

			for (int slot = 0; slot < quantity; slot++)
			{
				final Door aperioDoor = new Door();
				aperioDoor.getDevConfig().setDevCreationTemplateType(DevCreationTemplateType.DOOR_ASSA_APERIO);

				// A name from the params is used for the slot when the list reaches that index.
				// Otherwise the name is built from the hub name and the 1-based slot, so slot 0
				// gets door number 1.
				if (
					devCreationTemplateParams.getDoorNames() != null &&
						devCreationTemplateParams.getDoorNames().size() > slot)
				{
					aperioDoor.setName(devCreationTemplateParams.getDoorNames().get(slot));
				}
				else
				{
					aperioDoor.setName(DoorNamer.buildDoorName(aperioHub.getName() + " ", stringFormatter.devTypeToStr(DevType.DOOR) + " " + (slot + 1)));
				}

				setDoorConfigDefaults_APERIO(aperioDoor.getDoorConfig(), devCreationTemplateParams);

				// The slot is the door's address within the hub
				aperioDoor.setAddress(Integer.toString(slot));
				// Each slot reads its own enabled flag from the params by index.
				aperioDoor.setEnabled(devCreationTemplateParams.isDoorEnabledAt(slot));

				aperioDoor.setDevMod(DevMod.DOOR_ASSA_APERIO);
				aperioDoor.setDevPlatform(DevPlatform.ASSA_APERIO);

				aperioDoor.setPhysicalParent(aperioHub);
				aperioHub.getPhysicalChildren().add(aperioDoor);
				aperioDoor.setNode(node);

				setDataLayouts(aperioDoor, dataLayouts);

				aperioDoor.setAccount(account);
				UniqueNameHelper.ensureNameUnique_Dev(aperioDoor, session);

				result.add(aperioDoor);
			}
		}

		// Lone door path: exactly one door is made under the given parent, and the loop runs once
		// with i = 0.
		if (doors)
		{
			Dev doorParent = null;
			final int quantity;

			final int rootToCreate = 1;
			quantity = 1;
			doorParent = parentDev;

			for (int i=0; i < rootToCreate ; i++)
			{
				// Create an APERIO door

				final Door aperioDoor = new Door();
				aperioDoor.getDevConfig().setDevCreationTemplateType(DevCreationTemplateType.DOOR_ASSA_APERIO);

				if (
					devCreationTemplateParams.getDoorNames() != null &&
					devCreationTemplateParams.getDoorNames().size() > i)
				{
					aperioDoor.setName(devCreationTemplateParams.getDoorNames().get(i));
				}
				else
				{
					// Unlike hub slots, the fallback name ends with the address from the params,
					// not a counter.
					aperioDoor.setName(DoorNamer.buildDoorName(doorParent.getName() + " ", stringFormatter.devTypeToStr(DevType.DOOR) + " " + devCreationTemplateParams.getAddress()));
				}

				setDoorConfigDefaults_APERIO(aperioDoor.getDoorConfig(), devCreationTemplateParams);

				// Called after the defaults, so any door setting the params apply overrides them.
				devCreationTemplateParams.applyTo(aperioDoor, session);

				aperioDoor.setEnabled(devCreationTemplateParams.isDoorEnabledAt(i));

				aperioDoor.setDevMod(DevMod.DOOR_ASSA_APERIO);
				aperioDoor.setDevPlatform(DevPlatform.ASSA_APERIO);

				aperioDoor.setPhysicalParent(doorParent);
				doorParent.getPhysicalChildren().add(aperioDoor);
				aperioDoor.setNode(node);

				setDataLayouts(aperioDoor, dataLayouts);

				aperioDoor.setAccount(account);
				UniqueNameHelper.ensureNameUnique_Dev(aperioDoor, session);

				result.add(aperioDoor);
			}
		}

		// Holds the hub first and then its doors in slot order, or else the single door.
		return new DevCreationTemplateDataResult(result);
	}
}
