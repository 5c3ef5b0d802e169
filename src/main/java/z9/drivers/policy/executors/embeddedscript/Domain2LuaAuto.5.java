package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaTable;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.cred.dataformat.DataFormatField;
import z9.om.cred.datalayout.smart.SmartDataAccessSpec;
import z9.om.cred.datalayout.smart.SmartDataLayoutElement;
import z9.om.cred.design.CredDesign;
import z9.om.cred.design.CredDesignPanel;
import z9.om.cred.design.CredDesignStaticImage;
import z9.om.cred.design.CredDesignStaticImageReference;
import z9.om.cred.design.CustomCredDesignSize;
import z9.om.cred.encryptionkeys.DiversificationSpec;
import z9.om.cred.encryptionkeys.EncryptionKey;
import z9.om.cred.encryptionkeys.EncryptionKeyRef;
import z9.om.cred.priv.AppAccessModifiers;
import z9.om.cred.priv.AppPriv;
import z9.om.cred.priv.CredPrivBinding;
import z9.om.cred.priv.CredPrivBinding_CredDataTemplate;
import z9.om.cred.priv.CredPrivExclusion;
import z9.om.cred.priv.CredPrivExclusion_CredDataTemplate;
import z9.om.cred.priv.DoorAccessModifiers;
import z9.om.cred.priv.DoorAccessModifiers_DataTemplateApplication;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.cred.priv.DoorAccessPrivElement;
import z9.om.cred.priv.GeneralPrivRestriction;
import z9.om.cred.priv.KeypadCommandPriv;
import z9.om.cred.priv.KeypadCommandPrivElement;
import z9.om.cred.priv.LookupPrivRestriction;
import z9.om.cred.priv.Priv;
import z9.om.cred.priv.PrivType;
import z9.om.cred.priv.Role;
import z9.om.cred.priv.RolePrivBinding;
import z9.om.cred.priv.RolePrivExclusion;
import z9.om.cred.priv.app.permissions.Permission;

@Obfuscate
public class Domain2LuaAuto {

	/**
	 * Builds a Lua table from a credential design so a script can read it. A null design gives
	 * null, and the same rule holds for every overload in this class, so nested fields such as
	 * "customSize" follow it too. Referenced entities such as partition, account and node are
	 * turned into reference tables tagged with their type name instead of being expanded in full.
	 */
	public static final LuaTable toLuaTable(@CheckForNull CredDesign o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"version", o.getVersion());
		set(t,"created", String.valueOf(o.getCreated()));
		set(t,"createdBy", o.getCreatedBy());
		set(t,"lastModified", String.valueOf(o.getLastModified()));
		set(t,"lastModifiedBy", o.getLastModifiedBy());
		set(t,"tag", o.getTag());
		set(t,"uuid", o.getUuid());
		set(t,"partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
		set(t,"account", toLuaTable_AsRef(o.getAccount(), "Account"));
		set(t,"name", o.getName());
		set(t,"node", toLuaTable_AsRef(o.getNode(), "Node"));
		set(t,"unid", o.getUnid());
		set(t,"comments", o.getComments());

		set(t,"standardSize", o.getStandardSize());

		set(t,"customSize", toLuaTable(o.getCustomSize()));

		// A null panel collection leaves "panels" out of the table entirely, while an empty one
		// gives an empty Lua table. Entries keep the collection's iteration order, starting at
		// index 1 to match Lua sequence conventions, so a list of three panels fills keys 1, 2 and
		// 3.
		if(o.getPanels() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for(CredDesignPanel e : o.getPanels()) {
				set(a, i++, toLuaTable(e));
			}
			set(t,"panels",a);
		}

		return t;
	}


	public static final LuaTable toLuaTable(@CheckForNull CredDesignPanel o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"unid", o.getUnid());
		set(t,"panelType", o.getPanelType());

		set(t,"image", toLuaTable(o.getImage()));

