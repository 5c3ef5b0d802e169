/*
 * Builds a lookup table from JSON-RPC method names to the handler methods that serve them, and
 * resolves incoming names against it. create() gathers the servlet, the CRUD object, the long-poll
 * handler and a long fixed list of newly built handlers, then passes them to buildJsonMethods().
 * That method reflects over each handler's declared methods, keeps only those carrying @JsonMethod
 * whose five parameter types match exactly, and stores each one under its Java name and, if given,
 * under an alias. The finished map is never written again in this class, and get() and
 * methodNames() only read it. get() accepts a requested name that merely begins with a registered
 * key, picking the longest such key.
 */
package z9.webapp.servlets.jsonapi;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jetty.security.LoginService;
import org.hibernate.Session;

import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.handlers.AccountHandler;
import z9.webapp.servlets.jsonapi.handlers.AccountLicenseHandler;
import z9.webapp.servlets.jsonapi.handlers.AccountLogoHandler;
import z9.webapp.servlets.jsonapi.handlers.AccountPricingHandler;
import z9.webapp.servlets.jsonapi.handlers.ActuatorDataTemplateHandler;
import z9.webapp.servlets.jsonapi.handlers.ActuatorHandler;
import z9.webapp.servlets.jsonapi.handlers.AnalogSensorRangeHandler;
import z9.webapp.servlets.jsonapi.handlers.AnsiIsoBcdFormatHandler;
import z9.webapp.servlets.jsonapi.handlers.ApiSessionHandler;
import z9.webapp.servlets.jsonapi.handlers.AppClientHandler;
import z9.webapp.servlets.jsonapi.handlers.AppCredFavoriteHandler;
import z9.webapp.servlets.jsonapi.handlers.AppCredPrefsHandler;
import z9.webapp.servlets.jsonapi.handlers.AppPrivHandler;
import z9.webapp.servlets.jsonapi.handlers.ArchiveHandler;
import z9.webapp.servlets.jsonapi.handlers.AuditHandler;
import z9.webapp.servlets.jsonapi.handlers.AuthenticationConfigHandler;
import z9.webapp.servlets.jsonapi.handlers.AuthenticatorEnrollmentHandler;
import z9.webapp.servlets.jsonapi.handlers.BackupHandler;
import z9.webapp.servlets.jsonapi.handlers.BasicDataLayoutHandler;
import z9.webapp.servlets.jsonapi.handlers.BinaryFormatHandler;
import z9.webapp.servlets.jsonapi.handlers.BioSampleDataHandler;
import z9.webapp.servlets.jsonapi.handlers.BuiltInSupervisionHandler;
import z9.webapp.servlets.jsonapi.handlers.CameraDataTemplateHandler;
import z9.webapp.servlets.jsonapi.handlers.CameraHandler;
import z9.webapp.servlets.jsonapi.handlers.CapExternalSyncHandler;
import z9.webapp.servlets.jsonapi.handlers.ControlledAreaDataTemplateHandler;
import z9.webapp.servlets.jsonapi.handlers.ControlledAreaHandler;
import z9.webapp.servlets.jsonapi.handlers.ControlledAreaStateRecordHandler;
import z9.webapp.servlets.jsonapi.handlers.ControllerBackupHandler;
import z9.webapp.servlets.jsonapi.handlers.ControllerDataTemplateHandler;
import z9.webapp.servlets.jsonapi.handlers.ControllerDiagnosticsHandler;
import z9.webapp.servlets.jsonapi.handlers.ControllerHandler;
import z9.webapp.servlets.jsonapi.handlers.CredDataTemplateHandler;
import z9.webapp.servlets.jsonapi.handlers.CredDesignHandler;
import z9.webapp.servlets.jsonapi.handlers.CredDesignStaticImageHandler;
import z9.webapp.servlets.jsonapi.handlers.CredHandler;
import z9.webapp.servlets.jsonapi.handlers.CredHolderHandler;
import z9.webapp.servlets.jsonapi.handlers.CredHolderPhotoHandler;
import z9.webapp.servlets.jsonapi.handlers.CredHolderSignatureHandler;
import z9.webapp.servlets.jsonapi.handlers.CredHolderStateRecordHandler;
import z9.webapp.servlets.jsonapi.handlers.CredHolderTypeHandler;
import z9.webapp.servlets.jsonapi.handlers.CredPhotoHandler;
import z9.webapp.servlets.jsonapi.handlers.CredReaderDataTemplateHandler;
import z9.webapp.servlets.jsonapi.handlers.CredReaderDisplayConfigHandler;
import z9.webapp.servlets.jsonapi.handlers.CredReaderHandler;
import z9.webapp.servlets.jsonapi.handlers.CredReaderOutputDataTemplateHandler;
import z9.webapp.servlets.jsonapi.handlers.CredReaderOutputHandler;
import z9.webapp.servlets.jsonapi.handlers.CredSignatureHandler;
import z9.webapp.servlets.jsonapi.handlers.CredStateRecordHandler;
import z9.webapp.servlets.jsonapi.handlers.CredTemplateHandler;
import z9.webapp.servlets.jsonapi.handlers.CredUtilsHandler;
import z9.webapp.servlets.jsonapi.handlers.CsvExternalSyncHandler;
import z9.webapp.servlets.jsonapi.handlers.CustomDataConfigHandler;
import z9.webapp.servlets.jsonapi.handlers.CustomTypeHandler;
import z9.webapp.servlets.jsonapi.handlers.DataFormatHandler;
import z9.webapp.servlets.jsonapi.handlers.DataLayoutHandler;
import z9.webapp.servlets.jsonapi.handlers.DbChangeHandler;
import z9.webapp.servlets.jsonapi.handlers.DbExternalSyncHandler;
import z9.webapp.servlets.jsonapi.handlers.DbMaintenanceDriverConfigHandler;
import z9.webapp.servlets.jsonapi.handlers.DbMetadataHandler;
import z9.webapp.servlets.jsonapi.handlers.DeptHandler;
import z9.webapp.servlets.jsonapi.handlers.DevActionHandler;
import z9.webapp.servlets.jsonapi.handlers.DevClaimHandler;
import z9.webapp.servlets.jsonapi.handlers.DevDataTemplateHandler;
import z9.webapp.servlets.jsonapi.handlers.DevDiscoveryHandler;
import z9.webapp.servlets.jsonapi.handlers.DevGroupDataTemplateHandler;
import z9.webapp.servlets.jsonapi.handlers.DevGroupHandler;
import z9.webapp.servlets.jsonapi.handlers.DevHandler;
import z9.webapp.servlets.jsonapi.handlers.DevLicenseHandler;
import z9.webapp.servlets.jsonapi.handlers.DevStateRecordHandler;
import z9.webapp.servlets.jsonapi.handlers.DeviceFileHandler;
import z9.webapp.servlets.jsonapi.handlers.DiagnosticsHandler;
import z9.webapp.servlets.jsonapi.handlers.DisplayDataTemplateHandler;
import z9.webapp.servlets.jsonapi.handlers.DisplayHandler;
import z9.webapp.servlets.jsonapi.handlers.DoorAccessPrivHandler;
import z9.webapp.servlets.jsonapi.handlers.DoorDataTemplateHandler;
import z9.webapp.servlets.jsonapi.handlers.DoorHandler;
import z9.webapp.servlets.jsonapi.handlers.DoorStateRecordHandler;
import z9.webapp.servlets.jsonapi.handlers.EagleEyeDriverConfigHandler;
import z9.webapp.servlets.jsonapi.handlers.ElevatorDataTemplateHandler;
import z9.webapp.servlets.jsonapi.handlers.ElevatorFloorDataTemplateHandler;
import z9.webapp.servlets.jsonapi.handlers.ElevatorFloorHandler;
import z9.webapp.servlets.jsonapi.handlers.ElevatorHandler;
import z9.webapp.servlets.jsonapi.handlers.EncryptionKeyHandler;
import z9.webapp.servlets.jsonapi.handlers.EncryptionKeyRefHandler;
import z9.webapp.servlets.jsonapi.handlers.EnumDisplayHandler;
import z9.webapp.servlets.jsonapi.handlers.EulaHandler;
import z9.webapp.servlets.jsonapi.handlers.EventBridgeExternalSyncHandler;
import z9.webapp.servlets.jsonapi.handlers.EvtHandler;
import z9.webapp.servlets.jsonapi.handlers.ExplicitSupervisionHandler;
import z9.webapp.servlets.jsonapi.handlers.ExternalAccountHandler;
import z9.webapp.servlets.jsonapi.handlers.ExternalOtherDevDataTemplateHandler;
import z9.webapp.servlets.jsonapi.handlers.ExternalOtherDevHandler;
import z9.webapp.servlets.jsonapi.handlers.ExternalSyncHandler;
import z9.webapp.servlets.jsonapi.handlers.ExternalSystemDevDataTemplateHandler;
import z9.webapp.servlets.jsonapi.handlers.ExternalSystemDevHandler;
import z9.webapp.servlets.jsonapi.handlers.GeneralConfigHandler;
import z9.webapp.servlets.jsonapi.handlers.GeneralHandler;
import z9.webapp.servlets.jsonapi.handlers.HelpDocHandler;
import z9.webapp.servlets.jsonapi.handlers.HolCalHandler;
import z9.webapp.servlets.jsonapi.handlers.HolHandler;
import z9.webapp.servlets.jsonapi.handlers.HolTypeHandler;
import z9.webapp.servlets.jsonapi.handlers.IncidentHandler;
import z9.webapp.servlets.jsonapi.handlers.IncidentWorkflowHandler;
import z9.webapp.servlets.jsonapi.handlers.IntercomApiHandler;
import z9.webapp.servlets.jsonapi.handlers.IntercomDirectoryHandler;
import z9.webapp.servlets.jsonapi.handlers.IntercomHandler;
import z9.webapp.servlets.jsonapi.handlers.JsonApiCrudOpsImpl;
import z9.webapp.servlets.jsonapi.handlers.KeyMapHandler;
import z9.webapp.servlets.jsonapi.handlers.KeypadCommandHandler;
import z9.webapp.servlets.jsonapi.handlers.KeypadCommandPrivHandler;
import z9.webapp.servlets.jsonapi.handlers.KeypadDataTemplateHandler;
import z9.webapp.servlets.jsonapi.handlers.KeypadHandler;
import z9.webapp.servlets.jsonapi.handlers.KeypadSequenceHandler;
import z9.webapp.servlets.jsonapi.handlers.KeysHandler;
import z9.webapp.servlets.jsonapi.handlers.KioskAuthHandler;
import z9.webapp.servlets.jsonapi.handlers.KioskDataTemplateHandler;
import z9.webapp.servlets.jsonapi.handlers.KioskHandler;
import z9.webapp.servlets.jsonapi.handlers.KioskVisitHandler;
import z9.webapp.servlets.jsonapi.handlers.KoreLockDriverConfigHandler;
import z9.webapp.servlets.jsonapi.handlers.LdapExternalSyncHandler;
import z9.webapp.servlets.jsonapi.handlers.LedgerExternalSyncHandler;
import z9.webapp.servlets.jsonapi.handlers.LegacyCrudHandler;
import z9.webapp.servlets.jsonapi.handlers.LicenseHandler;
import z9.webapp.servlets.jsonapi.handlers.LocHandler;
import z9.webapp.servlets.jsonapi.handlers.LocTypeHandler;
import z9.webapp.servlets.jsonapi.handlers.LocalStorageHandler;
import z9.webapp.servlets.jsonapi.handlers.LogLevelHandler;
import z9.webapp.servlets.jsonapi.handlers.LongPollHandler;
import z9.webapp.servlets.jsonapi.handlers.MailDistributionListHandler;
import z9.webapp.servlets.jsonapi.handlers.MapViewHandler;
import z9.webapp.servlets.jsonapi.handlers.MercuryDriverConfigHandler;
import z9.webapp.servlets.jsonapi.handlers.MobileDeviceHandler;
import z9.webapp.servlets.jsonapi.handlers.MultiCredDoorAccessRestrictionHandler;
import z9.webapp.servlets.jsonapi.handlers.MultiDbChangeHandler;
import z9.webapp.servlets.jsonapi.handlers.NetworkInterfaceHandler;
import z9.webapp.servlets.jsonapi.handlers.NodeDevDataTemplateHandler;
import z9.webapp.servlets.jsonapi.handlers.NodeDevHandler;
import z9.webapp.servlets.jsonapi.handlers.NodeHandler;
import z9.webapp.servlets.jsonapi.handlers.NodeRegistrationHandler;
import z9.webapp.servlets.jsonapi.handlers.NotificationHandler;
import z9.webapp.servlets.jsonapi.handlers.NotificationQueueHandler;
import z9.webapp.servlets.jsonapi.handlers.OauthClientRegistrationHandler;
import z9.webapp.servlets.jsonapi.handlers.OrgHandler;
import z9.webapp.servlets.jsonapi.handlers.PSMSDataTemplateHandler;
import z9.webapp.servlets.jsonapi.handlers.PSMSHandler;
import z9.webapp.servlets.jsonapi.handlers.PartitionHandler;
import z9.webapp.servlets.jsonapi.handlers.PartitionLogoHandler;
import z9.webapp.servlets.jsonapi.handlers.PasswordHandler;
import z9.webapp.servlets.jsonapi.handlers.PolicyDriverConfigHandler;
import z9.webapp.servlets.jsonapi.handlers.PolicyHandler;
import z9.webapp.servlets.jsonapi.handlers.PrivHandler;
import z9.webapp.servlets.jsonapi.handlers.ReportHandler;
import z9.webapp.servlets.jsonapi.handlers.ReportRunHandler;
import z9.webapp.servlets.jsonapi.handlers.RoleHandler;
import z9.webapp.servlets.jsonapi.handlers.SchedHandler;
import z9.webapp.servlets.jsonapi.handlers.ScreenHandler;
import z9.webapp.servlets.jsonapi.handlers.ScriptHandler;
import z9.webapp.servlets.jsonapi.handlers.SensorDataTemplateHandler;
import z9.webapp.servlets.jsonapi.handlers.SensorHandler;
import z9.webapp.servlets.jsonapi.handlers.SignupHandler;
import z9.webapp.servlets.jsonapi.handlers.SiteHandler;
import z9.webapp.servlets.jsonapi.handlers.SmartDataLayoutHandler;
import z9.webapp.servlets.jsonapi.handlers.SoftwareUpdateHandler;
import z9.webapp.servlets.jsonapi.handlers.SpCoreDriverConfigHandler;
import z9.webapp.servlets.jsonapi.handlers.SparkplugExternalSyncHandler;
import z9.webapp.servlets.jsonapi.handlers.SplunkHecExternalSyncHandler;
import z9.webapp.servlets.jsonapi.handlers.SupervisionHandler;
import z9.webapp.servlets.jsonapi.handlers.SyncEvtHandler;
import z9.webapp.servlets.jsonapi.handlers.SystemControlHandler;
import z9.webapp.servlets.jsonapi.handlers.SystemDiagHandler;
import z9.webapp.servlets.jsonapi.handlers.SystemNotificationHandler;
import z9.webapp.servlets.jsonapi.handlers.TempFileHandler;
import z9.webapp.servlets.jsonapi.handlers.ThreatLvlPresentationHandler;
import z9.webapp.servlets.jsonapi.handlers.TimeHandler;
import z9.webapp.servlets.jsonapi.handlers.TimeZoneHandler;
import z9.webapp.servlets.jsonapi.handlers.TunnelGatewayDataTemplateHandler;
import z9.webapp.servlets.jsonapi.handlers.TunnelGatewayEnrollmentHandler;
import z9.webapp.servlets.jsonapi.handlers.TunnelGatewayHandler;
import z9.webapp.servlets.jsonapi.handlers.VMSDataTemplateHandler;
import z9.webapp.servlets.jsonapi.handlers.VMSHandler;
import z9.webapp.servlets.jsonapi.handlers.VersionedIncidentWorkflowHandler;
import z9.webapp.servlets.jsonapi.handlers.VisitHandler;
import z9.webapp.servlets.jsonapi.handlers.VisitorConfigHandler;
import z9.webapp.servlets.jsonapi.handlers.WebAppConfigHandler;
import z9.webapp.servlets.jsonapi.handlers.WebHookExternalSyncHandler;
import z9.webserver.rebranding.RebrandingPackageMgr;

