package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import org.luaj.vm2.LuaTable;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.KeyValuePair;
import z9.om.externalsync.CsvExternalSync;
import z9.om.externalsync.EventBridgeExternalSync;
import z9.om.externalsync.ExternalSync;
import z9.om.externalsync.ExternalSyncType;
import z9.om.externalsync.LedgerExternalSync;
import z9.om.externalsync.SplunkHecExternalSync;
import z9.om.externalsync.WebHookExternalSync;
import z9.om.incident.IncidentDelta;
import z9.om.incident.IncidentRestriction;
import z9.om.incident.IncidentState;
import z9.om.incident.IncidentStateRestriction;
import z9.om.incident.workflow.BasicIncidentWorkflowElement;
import z9.om.incident.workflow.IncidentWorkflow;
import z9.om.incident.workflow.IncidentWorkflowElement;
import z9.om.incident.workflow.IncidentWorkflowElementType;
import z9.om.loc.GPSExtent;
import z9.om.loc.GPSLoc;
import z9.om.loc.Loc;
import z9.om.loc.LocType;
import z9.om.loc.StreetAddr;
import z9.om.map.MapView;
import z9.om.map.MapViewDevReference;
import z9.om.map.MapViewLayer;
import z9.om.map.MapViewLinkReference;
import z9.om.map.MapViewLocReference;
import z9.om.mobile.MobileDevice;
import z9.om.network.NetworkInterface;
import z9.om.network.NetworkInterfaceType;
import z9.om.network.WifiNetworkInterface;
import z9.om.network.WifiNetworkLinkResult;
import z9.om.network.WifiNetworkScanResult;

/**
 * Converts domain objects into Lua tables.
 */
