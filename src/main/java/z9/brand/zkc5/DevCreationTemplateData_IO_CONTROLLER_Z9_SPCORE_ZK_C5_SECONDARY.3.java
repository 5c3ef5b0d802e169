package z9.brand.zkc5;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.util.Strings;
import org.hibernate.Session;
import z9.db.UniqueNameHelper;
import z9.db.commondata.CommonDoorModes;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.db.importexport.demodata.DoorNamer;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.Node;
import z9.om.api.CredReaderModifyIndex;
import z9.om.api.DevCreationTemplateType;
import z9.om.dev.Dev;
import z9.om.dev.DevAddr;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.Door;
import z9.presentation.Messages;
import z9.presentation.StringFormatter;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY
extends DevCreationTemplateData {
	private static final Logger logger = LogManager.getLogger(DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.class);

	/**
	 * Applies one secondary-door change (add paired, muster, enrollment or double reader, or
	 * remove) to an existing C5 or InBio controller. It returns the rows to insert, update and
	 * delete without writing them. The type must match the controller's DevMod, and the target
	 * must have an onboard sub-controller holding the cred readers.
	 */
	private DevCreationTemplateDataResult generateData_ForUpdate(
			Session session,
			Node node,
			Dev parentOrTargetDev,
			@CheckForNull Account actor)
	throws Exception {
		StringFormatter stringFormatter = StringFormatter.INSTANCE(language);

		if(devCreationTemplateParams.getType() == null)
			throw new Exception("No DevCreationTemplateType");
		if(parentOrTargetDev == null)
			throw new Exception("No parentOrTargetDev");

		DevCreationTemplateDataResult result = new DevCreationTemplateDataResult();

		logger.info(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: type=" + devCreationTemplateParams.getType());

		/* Sanity-check on DevMod */
		DevMod devMod = toControllerDevMod(devCreationTemplateParams.getType());
		// A type that maps to no controller DevMod cannot belong to this template, so it is
		// rejected before any lookup.
		if(devMod == null)
			throw new Exception("Unknown/unsupported DevCreationTemplateType: " + devCreationTemplateParams.getType());
		// A C5 type sent to an InBio controller, or a 4-door type sent to a 2-door one, would
		// address readers the hardware does not have.
		if(!NullSafe.equals(parentOrTargetDev.getDevMod(), devMod)) {
			logger.warn(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: DevCreationTemplateType=" + devCreationTemplateParams.getType() + " incompatible with DevMod=" + parentOrTargetDev.getDevMod());
			throw new Exception("DevCreationTemplateType incompatible with DevMod");
		}

		// Exactly one of these flags is set by the switch below; every other type throws.
		boolean paired = false;
		boolean muster = false;
		boolean enrollment = false;
		boolean dbl = false;
		boolean remove = false;
		int entryDoorIndex = 0;
		// The reader index is the door count plus the spare index. On a 1-door model it is 1, on a
		// 2-door model spare 1 gives 3, and on a 4-door model spare 2 gives 6. entryDoorIndex is
		// the spare index, which is the primary door this reader pairs with.
		int modifyCredReaderIndex = 1;
		/* Determine remove/paired/muster/enrollment/double - if any */
		switch(devCreationTemplateParams.getType()) {
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_REMOVE_SECONDARY_DOOR:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_REMOVE_SECONDARY_DOOR:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_REMOVE_SECONDARY_DOOR:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_REMOVE_SECONDARY_DOOR:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_REMOVE_SECONDARY_DOOR:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_REMOVE_SECONDARY_DOOR:
			remove = true;
			break;
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_ADD_MUSTER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_ADD_MUSTER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_ADD_MUSTER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_ADD_MUSTER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_ADD_MUSTER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_ADD_MUSTER:
			muster = true;
			break;
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_ADD_ENROLLMENT:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_ADD_ENROLLMENT:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_ADD_ENROLLMENT:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_ADD_ENROLLMENT:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_ADD_ENROLLMENT:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_ADD_ENROLLMENT:
			enrollment = true;
			break;
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_ADD_PAIRED:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_ADD_PAIRED:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_ADD_PAIRED:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_ADD_PAIRED:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_ADD_PAIRED:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_ADD_PAIRED:
			paired = true;
			break;
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_ADD_DOUBLE_READER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_ADD_DOUBLE_READER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_ADD_DOUBLE_READER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_ADD_DOUBLE_READER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_ADD_DOUBLE_READER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_ADD_DOUBLE_READER:
			dbl = true;
			break;
		default:
			throw new Exception("Invalid DevCreationTemplateType");
		}

		/* Determine direct/double/paired door logical address & cred reader logical address/modifyIndex, checking the type against the model */
		switch(devCreationTemplateParams.getType()) {
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_REMOVE_SECONDARY_DOOR:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_ADD_MUSTER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_ADD_ENROLLMENT:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_ADD_PAIRED:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_ADD_DOUBLE_READER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_REMOVE_SECONDARY_DOOR:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_ADD_MUSTER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_ADD_ENROLLMENT:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_ADD_PAIRED:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_ADD_DOUBLE_READER:
			// A 1-door model has a single spare reader, so only null or SPARE_0 is accepted here.
			if((devCreationTemplateParams.getModifyIndex() != null) && (devCreationTemplateParams.getModifyIndex() != CredReaderModifyIndex.SPARE_0.getWireValue()))
				throw new Exception("Invalid modifyIndex: " + devCreationTemplateParams.getModifyIndex());
			entryDoorIndex = 0;
			modifyCredReaderIndex = 1;
			break;
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_REMOVE_SECONDARY_DOOR:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_ADD_MUSTER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_ADD_ENROLLMENT:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_ADD_PAIRED:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_ADD_DOUBLE_READER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_REMOVE_SECONDARY_DOOR:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_ADD_MUSTER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_ADD_ENROLLMENT:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_ADD_PAIRED:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_ADD_DOUBLE_READER:
		{
			// A null modifyIndex is treated as wire value 0, the first spare.
			CredReaderModifyIndex idx = CredReaderModifyIndex.fromWireValue(devCreationTemplateParams.getModifyIndex() != null ? devCreationTemplateParams.getModifyIndex() : 0);
			switch(idx) {
			case SPARE_0:
				entryDoorIndex = 0;
				modifyCredReaderIndex = 2;
				break;
			case SPARE_1:
				entryDoorIndex = 1;
				modifyCredReaderIndex = 3;
				break;
			default:
				throw new Exception("Invalid modifyIndex: " + idx);
			}
			break;
		}
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_REMOVE_SECONDARY_DOOR:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_ADD_MUSTER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_ADD_ENROLLMENT:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_ADD_PAIRED:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_ADD_DOUBLE_READER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_REMOVE_SECONDARY_DOOR:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_ADD_MUSTER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_ADD_ENROLLMENT:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_ADD_PAIRED:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_ADD_DOUBLE_READER:
		{
			CredReaderModifyIndex idx = CredReaderModifyIndex.fromWireValue(devCreationTemplateParams.getModifyIndex() != null ? devCreationTemplateParams.getModifyIndex() : 0);
			switch(idx) {
			case SPARE_0:
				entryDoorIndex = 0;
				modifyCredReaderIndex = 4;
				break;
			case SPARE_1:
				entryDoorIndex = 1;
				modifyCredReaderIndex = 5;
				break;
			case SPARE_2:
				entryDoorIndex = 2;
				modifyCredReaderIndex = 6;
				break;
			case SPARE_3:
				entryDoorIndex = 3;
				modifyCredReaderIndex = 7;
				break;
			default:
				throw new Exception("Invalid modifyIndex: " + idx);
			}
			break;
		}
		default:
			throw new Exception("Invalid DevCreationTemplateType");
		}

		if(parentOrTargetDev.getDevMod() == null)
			throw new Exception("parentOrTargetDev has no DevMod");
		// Checked again because isInBioDevMod needs a non-null DevMod and the equality check above
		// passes when both values are null.
		boolean inBio = isInBioDevMod(parentOrTargetDev.getDevMod());

		String credReaderAddress;
		int credReaderLogicalAddress;

		// These stay null for readers 4 to 7, which have no LED or beep actuators. The actuator
		// search below then finds nothing for them, and every later actuator step is skipped.
		String readerGreenLedString = null;
		String readerGreenLedAddress = null;
		String readerRedLedString = null;
		String readerRedLedAddress = null;
		String readerBeepString = null;
		String readerBeepAddress = null;
		switch(modifyCredReaderIndex) {
		case 0:
			credReaderAddress = DevAddr.Z9_ZK_C5_CRED_READER1.getAddress();
			credReaderLogicalAddress = 0;
			// C5 readers have no red LED, so only InBio sets the red LED fields.
			if(!inBio) {
				readerGreenLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER1_GLED);
				readerGreenLedAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER1_GLED.getAddress();
				readerBeepString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER1_BEEP);
				readerBeepAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER1_BEEP.getAddress();
			} else {
				readerGreenLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER1_GLED);
				readerGreenLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER1_GLED.getAddress();
				readerRedLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER1_RLED);
				readerRedLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER1_RLED.getAddress();
				readerBeepString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER1_BEEP);
				readerBeepAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER1_BEEP.getAddress();
			}
			break;
		case 1:
			credReaderAddress = DevAddr.Z9_ZK_C5_CRED_READER2.getAddress();
			credReaderLogicalAddress = 1;
			if(!inBio) {
				readerGreenLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER2_GLED);
				readerGreenLedAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER2_GLED.getAddress();
				readerBeepString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER2_BEEP);
				readerBeepAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER2_BEEP.getAddress();
			} else {
				readerGreenLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_GLED);
				readerGreenLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_GLED.getAddress();
				readerRedLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_RLED);
				readerRedLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_RLED.getAddress();
				readerBeepString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_BEEP);
				readerBeepAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_BEEP.getAddress();
			}
			break;
		case 2:
			credReaderAddress = DevAddr.Z9_ZK_C5_CRED_READER3.getAddress();
			credReaderLogicalAddress = 2;
			if(!inBio) {
				readerGreenLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER3_GLED);
				readerGreenLedAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER3_GLED.getAddress();
				readerBeepString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER3_BEEP);
				readerBeepAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER3_BEEP.getAddress();
			} else {
				readerGreenLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_GLED);
				readerGreenLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_GLED.getAddress();
				readerRedLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_RLED);
				readerRedLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_RLED.getAddress();
				readerBeepString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_BEEP);
				readerBeepAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_BEEP.getAddress();
			}
			break;
		case 3:
			credReaderAddress = DevAddr.Z9_ZK_C5_CRED_READER4.getAddress();
			credReaderLogicalAddress = 3;
			if(!inBio) {
				readerGreenLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER4_GLED);
				readerGreenLedAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER4_GLED.getAddress();
				readerBeepString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER4_BEEP);
				readerBeepAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER4_BEEP.getAddress();
			} else {
				readerGreenLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_GLED);
				readerGreenLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_GLED.getAddress();
				readerRedLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_RLED);
				readerRedLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_RLED.getAddress();
				readerBeepString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_BEEP);
				readerBeepAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_BEEP.getAddress();
			}
			break;
		case 4:
			credReaderAddress = DevAddr.Z9_ZK_INBIO_CRED_READER5.getAddress();
			credReaderLogicalAddress = 4;
			break;
		case 5:
			credReaderAddress = DevAddr.Z9_ZK_INBIO_CRED_READER6.getAddress();
			credReaderLogicalAddress = 5;
			break;
		case 6:
			credReaderAddress = DevAddr.Z9_ZK_INBIO_CRED_READER7.getAddress();
			credReaderLogicalAddress = 6;
			break;
		case 7:
			credReaderAddress = DevAddr.Z9_ZK_INBIO_CRED_READER8.getAddress();
			credReaderLogicalAddress = 7;
			break;
		default:
			throw new Exception("Invalid modifyCredReaderIndex: " + modifyCredReaderIndex);
		}

		// A door takes the address of its cred reader. For removal, the door looked up is the one
		// on the reader being freed.
		String doorAddress = credReaderAddress; //IP Controller door address entirely dependant on addresses of Cred Readers
		// The entry door is always a primary door on readers 1 to 4, whatever the model.
		String entryDoorAddress; //entry door address is one of the Z9_ZK_C5 cred reader 1 to 4 addresses
		switch(entryDoorIndex) {
		case 0:
			entryDoorAddress = DevAddr.Z9_ZK_C5_CRED_READER1.getAddress();
			break;
		case 1:
			entryDoorAddress = DevAddr.Z9_ZK_C5_CRED_READER2.getAddress();
			break;
		case 2:
			entryDoorAddress = DevAddr.Z9_ZK_C5_CRED_READER3.getAddress();
			break;
		case 3:
			entryDoorAddress = DevAddr.Z9_ZK_C5_CRED_READER4.getAddress();
			break;
		default:
			throw new Exception("Invalid entryDoorIndex: " + entryDoorIndex);
		}

		Door entryDoor = null;
		Door door = null;
		Controller subController = null;
		for(Dev child : parentOrTargetDev.getPhysicalChildren()) {
			if(child.getDevType() == DevType.DOOR) {
				// The if and else-if order means a child matching doorAddress is never also taken
				// as the entry door. If several children match, the last one wins.
				if(NullSafe.equals(child.getAddress(), doorAddress)) { //doors are matched by address, which is derived from the cred reader addresses
					door = ObjectModel.proxySafeCast(child, Door.class);
					logger.info(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: found Door: " + Logging.toRefString(child) + " address=" + child.getAddress());
				} else if(NullSafe.equals(child.getAddress(), entryDoorAddress)) {
					entryDoor = ObjectModel.proxySafeCast(child, Door.class);
					logger.info(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: found (entry) Door: " + Logging.toRefString(child) + " address=" + child.getAddress());
				}
			}
			if(child.getDevType() == DevType.IO_CONTROLLER) {
				/* IO_CONTROLLER_Z9_ZK_C5_ONBOARD / IO_CONTROLLER_Z9_ZK_INBIO_ONBOARD sub-controller holding the cred readers and actuators */
				if((child.getDevMod() == DevMod.IO_CONTROLLER_Z9_ZK_C5_ONBOARD) || (child.getDevMod() == DevMod.IO_CONTROLLER_Z9_ZK_INBIO_ONBOARD)) {
					subController = ObjectModel.proxySafeCast(child, Controller.class);
					logger.info(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: found Sub-Controller: " + Logging.toRefString(child));
				}
			}
		}
		// The cred readers and actuators hang off the onboard sub-controller, not off the target
		// itself.
		if(subController == null)
			throw new Exception("No Sub-Controller found");

		CredReader credReader = null;
		Actuator readerGreenLed = null;
		Actuator readerRedLed = null;
		Actuator readerBeep = null;
		for(Dev child : subController.getPhysicalChildren()) {
			if(child.getDevType() == DevType.CRED_READER) {
				logger.info(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: found CredReader: " + Logging.toRefString(child) + " address=" + child.getAddress() + " logicalAddress=" + child.getLogicalAddress());
				// Readers are matched by logical address, while actuators are matched by physical
				// address.
				if(NullSafe.equals(child.getLogicalAddress(), credReaderLogicalAddress)) {
					credReader = ObjectModel.proxySafeCast(child, CredReader.class);
				}
			} else if(child.getDevType() == DevType.ACTUATOR) {
				logger.info(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: found Actuator: " + Logging.toRefString(child) + " address=" + child.getAddress());
				if(readerGreenLedAddress != null) {
					if(NullSafe.equals(child.getAddress(), readerGreenLedAddress)) {
						readerGreenLed = ObjectModel.proxySafeCast(child, Actuator.class);
					}
				}
				if(readerRedLedAddress != null) {
					if(NullSafe.equals(child.getAddress(), readerRedLedAddress)) {
						readerRedLed = ObjectModel.proxySafeCast(child, Actuator.class);
					}
				}
				if(readerBeepAddress != null) {
					if(NullSafe.equals(child.getAddress(), readerBeepAddress)) {
						readerBeep = ObjectModel.proxySafeCast(child, Actuator.class);
					}
				}
			}
		}
		// A missing actuator is tolerated, but a missing reader is not.
		if(credReader == null)
			throw new Exception("No CredReader found with logicalAddress " + credReaderLogicalAddress);

		/* Work out some options based on IO_CONTROLLER devUse */
		DevUse spCoreDevUse = parentOrTargetDev.getDevUse();
		//the parent name is put in front of an auto-generated door name only for IO_CONTROLLER_SECONDARY
		String prefix = spCoreDevUse == DevUse.IO_CONTROLLER_SECONDARY ? (parentOrTargetDev.getName() + " ") : "";

		// The name suffix is one-based. Reader index 5 gives "6".
		String suffix = "" + (modifyCredReaderIndex + 1);

		/* determine devCreationTemplateParams.doorNames.get() index and create-enabled index (where needed) */
		int doorIndexInTemplateParams = paired ? -1 : 1;

		/* determine if doorName should be auto-generated */
		boolean autoDoorName = false;

		/* apply the change */
		if(paired || muster || enrollment) {
			// CredReader with logicalAddress XX has DevUse CRED_READER_DOOR
			if(credReader.getDevUse() != null) {
				// Adding a door needs a free reader. A reader that already has a DevUse belongs to
				// another door.
				logger.warn(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: CredReader with logicalAddress " + credReaderLogicalAddress + " has DevUse " + credReader.getDevUse());
				throw new Exception("CredReader has DevUse");
			}
			// CredReader with logicalAddress XX has logicalParent
			if(credReader.getLogicalParent() != null) {
				logger.warn(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: CredReader with logicalAddress " + credReaderLogicalAddress + " has logicalParent " + Logging.toRefString(credReader.getLogicalParent()));
				throw new Exception("CredReader has logicalParent unid");
			}

			// A door already on this reader's address means the secondary door was added before.
			if(door != null)
				throw new Exception("Door exists with address " + door.getAddress());

			// An exit door must hang off an existing entry door, which is its logical parent.
			if(paired && entryDoor == null)
				throw new Exception("(entry) Door does not exist with address " + entryDoorAddress);

			/* create the door */
			door = new Door();
			door.setDevPlatform(DevPlatform.Z9_ZKC5);
			door.setDevMod(DevMod.DOOR_ZKC5);
			// For paired the index is -1. The name check below then always auto-generates, so a
			// paired door never takes a user-supplied name.
			door.setEnabled(devCreationTemplateParams.isDoorEnabledAt(doorIndexInTemplateParams));
			if(
					(doorIndexInTemplateParams < 0) ||
					(doorIndexInTemplateParams >= devCreationTemplateParams.getDoorNames().size()) ||
					Strings.isBlank(devCreationTemplateParams.getDoorNames().get(doorIndexInTemplateParams))) {
				autoDoorName = true;
			} else {
				door.setName(devCreationTemplateParams.getDoorNames().get(doorIndexInTemplateParams));
			}
			// The door copies both addresses from its reader. This keeps the address lookup above
			// valid on later updates and removals.
			door.setAddress(credReader.getAddress());
			door.setLogicalAddress(credReader.getLogicalAddress());
			door.setPhysicalParent(parentOrTargetDev);
			/* set door config as required */
			setDoorConfigDefaults(door.getDoorConfig(), devCreationTemplateParams, inBio, LicenseFacade.check(Quantifiable.BIOMETRICS, actor));

			/* fix DevUses etc */
			credReader.setDevUse(DevUse.CRED_READER_DOOR);
			credReader.setLogicalParent(door);
			credReader.setEnabled(true);
			if(paired) {
				door.setDevUse(DevUse.DOOR_EXIT);
				// Secondary doors of every kind run with device actions disabled.
				door.getDoorConfig().setDevActionsDisabled(true);
				door.setLogicalParent(entryDoor);
			} else if(muster) {
				door.setDevUse(DevUse.DOOR_MUSTER);
				door.getDoorConfig().setDevActionsDisabled(true);
			} else if(enrollment) {
				door.setDevUse(DevUse.DOOR_ENROLLMENT);
				door.getDoorConfig().setDevActionsDisabled(true);
				// An enrollment door always starts in card-only mode, overriding the defaults set
				// just above.
				door.getDoorConfig().setDefaultDoorMode(CommonDoorModes.CARD_ONLY());
			}
			if(autoDoorName) {
				String doorSuffix = suffix;
				if(paired) doorSuffix += (" - " + stringFormatter.devUseToStr(DevUse.DOOR_EXIT));
				else if(muster) doorSuffix += " " + "Muster";
				else if(enrollment) doorSuffix += " " + "Enrollment";
				// With prefix "Ctl " and reader index 1, a muster door is named "Ctl " plus the
				// door title plus "2 Muster".
				door.setName(DoorNamer.buildDoorName(prefix, Messages.getString("DevTitles.door") + doorSuffix));
				if(paired) {
					// Only the paired exit door keeps an automatic name. Muster and enrollment
					// names are fixed once they are set.
					door.setAutoSetName(true);
					door.setNameAuto();
				}
			}
			// Runs after the name is final, because it may change the name to avoid a clash in the
			// session.
			UniqueNameHelper.ensureNameUnique_Dev(door, session);

			if( readerGreenLed != null ) {
				readerGreenLed.setDevUse(DevUse.ACTUATOR_CRED_READER_LED_GREEN);
				readerGreenLed.setLogicalParent(door);
				readerGreenLed.setAutoSetName(true);
				readerGreenLed.setNameAuto();
				readerGreenLed.setEnabled(true);
			}
			if( readerRedLed != null ) {
				readerRedLed.setDevUse(DevUse.ACTUATOR_CRED_READER_LED_RED);
				readerRedLed.setLogicalParent(door);
				readerRedLed.setAutoSetName(true);
				readerRedLed.setNameAuto();
				readerRedLed.setEnabled(true);
			}
			if( readerBeep != null ) {
				readerBeep.setDevUse(DevUse.ACTUATOR_CRED_READER_BEEPER);
				readerBeep.setLogicalParent(door);
				readerBeep.setAutoSetName(true);
				readerBeep.setNameAuto();
				readerBeep.setEnabled(true);
			}

			/* update */
			result.toUpdate.add(credReader);
			if( readerGreenLed != null ) {
				result.toUpdate.add(readerGreenLed);
			}
			if( readerRedLed != null ) {
				result.toUpdate.add(readerRedLed);
			}
			if( readerBeep != null ) {
				result.toUpdate.add(readerBeep);
			}

			/* insert */
			if(logger.isTraceEnabled())
				logger.trace(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: Inserting: " + Logging.toRefString(door));
			result.toInsert.add(door);
		} else if(dbl) {
			// A double reader adds no door. It attaches a second reader to the existing entry
			// door.
			if(entryDoor == null)
				throw new Exception("(entry) Door does not exist with address " + entryDoorAddress);
			// CredReader with logicalAddress XX has DevUse CRED_READER_DOOR?
			if(credReader.getDevUse() != null) {
				logger.warn(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: CredReader with logicalAddress " + credReaderLogicalAddress + " has DevUse " + credReader.getDevUse());
				throw new Exception("CredReader has DevUse");
			}
			// CredReader with logicalAddress XX has logicalParent
			if(credReader.getLogicalParent() != null) {
				logger.warn(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: CredReader with logicalAddress " + credReaderLogicalAddress + " has logicalParent unid " + Logging.toRefString(credReader.getLogicalParent()));
				throw new Exception("CredReader has logicalParent unid");
			}

			/* fix DevUses etc */
			credReader.setDevUse(DevUse.CRED_READER_DOOR);
			// The reader's logical parent is the entry door, so the entry door now owns two
			// readers.
			credReader.setLogicalParent(entryDoor);
			credReader.setEnabled(true);

			/* update */
			result.toUpdate.add(credReader);
		} else if(remove) {
			/* remove secondary door from IP controller */
			if(door == null)
				throw new Exception("Door does not exist with address " + doorAddress);
			else if(door.getDevUse() == null) {
				//do nothing
			} else if(door.getDevUse() == DevUse.DOOR_ELEVATOR) {
				// An elevator access point is removed only through its elevator. A door with no
				// DevUse falls through and is removed.
				logger.warn(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: Preventing removal of " + Logging.toRefString(door) + " because devUse=DOOR_ELEVATOR");
				throw new Exception("Attempt to remove Elevator Access Point - the Elevator must be removed instead");
			}

			/* release the door's cred reader and actuators */
			credReader.setDevUse(null);
			credReader.setLogicalParent(null);
			credReader.setEnabled(false);
			result.toUpdate.add(credReader);

			if(readerGreenLed != null) {
				readerGreenLed.setDevUse(null);
				readerGreenLed.setLogicalParent(null);
				readerGreenLed.setEnabled(false);
				readerGreenLed.setAutoSetName(false);
				// The LEDs and beeper get back their default hardware names, built from the
				// DevAddr for this reader.
				readerGreenLed.setName(readerGreenLedString);
				result.toUpdate.add(readerGreenLed);
			}
			if(readerRedLed != null) {
				readerRedLed.setDevUse(null);
				readerRedLed.setLogicalParent(null);
				readerRedLed.setEnabled(false);
				readerRedLed.setAutoSetName(true);
				readerRedLed.setName(readerRedLedString);
				result.toUpdate.add(readerRedLed);
			}
			if(readerBeep != null) {
				readerBeep.setDevUse(null);
				readerBeep.setLogicalParent(null);
				readerBeep.setEnabled(false);
				readerBeep.setAutoSetName(true);
				readerBeep.setName(readerBeepString);
				result.toUpdate.add(readerBeep);
			}

			/* delete door */
			result.toDelete.add(door);
		} else {
			throw new Exception("TODO");
		}

		/* update parent's DevCreationTemplateType */
		Controller parentOrTargetDevController = ObjectModel.proxySafeCast(parentOrTargetDev, Controller.class);
		// The controller's template type records which secondary doors exist. It is recomputed
		// from the current type and the change that was applied.
		DevCreationTemplateType devCreationTemplateType = parentOrTargetDevController.getControllerConfig().getDevCreationTemplateType();
		DevUse devUse = parentOrTargetDev.getDevUse();
		/* compute the resultingDevCreationTemplateType */
		DevCreationTemplateType updatedDevCreationTemplateType = resultingDevCreationTemplateType(devCreationTemplateType, devUse, paired, muster, enrollment, dbl, remove, entryDoorIndex);
		// The controller is queued for update only when its template type actually changes.
		// Otherwise only a warning is logged.
		if(updatedDevCreationTemplateType != devCreationTemplateType) {
			logger.info(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: Applying " + devCreationTemplateParams.getType() + ": updating " + Logging.toRefString(parentOrTargetDev) + " from DevCreationTemplateType " + devCreationTemplateType + " to " + updatedDevCreationTemplateType);
			parentOrTargetDevController.getControllerConfig().setDevCreationTemplateType(updatedDevCreationTemplateType);
			result.toUpdate.add(parentOrTargetDev);
		} else {
			logger.warn(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: Applying " + devCreationTemplateParams.getType() + ": NOT updating " + Logging.toRefString(parentOrTargetDev) + " from DevCreationTemplateType " + devCreationTemplateType);
		}

		return result;
	}

}