/**
 * Registry mapping JSON-RPC method names to {@link MethodEntry} values.
 *
 * <h3>Method name resolution</h3>
 * <p>{@link #get(String)} tries progressively shorter prefixes of the
 * requested method name and returns the first registered match.</p>
 *
 * <h3>Construction</h3>
 * <p>Use the static factory {@link #create(JsonServletCore, JsonServlet,
 * JsonApiCrudOpsImpl, JsonApiFileOps, JsonApiDevResolver, LongPollHandler,
 * LoginService, RebrandingPackageMgr)} to build a fully-populated registry.
 * The method scans the supplied handlers for {@link JsonMethod}-annotated methods via reflection and
 * validates each one's signature.</p>
 */
public final class JsonMethodRegistry {

    /**
     * Used only for trace output while scanning and resolving, and for error output when an
     * annotated method has the wrong signature.
     */
    private static final Logger logger = LogManager.getLogger(JsonMethodRegistry.class);

    /**
     * Keys are case-sensitive method names or annotation aliases. Several keys can point at the
     * same MethodEntry, because a method with an alias is stored twice. The map is filled once by
     * buildJsonMethods() before the constructor runs, and nothing in this class changes it
     * afterwards.
     */
    private final Map<String, MethodEntry> jsonMethods;

    /** A registered JSON method, the object it is invoked on, and its allowed HTTP methods. */
    public record MethodEntry(Method method, Object owner, Set<String> httpMethods) {
        /** Returns {@code true} if the given HTTP method is allowed for this entry. */
        public boolean allowsHttpMethod(String httpMethod) {
            // An empty set means the annotation listed no HTTP methods, so every verb is accepted;
            // the empty check runs first, so a null verb is also accepted then. Otherwise the verb
            // is upper-cased with Locale.ROOT to match the stored values, which buildJsonMethods()
            // upper-cased the same way. For example, with httpMethods {"POST"}, "post" becomes
            // "POST" and passes, while "GET" fails. Locale.ROOT keeps the result independent of
            // the server's default locale, where some locales would upper-case 'i' to a dotted
            // capital I.
            return httpMethods.isEmpty() || httpMethods.contains(httpMethod.toUpperCase(Locale.ROOT));
        }
    }

