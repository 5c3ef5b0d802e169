package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import org.luaj.vm2.LuaTable;
import z9.obfuscation.Obfuscate;
import z9.om.KeyValuePair;
import z9.om.StandardVideoSize;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.types.ActuatorConfig;
import z9.om.dev.types.ActuatorConfigDataTemplate;
import z9.om.dev.types.CameraCapabilities;
import z9.om.dev.types.CameraConfig;
import z9.om.dev.types.CameraConfigDataTemplate;
import z9.om.dev.types.CameraPtzCapabilities;
import z9.om.dev.types.CameraPtzPreset;
import z9.om.dev.types.CameraPtzTuple;
import z9.om.dev.types.CameraSubject;
import z9.om.dev.types.ControlledAreaAccessControlCapabilities;
import z9.om.dev.types.ControlledAreaAccessControlConfig;
import z9.om.dev.types.ControlledAreaAccessControlConfig_DataTemplateApplication;
import z9.om.dev.types.ControlledAreaCapabilities;
import z9.om.dev.types.ControlledAreaConfig;
import z9.om.dev.types.ControlledAreaConfigDataTemplate;
import z9.om.dev.types.ControlledAreaExternalIntrusionConfig;
import z9.om.dev.types.ControlledAreaExternalIntrusionConfig_DataTemplateApplication;
import z9.om.dev.types.ControlledAreaIntrusionCapabilities;
import z9.om.dev.types.ControlledAreaIntrusionConfig;
import z9.om.dev.types.ControlledAreaIntrusionConfig_DataTemplateApplication;
import z9.om.dev.types.ControllerCapabilities;

@Obfuscate

public class Domain2LuaAuto {

	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final LuaTable toLuaTable (@CheckForNull ActuatorConfig o) {
		// A null input gives null instead of an empty table, so a nested field holding it ends up
		// absent in the parent table.
		if (o == null) return null;
		final LuaTable t = new LuaTable();
		set(t, "version", o.getVersion());
		set(t, "username", o.getUsername());
		set(t, "password", o.getPassword());
		set(t, "devInitiatesConnection", o.getDevInitiatesConnection());
		// List fields become Lua sequences that start at index 1, the base that Lua's # operator
		// and ipairs expect. The key is written only when the list is non-null, so a script can
		// tell a missing list (nil) from an empty one (a table of length zero).
		if (o.getKeyValuePairs() != null) {
			LuaTable a = new LuaTable();
			// The counter starts at 1 and rises by one for each element, so the sequence has no
			// gaps; three pairs go to keys 1, 2 and 3. Starting at 0 would push the first element
			// out of the part that ipairs and # see.
			int i = 1;
			for (KeyValuePair e: o.getKeyValuePairs()) {
				set(a, i++, toLuaTable(e));
			}
			set(t, "keyValuePairs", a);
		}
		set(t, "language", o.getLanguage());
		set(t, "devActionsDisabled", o.getDevActionsDisabled());
		set(t, "devCreationTemplateType", o.getDevCreationTemplateType());
		set(t, "encryptionKeyRef", toLuaTable_AsRef(o.getEncryptionKeyRef(), "EncryptionKeyRef"));
		set(t, "encryptionKeyRefNext", toLuaTable_AsRef(o.getEncryptionKeyRefNext(), "EncryptionKeyRef"));
		set(t, "disableEncryption", o.getDisableEncryption());
		set(t, "authenticationType", o.getAuthenticationType());
		set(t, "arch", o.getArch());
		set(t, "unid", o.getUnid());
		set(t, "invert", o.isInvert());
		set(t, "defaultActive", o.getDefaultActive());
		set(t, "defaultPulse", o.getDefaultPulse());
		set(t, "defaultRepeatingPulseConfig", toLuaTable_AsRef(o.getDefaultRepeatingPulseConfig(), "RepeatingPulseConfig"));
		return t;
	}

