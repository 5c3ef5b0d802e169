package z9.platform.minotro;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.om.dev.DevMod;
import z9.platform.AlwaysValidSoftwareUpdateFileValidator;
import z9.platform.SoftwareUpdateFileValidator;
import z9.platform.SoftwareUpdateFileValidatorFactory;
import z9.platform.SoftwareUpdateFilenameParser;

/**
 * Factory for creating software update file validators and filename parsers based upon devmod
 */
@Obfuscate
public class Z9SoftwareUpdateFileValidatorFactory implements SoftwareUpdateFileValidatorFactory
{
	@Override
	@CheckForNull
	public SoftwareUpdateFileValidator createSoftwareUpdateFileValidator(@NonNull DevMod devMod, @CheckForNull String arch)
	{
		// OSDP readers and their child devmods are handled before devModToUse, so they never reach
		// the switch below.
		if(devMod==DevMod.CRED_READER_OSDP || devMod.getParentDevMod()==DevMod.CRED_READER_OSDP)
		{
			// OSDP reader firmware files are not authenticated, so accept whatever is provided
			return new AlwaysValidSoftwareUpdateFileValidator(devMod);
		}

		// Children of DOOR_Z9_LOCK_HAGER arrive here already mapped to DOOR_Z9_LOCK_HAGER.
		switch(devModToUse(devMod))
		{
			case IO_CONTROLLER_Z9_SPCORE_MDI_DDC2:
				return new Z9SoftwareUpdateFileValidator("mdi", arch);
			case IO_CONTROLLER_Z9_SPCORE_ZK_C5:
				return new Z9SoftwareUpdateFileValidator_ZKC5(arch);
			case IO_CONTROLLER_Z9_SPCORE_APOLLO:
			case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2:
			case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4:
				return new AlwaysValidSoftwareUpdateFileValidator(devMod);
			case DOOR_DORMAKABA_BLUE:
			case DOOR_Z9_LOCK:
			case DOOR_Z9_LOCK_HAGER:
				return new AlwaysValidSoftwareUpdateFileValidator(devMod);
			default:
				// Callers must handle null, which means no validator exists for this devmod.
				return null; // unsupported to authenticate firmware files for this devmod
		}
	}

	@Override
	public SoftwareUpdateFilenameParser createSoftwareUpdateFilenameParser(DevMod devMod)
	{
		// The Apollo IC2 and IC4 models get a validator above but fall to the default here, so
		// they have no filename parser.
		switch(devModToUse(devMod))
		{
			case IO_CONTROLLER_Z9_SPCORE_MDI_DDC2:
			case IO_CONTROLLER_Z9_SPCORE_APOLLO:
			case DOOR_Z9_LOCK:
			case DOOR_Z9_LOCK_HAGER:
				return new Z9SoftwareUpdateFilenameParser();
			case IO_CONTROLLER_Z9_SPCORE_ZK_C5:
				return new Z9SoftwareUpdateFilenameParser_ZKC5();
			case DOOR_DORMAKABA_BLUE:
				return new DormakabaSwitchSoftwareUpdateFilenameParser();
			default:
				return null; // no filename parser for this devmod
		}
	}

	/**
	 * Only one level is mapped. A direct child of DOOR_Z9_LOCK_HAGER maps to it, and every other
	 * devmod is returned unchanged.
	 */
	@NonNull
	public static DevMod devModToUse(@NonNull DevMod devMod)
	{
		// devmods whose parent is DOOR_Z9_LOCK_HAGER use the parent's file validator and filename parser
		if(devMod.getParentDevMod()==DevMod.DOOR_Z9_LOCK_HAGER)
			return devMod.getParentDevMod();
		return devMod;
	}
}
