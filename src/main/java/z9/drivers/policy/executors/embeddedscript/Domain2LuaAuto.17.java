package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import org.luaj.vm2.LuaTable;
import z9.obfuscation.Obfuscate;
import z9.om.KeyValuePair;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.types.ElevatorConfigElementDataTemplate;
import z9.om.dev.types.ElevatorFloorCapabilities;
import z9.om.dev.types.ElevatorFloorConfig;
import z9.om.dev.types.ElevatorFloorConfigDataTemplate;
import z9.om.dev.types.ExternalOtherDevCapabilities;
import z9.om.dev.types.ExternalOtherDevConfig;
import z9.om.dev.types.ExternalOtherDevConfigDataTemplate;
import z9.om.dev.types.ExternalSystemDevCapabilities;
import z9.om.dev.types.ExternalSystemDevConfig;
import z9.om.dev.types.ExternalSystemDevConfigDataTemplate;
import z9.om.dev.types.KeypadCapabilities;
import z9.om.dev.types.KeypadConfig;
import z9.om.dev.types.KeypadConfigDataTemplate;
import z9.om.dev.types.NodeDevCapabilities;
import z9.om.dev.types.NodeDevConfig;
import z9.om.dev.types.NodeDevConfigDataTemplate;
import z9.om.dev.types.PSMSCapabilities;
import z9.om.dev.types.PSMSConfig;

/**
 * Overloads that convert device and elevator configuration objects into Lua tables.
 */
@Obfuscate
public class Domain2LuaAuto {

