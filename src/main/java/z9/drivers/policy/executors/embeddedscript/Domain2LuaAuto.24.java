package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import org.luaj.vm2.LuaTable;
import z9.config.ArchiveConfig;
import z9.config.BackupConfig;
import z9.config.LdapAuthenticationConfig;
import z9.config.SamlAuthenticationConfig;
import z9.drivers.allegion.engage.om.AllegionEngageWiFiSettings;
import z9.drivers.rcp.om.RcpPolicyDriverConfig;
import z9.drivers.spcore.om.SpCoreAllegionEngageDriverConfig;
import z9.drivers.spcore.om.SpCoreAuthenticationConfig;
import z9.drivers.spcore.om.SpCoreDbMaintenanceDriverConfig;
import z9.drivers.spcore.om.SpCoreMailServerConfig;
import z9.drivers.spcore.om.SpCorePolicyDriverConfig;
import z9.drivers.spcore.om.SpCorePsiaWebServicePublisherConfig;
import z9.drivers.spcore.om.SpCoreSecondaryDriverConfig;
import z9.drivers.spcore.om.SpCoreSshConfig;
import z9.drivers.spcore.om.SpCoreTimeSyncConfig;
import z9.drivers.spcore.om.SpCoreWebAppEnableConfig;
import z9.drivers.z9lockio.om.Z9LockEvtDelta;
import z9.drivers.z9lockio.om.Z9LockEvtPolicy;
import z9.drivers.z9lockio.om.Z9LockFunctionModifiers;
import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.AccountContact;
import z9.om.AccountLicense;
import z9.om.AccountLogo;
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
import z9.om.audit.AuditChangeTypeRestriction;
import z9.om.audit.AuditRestriction;
import z9.om.audit.AuditTypeRestriction;
import z9.om.audit.DevActionTypeRestriction;
import z9.om.audit.GeneralSyncObjRestriction;
import z9.om.audit.SpecificSyncObjRestriction;
import z9.om.audit.SyncObjTypeRestriction;
import z9.om.command.KeypadCommand;
import z9.om.command.KeypadCommandGroup;
import z9.om.command.KeypadCommandParameter;
import z9.om.command.KeypadSequence;
import z9.om.command.VariableBinding;
import z9.om.command.VariableBindings;
import z9.om.cred.CardPin;
import z9.om.cred.CardPinTemplate;
import z9.om.cred.Cred;
import z9.om.cred.CredCommandBehavior;
import z9.om.cred.CredDataTemplate;
import z9.om.cred.CredLabelRestriction;
import z9.om.cred.CredLifecycleExclusions;
import z9.om.cred.CredLifecycleRestriction;
import z9.om.cred.CredPhoto;
import z9.om.cred.CredPresentationRestriction;
import z9.om.cred.CredSignature;
import z9.om.cred.CredTemplate;
import z9.om.cred.CredType;
import z9.om.cred.CredTypeRestriction;
import z9.om.cred.GeneralCredRestriction;
import z9.om.cred.LookupCredRestriction;
import z9.om.cred.LookupCredTemplateRestriction;
import z9.om.cred.PrivTypes;
import z9.om.cred.SpecificCredRestriction;
import z9.om.cred.UserWithEncryptedPass;
import z9.om.cred.UserWithEncryptedPassTemplate;
import z9.om.cred.bio.BioSample;
import z9.om.cred.bio.BioSampleData;
import z9.om.cred.bio.BioSampleTemplate;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.dataformat.bcd.BcdElement;
import z9.om.cred.dataformat.binary.BinaryElement;
import z9.om.cred.dataformat.smart.SmartElement;
import z9.om.cred.datalayout.DataLayout;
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
import z9.om.cred.priv.CredPrivBinding;
import z9.om.cred.priv.CredPrivBinding_CredDataTemplate;
import z9.om.cred.priv.CredPrivExclusion;
import z9.om.cred.priv.CredPrivExclusion_CredDataTemplate;
import z9.om.cred.priv.DoorAccessModifiers;
import z9.om.cred.priv.DoorAccessModifiers_DataTemplateApplication;
import z9.om.cred.priv.DoorAccessPrivElement;
import z9.om.cred.priv.GeneralPrivRestriction;
import z9.om.cred.priv.KeypadCommandPrivElement;
import z9.om.cred.priv.LookupPrivRestriction;
import z9.om.cred.priv.Priv;
import z9.om.cred.priv.PrivTypeRestriction;
import z9.om.cred.priv.RolePrivBinding;
import z9.om.cred.priv.RolePrivExclusion;
import z9.om.cred.priv.SpecificPrivRestriction;
import z9.om.cred.priv.app.permissions.Permission;
import z9.om.cred.state.ControlledAreaState;
import z9.om.cred.state.ControlledAreaStateRecord;
import z9.om.cred.state.CredHolderStateRecord;
import z9.om.cred.state.CredState;
import z9.om.cred.state.CredStateRecord;
import z9.om.cred.state.DoorPersistentState;
import z9.om.cred.state.DoorStateRecord;
import z9.om.credholder.CredHolder;
import z9.om.credholder.CredHolderEmail;
import z9.om.credholder.CredHolderPhone;
import z9.om.credholder.CredHolderPhoto;
import z9.om.credholder.CredHolderPhotoConfig;
import z9.om.credholder.CredHolderPrivBinding;
import z9.om.credholder.CredHolderPrivExclusion;
import z9.om.credholder.CredHolderSignature;
import z9.om.credholder.CredHolderStreetAddr;
import z9.om.credholder.CredHolderType;
import z9.om.credholder.Dept;
import z9.om.credholder.GeneralCredHolderRestriction;
import z9.om.credholder.LookupCredHolderRestriction;
import z9.om.credholder.Org;
import z9.om.credholder.SpecificCredHolderRestriction;
import z9.om.custom.CustomData;
import z9.om.custom.CustomDataConfig;
import z9.om.custom.CustomDataConfigElement;
import z9.om.custom.CustomDataRestriction;
import z9.om.custom.CustomDataTemplateApplication;
import z9.om.custom.CustomType0;
import z9.om.custom.CustomType1;
import z9.om.custom.CustomType2;
import z9.om.custom.CustomType3;
import z9.om.custom.CustomType4;
import z9.om.custom.CustomType5;
import z9.om.custom.CustomType6;
import z9.om.custom.CustomType7;
import z9.om.customscreen.Screen;
import z9.om.customscreen.ScreenWidget;
import z9.om.dev.AirlockConfig;
import z9.om.dev.AirlockConfig_DataTemplateApplication;
import z9.om.dev.AliroReaderGroupConfig;
import z9.om.dev.AnalogSensorRange;
import z9.om.dev.ApbConfig;
import z9.om.dev.ApbConfig_DataTemplateApplication;
import z9.om.dev.CredReaderCommTypeRestriction;
import z9.om.dev.CredReaderDisplayConfig;
import z9.om.dev.CredReaderDisplayConfigElement;
import z9.om.dev.CredReaderDisplayPattern;
import z9.om.dev.CredReaderLedDisplayPattern;
import z9.om.dev.Dev;
import z9.om.dev.DevAncestorRestriction;
import z9.om.dev.DevDataTemplate;
import z9.om.dev.DevGroupRestriction;
import z9.om.dev.DevLicense;
import z9.om.dev.DevModConfig;
import z9.om.dev.DevModConfigDataTemplate;
import z9.om.dev.DevModRestriction;
import z9.om.dev.DevSubTypeRestriction;
import z9.om.dev.DevTypeRestriction;
import z9.om.dev.DevUseRestriction;
import z9.om.dev.DirectiveGrantConfig;
import z9.om.dev.DirectiveGrantConfig_DataTemplateApplication;
import z9.om.dev.EnabledRestriction;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.HostGrantConfig;
import z9.om.dev.HostGrantConfig_DataTemplateApplication;
import z9.om.dev.KeyMap;
import z9.om.dev.KeyMapElement;
import z9.om.dev.LdapHostGrantConfig;
import z9.om.dev.LookupDevRestriction;
import z9.om.dev.MultiCredDoorAccessRestriction;
import z9.om.dev.MultiCredDoorAccessRestrictionElement;
import z9.om.dev.RepeatingPulseConfig;
import z9.om.dev.RepeatingPulsePattern;
import z9.om.dev.ScriptGrantConfig;
import z9.om.dev.ScriptGrantConfig_DataTemplateApplication;
import z9.om.dev.SpecificDevRestriction;
import z9.om.dev.Supervision;
import z9.om.dev.ZoneTypeRestriction;
import z9.om.dev.actions.DevActionAssertionConditions;
import z9.om.dev.actions.DevActionParams;
import z9.om.dev.claim.DevClaim;
import z9.om.dev.claim.DevClaimAction;
import z9.om.dev.claim.DevClaimDevInfo;
import z9.om.dev.state.ActivityStateRestriction;
import z9.om.dev.state.ArmingReadyStateRestriction;
import z9.om.dev.state.ArmingStateRestriction;
import z9.om.dev.state.ArmingTypeStateRestriction;
import z9.om.dev.state.BatteryStateRestriction;
import z9.om.dev.state.BypassStateRestriction;
import z9.om.dev.state.CommActivityStateRestriction;
import z9.om.dev.state.CommEncryptionStateRestriction;
import z9.om.dev.state.CommStateRestriction;
import z9.om.dev.state.CompoundDevStateRestriction;
import z9.om.dev.state.ConfigStateRestriction;
import z9.om.dev.state.DelayStateRestriction;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.DevAspectStateRestriction;
import z9.om.dev.state.DevState;
import z9.om.dev.state.DevStateRecord;
import z9.om.dev.state.DoorLocalStateRestriction;
import z9.om.dev.state.DoorModeTypeRestriction;
import z9.om.dev.state.LicenseStateRestriction;
import z9.om.dev.state.MaintenanceStateRestriction;
import z9.om.dev.state.MaskingStateRestriction;
import z9.om.dev.state.PowerStateRestriction;
import z9.om.dev.state.SecurityStateRestriction;
import z9.om.dev.state.SupervisionStateRestriction;
import z9.om.dev.state.TamperStateRestriction;
import z9.om.dev.state.ThreatLvlRestriction;
import z9.om.dev.state.TroubleStateRestriction;
import z9.om.dev.state.ValueRestriction;
import z9.om.dev.types.ActuatorCapabilities;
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
import z9.om.dev.types.DoorCapabilities;
import z9.om.dev.types.DoorConfig;
import z9.om.dev.types.DoorConfigDataTemplate;
import z9.om.dev.types.DoorMode;
import z9.om.dev.types.ElevatorCapabilities;
import z9.om.dev.types.ElevatorConfig;
import z9.om.dev.types.ElevatorConfigDataTemplate;
import z9.om.dev.types.ElevatorConfigElement;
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
import z9.om.dev.types.PSMSConfigDataTemplate;
import z9.om.dev.types.SensorCapabilities;
import z9.om.dev.types.SensorConfig;
import z9.om.dev.types.SensorConfigDataTemplate;
import z9.om.dev.types.SensorIntrusionCapabilities;
import z9.om.dev.types.SensorIntrusionConfig;
import z9.om.dev.types.SensorIntrusionConfig_DataTemplateApplication;
import z9.om.dev.types.VMSCapabilities;
import z9.om.dev.types.VMSConfig;
import z9.om.dev.types.VMSConfigDataTemplate;
import z9.om.directive.Directive;
import z9.om.directive.DirectiveApplicability;
import z9.om.directive.DirectiveScope;
import z9.om.directive.VersionedDirective;
import z9.om.evt.DateTimeRestriction;
import z9.om.evt.Evt;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCategoryRestriction;
import z9.om.evt.EvtCodeAndSubCodeRestriction;
import z9.om.evt.EvtCodeRestriction;
import z9.om.evt.EvtCredHolderPhotoRef;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredHolderTypeRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtCredTemplateRef;
import z9.om.evt.EvtCredTypeRef;
import z9.om.evt.EvtDelta;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtEvtGroupRef;
import z9.om.evt.EvtExternalSystemRef;
import z9.om.evt.EvtGroup;
import z9.om.evt.EvtGroupRestriction;
import z9.om.evt.EvtHolRef;
import z9.om.evt.EvtIncidentElementRef;
import z9.om.evt.EvtIncidentRef;
import z9.om.evt.EvtKeypadCommandRef;
import z9.om.evt.EvtLocRef;
import z9.om.evt.EvtLocTypeRef;
import z9.om.evt.EvtModifiers;
import z9.om.evt.EvtModifiersRestriction;
import z9.om.evt.EvtNodeRef;
import z9.om.evt.EvtPartitionRef;
import z9.om.evt.EvtPolicyRef;
import z9.om.evt.EvtPrivRef;
import z9.om.evt.EvtRestriction;
import z9.om.evt.EvtSchedRef;
import z9.om.evt.EvtSchedRestriction;
import z9.om.evt.EvtSeverityRestriction;
import z9.om.evt.EvtSiteRef;
import z9.om.evt.EvtSubCodeRestriction;
import z9.om.evt.EvtVideoClipRef;
import z9.om.externalsync.ExternalSync;
import z9.om.incident.IncidentDelta;
import z9.om.incident.IncidentRestriction;
import z9.om.incident.IncidentStateRestriction;
import z9.om.incident.workflow.IncidentWorkflow;
import z9.om.incident.workflow.IncidentWorkflowElement;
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
import z9.om.network.WifiNetworkLinkResult;
import z9.om.network.WifiNetworkScanResult;
import z9.om.policy.MailDistributionList;
import z9.om.policy.Policy;
import z9.om.policy.PolicyAction;
import z9.om.policy.PolicyAssertion;
import z9.om.policy.PolicyCondition;
import z9.om.policy.PolicyTrigger;
import z9.om.policy.expression.CredExpression;
import z9.om.policy.expression.CredHolderExpression;
import z9.om.policy.expression.DevExpression;
import z9.om.policy.expression.IntExpression;
import z9.om.policy.expression.PolicyExpression;
import z9.om.policy.expression.SchedExpression;
import z9.om.policy.templated.TemplatedPolicy;
import z9.om.policy.templated.TemplatedPolicyDataTemplate;
import z9.om.report.Report;
import z9.om.report.ReportParams;
import z9.om.sched.Hol;
import z9.om.sched.HolCal;
import z9.om.sched.HolType;
import z9.om.sched.Sched;
import z9.om.sched.SchedCalendarCycle;
import z9.om.sched.SchedCustomCycle;
import z9.om.sched.SchedElement;
import z9.om.sched.SchedLevel;
import z9.om.sched.SchedRestriction;
import z9.om.sched.SchedUses;
import z9.om.script.Script;
import z9.om.softwareupdate.SoftwareUpdate;
import z9.om.systemnotification.SystemNotification;
import z9.om.systemnotification.SystemNotificationContent;
import z9.om.ui.prefs.AppCredPrefs;
import z9.om.ui.prefs.AppCredPrefsCredRef;
import z9.om.ui.prefs.EvtModulePrefs;
import z9.om.video.VideoGrid;
import z9.om.video.VideoGridElement;