@Obfuscate
public class Domain2LuaAuto {
  /**
   * Builds the script view of an ExternalSync: common fields first, then the fields of the subtype
   * picked by syncType. Returns null for null input, so a missing sync shows up in Lua as nil
   * rather than an empty table.
   */
  public static final LuaTable toLuaTable(@CheckForNull final ExternalSync o) {
    if (o == null) return null;
    final LuaTable t = new LuaTable();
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
    set(t, "enabled", o.getEnabled());
    set(t, "effective", String.valueOf(o.getEffective()));
    set(t, "expires", String.valueOf(o.getExpires()));
    set(t, "syncType", o.getSyncType());
    set(t, "syncDirection", o.getSyncDirection());
    set(t, "syncObjType", o.getSyncObjType());
    set(t, "externalSystemDev", toLuaTable_AsRef(o.getExternalSystemDev(), "ExternalSystemDev"));
    set(t, "language", o.getLanguage());
    // The subtype branch is chosen from getSyncType(), not from instanceof. A syncType that
    // matches no branch, or DB and LDAP, adds no extra keys. A new ExternalSyncType needs its own
    // branch here, or its fields never reach scripts.
    if (o.getSyncType() == ExternalSyncType.CSV) {
      // proxySafeCast is used instead of a plain Java cast because the object may be a proxy
      // rather than the concrete subclass.
      final CsvExternalSync oCast = ObjectModel.proxySafeCast(o, CsvExternalSync.class);
      set(t, "directoryPath", oCast.getDirectoryPath());
    } else if (o.getSyncType() == ExternalSyncType.DB) {
    } else if (o.getSyncType() == ExternalSyncType.EVENT_BRIDGE) {
      // EventBridge and SplunkHec both write "source" and "textFormat". Only one branch runs per
      // object, so the keys never collide.
      final EventBridgeExternalSync oCast = ObjectModel.proxySafeCast(o, EventBridgeExternalSync.class);
      set(t, "awsRegion", oCast.getAwsRegion());
      set(t, "eventBusName", oCast.getEventBusName());
      set(t, "source", oCast.getSource());
      set(t, "customerAwsAccountId", oCast.getCustomerAwsAccountId());
      set(t, "endpointOverride", oCast.getEndpointOverride());
      set(t, "textFormat", oCast.getTextFormat());
    } else if (o.getSyncType() == ExternalSyncType.LDAP) {
    } else if (o.getSyncType() == ExternalSyncType.LEDGER) {
      // The Ledger and WebHook branches write the same HTTP keys (https, port, uri, method,
      // ignoreSslErrors, headerKeyValuePairs). Scripts can read these keys the same way for either
      // type.
      final LedgerExternalSync oCast = ObjectModel.proxySafeCast(o, LedgerExternalSync.class);
      set(t, "https", oCast.getHttps());
      set(t, "port", oCast.getPort());
      set(t, "uri", oCast.getUri());
      set(t, "method", oCast.getMethod());
      set(t, "ignoreSslErrors", oCast.getIgnoreSslErrors());
      // A null header list leaves "headerKeyValuePairs" unset, so scripts see nil. An empty list
      // gives an empty table instead, so scripts can tell "absent" from "none".
      if (oCast.getHeaderKeyValuePairs() != null) {
        final LuaTable a = new LuaTable();
        // Lua sequences are 1-based: three headers land at keys 1, 2 and 3, so # and ipairs see
        // all of them.
        int i = 1;
        for (final KeyValuePair e : oCast.getHeaderKeyValuePairs()) {
          set(a, i++, toLuaTable(e));
        }
        set(t, "headerKeyValuePairs", a);
      }
      set(t, "ledgerType", oCast.getLedgerType());
    } else if (o.getSyncType() == ExternalSyncType.SPLUNK_HEC) {
      // Splunk HEC has "path" where the HTTP-style types have "uri", and it has no method or
      // headers.
      final SplunkHecExternalSync oCast = ObjectModel.proxySafeCast(o, SplunkHecExternalSync.class);
      set(t, "https", oCast.getHttps());
      set(t, "port", oCast.getPort());
      set(t, "path", oCast.getPath());
      set(t, "ignoreSslErrors", oCast.getIgnoreSslErrors());
      set(t, "sourcetype", oCast.getSourcetype());
      set(t, "index", oCast.getIndex());
      set(t, "source", oCast.getSource());
      set(t, "textFormat", oCast.getTextFormat());
    } else if (o.getSyncType() == ExternalSyncType.WEB_HOOK) {
      // WebHook adds the event-filter flags after the shared HTTP keys. Their order in the table
      // does not matter to Lua.
      final WebHookExternalSync oCast = ObjectModel.proxySafeCast(o, WebHookExternalSync.class);
      set(t, "https", oCast.getHttps());
      set(t, "port", oCast.getPort());
      set(t, "uri", oCast.getUri());
      set(t, "method", oCast.getMethod());
      set(t, "ignoreSslErrors", oCast.getIgnoreSslErrors());
      if (oCast.getHeaderKeyValuePairs() != null) {
        final LuaTable a = new LuaTable();
        int i = 1;
        for (final KeyValuePair e : oCast.getHeaderKeyValuePairs()) {
          set(a, i++, toLuaTable(e));
        }
        set(t, "headerKeyValuePairs", a);
      }
      set(t, "excludeEvt", oCast.getExcludeEvt());
      set(t, "includeDevState", oCast.getIncludeDevState());
      set(t, "includeDbChange", oCast.getIncludeDbChange());
      set(t, "includeSyncEvt", oCast.getIncludeSyncEvt());
    }
    return t;
  }

  /**
   * IncidentDelta is not a stored entity, so it has none of the version/created/uuid header. The
   * workflow is written as a reference, not expanded.
   */
  public static final LuaTable toLuaTable(@CheckForNull final IncidentDelta o) {
    if (o == null) return null;
    final LuaTable t = new LuaTable();
    set(t, "suppress", o.getSuppress());
    set(t, "incidentName", o.getIncidentName());
    set(t, "incidentPriority", o.getIncidentPriority());
    set(t, "incidentWorkflow", toLuaTable_AsRef(o.getIncidentWorkflow(), "IncidentWorkflow"));
    set(t, "incidentState", o.getIncidentState());
    return t;
  }