    /**
     * Private so that instances come only from create(), which ensures the map was built and
     * validated by buildJsonMethods(). The map passed in is kept as is, without a copy.
     */
    private JsonMethodRegistry(@NonNull Map<String, MethodEntry> jsonMethods) {
        this.jsonMethods = jsonMethods;
    }

    /** Builds and returns a fully-populated registry from all JSON method handler classes. */
    public static JsonMethodRegistry create(
            @NonNull JsonServletCore core,
            @NonNull JsonServlet jsonServlet,
            @NonNull JsonApiCrudOpsImpl crud,
            @NonNull JsonApiFileOps fileOps,
            @NonNull JsonApiDevResolver devResolver,
            @NonNull LongPollHandler longPollHandler,
            LoginService loginService,
            @CheckForNull RebrandingPackageMgr rebrandingPackageMgr) {
        // The order of this list matters. buildJsonMethods() puts entries into a HashMap in list
        // order, so if two handlers register the same name or alias, the one later in the list
        // silently replaces the earlier one. List.of throws NullPointerException on a null
        // element, so jsonServlet, crud and longPollHandler must be non-null. loginService and
        // rebrandingPackageMgr are only passed into handler constructors and may be null here.
        // Each handler except the three passed in is constructed once, and that single instance
        // serves every call to its methods.
        return new JsonMethodRegistry(buildJsonMethods(List.of(
                jsonServlet,
                crud,
                new ApiSessionHandler(core, loginService, rebrandingPackageMgr),
                new EnumDisplayHandler(core, rebrandingPackageMgr),
                new LocTypeHandler(core, crud),
                new CredHolderTypeHandler(core, crud),
                new KeyMapHandler(core, crud),
                new PrivHandler(core, crud),
                new CredTemplateHandler(core, crud),
                new SchedHandler(core, crud),
                new HolHandler(core, crud),
                new HolCalHandler(core, crud),
                new HolTypeHandler(core, crud),
                new LocHandler(core, crud),
                new DeptHandler(core, crud),
                new NodeHandler(core, crud),
                new RoleHandler(core, crud),
                new ThreatLvlPresentationHandler(core, crud),
                new OrgHandler(core, crud),
                new AnalogSensorRangeHandler(core, crud),
                new AnsiIsoBcdFormatHandler(core, crud),
                new SmartDataLayoutHandler(core, crud),
                new MailDistributionListHandler(core, crud),
                new ActuatorDataTemplateHandler(core, crud),
                new CameraDataTemplateHandler(core, crud),
                new ControlledAreaDataTemplateHandler(core, crud),
                new ControllerDataTemplateHandler(core, crud),
                new CredDataTemplateHandler(core, crud),
                new CredReaderDataTemplateHandler(core, crud),
                new CredReaderOutputDataTemplateHandler(core, crud),
                new DevDataTemplateHandler(core, crud),
                new DevGroupDataTemplateHandler(core, crud),
                new DisplayDataTemplateHandler(core, crud),
                new BackupHandler(core, crud, fileOps),
                new ControllerBackupHandler(core, fileOps),
                new ControllerDiagnosticsHandler(core, crud),
                new DiagnosticsHandler(core, jsonServlet),
                new EulaHandler(core),
                new EvtHandler(core, crud),
                new SyncEvtHandler(core, crud),
                new DbChangeHandler(core),
                new GeneralHandler(core, jsonServlet),
                new IncidentHandler(core, crud),
                new KeysHandler(core, crud, fileOps),
                new LegacyCrudHandler(core),
                new LicenseHandler(core, fileOps),
                new TimeHandler(core, crud),
                new TimeZoneHandler(core),
                longPollHandler,
                new ControlledAreaHandler(core, crud),
                new CredReaderDisplayConfigHandler(core, crud),
                new CredReaderOutputHandler(core, crud),
                new DbMetadataHandler(core, crud),
                new DevGroupHandler(core, crud),
                new DevLicenseHandler(core, crud),
                new DisplayHandler(core, crud),
                new DoorDataTemplateHandler(core, crud),
                new ElevatorHandler(core, crud),
                new ElevatorDataTemplateHandler(core, crud),
                new ElevatorFloorHandler(core, crud),
                new ElevatorFloorDataTemplateHandler(core, crud),
                new ExternalOtherDevHandler(core, crud),
                new ExternalOtherDevDataTemplateHandler(core, crud),
                new ExternalSystemDevHandler(core, crud),
                new ExternalSystemDevDataTemplateHandler(core, crud),
                new KeypadHandler(core, crud),
                new KeypadCommandHandler(core, crud),
                new KeypadCommandPrivHandler(core, crud),
                new KeypadDataTemplateHandler(core, crud),
                new KeypadSequenceHandler(core, crud),
                new MultiCredDoorAccessRestrictionHandler(core, crud),
                new MultiDbChangeHandler(core),
                new NodeDevDataTemplateHandler(core, crud),
                new NotificationHandler(core, crud),
                new PasswordHandler(core, jsonServlet),
                new AuthenticatorEnrollmentHandler(core),
                new SignupHandler(core, jsonServlet, rebrandingPackageMgr),
                new NotificationQueueHandler(core, crud),
                new PSMSDataTemplateHandler(core, crud),
                new PSMSHandler(core, crud),
                new SensorDataTemplateHandler(core, crud),
                new VMSDataTemplateHandler(core, crud),
                new ExternalSyncHandler(core, crud),
                new CsvExternalSyncHandler(core, crud),
                new DbExternalSyncHandler(core, crud),
                new LdapExternalSyncHandler(core, crud),
                new LedgerExternalSyncHandler(core, crud),
                new WebHookExternalSyncHandler(core, crud),
                new SplunkHecExternalSyncHandler(core, crud),
                new EventBridgeExternalSyncHandler(core, crud),
                new SparkplugExternalSyncHandler(core, crud),
                new CapExternalSyncHandler(core, crud),
                new BioSampleDataHandler(core, crud),
                new CredPhotoHandler(core, crud),
                new AccountLogoHandler(core, crud),
                new PartitionLogoHandler(core, crud),
                new CredSignatureHandler(core, crud),
                new CredHolderSignatureHandler(core, crud),
                new CredDesignStaticImageHandler(core, crud),
                new SupervisionHandler(core, crud),
                new ExplicitSupervisionHandler(core, crud),
                new BuiltInSupervisionHandler(core, crud),
                new SiteHandler(core, crud),
                new MobileDeviceHandler(core, crud),
                new IntercomApiHandler(core),
                new EncryptionKeyRefHandler(core, crud),
                new CustomDataConfigHandler(core, crud),
                new CustomTypeHandler(core, crud),
                new GeneralConfigHandler(core, crud),
                new AppClientHandler(core, crud),
                new ExternalAccountHandler(core, crud),
                new PolicyHandler(core, crud),
                new ScriptHandler(core, crud),
                new VisitHandler(core, crud),
                new VisitorConfigHandler(core, crud),
                new SystemControlHandler(core, crud),
                new SystemDiagHandler(core, jsonServlet),
                new SystemNotificationHandler(core, crud),
                new EncryptionKeyHandler(core, crud),
                new DataFormatHandler(core, crud),
                new BinaryFormatHandler(core, crud),
                new DataLayoutHandler(core, crud),
                new BasicDataLayoutHandler(core, crud),
                new PartitionHandler(core, crud),
                new OauthClientRegistrationHandler(core, crud),
                new ActuatorHandler(core, crud),
                new SensorHandler(core, crud),
                new ControllerHandler(core, crud),
                new CredReaderHandler(core, crud),
                new DoorHandler(core, crud),
                new CredHolderPhotoHandler(core, crud),
                new AccountLicenseHandler(core, crud),
                new AccountPricingHandler(core, crud),
                new MapViewHandler(core, crud),
                new AppCredPrefsHandler(core, crud),
                new AppCredFavoriteHandler(core, crud),
                new CameraHandler(core, crud),
                new IntercomHandler(core, crud),
                new KioskHandler(core, crud),
                new KioskDataTemplateHandler(core, crud),
                new KioskAuthHandler(core),
                new KioskVisitHandler(core),
                new TunnelGatewayHandler(core, crud),
                new TunnelGatewayDataTemplateHandler(core, crud),
                new TunnelGatewayEnrollmentHandler(core),
                new VMSHandler(core, crud),
                new AppPrivHandler(core, crud),
                new DoorAccessPrivHandler(core, crud),
                new MercuryDriverConfigHandler(core, crud),
                new SpCoreDriverConfigHandler(core, crud),
                new DbMaintenanceDriverConfigHandler(core, crud),
                new PolicyDriverConfigHandler(core, crud),
                new AuthenticationConfigHandler(core, crud),
                new IncidentWorkflowHandler(core, crud),
                new VersionedIncidentWorkflowHandler(core, crud),
                new NodeDevHandler(core, crud),
                new DevClaimHandler(core, crud),
                new CredDesignHandler(core, crud),
                new NodeRegistrationHandler(core, crud),
                new ReportHandler(core, crud),
                new ReportRunHandler(core, crud),
                new ScreenHandler(core, crud),
                new LocalStorageHandler(core, crud),
                new SoftwareUpdateHandler(core, crud),
                new DeviceFileHandler(core, crud),
                new IntercomDirectoryHandler(core, crud),
                new DoorStateRecordHandler(core, crud),
                new ControlledAreaStateRecordHandler(core, crud),
                new CredStateRecordHandler(core),
                new CredHolderStateRecordHandler(core),
                new DevStateRecordHandler(core),
                new DevDiscoveryHandler(core),
                new DevActionHandler(core, devResolver),
                new CredHandler(core, crud),
                new CredUtilsHandler(core),
                new CredHolderHandler(core, crud),
                new AccountHandler(core, crud),
                new DevHandler(core, crud),
                new LogLevelHandler(core, crud),
                new NetworkInterfaceHandler(core, crud),
                new AuditHandler(core, crud),
                new HelpDocHandler(core, fileOps),
                new TempFileHandler(core, crud, fileOps),
                new ArchiveHandler(core, crud, fileOps),
                new WebAppConfigHandler(core, crud),
                new KoreLockDriverConfigHandler(core, crud),
                new EagleEyeDriverConfigHandler(core, crud)
        )));
    }