	 /**
	  * Data-template tables carry each value next to an "apply" + field-name flag taken from the
	  * matching getter, so scripts get both from one table. Renaming or reordering keys changes
	  * what scripts see, even though the Java still compiles.
	  */
	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final LuaTable toLuaTable (@CheckForNull ActuatorConfigDataTemplate o) {
		if (o == null) return null;
		final LuaTable t = new LuaTable();
		set(t, "version", o.getVersion());
		set(t, "username", o.getUsername());
		set(t, "applyUsername", o.getApplyUsername());
		set(t, "password", o.getPassword());
		set(t, "applyPassword", o.getApplyPassword());
		set(t, "devInitiatesConnection", o.getDevInitiatesConnection());
		set(t, "applyDevInitiatesConnection", o.getApplyDevInitiatesConnection());
		if (o.getKeyValuePairs() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (KeyValuePair e: o.getKeyValuePairs()) {
				set(a, i++, toLuaTable(e));
			}
			set(t, "keyValuePairs", a);
		}
		set(t, "applyKeyValuePairs", o.getApplyKeyValuePairs());
		set(t, "language", o.getLanguage());
		set(t, "applyLanguage", o.getApplyLanguage());
		set(t, "devActionsDisabled", o.getDevActionsDisabled());
		set(t, "applyDevActionsDisabled", o.getApplyDevActionsDisabled());
		set(t, "unid", o.getUnid());
		set(t, "invert", o.getInvert());
		set(t, "applyInvert", o.getApplyInvert());
		set(t, "defaultActive", o.getDefaultActive());
		set(t, "applyDefaultActive", o.getApplyDefaultActive());
		set(t, "defaultPulse", o.getDefaultPulse());
		set(t, "applyDefaultPulse", o.getApplyDefaultPulse());
		set(t, "defaultRepeatingPulseConfig", toLuaTable_AsRef(o.getDefaultRepeatingPulseConfig(), "RepeatingPulseConfig"));
		set(t, "applyDefaultRepeatingPulseConfig", o.getApplyDefaultRepeatingPulseConfig());
		return t;
	}

	 /**
	  * Capabilities tables hold lists of DevActionType and StandardVideoSize as they are, not
	  * turned into nested tables, so each element's Lua form comes from set.
	  */
	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final LuaTable toLuaTable (@CheckForNull CameraCapabilities o) {
		if (o == null) return null;
		final LuaTable t = new LuaTable();
		set(t, "version", o.getVersion());
		// The include and exclude lists go to separate keys and are never merged here. A list that
		// is null leaves its key out entirely.
		if (o.getIncludeDevActionTypes() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (DevActionType e: o.getIncludeDevActionTypes()) {
				set(a, i++, e);
			}
			set(t, "includeDevActionTypes", a);
		}
		if (o.getExcludeDevActionTypes() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (DevActionType e: o.getExcludeDevActionTypes()) {
				set(a, i++, e);
			}
			set(t, "excludeDevActionTypes", a);
		}
		set(t, "unid", o.getUnid());
		if (o.getVideoSizes() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (StandardVideoSize e: o.getVideoSizes()) {
				set(a, i++, e);
			}
			set(t, "videoSizes", a);
		}
		set(t, "ptz", o.getPtz());
		set(t, "ptzCapabilities", toLuaTable(o.getPtzCapabilities()));
		set(t, "startRecording", o.getStartRecording());
		return t;
	}

	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final LuaTable toLuaTable (@CheckForNull CameraConfig o) {
		if (o == null) return null;
		final LuaTable t = new LuaTable();
		set(t, "version", o.getVersion());
		set(t, "username", o.getUsername());
		set(t, "password", o.getPassword());
		set(t, "devInitiatesConnection", o.getDevInitiatesConnection());
		if (o.getKeyValuePairs() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (KeyValuePair e: o.getKeyValuePairs()) {
				set(a, i++, toLuaTable(e));
			}
			set(t, "keyValuePairs", a);
		}
		set(t, "language", o.getLanguage());
		set(t, "devActionsDisabled", o.getDevActionsDisabled());
		set(t, "devCreationTemplateType", o.getDevCreationTemplateType());
		set(t, "encryptionKeyRef", toLuaTable_AsRef(o.getEncryptionKeyRef(), "EncryptionKeyRef"));
		set(t, "encryptionKeyRefNext", toLuaTable_AsRef(o.getEncryptionKeyRefNext(), "EncryptionKeyRef"));
		set(t, "disableEncryption", o.getDisableEncryption());
		set(t, "authenticationType", o.getAuthenticationType());
		set(t, "arch", o.getArch());
		set(t, "unid", o.getUnid());
		set(t, "ipCamera", o.getIpCamera());
		set(t, "captureUrl", o.getCaptureUrl());
		set(t, "defaultVmd", o.getDefaultVmd());
		set(t, "nonVmsOnly", o.getNonVmsOnly());
		set(t, "captureSize", o.getCaptureSize());
		set(t, "captureFps", o.getCaptureFps());
		return t;
	}

	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final LuaTable toLuaTable (@CheckForNull CameraConfigDataTemplate o) {
		if (o == null) return null;
		final LuaTable t = new LuaTable();
		set(t, "version", o.getVersion());
		set(t, "username", o.getUsername());
		set(t, "applyUsername", o.getApplyUsername());
		set(t, "password", o.getPassword());
		set(t, "applyPassword", o.getApplyPassword());
		set(t, "devInitiatesConnection", o.getDevInitiatesConnection());
		set(t, "applyDevInitiatesConnection", o.getApplyDevInitiatesConnection());
		if (o.getKeyValuePairs() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (KeyValuePair e: o.getKeyValuePairs()) {
				set(a, i++, toLuaTable(e));
			}
			set(t, "keyValuePairs", a);
		}
		set(t, "applyKeyValuePairs", o.getApplyKeyValuePairs());
		set(t, "language", o.getLanguage());
		set(t, "applyLanguage", o.getApplyLanguage());
		set(t, "devActionsDisabled", o.getDevActionsDisabled());
		set(t, "applyDevActionsDisabled", o.getApplyDevActionsDisabled());
		set(t, "unid", o.getUnid());
		set(t, "ipCamera", o.getIpCamera());
		set(t, "applyIpCamera", o.getApplyIpCamera());
		set(t, "captureUrl", o.getCaptureUrl());
		set(t, "applyCaptureUrl", o.getApplyCaptureUrl());
		set(t, "defaultVmd", o.getDefaultVmd());
		set(t, "applyDefaultVmd", o.getApplyDefaultVmd());
		set(t, "nonVmsOnly", o.getNonVmsOnly());
		set(t, "applyNonVmsOnly", o.getApplyNonVmsOnly());
		set(t, "captureSize", o.getCaptureSize());
		set(t, "applyCaptureSize", o.getApplyCaptureSize());
		set(t, "captureFps", o.getCaptureFps());
		set(t, "applyCaptureFps", o.getApplyCaptureFps());
		return t;
	}

	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final LuaTable toLuaTable (@CheckForNull CameraPtzCapabilities o) {
		if (o == null) return null;
		final LuaTable t = new LuaTable();
		set(t, "pan", o.getPan());
		set(t, "tilt", o.getTilt());
		set(t, "zoom", o.getZoom());
		set(t, "home", o.getHome());
		set(t, "iris", o.getIris());
		set(t, "focus", o.getFocus());
		set(t, "light", o.getLight());
		return t;
	}