  /**
   * Each nested restriction becomes its own table, or nil when it is absent.
   */
  public static final LuaTable toLuaTable(@CheckForNull final IncidentRestriction o) {
    if (o == null) return null;
    final LuaTable t = new LuaTable();
    set(t, "incidentStateRestriction", toLuaTable(o.getIncidentStateRestriction()));
    set(t, "dbTimeRestriction", toLuaTable(o.getDbTimeRestriction()));
    set(t, "evtRestriction", toLuaTable(o.getEvtRestriction()));
    set(t, "emptyIsNone", o.getEmptyIsNone());
    return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull final IncidentStateRestriction o) {
    if (o == null) return null;
    final LuaTable t = new LuaTable();
    // Incident states are written as enum values at keys 1..n. A null collection omits the key,
    // and an empty one gives an empty table.
    if (o.getIncidentStates() != null) {
      final LuaTable a = new LuaTable();
      int i = 1;
      for (final IncidentState e : o.getIncidentStates()) {
        set(a, i++, e);
      }
      set(t, "incidentStates", a);
    }
    set(t, "invert", o.getInvert());
    set(t, "emptyIsNone", o.getEmptyIsNone());
    return t;
  }

  /**
   * Workflow elements are expanded in full, in the order the collection yields them. Partition,
   * account, node and external system stay references, so they are not recursed into.
   */
  public static final LuaTable toLuaTable(@CheckForNull final IncidentWorkflow o) {
    if (o == null) return null;
    final LuaTable t = new LuaTable();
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
    // A null element list leaves "elements" unset. Any null entry becomes a nil value at its
    // index, which leaves a hole that ipairs stops at.
    if (o.getElements() != null) {
      final LuaTable a = new LuaTable();
      int i = 1;
      for (final IncidentWorkflowElement e : o.getElements()) {
        set(a, i++, toLuaTable(e));
      }
      set(t, "elements", a);
    }
    return t;
  }

  /**
   * Extra fields are added only for the BASIC type. Any other element type yields just unid, num,
   * type and name.
   */
  public static final LuaTable toLuaTable(@CheckForNull final IncidentWorkflowElement o) {
    if (o == null) return null;
    final LuaTable t = new LuaTable();
    set(t, "unid", o.getUnid());
    set(t, "num", o.getNum());
    set(t, "type", o.getType());
    set(t, "name", o.getName());
    // The branch is chosen by getType(), and proxySafeCast handles proxied elements, as in the
    // ExternalSync converter.
    if (o.getType() == IncidentWorkflowElementType.BASIC) {
      final BasicIncidentWorkflowElement oCast = ObjectModel.proxySafeCast(o, BasicIncidentWorkflowElement.class);
      set(t, "message", oCast.getMessage());
      set(t, "requireConfirm", oCast.getRequireConfirm());
      set(t, "allowComments", oCast.getAllowComments());
      set(t, "requireComments", oCast.getRequireComments());
    }
    return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull final GPSExtent o) {
    if (o == null) return null;
    final LuaTable t = new LuaTable();
    set(t, "width", o.getWidth());
    set(t, "height", o.getHeight());
    return t;
  }

  /**
   * Coordinates are passed through as-is; no range check or unit conversion happens here.
   */
  public static final LuaTable toLuaTable(@CheckForNull final GPSLoc o) {
    if (o == null) return null;
    final LuaTable t = new LuaTable();
    set(t, "longitude", o.getLongitude());
    set(t, "latitude", o.getLatitude());
    set(t, "altitude", o.getAltitude());
    return t;
  }

  /**
   * Parent and children are written as references, not expanded tables. This keeps the
   * parent/child cycle from recursing forever.
   */
  public static final LuaTable toLuaTable(@CheckForNull final Loc o) {
    if (o == null) return null;
    final LuaTable t = new LuaTable();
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
    set(t, "locType", toLuaTable_AsRef(o.getLocType(), "LocType"));
    set(t, "parent", toLuaTable_AsRef(o.getParent(), "Loc"));
    set(t, "inheritPartition", o.getInheritPartition());
    set(t, "GPSLoc", toLuaTable(o.getGPSLoc()));
    set(t, "GPSExtent", toLuaTable(o.getGPSExtent()));
    set(t, "streetAddr", toLuaTable(o.getStreetAddr()));
    set(t, "timeZone", o.getTimeZone());
    set(t, "phoneNumber", o.getPhoneNumber());
    // Children are listed as references at keys 1..n. A null collection omits "children".
    if (o.getChildren() != null) {
      final LuaTable a = new LuaTable();
      int i = 1;
      for (final Loc e : o.getChildren()) {
        set(a, i++, toLuaTable_AsRef(e, "Loc"));
      }
      set(t, "children", a);
    }
    return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull final LocType o) {
    if (o == null) return null;
    final LuaTable t = new LuaTable();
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
    set(t, "enabled", o.getEnabled());
    set(t, "num", o.getNum());
    return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull final StreetAddr o) {
    if (o == null) return null;
    final LuaTable t = new LuaTable();
    set(t, "line1", o.getLine1());
    set(t, "line2", o.getLine2());
    set(t, "city", o.getCity());
    set(t, "stateProvince", o.getStateProvince());
    set(t, "postalCode", o.getPostalCode());
    set(t, "country", o.getCountry());
    return t;
  }

