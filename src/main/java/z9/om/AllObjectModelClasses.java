/*
 * Sorts classes from the object model, configuration, API, message-queue and list-wrapper packages
 * into fixed Class arrays whose order matters, and keys eighteen of those arrays by string IDs.
 * forId turns an ID into its array. buildAll walks ALL_IDS through forId and joins the eighteen
 * groups into ALL, which allWithXmlRootElement then filters by annotation. combine appends one
 * array to another to build the API and message-queue lists, which add ALL to their own classes.
 * All state is static and is built once during class initialization in textual order, so any field
 * whose initializer reads another array must be declared after it, and callers must treat the
 * shared arrays as read-only.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

import z9.brand.apollo.om.ApolloDoorDevModConfig;
import z9.config.AccessGridDriverConfig;
import z9.config.AccessGridWebhookConfig;
import z9.config.AllegionEngageDriverConfig;
import z9.config.AllegionEngageWebServicePublisherConfig;
import z9.config.AllegionEngageWebSocketDriverConfig;
import z9.config.Any2AnyDriverConfig;
import z9.config.ArchiveConfig;
import z9.config.AssaDsrCallbackWebServicePublisherConfig;
import z9.config.AssaDsrDriverConfig;
import z9.config.AutecXmpDriverConfig;
import z9.config.AuthenticationConfig;
import z9.config.AxisPacsDriverConfig;
import z9.config.BackupConfig;
import z9.config.BacnetDriverConfig;
import z9.config.BadgeHubCallbackPublisherConfig;
import z9.config.BadgeHubDriverConfig;
import z9.config.BrickServerDriverConfig;
import z9.config.CapExternalSyncDriverConfig;
import z9.config.CloneConfigPathConfig;
import z9.config.CsvExternalSyncDriverConfig;
import z9.config.DbConfig;
import z9.config.DbExternalSyncDriverConfig;
import z9.config.DbMaintenanceDriverConfig;
import z9.config.DevPlatformConfig;
import z9.config.DiagnosticsConfig;
import z9.config.DiagnosticsDriverConfig;
import z9.config.DoordeckDriverConfig;
import z9.config.DormakabaEPlexDriverConfig;
import z9.config.DormakabaEvoCallbackPublisherConfig;
import z9.config.DormakabaEvoDriverConfig;
import z9.config.DormakabaSwitchApiDriverConfig;
import z9.config.EventBridgeExternalSyncDriverConfig;
import z9.config.ExternalSystemDriverConfig;
import z9.config.GsmModemConfig;
import z9.config.HaystackServerDriverConfig;
import z9.config.HistorianExportServerDriverConfig;
import z9.config.IdentityConfig;
import z9.config.IloqCallbackPublisherConfig;
import z9.config.IloqDriverConfig;
import z9.config.ImportConfig;
import z9.config.ImportFileItem;
import z9.config.IpcHttpPublisherConfig;
import z9.config.KeystoreConfig;
import z9.config.KoreLockCallbackPublisherConfig;
import z9.config.KoreLockDriverConfig;
import z9.config.LastLockDriverConfig;
import z9.config.LdapAuthenticationConfig;
import z9.config.LdapExternalSyncDriverConfig;
import z9.config.LedgerExternalSyncDriverConfig;
import z9.config.LedgerWriterDriverConfig;
import z9.config.LicenseConfig;
import z9.config.LicenseServerDriverConfig;
import z9.config.MailServerConfig;
import z9.config.MercuryDriverConfig;
import z9.config.MobileCredCloudApiPublisherConfig;
import z9.config.NodeConfig;
import z9.config.ObixServerDriverConfig;
import z9.config.OpcUaServerDriverConfig;
import z9.config.PolicyDriverConfig;
import z9.config.PsiaDriverConfig;
import z9.config.PsiaWebServicePublisherConfig;
import z9.config.RabbitMqDriverConfig;
import z9.config.RedisDriverConfig;
import z9.config.RemoteLockConnectorApiPublisherConfig;
import z9.config.RemoteLockDriverConfig;
import z9.config.RightCrowdOpenAdapterPublisherConfig;
import z9.config.SafrDriverConfig;
import z9.config.SaltoSpacesDriverConfig;
import z9.config.SamlAuthenticationConfig;
import z9.config.SoftwareHouseIStarOpenDriverConfig;
import z9.config.SoftwareUpdateConfig;
import z9.config.SpCoreDriverConfig;
import z9.config.SpCoreEmbeddedConfig;
import z9.config.SpCoreMqttConfig;
import z9.config.SparkplugExternalSyncDriverConfig;
import z9.config.SplunkHecExternalSyncDriverConfig;
import z9.config.SupremaDriverConfig;
import z9.config.SyslogPolicyActionConfig;
import z9.config.TanLockDriverConfig;
import z9.config.UrlPolicyActionConfig;
import z9.config.VirtualDriverConfig;
import z9.config.WebAppConfig;
import z9.config.WebHookExternalSyncDriverConfig;
import z9.config.WebServerConfig;
import z9.config.WebServiceConfig;
import z9.config.WebServicePublisherConfig;
import z9.config.YonomiCallbackPublisherConfig;
import z9.config.YonomiDriverConfig;
import z9.config.Z9DaemonConfig;
import z9.config.Z9IODriverConfig;
import z9.config.Z9JwtDriverConfig;
import z9.config.ZkOmniDriverConfig;
import z9.config.video.EagleEyeDriverConfig;
import z9.config.video.VideoDriverConfigs;
import z9.db.devstatedelta.ActivityStateDelta;
import z9.db.devstatedelta.ArmingReadyStateDelta;
import z9.db.devstatedelta.ArmingStateDelta;
import z9.db.devstatedelta.ArmingTypeStateDelta;
import z9.db.devstatedelta.BatteryStateDelta;
import z9.db.devstatedelta.BypassStateDelta;
import z9.db.devstatedelta.CommActivityStateDelta;
import z9.db.devstatedelta.CommEncryptionStateDelta;
import z9.db.devstatedelta.CommOfflineReasonDelta;
import z9.db.devstatedelta.CommStateDelta;
import z9.db.devstatedelta.ConfigStateDelta;
import z9.db.devstatedelta.CookedValueDelta;
import z9.db.devstatedelta.DataDelta;
import z9.db.devstatedelta.DelayStateDelta;
import z9.db.devstatedelta.DevAspectStateDelta;
import z9.db.devstatedelta.DevAspectStateDeltas;
import z9.db.devstatedelta.DoorLocalStateDelta;
import z9.db.devstatedelta.DoorModeDelta;
import z9.db.devstatedelta.ExternalStateDelta;
import z9.db.devstatedelta.LicenseStateDelta;
import z9.db.devstatedelta.MaintenanceStateDelta;
import z9.db.devstatedelta.MaskingStateDelta;
import z9.db.devstatedelta.PairingStateDelta;
import z9.db.devstatedelta.PowerStateDelta;
import z9.db.devstatedelta.RawValueDelta;
import z9.db.devstatedelta.SecurityStateDelta;
import z9.db.devstatedelta.SupervisionStateDelta;
import z9.db.devstatedelta.TamperStateDelta;
import z9.db.devstatedelta.ThreatLvlDelta;
import z9.db.devstatedelta.TroubleStateDelta;
import z9.drivers.allegion.engage.om.AllegionEngageControllerDevModConfig;
import z9.drivers.allegion.engage.om.AllegionEngageDoorDevModConfig;
import z9.drivers.allegion.engage.om.AllegionEngageDoorDevModConfigDataTemplate;
import z9.drivers.allegion.engage.om.AllegionEngageWiFiSettings;
import z9.drivers.allegion.yonomi.om.AllegionYonomiDoorDevModConfig;
import z9.drivers.ascend.om.AscendKoneDoorDevModConfig;
import z9.drivers.ascend.om.AscendKoneElevatorFloorDevModConfig;
import z9.drivers.ascend.om.AscendTkeDoorDevModConfig;
import z9.drivers.assa.aperio.AssaAperioControllerDevModConfig;
import z9.drivers.assa.aperio.AssaAperioDoorDevModConfig;
import z9.drivers.assa.dsr.om.AssaDsrDoorDevModConfig;
import z9.drivers.axis.pacs.om.AxisPacsDoorDevModConfig;
import z9.drivers.dormakaba.evo.om.DormakabaEvoDoorDevModConfig;
import z9.drivers.fath.tanlock.om.TanLockDoorDevModConfig;
import z9.drivers.korelock.om.KoreLockDoorDevModConfig;
import z9.drivers.mercury.om.MercuryAliroControllerDevCreationTemplateParams;
import z9.drivers.mercury.om.MercuryScpControllerDevModConfig;
import z9.drivers.mercury.om.MercuryScpControllerDevModConfigDataTemplate;
import z9.drivers.mercury.om.MercurySioControllerDevModConfig;
import z9.drivers.mercury.om.MercurySioControllerDevModConfigDataTemplate;
import z9.drivers.onity.owl.om.OnityDoorDevModConfig;
import z9.drivers.onity.owl.om.OnityWapDevModConfig;
import z9.drivers.onvif.pacs.om.OnvifPacsDoorDevModConfig;
import z9.drivers.rcp.om.RcpControllerDevModConfig;
import z9.drivers.rcp.om.RcpPolicyDriverConfig;
import z9.drivers.spcore.om.DefaultControllerConfig;
import z9.drivers.spcore.om.DefaultSpCoreControllerDevModConfig;
import z9.drivers.spcore.om.SpCoreAllegionEngageDriverConfig;
import z9.drivers.spcore.om.SpCoreAuthenticationConfig;
import z9.drivers.spcore.om.SpCoreBacnetConfig;
import z9.drivers.spcore.om.SpCoreCloudConfig;
import z9.drivers.spcore.om.SpCoreControllerDevModConfig;
import z9.drivers.spcore.om.SpCoreDbMaintenanceDriverConfig;
import z9.drivers.spcore.om.SpCoreHostCommConfig;
import z9.drivers.spcore.om.SpCoreMailServerConfig;
import z9.drivers.spcore.om.SpCorePeerDriverConfig;
import z9.drivers.spcore.om.SpCorePolicyDriverConfig;
import z9.drivers.spcore.om.SpCorePsiaWebServicePublisherConfig;
import z9.drivers.spcore.om.SpCoreSecondaryDriverConfig;
import z9.drivers.spcore.om.SpCoreSnmpConfig;
import z9.drivers.spcore.om.SpCoreSshConfig;
import z9.drivers.spcore.om.SpCoreTimeSyncConfig;
import z9.drivers.spcore.om.SpCoreWebAppConfig;
import z9.drivers.spcore.om.SpCoreWebAppEnableConfig;
import z9.drivers.spcore.om.SpCoreWebServerConfig;
import z9.drivers.stanley.el.om.StanleyElDoorDevModConfig;
import z9.drivers.stanley.el.om.StanleyElGatewayDevModConfig;
import z9.drivers.z9lockio.om.Z9LockDoorDevModConfig;
import z9.drivers.z9lockio.om.Z9LockEvtDelta;
import z9.drivers.z9lockio.om.Z9LockEvtPolicy;
import z9.drivers.z9lockio.om.Z9LockFunctionModifiers;
import z9.drivers.zkaccess.ZkControllerDevModConfig;
import z9.drivers.zkaccess.ZkCredReaderDevModConfig;
import z9.drivers.zkteco.omni.om.ZkOmniDoorDevModConfig;
import z9.om.acquisition.Acquisition;
import z9.om.acquisition.DataPoint;
import z9.om.api.AccountBillingSnapshotLine;
import z9.om.api.AccountBillingSnapshotResult;
import z9.om.api.AccountCreationTemplateParams;
import z9.om.api.AccountSaveFromTemplateResult;
import z9.om.api.ApiSessionSummary;
import z9.om.api.AuditLedgerStatus;
import z9.om.api.AuditLedgerStatusListResponse;
import z9.om.api.AuthenticateRequest;
import z9.om.api.AuthenticateResult;
import z9.om.api.BillingPortalUrlResult;
import z9.om.api.CancelBillingResult;
import z9.om.api.CredShareResult;
import z9.om.api.DateTimeConfig;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevDiscoveryParams;
import z9.om.api.DevDiscoveryResult;
import z9.om.api.DevSaveFromTemplateResult;
import z9.om.api.DevUnidToDevState;
import z9.om.api.EnumDisplayListResponse;
import z9.om.api.EnumDisplayMessage;
import z9.om.api.EnumDisplayValue;
import z9.om.api.EvtLedgerStatus;
import z9.om.api.EvtLedgerStatusListResponse;
import z9.om.api.EvtListResponse;
import z9.om.api.File;
import z9.om.api.GenerateUniqueAccountIdResult;
import z9.om.api.IncidentChange;
import z9.om.api.IncidentChangeElement;
import z9.om.api.IntercomRecipientDevice;
import z9.om.api.IntercomResolvedEntryResult;
import z9.om.api.KioskAuthChallengeResult;
import z9.om.api.KioskAuthResult;
import z9.om.api.KioskEnrollmentCodeResult;
import z9.om.api.KioskPairResult;
import z9.om.api.KioskVisitResult;
import z9.om.api.LicenseContent;
import z9.om.api.LinkStripeCustomerResult;
import z9.om.api.LoginNotificationContent;
import z9.om.api.MultiDbChange;
import z9.om.api.MultiDbChangeResult;
import z9.om.api.ObjRef;
import z9.om.api.PaginationReq;
import z9.om.api.PasswordChangeRequest;
import z9.om.api.PasswordChangeResult;
import z9.om.api.PasswordResetContent;
import z9.om.api.PingResult;
import z9.om.api.PreAuthenticateResult;
import z9.om.api.PrePasswordChangeViaOtpRequest;
import z9.om.api.ReportRunShareRequest;
import z9.om.api.ReportRunShareResult;
import z9.om.api.SignupBeginResult;
import z9.om.api.SignupCompleteResult;
import z9.om.api.SignupOtpSendResult;
import z9.om.api.SignupOtpVerifyResult;
import z9.om.api.SignupPricingLine;
import z9.om.api.SignupPricingResult;
import z9.om.api.SpecificDevCreationTemplateParams;
import z9.om.api.TimeZone;
import z9.om.api.TunnelGatewayEnrollmentTokenResult;
import z9.om.api.UsernamePasswordHashToHexRequest;
import z9.om.api.UsernamePasswordHashToHexResult;
import z9.om.api.VisitPreRegisterInfo;
import z9.om.api.VisitPreRegisterResult;
import z9.om.api.list.AccountLicenseListResponse;
import z9.om.api.list.AccountListResponse;
import z9.om.api.list.AppClientListResponse;
import z9.om.api.list.CredHolderListResponse;
import z9.om.api.list.CredHolderPhotoListResponse;
import z9.om.api.list.CredHolderStateRecordListResponse;
import z9.om.api.list.CredHolderTypeListResponse;
import z9.om.api.list.CredListResponse;
import z9.om.api.list.CredStateRecordListResponse;
import z9.om.api.list.CredTemplateListResponse;
import z9.om.api.list.CustomDataConfigListResponse;
import z9.om.api.list.DataFormatListResponse;
import z9.om.api.list.DataLayoutListResponse;
import z9.om.api.list.DevClaimListResponse;
import z9.om.api.list.DevListResponse;
import z9.om.api.list.DevStateRecordListResponse;
import z9.om.api.list.EagleEyeDriverConfigListResponse;
import z9.om.api.list.EncryptionKeyListResponse;
import z9.om.api.list.EncryptionKeyRefListResponse;
import z9.om.api.list.ExternalAccountListResponse;
import z9.om.api.list.FileListResponse;
import z9.om.api.list.GeneralConfigListResponse;
import z9.om.api.list.HolCalListResponse;
import z9.om.api.list.HolListResponse;
import z9.om.api.list.HolTypeListResponse;
import z9.om.api.list.KeyMapListResponse;
import z9.om.api.list.KoreLockDriverConfigListResponse;
import z9.om.api.list.LocListResponse;
import z9.om.api.list.LocTypeListResponse;
import z9.om.api.list.LocalStorageListResponse;
import z9.om.api.list.MobileDeviceListResponse;
import z9.om.api.list.OauthClientRegistrationListResponse;
import z9.om.api.list.PartitionListResponse;
import z9.om.api.list.PolicyListResponse;
import z9.om.api.list.PrivListResponse;
import z9.om.api.list.ReportRunListResponse;
import z9.om.api.list.SchedListResponse;
import z9.om.api.list.ScriptListResponse;
import z9.om.api.list.SiteListResponse;
import z9.om.api.list.SoftwareUpdateListResponse;
import z9.om.api.list.SupervisionListResponse;
import z9.om.api.list.SystemNotificationListResponse;
import z9.om.api.list.VisitAvailableCredListResponse;
import z9.om.api.list.VisitListResponse;
import z9.om.api.list.VisitorConfigListResponse;
import z9.om.api.report.AccountStatusReportContentElement;
import z9.om.api.report.CredHolderMusterReportContentElement;
import z9.om.api.report.CredMusterReportContentElement;
import z9.om.api.report.DevStateReportContentElement;
import z9.om.api.report.ReportStorageLockerRef;
import z9.om.api.report.StorageLockerOccupancyReportContentElement;
import z9.om.api.report.StorageLockerUsageReportContentElement;
import z9.om.api.report.SystemStatusReportContent;
import z9.om.api.report.SystemStatusReportContent_ControllerStats;
import z9.om.api.report.SystemStatusReportContent_DoorStats;
import z9.om.audit.Audit;
import z9.om.audit.AuditChangeTypeRestriction;
import z9.om.audit.AuditDetail;
import z9.om.audit.AuditRestriction;
import z9.om.audit.AuditTypeRestriction;
import z9.om.audit.DbChangeAudit;
import z9.om.audit.DbChangeAuditObjRef;
import z9.om.audit.DevActionAudit;
import z9.om.audit.DevActionAuditParams;
import z9.om.audit.DevActionTypeRestriction;
import z9.om.audit.GeneralSyncObjRestriction;
import z9.om.audit.MailAudit;
import z9.om.audit.SpecificSyncObjRestriction;
import z9.om.audit.SyncObjTypeRestriction;
import z9.om.audit.VisitAudit;
import z9.om.audit.VisitAuditCredHolderRef;
import z9.om.audit.VisitAuditCredRef;
import z9.om.audit.VisitAuditVisitRef;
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
import z9.om.cred.dataformat.bcd.AnsiIsoBcdFormat;
import z9.om.cred.dataformat.bcd.BcdElement;
import z9.om.cred.dataformat.bcd.FieldBcdElement;
import z9.om.cred.dataformat.bcd.StaticBcdElement;
import z9.om.cred.dataformat.binary.BinaryElement;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.om.cred.dataformat.binary.FieldBinaryElement;
import z9.om.cred.dataformat.binary.ParityBinaryElement;
import z9.om.cred.dataformat.binary.StaticBinaryElement;
import z9.om.cred.dataformat.smart.EncryptedSmartElement;
import z9.om.cred.dataformat.smart.FieldSmartElement;
import z9.om.cred.dataformat.smart.LengthSmartElement;
import z9.om.cred.dataformat.smart.SignatureSmartElement;
import z9.om.cred.dataformat.smart.SmartElement;
import z9.om.cred.dataformat.smart.SmartFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.datalayout.basic.BasicDataLayout;
import z9.om.cred.datalayout.smart.SmartDataAccessSpec;
import z9.om.cred.datalayout.smart.SmartDataLayout;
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
import z9.om.cred.priv.PrivTypeRestriction;
import z9.om.cred.priv.Role;
import z9.om.cred.priv.RolePrivBinding;
import z9.om.cred.priv.RolePrivExclusion;
import z9.om.cred.priv.SpecificPrivRestriction;
import z9.om.cred.priv.app.permissions.AdminPermission;
import z9.om.cred.priv.app.permissions.AppPrivRolePermission;
import z9.om.cred.priv.app.permissions.DataPermission;
import z9.om.cred.priv.app.permissions.DevActionPermission;
import z9.om.cred.priv.app.permissions.DoorModePermission;
import z9.om.cred.priv.app.permissions.ModulePermission;
import z9.om.cred.priv.app.permissions.Permission;
import z9.om.cred.priv.app.permissions.PolicyTemplatePermission;
import z9.om.cred.priv.app.permissions.ReportTemplatePermission;
import z9.om.cred.priv.app.permissions.VideoPermission;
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
import z9.om.customscreen.ImageWidget;
import z9.om.customscreen.Screen;
import z9.om.customscreen.ScreenWidget;
import z9.om.customscreen.StorageLockerStatusWidget;
import z9.om.customscreen.TextWidget;
import z9.om.dev.AirlockConfig;
import z9.om.dev.AirlockConfig_DataTemplateApplication;
import z9.om.dev.AliroReaderGroupConfig;
import z9.om.dev.AnalogSensorRange;
import z9.om.dev.ApbConfig;
import z9.om.dev.ApbConfig_DataTemplateApplication;
import z9.om.dev.BacnetDevConfig;
import z9.om.dev.BuiltInSupervision;
import z9.om.dev.CredReaderCommTypeRestriction;
import z9.om.dev.CredReaderDisplayConfig;
import z9.om.dev.CredReaderDisplayConfigElement;
import z9.om.dev.CredReaderDisplayPattern;
import z9.om.dev.CredReaderLedDisplayPattern;
import z9.om.dev.Dev;
import z9.om.dev.DevAncestorRestriction;
import z9.om.dev.DevComPort;
import z9.om.dev.DevDataTemplate;
import z9.om.dev.DevGroupRestriction;
import z9.om.dev.DevLicense;
import z9.om.dev.DevModConfig;
import z9.om.dev.DevModConfigDataTemplate;
import z9.om.dev.DevModRestriction;
import z9.om.dev.DevPlatformRestriction;
import z9.om.dev.DevSubTypeRestriction;
import z9.om.dev.DevTypeRestriction;
import z9.om.dev.DevUseRestriction;
import z9.om.dev.DirectiveGrantConfig;
import z9.om.dev.DirectiveGrantConfig_DataTemplateApplication;
import z9.om.dev.EnabledRestriction;
import z9.om.dev.ExplicitSupervision;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.HostGrantConfig;
import z9.om.dev.HostGrantConfig_DataTemplateApplication;
import z9.om.dev.KeyMap;
import z9.om.dev.KeyMapElement;
import z9.om.dev.LdapHostGrantConfig;
import z9.om.dev.LookupDevRestriction;
import z9.om.dev.MultiCredDoorAccessRestriction;
import z9.om.dev.MultiCredDoorAccessRestrictionElement;
import z9.om.dev.OssDevConfig;
import z9.om.dev.RepeatingPulseConfig;
import z9.om.dev.RepeatingPulsePattern;
import z9.om.dev.ScriptGrantConfig;
import z9.om.dev.ScriptGrantConfig_DataTemplateApplication;
import z9.om.dev.SpecificDevRestriction;
import z9.om.dev.Supervision;
import z9.om.dev.ZoneTypeRestriction;
import z9.om.dev.actions.ActuatorMultiStateDevActionParams;
import z9.om.dev.actions.ActuatorPulseDevActionParams;
import z9.om.dev.actions.ActuatorRepeatingPulseDevActionParams;
import z9.om.dev.actions.AssertionConditionsDevActionParams;
import z9.om.dev.actions.CameraPtzGoToPresetDevActionParams;
import z9.om.dev.actions.ControlledAreaResetOccupancyDevActionParams;
import z9.om.dev.actions.ControllerFactoryResetDevActionParams;
import z9.om.dev.actions.CredHolderStateResetDevActionParams;
import z9.om.dev.actions.CredReaderCommConfigDevActionParams;
import z9.om.dev.actions.CredReaderDisplayDevActionParams;
import z9.om.dev.actions.CredStateResetDevActionParams;
import z9.om.dev.actions.DevActionAssertionConditions;
import z9.om.dev.actions.DevActionParams;
import z9.om.dev.actions.DeviceFileTransferDevActionParams;
import z9.om.dev.actions.DoorModeDevActionParams;
import z9.om.dev.actions.DoorMomentaryUnlockDevActionParams;
import z9.om.dev.actions.PolicyTriggerDevActionParams;
import z9.om.dev.actions.PresentCredDevActionParams;
import z9.om.dev.actions.RestoreBackupDevActionParams;
import z9.om.dev.actions.SchedOverrideDevActionParams;
import z9.om.dev.actions.SensorSetValueDevActionParams;
import z9.om.dev.actions.SetPolicyVariableDevActionParams;
import z9.om.dev.actions.SoftwareUpdateDevActionParams;
import z9.om.dev.actions.ThreatLvlDevActionParams;
import z9.om.dev.claim.AddDevClaimAction;
import z9.om.dev.claim.DevClaim;
import z9.om.dev.claim.DevClaimAction;
import z9.om.dev.claim.DevClaimDevInfo;
import z9.om.dev.claim.RedirectDevClaimAction;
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
import z9.om.dev.types.Actuator;
import z9.om.dev.types.ActuatorCapabilities;
import z9.om.dev.types.ActuatorConfig;
import z9.om.dev.types.ActuatorConfigDataTemplate;
import z9.om.dev.types.ActuatorDataTemplate;
import z9.om.dev.types.Camera;
import z9.om.dev.types.CameraCapabilities;
import z9.om.dev.types.CameraConfig;
import z9.om.dev.types.CameraConfigDataTemplate;
import z9.om.dev.types.CameraDataTemplate;
import z9.om.dev.types.CameraPtzCapabilities;
import z9.om.dev.types.CameraPtzPreset;
import z9.om.dev.types.CameraPtzTuple;
import z9.om.dev.types.CameraSubject;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.ControlledAreaAccessControlCapabilities;
import z9.om.dev.types.ControlledAreaAccessControlConfig;
import z9.om.dev.types.ControlledAreaAccessControlConfig_DataTemplateApplication;
import z9.om.dev.types.ControlledAreaCapabilities;
import z9.om.dev.types.ControlledAreaConfig;
import z9.om.dev.types.ControlledAreaConfigDataTemplate;
import z9.om.dev.types.ControlledAreaDataTemplate;
import z9.om.dev.types.ControlledAreaExternalIntrusionConfig;
import z9.om.dev.types.ControlledAreaExternalIntrusionConfig_DataTemplateApplication;
import z9.om.dev.types.ControlledAreaIntrusionCapabilities;
import z9.om.dev.types.ControlledAreaIntrusionConfig;
import z9.om.dev.types.ControlledAreaIntrusionConfig_DataTemplateApplication;
import z9.om.dev.types.Controller;
import z9.om.dev.types.ControllerCapabilities;
import z9.om.dev.types.ControllerConfig;
import z9.om.dev.types.ControllerConfigDataTemplate;
import z9.om.dev.types.ControllerDataTemplate;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderCapabilities;
import z9.om.dev.types.CredReaderConfig;
import z9.om.dev.types.CredReaderConfigDataTemplate;
import z9.om.dev.types.CredReaderDataTemplate;
import z9.om.dev.types.CredReaderOutput;
import z9.om.dev.types.CredReaderOutputCapabilities;
import z9.om.dev.types.CredReaderOutputConfig;
import z9.om.dev.types.CredReaderOutputConfigDataTemplate;
import z9.om.dev.types.CredReaderOutputDataTemplate;
import z9.om.dev.types.DevGroup;
import z9.om.dev.types.DevGroupCapabilities;
import z9.om.dev.types.DevGroupConfig;
import z9.om.dev.types.DevGroupConfigDataTemplate;
import z9.om.dev.types.DevGroupDataTemplate;
import z9.om.dev.types.Display;
import z9.om.dev.types.DisplayCapabilities;
import z9.om.dev.types.DisplayConfig;
import z9.om.dev.types.DisplayConfigDataTemplate;
import z9.om.dev.types.DisplayDataTemplate;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorCapabilities;
import z9.om.dev.types.DoorConfig;
import z9.om.dev.types.DoorConfigDataTemplate;
import z9.om.dev.types.DoorDataTemplate;
import z9.om.dev.types.DoorMode;
import z9.om.dev.types.Elevator;
import z9.om.dev.types.ElevatorCapabilities;
import z9.om.dev.types.ElevatorConfig;
import z9.om.dev.types.ElevatorConfigDataTemplate;
import z9.om.dev.types.ElevatorConfigElement;
import z9.om.dev.types.ElevatorConfigElementDataTemplate;
import z9.om.dev.types.ElevatorDataTemplate;
import z9.om.dev.types.ElevatorFloor;
import z9.om.dev.types.ElevatorFloorCapabilities;
import z9.om.dev.types.ElevatorFloorConfig;
import z9.om.dev.types.ElevatorFloorConfigDataTemplate;
import z9.om.dev.types.ElevatorFloorDataTemplate;
import z9.om.dev.types.ExternalOtherDev;
import z9.om.dev.types.ExternalOtherDevCapabilities;
import z9.om.dev.types.ExternalOtherDevConfig;
import z9.om.dev.types.ExternalOtherDevConfigDataTemplate;
import z9.om.dev.types.ExternalOtherDevDataTemplate;
import z9.om.dev.types.ExternalSystemDev;
import z9.om.dev.types.ExternalSystemDevCapabilities;
import z9.om.dev.types.ExternalSystemDevConfig;
import z9.om.dev.types.ExternalSystemDevConfigDataTemplate;
import z9.om.dev.types.ExternalSystemDevDataTemplate;
import z9.om.dev.types.Intercom;
import z9.om.dev.types.IntercomCapabilities;
import z9.om.dev.types.IntercomConfig;
import z9.om.dev.types.IntercomConfigDataTemplate;
import z9.om.dev.types.IntercomDataTemplate;
import z9.om.dev.types.Keypad;
import z9.om.dev.types.KeypadCapabilities;
import z9.om.dev.types.KeypadConfig;
import z9.om.dev.types.KeypadConfigDataTemplate;
import z9.om.dev.types.KeypadDataTemplate;
import z9.om.dev.types.Kiosk;
import z9.om.dev.types.KioskCapabilities;
import z9.om.dev.types.KioskConfig;
import z9.om.dev.types.KioskConfigDataTemplate;
import z9.om.dev.types.KioskDataTemplate;
import z9.om.dev.types.NodeDev;
import z9.om.dev.types.NodeDevCapabilities;
import z9.om.dev.types.NodeDevConfig;
import z9.om.dev.types.NodeDevConfigDataTemplate;
import z9.om.dev.types.NodeDevDataTemplate;
import z9.om.dev.types.PSMS;
import z9.om.dev.types.PSMSCapabilities;
import z9.om.dev.types.PSMSConfig;
import z9.om.dev.types.PSMSConfigDataTemplate;
import z9.om.dev.types.PSMSDataTemplate;
import z9.om.dev.types.Sensor;
import z9.om.dev.types.SensorCapabilities;
import z9.om.dev.types.SensorConfig;
import z9.om.dev.types.SensorConfigDataTemplate;
import z9.om.dev.types.SensorDataTemplate;
import z9.om.dev.types.SensorIntrusionCapabilities;
import z9.om.dev.types.SensorIntrusionConfig;
import z9.om.dev.types.SensorIntrusionConfig_DataTemplateApplication;
import z9.om.dev.types.TunnelGateway;
import z9.om.dev.types.TunnelGatewayCapabilities;
import z9.om.dev.types.TunnelGatewayConfig;
import z9.om.dev.types.TunnelGatewayConfigDataTemplate;
import z9.om.dev.types.TunnelGatewayDataTemplate;
import z9.om.dev.types.VMS;
import z9.om.dev.types.VMSCapabilities;
import z9.om.dev.types.VMSConfig;
import z9.om.dev.types.VMSConfigDataTemplate;
import z9.om.dev.types.VMSDataTemplate;
import z9.om.devicefile.DeviceFile;
import z9.om.directive.Directive;
import z9.om.directive.DirectiveApplicability;
import z9.om.directive.DirectiveEvaluation;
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
import z9.om.evt.EvtMobileDeviceRef;
import z9.om.evt.EvtModifiers;
import z9.om.evt.EvtModifiersRestriction;
import z9.om.evt.EvtNodeRef;
import z9.om.evt.EvtPartitionRef;
import z9.om.evt.EvtPolicyRef;
import z9.om.evt.EvtPrivRef;
import z9.om.evt.EvtReportRef;
import z9.om.evt.EvtRestriction;
import z9.om.evt.EvtSchedRef;
import z9.om.evt.EvtSchedRestriction;
import z9.om.evt.EvtSeverityRestriction;
import z9.om.evt.EvtSiteRef;
import z9.om.evt.EvtSubCodeRestriction;
import z9.om.evt.EvtVideoClipRef;
import z9.om.evt.EvtWithPresentationProperties;
import z9.om.externalsync.CapExternalSync;
import z9.om.externalsync.CsvExternalSync;
import z9.om.externalsync.DbExternalSync;
import z9.om.externalsync.EventBridgeExternalSync;
import z9.om.externalsync.ExternalSync;
import z9.om.externalsync.LdapExternalSync;
import z9.om.externalsync.LedgerExternalSync;
import z9.om.externalsync.SparkplugExternalSync;
import z9.om.externalsync.SplunkHecExternalSync;
import z9.om.externalsync.WebHookExternalSync;
import z9.om.incident.AttachmentIncidentElement;
import z9.om.incident.ChangeIncidentElement;
import z9.om.incident.CommentIncidentElement;
import z9.om.incident.EvtIncidentElement;
import z9.om.incident.Incident;
import z9.om.incident.IncidentAttachment;
import z9.om.incident.IncidentAttachmentRef;
import z9.om.incident.IncidentCredHolderRef;
import z9.om.incident.IncidentCredRef;
import z9.om.incident.IncidentDelta;
import z9.om.incident.IncidentElement;
import z9.om.incident.IncidentEvtRef;
import z9.om.incident.IncidentRestriction;
import z9.om.incident.IncidentStateRestriction;
import z9.om.incident.WorkflowIncidentElement;
import z9.om.incident.workflow.BasicIncidentWorkflowElement;
import z9.om.incident.workflow.IncidentWorkflow;
import z9.om.incident.workflow.IncidentWorkflowElement;
import z9.om.incident.workflow.versioned.VersionedBasicIncidentWorkflowElement;
import z9.om.incident.workflow.versioned.VersionedIncidentWorkflow;
import z9.om.incident.workflow.versioned.VersionedIncidentWorkflowElement;
import z9.om.intercom.IntercomDirectory;
import z9.om.intercom.IntercomDirectoryEntry;
import z9.om.ledger.ChainRecord;
import z9.om.ledger.LedgerChainAnchor;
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
import z9.om.mq.DbChangeMqElement;
import z9.om.mq.DevActionMqMsg;
import z9.om.mq.DevStateRecordsMqMsg;
import z9.om.mq.DiscoveryReqMqMsg;
import z9.om.mq.DiscoveryRespMqMsg;
import z9.om.mq.IncidentsTupleMqMsg;
import z9.om.mq.NotificationsTupleMqMsg;
import z9.om.mq.OnlineControllerUnidsMqMsg;
import z9.om.mq.PolicyAssertionMqMsg;
import z9.om.mq.PolicyAssertionSnapshot;
import z9.om.mq.PolicyAssertionSnapshotReq;
import z9.om.mq.SerializableTemporaryPolicy;
import z9.om.network.EthernetNetworkInterface;
import z9.om.network.NetworkInterface;
import z9.om.network.WifiNetworkInterface;
import z9.om.network.WifiNetworkLinkResult;
import z9.om.network.WifiNetworkScanResult;
import z9.om.notification.Notification;
import z9.om.notification.NotificationAttachment;
import z9.om.notification.NotificationEvtRef;
import z9.om.notification.NotificationQueue;
import z9.om.notification.NotificationQueueCredRef;
import z9.om.policy.AsapDriverManagedPolicyTrigger;
import z9.om.policy.CameraSnapshotPolicyAction;
import z9.om.policy.CompoundPolicyCondition;
import z9.om.policy.CredReaderDisplayPolicyAssertion;
import z9.om.policy.DelayPolicyAction;
import z9.om.policy.DevActionPolicyAction;
import z9.om.policy.DevAspectStatePolicyAssertion;
import z9.om.policy.DevAspectStatePolicyCondition;
import z9.om.policy.DevStateChangedPolicyCondition;
import z9.om.policy.ElevatorFloorAccessPolicyAssertion;
import z9.om.policy.EmbeddedScriptPolicyAction;
import z9.om.policy.EvtPolicyAction;
import z9.om.policy.EvtPolicyTrigger;
import z9.om.policy.ExplicitPolicyTrigger;
import z9.om.policy.IncidentPolicyAction;
import z9.om.policy.KeypadCommandPolicyTrigger;
import z9.om.policy.MailDistributionList;
import z9.om.policy.MailPolicyAction;
import z9.om.policy.NotificationPolicyAction;
import z9.om.policy.Policy;
import z9.om.policy.PolicyAction;
import z9.om.policy.PolicyAssertion;
import z9.om.policy.PolicyCondition;
import z9.om.policy.PolicyTrigger;
import z9.om.policy.PolicyVariablePolicyAssertion;
import z9.om.policy.PolicyVariablePolicyCondition;
import z9.om.policy.ReportPolicyAction;
import z9.om.policy.SchedPolicyCondition;
import z9.om.policy.ScriptPolicyAction;
import z9.om.policy.SendToExternalSystemPolicyAction;
import z9.om.policy.SmsPolicyAction;
import z9.om.policy.SyslogPolicyAction;
import z9.om.policy.TcpPolicyAction;
import z9.om.policy.TcpPolicyTrigger;
import z9.om.policy.TemporaryPolicyRecord;
import z9.om.policy.UrlPolicyAction;
import z9.om.policy.expression.CredExpression;
import z9.om.policy.expression.CredHolderExpression;
import z9.om.policy.expression.DevExpression;
import z9.om.policy.expression.IntExpression;
import z9.om.policy.expression.PolicyExpression;
import z9.om.policy.expression.SchedExpression;
import z9.om.policy.templated.DoorForcedAlarmPolicy;
import z9.om.policy.templated.DoorForcedAlarmPolicyDataTemplate;
import z9.om.policy.templated.DoorForcedBeeperPolicy;
import z9.om.policy.templated.DoorForcedBeeperPolicyDataTemplate;
import z9.om.policy.templated.DoorHeldAlarmPolicy;
import z9.om.policy.templated.DoorHeldAlarmPolicyDataTemplate;
import z9.om.policy.templated.DoorHeldBeeperPolicy;
import z9.om.policy.templated.DoorHeldBeeperPolicyDataTemplate;
import z9.om.policy.templated.DoorHeldWarningAlarmPolicy;
import z9.om.policy.templated.DoorHeldWarningAlarmPolicyDataTemplate;
import z9.om.policy.templated.DoorHeldWarningBeeperPolicy;
import z9.om.policy.templated.DoorHeldWarningBeeperPolicyDataTemplate;
import z9.om.policy.templated.DoorMonitoredOpenAlarmPolicy;
import z9.om.policy.templated.DoorMonitoredOpenAlarmPolicyDataTemplate;
import z9.om.policy.templated.EvtActuatorLinkPolicy;
import z9.om.policy.templated.EvtActuatorLinkPolicyDataTemplate;
import z9.om.policy.templated.IncidentDeltaPolicy;
import z9.om.policy.templated.IncidentDeltaPolicyDataTemplate;
import z9.om.policy.templated.ScheduledActuatorActivationPolicy;
import z9.om.policy.templated.ScheduledActuatorActivationPolicyDataTemplate;
import z9.om.policy.templated.ScheduledControlledAreaArmingPolicy;
import z9.om.policy.templated.ScheduledControlledAreaArmingPolicyDataTemplate;
import z9.om.policy.templated.ScheduledDoorForcedMaskingPolicy;
import z9.om.policy.templated.ScheduledDoorForcedMaskingPolicyDataTemplate;
import z9.om.policy.templated.ScheduledDoorHeldMaskingPolicy;
import z9.om.policy.templated.ScheduledDoorHeldMaskingPolicyDataTemplate;
import z9.om.policy.templated.ScheduledDoorModePolicy;
import z9.om.policy.templated.ScheduledDoorModePolicyDataTemplate;
import z9.om.policy.templated.ScheduledDoorMonitoredOpenMaskingPolicy;
import z9.om.policy.templated.ScheduledDoorMonitoredOpenMaskingPolicyDataTemplate;
import z9.om.policy.templated.ScheduledDoorSecondaryLedPolicy;
import z9.om.policy.templated.ScheduledDoorSecondaryLedPolicyDataTemplate;
import z9.om.policy.templated.ScheduledSensorMaskingPolicy;
import z9.om.policy.templated.ScheduledSensorMaskingPolicyDataTemplate;
import z9.om.policy.templated.SensorActiveEmergencyLockPolicy;
import z9.om.policy.templated.SensorActiveEmergencyLockPolicyDataTemplate;
import z9.om.policy.templated.SensorActuatorLinkPolicy;
import z9.om.policy.templated.SensorActuatorLinkPolicyDataTemplate;
import z9.om.policy.templated.SensorDoorModeStaticStateLockedPolicy;
import z9.om.policy.templated.SensorDoorModeStaticStateLockedPolicyDataTemplate;
import z9.om.policy.templated.SensorDoorModeStaticStateUnlockedPolicy;
import z9.om.policy.templated.SensorDoorModeStaticStateUnlockedPolicyDataTemplate;
import z9.om.policy.templated.SensorEmergencyUnlockPolicy;
import z9.om.policy.templated.SensorEmergencyUnlockPolicyDataTemplate;
import z9.om.policy.templated.SensorIncidentPolicy;
import z9.om.policy.templated.SensorIncidentPolicyDataTemplate;
import z9.om.policy.templated.SensorMomentaryUnlockPolicy;
import z9.om.policy.templated.SensorMomentaryUnlockPolicyDataTemplate;
import z9.om.policy.templated.TamperAlarmPolicy;
import z9.om.policy.templated.TamperAlarmPolicyDataTemplate;
import z9.om.policy.templated.TemplatedPolicy;
import z9.om.policy.templated.TemplatedPolicyDataTemplate;
import z9.om.policy.templated.ThreatLvlDoorModePolicy;
import z9.om.policy.templated.ThreatLvlDoorModePolicyDataTemplate;
import z9.om.policy.templated.ThreatLvlDoorSecondaryLedPolicy;
import z9.om.policy.templated.ThreatLvlDoorSecondaryLedPolicyDataTemplate;
import z9.om.report.AccountStatusReportParams;
import z9.om.report.AuditReportParams;
import z9.om.report.CredHolderMusterReportParams;
import z9.om.report.CredHolderReportParams;
import z9.om.report.CredMusterReportParams;
import z9.om.report.CredReportParams;
import z9.om.report.DevCredReportParams;
import z9.om.report.DevReportParams;
import z9.om.report.DevStateReportParams;
import z9.om.report.EvtReportParams;
import z9.om.report.IncidentReportParams;
import z9.om.report.PrivReportParams;
import z9.om.report.Report;
import z9.om.report.ReportParams;
import z9.om.report.ReportRun;
import z9.om.report.StorageLockerUsageReportParams;
import z9.om.report.SystemStatusReportParams;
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
import z9.om.sync.SyncEvt;
import z9.om.sync.SyncState;
import z9.om.sync.SyncStateElement;
import z9.om.systemnotification.SystemNotification;
import z9.om.systemnotification.SystemNotificationContent;
import z9.om.ui.prefs.AppCredFavorite;
import z9.om.ui.prefs.AppCredPrefs;
import z9.om.ui.prefs.AppCredPrefsCredRef;
import z9.om.ui.prefs.EvtModulePrefs;
import z9.om.video.VideoClip;
import z9.om.video.VideoClipRestriction;
import z9.om.video.VideoGrid;
import z9.om.video.VideoGridElement;
import z9.om.visit.Visit;
import z9.om.visit.VisitContact;
import z9.om.visit.VisitStagedPhoto;
import z9.report.ReportPaginationRequest;
import z9.xml.AccountList;
import z9.xml.AnalogSensorRangeList;
import z9.xml.AuditList;
import z9.xml.BaseTypedList;
import z9.xml.BioSampleDataList;
import z9.xml.BioSampleList;
import z9.xml.CredDataTemplateList;
import z9.xml.CredDesignList;
import z9.xml.CredDesignStaticImageList;
import z9.xml.CredHolderList;
import z9.xml.CredHolderPhotoList;
import z9.xml.CredHolderSignatureList;
import z9.xml.CredHolderTypeList;
import z9.xml.CredList;
import z9.xml.CredPhotoList;
import z9.xml.CredSignatureList;
import z9.xml.CredTemplateList;
import z9.xml.CredTypeList;
import z9.xml.CustomDataConfigList;
import z9.xml.CustomType0List;
import z9.xml.CustomType1List;
import z9.xml.CustomType2List;
import z9.xml.CustomType3List;
import z9.xml.CustomType4List;
import z9.xml.CustomType5List;
import z9.xml.CustomType6List;
import z9.xml.CustomType7List;
import z9.xml.DataFormatList;
import z9.xml.DataLayoutList;
import z9.xml.DeptList;
import z9.xml.DevDiscoveryResultList;
import z9.xml.DevList;
import z9.xml.EncryptionKeyRefList;
import z9.xml.EvtGroupList;
import z9.xml.EvtList;
import z9.xml.ExternalSyncList;
import z9.xml.ExternalSystemList;
import z9.xml.FileList;
import z9.xml.GeneralConfigList;
import z9.xml.HolCalList;
import z9.xml.HolList;
import z9.xml.HolTypeList;
import z9.xml.KeyMapList;
import z9.xml.KeypadCommandGroupList;
import z9.xml.KeypadCommandList;
import z9.xml.KeypadSequenceList;
import z9.xml.LocList;
import z9.xml.LocTypeList;
import z9.xml.MapViewList;
import z9.xml.NodeList;
import z9.xml.OrgList;
import z9.xml.PartitionList;
import z9.xml.PolicyList;
import z9.xml.PrivList;
import z9.xml.RepeatingPulseConfigList;
import z9.xml.ReportList;
import z9.xml.SchedList;
import z9.xml.ScriptList;
import z9.xml.SupervisionList;
import z9.xml.TimeZoneList;
import z9.xml.VariableBindingsList;
import z9.xml.VideoGridList;
import z9.xml.VisitList;

/**
 * Holds static data only. The class is final and its only constructor is private, so it can be
 * neither subclassed nor instantiated, and every member is reached through the class name.
 */
