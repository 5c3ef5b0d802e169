package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import org.luaj.vm2.LuaTable;
import z9.obfuscation.Obfuscate;
import z9.om.KeyValuePair;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.types.ControllerConfig;
import z9.om.dev.types.ControllerConfigDataTemplate;
import z9.om.dev.types.CredReaderCapabilities;
import z9.om.dev.types.CredReaderConfig;
import z9.om.dev.types.CredReaderConfigDataTemplate;
import z9.om.dev.types.CredReaderOutputCapabilities;
import z9.om.dev.types.CredReaderOutputConfig;
import z9.om.dev.types.CredReaderOutputConfigDataTemplate;
import z9.om.dev.types.DevGroupCapabilities;
import z9.om.dev.types.DevGroupConfig;
import z9.om.dev.types.DevGroupConfigDataTemplate;
import z9.om.dev.types.DisplayCapabilities;
import z9.om.dev.types.DisplayConfig;
import z9.om.dev.types.DisplayConfigDataTemplate;

/**
 * Converts device and configuration objects into Lua tables.
 */
@Obfuscate
public class Domain2LuaAuto {
  /**
   * Returns null for a null config so nested calls can pass absent sub-objects straight through to
   * set. Every other field is copied under a key equal to its getter name with the "get" prefix
   * removed and the first letter lowered.
   */
  public static final LuaTable toLuaTable(@CheckForNull ControllerConfig o) {
    if (o == null) return null;
    LuaTable t = new LuaTable();
    set(t, "version", o.getVersion());
    set(t, "username", o.getUsername());
    set(t, "password", o.getPassword());
    set(t, "devInitiatesConnection", o.getDevInitiatesConnection());
    // When the list is null the "keyValuePairs" key is left out entirely rather than set to an
    // empty table. Scripts see nil for a missing list and an empty table for an empty one.
    if (o.getKeyValuePairs() != null) {
      LuaTable a = new LuaTable();
      // Lua sequences start at index 1, so the counter starts at 1 rather than 0; starting at 0
      // would put the first pair outside the part of the table that the length operator and ipairs
      // see.
      int i = 1;
      // Pairs keep the order of the source list. A list of three pairs becomes entries 1, 2 and 3.
      // An empty list still produces an empty table under "keyValuePairs", so scripts can tell an
      // empty list from a missing one.
      for (KeyValuePair e : o.getKeyValuePairs()) {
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
    set(t, "hostGrantConfig", toLuaTable(o.getHostGrantConfig()));
    set(t, "scriptGrantConfig", toLuaTable(o.getScriptGrantConfig()));
    set(t, "directiveGrantConfig", toLuaTable(o.getDirectiveGrantConfig()));
    set(t, "syncEvtTracking", o.getSyncEvtTracking());
    return t;
  }

  /**
   * Data template form of the controller config. Each value field is followed by an "apply" flag
   * under the same name with an "apply" prefix, and both are copied unchanged so scripts can read
   * the pair together.
   */
  public static final LuaTable toLuaTable(@CheckForNull ControllerConfigDataTemplate o) {
    if (o == null) return null;
    LuaTable t = new LuaTable();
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
      for (KeyValuePair e : o.getKeyValuePairs()) {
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
    set(t, "hostGrantConfig", toLuaTable(o.getHostGrantConfig()));
    set(t, "hostGrantConfig_DataTemplateApplication", toLuaTable(o.getHostGrantConfig_DataTemplateApplication()));
    set(t, "scriptGrantConfig", toLuaTable(o.getScriptGrantConfig()));
    set(t, "scriptGrantConfig_DataTemplateApplication", toLuaTable(o.getScriptGrantConfig_DataTemplateApplication()));
    set(t, "directiveGrantConfig", toLuaTable(o.getDirectiveGrantConfig()));
    set(t, "directiveGrantConfig_DataTemplateApplication", toLuaTable(o.getDirectiveGrantConfig_DataTemplateApplication()));
    return t;
  }

  /**
   * Capabilities tables hold only version, the two action type lists and unid. Null input gives
   * null.
   */
  public static final LuaTable toLuaTable(@CheckForNull CredReaderCapabilities o) {
    if (o == null) return null;
    LuaTable t = new LuaTable();
    set(t, "version", o.getVersion());
    // Include and exclude lists are built separately, and each key is present only when its list
    // is non-null. A capabilities object with only an exclude list yields a table with
    // "excludeDevActionTypes" and no "includeDevActionTypes".
    if (o.getIncludeDevActionTypes() != null) {
      LuaTable a = new LuaTable();
      int i = 1;
      // Action types are stored as elements directly, indexed 1..n in the order the list returns
      // them. Duplicates in the source list stay duplicates here.
      for (DevActionType e : o.getIncludeDevActionTypes()) {
        set(a, i++, e);
      }
      set(t, "includeDevActionTypes", a);
    }
    if (o.getExcludeDevActionTypes() != null) {
      LuaTable a = new LuaTable();
      int i = 1;
      for (DevActionType e : o.getExcludeDevActionTypes()) {
        set(a, i++, e);
      }
      set(t, "excludeDevActionTypes", a);
    }
    set(t, "unid", o.getUnid());
    return t;
  }

  /**
   * Cred reader config repeats the controller fields and adds reader-specific ones. The key names
   * match the getters, so renaming a getter also changes the key that scripts look up.
   */
  public static final LuaTable toLuaTable(@CheckForNull CredReaderConfig o) {
    if (o == null) return null;
    LuaTable t = new LuaTable();
    set(t, "version", o.getVersion());
    set(t, "username", o.getUsername());
    set(t, "password", o.getPassword());
    set(t, "devInitiatesConnection", o.getDevInitiatesConnection());
    if (o.getKeyValuePairs() != null) {
      LuaTable a = new LuaTable();
      int i = 1;
      for (KeyValuePair e : o.getKeyValuePairs()) {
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
    set(t, "commType", o.getCommType());
    set(t, "tamperType", o.getTamperType());
    set(t, "tamperInterval", o.getTamperInterval());
    set(t, "keyMap", toLuaTable_AsRef(o.getKeyMap(), "KeyMap"));
    // Each data layout is passed through toLuaTable_AsRef with the type name "DataLayout" rather
    // than fully expanded, so the resulting array holds the same form the single "dataLayout"
    // field uses in the output config. Entries are numbered from 1 in list order.
    if (o.getDataLayouts() != null) {
      LuaTable a = new LuaTable();
      int i = 1;
      for (DataLayout e : o.getDataLayouts()) {
        set(a, i++, toLuaTable_AsRef(e, "DataLayout"));
      }
      set(t, "dataLayouts", a);
    }
    set(t, "ledType", o.getLedType());
    set(t, "displayConfig", toLuaTable_AsRef(o.getDisplayConfig(), "CredReaderDisplayConfig"));
    set(t, "allDataLayouts", o.getAllDataLayouts());
    set(t, "defaultCredReaderDisplayPattern", toLuaTable(o.getDefaultCredReaderDisplayPattern()));
    set(t, "serialPortAddress", o.getSerialPortAddress());
    set(t, "aliroReaderGroupConfig", toLuaTable(o.getAliroReaderGroupConfig()));
    return t;
  }

  /**
   * Template variant of the cred reader config. Lists follow the same 1-based and absent-when-null
   * rules, and each "apply" flag sits next to its value.
   */
  public static final LuaTable toLuaTable(@CheckForNull CredReaderConfigDataTemplate o) {
    if (o == null) return null;
    LuaTable t = new LuaTable();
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
      for (KeyValuePair e : o.getKeyValuePairs()) {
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
    set(t, "commType", o.getCommType());
    set(t, "applyCommType", o.getApplyCommType());
    set(t, "tamperType", o.getTamperType());
    set(t, "applyTamperType", o.getApplyTamperType());
    set(t, "tamperInterval", o.getTamperInterval());
    set(t, "applyTamperInterval", o.getApplyTamperInterval());
    set(t, "keyMap", toLuaTable_AsRef(o.getKeyMap(), "KeyMap"));
    set(t, "applyKeyMap", o.getApplyKeyMap());
    // Data layouts are wrapped as references here as in the plain config. The "applyDataLayouts"
    // flag is written separately whether or not the list is null.
    if (o.getDataLayouts() != null) {
      LuaTable a = new LuaTable();
      int i = 1;
      for (DataLayout e : o.getDataLayouts()) {
        set(a, i++, toLuaTable_AsRef(e, "DataLayout"));
      }
      set(t, "dataLayouts", a);
    }
    set(t, "applyDataLayouts", o.getApplyDataLayouts());
    set(t, "ledType", o.getLedType());
    set(t, "applyLedType", o.getApplyLedType());
    set(t, "displayConfig", toLuaTable_AsRef(o.getDisplayConfig(), "CredReaderDisplayConfig"));
    set(t, "applyDisplayConfig", o.getApplyDisplayConfig());
    set(t, "allDataLayouts", o.getAllDataLayouts());
    set(t, "applyAllDataLayouts", o.getApplyAllDataLayouts());
    set(t, "defaultCredReaderDisplayPattern", toLuaTable(o.getDefaultCredReaderDisplayPattern()));
    set(t, "applyDefaultCredReaderDisplayPattern", o.getApplyDefaultCredReaderDisplayPattern());
    return t;
  }

  /**
   * Same layout as the cred reader capabilities table. Keep the key names in step with it so
   * scripts can treat both alike.
   */
  public static final LuaTable toLuaTable(@CheckForNull CredReaderOutputCapabilities o) {
    if (o == null) return null;
    LuaTable t = new LuaTable();
    set(t, "version", o.getVersion());
    if (o.getIncludeDevActionTypes() != null) {
      LuaTable a = new LuaTable();
      int i = 1;
      for (DevActionType e : o.getIncludeDevActionTypes()) {
        set(a, i++, e);
      }
      set(t, "includeDevActionTypes", a);
    }
    if (o.getExcludeDevActionTypes() != null) {
      LuaTable a = new LuaTable();
      int i = 1;
      for (DevActionType e : o.getExcludeDevActionTypes()) {
        set(a, i++, e);
      }
      set(t, "excludeDevActionTypes", a);
    }
    set(t, "unid", o.getUnid());
    return t;
  }

  /**
   * Output config keeps a single "dataLayout" reference instead of the reader's list.
   */
  public static final LuaTable toLuaTable(@CheckForNull CredReaderOutputConfig o) {
    if (o == null) return null;
    LuaTable t = new LuaTable();
    set(t, "version", o.getVersion());
    set(t, "username", o.getUsername());
    set(t, "password", o.getPassword());
    set(t, "devInitiatesConnection", o.getDevInitiatesConnection());
    if (o.getKeyValuePairs() != null) {
      LuaTable a = new LuaTable();
      int i = 1;
      for (KeyValuePair e : o.getKeyValuePairs()) {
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
    set(t, "commType", o.getCommType());
    set(t, "keyMap", toLuaTable_AsRef(o.getKeyMap(), "KeyMap"));
    set(t, "dataLayout", toLuaTable_AsRef(o.getDataLayout(), "DataLayout"));
    return t;
  }

  /**
   * Template variant of the output config. It carries apply flags only for the fields it copies.
   */
  public static final LuaTable toLuaTable(@CheckForNull CredReaderOutputConfigDataTemplate o) {
    if (o == null) return null;
    LuaTable t = new LuaTable();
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
      for (KeyValuePair e : o.getKeyValuePairs()) {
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
    set(t, "commType", o.getCommType());
    set(t, "applyCommType", o.getApplyCommType());
    set(t, "keyMap", toLuaTable_AsRef(o.getKeyMap(), "KeyMap"));
    set(t, "applyKeyMap", o.getApplyKeyMap());
    return t;
  }

  /**
   * Device group capabilities use the same three-part layout as the other capabilities tables.
   */
  public static final LuaTable toLuaTable(@CheckForNull DevGroupCapabilities o) {
    if (o == null) return null;
    LuaTable t = new LuaTable();
    set(t, "version", o.getVersion());
    if (o.getIncludeDevActionTypes() != null) {
      LuaTable a = new LuaTable();
      int i = 1;
      for (DevActionType e : o.getIncludeDevActionTypes()) {
        set(a, i++, e);
      }
      set(t, "includeDevActionTypes", a);
    }
    if (o.getExcludeDevActionTypes() != null) {
      LuaTable a = new LuaTable();
      int i = 1;
      for (DevActionType e : o.getExcludeDevActionTypes()) {
        set(a, i++, e);
      }
      set(t, "excludeDevActionTypes", a);
    }
    set(t, "unid", o.getUnid());
    return t;
  }

  /**
   * Device group config holds only the common connection and encryption fields, with no
   * reader-specific keys.
   */
  public static final LuaTable toLuaTable(@CheckForNull DevGroupConfig o) {
    if (o == null) return null;
    LuaTable t = new LuaTable();
    set(t, "version", o.getVersion());
    set(t, "username", o.getUsername());
    set(t, "password", o.getPassword());
    set(t, "devInitiatesConnection", o.getDevInitiatesConnection());
    if (o.getKeyValuePairs() != null) {
      LuaTable a = new LuaTable();
      int i = 1;
      for (KeyValuePair e : o.getKeyValuePairs()) {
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
    return t;
  }

  /**
   * Template variant of the device group config. Value and apply flag pairs are copied in the same
   * order as the plain config.
   */
  public static final LuaTable toLuaTable(@CheckForNull DevGroupConfigDataTemplate o) {
    if (o == null) return null;
    LuaTable t = new LuaTable();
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
      for (KeyValuePair e : o.getKeyValuePairs()) {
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
    return t;
  }

  /**
   * Display capabilities follow the shared capabilities layout.
   */
  public static final LuaTable toLuaTable(@CheckForNull DisplayCapabilities o) {
    if (o == null) return null;
    LuaTable t = new LuaTable();
    set(t, "version", o.getVersion());
    if (o.getIncludeDevActionTypes() != null) {
      LuaTable a = new LuaTable();
      int i = 1;
      for (DevActionType e : o.getIncludeDevActionTypes()) {
        set(a, i++, e);
      }
      set(t, "includeDevActionTypes", a);
    }
    if (o.getExcludeDevActionTypes() != null) {
      LuaTable a = new LuaTable();
      int i = 1;
      for (DevActionType e : o.getExcludeDevActionTypes()) {
        set(a, i++, e);
      }
      set(t, "excludeDevActionTypes", a);
    }
    set(t, "unid", o.getUnid());
    return t;
  }

  /**
   * Display config copies the same common fields as the device group config.
   */
  public static final LuaTable toLuaTable(@CheckForNull DisplayConfig o) {
    if (o == null) return null;
    LuaTable t = new LuaTable();
    set(t, "version", o.getVersion());
    set(t, "username", o.getUsername());
    set(t, "password", o.getPassword());
    set(t, "devInitiatesConnection", o.getDevInitiatesConnection());
    if (o.getKeyValuePairs() != null) {
      LuaTable a = new LuaTable();
      int i = 1;
      for (KeyValuePair e : o.getKeyValuePairs()) {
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
    return t;
  }

  /**
   * Template variant of the display config. A null template returns null, not an empty table.
   */
  public static final LuaTable toLuaTable(@CheckForNull DisplayConfigDataTemplate o) {
    if (o == null) return null;
    LuaTable t = new LuaTable();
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
      for (KeyValuePair e : o.getKeyValuePairs()) {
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
    return t;
  }

}