	 /**
	  * The preset's ptzTuple becomes a nested table with keys pan, tilt and zoom.
	  */
	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final LuaTable toLuaTable (@CheckForNull CameraPtzPreset o) {
		if (o == null) return null;
		final LuaTable t = new LuaTable();
		set(t, "unid", o.getUnid());
		set(t, "name", o.getName());
		set(t, "num", o.getNum());
		set(t, "externalId", o.getExternalId());
		set(t, "type", o.getType());
		set(t, "ptzTuple", toLuaTable(o.getPtzTuple()));
		return t;
	}

	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final LuaTable toLuaTable (@CheckForNull CameraPtzTuple o) {
		if (o == null) return null;
		final LuaTable t = new LuaTable();
		set(t, "pan", o.getPan());
		set(t, "tilt", o.getTilt());
		set(t, "zoom", o.getZoom());
		return t;
	}

	 /**
	  * The dev field is written as a reference of type "Dev" rather than as a full table.
	  */
	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final LuaTable toLuaTable (@CheckForNull CameraSubject o) {
		if (o == null) return null;
		final LuaTable t = new LuaTable();
		set(t, "unid", o.getUnid());
		set(t, "dev", toLuaTable_AsRef(o.getDev(), "Dev"));
		return t;
	}

	 /**
	  * This type has no mapped fields, so a non-null input always gives an empty table. It still
	  * differs from the nil returned for a null input.
	  */
	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final LuaTable toLuaTable (@CheckForNull ControlledAreaAccessControlCapabilities o) {
		if (o == null) return null;
		final LuaTable t = new LuaTable();
		return t;
	}

	 /**
	  * apbConfig and airlockConfig use other overloads of toLuaTable, which must exist for their
	  * types. Each one gives nil when its field is null.
	  */
	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final LuaTable toLuaTable (@CheckForNull ControlledAreaAccessControlConfig o) {
		if (o == null) return null;
		final LuaTable t = new LuaTable();
		set(t, "apbConfig", toLuaTable(o.getApbConfig()));
		set(t, "trackOccupancy", o.getTrackOccupancy());
		set(t, "minOccupancy", o.getMinOccupancy());
		set(t, "maxOccupancy", o.getMaxOccupancy());
		set(t, "defaultAccessControlEnabled", o.getDefaultAccessControlEnabled());
		set(t, "softMinOccupancy", o.getSoftMinOccupancy());
		set(t, "softMaxOccupancy", o.getSoftMaxOccupancy());
		set(t, "airlockConfig", toLuaTable(o.getAirlockConfig()));
		return t;
	}

