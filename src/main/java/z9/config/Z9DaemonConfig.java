/*
 * Holds the daemon configuration as one object graph, with one section object per node, database,
 * publisher, driver and other subsystem. Each section is created eagerly, so a new instance has no
 * null sections. The same graph is mapped both as a JPA entity and as a JAXB root element, and the
 * sections are reached through their getter/setter pairs. Three lookups let callers pick a section
 * without knowing its getter: getDriverConfig by a driver's fully qualified class name, and
 * getByConfigClass/setByConfigClass by the section's exact Class. Each lookup tests its own chain
 * first and then falls back to the embedded videoDriverConfigs holder, and the getters hand out
 * the live section objects.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import z9.config.video.VideoDriverConfigs;
import z9.drivers.dbmaint.DbMaintenanceDriver;
import z9.drivers.diagnostics.DiagnosticsDriver;
import z9.drivers.policy.PolicyDriver;
import z9.drivers.rabbitmq.RabbitMqDriver;
import z9.drivers.redis.RedisDriver;
import z9.drivers.virtual.VirtualDriver;
import z9.drivers.z9io.Z9IODriver;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.webapp.WebAppPublisher;

/**
 * As a JPA entity and a JAXB root, the class relies on its implicit no-arg constructor. When JAXB
 * unmarshals, it builds an instance and calls setters only for the elements present, so any
 * section missing from the XML keeps the default instance from its field initializer.
 */