  /**
   * Layers are expanded in full, but the view's own Loc is only a reference.
   */
  public static final LuaTable toLuaTable(@CheckForNull final MapView o) {
    if (o == null) return null;
    final LuaTable t = new LuaTable();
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
    set(t, "loc", toLuaTable_AsRef(o.getLoc(), "Loc"));
    set(t, "GPSLoc", toLuaTable(o.getGPSLoc()));
    set(t, "GPSExtent", toLuaTable(o.getGPSExtent()));
    set(t, "streetAddr", toLuaTable(o.getStreetAddr()));
    set(t, "defaultZoom", o.getDefaultZoom());
    set(t, "maxZoom", o.getMaxZoom());
    // Each layer is converted through the MapViewLayer overload, which in turn expands its dev,
    // loc and link references.
    if (o.getLayers() != null) {
      final LuaTable a = new LuaTable();
      int i = 1;
      for (final MapViewLayer e : o.getLayers()) {
        set(a, i++, toLuaTable(e));
      }
      set(t, "layers", a);
    }
    return t;
  }

  /**
   * The device itself stays a reference; only the SVG id and unid are copied directly.
   */
  public static final LuaTable toLuaTable(@CheckForNull final MapViewDevReference o) {
    if (o == null) return null;
    final LuaTable t = new LuaTable();
    set(t, "unid", o.getUnid());
    set(t, "svgId", o.getSvgId());
    set(t, "dev", toLuaTable_AsRef(o.getDev(), "Dev"));
    return t;
  }

  /**
   * Layers hold three separate reference lists. Each one is emitted only when its collection is
   * non-null, so a script must check each for nil.
   */
  public static final LuaTable toLuaTable(@CheckForNull final MapViewLayer o) {
    if (o == null) return null;
    final LuaTable t = new LuaTable();
    set(t, "unid", o.getUnid());
    set(t, "image", toLuaTable(o.getImage()));
    set(t, "name", o.getName());
    set(t, "num", o.getNum());
    set(t, "type", o.getType());
    set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
    if (o.getDevReferences() != null) {
      final LuaTable a = new LuaTable();
      int i = 1;
      for (final MapViewDevReference e : o.getDevReferences()) {
        set(a, i++, toLuaTable(e));
      }
      set(t, "devReferences", a);
    }
    if (o.getLocReferences() != null) {
      final LuaTable a = new LuaTable();
      int i = 1;
      for (final MapViewLocReference e : o.getLocReferences()) {
        set(a, i++, toLuaTable(e));
      }
      set(t, "locReferences", a);
    }
    if (o.getLinkReferences() != null) {
      final LuaTable a = new LuaTable();
      int i = 1;
      for (final MapViewLinkReference e : o.getLinkReferences()) {
        set(a, i++, toLuaTable(e));
      }
      set(t, "linkReferences", a);
    }
    return t;
  }

  /**
   * The target MapView is a reference, so a layer linking back to its own view does not recurse.
   */
  public static final LuaTable toLuaTable(@CheckForNull final MapViewLinkReference o) {
    if (o == null) return null;
    final LuaTable t = new LuaTable();
    set(t, "unid", o.getUnid());
    set(t, "svgId", o.getSvgId());
    set(t, "mapView", toLuaTable_AsRef(o.getMapView(), "MapView"));
    return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull final MapViewLocReference o) {
    if (o == null) return null;
    final LuaTable t = new LuaTable();
    set(t, "unid", o.getUnid());
    set(t, "svgId", o.getSvgId());
    set(t, "loc", toLuaTable_AsRef(o.getLoc(), "Loc"));
    return t;
  }

