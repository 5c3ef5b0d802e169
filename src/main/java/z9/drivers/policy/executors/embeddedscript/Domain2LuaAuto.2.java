package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import java.util.Map;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaTable;
import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.AccountRestriction;
import z9.om.AppClient;
import z9.om.Color;
import z9.om.DbMetadata;
import z9.om.ExternalAccount;
import z9.om.ExternalSystem;
import z9.om.GeneralConfig;
import z9.om.Image;
import z9.om.KeyValuePair;
import z9.om.LocRestriction;
import z9.om.LocalStorage;
import z9.om.MultiLocaleString;
import z9.om.Node;
import z9.om.NodeRegistration;
import z9.om.NodeRegistrationCustomer;
import z9.om.NodeRegistrationDealer;
import z9.om.NodeRegistrationSite;
import z9.om.NodeRestriction;
import z9.om.OauthClientRegistration;
import z9.om.Partition;
import z9.om.PartitionLogo;
import z9.om.PartitionRestriction;
import z9.om.Site;
import z9.om.ThreatLvlPresentation;
import z9.om.audit.AuditChangeType;
import z9.om.audit.AuditChangeTypeRestriction;
import z9.om.audit.AuditRestriction;
import z9.om.audit.AuditType;
import z9.om.audit.AuditTypeRestriction;
import z9.om.loc.Loc;

/**
 * Domain2LuaAuto converts from the z9.om domain objects
 * to their corresponding Lua table.
 */
@Obfuscate
public class Domain2LuaAuto {