	/**
	 * Converts an elevator config element into a Lua table. A null input returns null rather than
	 * an empty table. The floor, sensor and actuator links go through toLuaTable_AsRef, each
	 * tagged with a type name string.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final ElevatorConfigElementDataTemplate o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"unid",o.getUnid());
		set(t,"num",o.getNum());
		set(t,"floor",toLuaTable_AsRef(o.getFloor(),"ElevatorFloorDataTemplate"));
		set(t,"buttonSensor",toLuaTable_AsRef(o.getButtonSensor(),"SensorDataTemplate"));
		set(t,"buttonActuator",toLuaTable_AsRef(o.getButtonActuator(),"ActuatorDataTemplate"));
		set(t,"controlActuator",toLuaTable_AsRef(o.getControlActuator(),"ActuatorDataTemplate"));
		return t;
	}

	/**
	 * Converts elevator floor capabilities into a Lua table holding the version, the optional
	 * include and exclude action-type lists, and the unid. A null input returns null.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final ElevatorFloorCapabilities o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		// A null list leaves the key unset, so a script sees nil. An empty list still produces an
		// empty table. Scripts can therefore tell "not given" apart from "given but empty".
		if(o.getIncludeDevActionTypes()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			// Lua sequences are 1-based, so the counter starts at 1. Elements are stored in list
			// order, so the script sees them at the same positions as in the Java list.
			for(final DevActionType e : o.getIncludeDevActionTypes()) set(a,i++,e);
			set(t,"includeDevActionTypes",a);
		}
		// The exclude list follows the same rule as the include list: null leaves the key out, and
		// each list gets its own counter starting at 1.
		if(o.getExcludeDevActionTypes()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final DevActionType e : o.getExcludeDevActionTypes()) set(a,i++,e);
			set(t,"excludeDevActionTypes",a);
		}
		set(t,"unid",o.getUnid());
		return t;
	}

	/**
	 * Converts an elevator floor config into a Lua table. A null input returns null. The password
	 * is copied into the table as it stands. Both encryption key references are written through
	 * toLuaTable_AsRef with the same "EncryptionKeyRef" tag.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final ElevatorFloorConfig o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"username",o.getUsername());
		set(t,"password",o.getPassword());
		set(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		// The key is only written when the list is non-null. A null list reads as nil in the
		// script, while an empty list reads as an empty table.
		if(o.getKeyValuePairs()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			// Each key/value pair becomes its own nested table from the KeyValuePair overload.
			// Positions start at 1 and follow the list order.
			for(final KeyValuePair e : o.getKeyValuePairs()) set(a,i++,toLuaTable(e));
			set(t,"keyValuePairs",a);
		}
		set(t,"language",o.getLanguage());
		set(t,"devActionsDisabled",o.getDevActionsDisabled());
		set(t,"devCreationTemplateType",o.getDevCreationTemplateType());
		set(t,"encryptionKeyRef",toLuaTable_AsRef(o.getEncryptionKeyRef(),"EncryptionKeyRef"));
		set(t,"encryptionKeyRefNext",toLuaTable_AsRef(o.getEncryptionKeyRefNext(),"EncryptionKeyRef"));
		set(t,"disableEncryption",o.getDisableEncryption());
		set(t,"authenticationType",o.getAuthenticationType());
		set(t,"arch",o.getArch());
		set(t,"unid",o.getUnid());
		return t;
	}

	/**
	 * Template form of the floor config. Most values are paired with an apply flag, and each flag
	 * is written under its own key next to the value. The encryption, authentication and arch
	 * fields of the plain config are not written here.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final ElevatorFloorConfigDataTemplate o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"username",o.getUsername());
		set(t,"applyUsername",o.getApplyUsername());
		set(t,"password",o.getPassword());
		set(t,"applyPassword",o.getApplyPassword());
		set(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		set(t,"applyDevInitiatesConnection",o.getApplyDevInitiatesConnection());
		// Same as the plain config form: null omits keyValuePairs and an empty list gives an empty
		// table. The applyKeyValuePairs flag below is written separately and does not depend on
		// this check.
		if(o.getKeyValuePairs()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final KeyValuePair e : o.getKeyValuePairs()) set(a,i++,toLuaTable(e));
			set(t,"keyValuePairs",a);
		}
		set(t,"applyKeyValuePairs",o.getApplyKeyValuePairs());
		set(t,"language",o.getLanguage());
		set(t,"applyLanguage",o.getApplyLanguage());
		set(t,"devActionsDisabled",o.getDevActionsDisabled());
		set(t,"applyDevActionsDisabled",o.getApplyDevActionsDisabled());
		set(t,"unid",o.getUnid());
		return t;
	}

	/**
	 * Same layout as the other capabilities overloads: version, optional include and exclude
	 * action-type lists, then unid. A null input returns null.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final ExternalOtherDevCapabilities o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		if(o.getIncludeDevActionTypes()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final DevActionType e : o.getIncludeDevActionTypes()) set(a,i++,e);
			set(t,"includeDevActionTypes",a);
		}
		if(o.getExcludeDevActionTypes()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final DevActionType e : o.getExcludeDevActionTypes()) set(a,i++,e);
			set(t,"excludeDevActionTypes",a);
		}
		set(t,"unid",o.getUnid());
		return t;
	}

	/**
	 * Same field set and order as the other plain device config overloads.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final ExternalOtherDevConfig o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"username",o.getUsername());
		set(t,"password",o.getPassword());
		set(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		if(o.getKeyValuePairs()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final KeyValuePair e : o.getKeyValuePairs()) set(a,i++,toLuaTable(e));
			set(t,"keyValuePairs",a);
		}
		set(t,"language",o.getLanguage());
		set(t,"devActionsDisabled",o.getDevActionsDisabled());
		set(t,"devCreationTemplateType",o.getDevCreationTemplateType());
		set(t,"encryptionKeyRef",toLuaTable_AsRef(o.getEncryptionKeyRef(),"EncryptionKeyRef"));
		set(t,"encryptionKeyRefNext",toLuaTable_AsRef(o.getEncryptionKeyRefNext(),"EncryptionKeyRef"));
		set(t,"disableEncryption",o.getDisableEncryption());
		set(t,"authenticationType",o.getAuthenticationType());
		set(t,"arch",o.getArch());
		set(t,"unid",o.getUnid());
		return t;
	}

	/**
	 * Template form: values are paired with apply flags, and there are no encryption or arch
	 * fields.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final ExternalOtherDevConfigDataTemplate o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"username",o.getUsername());
		set(t,"applyUsername",o.getApplyUsername());
		set(t,"password",o.getPassword());
		set(t,"applyPassword",o.getApplyPassword());
		set(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		set(t,"applyDevInitiatesConnection",o.getApplyDevInitiatesConnection());
		if(o.getKeyValuePairs()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final KeyValuePair e : o.getKeyValuePairs()) set(a,i++,toLuaTable(e));
			set(t,"keyValuePairs",a);
		}
		set(t,"applyKeyValuePairs",o.getApplyKeyValuePairs());
		set(t,"language",o.getLanguage());
		set(t,"applyLanguage",o.getApplyLanguage());
		set(t,"devActionsDisabled",o.getDevActionsDisabled());
		set(t,"applyDevActionsDisabled",o.getApplyDevActionsDisabled());
		set(t,"unid",o.getUnid());
		return t;
	}

	/**
	 * Capabilities layout shared with the other device kinds. A null input returns null.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final ExternalSystemDevCapabilities o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		if(o.getIncludeDevActionTypes()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final DevActionType e : o.getIncludeDevActionTypes()) set(a,i++,e);
			set(t,"includeDevActionTypes",a);
		}
		if(o.getExcludeDevActionTypes()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final DevActionType e : o.getExcludeDevActionTypes()) set(a,i++,e);
			set(t,"excludeDevActionTypes",a);
		}
		set(t,"unid",o.getUnid());
		return t;
	}

	/**
	 * Same field set as the other plain device config overloads.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final ExternalSystemDevConfig o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"username",o.getUsername());
		set(t,"password",o.getPassword());
		set(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		if(o.getKeyValuePairs()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final KeyValuePair e : o.getKeyValuePairs()) set(a,i++,toLuaTable(e));
			set(t,"keyValuePairs",a);
		}
		set(t,"language",o.getLanguage());
		set(t,"devActionsDisabled",o.getDevActionsDisabled());
		set(t,"devCreationTemplateType",o.getDevCreationTemplateType());
		set(t,"encryptionKeyRef",toLuaTable_AsRef(o.getEncryptionKeyRef(),"EncryptionKeyRef"));
		set(t,"encryptionKeyRefNext",toLuaTable_AsRef(o.getEncryptionKeyRefNext(),"EncryptionKeyRef"));
		set(t,"disableEncryption",o.getDisableEncryption());
		set(t,"authenticationType",o.getAuthenticationType());
		set(t,"arch",o.getArch());
		set(t,"unid",o.getUnid());
		return t;
	}

	/**
	 * Template form with apply flags, matching the other template overloads.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final ExternalSystemDevConfigDataTemplate o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"username",o.getUsername());
		set(t,"applyUsername",o.getApplyUsername());
		set(t,"password",o.getPassword());
		set(t,"applyPassword",o.getApplyPassword());
		set(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		set(t,"applyDevInitiatesConnection",o.getApplyDevInitiatesConnection());
		if(o.getKeyValuePairs()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final KeyValuePair e : o.getKeyValuePairs()) set(a,i++,toLuaTable(e));
			set(t,"keyValuePairs",a);
		}
		set(t,"applyKeyValuePairs",o.getApplyKeyValuePairs());
		set(t,"language",o.getLanguage());
		set(t,"applyLanguage",o.getApplyLanguage());
		set(t,"devActionsDisabled",o.getDevActionsDisabled());
		set(t,"applyDevActionsDisabled",o.getApplyDevActionsDisabled());
		set(t,"unid",o.getUnid());
		return t;
	}

	/**
	 * Capabilities layout for keypads, the same as the other device kinds.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final KeypadCapabilities o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		if(o.getIncludeDevActionTypes()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final DevActionType e : o.getIncludeDevActionTypes()) set(a,i++,e);
			set(t,"includeDevActionTypes",a);
		}
		if(o.getExcludeDevActionTypes()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final DevActionType e : o.getExcludeDevActionTypes()) set(a,i++,e);
			set(t,"excludeDevActionTypes",a);
		}
		set(t,"unid",o.getUnid());
		return t;
	}

	/**
	 * Keypad config adds keyMap after the shared fields. It is converted through toLuaTable_AsRef
	 * with the "KeyMap" tag.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final KeypadConfig o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"username",o.getUsername());
		set(t,"password",o.getPassword());
		set(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		if(o.getKeyValuePairs()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final KeyValuePair e : o.getKeyValuePairs()) set(a,i++,toLuaTable(e));
			set(t,"keyValuePairs",a);
		}
		set(t,"language",o.getLanguage());
		set(t,"devActionsDisabled",o.getDevActionsDisabled());
		set(t,"devCreationTemplateType",o.getDevCreationTemplateType());
		set(t,"encryptionKeyRef",toLuaTable_AsRef(o.getEncryptionKeyRef(),"EncryptionKeyRef"));
		set(t,"encryptionKeyRefNext",toLuaTable_AsRef(o.getEncryptionKeyRefNext(),"EncryptionKeyRef"));
		set(t,"disableEncryption",o.getDisableEncryption());
		set(t,"authenticationType",o.getAuthenticationType());
		set(t,"arch",o.getArch());
		set(t,"unid",o.getUnid());
		set(t,"keyMap",toLuaTable_AsRef(o.getKeyMap(),"KeyMap"));
		return t;
	}

	/**
	 * Keypad template adds keyMap and its applyKeyMap flag to the shared template fields.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final KeypadConfigDataTemplate o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"username",o.getUsername());
		set(t,"applyUsername",o.getApplyUsername());
		set(t,"password",o.getPassword());
		set(t,"applyPassword",o.getApplyPassword());
		set(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		set(t,"applyDevInitiatesConnection",o.getApplyDevInitiatesConnection());
		if(o.getKeyValuePairs()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final KeyValuePair e : o.getKeyValuePairs()) set(a,i++,toLuaTable(e));
			set(t,"keyValuePairs",a);
		}
		set(t,"applyKeyValuePairs",o.getApplyKeyValuePairs());
		set(t,"language",o.getLanguage());
		set(t,"applyLanguage",o.getApplyLanguage());
		set(t,"devActionsDisabled",o.getDevActionsDisabled());
		set(t,"applyDevActionsDisabled",o.getApplyDevActionsDisabled());
		set(t,"unid",o.getUnid());
		set(t,"keyMap",toLuaTable_AsRef(o.getKeyMap(),"KeyMap"));
		set(t,"applyKeyMap",o.getApplyKeyMap());
		return t;
	}

	/**
	 * Capabilities layout shared with the other device kinds. A null input returns null.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final NodeDevCapabilities o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		if(o.getIncludeDevActionTypes()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final DevActionType e : o.getIncludeDevActionTypes()) set(a,i++,e);
			set(t,"includeDevActionTypes",a);
		}
		if(o.getExcludeDevActionTypes()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final DevActionType e : o.getExcludeDevActionTypes()) set(a,i++,e);
			set(t,"excludeDevActionTypes",a);
		}
		set(t,"unid",o.getUnid());
		return t;
	}

	/**
	 * Same field set as the other plain device config overloads.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final NodeDevConfig o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"username",o.getUsername());
		set(t,"password",o.getPassword());
		set(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		if(o.getKeyValuePairs()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final KeyValuePair e : o.getKeyValuePairs()) set(a,i++,toLuaTable(e));
			set(t,"keyValuePairs",a);
		}
		set(t,"language",o.getLanguage());
		set(t,"devActionsDisabled",o.getDevActionsDisabled());
		set(t,"devCreationTemplateType",o.getDevCreationTemplateType());
		set(t,"encryptionKeyRef",toLuaTable_AsRef(o.getEncryptionKeyRef(),"EncryptionKeyRef"));
		set(t,"encryptionKeyRefNext",toLuaTable_AsRef(o.getEncryptionKeyRefNext(),"EncryptionKeyRef"));
		set(t,"disableEncryption",o.getDisableEncryption());
		set(t,"authenticationType",o.getAuthenticationType());
		set(t,"arch",o.getArch());
		set(t,"unid",o.getUnid());
		return t;
	}

	/**
	 * Template form with apply flags, matching the other template overloads.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final NodeDevConfigDataTemplate o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"username",o.getUsername());
		set(t,"applyUsername",o.getApplyUsername());
		set(t,"password",o.getPassword());
		set(t,"applyPassword",o.getApplyPassword());
		set(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		set(t,"applyDevInitiatesConnection",o.getApplyDevInitiatesConnection());
		if(o.getKeyValuePairs()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final KeyValuePair e : o.getKeyValuePairs()) set(a,i++,toLuaTable(e));
			set(t,"keyValuePairs",a);
		}
		set(t,"applyKeyValuePairs",o.getApplyKeyValuePairs());
		set(t,"language",o.getLanguage());
		set(t,"applyLanguage",o.getApplyLanguage());
		set(t,"devActionsDisabled",o.getDevActionsDisabled());
		set(t,"applyDevActionsDisabled",o.getApplyDevActionsDisabled());
		set(t,"unid",o.getUnid());
		return t;
	}

	/**
	 * Capabilities layout shared with the other device kinds. A null input returns null.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final PSMSCapabilities o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		if(o.getIncludeDevActionTypes()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final DevActionType e : o.getIncludeDevActionTypes()) set(a,i++,e);
			set(t,"includeDevActionTypes",a);
		}
		if(o.getExcludeDevActionTypes()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final DevActionType e : o.getExcludeDevActionTypes()) set(a,i++,e);
			set(t,"excludeDevActionTypes",a);
		}
		set(t,"unid",o.getUnid());
		return t;
	}

	/**
	 * Same field set as the other plain device config overloads. The password is copied into the
	 * table as it stands.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final PSMSConfig o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"username",o.getUsername());
		set(t,"password",o.getPassword());
		set(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		if(o.getKeyValuePairs()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final KeyValuePair e : o.getKeyValuePairs()) set(a,i++,toLuaTable(e));
			set(t,"keyValuePairs",a);
		}
		set(t,"language",o.getLanguage());
		set(t,"devActionsDisabled",o.getDevActionsDisabled());
		set(t,"devCreationTemplateType",o.getDevCreationTemplateType());
		set(t,"encryptionKeyRef",toLuaTable_AsRef(o.getEncryptionKeyRef(),"EncryptionKeyRef"));
		set(t,"encryptionKeyRefNext",toLuaTable_AsRef(o.getEncryptionKeyRefNext(),"EncryptionKeyRef"));
		set(t,"disableEncryption",o.getDisableEncryption());
		set(t,"authenticationType",o.getAuthenticationType());
		set(t,"arch",o.getArch());
		set(t,"unid",o.getUnid());
		return t;
	}

}