    /** Returns the set of all registered method names. */
    public Set<String> methodNames() {
        // Returns the map's key set, which holds Java method names and annotation aliases
        // together. Because get() matches by prefix, a request name does not have to appear in
        // this set exactly to resolve.
        return jsonMethods.keySet();
    }

    /**
     * Resolves a JSON-RPC method name by progressively trying shorter
     * prefixes. Returns the matching {@link MethodEntry},
     * or {@code null} if no prefix matches.
     */
    @CheckForNull
    public MethodEntry get(String method) {
        // A null name throws NullPointerException here. An empty name gives len 0, the loop body
        // never runs, and null is returned.
        int len = method.length();
        // Counting down from the full length means the longest registered prefix wins, and an
        // exact match is found on the first try. For example, a request for "getCredHolder" (13
        // characters) when only "getCred" is registered tries lengths 13, 12, 11, 10, 9, 8 and
        // then matches at 7, after seven map lookups. If both "getCred" and "getCredHolder" were
        // registered, the exact key would win at length 13.
        for (int i = len; i > 0; i--) {
            // substring(0, i) takes the first i characters, so i never reaches 0 and the empty
            // string is never looked up.
            String s = method.substring(0, i);
            // The guard skips building the trace string on every attempt, which matters because a
            // long unmatched name causes one attempt per character.
            if (logger.isTraceEnabled()) {
                logger.trace("Trying: " + s);
            }
            // The lookup is case-sensitive; no case folding is done on the requested name, unlike
            // the HTTP verb in allowsHttpMethod().
            MethodEntry entry = jsonMethods.get(s);
            // The first non-null hit is returned at once, so shorter prefixes are never considered
            // once a longer one matches.
            if (entry != null) {
                return entry;
            }
        }
        // Reached when no prefix of the name, down to its first character, is a key. Callers must
        // handle this, as the @CheckForNull annotation on get() signals.
        return null;
    }