	 /**
	  * This mirrors the access-control config, but it carries only the apply flags and the nested
	  * template applications, never the values themselves.
	  */
	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final LuaTable toLuaTable (@CheckForNull ControlledAreaAccessControlConfig_DataTemplateApplication o) {
		if (o == null) return null;
		final LuaTable t = new LuaTable();
		set(t, "apbConfig_DataTemplateApplication", toLuaTable(o.getApbConfig_DataTemplateApplication()));
		set(t, "applyTrackOccupancy", o.getApplyTrackOccupancy());
		set(t, "applyMinOccupancy", o.getApplyMinOccupancy());
		set(t, "applyMaxOccupancy", o.getApplyMaxOccupancy());
		set(t, "applyDefaultAccessControlEnabled", o.getApplyDefaultAccessControlEnabled());
		set(t, "applySoftMinOccupancy", o.getApplySoftMinOccupancy());
		set(t, "applySoftMaxOccupancy", o.getApplySoftMaxOccupancy());
		set(t, "airlockConfig_DataTemplateApplication", toLuaTable(o.getAirlockConfig_DataTemplateApplication()));
		return t;
	}

	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final LuaTable toLuaTable (@CheckForNull ControlledAreaCapabilities o) {
		if (o == null) return null;
		final LuaTable t = new LuaTable();
		set(t, "version", o.getVersion());
		if (o.getIncludeDevActionTypes() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (DevActionType e: o.getIncludeDevActionTypes()) {
				set(a, i++, e);
			}
			set(t, "includeDevActionTypes", a);
		}
		if (o.getExcludeDevActionTypes() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (DevActionType e: o.getExcludeDevActionTypes()) {
				set(a, i++, e);
			}
			set(t, "excludeDevActionTypes", a);
		}
		set(t, "unid", o.getUnid());
		set(t, "accessControlCapabilities", toLuaTable(o.getAccessControlCapabilities()));
		set(t, "intrusionCapabilities", toLuaTable(o.getIntrusionCapabilities()));
		return t;
	}

	 /**
	  * Only accessControlConfig, intrusionConfig and externalIntrusionConfig are mapped by
	  * overloads in this file. aliroReaderGroupConfig uses an overload of toLuaTable for its own
	  * type.
	  */
	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final LuaTable toLuaTable (@CheckForNull ControlledAreaConfig o) {
		if (o == null) return null;
		final LuaTable t = new LuaTable();
		set(t, "version", o.getVersion());
		set(t, "username", o.getUsername());
		set(t, "password", o.getPassword());
		set(t, "devInitiatesConnection", o.getDevInitiatesConnection());
		if (o.getKeyValuePairs() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (KeyValuePair e: o.getKeyValuePairs()) {
				set(a, i++, toLuaTable(e));
			}
			set(t, "keyValuePairs", a);
		}
		set(t, "language", o.getLanguage());
		set(t, "devActionsDisabled", o.getDevActionsDisabled());
		set(t, "devCreationTemplateType", o.getDevCreationTemplateType());
		set(t, "encryptionKeyRef", toLuaTable_AsRef(o.getEncryptionKeyRef(), "EncryptionKeyRef"));
		set(t, "encryptionKeyRefNext", toLuaTable_AsRef(o.getEncryptionKeyRefNext(), "EncryptionKeyRef"));
		set(t, "disableEncryption", o.getDisableEncryption());
		set(t, "authenticationType", o.getAuthenticationType());
		set(t, "arch", o.getArch());
		set(t, "unid", o.getUnid());
		set(t, "accessControlConfig", toLuaTable(o.getAccessControlConfig()));
		set(t, "intrusionConfig", toLuaTable(o.getIntrusionConfig()));
		set(t, "externalIntrusionConfig", toLuaTable(o.getExternalIntrusionConfig()));
		set(t, "aliroReaderGroupConfig", toLuaTable(o.getAliroReaderGroupConfig()));
		return t;
	}