		// A null reference list leaves the key out, while an empty list gives an empty table. Each
		// reference points at its static image only through a reference tagged
		// "CredDesignStaticImage", so the image data is not copied here.
		if(o.getStaticImageReferences() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for(CredDesignStaticImageReference e : o.getStaticImageReferences()) {
				set(a, i++, toLuaTable(e));
			}
			set(t,"staticImageReferences",a);
		}

		set(t,"account", toLuaTable_AsRef(o.getAccount(), "Account"));

		return t;
	}


	public static final LuaTable toLuaTable(@CheckForNull CredDesignStaticImage o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"version", o.getVersion());
		set(t,"created", String.valueOf(o.getCreated()));
		set(t,"createdBy", o.getCreatedBy());
		set(t,"lastModified", String.valueOf(o.getLastModified()));
		set(t,"lastModifiedBy", o.getLastModifiedBy());
		set(t,"tag", o.getTag());
		set(t,"uuid", o.getUuid());
		set(t,"partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
		set(t,"account", toLuaTable_AsRef(o.getAccount(), "Account"));
		set(t,"name", o.getName());
		set(t,"node", toLuaTable_AsRef(o.getNode(), "Node"));
		set(t,"unid", o.getUnid());
		set(t,"comments", o.getComments());

		set(t,"image", toLuaTable(o.getImage()));

		return t;
	}


	public static final LuaTable toLuaTable(@CheckForNull CredDesignStaticImageReference o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"unid", o.getUnid());
		set(t,"svgId", o.getSvgId());
		set(t,"staticImage", toLuaTable_AsRef(o.getStaticImage(), "CredDesignStaticImage"));

		return t;
	}


	public static final LuaTable toLuaTable(@CheckForNull CustomCredDesignSize o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"units", o.getUnits());
		set(t,"width", o.getWidth());
		set(t,"height", o.getHeight());

		return t;
	}


	/**
	 * The read and write keys are passed on only as references tagged "EncryptionKeyRef", never as
	 * full key tables, so no key material is reached through an access spec.
	 */
	public static final LuaTable toLuaTable(@CheckForNull SmartDataAccessSpec o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"block", o.getBlock());
		set(t,"len", o.getLen());
		set(t,"readKeyRef", toLuaTable_AsRef(o.getReadKeyRef(), "EncryptionKeyRef"));
		set(t,"writeKeyRef", toLuaTable_AsRef(o.getWriteKeyRef(), "EncryptionKeyRef"));

		return t;
	}


	public static final LuaTable toLuaTable(@CheckForNull SmartDataLayoutElement o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"unid", o.getUnid());
		set(t,"num", o.getNum());
		set(t,"dataFormat", toLuaTable_AsRef(o.getDataFormat(), "SmartFormat"));
		set(t,"accessSpec", toLuaTable(o.getAccessSpec()));

		return t;
	}


	public static final LuaTable toLuaTable(@CheckForNull DiversificationSpec o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"algorithm", o.getAlgorithm());

		if(o.getDiversifiers() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			// Diversifier fields are stored as the raw element objects, not turned into tables, so
			// what a script sees depends on how the set helper handles a DataFormatField. Array
			// indices begin at 1.
			for(DataFormatField e : o.getDiversifiers()) {
				set(a, i++, e);
			}
			set(t,"diversifiers",a);
		}

		return t;
	}


	/**
	 * Unlike the key reference overload, this one puts the key's raw bytes into the table under
	 * "bytes" as a Lua string. Every script that is handed this table can read them.
	 */
	public static final LuaTable toLuaTable(@CheckForNull EncryptionKey o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"unid", o.getUnid());
		set(t,"tag", o.getTag());
		set(t,"uuid", o.getUuid());
		set(t,"version", o.getVersion());
		set(t,"algorithm", o.getAlgorithm());
		set(t,"size", o.getSize());
		set(t,"keyIdentifier", o.getKeyIdentifier());

		set(t,"bytes", LuaString.valueOf(o.getBytes()));
		set(t,"account", toLuaTable_AsRef(o.getAccount(), "Account"));

		return t;
	}


	/**
	 * The reference gives identifiers, the algorithm, the size and the diversification spec, but
	 * no key bytes, which separates it from the full EncryptionKey overload.
	 */
	public static final LuaTable toLuaTable(@CheckForNull EncryptionKeyRef o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"unid", o.getUnid());
		set(t,"tag", o.getTag());
		set(t,"uuid", o.getUuid());
		set(t,"version", o.getVersion());
		set(t,"algorithm", o.getAlgorithm());
		set(t,"size", o.getSize());
		set(t,"keystoreIdentifier", o.getKeystoreIdentifier());
		set(t,"keyIdentifier", o.getKeyIdentifier());
		set(t,"encryptWithType", o.getEncryptWithType());
		set(t,"diversificationSpec", toLuaTable(o.getDiversificationSpec()));
		set(t,"account", toLuaTable_AsRef(o.getAccount(), "Account"));

		return t;
	}


	public static final LuaTable toLuaTable(@CheckForNull AppAccessModifiers o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"timeoutExempt", o.getTimeoutExempt());
		set(t,"twoFactorRequired", o.getTwoFactorRequired());
		set(t,"mobileAppClientAllowed", o.getMobileAppClientAllowed());

		return t;
	}


	/**
	 * Dates are turned into text with String.valueOf, so a missing effective or expires date shows
	 * up as the string "null" and not as Lua nil. Scripts must compare against that string. The
	 * same rule holds for every "created", "lastModified", "effective" and "expires" key in this
	 * class.
	 */
	public static final LuaTable toLuaTable(@CheckForNull CredPrivBinding o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"effective", String.valueOf(o.getEffective()));
		set(t,"expires", String.valueOf(o.getExpires()));
		set(t,"nodeRestriction", toLuaTable(o.getNodeRestriction()));
		set(t,"partitionRestriction", toLuaTable(o.getPartitionRestriction()));
		set(t,"accountRestriction", toLuaTable(o.getAccountRestriction()));
		set(t,"locRestriction", toLuaTable(o.getLocRestriction()));
		set(t,"schedRestriction", toLuaTable(o.getSchedRestriction()));
		set(t,"priv", toLuaTable_AsRef(o.getPriv(), "Priv"));
		set(t,"devAsDoorAccessPriv", toLuaTable_AsRef(o.getDevAsDoorAccessPriv(), "Dev"));
		set(t,"doorAccessModifiers", toLuaTable(o.getDoorAccessModifiers()));
		set(t,"threatLvlRestriction", toLuaTable(o.getThreatLvlRestriction()));
		set(t,"appAccessModifiers", toLuaTable(o.getAppAccessModifiers()));
		set(t,"tag", o.getTag());
		set(t,"uuid", o.getUuid());
		set(t,"externalId", o.getExternalId());
		set(t,"unid", o.getUnid());

		return t;
	}


	/**
	 * The template variant sets the same restriction fields as the binding but leaves out app
	 * modifiers, tag, uuid and externalId.
	 */
	public static final LuaTable toLuaTable(@CheckForNull CredPrivBinding_CredDataTemplate o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"unid", o.getUnid());
		set(t,"effective", String.valueOf(o.getEffective()));
		set(t,"expires", String.valueOf(o.getExpires()));
		set(t,"nodeRestriction", toLuaTable(o.getNodeRestriction()));
		set(t,"partitionRestriction", toLuaTable(o.getPartitionRestriction()));
		set(t,"accountRestriction", toLuaTable(o.getAccountRestriction()));
		set(t,"locRestriction", toLuaTable(o.getLocRestriction()));
		set(t,"schedRestriction", toLuaTable(o.getSchedRestriction()));
		set(t,"priv", toLuaTable_AsRef(o.getPriv(), "Priv"));
		set(t,"devAsDoorAccessPriv", toLuaTable_AsRef(o.getDevAsDoorAccessPriv(), "Dev"));
		set(t,"doorAccessModifiers", toLuaTable(o.getDoorAccessModifiers()));
		set(t,"threatLvlRestriction", toLuaTable(o.getThreatLvlRestriction()));

		return t;
	}


	public static final LuaTable toLuaTable(@CheckForNull CredPrivExclusion o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"effective", String.valueOf(o.getEffective()));
		set(t,"expires", String.valueOf(o.getExpires()));

		set(t,"devAsDoorAccessPriv", toLuaTable_AsRef(o.getDevAsDoorAccessPriv(), "Dev"));
		set(t,"priv", toLuaTable_AsRef(o.getPriv(), "Priv"));
		set(t,"unid", o.getUnid());

		return t;
	}


	/**
	 * Unlike CredPrivExclusion, the template form carries no "priv" reference, only the device
	 * reference.
	 */
	public static final LuaTable toLuaTable(@CheckForNull CredPrivExclusion_CredDataTemplate o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"unid", o.getUnid());
		set(t,"effective", String.valueOf(o.getEffective()));
		set(t,"expires", String.valueOf(o.getExpires()));

		set(t,"devAsDoorAccessPriv", toLuaTable_AsRef(o.getDevAsDoorAccessPriv(), "Dev"));

		return t;
	}


	public static final LuaTable toLuaTable(@CheckForNull DoorAccessModifiers o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"watch", o.getWatch());
		set(t,"duress", o.getDuress());
		set(t,"extDoorTime", o.getExtDoorTime());
		set(t,"useLimit", o.getUseLimit());
		set(t,"apbExempt", o.getApbExempt());
		set(t,"blockedExempt", o.getBlockedExempt());
		set(t,"confirmingPinExempt", o.getConfirmingPinExempt());
		set(t,"owner", o.getOwner());
		set(t,"escort", o.getEscort());
		set(t,"overrideDoorMode", toLuaTable(o.getOverrideDoorMode()));
		set(t,"privacyExempt", o.getPrivacyExempt());
		set(t,"storageLockerAdmin", o.getStorageLockerAdmin());
		set(t,"multiCredExempt", o.getMultiCredExempt());
		set(t,"staticStateLockedExempt", o.getStaticStateLockedExempt());
		set(t,"staticStateLockedOverrideDoorMode", o.getStaticStateLockedOverrideDoorMode());
		set(t,"emergencyStaticStateLockedExempt", o.getEmergencyStaticStateLockedExempt());
		set(t,"emergencyStaticStateLockedOverrideDoorMode", o.getEmergencyStaticStateLockedOverrideDoorMode());
		set(t,"emergency", o.getEmergency());
		set(t,"firstCredUnlock", o.getFirstCredUnlock());
		set(t,"administrator", o.getAdministrator());

		return t;
	}


	public static final LuaTable toLuaTable(@CheckForNull DoorAccessModifiers_DataTemplateApplication o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"applyWatch", o.getApplyWatch());
		set(t,"applyDuress", o.getApplyDuress());
		set(t,"applyExtDoorTime", o.getApplyExtDoorTime());
		set(t,"applyUseLimit", o.getApplyUseLimit());
		set(t,"applyApbExempt", o.getApplyApbExempt());
		set(t,"applyBlockedExempt", o.getApplyBlockedExempt());
		set(t,"applyConfirmingPinExempt", o.getApplyConfirmingPinExempt());
		set(t,"applyOwner", o.getApplyOwner());
		set(t,"applyEscort", o.getApplyEscort());
		set(t,"applyOverrideDoorMode", o.getApplyOverrideDoorMode());
		set(t,"applyPrivacyExempt", o.getApplyPrivacyExempt());
		set(t,"applyStorageLockerAdmin", o.getApplyStorageLockerAdmin());
		set(t,"applyMultiCredExempt", o.getApplyMultiCredExempt());
		set(t,"applyStaticStateLockedExempt", o.getApplyStaticStateLockedExempt());
		set(t,"applyStaticStateLockedOverrideDoorMode", o.getApplyStaticStateLockedOverrideDoorMode());
		set(t,"applyEmergencyStaticStateLockedExempt", o.getApplyEmergencyStaticStateLockedExempt());
		set(t,"applyEmergencyStaticStateLockedOverrideDoorMode", o.getApplyEmergencyStaticStateLockedOverrideDoorMode());
		set(t,"applyEmergency", o.getApplyEmergency());
		set(t,"applyFirstCredUnlock", o.getApplyFirstCredUnlock());
		set(t,"applyAdministrator", o.getApplyAdministrator());

		return t;
	}


	public static final LuaTable toLuaTable(@CheckForNull DoorAccessPrivElement o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"unid", o.getUnid());
		set(t,"effective", String.valueOf(o.getEffective()));
		set(t,"expires", String.valueOf(o.getExpires()));
		set(t,"door", toLuaTable_AsRef(o.getDoor(), "Door"));
		set(t,"controlledArea", toLuaTable_AsRef(o.getControlledArea(), "ControlledArea"));
		set(t,"devGroup", toLuaTable_AsRef(o.getDevGroup(), "DevGroup"));
		set(t,"schedRestriction", toLuaTable(o.getSchedRestriction()));
		set(t,"threatLvlRestriction", toLuaTable(o.getThreatLvlRestriction()));
		set(t,"elevatorFloor", toLuaTable_AsRef(o.getElevatorFloor(), "ElevatorFloor"));

		return t;
	}


	public static final LuaTable toLuaTable(@CheckForNull GeneralPrivRestriction o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"privTypeRestriction", toLuaTable(o.getPrivTypeRestriction()));
		set(t,"specificPrivRestriction", toLuaTable(o.getSpecificPrivRestriction()));
		set(t,"lookupPrivRestriction", toLuaTable(o.getLookupPrivRestriction()));
		set(t,"partitionRestriction", toLuaTable(o.getPartitionRestriction()));

		return t;
	}


	public static final LuaTable toLuaTable(@CheckForNull KeypadCommandPrivElement o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"unid", o.getUnid());
		set(t,"effective", String.valueOf(o.getEffective()));
		set(t,"expires", String.valueOf(o.getExpires()));
		set(t,"keypadCommand", toLuaTable_AsRef(o.getKeypadCommand(), "KeypadCommand"));
		set(t,"keypadCommandGroup", toLuaTable_AsRef(o.getKeypadCommandGroup(), "KeypadCommandGroup"));
		set(t,"schedRestriction", toLuaTable(o.getSchedRestriction()));
		set(t,"generalDevRestriction", toLuaTable(o.getGeneralDevRestriction()));
		set(t,"threatLvlRestriction", toLuaTable(o.getThreatLvlRestriction()));

		return t;
	}


	public static final LuaTable toLuaTable(@CheckForNull LookupPrivRestriction o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"name", o.getName());
		set(t,"nameLike", o.getNameLike());
		set(t,"tag", o.getTag());
		set(t,"uuid", o.getUuid());
		set(t,"unid", o.getUnid());

		return t;
	}


	/**
	 * Fills in the fields common to every privilege first and then adds the subtype fields.
	 * "enabled" goes through Boolean.valueOf, so the key always holds a boolean value.
	 */
	public static final LuaTable toLuaTable(@CheckForNull Priv o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"version", o.getVersion());
		set(t,"created", String.valueOf(o.getCreated()));
		set(t,"createdBy", o.getCreatedBy());
		set(t,"lastModified", String.valueOf(o.getLastModified()));
		set(t,"lastModifiedBy", o.getLastModifiedBy());
		set(t,"tag", o.getTag());
		set(t,"uuid", o.getUuid());
		set(t,"partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
		set(t,"account", toLuaTable_AsRef(o.getAccount(), "Account"));
		set(t,"name", o.getName());
		set(t,"node", toLuaTable_AsRef(o.getNode(), "Node"));
		set(t,"externalSystem", toLuaTable_AsRef(o.getExternalSystem(), "ExternalSystem"));
		set(t,"externalId", o.getExternalId());
		set(t,"unid", o.getUnid());
		set(t,"comments", o.getComments());
		set(t,"enabled", Boolean.valueOf(o.getEnabled()));
		set(t,"effective", String.valueOf(o.getEffective()));
		set(t,"expires", String.valueOf(o.getExpires()));
		set(t,"schedRestriction", toLuaTable(o.getSchedRestriction()));
		set(t,"privType", o.getPrivType());
		set(t,"threatLvlRestriction", toLuaTable(o.getThreatLvlRestriction()));

		// subtype-specific fields, chosen by the privilege type
		if(o.getPrivType() == PrivType.APP) {
			// Only the APP, DOOR, KEYPAD_COMMAND and ROLE privilege types add fields here; any
			// other type, or a null type, yields a table with the common fields only. The cast
			// relies on the type tag agreeing with the object's concrete class, so a tag that does
			// not match its subtype would make this cast fail.
			AppPriv oCast = ObjectModel.proxySafeCast(o, AppPriv.class);

			if(oCast.getPermissions() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for(Permission e : oCast.getPermissions()) {
					set(a, i++, toLuaTable(e));
				}
				set(t,"permissions",a);
			}

			set(t,"appAccessModifiers", toLuaTable(oCast.getAppAccessModifiers()));
		} else if(o.getPrivType() == PrivType.DOOR) {
			// The DOOR branch writes its element list under the key "elements", the same key the
			// KEYPAD_COMMAND branch uses, so a script has to check "privType" before it reads the
			// entries.
			DoorAccessPriv oCast = ObjectModel.proxySafeCast(o, DoorAccessPriv.class);

			if(oCast.getElements() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for(DoorAccessPrivElement e : oCast.getElements()) {
					set(a, i++, toLuaTable(e));
				}
				set(t,"elements",a);
			}

			set(t,"doorAccessModifiers", toLuaTable(oCast.getDoorAccessModifiers()));

			set(t,"credLifecycleExclusions", toLuaTable(oCast.getCredLifecycleExclusions()));

		} else if(o.getPrivType() == PrivType.KEYPAD_COMMAND) {
			// This cast is reached only when the type tag is KEYPAD_COMMAND; "num" is set only in
			// this branch, so on every other type that key is absent rather than empty.
			KeypadCommandPriv oCast = ObjectModel.proxySafeCast(o, KeypadCommandPriv.class);

			if(oCast.getElements() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for(KeypadCommandPrivElement e : oCast.getElements()) {
					set(a, i++, toLuaTable(e));
				}
				set(t,"elements",a);
			}

			set(t,"num", oCast.getNum());

		} else if(o.getPrivType() == PrivType.ROLE) {
			// A role carries its bindings and exclusions as two separate arrays, and each array is
			// added only when its source collection is non-null. A script therefore cannot tell a
			// null collection from a missing key, though an empty collection still gives an empty
			// table.
			Role oCast = ObjectModel.proxySafeCast(o, Role.class);

			if(oCast.getPrivBindings() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for(RolePrivBinding e : oCast.getPrivBindings()) {
					set(a, i++, toLuaTable(e));
				}
				set(t,"privBindings",a);
			}

			if(oCast.getPrivExclusions() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for(RolePrivExclusion e : oCast.getPrivExclusions()) {
					set(a, i++, toLuaTable(e));
				}
				set(t,"privExclusions",a);
			}

		}

		return t;
	}

}