public final class AllObjectModelClasses {

    /**
     * These IDs are the keys shared by forId, ALL_IDS, both deletion-order arrays and both import
     * arrays. forId compares with equals, so matching is exact and case-sensitive: "config" is
     * rejected. ID_CONFIG resolves to CONFIG. It heads ALL_IDS, so CONFIG's classes open ALL. It
     * is last in both deletion-order arrays and first in IMPORTABLE_IDS_IN_ORDER and
     * ALL_CONFIG_IDS.
     */
    public static final String ID_CONFIG = "CONFIG";
    /**
     * Resolves to DAEMON_CONFIG, which holds 22 classes. DAEMON_CONFIG_NON_DB has no ID at all, so
     * its classes never reach ALL. This ID is second in ALL_IDS and fourth in
     * ALL_IDS_IN_DELETION_ORDER. It is absent from ALL_CONFIG_AND_DEPENDENT_IDS_IN_DELETION_ORDER
     * and from both import arrays.
     */
    public static final String ID_DAEMON_CONFIG = "DAEMON_CONFIG";
    /**
     * Resolves to CRED, which holds 17 classes. It is third in ALL_IDS, straight after the two
     * configuration groups. It is second to last in both deletion-order arrays, just ahead of
     * ID_CONFIG, and it is the second and final entry of both import arrays.
     */
    public static final String ID_CRED = "CRED";
    /**
     * Resolves to EVT, which holds 27 classes: Evt, ChainRecord and 25 reference classes. It is
     * fourth in ALL_IDS. In ALL_IDS_IN_DELETION_ORDER it comes after ID_DEV_STATE and before
     * ID_AUDIT. It is not in the config-and-dependent deletion list.
     */
    public static final String ID_EVT = "EVT";
    /**
     * Resolves to AUDIT, which holds 12 classes. It is fifth in ALL_IDS and sits between ID_EVT
     * and ID_INCIDENT in ALL_IDS_IN_DELETION_ORDER.
     */
    public static final String ID_AUDIT = "AUDIT";
    /**
     * Resolves to INCIDENT, which holds 15 classes. It is sixth in ALL_IDS and lies between
     * ID_AUDIT and ID_NOTIFICATION in ALL_IDS_IN_DELETION_ORDER.
     */
    public static final String ID_INCIDENT = "INCIDENT";
    /**
     * Resolves to NOTIFICATION, which holds 5 classes. It is seventh in ALL_IDS and comes right
     * before ID_PREFS in ALL_IDS_IN_DELETION_ORDER.
     */
    public static final String ID_NOTIFICATION = "NOTIFICATION";
    /**
     * Resolves to PREFS, which holds 4 classes. It is declared eighth here but sits seventeenth in
     * ALL_IDS, so its classes land near the end of ALL, just before the policy-state group. In
     * ALL_IDS_IN_DELETION_ORDER it comes immediately before ID_CRED.
     */
    public static final String ID_PREFS = "PREFS";
    /**
     * Resolves to DEV_STATE, which holds 3 classes. It is eighth in ALL_IDS. It appears in both
     * deletion-order arrays, each time directly after ID_CRED_STATE.
     */
    public static final String ID_DEV_STATE = "DEV_STATE";
    /**
     * Resolves to CRED_STATE, which holds 3 classes. It is ninth in ALL_IDS. In both
     * deletion-order arrays it follows the controlled-area and door persistent state IDs and
     * precedes ID_DEV_STATE.
     */
    public static final String ID_CRED_STATE = "CRED_STATE";
    /**
     * Resolves to CONTROLLED_AREA_STATE, which holds 2 classes. It is tenth in ALL_IDS. Its place
     * relative to ID_DOOR_PERSISTENT_STATE differs between the two deletion-order arrays: after it
     * in ALL_IDS_IN_DELETION_ORDER, before it in ALL_CONFIG_AND_DEPENDENT_IDS_IN_DELETION_ORDER.
     */
    public static final String ID_CONTROLLED_AREA_STATE = "CONTROLLED_AREA_STATE";
    /**
     * Resolves to DOOR_PERSISTENT_STATE, which holds 2 classes. It is eleventh in ALL_IDS and
     * appears in both deletion-order arrays.
     */
    public static final String ID_DOOR_PERSISTENT_STATE = "DOOR_PERSISTENT_STATE";
    /**
     * Resolves to ACQUISITION, which holds 2 classes. It is twelfth in ALL_IDS, opens
     * ALL_CONFIG_AND_DEPENDENT_IDS_IN_DELETION_ORDER and is fifth in ALL_IDS_IN_DELETION_ORDER,
     * after ID_DAEMON_CONFIG.
     */
    public static final String ID_ACQUISITION = "ACQUISITION";
    /**
     * Resolves to VIDEO, which holds 2 classes. It is thirteenth in ALL_IDS and seventh in
     * ALL_IDS_IN_DELETION_ORDER, between ID_SYNC_STATE and ID_DOOR_PERSISTENT_STATE.
     */
    public static final String ID_VIDEO = "VIDEO";
    /**
     * Resolves to SYNC_STATE, which holds 3 classes. It is fourteenth in ALL_IDS and sixth in
     * ALL_IDS_IN_DELETION_ORDER.
     */
    public static final String ID_SYNC_STATE = "SYNC_STATE";
    /**
     * Resolves to SW_UPDATE, which holds a single class. It is fifteenth in ALL_IDS and third in
     * ALL_IDS_IN_DELETION_ORDER.
     */
    public static final String ID_SW_UPDATE = "SW_UPDATE";
    /**
     * Resolves to DEVICE_FILE, which holds a single class. It is sixteenth in ALL_IDS and second
     * in ALL_IDS_IN_DELETION_ORDER.
     */
    public static final String ID_DEVICE_FILE = "DEVICE_FILE";
    /**
     * Resolves to POLICY_STATE, which holds a single class. It is last in ALL_IDS, so
     * TemporaryPolicyRecord ends ALL, and first in ALL_IDS_IN_DELETION_ORDER. Adding an ID takes
     * four edits: a constant here, a branch in forId, an array declared above ALL, and an entry in
     * ALL_IDS. Without the ALL_IDS entry the new classes never reach ALL, allWithXmlRootElement or
     * either combined list.
     */
    public static final String ID_POLICY_STATE = "POLICY_STATE";

