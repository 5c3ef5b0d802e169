package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.persistence.Entity;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.BaseSessionEventListener;
import org.hibernate.CacheMode;
import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionBuilder;
import org.hibernate.SessionEventListener;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.jdbc.Work;
import org.hibernate.resource.jdbc.spi.PhysicalConnectionHandlingMode;
import org.joda.time.DateTime;
import z9.daemon.Z9DaemonGlobals;
import z9.drivers.access.RestrictionEvaluator;
import z9.drivers.policy.EvtDeltasFromPoliciesApplier;
import z9.meta.ClassMeta;
import z9.meta.ObjectModel;
import z9.meta.PropertyMeta;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ObjPropertyAuto;
import z9.om.cred.Cred;
import z9.om.cred.DuressPinAlgorithm;
import z9.om.dev.DevMod;
import z9.om.dev.DevModRestriction;
import z9.om.evt.Evt;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.validation.DeleteValidationSuppressor;
import java.util.ArrayList;
import java.util.Date;
import org.hibernate.criterion.Order;
import org.hibernate.query.Query;
import z9.config.NodeConfig;
import z9.om.Account;
import z9.om.ExternalSystem;
import z9.om.Node;
import z9.om.command.KeypadCommand;
import z9.om.cred.CredPresentation;
import z9.om.dev.Dev;
import z9.om.dev.types.NodeDev;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtExternalSystemRef;
import z9.om.evt.EvtKeypadCommandRef;
import z9.om.evt.EvtLocRef;
import z9.om.evt.EvtNodeRef;
import z9.om.evt.EvtPartitionRef;
import z9.om.ledger.ChainRecord;
import z9.om.ledger.LedgerChainAnchor;
import z9.om.ledger.LedgerRecordType;
import z9.om.sync.SyncEvt;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;
import org.hibernate.FlushMode;
import z9.db.devstatedelta.CommStateDelta;
import z9.db.devstatedelta.DevAspectStateDelta;
import z9.db.devstatedelta.DevAspectStateDeltaResult;
import z9.om.dev.DevType;
import z9.om.dev.state.CommState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.DevStateRecord;
import z9.om.evt.EvtVideoClipRef;
import z9.om.video.VideoClip;
import z9.util.Strings;
import z9.xml.DevRef;
import java.util.LinkedHashSet;
import org.hibernate.LockMode;
import org.hibernate.LockOptions;
import org.hibernate.StaleObjectStateException;
import z9.om.ThreatLvl;
import z9.om.cred.state.CredHolderStateRecord;
import z9.om.cred.state.CredState;
import z9.om.cred.state.CredStateRecord;
import z9.om.credholder.CredHolder;
import z9.om.sync.SyncDestinationType;
import z9.om.sync.SyncState;
import java.math.BigDecimal;
import z9.config.Z9DaemonConfig;
import z9.om.AccountLinked;
import z9.om.GeneralConfig;
import z9.om.acquisition.Acquisition;
import z9.om.acquisition.DataPoint;
import z9.om.cred.state.ControlledAreaState;
import z9.om.cred.state.ControlledAreaStateRecord;
import z9.om.cred.state.DoorPersistentState;
import z9.om.cred.state.DoorStateRecord;
import z9.om.dev.DevSubType;
import z9.om.dev.state.ActivityState;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.Door;
import java.util.Arrays;
import z9.meta.intermediate.ObjRef;
import z9.om.ExternallyIdentified;
import z9.om.Site;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.om.cred.CredTemplate;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.cred.priv.Priv;
import z9.om.dev.DevPlatform;
import z9.om.incident.Incident;
import z9.om.policy.Policy;
import z9.om.sched.Sched;
import org.hibernate.criterion.Criterion;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.cred.encryptionkeys.EncryptionKeyRef;
import z9.om.dev.state.ValueRestriction;
import z9.om.dev.types.Camera;
import z9.om.dev.types.CameraSubject;
import z9.om.evt.EvtCategoryRestriction;
import z9.om.evt.EvtCodeAndSubCode;
import z9.om.evt.EvtCodeAndSubCodeRestriction;
import z9.om.evt.EvtCodeRestriction;
import z9.om.evt.EvtRestriction;
import z9.om.evt.EvtSeverityRestriction;
import z9.om.evt.EvtSubCodeRestriction;
import z9.om.video.VideoClipRestriction;
import z9.xml.BaseTypedRef;
import z9.om.cred.CardPin;
import z9.om.cred.CredLifecycleRestriction;
import z9.om.cred.CredPresentationRestriction;
import z9.om.cred.CredTypeRestriction;
import z9.om.cred.GeneralCredRestriction;
import z9.om.cred.LookupCredRestriction;
import z9.om.cred.PrivTypes;
import z9.om.cred.SpecificCredRestriction;
import z9.om.cred.priv.PrivType;
import z9.om.cred.priv.PrivTypeRestriction;
import z9.om.evt.DateTimeRestriction;
import z9.om.evt.EvtGroupRestriction;
import z9.om.evt.EvtModifiers;
import z9.om.evt.EvtModifiersRestriction;
import z9.om.incident.IncidentRestriction;
import z9.om.incident.IncidentStateRestriction;
import z9.om.audit.AuditChangeTypeRestriction;
import z9.om.audit.AuditRestriction;
import z9.om.audit.AuditTypeRestriction;
import z9.om.cred.LookupCredTemplateRestriction;
import z9.om.credholder.LookupCredHolderRestriction;
import z9.om.custom.CustomDataRestriction;
import z9.om.audit.DevActionTypeRestriction;
import z9.om.audit.GeneralSyncObjRestriction;
import z9.om.audit.SpecificSyncObjRestriction;
import z9.om.audit.SyncObjTypeRestriction;
import z9.om.dev.DevSubTypeRestriction;
import z9.om.dev.DevTypeRestriction;
import z9.om.dev.DevUseRestriction;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.LookupDevRestriction;
import z9.om.dev.SpecificDevRestriction;
import z9.om.dev.ZoneTypeRestriction;
import z9.om.AccountRestriction;
import z9.om.Partition;
import z9.om.PartitionRestriction;
import z9.om.credholder.GeneralCredHolderRestriction;
import z9.om.credholder.SpecificCredHolderRestriction;
import z9.om.evt.EvtSchedRestriction;
import org.hibernate.criterion.CriteriaSpecification;
import z9.om.customscreen.Screen;
import z9.om.customscreen.ScreenWidget;
import z9.om.customscreen.ScreenWidgetType;
import z9.om.customscreen.StorageLockerStatusWidget;
import z9.om.dev.CredReaderCommTypeRestriction;
import z9.om.dev.DevAncestorRestriction;
import z9.om.dev.EnabledRestriction;
import z9.om.map.MapView;
import z9.om.map.MapViewDevReference;
import z9.om.map.MapViewLayer;
import z9.om.LocRestriction;
import z9.om.LongUnique;
import z9.om.audit.Audit;
import z9.om.audit.AuditType;
import z9.om.cred.priv.GeneralPrivRestriction;
import z9.om.cred.priv.LookupPrivRestriction;
import z9.om.cred.priv.SpecificPrivRestriction;
import z9.om.loc.Loc;
import z9.om.report.ReportRun;
import z9.xml.AccountRef;
import z9.om.api.PaginationReq;
import z9.om.dev.DevAddrSpace;
import z9.om.dev.DevUse;
import z9.validation.HeadlessValidationMgr;
import z9.xml.ControlledAreaRef;
import z9.xml.DoorRef;
import java.math.BigInteger;
import z9.om.AllObjectModelClasses;
import z9.om.api.ApiClientType;
import z9.om.audit.AuditChangeType;
import z9.om.audit.DbChangeAudit;
import z9.om.audit.DbChangeAuditObjRef;
import z9.om.audit.DevActionAudit;
import z9.om.audit.MailAudit;
import z9.om.audit.MailAuditCode;
import z9.om.audit.VisitAudit;
import z9.om.audit.VisitAuditCode;
import z9.om.audit.VisitAuditCredHolderRef;
import z9.om.audit.VisitAuditCredRef;
import z9.om.audit.VisitAuditVisitRef;
import z9.om.cred.CardPinTemplate;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.dataformat.DataFormatField;
import z9.om.cred.dataformat.DataFormatType;
import z9.om.cred.dataformat.binary.BinaryElement;
import z9.om.cred.dataformat.binary.BinaryElementType;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.om.cred.dataformat.binary.FieldBinaryElement;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.datalayout.DataLayoutType;
import z9.om.cred.datalayout.basic.BasicDataLayout;
import z9.om.cred.priv.CredPrivBinding;
import z9.om.cred.priv.CredPrivExclusion;
import z9.om.cred.priv.DoorAccessPrivElement;
import z9.om.credholder.CredHolderPrivBinding;
import z9.om.credholder.CredHolderPrivExclusion;
import z9.om.dev.DevCapabilities;
import z9.om.dev.DevConfig;
import z9.om.dev.DevModConfig;
import z9.om.dev.actions.DevActionParams;
import z9.om.dev.actions.DevActionType;
import z9.om.sync.SyncObjSubType;
import z9.om.sync.SyncObjType;
import org.hibernate.criterion.Property;
import z9.drivers.access.DoorAccessPrivElementComparator;
import z9.om.cred.CredLifecycle;
import z9.om.dev.state.ArmingState;
import z9.om.dev.state.ArmingTypeState;
import z9.om.dev.state.BatteryState;
import z9.om.dev.state.BypassState;
import z9.om.dev.state.ConfigState;
import z9.om.dev.state.MaintenanceState;
import z9.om.dev.state.MaskingState;
import z9.om.dev.state.PowerState;
import z9.om.dev.state.SecurityState;
import z9.om.dev.state.SupervisionState;
import z9.om.dev.state.TamperState;
import z9.om.evt.EvtSubCode;
import z9.om.sched.Hol;
import z9.om.sched.HolCal;
import z9.om.sched.SchedElement;
import z9.om.dev.types.CredReaderCommType;
import z9.om.incident.IncidentResolution;
import z9.om.incident.IncidentState;
import java.sql.SQLTransactionRollbackException;
import java.sql.Statement;
import org.hibernate.Transaction;
import org.hibernate.exception.LockAcquisitionException;
import z9.drivers.spcore.SpCoreDriverHelper;
import z9.drivers.spcore.om.SpCoreControllerDevModConfig;
import z9.om.dev.DevModConfigType;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.xml.ControllerRef;
import z9.drivers.access.DataLayoutRef;
import z9.drivers.access.SerializableGeneralCredHolderRestriction;
import z9.drivers.access.SerializableGeneralCredRestriction;
import z9.drivers.access.SerializableMultiCredDoorAccessRestriction;
import z9.drivers.access.SerializableMultiCredDoorAccessRestrictionElement;
import z9.drivers.access.SerializableSpecificCredHolderRestriction;
import z9.drivers.access.SerializableSpecificCredRestriction;
import z9.om.dev.state.ArmingReadyState;
import z9.om.dev.state.DoorLocalState;
import z9.om.dev.state.TroubleState;
import z9.om.evt.EvtCredTemplateRef;
import z9.drivers.access.MatchingSchedAndPriv;
import z9.om.dev.types.DevGroup;
import z9.om.evt.EvtCredHolderTypeRef;
import z9.om.evt.EvtCredTypeRef;
import z9.om.evt.EvtHolRef;
import z9.om.evt.EvtLocTypeRef;
import z9.om.evt.EvtPrivRef;
import z9.om.evt.EvtSchedRef;
import z9.om.policy.DevAspectStatePolicyAssertion;
import java.util.Comparator;
import java.util.UUID;
import z9.om.AccountLicense;
import z9.om.NodeLinked;
import z9.om.Partitioned;
import z9.om.SoftNodeLinked;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.CredReaderOutput;
import z9.om.dev.types.Sensor;
import z9.om.policy.DevActionPolicyAction;
import z9.om.policy.PolicyAction;
import z9.om.policy.PolicyActionType;
import z9.om.sched.HolType;
import z9.om.ChangeTracked;
import z9.om.cred.CredDisabledReason;
import z9.om.cred.CredHolderDisabledReason;
import z9.om.cred.CredLifecycleExclusions;
import z9.om.cred.design.CredDesign;
import z9.om.cred.design.CredDesignPanel;
import z9.om.credholder.CredOrCredHolder;
import z9.om.dev.DevDataTemplate;
import z9.om.dev.types.DoorConfig;
import z9.om.policy.PolicyTemplateType;
import z9.xml.CredDesignRef;
import z9.xml.CredHolderRef;
import z9.xml.CredRef;
import z9.xml.DevDataTemplateRef;
import z9.xml.DoorAccessPrivRef;
import z9.xml.MapViewRef;
import z9.xml.PolicyRef;
import z9.om.DbMetadata;
import z9.om.KeyValuePair;
import z9.om.StandardVideoSize;
import z9.om.command.KeypadCommandParameter;
import z9.om.command.VariableBinding;
import z9.om.command.VariableBindings;
import z9.om.dev.DevGroupRestriction;
import z9.om.dev.actions.DevActionParamsType;
import z9.om.dev.actions.PolicyTriggerDevActionParams;
import z9.om.dev.types.CameraCapabilities;
import z9.om.dev.types.CameraPtzCapabilities;
import z9.om.dev.types.CameraPtzPreset;
import z9.om.policy.DevAspectStatePolicyCondition;
import z9.om.policy.EvtPolicyTrigger;
import z9.om.policy.KeypadCommandPolicyTrigger;
import z9.om.policy.PolicyAssertion;
import z9.om.policy.PolicyAssertionType;
import z9.om.policy.PolicyCondition;
import z9.om.policy.PolicyConditionType;
import z9.om.policy.PolicyTrigger;
import z9.om.policy.PolicyTriggerType;
import z9.om.policy.expression.DevExpression;
import z9.om.policy.expression.PolicyExpression;
import org.hibernate.criterion.MatchMode;
import z9.om.cred.priv.PrivBinding;
import z9.om.cred.priv.PrivExclusion;
import z9.om.cred.priv.Role;
import java.security.SecureRandom;
import java.util.Locale;
import org.hibernate.dialect.Dialect;
import org.hibernate.engine.jdbc.env.spi.JdbcEnvironment;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import z9.om.cred.CredClaimStatus;
import z9.validation.PasswordStrengthValidator;
import org.hibernate.NonUniqueResultException;
import z9.db.hibernate.CollatedOrder;
import z9.om.cred.encryptionkeys.EncryptionKey;
import z9.om.incident.workflow.BasicIncidentWorkflowElement;
import z9.om.incident.workflow.IncidentWorkflow;
import z9.om.incident.workflow.IncidentWorkflowElement;
import z9.om.incident.workflow.versioned.VersionedBasicIncidentWorkflowElement;
import z9.om.incident.workflow.versioned.VersionedIncidentWorkflow;
import z9.om.incident.workflow.versioned.VersionedIncidentWorkflowElement;
import z9.om.notification.NotificationQueue;
import z9.om.softwareupdate.SoftwareUpdate;
import z9.om.ui.prefs.AppCredPrefs;
import java.time.Instant;
import java.util.ArrayDeque;
import java.util.Deque;
import org.hibernate.Hibernate;
import org.hibernate.UnresolvableObjectException;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.proxy.HibernateProxy;
import org.joda.time.DateTimeZone;
import z9.config.MailServerConfig;
import z9.config.SmsProviderConfig;
import z9.license.Quantifiable;
import z9.om.AccountPricing;
import z9.om.AccountType;
import z9.om.credholder.CredHolderEmail;
import z9.om.credholder.CredHolderPhone;
import z9.om.credholder.CredHolderPhoneType;
import z9.om.dev.claim.DevClaim;
import z9.om.systemnotification.SystemNotification;
import z9.om.systemnotification.SystemNotificationContent;
import z9.util.TimeZones;
import z9.validation.EmailValidator;

/**
 * Entry point for reading, creating, changing and clearing device state records and aspect states
 * through Hibernate sessions.
 */
/**
 * Database helpers for state records, acquisitions and node lookups. The instance methods log
 * through the instance logger, and the static methods use staticLogger.
 */
/**
 * Hibernate DAO layer
 * 
 * @see z9.om.ObjPropertyAuto ObjPropertyAuto - property info
 */
/**
 * DbFacade is built to make using Hibernate easier.
 */
/**
 * Static / utility methods for convenience and code reuse
 */
/** Facade for DB access and translation of device states to {@link EvtCode}s. */
/**
 * Static rules for mapping device, threat and incident states to event codes and for validating
 * device type, model, platform, port and address combinations; all members are stateless.
 */
/**
 * Provide a single, unified access point for centralizing facade methods used in working with
 * Hibernate.
 */
/**
 * These static converters translate in both directions between boolean flags, device action types
 * and device state enums. Every converter returns null for null input and for any value it does
 * not map.
 */
/** Facade to access or manipulate objects in a database. */
/**
 * <p>
 * Predefined DB queries and other database interactions.
 * </p>
 */
@SuppressWarnings("deprecation")
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DbFacade {

    private static final Logger staticLogger = LogManager.getLogger(DbFacade.class);
    
   /**
    * logger
    */
    @NonNull
    private Logger logger;
    
    @NonNull
    private Logger evtLogger;

    @NonNull
    private final DbMgr dbMgr;

    @CheckForNull
    private final Z9DaemonGlobals daemonGlobals;

    @CheckForNull
    private final DevStateRecordCache devStateRecordCache;

    @SuppressFBWarnings("MS_SHOULD_BE_FINAL")
    public static boolean AUTO_SET_UUID = NullSafe.equals(System.getProperty("z9.autoSetUuid", "false"), "true");

	/**
	 * Read once at class load from the z9.autoLowercaseUuid system property; only the exact text
	 * "true" turns it on, so changing the property later has no effect on a running process.
	 */
	// default OFF
    /**
     * Final, so it is fixed by the system property at class load. Only the exact string "true"
     * turns it on.
     */
    public static final boolean AUTO_LOWERCASE_UUID = NullSafe.equals(System.getProperty("z9.autoLowercaseUuid", "false"), "true");

  /**
   * Read once at class load from a system property; only the exact string "true" enables it.
   */
    public static final boolean AUTO_LOWERCASE_MAC_ADDRESS = NullSafe.equals(System.getProperty("z9.autoLowercaseMacAddress", "false"), "true");

   // null: the db time is taken from the hardware time
    public static final DateTime DB_TIME_SAME_AS_HW_TIME = null;

    static final boolean DELETE_EVTS_WITH_EXPLICIT_SQL = true;

    static final boolean DELETE_AUDITS_WITH_EXPLICIT_SQL = true;

    static final boolean DELETE_INCIDENTS_WITH_EXPLICIT_SQL = true; 

    public static final boolean CONSUME_INSTEAD_OF_DELETE_EVTS = true;

    private static final boolean CLEAR_DEV_STATE_RECORD_SETS_STALE = true;

    private static final boolean CLEAR_ALL_DEV_STATE_RECORDS_SETS_STALE = true;
    
    static final boolean AUTO_CASCADE_DISABLE_CREDHOLDER_TO_DISABLE_CRED = false;
    
    static final boolean AUTO_CASCADE_DISABLE_CREDHOLDER_TO_DISABLE_APP_CRED = false;
    
    static final boolean AUTO_CASCADE_DISABLE_CREDHOLDER_TO_DISABLE_DOOR_CRED = false;
    
    @SuppressFBWarnings("MS_SHOULD_BE_FINAL")
    public static DuressPinAlgorithm DEFAULT_DURESS_PIN_ALGORITHM = NullSafe.equals(System.getProperty("z9.defaultDuressPinAlgorithm", null), DuressPinAlgorithm.ADD_ONE_TO_LAST_DIGIT + "") ? DuressPinAlgorithm.ADD_ONE_TO_LAST_DIGIT : null;

    public static final boolean DEFAULT_DEV_INITIATES_CONNECTION = true;

    /**
     * Device models that count as monitored sub-controllers.
     */
    public static final DevModRestriction MONITORED_SUB_CONTROLLER_DEV_MODS =
        new DevModRestriction(new DevMod[] {
            DevMod.IO_CONTROLLER_ASSA_APERIO,
            DevMod.IO_CONTROLLER_ASSA_APERIO_RS485,
            DevMod.IO_CONTROLLER_MERCURY_MR52,
            DevMod.IO_CONTROLLER_MERCURY_MR50,
            DevMod.IO_CONTROLLER_MERCURY_MR16IN,
            DevMod.IO_CONTROLLER_MERCURY_MR16OUT,
            DevMod.IO_CONTROLLER_MERCURY_MR51E,
            DevMod.IO_CONTROLLER_MERCURY_MR62E,
            DevMod.IO_CONTROLLER_MERCURY_MR50_S4,
            DevMod.IO_CONTROLLER_MERCURY_MR52_S4,
            DevMod.IO_CONTROLLER_MERCURY_MR54_S4,
            DevMod.IO_CONTROLLER_MERCURY_MR16IN_S4,
            DevMod.IO_CONTROLLER_MERCURY_MR16OUT_S4,
            DevMod.IO_CONTROLLER_CYPRESS_OSM_1000,
            DevMod.IO_CONTROLLER_Z9_MDI_ORC,        
            DevMod.IO_CONTROLLER_Z9_MDI_AZC,
            DevMod.IO_CONTROLLER_Z9_MDI_DDC,
            DevMod.IO_CONTROLLER_ZK_AHEB0808,
            DevMod.IO_CONTROLLER_Z9_APOLLO_IO168, 
            DevMod.IO_CONTROLLER_Z9_APOLLO_RI2M,  
            DevMod.IO_CONTROLLER_Z9_APOLLO_RI4,
            DevMod.IO_CONTROLLER_Z9_APOLLO_IO21,
            DevMod.IO_CONTROLLER_NIAGARA_R2R,
            DevMod.IO_CONTROLLER_PDQ_OSDP_HUB
        });

    private static final boolean TRACK_OPEN_SESSIONS = false;
    
    /**
     * A null model never counts as a monitored sub-controller.
     */
    public static boolean isMonitoredSubControllerDevMod(@CheckForNull DevMod devMod) {
        if (devMod == null) {
            return false;
        } else {
            return RestrictionEvaluator.passDevModRestriction(MONITORED_SUB_CONTROLLER_DEV_MODS, devMod);
        }
    }
    
    /**
     * Use this constructor when DbChange notifications and the dev state
     * record cache are needed.
     */
    public DbFacade(@NonNull Logger logger, @NonNull Z9DaemonGlobals daemonGlobals) {
        this.logger = logger;
        this.evtLogger = logger;
        this.daemonGlobals = daemonGlobals;
        this.dbMgr = daemonGlobals.dbMgr;
        this.devStateRecordCache = daemonGlobals.devStateRecordCache;
    }

    /**
     * Use this constructor to log evt messages to a separate logger.
     */
    public DbFacade(@NonNull Logger logger, @NonNull Logger evtLogger, @NonNull Z9DaemonGlobals daemonGlobals) {
        this.logger = logger;
        this.evtLogger = evtLogger;
        this.daemonGlobals = daemonGlobals;
        this.dbMgr = daemonGlobals.dbMgr;
        this.devStateRecordCache = daemonGlobals.devStateRecordCache;
    }

    /**
     * DbFacade will not send DbChange notifications and will not use a dev
     * state record cache.
     */
    public DbFacade(@NonNull Logger logger, @NonNull DbMgr dbMgr) {
        this.logger = logger;
        this.evtLogger = logger;
        this.daemonGlobals = null;
        this.dbMgr = dbMgr;
        this.devStateRecordCache = null;
        // This constructor leaves daemonGlobals and devStateRecordCache null, so any code using
        // them must handle their absence.
        logger.warn(String.format("DbFacade constructed without %s, %s notifications will not occur, no DevStateTracker will be used", "Z9DaemonGlobals", "DbChange"));
    }
    
    @NonNull
    public DbMgr getDbMgr() {
        return dbMgr;
    }
    
    @CheckForNull
    public Z9DaemonGlobals getDaemonGlobals() {
        return daemonGlobals;
    }
    
    /**
     * The preferred way to open a session with this DbFacade.
     * This version returns a Session wrapped in a WrappedSession.
     */
    public Session openSession() {
        return openSession(logger, dbMgr, daemonGlobals);
    }

    public Session openSessionHoldingConnection() {
        return openSession(logger, dbMgr, daemonGlobals, true);
    }

    /**
     * Open a session, which will use its own connection instead of sharing one.
     * The connection is automatically closed when the Session ends. 
     */
    public Session openSessionOnOwnConnection() throws Exception {
        // The connection comes from the admin dialect and is handed to the session, which closes
        // it on end. It is closed here only if opening the session throws a RuntimeException,
        // since no session exists yet to own it.
        final Connection connection = dbMgr.getAdminDialect().openConnection();
        try {
            return DbFacade.openSession(logger, dbMgr, daemonGlobals, false, connection);
        } catch (RuntimeException e) {
            connection.close();
            throw e;
        }
    }
    
    public Session openSessionNoCache() {
        final Session s = openSession(logger, dbMgr, daemonGlobals);
        s.setCacheMode(CacheMode.IGNORE);
        return s;
    }

    /**
     * Return the current bound session or null. 
     * 
     * @return a Session, probably WrappedSession, or null
     */
    @CheckForNull
    public Session existingSession() {
        return existingSession(logger, dbMgr, daemonGlobals);
    }
    
    public void closeSession(@CheckForNull Session session) {
        closeSession(logger, session);
    }

    /**
     * The preferred way to open a session when the bare minimum is available.
     * This version returns a Session wrapped in a WrappedSession.
     */
    public static Session openSession(final Logger logger, DbMgr dbMgr) {
        return DbFacade.openSession(logger, dbMgr, null);
    }
    
    /**
     * Keyed by thread hash code, so two threads with the same hash code share one entry; the map
     * is synchronized for access across threads.
     */
    private static final Map<Integer,StackTraceElement[]> openSessions = Collections.synchronizedMap(new HashMap<Integer,StackTraceElement[]>());
  
    /**
     * When false, openSession() fails if the thread already has a bound
     * session; when true, only a warning is logged.
     */
    @SuppressFBWarnings("MS_SHOULD_BE_FINAL")
    public static boolean ALLOW_NESTED_SESSION_OPEN = true;
    
    private static final boolean NULLIFY_SELF_REFERENTIAL_COLUMNS_BEFORE_DELETE = true;
    
    /**
     * @return the tracked open sessions, keyed by thread hash code
     */
    public static Map<Integer,StackTraceElement[]> getOpenSessions() {
        return openSessions;
    }
    
    /**
     * Log a warning with the stack trace of each tracked open session.
     */
    public static void logOpenSessions() {
        // The copy is iterated so that sessions opened or closed on other threads during logging
        // cannot cause a ConcurrentModificationException.
        final Map<Integer,StackTraceElement[]> openSessionsCopy = new HashMap<Integer,StackTraceElement[]>(openSessions);
        for (Map.Entry<Integer,StackTraceElement[]> entry:openSessionsCopy.entrySet()) {
            StringBuilder b = new StringBuilder();
            b.append(String.format("%s\n", String.format("Thread hashCode=%1$d", entry.getKey())));
            for (StackTraceElement e:entry.getValue()) {
                b.append(String.format(" %s\n", String.format("%1$s.%2$s(%3$s:%4$d)", e.getClassName(), e.getMethodName(), e.getFileName(), e.getLineNumber())));
            }
            staticLogger.warn(b.toString());
        }
    }
    
    /**
     * Return the current bound session or null. 
     * @return a Session, probably WrappedSession, or null
     */
    @CheckForNull
    public static Session existingSession(final Logger logger, DbMgr dbMgr, @CheckForNull Z9DaemonGlobals daemonGlobals) {
        // There is no read-only lookup here: the session is unbound to see it and then bound
        // again, so the thread's binding is unchanged after the call.
        final Session s = RestrictedThreadLocalSessionContext.unbind(dbMgr.getSessionFactory());
        if (s != null) {
            RestrictedThreadLocalSessionContext.bind(s);
        }
        return s;
    }
    
    public static Session openSession(final Logger logger, @NonNull DbMgr dbMgr, @CheckForNull Z9DaemonGlobals daemonGlobals) {
        return DbFacade.openSession(logger, dbMgr, daemonGlobals, false);
    }

    
    /**
     * @param holdConnection keep the physical connection around after 
     * transactions are completed instead of closing
     */
    public static Session openSession(final Logger logger, @NonNull DbMgr dbMgr, @CheckForNull Z9DaemonGlobals daemonGlobals, boolean holdConnection) {
        return DbFacade.openSession(logger, dbMgr, daemonGlobals, holdConnection, null);
    }
    
    /**
     * @param holdConnection keep the physical connection around after 
     * transactions are completed instead of closing
     * @param connection a connection of the session's own, closed when the
     * session ends, or null
     */
    private static Session openSession(final Logger logger, @NonNull DbMgr dbMgr, @CheckForNull Z9DaemonGlobals daemonGlobals, boolean holdConnection, @CheckForNull final Connection connection) {
        // Suppressed delete validations are cleared first, so suppression set up for an earlier
        // session on this thread never carries into the new one.
        DeleteValidationSuppressor.clear();
        final SessionFactory sessionFactory = dbMgr.getSessionFactory();
        // Without a SessionFactory no session can be built; failing early gives a clearer error
        // than a NullPointerException from withOptions().
        if (sessionFactory == null) {
            throw new IllegalStateException("No SessionFactory");
        }
        // Any session already bound to this thread is unbound here and not closed or rebound; with
        // ALLOW_NESTED_SESSION_OPEN true it is only logged, and the new session replaces it in the
        // thread context.
        final Session s0 = RestrictedThreadLocalSessionContext.unbind(sessionFactory);
        if (s0 != null) {
            final IllegalStateException e = new IllegalStateException("openSession: ThreadLocalSessionContext.unbind returned non-null");
            if (!ALLOW_NESTED_SESSION_OPEN) {
                throw e;
            }
            logger.warn(e, e);
        }
        SessionBuilder<?> builder = sessionFactory.withOptions();
        // The interceptor is only installed when daemon globals are present, so sessions from the
        // DbMgr-only constructor get no interceptor and send no DbChange notifications.
        if (daemonGlobals != null) {
            builder.interceptor(new SessionInterceptor(daemonGlobals, sessionFactory));
        }
        if (holdConnection) {
            builder.connectionHandlingMode(PhysicalConnectionHandlingMode.IMMEDIATE_ACQUISITION_AND_HOLD);
        }
        // A supplied connection belongs to this session alone; the listener closes it when the
        // session ends, and a close failure is only logged so that ending the session still
        // completes.
        if (connection != null) {
            builder.connection(connection);
            builder.eventListeners(new SessionEventListener[] {
                new BaseSessionEventListener() {
                    @Override
                    public void end() {
                        try {
                            connection.close();
                        } catch (SQLException e) {
                            logger.warn("openSession: closing the session's own connection: " + e, e); 
                        }
                    }
                }
            });
        }
        Session session = builder.openSession();
        // The session is wrapped before binding, so the thread context and the caller both hold
        // the WrappedSession rather than the raw Hibernate session.
        session = new WrappedSession(session);
        RestrictedThreadLocalSessionContext.bind(session);
        
        return session;
    }

    public static void closeSession(final Logger logger, @CheckForNull Session session) {
        try {
            if (session != null) {
                // The session is closed before it is unbound; a failure in either step is logged
                // and not rethrown, so a failed close can leave the session bound to the thread.
                session.close();
                RestrictedThreadLocalSessionContext.unbind(session.getSessionFactory());
            }
        } catch (Exception e) {
            logger.warn(e, e);
        }
    }

    public static Criteria getExecutableCriteria(DetachedCriteria criteria, Session session) {
        // A DetachedCriteria has to run against the Hibernate session it unwraps to, so a
        // WrappedSession is replaced by its delegate here.
        if (session instanceof WrappedSession) {
            WrappedSession ws = (WrappedSession) session;
            return criteria.getExecutableCriteria(ws.getDelegate());
        } else {
            return criteria.getExecutableCriteria(session);
        }
    }

    /**
     * @return true if a Cred already has the given username, ignoring case.
     */
    public static boolean isUsernameTaken(@NonNull final Session session, @NonNull String username) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Cred.class);
        // ilike makes the match ignore case, so "Admin" counts as taken when "admin" exists; the
        // username may also carry LIKE wildcards such as % or _.
        criteria.add(Restrictions.ilike(
                ObjPropertyAuto.Cred.userWithEncryptedPass.propertyName + "." + ObjPropertyAuto.UserWithEncryptedPass.username.propertyName,
                username));
        criteria.setProjection(Projections.rowCount());
        Number count = (Number) DbFacade.getExecutableCriteria(criteria, session).uniqueResult();
        // A null or zero row count both mean the name is free.
        return (count != null && count.intValue() > 0);
    }
    

    public static Set<String> getTableNames(@NonNull Connection connection) throws SQLException {
        DatabaseMetaData dbMetaData = connection.getMetaData();
        String[] types = {"TABLE"};
        // The "%" pattern with a null catalog and schema lists every table the connection's
        // metadata reports, across all schemas it can see.
        final ResultSet rs = dbMetaData.getTables(null, null, "%", types);
        try {
            Set<String> tableNames = new HashSet<String>();
            while (rs.next()) {
                String table = rs.getString("TABLE_NAME");
                if (staticLogger.isDebugEnabled()) {
                    staticLogger.debug(String.format("Table: [%s]", table));
                }
                tableNames.add(table);
            }
            return tableNames;
        } finally {
            // A failure closing the result set is only logged, so it never hides the result or the
            // exception from the loop.
            try {
                rs.close();
            } catch (Exception e) {
                staticLogger.warn(e, e);
            }
        }
    }

    public Set<String> getTableNames() {
        final Set<String> tableNames = new HashSet<String>();
        final Session session = openSession();
        try {
            Work work = new Work() {
                @Override
                public void execute(Connection connection) throws SQLException {
                    // The connection is used through doWork inside a session of this facade, which
                    // closes the session afterwards whether or not the work succeeds.
                    tableNames.addAll(getTableNames(connection));
                }
            };
            session.doWork(work);
        } finally {
            closeSession(session);
        }
        return tableNames;
    }

    private void nullifySelfReferentialColumns(Session session, Class clazz) {
        ObjectModel objectModel = dbMgr.getObjectModel();
        ClassMeta cm = objectModel.getByPojoClass(clazz);
        // Only classes with an entity annotation are mapped to tables, so others have nothing to
        // update.
        if (cm.getEntityAnnotation() == null) {
            return;
        }
        for (PropertyMeta pm : (List<PropertyMeta>) cm.getAllPropertyMeta()) {
            // Only properties whose type is the class itself are self-references.
            if (pm.getReturnType() != clazz) {
                // Not of interest, not a self-reference.
                continue;
            }
            if (pm.getManyToOneAnnotation() != null) {
                // The column name is built as property name, underscore, id property name; for a
                // property "parent" and id "id" that gives "parent_id", so it must match how the
                // mapping names join columns.
                final String colName = String.format("%s_%s", pm.getName(), cm.getIdProperty().getName());
                if (logger.isDebugEnabled()) {
                    logger.debug(String.format("Self-referential property: %s %s %s", cm, pm, colName));
                }
                final String table = objectModel.getPrimaryTableName(clazz);
                nullifySelfReferentialColumn(session, table, colName);
                continue;
            }
        }
    }

    private int nullifySelfReferentialColumn(Session session, String tableName, String columnName) {
        // With no where clause, the update clears this column in every row of the table, which
        // lets rows that point at each other be deleted in any order.
        final String queryStr = String.format("update %s set %s=null", tableName, columnName);
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("SQL: %s", queryStr));
        }
        final SQLQuery query = session.createSQLQuery(queryStr);
        int rowCount = query.executeUpdate();
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Nullified %s column of %s: %s", columnName, tableName, rowCount));
        }
        return rowCount;
    }

    public Map<Class, Long> getObjectCounts(Class[] classes, boolean includeZeroCounts) {
        final ObjectModel objectModel = dbMgr.getObjectModel();
        final Session session = openSession();
        try {
            final Map<Class, Long> result = new HashMap<Class, Long>();
            for (Class clazz : classes) {
                final ClassMeta cm = objectModel.getByPojoClass(clazz);
                // Classes without an Entity annotation are skipped and never appear in the result.
                final Entity entityAnnotation = (Entity) cm.getPojoClass().getAnnotation(Entity.class);
                if (entityAnnotation == null) {
                    continue;
                }
                // Every class that is counted must be mapped, because the count runs as a criteria
                // query on it.
                final long objCount = ((Number) session.createCriteria(clazz).setProjection(Projections.rowCount()).uniqueResult()).longValue();
                // With includeZeroCounts false, classes with no rows are left out of the map, so a
                // missing key means either zero rows or not an entity.
                if (objCount == 0 && !includeZeroCounts) {
                    continue;
                }
                
                // Zero counts are logged at trace level and others at debug, so debug output lists
                // only tables that hold rows.
                if (objCount == 0) {
                    if (logger.isTraceEnabled()) {
                        logger.trace(String.format("Object count for %s: %d", clazz.getName(), objCount));
                    }
                } else if (logger.isDebugEnabled()) {
                    logger.debug(String.format("Object count for %s: %d", clazz.getName(), objCount));
                }
                
                result.put(clazz, objCount);
            }
            return result;
        } finally {
            closeSession(session);
        }
    }
    
    /**
     * Save the evt built by evtBuilder in its own session and transaction.
     */
    public Evt saveEvt(String logPrefix, EvtBuilder evtBuilder) {
        final Session session = openSession();
        try {
            // A transaction is begun only if none is active, then flushed and committed; the evt
            // is saved in its own session and does not join any session the caller holds.
            beginTransactionIfNotActive(session);
            Evt evt = saveEvt(logPrefix, session, evtBuilder);
            flushAndCommit(session);
            return evt;
        } finally {
            closeSession(session);
        }
    }
    
    /**
     * @return the saved evt, or null if a duplicate of it already exists
     */
    @CheckForNull
    public Evt saveEvtIfNotDuplicate(String logPrefix, @NonNull Session session, @NonNull EvtBuilder evtBuilder) {
        // The duplicate check and the save are separate steps on the caller's session, so the
        // check only sees what that session can see at the time.
        Evt duplicateOfEvt = DbFacade.findDuplicateEvt(session, evtBuilder.getEvt());
        if (duplicateOfEvt != null) {
            logger.info(logPrefix + "Duplicate Evt (skipping):  " + Logging.evtToString(evtBuilder.getEvt()));
            logger.info(logPrefix + "Duplicate of existing Evt: " + Logging.evtToString(duplicateOfEvt));
            return null;
        }
        return saveEvt(logPrefix, session, evtBuilder);
    }
    
    
    @CheckForNull
    public Evt saveEvt(String logPrefix, @NonNull Session session, @NonNull EvtBuilder evtBuilder) {
        Evt evt = evtBuilder.getEvt();
        DateTime inaccurateHwTimeValue = evtBuilder.getInaccurateHwTimeValue();
        return saveEvt(logPrefix, session, evt, inaccurateHwTimeValue);
    }
    
    
    /**
     * Save the evt without an inaccurate hw time value.
     */
    @CheckForNull
    public Evt saveEvt(String logPrefix, Session session, @CheckForNull Evt evt) {
        return saveEvt(logPrefix, session, evt, null);
    }
    
    private final AtomicReference<EvtDeltasFromPoliciesApplier> evtDeltasFromPoliciesApplierRef = new AtomicReference<EvtDeltasFromPoliciesApplier>();

    /**
     * Maximum number of values in one SQL IN clause.
     */
    public static final int MAX_IN_CLAUSE_SIZE = 2000;
    
    public static final boolean GET_OR_CREATE_DEV_ASPECT_STATE_NEVER_CREATE_PRIMARY_ASPECT = true;
    
    static final boolean CHANGE_DEV_ASPECT_STATE_IGNORE_DELETED_DEVS = true;
    
    static final boolean CHANGE_DEV_ASPECT_STATE_NEVER_CREATE_DEV_STATE_RECORD = true;
    
    private static final boolean OPTIMIZE_CLEAR_SYNC_STATE = true;
    
    public static final String DEV_SERIAL_NUMBER_SYNC_DESTINATION_ID_PREFIX = "serialNumber:";
    
    static final boolean CRED_HOLDER_FIRST_LAST_MIDDLE_SEARCH_ON_CRED_TOO__EVT = true;
    
    /**
     * Maximum depth followed along a location chain.
     */
    static final int MAX_LOC_DEPTH = 100;



  @CheckForNull
  public Evt saveEvt(String logPrefix, Session session, @CheckForNull Evt evt, DateTime inaccurateHwTimeValue) {
    if (evt == null) return null;
    if (evt.getEvtCode() == null) {
      return null;
    }
    // A null hwTime is rejected here, unlike a null evt or evt code, which are silently ignored
    // with a null return.
    if (evt.getHwTime() == null) {
      throw new IllegalArgumentException("Null HwTime");
    }
    // The db timestamp is set only when the caller left it empty, so a caller-supplied value is
    // kept.
    if (evt.getDbDateTime() == null) {
      evt.setDbDateTime(new DateTime());
    }

    // Missing node and dev refs are filled first from the evt's account, then from the daemon's
    // own refs; an account ref without a unid is skipped and falls through to the daemon values.
    if (evt.getEvtDevRef() == null || evt.getEvtNodeRef() == null) {
      if (evt.getEvtAccountRef() != null &&
          evt.getEvtAccountRef().getUnid() != null) {
        if (evt.getEvtNodeRef() == null) {
          evt.setEvtNodeRef(getEvtNodeRef(session, evt.getEvtAccountRef()));
        }
        if (evt.getEvtDevRef() == null) {
          evt.setEvtDevRef(getEvtNodeDevRef(session, evt.getEvtAccountRef()));
        }
      }
      if (daemonGlobals != null) {
        if (evt.getEvtDevRef() == null) {
          evt.setEvtDevRef(daemonGlobals.getEvtDevRef());
        }
        if (evt.getEvtNodeRef() == null) {
          evt.setEvtNodeRef(daemonGlobals.getEvtNodeRef());
        }
      }
    }

    if (daemonGlobals != null) {
      // The applier is fetched once and cached for the life of this facade; updateAndGet may run
      // the lambda more than once under contention, so the fetch can repeat but only one result is
      // kept. The SessionHolder passed at fetch time wraps the first caller's session.
      EvtDeltasFromPoliciesApplier evtDeltasFromPoliciesApplier = evtDeltasFromPoliciesApplierRef.updateAndGet(prev -> {
        if (prev == null) {
          if (staticLogger.isDebugEnabled()) {
            staticLogger.debug(logPrefix + "obtaining EvtDeltasFromPoliciesApplier from DriverCoordinator");
          }
          return daemonGlobals.driverCoordinator.getEvtDeltasFromPoliciesApplier(this, new SessionHolder(this, session));

        } else {
          return prev;
        }
      });
      // Policies may change the evt in place before it is saved; a null result is treated the same
      // as false, so only an explicit TRUE suppresses the save.
      Boolean suppress = evtDeltasFromPoliciesApplier.applyEvtDeltas(evt, new SessionHolder(this, session));
      if (suppress != null && suppress) {
        logEvt(logPrefix + "Suppressing: ", evt);
        return null;
      }
    }

    // The inaccurate hardware time is checked before hwDateTime so an evt can be dropped on either
    // clock; both checks log and return null unless the code is exempt.
    if (inaccurateHwTimeValue != null) {
      if (tooOldToSave(inaccurateHwTimeValue)) {
        if (!exemptFromTooOldToSave(evt.getEvtCode())) {
          logger.info(logPrefix + "Evt is too old to save based on inaccurateHwTimeValue= "
                          + inaccurateHwTimeValue + ", not saving: " + Logging.evtToString(evt));
          return null;
        }
        logger.info(logPrefix + "Evt is too old to save based on inaccurateHwTimeValue="
                        + inaccurateHwTimeValue + ", saving anyway due to evtCode=" + evt.getEvtCode()
                        + ": " + Logging.evtToString(evt));
      }
    }
    if (tooOldToSave(evt.getHwDateTime())) {
      if (!exemptFromTooOldToSave(evt.getEvtCode())) {
        logger.info(logPrefix + "Evt is too old to save based on hwDateTime="
                        + evt.getHwDateTime() + ", not saving: " + Logging.evtToString(evt));
        return null;
      }
      logger.info(logPrefix + "Evt is too old to save based on hwDateTime="
                      + evt.getHwDateTime() + ", saving anyway due to evtCode=" + evt.getEvtCode()
                      + ": " + Logging.evtToString(evt));
    }

    // Joins an open transaction when there is one; commit is left to the caller.
    beginTransactionIfNotActive(session);
    session.save(evt);

    logEvt(logPrefix, evt);

    return evt;
  }

  /**
   * Returns true only when a positive maxRetentionDays is configured and the time is strictly
   * earlier than now minus that many days; e.g. with 30 days, an evt from 31 days ago is too old
   * and one from 29 days ago is not. A null time, or a missing, zero or negative setting, is never
   * too old.
   */
  public boolean tooOldToSave(DateTime hwDateTime) {
    if (daemonGlobals != null &&
            daemonGlobals.daemonConfig.getDbMaintenanceDriverConfig() != null &&
            daemonGlobals.daemonConfig.getDbMaintenanceDriverConfig().getEvtArchiveConfig() != null) {

      Integer maxRetentionDays = daemonGlobals.daemonConfig.getDbMaintenanceDriverConfig().
              getEvtArchiveConfig().getMaxRetentionDays();
      if (maxRetentionDays != null && maxRetentionDays > 0) {
        DateTime now = new DateTime();
        if (hwDateTime != null && hwDateTime.isBefore(now.minusDays(maxRetentionDays))) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Access granted and denied evts are kept even past the retention window.
   */
  boolean exemptFromTooOldToSave(@NonNull EvtCode evtCode) {
    if (evtCode == EvtCode.DOOR_ACCESS_GRANTED ||
            evtCode == EvtCode.DOOR_ACCESS_DENIED) {

      return true;
    }
    return false;
  }

  /**
   * Builds an equality match on every non-null identifying field of the evt, so the fewer fields
   * set, the looser the match. Returns the first match found or null.
   */
  @CheckForNull
  public static Evt findDuplicateEvt(Session session, @CheckForNull Evt evt) {
    if (evt == null) return null;
    Criteria c = session.createCriteria(Evt.class);
    if (evt.getSeqNo() != null) {
      c.add(Restrictions.eq(ObjPropertyAuto.Evt.seqNo.propertyName, evt.getSeqNo()));
    }

    // When the hardware time is flagged inaccurate, hwTime is left out of the match, and without a
    // seqNo there is nothing reliable to match on, so no duplicate is reported.
    if (NullSafe.equals(evt.getEvtModifiers().getInaccurateHwTime(), Boolean.valueOf(true))) {
      if (evt.getSeqNo() == null) {
        return null;
      }
    } else {
      if (evt.getHwTime() != null) {
        c.add(Restrictions.eq(ObjPropertyAuto.Evt.hwTime.propertyName, evt.getHwTime()));
      }
    }

    if (evt.getEvtCode() != null) {
      c.add(Restrictions.eq(ObjPropertyAuto.Evt.evtCode.propertyName, evt.getEvtCode()));
    }
    if (evt.getEvtSubCode() != null) {
      c.add(Restrictions.eq(ObjPropertyAuto.Evt.evtSubCode.propertyName, evt.getEvtSubCode()));
    }
    if (evt.getExternalEvtCodeId() != null) {
      c.add(Restrictions.eq(ObjPropertyAuto.Evt.externalEvtCodeId.propertyName, evt.getExternalEvtCodeId()));
    }
    if (evt.getExternalEvtCodeText() != null) {
      c.add(Restrictions.eq(ObjPropertyAuto.Evt.externalEvtCodeText.propertyName, evt.getExternalEvtCodeText()));
    }
    if (evt.getExternalSubCodeId() != null) {
      c.add(Restrictions.eq(ObjPropertyAuto.Evt.externalSubCodeId.propertyName, evt.getExternalSubCodeId()));
    }
    if (evt.getExternalSubCodeText() != null) {
      c.add(Restrictions.eq(ObjPropertyAuto.Evt.externalSubCodeText.propertyName, evt.getExternalSubCodeText()));
    }
    if (evt.getEvtDevRef() != null) {
      EvtDevRef evtDevRef = evt.getEvtDevRef();
      if (evtDevRef.getUnid() != null) {
        c.add(Restrictions.eq(ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.unid.propertyName,
                              evtDevRef.getUnid()));
      }
    }
    if (evt.getEvtControllerRef() != null) {
      EvtDevRef evtControllerRef = evt.getEvtControllerRef();
      if (evtControllerRef.getUnid() != null) {
        c.add(Restrictions.eq(ObjPropertyAuto.Evt.evtControllerRef.propertyName + "." +
                              ObjPropertyAuto.EvtDevRef.unid.propertyName, evtControllerRef.getUnid()));
      }
    }
    if (evt.getEvtControlledAreaRef() != null) {
      EvtDevRef evtControlledAreaRef = evt.getEvtControlledAreaRef();
      if (evtControlledAreaRef.getUnid() != null) {
        c.add(Restrictions.eq(ObjPropertyAuto.Evt.evtControlledAreaRef.propertyName + "." +
                              ObjPropertyAuto.EvtDevRef.unid.propertyName, evtControlledAreaRef.getUnid()));
      }
    }
    if (evt.getEvtCredRef() != null) {
      EvtCredRef evtCredRef = evt.getEvtCredRef();
      if (evtCredRef.getUnid() != null) {
        c.add(Restrictions.eq(ObjPropertyAuto.Evt.evtCredRef.propertyName + "." +
                              ObjPropertyAuto.EvtCredRef.unid.propertyName, evtCredRef.getUnid()));
      }
    }
    if (evt.getEvtCredHolderRef() != null) {
      EvtCredHolderRef evtCredHolderRef = evt.getEvtCredHolderRef();
      if (evtCredHolderRef.getUnid() != null) {
        c.add(Restrictions.eq(ObjPropertyAuto.Evt.evtCredHolderRef.propertyName + "." +
                              ObjPropertyAuto.EvtCredHolderRef.unid.propertyName, evtCredHolderRef.getUnid()));
      }
    }
    // Only existence matters, so one row is enough.
    c.setMaxResults(1);
    List<Evt> duplicates = c.list();
    if (!duplicates.isEmpty()) {
      return duplicates.get(0);
    } else {
      return null;
    }
  }

  @CheckForNull
  public static ChainRecord findLastChainRecord(Session session, String controllerUuid) {
    List<ChainRecord> results = session.createCriteria(ChainRecord.class)
        .add(Restrictions.eq(ObjPropertyAuto.ChainRecord.controllerUuid.propertyName, controllerUuid))
        .addOrder(Order.desc(ObjPropertyAuto.ChainRecord.chainIndex.propertyName))
        .setMaxResults(1)
        .list();
    return results.isEmpty() ? null : results.get(0);
  }

  @CheckForNull
  public static ChainRecord findLastCloudChainRecordForAccount(Session session, @CheckForNull Integer accountUnid) {
    Criteria c = session.createCriteria(ChainRecord.class)
        .add(Restrictions.isNull(ObjPropertyAuto.ChainRecord.controllerUuid.propertyName));
    if (accountUnid == null) {
      c.add(Restrictions.isNull(ObjPropertyAuto.ChainRecord.accountUnid.propertyName));
    } else {
      c.add(Restrictions.eq(ObjPropertyAuto.ChainRecord.accountUnid.propertyName, accountUnid));
    }
    List<ChainRecord> results = c.addOrder(Order.desc(ObjPropertyAuto.ChainRecord.chainIndex.propertyName))
        .setMaxResults(1)
        .list();
    return results.isEmpty() ? null : results.get(0);
  }

  @CheckForNull
  public static Long findMaxChainSourceUnid(Session session, @CheckForNull Integer accountUnid,
                                            @NonNull LedgerRecordType recordType) {
    // Property names are passed as literal strings here and must match the ChainRecord mapping.
    // Returns null when no record of this type exists in the scope.
    Criteria c = session.createCriteria(ChainRecord.class)
        .add(Restrictions.eq("recordType", recordType))
        .add(accountUnid == null
            ? Restrictions.isNull("accountUnid")
            : Restrictions.eq("accountUnid", accountUnid))
        .setProjection(Projections.max("sourceUnid"));
    return (Long) c.uniqueResult();
  }

  @NonNull
  public static List<Integer> findAllLedgerAccountScopes(Session session) {
    List<Integer> scopes = new ArrayList<Integer>();
    scopes.add(null); // scope without an account
    List<Integer> accountUnids = session.createCriteria(Account.class)
        .setProjection(Projections.property("unid"))
        .list();
    scopes.addAll(accountUnids);
    return scopes;
  }

  @NonNull
  public static List<Evt> findCloudRecordedEvtsToChain(Session session, @CheckForNull Integer accountUnid,
                                                       @CheckForNull Long cursor, int batchSize) {
    // NOT EXISTS against ChainRecord finds the Evts that aren't chained yet
    StringBuilder hql = new StringBuilder(
        "select e from Evt e "
        + "where e.uuid is not null "
        + "and not exists (select cr.unid from z9.om.ledger.ChainRecord cr "
        + "where cr.recordType = :evtType and cr.recordUuid = e.uuid)");
    // Parameters are bound only for the clauses actually appended, so the two conditionals here
    // and below must stay in step.
    if (accountUnid == null) {
      hql.append(" and e.evtAccountRef.unid is null");
    } else {
      hql.append(" and e.evtAccountRef.unid = :acct");
    }
    if (cursor != null) {
      hql.append(" and e.unid > :cursor");
    }
    hql.append(" order by e.unid asc");
    Query<Evt> q = session.createQuery(hql.toString(), Evt.class);
    q.setParameter("evtType", LedgerRecordType.EVT);
    if (accountUnid != null) {
      q.setParameter("acct", accountUnid);
    }
    if (cursor != null) {
      q.setParameter("cursor", cursor);
    }
    q.setMaxResults(batchSize);
    return q.list();
  }

  @CheckForNull
  public static LedgerChainAnchor findLedgerChainAnchor(Session session, String controllerUuid) {
    // uniqueResult expects at most one anchor per controller.
    return (LedgerChainAnchor) session.createCriteria(LedgerChainAnchor.class)
        .add(Restrictions.eq("controllerUuid", controllerUuid))
        .uniqueResult();
  }

  public static void saveOrUpdateLedgerChainAnchor(Session session, LedgerChainAnchor anchor) {
    // The update time is stamped on every save, including the first insert.
    anchor.setLastUpdatedTime(new Date());
    session.saveOrUpdate(anchor);
  }

  private void logEvt(@NonNull String logPrefix, @NonNull Evt evt) {
    if (evtLogger.isInfoEnabled()) {
      evtLogger.info(logPrefix + Logging.evtToString(evt));
    }
  }

  @CheckForNull
  public SyncEvt saveSyncEvt(@NonNull String logPrefix, @NonNull Session session, @CheckForNull SyncEvt syncEvt) {
    if (syncEvt == null) return null;
    if (syncEvt.getSyncEvtCode() == null) {
      return null;
    }
    // Checks getSyncTime but fills via setSyncDateTime; a caller-supplied sync time is kept.
    if (syncEvt.getSyncTime() == null) {
      syncEvt.setSyncDateTime(new DateTime());
    }

    beginTransactionIfNotActive(session);
    session.save(syncEvt);

    // The summary is built after save so the logged unid reflects the saved row.
    if (evtLogger.isInfoEnabled()) {
      String destStr =
              syncEvt.getDestDevRef() == null ? "" :
                      " dest=" + syncEvt.getDestDevRef();
      String credStr =
              syncEvt.getEvtCredRef() == null ? "" :
                      " cred=[" + syncEvt.getEvtCredRef().getNameOrDetails() + "]";
      String acctStr =
              syncEvt.getEvtAccountRef() == null ? "" :
                      " account=[" + syncEvt.getEvtAccountRef().getName() + "]";
      String failStr =
              syncEvt.getFailureReason() == null ? "" :
                      " failureReason=[" + syncEvt.getFailureReason() + "]";
      evtLogger.info(
              logPrefix + "SyncEvt [unid=" + syncEvt.getUnid() + " code=" + syncEvt.getSyncEvtCode() +
                      " objType=" + syncEvt.getSyncObjType() + destStr + credStr + acctStr + failStr + "]");
    }

    return syncEvt;
  }

  public static EvtDevRef buildEvtDevRef(@CheckForNull Dev dev) {
    if (dev == null) {
      return null;
    } else {
      return new EvtDevRef(dev);
    }
  }

  /**
   * Prefers the dev's Loc; otherwise builds a ref from whatever GPS or address fields are present,
   * any of which may be null.
   */
  public static EvtLocRef buildEvtLocRef(@CheckForNull Dev dev) {
    if (dev == null) {
      return null;

    } else if (dev.getLoc() == null) {
      // Dev does not have a Loc attached
      // Try to use GPS location if possible
      if (dev.getGPSLoc() == null &&
              dev.getGPSExtent() == null &&
              dev.getStreetAddr() == null) {

        // Dev has no GPS or address information either
        return null;
      } else {
        return new EvtLocRef(
                dev.getGPSLoc(),
                dev.getGPSExtent(),
                dev.getStreetAddr());
      }

    } else {
      return new EvtLocRef(dev.getLoc());
    }
  }

  public static EvtKeypadCommandRef buildEvtKeypadCommandRef(@CheckForNull KeypadCommand c) {
    if (c == null) {
      return null;
    } else {
      return new EvtKeypadCommandRef(c);
    }
  }

  public static EvtKeypadCommandRef buildEvtKeypadCommandRef(
          @CheckForNull Cred cred,
          @CheckForNull CredPresentation credPresentation) {

    if (cred == null) {
      return null;
    } else {
      return buildEvtKeypadCommandRef(cred.getKeypadCommand(credPresentation));
    }
  }

  /**
   * Returns null both for a null dev and for a dev with no node.
   */
  public static EvtNodeRef buildEvtNodeRef(@CheckForNull Dev dev) {
    if (dev == null) {
      return null;
    } else if (dev.getNode() != null) {
      return new EvtNodeRef(dev.getNode());
    } else {
      return null;
    }
  }

  public static EvtNodeRef buildEvtNodeRef(@CheckForNull Node node) {
    if (node == null) {
      return null;
    } else {
      return new EvtNodeRef(node);
    }
  }

  public static EvtNodeRef buildEvtNodeRef(@CheckForNull NodeConfig nodeConfig) {
    if (nodeConfig == null) {
      return null;
    } else {
      return buildEvtNodeRef(nodeConfig.getNodeId(), nodeConfig.getNodeName());
    }
  }

  public static EvtNodeRef buildEvtNodeRef(
          @CheckForNull Long nodeId,
          @CheckForNull String nodeName) {

    return buildEvtNodeRef(nodeId, nodeName, null);
  }

  public static EvtNodeRef buildEvtNodeRef(
          @CheckForNull Long nodeId,
          @CheckForNull String nodeName,
          @CheckForNull String nodeUuid) {

    // Without a nodeId no ref is built; a missing name falls back to a label such as "[Node 42]".
    if (nodeId == null) {
      return null;
    } else {
      EvtNodeRef result = new EvtNodeRef();
      result.setNodeId(nodeId);
      if (nodeName != null) {
        result.setName(nodeName);
      } else {
        result.setName(String.format("[Node %d]", nodeId));
      }
      result.setUuid(nodeUuid);
      return result;
    }
  }

  /**
   * Prefers the stored Node; falls back to a ref built from the config alone when no Node with
   * that id is found.
   */
  public static EvtNodeRef buildEvtNodeRef(
          @NonNull Session session,
          @CheckForNull NodeConfig nodeConfig) {

    if (nodeConfig == null || nodeConfig.getNodeId() == null) {
      return null;
    }

    Node node = findNodeByNodeId(session, nodeConfig.getNodeId());
    if (node != null) {
      return buildEvtNodeRef(node);
    } else {
      return buildEvtNodeRef(nodeConfig.getNodeId(), nodeConfig.getNodeName(), nodeConfig.getNodeUuid());
    }
  }

  public static EvtExternalSystemRef buildEvtExternalSystemRef(Dev dev) {
    if (dev != null &&
            dev.getExternalSystem() != null) {

      return new EvtExternalSystemRef(dev.getExternalSystem());
    }
    return null;
  }

  public static EvtExternalSystemRef buildEvtExternalSystemRef(
          ExternalSystem externalSystem) {

    if (externalSystem == null) {
      return null;
    }
    return new EvtExternalSystemRef(externalSystem);
  }

  /**
   * Same lookup order as the node ref: the stored NodeDev first, then a ref built from the config.
   */
  public static EvtDevRef buildEvtDevRef(
          @NonNull Session session,
          @CheckForNull NodeConfig nodeConfig) {

    if (nodeConfig == null || nodeConfig.getNodeId() == null) {
      return null;
    }

    NodeDev nodeDev = findNodeDevByNodeId(session, nodeConfig.getNodeId());
    if (nodeDev != null) {
      return buildEvtDevRef(nodeDev);
    } else {
      return buildEvtDevRef(nodeConfig.getNodeId(), nodeConfig.getNodeName(), nodeConfig.getNodeUuid());
    }
  }

  public static EvtPartitionRef buildEvtPartitionRef(@CheckForNull Dev dev) {
    if (dev != null && dev.getPartition() != null) {
      return new EvtPartitionRef(dev.getPartition());
    } else {
      return null;
    }
  }

  public static EvtAccountRef buildEvtAccountRef(@CheckForNull Dev dev) {
    if (dev != null && dev.getAccount() != null) {
      return new EvtAccountRef(dev.getAccount());
    } else {
      return null;
    }
  }

  public static EvtDevRef buildEvtDevRef(@CheckForNull NodeConfig nodeConfig) {
    if (nodeConfig == null) {
      return null;
    } else {
      return buildEvtDevRef(nodeConfig.getNodeId(), nodeConfig.getNodeName(), nodeConfig.getNodeUuid());
    }
  }

  /**
   * A node dev's address is just the decimal node id, e.g. 42 becomes "42"; nodeDevAddressToNodeId
   * reverses it.
   */
  public static String nodeIdToNodeDevAddress(long nodeId) {

    return String.valueOf(nodeId);
  }

  @CheckForNull
  public static Long nodeDevAddressToNodeId(@CheckForNull String address) {
    if (address == null) {
      return null;
    }
    try {
      return Long.parseLong(address);

    } catch (NumberFormatException e) {
      staticLogger.warn(e, e);
      return null;
    }
  }

  /**
   * Mirrors the node ref builder, but identifies the dev by address derived from the node id, with
   * the same "[Node N]" name fallback.
   */
  public static EvtDevRef buildEvtDevRef(
          @CheckForNull Long nodeId,
          @CheckForNull String nodeName,
          @CheckForNull String nodeUuid) {

    if (nodeId == null) {
      return null;
    } else {
      EvtDevRef result = new EvtDevRef();
      result.setAddress(nodeIdToNodeDevAddress(nodeId));
      if (nodeName != null) {
        result.setName(nodeName);
      } else {
        result.setName(String.format("[Node %d]", nodeId));
      }
      result.setUuid(nodeUuid);
      return result;
    }
  }




   /**
    * @param videoClip video clip
    * @return new EvtVideoClipRef(videoClip), or null if videoClip is null
    */
   public static EvtVideoClipRef buildEvtVideoClipRef(final VideoClip videoClip) {
      if (videoClip == null)
         return null;

      return new EvtVideoClipRef(videoClip);
   }

   /**
    * Adds every physical descendant, loaded through object navigation, into result. A set member
    * is not skipped, so a parent cycle would recurse without end.
    */
   private static void getAllPhysicalDescendantsRecursive(@NonNull final Dev dev, @NonNull final Set<Dev> result) {
      result.addAll(dev.getPhysicalChildren());
      for (final Dev child : dev.getPhysicalChildren()) {
         getAllPhysicalDescendantsRecursive(child, result);
      }
   }

   /**
    * @param session The Hibernate session to use.
    * @param devUnid dev unid
    * @return map of unid to dev type of all physical descendants of the dev
    */
   @NonNull
   public static Map<Integer, DevType> getAllPhysicalDescendantDevTypes(@NonNull final Session session, final int devUnid) {
      // TreeMap keeps the result sorted by unid, so callers iterate descendants in a fixed order.
      final Map<Integer, DevType> result = new TreeMap<>();

      Set<Integer> parentUnids = Collections.singleton(devUnid);
      while (!parentUnids.isEmpty()) {
         final Set<Integer> childUnids = new TreeSet<>();

         final Iterator<Integer> i = parentUnids.iterator();
         while (i.hasNext()) {
            final Set<Integer> batch = new TreeSet<>();
            // Parents are queried in batches of at most 2000 so the IN list stays bounded; 4500
            // parents on one level take three queries of 2000, 2000 and 500.
            while (batch.size() < MAX_IN_CLAUSE_SIZE && i.hasNext()) {
               batch.add(i.next());
            }

            final org.hibernate.Query query = session.createQuery("select d.unid, d.devType from " + Dev.class.getSimpleName() + " as d where d.physicalParent.unid in (:parentUnids)");
            // Manual flush mode stops the query from flushing pending changes in the session
            // before it reads.
            query.setHibernateFlushMode(FlushMode.MANUAL);
            query.setParameterList("parentUnids", batch);
            @SuppressWarnings("unchecked") final List<Object[]> rows = query.list();
            for (final Object[] row : rows) {
               final Integer childUnid = (Integer)row[0];
               // The start dev and every unid already recorded are skipped, so a unid is expanded
               // only once and a parent cycle cannot loop forever. Each row is a pair of unid and
               // DevType, in that order.
               if (childUnid != devUnid && !result.containsKey(childUnid)) {
                  result.put(childUnid, (DevType)row[1]);
                  childUnids.add(childUnid);
               }
            }
         }

         // Breadth-first by level: the next round queries only the children found in this round,
         // and the loop ends once a level finds no new children.
         parentUnids = childUnids;
      }

      return result;
   }

   /**
    * @param session The Hibernate session to use.
    * @param dev dev
    * @return the DevStateRecord for the given dev, if it already exists, otherwise null
    */
   @CheckForNull
   public DevStateRecord getOrCreateDevStateRecord(@NonNull final Session session, @NonNull final Dev dev) {
      final DevStateRecord devStateRecord = getDevStateRecord(session, dev);
      if (devStateRecord == null) {
         logger.warn(Logging.logPrefix(dev) + "getOrCreateDevStateRecord: no DevStateRecord for " + new DevRef(dev) + ", not creating");
         return null;
      }

      return devStateRecord;
   }

   /**
    * NOTE: a newly created DevStateRecord is not saved, it is up to caller to save the new object<br>
    * @param session The Hibernate session to use.
    * @param devUnid dev unid
    * @return the DevStateRecord for the given dev, if it already exists, otherwise a new DevStateRecord
    */
   @NonNull
   public DevStateRecord getOrCreateDevStateRecord(@NonNull final Session session, final int devUnid) {
      DevStateRecord devStateRecord = getDevStateRecord(session, devUnid);
      if (devStateRecord == null) {
         devStateRecord = new DevStateRecord();
         final Dev dev = (Dev)session.load(Dev.class, devUnid);
         if (logger.isDebugEnabled())
            logger.debug(Logging.logPrefix(dev) + "getOrCreateDevStateRecord: no DevStateRecord for " + new DevRef(dev) + ", creating");
         devStateRecord.setDev(dev);
      }

      return devStateRecord;
   }

   /**
    * NOTE: newly created DevStateRecords are not saved, it is up to caller to save the new objects<br>
    * @param session The Hibernate session to use.
    * @param devs devs
    * @return a map of dev unid to its existing DevStateRecord, or to a new DevStateRecord if none existed
    */
   @NonNull
   public Map<Integer, DevStateRecord> getOrCreateDevStateRecords(@NonNull final Session session, @NonNull final Collection<Dev> devs) {
      final Map<Integer, DevStateRecord> devStateRecords = getDevStateRecords(session, unidSet(devs));

      for (final Dev dev : devs) {
         DevStateRecord devStateRecord = devStateRecords.get(dev.getUnid());
         if (devStateRecord == null) {
            devStateRecord = new DevStateRecord();
            devStateRecord.setDev(dev);
            if (logger.isDebugEnabled())
               logger.debug(Logging.logPrefix(dev) + "getOrCreateDevStateRecord: no DevStateRecord for " + new DevRef(dev) + ", creating");
            devStateRecords.put(dev.getUnid(), devStateRecord);
         }
      }

      return devStateRecords;
   }

   /**
    * @param session The Hibernate session to use.
    * @param dev dev
    * @return the DevStateRecord for the given dev, or null
    */
   @CheckForNull
   public DevStateRecord getDevStateRecord(@NonNull final Session session, @NonNull final Dev dev) {
      if (dev.getUnid() == null) {
         staticLogger.warn(Logging.logPrefix(dev) + "getDevStateRecord: null Dev unid, returning null");
         return null;
      }

      return getDevStateRecord(session, dev.getUnid());
   }

   /**
    * @param session The Hibernate session to use.
    * @param devRef EvtDevRef
    * @return the DevStateRecord for the given dev, or null
    */
   @CheckForNull
   public DevStateRecord getDevStateRecord(@NonNull final Session session, @NonNull final EvtDevRef devRef) {
      if (devRef.getUnid() == null) {
         staticLogger.warn(Logging.logPrefix(devRef) + "getDevStateRecord: null EvtDevRef unid, returning null");
         return null;
      }

      return getDevStateRecord(session, devRef.getUnid());
   }

   /**
    * @param session The Hibernate session to use.
    * @param devUnid dev unid
    * @return the DevStateRecord for the given dev with the highest unid, or null
    */
   @CheckForNull
   public DevStateRecord getDevStateRecord(@NonNull final Session session, final int devUnid) {
      final List<?> matchingDevStateRecords = session.createQuery(
            "from " + DevStateRecord.class.getSimpleName() +
            " as devStateRecord where devStateRecord.dev.unid =?0 order by unid asc")
            .setInteger(0, devUnid)
            .list();
      if (matchingDevStateRecords.size() > 1)
         staticLogger.warn("multiple " + DevStateRecord.class.getSimpleName() + "(" + matchingDevStateRecords.size() + ") found for dev unid: " + devUnid + ", returning the one with the highest unid");
      // The list is sorted by unid ascending, so the last element is the record with the highest
      // unid.
      if (!matchingDevStateRecords.isEmpty())
         return (DevStateRecord)matchingDevStateRecords.get(matchingDevStateRecords.size() - 1);
      else
         return null;
   }

   /**
    * @param session The Hibernate session to use.
    * @param devUnids set of dev unid
    * @return a map of dev unid to its DevStateRecord, devs without a DevStateRecord have no entry
    */
   @NonNull
   public Map<Integer, DevStateRecord> getDevStateRecords(@NonNull final Session session, @NonNull final Set<Integer> devUnids) {
      // The map is mutable; the methods that get or create records add new entries to it.
      final Map<Integer, DevStateRecord> result = new HashMap<>();

      if (devUnids.isEmpty())
         return result;

      // Sets of up to 2000 unids are queried directly; larger sets are split into TreeSet batches
      // of at most 2000. Results from every batch go into the same map.
      if (devUnids.size() > MAX_IN_CLAUSE_SIZE) {
         final Iterator<Integer> i = devUnids.iterator();
         // Each batch holds at most 2000 unids so one IN list stays bounded; the shared iterator
         // continues where the last batch stopped, and the loop ends on the first empty batch.
         // Example: 4500 unids give batches of 2000, 2000 and 500.
         while (true) {
            final Set<Integer> batch = new TreeSet<>();
            while (batch.size() < MAX_IN_CLAUSE_SIZE && i.hasNext()) {
               batch.add(i.next());
            }
            if (batch.isEmpty())
               break;

            getDevStateRecords_Batch(session, batch, result);
         }
      }
      else
         getDevStateRecords_Batch(session, devUnids, result);

      return result;
   }

   private void getDevStateRecords_Batch(@NonNull final Session session, @NonNull final Set<Integer> devUnids, final Map<Integer, DevStateRecord> result) {
      if (devUnids.isEmpty())
         return;

      // The distinct select with a fetch join loads each record together with its aspect states in
      // one query. The hint keeps distinct out of the SQL, and the duplicate rows caused by the
      // join are folded together in memory.
      @SuppressWarnings("unchecked") final List<DevStateRecord> matchingDevStateRecords = session.createQuery(
            "select distinct devStateRecord from " + DevStateRecord.class.getSimpleName() +
            " as devStateRecord left join fetch devStateRecord.devState.devAspectStates where devStateRecord.dev.unid in (:devUnids) order by devStateRecord.unid asc")
            .setParameterList("devUnids", devUnids)
            .setHint("hibernate.query.passDistinctThrough", false)
            .list();
      // Rows arrive in ascending DevStateRecord unid, so when a dev has several records a later
      // put replaces an earlier one and the highest unid is kept, the same rule as the single-dev
      // lookup.
      for (final DevStateRecord r : matchingDevStateRecords) {
         final Integer devUnid = r.getDev().getUnid();
         if (result.containsKey(devUnid))
            staticLogger.warn("multiple " + DevStateRecord.class.getSimpleName() + " found for dev unid: " + devUnid + ", returning the one with the highest unid");

         result.put(r.getDev().getUnid(), r);
      }
   }

   /**
    * @param devStateRecord dev state record containing dev aspect state
    * @param devAspect dev aspect
    * @return the DevAspectState for the given devAspect, if it already exists, otherwise a newly created one,
    *         or null if the missing devAspect is PRIMARY
    */
   @CheckForNull
   public static DevAspectState getOrCreateDevAspectState(@NonNull final DevStateRecord devStateRecord, @NonNull final DevAspect devAspect) {
      DevAspectState devAspectState = getDevAspectState(devStateRecord, devAspect);
      if (devAspectState != null)
         return devAspectState;

      // a missing primary devAspect state is not created here
      if (devAspect == DevAspect.PRIMARY) {
         staticLogger.warn(Logging.logPrefix(devStateRecord) + "getOrCreateDevAspectState: " + devAspect + " devAspect does not exist for dev " + new DevRef(devStateRecord.getDev()) +
               ", not creating it");
         return null;
      }

      devAspectState = new DevAspectState();
      devAspectState.setDevAspect(devAspect);
      devAspectState.setDevStateRecord(devStateRecord);
      // The new state is added to the record's aspect map right away, so a later lookup in the
      // same record returns this object and does not create a second one.
      devStateRecord.getDevState().getDevAspectStates().put(devAspect, devAspectState);
      return devAspectState;
   }

   /**
    * @param devStateRecord dev state record containing dev aspect state
    * @param devAspect dev aspect
    * @return the DevAspectState for the given devAspect, if it already exists, otherwise a newly created one
    */
   @NonNull
   public static DevAspectState getOrCreateDevAspectState_AlwaysCreateIfMissing(@NonNull final DevStateRecord devStateRecord, @NonNull final DevAspect devAspect) {
      DevAspectState devAspectState = getDevAspectState(devStateRecord, devAspect);
      if (devAspectState != null)
         return devAspectState;

      // a missing primary devAspect state is unexpected, warn before creating it
      if (devAspect == DevAspect.PRIMARY) {
         staticLogger.warn(Logging.logPrefix(devStateRecord) + "getOrCreateDevAspectState: " + devAspect + " devAspect does not exist for dev " + new DevRef(devStateRecord.getDev()) +
               ", creating it");
      }

      devAspectState = new DevAspectState();
      devAspectState.setDevAspect(devAspect);
      devAspectState.setDevStateRecord(devStateRecord);
      devStateRecord.getDevState().getDevAspectStates().put(devAspect, devAspectState);
      return devAspectState;
   }

   /**
    * @param devStateRecord DevStateRecord
    * @return DevAspectState for PRIMARY devAspect or null if devStateRecord is null or has no such state
    */
   @CheckForNull
   public static DevAspectState getDevAspectState(@CheckForNull final DevStateRecord devStateRecord) {
      return getDevAspectState(devStateRecord, DevAspect.PRIMARY);
   }

   /**
    * @param devStateRecord DevStateRecord
    * @param devAspect devAspect
    * @return DevAspectState for given devAspect or null if no devAspectState exists for the given devAspect
    */
   @CheckForNull
   public static DevAspectState getDevAspectState(@CheckForNull final DevStateRecord devStateRecord, @NonNull final DevAspect devAspect) {
      if (devStateRecord == null)
         return null;
      return devStateRecord.getDevState().getDevAspectStates().get(devAspect);
   }

   /**
    * @param session The Hibernate session to use.
    * @param dev dev
    * @param devAspect devAspect
    * @param nullResult result to return if specified devAspectState doesn't exist
    * @return DevAspectState for given devAspect
    */
   public DevAspectState getDevAspectState(@NonNull final Session session, @NonNull final Dev dev, @NonNull final DevAspect devAspect, @CheckForNull final DevAspectState nullResult) {
      if (dev.getUnid() == null) {
         staticLogger.warn(Logging.logPrefix(dev) + "getDevStateRecord: null Dev unid, returning null");
         return nullResult;
      }

      return getDevAspectState(session, dev.getUnid(), devAspect, nullResult);
   }

   /**
    * @param session The Hibernate session to use.
    * @param devRef EvtDevRef
    * @param devAspect devAspect
    * @param nullResult result to return if specified devAspectState doesn't exist
    * @return DevAspectState for given devAspect
    */
   public DevAspectState getDevAspectState(@NonNull final Session session, @NonNull final EvtDevRef devRef, @NonNull final DevAspect devAspect, @CheckForNull final DevAspectState nullResult) {
      if (devRef.getUnid() == null) {
         staticLogger.warn(Logging.logPrefix(devRef) + "getDevStateRecord: null EvtDevRef unid, returning null");
         return nullResult;
      }

      return getDevAspectState(session, devRef.getUnid(), devAspect, nullResult);
   }

   /**
    * @param session The Hibernate session to use.
    * @param devUnid dev unid
    * @param devAspect devAspect
    * @param nullResult result to return if specified devAspectState doesn't exist
    * @return DevAspectState for given devAspect
    */
   public DevAspectState getDevAspectState(@NonNull final Session session, final int devUnid, @NonNull final DevAspect devAspect, final DevAspectState nullResult) {
      final DevStateRecord r = getDevStateRecord(session, devUnid);
      if (r == null)
         return nullResult;

      final DevAspectState result = getDevAspectState(r, devAspect);
      if (result == null)
         return nullResult;

      return result;
   }

   /**
    * save or update DevStateRecord, stamping all its dev aspect states with the given times
    * @param logPrefix log prefix
    * @param session The Hibernate session to use.
    * @param hwDateTime dev hardware event time
    * @param dbDateTime db time
    * @param devStateRecord dev state to save
    */
   public void saveOrUpdateDevStateRecord(final String logPrefix, final Session session, final DateTime hwDateTime, final DateTime dbDateTime, final DevStateRecord devStateRecord) {
      // Every aspect state in the record is stamped, including ones the current deltas did not
      // touch.
      for (final DevAspectState devAspectState : devStateRecord.getDevState().getDevAspectStates().values()) {
         devAspectState.setHwDateTime(hwDateTime);
         // DB_TIME_SAME_AS_HW_TIME is null, so this identity test means that a null dbDateTime
         // takes the hardware time.
         devAspectState.setDbDateTime(dbDateTime == DB_TIME_SAME_AS_HW_TIME ? hwDateTime : dbDateTime);
      }
      session.saveOrUpdate(devStateRecord);
      if (logger.isTraceEnabled())
         logger.trace(logPrefix + "DevStateRecord: " + Logging.devStateRecordToString(devStateRecord));
   }

   /**
    * @param logPrefix log prefix
    * @param devUnid dev unid
    * @param deltas changes to make
    * @return set of devAspectStateDeltas made successfully
    */
   public Set<DevAspectStateDelta> changeDevAspectState(final String logPrefix, final int devUnid, @NonNull final DevAspectStateDelta... deltas) {
      final DateTime now = new DateTime();
      return changeDevAspectState(logPrefix, devUnid, now, DB_TIME_SAME_AS_HW_TIME, false, deltas);
   }

   /**
    * @param logPrefix log prefix
    * @param devUnid dev unid
    * @param hwDateTime hardware event time
    * @param dbDateTime db time
    * @param forceChanged set changed status to true
    * @param deltas changes to make
    * @return set of devAspectStateDeltas made successfully
    */
   public Set<DevAspectStateDelta> changeDevAspectState(final String logPrefix, final int devUnid, final DateTime hwDateTime, final DateTime dbDateTime, final boolean forceChanged, @NonNull final DevAspectStateDelta... deltas) {
      final Session session = openSession();
      try {
         beginTransactionIfNotActive(session);
         final Set<DevAspectStateDelta> changed = changeDevAspectState(logPrefix, session, devUnid, hwDateTime, dbDateTime, forceChanged, deltas);
         // Nothing is committed when no delta changed anything. The session is closed in every
         // case.
         if (!changed.isEmpty())
            flushAndCommit(session);
         return changed;
      }
      finally {
         closeSession(session);
      }
   }

   /**
    * @param logPrefix log prefix
    * @param session session
    * @param devUnid dev unid
    * @param deltas changes to make
    * @return set of devAspectStateDeltas made successfully
    */
   public Set<DevAspectStateDelta> changeDevAspectState(final String logPrefix, final Session session, final int devUnid, @NonNull final DevAspectStateDelta... deltas) {
      return changeDevAspectState(logPrefix, session, devUnid, new DateTime(), DB_TIME_SAME_AS_HW_TIME, false, deltas);
   }

   /**
    * @param logPrefix log prefix
    * @param session session
    * @param devUnid dev unid
    * @param hwDateTime hardware event time
    * @param dbDateTime db time
    * @param forceChanged set changed status to true
    * @param deltas changes to make
    * @return set of devAspectStateDeltas made successfully
    */
   public Set<DevAspectStateDelta> changeDevAspectState(final String logPrefix, final Session session, final int devUnid, final DateTime hwDateTime, final DateTime dbDateTime, final boolean forceChanged, @NonNull final DevAspectStateDelta... deltas) {
      final Dev dev = (Dev)session.get(Dev.class, devUnid);
      if (dev == null) {
         if (logger.isDebugEnabled())
            logger.debug(logPrefix + "changeDevAspectState: Dev does not exist with unid " + devUnid);
         return new HashSet<>();
      }

      final Set<DevAspectStateDelta> changed = changeDevAspectState(logPrefix, session, dev, hwDateTime, dbDateTime, forceChanged, deltas);
      return changed;
   }

   /**
    * @param logPrefix log prefix
    * @param session session
    * @param dev dev
    * @param deltas changes to make
    * @return set of devAspectStateDeltas made successfully
    */
   public Set<DevAspectStateDelta> changeDevAspectState(final String logPrefix, final Session session, final Dev dev, @NonNull final DevAspectStateDelta... deltas) {
      final DateTime now = new DateTime();
      return changeDevAspectState(logPrefix, session, dev, now, DB_TIME_SAME_AS_HW_TIME, false, deltas);
   }

   public static boolean containsDevAspectStateDeltaOfClass(final Set<DevAspectStateDelta> deltas, final Class<? extends DevAspectStateDelta> deltaClass) {
      for (final DevAspectStateDelta d : deltas) {
         if (deltaClass.isAssignableFrom(d.getClass()))
            return true;
      }
      return false;
   }

   /**
    * @param devType devType
    * @return true if the dev with dev type should have cascaded offline state
    */
   static boolean cascadedOfflineStateOffline(@CheckForNull final DevType devType) {
      // A null type is never marked offline, so such a descendant has its state cleared.
      if (devType == null)
         return false;

      switch(devType) {
         case IO_CONTROLLER:
         case DOOR:
         case CONTROLLED_AREA:
            return true;
         default:
            return false;
      }
   }

   /**
    * @param dev dev
    * @return true if offline state should be cascaded to the dev's children
    */
   static boolean cascadeOfflineToChildren(@NonNull final Dev dev) {
      return dev.getDevMod() != DevMod.IO_CONTROLLER_ALLEGION_ENGAGE_INTEGRATION;
   }

   /**
    * @param logPrefix log prefix
    * @param session session
    * @param dev dev
    * @param hwDateTime hardware event time
    * @param dbDateTime db time
    * @param forceChanged set changed status to true
    * @param deltas changes to make
    * @return set of devAspectStateDeltas made successfully
    */
   public Set<DevAspectStateDelta> changeDevAspectState(final String logPrefix, final Session session, final Dev dev, final DateTime hwDateTime, final DateTime dbDateTime, final boolean forceChanged, @NonNull final DevAspectStateDelta... deltas) {
      final Set<DevAspectStateDelta> changed = new HashSet<>();
      // This overload does not create a missing record; it returns null, and then no delta is
      // applied.
      final DevStateRecord devStateRecord = getOrCreateDevStateRecord(session, dev);
      if (devStateRecord == null) {
         logger.warn(logPrefix + "changeDevAspectState: DevStateRecord does not exist for " + new DevRef(dev) + ", not changing any state");
         return changed;
      }

      final List<EvtBuilder> evtBuilders = new ArrayList<>();
      final Map<EvtBuilder, DevAspect> evtBuilderToDevAspect = new HashMap<>();
      boolean cascadeOffline = false;
      for (final DevAspectStateDelta delta : deltas) {
         if (delta == null)
            continue;

         // Null from here means a missing PRIMARY state, which is not created, so that delta is
         // skipped.
         final DevAspectState devAspectState = getOrCreateDevAspectState(devStateRecord, delta.getDevAspect());
         if (devAspectState == null)
            continue;

         // A state with no unid has not been saved yet. The delta counts as changed so the new
         // state gets persisted even when apply reports no change.
         if (devAspectState.getUnid() == null)
            changed.add(delta);

         // The state is read before apply, so the cascade can test for a real ONLINE to OFFLINE
         // change.
         final CommState commStateBefore = devAspectState.getFreshCommState();

         final DevAspectStateDeltaResult deltaResult = delta.apply(devAspectState);
         if (deltaResult.changed || forceChanged) {
            changed.add(delta);
            // The builder is recorded only when the delta counts as changed and also asks for an
            // event. Events are saved after the record and any cascade.
            if (deltaResult.evt && delta.getEvtBuilder() != null) {
               evtBuilders.add(delta.getEvtBuilder());
               evtBuilderToDevAspect.put(delta.getEvtBuilder(), delta.getDevAspect());
            }
            // The offline cascade starts only on an ONLINE to OFFLINE change, and never for the
            // device mod that cascadeOfflineToChildren excludes.
            if (delta instanceof CommStateDelta && delta.getNewValue() == CommState.OFFLINE && commStateBefore == CommState.ONLINE && cascadeOfflineToChildren(dev))
               cascadeOffline = true;
         }
      }

      if (!changed.isEmpty()) {
         // A transaction is needed before saving because callers may pass a session that has none
         // open.
         beginTransactionIfNotActive(session); // ensure there is a transaction before saving
         saveOrUpdateDevStateRecord(logPrefix, session, hwDateTime, dbDateTime, devStateRecord);

         if (cascadeOffline) {
            final Set<Integer> clearDevStateDevUnids = new HashSet<>();
            final Set<Integer> setOfflineDevStateDevUnids = new HashSet<>();
            // Descendant types that cascadedOfflineStateOffline accepts are marked offline; the
            // state of every other descendant is cleared.
            for (final Map.Entry<Integer, DevType> descendant : getAllPhysicalDescendantDevTypes(session, dev.getUnid()).entrySet()) {
               if (cascadedOfflineStateOffline(descendant.getValue()))
                  setOfflineDevStateDevUnids.add(descendant.getKey());
               else
                  clearDevStateDevUnids.add(descendant.getKey());
            }

            if (logger.isTraceEnabled())
               logger.trace(logPrefix + String.format("Cascading CommState.OFFLINE from %s to clear physical descendants: %s", new DevRef(dev), Strings.collectionToString(clearDevStateDevUnids)));
            clearDevStateRecords(session, clearDevStateDevUnids);
            setOfflineDevStateRecords(session, setOfflineDevStateDevUnids);
         }

         for (final EvtBuilder evtBuilder : evtBuilders) {
            // An event's db time follows the same null rule as the record's aspect states.
            saveEvt(logPrefix, session, evtBuilder.hwDateTime(hwDateTime).dbDateTime(dbDateTime == DB_TIME_SAME_AS_HW_TIME ? hwDateTime : dbDateTime).dev(dev).devAspect(evtBuilderToDevAspect.get(evtBuilder)));
         }
      }

      return changed;
   }

   /**
    * @param devUnids set of dev unids
    */
   public void clearDevStateRecords(final Set<Integer> devUnids) {
      // An empty set returns before a session is opened.
      if (devUnids.isEmpty())
         return;

      final Session session = openSession();
      try {
         beginTransactionIfNotActive(session);
         clearDevStateRecords(session, devUnids);
         flushAndCommit(session);
      }
      finally {
         closeSession(session);
      }
   }

   /**
    * @param session The Hibernate session to use.
    * @param dev dev
    */
   public void clearDevStateRecords(@NonNull final Session session, @NonNull final Dev dev) {
      clearDevStateRecords(session, dev.getUnid());
   }

   /**
    * @param session The Hibernate session to use.
    * @param devUnid dev unid
    */
   public void clearDevStateRecords(@NonNull final Session session, final int devUnid) {
      final Set<Integer> devUnids = new HashSet<>();
      devUnids.add(devUnid);
      clearDevStateRecords(session, devUnids);
   }

   /**
    * @param session The Hibernate session to use.
    * @param devUnids set of dev unids
    */
   public void clearDevStateRecords(@NonNull final Session session, @NonNull final Set<Integer> devUnids) {
      if (devUnids.isEmpty())
         return;

      final List<?> matchingDevStateRecords = session.createCriteria(DevStateRecord.class).createCriteria("dev").add(Restrictions.in("unid", devUnids)).list();
      for (final Object devStateRecord : matchingDevStateRecords) {
         final DevStateRecord r = (DevStateRecord)devStateRecord;
         clearDevStateRecord(session, r);
      }
   }

   /**
    * @param session The Hibernate session to use.
    * @param devUnids set of dev unids
    */
   public void setOfflineDevStateRecords(@NonNull final Session session, @NonNull final Set<Integer> devUnids) {
      if (devUnids.isEmpty())
         return;

      final Map<Integer, DevStateRecord> existing = getDevStateRecords(session, devUnids);
      for (final Integer unid : devUnids) {
         // A null element would fail when unboxed into the int overload, so it is skipped.
         if (unid == null)
            continue;

         DevStateRecord r = existing.get(unid);
         // Devs with no record get a new record. Its dev comes from session.load, which can hand
         // back a proxy without checking that the row exists.
         if (r == null)
            r = getOrCreateDevStateRecord(session, unid);

         setOfflineDevStateRecord(session, r);
      }
   }

   /**
    * @param session The Hibernate session to use.
    * @param dev dev
    */
   public void deleteDevStateRecords(@NonNull final Session session, @NonNull final Dev dev) {
      deleteDevStateRecords(session, dev.getUnid());
   }

   /**
    * @param session The Hibernate session to use.
    * @param devUnid dev unid
    */
   public void deleteDevStateRecords(@NonNull final Session session, final int devUnid) {
      final Set<Integer> devUnids = new HashSet<>();
      devUnids.add(devUnid);
      deleteDevStateRecords(session, devUnids);
   }

   /**
    * @param session The Hibernate session to use.
    * @param devUnids set of dev unids
    */
   public void deleteDevStateRecords(@NonNull final Session session, @NonNull final Set<Integer> devUnids) {
      if (devUnids.isEmpty())
         return;

      final List<?> matchingDevStateRecords = session.createCriteria(DevStateRecord.class).createCriteria("dev").add(Restrictions.in("unid", devUnids)).list();
      for (final Object devStateRecord : matchingDevStateRecords) {
         final DevStateRecord r = (DevStateRecord)devStateRecord;
         deleteDevStateRecord(session, r);
      }
   }


	///////////////////////////////////////////////////////////////////
	// dev state records

	public void clearDevStateRecordsWithDescendants(@NonNull Session session, @NonNull Dev dev) {
		Set<Integer> devUnids = new HashSet<Integer>();
		devUnids.add(dev.getUnid());
		// IntUniqueComparator decides equality in the TreeSet, so a descendant reached by more
		// than one path is listed once.
		Set<Dev> descendants = new TreeSet<Dev>(new IntUniqueComparator());
		getAllPhysicalDescendantsRecursive(dev, descendants);
		for (Dev descendant : descendants) {
			devUnids.add(descendant.getUnid());
		}
		clearDevStateRecords(session, devUnids);
	}

	public void deleteDevStateRecordsWithDescendants(@NonNull Session session, @NonNull Dev dev) {
		Set<Integer> devUnids = new HashSet<Integer>();
		devUnids.add(dev.getUnid());
		Set<Dev> descendants = new TreeSet<Dev>(new IntUniqueComparator());
		getAllPhysicalDescendantsRecursive(dev, descendants);
		for (Dev descendant : descendants) {
			devUnids.add(descendant.getUnid());
		}
		deleteDevStateRecords(session, devUnids);
	}

	public void clearAllDevStateRecords() {
		Session session = openSession();
		try {
			DbFacade.beginTransactionIfNotActive(session);
			// Every DevStateRecord is marked stale within one transaction; nothing is deleted.
			for (DevStateRecord r : (List<DevStateRecord>) session.createCriteria(DevStateRecord.class).list()) {
				setStaleDevStateRecord(session, r);
			}
			DbFacade.flushAndCommit(session);
		} finally {
			closeSession(session);
		}
	}

	void clearDevStateRecord(@NonNull Session session, @NonNull DevStateRecord r) {
		setStaleDevStateRecord(session, r);
	}

	/**
	 * Aspect states are deleted before the record that holds them.
	 */
	void deleteDevStateRecord(@NonNull Session session, @NonNull DevStateRecord r) {
		for (DevAspectState a : r.getDevState().getDevAspectStates().values()) {
			session.delete(a);
		}
		session.delete(r);
	}

	/**
	 * Marks the record stale and schedules the update in the session; nothing is written until the
	 * session flushes.
	 */
	void setStaleDevStateRecord(@NonNull Session session, @NonNull DevStateRecord r) {
		r.setStale();
		session.update(r);
	}

	/**
	 * The record is marked stale, then its PRIMARY aspect is set OFFLINE with the hardware and
	 * database times set to the same instant; if no aspect can be had, the stale mark stays on the
	 * entity but no update is called.
	 */
	void setOfflineDevStateRecord(@NonNull Session session, @NonNull DevStateRecord r) {
		r.setStale();
		DevAspectState devAspectState = getOrCreateDevAspectState(r, DevAspect.PRIMARY);
		if (devAspectState == null) {
			return;
		}
		devAspectState.setFreshCommState(CommState.OFFLINE);
		DateTime now = new DateTime();
		devAspectState.setHwDateTime(now);
		devAspectState.setDbDateTime(now);
		session.update(r);
	}

	public void ensureDevStateRecordsExistAndClear_Recursive(@NonNull Session session, @NonNull Dev dev) {
		Map<Integer, Dev> toBeProcessed = new HashMap<Integer, Dev>();
		ensureDevStateRecordsExistAndClear_Recursive_IdentifyDevs(session, dev, toBeProcessed);
		ensureDevStateRecordsExistAndClear(session, toBeProcessed.values());
	}

	private void ensureDevStateRecordsExistAndClear_Recursive_IdentifyDevs(@NonNull Session session, @NonNull Dev dev, @NonNull Map<Integer, Dev> toBeProcessed) {
		// The map is keyed by unid, so a Dev met again through another path is added only once and
		// the first instance is kept.
		if (!toBeProcessed.containsKey(dev.getUnid())) {
			toBeProcessed.put(dev.getUnid(), dev);
		}
		for (Dev physicalChild : dev.getPhysicalChildren()) {
			// reload the child through this session
			Dev physicalChildReloaded = (Dev)session.load(Dev.class, physicalChild.getUnid());
			ensureDevStateRecordsExistAndClear_Recursive_IdentifyDevs(session, physicalChildReloaded, toBeProcessed);
		}
		// A child whose logical parent is a DOOR brings that door in too, even though the door is
		// not a physical descendant.
		Set<Dev> doors = new HashSet<Dev>();
		for (Dev physicalChild : dev.getPhysicalChildren()) {
			// reload the child through this session
			Dev physicalChildReloaded = (Dev)session.load(Dev.class, physicalChild.getUnid());
			if (physicalChildReloaded.getLogicalParent() != null && physicalChildReloaded.getLogicalParent().getDevType() == DevType.DOOR) {
				doors.add(physicalChildReloaded.getLogicalParent());
			}
		}
		for (Dev door : doors) {
			// A door already collected, for example as a physical descendant, is not loaded again.
			if (toBeProcessed.containsKey(door.getUnid())) {
				continue;
			}
			Dev doorReloaded = (Dev)session.load(Dev.class, door.getUnid());
			toBeProcessed.put(doorReloaded.getUnid(), doorReloaded);
		}
	}

	/**
	 * Records without a unid are new and are saved; existing ones are only marked stale, so every
	 * collected Dev ends up with a record.
	 */
	private void ensureDevStateRecordsExistAndClear(@NonNull Session session, @NonNull Collection<Dev> devs) {
		Map<Integer, DevStateRecord> devStateRecords = getOrCreateDevStateRecords(session, devs);
		for (DevStateRecord devStateRecord : devStateRecords.values()) {
			if (devStateRecord.getUnid() == null) {
				session.save(devStateRecord);
			} else {
				setStaleDevStateRecord(session, devStateRecord);
			}
		}
	}

	@Deprecated
	private void ensureDevStateRecordsExistAndClear_Recursive(@NonNull Session session, @NonNull Dev dev, Set<Dev> processed) {
		// Older variant that handles each Dev at once rather than collecting them first; processed
		// relies on Dev equality instead of unid keys.
		if (!processed.contains(dev)) {
			DevStateRecord devStateRecord = getOrCreateDevStateRecord(session, dev);
			// A Dev for which no record can be built is still marked processed so it is not tried
			// again.
			if (devStateRecord == null) {
				processed.add(dev);
				return;
			}
			if (devStateRecord.getUnid() == null) {
				session.save(devStateRecord);
			} else {
				setStaleDevStateRecord(session, devStateRecord);
			}
			processed.add(dev);
		}
		for (Dev physicalChild : dev.getPhysicalChildren()) {
			ensureDevStateRecordsExistAndClear_Recursive(session, physicalChild, processed);
		}
		Set<Dev> doors = new HashSet<Dev>();
		for (Dev physicalChild : dev.getPhysicalChildren()) {
			if (physicalChild.getLogicalParent() != null && physicalChild.getLogicalParent().getDevType() == DevType.DOOR) {
				doors.add(physicalChild.getLogicalParent());
			}
		}
		for (Dev door : doors) {
			if (processed.contains(door)) {
				continue;
			}
			DevStateRecord devStateRecord = getOrCreateDevStateRecord(session, door);
			if (devStateRecord == null) {
				processed.add(door);
				continue;
			}
			if (devStateRecord.getUnid() == null) {
				session.save(devStateRecord);
			} else {
				setStaleDevStateRecord(session, devStateRecord);
			}
			processed.add(door);
		}
	}

	@CheckForNull
	public ThreatLvl getThreatLvl(@NonNull Session session, @CheckForNull EvtDevRef devRef) {
		if (devRef == null) {
			return null;
		}
		DevStateRecord devStateRecord = getDevStateRecord(session, devRef);
		if (devStateRecord == null) {
			return null;
		}
		DevAspectState devAspectState = getDevAspectState(devStateRecord);
		if (devAspectState == null) {
			return null;
		}
		return devAspectState.getFreshThreatLvl();
	}

	///////////////////////////////////////////////////////////////////
	// sync state

	@CheckForNull
	public static SyncState getSyncState(@NonNull Session session, @NonNull SyncDestinationType destinationType, @NonNull String destinationId) {
		Criteria c = session.createCriteria(SyncState.class);
		c.add(Restrictions.eq("destinationType", destinationType));
		c.add(Restrictions.eq("destinationId", destinationId));
		// uniqueResult throws if more than one SyncState matches the type and id.
		SyncState result = (SyncState)c.uniqueResult();
		return result;
	}

	/**
	 * Unlike clearSyncState, this deletes every matching SyncState through the session without
	 * locking; the return value is how many were deleted.
	 */
	public static int deleteSyncStates(@NonNull Session session, @NonNull SyncDestinationType destinationType, @NonNull String destinationId) {
		Criteria c = session.createCriteria(SyncState.class);
		c.add(Restrictions.eq("destinationType", destinationType));
		c.add(Restrictions.eq("destinationId", destinationId));
		List<SyncState> results = c.list();
		for (SyncState state : results) {
			staticLogger.info("deleteSyncStates: Deleting SyncState destinationType=" + destinationType + " destinationId=" + destinationId + " unid=" + state.getUnid());
			session.delete(state);
		}
		return results.size();
	}

	public static void clearSyncStateWithDescendants(@NonNull Session session, @NonNull Dev dev) {
		Set<Integer> devUnids = new HashSet<Integer>();
		devUnids.add(dev.getUnid());
		Set<Dev> descendants = new TreeSet<Dev>(new IntUniqueComparator());
		// Only the descendants are cleared here; the unid of dev itself goes into devUnids, but
		// that set is never read, so dev's own SyncState stays.
		getAllPhysicalDescendantsRecursive(dev, descendants);
		for (Dev descendant : descendants) {
			clearSyncState(session, descendant);
		}
	}

	public static boolean clearSyncState(@NonNull Session session, @NonNull Dev dev) {
		return clearSyncState(session, SyncDestinationType.DEV, String.valueOf(dev.getUnid()));
	}

	public static boolean clearSyncState(@NonNull Session session, @NonNull SyncDestinationType destinationType, @NonNull String destinationId) {
		SyncState syncState = getSyncState(session, destinationType, destinationId);
		if (syncState == null) {
			return false;
		}
        if (staticLogger.isTraceEnabled()) {
    		staticLogger.trace("Deleting SyncState destinationType=" + destinationType + " destinationId=" + destinationId + " unid=" + syncState.getUnid());
        }
		try {
			// The row lock is taken before the raw deletes; if another session already removed
			// this SyncState the lock throws StaleObjectStateException and the method returns
			// false instead of deleting twice.
			session.buildLockRequest(new LockOptions(LockMode.PESSIMISTIC_WRITE)).lock(syncState);
		} catch (StaleObjectStateException e) {
			if (staticLogger.isDebugEnabled()) {
				staticLogger.debug("clearSyncState: SyncState unid=" + syncState.getUnid() + " already deleted: destinationId=" + destinationId);
			}
			return false;
		}
		// Child SyncStateElement rows are deleted first so the SyncState row they reference can
		// then be removed; the statements are native SQL, so entities already loaded in this
		// session are not updated by them.
		int syncStateElementRowCount = session.createSQLQuery(
				String.format("delete from SyncStateElement where syncState_unid=%s", syncState.getUnid())).executeUpdate();
		int syncStateRowCount = session.createSQLQuery(
				String.format("delete from SyncState where unid=%s", syncState.getUnid())).executeUpdate();
        if (staticLogger.isTraceEnabled()) {
    		staticLogger.trace("clearSyncState: destinationId=" + destinationId + ": syncStateElementRowCount=" + syncStateElementRowCount + ", syncStateRowCount=" + syncStateRowCount);
        }
		return true;
	}

	public static boolean clearSyncState_ObjVersionsOnly(@NonNull Session session, @NonNull Dev dev) {
		return clearSyncState_ObjVersionsOnly(session, SyncDestinationType.DEV, String.valueOf(dev.getUnid()));
	}

	public static boolean clearSyncState_ObjVersionsOnly(@NonNull Session session, @NonNull SyncDestinationType destinationType, @NonNull String destinationId) {
		SyncState syncState = getSyncState(session, destinationType, destinationId);
		if (syncState == null) {
			return false;
		}
        if (staticLogger.isTraceEnabled()) {
    		staticLogger.trace("Deleting SyncState destinationType=" + destinationType + " destinationId=" + destinationId + " unid=" + syncState.getUnid());
        }
		int syncStateElementRowCount = session.createSQLQuery(
				String.format("update SyncStateElement set objVersion=-1 where syncState_unid=%s", syncState.getUnid())).executeUpdate();
		staticLogger.info("clearSyncState_ObjVersionsOnly: destinationId=" + destinationId + ": syncStateElementRowCount=" + syncStateElementRowCount);
		return true;
	}

	@NonNull
	public static Set<Integer> findOrphanedSyncStateDevUnids(@NonNull Session session) {
		Set<Integer> devUnids = new TreeSet<Integer>();
		for (SyncState syncState : (List<SyncState>)session.createCriteria(SyncState.class).list()) {
			if (syncState.getDestinationType() != SyncDestinationType.DEV) {
				continue;
			}
			// Destination ids of the form "serialNumber:..." name no Dev unid, so they are never
			// treated as orphans.
			if (syncState.getDestinationId().startsWith(DEV_SERIAL_NUMBER_SYNC_DESTINATION_ID_PREFIX)) {
				continue;
			}
			int devUnid;
			try {
				devUnid = Integer.parseInt(syncState.getDestinationId());
			} catch (NumberFormatException e) {
				staticLogger.warn("findOrphanedSyncStateDevUnids: invalid devUnid: " + syncState.getDestinationId() + " for syncState with unid=" + syncState.getUnid());
				continue;
			}
			// An id that parses but has no Dev in this session's database marks the SyncState as
			// orphaned.
			if (session.get(Dev.class, devUnid) == null) {
				staticLogger.info("findOrphanedSyncStateDevUnids: no Dev with unid=" + syncState.getDestinationId() + " for syncState with unid=" + syncState.getUnid());
				devUnids.add(devUnid);
			}
		}
		// The TreeSet sorts the unids ascending; the LinkedHashSet returned keeps that order, so
		// clearing runs from the lowest unid up.
		return new LinkedHashSet<Integer>(devUnids);
	}

	public static int clearOrphanedSyncStates(@NonNull Session session) {
		int cleared = 0;
		// Each orphan is cleared through clearSyncState, so one already deleted elsewhere returns
		// false and is not counted.
		for (int devUnid : findOrphanedSyncStateDevUnids(session)) {
			if (clearSyncState(session, SyncDestinationType.DEV, String.valueOf(devUnid))) {
				cleared++;
			}
		}
		return cleared;
	}

	///////////////////////////////////////////////////////////////////
	// cred state records

	@NonNull
	public CredStateRecord getOrCreateCredStateRecord(Session session, Cred cred) {
		CredStateRecord credStateRecord = getCredStateRecord(session, cred);
		if (credStateRecord == null) {
			if (logger.isTraceEnabled()) {
				logger.trace("getOrCreateCredStateRecord: creating, cred.unid=" + cred.getUnid());
			}
			credStateRecord = new CredStateRecord();
			credStateRecord.setCred(cred);
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("getOrCreateCredStateRecord: exists, cred.unid=" + cred.getUnid());
			}
		}
		if (credStateRecord.getCredState() == null) {
			logger.warn("getOrCreateCredStateRecord: null CredState");
			credStateRecord.setCredState(new CredState());
		}
		return credStateRecord;
	}

	@CheckForNull
	public CredStateRecord getCredStateRecord(@NonNull Session session, @NonNull Cred cred) {
		return getCredStateRecord(session, cred.getUnid());
	}

	@CheckForNull
	public CredStateRecord getCredStateRecord(@NonNull Session session, @NonNull EvtCredRef credRef) {
		return getCredStateRecord(session, credRef.getUnid());
	}

	@CheckForNull
	public CredStateRecord getCredStateRecord(@NonNull Session session, int credUnid) {
		List<CredStateRecord> matchingCredStateRecords = session
				.createQuery("from " + CredStateRecord.class.getSimpleName() + " as credStateRecord where credStateRecord.cred.unid =?0 order by unid asc")
				.setInteger(0, credUnid)
				.list();
		// Records are ordered by unid ascending, so the last one is the one with the highest unid;
		// duplicates are only logged, not removed.
		if (matchingCredStateRecords.size() > 1) {
			logger.warn("multiple " + CredStateRecord.class.getSimpleName() + "(" + matchingCredStateRecords.size() +
					") found for cred unid: " + credUnid + ": returning the one with the highest unid");
		}
		if (matchingCredStateRecords.size() > 0) {
			return matchingCredStateRecords.get(matchingCredStateRecords.size() - 1);
		} else {
			return null;
		}
	}

	@CheckForNull
	public CredStateRecord getMostRecentCredStateRecord_AccessGrantedDoor(Session session, int doorUnid) {
		// Only one row is fetched, the one with the latest accessGrantedDate for this door.
		List<CredStateRecord> matchingCredStateRecords = session.createCriteria(CredStateRecord.class)
				.add(Restrictions.eq("credState.accessGrantedDoor.unid", doorUnid))
				.addOrder(Order.desc("credState.accessGrantedDate"))
				.setMaxResults(1)
				.list();
		if (matchingCredStateRecords.isEmpty()) {
			return null;
		} else {
			return matchingCredStateRecords.get(0);
		}
	}

	@CheckForNull
	public CredStateRecord getMostRecentCredStateRecord_CommandGrantedDev(Session session, int devUnid) {
		List<CredStateRecord> matchingCredStateRecords = session.createCriteria(CredStateRecord.class)
				.add(Restrictions.eq("credState.commandGrantedDev.unid", devUnid))
				.addOrder(Order.desc("credState.commandGrantedDate"))
				.setMaxResults(1)
				.list();
		if (matchingCredStateRecords.isEmpty()) {
			return null;
		} else {
			return matchingCredStateRecords.get(0);
		}
	}

	/** gets the most recent of getMostRecentCredStateRecord_AccessGrantedDoor and getMostRecentCredStateRecord_CommandGrantedDev
	 */
	@CheckForNull
	public CredStateRecord getMostRecentCredStateRecord_AccessOrCommandGrantedDev(Session session, int doorUnid) {
		CredStateRecord a = getMostRecentCredStateRecord_AccessGrantedDoor(session, doorUnid);
		CredStateRecord c = getMostRecentCredStateRecord_CommandGrantedDev(session, doorUnid);
		if (a == null) {
			return c;
		} else if (c == null) {
			return a;
		} else if (a.getCredState().getAccessGrantedDate() == null) {
			return c;
		} else if (c.getCredState().getCommandGrantedDate() == null) {
			return a;
		} else if (a.getCredState().getAccessGrantedDate().compareTo(c.getCredState().getCommandGrantedDate()) > 0) {
			return a;
		} else {
			return c;
		}
	}

	/**
	 * logPrefix is used only when debug logging is on.
	 */
	public void saveOrUpdateCredStateRecord(String logPrefix, Session session, CredStateRecord credStateRecord) {
		session.saveOrUpdate(credStateRecord);
		if (logger.isDebugEnabled()) {
			logger.debug(logPrefix + "CredStateRecord: " + Logging.credStateRecordToString(credStateRecord));
		}
	}

	/**
	 * Opens its own session and commits; an empty set returns before any session is opened.
	 */
	public void clearCredStateRecords(Set<Integer> credUnids) {
		if (credUnids.isEmpty()) {
			return;
		}
		Session session = openSession();
		try {
			DbFacade.beginTransactionIfNotActive(session);
			clearCredStateRecords(session, credUnids);
			DbFacade.flushAndCommit(session);
		} finally {
			closeSession(session);
		}
	}

	public static void clearCredStateRecords(@NonNull Session session, @NonNull Cred cred) {
		clearCredStateRecords(session, cred.getUnid());
	}

	public static void clearCredStateRecords(@NonNull Session session, int credUnid) {
		Set<Integer> credUnids = new HashSet<Integer>();
		credUnids.add(credUnid);
		clearCredStateRecords(session, credUnids);
	}

	/**
	 * Matching records are deleted rather than marked stale, unlike device state records.
	 */
	public static void clearCredStateRecords(@NonNull Session session, @NonNull Set<Integer> credUnids) {
		if (credUnids.isEmpty()) {
			return;
		}
		List<CredStateRecord> matchingCredStateRecords = session.createCriteria(CredStateRecord.class)
				.createCriteria("cred")
				.add(Restrictions.in("unid", credUnids))
				.list();
		for (CredStateRecord r : matchingCredStateRecords) {
			session.delete(r);
		}
	}

	///////////////////////////////////////////////////////////////////
	// credholder state records

	@NonNull
	public CredHolderStateRecord getOrCreateCredHolderStateRecord(Session session, CredHolder credHolder) {
		CredHolderStateRecord credHolderStateRecord = getCredHolderStateRecord(session, credHolder);
		if (credHolderStateRecord == null) {
			if (logger.isTraceEnabled()) {
				logger.trace("getOrCreateCredHolderStateRecord: creating, credHolder.unid=" + credHolder.getUnid());
			}
			credHolderStateRecord = new CredHolderStateRecord();
			credHolderStateRecord.setCredHolder(credHolder);
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("getOrCreateCredHolderStateRecord: exists, credHolder.unid=" + credHolder.getUnid());
			}
		}
		// A missing holder state is filled with a new CredState.
		if (credHolderStateRecord.getCredHolderState() == null) {
			logger.warn("getOrCreateCredHolderStateRecord: null CredHolderState");
			credHolderStateRecord.setCredHolderState(new CredState());
		}
		return credHolderStateRecord;
	}

	@CheckForNull
	public CredHolderStateRecord getCredHolderStateRecord(@NonNull Session session, @NonNull CredHolder credHolder) {
		return getCredHolderStateRecord(session, credHolder.getUnid());
	}

	@CheckForNull
	public CredHolderStateRecord getCredHolderStateRecord(@NonNull Session session, @NonNull EvtCredHolderRef credHolderRef) {
		return getCredHolderStateRecord(session, credHolderRef.getUnid());
	}

	@CheckForNull
	public CredHolderStateRecord getCredHolderStateRecord(@NonNull Session session, int credHolderUnid) {
		// As for cred records, the highest unid wins when several records exist for one holder.
		List<CredHolderStateRecord> matchingCredHolderStateRecords = session
				.createQuery("from " + CredHolderStateRecord.class.getSimpleName() + " as credHolderStateRecord where credHolderStateRecord.credHolder.unid =?0 order by unid asc")
				.setInteger(0, credHolderUnid)
				.list();
		if (matchingCredHolderStateRecords.size() > 1) {
			logger.warn("multiple " + CredHolderStateRecord.class.getSimpleName() + "(" + matchingCredHolderStateRecords.size() +
					") found for credHolder unid: " + credHolderUnid + ": returning the one with the highest unid");
		}
		if (matchingCredHolderStateRecords.size() > 0) {
			return matchingCredHolderStateRecords.get(matchingCredHolderStateRecords.size() - 1);
		} else {
			return null;
		}
	}

	@CheckForNull
	public CredHolderStateRecord getMostRecentCredHolderStateRecord_AccessGrantedDoor(Session session, int doorUnid) {
		List<CredHolderStateRecord> matchingCredHolderStateRecords = session.createCriteria(CredHolderStateRecord.class)
				.add(Restrictions.eq("credHolderState.accessGrantedDoor.unid", doorUnid))
				.addOrder(Order.desc("credHolderState.accessGrantedDate"))
				.setMaxResults(1)
				.list();
		if (matchingCredHolderStateRecords.isEmpty()) {
			return null;
		} else {
			return matchingCredHolderStateRecords.get(0);
		}
	}


  // CONSTANTS =================================================================



  // ATTRIBUTES ================================================================



  // METHODS ===================================================================

  // CREDHOLDERSTATERECORD =====================================================

  @CheckForNull
  public CredHolderStateRecord getMostRecentCredHolderStateRecord_CommandGrantedDev(Session session,
    int devUnid)
  {
    // get most recent CredHolderStateRecord for CommandGrantedDev (if any)
    List<CredHolderStateRecord> matchingCredHolderStateRecords = session.createCriteria(CredHolderStateRecord.class)
      .add(Restrictions.eq("credHolderState.commandGrantedDev.unid", devUnid))
      .addOrder(Order.desc("credHolderState.commandGrantedDate"))
      .setMaxResults(1)
      .list();
    if (matchingCredHolderStateRecords.isEmpty())
    {
      return null;
    }
    else
    {
      return matchingCredHolderStateRecords.get(0);
    }
  }
  
  /**
   * Picks whichever grant is newer for one dev: the access-granted record for a door, or the
   * command-granted record for the same unid. The same doorUnid feeds both lookups. A record whose
   * date is null loses to the other record. If both dates are equal, the command record wins,
   * because the access record needs a strictly later date.
   */
  @CheckForNull
  public CredHolderStateRecord getMostRecentCredHolderStateRecord_AccessOrCommandGrantedDev(Session session,
    int doorUnid)
  {
    CredHolderStateRecord accessRecord = getMostRecentCredHolderStateRecord_AccessGrantedDoor(session, doorUnid);
    CredHolderStateRecord commandRecord = getMostRecentCredHolderStateRecord_CommandGrantedDev(session, doorUnid);

    if (accessRecord == null)
    {
      // no access record, must be command
      return commandRecord;
    }
    else if (commandRecord == null)
    {
      // no command record, must be access
      return accessRecord;
    }
    else if (accessRecord.getCredHolderState().getAccessGrantedDate() == null)
    {
      // null access date: must be command
      return commandRecord;
    }
    else if (commandRecord.getCredHolderState().getCommandGrantedDate() == null)
    {
      // null command date: must be access
      return accessRecord;
    }
    else
    {
      // A strict greater-than comparison, so equal timestamps fall through to the command record.
      if (accessRecord.getCredHolderState().getAccessGrantedDate().compareTo(
        commandRecord.getCredHolderState().getCommandGrantedDate()) > 0)
      {
        return accessRecord;
      }
      else
      {
        return commandRecord;
      }
    }
  }

  public void saveOrUpdateCredHolderStateRecord(String logPrefix, Session session,
    CredHolderStateRecord credHolderStateRecord)
  {
    session.saveOrUpdate(credHolderStateRecord);
    // The guard skips building the record's string when debug logging is off.
    if (logger.isDebugEnabled())
    {
      logger.debug(logPrefix + "CredHolderStateRecord: " +
        Logging.credHolderStateRecordToString(credHolderStateRecord));
    }
  }
  
  /**
   * An empty set returns before any session is opened. Otherwise this runs in its own session and
   * commits.
   */
  public void clearCredHolderStateRecords(Set<Integer> credHolderUnids)
  {
    if (credHolderUnids.isEmpty())
    {
      return;
    }
    Session session = openSession();
    try
    {
      beginTransactionIfNotActive(session);
      clearCredHolderStateRecords(session, credHolderUnids);
      flushAndCommit(session);
    }
    finally
    {
      // The session is closed even if the delete or the commit throws.
      closeSession(session);
      session = null;
    }
  }

  public static void clearCredHolderStateRecords(@NonNull Session session,
    @NonNull CredHolder credHolder)
  {
    clearCredHolderStateRecords(session, credHolder.getUnid().intValue());
  }

  /**
   * Wraps a single unid in a set so the set-based delete handles it.
   */
  public static void clearCredHolderStateRecords(@NonNull Session session,
    int credHolderUnid)
  {
    Set<Integer> credHolderUnids = new HashSet<Integer>();
    credHolderUnids.add(credHolderUnid);
    clearCredHolderStateRecords(session, credHolderUnids);
  }
  
  public static void clearCredHolderStateRecords(@NonNull Session session,
    @NonNull Set<Integer> credHolderUnids)
  {
    if (credHolderUnids.isEmpty())
    {
      return;
    }
    // The records are loaded by joining to credHolder and are then deleted one by one through the
    // session, rather than by a bulk delete. The caller's transaction decides when the deletes are
    // committed.
    List<CredHolderStateRecord>  matchingCredHolderStateRecords =
      session.createCriteria(CredHolderStateRecord.class)
      .createCriteria("credHolder")
      .add(Restrictions.in("unid", credHolderUnids))
      .list();
    for (CredHolderStateRecord r : matchingCredHolderStateRecords)
    {
      session.delete(r);
    }
  }

  // CONTROLLEDAREASTATERECORD =================================================

  @NonNull
  public ControlledAreaStateRecord getOrCreateControlledAreaStateRecord(Session session,
    ControlledArea controlledArea)
  {
    ControlledAreaStateRecord controlledAreaStateRecord = null;
    controlledAreaStateRecord = getControlledAreaStateRecord(session, controlledArea);
    if (controlledAreaStateRecord == null)
    {
      if (logger.isTraceEnabled())
      {
        logger.trace("getOrCreateControlledAreaStateRecord: creating, controlledArea.unid=" +
          controlledArea.getUnid());
      }
      controlledAreaStateRecord = new ControlledAreaStateRecord();
      controlledAreaStateRecord.setControlledArea(controlledArea);
    }
    else
    {
      if (logger.isDebugEnabled())
      {
        logger.debug("getOrCreateControlledAreaStateRecord: exists, controlledArea.unid=" +
          controlledArea.getUnid());
      }
    }
    // An existing record can come back without its state. A default state is filled in, so callers
    // can rely on a non-null ControlledAreaState. A newly created record is not saved here; the
    // caller must call saveOrUpdate.
    if (controlledAreaStateRecord.getControlledAreaState() == null)
    {
      logger.warn("getOrCreateControlledAreaStateRecord: null ControlledAreaState");
      controlledAreaStateRecord.setControlledAreaState(new ControlledAreaState());
    }
    return controlledAreaStateRecord;
  }

  @CheckForNull
  public ControlledAreaStateRecord getControlledAreaStateRecord(@NonNull Session session,
    @NonNull ControlledArea controlledArea)
  {
    return getControlledAreaStateRecord(session, controlledArea.getUnid().intValue());
  }

  @CheckForNull
  public ControlledAreaStateRecord getControlledAreaStateRecord(@NonNull Session session,
    @NonNull EvtDevRef controlledAreaRef)
  {
    return getControlledAreaStateRecord(session, controlledAreaRef.getUnid().intValue());
  }

  @CheckForNull
  public ControlledAreaStateRecord getControlledAreaStateRecord(@NonNull Session session,
    int controlledAreaUnid)
  {
    List<ControlledAreaStateRecord> matchingControlledAreaStateRecords =
      session
      .createQuery("from " + ControlledAreaStateRecord.class.getSimpleName() +
      " as controlledAreaStateRecord where controlledAreaStateRecord.controlledArea.unid =?0 order by unid asc")
      .setInteger(0, controlledAreaUnid)
      .list();
    // Duplicates are tolerated rather than rejected. The query sorts by unid ascending, so the
    // last element is the record with the highest unid.
    if (matchingControlledAreaStateRecords.size() > 1)
    {
      logger.warn("multiple " + ControlledAreaStateRecord.class.getSimpleName() + "(" +
        matchingControlledAreaStateRecords.size() + ") found for controlledArea unid: " +
      controlledAreaUnid + ": returning the one with the highest unid");
    } 
    if (matchingControlledAreaStateRecords.size() > 0)
    {
      // The last element is the highest unid, because of the ascending order in the query.
      return matchingControlledAreaStateRecords.get(matchingControlledAreaStateRecords.size() - 1);
    }
    else
    {
      return null;
    }
  }

  public void saveOrUpdateControlledAreaStateRecord(String logPrefix, Session session,
    ControlledAreaStateRecord controlledAreaStateRecord)
  {
    session.saveOrUpdate(controlledAreaStateRecord);
    if (logger.isDebugEnabled())
    {
      logger.debug(logPrefix + "ControlledAreaStateRecord: " +
        Logging.controlledAreaStateRecordToString(controlledAreaStateRecord));
    }
  }
  
  /**
   * An empty set returns before any session is opened. Otherwise this runs in its own session and
   * commits.
   */
  public void clearControlledAreaStateRecords(Set<Integer> controlledAreaUnids)
  {
    if (controlledAreaUnids.isEmpty())
    {
      return;
    }
    Session session = openSession();
    try
    {
      beginTransactionIfNotActive(session);
      clearControlledAreaStateRecords(session, controlledAreaUnids);
      flushAndCommit(session);
    }
    finally
    {
      closeSession(session);
      session = null;
    }
  }

  public static void clearControlledAreaStateRecords(@NonNull Session session,
    @NonNull ControlledArea controlledArea)
  {
    clearControlledAreaStateRecords(session, controlledArea.getUnid().intValue());
  }

  public static void clearControlledAreaStateRecords(@NonNull Session session,
    int controlledAreaUnid)
  {
    Set<Integer> controlledAreaUnids = new HashSet<Integer>();
    controlledAreaUnids.add(controlledAreaUnid);
    clearControlledAreaStateRecords(session, controlledAreaUnids);
  }
  
  public static void clearControlledAreaStateRecords(@NonNull Session session,
    @NonNull Set<Integer> controlledAreaUnids)
  {
    if (controlledAreaUnids.isEmpty())
    {
      return;
    }
    // The records are loaded by joining to controlledArea and are then deleted one by one through
    // the session. The caller's transaction decides when the deletes are committed.
    List<ControlledAreaStateRecord>  matchingControlledAreaStateRecords =
      session.createCriteria(ControlledAreaStateRecord.class)
      .createCriteria("controlledArea")
      .add(Restrictions.in("unid", controlledAreaUnids))
      .list();
    for (ControlledAreaStateRecord r : matchingControlledAreaStateRecords)
    {
      session.delete(r);
    }
  }

  public static List<Door> findDoorsInControlledArea(@NonNull Session session,
    @NonNull ControlledArea controlledArea)
  {
    // Matches doors by their entry area only. A door whose exit side faces the area is not
    // returned.
    return session.createCriteria(Door.class)
    .add(Restrictions.eq("entryArea.unid", controlledArea.getUnid()))
    .list();
  }

  public static List<Door> findDoorsInDevGroup(@NonNull Session session, int devGroupUnid)
  {
    // Selects doors among the members of the DevGroup. Members that are not Doors drop out through
    // the outer query on Door.
    String sql =
      "select d from Door d " +
      "where d.unid in (" +
      "select m.unid from DevGroup dg join dg.members m" +
      " where dg.unid = :devGroupUnid" +
      ")";
    return session.createQuery(sql, Door.class)
      .setParameter("devGroupUnid", devGroupUnid).list();
  }

  /**
   * Returns the unids of other controllers that share a peer-coordination DevGroup with this
   * controller. The controller itself is excluded. Peers must have a DevMod whose
   * isPeerCoordinationCapable() is true.
   */
  public static List<Integer> findPeerControllerUnids(@NonNull Session session, int controllerUnid)
  {
    // Builds the set of allowed DevMods from the enum at call time, so the query follows the
    // enum's capability flags.
    List<DevMod> capableDevMods = new ArrayList<>();
    for (DevMod m : DevMod.values())
    {
      if (m.isPeerCoordinationCapable())
      {
        capableDevMods.add(m);
      }
    }
    String sql = "select c.unid from Controller c " +
      "where c.unid in (" +
      "select peerMember.unid from DevGroup dg join dg.members thisMember join dg.members peerMember" +
      " where thisMember.unid = :controllerUnid" +
      " and dg.devSubType = :subtype" +
      " and peerMember.unid != :controllerUnid" +
      " and peerMember.devMod in (:capableDevMods)" +
      ")";
    return session.createQuery(sql, Integer.class)
      .setParameter("controllerUnid", controllerUnid)
      .setParameter("subtype", DevSubType.DEV_GROUP_PEER_COORDINATION)
      .setParameterList("capableDevMods", capableDevMods)
      .list();
  }

  // DOORSTATERECORD ===========================================================
  
  @NonNull
  public DoorStateRecord getOrCreateDoorStateRecord(Session session, Door door)
  {
    DoorStateRecord doorStateRecord = null;
    doorStateRecord = getDoorStateRecord(session, door);
    if (doorStateRecord == null)
    {
      if (logger.isTraceEnabled())
      {
        logger.trace("getOrCreateDoorStateRecord: creating, door.unid=" +
          door.getUnid());
      }
      doorStateRecord = new DoorStateRecord();
      doorStateRecord.setDoor(door);
    }
    else
    {
      if (logger.isDebugEnabled())
      {
        logger.debug("getOrCreateDoorStateRecord: exists, door.unid=" +
          door.getUnid());
      }
    }
    // An existing record can come back without its state. A default state is filled in, so callers
    // can rely on a non-null DoorPersistentState. A newly created record is not saved here; the
    // caller must call saveOrUpdate.
    if (doorStateRecord.getDoorState() == null)
    {
      logger.warn("getOrCreateDoorStateRecord: null DoorState");
      doorStateRecord.setDoorState(new DoorPersistentState());
    }
    return doorStateRecord;
  }
  
  @CheckForNull
  public DoorStateRecord getDoorStateRecord(@NonNull Session session,
    @NonNull Door door)
  {
    return getDoorStateRecord(session, door.getUnid().intValue());
  }
  
  @CheckForNull
  public DoorStateRecord getDoorStateRecord(@NonNull Session session,
    @NonNull EvtDevRef doorRef)
  {
    return getDoorStateRecord(session, doorRef.getUnid().intValue());
  }

  @CheckForNull
  public DoorStateRecord getDoorStateRecord(@NonNull Session session,
    int doorUnid)
  {
    List<DoorStateRecord> matchingDoorStateRecords =
      session
      .createQuery("from " + DoorStateRecord.class.getSimpleName() +
      " as doorStateRecord where doorStateRecord.door.unid =?0 order by unid asc")
      .setInteger(0, doorUnid)
      .list();
    // Duplicates are tolerated rather than rejected. The query sorts by unid ascending, so the
    // last element is the record with the highest unid.
    if (matchingDoorStateRecords.size() > 1)
    {
      logger.warn("multiple " + DoorStateRecord.class.getSimpleName() + "(" +
        matchingDoorStateRecords.size() + ") found for door unid: " +
      doorUnid + ": returning the one with the highest unid");
    } 
    if (matchingDoorStateRecords.size() > 0)
    {
      // The last element is the highest unid, because of the ascending order in the query.
      return matchingDoorStateRecords.get(matchingDoorStateRecords.size() - 1);
    }
    else
    {
      return null;
    }
  }

  public void saveOrUpdateDoorStateRecord(String logPrefix, Session session,
    DoorStateRecord doorStateRecord)
  {
    session.saveOrUpdate(doorStateRecord);
    if (logger.isDebugEnabled())
    {
      logger.debug(logPrefix + "DoorStateRecord: " +
        Logging.doorStateRecordToString(doorStateRecord));
    }
  }

  /**
   * An empty set returns before any session is opened. Otherwise this runs in its own session and
   * commits.
   */
  public void clearDoorStateRecords(Set<Integer> doorUnids)
  {
    if (doorUnids.isEmpty())
    {
      return;
    }
    Session session = openSession();
    try
    {
      beginTransactionIfNotActive(session);
      clearDoorStateRecords(session, doorUnids);
      flushAndCommit(session);
    }
    finally
    {
      closeSession(session);
      session = null;
    }
  }

  public static void clearDoorStateRecords(@NonNull Session session,
    @NonNull Door door)
  {
    clearDoorStateRecords(session, door.getUnid().intValue());
  }

  public static void clearDoorStateRecords(@NonNull Session session,
    int doorUnid)
  {
    Set<Integer> doorUnids = new HashSet<Integer>();
    doorUnids.add(doorUnid);
    clearDoorStateRecords(session, doorUnids);
  }
  
  public static void clearDoorStateRecords(@NonNull Session session,
    @NonNull Set<Integer> doorUnids)
  {
    if (doorUnids.isEmpty())
    {
      return;
    }
    // The records are loaded by joining to door and are then deleted one by one through the
    // session. The caller's transaction decides when the deletes are committed.
    List<DoorStateRecord>  matchingDoorStateRecords =
      session.createCriteria(DoorStateRecord.class)
      .createCriteria("door")
      .add(Restrictions.in("unid", doorUnids))
      .list();
    for (DoorStateRecord r : matchingDoorStateRecords)
    {
      session.delete(r);
    }
  }

  // ACQUISITION ===============================================================

  public void saveDataPoint(String logPrefix, int devUnid, DevAspect devAspect,
    DateTime now, BigDecimal rawValue, BigDecimal cookedValue,
    ActivityState activityState)
  {
    Session session = openSession();
    try
    {
      // Obtains the Dev by unid through session.load, then passes it to the session-owning
      // overload below.
      Dev dev = (Dev)session.load(Dev.class, devUnid);
      beginTransactionIfNotActive(session);
      saveDataPoint(logPrefix, dev, devAspect, session, now, rawValue,
        cookedValue, activityState);
      flushAndCommit(session);
    }
    finally
    {
      closeSession(session);
      session = null;
    }
  }

  /**
   * The caller owns the session and its transaction. This method only saves, and does not flush or
   * commit.
   */
  public void saveDataPoint(String logPrefix, Dev dev, DevAspect devAspect,
    Session session, DateTime now, BigDecimal rawValue, BigDecimal cookedValue,
    ActivityState activityState)
  {
    Acquisition acquisition = null;
    // The aspect is matched by its index from DevAspect.indexOf, not by the enum itself. If
    // several acquisitions match, the first in list order is used.
    List listAcquisition = session.createQuery("from " + Acquisition.class.getSimpleName() +
      " as a where a.evtDevRef.unid = ?0 and a.devAspect = ?1")
      .setInteger(0, dev.getUnid())
      .setInteger(1, DevAspect.indexOf(devAspect))
      .list();
    // The first data point for a dev and aspect creates its Acquisition. That acquisition is saved
    // before the DataPoint, so the point refers to an entity already in the session. Later calls
    // reuse it.
    if (listAcquisition.isEmpty())
    {
      acquisition = new Acquisition();
      acquisition.setEvtDevRef(new EvtDevRef(dev));
      acquisition.setEvtNodeRef(buildEvtNodeRef(dev));
      acquisition.setEvtPartitionRef(buildEvtPartitionRef(dev));
      acquisition.setEvtAccountRef(buildEvtAccountRef(dev));
      acquisition.setDevAspect(devAspect);
      acquisition.setEvtLocRef(buildEvtLocRef(dev));
      // Both the database time and the hardware time are set to the caller's "now". No separate
      // hardware clock is read.
      acquisition.setDbDateTime(now);
      acquisition.setHwDateTime(now);
      session.save(acquisition);
      logger.info(logPrefix + new DevRef(dev) + ": Starting new Acquisition for " +
        acquisition.getDevAspect() + ", time=" + now);
    }
    else
    {
      acquisition = (Acquisition)listAcquisition.get(0);
    }
    DataPoint dp = new DataPoint();
    dp.setAcquisition(acquisition);
    dp.setRawValue(rawValue);
    dp.setCookedValue(cookedValue);
    dp.setDbDateTime(now);
    dp.setHwDateTime(now);
    session.save(dp);
  }
  
  // NODE ======================================================================

  @CheckForNull
  public static Node findNodeByNodeId(@NonNull Session session, @CheckForNull Long nodeId)
  {
    // A null id logs a warning and gives null instead of querying.
    if (nodeId == null)
    {
      staticLogger.warn("findNodeByNodeId: null nodeId");
      return null;
    }
    List list;
    list = session.createCriteria(Node.class)
        .add(Restrictions.eq("nodeId",
            nodeId.longValue()))
        .list();
    if (list.isEmpty())
    {
      return null;
    }
    else if (list.size() > 1)
    {
      // A nodeId must map to at most one Node. A duplicate is treated as a data error and thrown
      // rather than resolved by picking one.
      throw new RuntimeException(
          String.format("Duplicate %s for nodeId %d", Node.class, nodeId));
    }
    else
    {
      return (Node)list.get(0);
    }
  }

  @CheckForNull
  public static Node findNodeByEvtNodeRef(@NonNull Session session, EvtNodeRef evtNodeRef)
  {
    // A missing reference or a missing node id gives null without a warning.
    if (evtNodeRef == null)
    {
      return null;
    }
    Long nodeId = evtNodeRef.getNodeId();
    if (nodeId == null)
    {
      return null;
    }
    Node node = findNodeByNodeId(session, nodeId);
    return node;
  }

  // ACCOUNT ===================================================================

  @CheckForNull
  public static Node findNodeByAccountUnid(@NonNull Session session, @CheckForNull Integer accountUnid)
  {
    // A null unid logs a warning and gives null instead of querying.
    if (accountUnid == null)
    {
      staticLogger.warn("findNodeByAccountUnid: null accountUnid");
      return null;
    }
    @SuppressWarnings("rawtypes")
    List list;
    list = session.createCriteria(Node.class)
        .add(Restrictions.eq(
            // Node.account.unid
            ObjPropertyAuto.Node.account.propertyName + "." +
            ObjPropertyAuto.Account.unid.propertyName,
            accountUnid))
        .list();
    if (list.isEmpty())
    {
      return null;
    }
    else if (list.size() > 1)
    {
      // An account must map to at most one Node. A duplicate throws rather than choosing one.
      throw new RuntimeException(
          String.format("Duplicate %s for accountUnid %d", Node.class, accountUnid));
    }
    else
    {
      return (Node)list.get(0);
    }
  }

  /**
   * True if any GeneralConfig of the account has impersonation disallowed. A null flag counts as
   * allowed. No configs, or a null accountUnid, gives false.
   */
  public static boolean isImpersonationDisallowedForAccountUnid(
      @NonNull Session session, @CheckForNull Integer accountUnid)
  {
    if (accountUnid == null)
    {
      staticLogger.warn("isImpersonationDisallowedForAccountUnid: null accountUnid");
      return false;
    }
    @SuppressWarnings("rawtypes")
    List list;
    list = session.createCriteria(GeneralConfig.class)
        .add(Restrictions.eq(
            // GeneralConfig.account.unid
            ObjPropertyAuto.GeneralConfig.account.propertyName + "." +
            ObjPropertyAuto.Account.unid.propertyName,
            accountUnid))
        .list();
    if (!list.isEmpty())
    {
      for (Object o : list)
      {
        GeneralConfig g = (GeneralConfig)o;
        // Boolean.TRUE.equals treats a null flag as false without unboxing, so it cannot throw.
        if (Boolean.TRUE.equals(g.isImpersonationDisallowed()))
        {
          return true;
        }
      }
    }
    return false;
  }

  @CheckForNull
  public static NodeDev findNodeDevByAccountUnid(@NonNull Session session, @CheckForNull Integer accountUnid)
  {
    if (accountUnid == null)
    {
      staticLogger.warn("findNodeDevByAccountUnid: null accountUnid");
      return null;
    }
    @SuppressWarnings("rawtypes")
    List list;
    list = session.createCriteria(NodeDev.class)
        .add(Restrictions.eq(
            // NodeDev.account.unid
            ObjPropertyAuto.NodeDev.account.propertyName + "." +
            ObjPropertyAuto.Account.unid.propertyName,
            accountUnid))
        .list();
    if (list.isEmpty())
    {
      return null;
    }
    else if (list.size() > 1)
    {
      // An account must map to at most one NodeDev. A duplicate throws rather than choosing one.
      throw new RuntimeException(
          String.format("Duplicate %s for accountUnid %d", NodeDev.class, accountUnid));
    }
    else
    {
      return (NodeDev)list.get(0);
    }
  }

  // Node of the linked account, or the daemon's configured node when there is no account.
  @CheckForNull
  public Node getNode(@NonNull Session session, @CheckForNull AccountLinked accountLinked)
  {
    if (accountLinked != null && accountLinked.getAccount() != null)
    {
      return findNodeByAccountUnid(session, accountLinked.getAccount().getUnid());
    }
    else
    {
      // A node id that is null in the config gives null without querying.
      return daemonGlobals.daemonConfig.getNodeConfig().getNodeId() == null ? null
          : findNodeByNodeId(session,
              daemonGlobals.daemonConfig.getNodeConfig().getNodeId());
    }
  }  

  // Node of the referenced account, or the daemon's configured node when there is no reference.
  @CheckForNull
  public Node getNode(@NonNull Session session, @CheckForNull EvtAccountRef evtAccountRef)
  {
    if (evtAccountRef != null)
    {
      return findNodeByAccountUnid(session, evtAccountRef.getUnid());
    }
    else
    {
      return daemonGlobals.daemonConfig.getNodeConfig().getNodeId() == null ? null
          : findNodeByNodeId(session,
              daemonGlobals.daemonConfig.getNodeConfig().getNodeId());
    }
  }  

  // Node of the account, or the daemon's configured node when there is no account.
  @CheckForNull
  public Node getNode(@NonNull Session session, @CheckForNull Account account)
  {
    if (account != null)
    {
      return findNodeByAccountUnid(session, account.getUnid());
    }
    else
    {
      return daemonGlobals.daemonConfig.getNodeConfig().getNodeId() == null ? null
          : findNodeByNodeId(session,
              daemonGlobals.daemonConfig.getNodeConfig().getNodeId());
    }
  }  

  // Node of the linked account, or the given config's node when there is no account.
  @CheckForNull
  public static Node getNode(@NonNull Session session, @CheckForNull AccountLinked accountLinked,
      @NonNull Z9DaemonConfig daemonConfig)
  {
    if (accountLinked != null && accountLinked.getAccount() != null)
    {
      return findNodeByAccountUnid(session, accountLinked.getAccount().getUnid());
    }
    else
    {
      return daemonConfig.getNodeConfig().getNodeId() == null ? null
          : findNodeByNodeId(session,
              daemonConfig.getNodeConfig().getNodeId());
    }
  }  

  // NodeDev of the linked account, or the daemon's configured node's NodeDev when there is no account.
  @CheckForNull
  public NodeDev getNodeDev(@NonNull Session session, @CheckForNull AccountLinked accountLinked)
  {
    if (accountLinked != null && accountLinked.getAccount() != null)
    {
      return findNodeDevByAccountUnid(session, accountLinked.getAccount().getUnid());
    }
    else
    {
      return daemonGlobals.daemonConfig.getNodeConfig().getNodeId() == null ? null
          : findNodeDevByNodeId(session,
              daemonGlobals.daemonConfig.getNodeConfig().getNodeId().longValue());
    }
  }  

	
	// STATIC CONSTANTS

	
	// CONSTRUCTOR PARAMETERS

	
	//
	// NODE-RELATED
	//
	
	@CheckForNull
	public NodeDev getNodeDev(@NonNull Session session, @CheckForNull Account account) {
		
		if (account != null) {
			
			return findNodeDevByAccountUnid(session, account.getUnid());
			
		} else {
			
			// With no account, the node is taken from this daemon's own configuration; if no node
			// id is configured the result is null rather than a lookup. This branch dereferences
			// daemonGlobals, so it requires the facade to have been built with non-null globals.
			return daemonGlobals.daemonConfig.getNodeConfig().getNodeId()==null? null: findNodeDevByNodeId(session, daemonGlobals.daemonConfig.getNodeConfig().getNodeId());
			
		}
	}

	@CheckForNull
	public EvtNodeRef getEvtNodeRef(@NonNull Session session, @CheckForNull EvtAccountRef evtAccountRef) {
		
		if (evtAccountRef != null) {
			
			Node node = findNodeByAccountUnid(session, evtAccountRef.getUnid());
			if (node == null) return null;
			return new EvtNodeRef(node);
			
		} else {
			
			return daemonGlobals.getEvtNodeRef();
			
		}
	}
	
	@CheckForNull
	public EvtDevRef getEvtNodeDevRef(@NonNull Session session, @CheckForNull EvtAccountRef evtAccountRef) {
		
		if (evtAccountRef != null) {
			
			NodeDev nodeDev = findNodeDevByAccountUnid(session, evtAccountRef.getUnid());
			if (nodeDev == null) return null;
			return new EvtDevRef(nodeDev);
			
		} else {
			
			return daemonGlobals.getEvtDevRef();
			
		}
	}
	
	@CheckForNull
	public EvtNodeRef getEvtNodeRef(@NonNull Session session, @CheckForNull AccountLinked accountLinked) {
		
		if ((accountLinked != null) && (accountLinked.getAccount() != null)) {
			
			Node node = findNodeByAccountUnid(session, accountLinked.getAccount().getUnid());
			if (node == null) return null;
			return new EvtNodeRef(node);
			
		} else {
			
			return daemonGlobals.getEvtNodeRef();
			
		}
	}
	
	@CheckForNull
	public EvtDevRef getEvtNodeDevRef(@NonNull Session session, @CheckForNull AccountLinked accountLinked) {
		
		if ((accountLinked != null) && (accountLinked.getAccount() != null)) {
			
			NodeDev nodeDev = findNodeDevByAccountUnid(session, accountLinked.getAccount().getUnid());
			if (nodeDev == null) return null;
			return new EvtDevRef(nodeDev);
			
		} else {
			
			return daemonGlobals.getEvtDevRef();
			
		}
	}
	
	@CheckForNull
	public static NodeDev findNodeDevByNodeId(@NonNull Session session, long nodeId) {
		
		@SuppressWarnings("unchecked")
		List<NodeDev> list = session.createCriteria(NodeDev.class)
				.add(Restrictions.eq("address", ""+nodeId)).list();
		if (list.isEmpty()) return null;
		// A second NodeDev with the same address is treated as corrupt data and thrown, while zero
		// matches is a normal null result. The address is matched as the decimal text of the node
		// id, e.g. node id 42 matches address "42".
		if (list.size() > 1) throw new RuntimeException(String.format("Duplicate %s for address %s", NodeDev.class, ""+nodeId));
		return list.get(0);
	}
	
	@CheckForNull
	public static NodeDev findNodeDevByEvtNodeRef(@NonNull Session session, EvtNodeRef evtNodeRef) {
		
		if (evtNodeRef == null) return null;
		Long nodeId = evtNodeRef.getNodeId();
		if (nodeId == null) return null;
		return findNodeDevByNodeId(session, nodeId);
	}
	
	@CheckForNull
	public static NodeDev findNodeDevByNode(@NonNull Session session, Node node) {
		
		if (node == null) return null;
		Long nodeId = node.getNodeId();
		if (nodeId == null) return null;
		return findNodeDevByNodeId(session, nodeId);
	}
	
	@CheckForNull
	public static Node findTopLevelNode(@NonNull Session session) {
		
		// A top-level Node is one with no parent; exactly one is expected. Zero or several both
		// log a warning and return null instead of throwing, unlike the tag and uuid lookups.
		@SuppressWarnings("unchecked") List<Node> topLevelNodes = session.createCriteria(Node.class).add(Restrictions.isNull("parent")).list();
		if (topLevelNodes.isEmpty()) { 
			staticLogger.warn("No top-level Node found in database");
			return null;
		}
		if (topLevelNodes.size() > 1) { 
			staticLogger.warn("Multiple top-level Nodes found in database: "+topLevelNodes.size());
			return null;
		}
		return topLevelNodes.get(0);
	}
	
	@CheckForNull
	public static NodeDev findTopLevelNodeDev(@NonNull Session session) {
		
		@SuppressWarnings("unchecked")
		List<NodeDev> topLevelNodeDevs = session.createCriteria(NodeDev.class)
				.add(Restrictions.isNull("physicalParent")).list();
		if (topLevelNodeDevs.isEmpty()) { 
			staticLogger.warn("No top-level NodeDev found in database");
			return null;
		}
		if (topLevelNodeDevs.size() > 1) { 
			staticLogger.warn("Multiple top-level NodeDevs found in database: "+topLevelNodeDevs.size());
			return null;
		}
		return topLevelNodeDevs.get(0);
	}
	
	//
	// DEV-RELATED
	//
	
	@CheckForNull
	public static Dev findDevByTag(@NonNull Session session, @NonNull String tag) {
		return findByTag(session, Dev.class, tag);
	}
	
	@CheckForNull
	public static Dev findDevByTag(@NonNull Session session, @NonNull String devTag, DevType... devTypes) {
		Dev dev = findDevByTag(session, devTag);
		if (dev == null) return null;
		boolean devTypeMatch = false;
		// With no DevType arguments this overload never matches and always returns null; the
		// ref-based variant below instead treats an empty list as no type filter.
		for (DevType t: devTypes) {
			if (dev.getDevType() == t) {
				devTypeMatch = true;
				break;
			}
		}
		if (!devTypeMatch) {
			staticLogger.warn("Expected DevType "+Arrays.toString(devTypes)+": "+dev.getDevType()+" for devTag "+devTag);
			return null;
		}
		return dev;
	}

	@CheckForNull
	public Dev findDevByRef(@NonNull Session session, @NonNull DevRef devRef, DevType... devTypes) {
		Dev dev = findByTypedRef(session, Dev.class, devRef);
		if (dev == null) return null;
		// check devType
		if (devTypes.length > 0) {
			boolean devTypeMatch = false;
			for (DevType t: devTypes) {
				if (dev.getDevType() == t) {
					devTypeMatch = true;
					break;
				}
			}
			if (!devTypeMatch) {
				logger.warn("Expected DevType "+Arrays.toString(devTypes)+": "+dev.getDevType()+" for devRef "+devRef);
				return null;
			}
			return dev;
		} else {
			return dev;
		}
	}
	
	@CheckForNull
	public static Dev findDevByUuid(@NonNull Session session, @NonNull String uuid) {
		return findByUuid(session, Dev.class, uuid);
	}
	
	@CheckForNull
	public static Dev findDevByUuid(@NonNull Session session, @NonNull String uuid, DevType devType) {
		Dev result = findDevByUuid(session, uuid);
		if (result == null) return null;
		// A device of another type is reported as not found, with no warning logged.
		if (result.getDevType() != devType) return null;
		return result;	
	}

	//
	// INCIDENT-RELATED
	//
	
	@CheckForNull
	public static Incident findIncidentByTag(@NonNull Session session, @NonNull String tag) {
		return findByTag(session, Incident.class, tag);
	}
	
	@CheckForNull
	public static Incident findIncidentByUuid(@NonNull Session session, @NonNull String uuid) {
		return findByUuid(session, Incident.class, uuid);
	}

	//
	// SITE-RELATED
	//

	@CheckForNull
	public static Site findSiteByUuid(@NonNull Session session, @NonNull String uuid) {
		return findByUuid(session, Site.class, uuid);
	}

	@CheckForNull
	public static Site findSiteByExternalId(@NonNull Session session, @NonNull String externalId) {
		return findByExternalId(session, Site.class, externalId);
	}
	
	@CheckForNull
	public static Site findSiteByExternalIdAndPlatform(@NonNull Session session, @NonNull String externalId, @NonNull DevPlatform devPlatform) {
		
		if (NullSafe.isNullOrBlank(externalId)) return null;
		
		@SuppressWarnings("unchecked")
		List<Site> list = session.createCriteria(Site.class)
			.add(Restrictions.eq(ObjPropertyAuto.Site.externalId.propertyName, externalId))
			.add(Restrictions.eq(ObjPropertyAuto.Site.devPlatform.propertyName, devPlatform))
			.list();
		if (list.isEmpty()) return null;
		if (list.size() > 1) throw new RuntimeException("ExternalId is not unique: "+list.size()+" results for Site externalId "+externalId+" devPlatform "+devPlatform);
		return list.get(0);
	}
	
	//
	// PRIV-RELATED
	//

	@CheckForNull
	public static DoorAccessPriv findDoorAccessPrivByExternalId(@NonNull Session session, @NonNull String externalId) {
		return findByExternalId(session, DoorAccessPriv.class, externalId);
	}
	
	@CheckForNull
	public static DoorAccessPriv findDoorAccessPrivByExternalIdAndAccount(
			@NonNull Session session, @NonNull String externalId, @CheckForNull Integer accountUnid) {
		return findByExternalIdAndAccount(session, DoorAccessPriv.class, externalId, accountUnid);
	}
	
	//
	// SCHED-RELATED
	//

	@CheckForNull
	public static Sched findSchedByTag(@NonNull Session session, @NonNull String tag) {
		return findByTag(session, Sched.class, tag);
	}
	
	//
	// CRED-RELATED
	//
	
	@CheckForNull
	public static Cred findCredByTag(@NonNull Session session, @NonNull String tag) {
		return findByTag(session, Cred.class, tag);
	}
	
	@CheckForNull
	public static CredTemplate findCredTemplateByTag(@NonNull Session session, @NonNull String tag) {
		return findByTag(session, CredTemplate.class, tag);
	}
	
	@CheckForNull
	public static CredTemplate findCredTemplateByTagAndAccount(@NonNull Session session, @NonNull String tag, int accountUnid) {
		return findByTagAndAccount(session, CredTemplate.class, tag, accountUnid);
	}
	
	@CheckForNull
	public static Priv findPrivByTag(@NonNull Session session, @NonNull String tag) {
		return findByTag(session, Priv.class, tag);
	}
	
	@CheckForNull
	public static Policy findPolicyByTag(@NonNull Session session, @NonNull String tag) {
		return findByTag(session, Policy.class, tag);
	}
	
	//
	// GENERAL PURPOSE
	//
	
	@CheckForNull
	public static <T extends Taggable> T findByTag(@NonNull Session session, @NonNull Class<T> pojoClass, @NonNull String tag) {
		
		@SuppressWarnings("unchecked")
		List<T> list = session.createQuery("from "+pojoClass.getSimpleName()+" as o where o.tag = ?0")
				.setString(0, tag).list();
		if (list.isEmpty()) return null;
		if (list.size() > 1) throw new RuntimeException("Tag is not unique: "+list.size()+" "+pojoClass.getSimpleName()+" results for tag "+tag);
		return list.get(0);
	}
	
	@CheckForNull
	public static <T extends Taggable> T findByTagAndAccount(@NonNull Session session, @NonNull Class<T> pojoClass, @NonNull String tag, int accountUnid) {
		
		@SuppressWarnings("unchecked")
		List<T> list = session.createQuery("from "+pojoClass.getSimpleName()
				+" as o where o.tag = ?0 and o.account.unid = ?1")
				.setString(0, tag).setInteger(1, accountUnid).list();
		if (list.isEmpty()) return null;
		if (list.size() > 1) throw new RuntimeException("Tag is not unique: "+list.size()+" "+pojoClass.getSimpleName()+" results for tag "+tag+" in account "+accountUnid);
		return list.get(0);
	}
	
	@CheckForNull
	public static <T extends Uuidable> T findByUuid(@NonNull Session session, @NonNull Class<T> pojoClass, @NonNull String uuid) {
		return findByUuid(session, pojoClass, uuid, true);	
	}
		
	@CheckForNull
	public static <T extends Uuidable> T findByUuid(@NonNull Session session, @NonNull Class<T> pojoClass, @NonNull String uuid, boolean autoFlush) {
		
		// optionally convert to lowercase
		if (AUTO_LOWERCASE_UUID) {
			uuid = uuid.toLowerCase();
		}
		
		// create query
		String queryStr = "from "+pojoClass.getSimpleName()+" as o"
				+" where o.uuid =?0";
		if (staticLogger.isTraceEnabled()) {
			staticLogger.trace(
					"findByUuid(pojoClass="+pojoClass.getSimpleName()
					+"uuid="+uuid
					+"): queryStr="+queryStr);
		}
		org.hibernate.Query query = session.createQuery(queryStr)
				.setString(0, uuid);
		// Passing false sets manual flush for this query only, so pending unsaved changes in the
		// session are not written before it runs and will not be seen by it. The default overload
		// passes true, keeping Hibernate's automatic flush.
		if (!autoFlush) {
			query.setHibernateFlushMode(FlushMode.MANUAL);
		}

		// run query
		@SuppressWarnings("unchecked")
		List<T> list = query.list();
		if (list.isEmpty()) return null;
		// More than one row for a uuid throws rather than picking one, so callers may rely on a
		// non-null result being the single match.
		if (list.size() > 1) throw new RuntimeException("Uuid is not unique: "+list.size()+" "+pojoClass.getSimpleName()+" results for uuid "+uuid);
		T result = list.get(0);
		if (staticLogger.isTraceEnabled()) {
			staticLogger.trace(
					"findByUuid(pojoClass="+pojoClass.getSimpleName()
					+"uuid="+uuid
					+"): returning "+new ObjRef(pojoClass, result));
		}
		return result;
	}
	
	@CheckForNull
	public static <T extends ExternallyIdentified> T findByExternalId(@NonNull Session session, @NonNull Class<T> pojoClass, @NonNull String externalId) {
		
		// A null or blank external id returns null without querying, so blank ids never match rows
		// stored with an empty external id.
		if (NullSafe.isNullOrBlank(externalId)) return null;
		
		@SuppressWarnings("unchecked")
		List<T> list = session.createQuery("from "+pojoClass.getSimpleName()+" as o where o.externalId =?0")
				.setString(0, externalId).list();
		if (list.isEmpty()) return null;
		if (list.size() > 1) throw new RuntimeException("ExternalId is not unique: "+list.size()+" results for "+pojoClass.getSimpleName()+" externalId "+externalId);
		T result = list.get(0);
		return result;
	}
	
	@CheckForNull
	public static <T extends ExternallyIdentified> T findByExternalIdAndAccount(@NonNull Session session, @NonNull Class<T> pojoClass, @NonNull String externalId, @CheckForNull Integer accountUnid) {
		
		// A null account widens the search to all accounts rather than failing, so an id shared
		// across accounts then throws as not unique.
		if (accountUnid == null) {
			if (staticLogger.isDebugEnabled()) staticLogger.debug("findByExternalIdAndAccount(pojoClass="+pojoClass.getSimpleName()+", externalId="+externalId+"): accountUnid is null, searching all accounts");
			return findByExternalId(session, pojoClass, externalId);
		}
		
		if (NullSafe.isNullOrBlank(externalId)) return null;
		
		Criteria criteria = session.createCriteria(pojoClass)
			.add(Restrictions.eq("externalId", externalId))
			.add(Restrictions.eq("account.unid", accountUnid));
	
		@SuppressWarnings("unchecked")
		List<T> list = criteria.list();
		if (list.isEmpty()) return null;
		if (list.size() > 1) throw new RuntimeException("ExternalId is not unique: "+list.size()+" results for "+pojoClass.getSimpleName()+" externalId "+externalId);
		return list.get(0);
	}
	
	@CheckForNull
	public static Dev findDevByExternalId(@NonNull Session session, @NonNull String externalSystemType, @NonNull String externalSystemId, @NonNull String externalId) {
		
		if (NullSafe.isNullOrBlank(externalId)) return null;
		
		Criteria criteria = session.createCriteria(Dev.class)
				.add(Restrictions.eq("externalId", externalId));
		// The external system constraints apply to the joined externalSystem association, so a Dev
		// without an external system never matches.
		criteria.createCriteria("externalSystem")
			.add(Restrictions.eq("externalSystemType", externalSystemType))
			.add(Restrictions.eq("externalSystemId", externalSystemId));
		
		@SuppressWarnings("unchecked")
		List<Dev> list = criteria.list();
		if (list.isEmpty()) return null;
		if (list.size() > 1) {
			// Every duplicate is logged before throwing so each conflicting device can be
			// identified, not just the count.
			for (Object o: list) {
				staticLogger.warn("Nonunique externalId: "+new DevRef((Dev) o));
			}
			throw new RuntimeException("ExternalId is not unique: "+list.size()+" results for Dev externalId "+externalId);
		}
		return list.get(0);
	}

	@CheckForNull
	public static Dev findDevByExternalId(@NonNull Session session, @NonNull String externalId, @NonNull DevPlatform devPlatform, @CheckForNull DevType devType) {
		
		if (NullSafe.isNullOrBlank(externalId)) return null;
		
		Criteria criteria = session.createCriteria(Dev.class)
				.add(Restrictions.eq("externalId", externalId))
				.add(Restrictions.eq("devPlatform", devPlatform));
		// A null devType leaves the type unrestricted, so the external id plus platform must then
		// be unique across all device types.
		if (devType != null) {
			criteria.add(Restrictions.eq("devType", devType));
		}
		
		@SuppressWarnings("unchecked")
		List<Dev> list = criteria.list();
		if (list.isEmpty()) return null;
		if (list.size() > 1) {
			for (Object o: list) {
				staticLogger.warn("Nonunique externalId: "+new DevRef((Dev) o));
			}
			throw new RuntimeException("ExternalId is not unique: "+list.size()+" results for Dev"
				+" externalId="+externalId
				+", devPlatform="+devPlatform);
		}
		return list.get(0);
	}
	
	@CheckForNull
	public static Dev findDevByExternalIdAndAccount(@NonNull Session session, @NonNull String externalId, @NonNull DevPlatform devPlatform, @CheckForNull DevType devType, @CheckForNull Integer accountUnid) {
		
		if (accountUnid == null) {
			if (staticLogger.isDebugEnabled()) staticLogger.debug("findDevByExternalIdAndAccount(externalId="
				+externalId+", devPlatform="+devPlatform+", "
				+"devType="+devType+"): accountUnid is null, searching all accounts");
			return findDevByExternalId(session, externalId, devPlatform, devType);
		}
		
		if (NullSafe.isNullOrBlank(externalId)) return null;
		
		Criteria criteria = session.createCriteria(Dev.class)
				.add(Restrictions.eq("externalId", externalId))
				.add(Restrictions.eq("devPlatform", devPlatform))
				.add(Restrictions.eq("account.unid", accountUnid));
		if (devType != null) {
			criteria.add(Restrictions.eq("devType", devType));
		}
		
		@SuppressWarnings("unchecked")
		List<Dev> list = criteria.list();
		if (list.isEmpty()) return null;
		if (list.size() > 1) {
			for (Object o: list) {
				staticLogger.warn("Nonunique externalId: "+new DevRef((Dev) o));
			}
			throw new RuntimeException("ExternalId is not unique: "+list.size()+" results for Dev"
				+" externalId="+externalId
				+", devPlatform="+devPlatform
				+", accountUnid="+accountUnid);
		}
		return list.get(0);
	}
	
	@CheckForNull
	public static Dev findDevByExternalId(@NonNull Session session, @NonNull String externalId) {
		
		if (NullSafe.isNullOrBlank(externalId)) return null;
		
		Criteria criteria = session.createCriteria(Dev.class)
				.add(Restrictions.eq("externalId", externalId));
		
		@SuppressWarnings("unchecked")
		List<Dev> list = criteria.list();
		if (list.isEmpty()) return null;
		if (list.size() > 1) {
			for (Object o: list) {
				staticLogger.warn("Nonunique externalId: "+new DevRef((Dev) o));
			}
			throw new RuntimeException("ExternalId is not unique: "+list.size()+" results for Dev"
				+" externalId="+externalId);
		}
		return list.get(0);
	}
	
	@CheckForNull
	public Dev findDevByDevModAndAddress(@NonNull Session session, @NonNull DevMod devMod, @NonNull String address) {
		
		Criteria criteria = session.createCriteria(Dev.class)
				.add(Restrictions.eq("devMod", devMod))
				.add(Restrictions.eq("address", address));
		
		@SuppressWarnings("unchecked")
		List<Dev> list = criteria.list();
		if (list.isEmpty()) return null;
		if (list.size() > 1) {
			throw new RuntimeException("address is not unique: "+list.size()+" results for address "+address+" and devMod "+devMod);
		}
		return list.get(0);
	}
	
	@CheckForNull
	public Dev findByEvtDevRef(@NonNull Session session, @NonNull EvtDevRef evtDevRef) {
		
		// Identifiers are tried in a fixed precedence: unid, then uuid, then external id with
		// platform, then external id alone, then tag. Only the first one present is used; a miss
		// on it returns null without falling back to later ones.
		if (evtDevRef.getUnid()!=null) {
			// Lookup by primary key goes through the session, so it may return an entity already
			// loaded in this session without querying.
			return session.get(Dev.class, evtDevRef.getUnid());
		}
		if (evtDevRef.getUuid()!=null) {
			return findByUuid(session, Dev.class, evtDevRef.getUuid());
		}
		// Platform narrows the search when known; without it the external id must be unique across
		// all platforms.
		if ((evtDevRef.getExternalId()!=null) && (evtDevRef.getDevPlatform()!=null)) {
			return findDevByExternalId(session, evtDevRef.getExternalId(), evtDevRef.getDevPlatform(), evtDevRef.getDevType());
		}
		if (evtDevRef.getExternalId()!=null) {
			return findDevByExternalId(session, evtDevRef.getExternalId());
		}
		if (evtDevRef.getTag()!=null) {
			return findByTag(session, Dev.class, evtDevRef.getTag());
		}
		return null;
	}
	
	@CheckForNull
	public Dev findByDevRef(@NonNull Session session, @NonNull DevRef devRef) {
		
		return findByTypedRef(session, Dev.class, devRef);
	}


// #########################################################################
// ###  Generic Find
// #########################################################################

	/**
	 * Find by typedRef
	 */
	@CheckForNull
	public static <T extends IntUnique & Taggable & Uuidable & ExternallyIdentified> T findByTypedRef(@NonNull Session session, @NonNull Class<T> clazz, @NonNull BaseTypedRef<T> ref)
	{
		// Find in DB
		if (ref.getUnid() != null) {
			// The reference fields are tried in a fixed order: unid, tag, uuid, externalId. The
			// first non-null one decides the lookup and the rest are ignored, even if they point
			// to a different object.
			return session.get(clazz, ref.getUnid());
		}
		if (ref.getTag() != null) {
			return findByTag(session, clazz, ref.getTag());
		}
		if (ref.getUuid() != null) {
			return findByUuid(session, clazz, ref.getUuid());
		}
		if (ref.getExternalId() != null) {
			return findByExternalId(session, clazz, ref.getExternalId());
		}
		// A reference with every field null finds nothing rather than throwing.
		return null;
	}

	/**
	 * Find by untypedRef
	 */
	@CheckForNull
	public static <T extends IntUnique & Taggable & Uuidable & ExternallyIdentified> T findByUntypedRef(@NonNull Session session, @NonNull Class<T> clazz, @NonNull ObjRef<T> ref)
	{
		// Find in DB
		if (ref.id != null) {
			// Same precedence as findByTypedRef: id, tag, uuid, externalId.
			return session.get(clazz, ref.id);
		}
		if (ref.tag != null) {
			return findByTag(session, clazz, ref.tag);
		}
		if (ref.uuid != null) {
			return findByUuid(session, clazz, ref.uuid);
		}
		if (ref.externalId != null) {
			return findByExternalId(session, clazz, ref.externalId);
		}
		return null;
	}

// #########################################################################
// ###  Find
// #########################################################################

	/**
	 * Find camera by (logicalAddress, nodeId) combination
	 *
	 * @param nodeId
	 *            - nodeId to search for, or null to ignore nodeId match.
	 * @return null if no match found, Camera object otherwise
	 */
	@CheckForNull
	public Camera findCameraByLogicalAddress(Session session, int logicalAddress, @CheckForNull Long nodeId)
	{
		// With nodeId null, cameras on every node are searched, so the same logical address on two
		// nodes makes this method throw rather than choose one.
		Criteria criteria = session.createCriteria(Camera.class)
			.add(Restrictions.eq("logicalAddress", logicalAddress));
		if (nodeId != null) {
			// Joins through the "node" association so nodeId is matched on the related node, not
			// on the camera row.
			criteria.createCriteria("node")
				.add(Restrictions.eq("nodeId", nodeId));
		}
		List list = criteria.list();
		if (list.isEmpty()) {
			return null;
		}
		// Zero matches give null, but more than one is treated as a data error and thrown, so
		// callers never get an arbitrary pick.
		if (list.size() > 1) {
			throw new RuntimeException(String.format("Duplicate %s for logical address %s", Camera.class, logicalAddress));
		}
		return (Camera) list.get(0);
	}

	/**
	 * Find camera subjects by devUnid
	 */
	public static List<CameraSubject> findCameraSubjectsByDev(Session session, int devUnid)
	{
		// Filters on the dev association's unid; the result is the raw criteria list.
		Criteria criteria = session.createCriteria(Camera.class)
			.add(Restrictions.eq("dev.unid", devUnid));
		return criteria.list();
	}

// #########################################################################
// ###  Find: Evt
// #########################################################################

	/**
	 * Find by evt.seqNo
	 */
	@CheckForNull
	public static Evt findEvtBySeqNo(Session session, long seqNo)
	{
		List list = session.createCriteria(Evt.class)
			.add(Restrictions.eq(ObjPropertyAuto.Evt.seqNo.propertyName, seqNo))
			.list();
		if (list.isEmpty()) {
			return null;
		}
		// seqNo is expected to be unique; a duplicate is thrown rather than resolved.
		if (list.size() > 1) {
			throw new RuntimeException(String.format("Duplicate %s for seqNo %s", Evt.class, seqNo));
		}
		return (Evt) list.get(0);
	}

	@CheckForNull
	public VideoClip findVideoClipByCameraAndClipId(
		@NonNull Session session,
		@CheckForNull EvtDevRef evtDevRef,
		@CheckForNull EvtVideoClipRef evtVideoClipRef)
	{
		// Any missing part of the key gives null rather than an unfiltered query, which could
		// match clips from other cameras.
		if (evtDevRef == null) { return null; }
		if (evtVideoClipRef == null) { return null; }
		Integer cameraUnid = evtDevRef.getUnid();
		if (cameraUnid == null) { return null; }
		String clipId = evtVideoClipRef.getClipId();
		if (clipId == null) { return null; }
		Criteria criteria = session
			.createCriteria(VideoClip.class)
			.add(Restrictions.eq("evtDevRef.unid", cameraUnid))
			.add(Restrictions.eq("clipId", clipId));
		List list = criteria.list();
		if (list.size() == 0) { return null; }
		// A camera and clip id pair must identify one clip; duplicates are thrown with the count
		// for diagnosis.
		if (list.size() > 1) {
			throw new RuntimeException("VideoClip is not unique: " + list.size() + " results for cameraUnid=" + cameraUnid + " clipId=" + clipId);
		}
		return (VideoClip) list.get(0);
	}

// #########################################################################
// ###  Find: Encryption Key
// #########################################################################

	@CheckForNull
	public static EncryptionKeyRef findEncryptionKeyRefByTag(@NonNull Session session, @NonNull String tag)
	{
		return findByTag(session, EncryptionKeyRef.class, tag);
	}

// #########################################################################
// ###  Node Type Utility Functions
// #########################################################################
	
	/**
	 * Context node is a secondary node with a parent.
	 * 
	 * @return True if node has a parent node
	 */
	public static boolean isSecondaryNode(Node node)
	{
		// A null node is not secondary.
		return ((node != null) && (node.getParent() != null));
	}

// #########################################################################
// ###  Misc: Unid Lookup and Set Functions
// #########################################################################

	/**
	 * Collect the unids of the objects, skipping null objects.
	 */
	public static Set<Integer> unidSet(Collection<? extends IntUnique> set)
	{
		// A set, so objects sharing a unid collapse to one entry, and a null unid is kept as a
		// null element.
		Set<Integer> result = new HashSet<Integer>();
		for (IntUnique o : set) {
			if (o == null) {
				staticLogger.warn("unidSet: collection contains null object");
				continue;
			}
			result.add(o.getUnid());
		}
		return result;
	}

	/**
	 * List helper function. Is an obj present in a list?
	 * 
	 * <p>
	 * Can also use Collection.contains() if obj.equals() is properly implemented.
	 * 
	 * @return True if obj is present in the list
	 * @see unidSet
	 */
	public static boolean containsByUnid(Collection<? extends IntUnique> collection, @NonNull IntUnique val)
	{
		return containsByUnid(collection, val.getUnid());
	}

	public static boolean containsByUnid(Collection<? extends IntUnique> collection, Integer unid)
	{
		// Unlike the type-safe variants, a null element here throws on getUnid().
		for (IntUnique e : collection) {
			if (NullSafe.equals(e.getUnid(), unid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Type-safe containsByUnid() helper function.
	 */
	public static boolean containsByUnid_TypeSafe(@SuppressWarnings("rawtypes") Collection collection, Object val)
	{
		// A non-IntUnique value, including null, can never match, so false is returned without
		// scanning.
		if (! (val instanceof IntUnique)) { return false; }
		return containsByUnid_TypeSafe(collection, ((IntUnique)val).getUnid());
	}

	/**
	 * Type-safe containsByUnid() helper function.
	 */
	public static boolean containsByUnid_TypeSafe(@SuppressWarnings("rawtypes") Collection collection, Integer unid)
	{
		for (Object o : collection) {
			// Null and foreign elements fail instanceof and are skipped instead of throwing.
			if (! (o instanceof IntUnique)) { continue; }
			IntUnique e = (IntUnique) o;
			if (NullSafe.equals(e.getUnid(), unid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Get set element by unid.
	 * 
	 * @return null if not present in set, otherwise val from collection
	 */
	@CheckForNull
	public static <T extends IntUnique> T findByUnid(Collection<T> collection, Integer unid)
	{
		// Returns the first match in iteration order, which for an unordered collection is not
		// fixed when unids repeat.
		for (T e : collection) {
			if (NullSafe.equals(e.getUnid(), unid)) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Get set element by name.
	 * 
	 * <p>
	 * Note: Will return first name if multiple found
	 * 
	 * @return null if not present in set, otherwise val from collection
	 */
	@CheckForNull
	public static <T extends Named> T findByName(Collection<T> collection, String name)
	{
		for (T e : collection) {
			if (NullSafe.equals(e.getName(), name)) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Check if two lists contain objects with the same unids in the same order.
	 * 
	 * <p>
	 * Ignores collection type (ie. ArrayList vs LinkedList, etc)
	 * 
	 * @return True if both lists hold the same unids in the same order
	 */
	public static <T extends IntUnique> boolean equivalentByUnid(List<T> a, List<T> b)
	{
		// Two null lists count as equivalent; one null list never equals a non-null one, even an
		// empty one.
		if (a == null && b == null) { return true; }
		if (a == null || b == null) { return false; }
		if (a.size() != b.size()) { return false; }
		for (int i = 0; i < a.size(); i++) {
			T aO = a.get(i);
			T bO = b.get(i);
			// Comparison is position by position, so the same unids in another order give false. A
			// null element throws.
			if (! NullSafe.equals(aO.getUnid(), bO.getUnid())) {
				return false;
			}
		}
		return true;
	}

// #########################################################################
// ###  Hibernate Criteria Filter Helpers: Evt
// #########################################################################

	@NonNull
	public static Criteria restrictionToCriteria_Evt(
		@CheckForNull EvtRestriction r,
		@NonNull Criteria criteria)
	{
		// A null or empty restriction adds no filter and matches everything; isNone is the
		// opposite, matching nothing.
		if ((r == null) || r.isEmpty()) {
			return criteria;
		}
		if (r.isNone()) {
			return noneRestriction(criteria);
		}
		// An empty prefix means property names resolve directly on Evt.
		final String propertyPrefix = "";
		restrictionToCriteria_Evt(r.getEvtCodeRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getEvtSubCodeRestriction(), criteria, propertyPrefix);
		// Only when both code/subcode and category restrictions are present are they ORed
		// together; otherwise each is added on its own and ANDed like every other filter.
		if (
			(r.getEvtCodeAndSubCodeRestriction() != null) && ! r.getEvtCodeAndSubCodeRestriction().isEmpty() &&
			(r.getEvtCategoryRestriction() != null) && ! r.getEvtCategoryRestriction().isEmpty())
		{
			// The code/subcode and category filters are combined with a logical 'OR' between them,
			// while all other filters are combined with a logical 'AND'.
			if (r.getEvtCodeAndSubCodeRestriction().isNone() && r.getEvtCategoryRestriction().isNone()) {
				// In case both filters individually isNone() case, add a filter which will fail
				return noneRestriction(criteria);
			}
			// A side that isNone contributes nothing to the OR, since (false OR x) is x. For
			// example, category isNone with codes {A, B} leaves just the code filter. The isNone
			// check must come first, because restrictionToCriterion_Evt throws on isNone.
			Criterion c1 = r.getEvtCodeAndSubCodeRestriction().isNone()
				? null
				: restrictionToCriterion_Evt(r.getEvtCodeAndSubCodeRestriction(), propertyPrefix);
			Criterion c2 = r.getEvtCategoryRestriction().isNone()
				? null
				: restrictionToCriterion_Evt(r.getEvtCategoryRestriction(), propertyPrefix);
			// Both criteria may still be null when their sets are empty; then no filter is added
			// and this pair matches everything.
			if (c1 != null && c2 != null) {
				criteria.add(Restrictions.or(c1, c2));
			} else if (c1 != null) {
				criteria.add(c1);
			} else if (c2 != null) {
				criteria.add(c2);
			}
		} else {
			restrictionToCriteria_Evt(r.getEvtCodeAndSubCodeRestriction(), criteria, propertyPrefix);
			restrictionToCriteria_Evt(r.getEvtCategoryRestriction(), criteria, propertyPrefix);
		}
		restrictionToCriteria_Evt(r.getEvtSeverityRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt_Priority(r.getEvtPriorityRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getEvtGroupRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getEvtModifiersRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getGeneralDevRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getGeneralCredRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt_HwTime(r.getHwTimeRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getGeneralCredHolderRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getLocRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getAccountRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getPartitionRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getSchedRestriction(), criteria, propertyPrefix);
		return criteria;
	}

	@NonNull
	public static Criteria restrictionToCriteria_Incident(
		@CheckForNull EvtRestriction r,
		@NonNull Criteria criteria)
	{
		if ((r == null) || r.isEmpty()) {
			return criteria;
		}
		if (r.isNone()) {
			return noneRestriction(criteria);
		}
		// Incidents reach their event through evtRef, so every Evt property path is prefixed to
		// filter on the joined event.
		final String propertyPrefix = "evtRef.";
		restrictionToCriteria_Evt(r.getEvtCodeRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getEvtSubCodeRestriction(), criteria, propertyPrefix);
		// Same OR pairing of code/subcode with category as in restrictionToCriteria_Evt, applied
		// through the evtRef path.
		if (
			(r.getEvtCodeAndSubCodeRestriction() != null) && ! r.getEvtCodeAndSubCodeRestriction().isEmpty() &&
			(r.getEvtCategoryRestriction() != null) && ! r.getEvtCategoryRestriction().isEmpty())
		{
			if (r.getEvtCodeAndSubCodeRestriction().isNone() && r.getEvtCategoryRestriction().isNone()) {
				// In case both filters individually isNone() case, add a filter which will fail
				return noneRestriction(criteria);
			}
			Criterion c1 = r.getEvtCodeAndSubCodeRestriction().isNone()
				? null
				: restrictionToCriterion_Evt(r.getEvtCodeAndSubCodeRestriction(), propertyPrefix);
			Criterion c2 = r.getEvtCategoryRestriction().isNone()
				? null
				: restrictionToCriterion_Evt(r.getEvtCategoryRestriction(), propertyPrefix);
			if (c1 != null && c2 != null) {
				criteria.add(Restrictions.or(c1, c2));
			} else if (c1 != null) {
				criteria.add(c1);
			} else if (c2 != null) {
				criteria.add(c2);
			}
		} else {
			restrictionToCriteria_Evt(r.getEvtCodeAndSubCodeRestriction(), criteria, propertyPrefix);
			restrictionToCriteria_Evt(r.getEvtCategoryRestriction(), criteria, propertyPrefix);
		}
		restrictionToCriteria_Evt(r.getEvtSeverityRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt_Priority(r.getEvtPriorityRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getEvtGroupRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getEvtModifiersRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getGeneralDevRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getGeneralCredRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt_HwTime(r.getHwTimeRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getGeneralCredHolderRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getLocRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getAccountRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getPartitionRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt(r.getSchedRestriction(), criteria, propertyPrefix);
		return criteria;
	}

	@NonNull
	public static Criteria restrictionToCriteria_VideoClip(
		@CheckForNull VideoClipRestriction r,
		@NonNull Criteria criteria)
	{
		if ((r == null) || r.isEmpty()) {
			return criteria;
		}
		// Only the device and hardware time parts apply to clips; the properties are resolved
		// directly on VideoClip.
		final String propertyPrefix = "";
		restrictionToCriteria_Evt(r.getGeneralDevRestriction(), criteria, propertyPrefix);
		restrictionToCriteria_Evt_HwTime(r.getHwTimeRestriction(), criteria, propertyPrefix);
		return criteria;
	}

	/**
	 * Note: evtCode can be NULL, so an inverted match also includes nulls
	 */
	@NonNull
	public static Criteria restrictionToCriteria_Evt(
		@CheckForNull EvtCodeRestriction r,
		@NonNull Criteria criteria,
		@NonNull String propertyPrefix)
	{
		if ((r == null) || r.isEmpty()) {
			return criteria;
		}
		if (r.isNone()) {
			return noneRestriction(criteria);
		}
		// An empty code set is taken as no filter, not as match nothing, because an empty IN list
		// would match no rows.
		if (r.getEvtCodes().isEmpty()) {
			return criteria;
		}
		Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtCode.propertyName, r.getEvtCodes());
		// SQL NOT IN is unknown for a NULL column, so without the explicit isNull branch an
		// inverted filter would drop rows whose evtCode is null.
		if (r.getInvert()) {
			return criteria.add(Restrictions.or(
				Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtCode.propertyName),
				Restrictions.not(inCriterion)));
		} else {
			return criteria.add(inCriterion);
		}
	}

	/**
	 * Note: evtSubCode can be NULL, so an inverted match also includes nulls
	 */
	@NonNull
	public static Criteria restrictionToCriteria_Evt(
		@CheckForNull EvtSubCodeRestriction r,
		@NonNull Criteria criteria,
		@NonNull String propertyPrefix)
	{
		if ((r == null) || r.isEmpty()) {
			return criteria;
		}
		if (r.isNone()) {
			return noneRestriction(criteria);
		}
		if (r.getEvtSubCodes().isEmpty()) {
			return criteria;
		}
		Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtSubCode.propertyName, r.getEvtSubCodes());
		// Same null handling as for evtCode: null subcodes pass an inverted filter.
		if (r.getInvert()) {
			return criteria.add(Restrictions.or(
				Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtSubCode.propertyName),
				Restrictions.not(inCriterion)));
		} else {
			return criteria.add(inCriterion);
		}
	}

	/**
	 * Note: evtCodeAndSubCode can be NULL, so an inverted match also includes nulls
	 */
	@NonNull
	public static Criteria restrictionToCriteria_Evt(
		@CheckForNull EvtCodeAndSubCodeRestriction r,
		@NonNull Criteria criteria,
		@NonNull String propertyPrefix)
	{
		if ((r == null) || r.isEmpty()) {
			return criteria;
		}
		if (r.isNone()) {
			return noneRestriction(criteria);
		}
		Set<EvtCodeAndSubCode> evtCodeAndSubCodes = r.getEvtCodeAndSubCodes();
		// An empty set yields no filter, matching the null return of restrictionToCriterion_Evt.
		if (evtCodeAndSubCodes.isEmpty()) {
			return criteria;
		}
		Criterion criterion = restrictionToCriterion_Evt(r, propertyPrefix);
		if (criterion == null) {
			return criteria;
		}
		return criteria.add(criterion);
	}

	/**
	 * Note: Returns null if r is null or empty.
	 */
	@CheckForNull
	public static Criterion restrictionToCriterion_Evt(@CheckForNull EvtCodeAndSubCodeRestriction r, @NonNull String propertyPrefix)
	{
		if ((r == null) || r.isEmpty()) {
			return null;
		}
		// Callers must handle isNone before calling; no Criterion is produced for match nothing,
		// so that it can be dropped from an OR pairing.
		if (r.isNone()) {
			throw new IllegalArgumentException("EvtCodeAndSubCodeRestriction isNone");
		}
		Set<EvtCodeAndSubCode> evtCodeAndSubCodes = r.getEvtCodeAndSubCodes();
		if (evtCodeAndSubCodes.isEmpty()) {
			return null;
		}
		Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtCodeAndSubCode.propertyName, evtCodeAndSubCodes);
		// Inverted matches keep rows with a null code/subcode pair, for the same NOT IN reason as
		// above.
		if (r.getInvert()) {
			return Restrictions.or(
				Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtCodeAndSubCode.propertyName),
				Restrictions.not(inCriterion));
		} else {
			return inCriterion;
		}
	}

	/**
	 * Add a filter to a criteria which matches nothing
	 */
	@NonNull
	public static Criteria noneRestriction(@NonNull Criteria criteria)
	{
		// The raw SQL (1=0) is never true, so the query returns no rows whatever else is added; it
		// does not depend on any column name or prefix.
		return criteria.add(Restrictions.sqlRestriction("(1=0)"));
	}

	/**
	 * Note: Returns criteria unchanged if r is null or empty.
	 */
	@NonNull
	public static Criteria restrictionToCriteria_Evt(
		@CheckForNull EvtCategoryRestriction r,
		@NonNull Criteria criteria,
		@NonNull String propertyPrefix)
	{
		if ((r == null) || r.isEmpty()) {
			return criteria;
		}
		if (r.isNone()) {
			return noneRestriction(criteria);
		}
		if (r.getEvtCategories().isEmpty()) {
			return criteria;
		}
		Criterion criterion = restrictionToCriterion_Evt(r, propertyPrefix);
		if (criterion == null) {
			return criteria;
		}
		return criteria.add(criterion);
	}

	/**
	 * Note: Returns null if r is null or empty.
	 */
	@CheckForNull
	public static Criterion restrictionToCriterion_Evt(@CheckForNull EvtCategoryRestriction r, @NonNull String propertyPrefix)
	{
		if ((r == null) || r.isEmpty()) {
			return null;
		}
		// As with the code/subcode version, isNone must be handled by the caller.
		if (r.isNone()) {
			throw new IllegalArgumentException("EvtCategoryRestriction isNone");
		}
		if (r.getEvtCategories().isEmpty()) {
			return null;
		}
		Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtCategory.propertyName, r.getEvtCategories());
		// Rows with a null category are included in an inverted match.
		if (r.getInvert()) {
			return Restrictions.or(
				Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtCategory.propertyName),
				Restrictions.not(inCriterion));
		} else {
			return inCriterion;
		}
	}

	@NonNull
	public static Criteria restrictionToCriteria_Evt(
		@CheckForNull EvtSeverityRestriction r,
		@NonNull Criteria criteria,
		@NonNull String propertyPrefix)
	{
		if ((r == null) || r.isEmpty()) {
			return criteria;
		}
		if (r.isNone()) {
			return noneRestriction(criteria);
		}
		if (r.getEvtSeverities().isEmpty()) {
			return criteria;
		}
		Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.severity.propertyName, r.getEvtSeverities());
		// Rows with a null severity are included in an inverted match.
		if (r.getInvert()) {
			return criteria.add(Restrictions.or(
				Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.severity.propertyName),
				Restrictions.not(inCriterion)));
		} else {
			return criteria.add(inCriterion);
		}
	}

	@NonNull
	public static Criteria restrictionToCriteria_Evt_Priority(
		@CheckForNull ValueRestriction r,
		@NonNull Criteria criteria,
		@NonNull String propertyPrefix)
	{
		// Unlike the set filters, there is no isNone handling here; only the comparison op decides
		// the filter.
		if ((r == null) || r.isEmpty()) {
			return criteria;
		}
		switch (r.getOp()) {
			case EQ:
				// The value is narrowed to int to match the priority property; any fractional part
				// is dropped, so a value of 2.7 with GE compares against 2.
				return criteria.add(
					Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.priority.propertyName, r.getValue().intValue()));
			case NE:
				return criteria.add(
					Restrictions.ne(propertyPrefix + ObjPropertyAuto.Evt.priority.propertyName, r.getValue().intValue()));
			case GE:
				return criteria.add(
					Restrictions.ge(propertyPrefix + ObjPropertyAuto.Evt.priority.propertyName, r.getValue().intValue()));
			case GT:
				return criteria.add(
					Restrictions.gt(propertyPrefix + ObjPropertyAuto.Evt.priority.propertyName, r.getValue().intValue()));
			case LE:
				return criteria.add(
					Restrictions.le(propertyPrefix + ObjPropertyAuto.Evt.priority.propertyName, r.getValue().intValue()));
			case LT:
				return criteria.add(
					Restrictions.lt(propertyPrefix + ObjPropertyAuto.Evt.priority.propertyName, r.getValue().intValue()));
			// An unknown op adds no filter, so the query returns more rows rather than failing.
			default:
				// Unsupported op is only logged; the criteria is returned unchanged
				staticLogger.warn("restrictionToCriteria_Evt_Priority: Unknown/unsupported op: " + r.getOp());
				return criteria;
		}
	}




    @NonNull
    public static Criteria restrictionToCriteria_Evt(@CheckForNull EvtGroupRestriction r, @NonNull Criteria criteria,
            @NonNull String propertyPrefix) {
        // Null or empty restriction means "no filter": the criteria come back unchanged, not
        // emptied.
        if (r == null || r.isEmpty()) { return criteria; }
        // "None" is the opposite of empty: it must match nothing, so it is handed to
        // noneRestriction, not skipped.
        if (r.isNone()) { return noneRestriction(criteria); }
        // An empty group set adds no condition. This also avoids building an IN over an empty set.
        if (r.getEvtGroups().isEmpty()) {
            return criteria;
        }
        // Matches on the referenced group's unid, so entities with equal unids match even if they
        // are different instances.
        final Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtGroupRef.propertyName + ".unid", unidSet(r.getEvtGroups()));
        // SQL NOT IN is never true for a null column, so the inverted form adds an explicit IS
        // NULL branch. Without it, events with no evt group would drop out of an inverted search.
        if (r.getInvert()) {
            //noinspection NullableProblems
            return criteria.add(Restrictions.or(
                    Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtGroupRef.propertyName + ".unid"),
                    Restrictions.not(inCriterion)
            ));
        } else {
            return criteria.add(inCriterion);
        }
    }

    @NonNull
    public static Criteria restrictionToCriteria_Evt(@CheckForNull EvtModifiersRestriction r, @NonNull Criteria criteria,
            String propertyPrefix) {
        // Modifiers and cred presentation are independent parts of this restriction. Each is
        // applied only when it has content.
        if (r == null || r.isEmpty()) { return criteria; }
        final EvtModifiers m = r.getEvtModifiers();
        // Each modifier is applied only when set, so an all-null modifiers object filters nothing.
        if (m != null && !m.isEmpty()) {
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.apb.propertyName, m.getApb());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.hostGrant.propertyName, m.getHostGrant());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.duress.propertyName, m.getDuress());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.watch.propertyName, m.getWatch());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.startup.propertyName, m.getStartup());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.defaultValue.propertyName, m.getDefaultValue());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.scheduled.propertyName, m.getScheduled());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.triggered.propertyName, m.getTriggered());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.override.propertyName, m.getOverride());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.armed.propertyName, m.getArmed());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.inaccurateHwTime.propertyName, m.getInaccurateHwTime());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.nonRealTime.propertyName, m.getNonRealTime());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.usedCard.propertyName, m.getUsedCard());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.usedPin.propertyName, m.getUsedPin());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.usedUsername.propertyName, m.getUsedUsername());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.usedPassword.propertyName, m.getUsedPassword());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.usedBio.propertyName, m.getUsedBio());
            // bioTechnology
            if (m.getBioTechnology() != null) {
                // bioTechnology, credPresentation and escort are plain equality matches. Unlike
                // the boolean flags, there is no null-as-false handling.
                criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.bioTechnology.propertyName, m.getBioTechnology()));
            }
            // credPresentation
            if (m.getCredPresentation() != null) {
                criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.credPresentation.propertyName, m.getCredPresentation()));
            }
            // escort
            if (m.getEscort() != null) {
                criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.escort.propertyName, m.getEscort()));
            }
            // These flags use the same false-or-null rule as the flags above.
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.facilityCodeOnly.propertyName, m.getFacilityCodeOnly());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.usedIdNum.propertyName, m.getUsedIdNum());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.emergency.propertyName, m.getEmergency());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.offlineBehavior.propertyName, m.getOfflineBehavior());
        }
        // This part always runs, even when the modifiers block above added nothing. Both parts AND
        // together on the same criteria.
        CredPresentationRestriction credPresentationRestriction = r.getCredPresentationRestriction();
        if (credPresentationRestriction.getCredPresentations().isEmpty()) {
            return criteria;
        }
        final Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.credPresentation.propertyName, credPresentationRestriction.getCredPresentations());
        // Same null rule as the group filter: inverted, an event with no cred presentation still
        // matches.
        if (credPresentationRestriction.getInvert()) {
            //noinspection NullableProblems
            return criteria.add(Restrictions.or(
                    Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.credPresentation.propertyName),
                    Restrictions.not(inCriterion)
            ));
        } else {
            return criteria.add(inCriterion);
        }
    }

    /** Adds an eq criterion that handles boolean null-ness and false/null equivalence. */
    static void addBooleanEq(@NonNull Criteria criteria, @NonNull String property, Boolean value) {
        // A null flag means "don't care" and adds nothing, so callers can pass every modifier
        // getter without checking it first.
        if (value == null) { return; }
        // Unboxed compare: a false filter matches rows where the column is false or null, so a
        // never-set flag counts as false. A true filter needs an explicit true.
        if (value == false) { //NOSONAR
            //noinspection NullableProblems
            criteria.add(Restrictions.or(
                    Restrictions.isNull(property),
                    Restrictions.eq(property, false)
            ));
        } else {
            criteria.add(Restrictions.eq(property, value));
        }
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
// evt restriction

    @NonNull
    public static Criteria restrictionToCriteria_Evt_HwTime(@CheckForNull DateTimeRestriction r, @NonNull Criteria criteria,
            @NonNull String propertyPrefix) {
        if (r == null || r.isEmpty()) { return criteria; }
        // The clock is read once, so the after and before bounds are resolved against the same
        // instant. Two reads could shift relative bounds apart by the time between them.
        final long now = System.currentTimeMillis();
        final Date afterDate = RestrictionEvaluator.getAfterDate(r, now);
        final Date beforeDate = RestrictionEvaluator.getBeforeDate(r, now);
        // Both bounds are strict. An event stamped exactly at afterDate or beforeDate is excluded.
        // Either bound may be missing, leaving that side open.
        if (afterDate != null) {
            criteria.add(Restrictions.gt(propertyPrefix + ObjPropertyAuto.Evt.hwTime.propertyName, afterDate));
        }
        if (beforeDate != null) {
            criteria.add(Restrictions.lt(propertyPrefix + ObjPropertyAuto.Evt.hwTime.propertyName, beforeDate));
        }
        return criteria;
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
// Incident restriction

    @NonNull
    public static Criteria restrictionToCriteria_Incident(@CheckForNull IncidentRestriction r, @NonNull Criteria criteria) {
        if (r == null || r.isEmpty()) { return criteria; }
        // "None" short-circuits before any sub-part is applied, so the result matches nothing
        // whatever the parts hold.
        if (r.isNone()) { return noneRestriction(criteria); }
        // The state, dbTime and evt parts are ANDed onto the same criteria. Each sub-call returns
        // early when its part is null or empty.
        restrictionToCriteria_Incident(r.getIncidentStateRestriction(), criteria);
        restrictionToCriteria_Incident_DbTime(r.getDbTimeRestriction(), criteria);
        restrictionToCriteria_Incident(r.getEvtRestriction(), criteria);
        return criteria;
    }

    @NonNull
    public static Criteria restrictionToCriteria_Incident(@CheckForNull IncidentStateRestriction r, @NonNull Criteria criteria) {
        if (r == null || r.isEmpty()) { return criteria; }
        if (r.isNone()) { return noneRestriction(criteria); }
        if (r.getIncidentStates().isEmpty()) {
            return criteria;
        }
        // Matches incidents by their "state" column against the given states. Inverted, a null
        // state also matches.
        final Criterion inCriterion = Restrictions.in("state", r.getIncidentStates());
        if (r.getInvert()) {
            //noinspection NullableProblems
            return criteria.add(Restrictions.or(
                    Restrictions.isNull("state"),
                    Restrictions.not(inCriterion)
            ));
        } else {
            return criteria.add(inCriterion);
        }
    }

    @NonNull
    public static Criteria restrictionToCriteria_Incident_DbTime(@CheckForNull DateTimeRestriction r, @NonNull Criteria criteria) {
        if (r == null || r.isEmpty()) { return criteria; }
        final long now = System.currentTimeMillis();
        final Date afterDate = RestrictionEvaluator.getAfterDate(r, now);
        final Date beforeDate = RestrictionEvaluator.getBeforeDate(r, now);
        // Same strict, open-ended bounds as the hwTime filter, here on the incident's dbTime.
        if (afterDate != null) {
            criteria.add(Restrictions.gt("dbTime", afterDate));
        }
        if (beforeDate != null) {
            criteria.add(Restrictions.lt("dbTime", beforeDate));
        }
        return criteria;
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
// GeneralCredRestriction

    @NonNull
    public static Criteria restrictionToCriteria_Cred(@CheckForNull GeneralCredRestriction r,
            @NonNull Criteria criteria) {
        if (r == null || r.isEmpty()) { return criteria; }
        // The four parts AND together. Each is skipped when null or empty, so any subset may be
        // set.
        restrictionToCriteria_Cred(r.getSpecificCredRestriction(), criteria);
        restrictionToCriteria_Cred(r.getPrivTypeRestriction(), criteria);
        restrictionToCriteria_Cred(r.getLookupCredRestriction(), criteria);
        restrictionToCriteria_Cred(r.getCredLifecycleRestriction(), criteria);
        return criteria;
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
// SpecificCredRestriction

    @NonNull
    public static Criteria restrictionToCriteria_Cred(@CheckForNull SpecificCredRestriction r, @NonNull Criteria criteria) {
        if (r == null || r.isEmpty()) { return criteria; }

        // An empty cred set adds no condition at all; it does not exclude everything.
        if (r.getCreds().isEmpty()) {
            return criteria;
        }
        // Creds are matched by unid.
        final Criterion inCriterion = Restrictions.in("unid", unidSet(r.getCreds()));
        if (r.getInvert()) {
            return criteria.add(Restrictions.not(inCriterion));
        } else {
            return criteria.add(inCriterion);
        }
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
// PrivTypeRestriction

    /** Restricts creds by the allowed priv type flags for each priv type named in the restriction. */
    @NonNull
    public static Criteria restrictionToCriteria_Cred(@CheckForNull PrivTypeRestriction r, @NonNull Criteria criteria) {
        if (r == null || r.isEmpty()) { return criteria; }
        if (r.getPrivTypes().isEmpty()) {
            return criteria;
        } else {

            // Each named priv type adds its own eq on the flag, and the eqs AND together. With
            // DOOR and APP not inverted, a cred must allow both. Inverted, it must have both
            // false. Unlike the cred holder form below, a null flag matches neither.
            if (r.getPrivTypes().contains(PrivType.DOOR)) {
                criteria.add(Restrictions.eq(ObjPropertyAuto.Cred.allowedPrivTypes.propertyName
                                + "." + ObjPropertyAuto.PrivTypes.door, !r.getInvert())
                );
            }
            if (r.getPrivTypes().contains(PrivType.APP)) {
                criteria.add(Restrictions.eq(ObjPropertyAuto.Cred.allowedPrivTypes.propertyName
                                + "." + ObjPropertyAuto.PrivTypes.app, !r.getInvert())
                );
            }
            if (r.getPrivTypes().contains(PrivType.KEYPAD_COMMAND)) {
                criteria.add(Restrictions.eq(ObjPropertyAuto.Cred.allowedPrivTypes.propertyName
                                + "." + ObjPropertyAuto.PrivTypes.keypadCommand, !r.getInvert())
                );
            }
            if (r.getPrivTypes().contains(PrivType.ROLE)) {
                criteria.add(Restrictions.eq(ObjPropertyAuto.Cred.allowedPrivTypes.propertyName
                                + "." + ObjPropertyAuto.PrivTypes.role, !r.getInvert())
                );
            }
        }
        return criteria;
    }

    /** Restricts cred holders by their allowed priv type flags for each priv type named in the restriction;
     * when inverted, a missing flag counts as not allowed. */
    @NonNull
    public static Criteria restrictionToCriteria_CredHolder(@CheckForNull PrivTypeRestriction r, @NonNull Criteria criteria) {
        // Same per-type AND as the cred form, but the flags are read from the cred holder's
        // allowedPrivTypes.
        if (r == null || r.isEmpty()) { return criteria; }
        if (r.getPrivTypes().isEmpty()) {
            return criteria;
        } else {

            if (r.getPrivTypes().contains(PrivType.DOOR)) {
                addPrivTypePresenceCriterion(criteria, ObjPropertyAuto.CredHolder.allowedPrivTypes.propertyName
                        + "." + ObjPropertyAuto.PrivTypes.door, r.getInvert());
            }
            if (r.getPrivTypes().contains(PrivType.APP)) {
                addPrivTypePresenceCriterion(criteria, ObjPropertyAuto.CredHolder.allowedPrivTypes.propertyName
                        + "." + ObjPropertyAuto.PrivTypes.app, r.getInvert());
            }
            if (r.getPrivTypes().contains(PrivType.KEYPAD_COMMAND)) {
                addPrivTypePresenceCriterion(criteria, ObjPropertyAuto.CredHolder.allowedPrivTypes.propertyName
                        + "." + ObjPropertyAuto.PrivTypes.keypadCommand, r.getInvert());
            }
            if (r.getPrivTypes().contains(PrivType.ROLE)) {
                addPrivTypePresenceCriterion(criteria, ObjPropertyAuto.CredHolder.allowedPrivTypes.propertyName
                        + "." + ObjPropertyAuto.PrivTypes.role, r.getInvert());
            }
        }
        return criteria;
    }

    private static void addPrivTypePresenceCriterion(@NonNull Criteria criteria, @NonNull String propertyName,
            boolean invert) {
        // When inverted, a holder whose flag is null counts as not allowed, the same rule
        // addBooleanEq uses for false. Not inverted, only an explicit true matches.
        if (invert) {
            //noinspection NullableProblems
            criteria.add(Restrictions.or(
                    Restrictions.isNull(propertyName),
                    Restrictions.eq(propertyName, false)
            ));
        } else {
            criteria.add(Restrictions.eq(propertyName, true));
        }
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
// CredLifecycleRestriction

    @NonNull
    public static Criteria restrictionToCriteria_Cred(@CheckForNull CredLifecycleRestriction r, @NonNull Criteria criteria) {
        if (r == null || r.isEmpty()) { return criteria; }
        // Inverted, a cred with no lifecycle still matches, because NOT IN alone would drop null
        // rows.
        if (r.getCredLifecycles().isEmpty()) {
            return criteria;
        } else {
            final Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Cred.lifecycle.propertyName,
                    r.getCredLifecycles());
            if (r.getInvert()) {
                //noinspection NullableProblems
                return criteria.add(Restrictions.or(
                        Restrictions.isNull(ObjPropertyAuto.Cred.lifecycle.propertyName),
                        Restrictions.not(inCriterion)
                ));
            } else {
                return criteria.add(inCriterion);
            }
        }
    }

    /**
     * Restricts creds by the unid of their cred type. This overload is not called from the general
     * cred restriction above.
     */
    @NonNull
    public static Criteria restrictionToCriteria_Cred(@CheckForNull CredTypeRestriction r, @NonNull Criteria criteria) {
        if (r == null || r.isEmpty()) { return criteria; }
        if (r.getCredTypes().isEmpty()) {
            return criteria;
        } else {
            final Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Cred.credType.propertyName + ".unid",
                    unidSet(r.getCredTypes()));
            // A null invert flag is treated as false.
            if (NullSafe.equals(r.getInvert(), true)) {
                //noinspection NullableProblems
                return criteria.add(Restrictions.or(
                        Restrictions.isNull(ObjPropertyAuto.Cred.credType.propertyName),
                        Restrictions.not(inCriterion)
                ));
            } else {
                return criteria.add(inCriterion);
            }
        }
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
// LookupCredRestriction

    @NonNull
    public static Criteria restrictionToCriteria_Cred(@CheckForNull LookupCredRestriction r, @NonNull Criteria criteria) {
        if (r == null || r.isEmpty()) { return criteria; }
        // Each lookup field that is set adds one more AND condition. Unset fields are ignored, so
        // a lookup with only a name matches on name alone.
        if (r.getUnid() != null) { criteria.add(Restrictions.eq(ObjPropertyAuto.Cred.unid.propertyName, r.getUnid())); }
        if (r.getName() != null) { criteria.add(Restrictions.eq(ObjPropertyAuto.Cred.name.propertyName, r.getName())); }
        if (r.getLast() != null) {
            // Only an explicit true selects the case-insensitive like match; null or false fall
            // back to exact equality. The value is passed as given, so any wildcards must already
            // be in it.
            if (NullSafe.equals(r.getLastLike(), true)) {
                criteria.add(Restrictions.ilike(ObjPropertyAuto.Cred.last.propertyName, r.getLast()));
            } else {
                criteria.add(Restrictions.eq(ObjPropertyAuto.Cred.last.propertyName, r.getLast()));
            }
        }
        if (r.getFirst() != null) {
            if (NullSafe.equals(r.getFirstLike(), true)) {
                criteria.add(Restrictions.ilike(ObjPropertyAuto.Cred.first.propertyName, r.getFirst()));
            } else {
                criteria.add(Restrictions.eq(ObjPropertyAuto.Cred.first.propertyName, r.getFirst()));
            }
        }
        if (r.getIdNum() != null) { criteria.add(Restrictions.eq(ObjPropertyAuto.Cred.idNum.propertyName, r.getIdNum())); }
        // Card number, facility code and issue code are matched on the cred's cardPin component.
        // Username is matched on its userWithEncryptedPass component.
        if (r.getCredNum() != null) {
            criteria.add(Restrictions.eq(
                    ObjPropertyAuto.Cred.cardPin.propertyName + "." + ObjPropertyAuto.CardPin.credNum.propertyName,
                    r.getCredNum()));
        }
        if (r.getFacilityCode() != null) {
            criteria.add(Restrictions.eq(
                    ObjPropertyAuto.Cred.cardPin.propertyName + "." + ObjPropertyAuto.CardPin.facilityCode.propertyName,
                    r.getFacilityCode()));
        }
        if (r.getIssueCode() != null) {
            criteria.add(Restrictions.eq(
                    ObjPropertyAuto.Cred.cardPin.propertyName + "." + ObjPropertyAuto.CardPin.issueCode.propertyName,
                    r.getIssueCode()));
        }
        if (r.getUsername() != null) {
            criteria.add(Restrictions.eq(
                    ObjPropertyAuto.Cred.userWithEncryptedPass.propertyName + "." + ObjPropertyAuto.UserWithEncryptedPass.username.propertyName,
                    r.getUsername()));
        }
        if (r.getTag() != null) { criteria.add(Restrictions.eq(ObjPropertyAuto.Cred.tag.propertyName, r.getTag())); }
        if (r.getUuid() != null) { criteria.add(Restrictions.eq(ObjPropertyAuto.Cred.uuid.propertyName, r.getUuid())); }

        // The template filter goes on a sub-criteria joined through credTemplate. Its conditions
        // apply to the joined template and AND with the cred conditions. The join is created only
        // when the template restriction has content.
        if ((r.getLookupCredTemplateRestriction() != null)
                && (!r.getLookupCredTemplateRestriction().isEmpty())) {
            restrictionToCriteria_CredTemplate(
                    r.getLookupCredTemplateRestriction(),
                    criteria.createCriteria(ObjPropertyAuto.Cred.credTemplate.propertyName));
        }

        return criteria;
    }



    /**
     * Adds clauses to <i>criteria</i> based on <i>r</i>.
     * @param r Restriction used to define what data is matched.
     * @param criteria from which to create a Hibernate query
     * @return passed criteria object for chaining
     */
    @NonNull
    public static Criteria restrictionToCriteria_CredHolder(@CheckForNull LookupCredHolderRestriction r, @NonNull Criteria criteria) {
        // A null or empty restriction returns the criteria untouched, so every holder matches.
        if ((r == null) || r.isEmpty()) {
            // Empty restriction equals everything, so we don't add a clause
            return criteria;
        }

        // Each non-null field adds one clause, and Criteria.add ANDs them. Null fields leave that
        // column unrestricted.
        if (null != r.getUnid()) {
            criteria.add(Restrictions.eq(ObjPropertyAuto.CredHolder.unid.propertyName, r.getUnid()));
        }

        if (null != r.getName()) {
            criteria.add(Restrictions.eq(ObjPropertyAuto.CredHolder.name.propertyName, r.getName()));
        }

        if (null != r.getLast()) {
            // The like flag is read null-safely. Only an explicit true switches to
            // case-insensitive ilike, where the caller supplies any wildcards. Null or false means
            // exact equality.
            if (NullSafe.equals(r.getLastLike(), true)) {
                criteria.add(Restrictions.ilike(ObjPropertyAuto.CredHolder.last.propertyName, r.getLast()));
            } else {
                criteria.add(Restrictions.eq(ObjPropertyAuto.CredHolder.last.propertyName, r.getLast()));
            }
        }

        if (null != r.getFirst()) {
            if (NullSafe.equals(r.getFirstLike(), true)) {
                criteria.add(Restrictions.ilike(ObjPropertyAuto.CredHolder.first.propertyName, r.getFirst()));
            } else {
                criteria.add(Restrictions.eq(ObjPropertyAuto.CredHolder.first.propertyName, r.getFirst()));
            }
        }

        if (null != r.getMiddle()) {
            criteria.add(Restrictions.eq(ObjPropertyAuto.CredHolder.middle.propertyName, r.getMiddle()));
        }

        if (null != r.getIdNum()) {
            criteria.add(Restrictions.eq(ObjPropertyAuto.CredHolder.idNum.propertyName, r.getIdNum()));
        }

        if (null != r.getTag()) {
            criteria.add(Restrictions.eq(ObjPropertyAuto.CredHolder.tag.propertyName, r.getTag()));
        }

        if (null != r.getUuid()) {
            criteria.add(Restrictions.eq(ObjPropertyAuto.CredHolder.uuid.propertyName, r.getUuid()));
        }

        // The custom data fields are reached by a dotted path from the holder's customData
        // property. Each set field adds its own equality clause.
        if (null != r.getCustomDataRestriction() && !r.getCustomDataRestriction().isEmpty()) {
            restrictionToCriteria_CustomData(r.getCustomDataRestriction(), criteria, ObjPropertyAuto.CredHolder.customData.propertyName);
        }

        // The holder's creds are joined only when a cred field is set, so holders without creds
        // are excluded only in that case. Both cred clauses go on the same join, so a single cred
        // must match both the number and the username. With a join, Hibernate can return the same
        // holder once per matching cred.
        if ((null != r.getCredNum() || null != r.getUsername())) {
            // Join the holder's creds to match on cred number or username
            Criteria credsCriteria = criteria.createCriteria(ObjPropertyAuto.CredHolder.creds.propertyName);

            if (null != r.getCredNum()) {
                // The cred number sits on the cred's cardPin component, reached by a dotted path
                // from the joined cred.
                credsCriteria.add(Restrictions.eq(ObjPropertyAuto.Cred.cardPin.propertyName+ "." + ObjPropertyAuto.CardPin.credNum.propertyName, r.getCredNum()));
            }

            if (null != r.getUsername()) {
                credsCriteria.add(Restrictions.eq(ObjPropertyAuto.Cred.userWithEncryptedPass.propertyName+ "." +  ObjPropertyAuto.UserWithEncryptedPass.username.propertyName, r.getUsername()));
            }
        }

        return criteria;
    }

    /**
     * Adds clauses to <i>criteria</i> based on <i>r</i>.
     * @param r Restriction used to define what data is matched.
     * @param criteria from which to create a Hibernate query
     * @return passed criteria object for chaining
     */
    @NonNull
    public static Criteria restrictionToCriteria_CredTemplate(@CheckForNull LookupCredTemplateRestriction r, @NonNull Criteria criteria) {
        // Property names here are string literals rather than ObjPropertyAuto constants, so a
        // renamed mapping property has to be updated here by hand.
        if ((r == null) || r.isEmpty()) {
            // Empty restriction equals everything, so we don't add a clause
            return criteria;
        }

        if (null != r.getUnid()) {
            criteria.add(Restrictions.eq("unid", r.getUnid()));
        }

        if (null != r.getName()) {
            criteria.add(Restrictions.eq("name", r.getName()));
        }

        if (null != r.getTag()) {
            criteria.add(Restrictions.eq("tag", r.getTag()));
        }

        if (null != r.getUuid()) {
            criteria.add(Restrictions.eq("uuid", r.getUuid()));
        }

        return criteria;
    }

    /**
     * Adds clauses to <i>criteria</i> based on <i>r</i>.
     * @param r Restriction used to define what data is matched.
     * @param criteria from which to create a Hibernate query
     * @return passed criteria object for chaining
     */
    @NonNull
    public static Criteria restrictionToCriteria_CustomData(@CheckForNull CustomDataRestriction r, @NonNull Criteria criteria, @NonNull String propertyName) {
        // The propertyName is the path to the CustomData property on the queried entity. Each
        // field is appended after a dot, for example the path plus "." plus the customText0 name.
        if ((r == null) || r.isEmpty()) {
            // Empty restriction equals everything, so we don't add a clause
            return criteria;
        }

        // Each non-null text field adds an equality, and Criteria.add ANDs them all. A null field
        // leaves that column unrestricted.
        if (null != r.getCustomText0()) {
            criteria.add(Restrictions.eq(propertyName + "." + ObjPropertyAuto.CustomData.customText0.propertyName, r.getCustomText0()));
        }

        if (null != r.getCustomText1()) {
            criteria.add(Restrictions.eq(propertyName + "." + ObjPropertyAuto.CustomData.customText1.propertyName, r.getCustomText1()));
        }

        if (null != r.getCustomText2()) {
            criteria.add(Restrictions.eq(propertyName + "." + ObjPropertyAuto.CustomData.customText2.propertyName, r.getCustomText2()));
        }

        if (null != r.getCustomText3()) {
            criteria.add(Restrictions.eq(propertyName + "." + ObjPropertyAuto.CustomData.customText3.propertyName, r.getCustomText3()));
        }

        if (null != r.getCustomText4()) {
            criteria.add(Restrictions.eq(propertyName + "." + ObjPropertyAuto.CustomData.customText4.propertyName, r.getCustomText4()));
        }

        if (null != r.getCustomText5()) {
            criteria.add(Restrictions.eq(propertyName + "." + ObjPropertyAuto.CustomData.customText5.propertyName, r.getCustomText5()));
        }

        if (null != r.getCustomText6()) {
            criteria.add(Restrictions.eq(propertyName + "." + ObjPropertyAuto.CustomData.customText6.propertyName, r.getCustomText6()));
        }

        if (null != r.getCustomText7()) {
            criteria.add(Restrictions.eq(propertyName + "." + ObjPropertyAuto.CustomData.customText7.propertyName, r.getCustomText7()));
        }

        return criteria;
    }

    /**
     * Adds clauses to <i>criteria</i> based on <i>r</i>.
     * @param r Restriction used to define what data is matched.
     * @param criteria from which to create a Hibernate query
     * @return passed criteria object for chaining
     */
    @NonNull
    public static Criteria restrictionToCriteria_Evt(@CheckForNull GeneralCredRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix) {
        // This delegates to the overloads for each sub-restriction. Each one ignores a null or
        // empty part, so together they AND only the parts that are set.
        if ((r == null) || r.isEmpty()) {
            // Empty restriction equals everything, so we don't add a clause
            return criteria;
        }

        // Every overload shares the same prefix, which is prepended straight onto the event
        // property names.
        restrictionToCriteria_Evt(r.getSpecificCredRestriction(), criteria, propertyPrefix);
        restrictionToCriteria_Evt(r.getPrivTypeRestriction(), criteria, propertyPrefix);
        restrictionToCriteria_Evt(r.getLookupCredRestriction(), criteria, propertyPrefix);
        restrictionToCriteria_Evt(r.getCredLifecycleRestriction(), criteria, propertyPrefix);
        restrictionToCriteria_Evt(r.getCredTypeRestriction(), criteria, propertyPrefix);

        return criteria;
    }

    /**
     * Adds clauses to <i>criteria</i> based on <i>r</i>.
     * @param r Restriction used to define what data is matched.
     * @param criteria from which to create a Hibernate query
     * @return passed criteria object for chaining
     */
    @NonNull
    public static Criteria restrictionToCriteria_Evt(@CheckForNull SpecificCredRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix) {
        if ((r == null) || r.isEmpty()) {
            // Empty restriction equals everything, so we don't add a clause
            return criteria;
        }

        if (r.getCreds().isEmpty()) {
            // Cred isn't restricted so all creds match
            return criteria;
        }

        // An empty IN list would produce "in ()", which many databases reject, so the empty-set
        // check above must stay ahead of this. The prefix is joined with no separator, so the
        // caller passes either "" or a path ending in a dot.
        Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ ".unid", unidSet(r.getCreds()));

        // With invert, the IN test is wrapped as "is null OR not in". A plain NOT IN is unknown
        // for a null value under SQL's three-valued logic, so events with no cred reference would
        // otherwise drop out of the result.
        if (r.getInvert()) {
            Criterion nullCriterion = Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ ".unid");
            Criterion notInCriterion = Restrictions.not(inCriterion);

            return criteria.add(Restrictions.or(nullCriterion, notInCriterion));
        }

        return criteria.add(inCriterion);
    }

    /**
     * Adds clauses to <i>criteria</i> based on <i>r</i>.
     * @param r Restriction used to define what data is matched.
     * @param criteria from which to create a Hibernate query
     * @return passed criteria object for chaining
     */
    @NonNull
    public static Criteria restrictionToCriteria_Evt(@CheckForNull PrivTypeRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix) {
        if ((r == null) || r.isEmpty()) {
            // Empty restriction equals everything, so we don't add a clause
            return criteria;
        }

        // An empty priv type set returns before anything else runs.
        if (r.getPrivTypes().isEmpty()) {
            // PrivTypes aren't restricted so all are matched
            return criteria;
        }

        // Priv type restrictions add no clause
        return criteria;
    }

    /**
     * Adds clauses to <i>criteria</i> based on <i>r</i>.
     * @param r Restriction used to define what data is matched.
     * @param criteria from which to create a Hibernate query
     * @return passed criteria object for chaining
     */
    @NonNull
    public static Criteria restrictionToCriteria_Evt(@CheckForNull CredLifecycleRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix) {
        if ((r == null) || r.isEmpty()) {
            // Empty restriction equals everything, so we don't add a clause
            return criteria;
        }

        if (r.getCredLifecycles().isEmpty()) {
            return criteria;
        }


        // Lifecycles are compared as values, not through unidSet, so the collection goes to the IN
        // clause exactly as the restriction holds it.
        Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.lifecycle.propertyName, r.getCredLifecycles());
        // Null lifecycles count as "not in the set" when inverted, for the same three-valued-logic
        // reason as the specific-cred case.
        if (r.getInvert()) {
            Criterion nullCriterion = Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.lifecycle.propertyName);
            Criterion notInCriterion = Restrictions.not(inCriterion);

            return criteria.add(Restrictions.or(nullCriterion, notInCriterion));
        }

        return criteria.add(inCriterion);
    }

    /**
     * Adds clauses to <i>criteria</i> based on <i>r</i>.
     * @param r Restriction used to define what data is matched.
     * @param criteria from which to create a Hibernate query
     * @return passed criteria object for chaining
     */
    @NonNull
    public static Criteria restrictionToCriteria_Evt(@CheckForNull CredTypeRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix) {
        if ((r == null) || r.isEmpty()) {
            // Empty restriction equals everything, so we don't add a clause
            return criteria;
        }

        if (r.getCredTypes().isEmpty()) {
            // CredTypes aren't restricted so all are matched
            return criteria;
        }

        // Cred types are matched through the referenced type's unid, one association deeper than
        // the cred reference itself.
        Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.credTypeRef.propertyName+ ".unid", unidSet(r.getCredTypes()));

        // A null invert flag is treated as false here, so an unset flag gives the positive IN
        // match.
        if (NullSafe.equals(r.getInvert(), true)) {
            // The null test is on the type reference itself rather than its unid, so events whose
            // cred reference has no type are kept when inverted.
            Criterion nullCriterion = Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.credTypeRef.propertyName);
            Criterion notInCriterion = Restrictions.not(inCriterion);

            return criteria.add(Restrictions.or(nullCriterion, notInCriterion));
        }

        return criteria.add(inCriterion);
    }

    /**
     * Adds clauses to <i>criteria</i> based on <i>r</i>.
     * @param r Restriction used to define what data is matched.
     * @param criteria from which to create a Hibernate query
     * @return passed criteria object for chaining
     */
    @NonNull
    public static Criteria restrictionToCriteria_Evt(@CheckForNull LookupCredRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix) {
        // Every set field adds an equality on the event's cred reference, and the fields are
        // ANDed. With r holding a unid and a name, both must match.
        if ((r == null) || r.isEmpty()) {
            // Empty restriction equals everything, so we don't add a clause
            return criteria;
        }

        if (null != r.getUnid()) {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.unid.propertyName, r.getUnid()));
        }

        if (null != r.getName()) {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.name.propertyName, r.getName()));
        }

        if (null != r.getIdNum()) {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.idNum.propertyName, r.getIdNum()));
        }

        if (null != r.getCredNum()) {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.credNum.propertyName, r.getCredNum()));
        }

        if (null != r.getFacilityCode()) {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.facilityCode.propertyName, r.getFacilityCode()));
        }

        if (null != r.getIssueCode()) {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.issueCode.propertyName, r.getIssueCode()));
        }

        if (null != r.getUsername()) {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.username.propertyName, r.getUsername()));
        }

        if (null != r.getTag()) {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.tag.propertyName, r.getTag()));
        }

        if (null != r.getUuid()) {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.uuid.propertyName, r.getUuid()));
        }

        return criteria;
    }


    /**
     * Adds clauses to <i>criteria</i> based on <i>r</i>.
     * @param r Restriction used to define what data is matched.
     * @param criteria from which to create a Hibernate query
     * @return passed criteria object for chaining
     */
    @NonNull
    public static Criteria restrictionToCriteria_Evt(@CheckForNull LookupCredHolderRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix) {
        if ((r == null) || r.isEmpty()) {
            // Empty restriction equals everything, so we don't add a clause
            return criteria;
        }

        if (null != r.getUnid()) {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredHolderRef.propertyName+ "." + ObjPropertyAuto.EvtCredHolderRef.unid.propertyName, r.getUnid()));
        }

        if (null != r.getName()) {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredHolderRef.propertyName+ "." + ObjPropertyAuto.EvtCredHolderRef.name.propertyName, r.getName()));
        }

        // Each name part is ORed across the holder reference and the cred reference on the event.
        // An event matches if either one carries the value. The OR group is then ANDed with the
        // other clauses.
        if (null != r.getLast()) {
            Criterion c;
            Criterion c2;

            // The like flag is tested with NullSafe, so a null flag means exact match. The same
            // flag governs both sides of the OR, so they never mix ilike and eq.
            if (NullSafe.equals(r.getLastLike(), true)) {
                // ilike is case-insensitive, and the value is passed through unchanged. The caller
                // supplies any % wildcards; without one it is a case-insensitive equality.
                c = Restrictions.ilike(propertyPrefix + ObjPropertyAuto.Evt.evtCredHolderRef.propertyName+ "." + ObjPropertyAuto.EvtCredHolderRef.last.propertyName, r.getLast());
            } else {
                c = Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredHolderRef.propertyName+ "." + ObjPropertyAuto.EvtCredHolderRef.last.propertyName, r.getLast());
            }

            if (NullSafe.equals(r.getLastLike(), true)) {
                c2 = Restrictions.ilike(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.last.propertyName, r.getLast());
            } else {
                c2 = Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.last.propertyName, r.getLast());
            }

            criteria.add(Restrictions.or(c, c2));
        }

        if (null != r.getFirst()) {
            Criterion c;
            Criterion c2;

            if (NullSafe.equals(r.getFirstLike(), true)) {
                c = Restrictions.ilike(propertyPrefix + ObjPropertyAuto.Evt.evtCredHolderRef.propertyName+ "." + ObjPropertyAuto.EvtCredHolderRef.first.propertyName, r.getFirst());
            } else {
                c = Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredHolderRef.propertyName+ "." + ObjPropertyAuto.EvtCredHolderRef.first.propertyName, r.getFirst());
            }

            if (NullSafe.equals(r.getFirstLike(), true)) {
                c2 = Restrictions.ilike(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.first.propertyName, r.getFirst());
            } else {
                c2 = Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.first.propertyName, r.getFirst());
            }
            criteria.add(Restrictions.or(c, c2));
        }

        if (null != r.getMiddle()) {
            Criterion c = Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredHolderRef.propertyName+ "." + ObjPropertyAuto.EvtCredHolderRef.middle.propertyName, r.getMiddle());
            Criterion c2 = Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.middle.propertyName, r.getMiddle());

            criteria.add(Restrictions.or(c, c2));
        }

        if (null != r.getIdNum()) {
            Criterion c = Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredHolderRef.propertyName+ "." + ObjPropertyAuto.EvtCredHolderRef.idNum.propertyName, r.getIdNum());
            Criterion c2 = Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.idNum.propertyName, r.getIdNum());
            criteria.add(Restrictions.or(c, c2));
        }

        // Tag and uuid are checked only on the holder reference. Cred number and username below
        // are checked only on the cred reference, with no OR.
        if (null != r.getTag()) {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredHolderRef.propertyName+ "." + ObjPropertyAuto.EvtCredHolderRef.tag.propertyName, r.getTag()));
        }

        if (null != r.getUuid()) {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredHolderRef.propertyName+ "." + ObjPropertyAuto.EvtCredHolderRef.uuid.propertyName, r.getUuid()));
        }

        if (null != r.getCredNum()) {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.credNum.propertyName, r.getCredNum()));
        }

        if (null != r.getUsername()) {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.username.propertyName, r.getUsername()));
        }

        return criteria;
    }

    /**
     * Adds clauses to <i>criteria</i> based on <i>r</i>.
     * @param r Restriction used to define what data is matched.
     * @param criteria from which to create a Hibernate query
     * @return passed criteria object for chaining
     */
    @NonNull
    public static Criteria restrictionToCriteria_Audit(@CheckForNull AuditRestriction r, @NonNull Criteria criteria) {
        // Each sub-restriction is applied in turn, and each adds AND clauses or nothing when null
        // or empty. The order does not change the result.
        if ((r == null) || r.isEmpty()) {
            // Empty restriction equals everything, so we don't add a clause
            return criteria;
        }

        restrictionToCriteria_Audit(r.getAuditTypeRestriction(), criteria);
        restrictionToCriteria_Audit(r.getAuditChangeTypeRestriction(), criteria);
        restrictionToCriteria_Audit(r.getDevActionTypeRestriction(), criteria);
        restrictionToCriteria_Audit(r.getDevActionDevRestriction(), criteria);
        restrictionToCriteria_Audit(r.getGeneralSyncObjRestriction(), criteria);
        restrictionToCriteria_Audit(r.getGeneralCredRestriction(), criteria);
        restrictionToCriteria_Audit_HwTime(r.getHwTimeRestriction(), criteria);
        restrictionToCriteria_Audit(r.getGeneralCredHolderRestriction(), criteria);
        // The "" prefix makes the account properties resolve against the audit root entity itself.
        restrictionToCriteria_Audit(r.getAccountRestriction(), criteria, "");

        return criteria;
    }

    /**
     * Adds clauses to <i>criteria</i> based on <i>r</i>.
     * @param r Restriction used to define what data is matched.
     * @param criteria from which to create a Hibernate query
     * @return passed criteria object for chaining
     */
    @NonNull
    public static Criteria restrictionToCriteria_Audit(@CheckForNull AuditTypeRestriction r, @NonNull Criteria criteria) {
        if ((r == null) || r.isEmpty()) {
            // Empty restriction equals everything, so we don't add a clause
            return criteria;
        }

        // This guard must precede Restrictions.in, which would otherwise be given an empty set.
        if (r.getAuditTypes().isEmpty()) {
            // Audit Types aren't restricted so all are matched
            return criteria;
        }

        Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Audit.type.propertyName, r.getAuditTypes());

        // When inverted, null types are kept as non-matching. Without the isNull branch, NOT IN
        // would drop them as unknown.
        if (r.getInvert()) {
            Criterion nullCriterion = Restrictions.isNull(ObjPropertyAuto.Audit.type.propertyName);
            Criterion notInCriterion = Restrictions.not(inCriterion);

            return criteria.add(Restrictions.or(nullCriterion, notInCriterion));
        }

        return criteria.add(inCriterion);
    }

    /**
     * Adds clauses to <i>criteria</i> based on <i>r</i>.
     * @param r Restriction used to define what data is matched.
     * @param criteria from which to create a Hibernate query
     * @return passed criteria object for chaining
     */
    @NonNull
    public static Criteria restrictionToCriteria_Audit(@CheckForNull AuditChangeTypeRestriction r, @NonNull Criteria criteria) {
        if ((r == null) || r.isEmpty()) {
            // Empty restriction equals everything, so we don't add a clause
            return criteria;
        }

        // An empty change type set returns early instead of building an empty IN list.
        if (r.getAuditChangeTypes().isEmpty()) {
            // Audit change types aren't restricted so all are matched
            return criteria;
        }

        Criterion inCriterion = Restrictions.in(ObjPropertyAuto.DbChangeAudit.changeType.propertyName, r.getAuditChangeTypes());

        // Inversion keeps rows whose change type is null, which a bare NOT IN would exclude.
        if (r.getInvert()) {
            Criterion nullCriterion = Restrictions.isNull(ObjPropertyAuto.DbChangeAudit.changeType.propertyName);
            Criterion notInCriterion = Restrictions.not(inCriterion);

            return criteria.add(Restrictions.or(nullCriterion, notInCriterion));
        }

        return criteria.add(inCriterion);
    }



  /**
   * Adds a filter on the audit's device action type to the criteria and returns the same instance.
   * A null restriction, an empty one, or one with an empty type list leaves the criteria
   * unchanged.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull DevActionTypeRestriction r, @NonNull Criteria criteria) {
    if(r==null || r.isEmpty())
      return criteria;
    // Restrictions.in with an empty collection would render "in ()", so an empty list is treated
    // as no filter.
    if(r.getDevActionTypes().isEmpty())
      return criteria;

    Criterion inCriterion = Restrictions.in(ObjPropertyAuto.DevActionAudit.devActionType.propertyName, r.getDevActionTypes());
    // Inverting uses "is null or not in" because SQL NOT IN is never true for a null column.
    // Without the isNull branch, audits with no action type would drop out of an inverted filter
    // instead of matching it.
    if(r.getInvert())
      return criteria.add(Restrictions.or(
          Restrictions.isNull(ObjPropertyAuto.DevActionAudit.devActionType.propertyName),
          Restrictions.not(inCriterion)));
    else
      return criteria.add(inCriterion);
  }

  /**
   * Applies every device sub-restriction to the one criteria as ANDed conditions. Each helper
   * ignores its null or empty part, so only the parts that are set take effect.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull GeneralDevRestriction r, @NonNull Criteria criteria) {
    if(r==null || r.isEmpty())
      return criteria;

    String propertyPrefix = "";

    // Order does not change the result, since all calls add conjuncts to the same criteria.
    restrictionToCriteria_Audit(r.getDevModRestriction(), criteria, propertyPrefix);
    restrictionToCriteria_Audit(r.getDevSubTypeRestriction(), criteria, propertyPrefix);
    restrictionToCriteria_Audit(r.getDevTypeRestriction(), criteria, propertyPrefix);
    restrictionToCriteria_Audit(r.getDevUseRestriction(), criteria, propertyPrefix);
    restrictionToCriteria_Audit(r.getZoneTypeRestriction(), criteria, propertyPrefix);
    restrictionToCriteria_Audit(r.getSpecificDevRestriction(), criteria, propertyPrefix);
    restrictionToCriteria_Audit(r.getLookupDevRestriction(), criteria, propertyPrefix);
    restrictionToCriteria_Audit(r.getAccountRestriction(), criteria, propertyPrefix);
    restrictionToCriteria_Audit(r.getPartitionRestriction(), criteria, propertyPrefix);

    return criteria;
  }

  /**
   * Matches audits whose device ref unid is among the given devices. The prefix lets the same path
   * be rooted under an alias or an association.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull SpecificDevRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix) {
    if(r==null || r.isEmpty())
      return criteria;
    if(r.getDevs().isEmpty())
      return criteria;

    // The devices are reduced to their unid set before the IN, so duplicates collapse into one
    // value.
    Criterion inCriterion = Restrictions.in(propertyPrefix
        + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
        + ".unid", unidSet(r.getDevs()));
    // The isNull branch keeps audits with no device ref, or a ref without a unid, in the inverted
    // result. A plain NOT IN would silently exclude them.
    if(r.getInvert())
      return criteria.add(Restrictions.or(
          Restrictions.isNull(propertyPrefix
              + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
              + ".unid"),
          Restrictions.not(inCriterion)));
    else
      return criteria.add(inCriterion);
  }

  /**
   * Each of the following overloads follows the same pattern on one evtDevRef property. An empty
   * list means no filter, and invert also matches rows where the property is null.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull DevModRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix) {
    if(r==null || r.isEmpty())
      return criteria;
    if(r.getDevMods().isEmpty())
      return criteria;

    Criterion inCriterion = Restrictions.in(propertyPrefix
        + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
        + "." + ObjPropertyAuto.EvtDevRef.devMod.propertyName, r.getDevMods());
    if(r.getInvert())
      return criteria.add(Restrictions.or(
          Restrictions.isNull(propertyPrefix
              + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
              + "." + ObjPropertyAuto.EvtDevRef.devMod.propertyName),
          Restrictions.not(inCriterion)));
    else
      return criteria.add(inCriterion);
  }

  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull DevTypeRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix) {
    if(r==null || r.isEmpty())
      return criteria;
    if(r.getDevTypes().isEmpty())
      return criteria;

    Criterion inCriterion = Restrictions.in(propertyPrefix
        + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
        + "." + ObjPropertyAuto.EvtDevRef.devType.propertyName, r.getDevTypes());
    if(r.getInvert())
      return criteria.add(Restrictions.or(
          Restrictions.isNull(propertyPrefix
              + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
              + "." + ObjPropertyAuto.EvtDevRef.devType.propertyName),
          Restrictions.not(inCriterion)));
    else
      return criteria.add(inCriterion);
  }

  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull DevSubTypeRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix) {
    if(r==null || r.isEmpty())
      return criteria;
    if(r.getDevSubTypes().isEmpty())
      return criteria;

    Criterion inCriterion = Restrictions.in(propertyPrefix
        + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
        + "." + ObjPropertyAuto.EvtDevRef.devSubType.propertyName, r.getDevSubTypes());
    if(r.getInvert())
      return criteria.add(Restrictions.or(
          Restrictions.isNull(propertyPrefix
              + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
              + "." + ObjPropertyAuto.EvtDevRef.devSubType.propertyName),
          Restrictions.not(inCriterion)));
    else
      return criteria.add(inCriterion);
  }

  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull DevUseRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix) {
    if(r==null || r.isEmpty())
      return criteria;
    if(r.getDevUses().isEmpty())
      return criteria;

    Criterion inCriterion = Restrictions.in(propertyPrefix
        + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
        + "." + ObjPropertyAuto.EvtDevRef.devUse.propertyName, r.getDevUses());
    if(r.getInvert())
      return criteria.add(Restrictions.or(
          Restrictions.isNull(propertyPrefix
              + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
              + "." + ObjPropertyAuto.EvtDevRef.devUse.propertyName),
          Restrictions.not(inCriterion)));
    else
      return criteria.add(inCriterion);
  }

  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull ZoneTypeRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix) {
    if(r==null || r.isEmpty())
      return criteria;
    if(r.getZoneTypes().isEmpty())
      return criteria;

    Criterion inCriterion = Restrictions.in(propertyPrefix
        + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
        + "." + ObjPropertyAuto.EvtDevRef.zoneType.propertyName, r.getZoneTypes());
    if(r.getInvert())
      return criteria.add(Restrictions.or(
          Restrictions.isNull(propertyPrefix
              + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
              + "." + ObjPropertyAuto.EvtDevRef.zoneType.propertyName),
          Restrictions.not(inCriterion)));
    else
      return criteria.add(inCriterion);
  }

  /**
   * Looks up a device by identifying fields on evtDevRef, all relative to the given prefix.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull LookupDevRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix) {
    if(r==null || r.isEmpty())
      return criteria;

    // Each field that is set adds its own conjunct, so all given fields must match. Unset (null)
    // fields add nothing.
    if(r.getUnid()!=null)
      criteria.add(Restrictions.eq(propertyPrefix
          + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
          + "." + ObjPropertyAuto.EvtDevRef.unid.propertyName, r.getUnid()));
    if(r.getName()!=null) {
      // A null nameLike counts as false, so the name is matched exactly. Only an explicit true
      // switches to a case-insensitive ilike, where the caller supplies any wildcards in the name.
      if(NullSafe.equals(r.getNameLike(), true))
        criteria.add(Restrictions.ilike(propertyPrefix
            + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
            + "." + ObjPropertyAuto.EvtDevRef.name.propertyName, r.getName()));
      else
        criteria.add(Restrictions.eq(propertyPrefix
            + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
            + "." + ObjPropertyAuto.EvtDevRef.name.propertyName, r.getName()));
    }
    if(r.getTag()!=null)
      criteria.add(Restrictions.eq(propertyPrefix
          + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
          + "." + ObjPropertyAuto.EvtDevRef.tag.propertyName, r.getTag()));
    if(r.getUuid()!=null)
      criteria.add(Restrictions.eq(propertyPrefix
          + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
          + "." + ObjPropertyAuto.EvtDevRef.uuid.propertyName, r.getUuid()));
    if(r.getExternalId()!=null)
      criteria.add(Restrictions.eq(propertyPrefix
          + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
          + "." + ObjPropertyAuto.EvtDevRef.externalId.propertyName, r.getExternalId()));

    return criteria;
  }

  /**
   * ANDs the sync-object type and specific-object filters against the DbChangeAudit objRef. Either
   * part may be absent.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull GeneralSyncObjRestriction r, @NonNull Criteria criteria) {
    if(r==null || r.isEmpty())
      return criteria;

    restrictionToCriteria_Audit(r.getSyncObjTypeRestriction(), criteria);
    restrictionToCriteria_Audit(r.getSpecificSyncObjRestriction(), criteria);

    return criteria;
  }

  /**
   * Filters on objRef.objType. When inverted, change audits with a null object type are kept.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull SyncObjTypeRestriction r, @NonNull Criteria criteria) {
    if(r==null || r.isEmpty())
      return criteria;
    if(r.getObjTypes().isEmpty())
      return criteria;

    Criterion inCriterion = Restrictions.in(ObjPropertyAuto.DbChangeAudit.objRef.propertyName
        + "." + ObjPropertyAuto.DbChangeAuditObjRef.objType.propertyName, r.getObjTypes());
    if(r.getInvert())
      return criteria.add(Restrictions.or(
          Restrictions.isNull(ObjPropertyAuto.DbChangeAudit.objRef.propertyName
              + "." + ObjPropertyAuto.DbChangeAuditObjRef.objType.propertyName),
          Restrictions.not(inCriterion)));
    else
      return criteria.add(inCriterion);
  }

  /**
   * Filters change audits by objRef unid, using the unids directly rather than objects.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull SpecificSyncObjRestriction r, @NonNull Criteria criteria) {
    if(r==null || r.isEmpty())
      return criteria;
    if(r.getUnids().isEmpty())
      return criteria;

    Criterion inCriterion = Restrictions.in(ObjPropertyAuto.DbChangeAudit.objRef.propertyName
        + ".unid", r.getUnids());
    // Inverting here is a bare NOT IN with no isNull branch, unlike the other inverters in this
    // class.
    if(r.getInvert())
      return criteria.add(Restrictions.not(inCriterion));
    else
      return criteria.add(inCriterion);
  }

  /**
   * Combines the credential sub-restrictions against the audit's evtCredRef as ANDed conditions.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull GeneralCredRestriction r, @NonNull Criteria criteria) {
    if(r==null || r.isEmpty())
      return criteria;

    restrictionToCriteria_Audit(r.getSpecificCredRestriction(), criteria);
    restrictionToCriteria_Audit(r.getPrivTypeRestriction(), criteria);
    restrictionToCriteria_Audit(r.getLookupCredRestriction(), criteria);
    restrictionToCriteria_Audit(r.getCredLifecycleRestriction(), criteria);
    restrictionToCriteria_Audit(r.getCredTypeRestriction(), criteria);

    return criteria;
  }

  /**
   * Matches audits whose credential ref unid is among the given credentials, after reducing them
   * to a unid set.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull SpecificCredRestriction r, @NonNull Criteria criteria) {
    if(r==null || r.isEmpty())
      return criteria;
    if(r.getCreds().isEmpty())
      return criteria;

    // The path goes through the Audit evtCredRef, so it applies to any audit type that maps that
    // association.
    Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Audit.evtCredRef.propertyName + ".unid", unidSet(r.getCreds()));
    if(r.getInvert())
      return criteria.add(Restrictions.or(
          Restrictions.isNull(ObjPropertyAuto.Audit.evtCredRef.propertyName + ".unid"),
          Restrictions.not(inCriterion)));
    else
      return criteria.add(inCriterion);
  }

  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull PrivTypeRestriction r, @NonNull Criteria criteria) {
    if(r==null || r.isEmpty())
      return criteria;
    if(r.getPrivTypes().isEmpty())
      return criteria;

    // privilege types add no condition to the audit query
    return criteria;
  }

  /**
   * Filters on the credential ref lifecycle. When inverted, audits with a null lifecycle are also
   * kept.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull CredLifecycleRestriction r, @NonNull Criteria criteria) {
    if(r==null || r.isEmpty())
      return criteria;
    if(r.getCredLifecycles().isEmpty())
      return criteria;

    Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Audit.evtCredRef.propertyName + "." + ObjPropertyAuto.EvtCredRef.lifecycle.propertyName, r.getCredLifecycles());
    if(r.getInvert())
      return criteria.add(Restrictions.or(
          Restrictions.isNull(ObjPropertyAuto.Audit.evtCredRef.propertyName + "." + ObjPropertyAuto.EvtCredRef.lifecycle.propertyName),
          Restrictions.not(inCriterion)));
    else
      return criteria.add(inCriterion);
  }

  /**
   * Matches on the unid of the credential ref's credential type, after reducing the types to a
   * unid set.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull CredTypeRestriction r, @NonNull Criteria criteria) {
    if(r==null || r.isEmpty())
      return criteria;
    if(r.getCredTypes().isEmpty())
      return criteria;

    Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Audit.evtCredRef.propertyName + "." + ObjPropertyAuto.EvtCredRef.credTypeRef.propertyName + ".unid", unidSet(r.getCredTypes()));
    // Unlike the other inverters, this one reads invert through NullSafe.equals, so a null flag
    // counts as false rather than being unboxed. The null test is on the credTypeRef association
    // itself, while the IN compares its unid.
    if(NullSafe.equals(r.getInvert(), true))
      return criteria.add(Restrictions.or(
          Restrictions.isNull(ObjPropertyAuto.Audit.evtCredRef.propertyName + "." + ObjPropertyAuto.EvtCredRef.credTypeRef.propertyName),
          Restrictions.not(inCriterion)));
    else
      return criteria.add(inCriterion);
  }

  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull LookupCredRestriction r, @NonNull Criteria criteria) {
    if(r==null || r.isEmpty())
      return criteria;

    // Every non-null lookup field adds an exact-equality conjunct on the audit's credential ref,
    // so the conditions are ANDed. The name here is always matched exactly, with no like option as
    // in the device lookup.
    if(r.getUnid()!=null)
      criteria.add(Restrictions.eq(ObjPropertyAuto.Audit.evtCredRef.propertyName + "." + ObjPropertyAuto.EvtCredRef.unid.propertyName, r.getUnid()));
    if(r.getName()!=null)
      criteria.add(Restrictions.eq(ObjPropertyAuto.Audit.evtCredRef.propertyName + "." + ObjPropertyAuto.EvtCredRef.name.propertyName, r.getName()));
    if(r.getIdNum()!=null)
      criteria.add(Restrictions.eq(ObjPropertyAuto.Audit.evtCredRef.propertyName + "." + ObjPropertyAuto.EvtCredRef.idNum.propertyName, r.getIdNum()));
    if(r.getCredNum()!=null)
      criteria.add(Restrictions.eq(ObjPropertyAuto.Audit.evtCredRef.propertyName + "." + ObjPropertyAuto.EvtCredRef.credNum.propertyName, r.getCredNum()));
    if(r.getFacilityCode()!=null)
      criteria.add(Restrictions.eq(ObjPropertyAuto.Audit.evtCredRef.propertyName + "." + ObjPropertyAuto.EvtCredRef.facilityCode.propertyName, r.getFacilityCode()));
    if(r.getIssueCode()!=null)
      criteria.add(Restrictions.eq(ObjPropertyAuto.Audit.evtCredRef.propertyName + "." + ObjPropertyAuto.EvtCredRef.issueCode.propertyName, r.getIssueCode()));
    if(r.getUsername()!=null)
      criteria.add(Restrictions.eq(ObjPropertyAuto.Audit.evtCredRef.propertyName + "." + ObjPropertyAuto.EvtCredRef.username.propertyName, r.getUsername()));
    if(r.getTag()!=null)
      criteria.add(Restrictions.eq(ObjPropertyAuto.Audit.evtCredRef.propertyName + "." + ObjPropertyAuto.EvtCredRef.tag.propertyName, r.getTag()));
    if(r.getUuid()!=null)
      criteria.add(Restrictions.eq(ObjPropertyAuto.Audit.evtCredRef.propertyName + "." + ObjPropertyAuto.EvtCredRef.uuid.propertyName, r.getUuid()));

    return criteria;
  }


    @SuppressWarnings({
        "null",
        "nullness"
    })
    @NonNull
    public static Criteria restrictionToCriteria_Audit(
        @CheckForNull LookupCredHolderRestriction r,
        @NonNull Criteria criteria)
    {
        // A null or empty restriction adds nothing, so every row passes. The same rule holds for
        // every overload below.
        if (null == r || r.isEmpty()) {
            return criteria;
        }
        
        // Each field that is set adds a further criterion, so all given fields must match
        // together.
        if (r.getUnid() != null) {
            criteria.add(Restrictions.eq(
                ObjPropertyAuto.Audit.evtCredHolderRef.propertyName + "." + ObjPropertyAuto.EvtCredHolderRef.unid.propertyName,
                r.getUnid()));
        }

        if (r.getName() != null) {
            // Full name.
            criteria.add(Restrictions.eq(
                ObjPropertyAuto.Audit.evtCredHolderRef.propertyName + "." + ObjPropertyAuto.EvtCredHolderRef.name.propertyName,
                r.getName()));
        }
        
        if (r.getLast() != null) {
            // Last name.
            if (NullSafe.equals(r.getLastLike(), true)) {
                criteria.add(Restrictions.ilike(
                    ObjPropertyAuto.Audit.evtCredHolderRef.propertyName + "." + ObjPropertyAuto.EvtCredHolderRef.last.propertyName,
                    r.getLast()));
            }
            else {
                criteria.add(Restrictions.eq(
                    ObjPropertyAuto.Audit.evtCredHolderRef.propertyName + "." + ObjPropertyAuto.EvtCredHolderRef.last.propertyName,
                    r.getLast()));
            }
        }
        
        if (r.getFirst() != null) {
            // First name.
            if (NullSafe.equals(r.getFirstLike(), true)) {
                criteria.add(Restrictions.ilike(
                    ObjPropertyAuto.Audit.evtCredHolderRef.propertyName + "." + ObjPropertyAuto.EvtCredHolderRef.first.propertyName,
                    r.getFirst()));
            }
            else {
                criteria.add(Restrictions.eq(
                    ObjPropertyAuto.Audit.evtCredHolderRef.propertyName + "." + ObjPropertyAuto.EvtCredHolderRef.first.propertyName,
                    r.getFirst()));
            }
        }

        if (r.getMiddle() != null) {
            criteria.add(Restrictions.eq(
                ObjPropertyAuto.Audit.evtCredHolderRef.propertyName + "." + ObjPropertyAuto.EvtCredHolderRef.middle.propertyName,
                r.getMiddle()));
        }

        if (r.getIdNum() != null) {
            criteria.add(Restrictions.eq(
                ObjPropertyAuto.Audit.evtCredHolderRef.propertyName + "." + ObjPropertyAuto.EvtCredHolderRef.idNum.propertyName,
                r.getIdNum()));
        }

        if (r.getTag() != null) {
            criteria.add(Restrictions.eq(
                ObjPropertyAuto.Audit.evtCredHolderRef.propertyName + "." + ObjPropertyAuto.EvtCredHolderRef.tag.propertyName,
                r.getTag()));
        }

        if (r.getUuid() != null) {
            criteria.add(Restrictions.eq(
                ObjPropertyAuto.Audit.evtCredHolderRef.propertyName + "." + ObjPropertyAuto.EvtCredHolderRef.uuid.propertyName,
                r.getUuid()));
        }

        // The credential number and username are matched on the credential ref, not on the cred
        // holder ref.
        if (r.getCredNum() != null) {
            criteria.add(Restrictions.eq(
                ObjPropertyAuto.Audit.evtCredRef.propertyName + "." + ObjPropertyAuto.EvtCredRef.credNum.propertyName,
                r.getCredNum()));
        }
        
        if (r.getUsername() != null) {
            criteria.add(Restrictions.eq(
                ObjPropertyAuto.Audit.evtCredRef.propertyName + "." + ObjPropertyAuto.EvtCredRef.username.propertyName,
                r.getUsername()));
        }
        
        return criteria;
    }
    
    @SuppressWarnings({
        "null",
        "nullness"
    })
    @NonNull
    public static Criteria restrictionToCriteria_Audit_HwTime(
        @CheckForNull DateTimeRestriction r,
        @NonNull Criteria criteria)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        // One timestamp is read and shared by both bounds, so relative after and before values are
        // computed against the same instant.
        long currentTime = System.currentTimeMillis();

        Date after = RestrictionEvaluator.getAfterDate(r, currentTime);
        Date before = RestrictionEvaluator.getBeforeDate(r, currentTime);

        // Both bounds are strict, so a row whose hwTime equals either bound is excluded. Either
        // bound may be absent, which leaves that side open.
        if (after != null) {
            criteria.add(Restrictions.gt(ObjPropertyAuto.Audit.hwTime.propertyName, after));
        }

        if (before != null) {
            criteria.add(Restrictions.lt(ObjPropertyAuto.Audit.hwTime.propertyName, before));
        }

        return criteria;
    }
    
    @SuppressWarnings({
        "null",
        "nullness"
    })
    @NonNull
    public static Criteria restrictionToCriteria_Audit(
        @CheckForNull GeneralCredHolderRestriction r,
        @NonNull Criteria criteria)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        // The specific and lookup parts are added to the same criteria, so a row must satisfy
        // both.
        restrictionToCriteria_Audit(r.getSpecificCredHolderRestriction(), criteria);
        restrictionToCriteria_Audit(r.getLookupCredHolderRestriction(), criteria);

        return criteria;
    }

    @NonNull
    public static Criteria restrictionToCriteria_Audit(
        @CheckForNull SpecificCredHolderRestriction r,
        @NonNull Criteria criteria)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        // An empty cred holder list is treated as no filter. Inverting an empty list therefore
        // also allows all rather than nothing.
        if (r.getCredHolders().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        Criterion inCriterion = Restrictions.in(
            ObjPropertyAuto.Audit.evtCredHolderRef.propertyName + ".unid",
            unidSet(r.getCredHolders()));

        // Inverting a NOT IN alone would drop audit rows with no cred holder, because SQL NOT IN
        // yields unknown on a null unid. The null test keeps those rows in the result.
        if (r.getInvert()) {
            // Handle rows where user is null.
            Criterion inCriterionOrNull = Restrictions.or(
                Restrictions.isNull(
                    ObjPropertyAuto.Audit.evtCredHolderRef.propertyName + ".unid"),
                Restrictions.not(inCriterion));

            return criteria.add(inCriterionOrNull);
        }
        else {
            return criteria.add(inCriterion);
        }
    }
    
    @SuppressWarnings({
        "null",
        "nullness"
    })
    @NonNull
    public static Criteria restrictionToCriteria_CredHolder(
        @CheckForNull GeneralCredHolderRestriction r,
        @NonNull Criteria criteria)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        restrictionToCriteria_CredHolder(r.getSpecificCredHolderRestriction(), criteria);
        restrictionToCriteria_CredHolder(r.getLookupCredHolderRestriction(), criteria);
        restrictionToCriteria_CredHolder(r.getPrivTypeRestriction(), criteria);

        return criteria;
    }

    @NonNull
    public static Criteria restrictionToCriteria_CredHolder(
        @CheckForNull SpecificCredHolderRestriction r,
        @NonNull Criteria criteria)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        if (r.getCredHolders().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        Criterion inCriterion = Restrictions.in(
            "unid",
            unidSet(r.getCredHolders()));

        // Unlike the audit and event variants, no null branch is added here. The unid is the cred
        // holder's own key, so no row lacks it.
        if (r.getInvert()) {
            return criteria.add(Restrictions.not(inCriterion));
        }
        else {
            return criteria.add(inCriterion);
        }
    }

    @NonNull
    public static Criteria restrictionToCriteria_Evt(
        @CheckForNull GeneralCredHolderRestriction r,
        @NonNull Criteria criteria,
        @NonNull String propertyPrefix)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        restrictionToCriteria_Evt(r.getSpecificCredHolderRestriction(), criteria, propertyPrefix);
        restrictionToCriteria_Evt(r.getLookupCredHolderRestriction(), criteria, propertyPrefix);

        return criteria;
    }

    @NonNull
    public static Criteria restrictionToCriteria_Evt(
        @CheckForNull SpecificCredHolderRestriction r,
        @NonNull Criteria criteria,
        @NonNull String propertyPrefix)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        if (r.getCredHolders().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        Criterion inCriterion = Restrictions.in(
            propertyPrefix + ObjPropertyAuto.Evt.evtCredHolderRef.propertyName + ".unid",
            unidSet(r.getCredHolders()));

        // An inverted NOT IN would also drop events with no cred holder ref, so those rows are let
        // through explicitly by the null branch.
        if (r.getInvert()) {
            // Handle rows where user is null.
            Criterion inCriterionOrNull = Restrictions.or(
                Restrictions.isNull(
                    propertyPrefix + ObjPropertyAuto.Evt.evtCredHolderRef.propertyName + ".unid"),
                Restrictions.not(inCriterion));

            return criteria.add(inCriterionOrNull);
        }
        else {
            return criteria.add(inCriterion);
        }
    }

    @SuppressWarnings({
        "null",
        "nullness"
    })
    @NonNull
    public static Criteria restrictionToCriteria_Dev(
        @CheckForNull GeneralDevRestriction r,
        @NonNull Criteria criteria)
    {
        // Every non-empty sub-restriction adds its own criterion, so a device must pass all of
        // them together.
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        restrictionToCriteria_Dev(r.getDevModRestriction(), criteria);
        restrictionToCriteria_Dev(r.getDevSubTypeRestriction(), criteria);
        restrictionToCriteria_Dev(r.getDevTypeRestriction(), criteria);
        restrictionToCriteria_Dev(r.getDevUseRestriction(), criteria);
        restrictionToCriteria_Dev(r.getZoneTypeRestriction(), criteria);

        restrictionToCriteria_Dev(r.getSpecificDevRestriction(), criteria);
        restrictionToCriteria_Dev(r.getDevAncestorRestriction(), criteria);
        restrictionToCriteria_Dev(r.getLookupDevRestriction(), criteria);
        restrictionToCriteria_Dev(r.getAccountRestriction(), criteria);
        restrictionToCriteria_Dev(r.getCredReaderCommTypeRestriction(), criteria);
        restrictionToCriteria_Dev(r.getEnabledRestriction(), criteria);
        restrictionToCriteria_Dev(r.getPartitionRestriction(), criteria);

        return criteria;
    }

    @NonNull
    public static Criteria restrictionToCriteria_Dev(
        @CheckForNull AccountRestriction r,
        @NonNull Criteria criteria)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        if (r.getAccounts().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        // The set is copied so that the expansion never touches the restriction's own collection.
        // Duplicates collapse before the unids are collected.
        Set<Account> accounts = new HashSet<>(r.getAccounts());

        // Here the account set itself is expanded before the IN is built, so the depth follows
        // expandRecursively_Accounts rather than a fixed number of columns.
        if (NullSafe.equals(r.getIncludeChildren(), true)) {
            expandRecursively_Accounts(accounts);
        }

        Criterion inCriterion = Restrictions.in(
            ObjPropertyAuto.Dev.account.propertyName + "." + ObjPropertyAuto.Account.unid.propertyName,
            unidSet(accounts));

        if (NullSafe.equals(r.getInvert(), true)) {
            return criteria.add(Restrictions.not(inCriterion));
        }
        else {
            return criteria.add(inCriterion);
        }
    }

    @NonNull
    public static Criteria restrictionToCriteria_Audit(
        @CheckForNull AccountRestriction r,
        @NonNull Criteria criteria,
        @NonNull String propertyPrefix)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        if (r.getAccounts().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        Criterion inCriterion = Restrictions.in(
            propertyPrefix + ObjPropertyAuto.Audit.evtAccountRef.propertyName + "." + ObjPropertyAuto.Account.unid.propertyName,
            unidSet(r.getAccounts()));

        // Only the direct account ref is matched here; the include-children flag is not consulted
        // for audit rows.
        if (NullSafe.equals(r.getInvert(), true)) {
            return criteria.add(Restrictions.not(inCriterion));
        }
        else {
            return criteria.add(inCriterion);
        }
    }

    @NonNull
    public static Criteria restrictionToCriteria_Evt(
        @CheckForNull AccountRestriction r,
        @NonNull Criteria criteria,
        @NonNull String propertyPrefix)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        if (r.getAccounts().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        Criterion inCriterion_ExactMatch = Restrictions.in(
            propertyPrefix + ObjPropertyAuto.Evt.evtAccountRef.propertyName + "." + ObjPropertyAuto.EvtAccountRef.unid.propertyName,
            unidSet(r.getAccounts()));

        final Criterion inCriterion;

        // Child matching reaches only two levels, through the denormalized parent and grandparent
        // unid columns on the event's account ref. An event of account C whose grandparent is A
        // matches when A is given; a great-grandchild does not match.
        if (NullSafe.equals(r.getIncludeChildren(), true)) {
            Criterion inCriterion_ParentMatch = Restrictions.in(
                propertyPrefix + ObjPropertyAuto.Evt.evtAccountRef.propertyName + "." + ObjPropertyAuto.EvtAccountRef.parentUnid.propertyName,
                unidSet(r.getAccounts()));

            Criterion inCriterion_GrandparentMatch = Restrictions.in(
                propertyPrefix + ObjPropertyAuto.Evt.evtAccountRef.propertyName + ".grandparentUnid",
                unidSet(r.getAccounts()));

            // Under invert, the whole OR is negated, so children are excluded along with the given
            // accounts.
            inCriterion = Restrictions.or(inCriterion_ExactMatch, Restrictions.or(inCriterion_ParentMatch, inCriterion_GrandparentMatch));
        }
        else {
            inCriterion = inCriterion_ExactMatch;
        }

        if (NullSafe.equals(r.getInvert(), true)) {
            return criteria.add(Restrictions.not(inCriterion));
        }
        else {
            return criteria.add(inCriterion);
        }
    }

    @NonNull
    public static Criteria restrictionToCriteria_Account(
        @CheckForNull AccountRestriction r,
        @NonNull Criteria criteria)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        if (r.getAccounts().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        Criterion inCriterion_ExactMatch = Restrictions.in(
            ObjPropertyAuto.Account.unid.propertyName,
            unidSet(r.getAccounts()));

        final Criterion inCriterion;

        // Only one level is matched here: the account itself or its direct parent. A grandchild of
        // a given account does not match.
        if (NullSafe.equals(r.getIncludeChildren(), true)) {
            Criterion inCriterion_ParentMatch = Restrictions.in(
                ObjPropertyAuto.Account.parent.propertyName + "." + ObjPropertyAuto.Account.unid.propertyName,
                unidSet(r.getAccounts()));

            inCriterion = Restrictions.or(inCriterion_ExactMatch, inCriterion_ParentMatch);
        }
        else {
            inCriterion = inCriterion_ExactMatch;
        }

        if (NullSafe.equals(r.getInvert(), true)) {
            return criteria.add(Restrictions.not(inCriterion));
        }
        else {
            return criteria.add(inCriterion);
        }
    }

    @NonNull
    public static Criteria restrictionToCriteria_AccountParent(
        @CheckForNull AccountRestriction r,
        @NonNull Criteria criteria)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        if (r.getAccounts().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        // Matches accounts whose parent is one of the given accounts.
        Criterion inCriterion_ExactMatch = Restrictions.in(
            ObjPropertyAuto.Account.parent.propertyName + "." + ObjPropertyAuto.EvtAccountRef.unid.propertyName,
            unidSet(r.getAccounts()));

        final Criterion inCriterion;

        // With children included, the match widens to accounts whose grandparent is given, reached
        // through the parent's parentUnid.
        if (NullSafe.equals(r.getIncludeChildren(), true)) {
            Criterion inCriterion_ParentMatch = Restrictions.in(
                ObjPropertyAuto.Account.parent.propertyName + "." + ObjPropertyAuto.EvtAccountRef.parentUnid.propertyName,
                unidSet(r.getAccounts()));

            inCriterion = Restrictions.or(inCriterion_ExactMatch, inCriterion_ParentMatch);
        }
        else {
            inCriterion = inCriterion_ExactMatch;
        }

        if (NullSafe.equals(r.getInvert(), true)) {
            return criteria.add(Restrictions.not(inCriterion));
        }
        else {
            return criteria.add(inCriterion);
        }
    }
    
    @NonNull
    public static Criteria restrictionToCriteria_AccountLinked(
        @CheckForNull AccountRestriction r,
        @NonNull Criteria criteria)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        if (r.getAccounts().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        Set<Account> accounts = new HashSet<>();
        accounts.addAll(r.getAccounts());

        if (NullSafe.equals(r.getIncludeChildren(), true)) {
            expandRecursively_Accounts(accounts);
        }

        // The path assumes the queried entity has a property named account.
        Criterion inCriterion = Restrictions.in(
            "account." + ObjPropertyAuto.Account.unid.propertyName,
            unidSet(accounts));

        if (NullSafe.equals(r.getInvert(), true)) {
            return criteria.add(Restrictions.not(inCriterion));
        }
        else {
            return criteria.add(inCriterion);
        }
    }

    @NonNull
    public static Criteria restrictionToCriteria_Partition(
        @CheckForNull PartitionRestriction r,
        @NonNull Criteria criteria)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        if (r.getPartitions().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        // Partition restrictions have no invert branch in any overload, so they always include the
        // given partitions.
        Criterion inCriterion = Restrictions.in(
            ObjPropertyAuto.Partition.unid.propertyName,
            unidSet(r.getPartitions()));

        return criteria.add(inCriterion);
    }

    @NonNull
    public static Criteria restrictionToCriteria_Dev(
        @CheckForNull PartitionRestriction r,
        @NonNull Criteria criteria)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        if (r.getPartitions().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        // The partitions are copied into a set, so duplicate partitions collapse before their
        // unids are collected.
        Set<Partition> partitions = new HashSet<>(r.getPartitions());

        Criterion inCriterion = Restrictions.in(
            ObjPropertyAuto.Dev.partition.propertyName + "." + ObjPropertyAuto.Partition.unid.propertyName,
            unidSet(partitions));

        return criteria.add(inCriterion);
    }
    
    @NonNull
    public static Criteria restrictionToCriteria_Audit(
        @CheckForNull PartitionRestriction r,
        @NonNull Criteria criteria,
        @NonNull String propertyPrefix)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        if (r.getPartitions().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        Criterion inCriterion = Restrictions.in(
            propertyPrefix + ObjPropertyAuto.Audit.evtPartitionRef.propertyName + "." + ObjPropertyAuto.Partition.unid.propertyName,
            unidSet(r.getPartitions()));

        return criteria.add(inCriterion);
    }

    @NonNull
    public static Criteria restrictionToCriteria_Evt(
        @CheckForNull PartitionRestriction r,
        @NonNull Criteria criteria,
        @NonNull String propertyPrefix)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        if (r.getPartitions().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        Criterion inCriterion_ExactMatch = Restrictions.in(
            propertyPrefix + ObjPropertyAuto.Evt.evtPartitionRef.propertyName + "." + ObjPropertyAuto.EvtPartitionRef.unid.propertyName,
            unidSet(r.getPartitions()));

        final Criterion inCriterion = inCriterion_ExactMatch;

        return criteria.add(inCriterion);
    }
    
    @NonNull
    public static Criteria restrictionToCriteria_Evt(
        @CheckForNull EvtSchedRestriction r,
        @NonNull Criteria criteria,
        @NonNull String propertyPrefix)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        if (r.getScheds().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        Criterion inCriterion_ExactMatch = Restrictions.in(
            propertyPrefix + ObjPropertyAuto.Evt.evtSchedRef.propertyName + "." + ObjPropertyAuto.EvtSchedRef.unid.propertyName,
            unidSet(r.getScheds()));

        final Criterion inCriterion;
        // A null invert flag counts as false.
        boolean invert = NullSafe.equals(r.getInvert(), true);

        if (invert) {
            inCriterion = Restrictions.or(
                // A NOT IN alone would drop rows without a sched ref, so include them explicitly.
                Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtSchedRef.propertyName + "." + ObjPropertyAuto.EvtSchedRef.unid.propertyName),
                Restrictions.not(inCriterion_ExactMatch));
        }
        else {
            inCriterion = inCriterion_ExactMatch;
        }

        return criteria.add(inCriterion);
    }

    @NonNull
    public static Criteria restrictionToCriteria_Partitioned(
        @CheckForNull PartitionRestriction r,
        @NonNull Criteria criteria)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        if (r.getPartitions().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        Set<Partition> partitions = new HashSet<>();
        partitions.addAll(r.getPartitions());

        // The path assumes the queried entity has a property named partition.
        Criterion inCriterion = Restrictions.in(
            "partition." + ObjPropertyAuto.Partition.unid.propertyName,
            unidSet(partitions));

        return criteria.add(inCriterion);
    }

    @NonNull
    public static Criteria restrictionToCriteria_Dev(
        @CheckForNull SpecificDevRestriction r,
        @NonNull Criteria criteria)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        if (r.getDevs().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        Criterion inCriterion = Restrictions.in(
            "unid",
            unidSet(r.getDevs()));

        // An inverted NOT IN on the device's own unid needs no null branch, since every device row
        // has a unid.
        if (r.getInvert()) {
            return criteria.add(Restrictions.not(inCriterion));
        }
        else {
            return criteria.add(inCriterion);
        }
    }

   // --------------- RESTRICTIONS TO CRITERIA ---------------

   // --- DEV ---

   /**
    * devAncestor may be null - if it is null, it is treated as if the device is empty;
    * if devAncestor is empty, no related criteria will be added to the query
    */
   public static @NonNull Criteria restrictionToCriteria_Dev(@CheckForNull DevAncestorRestriction restriction, @NonNull Criteria criteria)
   {
      if (restriction == null || restriction.isEmpty())
      {
         return criteria;
      }
      // A non-empty restriction can still have no ancestor, and that is treated as no restriction.
      // Only direct children match: the query compares physicalParent.unid, not deeper ancestry.
      if (restriction.getDevAncestor() == null)
      {
         return criteria;
      }
      Criterion eqCriterion = Restrictions.eq("physicalParent.unid", restriction.getDevAncestor().getUnid());
      criteria.add(eqCriterion);
      return criteria;
   }

   /**
    * restriction may be null - if it is null, it is treated as if the restriction is empty;
    * if restriction is empty, no related criteria will be added to the query
    */
   public static @NonNull Criteria restrictionToCriteria_Dev(@CheckForNull LookupDevRestriction restriction, @NonNull Criteria criteria)
   {
      if (restriction == null || restriction.isEmpty())
      {
         return criteria;
      }
      // Each field that is set adds its own equality, and the results are combined with AND, so a
      // lookup with both unid and name must match both.
      if (restriction.getUnid() != null)
      {
         criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.unid.propertyName, restriction.getUnid()));
      }
      if (restriction.getName() != null)
      {
         if (NullSafe.equals(restriction.getNameLike(), Boolean.TRUE))
         {
            // With nameLike set, the name is used as a case-insensitive LIKE pattern exactly as
            // given; no wildcards are added. A null nameLike counts as false and gives an exact
            // match.
            criteria.add(Restrictions.ilike(ObjPropertyAuto.Dev.name.propertyName, restriction.getName()));
         }
         else
         {
            criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.name.propertyName, restriction.getName()));
         }
      }
      if (restriction.getTag() != null)
      {
         criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.tag.propertyName, restriction.getTag()));
      }
      if (restriction.getUuid() != null)
      {
         criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.uuid.propertyName, restriction.getUuid()));
      }
      if (restriction.getExternalId() != null)
      {
         criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.externalId.propertyName, restriction.getExternalId()));
      }
      return criteria;
   }

   /**
    * restriction may be null - if it is null, it is treated as if the restriction is empty;
    * if restriction is empty, no related criteria will be added to the query
    */
   public static @NonNull Criteria restrictionToCriteria_Evt(@CheckForNull LookupDevRestriction restriction, @NonNull Criteria criteria, @NonNull String propertyPrefix)
   {
      if (restriction == null || restriction.isEmpty())
      {
         return criteria;
      }
      if (restriction.getUnid() != null)
      {
         // Every path here is propertyPrefix + evtDevRef + "." + field. The prefix must therefore
         // be empty or end with ".", for example "evt." -> "evt.evtDevRef.unid".
         criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.unid.propertyName, restriction.getUnid()));
      }
      if (restriction.getName() != null)
      {
         if (NullSafe.equals(restriction.getNameLike(), Boolean.TRUE))
         {
            criteria.add(Restrictions.ilike(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.name.propertyName, restriction.getName()));
         }
         else
         {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.name.propertyName, restriction.getName()));
         }
      }
      if (restriction.getTag() != null)
      {
         criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.tag.propertyName, restriction.getTag()));
      }
      if (restriction.getUuid() != null)
      {
         criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.uuid.propertyName, restriction.getUuid()));
      }
      if (restriction.getExternalId() != null)
      {
         criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.externalId.propertyName, restriction.getExternalId()));
      }
      return criteria;
   }

   /**
    * if restriction is null, it is treated as if the restriction is empty;
    * if restriction is empty, no related criteria will bed added to the query
    */
   public static @NonNull Criteria restrictionToCriteria_Dev(@CheckForNull DevModRestriction restriction, @NonNull Criteria criteria)
   {
      if (restriction == null || restriction.isEmpty() == true)
      {
         return criteria;
      }
      // An empty set would give an IN () clause, which many databases reject. It is skipped and
      // treated as no restriction.
      if (restriction.getDevMods().isEmpty())
      {
         // treat like the restriction was null or empty
         return criteria;
      }
      Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Dev.devMod.propertyName, restriction.getDevMods());
      if (restriction.getInvert() == true)
      {
         // Inverted means "no mod, or a mod outside the list". The isNull branch matters because
         // SQL NOT IN is never true for a NULL column, so devices with no devMod would otherwise
         // drop out of an inverted query.
         return criteria.add(Restrictions.or(Restrictions.isNull(ObjPropertyAuto.Dev.devMod.propertyName), Restrictions.not(inCriterion)));
      }
      return criteria.add(inCriterion);
   }

   /**
    * if restriction is null, it is treated as if the restriction is empty;
    * if restriction is empty, no related criteria will bed added to the query
    */
   public static @NonNull Criteria restrictionToCriteria_Dev(@CheckForNull DevTypeRestriction restriction, @NonNull Criteria criteria)
   {
      if (restriction == null || restriction.isEmpty() == true)
      {
         return criteria;
      }
      if (restriction.getDevTypes().isEmpty())
      {
         // treat like the restriction was null or empty
         return criteria;
      }
      Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Dev.devType.propertyName, restriction.getDevTypes());
      if (restriction.getInvert() == true)
      {
         // Same null-inclusive inversion as for devMod: devices with no type set count as "not in
         // the list".
         return criteria.add(Restrictions.or(Restrictions.isNull(ObjPropertyAuto.Dev.devType.propertyName), Restrictions.not(inCriterion)));
      }
      return criteria.add(inCriterion);
   }

   public static @NonNull Criteria restrictionToCriteria_Dev(@CheckForNull DevSubTypeRestriction restriction, @NonNull Criteria criteria)
   {
      if (restriction == null || restriction.isEmpty() == true)
      {
         return criteria;
      }
      if (restriction.getDevSubTypes().isEmpty())
      {
         // treat like the restriction was null or empty
         return criteria;
      }
      Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Dev.devSubType.propertyName, restriction.getDevSubTypes());
      if (restriction.getInvert() == true)
      {
         return criteria.add(Restrictions.or(Restrictions.isNull(ObjPropertyAuto.Dev.devSubType.propertyName), Restrictions.not(inCriterion)));
      }
      return criteria.add(inCriterion);
   }

   public static @NonNull Criteria restrictionToCriteria_Dev(@CheckForNull DevUseRestriction restriction, @NonNull Criteria criteria)
   {
      if (restriction == null || restriction.isEmpty() == true)
      {
         return criteria;
      }
      if (restriction.getDevUses().isEmpty())
      {
         // treat like the restriction was null or empty
         return criteria;
      }
      Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Dev.devUse.propertyName, restriction.getDevUses());
      if (restriction.getInvert() == true)
      {
         return criteria.add(Restrictions.or(Restrictions.isNull(ObjPropertyAuto.Dev.devUse.propertyName), Restrictions.not(inCriterion)));
      }
      return criteria.add(inCriterion);
   }

   public static @NonNull Criteria restrictionToCriteria_Dev(@CheckForNull ZoneTypeRestriction restriction, @NonNull Criteria criteria)
   {
      if (restriction == null || restriction.isEmpty() == true)
      {
         return criteria;
      }
      if (restriction.getZoneTypes().isEmpty())
      {
         // treat like the restriction was null or empty
         return criteria;
      }
      Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Dev.zoneType.propertyName, restriction.getZoneTypes());
      if (restriction.getInvert() == true)
      {
         return criteria.add(Restrictions.or(Restrictions.isNull(ObjPropertyAuto.Dev.zoneType.propertyName), Restrictions.not(inCriterion)));
      }
      return criteria.add(inCriterion);
   }

   public static @NonNull Criteria restrictionToCriteria_Dev(@CheckForNull CredReaderCommTypeRestriction restriction, @NonNull Criteria criteria)
   {
      if (restriction == null || restriction.isEmpty() == true)
      {
         return criteria;
      }
      if (restriction.getCredReaderCommTypes().isEmpty())
      {
         return criteria;
      }
      final String alias = "credReaderConfigAlias";
      // left join so that devices without a cred reader config can still match the inverted restriction
      criteria.createAlias("credReaderConfigSet", alias, CriteriaSpecification.LEFT_JOIN);
      Criterion inCriterion = Restrictions.in(alias + ".commType", restriction.getCredReaderCommTypes());
      // Unlike the sibling methods, a null invert flag is read as false here instead of failing on
      // unboxing.
      if (NullSafe.equals(restriction.getInvert(), Boolean.TRUE))
      {
         return criteria.add(Restrictions.or(Restrictions.isNull(alias + ".commType"), Restrictions.not(inCriterion)));
      }
      return criteria.add(inCriterion);
   }

   public static @NonNull Criteria restrictionToCriteria_Dev(@CheckForNull EnabledRestriction restriction, @NonNull Criteria criteria)
   {
      if (restriction == null || restriction.isEmpty() == true)
      {
         return criteria;
      }
      if (restriction.getEnabledValue() == null)
      {
         // treat like the restriction was null or empty
         return criteria;
      }
      Criterion eqCriterion = Restrictions.eq(ObjPropertyAuto.Dev.enabled.propertyName, restriction.getEnabledValue());
      // The unboxed comparison throws NullPointerException if getInvert() returns null. Inverted
      // means "enabled is null or differs from the value"; with a value of true, that picks up
      // disabled devices and devices whose flag was never set.
      if (restriction.getInvert() == true)
      {
         return criteria.add(Restrictions.or(Restrictions.isNull(ObjPropertyAuto.Dev.enabled.propertyName), Restrictions.not(eqCriterion)));
      }
      return criteria.add(eqCriterion);
   }


   // --------------- TYPE REDUCERS ---------------


   // --- MAP VIEW ---

   public static @NonNull Criteria mapViewToCriteria_Dev(@NonNull MapView mapView, @NonNull Criteria criteria)
   {
      // Unids are gathered across every layer into a set, so a device placed on several layers
      // gives one IN value. References with no device or no unid yet are skipped.
      Set<Integer> devUnids = new HashSet<Integer>();
      for (MapViewLayer layer : mapView.getLayers())
      {
         for (MapViewDevReference ref : layer.getDevReferences())
         {
            if (ref.getDev() != null && ref.getDev().getUnid() != null)
            {
               devUnids.add(ref.getDev().getUnid());
            }
         }
      }
      if (devUnids.isEmpty() == true)
      {
         // No referenced devices means the map view matches nothing, not everything. This is the
         // reverse of an empty restriction, which leaves the query open.
         return noneRestriction(criteria);
      }
      Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Dev.unid.propertyName, devUnids);
      return criteria.add(inCriterion);
   }

   public static @NonNull Criteria mapViewToCriteria_Evt(@NonNull MapView mapView, @NonNull Criteria criteria)
   {
      Set<Integer> devUnids = new HashSet<Integer>();
      for (MapViewLayer layer : mapView.getLayers())
      {
         for (MapViewDevReference ref : layer.getDevReferences())
         {
            if (ref.getDev() != null && ref.getDev().getUnid() != null)
            {
               devUnids.add(ref.getDev().getUnid());
            }
         }
      }
      if (devUnids.isEmpty() == true)
      {
         // An empty view must match no events. Adding no criterion would return every event.
         return noneRestriction(criteria);
      }
      Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.unid.propertyName, devUnids);
      return criteria.add(inCriterion);
   }

   public static @NonNull Criteria mapViewToCriteria_Incident(@NonNull MapView mapView, @NonNull Criteria criteria)
   {
      Set<Integer> devUnids = new HashSet<Integer>();
      for (MapViewLayer layer : mapView.getLayers())
      {
         for (MapViewDevReference ref : layer.getDevReferences())
         {
            if (ref.getDev() != null && ref.getDev().getUnid() != null)
            {
               devUnids.add(ref.getDev().getUnid());
            }
         }
      }
      if (devUnids.isEmpty() == true)
      {
         return noneRestriction(criteria);
      }
      // Incidents are matched through their event reference's device reference, so the path runs
      // Incident -> evtRef -> evtDevRef -> unid.
      Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Incident.evtRef.propertyName + "." + ObjPropertyAuto.IncidentEvtRef.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.unid.propertyName, devUnids);
      return criteria.add(inCriterion);
   }


   // --- SCREEN ---

   public static @NonNull Criteria screenToCriteria_Dev(@NonNull Screen screen, @NonNull Criteria criteria)
   {
      Set<Integer> devUnids = new HashSet<Integer>();
      for (ScreenWidget widget : screen.getWidgets())
      {
         // Only storage locker status widgets carry a device. Every other widget type is ignored,
         // so a screen with none of them matches no devices.
         if (widget.getType() == ScreenWidgetType.STORAGE_LOCKER_STATUS)
         {
            // Uses a proxy-aware cast because a lazily loaded widget may be a Hibernate proxy that
            // a plain cast would reject.
            StorageLockerStatusWidget storageLockerStatusWidget = ObjectModel.proxySafeCast(widget, StorageLockerStatusWidget.class);
            if (storageLockerStatusWidget.getDev() != null && storageLockerStatusWidget.getDev().getUnid() != null)
            {
               devUnids.add(storageLockerStatusWidget.getDev().getUnid());
            }
         }
      }
      if (devUnids.isEmpty() == true)
      {
         return noneRestriction(criteria);
      }
      Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Dev.unid.propertyName, devUnids);
      return criteria.add(inCriterion);
   }


   // --- CAMERA ---

   public static @NonNull Criteria cameraToCriteria_Dev(@NonNull Camera camera, @NonNull Criteria criteria)
   {
      Set<Integer> devUnids = new HashSet<Integer>();
      for (CameraSubject subject : camera.getSubjects())
      {
         if (subject.getDev() != null && subject.getDev().getUnid() != null)
         {
            devUnids.add(subject.getDev().getUnid());
         }
      }
      if (devUnids.isEmpty() == true)
      {
         return noneRestriction(criteria);
      }
      Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Dev.unid.propertyName, devUnids);
      return criteria.add(inCriterion);
   }

   public static @NonNull Criteria cameraSubjectDevToCriteria_Dev(@NonNull Dev cameraSubjectDev, @NonNull Criteria criteria)
   {
      // Runs the other way from cameraToCriteria_Dev. It collects the cameras that have this
      // device as a subject, and the result is a restriction on the cameras' unids, not on the
      // subject device.
      Set<Integer> cameraUnids = new HashSet<Integer>();
      for (CameraSubject subject : cameraSubjectDev.getCameraSubjects_thisDevIsSubject())
      {
         if (subject.getCamera() != null && subject.getCamera().getUnid() != null)
         {
            cameraUnids.add(subject.getCamera().getUnid());
         }
      }
      if (cameraUnids.isEmpty() == true)
      {
         return noneRestriction(criteria);
      }
      Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Dev.unid.propertyName, cameraUnids);
      return criteria.add(inCriterion);
   }


   // --- GENERAL DEVICE RESTRICTION ---

   /**
    * restriction may be null; if it is it is treated as empty;
    * if empty, all devices, events, and incidents are retrieved
    */
   public static @NonNull Criteria restrictionToCriteria_Evt(@CheckForNull GeneralDevRestriction restriction, @NonNull Criteria criteria, @NonNull String propertyPrefix)
   {
      if (restriction == null || restriction.isEmpty() == true)
      {
         return criteria;
      }
      // Each sub-restriction adds its own criteria to the same Criteria, and Criteria joins them
      // with AND, so a general restriction narrows with every part that is set. Null or empty
      // parts add nothing. The order of calls does not change the result.
      restrictionToCriteria_Evt(restriction.getDevModRestriction(), criteria, propertyPrefix);
      restrictionToCriteria_Evt(restriction.getDevSubTypeRestriction(), criteria, propertyPrefix);
      restrictionToCriteria_Evt(restriction.getDevTypeRestriction(), criteria, propertyPrefix);
      restrictionToCriteria_Evt(restriction.getDevUseRestriction(), criteria, propertyPrefix);
      restrictionToCriteria_Evt(restriction.getZoneTypeRestriction(), criteria, propertyPrefix);
      restrictionToCriteria_Evt(restriction.getSpecificDevRestriction(), criteria, propertyPrefix);
      // A specific-device list is matched against the controlled-area reference here, not the
      // device reference, so the same restriction type filters a different event property.
      restrictionToCriteria_Evt_ControlledArea(restriction.getSpecificControlledAreaRestriction(), criteria, propertyPrefix);
      // Same as above, but matched against the controller reference.
      restrictionToCriteria_Evt_Controller(restriction.getSpecificControllerRestriction(), criteria, propertyPrefix);
      restrictionToCriteria_Evt(restriction.getLookupDevRestriction(), criteria, propertyPrefix);
      restrictionToCriteria_Evt(restriction.getAccountRestriction(), criteria, propertyPrefix);
      restrictionToCriteria_Evt(restriction.getPartitionRestriction(), criteria, propertyPrefix);
      return criteria;
   }

   /**
    * restriction may be null; if it is it is treated as empty;
    * if empty, all devices, events, and incidents are retrieved
    */
   public static @NonNull Criteria restrictionToCriteria_Evt(@CheckForNull SpecificDevRestriction restriction, @NonNull Criteria criteria, @NonNull String propertyPrefix)
   {
      if (restriction == null || restriction.isEmpty() == true)
      {
         return criteria;
      }
      if (restriction.getDevs().isEmpty())
      {
         // treat like the restriction was null or empty
         return criteria;
      }
      // The device list is reduced to unids with unidSet and matched on the event's device
      // reference. The prefix lets the same code build paths for Evt queries and for queries that
      // reach Evt through an alias.
      Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + ".unid", unidSet(restriction.getDevs()));
      if (restriction.getInvert() == true)
      {
         // Inverted also keeps events with no device reference at all, because NOT IN alone would
         // drop rows whose unid is null.
         return criteria.add(Restrictions.or(Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + ".unid"), Restrictions.not(inCriterion)));
      }
      return criteria.add(inCriterion);
   }

   /**
    * restriction may be null; if it is it is treated as empty;
    * if empty, all devices, events, and incidents are retrieved
    */
   public static @NonNull Criteria restrictionToCriteria_Evt_ControlledArea(@CheckForNull SpecificDevRestriction restriction, @NonNull Criteria criteria, @NonNull String propertyPrefix)
   {
      if (restriction == null || restriction.isEmpty() == true)
      {
         return criteria;
      }
      if (restriction.getDevs().isEmpty())
      {
         // treat like the restriction was null or empty
         return criteria;
      }
      Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtControlledAreaRef.propertyName + ".unid", unidSet(restriction.getDevs()));
      if (restriction.getInvert() == true)
      {
         return criteria.add(Restrictions.or(Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtControlledAreaRef.propertyName + ".unid"), Restrictions.not(inCriterion)));
      }
      return criteria.add(inCriterion);
   }

   /**
    * restriction may be null; if it is it is treated as empty;
    * if empty, all devices, events, and incidents are retrieved
    */
   public static @NonNull Criteria restrictionToCriteria_Evt_Controller(@CheckForNull SpecificDevRestriction restriction, @NonNull Criteria criteria, @NonNull String propertyPrefix)
   {
      if (restriction == null || restriction.isEmpty() == true)
      {
         return criteria;
      }
      if (restriction.getDevs().isEmpty())
      {
         // treat like the restriction was null or empty
         return criteria;
      }
      Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtControllerRef.propertyName + ".unid", unidSet(restriction.getDevs()));
      if (restriction.getInvert() == true)
      {
         return criteria.add(Restrictions.or(Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtControllerRef.propertyName + ".unid"), Restrictions.not(inCriterion)));
      }
      return criteria.add(inCriterion);
   }

   /**
    * if restriction is null, it is treated as if the restriction is empty;
    * if restriction is empty, no related criteria will bed added to the query
    */
   public static @NonNull Criteria restrictionToCriteria_Evt(@CheckForNull DevModRestriction restriction, @NonNull Criteria criteria, @NonNull String propertyPrefix)
   {
      if (restriction == null || restriction.isEmpty() == true)
      {
         return criteria;
      }
      if (restriction.getDevMods().isEmpty())
      {
         // treat like the restriction was null or empty
         return criteria;
      }
      Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.devMod.propertyName, restriction.getDevMods());
      if (restriction.getInvert() == true)
      {
         return criteria.add(Restrictions.or(Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.devMod.propertyName), Restrictions.not(inCriterion)));
      }
      return criteria.add(inCriterion);
   }

   /**
    * if restriction is null, it is treated as if the restriction is empty;
    * if restriction is empty, no related criteria will bed added to the query
    */
   public static @NonNull Criteria restrictionToCriteria_Evt(@CheckForNull DevTypeRestriction restriction, @NonNull Criteria criteria, @NonNull String propertyPrefix)
   {
      if (restriction == null || restriction.isEmpty() == true)
      {
         return criteria;
      }
      if (restriction.getDevTypes().isEmpty())
      {
         // treat like the restriction was null or empty
         return criteria;
      }
      Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.devType.propertyName, restriction.getDevTypes());
      if (restriction.getInvert() == true)
      {
         return criteria.add(Restrictions.or(Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.devType.propertyName), Restrictions.not(inCriterion)));
      }
      return criteria.add(inCriterion);
   }

   public static @NonNull Criteria restrictionToCriteria_Evt(@CheckForNull DevSubTypeRestriction restriction, @NonNull Criteria criteria, @NonNull String propertyPrefix)
   {
      if (restriction == null || restriction.isEmpty() == true)
      {
         return criteria;
      }
      if (restriction.getDevSubTypes().isEmpty())
      {
         // treat like the restriction was null or empty
         return criteria;
      }
      Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.devSubType.propertyName, restriction.getDevSubTypes());
      if (restriction.getInvert() == true)
      {
         return criteria.add(Restrictions.or(Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.devSubType.propertyName), Restrictions.not(inCriterion)));
      }
      return criteria.add(inCriterion);
   }



  /**
   * Adds a device-use filter on evtDevRef.devUse under the given prefix. A null or empty
   * restriction, or one with no dev uses, leaves the criteria unchanged. The criteria passed in is
   * changed in place and also returned.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Evt(@CheckForNull DevUseRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix)
  {
    if (r == null || r.isEmpty()) {
      return criteria;
    }
    if (r.getDevUses().isEmpty()) {
      return criteria;
    }
    Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.devUse.propertyName, r.getDevUses());

    // An inverted match also keeps events whose devUse is null, because SQL "not in" alone would
    // drop rows with a null column.
    if (r.getInvert()) {
      return criteria.add(Restrictions.or(Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.devUse.propertyName), Restrictions.not(inCriterion)));
    } else {
      return criteria.add(inCriterion);
    }
  }

  /**
   * Same shape as the device-use filter, but applied to evtDevRef.zoneType. Inverting also keeps
   * rows with a null zoneType.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Evt(@CheckForNull ZoneTypeRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix)
  {
    if (r == null || r.isEmpty()) {
      return criteria;
    }
    if (r.getZoneTypes().isEmpty()) {
      return criteria;
    }
    Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.zoneType.propertyName, r.getZoneTypes());

    if (r.getInvert()) {
      return criteria.add(Restrictions.or(Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.zoneType.propertyName), Restrictions.not(inCriterion)));
    } else {
      return criteria.add(inCriterion);
    }
  }


  /**
   * Adds descendants to the given set in place, one level per pass, until a pass finds nothing
   * new. Returns true if any pass added something.
   */
  public static boolean expandRecursively(Set<Loc> locs) {
    boolean anyExpandedAtAnyDepth = false;

    // The loop stops after at most 100 levels, so a very deep tree is cut off there, and a cycle
    // cannot loop forever. The contains check also skips children already present.
    for (int depth = 0; depth < MAX_LOC_DEPTH; depth++) {
      Set<Loc> expandedLocs = new HashSet<>();
      for (Loc loc : locs) {
        for (Loc child : loc.getChildren()) {
          if (!locs.contains(child)) {
            expandedLocs.add(child);
          }
        }
      }
      if (expandedLocs.isEmpty()) {
        break;
      }
      // New children are collected first and added afterwards, because changing the set while
      // iterating over it would fail.
      locs.addAll(expandedLocs);
      anyExpandedAtAnyDepth = true;
    }
    return anyExpandedAtAnyDepth;
  }

  /**
   * Add all child Accounts and child children, etc.
   */
  public static boolean expandRecursively_Accounts(Set<Account> accounts) {
    // Only three levels are expanded. A grandchild's children are added, but nothing below that.
    final int maxDepth = 3;
    boolean anyExpandedAtAnyDepth = false;

    for (int depth = 0; depth < maxDepth; depth++) {
      Set<Account> expandedAccounts = new HashSet<>();
      for (Account account : accounts) {
        if (staticLogger.isTraceEnabled()) {
          staticLogger.trace("Expanding account: " + new AccountRef(account));
        }
        for (Account child : account.getChildren()) {
          if (!accounts.contains(child)) {
            expandedAccounts.add(child);
            // Each newly found child account is logged at info level, not trace.
            staticLogger.info(" " + new AccountRef(child));
          }
        }
      }
      if (expandedAccounts.isEmpty()) {
        break;
      }
      accounts.addAll(expandedAccounts);
      anyExpandedAtAnyDepth = true;
    }
    return anyExpandedAtAnyDepth;
  }

  /**
   * Keeps events whose location is one of the restricted locations. Unless nonRecursive is exactly
   * true, sub-locations are included as well, so a null flag counts as recursive.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Evt(@CheckForNull LocRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix)
  {
    if (r == null || r.isEmpty()) {
      return criteria;
    }
    if (r.getLocs().isEmpty()) {
      return criteria;
    }
    // The locations are copied into a new set so that expanding them does not change the
    // restriction's own collection.
    Set<Loc> locs = new HashSet<>(r.getLocs());
    if (!NullSafe.equals(r.getNonRecursive(), true)) {
      expandRecursively(locs);
    }

    // The "in" test compares unids, so only the locations' ids reach the query. There is no
    // inverted form for locations.
    Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtLocRef.propertyName + ".unid", unidSet(locs));
    return criteria.add(inCriterion);
  }

  /**
   * Same location logic as the event filter, but matched against the location's own unid rather
   * than through an event reference.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Loc(@CheckForNull LocRestriction r, @NonNull Criteria criteria)
  {
    if (r == null || r.isEmpty()) {
      return criteria;
    }
    if (r.getLocs().isEmpty()) {
      return criteria;
    }
    Set<Loc> locs = new HashSet<>(r.getLocs());
    if (!NullSafe.equals(r.getNonRecursive(), true)) {
      expandRecursively(locs);
    }

    Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Loc.unid.propertyName, unidSet(locs));
    return criteria.add(inCriterion);
  }

  /**
   * Applies each sub-restriction in turn to the same criteria. All of them are ANDed together, and
   * null or empty parts are skipped by their own overloads.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Priv(@CheckForNull GeneralPrivRestriction r, @NonNull Criteria criteria) {
    if (r == null || r.isEmpty()) {
      return criteria;
    }

    restrictionToCriteria_Priv(r.getPrivTypeRestriction(), criteria);
    restrictionToCriteria_Priv(r.getSpecificPrivRestriction(), criteria);
    restrictionToCriteria_Priv(r.getLookupPrivRestriction(), criteria);
    restrictionToCriteria_Priv(r.getPartitionRestriction(), criteria);

    return criteria;
  }

  @NonNull
  public static Criteria restrictionToCriteria_Priv(@CheckForNull PartitionRestriction r, @NonNull Criteria criteria)
  {
    if (r == null || r.isEmpty()) {
      return criteria;
    }
    if (r.getPartitions().isEmpty()) {
      return criteria;
    }
    // Matches the privilege's partition by unid. There is no invert option here.
    Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Priv.partition.propertyName + "." + ObjPropertyAuto.Partition.unid.propertyName, unidSet(r.getPartitions()));
    return criteria.add(inCriterion);
  }

  @NonNull
  public static Criteria restrictionToCriteria_Priv(@CheckForNull SpecificPrivRestriction r, @NonNull Criteria criteria)
  {
    if (r == null || r.isEmpty()) {
      return criteria;
    }
    if (r.getPrivs().isEmpty()) {
      return criteria;
    }
    Criterion inCriterion = Restrictions.in("unid", unidSet(r.getPrivs()));

    // Specific privileges are non-null ids, so a plain "not in" is enough here, without a null
    // branch.
    if (r.getInvert()) {
      return criteria.add(Restrictions.not(inCriterion));
    } else {
      return criteria.add(inCriterion);
    }
  }

  @NonNull
  public static Criteria restrictionToCriteria_Priv(@CheckForNull PrivTypeRestriction r, @NonNull Criteria criteria)
  {
    if (r == null || r.isEmpty()) {
      return criteria;
    }
    if (r.getPrivTypes().isEmpty()) {
      return criteria;
    }
    Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Priv.privType.propertyName, r.getPrivTypes());

    // A null privType counts as "not in the list", the same as with the event filters.
    if (r.getInvert()) {
      return criteria.add(Restrictions.or(Restrictions.isNull(ObjPropertyAuto.Priv.privType.propertyName), Restrictions.not(inCriterion)));
    } else {
      return criteria.add(inCriterion);
    }
  }

  @NonNull
  public static Criteria restrictionToCriteria_Priv(@CheckForNull LookupPrivRestriction r, @NonNull Criteria criteria)
  {
    if (r == null || r.isEmpty()) {
      return criteria;
    }
    // Each non-null field adds its own ANDed condition. A restriction that passes the emptiness
    // check but has every field null adds nothing.
    if (r.getUnid() != null) {
      criteria.add(Restrictions.eq(ObjPropertyAuto.Priv.unid.propertyName, r.getUnid()));
    }
    if (r.getName() != null) {
      // With nameLike set, the name is used as a case-insensitive pattern. Any wildcards must
      // already be in the name, because none are added here.
      if (NullSafe.equals(r.getNameLike(), true)) {
        criteria.add(Restrictions.ilike(ObjPropertyAuto.Priv.name.propertyName, r.getName()));
      } else {
        criteria.add(Restrictions.eq(ObjPropertyAuto.Priv.name.propertyName, r.getName()));
      }
    }
    if (r.getTag() != null) {
      criteria.add(Restrictions.eq(ObjPropertyAuto.Priv.tag.propertyName, r.getTag()));
    }
    if (r.getUuid() != null) {
      criteria.add(Restrictions.eq(ObjPropertyAuto.Priv.uuid.propertyName, r.getUuid()));
    }

    return criteria;
  }

  /**
   * These are linear scans that compare ids, not object equality. They suit collections of
   * entities that may be different instances of the same row.
   */
  public static boolean containsByUnid(Collection<? extends LongUnique> set, LongUnique val) {
    return containsByUnid(set, val.getUnid());
  }

  public static boolean containsByUnid(Collection<? extends LongUnique> set, Long unid) {
    for (LongUnique e : set) {
      if (NullSafe.equals(e.getUnid(), unid)) {
        return true;
      }
    }
    return false;
  }

  public static boolean containsNodeByNodeId(Collection<Node> set, Long nodeId) {
    for (Node e : set) {
      if (NullSafe.equals(e.getNodeId(), nodeId)) {
        return true;
      }
    }
    return false;
  }

  public static boolean containsEvtNodeRefByNodeId(Collection<EvtNodeRef> set, Long nodeId) {
    for (EvtNodeRef e : set) {
      if (NullSafe.equals(e.getNodeId(), nodeId)) {
        return true;
      }
    }
    return false;
  }

  public <T> T fullyLoad(@CheckForNull T o) {
    return dbMgr.getObjectModel().fullyLoad(o);
  }


  /**
   * Marks the listed events as consumed with one native SQL update, then commits. An empty set
   * returns before any transaction is touched.
   */
  public void consumeEvts(Session session, Set<Long> unids, String logPrefix) {
    if (unids.isEmpty()) {
      return;
    }

    // Builds a comma-separated id list, for example {4,9} becomes "4,9". It goes straight into the
    // IN clause.
    StringBuilder b = new StringBuilder();
    for (Long unid : unids) {
      if (b.length() > 0) {
        b.append(",");
      }
      b.append(unid);
    }

    if (logger.isDebugEnabled()) {
      logger.debug(logPrefix + "consumeEvts: " + b);
    }

    beginTransactionIfNotActive(session);
    logger.trace(logPrefix + "consumeEvts consuming Evts: " + b);
    SQLQuery query = session.createSQLQuery(String.format("update Evt set consumed=true where unid in (%s)", b));
    int rowCount = query.executeUpdate();
    if (logger.isDebugEnabled()) {
      logger.debug(logPrefix + "Consumed rows from Evt: " + rowCount);
    }

    flushAndCommit(session);
  }

  public void deleteEvts(Session session, Set<Long> unids, String logPrefix) {
    if (unids.isEmpty()) {
      return;
    }

    StringBuilder b = new StringBuilder();
    for (Long unid : unids) {
      if (b.length() > 0) {
        b.append(",");
      }
      b.append(unid);
    }

    if (logger.isDebugEnabled()) {
      logger.debug(logPrefix + String.format("deleteEvts: %s", b));
    }

    beginTransactionIfNotActive(session);
    SQLQuery query = session.createSQLQuery(String.format("delete from Evt where unid in (%s)", b));
    int rowCount = query.executeUpdate();
    if (logger.isDebugEnabled()) {
      logger.debug(logPrefix + "Deleted rows from Evt: " + rowCount);
    }

    flushAndCommit(session);
  }

  public void deleteEvts(Session session, List<Evt> list, String logPrefix) {
    if (list.isEmpty()) {
      return;
    }

    StringBuilder b = new StringBuilder();
    for (Evt o : list) {
      if (b.length() > 0) {
        b.append(",");
      }
      b.append(o.getUnid());
    }

    if (logger.isDebugEnabled()) {
      logger.debug(logPrefix + String.format("deleteEvts: %s", b));
    }

    beginTransactionIfNotActive(session);
    SQLQuery query = session.createSQLQuery(String.format("delete from Evt where unid in (%s)", b));
    int rowCount = query.executeUpdate();
    if (logger.isDebugEnabled()) {
      logger.debug(logPrefix + "Deleted rows from Evt: " + rowCount);
    }

    flushAndCommit(session);
  }

  /**
   * Child rows are deleted before the Audit rows themselves. This covers mail recipients for MAIL
   * audits, and details for every audit type.
   */
  public void deleteAudits(Session session, List<Audit> list, String logPrefix) {
    if (list.isEmpty()) {
      return;
    }

    StringBuilder b = new StringBuilder();
    StringBuilder b_MailAudit = new StringBuilder();
    for (Audit o : list) {
      if (b.length() > 0) {
        b.append(",");
      }
      b.append(o.getUnid());

      if (o.getType() == AuditType.MAIL) {
        if (b_MailAudit.length() > 0) {
          b_MailAudit.append(",");
        }
        b_MailAudit.append(o.getUnid());
      }
    }

    if (logger.isDebugEnabled()) {
      logger.debug(logPrefix + String.format("deleteAudits: %s", b));
    }

    beginTransactionIfNotActive(session);

    // This step is skipped when no audit in the list is of type MAIL, because an empty IN list is
    // not valid SQL.
    if (!b_MailAudit.toString().isEmpty()) {
      SQLQuery query = session.createSQLQuery(String.format("delete from MailAudit_mailTo where MailAudit_unid in (%s)", b_MailAudit.toString()));
      int rowCount = query.executeUpdate();
      if (logger.isDebugEnabled()) {
        logger.debug(logPrefix + "Deleted rows from MailAudit_mailTo: " + rowCount);
      }
    }

    SQLQuery query = session.createSQLQuery(String.format("delete from AuditDetail where auditUnid in (%s)", b));
    int rowCount = query.executeUpdate();
    if (logger.isDebugEnabled()) {
      logger.debug(logPrefix + "Deleted rows from AuditDetail: " + rowCount);
    }

    SQLQuery query1 = session.createSQLQuery(String.format("delete from Audit where unid in (%s)", b));
    int rowCount1 = query1.executeUpdate();
    if (logger.isDebugEnabled()) {
      logger.debug(logPrefix + "Deleted rows from Audit: " + rowCount1);
    }

    flushAndCommit(session);
  }

  public void deleteIncidents(Session session, List<Incident> list, String logPrefix) {
    if (list.isEmpty()) {
      return;
    }

    StringBuilder b = new StringBuilder();
    for (Incident o : list) {
      if (b.length() > 0) {
        b.append(",");
      }
      b.append(o.getUnid());
    }

    if (logger.isDebugEnabled()) {
      logger.debug(logPrefix + String.format("deleteIncidents: %s", b));
    }

    beginTransactionIfNotActive(session);
    SQLQuery query = session.createSQLQuery(String.format("delete from Incident where unid in (%s)", b));
    int rowCount = query.executeUpdate();
    if (logger.isDebugEnabled()) {
      logger.debug(logPrefix + "Deleted rows from Incident: " + rowCount);
    }

    flushAndCommit(session);
  }

  public void deleteSyncEvts(Session session, List<SyncEvt> list, String logPrefix) {
    if (list.isEmpty()) {
      return;
    }

    StringBuilder b = new StringBuilder();
    for (SyncEvt o : list) {
      if (b.length() > 0) {
        b.append(",");
      }
      b.append(o.getUnid());
    }

    if (logger.isDebugEnabled()) {
      logger.debug(logPrefix + String.format("deleteSyncEvts: %s", b));
    }

    beginTransactionIfNotActive(session);
    SQLQuery query = session.createSQLQuery(String.format("delete from SyncEvt where unid in (%s)", b));
    int rowCount = query.executeUpdate();
    if (logger.isDebugEnabled()) {
      logger.debug(logPrefix + "Deleted rows from SyncEvt: " + rowCount);
    }

    flushAndCommit(session);
  }

  public void deleteReportRuns(Session session, List<ReportRun> list, String logPrefix) {
    if (list.isEmpty()) {
      return;
    }

    StringBuilder b = new StringBuilder();
    for (ReportRun o : list) {
      if (b.length() > 0) {
        b.append(",");
      }
      b.append(o.getUnid());
    }

    if (logger.isDebugEnabled()) {
      logger.debug(logPrefix + String.format("deleteReportRuns: %s", b));
    }

    beginTransactionIfNotActive(session);
    SQLQuery query = session.createSQLQuery(String.format("delete from ReportRun where unid in (%s)", b));
    int rowCount = query.executeUpdate();
    if (logger.isDebugEnabled()) {
      logger.debug(logPrefix + "Deleted rows from ReportRun: " + rowCount);
    }

    flushAndCommit(session);
  }


  /**
   * session.load may return a proxy. Hitting isConsumed then loads the row, and fails if no event
   * has that unid.
   */
  public void consumeEvt(Session session, long unid, String logPrefix) {
    beginTransactionIfNotActive(session);

    Evt val = (Evt) session.load(Evt.class, unid);

    logger.trace(logPrefix + String.format("consumeEvt consuming Evt %d:", unid));
    // An already-consumed event returns early, leaving any transaction opened above uncommitted.
    if (val.isConsumed()) {
      return;
    }
    val.setConsumed(true);
    session.update(val);

    flushAndCommit(session);
  }




  /**
   * True when a driver's dev action should go to this device itself. That is every Allegion Engage
   * device, and a Z9 lock whose physical parent is a node device.
   */
  public static boolean useDevItselfAsAncestorForDriver_DevAction(@CheckForNull Dev dev)
  {
    if (dev == null) {
      return false;
    }

    if (dev.getDevPlatform()==DevPlatform.ALLEGION_ENGAGE) {
      return true;
    }

    if (dev.getDevPlatform()==DevPlatform.Z9_LOCK) {
      if ((dev.getPhysicalParent() != null) && (dev.getPhysicalParent().getDevType() == DevType.NODE_DEV)) {
        return true;
      }
    }

    return false;
  }

  /**
   * If this accepts a child devAction which has a ancestor Node or IO_RSC, then return the ancestor
   * meant for a driver to be called with.
   */
  @CheckForNull
  public static Dev getDevAncestorForDriver_DevAction(@CheckForNull Dev dev) {
    // A null device is passed on, so the result is whatever that method gives for null, which is
    // null.
    if (dev == null) {
      return getDevAncestorForDriver(dev);
    }

    if (dev.getDevPlatform()==DevPlatform.ALLEGION_ENGAGE) {
      Dev gateway = dev.getPhysicalParent();
      if (gateway != null) {
        // An Engage device behind a GWE RSI controller, which itself sits under an IO controller,
        // falls back to the general ancestor walk.
        if (gateway.getDevMod() == DevMod.IO_CONTROLLER_ALLEGION_ENGAGE_GWE_RSI) {
          // If his physical parent is a IO Controller, then we don't want to use his physical parent; we have to use his Gateway.
          if (gateway.getPhysicalParent() != null) {
            if (gateway.getPhysicalParent().getDevType() == DevType.IO_CONTROLLER) {
              return getDevAncestorForDriver(dev);
            }
          }
        }
      }

      if (dev.getPhysicalParent() != null) {
        // Under a GWE or GWE2 gateway, the gateway is the target. Any other Engage device is its
        // own target.
        if ((dev.getPhysicalParent().getDevMod() == DevMod.IO_CONTROLLER_ALLEGION_ENGAGE_GWE) || 
            (dev.getPhysicalParent().getDevMod() == DevMod.IO_CONTROLLER_ALLEGION_ENGAGE_GWE2) 
            ) {
          return dev.getPhysicalParent();
        }
      }

      return dev;
    }

    if (useDevItselfAsAncestorForDriver_DevAction(dev)) {
      return dev;
    }

    return getDevAncestorForDriver(dev);
  }


  /**
   * Walks up physical parents and returns the device directly below a node device. A door with no
   * parent is resolved through its logical children. Any other top-level device is returned
   * itself, with a warning unless it is a node device.
   */
  @CheckForNull
  public static Dev getDevAncestorForDriver(@CheckForNull Dev dev)
  {
    Dev originalDev = dev;
    while (dev != null) {
      Dev physicalParent = dev.getPhysicalParent();
      if (physicalParent != null) {
        if (physicalParent.getDevType() == DevType.NODE_DEV) {
          return dev;
        }
      }

      if (physicalParent == null) {
        if (dev.getDevType() == DevType.DOOR) {
          // Returns the first logical child that resolves. The order follows the collection's
          // iteration order.
          for (Dev logicalChild : dev.getLogicalChildren()) {
            Dev logicalAncestorForDriver = getDevAncestorForDriver(logicalChild);
            if (logicalAncestorForDriver != null) {
              return logicalAncestorForDriver;
            }
          }
        }
      }

      if (physicalParent == null) {
        if (dev.getDevType() != DevType.NODE_DEV) {
          staticLogger.warn("getDevAncestorForDriver: returning non-NodeDev Dev with no physical parent, dev=" + new DevRef(originalDev) + ", returning=" + new DevRef(dev));
        }
        return dev;
      }
      dev = physicalParent;
    }
    return null;
  }


  /**
   * Like getDevAncestorForDriver, except that reaching the top without a node device parent gives
   * null instead of the top device.
   */
  @CheckForNull
  public static Dev getNodeDevAncestor(@CheckForNull Dev dev)
  {
    while (dev != null) {
      Dev physicalParent = dev.getPhysicalParent();
      if (physicalParent != null) {
        if (physicalParent.getDevType() == DevType.NODE_DEV) {
          return dev;
        }
      }

      if (physicalParent == null) {
        if (dev.getDevType() == DevType.DOOR) {
          for (Dev logicalChild : dev.getLogicalChildren()) {
            Dev logicalNodeDevAncestor = getNodeDevAncestor(logicalChild);
            if (logicalNodeDevAncestor != null) {
              return logicalNodeDevAncestor;
            }
          }
        }
      }

      dev = physicalParent;
    }
    return null;
  }



	
	/**
	 * Returns the IO Controller associated with this DEV.
	 * 
	 * This is for general traversal. There is an obvious assumption here.
	 * There is only one sub-controller from a given IO CTRL. 
	 * 
	 * Normal operations the sub-ctrl associated with a IO Ctrl will only come
	 * into play via an OSDP reader associated with a Door, which is the link target.
	 * 
	 * ASSUMPTION (a test): Returns DEV whose DevType is {@link DevType#IO_CONTROLLER} 
	 * and whose {@link DevSubType} is NULL.
	 * 
	 * Note, if there is a Sub-controller associated with the passed in Dev, 
	 * its parent is returned when that parent is an IO CTRL.
	 * 
	 * If object graph is incorrect and there is a more than one Ancestor 
	 * and the first ancestor 'up' the chain is a IO CTRL (as above), the immediate parent is returned
	 * 
	 * A Door without a physical parent is resolved through its logical children.
	 */
	public static @CheckForNull Dev getControllerAncestor_NonSub(@CheckForNull Dev dev) {
		Dev ancestorDev = null;
		while (dev != null) {
			ancestorDev = dev.getPhysicalParent();
			if ((ancestorDev != null) && (ancestorDev.getDevType() == DevType.IO_CONTROLLER)) {
				// A sub-controller is replaced by its parent only when that parent is itself an IO
				// controller; otherwise the sub-controller itself is returned.
				if (ancestorDev.getDevSubType() == DevSubType.IO_CONTROLLER_SUB) {
					Dev rootController = ancestorDev.getPhysicalParent();
					if ((rootController != null) && (rootController.getDevType() == DevType.IO_CONTROLLER)) {
						ancestorDev = rootController;
					}
				}
				return ancestorDev;
			} else if ((ancestorDev == null) && (dev.getDevType() == DevType.DOOR)) {
				for (Dev logicalChild : dev.getLogicalChildren()) {
					// The first logical child that resolves to a controller wins, in iteration
					// order of the logical children.
					Dev candidateAncestorDev = getControllerAncestor_NonSub(logicalChild);
					if (candidateAncestorDev != null) {
						return candidateAncestorDev;
					}
				}
			}
			// When no parent exists ancestorDev is null here, so the loop ends after a parentless
			// Door's children are tried.
			dev = ancestorDev;
		}
		return null;
	}
	
	/**
	 * similar to {@link #getControllerAncestor_NonSub(Dev)} but with node_dev, 
	 * note Dev.getPhysicalParent can return a node_dev instead of a controller
	 */
	public static @CheckForNull Dev getNodeDevOrControllerAncestor_NonSub(@CheckForNull Dev dev) {
		Dev ancestorDev = null;
		while (dev != null) {
			ancestorDev = dev.getPhysicalParent();
			// A NODE_DEV parent is returned as soon as it is met, before any IO controller higher
			// up.
			if ((ancestorDev != null) && (ancestorDev.getDevType() == DevType.NODE_DEV)) {
				return ancestorDev;
			} else if ((ancestorDev != null) && (ancestorDev.getDevType() == DevType.IO_CONTROLLER)) {
				if (ancestorDev.getDevSubType() == DevSubType.IO_CONTROLLER_SUB) {
					Dev rootController = ancestorDev.getPhysicalParent();
					if ((rootController != null) && (rootController.getDevType() == DevType.IO_CONTROLLER)) {
						ancestorDev = rootController;
					}
				}
				// Unlike getControllerAncestor_NonSub, a sub-controller whose own parent is not an
				// IO controller is not returned; the walk continues upward from the sub-controller
				// instead.
				if (ancestorDev.getDevSubType() != DevSubType.IO_CONTROLLER_SUB) {
					return ancestorDev;
				}
			} else if ((ancestorDev == null) && (dev.getDevType() == DevType.DOOR)) {
				for (Dev logicalChild : dev.getLogicalChildren()) {
					Dev candidateAncestorDev = getNodeDevOrControllerAncestor_NonSub(logicalChild);
					if (candidateAncestorDev != null) {
						return candidateAncestorDev;
					}
				}
			}
			dev = ancestorDev;
		}
		return null;
	}


	/**
	 * Same as {@link #getControllerAncestor_NonSub(Dev)}, but returns provided DEV if it
	 * is of type {@link DevType#IO_CONTROLLER} and has no sub-type
	 */
	public static @CheckForNull Dev getControllerOrControllerAncestor_NonSub(@CheckForNull Dev dev) {
		if (dev == null) {
			return null;
		}
		if (dev.getDevType() == DevType.IO_CONTROLLER) {
			// A controller that has any sub-type is not returned itself; its ancestors are
			// searched instead.
			if (dev.getDevSubType() == null) {
				return dev;
			}
		}
		return getControllerAncestor_NonSub(dev);
	}
	
	/**
	 * Set/Update {@link Dev#devAddrSpace} based on DEV {@link DevType} and {@link DevMod},
	 * and the parent {@link DevMod} (if any).
	 * 
	 * The DevAddrSpace is only updated if exactly one mapping is found.
	 * 
	 * @param dev - target DEV
	 * @return true if updated
	 */
	public static boolean setDevAddrSpaceAuto(@NonNull Dev dev) {
		List<DevAddrSpace> devAddrSpaces =
			DevAddrSpace.forValues(dev.getDevType(), dev.getDevMod(), dev.getPhysicalParent() == null ? null : dev.getPhysicalParent().getDevMod(), getDevPlatform(dev));

		// Zero or several matches leave devAddrSpace unchanged; only several matches are logged as
		// a warning.
		if (devAddrSpaces.size() == 1) {
			DevAddrSpace newDevAddrSpace = devAddrSpaces.get(0);
			// Returns true only when the value actually changes, so an already correct DEV reports
			// false.
			if (dev.getDevAddrSpace() != newDevAddrSpace) {
				dev.setDevAddrSpace(newDevAddrSpace);
				return true;
			}
		}
		else if (devAddrSpaces.size() == 0) {
			if (staticLogger.isDebugEnabled()) {
				staticLogger.debug("No DevAddrSpace for Dev: devType=" + dev.getDevType() + " devMod=" + dev.getDevMod());
			}
		} else if (devAddrSpaces.size() > 1) {
			staticLogger.warn("Multiple DevAddrSpace for Dev: devType=" + dev.getDevType() + " devMod=" + dev.getDevMod());
			for (DevAddrSpace devAddrSpace : devAddrSpaces) {
				staticLogger.warn(" devAddrSpace=" + devAddrSpace);
			}
		}

		return false;
	}

	public static boolean setDevAddrSpaceAuto_Recursive(@NonNull Dev dev) {
		boolean result = false;

		// The DEV is updated before its children, so none of them sees its parent's new address
		// space through this call.
		if (setDevAddrSpaceAuto(dev)) {
			result = true;
		}

        // Every child is visited even after a change is found; result only records whether
        // anything changed in the subtree.
        for (Dev child : dev.getPhysicalChildren()) {
        	if (setDevAddrSpaceAuto_Recursive(child)) {
        		result = true;
        	}
        }
        
		return result;
	}

	public static boolean setDevPlatformAuto(@NonNull Dev dev) {
		// CORE node_dev
		if (dev.getDevType() == DevType.NODE_DEV) {
			if (dev.getDevPlatform() != DevPlatform.CORE) {
				dev.setDevPlatform(DevPlatform.CORE);
				if(staticLogger.isDebugEnabled()) 
					staticLogger.debug("setDevPlatformAuto: NODE_DEV: setting DevPlatform to " + dev.getDevPlatform() + " for " + new DevRef(dev));
				return true;
			}
			return false;
		}

        DevMod devMod = dev.getDevMod();
        
        // DEV has devmod with platform
        if((devMod != null) && (devMod.getPlatform() != null)) {
			if (dev.getDevPlatform() != devMod.getPlatform()) {
				dev.setDevPlatform(devMod.getPlatform());
				if(staticLogger.isDebugEnabled()) 
					staticLogger.debug("setDevPlatformAuto: from DevMod: setting DevPlatform to " + dev.getDevPlatform() + " for " + new DevRef(dev));
				return true;
			}
			return false;
        }

        // DEV has no physical parent, try to get platform from a logical child
        if(dev.getPhysicalParent() == null) {
        	for(Dev childDev : dev.getLogicalChildren()) {
        		DevPlatform childDevPlatform = getDevPlatform(childDev);
        		if(childDevPlatform != null) {
        			if(dev.getDevPlatform() != childDevPlatform) {
        				if(staticLogger.isDebugEnabled()) 
        					staticLogger.debug("setDevPlatformAuto: from logicalChild: setting DevPlatform to " + childDevPlatform + " for " + new DevRef(dev));
        				dev.setDevPlatform(childDevPlatform);
        				return true;
        			}
        			// The first logical child with a platform decides; later children are not
        			// consulted even if they differ.
        			return false;
        		}
        	}
        }

		// first physical ancestor with a platform
		for (Dev parentDev = dev.getPhysicalParent(); parentDev != null; parentDev = parentDev.getPhysicalParent()) {
			if(parentDev.getDevPlatform() != null) {
				if (dev.getDevPlatform() != parentDev.getDevPlatform()) {
                    if(staticLogger.isDebugEnabled()) 
                    	staticLogger.debug("setDevPlatformAuto: from physicalParent: setting DevPlatform to " + parentDev.getDevPlatform() + " for " + new DevRef(dev));
					dev.setDevPlatform(parentDev.getDevPlatform());
					return true;
				}
				return false;
			}
		}

        if(isExternal(dev)) {
			// An external DEV only gets EXTERNAL when it has no platform yet; an existing platform
			// is left as is.
			if (dev.getDevPlatform() == null) {
				dev.setDevPlatform(DevPlatform.EXTERNAL);
				if(staticLogger.isDebugEnabled()) 
					staticLogger.debug("setDevPlatformAuto: isExternal: setting DevPlatform to " + dev.getDevPlatform() + " for " + new DevRef(dev));
				return true;
			}
			return false;
        }

        staticLogger.warn("Unable to determine DevPlatform for Dev: " + new DevRef(dev) 
        		+ ", devMod: " + dev.getDevMod()
        		+ ", physicalParent: " + (dev.getPhysicalParent() == null ? null : dev.getPhysicalParent().getName()));
        // No rule above applied, so the platform falls back to Z9_SECURITY and the method reports
        // a change even when that value was already set; the recursive caller will therefore
        // always report true for such a DEV.
        dev.setDevPlatform(DevPlatform.Z9_SECURITY);
        return true;
	}

	public static boolean setDevPlatformAuto_Recursive(@NonNull Dev dev) {
		boolean result = false;

		// The parent is updated before its children, so a child resolving from its physical
		// ancestors sees the parent's new platform.
		if (setDevPlatformAuto(dev)) {
			result = true;
		}

        for (Dev child : dev.getPhysicalChildren()) {
        	if (setDevPlatformAuto_Recursive(child)) {
        		result = true;
        	}
        }
        
		return result;
	}

	public static boolean setNameAuto(@NonNull Dev dev) {
		boolean result = false;

		// getAutoSetName may be null; only an explicit true enables auto naming.
		if (NullSafe.equals(dev.getAutoSetName(), true)) {
			if (dev.setNameAuto()) {
				result = true;
			}
			if (staticLogger.isTraceEnabled()) staticLogger.trace("setAutoProperties(Dev): setNameAuto: " + dev.getName());
		}

		// Only direct physical and logical children are renamed, not deeper descendants.
		if (dev.getPhysicalChildren() != null) {
			for (Dev child : dev.getPhysicalChildren()) {
				if (NullSafe.equals(child.getAutoSetName(), true)) {
					if (child.setNameAuto()) {
						result = true;
					}
					if (staticLogger.isTraceEnabled()) staticLogger.trace("setAutoProperties(Dev): setNameAuto: " + child.getName());
				}
			}
		}

		if (dev.getLogicalChildren() != null) {
			for (Dev child : dev.getLogicalChildren()) {
				if (NullSafe.equals(child.getAutoSetName(), true)) {
					if (child.setNameAuto()) {
						result = true;
					}
					if (staticLogger.isTraceEnabled()) staticLogger.trace("setAutoProperties(Dev): setNameAuto: " + child.getName());
				}
			}
		}
		
		return result;
	}
	
	/******************************************************************************************************************
	 * Auto-set Door Controlled Areas
	 ******************************************************************************************************************/
	
	// enabled unless the system property is set to something other than "true"
	static final boolean AUTO_UPDATE_EXIT_DOOR_CONTROLLED_AREAS_TO_BE_INVERSE_OF_ENTRY
		= NullSafe.equals(System.getProperty("z9.autoUpdateExitDoorControlledAreasToBeInverseOfEntry", "true"), "true");
	
	static boolean match(@CheckForNull ControlledArea area1, @CheckForNull ControlledArea area2) {
		// Two nulls match; a null against a non-null does not.
		if (area1 == null && area2 == null) {
			return true;
		}
		if (area1 == null || area2 == null) {
			return false;
		}
		return NullSafe.equals(area1.getUnid(), area2.getUnid());
	}
	
	/**
	 * Sets entry and exit area for all a Door's exit doors to be the inverse of the Door.
	 * Does nothing when disabled or headless.
	 * @param dev
	 * @return true if the auto-property is updated
	 */
	public static boolean setControlledAreasAuto(@NonNull Dev dev) {
		// The flag is read once, at class load, from a system property; it is on unless the
		// property is set to something other than "true".
		if (!AUTO_UPDATE_EXIT_DOOR_CONTROLLED_AREAS_TO_BE_INVERSE_OF_ENTRY) {
			return false;
		}
		if (HeadlessValidationMgr.isHeadless()) {
			return false;
		}
		
		if (dev.getDevType() != DevType.DOOR) {
			return false;
		}
		
		Door door = ObjectModel.proxySafeCast(dev, Door.class);
	
		boolean result = false;
		
		for (Dev child : dev.getLogicalChildren()) {
			// Only logical children that are Doors used as DOOR_EXIT are changed: their entry area
			// becomes this Door's exit area and their exit area becomes this Door's entry area.
			if ((child.getDevType() == DevType.DOOR) && (child.getDevUse() == DevUse.DOOR_EXIT)) {
				Door exitDoor = ObjectModel.proxySafeCast(child, Door.class);
				// Areas are compared by unid, so two different instances of the same area count as
				// equal and are not rewritten; two nulls also count as equal.
				if (!match(exitDoor.getEntryArea(), door.getExitArea())) {
					staticLogger.info("setControlledAreasAuto: updating " + new DoorRef(exitDoor)
						+ " to have entryArea=" + (door.getExitArea() == null ? "null" : new ControlledAreaRef(door.getExitArea()))
					);
					exitDoor.setEntryArea(door.getExitArea());
					result = true;
				}
				if (!match(exitDoor.getExitArea(), door.getEntryArea())) {
					staticLogger.info("setControlledAreasAuto: updating " + new DoorRef(exitDoor)
						+ " to have exitArea=" + (door.getEntryArea() == null ? "null" : new ControlledAreaRef(door.getEntryArea()))
					);
					exitDoor.setExitArea(door.getEntryArea());
					result = true;
				}
			}
		}
		
		return result;
	}

	/**
	 * Get the {@link DevPlatform} of the passed in DEV, may be null.
	 * 
	 * @param dev - the Dev in which this DevPlatform is to be solved. 
	 */
	public static @CheckForNull DevPlatform getDevPlatform(@NonNull Dev dev) {
		return dev.getDevPlatform();
	}

	public static boolean isExternal(@NonNull Dev dev) {
		// A DEV is external if its type is an external one, if it has an external id, or if its
		// DevMod's platform is EXTERNAL.
		if ((dev.getDevType() == DevType.EXTERNAL_SYSTEM_DEV) || 
			(dev.getDevType() == DevType.EXTERNAL_OTHER_DEV) || 
			(dev.getExternalId() != null) ||
				((dev.getDevMod() != null) && (dev.getDevMod().getPlatform() == DevPlatform.EXTERNAL))) 	
			return true;
		return false;
	}

	 
	/**
	 * Walks up the physical tree (reloading each parent in the session) looking for a DEV of the given type,
	 * and optionally sub-type. A DEV without physical parent is resolved through its logical children.
	 * 
	 * @param sessionHolder
	 * @param dev
	 * @param devType
	 * @param subtype
	 * @param checkSubType
	 */
	private static @CheckForNull Dev getAncestorWithType(@NonNull SessionHolder sessionHolder, @NonNull Dev dev, @NonNull DevType devType, DevSubType subtype, boolean checkSubType) {
		Dev ancestorDev = null;
		while (dev != null) {
			// The starting DEV itself is tested first, so a matching DEV returns itself rather
			// than an ancestor.
			if(checkSubType) {
				if((dev.getDevType() == devType) && (dev.getDevSubType() == subtype)) {
					return dev;
				}
			}
			else if(dev.getDevType() == devType) {
				return dev;
			}
			
			// walk one generation up physical tree
			ancestorDev = dev.getPhysicalParent();

			if(ancestorDev == null) {
				// We have no more physical parents, try the logical children
				for(Dev logicalChild : dev.getLogicalChildren()) {
					// Each logical child is reloaded by unid in the holder's session so its parent
					// links are read from that session; a child missing from the session is logged
					// and skipped.
					Dev child = (Dev)sessionHolder.getOrOpenSession().get(Dev.class, logicalChild.getUnid());
					if(child == null) {
						staticLogger.warn(Logging.logPrefix(dev) 
								+ "getAncestorWithType: logicalChild not found in session: " + new DevRef(logicalChild));
						continue;
					}
					// The recursive call uses the three-argument overload, so the sub-type test is
					// dropped for the logical-child branch even when checkSubType is true.
					ancestorDev = getAncestorWithType(sessionHolder, child, devType);
					if(ancestorDev != null) return ancestorDev;
				}
				
				// nothing at all
				break;
			}

			// reload the parent in the current session
			ancestorDev = (Dev)sessionHolder.getOrOpenSession().get(Dev.class, ancestorDev.getUnid());
			if(ancestorDev == null) {
				staticLogger.warn(Logging.logPrefix(dev) 
						+ "getAncestorWithType: physicalParent not found in session: " + new DevRef(dev.getPhysicalParent()));
				return null;
			}
			dev = ancestorDev;
		}
		return null;
	}
	
	/**
	 * @param sessionHolder
	 * @param dev
	 * @param devType
	 * @param subType
	 */
	public static @CheckForNull Dev getAncestorWithType(@NonNull SessionHolder sessionHolder, @NonNull Dev dev, @NonNull DevType devType, DevSubType subType) {
		return getAncestorWithType(sessionHolder, dev, devType, subType, true);
	}
	
	public static @CheckForNull Dev getAncestorWithType(@NonNull SessionHolder sessionHolder, @NonNull Dev dev, @NonNull DevType devType) {
		return getAncestorWithType(sessionHolder, dev, devType, null, false);		
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends Dev> List<T> devPlatformSublist(Session session, Class<T> clazz, List<Dev> fullList, DevPlatform platform) {
		List<T> subset = new ArrayList<T>(fullList.size());
		for (Dev d : fullList) {
			// Platform is compared by identity, so a null platform selects the DEVs whose platform
			// is null.
			if (getDevPlatform(d) == platform) {
				// session.load may return an uninitialised proxy rather than hitting the database
				// at once; the cast to T is unchecked.
				subset.add((T) session.load(clazz, d.getUnid()));
			}
		}
		return subset;
	}
	
	
	@SuppressWarnings("unchecked")
	public static <T extends Dev> Set<T> devTypeSubset(Session session, Class<T> clazz, Set<Dev> fullList, DevType type) {
		Set<T> subset = new HashSet<>(fullList.size());
		for (Dev d : fullList) {
			if (d.getDevType() == type) {
				subset.add((T) session.load(clazz, d.getUnid()));
			}
		}
		return subset;
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends Dev> List<T> devTypeList(Session session, Class<T> clazz, Collection<Dev> fullList, DevType type, DevMod devmod) {
		List<T> subset = new ArrayList<T>(fullList.size());
		for (Dev d : fullList) {
			if (d.getDevType() == type && d.getDevMod() == devmod) {
				subset.add((T) session.load(clazz, d.getUnid()));
			}
		}
		return subset;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Dev> List<T> devTypeList(Session session, Class<T> clazz, Collection<Dev> fullList, DevType type, DevSubType sub) {
		List<T> subset = new ArrayList<T>(fullList.size());
		for (Dev d : fullList) {
			if (d.getDevType() == type && d.getDevSubType() == sub) {
				subset.add((T) session.load(clazz, d.getUnid()));
			}
		}
		return subset;
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends Dev> List<T> devTypeList(Session session, Class<T> clazz, Collection<Dev> fullList, DevType type) {
		List<T> subset = new ArrayList<T>(fullList.size());
		for (Dev d : fullList) {
			if (d.getDevType() == type) {
				subset.add((T) session.load(clazz, d.getUnid()));
			}
		}
		return subset;
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends Dev> List<T> devTypeList(Session session, Class<T> clazz, Collection<Dev> fullList, DevType type, DevUse devUse) {
		List<T> subset = new ArrayList<T>(fullList.size());
		for (Dev d : fullList) {
			if (d.getDevType() == type && d.getDevUse() == devUse) {
				subset.add((T) session.load(clazz, d.getUnid()));
			}
		}
		return subset;
	}
	
	public static Criteria devPlatformCriteria(@NonNull final Criteria criteria, DevPlatform devPlatform) {
		// The platform filter works through the DevMods mapped to the platform, so a DEV whose
		// DevMod is null never matches.
		return criteria.add(Restrictions.in("devMod",DevMod.forDevPlatform(devPlatform)));
	}
	
	public static Criteria devPlatformCriteria(@NonNull final Criteria criteria, Set<DevPlatform> devPlatforms) {
		return criteria.add(Restrictions.in("devMod",DevMod.forDevPlatforms(devPlatforms)));
	}

	public static Criteria devModCriteria(@NonNull final Criteria criteria, @NonNull DevMod devMod) {
		return criteria.add(Restrictions.eq("devMod", devMod));
	}
	
	public static Criteria devSubTypeIsNullCriteria(@NonNull final Criteria criteria) {
		return criteria.add(Restrictions.isNull(ObjPropertyAuto.Dev.devSubType.propertyName));
	}
	
	/** 
	 * restricts to the given node id, if any 
	 * @param criteria
	 * @param nodeId
	 */
	public static @NonNull Criteria softNodeLinkedCriteria(@NonNull Criteria criteria, @CheckForNull Long nodeId) {
    	// A null nodeId applies no restriction, so all nodes match.
    	if (nodeId != null) {
    		criteria = criteria.add(Restrictions.eq("nodeId", nodeId));
    	} 
    	return criteria;
	}
	
	public static @NonNull Criteria evtCredRefCriteria(@NonNull final Criteria criteria, int credUnid) {
		return criteria.add(Restrictions.eq(ObjPropertyAuto.Evt.evtCredRef.propertyName + ".unid", credUnid));
	}
	
	
	public static @NonNull Criteria evtCredHolderRefCriteria(@NonNull final Criteria criteria, int credHolderUnid) {
		return criteria.add(Restrictions.eq(ObjPropertyAuto.Evt.evtCredHolderRef.propertyName + ".unid", credHolderUnid));
	}
	
    public static @NonNull Criteria orderByUnidAsc(@NonNull Criteria criteria) {
        return criteria.addOrder(org.hibernate.criterion.Order.asc("unid"));
    }
    
    public static @NonNull Criteria orderByUnidDesc(@NonNull Criteria criteria) {
        return criteria.addOrder(org.hibernate.criterion.Order.desc("unid"));
    }
    
    public static @NonNull Criteria orderByUuidAsc(@NonNull Criteria criteria) {
        return criteria.addOrder(org.hibernate.criterion.Order.asc("uuid"));
    }

    /**
     * Instead of an advertised index, we take the last seen Unid of the paginated set, 
     * then filter on remaining with an unid above it (as we sort asc).
     * Wants an index on the unid.
     */
    public static @NonNull Criteria applyPaginationReq(@NonNull Criteria criteria, @CheckForNull PaginationReq paginationReq) {
        if (paginationReq == null) {
            return criteria;
        }
        // Keyset paging: a page is at most pageSize rows with unid strictly above the last one
        // seen, e.g. aboveUnid 200 and pageSize 50 gives the next 50 rows from unid 201 up. The
        // rows only come in unid order when the caller also adds orderByUnidAsc.
        criteria.setMaxResults(paginationReq.getPageSize());
        // A null aboveUnid means the first page.
        if (paginationReq.getAboveUnid() != null) {
        	criteria.add(Restrictions.gt("unid", paginationReq.getAboveUnid()));
        }
        return criteria;
    }
    
    
    /**
     * Restricts hwTime to the inclusive range [lwtFromDate, lwTillDate]; a null bound is not applied.
     * 
     * @param criteria
     * @param lwtFromDate
     * @param lwTillDate
     */
    public static @NonNull Criteria hwTimeCriteria(@NonNull Criteria criteria, @CheckForNull Date lwtFromDate, @CheckForNull Date lwTillDate) {
    	// Both bounds are inclusive; with only one date given, the range is open on the other
    	// side.
    	if (lwtFromDate != null) {
    		criteria = criteria.add(Restrictions.ge(ObjPropertyAuto.Evt.hwTime.propertyName, lwtFromDate));
    	}
    	if (lwTillDate != null) {
    		criteria = criteria.add(Restrictions.le(ObjPropertyAuto.Evt.hwTime.propertyName, lwTillDate));
    	}
		return criteria;
    }
    
    
    public static @NonNull Criteria controlledAreaCriteria(@NonNull Criteria criteria, @CheckForNull Integer controlledAreaUnid) {
    	// A null unid adds no restriction here or in the entry and exit variants.
    	if (controlledAreaUnid != null) {
    		criteria = criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.controlledArea.propertyName + ".unid", controlledAreaUnid));
    	}
		return criteria;
    }
    
    public static @NonNull Criteria controlledAreaCriteria_Entry(@NonNull Criteria criteria, @CheckForNull Integer controlledAreaUnid) {
    	if (controlledAreaUnid != null) {
    		criteria = criteria.add(Restrictions.eq(ObjPropertyAuto.Door.entryArea.propertyName + ".unid", controlledAreaUnid));
    	}
		return criteria;
    }
    
    public static @NonNull Criteria controlledAreaCriteria_Exit(@NonNull Criteria criteria, @CheckForNull Integer controlledAreaUnid) {
    	if (controlledAreaUnid != null) {
    		criteria = criteria.add(Restrictions.eq(ObjPropertyAuto.Door.exitArea.propertyName + ".unid", controlledAreaUnid));
    	}
		return criteria;
    }
    


  /**
   * A null unid adds no restriction, so all rows pass this filter.
   */
  @NonNull
  public static Criteria logicalParentCriteria(@NonNull Criteria criteria, @CheckForNull Integer logicalParentUnid){
    if (logicalParentUnid != null){
      criteria = criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.logicalParent.propertyName + ".unid", logicalParentUnid));
    }
    return criteria;
  }

  @NonNull
  public static Criteria credHolderCriteria(@NonNull Criteria criteria, @CheckForNull Integer credHolderUnid){
    if (credHolderUnid != null){
      criteria = criteria.add(Restrictions.eq(ObjPropertyAuto.Cred.credHolder.propertyName + ".unid", credHolderUnid));
    }
    return criteria;
  }

  /**
   * The card pin's credNum is compared; a null credNum leaves the criteria unchanged.
   */
  @NonNull
  public static Criteria credNumCriteria(@NonNull Criteria criteria, @CheckForNull BigInteger credNum){
    if (credNum != null){
      criteria = criteria.add(Restrictions.eq(ObjPropertyAuto.Cred.cardPin.propertyName + "." + ObjPropertyAuto.CardPin.credNum, credNum));
    }
    return criteria;
  }

  @NonNull
  public static Criteria credTemplateCriteria(@NonNull Criteria criteria, Set<Integer> credTemplateUnids){
    // An empty set would give an empty IN list, so the query is forced to return no rows instead.
    if (credTemplateUnids.isEmpty()){
      return returnNothingCriteria(criteria);
    }
    criteria = criteria.add(Restrictions.in(ObjPropertyAuto.Cred.credTemplate.propertyName + ".unid", credTemplateUnids));
    return criteria;
  }

  @NonNull
  public static Criteria unidCriteria(@NonNull Criteria criteria, Set<Integer> unids){
    // Same as above: an empty set yields a criteria that matches nothing rather than an empty IN
    // list.
    if (unids.isEmpty()){
      return returnNothingCriteria(criteria);
    }
    criteria = criteria.add(Restrictions.in("unid", unids));
    return criteria;
  }

  /**
   * A null devType leaves the builder unchanged; otherwise the restriction goes on the dev
   * sub-criteria.
   */
  @NonNull
  public static CriteriaBuilder devTypeCriteria_DevStateRecord(@NonNull CriteriaBuilder criteriaBuilder, @CheckForNull DevType devType){
    if (devType != null){
      criteriaBuilder = criteriaBuilder.findOrCreateCriteria(ObjPropertyAuto.DevStateRecord.dev.propertyName)
        .add(Restrictions.eq(ObjPropertyAuto.Dev.devType.propertyName, devType));
    }
    return criteriaBuilder;
  }


  /**
   * Loads every CredTemplate and filters in memory by allowed priv type.
   */
  @NonNull
  public static Set<Integer> credTemplateUnids(@NonNull Session session, @NonNull PrivType privType){
    Set<Integer> result = new HashSet<>();
    for (CredTemplate t : (List<CredTemplate>) session.createCriteria(CredTemplate.class).list()){
      if (t.getAllowedPrivTypes().contains(privType)){
        result.add(t.getUnid());
      }
    }
    return result;
  }


  /**
   * Empty list gives null; more than one logs a warning and returns the first element.
   */
  @CheckForNull
  public static <T> T getSingleResult(@NonNull List<T> list, @NonNull Class<T> clazz, @NonNull Logger logger){
    if (list.isEmpty()){
      return null;
    }
    else {
      if (list.size() > 1){
        logger.warn(String.format("Found %d %s, using first one", list.size(), clazz.getSimpleName()));
      }
      return list.get(0);
    }
  }

  @NonNull
  public static org.hibernate.Criteria returnNothingCriteria(@NonNull org.hibernate.Criteria criteria){
    // An always-false SQL restriction, so the criteria returns no rows whatever else is added.
    return criteria.add(Restrictions.sqlRestriction("1=0"));
  }


/* FACILITY/ISSUE METHODS */

  public static List<Cred> matchingFacilityCode(List<Cred> list, @CheckForNull Integer facilityCode, @CheckForNull DataLayout dataLayout){
    // Keeps creds in input order; the input list is not modified.
    List<Cred> result = new ArrayList<>(list.size());
    for (Cred cred : list){
      if (matchesFacilityCode(cred, facilityCode, dataLayout)){
        result.add(cred);
      }
    }
    return result;
  }



  /**
   * Precedence: a static facility code in the template's data layout wins, then the card pin's own
   * code, then the card pin template's code; null when none of these exist.
   */
  public static Integer getFacilityCode(@NonNull Cred cred){
    CredTemplate credTemplate = cred.getCredTemplate();
    CardPinTemplate cardPinTemplate = credTemplate == null ? null : credTemplate.getCardPinTemplate();
    if (cardPinTemplate != null) {
      DataLayout dataLayout = cardPinTemplate.getDataLayout();
      Integer facilityCodeFromDataLayout = getFacilityCode(dataLayout);
      if (facilityCodeFromDataLayout != null) {
        return facilityCodeFromDataLayout;
      }
    }
    if (cred.getCardPin() != null && cred.getCardPin().getFacilityCode() != null) {
      return cred.getCardPin().getFacilityCode();
    }
    if (cardPinTemplate == null) {
      return null;
    }
    else {
      return cardPinTemplate.getFacilityCode();
    }
  }

  @CheckForNull
  public static Integer getFacilityCode(@CheckForNull DataLayout dataLayout) {
    if (dataLayout != null && dataLayout.getLayoutType() == DataLayoutType.BASIC){
      BasicDataLayout basicDataLayout = ObjectModel.proxySafeCast(dataLayout, BasicDataLayout.class);
      DataFormat dataFormat = basicDataLayout.getDataFormat();
      if (dataFormat != null && dataFormat.getDataFormatType() == DataFormatType.BINARY){
        BinaryFormat binaryFormat = ObjectModel.proxySafeCast(dataFormat, BinaryFormat.class);
        // The first FIELD element for FACILITY_CODE with a static value is used; later ones are
        // ignored.
        for (BinaryElement e : binaryFormat.getElements()){
          if (e.getType() == BinaryElementType.FIELD) {
            FieldBinaryElement fieldBinaryElement = ObjectModel.proxySafeCast(e,FieldBinaryElement.class);
            if (fieldBinaryElement.getField() == DataFormatField.FACILITY_CODE && fieldBinaryElement.getStaticValue() != null){
              return fieldBinaryElement.getStaticValue().intValue();
            }
          }
        }
      }
    }
    return null;
  }

  public static boolean matchesFacilityCode(@NonNull Cred cred, @CheckForNull Integer facilityCode, @CheckForNull DataLayout dataLayout) {
    if (cred.getCredTemplate() != null
        && cred.getCredTemplate().getCardPinTemplate() != null
        && NullSafe.equals(cred.getCredTemplate().getCardPinTemplate().getAnyDataLayout(), true)) {
      Integer facilityCodeFromDataLayout = getFacilityCode(dataLayout);
      if (facilityCodeFromDataLayout != null && NullSafe.equals(facilityCode, facilityCodeFromDataLayout)) {
        return true;
      }
    }
    Integer facilityCodeForCred = getFacilityCode(cred);
    // A cred with no facility code from any source matches every requested code, including null.
    if (facilityCodeForCred == null) {
      return true;
    }
    // The cred has a code but none was requested, so it does not match.
    if (facilityCode == null) {
      return false;
    }
    return facilityCodeForCred.compareTo(facilityCode) == 0;
  }


  public static List<Cred> matchingIssueCode(List<Cred> list, @CheckForNull BigInteger issueCode){
    List<Cred> result = new ArrayList<>(list.size());
    for (Cred cred : list){
      if (matchesIssueCode(cred, issueCode)){
        result.add(cred);
      }
    }
    return result;
  }

  public static BigInteger getIssueCode(@NonNull Cred cred){
    CardPin cardPin = cred.getCardPin();
    if (cardPin == null){
      return null;
    }
    return  cardPin.getIssueCode();
  }

  public static boolean matchesIssueCode(@NonNull Cred cred, @CheckForNull BigInteger issueCode){
    BigInteger issueCodeForCred = getIssueCode(cred);
    // Both null matches, one null does not; unlike facility code, a cred without an issue code
    // does not match a requested code.
    if (issueCodeForCred == null || issueCode == null){
      return issueCodeForCred == null && issueCode == null;
    }
    return issueCodeForCred.compareTo(issueCode) == 0;
  }


/* CRED TEMPLATE */
  public static boolean matchesCredTemplateUnid(@NonNull Cred cred, @CheckForNull Integer credTemplateUnid){
    // Both null is a match; exactly one null is not.
    CredTemplate credTemplate = cred.getCredTemplate();
    if (credTemplate == null && credTemplateUnid == null){
      return true;
    }
    else if (credTemplate == null || credTemplateUnid == null){ // one is present and other is null
      return false;
    }
    return credTemplate.getUnid().compareTo(credTemplateUnid) == 0;
  }

  public static List<Cred> matchingCredTemplateUnid(List<Cred> list, @CheckForNull Integer credTemplateUnid){
    List<Cred> result = new ArrayList<>(list.size());
    for (Cred cred : list){
      if (matchesCredTemplateUnid(cred, credTemplateUnid)){
        result.add(cred);
      }
    }
    return result;
  }

/* DATA LAYOUT */
  public static boolean matchesDataLayoutUnid(@NonNull Cred cred, @CheckForNull Integer dataLayoutUnid){
    CredTemplate credTemplate = cred.getCredTemplate();
    // A template accepting any data layout matches every requested layout unid, including null.
    if (credTemplate != null
        && credTemplate.getCardPinTemplate() != null
        && NullSafe.equals(credTemplate.getCardPinTemplate().getAnyDataLayout(), true)) {
      return true;
    }
    DataLayout dataLayout = credTemplate == null ? null : credTemplate.getCardPinTemplate() == null ? null : credTemplate.getCardPinTemplate().getDataLayout();
    // No layout on the cred and no requested unid counts as a match.
    if (dataLayout == null && dataLayoutUnid == null){
      return true;
    }
    else if (dataLayout == null || dataLayoutUnid == null){ // one is present and other is null
      return false;
    }
    return dataLayout.getUnid().compareTo(dataLayoutUnid) == 0;
  }

  public static List<Cred> matchingDataLayoutUnid(List<Cred> list, @CheckForNull Integer dataLayoutUnid){
    List<Cred> result = new ArrayList<>(list.size());
    for (Cred cred : list){
      if (matchesDataLayoutUnid(cred, dataLayoutUnid)){
        result.add(cred);
      }
    }
    return result;
  }

  /**
   * Returns the object whose change should be reported for the given entity, or null if none.
   */
  @SuppressWarnings("unchecked")
  public static Object dbChangeObservable(Object entity){
    // Only IntUnique entities can be reported; event, audit, incident and state classes below are
    // never reported.
    if (entity instanceof IntUnique == false){
      return null;
    }
    Class entityClass = entity.getClass();
    for (Class clazz : AllObjectModelClasses.EVT){  //exclude EVT
      if (clazz.isAssignableFrom(entityClass)){
        return null;
      }
    }
    for (Class clazz : AllObjectModelClasses.AUDIT){
      if (clazz.isAssignableFrom(entityClass)){
        return null; //exclude AUDIT
      }
    }
    for (Class clazz : AllObjectModelClasses.INCIDENT){
      if (clazz.isAssignableFrom(entityClass)){
        return null; //exclude INCIDENT
      }
    }
    for (Class clazz : AllObjectModelClasses.DEV_STATE){
      if (clazz.isAssignableFrom(entityClass)){
        return null; //exclude DEV_STATE
      }
    }
    for (Class clazz : AllObjectModelClasses.CRED_STATE){
      if (clazz.isAssignableFrom(entityClass)){
        return null; //exclude CRED_STATE
      }
    }
    for (Class clazz : AllObjectModelClasses.SYNC_STATE){
      if (clazz.isAssignableFrom(entityClass)){
        return null; //exclude SYNC_STATE
      }
    }

    // The binding and exclusion checks do not depend on clazz, so they return on the first pass;
    // they report the owning cred or cred holder rather than the binding itself.
    for (Class clazz : AllObjectModelClasses.CRED){
      if (CredPrivBinding.class.isAssignableFrom(entityClass)){
        CredPrivBinding eCast = (CredPrivBinding)entity;
        return ObjectModel.deProxy(eCast.getCred());
      }
      else if (CredPrivExclusion.class.isAssignableFrom(entityClass)){
        CredPrivExclusion eCast = (CredPrivExclusion)entity;
        return ObjectModel.deProxy(eCast.getCred());
      }
      else if (CredHolderPrivBinding.class.isAssignableFrom(entityClass)){
        CredHolderPrivBinding eCast = (CredHolderPrivBinding)entity;
        return ObjectModel.deProxy(eCast.getCredHolder());
      }
      else if (CredHolderPrivExclusion.class.isAssignableFrom(entityClass)){
        CredHolderPrivExclusion eCast = (CredHolderPrivExclusion)entity;
        return ObjectModel.deProxy(eCast.getCredHolder());
      }
      else if (clazz.isAssignableFrom(entityClass)) {
        return ObjectModel.deProxy(entity);
      }
    }

    // Dev sub-configs report their dev and door access priv elements report their priv; other
    // config entities are returned as given, without deProxy.
    for (Class clazz : AllObjectModelClasses.CONFIG){
      if (clazz.isAssignableFrom(entityClass)){
        if (DevConfig.class.isAssignableFrom(entityClass)) {
          DevConfig eCast = (DevConfig) entity;
          return ObjectModel.deProxy(eCast.getDev());
        }
        else if (DevCapabilities.class.isAssignableFrom(entityClass)) {
          DevCapabilities eCast = (DevCapabilities) entity;
          return ObjectModel.deProxy(eCast.getDev());
        }
        else if (DevModConfig.class.isAssignableFrom(entityClass)) {
          DevModConfig eCast = (DevModConfig) entity;
          return ObjectModel.deProxy(eCast.getDev());
        }
        else if (DoorAccessPrivElement.class.isAssignableFrom(entityClass)) {
          DoorAccessPrivElement eCast = (DoorAccessPrivElement) entity;
          return ObjectModel.deProxy(eCast.getDoorAccessPriv());
        }
        else {
          return entity;
        }
      }
    }
    for (Class clazz : AllObjectModelClasses.DAEMON_CONFIG){
      if (clazz.isAssignableFrom(entityClass)){
        return ObjectModel.deProxy(entity);
      }
    }
    // Classes in none of the listed groups are not reported.
    return null;
  }

  /**
   * Returns the children of a Policy or Sched; any other entity gives an empty set.
   */
  @NonNull
  public static Set missingBackPointers(@NonNull Object entity) {
    final Set result = new HashSet();
    if (entity instanceof Policy) {
      Policy policy = (Policy) entity;
      result.addAll(policy.getConditions());
      result.addAll(policy.getAssertions());
      result.addAll(policy.getStartTriggers());
      result.addAll(policy.getActions());
    }
    else if (entity instanceof Sched) {
      Sched sched = (Sched) entity;
      result.addAll(sched.getElements());
    }
    return result;
  }

/* DB_CHANGE */

public static DbChange buildDbChange(@NonNull ObjectModel om, DbChangeOp op, IntUnique obj){
  Integer unid = obj.getUnid();
  // Changes can only be built for objects that already have a unid.
  if (unid == null){
    throw new IllegalArgumentException();
  }
  return new DbChange(op,obj, om);
}

    @CheckForNull
    public static DbChangeAudit buildDbChangeAudit(@NonNull ObjectModel om, DbChangeOp op, IntUnique obj, DateTime hwDateTime, @CheckForNull EvtCredRef evtCredRef, @CheckForNull EvtCredHolderRef evtCredHolderRef, @CheckForNull ApiClientType apiClientType, @CheckForNull EvtAccountRef evtAccountRef, @CheckForNull EvtPartitionRef evtPartitionRef, @CheckForNull EvtNodeRef evtNodeRef, @CheckForNull EvtDevRef evtNodeDevRef) {
      Integer unid = obj.getUnid();
      if (unid == null) {
          throw new IllegalArgumentException();
      }
      // Objects that are not sync objects produce no audit record, so callers must handle null.
      SyncObjType syncObjType = SyncObjType.forObjectIfSyncObj(obj);
      if (syncObjType == null) {
          return null;
      }
      SyncObjSubType syncObjSubType = SyncObjSubType.forObjectIfSyncObj(obj);
      DbChangeAudit result = new DbChangeAudit(AuditChangeType.forDbChangeOp(op), new DbChangeAuditObjRef(syncObjType, syncObjSubType, obj), hwDateTime, evtCredRef, evtCredHolderRef, apiClientType, evtAccountRef, evtPartitionRef);
      // The node ref is set after construction because the constructor does not take it;
      // evtNodeDevRef is not used.
      result.setEvtNodeRef(evtNodeRef);
      return result;
  }

  /* DEV_ACTION_AUDIT */

    @CheckForNull
    public static DevActionAudit buildDevActionAudit(@NonNull ObjectModel om, DevActionType devActionType, EvtDevRef dev, DateTime hwDateTime, @CheckForNull EvtCredRef evtCredRef, @CheckForNull EvtCredHolderRef evtCredHolderRef, @CheckForNull ApiClientType apiClientType, @CheckForNull EvtAccountRef evtAccountRef, @CheckForNull EvtPartitionRef evtPartitionRef, @CheckForNull EvtNodeRef evtNodeRef, @CheckForNull EvtDevRef evtNodeDevRef, @CheckForNull DevActionParams params) {
      // The node ref is set separately; evtNodeDevRef and om are not used.
      DevActionAudit result = new DevActionAudit(devActionType, dev, hwDateTime, evtCredRef, evtCredHolderRef, apiClientType, evtAccountRef, evtPartitionRef, params);
      result.setEvtNodeRef(evtNodeRef);
      return result;
  }

    @CheckForNull
    public static MailAudit buildMailAudit(@NonNull ObjectModel om, DateTime hwDateTime, MailAuditCode mailAuditCode, List<String> mailTo, String subject, String failureMessage, @CheckForNull EvtNodeRef evtNodeRef) {
        MailAudit result = new MailAudit(mailAuditCode, mailTo, subject, failureMessage);
        result.setHwDateTime(hwDateTime);
        result.setEvtNodeRef(evtNodeRef);
        return result;
    }

  public static VisitAudit buildVisitAudit(@NonNull ObjectModel om, DateTime hwDateTime, VisitAuditCode visitAuditCode, VisitAuditVisitRef visit, VisitAuditCredHolderRef visitor, VisitAuditCredHolderRef host, VisitAuditCredRef cred, @CheckForNull EvtNodeRef evtNodeRef){
    // All fields are set through setters, so any left null stay null on the audit.
    VisitAudit result = new VisitAudit();
    result.setVisitAuditCode(visitAuditCode);
    result.setVisit(visit);
    result.setVisitor(visitor);
    result.setHost(host);
    result.setCred(cred);
    result.setHwDateTime(hwDateTime);
    result.setEvtNodeRef(evtNodeRef);
    return result;
  }

  public static org.hibernate.Query credByUniquePinQuery(Session session, String pin, boolean duress) {
    // Only the column name is spliced into the query, chosen from two fixed literals; the pin
    // itself is bound as a parameter.
    return session.createQuery("from Cred as cred where cred.cardPin.pinUnique =?0 and cred.cardPin." + (duress ? "duressPin" : "pin") + " = ?1")
        .setBoolean(0, true)
        .setString(1, pin);
  }

  public static org.hibernate.Query credHolderByUniquePinQuery(Session session, String pin, boolean duress) {
    return session.createQuery("from CredHolder as credHolder where credHolder.pinUnique =?0 and credHolder." + (duress ? "duressPin" : "pin") + " = ?1")
        .setBoolean(0, true)
        .setString(1, pin);
  }

  public static List<Cred> listCredByUniquePin_IncludeCredHolderPin(Session session, String pin){
    return listCredByUniquePin_IncludeCredHolderPin(session, pin, false);
  }

  @SuppressWarnings("unchecked")
  public static List<Cred> listCredByUniquePin_IncludeCredHolderPin(Session session, String pin, boolean duress) {
    List<Cred> creds = credByUniquePinQuery(session, pin, duress).list();
    List<CredHolder> credHolders = credHolderByUniquePinQuery(session, pin, duress).list();
    for (CredHolder credHolder : credHolders){
      for (Cred cred : credHolder.getCreds()){
        // Only creds of a cred holder with a matching unique pin that are allowed door privileges
        // are added, and only when the cred has no unique pin of its own of the same kind (no card
        // pin, pinUnique not true, or blank pin); a cred with its own unique pin is left to the
        // direct cred query.
        if (cred.getAllowedPrivTypes() != null && NullSafe.equals(cred.getAllowedPrivTypes().getDoor(), true)){
          if (cred.getCardPin() == null ||
              !NullSafe.equals(cred.getCardPin().getPinUnique(), true) ||
              NullSafe.isNullOrBlank(duress ? cred.getCardPin().getDuressPin() : cred.getCardPin().getPin())){
            // A cred already returned by the direct query can be added again here, so the list may
            // hold duplicates.
            creds.add(cred);
          }
        }
      }
    }
    return creds;
  }


    /** Convenience method to get all enabled Creds that have {@link CredLifecycle#OFFLINE_CODE} for a Door. */
    @NonNull
    public static List<Cred> listEnabledOfflineCodeCreds(@NonNull Session session, @NonNull Door door) {
        // Restrictions added to one Criteria are ANDed, so only Creds both enabled and in the
        // OFFLINE_CODE lifecycle match.
        Criteria criteria = session.createCriteria(Cred.class)
                .add(Restrictions.eq(ObjPropertyAuto.Cred.enabled.propertyName, true))
                .add(Restrictions.eq(ObjPropertyAuto.Cred.lifecycle.propertyName, CredLifecycle.OFFLINE_CODE));

        // The account restriction is added after the enabled and lifecycle filters, so a Cred must
        // match all of them.
        addAccountCriteria(door, criteria);

        return criteria.list();
    }

    /** Searches db to determine if passed <code>pin</code> is unique among Creds and CredHolders,
     * both as a regular pin and as a duress pin.
     * Returns true if no match is found; else false.
     */
    public static boolean isPinUnique(@NonNull Session session, @NonNull String pin) {

        // first search Creds against pin property:
        List creds = credByUniquePinQuery(session, pin, false).list();
        // Each of the four checks returns on the first match, so the later queries run only if the
        // earlier ones find nothing.
        if (creds.isEmpty() == false) {
            return false; // a Cred already has this pin
        }

        // now search CredHolders against pin property:
        List credHolders = credHolderByUniquePinQuery(session, pin, false).list();
        if (credHolders.isEmpty() == false) {
            return false; // a CredHolder already has this pin
        }

        // now search Creds against duress pin property:
        creds = credByUniquePinQuery(session, pin, true).list();
        if (creds.isEmpty() == false) {
            return false; // a Cred already has this pin_duress
        }

        // now search CredHolders against duress pin property:
        credHolders = credHolderByUniquePinQuery(session, pin, true).list();
        if (credHolders.isEmpty() == false) {
            return false; // a CredHolder already has this pin_duress
        }

        // Reached only when none of the four queries matched.
        return true;
    }

    //----------------------------------------------------------------

    /** Locates CredHolders by specified <code>idNum</code>, optionally filters by <code>accountUnid</code>
     * (use null to not filter by account). */
    public static List<CredHolder> listCredHolderByIdNum(
            @NonNull Session session, @NonNull String idNum, @CheckForNull Integer accountUnid) {
        Criteria criteria = session.createCriteria(CredHolder.class)
                .add(Restrictions.eq(ObjPropertyAuto.CredHolder.idNum.propertyName, idNum));
        // A null accountUnid skips account filtering entirely, so matches from every account are
        // returned.
        if (accountUnid != null) {
            addAccountCriteria(accountUnid, criteria);
        }
        return criteria.list();
    }

    /** Returns a new List which contains the {@link SchedElement}s of passed <code>sched</code> sorted by {@link SchedElementComparator}. */
    @NonNull
    public static List<SchedElement> getSortedElements(@NonNull Sched sched) {
        // The elements are copied before sorting so the Sched's own collection keeps its order.
        List<SchedElement> result = new ArrayList<>(sched.getElements());
        Collections.sort(result, new SchedElementComparator());
        return result;
    }

    /** Returns a new List which contains the {@link Hol}s of passed <code>holCal</code> sorted by {@link HolComparator}. */
    @NonNull
    public static List<Hol> getSortedElements(@NonNull HolCal holCal) {
        // The elements are copied first so the calendar's collection is left unsorted.
        List<Hol> result = new ArrayList<>(holCal.getElements());
        Collections.sort(result, new HolComparator());
        return result;
    }

    /** Returns a new List which contains the {@link Hol}s of passed <code>holCal</code> sorted by {@link HolComparator_IgnoreYear}. */
    @NonNull
    public static List<Hol> getSortedElements_IgnoreYear(@NonNull HolCal holCal) {
        // This sorts a copy using the comparator that ignores the year.
        List<Hol> result = new ArrayList<>(holCal.getElements());
        Collections.sort(result, new HolComparator_IgnoreYear());
        return result;
    }

    /** Returns a new List which contains the {@link DoorAccessPrivElement}s of passed <code>doorAccessPriv</code> sorted by {@link DoorAccessPrivElementComparator}. */
    @NonNull
    public static List<DoorAccessPrivElement> getSortedElements(@NonNull DoorAccessPriv doorAccessPriv) {
        // This sorts a copy, so the privilege's element collection is not reordered.
        List<DoorAccessPrivElement> result = new ArrayList<>(doorAccessPriv.getElements());
        Collections.sort(result, new DoorAccessPrivElementComparator());
        return result;
    }

    /** @return Returns max event {@link ObjPropertyAuto.Evt#unid} from DB, or null if none exist. */
    @CheckForNull
    public Long getMaxEvtUnid() {
        // A fresh session is opened for each call and closed in finally, so it is released even
        // when the query throws.
        Session session = dbMgr.getSessionFactory().openSession();
        try {
            return getMaxEvtUnid(session);
        } finally {
            session.close();
        }
    }

    /** Convenience method to get max Evt unid.
     * @return Returns max event {@link ObjPropertyAuto.Evt#unid} from DB, or null if none exist.
     * @see #getMaxEvtUnid() */
    @CheckForNull
    public static Long getMaxEvtUnid(Session session) {
        Criteria criteria = session.createCriteria(Evt.class);
        // Taking only the first row of a descending unid order gives the maximum without loading
        // every Evt.
        criteria.setMaxResults(1);
        criteria.addOrder(Property.forName(ObjPropertyAuto.Evt.unid.propertyName).desc());
        List list = criteria.list();
        // An empty Evt table yields null rather than zero, so callers must handle null.
        if (list.isEmpty()) {
            return null;
        }
        Evt audit = (Evt) list.get(0);
        return audit.getUnid();
    }

    /** @return Returns max audit unid from DB, or null if none exist. */
    @CheckForNull
    public Long getMaxAuditUnid() {
        // The session is closed in finally whatever the query outcome, as in getMaxEvtUnid.
        Session session = dbMgr.getSessionFactory().openSession();
        try {
            return getMaxAuditUnid(session);
        } finally {
            session.close();
        }
    }

    /** Convenience method to get max Audit unid.
     * @return Returns max audit unid from DB, or null if none exist.
     * @see #getMaxAuditUnid() */
    @CheckForNull
    public static Long getMaxAuditUnid(Session session) {
        Criteria criteria = session.createCriteria(Audit.class);
        // The same pattern as getMaxEvtUnid, but it queries Audit rows.
        criteria.setMaxResults(1);
        criteria.addOrder(Property.forName(ObjPropertyAuto.Evt.unid.propertyName).desc());
        List list = criteria.list();
        // With no Audit rows the result is null.
        if (list.isEmpty()) {
            return null;
        }
        Audit audit = (Audit) list.get(0);
        return audit.getUnid();
    }

    //----------------------------------------------------------------
    //
    // translate objSrt states to audit event codes

    /** translate {@link ActivityState} to {@link EvtCode}. */
    @CheckForNull
    public static EvtCode activityStateToSensorEvtCode(@CheckForNull ActivityState activityState) {
        // A null state passes through as null, as in every translator below.
        if (activityState == null) {
            return null;
        }
        switch (activityState) {
        case INACTIVE:
            return EvtCode.SENSOR_INACTIVE;
        case ACTIVE:
            return EvtCode.SENSOR_ACTIVE;
        case WARNING:
            return EvtCode.SENSOR_WARNING;
        // States without a sensor code, such as REPEATING_PULSE, yield null.
        default:
            return null;
        }
    }

    /** translate {@link ActivityState} to {@link EvtCode}. */
    @CheckForNull
    public static EvtCode activityStateToDoorLockedUnlockedEvtCode(@CheckForNull ActivityState activityState) {
        if (activityState == null) {
            return null;
        }
        switch (activityState) {
        case INACTIVE:
            return EvtCode.DOOR_LOCKED;
        case ACTIVE:
            return EvtCode.DOOR_UNLOCKED;
        // Only inactive and active have lock codes; WARNING and other states yield null.
        default:
            return null;
        }
    }

    /** translate {@link ActivityState} to {@link EvtCode}. */
    @CheckForNull
    public static EvtCode activityStateToDoorOpenedClosedEvtCode(@CheckForNull ActivityState activityState) {
        if (activityState == null) {
            return null;
        }
        switch (activityState) {
        case INACTIVE:
            return EvtCode.DOOR_CLOSED;
        case ACTIVE:
            return EvtCode.DOOR_OPENED;
        // Only inactive and active have open and closed codes.
        default:
            return null;
        }
    }

    /** translate devUse and {@link ActivityState} to "duress" flag */
    public static Boolean activityStateAndDevUseToDuress(@CheckForNull ActivityState activityState, @CheckForNull DevUse devUse) {
        // Yields true only for an ACTIVE duress sensor; every other case, including null inputs,
        // yields null rather than false, so callers can leave the flag unset.
        if (activityState == ActivityState.ACTIVE && devUse == DevUse.SENSOR_DURESS) {
            return true;
        } else {
            return null;
        }
    }

    /** translate devUse to {@link EvtSubCode} (for alarm). */
    @CheckForNull
    public static EvtSubCode sensorDevUseToAlarmEvtSubCode(@CheckForNull DevUse devUse) {
        if (devUse == null) {
            return null;
        }
        switch (devUse) {
        case SENSOR_DURESS:
            return EvtSubCode.ALARM_DURESS;
        case SENSOR_PANIC:
            return EvtSubCode.ALARM_PANIC;
        case SENSOR_INTRUSION:
            return EvtSubCode.ALARM_INTRUSION;
        case SENSOR_LIFE_SAFETY:
            return EvtSubCode.ALARM_LIFE_SAFETY;
        case SENSOR_LIFE_SAFETY_FIRE:
            return EvtSubCode.ALARM_LIFE_SAFETY_FIRE;
        case SENSOR_ENVIRONMENTAL:
            return EvtSubCode.ALARM_ENVIRONMENTAL;
        default:
            // Unmapped uses fall out of the switch here instead of returning, so the parent lookup
            // below still runs.
            break;
        }

        // check parent DevUse
        if (devUse.getParent() != null) {
            // A DevUse with no direct alarm mapping inherits the subcode of its nearest ancestor,
            // walking up one parent per call until a mapped use or the root is reached. The
            // recursion ends only when a parent chain ends in null or in a mapped value.
            return sensorDevUseToAlarmEvtSubCode(devUse.getParent());
        }

        return null;
    }

    /** translate {@link ActivityState} to {@link EvtCode}. */
    public static EvtCode activityStateToActuatorEvtCode(@CheckForNull ActivityState activityState) {
        // translate activityState to audit evt code
        if (activityState == null) {
            return null;
        }
        switch (activityState) {
        case INACTIVE:
            return EvtCode.ACTUATOR_DEACTIVATED;
        case ACTIVE:
            return EvtCode.ACTUATOR_ACTIVATED;
        // Only the actuator translation has a code for the repeating pulse state.
        case REPEATING_PULSE:
            return EvtCode.ACTUATOR_REPEATING_PULSE_STATE;
        default:
            return null;
        }
    }

    /** translate {@link ActivityState} and {@link DevAspect} to {@link EvtCode}. */
    public static EvtCode activityStateToDoorEvtCode(@CheckForNull ActivityState activityState, @CheckForNull DevAspect devAspect) {
        if (activityState == null) {
            return null;
        }
        // Both inputs must be present; a missing aspect yields null instead of a default door
        // code.
        if (devAspect == null) {
            return null;
        }

        // The outer switch picks the door aspect and the inner switch picks the state. An aspect
        // outside the three handled cases falls through to the final null.
        switch (devAspect) {
        case DOOR_FORCED:
            switch (activityState) {
            case INACTIVE:
                return EvtCode.DOOR_NOT_FORCED;
            case ACTIVE:
                return EvtCode.DOOR_FORCED;
            default:
                return null;
            }

        case DOOR_HELD:
            switch (activityState) {
            case INACTIVE:
                return EvtCode.DOOR_NOT_HELD;
            case ACTIVE:
                return EvtCode.DOOR_HELD;
            // Only the held aspect has a warning code; a WARNING state for the forced or locker
            // aspects maps to null.
            case WARNING:
                return EvtCode.DOOR_HELD_WARNING;
            default:
                return null;
            }

        case STORAGE_LOCKER_OCCUPIED:
            switch (activityState) {
            case INACTIVE:
                return EvtCode.STORAGE_LOCKER_UNOCCUPIED;
            case ACTIVE:
                return EvtCode.STORAGE_LOCKER_OCCUPIED;
            default:
                return null;
            }
        }

        // Reached for any aspect without its own case.
        return null;
    }

    /** translate {@link ActivityState} to {@link EvtSubCode}.
     * Uses various arguments to determine whether to return {@link EvtSubCode#HI},
     * {@link EvtSubCode#LO}, or null. When the meaning of the {@link ActivityState} is "warning",
     * we return a subCode of HI or LO based on the <code>warnHi</code> and <code>warnLo</code>
     * arguments. When the meaning of the {@link ActivityState} is "critical", we return a
     * subCode of HI or LO based on the <code>criticalHi</code> and <code>criticalLo</code> arguments.
     * When the meaning of the {@link ActivityState} is neither WARNING nor CRITICAL, we return null. */
    public static EvtSubCode activityStateToSensorEvtSubCode(@CheckForNull ActivityState activityState,
            boolean warnLo, boolean warnHi, boolean criticalLo, boolean criticalHi) {
        if (activityState == null) {
            return null;
        }
        switch (activityState) {
        case INACTIVE:
            return null;
        // ACTIVE is read as the critical level. High wins when both high and low flags are set,
        // and null is returned when neither is set.
        case ACTIVE:
            // evaluate critical
            return criticalHi ? EvtSubCode.HI : (criticalLo ? EvtSubCode.LO : null);
        // WARNING is read as the warning level, with the same high-over-low precedence as the
        // critical case.
        case WARNING:
            // evaluate warn
            return warnHi ? EvtSubCode.HI : (warnLo ? EvtSubCode.LO : null);
        default:
            return null;
        }
    }

    /** translate {@link SupervisionState} to {@link EvtCode}. */
    @CheckForNull
    public static EvtCode supervisionStateToEvtCode(@CheckForNull SupervisionState supervisionState) {
        if (supervisionState == null) {
            return null;
        }
        switch (supervisionState) {
        // All three fault variants collapse to one event code; the variant is carried by the
        // subcode from supervisionStateToEvtSubCode.
        case FAULT:
        case FAULT_SHORT:
        case FAULT_CUT:
            return EvtCode.SUPERVISION_FAULT;
        case NORMAL:
            return EvtCode.SUPERVISION_NORMAL;
        default:
            return null;
        }
    }

    /** translate {@link SupervisionState} to {@link EvtSubCode}.
     * In many cases, this function will return null. */
    @CheckForNull
    public static EvtSubCode supervisionStateToEvtSubCode(@CheckForNull SupervisionState s) {
        if (s == null) {
            return null;
        }
        switch (s) {
        case FAULT:
            // A plain FAULT carries no subcode; only the short and cut variants refine the fault
            // code.
            return null;
        case FAULT_SHORT:
            return EvtSubCode.FAULT_SHORT;
        case FAULT_CUT:
            return EvtSubCode.FAULT_CUT;
        default:
            return null;
        }
    }

    /** @return boolean true if specified {@link SupervisionState} is a fault state. */
    public static boolean isFault(@CheckForNull SupervisionState supervisionState) {
        if (supervisionState == null) {
            return false;
        }
        switch (supervisionState) {
        case FAULT:
        case FAULT_SHORT:
        case FAULT_CUT:
            return true;
        case NORMAL:
            return false;
        // States other than the three fault variants count as not faulted.
        default:
            return false;
        }
    }

    /** translate {@link MaskingState} to {@link EvtCode}. */
    public static EvtCode maskingStateToSensorEvtCode(@CheckForNull MaskingState maskingState) {
        if (maskingState == null) {
            return null;
        }
        switch (maskingState) {
        case UNMASKED:
            return EvtCode.SENSOR_UNMASKED;
        case MASKED:
            return EvtCode.SENSOR_MASKED;
        default:
            return null;
        }
    }

    /** translate {@link MaskingState} to {@link EvtCode}. */
    public static EvtCode maskingStateToDoorEvtCode(@CheckForNull MaskingState maskingState, @NonNull DevAspect devAspect) {
        if (maskingState == null) {
            return null;
        }
        // devAspect is dereferenced without a null check, so a null aspect with a non-null masking
        // state throws a NullPointerException. Only a null masking state returns early.
        switch (devAspect) {
        case DOOR_FORCED:
            switch (maskingState) {
            case UNMASKED:
                return EvtCode.DOOR_FORCED_UNMASKED;
            case MASKED:
                return EvtCode.DOOR_FORCED_MASKED;
            default:
                return null;
            }
        case DOOR_HELD:
            switch (maskingState) {
            case UNMASKED:
                return EvtCode.DOOR_HELD_UNMASKED;
            case MASKED:
                return EvtCode.DOOR_HELD_MASKED;
            default:
                return null;
            }
        case INTRUSION:
            switch (maskingState) {
            case UNMASKED:
                return EvtCode.DOOR_INTRUSION_UNMASKED;
            case MASKED:
                return EvtCode.DOOR_INTRUSION_MASKED;
            default:
                return null;
            }
        default:
            return null;
        }
    }

    /** translate {@link ConfigState} to {@link EvtCode}. */
    public static EvtCode configStateToControlledAreaAccessControlEvtCode(@CheckForNull ConfigState configState) {
        if (configState == null) {
            return null;
        }
        switch (configState) {
        case ENABLED:
            return EvtCode.CONTROLLED_AREA_ACCESS_CONTROL_ENABLED;
        case DISABLED:
            return EvtCode.CONTROLLED_AREA_ACCESS_CONTROL_DISABLED;
        default:
            return null;
        }
    }

    /** translate {@link ArmingState} to {@link EvtCode}. */
    public static EvtCode armingStateToSensorEvtCode(@CheckForNull ArmingState armingState) {
        if (armingState == null) {
            return null;
        }
        switch (armingState) {
        case ARMED:
            return EvtCode.SENSOR_ARMED;
        case DISARMED:
            return EvtCode.SENSOR_DISARMED;
        default:
            return null;
        }
    }

    /** translate {@link ArmingState} to {@link EvtCode}. */
    public static EvtCode armingStateToControlledAreaEvtCode(@CheckForNull ArmingState armingState) {
        // Passes a null arming type, so ARMED always maps to the plain armed code and this
        // overload never throws.
        return armingStateToControlledAreaEvtCode(armingState, null);
    }

    /** translate {@link ArmingState} and {@link ArmingTypeState} to {@link EvtCode}.
     * @throws IllegalArgumentException when ArmingState.ARMED and ArmingTypeState is not AWAY, STAY, INSTANT or NIGHT */
    public static EvtCode armingStateToControlledAreaEvtCode(@CheckForNull ArmingState armingState, @CheckForNull ArmingTypeState armingTypeState) {
        if (armingState == null) {
            return null;
        }
        switch (armingState) {
        case ARMED:
            // A null arming type is allowed and maps to the plain armed code rather than throwing.
            if (armingTypeState == null) {
                return EvtCode.CONTROLLED_AREA_ARMED;
            }
            switch (armingTypeState) {
            case AWAY:
                return EvtCode.CONTROLLED_AREA_ARMED_AWAY;
            case STAY:
                return EvtCode.CONTROLLED_AREA_ARMED_STAY;
            case INSTANT:
                return EvtCode.CONTROLLED_AREA_ARMED_INSTANT;
            case NIGHT:
                return EvtCode.CONTROLLED_AREA_ARMED_NIGHT;
            default:
                // Any ArmingTypeState other than AWAY, STAY, INSTANT or NIGHT throws instead of
                // returning null, so adding a new arming type needs a case here, or ARMED events
                // carrying it will fail.
                throw new IllegalArgumentException("Unknown ArmingTypeState for ARMED: " + armingTypeState);
            }
        case DISARMED:
            return EvtCode.CONTROLLED_AREA_DISARMED;
        default:
            return null;
        }
    }

    /** translate {@link ArmingState} to {@link EvtCode} representing failure to arm or disarm. */
    public static EvtCode armingStateToControlledAreaEvtCode_Failed(@CheckForNull ArmingState armingState) {
        // arming FAILURE cases
        if (armingState == null) {
            return null;
        }
        switch (armingState) {
        case ARMED:
            return EvtCode.CONTROLLED_AREA_ARMING_FAILED;
        case DISARMED:
            return EvtCode.CONTROLLED_AREA_DISARMING_FAILED;
        default:
            return null;
        }
    }

    /** translate {@link BypassState} to {@link EvtCode}. */
    public static EvtCode bypassStateToSensorEvtCode(@CheckForNull BypassState bypassState) {
        if (bypassState == null) {
            return null;
        }
        switch (bypassState) {
        case NO_BYPASS:
            return EvtCode.SENSOR_UNBYPASSED;
        case BYPASS:
            return EvtCode.SENSOR_BYPASSED;
        default:
            return null;
        }
    }

    /** translate {@link BypassState} to {@link EvtCode}. */
    public static EvtCode bypassStateToDoorIntrusionEvtCode(@CheckForNull BypassState bypassState) {
        if (bypassState == null) {
            return null;
        }
        switch (bypassState) {
        case NO_BYPASS:
            return EvtCode.DOOR_INTRUSION_UNBYPASSED;
        case BYPASS:
            return EvtCode.DOOR_INTRUSION_BYPASSED;
        default:
            return null;
        }
    }

    /** translate {@link SecurityState} to {@link EvtCode}. */
    public static EvtCode securityStateToSensorEvtCode(@CheckForNull SecurityState securityState) {
        if (securityState == null) {
            return null;
        }
        switch (securityState) {
        case SECURE:
            return EvtCode.SENSOR_SECURE;
        case ALARM:
            return EvtCode.SENSOR_ALARM;
        default:
            return null;
        }
    }

    /** translate {@link SecurityState} to {@link EvtCode}. */
    public static EvtCode securityStateToControlledAreaEvtCode(@CheckForNull SecurityState securityState) {
        if (securityState == null) {
            return null;
        }
        switch (securityState) {
        case SECURE:
            return EvtCode.CONTROLLED_AREA_SECURE;
        case ALARM:
            return EvtCode.CONTROLLED_AREA_ALARM;
        // Only the controlled-area translation maps ALARM_CANCELLED; the sensor variant returns
        // null for it.
        case ALARM_CANCELLED:
            return EvtCode.CONTROLLED_AREA_ALARM_CANCELLED;
        default:
            return null;
        }
    }

    /** translate {@link MaintenanceState} to {@link EvtCode}. */
    public static EvtCode maintenanceStateToSensorEvtCode(@CheckForNull MaintenanceState maintenanceState) {
        if (maintenanceState == null) {
            return null;
        }
        switch (maintenanceState) {
        case MAINTENANCE:
            return EvtCode.SENSOR_MAINTENANCE;
        case NO_MAINTENANCE:
            return EvtCode.SENSOR_NO_MAINTENANCE;
        default:
            return null;
        }
    }

    /** translate {@link MaintenanceState} to {@link EvtCode}. */
    public static EvtCode maintenanceStateToControllerEvtCode(@CheckForNull MaintenanceState maintenanceState) {
        if (maintenanceState == null) {
            return null;
        }
        switch (maintenanceState) {
        case MAINTENANCE:
            return EvtCode.CONTROLLER_MAINTENANCE;
        case NO_MAINTENANCE:
            return EvtCode.CONTROLLER_NO_MAINTENANCE;
        default:
            return null;
        }
    }

    /** translate {@link MaintenanceState} to {@link EvtCode}. */
    public static EvtCode maintenanceStateToNodeEvtCode(@CheckForNull MaintenanceState maintenanceState) {
        if (maintenanceState == null) {
            return null;
        }
        switch (maintenanceState) {
        case MAINTENANCE:
            return EvtCode.NODE_MAINTENANCE;
        case NO_MAINTENANCE:
            return EvtCode.NODE_NO_MAINTENANCE;
        default:
            return null;
        }
    }

    /** translate {@link PowerState} to {@link EvtCode}. */
    public static EvtCode powerStateToEvtCode(@CheckForNull PowerState powerState) {
        if (powerState == null) {
            return null;
        }
        switch (powerState) {
        case PRIMARY_POWER:
            return EvtCode.POWER_PRIMARY;
        case OFF_PRIMARY_POWER:
            return EvtCode.POWER_OFF_PRIMARY;
        // Three power states are mapped; any other state yields null.
        case NO_POWER:
            return EvtCode.POWER_NONE;
        default:
            return null;
        }
    }

    /** translate {@link BatteryState} to {@link EvtCode}. */
    public static EvtCode batteryStateToEvtCode(@CheckForNull BatteryState batteryState) {
        if (batteryState == null) {
            return null;
        }
        switch (batteryState) {
        case BATTERY_OK:
            return EvtCode.BATTERY_OK;
        case BATTERY_LOW:
            return EvtCode.BATTERY_LOW;
        // Each battery state maps one to one onto the code of the same name, matching
        // evtCodeToBatteryState.
        case BATTERY_CRITICAL:
            return EvtCode.BATTERY_CRITICAL;
        case BATTERY_FAIL:
            return EvtCode.BATTERY_FAIL;
        default:
            return null;
        }
    }

    /** translate {@link EvtCode} to {@link BatteryState}. */
    @CheckForNull
    public static BatteryState evtCodeToBatteryState(@NonNull EvtCode evtCode) {
        // The reverse of batteryStateToEvtCode. Any non-battery code returns null, and evtCode
        // must not be null, since switching on a null enum throws.
        switch (evtCode) {
        case BATTERY_OK:
            return BatteryState.BATTERY_OK;
        case BATTERY_LOW:
            return BatteryState.BATTERY_LOW;
        case BATTERY_CRITICAL:
            return BatteryState.BATTERY_CRITICAL;
        case BATTERY_FAIL:
            return BatteryState.BATTERY_FAIL;
        default:
            return null;
        }
    }

    /** @return EvtCode corresponding to passed {@link TamperState} */
    public static EvtCode tamperStateToEvtCode(@CheckForNull TamperState tamperState) {
        if (tamperState == null) {
            return null;
        }
        switch (tamperState) {
        case NORMAL:
            return EvtCode.TAMPER_NORMAL;
        case TAMPER:
            return EvtCode.TAMPER;
        default:
            return null;
        }
    }

    /** translate CommState to EvtCode for Controller. */
    public static EvtCode commStateToControllerEvtCode(@CheckForNull CommState commState) {
        if (commState == null) {
            return null;
        }
        // Only ONLINE and OFFLINE are mapped; any other CommState yields null here and in the
        // other comm translators.
        switch (commState) {
        case ONLINE:
            return EvtCode.CONTROLLER_ONLINE;
        case OFFLINE:
            return EvtCode.CONTROLLER_OFFLINE;
        default:
            return null;
        }
    }

    /** translate CommState to EvtCode for Door. */
    public static EvtCode commStateToDoorEvtCode(@CheckForNull CommState commState) {
        if (commState == null) {
            return null;
        }
        switch (commState) {
        case ONLINE:
            return EvtCode.DOOR_ONLINE;
        case OFFLINE:
            return EvtCode.DOOR_OFFLINE;
        default:
            return null;
        }
    }

    /** translate CommState to EvtCode for CredReader. */
    public static EvtCode commStateToCredReaderEvtCode(@CheckForNull CommState commState) {
        if (commState == null) {
            return null;
        }
        switch (commState) {
        case ONLINE:
            return EvtCode.CRED_READER_ONLINE;
        case OFFLINE:
            return EvtCode.CRED_READER_OFFLINE;
        default:
            return null;
        }
    }

    /** translate CommState to EvtCode for Node. */
    public static EvtCode commStateToNodeDevEvtCode(@CheckForNull CommState commState) {
        if (commState == null) {
            return null;
        }
        switch (commState) {
        case ONLINE:
            return EvtCode.NODE_ONLINE;
        case OFFLINE:
            return EvtCode.NODE_OFFLINE;
        default:
            return null;
        }
    }

    /** translate CommState to EvtCode for Camera. */
    public static EvtCode commStateToCameraEvtCode(@CheckForNull CommState commState) {
        if (commState == null) {
            return null;
        }
        switch (commState) {
        case ONLINE:
            return EvtCode.CAMERA_ONLINE;
        case OFFLINE:
            return EvtCode.CAMERA_OFFLINE;
        default:
            return null;
        }
    }


	/**
	 * Only ONLINE and OFFLINE map to an event; null or any other comm state yields null. The
	 * sibling methods below follow the same rule.
	 */
	public static EvtCode commStateToVMSEvtCode(@CheckForNull CommState commState) {
		if (commState == null) return null;
		switch (commState) {
			case ONLINE: return EvtCode.VMS_ONLINE;
			case OFFLINE: return EvtCode.VMS_OFFLINE;
			default: return null;
		}
	}

	public static EvtCode commStateToPSMSEvtCode(@CheckForNull CommState commState) {
		if (commState == null) return null;
		switch (commState) {
			case ONLINE: return EvtCode.PSMS_ONLINE;
			case OFFLINE: return EvtCode.PSMS_OFFLINE;
			default: return null;
		}
	}

	public static EvtCode commStateToSensorEvtCode(@CheckForNull CommState commState) {
		if (commState == null) return null;
		switch (commState) {
			case ONLINE: return EvtCode.SENSOR_ONLINE;
			case OFFLINE: return EvtCode.SENSOR_OFFLINE;
			default: return null;
		}
	}

	public static EvtCode commStateToActuatorEvtCode(@CheckForNull CommState commState) {
		if (commState == null) return null;
		switch (commState) {
			case ONLINE: return EvtCode.ACTUATOR_ONLINE;
			case OFFLINE: return EvtCode.ACTUATOR_OFFLINE;
			default: return null;
		}
	}

	public static EvtCode commStateToExternalSystemDevEvtCode(@CheckForNull CommState commState) {
		if (commState == null) return null;
		switch (commState) {
			case ONLINE: return EvtCode.EXTERNAL_SYSTEM_ONLINE;
			case OFFLINE: return EvtCode.EXTERNAL_SYSTEM_OFFLINE;
			default: return null;
		}
	}

	/**
	 * devType must be non-null, since switching on null throws. Types with no case, such as
	 * CONTROLLED_AREA, yield null for any comm state.
	 */
	public static EvtCode commStateToEvtCode(@CheckForNull CommState commState, @NonNull DevType devType) {
		switch (devType) {
			case IO_CONTROLLER: return commStateToControllerEvtCode(commState);
			case DOOR: return commStateToDoorEvtCode(commState);
			case CRED_READER: return commStateToCredReaderEvtCode(commState);
			case NODE_DEV: return commStateToNodeDevEvtCode(commState);
			case CAMERA: return commStateToCameraEvtCode(commState);
			case VMS: return commStateToVMSEvtCode(commState);
			case PSMS: return commStateToPSMSEvtCode(commState);
			case EXTERNAL_SYSTEM_DEV: return commStateToExternalSystemDevEvtCode(commState);
			case SENSOR: return commStateToSensorEvtCode(commState);
			case ACTUATOR: return commStateToActuatorEvtCode(commState);
			default: return null;
		}
	}

	@CheckForNull
	public static EvtCode threatLvlToEvtCode(@CheckForNull ThreatLvl threatLvl) {
		if (threatLvl == null) return null;
		switch (threatLvl) {
			case NONE: return EvtCode.THREAT_LVL_NONE;
			case LOWEST: return EvtCode.THREAT_LVL_LOWEST;
			case LOW: return EvtCode.THREAT_LVL_LOW;
			case MEDIUM: return EvtCode.THREAT_LVL_MEDIUM;
			case HIGH: return EvtCode.THREAT_LVL_HIGH;
			case HIGHEST: return EvtCode.THREAT_LVL_HIGHEST;
			default: return null;
		}
	}

	@CheckForNull
	public static EvtCode incidentStateToEvtCode(@CheckForNull IncidentState state) {
		if (state == null) return null;
		switch (state) {
			case NEW: return EvtCode.INCIDENT_STATE_NEW;
			case ACKNOWLEDGED_ONGOING: return EvtCode.INCIDENT_STATE_ACKNOWLEDGED_ONGOING;
			case ACKNOWLEDGED: return EvtCode.INCIDENT_STATE_ACKNOWLEDGED;
			case CONFIRMED: return EvtCode.INCIDENT_STATE_CONFIRMED;
			case RESOLVED: return EvtCode.INCIDENT_STATE_RESOLVED;
			case SUSPENDED: return EvtCode.INCIDENT_STATE_SUSPENDED;
			case CLOSED: return EvtCode.INCIDENT_STATE_CLOSED;
			default: return null;
		}
	}

	@CheckForNull
	public static EvtSubCode incidentStateToPrevStateEvtSubCode(@CheckForNull IncidentState state) {
		if (state == null) return null;
		switch (state) {
			case NEW: return EvtSubCode.INCIDENT_PREV_STATE_NEW;
			case ACKNOWLEDGED_ONGOING: return EvtSubCode.INCIDENT_PREV_STATE_ACKNOWLEDGED_ONGOING;
			case ACKNOWLEDGED: return EvtSubCode.INCIDENT_PREV_STATE_ACKNOWLEDGED;
			case CONFIRMED: return EvtSubCode.INCIDENT_PREV_STATE_CONFIRMED;
			case RESOLVED: return EvtSubCode.INCIDENT_PREV_STATE_RESOLVED;
			case SUSPENDED: return EvtSubCode.INCIDENT_PREV_STATE_SUSPENDED;
			case CLOSED: return EvtSubCode.INCIDENT_PREV_STATE_CLOSED;
			default: return null;
		}
	}

	@CheckForNull
	public static EvtSubCode incidentResolutionEvtSubCode(@CheckForNull IncidentResolution resolution) {
		if (resolution == null) return null;
		switch (resolution) {
			case NORMAL: return EvtSubCode.INCIDENT_RESOLUTION_NORMAL;
			case UNABLE_TO_VERIFY: return EvtSubCode.INCIDENT_RESOLUTION_UNABLE_TO_VERIFY;
			case FALSE_ALARM: return EvtSubCode.INCIDENT_RESOLUTION_FALSE_ALARM;
			case DUPLICATE: return EvtSubCode.INCIDENT_RESOLUTION_DUPLICATE;
			case INVALID: return EvtSubCode.INCIDENT_RESOLUTION_INVALID;
			case OTHER: return EvtSubCode.INCIDENT_RESOLUTION_OTHER;
			default: return null;
		}
	}

	/**
	 * Dev must be non-null; getDevUse() is called without a check.
	 */
	public static boolean shouldFilterOutActivityStateEvt(Dev dev) {
		// Policy link uses are never filtered, even when the device has a logical parent or is an
		// intrusion sensor.
		if (dev.getDevUse() == DevUse.ACTUATOR_POLICY_LINK || dev.getDevUse() == DevUse.SENSOR_POLICY_LINK) return false;
		// Any device with a logical parent is filtered, as is any use equal to SENSOR_INTRUSION or
		// one of its children.
		return dev.getLogicalParent() != null || DevUse.matchDevUseOrChildren(dev.getDevUse(), DevUse.SENSOR_INTRUSION);
	}

	/**
	 * Returns null when the activity state event for this device should be dropped, otherwise the
	 * given code unchanged.
	 */
	public static EvtCode filterOutActivityStateEvt(Dev dev, EvtCode evtCode) {
		if (shouldFilterOutActivityStateEvt(dev)) return null;
		return evtCode;
	}

	/**
	 * Linear scan of all DevSubType constants; true if at least one belongs to the type. hasDevMod
	 * and hasDevUse do the same for models and uses.
	 */
	public static boolean hasDevSubType(DevType devType) {
		for (DevSubType devSubType : DevSubType.values()) {
			if (devSubType.getDevType() == devType) return true;
		}
		return false;
	}

	public static boolean hasDevMod(DevType devType) {
		for (DevMod devMod : DevMod.values()) {
			if (devMod.getDevType() == devType) return true;
		}
		return false;
	}

	/**
	 * Returns false for any type with no DevMod constant, before the switch is reached, so a true
	 * case below only matters while such a model exists.
	 */
	public static boolean requiresDevMod(DevType devType) {
		if (!hasDevMod(devType)) return false;
		switch (devType) {
			case IO_CONTROLLER: return true;
			case DOOR: return false;
			case CONTROLLED_AREA: return false;
			case CRED_READER: return false;
			case NODE_DEV: return false;
			case CAMERA: return false;
			case VMS: return true;
			case PSMS: return true;
			case EXTERNAL_SYSTEM_DEV: return false;
			case SENSOR: return true;
			case ACTUATOR: return true;
			case INTERCOM: return false;
			case KIOSK: return false;
			case TUNNEL_GATEWAY: return false;
			case DEV_GROUP: return false;
			case CRED_READER_OUTPUT: return false;
			case DISPLAY: return false;
			case KEYPAD: return false;
			default: return false;
		}
	}

	/**
	 * Unlisted types fall to default true, so a new DevType requires a platform unless a case is
	 * added.
	 */
	public static boolean requiresDevPlatform(DevType devType) {
		switch (devType) {
			case IO_CONTROLLER: return true;
			case DOOR: return true;
			case CONTROLLED_AREA: return false;
			case CRED_READER: return true;
			case NODE_DEV: return false;
			case CAMERA: return true;
			case VMS: return true;
			case PSMS: return true;
			case EXTERNAL_SYSTEM_DEV: return true;
			case SENSOR: return true;
			case ACTUATOR: return true;
			case INTERCOM: return true;
			case KIOSK: return false;
			case TUNNEL_GATEWAY: return false;
			case DEV_GROUP: return false;
			case CRED_READER_OUTPUT: return true;
			case DISPLAY: return true;
			case KEYPAD: return true;
			case ELEVATOR_FLOOR: return false;
			case EXTERNAL_OTHER_DEV: return true;
			default: return true;
		}
	}

	/**
	 * Only these four types forbid a platform; every other type, including new ones, allows one.
	 */
	public static boolean allowsDevPlatform(DevType devType) {
		switch (devType) {
			case NODE_DEV: return false;
			case KIOSK: return false;
			case TUNNEL_GATEWAY: return false;
			case DEV_GROUP: return false;
			default: return true;
		}
	}

	/**
	 * True when the model sets no platform, when the platforms match, or when the model is
	 * CRED_READER_OSDP or a direct child of it, so OSDP readers pass on any platform.
	 */
	public static boolean devPlatformConsistent(@CheckForNull DevMod devMod, @CheckForNull DevPlatform devPlatform) {
		if (devMod == null || devMod.getPlatform() == null) return true;
		if (devMod.getPlatform() == devPlatform) return true;
		// Only one parent level is checked; a grandchild of CRED_READER_OSDP is not covered by
		// this rule.
		if (devMod == DevMod.CRED_READER_OSDP || devMod.getParentDevMod() == DevMod.CRED_READER_OSDP) return true;
		return false;
	}

	public static boolean hasDevUse(DevType devType) {
		for (DevUse devUse : DevUse.values()) {
			if (devUse.getDevType() == devType) return true;
		}
		return false;
	}

	public static boolean devUseCompatibleWithDevSubType(DevUse devUse, DevSubType devSubType) {
		if (devUse == null) return true;
		if (devSubType == null) return true;
		// Null use or null sub type is treated as compatible; only the listed sub types are
		// checked, and most of them accept no use at all.
		switch (devSubType) {
			case SENSOR_ENVIRONMENTAL: return false;
			case SENSOR_UPS: {
				switch (devUse) {
					case SENSOR_BATTERY:
					case SENSOR_POWER: {
						return true;
					}
					default: return false;
				}
			}
			case DEV_GROUP_DOOR:
			case DEV_GROUP_INTRUSION:
			case DEV_GROUP_CAMERA:
			case DEV_GROUP_LIFE_SAFETY:
			case DEV_GROUP_ELEVATOR_FLOOR:
			case DEV_GROUP_PEER_COORDINATION:
			case IO_CONTROLLER_SUB:
			case KIOSK_VISITOR: {
				return false;
			}
			case IO_CONTROLLER_INTEGRATION: {
				switch (devUse) {
					case IO_CONTROLLER_SECONDARY: {
						return true;
					}
					default: {
						return false;
					}
				}
			}
			case CRED_READER_INTERCOM: {
				switch (devUse) {
					case CRED_READER_DOOR: {
						return true;
					}
					default: {
						return false;
					}
				}
			}
			// Any sub type not listed above throws, so adding a DevSubType constant without a case
			// here makes this method fail for every non-null use paired with it.
			default: throw new IllegalArgumentException("" + devSubType);
		}

	}

	public static boolean devAddressUniqueRegardlessOfDevMod(DevType devType) {
		return devType == DevType.IO_CONTROLLER;
	}

	/**
	 * False only for an IO controller whose model has a port, where the address is then checked
	 * together with the port.
	 */
	public static boolean devAddressUniqueRegardlessOfPort(DevType devType, DevMod devMod) {
		return !(devType == DevType.IO_CONTROLLER && hasPort(devType, devMod));
	}

	/**
	 * IO controller addresses are checked for uniqueness only among enabled devices.
	 */
	public static boolean devAddressUniqueRegardlessOfEnabled(DevType devType) {
		return devType != DevType.IO_CONTROLLER;
	}

	public static boolean devPortUniqueRegardlessOfDevMod(DevType devType) {
		return false;
	}

	/**
	 * True only for a credential reader under one of the listed parent models, so the port alone
	 * must be unique on that parent; a null parent gives false.
	 */
	public static boolean devPortUniqueRegardlessOfAddress(DevType devType, DevMod devMod, DevMod parentDevMod) {
		if (devType != DevType.CRED_READER) return false;
		if (parentDevMod == null) return false;
		switch (parentDevMod) {
			case IO_CONTROLLER_Z9_MDI_DDC2_ONBOARD:
			case IO_CONTROLLER_Z9_ZK_C5_ONBOARD:
			case IO_CONTROLLER_Z9_ZK_INBIO_ONBOARD:
			case IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC4:
			case IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC2:
			case IO_CONTROLLER_CYPRESS_OSM_1000:
			case IO_CONTROLLER_ZK_AHEB0808:
			case IO_CONTROLLER_PDQ_OSDP_HUB:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Only the two listed parent models need ports unique per serial port address; a null parent
	 * gives false.
	 */
	public static boolean devPortUniquePerSerialPortAddress(@CheckForNull DevMod parentDevMod) {
		if (parentDevMod == null) return false;
		switch (parentDevMod) {
			case IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC4:
			case IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC2:
				return true;
			default:
				return false;
		}
	}

	public static boolean devPortUniqueRegardlessOfEnabled(DevType devType) {
		return false;
	}

	/**
	 * Type-only form: true only for credential readers and their outputs. The two-argument form
	 * also checks the model.
	 */
	public static boolean hasPort(DevType devType) {
		if (devType == DevType.CRED_READER) return true;
		if (devType == DevType.CRED_READER_OUTPUT) return true;
		return false;
	}

	// These switch are too long... need to find a solution to switch by DevMod.platform...
	public static boolean hasPort(DevType devType, @CheckForNull DevMod devMod) {
		// Reader types return true before devMod is looked at, so devMod may be null for them.
		if (devType == DevType.CRED_READER) return true;
		if (devType == DevType.CRED_READER_OUTPUT) return true;
		if (devMod == null) return false;
		if (devMod.getPlatform() == DevPlatform.Z9_SECURITY) return true;
		// A platform whose parent is Z9_SECURITY counts like Z9_SECURITY itself; only one parent
		// level is checked.
		if (devMod.getPlatform() != null && devMod.getPlatform().parentDevPlatform == DevPlatform.Z9_SECURITY) return true;
		if (devMod.getDevType() == DevType.IO_CONTROLLER) {
			if (devMod.getPlatform() == DevPlatform.AXIS_PACS) return true;
			if (devMod.getParentDevMod() != null && devMod.getParentDevMod().getPlatform() == DevPlatform.AXIS_PACS) return true;
			// IO controller models not listed here fall through to the checks further down instead
			// of returning false.
			switch (devMod) {
				case IO_CONTROLLER_PDQ_OSDP_HUB:
				case IO_CONTROLLER_ASSA_APERIO_RS485:
				case IO_CONTROLLER_ASSA_DSR:
				case IO_CONTROLLER_ALLEGION_ENGAGE_GWE:
				case IO_CONTROLLER_ALLEGION_ENGAGE_GWE2:
				case IO_CONTROLLER_ALLEGION_PIM400:
				case IO_CONTROLLER_DORMAKABA_SWITCH_API_PLACEHOLDER:
				case IO_CONTROLLER_ANY2ANY_PLACEHOLDER:
				case IO_CONTROLLER_KORELOCK_API:
				case IO_CONTROLLER_KORELOCK_TRUESECURE_API:
				case IO_CONTROLLER_KORELOCK_KEYINCODE_API:
				case IO_CONTROLLER_ALLEGION_ENGAGE_INTEGRATION:
				case IO_CONTROLLER_ALLEGION_YONOMI_INTEGRATION:
				case IO_CONTROLLER_AUTEC_XMP_BABYLON_INTEGRATION:
				case IO_CONTROLLER_LAST_LOCK_INTEGRATION:
				case IO_CONTROLLER_SUPREMA_GSDK_INTEGRATION:
				case IO_CONTROLLER_DORMAKABA_EPLEX_INTEGRATION:
				case IO_CONTROLLER_SALTO_SPACES_INTEGRATION:{
					return true;
				}
			}
		}
		if (devMod.getDevType() == DevType.VMS) {
			// Every VMS model has a port except VMS_MOTION.
			if (devMod == DevMod.VMS_MOTION) {
				return false;
			} else {
				return true;
			}
		}
		if (devMod.getDevType() == DevType.CAMERA) return true;
		if (devMod.getDevType() == DevType.DOOR) {
			// A KORELOCK platform, or one whose parent is KORELOCK, gives a door model a port.
			if (devMod.getPlatform() != null && (devMod.getPlatform() == DevPlatform.KORELOCK || devMod.getPlatform().parentDevPlatform == DevPlatform.KORELOCK)) return true;
			switch (devMod) {
				case DOOR_FATH_TANLOCK:
				case DOOR_ALLEGION_ENGAGE:
				case DOOR_ALLEGION_AD400: {
					return true;
				}
				default: return false;
			}
		}
		// Reached for IO controllers not matched above and for all other types; only the listed
		// models return true.
		switch (devMod) {
			case IO_CONTROLLER_Z9_AC1:
			case IO_CONTROLLER_Z9_SPCORE:
			case IO_CONTROLLER_Z9_SPCORE_MDI_DDC2:
			case IO_CONTROLLER_MERCURY_MR52:
			case IO_CONTROLLER_MERCURY_MR50:
			case IO_CONTROLLER_MERCURY_MR16IN:
			case IO_CONTROLLER_MERCURY_MR16OUT:
			case IO_CONTROLLER_MERCURY_MR50_S4:
			case IO_CONTROLLER_MERCURY_MR52_S4:
			case IO_CONTROLLER_MERCURY_MR54_S4:
			case IO_CONTROLLER_MERCURY_MR16IN_S4:
			case IO_CONTROLLER_MERCURY_MR16OUT_S4:
			case IO_CONTROLLER_MERCURY_EP1501:
			case IO_CONTROLLER_MERCURY_EP1502:
			case IO_CONTROLLER_MERCURY_EP2500:
			case IO_CONTROLLER_MERCURY_ICD:
			case IO_CONTROLLER_MERCURY_EP4502:
			case IO_CONTROLLER_MERCURY_LP1501:
			case IO_CONTROLLER_MERCURY_LP1502:
			case IO_CONTROLLER_MERCURY_LP2500:
			case IO_CONTROLLER_MERCURY_LP4502:
			case IO_CONTROLLER_MERCURY_MP1501:
			case IO_CONTROLLER_MERCURY_MP1502:
			case IO_CONTROLLER_MERCURY_MP2500:
			case IO_CONTROLLER_MERCURY_MP4502:
			case IO_CONTROLLER_MERCURY_AERO_X1100:
			case IO_CONTROLLER_MERCURY_AERO_X100:
			case IO_CONTROLLER_MERCURY_AERO_X200:
			case IO_CONTROLLER_MERCURY_AERO_X300:
			case CRED_READER_MERCURY_MRDT:
			case IO_CONTROLLER_PSIA:
			case IO_CONTROLLER_BACNET: {
				return true;
			}
			default: return false;
		}
	}

	/**
	 * True for onboard and internal SIO controller models; null gives false.
	 */
	public static boolean isOnBoardControllerDevMod(DevMod devMod) {
		if (devMod == null) return false;
		switch (devMod) {
			case IO_CONTROLLER_Z9_MDI_DDC2_ONBOARD:
			case IO_CONTROLLER_Z9_ZK_C5_ONBOARD:
			case IO_CONTROLLER_Z9_ZK_INBIO_ONBOARD:
			case IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC4:
			case IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC2:
			case IO_CONTROLLER_MERCURY_EP1501_INTERNAL_SIO:
			case IO_CONTROLLER_MERCURY_EP1502_INTERNAL_SIO:
			case IO_CONTROLLER_MERCURY_EP4502_INTERNAL_SIO:
			case IO_CONTROLLER_MERCURY_LP1501_INTERNAL_SIO:
			case IO_CONTROLLER_MERCURY_LP1502_INTERNAL_SIO:
			case IO_CONTROLLER_MERCURY_MP1501_INTERNAL_SIO:
			case IO_CONTROLLER_MERCURY_MP1502_INTERNAL_SIO: {
				return true;
			}
			default: {
				return false;
			}
		}
	}

	/**
	 * Null gives false.
	 */
	public static boolean isOsdpControllerDevMod(DevMod devMod) {
		if (devMod == null) return false;
		switch (devMod) {
			case IO_CONTROLLER_CYPRESS_OSM_1000:
			case IO_CONTROLLER_ZK_AHEB0808:
			case IO_CONTROLLER_PDQ_OSDP_HUB: {
				return true;
			}
			default: {
				return false;
			}
		}
	}

	/**
	 * Only OSDP, OSDP_HALF_DUPLEX and ZK_ACCESS_RS485 readers need a port; null gives false.
	 */
	public static boolean requiresPort(@CheckForNull CredReaderCommType t) {
		if (t == null) return false;
		switch (t) {
			case OSDP:
			case OSDP_HALF_DUPLEX:
			case ZK_ACCESS_RS485:{
				return true;
			}
			default: return false;
		}
	}

	/**
	 * devMod is not used; only IO controllers and credential readers have a speed.
	 */
	public static boolean hasSpeed(DevType devType, DevMod devMod) {
		return devType == DevType.IO_CONTROLLER || devType == DevType.CRED_READER;
	}

	public static boolean isLogicalAddressOptional(DevType devType) {
		return (devType == DevType.ELEVATOR_FLOOR
				|| devType == DevType.CRED_READER
				|| devType == DevType.DOOR
				|| devType == DevType.IO_CONTROLLER
				|| devType == DevType.SENSOR
				|| devType == DevType.ACTUATOR);
	}

	// null == optional
	public static Boolean hasLogicalAddress(DevType devType) {
		// Null means the logical address is optional; otherwise only cameras must have one and
		// every other type must not.
		if (isLogicalAddressOptional(devType)) return null;
		return devType == DevType.CAMERA;
	}



	/**
	 * devType must be non-null. Only these three types may share an address under the same
	 * physical parent.
	 */
	public static boolean requiresUniqueAddressForPhysicalParent(@NonNull DevType devType) {
		switch (devType) {
			case EXTERNAL_SYSTEM_DEV:
			case ELEVATOR_FLOOR:
			case EXTERNAL_OTHER_DEV:{
				return false;
			}
			default:{
				return true;
			}
		}
	}



    /**
     * Whether the DevInitiatesConnection flag in the controller's ControllerConfig, together with its
     * DevModConfig, places a restriction on the hardware address range.
     *
     * @param dev Dev of any devtype
     * @return false only for an SP-Core controller that initiates the connection and is not taken over, true otherwise
     */
    public static boolean requiresUniqueAddressForConnectivity(@NonNull Dev dev) {

        // Every path that is not an SP-Core controller initiating its own connection without
        // takeover ends at the final return true, including non-controller devs and a controller
        // with no ControllerConfig.
        if (dev.getDevType() == DevType.IO_CONTROLLER) {
            Controller controller = ObjectModel.proxySafeCast(dev, Controller.class);

            if (controller.getControllerConfig() == null) {
                staticLogger.warn(Logging.logPrefix(controller) + "requiresUniqueAddressForConnectivity: " +
                        "null ControllerConfig for " + new ControllerRef(controller) + ", " +
                        "assuming requires unique address for connectivity");

            } else {
                // NullSafe.equals against true means a null DevInitiatesConnection is treated like
                // false, and the method then falls through to true.
                if (NullSafe.equals(controller.getControllerConfig().getDevInitiatesConnection(), true)) {
                    DevModConfig devModConfig = controller.getDevModConfig();

                    // Only an SP-Core DevModConfig can lift the restriction; a null DevModConfig
                    // or any other config type keeps the unique-address requirement.
                    if (devModConfig != null && devModConfig.getType() == DevModConfigType.CONTROLLER_Z9_SPCORE) {
                        SpCoreControllerDevModConfig spCoreControllerDevModConfig =
                                ObjectModel.proxySafeCast(devModConfig, SpCoreControllerDevModConfig.class);

                        if (spCoreControllerDevModConfig != null) {
                            // Takeover must be exactly false. A null takeover value falls through
                            // to true, just like takeover being true.
                            if (NullSafe.equals(spCoreControllerDevModConfig.getTakeover(), false)) {
                                return false;
                            }
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Whether in-memory checking should be performed (in addition to DB-level checks) for a given DevType.
     *
     * @param devType DevType to test
     * @return true or false
     */
    public static boolean requiresUniqueAddressForConnectivity_InMemoryCheckNecessary(@NonNull DevType devType) {
        // Only IO_CONTROLLER needs the extra in-memory check, which matches the only devtype that
        // requiresUniqueAddressForConnectivity can ever answer false for.
        switch (devType) {
            case IO_CONTROLLER:
                return true;
            default:
                return false;
        }
    }


    /**
     * Whether a given devtype requires a unique port number in order to function properly
     *
     * @param devType    DevType to test
     * @param devSubType DevSubType to test (optional)
     * @param devMod     DevMod to test (optional)
     * @return true or false
     */
    public static boolean requiresUniquePort(@NonNull DevType devType,
                                             @CheckForNull DevSubType devSubType,
                                             @CheckForNull DevMod devMod) {
        switch (devType) {
            case IO_CONTROLLER:
                // An IO_CONTROLLER needs a unique port only when both the subtype and the DevMod
                // are given and match. A null subtype or a null DevMod answers false.
                if (devSubType != DevSubType.IO_CONTROLLER_SUB) {
                    return false;
                }

                if (devMod == null) {
                    return false;
                }

                switch (devMod) {
                    case IO_CONTROLLER_CYPRESS_OSM_1000:
                    case IO_CONTROLLER_ZK_AHEB0808:
                    case IO_CONTROLLER_PDQ_OSDP_HUB:
                        return true;

                    default:
                        return false;
                }

            // Every CRED_READER needs a unique port, whatever its subtype or DevMod.
            case CRED_READER:
                return true;

            default:
                return false;
        }
    }

    /**
     * Specifies maximum number of DevUse per logical parent dev, or null for unlimited
     *
     * @param devUse               to check
     * @param logicalParentDevMod  describes logical parent, or null if unknown
     * @return Maximum number known, or null for unlimited or unknown
     */
    @CheckForNull
    public static Integer maxDevUsePerLogicalParent(@CheckForNull DevUse devUse,
                                                    @CheckForNull DevMod logicalParentDevMod) {
        if (devUse == null) {
            return null;
        }

        switch (devUse) {
            case ACTUATOR_DOOR_STRIKE:
                return 1; // For door 'control', the strike actuator of the door should be singular
            case ACTUATOR_CRED_READER_LED_RED:
                return 1;
            case ACTUATOR_CRED_READER_LED_GREEN:
                return 1;
            case ACTUATOR_CRED_READER_BEEPER:
                return 1;
            case SENSOR_DOOR_CONTACT:
                return 1;
            case SENSOR_REX:
                // Only the platform of the parent DevMod matters here. When the parent DevMod is
                // unknown (null), the stricter limit of one REX sensor applies.
                if (logicalParentDevMod != null && (logicalParentDevMod.getPlatform() == DevPlatform.MERCURY || logicalParentDevMod.getPlatform() == DevPlatform.HID_AERO)) {
                    // Mercury/AERO - up to two REX sensors per logical parent
                    return 2;
                } else {
                    return 1;
                }

            // DevUses not listed here have no limit, and null is returned for them. Callers must
            // treat null as unlimited, not as zero.
            default:
                return null;
        }
    }

    /**
     * Specifies logical hierarchy
     *
     * @param devType to check
     * @param devUse to check, or null if unspecified
     * @return true if devType/devUse have mandatory logical parent, false if not, or null for conditional based on higher-level logic
     * @throws IllegalArgumentException depending on devType
     */
    @CheckForNull
    public static Boolean hasLogicalParent(@NonNull DevType devType, @CheckForNull DevUse devUse) {

        // The answer has three values: true means a logical parent is mandatory, false means there
        // is none, and null means higher-level logic decides. A devtype missing from every case
        // throws IllegalArgumentException, so a newly added DevType has to be placed here and also
        // in logicalParentDevType.
        switch (devType) {
            case NODE_DEV:
            case VMS:
            case PSMS:
            case EXTERNAL_SYSTEM_DEV:
            case CAMERA:
            case IO_CONTROLLER:
            case KIOSK:
            case TUNNEL_GATEWAY:
            case DEV_GROUP:
            case INTERCOM:
            case CONTROLLED_AREA:
            case ELEVATOR:
            case ELEVATOR_FLOOR:
                return false;
            case ACTUATOR:
                // For the typed children below, an unspecified DevUse means no mandatory logical
                // parent.
                if (devUse == null) {
                    return false;
                }

                switch (devUse) {
                    case ACTUATOR_CRED_READER_LED_RED:
                    case ACTUATOR_CRED_READER_LED_GREEN:
                    case ACTUATOR_CRED_READER_BEEPER:
                        return true;
                    case ACTUATOR_DOOR_STRIKE:
                    case ACTUATOR_DOOR_STRIKE_FOLLOWER:
                        return true;
                    case ACTUATOR_POLICY_LINK:
                        return null;
                    case ACTUATOR_EXTERNAL_INTRUSION_ARM:
                    case ACTUATOR_EXTERNAL_INTRUSION_PRE_ARM:
                        return true;
                    case ACTUATOR_ELEVATOR_FLOOR_BUTTON:
                    case ACTUATOR_ELEVATOR_FLOOR_CONTROL:
                        return true;
                    default:
                        return false;
                }

            case SENSOR:
                if (devUse == null) {
                    return false;
                }
                switch (devUse) {
                    case SENSOR_BATTERY:
                    case SENSOR_POWER:
                    case SENSOR_TAMPER:
                        // Battery, power and tamper sensors are conditional here, and
                        // logicalParentDevType also returns no parent type for them.
                        return null;
                    case SENSOR_REX:
                        return true;
                    case SENSOR_DOOR_CONTACT:
                        // The door contact is conditional here, yet logicalParentDevType still
                        // names DOOR as its parent type when one exists.
                        return null;
                    case SENSOR_EXTERNAL_INTRUSION_EXTEND_PRE_ARM:
                    case SENSOR_EXTERNAL_INTRUSION_ARM:
                    case SENSOR_EXTERNAL_INTRUSION_ARMED:
                        return true;
                    case SENSOR_ELEVATOR_FLOOR_BUTTON:
                        return true;
                    case SENSOR_POLICY_LINK:
                        return null;
                    case SENSOR_PIGGYBACK:
                        return true;
                    default:
                        return false;
                }

            case DOOR:

                if (devUse == null) {
                    return false;
                }

                switch (devUse) {
                    case DOOR_ELEVATOR:
                        return true;
                    case DOOR_MANTRAP_SECONDARY:
                    case DOOR_EXIT:
                        return true;
                    default:
                        return false;
                }

            case CRED_READER:
                if (devUse == null) {
                    return false;
                }

                switch (devUse) {
                    case CRED_READER_DOOR:
                        return true;
                    default:
                        return false;
                }

            case KEYPAD:
                return null;

            case CRED_READER_OUTPUT:
                if (devUse == null) {
                    return false;
                }

                switch (devUse) {
                    case CRED_READER_OUTPUT_DOOR:
                        return true;
                    default:
                        return false;
                }

            case DISPLAY:
                return null;

            case EXTERNAL_OTHER_DEV:
                return null;

            default:
                throw new IllegalArgumentException("" + devType);
        }
    }

    /**
     * Specifies logical hierarchy
     *
     * @param devType of dev to test
     * @param devUse of dev to test
     * @return logical parent devType, or null if unknown or no parent
     * @throws IllegalArgumentException depending on devType
     */
    @CheckForNull
    public static DevType logicalParentDevType(@NonNull DevType devType,
                                         @CheckForNull DevUse devUse) {

        // This must stay in step with hasLogicalParent. Every devUse that answers true there maps
        // to a concrete parent type here, and null here covers both "no parent" and "unknown".
        switch (devType) {
            case NODE_DEV:
            case VMS:
            case PSMS:
            case EXTERNAL_SYSTEM_DEV:
            case CAMERA:
            case IO_CONTROLLER:
            case KIOSK:
            case TUNNEL_GATEWAY:
            case DEV_GROUP:
            case INTERCOM:
            case CONTROLLED_AREA:
            case ELEVATOR:
            case ELEVATOR_FLOOR:
            case EXTERNAL_OTHER_DEV:
                return null;

            case DISPLAY:
                return null;

            case KEYPAD:
                return null;

            case CRED_READER_OUTPUT:
                if (devUse == null) {
                    return null;
                }

                switch (devUse) {
                    case CRED_READER_OUTPUT_DOOR:
                        return DevType.DOOR;

                    default:
                        return null;
                }

            case ACTUATOR:
                if (devUse == null) {
                    return null;
                }

                switch (devUse) {
                    case ACTUATOR_CRED_READER_LED_RED:
                    case ACTUATOR_CRED_READER_LED_GREEN:
                    case ACTUATOR_CRED_READER_BEEPER:
                        return DevType.DOOR;

                    case ACTUATOR_DOOR_STRIKE:
                    case ACTUATOR_DOOR_STRIKE_FOLLOWER:
                        return DevType.DOOR;
                    case ACTUATOR_POLICY_LINK:
                        return null;
                    case ACTUATOR_EXTERNAL_INTRUSION_ARM:
                    case ACTUATOR_EXTERNAL_INTRUSION_PRE_ARM:
                        return DevType.CONTROLLED_AREA;
                    case ACTUATOR_ELEVATOR_FLOOR_BUTTON:
                    case ACTUATOR_ELEVATOR_FLOOR_CONTROL:
                        return DevType.ELEVATOR;

                    default:
                        return null;
                }

            case SENSOR:

                if (devUse == null) {
                    return null;
                }

                switch (devUse) {
                    case SENSOR_BATTERY:
                    case SENSOR_POWER:
                    case SENSOR_TAMPER:
                        return null;
                    case SENSOR_DOOR_CONTACT:
                        return DevType.DOOR;
                    case SENSOR_REX:
                        return DevType.DOOR;
                    case SENSOR_EXTERNAL_INTRUSION_EXTEND_PRE_ARM:
                    case SENSOR_EXTERNAL_INTRUSION_ARM:
                    case SENSOR_EXTERNAL_INTRUSION_ARMED:
                        return DevType.CONTROLLED_AREA;
                    case SENSOR_ELEVATOR_FLOOR_BUTTON:
                        return DevType.ELEVATOR;
                    case SENSOR_POLICY_LINK:
                        return null;
                    case SENSOR_PIGGYBACK:
                        return DevType.DOOR;
                    default:
                        return null;
                }

            case DOOR:

                if (devUse == null) {
                    return null;
                }

                switch (devUse) {
                    case DOOR_ELEVATOR:
                        return DevType.ELEVATOR;
                    case DOOR_MANTRAP_SECONDARY:
                    case DOOR_EXIT:
                        return DevType.DOOR;
                    default:
                        return null;
                }

            case CRED_READER:
                if (devUse == null) {
                    return null;
                }

                switch (devUse) {
                    case CRED_READER_DOOR:
                        return DevType.DOOR;
                    default:
                        return null;
                }



            default:
                throw new IllegalArgumentException("" + devType);
        }
    }

    /**
     * Specifies physical hierarchy, with strict checking. For configurable checking, use overloaded method
     *
     * @param devType to check
     * @param devUse  to check, or null if unspecified
     * @return true if devType/devUse have mandatory physical parent, false if not, or null for conditional based on higher-level logic
     * @throws IllegalArgumentException depending on devType
     */
    @CheckForNull
    public static Boolean hasPhysicalParent(DevType devType, @CheckForNull DevUse devUse) {
        // The strict form makes IO_CONTROLLER, VMS and NODE_DEV_SECONDARY mandatory rather than
        // conditional.
        return hasPhysicalParent(devType, devUse, true, true);
    }

    /**
     * Specifies physical hierarchy
     *
     * @param devType               to check
     * @param devUse                to check, or null if unspecified
     * @param strict                true to make a physical parent mandatory for IO_CONTROLLER and VMS, or false to
     *                              leave it conditional (null)
     * @param strictForNodeDev      true to make a physical parent mandatory for NODE_DEV_SECONDARY, or false to
     *                              leave it conditional (null)
     * @return true if devType/devUse have mandatory physical parent, false if not, or null for conditional based on higher-level logic
     * @throws IllegalArgumentException depending on devType
     */
    @CheckForNull
    public static Boolean hasPhysicalParent(DevType devType, @CheckForNull DevUse devUse, boolean strict, boolean strictForNodeDev) {
        switch (devType) {
            case NODE_DEV:

                // A NODE_DEV whose DevUse is null or not one of the two listed is conditional
                // (null), whatever strictForNodeDev says.
                if (devUse != null) {
                    switch (devUse) {
                        case NODE_DEV_PRIMARY:
                            return false;
                        case NODE_DEV_SECONDARY:
                            return strictForNodeDev ? true : null;
                    }
                }

                return null;


            case VMS:
                if (strict) {
                    return true;
                } else {
                    return null;
                }

            case EXTERNAL_SYSTEM_DEV:
            case PSMS:
            case CAMERA:
            case DOOR:
            case ACTUATOR:
            case CRED_READER:
            case SENSOR:
            case CRED_READER_OUTPUT:
            case KEYPAD:
            case DISPLAY:
            case EXTERNAL_OTHER_DEV:
            case INTERCOM:
            case ELEVATOR:
                return true;

            case IO_CONTROLLER:
                if (strict) {
                    return true;
                } else {
                    return null;
                }
            case KIOSK:
                return false;
            case TUNNEL_GATEWAY:
                return false;
            case DEV_GROUP:
                return null;
            case ELEVATOR_FLOOR:
                return null;
            case CONTROLLED_AREA:
                return null;

            default:
                throw new IllegalArgumentException("" + devType);
        }
    }

    /**
     * Specifies physical hierarchy
     *
     * @param devType to check
     * @param devMod of dev to test
     * @param devUse of dev to test
     * @return zero or more physical parent devtypes
     */
    @NonNull
    public static DevType[] physicalParentDevTypes(@NonNull DevType devType,
                                                   @CheckForNull DevMod devMod,
                                                   @CheckForNull DevUse devUse) {
        // Each array lists the allowed parent devtypes. A fresh array is built on every call, so
        // callers may change it without affecting later results. An empty array means no physical
        // parent is allowed.
        switch (devType) {
            case NODE_DEV:
                if (devUse != null) {
                    switch (devUse) {
                        case NODE_DEV_PRIMARY:
                            return new DevType[0];
                        case NODE_DEV_SECONDARY:
                            return new DevType[]{DevType.NODE_DEV};
                    }
                }

                // A NODE_DEV whose use is unspecified or unlisted may still sit under another
                // NODE_DEV, the same as a secondary one.
                return new DevType[]{DevType.NODE_DEV};

            case IO_CONTROLLER:
            case VMS:
            case PSMS:
                // The secondary check comes before the DevMod check, so a secondary device can
                // never have EXTERNAL_SYSTEM_DEV as a parent, even when it is not SP-Core.
                if (devUse == DevUse.IO_CONTROLLER_SECONDARY) {
                    return new DevType[]{DevType.NODE_DEV, DevType.IO_CONTROLLER};

                } else if (devMod != null && !SpCoreDriverHelper.isSpCoreDevMod(devMod)) {
                    return new DevType[]{DevType.NODE_DEV, DevType.IO_CONTROLLER, DevType.EXTERNAL_SYSTEM_DEV};

                } else {
                    return new DevType[]{DevType.NODE_DEV};
                }

            case CAMERA:
                return new DevType[]{DevType.VMS, DevType.EXTERNAL_SYSTEM_DEV};

            case DOOR:
            case ELEVATOR:
                return new DevType[]{DevType.IO_CONTROLLER, DevType.EXTERNAL_SYSTEM_DEV, DevType.NODE_DEV};

            // A CRED_READER may have another CRED_READER as its physical parent.
            case CRED_READER:
                return new DevType[]{DevType.NODE_DEV, DevType.IO_CONTROLLER, DevType.EXTERNAL_SYSTEM_DEV, DevType.CRED_READER};

            case CONTROLLED_AREA:
                return new DevType[] { DevType.IO_CONTROLLER, DevType.NODE_DEV };

            case EXTERNAL_SYSTEM_DEV:
                return new DevType[]{DevType.NODE_DEV};

            case ACTUATOR:
                return new DevType[]{DevType.IO_CONTROLLER, DevType.EXTERNAL_SYSTEM_DEV, DevType.NODE_DEV, DevType.CAMERA};

            case SENSOR:
                return new DevType[]{DevType.IO_CONTROLLER, DevType.PSMS, DevType.EXTERNAL_SYSTEM_DEV, DevType.NODE_DEV, DevType.CAMERA};

            case CRED_READER_OUTPUT:
                return new DevType[]{DevType.NODE_DEV, DevType.IO_CONTROLLER};

            case DISPLAY:
                return new DevType[]{DevType.IO_CONTROLLER, DevType.EXTERNAL_SYSTEM_DEV};

            case KEYPAD:
                return new DevType[]{DevType.IO_CONTROLLER, DevType.EXTERNAL_SYSTEM_DEV};

            case EXTERNAL_OTHER_DEV:
                return new DevType[]{DevType.EXTERNAL_SYSTEM_DEV};

            case INTERCOM:
                return new DevType[]{DevType.IO_CONTROLLER, DevType.NODE_DEV};

            case KIOSK:
                return new DevType[]{};

            case TUNNEL_GATEWAY:
                return new DevType[] {};

            case DEV_GROUP:
                return new DevType[]{DevType.IO_CONTROLLER, DevType.NODE_DEV};

            case ELEVATOR_FLOOR:
                return new DevType[]{DevType.IO_CONTROLLER, DevType.NODE_DEV, DevType.ELEVATOR};

            default:
                throw new IllegalArgumentException("" + devType);
        }
    }

    /**
     * Gets the chartable DevAspects for the given dev
     *
     * @param dev Dev of any devtype
     * @return List of DevAspect, empty list if no chartable aspects
     */
    public static List<DevAspect> chartableDevAspects(final Dev dev) {
        List<DevAspect> result = new ArrayList<>();

        // Only environmental sensors have chartable aspects. Every other dev gets an empty,
        // modifiable list, never null.
        if (dev.getDevType() == DevType.SENSOR && dev.getDevSubType() == DevSubType.SENSOR_ENVIRONMENTAL) {
            result.add(DevAspect.TEMPERATURE);
            result.add(DevAspect.HUMIDITY);
            return result;
        }

        return result;
    }

    /**
     * Specifies logical and physical hierarchy for DevGroup members
     *
     * @param devSubType subtype of DevGroup
     * @return zero or more member devtypes, or empty if unknown
     */
    @NonNull
    public static Set<DevType> devGroupMemberDevTypes(@CheckForNull DevSubType devSubType) {

        // The TreeSet keeps the member devtypes in enum order. An unknown or null subtype gives an
        // empty set.
        Set<DevType> result = new TreeSet<>();

        if (devSubType == null) {
            return result;
        }

        switch (devSubType) {
            case DEV_GROUP_CAMERA:
                result.add(DevType.CAMERA);
                break;

            case DEV_GROUP_DOOR:
                result.add(DevType.DOOR);
                break;

            case DEV_GROUP_ELEVATOR_FLOOR:
                result.add(DevType.ELEVATOR_FLOOR);
                break;

            case DEV_GROUP_INTRUSION:
                result.add(DevType.SENSOR);
                result.add(DevType.DOOR);
                break;

            case DEV_GROUP_LIFE_SAFETY:
                result.add(DevType.SENSOR);
                break;

            case DEV_GROUP_PEER_COORDINATION:
                result.add(DevType.IO_CONTROLLER);
                break;

            default:
        }

        return result;
    }

    /**
     * Gets the set of DevTypes contained as physical children of a given parent
     *
     * @param parent The parent dev
     * @return The set of DevTypes
     */
    @NonNull
    public static Set<DevType> devPhysicalChildrenDevTypes(@NonNull final Dev parent) {
        Set<DevType> result = new TreeSet<>();

        for (final Dev child : parent.getPhysicalChildren()) {
            result.add(child.getDevType());
        }

        return result;
    }

    /**
     * Get a set of Dev physical children of a given parent having the given devType
     * @param parent Dev
     * @param devType DevType
     * @return The set of physical children
     */
    public static Set<Dev> getPhysicalChildrenOfDevType(@NonNull Dev parent, @NonNull DevType devType) {
        // The IntUniqueComparator decides which children count as duplicates, so two children that
        // compare equal collapse into one entry even if they are different objects.
        Set<Dev> result = new TreeSet<Dev>(new IntUniqueComparator());
        for (Dev child : parent.getPhysicalChildren()) {
            if (child.getDevType() == devType)
                result.add(child);
        }
        return result;
    }

    /**
     * Get a set of Dev logical children of a given parent having the given devType
     * @param parent Dev
     * @param devType DevType
     * @return The set of logical children
     */
    public static Set<Dev> getLogicalChildrenOfDevType(@NonNull Dev parent, @NonNull DevType devType) {
        Set<Dev> result = new TreeSet<Dev>(new IntUniqueComparator());
        for (Dev child : parent.getLogicalChildren()) {
            if (child.getDevType() == devType)
                result.add(child);
        }
        return result;
    }

    /**
     * Get a set of Dev logical children of a given parent having the given devType and DevUse
     * @param parent Dev
     * @param devType DevType
     * @param devUse DevUse
     * @return The set of logical children
     */
    public static Set<Dev> getLogicalChildrenOfDevType_DevUse(@NonNull Dev parent, @NonNull DevType devType,
                                                              @NonNull DevUse devUse) {
        Set<Dev> result = new TreeSet<Dev>(new IntUniqueComparator());
        for (Dev child : parent.getLogicalChildren()) {
            if (child.getDevType() == devType && child.getDevUse() == devUse)
                result.add(child);
        }
        return result;
    }


    /**
     * Test to determine if a given Door has a Reader with a PIN pad
     * @param door Door
     * @return true if Reader has a PIN pad
     */
    public static boolean hasPinPad(@NonNull Door door) {
        for (Dev dev : door.getLogicalChildren()) {
            if (dev.getDevType() != DevType.CRED_READER)
                continue;
            CredReader credReader = ObjectModel.proxySafeCast(dev, CredReader.class);
            // Assumes every CRED_READER logical child has a CredReaderConfig; a null config would
            // throw here. A reader counts as having a PIN pad as soon as it has any non-null key
            // map.
            if (credReader.getCredReaderConfig().getKeyMap() != null)
                return true;
        }
        return false;
    }

    /**
     * Returns true if the given Throwable contains an indicator of a transient DB-level lock
     * failure like deadlock, lock timeout or transaction rollback. These are situations where
     * the transaction may be retried.
     *
     * Checks both Hibernate's LockAcquisitionException, JDBC's SQLTransactionRollbackException
     * and raw JDBC exceptions (vendor codes 1205/1222, SQLState 40001/40P01/55P03). Walks the
     * cause chain.
     *
     * @param e the throwable to inspect, may be null
     * @return true if the exception chain indicates a transient lock failure
     */
    public static boolean isTransientLockFailure(@CheckForNull Throwable e) {
        // Walks at most 25 links of the cause chain, so a chain that loops back on itself ends
        // with false instead of spinning; a lock failure buried deeper than 25 causes is also
        // reported as false.
        Throwable t = e;
        // Bound the walk so a cyclic cause chain cannot loop forever.
        final int MAX_CAUSE_DEPTH = 25;
        int depth = 0;
        while (t != null && depth < MAX_CAUSE_DEPTH) {
            // Hibernate's LockAcquisitionException and JDBC's SQLTransactionRollbackException are
            // matched by type first, before any vendor code or SQLState is read, so they count
            // whatever codes they carry.
            if (t instanceof LockAcquisitionException || t instanceof SQLTransactionRollbackException) {
                return true;
            }
            // JDBC-level: check vendor codes/SQLState
            if (t instanceof SQLException) {
                SQLException sqe = (SQLException) t;
                int vendorCode = sqe.getErrorCode();
                String sqlState = sqe.getSQLState();
                // Vendor codes 1205 and 1222 and SQLStates 40001, 40P01 and 55P03 are each enough
                // on their own. A null SQLState is handled because the literal is on the left of
                // equals.
                if (vendorCode == 1205 || vendorCode == 1222
                        || "40001".equals(sqlState)
                        || "40P01".equals(sqlState)
                        || "55P03".equals(sqlState)) {
                    return true;
                }
            }
            // Moves down one level per pass. Only the cause chain is followed, so suppressed
            // exceptions are never inspected.
            t = t.getCause();
            depth++;
        }
        return false;
    }

    /**
     * Executes a raw SQL statement on the session's connection. Use with caution!
     * @param session Session
     * @param sql SQL command(s)
     */
    public static void executeStatement(@NonNull Session session, @NonNull String sql) {

        // The Statement is closed by try-with-resources, but the connection belongs to the
        // session. Whether the change becomes permanent depends on the session's transaction or on
        // auto-commit.
        session.doWork(conn -> {
            try (Statement stmt = conn.createStatement()) {
                stmt.execute(sql);
            }
        });
    }

    /**
     * Same as executeStatement(Session session, String sql)
     * Additionally commits when the connection is not in auto-commit mode.
     *
     * @param session Session
     * @param sql SQL command(s)
     */
    public static void executeStatementAndCommit(@NonNull Session session, @NonNull String sql) {

        session.doWork(conn -> {
            try (Statement stmt = conn.createStatement()) {
                stmt.execute(sql);
            }

            // In auto-commit mode the driver has already committed, so calling commit there is
            // skipped.
            if (!conn.getAutoCommit()) {
                conn.commit();
            }
        });
    }

    @NonNull
    public static final Transaction beginTransactionIfNotActive(@NonNull Session session) {
        // Reuses the open transaction so that nested callers share one unit of work; only the
        // caller that began it should commit it.
        if (transactionActive(session)) {
            return session.getTransaction();
        } else {
            return session.beginTransaction();
        }
    }

    public static boolean transactionActive(@CheckForNull Session session) {
        if (session == null) {
            return false;
        }

        // A closed session, or one with no transaction, counts as not active, so
        // beginTransactionIfNotActive starts a new one.
        if (!session.isOpen()) {
            return false;
        }

        if (session.getTransaction() == null) {
            return false;
        }

        return session.getTransaction().isActive();
    }

    public static void flushAndCommitIfTransactionActive(@NonNull Session session) {
        if (transactionActive(session)) {
            flushAndCommit(session);
        }
    }

    public static void flushAndCommit(@NonNull Session session) {
        // Flushing must come before commit so pending changes are written within this transaction.
        // The suppressor is cleared only after a successful commit; if commit throws, it keeps its
        // state.
        session.flush();
        session.getTransaction().commit();
        DeleteValidationSuppressor.clear();
    }

    public static void forceOwningDevVersionBump(@NonNull Session session, @NonNull Dev dev) {
        SessionInterceptor.forceOwningDevVersionBump(session, dev);
    }


    public long rowCount(Session session, Class clazz) {
        // The row-count projection returns a Number whose exact type depends on the driver, so it
        // is widened through Number to long.
        return ((Number) session.createCriteria(clazz)
                .setProjection(Projections.rowCount()).uniqueResult())
                .longValue();
    }

    public long sumVideoClipFileSizes(Session session) {
        Number num = (Number) session.createCriteria(VideoClip.class)
                .setProjection(Projections.sum("fileSize")).uniqueResult();

        // SUM over zero rows gives SQL NULL, which is mapped to 0 here.
        if (num == null)
            return 0;

        return num.longValue();
    }

    @NonNull
    public static CriteriaBuilder createCriteriaBuilder(@NonNull Session session, @NonNull Class persistentClass) {
        return new CriteriaBuilder(session.createCriteria(persistentClass));
    }

  public static ActivityState toActivityState(Boolean state)
  {
    if (null == state)
      return null;
    return state ? ActivityState.ACTIVE : ActivityState.INACTIVE;
  }
  
  public static ConfigState toConfigState(Boolean state)
  {
    if (null == state)
      return null;
    return state ? ConfigState.ENABLED : ConfigState.DISABLED;
  }

  public static MaintenanceState toMaintenanceState(Boolean state)
  {
    if (null == state)
      return null;
    return state ? MaintenanceState.MAINTENANCE : MaintenanceState.NO_MAINTENANCE;
  }

  @SuppressWarnings("boxing")
  public static CommState toCommState(Boolean state)
  {
    if (null == state)
      return null;
    return state ? CommState.ONLINE : CommState.OFFLINE;
  }
  
  @SuppressWarnings("boxing")
  public static SecurityState toSecurityState(Boolean state)
  {
    if (null == state)
      return null;
    // Here true means alarm, so a true flag is the abnormal state. The same holds for trouble,
    // supervision fault and bypass below.
    return state ? SecurityState.ALARM : SecurityState.SECURE;
  }
 
  @SuppressWarnings("boxing")
  public static TroubleState toTroubleState(Boolean state)
  {
    if (null == state)
      return null;
    return state ? TroubleState.TROUBLE : TroubleState.NO_TROUBLE;
  }
  
  @SuppressWarnings("boxing")
  public static SupervisionState toSupervisionState(Boolean state)
  {
    if (null == state)
      return null;
    return state ? SupervisionState.FAULT : SupervisionState.NORMAL;
  }
  
  @SuppressWarnings("boxing")
  public static ArmingReadyState toArmingReadyState(Boolean state)
  {
    if (null == state)
      return null;
    return state ? ArmingReadyState.READY : ArmingReadyState.NOT_READY;
  }
  
  @SuppressWarnings("boxing")
  public static BypassState toBypassState(Boolean state)
  {
    if (null == state)
      return null;
    return state ? BypassState.BYPASS : BypassState.NO_BYPASS;
  }
  
  /**
   * The actuator mapping includes REPEATING_PULSE, while the sensor variant maps only activate and
   * deactivate.
   */
  @CheckForNull
  public static ActivityState toActivityState_Actuator(@CheckForNull DevActionType devActionType)
  {
    if (null == devActionType)
      return null;
    switch (devActionType)
    {
      case ACTUATOR_ACTIVATE:
        return ActivityState.ACTIVE;
      case ACTUATOR_DEACTIVATE:
        return ActivityState.INACTIVE;
      case ACTUATOR_REPEATING_PULSE:
        return ActivityState.REPEATING_PULSE;
      default:
        return null;
    }
  }
  
  /**
   * This is the reverse of toActivityState_Actuator. Activity states other than these three, such
   * as WARNING, give null.
   */
  public static DevActionType activityStateToActuatorDevActionType(@CheckForNull ActivityState state)
  {
    if (null == state)
      return null;
    switch (state)
    {
      case INACTIVE:
        return DevActionType.ACTUATOR_DEACTIVATE;
      case ACTIVE:
        return DevActionType.ACTUATOR_ACTIVATE;
      case REPEATING_PULSE:
        return DevActionType.ACTUATOR_REPEATING_PULSE;
      default:
        return null;
    }
  }
 
  @CheckForNull
  public static ActivityState toActivityState_Sensor(@CheckForNull DevActionType devActionType)
  {
    if (null == devActionType)
      return null;
    switch (devActionType)
    {
      case SENSOR_ACTIVATE:
        return ActivityState.ACTIVE;
      case SENSOR_DEACTIVATE:
        return ActivityState.INACTIVE;
      default:
        return null;
    }
  }
 
  @CheckForNull
  public static DoorLocalState toDoorLocalState(@CheckForNull DevActionType devActionType)
  {
    if (null == devActionType)
      return null;
    switch (devActionType)
    {
      case DOOR_LOCAL_PRIVACY:
        return DoorLocalState.PRIVACY;
      case DOOR_LOCAL_ESCAPE_AND_RETURN:
        return DoorLocalState.ESCAPE_AND_RETURN;
      // A reset carries no local state, so it maps to null just like an unknown action. Callers
      // cannot tell the two cases apart by the result alone.
      case DOOR_LOCAL_RESET:
        return null;
      default:
        return null;
    }
  }
  
  public static DevActionType doorLocalStateToDevActionType(@CheckForNull DoorLocalState state)
  {
    if (null == state)
      return null;
    switch (state)
    {
      case PRIVACY:
        return DevActionType.DOOR_LOCAL_PRIVACY;
      case ESCAPE_AND_RETURN:
        return DevActionType.DOOR_LOCAL_ESCAPE_AND_RETURN;
      default:
        return null;
    }
  }

  /**
   * The sensor and all three door aspects fold into one masking state. Use toDevAspect to recover
   * which door aspect the action belonged to.
   */
  @CheckForNull
  public static MaskingState toMaskingState(@CheckForNull DevActionType devActionType)
  {
    if (null == devActionType)
      return null;
    switch (devActionType)
    {
      case SENSOR_MASK:
      case DOOR_FORCED_MASK:
      case DOOR_HELD_MASK:
      case DOOR_INTRUSION_MASK:
        return MaskingState.MASKED;
      case SENSOR_UNMASK:
      case DOOR_FORCED_UNMASK:
      case DOOR_HELD_UNMASK:
      case DOOR_INTRUSION_UNMASK:
        return MaskingState.UNMASKED;
      default:
        return null;
    }
  }
  
  public static DevActionType maskingStateToSensorDevActionType(@CheckForNull MaskingState state)
  {
    if (null == state)
      return null;
    switch (state)
    {
      case UNMASKED:
        return DevActionType.SENSOR_UNMASK;
      case MASKED:
        return DevActionType.SENSOR_MASK;
      default:
        return null;
    }    
  }
  
  public static DevActionType maskingStateToDoorIntrusionDevActionType(@CheckForNull MaskingState state)
  {
    if (null == state)
      return null;
    switch (state)
    {
      case UNMASKED:
        return DevActionType.DOOR_INTRUSION_UNMASK;
      case MASKED:
        return DevActionType.DOOR_INTRUSION_MASK;
      default:
        return null;
    }
  }
  
  /**
   * The aspect selects which door action family is used. Aspects other than DOOR_FORCED, DOOR_HELD
   * and INTRUSION give null.
   */
  public static DevActionType maskingStateToDoorDevActionType(@CheckForNull MaskingState state, DevAspect devAspect)
  {
    if (null == state)
      return null;
    if (null == devAspect)
      return null;
    switch (devAspect)
    {
      case DOOR_FORCED:
        switch (state)
        {
          case UNMASKED:
            return DevActionType.DOOR_FORCED_UNMASK;
          case MASKED:
            return DevActionType.DOOR_FORCED_MASK;
          default:
            return null;
        }
      case DOOR_HELD:
        switch (state)
        {
          case UNMASKED:
            return DevActionType.DOOR_HELD_UNMASK;
          case MASKED:
            return DevActionType.DOOR_HELD_MASK;
          default:
            return null;
        }
      case INTRUSION:
        switch (state)
        {
          case UNMASKED:
            return DevActionType.DOOR_INTRUSION_UNMASK;
          case MASKED:
            return DevActionType.DOOR_INTRUSION_MASK;
          default:
            return null;
        }
      default:
        return null;
    }
  }
  
  @CheckForNull
  public static ArmingState toArmingState(@CheckForNull DevActionType devActionType)
  {
    if (null == devActionType)
      return null;
    switch (devActionType)
    {
      // Every arm variant maps to ARMED. The variant itself is kept only by toArmingTypeState.
      case CONTROLLED_AREA_ARM:
      case CONTROLLED_AREA_ARM_AWAY:
      case CONTROLLED_AREA_ARM_STAY:
      case CONTROLLED_AREA_ARM_INSTANT:
      case CONTROLLED_AREA_ARM_NIGHT:
      case SENSOR_ARM:
        return ArmingState.ARMED;
      case CONTROLLED_AREA_DISARM:
      case SENSOR_DISARM:
        return ArmingState.DISARMED;
      default:
        return null;
    }
  }
  
  @CheckForNull
  public static ArmingTypeState toArmingTypeState(@CheckForNull DevActionType devActionType)
  {
    if (null == devActionType)
      return null;
    switch (devActionType)
    {
      case CONTROLLED_AREA_ARM_AWAY:
        return ArmingTypeState.AWAY;
      case CONTROLLED_AREA_ARM_STAY:
        return ArmingTypeState.STAY;
      case CONTROLLED_AREA_ARM_INSTANT:
        return ArmingTypeState.INSTANT;
      case CONTROLLED_AREA_ARM_NIGHT:
        return ArmingTypeState.NIGHT;
      default:
        return null;
    }
  }
  
  public static DevActionType armingStateToSensorDevActionType(@CheckForNull ArmingState state)
  {
    if (null == state)
      return null;
    switch (state)
    {
      case ARMED:
        return DevActionType.SENSOR_ARM;
      case DISARMED:
        return DevActionType.SENSOR_DISARM;
      default:
        return null;
    }    
  }
  
  /**
   * With ARMED, a null arming type gives the plain CONTROLLED_AREA_ARM. An ArmingTypeState value
   * not listed below throws instead of returning null.
   */
  public static DevActionType armingStateToControlledAreaDevActionType(@CheckForNull ArmingState state, @CheckForNull ArmingTypeState armingTypeState)
  {
    if (null == state)
      return null;
    switch (state)
    {
      case ARMED:
        {
          if (null == armingTypeState)
            return DevActionType.CONTROLLED_AREA_ARM;
          else
          switch (armingTypeState)
          {
            case AWAY:
              return DevActionType.CONTROLLED_AREA_ARM_AWAY;
            case STAY:
              return DevActionType.CONTROLLED_AREA_ARM_STAY;
            case INSTANT:
              return DevActionType.CONTROLLED_AREA_ARM_INSTANT;
            case NIGHT:
              return DevActionType.CONTROLLED_AREA_ARM_NIGHT;
            default:
              // This is the only converter that throws; all the other unmapped inputs return null.
              throw new IllegalArgumentException("Unknown ArmingTypeState for ARMED: " + armingTypeState);
          }
        }
      case DISARMED:
            // DISARMED ignores armingTypeState, so a type passed along with DISARMED is dropped.
            return DevActionType.CONTROLLED_AREA_DISARM;
      default:
        return null;
    }    
  }
  
  @CheckForNull
  public static ConfigState toConfigState(@CheckForNull DevActionType devActionType)
  {
    if (null == devActionType)
      return null;
    switch (devActionType)
    {
      case CONTROLLED_AREA_ACCESS_CONTROL_ENABLE:
        return ConfigState.ENABLED;
      case CONTROLLED_AREA_ACCESS_CONTROL_DISABLE:
        return ConfigState.DISABLED;
      default:
        return null;
    }
  }

  @CheckForNull
  public static BypassState toBypassState(@CheckForNull DevActionType devActionType)
  {
    if (null == devActionType)
      return null;
    switch (devActionType)
    {
      // Both the sensor actions and the door intrusion actions fold into one bypass state. The
      // reverse converters choose the family.
      case SENSOR_UNBYPASS:
      case DOOR_INTRUSION_UNBYPASS:
        return BypassState.NO_BYPASS;
      case SENSOR_BYPASS:
      case DOOR_INTRUSION_BYPASS:
        return BypassState.BYPASS;
      default:
        return null;
    }
  }

  public static DevActionType bypassStateToSensorDevActionType(@CheckForNull BypassState state)
  {
    if (null == state)
      return null;
    switch (state)
    {
      case NO_BYPASS:
        return DevActionType.SENSOR_UNBYPASS;
      case BYPASS:
        return DevActionType.SENSOR_BYPASS;
      default:
        return null;
    }    
  }
  
  public static DevActionType bypassStateToDoorIntrusionDevActionType(@CheckForNull BypassState state)
  {
    if (null == state)
      return null;
    switch (state)
    {
      case NO_BYPASS:
        return DevActionType.DOOR_INTRUSION_UNBYPASS;
      case BYPASS:
        return DevActionType.DOOR_INTRUSION_BYPASS;
      default:
        return null;
    }
  }
  
  @CheckForNull
  public static MaintenanceState toMaintenanceState(@CheckForNull DevActionType devActionType)
  {
    if (null == devActionType)
      return null;
    switch (devActionType)
    {
      case MAINTENANCE:
        return MaintenanceState.MAINTENANCE;
      case NO_MAINTENANCE:
        return MaintenanceState.NO_MAINTENANCE;
      default:
        return null;
    }
  }

  public static DevActionType maintenanceStateToDevActionType(@CheckForNull MaintenanceState state)
  {
    if (null == state)
      return null;
    switch (state)
    {
      case MAINTENANCE:
        return DevActionType.MAINTENANCE;
      case NO_MAINTENANCE:
        return DevActionType.NO_MAINTENANCE;
      default:
        return null;
    }
  }
  
  /**
   * Only door masking actions carry an aspect. Every other action gives null.
   */
  @CheckForNull
  public static DevAspect toDevAspect(@CheckForNull DevActionType devActionType)
  {
    if (null == devActionType)
      return null;
    switch (devActionType)
    {
      case DOOR_FORCED_MASK:
      case DOOR_FORCED_UNMASK:
      // The masking reset actions have no masking state in toMaskingState, but they still report
      // their aspect here.
      case DOOR_FORCED_MASKING_RESET:
        return DevAspect.DOOR_FORCED;
      case DOOR_HELD_MASK:
      case DOOR_HELD_UNMASK:
      case DOOR_HELD_MASKING_RESET:
        return DevAspect.DOOR_HELD;
      case DOOR_INTRUSION_MASK:
      case DOOR_INTRUSION_UNMASK:
      case DOOR_INTRUSION_MASKING_RESET:
        return DevAspect.INTRUSION;
      default:
        return null;
    }
  }
 
  @CheckForNull
  @SuppressWarnings("boxing")
  public static MaskingState toMaskingState(@CheckForNull Boolean state)
  {
    if (null == state)
      return null;
    return state ? MaskingState.MASKED : MaskingState.UNMASKED;
  }
  
  @CheckForNull
  @SuppressWarnings("boxing")
  public static ArmingState toArmingState(@CheckForNull Boolean state)
  {
    if (null == state)
      return null;
    return state ? ArmingState.ARMED : ArmingState.DISARMED;
  }
  
  /**
   * Here the activity is read as an "off primary" condition: ACTIVE means off primary power, not
   * powered.
   */
  @CheckForNull
  public static PowerState toPowerState(@CheckForNull ActivityState state)
  {
    if (null == state)
      return null;
    switch (state)
    {
      case INACTIVE:
        return PowerState.PRIMARY_POWER;
      case ACTIVE:
        return PowerState.OFF_PRIMARY_POWER;
      default:
        return null;
    }
  }

  @CheckForNull
  public static BatteryState toBatteryState(@CheckForNull ActivityState state)
  {
    if (null == state)
      return null;
    // WARNING is mapped only for battery. The power and tamper converters return null for it.
    switch (state)
    {
      case INACTIVE:
        return BatteryState.BATTERY_OK;
      case ACTIVE:
        return BatteryState.BATTERY_FAIL;
      case WARNING:
        return BatteryState.BATTERY_LOW;
      default:
        return null;
    }
  }

  @CheckForNull
  public static TamperState toTamperState(@CheckForNull ActivityState state)
  {
    if (null == state)
      return null;
    switch (state)
    {
    case INACTIVE:
      return TamperState.NORMAL;
    case ACTIVE:
      return TamperState.TAMPER;
    default:
      return null;
    }
  }
  
  /**
   * Null stays null through both steps. true becomes ACTIVE, which becomes TAMPER.
   */
  @CheckForNull
  public static TamperState toTamperState(@CheckForNull Boolean state)
  {
    return toTamperState(toActivityState(state));
  }
  
  /**
   * Returns a new copy with the numeric unid and the string tag exchanged; the argument is never
   * modified. Example: unid 42 and tag "7" give unid 7 and tag "42". A null argument gives null.
   */
  public static DataLayoutRef swapUnidAndTag(@CheckForNull DataLayoutRef r)
  {
    if (null==r)
      return null;
    // Both values are read before the copy is changed, so each setter writes the original value of
    // the other field.
    Integer   unid  = r.getUnid();
    String    tag   = r.getTag();
    DataLayoutRef result = new DataLayoutRef(r);
    // Integer.valueOf throws NumberFormatException when the tag is not a decimal integer, such as
    // "A1" or "", so a tag must hold a number before it is swapped.
    if (null!=tag)
      result.setUnid(Integer.valueOf(tag));
    // The copy keeps the other field as it was when one side is null. With tag null and unid 42,
    // the result has tag "42" and still unid 42.
    if (null!=unid)
      result.setTag(String.valueOf(unid));
    return result;
  }
  
  public static EvtDevRef swapUnidAndTag(@CheckForNull EvtDevRef r)
  {
    if (null==r)
      return null;
    Integer   unid  = r.getUnid();
    String    tag   = r.getTag();
    EvtDevRef result = new EvtDevRef(r);
    if (null!=tag)
      result.setUnid(Integer.valueOf(tag));
    if (null!=unid)
      result.setTag(String.valueOf(unid));
    return result;
  }
  
  public static EvtCredRef swapUnidAndTag(@CheckForNull EvtCredRef r)
  {
    if (null==r)
      return null;
    Integer     unid  = r.getUnid();
    String      tag   = r.getTag();
    EvtCredRef result = new EvtCredRef(r);
    // The nested template and type refs are swapped as well, so the whole cred reference comes out
    // in the same form. Each nested ref goes through its own null check.
    result.setCredTemplateRef(swapUnidAndTag(r.getCredTemplateRef()));
    result.setCredTypeRef(swapUnidAndTag(r.getCredTypeRef()));
    if (null!=tag)
      result.setUnid(Integer.valueOf(tag));
    if (null!=unid)
      result.setTag(String.valueOf(unid));
    return result;
  }
 
  public static EvtAccountRef swapUnidAndTag(@CheckForNull EvtAccountRef r)
  {
    if (null==r)
      return null;
    Integer     unid  = r.getUnid();
    String      tag   = r.getTag();
    EvtAccountRef result = new EvtAccountRef(r);
    if (null!=tag)
      result.setUnid(Integer.valueOf(tag));
    if (null!=unid)
      result.setTag(String.valueOf(unid));
    return result;
  }
  
  public static EvtNodeRef swapUnidAndTag(@CheckForNull EvtNodeRef r)
  {
    if (null==r)
      return null;
    Integer     unid  = r.getUnid();
    String      tag   = r.getTag();
    EvtNodeRef result = new EvtNodeRef(r);
    if (null!=tag)
      result.setUnid(Integer.valueOf(tag));
    if (null!=unid)
      result.setTag(String.valueOf(unid));
    return result;
  }
  
  public static EvtPartitionRef swapUnidAndTag(@CheckForNull EvtPartitionRef r)
  {
    if (null==r)
      return null;
    Integer         unid   = r.getUnid();
    String          tag    = r.getTag();
    EvtPartitionRef result = new EvtPartitionRef(r);
    if (null!=tag)
      result.setUnid(Integer.valueOf(tag));
    if (null!=unid)
      result.setTag(String.valueOf(unid));
    return result;
  }
  
  public static SerializableGeneralCredRestriction swapUnidAndTag(@CheckForNull SerializableGeneralCredRestriction r)
  {
    if (null==r)
      return null;
    SerializableGeneralCredRestriction result = new SerializableGeneralCredRestriction(r);
    // The nested specific restriction is swapped on the copy, so the argument's field still points
    // to the original object.
    result.specificCredRestriction = swapUnidAndTag(result.specificCredRestriction);
    return result;
  }  
  
  public static SerializableSpecificCredRestriction swapUnidAndTag(@CheckForNull SerializableSpecificCredRestriction r)
  {
    if (null==r)
      return null;
    SerializableSpecificCredRestriction result = new SerializableSpecificCredRestriction(r);
    // A new set is built instead of changing the copied one in place. A HashSet places members by
    // their current hash, and changing an element's unid or tag inside the set could leave it
    // where lookups no longer find it.
    Set<EvtCredRef> creds = new HashSet<EvtCredRef>();
    for(EvtCredRef cred: result.creds)
      creds.add(swapUnidAndTag(cred));
    result.creds = creds;
    return result;
  }  
  
  public static SerializableGeneralCredHolderRestriction swapUnidAndTag(@CheckForNull SerializableGeneralCredHolderRestriction r)
  {
    if (null==r)
      return null;
    SerializableGeneralCredHolderRestriction result = new SerializableGeneralCredHolderRestriction(r);
    // The nested specific holder restriction is swapped on the copy. A null nested restriction
    // stays null.
    result.specificCredHolderRestriction = swapUnidAndTag(result.specificCredHolderRestriction);
    return result;
  }  
  
  public static SerializableSpecificCredHolderRestriction swapUnidAndTag(@CheckForNull SerializableSpecificCredHolderRestriction r)
  {
    if (null==r)
      return null;
    SerializableSpecificCredHolderRestriction result = new SerializableSpecificCredHolderRestriction(r);
    // A fresh set is used here for the same reason as the cred set: swapped elements are hashed
    // again. Entries that are equal after the swap merge into one.
    Set<EvtCredHolderRef> credHolders = new HashSet<EvtCredHolderRef>();
    for(EvtCredHolderRef credHolder: result.credHolders)
      credHolders.add(swapUnidAndTag(credHolder));
    result.credHolders = credHolders;
    return result;
  }  
  
  public static SerializableMultiCredDoorAccessRestriction swapUnidAndTag(@CheckForNull SerializableMultiCredDoorAccessRestriction r)
  {
    if (null==r)
      return null;
    // The result starts empty and is filled only with swapped elements. Any field of the
    // restriction other than elements is not carried over.
    SerializableMultiCredDoorAccessRestriction result = new SerializableMultiCredDoorAccessRestriction();
    for(SerializableMultiCredDoorAccessRestrictionElement e: r.elements)
    {
      // Each element is copied before the swap and then copied again inside the element overload,
      // so the input list is never altered.
      result.elements.add(swapUnidAndTag(new SerializableMultiCredDoorAccessRestrictionElement(e)));
    }
    return result;
  }  
  
  public static SerializableMultiCredDoorAccessRestrictionElement swapUnidAndTag(@CheckForNull SerializableMultiCredDoorAccessRestrictionElement e)
  {
    if (null==e)
      return null;
    SerializableMultiCredDoorAccessRestrictionElement result = new SerializableMultiCredDoorAccessRestrictionElement(e);
    // Both type refs are swapped in place on the copy. A null ref stays null.
    result.credType        = swapUnidAndTag(result.credType);
    result.credHolderType  = swapUnidAndTag(result.credHolderType);
    return result;
  }
  
  public static EvtCredTemplateRef swapUnidAndTag(@CheckForNull EvtCredTemplateRef r)
  {
    if (null==r)
      return null;
    Integer        unid  = r.getUnid();
    String         tag   = r.getTag();
    EvtCredTemplateRef result = new EvtCredTemplateRef(r);
    if (null!=tag)
      result.setUnid(Integer.valueOf(tag));
    if (null!=unid)
      result.setTag(String.valueOf(unid));
    return result;
  }
  


	/**
	 * Returns a copy with unid and tag exchanged: unid 42 becomes tag "42", and tag "7" becomes
	 * unid 7. A null field leaves the copied value in place on the other side. A tag that is not
	 * an integer throws NumberFormatException.
	 */
	public static EvtCredTypeRef swapUnidAndTag(@CheckForNull EvtCredTypeRef r) {
		if (r == null)
			return null;
		Integer unid = r.getUnid();
		String tag = r.getTag();

		EvtCredTypeRef result = new EvtCredTypeRef(r);
		if (tag != null)
			result.setUnid(Integer.valueOf(tag));
		if (unid != null)
			result.setTag(String.valueOf(unid));

		return result;
	}

	public static EvtCredHolderTypeRef swapUnidAndTag(@CheckForNull EvtCredHolderTypeRef r) {
		if (r == null)
			return null;
		Integer unid = r.getUnid();
		String tag = r.getTag();

		EvtCredHolderTypeRef result = new EvtCredHolderTypeRef(r);
		if (tag != null)
			result.setUnid(Integer.valueOf(tag));
		if (unid != null)
			result.setTag(String.valueOf(unid));

		return result;
	}

	public static EvtLocRef swapUnidAndTag(@CheckForNull EvtLocRef r) {
		if (r == null)
			return null;
		Integer unid = r.getUnid();
		String tag = r.getTag();

		EvtLocRef result = new EvtLocRef(r);

		// The nested location type ref is swapped too, so the whole reference is converted
		// consistently.
		result.setLocTypeRef(swapUnidAndTag(r.getLocTypeRef()));
		if (tag != null)
			result.setUnid(Integer.valueOf(tag));
		if (unid != null)
			result.setTag(String.valueOf(unid));

		return result;
	}

	public static EvtLocTypeRef swapUnidAndTag(@CheckForNull EvtLocTypeRef r) {
		if (r == null)
			return null;
		Integer unid = r.getUnid();
		String tag = r.getTag();

		EvtLocTypeRef result = new EvtLocTypeRef(r);
		if (tag != null)
			result.setUnid(Integer.valueOf(tag));
		if (unid != null)
			result.setTag(String.valueOf(unid));

		return result;
	}

	public static EvtKeypadCommandRef swapUnidAndTag(@CheckForNull EvtKeypadCommandRef r) {
		if (r == null)
			return null;
		Integer unid = r.getUnid();
		String tag = r.getTag();

		EvtKeypadCommandRef result = new EvtKeypadCommandRef(r);
		if (tag != null)
			result.setUnid(Integer.valueOf(tag));
		if (unid != null)
			result.setTag(String.valueOf(unid));

		return result;
	}

	public static EvtCredHolderRef swapUnidAndTag(@CheckForNull EvtCredHolderRef r) {
		if (r == null)
			return null;
		Integer unid = r.getUnid();
		String tag = r.getTag();

		EvtCredHolderRef result = new EvtCredHolderRef(r);

		// The nested holder type ref is swapped together with the holder itself.
		result.setCredHolderTypeRef(swapUnidAndTag(r.getCredHolderTypeRef()));
		if (tag != null)
			result.setUnid(Integer.valueOf(tag));
		if (unid != null)
			result.setTag(String.valueOf(unid));

		return result;
	}

	public static EvtSchedRef swapUnidAndTag(@CheckForNull EvtSchedRef r) {
		if (r == null)
			return null;
		Integer unid = r.getUnid();
		String tag = r.getTag();

		EvtSchedRef result = new EvtSchedRef(r);
		if (tag != null)
			result.setUnid(Integer.valueOf(tag));
		if (unid != null)
			result.setTag(String.valueOf(unid));

		return result;
	}

	public static EvtHolRef swapUnidAndTag(@CheckForNull EvtHolRef r) {
		if (r == null)
			return null;
		Integer unid = r.getUnid();
		String tag = r.getTag();

		EvtHolRef result = new EvtHolRef(r);
		if (tag != null)
			result.setUnid(Integer.valueOf(tag));
		if (unid != null)
			result.setTag(String.valueOf(unid));

		return result;
	}

	public static EvtPrivRef swapUnidAndTag(@CheckForNull EvtPrivRef r) {
		if (r == null)
			return null;
		Integer unid = r.getUnid();
		String tag = r.getTag();

		EvtPrivRef result = new EvtPrivRef(r);
		if (tag != null)
			result.setUnid(Integer.valueOf(tag));
		if (unid != null)
			result.setTag(String.valueOf(unid));

		return result;
	}

	/**
	 * Works on a copy and swaps both the sched and priv refs; the input object is not modified.
	 */
	public static MatchingSchedAndPriv swapUnidAndTag(@CheckForNull MatchingSchedAndPriv m) {
		if (m == null)
			return null;
		MatchingSchedAndPriv result = new MatchingSchedAndPriv(m);
		result.evtSchedRef = DbFacade.swapUnidAndTag(result.evtSchedRef);
		result.evtPrivRef = DbFacade.swapUnidAndTag(result.evtPrivRef);
		return result;
	}

	/**
	 * Swaps each element into a new list of the same order and size; null elements stay null.
	 */
	public static List<MatchingSchedAndPriv> swapUnidAndTag(@CheckForNull List<MatchingSchedAndPriv> list) {
		if (list == null)
			return null;
		List<MatchingSchedAndPriv> result = new ArrayList<>(list.size());
		for (MatchingSchedAndPriv m : list) {
			result.add(swapUnidAndTag(m));
		}
		return result;
	}

	/**
	 * Wraps a single dev, which may be null, into a set. A null dev yields an empty result.
	 */
	public static Set<Dev> getDevOrMembers(@CheckForNull Dev dev, DevType... targetDevTypes) {
		Set<Dev> devs = new TreeSet<>(new IntUniqueComparator());
		if (dev != null)
			devs.add(dev);
		return getDevOrMembers(devs, targetDevTypes);
	}

	public static Set<Dev> getDevOrMembers(@NonNull Set<Dev> devs, DevType... targetDevTypes) {
		Set<DevType> targetDevTypesSet = new HashSet<>();
		for (DevType t : targetDevTypes) {
			targetDevTypesSet.add(t);
		}
		return getDevOrMembers(devs, targetDevTypesSet);
	}

	public static Set<Dev> getDevOrMembers(@CheckForNull Dev dev, @NonNull Set<DevType> targetDevTypes) {
		Set<Dev> devs = new TreeSet<>(new IntUniqueComparator());
		if (dev != null)
			devs.add(dev);
		return getDevOrMembers(devs, targetDevTypes);
	}

	/**
	 * Returns the devs whose type is in targetDevTypes, expanding groups, IO controllers and node
	 * devs into their matching descendants. An empty devs set or an empty target set gives an
	 * empty set, never null.
	 */
	public static Set<Dev> getDevOrMembers(@NonNull Set<Dev> devs, @NonNull Set<DevType> targetDevTypes) {
		if (devs.isEmpty()) {
			if (staticLogger.isDebugEnabled())
				staticLogger.debug(String.format("getDevOrMembers(targetDevTypes=%s): devs is empty, returning empty set", Strings.collectionToString(targetDevTypes)));
			return new TreeSet<>(new IntUniqueComparator());
		}
		if (targetDevTypes.isEmpty()) {
			if (staticLogger.isDebugEnabled())
				staticLogger.debug(String.format("getDevOrMembers(targetDevTypes=%s): targetDevTypes is empty, returning empty set", Strings.collectionToString(targetDevTypes)));
			return new TreeSet<>(new IntUniqueComparator());
		}

		Set<Dev> result = new TreeSet<>(new IntUniqueComparator());

		for (Dev dev : devs) {
			// A dev whose own type is targeted is taken as is and its members are never walked, so
			// a targeted DEV_GROUP yields the group itself, not its contents.
			if (targetDevTypes.contains(dev.getDevType())) {
				result.add(ObjectModel.deProxy(dev));
				if (staticLogger.isTraceEnabled())
					staticLogger.trace(String.format("getDevOrMembers(targetDevTypes=%s): dev matches targetDevType, returning singleton set", Strings.collectionToString(targetDevTypes)));
			} else if (dev.getDevType() == DevType.DEV_GROUP) {
				result.addAll(getMembers(ObjectModel.proxySafeCast(dev, DevGroup.class), targetDevTypes));
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getDevOrMembers(targetDevTypes=%s): dev is DEV_GROUP returning set of size %d", Strings.collectionToString(targetDevTypes), result.size()));
			} else if (dev.getDevType() == DevType.IO_CONTROLLER) {
				result.addAll(getMembers(ObjectModel.proxySafeCast(dev, Controller.class), targetDevTypes));
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getDevOrMembers(targetDevTypes=%s): dev is IO_CONTROLLER returning set of size %d", Strings.collectionToString(targetDevTypes), result.size()));
			} else if (dev.getDevType() == DevType.NODE_DEV) {
				result.addAll(getMembers(ObjectModel.proxySafeCast(dev, NodeDev.class), targetDevTypes));
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getDevOrMembers(targetDevTypes=%s): dev is NODE_DEV returning set of size %d", Strings.collectionToString(targetDevTypes), result.size()));
			} else {
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getDevOrMembers(targetDevTypes=%s): dev does not match targetDevType, and is not DEV_GROUP or IO_CONTROLLER, returning empty set. devType=%s", Strings.collectionToString(targetDevTypes), dev.getDevType()));
			}

		}

		return result;
	}

	@NonNull
	public static Set<Dev> getMembers(@NonNull DevGroup devGroup, DevType... targetDevTypes) {
		Set<DevType> targetDevTypesSet = new HashSet<>();
		for (DevType t : targetDevTypes) {
			targetDevTypesSet.add(t);
		}
		return getMembers(devGroup, targetDevTypesSet);
	}

	@NonNull
	public static Set<Dev> getMembers(@NonNull DevGroup devGroup, @NonNull Set<DevType> targetDevTypes) {
		// All result sets use IntUniqueComparator, so a device reached through two paths (for
		// example a shared group member) appears once.
		Set<Dev> result = new TreeSet<>(new IntUniqueComparator());

		if (staticLogger.isDebugEnabled())
			staticLogger.debug(String.format("getMembers(targetDevTypes=%s): devGroup has size %d", Strings.collectionToString(targetDevTypes), devGroup.getMembers().size()));

		// Nested groups and controllers are expanded recursively, but NODE_DEV members are not
		// expanded here and fall into the skip branch. There is no cycle guard, so a group that
		// contains itself recurses without end.
		for (Dev member : devGroup.getMembers()) {
			DevType devType = member.getDevType();
			if (targetDevTypes.contains(devType)) {
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getMembers(targetDevTypes=%s): dev matches targetDevType, adding", Strings.collectionToString(targetDevTypes)));
				// Members are stored deproxied so callers get concrete objects rather than lazy
				// proxies.
				result.add(ObjectModel.deProxy(member));
			} else if (devType == DevType.DEV_GROUP) {
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getMembers(targetDevTypes=%s): dev is DEV_GROUP, adding", Strings.collectionToString(targetDevTypes)));
				result.addAll(getMembers(ObjectModel.proxySafeCast(member, DevGroup.class), targetDevTypes));
			} else if (devType == DevType.IO_CONTROLLER) {
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getMembers(targetDevTypes=%s): dev is IO_CONTROLLER, adding", Strings.collectionToString(targetDevTypes)));
				result.addAll(getMembers(ObjectModel.proxySafeCast(member, Controller.class), targetDevTypes));
			} else {
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getMembers(targetDevTypes=%s): dev does not match targetDevType, and is not DevGroup, skipping.  devType=%s", Strings.collectionToString(targetDevTypes), devType));
			}
		}

		return result;
	}

	@NonNull
	public static Set<Dev> getMembers(@NonNull Controller controller, @NonNull Set<DevType> targetDevTypes) {
		Set<Dev> result = new TreeSet<>(new IntUniqueComparator());

		if (staticLogger.isDebugEnabled())
			staticLogger.debug(String.format("getMembers(targetDevTypes=%s): controller has size %d", Strings.collectionToString(targetDevTypes), controller.getPhysicalChildren().size()));

		for (Dev member : controller.getPhysicalChildren()) {
			DevType devType = member.getDevType();
			if (targetDevTypes.contains(devType)) {
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getMembers(targetDevTypes=%s): dev matches targetDevType, adding", Strings.collectionToString(targetDevTypes)));
				result.add(ObjectModel.deProxy(member));
			} else if (devType == DevType.DEV_GROUP) {
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getMembers(targetDevTypes=%s): dev is DEV_GROUP, adding", Strings.collectionToString(targetDevTypes)));
				result.addAll(getMembers(ObjectModel.proxySafeCast(member, DevGroup.class), targetDevTypes));
			} else if (devType == DevType.IO_CONTROLLER) {
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getMembers(targetDevTypes=%s): dev is IO_CONTROLLER, adding", Strings.collectionToString(targetDevTypes)));
				result.addAll(getMembers(ObjectModel.proxySafeCast(member, Controller.class), targetDevTypes));
			} else {
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getMembers(targetDevTypes=%s): dev does not match targetDevType, and is not DevGroup, skipping.  devType=%s", Strings.collectionToString(targetDevTypes), devType));
			}
		}

		return result;
	}

	@NonNull
	public static Set<Dev> getMembers(@NonNull NodeDev nodeDev, @NonNull Set<DevType> targetDevTypes) {
		Set<Dev> result = new TreeSet<>(new IntUniqueComparator());

		if (staticLogger.isDebugEnabled())
			staticLogger.debug(String.format("getMembers(targetDevTypes=%s): controller has size %d", Strings.collectionToString(targetDevTypes), nodeDev.getPhysicalChildren().size()));

		for (Dev member : nodeDev.getPhysicalChildren()) {
			DevType devType = member.getDevType();
			if (targetDevTypes.contains(devType)) {
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getMembers(targetDevTypes=%s): dev matches targetDevType, adding", Strings.collectionToString(targetDevTypes)));
				result.add(ObjectModel.deProxy(member));
			} else if (devType == DevType.DEV_GROUP) {
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getMembers(targetDevTypes=%s): dev is DEV_GROUP, adding", Strings.collectionToString(targetDevTypes)));
				result.addAll(getMembers(ObjectModel.proxySafeCast(member, DevGroup.class), targetDevTypes));
			} else if (devType == DevType.IO_CONTROLLER) {
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getMembers(targetDevTypes=%s): dev is IO_CONTROLLER, adding", Strings.collectionToString(targetDevTypes)));
				result.addAll(getMembers(ObjectModel.proxySafeCast(member, Controller.class), targetDevTypes));
			} else {
				if (staticLogger.isDebugEnabled())
					staticLogger.debug(String.format("getMembers(targetDevTypes=%s): dev does not match targetDevType, and is not DevGroup, skipping.  devType=%s", Strings.collectionToString(targetDevTypes), devType));
			}
		}

		return result;
	}

	/**
	 * Decides whether an assertion can affect a device of the given type: either it sets or resets
	 * a state that type carries, or its aspect is bound to exactly that type.
	 */
	public static boolean devAspectStatePolicyAssertionAppliesToDevType(@NonNull DevAspectStatePolicyAssertion assertion, @NonNull DevType devType) {
		switch (devType) {
		case CAMERA:
			// A camera qualifies only through an explicit aspect bound to the camera type; state
			// fields such as door mode never apply.
			return assertion.getDevAspect() != null && assertion.getDevAspect().appliesToDevType == devType;
		case IO_CONTROLLER:
		case NODE_DEV:
			return assertion.isDoorModeReset() || assertion.getDoorMode() != null || assertion.getDoorModeFromSchedLevel() != null
					|| assertion.isMaintenanceStateReset() || assertion.getMaintenanceState() != null
					|| assertion.isThreatLvlReset() || assertion.getThreatLvl() != null
					|| (assertion.getDevAspect() != null && assertion.getDevAspect().appliesToDevType == devType);
		case ACTUATOR:
			return assertion.isActivityStateReset() || assertion.getActivityState() != null
					|| (assertion.getDevAspect() != null && assertion.getDevAspect().appliesToDevType == devType);
		case CONTROLLED_AREA:
			return assertion.isDoorModeReset() || assertion.getDoorMode() != null || assertion.getDoorModeFromSchedLevel() != null
					|| assertion.isThreatLvlReset() || assertion.getThreatLvl() != null
					|| (assertion.getDevAspect() != null && assertion.getDevAspect().appliesToDevType == devType);
		case DOOR:
			return assertion.isDoorModeReset() || assertion.getDoorMode() != null || assertion.getDoorModeFromSchedLevel() != null
					|| (assertion.getDevAspect() != null && assertion.getDevAspect().appliesToDevType == devType)
					|| assertion.isThreatLvlReset() || assertion.getThreatLvl() != null
					|| NullSafe.equals(assertion.getDoorLocalStateReset(), Boolean.TRUE) || assertion.getDoorLocalState() != null;
		case SENSOR:
			// The listed sensor state changes count only when the aspect is PRIMARY; an aspect
			// bound to SENSOR qualifies on its own. Since && binds tighter than ||, the PRIMARY
			// test covers the whole bracketed group.
			return (assertion.isMaintenanceStateReset() || assertion.getMaintenanceState() != null
					|| assertion.getMaskingState() != null || assertion.isMaskingStateReset()
					|| assertion.getArmingState() != null || assertion.isArmingStateReset()
					|| assertion.getBypassState() != null || assertion.isBypassStateReset()) && assertion.getDevAspect() == DevAspect.PRIMARY
					|| (assertion.getDevAspect() != null && assertion.getDevAspect().appliesToDevType == devType);
		// Device types without a case never match any assertion.
		default:
			return false;
		}
	}

	@CheckForNull
	public static HolCal getSingletonHolCal(@NonNull Session session, @NonNull AccountLinked accountLinked) {
		Account account = accountLinked.getAccount();
		return getSingletonHolCal(session, account);
	}

	@CheckForNull
	public static HolCal getSingletonHolCal(@NonNull Session session, @CheckForNull Account account) {
		if (account == null)
			return getSingletonHolCal(session);
		else
			return getSingletonHolCalForAccount(session, account.getUnid());
	}

	/**
	 * Same as the Account overload but for an event reference; a null reference means "no account"
	 * and selects the calendar whose account is null.
	 */
	@CheckForNull
	public static HolCal getSingletonHolCal(@NonNull Session session, @CheckForNull EvtAccountRef account) {
		if (account == null)
			return getSingletonHolCal(session);
		else
			return getSingletonHolCalForAccount(session, account.getUnid());
	}

	/**
	 * Sorting by unid ascending makes the choice deterministic if more than one calendar has no
	 * account; getSingleResult decides what happens with zero or several results.
	 */
	@CheckForNull
	private static HolCal getSingletonHolCal(@NonNull Session session) {
		Criteria holCalCriteria = session.createCriteria(HolCal.class);
		orderByUnidAsc(holCalCriteria);

		// Only holiday calendars that have no account
		holCalCriteria.add(Restrictions.isNull(ObjPropertyAuto.HolCal.account.propertyName + "." + ObjPropertyAuto.Account.unid.propertyName));

		List<HolCal> holCalList = holCalCriteria.list();

		HolCal holCal = getSingleResult(holCalList, HolCal.class, staticLogger);
		if (holCal != null)
			if (staticLogger.isTraceEnabled())
				staticLogger.trace(Logging.logPrefix(holCal) + "getHolCal: holCal=" + Logging.toRefString(holCal));

		return holCal;
	}

	@CheckForNull
	public static HolCal getSingletonHolCalNoAccount(@NonNull Session session) {
		return getSingletonHolCal(session);
	}



    @CheckForNull
    public static HolCal getSingletonHolCalForAccount(@NonNull Session session, int accountUnid) {
        Criteria holCalCriteria = session.createCriteria(HolCal.class);
        // Ascending unid order makes the result deterministic when several HolCals match the
        // account.
        orderByUnidAsc(holCalCriteria);
        //noinspection ConstantConditions
        holCalCriteria.add(Restrictions.eq(ObjPropertyAuto.HolCal.account.propertyName + "." +
            ObjPropertyAuto.Account.unid.propertyName, accountUnid));

        List<HolCal> holCalList = holCalCriteria.list();
        HolCal holCal = getSingleResult(holCalList, HolCal.class, staticLogger);
        if (holCal != null && staticLogger.isDebugEnabled()) {
            //noinspection ConstantConditions
            staticLogger.debug(Logging.logPrefix(holCal) + "getHolCal: holCal=" + Logging.toRefString(holCal));
        }
        return holCal;
    }


    /**
     * Return every {@link HolType} for the {@link Hol}s in the given {@link HolCal}. Does not include global HolTypes that
     * aren't used in this HolCal.
     */
    @NonNull
    public static Set<HolType> getAllHolTypes(@NonNull HolCal holCal) {
        // A Set removes duplicate HolTypes that are shared by several Hols in the calendar.
        Set<HolType> result = new HashSet<>();
        for (Hol hol : holCal.getElements()) {
            result.addAll(hol.getHolTypes());
        }
        return result;
    }

    /**
     * Return every {@link HolType} for the {@link Hol}s in the given {@link HolCal}. Does not include global HolTypes that
     * aren't used in this HolCal.
     *
     * @see #getAllHolTypes(HolCal)
     */
    public static List<HolType> getAllHolTypesAsList(@NonNull HolCal holCal) {
        List<HolType> result = new ArrayList<>(getAllHolTypes(holCal));
        // The set has no defined order, so sorting gives callers a stable list.
        result.sort(new HolTypeComparator());
        return result;
    }

    /**
     * Return every HolType in the database
     */
    @NonNull
    public static Set<HolType> getAllHolTypes(@NonNull Session session) {
        // The set is built from an unfiltered query over every HolType, across all accounts.
        Set<HolType> result = new HashSet<>(session.createCriteria(HolType.class).list());
        return result;
    }

    /**
     * Return every HolType in the database, sorted
     */
    public static List<HolType> getAllHolTypesAsList(@NonNull Session session) {
        List<HolType> result = new ArrayList<>();
        result.addAll(getAllHolTypes(session));
        result.sort(new HolTypeComparator());
        return result;
    }

    /**
     * Return every {@link HolType} belonging to the given {@link Account}.
     */
    @NonNull
    public static Set<HolType> getAllHolTypesForAccount(@NonNull Session session, int accountUnid) {
        Criteria criteria = session.createCriteria(HolType.class);
        //noinspection ConstantConditions
        criteria.add(Restrictions.eq(ObjPropertyAuto.HolType.account.propertyName + "." +
            ObjPropertyAuto.Account.unid.propertyName, accountUnid));
        Set<HolType> result = new HashSet<>(criteria.list());
        return result;
    }

    public static List<HolType> getAllHolTypesForAccountAsList(@NonNull Session session, int accountUnid) {
        List<HolType> result = new ArrayList<>(getAllHolTypesForAccount(session, accountUnid));
        result.sort(new HolTypeComparator());
        return result;
    }

    @CheckForNull
    public static AccountLicense getAccountLicense(@NonNull Session session, @CheckForNull EvtAccountRef account) {
        if (account == null) {
            return null;
        }
        return getAccountLicense(session, account.getUnid());
    }

    @CheckForNull
    public static AccountLicense getAccountLicense(@NonNull Session session, @CheckForNull Account account) {
        if (account == null) {
            return null;
        }
        return getAccountLicense(session, account.getUnid());
    }

    @CheckForNull
    public static AccountLicense getAccountLicense(@CheckForNull Account account) {
        if (account == null) {
            return null;
        }
        List<AccountLicense> list = new ArrayList<>(account.getAccountLicenses());
        // The licenses are sorted by unid, nulls last, so the choice made by getSingleResult does
        // not depend on the collection's iteration order. For example, unids 7, null, 3 become 3,
        // 7, null.
        list.sort(Comparator.comparing(AccountLicense::getUnid, Comparator.nullsLast(Comparator.naturalOrder())));
        return getSingleResult(list, AccountLicense.class, staticLogger);
    }

    @CheckForNull
    public static AccountLicense getAccountLicense(@NonNull Session session, @CheckForNull Integer accountUnid) {
        // A null unid returns null without querying the database.
        if (accountUnid == null) {
            return null;
        }
        Criteria c = session.createCriteria(AccountLicense.class);
        // Ascending unid order keeps the result stable when several licenses exist for one
        // account. This matches the in-memory sort in the Account overload.
        orderByUnidAsc(c);
        c.add(Restrictions.eq("account." + ObjPropertyAuto.Account.unid.propertyName,
                accountUnid));
        List<AccountLicense> list = c.list();
        AccountLicense result = getSingleResult(list, AccountLicense.class, staticLogger);
        return result;
    }

    /**
     * Given a {@link Dev}, find its enabled logical children of the specified {@link DevType} with the specified
     * {@link DevUse}.
     *
     * <p>
     * The DevUse metadata field is often used to categorize certain Devs, such as {@link Sensor}s with a DevUse of
     * {@link DevUse#SENSOR_DOOR_CONTACT} or {@link DevUse#SENSOR_REX}.
     *
     * @param logPrefix The log prefix to use; also available by {@link Logging#logPrefix(Object)}
     * @param dev       The parent Dev
     * @param devType   The child Dev type to search for
     * @param devUse    The DevUse of the child Dev type to search for
     * @return The child with the specified DevUse of the specified type (the first after sorting if several match),
     * or null if none was found
     * @see #findRex(String, Door)
     * @see #findDoorStrike(String, Door)
     * @see #findDoorStrike_EntryOrExit(String, Door)
     * @see #findDoorContact(String, Door)
     * @see #findCredReader(String, Door)
     * @see #findCredReaderOutput(String, Door)
     */
    @CheckForNull
    public static Dev findLogicalChildWithDevUse(String logPrefix, @NonNull Dev dev, @NonNull DevType devType, @NonNull DevUse devUse) {
        List<Dev> result = new ArrayList<>();
        for (Dev child : dev.getLogicalChildren()) {
            if (child.getDevType() == devType) {
                // A child of the requested type is skipped when it is disabled or has another
                // DevUse. Disabled matches therefore never count toward the duplicate warning.
                if (!child.getEnabled() || child.getDevUse() != devUse) {
                    continue;// dev disabled or other use
                }
                result.add(child);
            }
        }
        if (result.isEmpty()) {
            return null;// found none
        } else if (result.size() > 1) {
            // With several matches, sorting makes the returned child the same on every call
            // instead of depending on collection order. The warning records how many matched and
            // which one was returned.
            result.sort(new IntUniqueComparator());
            staticLogger.warn(logPrefix + String.format("Multiple %s %s found (%d) for dev: %s, returning %s",
                    devType, devUse, result.size(), new DevRef(dev), new DevRef(result.get(0))));
            return result.get(0);
        } else {
            return result.get(0);
        }
    }

    @CheckForNull
    public static Sensor findRex(String logPrefix, @NonNull Door door) {
        return ObjectModel.proxySafeCast(findLogicalChildWithDevUse(logPrefix,
            door, DevType.SENSOR, DevUse.SENSOR_REX), Sensor.class);
    }

    /**
     * Find the Door Strike for this Door.
     * <p>
     * This just finds the child Door Strike.
     * 
     * @param logPrefix The log prefix to use; also available by {@link Logging#logPrefix(Object)}
     * @param door The Door
     * @return The Door Strike, or null if none was found
     */
    @CheckForNull
    public static Actuator findDoorStrike(String logPrefix, @NonNull Door door) {
        return ObjectModel.proxySafeCast(findLogicalChildWithDevUse(logPrefix,
            door, DevType.ACTUATOR, DevUse.ACTUATOR_DOOR_STRIKE), Actuator.class);
    }
    
    
    /**
     * Find the Door Strike for this Door.
     * <p>
     * If the door is an "Entry" door, then just find the child Door Strike.
     * <p>
     * If the door is an "Exit" door, then find the parent Door's Door Strike.
     *
     * @param logPrefix The log prefix to use; also available by {@link Logging#logPrefix(Object)}
     * @param door      The Door or Door-like entity
     * @return The Door Strike, or null on error
     */
    @CheckForNull
    public static Actuator findDoorStrike_EntryOrExit(String logPrefix, @NonNull Door door) {
        // An exit door takes its strike from its logical parent Door. It returns null when there
        // is no parent, or when the parent is not a Door, and does not search its own children.
        if (door.getDevUse() == DevUse.DOOR_EXIT) {
            if (door.getLogicalParent() == null) {
                staticLogger.warn(logPrefix + "findDoorStrike_EntryOrExit: No logical parent for exit door");
                return null;
            }
            if (door.getLogicalParent().getDevType() != DevType.DOOR) {
                staticLogger.warn(logPrefix + "findDoorStrike_EntryOrExit: non-Door logical parent for exit door: "
                    + door.getLogicalParent().getDevType());
                return null;
            }
            // The parent has been checked to be a DOOR, so casting it to Door here cannot mismatch
            // the type.
            return findDoorStrike(logPrefix, ObjectModel.proxySafeCast(door.getLogicalParent(), Door.class));
        } else {
            return findDoorStrike(logPrefix, door);
        }
    }

    /**
     * Find the Door Strike Follower for this Door.
     * <p>
     * This just finds the child Door Strike Follower.
     *
     * @param logPrefix The log prefix to use; also available by {@link Logging#logPrefix(Object)}
     * @param door      The Door or Door-like entity
     * @return The Door Strike Follower, or null if none was found
     */
    @CheckForNull
    public static Actuator findDoorStrikeFollower(String logPrefix, @NonNull Door door) {
        return ObjectModel.proxySafeCast(findLogicalChildWithDevUse(logPrefix,
            door, DevType.ACTUATOR, DevUse.ACTUATOR_DOOR_STRIKE_FOLLOWER), Actuator.class);
    }

    @CheckForNull
    public static Actuator findDoorStrikeFollower_EntryOrExit(String logPrefix, @NonNull Door door) {
        // The same exit-door rule as findDoorStrike_EntryOrExit, applied to the strike follower.
        if (door.getDevUse() == DevUse.DOOR_EXIT) {
            if (door.getLogicalParent() == null) {
                staticLogger.warn(logPrefix + "findDoorStrikeFollower_EntryOrExit: No logical parent for exit door");
                return null;
            }
            if (door.getLogicalParent().getDevType() != DevType.DOOR) {
                staticLogger.warn(logPrefix + "findDoorStrikeFollower_EntryOrExit: non-Door logical parent for exit door: "
                    + door.getLogicalParent().getDevType());
                return null;
            }
            return findDoorStrikeFollower(logPrefix, ObjectModel.proxySafeCast(door.getLogicalParent(), Door.class));
        } else {
            return findDoorStrikeFollower(logPrefix, door);
        }
    }

    @CheckForNull
    public static Sensor findDoorContact(String logPrefix, @NonNull Door door) {
        return ObjectModel.proxySafeCast(findLogicalChildWithDevUse(logPrefix,
            door, DevType.SENSOR, DevUse.SENSOR_DOOR_CONTACT), Sensor.class);
    }

    @CheckForNull
    public static CredReader findCredReader(String logPrefix, @NonNull Door door) {
        return ObjectModel.proxySafeCast(findLogicalChildWithDevUse(logPrefix,
            door, DevType.CRED_READER, DevUse.CRED_READER_DOOR), CredReader.class);
    }

    @CheckForNull
    public static CredReaderOutput findCredReaderOutput(String logPrefix, @NonNull Door door) {
        return ObjectModel.proxySafeCast(findLogicalChildWithDevUse(logPrefix,
            door, DevType.CRED_READER_OUTPUT, DevUse.CRED_READER_OUTPUT_DOOR), CredReaderOutput.class);
    }

    @CheckForNull
    public static DevMod externalDevMod(@NonNull DevType devType) {
        // A null result means the DevType has no external DevMod. Callers must handle null for
        // NODE_DEV, EXTERNAL_SYSTEM_DEV, EXTERNAL_OTHER_DEV and any type not listed.
        return switch (devType) {
            case IO_CONTROLLER -> DevMod.IO_CONTROLLER_EXTERNAL;
            case DOOR -> DevMod.DOOR_EXTERNAL;
            case CONTROLLED_AREA -> DevMod.CONTROLLED_AREA_EXTERNAL;
            case CRED_READER -> DevMod.CRED_READER_EXTERNAL;
            case NODE_DEV -> null;
            case CAMERA -> DevMod.CAMERA_EXTERNAL;
            case VMS -> DevMod.VMS_EXTERNAL;
            case PSMS -> DevMod.PSMS_EXTERNAL;
            case EXTERNAL_SYSTEM_DEV -> null;
            case SENSOR -> DevMod.SENSOR_EXTERNAL;
            case ACTUATOR -> DevMod.ACTUATOR_EXTERNAL;
            case DEV_GROUP -> DevMod.DEV_GROUP_EXTERNAL;
            case DISPLAY -> DevMod.DISPLAY_EXTERNAL;
            case KEYPAD -> DevMod.KEYPAD_EXTERNAL;
            case EXTERNAL_OTHER_DEV -> null;
            default -> null;
        };
    }


    /**
     * Determine if the given {@link NodeLinked} belongs to this z9Node.
     * <p>
     * This means: the id of {@code nodeLinked.getNode()} equals this node's id (both may be null).
     *
     * @see NodeLinked#getNode()
     */
    public boolean fromThisNode(@NonNull NodeLinked nodeLinked) {
        // Uses the node id from the daemon's node configuration held by this instance. The static
        // overloads take the config or the id directly.
        return fromThisNode(nodeLinked, daemonGlobals.daemonConfig.getNodeConfig());
    }

    public static boolean fromThisNode(@NonNull NodeLinked nodeLinked, @NonNull NodeConfig nodeConfig) {
        return fromThisNode(nodeLinked, nodeConfig.getNodeId());
    }

    public static boolean fromThisNode(@NonNull NodeLinked nodeLinked, Long thisNodeId) {
        // An object with no Node is treated as having a null node id rather than failing, and is
        // then matched by the null rule below.
        Long nodeId = nodeLinked.getNode() == null ? null : nodeLinked.getNode().getNodeId();
        return fromThisNode(nodeId, thisNodeId);
    }

    /**
     * Determine if the given {@link SoftNodeLinked} belongs to this z9Node.
     * <p>
     * This means: {@code nodeLinked.getNodeId()} equals this node's id (both may be null).
     *
     * @see SoftNodeLinked#getNodeId()
     */
    public boolean fromThisNode(@NonNull SoftNodeLinked nodeLinked) {
        return fromThisNode(nodeLinked, daemonGlobals.daemonConfig.getNodeConfig());
    }

    public static boolean fromThisNode(@NonNull SoftNodeLinked nodeLinked, @NonNull NodeConfig nodeConfig) {
        return fromThisNode(nodeLinked, nodeConfig.getNodeId());
    }

    public static boolean fromThisNode(@NonNull SoftNodeLinked nodeLinked, @CheckForNull Long thisNodeId) {
        return fromThisNode(nodeLinked.getNodeId(), thisNodeId);
    }

    /**
     * Determine if a given {@code nodeId} belongs to this z9Node with the given {@code thisNodeId}.
     * <p>
     * This means: {@code nodeId} is equal to {@code thisNodeId}.
     * <p>
     * If both {@code nodeId} and {@code thisNodeId} is null, this will be <code>true</code>.
     */
    public static boolean fromThisNode(@CheckForNull Long nodeId, @CheckForNull Long thisNodeId) {
        // Two null ids count as equal, so an object with no node belongs to a node whose
        // configured id is also null.
        boolean fromThisNode = NullSafe.equals(thisNodeId, nodeId);
        return fromThisNode;
    }

    /**
     * Sets all {@link NodeLinked}s in the specified list to the specified {@link Node}.
     * <p>
     * <i>Note: throws exception if any node link is set to a different node already, or if the account of an
     * object differs from the account of the node, unless the object is a secondary Node Dev.</i>
     *
     * @param list       A list of {@link NodeLinked}s
     * @param node       The {@link Node} to set on all {@link NodeLinked}s, possibly null
     */
    public static void setNodeOnAll(@NonNull List list, @CheckForNull Node node) {
        for (Object o : list) {
            boolean exempt = false;
            // Only a Dev with DevType NODE_DEV and DevUse NODE_DEV_SECONDARY is exempt from the
            // node and account checks. Every other object is held to both.
            if (o instanceof Dev) {
                Dev dev = (Dev) o;
                // Exempt secondary Node Devs
                if (dev.getDevType() == DevType.NODE_DEV && dev.getDevUse() == DevUse.NODE_DEV_SECONDARY) {
                    exempt = true;
                }
            }
            if (o instanceof NodeLinked) {
                NodeLinked nodeLinked = (NodeLinked) o;
                // The Node is compared by reference, not with equals. Two distinct instances that
                // stand for the same Node therefore count as different and are treated as a
                // conflict.
                if (nodeLinked.getNode() != node) {
                    // An object with no node yet just takes the given node. An object already
                    // linked to a different node is an error unless it is exempt.
                    if (nodeLinked.getNode() != null) {
                        if (!exempt) {
                            throw new RuntimeException(String.format("%s: node needs to be %s but is already %s",
                                    Logging.toRefString(o), Logging.toRefString(node), Logging.toRefString(
                                            nodeLinked.getNode())));
                        } else {
                            if (staticLogger.isDebugEnabled()) {
                                staticLogger.debug(Logging.logPrefix(node) +
                                        String.format("setNodeOnAll: %s is exempt, allowing node to be %s",
                                                Logging.toRefString(o), Logging.toRefString(node)));
                            }
                        }
                    }
                    // Exempt secondary Node Devs keep the node they already have; their node is
                    // never overwritten here.
                    if (!exempt) {
                        if (staticLogger.isTraceEnabled()) {
                            staticLogger.trace(Logging.logPrefix(node) +
                                    String.format("Cleaning up %s: setting node to %s",
                                            Logging.toRefString(o), Logging.toRefString(node)));
                        }
                        nodeLinked.setNode(node);
                    }
                }
                // also check account
                if (o instanceof AccountLinked){
                    Account account = ((AccountLinked)o).getAccount();
                    if (account != null && node != null){
                        // The account is also compared by reference. A node with no account
                        // conflicts with any object that has an account. The check is skipped when
                        // either the object's account or the node is null.
                        if (node.getAccount() == null || (account != node.getAccount())){
                            if (exempt){
                                if (staticLogger.isDebugEnabled()) {
                                    staticLogger.debug(Logging.logPrefix(node) +
                                            String.format("setNodeOnAll: %s is exempt, allowing account to be %s",
                                                    Logging.toRefString(o), Logging.toRefString(account)));
                                }
                            } else{
                                throw new RuntimeException(Logging.logPrefix(node) + String.format("%s: node %s has account %s but object has account %s",
                                        Logging.toRefString(o), Logging.toRefString(node), Logging.toRefString(node.getAccount()),
                                        Logging.toRefString(account)));
                            }
                        }
                    }
                }
            }
        }
    }

    public static void setPartitionOnAll(@NonNull List list, @CheckForNull Partition partition) {
        for (Object o : list) {
            if (o instanceof Partitioned) {
                Partitioned partitioned = (Partitioned) o;
                // Only an empty partition is filled. An object that already has a partition keeps
                // it, even if it differs from the argument.
                if (partitioned.getPartition() == null) {
                    partitioned.setPartition(partition);
                }
            }
        }
    }

    public static void setAccountOnAll(@NonNull List list, @CheckForNull Account account) {
        for (Object o : list) {
            if (o instanceof AccountLinked) {
                AccountLinked accountLinked = (AccountLinked) o;
                // Only an empty account is filled. An existing account is never replaced, so
                // conflicts are left for the checks in setNodeOnAll.
                if (accountLinked.getAccount() == null) {
                    accountLinked.setAccount(account);
                }
            }
        }
    }

    /**
     * Fixes up the children of Devs in a collection.
     * If a Dev has a physical/logical parent, check that the Dev is in the children of that parent.
     */
    public static void setDevChildrenOnAll(@NonNull List list) {
        for (Object o : list) {
            if (o instanceof Dev) {
                Dev dev = (Dev) o;
                // check physical parent
                if (dev.getPhysicalParent() != null) {
                    // if parent does not contain child, add it
                    if (!dev.getPhysicalParent().getPhysicalChildren().contains(dev)) {
                        if (staticLogger.isTraceEnabled()) {
                            staticLogger.trace(Logging.logPrefix(o) +
                                    String.format("Cleaning up Dev %s: adding to physical children of physical " +
                                            "parent", new DevRef(dev)));
                        }
                        dev.getPhysicalParent().getPhysicalChildren().add(dev);
                    }
                }
                // check logical parent
                if (dev.getLogicalParent() != null) {
                    // if parent does not contain child, add it
                    if (!dev.getLogicalParent().getLogicalChildren().contains(dev)) {
                        if (staticLogger.isTraceEnabled()) {
                            staticLogger.trace(Logging.logPrefix(o) +
                                    String.format("Cleaning up Dev %s: adding to logical children of logical " +
                                            "parent", new DevRef(dev)));
                        }
                        dev.getLogicalParent().getLogicalChildren().add(dev);
                    }
                }
            }
        }
    }


    /**
     * Repairs {@link Door}s with {@code physicalParent} == null.
     * <p>
     * This method finds {@link Door}s without {@code physicalParent} then finds a logical child with {@code physicalParent} != null.
     */
    public static void setDevPhysicalParentOnAll(@NonNull List list) {
        for (Object o : list) {
            if (o instanceof Dev) {
                Dev dev = (Dev) o;
                // Only Doors are repaired; other Dev types with a null physical parent are left as
                // they are.
                if (dev.getDevType() == DevType.DOOR && dev.getPhysicalParent() == null) {
                    if (staticLogger.isDebugEnabled()) {
                        staticLogger.debug(Logging.logPrefix(o) +
                                String.format("Found Door with null physicalParent: %s", new DevRef(dev)));
                    }
                    // The first logical child that has a physical parent wins and the search
                    // stops. A Door whose logical children have no physical parent stays
                    // unrepaired.
                    for (Dev logicalChild : dev.getLogicalChildren()) {
                        if (logicalChild.getPhysicalParent() != null) {
                            if (staticLogger.isTraceEnabled()) {
                                staticLogger.trace(Logging.logPrefix(o) +
                                        String.format("Cleaning up Door physicalParent %s: setting physical " +
                                                        "parent from logical child %s",
                                                new DevRef(dev),
                                                logicalChild.getName()
                                        ));
                            }
                            dev.setPhysicalParent(logicalChild.getPhysicalParent());
                            break; // stop for-loop
                        }
                    }
                }
            }
        }
    }

    /**
     * Attempts to set the DevPlatform on all {@link Dev}s where
     * {@link #requiresDevPlatform(DevType)} indicates that this is required.
     * <p>
     * Note: This runs for up to 2 passes; if the second pass still sets anything, an exception is thrown.
     *
     * @param list The list of objects to process
     */
    public static void setDevPlatformAuto_OnAll(@NonNull List list) {
        int iterations = 0;
        while (true) {
            boolean anySet = false;
            for (Object o : list) {
                if (o instanceof Dev) {
                    final Dev dev = (Dev) o;
                    // A Dev is processed only while it still has no DevPlatform and its DevType
                    // requires one. The pass counts as having changed something only when
                    // setDevPlatformAuto_Recursive returns true, so Devs that already have a
                    // platform never keep the loop going.
                    if (dev.getDevPlatform() == null &&
                            (requiresDevPlatform(dev.getDevType()) || dev.getDevPlatform() != null) &&
                            setDevPlatformAuto_Recursive(dev)) {
                        anySet = true;
                    }
                }
            }
            // One extra pass is allowed because setting a platform on one Dev can let a later Dev
            // in the list resolve its own. If the first pass sets something and the second sets
            // nothing, the loop ends. If the second pass still sets something, iterations reaches
            // 2 and the method throws instead of looping forever.
            if (anySet) {
                if (++iterations <= 1) {
                    continue;
                } else {
                    throw new RuntimeException("Unable to set all DevPlatform in 1 iteration(s)");
                }
            } else {
                break;
            }
        }
    }

    /**
     * Set the DevSubType on all given {@link Dev}s.
     */
    public static void setDevSubTypeAuto_OnAll(@NonNull List list) {
        for (Object o : list) {
            if (o instanceof Dev) {
                Dev dev = (Dev) o;
                setDevSubTypeAuto(dev);
            }
        }
    }

    /**
     * Sets the DevSubType of the Dev based on its {@link DevMod}.
     */
    public static void setDevSubTypeAuto(@NonNull Dev dev) {
        // An existing DevSubType is never overwritten by the one from the DevMod.
        if (dev.getDevSubType() != null) {
            return; // already set
        }
        if (dev.getDevMod() == null || dev.getDevMod().getDevSubType() == null) {
            return; // can't set, devMod missing or not set on devMod
        }
        dev.setDevSubType(dev.getDevMod().getDevSubType()); // use devSubType from devMod
    }

    /**
     * Sets the DevAddrSpace on all {@link Dev}s in the given list.
     *
     * @param list : List of objects
     */
    public static void setDevAddrSpaceAuto_OnAll(@NonNull List list) {
        for (Object o : list) {
            if (o instanceof Dev) {
                final Dev dev = (Dev) o;
                setDevAddrSpaceAuto_Recursive(dev);
            }
        }
    }

    /**
     * Calls {@link #setAutoProperties(Object)} on every object in the list.
     */
    public static void setAutoPropertiesOnAll(@NonNull List list) {
        for (Object o : list) {
            setAutoProperties(o);
        }
    }

    /**
     * Set the UUID on an {@link Uuidable}.
     * <p>
     * Assigns a random UUID if none is set and {@link #AUTO_SET_UUID} is on, and lowercases the UUID if
     * {@link #AUTO_LOWERCASE_UUID} is on.
     *
     * @param uuidable The Uuidable
     */
    public static void setAutoUuid(@NonNull Uuidable uuidable) {
        // A UUID is assigned only when AUTO_SET_UUID is on and none is set yet, so existing UUIDs
        // are kept.
        if (AUTO_SET_UUID && uuidable.getUuid() == null) {
            uuidable.setUuid(UUID.randomUUID().toString());
            if (staticLogger.isTraceEnabled()) {
                staticLogger.trace(Logging.logPrefix(uuidable) + "setAutoUuid: assigned UUID: " + uuidable.getUuid()
                        + ": " + uuidable);
            }
        }
        // This step runs after assignment and applies to every non-null UUID, including ones
        // supplied from outside. UUID.toString already yields lowercase hex, so this step only
        // changes UUIDs that were supplied with uppercase letters.
        if (AUTO_LOWERCASE_UUID && uuidable.getUuid() != null) {
            uuidable.setUuid(uuidable.getUuid().toLowerCase());
            if (staticLogger.isTraceEnabled()) {
                staticLogger.trace(Logging.logPrefix(uuidable) + "setAutoUuid: lowercased UUID: " + uuidable.getUuid()
                        + ": " + uuidable);
            }
        }
    }

    public static void setPolicyBackPointers(@NonNull Policy policy) {
        for (PolicyAction action : policy.getActions()) {
            // Only DEV_ACTION actions carry DevActionParams here. Checking the type first keeps
            // the cast to DevActionPolicyAction valid.
            if (action.getType() == PolicyActionType.DEV_ACTION) {
                DevActionPolicyAction devActionPolicyAction = ObjectModel.proxySafeCast(action, DevActionPolicyAction.class);
                // The back pointer is compared by reference and rewritten only when it points
                // somewhere else. Actions with no DevActionParams are skipped.
                if (devActionPolicyAction.getDevActionParams() != null &&
                        devActionPolicyAction.getDevActionParams().getDevActionPolicyAction()
                                != devActionPolicyAction) {
                    staticLogger.info(Logging.logPrefix(policy) +
                            "setPolicyBackPointers: setting devActionPolicyAction on devActionParams: " +
                            devActionPolicyAction.getDevActionParams() + " -> " + devActionPolicyAction);
                    devActionPolicyAction.getDevActionParams().setDevActionPolicyAction(devActionPolicyAction);
                }
            }
        }
    }


  
  /**
   * Marks the holder of a Cred that has a login user as able to hold APP privs, creating its
   * PrivTypes if absent; a Cred with no holder is ignored.
   */
  private static void recordCredHolderLoginCapability(@NonNull Cred appCred) {
    CredHolder credHolder = appCred.getCredHolder();
    if (credHolder == null) return;
    PrivTypes credHolderAllowedPrivTypes = credHolder.getAllowedPrivTypes();
    if (credHolderAllowedPrivTypes == null) {
      credHolderAllowedPrivTypes = new PrivTypes();
      credHolder.setAllowedPrivTypes(credHolderAllowedPrivTypes);
    }
    // A recorded value of false also counts as present and is left unchanged, so this only fills
    // in a missing capability and never overrides an explicit setting.
    if (credHolderAllowedPrivTypes.getApp() != null) return; //-- already present
    staticLogger.info(Logging.logPrefix(appCred)+"setAutoProperties(Cred): recording allowedPrivTypes.app on CredHolder "+
      new CredHolderRef(credHolder)+" -- it was issued an APP Cred and no capability had been recorded: "+new CredRef(appCred));
    credHolderAllowedPrivTypes.setApp(true);
  }
  
  public static void setAutoProperties(Object o) {
      
    if (o instanceof Uuidable) {
      setAutoUuid((Uuidable)o);
    }
      
    if (o instanceof CredOrCredHolder) {
      if (staticLogger.isTraceEnabled()) {
        staticLogger.trace(Logging.logPrefix(o)+"setAutoProperties(CredOrCredHolder)");
      }
      CredOrCredHolder credOrCredHolder = (CredOrCredHolder)o;
      
      String originalName;
      boolean nameChanged;
      
      //-- handle auto name
      originalName = null;
      nameChanged = false;
      // A null autoSetName is treated as false, so the name is only regenerated when the flag is
      // explicitly true.
      if (NullSafe.equals(credOrCredHolder.getAutoSetName(), true)) {
        originalName = credOrCredHolder.getName();
        credOrCredHolder.setNameAuto();
        // nameChanged is read later in the CredHolder branch to decide whether child Creds need
        // their auto names rebuilt, since a Cred's auto name may depend on its holder's name.
        nameChanged = !NullSafe.equals(originalName, credOrCredHolder.getName());
        if (staticLogger.isTraceEnabled()) {
          staticLogger.trace(Logging.logPrefix(o)+"setAutoProperties(CredOrCredHolder): setNameAuto: "+credOrCredHolder.getName()+" (changed="+nameChanged+")");
        }
      }
      
      if (o instanceof Cred) {
        Cred cred = ObjectModel.proxySafeCast(o, Cred.class);
        
        //-- check for cred expiration
        if (cred.getEnabled()) {
          // Only enabled Creds are checked; a disabled Cred keeps whatever disabled reason it has,
          // even if its expiry was moved into the future.
          if (cred.getExpires() != null && new DateTime(cred.getExpires()).isBeforeNow()) {
            staticLogger.info(Logging.logPrefix(o)+"setAutoProperties: disabling expired Cred: "+new CredRef(cred));
            cred.setEnabled(false);
            cred.setDisabledReason(CredDisabledReason.EXPIRED);
          }
          else if (cred.getDisabledReason() != null) {
            cred.setDisabledReason(null);
          }
        }
        
        //-- Set Auto Allowed Priv Types
        {
          PrivTypes allowedPrivTypes;
          if (cred.getCredTemplate() != null) {
            // Allowed priv types are recomputed from the template on every call, so any value set
            // directly on the Cred is overwritten; with no template the Cred gets an empty
            // PrivTypes.
            allowedPrivTypes = new PrivTypes(cred.getCredTemplate().getAllowedPrivTypes());
          }
          else {
            allowedPrivTypes = new PrivTypes();
          }
          if (staticLogger.isTraceEnabled()) {
            staticLogger.trace(Logging.logPrefix(o)+"setAutoProperties(CredOrCredHolder): setAllowedPrivTypes: "+allowedPrivTypes);
          }
          cred.setAllowedPrivTypes(allowedPrivTypes);
        }
        
        //-- Set Cred Account Capability
        if (cred.getUserWithEncryptedPass() != null) {
          recordCredHolderLoginCapability(cred);
        }
        
        if (cred.getCardPin() != null) cred.getCardPin().setDuressPin(getDuressPin(cred));
        
        // Fills in missing back pointers so each binding refers to its owning Cred; bindings
        // already pointing at some Cred are not reassigned.
        for (CredPrivBinding pb : cred.getPrivBindings()) {
          if (pb.getCred() == null) {
            if (staticLogger.isDebugEnabled()) {
              staticLogger.debug(Logging.logPrefix(o)+"setAutoProperties: setting Cred on PrivBinding to: "+new CredRef(cred));
            }
            pb.setCred(cred);
          }
        }
      }
      else if (o instanceof CredHolder) {
        CredHolder credHolder = ObjectModel.proxySafeCast(o, CredHolder.class);
        
        if (credHolder.getEnabled() && credHolder.getExpires() != null && new DateTime(credHolder.getExpires()).isBeforeNow()) {
          staticLogger.info(Logging.logPrefix(credHolder)+"setAutoProperties: disabling expired CredHolder: "+new CredHolderRef(credHolder));
          credHolder.setEnabled(false);
          credHolder.setDisabledReason(CredHolderDisabledReason.EXPIRED);
        }
        if (credHolder.getEnabled() && credHolder.getDisabledReason() != null) {
          // When the holder is enabled, any leftover disabled reason is cleared, including an
          // EXPIRED one just set above only if the disable did not happen; order matters because
          // the expiry check must run first so a freshly expired holder keeps EXPIRED.
          credHolder.setDisabledReason(null);
        }
        // A holder still disabled as EXPIRED whose expiry is now null or in the future loses the
        // reason but stays disabled; enabling it again is left to the caller.
        if (credHolder.getDisabledReason() == CredHolderDisabledReason.EXPIRED && (credHolder.getExpires() == null || !new DateTime(credHolder.getExpires()).isBeforeNow())) {
          credHolder.setDisabledReason(null);
        }
        
        credHolder.setDuressPin(getDuressPin(credHolder));
        
        for (CredHolderPrivBinding pb : credHolder.getPrivBindings()) {
          if (pb.getCredHolder() == null) {
            if (staticLogger.isDebugEnabled()) {
              staticLogger.debug(Logging.logPrefix(o)+"setAutoProperties: setting CredHolder on PrivBinding to "+new CredHolderRef(credHolder));
            }
            pb.setCredHolder(credHolder);
          }
        }
        
        // Only Creds that themselves have autoSetName true are renamed; Creds with fixed names are
        // left alone.
        if (nameChanged && credHolder.getCreds() != null) {
          for (Cred cred : credHolder.getCreds()) {
            if (NullSafe.equals(cred.getAutoSetName(), true)) {
              cred.setNameAuto();
              if (staticLogger.isTraceEnabled()) {
                staticLogger.trace(Logging.logPrefix(o)+"setAutoProperties(CredHolder): propagated setNameAuto to Cred: "+cred.getName());
              }
            }
          }
        }
      }
      
    }
    else if (o instanceof Dev) {
      if (staticLogger.isTraceEnabled()) {
        staticLogger.trace(Logging.logPrefix(o)+"setAutoProperties(Dev)");
      }
      Dev dev = (Dev)o;
      
      setNameAuto(dev);
      setControlledAreasAuto(dev);
      
      // The config must point back at this Dev; an identity check avoids a needless set when it
      // already does.
      if (dev.getDevModConfig() != null && dev.getDevModConfig().getDev() != dev) {
        if (staticLogger.isDebugEnabled()) {
          staticLogger.debug(Logging.logPrefix(o)+"setAutoProperties(Dev): setting dev on devModConfig to "+new DevRef(dev));
        }
        dev.getDevModConfig().setDev(dev);
      }
      
      if (dev.getDevType() == DevType.DOOR) {
        Door door = ObjectModel.proxySafeCast(dev, Door.class);
        DoorConfig doorConfig = door.getDoorConfig();
        CredLifecycleExclusions credLifecycleExclusions = (doorConfig == null) ? null : doorConfig.getCredLifecycleExclusions();
        if (credLifecycleExclusions != null && !credLifecycleExclusions.isEmpty()) {
          // Bindings whose Cred lifecycle fails the door's exclusions are removed from the Cred's
          // side of the association; this loop iterates the Dev's collection while removing from
          // the Cred's, so the two must be distinct collections.
          for (CredPrivBinding pb : dev.getCredPrivBindings()) { //-- we are after access, versus priv elements
            Cred cred = pb.getCred();
            CredLifecycle credLifecycle = cred.getLifecycle();
            if (!RestrictionEvaluator.passCredLifecycleRestriction(credLifecycleExclusions.toCredLifecycleRestriction(), credLifecycle)) {
              staticLogger.warn(Logging.logPrefix(o)+"Removing no longer valid PrivBinding for "+new DoorRef(door)+" from "+new CredRef(cred)+" with lifecycle="+credLifecycle);
              cred.getPrivBindings().remove(pb);
            }
          }
        }
      }
      
      // One set is shared across both template applications so a Dev touched by both is stamped
      // once below.
      Set<Dev> updatedDevs = new HashSet<>();//collects all Dev's in the hierarchy changed by applying a DevDataTemplate
      // A null apply flag counts as apply; only an explicit false skips the template. The same
      // rule holds for the secondary template below.
      if (dev.getDevDataTemplate() != null && !NullSafe.equals(dev.getApplyDevDataTemplate(), false)) {
        if (staticLogger.isTraceEnabled()) {
          staticLogger.trace(Logging.logPrefix(o)+"Automatically applying DevDataTemplate "+new DevDataTemplateRef(dev.getDevDataTemplate())+" to Dev");
        }
        DataTemplateHelper.applyDevDataTemplate_Recursive(dev.getDevDataTemplate(), dev, updatedDevs);
      }
      if (dev.getSecondaryDevDataTemplate() != null && !NullSafe.equals(dev.getApplySecondaryDevDataTemplate(), false)) {
        if (staticLogger.isTraceEnabled()) {
          staticLogger.trace(Logging.logPrefix(o)+"Automatically applying (secondary) DevDataTemplate "+new DevDataTemplateRef(dev.getSecondaryDevDataTemplate())+" to Dev");
        }
        DataTemplateHelper.applyDevDataTemplate_Recursive(dev.getSecondaryDevDataTemplate(), dev, updatedDevs);
      }
      
      //-- others updated by applying a DevDataTemplate to this Dev
      for (Dev updatedDev : updatedDevs) {
        if (staticLogger.isTraceEnabled()) {
          staticLogger.trace(Logging.logPrefix(o)+"Copying lastModified="+dev.getLastModified()+" lastModifiedBy="+dev.getLastModifiedBy()+" from Dev "+new DevRef(dev)+" to "+new DevRef(updatedDev));
        }
        updatedDev.setLastModified(dev.getLastModified());
        updatedDev.setLastModifiedBy(dev.getLastModifiedBy());
      }
    }
    else if (o instanceof DevDataTemplate) {
      if (staticLogger.isTraceEnabled()) {
        staticLogger.trace(Logging.logPrefix(o)+"setAutoProperties(DevDataTemplate)");
      }
      DevDataTemplate devDataTemplate = (DevDataTemplate)o;
      // Internal templates are not applied directly; the walk climbs to the first non-internal
      // ancestor, or stops at the topmost one if every ancestor is internal.
      while (NullSafe.equals(devDataTemplate.getInternal(), true) && devDataTemplate.getPhysicalParent() != null) {
        devDataTemplate = devDataTemplate.getPhysicalParent();//walk up from internal DevDataTemplate's to the publicly visible DevDataTemplate
      }
      Set<Dev> updatedDevs = new HashSet<>();//collects all Dev's in the hierarchy changed by applying a DevDataTemplate
      for (Dev dev : devDataTemplate.getDevs()) {
        if (NullSafe.equals(dev.getApplyDevDataTemplate(), false)) continue;
        if (staticLogger.isTraceEnabled()) {
          staticLogger.trace(Logging.logPrefix(o)+"Automatically applying DevDataTemplate "+new DevDataTemplateRef(devDataTemplate)+" to "+new DevRef(dev));
        }
        DataTemplateHelper.applyDevDataTemplate_Recursive(devDataTemplate, dev, updatedDevs);
      }
      for (Dev dev : devDataTemplate.getDevsWithSecondary()) {
        if (NullSafe.equals(dev.getApplySecondaryDevDataTemplate(), false)) continue;
        if (staticLogger.isTraceEnabled()) {
          staticLogger.trace(Logging.logPrefix(o)+"Automatically applying (secondary) DevDataTemplate "+new DevDataTemplateRef(devDataTemplate)+" to "+new DevRef(dev));
        }
        DataTemplateHelper.applyDevDataTemplate_Recursive(devDataTemplate, dev, updatedDevs);
      }
      //-- others updated by applying this DevDataTemplate
      for (Dev dev : updatedDevs) {
        if (staticLogger.isTraceEnabled()) {
          staticLogger.trace(Logging.logPrefix(o)+"Copying lastModified="+devDataTemplate.getLastModified()+" lastModifiedBy="+devDataTemplate.getLastModifiedBy()+" from "+new DevDataTemplateRef(devDataTemplate)+" to "+new DevRef(dev));
        }
        dev.setLastModified(devDataTemplate.getLastModified());
        dev.setLastModifiedBy(devDataTemplate.getLastModifiedBy());
      }
    }
    else if (o instanceof MapViewLayer) { //copy MapView.account down to MapViewLayer
      MapViewLayer mapViewLayer = (MapViewLayer)o;
      MapView mapView = mapViewLayer.getMapView();
      if (mapView != null) {
        if (mapView.getAccount() != null) {
          staticLogger.info(Logging.logPrefix(mapView)+"Copying account="+Logging.toRefString(mapView.getAccount())+" from "+new MapViewRef(mapView)+" to mapViewLayer");
        }
        // The layer's account is copied even when the view's account is null, so a null account
        // clears the layer's value.
        mapViewLayer.setAccount(mapView.getAccount());
      }
    }
    else if (o instanceof MapView) { //copy MapView.account down to MapViewLayer child
      MapView mapView = (MapView)o;
      for (MapViewLayer mapViewLayer : mapView.getLayers()) {
        if (mapView.getAccount() != null) {
          staticLogger.info(Logging.logPrefix(o)+"Copying account="+Logging.toRefString(mapView.getAccount())+" from "+new MapViewRef(mapView)+" to mapViewLayer");
        }
        mapViewLayer.setAccount(mapView.getAccount());
      }
    }
    else if (o instanceof CredDesignPanel) { //copy CredDesign.account down to CredDesignPanel
      CredDesignPanel credDesignPanel = (CredDesignPanel)o;
      CredDesign credDesign = credDesignPanel.getCredDesign();
      if (credDesign != null) {
        if (credDesign.getAccount() != null) {
          staticLogger.info(Logging.logPrefix(credDesign)+"Copying account="+Logging.toRefString(credDesign.getAccount())+" from "+new CredDesignRef(credDesign)+" to credDesignPanel");
        }
        // As with map layers, a null design account clears the panel's account.
        credDesignPanel.setAccount(credDesign.getAccount());
      }
    }
    else if (o instanceof CredDesign) { //copy CredDesign.account down to CredDesignPanel
      CredDesign credDesign = (CredDesign)o;
      for (CredDesignPanel credDesignPanel : credDesign.getPanels()) {
        if (credDesign.getAccount() != null) {
          staticLogger.info(Logging.logPrefix(o)+"Copying account="+Logging.toRefString(credDesign.getAccount())+" from "+new CredDesignRef(credDesign)+" to credDesignPanel");
        }
        credDesignPanel.setAccount(credDesign.getAccount());
      }
    }
    else if (o instanceof Priv) {
      Priv priv = (Priv)o;
      if (priv.getPrivType() == PrivType.DOOR) {
        DoorAccessPriv doorAccessPriv = ObjectModel.proxySafeCast(priv, DoorAccessPriv.class);
        {//remove any CredPrivBinding whose Cred lifecycle no longer passes the exclusions
          CredLifecycleExclusions credLifecycleExclusions = doorAccessPriv.getCredLifecycleExclusions();
          if (credLifecycleExclusions != null && !credLifecycleExclusions.isEmpty()) {
            // Same exclusion rule as for doors: bindings whose Cred lifecycle no longer passes are
            // dropped from the Cred's bindings.
            for (CredPrivBinding pb : priv.getCredPrivBindings()) {
              Cred cred = pb.getCred();
              CredLifecycle credLifecycle = cred.getLifecycle();
              if (!RestrictionEvaluator.passCredLifecycleRestriction(credLifecycleExclusions.toCredLifecycleRestriction(), credLifecycle)) {
                staticLogger.warn(Logging.logPrefix(doorAccessPriv)+"Removing no longer valid PrivBinding for "+new DoorAccessPrivRef(doorAccessPriv)+" from "+new CredRef(cred)+" with lifecycle="+credLifecycle);
                cred.getPrivBindings().remove(pb);
              }
            }
          }
        }
        for (DoorAccessPrivElement element : doorAccessPriv.getElements()) {
          if (element.getDoorAccessPriv() == null) {
            if (staticLogger.isDebugEnabled()) {
              staticLogger.debug(Logging.logPrefix(doorAccessPriv)+"setting back pointer on DoorAccessPrivElement to "+new DoorAccessPrivRef(doorAccessPriv));
            }
            element.setDoorAccessPriv(doorAccessPriv);
          }
        }
      }
    }
    else if (o instanceof Policy) {
      setPolicyBackPointers((Policy)o);
    }
    else if (o instanceof Evt) {
      autoTruncateStrings((Evt)o);
    }
  }
  
  public static void autoTruncateStrings(Evt evt) {
    if (evt == null) return;
    // Event data is cut to at most 255 characters before storing.
    evt.setData(EvtBuilder.truncateIfNeeded(evt.getData(), 255));
  }
  
  /**
   * The Dev steps run in this order because each later step relies on what the earlier ones fill
   * in: children first, then physical parents, platform, sub type and address space, and only then
   * the general auto properties.
   */
  public static void completeMissingPropertiesOnAll(@NonNull List list) {
    setDevChildrenOnAll(list);              //done first
    setDevPhysicalParentOnAll(list);        //done next
    setDevPlatformAuto_OnAll(list);         //done next
    setDevSubTypeAuto_OnAll(list);          //done next
    setDevAddrSpaceAuto_OnAll(list);        //done next
    setAutoPropertiesOnAll(list);
  }
  /**
   * Node, account and partition are assigned before completing the rest, so the later steps see
   * them already set.
   */
  public static void completeMissingPropertiesOnAll(@NonNull List list, Node node, Account account, Partition partition) {
    setNodeOnAll(list, node);
    setAccountOnAll(list, account);
    setPartitionOnAll(list, partition);
    completeMissingPropertiesOnAll(list);
  }
  
  public static void setCreated(@CheckForNull ChangeTracked changeTracked, Date date, String username) {
    if (changeTracked == null) return;
    changeTracked.setCreated(date);
    changeTracked.setCreatedBy(username);
  }
  public static void setLastModified(@CheckForNull ChangeTracked changeTracked, Date date, String username) {
    if (changeTracked == null) return;
    changeTracked.setLastModified(date);
    changeTracked.setLastModifiedBy(username);
    
    for (ChangeTracked cascaded : cascadeChangeTracked(changeTracked, "setLastModified: ")) {
      cascaded.setLastModified(date);
      cascaded.setLastModifiedBy(username);
    }
  }
  /**
   * The deleted object itself is not stamped, only the owners found by cascadeChangeTracked.
   */
  public static void setDeleted(@CheckForNull ChangeTracked changeTracked, Date date, String username) {
    if (changeTracked == null) return;
    //-- only the cascaded owners are stamped, not the deleted object itself
    for (ChangeTracked cascaded : cascadeChangeTracked(changeTracked, "setDeleted: ")) {
      cascaded.setLastModified(date);
      cascaded.setLastModifiedBy(username);
    }
  }
  /**
   * Only a Policy cascades, to its owning Dev and owning Cred; any other type, or null, gives an
   * empty set.
   */
  public static Set<ChangeTracked> cascadeChangeTracked(@CheckForNull ChangeTracked changeTracked, String logPrefix) {
    Set<ChangeTracked> result = new HashSet<>();
    if (changeTracked == null) return result;
    if (changeTracked instanceof Policy) {
      Policy policy = (Policy)changeTracked;
      if (policy.getOwnerDev() != null) {
        if (staticLogger.isDebugEnabled()) {
          staticLogger.debug(logPrefix+"cascadeChangeTracked: "+new PolicyRef(policy)+" -> "+new DevRef(policy.getOwnerDev()));
        }
        result.add(policy.getOwnerDev());
      }
      if (policy.getOwnerCred() != null) {
        if (staticLogger.isDebugEnabled()) {
          staticLogger.debug(logPrefix+"cascadeChangeTracked: "+new PolicyRef(policy)+" -> "+new CredRef(policy.getOwnerCred()));
        }
        result.add(policy.getOwnerCred());
      }
    }
    return result;
  }
  
  @CheckForNull //returns NULL if there is NO Policy of the specified PolicyTemplateType referenced on the Cred, otherwise the first one found
  public static Policy findPolicyByPolicyTemplateType_ForCommandCred(@NonNull Session session, @NonNull PolicyTemplateType type, @NonNull Cred cred) {
    // The session is not used; only the Cred's own policies are searched, and the first of the
    // matching type is returned.
    for (Policy policy : cred.getPolicies()) {
      if (policy.getTemplateType() != type) continue;
      return policy;
    }
    return null;
  }
  
  @CheckForNull
  public static Dev findPhysicalChild(@NonNull Dev parent, @NonNull DevType devType, @CheckForNull DevMod devMod, @NonNull String address, @NonNull String logPrefix) {
    Dev result = null;
    for (Dev child : parent.getPhysicalChildren()) {
      if (child.getDevType() != devType) continue;
      // DevMod is compared by identity, so a null devMod matches only children whose DevMod is
      // also null.
      if (child.getDevMod() != devMod) continue;
      if (NullSafe.equals(child.getAddress(), address)) {
        if (result == null) {
          result = child;//set found Dev
        }
        else {
          // An ambiguous address is treated as not found: two children matching type, mod and
          // address make the whole lookup return null after logging an error.
          staticLogger.error(logPrefix+String.format("multiple %s%s found: %s", devType, (devMod == null) ? "" : (String.format(" (%s=%s)", DevMod.class.getSimpleName(), devMod)), address));
          return null;
        }
      }
    }
    if (result == null) {
      if (staticLogger.isDebugEnabled()) staticLogger.debug(logPrefix+devType+" not found: "+address);
    }
    return result;
  }
 

    /**
     * Finds a direct physical child of the given parent device, given a device type and address.
     *
     * @return the physical child device, or null if either this device could not be
     *         found, or multiple devices with this type and address were found (an error will be
     *         logged in this case)
     */
    public static @CheckForNull Dev findPhysicalChild(final @NonNull Dev parent,
        final @NonNull DevType devType, final @NonNull String address,
        final @NonNull String logPrefix) {

        // Scans all physical children without stopping at the first match so that a duplicate
        // type/address pair can be detected.
        Dev result = null;
        for (final Dev child : parent.getPhysicalChildren()) {
            // Device types are compared by identity, and the address through NullSafe so a child
            // with a null address simply fails to match.
            if (child.getDevType() == devType && NullSafe.equals(child.getAddress(), address)) {
                // A second match makes the lookup ambiguous; it returns null, as for "not found",
                // instead of picking one of them.
                if (result != null) {
                    staticLogger.error(logPrefix + String.format("multiple %s%s found: %s",
                        devType, "", address));
                    return null;
                }
                result = child;
            }
        }

        if (result == null) {
            if (staticLogger.isDebugEnabled()) {
                staticLogger.debug(logPrefix + devType + " not found: " + address);
            }
        }

        return result;
    }


    /**
     * Given a List of events, returns a sub-list with all events that should used for
     * RealTime use (i.e. excludes all events that have nonRealTime set to true).
     * <p>
     * The returned list will contain the same object references as the input list.
     */
    public static @NonNull List<Evt> realTimeSublist(final @NonNull List<Evt> list) {
        // Presized to the input length, the upper bound on the result; the input list itself is
        // left unchanged.
        final List<Evt> result = new ArrayList<Evt>(list.size());
        for (final Evt e : list) {
            // Events without modifiers, or whose nonRealTime flag is null or false, count as
            // real-time; only an explicit true excludes an event.
            if (e.getEvtModifiers() == null
                || !NullSafe.equals(e.getEvtModifiers().getNonRealTime(), true)) {
                result.add(e);
            }
        }
        return result;
    }

    /**
     * Given a criteria, adds to it a disjunction of 2 criteria to consider only realTime events. 
     */
    public static @NonNull Criteria realTimeEvtCriteria(final @NonNull Criteria criteria) {
        // Mirrors realTimeSublist at query level: the isNull branch keeps rows where the flag was
        // never set, which an eq(false) alone would drop.
        return criteria.add(Restrictions.or(Restrictions.isNull("evtModifiers.nonRealTime"),
            Restrictions.eq("evtModifiers.nonRealTime", false)));
    }


    /**
     * Collects the driver ancestors of all Devs referenced by a given Policy; referenced Devs
     * without such an ancestor are collected into resultMissingAncestors.
     */
    public static void getReferencedDevAncestorsForDrivers(final @CheckForNull Policy policy,
        final @NonNull Set<Dev> resultAncestors, final @NonNull Set<Dev> resultMissingAncestors) {

        if (policy == null) {
            return;
        }

        // Uses IntUniqueComparator instead of equals/hashCode, so two Dev instances that compare
        // as equal, such as proxy and entity, are visited once.
        final Set<Dev> referencedDevs = new TreeSet<Dev>(new IntUniqueComparator());
        getReferencedDevs(policy, referencedDevs);

        for (final Dev d : referencedDevs) {
            if (staticLogger.isTraceEnabled()) {
                staticLogger.trace("getReferencedDevAncestorsForDrivers: Policy ("
                    + policy.getName() + "): referencedDev: name=" + d.getName() + " devType="
                    + d.getDevType() + " devMod=" + d.getDevMod());
            }
            // Each referenced Dev is classified once into exactly one of the two result sets; both
            // sets are caller-owned and only added to, never cleared.
            final Dev devAncestor = getDevAncestorForDriver(d);
            if (devAncestor != null) {
                resultAncestors.add(devAncestor);
            } else {
                resultMissingAncestors.add(d);
            }
        }

        if (staticLogger.isTraceEnabled()) {
            for (final Dev d : resultAncestors) {
                staticLogger.trace("getReferencedDevAncestorsForDrivers: Policy ("
                    + policy.getName() + "): resultAncestor: name=" + d.getName() + " devType="
                    + d.getDevType() + " devMod=" + d.getDevMod());
            }
        }
    }

    /**
     * Collects the node Dev ancestors of all Devs referenced by a given Policy; referenced Devs
     * without such an ancestor are collected into resultMissingAncestors.
     */
    public static void getReferencedNodeDevAncestors(final @CheckForNull Policy policy,
            final @NonNull Set<Dev> resultAncestors, final @NonNull Set<Dev> resultMissingAncestors) {

        if (policy == null) {
            return;
        }

        final Set<Dev> referencedDevs = new TreeSet<Dev>(new IntUniqueComparator());
        getReferencedDevs(policy, referencedDevs);

        for (final Dev d : referencedDevs) {
            if (staticLogger.isTraceEnabled()) {
                staticLogger.trace("getReferencedNodeDevAncestors: Policy ("
                    + policy.getName() + "): referencedDev: name=" + d.getName() + " devType="
                    + d.getDevType() + " devMod=" + d.getDevMod());
            }
            // Same scheme as the driver variant, but using getNodeDevAncestor to find the
            // ancestor.
            final Dev devAncestor = getNodeDevAncestor(d);
            if (devAncestor != null) {
                resultAncestors.add(devAncestor);
            } else {
                resultMissingAncestors.add(d);
            }
        }

        if (staticLogger.isTraceEnabled()) {
            for (final Dev d : resultAncestors) {
                staticLogger.trace("getReferencedNodeDevAncestors: Policy ("
                    + policy.getName() + "): resultAncestor: name=" + d.getName() + " devType="
                    + d.getDevType() + " devMod=" + d.getDevMod());
            }
        }
    }


    /**
     * Collects the Nodes of all Devs referenced by a given Policy; referenced Devs without a Node
     * are collected into resultMissingNodes.
     */
    public static void getReferencedNodes(final @CheckForNull Policy policy,
        final @NonNull Set<Node> resultNodes, final @NonNull Set<NodeLinked> resultMissingNodes) {

        if (policy == null) {
            return;
        }

        final Set<Dev> referencedDevs = new TreeSet<Dev>(new IntUniqueComparator());
        getReferencedDevs(policy, referencedDevs);

        for (final Dev d : referencedDevs) {
            // Devs without a Node go to resultMissingNodes, which is typed NodeLinked so a Dev can
            // be stored there.
            final Node n = d.getNode();
            if (n != null) {
                resultNodes.add(n);
            } else {
                resultMissingNodes.add(d);
            }
        }
    }



    /**
     * Collects all Devs referenced by a given Policy.
     */
    public static void getReferencedDevs(final @CheckForNull Policy policy,
        final @NonNull Set<Dev> result) {

        if (policy == null) {
            return;
        }

        // Conditions, start triggers, actions and assertions are all walked; a Dev referenced from
        // several places is kept once if the result set deduplicates.
        for (final PolicyCondition condition : policy.getConditions()) {
            getReferencedDevs(condition, result);
        }

        for (final PolicyTrigger startTrigger : policy.getStartTriggers()) {
            getReferencedDevs(startTrigger, result);
        }

        for (final PolicyAction action : policy.getActions()) {
            getReferencedDevs(action, result);
        }

        for (final PolicyAssertion assertion : policy.getAssertions()) {
            getReferencedDevs(assertion, result);
        }
    }



    public static void getReferencedDevs(final @CheckForNull PolicyCondition policyCondition,
        final @NonNull Set<Dev> result) {

        if (policyCondition == null) {
            return;
        }

        // Only DEV_ASPECT_STATE conditions carry a DevExpression; other condition types add
        // nothing.
        if (policyCondition.getType() == PolicyConditionType.DEV_ASPECT_STATE) {
            // proxySafeCast is used instead of a plain cast, since the object may be a Hibernate
            // proxy of the base type.
            getReferencedDevs(ObjectModel.proxySafeCast(policyCondition,
                DevAspectStatePolicyCondition.class).getDevExpression(), result);
        }
    }


    public static void getReferencedDevs(final @CheckForNull PolicyTrigger policyTrigger,
        final @NonNull Set<Dev> result) {

        if (policyTrigger == null) {
            return;
        }

        // Only EVT and KEYPAD_COMMAND triggers can reference Devs; other trigger types are
        // ignored.
        if (policyTrigger.getType() == PolicyTriggerType.EVT) {
            getReferencedDevs(ObjectModel.proxySafeCast(policyTrigger,
                EvtPolicyTrigger.class).getEvtRestriction(), result);

        } else if (policyTrigger.getType() == PolicyTriggerType.KEYPAD_COMMAND) {
            getReferencedDevs(ObjectModel.proxySafeCast(policyTrigger,
                KeypadCommandPolicyTrigger.class).getKeypadCommand(), result);
        }
    }


    public static void getReferencedDevs(final @CheckForNull PolicyAction policyAction,
        final @NonNull Set<Dev> result) {

        if (policyAction == null) {
            return;
        }

        // only DEV_ACTION policy actions are inspected for Devs
        if (policyAction.getType() == PolicyActionType.DEV_ACTION) {
            getReferencedDevs(ObjectModel.proxySafeCast(policyAction,
                    DevActionPolicyAction.class).getDevExpression(), result);
            // Action parameters are also inspected, since POLICY_TRIGGER parameters point at
            // another policy whose Devs count as referenced.
            getReferencedDevs(ObjectModel.proxySafeCast(policyAction,
                    DevActionPolicyAction.class).getDevActionParams(), result);
        }
    }


    public static void getReferencedDevs(final @CheckForNull PolicyAssertion policyAssertion,
        final @NonNull Set<Dev> result) {

        if (policyAssertion == null) {
            return;
        }

        // only DEV_ASPECT_STATE policy assertions are inspected for Devs
        if (policyAssertion.getType() == PolicyAssertionType.DEV_ASPECT_STATE) {
               getReferencedDevs(ObjectModel.proxySafeCast(policyAssertion,
                    DevAspectStatePolicyAssertion.class).getDevExpression(), result);
        }
    }


    public static void getReferencedDevs(final @CheckForNull DevExpression devExpression,
        final @NonNull Set<Dev> result) {

        if (devExpression == null) {
            return;
        }

        if (devExpression.getGeneralDevRestriction() != null) {
            getReferencedDevs(devExpression.getGeneralDevRestriction(), result);
        }
    }

    public static void getReferencedDevs(final @CheckForNull PolicyExpression policyExpression,
        final @NonNull Set<Dev> result) {

        if (policyExpression == null) {
            return;
        }

        // Recurses into the Policy held by the expression, so a policy reached through a chain of
        // policy triggers is followed; nothing here stops a policy from being reached again
        // through its own references.
        getReferencedDevs(policyExpression.getPolicy(), result);
    }


    public static void getReferencedDevs(final @CheckForNull DevActionParams devActionParams,
        final @NonNull Set<Dev> result) {

        if (devActionParams == null) {
            return;
        }

        if (devActionParams.getType() == DevActionParamsType.POLICY_TRIGGER) {
            getReferencedDevs(ObjectModel.proxySafeCast(devActionParams,
                PolicyTriggerDevActionParams.class).getPolicyExpression(), result);
        }
    }

    public static void getReferencedDevs(final @CheckForNull EvtRestriction evtRestriction,
        final @NonNull Set<Dev> result) {

        if (evtRestriction == null) {
            return;
        }

        getReferencedDevs(evtRestriction.getGeneralDevRestriction(), result);
    }



    public static void getReferencedDevs(final @CheckForNull GeneralDevRestriction dt,
        final @NonNull Set<Dev> result) {

        if (dt == null) {
            return;
        }

        // All five restriction kinds are collected; each callee returns at once when its
        // restriction is null.
        getReferencedDevs(dt.getSpecificDevRestriction(), result);
        getReferencedDevs(dt.getSpecificControlledAreaRestriction(), result);
        getReferencedDevs(dt.getSpecificControllerRestriction(), result);
        getReferencedDevs(dt.getDevGroupRestriction(), result);
        getReferencedDevs(dt.getDevAncestorRestriction(), result);
    }

    public static void getReferencedDevs(final @CheckForNull DevGroupRestriction dt,
        final @NonNull Set<Dev> result) {

        if (dt == null) {
            return;
        }

        if (dt.getDevGroup() != null) {
            result.add(dt.getDevGroup());
        }
    }

    public static void getReferencedDevs(final @CheckForNull DevAncestorRestriction dt,
        final @NonNull Set<Dev> result) {

        if (dt == null) {
            return;
        }

        if (dt.getDevAncestor() != null) {
            result.add(dt.getDevAncestor());
        }
    }

    public static void getReferencedDevs(final @CheckForNull SpecificDevRestriction dt,
        final @NonNull Set<Dev> result) {

        if (dt == null) {
            return;
        }

        // Adds every Dev of a specific restriction; an empty collection adds nothing.
        result.addAll(dt.getDevs());
    }

    public static void getReferencedDevs(final @CheckForNull KeypadCommand keypadCommand,
        final @NonNull Set<Dev> result) {

        if (keypadCommand == null) {
            return;
        }

        getReferencedDevs(keypadCommand.getGeneralDevRestriction(), result);

        for (final KeypadCommandParameter keypadCommandParameter : keypadCommand.getParameters()) {
            getReferencedDevs(keypadCommandParameter, result);
        }
    }

    public static void getReferencedDevs(
            final @CheckForNull KeypadCommandParameter keypadCommandParameter,
            final @NonNull Set<Dev> result) {

        if (keypadCommandParameter == null) {
            return;
        }
        getReferencedDevs(keypadCommandParameter.getVariableBindings(), result);
    }


    public static void getReferencedDevs(final @CheckForNull VariableBindings variableBindings,
        final @NonNull Set<Dev> result) {

        if (variableBindings == null) {
            return;
        }

        for (final VariableBinding variableBinding : variableBindings.getBindings()) {
            getReferencedDevs(variableBinding, result);
        }
    }


    public static void getReferencedDevs(final @CheckForNull VariableBinding variableBinding,
        final @NonNull Set<Dev> result) {

        if (variableBinding == null) {
            return;
        }

        if (variableBinding.getDev() != null) {
            result.add(variableBinding.getDev());
        }
    }



    public static boolean allowsPtzDevAction(final @CheckForNull CameraCapabilities cameraCapabilities, 
        DevActionType devActionType) {
        if (cameraCapabilities == null) {
            return false;
        }
        // Both a false and a null ptz flag count as no PTZ support; capabilities are checked from
        // the outermost flag inward.
        if (!NullSafe.equals(cameraCapabilities.getPtz(), true)) {
            return false;
        }
        final CameraPtzCapabilities ptzCapabilities = cameraCapabilities.getPtzCapabilities();
        if (ptzCapabilities == null) {
            return false;
        }
        
        switch (devActionType) {
        case CAMERA_PTZ_LEFT:
        case CAMERA_PTZ_RIGHT:
            return NullSafe.equals(ptzCapabilities.getPan(), true);
        case CAMERA_PTZ_UP:
        case CAMERA_PTZ_DOWN:
            return NullSafe.equals(ptzCapabilities.getTilt(), true);
        case CAMERA_PTZ_IN:
        case CAMERA_PTZ_OUT: 
            return NullSafe.equals(ptzCapabilities.getZoom(), true);
        case CAMERA_PTZ_UP_LEFT:
        case CAMERA_PTZ_UP_RIGHT:
        case CAMERA_PTZ_DOWN_LEFT:
        case CAMERA_PTZ_DOWN_RIGHT:
            // Diagonal moves need both pan and tilt support.
            return NullSafe.equals(ptzCapabilities.getPan(), true) 
                    && NullSafe.equals(ptzCapabilities.getTilt(), true);
        case CAMERA_PTZ_HOME:
            return NullSafe.equals(ptzCapabilities.getHome(), true);
        case CAMERA_PTZ_IRIS_OPEN:
        case CAMERA_PTZ_IRIS_CLOSE:
        case CAMERA_PTZ_IRIS_AUTO:
            return NullSafe.equals(ptzCapabilities.getIris(), true);
        case CAMERA_PTZ_FOCUS_NEAR:
        case CAMERA_PTZ_FOCUS_FAR:
        case CAMERA_PTZ_FOCUS_AUTO:
            return NullSafe.equals(ptzCapabilities.getFocus(), true);
        case CAMERA_PTZ_LIGHT_ON:
        case CAMERA_PTZ_LIGHT_OFF:
            return NullSafe.equals(ptzCapabilities.getLight(), true);
        // Going to a preset is allowed whenever PTZ is supported at all, with no further
        // capability flag checked.
        case CAMERA_PTZ_GO_TO_PRESET:
            return true;
        // Any action type not listed, including non-PTZ actions, is refused.
        default:
            return false;
        }
    }
    

    public static @CheckForNull CameraCapabilities getCameraCapabilities(final @NonNull Camera camera) {
        // Capabilities set on the camera take precedence only when non-empty; an empty object
        // falls back to the ones from the DevMod.
        if (camera.getCameraCapabilities() != null && !camera.getCameraCapabilities().isEmpty()) {
            return camera.getCameraCapabilities();
        }

        if (camera.getDevMod() == null || camera.getDevMod().cameraCapabilities == null) {
            return null;
        }

        return camera.getDevMod().cameraCapabilities;
    }


    static final StandardVideoSize DEFAULT_CAPTURE_SIZE = StandardVideoSize.DEFAULT; 
    /**
     * LE bounds 399x299 and GE bounds 300x200 together target sizes around 300 to 400 wide and 200
     * to 300 high.
     */
    static final int DEFAULT_CAPTURE_SIZE_LE_WIDTH = 399; 
    static final int DEFAULT_CAPTURE_SIZE_LE_HEIGHT = 299;
    static final int DEFAULT_CAPTURE_SIZE_GE_WIDTH = 300;
    static final int DEFAULT_CAPTURE_SIZE_GE_HEIGHT = 200;
    
    /**
     * Returns the default capture size for a camera
     */
    public static @NonNull StandardVideoSize defaultCaptureSize(final @NonNull Camera camera) {
        final CameraCapabilities cameraCapabilities = getCameraCapabilities(camera);
        
        // An explicit configured capture size always wins, even if the camera does not list it, in
        // which case it is only logged.
        if (camera.getCameraConfig().getCaptureSize() != null) {
            StandardVideoSize result = camera.getCameraConfig().getCaptureSize();
            
            if (cameraCapabilities != null &&
                cameraCapabilities.getVideoSizes() != null &&
                !cameraCapabilities.getVideoSizes().isEmpty() &&
                !cameraCapabilities.getVideoSizes().contains(result)) {
                
                // the configured size is not supported by the camera: warn, but keep it
                staticLogger.warn("defaultCaptureSize: size in config (" + result + ") not supported by camera");
            }
            return result;
        }
        
        if (cameraCapabilities != null &&
            cameraCapabilities.getVideoSizes() != null &&
            !cameraCapabilities.getVideoSizes().isEmpty()) {

            // prefer the closest size not above the LE bounds, then the closest size not below
            // the GE bounds, then the first supported size
            StandardVideoSize result = StandardVideoSize.closestLE(
                cameraCapabilities.getVideoSizes(), DEFAULT_CAPTURE_SIZE_LE_WIDTH, DEFAULT_CAPTURE_SIZE_LE_HEIGHT);
            if (result != null) {
                return result;
            }

            result = StandardVideoSize.closestGE(
                cameraCapabilities.getVideoSizes(), DEFAULT_CAPTURE_SIZE_GE_WIDTH, DEFAULT_CAPTURE_SIZE_GE_HEIGHT);
            if (result != null) {
                return result;
            }

            // TreeSet orders the sizes by their natural ordering, so this is the smallest
            // supported size under that ordering; the set is known to be non-empty here, so next()
            // cannot throw.
            result = new TreeSet<StandardVideoSize>(cameraCapabilities.getVideoSizes()).iterator().next();
            staticLogger.warn("defaultCaptureSize: unable to determine best match, returning " + result);
            return result;

        }
        // Used when neither the config nor the capabilities name any size.
        return StandardVideoSize.DEFAULT;
    }


    public static @CheckForNull CameraPtzPreset findCameraPtzPresetByNameOrExternalId(
            final Camera camera, final @NonNull String presetName, final @CheckForNull String presetExternalId) {
        // preferred matching is based on externalId
        for (final CameraPtzPreset p : camera.getPtzPresets()) {
            // A null presetExternalId never matches by externalId, even a preset whose externalId
            // is also null.
            if (presetExternalId != null && NullSafe.equals(p.getExternalId(), presetExternalId)) {
                return p;
            }
        }
        // otherwise, fallback to name-based matching
        for (final CameraPtzPreset p : camera.getPtzPresets()) {
            // The name fallback only considers presets without an externalId, so a preset carrying
            // an externalId is matched only by that id.
            if (p.getExternalId() == null && NullSafe.equals(p.getName(), presetName)) {
                return p;
            }
        }
        return null;
    }


    /**
     * Returns the requested value for a given key, or null if no such value. If multiple values
     * are found for the requested key, an arbitrary value is returned.
     * 
     * @param session the hibernate session to use
     * @param key the name of the key to be returned
     * @return the requested value, or null if no such value
     */
    public static @CheckForNull String getDbMetadataValue(final @NonNull Session session, final @NonNull String key) {
        // The whole metadata table is loaded to read one key, so calling this repeatedly costs a
        // full read each time.
        final Map<String, String> result = getDbMetadataKeyValuePairsAsMap(session);
        return result.get(key);
    }



    /**
     * Owns its session: it is closed in finally even if the query throws, so the returned map must
     * not rely on lazy loading.
     */
    public @NonNull Map<String, String> getDbMetadataKeyValuePairsAsMap() {
        final Session session = openSession();
        try {
            return getDbMetadataKeyValuePairsAsMap(session);
        } finally {
            closeSession(session);
        }
    }


    public static @NonNull Map<String, String> getDbMetadataKeyValuePairsAsMap(final @NonNull Session session) {
        final Map<String, String> result = new HashMap<String, String>();

        // Every DbMetadata row is merged into one map; when two rows or pairs share a key, the
        // pair read last wins, so which value survives depends on query order.
        for (final DbMetadata dbMetadata : (List<DbMetadata>) session.createCriteria(DbMetadata.class).list()) {
            for (final KeyValuePair kvp : dbMetadata.getKeyValuePairs()) {
                result.put(kvp.getKeyStr(), kvp.getValueStr());
            }
        }
        return result;
    }


    public static boolean addToOrUpdateDbMetadata(
            final String addKey, final String addValue, final @NonNull Session session) {
        return addToOrUpdateDbMetadata(session, new KeyValuePair(addKey, addValue));
    }


    /**
     * Adds the given key/value pairs to a database, possibly updating an existing value in the database.
     * <p>
     * If multiple values exist for given key: an arbitrary value gets replaced 
     *
     * @param session the hibernate session to use
     * @param kvps the key/value pairs to add or update
     * @return true if the database was updated, false otherwise
     */
    public static boolean addToOrUpdateDbMetadata(final @NonNull Session session, final KeyValuePair... kvps) {

        boolean anyChange = false;

        // Only the first DbMetadata row the query returns is read and updated; rows after it are
        // never touched, so a key held only in a later row is treated as absent.
        for (final DbMetadata dbMetadata : (List<DbMetadata>) session.createCriteria(DbMetadata.class).list()) {
            final Map<String, String> dbMetadataKeyValuePairsAsMap = new HashMap<String, String>();
            for (final KeyValuePair kvp : dbMetadata.getKeyValuePairs()) {
                dbMetadataKeyValuePairsAsMap.put(kvp.getKeyStr(), kvp.getValueStr());
            }

            for (final KeyValuePair kvp : kvps) {
                // Each pair is checked against a map built once from this row before any pair is
                // applied, and anyChange becomes true if any single pair changes the row.
                if (addToOrUpdateDbMetadata(kvp.getKeyStr(), kvp.getValueStr(), dbMetadataKeyValuePairsAsMap, dbMetadata, "")) {
                    anyChange = true;
                }
            }

            // The update runs only when something changed, so calling this with values already
            // stored opens no transaction and writes nothing.
            if (anyChange) {
                // A transaction must be active before session.update; an existing one is reused,
                // not committed here, so the caller owns the commit.
                beginTransactionIfNotActive(session);
                session.update(dbMetadata);
            }

            // only process first DbMetadata found in the database
            break;
        }
        // Returns false when the table has no DbMetadata row at all, since the loop body never
        // runs and nothing is created.
        return anyChange;
    }





    /**
     * Records addKey=addValue in the map, and also updates the first key-value pair in dbMetadata
     * with the same key, or appends a new one. The map is written even when the value is already
     * set. Returns true when dbMetadata changed, and false only if the same value was already
     * stored.
     */
    public static boolean addToOrUpdateDbMetadata(String addKey, String addValue, Map<String, String> dbMetadataKeyValuePairsAsMap, DbMetadata dbMetadata, String logPrefix) {
        String addValueLog = addValue;
        // Values of keys containing "password" in any case are masked in the logs. The stored
        // value is not changed.
        if (addKey.toLowerCase().contains("password")) {
            addValueLog = "********";
        }
        dbMetadataKeyValuePairsAsMap.put(addKey, addValue);
        boolean alreadySet = false;
        boolean foundAndUpdated = false;
        for (KeyValuePair kvp : dbMetadata.getKeyValuePairs()) {
            if (NullSafe.equals(kvp.getKeyStr(), addKey)) {
                if (NullSafe.equals(kvp.getValueStr(), addValue)) {
                    if (staticLogger.isDebugEnabled()) {
                        staticLogger.debug(logPrefix + "Already set: " + addKey + "=" + addValueLog);
                    }
                    alreadySet = true;
                }
                else {
                    String kvpValueStrLog = kvp.getValueStr();
                    if (addKey.toLowerCase().contains("password")) {
                        kvpValueStrLog = "********";
                    }
                    staticLogger.info(logPrefix + "Updating: " + kvp.getKeyStr() + ": " + kvpValueStrLog + "->" + addValueLog);
                    kvp.setValueStr(addValue);
                    foundAndUpdated = true;
                }
                // Only the first pair with a matching key is examined. Any later duplicate keys
                // stay as they are.
                break;
            }
        }
        if (!alreadySet && !foundAndUpdated) {
            staticLogger.info(logPrefix + "Adding: " + addKey + "=" + addValueLog);
            KeyValuePair kvp = new KeyValuePair();
            kvp.setKeyStr(addKey);
            kvp.setValueStr(addValue);
            dbMetadata.getKeyValuePairs().add(kvp);
        }
        return !alreadySet;
    }

    /**
     * Adds an OR of matches for each space-separated term of q to the criteria. If q is empty or the class has no
     * searchable properties, the criteria is made to return nothing.
     */
    @NonNull
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Criteria searchCriteria(@NonNull Criteria criteria, @NonNull Class clazz, @NonNull String q) {
        if (q == null || q.trim().isEmpty()) {
            staticLogger.warn("searchCriteria: empty query");
            return returnNothingCriteria(criteria);
        }
        List<Criterion> expressions = new ArrayList<>();
        // Splitting on single spaces leaves empty tokens when spaces repeat. Those are skipped
        // below, so "a  b" searches only for "a" and "b".
        String[] split = q.split(" ");
        for (String s : split) {
            if (s != null) {
                s = s.trim();
                if (!s.isEmpty()) {
                    // Every term adds its own alternatives, and all of them are ORed together. So
                    // a row matches if any single term matches any single property, not all terms.
                    if (Named.class.isAssignableFrom(clazz)) {
                        expressions.add(Restrictions.ilike("name", s, MatchMode.ANYWHERE));
                    }
                    if (Cred.class.isAssignableFrom(clazz)) {
                        expressions.add(Restrictions.ilike(ObjPropertyAuto.Cred.first.propertyName, s, MatchMode.ANYWHERE));
                        expressions.add(Restrictions.ilike(ObjPropertyAuto.Cred.last.propertyName, s, MatchMode.ANYWHERE));
                        // The idNum and username matches are exact, while the first and last name
                        // matches ignore case and match anywhere.
                        expressions.add(Restrictions.eq(ObjPropertyAuto.Cred.idNum.propertyName, s));
                        expressions.add(Restrictions.eq(ObjPropertyAuto.Cred.userWithEncryptedPass.propertyName + "."
                                + ObjPropertyAuto.UserWithEncryptedPass.username.propertyName, s));
                        BigInteger credNum = null;
                        try {
                            // Only terms that parse as integers, e.g. "00123" giving 123, also
                            // match the card number. Leading zeros are therefore lost for that
                            // comparison.
                            credNum = new BigInteger(s);
                        }
                        catch (NumberFormatException e) {
                            // ignore
                        }
                        if (credNum != null) {
                            expressions.add(Restrictions.eq(ObjPropertyAuto.Cred.cardPin.propertyName + "."
                                    + ObjPropertyAuto.CardPin.credNum.propertyName, credNum));
                        }
                    }
                }
            }
        }
        // This is reached only when the class is neither Named nor Cred, because the query was
        // already known to have a non-blank term.
        if (expressions.isEmpty()) {
            staticLogger.warn("searchCriteria: class does not contain any searchable properties: " + clazz.getName());
            return returnNothingCriteria(criteria);
        }
        else if (expressions.size() == 1) {
            criteria.add(expressions.get(0));
        }
        else {
            // The ORs are built left-nested as or(or(a,b),c). The size-1 branch avoids wrapping a
            // single criterion.
            Criterion c = expressions.get(0);
            for (int i = 1; i < expressions.size(); i++) {
                c = Restrictions.or(c, expressions.get(i));
            }
            criteria.add(c);
        }
        return criteria;
    }

    @NonNull
    static Set<PrivBinding> filterPrivBindingsByCredLifecycle(@NonNull Set<PrivBinding> privBindings, @CheckForNull CredLifecycle credLifecycle) {
        Set<PrivBinding> result = new HashSet<>();
        for (PrivBinding pb : privBindings) {
            if (pb.getPriv() != null && pb.getPriv().getPrivType() == PrivType.DOOR) {
                DoorAccessPriv doorAccessPriv = ObjectModel.proxySafeCast(pb.getPriv(), DoorAccessPriv.class);
                CredLifecycleExclusions credLifecycleExclusions = doorAccessPriv.getCredLifecycleExclusions();
                if (credLifecycleExclusions != null
                        && !credLifecycleExclusions.isEmpty()
                        && !RestrictionEvaluator.passCredLifecycleRestriction(credLifecycleExclusions.toCredLifecycleRestriction(), credLifecycle)) {
                    continue;
                }
            }
            else if (pb.getDevAsDoorAccessPriv() != null && pb.getDevAsDoorAccessPriv().getDevType() == DevType.DOOR) {
                Door door = ObjectModel.proxySafeCast(pb.getDevAsDoorAccessPriv(), Door.class);
                // This assumes a door device always has a door config, because getDoorConfig is
                // not null-checked.
                CredLifecycleExclusions credLifecycleExclusions = door.getDoorConfig().getCredLifecycleExclusions();
                if (credLifecycleExclusions != null
                        && !credLifecycleExclusions.isEmpty()
                        && !RestrictionEvaluator.passCredLifecycleRestriction(credLifecycleExclusions.toCredLifecycleRestriction(), credLifecycle)) {
                    continue;
                }
            }
            result.add(pb);
        }
        return result;
    }

    /**
     * Bindings of the cred and its cred holder, with roles expanded, filtered by the cred's lifecycle.
     */
    @NonNull
    public static Set<PrivBinding> getPrivBindings(@NonNull Cred cred) {
        Set<PrivBinding> result = new HashSet<>();
        result.addAll(cred.getPrivBindings());
        CredHolder credHolder = cred.getCredHolder();
        if (credHolder != null) {
            result.addAll(credHolder.getPrivBindings());
        }

        Set<Role> roles = new HashSet<>();
        Set<PrivBinding> toRemove = new HashSet<>();
        // Role bindings are collected first and removed after the loop, because result cannot be
        // changed while it is being iterated. Roles are expanded only one level, so a role inside
        // a role's bindings stays in the result.
        for (PrivBinding b : result) {
            if (b.getPriv() != null && b.getPriv().getPrivType() == PrivType.ROLE) {
                Role role = ObjectModel.proxySafeCast(b.getPriv(), Role.class);
                roles.add(role);
                toRemove.add(b);
            }
        }
        for (Role role : roles) {
            result.addAll(role.getPrivBindings());
        }
        // Removing after addAll also drops any role binding that is equal to one added from a
        // role.
        result.removeAll(toRemove);
        return filterPrivBindingsByCredLifecycle(result, cred.getLifecycle());
    }

    @NonNull
    public static Set<PrivExclusion> getPrivExclusions(@NonNull Cred cred) {
        Set<PrivExclusion> result = new HashSet<>();
        result.addAll(cred.getPrivExclusions());
        CredHolder ch = cred.getCredHolder();
        if (ch != null) {
            result.addAll(ch.getPrivExclusions());
        }

        Set<PrivBinding> privBindings = new HashSet<>();
        privBindings.addAll(cred.getPrivBindings());
        if (ch != null) {
            privBindings.addAll(ch.getPrivBindings());
        }

        // Exclusions come from directly bound roles only, and lifecycle filtering is not applied
        // here, unlike getPrivBindings.
        for (PrivBinding b : privBindings) {
            if (b.getPriv() != null && b.getPriv().getPrivType() == PrivType.ROLE) {
                Role role = ObjectModel.proxySafeCast(b.getPriv(), Role.class);
                result.addAll(role.getPrivExclusions());
            }
        }
        return result;
    }


    /**
     * The card PIN setting wins over the cred holder's. Null means neither one has set it.
     */
    public static Boolean getPinUnique(@NonNull Cred cred) {
        if (cred.getCardPin() != null && cred.getCardPin().getPinUnique() != null) {
            return cred.getCardPin().getPinUnique();
        }
        if (cred.getCredHolder() != null && cred.getCredHolder().getPinUnique() != null) {
            return cred.getCredHolder().getPinUnique();
        }
        return null;
    }

    @CheckForNull
    public static String getPin(@NonNull Cred cred) {
        if (cred.getCardPin() != null
                && !NullSafe.isNullOrBlank(cred.getCardPin().getPin())) {
            return cred.getCardPin().getPin();
        }
        if (cred.getCredHolder() != null
                && !NullSafe.isNullOrBlank(cred.getCredHolder().getPin())) {
            return cred.getCredHolder().getPin();
        }
        return null;
    }

    @CheckForNull
    public static boolean isPinOnCred(@NonNull Cred cred) {
        if (cred.getCardPin() != null
                && !NullSafe.isNullOrBlank(cred.getCardPin().getPin())) {
            return true;
        }
        return false;
    }


    @CheckForNull
    public static DuressPinAlgorithm getDuressPinAlgorithm(@NonNull Cred cred) {
        if (cred.getCredTemplate() != null
                && cred.getCredTemplate().getCardPinTemplate() != null
                && cred.getCredTemplate().getCardPinTemplate().getDuressPinAlgorithm() != null) {
            return cred.getCredTemplate().getCardPinTemplate().getDuressPinAlgorithm();
        }
        if (cred.getCredHolder() != null) {
            if (cred.getCredHolder().getDuressPinAlgorithm() != null) {
                return cred.getCredHolder().getDuressPinAlgorithm();
            }
        }
        return DEFAULT_DURESS_PIN_ALGORITHM;
    }

    @CheckForNull
    public static DuressPinAlgorithm getDuressPinAlgorithm(@NonNull CredHolder credHolder) {
        if (credHolder.getDuressPinAlgorithm() != null) {
            return credHolder.getDuressPinAlgorithm();
        }
        return DEFAULT_DURESS_PIN_ALGORITHM;
    }

    @CheckForNull
    public static String getDuressPinAlgorithmInput(@NonNull Cred cred) {
        if (cred.getCredTemplate() != null
                && cred.getCredTemplate().getCardPinTemplate() != null
                && !NullSafe.isNullOrBlank(cred.getCredTemplate().getCardPinTemplate().getDuressPinAlgorithmInput())) {
            return cred.getCredTemplate().getCardPinTemplate().getDuressPinAlgorithmInput();
        }
        // Once a cred holder exists, its value is returned with blank turned into null, and there
        // is no further fallback.
        if (cred.getCredHolder() != null) {
            return NullSafe.blankToNull(cred.getCredHolder().getDuressPinAlgorithmInput());
        }
        return null;
    }

    @CheckForNull
    public static String getExplicitDuressPin(@NonNull Cred cred) {
        if (cred.getCredTemplate() != null
                && cred.getCredTemplate().getCardPinTemplate() != null
                && !NullSafe.isNullOrBlank(cred.getCredTemplate().getCardPinTemplate().getDuressPin())) {
            return cred.getCredTemplate().getCardPinTemplate().getDuressPin();
        }
        if (cred.getCredHolder() != null) {
            return NullSafe.blankToNull(cred.getCredHolder().getDuressPin());
        }
        return null;
    }

    static final BigInteger DEFAULT_DURESS_PIN_ADD_CONSTANT_INPUT = new BigInteger("1");
    static final boolean DURESS_ADD_CONSTANT_SAME_AS_ADD_TO_LAST_DIGIT = true;

    public static final int MAX_RANDOM_PIN_ATTEMPTS = 1000;

    static final int NUM_PASSWORD_CHAR_TYPES = 4;

    public static final int GENERATED_ACCOUNT_ID_NUMERIC_SUFFIX_MAX = 9999;
    public static final int GENERATED_ACCOUNT_ID_NUMERIC_SUFFIX_DIGITS = 4;

    @CheckForNull
    public static String getDuressPin(@NonNull Cred cred) {
        return getDuressPin(getPin(cred), getDuressPinAlgorithm(cred), getDuressPinAlgorithmInput(cred), getExplicitDuressPin(cred));
    }

    @CheckForNull
    public static String getDuressPin(@NonNull CredHolder credHolder) {
        return getDuressPin(credHolder.getPin(), DbFacade.getDuressPinAlgorithm(credHolder), credHolder.getDuressPinAlgorithmInput(), credHolder.getDuressPin());
    }

    @CheckForNull
    public static String getDuressPin(String pin, DuressPinAlgorithm duressPinAlgorithm, String duressPinAlgorithmInput, String explicitDuressPin) {
        // A null algorithm is handled like EXPLICIT and returns the explicit duress PIN as given.
        // The explicit PIN does not depend on the PIN, so this check must stay ahead of the
        // blank-PIN check.
        if (duressPinAlgorithm == null || duressPinAlgorithm == DuressPinAlgorithm.EXPLICIT) {
            return explicitDuressPin;
        }
        // Derived algorithms need a non-blank PIN. Without this check, charAt(length - 1) would
        // throw on an empty PIN.
        if (NullSafe.isNullOrBlank(pin)) {
            return null;
        }
        if (duressPinAlgorithm == DuressPinAlgorithm.ADD_CONSTANT) {
            BigInteger parsedDuressPinAlgorithmInput = DEFAULT_DURESS_PIN_ADD_CONSTANT_INPUT;
            if (!NullSafe.isNullOrBlank(duressPinAlgorithmInput)) {
                try {
                    parsedDuressPinAlgorithmInput = new BigInteger(duressPinAlgorithmInput);
                }
                catch (NumberFormatException e) {
                    // ignore, parsedDuressPinAlgorithmInput already set to default
                    staticLogger.warn("getDuressPin: unable to parse duressPinAlgorithmInput, using default: " + parsedDuressPinAlgorithmInput);
                }
            }
            else {
                // ignore, parsedDuressPinAlgorithmInput already set to default
                staticLogger.warn("getDuressPin: no duressPinAlgorithmInput, using default: " + parsedDuressPinAlgorithmInput);
            }
            // An input of zero is replaced by 1 here. An input of 10 or 20 is not replaced, yet it
            // still leaves the last digit unchanged, since (d+10)%10 = d.
            if (parsedDuressPinAlgorithmInput.equals(BigInteger.ZERO)) {
                // adding zero would leave the PIN unchanged, so fall back to the default input
                parsedDuressPinAlgorithmInput = DEFAULT_DURESS_PIN_ADD_CONSTANT_INPUT;
                staticLogger.warn("getDuressPin: zero duressPinAlgorithmInput, using default: " + parsedDuressPinAlgorithmInput);
            }
            // ADD_CONSTANT adds the parsed input to the last digit, like ADD_*_TO_LAST_DIGIT below
            char lastDigitChar = pin.charAt(pin.length() - 1);
            // A PIN ending in a non-digit gets no derived duress PIN, rather than a mangled
            // character.
            if (!Character.isDigit(lastDigitChar)) {
                return null;
            }
            int lastDigitInt = lastDigitChar - '0';
            // intValue keeps only the low 32 bits of a huge input, and a negative input can make
            // the remainder negative. With 7 and input 3, (7+3)%10 = 0. With 2 and input -5, the
            // result is -3, which gives a character below '0'.
            int newLastDigitInt = (lastDigitInt + parsedDuressPinAlgorithmInput.intValue()) % 10;
            char newLastDigitChar = (char) ('0' + newLastDigitInt);
            return pin.substring(0, pin.length() - 1) + newLastDigitChar;
        }
        else if (isAddToLastDigitAlgorithm(duressPinAlgorithm)) {
            char lastDigitChar = pin.charAt(pin.length() - 1);
            if (!Character.isDigit(lastDigitChar)) {
                return null;
            }
            int lastDigitInt = lastDigitChar - '0';
            // With ADD_THREE_TO_LAST_DIGIT, the PIN "1238" becomes "1231", since (8+3)%10 = 1.
            // Only the last digit changes; there is no carry into the other digits.
            int newLastDigitInt = (lastDigitInt + addToLastDigit(duressPinAlgorithm)) % 10;
            char newLastDigitChar = (char) ('0' + newLastDigitInt);
            return pin.substring(0, pin.length() - 1) + newLastDigitChar;
        }
        else {
            // Any algorithm that is neither EXPLICIT, ADD_CONSTANT nor ADD_*_TO_LAST_DIGIT yields
            // no duress PIN.
            return null;
        }
    }

    static boolean isAddToLastDigitAlgorithm(@NonNull DuressPinAlgorithm duressPinAlgorithm) {
        switch (duressPinAlgorithm) {
            case ADD_ONE_TO_LAST_DIGIT:
            case ADD_TWO_TO_LAST_DIGIT:
            case ADD_THREE_TO_LAST_DIGIT:
            case ADD_FOUR_TO_LAST_DIGIT:
            case ADD_FIVE_TO_LAST_DIGIT:
            case ADD_SIX_TO_LAST_DIGIT:
            case ADD_SEVEN_TO_LAST_DIGIT:
            case ADD_EIGHT_TO_LAST_DIGIT:
            case ADD_NINE_TO_LAST_DIGIT:
                return true;
            default:
                return false;
        }
    }

    /**
     * This must agree with isAddToLastDigitAlgorithm. A constant added there but not here would
     * return 0 and leave the PIN unchanged.
     */
    static int addToLastDigit(@NonNull DuressPinAlgorithm duressPinAlgorithm) {
        switch (duressPinAlgorithm) {
            case ADD_ONE_TO_LAST_DIGIT:
                return 1;
            case ADD_TWO_TO_LAST_DIGIT:
                return 2;
            case ADD_THREE_TO_LAST_DIGIT:
                return 3;
            case ADD_FOUR_TO_LAST_DIGIT:
                return 4;
            case ADD_FIVE_TO_LAST_DIGIT:
                return 5;
            case ADD_SIX_TO_LAST_DIGIT:
                return 6;
            case ADD_SEVEN_TO_LAST_DIGIT:
                return 7;
            case ADD_EIGHT_TO_LAST_DIGIT:
                return 8;
            case ADD_NINE_TO_LAST_DIGIT:
                return 9;
            default:
                return 0;
        }
    }



    public static String getLanguage(@NonNull Cred cred) {
        if (!NullSafe.isNullOrBlank(cred.getLanguage())) {
            return cred.getLanguage();
        }
        if (cred.getCredHolder() != null
                && !NullSafe.isNullOrBlank(cred.getCredHolder().getLanguage())) {
            return cred.getCredHolder().getLanguage();
        }
        return null;
    }

    /**
     * Language falls back from the device config to the account chain, and otherwise to the
     * physical parent chain. The physical parent is tried only when there is no account. The
     * device config is assumed to be non-null.
     */
    public static String getLanguage(@NonNull Dev dev) {
        if (!NullSafe.isNullOrBlank(dev.getDevConfig().getLanguage())) {
            return dev.getDevConfig().getLanguage();
        }
        if (dev.getAccount() != null) {
            return getLanguage(dev.getAccount());
        }
        if (dev.getPhysicalParent() != null) {
            return getLanguage(dev.getPhysicalParent());
        }
        return null;
    }

    public static String getLanguage(@NonNull Account account) {
        if (!NullSafe.isNullOrBlank(account.getLanguage())) {
            return account.getLanguage();
        }
        // Walks up the account parents recursively until it finds a non-blank language. A cycle in
        // the parents would never end.
        if (account.getParent() != null) {
            return getLanguage(account.getParent());
        }
        return null;
    }



    /*
     * opposite
     */

    @CheckForNull
    public static EvtCode evtCodeToOpposite(
            @CheckForNull EvtCode evtCode
            ) {
        // A null code maps to null. Codes without a paired state also map to null, so callers must
        // treat null as "no opposite".
        if (evtCode == null) {
            return null;
        }
        // Every entry is symmetric: if A maps to B, then B maps to A. When adding a new pair, both
        // directions need a case.
        switch (evtCode) {
            case NODE_ONLINE: return EvtCode.NODE_OFFLINE;
            case NODE_OFFLINE: return EvtCode.NODE_ONLINE;
            case NODE_MAINTENANCE: return EvtCode.NODE_NO_MAINTENANCE;
            case NODE_NO_MAINTENANCE: return EvtCode.NODE_MAINTENANCE;
            case CONTROLLER_ONLINE: return EvtCode.CONTROLLER_OFFLINE;
            case CONTROLLER_OFFLINE: return EvtCode.CONTROLLER_ONLINE;
            case PEER_ONLINE: return EvtCode.PEER_OFFLINE;
            case PEER_OFFLINE: return EvtCode.PEER_ONLINE;
            case CONTROLLER_MAINTENANCE: return EvtCode.CONTROLLER_NO_MAINTENANCE;
            case CONTROLLER_NO_MAINTENANCE: return EvtCode.CONTROLLER_MAINTENANCE;
            case CRED_READER_ONLINE: return EvtCode.CRED_READER_OFFLINE;
            case CRED_READER_OFFLINE: return EvtCode.CRED_READER_ONLINE;
            case ACTUATOR_ONLINE: return EvtCode.ACTUATOR_OFFLINE;
            case ACTUATOR_OFFLINE: return EvtCode.ACTUATOR_ONLINE;
            case ACTUATOR_DEACTIVATED: return EvtCode.ACTUATOR_ACTIVATED;
            case ACTUATOR_ACTIVATED: return EvtCode.ACTUATOR_DEACTIVATED;
            case DIGITAL_READ_HI: return EvtCode.DIGITAL_READ_LO;
            case DIGITAL_READ_LO: return EvtCode.DIGITAL_READ_HI;
            case SENSOR_ONLINE: return EvtCode.SENSOR_OFFLINE;
            case SENSOR_OFFLINE: return EvtCode.SENSOR_ONLINE;
            case SENSOR_INACTIVE: return EvtCode.SENSOR_ACTIVE;
            case SENSOR_ACTIVE: return EvtCode.SENSOR_INACTIVE;
            case SENSOR_UNMASKED: return EvtCode.SENSOR_MASKED;
            case SENSOR_MASKED: return EvtCode.SENSOR_UNMASKED;
            case SENSOR_ARMED: return EvtCode.SENSOR_DISARMED;
            case SENSOR_DISARMED: return EvtCode.SENSOR_ARMED;
            case SENSOR_BYPASSED: return EvtCode.SENSOR_UNBYPASSED;
            case SENSOR_UNBYPASSED: return EvtCode.SENSOR_BYPASSED;
            case SENSOR_MAINTENANCE: return EvtCode.SENSOR_NO_MAINTENANCE;
            case SENSOR_NO_MAINTENANCE: return EvtCode.SENSOR_MAINTENANCE;
            case SENSOR_ALARM: return EvtCode.SENSOR_SECURE;
            case SENSOR_SECURE: return EvtCode.SENSOR_ALARM;
            case SENSOR_TROUBLE: return EvtCode.SENSOR_NO_TROUBLE;
            case SENSOR_NO_TROUBLE: return EvtCode.SENSOR_TROUBLE;
            case SUPERVISION_NORMAL: return EvtCode.SUPERVISION_FAULT;
            case SUPERVISION_FAULT: return EvtCode.SUPERVISION_NORMAL;
            case DOOR_FORCED: return EvtCode.DOOR_NOT_FORCED;
            case DOOR_NOT_FORCED: return EvtCode.DOOR_FORCED;
            case DOOR_HELD: return EvtCode.DOOR_NOT_HELD;
            case DOOR_NOT_HELD: return EvtCode.DOOR_HELD;
            case DOOR_OPENED: return EvtCode.DOOR_CLOSED;
            case DOOR_CLOSED: return EvtCode.DOOR_OPENED;
            case DOOR_LOCKED: return EvtCode.DOOR_UNLOCKED;
            case DOOR_UNLOCKED: return EvtCode.DOOR_LOCKED;
            case DOOR_ONLINE: return EvtCode.DOOR_OFFLINE;
            case DOOR_OFFLINE: return EvtCode.DOOR_ONLINE;
            case DOOR_FORCED_UNMASKED: return EvtCode.DOOR_FORCED_MASKED;
            case DOOR_FORCED_MASKED: return EvtCode.DOOR_FORCED_UNMASKED;
            case DOOR_HELD_UNMASKED: return EvtCode.DOOR_HELD_MASKED;
            case DOOR_HELD_MASKED: return EvtCode.DOOR_HELD_UNMASKED;
            case DEADBOLT_ACTIVE: return EvtCode.DEADBOLT_INACTIVE;
            case DEADBOLT_INACTIVE: return EvtCode.DEADBOLT_ACTIVE;
            case VMS_ONLINE: return EvtCode.VMS_OFFLINE;
            case VMS_OFFLINE: return EvtCode.VMS_ONLINE;
            case CAMERA_ONLINE: return EvtCode.CAMERA_OFFLINE;
            case CAMERA_OFFLINE: return EvtCode.CAMERA_ONLINE;
            case CAMERA_VMD_ENABLED: return EvtCode.CAMERA_VMD_DISABLED;
            case CAMERA_VMD_DISABLED: return EvtCode.CAMERA_VMD_ENABLED;
            case VMD_ACTIVE: return EvtCode.VMD_INACTIVE;
            case VMD_INACTIVE: return EvtCode.VMD_ACTIVE;
            case VIDEO_MOVIE_START: return EvtCode.VIDEO_MOVIE_END;
            case VIDEO_MOVIE_END: return EvtCode.VIDEO_MOVIE_START;
            case PSMS_ONLINE: return EvtCode.PSMS_OFFLINE;
            case PSMS_OFFLINE: return EvtCode.PSMS_ONLINE;
            case POWER_PRIMARY: return EvtCode.POWER_OFF_PRIMARY;
            case POWER_OFF_PRIMARY: return EvtCode.POWER_PRIMARY;
            case BATTERY_LOW_ACTIVE: return EvtCode.BATTERY_LOW_INACTIVE;
            case BATTERY_LOW_INACTIVE: return EvtCode.BATTERY_LOW_ACTIVE;
            case BATTERY_REPLACE_ACTIVE: return EvtCode.BATTERY_REPLACE_INACTIVE;
            case BATTERY_REPLACE_INACTIVE: return EvtCode.BATTERY_REPLACE_ACTIVE;
            case BATTERY_CHARGING_ACTIVE: return EvtCode.BATTERY_CHARGING_INACTIVE;
            case BATTERY_CHARGING_INACTIVE: return EvtCode.BATTERY_CHARGING_ACTIVE;
            case TAMPER_NORMAL: return EvtCode.TAMPER;
            case TAMPER: return EvtCode.TAMPER_NORMAL;
            case SCHED_ACTIVE: return EvtCode.SCHED_INACTIVE;
            case SCHED_INACTIVE: return EvtCode.SCHED_ACTIVE;
            case HOL_ACTIVE: return EvtCode.HOL_INACTIVE;
            case HOL_INACTIVE: return EvtCode.HOL_ACTIVE;
            case EXTERNAL_SYSTEM_ONLINE: return EvtCode.EXTERNAL_SYSTEM_OFFLINE;
            case EXTERNAL_SYSTEM_OFFLINE: return EvtCode.EXTERNAL_SYSTEM_ONLINE;
            case CONTROLLED_AREA_ACCESS_CONTROL_ENABLED: return EvtCode.CONTROLLED_AREA_ACCESS_CONTROL_DISABLED;
            case CONTROLLED_AREA_ACCESS_CONTROL_DISABLED: return EvtCode.CONTROLLED_AREA_ACCESS_CONTROL_ENABLED;
            case CONTROLLED_AREA_ALARM: return EvtCode.CONTROLLED_AREA_SECURE;
            case CONTROLLED_AREA_SECURE: return EvtCode.CONTROLLED_AREA_ALARM;
            case CONTROLLED_AREA_TROUBLE: return EvtCode.CONTROLLED_AREA_NO_TROUBLE;
            case CONTROLLED_AREA_NO_TROUBLE: return EvtCode.CONTROLLED_AREA_TROUBLE;
            case DOOR_INTRUSION_UNMASKED: return EvtCode.DOOR_INTRUSION_MASKED;
            case DOOR_INTRUSION_MASKED: return EvtCode.DOOR_INTRUSION_UNMASKED;
            case DOOR_INTRUSION_BYPASSED: return EvtCode.DOOR_INTRUSION_UNBYPASSED;
            case DOOR_INTRUSION_UNBYPASSED: return EvtCode.DOOR_INTRUSION_BYPASSED;
            case DOOR_JAMMED: return EvtCode.DOOR_NOT_JAMMED;
            case DOOR_NOT_JAMMED: return EvtCode.DOOR_JAMMED;
            case STORAGE_LOCKER_OCCUPIED: return EvtCode.STORAGE_LOCKER_UNOCCUPIED;
            case STORAGE_LOCKER_UNOCCUPIED: return EvtCode.STORAGE_LOCKER_OCCUPIED;
            case DOOR_MONITORED_OPEN: return EvtCode.DOOR_NOT_MONITORED_OPEN;
            case DOOR_NOT_MONITORED_OPEN: return EvtCode.DOOR_MONITORED_OPEN;
            case DOOR_MONITORED_OPEN_UNMASKED: return EvtCode.DOOR_MONITORED_OPEN_MASKED;
            case DOOR_MONITORED_OPEN_MASKED: return EvtCode.DOOR_MONITORED_OPEN_UNMASKED;
            case CRED_ENROLLED: return EvtCode.CRED_UNENROLLED;
            case CRED_UNENROLLED: return EvtCode.CRED_ENROLLED;
            default: return null;
        }
    }

    @CheckForNull
    public static DevActionType devActionTypeToOpposite(
            @CheckForNull DevActionType devActionType
            ) {
        if (devActionType == null) {
            return null;
        }
        // Entries here are also symmetric. Actions without an inverse fall to the default and
        // return null.
        switch (devActionType) {
            case ACTUATOR_ACTIVATE: return DevActionType.ACTUATOR_DEACTIVATE;
            case ACTUATOR_DEACTIVATE: return DevActionType.ACTUATOR_ACTIVATE;
            case SENSOR_ACTIVATE: return DevActionType.SENSOR_DEACTIVATE;
            case SENSOR_DEACTIVATE: return DevActionType.SENSOR_ACTIVATE;
            case SENSOR_MASK: return DevActionType.SENSOR_UNMASK;
            case DOOR_FORCED_MASK: return DevActionType.DOOR_FORCED_UNMASK;
            case DOOR_HELD_MASK: return DevActionType.DOOR_HELD_UNMASK;
            case DOOR_INTRUSION_MASK: return DevActionType.DOOR_INTRUSION_UNMASK;
            case SENSOR_UNMASK: return DevActionType.SENSOR_MASK;
            case DOOR_FORCED_UNMASK: return DevActionType.DOOR_FORCED_MASK;
            case DOOR_HELD_UNMASK: return DevActionType.DOOR_HELD_MASK;
            case DOOR_INTRUSION_UNMASK: return DevActionType.DOOR_INTRUSION_MASK;
            case SENSOR_ARM: return DevActionType.SENSOR_DISARM;
            case SENSOR_DISARM: return DevActionType.SENSOR_ARM;
            case CONTROLLED_AREA_ACCESS_CONTROL_ENABLE: return DevActionType.CONTROLLED_AREA_ACCESS_CONTROL_DISABLE;
            case CONTROLLED_AREA_ACCESS_CONTROL_DISABLE: return DevActionType.CONTROLLED_AREA_ACCESS_CONTROL_ENABLE;
            case SENSOR_UNBYPASS: return DevActionType.SENSOR_BYPASS;
            case DOOR_INTRUSION_UNBYPASS: return DevActionType.DOOR_INTRUSION_BYPASS;
            case SENSOR_BYPASS: return DevActionType.SENSOR_UNBYPASS;
            case DOOR_INTRUSION_BYPASS: return DevActionType.DOOR_INTRUSION_UNBYPASS;
            case MAINTENANCE: return DevActionType.NO_MAINTENANCE;
            case NO_MAINTENANCE: return DevActionType.MAINTENANCE;
            default: return null;
        }
    }

    @CheckForNull
    public static CredClaimStatus evtCodeToCredClaimStatus(
            @CheckForNull EvtCode evtCode
            ) {
        if (evtCode == null) {
            return null;
        }
        // Only the CRED_CLAIM_STATUS_ event codes convert. Any other code, or null, yields null
        // rather than an error.
        switch (evtCode) {
            case CRED_CLAIM_STATUS_NONE: return CredClaimStatus.NONE;
            case CRED_CLAIM_STATUS_UNCLAIMED: return CredClaimStatus.UNCLAIMED;
            case CRED_CLAIM_STATUS_IN_PROGRESS: return CredClaimStatus.IN_PROGRESS;
            case CRED_CLAIM_STATUS_CLAIMED: return CredClaimStatus.CLAIMED;
            case CRED_CLAIM_STATUS_SUSPENDED: return CredClaimStatus.SUSPENDED;
            case CRED_CLAIM_STATUS_REMOVED: return CredClaimStatus.REMOVED;
            case CRED_CLAIM_STATUS_UNKNOWN: return CredClaimStatus.UNKNOWN;
            case CRED_CLAIM_STATUS_DELETED: return CredClaimStatus.DELETED;
            default: return null;
        }
    }

    // ************************************************************************
    // fields
    // ************************************************************************



    // ************************************************************************
    // public methods - language
    // ************************************************************************

    @NonNull
    public String getLanguage(
            @NonNull Session session
            ) {
        // The language is resolved in three steps: the node device's configured language, then the
        // node config's default locale id, then the JVM default locale. Each later step is used
        // only when the earlier one gives null.
        String language = null;
        NodeDev nodeDev = findNodeDevByEvtNodeRef(session, daemonGlobals.getEvtNodeRef());
        // No node device for the event node reference is not an error; it just moves on to the
        // next fallback.
        if (nodeDev != null) {
            language = nodeDev.getNodeDevConfig().getLanguage();
        }
        if (language == null) {
            language = daemonGlobals.daemonConfig.getNodeConfig().getDefaultLocaleId();
        }
        if (language == null) {
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    // ************************************************************************
    // public methods - password generation
    // ************************************************************************

    public static String generateRandomPin(
            int length
            ) {
        // Each call creates its own SecureRandom. Digits are drawn uniformly from 0 to 9. A length
        // of 0 or less returns an empty string.
        SecureRandom random = new SecureRandom();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int r = random.nextInt(10);
            char c = (char)('0' + r);
            b.append(c);
        }
        return b.toString();
    }

    public static String generateRandomPassword(
            int length
            ) {
        SecureRandom random = new SecureRandom();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // the first four chars cover each char type once; the rest are never special
            int type;
            if (i < NUM_PASSWORD_CHAR_TYPES) {
                type = i;
            } else {
                // A draw of 0 (special) is remapped to 3 (lowercase). After the first four
                // characters, lowercase is therefore picked with probability 1/2, and digit and
                // uppercase with 1/4 each.
                type = random.nextInt(NUM_PASSWORD_CHAR_TYPES);
                if (type == 0) {
                    type = 3;
                }
            }
            char c = generateRandomPasswordChar(random, type);
            b.append(c);
        }
        // The result is scrambled because the first four characters always come in the fixed order
        // special, digit, upper, lower. Without this step, each character type would sit at a
        // predictable position.
        return scramblePassword(random, b.toString());
    }

    static char generateRandomPasswordChar(
            @NonNull SecureRandom random,
            int type
            ) {
        // Type numbering is 0 special, 1 digit, 2 upper, 3 lower. Any other value falls through to
        // lowercase, and generateRandomPassword relies on this when it remaps type 0.
        switch (type) {
            case 0: return generateRandomSpecial(random);
            case 1: return generateRandomDigit(random);
            case 2: return generateRandomUpperAlpha(random);
            default: return generateRandomLowerAlpha(random);
        }
    }

    static char generateRandomDigit(
            @NonNull SecureRandom random
            ) {
        int r = random.nextInt(10);
        return (char)('0' + r);
    }

    static char generateRandomLowerAlpha(
            @NonNull SecureRandom random
            ) {
        int r = random.nextInt(26);
        return (char)('a' + r);
    }

    static char generateRandomUpperAlpha(
            @NonNull SecureRandom random
            ) {
        int r = random.nextInt(26);
        return (char)('A' + r);
    }

    static char generateRandomSpecial(
            @NonNull SecureRandom random
            ) {
        // The special character is drawn uniformly from the PasswordStrengthValidator.SPECIAL set.
        // This keeps the generated character acceptable to that validator's special-character
        // check.
        int r = random.nextInt(PasswordStrengthValidator.SPECIAL.length);
        return PasswordStrengthValidator.SPECIAL[r];
    }

    /**
     * This is a random permutation built by repeatedly removing one character at a random index of
     * the remaining string and appending it to the output. For example, with "abcd", drawing i = 2
     * appends 'c' and leaves "abd". Each character is used exactly once, and an empty input yields
     * "".
     */
    static String scramblePassword(
            @NonNull SecureRandom random,
            @NonNull String password
            ) {
        String p = password;
        StringBuilder b = new StringBuilder();
        while (! p.isEmpty()) {
            int i = random.nextInt(p.length());
            b.append(p.charAt(i));
            // The character at i is dropped by joining the parts before and after it, which
            // shortens p by one each pass so the loop ends after length passes.
            p = (i == 0 ? "" : p.substring(0, i)) + p.substring(i + 1);
        }
        return b.toString();
    }

    // ************************************************************************
    // public methods - account generation
    // ************************************************************************

    public static String generateAccountId(
            @NonNull String accountName,
            int i
            ) {

        // parameter check
        if ((i < 0) || (i > GENERATED_ACCOUNT_ID_NUMERIC_SUFFIX_MAX)) {
            // Only suffixes 0 to 9999 are allowed, so the numeric part of an id never needs more
            // than four digits.
            throw new IllegalArgumentException("i out of range");
        }
        // The name is trimmed first, so leading or trailing blanks cannot become the initials or
        // count toward the two-character minimum.
        accountName = accountName.trim();
        if (accountName.length() < 2) {
            throw new IllegalArgumentException("accountName too short");
        }

        // accountId = first char of first-name / last-name + i

        int iSpace = accountName.indexOf(' ');
        String accountId = accountName.substring(0, 1);
        if (iSpace >= 0) {
            accountId += accountName.substring(iSpace + 1, iSpace + 2);
        } else {
            accountId += accountName.substring(1, 2);
        }
        // A name with two spaces in a row, such as "Jane  Doe", puts a blank in the second
        // position. That case is rejected here rather than producing an id that contains
        // whitespace.
        if (Character.isWhitespace(accountId.charAt(0)) ||
            Character.isWhitespace(accountId.charAt(1))) {
            throw new IllegalArgumentException("Unexpected whitespace in accountName");
        }
        // Upper-casing happens before the number is appended, so only the two initials are
        // affected.
        accountId = accountId.toUpperCase();
        accountId += Strings.leftZeroPad(i, GENERATED_ACCOUNT_ID_NUMERIC_SUFFIX_DIGITS);
        return accountId;
    }

    public static boolean isAccountIdUnique(
            @NonNull Session session,
            @NonNull String accountId
            ) {
        // The id is unique exactly when the query returns no Account rows. The rows themselves are
        // not inspected.
        List list = accountByAccountIdQuery(session, accountId).list();
        if (list.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    public static org.hibernate.Query accountByAccountIdQuery(
            @NonNull Session session,
            @NonNull String accountId
            ) {
        // The query uses a positional parameter, so the account id is bound as a value and is
        // never concatenated into the query text.
        return session.createQuery(
                "from Account as account " +
                "where account.accountId =?0")
                .setString(0, accountId);
    }

    public static String generateUniqueAccountId(
            @NonNull Session session,
            @NonNull String accountName
            ) {
        String accountId;
        // The suffixes are tried in ascending order and the first one with no matching Account is
        // returned. This costs one query per taken suffix, up to 10000 queries when every id for
        // these initials is already used.
        for (int i = 0; i <= GENERATED_ACCOUNT_ID_NUMERIC_SUFFIX_MAX; i++) {
            accountId = generateAccountId(accountName, i);
            if (isAccountIdUnique(session, accountId)) {
                return accountId;
            }
        }
        // This is reached only when all 10000 suffixes for the initials are already taken.
        throw new RuntimeException("No unique accountId generated within 10000 iterations");
    }

    // ************************************************************************
    // public methods - jdbc/dialect methods
    // ************************************************************************

    @NonNull
    public static Dialect getDialect(
            @NonNull Session session
            ) {
        // Any failure while unwrapping the session factory or reading the JDBC environment is
        // rethrown unchecked, so callers never receive a null dialect.
        Dialect dialect;
        try {
            // The cast assumes the session factory implements SessionFactoryImplementor. If it
            // does not, the ClassCastException is wrapped by the catch below.
            SessionFactoryImplementor sessionFactory =
                    (SessionFactoryImplementor)session.getSessionFactory();
            JdbcEnvironment jdbcEnvironment = sessionFactory.getJdbcServices().getJdbcEnvironment();
            dialect = jdbcEnvironment.getDialect();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return dialect;
    }

    @NonNull
    public static String lengthFunction(
            @NonNull Dialect dialect
            ) {
        // The dialect is matched on its exact class name, so subclasses of either SQL Server
        // dialect get "length" rather than "len". All other dialects use "length".
        if (dialect.getClass().getName().equals("org.hibernate.dialect.SQLServerDialect") ||
            dialect.getClass().getName().equals("z9.db.hibernate.dialect.UnicodeSQLServerDialect")) {
            return "len";
        } else {
            return "length";
        }
    }

    @CheckForNull
    public static String collation(
            @NonNull Class clazz,
            @NonNull String propertyName,
            @NonNull Session session,
            @CheckForNull String language
            ) {
        // The session is used only to look up its dialect. The actual collation choice is made by
        // the overload that takes a Dialect.
        return collation(clazz, propertyName, getDialect(session), language);
    }



  public static @CheckForNull
  String collation(@NonNull final Class clazz, @NonNull final String property, @NonNull final Dialect dialect, @CheckForNull final String language) {
    // Only the "name", "first" and "last" properties are collated; every other property, and the
    // clazz argument, has no effect on the result.
    final boolean stringProperty;
    if (property.equals("name")) {
      stringProperty = true;
    } else if (property.equals("first")) {
      stringProperty = true;
    } else if (property.equals("last")) {
      stringProperty = true;
    } else {
      stringProperty = false;
    }
    if (!stringProperty) {
      return null;
    }
    if (language == null) {
      return null;
    }
    // Only the two SQL Server dialects get a collation; any other dialect, including subclasses
    // with other class names, gets null because the match is on the exact class name.
    if (!dialect.getClass().getName().equals("org.hibernate.dialect.SQLServerDialect") && !dialect.getClass().getName().equals("z9.db.hibernate.dialect.UnicodeSQLServerDialect")) {
      return null;
    }
    if (language.equals("en")) {
      return "SQL_Latin1_General_CP1_CI_AS";
    } else if (language.equals("en-GB")) {
      return "Latin1_General_CI_AS";
    } else if (language.equals("ru")) {
      return "Cyrillic_General_CI_AS";
    } else if (language.equals("cs")) {
      return "Czech_CI_AS";
    } else if (language.equals("el")) {
      return "Greek_CI_AS";
    } else if (language.equals("pl")) {
      return "Polish_CI_AS";
    } else if (language.equals("es") || language.startsWith("es-")) {
      return "Modern_Spanish_CI_AS";
    } else if (language.equals("de")) {
      return "Latin1_General_CI_AS";
    } else if (language.equals("da")) {
      return "Danish_Norwegian_CI_AS";
    } else if (language.equals("fi")) {
      return "Finnish_Swedish_CI_AS";
    } else if (language.equals("fr")) {
      return "French_CI_AS";
    } else if (language.equals("it")) {
      return "Latin1_General_CI_AS";
    } else if (language.equals("nl")) {
      return "Latin1_General_CI_AS";
    } else if (language.equals("no")) {
      return "Danish_Norwegian_CI_AS";
    } else if (language.equals("pt")) {
      return "Latin1_General_CI_AS";
    } else if (language.equals("sv")) {
      return "Finnish_Swedish_CI_AS";
    } else if (language.equals("zh")) {
      return "Chinese_PRC_CI_AS";
    } else if (language.equals("zh-TW")) {
      return "Chinese_Taiwan_Stroke_CI_AS";
    } else if (language.equals("th")) {
      return "Thai_CI_AS";
    } else if (language.equals("tr")) {
      return "Turkish_CI_AS";
    } else if (language.equals("ro")) {
      return "Romanian_CI_AS";
    } else if (language.equals("ja")) {
      return "Japanese_CI_AS";
    } else if (language.equals("ko")) {
      return "Korean_Wansung_CI_AS";
    } else if (language.equals("ar")) {
      return "Arabic_CI_AS";
    } else if (language.equals("hi")) {
      return "Hindi_CI_AS";
    } else if (language.equals("he")) {
      return "Hebrew_CI_AS";
    } else if (language.equals("id")) {
      return "Indonesian_CI_AS";
    } else if (language.equals("af")) {
      return "Latin1_General_CI_AS";
    } else if (language.equals("km")) {
      return "Latin1_General_CI_AS";
    } else {
      return null;
    }
  }

  /**
   * With a collation the order is built by CollatedOrder so the collation can be attached; both
   * branches sort case-insensitively.
   */
  public static org.hibernate.criterion.Order order(String sort, boolean asc, String collation) {
    if (collation != null) {
      return (asc ? CollatedOrder.asc(sort) : CollatedOrder.desc(sort)).ignoreCase().collate(collation);
    }
    return (asc ? org.hibernate.criterion.Order.asc(sort) : org.hibernate.criterion.Order.desc(sort)).ignoreCase();
  }

  public static ControlledArea getControlledArea(@CheckForNull Dev dev) {
    if (dev == null) {
      return null;
    }
    // A door with an entry area reports that area instead of its own controlled area; a door
    // without one falls back to dev.getControlledArea().
    if (dev.getDevType() == DevType.DOOR) {
      // proxySafeCast is needed because the loaded Dev may be a Hibernate proxy that a plain cast
      // to Door would not match.
      Door door = ObjectModel.proxySafeCast(dev, Door.class);
      if (door.getEntryArea() != null) {
        return door.getEntryArea();
      }
    }
    return dev.getControlledArea();
  }

  @CheckForNull
  public static VersionedIncidentWorkflow findVersionedIncidentWorkflow(@NonNull Session session, @NonNull IncidentWorkflow workflow) {
    List<VersionedIncidentWorkflow> list = session.createCriteria(VersionedIncidentWorkflow.class)
      .add(Restrictions.eq("incidentWorkflowUnid", workflow.getUnid()))
      .add(Restrictions.eq("incidentWorkflowVersion", workflow.getVersion()))
      .list();
    if (list.isEmpty()) {
      return null;
    } else {
      // Duplicates are only logged; the first row in list order is returned, and no ordering is
      // set on the query.
      if (list.size() > 1) {
        staticLogger.warn(String.format("Duplicate %s for unid=%s version=%s", VersionedIncidentWorkflow.class, workflow.getUnid(), workflow.getVersion()));
      }
      return list.get(0);
    }
  }

  @NonNull
  public static VersionedIncidentWorkflow createVersionedIncidentWorkflow(@NonNull IncidentWorkflow workflow) {
    VersionedIncidentWorkflow result = new VersionedIncidentWorkflow();
    result.setIncidentWorkflowUnid(workflow.getUnid());
    result.setIncidentWorkflowVersion(workflow.getVersion());
    result.setName(workflow.getName());
    result.setComments(workflow.getComments());
    result.setEnabled(workflow.getEnabled());
    // Elements are copied in the workflow's iteration order, and each becomes a new versioned
    // element.
    for (IncidentWorkflowElement e: workflow.getElements()) {
      result.getElements().add(createVersionedIncidentWorkflowElement(e));
    }
    return result;
  }

  @NonNull
  static VersionedIncidentWorkflowElement createVersionedIncidentWorkflowElement(@NonNull IncidentWorkflowElement e) {
    switch (e.getType()) {
      case BASIC: {
        BasicIncidentWorkflowElement eCast = ObjectModel.proxySafeCast(e, BasicIncidentWorkflowElement.class);
        VersionedBasicIncidentWorkflowElement result = new VersionedBasicIncidentWorkflowElement();
        result.setAllowComments(eCast.getAllowComments());
        result.setName(eCast.getName());
        result.setMessage(eCast.getMessage());
        result.setNum(eCast.getNum());
        result.setRequireComments(eCast.getRequireComments());
        result.setRequireConfirm(eCast.getRequireConfirm());
        return result;
      }
      default:
        // Only BASIC elements can be versioned; any other type makes the whole workflow copy fail.
        throw new IllegalArgumentException();
    }
  }

  // incidents
  @CheckForNull
  public static Incident findExistingIncident(@NonNull Session session, @NonNull Evt evt, @CheckForNull EvtCode findOppositeUsingEvtCode) {
    IncidentRestriction incidentRestriction = new IncidentRestriction();
    EvtRestriction evtRestriction = incidentRestriction.getEvtRestriction();
    // With no opposite code the search matches the exact code and subcode of evt; with one, it
    // matches any subcode of that code.
    if (findOppositeUsingEvtCode == null) {
      evtRestriction.setEvtCodeAndSubCodeRestriction(new EvtCodeAndSubCodeRestriction(new EvtCodeAndSubCode[]{evt.getEvtCodeAndSubCode()}));
    } else {
      evtRestriction.setEvtCodeRestriction(new EvtCodeRestriction(new EvtCode[]{findOppositeUsingEvtCode}));
    }
    // A ref without a unid adds no device filter, so the search widens to incidents from any
    // device.
    if (evt.getEvtDevRef() != null && evt.getEvtDevRef().getUnid() != null) {
      evtRestriction.getGeneralDevRestriction().setSpecificDevRestriction(new SpecificDevRestriction(new EvtDevRef[]{evt.getEvtDevRef()}));
    }
    if (evt.getEvtCredRef() != null && evt.getEvtCredRef().getUnid() != null) {
      evtRestriction.getGeneralCredRestriction().setSpecificCredRestriction(new SpecificCredRestriction(evt.getEvtCredRef()));
    } else if (evt.getEvtCredRef() != null && evt.getEvtCredRef().getCredNum() != null) {
      evtRestriction.getGeneralCredRestriction().setLookupCredRestriction(new LookupCredRestriction(evt.getEvtCredRef().getCredNum()));
    }
    if (evt.getEvtCredHolderRef() != null && evt.getEvtCredHolderRef().getUnid() != null) {
      evtRestriction.getGeneralCredHolderRestriction().setSpecificCredHolderRestriction(new SpecificCredHolderRestriction(evt.getEvtCredHolderRef()));
    }
    // The state filter is inverted, so only incidents that are neither CLOSED nor RESOLVED
    // qualify.
    incidentRestriction.getIncidentStateRestriction().setInvert(true);
    incidentRestriction.getIncidentStateRestriction().getIncidentStates().add(IncidentState.CLOSED);
    incidentRestriction.getIncidentStateRestriction().getIncidentStates().add(IncidentState.RESOLVED);
    Criteria criteria = session.createCriteria(Incident.class);
    restrictionToCriteria_Incident(incidentRestriction, criteria);
    // Ordering by unid descending with a limit of one returns the newest open match.
    orderByUnidDesc(criteria);
    criteria.setMaxResults(1);
    List<Incident> result = criteria.list();
    if (result.isEmpty()) {
      return null;
    } else {
      return result.get(0);
    }
  }

  // creds
  public static List<Cred> listCredsMatchingUsername(@NonNull Session session, @NonNull String username) {
    // The username is bound as a parameter, not joined into the HQL text.
    List<Cred> creds = session.createQuery("from Cred as cred where cred.userWithEncryptedPass.username =?0")
      .setString(0, username)
      .list();
    return creds;
  }

  public static List<Cred> listCredsMatchingTag(@NonNull Session session, @NonNull String tag) {
    List<Cred> creds = session.createQuery("from Cred as cred where cred.tag =?0")
      .setString(0, tag)
      .list();
    return creds;
  }

  // criteria utils
  public static DetachedCriteria addAccountCriteria(@CheckForNull AccountLinked a, @NonNull DetachedCriteria c) {
    // A missing object or account leaves the criteria unchanged, which means no account filter at
    // all rather than an empty result.
    if (a == null || a.getAccount() == null) {
      return c;
    }
    return addAccountCriteria(a.getAccount(), c);
  }

  public static DetachedCriteria addAccountCriteria(@CheckForNull Account a, @NonNull DetachedCriteria c) {
    if (a == null || a.getUnid() == null) {
      return c;
    }
    c.add(Restrictions.eq("account." + ObjPropertyAuto.Account.unid.propertyName, a.getUnid()));
    return c;
  }

  public static DetachedCriteria addAccountCriteria(@CheckForNull EvtAccountRef a, @NonNull DetachedCriteria c) {
    if (a == null || a.getUnid() == null) {
      return c;
    }
    c.add(Restrictions.eq("account." + ObjPropertyAuto.Account.unid.propertyName, a.getUnid()));
    return c;
  }

  public static Criteria addAccountCriteria(@CheckForNull Account a, @NonNull Criteria c) {
    if (a == null || a.getUnid() == null) {
      return c;
    }
    c.add(Restrictions.eq("account." + ObjPropertyAuto.Account.unid.propertyName, a.getUnid()));
    return c;
  }

  public static Criteria addAccountCriteria(@CheckForNull EvtAccountRef a, @NonNull Criteria c) {
    if (a == null || a.getUnid() == null) {
      return c;
    }
    c.add(Restrictions.eq("account." + ObjPropertyAuto.Account.unid.propertyName, a.getUnid()));
    return c;
  }

  public static Criteria addAccountCriteriaIfApplicable(@CheckForNull EvtAccountRef a, @NonNull Criteria c, @NonNull final Class<?> entityClass) {
    // Entities that are not AccountLinked have no account property, so the filter is skipped
    // instead of producing an invalid property path.
    if (AccountLinked.class.isAssignableFrom(entityClass)) {
      return addAccountCriteria(a, c);
    }
    return c;
  }

  public static Criteria addAccountCriteria(@CheckForNull Integer accountUnid, @NonNull Criteria c) {
    if (accountUnid == null) {
      return c;
    }
    c.add(Restrictions.eq("account." + ObjPropertyAuto.Account.unid.propertyName, accountUnid));
    return c;
  }

  public static Criteria addAccountCriteria(@NonNull AccountLinked accountLinked, @NonNull Criteria c) {
    Account account = accountLinked.getAccount();
    if (account == null) {
      return c;
    } else {
      return addAccountCriteria(account.getUnid(), c);
    }

  }

  public static DetachedCriteria addAccountParentCriteria_ForAccount(@CheckForNull Account a, @NonNull DetachedCriteria c) {
    if (a == null || a.getParent() == null) {
      return c;
    }
    return addAccountParentCriteria_ForParent(a.getParent(), c);
  }

  public static DetachedCriteria addAccountParentCriteria_ForParent(@CheckForNull Account parentAccount, @NonNull DetachedCriteria c) {
    // A null parent, or one without a unid, restricts to accounts whose parent is null, so
    // top-level accounts are selected instead of all accounts.
    if (parentAccount == null || parentAccount.getUnid() == null) {
      c.add(Restrictions.isNull(ObjPropertyAuto.Account.parent.propertyName + "." + ObjPropertyAuto.Account.unid.propertyName));
    } else {
      c.add(Restrictions.eq(ObjPropertyAuto.Account.parent.propertyName + "." + ObjPropertyAuto.Account.unid.propertyName, parentAccount.getUnid()));
    }
    return c;
  }

  // unid smarts
  public static Set<Integer> toUnidSet(@CheckForNull Collection src) {
    // A TreeSet drops duplicate unids and returns them in ascending order.
    Set<Integer> result = new TreeSet<>();
    if (src == null) {
      return result;
    }
    for (Object o: src) {
      // Non-IntUnique elements and null unids are skipped silently, so the set can be smaller than
      // src.
      if (o == null || !(o instanceof IntUnique)) {
        continue;
      }
      Integer unid = ((IntUnique) o).getUnid();
      if (unid == null) {
        continue;
      }
      result.add(unid);
    }
    return result;
  }

  // dataLayout utils
  public static boolean allDataLayoutsDisabled(@NonNull DataFormat dataFormat) {
    Set<BasicDataLayout> dataLayouts = dataFormat.getBasicDataLayouts();
    // A null or empty set returns false, so a format with no layouts is not treated as disabled.
    if (dataLayouts == null || dataLayouts.isEmpty()) {
      // an empty set does not count as all disabled
      return false;
    }
    for (BasicDataLayout dataLayout : dataLayouts) {
      // Only an explicit false counts as disabled; a null enabled flag counts as enabled.
      if (!NullSafe.equals(dataLayout.getEnabled(), false)) {
        return false;
      }
    }
    return true;
  }

  public static List<DataLayout> enabledDataLayouts(List<DataLayout> src) {
    if (src == null){
      return null;
    }
    List<DataLayout> result = new ArrayList<>();
    for (DataLayout dataLayout: src) {
      // Only an explicit false is dropped; a null flag is kept. A null src gives null, not an
      // empty list.
      if (NullSafe.equals(dataLayout.getEnabled(), false)) {
        continue;
      }
      result.add(dataLayout);
    }
    return result;
  }

  public static <T extends DataLayout> void sortDataLayoutsByPriority(List<T> dataLayouts) {
    if (dataLayouts == null) {
      return;
    }
    // Priority decides first; the unid comparator breaks ties so that equal priorities still sort
    // in a repeatable order.
    Collections.sort(dataLayouts, new CompoundComparator<>(
      new PrioritizedComparator(),
      // tie breaker
      new IntUniqueComparator<T>()
    ));
  }

  // encryption keys
  /**
   * @return null if could not find encryption key
   */
  public @CheckForNull
  EncryptionKey loadEncryptionKey(@NonNull Session session, @NonNull EncryptionKeyRef r) {
    // Only keys whose keystore identifier is "DB" are stored in this table.
    if (!NullSafe.equals(r.getKeystoreIdentifier(), "DB")) {
      throw new IllegalArgumentException("Not DB key");
    }
    if (r.getKeyIdentifier() == null) {
      throw new IllegalArgumentException("No keyIdentifier");
    }
    Criteria c;
    c = session.createCriteria(EncryptionKey.class);
    c.add(Restrictions.eq("keyIdentifier", r.getKeyIdentifier()));
    // With no account on the ref no account filter is added, so the same key identifier in several
    // accounts raises NonUniqueResultException.
    addAccountCriteria(r.getAccount(), c);
    try {
      EncryptionKey result = (EncryptionKey) c.uniqueResult();
      return result;
    } catch (NonUniqueResultException e) {
      logger.warn(Logging.logPrefix(r) + Logging.toRefString(r) + ": " + e);
      // The exception is logged and rethrown, so callers see duplicates as a failure, not as a
      // missing key.
      throw e;
    }

  }

  public static boolean getDevInitiatesConnection(@NonNull Dev dev) {
    if (dev == null) {
      throw new NullPointerException("dev");
    }
    if (dev.getDevConfig() != null && dev.getDevConfig().getDevInitiatesConnection() != null) {
      return dev.getDevConfig().getDevInitiatesConnection();
    }
    // A device with no config, or no value for the setting, is treated as initiating the
    // connection itself.
    return true;
  }

  public static @CheckForNull
  AppCredPrefs getAppCredPrefs(@NonNull Session session, @NonNull String username) {
    Criteria c = session.createCriteria(AppCredPrefs.class);
    c.add(Restrictions.eq("ownerCred.username", username));
    // uniqueResult throws if more than one prefs row matches the username.
    AppCredPrefs result = (AppCredPrefs) c.uniqueResult();
    return result;
  }

  public static @CheckForNull
  AppCredPrefs getAppCredPrefs(@NonNull Session session, @NonNull int ownerCredUnid) {
    Criteria c = session.createCriteria(AppCredPrefs.class);
    c.add(Restrictions.eq("ownerCred.unid", ownerCredUnid));
    AppCredPrefs result = (AppCredPrefs) c.uniqueResult();
    return result;
  }

  public static @CheckForNull
  NotificationQueue getNotificationQueue(@NonNull Session session, @NonNull String username) {
    // The ascending order has no effect on the result, because uniqueResult still throws when more
    // than one queue matches.
    Criteria c = orderByUnidAsc(session.createCriteria(NotificationQueue.class));
    c.add(Restrictions.eq("ownerCred.username", username));
    NotificationQueue result = (NotificationQueue) c.uniqueResult();
    return result;
  }

  public static @CheckForNull
  NotificationQueue getNotificationQueue(@NonNull Session session, @NonNull int ownerCredUnid) {
    Criteria c = orderByUnidAsc(session.createCriteria(NotificationQueue.class));
    c.add(Restrictions.eq("ownerCred.unid", ownerCredUnid));
    NotificationQueue result = (NotificationQueue) c.uniqueResult();
    return result;
  }

  // software update utils
  public static @CheckForNull
  SoftwareUpdate getMostRecentApplicableSoftwareUpdate(@NonNull Session session, @NonNull DevType devType, @NonNull DevMod devMod) {
    Criteria criteria = session.createCriteria(SoftwareUpdate.class)
      .add(Restrictions.eq(ObjPropertyAuto.SoftwareUpdate.devType.propertyName, devType))
      .add(Restrictions.eq(ObjPropertyAuto.SoftwareUpdate.devMod.propertyName, devMod))
      .add(Restrictions.isNotNull(ObjPropertyAuto.SoftwareUpdate.versionNumber.propertyName));
    List<SoftwareUpdate> listResult = criteria.list();
    if (listResult.isEmpty()) {
      return null;
    }
    Collections.sort(listResult, new SoftwareUpdateComparator());
    // The list is sorted ascending, so the last element is the most recent applicable update.
    return listResult.get(listResult.size() - 1);
  }

  public static List<SoftwareUpdate> getSoftwareUpdatesByDevPlatform(@NonNull Session session, @NonNull DevType devType, @NonNull DevPlatform devPlatform) {
    Criteria criteria = session.createCriteria(SoftwareUpdate.class)
      .add(Restrictions.eq(ObjPropertyAuto.SoftwareUpdate.devType.propertyName, devType))
      .add(Restrictions.eq(ObjPropertyAuto.SoftwareUpdate.devPlatform.propertyName, devPlatform))
      .add(Restrictions.isNotNull(ObjPropertyAuto.SoftwareUpdate.versionNumber.propertyName));
    List<SoftwareUpdate> listResult = criteria.list();
    Collections.sort(listResult, new SoftwareUpdateComparator());
    // Reversing the ascending sort returns the newest update first; an empty match gives an empty
    // list.
    Collections.reverse(listResult);
    return listResult;
  }



  @CheckForNull
  public static DevClaim findDevClaim(@NonNull Session session, @CheckForNull String macAddress, @CheckForNull String serialNum) {
    // With neither identifier there is nothing to match on, so no query is issued.
    if (macAddress == null && serialNum == null) {
      return null;
    }
    // Lowercasing happens before the query, so with the flag on only claims stored in lowercase
    // can match by MAC address.
    if (AUTO_LOWERCASE_MAC_ADDRESS && macAddress != null) {
      macAddress = macAddress.toLowerCase();
    }
    final Criteria criteria = session.createCriteria(DevClaim.class);
    // With both identifiers given, either one matching is enough at the query level; the loop
    // below then rejects rows that conflict on the other.
    if (macAddress != null && serialNum != null) {
      criteria.add(Restrictions.or(Restrictions.eq("devInfo.macAddress", macAddress),
          Restrictions.eq("devInfo.serialNum", serialNum)));
    } else {
      if (macAddress != null) {
        criteria.add(Restrictions.eq("devInfo.macAddress",
            macAddress));
      }
      if (serialNum != null) {
        criteria.add(Restrictions.eq("devInfo.serialNum",
            serialNum));
      }
    }

    // newest first, so the logic below prefers the claim that was last modified
    criteria.addOrder(Order.desc("lastModified"));

    final List<DevClaim> listResult = criteria.list();
    if (listResult.isEmpty()) {
      return null;
    }
    DevClaim returnResult = null;
    for (DevClaim c : listResult) {
      // Skip a claim only when it carries a different non-blank value for an identifier that was
      // supplied; a blank or null stored value still matches, so a claim missing its MAC can match
      // on serial number alone.
      if ((macAddress != null && !NullSafe.isNullOrBlank(c.getDevInfo().getMacAddress()) && !NullSafe.equals(c.getDevInfo().getMacAddress(), macAddress))
          || (serialNum != null && !NullSafe.isNullOrBlank(c.getDevInfo().getSerialNum()) && !NullSafe.equals(c.getDevInfo().getSerialNum(), serialNum))) {
        continue;
      }
      // The list is sorted newest first, so the first claim that survives the filter wins and
      // later ones are only traced.
      if (returnResult == null) {
        returnResult = c;
      } else {
        if (staticLogger.isTraceEnabled()) {
          staticLogger.trace("findDevClaim: skipping DevClaim unid=" + c.getUnid() + " lastModified=" + c.getLastModified());
        }
      }
    }
    if (returnResult != null && staticLogger.isTraceEnabled()) {
      staticLogger.trace("findDevClaim: returning DevClaim unid=" + returnResult.getUnid() + " lastModified=" + returnResult.getLastModified());
    }
    return returnResult;
  }


  /**
   * Determine if we can email an alert using the given EvtCredHolderRef or EvtCredRef.
   * If the mail server is enabled, and either
   * EvtCredHolderRef refers to a CredHolder that has a non-blank CredHolderEmail, or EvtCredRef has
   * a username that is a valid email address, return true, otherwise return false.
   *
   * @return true if we can email the given EvtCredRef and/or EvtCredHolderRef, else false; null indicates unknown/error
   */
  @CheckForNull
  public static Boolean canReceiveEmail(@CheckForNull EvtCredRef evtCredRef, @CheckForNull EvtCredHolderRef evtCredHolderRef,
                                        @NonNull Session session, @NonNull Z9DaemonConfig daemonConfig) {
    // Any failure, including a missing mail config, gives null to signal unknown rather than
    // false.
    try {
      final MailServerConfig mailServerConfig = daemonConfig.getPolicyDriverConfig().getMailServerConfig();
      if (mailServerConfig.getEnabled()) {
        if (evtCredHolderRef != null && evtCredHolderRef.getUnid() != null) {
          final CredHolder credHolder = (CredHolder) session.get(CredHolder.class, evtCredHolderRef.getUnid());
          if (credHolder != null) {
            // One non-blank address on the holder is enough; the holder is checked before the cred
            // username.
            for (CredHolderEmail credHolderEmail : credHolder.getEmails()) {
              if (!NullSafe.isNullOrBlank(credHolderEmail.getEmailAddress())) {
                return true;
              }
            }
          }
        }
        // The cred username counts only when it validates as an email address.
        if (evtCredRef != null && evtCredRef.getUsername() != null && new EmailValidator().isValid(evtCredRef.getUsername(), null)) {
          return true;
        }
      }
    } catch (Exception e) {
      staticLogger.warn("canReceiveEmail: " + e, e);
      return null;
    }
    // False is returned both when mail is disabled and when no address was found.
    return false;
  }

  @CheckForNull
  public static Boolean canReceiveSms(@CheckForNull EvtCredRef evtCredRef, @CheckForNull EvtCredHolderRef evtCredHolderRef,
                                      @NonNull Session session, @NonNull Z9DaemonConfig daemonConfig) {
    // Any failure gives null to signal unknown rather than false.
    try {
      final SmsProviderConfig smsProviderConfig = daemonConfig.getPolicyDriverConfig().getSmsProviderConfig();
      if (smsProviderConfig.getEnabled()) {
        if (evtCredHolderRef != null && evtCredHolderRef.getUnid() != null) {
          final CredHolder credHolder = (CredHolder) session.get(CredHolder.class, evtCredHolderRef.getUnid());
          if (credHolder != null) {
            for (CredHolderPhone credHolderPhone : credHolder.getPhones()) {
              // Only MOBILE numbers count; other phone types never make a holder reachable by SMS.
              if (credHolderPhone.getType() == CredHolderPhoneType.MOBILE && !NullSafe.isNullOrBlank(credHolderPhone.getPhoneNumber())) {
                return true;
              }
            }
          }
        }
      }
    } catch (Exception e) {
      staticLogger.warn("canReceiveSms: " + e, e);
      return null;
    }
    return false;
  }

  public static boolean ignoreBasedOnConfig(@NonNull EvtBuilder b, @NonNull Door door) {
    final DoorConfig doorConfig = door.getDoorConfig();
    // Without a door config no event is ignored.
    if (doorConfig == null) {
      return false;
    }
    switch (b.getEvt().getEvtCode()) {
      case DOOR_OPENED:
      case DOOR_CLOSED:
        // Open/closed and locked/unlocked events are dropped only when their flag is explicitly
        // false; null keeps them.
        return NullSafe.equals(doorConfig.getDoorOpenClosedEvts(), Boolean.valueOf(false));
      case DOOR_LOCKED:
      case DOOR_UNLOCKED:
        return NullSafe.equals(doorConfig.getDoorLockedUnlockedEvts(), Boolean.valueOf(false));
      case EXIT_REQUESTED:
        // The exit request event is dropped only when suppression is explicitly true.
        return NullSafe.equals(doorConfig.getSuppressRexEvt(), Boolean.valueOf(true));
      default:
        return false;
    }
  }

  /**
   * Find SINGLE CredTemplate that implements the given DataLayout; must be exactly one!
   *
   * @return the CredTemplate IF and only IF exactly one CredTemplate uses the given DataLayout in the system, else null
   */
  @CheckForNull
  public CredTemplate findCredTemplateMatchingDataLayout(@NonNull Session session, @NonNull DataLayout dataLayout) {
    final Criteria criteria = session.createCriteria(CredTemplate.class);
    criteria.add(Restrictions.eq(
        ObjPropertyAuto.CredTemplate.cardPinTemplate.propertyName + "." +
            ObjPropertyAuto.CardPinTemplate.dataLayout.propertyName + "." +
            ObjPropertyAuto.DataLayout.unid.propertyName, dataLayout.getUnid()));
    final List<CredTemplate> listResult = criteria.list();
    if (listResult.isEmpty()) {
      return null;
    }
    // Ambiguity is treated like absence: two or more templates on the same layout give null.
    if (listResult.size() > 1) {
      return null;      // more than one CredTemplate uses the specified DataLayout
    }
    return listResult.get(0);
  }


  /**
   * Return an IntUnique, if it exists, but only from the database.  Caching is not allowed!
   *
   * @return an object, if it exists, refreshed from the database; else null
   */
  @CheckForNull
  public static <T extends IntUnique> T getNoCache(@NonNull Session session, @NonNull Class<T> clazz, int unid) {
    // A missing row gives null here, unlike loadNoCache, which returns a proxy for any unid.
    final T result = (T) session.get(clazz, unid);
    if (result == null) {
      return null;
    }
    try {
      ensureNotCached(session, result);
      return result;
    } catch (UnresolvableObjectException e) {    // deleted since last load?
      if (staticLogger.isDebugEnabled()) {
        staticLogger.debug("getNoCache: refresh of " + Logging.toRefString(result) + ": " + e, e);
      }
      return null;
    }
  }


  /**
   * Refresh forces a database hit, so a missing row surfaces as an exception here rather than as
   * null.
   */
  public static <T extends IntUnique> T loadNoCache(@NonNull Session session, @NonNull Class<T> clazz, int unid) {
    final T result = (T) session.load(clazz, unid);
    ensureNotCached(session, result);
    return result;
  }


  /**
   * Ensure the given IntUnique reflects the database rather than a cached state, by refreshing it in the session.
   */
  public static void ensureNotCached(@NonNull Session session, @NonNull IntUnique o) {
    try {
      // Refresh discards the session's in-memory state for this object and rereads it from the
      // database.
      session.refresh(o);
    } catch (UnresolvableObjectException e) {
      throw e;
    }
  }


  /**
   * Compute the timezone of the given device based its own instance, the location it is affiliated with, the
   * site, its Account hierarchy, or its physical parent; if no timezone has been assigned anywhere in the hierarchy,
   * return the specified default.
   *
   * @return timezone
   */
  public static String getTimeZone(@NonNull Dev dev, String defaultIfUnspecified) {
    return getTimeZone(dev, defaultIfUnspecified, false);
  }

  @CheckForNull
  public static String getValidTimeZone(@NonNull Dev dev) {
    // May return null when no valid timezone exists anywhere in the hierarchy.
    return getTimeZone(dev, null, true);
  }

  /**
   * Lookup order is device, location, site, account hierarchy, then the physical parent's full
   * chain; the first usable value wins.
   */
  private static String getTimeZone(@NonNull Dev dev, String defaultIfUnspecified, boolean validOnly) {
    if (usableTimeZone(dev.getTimeZone(), validOnly)) {
      return dev.getTimeZone();
    }
    final String fromLoc = locTimeZone(dev);
    if (usableTimeZone(fromLoc, validOnly)) {
      return fromLoc;
    }
    if (dev.getSite() != null && usableTimeZone(dev.getSite().getTimeZone(), validOnly)) {
      return dev.getSite().getTimeZone();
    }
    // The account lookup gets a null default so that an empty account chain falls through to the
    // physical parent instead of returning the caller's default early.
    final String fromAccount = getTimeZone(dev.getAccount(), null, validOnly);
    if (fromAccount != null) {
      return fromAccount;
    }
    if (dev.getPhysicalParent() != null) {
      // The caller's default is passed on, so it is returned only after the whole physical-parent
      // chain has been tried.
      return getTimeZone(dev.getPhysicalParent(), defaultIfUnspecified, validOnly);
    }
    return defaultIfUnspecified;
  }

  /**
   * Blank never counts; when validOnly is true the id must also pass TimeZones.isValidTimeZoneId,
   * so a misspelled zone is skipped and lookup moves up the hierarchy.
   */
  private static boolean usableTimeZone(@CheckForNull String timeZone, boolean validOnly) {
    return !NullSafe.isNullOrBlank(timeZone) && (!validOnly || TimeZones.isValidTimeZoneId(timeZone));
  }

  @CheckForNull
  private static String locTimeZone(@NonNull Dev dev) {
    final Loc loc = dev.getLoc();
    if (loc == null) {
      return null;
    }
    // Only an uninitialized proxy needs its session checked; a loaded entity or a non-proxy is
    // read directly.
    if (!Hibernate.isInitialized(loc) && loc instanceof HibernateProxy) {
      // An uninitialized proxy whose session is gone cannot be initialized; give up quietly instead of failing.
      final SharedSessionContractImplementor session = ((HibernateProxy) loc).getHibernateLazyInitializer().getSession();
      // A proxy whose session is null or closed cannot be initialized, so the location is treated
      // as having no timezone.
      if (session == null || !session.isOpen()) {
        return null;
      } else {
        Hibernate.initialize(loc);
      }
    }
    return NullSafe.isNullOrBlank(loc.getTimeZone()) ? null : loc.getTimeZone();
  }

  /**
   * Time zone for evaluating schedules on the given device, honoring its effective ignore-daylight-savings setting.
   *
   * @return DateTimeZone to be used
   */
  @NonNull
  public static DateTimeZone getSchedEvaluationTimeZone(@NonNull Dev dev) {
    // Only an explicit true ignores daylight savings; a null setting counts as false.
    return TimeZones.toSchedEvaluationTimeZone(getValidTimeZone(dev),
        NullSafe.equals(getEffectiveIgnoreDaylightSavings(dev), Boolean.valueOf(true)));
  }

  public static boolean hasOwnValidTimeZone(@NonNull Dev dev) {
    return usableTimeZone(dev.getTimeZone(), true);
  }

  @CheckForNull
  public static Boolean getEffectiveIgnoreDaylightSavings(@NonNull Dev dev) {
    // The nearest device up the physical-parent chain with a non-null setting decides; null means
    // none was set.
    for (Dev d = dev; d != null; d = d.getPhysicalParent()) {
      if (d.getIgnoreDaylightSavings() != null) {
        return d.getIgnoreDaylightSavings();
      }
    }
    return null;
  }


  /**
   * Time zone for evaluating schedules of the given account, taken from the first valid timezone
   * in its account hierarchy.
   *
   * @return DateTimeZone to be used
   */
  @NonNull
  public static DateTimeZone getSchedEvaluationTimeZone(@CheckForNull Account account) {
    // Accounts never ignore daylight savings here, and a null or zone-less account gives a null
    // zone id.
    return TimeZones.toSchedEvaluationTimeZone(getTimeZone(account, null, true), false);
  }

  /**
   * Return the timezone of the account or its nearest ancestor that has one; if none, return the default specified.
   *
   * @return account timezone, if specified in the hierarchy, else the default specified
   */
  public static String getTimeZone(@CheckForNull Account account, String defaultIfUnspecified) {
    return getTimeZone(account, defaultIfUnspecified, false);
  }

  /**
   * Recurses up the parent chain; a null account or a chain with no usable zone gives the default.
   */
  private static String getTimeZone(@CheckForNull Account account, String defaultIfUnspecified, boolean validOnly) {
    if (account == null) {
      return defaultIfUnspecified;
    }
    if (usableTimeZone(account.getTimeZone(), validOnly)) {
      return account.getTimeZone();
    } else if (account.getParent() != null) {
      return getTimeZone(account.getParent(), defaultIfUnspecified, validOnly);
    } else {
      return defaultIfUnspecified;
    }
  }


  /**
   * Look up the set of CredHolderPhone(s) that are exactly equal to the phone number given.
   *
   * @return matching CredHolderPhone(s)
   */
  @NonNull
  public static List<CredHolderPhone> findCredHolderPhones(@NonNull Session session, @NonNull String phoneNumber) {
    final Criteria criteria = session.createCriteria(CredHolderPhone.class);
    criteria.add(Restrictions.eq(ObjPropertyAuto.CredHolderPhone.phoneNumber.propertyName, phoneNumber));
    final List<CredHolderPhone> listResult = criteria.list();
    return listResult;
  }

  /**
   * Return all Cred(s) matching the given credNum.
   * If accountUnid is non-null, restrict to Creds owned by the Account having that unid.
   *
   * @return a List of zero or more Cred objects matching the given credNum
   */
  public List<Cred> findCredsByCredNum(@NonNull Session session, @NonNull BigInteger credNum, @CheckForNull Integer accountUnid) {
    final Criteria c = session.createCriteria(Cred.class);
    credNumCriteria(c, credNum);
    // Without accountUnid the search spans every account.
    if (accountUnid != null) {
      c.add(Restrictions.eq(ObjPropertyAuto.Cred.account.propertyName + "." + ObjPropertyAuto.Account.unid.propertyName, accountUnid));
    }
    final List<Cred> creds = c.list();
    return creds;
  }


  /**
   * Resolve a Cred by credNum, optionally narrowed by facilityCode, and only if the result is unique.
   *
   * @param facilityCode optional, used to narrow multiple matches to a unique one
   * @return matching Cred, or null if none or not unique
   */
  @CheckForNull
  public Cred resolveCredByCredNum(@NonNull Session session, @CheckForNull BigInteger credNum, @CheckForNull Integer facilityCode,
                                   @CheckForNull Integer accountUnid, @CheckForNull String logPrefix) {
    if (credNum == null) {
      return null;
    }
    List<Cred> matching = findCredsByCredNum(session, credNum, accountUnid);
    // facilityCode is used only to narrow several matches; a single match is returned even if its
    // facility code differs.
    if (matching.size() > 1 && facilityCode != null) {
      // several matches: use facilityCode to narrow them down
      matching = matchingFacilityCode(matching, facilityCode, null);
    }
    if (matching.size() == 1) {
      return matching.get(0);
    }
    // Several remaining matches are logged and give null rather than picking one; no match returns
    // null silently.
    if (!matching.isEmpty()) {
      logger.info((logPrefix == null ? "" : logPrefix) + "resolveCredByCredNum: " + matching.size() +
          " creds match credNum=" + credNum + " facilityCode=" + facilityCode + "; not attributing a cred/holder");
    }
    return null;
  }


  /**
   * Get the rebranding code for the given Account, traversing up its parent chain if necessary.
   *
   * @return null if no rebranding code is set anywhere in the chain, else the effective rebranding code
   */
  @CheckForNull
  public static Integer getRebrandingCode(@CheckForNull Account account) {
    if (account == null) {
      return null;
    }
    if (account.getRebrandingCode() != null) {
      return account.getRebrandingCode();
    }
    return getRebrandingCode(account.getParent());
  }

  @CheckForNull
  public static Integer getRebrandingCode(@CheckForNull AccountLinked accountLinked) {
    if (accountLinked == null) {
      return null;
    }
    return getRebrandingCode(accountLinked.getAccount());
  }

  @CheckForNull
  public static Integer resolveMonthlyPrice(@NonNull Session session, @CheckForNull Account account,
                                            @NonNull Quantifiable quantifiable) {
    // Pricing is searched from the account up to the root; the nearest account with a price for
    // this quantifiable wins, and null means none in the chain.
    for (Account a = account; a != null; a = a.getParent()) {
      List<AccountPricing> pricings = (List<AccountPricing>) session
          .createQuery("from AccountPricing as p where p.account = ?0")
          .setParameter(0, a)
          .list();
      for (AccountPricing p : pricings) {
        // Price is in cents; an AccountPricing without an entry for this quantifiable is skipped.
        Integer cents = p.getMonthlyPrice().get(quantifiable);
        if (cents != null) {
          return cents;
        }
      }
    }
    return null;
  }

  /**
   * BFS through Account.parent references, starting at {@code root} (inclusive). Returns the unids of root and
   * every descendant.
   */
  @NonNull
  public static List<Integer> collectAccountSubtreeUnids(@NonNull Session session, @CheckForNull Account root) {
    // Empty result for a null root or one without a unid; otherwise the root's unid comes first.
    List<Integer> unids = new ArrayList<>();
    if (root == null || root.getUnid() == null) {
      return unids;
    }
    Deque<Integer> toVisit = new ArrayDeque<>();
    toVisit.add(root.getUnid());
    while (!toVisit.isEmpty()) {
      Integer u = toVisit.poll();
      unids.add(u);
      // One query per visited account, so the number of queries equals the subtree size.
      List<Integer> childIds = session.createQuery("select a.unid from Account as a where a.parent.unid = ?0")
          .setParameter(0, u)
          .list();
      toVisit.addAll(childIds);
    }
    return unids;
  }

  /**
   * How many units of the given Quantifiable belong to the given accounts, counted with a row-count query.
   * For {@link Quantifiable#DOOR} all Doors are counted; for {@link Quantifiable#CRED} only Creds whose
   * {@code allowedPrivTypes.door} is true. Any other {@code Quantifiable} throws {@link IllegalArgumentException}.
   */
  public static int countAttachedBillableUnits(@NonNull Session session, @NonNull Quantifiable quantifiable,
      @NonNull List<Integer> accountUnids) {
    // An empty list returns 0 without a query.
    if (accountUnids.isEmpty()) {
      return 0;
    }
    final Criteria criteria;
    if (quantifiable == Quantifiable.DOOR) {
      criteria = session.createCriteria(Door.class);
      criteria.add(Restrictions.in("account.unid", accountUnids));
    } else if (quantifiable == Quantifiable.CRED) {
      criteria = session.createCriteria(Cred.class);
      criteria.add(Restrictions.in("account.unid", accountUnids));
      criteria.add(Restrictions.eq(
          ObjPropertyAuto.Cred.allowedPrivTypes.propertyName + "." + ObjPropertyAuto.PrivTypes.door.propertyName,
          true));
    } else {
      throw new IllegalArgumentException("Not a billable Quantifiable: " + quantifiable);
    }
    // A rowCount projection returns a single Number, narrowed to int.
    return ((Number) criteria.setProjection(Projections.rowCount()).uniqueResult()).intValue();
  }

  /**
   * @return the OEM Account's ChildSelfSignupEnabled, or null if no OEM Account exists for the rebrandingCode
   */
  @CheckForNull
  public static Boolean getChildSelfSignupEnabledForRebrandingCode(@NonNull Session session,
                                                                   @CheckForNull Integer rebrandingCode) {
    // Null means no OEM account was found, as distinct from an account whose flag is null.
    final Account oem = getOemAccountForRebrandingCode(session, rebrandingCode);
    return oem == null ? null : oem.getChildSelfSignupEnabled();
  }

  /**
   * @return the first OEM Account found for the given rebrandingCode, or null if none exists
   */
  @CheckForNull
  public static Account getOemAccountForRebrandingCode(@NonNull Session session, @CheckForNull Integer rebrandingCode) {
    // A rebranding code of 0 is folded into null so both select the OEM account whose accountId is
    // "0".
    if (NullSafe.equals(rebrandingCode, 0)) {
      rebrandingCode = null;      // explicit specification of default rebrandingCode 0 is the same as null
    }
    final org.hibernate.Query query = rebrandingCode == null ?
        session.createQuery("from Account as account where account.accountType = ?0 and account.accountId = ?1")
            .setParameter(0, AccountType.OEM)
            .setString(1, "0") :
        session.createQuery("from Account as account where account.accountType = ?0 and account.rebrandingCode = ?1")
            .setParameter(0, AccountType.OEM)
            .setInteger(1, rebrandingCode);
    final List<?> oemAccounts = query.list();
    if (oemAccounts.isEmpty()) {
      return null;
    }
    // When several OEM accounts share the code, whichever the query returns first is used.
    return (Account) oemAccounts.get(0);
  }

  /**
   * Retrieve the first "active" SystemNotification, ordered by ascending effective date, for which:
   * 1.  enabled == true
   * 2.  content.expires is not in the past (compared to now)
   * 3.  content.effective is not in the future (compared to now)
   *
   * @return SystemNotification meeting criteria 1-3 above, or null
   */
  @CheckForNull
  public static SystemNotification getMostRecentEnabledSystemNotification(@NonNull Session session) {
    final Date now = new Date();

    final Criteria criteria = session.createCriteria(SystemNotification.class);
    // The database filters on enabled and the effective/expires window; the loop repeats these
    // checks in memory against the current time.
    criteria.add(Restrictions.eq("enabled", true));
    // Ascending order means the earliest effective notification among the active ones is returned.
    criteria.addOrder(Order.asc("content.effective"));
    criteria.add(Restrictions.le("content.effective", now));
    criteria.add(Restrictions.ge("content.expires", now));
    if (staticLogger.isTraceEnabled()) {
      staticLogger.trace("getMostRecentEnabledSystemNotification: criteria: " + criteria);
    }
    final List<SystemNotification> resultList = criteria.list();
    if (staticLogger.isTraceEnabled()) {
      staticLogger.trace("getMostRecentEnabledSystemNotification: returned a list of size: " + resultList.size());
    }
    for (SystemNotification n : resultList) {
      if (!n.getEnabled()) {
        if (staticLogger.isTraceEnabled()) {
          staticLogger.trace("getMostRecentEnabledSystemNotification: skipping SystemNotification unid=" + n.getUnid() + ": !enabled");
        }
        continue;
      }
      final SystemNotificationContent content = n.getContent();
      if (content == null) {
        if (staticLogger.isTraceEnabled()) {
          staticLogger.trace("getMostRecentEnabledSystemNotification: skipping SystemNotification unid=" + n.getUnid() + ": not enabled");
        }
        continue;
      }
      // A null expires or effective date never excludes a notification in this loop.
      if (content.getExpires() != null && content.getExpires().toInstant().isBefore(Instant.now())) {
        if (staticLogger.isTraceEnabled()) {
          staticLogger.trace("getMostRecentEnabledSystemNotification: skipping SystemNotification unid=" + n.getUnid() + ": expired");
        }
        continue;
      }
      if (content.getEffective() != null && content.getEffective().toInstant().isAfter(Instant.now())) {
        if (staticLogger.isTraceEnabled()) {
          staticLogger.trace("getMostRecentEnabledSystemNotification: skipping SystemNotification unid=" + n.getUnid() + ": not yet effective");
        }
        continue;
      }
      if (staticLogger.isTraceEnabled()) {
        staticLogger.trace("getMostRecentEnabledSystemNotification: returning SystemNotification unid=" + n.getUnid());
      }
      return n;
    }
    if (staticLogger.isTraceEnabled()) {
      staticLogger.trace("getMostRecentEnabledSystemNotification: no applicable SystemNotification, returning null");
    }
    return null;
  }

  /**
   * At least one node must exist and all nodes must load fully to pass health check.
   *
   * @throws Exception if health check fails
   */
  public void healthCheck() throws Exception {
    // The session opened here is always closed, even when the check throws.
    final Session session = openSession();
    try {
      healthCheck(session);
    } finally {
      closeSession(session);
    }
  }

  /**
   * At least one node must exist and all nodes must load fully to pass health check.
   *
   * @throws Exception if health check fails
   */
  public void healthCheck(@NonNull Session session) throws Exception {
    // Every node is loaded in full, so any node that fails to load fails the check with its
    // exception.
    final List<Node> nodes = session.createCriteria(Node.class).list();
    if (nodes.isEmpty()) {
      throw new RuntimeException("No nodes found");
    }
    for (Node node : nodes) {
      fullyLoad(node);
    }
  }


	/**
	 * True when both sides have no account, or both have one with equal unids; false when exactly
	 * one side is null.
	 */
	public static boolean accountsMatch(@NonNull final AccountLinked accountLinked,
			@CheckForNull final Account account) {
		final Account accountLinkedAccount = accountLinked.getAccount();
		if (accountLinkedAccount == null && account == null) {
			return true;
		}
		else if (accountLinkedAccount != null && account != null) {
			return NullSafe.equals(accountLinkedAccount.getUnid(), account.getUnid());
		}
		else {
			return false;
		}
	}
	
	/**
	 * Same rule as the Account overload, comparing against the unid carried by an event's account
	 * reference.
	 */
	public static boolean accountsMatch(@NonNull final AccountLinked accountLinked,
			@CheckForNull final EvtAccountRef account) {
		final Account accountLinkedAccount = accountLinked.getAccount();
		if (accountLinkedAccount == null && account == null) {
			return true;
		}
		else if (accountLinkedAccount != null && account != null) {
			return NullSafe.equals(accountLinkedAccount.getUnid(), account.getUnid());
		}
		else {
			return false;
		}
	}

	/**
	 * Returns the newest DOOR_ONLINE or DOOR_OFFLINE event for the device, or null when it has
	 * none.
	 */
	public static Evt getMostRecentDoorOnlineOfflineEvt(@NonNull final Session session,
			final int devUnid) {
		final CriteriaBuilder criteriaBuilder_Evt = createCriteriaBuilder(session, Evt.class);
		// Descending order plus setMaxResults(1) below makes the single returned row the latest by
		// hwTime.
		criteriaBuilder_Evt.getCriteria().addOrder(Order.desc("hwTime").ignoreCase());
		criteriaBuilder_Evt.getCriteria().add(Restrictions.eq("evtDevRef.unid", devUnid));
		restrictionToCriteria_Evt(DOOR_ONLINE_OFFLINE_EVT_RESTRICTION(), criteriaBuilder_Evt.getCriteria());
		criteriaBuilder_Evt.getCriteria().setMaxResults(1);
		final List<Evt> listResult_Evt = criteriaBuilder_Evt.list();
		if (listResult_Evt.isEmpty()) {
			return null;
		}
		final Evt evt = listResult_Evt.get(0);
		return evt;
	}
	@CheckForNull
	public static Evt findMostRecentEvtByController(@NonNull final Session session, final int controllerUnid,
			@CheckForNull final String externalIdPrefix) {
		final Criteria c = session.createCriteria(Evt.class);
		// Matches on the controller reference, not evtDevRef, so events raised by any device of
		// this controller are candidates.
		c.add(Restrictions.eq(ObjPropertyAuto.Evt.evtControllerRef.propertyName + "."
				+ ObjPropertyAuto.EvtDevRef.unid.propertyName, controllerUnid));
		// Events without an externalId never count, even when no prefix is given.
		c.add(Restrictions.isNotNull(ObjPropertyAuto.Evt.externalId.propertyName));
		if (externalIdPrefix != null) {
			// Prefix match: "AB" becomes the pattern "AB%".
			c.add(Restrictions.like(ObjPropertyAuto.Evt.externalId.propertyName, externalIdPrefix + "%"));
		}
		c.addOrder(Order.desc(ObjPropertyAuto.Evt.hwTime.propertyName));
		c.setMaxResults(1);
		final List list = c.list();
		if (list.isEmpty()) {
			return null;
		}
		return (Evt) list.get(0);
	}

	@CheckForNull
	public static Evt getMostRecentControllerOnlineEvt(@NonNull final Session session, final int controllerUnid) {
		final Criteria c = session.createCriteria(Evt.class);
		c.add(Restrictions.eq("evtDevRef.unid", controllerUnid));
		c.add(Restrictions.eq("evtCode", EvtCode.CONTROLLER_ONLINE));
		c.addOrder(Order.desc("hwTime"));
		c.setMaxResults(1);
		final List list = c.list();
		if (list.isEmpty()) {
			return null;
		}
		return (Evt) list.get(0);
	}
	/**
	 * Builds a new restriction on every call, so callers can never share or alter one instance.
	 */
	private static EvtRestriction DOOR_ONLINE_OFFLINE_EVT_RESTRICTION() {
		final EvtRestriction result = new EvtRestriction();
		result.getEvtCodeRestriction().getEvtCodes().add(EvtCode.DOOR_OFFLINE);
		result.getEvtCodeRestriction().getEvtCodes().add(EvtCode.DOOR_ONLINE);
		return result;
	}

	/**
	 * Returns the newest event for the device whose code is any of evtCodes, or null when none
	 * match. The codes are copied into a fresh EvtRestriction, so an empty array adds no codes to
	 * it.
	 */
	public static Evt getMostRecentDevEvt(@NonNull final Session session, final int devUnid,
			@NonNull final EvtCode... evtCodes) {
		final CriteriaBuilder criteriaBuilder_Evt = createCriteriaBuilder(session, Evt.class);
		criteriaBuilder_Evt.getCriteria().addOrder(Order.desc("hwTime").ignoreCase());
		criteriaBuilder_Evt.getCriteria().add(Restrictions.eq("evtDevRef.unid", devUnid));
		final EvtRestriction r = new EvtRestriction();
		for (final EvtCode evtCode : evtCodes) {
			r.getEvtCodeRestriction().getEvtCodes().add(evtCode);
		}
		restrictionToCriteria_Evt(r, criteriaBuilder_Evt.getCriteria());
		criteriaBuilder_Evt.getCriteria().setMaxResults(1);
		final List<Evt> listResult_Evt = criteriaBuilder_Evt.list();
		if (listResult_Evt.isEmpty()) {
			return null;
		}
		return listResult_Evt.get(0);
	}

}