@Obfuscate
public class Domain2LuaAuto {
    

    // Converts any supported configuration or domain object to its Lua table form by calling
    // the matching toLuaTable overload; null gives null, an unsupported type throws.
    public static final LuaTable toLuaTable_Any(@CheckForNull Object o) {
        // A null input returns a null table rather than an empty one, so callers must null-check
        // the result before indexing it from Lua.
        if (o == null) return null;

        // The checks run top to bottom and the first instanceof match wins. If one listed type
        // extends another, the subtype must sit above its supertype, or it would be converted by
        // the supertype's overload and lose its extra fields. When adding a type, place it by that
        // rule rather than by import order.
        if (o instanceof ArchiveConfig) {
            // The cast makes the compiler pick the overload for that exact type. Without it the
            // call would not resolve to the typed converter.
            return toLuaTable((ArchiveConfig) o);
        }

        if (o instanceof BackupConfig) {
            return toLuaTable((BackupConfig) o);
        }

        if (o instanceof LdapAuthenticationConfig) {
            return toLuaTable((LdapAuthenticationConfig) o);
        }

        if (o instanceof SamlAuthenticationConfig) {
            return toLuaTable((SamlAuthenticationConfig) o);
        }

        if (o instanceof AllegionEngageWiFiSettings) {
            return toLuaTable((AllegionEngageWiFiSettings) o);
        }

        if (o instanceof RcpPolicyDriverConfig) {
            return toLuaTable((RcpPolicyDriverConfig) o);
        }

        if (o instanceof SpCoreAllegionEngageDriverConfig) {
            return toLuaTable((SpCoreAllegionEngageDriverConfig) o);
        }

        if (o instanceof SpCoreAuthenticationConfig) {
            return toLuaTable((SpCoreAuthenticationConfig) o);
        }

        if (o instanceof SpCoreDbMaintenanceDriverConfig) {
            return toLuaTable((SpCoreDbMaintenanceDriverConfig) o);
        }

        if (o instanceof SpCoreMailServerConfig) {
            return toLuaTable((SpCoreMailServerConfig) o);
        }

        if (o instanceof SpCorePolicyDriverConfig) {
            return toLuaTable((SpCorePolicyDriverConfig) o);
        }

        if (o instanceof SpCorePsiaWebServicePublisherConfig) {
            return toLuaTable((SpCorePsiaWebServicePublisherConfig) o);
        }

        if (o instanceof SpCoreSecondaryDriverConfig) {
            return toLuaTable((SpCoreSecondaryDriverConfig) o);
        }

        if (o instanceof SpCoreSshConfig) {
            return toLuaTable((SpCoreSshConfig) o);
        }

        if (o instanceof SpCoreTimeSyncConfig) {
            return toLuaTable((SpCoreTimeSyncConfig) o);
        }

        if (o instanceof SpCoreWebAppEnableConfig) {
            return toLuaTable((SpCoreWebAppEnableConfig) o);
        }

        if (o instanceof Z9LockEvtDelta) {
            return toLuaTable((Z9LockEvtDelta) o);
        }

        if (o instanceof Z9LockEvtPolicy) {
            return toLuaTable((Z9LockEvtPolicy) o);
        }

        if (o instanceof Z9LockFunctionModifiers) {
            return toLuaTable((Z9LockFunctionModifiers) o);
        }

        if (o instanceof Account) {
            return toLuaTable((Account) o);
        }

        if (o instanceof AccountContact) {
            return toLuaTable((AccountContact) o);
        }

        if (o instanceof AccountLicense) {
            return toLuaTable((AccountLicense) o);
        }

        if (o instanceof AccountLogo) {
            return toLuaTable((AccountLogo) o);
        }

        if (o instanceof AccountRestriction) {
            return toLuaTable((AccountRestriction) o);
        }

        if (o instanceof AppClient) {
            return toLuaTable((AppClient) o);
        }

        if (o instanceof Color) {
            return toLuaTable((Color) o);
        }

        if (o instanceof DbMetadata) {
            return toLuaTable((DbMetadata) o);
        }

        if (o instanceof ExternalAccount) {
            return toLuaTable((ExternalAccount) o);
        }

        if (o instanceof ExternalSystem) {
            return toLuaTable((ExternalSystem) o);
        }

        if (o instanceof GeneralConfig) {
            return toLuaTable((GeneralConfig) o);
        }

        if (o instanceof Image) {
            return toLuaTable((Image) o);
        }

        if (o instanceof KeyValuePair) {
            return toLuaTable((KeyValuePair) o);
        }

        if (o instanceof LocRestriction) {
            return toLuaTable((LocRestriction) o);
        }

        if (o instanceof LocalStorage) {
            return toLuaTable((LocalStorage) o);
        }

        if (o instanceof MultiLocaleString) {
            return toLuaTable((MultiLocaleString) o);
        }

        if (o instanceof Node) {
            return toLuaTable((Node) o);
        }

        if (o instanceof NodeRegistration) {
            return toLuaTable((NodeRegistration) o);
        }

        if (o instanceof NodeRegistrationCustomer) {
            return toLuaTable((NodeRegistrationCustomer) o);
        }

        if (o instanceof NodeRegistrationDealer) {
            return toLuaTable((NodeRegistrationDealer) o);
        }

        if (o instanceof NodeRegistrationSite) {
            return toLuaTable((NodeRegistrationSite) o);
        }

        if (o instanceof NodeRestriction) {
            return toLuaTable((NodeRestriction) o);
        }

        if (o instanceof OauthClientRegistration) {
            return toLuaTable((OauthClientRegistration) o);
        }

        if (o instanceof Partition) {
            return toLuaTable((Partition) o);
        }

        if (o instanceof PartitionLogo) {
            return toLuaTable((PartitionLogo) o);
        }

        if (o instanceof PartitionRestriction) {
            return toLuaTable((PartitionRestriction) o);
        }

        if (o instanceof Site) {
            return toLuaTable((Site) o);
        }

        if (o instanceof ThreatLvlPresentation) {
            return toLuaTable((ThreatLvlPresentation) o);
        }

        if (o instanceof AuditChangeTypeRestriction) {
            return toLuaTable((AuditChangeTypeRestriction) o);
        }

        if (o instanceof AuditRestriction) {
            return toLuaTable((AuditRestriction) o);
        }

        if (o instanceof AuditTypeRestriction) {
            return toLuaTable((AuditTypeRestriction) o);
        }

        if (o instanceof DevActionTypeRestriction) {
            return toLuaTable((DevActionTypeRestriction) o);
        }

        if (o instanceof GeneralSyncObjRestriction) {
            return toLuaTable((GeneralSyncObjRestriction) o);
        }

        if (o instanceof SpecificSyncObjRestriction) {
            return toLuaTable((SpecificSyncObjRestriction) o);
        }

        if (o instanceof SyncObjTypeRestriction) {
            return toLuaTable((SyncObjTypeRestriction) o);
        }

        if (o instanceof KeypadCommand) {
            return toLuaTable((KeypadCommand) o);
        }

        if (o instanceof KeypadCommandGroup) {
            return toLuaTable((KeypadCommandGroup) o);
        }

        if (o instanceof KeypadCommandParameter) {
            return toLuaTable((KeypadCommandParameter) o);
        }

        if (o instanceof KeypadSequence) {
            return toLuaTable((KeypadSequence) o);
        }

        if (o instanceof VariableBinding) {
            return toLuaTable((VariableBinding) o);
        }

        if (o instanceof VariableBindings) {
            return toLuaTable((VariableBindings) o);
        }

        if (o instanceof CardPin) {
            return toLuaTable((CardPin) o);
        }

        if (o instanceof CardPinTemplate) {
            return toLuaTable((CardPinTemplate) o);
        }

        if (o instanceof Cred) {
            return toLuaTable((Cred) o);
        }

        if (o instanceof CredCommandBehavior) {
            return toLuaTable((CredCommandBehavior) o);
        }

        if (o instanceof CredDataTemplate) {
            return toLuaTable((CredDataTemplate) o);
        }

        if (o instanceof CredLabelRestriction) {
            return toLuaTable((CredLabelRestriction) o);
        }

        if (o instanceof CredLifecycleExclusions) {
            return toLuaTable((CredLifecycleExclusions) o);
        }

        if (o instanceof CredLifecycleRestriction) {
            return toLuaTable((CredLifecycleRestriction) o);
        }

        if (o instanceof CredPhoto) {
            return toLuaTable((CredPhoto) o);
        }

        if (o instanceof CredPresentationRestriction) {
            return toLuaTable((CredPresentationRestriction) o);
        }

        if (o instanceof CredSignature) {
            return toLuaTable((CredSignature) o);
        }

        if (o instanceof CredTemplate) {
            return toLuaTable((CredTemplate) o);
        }

        if (o instanceof CredType) {
            return toLuaTable((CredType) o);
        }

        if (o instanceof CredTypeRestriction) {
            return toLuaTable((CredTypeRestriction) o);
        }

        if (o instanceof GeneralCredRestriction) {
            return toLuaTable((GeneralCredRestriction) o);
        }

        if (o instanceof LookupCredRestriction) {
            return toLuaTable((LookupCredRestriction) o);
        }

        if (o instanceof LookupCredTemplateRestriction) {
            return toLuaTable((LookupCredTemplateRestriction) o);
        }

        if (o instanceof PrivTypes) {
            return toLuaTable((PrivTypes) o);
        }

        if (o instanceof SpecificCredRestriction) {
            return toLuaTable((SpecificCredRestriction) o);
        }

        if (o instanceof UserWithEncryptedPass) {
            return toLuaTable((UserWithEncryptedPass) o);
        }

        if (o instanceof UserWithEncryptedPassTemplate) {
            return toLuaTable((UserWithEncryptedPassTemplate) o);
        }

        if (o instanceof BioSample) {
            return toLuaTable((BioSample) o);
        }

        if (o instanceof BioSampleData) {
            return toLuaTable((BioSampleData) o);
        }

        if (o instanceof BioSampleTemplate) {
            return toLuaTable((BioSampleTemplate) o);
        }

        if (o instanceof DataFormat) {
            return toLuaTable((DataFormat) o);
        }

        if (o instanceof BcdElement) {
            return toLuaTable((BcdElement) o);
        }

        if (o instanceof BinaryElement) {
            return toLuaTable((BinaryElement) o);
        }

        if (o instanceof SmartElement) {
            return toLuaTable((SmartElement) o);
        }

        if (o instanceof DataLayout) {
            return toLuaTable((DataLayout) o);
        }

        if (o instanceof SmartDataAccessSpec) {
            return toLuaTable((SmartDataAccessSpec) o);
        }

        if (o instanceof SmartDataLayoutElement) {
            return toLuaTable((SmartDataLayoutElement) o);
        }

        if (o instanceof CredDesign) {
            return toLuaTable((CredDesign) o);
        }

        if (o instanceof CredDesignPanel) {
            return toLuaTable((CredDesignPanel) o);
        }

        if (o instanceof CredDesignStaticImage) {
            return toLuaTable((CredDesignStaticImage) o);
        }

        if (o instanceof CredDesignStaticImageReference) {
            return toLuaTable((CredDesignStaticImageReference) o);
        }

        if (o instanceof CustomCredDesignSize) {
            return toLuaTable((CustomCredDesignSize) o);
        }

        if (o instanceof DiversificationSpec) {
            return toLuaTable((DiversificationSpec) o);
        }

        if (o instanceof EncryptionKey) {
            return toLuaTable((EncryptionKey) o);
        }

        if (o instanceof EncryptionKeyRef) {
            return toLuaTable((EncryptionKeyRef) o);
        }

        if (o instanceof AppAccessModifiers) {
            return toLuaTable((AppAccessModifiers) o);
        }

        if (o instanceof CredPrivBinding) {
            return toLuaTable((CredPrivBinding) o);
        }

        if (o instanceof CredPrivBinding_CredDataTemplate) {
            return toLuaTable((CredPrivBinding_CredDataTemplate) o);
        }

        if (o instanceof CredPrivExclusion) {
            return toLuaTable((CredPrivExclusion) o);
        }

        if (o instanceof CredPrivExclusion_CredDataTemplate) {
            return toLuaTable((CredPrivExclusion_CredDataTemplate) o);
        }

        if (o instanceof DoorAccessModifiers) {
            return toLuaTable((DoorAccessModifiers) o);
        }

        if (o instanceof DoorAccessModifiers_DataTemplateApplication) {
            return toLuaTable((DoorAccessModifiers_DataTemplateApplication) o);
        }

        if (o instanceof DoorAccessPrivElement) {
            return toLuaTable((DoorAccessPrivElement) o);
        }

        if (o instanceof GeneralPrivRestriction) {
            return toLuaTable((GeneralPrivRestriction) o);
        }

        if (o instanceof KeypadCommandPrivElement) {
            return toLuaTable((KeypadCommandPrivElement) o);
        }

        if (o instanceof LookupPrivRestriction) {
            return toLuaTable((LookupPrivRestriction) o);
        }

        if (o instanceof Priv) {
            return toLuaTable((Priv) o);
        }

        if (o instanceof PrivTypeRestriction) {
            return toLuaTable((PrivTypeRestriction) o);
        }

        if (o instanceof RolePrivBinding) {
            return toLuaTable((RolePrivBinding) o);
        }

        if (o instanceof RolePrivExclusion) {
            return toLuaTable((RolePrivExclusion) o);
        }

        if (o instanceof SpecificPrivRestriction) {
            return toLuaTable((SpecificPrivRestriction) o);
        }

        if (o instanceof Permission) {
            return toLuaTable((Permission) o);
        }

        if (o instanceof ControlledAreaState) {
            return toLuaTable((ControlledAreaState) o);
        }

        if (o instanceof ControlledAreaStateRecord) {
            return toLuaTable((ControlledAreaStateRecord) o);
        }

        if (o instanceof CredHolderStateRecord) {
            return toLuaTable((CredHolderStateRecord) o);
        }

        if (o instanceof CredState) {
            return toLuaTable((CredState) o);
        }

        if (o instanceof CredStateRecord) {
            return toLuaTable((CredStateRecord) o);
        }

        if (o instanceof DoorPersistentState) {
            return toLuaTable((DoorPersistentState) o);
        }

        if (o instanceof DoorStateRecord) {
            return toLuaTable((DoorStateRecord) o);
        }

        if (o instanceof CredHolder) {
            return toLuaTable((CredHolder) o);
        }

        if (o instanceof CredHolderEmail) {
            return toLuaTable((CredHolderEmail) o);
        }

        if (o instanceof CredHolderPhone) {
            return toLuaTable((CredHolderPhone) o);
        }

        if (o instanceof CredHolderPhoto) {
            return toLuaTable((CredHolderPhoto) o);
        }

        if (o instanceof CredHolderPhotoConfig) {
            return toLuaTable((CredHolderPhotoConfig) o);
        }

        if (o instanceof CredHolderPrivBinding) {
            return toLuaTable((CredHolderPrivBinding) o);
        }

        if (o instanceof CredHolderPrivExclusion) {
            return toLuaTable((CredHolderPrivExclusion) o);
        }

        if (o instanceof CredHolderSignature) {
            return toLuaTable((CredHolderSignature) o);
        }

        if (o instanceof CredHolderStreetAddr) {
            return toLuaTable((CredHolderStreetAddr) o);
        }

        if (o instanceof CredHolderType) {
            return toLuaTable((CredHolderType) o);
        }

        if (o instanceof Dept) {
            return toLuaTable((Dept) o);
        }

        if (o instanceof GeneralCredHolderRestriction) {
            return toLuaTable((GeneralCredHolderRestriction) o);
        }

        if (o instanceof LookupCredHolderRestriction) {
            return toLuaTable((LookupCredHolderRestriction) o);
        }

        if (o instanceof Org) {
            return toLuaTable((Org) o);
        }

        if (o instanceof SpecificCredHolderRestriction) {
            return toLuaTable((SpecificCredHolderRestriction) o);
        }

        if (o instanceof CustomData) {
            return toLuaTable((CustomData) o);
        }

        if (o instanceof CustomDataConfig) {
            return toLuaTable((CustomDataConfig) o);
        }

        if (o instanceof CustomDataConfigElement) {
            return toLuaTable((CustomDataConfigElement) o);
        }

        if (o instanceof CustomDataRestriction) {
            return toLuaTable((CustomDataRestriction) o);
        }

        if (o instanceof CustomDataTemplateApplication) {
            return toLuaTable((CustomDataTemplateApplication) o);
        }

        if (o instanceof CustomType0) {
            return toLuaTable((CustomType0) o);
        }

        if (o instanceof CustomType1) {
            return toLuaTable((CustomType1) o);
        }

        if (o instanceof CustomType2) {
            return toLuaTable((CustomType2) o);
        }

        if (o instanceof CustomType3) {
            return toLuaTable((CustomType3) o);
        }

        if (o instanceof CustomType4) {
            return toLuaTable((CustomType4) o);
        }

        if (o instanceof CustomType5) {
            return toLuaTable((CustomType5) o);
        }

        if (o instanceof CustomType6) {
            return toLuaTable((CustomType6) o);
        }

        if (o instanceof CustomType7) {
            return toLuaTable((CustomType7) o);
        }

        if (o instanceof Screen) {
            return toLuaTable((Screen) o);
        }

        if (o instanceof ScreenWidget) {
            return toLuaTable((ScreenWidget) o);
        }

        if (o instanceof AirlockConfig) {
            return toLuaTable((AirlockConfig) o);
        }

        if (o instanceof AirlockConfig_DataTemplateApplication) {
            return toLuaTable((AirlockConfig_DataTemplateApplication) o);
        }

        if (o instanceof AliroReaderGroupConfig) {
            return toLuaTable((AliroReaderGroupConfig) o);
        }

        if (o instanceof AnalogSensorRange) {
            return toLuaTable((AnalogSensorRange) o);
        }

        if (o instanceof ApbConfig) {
            return toLuaTable((ApbConfig) o);
        }

        if (o instanceof ApbConfig_DataTemplateApplication) {
            return toLuaTable((ApbConfig_DataTemplateApplication) o);
        }

        if (o instanceof CredReaderCommTypeRestriction) {
            return toLuaTable((CredReaderCommTypeRestriction) o);
        }

        if (o instanceof CredReaderDisplayConfig) {
            return toLuaTable((CredReaderDisplayConfig) o);
        }

        if (o instanceof CredReaderDisplayConfigElement) {
            return toLuaTable((CredReaderDisplayConfigElement) o);
        }

        if (o instanceof CredReaderDisplayPattern) {
            return toLuaTable((CredReaderDisplayPattern) o);
        }

        if (o instanceof CredReaderLedDisplayPattern) {
            return toLuaTable((CredReaderLedDisplayPattern) o);
        }

        // Dev is tested after every restriction and config type listed above it. Moving it higher
        // would catch any of those that extend it.
        if (o instanceof Dev) {
            return toLuaTable((Dev) o);
        }

        if (o instanceof DevAncestorRestriction) {
            return toLuaTable((DevAncestorRestriction) o);
        }

        if (o instanceof DevDataTemplate) {
            return toLuaTable((DevDataTemplate) o);
        }

        if (o instanceof DevGroupRestriction) {
            return toLuaTable((DevGroupRestriction) o);
        }

        if (o instanceof DevLicense) {
            return toLuaTable((DevLicense) o);
        }

        if (o instanceof DevModConfig) {
            return toLuaTable((DevModConfig) o);
        }

        if (o instanceof DevModConfigDataTemplate) {
            return toLuaTable((DevModConfigDataTemplate) o);
        }

        if (o instanceof DevModRestriction) {
            return toLuaTable((DevModRestriction) o);
        }

        if (o instanceof DevSubTypeRestriction) {
            return toLuaTable((DevSubTypeRestriction) o);
        }

        if (o instanceof DevTypeRestriction) {
            return toLuaTable((DevTypeRestriction) o);
        }

        if (o instanceof DevUseRestriction) {
            return toLuaTable((DevUseRestriction) o);
        }

        if (o instanceof DirectiveGrantConfig) {
            return toLuaTable((DirectiveGrantConfig) o);
        }

        if (o instanceof DirectiveGrantConfig_DataTemplateApplication) {
            return toLuaTable((DirectiveGrantConfig_DataTemplateApplication) o);
        }

        if (o instanceof EnabledRestriction) {
            return toLuaTable((EnabledRestriction) o);
        }

        if (o instanceof GeneralDevRestriction) {
            return toLuaTable((GeneralDevRestriction) o);
        }

        if (o instanceof HostGrantConfig) {
            return toLuaTable((HostGrantConfig) o);
        }

        if (o instanceof HostGrantConfig_DataTemplateApplication) {
            return toLuaTable((HostGrantConfig_DataTemplateApplication) o);
        }

        if (o instanceof KeyMap) {
            return toLuaTable((KeyMap) o);
        }

        if (o instanceof KeyMapElement) {
            return toLuaTable((KeyMapElement) o);
        }

        if (o instanceof LdapHostGrantConfig) {
            return toLuaTable((LdapHostGrantConfig) o);
        }

        if (o instanceof LookupDevRestriction) {
            return toLuaTable((LookupDevRestriction) o);
        }

        if (o instanceof MultiCredDoorAccessRestriction) {
            return toLuaTable((MultiCredDoorAccessRestriction) o);
        }

        if (o instanceof MultiCredDoorAccessRestrictionElement) {
            return toLuaTable((MultiCredDoorAccessRestrictionElement) o);
        }

        if (o instanceof RepeatingPulseConfig) {
            return toLuaTable((RepeatingPulseConfig) o);
        }

        if (o instanceof RepeatingPulsePattern) {
            return toLuaTable((RepeatingPulsePattern) o);
        }

        if (o instanceof ScriptGrantConfig) {
            return toLuaTable((ScriptGrantConfig) o);
        }

        if (o instanceof ScriptGrantConfig_DataTemplateApplication) {
            return toLuaTable((ScriptGrantConfig_DataTemplateApplication) o);
        }

        if (o instanceof SpecificDevRestriction) {
            return toLuaTable((SpecificDevRestriction) o);
        }

        if (o instanceof Supervision) {
            return toLuaTable((Supervision) o);
        }

        if (o instanceof ZoneTypeRestriction) {
            return toLuaTable((ZoneTypeRestriction) o);
        }

        if (o instanceof DevActionAssertionConditions) {
            return toLuaTable((DevActionAssertionConditions) o);
        }

        if (o instanceof DevActionParams) {
            return toLuaTable((DevActionParams) o);
        }

        if (o instanceof DevClaim) {
            return toLuaTable((DevClaim) o);
        }

        if (o instanceof DevClaimAction) {
            return toLuaTable((DevClaimAction) o);
        }

        if (o instanceof DevClaimDevInfo) {
            return toLuaTable((DevClaimDevInfo) o);
        }

        if (o instanceof ActivityStateRestriction) {
            return toLuaTable((ActivityStateRestriction) o);
        }

        if (o instanceof ArmingReadyStateRestriction) {
            return toLuaTable((ArmingReadyStateRestriction) o);
        }

        if (o instanceof ArmingStateRestriction) {
            return toLuaTable((ArmingStateRestriction) o);
        }

        if (o instanceof ArmingTypeStateRestriction) {
            return toLuaTable((ArmingTypeStateRestriction) o);
        }

        if (o instanceof BatteryStateRestriction) {
            return toLuaTable((BatteryStateRestriction) o);
        }

        if (o instanceof BypassStateRestriction) {
            return toLuaTable((BypassStateRestriction) o);
        }

        if (o instanceof CommActivityStateRestriction) {
            return toLuaTable((CommActivityStateRestriction) o);
        }

        if (o instanceof CommEncryptionStateRestriction) {
            return toLuaTable((CommEncryptionStateRestriction) o);
        }

        if (o instanceof CommStateRestriction) {
            return toLuaTable((CommStateRestriction) o);
        }

        if (o instanceof CompoundDevStateRestriction) {
            return toLuaTable((CompoundDevStateRestriction) o);
        }

        if (o instanceof ConfigStateRestriction) {
            return toLuaTable((ConfigStateRestriction) o);
        }

        if (o instanceof DelayStateRestriction) {
            return toLuaTable((DelayStateRestriction) o);
        }

        if (o instanceof DevAspectState) {
            return toLuaTable((DevAspectState) o);
        }

        if (o instanceof DevAspectStateRestriction) {
            return toLuaTable((DevAspectStateRestriction) o);
        }

        if (o instanceof DevState) {
            return toLuaTable((DevState) o);
        }

        if (o instanceof DevStateRecord) {
            return toLuaTable((DevStateRecord) o);
        }

        if (o instanceof DoorLocalStateRestriction) {
            return toLuaTable((DoorLocalStateRestriction) o);
        }

        if (o instanceof DoorModeTypeRestriction) {
            return toLuaTable((DoorModeTypeRestriction) o);
        }

        if (o instanceof LicenseStateRestriction) {
            return toLuaTable((LicenseStateRestriction) o);
        }

        if (o instanceof MaintenanceStateRestriction) {
            return toLuaTable((MaintenanceStateRestriction) o);
        }

        if (o instanceof MaskingStateRestriction) {
            return toLuaTable((MaskingStateRestriction) o);
        }

        if (o instanceof PowerStateRestriction) {
            return toLuaTable((PowerStateRestriction) o);
        }

        if (o instanceof SecurityStateRestriction) {
            return toLuaTable((SecurityStateRestriction) o);
        }

        if (o instanceof SupervisionStateRestriction) {
            return toLuaTable((SupervisionStateRestriction) o);
        }

        if (o instanceof TamperStateRestriction) {
            return toLuaTable((TamperStateRestriction) o);
        }

        if (o instanceof ThreatLvlRestriction) {
            return toLuaTable((ThreatLvlRestriction) o);
        }

        if (o instanceof TroubleStateRestriction) {
            return toLuaTable((TroubleStateRestriction) o);
        }

        if (o instanceof ValueRestriction) {
            return toLuaTable((ValueRestriction) o);
        }

        if (o instanceof ActuatorCapabilities) {
            return toLuaTable((ActuatorCapabilities) o);
        }

        if (o instanceof ActuatorConfig) {
            return toLuaTable((ActuatorConfig) o);
        }

        if (o instanceof ActuatorConfigDataTemplate) {
            return toLuaTable((ActuatorConfigDataTemplate) o);
        }

        if (o instanceof CameraCapabilities) {
            return toLuaTable((CameraCapabilities) o);
        }

        if (o instanceof CameraConfig) {
            return toLuaTable((CameraConfig) o);
        }

        if (o instanceof CameraConfigDataTemplate) {
            return toLuaTable((CameraConfigDataTemplate) o);
        }

        if (o instanceof CameraPtzCapabilities) {
            return toLuaTable((CameraPtzCapabilities) o);
        }

        if (o instanceof CameraPtzPreset) {
            return toLuaTable((CameraPtzPreset) o);
        }

        if (o instanceof CameraPtzTuple) {
            return toLuaTable((CameraPtzTuple) o);
        }

        if (o instanceof CameraSubject) {
            return toLuaTable((CameraSubject) o);
        }

        if (o instanceof ControlledAreaAccessControlCapabilities) {
            return toLuaTable((ControlledAreaAccessControlCapabilities) o);
        }

        if (o instanceof ControlledAreaAccessControlConfig) {
            return toLuaTable((ControlledAreaAccessControlConfig) o);
        }

        if (o instanceof ControlledAreaAccessControlConfig_DataTemplateApplication) {
            return toLuaTable((ControlledAreaAccessControlConfig_DataTemplateApplication) o);
        }

        if (o instanceof ControlledAreaCapabilities) {
            return toLuaTable((ControlledAreaCapabilities) o);
        }

        if (o instanceof ControlledAreaConfig) {
            return toLuaTable((ControlledAreaConfig) o);
        }

        if (o instanceof ControlledAreaConfigDataTemplate) {
            return toLuaTable((ControlledAreaConfigDataTemplate) o);
        }

        if (o instanceof ControlledAreaExternalIntrusionConfig) {
            return toLuaTable((ControlledAreaExternalIntrusionConfig) o);
        }

        if (o instanceof ControlledAreaExternalIntrusionConfig_DataTemplateApplication) {
            return toLuaTable((ControlledAreaExternalIntrusionConfig_DataTemplateApplication) o);
        }

        if (o instanceof ControlledAreaIntrusionCapabilities) {
            return toLuaTable((ControlledAreaIntrusionCapabilities) o);
        }

        if (o instanceof ControlledAreaIntrusionConfig) {
            return toLuaTable((ControlledAreaIntrusionConfig) o);
        }

        if (o instanceof ControlledAreaIntrusionConfig_DataTemplateApplication) {
            return toLuaTable((ControlledAreaIntrusionConfig_DataTemplateApplication) o);
        }

        if (o instanceof ControllerCapabilities) {
            return toLuaTable((ControllerCapabilities) o);
        }

        if (o instanceof ControllerConfig) {
            return toLuaTable((ControllerConfig) o);
        }

        if (o instanceof ControllerConfigDataTemplate) {
            return toLuaTable((ControllerConfigDataTemplate) o);
        }

        if (o instanceof CredReaderCapabilities) {
            return toLuaTable((CredReaderCapabilities) o);
        }

        if (o instanceof CredReaderConfig) {
            return toLuaTable((CredReaderConfig) o);
        }

        if (o instanceof CredReaderConfigDataTemplate) {
            return toLuaTable((CredReaderConfigDataTemplate) o);
        }

        if (o instanceof CredReaderOutputCapabilities) {
            return toLuaTable((CredReaderOutputCapabilities) o);
        }

        if (o instanceof CredReaderOutputConfig) {
            return toLuaTable((CredReaderOutputConfig) o);
        }

        if (o instanceof CredReaderOutputConfigDataTemplate) {
            return toLuaTable((CredReaderOutputConfigDataTemplate) o);
        }

        if (o instanceof DevGroupCapabilities) {
            return toLuaTable((DevGroupCapabilities) o);
        }

        if (o instanceof DevGroupConfig) {
            return toLuaTable((DevGroupConfig) o);
        }

        if (o instanceof DevGroupConfigDataTemplate) {
            return toLuaTable((DevGroupConfigDataTemplate) o);
        }

        if (o instanceof DisplayCapabilities) {
            return toLuaTable((DisplayCapabilities) o);
        }

        if (o instanceof DisplayConfig) {
            return toLuaTable((DisplayConfig) o);
        }

        if (o instanceof DisplayConfigDataTemplate) {
            return toLuaTable((DisplayConfigDataTemplate) o);
        }

        if (o instanceof DoorCapabilities) {
            return toLuaTable((DoorCapabilities) o);
        }

        if (o instanceof DoorConfig) {
            return toLuaTable((DoorConfig) o);
        }

        if (o instanceof DoorConfigDataTemplate) {
            return toLuaTable((DoorConfigDataTemplate) o);
        }

        if (o instanceof DoorMode) {
            return toLuaTable((DoorMode) o);
        }

        if (o instanceof ElevatorCapabilities) {
            return toLuaTable((ElevatorCapabilities) o);
        }

        if (o instanceof ElevatorConfig) {
            return toLuaTable((ElevatorConfig) o);
        }

        if (o instanceof ElevatorConfigDataTemplate) {
            return toLuaTable((ElevatorConfigDataTemplate) o);
        }

        if (o instanceof ElevatorConfigElement) {
            return toLuaTable((ElevatorConfigElement) o);
        }

        if (o instanceof ElevatorConfigElementDataTemplate) {
            return toLuaTable((ElevatorConfigElementDataTemplate) o);
        }

        if (o instanceof ElevatorFloorCapabilities) {
            return toLuaTable((ElevatorFloorCapabilities) o);
        }

        if (o instanceof ElevatorFloorConfig) {
            return toLuaTable((ElevatorFloorConfig) o);
        }

        if (o instanceof ElevatorFloorConfigDataTemplate) {
            return toLuaTable((ElevatorFloorConfigDataTemplate) o);
        }

        if (o instanceof ExternalOtherDevCapabilities) {
            return toLuaTable((ExternalOtherDevCapabilities) o);
        }

        if (o instanceof ExternalOtherDevConfig) {
            return toLuaTable((ExternalOtherDevConfig) o);
        }

        if (o instanceof ExternalOtherDevConfigDataTemplate) {
            return toLuaTable((ExternalOtherDevConfigDataTemplate) o);
        }

        if (o instanceof ExternalSystemDevCapabilities) {
            return toLuaTable((ExternalSystemDevCapabilities) o);
        }

        if (o instanceof ExternalSystemDevConfig) {
            return toLuaTable((ExternalSystemDevConfig) o);
        }

        if (o instanceof ExternalSystemDevConfigDataTemplate) {
            return toLuaTable((ExternalSystemDevConfigDataTemplate) o);
        }

        if (o instanceof KeypadCapabilities) {
            return toLuaTable((KeypadCapabilities) o);
        }

        if (o instanceof KeypadConfig) {
            return toLuaTable((KeypadConfig) o);
        }

        if (o instanceof KeypadConfigDataTemplate) {
            return toLuaTable((KeypadConfigDataTemplate) o);
        }

        if (o instanceof NodeDevCapabilities) {
            return toLuaTable((NodeDevCapabilities) o);
        }

        if (o instanceof NodeDevConfig) {
            return toLuaTable((NodeDevConfig) o);
        }

        if (o instanceof NodeDevConfigDataTemplate) {
            return toLuaTable((NodeDevConfigDataTemplate) o);
        }

        if (o instanceof PSMSCapabilities) {
            return toLuaTable((PSMSCapabilities) o);
        }

        if (o instanceof PSMSConfig) {
            return toLuaTable((PSMSConfig) o);
        }

        if (o instanceof PSMSConfigDataTemplate) {
            return toLuaTable((PSMSConfigDataTemplate) o);
        }

        if (o instanceof SensorCapabilities) {
            return toLuaTable((SensorCapabilities) o);
        }

        if (o instanceof SensorConfig) {
            return toLuaTable((SensorConfig) o);
        }

        if (o instanceof SensorConfigDataTemplate) {
            return toLuaTable((SensorConfigDataTemplate) o);
        }

        if (o instanceof SensorIntrusionCapabilities) {
            return toLuaTable((SensorIntrusionCapabilities) o);
        }

        if (o instanceof SensorIntrusionConfig) {
            return toLuaTable((SensorIntrusionConfig) o);
        }

        if (o instanceof SensorIntrusionConfig_DataTemplateApplication) {
            return toLuaTable((SensorIntrusionConfig_DataTemplateApplication) o);
        }

        if (o instanceof VMSCapabilities) {
            return toLuaTable((VMSCapabilities) o);
        }

        if (o instanceof VMSConfig) {
            return toLuaTable((VMSConfig) o);
        }

        if (o instanceof VMSConfigDataTemplate) {
            return toLuaTable((VMSConfigDataTemplate) o);
        }

        if (o instanceof Directive) {
            return toLuaTable((Directive) o);
        }

        if (o instanceof DirectiveApplicability) {
            return toLuaTable((DirectiveApplicability) o);
        }

        if (o instanceof DirectiveScope) {
            return toLuaTable((DirectiveScope) o);
        }

        if (o instanceof VersionedDirective) {
            return toLuaTable((VersionedDirective) o);
        }

        if (o instanceof DateTimeRestriction) {
            return toLuaTable((DateTimeRestriction) o);
        }

        // Evt is tested ahead of the many Evt*Ref and Evt*Restriction types below it. That order
        // is only correct while none of them extends Evt.
        if (o instanceof Evt) {
            return toLuaTable((Evt) o);
        }

        if (o instanceof EvtAccountRef) {
            return toLuaTable((EvtAccountRef) o);
        }

        if (o instanceof EvtCategoryRestriction) {
            return toLuaTable((EvtCategoryRestriction) o);
        }

        if (o instanceof EvtCodeAndSubCodeRestriction) {
            return toLuaTable((EvtCodeAndSubCodeRestriction) o);
        }

        if (o instanceof EvtCodeRestriction) {
            return toLuaTable((EvtCodeRestriction) o);
        }

        if (o instanceof EvtCredHolderPhotoRef) {
            return toLuaTable((EvtCredHolderPhotoRef) o);
        }

        if (o instanceof EvtCredHolderRef) {
            return toLuaTable((EvtCredHolderRef) o);
        }

        if (o instanceof EvtCredHolderTypeRef) {
            return toLuaTable((EvtCredHolderTypeRef) o);
        }

        if (o instanceof EvtCredRef) {
            return toLuaTable((EvtCredRef) o);
        }

        if (o instanceof EvtCredTemplateRef) {
            return toLuaTable((EvtCredTemplateRef) o);
        }

        if (o instanceof EvtCredTypeRef) {
            return toLuaTable((EvtCredTypeRef) o);
        }

        if (o instanceof EvtDelta) {
            return toLuaTable((EvtDelta) o);
        }

        if (o instanceof EvtDevRef) {
            return toLuaTable((EvtDevRef) o);
        }

        if (o instanceof EvtEvtGroupRef) {
            return toLuaTable((EvtEvtGroupRef) o);
        }

        if (o instanceof EvtExternalSystemRef) {
            return toLuaTable((EvtExternalSystemRef) o);
        }

        if (o instanceof EvtGroup) {
            return toLuaTable((EvtGroup) o);
        }

        if (o instanceof EvtGroupRestriction) {
            return toLuaTable((EvtGroupRestriction) o);
        }

        if (o instanceof EvtHolRef) {
            return toLuaTable((EvtHolRef) o);
        }

        if (o instanceof EvtIncidentElementRef) {
            return toLuaTable((EvtIncidentElementRef) o);
        }

        if (o instanceof EvtIncidentRef) {
            return toLuaTable((EvtIncidentRef) o);
        }

        if (o instanceof EvtKeypadCommandRef) {
            return toLuaTable((EvtKeypadCommandRef) o);
        }

        if (o instanceof EvtLocRef) {
            return toLuaTable((EvtLocRef) o);
        }

        if (o instanceof EvtLocTypeRef) {
            return toLuaTable((EvtLocTypeRef) o);
        }

        if (o instanceof EvtModifiers) {
            return toLuaTable((EvtModifiers) o);
        }

        if (o instanceof EvtModifiersRestriction) {
            return toLuaTable((EvtModifiersRestriction) o);
        }

        if (o instanceof EvtNodeRef) {
            return toLuaTable((EvtNodeRef) o);
        }

        if (o instanceof EvtPartitionRef) {
            return toLuaTable((EvtPartitionRef) o);
        }

        if (o instanceof EvtPolicyRef) {
            return toLuaTable((EvtPolicyRef) o);
        }

        if (o instanceof EvtPrivRef) {
            return toLuaTable((EvtPrivRef) o);
        }

        if (o instanceof EvtRestriction) {
            return toLuaTable((EvtRestriction) o);
        }

        if (o instanceof EvtSchedRef) {
            return toLuaTable((EvtSchedRef) o);
        }

        if (o instanceof EvtSchedRestriction) {
            return toLuaTable((EvtSchedRestriction) o);
        }

        if (o instanceof EvtSeverityRestriction) {
            return toLuaTable((EvtSeverityRestriction) o);
        }

        if (o instanceof EvtSiteRef) {
            return toLuaTable((EvtSiteRef) o);
        }

        if (o instanceof EvtSubCodeRestriction) {
            return toLuaTable((EvtSubCodeRestriction) o);
        }

        if (o instanceof EvtVideoClipRef) {
            return toLuaTable((EvtVideoClipRef) o);
        }

        if (o instanceof ExternalSync) {
            return toLuaTable((ExternalSync) o);
        }

        if (o instanceof IncidentDelta) {
            return toLuaTable((IncidentDelta) o);
        }

        if (o instanceof IncidentRestriction) {
            return toLuaTable((IncidentRestriction) o);
        }

        if (o instanceof IncidentStateRestriction) {
            return toLuaTable((IncidentStateRestriction) o);
        }

        if (o instanceof IncidentWorkflow) {
            return toLuaTable((IncidentWorkflow) o);
        }

        if (o instanceof IncidentWorkflowElement) {
            return toLuaTable((IncidentWorkflowElement) o);
        }

        if (o instanceof GPSExtent) {
            return toLuaTable((GPSExtent) o);
        }

        if (o instanceof GPSLoc) {
            return toLuaTable((GPSLoc) o);
        }

        // Loc is tested before LocType and StreetAddr. Any Loc subtype must be listed above this
        // check to keep its own conversion.
        if (o instanceof Loc) {
            return toLuaTable((Loc) o);
        }

        if (o instanceof LocType) {
            return toLuaTable((LocType) o);
        }

        if (o instanceof StreetAddr) {
            return toLuaTable((StreetAddr) o);
        }

        if (o instanceof MapView) {
            return toLuaTable((MapView) o);
        }

        if (o instanceof MapViewDevReference) {
            return toLuaTable((MapViewDevReference) o);
        }

        if (o instanceof MapViewLayer) {
            return toLuaTable((MapViewLayer) o);
        }

        if (o instanceof MapViewLinkReference) {
            return toLuaTable((MapViewLinkReference) o);
        }

        if (o instanceof MapViewLocReference) {
            return toLuaTable((MapViewLocReference) o);
        }

        if (o instanceof MobileDevice) {
            return toLuaTable((MobileDevice) o);
        }

        if (o instanceof NetworkInterface) {
            return toLuaTable((NetworkInterface) o);
        }

        if (o instanceof WifiNetworkLinkResult) {
            return toLuaTable((WifiNetworkLinkResult) o);
        }

        if (o instanceof WifiNetworkScanResult) {
            return toLuaTable((WifiNetworkScanResult) o);
        }

        if (o instanceof MailDistributionList) {
            return toLuaTable((MailDistributionList) o);
        }

        // Policy is tested ahead of PolicyAction, PolicyAssertion, PolicyCondition and
        // PolicyTrigger. The order only matters if one of them extends Policy.
        if (o instanceof Policy) {
            return toLuaTable((Policy) o);
        }

        if (o instanceof PolicyAction) {
            return toLuaTable((PolicyAction) o);
        }

        if (o instanceof PolicyAssertion) {
            return toLuaTable((PolicyAssertion) o);
        }

        if (o instanceof PolicyCondition) {
            return toLuaTable((PolicyCondition) o);
        }

        if (o instanceof PolicyTrigger) {
            return toLuaTable((PolicyTrigger) o);
        }

        if (o instanceof CredExpression) {
            return toLuaTable((CredExpression) o);
        }

        if (o instanceof CredHolderExpression) {
            return toLuaTable((CredHolderExpression) o);
        }

        if (o instanceof DevExpression) {
            return toLuaTable((DevExpression) o);
        }

        if (o instanceof IntExpression) {
            return toLuaTable((IntExpression) o);
        }

        if (o instanceof PolicyExpression) {
            return toLuaTable((PolicyExpression) o);
        }

        if (o instanceof SchedExpression) {
            return toLuaTable((SchedExpression) o);
        }

        if (o instanceof TemplatedPolicy) {
            return toLuaTable((TemplatedPolicy) o);
        }

        if (o instanceof TemplatedPolicyDataTemplate) {
            return toLuaTable((TemplatedPolicyDataTemplate) o);
        }

        if (o instanceof Report) {
            return toLuaTable((Report) o);
        }

        if (o instanceof ReportParams) {
            return toLuaTable((ReportParams) o);
        }

        if (o instanceof Hol) {
            return toLuaTable((Hol) o);
        }

        if (o instanceof HolCal) {
            return toLuaTable((HolCal) o);
        }

        if (o instanceof HolType) {
            return toLuaTable((HolType) o);
        }

        // Sched is tested before the cycle, element, level, restriction and uses types. Any
        // subclass of Sched placed below this check would be converted as a plain Sched.
        if (o instanceof Sched) {
            return toLuaTable((Sched) o);
        }

        if (o instanceof SchedCalendarCycle) {
            return toLuaTable((SchedCalendarCycle) o);
        }

        if (o instanceof SchedCustomCycle) {
            return toLuaTable((SchedCustomCycle) o);
        }

        if (o instanceof SchedElement) {
            return toLuaTable((SchedElement) o);
        }

        if (o instanceof SchedLevel) {
            return toLuaTable((SchedLevel) o);
        }

        if (o instanceof SchedRestriction) {
            return toLuaTable((SchedRestriction) o);
        }

        if (o instanceof SchedUses) {
            return toLuaTable((SchedUses) o);
        }

        if (o instanceof Script) {
            return toLuaTable((Script) o);
        }

        if (o instanceof SoftwareUpdate) {
            return toLuaTable((SoftwareUpdate) o);
        }

        if (o instanceof SystemNotification) {
            return toLuaTable((SystemNotification) o);
        }

        if (o instanceof SystemNotificationContent) {
            return toLuaTable((SystemNotificationContent) o);
        }

        if (o instanceof AppCredPrefs) {
            return toLuaTable((AppCredPrefs) o);
        }

        if (o instanceof AppCredPrefsCredRef) {
            return toLuaTable((AppCredPrefsCredRef) o);
        }

        if (o instanceof EvtModulePrefs) {
            return toLuaTable((EvtModulePrefs) o);
        }

        if (o instanceof VideoGrid) {
            return toLuaTable((VideoGrid) o);
        }

        if (o instanceof VideoGridElement) {
            return toLuaTable((VideoGridElement) o);
        }

        // This is reached only for a non-null object whose runtime class matched none of the
        // checks above. The message carries just the fully qualified class name, for example
        // "java.lang.String" for a string argument, and nothing about the object's contents.
        throw new IllegalArgumentException(o.getClass().getName());
    }
}