    /**
     * Blocks instantiation. The body is empty because every field is static and set by its own
     * initializer.
     */
    private AllObjectModelClasses() {}

    /**
     * Both import arrays hold the same two IDs in the same order, but they are separate array
     * objects, so a write into one does not show in the other. CONFIG comes before CRED, matching
     * their relative order in ALL_IDS.
     */
    public static final String[] IMPORTABLE_IDS_IN_ORDER = {ID_CONFIG, ID_CRED};
    /**
     * Holds the same two IDs as IMPORTABLE_IDS_IN_ORDER. ID_DAEMON_CONFIG is in neither array, and
     * neither is any event, audit or state ID.
     */
    public static final String[] ALL_CONFIG_IDS = {ID_CONFIG, ID_CRED};

    // in dependent data base order
    public static final String[] ALL_IDS = {ID_CONFIG, ID_DAEMON_CONFIG, ID_CRED, ID_EVT, ID_AUDIT, ID_INCIDENT,
            ID_NOTIFICATION, ID_DEV_STATE, ID_CRED_STATE, ID_CONTROLLED_AREA_STATE, ID_DOOR_PERSISTENT_STATE,
            ID_ACQUISITION, ID_VIDEO, ID_SYNC_STATE, ID_SW_UPDATE, ID_DEVICE_FILE, ID_PREFS, ID_POLICY_STATE
    };