	 /**
	  * Each sub-config goes out twice, once with its values and once as a _DataTemplateApplication
	  * table of apply flags, under separate keys. This template overload writes no
	  * aliroReaderGroupConfig key.
	  */
	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final LuaTable toLuaTable (@CheckForNull ControlledAreaConfigDataTemplate o) {
		if (o == null) return null;
		final LuaTable t = new LuaTable();
		set(t, "version", o.getVersion());
		set(t, "username", o.getUsername());
		set(t, "applyUsername", o.getApplyUsername());
		set(t, "password", o.getPassword());
		set(t, "applyPassword", o.getApplyPassword());
		set(t, "devInitiatesConnection", o.getDevInitiatesConnection());
		set(t, "applyDevInitiatesConnection", o.getApplyDevInitiatesConnection());
		if (o.getKeyValuePairs() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (KeyValuePair e: o.getKeyValuePairs()) {
				set(a, i++, toLuaTable(e));
			}
			set(t, "keyValuePairs", a);
		}
		set(t, "applyKeyValuePairs", o.getApplyKeyValuePairs());
		set(t, "language", o.getLanguage());
		set(t, "applyLanguage", o.getApplyLanguage());
		set(t, "devActionsDisabled", o.getDevActionsDisabled());
		set(t, "applyDevActionsDisabled", o.getApplyDevActionsDisabled());
		set(t, "unid", o.getUnid());
		set(t, "accessControlConfig", toLuaTable(o.getAccessControlConfig()));
		set(t, "accessControlConfig_DataTemplateApplication", toLuaTable(o.getAccessControlConfig_DataTemplateApplication()));
		set(t, "intrusionConfig", toLuaTable(o.getIntrusionConfig()));
		set(t, "intrusionConfig_DataTemplateApplication", toLuaTable(o.getIntrusionConfig_DataTemplateApplication()));
		set(t, "externalIntrusionConfig", toLuaTable(o.getExternalIntrusionConfig()));
		set(t, "externalIntrusionConfig_DataTemplateApplication", toLuaTable(o.getExternalIntrusionConfig_DataTemplateApplication()));
		return t;
	}

	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final LuaTable toLuaTable (@CheckForNull ControlledAreaExternalIntrusionConfig o) {
		if (o == null) return null;
		final LuaTable t = new LuaTable();
		set(t, "armPulse", o.getArmPulse());
		set(t, "armPulseMillis", o.getArmPulseMillis());
		set(t, "armingTimeout", o.getArmingTimeout());
		set(t, "preArmTime", o.getPreArmTime());
		set(t, "extendPreArmTime", o.getExtendPreArmTime());
		set(t, "armRetryCount", o.getArmRetryCount());
		set(t, "armRetryDelay", o.getArmRetryDelay());
		return t;
	}

	 /**
	  * This table has no apply flags for armRetryCount or armRetryDelay, although the config table
	  * maps both fields.
	  */
	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final LuaTable toLuaTable (@CheckForNull ControlledAreaExternalIntrusionConfig_DataTemplateApplication o) {
		if (o == null) return null;
		final LuaTable t = new LuaTable();
		set(t, "applyArmPulse", o.getApplyArmPulse());
		set(t, "applyArmPulseMillis", o.getApplyArmPulseMillis());
		set(t, "applyArmingTimeout", o.getApplyArmingTimeout());
		set(t, "applyPreArmTime", o.getApplyPreArmTime());
		set(t, "applyExtendPreArmTime", o.getApplyExtendPreArmTime());
		return t;
	}

	 /**
	  * This type has no mapped fields either, so a non-null input gives an empty table.
	  */
	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final LuaTable toLuaTable (@CheckForNull ControlledAreaIntrusionCapabilities o) {
		if (o == null) return null;
		final LuaTable t = new LuaTable();
		return t;
	}

	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final LuaTable toLuaTable (@CheckForNull ControlledAreaIntrusionConfig o) {
		if (o == null) return null;
		final LuaTable t = new LuaTable();
		set(t, "entryDelay", o.getEntryDelay());
		set(t, "exitDelay", o.getExitDelay());
		return t;
	}

	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final LuaTable toLuaTable (@CheckForNull ControlledAreaIntrusionConfig_DataTemplateApplication o) {
		if (o == null) return null;
		final LuaTable t = new LuaTable();
		set(t, "applyEntryDelay", o.getApplyEntryDelay());
		set(t, "applyExitDelay", o.getApplyExitDelay());
		return t;
	}

	 /**
	  * Controller capabilities map only the version, the include and exclude action lists, and
	  * unid.
	  */
	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final LuaTable toLuaTable (@CheckForNull ControllerCapabilities o) {
		if (o == null) return null;
		final LuaTable t = new LuaTable();
		set(t, "version", o.getVersion());
		if (o.getIncludeDevActionTypes() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (DevActionType e: o.getIncludeDevActionTypes()) {
				set(a, i++, e);
			}
			set(t, "includeDevActionTypes", a);
		}
		if (o.getExcludeDevActionTypes() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (DevActionType e: o.getExcludeDevActionTypes()) {
				set(a, i++, e);
			}
			set(t, "excludeDevActionTypes", a);
		}
		set(t, "unid", o.getUnid());
		return t;
	}

}