  public static final LuaTable toLuaTable(@CheckForNull AccountRestriction o) {
    // Every overload returns null for a null input. Nested fields built with toLuaTable, such as
    // "registration" or "color", can therefore be null when their source object is absent.
    if(o == null) return null;
    LuaTable t = new LuaTable();
    // A null list leaves "accounts" out of the table entirely, while an empty list yields an empty
    // Lua table. Scripts can tell the two cases apart.
    if(o.getAccounts() != null) {
      final LuaTable a = new LuaTable();
      int i = 1;
      // Lua sequences start at 1, so the counter starts at 1 for the # operator and ipairs to see
      // every element. Each element goes through toLuaTable_AsRef with the type name "Account",
      // not the full Account conversion.
      for(Account e : o.getAccounts()) { set(a, i++, toLuaTable_AsRef(e, "Account")); }
      set(t, "accounts", a);
    }
    set(t, "invert", o.getInvert());
    set(t, "includeChildren", o.getIncludeChildren());
    return t;
  }
  /**
   * Audit fields come first, followed by the partition and account as references. The owning
   * credential is passed as a reference with the type name "Cred".
   */
  public static final LuaTable toLuaTable(@CheckForNull AppClient o) {
    if(o == null) return null;
    LuaTable t = new LuaTable();
    set(t, "version", o.getVersion());
    set(t, "created", String.valueOf(o.getCreated()));
    set(t, "createdBy", o.getCreatedBy());
    set(t, "lastModified", String.valueOf(o.getLastModified()));
    set(t, "lastModifiedBy", o.getLastModifiedBy());
    set(t, "tag", o.getTag());
    set(t, "uuid", o.getUuid());
    set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
    set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
    set(t, "name", o.getName());
    set(t, "unid", o.getUnid());
    set(t, "comments", o.getComments());
    set(t, "enabled", o.getEnabled());
    set(t, "effective", String.valueOf(o.getEffective()));
    set(t, "expires", String.valueOf(o.getExpires()));
    set(t, "apiClientType", o.getApiClientType());
    set(t, "clientId", o.getClientId());
    set(t, "clientAuthorizationCode", o.getClientAuthorizationCode());
    set(t, "ownerCred", toLuaTable_AsRef(o.getOwnerCred(), "Cred"));
    return t;
  }
  /**
   * The three channels are copied as the getters return them, with no scaling or range check here.
   */
  public static final LuaTable toLuaTable(@CheckForNull Color o) {
    if(o == null) return null;
    LuaTable t = new LuaTable();
    set(t, "red", o.getRed());
    set(t, "green", o.getGreen());
    set(t, "blue", o.getBlue());
    return t;
  }
  public static final LuaTable toLuaTable(@CheckForNull DbMetadata o) {
    if(o == null) return null;
    LuaTable t = new LuaTable();
    set(t, "unid", o.getUnid());
    // A null list omits "keyValuePairs"; "unid" is always set before it.
    if(o.getKeyValuePairs() != null) {
      final LuaTable a = new LuaTable();
      int i = 1;
      // Each pair is expanded into a full table through the KeyValuePair overload, not a
      // reference. The resulting array is indexed from 1 in the list's iteration order.
      for(KeyValuePair e : o.getKeyValuePairs()) { set(a, i++, toLuaTable(e)); }
      set(t, "keyValuePairs", a);
    }
    return t;
  }
  public static final LuaTable toLuaTable(@CheckForNull ExternalAccount o) {
    if(o == null) return null;
    LuaTable t = new LuaTable();
    set(t, "version", o.getVersion());
    set(t, "created", String.valueOf(o.getCreated()));
    set(t, "createdBy", o.getCreatedBy());
    set(t, "lastModified", String.valueOf(o.getLastModified()));
    set(t, "lastModifiedBy", o.getLastModifiedBy());
    set(t, "tag", o.getTag());
    set(t, "uuid", o.getUuid());
    set(t, "unid", o.getUnid());
    set(t, "devPlatform", o.getDevPlatform());
    set(t, "name", o.getName());
    set(t, "externalId", o.getExternalId());
    set(t, "comments", o.getComments());
    set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
    set(t, "username", o.getUsername());
    set(t, "password", o.getPassword());
    return t;
  }
  public static final LuaTable toLuaTable(@CheckForNull ExternalSystem o) {
    if(o == null) return null;
    LuaTable t = new LuaTable();
    set(t, "version", o.getVersion());
    set(t, "created", String.valueOf(o.getCreated()));
    set(t, "createdBy", o.getCreatedBy());
    set(t, "lastModified", String.valueOf(o.getLastModified()));
    set(t, "lastModifiedBy", o.getLastModifiedBy());
    set(t, "tag", o.getTag());
    set(t, "uuid", o.getUuid());
    set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
    set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
    set(t, "name", o.getName());
    set(t, "unid", o.getUnid());
    set(t, "comments", o.getComments());
    set(t, "externalSystemType", o.getExternalSystemType());
    set(t, "externalSystemVersion", o.getExternalSystemVersion());
    set(t, "externalSystemId", o.getExternalSystemId());
    return t;
  }
  public static final LuaTable toLuaTable(@CheckForNull GeneralConfig o) {
    if(o == null) return null;
    LuaTable t = new LuaTable();
    set(t, "version", o.getVersion());
    set(t, "created", String.valueOf(o.getCreated()));
    set(t, "createdBy", o.getCreatedBy());
    set(t, "lastModified", String.valueOf(o.getLastModified()));
    set(t, "lastModifiedBy", o.getLastModifiedBy());
    set(t, "tag", o.getTag());
    set(t, "uuid", o.getUuid());
    set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
    set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
    set(t, "node", toLuaTable_AsRef(o.getNode(), "Node"));
    set(t, "unid", o.getUnid());
    set(t, "credHolderPhotoConfig", toLuaTable(o.getCredHolderPhotoConfig()));
    return t;
  }
  public static final LuaTable toLuaTable(@CheckForNull Image o) {
    if(o == null) return null;
    LuaTable t = new LuaTable();
    set(t, "imageFormat", o.getImageFormat());
    set(t, "width", o.getWidth());
    set(t, "height", o.getHeight());
    set(t, "bytesLen", o.getBytesLen());
    set(t, "bytes", LuaString.valueOf(o.getBytes()));
    set(t, "md5sum", o.getMd5sum());
    return t;
  }
  public static final LuaTable toLuaTable(@CheckForNull KeyValuePair o) {
    if(o == null) return null;
    LuaTable t = new LuaTable();
    set(t, "keyStr", o.getKeyStr());
    set(t, "valueStr", o.getValueStr());
    return t;
  }
  public static final LuaTable toLuaTable(@CheckForNull LocRestriction o) {
    if(o == null) return null;
    LuaTable t = new LuaTable();
    // A null location list omits "locs"; an empty one gives an empty table. Each Loc goes through
    // toLuaTable_AsRef with the type name "Loc".
    if(o.getLocs() != null) {
      final LuaTable a = new LuaTable();
      int i = 1;
      for(Loc e : o.getLocs()) { set(a, i++, toLuaTable_AsRef(e, "Loc")); }
      set(t, "locs", a);
    }
    set(t, "nonRecursive", o.getNonRecursive());
    return t;
  }
  public static final LuaTable toLuaTable(@CheckForNull LocalStorage o) {
    if(o == null) return null;
    LuaTable t = new LuaTable();
    set(t, "version", o.getVersion());
    set(t, "created", String.valueOf(o.getCreated()));
    set(t, "createdBy", o.getCreatedBy());
    set(t, "lastModified", String.valueOf(o.getLastModified()));
    set(t, "lastModifiedBy", o.getLastModifiedBy());
    set(t, "tag", o.getTag());
    set(t, "uuid", o.getUuid());
    set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
    set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
    set(t, "name", o.getName());
    set(t, "node", toLuaTable_AsRef(o.getNode(), "Node"));
    set(t, "externalSystem", toLuaTable_AsRef(o.getExternalSystem(), "ExternalSystem"));
    set(t, "externalId", o.getExternalId());
    set(t, "unid", o.getUnid());
    set(t, "comments", o.getComments());
    set(t, "enabled", o.getEnabled());
    // Key-value pairs follow the same rule as in DbMetadata: a null list omits the key, and an
    // empty list gives an empty table.
    if(o.getKeyValuePairs() != null) {
      final LuaTable a = new LuaTable();
      int i = 1;
      for(KeyValuePair e : o.getKeyValuePairs()) { set(a, i++, toLuaTable(e)); }
      set(t, "keyValuePairs", a);
    }
    set(t, "language", o.getLanguage());
    set(t, "bytesLen", o.getBytesLen());
    set(t, "bytes", LuaString.valueOf(o.getBytes()));
    return t;
  }
  public static final LuaTable toLuaTable(@CheckForNull MultiLocaleString o) {
    if(o == null) return null;
    LuaTable t = new LuaTable();
    // The "stringValues" key appears only when the map is non-null.
    if(o.getStringValues() != null) {
      final LuaTable a = new LuaTable();
      int i = 1;
      // Each map entry becomes its own {key, value} table in a 1-based array rather than a Lua
      // hash keyed by locale. Entries follow the map's own iteration order, so scripts should look
      // entries up by key rather than by position.
      for(Map.Entry<String, String> e : o.getStringValues().entrySet()) {
        final LuaTable bEntry = new LuaTable();
        set(bEntry, "key", e.getKey());
        set(bEntry, "value", e.getValue());
        set(a, i++, bEntry);
      }
      set(t, "stringValues", a);
    }
    return t;
  }
  public static final LuaTable toLuaTable(@CheckForNull Node o) {
    if(o == null) return null;
    LuaTable t = new LuaTable();
    set(t, "version", o.getVersion());
    set(t, "created", String.valueOf(o.getCreated()));
    set(t, "createdBy", o.getCreatedBy());
    set(t, "lastModified", String.valueOf(o.getLastModified()));
    set(t, "lastModifiedBy", o.getLastModifiedBy());
    set(t, "tag", o.getTag());
    set(t, "uuid", o.getUuid());
    set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
    set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
    set(t, "name", o.getName());
    set(t, "unid", o.getUnid());
    set(t, "comments", o.getComments());
    set(t, "parent", toLuaTable_AsRef(o.getParent(), "Node"));
    set(t, "nodeId", o.getNodeId());
    set(t, "registration", toLuaTable(o.getRegistration()));
    // Children are emitted as references, while "parent" above uses the same reference form. The
    // table does not embed full child nodes.
    if(o.getChildren() != null) {
      final LuaTable a = new LuaTable();
      int i = 1;
      // An empty child list yields an empty table, and a null child list omits "children".
      for(Node e : o.getChildren()) { set(a, i++, toLuaTable_AsRef(e, "Node")); }
      set(t, "children", a);
    }
    return t;
  }
  public static final LuaTable toLuaTable(@CheckForNull NodeRegistration o) {
    if(o == null) return null;
    LuaTable t = new LuaTable();
    set(t, "unid", o.getUnid());
    set(t, "version", o.getVersion());
    set(t, "comments", o.getComments());
    set(t, "customer", toLuaTable(o.getCustomer()));
    set(t, "dealer", toLuaTable(o.getDealer()));
    set(t, "installDate", String.valueOf(o.getInstallDate()));
    set(t, "registrationId", o.getRegistrationId());
    set(t, "productKey", o.getProductKey());
    set(t, "nodeName", o.getNodeName());
    set(t, "featurePack", o.getFeaturePack());
    set(t, "registered", o.getRegistered());
    set(t, "daysLeftToRegister", o.getDaysLeftToRegister());
    set(t, "site", toLuaTable(o.getSite()));
    set(t, "brand", o.getBrand());
    set(t, "devType", o.getDevType());
    set(t, "devMod", o.getDevMod());
    set(t, "language", o.getLanguage());
    set(t, "registrationDate", String.valueOf(o.getRegistrationDate()));
    set(t, "nodeId", o.getNodeId());
    set(t, "oemRegistrationId", o.getOemRegistrationId());
    set(t, "featureActivationCode", o.getFeatureActivationCode());
    set(t, "rebrandingCode", o.getRebrandingCode());
    return t;
  }
  public static final LuaTable toLuaTable(@CheckForNull NodeRegistrationCustomer o) {
    if(o == null) return null;
    LuaTable t = new LuaTable();
    set(t, "last", o.getLast());
    set(t, "first", o.getFirst());
    set(t, "company", o.getCompany());
    set(t, "email", o.getEmail());
    set(t, "phone", o.getPhone());
    set(t, "streetAddr", toLuaTable(o.getStreetAddr()));
    set(t, "industry", o.getIndustry());
    set(t, "name", o.getName());
    set(t, "allowCommunication", o.getAllowCommunication());
    set(t, "accountId", o.getAccountId());
    return t;
  }
  public static final LuaTable toLuaTable(@CheckForNull NodeRegistrationDealer o) {
    if(o == null) return null;
    LuaTable t = new LuaTable();
    set(t, "last", o.getLast());
    set(t, "first", o.getFirst());
    set(t, "company", o.getCompany());
    set(t, "email", o.getEmail());
    set(t, "phone", o.getPhone());
    set(t, "streetAddr", toLuaTable(o.getStreetAddr()));
    set(t, "name", o.getName());
    set(t, "allowCommunication", o.getAllowCommunication());
    set(t, "accountId", o.getAccountId());
    return t;
  }
  /**
   * The user and door bounds are copied as given, with no check here that min is not above max.
   */
  public static final LuaTable toLuaTable(@CheckForNull NodeRegistrationSite o) {
    if(o == null) return null;
    LuaTable t = new LuaTable();
    set(t, "usersMin", o.getUsersMin());
    set(t, "usersMax", o.getUsersMax());
    set(t, "doorsMin", o.getDoorsMin());
    set(t, "doorsMax", o.getDoorsMax());
    return t;
  }
  public static final LuaTable toLuaTable(@CheckForNull NodeRestriction o) {
    if(o == null) return null;
    LuaTable t = new LuaTable();
    // Only the node list is copied. A null list produces an empty restriction table with no
    // "nodes" key.
    if(o.getNodes() != null) {
      final LuaTable a = new LuaTable();
      int i = 1;
      for(Node e : o.getNodes()) { set(a, i++, toLuaTable_AsRef(e, "Node")); }
      set(t, "nodes", a);
    }
    return t;
  }
  public static final LuaTable toLuaTable(@CheckForNull OauthClientRegistration o) {
    if(o == null) return null;
    LuaTable t = new LuaTable();
    set(t, "version", o.getVersion());
    set(t, "created", String.valueOf(o.getCreated()));
    set(t, "createdBy", o.getCreatedBy());
    set(t, "lastModified", String.valueOf(o.getLastModified()));
    set(t, "lastModifiedBy", o.getLastModifiedBy());
    set(t, "tag", o.getTag());
    set(t, "uuid", o.getUuid());
    set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
    set(t, "name", o.getName());
    set(t, "unid", o.getUnid());
    set(t, "comments", o.getComments());
    set(t, "redirectUri", o.getRedirectUri());
    set(t, "clientSecretHash", o.getClientSecretHash());
    return t;
  }
  public static final LuaTable toLuaTable(@CheckForNull Partition o) {
    if(o == null) return null;
    LuaTable t = new LuaTable();
    set(t, "version", o.getVersion());
    set(t, "created", String.valueOf(o.getCreated()));
    set(t, "createdBy", o.getCreatedBy());
    set(t, "lastModified", String.valueOf(o.getLastModified()));
    set(t, "lastModifiedBy", o.getLastModifiedBy());
    set(t, "tag", o.getTag());
    set(t, "uuid", o.getUuid());
    set(t, "unid", o.getUnid());
    set(t, "name", o.getName());
    set(t, "comments", o.getComments());
    set(t, "parent", toLuaTable_AsRef(o.getParent(), "Partition"));
    set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
    // Partition children are listed as references in the same way as Node children, with indices
    // starting at 1.
    if(o.getChildren() != null) {
      final LuaTable a = new LuaTable();
      int i = 1;
      for(Partition e : o.getChildren()) { set(a, i++, toLuaTable_AsRef(e, "Partition")); }
      set(t, "children", a);
    }
    return t;
  }
  public static final LuaTable toLuaTable(@CheckForNull PartitionLogo o) {
    if(o == null) return null;
    LuaTable t = new LuaTable();
    set(t, "unid", o.getUnid());
    set(t, "tag", o.getTag());
    set(t, "uuid", o.getUuid());
    set(t, "version", o.getVersion());
    set(t, "image", toLuaTable(o.getImage()));
    set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
    set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
    return t;
  }
  public static final LuaTable toLuaTable(@CheckForNull PartitionRestriction o) {
    if(o == null) return null;
    LuaTable t = new LuaTable();
    // A null partition list produces a table with no "partitions" key.
    if(o.getPartitions() != null) {
      final LuaTable a = new LuaTable();
      int i = 1;
      for(Partition e : o.getPartitions()) { set(a, i++, toLuaTable_AsRef(e, "Partition")); }
      set(t, "partitions", a);
    }
    return t;
  }
  public static final LuaTable toLuaTable(@CheckForNull Site o) {
    if(o == null) return null;
    LuaTable t = new LuaTable();
    set(t, "version", o.getVersion());
    set(t, "created", String.valueOf(o.getCreated()));
    set(t, "createdBy", o.getCreatedBy());
    set(t, "lastModified", String.valueOf(o.getLastModified()));
    set(t, "lastModifiedBy", o.getLastModifiedBy());
    set(t, "tag", o.getTag());
    set(t, "uuid", o.getUuid());
    set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
    set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
    set(t, "name", o.getName());
    set(t, "unid", o.getUnid());
    set(t, "devPlatform", o.getDevPlatform());
    set(t, "comments", o.getComments());
    set(t, "externalId", o.getExternalId());
    set(t, "encryptionKeyRef", toLuaTable_AsRef(o.getEncryptionKeyRef(), "EncryptionKeyRef"));
    set(t, "externalAccount", toLuaTable_AsRef(o.getExternalAccount(), "ExternalAccount"));
    set(t, "timeZone", o.getTimeZone());
    set(t, "streetAddr", toLuaTable(o.getStreetAddr()));
    return t;
  }
  public static final LuaTable toLuaTable(@CheckForNull ThreatLvlPresentation o) {
    if(o == null) return null;
    LuaTable t = new LuaTable();
    set(t, "version", o.getVersion());
    set(t, "created", String.valueOf(o.getCreated()));
    set(t, "createdBy", o.getCreatedBy());
    set(t, "lastModified", String.valueOf(o.getLastModified()));
    set(t, "lastModifiedBy", o.getLastModifiedBy());
    set(t, "tag", o.getTag());
    set(t, "uuid", o.getUuid());
    set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
    set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
    set(t, "name", o.getName());
    set(t, "node", toLuaTable_AsRef(o.getNode(), "Node"));
    set(t, "unid", o.getUnid());
    set(t, "comments", o.getComments());
    set(t, "threatLvl", o.getThreatLvl());
    set(t, "enabled", o.getEnabled());
    set(t, "color", toLuaTable(o.getColor()));
    return t;
  }
  public static final LuaTable toLuaTable(@CheckForNull AuditChangeTypeRestriction o) {
    if(o == null) return null;
    LuaTable t = new LuaTable();
    // A null list omits "auditChangeTypes", but "invert" is still set afterwards.
    if(o.getAuditChangeTypes() != null) {
      final LuaTable a = new LuaTable();
      int i = 1;
      // Enum values are passed straight to set without a per-element conversion. Their Lua form
      // therefore depends on how set treats this type, unlike the table-building overloads above.
      for(AuditChangeType e : o.getAuditChangeTypes()) { set(a, i++, e); }
      set(t, "auditChangeTypes", a);
    }
    set(t, "invert", o.getInvert());
    return t;
  }
  public static final LuaTable toLuaTable(@CheckForNull AuditRestriction o) {
    if(o == null) return null;
    LuaTable t = new LuaTable();
    set(t, "auditTypeRestriction", toLuaTable(o.getAuditTypeRestriction()));
    set(t, "auditChangeTypeRestriction", toLuaTable(o.getAuditChangeTypeRestriction()));
    set(t, "generalSyncObjRestriction", toLuaTable(o.getGeneralSyncObjRestriction()));
    set(t, "generalCredRestriction", toLuaTable(o.getGeneralCredRestriction()));
    set(t, "hwTimeRestriction", toLuaTable(o.getHwTimeRestriction()));
    set(t, "generalCredHolderRestriction", toLuaTable(o.getGeneralCredHolderRestriction()));
    set(t, "devActionTypeRestriction", toLuaTable(o.getDevActionTypeRestriction()));
    set(t, "devActionDevRestriction", toLuaTable(o.getDevActionDevRestriction()));
    set(t, "accountRestriction", toLuaTable(o.getAccountRestriction()));
    return t;
  }
  public static final LuaTable toLuaTable(@CheckForNull AuditTypeRestriction o) {
    if(o == null) return null;
    LuaTable t = new LuaTable();
    if(o.getAuditTypes() != null) {
      final LuaTable a = new LuaTable();
      int i = 1;
      // As with audit change types, each AuditType goes to set directly, with indices starting at
      // 1.
      for(AuditType e : o.getAuditTypes()) { set(a, i++, e); }
      set(t, "auditTypes", a);
    }
    set(t, "invert", o.getInvert());
    return t;
  }
}