    // in dependent data base deletion order
    public static final String[] ALL_IDS_IN_DELETION_ORDER = {ID_POLICY_STATE, ID_DEVICE_FILE, ID_SW_UPDATE,
            ID_DAEMON_CONFIG, ID_ACQUISITION, ID_SYNC_STATE, ID_VIDEO, ID_DOOR_PERSISTENT_STATE, ID_CONTROLLED_AREA_STATE,
            ID_CRED_STATE, ID_DEV_STATE, ID_EVT, ID_AUDIT, ID_INCIDENT, ID_NOTIFICATION, ID_PREFS, ID_CRED, ID_CONFIG
    };

    // in dependent data base deletion order with config contained in dependency
    public static final String[] ALL_CONFIG_AND_DEPENDENT_IDS_IN_DELETION_ORDER = {ID_ACQUISITION,
            ID_CONTROLLED_AREA_STATE, ID_DOOR_PERSISTENT_STATE, ID_CRED_STATE, ID_DEV_STATE, ID_CRED, ID_CONFIG};

    /**
     * Finds an ID's array by testing each constant with equals, in the order the constants are
     * declared. A null id throws NullPointerException on the first test. An id that matches
     * nothing throws IllegalArgumentException with the id as its message. The result is the shared
     * static array itself, so a write into it changes the group for every other caller. If this
     * runs during class initialization before the requested array's initializer, it returns null.
     */
    public static Class[] forId(String id) {
        // The first comparison: id is the receiver, so a null id fails here rather than falling
        // through to the exception below.
        if (id.equals(ID_CONFIG)) {
            // Returns the array whose order follows the dependency rule stated above its
            // declaration. Callers iterating it get that order as is.
            return CONFIG;
        } else if (id.equals(ID_DAEMON_CONFIG)) {
            // Also reached from buildAll, since ID_DAEMON_CONFIG is in ALL_IDS.
            // DAEMON_CONFIG_NON_DB has no branch and cannot be fetched through this method.
            return DAEMON_CONFIG;
        } else if (id.equals(ID_CRED)) {
            // CRED is the second group in both import arrays, so callers walking those arrays
            // reach this branch after the CONFIG one.
            return CRED;
        } else if (id.equals(ID_EVT)) {
            // The EVT array shares Evt and ChainRecord with XML_ONLY. Only this copy counts toward
            // ALL.
            return EVT;
        } else if (id.equals(ID_AUDIT)) {
            // The AUDIT array shares Audit with XML_ONLY. As above, only the copy returned here
            // feeds ALL.
            return AUDIT;
        } else if (id.equals(ID_INCIDENT)) {
            return INCIDENT;
        } else if (id.equals(ID_NOTIFICATION)) {
            return NOTIFICATION;
        } else if (id.equals(ID_PREFS)) {
            // PREFS is tested eighth here but sits seventeenth in ALL_IDS. The order of these
            // tests only affects how many comparisons a lookup costs; ALL_IDS alone decides where
            // a group's classes land in ALL.
            return PREFS;
        } else if (id.equals(ID_DEV_STATE)) {
            // The three state-record groups that follow are all in
            // ALL_CONFIG_AND_DEPENDENT_IDS_IN_DELETION_ORDER, unlike the event, audit, incident
            // and notification groups above.
            return DEV_STATE;
        } else if (id.equals(ID_CRED_STATE)) {
            return CRED_STATE;
        } else if (id.equals(ID_CONTROLLED_AREA_STATE)) {
            return CONTROLLED_AREA_STATE;
        } else if (id.equals(ID_DOOR_PERSISTENT_STATE)) {
            return DOOR_PERSISTENT_STATE;
        } else if (id.equals(ID_ACQUISITION)) {
            // ACQUISITION opens the config-and-dependent deletion list, so a caller walking that
            // list asks for this branch first.
            return ACQUISITION;
        } else if (id.equals(ID_VIDEO)) {
            return VIDEO;
        } else if (id.equals(ID_SYNC_STATE)) {
            return SYNC_STATE;
        } else if (id.equals(ID_SW_UPDATE)) {
            return SW_UPDATE;
        } else if (id.equals(ID_DEVICE_FILE)) {
            return DEVICE_FILE;
        } else if (id.equals(ID_POLICY_STATE)) {
            // The last branch: resolving ID_POLICY_STATE costs all eighteen string comparisons,
            // and so does any unknown id before it throws.
            return POLICY_STATE;
        } else {
            // Reached by any string other than the eighteen IDs, including ones that differ only
            // in case or have surrounding spaces. Every entry of ALL_IDS has a branch above, so
            // buildAll never gets here.
            throw new IllegalArgumentException(id);
        }
    }