@Entity
@XmlRootElement(namespace = "minotro.com", name = "Z9DaemonConfig")
@XmlType(namespace = "minotro.com", name = "Z9DaemonConfig")
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public class Z9DaemonConfig
{
  /**
   * Every field starts as a fresh default instance, so code reading a newly built config meets no
   * null unless a setter or a mapper has stored one. The getters below return these same objects,
   * not copies, so a caller that mutates a returned section changes this config.
   */
  private NodeConfig                             nodeConfig = new NodeConfig();
  /**
   * importConfig, dbConfig and devPlatformConfig are reached only through their getter/setter
   * pairs. None of the three lookup methods names their classes, so asking getByConfigClass for
   * them falls to the video fallback and then to the IllegalArgumentException.
   */
  private ImportConfig                           importConfig = new ImportConfig();
  private DbConfig                               dbConfig = new DbConfig();
  private WebServicePublisherConfig              webServicePublisherConfig = new WebServicePublisherConfig();
  private WebAppConfig                           webAppConfig = new WebAppConfig();
  private DevPlatformConfig                      devPlatformConfig = new DevPlatformConfig();
  private Z9IODriverConfig                       z9ioDriverConfig = new Z9IODriverConfig();
  private SpCoreDriverConfig                     spCoreDriverConfig = new SpCoreDriverConfig();
  private MercuryDriverConfig                    mercuryDriverConfig = new MercuryDriverConfig();
  private PolicyDriverConfig                     policyDriverConfig = new PolicyDriverConfig();
  private DbMaintenanceDriverConfig              dbMaintenanceDriverConfig = new DbMaintenanceDriverConfig();
  private VirtualDriverConfig                    virtualDriverConfig = new VirtualDriverConfig();
  /**
   * Both keystore sections have the type KeystoreConfig, so a by-class lookup could not tell them
   * apart, and neither lookup method lists that class. They are read and replaced only through
   * their own accessors, which JPA maps as many-to-one references.
   */
  private KeystoreConfig                         asymmetricKeyRefKeystoreConfig = new KeystoreConfig();
  private KeystoreConfig                         symmetricKeyRefKeystoreConfig = new KeystoreConfig();
  /**
   * This is the only section that all three lookup methods consult as a fallback. Each of them
   * null-checks it first, because its setter accepts null.
   */
  private VideoDriverConfigs                     videoDriverConfigs = new VideoDriverConfigs();
  /**
   * ExternalSystemDriverConfig and the nine ExternalSync sections after it each have one
   * string-keyed entry in getDriverConfig and one entry in each of the by-class lookups.
   */
  private ExternalSystemDriverConfig             externalSystemDriverConfig = new ExternalSystemDriverConfig();
  private CsvExternalSyncDriverConfig            csvExternalSyncDriverConfig = new CsvExternalSyncDriverConfig();
  private DbExternalSyncDriverConfig             dbExternalSyncDriverConfig = new DbExternalSyncDriverConfig();
  private LdapExternalSyncDriverConfig           ldapExternalSyncDriverConfig = new LdapExternalSyncDriverConfig();
  private WebHookExternalSyncDriverConfig        webHookExternalSyncDriverConfig = new WebHookExternalSyncDriverConfig();
  private LedgerExternalSyncDriverConfig         ledgerExternalSyncDriverConfig = new LedgerExternalSyncDriverConfig();
  private SplunkHecExternalSyncDriverConfig      splunkHecExternalSyncDriverConfig = new SplunkHecExternalSyncDriverConfig();
  private EventBridgeExternalSyncDriverConfig    eventBridgeExternalSyncDriverConfig = new EventBridgeExternalSyncDriverConfig();
  private SparkplugExternalSyncDriverConfig      sparkplugExternalSyncDriverConfig = new SparkplugExternalSyncDriverConfig();
  private CapExternalSyncDriverConfig            capExternalSyncDriverConfig = new CapExternalSyncDriverConfig();
  private PsiaWebServicePublisherConfig          psiaWebServicePublisherConfig = new PsiaWebServicePublisherConfig();
  private PsiaDriverConfig                       psiaDriverConfig = new PsiaDriverConfig();
  private ObixServerDriverConfig                 obixServerDriverConfig = new ObixServerDriverConfig();
  private BrickServerDriverConfig                brickServerDriverConfig = new BrickServerDriverConfig();
  private HistorianExportServerDriverConfig      historianExportServerDriverConfig = new HistorianExportServerDriverConfig();
  private OpcUaServerDriverConfig                opcUaServerDriverConfig = new OpcUaServerDriverConfig();
  private HaystackServerDriverConfig             haystackServerDriverConfig = new HaystackServerDriverConfig();
  private AssaDsrDriverConfig                    assaDsrDriverConfig = new AssaDsrDriverConfig();
  /**
   * softwareUpdateConfig and licenseConfig appear in none of the three lookups.
   * authenticationConfig can be fetched and replaced by class but has no driver-name key.
   */
  private SoftwareUpdateConfig                   softwareUpdateConfig = new SoftwareUpdateConfig();
  private LicenseConfig                          licenseConfig = new LicenseConfig();
  private AuthenticationConfig                   authenticationConfig = new AuthenticationConfig();
  private AllegionEngageDriverConfig             allegionEngageDriverConfig = new AllegionEngageDriverConfig();
  private AllegionEngageWebServicePublisherConfig allegionEngageWebServicePublisherConfig = new AllegionEngageWebServicePublisherConfig();
  private RabbitMqDriverConfig                   rabbitMqDriverConfig = new RabbitMqDriverConfig();
  private RedisDriverConfig                      redisDriverConfig = new RedisDriverConfig();
  private IpcHttpPublisherConfig                 ipcHttpPublisherConfig = new IpcHttpPublisherConfig();
  private LedgerWriterDriverConfig               ledgerWriterDriverConfig = new LedgerWriterDriverConfig();
  private MobileCredCloudApiPublisherConfig      mobileCredCloudApiPublisherConfig = new MobileCredCloudApiPublisherConfig();
  private DormakabaSwitchApiDriverConfig         dormakabaSwitchApiDriverConfig = new DormakabaSwitchApiDriverConfig();
  private Any2AnyDriverConfig                    any2AnyDriverConfig = new Any2AnyDriverConfig();
  private DiagnosticsDriverConfig                diagnosticsDriverConfig = new DiagnosticsDriverConfig();
  private LicenseServerDriverConfig              licenseServerDriverConfig = new LicenseServerDriverConfig();
  private AssaDsrCallbackWebServicePublisherConfig assaDsrCallbackWebServicePublisherConfig = new AssaDsrCallbackWebServicePublisherConfig();
  private KoreLockDriverConfig                   koreLockDriverConfig = new KoreLockDriverConfig();
  private KoreLockCallbackPublisherConfig        koreLockCallbackPublisherConfig = new KoreLockCallbackPublisherConfig();
  private YonomiDriverConfig                     yonomiDriverConfig = new YonomiDriverConfig();
  private YonomiCallbackPublisherConfig          yonomiCallbackPublisherConfig = new YonomiCallbackPublisherConfig();
  private DormakabaEvoDriverConfig               dormakabaEvoDriverConfig = new DormakabaEvoDriverConfig();
  private DormakabaEvoCallbackPublisherConfig    dormakabaEvoCallbackPublisherConfig = new DormakabaEvoCallbackPublisherConfig();
  private DormakabaEPlexDriverConfig             dormakabaEPlexDriverConfig = new DormakabaEPlexDriverConfig();
  private AxisPacsDriverConfig                   axisPacsDriverConfig = new AxisPacsDriverConfig();
  private SoftwareHouseIStarOpenDriverConfig     softwareHouseIStarOpenDriverConfig = new SoftwareHouseIStarOpenDriverConfig();
  private TanLockDriverConfig                    tanLockDriverConfig = new TanLockDriverConfig();
  private ZkOmniDriverConfig                     zkOmniDriverConfig = new ZkOmniDriverConfig();
  private BadgeHubCallbackPublisherConfig        badgeHubCallbackPublisherConfig = new BadgeHubCallbackPublisherConfig();
  private BadgeHubDriverConfig                   badgeHubDriverConfig = new BadgeHubDriverConfig();
  private DoordeckDriverConfig                   doordeckDriverConfig = new DoordeckDriverConfig();
  private Z9JwtDriverConfig                      z9JwtDriverConfig = new Z9JwtDriverConfig();
  private AutecXmpDriverConfig                   autecXmpDriverConfig = new AutecXmpDriverConfig();
  private LastLockDriverConfig                   lastLockDriverConfig = new LastLockDriverConfig();
  private SafrDriverConfig                       safrDriverConfig = new SafrDriverConfig();
  private SupremaDriverConfig                    supremaDriverConfig = new SupremaDriverConfig();
  private BacnetDriverConfig                     bacnetDriverConfig = new BacnetDriverConfig();
  private AccessGridDriverConfig                 accessGridDriverConfig = new AccessGridDriverConfig();
  private AccessGridWebhookConfig                accessGridWebhookConfig = new AccessGridWebhookConfig();
  private RemoteLockDriverConfig                 remoteLockDriverConfig = new RemoteLockDriverConfig();
  private RemoteLockConnectorApiPublisherConfig  remoteLockConnectorApiPublisherConfig = new RemoteLockConnectorApiPublisherConfig();
  private RightCrowdOpenAdapterPublisherConfig   rightCrowdOpenAdapterPublisherConfig = new RightCrowdOpenAdapterPublisherConfig();
  private AllegionEngageWebSocketDriverConfig    allegionEngageWebSocketDriverConfig = new AllegionEngageWebSocketDriverConfig();
  private IloqDriverConfig                       iloqDriverConfig = new IloqDriverConfig();
  private IloqCallbackPublisherConfig            iloqCallbackPublisherConfig = new IloqCallbackPublisherConfig();
  private SaltoSpacesDriverConfig                saltoSpacesDriverConfig = new SaltoSpacesDriverConfig();
  /**
   * This section is separate from diagnosticsDriverConfig. Only diagnosticsDriverConfig is
   * returned by the driver-name and class lookups; this one is reached only through its own getter
   * and setter.
   */
  private DiagnosticsConfig                      diagnosticsConfig = new DiagnosticsConfig();
  /**
   * cloneConfigPathConfig and identityConfig are likewise absent from all three lookups, so only
   * their accessor pairs read or replace them.
   */
  private CloneConfigPathConfig                  cloneConfigPathConfig = new CloneConfigPathConfig();
  private IdentityConfig                         identityConfig = new IdentityConfig();
  
  
  /**
   * This is a plain accessor pair with no copy, no validation and no null check.
   * getByConfigClass(NodeConfig.class) and setByConfigClass both route through these two methods,
   * so a NodeConfig replaced here is what class-based callers see next, and passing null stores
   * null.
   */
  public NodeConfig getNodeConfig() { return nodeConfig; }
  public void setNodeConfig(NodeConfig cfg) { nodeConfig = cfg; }

  /**
   * This pair is the only way in to importConfig; no lookup method resolves ImportConfig.
   */
  public ImportConfig getImportConfig() { return importConfig; }
  public void setImportConfig(ImportConfig cfg) { importConfig = cfg; }
  
  /**
   * As with importConfig, DbConfig has no entry in any lookup, so callers must use this getter
   * directly.
   */
  public DbConfig getDbConfig() { return dbConfig; }
  public void setDbConfig(DbConfig cfg) { dbConfig = cfg; }
  
  
  /**
   * getDriverConfig returns this same object for the string key of the full web-service publisher,
   * and getByConfigClass returns it for WebServicePublisherConfig.class.
   */
  public WebServicePublisherConfig getWebServicePublisherConfig() { return webServicePublisherConfig; }
  public void setWebServicePublisherConfig(WebServicePublisherConfig cfg) { webServicePublisherConfig = cfg; }
  
  
  /**
   * This section is returned for the imported WebAppPublisher class name as well as for
   * WebAppConfig.class, so both routes share one object.
   */
  public WebAppConfig getWebAppConfig() { return webAppConfig; }
  public void setWebAppConfig(WebAppConfig cfg) { webAppConfig = cfg; }
  

  /**
   * DevPlatformConfig is reachable only through this pair.
   */
  public DevPlatformConfig getDevPlatformConfig() { return devPlatformConfig; }
  public void setDevPlatformConfig(DevPlatformConfig cfg) { devPlatformConfig = cfg; }
  
  
  /**
   * This getter backs both the Z9IODriver.class.getName() key and the Z9IODriverConfig.class key.
   */
  public Z9IODriverConfig getZ9IODriverConfig() { return z9ioDriverConfig; }
  public void setZ9IODriverConfig(Z9IODriverConfig cfg) { z9ioDriverConfig = cfg; }


  public SpCoreDriverConfig getSpCoreDriverConfig() { return spCoreDriverConfig; }
  public void setSpCoreDriverConfig(SpCoreDriverConfig cfg) { spCoreDriverConfig = cfg; }


  public MercuryDriverConfig getMercuryDriverConfig() { return mercuryDriverConfig; }
  public void setMercuryDriverConfig(MercuryDriverConfig cfg) { mercuryDriverConfig = cfg; }


  /**
   * This getter is reached by name through the imported PolicyDriver class, so the key follows
   * that class if it is renamed or moved.
   */
  public PolicyDriverConfig getPolicyDriverConfig() { return policyDriverConfig; }
  public void setPolicyDriverConfig(PolicyDriverConfig cfg) { policyDriverConfig = cfg; }


  
  /**
   * This getter heads the driver-name chain, and its section is the second class tested in
   * getByConfigClass, after NodeConfig.
   */
  public DbMaintenanceDriverConfig getDbMaintenanceDriverConfig() { return dbMaintenanceDriverConfig; }
  public void setDbMaintenanceDriverConfig(DbMaintenanceDriverConfig cfg) { dbMaintenanceDriverConfig = cfg; }


  /**
   * This getter is keyed through the imported VirtualDriver class, as is the case for a few other
   * drivers.
   */
  public VirtualDriverConfig getVirtualDriverConfig() { return virtualDriverConfig; }
  public void setVirtualDriverConfig(VirtualDriverConfig cfg) { virtualDriverConfig = cfg; }


  @Embedded
  public VideoDriverConfigs getVideoDriverConfigs() { return videoDriverConfigs; }
  /**
   * Because this setter accepts null, the three lookups check videoDriverConfigs before using it.
   * When it is null, they skip the video fallback entirely.
   */
  public void setVideoDriverConfigs(VideoDriverConfigs cfg) { videoDriverConfigs = cfg; }


  /**
   * Returned for a string-literal driver key, so renaming that driver class without editing the
   * literal in getDriverConfig would break the match.
   */
  public ExternalSystemDriverConfig getExternalSystemDriverConfig() { return externalSystemDriverConfig; }
  public void setExternalSystemDriverConfig(ExternalSystemDriverConfig cfg) { externalSystemDriverConfig = cfg; }


  public CsvExternalSyncDriverConfig getCsvExternalSyncDriverConfig() { return csvExternalSyncDriverConfig; }
  public void setCsvExternalSyncDriverConfig(CsvExternalSyncDriverConfig cfg) { csvExternalSyncDriverConfig = cfg; }


  public DbExternalSyncDriverConfig getDbExternalSyncDriverConfig() { return dbExternalSyncDriverConfig; }
  public void setDbExternalSyncDriverConfig(DbExternalSyncDriverConfig cfg) { dbExternalSyncDriverConfig = cfg; }


  public LdapExternalSyncDriverConfig getLdapExternalSyncDriverConfig() { return ldapExternalSyncDriverConfig; }
  public void setLdapExternalSyncDriverConfig(LdapExternalSyncDriverConfig cfg) { ldapExternalSyncDriverConfig = cfg; }


  public WebHookExternalSyncDriverConfig getWebHookExternalSyncDriverConfig() { return webHookExternalSyncDriverConfig; }
  public void setWebHookExternalSyncDriverConfig(WebHookExternalSyncDriverConfig cfg) { webHookExternalSyncDriverConfig = cfg; }


  public SplunkHecExternalSyncDriverConfig getSplunkHecExternalSyncDriverConfig() { return splunkHecExternalSyncDriverConfig; }
  public void setSplunkHecExternalSyncDriverConfig(SplunkHecExternalSyncDriverConfig cfg) { splunkHecExternalSyncDriverConfig = cfg; }


  public EventBridgeExternalSyncDriverConfig getEventBridgeExternalSyncDriverConfig() { return eventBridgeExternalSyncDriverConfig; }
  public void setEventBridgeExternalSyncDriverConfig(EventBridgeExternalSyncDriverConfig cfg) { eventBridgeExternalSyncDriverConfig = cfg; }


  public SparkplugExternalSyncDriverConfig getSparkplugExternalSyncDriverConfig() { return sparkplugExternalSyncDriverConfig; }
  public void setSparkplugExternalSyncDriverConfig(SparkplugExternalSyncDriverConfig cfg) { sparkplugExternalSyncDriverConfig = cfg; }

  
  public CapExternalSyncDriverConfig getCapExternalSyncDriverConfig() { return capExternalSyncDriverConfig; }
  public void setCapExternalSyncDriverConfig(CapExternalSyncDriverConfig cfg) { capExternalSyncDriverConfig = cfg; }

  
  /**
   * This pair follows the eight other sync accessors, but in the lookups the ledger sync entry
   * sits between the webhook and the next sync kind; order does not matter because each test is
   * exact.
   */
  public LedgerExternalSyncDriverConfig getLedgerExternalSyncDriverConfig() { return ledgerExternalSyncDriverConfig; }
  public void setLedgerExternalSyncDriverConfig(LedgerExternalSyncDriverConfig cfg) { ledgerExternalSyncDriverConfig = cfg; }

  /**
   * The publisher class here and the driver class below have different keys and different
   * sections, so the two never share state.
   */
  public PsiaWebServicePublisherConfig getPsiaWebServicePublisherConfig() { return psiaWebServicePublisherConfig; }
  public void setPsiaWebServicePublisherConfig(PsiaWebServicePublisherConfig cfg) { psiaWebServicePublisherConfig = cfg; }

  
  public PsiaDriverConfig getPsiaDriverConfig() { return psiaDriverConfig; }
  public void setPsiaDriverConfig(PsiaDriverConfig cfg) { psiaDriverConfig = cfg; }


  public OpcUaServerDriverConfig getOpcUaServerDriverConfig() { return opcUaServerDriverConfig; }
  public void setOpcUaServerDriverConfig(OpcUaServerDriverConfig cfg) { opcUaServerDriverConfig = cfg; }
  
  public ObixServerDriverConfig getObixServerDriverConfig() { return obixServerDriverConfig; }
  public void setObixServerDriverConfig(ObixServerDriverConfig cfg) { obixServerDriverConfig = cfg; }

  public HaystackServerDriverConfig getHaystackServerDriverConfig() { return haystackServerDriverConfig; }
  public void setHaystackServerDriverConfig(HaystackServerDriverConfig cfg) { haystackServerDriverConfig = cfg; }

  public BrickServerDriverConfig getBrickServerDriverConfig() { return brickServerDriverConfig; }
  public void setBrickServerDriverConfig(BrickServerDriverConfig cfg) { brickServerDriverConfig = cfg; }
  
  public HistorianExportServerDriverConfig getHistorianExportServerDriverConfig() { return historianExportServerDriverConfig; }
  public void setHistorianExportServerDriverConfig(HistorianExportServerDriverConfig cfg) { historianExportServerDriverConfig = cfg; }


  /**
   * Each integration that has a driver class and a callback or publisher class gets one section
   * per class, resolved by separate keys.
   */
  public AssaDsrDriverConfig getAssaDsrDriverConfig() { return assaDsrDriverConfig; }
  public void setAssaDsrDriverConfig(AssaDsrDriverConfig cfg) { assaDsrDriverConfig = cfg; }


  public AllegionEngageDriverConfig getAllegionEngageDriverConfig() { return allegionEngageDriverConfig; }
  public void setAllegionEngageDriverConfig(AllegionEngageDriverConfig cfg) { allegionEngageDriverConfig = cfg; }


  public AllegionEngageWebServicePublisherConfig getAllegionEngageWebServicePublisherConfig() { return allegionEngageWebServicePublisherConfig; }
  public void setAllegionEngageWebServicePublisherConfig(AllegionEngageWebServicePublisherConfig cfg) { allegionEngageWebServicePublisherConfig = cfg; }


  public RabbitMqDriverConfig getRabbitMqDriverConfig() { return rabbitMqDriverConfig; }
  public void setRabbitMqDriverConfig(RabbitMqDriverConfig cfg) { rabbitMqDriverConfig = cfg; }


  public RedisDriverConfig getRedisDriverConfig() { return redisDriverConfig; }
  public void setRedisDriverConfig(RedisDriverConfig cfg) { redisDriverConfig = cfg; }


  /**
   * getDriverConfig resolves this section by its publisher class name.
   */
  public IpcHttpPublisherConfig getIpcHttpPublisherConfig() { return ipcHttpPublisherConfig; }
  public void setIpcHttpPublisherConfig(IpcHttpPublisherConfig cfg) { ipcHttpPublisherConfig = cfg; }


  public LedgerWriterDriverConfig getLedgerWriterDriverConfig() { return ledgerWriterDriverConfig; }
  public void setLedgerWriterDriverConfig(LedgerWriterDriverConfig cfg) { ledgerWriterDriverConfig = cfg; }


  
  public MobileCredCloudApiPublisherConfig getMobileCredCloudApiPublisherConfig() { return mobileCredCloudApiPublisherConfig; }
  public void setMobileCredCloudApiPublisherConfig(MobileCredCloudApiPublisherConfig cfg) { mobileCredCloudApiPublisherConfig = cfg; }


  public DormakabaSwitchApiDriverConfig getDormakabaSwitchApiDriverConfig() { return dormakabaSwitchApiDriverConfig; }
  public void setDormakabaSwitchApiDriverConfig(DormakabaSwitchApiDriverConfig cfg) { dormakabaSwitchApiDriverConfig = cfg; }
  

  public Any2AnyDriverConfig getAny2AnyDriverConfig() { return any2AnyDriverConfig; }
  public void setAny2AnyDriverConfig(Any2AnyDriverConfig cfg) { any2AnyDriverConfig = cfg; }
  

  /**
   * This is the driver section for diagnostics. It is distinct from diagnosticsConfig near the end
   * of the class, which no lookup reaches.
   */
  public DiagnosticsDriverConfig getDiagnosticsDriverConfig() { return diagnosticsDriverConfig; }
  public void setDiagnosticsDriverConfig(DiagnosticsDriverConfig cfg) { diagnosticsDriverConfig = cfg; }


  public LicenseServerDriverConfig getLicenseServerDriverConfig() { return licenseServerDriverConfig; }
  public void setLicenseServerDriverConfig(LicenseServerDriverConfig cfg) { licenseServerDriverConfig = cfg; }

  
  public AssaDsrCallbackWebServicePublisherConfig getAssaDsrCallbackWebServicePublisherConfig() { return assaDsrCallbackWebServicePublisherConfig; }
  public void setAssaDsrCallbackWebServicePublisherConfig(AssaDsrCallbackWebServicePublisherConfig cfg) { assaDsrCallbackWebServicePublisherConfig = cfg; }

  
  public KoreLockDriverConfig getKoreLockDriverConfig() { return koreLockDriverConfig; }
  public void setKoreLockDriverConfig(KoreLockDriverConfig cfg) { koreLockDriverConfig = cfg; }


  public KoreLockCallbackPublisherConfig getKoreLockCallbackPublisherConfig() { return koreLockCallbackPublisherConfig; }
  public void setKoreLockCallbackPublisherConfig(KoreLockCallbackPublisherConfig cfg) { koreLockCallbackPublisherConfig = cfg; }


  public YonomiDriverConfig getYonomiDriverConfig() { return yonomiDriverConfig; }
  public void setYonomiDriverConfig(YonomiDriverConfig cfg) { yonomiDriverConfig = cfg; }


  public YonomiCallbackPublisherConfig getYonomiCallbackPublisherConfig() { return yonomiCallbackPublisherConfig; }
  public void setYonomiCallbackPublisherConfig(YonomiCallbackPublisherConfig cfg) { yonomiCallbackPublisherConfig = cfg; }


  public DormakabaEvoDriverConfig getDormakabaEvoDriverConfig() { return dormakabaEvoDriverConfig; }
  public void setDormakabaEvoDriverConfig(DormakabaEvoDriverConfig cfg) { dormakabaEvoDriverConfig = cfg; }
  
  
  public DormakabaEvoCallbackPublisherConfig getDormakabaEvoCallbackPublisherConfig() { return dormakabaEvoCallbackPublisherConfig; }
  public void setDormakabaEvoCallbackPublisherConfig(DormakabaEvoCallbackPublisherConfig cfg) { dormakabaEvoCallbackPublisherConfig = cfg; }
  
  
  public DormakabaEPlexDriverConfig getDormakabaEPlexDriverConfig() { return dormakabaEPlexDriverConfig; }
  public void setDormakabaEPlexDriverConfig(DormakabaEPlexDriverConfig cfg) { dormakabaEPlexDriverConfig = cfg; }
  

  public AxisPacsDriverConfig getAxisPacsDriverConfig() { return axisPacsDriverConfig; }
  public void setAxisPacsDriverConfig(AxisPacsDriverConfig cfg) { axisPacsDriverConfig = cfg; }


  public SoftwareHouseIStarOpenDriverConfig getSoftwareHouseIStarOpenDriverConfig() { return softwareHouseIStarOpenDriverConfig; }
  public void setSoftwareHouseIStarOpenDriverConfig(SoftwareHouseIStarOpenDriverConfig cfg) { softwareHouseIStarOpenDriverConfig = cfg; }


  public TanLockDriverConfig getTanLockDriverConfig() { return tanLockDriverConfig; }
  public void setTanLockDriverConfig(TanLockDriverConfig cfg) { tanLockDriverConfig = cfg; }


  public ZkOmniDriverConfig getZkOmniDriverConfig() { return zkOmniDriverConfig; }
  public void setZkOmniDriverConfig(ZkOmniDriverConfig cfg) { zkOmniDriverConfig = cfg; }


  public BadgeHubCallbackPublisherConfig getBadgeHubCallbackPublisherConfig() { return badgeHubCallbackPublisherConfig; }
  public void setBadgeHubCallbackPublisherConfig(BadgeHubCallbackPublisherConfig cfg) { badgeHubCallbackPublisherConfig = cfg; }


  public BadgeHubDriverConfig getBadgeHubDriverConfig() { return badgeHubDriverConfig; }
  public void setBadgeHubDriverConfig(BadgeHubDriverConfig cfg) { badgeHubDriverConfig = cfg; }


  public DoordeckDriverConfig getDoordeckDriverConfig() { return doordeckDriverConfig; }
  public void setDoordeckDriverConfig(DoordeckDriverConfig cfg) { doordeckDriverConfig = cfg; }


  public Z9JwtDriverConfig getZ9JwtDriverConfig() { return z9JwtDriverConfig; }
  public void setZ9JwtDriverConfig(Z9JwtDriverConfig cfg) { z9JwtDriverConfig = cfg; }


  public AutecXmpDriverConfig getAutecXmpDriverConfig() { return autecXmpDriverConfig; }
  public void setAutecXmpDriverConfig(AutecXmpDriverConfig cfg) { autecXmpDriverConfig = cfg; }


  
  public LastLockDriverConfig getLastLockDriverConfig() { return lastLockDriverConfig; }
  public void setLastLockDriverConfig(LastLockDriverConfig cfg) { lastLockDriverConfig = cfg; }


  public SafrDriverConfig getSafrDriverConfig() { return safrDriverConfig; }
  public void setSafrDriverConfig(SafrDriverConfig cfg) { safrDriverConfig = cfg; }


  
  
  public SupremaDriverConfig getSupremaDriverConfig() { return supremaDriverConfig; }
  public void setSupremaDriverConfig(SupremaDriverConfig cfg) { supremaDriverConfig = cfg; }

  
  public BacnetDriverConfig getBacnetDriverConfig() { return bacnetDriverConfig; }
  public void setBacnetDriverConfig(BacnetDriverConfig cfg) { bacnetDriverConfig = cfg; }
  

  public AccessGridDriverConfig getAccessGridDriverConfig() { return accessGridDriverConfig; }
  public void setAccessGridDriverConfig(AccessGridDriverConfig cfg) { accessGridDriverConfig = cfg; }


  public AccessGridWebhookConfig getAccessGridWebhookConfig() { return accessGridWebhookConfig; }
  public void setAccessGridWebhookConfig(AccessGridWebhookConfig cfg) { accessGridWebhookConfig = cfg; }


  
  
  public RemoteLockDriverConfig getRemoteLockDriverConfig() { return remoteLockDriverConfig; }
  public void setRemoteLockDriverConfig(RemoteLockDriverConfig cfg) { remoteLockDriverConfig = cfg; }


  public RemoteLockConnectorApiPublisherConfig getRemoteLockConnectorApiPublisherConfig() { return remoteLockConnectorApiPublisherConfig; }
  public void setRemoteLockConnectorApiPublisherConfig(RemoteLockConnectorApiPublisherConfig cfg) { remoteLockConnectorApiPublisherConfig = cfg; }


  public RightCrowdOpenAdapterPublisherConfig getRightCrowdOpenAdapterPublisherConfig() { return rightCrowdOpenAdapterPublisherConfig; }
  public void setRightCrowdOpenAdapterPublisherConfig(RightCrowdOpenAdapterPublisherConfig cfg) { rightCrowdOpenAdapterPublisherConfig = cfg; }

  
  public AllegionEngageWebSocketDriverConfig getAllegionEngageWebSocketDriverConfig() { return allegionEngageWebSocketDriverConfig; }
  public void setAllegionEngageWebSocketDriverConfig(AllegionEngageWebSocketDriverConfig cfg) { allegionEngageWebSocketDriverConfig = cfg; }


  
  public IloqDriverConfig getIloqDriverConfig() { return iloqDriverConfig; }
  public void setIloqDriverConfig(IloqDriverConfig cfg) { iloqDriverConfig = cfg; }


  /**
   * This getter and its setter are separated by another accessor pair. JAXB and JPA pair accessors
   * by property name, not by position, so the split does not affect mapping.
   */
  public IloqCallbackPublisherConfig getIloqCallbackPublisherConfig() { return iloqCallbackPublisherConfig; }
  public SaltoSpacesDriverConfig getSaltoSpacesDriverConfig() { return saltoSpacesDriverConfig; }
  public void setSaltoSpacesDriverConfig(SaltoSpacesDriverConfig cfg) { saltoSpacesDriverConfig = cfg; }
  
  public void setIloqCallbackPublisherConfig(IloqCallbackPublisherConfig cfg) { iloqCallbackPublisherConfig = cfg; }

  
  /**
   * This is an accessor-only section, like cloneConfigPathConfig; no lookup method resolves
   * IdentityConfig.
   */
  public IdentityConfig getIdentityConfig() { return identityConfig; }
  public void setIdentityConfig(IdentityConfig cfg) { identityConfig = cfg; }

  

  
  /**
   * Maps a driver's fully qualified class name to its section by testing equals against each known
   * name in turn and returning on the first hit. For example, "z9.drivers.bacnet.BacnetDriver"
   * returns bacnetDriverConfig. Matching is exact and case-sensitive, so a simple name or a
   * differently cased name misses. A null name throws NullPointerException at the first equals
   * call. Every returned section must be assignable to DriverConfig for this to compile.
   */
  public @NonNull DriverConfig getDriverConfig(@NonNull String driverClassName)
  {
    // Where the driver class is imported, the key comes from Class.getName(), so renaming or
    // moving that class changes the key along with it.
    if (driverClassName.equals(DbMaintenanceDriver.class.getName())) return getDbMaintenanceDriverConfig();
    
    if (driverClassName.equals(Z9IODriver.class.getName())) return getZ9IODriverConfig();
    // The other keys are string literals that the compiler does not check. If such a driver class
    // is renamed or moved without editing its literal, the lookup falls through to the video
    // fallback and then to the exception. These keys also need no compile-time reference to the
    // driver classes.
    if (driverClassName.equals("z9.drivers.spcore.SpCoreDriver")) return getSpCoreDriverConfig();
    if (driverClassName.equals("z9.drivers.mercury.MercuryDriver")) return getMercuryDriverConfig();
    if (driverClassName.equals(PolicyDriver.class.getName())) return getPolicyDriverConfig();
    
    // Publisher classes are looked up the same way as drivers, and their sections come back typed
    // as DriverConfig too.
    if (driverClassName.equals(WebAppPublisher.class.getName())) return getWebAppConfig();
    if (driverClassName.equals("z9.webservice.full.WebServicePublisher")) return getWebServicePublisherConfig();

    if (driverClassName.equals(VirtualDriver.class.getName())) return getVirtualDriverConfig();
    if (driverClassName.equals("z9.drivers.external.ExternalSystemDriver")) return getExternalSystemDriverConfig();

    // The sync keys all sit under z9.drivers.externalsync.<kind>. A new sync kind needs a line
    // here plus matching entries in getByConfigClass and setByConfigClass, or one of the three
    // paths will miss it.
    if (driverClassName.equals("z9.drivers.externalsync.csv.CsvExternalSyncDriver"))  return getCsvExternalSyncDriverConfig();
    if (driverClassName.equals("z9.drivers.externalsync.db.DbExternalSyncDriver")) return getDbExternalSyncDriverConfig();
    if (driverClassName.equals("z9.drivers.externalsync.ldap.LdapExternalSyncDriver")) return getLdapExternalSyncDriverConfig();
    if (driverClassName.equals("z9.drivers.externalsync.webhook.WebHookExternalSyncDriver")) return getWebHookExternalSyncDriverConfig();
    if (driverClassName.equals("z9.drivers.externalsync.ledger.LedgerExternalSyncDriver")) return getLedgerExternalSyncDriverConfig();
    if (driverClassName.equals("z9.drivers.externalsync.splunkhec.SplunkHecExternalSyncDriver")) return getSplunkHecExternalSyncDriverConfig();
    if (driverClassName.equals("z9.drivers.externalsync.eventbridge.EventBridgeExternalSyncDriver")) return getEventBridgeExternalSyncDriverConfig();
    if (driverClassName.equals("z9.drivers.externalsync.sparkplug.SparkplugExternalSyncDriver")) return getSparkplugExternalSyncDriverConfig();
    if (driverClassName.equals("z9.drivers.externalsync.cap.CapExternalSyncDriver")) return getCapExternalSyncDriverConfig();
    
    if (driverClassName.equals("z9.psia.PsiaWebServicePublisher")) return getPsiaWebServicePublisherConfig();

    if (driverClassName.equals("z9.drivers.psia.PsiaDriver")) return getPsiaDriverConfig();
    
    // These five server keys live in packages directly under z9, not under z9.drivers, so the
    // lookup cannot be reduced to a package-prefix rule and needs the exact names.
    if (driverClassName.equals("z9.obix.ObixServerDriver")) return getObixServerDriverConfig();
    if (driverClassName.equals("z9.brick.BrickServerDriver")) return getBrickServerDriverConfig();
    if (driverClassName.equals("z9.historian.HistorianExportServerDriver")) return getHistorianExportServerDriverConfig();
    if (driverClassName.equals("z9.opcua.OpcUaServerDriver")) return getOpcUaServerDriverConfig();
    if (driverClassName.equals("z9.haystack.HaystackServerDriver")) return getHaystackServerDriverConfig();
    
    if (driverClassName.equals("z9.drivers.assa.dsr.AssaDsrDriver")) return getAssaDsrDriverConfig();

    if (driverClassName.equals("z9.drivers.allegion.engage.AllegionEngageDriver")) return getAllegionEngageDriverConfig();
    // This key and the one above share a package but resolve to two different sections.
    if (driverClassName.equals("z9.drivers.allegion.engage.AllegionEngageWebServicePublisher")) return getAllegionEngageWebServicePublisherConfig();

    if (driverClassName.equals(RabbitMqDriver.class.getName())) return getRabbitMqDriverConfig();
    if (driverClassName.equals(RedisDriver.class.getName())) return getRedisDriverConfig();
    
    if (driverClassName.equals("z9.drivers.ipchttp.IpcHttpPublisher")) return getIpcHttpPublisherConfig();
    
    if (driverClassName.equals("z9.drivers.ledger.LedgerWriterDriver")) return getLedgerWriterDriverConfig();

    if (driverClassName.equals("z9.mobilecred.cloudapi.MobileCredCloudApiPublisher")) return getMobileCredCloudApiPublisherConfig();
    if (driverClassName.equals("z9.drivers.dormakaba.switch_api.DormakabaSwitchApiDriver")) return getDormakabaSwitchApiDriverConfig();

    if (driverClassName.equals("z9.drivers.any2any.Any2AnyDriver")) return getAny2AnyDriverConfig();


    
    // DiagnosticsDriver resolves to diagnosticsDriverConfig, never to the separate
    // diagnosticsConfig.
    if (driverClassName.equals(DiagnosticsDriver.class.getName())) return getDiagnosticsDriverConfig();

    if (driverClassName.equals("z9.drivers.licenseserver.LicenseServerDriver")) return getLicenseServerDriverConfig();

    if (driverClassName.equals( "z9.drivers.assa.dsr.AssaDsrCallbackWebServicePublisher")) return getAssaDsrCallbackWebServicePublisherConfig();

    if (driverClassName.equals("z9.drivers.korelock.KoreLockDriver")) return getKoreLockDriverConfig();
    if (driverClassName.equals("z9.drivers.korelock.KoreLockCallbackPublisher")) return getKoreLockCallbackPublisherConfig();

    // A key's simple name need not mirror its section name: this key ends in IntegrationDriver,
    // yet it returns a section named ...DriverConfig, and that mapping is recorded only on this
    // line.
    if (driverClassName.equals("z9.drivers.allegion.yonomi.YonomiIntegrationDriver")) return getYonomiDriverConfig();
    if (driverClassName.equals("z9.drivers.allegion.yonomi.YonomiCallbackPublisher")) return getYonomiCallbackPublisherConfig();

    if (driverClassName.equals("z9.drivers.dormakaba.evo.DormakabaEvoDriver")) return getDormakabaEvoDriverConfig();
    if (driverClassName.equals("z9.drivers.dormakaba.evo.DormakabaEvoCallbackPublisher")) return getDormakabaEvoCallbackPublisherConfig();

    
    if (driverClassName.equals("z9.drivers.dormakaba.eplex.DormakabaEPlexDriver")) return getDormakabaEPlexDriverConfig();
    
    
    if (driverClassName.equals("z9.drivers.axis.pacs.AxisPacsDriver")) return getAxisPacsDriverConfig();
    if (driverClassName.equals("z9.drivers.softwarehouse.istar_open.SoftwareHouseIStarOpenDriver")) return getSoftwareHouseIStarOpenDriverConfig();

    if (driverClassName.equals("z9.drivers.fath.tanlock.TanLockDriver")) return getTanLockDriverConfig();
    if (driverClassName.equals("z9.drivers.zkteco.omni.ZkOmniDriver")) return getZkOmniDriverConfig();

    if (driverClassName.equals("z9.drivers.badgehub.BadgeHubCallbackPublisher")) return getBadgeHubCallbackPublisherConfig();
    if (driverClassName.equals("z9.drivers.badgehub.BadgeHubDriver")) return getBadgeHubDriverConfig();

    if (driverClassName.equals("z9.drivers.doordeck.DoordeckDriver")) return getDoordeckDriverConfig();

    if (driverClassName.equals("z9.drivers.z9jwt.Z9JwtDriver")) return getZ9JwtDriverConfig();

    if (driverClassName.equals("z9.drivers.autec.xmp.AutecXmpDriver")) return getAutecXmpDriverConfig();

    if (driverClassName.equals("z9.drivers.lastlock.LastLockDriver")) return getLastLockDriverConfig();

    if (driverClassName.equals("z9.drivers.safr.SafrDriver")) return getSafrDriverConfig();

    if (driverClassName.equals("z9.drivers.suprema.SupremaIntegrationDriver")) return getSupremaDriverConfig();
    
    if (driverClassName.equals("z9.drivers.bacnet.BacnetDriver")) return getBacnetDriverConfig();

    if (driverClassName.equals("z9.drivers.accessgrid.AccessGridDriver")) return getAccessGridDriverConfig();
    if (driverClassName.equals("z9.drivers.accessgrid.AccessGridWebhookDriver")) return getAccessGridWebhookConfig();

    if (driverClassName.equals("z9.drivers.remotelock.RemoteLockDriver")) return getRemoteLockDriverConfig();
    if (driverClassName.equals("z9.drivers.remotelock.RemoteLockConnectorApiPublisher")) return getRemoteLockConnectorApiPublisherConfig();

    if (driverClassName.equals("z9.platform.rightcrowd.RightCrowdOpenAdapterPublisher")) return getRightCrowdOpenAdapterPublisherConfig();

    if (driverClassName.equals("z9.drivers.allegion.engage.websocket.AllegionEngageWebSocketDriver")) return getAllegionEngageWebSocketDriverConfig();

    if (driverClassName.equals("z9.drivers.iloq.IloqDriver")) return getIloqDriverConfig();
    if (driverClassName.equals("z9.drivers.iloq.IloqCallbackPublisher")) return getIloqCallbackPublisherConfig();
    
    // This is the last explicit key. A new driver section needs its key above the video fallback,
    // because anything below is reached only after the video lookup fails.
    if (driverClassName.equals("z9.drivers.salto.spaces.SaltoSpacesDriver")) return getSaltoSpacesDriverConfig();


    
    // Names that none of the lines above match go to videoDriverConfigs, which is asked only when
    // the field is non-null. A null answer from it means it has no match either, so control falls
    // to the exception.
    if (videoDriverConfigs != null)
    {
      DriverConfig result = videoDriverConfigs.getDriverConfig(driverClassName);
      if (result != null) return result;
    }
    
    
    
    // Unknown names fail with the name itself as the message; for example, a lookup of
    // "z9.drivers.Foo" throws IllegalArgumentException("z9.drivers.Foo"). An unmatched name
    // therefore never yields a null return.
    throw new IllegalArgumentException(driverClassName);
  }


  /**
   * The unchecked warning covers the (T) casts below. Each explicit branch returns the field whose
   * declared type is exactly the class just matched, so within those branches the value is always
   * an instance of T. The cast itself is erased at run time.
   */
  @SuppressWarnings("unchecked")
  public @NonNull <T> T getByConfigClass(@NonNull Class<T> configClass)
  {
    // Class objects are compared with ==, so only the exact class matches. Passing a supertype
    // such as DriverConfig.class matches nothing here and falls through to the video fallback. For
    // example, getByConfigClass(BacnetDriverConfig.class) returns the same object as
    // getBacnetDriverConfig(), already typed, with no caller cast.
    if (configClass ==  NodeConfig.class) return (T)getNodeConfig();
    
    if (configClass == DbMaintenanceDriverConfig.class) return (T)getDbMaintenanceDriverConfig();
    
    if (configClass == LedgerWriterDriverConfig.class) return (T)getLedgerWriterDriverConfig();
    
    if (configClass == Z9IODriverConfig.class) return (T)getZ9IODriverConfig();
    if (configClass == SpCoreDriverConfig.class) return (T)getSpCoreDriverConfig();
    if (configClass == MercuryDriverConfig.class) return (T)getMercuryDriverConfig();
    if (configClass == PolicyDriverConfig.class) return (T)getPolicyDriverConfig();
    
    // The same two objects that getDriverConfig returns for the web-app and web-service publisher
    // class names are returned here by class.
    if (configClass == WebAppConfig.class) return (T)getWebAppConfig();
    if (configClass == WebServicePublisherConfig.class) return (T)getWebServicePublisherConfig();
    if (configClass == VirtualDriverConfig.class) return (T)getVirtualDriverConfig();
    if (configClass == ExternalSystemDriverConfig.class) return (T)getExternalSystemDriverConfig();
    
    if (configClass == CsvExternalSyncDriverConfig.class) return (T)getCsvExternalSyncDriverConfig();
    if (configClass == DbExternalSyncDriverConfig.class) return (T)getDbExternalSyncDriverConfig();
    if (configClass == LdapExternalSyncDriverConfig.class) return (T)getLdapExternalSyncDriverConfig();
    if (configClass == WebHookExternalSyncDriverConfig.class) return (T)getWebHookExternalSyncDriverConfig();
    if (configClass ==  LedgerExternalSyncDriverConfig.class) return (T)getLedgerExternalSyncDriverConfig();
    if (configClass ==  SplunkHecExternalSyncDriverConfig.class) return (T)getSplunkHecExternalSyncDriverConfig();
    if (configClass ==  EventBridgeExternalSyncDriverConfig.class) return (T)getEventBridgeExternalSyncDriverConfig();
    if (configClass ==  SparkplugExternalSyncDriverConfig.class) return (T)getSparkplugExternalSyncDriverConfig();
    if (configClass ==  CapExternalSyncDriverConfig.class) return (T)getCapExternalSyncDriverConfig();
    
    if (configClass ==  PsiaWebServicePublisherConfig.class) return (T)getPsiaWebServicePublisherConfig();

    if (configClass ==  PsiaDriverConfig.class) return (T)getPsiaDriverConfig();

    if (configClass ==  ObixServerDriverConfig.class) return (T)getObixServerDriverConfig();
    if (configClass ==  BrickServerDriverConfig.class) return (T)getBrickServerDriverConfig();
    if (configClass ==  HistorianExportServerDriverConfig.class) return (T)getHistorianExportServerDriverConfig();
    if (configClass == OpcUaServerDriverConfig.class) return (T)getOpcUaServerDriverConfig();
    if (configClass == HaystackServerDriverConfig.class) return (T)getHaystackServerDriverConfig();

    
    if (configClass ==  AssaDsrDriverConfig.class) return (T)getAssaDsrDriverConfig();

    // AuthenticationConfig is reachable here and in setByConfigClass, but not by driver name.
    if (configClass ==  AuthenticationConfig.class) return (T)getAuthenticationConfig();

    if (configClass ==  AllegionEngageDriverConfig.class) return (T)getAllegionEngageDriverConfig();
    if (configClass ==  AllegionEngageWebServicePublisherConfig.class) return (T)getAllegionEngageWebServicePublisherConfig();

    if (configClass ==  RabbitMqDriverConfig.class) return (T)getRabbitMqDriverConfig();
    if (configClass ==  RedisDriverConfig.class) return (T)getRedisDriverConfig();
    
    if (configClass == MobileCredCloudApiPublisherConfig.class) return (T)getMobileCredCloudApiPublisherConfig();
    if (configClass == DormakabaSwitchApiDriverConfig.class) return (T)getDormakabaSwitchApiDriverConfig();

    if (configClass == Any2AnyDriverConfig.class) return (T)getAny2AnyDriverConfig();
    
    if (configClass ==  DiagnosticsDriverConfig.class) return (T)getDiagnosticsDriverConfig();

    if (configClass == LicenseServerDriverConfig.class) return (T)getLicenseServerDriverConfig();
    
    if (configClass ==  AssaDsrCallbackWebServicePublisherConfig.class) return (T)getAssaDsrCallbackWebServicePublisherConfig();

    if (configClass == KoreLockDriverConfig.class) return (T)getKoreLockDriverConfig();
    if (configClass == KoreLockCallbackPublisherConfig.class) return (T)getKoreLockCallbackPublisherConfig();

    if (configClass ==  YonomiDriverConfig.class) return (T)getYonomiDriverConfig();
    if (configClass ==  YonomiCallbackPublisherConfig.class) return (T)getYonomiCallbackPublisherConfig();

    if (configClass ==  DormakabaEvoDriverConfig.class) return (T)getDormakabaEvoDriverConfig();
    if (configClass ==  DormakabaEvoCallbackPublisherConfig.class) return (T)getDormakabaEvoCallbackPublisherConfig();
    if (configClass ==  DormakabaEPlexDriverConfig.class) return (T)getDormakabaEPlexDriverConfig();
    

    if (configClass == AxisPacsDriverConfig.class) return (T)getAxisPacsDriverConfig();
    if (configClass == SoftwareHouseIStarOpenDriverConfig.class) return (T)getSoftwareHouseIStarOpenDriverConfig();
    if (configClass == TanLockDriverConfig.class) return (T)getTanLockDriverConfig();
    if (configClass == ZkOmniDriverConfig.class) return (T)getZkOmniDriverConfig();

    if (configClass == BadgeHubCallbackPublisherConfig.class) return (T)getBadgeHubCallbackPublisherConfig();
    if (configClass == BadgeHubDriverConfig.class) return (T)getBadgeHubDriverConfig();

    if (configClass == DoordeckDriverConfig.class) return (T)getDoordeckDriverConfig();

    if (configClass == Z9JwtDriverConfig.class) return (T)getZ9JwtDriverConfig();

    if (configClass == AutecXmpDriverConfig.class) return (T)getAutecXmpDriverConfig();

    if (configClass == LastLockDriverConfig.class) return (T)getLastLockDriverConfig();

    if (configClass == SafrDriverConfig.class) return (T)getSafrDriverConfig();

    if (configClass == SupremaDriverConfig.class) return (T)getSupremaDriverConfig();

    if (configClass == BacnetDriverConfig.class) return (T)getBacnetDriverConfig();

    if (configClass == AccessGridDriverConfig.class) return (T)getAccessGridDriverConfig();
    if (configClass == AccessGridWebhookConfig.class) return (T)getAccessGridWebhookConfig();

    if (configClass == RemoteLockDriverConfig.class) return (T)getRemoteLockDriverConfig();
    if (configClass == RemoteLockConnectorApiPublisherConfig.class) return (T)getRemoteLockConnectorApiPublisherConfig();

    if (configClass == RightCrowdOpenAdapterPublisherConfig.class) return (T)getRightCrowdOpenAdapterPublisherConfig();

    if (configClass == AllegionEngageWebSocketDriverConfig.class) return (T)getAllegionEngageWebSocketDriverConfig();

    if (configClass == IloqDriverConfig.class) return (T)getIloqDriverConfig();
    if (configClass == IloqCallbackPublisherConfig.class) return (T)getIloqCallbackPublisherConfig();

    // This is the last explicit class. A new section also needs a branch in setByConfigClass and,
    // if it has a driver class, a key in getDriverConfig.
    if (configClass == SaltoSpacesDriverConfig.class) return (T)getSaltoSpacesDriverConfig();


 
    
    // As in getDriverConfig, unmatched classes are offered to videoDriverConfigs. Its result is an
    // Object that is cast to T without a runtime check because of erasure, so any type error would
    // appear only where the caller uses the value.
    if (videoDriverConfigs != null)
    {
      Object result = videoDriverConfigs.getByConfigClass(configClass);
      if (result != null) return (T)result;
    }
    
    
    // The message is the Class's toString, for example "class z9.config.Foo". With a null
    // configClass every == test is false, and if the fallback yields null or is skipped, the
    // message is "null".
    throw new IllegalArgumentException(""+configClass);
  }
  
  
  /**
   * Replaces the section whose field type is exactly configClass by calling that section's setter.
   * The else-if chain covers the same classes as getByConfigClass and runs at most one setter. A
   * null value stores null in the matched section. The link between configClass and value is only
   * generic, so a raw or unchecked call with a mismatched value throws ClassCastException at that
   * branch's cast. An unmatched class runs no setter and throws nothing here.
   */
  public <T> void setByConfigClass(@NonNull Class<T> configClass, T value)
  {
    // The first match ends the chain. Each branch casts value to the matched class so that the
    // typed setter can be called.
    if (configClass == NodeConfig.class) setNodeConfig((NodeConfig)value);
    else
    if (configClass == DbMaintenanceDriverConfig.class) setDbMaintenanceDriverConfig((DbMaintenanceDriverConfig)value);
    else
      
    if (configClass == LedgerWriterDriverConfig.class) setLedgerWriterDriverConfig((LedgerWriterDriverConfig)value);
    else

    if (configClass == Z9IODriverConfig.class) setZ9IODriverConfig((Z9IODriverConfig)value);
    else
    if (configClass == SpCoreDriverConfig.class) setSpCoreDriverConfig((SpCoreDriverConfig)value);
    else
    if (configClass == MercuryDriverConfig.class) setMercuryDriverConfig((MercuryDriverConfig)value);
    else
    if (configClass == PolicyDriverConfig.class) setPolicyDriverConfig((PolicyDriverConfig)value);
    else
    
    
    if (configClass == WebAppConfig.class) setWebAppConfig((WebAppConfig)value);
    else
    if (configClass == WebServicePublisherConfig.class) setWebServicePublisherConfig((WebServicePublisherConfig)value);
    else
    if (configClass == VirtualDriverConfig.class) setVirtualDriverConfig((VirtualDriverConfig)value);
    else
    if (configClass == ExternalSystemDriverConfig.class) setExternalSystemDriverConfig((ExternalSystemDriverConfig)value);
    else

    
    if (configClass == CsvExternalSyncDriverConfig.class) setCsvExternalSyncDriverConfig((CsvExternalSyncDriverConfig)value);
    else
    if (configClass == DbExternalSyncDriverConfig.class) setDbExternalSyncDriverConfig((DbExternalSyncDriverConfig)value);
    else
    if (configClass == LdapExternalSyncDriverConfig.class) setLdapExternalSyncDriverConfig((LdapExternalSyncDriverConfig)value);
    else
    if (configClass == WebHookExternalSyncDriverConfig.class) setWebHookExternalSyncDriverConfig((WebHookExternalSyncDriverConfig)value);
    else
    if (configClass == LedgerExternalSyncDriverConfig.class) setLedgerExternalSyncDriverConfig((LedgerExternalSyncDriverConfig)value);
    else
    if (configClass == SplunkHecExternalSyncDriverConfig.class) setSplunkHecExternalSyncDriverConfig((SplunkHecExternalSyncDriverConfig)value);
    else
    if (configClass == EventBridgeExternalSyncDriverConfig.class) setEventBridgeExternalSyncDriverConfig((EventBridgeExternalSyncDriverConfig)value);
    else
    if (configClass == SparkplugExternalSyncDriverConfig.class) setSparkplugExternalSyncDriverConfig((SparkplugExternalSyncDriverConfig)value);
    else
    if (configClass == CapExternalSyncDriverConfig.class) setCapExternalSyncDriverConfig((CapExternalSyncDriverConfig)value);
    else
    if (configClass == PsiaWebServicePublisherConfig.class) setPsiaWebServicePublisherConfig((PsiaWebServicePublisherConfig)value);

    else
    if (configClass == PsiaDriverConfig.class) setPsiaDriverConfig((PsiaDriverConfig)value);

    else
    if (configClass == ObixServerDriverConfig.class) setObixServerDriverConfig((ObixServerDriverConfig)value);
    else
    if (configClass == BrickServerDriverConfig.class) setBrickServerDriverConfig((BrickServerDriverConfig)value);
    else
    if (configClass == HistorianExportServerDriverConfig.class) setHistorianExportServerDriverConfig((HistorianExportServerDriverConfig)value);
    else
    if (configClass == OpcUaServerDriverConfig.class) setOpcUaServerDriverConfig((OpcUaServerDriverConfig)value);
    else
    if (configClass == HaystackServerDriverConfig.class) setHaystackServerDriverConfig((HaystackServerDriverConfig)value);

    else
    if (configClass == AssaDsrDriverConfig.class) setAssaDsrDriverConfig((AssaDsrDriverConfig)value);
    else
    if (configClass == AuthenticationConfig.class) setAuthenticationConfig((AuthenticationConfig)value);
    else
    if (configClass == AllegionEngageDriverConfig.class) setAllegionEngageDriverConfig((AllegionEngageDriverConfig)value);
    else
    if (configClass == AllegionEngageWebServicePublisherConfig.class) setAllegionEngageWebServicePublisherConfig((AllegionEngageWebServicePublisherConfig)value);
    else

    if (configClass == RabbitMqDriverConfig.class) setRabbitMqDriverConfig((RabbitMqDriverConfig)value);
    else
    if (configClass == RedisDriverConfig.class) setRedisDriverConfig((RedisDriverConfig)value);
    else
    
    if (configClass == MobileCredCloudApiPublisherConfig.class) setMobileCredCloudApiPublisherConfig((MobileCredCloudApiPublisherConfig)value);
    else
    if (configClass == DormakabaSwitchApiDriverConfig.class) setDormakabaSwitchApiDriverConfig((DormakabaSwitchApiDriverConfig)value);
    else
    
    if (configClass == Any2AnyDriverConfig.class) setAny2AnyDriverConfig((Any2AnyDriverConfig)value);
    else
    
    if (configClass == DiagnosticsDriverConfig.class) setDiagnosticsDriverConfig((DiagnosticsDriverConfig)value);
    else

    if (configClass == LicenseServerDriverConfig.class) setLicenseServerDriverConfig((LicenseServerDriverConfig)value);
    else

    if (configClass == AssaDsrCallbackWebServicePublisherConfig.class) setAssaDsrCallbackWebServicePublisherConfig((AssaDsrCallbackWebServicePublisherConfig)value);
    else

    if (configClass == KoreLockDriverConfig.class) setKoreLockDriverConfig((KoreLockDriverConfig)value);
    else
    if (configClass == KoreLockCallbackPublisherConfig.class) setKoreLockCallbackPublisherConfig((KoreLockCallbackPublisherConfig)value);
    else

    if (configClass == YonomiDriverConfig.class) setYonomiDriverConfig((YonomiDriverConfig)value);
    else
    if (configClass == YonomiCallbackPublisherConfig.class) setYonomiCallbackPublisherConfig((YonomiCallbackPublisherConfig)value);
    else

    if (configClass == DormakabaEvoDriverConfig.class) setDormakabaEvoDriverConfig((DormakabaEvoDriverConfig)value);
    else
    if (configClass == DormakabaEvoCallbackPublisherConfig.class) setDormakabaEvoCallbackPublisherConfig((DormakabaEvoCallbackPublisherConfig)value);
    else
    if (configClass == DormakabaEPlexDriverConfig.class) setDormakabaEPlexDriverConfig((DormakabaEPlexDriverConfig)value);
    else

    
    if (configClass == AxisPacsDriverConfig.class) setAxisPacsDriverConfig((AxisPacsDriverConfig)value);
    else
    if (configClass == SoftwareHouseIStarOpenDriverConfig.class) setSoftwareHouseIStarOpenDriverConfig((SoftwareHouseIStarOpenDriverConfig)value);
    else
    if (configClass == TanLockDriverConfig.class) setTanLockDriverConfig((TanLockDriverConfig)value);
    else
    if (configClass == ZkOmniDriverConfig.class) setZkOmniDriverConfig((ZkOmniDriverConfig)value);
    else

    if (configClass == BadgeHubCallbackPublisherConfig.class) setBadgeHubCallbackPublisherConfig((BadgeHubCallbackPublisherConfig)value);
    else
    if (configClass == BadgeHubDriverConfig.class) setBadgeHubDriverConfig((BadgeHubDriverConfig)value);
    else

    if (configClass == DoordeckDriverConfig.class) setDoordeckDriverConfig((DoordeckDriverConfig)value);
    else

    if (configClass == Z9JwtDriverConfig.class) setZ9JwtDriverConfig((Z9JwtDriverConfig)value);
    else

    if (configClass == AutecXmpDriverConfig.class) setAutecXmpDriverConfig((AutecXmpDriverConfig)value);
    else

    if (configClass == LastLockDriverConfig.class) setLastLockDriverConfig((LastLockDriverConfig)value);
    else

    if (configClass == SafrDriverConfig.class) setSafrDriverConfig((SafrDriverConfig)value);
    else

    if (configClass == SupremaDriverConfig.class) setSupremaDriverConfig((SupremaDriverConfig)value);
    else

    if (configClass == BacnetDriverConfig.class) setBacnetDriverConfig((BacnetDriverConfig)value);
    else

    if (configClass == AccessGridDriverConfig.class) setAccessGridDriverConfig((AccessGridDriverConfig)value);
    else
    if (configClass == AccessGridWebhookConfig.class) setAccessGridWebhookConfig((AccessGridWebhookConfig)value);
    else

    if (configClass == RemoteLockDriverConfig.class) setRemoteLockDriverConfig((RemoteLockDriverConfig)value);
    else
    if (configClass == RemoteLockConnectorApiPublisherConfig.class) setRemoteLockConnectorApiPublisherConfig((RemoteLockConnectorApiPublisherConfig)value);
    else

    if (configClass == RightCrowdOpenAdapterPublisherConfig.class) setRightCrowdOpenAdapterPublisherConfig((RightCrowdOpenAdapterPublisherConfig)value);
    else

    if (configClass == AllegionEngageWebSocketDriverConfig.class) setAllegionEngageWebSocketDriverConfig((AllegionEngageWebSocketDriverConfig)value);
    else

    if (configClass == IloqDriverConfig.class) setIloqDriverConfig((IloqDriverConfig)value);
    else
    if (configClass == IloqCallbackPublisherConfig.class) setIloqCallbackPublisherConfig((IloqCallbackPublisherConfig)value);
    else
    if (configClass == SaltoSpacesDriverConfig.class) setSaltoSpacesDriverConfig((SaltoSpacesDriverConfig)value);


    
    // This call sits after the chain rather than in its final else, so it runs for every class,
    // including one a branch above already handled. What it does with classes it does not hold is
    // up to VideoDriverConfigs. When videoDriverConfigs is null, an unmatched class is dropped
    // without error, unlike getByConfigClass, which throws.
    if (videoDriverConfigs != null) videoDriverConfigs.setByConfigClass(configClass, value);
  }
  
  
  @ManyToOne
  public KeystoreConfig getAsymmetricKeyRefKeystoreConfig() { return asymmetricKeyRefKeystoreConfig; }
  public void setAsymmetricKeyRefKeystoreConfig(KeystoreConfig v) { asymmetricKeyRefKeystoreConfig = v; }


  /**
   * This property uses the same mapping as the asymmetric keystore, and the two are told apart
   * only by property name, never by class.
   */
  @ManyToOne
  public KeystoreConfig getSymmetricKeyRefKeystoreConfig() { return symmetricKeyRefKeystoreConfig; }
  public void setSymmetricKeyRefKeystoreConfig(KeystoreConfig v) { symmetricKeyRefKeystoreConfig = v; }


  /**
   * No lookup method handles SoftwareUpdateConfig, so only this pair reads or replaces it.
   */
  public SoftwareUpdateConfig getSoftwareUpdateConfig() { return softwareUpdateConfig; }
  public void setSoftwareUpdateConfig(SoftwareUpdateConfig config) { softwareUpdateConfig = config; }
  
 
  
  /**
   * setByConfigClass(AuthenticationConfig.class, v) calls this setter, so the by-class path and
   * direct calls leave the field in the same state.
   */
  public AuthenticationConfig getAuthenticationConfig() { return authenticationConfig; }
  public void setAuthenticationConfig(AuthenticationConfig acfg) { authenticationConfig = acfg; }
  
  
  
  
  
  /**
   * LicenseConfig sits outside all three lookups; note that the driver-named
   * licenseServerDriverConfig is a different section that the lookups do resolve.
   */
  public LicenseConfig getLicenseConfig() { return licenseConfig ; }
  public void setLicenseConfig(LicenseConfig lcfg) { licenseConfig = lcfg; }

  /**
   * This pair is the only access to diagnosticsConfig; the lookups return diagnosticsDriverConfig
   * instead.
   */
  public DiagnosticsConfig getDiagnosticsConfig() { return diagnosticsConfig; }
  public void setDiagnosticsConfig(DiagnosticsConfig config) { diagnosticsConfig = config; }


  /**
   * Like identityConfig, this section is reachable only through its own accessors.
   */
  public CloneConfigPathConfig getCloneConfigPathConfig() { return cloneConfigPathConfig; }
  public void setCloneConfigPathConfig(CloneConfigPathConfig config) { cloneConfigPathConfig = config; }
}