  /**
   * MobileDevice carries no partition, account or node. The public key is given to scripts only as
   * an EncryptionKeyRef reference.
   */
  public static final LuaTable toLuaTable(@CheckForNull final MobileDevice o) {
    if (o == null) return null;
    final LuaTable t = new LuaTable();
    set(t, "version", o.getVersion());
    set(t, "created", String.valueOf(o.getCreated()));
    set(t, "createdBy", o.getCreatedBy());
    set(t, "lastModified", String.valueOf(o.getLastModified()));
    set(t, "lastModifiedBy", o.getLastModifiedBy());
    set(t, "tag", o.getTag());
    set(t, "uuid", o.getUuid());
    set(t, "unid", o.getUnid());
    set(t, "name", o.getName());
    set(t, "enabled", o.getEnabled());
    set(t, "os", o.getOs());
    set(t, "mobileId", o.getMobileId());
    set(t, "phoneNumber", o.getPhoneNumber());
    set(t, "confirmed", o.isConfirmed());
    set(t, "lastConfirmationRequestSent", String.valueOf(o.getLastConfirmationRequestSent()));
    set(t, "confirmationDate", String.valueOf(o.getConfirmationDate()));
    set(t, "publicKey", toLuaTable_AsRef(o.getPublicKey(), "EncryptionKeyRef"));
    set(t, "language", o.getLanguage());
    return t;
  }

  /**
   * Common interface fields and DNS lists come first. Then extra fields are added only for WIFI,
   * chosen by getType(). ETHERNET and unknown types add nothing.
   */
  public static final LuaTable toLuaTable(@CheckForNull final NetworkInterface o) {
    if (o == null) return null;
    final LuaTable t = new LuaTable();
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
    set(t, "type", o.getType());
    set(t, "comments", o.getComments());
    set(t, "enabled", o.getEnabled());
    set(t, "method", o.getMethod());
    set(t, "address", o.getAddress());
    set(t, "currentIp4Address", o.getCurrentIp4Address());
    set(t, "network", o.getNetwork());
    set(t, "netmask", o.getNetmask());
    set(t, "broadcast", o.getBroadcast());
    set(t, "gateway", o.getGateway());
    // DNS nameservers and search domains become plain string sequences starting at 1. A null list
    // omits the key.
    if (o.getDnsNameservers() != null) {
      final LuaTable a = new LuaTable();
      int i = 1;
      for (final String e : o.getDnsNameservers()) {
        set(a, i++, e);
      }
      set(t, "dnsNameservers", a);
    }
    if (o.getDnsSearch() != null) {
      final LuaTable a = new LuaTable();
      int i = 1;
      for (final String e : o.getDnsSearch()) {
        set(a, i++, e);
      }
      set(t, "dnsSearch", a);
    }
    if (o.getType() == NetworkInterfaceType.ETHERNET) {
    } else if (o.getType() == NetworkInterfaceType.WIFI) {
      // The WIFI branch also copies the passkey into the table, so any script that gets this table
      // can read it.
      final WifiNetworkInterface oCast = ObjectModel.proxySafeCast(o, WifiNetworkInterface.class);
      set(t, "ssid", oCast.getSsid());
      set(t, "connectToHiddenSsid", oCast.isConnectToHiddenSsid());
      set(t, "securityType", oCast.getSecurityType());
      set(t, "passkey", oCast.getPasskey());
    }
    return t;
  }

  /**
   * A plain value object with no entity header; it is copied field by field.
   */
  public static final LuaTable toLuaTable(@CheckForNull final WifiNetworkLinkResult o) {
    if (o == null) return null;
    final LuaTable t = new LuaTable();
    set(t, "ssid", o.getSsid());
    set(t, "connected", o.getConnected());
    set(t, "signalStrength", o.getSignalStrength());
    return t;
  }

  /**
   * Has the same shape as the link result, but with securityType in place of connected.
   */
  public static final LuaTable toLuaTable(@CheckForNull final WifiNetworkScanResult o) {
    if (o == null) return null;
    final LuaTable t = new LuaTable();
    set(t, "ssid", o.getSsid());
    set(t, "securityType", o.getSecurityType());
    set(t, "signalStrength", o.getSignalStrength());
    return t;
  }

}