    // the only rule here is that dependent objects come after objects they depend upon
    // so that dependencies are resolved during import
    public static final Class[] CONFIG = {
            Color.class,
            Image.class,
            GPSLoc.class,
            GPSExtent.class,
            StreetAddr.class,
            BacnetDevConfig.class,
            OssDevConfig.class,
            Partition.class,
            Account.class,
            AccountLicense.class,
            AccountPricing.class,
            AccountContact.class,
            AccountBilling.class,
            Node.class,
            NodeRegistration.class,
            NodeRegistrationCustomer.class,
            NodeRegistrationDealer.class,
            NodeRegistrationSite.class,
            LocType.class,
            ThreatLvlPresentation.class,
            Loc.class,
            PartitionRestriction.class,
            AccountRestriction.class,
            NodeRestriction.class,
            LocRestriction.class,
            ExternalSystem.class,
            DbMetadata.class,
            KeyValuePair.class,
            LocalStorage.class,
            MultiLocaleString.class,
            Site.class,
            ExternalAccount.class,
            SystemNotification.class,
            SystemNotificationContent.class,
            CustomType0.class,
            CustomType1.class,
            CustomType2.class,
            CustomType3.class,
            CustomType4.class,
            CustomType5.class,
            CustomType6.class,
            CustomType7.class,
            CustomData.class,
            CustomDataRestriction.class,
            CustomDataConfig.class,
            CustomDataConfigElement.class,
            CustomDataTemplateApplication.class,
            GeneralConfig.class,
            VisitorConfig.class,
            CredHolderPhotoConfig.class,
            HolType.class,
            Hol.class,
            HolCal.class,
            Sched.class,
            SchedElement.class,
            SchedRestriction.class,
            SchedUses.class,
            SchedLevel.class,
            SchedCustomCycle.class,
            SchedCalendarCycle.class,
            Dev.class,
            DevDataTemplate.class,
            DevModConfig.class,
            DevModConfigDataTemplate.class,
            ControlledArea.class,
            ControlledAreaDataTemplate.class,
            ControlledAreaConfig.class,
            ControlledAreaConfigDataTemplate.class,
            ControlledAreaAccessControlConfig.class,
            ControlledAreaAccessControlConfig_DataTemplateApplication.class,
            ControlledAreaIntrusionConfig.class,
            ControlledAreaIntrusionConfig_DataTemplateApplication.class,
            ControlledAreaExternalIntrusionConfig.class,
            ControlledAreaExternalIntrusionConfig_DataTemplateApplication.class,
            ControlledAreaCapabilities.class,
            ControlledAreaAccessControlCapabilities.class,
            ControlledAreaIntrusionCapabilities.class,
            DevGroup.class,
            DevGroupDataTemplate.class,
            DevGroupConfig.class,
            DevGroupConfigDataTemplate.class,
            DevGroupCapabilities.class,
            Camera.class,
            CameraDataTemplate.class,
            CameraConfig.class,
            CameraConfigDataTemplate.class,
            CameraCapabilities.class,
            CameraSubject.class,
            Intercom.class,
            IntercomDataTemplate.class,
            IntercomConfig.class,
            IntercomConfigDataTemplate.class,
            IntercomCapabilities.class,
            Kiosk.class,
            KioskDataTemplate.class,
            KioskConfig.class,
            KioskConfigDataTemplate.class,
            KioskCapabilities.class,
            TunnelGateway.class,
            TunnelGatewayDataTemplate.class,
            TunnelGatewayConfig.class,
            TunnelGatewayConfigDataTemplate.class,
            TunnelGatewayCapabilities.class,
            VMS.class,
            VMSDataTemplate.class,
            VMSConfig.class,
            VMSConfigDataTemplate.class,
            VMSCapabilities.class,
            Sensor.class,
            SensorDataTemplate.class,
            SensorConfig.class,
            SensorConfigDataTemplate.class,
            SensorIntrusionConfig.class,
            SensorIntrusionConfig_DataTemplateApplication.class,
            SensorCapabilities.class,
            SensorIntrusionCapabilities.class,
            Actuator.class,
            ActuatorDataTemplate.class,
            ActuatorConfig.class,
            ActuatorConfigDataTemplate.class,
            ActuatorCapabilities.class,
            CredReader.class,
            CredReaderDataTemplate.class,
            CredReaderConfig.class,
            CredReaderConfigDataTemplate.class,
            CredReaderCapabilities.class,
            CredReaderOutput.class,
            CredReaderOutputDataTemplate.class,
            CredReaderOutputConfig.class,
            CredReaderOutputConfigDataTemplate.class,
            CredReaderOutputCapabilities.class,
            Controller.class,
            ControllerDataTemplate.class,
            ControllerConfig.class,
            ControllerConfigDataTemplate.class,
            ControllerCapabilities.class,
            Door.class,
            DoorDataTemplate.class,
            DoorConfig.class,
            DoorConfigDataTemplate.class,
            DoorCapabilities.class,
            NodeDev.class,
            NodeDevDataTemplate.class,
            NodeDevConfig.class,
            NodeDevConfigDataTemplate.class,
            NodeDevCapabilities.class,
            PSMS.class,
            PSMSDataTemplate.class,
            PSMSConfig.class,
            PSMSConfigDataTemplate.class,
            PSMSCapabilities.class,
            Display.class,
            DisplayDataTemplate.class,
            DisplayConfig.class,
            DisplayConfigDataTemplate.class,
            DisplayCapabilities.class,
            Keypad.class,
            KeypadDataTemplate.class,
            KeypadConfig.class,
            KeypadConfigDataTemplate.class,
            KeypadCapabilities.class,
            ExternalSystemDev.class,
            ExternalSystemDevDataTemplate.class,
            ExternalSystemDevConfig.class,
            ExternalSystemDevConfigDataTemplate.class,
            ExternalSystemDevCapabilities.class,
            ExternalOtherDev.class,
            ExternalOtherDevDataTemplate.class,
            ExternalOtherDevConfig.class,
            ExternalOtherDevConfigDataTemplate.class,
            ExternalOtherDevCapabilities.class,
            Elevator.class,
            ElevatorDataTemplate.class,
            ElevatorConfig.class,
            ElevatorConfigDataTemplate.class,
            ElevatorCapabilities.class,
            ElevatorFloor.class,
            ElevatorFloorDataTemplate.class,
            ElevatorFloorConfig.class,
            ElevatorFloorConfigDataTemplate.class,
            ElevatorFloorCapabilities.class,
            Supervision.class,
            BuiltInSupervision.class,
            ExplicitSupervision.class,
            AnalogSensorRange.class,
            DoorMode.class,
            KeyMap.class,
            KeyMapElement.class,
            DevModRestriction.class,
            DevSubTypeRestriction.class,
            DevTypeRestriction.class,
            DevUseRestriction.class,
            DevPlatformRestriction.class,
            ZoneTypeRestriction.class,
            SpecificDevRestriction.class,
            DevGroupRestriction.class,
            DevAncestorRestriction.class,
            GeneralDevRestriction.class,
            LookupDevRestriction.class,
            CredReaderCommTypeRestriction.class,
            EnabledRestriction.class,
            HostGrantConfig.class,
            HostGrantConfig_DataTemplateApplication.class,
            LdapHostGrantConfig.class,
            ScriptGrantConfig.class,
            ScriptGrantConfig_DataTemplateApplication.class,
            DirectiveGrantConfig.class,
            DirectiveGrantConfig_DataTemplateApplication.class,
            ApbConfig.class,
            ApbConfig_DataTemplateApplication.class,
            AirlockConfig.class,
            AirlockConfig_DataTemplateApplication.class,
            RepeatingPulseConfig.class,
            RepeatingPulsePattern.class,
            CredReaderDisplayConfig.class,
            CredReaderDisplayConfigElement.class,
            CredReaderDisplayPattern.class,
            CredReaderLedDisplayPattern.class,
            CameraPtzCapabilities.class,
            CameraPtzPreset.class,
            CameraPtzTuple.class,
            ElevatorConfigElement.class,
            ElevatorConfigElementDataTemplate.class,
            MultiCredDoorAccessRestriction.class,
            MultiCredDoorAccessRestrictionElement.class,
            DevLicense.class,
            DevComPort.class,
            CredLifecycleExclusions.class,
            AliroReaderGroupConfig.class,
            DevActionParams.class,
            DoorModeDevActionParams.class,
            ThreatLvlDevActionParams.class,
            ActuatorMultiStateDevActionParams.class,
            ActuatorPulseDevActionParams.class,
            ActuatorRepeatingPulseDevActionParams.class,
            SchedOverrideDevActionParams.class,
            CredStateResetDevActionParams.class,
            CredHolderStateResetDevActionParams.class,
            PolicyTriggerDevActionParams.class,
            SetPolicyVariableDevActionParams.class,
            AssertionConditionsDevActionParams.class,
            CameraPtzGoToPresetDevActionParams.class,
            DoorMomentaryUnlockDevActionParams.class,
            ControlledAreaResetOccupancyDevActionParams.class,
            SoftwareUpdateDevActionParams.class,
            DeviceFileTransferDevActionParams.class,
            SensorSetValueDevActionParams.class,
            CredReaderDisplayDevActionParams.class,
            PresentCredDevActionParams.class,
            ControllerFactoryResetDevActionParams.class,
            CredReaderCommConfigDevActionParams.class,
            RestoreBackupDevActionParams.class,
            DevActionAssertionConditions.class,
            IntExpression.class,
            OnityWapDevModConfig.class,
            OnityDoorDevModConfig.class,
            SpCoreControllerDevModConfig.class,
            SpCorePolicyDriverConfig.class,
            SpCoreMailServerConfig.class,
            SpCoreDbMaintenanceDriverConfig.class,
            SpCoreAuthenticationConfig.class,
            LdapAuthenticationConfig.class,
            SamlAuthenticationConfig.class,
            SpCorePsiaWebServicePublisherConfig.class,
            SpCoreAllegionEngageDriverConfig.class,
            SpCoreSecondaryDriverConfig.class,
            SpCoreSshConfig.class,
            SpCoreWebAppEnableConfig.class,
            SpCoreTimeSyncConfig.class,
            SpCoreSnmpConfig.class,
            SpCorePeerDriverConfig.class,
            SpCoreBacnetConfig.class,
            Z9LockDoorDevModConfig.class,
            Z9LockFunctionModifiers.class,
            Z9LockEvtDelta.class,
            Z9LockEvtPolicy.class,
            RcpControllerDevModConfig.class,
            RcpPolicyDriverConfig.class,
            AxisPacsDoorDevModConfig.class,
            OnvifPacsDoorDevModConfig.class,
            MercuryScpControllerDevModConfig.class,
            MercuryScpControllerDevModConfigDataTemplate.class,
            MercurySioControllerDevModConfig.class,
            MercurySioControllerDevModConfigDataTemplate.class,
            AssaAperioControllerDevModConfig.class,
            AssaAperioDoorDevModConfig.class,
            StanleyElGatewayDevModConfig.class,
            StanleyElDoorDevModConfig.class,
            ZkControllerDevModConfig.class,
            ZkCredReaderDevModConfig.class,
            ApolloDoorDevModConfig.class,
            AllegionEngageControllerDevModConfig.class,
            AllegionEngageDoorDevModConfig.class,
            AllegionEngageDoorDevModConfigDataTemplate.class,
            AllegionEngageWiFiSettings.class,
            AllegionYonomiDoorDevModConfig.class,
            AscendKoneDoorDevModConfig.class,
            AscendKoneElevatorFloorDevModConfig.class,
            AscendTkeDoorDevModConfig.class,
            ZkOmniDoorDevModConfig.class,
            AssaDsrDoorDevModConfig.class,
            KoreLockDoorDevModConfig.class,
            DormakabaEvoDoorDevModConfig.class,
            TanLockDoorDevModConfig.class,
            BackupConfig.class,
            ArchiveConfig.class,
            KeypadCommand.class,
            KeypadCommandGroup.class,
            KeypadCommandParameter.class,
            KeypadSequence.class,
            VariableBinding.class,
            VariableBindings.class,
            Priv.class,
            DoorAccessPrivElement.class,
            DoorAccessPriv.class,
            AppPriv.class,
            KeypadCommandPriv.class,
            KeypadCommandPrivElement.class,
            Role.class,
            RolePrivBinding.class,
            RolePrivExclusion.class,
            Permission.class,
            AppPrivRolePermission.class,
            DataPermission.class,
            DevActionPermission.class,
            VideoPermission.class,
            ReportTemplatePermission.class,
            DoorModePermission.class,
            AdminPermission.class,
            ModulePermission.class,
            PolicyTemplatePermission.class,
            GeneralPrivRestriction.class,
            SpecificPrivRestriction.class,
            LookupPrivRestriction.class,
            CredHolderType.class,
            CredType.class,
            CredTemplate.class,
            CredDataTemplate.class,
            CredHolderStreetAddr.class,
            CredHolderEmail.class,
            CredHolderPhone.class,
            SpecificCredRestriction.class,
            LookupCredRestriction.class,
            LookupCredHolderRestriction.class,
            LookupCredTemplateRestriction.class,
            GeneralCredRestriction.class,
            CredLabelRestriction.class,
            SpecificCredHolderRestriction.class,
            GeneralCredHolderRestriction.class,
            Org.class,
            Dept.class,
            DoorAccessModifiers.class,
            DoorAccessModifiers_DataTemplateApplication.class,
            CredCommandBehavior.class,
            PrivTypes.class,
            AppAccessModifiers.class,
            BioSample.class,
            CardPinTemplate.class,
            UserWithEncryptedPassTemplate.class,
            BioSampleTemplate.class,
            CredDesign.class,
            CredDesignPanel.class,
            CredDesignStaticImage.class,
            CredDesignStaticImageReference.class,
            CustomCredDesignSize.class,
            MapView.class,
            MapViewLayer.class,
            MapViewDevReference.class,
            MapViewLocReference.class,
            MapViewLinkReference.class,
            Screen.class,
            ScreenWidget.class,
            TextWidget.class,
            ImageWidget.class,
            StorageLockerStatusWidget.class,
            EncryptionKeyRef.class,
            DiversificationSpec.class,
            EncryptionKey.class,
            DataFormat.class,
            AnsiIsoBcdFormat.class,
            BcdElement.class,
            FieldBcdElement.class,
            StaticBcdElement.class,
            BinaryElement.class,
            BinaryFormat.class,
            FieldBinaryElement.class,
            ParityBinaryElement.class,
            StaticBinaryElement.class,
            EncryptedSmartElement.class,
            FieldSmartElement.class,
            SignatureSmartElement.class,
            LengthSmartElement.class,
            SmartElement.class,
            SmartFormat.class,
            DataLayout.class,
            BasicDataLayout.class,
            SmartDataLayout.class,
            SmartDataLayoutElement.class,
            SmartDataAccessSpec.class,
            Policy.class,
            PolicyAction.class,
            MailPolicyAction.class,
            SmsPolicyAction.class,
            ScriptPolicyAction.class,
            DevActionPolicyAction.class,
            EmbeddedScriptPolicyAction.class,
            SendToExternalSystemPolicyAction.class,
            TcpPolicyAction.class,
            CameraSnapshotPolicyAction.class,
            PolicyAssertion.class,
            DevAspectStatePolicyAssertion.class,
            PolicyVariablePolicyAssertion.class,
            ElevatorFloorAccessPolicyAssertion.class,
            CredReaderDisplayPolicyAssertion.class,
            PolicyTrigger.class,
            EvtPolicyTrigger.class,
            ExplicitPolicyTrigger.class,
            KeypadCommandPolicyTrigger.class,
            TcpPolicyTrigger.class,
            AsapDriverManagedPolicyTrigger.class,
            PolicyCondition.class,
            SchedPolicyCondition.class,
            DevAspectStatePolicyCondition.class,
            PolicyVariablePolicyCondition.class,
            CompoundPolicyCondition.class,
            DevStateChangedPolicyCondition.class,
            DevExpression.class,
            CredExpression.class,
            CredHolderExpression.class,
            SchedExpression.class,
            PolicyExpression.class,
            SyslogPolicyAction.class,
            UrlPolicyAction.class,
            IncidentPolicyAction.class,
            DelayPolicyAction.class,
            NotificationPolicyAction.class,
            ReportPolicyAction.class,
            EvtPolicyAction.class,
            EvtRestriction.class,
            EvtCodeRestriction.class,
            EvtSubCodeRestriction.class,
            EvtCodeAndSubCodeRestriction.class,
            EvtCategoryRestriction.class,
            EvtSeverityRestriction.class,
            EvtGroupRestriction.class,
            EvtModifiersRestriction.class,
            EvtSchedRestriction.class,
            ActivityStateRestriction.class,
            DoorModeTypeRestriction.class,
            DoorLocalStateRestriction.class,
            ArmingStateRestriction.class,
            ArmingTypeStateRestriction.class,
            BypassStateRestriction.class,
            ArmingReadyStateRestriction.class,
            CommStateRestriction.class,
            CommActivityStateRestriction.class,
            CommEncryptionStateRestriction.class,
            ConfigStateRestriction.class,
            MaintenanceStateRestriction.class,
            LicenseStateRestriction.class,
            DelayStateRestriction.class,
            MaskingStateRestriction.class,
            PowerStateRestriction.class,
            BatteryStateRestriction.class,
            SecurityStateRestriction.class,
            TroubleStateRestriction.class,
            SupervisionStateRestriction.class,
            TamperStateRestriction.class,
            ThreatLvlRestriction.class,
            ValueRestriction.class,
            CompoundDevStateRestriction.class,
            DevAspectStateRestriction.class,
            EvtDelta.class,
            IncidentDelta.class,
            EvtGroup.class,
            IntercomDirectory.class,
            IntercomDirectoryEntry.class,
            EvtModifiers.class,
            CredPresentationRestriction.class,
            PrivTypeRestriction.class,
            CredLifecycleRestriction.class,
            CredTypeRestriction.class,
            DateTimeRestriction.class,
            AuditChangeTypeRestriction.class,
            DevActionTypeRestriction.class,
            AuditRestriction.class,
            AuditTypeRestriction.class,
            GeneralSyncObjRestriction.class,
            SpecificSyncObjRestriction.class,
            SyncObjTypeRestriction.class,
            MailDistributionList.class,
            TemplatedPolicy.class,
            TemplatedPolicyDataTemplate.class,
            ScheduledDoorModePolicy.class,
            ScheduledDoorModePolicyDataTemplate.class,
            EvtActuatorLinkPolicy.class,
            EvtActuatorLinkPolicyDataTemplate.class,
            ScheduledDoorSecondaryLedPolicy.class,
            ScheduledDoorSecondaryLedPolicyDataTemplate.class,
            ScheduledControlledAreaArmingPolicy.class,
            ScheduledControlledAreaArmingPolicyDataTemplate.class,
            ScheduledSensorMaskingPolicy.class,
            ScheduledSensorMaskingPolicyDataTemplate.class,
            DoorForcedAlarmPolicy.class,
            DoorForcedAlarmPolicyDataTemplate.class,
            DoorHeldAlarmPolicy.class,
            DoorHeldAlarmPolicyDataTemplate.class,
            DoorHeldWarningAlarmPolicy.class,
            DoorHeldWarningAlarmPolicyDataTemplate.class,
            DoorForcedBeeperPolicy.class,
            DoorForcedBeeperPolicyDataTemplate.class,
            DoorHeldBeeperPolicy.class,
            DoorHeldBeeperPolicyDataTemplate.class,
            DoorHeldWarningBeeperPolicy.class,
            DoorHeldWarningBeeperPolicyDataTemplate.class,
            TamperAlarmPolicy.class,
            TamperAlarmPolicyDataTemplate.class,
            ThreatLvlDoorModePolicy.class,
            ThreatLvlDoorModePolicyDataTemplate.class,
            ThreatLvlDoorSecondaryLedPolicy.class,
            ThreatLvlDoorSecondaryLedPolicyDataTemplate.class,
            IncidentDeltaPolicy.class,
            IncidentDeltaPolicyDataTemplate.class,
            Directive.class,
            DirectiveScope.class,
            DirectiveApplicability.class,
            VersionedDirective.class,
            SensorActiveEmergencyLockPolicy.class,
            SensorActiveEmergencyLockPolicyDataTemplate.class,
            SensorEmergencyUnlockPolicy.class,
            SensorEmergencyUnlockPolicyDataTemplate.class,
            SensorDoorModeStaticStateLockedPolicy.class,
            SensorDoorModeStaticStateLockedPolicyDataTemplate.class,
            SensorDoorModeStaticStateUnlockedPolicy.class,
            SensorDoorModeStaticStateUnlockedPolicyDataTemplate.class,
            SensorActuatorLinkPolicy.class,
            SensorActuatorLinkPolicyDataTemplate.class,
            SensorMomentaryUnlockPolicy.class,
            SensorMomentaryUnlockPolicyDataTemplate.class,
            SensorIncidentPolicy.class,
            SensorIncidentPolicyDataTemplate.class,
            ScheduledActuatorActivationPolicy.class,
            ScheduledActuatorActivationPolicyDataTemplate.class,
            IncidentRestriction.class,
            IncidentStateRestriction.class,
            DoorMonitoredOpenAlarmPolicy.class,
            DoorMonitoredOpenAlarmPolicyDataTemplate.class,
            ScheduledDoorForcedMaskingPolicy.class,
            ScheduledDoorHeldMaskingPolicy.class,
            ScheduledDoorMonitoredOpenMaskingPolicy.class,
            ScheduledDoorForcedMaskingPolicyDataTemplate.class,
            ScheduledDoorHeldMaskingPolicyDataTemplate.class,
            ScheduledDoorMonitoredOpenMaskingPolicyDataTemplate.class,
            ExternalSync.class,
            CsvExternalSync.class,
            DbExternalSync.class,
            LdapExternalSync.class,
            WebHookExternalSync.class,
            LedgerExternalSync.class,
            SplunkHecExternalSync.class,
            EventBridgeExternalSync.class,
            SparkplugExternalSync.class,
            CapExternalSync.class,
            VideoGrid.class,
            VideoGridElement.class,
            NetworkInterface.class,
            EthernetNetworkInterface.class,
            WifiNetworkInterface.class,
            WifiNetworkScanResult.class,
            WifiNetworkLinkResult.class,
            Report.class,
            ReportParams.class,
            EvtReportParams.class,
            IncidentReportParams.class,
            DevReportParams.class,
            CredReportParams.class,
            CredHolderReportParams.class,
            AuditReportParams.class,
            DevCredReportParams.class,
            CredMusterReportParams.class,
            CredHolderMusterReportParams.class,
            SystemStatusReportParams.class,
            PrivReportParams.class,
            StorageLockerUsageReportParams.class,
            DevStateReportParams.class,
            AccountStatusReportParams.class,
            ReportRun.class,
            IncidentWorkflow.class,
            IncidentWorkflowElement.class,
            BasicIncidentWorkflowElement.class,
            AppClient.class,
            MobileDevice.class,
            DevClaim.class,
            DevClaimAction.class,
            DevClaimDevInfo.class,
            AddDevClaimAction.class,
            RedirectDevClaimAction.class,
            OauthClientRegistration.class,
            Script.class,
            Visit.class,
            VisitContact.class,
            VisitStagedPhoto.class
    };