    // --- static helpers ---

    private static Map<String, MethodEntry> buildJsonMethods(List<Object> handlers) {
        // The map is a plain HashMap filled in a single pass. Later put() calls with an existing
        // key overwrite the earlier entry, so both handler order and alias collisions decide which
        // method a name reaches.
        Map<String, MethodEntry> result = new HashMap<>();
        // Handlers are processed in list order, as passed from create(), which fixes the winner
        // when two handlers claim the same key.
        for (Object handler : handlers) {
            // getDeclaredMethods() returns only methods declared by the handler's own runtime
            // class, at any access level, and not inherited ones. An annotated method defined only
            // in a superclass is therefore not registered. The array's order is unspecified, so if
            // one class annotates two same-named overloads that both pass the checks, which one
            // keeps the key is not fixed.
            for (Method m : handler.getClass().getDeclaredMethods()) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Declared method: " + m.getName());
                }
                // Methods without the annotation are skipped silently; only annotated ones go
                // through the signature checks below.
                JsonMethod jsonMethodAnnotation = m.getAnnotation(JsonMethod.class);
                // Everything below runs only for annotated methods. Each failed check logs an
                // error and skips just that method, so a bad signature does not stop the scan or
                // throw. The method is simply unreachable by name.
                if (jsonMethodAnnotation != null) {
                    if (logger.isTraceEnabled()) {
                        logger.trace(String.format("%s: %s", JsonMethod.class.getSimpleName(), m.getName()));
                    }
                    // The checks below require exactly five parameters in the order request,
                    // authenticated user, restriction enforcer, Hibernate Session and List. The
                    // comparisons use != on Class objects, so a subclass or interface in place of
                    // the exact type is rejected. Only the raw List type is checked; its element
                    // type is not visible here.
                    Class<?>[] parameterTypes = m.getParameterTypes();
                    // Checked first so the index-based checks that follow cannot go past the end
                    // of the array.
                    if (parameterTypes.length != 5) {
                        // Covers both too few and too many parameters; the method is not
                        // registered.
                        logger.error("Expected 5 parameters: " + m.getName());
                    } else if (parameterTypes[0] != HttpServletRequest.class) {
                        // Parameter 0 must be exactly HttpServletRequest; the message reports the
                        // index and both the expected and actual types.
                        logger.error(String.format("Expected parameter %d to be of type %s, was %s",
                                0, HttpServletRequest.class, parameterTypes[0]));
                    } else if (parameterTypes[1] != WebAppAuthenticatedUser.class) {
                        // Parameter 1 must be exactly WebAppAuthenticatedUser; otherwise the
                        // method is logged and skipped.
                        logger.error(String.format("Expected parameter %d to be of type %s, was %s",
                                1, WebAppAuthenticatedUser.class, parameterTypes[1]));
                    } else if (parameterTypes[2] != WebAppRestrictionEnforcer.class) {
                        // Parameter 2 must be exactly WebAppRestrictionEnforcer; otherwise the
                        // method is logged and skipped.
                        logger.error(String.format("Expected parameter %d to be of type %s, was %s",
                                2, WebAppRestrictionEnforcer.class, parameterTypes[2]));
                    } else if (parameterTypes[3] != Session.class) {
                        // Parameter 3 must be exactly org.hibernate.Session; otherwise the method
                        // is logged and skipped.
                        logger.error(String.format("Expected parameter %d to be of type %s, was %s",
                                3, Session.class, parameterTypes[3]));
                    } else if (parameterTypes[4] != List.class) {
                        // Parameter 4 must be exactly java.util.List; otherwise the method is
                        // logged and skipped.
                        logger.error(String.format("Expected parameter %d to be of type %s, was %s",
                                4, List.class, parameterTypes[4]));
                    } else {
                        // A set removes duplicate verbs that differ only in case. For example,
                        // {"get", "GET", "Post"} becomes {"GET", "POST"}.
                        Set<String> httpMethods = new LinkedHashSet<>();
                        // Verbs come from the annotation's httpMethods(). If that array is empty,
                        // the set stays empty, and allowsHttpMethod() then accepts any verb.
                        for (String httpMethod : jsonMethodAnnotation.httpMethods()) {
                            // Upper-casing with Locale.ROOT here matches the same normalisation in
                            // allowsHttpMethod(), so the two stay consistent regardless of the
                            // server's default locale.
                            httpMethods.add(httpMethod.toUpperCase(Locale.ROOT));
                        }
                        // Set.copyOf returns an unmodifiable set, so the entry's verb list cannot
                        // be changed after registration. The same entry object, with the same
                        // owner instance, is shared by the alias key and the method-name key.
                        MethodEntry entry = new MethodEntry(m, handler, Set.copyOf(httpMethods));
                        // An empty annotation value means no alias, and the method is reachable
                        // only by its Java name.
                        if (jsonMethodAnnotation.value() != null && !jsonMethodAnnotation.value().isEmpty()) {
                            if (logger.isTraceEnabled()) {
                                logger.trace("Registering " + m.getName() + " as: " + jsonMethodAnnotation.value());
                            }
                            // The alias is stored in addition to the Java name, not instead of it.
                            // If the alias equals the method name, the second put below just
                            // writes the same entry again. An alias that matches another method's
                            // name or alias replaces whatever was stored under it earlier.
                            result.put(jsonMethodAnnotation.value(), entry);
                        }
                        // Each valid annotated method is always reachable by its own Java name,
                        // even when an alias is set, and this key too can overwrite an earlier
                        // handler's entry.
                        result.put(m.getName(), entry);
                    }
                }
            }
        }
        // The returned map holds only methods that passed every signature check. Names that failed
        // appear only in the error log, and get() returns null for them unless a shorter
        // registered prefix matches.
        return result;
    }
}