    /**
     * Holds 22 classes, reached through ID_DAEMON_CONFIG. They are therefore part of ALL, of both
     * combined lists, and of allWithXmlRootElement's result when annotated. That sets them apart
     * from DAEMON_CONFIG_NON_DB.
     */
    public static final Class[] DAEMON_CONFIG = {
            PolicyDriverConfig.class,
            MailServerConfig.class,
            GsmModemConfig.class,
            UrlPolicyActionConfig.class,
            SyslogPolicyActionConfig.class,
            DbMaintenanceDriverConfig.class,
            KeystoreConfig.class,
            MercuryDriverConfig.class,
            PsiaWebServicePublisherConfig.class,
            ObixServerDriverConfig.class,
            BrickServerDriverConfig.class,
            HistorianExportServerDriverConfig.class,
            OpcUaServerDriverConfig.class,
            HaystackServerDriverConfig.class,
            WebServerConfig.class,
            AuthenticationConfig.class,
            SpCoreDriverConfig.class,
            SpCoreEmbeddedConfig.class,
            SpCoreMqttConfig.class,
            DefaultControllerConfig.class,
            DefaultSpCoreControllerDevModConfig.class,
            LedgerChainAnchor.class
    };

    /**
     * No ID maps to this array, and it is not in ALL or in either combined list, so these classes
     * reach callers only through this field. WebAppConfig and KoreLockDriverConfig are also listed
     * in API_ONLY, which puts those two, and only those two, into both combined lists.
     */
    public static final Class[] DAEMON_CONFIG_NON_DB = {
            Z9DaemonConfig.class,
            DbConfig.class,
            ImportConfig.class,
            ImportFileItem.class,
            VideoDriverConfigs.class,
            Z9IODriverConfig.class,
            VirtualDriverConfig.class,
            WebAppConfig.class,
            NodeConfig.class,
            ExternalSystemDriverConfig.class,
            CsvExternalSyncDriverConfig.class,
            DbExternalSyncDriverConfig.class,
            LdapExternalSyncDriverConfig.class,
            WebHookExternalSyncDriverConfig.class,
            LedgerExternalSyncDriverConfig.class,
            SplunkHecExternalSyncDriverConfig.class,
            EventBridgeExternalSyncDriverConfig.class,
            SparkplugExternalSyncDriverConfig.class,
            CapExternalSyncDriverConfig.class,
            PsiaDriverConfig.class,
            DevPlatformConfig.class,
            SoftwareUpdateConfig.class,
            LicenseConfig.class,
            AssaDsrDriverConfig.class,
            AllegionEngageDriverConfig.class,
            AllegionEngageWebServicePublisherConfig.class,
            AllegionEngageWebSocketDriverConfig.class,
            RabbitMqDriverConfig.class,
            RedisDriverConfig.class,
            IpcHttpPublisherConfig.class,
            LedgerWriterDriverConfig.class,
            DiagnosticsConfig.class,
            CloneConfigPathConfig.class,
            DormakabaSwitchApiDriverConfig.class,
            Any2AnyDriverConfig.class,
            KoreLockDriverConfig.class,
            KoreLockCallbackPublisherConfig.class,
            YonomiDriverConfig.class,
            YonomiCallbackPublisherConfig.class,
            MobileCredCloudApiPublisherConfig.class,
            IdentityConfig.class,
            WebServicePublisherConfig.class,
            WebServiceConfig.class,
            DiagnosticsDriverConfig.class,
            LicenseServerDriverConfig.class,
            AssaDsrCallbackWebServicePublisherConfig.class,
            AxisPacsDriverConfig.class,
            DormakabaEvoDriverConfig.class,
            DormakabaEvoCallbackPublisherConfig.class,
            DormakabaEPlexDriverConfig.class,
            SoftwareHouseIStarOpenDriverConfig.class,
            ZkOmniDriverConfig.class,
            BadgeHubCallbackPublisherConfig.class,
            BadgeHubDriverConfig.class,
            TanLockDriverConfig.class,
            DoordeckDriverConfig.class,
            Z9JwtDriverConfig.class,
            AutecXmpDriverConfig.class,
            LastLockDriverConfig.class,
            BacnetDriverConfig.class,
            AccessGridDriverConfig.class,
            AccessGridWebhookConfig.class,
            SafrDriverConfig.class,
            SupremaDriverConfig.class,
            RemoteLockDriverConfig.class,
            RemoteLockConnectorApiPublisherConfig.class,
            RightCrowdOpenAdapterPublisherConfig.class,
            IloqDriverConfig.class,
            IloqCallbackPublisherConfig.class,
            SaltoSpacesDriverConfig.class
    };

    /**
     * These classes come ahead of ALL in API_ONLY_WITH_SUPPORTING and after ALL in
     * MQ_ONLY_WITH_SUPPORTING; no ID maps to them. Membership is not exclusive: File, TimeZone and
     * DevDiscoveryResult also appear in XML_ONLY, and WebAppConfig and KoreLockDriverConfig also
     * appear in DAEMON_CONFIG_NON_DB. combine keeps duplicates, so a class listed both here and in
     * ALL would appear twice in the combined lists.
     */
    public static final Class[] API_ONLY = {
            File.class,
            DateTimeConfig.class,
            TimeZone.class,
            EnumDisplayListResponse.class,
            EnumDisplayValue.class,
            EnumDisplayMessage.class,
            EvtLedgerStatus.class,
            AuditLedgerStatus.class,
            PreAuthenticateResult.class,
            AuthenticateResult.class,
            LoginNotificationContent.class,
            PasswordChangeResult.class,
            PrePasswordChangeViaOtpRequest.class,
            ApiSessionSummary.class,
            PingResult.class,
            DevCreationTemplateParams.class,
            AccountCreationTemplateParams.class,
            DevDiscoveryParams.class,
            DevDiscoveryResult.class,
            MultiDbChange.class,
            MultiDbChangeResult.class,
            ReportPaginationRequest.class,
            SystemStatusReportContent.class,
            AccountStatusReportContentElement.class,
            SystemStatusReportContent_ControllerStats.class,
            SystemStatusReportContent_DoorStats.class,
            CredMusterReportContentElement.class,
            CredHolderMusterReportContentElement.class,
            StorageLockerOccupancyReportContentElement.class,
            StorageLockerUsageReportContentElement.class,
            ReportStorageLockerRef.class,
            DevStateReportContentElement.class,
            SpecificDevCreationTemplateParams.class,
            MercuryAliroControllerDevCreationTemplateParams.class,
            LicenseContent.class,
            DevAspectStateDeltas.class,
            DevAspectStateDelta.class,
            ActivityStateDelta.class,
            ArmingReadyStateDelta.class,
            ArmingStateDelta.class,
            ArmingTypeStateDelta.class,
            BatteryStateDelta.class,
            BypassStateDelta.class,
            CommActivityStateDelta.class,
            CommEncryptionStateDelta.class,
            CommStateDelta.class,
            ConfigStateDelta.class,
            CookedValueDelta.class,
            DataDelta.class,
            DelayStateDelta.class,
            DoorModeDelta.class,
            ExternalStateDelta.class,
            LicenseStateDelta.class,
            MaintenanceStateDelta.class,
            MaskingStateDelta.class,
            PowerStateDelta.class,
            RawValueDelta.class,
            SecurityStateDelta.class,
            SupervisionStateDelta.class,
            TamperStateDelta.class,
            ThreatLvlDelta.class,
            TroubleStateDelta.class,
            DoorLocalStateDelta.class,
            CommOfflineReasonDelta.class,
            PairingStateDelta.class,
            IncidentChange.class,
            IncidentChangeElement.class,
            PasswordResetContent.class,
            CredShareResult.class,
            KioskPairResult.class,
            KioskAuthChallengeResult.class,
            KioskAuthResult.class,
            KioskEnrollmentCodeResult.class,
            KioskVisitResult.class,
            TunnelGatewayEnrollmentTokenResult.class,
            VisitPreRegisterResult.class,
            VisitPreRegisterInfo.class,
            IntercomResolvedEntryResult.class,
            IntercomRecipientDevice.class,
            AccountBillingSnapshotResult.class,
            AccountBillingSnapshotLine.class,
            SignupCompleteResult.class,
            LinkStripeCustomerResult.class,
            BillingPortalUrlResult.class,
            CancelBillingResult.class,
            SignupPricingResult.class,
            SignupPricingLine.class,
            SignupBeginResult.class,
            SignupOtpVerifyResult.class,
            SignupOtpSendResult.class,
            WebAppConfig.class,
            SpCoreWebAppConfig.class,
            SpCoreWebServerConfig.class,
            SpCoreCloudConfig.class,
            SpCoreHostCommConfig.class,
            KoreLockDriverConfig.class,
            EagleEyeDriverConfig.class
    };

    /**
     * No other member here reads this array. Its classes are not in ALL or in either combined
     * list, so callers must read this field directly to get them.
     */
    public static final Class[] SWAGGER_API_ONLY = {
            ObjRef.class,
            AuthenticateRequest.class,
            PasswordChangeRequest.class,
            DevSaveFromTemplateResult.class,
            AccountSaveFromTemplateResult.class,
            GenerateUniqueAccountIdResult.class,
            UsernamePasswordHashToHexRequest.class,
            UsernamePasswordHashToHexResult.class,
            EvtWithPresentationProperties.class,
            EvtListResponse.class,
            EvtLedgerStatusListResponse.class,
            AuditLedgerStatusListResponse.class,
            DevListResponse.class,
            DevStateRecordListResponse.class,
            CredListResponse.class,
            CredStateRecordListResponse.class,
            CredHolderListResponse.class,
            PrivListResponse.class,
            AppClientListResponse.class,
            CredHolderPhotoListResponse.class,
            CredHolderStateRecordListResponse.class,
            CredHolderTypeListResponse.class,
            CredTemplateListResponse.class,
            CustomDataConfigListResponse.class,
            DataFormatListResponse.class,
            DataLayoutListResponse.class,
            DevClaimListResponse.class,
            EncryptionKeyListResponse.class,
            EncryptionKeyRefListResponse.class,
            ExternalAccountListResponse.class,
            HolListResponse.class,
            HolTypeListResponse.class,
            HolCalListResponse.class,
            AccountListResponse.class,
            AccountLicenseListResponse.class,
            KeyMapListResponse.class,
            LocListResponse.class,
            LocTypeListResponse.class,
            MobileDeviceListResponse.class,
            PartitionListResponse.class,
            PolicyListResponse.class,
            SchedListResponse.class,
            ScriptListResponse.class,
            SiteListResponse.class,
            SoftwareUpdateListResponse.class,
            SupervisionListResponse.class,
            FileListResponse.class,
            KoreLockDriverConfigListResponse.class,
            EagleEyeDriverConfigListResponse.class,
            SystemNotificationListResponse.class,
            GeneralConfigListResponse.class,
            OauthClientRegistrationListResponse.class,
            ReportRunListResponse.class,
            ReportRunShareRequest.class,
            ReportRunShareResult.class,
            VisitListResponse.class,
            VisitAvailableCredListResponse.class,
            VisitorConfigListResponse.class,
            LocalStorageListResponse.class,
            DevUnidToDevState.class
    };

    /**
     * These 12 classes appear in no other array here. They open MQ_ONLY_WITH_SUPPORTING, ahead of
     * ALL and then API_ONLY.
     */
    public static final Class[] MQ_ONLY = {
            DevActionMqMsg.class,
            DevStateRecordsMqMsg.class,
            DbChangeMqElement.class,
            OnlineControllerUnidsMqMsg.class,
            NotificationsTupleMqMsg.class,
            IncidentsTupleMqMsg.class,
            PolicyAssertionMqMsg.class,
            DiscoveryReqMqMsg.class,
            DiscoveryRespMqMsg.class,
            SerializableTemporaryPolicy.class,
            PolicyAssertionSnapshot.class,
            PolicyAssertionSnapshotReq.class
    };

    /**
     * No other member here reads this array. It mixes list-wrapper classes with classes that also
     * belong to other groups: Evt and ChainRecord are in EVT, Audit is in AUDIT, NetworkInterface
     * is in CONFIG, and File, TimeZone and DevDiscoveryResult are in API_ONLY. XML_ONLY therefore
     * overlaps ALL, and code that unions the two must allow for repeats.
     */
    public static final Class[] XML_ONLY = {
            BaseTypedList.class,
            EvtList.class,
            AuditList.class,
            FileList.class,
            TimeZoneList.class,
            ScriptList.class,
            GeneralConfigList.class,
            VisitList.class,
            DevDiscoveryResultList.class,
            CredTemplateList.class,
            DataLayoutList.class,
            DataFormatList.class,
            DevList.class,
            LocList.class,
            LocTypeList.class,
            PartitionList.class,
            AccountList.class,
            NodeList.class,
            SupervisionList.class,
            AnalogSensorRangeList.class,
            KeyMapList.class,
            PrivList.class,
            HolCalList.class,
            HolList.class,
            HolTypeList.class,
            SchedList.class,
            CredHolderList.class,
            CredHolderTypeList.class,
            PolicyList.class,
            CredList.class,
            EvtGroupList.class,
            KeypadCommandList.class,
            KeypadCommandGroupList.class,
            KeypadSequenceList.class,
            VariableBindingsList.class,
            CredTypeList.class,
            OrgList.class,
            DeptList.class,
            CustomType0List.class,
            CustomType1List.class,
            CustomType2List.class,
            CustomType3List.class,
            CustomType4List.class,
            CustomType5List.class,
            CustomType6List.class,
            CustomType7List.class,
            CustomDataConfigList.class,
            CredDataTemplateList.class,
            RepeatingPulseConfigList.class,
            CredDesignList.class,
            CredDesignStaticImageList.class,
            ExternalSystemList.class,
            CredHolderPhotoList.class,
            CredHolderSignatureList.class,
            CredPhotoList.class,
            CredSignatureList.class,
            ExternalSyncList.class,
            MapViewList.class,
            VideoGridList.class,
            EncryptionKeyRefList.class,
            BioSampleList.class,
            BioSampleDataList.class,
            ReportList.class,
            Evt.class,
            Audit.class,
            ChainRecord.class,
            NetworkInterface.class,
            File.class,
            TimeZone.class,
            DevDiscoveryResult.class,
            PaginationReq.class
    };

    /**
     * Joins two arrays into a new one: every element of a, then every element of b, each in its
     * own order. Nothing is dropped, so a class in both inputs appears twice. For example, an a of
     * length 3 and a b of length 2 give length 5, with b's first element at index 3. Neither input
     * is changed, and a null argument throws NullPointerException in the first loop that reaches
     * it. Being a method, it can sit below the fields that call it; only the arrays it reads must
     * already be set.
     */
    private static final Class[] combine(Class[] a, Class[] b) {
        // Grows as needed; its final size is a.length + b.length.
        List<Class> result = new ArrayList<Class>();
        // a is copied first, so its elements keep indexes 0 to a.length - 1.
        for (Class clazz : a) {
            result.add(clazz);
        }
        // b's elements follow, starting at index a.length.
        for (Class clazz : b) {
            result.add(clazz);
        }
        // The array passed in is exactly the list's size, so toArray fills it and returns it
        // instead of allocating another. The typed argument also gives a Class[] rather than an
        // Object[].
        Class[] allClasses = result.toArray(new Class[result.size()]);
        // A fresh array each call, so a combined field shares no storage with its inputs; it is a
        // copy taken once, at initialization.
        return allClasses;
    }

    /**
     * Resolved through ID_CRED and holds 17 classes. Because ID_CRED is third in ALL_IDS, these
     * follow the DAEMON_CONFIG classes in ALL. The order in which group arrays are declared here
     * does not affect ALL's order; what matters is that every one of them is declared above ALL.
     */
    public static final Class[] CRED = {
            CredPrivBinding.class,
            CredHolderPrivBinding.class,
            CredPrivExclusion.class,
            CredHolderPrivExclusion.class,
            CredPrivBinding_CredDataTemplate.class,
            CredPrivExclusion_CredDataTemplate.class,
            Cred.class,
            CredHolder.class,
            CardPin.class,
            UserWithEncryptedPass.class,
            CredPhoto.class,
            CredHolderPhoto.class,
            CredSignature.class,
            CredHolderSignature.class,
            BioSampleData.class,
            AccountLogo.class,
            PartitionLogo.class
    };
    /**
     * Resolved through ID_EVT and holds 27 classes. Evt and ChainRecord come first, then 25
     * reference classes. Evt and ChainRecord also sit in XML_ONLY, but only this copy feeds ALL.
     */
    public static final Class[] EVT = {
            Evt.class,
            ChainRecord.class,
            EvtDevRef.class,
            EvtNodeRef.class,
            EvtExternalSystemRef.class,
            EvtPartitionRef.class,
            EvtAccountRef.class,
            EvtCredRef.class,
            EvtReportRef.class,
            EvtCredTypeRef.class,
            EvtCredTemplateRef.class,
            EvtCredHolderRef.class,
            EvtCredHolderTypeRef.class,
            EvtCredHolderPhotoRef.class,
            EvtKeypadCommandRef.class,
            EvtMobileDeviceRef.class,
            EvtPrivRef.class,
            EvtSchedRef.class,
            EvtHolRef.class,
            EvtLocRef.class,
            EvtLocTypeRef.class,
            EvtVideoClipRef.class,
            EvtEvtGroupRef.class,
            EvtPolicyRef.class,
            EvtIncidentRef.class,
            EvtIncidentElementRef.class,
            EvtSiteRef.class
    };
    /**
     * Resolved through ID_AUDIT and holds 12 classes. Audit is also in XML_ONLY.
     */
    public static final Class[] AUDIT = {
            Audit.class,
            DbChangeAudit.class,
            DevActionAudit.class,
            DevActionAuditParams.class,
            DbChangeAuditObjRef.class,
            MailAudit.class,
            VisitAudit.class,
            VisitAuditCredHolderRef.class,
            VisitAuditCredRef.class,
            VisitAuditVisitRef.class,
            DirectiveEvaluation.class,
            AuditDetail.class
    };
    /**
     * Resolved through ID_INCIDENT and holds 15 classes, from Incident through the three versioned
     * workflow classes at the end.
     */
    public static final Class[] INCIDENT = {
            Incident.class,
            IncidentAttachment.class,
            IncidentAttachmentRef.class,
            IncidentElement.class,
            AttachmentIncidentElement.class,
            ChangeIncidentElement.class,
            CommentIncidentElement.class,
            EvtIncidentElement.class,
            IncidentEvtRef.class,
            IncidentCredRef.class,
            IncidentCredHolderRef.class,
            WorkflowIncidentElement.class,
            VersionedIncidentWorkflow.class,
            VersionedIncidentWorkflowElement.class,
            VersionedBasicIncidentWorkflowElement.class
    };
    /**
     * Resolved through ID_NOTIFICATION and holds 5 classes, with NotificationQueue first.
     */
    public static final Class[] NOTIFICATION = {
            NotificationQueue.class,
            Notification.class,
            NotificationAttachment.class,
            NotificationEvtRef.class,
            NotificationQueueCredRef.class
    };
    /**
     * Resolved through ID_PREFS and holds 4 classes. Since ID_PREFS is seventeenth in ALL_IDS,
     * they are the second-to-last group in ALL.
     */
    public static final Class[] PREFS = {
            AppCredPrefs.class,
            AppCredPrefsCredRef.class,
            EvtModulePrefs.class,
            AppCredFavorite.class
    };
    /**
     * Resolved through ID_DEV_STATE and holds 3 classes. This is one of the state groups listed in
     * both deletion-order arrays.
     */
    public static final Class[] DEV_STATE = {
            DevStateRecord.class,
            DevAspectState.class,
            DevState.class
    };
    /**
     * Resolved through ID_CRED_STATE and holds 3 classes, including the cred-holder state record
     * alongside the cred state classes.
     */
    public static final Class[] CRED_STATE = {
            CredStateRecord.class,
            CredState.class,
            CredHolderStateRecord.class
    };
    /**
     * Resolved through ID_CONTROLLED_AREA_STATE and holds 2 classes: the record and the state.
     */
    public static final Class[] CONTROLLED_AREA_STATE = {
            ControlledAreaStateRecord.class,
            ControlledAreaState.class
    };
    /**
     * Resolved through ID_DOOR_PERSISTENT_STATE and holds 2 classes, in the same record-then-state
     * order as the controlled-area group.
     */
    public static final Class[] DOOR_PERSISTENT_STATE = {
            DoorStateRecord.class,
            DoorPersistentState.class
    };
    /**
     * Resolved through ID_ACQUISITION and holds 2 classes. Its ID opens
     * ALL_CONFIG_AND_DEPENDENT_IDS_IN_DELETION_ORDER.
     */
    public static final Class[] ACQUISITION = {
            Acquisition.class,
            DataPoint.class
    };
    /**
     * Resolved through ID_VIDEO and holds 2 classes.
     */
    public static final Class[] VIDEO = {
            VideoClip.class,
            VideoClipRestriction.class
    };
    /**
     * Resolved through ID_SYNC_STATE and holds 3 classes.
     */
    public static final Class[] SYNC_STATE = {
            SyncState.class,
            SyncStateElement.class,
            SyncEvt.class
    };
    /**
     * A single-element array. forId still returns an array, so callers loop over every group the
     * same way.
     */
    public static final Class[] SW_UPDATE = {
            SoftwareUpdate.class
    };
    /**
     * A single-element array resolved through ID_DEVICE_FILE.
     */
    public static final Class[] DEVICE_FILE = {
            DeviceFile.class
    };
    /**
     * A single-element array resolved through ID_POLICY_STATE. Its one class ends ALL because
     * ID_POLICY_STATE is last in ALL_IDS.
     */
    public static final Class[] POLICY_STATE = {
            TemporaryPolicyRecord.class
    };

    /**
     * Built once, during class initialization, from ALL_IDS and forId. Static fields are set in
     * textual order, so this must stay below ALL_IDS and every group array. If it moved above
     * POLICY_STATE, for example, forId would return null for that group, buildAll's loop would
     * throw NullPointerException, and the class would fail to load with
     * ExceptionInInitializerError. Both combined fields below read ALL, so they must stay after
     * it.
     */
    public static final Class[] ALL = buildAll();

    /**
     * Joins the eighteen groups into one array in ALL_IDS order, with CONFIG's classes first
     * starting at Color. The tail is PREFS's four classes (AppCredPrefs through AppCredFavorite)
     * followed by TemporaryPolicyRecord. The length is the sum of the eighteen group lengths, and
     * a class listed in two groups would appear twice.
     */
    private static Class[] buildAll() {
        // Collects the classes before they are copied into an exactly sized array.
        List<Class> result = new ArrayList<Class>();
        // ALL_IDS, not the order the ID constants are declared in, sets the order of groups in
        // ALL.
        for (String id : ALL_IDS) {
            // Every ID in ALL_IDS has a branch in forId, so no IllegalArgumentException can arise
            // here. Only a group still uninitialized at this point, which forId returns as null,
            // would make this loop fail.
            for (Class tableGroupingClass : forId(id)) {
                // Each group's classes are appended in their own order, so the dependency order
                // inside CONFIG carries into ALL unchanged.
                result.add(tableGroupingClass);
            }
        }
        // As in combine, the exactly sized typed array is filled and returned directly.
        Class[] allClasses = result.toArray(new Class[result.size()]);
        return allClasses;
    }

    /**
     * Returns a new, mutable list on each call, holding the members of ALL whose class carries
     * XmlRootElement, in ALL's order. It rescans ALL every time rather than caching. Because it
     * looks only at ALL, it never includes classes that appear only in DAEMON_CONFIG_NON_DB,
     * API_ONLY, SWAGGER_API_ONLY, MQ_ONLY or XML_ONLY, even when they are annotated. If nothing
     * matches, the result is an empty list, not null.
     */
    public static List<Class> allWithXmlRootElement() {
        // The caller owns this list; changing it does not affect ALL.
        List<Class> classes = new ArrayList<Class>();
        for (Class clazz : ALL) {
            // getAnnotation returns null when the annotation is absent. XmlRootElement is retained
            // at run time, so reflection can see it on annotated classes.
            if (clazz.getAnnotation(XmlRootElement.class) != null) {
                // A class listed twice in ALL would be added twice, since nothing here removes
                // repeats.
                classes.add(clazz);
            }
        }
        return classes;
    }

    /**
     * API_ONLY first, then ALL, so the length is API_ONLY.length + ALL.length. This must stay
     * below both API_ONLY and ALL; placed above ALL, it would pass null to combine and class
     * initialization would fail with a NullPointerException.
     */
    public static final Class[] API_ONLY_WITH_SUPPORTING = combine(API_ONLY, ALL);

    /**
     * The inner combine builds MQ_ONLY followed by ALL (12 + ALL.length entries). The outer
     * combine appends API_ONLY, and the intermediate array is then discarded. The order is
     * MQ_ONLY, ALL, API_ONLY, so here the API classes come last, whereas in
     * API_ONLY_WITH_SUPPORTING they lead. The total length is 12 + ALL.length + API_ONLY.length.
     */
    public static final Class[] MQ_ONLY_WITH_SUPPORTING = combine(combine(MQ_ONLY, ALL), API_ONLY);

}
