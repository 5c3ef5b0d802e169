package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import z9.brand.apollo.om.ApolloDoorDevModConfig;
import z9.config.ArchiveConfig;
import z9.config.BackupConfig;
import z9.config.LdapAuthenticationConfig;
import z9.config.SamlAuthenticationConfig;
import z9.drivers.allegion.engage.om.AllegionEngageDoorDevModConfig;
import z9.drivers.allegion.engage.om.AllegionEngageDoorDevModConfigDataTemplate;
import z9.drivers.allegion.engage.om.AllegionEngageWiFiSettings;
import z9.drivers.allegion.yonomi.om.AllegionYonomiDoorDevModConfig;
import z9.drivers.ascend.om.AscendKoneDoorDevModConfig;
import z9.drivers.ascend.om.AscendKoneElevatorFloorDevModConfig;
import z9.drivers.assa.dsr.om.AssaDsrDoorDevModConfig;
import z9.drivers.axis.pacs.om.AxisPacsDoorDevModConfig;
import z9.drivers.dormakaba.evo.om.DormakabaEvoDoorDevModConfig;
import z9.drivers.fath.tanlock.om.TanLockDoorDevModConfig;
import z9.drivers.korelock.om.KoreLockDoorDevModConfig;
import z9.drivers.mercury.om.MercuryScpControllerDevModConfig;
import z9.drivers.mercury.om.MercuryScpControllerDevModConfigDataTemplate;
import z9.drivers.mercury.om.MercurySioControllerDevModConfig;
import z9.drivers.mercury.om.MercurySioControllerDevModConfigDataTemplate;
import z9.drivers.onity.owl.om.OnityDoorDevModConfig;
import z9.drivers.onity.owl.om.OnityWapDevModConfig;
import z9.drivers.onvif.pacs.om.OnvifPacsDoorDevModConfig;
import z9.drivers.rcp.om.RcpControllerDevModConfig;
import z9.drivers.rcp.om.RcpPolicyDriverConfig;
import z9.drivers.spcore.om.SpCoreAllegionEngageDriverConfig;
import z9.drivers.spcore.om.SpCoreAuthenticationConfig;
import z9.drivers.spcore.om.SpCoreControllerDevModConfig;
import z9.drivers.spcore.om.SpCoreDbMaintenanceDriverConfig;
import z9.drivers.spcore.om.SpCoreMailServerConfig;
import z9.drivers.spcore.om.SpCorePolicyDriverConfig;
import z9.drivers.spcore.om.SpCorePsiaWebServicePublisherConfig;
import z9.drivers.spcore.om.SpCoreSecondaryDriverConfig;
import z9.drivers.spcore.om.SpCoreSshConfig;
import z9.drivers.spcore.om.SpCoreTimeSyncConfig;
import z9.drivers.spcore.om.SpCoreWebAppEnableConfig;
import z9.drivers.stanley.el.om.StanleyElGatewayDevModConfig;
import z9.drivers.z9lockio.om.Z9LockDoorDevModConfig;
import z9.drivers.z9lockio.om.Z9LockEvtDelta;
import z9.drivers.z9lockio.om.Z9LockEvtPolicy;
import z9.drivers.z9lockio.om.Z9LockFunctionModifiers;
import z9.drivers.zkaccess.ZkControllerDevModConfig;
import z9.drivers.zkaccess.ZkCredReaderDevModConfig;
import z9.license.Bundle;
import z9.license.Quantifiable;
import z9.meta.ObjectModel;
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
import z9.om.IntUnique;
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
import z9.om.StandardVideoSize;
import z9.om.Taggable;
import z9.om.ThreatLvl;
import z9.om.ThreatLvlPresentation;
import z9.om.audit.AuditChangeType;
import z9.om.audit.AuditChangeTypeRestriction;
import z9.om.audit.AuditRestriction;
import z9.om.audit.AuditType;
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
import z9.om.cred.CredLifecycle;
import z9.om.cred.CredLifecycleExclusions;
import z9.om.cred.CredLifecycleRestriction;
import z9.om.cred.CredPhoto;
import z9.om.cred.CredPresentation;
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
import z9.om.cred.bio.BioAspect;
import z9.om.cred.bio.BioSample;
import z9.om.cred.bio.BioSampleData;
import z9.om.cred.bio.BioSampleTemplate;
import z9.om.cred.bio.BioTechnology;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.dataformat.DataFormatField;
import z9.om.cred.dataformat.DataFormatType;
import z9.om.cred.dataformat.bcd.AnsiIsoBcdFormat;
import z9.om.cred.dataformat.bcd.BcdElement;
import z9.om.cred.dataformat.bcd.BcdElementType;
import z9.om.cred.dataformat.bcd.FieldBcdElement;
import z9.om.cred.dataformat.bcd.StaticBcdElement;
import z9.om.cred.dataformat.binary.BinaryElement;
import z9.om.cred.dataformat.binary.BinaryElementType;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.om.cred.dataformat.binary.FieldBinaryElement;
import z9.om.cred.dataformat.binary.ParityBinaryElement;
import z9.om.cred.dataformat.binary.StaticBinaryElement;
import z9.om.cred.dataformat.smart.FieldSmartElement;
import z9.om.cred.dataformat.smart.LengthSmartElement;
import z9.om.cred.dataformat.smart.SignatureSmartElement;
import z9.om.cred.dataformat.smart.SmartElement;
import z9.om.cred.dataformat.smart.SmartElementType;
import z9.om.cred.dataformat.smart.SmartFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.datalayout.DataLayoutType;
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
import z9.om.cred.priv.AppPrivRole;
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
import z9.om.cred.priv.PrivType;
import z9.om.cred.priv.PrivTypeRestriction;
import z9.om.cred.priv.Role;
import z9.om.cred.priv.RolePrivBinding;
import z9.om.cred.priv.RolePrivExclusion;
import z9.om.cred.priv.SpecificPrivRestriction;
import z9.om.cred.priv.app.permissions.DataPermission;
import z9.om.cred.priv.app.permissions.Permission;
import z9.om.cred.priv.app.permissions.PermissionType;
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
import z9.om.customscreen.ScreenWidgetType;
import z9.om.customscreen.StorageLockerStatusWidget;
import z9.om.customscreen.TextWidget;
import z9.om.dev.AirlockConfig;
import z9.om.dev.AirlockConfig_DataTemplateApplication;
import z9.om.dev.AliroReaderGroupConfig;
import z9.om.dev.AnalogSensorRange;
import z9.om.dev.ApbConfig;
import z9.om.dev.ApbConfig_DataTemplateApplication;
import z9.om.dev.BuiltInSupervision;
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
import z9.om.dev.DevMod;
import z9.om.dev.DevModConfig;
import z9.om.dev.DevModConfigDataTemplate;
import z9.om.dev.DevModConfigType;
import z9.om.dev.DevModRestriction;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevSubType;
import z9.om.dev.DevSubTypeRestriction;
import z9.om.dev.DevType;
import z9.om.dev.DevTypeRestriction;
import z9.om.dev.DevUse;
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
import z9.om.dev.RepeatingPulseConfig;
import z9.om.dev.RepeatingPulsePattern;
import z9.om.dev.ScriptGrantConfig;
import z9.om.dev.ScriptGrantConfig_DataTemplateApplication;
import z9.om.dev.SpecificDevRestriction;
import z9.om.dev.Supervision;
import z9.om.dev.SupervisionType;
import z9.om.dev.ZoneType;
import z9.om.dev.ZoneTypeRestriction;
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
import z9.om.dev.actions.DevActionParamsType;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.actions.DoorModeDevActionParams;
import z9.om.dev.actions.DoorMomentaryUnlockDevActionParams;
import z9.om.dev.actions.PolicyTriggerDevActionParams;
import z9.om.dev.actions.PresentCredDevActionParams;
import z9.om.dev.actions.RestoreBackupDevActionParams;
import z9.om.dev.actions.SchedOverrideDevActionParams;
import z9.om.dev.actions.SetPolicyVariableDevActionParams;
import z9.om.dev.actions.SoftwareUpdateDevActionParams;
import z9.om.dev.actions.ThreatLvlDevActionParams;
import z9.om.dev.claim.AddDevClaimAction;
import z9.om.dev.claim.DevClaim;
import z9.om.dev.claim.DevClaimAction;
import z9.om.dev.claim.DevClaimActionType;
import z9.om.dev.claim.DevClaimDevInfo;
import z9.om.dev.claim.RedirectDevClaimAction;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.ActivityStateRestriction;
import z9.om.dev.state.ArmingReadyState;
import z9.om.dev.state.ArmingReadyStateRestriction;
import z9.om.dev.state.ArmingState;
import z9.om.dev.state.ArmingStateRestriction;
import z9.om.dev.state.ArmingTypeState;
import z9.om.dev.state.ArmingTypeStateRestriction;
import z9.om.dev.state.BatteryState;
import z9.om.dev.state.BatteryStateRestriction;
import z9.om.dev.state.BypassState;
import z9.om.dev.state.BypassStateRestriction;
import z9.om.dev.state.CommActivityState;
import z9.om.dev.state.CommActivityStateRestriction;
import z9.om.dev.state.CommEncryptionState;
import z9.om.dev.state.CommEncryptionStateRestriction;
import z9.om.dev.state.CommState;
import z9.om.dev.state.CommStateRestriction;
import z9.om.dev.state.CompoundDevStateRestriction;
import z9.om.dev.state.ConfigState;
import z9.om.dev.state.ConfigStateRestriction;
import z9.om.dev.state.DelayState;
import z9.om.dev.state.DelayStateRestriction;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.DevAspectStateRestriction;
import z9.om.dev.state.DevState;
import z9.om.dev.state.DevStateRecord;
import z9.om.dev.state.DoorLocalState;
import z9.om.dev.state.DoorLocalStateRestriction;
import z9.om.dev.state.DoorModeTypeRestriction;
import z9.om.dev.state.LicenseState;
import z9.om.dev.state.LicenseStateRestriction;
import z9.om.dev.state.MaintenanceState;
import z9.om.dev.state.MaintenanceStateRestriction;
import z9.om.dev.state.MaskingState;
import z9.om.dev.state.MaskingStateRestriction;
import z9.om.dev.state.PowerState;
import z9.om.dev.state.PowerStateRestriction;
import z9.om.dev.state.SecurityState;
import z9.om.dev.state.SecurityStateRestriction;
import z9.om.dev.state.SupervisionState;
import z9.om.dev.state.SupervisionStateRestriction;
import z9.om.dev.state.TamperState;
import z9.om.dev.state.TamperStateRestriction;
import z9.om.dev.state.ThreatLvlRestriction;
import z9.om.dev.state.TroubleState;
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
import z9.om.dev.types.CredReaderCommType;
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
import z9.om.dev.types.DoorModeType;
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
import z9.om.dev.types.Keypad;
import z9.om.dev.types.KeypadCapabilities;
import z9.om.dev.types.KeypadConfig;
import z9.om.dev.types.KeypadConfigDataTemplate;
import z9.om.dev.types.KeypadDataTemplate;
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
import z9.om.dev.types.VMS;
import z9.om.dev.types.VMSCapabilities;
import z9.om.dev.types.VMSConfig;
import z9.om.dev.types.VMSConfigDataTemplate;
import z9.om.dev.types.VMSDataTemplate;
import z9.om.directive.Directive;
import z9.om.directive.DirectiveApplicability;
import z9.om.directive.DirectiveScope;
import z9.om.directive.VersionedDirective;
import z9.om.evt.DateTimeRestriction;
import z9.om.evt.Evt;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCategory;
import z9.om.evt.EvtCategoryRestriction;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtCodeAndSubCode;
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
import z9.om.evt.EvtSeverity;
import z9.om.evt.EvtSeverityRestriction;
import z9.om.evt.EvtSiteRef;
import z9.om.evt.EvtSubCode;
import z9.om.evt.EvtSubCodeRestriction;
import z9.om.evt.EvtVideoClipRef;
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
import z9.om.policy.CameraSnapshotPolicyAction;
import z9.om.policy.CompoundPolicyCondition;
import z9.om.policy.CredReaderDisplayPolicyAssertion;
import z9.om.policy.DelayPolicyAction;
import z9.om.policy.DevActionPolicyAction;
import z9.om.policy.DevAspectStatePolicyAssertion;
import z9.om.policy.DevAspectStatePolicyCondition;
import z9.om.policy.ElevatorFloorAccessPolicyAssertion;
import z9.om.policy.EmbeddedScriptPolicyAction;
import z9.om.policy.EvtPolicyAction;
import z9.om.policy.EvtPolicyTrigger;
import z9.om.policy.IncidentPolicyAction;
import z9.om.policy.KeypadCommandPolicyTrigger;
import z9.om.policy.MailDistributionList;
import z9.om.policy.MailPolicyAction;
import z9.om.policy.NotificationPolicyAction;
import z9.om.policy.Policy;
import z9.om.policy.PolicyAction;
import z9.om.policy.PolicyActionType;
import z9.om.policy.PolicyAssertion;
import z9.om.policy.PolicyAssertionType;
import z9.om.policy.PolicyCondition;
import z9.om.policy.PolicyConditionType;
import z9.om.policy.PolicyTemplateType;
import z9.om.policy.PolicyTrigger;
import z9.om.policy.PolicyTriggerType;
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
import z9.om.policy.UrlPolicyAction;
import z9.om.policy.expression.CredExpression;
import z9.om.policy.expression.CredHolderExpression;
import z9.om.policy.expression.DevExpression;
import z9.om.policy.expression.IntExpression;
import z9.om.policy.expression.PolicyExpression;
import z9.om.policy.expression.SchedExpression;
import z9.om.policy.templated.EvtActuatorLinkPolicy;
import z9.om.policy.templated.EvtActuatorLinkPolicyDataTemplate;
import z9.om.policy.templated.IncidentDeltaPolicy;
import z9.om.policy.templated.IncidentDeltaPolicyDataTemplate;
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
import z9.om.policy.templated.SensorIncidentPolicy;
import z9.om.policy.templated.SensorIncidentPolicyDataTemplate;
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
import z9.om.report.ReportParamsType;
import z9.om.report.StorageLockerUsageReportParams;
import z9.om.report.SystemStatusReportParams;
import z9.om.sched.Hol;
import z9.om.sched.HolCal;
import z9.om.sched.HolType;
import z9.om.sched.Sched;
import z9.om.sched.SchedCalendarCycle;
import z9.om.sched.SchedCustomCycle;
import z9.om.sched.SchedDay;
import z9.om.sched.SchedElement;
import z9.om.sched.SchedLevel;
import z9.om.sched.SchedRestriction;
import z9.om.sched.SchedUses;
import z9.om.script.Script;
import z9.om.softwareupdate.SoftwareUpdate;
import z9.om.sync.SyncObjType;
import z9.om.systemnotification.SystemNotification;
import z9.om.systemnotification.SystemNotificationContent;
import z9.om.ui.prefs.AppCredPrefs;
import z9.om.ui.prefs.AppCredPrefsCredRef;
import z9.om.ui.prefs.EvtModulePrefs;
import z9.om.video.VideoGrid;
import z9.om.video.VideoGridElement;

/**
 * Static helpers that copy configuration and account objects into engine-neutral structures: ordered maps for
 * objects and lists for sequences. Field for field the same content as {@link Domain2LuaAuto}, for the script engines
 * that are not Lua.
 */
@Obfuscate
public class Domain2NeutralAuto {

   protected Domain2NeutralAuto() { }

   /**
    * Values are stored as the Lua tables store them: a Date as its epoch milliseconds, an Enum as its toString text,
    * a BigDecimal as a double and a BigInteger as decimal text. Any other value, null included, is stored as is.
    */
   static Object neutral(Object value) {
      if (value instanceof Date) {
         return ((Date) value).getTime();
      }
      if (value instanceof Enum) {
         return value.toString();
      }
      if (value instanceof BigDecimal) {
         return ((BigDecimal) value).doubleValue();
      }
      if (value instanceof BigInteger) {
         return value.toString();
      }
      return value;
   }

   /**
    * A null value is kept as a key with a null value.
    */
   static void put(Map<String, Object> m, String prop, Object value) {
      m.put(prop, neutral(value));
   }

   /**
    * A null element keeps its place in the list, so each element keeps its position from the source collection.
    */
   static void add(List<Object> list, Object value) {
      list.add(neutral(value));
   }

   /**
    * A reference with only unid, an optional tag and a type name, not the full object.
    */
   static Map<String, Object> toNeutral_AsRef(IntUnique o, String type) {
      if (o == null) {
         return null;
      }
      Map<String, Object> m = new LinkedHashMap<>();
      put(m, "unid", o.getUnid());
      if (o instanceof Taggable) {
         put(m, "tag", ((Taggable) o).getTag());
      }
      put(m, "type", type);
      return m;
   }

	public static final Map<String, Object> toNeutral(@CheckForNull ArchiveConfig o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"maxCount", o.getMaxCount());
		put(t,"folder", o.getFolder());
		put(t,"maxFilesToKeep", o.getMaxFilesToKeep());
		put(t,"maxFileSize", o.getMaxFileSize());
		put(t,"batchSize", o.getBatchSize());
		put(t,"filename_Current", o.getFilename_Current());
		put(t,"filenameFormat_Rolling", o.getFilenameFormat_Rolling());
		put(t,"usePresentationFormat", o.isUsePresentationFormat());
		put(t,"maxRetentionDays", o.getMaxRetentionDays());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull BackupConfig o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"backupFolder", o.getBackupFolder());
		put(t,"backupFilenameFormat", o.getBackupFilenameFormat());
		put(t,"maxBackupsToKeep", o.getMaxBackupsToKeep());
		put(t,"backupTime", String.valueOf(o.getBackupTime()));
		put(t,"backupToCloud", o.isBackupToCloud());
		put(t,"encryptBackups", o.isEncryptBackups());
		put(t,"backup", o.isBackup());
		put(t,"backupFrequency", o.getBackupFrequency());
		put(t,"enableRemovableDriveMirror", o.getEnableRemovableDriveMirror());
		put(t,"removableDriveMirrorFolder", o.getRemovableDriveMirrorFolder());
		put(t,"removableDriveMirrorBasePath", o.getRemovableDriveMirrorBasePath());
		put(t,"maxBackupsToKeep_RemovableDriveMirror", o.getMaxBackupsToKeep_RemovableDriveMirror());
		put(t,"enableRemoteMirror", o.getEnableRemoteMirror());
		put(t,"remoteMirrorType", o.getRemoteMirrorType());
		put(t,"remoteMirrorFolder", o.getRemoteMirrorFolder());
		put(t,"remoteMirrorLocation", o.getRemoteMirrorLocation());
		put(t,"maxBackupsToKeep_RemoteMirror", o.getMaxBackupsToKeep_RemoteMirror());
		put(t,"remoteMirrorDomain", o.getRemoteMirrorDomain());
		put(t,"remoteMirrorUsername", o.getRemoteMirrorUsername());
		put(t,"remoteMirrorPassword", o.getRemoteMirrorPassword());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull LdapAuthenticationConfig o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"enabled", o.getEnabled());
		put(t,"host", o.getHost());
		put(t,"port", o.getPort());
		put(t,"root", o.getRoot());
		put(t,"useSSL", o.getUseSSL());
		if (o.getRoleMap() != null) {
			List<Object> list = new ArrayList<>();
			for (Map.Entry<String,AppPrivRole> entry : o.getRoleMap().entrySet()) {
				Map<String, Object> pair = new LinkedHashMap<>();
				put(pair,"key",entry.getKey());
				put(pair,"value",entry.getValue());
				add(list, pair);
			}
			put(t,"roleMap",list);
		}
		put(t,"useLDAPS", o.getUseLDAPS());
		put(t,"timeout", o.getTimeout());
		put(t,"principal", o.getPrincipal());
		put(t,"credentials", o.getCredentials());
		put(t,"defaultLoginDomain", o.getDefaultLoginDomain());
		put(t,"usernameType", o.getUsernameType());
		put(t,"dnTemplate", o.getDnTemplate());
		put(t,"customUsernameQueryProperty", o.getCustomUsernameQueryProperty());
		put(t,"useDnFromSearchResult", o.getUseDnFromSearchResult());
		put(t,"debugRetrieveAllAttributes", o.getDebugRetrieveAllAttributes());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull SamlAuthenticationConfig o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"enabled", o.getEnabled());
		put(t,"idpEntityId", o.getIdpEntityId());
		put(t,"idpSsoUrl", o.getIdpSsoUrl());
		put(t,"idpCertificate", o.getIdpCertificate());
		put(t,"idpMetadataUrl", o.getIdpMetadataUrl());
		put(t,"spEntityId", o.getSpEntityId());
		put(t,"roleAttributeName", o.getRoleAttributeName());
		if (o.getRoleMap() != null) {
			List<Object> list = new ArrayList<>();
			for (Map.Entry<String,AppPrivRole> entry : o.getRoleMap().entrySet()) {
				Map<String, Object> pair = new LinkedHashMap<>();
				put(pair,"key",entry.getKey());
				put(pair,"value",entry.getValue());
				add(list, pair);
			}
			put(t,"roleMap",list);
		}
		put(t,"signRequests", o.getSignRequests());
		put(t,"wantAssertionsSigned", o.getWantAssertionsSigned());
		put(t,"nameIdFormat", o.getNameIdFormat());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull AllegionEngageWiFiSettings o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"enabled", o.getEnabled());
		put(t,"ssid", o.getSsid());
		put(t,"username", o.getUsername());
		put(t,"password", o.getPassword());
		put(t,"securityType", o.getSecurityType());
		put(t,"effective", String.valueOf(o.getEffective()));
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull RcpPolicyDriverConfig o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull SpCoreAllegionEngageDriverConfig o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"siteKey", o.getSiteKey());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull SpCoreAuthenticationConfig o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"ldapAuthenticationConfig", toNeutral(o.getLdapAuthenticationConfig()));
		put(t,"adminPassword", o.getAdminPassword());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull SpCoreDbMaintenanceDriverConfig o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"backupConfig", toNeutral(o.getBackupConfig()));
		put(t,"evtArchiveConfig", toNeutral(o.getEvtArchiveConfig()));
		put(t,"auditArchiveConfig", toNeutral(o.getAuditArchiveConfig()));
		put(t,"maxNotificationCount", o.getMaxNotificationCount());
		put(t,"incidentArchiveConfig", toNeutral(o.getIncidentArchiveConfig()));
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull SpCoreMailServerConfig o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"enabled", o.getEnabled());
		put(t,"server", o.getServer());
		put(t,"port", o.getPort());
		put(t,"username", o.getUsername());
		put(t,"password", o.getPassword());
		put(t,"from", o.getFrom());
		if (o.getDefaultTo() != null) {
			List<Object> list = new ArrayList<>();
			for (String item : o.getDefaultTo()) {
				add(list, item);
			}
			put(t, "defaultTo", list);
		}
		put(t,"tls", o.isTls());
		put(t,"retries", o.getRetries());
		put(t,"delayBetweenRetries", o.getDelayBetweenRetries());
		put(t,"signature", o.getSignature());
		put(t,"implicitTls", o.getImplicitTls());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull SpCorePolicyDriverConfig o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"mailServerConfig", toNeutral(o.getMailServerConfig()));
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull SpCorePsiaWebServicePublisherConfig o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"credDataTemplate", toNeutral_AsRef(o.getCredDataTemplate(),"CredDataTemplate"));
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull SpCoreSecondaryDriverConfig o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"secondaryConnectToAddress", o.getSecondaryConnectToAddress());
		put(t,"secondaryConnectToAddress_Secondary", o.getSecondaryConnectToAddress_Secondary());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull SpCoreSshConfig o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"disableSsh", o.getDisableSsh());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull SpCoreTimeSyncConfig o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"ntp", o.getNtp());
		if (o.getNtpServers() != null) {
			List<Object> list = new ArrayList<>();
			for (String item : o.getNtpServers()) {
				add(list, item);
			}
			put(t, "ntpServers", list);
		}
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull SpCoreWebAppEnableConfig o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"disableWebApp", o.getDisableWebApp());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull Z9LockEvtDelta o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"suppress", o.isSuppress());
		put(t,"priority", o.isPriority());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull Z9LockEvtPolicy o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"evtCodeAndSubCode", o.getEvtCodeAndSubCode());
		put(t,"evtDelta", toNeutral(o.getEvtDelta()));
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull Z9LockFunctionModifiers o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"ipbUnlockDuration", o.getIpbUnlockDuration());
		put(t,"escapeAndReturnDuration", o.getEscapeAndReturnDuration());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull Account o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version", o.getVersion());
		put(t,"created", String.valueOf(o.getCreated()));
		put(t,"createdBy", o.getCreatedBy());
		put(t,"lastModified", String.valueOf(o.getLastModified()));
		put(t,"lastModifiedBy", o.getLastModifiedBy());
		put(t,"tag", o.getTag());
		put(t,"uuid", o.getUuid());
		put(t,"unid", o.getUnid());
		put(t,"name", o.getName());
		put(t,"accountId", o.getAccountId());
		put(t,"comments", o.getComments());
		put(t,"parent", toNeutral_AsRef(o.getParent(),"Account"));
		put(t,"timeZone", o.getTimeZone());
		put(t,"language", o.getLanguage());
		put(t,"accountType", o.getAccountType());
		put(t,"enabled", o.getEnabled());
		put(t,"disabledReason", o.getDisabledReason());
		put(t,"primaryContact", toNeutral(o.getPrimaryContact()));
		put(t,"billingContact", toNeutral(o.getBillingContact()));
		put(t,"customData", toNeutral(o.getCustomData()));
		put(t,"rebrandingCode", o.getRebrandingCode());
		if (o.getChildren() != null) {
			List<Object> list = new ArrayList<>();
			for (Account item : o.getChildren()) {
				add(list, toNeutral_AsRef(item, "Account"));
			}
			put(t, "children", list);
		}
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull AccountContact o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"name", o.getName());
		put(t,"last", o.getLast());
		put(t,"first", o.getFirst());
		put(t,"email", o.getEmail());
		put(t,"phone", o.getPhone());
		put(t,"streetAddr", toNeutral(o.getStreetAddr()));
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull AccountLicense o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"unid", o.getUnid());
		put(t,"version", o.getVersion());
		put(t,"comments", o.getComments());
		put(t,"account", toNeutral_AsRef(o.getAccount(),"Account"));
		if (o.getBundles() != null) {
			List<Object> list = new ArrayList<>();
			for (Bundle item : o.getBundles()) {
				add(list, item);
			}
			put(t, "bundles", list);
		}
		if (o.getLicensedQuantities() != null) {
			List<Object> list = new ArrayList<>();
			for (Map.Entry<Quantifiable,Integer> entry : o.getLicensedQuantities().entrySet()) {
				Map<String, Object> pair = new LinkedHashMap<>();
				put(pair,"key",entry.getKey());
				put(pair,"value",entry.getValue());
				add(list, pair);
			}
			put(t,"licensedQuantities",list);
		}
		if (o.getLicensedBooleanQuantifiables() != null) {
			List<Object> list = new ArrayList<>();
			for (Quantifiable item : o.getLicensedBooleanQuantifiables()) {
				add(list, item);
			}
			put(t, "licensedBooleanQuantifiables", list);
		}
		if (o.getLicensedDevPlatforms() != null) {
			List<Object> list = new ArrayList<>();
			for (DevPlatform item : o.getLicensedDevPlatforms()) {
				add(list, item);
			}
			put(t, "licensedDevPlatforms", list);
		}
		put(t,"trialExpirationDate", String.valueOf(o.getTrialExpirationDate()));
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull AccountLogo o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"unid", o.getUnid());
		put(t,"tag", o.getTag());
		put(t,"uuid", o.getUuid());
		put(t,"version", o.getVersion());
		put(t,"image", toNeutral(o.getImage()));
		put(t,"account", toNeutral_AsRef(o.getAccount(),"Account"));
		return t;
	}

  public static final Map<String, Object> toNeutral(@CheckForNull AccountRestriction o) {
    if(o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    if(o.getAccounts() != null) {
      final List<Object> a = new ArrayList<>();
      for(Account e : o.getAccounts()) { add(a, toNeutral_AsRef(e, "Account")); }
      put(t, "accounts", a);
    }
    put(t, "invert", o.getInvert());
    put(t, "includeChildren", o.getIncludeChildren());
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull AppClient o) {
    if(o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    put(t, "created", String.valueOf(o.getCreated()));
    put(t, "createdBy", o.getCreatedBy());
    put(t, "lastModified", String.valueOf(o.getLastModified()));
    put(t, "lastModifiedBy", o.getLastModifiedBy());
    put(t, "tag", o.getTag());
    put(t, "uuid", o.getUuid());
    put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
    put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
    put(t, "name", o.getName());
    put(t, "unid", o.getUnid());
    put(t, "comments", o.getComments());
    put(t, "enabled", o.getEnabled());
    put(t, "effective", String.valueOf(o.getEffective()));
    put(t, "expires", String.valueOf(o.getExpires()));
    put(t, "apiClientType", o.getApiClientType());
    put(t, "clientId", o.getClientId());
    put(t, "clientAuthorizationCode", o.getClientAuthorizationCode());
    put(t, "ownerCred", toNeutral_AsRef(o.getOwnerCred(), "Cred"));
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull Color o) {
    if(o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "red", o.getRed());
    put(t, "green", o.getGreen());
    put(t, "blue", o.getBlue());
    return t;
  }
  public static final Map<String, Object> toNeutral(@CheckForNull DbMetadata o) {
    if(o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "unid", o.getUnid());
    if(o.getKeyValuePairs() != null) {
      final List<Object> a = new ArrayList<>();
      for(KeyValuePair e : o.getKeyValuePairs()) { add(a, toNeutral(e)); }
      put(t, "keyValuePairs", a);
    }
    return t;
  }
  public static final Map<String, Object> toNeutral(@CheckForNull ExternalAccount o) {
    if(o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    put(t, "created", String.valueOf(o.getCreated()));
    put(t, "createdBy", o.getCreatedBy());
    put(t, "lastModified", String.valueOf(o.getLastModified()));
    put(t, "lastModifiedBy", o.getLastModifiedBy());
    put(t, "tag", o.getTag());
    put(t, "uuid", o.getUuid());
    put(t, "unid", o.getUnid());
    put(t, "devPlatform", o.getDevPlatform());
    put(t, "name", o.getName());
    put(t, "externalId", o.getExternalId());
    put(t, "comments", o.getComments());
    put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
    put(t, "username", o.getUsername());
    put(t, "password", o.getPassword());
    return t;
  }
  public static final Map<String, Object> toNeutral(@CheckForNull ExternalSystem o) {
    if(o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    put(t, "created", String.valueOf(o.getCreated()));
    put(t, "createdBy", o.getCreatedBy());
    put(t, "lastModified", String.valueOf(o.getLastModified()));
    put(t, "lastModifiedBy", o.getLastModifiedBy());
    put(t, "tag", o.getTag());
    put(t, "uuid", o.getUuid());
    put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
    put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
    put(t, "name", o.getName());
    put(t, "unid", o.getUnid());
    put(t, "comments", o.getComments());
    put(t, "externalSystemType", o.getExternalSystemType());
    put(t, "externalSystemVersion", o.getExternalSystemVersion());
    put(t, "externalSystemId", o.getExternalSystemId());
    return t;
  }
  public static final Map<String, Object> toNeutral(@CheckForNull GeneralConfig o) {
    if(o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    put(t, "created", String.valueOf(o.getCreated()));
    put(t, "createdBy", o.getCreatedBy());
    put(t, "lastModified", String.valueOf(o.getLastModified()));
    put(t, "lastModifiedBy", o.getLastModifiedBy());
    put(t, "tag", o.getTag());
    put(t, "uuid", o.getUuid());
    put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
    put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
    put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
    put(t, "unid", o.getUnid());
    put(t, "credHolderPhotoConfig", toNeutral(o.getCredHolderPhotoConfig()));
    return t;
  }
  public static final Map<String, Object> toNeutral(@CheckForNull Image o) {
    if(o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "imageFormat", o.getImageFormat());
    put(t, "width", o.getWidth());
    put(t, "height", o.getHeight());
    put(t, "bytesLen", o.getBytesLen());
    put(t, "bytes", (o.getBytes()));
    put(t, "md5sum", o.getMd5sum());
    return t;
  }
  public static final Map<String, Object> toNeutral(@CheckForNull KeyValuePair o) {
    if(o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "keyStr", o.getKeyStr());
    put(t, "valueStr", o.getValueStr());
    return t;
  }
  public static final Map<String, Object> toNeutral(@CheckForNull LocRestriction o) {
    if(o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    if(o.getLocs() != null) {
      final List<Object> a = new ArrayList<>();
      for(Loc e : o.getLocs()) { add(a, toNeutral_AsRef(e, "Loc")); }
      put(t, "locs", a);
    }
    put(t, "nonRecursive", o.getNonRecursive());
    return t;
  }
  public static final Map<String, Object> toNeutral(@CheckForNull LocalStorage o) {
    if(o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    put(t, "created", String.valueOf(o.getCreated()));
    put(t, "createdBy", o.getCreatedBy());
    put(t, "lastModified", String.valueOf(o.getLastModified()));
    put(t, "lastModifiedBy", o.getLastModifiedBy());
    put(t, "tag", o.getTag());
    put(t, "uuid", o.getUuid());
    put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
    put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
    put(t, "name", o.getName());
    put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
    put(t, "externalSystem", toNeutral_AsRef(o.getExternalSystem(), "ExternalSystem"));
    put(t, "externalId", o.getExternalId());
    put(t, "unid", o.getUnid());
    put(t, "comments", o.getComments());
    put(t, "enabled", o.getEnabled());
    if(o.getKeyValuePairs() != null) {
      final List<Object> a = new ArrayList<>();
      for(KeyValuePair e : o.getKeyValuePairs()) { add(a, toNeutral(e)); }
      put(t, "keyValuePairs", a);
    }
    put(t, "language", o.getLanguage());
    put(t, "bytesLen", o.getBytesLen());
    put(t, "bytes", (o.getBytes()));
    return t;
  }
  public static final Map<String, Object> toNeutral(@CheckForNull MultiLocaleString o) {
    if(o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    if(o.getStringValues() != null) {
      final List<Object> a = new ArrayList<>();
      for(Map.Entry<String, String> e : o.getStringValues().entrySet()) {
        final Map<String, Object> bEntry = new LinkedHashMap<>();
        put(bEntry, "key", e.getKey());
        put(bEntry, "value", e.getValue());
        add(a, bEntry);
      }
      put(t, "stringValues", a);
    }
    return t;
  }
  public static final Map<String, Object> toNeutral(@CheckForNull Node o) {
    if(o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    put(t, "created", String.valueOf(o.getCreated()));
    put(t, "createdBy", o.getCreatedBy());
    put(t, "lastModified", String.valueOf(o.getLastModified()));
    put(t, "lastModifiedBy", o.getLastModifiedBy());
    put(t, "tag", o.getTag());
    put(t, "uuid", o.getUuid());
    put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
    put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
    put(t, "name", o.getName());
    put(t, "unid", o.getUnid());
    put(t, "comments", o.getComments());
    put(t, "parent", toNeutral_AsRef(o.getParent(), "Node"));
    put(t, "nodeId", o.getNodeId());
    put(t, "registration", toNeutral(o.getRegistration()));
    if(o.getChildren() != null) {
      final List<Object> a = new ArrayList<>();
      for(Node e : o.getChildren()) { add(a, toNeutral_AsRef(e, "Node")); }
      put(t, "children", a);
    }
    return t;
  }
  public static final Map<String, Object> toNeutral(@CheckForNull NodeRegistration o) {
    if(o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "unid", o.getUnid());
    put(t, "version", o.getVersion());
    put(t, "comments", o.getComments());
    put(t, "customer", toNeutral(o.getCustomer()));
    put(t, "dealer", toNeutral(o.getDealer()));
    put(t, "installDate", String.valueOf(o.getInstallDate()));
    put(t, "registrationId", o.getRegistrationId());
    put(t, "productKey", o.getProductKey());
    put(t, "nodeName", o.getNodeName());
    put(t, "featurePack", o.getFeaturePack());
    put(t, "registered", o.getRegistered());
    put(t, "daysLeftToRegister", o.getDaysLeftToRegister());
    put(t, "site", toNeutral(o.getSite()));
    put(t, "brand", o.getBrand());
    put(t, "devType", o.getDevType());
    put(t, "devMod", o.getDevMod());
    put(t, "language", o.getLanguage());
    put(t, "registrationDate", String.valueOf(o.getRegistrationDate()));
    put(t, "nodeId", o.getNodeId());
    put(t, "oemRegistrationId", o.getOemRegistrationId());
    put(t, "featureActivationCode", o.getFeatureActivationCode());
    put(t, "rebrandingCode", o.getRebrandingCode());
    return t;
  }
  public static final Map<String, Object> toNeutral(@CheckForNull NodeRegistrationCustomer o) {
    if(o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "last", o.getLast());
    put(t, "first", o.getFirst());
    put(t, "company", o.getCompany());
    put(t, "email", o.getEmail());
    put(t, "phone", o.getPhone());
    put(t, "streetAddr", toNeutral(o.getStreetAddr()));
    put(t, "industry", o.getIndustry());
    put(t, "name", o.getName());
    put(t, "allowCommunication", o.getAllowCommunication());
    put(t, "accountId", o.getAccountId());
    return t;
  }
  public static final Map<String, Object> toNeutral(@CheckForNull NodeRegistrationDealer o) {
    if(o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "last", o.getLast());
    put(t, "first", o.getFirst());
    put(t, "company", o.getCompany());
    put(t, "email", o.getEmail());
    put(t, "phone", o.getPhone());
    put(t, "streetAddr", toNeutral(o.getStreetAddr()));
    put(t, "name", o.getName());
    put(t, "allowCommunication", o.getAllowCommunication());
    put(t, "accountId", o.getAccountId());
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull NodeRegistrationSite o) {
    if(o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "usersMin", o.getUsersMin());
    put(t, "usersMax", o.getUsersMax());
    put(t, "doorsMin", o.getDoorsMin());
    put(t, "doorsMax", o.getDoorsMax());
    return t;
  }
  public static final Map<String, Object> toNeutral(@CheckForNull NodeRestriction o) {
    if(o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    if(o.getNodes() != null) {
      final List<Object> a = new ArrayList<>();
      for(Node e : o.getNodes()) { add(a, toNeutral_AsRef(e, "Node")); }
      put(t, "nodes", a);
    }
    return t;
  }
  public static final Map<String, Object> toNeutral(@CheckForNull OauthClientRegistration o) {
    if(o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    put(t, "created", String.valueOf(o.getCreated()));
    put(t, "createdBy", o.getCreatedBy());
    put(t, "lastModified", String.valueOf(o.getLastModified()));
    put(t, "lastModifiedBy", o.getLastModifiedBy());
    put(t, "tag", o.getTag());
    put(t, "uuid", o.getUuid());
    put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
    put(t, "name", o.getName());
    put(t, "unid", o.getUnid());
    put(t, "comments", o.getComments());
    put(t, "redirectUri", o.getRedirectUri());
    put(t, "clientSecretHash", o.getClientSecretHash());
    return t;
  }
  public static final Map<String, Object> toNeutral(@CheckForNull Partition o) {
    if(o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    put(t, "created", String.valueOf(o.getCreated()));
    put(t, "createdBy", o.getCreatedBy());
    put(t, "lastModified", String.valueOf(o.getLastModified()));
    put(t, "lastModifiedBy", o.getLastModifiedBy());
    put(t, "tag", o.getTag());
    put(t, "uuid", o.getUuid());
    put(t, "unid", o.getUnid());
    put(t, "name", o.getName());
    put(t, "comments", o.getComments());
    put(t, "parent", toNeutral_AsRef(o.getParent(), "Partition"));
    put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
    if(o.getChildren() != null) {
      final List<Object> a = new ArrayList<>();
      for(Partition e : o.getChildren()) { add(a, toNeutral_AsRef(e, "Partition")); }
      put(t, "children", a);
    }
    return t;
  }
  public static final Map<String, Object> toNeutral(@CheckForNull PartitionLogo o) {
    if(o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "unid", o.getUnid());
    put(t, "tag", o.getTag());
    put(t, "uuid", o.getUuid());
    put(t, "version", o.getVersion());
    put(t, "image", toNeutral(o.getImage()));
    put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
    put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
    return t;
  }
  public static final Map<String, Object> toNeutral(@CheckForNull PartitionRestriction o) {
    if(o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    if(o.getPartitions() != null) {
      final List<Object> a = new ArrayList<>();
      for(Partition e : o.getPartitions()) { add(a, toNeutral_AsRef(e, "Partition")); }
      put(t, "partitions", a);
    }
    return t;
  }
  public static final Map<String, Object> toNeutral(@CheckForNull Site o) {
    if(o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    put(t, "created", String.valueOf(o.getCreated()));
    put(t, "createdBy", o.getCreatedBy());
    put(t, "lastModified", String.valueOf(o.getLastModified()));
    put(t, "lastModifiedBy", o.getLastModifiedBy());
    put(t, "tag", o.getTag());
    put(t, "uuid", o.getUuid());
    put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
    put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
    put(t, "name", o.getName());
    put(t, "unid", o.getUnid());
    put(t, "devPlatform", o.getDevPlatform());
    put(t, "comments", o.getComments());
    put(t, "externalId", o.getExternalId());
    put(t, "encryptionKeyRef", toNeutral_AsRef(o.getEncryptionKeyRef(), "EncryptionKeyRef"));
    put(t, "externalAccount", toNeutral_AsRef(o.getExternalAccount(), "ExternalAccount"));
    put(t, "timeZone", o.getTimeZone());
    put(t, "streetAddr", toNeutral(o.getStreetAddr()));
    return t;
  }
  public static final Map<String, Object> toNeutral(@CheckForNull ThreatLvlPresentation o) {
    if(o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    put(t, "created", String.valueOf(o.getCreated()));
    put(t, "createdBy", o.getCreatedBy());
    put(t, "lastModified", String.valueOf(o.getLastModified()));
    put(t, "lastModifiedBy", o.getLastModifiedBy());
    put(t, "tag", o.getTag());
    put(t, "uuid", o.getUuid());
    put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
    put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
    put(t, "name", o.getName());
    put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
    put(t, "unid", o.getUnid());
    put(t, "comments", o.getComments());
    put(t, "threatLvl", o.getThreatLvl());
    put(t, "enabled", o.getEnabled());
    put(t, "color", toNeutral(o.getColor()));
    return t;
  }
  public static final Map<String, Object> toNeutral(@CheckForNull AuditChangeTypeRestriction o) {
    if(o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    if(o.getAuditChangeTypes() != null) {
      final List<Object> a = new ArrayList<>();
      for(AuditChangeType e : o.getAuditChangeTypes()) { add(a, e); }
      put(t, "auditChangeTypes", a);
    }
    put(t, "invert", o.getInvert());
    return t;
  }
  public static final Map<String, Object> toNeutral(@CheckForNull AuditRestriction o) {
    if(o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "auditTypeRestriction", toNeutral(o.getAuditTypeRestriction()));
    put(t, "auditChangeTypeRestriction", toNeutral(o.getAuditChangeTypeRestriction()));
    put(t, "generalSyncObjRestriction", toNeutral(o.getGeneralSyncObjRestriction()));
    put(t, "generalCredRestriction", toNeutral(o.getGeneralCredRestriction()));
    put(t, "hwTimeRestriction", toNeutral(o.getHwTimeRestriction()));
    put(t, "generalCredHolderRestriction", toNeutral(o.getGeneralCredHolderRestriction()));
    put(t, "devActionTypeRestriction", toNeutral(o.getDevActionTypeRestriction()));
    put(t, "devActionDevRestriction", toNeutral(o.getDevActionDevRestriction()));
    put(t, "accountRestriction", toNeutral(o.getAccountRestriction()));
    return t;
  }
  public static final Map<String, Object> toNeutral(@CheckForNull AuditTypeRestriction o) {
    if(o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    if(o.getAuditTypes() != null) {
      final List<Object> a = new ArrayList<>();
      for(AuditType e : o.getAuditTypes()) { add(a, e); }
      put(t, "auditTypes", a);
    }
    put(t, "invert", o.getInvert());
    return t;
  }

	public static final Map<String, Object> toNeutral(@CheckForNull DevActionTypeRestriction o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		{
			if (o.getDevActionTypes() != null) {
				List<Object> a = new ArrayList<>();
				for (DevActionType e : o.getDevActionTypes()) {
					Domain2NeutralAuto.add(a, e);
				}
				Domain2NeutralAuto.put(t, "devActionTypes", a);
			}
		}
		{
			Domain2NeutralAuto.put(t, "invert", o.getInvert());
		}
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull GeneralSyncObjRestriction o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		{
			Domain2NeutralAuto.put(t, "syncObjTypeRestriction", toNeutral(o.getSyncObjTypeRestriction()));
		}
		{
			Domain2NeutralAuto.put(t, "specificSyncObjRestriction", toNeutral(o.getSpecificSyncObjRestriction()));
		}
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull SpecificSyncObjRestriction o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		{
			if (o.getUnids() != null) {
				List<Object> a = new ArrayList<>();
				for (Integer e : o.getUnids()) {
					Domain2NeutralAuto.add(a, e);
				}
				Domain2NeutralAuto.put(t, "unids", a);
			}
		}
		{
			Domain2NeutralAuto.put(t, "invert", o.getInvert());
		}
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull SyncObjTypeRestriction o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		{
			if (o.getObjTypes() != null) {
				List<Object> a = new ArrayList<>();
				for (SyncObjType e : o.getObjTypes()) {
					Domain2NeutralAuto.add(a, e);
				}
				Domain2NeutralAuto.put(t, "objTypes", a);
			}
		}
		{
			Domain2NeutralAuto.put(t, "invert", o.getInvert());
		}
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull KeypadCommand o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		{
			Domain2NeutralAuto.put(t, "version", o.getVersion());
		}
		{
			Domain2NeutralAuto.put(t, "created", String.valueOf(o.getCreated()));
		}
		{
			Domain2NeutralAuto.put(t, "createdBy", o.getCreatedBy());
		}
		{
			Domain2NeutralAuto.put(t, "lastModified", String.valueOf(o.getLastModified()));
		}
		{
			Domain2NeutralAuto.put(t, "lastModifiedBy", o.getLastModifiedBy());
		}
		{
			Domain2NeutralAuto.put(t, "tag", o.getTag());
		}
		{
			Domain2NeutralAuto.put(t, "uuid", o.getUuid());
		}
		{
			Domain2NeutralAuto.put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
		}
		{
			Domain2NeutralAuto.put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
		}
		{
			Domain2NeutralAuto.put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
		}
		{
			Domain2NeutralAuto.put(t, "unid", o.getUnid());
		}
		{
			Domain2NeutralAuto.put(t, "name", o.getName());
		}
		{
			Domain2NeutralAuto.put(t, "enabled", o.getEnabled());
		}
		{
			Domain2NeutralAuto.put(t, "effective", String.valueOf(o.getEffective()));
		}
		{
			Domain2NeutralAuto.put(t, "expires", String.valueOf(o.getExpires()));
		}
		{
			Domain2NeutralAuto.put(t, "comments", o.getComments());
		}
		{
			if (o.getParameters() != null) {
				List<Object> a = new ArrayList<>();
				for (KeypadCommandParameter e : o.getParameters()) {
					Domain2NeutralAuto.add(a, toNeutral(e));
				}
				Domain2NeutralAuto.put(t, "parameters", a);
			}
		}
		{
			Domain2NeutralAuto.put(t, "credRequirement", o.getCredRequirement());
		}
		{
			Domain2NeutralAuto.put(t, "recentCredLimitSecs", o.getRecentCredLimitSecs());
		}
		{
			Domain2NeutralAuto.put(t, "schedRestriction", toNeutral(o.getSchedRestriction()));
		}
		{
			Domain2NeutralAuto.put(t, "generalDevRestriction", toNeutral(o.getGeneralDevRestriction()));
		}
		{
			Domain2NeutralAuto.put(t, "threatLvlRestriction", toNeutral(o.getThreatLvlRestriction()));
		}
		{
			if (o.getKeypadSequences() != null) {
				List<Object> a = new ArrayList<>();
				for (KeypadSequence e : o.getKeypadSequences()) {
					Domain2NeutralAuto.add(a, toNeutral(e));
				}
				Domain2NeutralAuto.put(t, "keypadSequences", a);
			}
		}
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull KeypadCommandGroup o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		{
			Domain2NeutralAuto.put(t, "version", o.getVersion());
		}
		{
			Domain2NeutralAuto.put(t, "created", String.valueOf(o.getCreated()));
		}
		{
			Domain2NeutralAuto.put(t, "createdBy", o.getCreatedBy());
		}
		{
			Domain2NeutralAuto.put(t, "lastModified", String.valueOf(o.getLastModified()));
		}
		{
			Domain2NeutralAuto.put(t, "lastModifiedBy", o.getLastModifiedBy());
		}
		{
			Domain2NeutralAuto.put(t, "tag", o.getTag());
		}
		{
			Domain2NeutralAuto.put(t, "uuid", o.getUuid());
		}
		{
			Domain2NeutralAuto.put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
		}
		{
			Domain2NeutralAuto.put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
		}
		{
			Domain2NeutralAuto.put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
		}
		{
			Domain2NeutralAuto.put(t, "unid", o.getUnid());
		}
		{
			Domain2NeutralAuto.put(t, "name", o.getName());
		}
		{
			Domain2NeutralAuto.put(t, "comments", o.getComments());
		}
		{
			if (o.getMembers() != null) {
				List<Object> a = new ArrayList<>();
				for (KeypadCommand e : o.getMembers()) {
					Domain2NeutralAuto.add(a, toNeutral_AsRef(e, "KeypadCommand"));
				}
				Domain2NeutralAuto.put(t, "members", a);
			}
		}
		{
			Domain2NeutralAuto.put(t, "num", o.getNum());
		}
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull KeypadCommandParameter o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		{
			Domain2NeutralAuto.put(t, "unid", o.getUnid());
		}
		{
			Domain2NeutralAuto.put(t, "num", o.getNum());
		}
		{
			Domain2NeutralAuto.put(t, "minLen", o.getMinLen());
		}
		{
			Domain2NeutralAuto.put(t, "maxLen", o.getMaxLen());
		}
		{
			Domain2NeutralAuto.put(t, "minNumericValue", o.getMinNumericValue());
		}
		{
			Domain2NeutralAuto.put(t, "maxNumericValue", o.getMaxNumericValue());
		}
		{
			Domain2NeutralAuto.put(t, "type", o.getType());
		}
		{
			Domain2NeutralAuto.put(t, "units", o.getUnits());
		}
		{
			Domain2NeutralAuto.put(t, "devType", o.getDevType());
		}
		{
			Domain2NeutralAuto.put(t, "variableBindings", toNeutral_AsRef(o.getVariableBindings(), "VariableBindings"));
		}
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull KeypadSequence o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		{
			Domain2NeutralAuto.put(t, "version", o.getVersion());
		}
		{
			Domain2NeutralAuto.put(t, "created", String.valueOf(o.getCreated()));
		}
		{
			Domain2NeutralAuto.put(t, "createdBy", o.getCreatedBy());
		}
		{
			Domain2NeutralAuto.put(t, "lastModified", String.valueOf(o.getLastModified()));
		}
		{
			Domain2NeutralAuto.put(t, "lastModifiedBy", o.getLastModifiedBy());
		}
		{
			Domain2NeutralAuto.put(t, "tag", o.getTag());
		}
		{
			Domain2NeutralAuto.put(t, "uuid", o.getUuid());
		}
		{
			Domain2NeutralAuto.put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
		}
		{
			Domain2NeutralAuto.put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
		}
		{
			Domain2NeutralAuto.put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
		}
		{
			Domain2NeutralAuto.put(t, "unid", o.getUnid());
		}
		{
			Domain2NeutralAuto.put(t, "keyString", o.getKeyString());
		}
		{
			Domain2NeutralAuto.put(t, "keypadCommand", toNeutral_AsRef(o.getKeypadCommand(), "KeypadCommand"));
		}
		{
			Domain2NeutralAuto.put(t, "generalDevRestriction", toNeutral(o.getGeneralDevRestriction()));
		}
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull VariableBinding o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		{
			Domain2NeutralAuto.put(t, "unid", o.getUnid());
		}
		{
			Domain2NeutralAuto.put(t, "keyString", o.getKeyString());
		}
		{
			Domain2NeutralAuto.put(t, "numericMatch", o.getNumericMatch());
		}
		{
			Domain2NeutralAuto.put(t, "type", o.getType());
		}
		{
			Domain2NeutralAuto.put(t, "devType", o.getDevType());
		}
		{
			Domain2NeutralAuto.put(t, "dev", toNeutral_AsRef(o.getDev(), "Dev"));
		}
		{
			Domain2NeutralAuto.put(t, "sched", toNeutral_AsRef(o.getSched(), "Sched"));
		}
		{
			Domain2NeutralAuto.put(t, "cred", toNeutral_AsRef(o.getCred(), "Cred"));
		}
		{
			Domain2NeutralAuto.put(t, "policy", toNeutral_AsRef(o.getPolicy(), "Policy"));
		}
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull VariableBindings o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		{
			Domain2NeutralAuto.put(t, "version", o.getVersion());
		}
		{
			Domain2NeutralAuto.put(t, "created", String.valueOf(o.getCreated()));
		}
		{
			Domain2NeutralAuto.put(t, "createdBy", o.getCreatedBy());
		}
		{
			Domain2NeutralAuto.put(t, "lastModified", String.valueOf(o.getLastModified()));
		}
		{
			Domain2NeutralAuto.put(t, "lastModifiedBy", o.getLastModifiedBy());
		}
		{
			Domain2NeutralAuto.put(t, "tag", o.getTag());
		}
		{
			Domain2NeutralAuto.put(t, "uuid", o.getUuid());
		}
		{
			Domain2NeutralAuto.put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
		}
		{
			Domain2NeutralAuto.put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
		}
		{
			Domain2NeutralAuto.put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
		}
		{
			Domain2NeutralAuto.put(t, "unid", o.getUnid());
		}
		{
			Domain2NeutralAuto.put(t, "name", o.getName());
		}
		{
			Domain2NeutralAuto.put(t, "comments", o.getComments());
		}
		{
			if (o.getBindings() != null) {
				List<Object> a = new ArrayList<>();
				for (VariableBinding e : o.getBindings()) {
					Domain2NeutralAuto.add(a, toNeutral(e));
				}
				Domain2NeutralAuto.put(t, "bindings", a);
			}
		}
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull CardPin o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		{
			Domain2NeutralAuto.put(t, "credNum", String.valueOf(o.getCredNum()));
		}
		{
			Domain2NeutralAuto.put(t, "facilityCode", o.getFacilityCode());
		}
		{
			Domain2NeutralAuto.put(t, "issueCode", String.valueOf(o.getIssueCode()));
		}
		{
			Domain2NeutralAuto.put(t, "pin", o.getPin());
		}
		{
			Domain2NeutralAuto.put(t, "pinUnique", o.getPinUnique());
		}
		{
			Domain2NeutralAuto.put(t, "printedNum", o.getPrintedNum());
		}
		{
			Domain2NeutralAuto.put(t, "duressPin", o.getDuressPin());
		}
		{
			Domain2NeutralAuto.put(t, "authorizationCode", String.valueOf(o.getAuthorizationCode()));
		}
		{
			Domain2NeutralAuto.put(t, "registrationCode", o.getRegistrationCode());
		}
		{
			Domain2NeutralAuto.put(t, "claimStatus", o.getClaimStatus());
		}
		{
			Domain2NeutralAuto.put(t, "registrationUrl", o.getRegistrationUrl());
		}
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull CardPinTemplate o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		{
			Domain2NeutralAuto.put(t, "credComponentPresence", o.getCredComponentPresence());
		}
		{
			Domain2NeutralAuto.put(t, "credNumPresence", o.getCredNumPresence());
		}
		{
			Domain2NeutralAuto.put(t, "pinPresence", o.getPinPresence());
		}
		{
			Domain2NeutralAuto.put(t, "pinUnique", o.getPinUnique());
		}
		{
			Domain2NeutralAuto.put(t, "minPinLength", o.getMinPinLength());
		}
		{
			Domain2NeutralAuto.put(t, "maxPinLength", o.getMaxPinLength());
		}
		{
			Domain2NeutralAuto.put(t, "facilityCode", o.getFacilityCode());
		}
		{
			Domain2NeutralAuto.put(t, "dataLayout", toNeutral_AsRef(o.getDataLayout(), "DataLayout"));
		}
		{
			Domain2NeutralAuto.put(t, "credTechnology", o.getCredTechnology());
		}
		{
			Domain2NeutralAuto.put(t, "duressPinAlgorithm", o.getDuressPinAlgorithm());
		}
		{
			Domain2NeutralAuto.put(t, "duressPinAlgorithmInput", o.getDuressPinAlgorithmInput());
		}
		{
			Domain2NeutralAuto.put(t, "duressPin", o.getDuressPin());
		}
		{
			Domain2NeutralAuto.put(t, "maxConsecutivePinErrors", o.getMaxConsecutivePinErrors());
		}
		{
			Domain2NeutralAuto.put(t, "maxConsecutiveAccessDenieds", o.getMaxConsecutiveAccessDenieds());
		}
		{
			Domain2NeutralAuto.put(t, "anyDataLayout", o.getAnyDataLayout());
		}
		{
			Domain2NeutralAuto.put(t, "credNumHex", o.getCredNumHex());
		}
		{
			Domain2NeutralAuto.put(t, "credNumHexDigits", o.getCredNumHexDigits());
		}
		{
			Domain2NeutralAuto.put(t, "authorizationCodePresence", o.getAuthorizationCodePresence());
		}
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull Cred o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		{
			Domain2NeutralAuto.put(t, "version", o.getVersion());
		}
		{
			Domain2NeutralAuto.put(t, "created", String.valueOf(o.getCreated()));
		}
		{
			Domain2NeutralAuto.put(t, "createdBy", o.getCreatedBy());
		}
		{
			Domain2NeutralAuto.put(t, "lastModified", String.valueOf(o.getLastModified()));
		}
		{
			Domain2NeutralAuto.put(t, "lastModifiedBy", o.getLastModifiedBy());
		}
		{
			Domain2NeutralAuto.put(t, "tag", o.getTag());
		}
		{
			Domain2NeutralAuto.put(t, "uuid", o.getUuid());
		}
		{
			Domain2NeutralAuto.put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
		}
		{
			Domain2NeutralAuto.put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
		}
		{
			Domain2NeutralAuto.put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
		}
		{
			Domain2NeutralAuto.put(t, "unid", o.getUnid());
		}
		{
			Domain2NeutralAuto.put(t, "name", o.getName());
		}
		{
			Domain2NeutralAuto.put(t, "idNum", o.getIdNum());
		}
		{
			Domain2NeutralAuto.put(t, "first", o.getFirst());
		}
		{
			Domain2NeutralAuto.put(t, "middle", o.getMiddle());
		}
		{
			Domain2NeutralAuto.put(t, "last", o.getLast());
		}
		{
			Domain2NeutralAuto.put(t, "autoSetName", o.getAutoSetName());
		}
		{
			Domain2NeutralAuto.put(t, "enabled", o.getEnabled());
		}
		{
			Domain2NeutralAuto.put(t, "disabledReason", o.getDisabledReason());
		}
		{
			Domain2NeutralAuto.put(t, "effective", String.valueOf(o.getEffective()));
		}
		{
			Domain2NeutralAuto.put(t, "expires", String.valueOf(o.getExpires()));
		}
		{
			Domain2NeutralAuto.put(t, "credHolder", toNeutral_AsRef(o.getCredHolder(), "CredHolder"));
		}
		{
			Domain2NeutralAuto.put(t, "credTemplate", toNeutral_AsRef(o.getCredTemplate(), "CredTemplate"));
		}
		{
			Domain2NeutralAuto.put(t, "allowedPrivTypes", toNeutral(o.getAllowedPrivTypes()));
		}
		{
			Domain2NeutralAuto.put(t, "credDataTemplate", toNeutral_AsRef(o.getCredDataTemplate(), "CredDataTemplate"));
		}
		{
			Domain2NeutralAuto.put(t, "credType", toNeutral_AsRef(o.getCredType(), "CredType"));
		}
		{
			Domain2NeutralAuto.put(t, "org", toNeutral_AsRef(o.getOrg(), "Org"));
		}
		{
			Domain2NeutralAuto.put(t, "dept", toNeutral_AsRef(o.getDept(), "Dept"));
		}
		{
			Domain2NeutralAuto.put(t, "lifecycle", o.getLifecycle());
		}
		{
			Domain2NeutralAuto.put(t, "cardPin", toNeutral(o.getCardPin()));
		}
		{
			Domain2NeutralAuto.put(t, "userWithEncryptedPass", toNeutral(o.getUserWithEncryptedPass()));
		}
		{
			if (o.getBioSamples() != null) {
				List<Object> a = new ArrayList<>();
				for (BioSample e : o.getBioSamples()) {
					Domain2NeutralAuto.add(a, toNeutral(e));
				}
				Domain2NeutralAuto.put(t, "bioSamples", a);
			}
		}
		{
			Domain2NeutralAuto.put(t, "comments", o.getComments());
		}
		{
			Domain2NeutralAuto.put(t, "doorAccessModifiers", toNeutral(o.getDoorAccessModifiers()));
		}
		{
			Domain2NeutralAuto.put(t, "escortByRestriction", toNeutral(o.getEscortByRestriction()));
		}
		{
			if (o.getPrivBindings() != null) {
				List<Object> a = new ArrayList<>();
				for (CredPrivBinding e : o.getPrivBindings()) {
					Domain2NeutralAuto.add(a, toNeutral(e));
				}
				Domain2NeutralAuto.put(t, "privBindings", a);
			}
		}
		{
			if (o.getPrivExclusions() != null) {
				List<Object> a = new ArrayList<>();
				for (CredPrivExclusion e : o.getPrivExclusions()) {
					Domain2NeutralAuto.add(a, toNeutral(e));
				}
				Domain2NeutralAuto.put(t, "privExclusions", a);
			}
		}
		{
			Domain2NeutralAuto.put(t, "inheritPartition", o.getInheritPartition());
		}
		{
			Domain2NeutralAuto.put(t, "photo", toNeutral_AsRef(o.getPhoto(), "CredPhoto"));
		}
		{
			Domain2NeutralAuto.put(t, "signature", toNeutral_AsRef(o.getSignature(), "CredSignature"));
		}
		{
			Domain2NeutralAuto.put(t, "customData", toNeutral(o.getCustomData()));
		}
		{
			Domain2NeutralAuto.put(t, "credDesign", toNeutral_AsRef(o.getCredDesign(), "CredDesign"));
		}
		{
			Domain2NeutralAuto.put(t, "commandBehavior", toNeutral(o.getCommandBehavior()));
		}
		{
			Domain2NeutralAuto.put(t, "commandBehavior_DoublePresentation", toNeutral(o.getCommandBehavior_DoublePresentation()));
		}
		{
			Domain2NeutralAuto.put(t, "keypadCommand", toNeutral_AsRef(o.getKeypadCommand(), "KeypadCommand"));
		}
		{
			Domain2NeutralAuto.put(t, "keypadCommand_DoublePresentation", toNeutral_AsRef(o.getKeypadCommand_DoublePresentation(), "KeypadCommand"));
		}
		{
			Domain2NeutralAuto.put(t, "language", o.getLanguage());
		}
		{
			Domain2NeutralAuto.put(t, "commandBehavior_TriplePresentation", toNeutral(o.getCommandBehavior_TriplePresentation()));
		}
		{
			Domain2NeutralAuto.put(t, "keypadCommand_TriplePresentation", toNeutral_AsRef(o.getKeypadCommand_TriplePresentation(), "KeypadCommand"));
		}
		{
			Domain2NeutralAuto.put(t, "appAccessModifiers", toNeutral(o.getAppAccessModifiers()));
		}
		{
			if (o.getLabels() != null) {
				List<Object> a = new ArrayList<>();
				for (String e : o.getLabels()) {
					Domain2NeutralAuto.add(a, e);
				}
				Domain2NeutralAuto.put(t, "labels", a);
			}
		}
		{
			Domain2NeutralAuto.put(t, "encryptionKeyRef", toNeutral_AsRef(o.getEncryptionKeyRef(), "EncryptionKeyRef"));
		}
		{
			if (o.getAppClients() != null) {
				List<Object> a = new ArrayList<>();
				for (AppClient e : o.getAppClients()) {
					Domain2NeutralAuto.add(a, toNeutral_AsRef(e, "AppClient"));
				}
				Domain2NeutralAuto.put(t, "appClients", a);
			}
		}
		{
			if (o.getPolicies() != null) {
				List<Object> a = new ArrayList<>();
				for (Policy e : o.getPolicies()) {
					Domain2NeutralAuto.add(a, toNeutral_AsRef(e, "Policy"));
				}
				Domain2NeutralAuto.put(t, "policies", a);
			}
		}
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull CredCommandBehavior o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		{
			Domain2NeutralAuto.put(t, "commandOnly", o.getCommandOnly());
		}
		{
			Domain2NeutralAuto.put(t, "commandCredTemplateType", o.getCommandCredTemplateType());
		}
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull CredDataTemplate o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		{
			Domain2NeutralAuto.put(t, "version", o.getVersion());
		}
		{
			Domain2NeutralAuto.put(t, "created", String.valueOf(o.getCreated()));
		}
		{
			Domain2NeutralAuto.put(t, "createdBy", o.getCreatedBy());
		}
		{
			Domain2NeutralAuto.put(t, "lastModified", String.valueOf(o.getLastModified()));
		}
		{
			Domain2NeutralAuto.put(t, "lastModifiedBy", o.getLastModifiedBy());
		}
		{
			Domain2NeutralAuto.put(t, "tag", o.getTag());
		}
		{
			Domain2NeutralAuto.put(t, "uuid", o.getUuid());
		}
		{
			Domain2NeutralAuto.put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
		}
		{
			Domain2NeutralAuto.put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
		}
		{
			Domain2NeutralAuto.put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
		}
		{
			Domain2NeutralAuto.put(t, "unid", o.getUnid());
		}
		{
			Domain2NeutralAuto.put(t, "name", o.getName());
		}
		{
			if (o.getAllowedPrivTypes() != null) {
				List<Object> a = new ArrayList<>();
				for (PrivType e : o.getAllowedPrivTypes()) {
					Domain2NeutralAuto.add(a, e);
				}
				Domain2NeutralAuto.put(t, "allowedPrivTypes", a);
			}
		}
		{
			Domain2NeutralAuto.put(t, "enabled", o.getEnabled());
		}
		{
			Domain2NeutralAuto.put(t, "applyEnabled", o.getApplyEnabled());
		}
		{
			Domain2NeutralAuto.put(t, "effective", String.valueOf(o.getEffective()));
		}
		{
			Domain2NeutralAuto.put(t, "applyEffective", o.getApplyEffective());
		}
		{
			Domain2NeutralAuto.put(t, "expires", String.valueOf(o.getExpires()));
		}
		{
			Domain2NeutralAuto.put(t, "applyExpires", o.getApplyExpires());
		}
		{
			Domain2NeutralAuto.put(t, "credTemplate", toNeutral_AsRef(o.getCredTemplate(), "CredTemplate"));
		}
		{
			Domain2NeutralAuto.put(t, "applyCredTemplate", o.getApplyCredTemplate());
		}
		{
			Domain2NeutralAuto.put(t, "credType", toNeutral_AsRef(o.getCredType(), "CredType"));
		}
		{
			Domain2NeutralAuto.put(t, "applyCredType", o.getApplyCredType());
		}
		{
			Domain2NeutralAuto.put(t, "lifecycle", o.getLifecycle());
		}
		{
			Domain2NeutralAuto.put(t, "applyLifecycle", o.getApplyLifecycle());
		}
		{
			Domain2NeutralAuto.put(t, "org", toNeutral_AsRef(o.getOrg(), "Org"));
		}
		{
			Domain2NeutralAuto.put(t, "applyOrg", o.getApplyOrg());
		}
		{
			Domain2NeutralAuto.put(t, "dept", toNeutral_AsRef(o.getDept(), "Dept"));
		}
		{
			Domain2NeutralAuto.put(t, "applyDept", o.getApplyDept());
		}
		{
			Domain2NeutralAuto.put(t, "comments", o.getComments());
		}
		{
			Domain2NeutralAuto.put(t, "applyComments", o.getApplyComments());
		}
		{
			Domain2NeutralAuto.put(t, "doorAccessModifiers", toNeutral(o.getDoorAccessModifiers()));
		}
		{
			Domain2NeutralAuto.put(t, "doorAccessModifiers_DataTemplateApplication", toNeutral(o.getDoorAccessModifiers_DataTemplateApplication()));
		}
		{
			if (o.getPrivBindings() != null) {
				List<Object> a = new ArrayList<>();
				for (CredPrivBinding_CredDataTemplate e : o.getPrivBindings()) {
					Domain2NeutralAuto.add(a, toNeutral(e));
				}
				Domain2NeutralAuto.put(t, "privBindings", a);
			}
		}
		{
			Domain2NeutralAuto.put(t, "applyPrivBindings", o.getApplyPrivBindings());
		}
		{
			if (o.getPrivExclusions() != null) {
				List<Object> a = new ArrayList<>();
				for (CredPrivExclusion_CredDataTemplate e : o.getPrivExclusions()) {
					Domain2NeutralAuto.add(a, toNeutral(e));
				}
				Domain2NeutralAuto.put(t, "privExclusions", a);
			}
		}
		{
			Domain2NeutralAuto.put(t, "applyPrivExclusions", o.getApplyPrivExclusions());
		}
		{
			Domain2NeutralAuto.put(t, "customData", toNeutral(o.getCustomData()));
		}
		{
			Domain2NeutralAuto.put(t, "customDataTemplateApplication", toNeutral(o.getCustomDataTemplateApplication()));
		}
		{
			Domain2NeutralAuto.put(t, "credDesign", toNeutral_AsRef(o.getCredDesign(), "CredDesign"));
		}
		{
			Domain2NeutralAuto.put(t, "applyCredDesign", o.getApplyCredDesign());
		}
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull CredLabelRestriction o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		{
			if (o.getLabels() != null) {
				List<Object> a = new ArrayList<>();
				for (String e : o.getLabels()) {
					Domain2NeutralAuto.add(a, e);
				}
				Domain2NeutralAuto.put(t, "labels", a);
			}
		}
		{
			Domain2NeutralAuto.put(t, "invert", o.getInvert());
		}
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull CredLifecycleExclusions o) {
		if (o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		{
			Domain2NeutralAuto.put(t, "temporary", o.getTemporary());
		}
		return t;
	}

  public static final Map<String, Object> toNeutral(@CheckForNull CredLifecycleRestriction  o) {
  	if (o==null) return null;
  	Map<String, Object> t = new LinkedHashMap<>();
  	if (o.getCredLifecycles() != null) {
  		List<Object> a = new ArrayList<>();
  		for (CredLifecycle e: o.getCredLifecycles()) add(a, e);
  		put(t, "credLifecycles", a);
  	}
  	put(t, "invert" , o.getInvert());
  	return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull CredPhoto  o) {
  	if (o==null) return null;
  	Map<String, Object> t = new LinkedHashMap<>();
  	put(t, "unid" , o.getUnid());
  	put(t, "tag" , o.getTag());
  	put(t, "uuid" , o.getUuid());
  	put(t, "version" , o.getVersion());
  	put(t, "image" , Domain2NeutralAuto.toNeutral(o.getImage()));
  	put(t, "account" , Domain2NeutralAuto.toNeutral_AsRef(o.getAccount(), "Account"));
  	return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull CredPresentationRestriction  o) {
  	if (o==null) return null;
  	Map<String, Object> t = new LinkedHashMap<>();
  	if (o.getCredPresentations() != null) {
  		List<Object> a = new ArrayList<>();
  		for (CredPresentation e: o.getCredPresentations()) add(a, e);
  		put(t, "credPresentations", a);
  	}
  	put(t, "invert" , o.getInvert());
  	return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull CredSignature  o) {
  	if (o==null) return null;
  	Map<String, Object> t = new LinkedHashMap<>();
  	put(t, "unid" , o.getUnid());
  	put(t, "tag" , o.getTag());
  	put(t, "uuid" , o.getUuid());
  	put(t, "version" , o.getVersion());
  	put(t, "image" , Domain2NeutralAuto.toNeutral(o.getImage()));
  	put(t, "account" , Domain2NeutralAuto.toNeutral_AsRef(o.getAccount(), "Account"));
  	return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull CredTemplate  o) {
  	if (o==null) return null;
  	Map<String, Object> t = new LinkedHashMap<>();
  	put(t, "version" , o.getVersion());
  	put(t, "created" , String.valueOf(o.getCreated()));
  	put(t, "createdBy" , o.getCreatedBy());
  	put(t, "lastModified" , String.valueOf(o.getLastModified()));
  	put(t, "lastModifiedBy" , o.getLastModifiedBy());
  	put(t, "tag" , o.getTag());
  	put(t, "uuid" , o.getUuid());
  	put(t, "partition" , Domain2NeutralAuto.toNeutral_AsRef(o.getPartition(), "Partition"));
  	put(t, "account" , Domain2NeutralAuto.toNeutral_AsRef(o.getAccount(), "Account"));
  	put(t, "name" , o.getName());
  	put(t, "node" , Domain2NeutralAuto.toNeutral_AsRef(o.getNode(), "Node"));
  	put(t, "unid" , o.getUnid());
  	put(t, "comments" , o.getComments());
  	if (o.getAllowedPrivTypes() != null) {
  		List<Object> a = new ArrayList<>();
  		for (PrivType e: o.getAllowedPrivTypes()) add(a, e);
  		put(t, "allowedPrivTypes", a);
  	}
  	put(t, "cardPinTemplate" , Domain2NeutralAuto.toNeutral(o.getCardPinTemplate()));
  	put(t, "userPassTemplate" , Domain2NeutralAuto.toNeutral(o.getUserPassTemplate()));
  	if (o.getBioSampleTemplates() != null) {
  		List<Object> a = new ArrayList<>();
  		for (BioSampleTemplate e: o.getBioSampleTemplates()) add(a, Domain2NeutralAuto.toNeutral(e));
  		put(t, "bioSampleTemplates", a);
  	}
  	put(t, "priority" , o.getPriority());
  	put(t, "activeRequiresCredHolder" , o.getActiveRequiresCredHolder());
  	put(t, "externalId" , o.getExternalId());
  	return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull CredType  o) {
  	if (o==null) return null;
  	Map<String, Object> t = new LinkedHashMap<>();
  	put(t, "version" , o.getVersion());
  	put(t, "created" , String.valueOf(o.getCreated()));
  	put(t, "createdBy" , o.getCreatedBy());
  	put(t, "lastModified" , String.valueOf(o.getLastModified()));
  	put(t, "lastModifiedBy" , o.getLastModifiedBy());
  	put(t, "tag" , o.getTag());
  	put(t, "uuid" , o.getUuid());
  	put(t, "partition" , Domain2NeutralAuto.toNeutral_AsRef(o.getPartition(), "Partition"));
  	put(t, "account" , Domain2NeutralAuto.toNeutral_AsRef(o.getAccount(), "Account"));
  	put(t, "name" , o.getName());
  	put(t, "node" , Domain2NeutralAuto.toNeutral_AsRef(o.getNode(), "Node"));
  	put(t, "unid" , o.getUnid());
  	put(t, "comments" , o.getComments());
  	return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull CredTypeRestriction  o) {
  	if (o==null) return null;
  	Map<String, Object> t = new LinkedHashMap<>();
  	if (o.getCredTypes() != null) {
  		List<Object> a = new ArrayList<>();
  		for (CredType e: o.getCredTypes()) add(a, Domain2NeutralAuto.toNeutral_AsRef(e, "CredType"));
  		put(t, "credTypes", a);
  	}
  	put(t, "invert" , o.getInvert());
  	return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull GeneralCredRestriction  o) {
  	if (o==null) return null;
  	Map<String, Object> t = new LinkedHashMap<>();
  	put(t, "specificCredRestriction" , Domain2NeutralAuto.toNeutral(o.getSpecificCredRestriction()));
  	put(t, "privTypeRestriction" , Domain2NeutralAuto.toNeutral(o.getPrivTypeRestriction()));
  	put(t, "lookupCredRestriction" , Domain2NeutralAuto.toNeutral(o.getLookupCredRestriction()));
  	put(t, "credLifecycleRestriction" , Domain2NeutralAuto.toNeutral(o.getCredLifecycleRestriction()));
  	put(t, "credTypeRestriction" , Domain2NeutralAuto.toNeutral(o.getCredTypeRestriction()));
  	put(t, "credLabelRestriction" , Domain2NeutralAuto.toNeutral(o.getCredLabelRestriction()));
  	return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull LookupCredRestriction  o) {
  	if (o==null) return null;
  	Map<String, Object> t = new LinkedHashMap<>();
  	put(t, "idNum" , o.getIdNum());
  	put(t, "name" , o.getName());
  	put(t, "credNum" , String.valueOf(o.getCredNum()));
  	put(t, "facilityCode" , o.getFacilityCode());
  	put(t, "issueCode" , String.valueOf(o.getIssueCode()));
  	put(t, "username" , o.getUsername());
  	put(t, "tag" , o.getTag());
  	put(t, "uuid" , o.getUuid());
  	put(t, "unid" , o.getUnid());
  	put(t, "lookupCredTemplateRestriction" , Domain2NeutralAuto.toNeutral(o.getLookupCredTemplateRestriction()));
  	put(t, "last" , o.getLast());
  	put(t, "first" , o.getFirst());
  	put(t, "lastLike" , o.getLastLike());
  	put(t, "firstLike" , o.getFirstLike());
  	return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull LookupCredTemplateRestriction  o) {
  	if (o==null) return null;
  	Map<String, Object> t = new LinkedHashMap<>();
  	put(t, "name" , o.getName());
  	put(t, "tag" , o.getTag());
  	put(t, "uuid" , o.getUuid());
  	put(t, "unid" , o.getUnid());
  	return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull PrivTypes  o) {
  	if (o==null) return null;
  	Map<String, Object> t = new LinkedHashMap<>();
  	put(t, "door" , o.getDoor());
  	put(t, "app" , o.getApp());
  	put(t, "keypadCommand" , o.getKeypadCommand());
  	put(t, "role" , o.getRole());
  	return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull SpecificCredRestriction  o) {
  	if (o==null) return null;
  	Map<String, Object> t = new LinkedHashMap<>();
  	if (o.getCreds() != null) {
  		List<Object> a = new ArrayList<>();
  		for (Cred e: o.getCreds()) add(a, Domain2NeutralAuto.toNeutral_AsRef(e, "Cred"));
  		put(t, "creds", a);
  	}
  	put(t, "invert" , o.getInvert());
  	return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull UserWithEncryptedPass  o) {
  	if (o==null) return null;
  	Map<String, Object> t = new LinkedHashMap<>();
  	put(t, "username" , o.getUsername());
  	put(t, "encryptedPasswordHex" , o.getEncryptedPasswordHex());
  	put(t, "passwordExpires" , String.valueOf(o.getPasswordExpires()));
  	put(t, "passwordIsTemporary" , o.getPasswordIsTemporary());
  	return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull UserWithEncryptedPassTemplate  o) {
  	if (o==null) return null;
  	Map<String, Object> t = new LinkedHashMap<>();
  	put(t, "credComponentPresence" , o.getCredComponentPresence());
  	return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull BioSample  o) {
  	if (o==null) return null;
  	Map<String, Object> t = new LinkedHashMap<>();
  	put(t, "unid" , o.getUnid());
  	put(t, "uuid" , o.getUuid());
  	put(t, "version" , o.getVersion());
  	put(t, "enabled" , o.getEnabled());
  	put(t, "technology" , o.getTechnology());
  	put(t, "aspect" , o.getAspect());
  	put(t, "format" , o.getFormat());
  	put(t, "duress" , o.getDuress());
  	put(t, "enrolled" , String.valueOf(o.getEnrolled()));
  	put(t, "enrolledBy" , o.getEnrolledBy());
  	put(t, "threshold" , o.getThreshold());
  	put(t, "data" , Domain2NeutralAuto.toNeutral_AsRef(o.getData(), "BioSampleData"));
  	put(t, "num" , o.getNum());
  	put(t, "formatVersionMajor" , o.getFormatVersionMajor());
  	put(t, "formatVersionMinor" , o.getFormatVersionMinor());
  	return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull BioSampleData  o) {
  	if (o==null) return null;
  	Map<String, Object> t = new LinkedHashMap<>();
  	put(t, "unid" , o.getUnid());
  	put(t, "version" , o.getVersion());
  	put(t, "bytesLen" , o.getBytesLen());
  	put(t, "bytes" , (o.getBytes()));
  	put(t, "account" , Domain2NeutralAuto.toNeutral_AsRef(o.getAccount(), "Account"));
  	return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull BioSampleTemplate  o) {
  	if (o==null) return null;
  	Map<String, Object> t = new LinkedHashMap<>();
  	put(t, "unid" , o.getUnid());
  	put(t, "credComponentPresence" , o.getCredComponentPresence());
  	put(t, "technology" , o.getTechnology());
  	if (o.getAspects() != null) {
  		List<Object> a = new ArrayList<>();
  		for (BioAspect e: o.getAspects()) add(a, e);
  		put(t, "aspects", a);
  	}
  	put(t, "format" , o.getFormat());
  	return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull DataFormat  o) {
  	if (o==null) return null;
  	Map<String, Object> t = new LinkedHashMap<>();
  		put(t, "version" , o.getVersion());
  		put(t, "created" , String.valueOf(o.getCreated()));
  		put(t, "createdBy" , o.getCreatedBy());
  		put(t, "lastModified" , String.valueOf(o.getLastModified()));
  		put(t, "lastModifiedBy" , o.getLastModifiedBy());
  		put(t, "tag" , o.getTag());
  		put(t, "uuid" , o.getUuid());
  		put(t, "partition" , Domain2NeutralAuto.toNeutral_AsRef(o.getPartition(), "Partition"));
  		put(t, "account" , Domain2NeutralAuto.toNeutral_AsRef(o.getAccount(), "Account"));
  		put(t, "name" , o.getName());
  		put(t, "node" , Domain2NeutralAuto.toNeutral_AsRef(o.getNode(), "Node"));
  		put(t, "unid" , o.getUnid());
  		put(t, "comments" , o.getComments());
  		put(t, "dataFormatType" , o.getDataFormatType());
  		put(t, "externalId" , o.getExternalId());
  	if (o.getDataFormatType() == DataFormatType.ANSI_ISO_BCD) {
  			AnsiIsoBcdFormat oCast = ObjectModel.proxySafeCast(o, AnsiIsoBcdFormat.class);
  			put(t, "minContentNybbles" , oCast.getMinContentNybbles());
  			put(t, "maxContentNybbles" , oCast.getMaxContentNybbles());
  			if (oCast.getElements() != null) {
  				List<Object> a = new ArrayList<>();
  				for (BcdElement e: oCast.getElements()) add(a, Domain2NeutralAuto.toNeutral(e));
  				put(t, "elements", a);
  			}
  	} else if (o.getDataFormatType() == DataFormatType.BINARY) {
  			BinaryFormat oCast = ObjectModel.proxySafeCast(o, BinaryFormat.class);
  			put(t, "minBits" , oCast.getMinBits());
  			put(t, "maxBits" , oCast.getMaxBits());
  			if (oCast.getElements() != null) {
  				List<Object> a = new ArrayList<>();
  				for (BinaryElement e: oCast.getElements()) add(a, Domain2NeutralAuto.toNeutral(e));
  				put(t, "elements", a);
  			}
  			put(t, "supportReverseRead" , oCast.isSupportReverseRead());
  			put(t, "reverseBytes" , oCast.getReverseBytes());
  			put(t, "scrambleType" , oCast.getScrambleType());
  	} else if (o.getDataFormatType() == DataFormatType.SMART) {
  			SmartFormat oCast = ObjectModel.proxySafeCast(o, SmartFormat.class);
  			if (oCast.getElements() != null) {
  				List<Object> a = new ArrayList<>();
  				for (SmartElement e: oCast.getElements()) add(a, Domain2NeutralAuto.toNeutral_AsRef(e, "SmartElement"));
  				put(t, "elements", a);
  			}
  	}
  	return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull BcdElement  o) {
  	if (o==null) return null;
  	Map<String, Object> t = new LinkedHashMap<>();
  		put(t, "unid" , o.getUnid());
  		put(t, "num" , o.getNum());
  		put(t, "type" , o.getType());
  		put(t, "start" , o.getStart());
  		put(t, "len" , o.getLen());
  	if (o.getType() == BcdElementType.FIELD) {
  			FieldBcdElement oCast = ObjectModel.proxySafeCast(o, FieldBcdElement.class);
  			put(t, "field" , oCast.getField());
  	} else if (o.getType() == BcdElementType.STATIC) {
  			StaticBcdElement oCast = ObjectModel.proxySafeCast(o, StaticBcdElement.class);
  			put(t, "value" , String.valueOf(oCast.getValue()));
  	}
  	return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull BinaryElement  o) {
  	if (o==null) return null;
  	Map<String, Object> t = new LinkedHashMap<>();
  		put(t, "unid" , o.getUnid());
  		put(t, "num" , o.getNum());
  		put(t, "type" , o.getType());
  		put(t, "start" , o.getStart());
  		put(t, "len" , o.getLen());
  	if (o.getType() == BinaryElementType.FIELD) {
  			FieldBinaryElement oCast = ObjectModel.proxySafeCast(o, FieldBinaryElement.class);
  			put(t, "field" , oCast.getField());
  			put(t, "add" , String.valueOf(oCast.getAdd()));
  			put(t, "multiply" , String.valueOf(oCast.getMultiply()));
  			put(t, "shift" , oCast.getShift());
  			put(t, "staticValue" , String.valueOf(oCast.getStaticValue()));
  	} else if (o.getType() == BinaryElementType.PARITY) {
  			ParityBinaryElement oCast = ObjectModel.proxySafeCast(o, ParityBinaryElement.class);
  			put(t, "odd" , oCast.isOdd());
  			put(t, "srcStart" , oCast.getSrcStart());
  			put(t, "srcLen" , oCast.getSrcLen());
  			put(t, "mask" , oCast.getMask());
  	} else if (o.getType() == BinaryElementType.STATIC) {
  			StaticBinaryElement oCast = ObjectModel.proxySafeCast(o, StaticBinaryElement.class);
  			put(t, "value" , String.valueOf(oCast.getValue()));
  	}
  	return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull SmartElement  o) {
  	if (o==null) return null;
  	Map<String, Object> t = new LinkedHashMap<>();
  		put(t, "unid" , o.getUnid());
  		put(t, "num" , o.getNum());
  		put(t, "type" , o.getType());
  		put(t, "start" , o.getStart());
  		put(t, "len" , o.getLen());
  		put(t, "parent" , Domain2NeutralAuto.toNeutral_AsRef(o.getParent(), "SmartElement"));
  		put(t, "keyRef" , Domain2NeutralAuto.toNeutral_AsRef(o.getKeyRef(), "EncryptionKeyRef"));
  		if (o.getElements() != null) {
  			List<Object> a = new ArrayList<>();
  			for (SmartElement e: o.getElements()) add(a, Domain2NeutralAuto.toNeutral_AsRef(e, "SmartElement"));
  			put(t, "elements", a);
  		}
  	if (o.getType() != SmartElementType.ENCRYPTED) {
  		if (o.getType() == SmartElementType.FIELD) {
  			FieldSmartElement oCast = ObjectModel.proxySafeCast(o, FieldSmartElement.class);
  			put(t, "field" , oCast.getField());
  		} else if (o.getType() == SmartElementType.LENGTH) {
  			LengthSmartElement oCast = ObjectModel.proxySafeCast(o, LengthSmartElement.class);
  			put(t, "lengthLen" , oCast.getLengthLen());
  		} else if (o.getType() == SmartElementType.SIGNATURE) {
  			SignatureSmartElement oCast = ObjectModel.proxySafeCast(o, SignatureSmartElement.class);
  			put(t, "signatureAlgorithm" , oCast.getSignatureAlgorithm());
  		}
  	}
  	return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull DataLayout  o) {
  	if (o==null) return null;
  	Map<String, Object> t = new LinkedHashMap<>();
  		put(t, "version" , o.getVersion());
  		put(t, "created" , String.valueOf(o.getCreated()));
  		put(t, "createdBy" , o.getCreatedBy());
  		put(t, "lastModified" , String.valueOf(o.getLastModified()));
  		put(t, "lastModifiedBy" , o.getLastModifiedBy());
  		put(t, "tag" , o.getTag());
  		put(t, "uuid" , o.getUuid());
  		put(t, "partition" , Domain2NeutralAuto.toNeutral_AsRef(o.getPartition(), "Partition"));
  		put(t, "account" , Domain2NeutralAuto.toNeutral_AsRef(o.getAccount(), "Account"));
  		put(t, "name" , o.getName());
  		put(t, "node" , Domain2NeutralAuto.toNeutral_AsRef(o.getNode(), "Node"));
  		put(t, "unid" , o.getUnid());
  		put(t, "comments" , o.getComments());
  		put(t, "layoutType" , o.getLayoutType());
  		put(t, "priority" , o.getPriority());
  		put(t, "devModRestriction" , Domain2NeutralAuto.toNeutral(o.getDevModRestriction()));
  		put(t, "enabled" , o.getEnabled());
  		put(t, "externalId" , o.getExternalId());
  	if (o.getLayoutType() == DataLayoutType.BASIC) {
  			BasicDataLayout oCast = ObjectModel.proxySafeCast(o, BasicDataLayout.class);
  			put(t, "dataFormat" , Domain2NeutralAuto.toNeutral_AsRef(oCast.getDataFormat(), "DataFormat"));
  	} else if (o.getLayoutType() == DataLayoutType.SMART) {
  			SmartDataLayout oCast = ObjectModel.proxySafeCast(o, SmartDataLayout.class);
  			put(t, "tagType" , oCast.getTagType());
  			if (oCast.getElements() != null) {
  				List<Object> a = new ArrayList<>();
  				for (SmartDataLayoutElement e: oCast.getElements()) add(a, Domain2NeutralAuto.toNeutral(e));
  				put(t, "elements", a);
  			}
  	}
  	return t;
  }

	public static final Map<String, Object> toNeutral(@CheckForNull CredDesign o){
		if(o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version", o.getVersion());
		put(t,"created", String.valueOf(o.getCreated()));
		put(t,"createdBy", o.getCreatedBy());
		put(t,"lastModified", String.valueOf(o.getLastModified()));
		put(t,"lastModifiedBy", o.getLastModifiedBy());
		put(t,"tag", o.getTag());
		put(t,"uuid", o.getUuid());
		put(t,"partition", toNeutral_AsRef(o.getPartition(), "Partition"));
		put(t,"account", toNeutral_AsRef(o.getAccount(), "Account"));
		put(t,"name", o.getName());
		put(t,"node", toNeutral_AsRef(o.getNode(), "Node"));
		put(t,"unid", o.getUnid());
		put(t,"comments", o.getComments());

		put(t,"standardSize", o.getStandardSize());

		put(t,"customSize", toNeutral(o.getCustomSize()));

		if(o.getPanels() != null) {
			List<Object> a = new ArrayList<>();
			for(CredDesignPanel e : o.getPanels()) {
				add(a, toNeutral(e));
			}
			put(t,"panels",a);
		}

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull CredDesignPanel o){
		if(o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"unid", o.getUnid());
		put(t,"panelType", o.getPanelType());

		put(t,"image", toNeutral(o.getImage()));

		if(o.getStaticImageReferences() != null) {
			List<Object> a = new ArrayList<>();
			for(CredDesignStaticImageReference e : o.getStaticImageReferences()) {
				add(a, toNeutral(e));
			}
			put(t,"staticImageReferences",a);
		}

		put(t,"account", toNeutral_AsRef(o.getAccount(), "Account"));

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull CredDesignStaticImage o){
		if(o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version", o.getVersion());
		put(t,"created", String.valueOf(o.getCreated()));
		put(t,"createdBy", o.getCreatedBy());
		put(t,"lastModified", String.valueOf(o.getLastModified()));
		put(t,"lastModifiedBy", o.getLastModifiedBy());
		put(t,"tag", o.getTag());
		put(t,"uuid", o.getUuid());
		put(t,"partition", toNeutral_AsRef(o.getPartition(), "Partition"));
		put(t,"account", toNeutral_AsRef(o.getAccount(), "Account"));
		put(t,"name", o.getName());
		put(t,"node", toNeutral_AsRef(o.getNode(), "Node"));
		put(t,"unid", o.getUnid());
		put(t,"comments", o.getComments());

		put(t,"image", toNeutral(o.getImage()));

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull CredDesignStaticImageReference o){
		if(o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"unid", o.getUnid());
		put(t,"svgId", o.getSvgId());
		put(t,"staticImage", toNeutral_AsRef(o.getStaticImage(), "CredDesignStaticImage"));

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull CustomCredDesignSize o){
		if(o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"units", o.getUnits());
		put(t,"width", o.getWidth());
		put(t,"height", o.getHeight());

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull SmartDataAccessSpec o){
		if(o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"block", o.getBlock());
		put(t,"len", o.getLen());
		put(t,"readKeyRef", toNeutral_AsRef(o.getReadKeyRef(), "EncryptionKeyRef"));
		put(t,"writeKeyRef", toNeutral_AsRef(o.getWriteKeyRef(), "EncryptionKeyRef"));

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull SmartDataLayoutElement o){
		if(o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"unid", o.getUnid());
		put(t,"num", o.getNum());
		put(t,"dataFormat", toNeutral_AsRef(o.getDataFormat(), "SmartFormat"));
		put(t,"accessSpec", toNeutral(o.getAccessSpec()));

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull DiversificationSpec o){
		if(o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"algorithm", o.getAlgorithm());

		if(o.getDiversifiers() != null) {
			List<Object> a = new ArrayList<>();
			for(DataFormatField e : o.getDiversifiers()) {
				add(a, e);
			}
			put(t,"diversifiers",a);
		}

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull EncryptionKey o){
		if(o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"unid", o.getUnid());
		put(t,"tag", o.getTag());
		put(t,"uuid", o.getUuid());
		put(t,"version", o.getVersion());
		put(t,"algorithm", o.getAlgorithm());
		put(t,"size", o.getSize());
		put(t,"keyIdentifier", o.getKeyIdentifier());

		put(t,"bytes", (o.getBytes()));
		put(t,"account", toNeutral_AsRef(o.getAccount(), "Account"));

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull EncryptionKeyRef o){
		if(o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"unid", o.getUnid());
		put(t,"tag", o.getTag());
		put(t,"uuid", o.getUuid());
		put(t,"version", o.getVersion());
		put(t,"algorithm", o.getAlgorithm());
		put(t,"size", o.getSize());
		put(t,"keystoreIdentifier", o.getKeystoreIdentifier());
		put(t,"keyIdentifier", o.getKeyIdentifier());
		put(t,"encryptWithType", o.getEncryptWithType());
		put(t,"diversificationSpec", toNeutral(o.getDiversificationSpec()));
		put(t,"account", toNeutral_AsRef(o.getAccount(), "Account"));

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull AppAccessModifiers o){
		if(o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"timeoutExempt", o.getTimeoutExempt());
		put(t,"twoFactorRequired", o.getTwoFactorRequired());
		put(t,"mobileAppClientAllowed", o.getMobileAppClientAllowed());

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull CredPrivBinding o){
		if(o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"effective", String.valueOf(o.getEffective()));
		put(t,"expires", String.valueOf(o.getExpires()));
		put(t,"nodeRestriction", toNeutral(o.getNodeRestriction()));
		put(t,"partitionRestriction", toNeutral(o.getPartitionRestriction()));
		put(t,"accountRestriction", toNeutral(o.getAccountRestriction()));
		put(t,"locRestriction", toNeutral(o.getLocRestriction()));
		put(t,"schedRestriction", toNeutral(o.getSchedRestriction()));
		put(t,"priv", toNeutral_AsRef(o.getPriv(), "Priv"));
		put(t,"devAsDoorAccessPriv", toNeutral_AsRef(o.getDevAsDoorAccessPriv(), "Dev"));
		put(t,"doorAccessModifiers", toNeutral(o.getDoorAccessModifiers()));
		put(t,"threatLvlRestriction", toNeutral(o.getThreatLvlRestriction()));
		put(t,"appAccessModifiers", toNeutral(o.getAppAccessModifiers()));
		put(t,"tag", o.getTag());
		put(t,"uuid", o.getUuid());
		put(t,"externalId", o.getExternalId());
		put(t,"unid", o.getUnid());

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull CredPrivBinding_CredDataTemplate o){
		if(o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"unid", o.getUnid());
		put(t,"effective", String.valueOf(o.getEffective()));
		put(t,"expires", String.valueOf(o.getExpires()));
		put(t,"nodeRestriction", toNeutral(o.getNodeRestriction()));
		put(t,"partitionRestriction", toNeutral(o.getPartitionRestriction()));
		put(t,"accountRestriction", toNeutral(o.getAccountRestriction()));
		put(t,"locRestriction", toNeutral(o.getLocRestriction()));
		put(t,"schedRestriction", toNeutral(o.getSchedRestriction()));
		put(t,"priv", toNeutral_AsRef(o.getPriv(), "Priv"));
		put(t,"devAsDoorAccessPriv", toNeutral_AsRef(o.getDevAsDoorAccessPriv(), "Dev"));
		put(t,"doorAccessModifiers", toNeutral(o.getDoorAccessModifiers()));
		put(t,"threatLvlRestriction", toNeutral(o.getThreatLvlRestriction()));

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull CredPrivExclusion o){
		if(o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"effective", String.valueOf(o.getEffective()));
		put(t,"expires", String.valueOf(o.getExpires()));

		put(t,"devAsDoorAccessPriv", toNeutral_AsRef(o.getDevAsDoorAccessPriv(), "Dev"));
		put(t,"priv", toNeutral_AsRef(o.getPriv(), "Priv"));
		put(t,"unid", o.getUnid());

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull CredPrivExclusion_CredDataTemplate o){
		if(o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"unid", o.getUnid());
		put(t,"effective", String.valueOf(o.getEffective()));
		put(t,"expires", String.valueOf(o.getExpires()));

		put(t,"devAsDoorAccessPriv", toNeutral_AsRef(o.getDevAsDoorAccessPriv(), "Dev"));

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull DoorAccessModifiers o){
		if(o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"watch", o.getWatch());
		put(t,"duress", o.getDuress());
		put(t,"extDoorTime", o.getExtDoorTime());
		put(t,"useLimit", o.getUseLimit());
		put(t,"apbExempt", o.getApbExempt());
		put(t,"blockedExempt", o.getBlockedExempt());
		put(t,"confirmingPinExempt", o.getConfirmingPinExempt());
		put(t,"owner", o.getOwner());
		put(t,"escort", o.getEscort());
		put(t,"overrideDoorMode", toNeutral(o.getOverrideDoorMode()));
		put(t,"privacyExempt", o.getPrivacyExempt());
		put(t,"storageLockerAdmin", o.getStorageLockerAdmin());
		put(t,"multiCredExempt", o.getMultiCredExempt());
		put(t,"staticStateLockedExempt", o.getStaticStateLockedExempt());
		put(t,"staticStateLockedOverrideDoorMode", o.getStaticStateLockedOverrideDoorMode());
		put(t,"emergencyStaticStateLockedExempt", o.getEmergencyStaticStateLockedExempt());
		put(t,"emergencyStaticStateLockedOverrideDoorMode", o.getEmergencyStaticStateLockedOverrideDoorMode());
		put(t,"emergency", o.getEmergency());
		put(t,"firstCredUnlock", o.getFirstCredUnlock());
		put(t,"administrator", o.getAdministrator());

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull DoorAccessModifiers_DataTemplateApplication o){
		if(o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"applyWatch", o.getApplyWatch());
		put(t,"applyDuress", o.getApplyDuress());
		put(t,"applyExtDoorTime", o.getApplyExtDoorTime());
		put(t,"applyUseLimit", o.getApplyUseLimit());
		put(t,"applyApbExempt", o.getApplyApbExempt());
		put(t,"applyBlockedExempt", o.getApplyBlockedExempt());
		put(t,"applyConfirmingPinExempt", o.getApplyConfirmingPinExempt());
		put(t,"applyOwner", o.getApplyOwner());
		put(t,"applyEscort", o.getApplyEscort());
		put(t,"applyOverrideDoorMode", o.getApplyOverrideDoorMode());
		put(t,"applyPrivacyExempt", o.getApplyPrivacyExempt());
		put(t,"applyStorageLockerAdmin", o.getApplyStorageLockerAdmin());
		put(t,"applyMultiCredExempt", o.getApplyMultiCredExempt());
		put(t,"applyStaticStateLockedExempt", o.getApplyStaticStateLockedExempt());
		put(t,"applyStaticStateLockedOverrideDoorMode", o.getApplyStaticStateLockedOverrideDoorMode());
		put(t,"applyEmergencyStaticStateLockedExempt", o.getApplyEmergencyStaticStateLockedExempt());
		put(t,"applyEmergencyStaticStateLockedOverrideDoorMode", o.getApplyEmergencyStaticStateLockedOverrideDoorMode());
		put(t,"applyEmergency", o.getApplyEmergency());
		put(t,"applyFirstCredUnlock", o.getApplyFirstCredUnlock());
		put(t,"applyAdministrator", o.getApplyAdministrator());

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull DoorAccessPrivElement o){
		if(o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"unid", o.getUnid());
		put(t,"effective", String.valueOf(o.getEffective()));
		put(t,"expires", String.valueOf(o.getExpires()));
		put(t,"door", toNeutral_AsRef(o.getDoor(), "Door"));
		put(t,"controlledArea", toNeutral_AsRef(o.getControlledArea(), "ControlledArea"));
		put(t,"devGroup", toNeutral_AsRef(o.getDevGroup(), "DevGroup"));
		put(t,"schedRestriction", toNeutral(o.getSchedRestriction()));
		put(t,"threatLvlRestriction", toNeutral(o.getThreatLvlRestriction()));
		put(t,"elevatorFloor", toNeutral_AsRef(o.getElevatorFloor(), "ElevatorFloor"));

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull GeneralPrivRestriction o){
		if(o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"privTypeRestriction", toNeutral(o.getPrivTypeRestriction()));
		put(t,"specificPrivRestriction", toNeutral(o.getSpecificPrivRestriction()));
		put(t,"lookupPrivRestriction", toNeutral(o.getLookupPrivRestriction()));
		put(t,"partitionRestriction", toNeutral(o.getPartitionRestriction()));

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull KeypadCommandPrivElement o){
		if(o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"unid", o.getUnid());
		put(t,"effective", String.valueOf(o.getEffective()));
		put(t,"expires", String.valueOf(o.getExpires()));
		put(t,"keypadCommand", toNeutral_AsRef(o.getKeypadCommand(), "KeypadCommand"));
		put(t,"keypadCommandGroup", toNeutral_AsRef(o.getKeypadCommandGroup(), "KeypadCommandGroup"));
		put(t,"schedRestriction", toNeutral(o.getSchedRestriction()));
		put(t,"generalDevRestriction", toNeutral(o.getGeneralDevRestriction()));
		put(t,"threatLvlRestriction", toNeutral(o.getThreatLvlRestriction()));

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull LookupPrivRestriction o){
		if(o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"name", o.getName());
		put(t,"nameLike", o.getNameLike());
		put(t,"tag", o.getTag());
		put(t,"uuid", o.getUuid());
		put(t,"unid", o.getUnid());

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull Priv o){
		if(o == null) return null;
		Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version", o.getVersion());
		put(t,"created", String.valueOf(o.getCreated()));
		put(t,"createdBy", o.getCreatedBy());
		put(t,"lastModified", String.valueOf(o.getLastModified()));
		put(t,"lastModifiedBy", o.getLastModifiedBy());
		put(t,"tag", o.getTag());
		put(t,"uuid", o.getUuid());
		put(t,"partition", toNeutral_AsRef(o.getPartition(), "Partition"));
		put(t,"account", toNeutral_AsRef(o.getAccount(), "Account"));
		put(t,"name", o.getName());
		put(t,"node", toNeutral_AsRef(o.getNode(), "Node"));
		put(t,"externalSystem", toNeutral_AsRef(o.getExternalSystem(), "ExternalSystem"));
		put(t,"externalId", o.getExternalId());
		put(t,"unid", o.getUnid());
		put(t,"comments", o.getComments());
		put(t,"enabled", Boolean.valueOf(o.getEnabled()));
		put(t,"effective", String.valueOf(o.getEffective()));
		put(t,"expires", String.valueOf(o.getExpires()));
		put(t,"schedRestriction", toNeutral(o.getSchedRestriction()));
		put(t,"privType", o.getPrivType());
		put(t,"threatLvlRestriction", toNeutral(o.getThreatLvlRestriction()));

		if(o.getPrivType() == PrivType.APP) {
			AppPriv oCast = ObjectModel.proxySafeCast(o, AppPriv.class);

			if(oCast.getPermissions() != null) {
				List<Object> a = new ArrayList<>();
				for(Permission e : oCast.getPermissions()) {
					add(a, toNeutral(e));
				}
				put(t,"permissions",a);
			}

			put(t,"appAccessModifiers", toNeutral(oCast.getAppAccessModifiers()));
		} else if(o.getPrivType() == PrivType.DOOR) {
			DoorAccessPriv oCast = ObjectModel.proxySafeCast(o, DoorAccessPriv.class);

			if(oCast.getElements() != null) {
				List<Object> a = new ArrayList<>();
				for(DoorAccessPrivElement e : oCast.getElements()) {
					add(a, toNeutral(e));
				}
				put(t,"elements",a);
			}

			put(t,"doorAccessModifiers", toNeutral(oCast.getDoorAccessModifiers()));

			put(t,"credLifecycleExclusions", toNeutral(oCast.getCredLifecycleExclusions()));

		} else if(o.getPrivType() == PrivType.KEYPAD_COMMAND) {
			KeypadCommandPriv oCast = ObjectModel.proxySafeCast(o, KeypadCommandPriv.class);

			if(oCast.getElements() != null) {
				List<Object> a = new ArrayList<>();
				for(KeypadCommandPrivElement e : oCast.getElements()) {
					add(a, toNeutral(e));
				}
				put(t,"elements",a);
			}

			put(t,"num", oCast.getNum());

		} else if(o.getPrivType() == PrivType.ROLE) {
			Role oCast = ObjectModel.proxySafeCast(o, Role.class);

			if(oCast.getPrivBindings() != null) {
				List<Object> a = new ArrayList<>();
				for(RolePrivBinding e : oCast.getPrivBindings()) {
					add(a, toNeutral(e));
				}
				put(t,"privBindings",a);
			}

			if(oCast.getPrivExclusions() != null) {
				List<Object> a = new ArrayList<>();
				for(RolePrivExclusion e : oCast.getPrivExclusions()) {
					add(a, toNeutral(e));
				}
				put(t,"privExclusions",a);
			}

		}

		return t;
	}

    public static final Map<String, Object> toNeutral(@CheckForNull PrivTypeRestriction o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        if (o.getPrivTypes() != null) {
            List<Object> a = new ArrayList<>();
            for (PrivType e : o.getPrivTypes()) {
                add(a, e);}
            put(t, "privTypes", a);}
        put(t, "invert", o.getInvert());
        return t;}

    public static final Map<String, Object> toNeutral(@CheckForNull RolePrivBinding o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "effective", String.valueOf(o.getEffective()));
        put(t, "expires", String.valueOf(o.getExpires()));
        put(t, "nodeRestriction", toNeutral(o.getNodeRestriction()));
        put(t, "partitionRestriction", toNeutral(o.getPartitionRestriction()));
        put(t, "accountRestriction", toNeutral(o.getAccountRestriction()));
        put(t, "locRestriction", toNeutral(o.getLocRestriction()));
        put(t, "schedRestriction", toNeutral(o.getSchedRestriction()));
        put(t, "priv", toNeutral_AsRef(o.getPriv(), "Priv"));
        put(t, "devAsDoorAccessPriv", toNeutral_AsRef(o.getDevAsDoorAccessPriv(), "Dev"));
        put(t, "doorAccessModifiers", toNeutral(o.getDoorAccessModifiers()));
        put(t, "threatLvlRestriction", toNeutral(o.getThreatLvlRestriction()));
        put(t, "appAccessModifiers", toNeutral(o.getAppAccessModifiers()));
        put(t, "tag", o.getTag());
        put(t, "uuid", o.getUuid());
        put(t, "externalId", o.getExternalId());
        put(t, "unid", o.getUnid());
        return t;}

    public static final Map<String, Object> toNeutral(@CheckForNull RolePrivExclusion o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "effective", String.valueOf(o.getEffective()));
        put(t, "expires", String.valueOf(o.getExpires()));
        put(t, "devAsDoorAccessPriv", toNeutral_AsRef(o.getDevAsDoorAccessPriv(), "Dev"));
        put(t, "priv", toNeutral_AsRef(o.getPriv(), "Priv"));
        put(t, "unid", o.getUnid());
        return t;}

    public static final Map<String, Object> toNeutral(@CheckForNull SpecificPrivRestriction o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        if (o.getPrivs() != null) {
            List<Object> a = new ArrayList<>();
            for (Priv e : o.getPrivs()) {
                add(a, toNeutral_AsRef(e, "Priv"));}
            put(t, "privs", a);}
        put(t, "invert", o.getInvert());
        return t;}

    public static final Map<String, Object> toNeutral(@CheckForNull Permission o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "unid", o.getUnid());
        put(t, "permissionType", o.getPermissionType());
        put(t, "intValue", o.getIntValue());
        put(t, "allow", o.getAllow());
        if ((o.getPermissionType() == PermissionType.ADMIN) || (o.getPermissionType() == PermissionType.APP_PRIV_ROLE)) {
            ;}
        else if (o.getPermissionType() == PermissionType.DATA) {
            DataPermission oCast = ObjectModel.proxySafeCast(o, DataPermission.class);
            put(t, "allowCreate", oCast.getAllowCreate());
            put(t, "allowRead", oCast.getAllowRead());
            put(t, "allowUpdate", oCast.getAllowUpdate());
            put(t, "allowDelete", oCast.getAllowDelete());
            put(t, "allowAssign", oCast.getAllowAssign());}
        else if ((o.getPermissionType() == PermissionType.DEV_ACTION) || (o.getPermissionType() == PermissionType.DOOR_MODE) || (o.getPermissionType() == PermissionType.MODULE) || (o.getPermissionType() == PermissionType.POLICY_TEMPLATE) || (o.getPermissionType() == PermissionType.REPORT_TEMPLATE) || (o.getPermissionType() == PermissionType.VIDEO)) {
            ;}
        return t;}

    public static final Map<String, Object> toNeutral(@CheckForNull ControlledAreaState o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "lastModified", String.valueOf(o.getLastModified()));
        put(t, "occupancy", o.getOccupancy());
        return t;}

    public static final Map<String, Object> toNeutral(@CheckForNull ControlledAreaStateRecord o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "unid", o.getUnid());
        put(t, "version", o.getVersion());
        put(t, "controlledArea", toNeutral_AsRef(o.getControlledArea(), "ControlledArea"));
        put(t, "controlledAreaState", toNeutral(o.getControlledAreaState()));
        return t;}

    public static final Map<String, Object> toNeutral(@CheckForNull CredHolderStateRecord o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "unid", o.getUnid());
        put(t, "version", o.getVersion());
        put(t, "credHolder", toNeutral_AsRef(o.getCredHolder(), "CredHolder"));
        put(t, "credHolderState", toNeutral(o.getCredHolderState()));
        return t;}

    public static final Map<String, Object> toNeutral(@CheckForNull CredState o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "lastModified", String.valueOf(o.getLastModified()));
        put(t, "accessGrantedDate", String.valueOf(o.getAccessGrantedDate()));
        put(t, "accessGrantedDoor", toNeutral_AsRef(o.getAccessGrantedDoor(), "Door"));
        put(t, "commandGrantedDate", String.valueOf(o.getCommandGrantedDate()));
        put(t, "commandGrantedDev", toNeutral_AsRef(o.getCommandGrantedDev(), "Dev"));
        put(t, "controlledArea", toNeutral_AsRef(o.getControlledArea(), "ControlledArea"));
        put(t, "inControlledArea", o.getInControlledArea());
        put(t, "useCount", o.getUseCount());
        put(t, "freeApbPass", o.getFreeApbPass());
        put(t, "consecutivePinErrors", o.getConsecutivePinErrors());
        put(t, "consecutiveAccessDenieds", o.getConsecutiveAccessDenieds());
        put(t, "loginGrantedDate", String.valueOf(o.getLoginGrantedDate()));
        put(t, "loginDeniedDate", String.valueOf(o.getLoginDeniedDate()));
        put(t, "consecutiveLoginPasswordErrors", o.getConsecutiveLoginPasswordErrors());
        put(t, "consecutiveLoginDenieds", o.getConsecutiveLoginDenieds());
        put(t, "monotonicCounter", o.getMonotonicCounter());
        put(t, "deviceIdHash", o.getDeviceIdHash());
        return t;}

    public static final Map<String, Object> toNeutral(@CheckForNull CredStateRecord o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "unid", o.getUnid());
        put(t, "version", o.getVersion());
        put(t, "cred", toNeutral_AsRef(o.getCred(), "Cred"));
        put(t, "credState", toNeutral(o.getCredState()));
        return t;}

    public static final Map<String, Object> toNeutral(@CheckForNull DoorPersistentState o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "lastModified", String.valueOf(o.getLastModified()));
        put(t, "storageLockerOccupiedBy", toNeutral_AsRef(o.getStorageLockerOccupiedBy(), "Cred"));
        put(t, "storageLockerOccupiedByCredNum", String.valueOf(o.getStorageLockerOccupiedByCredNum()));
        put(t, "storageLockerOccupiedByIdNum", o.getStorageLockerOccupiedByIdNum());
        put(t, "storageLockerOccupiedByFacilityCode", o.getStorageLockerOccupiedByFacilityCode());
        put(t, "mantrapOccupiedBy", toNeutral_AsRef(o.getMantrapOccupiedBy(), "Cred"));
        put(t, "mantrapOccupiedByCredHolder", toNeutral_AsRef(o.getMantrapOccupiedByCredHolder(), "CredHolder"));
        return t;}

    public static final Map<String, Object> toNeutral(@CheckForNull DoorStateRecord o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "unid", o.getUnid());
        put(t, "version", o.getVersion());
        put(t, "door", toNeutral_AsRef(o.getDoor(), "Door"));
        put(t, "doorState", toNeutral(o.getDoorState()));
        return t;}

    public static final Map<String, Object> toNeutral(@CheckForNull CredHolder o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "version", o.getVersion());
        put(t, "created", String.valueOf(o.getCreated()));
        put(t, "createdBy", o.getCreatedBy());
        put(t, "lastModified", String.valueOf(o.getLastModified()));
        put(t, "lastModifiedBy", o.getLastModifiedBy());
        put(t, "tag", o.getTag());
        put(t, "uuid", o.getUuid());
        put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
        put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
        put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
        put(t, "unid", o.getUnid());
        put(t, "comments", o.getComments());
        put(t, "idNum", o.getIdNum());
        put(t, "first", o.getFirst());
        put(t, "middle", o.getMiddle());
        put(t, "last", o.getLast());
        put(t, "autoSetName", o.getAutoSetName());
        put(t, "credHolderType", toNeutral_AsRef(o.getCredHolderType(), "CredHolderType"));
        put(t, "lifecycle", o.getLifecycle());
        put(t, "enabled", o.getEnabled());
        put(t, "disabledReason", o.getDisabledReason());
        put(t, "title", o.getTitle());
        put(t, "org", toNeutral_AsRef(o.getOrg(), "Org"));
        put(t, "dept", toNeutral_AsRef(o.getDept(), "Dept"));
        put(t, "username", o.getUsername());
        if (o.getEmails() != null) {
            List<Object> a = new ArrayList<>();
            for (CredHolderEmail e : o.getEmails()) {
                add(a, toNeutral(e));}
            put(t, "emails", a);}
        if (o.getPhones() != null) {
            List<Object> a = new ArrayList<>();
            for (CredHolderPhone e : o.getPhones()) {
                add(a, toNeutral(e));}
            put(t, "phones", a);}
        if (o.getStreetAddrs() != null) {
            List<Object> a = new ArrayList<>();
            for (CredHolderStreetAddr e : o.getStreetAddrs()) {
                add(a, toNeutral(e));}
            put(t, "streetAddrs", a);}
        put(t, "birthDate", String.valueOf(o.getBirthDate()));
        put(t, "effective", String.valueOf(o.getEffective()));
        put(t, "expires", String.valueOf(o.getExpires()));
        put(t, "driversLicenseNum", o.getDriversLicenseNum());
        put(t, "licensePlateNum", o.getLicensePlateNum());
        put(t, "ssn", o.getSsn());
        put(t, "eyes", o.getEyes());
        put(t, "hair", o.getHair());
        put(t, "height", o.getHeight());
        put(t, "sex", o.getSex());
        put(t, "photo", toNeutral_AsRef(o.getPhoto(), "CredHolderPhoto"));
        put(t, "signature", toNeutral_AsRef(o.getSignature(), "CredHolderSignature"));
        put(t, "customData", toNeutral(o.getCustomData()));
        put(t, "doorAccessModifiers", toNeutral(o.getDoorAccessModifiers()));
        put(t, "escortByRestriction", toNeutral(o.getEscortByRestriction()));
        if (o.getPrivBindings() != null) {
            List<Object> a = new ArrayList<>();
            for (CredHolderPrivBinding e : o.getPrivBindings()) {
                add(a, toNeutral(e));}
            put(t, "privBindings", a);}
        if (o.getPrivExclusions() != null) {
            List<Object> a = new ArrayList<>();
            for (CredHolderPrivExclusion e : o.getPrivExclusions()) {
                add(a, toNeutral(e));}
            put(t, "privExclusions", a);}
        put(t, "name", o.getName());
        put(t, "language", o.getLanguage());
        put(t, "pin", o.getPin());
        put(t, "pinUnique", o.getPinUnique());
        put(t, "credDesign", toNeutral_AsRef(o.getCredDesign(), "CredDesign"));
        put(t, "duressPinAlgorithm", o.getDuressPinAlgorithm());
        put(t, "duressPinAlgorithmInput", o.getDuressPinAlgorithmInput());
        put(t, "duressPin", o.getDuressPin());
        put(t, "allowedPrivTypes", toNeutral(o.getAllowedPrivTypes()));
        put(t, "appAccessModifiers", toNeutral(o.getAppAccessModifiers()));
        if (o.getCreds() != null) {
            List<Object> a = new ArrayList<>();
            for (Cred e : o.getCreds()) {
                add(a, toNeutral_AsRef(e, "Cred"));}
            put(t, "creds", a);}
        return t;}

    public static final Map<String, Object> toNeutral(@CheckForNull CredHolderEmail o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "unid", o.getUnid());
        put(t, "type", o.getType());
        put(t, "emailAddress", o.getEmailAddress());
        return t;}

    public static final Map<String, Object> toNeutral(@CheckForNull CredHolderPhone o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "unid", o.getUnid());
        put(t, "type", o.getType());
        put(t, "phoneNumber", o.getPhoneNumber());
        put(t, "mobileDeviceLink", o.getMobileDeviceLink());
        put(t, "mobileDevice", toNeutral_AsRef(o.getMobileDevice(), "MobileDevice"));
        return t;}

    public static final Map<String, Object> toNeutral(@CheckForNull CredHolderPhoto o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "unid", o.getUnid());
        put(t, "tag", o.getTag());
        put(t, "uuid", o.getUuid());
        put(t, "version", o.getVersion());
        put(t, "image", toNeutral(o.getImage()));
        put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
        return t;}

    public static final Map<String, Object> toNeutral(@CheckForNull CredHolderPhotoConfig o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "aspectRatio", o.getAspectRatio());
        return t;}

    public static final Map<String, Object> toNeutral(@CheckForNull CredHolderPrivBinding o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "effective", String.valueOf(o.getEffective()));
        put(t, "expires", String.valueOf(o.getExpires()));
        put(t, "nodeRestriction", toNeutral(o.getNodeRestriction()));
        put(t, "partitionRestriction", toNeutral(o.getPartitionRestriction()));
        put(t, "accountRestriction", toNeutral(o.getAccountRestriction()));
        put(t, "locRestriction", toNeutral(o.getLocRestriction()));
        put(t, "schedRestriction", toNeutral(o.getSchedRestriction()));
        put(t, "priv", toNeutral_AsRef(o.getPriv(), "Priv"));
        put(t, "devAsDoorAccessPriv", toNeutral_AsRef(o.getDevAsDoorAccessPriv(), "Dev"));
        put(t, "doorAccessModifiers", toNeutral(o.getDoorAccessModifiers()));
        put(t, "threatLvlRestriction", toNeutral(o.getThreatLvlRestriction()));
        put(t, "appAccessModifiers", toNeutral(o.getAppAccessModifiers()));
        put(t, "tag", o.getTag());
        put(t, "uuid", o.getUuid());
        put(t, "externalId", o.getExternalId());
        put(t, "unid", o.getUnid());
        return t;}

    public static final Map<String, Object> toNeutral(@CheckForNull CredHolderPrivExclusion o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "effective", String.valueOf(o.getEffective()));
        put(t, "expires", String.valueOf(o.getExpires()));
        put(t, "devAsDoorAccessPriv", toNeutral_AsRef(o.getDevAsDoorAccessPriv(), "Dev"));
        put(t, "priv", toNeutral_AsRef(o.getPriv(), "Priv"));
        put(t, "unid", o.getUnid());
        return t;}

    public static final Map<String, Object> toNeutral(@CheckForNull CredHolderSignature o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "unid", o.getUnid());
        put(t, "tag", o.getTag());
        put(t, "uuid", o.getUuid());
        put(t, "version", o.getVersion());
        put(t, "image", toNeutral(o.getImage()));
        put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
        return t;}

    public static final Map<String, Object> toNeutral(@CheckForNull CredHolderStreetAddr o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "unid", o.getUnid());
        put(t, "type", o.getType());
        put(t, "streetAddr", toNeutral(o.getStreetAddr()));
        return t;}

    public static final Map<String, Object> toNeutral(@CheckForNull CredHolderType o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "version", o.getVersion());
        put(t, "created", String.valueOf(o.getCreated()));
        put(t, "createdBy", o.getCreatedBy());
        put(t, "lastModified", String.valueOf(o.getLastModified()));
        put(t, "lastModifiedBy", o.getLastModifiedBy());
        put(t, "tag", o.getTag());
        put(t, "uuid", o.getUuid());
        put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
        put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
        put(t, "name", o.getName());
        put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
        put(t, "unid", o.getUnid());
        put(t, "comments", o.getComments());
        put(t, "doorAccessModifiers", toNeutral(o.getDoorAccessModifiers()));
        put(t, "appAccessModifiers", toNeutral(o.getAppAccessModifiers()));
        return t;}

    public static final Map<String, Object> toNeutral(@CheckForNull Dept o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "version", o.getVersion());
        put(t, "created", String.valueOf(o.getCreated()));
        put(t, "createdBy", o.getCreatedBy());
        put(t, "lastModified", String.valueOf(o.getLastModified()));
        put(t, "lastModifiedBy", o.getLastModifiedBy());
        put(t, "tag", o.getTag());
        put(t, "uuid", o.getUuid());
        put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
        put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
        put(t, "name", o.getName());
        put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
        put(t, "unid", o.getUnid());
        put(t, "comments", o.getComments());
        put(t, "parent", toNeutral_AsRef(o.getParent(), "Dept"));
        if (o.getChildren() != null) {
            List<Object> a = new ArrayList<>();
            for (Dept e : o.getChildren()) {
                add(a, toNeutral_AsRef(e, "Dept"));}
            put(t, "children", a);}
        return t;}

	public static final Map<String, Object> toNeutral(@CheckForNull final GeneralCredHolderRestriction o) {
		if (o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"specificCredHolderRestriction",toNeutral( o.getSpecificCredHolderRestriction() ));
		put(t,"lookupCredHolderRestriction",toNeutral( o.getLookupCredHolderRestriction() ));
		put(t,"privTypeRestriction",toNeutral( o.getPrivTypeRestriction() ));
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final LookupCredHolderRestriction o) {
		if (o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"idNum",o.getIdNum());
		put(t,"name",o.getName());
		put(t,"last",o.getLast());
		put(t,"first",o.getFirst());
		put(t,"middle",o.getMiddle());
		put(t,"tag",o.getTag());
		put(t,"uuid",o.getUuid());
		put(t,"unid",o.getUnid());
		put(t,"customDataRestriction",toNeutral( o.getCustomDataRestriction() ));
		put(t,"credNum",String.valueOf( o.getCredNum() ));
		put(t,"lastLike",o.getLastLike());
		put(t,"firstLike",o.getFirstLike());
		put(t,"username",o.getUsername());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final Org o) {
		if (o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version",o.getVersion());
		put(t,"created",String.valueOf( o.getCreated() ));
		put(t,"createdBy",o.getCreatedBy());
		put(t,"lastModified",String.valueOf( o.getLastModified() ));
		put(t,"lastModifiedBy",o.getLastModifiedBy());
		put(t,"tag",o.getTag());
		put(t,"uuid",o.getUuid());
		put(t,"partition",toNeutral_AsRef( o.getPartition(),"Partition" ));
		put(t,"account",toNeutral_AsRef( o.getAccount(),"Account" ));
		put(t,"name",o.getName());
		put(t,"node",toNeutral_AsRef( o.getNode(),"Node" ));
		put(t,"unid",o.getUnid());
		put(t,"comments",o.getComments());
		put(t,"parent",toNeutral_AsRef( o.getParent(),"Org" ));
		if( o.getChildren()!=null ) {
			final List<Object> a = new ArrayList<>();
			for( Org e : o.getChildren() ) add(a, toNeutral_AsRef( e,"Org" ));
			put(t,"children",a);
		}
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final SpecificCredHolderRestriction o) {
		if (o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		if( o.getCredHolders()!=null ) {
			final List<Object> a = new ArrayList<>();
			for( CredHolder e : o.getCredHolders() ) add(a, toNeutral_AsRef( e,"CredHolder" ));
			put(t,"credHolders",a);
		}
		put(t,"invert",Boolean.valueOf( o.getInvert() ));
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final CustomData o) {
		if (o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"customText0",o.getCustomText0());
		put(t,"customText1",o.getCustomText1());
		put(t,"customText2",o.getCustomText2());
		put(t,"customText3",o.getCustomText3());
		put(t,"customText4",o.getCustomText4());
		put(t,"customText5",o.getCustomText5());
		put(t,"customText6",o.getCustomText6());
		put(t,"customText7",o.getCustomText7());
		put(t,"customDate0",String.valueOf( o.getCustomDate0() ));
		put(t,"customDate1",String.valueOf( o.getCustomDate1() ));
		put(t,"customDate2",String.valueOf( o.getCustomDate2() ));
		put(t,"customDate3",String.valueOf( o.getCustomDate3() ));
		put(t,"customDateTime0",String.valueOf( o.getCustomDateTime0() ));
		put(t,"customDateTime1",String.valueOf( o.getCustomDateTime1() ));
		put(t,"customDateTime2",String.valueOf( o.getCustomDateTime2() ));
		put(t,"customDateTime3",String.valueOf( o.getCustomDateTime3() ));
		put(t,"customBoolean0",o.getCustomBoolean0());
		put(t,"customBoolean1",o.getCustomBoolean1());
		put(t,"customBoolean2",o.getCustomBoolean2());
		put(t,"customBoolean3",o.getCustomBoolean3());
		put(t,"customInteger0",o.getCustomInteger0());
		put(t,"customInteger1",o.getCustomInteger1());
		put(t,"customInteger2",o.getCustomInteger2());
		put(t,"customInteger3",o.getCustomInteger3());
		put(t,"customType0",toNeutral_AsRef( o.getCustomType0(),"CustomType0" ));
		put(t,"customType1",toNeutral_AsRef( o.getCustomType1(),"CustomType1" ));
		put(t,"customType2",toNeutral_AsRef( o.getCustomType2(),"CustomType2" ));
		put(t,"customType3",toNeutral_AsRef( o.getCustomType3(),"CustomType3" ));
		put(t,"customType4",toNeutral_AsRef( o.getCustomType4(),"CustomType4" ));
		put(t,"customType5",toNeutral_AsRef( o.getCustomType5(),"CustomType5" ));
		put(t,"customType6",toNeutral_AsRef( o.getCustomType6(),"CustomType6" ));
		put(t,"customType7",toNeutral_AsRef( o.getCustomType7(),"CustomType7" ));
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final CustomDataConfig o) {
		if (o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version",o.getVersion());
		put(t,"created",String.valueOf( o.getCreated() ));
		put(t,"createdBy",o.getCreatedBy());
		put(t,"lastModified",String.valueOf( o.getLastModified() ));
		put(t,"lastModifiedBy",o.getLastModifiedBy());
		put(t,"tag",o.getTag());
		put(t,"uuid",o.getUuid());
		put(t,"partition",toNeutral_AsRef( o.getPartition(),"Partition" ));
		put(t,"account",toNeutral_AsRef( o.getAccount(),"Account" ));
		put(t,"node",toNeutral_AsRef( o.getNode(),"Node" ));
		put(t,"unid",o.getUnid());
		put(t,"customizableType",o.getCustomizableType());
		if( o.getElements()!=null ) {
			final List<Object> a = new ArrayList<>();
			for( CustomDataConfigElement e : o.getElements() ) add(a, toNeutral( e ));
			put(t,"elements",a);
		}
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final CustomDataConfigElement o) {
		if (o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"unid",o.getUnid());
		put(t,"elementType",o.getElementType());
		put(t,"indexWithinType",Integer.valueOf( o.getIndexWithinType() ));
		put(t,"num",Integer.valueOf( o.getNum() ));
		put(t,"enabled",Boolean.valueOf( o.getEnabled() ));
		put(t,"labelText",o.getLabelText());
		put(t,"pluralLabelText",o.getPluralLabelText());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final CustomDataRestriction o) {
		if (o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"customText0",o.getCustomText0());
		put(t,"customText1",o.getCustomText1());
		put(t,"customText2",o.getCustomText2());
		put(t,"customText3",o.getCustomText3());
		put(t,"customText4",o.getCustomText4());
		put(t,"customText5",o.getCustomText5());
		put(t,"customText6",o.getCustomText6());
		put(t,"customText7",o.getCustomText7());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final CustomDataTemplateApplication o) {
		if (o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"applyCustomText0",o.getApplyCustomText0());
		put(t,"applyCustomText1",o.getApplyCustomText1());
		put(t,"applyCustomText2",o.getApplyCustomText2());
		put(t,"applyCustomText3",o.getApplyCustomText3());
		put(t,"applyCustomText4",o.getApplyCustomText4());
		put(t,"applyCustomText5",o.getApplyCustomText5());
		put(t,"applyCustomText6",o.getApplyCustomText6());
		put(t,"applyCustomText7",o.getApplyCustomText7());
		put(t,"applyCustomDate0",o.getApplyCustomDate0());
		put(t,"applyCustomDate1",o.getApplyCustomDate1());
		put(t,"applyCustomDate2",o.getApplyCustomDate2());
		put(t,"applyCustomDate3",o.getApplyCustomDate3());
		put(t,"applyCustomDateTime0",o.getApplyCustomDateTime0());
		put(t,"applyCustomDateTime1",o.getApplyCustomDateTime1());
		put(t,"applyCustomDateTime2",o.getApplyCustomDateTime2());
		put(t,"applyCustomDateTime3",o.getApplyCustomDateTime3());
		put(t,"applyCustomBoolean0",o.getApplyCustomBoolean0());
		put(t,"applyCustomBoolean1",o.getApplyCustomBoolean1());
		put(t,"applyCustomBoolean2",o.getApplyCustomBoolean2());
		put(t,"applyCustomBoolean3",o.getApplyCustomBoolean3());
		put(t,"applyCustomInteger0",o.getApplyCustomInteger0());
		put(t,"applyCustomInteger1",o.getApplyCustomInteger1());
		put(t,"applyCustomInteger2",o.getApplyCustomInteger2());
		put(t,"applyCustomInteger3",o.getApplyCustomInteger3());
		put(t,"applyCustomType0",o.getApplyCustomType0());
		put(t,"applyCustomType1",o.getApplyCustomType1());
		put(t,"applyCustomType2",o.getApplyCustomType2());
		put(t,"applyCustomType3",o.getApplyCustomType3());
		put(t,"applyCustomType4",o.getApplyCustomType4());
		put(t,"applyCustomType5",o.getApplyCustomType5());
		put(t,"applyCustomType6",o.getApplyCustomType6());
		put(t,"applyCustomType7",o.getApplyCustomType7());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final CustomType0 o) {
		if (o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version",o.getVersion());
		put(t,"created",String.valueOf( o.getCreated() ));
		put(t,"createdBy",o.getCreatedBy());
		put(t,"lastModified",String.valueOf( o.getLastModified() ));
		put(t,"lastModifiedBy",o.getLastModifiedBy());
		put(t,"tag",o.getTag());
		put(t,"uuid",o.getUuid());
		put(t,"partition",toNeutral_AsRef( o.getPartition(),"Partition" ));
		put(t,"account",toNeutral_AsRef( o.getAccount(),"Account" ));
		put(t,"name",o.getName());
		put(t,"node",toNeutral_AsRef( o.getNode(),"Node" ));
		put(t,"comments",o.getComments());
		put(t,"unid",o.getUnid());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final CustomType1 o) {
		if (o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version",o.getVersion());
		put(t,"created",String.valueOf( o.getCreated() ));
		put(t,"createdBy",o.getCreatedBy());
		put(t,"lastModified",String.valueOf( o.getLastModified() ));
		put(t,"lastModifiedBy",o.getLastModifiedBy());
		put(t,"tag",o.getTag());
		put(t,"uuid",o.getUuid());
		put(t,"partition",toNeutral_AsRef( o.getPartition(),"Partition" ));
		put(t,"account",toNeutral_AsRef( o.getAccount(),"Account" ));
		put(t,"name",o.getName());
		put(t,"node",toNeutral_AsRef( o.getNode(),"Node" ));
		put(t,"comments",o.getComments());
		put(t,"unid",o.getUnid());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final CustomType2 o) {
		if (o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version",o.getVersion());
		put(t,"created",String.valueOf( o.getCreated() ));
		put(t,"createdBy",o.getCreatedBy());
		put(t,"lastModified",String.valueOf( o.getLastModified() ));
		put(t,"lastModifiedBy",o.getLastModifiedBy());
		put(t,"tag",o.getTag());
		put(t,"uuid",o.getUuid());
		put(t,"partition",toNeutral_AsRef( o.getPartition(),"Partition" ));
		put(t,"account",toNeutral_AsRef( o.getAccount(),"Account" ));
		put(t,"name",o.getName());
		put(t,"node",toNeutral_AsRef( o.getNode(),"Node" ));
		put(t,"comments",o.getComments());
		put(t,"unid",o.getUnid());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final CustomType3 o) {
		if (o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version",o.getVersion());
		put(t,"created",String.valueOf( o.getCreated() ));
		put(t,"createdBy",o.getCreatedBy());
		put(t,"lastModified",String.valueOf( o.getLastModified() ));
		put(t,"lastModifiedBy",o.getLastModifiedBy());
		put(t,"tag",o.getTag());
		put(t,"uuid",o.getUuid());
		put(t,"partition",toNeutral_AsRef( o.getPartition(),"Partition" ));
		put(t,"account",toNeutral_AsRef( o.getAccount(),"Account" ));
		put(t,"name",o.getName());
		put(t,"node",toNeutral_AsRef( o.getNode(),"Node" ));
		put(t,"comments",o.getComments());
		put(t,"unid",o.getUnid());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final CustomType4 o) {
		if (o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version",o.getVersion());
		put(t,"created",String.valueOf( o.getCreated() ));
		put(t,"createdBy",o.getCreatedBy());
		put(t,"lastModified",String.valueOf( o.getLastModified() ));
		put(t,"lastModifiedBy",o.getLastModifiedBy());
		put(t,"tag",o.getTag());
		put(t,"uuid",o.getUuid());
		put(t,"partition",toNeutral_AsRef( o.getPartition(),"Partition" ));
		put(t,"account",toNeutral_AsRef( o.getAccount(),"Account" ));
		put(t,"name",o.getName());
		put(t,"node",toNeutral_AsRef( o.getNode(),"Node" ));
		put(t,"comments",o.getComments());
		put(t,"unid",o.getUnid());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final CustomType5 o) {
		if (o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version",o.getVersion());
		put(t,"created",String.valueOf( o.getCreated() ));
		put(t,"createdBy",o.getCreatedBy());
		put(t,"lastModified",String.valueOf( o.getLastModified() ));
		put(t,"lastModifiedBy",o.getLastModifiedBy());
		put(t,"tag",o.getTag());
		put(t,"uuid",o.getUuid());
		put(t,"partition",toNeutral_AsRef( o.getPartition(),"Partition" ));
		put(t,"account",toNeutral_AsRef( o.getAccount(),"Account" ));
		put(t,"name",o.getName());
		put(t,"node",toNeutral_AsRef( o.getNode(),"Node" ));
		put(t,"comments",o.getComments());
		put(t,"unid",o.getUnid());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final CustomType6 o) {
		if (o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version",o.getVersion());
		put(t,"created",String.valueOf( o.getCreated() ));
		put(t,"createdBy",o.getCreatedBy());
		put(t,"lastModified",String.valueOf( o.getLastModified() ));
		put(t,"lastModifiedBy",o.getLastModifiedBy());
		put(t,"tag",o.getTag());
		put(t,"uuid",o.getUuid());
		put(t,"partition",toNeutral_AsRef( o.getPartition(),"Partition" ));
		put(t,"account",toNeutral_AsRef( o.getAccount(),"Account" ));
		put(t,"name",o.getName());
		put(t,"node",toNeutral_AsRef( o.getNode(),"Node" ));
		put(t,"comments",o.getComments());
		put(t,"unid",o.getUnid());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final CustomType7 o) {
		if (o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version",o.getVersion());
		put(t,"created",String.valueOf( o.getCreated() ));
		put(t,"createdBy",o.getCreatedBy());
		put(t,"lastModified",String.valueOf( o.getLastModified() ));
		put(t,"lastModifiedBy",o.getLastModifiedBy());
		put(t,"tag",o.getTag());
		put(t,"uuid",o.getUuid());
		put(t,"partition",toNeutral_AsRef( o.getPartition(),"Partition" ));
		put(t,"account",toNeutral_AsRef( o.getAccount(),"Account" ));
		put(t,"name",o.getName());
		put(t,"node",toNeutral_AsRef( o.getNode(),"Node" ));
		put(t,"comments",o.getComments());
		put(t,"unid",o.getUnid());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final Screen o) {
		if (o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version",o.getVersion());
		put(t,"created",String.valueOf( o.getCreated() ));
		put(t,"createdBy",o.getCreatedBy());
		put(t,"lastModified",String.valueOf( o.getLastModified() ));
		put(t,"lastModifiedBy",o.getLastModifiedBy());
		put(t,"tag",o.getTag());
		put(t,"uuid",o.getUuid());
		put(t,"partition",toNeutral_AsRef( o.getPartition(),"Partition" ));
		put(t,"account",toNeutral_AsRef( o.getAccount(),"Account" ));
		put(t,"name",o.getName());
		put(t,"node",toNeutral_AsRef( o.getNode(),"Node" ));
		put(t,"unid",o.getUnid());
		put(t,"comments",o.getComments());
		put(t,"loc",toNeutral_AsRef( o.getLoc(),"Loc" ));
		put(t,"image",toNeutral( o.getImage() ));
		if( o.getWidgets()!=null ) {
			final List<Object> a = new ArrayList<>();
			for( ScreenWidget e : o.getWidgets() ) add(a, toNeutral( e ));
			put(t,"widgets",a);
		}
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final ScreenWidget o) {
		if (o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"unid",o.getUnid());
		put(t,"tag",o.getTag());
		put(t,"type",o.getType());
		put(t,"num",Integer.valueOf( o.getNum() ));
		put(t,"uuid",o.getUuid());
		put(t,"markupId",o.getMarkupId());
		if( o.getType()==ScreenWidgetType.IMAGE ) {
			final ImageWidget oCast = ObjectModel.proxySafeCast(o,ImageWidget.class);
			put(t,"image",toNeutral( oCast.getImage() ));
		}
		else if( o.getType()==ScreenWidgetType.STORAGE_LOCKER_STATUS ) {
			final StorageLockerStatusWidget oCast = ObjectModel.proxySafeCast(o,StorageLockerStatusWidget.class);
			put(t,"dev",toNeutral_AsRef( oCast.getDev(),"Dev" ));
			put(t,"text",oCast.getText());
		}
		else if( o.getType()==ScreenWidgetType.TEXT ) {
			final TextWidget oCast = ObjectModel.proxySafeCast(o,TextWidget.class);
			put(t,"text",oCast.getText());
		}
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final AirlockConfig o) {
		if (o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"airlockMode",o.getAirlockMode());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final AirlockConfig_DataTemplateApplication o) {
		if (o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"applyAirlockMode",o.getApplyAirlockMode());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final AliroReaderGroupConfig o) {
		if (o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"aliroIdentifier",o.getAliroIdentifier());
		put(t,"aliroEncryptionKeyRef",toNeutral_AsRef( o.getAliroEncryptionKeyRef(),"EncryptionKeyRef" ));
		return t;
	}

public static final Map<String, Object> toNeutral(@CheckForNull AnalogSensorRange o)
{ if (null==o) return (null); Map<String, Object> t = new LinkedHashMap<>();
put(t, "version", o.getVersion());
put(t, "created", String.valueOf(o.getCreated()));
put(t, "createdBy", o.getCreatedBy());
put(t, "lastModified", String.valueOf(o.getLastModified()));
put(t, "lastModifiedBy", o.getLastModifiedBy());
put(t, "tag", o.getTag());
put(t, "uuid", o.getUuid());
put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
put(t, "name", o.getName());
put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
put(t, "unid", o.getUnid());
put(t, "criticalLo", o.getCriticalLo());
put(t, "warnLo", o.getWarnLo());
put(t, "warnHi", o.getWarnHi());
put(t, "criticalHi", o.getCriticalHi());
put(t, "comments", o.getComments());
return (t); }

public static final Map<String, Object> toNeutral(@CheckForNull ApbConfig o)
{ if (null==o) return (null); Map<String, Object> t = new LinkedHashMap<>();
put(t, "apbMethod", o.getApbMethod());
put(t, "apbMode", o.getApbMode());
put(t, "apbTimed", o.getApbTimed());
put(t, "apbTimedDuration", o.getApbTimedDuration());
return (t); }

public static final Map<String, Object> toNeutral(@CheckForNull ApbConfig_DataTemplateApplication o)
{ if (null==o) return (null); Map<String, Object> t = new LinkedHashMap<>();
put(t, "applyApbMethod", o.getApplyApbMethod());
put(t, "applyApbMode", o.getApplyApbMode());
put(t, "applyApbTimed", o.getApplyApbTimed());
put(t, "applyApbTimedDuration", o.getApplyApbTimedDuration());
return (t); }

public static final Map<String, Object> toNeutral(@CheckForNull CredReaderCommTypeRestriction o)
{ if (null==o) return (null); Map<String, Object> t = new LinkedHashMap<>();
if (null!=o.getCredReaderCommTypes())
{List<Object> a = new ArrayList<>(); for (CredReaderCommType e: o.getCredReaderCommTypes()) { add(a, e);} put(t, "credReaderCommTypes", a); }
put(t, "invert", o.getInvert());
return (t); }

public static final Map<String, Object> toNeutral(@CheckForNull CredReaderDisplayConfig o)
{ if (null==o) return (null); Map<String, Object> t = new LinkedHashMap<>();
put(t, "version", o.getVersion());
put(t, "created", String.valueOf(o.getCreated()));
put(t, "createdBy", o.getCreatedBy());
put(t, "lastModified", String.valueOf(o.getLastModified()));
put(t, "lastModifiedBy", o.getLastModifiedBy());
put(t, "tag", o.getTag());
put(t, "uuid", o.getUuid());
put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
put(t, "name", o.getName());
put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
put(t, "unid", o.getUnid());
put(t, "comments", o.getComments());
if (null!=o.getElements())
{List<Object> a = new ArrayList<>(); for (CredReaderDisplayConfigElement e: o.getElements()) { add(a, toNeutral(e));} put(t, "elements", a); }
put(t, "num", o.getNum());
return (t); }

public static final Map<String, Object> toNeutral(@CheckForNull CredReaderDisplayConfigElement o)
{ if (null==o) return (null); Map<String, Object> t = new LinkedHashMap<>();
put(t, "unid", o.getUnid());
put(t, "doorModeType", o.getDoorModeType());
put(t, "state", o.getState());
put(t, "pattern", toNeutral(o.getPattern()));
return (t); }

public static final Map<String, Object> toNeutral(@CheckForNull CredReaderDisplayPattern o)
{ if (null==o) return (null); Map<String, Object> t = new LinkedHashMap<>();
if (null!=o.getLedPatterns())
{List<Object> a = new ArrayList<>(); for (Map.Entry<Integer, CredReaderLedDisplayPattern> e: o.getLedPatterns().entrySet()) { Map<String, Object> bEntry = new LinkedHashMap<>(); put(bEntry, "key", e.getKey()); put(bEntry, "value", toNeutral(e.getValue())); add(a, bEntry);} put(t, "ledPatterns", a); }
put(t, "beeperActivityState", o.getBeeperActivityState());
put(t, "beeperPattern", toNeutral(o.getBeeperPattern()));
put(t, "textLine0", toNeutral(o.getTextLine0()));
put(t, "textLine1", toNeutral(o.getTextLine1()));
put(t, "textDuration", o.getTextDuration());
return (t); }

public static final Map<String, Object> toNeutral(@CheckForNull CredReaderLedDisplayPattern o)
{ if (null==o) return (null); Map<String, Object> t = new LinkedHashMap<>();
put(t, "ledActivityState", o.getLedActivityState());
put(t, "ledPattern", toNeutral(o.getLedPattern()));
put(t, "activeLedColor", o.getActiveLedColor());
put(t, "inactiveLedColor", o.getInactiveLedColor());
put(t, "followIndex", o.getFollowIndex());
put(t, "activeLedColorRgb", toNeutral(o.getActiveLedColorRgb()));
put(t, "inactiveLedColorRgb", toNeutral(o.getInactiveLedColorRgb()));
return (t); }

public static final Map<String, Object> toNeutral(@CheckForNull Dev o)
{ if (null==o) return (null); Map<String, Object> t = new LinkedHashMap<>();
put(t, "version", o.getVersion());
put(t, "created", String.valueOf(o.getCreated()));
put(t, "createdBy", o.getCreatedBy());
put(t, "lastModified", String.valueOf(o.getLastModified()));
put(t, "lastModifiedBy", o.getLastModifiedBy());
put(t, "tag", o.getTag());
put(t, "uuid", o.getUuid());
put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
put(t, "name", o.getName());
put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
put(t, "externalSystem", toNeutral_AsRef(o.getExternalSystem(), "ExternalSystem"));
put(t, "externalId", o.getExternalId());
put(t, "unid", o.getUnid());
put(t, "comments", o.getComments());
put(t, "inheritPartition", o.getInheritPartition());
put(t, "loc", toNeutral_AsRef(o.getLoc(), "Loc"));
put(t, "GPSLoc", toNeutral(o.getGPSLoc()));
put(t, "GPSExtent", toNeutral(o.getGPSExtent()));
put(t, "streetAddr", toNeutral(o.getStreetAddr()));
put(t, "address", o.getAddress());
put(t, "logicalAddress", o.getLogicalAddress());
put(t, "macAddress", o.getMacAddress());
put(t, "serialNum", o.getSerialNum());
put(t, "enabled", o.getEnabled());
put(t, "port", o.getPort());
put(t, "speed", o.getSpeed());
put(t, "devType", o.getDevType());
put(t, "externalDevTypeText", o.getExternalDevTypeText());
put(t, "externalDevTypeId", o.getExternalDevTypeId());
put(t, "devSubType", o.getDevSubType());
put(t, "devMod", o.getDevMod());
put(t, "devAddrSpace", o.getDevAddrSpace());
put(t, "commFamily", o.getCommFamily());
put(t, "devPlatform", o.getDevPlatform());
put(t, "externalDevModText", o.getExternalDevModText());
put(t, "externalDevModId", o.getExternalDevModId());
put(t, "devModConfig", toNeutral(o.getDevModConfig()));
put(t, "devUse", o.getDevUse());
put(t, "zoneType", o.getZoneType());
put(t, "physicalParent", toNeutral_AsRef(o.getPhysicalParent(), "Dev"));
put(t, "logicalParent", toNeutral_AsRef(o.getLogicalParent(), "Dev"));
put(t, "controlledArea", toNeutral_AsRef(o.getControlledArea(), "ControlledArea"));
put(t, "inheritanceType_Loc", o.getInheritanceType_Loc());
put(t, "inheritanceType_Partition", o.getInheritanceType_Partition());
put(t, "inheritanceType_GPS", o.getInheritanceType_GPS());
put(t, "inheritanceType_StreetAddr", o.getInheritanceType_StreetAddr());
put(t, "inheritanceType_TimeZone", o.getInheritanceType_TimeZone());
put(t, "timeZone", o.getTimeZone());
put(t, "ignoreDaylightSavings", o.getIgnoreDaylightSavings());
put(t, "autoSetName", o.getAutoSetName());
put(t, "devDataTemplate", toNeutral_AsRef(o.getDevDataTemplate(), "DevDataTemplate"));
put(t, "secondaryDevDataTemplate", toNeutral_AsRef(o.getSecondaryDevDataTemplate(), "DevDataTemplate"));
if (null!=o.getTemplatedPolicies())
{List<Object> a = new ArrayList<>(); for (TemplatedPolicy e: o.getTemplatedPolicies()) { add(a, toNeutral(e));} put(t, "templatedPolicies", a); }
put(t, "applyDevDataTemplate", o.getApplyDevDataTemplate());
put(t, "applySecondaryDevDataTemplate", o.getApplySecondaryDevDataTemplate());
put(t, "site", toNeutral_AsRef(o.getSite(), "Site"));
if (null!=o.getLogicalChildren())
{List<Object> a = new ArrayList<>(); for (Dev e: o.getLogicalChildren()) { add(a, toNeutral_AsRef(e, "Dev"));} put(t, "logicalChildren", a); }
if (null!=o.getPhysicalChildren())
{List<Object> a = new ArrayList<>(); for (Dev e: o.getPhysicalChildren()) { add(a, toNeutral_AsRef(e, "Dev"));} put(t, "physicalChildren", a); }
if (null!=o.getPolicies())
{List<Object> a = new ArrayList<>(); for (Policy e: o.getPolicies()) { add(a, toNeutral_AsRef(e, "Policy"));} put(t, "policies", a); }

if ((DevType.ACTUATOR==o.getDevType()))
{
Actuator oCast=ObjectModel.proxySafeCast(o, Actuator.class);
put(t, "actuatorConfig", toNeutral(oCast.getActuatorConfig()));
put(t, "actuatorCapabilities", toNeutral(oCast.getActuatorCapabilities()));
}
else if ((DevType.CAMERA==o.getDevType()))
{
Camera oCast=ObjectModel.proxySafeCast(o, Camera.class);
put(t, "cameraConfig", toNeutral(oCast.getCameraConfig()));
put(t, "cameraCapabilities", toNeutral(oCast.getCameraCapabilities()));
if (null!=oCast.getSubjects())
{List<Object> a = new ArrayList<>(); for (CameraSubject e: oCast.getSubjects()) { add(a, toNeutral(e));} put(t, "subjects", a); }
if (null!=oCast.getPtzPresets())
{List<Object> a = new ArrayList<>(); for (CameraPtzPreset e: oCast.getPtzPresets()) { add(a, toNeutral(e));} put(t, "ptzPresets", a); }
}
else if ((DevType.CONTROLLED_AREA==o.getDevType()))
{
ControlledArea oCast=ObjectModel.proxySafeCast(o, ControlledArea.class);
put(t, "controlledAreaConfig", toNeutral(oCast.getControlledAreaConfig()));
put(t, "controlledAreaCapabilities", toNeutral(oCast.getControlledAreaCapabilities()));
}
else if ((DevType.IO_CONTROLLER==o.getDevType()))
{
Controller oCast=ObjectModel.proxySafeCast(o, Controller.class);
put(t, "controllerConfig", toNeutral(oCast.getControllerConfig()));
put(t, "controllerCapabilities", toNeutral(oCast.getControllerCapabilities()));
}
else if ((DevType.CRED_READER==o.getDevType()))
{
CredReader oCast=ObjectModel.proxySafeCast(o, CredReader.class);
put(t, "credReaderConfig", toNeutral(oCast.getCredReaderConfig()));
put(t, "credReaderCapabilities", toNeutral(oCast.getCredReaderCapabilities()));
}
else if ((DevType.CRED_READER_OUTPUT==o.getDevType()))
{
CredReaderOutput oCast=ObjectModel.proxySafeCast(o, CredReaderOutput.class);
put(t, "credReaderOutputConfig", toNeutral(oCast.getCredReaderOutputConfig()));
put(t, "credReaderOutputCapabilities", toNeutral(oCast.getCredReaderOutputCapabilities()));
}
else if ((DevType.DEV_GROUP==o.getDevType()))
{
DevGroup oCast=ObjectModel.proxySafeCast(o, DevGroup.class);
put(t, "devGroupConfig", toNeutral(oCast.getDevGroupConfig()));
put(t, "devGroupCapabilities", toNeutral(oCast.getDevGroupCapabilities()));
if (null!=oCast.getMembers())
{List<Object> a = new ArrayList<>(); for (Dev e: oCast.getMembers()) { add(a, toNeutral_AsRef(e, "Dev"));} put(t, "members", a); }
}
else if ((DevType.DISPLAY==o.getDevType()))
{
Display oCast=ObjectModel.proxySafeCast(o, Display.class);
put(t, "displayConfig", toNeutral(oCast.getDisplayConfig()));
put(t, "displayCapabilities", toNeutral(oCast.getDisplayCapabilities()));
}
else if ((DevType.DOOR==o.getDevType()))
{
Door oCast=ObjectModel.proxySafeCast(o, Door.class);
put(t, "doorConfig", toNeutral(oCast.getDoorConfig()));
put(t, "doorCapabilities", toNeutral(oCast.getDoorCapabilities()));
put(t, "exitArea", toNeutral_AsRef(oCast.getExitArea(), "ControlledArea"));
put(t, "entryArea", toNeutral_AsRef(oCast.getEntryArea(), "ControlledArea"));
}
else if ((DevType.ELEVATOR==o.getDevType()))
{
Elevator oCast=ObjectModel.proxySafeCast(o, Elevator.class);
put(t, "elevatorConfig", toNeutral(oCast.getElevatorConfig()));
put(t, "elevatorCapabilities", toNeutral(oCast.getElevatorCapabilities()));
}
else if ((DevType.ELEVATOR_FLOOR==o.getDevType()))
{
ElevatorFloor oCast=ObjectModel.proxySafeCast(o, ElevatorFloor.class);
put(t, "elevatorFloorConfig", toNeutral(oCast.getElevatorFloorConfig()));
put(t, "elevatorFloorCapabilities", toNeutral(oCast.getElevatorFloorCapabilities()));
}
else if ((DevType.EXTERNAL_OTHER_DEV==o.getDevType()))
{
ExternalOtherDev oCast=ObjectModel.proxySafeCast(o, ExternalOtherDev.class);
put(t, "externalOtherConfig", toNeutral(oCast.getExternalOtherConfig()));
put(t, "externalOtherCapabilities", toNeutral(oCast.getExternalOtherCapabilities()));
}
else if ((DevType.EXTERNAL_SYSTEM_DEV==o.getDevType()))
{
ExternalSystemDev oCast=ObjectModel.proxySafeCast(o, ExternalSystemDev.class);
put(t, "externalSystemConfig", toNeutral(oCast.getExternalSystemConfig()));
put(t, "externalSystemCapabilities", toNeutral(oCast.getExternalSystemCapabilities()));
}
else if ((DevType.KEYPAD==o.getDevType()))
{
Keypad oCast=ObjectModel.proxySafeCast(o, Keypad.class);
put(t, "keypadConfig", toNeutral(oCast.getKeypadConfig()));
put(t, "keypadCapabilities", toNeutral(oCast.getKeypadCapabilities()));
}
else if ((DevType.NODE_DEV==o.getDevType()))
{
NodeDev oCast=ObjectModel.proxySafeCast(o, NodeDev.class);
put(t, "nodeDevConfig", toNeutral(oCast.getNodeDevConfig()));
put(t, "nodeDevCapabilities", toNeutral(oCast.getNodeDevCapabilities()));
}
else if ((DevType.PSMS==o.getDevType()))
{
PSMS oCast=ObjectModel.proxySafeCast(o, PSMS.class);
put(t, "PSMSConfig", toNeutral(oCast.getPSMSConfig()));
put(t, "PSMSCapabilities", toNeutral(oCast.getPSMSCapabilities()));
}
else if ((DevType.SENSOR==o.getDevType()))
{
Sensor oCast=ObjectModel.proxySafeCast(o, Sensor.class);
put(t, "sensorConfig", toNeutral(oCast.getSensorConfig()));
put(t, "sensorCapabilities", toNeutral(oCast.getSensorCapabilities()));
}
else if ((DevType.VMS==o.getDevType()))
{
VMS oCast=ObjectModel.proxySafeCast(o, VMS.class);
put(t, "VMSConfig", toNeutral(oCast.getVMSConfig()));
put(t, "VMSCapabilities", toNeutral(oCast.getVMSCapabilities()));
}
return (t); }

public static final Map<String, Object> toNeutral(@CheckForNull DevAncestorRestriction o)
{ if (null==o) return (null); Map<String, Object> t = new LinkedHashMap<>();
put(t, "devAncestor", toNeutral_AsRef(o.getDevAncestor(), "Dev"));
return (t); }

    public static final Map<String, Object> toNeutral(@CheckForNull DevDataTemplate o)
    {
        if (o == null) {
            return null;
        }
        Map<String, Object> t = new LinkedHashMap<>();

        put(t, "version", o.getVersion());
        put(t, "created", String.valueOf(o.getCreated()));
        put(t, "createdBy", o.getCreatedBy());
        put(t, "lastModified", String.valueOf(o.getLastModified()));
        put(t, "lastModifiedBy", o.getLastModifiedBy());
        put(t, "tag", o.getTag());
        put(t, "uuid", o.getUuid());
        put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
        put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
        put(t, "name", o.getName());
        put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
        put(t, "unid", o.getUnid());
        put(t, "comments", o.getComments());
        put(t, "applyComments", o.getApplyComments());
        put(t, "inheritPartition", o.getInheritPartition());
        put(t, "applyInheritPartition", o.getApplyInheritPartition());
        put(t, "loc", toNeutral_AsRef(o.getLoc(), "Loc"));
        put(t, "applyLoc", o.getApplyLoc());
        put(t, "address", o.getAddress());
        put(t, "applyAddress", o.getApplyAddress());
        put(t, "logicalAddress", o.getLogicalAddress());
        put(t, "applyLogicalAddress", o.getApplyLogicalAddress());
        put(t, "enabled", o.getEnabled());
        put(t, "applyEnabled", o.getApplyEnabled());
        put(t, "port", o.getPort());
        put(t, "applyPort", o.getApplyPort());
        put(t, "speed", o.getSpeed());
        put(t, "applySpeed", o.getApplySpeed());
        put(t, "devType", o.getDevType());
        put(t, "devSubType", o.getDevSubType());
        put(t, "applyDevSubType", o.getApplyDevSubType());
        put(t, "devMod", o.getDevMod());
        put(t, "applyDevMod", o.getApplyDevMod());
        put(t, "devAddrSpace", o.getDevAddrSpace());
        put(t, "applyDevAddrSpace", o.getApplyDevAddrSpace());
        put(t, "commFamily", o.getCommFamily());
        put(t, "applyCommFamily", o.getApplyCommFamily());
        put(t, "devPlatform", o.getDevPlatform());
        put(t, "applyDevPlatform", o.getApplyDevPlatform());
        put(t, "devModConfig", toNeutral(o.getDevModConfig()));
        put(t, "devUse", o.getDevUse());
        put(t, "applyDevUse", o.getApplyDevUse());
        put(t, "zoneType", o.getZoneType());
        put(t, "applyZoneType", o.getApplyZoneType());
        put(t, "physicalParent", toNeutral_AsRef(o.getPhysicalParent(), "DevDataTemplate"));
        put(t, "logicalParent", toNeutral_AsRef(o.getLogicalParent(), "DevDataTemplate"));
        put(t, "timeZone", o.getTimeZone());
        put(t, "applyTimeZone", o.getApplyTimeZone());
        put(t, "ignoreDaylightSavings", o.getIgnoreDaylightSavings());
        put(t, "applyIgnoreDaylightSavings", o.getApplyIgnoreDaylightSavings());
        put(t, "autoSetName", o.getAutoSetName());
        put(t, "applyAutoSetName", o.getApplyAutoSetName());
        put(t, "matchDevMod", o.getMatchDevMod());
        put(t, "matchDevSubType", o.getMatchDevSubType());
        put(t, "matchDevPlatform", o.getMatchDevPlatform());
        put(t, "matchAddress", o.getMatchAddress());
        if (o.getTemplatedPolicies() != null) {
            List<Object> a = new ArrayList<>();
            for (TemplatedPolicyDataTemplate e : o.getTemplatedPolicies())
                add(a, toNeutral(e));
            put(t, "templatedPolicies", a);
        }
        put(t, "type", o.getType());
        put(t, "matchDevUse", o.getMatchDevUse());
        put(t, "applyTemplatedPolicies", o.getApplyTemplatedPolicies());
        put(t, "applyLogicalParent", o.getApplyLogicalParent());
        put(t, "internal", o.getInternal());
        put(t, "matchLogicalAddress", o.getMatchLogicalAddress());
        if (o.getLogicalChildren() != null) {
            List<Object> a = new ArrayList<>();
            for (DevDataTemplate e : o.getLogicalChildren())
                add(a, toNeutral_AsRef(e, "DevDataTemplate"));
            put(t, "logicalChildren", a);
        }
        if (o.getPhysicalChildren() != null) {
            List<Object> a = new ArrayList<>();
            for (DevDataTemplate e : o.getPhysicalChildren())
                add(a, toNeutral_AsRef(e, "DevDataTemplate"));
            put(t, "physicalChildren", a);
        }

        if (o.getDevType() == DevType.ACTUATOR) {
            ActuatorDataTemplate oCast = ObjectModel.proxySafeCast(o, ActuatorDataTemplate.class);
            put(t, "actuatorConfig", toNeutral(oCast.getActuatorConfig()));
        } else if (o.getDevType() == DevType.CAMERA) {
            CameraDataTemplate oCast = ObjectModel.proxySafeCast(o, CameraDataTemplate.class);
            put(t, "cameraConfig", toNeutral(oCast.getCameraConfig()));
        } else if (o.getDevType() == DevType.CONTROLLED_AREA) {
            ControlledAreaDataTemplate oCast = ObjectModel.proxySafeCast(o, ControlledAreaDataTemplate.class);
            put(t, "controlledAreaConfig", toNeutral(oCast.getControlledAreaConfig()));
        } else if (o.getDevType() == DevType.IO_CONTROLLER) {
            ControllerDataTemplate oCast = ObjectModel.proxySafeCast(o, ControllerDataTemplate.class);
            put(t, "controllerConfig", toNeutral(oCast.getControllerConfig()));
        } else if (o.getDevType() == DevType.CRED_READER) {
            CredReaderDataTemplate oCast = ObjectModel.proxySafeCast(o, CredReaderDataTemplate.class);
            put(t, "credReaderConfig", toNeutral(oCast.getCredReaderConfig()));
        } else if (o.getDevType() == DevType.CRED_READER_OUTPUT) {
            CredReaderOutputDataTemplate oCast = ObjectModel.proxySafeCast(o, CredReaderOutputDataTemplate.class);
            put(t, "credReaderOutputConfig", toNeutral(oCast.getCredReaderOutputConfig()));
        } else if (o.getDevType() == DevType.DEV_GROUP) {
            DevGroupDataTemplate oCast = ObjectModel.proxySafeCast(o, DevGroupDataTemplate.class);
            put(t, "devGroupConfig", toNeutral(oCast.getDevGroupConfig()));
        } else if (o.getDevType() == DevType.DISPLAY) {
            DisplayDataTemplate oCast = ObjectModel.proxySafeCast(o, DisplayDataTemplate.class);
            put(t, "displayConfig", toNeutral(oCast.getDisplayConfig()));
        } else if (o.getDevType() == DevType.DOOR) {
            DoorDataTemplate oCast = ObjectModel.proxySafeCast(o, DoorDataTemplate.class);
            put(t, "doorConfig", toNeutral(oCast.getDoorConfig()));
        } else if (o.getDevType() == DevType.ELEVATOR) {
            ElevatorDataTemplate oCast = ObjectModel.proxySafeCast(o, ElevatorDataTemplate.class);
            put(t, "elevatorConfig", toNeutral(oCast.getElevatorConfig()));
        } else if (o.getDevType() == DevType.ELEVATOR_FLOOR) {
            ElevatorFloorDataTemplate oCast = ObjectModel.proxySafeCast(o, ElevatorFloorDataTemplate.class);
            put(t, "elevatorFloorConfig", toNeutral(oCast.getElevatorFloorConfig()));
        } else if (o.getDevType() == DevType.EXTERNAL_OTHER_DEV) {
            ExternalOtherDevDataTemplate oCast = ObjectModel.proxySafeCast(o, ExternalOtherDevDataTemplate.class);
            put(t, "externalOtherConfig", toNeutral(oCast.getExternalOtherConfig()));
        } else if (o.getDevType() == DevType.EXTERNAL_SYSTEM_DEV) {
            ExternalSystemDevDataTemplate oCast = ObjectModel.proxySafeCast(o, ExternalSystemDevDataTemplate.class);
            put(t, "externalSystemConfig", toNeutral(oCast.getExternalSystemConfig()));
        } else if (o.getDevType() == DevType.KEYPAD) {
            KeypadDataTemplate oCast = ObjectModel.proxySafeCast(o, KeypadDataTemplate.class);
            put(t, "keypadConfig", toNeutral(oCast.getKeypadConfig()));
        } else if (o.getDevType() == DevType.NODE_DEV) {
            NodeDevDataTemplate oCast = ObjectModel.proxySafeCast(o, NodeDevDataTemplate.class);
            put(t, "nodeDevConfig", toNeutral(oCast.getNodeDevConfig()));
        } else if (o.getDevType() == DevType.PSMS) {
            PSMSDataTemplate oCast = ObjectModel.proxySafeCast(o, PSMSDataTemplate.class);
            put(t, "PSMSConfig", toNeutral(oCast.getPSMSConfig()));
        } else if (o.getDevType() == DevType.SENSOR) {
            SensorDataTemplate oCast = ObjectModel.proxySafeCast(o, SensorDataTemplate.class);
            put(t, "sensorConfig", toNeutral(oCast.getSensorConfig()));
        } else if (o.getDevType() == DevType.VMS) {
            VMSDataTemplate oCast = ObjectModel.proxySafeCast(o, VMSDataTemplate.class);
            put(t, "VMSConfig", toNeutral(oCast.getVMSConfig()));
        }

        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull DevGroupRestriction o)
    {
        if (o == null) {
            return null;
        }
        Map<String, Object> t = new LinkedHashMap<>();

        put(t, "devGroup", toNeutral_AsRef(o.getDevGroup(), "DevGroup"));
        put(t, "invert", o.getInvert());

        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull DevLicense o)
    {
        if (o == null) {
            return null;
        }
        Map<String, Object> t = new LinkedHashMap<>();

        put(t, "unid", o.getUnid());
        put(t, "rawLicenseBytes", (o.getRawLicenseBytes()));
        put(t, "ownerDev", toNeutral_AsRef(o.getOwnerDev(), "Dev"));

        return t;
    }

  public static final Map<String, Object> toNeutral(@CheckForNull DevModConfig o) {
    if (o == null) {
      return null;
    }

    Map<String, Object> t = new LinkedHashMap<>();

    put(t, "unid", o.getUnid());
    put(t, "version", o.getVersion());
    put(t, "type", o.getType());

    if (o.getType() == DevModConfigType.DOOR_APOLLO) {
      ApolloDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, ApolloDoorDevModConfig.class);
      put(t, "fastTurnstileMode", oCast.getFastTurnstileMode());
    } else if (o.getType() == DevModConfigType.CONTROLLER_ALLEGION_ENGAGE) {
    } else if (o.getType() == DevModConfigType.DOOR_ALLEGION_ENGAGE) {
      AllegionEngageDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, AllegionEngageDoorDevModConfig.class);
      put(t, "configType", oCast.getConfigType());
      put(t, "centralDecisionModeTimeout", oCast.getCentralDecisionModeTimeout());
      put(t, "credentialSectorNum", oCast.getCredentialSectorNum());
      put(t, "jaguarSectors", oCast.getJaguarSectors());
      put(t, "lockId", oCast.getLockId());
      put(t, "firstManIn", oCast.getFirstManIn());
      put(t, "dogOnNextExitEnable", oCast.getDogOnNextExitEnable());
      put(t, "batteryFailState", oCast.getBatteryFailState());
      put(t, "blinkInteriorLedWhenLocked", oCast.getBlinkInteriorLedWhenLocked());
      put(t, "privacyRapidBlink", oCast.getPrivacyRapidBlink());
      put(t, "ipbAuditEnable", oCast.getIpbAuditEnable());
      put(t, "wifiAlertEnable", oCast.getWifiAlertEnable());
      if (oCast.getWifiAlertSelection() != null) {
        List<Object> a = new ArrayList<>();
        for (String e : oCast.getWifiAlertSelection()) {
          add(a, e);
        }
        put(t, "wifiAlertSelection", a);
      }
      put(t, "beeperEnable", oCast.getBeeperEnable());
      put(t, "readerSensitivity", oCast.getReaderSensitivity());
      put(t, "proxConfigHID", oCast.getProxConfigHID());
      put(t, "proxConfigGECASI", oCast.getProxConfigGECASI());
      put(t, "proxConfigGE4001", oCast.getProxConfigGE4001());
      put(t, "proxConfigGE4002", oCast.getProxConfigGE4002());
      put(t, "proxConfigAWID", oCast.getProxConfigAWID());
      put(t, "uid14443", oCast.getUid14443());
      put(t, "mifare14443", oCast.getMifare14443());
      put(t, "mifarePlus14443", oCast.getMifarePlus14443());
      put(t, "noc14443", oCast.getNoc14443());
      put(t, "IClass15693", oCast.getIClass15693());
      put(t, "uid15693", oCast.getUid15693());
      put(t, "IClassUID40B", oCast.getIClassUID40B());
      put(t, "pivConfig", oCast.getPivConfig());
      put(t, "IClassFormat", oCast.getIClassFormat());
      put(t, "magTrack1", oCast.getMagTrack1());
      put(t, "magTrack2", oCast.getMagTrack2());
      put(t, "magTrack3", oCast.getMagTrack3());
      put(t, "magLowPowerEnable", oCast.getMagLowPowerEnable());
      put(t, "backlightTimeout", oCast.getBacklightTimeout());
      put(t, "keyboardOutputFormat", oCast.getKeyboardOutputFormat());
      put(t, "keypadFacilityCode", oCast.getKeypadFacilityCode());
      put(t, "keypadBufferCache", oCast.getKeypadBufferCache());
      put(t, "keystrokeTimeout", oCast.getKeystrokeTimeout());
      put(t, "pinLength", oCast.getPinLength());
      put(t, "pinEnable", oCast.getPinEnable());
      put(t, "gatewayCommFailSafeMode", oCast.getGatewayCommFailSafeMode());
      put(t, "invalidCardPresentedAudit", oCast.getInvalidCardPresentedAudit());
      put(t, "dpsAuditsEnable", oCast.getDpsAuditsEnable());
      put(t, "dbDownloadIntervalHours", oCast.getDbDownloadIntervalHours());
      put(t, "wifiSettings", toNeutral(oCast.getWifiSettings()));
      put(t, "IClassSecure", oCast.getIClassSecure());
      put(t, "dbDownloadIntervalAlignment", String.valueOf(oCast.getDbDownloadIntervalAlignment()));
      put(t, "wifiDownloadRetryTimeInterval", oCast.getWifiDownloadRetryTimeInterval());
      put(t, "wifiDownloadRetryCount", oCast.getWifiDownloadRetryCount());
    } else if (o.getType() == DevModConfigType.DOOR_ALLEGION_YONOMI) {
      AllegionYonomiDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, AllegionYonomiDoorDevModConfig.class);
      put(t, "beeper", oCast.getBeeper());
      put(t, "bleMobileCredential", oCast.getBleMobileCredential());
      put(t, "bleCredentialPerformance", oCast.getBleCredentialPerformance());
      put(t, "bleCredentialReadRange", oCast.getBleCredentialReadRange());
      put(t, "receiveWifiConnectionEvents", oCast.getReceiveWifiConnectionEvents());
      put(t, "mifareClassic", oCast.getMifareClassic());
      put(t, "mifareDesfire", oCast.getMifareDesfire());
      put(t, "mifareDesfireLight", oCast.getMifareDesfireLight());
      put(t, "mifare2Go", oCast.getMifare2Go());
      put(t, "androidHce", oCast.getAndroidHce());
      put(t, "appleNfc", oCast.getAppleNfc());
      put(t, "nfcConfigCard", oCast.getNfcConfigCard());
      put(t, "IClassCredentialSetting", oCast.getIClassCredentialSetting());
      put(t, "iso14443SecurityMethod", oCast.getIso14443SecurityMethod());
      put(t, "iso15693SecurityMethod", oCast.getIso15693SecurityMethod());
      put(t, "noTour", oCast.getNoTour());
      put(t, "unauthorizedUserEventEnabled", oCast.getUnauthorizedUserEventEnabled());
      put(t, "interiorLedBlinking", oCast.getInteriorLedBlinking());
      put(t, "powerFailLockMode", oCast.getPowerFailLockMode());
      put(t, "blockConstructionMode", oCast.getBlockConstructionMode());
      put(t, "doubleTapEnabled", oCast.getDoubleTapEnabled());
      put(t, "keyOverrideEventEnabled", oCast.getKeyOverrideEventEnabled());
      put(t, "bruteForceMitigation", oCast.getBruteForceMitigation());
    } else if (o.getType() == DevModConfigType.DOOR_ASCEND_KONE) {
      AscendKoneDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, AscendKoneDoorDevModConfig.class);
      put(t, "terminalId", oCast.getTerminalId());
      put(t, "terminalType", oCast.getTerminalType());
      put(t, "landingId", oCast.getLandingId());
    } else if (o.getType() == DevModConfigType.ELEVATOR_FLOOR_ASCEND_KONE) {
      AscendKoneElevatorFloorDevModConfig oCast = ObjectModel.proxySafeCast(o, AscendKoneElevatorFloorDevModConfig.class);
      put(t, "landingId", oCast.getLandingId());
      put(t, "floorMark", oCast.getFloorMark());
    } else if (o.getType() == DevModConfigType.CONTROLLER_ASSA_APERIO) {
    } else if (o.getType() == DevModConfigType.DOOR_ASSA_APERIO) {
    } else if (o.getType() == DevModConfigType.DOOR_ASSA_DSR) {
      AssaDsrDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, AssaDsrDoorDevModConfig.class);
      put(t, "visibleFeedback", oCast.getVisibleFeedback());
      put(t, "audibleFeedback", oCast.getAudibleFeedback());
      put(t, "visibleIndicators", oCast.getVisibleIndicators());
      put(t, "audibleIndicators", oCast.getAudibleIndicators());
      put(t, "lockoutAttempts", oCast.getLockoutAttempts());
      put(t, "lockoutDuration", oCast.getLockoutDuration());
      put(t, "panicMode", oCast.getPanicMode());
      put(t, "schedulerPeriodMinutes", oCast.getSchedulerPeriodMinutes());
      put(t, "lowVoltage", oCast.getLowVoltage());
      put(t, "failOpenSecure", oCast.getFailOpenSecure());
      put(t, "rexHeldTime", oCast.getRexHeldTime());
      put(t, "audibleAccess", oCast.getAudibleAccess());
    } else if (o.getType() == DevModConfigType.DOOR_AXIS_PACS) {
      AxisPacsDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, AxisPacsDoorDevModConfig.class);
      put(t, "heartbeatInterval", oCast.getHeartbeatInterval());
    } else if (o.getType() == DevModConfigType.DOOR_DORMAKABA_EVO) {
      DormakabaEvoDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, DormakabaEvoDoorDevModConfig.class);
      put(t, "keyCodeEnabled", oCast.getKeyCodeEnabled());
      put(t, "oneTouchRelock", oCast.getOneTouchRelock());
      put(t, "volume", oCast.getVolume());
      put(t, "credentialOperationMode", oCast.getCredentialOperationMode());
    } else if (o.getType() == DevModConfigType.DOOR_FATH_TANLOCK) {
      TanLockDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, TanLockDoorDevModConfig.class);
      put(t, "simpleUid", oCast.getSimpleUid());
      put(t, "legicFsUid", oCast.getLegicFsUid());
      put(t, "insideSecureUid", oCast.getInsideSecureUid());
      put(t, "loopAppCard", oCast.getLoopAppCard());
      put(t, "loopAppIsProduction", oCast.getLoopAppIsProduction());
    } else if (o.getType() == DevModConfigType.DOOR_KORELOCK) {
      KoreLockDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, KoreLockDoorDevModConfig.class);
      put(t, "alarmTriggerTime", oCast.getAlarmTriggerTime());
      put(t, "keypadLockoutCount", oCast.getKeypadLockoutCount());
      put(t, "keypadLockoutTime", oCast.getKeypadLockoutTime());
      put(t, "heartbeatInterval", oCast.getHeartbeatInterval());
      put(t, "mute", oCast.getMute());
      put(t, "muteAlarm", oCast.getMuteAlarm());
      put(t, "nfc", oCast.getNfc());
      put(t, "noEnterCode", oCast.getNoEnterCode());
      put(t, "onlineAutoLock", oCast.getOnlineAutoLock());
      put(t, "programmingCode", oCast.getProgrammingCode());
      put(t, "smartPinEnabled", oCast.getSmartPinEnabled());
      put(t, "smartPinSeed", oCast.getSmartPinSeed());
      put(t, "wakeWifi", oCast.getWakeWifi());
      put(t, "wifiEnabled", oCast.getWifiEnabled());
      put(t, "manualAutoLockTimeout", oCast.getManualAutoLockTimeout());
    } else if (o.getType() == DevModConfigType.CONTROLLER_MERCURY_SCP) {
      MercuryScpControllerDevModConfig oCast = ObjectModel.proxySafeCast(o, MercuryScpControllerDevModConfig.class);
      put(t, "enableDownstream", oCast.getEnableDownstream());
      put(t, "encryptionType", oCast.getEncryptionType());
      put(t, "aesMasterKey1Ref", toNeutral_AsRef(oCast.getAesMasterKey1Ref(), "EncryptionKeyRef"));
      put(t, "aesMasterKey2Ref", toNeutral_AsRef(oCast.getAesMasterKey2Ref(), "EncryptionKeyRef"));
      put(t, "aesMasterKeyIndex", oCast.getAesMasterKeyIndex());
      put(t, "powerSupplyType", oCast.getPowerSupplyType());
      put(t, "verifyControllerCert", oCast.getVerifyControllerCert());
    } else if (o.getType() == DevModConfigType.CONTROLLER_MERCURY_SIO) {
      MercurySioControllerDevModConfig oCast = ObjectModel.proxySafeCast(o, MercurySioControllerDevModConfig.class);
      put(t, "commMode", oCast.getCommMode());
      put(t, "scanInputsInReverse", oCast.getScanInputsInReverse());
      put(t, "encryptionType", oCast.getEncryptionType());
      put(t, "secretKeyRef", toNeutral_AsRef(oCast.getSecretKeyRef(), "EncryptionKeyRef"));
    } else if (o.getType() == DevModConfigType.DOOR_ONITY_OWL) {
      OnityDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, OnityDoorDevModConfig.class);
      put(t, "outputPower", oCast.getOutputPower());
      put(t, "authorizationValue", oCast.getAuthorizationValue());
      put(t, "enableKeypad", oCast.getEnableKeypad());
      put(t, "enableLockingBack", oCast.getEnableLockingBack());
      put(t, "enablePrivacy", oCast.getEnablePrivacy());
      put(t, "enableOfficeModeWithCard", oCast.getEnableOfficeModeWithCard());
      put(t, "enableBlockedModeWithCard", oCast.getEnableBlockedModeWithCard());
      put(t, "enableBuzzer", oCast.getEnableBuzzer());
      put(t, "enableLatchMonitoring", oCast.getEnableLatchMonitoring());
      put(t, "enableDoorSensorSwitch", oCast.getEnableDoorSensorSwitch());
      put(t, "enableAfcOnExit_AfcMode", oCast.getEnableAfcOnExit_AfcMode());
      put(t, "enableAfcOnEntry_AfcCard", oCast.getEnableAfcOnEntry_AfcCard());
      put(t, "enableAfcRelockTimer", oCast.getEnableAfcRelockTimer());
      put(t, "afcRelockTimeInSecsNotMins", oCast.getAfcRelockTimeInSecsNotMins());
      put(t, "afcRelockTime", oCast.getAfcRelockTime());
      put(t, "deadboltEndsAfcMode", oCast.getDeadboltEndsAfcMode());
      put(t, "precedenceOfCardOrLockData", oCast.getPrecedenceOfCardOrLockData());
    } else if (o.getType() == DevModConfigType.CONTROLLER_ONITY_WAP) {
      OnityWapDevModConfig oCast = ObjectModel.proxySafeCast(o, OnityWapDevModConfig.class);
      put(t, "wapId", oCast.getWapId());
      put(t, "siteId", oCast.getSiteId());
      put(t, "numMissedLockHeartbeats", oCast.getNumMissedLockHeartbeats());
      put(t, "channelId", oCast.getChannelId());
      put(t, "outputPower", oCast.getOutputPower());
      put(t, "frequencyAgility", oCast.getFrequencyAgility());
      put(t, "heartbeatFrequency", oCast.getHeartbeatFrequency());
    } else if (o.getType() == DevModConfigType.DOOR_ONVIF_PACS) {
      OnvifPacsDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, OnvifPacsDoorDevModConfig.class);
      put(t, "heartbeatInterval", oCast.getHeartbeatInterval());
    } else if (o.getType() == DevModConfigType.CONTROLLER_RCP) {
      RcpControllerDevModConfig oCast = ObjectModel.proxySafeCast(o, RcpControllerDevModConfig.class);
      put(t, "policyDriverConfig", toNeutral(oCast.getPolicyDriverConfig()));
    } else if (o.getType() == DevModConfigType.CONTROLLER_Z9_SPCORE) {
      SpCoreControllerDevModConfig oCast = ObjectModel.proxySafeCast(o, SpCoreControllerDevModConfig.class);
      put(t, "policyDriverConfig", toNeutral(oCast.getPolicyDriverConfig()));
      put(t, "dbMaintenanceDriverConfig", toNeutral(oCast.getDbMaintenanceDriverConfig()));
      put(t, "psiaWebServicePublisherConfig", toNeutral(oCast.getPsiaWebServicePublisherConfig()));
      put(t, "authenticationConfig", toNeutral(oCast.getAuthenticationConfig()));
      put(t, "takeover", oCast.getTakeover());
      put(t, "upload", oCast.getUpload());
      put(t, "allegionEngageDriverConfig", toNeutral(oCast.getAllegionEngageDriverConfig()));
      put(t, "secondaryDriverConfig", toNeutral(oCast.getSecondaryDriverConfig()));
      put(t, "spCoreSshConfig", toNeutral(oCast.getSpCoreSshConfig()));
      put(t, "configOnly", oCast.getConfigOnly());
      put(t, "webAppEnableConfig", toNeutral(oCast.getWebAppEnableConfig()));
      put(t, "timeSyncConfig", toNeutral(oCast.getTimeSyncConfig()));
    } else if (o.getType() == DevModConfigType.DOOR_STANLEY_EL) {
    } else if (o.getType() == DevModConfigType.CONTROLLER_STANLEY_EL_GATEWAY) {
      StanleyElGatewayDevModConfig oCast = ObjectModel.proxySafeCast(o, StanleyElGatewayDevModConfig.class);
      put(t, "publicKeyRef", toNeutral_AsRef(oCast.getPublicKeyRef(), "EncryptionKeyRef"));
    } else if (o.getType() == DevModConfigType.DOOR_Z9_LOCK) {
      Z9LockDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, Z9LockDoorDevModConfig.class);
      put(t, "function", oCast.getFunction());
      put(t, "functionModifiers", toNeutral(oCast.getFunctionModifiers()));
      put(t, "hostGrantConfig", toNeutral(oCast.getHostGrantConfig()));
      if (oCast.getEvtPolicies() != null) {
        List<Object> a = new ArrayList<>();
        for (Z9LockEvtPolicy e : oCast.getEvtPolicies()) {
          add(a, toNeutral(e));
        }
        put(t, "evtPolicies", a);
      }
    } else if (o.getType() == DevModConfigType.CONTROLLER_ZK) {
      ZkControllerDevModConfig oCast = ObjectModel.proxySafeCast(o, ZkControllerDevModConfig.class);
      put(t, "fakeFingerFunOn", oCast.getFakeFingerFunOn());
      put(t, "enableFakeFinger", oCast.getEnableFakeFinger());
      put(t, "fingerSensitivity", oCast.getFingerSensitivity());
      put(t, "faceAntiFake", oCast.getFaceAntiFake());
      put(t, "videoGain", oCast.getVideoGain());
      put(t, "videoQuality", oCast.getVideoQuality());
      put(t, "maxUserCount", oCast.getMaxUserCount());
      put(t, "maxFingerCount", oCast.getMaxFingerCount());
      put(t, "maxFaceCount", oCast.getMaxFaceCount());
      put(t, "maxVeinCount", oCast.getMaxVeinCount());
      put(t, "maxLogCount", oCast.getMaxLogCount());
    } else if (o.getType() == DevModConfigType.CRED_READER_ZK) {
      ZkCredReaderDevModConfig oCast = ObjectModel.proxySafeCast(o, ZkCredReaderDevModConfig.class);
      put(t, "zkFpVersion", oCast.getZkFpVersion());
      put(t, "VThreshold", oCast.getVThreshold());
      put(t, "MThreshold", oCast.getMThreshold());
      put(t, "faceVThreshold", oCast.getFaceVThreshold());
      put(t, "faceMThreshold", oCast.getFaceMThreshold());
      put(t, "fvVThreshold", oCast.getFvVThreshold());
      put(t, "fvMThreshold", oCast.getFvMThreshold());
    }
    return t;
  }

    public static final Map<String, Object> toNeutral(@CheckForNull DevModConfigDataTemplate o) {
        if (o == null) return null;
        final Map<String, Object> t = new LinkedHashMap<>();
        put(t, "unid", o.getUnid());
        put(t, "version", o.getVersion());
        put(t, "type", o.getType());
        if (o.getType() == DevModConfigType.DOOR_ALLEGION_ENGAGE) {
            final AllegionEngageDoorDevModConfigDataTemplate oCast = ObjectModel.proxySafeCast(o, AllegionEngageDoorDevModConfigDataTemplate.class);
            put(t, "configType", oCast.getConfigType());
            put(t, "applyConfigType", oCast.getApplyConfigType());
            put(t, "centralDecisionModeTimeout", oCast.getCentralDecisionModeTimeout());
            put(t, "applyCentralDecisionModeTimeout", oCast.getApplyCentralDecisionModeTimeout());
            put(t, "credentialSectorNum", oCast.getCredentialSectorNum());
            put(t, "applyCredentialSectorNum", oCast.getApplyCredentialSectorNum());
            put(t, "jaguarSectors", oCast.getJaguarSectors());
            put(t, "applyJaguarSectors", oCast.getApplyJaguarSectors());
            put(t, "firstManIn", oCast.getFirstManIn());
            put(t, "applyFirstManIn", oCast.getApplyFirstManIn());
            put(t, "dogOnNextExitEnable", oCast.getDogOnNextExitEnable());
            put(t, "applyDogOnNextExitEnable", oCast.getApplyDogOnNextExitEnable());
            put(t, "batteryFailState", oCast.getBatteryFailState());
            put(t, "applyBatteryFailState", oCast.getApplyBatteryFailState());
            put(t, "blinkInteriorLedWhenLocked", oCast.getBlinkInteriorLedWhenLocked());
            put(t, "applyBlinkInteriorLedWhenLocked", oCast.getApplyBlinkInteriorLedWhenLocked());
            put(t, "privacyRapidBlink", oCast.getPrivacyRapidBlink());
            put(t, "applyPrivacyRapidBlink", oCast.getApplyPrivacyRapidBlink());
            put(t, "ipbAuditEnable", oCast.getIpbAuditEnable());
            put(t, "applyIpbAuditEnable", oCast.getApplyIpbAuditEnable());
            put(t, "wifiAlertEnable", oCast.getWifiAlertEnable());
            put(t, "applyWifiAlertEnable", oCast.getApplyWifiAlertEnable());
            if (oCast.getWifiAlertSelection() != null) {
                final List<Object> a = new ArrayList<>();
                for (final String e : oCast.getWifiAlertSelection()) {
                    add(a, e);
                }
                put(t, "wifiAlertSelection", a);
            }
            put(t, "applyWifiAlertSelection", oCast.getApplyWifiAlertSelection());
            put(t, "beeperEnable", oCast.getBeeperEnable());
            put(t, "applyBeeperEnable", oCast.getApplyBeeperEnable());
            put(t, "readerSensitivity", oCast.getReaderSensitivity());
            put(t, "applyReaderSensitivity", oCast.getApplyReaderSensitivity());
            put(t, "proxConfigHID", oCast.getProxConfigHID());
            put(t, "applyProxConfigHID", oCast.getApplyProxConfigHID());
            put(t, "proxConfigGECASI", oCast.getProxConfigGECASI());
            put(t, "applyProxConfigGECASI", oCast.getApplyProxConfigGECASI());
            put(t, "proxConfigGE4001", oCast.getProxConfigGE4001());
            put(t, "applyProxConfigGE4001", oCast.getApplyProxConfigGE4001());
            put(t, "proxConfigGE4002", oCast.getProxConfigGE4002());
            put(t, "applyProxConfigGE4002", oCast.getApplyProxConfigGE4002());
            put(t, "proxConfigAWID", oCast.getProxConfigAWID());
            put(t, "applyProxConfigAWID", oCast.getApplyProxConfigAWID());
            put(t, "uid14443", oCast.getUid14443());
            put(t, "applyUid14443", oCast.getApplyUid14443());
            put(t, "mifare14443", oCast.getMifare14443());
            put(t, "applyMifare14443", oCast.getApplyMifare14443());
            put(t, "mifarePlus14443", oCast.getMifarePlus14443());
            put(t, "applyMifarePlus14443", oCast.getApplyMifarePlus14443());
            put(t, "noc14443", oCast.getNoc14443());
            put(t, "applyNoc14443", oCast.getApplyNoc14443());
            put(t, "IClass15693", oCast.getIClass15693());
            put(t, "applyIClass15693", oCast.getApplyIClass15693());
            put(t, "uid15693", oCast.getUid15693());
            put(t, "applyUid15693", oCast.getApplyUid15693());
            put(t, "IClassUID40B", oCast.getIClassUID40B());
            put(t, "applyIClassUID40B", oCast.getApplyIClassUID40B());
            put(t, "pivConfig", oCast.getPivConfig());
            put(t, "applyPivConfig", oCast.getApplyPivConfig());
            put(t, "IClassFormat", oCast.getIClassFormat());
            put(t, "applyIClassFormat", oCast.getApplyIClassFormat());
            put(t, "IClassSecure", oCast.getIClassSecure());
            put(t, "applyIClassSecure", oCast.getApplyIClassSecure());
            put(t, "magTrack1", oCast.getMagTrack1());
            put(t, "applyMagTrack1", oCast.getApplyMagTrack1());
            put(t, "magTrack2", oCast.getMagTrack2());
            put(t, "applyMagTrack2", oCast.getApplyMagTrack2());
            put(t, "magTrack3", oCast.getMagTrack3());
            put(t, "applyMagTrack3", oCast.getApplyMagTrack3());
            put(t, "magLowPowerEnable", oCast.getMagLowPowerEnable());
            put(t, "applyMagLowPowerEnable", oCast.getApplyMagLowPowerEnable());
            put(t, "backlightTimeout", oCast.getBacklightTimeout());
            put(t, "applyBacklightTimeout", oCast.getApplyBacklightTimeout());
            put(t, "keyboardOutputFormat", oCast.getKeyboardOutputFormat());
            put(t, "applyKeyboardOutputFormat", oCast.getApplyKeyboardOutputFormat());
            put(t, "keypadFacilityCode", oCast.getKeypadFacilityCode());
            put(t, "applyKeypadFacilityCode", oCast.getApplyKeypadFacilityCode());
            put(t, "keypadBufferCache", oCast.getKeypadBufferCache());
            put(t, "applyKeypadBufferCache", oCast.getApplyKeypadBufferCache());
            put(t, "keystrokeTimeout", oCast.getKeystrokeTimeout());
            put(t, "applyKeystrokeTimeout", oCast.getApplyKeystrokeTimeout());
            put(t, "pinLength", oCast.getPinLength());
            put(t, "applyPinLength", oCast.getApplyPinLength());
            put(t, "pinEnable", oCast.getPinEnable());
            put(t, "applyPinEnable", oCast.getApplyPinEnable());
            put(t, "gatewayCommFailSafeMode", oCast.getGatewayCommFailSafeMode());
            put(t, "applyGatewayCommFailSafeMode", oCast.getApplyGatewayCommFailSafeMode());
            put(t, "invalidCardPresentedAudit", oCast.getInvalidCardPresentedAudit());
            put(t, "applyInvalidCardPresentedAudit", oCast.getApplyInvalidCardPresentedAudit());
            put(t, "dpsAuditsEnable", oCast.getDpsAuditsEnable());
            put(t, "applyDpsAuditsEnable", oCast.getApplyDpsAuditsEnable());
            put(t, "dbDownloadIntervalHours", oCast.getDbDownloadIntervalHours());
            put(t, "applyDbDownloadIntervalHours", oCast.getApplyDbDownloadIntervalHours());
            put(t, "dbDownloadIntervalAlignment", String.valueOf(oCast.getDbDownloadIntervalAlignment()));
            put(t, "applyDbDownloadIntervalAlignment", oCast.getApplyDbDownloadIntervalAlignment());
            put(t, "wifiSettings", toNeutral(oCast.getWifiSettings()));
            put(t, "applyWifiSettings", oCast.getApplyWifiSettings());
            put(t, "wifiDownloadRetryTimeInterval", oCast.getWifiDownloadRetryTimeInterval());
            put(t, "applyWifiDownloadRetryTimeInterval", oCast.getApplyWifiDownloadRetryTimeInterval());
            put(t, "wifiDownloadRetryCount", oCast.getWifiDownloadRetryCount());
            put(t, "applyWifiDownloadRetryCount", oCast.getApplyWifiDownloadRetryCount());
        }
        else if (o.getType() == DevModConfigType.CONTROLLER_MERCURY_SCP) {
            final MercuryScpControllerDevModConfigDataTemplate oCast = ObjectModel.proxySafeCast(o, MercuryScpControllerDevModConfigDataTemplate.class);
            put(t, "enableDownstream", oCast.getEnableDownstream());
            put(t, "applyEnableDownstream", oCast.getApplyEnableDownstream());
            put(t, "encryptionType", oCast.getEncryptionType());
            put(t, "applyEncryptionType", oCast.getApplyEncryptionType());
            put(t, "aesMasterKey1Ref", toNeutral_AsRef(oCast.getAesMasterKey1Ref(), "EncryptionKeyRef"));
            put(t, "applyAesMasterKey1Ref", oCast.getApplyAesMasterKey1Ref());
            put(t, "aesMasterKey2Ref", toNeutral_AsRef(oCast.getAesMasterKey2Ref(), "EncryptionKeyRef"));
            put(t, "applyAesMasterKey2Ref", oCast.getApplyAesMasterKey2Ref());
            put(t, "aesMasterKeyIndex", oCast.getAesMasterKeyIndex());
            put(t, "applyAesMasterKeyIndex", oCast.getApplyAesMasterKeyIndex());
        }
        else if (o.getType() == DevModConfigType.CONTROLLER_MERCURY_SIO) {
            final MercurySioControllerDevModConfigDataTemplate oCast = ObjectModel.proxySafeCast(o, MercurySioControllerDevModConfigDataTemplate.class);
            put(t, "commMode", oCast.getCommMode());
            put(t, "applyCommMode", oCast.getApplyCommMode());
            put(t, "scanInputsInReverse", oCast.getScanInputsInReverse());
            put(t, "applyScanInputsInReverse", oCast.getApplyScanInputsInReverse());
            put(t, "encryptionType", oCast.getEncryptionType());
            put(t, "applyEncryptionType", oCast.getApplyEncryptionType());
            put(t, "secretKeyRef", toNeutral_AsRef(oCast.getSecretKeyRef(), "EncryptionKeyRef"));
            put(t, "applySecretKeyRef", oCast.getApplySecretKeyRef());
        }
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull DevModRestriction o) {
        if (o == null) return null;
        final Map<String, Object> t = new LinkedHashMap<>();
        if (o.getDevMods() != null) {
            final List<Object> a = new ArrayList<>();
            for (final DevMod e : o.getDevMods()) {
                add(a, e);
            }
            put(t, "devMods", a);
        }
        put(t, "invert", o.getInvert());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull DevSubTypeRestriction o) {
        if (o == null) return null;
        final Map<String, Object> t = new LinkedHashMap<>();
        if (o.getDevSubTypes() != null) {
            final List<Object> a = new ArrayList<>();
            for (final DevSubType e : o.getDevSubTypes()) {
                add(a, e);
            }
            put(t, "devSubTypes", a);
        }
        put(t, "invert", o.getInvert());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull DevTypeRestriction o) {
        if (o == null) return null;
        final Map<String, Object> t = new LinkedHashMap<>();
        if (o.getDevTypes() != null) {
            final List<Object> a = new ArrayList<>();
            for (final DevType e : o.getDevTypes()) {
                add(a, e);
            }
            put(t, "devTypes", a);
        }
        put(t, "invert", o.getInvert());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull DevUseRestriction o) {
        if (o == null) return null;
        final Map<String, Object> t = new LinkedHashMap<>();
        if (o.getDevUses() != null) {
            final List<Object> a = new ArrayList<>();
            for (final DevUse e : o.getDevUses()) {
                add(a, e);
            }
            put(t, "devUses", a);
        }
        put(t, "invert", o.getInvert());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull DirectiveGrantConfig o) {
        if (o == null) return null;
        final Map<String, Object> t = new LinkedHashMap<>();
        put(t, "enabled", o.getEnabled());
        put(t, "maxMillis", o.getMaxMillis());
        put(t, "fallbackMode", o.getFallbackMode());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull DirectiveGrantConfig_DataTemplateApplication o) {
        if (o == null) return null;
        final Map<String, Object> t = new LinkedHashMap<>();
        put(t, "applyEnabled", o.getApplyEnabled());
        put(t, "applyMaxMillis", o.getApplyMaxMillis());
        put(t, "applyFallbackMode", o.getApplyFallbackMode());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EnabledRestriction o) {
        if (o == null) return null;
        final Map<String, Object> t = new LinkedHashMap<>();
        put(t, "enabledValue", o.getEnabledValue());
        put(t, "invert", o.getInvert());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull GeneralDevRestriction o) {
        if (o == null) return null;
        final Map<String, Object> t = new LinkedHashMap<>();
        put(t, "devModRestriction", toNeutral(o.getDevModRestriction()));
        put(t, "devSubTypeRestriction", toNeutral(o.getDevSubTypeRestriction()));
        put(t, "devTypeRestriction", toNeutral(o.getDevTypeRestriction()));
        put(t, "devUseRestriction", toNeutral(o.getDevUseRestriction()));
        put(t, "zoneTypeRestriction", toNeutral(o.getZoneTypeRestriction()));
        put(t, "specificDevRestriction", toNeutral(o.getSpecificDevRestriction()));
        put(t, "devGroupRestriction", toNeutral(o.getDevGroupRestriction()));
        put(t, "devAncestorRestriction", toNeutral(o.getDevAncestorRestriction()));
        put(t, "specificControlledAreaRestriction", toNeutral(o.getSpecificControlledAreaRestriction()));
        put(t, "specificControllerRestriction", toNeutral(o.getSpecificControllerRestriction()));
        put(t, "lookupDevRestriction", toNeutral(o.getLookupDevRestriction()));
        put(t, "accountRestriction", toNeutral(o.getAccountRestriction()));
        put(t, "credReaderCommTypeRestriction", toNeutral(o.getCredReaderCommTypeRestriction()));
        put(t, "enabledRestriction", toNeutral(o.getEnabledRestriction()));
        put(t, "partitionRestriction", toNeutral(o.getPartitionRestriction()));
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull HostGrantConfig o) {
        if (o == null) return null;
        final Map<String, Object> t = new LinkedHashMap<>();
        put(t, "enabled", o.isEnabled());
        put(t, "timeout", o.getTimeout());
        put(t, "ldapHostGrantConfig", toNeutral(o.getLdapHostGrantConfig()));
        put(t, "fallbackMode", o.getFallbackMode());
        put(t, "initiationMode", o.getInitiationMode());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull HostGrantConfig_DataTemplateApplication o) {
        if (o == null) return null;
        final Map<String, Object> t = new LinkedHashMap<>();
        put(t, "applyEnabled", o.getApplyEnabled());
        put(t, "applyTimeout", o.getApplyTimeout());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull KeyMap o) {
        if (o == null) return null;
        final Map<String, Object> t = new LinkedHashMap<>();
        put(t, "version", o.getVersion());
        put(t, "created", String.valueOf(o.getCreated()));
        put(t, "createdBy", o.getCreatedBy());
        put(t, "lastModified", String.valueOf(o.getLastModified()));
        put(t, "lastModifiedBy", o.getLastModifiedBy());
        put(t, "tag", o.getTag());
        put(t, "uuid", o.getUuid());
        put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
        put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
        put(t, "name", o.getName());
        put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
        put(t, "unid", o.getUnid());
        put(t, "comments", o.getComments());
        if (o.getElements() != null) {
            final List<Object> a = new ArrayList<>();
            for (final KeyMapElement e : o.getElements()) {
                add(a, toNeutral(e));
            }
            put(t, "elements", a);
        }
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull KeyMapElement o) {
        if (o == null) return null;
        final Map<String, Object> t = new LinkedHashMap<>();
        put(t, "unid", o.getUnid());
        put(t, "rawKeyCode", o.getRawKeyCode());
        put(t, "numBits", o.getNumBits());
        put(t, "keyChar", String.valueOf(o.getKeyChar()));
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull LdapHostGrantConfig o) {
        if (o == null) return null;
        final Map<String, Object> t = new LinkedHashMap<>();
        put(t, "enabled", o.getEnabled());
        put(t, "host", o.getHost());
        put(t, "port", o.getPort());
        put(t, "useSSL", o.getUseSSL());
        put(t, "useLDAPS", o.getUseLDAPS());
        put(t, "principal", o.getPrincipal());
        put(t, "credentials", o.getCredentials());
        put(t, "root", o.getRoot());
        put(t, "credNumAttribute", o.getCredNumAttribute());
        put(t, "timeout", o.getTimeout());
        if (o.getStorageLockerAdminRoles() != null) {
            final List<Object> a = new ArrayList<>();
            for (final String e : o.getStorageLockerAdminRoles()) {
                add(a, e);
            }
            put(t, "storageLockerAdminRoles", a);
        }
        put(t, "padCredNumToLength", o.getPadCredNumToLength());
        put(t, "idNumAttribute", o.getIdNumAttribute());
        put(t, "facilityCodeAttribute", o.getFacilityCodeAttribute());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull LookupDevRestriction o) {
        if (o == null) return null;
        final Map<String, Object> t = new LinkedHashMap<>();
        put(t, "name", o.getName());
        put(t, "tag", o.getTag());
        put(t, "uuid", o.getUuid());
        put(t, "unid", o.getUnid());
        put(t, "nameLike", o.getNameLike());
        put(t, "externalId", o.getExternalId());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull MultiCredDoorAccessRestriction o) {
        if (o == null) return null;
        final Map<String, Object> t = new LinkedHashMap<>();
        put(t, "version", o.getVersion());
        put(t, "created", String.valueOf(o.getCreated()));
        put(t, "createdBy", o.getCreatedBy());
        put(t, "lastModified", String.valueOf(o.getLastModified()));
        put(t, "lastModifiedBy", o.getLastModifiedBy());
        put(t, "tag", o.getTag());
        put(t, "uuid", o.getUuid());
        put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
        put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
        put(t, "name", o.getName());
        put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
        put(t, "unid", o.getUnid());
        put(t, "comments", o.getComments());
        if (o.getElements() != null) {
            final List<Object> a = new ArrayList<>();
            for (final MultiCredDoorAccessRestrictionElement e : o.getElements()) {
                add(a, toNeutral(e));
            }
            put(t, "elements", a);
        }
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull MultiCredDoorAccessRestrictionElement o) {
        if (o == null) return null;
        final Map<String, Object> t = new LinkedHashMap<>();
        put(t, "unid", o.getUnid());
        put(t, "credType", toNeutral_AsRef(o.getCredType(), "CredType"));
        put(t, "credHolderType", toNeutral_AsRef(o.getCredHolderType(), "CredHolderType"));
        put(t, "credCount", o.getCredCount());
        put(t, "noTypeRestriction", o.getNoTypeRestriction());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull RepeatingPulseConfig o) {
        if (o == null) {
            return null;
        }
        final Map<String, Object> t = new LinkedHashMap<>();

        Domain2NeutralAuto.put(t, "version", o.getVersion());
        Domain2NeutralAuto.put(t, "created", String.valueOf(o.getCreated()));
        Domain2NeutralAuto.put(t, "createdBy", o.getCreatedBy());
        Domain2NeutralAuto.put(t, "lastModified", String.valueOf(o.getLastModified()));
        Domain2NeutralAuto.put(t, "lastModifiedBy", o.getLastModifiedBy());
        Domain2NeutralAuto.put(t, "tag", o.getTag());
        Domain2NeutralAuto.put(t, "uuid", o.getUuid());
        Domain2NeutralAuto.put(t, "partition", Domain2NeutralAuto.toNeutral_AsRef(o.getPartition(), "Partition"));
        Domain2NeutralAuto.put(t, "account", Domain2NeutralAuto.toNeutral_AsRef(o.getAccount(), "Account"));
        Domain2NeutralAuto.put(t, "name", o.getName());
        Domain2NeutralAuto.put(t, "node", Domain2NeutralAuto.toNeutral_AsRef(o.getNode(), "Node"));
        Domain2NeutralAuto.put(t, "unid", o.getUnid());
        Domain2NeutralAuto.put(t, "comments", o.getComments());
        Domain2NeutralAuto.put(t, "pattern", Domain2NeutralAuto.toNeutral(o.getPattern()));

        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull RepeatingPulsePattern o) {
        if (o == null) {
            return null;
        }
        final Map<String, Object> t = new LinkedHashMap<>();

        Domain2NeutralAuto.put(t, "pulseSpacing", o.getPulseSpacing());
        Domain2NeutralAuto.put(t, "subPulsesPerPulse", o.getSubPulsesPerPulse());
        Domain2NeutralAuto.put(t, "subPulseWidth", o.getSubPulseWidth());
        Domain2NeutralAuto.put(t, "subPulseSpacing", o.getSubPulseSpacing());
        Domain2NeutralAuto.put(t, "pulseLimit", o.getPulseLimit());

        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull ScriptGrantConfig o) {
        if (o == null) {
            return null;
        }
        final Map<String, Object> t = new LinkedHashMap<>();

        Domain2NeutralAuto.put(t, "enabled", o.getEnabled());
        Domain2NeutralAuto.put(t, "script", Domain2NeutralAuto.toNeutral_AsRef(o.getScript(), "Script"));
        Domain2NeutralAuto.put(t, "maxInstructions", o.getMaxInstructions());
        Domain2NeutralAuto.put(t, "maxMillis", o.getMaxMillis());
        Domain2NeutralAuto.put(t, "fallbackMode", o.getFallbackMode());

        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull ScriptGrantConfig_DataTemplateApplication o) {
        if (o == null) {
            return null;
        }
        final Map<String, Object> t = new LinkedHashMap<>();

        Domain2NeutralAuto.put(t, "applyEnabled", o.getApplyEnabled());
        Domain2NeutralAuto.put(t, "applyScript", o.getApplyScript());
        Domain2NeutralAuto.put(t, "applyMaxInstructions", o.getApplyMaxInstructions());
        Domain2NeutralAuto.put(t, "applyMaxMillis", o.getApplyMaxMillis());
        Domain2NeutralAuto.put(t, "applyFallbackMode", o.getApplyFallbackMode());

        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull SpecificDevRestriction o) {
        if (o == null) {
            return null;
        }
        final Map<String, Object> t = new LinkedHashMap<>();

        if (o.getDevs() != null) {
            final List<Object> a = new ArrayList<>();
            for (final Dev e : o.getDevs()) {
                Domain2NeutralAuto.add(a, Domain2NeutralAuto.toNeutral_AsRef(e, "Dev"));
            }
            Domain2NeutralAuto.put(t, "devs", a);
        }
        Domain2NeutralAuto.put(t, "invert", o.getInvert());

        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull Supervision o) {
        if (o == null) {
            return null;
        }
        final Map<String, Object> t = new LinkedHashMap<>();

        Domain2NeutralAuto.put(t, "version", o.getVersion());
        Domain2NeutralAuto.put(t, "created", String.valueOf(o.getCreated()));
        Domain2NeutralAuto.put(t, "createdBy", o.getCreatedBy());
        Domain2NeutralAuto.put(t, "lastModified", String.valueOf(o.getLastModified()));
        Domain2NeutralAuto.put(t, "lastModifiedBy", o.getLastModifiedBy());
        Domain2NeutralAuto.put(t, "tag", o.getTag());
        Domain2NeutralAuto.put(t, "uuid", o.getUuid());
        Domain2NeutralAuto.put(t, "partition", Domain2NeutralAuto.toNeutral_AsRef(o.getPartition(), "Partition"));
        Domain2NeutralAuto.put(t, "account", Domain2NeutralAuto.toNeutral_AsRef(o.getAccount(), "Account"));
        Domain2NeutralAuto.put(t, "name", o.getName());
        Domain2NeutralAuto.put(t, "node", Domain2NeutralAuto.toNeutral_AsRef(o.getNode(), "Node"));
        Domain2NeutralAuto.put(t, "unid", o.getUnid());
        Domain2NeutralAuto.put(t, "comments", o.getComments());
        Domain2NeutralAuto.put(t, "type", o.getType());
        Domain2NeutralAuto.put(t, "devPlatform", o.getDevPlatform());
        if (o.getType() == SupervisionType.BUILT_IN) {
            final BuiltInSupervision oCast = ObjectModel.proxySafeCast(o, BuiltInSupervision.class);
            Domain2NeutralAuto.put(t, "num", oCast.getNum());
            Domain2NeutralAuto.put(t, "invertedNum", oCast.getInvertedNum());
        } else if (o.getType() == SupervisionType.EXPLICIT) {
            final ExplicitSupervision oCast = ObjectModel.proxySafeCast(o, ExplicitSupervision.class);
            Domain2NeutralAuto.put(t, "loStart", oCast.getLoStart());
            Domain2NeutralAuto.put(t, "loStop", oCast.getLoStop());
            Domain2NeutralAuto.put(t, "hiStart", oCast.getHiStart());
            Domain2NeutralAuto.put(t, "hiStop", oCast.getHiStop());
            Domain2NeutralAuto.put(t, "invertedLoStart", oCast.getInvertedLoStart());
            Domain2NeutralAuto.put(t, "invertedLoStop", oCast.getInvertedLoStop());
            Domain2NeutralAuto.put(t, "invertedHiStart", oCast.getInvertedHiStart());
            Domain2NeutralAuto.put(t, "invertedHiStop", oCast.getInvertedHiStop());
        }

        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull ZoneTypeRestriction o) {
        if (o == null) {
            return null;
        }
        final Map<String, Object> t = new LinkedHashMap<>();

        if (o.getZoneTypes() != null) {
            final List<Object> a = new ArrayList<>();
            for (final ZoneType e : o.getZoneTypes()) {
                Domain2NeutralAuto.add(a, e);
            }
            Domain2NeutralAuto.put(t, "zoneTypes", a);
        }
        Domain2NeutralAuto.put(t, "invert", o.getInvert());

        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull DevActionAssertionConditions o) {
        if (o == null) {
            return null;
        }
        final Map<String, Object> t = new LinkedHashMap<>();

        Domain2NeutralAuto.put(t, "durationSecsExpression", Domain2NeutralAuto.toNeutral(o.getDurationSecsExpression()));
        Domain2NeutralAuto.put(t, "policyPriority", o.getPolicyPriority());

        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull DevActionParams o) {
        if (o == null) {
            return null;
        }
        final Map<String, Object> t = new LinkedHashMap<>();

        Domain2NeutralAuto.put(t, "unid", o.getUnid());
        Domain2NeutralAuto.put(t, "version", o.getVersion());
        Domain2NeutralAuto.put(t, "type", o.getType());
        if (o.getType() == DevActionParamsType.ACTUATOR_PULSE) {
            final ActuatorPulseDevActionParams oCast = ObjectModel.proxySafeCast(o, ActuatorPulseDevActionParams.class);
            Domain2NeutralAuto.put(t, "pulseMillis", oCast.getPulseMillis());
        } else if (o.getType() == DevActionParamsType.ACTUATOR_REPEATING_PULSE) {
            final ActuatorRepeatingPulseDevActionParams oCast = ObjectModel.proxySafeCast(o, ActuatorRepeatingPulseDevActionParams.class);
            Domain2NeutralAuto.put(t, "assertionConditions", Domain2NeutralAuto.toNeutral(oCast.getAssertionConditions()));
            Domain2NeutralAuto.put(t, "repeatingPulseConfig", Domain2NeutralAuto.toNeutral_AsRef(oCast.getRepeatingPulseConfig(), "RepeatingPulseConfig"));
        } else if (o.getType() == DevActionParamsType.ASSERTION_CONDITIONS) {
            final AssertionConditionsDevActionParams oCast = ObjectModel.proxySafeCast(o, AssertionConditionsDevActionParams.class);
            Domain2NeutralAuto.put(t, "assertionConditions", Domain2NeutralAuto.toNeutral(oCast.getAssertionConditions()));
        } else if (o.getType() == DevActionParamsType.CAMERA_PTZ_GO_TO_PRESET) {
            final CameraPtzGoToPresetDevActionParams oCast = ObjectModel.proxySafeCast(o, CameraPtzGoToPresetDevActionParams.class);
            Domain2NeutralAuto.put(t, "presetName", oCast.getPresetName());
            Domain2NeutralAuto.put(t, "presetExternalId", oCast.getPresetExternalId());
        } else if (o.getType() == DevActionParamsType.CONTROLLED_AREA_RESET_OCCUPANCY) {
            final ControlledAreaResetOccupancyDevActionParams oCast = ObjectModel.proxySafeCast(o, ControlledAreaResetOccupancyDevActionParams.class);
            Domain2NeutralAuto.put(t, "occupancy", oCast.getOccupancy());
        } else if (o.getType() == DevActionParamsType.CONTROLLER_FACTORY_RESET) {
            final ControllerFactoryResetDevActionParams oCast = ObjectModel.proxySafeCast(o, ControllerFactoryResetDevActionParams.class);
            Domain2NeutralAuto.put(t, "devUse", oCast.getDevUse());
        } else if (o.getType() == DevActionParamsType.CRED_HOLDER_STATE_RESET) {
            final CredHolderStateResetDevActionParams oCast = ObjectModel.proxySafeCast(o, CredHolderStateResetDevActionParams.class);
            Domain2NeutralAuto.put(t, "credHolderExpression", Domain2NeutralAuto.toNeutral(oCast.getCredHolderExpression()));
            Domain2NeutralAuto.put(t, "resetDevsAndDates", oCast.isResetDevsAndDates());
            Domain2NeutralAuto.put(t, "resetUseCount", oCast.isResetUseCount());
            Domain2NeutralAuto.put(t, "freeApbPass", oCast.getFreeApbPass());
            Domain2NeutralAuto.put(t, "resetConsecutivePinErrors", oCast.isResetConsecutivePinErrors());
            Domain2NeutralAuto.put(t, "resetConsecutiveAccessDenieds", oCast.isResetConsecutiveAccessDenieds());
            Domain2NeutralAuto.put(t, "resetConsecutiveLoginPasswordErrors", oCast.getResetConsecutiveLoginPasswordErrors());
            Domain2NeutralAuto.put(t, "resetConsecutiveLoginDenieds", oCast.getResetConsecutiveLoginDenieds());
        } else if (o.getType() == DevActionParamsType.CRED_READER_COMM_CONFIG) {
            final CredReaderCommConfigDevActionParams oCast = ObjectModel.proxySafeCast(o, CredReaderCommConfigDevActionParams.class);
            Domain2NeutralAuto.put(t, "port", oCast.getPort());
            Domain2NeutralAuto.put(t, "speed", oCast.getSpeed());
        } else if (o.getType() == DevActionParamsType.CRED_READER_DISPLAY) {
            final CredReaderDisplayDevActionParams oCast = ObjectModel.proxySafeCast(o, CredReaderDisplayDevActionParams.class);
            Domain2NeutralAuto.put(t, "assertionConditions", Domain2NeutralAuto.toNeutral(oCast.getAssertionConditions()));
            Domain2NeutralAuto.put(t, "pattern", Domain2NeutralAuto.toNeutral(oCast.getPattern()));
        } else if (o.getType() == DevActionParamsType.CRED_STATE_RESET) {
            final CredStateResetDevActionParams oCast = ObjectModel.proxySafeCast(o, CredStateResetDevActionParams.class);
            Domain2NeutralAuto.put(t, "credExpression", Domain2NeutralAuto.toNeutral(oCast.getCredExpression()));
            Domain2NeutralAuto.put(t, "resetDevsAndDates", oCast.isResetDevsAndDates());
            Domain2NeutralAuto.put(t, "resetUseCount", oCast.isResetUseCount());
            Domain2NeutralAuto.put(t, "freeApbPass", oCast.getFreeApbPass());
            Domain2NeutralAuto.put(t, "resetConsecutivePinErrors", oCast.isResetConsecutivePinErrors());
            Domain2NeutralAuto.put(t, "resetConsecutiveAccessDenieds", oCast.isResetConsecutiveAccessDenieds());
            Domain2NeutralAuto.put(t, "resetConsecutiveLoginPasswordErrors", oCast.getResetConsecutiveLoginPasswordErrors());
            Domain2NeutralAuto.put(t, "resetConsecutiveLoginDenieds", oCast.getResetConsecutiveLoginDenieds());
        } else if (o.getType() == DevActionParamsType.DOOR_MODE) {
            final DoorModeDevActionParams oCast = ObjectModel.proxySafeCast(o, DoorModeDevActionParams.class);
            Domain2NeutralAuto.put(t, "resetToDefault", oCast.isResetToDefault());
            Domain2NeutralAuto.put(t, "doorMode", Domain2NeutralAuto.toNeutral(oCast.getDoorMode()));
            Domain2NeutralAuto.put(t, "assertionConditions", Domain2NeutralAuto.toNeutral(oCast.getAssertionConditions()));
        } else if (o.getType() == DevActionParamsType.DOOR_MOMENTARY_UNLOCK) {
            final DoorMomentaryUnlockDevActionParams oCast = ObjectModel.proxySafeCast(o, DoorMomentaryUnlockDevActionParams.class);
            Domain2NeutralAuto.put(t, "extDoorTime", oCast.getExtDoorTime());
            Domain2NeutralAuto.put(t, "strikeTime", oCast.getStrikeTime());
            Domain2NeutralAuto.put(t, "heldTime", oCast.getHeldTime());
            Domain2NeutralAuto.put(t, "heldPreAlarmWarnTime", oCast.getHeldPreAlarmWarnTime());
            if (oCast.getElevatorFloors() != null) {
                final List<Object> a = new ArrayList<>();
                for (final Dev e : oCast.getElevatorFloors()) {
                    Domain2NeutralAuto.add(a, Domain2NeutralAuto.toNeutral_AsRef(e, "Dev"));
                }
                Domain2NeutralAuto.put(t, "elevatorFloors", a);
            }
        } else if (o.getType() == DevActionParamsType.POLICY_TRIGGER) {
            final PolicyTriggerDevActionParams oCast = ObjectModel.proxySafeCast(o, PolicyTriggerDevActionParams.class);
            Domain2NeutralAuto.put(t, "policyExpression", Domain2NeutralAuto.toNeutral(oCast.getPolicyExpression()));
        } else if (o.getType() == DevActionParamsType.PRESENT_CRED) {
            final PresentCredDevActionParams oCast = ObjectModel.proxySafeCast(o, PresentCredDevActionParams.class);
            Domain2NeutralAuto.put(t, "credExpression", Domain2NeutralAuto.toNeutral(oCast.getCredExpression()));
            Domain2NeutralAuto.put(t, "noLookup", oCast.getNoLookup());
            Domain2NeutralAuto.put(t, "credTechnology", oCast.getCredTechnology());
            Domain2NeutralAuto.put(t, "credContents", (oCast.getCredContents()));
            Domain2NeutralAuto.put(t, "bioTechnology", oCast.getBioTechnology());
            Domain2NeutralAuto.put(t, "bioVerified", oCast.getBioVerified());
        } else if (o.getType() == DevActionParamsType.RESTORE_BACKUP) {
            final RestoreBackupDevActionParams oCast = ObjectModel.proxySafeCast(o, RestoreBackupDevActionParams.class);
            Domain2NeutralAuto.put(t, "path", oCast.getPath());
        } else if (o.getType() == DevActionParamsType.SCHED_OVERRIDE) {
            final SchedOverrideDevActionParams oCast = ObjectModel.proxySafeCast(o, SchedOverrideDevActionParams.class);
            Domain2NeutralAuto.put(t, "schedExpression", Domain2NeutralAuto.toNeutral(oCast.getSchedExpression()));
            Domain2NeutralAuto.put(t, "indefinite", oCast.isIndefinite());
            Domain2NeutralAuto.put(t, "level", Domain2NeutralAuto.toNeutral(oCast.getLevel()));
        } else if (o.getType() == DevActionParamsType.SET_POLICY_VARIABLE) {
            final SetPolicyVariableDevActionParams oCast = ObjectModel.proxySafeCast(o, SetPolicyVariableDevActionParams.class);
            Domain2NeutralAuto.put(t, "variableName", oCast.getVariableName());
            Domain2NeutralAuto.put(t, "variableValue", oCast.getVariableValue());
        } else if (o.getType() == DevActionParamsType.SOFTWARE_UPDATE) {
            final SoftwareUpdateDevActionParams oCast = ObjectModel.proxySafeCast(o, SoftwareUpdateDevActionParams.class);
            Domain2NeutralAuto.put(t, "softwareUpdate", Domain2NeutralAuto.toNeutral_AsRef(oCast.getSoftwareUpdate(), "SoftwareUpdate"));
        } else if (o.getType() == DevActionParamsType.THREAT_LVL) {
            final ThreatLvlDevActionParams oCast = ObjectModel.proxySafeCast(o, ThreatLvlDevActionParams.class);
            Domain2NeutralAuto.put(t, "resetToDefault", oCast.isResetToDefault());
            Domain2NeutralAuto.put(t, "threatLvl", oCast.getThreatLvl());
            Domain2NeutralAuto.put(t, "assertionConditions", Domain2NeutralAuto.toNeutral(oCast.getAssertionConditions()));
        }

        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull DevClaim o) {
        if (o == null) {
            return null;
        }
        final Map<String, Object> t = new LinkedHashMap<>();

        Domain2NeutralAuto.put(t, "version", o.getVersion());
        Domain2NeutralAuto.put(t, "created", String.valueOf(o.getCreated()));
        Domain2NeutralAuto.put(t, "createdBy", o.getCreatedBy());
        Domain2NeutralAuto.put(t, "lastModified", String.valueOf(o.getLastModified()));
        Domain2NeutralAuto.put(t, "lastModifiedBy", o.getLastModifiedBy());
        Domain2NeutralAuto.put(t, "tag", o.getTag());
        Domain2NeutralAuto.put(t, "uuid", o.getUuid());
        Domain2NeutralAuto.put(t, "partition", Domain2NeutralAuto.toNeutral_AsRef(o.getPartition(), "Partition"));
        Domain2NeutralAuto.put(t, "account", Domain2NeutralAuto.toNeutral_AsRef(o.getAccount(), "Account"));
        Domain2NeutralAuto.put(t, "unid", o.getUnid());
        Domain2NeutralAuto.put(t, "devInfo", Domain2NeutralAuto.toNeutral(o.getDevInfo()));
        Domain2NeutralAuto.put(t, "expires", String.valueOf(o.getExpires()));
        Domain2NeutralAuto.put(t, "action", Domain2NeutralAuto.toNeutral(o.getAction()));

        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull DevClaimAction o) {
        if (o == null) {
            return null;
        }
        final Map<String, Object> t = new LinkedHashMap<>();

        Domain2NeutralAuto.put(t, "unid", o.getUnid());
        Domain2NeutralAuto.put(t, "type", o.getType());
        if (o.getType() == DevClaimActionType.ADD) {
            final AddDevClaimAction oCast = ObjectModel.proxySafeCast(o, AddDevClaimAction.class);
            Domain2NeutralAuto.put(t, "devCreationTemplateType", oCast.getDevCreationTemplateType());
            Domain2NeutralAuto.put(t, "name", oCast.getName());
            Domain2NeutralAuto.put(t, "account", Domain2NeutralAuto.toNeutral(oCast.getAccount()));
            Domain2NeutralAuto.put(t, "encryptionKeyRefUnid", oCast.getEncryptionKeyRefUnid());
        } else if (o.getType() == DevClaimActionType.REDIRECT) {
            final RedirectDevClaimAction oCast = ObjectModel.proxySafeCast(o, RedirectDevClaimAction.class);
            Domain2NeutralAuto.put(t, "address", oCast.getAddress());
            Domain2NeutralAuto.put(t, "port", oCast.getPort());
            Domain2NeutralAuto.put(t, "cert", Domain2NeutralAuto.toNeutral_AsRef(oCast.getCert(), "EncryptionKeyRef"));
        }

        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull DevClaimDevInfo o) {
        if (o == null) {
            return null;
        }
        final Map<String, Object> t = new LinkedHashMap<>();

        Domain2NeutralAuto.put(t, "devPlatform", o.getDevPlatform());
        Domain2NeutralAuto.put(t, "devType", o.getDevType());
        Domain2NeutralAuto.put(t, "devSubType", o.getDevSubType());
        Domain2NeutralAuto.put(t, "devMod", o.getDevMod());
        Domain2NeutralAuto.put(t, "tag", o.getTag());
        Domain2NeutralAuto.put(t, "uuid", o.getUuid());
        Domain2NeutralAuto.put(t, "externalId", o.getExternalId());
        Domain2NeutralAuto.put(t, "macAddress", o.getMacAddress());
        Domain2NeutralAuto.put(t, "serialNum", o.getSerialNum());
        Domain2NeutralAuto.put(t, "registrationCode", o.getRegistrationCode());

        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull ActivityStateRestriction o) {
        if (o == null) {
            return null;
        }
        final Map<String, Object> t = new LinkedHashMap<>();

        if (o.getActivityStates() != null) {
            final List<Object> a = new ArrayList<>();
            for (final ActivityState e : o.getActivityStates()) {
                Domain2NeutralAuto.add(a, e);
            }
            Domain2NeutralAuto.put(t, "activityStates", a);
        }
        Domain2NeutralAuto.put(t, "invert", o.getInvert());

        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull ArmingReadyStateRestriction o) {
        if (o == null) {
            return null;
        }
        final Map<String, Object> t = new LinkedHashMap<>();

        if (o.getArmingReadyStates() != null) {
            final List<Object> a = new ArrayList<>();
            for (final ArmingReadyState e : o.getArmingReadyStates()) {
                Domain2NeutralAuto.add(a, e);
            }
            Domain2NeutralAuto.put(t, "armingReadyStates", a);
        }
        Domain2NeutralAuto.put(t, "invert", o.getInvert());

        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull ArmingStateRestriction o) {
        if (o == null) {
            return null;
        }
        final Map<String, Object> t = new LinkedHashMap<>();

        if (o.getArmingStates() != null) {
            final List<Object> a = new ArrayList<>();
            for (final ArmingState e : o.getArmingStates()) {
                Domain2NeutralAuto.add(a, e);
            }
            Domain2NeutralAuto.put(t, "armingStates", a);
        }
        Domain2NeutralAuto.put(t, "invert", o.getInvert());

        return t;
    }

  public static final Map<String, Object> toNeutral(
      @CheckForNull final ArmingTypeStateRestriction o) {
    if (o == null) {
      return null;
    }
    final Map<String, Object> t = new LinkedHashMap<>();
    if (o.getArmingTypeStates() != null) {
      final List<Object> array = new ArrayList<>();
      for (final ArmingTypeState e : o.getArmingTypeStates()) {
        add(array, e);
      }
      put(t, "armingTypeStates", array);
    }
    put(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  public static final Map<String, Object> toNeutral(
      @CheckForNull final BatteryStateRestriction o) {
    if (o == null) {
      return null;
    }
    final Map<String, Object> t = new LinkedHashMap<>();
    if (o.getBatteryStates() != null) {
      final List<Object> array = new ArrayList<>();
      for (final BatteryState e : o.getBatteryStates()) {
        add(array, e);
      }
      put(t, "batteryStates", array);
    }
    put(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  public static final Map<String, Object> toNeutral(
      @CheckForNull final BypassStateRestriction o) {
    if (o == null) {
      return null;
    }
    final Map<String, Object> t = new LinkedHashMap<>();
    if (o.getBypassStates() != null) {
      final List<Object> array = new ArrayList<>();
      for (final BypassState e : o.getBypassStates()) {
        add(array, e);
      }
      put(t, "bypassStates", array);
    }
    put(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  public static final Map<String, Object> toNeutral(
      @CheckForNull final CommActivityStateRestriction o) {
    if (o == null) {
      return null;
    }
    final Map<String, Object> t = new LinkedHashMap<>();
    if (o.getCommActivityStates() != null) {
      final List<Object> array = new ArrayList<>();
      for (final CommActivityState e : o.getCommActivityStates()) {
        add(array, e);
      }
      put(t, "commActivityStates", array);
    }
    put(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  public static final Map<String, Object> toNeutral(
      @CheckForNull final CommEncryptionStateRestriction o) {
    if (o == null) {
      return null;
    }
    final Map<String, Object> t = new LinkedHashMap<>();
    if (o.getCommEncryptionStates() != null) {
      final List<Object> array = new ArrayList<>();
      for (final CommEncryptionState e : o.getCommEncryptionStates()) {
        add(array, e);
      }
      put(t, "commEncryptionStates", array);
    }
    put(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  public static final Map<String, Object> toNeutral(
      @CheckForNull final CommStateRestriction o) {
    if (o == null) {
      return null;
    }
    final Map<String, Object> t = new LinkedHashMap<>();
    if (o.getCommStates() != null) {
      final List<Object> array = new ArrayList<>();
      for (final CommState e : o.getCommStates()) {
        add(array, e);
      }
      put(t, "commStates", array);
    }
    put(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  public static final Map<String, Object> toNeutral(
      @CheckForNull final CompoundDevStateRestriction o) {
    if (o == null) {
      return null;
    }
    final Map<String, Object> t = new LinkedHashMap<>();
    put(t, "invert", Boolean.valueOf(o.isInvert()));
    put(t, "op", o.getOp());
    if (o.getCompoundDevStateRestrictions() != null) {
      final List<Object> array = new ArrayList<>();
      for (final CompoundDevStateRestriction e : o.getCompoundDevStateRestrictions()) {
        add(array, toNeutral(e));
      }
      put(t, "compoundDevStateRestrictions", array);
    }
    if (o.getDevAspectStateRestrictions() != null) {
      final List<Object> array = new ArrayList<>();
      for (final DevAspectStateRestriction e : o.getDevAspectStateRestrictions()) {
        add(array, toNeutral(e));
      }
      put(t, "devAspectStateRestrictions", array);
    }
    put(t, "unid", o.getUnid());
    return t;
  }

  public static final Map<String, Object> toNeutral(
      @CheckForNull final ConfigStateRestriction o) {
    if (o == null) {
      return null;
    }
    final Map<String, Object> t = new LinkedHashMap<>();
    if (o.getConfigStates() != null) {
      final List<Object> array = new ArrayList<>();
      for (final ConfigState e : o.getConfigStates()) {
        add(array, e);
      }
      put(t, "configStates", array);
    }
    put(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  public static final Map<String, Object> toNeutral(
      @CheckForNull final DelayStateRestriction o) {
    if (o == null) {
      return null;
    }
    final Map<String, Object> t = new LinkedHashMap<>();
    if (o.getDelayStates() != null) {
      final List<Object> array = new ArrayList<>();
      for (final DelayState e : o.getDelayStates()) {
        add(array, e);
      }
      put(t, "delayStates", array);
    }
    put(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  public static final Map<String, Object> toNeutral(
      @CheckForNull final DevAspectState o) {
    if (o == null) {
      return null;
    }
    final Map<String, Object> t = new LinkedHashMap<>();
    put(t, "unid", o.getUnid());
    put(t, "devAspect", o.getDevAspect());
    put(t, "hwTime", String.valueOf(o.getHwTime()));
    put(t, "dbTime", String.valueOf(o.getDbTime()));
    put(t, "hwTimeMillis", o.getHwTimeMillis());
    put(t, "dbTimeMillis", o.getDbTimeMillis());
    put(t, "hwTimeZone", o.getHwTimeZone());
    put(t, "configState", o.getConfigState());
    put(t, "configStateStale", o.getConfigStateStale());
    put(t, "maintenanceState", o.getMaintenanceState());
    put(t, "maintenanceStateStale", o.getMaintenanceStateStale());
    put(t, "licenseState", o.getLicenseState());
    put(t, "licenseStateStale", o.getLicenseStateStale());
    put(t, "delayState", o.getDelayState());
    put(t, "delayStateStale", o.getDelayStateStale());
    put(t, "commState", o.getCommState());
    put(t, "commStateStale", o.getCommStateStale());
    put(t, "commActivityState", o.getCommActivityState());
    put(t, "commActivityStateStale", o.getCommActivityStateStale());
    put(t, "supervisionState", o.getSupervisionState());
    put(t, "supervisionStateStale", o.getSupervisionStateStale());
    put(t, "powerState", o.getPowerState());
    put(t, "powerStateStale", o.getPowerStateStale());
    put(t, "batteryState", o.getBatteryState());
    put(t, "batteryStateStale", o.getBatteryStateStale());
    put(t, "tamperState", o.getTamperState());
    put(t, "tamperStateStale", o.getTamperStateStale());
    put(t, "securityState", o.getSecurityState());
    put(t, "securityStateStale", o.getSecurityStateStale());
    put(t, "troubleState", o.getTroubleState());
    put(t, "troubleStateStale", o.getTroubleStateStale());
    put(t, "armingState", o.getArmingState());
    put(t, "armingStateStale", o.getArmingStateStale());
    put(t, "armingTypeState", o.getArmingTypeState());
    put(t, "armingTypeStateStale", o.getArmingTypeStateStale());
    put(t, "armingReadyState", o.getArmingReadyState());
    put(t, "armingReadyStateStale", o.getArmingReadyStateStale());
    put(t, "bypassState", o.getBypassState());
    put(t, "bypassStateStale", o.getBypassStateStale());
    put(t, "maskingState", o.getMaskingState());
    put(t, "maskingStateStale", o.getMaskingStateStale());
    put(t, "activityState", o.getActivityState());
    put(t, "activityStateStale", o.getActivityStateStale());
    put(t, "doorMode", toNeutral(o.getDoorMode()));
    put(t, "doorModeStale", o.getDoorModeStale());
    put(t, "rawValue", o.getRawValue());
    put(t, "rawValueStale", o.getRawValueStale());
    put(t, "cookedValue", o.getCookedValue());
    put(t, "cookedValueStale", o.getCookedValueStale());
    put(t, "data", o.getData());
    put(t, "dataStale", o.getDataStale());
    put(t, "externalState", o.getExternalState());
    put(t, "externalStateStale", o.getExternalStateStale());
    put(t, "threatLvl", o.getThreatLvl());
    put(t, "threatLvlStale", o.getThreatLvlStale());
    put(t, "repeatingPulsePattern", toNeutral(o.getRepeatingPulsePattern()));
    put(t, "commEncryptionState", o.getCommEncryptionState());
    put(t, "commEncryptionStateStale", o.getCommEncryptionStateStale());
    put(t, "doorLocalState", o.getDoorLocalState());
    put(t, "doorLocalStateStale", o.getDoorLocalStateStale());
    put(t, "commOfflineReason", o.getCommOfflineReason());
    put(t, "commOfflineReasonStale", o.getCommOfflineReasonStale());
    put(t, "pairingState", o.getPairingState());
    put(t, "pairingStateStale", o.getPairingStateStale());
    return t;
  }

  public static final Map<String, Object> toNeutral(
      @CheckForNull final DevAspectStateRestriction o) {
    if (o == null) {
      return null;
    }
    final Map<String, Object> t = new LinkedHashMap<>();
    put(t, "devAspect", o.getDevAspect());
    put(t, "activityStateRestriction", toNeutral(o.getActivityStateRestriction()));
    put(t, "armingStateRestriction", toNeutral(o.getArmingStateRestriction()));
    put(t, "armingTypeStateRestriction", toNeutral(o.getArmingTypeStateRestriction()));
    put(t, "bypassStateRestriction", toNeutral(o.getBypassStateRestriction()));
    put(t, "armingReadyStateRestriction", toNeutral(o.getArmingReadyStateRestriction()));
    put(t, "commStateRestriction", toNeutral(o.getCommStateRestriction()));
    put(t, "configStateRestriction", toNeutral(o.getConfigStateRestriction()));
    put(t, "maintenanceStateRestriction", toNeutral(o.getMaintenanceStateRestriction()));
    put(t, "licenseStateRestriction", toNeutral(o.getLicenseStateRestriction()));
    put(t, "delayStateRestriction", toNeutral(o.getDelayStateRestriction()));
    put(t, "maskingStateRestriction", toNeutral(o.getMaskingStateRestriction()));
    put(t, "powerStateRestriction", toNeutral(o.getPowerStateRestriction()));
    put(t, "batteryStateRestriction", toNeutral(o.getBatteryStateRestriction()));
    put(t, "securityStateRestriction", toNeutral(o.getSecurityStateRestriction()));
    put(t, "troubleStateRestriction", toNeutral(o.getTroubleStateRestriction()));
    put(t, "supervisionStateRestriction", toNeutral(o.getSupervisionStateRestriction()));
    put(t, "tamperStateRestriction", toNeutral(o.getTamperStateRestriction()));
    put(t, "doorModeTypeRestriction", toNeutral(o.getDoorModeTypeRestriction()));
    put(t, "rawValueRestriction", toNeutral(o.getRawValueRestriction()));
    put(t, "cookedValueRestriction", toNeutral(o.getCookedValueRestriction()));
    put(t, "threatLvlRestriction", toNeutral(o.getThreatLvlRestriction()));
    put(t, "parent", toNeutral_AsRef(o.getParent(), "CompoundDevStateRestriction"));
    put(t, "unid", o.getUnid());
    return t;
  }

  public static final Map<String, Object> toNeutral(
      @CheckForNull final DevState o) {
    if (o == null) {
      return null;
    }
    final Map<String, Object> t = new LinkedHashMap<>();
    if (o.getDevAspectStates() != null) {
      final List<Object> array = new ArrayList<>();
      for (final Map.Entry<DevAspect, DevAspectState> e : o.getDevAspectStates().entrySet()) {
        final Map<String, Object> entryTable = new LinkedHashMap<>();
        put(entryTable, "key", e.getKey());
        put(entryTable, "value", toNeutral(e.getValue()));
        add(array, entryTable);
      }
      put(t, "devAspectStates", array);
    }
    return t;
  }

  public static final Map<String, Object> toNeutral(
      @CheckForNull final DevStateRecord o) {
    if (o == null) {
      return null;
    }
    final Map<String, Object> t = new LinkedHashMap<>();
    put(t, "unid", o.getUnid());
    put(t, "dev", toNeutral_AsRef(o.getDev(), "Dev"));
    put(t, "devState", toNeutral(o.getDevState()));
    return t;
  }

  public static final Map<String, Object> toNeutral(
      @CheckForNull final DoorLocalStateRestriction o) {
    if (o == null) {
      return null;
    }
    final Map<String, Object> t = new LinkedHashMap<>();
    if (o.getDoorLocalStates() != null) {
      final List<Object> array = new ArrayList<>();
      for (final DoorLocalState e : o.getDoorLocalStates()) {
        add(array, e);
      }
      put(t, "doorLocalStates", array);
    }
    put(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  public static final Map<String, Object> toNeutral(
      @CheckForNull final DoorModeTypeRestriction o) {
    if (o == null) {
      return null;
    }
    final Map<String, Object> t = new LinkedHashMap<>();
    if (o.getDoorModeTypes() != null) {
      final List<Object> array = new ArrayList<>();
      for (final DoorModeType e : o.getDoorModeTypes()) {
        add(array, e);
      }
      put(t, "doorModeTypes", array);
    }
    put(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  public static final Map<String, Object> toNeutral(
      @CheckForNull final LicenseStateRestriction o) {
    if (o == null) {
      return null;
    }
    final Map<String, Object> t = new LinkedHashMap<>();
    if (o.getLicenseStates() != null) {
      final List<Object> array = new ArrayList<>();
      for (final LicenseState e : o.getLicenseStates()) {
        add(array, e);
      }
      put(t, "licenseStates", array);
    }
    put(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  public static final Map<String, Object> toNeutral(
      @CheckForNull final MaintenanceStateRestriction o) {
    if (o == null) {
      return null;
    }
    final Map<String, Object> t = new LinkedHashMap<>();
    if (o.getMaintenanceStates() != null) {
      final List<Object> array = new ArrayList<>();
      for (final MaintenanceState e : o.getMaintenanceStates()) {
        add(array, e);
      }
      put(t, "maintenanceStates", array);
    }
    put(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  public static final Map<String, Object> toNeutral(
      @CheckForNull final MaskingStateRestriction o) {
    if (o == null) {
      return null;
    }
    final Map<String, Object> t = new LinkedHashMap<>();
    if (o.getMaskingStates() != null) {
      final List<Object> array = new ArrayList<>();
      for (final MaskingState e : o.getMaskingStates()) {
        add(array, e);
      }
      put(t, "maskingStates", array);
    }
    put(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  public static final Map<String, Object> toNeutral(
      @CheckForNull final PowerStateRestriction o) {
    if (o == null) {
      return null;
    }
    final Map<String, Object> t = new LinkedHashMap<>();
    if (o.getPowerStates() != null) {
      final List<Object> array = new ArrayList<>();
      for (final PowerState e : o.getPowerStates()) {
        add(array, e);
      }
      put(t, "powerStates", array);
    }
    put(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  public static final Map<String, Object> toNeutral(
      @CheckForNull final SecurityStateRestriction o) {
    if (o == null) {
      return null;
    }
    final Map<String, Object> t = new LinkedHashMap<>();
    if (o.getSecurityStates() != null) {
      final List<Object> array = new ArrayList<>();
      for (final SecurityState e : o.getSecurityStates()) {
        add(array, e);
      }
      put(t, "securityStates", array);
    }
    put(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  public static final Map<String, Object> toNeutral(
      @CheckForNull final SupervisionStateRestriction o) {
    if (o == null) {
      return null;
    }
    final Map<String, Object> t = new LinkedHashMap<>();
    if (o.getSupervisionStates() != null) {
      final List<Object> array = new ArrayList<>();
      for (final SupervisionState e : o.getSupervisionStates()) {
        add(array, e);
      }
      put(t, "supervisionStates", array);
    }
    put(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  public static final Map<String, Object> toNeutral(
      @CheckForNull final TamperStateRestriction o) {
    if (o == null) {
      return null;
    }
    final Map<String, Object> t = new LinkedHashMap<>();
    if (o.getTamperStates() != null) {
      final List<Object> array = new ArrayList<>();
      for (final TamperState e : o.getTamperStates()) {
        add(array, e);
      }
      put(t, "tamperStates", array);
    }
    put(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  public static final Map<String, Object> toNeutral(
      @CheckForNull final ThreatLvlRestriction o) {
    if (o == null) {
      return null;
    }
    final Map<String, Object> t = new LinkedHashMap<>();
    if (o.getThreatLvls() != null) {
      final List<Object> array = new ArrayList<>();
      for (final ThreatLvl e : o.getThreatLvls()) {
        add(array, e);
      }
      put(t, "threatLvls", array);
    }
    put(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  public static final Map<String, Object> toNeutral(
      @CheckForNull final TroubleStateRestriction o) {
    if (o == null) {
      return null;
    }
    final Map<String, Object> t = new LinkedHashMap<>();
    if (o.getTroubleStates() != null) {
      final List<Object> array = new ArrayList<>();
      for (final TroubleState e : o.getTroubleStates()) {
        add(array, e);
      }
      put(t, "troubleStates", array);
    }
    put(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  public static final Map<String, Object> toNeutral(
      @CheckForNull final ValueRestriction o) {
    if (o == null) {
      return null;
    }
    final Map<String, Object> t = new LinkedHashMap<>();
    put(t, "op", o.getOp());
    put(t, "value", o.getValue());
    return t;
  }

  public static final Map<String, Object> toNeutral(
      @CheckForNull final ActuatorCapabilities o) {
    if (o == null) {
      return null;
    }
    final Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    if (o.getIncludeDevActionTypes() != null) {
      final List<Object> array = new ArrayList<>();
      for (final DevActionType e : o.getIncludeDevActionTypes()) {
        add(array, e);
      }
      put(t, "includeDevActionTypes", array);
    }
    if (o.getExcludeDevActionTypes() != null) {
      final List<Object> array = new ArrayList<>();
      for (final DevActionType e : o.getExcludeDevActionTypes()) {
        add(array, e);
      }
      put(t, "excludeDevActionTypes", array);
    }
    put(t, "unid", o.getUnid());
    return t;
  }

	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final Map<String, Object> toNeutral (@CheckForNull ActuatorConfig o) {
		if (o == null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t, "version", o.getVersion());
		put(t, "username", o.getUsername());
		put(t, "password", o.getPassword());
		put(t, "devInitiatesConnection", o.getDevInitiatesConnection());
		if (o.getKeyValuePairs() != null) {
			List<Object> a = new ArrayList<>();
			for (KeyValuePair e: o.getKeyValuePairs()) {
				add(a, toNeutral(e));
			}
			put(t, "keyValuePairs", a);
		}
		put(t, "language", o.getLanguage());
		put(t, "devActionsDisabled", o.getDevActionsDisabled());
		put(t, "devCreationTemplateType", o.getDevCreationTemplateType());
		put(t, "encryptionKeyRef", toNeutral_AsRef(o.getEncryptionKeyRef(), "EncryptionKeyRef"));
		put(t, "encryptionKeyRefNext", toNeutral_AsRef(o.getEncryptionKeyRefNext(), "EncryptionKeyRef"));
		put(t, "disableEncryption", o.getDisableEncryption());
		put(t, "authenticationType", o.getAuthenticationType());
		put(t, "arch", o.getArch());
		put(t, "unid", o.getUnid());
		put(t, "invert", o.isInvert());
		put(t, "defaultActive", o.getDefaultActive());
		put(t, "defaultPulse", o.getDefaultPulse());
		put(t, "defaultRepeatingPulseConfig", toNeutral_AsRef(o.getDefaultRepeatingPulseConfig(), "RepeatingPulseConfig"));
		return t;
	}

	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final Map<String, Object> toNeutral (@CheckForNull ActuatorConfigDataTemplate o) {
		if (o == null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t, "version", o.getVersion());
		put(t, "username", o.getUsername());
		put(t, "applyUsername", o.getApplyUsername());
		put(t, "password", o.getPassword());
		put(t, "applyPassword", o.getApplyPassword());
		put(t, "devInitiatesConnection", o.getDevInitiatesConnection());
		put(t, "applyDevInitiatesConnection", o.getApplyDevInitiatesConnection());
		if (o.getKeyValuePairs() != null) {
			List<Object> a = new ArrayList<>();
			for (KeyValuePair e: o.getKeyValuePairs()) {
				add(a, toNeutral(e));
			}
			put(t, "keyValuePairs", a);
		}
		put(t, "applyKeyValuePairs", o.getApplyKeyValuePairs());
		put(t, "language", o.getLanguage());
		put(t, "applyLanguage", o.getApplyLanguage());
		put(t, "devActionsDisabled", o.getDevActionsDisabled());
		put(t, "applyDevActionsDisabled", o.getApplyDevActionsDisabled());
		put(t, "unid", o.getUnid());
		put(t, "invert", o.getInvert());
		put(t, "applyInvert", o.getApplyInvert());
		put(t, "defaultActive", o.getDefaultActive());
		put(t, "applyDefaultActive", o.getApplyDefaultActive());
		put(t, "defaultPulse", o.getDefaultPulse());
		put(t, "applyDefaultPulse", o.getApplyDefaultPulse());
		put(t, "defaultRepeatingPulseConfig", toNeutral_AsRef(o.getDefaultRepeatingPulseConfig(), "RepeatingPulseConfig"));
		put(t, "applyDefaultRepeatingPulseConfig", o.getApplyDefaultRepeatingPulseConfig());
		return t;
	}

	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final Map<String, Object> toNeutral (@CheckForNull CameraCapabilities o) {
		if (o == null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t, "version", o.getVersion());
		if (o.getIncludeDevActionTypes() != null) {
			List<Object> a = new ArrayList<>();
			for (DevActionType e: o.getIncludeDevActionTypes()) {
				add(a, e);
			}
			put(t, "includeDevActionTypes", a);
		}
		if (o.getExcludeDevActionTypes() != null) {
			List<Object> a = new ArrayList<>();
			for (DevActionType e: o.getExcludeDevActionTypes()) {
				add(a, e);
			}
			put(t, "excludeDevActionTypes", a);
		}
		put(t, "unid", o.getUnid());
		if (o.getVideoSizes() != null) {
			List<Object> a = new ArrayList<>();
			for (StandardVideoSize e: o.getVideoSizes()) {
				add(a, e);
			}
			put(t, "videoSizes", a);
		}
		put(t, "ptz", o.getPtz());
		put(t, "ptzCapabilities", toNeutral(o.getPtzCapabilities()));
		put(t, "startRecording", o.getStartRecording());
		return t;
	}

	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final Map<String, Object> toNeutral (@CheckForNull CameraConfig o) {
		if (o == null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t, "version", o.getVersion());
		put(t, "username", o.getUsername());
		put(t, "password", o.getPassword());
		put(t, "devInitiatesConnection", o.getDevInitiatesConnection());
		if (o.getKeyValuePairs() != null) {
			List<Object> a = new ArrayList<>();
			for (KeyValuePair e: o.getKeyValuePairs()) {
				add(a, toNeutral(e));
			}
			put(t, "keyValuePairs", a);
		}
		put(t, "language", o.getLanguage());
		put(t, "devActionsDisabled", o.getDevActionsDisabled());
		put(t, "devCreationTemplateType", o.getDevCreationTemplateType());
		put(t, "encryptionKeyRef", toNeutral_AsRef(o.getEncryptionKeyRef(), "EncryptionKeyRef"));
		put(t, "encryptionKeyRefNext", toNeutral_AsRef(o.getEncryptionKeyRefNext(), "EncryptionKeyRef"));
		put(t, "disableEncryption", o.getDisableEncryption());
		put(t, "authenticationType", o.getAuthenticationType());
		put(t, "arch", o.getArch());
		put(t, "unid", o.getUnid());
		put(t, "ipCamera", o.getIpCamera());
		put(t, "captureUrl", o.getCaptureUrl());
		put(t, "defaultVmd", o.getDefaultVmd());
		put(t, "nonVmsOnly", o.getNonVmsOnly());
		put(t, "captureSize", o.getCaptureSize());
		put(t, "captureFps", o.getCaptureFps());
		return t;
	}

	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final Map<String, Object> toNeutral (@CheckForNull CameraConfigDataTemplate o) {
		if (o == null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t, "version", o.getVersion());
		put(t, "username", o.getUsername());
		put(t, "applyUsername", o.getApplyUsername());
		put(t, "password", o.getPassword());
		put(t, "applyPassword", o.getApplyPassword());
		put(t, "devInitiatesConnection", o.getDevInitiatesConnection());
		put(t, "applyDevInitiatesConnection", o.getApplyDevInitiatesConnection());
		if (o.getKeyValuePairs() != null) {
			List<Object> a = new ArrayList<>();
			for (KeyValuePair e: o.getKeyValuePairs()) {
				add(a, toNeutral(e));
			}
			put(t, "keyValuePairs", a);
		}
		put(t, "applyKeyValuePairs", o.getApplyKeyValuePairs());
		put(t, "language", o.getLanguage());
		put(t, "applyLanguage", o.getApplyLanguage());
		put(t, "devActionsDisabled", o.getDevActionsDisabled());
		put(t, "applyDevActionsDisabled", o.getApplyDevActionsDisabled());
		put(t, "unid", o.getUnid());
		put(t, "ipCamera", o.getIpCamera());
		put(t, "applyIpCamera", o.getApplyIpCamera());
		put(t, "captureUrl", o.getCaptureUrl());
		put(t, "applyCaptureUrl", o.getApplyCaptureUrl());
		put(t, "defaultVmd", o.getDefaultVmd());
		put(t, "applyDefaultVmd", o.getApplyDefaultVmd());
		put(t, "nonVmsOnly", o.getNonVmsOnly());
		put(t, "applyNonVmsOnly", o.getApplyNonVmsOnly());
		put(t, "captureSize", o.getCaptureSize());
		put(t, "applyCaptureSize", o.getApplyCaptureSize());
		put(t, "captureFps", o.getCaptureFps());
		put(t, "applyCaptureFps", o.getApplyCaptureFps());
		return t;
	}

	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final Map<String, Object> toNeutral (@CheckForNull CameraPtzCapabilities o) {
		if (o == null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t, "pan", o.getPan());
		put(t, "tilt", o.getTilt());
		put(t, "zoom", o.getZoom());
		put(t, "home", o.getHome());
		put(t, "iris", o.getIris());
		put(t, "focus", o.getFocus());
		put(t, "light", o.getLight());
		return t;
	}

	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final Map<String, Object> toNeutral (@CheckForNull CameraPtzPreset o) {
		if (o == null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t, "unid", o.getUnid());
		put(t, "name", o.getName());
		put(t, "num", o.getNum());
		put(t, "externalId", o.getExternalId());
		put(t, "type", o.getType());
		put(t, "ptzTuple", toNeutral(o.getPtzTuple()));
		return t;
	}

	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final Map<String, Object> toNeutral (@CheckForNull CameraPtzTuple o) {
		if (o == null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t, "pan", o.getPan());
		put(t, "tilt", o.getTilt());
		put(t, "zoom", o.getZoom());
		return t;
	}

	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final Map<String, Object> toNeutral (@CheckForNull CameraSubject o) {
		if (o == null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t, "unid", o.getUnid());
		put(t, "dev", toNeutral_AsRef(o.getDev(), "Dev"));
		return t;
	}

	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final Map<String, Object> toNeutral (@CheckForNull ControlledAreaAccessControlCapabilities o) {
		if (o == null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		return t;
	}

	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final Map<String, Object> toNeutral (@CheckForNull ControlledAreaAccessControlConfig o) {
		if (o == null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t, "apbConfig", toNeutral(o.getApbConfig()));
		put(t, "trackOccupancy", o.getTrackOccupancy());
		put(t, "minOccupancy", o.getMinOccupancy());
		put(t, "maxOccupancy", o.getMaxOccupancy());
		put(t, "defaultAccessControlEnabled", o.getDefaultAccessControlEnabled());
		put(t, "softMinOccupancy", o.getSoftMinOccupancy());
		put(t, "softMaxOccupancy", o.getSoftMaxOccupancy());
		put(t, "airlockConfig", toNeutral(o.getAirlockConfig()));
		return t;
	}

	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final Map<String, Object> toNeutral (@CheckForNull ControlledAreaAccessControlConfig_DataTemplateApplication o) {
		if (o == null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t, "apbConfig_DataTemplateApplication", toNeutral(o.getApbConfig_DataTemplateApplication()));
		put(t, "applyTrackOccupancy", o.getApplyTrackOccupancy());
		put(t, "applyMinOccupancy", o.getApplyMinOccupancy());
		put(t, "applyMaxOccupancy", o.getApplyMaxOccupancy());
		put(t, "applyDefaultAccessControlEnabled", o.getApplyDefaultAccessControlEnabled());
		put(t, "applySoftMinOccupancy", o.getApplySoftMinOccupancy());
		put(t, "applySoftMaxOccupancy", o.getApplySoftMaxOccupancy());
		put(t, "airlockConfig_DataTemplateApplication", toNeutral(o.getAirlockConfig_DataTemplateApplication()));
		return t;
	}

	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final Map<String, Object> toNeutral (@CheckForNull ControlledAreaCapabilities o) {
		if (o == null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t, "version", o.getVersion());
		if (o.getIncludeDevActionTypes() != null) {
			List<Object> a = new ArrayList<>();
			for (DevActionType e: o.getIncludeDevActionTypes()) {
				add(a, e);
			}
			put(t, "includeDevActionTypes", a);
		}
		if (o.getExcludeDevActionTypes() != null) {
			List<Object> a = new ArrayList<>();
			for (DevActionType e: o.getExcludeDevActionTypes()) {
				add(a, e);
			}
			put(t, "excludeDevActionTypes", a);
		}
		put(t, "unid", o.getUnid());
		put(t, "accessControlCapabilities", toNeutral(o.getAccessControlCapabilities()));
		put(t, "intrusionCapabilities", toNeutral(o.getIntrusionCapabilities()));
		return t;
	}

	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final Map<String, Object> toNeutral (@CheckForNull ControlledAreaConfig o) {
		if (o == null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t, "version", o.getVersion());
		put(t, "username", o.getUsername());
		put(t, "password", o.getPassword());
		put(t, "devInitiatesConnection", o.getDevInitiatesConnection());
		if (o.getKeyValuePairs() != null) {
			List<Object> a = new ArrayList<>();
			for (KeyValuePair e: o.getKeyValuePairs()) {
				add(a, toNeutral(e));
			}
			put(t, "keyValuePairs", a);
		}
		put(t, "language", o.getLanguage());
		put(t, "devActionsDisabled", o.getDevActionsDisabled());
		put(t, "devCreationTemplateType", o.getDevCreationTemplateType());
		put(t, "encryptionKeyRef", toNeutral_AsRef(o.getEncryptionKeyRef(), "EncryptionKeyRef"));
		put(t, "encryptionKeyRefNext", toNeutral_AsRef(o.getEncryptionKeyRefNext(), "EncryptionKeyRef"));
		put(t, "disableEncryption", o.getDisableEncryption());
		put(t, "authenticationType", o.getAuthenticationType());
		put(t, "arch", o.getArch());
		put(t, "unid", o.getUnid());
		put(t, "accessControlConfig", toNeutral(o.getAccessControlConfig()));
		put(t, "intrusionConfig", toNeutral(o.getIntrusionConfig()));
		put(t, "externalIntrusionConfig", toNeutral(o.getExternalIntrusionConfig()));
		put(t, "aliroReaderGroupConfig", toNeutral(o.getAliroReaderGroupConfig()));
		return t;
	}

	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final Map<String, Object> toNeutral (@CheckForNull ControlledAreaConfigDataTemplate o) {
		if (o == null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t, "version", o.getVersion());
		put(t, "username", o.getUsername());
		put(t, "applyUsername", o.getApplyUsername());
		put(t, "password", o.getPassword());
		put(t, "applyPassword", o.getApplyPassword());
		put(t, "devInitiatesConnection", o.getDevInitiatesConnection());
		put(t, "applyDevInitiatesConnection", o.getApplyDevInitiatesConnection());
		if (o.getKeyValuePairs() != null) {
			List<Object> a = new ArrayList<>();
			for (KeyValuePair e: o.getKeyValuePairs()) {
				add(a, toNeutral(e));
			}
			put(t, "keyValuePairs", a);
		}
		put(t, "applyKeyValuePairs", o.getApplyKeyValuePairs());
		put(t, "language", o.getLanguage());
		put(t, "applyLanguage", o.getApplyLanguage());
		put(t, "devActionsDisabled", o.getDevActionsDisabled());
		put(t, "applyDevActionsDisabled", o.getApplyDevActionsDisabled());
		put(t, "unid", o.getUnid());
		put(t, "accessControlConfig", toNeutral(o.getAccessControlConfig()));
		put(t, "accessControlConfig_DataTemplateApplication", toNeutral(o.getAccessControlConfig_DataTemplateApplication()));
		put(t, "intrusionConfig", toNeutral(o.getIntrusionConfig()));
		put(t, "intrusionConfig_DataTemplateApplication", toNeutral(o.getIntrusionConfig_DataTemplateApplication()));
		put(t, "externalIntrusionConfig", toNeutral(o.getExternalIntrusionConfig()));
		put(t, "externalIntrusionConfig_DataTemplateApplication", toNeutral(o.getExternalIntrusionConfig_DataTemplateApplication()));
		return t;
	}

	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final Map<String, Object> toNeutral (@CheckForNull ControlledAreaExternalIntrusionConfig o) {
		if (o == null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t, "armPulse", o.getArmPulse());
		put(t, "armPulseMillis", o.getArmPulseMillis());
		put(t, "armingTimeout", o.getArmingTimeout());
		put(t, "preArmTime", o.getPreArmTime());
		put(t, "extendPreArmTime", o.getExtendPreArmTime());
		put(t, "armRetryCount", o.getArmRetryCount());
		put(t, "armRetryDelay", o.getArmRetryDelay());
		return t;
	}

	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final Map<String, Object> toNeutral (@CheckForNull ControlledAreaExternalIntrusionConfig_DataTemplateApplication o) {
		if (o == null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t, "applyArmPulse", o.getApplyArmPulse());
		put(t, "applyArmPulseMillis", o.getApplyArmPulseMillis());
		put(t, "applyArmingTimeout", o.getApplyArmingTimeout());
		put(t, "applyPreArmTime", o.getApplyPreArmTime());
		put(t, "applyExtendPreArmTime", o.getApplyExtendPreArmTime());
		return t;
	}

	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final Map<String, Object> toNeutral (@CheckForNull ControlledAreaIntrusionCapabilities o) {
		if (o == null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		return t;
	}

	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final Map<String, Object> toNeutral (@CheckForNull ControlledAreaIntrusionConfig o) {
		if (o == null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t, "entryDelay", o.getEntryDelay());
		put(t, "exitDelay", o.getExitDelay());
		return t;
	}

	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final Map<String, Object> toNeutral (@CheckForNull ControlledAreaIntrusionConfig_DataTemplateApplication o) {
		if (o == null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t, "applyEntryDelay", o.getApplyEntryDelay());
		put(t, "applyExitDelay", o.getApplyExitDelay());
		return t;
	}

	 @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
	public static final Map<String, Object> toNeutral (@CheckForNull ControllerCapabilities o) {
		if (o == null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t, "version", o.getVersion());
		if (o.getIncludeDevActionTypes() != null) {
			List<Object> a = new ArrayList<>();
			for (DevActionType e: o.getIncludeDevActionTypes()) {
				add(a, e);
			}
			put(t, "includeDevActionTypes", a);
		}
		if (o.getExcludeDevActionTypes() != null) {
			List<Object> a = new ArrayList<>();
			for (DevActionType e: o.getExcludeDevActionTypes()) {
				add(a, e);
			}
			put(t, "excludeDevActionTypes", a);
		}
		put(t, "unid", o.getUnid());
		return t;
	}

  public static final Map<String, Object> toNeutral(@CheckForNull ControllerConfig o) {
    if (o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    put(t, "username", o.getUsername());
    put(t, "password", o.getPassword());
    put(t, "devInitiatesConnection", o.getDevInitiatesConnection());
    if (o.getKeyValuePairs() != null) {
      List<Object> a = new ArrayList<>();
      for (KeyValuePair e : o.getKeyValuePairs()) {
        add(a, toNeutral(e));
      }
      put(t, "keyValuePairs", a);
    }
    put(t, "language", o.getLanguage());
    put(t, "devActionsDisabled", o.getDevActionsDisabled());
    put(t, "devCreationTemplateType", o.getDevCreationTemplateType());
    put(t, "encryptionKeyRef", toNeutral_AsRef(o.getEncryptionKeyRef(), "EncryptionKeyRef"));
    put(t, "encryptionKeyRefNext", toNeutral_AsRef(o.getEncryptionKeyRefNext(), "EncryptionKeyRef"));
    put(t, "disableEncryption", o.getDisableEncryption());
    put(t, "authenticationType", o.getAuthenticationType());
    put(t, "arch", o.getArch());
    put(t, "unid", o.getUnid());
    put(t, "hostGrantConfig", toNeutral(o.getHostGrantConfig()));
    put(t, "scriptGrantConfig", toNeutral(o.getScriptGrantConfig()));
    put(t, "directiveGrantConfig", toNeutral(o.getDirectiveGrantConfig()));
    put(t, "syncEvtTracking", o.getSyncEvtTracking());
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull ControllerConfigDataTemplate o) {
    if (o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    put(t, "username", o.getUsername());
    put(t, "applyUsername", o.getApplyUsername());
    put(t, "password", o.getPassword());
    put(t, "applyPassword", o.getApplyPassword());
    put(t, "devInitiatesConnection", o.getDevInitiatesConnection());
    put(t, "applyDevInitiatesConnection", o.getApplyDevInitiatesConnection());
    if (o.getKeyValuePairs() != null) {
      List<Object> a = new ArrayList<>();
      for (KeyValuePair e : o.getKeyValuePairs()) {
        add(a, toNeutral(e));
      }
      put(t, "keyValuePairs", a);
    }
    put(t, "applyKeyValuePairs", o.getApplyKeyValuePairs());
    put(t, "language", o.getLanguage());
    put(t, "applyLanguage", o.getApplyLanguage());
    put(t, "devActionsDisabled", o.getDevActionsDisabled());
    put(t, "applyDevActionsDisabled", o.getApplyDevActionsDisabled());
    put(t, "unid", o.getUnid());
    put(t, "hostGrantConfig", toNeutral(o.getHostGrantConfig()));
    put(t, "hostGrantConfig_DataTemplateApplication", toNeutral(o.getHostGrantConfig_DataTemplateApplication()));
    put(t, "scriptGrantConfig", toNeutral(o.getScriptGrantConfig()));
    put(t, "scriptGrantConfig_DataTemplateApplication", toNeutral(o.getScriptGrantConfig_DataTemplateApplication()));
    put(t, "directiveGrantConfig", toNeutral(o.getDirectiveGrantConfig()));
    put(t, "directiveGrantConfig_DataTemplateApplication", toNeutral(o.getDirectiveGrantConfig_DataTemplateApplication()));
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull CredReaderCapabilities o) {
    if (o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    if (o.getIncludeDevActionTypes() != null) {
      List<Object> a = new ArrayList<>();
      for (DevActionType e : o.getIncludeDevActionTypes()) {
        add(a, e);
      }
      put(t, "includeDevActionTypes", a);
    }
    if (o.getExcludeDevActionTypes() != null) {
      List<Object> a = new ArrayList<>();
      for (DevActionType e : o.getExcludeDevActionTypes()) {
        add(a, e);
      }
      put(t, "excludeDevActionTypes", a);
    }
    put(t, "unid", o.getUnid());
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull CredReaderConfig o) {
    if (o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    put(t, "username", o.getUsername());
    put(t, "password", o.getPassword());
    put(t, "devInitiatesConnection", o.getDevInitiatesConnection());
    if (o.getKeyValuePairs() != null) {
      List<Object> a = new ArrayList<>();
      for (KeyValuePair e : o.getKeyValuePairs()) {
        add(a, toNeutral(e));
      }
      put(t, "keyValuePairs", a);
    }
    put(t, "language", o.getLanguage());
    put(t, "devActionsDisabled", o.getDevActionsDisabled());
    put(t, "devCreationTemplateType", o.getDevCreationTemplateType());
    put(t, "encryptionKeyRef", toNeutral_AsRef(o.getEncryptionKeyRef(), "EncryptionKeyRef"));
    put(t, "encryptionKeyRefNext", toNeutral_AsRef(o.getEncryptionKeyRefNext(), "EncryptionKeyRef"));
    put(t, "disableEncryption", o.getDisableEncryption());
    put(t, "authenticationType", o.getAuthenticationType());
    put(t, "arch", o.getArch());
    put(t, "unid", o.getUnid());
    put(t, "commType", o.getCommType());
    put(t, "tamperType", o.getTamperType());
    put(t, "tamperInterval", o.getTamperInterval());
    put(t, "keyMap", toNeutral_AsRef(o.getKeyMap(), "KeyMap"));
    if (o.getDataLayouts() != null) {
      List<Object> a = new ArrayList<>();
      for (DataLayout e : o.getDataLayouts()) {
        add(a, toNeutral_AsRef(e, "DataLayout"));
      }
      put(t, "dataLayouts", a);
    }
    put(t, "ledType", o.getLedType());
    put(t, "displayConfig", toNeutral_AsRef(o.getDisplayConfig(), "CredReaderDisplayConfig"));
    put(t, "allDataLayouts", o.getAllDataLayouts());
    put(t, "defaultCredReaderDisplayPattern", toNeutral(o.getDefaultCredReaderDisplayPattern()));
    put(t, "serialPortAddress", o.getSerialPortAddress());
    put(t, "aliroReaderGroupConfig", toNeutral(o.getAliroReaderGroupConfig()));
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull CredReaderConfigDataTemplate o) {
    if (o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    put(t, "username", o.getUsername());
    put(t, "applyUsername", o.getApplyUsername());
    put(t, "password", o.getPassword());
    put(t, "applyPassword", o.getApplyPassword());
    put(t, "devInitiatesConnection", o.getDevInitiatesConnection());
    put(t, "applyDevInitiatesConnection", o.getApplyDevInitiatesConnection());
    if (o.getKeyValuePairs() != null) {
      List<Object> a = new ArrayList<>();
      for (KeyValuePair e : o.getKeyValuePairs()) {
        add(a, toNeutral(e));
      }
      put(t, "keyValuePairs", a);
    }
    put(t, "applyKeyValuePairs", o.getApplyKeyValuePairs());
    put(t, "language", o.getLanguage());
    put(t, "applyLanguage", o.getApplyLanguage());
    put(t, "devActionsDisabled", o.getDevActionsDisabled());
    put(t, "applyDevActionsDisabled", o.getApplyDevActionsDisabled());
    put(t, "unid", o.getUnid());
    put(t, "commType", o.getCommType());
    put(t, "applyCommType", o.getApplyCommType());
    put(t, "tamperType", o.getTamperType());
    put(t, "applyTamperType", o.getApplyTamperType());
    put(t, "tamperInterval", o.getTamperInterval());
    put(t, "applyTamperInterval", o.getApplyTamperInterval());
    put(t, "keyMap", toNeutral_AsRef(o.getKeyMap(), "KeyMap"));
    put(t, "applyKeyMap", o.getApplyKeyMap());
    if (o.getDataLayouts() != null) {
      List<Object> a = new ArrayList<>();
      for (DataLayout e : o.getDataLayouts()) {
        add(a, toNeutral_AsRef(e, "DataLayout"));
      }
      put(t, "dataLayouts", a);
    }
    put(t, "applyDataLayouts", o.getApplyDataLayouts());
    put(t, "ledType", o.getLedType());
    put(t, "applyLedType", o.getApplyLedType());
    put(t, "displayConfig", toNeutral_AsRef(o.getDisplayConfig(), "CredReaderDisplayConfig"));
    put(t, "applyDisplayConfig", o.getApplyDisplayConfig());
    put(t, "allDataLayouts", o.getAllDataLayouts());
    put(t, "applyAllDataLayouts", o.getApplyAllDataLayouts());
    put(t, "defaultCredReaderDisplayPattern", toNeutral(o.getDefaultCredReaderDisplayPattern()));
    put(t, "applyDefaultCredReaderDisplayPattern", o.getApplyDefaultCredReaderDisplayPattern());
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull CredReaderOutputCapabilities o) {
    if (o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    if (o.getIncludeDevActionTypes() != null) {
      List<Object> a = new ArrayList<>();
      for (DevActionType e : o.getIncludeDevActionTypes()) {
        add(a, e);
      }
      put(t, "includeDevActionTypes", a);
    }
    if (o.getExcludeDevActionTypes() != null) {
      List<Object> a = new ArrayList<>();
      for (DevActionType e : o.getExcludeDevActionTypes()) {
        add(a, e);
      }
      put(t, "excludeDevActionTypes", a);
    }
    put(t, "unid", o.getUnid());
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull CredReaderOutputConfig o) {
    if (o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    put(t, "username", o.getUsername());
    put(t, "password", o.getPassword());
    put(t, "devInitiatesConnection", o.getDevInitiatesConnection());
    if (o.getKeyValuePairs() != null) {
      List<Object> a = new ArrayList<>();
      for (KeyValuePair e : o.getKeyValuePairs()) {
        add(a, toNeutral(e));
      }
      put(t, "keyValuePairs", a);
    }
    put(t, "language", o.getLanguage());
    put(t, "devActionsDisabled", o.getDevActionsDisabled());
    put(t, "devCreationTemplateType", o.getDevCreationTemplateType());
    put(t, "encryptionKeyRef", toNeutral_AsRef(o.getEncryptionKeyRef(), "EncryptionKeyRef"));
    put(t, "encryptionKeyRefNext", toNeutral_AsRef(o.getEncryptionKeyRefNext(), "EncryptionKeyRef"));
    put(t, "disableEncryption", o.getDisableEncryption());
    put(t, "authenticationType", o.getAuthenticationType());
    put(t, "arch", o.getArch());
    put(t, "unid", o.getUnid());
    put(t, "commType", o.getCommType());
    put(t, "keyMap", toNeutral_AsRef(o.getKeyMap(), "KeyMap"));
    put(t, "dataLayout", toNeutral_AsRef(o.getDataLayout(), "DataLayout"));
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull CredReaderOutputConfigDataTemplate o) {
    if (o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    put(t, "username", o.getUsername());
    put(t, "applyUsername", o.getApplyUsername());
    put(t, "password", o.getPassword());
    put(t, "applyPassword", o.getApplyPassword());
    put(t, "devInitiatesConnection", o.getDevInitiatesConnection());
    put(t, "applyDevInitiatesConnection", o.getApplyDevInitiatesConnection());
    if (o.getKeyValuePairs() != null) {
      List<Object> a = new ArrayList<>();
      for (KeyValuePair e : o.getKeyValuePairs()) {
        add(a, toNeutral(e));
      }
      put(t, "keyValuePairs", a);
    }
    put(t, "applyKeyValuePairs", o.getApplyKeyValuePairs());
    put(t, "language", o.getLanguage());
    put(t, "applyLanguage", o.getApplyLanguage());
    put(t, "devActionsDisabled", o.getDevActionsDisabled());
    put(t, "applyDevActionsDisabled", o.getApplyDevActionsDisabled());
    put(t, "unid", o.getUnid());
    put(t, "commType", o.getCommType());
    put(t, "applyCommType", o.getApplyCommType());
    put(t, "keyMap", toNeutral_AsRef(o.getKeyMap(), "KeyMap"));
    put(t, "applyKeyMap", o.getApplyKeyMap());
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull DevGroupCapabilities o) {
    if (o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    if (o.getIncludeDevActionTypes() != null) {
      List<Object> a = new ArrayList<>();
      for (DevActionType e : o.getIncludeDevActionTypes()) {
        add(a, e);
      }
      put(t, "includeDevActionTypes", a);
    }
    if (o.getExcludeDevActionTypes() != null) {
      List<Object> a = new ArrayList<>();
      for (DevActionType e : o.getExcludeDevActionTypes()) {
        add(a, e);
      }
      put(t, "excludeDevActionTypes", a);
    }
    put(t, "unid", o.getUnid());
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull DevGroupConfig o) {
    if (o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    put(t, "username", o.getUsername());
    put(t, "password", o.getPassword());
    put(t, "devInitiatesConnection", o.getDevInitiatesConnection());
    if (o.getKeyValuePairs() != null) {
      List<Object> a = new ArrayList<>();
      for (KeyValuePair e : o.getKeyValuePairs()) {
        add(a, toNeutral(e));
      }
      put(t, "keyValuePairs", a);
    }
    put(t, "language", o.getLanguage());
    put(t, "devActionsDisabled", o.getDevActionsDisabled());
    put(t, "devCreationTemplateType", o.getDevCreationTemplateType());
    put(t, "encryptionKeyRef", toNeutral_AsRef(o.getEncryptionKeyRef(), "EncryptionKeyRef"));
    put(t, "encryptionKeyRefNext", toNeutral_AsRef(o.getEncryptionKeyRefNext(), "EncryptionKeyRef"));
    put(t, "disableEncryption", o.getDisableEncryption());
    put(t, "authenticationType", o.getAuthenticationType());
    put(t, "arch", o.getArch());
    put(t, "unid", o.getUnid());
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull DevGroupConfigDataTemplate o) {
    if (o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    put(t, "username", o.getUsername());
    put(t, "applyUsername", o.getApplyUsername());
    put(t, "password", o.getPassword());
    put(t, "applyPassword", o.getApplyPassword());
    put(t, "devInitiatesConnection", o.getDevInitiatesConnection());
    put(t, "applyDevInitiatesConnection", o.getApplyDevInitiatesConnection());
    if (o.getKeyValuePairs() != null) {
      List<Object> a = new ArrayList<>();
      for (KeyValuePair e : o.getKeyValuePairs()) {
        add(a, toNeutral(e));
      }
      put(t, "keyValuePairs", a);
    }
    put(t, "applyKeyValuePairs", o.getApplyKeyValuePairs());
    put(t, "language", o.getLanguage());
    put(t, "applyLanguage", o.getApplyLanguage());
    put(t, "devActionsDisabled", o.getDevActionsDisabled());
    put(t, "applyDevActionsDisabled", o.getApplyDevActionsDisabled());
    put(t, "unid", o.getUnid());
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull DisplayCapabilities o) {
    if (o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    if (o.getIncludeDevActionTypes() != null) {
      List<Object> a = new ArrayList<>();
      for (DevActionType e : o.getIncludeDevActionTypes()) {
        add(a, e);
      }
      put(t, "includeDevActionTypes", a);
    }
    if (o.getExcludeDevActionTypes() != null) {
      List<Object> a = new ArrayList<>();
      for (DevActionType e : o.getExcludeDevActionTypes()) {
        add(a, e);
      }
      put(t, "excludeDevActionTypes", a);
    }
    put(t, "unid", o.getUnid());
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull DisplayConfig o) {
    if (o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    put(t, "username", o.getUsername());
    put(t, "password", o.getPassword());
    put(t, "devInitiatesConnection", o.getDevInitiatesConnection());
    if (o.getKeyValuePairs() != null) {
      List<Object> a = new ArrayList<>();
      for (KeyValuePair e : o.getKeyValuePairs()) {
        add(a, toNeutral(e));
      }
      put(t, "keyValuePairs", a);
    }
    put(t, "language", o.getLanguage());
    put(t, "devActionsDisabled", o.getDevActionsDisabled());
    put(t, "devCreationTemplateType", o.getDevCreationTemplateType());
    put(t, "encryptionKeyRef", toNeutral_AsRef(o.getEncryptionKeyRef(), "EncryptionKeyRef"));
    put(t, "encryptionKeyRefNext", toNeutral_AsRef(o.getEncryptionKeyRefNext(), "EncryptionKeyRef"));
    put(t, "disableEncryption", o.getDisableEncryption());
    put(t, "authenticationType", o.getAuthenticationType());
    put(t, "arch", o.getArch());
    put(t, "unid", o.getUnid());
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull DisplayConfigDataTemplate o) {
    if (o == null) return null;
    Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    put(t, "username", o.getUsername());
    put(t, "applyUsername", o.getApplyUsername());
    put(t, "password", o.getPassword());
    put(t, "applyPassword", o.getApplyPassword());
    put(t, "devInitiatesConnection", o.getDevInitiatesConnection());
    put(t, "applyDevInitiatesConnection", o.getApplyDevInitiatesConnection());
    if (o.getKeyValuePairs() != null) {
      List<Object> a = new ArrayList<>();
      for (KeyValuePair e : o.getKeyValuePairs()) {
        add(a, toNeutral(e));
      }
      put(t, "keyValuePairs", a);
    }
    put(t, "applyKeyValuePairs", o.getApplyKeyValuePairs());
    put(t, "language", o.getLanguage());
    put(t, "applyLanguage", o.getApplyLanguage());
    put(t, "devActionsDisabled", o.getDevActionsDisabled());
    put(t, "applyDevActionsDisabled", o.getApplyDevActionsDisabled());
    put(t, "unid", o.getUnid());
    return t;
  }

    public static final Map<String, Object> toNeutral(@CheckForNull DoorCapabilities o)
    {
        if(o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "version", o.getVersion());

        if(o.getIncludeDevActionTypes() != null)
        {
            List<Object> a = new ArrayList<>();
            for(DevActionType e : o.getIncludeDevActionTypes()) add(a, e);
            put(t, "includeDevActionTypes", a);
        }

        if(o.getExcludeDevActionTypes() != null)
        {
            List<Object> a = new ArrayList<>();
            for(DevActionType e : o.getExcludeDevActionTypes()) add(a, e);
            put(t, "excludeDevActionTypes", a);
        }

        put(t, "unid", o.getUnid());

        if(o.getIncludeDoorModeTypes() != null)
        {
            List<Object> a = new ArrayList<>();
            for(DoorModeType e : o.getIncludeDoorModeTypes()) add(a, e);
            put(t, "includeDoorModeTypes", a);
        }

        if(o.getExcludeDoorModeTypes() != null)
        {
            List<Object> a = new ArrayList<>();
            for(DoorModeType e : o.getExcludeDoorModeTypes()) add(a, e);
            put(t, "excludeDoorModeTypes", a);
        }

        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull DoorConfig o)
    {
        if(o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "version", o.getVersion());
        put(t, "username", o.getUsername());
        put(t, "password", o.getPassword());
        put(t, "devInitiatesConnection", o.getDevInitiatesConnection());

        if(o.getKeyValuePairs() != null)
        {
            List<Object> a = new ArrayList<>();
            for(KeyValuePair e : o.getKeyValuePairs()) add(a, toNeutral(e));
            put(t, "keyValuePairs", a);
        }

        put(t, "language", o.getLanguage());
        put(t, "devActionsDisabled", o.getDevActionsDisabled());
        put(t, "devCreationTemplateType", o.getDevCreationTemplateType());
        put(t, "encryptionKeyRef", toNeutral_AsRef(o.getEncryptionKeyRef(),"EncryptionKeyRef"));
        put(t, "encryptionKeyRefNext", toNeutral_AsRef(o.getEncryptionKeyRefNext(),"EncryptionKeyRef"));
        put(t, "disableEncryption", o.getDisableEncryption());
        put(t, "authenticationType", o.getAuthenticationType());
        put(t, "arch", o.getArch());
        put(t, "unid", o.getUnid());
        put(t, "defaultDoorMode", toNeutral(o.getDefaultDoorMode()));
        put(t, "offlineDoorMode", toNeutral(o.getOfflineDoorMode()));
        put(t, "suppressRexEvt", o.getSuppressRexEvt());
        put(t, "doorOpenClosedEvts", o.getDoorOpenClosedEvts());
        put(t, "doorLockedUnlockedEvts", o.getDoorLockedUnlockedEvts());
        put(t, "activateStrikeOnRex", o.getActivateStrikeOnRex());
        put(t, "strikeReleaseMode", o.getStrikeReleaseMode());
        put(t, "minStrikeTime", o.getMinStrikeTime());
        put(t, "strikeTime", o.getStrikeTime());
        put(t, "extendedStrikeTime", o.getExtendedStrikeTime());
        put(t, "heldTime", o.getHeldTime());
        put(t, "extendedHeldTime", o.getExtendedHeldTime());
        put(t, "heldPreAlarmWarnTime", o.getHeldPreAlarmWarnTime());
        put(t, "denyDuress", o.getDenyDuress());
        put(t, "allowCommands", o.getAllowCommands());
        put(t, "allowCredNumFromKeypad", o.getAllowCredNumFromKeypad());
        put(t, "requirePinTerminator", o.getRequirePinTerminator());
        put(t, "accessGrantedDoorUseTracking", o.getAccessGrantedDoorUseTracking());
        put(t, "rexDoorUseTracking", o.getRexDoorUseTracking());
        put(t, "momentaryUnlockDoorUseTracking", o.getMomentaryUnlockDoorUseTracking());
        put(t, "defaultDoorForcedMaskingState", o.getDefaultDoorForcedMaskingState());
        put(t, "defaultDoorHeldMaskingState", o.getDefaultDoorHeldMaskingState());
        put(t, "apbConfig", toNeutral(o.getApbConfig()));

        if(o.getDataLayouts() != null)
        {
            List<Object> a = new ArrayList<>();
            for(DataLayout e : o.getDataLayouts()) add(a, toNeutral_AsRef(e,"DataLayout"));
            put(t, "dataLayouts", a);
        }

        put(t, "defaultIntrusionMaskingState", o.getDefaultIntrusionMaskingState());
        put(t, "defaultIntrusionBypassState", o.getDefaultIntrusionBypassState());
        put(t, "intrusionConfig", toNeutral(o.getIntrusionConfig()));
        put(t, "followerStrikeTime", o.getFollowerStrikeTime());
        put(t, "followerStrikeDelay", o.getFollowerStrikeDelay());
        put(t, "allDataLayouts", o.getAllDataLayouts());
        put(t, "displayConfig", toNeutral_AsRef(o.getDisplayConfig(),"CredReaderDisplayConfig"));
        put(t, "defaultCredReaderDisplayPattern", toNeutral(o.getDefaultCredReaderDisplayPattern()));
        put(t, "multiCredDoorAccessRestriction", toNeutral_AsRef(o.getMultiCredDoorAccessRestriction(),"MultiCredDoorAccessRestriction"));
        put(t, "ignoreParentEmergencyStaticStateLocked", o.getIgnoreParentEmergencyStaticStateLocked());
        put(t, "ignoreParentEmergencyStaticStateUnlocked", o.getIgnoreParentEmergencyStaticStateUnlocked());
        put(t, "privacyButtonFunction", o.getPrivacyButtonFunction());
        put(t, "privacyButtonExtendedUnlockDurationMinutes", o.getPrivacyButtonExtendedUnlockDurationMinutes());
        put(t, "credLifecycleExclusions", toNeutral(o.getCredLifecycleExclusions()));
        put(t, "suppressDoorHeldWhenStaticStateUnlocked", o.getSuppressDoorHeldWhenStaticStateUnlocked());
        put(t, "defaultDoorMonitoredOpenMaskingState", o.getDefaultDoorMonitoredOpenMaskingState());
        put(t, "aliroReaderGroupConfig", toNeutral(o.getAliroReaderGroupConfig()));
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull DoorConfigDataTemplate o)
    {
        if(o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "version", o.getVersion());
        put(t, "username", o.getUsername());
        put(t, "applyUsername", o.getApplyUsername());
        put(t, "password", o.getPassword());
        put(t, "applyPassword", o.getApplyPassword());
        put(t, "devInitiatesConnection", o.getDevInitiatesConnection());
        put(t, "applyDevInitiatesConnection", o.getApplyDevInitiatesConnection());

        if(o.getKeyValuePairs() != null)
        {
            List<Object> a = new ArrayList<>();
            for(KeyValuePair e : o.getKeyValuePairs()) add(a, toNeutral(e));
            put(t, "keyValuePairs", a);
        }

        put(t, "applyKeyValuePairs", o.getApplyKeyValuePairs());
        put(t, "language", o.getLanguage());
        put(t, "applyLanguage", o.getApplyLanguage());
        put(t, "devActionsDisabled", o.getDevActionsDisabled());
        put(t, "applyDevActionsDisabled", o.getApplyDevActionsDisabled());
        put(t, "unid", o.getUnid());
        put(t, "defaultDoorMode", toNeutral(o.getDefaultDoorMode()));
        put(t, "applyDefaultDoorMode", o.getApplyDefaultDoorMode());
        put(t, "offlineDoorMode", toNeutral(o.getOfflineDoorMode()));
        put(t, "applyOfflineDoorMode", o.getApplyOfflineDoorMode());
        put(t, "suppressRexEvt", o.getSuppressRexEvt());
        put(t, "applySuppressRexEvt", o.getApplySuppressRexEvt());
        put(t, "doorOpenClosedEvts", o.getDoorOpenClosedEvts());
        put(t, "applyDoorOpenClosedEvts", o.getApplyDoorOpenClosedEvts());
        put(t, "doorLockedUnlockedEvts", o.getDoorLockedUnlockedEvts());
        put(t, "applyDoorLockedUnlockedEvts", o.getApplyDoorLockedUnlockedEvts());
        put(t, "activateStrikeOnRex", o.getActivateStrikeOnRex());
        put(t, "applyActivateStrikeOnRex", o.getApplyActivateStrikeOnRex());
        put(t, "strikeReleaseMode", o.getStrikeReleaseMode());
        put(t, "applyStrikeReleaseMode", o.getApplyStrikeReleaseMode());
        put(t, "minStrikeTime", o.getMinStrikeTime());
        put(t, "applyMinStrikeTime", o.getApplyMinStrikeTime());
        put(t, "strikeTime", o.getStrikeTime());
        put(t, "applyStrikeTime", o.getApplyStrikeTime());
        put(t, "extendedStrikeTime", o.getExtendedStrikeTime());
        put(t, "applyExtendedStrikeTime", o.getApplyExtendedStrikeTime());
        put(t, "heldTime", o.getHeldTime());
        put(t, "applyHeldTime", o.getApplyHeldTime());
        put(t, "extendedHeldTime", o.getExtendedHeldTime());
        put(t, "applyExtendedHeldTime", o.getApplyExtendedHeldTime());
        put(t, "heldPreAlarmWarnTime", o.getHeldPreAlarmWarnTime());
        put(t, "applyHeldPreAlarmWarnTime", o.getApplyHeldPreAlarmWarnTime());
        put(t, "denyDuress", o.getDenyDuress());
        put(t, "applyDenyDuress", o.getApplyDenyDuress());
        put(t, "allowCommands", o.getAllowCommands());
        put(t, "applyAllowCommands", o.getApplyAllowCommands());
        put(t, "allowCredNumFromKeypad", o.getAllowCredNumFromKeypad());
        put(t, "applyAllowCredNumFromKeypad", o.getApplyAllowCredNumFromKeypad());
        put(t, "requirePinTerminator", o.getRequirePinTerminator());
        put(t, "applyRequirePinTerminator", o.getApplyRequirePinTerminator());
        put(t, "accessGrantedDoorUseTracking", o.getAccessGrantedDoorUseTracking());
        put(t, "applyAccessGrantedDoorUseTracking", o.getApplyAccessGrantedDoorUseTracking());
        put(t, "rexDoorUseTracking", o.getRexDoorUseTracking());
        put(t, "applyRexDoorUseTracking", o.getApplyRexDoorUseTracking());
        put(t, "momentaryUnlockDoorUseTracking", o.getMomentaryUnlockDoorUseTracking());
        put(t, "applyMomentaryUnlockDoorUseTracking", o.getApplyMomentaryUnlockDoorUseTracking());
        put(t, "defaultDoorForcedMaskingState", o.getDefaultDoorForcedMaskingState());
        put(t, "applyDefaultDoorForcedMaskingState", o.getApplyDefaultDoorForcedMaskingState());
        put(t, "defaultDoorHeldMaskingState", o.getDefaultDoorHeldMaskingState());
        put(t, "applyDefaultDoorHeldMaskingState", o.getApplyDefaultDoorHeldMaskingState());
        put(t, "apbConfig", toNeutral(o.getApbConfig()));
        put(t, "apbConfig_DataTemplateApplication", toNeutral(o.getApbConfig_DataTemplateApplication()));

        if(o.getDataLayouts() != null)
        {
            List<Object> a = new ArrayList<>();
            for(DataLayout e : o.getDataLayouts()) add(a, toNeutral_AsRef(e,"DataLayout"));
            put(t, "dataLayouts", a);
        }

        put(t, "applyDataLayouts", o.getApplyDataLayouts());
        put(t, "defaultIntrusionMaskingState", o.getDefaultIntrusionMaskingState());
        put(t, "applyDefaultIntrusionMaskingState", o.getApplyDefaultIntrusionMaskingState());
        put(t, "defaultIntrusionBypassState", o.getDefaultIntrusionBypassState());
        put(t, "applyDefaultIntrusionBypassState", o.getApplyDefaultIntrusionBypassState());
        put(t, "intrusionConfig", toNeutral(o.getIntrusionConfig()));
        put(t, "intrusionConfig_DataTemplateApplication", toNeutral(o.getIntrusionConfig_DataTemplateApplication()));
        put(t, "followerStrikeTime", o.getFollowerStrikeTime());
        put(t, "applyFollowerStrikeTime", o.getApplyFollowerStrikeTime());
        put(t, "followerStrikeDelay", o.getFollowerStrikeDelay());
        put(t, "applyFollowerStrikeDelay", o.getApplyFollowerStrikeDelay());
        put(t, "allDataLayouts", o.getAllDataLayouts());
        put(t, "applyAllDataLayouts", o.getApplyAllDataLayouts());
        put(t, "displayConfig", toNeutral_AsRef(o.getDisplayConfig(),"CredReaderDisplayConfig"));
        put(t, "applyDisplayConfig", o.getApplyDisplayConfig());
        put(t, "defaultCredReaderDisplayPattern", toNeutral(o.getDefaultCredReaderDisplayPattern()));
        put(t, "applyDefaultCredReaderDisplayPattern", o.getApplyDefaultCredReaderDisplayPattern());
        put(t, "multiCredDoorAccessRestriction", toNeutral_AsRef(o.getMultiCredDoorAccessRestriction(),"MultiCredDoorAccessRestriction"));
        put(t, "applyMultiCredDoorAccessRestriction", o.getApplyMultiCredDoorAccessRestriction());
        put(t, "ignoreParentEmergencyStaticStateLocked", o.getIgnoreParentEmergencyStaticStateLocked());
        put(t, "applyIgnoreParentEmergencyStaticStateLocked", o.getApplyIgnoreParentEmergencyStaticStateLocked());
        put(t, "ignoreParentEmergencyStaticStateUnlocked", o.getIgnoreParentEmergencyStaticStateUnlocked());
        put(t, "applyIgnoreParentEmergencyStaticStateUnlocked", o.getApplyIgnoreParentEmergencyStaticStateUnlocked());
        put(t, "privacyButtonFunction", o.getPrivacyButtonFunction());
        put(t, "applyPrivacyButtonFunction", o.getApplyPrivacyButtonFunction());
        put(t, "privacyButtonExtendedUnlockDurationMinutes", o.getPrivacyButtonExtendedUnlockDurationMinutes());
        put(t, "applyPrivacyButtonExtendedUnlockDurationMinutes", o.getApplyPrivacyButtonExtendedUnlockDurationMinutes());
        put(t, "defaultDoorMonitoredOpenMaskingState", o.getDefaultDoorMonitoredOpenMaskingState());
        put(t, "applyDefaultDoorMonitoredOpenMaskingState", o.getApplyDefaultDoorMonitoredOpenMaskingState());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull DoorMode o)
    {
        if(o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "staticState", o.getStaticState());
        put(t, "allowUniquePin", o.getAllowUniquePin());
        put(t, "allowCard", o.getAllowCard());
        put(t, "requireConfirmingPinWithCard", o.getRequireConfirmingPinWithCard());
        put(t, "checkCardFacilityCodeOnly", o.getCheckCardFacilityCodeOnly());
        put(t, "blocked", o.getBlocked());
        put(t, "emergency", o.getEmergency());
        put(t, "firstCredUnlock", o.getFirstCredUnlock());
        put(t, "allowBio", o.getAllowBio());
        put(t, "requireConfirmingPinWithBio", o.getRequireConfirmingPinWithBio());
        put(t, "requireCardWithBio", o.getRequireCardWithBio());
        put(t, "disableRex", o.getDisableRex());

        if(o.getBioTechnologies() != null)
        {
            List<Object> a = new ArrayList<>();
            for(BioTechnology e : o.getBioTechnologies()) add(a, e);
            put(t, "bioTechnologies", a);
        }

        put(t, "andBioTechnologies", o.getAndBioTechnologies());
        put(t, "requireIdNumWithBio", o.getRequireIdNumWithBio());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull ElevatorCapabilities o)
    {
        if(o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "version", o.getVersion());

        if(o.getIncludeDevActionTypes() != null)
        {
            List<Object> a = new ArrayList<>();
            for(DevActionType e : o.getIncludeDevActionTypes()) add(a, e);
            put(t, "includeDevActionTypes", a);
        }

        if(o.getExcludeDevActionTypes() != null)
        {
            List<Object> a = new ArrayList<>();
            for(DevActionType e : o.getExcludeDevActionTypes()) add(a, e);
            put(t, "excludeDevActionTypes", a);
        }

        put(t, "unid", o.getUnid());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull ElevatorConfig o)
    {
        if(o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "version", o.getVersion());
        put(t, "username", o.getUsername());
        put(t, "password", o.getPassword());
        put(t, "devInitiatesConnection", o.getDevInitiatesConnection());

        if(o.getKeyValuePairs() != null)
        {
            List<Object> a = new ArrayList<>();
            for(KeyValuePair e : o.getKeyValuePairs()) add(a, toNeutral(e));
            put(t, "keyValuePairs", a);
        }

        put(t, "language", o.getLanguage());
        put(t, "devActionsDisabled", o.getDevActionsDisabled());
        put(t, "devCreationTemplateType", o.getDevCreationTemplateType());
        put(t, "encryptionKeyRef", toNeutral_AsRef(o.getEncryptionKeyRef(),"EncryptionKeyRef"));
        put(t, "encryptionKeyRefNext", toNeutral_AsRef(o.getEncryptionKeyRefNext(),"EncryptionKeyRef"));
        put(t, "disableEncryption", o.getDisableEncryption());
        put(t, "authenticationType", o.getAuthenticationType());
        put(t, "arch", o.getArch());
        put(t, "unid", o.getUnid());
        put(t, "controlMode", o.getControlMode());

        if(o.getElements() != null)
        {
            List<Object> a = new ArrayList<>();
            for(ElevatorConfigElement e : o.getElements()) add(a, toNeutral(e));
            put(t, "elements", a);
        }

        put(t, "defaultFreeAccessFloors", toNeutral_AsRef(o.getDefaultFreeAccessFloors(),"DevGroup"));
        put(t, "defaultFacilityCodeFloors", toNeutral_AsRef(o.getDefaultFacilityCodeFloors(),"DevGroup"));
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull ElevatorConfigDataTemplate o)
    {
        if(o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "version", o.getVersion());
        put(t, "username", o.getUsername());
        put(t, "applyUsername", o.getApplyUsername());
        put(t, "password", o.getPassword());
        put(t, "applyPassword", o.getApplyPassword());
        put(t, "devInitiatesConnection", o.getDevInitiatesConnection());
        put(t, "applyDevInitiatesConnection", o.getApplyDevInitiatesConnection());

        if(o.getKeyValuePairs() != null)
        {
            List<Object> a = new ArrayList<>();
            for(KeyValuePair e : o.getKeyValuePairs()) add(a, toNeutral(e));
            put(t, "keyValuePairs", a);
        }

        put(t, "applyKeyValuePairs", o.getApplyKeyValuePairs());
        put(t, "language", o.getLanguage());
        put(t, "applyLanguage", o.getApplyLanguage());
        put(t, "devActionsDisabled", o.getDevActionsDisabled());
        put(t, "applyDevActionsDisabled", o.getApplyDevActionsDisabled());
        put(t, "unid", o.getUnid());
        put(t, "controlMode", o.getControlMode());
        put(t, "applyControlMode", o.getApplyControlMode());

        if(o.getElements() != null)
        {
            List<Object> a = new ArrayList<>();
            for(ElevatorConfigElementDataTemplate e : o.getElements()) add(a, toNeutral(e));
            put(t, "elements", a);
        }

        put(t, "applyElements", o.getApplyElements());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull ElevatorConfigElement o)
    {
        if(o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "unid", o.getUnid());
        put(t, "num", Integer.valueOf(o.getNum()));
        put(t, "floor", toNeutral_AsRef(o.getFloor(),"ElevatorFloor"));
        put(t, "buttonSensor", toNeutral_AsRef(o.getButtonSensor(),"Sensor"));
        put(t, "buttonActuator", toNeutral_AsRef(o.getButtonActuator(),"Actuator"));
        put(t, "controlActuator", toNeutral_AsRef(o.getControlActuator(),"Actuator"));
        return t;
    }

	public static final Map<String, Object> toNeutral(@CheckForNull final ElevatorConfigElementDataTemplate o) {
		if(o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"unid",o.getUnid());
		put(t,"num",o.getNum());
		put(t,"floor",toNeutral_AsRef(o.getFloor(),"ElevatorFloorDataTemplate"));
		put(t,"buttonSensor",toNeutral_AsRef(o.getButtonSensor(),"SensorDataTemplate"));
		put(t,"buttonActuator",toNeutral_AsRef(o.getButtonActuator(),"ActuatorDataTemplate"));
		put(t,"controlActuator",toNeutral_AsRef(o.getControlActuator(),"ActuatorDataTemplate"));
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final ElevatorFloorCapabilities o) {
		if(o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version",o.getVersion());
		if(o.getIncludeDevActionTypes()!=null) {
			final List<Object> a = new ArrayList<>();
			for(final DevActionType e : o.getIncludeDevActionTypes()) add(a, e);
			put(t,"includeDevActionTypes",a);
		}
		if(o.getExcludeDevActionTypes()!=null) {
			final List<Object> a = new ArrayList<>();
			for(final DevActionType e : o.getExcludeDevActionTypes()) add(a, e);
			put(t,"excludeDevActionTypes",a);
		}
		put(t,"unid",o.getUnid());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final ElevatorFloorConfig o) {
		if(o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version",o.getVersion());
		put(t,"username",o.getUsername());
		put(t,"password",o.getPassword());
		put(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		if(o.getKeyValuePairs()!=null) {
			final List<Object> a = new ArrayList<>();
			for(final KeyValuePair e : o.getKeyValuePairs()) add(a, toNeutral(e));
			put(t,"keyValuePairs",a);
		}
		put(t,"language",o.getLanguage());
		put(t,"devActionsDisabled",o.getDevActionsDisabled());
		put(t,"devCreationTemplateType",o.getDevCreationTemplateType());
		put(t,"encryptionKeyRef",toNeutral_AsRef(o.getEncryptionKeyRef(),"EncryptionKeyRef"));
		put(t,"encryptionKeyRefNext",toNeutral_AsRef(o.getEncryptionKeyRefNext(),"EncryptionKeyRef"));
		put(t,"disableEncryption",o.getDisableEncryption());
		put(t,"authenticationType",o.getAuthenticationType());
		put(t,"arch",o.getArch());
		put(t,"unid",o.getUnid());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final ElevatorFloorConfigDataTemplate o) {
		if(o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version",o.getVersion());
		put(t,"username",o.getUsername());
		put(t,"applyUsername",o.getApplyUsername());
		put(t,"password",o.getPassword());
		put(t,"applyPassword",o.getApplyPassword());
		put(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		put(t,"applyDevInitiatesConnection",o.getApplyDevInitiatesConnection());
		if(o.getKeyValuePairs()!=null) {
			final List<Object> a = new ArrayList<>();
			for(final KeyValuePair e : o.getKeyValuePairs()) add(a, toNeutral(e));
			put(t,"keyValuePairs",a);
		}
		put(t,"applyKeyValuePairs",o.getApplyKeyValuePairs());
		put(t,"language",o.getLanguage());
		put(t,"applyLanguage",o.getApplyLanguage());
		put(t,"devActionsDisabled",o.getDevActionsDisabled());
		put(t,"applyDevActionsDisabled",o.getApplyDevActionsDisabled());
		put(t,"unid",o.getUnid());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final ExternalOtherDevCapabilities o) {
		if(o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version",o.getVersion());
		if(o.getIncludeDevActionTypes()!=null) {
			final List<Object> a = new ArrayList<>();
			for(final DevActionType e : o.getIncludeDevActionTypes()) add(a, e);
			put(t,"includeDevActionTypes",a);
		}
		if(o.getExcludeDevActionTypes()!=null) {
			final List<Object> a = new ArrayList<>();
			for(final DevActionType e : o.getExcludeDevActionTypes()) add(a, e);
			put(t,"excludeDevActionTypes",a);
		}
		put(t,"unid",o.getUnid());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final ExternalOtherDevConfig o) {
		if(o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version",o.getVersion());
		put(t,"username",o.getUsername());
		put(t,"password",o.getPassword());
		put(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		if(o.getKeyValuePairs()!=null) {
			final List<Object> a = new ArrayList<>();
			for(final KeyValuePair e : o.getKeyValuePairs()) add(a, toNeutral(e));
			put(t,"keyValuePairs",a);
		}
		put(t,"language",o.getLanguage());
		put(t,"devActionsDisabled",o.getDevActionsDisabled());
		put(t,"devCreationTemplateType",o.getDevCreationTemplateType());
		put(t,"encryptionKeyRef",toNeutral_AsRef(o.getEncryptionKeyRef(),"EncryptionKeyRef"));
		put(t,"encryptionKeyRefNext",toNeutral_AsRef(o.getEncryptionKeyRefNext(),"EncryptionKeyRef"));
		put(t,"disableEncryption",o.getDisableEncryption());
		put(t,"authenticationType",o.getAuthenticationType());
		put(t,"arch",o.getArch());
		put(t,"unid",o.getUnid());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final ExternalOtherDevConfigDataTemplate o) {
		if(o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version",o.getVersion());
		put(t,"username",o.getUsername());
		put(t,"applyUsername",o.getApplyUsername());
		put(t,"password",o.getPassword());
		put(t,"applyPassword",o.getApplyPassword());
		put(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		put(t,"applyDevInitiatesConnection",o.getApplyDevInitiatesConnection());
		if(o.getKeyValuePairs()!=null) {
			final List<Object> a = new ArrayList<>();
			for(final KeyValuePair e : o.getKeyValuePairs()) add(a, toNeutral(e));
			put(t,"keyValuePairs",a);
		}
		put(t,"applyKeyValuePairs",o.getApplyKeyValuePairs());
		put(t,"language",o.getLanguage());
		put(t,"applyLanguage",o.getApplyLanguage());
		put(t,"devActionsDisabled",o.getDevActionsDisabled());
		put(t,"applyDevActionsDisabled",o.getApplyDevActionsDisabled());
		put(t,"unid",o.getUnid());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final ExternalSystemDevCapabilities o) {
		if(o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version",o.getVersion());
		if(o.getIncludeDevActionTypes()!=null) {
			final List<Object> a = new ArrayList<>();
			for(final DevActionType e : o.getIncludeDevActionTypes()) add(a, e);
			put(t,"includeDevActionTypes",a);
		}
		if(o.getExcludeDevActionTypes()!=null) {
			final List<Object> a = new ArrayList<>();
			for(final DevActionType e : o.getExcludeDevActionTypes()) add(a, e);
			put(t,"excludeDevActionTypes",a);
		}
		put(t,"unid",o.getUnid());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final ExternalSystemDevConfig o) {
		if(o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version",o.getVersion());
		put(t,"username",o.getUsername());
		put(t,"password",o.getPassword());
		put(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		if(o.getKeyValuePairs()!=null) {
			final List<Object> a = new ArrayList<>();
			for(final KeyValuePair e : o.getKeyValuePairs()) add(a, toNeutral(e));
			put(t,"keyValuePairs",a);
		}
		put(t,"language",o.getLanguage());
		put(t,"devActionsDisabled",o.getDevActionsDisabled());
		put(t,"devCreationTemplateType",o.getDevCreationTemplateType());
		put(t,"encryptionKeyRef",toNeutral_AsRef(o.getEncryptionKeyRef(),"EncryptionKeyRef"));
		put(t,"encryptionKeyRefNext",toNeutral_AsRef(o.getEncryptionKeyRefNext(),"EncryptionKeyRef"));
		put(t,"disableEncryption",o.getDisableEncryption());
		put(t,"authenticationType",o.getAuthenticationType());
		put(t,"arch",o.getArch());
		put(t,"unid",o.getUnid());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final ExternalSystemDevConfigDataTemplate o) {
		if(o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version",o.getVersion());
		put(t,"username",o.getUsername());
		put(t,"applyUsername",o.getApplyUsername());
		put(t,"password",o.getPassword());
		put(t,"applyPassword",o.getApplyPassword());
		put(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		put(t,"applyDevInitiatesConnection",o.getApplyDevInitiatesConnection());
		if(o.getKeyValuePairs()!=null) {
			final List<Object> a = new ArrayList<>();
			for(final KeyValuePair e : o.getKeyValuePairs()) add(a, toNeutral(e));
			put(t,"keyValuePairs",a);
		}
		put(t,"applyKeyValuePairs",o.getApplyKeyValuePairs());
		put(t,"language",o.getLanguage());
		put(t,"applyLanguage",o.getApplyLanguage());
		put(t,"devActionsDisabled",o.getDevActionsDisabled());
		put(t,"applyDevActionsDisabled",o.getApplyDevActionsDisabled());
		put(t,"unid",o.getUnid());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final KeypadCapabilities o) {
		if(o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version",o.getVersion());
		if(o.getIncludeDevActionTypes()!=null) {
			final List<Object> a = new ArrayList<>();
			for(final DevActionType e : o.getIncludeDevActionTypes()) add(a, e);
			put(t,"includeDevActionTypes",a);
		}
		if(o.getExcludeDevActionTypes()!=null) {
			final List<Object> a = new ArrayList<>();
			for(final DevActionType e : o.getExcludeDevActionTypes()) add(a, e);
			put(t,"excludeDevActionTypes",a);
		}
		put(t,"unid",o.getUnid());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final KeypadConfig o) {
		if(o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version",o.getVersion());
		put(t,"username",o.getUsername());
		put(t,"password",o.getPassword());
		put(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		if(o.getKeyValuePairs()!=null) {
			final List<Object> a = new ArrayList<>();
			for(final KeyValuePair e : o.getKeyValuePairs()) add(a, toNeutral(e));
			put(t,"keyValuePairs",a);
		}
		put(t,"language",o.getLanguage());
		put(t,"devActionsDisabled",o.getDevActionsDisabled());
		put(t,"devCreationTemplateType",o.getDevCreationTemplateType());
		put(t,"encryptionKeyRef",toNeutral_AsRef(o.getEncryptionKeyRef(),"EncryptionKeyRef"));
		put(t,"encryptionKeyRefNext",toNeutral_AsRef(o.getEncryptionKeyRefNext(),"EncryptionKeyRef"));
		put(t,"disableEncryption",o.getDisableEncryption());
		put(t,"authenticationType",o.getAuthenticationType());
		put(t,"arch",o.getArch());
		put(t,"unid",o.getUnid());
		put(t,"keyMap",toNeutral_AsRef(o.getKeyMap(),"KeyMap"));
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final KeypadConfigDataTemplate o) {
		if(o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version",o.getVersion());
		put(t,"username",o.getUsername());
		put(t,"applyUsername",o.getApplyUsername());
		put(t,"password",o.getPassword());
		put(t,"applyPassword",o.getApplyPassword());
		put(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		put(t,"applyDevInitiatesConnection",o.getApplyDevInitiatesConnection());
		if(o.getKeyValuePairs()!=null) {
			final List<Object> a = new ArrayList<>();
			for(final KeyValuePair e : o.getKeyValuePairs()) add(a, toNeutral(e));
			put(t,"keyValuePairs",a);
		}
		put(t,"applyKeyValuePairs",o.getApplyKeyValuePairs());
		put(t,"language",o.getLanguage());
		put(t,"applyLanguage",o.getApplyLanguage());
		put(t,"devActionsDisabled",o.getDevActionsDisabled());
		put(t,"applyDevActionsDisabled",o.getApplyDevActionsDisabled());
		put(t,"unid",o.getUnid());
		put(t,"keyMap",toNeutral_AsRef(o.getKeyMap(),"KeyMap"));
		put(t,"applyKeyMap",o.getApplyKeyMap());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final NodeDevCapabilities o) {
		if(o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version",o.getVersion());
		if(o.getIncludeDevActionTypes()!=null) {
			final List<Object> a = new ArrayList<>();
			for(final DevActionType e : o.getIncludeDevActionTypes()) add(a, e);
			put(t,"includeDevActionTypes",a);
		}
		if(o.getExcludeDevActionTypes()!=null) {
			final List<Object> a = new ArrayList<>();
			for(final DevActionType e : o.getExcludeDevActionTypes()) add(a, e);
			put(t,"excludeDevActionTypes",a);
		}
		put(t,"unid",o.getUnid());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final NodeDevConfig o) {
		if(o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version",o.getVersion());
		put(t,"username",o.getUsername());
		put(t,"password",o.getPassword());
		put(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		if(o.getKeyValuePairs()!=null) {
			final List<Object> a = new ArrayList<>();
			for(final KeyValuePair e : o.getKeyValuePairs()) add(a, toNeutral(e));
			put(t,"keyValuePairs",a);
		}
		put(t,"language",o.getLanguage());
		put(t,"devActionsDisabled",o.getDevActionsDisabled());
		put(t,"devCreationTemplateType",o.getDevCreationTemplateType());
		put(t,"encryptionKeyRef",toNeutral_AsRef(o.getEncryptionKeyRef(),"EncryptionKeyRef"));
		put(t,"encryptionKeyRefNext",toNeutral_AsRef(o.getEncryptionKeyRefNext(),"EncryptionKeyRef"));
		put(t,"disableEncryption",o.getDisableEncryption());
		put(t,"authenticationType",o.getAuthenticationType());
		put(t,"arch",o.getArch());
		put(t,"unid",o.getUnid());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final NodeDevConfigDataTemplate o) {
		if(o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version",o.getVersion());
		put(t,"username",o.getUsername());
		put(t,"applyUsername",o.getApplyUsername());
		put(t,"password",o.getPassword());
		put(t,"applyPassword",o.getApplyPassword());
		put(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		put(t,"applyDevInitiatesConnection",o.getApplyDevInitiatesConnection());
		if(o.getKeyValuePairs()!=null) {
			final List<Object> a = new ArrayList<>();
			for(final KeyValuePair e : o.getKeyValuePairs()) add(a, toNeutral(e));
			put(t,"keyValuePairs",a);
		}
		put(t,"applyKeyValuePairs",o.getApplyKeyValuePairs());
		put(t,"language",o.getLanguage());
		put(t,"applyLanguage",o.getApplyLanguage());
		put(t,"devActionsDisabled",o.getDevActionsDisabled());
		put(t,"applyDevActionsDisabled",o.getApplyDevActionsDisabled());
		put(t,"unid",o.getUnid());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final PSMSCapabilities o) {
		if(o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version",o.getVersion());
		if(o.getIncludeDevActionTypes()!=null) {
			final List<Object> a = new ArrayList<>();
			for(final DevActionType e : o.getIncludeDevActionTypes()) add(a, e);
			put(t,"includeDevActionTypes",a);
		}
		if(o.getExcludeDevActionTypes()!=null) {
			final List<Object> a = new ArrayList<>();
			for(final DevActionType e : o.getExcludeDevActionTypes()) add(a, e);
			put(t,"excludeDevActionTypes",a);
		}
		put(t,"unid",o.getUnid());
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final PSMSConfig o) {
		if(o==null) return null;
		final Map<String, Object> t = new LinkedHashMap<>();
		put(t,"version",o.getVersion());
		put(t,"username",o.getUsername());
		put(t,"password",o.getPassword());
		put(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		if(o.getKeyValuePairs()!=null) {
			final List<Object> a = new ArrayList<>();
			for(final KeyValuePair e : o.getKeyValuePairs()) add(a, toNeutral(e));
			put(t,"keyValuePairs",a);
		}
		put(t,"language",o.getLanguage());
		put(t,"devActionsDisabled",o.getDevActionsDisabled());
		put(t,"devCreationTemplateType",o.getDevCreationTemplateType());
		put(t,"encryptionKeyRef",toNeutral_AsRef(o.getEncryptionKeyRef(),"EncryptionKeyRef"));
		put(t,"encryptionKeyRefNext",toNeutral_AsRef(o.getEncryptionKeyRefNext(),"EncryptionKeyRef"));
		put(t,"disableEncryption",o.getDisableEncryption());
		put(t,"authenticationType",o.getAuthenticationType());
		put(t,"arch",o.getArch());
		put(t,"unid",o.getUnid());
		return t;
	}

    public static final Map<String, Object> toNeutral(@CheckForNull final PSMSConfigDataTemplate o) {
        if (o==null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "version", o.getVersion());
        put(t, "username", o.getUsername());
        put(t, "applyUsername", o.getApplyUsername());
        put(t, "password", o.getPassword());
        put(t, "applyPassword", o.getApplyPassword());
        put(t, "devInitiatesConnection", o.getDevInitiatesConnection());
        put(t, "applyDevInitiatesConnection", o.getApplyDevInitiatesConnection());
        if (o.getKeyValuePairs()!=null) {
            List<Object> a = new ArrayList<>();
            for (KeyValuePair e : o.getKeyValuePairs()) {
                add(a, toNeutral(e));
            }
            put(t, "keyValuePairs", a);
        }
        put(t, "applyKeyValuePairs", o.getApplyKeyValuePairs());
        put(t, "language", o.getLanguage());
        put(t, "applyLanguage", o.getApplyLanguage());
        put(t, "devActionsDisabled", o.getDevActionsDisabled());
        put(t, "applyDevActionsDisabled", o.getApplyDevActionsDisabled());
        put(t, "unid", o.getUnid());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull final SensorCapabilities o) {
        if (o==null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "version", o.getVersion());
        if (o.getIncludeDevActionTypes()!=null) {
            List<Object> a = new ArrayList<>();
            for (DevActionType e : o.getIncludeDevActionTypes()) {
                add(a, e);
            }
            put(t, "includeDevActionTypes", a);
        }
        if (o.getExcludeDevActionTypes()!=null) {
            List<Object> a = new ArrayList<>();
            for (DevActionType e : o.getExcludeDevActionTypes()) {
                add(a, e);
            }
            put(t, "excludeDevActionTypes", a);
        }
        put(t, "unid", o.getUnid());
        put(t, "supervision", toNeutral_AsRef(o.getSupervision(), "Supervision"));
        if (o.getAnalogSensorRanges()!=null) {
            List<Object> a = new ArrayList<>();
            for (Map.Entry<DevAspect,AnalogSensorRange> e : o.getAnalogSensorRanges().entrySet()) {
                Map<String, Object> bEntry = new LinkedHashMap<>();
                put(bEntry, "key", e.getKey());
                put(bEntry, "value", toNeutral(e.getValue()));
                add(a, bEntry);
            }
            put(t, "analogSensorRanges", a);
        }
        put(t, "invert", o.isInvert());
        put(t, "debounce", o.getDebounce());
        put(t, "threshold", o.getThreshold());
        put(t, "tolerance", o.getTolerance());
        put(t, "recordData", o.getRecordData());
        put(t, "enablePullup", o.getEnablePullup());
        put(t, "defaultMaskingState", o.getDefaultMaskingState());
        put(t, "defaultArmingState", o.getDefaultArmingState());
        put(t, "defaultBypassState", o.getDefaultBypassState());
        put(t, "intrusionCapabilities", toNeutral(o.getIntrusionCapabilities()));
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull final SensorConfig o) {
        if (o==null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "version", o.getVersion());
        put(t, "username", o.getUsername());
        put(t, "password", o.getPassword());
        put(t, "devInitiatesConnection", o.getDevInitiatesConnection());
        if (o.getKeyValuePairs()!=null) {
            List<Object> a = new ArrayList<>();
            for (KeyValuePair e : o.getKeyValuePairs()) {
                add(a, toNeutral(e));
            }
            put(t, "keyValuePairs", a);
        }
        put(t, "language", o.getLanguage());
        put(t, "devActionsDisabled", o.getDevActionsDisabled());
        put(t, "devCreationTemplateType", o.getDevCreationTemplateType());
        put(t, "encryptionKeyRef", toNeutral_AsRef(o.getEncryptionKeyRef(), "EncryptionKeyRef"));
        put(t, "encryptionKeyRefNext", toNeutral_AsRef(o.getEncryptionKeyRefNext(), "EncryptionKeyRef"));
        put(t, "disableEncryption", o.getDisableEncryption());
        put(t, "authenticationType", o.getAuthenticationType());
        put(t, "arch", o.getArch());
        put(t, "unid", o.getUnid());
        put(t, "supervision", toNeutral_AsRef(o.getSupervision(), "Supervision"));
        if (o.getAnalogSensorRanges()!=null) {
            List<Object> a = new ArrayList<>();
            for (Map.Entry<DevAspect,AnalogSensorRange> e : o.getAnalogSensorRanges().entrySet()) {
                Map<String, Object> bEntry = new LinkedHashMap<>();
                put(bEntry, "key", e.getKey());
                put(bEntry, "value", toNeutral(e.getValue()));
                add(a, bEntry);
            }
            put(t, "analogSensorRanges", a);
        }
        put(t, "invert", o.isInvert());
        put(t, "debounce", o.getDebounce());
        put(t, "threshold", o.getThreshold());
        put(t, "tolerance", o.getTolerance());
        put(t, "recordData", o.getRecordData());
        put(t, "enablePullup", o.getEnablePullup());
        put(t, "defaultMaskingState", o.getDefaultMaskingState());
        put(t, "defaultArmingState", o.getDefaultArmingState());
        put(t, "defaultBypassState", o.getDefaultBypassState());
        put(t, "intrusionConfig", toNeutral(o.getIntrusionConfig()));
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull final SensorConfigDataTemplate o) {
        if (o==null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "version", o.getVersion());
        put(t, "username", o.getUsername());
        put(t, "applyUsername", o.getApplyUsername());
        put(t, "password", o.getPassword());
        put(t, "applyPassword", o.getApplyPassword());
        put(t, "devInitiatesConnection", o.getDevInitiatesConnection());
        put(t, "applyDevInitiatesConnection", o.getApplyDevInitiatesConnection());
        if (o.getKeyValuePairs()!=null) {
            List<Object> a = new ArrayList<>();
            for (KeyValuePair e : o.getKeyValuePairs()) {
                add(a, toNeutral(e));
            }
            put(t, "keyValuePairs", a);
        }
        put(t, "applyKeyValuePairs", o.getApplyKeyValuePairs());
        put(t, "language", o.getLanguage());
        put(t, "applyLanguage", o.getApplyLanguage());
        put(t, "devActionsDisabled", o.getDevActionsDisabled());
        put(t, "applyDevActionsDisabled", o.getApplyDevActionsDisabled());
        put(t, "unid", o.getUnid());
        put(t, "supervision", toNeutral_AsRef(o.getSupervision(), "Supervision"));
        put(t, "applySupervision", o.getApplySupervision());
        if (o.getAnalogSensorRanges()!=null) {
            List<Object> a = new ArrayList<>();
            for (Map.Entry<DevAspect,AnalogSensorRange> e : o.getAnalogSensorRanges().entrySet()) {
                Map<String, Object> bEntry = new LinkedHashMap<>();
                put(bEntry, "key", e.getKey());
                put(bEntry, "value", toNeutral(e.getValue()));
                add(a, bEntry);
            }
            put(t, "analogSensorRanges", a);
        }
        put(t, "applyAnalogSensorRanges", o.getApplyAnalogSensorRanges());
        put(t, "invert", o.getInvert());
        put(t, "applyInvert", o.getApplyInvert());
        put(t, "debounce", o.getDebounce());
        put(t, "applyDebounce", o.getApplyDebounce());
        put(t, "threshold", o.getThreshold());
        put(t, "applyThreshold", o.getApplyThreshold());
        put(t, "tolerance", o.getTolerance());
        put(t, "applyTolerance", o.getApplyTolerance());
        put(t, "recordData", o.getRecordData());
        put(t, "applyRecordData", o.getApplyRecordData());
        put(t, "enablePullup", o.getEnablePullup());
        put(t, "applyEnablePullup", o.getApplyEnablePullup());
        put(t, "defaultMaskingState", o.getDefaultMaskingState());
        put(t, "applyDefaultMaskingState", o.getApplyDefaultMaskingState());
        put(t, "defaultArmingState", o.getDefaultArmingState());
        put(t, "applyDefaultArmingState", o.getApplyDefaultArmingState());
        put(t, "defaultBypassState", o.getDefaultBypassState());
        put(t, "applyDefaultBypassState", o.getApplyDefaultBypassState());
        put(t, "intrusionConfig", toNeutral(o.getIntrusionConfig()));
        put(t, "intrusionConfig_DataTemplateApplication", toNeutral(o.getIntrusionConfig_DataTemplateApplication()));
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull final SensorIntrusionCapabilities o) {
        if (o==null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull final SensorIntrusionConfig o) {
        if (o==null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "follower", o.getFollower());
        put(t, "entryExit", o.getEntryExit());
        put(t, "allowBypass", o.getAllowBypass());
        put(t, "allowForceArm", o.getAllowForceArm());
        put(t, "chimeEnabled", o.getChimeEnabled());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull final SensorIntrusionConfig_DataTemplateApplication o) {
        if (o==null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "applyFollower", o.getApplyFollower());
        put(t, "applyEntryExit", o.getApplyEntryExit());
        put(t, "applyAllowBypass", o.getApplyAllowBypass());
        put(t, "applyAllowForceArm", o.getApplyAllowForceArm());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull final VMSCapabilities o) {
        if (o==null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "version", o.getVersion());
        if (o.getIncludeDevActionTypes()!=null) {
            List<Object> a = new ArrayList<>();
            for (DevActionType e : o.getIncludeDevActionTypes()) {
                add(a, e);
            }
            put(t, "includeDevActionTypes", a);
        }
        if (o.getExcludeDevActionTypes()!=null) {
            List<Object> a = new ArrayList<>();
            for (DevActionType e : o.getExcludeDevActionTypes()) {
                add(a, e);
            }
            put(t, "excludeDevActionTypes", a);
        }
        put(t, "unid", o.getUnid());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull final VMSConfig o) {
        if (o==null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "version", o.getVersion());
        put(t, "username", o.getUsername());
        put(t, "password", o.getPassword());
        put(t, "devInitiatesConnection", o.getDevInitiatesConnection());
        if (o.getKeyValuePairs()!=null) {
            List<Object> a = new ArrayList<>();
            for (KeyValuePair e : o.getKeyValuePairs()) {
                add(a, toNeutral(e));
            }
            put(t, "keyValuePairs", a);
        }
        put(t, "language", o.getLanguage());
        put(t, "devActionsDisabled", o.getDevActionsDisabled());
        put(t, "devCreationTemplateType", o.getDevCreationTemplateType());
        put(t, "encryptionKeyRef", toNeutral_AsRef(o.getEncryptionKeyRef(), "EncryptionKeyRef"));
        put(t, "encryptionKeyRefNext", toNeutral_AsRef(o.getEncryptionKeyRefNext(), "EncryptionKeyRef"));
        put(t, "disableEncryption", o.getDisableEncryption());
        put(t, "authenticationType", o.getAuthenticationType());
        put(t, "arch", o.getArch());
        put(t, "unid", o.getUnid());
        put(t, "commType", o.getCommType());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull final VMSConfigDataTemplate o) {
        if (o==null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "version", o.getVersion());
        put(t, "username", o.getUsername());
        put(t, "applyUsername", o.getApplyUsername());
        put(t, "password", o.getPassword());
        put(t, "applyPassword", o.getApplyPassword());
        put(t, "devInitiatesConnection", o.getDevInitiatesConnection());
        put(t, "applyDevInitiatesConnection", o.getApplyDevInitiatesConnection());
        if (o.getKeyValuePairs()!=null) {
            List<Object> a = new ArrayList<>();
            for (KeyValuePair e : o.getKeyValuePairs()) {
                add(a, toNeutral(e));
            }
            put(t, "keyValuePairs", a);
        }
        put(t, "applyKeyValuePairs", o.getApplyKeyValuePairs());
        put(t, "language", o.getLanguage());
        put(t, "applyLanguage", o.getApplyLanguage());
        put(t, "devActionsDisabled", o.getDevActionsDisabled());
        put(t, "applyDevActionsDisabled", o.getApplyDevActionsDisabled());
        put(t, "unid", o.getUnid());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull final Directive o) {
        if (o==null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "version", o.getVersion());
        put(t, "created", String.valueOf(o.getCreated()));
        put(t, "createdBy", o.getCreatedBy());
        put(t, "lastModified", String.valueOf(o.getLastModified()));
        put(t, "lastModifiedBy", o.getLastModifiedBy());
        put(t, "tag", o.getTag());
        put(t, "uuid", o.getUuid());
        put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
        put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
        put(t, "name", o.getName());
        put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
        put(t, "unid", o.getUnid());
        put(t, "comments", o.getComments());
        put(t, "enabled", o.getEnabled());
        put(t, "priority", o.getPriority());
        put(t, "effective", String.valueOf(o.getEffective()));
        put(t, "expires", String.valueOf(o.getExpires()));
        put(t, "scope", toNeutral(o.getScope()));
        put(t, "body", o.getBody());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull final DirectiveApplicability o) {
        if (o==null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "doorAccessTransaction", o.getDoorAccessTransaction());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull final DirectiveScope o) {
        if (o==null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "devRestriction", toNeutral(o.getDevRestriction()));
        put(t, "schedRestriction", toNeutral(o.getSchedRestriction()));
        put(t, "credRestriction", toNeutral(o.getCredRestriction()));
        put(t, "credHolderRestriction", toNeutral(o.getCredHolderRestriction()));
        put(t, "applicability", toNeutral(o.getApplicability()));
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull final VersionedDirective o) {
        if (o==null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "unid", o.getUnid());
        put(t, "name", o.getName());
        put(t, "comments", o.getComments());
        put(t, "enabled", o.getEnabled());
        put(t, "priority", o.getPriority());
        put(t, "effective", String.valueOf(o.getEffective()));
        put(t, "expires", String.valueOf(o.getExpires()));
        put(t, "body", o.getBody());
        put(t, "scopeJson", o.getScopeJson());
        put(t, "account", toNeutral(o.getAccount()));
        put(t, "partition", toNeutral(o.getPartition()));
        put(t, "directiveUnid", o.getDirectiveUnid());
        put(t, "directiveVersion", o.getDirectiveVersion());
        put(t, "snapshotAt", String.valueOf(o.getSnapshotAt()));
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull final DateTimeRestriction o) {
        if (o==null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "beforeDate", String.valueOf(o.getBeforeDate()));
        put(t, "afterDate", String.valueOf(o.getAfterDate()));
        put(t, "slidingWindow", o.getSlidingWindow());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull final Evt o) {
        if (o==null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "unid", o.getUnid());
        put(t, "hwTime", String.valueOf(o.getHwTime()));
        put(t, "dbTime", String.valueOf(o.getDbTime()));
        put(t, "hwTimeMillis", o.getHwTimeMillis());
        put(t, "dbTimeMillis", o.getDbTimeMillis());
        put(t, "hwTimeZone", o.getHwTimeZone());
        put(t, "evtCode", o.getEvtCode());
        put(t, "externalEvtCodeText", o.getExternalEvtCodeText());
        put(t, "externalEvtCodeId", o.getExternalEvtCodeId());
        put(t, "evtSubCode", o.getEvtSubCode());
        put(t, "externalSubCodeText", o.getExternalSubCodeText());
        put(t, "externalSubCodeId", o.getExternalSubCodeId());
        put(t, "evtModifiers", toNeutral(o.getEvtModifiers()));
        put(t, "priority", o.getPriority());
        put(t, "severity", o.getSeverity());
        put(t, "evtGroupRef", toNeutral(o.getEvtGroupRef()));
        put(t, "fgColor", toNeutral(o.getFgColor()));
        put(t, "bgColor", toNeutral(o.getBgColor()));
        put(t, "seqNo", o.getSeqNo());
        put(t, "data", o.getData());
        put(t, "rawValue", o.getRawValue());
        put(t, "cookedValue", o.getCookedValue());
        put(t, "doorModeType", o.getDoorModeType());
        put(t, "threatLvl", o.getThreatLvl());
        put(t, "evtDevRef", toNeutral(o.getEvtDevRef()));
        put(t, "evtControllerRef", toNeutral(o.getEvtControllerRef()));
        put(t, "evtControlledAreaRef", toNeutral(o.getEvtControlledAreaRef()));
        put(t, "evtElevatorFloorRef", toNeutral(o.getEvtElevatorFloorRef()));
        put(t, "devAspect", o.getDevAspect());
        put(t, "evtCredRef", toNeutral(o.getEvtCredRef()));
        put(t, "evtCredHolderRef", toNeutral(o.getEvtCredHolderRef()));
        put(t, "evtKeypadCommandRef", toNeutral(o.getEvtKeypadCommandRef()));
        put(t, "evtPrivRef", toNeutral(o.getEvtPrivRef()));
        put(t, "evtSchedRef", toNeutral(o.getEvtSchedRef()));
        put(t, "evtHolRef", toNeutral(o.getEvtHolRef()));
        put(t, "evtLocRef", toNeutral(o.getEvtLocRef()));
        put(t, "evtNodeRef", toNeutral(o.getEvtNodeRef()));
        put(t, "evtExternalSystemRef", toNeutral(o.getEvtExternalSystemRef()));
        put(t, "externalId", o.getExternalId());
        put(t, "evtPartitionRef", toNeutral(o.getEvtPartitionRef()));
        put(t, "evtAccountRef", toNeutral(o.getEvtAccountRef()));
        put(t, "evtVideoClipRef", toNeutral(o.getEvtVideoClipRef()));
        put(t, "evtPolicyRef", toNeutral(o.getEvtPolicyRef()));
        put(t, "evtIncidentRef", toNeutral(o.getEvtIncidentRef()));
        put(t, "evtIncidentElementRef", toNeutral(o.getEvtIncidentElementRef()));
        put(t, "consumed", o.isConsumed());
        put(t, "evtCodeAndSubCode", o.getEvtCodeAndSubCode());
        put(t, "evtCategory", o.getEvtCategory());
        put(t, "apiClientType", o.getApiClientType());
        put(t, "uuid", o.getUuid());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull final EvtAccountRef o) {
        if (o==null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t, "unid", o.getUnid());
        put(t, "name", o.getName());
        put(t, "accountId", o.getAccountId());
        put(t, "tag", o.getTag());
        put(t, "uuid", o.getUuid());
        put(t, "parentUnid", o.getParentUnid());
        put(t, "accountType", o.getAccountType());
        put(t, "grandparentUnid", o.getGrandparentUnid());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtCategoryRestriction o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        if(o. getEvtCategories() == null ) { }else{
            List<Object> a = new ArrayList<>(); for(EvtCategory e: o. getEvtCategories()) add(a, e);
            put(t,"evtCategories",a);
        }

        put(t,"invert",o. getInvert());

        put(t,"emptyIsNone",o. getEmptyIsNone());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtCodeAndSubCodeRestriction o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        if(o. getEvtCodeAndSubCodes() == null ) { }else{
            List<Object> a = new ArrayList<>(); for(EvtCodeAndSubCode e: o. getEvtCodeAndSubCodes()) add(a, e);
            put(t,"evtCodeAndSubCodes",a);
        }

        put(t,"invert",o. getInvert());

        put(t,"emptyIsNone",o. getEmptyIsNone());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtCodeRestriction o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        if(o. getEvtCodes() == null ) { }else{
            List<Object> a = new ArrayList<>(); for(EvtCode e: o. getEvtCodes()) add(a, e);
            put(t,"evtCodes",a);
        }

        put(t,"invert",o. getInvert());

        put(t,"emptyIsNone",o. getEmptyIsNone());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtCredHolderPhotoRef o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t,"unid",o. getUnid());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtCredHolderRef o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t,"unid",o. getUnid());

        put(t,"last",o. getLast());

        put(t,"first",o. getFirst());

        put(t,"middle",o. getMiddle());

        put(t,"idNum",o. getIdNum());

        put(t,"tag",o. getTag());

        put(t,"uuid",o. getUuid());

        put(t,"credHolderTypeRef",toNeutral(o. getCredHolderTypeRef()));

        put(t,"lifecycle",o. getLifecycle());

        put(t,"name",o. getName());

        put(t,"photo",toNeutral(o. getPhoto()));
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtCredHolderTypeRef o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t,"unid",o. getUnid());

        put(t,"name",o. getName());

        put(t,"tag",o. getTag());

        put(t,"uuid",o. getUuid());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtCredRef o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t,"unid",o. getUnid());

        put(t,"credTemplateRef",toNeutral(o. getCredTemplateRef()));

        put(t,"credTypeRef",toNeutral(o. getCredTypeRef()));

        put(t,"lifecycle",o. getLifecycle());

        put(t,"idNum",o. getIdNum());

        put(t,"name",o. getName());

        put(t,"credNum",String.valueOf(o. getCredNum()));

        put(t,"facilityCode",o. getFacilityCode());

        put(t,"issueCode",String.valueOf(o. getIssueCode()));

        put(t,"username",o. getUsername());

        put(t,"tag",o. getTag());

        put(t,"uuid",o. getUuid());

        put(t,"last",o. getLast());

        put(t,"first",o. getFirst());

        put(t,"middle",o. getMiddle());
        if(o. getLabels() == null ) { }else{
            List<Object> a = new ArrayList<>(); for(String e: o. getLabels()) add(a, e);
            put(t,"labels",a);
        }
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtCredTemplateRef o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t,"unid",o. getUnid());

        put(t,"name",o. getName());

        put(t,"tag",o. getTag());

        put(t,"uuid",o. getUuid());

        put(t,"allowedPrivTypes",toNeutral(o. getAllowedPrivTypes()));
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtCredTypeRef o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t,"unid",o. getUnid());

        put(t,"name",o. getName());

        put(t,"tag",o. getTag());

        put(t,"uuid",o. getUuid());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtDelta o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t,"suppress",o. getSuppress());

        put(t,"priority",o. getPriority());

        put(t,"severity",o. getSeverity());

        put(t,"evtGroup",toNeutral_AsRef(o.getEvtGroup(), "EvtGroup"));

        put(t,"fgColor",toNeutral(o. getFgColor()));

        put(t,"bgColor",toNeutral(o. getBgColor()));

        put(t,"externalEvtCodeText",o. getExternalEvtCodeText());

        put(t,"externalSubCodeText",o. getExternalSubCodeText());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtDevRef o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t,"unid",o. getUnid());

        put(t,"name",o. getName());

        put(t,"address",o. getAddress());

        put(t,"logicalAddress",o. getLogicalAddress());

        put(t,"devPlatform",o. getDevPlatform());

        put(t,"devType",o. getDevType());

        put(t,"externalDevTypeText",o. getExternalDevTypeText());

        put(t,"externalDevTypeId",o. getExternalDevTypeId());

        put(t,"devSubType",o. getDevSubType());

        put(t,"devMod",o. getDevMod());

        put(t,"devAddrSpace",o. getDevAddrSpace());

        put(t,"externalDevModText",o. getExternalDevModText());

        put(t,"externalDevModId",o. getExternalDevModId());

        put(t,"devUse",o. getDevUse());

        put(t,"zoneType",o. getZoneType());

        put(t,"tag",o. getTag());

        put(t,"uuid",o. getUuid());

        put(t,"externalId",o. getExternalId());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtEvtGroupRef o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t,"unid",o. getUnid());

        put(t,"name",o. getName());

        put(t,"tag",o. getTag());

        put(t,"uuid",o. getUuid());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtExternalSystemRef o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t,"unid",o. getUnid());

        put(t,"name",o. getName());

        put(t,"externalSystemType",o. getExternalSystemType());

        put(t,"externalSystemVersion",o. getExternalSystemVersion());

        put(t,"externalSystemId",o. getExternalSystemId());

        put(t,"tag",o. getTag());

        put(t,"uuid",o. getUuid());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtGroup o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t,"version",o. getVersion());

        put(t,"created",String.valueOf(o. getCreated()));

        put(t,"createdBy",o. getCreatedBy());

        put(t,"lastModified",String.valueOf(o. getLastModified()));

        put(t,"lastModifiedBy",o. getLastModifiedBy());

        put(t,"tag",o. getTag());

        put(t,"uuid",o. getUuid());

        put(t,"partition",toNeutral_AsRef(o.getPartition(), "Partition"));

        put(t,"account",toNeutral_AsRef(o.getAccount(), "Account"));

        put(t,"name",o. getName());

        put(t,"node",toNeutral_AsRef(o.getNode(), "Node"));

        put(t,"unid",o. getUnid());

        put(t,"comments",o. getComments());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtGroupRestriction o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        if(o. getEvtGroups() == null ) { }else{
            List<Object> a = new ArrayList<>(); for(EvtGroup e: o. getEvtGroups()) add(a, toNeutral_AsRef(e, "EvtGroup"));
            put(t,"evtGroups",a);
        }

        put(t,"invert",o. getInvert());

        put(t,"emptyIsNone",o. getEmptyIsNone());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtHolRef o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t,"unid",o. getUnid());

        put(t,"name",o. getName());

        put(t,"tag",o. getTag());

        put(t,"uuid",o. getUuid());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtIncidentElementRef o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t,"unid",o. getUnid());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtIncidentRef o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t,"unid",o. getUnid());

        put(t,"name",o. getName());

        put(t,"tag",o. getTag());

        put(t,"uuid",o. getUuid());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtKeypadCommandRef o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t,"unid",o. getUnid());

        put(t,"name",o. getName());

        put(t,"tag",o. getTag());

        put(t,"uuid",o. getUuid());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtLocRef o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t,"unid",o. getUnid());

        put(t,"name",o. getName());

        put(t,"locTypeRef",toNeutral(o. getLocTypeRef()));

        put(t,"tag",o. getTag());

        put(t,"uuid",o. getUuid());

        put(t,"GPSLoc",toNeutral(o. getGPSLoc()));

        put(t,"GPSExtent",toNeutral(o. getGPSExtent()));

        put(t,"streetAddr",toNeutral(o. getStreetAddr()));
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtLocTypeRef o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t,"unid",o. getUnid());

        put(t,"name",o. getName());

        put(t,"tag",o. getTag());

        put(t,"uuid",o. getUuid());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtModifiers o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t,"apb",o. getApb());

        put(t,"hostGrant",o. getHostGrant());

        put(t,"duress",o. getDuress());

        put(t,"watch",o. getWatch());

        put(t,"startup",o. getStartup());

        put(t,"defaultValue",o. getDefaultValue());

        put(t,"scheduled",o. getScheduled());

        put(t,"triggered",o. getTriggered());

        put(t,"override",o. getOverride());

        put(t,"armed",o. getArmed());

        put(t,"inaccurateHwTime",o. getInaccurateHwTime());

        put(t,"nonRealTime",o. getNonRealTime());

        put(t,"usedCard",o. getUsedCard());

        put(t,"usedPin",o. getUsedPin());

        put(t,"usedUsername",o. getUsedUsername());

        put(t,"usedPassword",o. getUsedPassword());

        put(t,"usedBio",o. getUsedBio());

        put(t,"credPresentation",o. getCredPresentation());

        put(t,"escort",o. getEscort());

        put(t,"bioTechnology",o. getBioTechnology());

        put(t,"facilityCodeOnly",o. getFacilityCodeOnly());

        put(t,"usedIdNum",o. getUsedIdNum());

        put(t,"emergency",o. getEmergency());

        put(t,"offlineBehavior",o. getOfflineBehavior());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtModifiersRestriction o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t,"evtModifiers",toNeutral(o.getEvtModifiers()));

        put(t,"credPresentationRestriction",toNeutral(o.getCredPresentationRestriction()));
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtNodeRef o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t,"unid",o. getUnid());

        put(t,"name",o. getName());

        put(t,"nodeId",o. getNodeId());

        put(t,"tag",o. getTag());

        put(t,"uuid",o. getUuid());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtPartitionRef o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t,"unid",o. getUnid());

        put(t,"name",o. getName());

        put(t,"tag",o. getTag());

        put(t,"uuid",o. getUuid());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtPolicyRef o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t,"unid",o. getUnid());

        put(t,"name",o. getName());

        put(t,"tag",o. getTag());

        put(t,"uuid",o. getUuid());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtPrivRef o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t,"unid",o. getUnid());

        put(t,"name",o. getName());

        put(t,"privType",o. getPrivType());

        put(t,"tag",o. getTag());

        put(t,"uuid",o. getUuid());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtRestriction o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t,"evtCodeRestriction",toNeutral(o.getEvtCodeRestriction()));

        put(t,"evtSubCodeRestriction",toNeutral(o.getEvtSubCodeRestriction()));

        put(t,"evtSeverityRestriction",toNeutral(o.getEvtSeverityRestriction()));

        put(t,"evtPriorityRestriction",toNeutral(o.getEvtPriorityRestriction()));

        put(t,"evtGroupRestriction",toNeutral(o.getEvtGroupRestriction()));

        put(t,"evtModifiersRestriction",toNeutral(o.getEvtModifiersRestriction()));

        put(t,"generalDevRestriction",toNeutral(o.getGeneralDevRestriction()));

        put(t,"generalCredRestriction",toNeutral(o.getGeneralCredRestriction()));

        put(t,"hwTimeRestriction",toNeutral(o.getHwTimeRestriction()));

        put(t,"generalCredHolderRestriction",toNeutral(o.getGeneralCredHolderRestriction()));

        put(t,"evtCodeAndSubCodeRestriction",toNeutral(o.getEvtCodeAndSubCodeRestriction()));

        put(t,"evtCategoryRestriction",toNeutral(o.getEvtCategoryRestriction()));

        put(t,"emptyIsNone",o. getEmptyIsNone());

        put(t,"locRestriction",toNeutral(o.getLocRestriction()));

        put(t,"accountRestriction",toNeutral(o.getAccountRestriction()));

        put(t,"partitionRestriction",toNeutral(o.getPartitionRestriction()));

        put(t,"schedRestriction",toNeutral(o.getSchedRestriction()));
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtSchedRef o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t,"unid",o. getUnid());

        put(t,"name",o. getName());

        put(t,"invert",o. getInvert());

        put(t,"tag",o. getTag());

        put(t,"uuid",o. getUuid());

        put(t,"externalId",o. getExternalId());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtSchedRestriction o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        if(o. getScheds() == null ) { }else{
            List<Object> a = new ArrayList<>(); for(Sched e: o. getScheds()) add(a, toNeutral_AsRef(e, "Sched"));
            put(t,"scheds",a);
        }

        put(t,"invert",o. getInvert());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtSeverityRestriction o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        if(o. getEvtSeverities() == null ) { }else{
            List<Object> a = new ArrayList<>(); for(EvtSeverity e: o. getEvtSeverities()) add(a, e);
            put(t,"evtSeverities",a);
        }

        put(t,"invert",o. getInvert());

        put(t,"emptyIsNone",o. getEmptyIsNone());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtSiteRef o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t,"unid",o. getUnid());

        put(t,"name",o. getName());

        put(t,"externalId",o. getExternalId());

        put(t,"tag",o. getTag());

        put(t,"uuid",o. getUuid());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtSubCodeRestriction o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        if(o. getEvtSubCodes() == null ) { }else{
            List<Object> a = new ArrayList<>(); for(EvtSubCode e: o. getEvtSubCodes()) add(a, e);
            put(t,"evtSubCodes",a);
        }

        put(t,"invert",o. getInvert());

        put(t,"emptyIsNone",o. getEmptyIsNone());
        return t;
    }

    public static final Map<String, Object> toNeutral(@CheckForNull EvtVideoClipRef o) {
        if (o == null) return null;
        Map<String, Object> t = new LinkedHashMap<>();
        put(t,"unid",o. getUnid());

        put(t,"path",o. getPath());

        put(t,"clipId",o. getClipId());
        return t;
    }

  public static final Map<String, Object> toNeutral(@CheckForNull final ExternalSync o) {
    if (o == null) return null;
    final Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    put(t, "created", String.valueOf(o.getCreated()));
    put(t, "createdBy", o.getCreatedBy());
    put(t, "lastModified", String.valueOf(o.getLastModified()));
    put(t, "lastModifiedBy", o.getLastModifiedBy());
    put(t, "tag", o.getTag());
    put(t, "uuid", o.getUuid());
    put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
    put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
    put(t, "name", o.getName());
    put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
    put(t, "unid", o.getUnid());
    put(t, "comments", o.getComments());
    put(t, "enabled", o.getEnabled());
    put(t, "effective", String.valueOf(o.getEffective()));
    put(t, "expires", String.valueOf(o.getExpires()));
    put(t, "syncType", o.getSyncType());
    put(t, "syncDirection", o.getSyncDirection());
    put(t, "syncObjType", o.getSyncObjType());
    put(t, "externalSystemDev", toNeutral_AsRef(o.getExternalSystemDev(), "ExternalSystemDev"));
    put(t, "language", o.getLanguage());
    if (o.getSyncType() == ExternalSyncType.CSV) {
      final CsvExternalSync oCast = ObjectModel.proxySafeCast(o, CsvExternalSync.class);
      put(t, "directoryPath", oCast.getDirectoryPath());
    } else if (o.getSyncType() == ExternalSyncType.DB) {
    } else if (o.getSyncType() == ExternalSyncType.EVENT_BRIDGE) {
      final EventBridgeExternalSync oCast = ObjectModel.proxySafeCast(o, EventBridgeExternalSync.class);
      put(t, "awsRegion", oCast.getAwsRegion());
      put(t, "eventBusName", oCast.getEventBusName());
      put(t, "source", oCast.getSource());
      put(t, "customerAwsAccountId", oCast.getCustomerAwsAccountId());
      put(t, "endpointOverride", oCast.getEndpointOverride());
      put(t, "textFormat", oCast.getTextFormat());
    } else if (o.getSyncType() == ExternalSyncType.LDAP) {
    } else if (o.getSyncType() == ExternalSyncType.LEDGER) {
      final LedgerExternalSync oCast = ObjectModel.proxySafeCast(o, LedgerExternalSync.class);
      put(t, "https", oCast.getHttps());
      put(t, "port", oCast.getPort());
      put(t, "uri", oCast.getUri());
      put(t, "method", oCast.getMethod());
      put(t, "ignoreSslErrors", oCast.getIgnoreSslErrors());
      if (oCast.getHeaderKeyValuePairs() != null) {
        final List<Object> a = new ArrayList<>();
        for (final KeyValuePair e : oCast.getHeaderKeyValuePairs()) {
          add(a, toNeutral(e));
        }
        put(t, "headerKeyValuePairs", a);
      }
      put(t, "ledgerType", oCast.getLedgerType());
    } else if (o.getSyncType() == ExternalSyncType.SPLUNK_HEC) {
      final SplunkHecExternalSync oCast = ObjectModel.proxySafeCast(o, SplunkHecExternalSync.class);
      put(t, "https", oCast.getHttps());
      put(t, "port", oCast.getPort());
      put(t, "path", oCast.getPath());
      put(t, "ignoreSslErrors", oCast.getIgnoreSslErrors());
      put(t, "sourcetype", oCast.getSourcetype());
      put(t, "index", oCast.getIndex());
      put(t, "source", oCast.getSource());
      put(t, "textFormat", oCast.getTextFormat());
    } else if (o.getSyncType() == ExternalSyncType.WEB_HOOK) {
      final WebHookExternalSync oCast = ObjectModel.proxySafeCast(o, WebHookExternalSync.class);
      put(t, "https", oCast.getHttps());
      put(t, "port", oCast.getPort());
      put(t, "uri", oCast.getUri());
      put(t, "method", oCast.getMethod());
      put(t, "ignoreSslErrors", oCast.getIgnoreSslErrors());
      if (oCast.getHeaderKeyValuePairs() != null) {
        final List<Object> a = new ArrayList<>();
        for (final KeyValuePair e : oCast.getHeaderKeyValuePairs()) {
          add(a, toNeutral(e));
        }
        put(t, "headerKeyValuePairs", a);
      }
      put(t, "excludeEvt", oCast.getExcludeEvt());
      put(t, "includeDevState", oCast.getIncludeDevState());
      put(t, "includeDbChange", oCast.getIncludeDbChange());
      put(t, "includeSyncEvt", oCast.getIncludeSyncEvt());
    }
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull final IncidentDelta o) {
    if (o == null) return null;
    final Map<String, Object> t = new LinkedHashMap<>();
    put(t, "suppress", o.getSuppress());
    put(t, "incidentName", o.getIncidentName());
    put(t, "incidentPriority", o.getIncidentPriority());
    put(t, "incidentWorkflow", toNeutral_AsRef(o.getIncidentWorkflow(), "IncidentWorkflow"));
    put(t, "incidentState", o.getIncidentState());
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull final IncidentRestriction o) {
    if (o == null) return null;
    final Map<String, Object> t = new LinkedHashMap<>();
    put(t, "incidentStateRestriction", toNeutral(o.getIncidentStateRestriction()));
    put(t, "dbTimeRestriction", toNeutral(o.getDbTimeRestriction()));
    put(t, "evtRestriction", toNeutral(o.getEvtRestriction()));
    put(t, "emptyIsNone", o.getEmptyIsNone());
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull final IncidentStateRestriction o) {
    if (o == null) return null;
    final Map<String, Object> t = new LinkedHashMap<>();
    if (o.getIncidentStates() != null) {
      final List<Object> a = new ArrayList<>();
      for (final IncidentState e : o.getIncidentStates()) {
        add(a, e);
      }
      put(t, "incidentStates", a);
    }
    put(t, "invert", o.getInvert());
    put(t, "emptyIsNone", o.getEmptyIsNone());
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull final IncidentWorkflow o) {
    if (o == null) return null;
    final Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    put(t, "created", String.valueOf(o.getCreated()));
    put(t, "createdBy", o.getCreatedBy());
    put(t, "lastModified", String.valueOf(o.getLastModified()));
    put(t, "lastModifiedBy", o.getLastModifiedBy());
    put(t, "tag", o.getTag());
    put(t, "uuid", o.getUuid());
    put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
    put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
    put(t, "name", o.getName());
    put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
    put(t, "externalSystem", toNeutral_AsRef(o.getExternalSystem(), "ExternalSystem"));
    put(t, "externalId", o.getExternalId());
    put(t, "unid", o.getUnid());
    put(t, "comments", o.getComments());
    put(t, "enabled", o.getEnabled());
    if (o.getElements() != null) {
      final List<Object> a = new ArrayList<>();
      for (final IncidentWorkflowElement e : o.getElements()) {
        add(a, toNeutral(e));
      }
      put(t, "elements", a);
    }
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull final IncidentWorkflowElement o) {
    if (o == null) return null;
    final Map<String, Object> t = new LinkedHashMap<>();
    put(t, "unid", o.getUnid());
    put(t, "num", o.getNum());
    put(t, "type", o.getType());
    put(t, "name", o.getName());
    if (o.getType() == IncidentWorkflowElementType.BASIC) {
      final BasicIncidentWorkflowElement oCast = ObjectModel.proxySafeCast(o, BasicIncidentWorkflowElement.class);
      put(t, "message", oCast.getMessage());
      put(t, "requireConfirm", oCast.getRequireConfirm());
      put(t, "allowComments", oCast.getAllowComments());
      put(t, "requireComments", oCast.getRequireComments());
    }
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull final GPSExtent o) {
    if (o == null) return null;
    final Map<String, Object> t = new LinkedHashMap<>();
    put(t, "width", o.getWidth());
    put(t, "height", o.getHeight());
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull final GPSLoc o) {
    if (o == null) return null;
    final Map<String, Object> t = new LinkedHashMap<>();
    put(t, "longitude", o.getLongitude());
    put(t, "latitude", o.getLatitude());
    put(t, "altitude", o.getAltitude());
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull final Loc o) {
    if (o == null) return null;
    final Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    put(t, "created", String.valueOf(o.getCreated()));
    put(t, "createdBy", o.getCreatedBy());
    put(t, "lastModified", String.valueOf(o.getLastModified()));
    put(t, "lastModifiedBy", o.getLastModifiedBy());
    put(t, "tag", o.getTag());
    put(t, "uuid", o.getUuid());
    put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
    put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
    put(t, "name", o.getName());
    put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
    put(t, "unid", o.getUnid());
    put(t, "comments", o.getComments());
    put(t, "locType", toNeutral_AsRef(o.getLocType(), "LocType"));
    put(t, "parent", toNeutral_AsRef(o.getParent(), "Loc"));
    put(t, "inheritPartition", o.getInheritPartition());
    put(t, "GPSLoc", toNeutral(o.getGPSLoc()));
    put(t, "GPSExtent", toNeutral(o.getGPSExtent()));
    put(t, "streetAddr", toNeutral(o.getStreetAddr()));
    put(t, "timeZone", o.getTimeZone());
    put(t, "phoneNumber", o.getPhoneNumber());
    if (o.getChildren() != null) {
      final List<Object> a = new ArrayList<>();
      for (final Loc e : o.getChildren()) {
        add(a, toNeutral_AsRef(e, "Loc"));
      }
      put(t, "children", a);
    }
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull final LocType o) {
    if (o == null) return null;
    final Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    put(t, "created", String.valueOf(o.getCreated()));
    put(t, "createdBy", o.getCreatedBy());
    put(t, "lastModified", String.valueOf(o.getLastModified()));
    put(t, "lastModifiedBy", o.getLastModifiedBy());
    put(t, "tag", o.getTag());
    put(t, "uuid", o.getUuid());
    put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
    put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
    put(t, "name", o.getName());
    put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
    put(t, "unid", o.getUnid());
    put(t, "comments", o.getComments());
    put(t, "enabled", o.getEnabled());
    put(t, "num", o.getNum());
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull final StreetAddr o) {
    if (o == null) return null;
    final Map<String, Object> t = new LinkedHashMap<>();
    put(t, "line1", o.getLine1());
    put(t, "line2", o.getLine2());
    put(t, "city", o.getCity());
    put(t, "stateProvince", o.getStateProvince());
    put(t, "postalCode", o.getPostalCode());
    put(t, "country", o.getCountry());
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull final MapView o) {
    if (o == null) return null;
    final Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    put(t, "created", String.valueOf(o.getCreated()));
    put(t, "createdBy", o.getCreatedBy());
    put(t, "lastModified", String.valueOf(o.getLastModified()));
    put(t, "lastModifiedBy", o.getLastModifiedBy());
    put(t, "tag", o.getTag());
    put(t, "uuid", o.getUuid());
    put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
    put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
    put(t, "name", o.getName());
    put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
    put(t, "unid", o.getUnid());
    put(t, "comments", o.getComments());
    put(t, "loc", toNeutral_AsRef(o.getLoc(), "Loc"));
    put(t, "GPSLoc", toNeutral(o.getGPSLoc()));
    put(t, "GPSExtent", toNeutral(o.getGPSExtent()));
    put(t, "streetAddr", toNeutral(o.getStreetAddr()));
    put(t, "defaultZoom", o.getDefaultZoom());
    put(t, "maxZoom", o.getMaxZoom());
    if (o.getLayers() != null) {
      final List<Object> a = new ArrayList<>();
      for (final MapViewLayer e : o.getLayers()) {
        add(a, toNeutral(e));
      }
      put(t, "layers", a);
    }
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull final MapViewDevReference o) {
    if (o == null) return null;
    final Map<String, Object> t = new LinkedHashMap<>();
    put(t, "unid", o.getUnid());
    put(t, "svgId", o.getSvgId());
    put(t, "dev", toNeutral_AsRef(o.getDev(), "Dev"));
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull final MapViewLayer o) {
    if (o == null) return null;
    final Map<String, Object> t = new LinkedHashMap<>();
    put(t, "unid", o.getUnid());
    put(t, "image", toNeutral(o.getImage()));
    put(t, "name", o.getName());
    put(t, "num", o.getNum());
    put(t, "type", o.getType());
    put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
    if (o.getDevReferences() != null) {
      final List<Object> a = new ArrayList<>();
      for (final MapViewDevReference e : o.getDevReferences()) {
        add(a, toNeutral(e));
      }
      put(t, "devReferences", a);
    }
    if (o.getLocReferences() != null) {
      final List<Object> a = new ArrayList<>();
      for (final MapViewLocReference e : o.getLocReferences()) {
        add(a, toNeutral(e));
      }
      put(t, "locReferences", a);
    }
    if (o.getLinkReferences() != null) {
      final List<Object> a = new ArrayList<>();
      for (final MapViewLinkReference e : o.getLinkReferences()) {
        add(a, toNeutral(e));
      }
      put(t, "linkReferences", a);
    }
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull final MapViewLinkReference o) {
    if (o == null) return null;
    final Map<String, Object> t = new LinkedHashMap<>();
    put(t, "unid", o.getUnid());
    put(t, "svgId", o.getSvgId());
    put(t, "mapView", toNeutral_AsRef(o.getMapView(), "MapView"));
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull final MapViewLocReference o) {
    if (o == null) return null;
    final Map<String, Object> t = new LinkedHashMap<>();
    put(t, "unid", o.getUnid());
    put(t, "svgId", o.getSvgId());
    put(t, "loc", toNeutral_AsRef(o.getLoc(), "Loc"));
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull final MobileDevice o) {
    if (o == null) return null;
    final Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    put(t, "created", String.valueOf(o.getCreated()));
    put(t, "createdBy", o.getCreatedBy());
    put(t, "lastModified", String.valueOf(o.getLastModified()));
    put(t, "lastModifiedBy", o.getLastModifiedBy());
    put(t, "tag", o.getTag());
    put(t, "uuid", o.getUuid());
    put(t, "unid", o.getUnid());
    put(t, "name", o.getName());
    put(t, "enabled", o.getEnabled());
    put(t, "os", o.getOs());
    put(t, "mobileId", o.getMobileId());
    put(t, "phoneNumber", o.getPhoneNumber());
    put(t, "confirmed", o.isConfirmed());
    put(t, "lastConfirmationRequestSent", String.valueOf(o.getLastConfirmationRequestSent()));
    put(t, "confirmationDate", String.valueOf(o.getConfirmationDate()));
    put(t, "publicKey", toNeutral_AsRef(o.getPublicKey(), "EncryptionKeyRef"));
    put(t, "language", o.getLanguage());
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull final NetworkInterface o) {
    if (o == null) return null;
    final Map<String, Object> t = new LinkedHashMap<>();
    put(t, "version", o.getVersion());
    put(t, "created", String.valueOf(o.getCreated()));
    put(t, "createdBy", o.getCreatedBy());
    put(t, "lastModified", String.valueOf(o.getLastModified()));
    put(t, "lastModifiedBy", o.getLastModifiedBy());
    put(t, "tag", o.getTag());
    put(t, "uuid", o.getUuid());
    put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
    put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
    put(t, "name", o.getName());
    put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
    put(t, "unid", o.getUnid());
    put(t, "type", o.getType());
    put(t, "comments", o.getComments());
    put(t, "enabled", o.getEnabled());
    put(t, "method", o.getMethod());
    put(t, "address", o.getAddress());
    put(t, "currentIp4Address", o.getCurrentIp4Address());
    put(t, "network", o.getNetwork());
    put(t, "netmask", o.getNetmask());
    put(t, "broadcast", o.getBroadcast());
    put(t, "gateway", o.getGateway());
    if (o.getDnsNameservers() != null) {
      final List<Object> a = new ArrayList<>();
      for (final String e : o.getDnsNameservers()) {
        add(a, e);
      }
      put(t, "dnsNameservers", a);
    }
    if (o.getDnsSearch() != null) {
      final List<Object> a = new ArrayList<>();
      for (final String e : o.getDnsSearch()) {
        add(a, e);
      }
      put(t, "dnsSearch", a);
    }
    if (o.getType() == NetworkInterfaceType.ETHERNET) {
    } else if (o.getType() == NetworkInterfaceType.WIFI) {
      final WifiNetworkInterface oCast = ObjectModel.proxySafeCast(o, WifiNetworkInterface.class);
      put(t, "ssid", oCast.getSsid());
      put(t, "connectToHiddenSsid", oCast.isConnectToHiddenSsid());
      put(t, "securityType", oCast.getSecurityType());
      put(t, "passkey", oCast.getPasskey());
    }
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull final WifiNetworkLinkResult o) {
    if (o == null) return null;
    final Map<String, Object> t = new LinkedHashMap<>();
    put(t, "ssid", o.getSsid());
    put(t, "connected", o.getConnected());
    put(t, "signalStrength", o.getSignalStrength());
    return t;
  }

  public static final Map<String, Object> toNeutral(@CheckForNull final WifiNetworkScanResult o) {
    if (o == null) return null;
    final Map<String, Object> t = new LinkedHashMap<>();
    put(t, "ssid", o.getSsid());
    put(t, "securityType", o.getSecurityType());
    put(t, "signalStrength", o.getSignalStrength());
    return t;
  }

	public static final Map<String, Object> toNeutral(@CheckForNull MailDistributionList o) {
		if (o == null) {
			return null;
		}

		Map<String, Object> t = new LinkedHashMap<>();
		put(t, "version", o.getVersion());
		put(t, "created", String.valueOf(o.getCreated()));
		put(t, "createdBy", o.getCreatedBy());
		put(t, "lastModified", String.valueOf(o.getLastModified()));
		put(t, "lastModifiedBy", o.getLastModifiedBy());
		put(t, "tag", o.getTag());
		put(t, "uuid", o.getUuid());
		put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
		put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
		put(t, "name", o.getName());
		put(t, "unid", o.getUnid());
		put(t, "comments", o.getComments());
		if (o.getMailTo() != null) {
			List<Object> a = new ArrayList<>();
			for (String e: o.getMailTo()) {
				add(a, e);
			}
			put(t, "mailTo", a);
		}

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull Policy o) {
		if (o == null) {
			return null;
		}

		Map<String, Object> t = new LinkedHashMap<>();

		put(t, "version", o.getVersion());
		put(t, "created", String.valueOf(o.getCreated()));
		put(t, "createdBy", o.getCreatedBy());
		put(t, "lastModified", String.valueOf(o.getLastModified()));
		put(t, "lastModifiedBy", o.getLastModifiedBy());
		put(t, "tag", o.getTag());
		put(t, "uuid", o.getUuid());
		put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
		put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
		put(t, "name", o.getName());
		put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
		put(t, "unid", o.getUnid());
		put(t, "policyPriority", o.getPolicyPriority());
		put(t, "evalOrder", o.getEvalOrder());
		put(t, "templateType", o.getTemplateType());
		put(t, "comments", o.getComments());
		put(t, "enabled",Boolean.valueOf(o.getEnabled()));
		put(t, "effective", String.valueOf(o.getEffective()));
		put(t, "expires", String.valueOf(o.getExpires()));
		put(t, "orConditions", Boolean.valueOf(o.isOrConditions()));
		if (o.getConditions() != null) {
			List<Object> a = new ArrayList<>();
			for (PolicyCondition e: o.getConditions()) {
				add(a, toNeutral(e));
			}
			put(t, "conditions", a);
		}
		if (o.getStartTriggers() != null) {
			List<Object> a = new ArrayList<>();
			for (PolicyTrigger e: o.getStartTriggers()) {
				add(a, toNeutral(e));
			}
			put(t, "startTriggers", a);
		}
		put(t, "evtDelta", toNeutral(o.getEvtDelta()));
		if (o.getActions() != null) {
			List<Object> a = new ArrayList<>();
			for (PolicyAction e: o.getActions()) {
				add(a, toNeutral(e));
			}
			put(t, "actions", a);
		}
		if (o.getAssertions() != null) {
			List<Object> a = new ArrayList<>();
			for (PolicyAssertion e: o.getAssertions()) {
				add(a, toNeutral(e));
			}
			put(t, "assertions", a);
		}
		put(t, "executeOnDevRestriction", toNeutral(o.getExecuteOnDevRestriction()));
		put(t, "ownerCred", toNeutral_AsRef(o.getOwnerCred(), "Cred"));
		put(t, "ownerDev", toNeutral_AsRef(o.getOwnerDev(), "Dev"));
		put(t, "incidentDelta", toNeutral(o.getIncidentDelta()));
		put(t, "ownerCredUsername", o.getOwnerCredUsername());
		put(t, "ownerReport", toNeutral_AsRef(o.getOwnerReport(), "Report"));

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull PolicyAction o) {
		if (o == null) {
			return null;
		}

		Map<String, Object> t = new LinkedHashMap<>();
		put(t, "unid", o.getUnid());
		put(t, "num", o.getNum());
		put(t, "type", o.getType());

		if (o.getType() == PolicyActionType.CAMERA_SNAPSHOT) {
			CameraSnapshotPolicyAction oCast = ObjectModel.proxySafeCast(o, CameraSnapshotPolicyAction.class);
			put(t, "devExpression", toNeutral(oCast.getDevExpression()));
		} else if (o.getType() == PolicyActionType.DELAY) {
			DelayPolicyAction oCast = ObjectModel.proxySafeCast(o, DelayPolicyAction.class);
			put(t, "delayMillis", oCast.getDelayMillis());
		} else if (o.getType() == PolicyActionType.DEV_ACTION) {
			DevActionPolicyAction oCast = ObjectModel.proxySafeCast(o, DevActionPolicyAction.class);
			put(t, "devActionType", oCast.getDevActionType());
			put(t, "devActionParams", toNeutral(oCast.getDevActionParams()));
			put(t, "devExpression", toNeutral(oCast.getDevExpression()));
		} else if (o.getType() == PolicyActionType.EMBEDDED_SCRIPT) {
			EmbeddedScriptPolicyAction oCast = ObjectModel.proxySafeCast(o, EmbeddedScriptPolicyAction.class);
			put(t, "script", oCast.getScript());
			put(t, "scriptType", oCast.getScriptType());
			put(t, "scriptRef", toNeutral_AsRef(oCast.getScriptRef(), "Script"));
		} else if (o.getType() == PolicyActionType.EVT) {
			EvtPolicyAction oCast = ObjectModel.proxySafeCast(o, EvtPolicyAction.class);
			put(t, "devExpression", toNeutral(oCast.getDevExpression()));
			put(t, "evtCode", oCast.getEvtCode());
			put(t, "externalEvtCodeText", oCast.getExternalEvtCodeText());
			put(t, "externalEvtCodeId", oCast.getExternalEvtCodeId());
			put(t, "evtSubCode", oCast.getEvtSubCode());
			put(t, "externalSubCodeText", oCast.getExternalSubCodeText());
			put(t, "externalSubCodeId", oCast.getExternalSubCodeId());
			put(t, "data", oCast.getData());
		} else if (o.getType() == PolicyActionType.INCIDENT) {
			IncidentPolicyAction oCast = ObjectModel.proxySafeCast(o, IncidentPolicyAction.class);
			put(t, "incidentName", oCast.getIncidentName());
			put(t, "incidentPriority", oCast.getIncidentPriority());
			put(t, "incidentWorkflow", toNeutral_AsRef(oCast.getIncidentWorkflow(), "IncidentWorkflow"));
			put(t, "autoAck", oCast.getAutoAck());
		} else if (o.getType() == PolicyActionType.MAIL) {
			MailPolicyAction oCast = ObjectModel.proxySafeCast(o, MailPolicyAction.class);
			put(t, "mailToDefaultRecipients", Boolean.valueOf(oCast.isMailToDefaultRecipients()));
			if (oCast.getMailTo() != null) {
				List<Object> a = new ArrayList<>();
				for (String e: oCast.getMailTo()) {
					add(a, e);
				}
				put(t, "mailTo", a);
			}
			put(t, "mailDistributionList", toNeutral_AsRef(oCast.getMailDistributionList(), "MailDistributionList"));
			put(t, "attachVideo", oCast.getAttachVideo());
			put(t, "videoFormat", oCast.getVideoFormat());
			put(t, "videoSize", oCast.getVideoSize());
			put(t, "language", oCast.getLanguage());
			put(t, "mailToPolicyOwner", oCast.getMailToPolicyOwner());
		} else if (o.getType() == PolicyActionType.NOTIFICATION) {
			NotificationPolicyAction oCast = ObjectModel.proxySafeCast(o, NotificationPolicyAction.class);
			if (oCast.getNotifyTo() != null) {
				List<Object> a = new ArrayList<>();
				for (Cred e: oCast.getNotifyTo()) {
					add(a, toNeutral_AsRef(e, "Cred"));
				}
				put(t, "notifyTo", a);
			}
			put(t, "attachVideo", oCast.getAttachVideo());
			put(t, "videoFormat", oCast.getVideoFormat());
			put(t, "videoSize", oCast.getVideoSize());
			put(t, "language", oCast.getLanguage());
			put(t, "notificationPriority", oCast.getNotificationPriority());
			if (oCast.getNotifyToUsernames() != null) {
				List<Object> a = new ArrayList<>();
				for (String e: oCast.getNotifyToUsernames()) {
					add(a, e);
				}
				put(t, "notifyToUsernames", a);
			}
		} else if (o.getType() == PolicyActionType.REPORT) {
			ReportPolicyAction oCast = ObjectModel.proxySafeCast(o, ReportPolicyAction.class);
			put(t, "report", toNeutral_AsRef(oCast.getReport(), "Report"));
			put(t, "outputFormat", oCast.getOutputFormat());
		} else if (o.getType() == PolicyActionType.SCRIPT) {
			ScriptPolicyAction oCast = ObjectModel.proxySafeCast(o, ScriptPolicyAction.class);
			put(t, "commandLine", oCast.getCommandLine());
			put(t, "workingDir", oCast.getWorkingDir());
		} else if (o.getType() == PolicyActionType.SEND_TO_EXTERNAL_SYSTEM) {
			SendToExternalSystemPolicyAction oCast = ObjectModel.proxySafeCast(o, SendToExternalSystemPolicyAction.class);
			put(t, "destinationDev", toNeutral_AsRef(oCast.getDestinationDev(), "Dev"));
			put(t, "contentSpecifier", oCast.getContentSpecifier());
			put(t, "evtFormat", oCast.getEvtFormat());
			put(t, "message", oCast.getMessage());
		} else if (o.getType() == PolicyActionType.SMS) {
			SmsPolicyAction oCast = ObjectModel.proxySafeCast(o, SmsPolicyAction.class);
			put(t, "sendToDefaultRecipients", Boolean.valueOf(oCast.isSendToDefaultRecipients()));
			if (oCast.getSendTo() != null) {
				List<Object> a = new ArrayList<>();
				for (String e: oCast.getSendTo()) {
					add(a, e);
				}
				put(t, "sendTo", a);
			}
			put(t, "language", oCast.getLanguage());
			put(t, "sendToPolicyOwner", oCast.getSendToPolicyOwner());
		} else if (o.getType() == PolicyActionType.SYSLOG) {
			SyslogPolicyAction oCast = ObjectModel.proxySafeCast(o, SyslogPolicyAction.class);
			put(t, "server", oCast.getServer());
			put(t, "port", oCast.getPort());
			put(t, "protocol", oCast.getProtocol());
			put(t, "facility", oCast.getFacility());
			put(t, "level", oCast.getLevel());
		} else if (o.getType() == PolicyActionType.TCP) {
			TcpPolicyAction oCast = ObjectModel.proxySafeCast(o, TcpPolicyAction.class);
			put(t, "destinationHost", oCast.getDestinationHost());
			put(t, "destinationPort", oCast.getDestinationPort());
			put(t, "contentSpecifier", oCast.getContentSpecifier());
			put(t, "evtFormat", oCast.getEvtFormat());
			put(t, "message", oCast.getMessage());
		} else if (o.getType() == PolicyActionType.URL) {
			UrlPolicyAction oCast = ObjectModel.proxySafeCast(o, UrlPolicyAction.class);
			put(t, "url", oCast.getUrl());
			put(t, "username", oCast.getUsername());
			put(t, "password", oCast.getPassword());
		}

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull PolicyAssertion o) {
		if (o == null) {
			return null;
		}

		Map<String, Object> t = new LinkedHashMap<>();
		put(t, "unid", o.getUnid());
		put(t, "num", o.getNum());
		put(t, "type", o.getType());

		if (o.getType() == PolicyAssertionType.CRED_READER_DISPLAY) {
			CredReaderDisplayPolicyAssertion oCast = ObjectModel.proxySafeCast(o, CredReaderDisplayPolicyAssertion.class);
			put(t, "devExpression", toNeutral(oCast.getDevExpression()));
			put(t, "patternReset", oCast.getPatternReset());
			put(t, "pattern", toNeutral(oCast.getPattern()));
		} else if (o.getType() == PolicyAssertionType.DEV_ASPECT_STATE) {
			DevAspectStatePolicyAssertion oCast = ObjectModel.proxySafeCast(o, DevAspectStatePolicyAssertion.class);
			put(t, "devExpression", toNeutral(oCast.getDevExpression()));
			put(t, "devAspect", oCast.getDevAspect());
			put(t, "activityStateReset", Boolean.valueOf(oCast.isActivityStateReset()));
			put(t, "activityState", oCast.getActivityState());
			put(t, "repeatingPulseConfig", toNeutral_AsRef(oCast.getRepeatingPulseConfig(), "RepeatingPulseConfig"));
			put(t, "configStateReset", Boolean.valueOf(oCast.isConfigStateReset()));
			put(t, "configState", oCast.getConfigState());
			put(t, "doorModeReset", Boolean.valueOf(oCast.isDoorModeReset()));
			put(t, "doorMode", toNeutral(oCast.getDoorMode()));
			put(t, "armingStateReset", Boolean.valueOf(oCast.isArmingStateReset()));
			put(t, "armingState", oCast.getArmingState());
			put(t, "armingTypeState", oCast.getArmingTypeState());
			put(t, "bypassStateReset", Boolean.valueOf(oCast.isBypassStateReset()));
			put(t, "bypassState", oCast.getBypassState());
			put(t, "maskingStateReset", Boolean.valueOf(oCast.isMaskingStateReset()));
			put(t, "maskingState", oCast.getMaskingState());
			put(t, "threatLvlReset", Boolean.valueOf(oCast.isThreatLvlReset()));
			put(t, "threatLvl", oCast.getThreatLvl());
			put(t, "maintenanceStateReset", Boolean.valueOf(oCast.isMaintenanceStateReset()));
			put(t, "maintenanceState", oCast.getMaintenanceState());
			put(t, "doorLocalStateReset", oCast.getDoorLocalStateReset());
			put(t, "doorLocalState", oCast.getDoorLocalState());
			put(t, "doorModeFromSchedLevel", oCast.getDoorModeFromSchedLevel());
		} else if (o.getType() == PolicyAssertionType.ELEVATOR_FLOOR_ACCESS) {
			ElevatorFloorAccessPolicyAssertion oCast = ObjectModel.proxySafeCast(o, ElevatorFloorAccessPolicyAssertion.class);
			put(t, "devExpression", toNeutral(oCast.getDevExpression()));
			put(t, "freeAccessFloors", toNeutral_AsRef(oCast.getFreeAccessFloors(), "DevGroup"));
			put(t, "controlledAccessFloors", toNeutral_AsRef(oCast.getControlledAccessFloors(), "DevGroup"));
			put(t, "noAccessFloors", toNeutral_AsRef(oCast.getNoAccessFloors(), "DevGroup"));
			put(t, "facilityCodeFloors", toNeutral_AsRef(oCast.getFacilityCodeFloors(), "DevGroup"));
		} else if (o.getType() == PolicyAssertionType.POLICY_VARIABLE) {
			PolicyVariablePolicyAssertion oCast = ObjectModel.proxySafeCast(o, PolicyVariablePolicyAssertion.class);
			put(t, "variableName", oCast.getVariableName());
			put(t, "assertedValue", oCast.getAssertedValue());
			put(t, "unassertedValue", oCast.getUnassertedValue());
		}

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull PolicyCondition o) {
		if (o == null) {
			return null;
		}

		Map<String, Object> t = new LinkedHashMap<>();
		put(t, "unid", o.getUnid());
		put(t, "num", o.getNum());
		put(t, "type", o.getType());

		if (o.getType() == PolicyConditionType.COMPOUND) {
			CompoundPolicyCondition oCast = ObjectModel.proxySafeCast(o, CompoundPolicyCondition.class);
			put(t, "invert", Boolean.valueOf(oCast.isInvert()));
			put(t, "op", oCast.getOp());
			if (oCast.getConditions() != null) {
				List<Object> a = new ArrayList<>();
				for (PolicyCondition e: oCast.getConditions()) {
					add(a, toNeutral(e));
				}
				put(t, "conditions", a);
			}
		} else if (o.getType() == PolicyConditionType.DEV_ASPECT_STATE) {
			DevAspectStatePolicyCondition oCast = ObjectModel.proxySafeCast(o, DevAspectStatePolicyCondition.class);
			put(t, "devExpression", toNeutral(oCast.getDevExpression()));
			put(t, "devAspect", oCast.getDevAspect());
			put(t, "activityStateRestriction", toNeutral(oCast.getActivityStateRestriction()));
			put(t, "armingStateRestriction", toNeutral(oCast.getArmingStateRestriction()));
			put(t, "armingTypeStateRestriction", toNeutral(oCast.getArmingTypeStateRestriction()));
			put(t, "bypassStateRestriction", toNeutral(oCast.getBypassStateRestriction()));
			put(t, "armingReadyStateRestriction", toNeutral(oCast.getArmingReadyStateRestriction()));
			put(t, "commStateRestriction", toNeutral(oCast.getCommStateRestriction()));
			put(t, "configStateRestriction", toNeutral(oCast.getConfigStateRestriction()));
			put(t, "maintenanceStateRestriction", toNeutral(oCast.getMaintenanceStateRestriction()));
			put(t, "licenseStateRestriction", toNeutral(oCast.getLicenseStateRestriction()));
			put(t, "delayStateRestriction", toNeutral(oCast.getDelayStateRestriction()));
			put(t, "maskingStateRestriction", toNeutral(oCast.getMaskingStateRestriction()));
			put(t, "powerStateRestriction", toNeutral(oCast.getPowerStateRestriction()));
			put(t, "batteryStateRestriction", toNeutral(oCast.getBatteryStateRestriction()));
			put(t, "securityStateRestriction", toNeutral(oCast.getSecurityStateRestriction()));
			put(t, "troubleStateRestriction", toNeutral(oCast.getTroubleStateRestriction()));
			put(t, "supervisionStateRestriction", toNeutral(oCast.getSupervisionStateRestriction()));
			put(t, "tamperStateRestriction", toNeutral(oCast.getTamperStateRestriction()));
			put(t, "doorModeTypeRestriction", toNeutral(oCast.getDoorModeTypeRestriction()));
			put(t, "rawValueRestriction", toNeutral(oCast.getRawValueRestriction()));
			put(t, "cookedValueRestriction", toNeutral(oCast.getCookedValueRestriction()));
			put(t, "threatLvlRestriction", toNeutral(oCast.getThreatLvlRestriction()));
		} else if (o.getType() == PolicyConditionType.POLICY_VARIABLE) {
			PolicyVariablePolicyCondition oCast = ObjectModel.proxySafeCast(o, PolicyVariablePolicyCondition.class);
			put(t, "variableName", oCast.getVariableName());
			put(t, "valueRestriction", toNeutral(oCast.getValueRestriction()));
		} else if (o.getType() == PolicyConditionType.SCHED) {
			SchedPolicyCondition oCast = ObjectModel.proxySafeCast(o, SchedPolicyCondition.class);
			put(t, "schedRestriction", toNeutral(oCast.getSchedRestriction()));
		}

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final PolicyTrigger o) {
		if (o == null) {
			return null;
		} else {
			final Map<String, Object> t = new LinkedHashMap<>();
			put(t, "unid", o.getUnid());
			put(t, "num", o.getNum());
			put(t, "type", o.getType());
			if (o.getType() == PolicyTriggerType.ASAP_DRIVER_MANAGED) {
			} else if (o.getType() == PolicyTriggerType.EVT) {
				final EvtPolicyTrigger oCast = ObjectModel.proxySafeCast(o, EvtPolicyTrigger.class);
				put(t, "evtRestriction", toNeutral(oCast.getEvtRestriction()));
			} else if (o.getType() == PolicyTriggerType.EXPLICIT) {
			} else if (o.getType() == PolicyTriggerType.KEYPAD_COMMAND) {
				final KeypadCommandPolicyTrigger oCast = ObjectModel.proxySafeCast(o, KeypadCommandPolicyTrigger.class);
				put(t, "keypadCommand", toNeutral_AsRef(oCast.getKeypadCommand(), "KeypadCommand"));
			} else if (o.getType() == PolicyTriggerType.TCP) {
				final TcpPolicyTrigger oCast = ObjectModel.proxySafeCast(o, TcpPolicyTrigger.class);
				put(t, "listenPort", oCast.getListenPort());
				put(t, "matchRegex", oCast.getMatchRegex());
			}
			return t;
		}
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final CredExpression o) {
		if (o == null) {
			return null;
		} else {
			final Map<String, Object> t = new LinkedHashMap<>();
			put(t, "type", o.getType());
			put(t, "credRestriction", toNeutral(o.getCredRestriction()));
			return t;
		}
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final CredHolderExpression o) {
		if (o == null) {
			return null;
		} else {
			final Map<String, Object> t = new LinkedHashMap<>();
			put(t, "type", o.getType());
			put(t, "credHolderRestriction", toNeutral(o.getCredHolderRestriction()));
			return t;
		}
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final DevExpression o) {
		if (o == null) {
			return null;
		} else {
			final Map<String, Object> t = new LinkedHashMap<>();
			put(t, "type", o.getType());
			put(t, "generalDevRestriction", toNeutral(o.getGeneralDevRestriction()));
			return t;
		}
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final IntExpression o) {
		if (o == null) {
			return null;
		} else {
			final Map<String, Object> t = new LinkedHashMap<>();
			put(t, "type", o.getType());
			put(t, "constantValue", o.getConstantValue());
			return t;
		}
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final PolicyExpression o) {
		if (o == null) {
			return null;
		} else {
			final Map<String, Object> t = new LinkedHashMap<>();
			put(t, "type", o.getType());
			put(t, "policy", toNeutral_AsRef(o.getPolicy(), "Policy"));
			return t;
		}
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final SchedExpression o) {
		if (o == null) {
			return null;
		} else {
			final Map<String, Object> t = new LinkedHashMap<>();
			put(t, "type", o.getType());
			put(t, "sched", toNeutral_AsRef(o.getSched(), "Sched"));
			return t;
		}
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final TemplatedPolicy o) {
		if (o == null) {
			return null;
		} else {
			final Map<String, Object> t = new LinkedHashMap<>();
			put(t, "unid", o.getUnid());
			put(t, "type", o.getType());
			put(t, "ownerDev", toNeutral_AsRef(o.getOwnerDev(), "Dev"));
			put(t, "restrictToSched", toNeutral_AsRef(o.getRestrictToSched(), "Sched"));
			if (o.getType() == PolicyTemplateType.DOOR_FORCED_ALARM) {
			} else if (o.getType() == PolicyTemplateType.DOOR_FORCED_BEEPER) {
			} else if (o.getType() == PolicyTemplateType.DOOR_HELD_ALARM) {
			} else if (o.getType() == PolicyTemplateType.DOOR_HELD_BEEPER) {
			} else if (o.getType() == PolicyTemplateType.DOOR_HELD_WARNING_ALARM) {
			} else if (o.getType() == PolicyTemplateType.DOOR_HELD_WARNING_BEEPER) {
			} else if (o.getType() == PolicyTemplateType.DOOR_MONITORED_OPEN_ALARM) {
			} else if (o.getType() == PolicyTemplateType.EVT_ACTUATOR_LINK) {
				final EvtActuatorLinkPolicy oCast = ObjectModel.proxySafeCast(o, EvtActuatorLinkPolicy.class);
				put(t, "evtCodeAndSubCode", oCast.getEvtCodeAndSubCode());
				put(t, "devActionType", oCast.getDevActionType());
				put(t, "durationSecs", oCast.getDurationSecs());
			} else if (o.getType() == PolicyTemplateType.INCIDENT_DELTA) {
				final IncidentDeltaPolicy oCast = ObjectModel.proxySafeCast(o, IncidentDeltaPolicy.class);
				put(t, "evtCodeAndSubCode", oCast.getEvtCodeAndSubCode());
				put(t, "incidentDelta", toNeutral(oCast.getIncidentDelta()));
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_ACTUATOR_ACTIVATION) {
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_CONTROLLED_AREA_ARMING) {
				final ScheduledControlledAreaArmingPolicy oCast = ObjectModel.proxySafeCast(o, ScheduledControlledAreaArmingPolicy.class);
				put(t, "sched", toNeutral_AsRef(oCast.getSched(), "Sched"));
				put(t, "armingState", oCast.getArmingState());
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_DOOR_FORCED_MASKING) {
				final ScheduledDoorForcedMaskingPolicy oCast = ObjectModel.proxySafeCast(o, ScheduledDoorForcedMaskingPolicy.class);
				put(t, "sched", toNeutral_AsRef(oCast.getSched(), "Sched"));
				put(t, "maskingState", oCast.getMaskingState());
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_DOOR_HELD_MASKING) {
				final ScheduledDoorHeldMaskingPolicy oCast = ObjectModel.proxySafeCast(o, ScheduledDoorHeldMaskingPolicy.class);
				put(t, "sched", toNeutral_AsRef(oCast.getSched(), "Sched"));
				put(t, "maskingState", oCast.getMaskingState());
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_DOOR_MODE) {
				final ScheduledDoorModePolicy oCast = ObjectModel.proxySafeCast(o, ScheduledDoorModePolicy.class);
				put(t, "doorModeType", oCast.getDoorModeType());
				put(t, "sched", toNeutral_AsRef(oCast.getSched(), "Sched"));
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_DOOR_MONITORED_OPEN_MASKING) {
				final ScheduledDoorMonitoredOpenMaskingPolicy oCast = ObjectModel.proxySafeCast(o, ScheduledDoorMonitoredOpenMaskingPolicy.class);
				put(t, "sched", toNeutral_AsRef(oCast.getSched(), "Sched"));
				put(t, "maskingState", oCast.getMaskingState());
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_DOOR_SECONDARY_LED) {
				final ScheduledDoorSecondaryLedPolicy oCast = ObjectModel.proxySafeCast(o, ScheduledDoorSecondaryLedPolicy.class);
				put(t, "followPrimary", oCast.getFollowPrimary());
				put(t, "color", toNeutral(oCast.getColor()));
				put(t, "sched", toNeutral_AsRef(oCast.getSched(), "Sched"));
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_SENSOR_MASKING) {
				final ScheduledSensorMaskingPolicy oCast = ObjectModel.proxySafeCast(o, ScheduledSensorMaskingPolicy.class);
				put(t, "sched", toNeutral_AsRef(oCast.getSched(), "Sched"));
				put(t, "maskingState", oCast.getMaskingState());
			} else if (o.getType() == PolicyTemplateType.SENSOR_ACTIVE_EMERGENCY_LOCK) {
			} else if (o.getType() == PolicyTemplateType.SENSOR_ACTUATOR_LINK) {
			} else if (o.getType() == PolicyTemplateType.SENSOR_DOOR_MODE_STATIC_STATE_LOCKED) {
			} else if (o.getType() == PolicyTemplateType.SENSOR_DOOR_MODE_STATIC_STATE_UNLOCKED) {
			} else if (o.getType() == PolicyTemplateType.SENSOR_EMERGENCY_UNLOCK) {
			} else if (o.getType() == PolicyTemplateType.SENSOR_INCIDENT) {
				final SensorIncidentPolicy oCast = ObjectModel.proxySafeCast(o, SensorIncidentPolicy.class);
				put(t, "incidentPriority", oCast.getIncidentPriority());
				put(t, "evtDelta", toNeutral(oCast.getEvtDelta()));
				put(t, "autoAck", oCast.getAutoAck());
			} else if (o.getType() == PolicyTemplateType.SENSOR_MOMENTARY_UNLOCK) {
			} else if (o.getType() == PolicyTemplateType.TAMPER_ALARM) {
			} else if (o.getType() == PolicyTemplateType.THREAT_LVL_DOOR_MODE) {
				final ThreatLvlDoorModePolicy oCast = ObjectModel.proxySafeCast(o, ThreatLvlDoorModePolicy.class);
				put(t, "doorModeType", oCast.getDoorModeType());
				put(t, "threatLvl", oCast.getThreatLvl());
			} else if (o.getType() == PolicyTemplateType.THREAT_LVL_DOOR_SECONDARY_LED) {
				final ThreatLvlDoorSecondaryLedPolicy oCast = ObjectModel.proxySafeCast(o, ThreatLvlDoorSecondaryLedPolicy.class);
				put(t, "followPrimary", oCast.getFollowPrimary());
				put(t, "color", toNeutral(oCast.getColor()));
				put(t, "threatLvl", oCast.getThreatLvl());
			}
			return t;
		}
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final TemplatedPolicyDataTemplate o) {
		if (o == null) {
			return null;
		} else {
			final Map<String, Object> t = new LinkedHashMap<>();
			put(t, "unid", o.getUnid());
			put(t, "type", o.getType());
			put(t, "ownerDev", toNeutral_AsRef(o.getOwnerDev(), "DevDataTemplate"));
			put(t, "restrictToSched", toNeutral_AsRef(o.getRestrictToSched(), "Sched"));
			if (o.getType() == PolicyTemplateType.DOOR_FORCED_ALARM) {
			} else if (o.getType() == PolicyTemplateType.DOOR_FORCED_BEEPER) {
			} else if (o.getType() == PolicyTemplateType.DOOR_HELD_ALARM) {
			} else if (o.getType() == PolicyTemplateType.DOOR_HELD_BEEPER) {
			} else if (o.getType() == PolicyTemplateType.DOOR_HELD_WARNING_ALARM) {
			} else if (o.getType() == PolicyTemplateType.DOOR_HELD_WARNING_BEEPER) {
			} else if (o.getType() == PolicyTemplateType.DOOR_MONITORED_OPEN_ALARM) {
			} else if (o.getType() == PolicyTemplateType.EVT_ACTUATOR_LINK) {
				final EvtActuatorLinkPolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, EvtActuatorLinkPolicyDataTemplate.class);
				put(t, "evtCodeAndSubCode", oCast.getEvtCodeAndSubCode());
				put(t, "devActionType", oCast.getDevActionType());
				put(t, "durationSecs", oCast.getDurationSecs());
			} else if (o.getType() == PolicyTemplateType.INCIDENT_DELTA) {
				final IncidentDeltaPolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, IncidentDeltaPolicyDataTemplate.class);
				put(t, "evtCodeAndSubCode", oCast.getEvtCodeAndSubCode());
				put(t, "incidentDelta", toNeutral(oCast.getIncidentDelta()));
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_ACTUATOR_ACTIVATION) {
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_CONTROLLED_AREA_ARMING) {
				final ScheduledControlledAreaArmingPolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, ScheduledControlledAreaArmingPolicyDataTemplate.class);
				put(t, "sched", toNeutral_AsRef(oCast.getSched(), "Sched"));
				put(t, "armingState", oCast.getArmingState());
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_DOOR_FORCED_MASKING) {
				final ScheduledDoorForcedMaskingPolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, ScheduledDoorForcedMaskingPolicyDataTemplate.class);
				put(t, "sched", toNeutral_AsRef(oCast.getSched(), "Sched"));
				put(t, "maskingState", oCast.getMaskingState());
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_DOOR_HELD_MASKING) {
				final ScheduledDoorHeldMaskingPolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, ScheduledDoorHeldMaskingPolicyDataTemplate.class);
				put(t, "sched", toNeutral_AsRef(oCast.getSched(), "Sched"));
				put(t, "maskingState", oCast.getMaskingState());
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_DOOR_MODE) {
				final ScheduledDoorModePolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, ScheduledDoorModePolicyDataTemplate.class);
				put(t, "doorModeType", oCast.getDoorModeType());
				put(t, "sched", toNeutral_AsRef(oCast.getSched(), "Sched"));
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_DOOR_MONITORED_OPEN_MASKING) {
				final ScheduledDoorMonitoredOpenMaskingPolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, ScheduledDoorMonitoredOpenMaskingPolicyDataTemplate.class);
				put(t, "sched", toNeutral_AsRef(oCast.getSched(), "Sched"));
				put(t, "maskingState", oCast.getMaskingState());
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_DOOR_SECONDARY_LED) {
				final ScheduledDoorSecondaryLedPolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, ScheduledDoorSecondaryLedPolicyDataTemplate.class);
				put(t, "followPrimary", oCast.getFollowPrimary());
				put(t, "color", toNeutral(oCast.getColor()));
				put(t, "sched", toNeutral_AsRef(oCast.getSched(), "Sched"));
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_SENSOR_MASKING) {
				final ScheduledSensorMaskingPolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, ScheduledSensorMaskingPolicyDataTemplate.class);
				put(t, "sched", toNeutral_AsRef(oCast.getSched(), "Sched"));
				put(t, "maskingState", oCast.getMaskingState());
			} else if (o.getType() == PolicyTemplateType.SENSOR_ACTIVE_EMERGENCY_LOCK) {
			} else if (o.getType() == PolicyTemplateType.SENSOR_ACTUATOR_LINK) {
			} else if (o.getType() == PolicyTemplateType.SENSOR_DOOR_MODE_STATIC_STATE_LOCKED) {
			} else if (o.getType() == PolicyTemplateType.SENSOR_DOOR_MODE_STATIC_STATE_UNLOCKED) {
			} else if (o.getType() == PolicyTemplateType.SENSOR_EMERGENCY_UNLOCK) {
			} else if (o.getType() == PolicyTemplateType.SENSOR_INCIDENT) {
				final SensorIncidentPolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, SensorIncidentPolicyDataTemplate.class);
				put(t, "incidentPriority", oCast.getIncidentPriority());
				put(t, "evtDelta", toNeutral(oCast.getEvtDelta()));
				put(t, "autoAck", oCast.getAutoAck());
			} else if (o.getType() == PolicyTemplateType.SENSOR_MOMENTARY_UNLOCK) {
			} else if (o.getType() == PolicyTemplateType.TAMPER_ALARM) {
			} else if (o.getType() == PolicyTemplateType.THREAT_LVL_DOOR_MODE) {
				final ThreatLvlDoorModePolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, ThreatLvlDoorModePolicyDataTemplate.class);
				put(t, "doorModeType", oCast.getDoorModeType());
				put(t, "threatLvl", oCast.getThreatLvl());
			} else if (o.getType() == PolicyTemplateType.THREAT_LVL_DOOR_SECONDARY_LED) {
				final ThreatLvlDoorSecondaryLedPolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, ThreatLvlDoorSecondaryLedPolicyDataTemplate.class);
				put(t, "followPrimary", oCast.getFollowPrimary());
				put(t, "color", toNeutral(oCast.getColor()));
				put(t, "threatLvl", oCast.getThreatLvl());
			}
			return t;
		}
	}

	public static final Map<String, Object> toNeutral(@CheckForNull final Report o) {
		if (o == null) {
			return null;
		} else {
			final Map<String, Object> t = new LinkedHashMap<>();
			put(t, "version", o.getVersion());
			put(t, "created", String.valueOf(o.getCreated()));
			put(t, "createdBy", o.getCreatedBy());
			put(t, "lastModified", String.valueOf(o.getLastModified()));
			put(t, "lastModifiedBy", o.getLastModifiedBy());
			put(t, "tag", o.getTag());
			put(t, "uuid", o.getUuid());
			put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));
			put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
			put(t, "name", o.getName());
			put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
			put(t, "unid", o.getUnid());
			put(t, "comments", o.getComments());
			put(t, "templateType", o.getTemplateType());
			put(t, "params", toNeutral(o.getParams()));
			put(t, "language", o.getLanguage());
			if (o.getPolicies() != null) {
				final List<Object> a = new ArrayList<>();
				for (final Iterator<Policy> it = o.getPolicies().iterator(); it.hasNext();) {
					final Policy e = it.next();
					add(a, toNeutral_AsRef(e, "Policy"));
				}
				put(t, "policies", a);
			}
			return t;
		}
	}

	public static final Map<String, Object> toNeutral(@CheckForNull ReportParams o) {
		if (o == null) return null;

		Map<String, Object> t = new LinkedHashMap<>();

			put(t, "unid", o.getUnid());
			put(t, "version", o.getVersion());
			put(t, "type", o.getType());
			put(t, "groupBy", o.getGroupBy());

		if (o.getType() == ReportParamsType.ACCOUNT_STATUS) {
AccountStatusReportParams oCast = ObjectModel.proxySafeCast(o, AccountStatusReportParams.class);
				put(t, "accountRestriction", toNeutral(oCast.getAccountRestriction()));

		} else if (o.getType() == ReportParamsType.AUDIT) {
AuditReportParams oCast = ObjectModel.proxySafeCast(o, AuditReportParams.class);
				put(t, "auditRestriction", toNeutral(oCast.getAuditRestriction()));

		} else if (o.getType() == ReportParamsType.CRED_HOLDER_MUSTER) {
CredHolderMusterReportParams oCast = ObjectModel.proxySafeCast(o, CredHolderMusterReportParams.class);
				put(t, "generalCredHolderRestriction", toNeutral(oCast.getGeneralCredHolderRestriction()));
				put(t, "controlledAreaRestriction", toNeutral(oCast.getControlledAreaRestriction()));

		} else if (o.getType() == ReportParamsType.CRED_HOLDER) {
CredHolderReportParams oCast = ObjectModel.proxySafeCast(o, CredHolderReportParams.class);
				put(t, "generalCredHolderRestriction", toNeutral(oCast.getGeneralCredHolderRestriction()));

		} else if (o.getType() == ReportParamsType.CRED_MUSTER) {
CredMusterReportParams oCast = ObjectModel.proxySafeCast(o, CredMusterReportParams.class);
				put(t, "generalCredRestriction", toNeutral(oCast.getGeneralCredRestriction()));
				put(t, "controlledAreaRestriction", toNeutral(oCast.getControlledAreaRestriction()));

		} else if (o.getType() == ReportParamsType.CRED) {
CredReportParams oCast = ObjectModel.proxySafeCast(o, CredReportParams.class);
				put(t, "generalCredRestriction", toNeutral(oCast.getGeneralCredRestriction()));

		} else if (o.getType() == ReportParamsType.DEV_CRED) {
DevCredReportParams oCast = ObjectModel.proxySafeCast(o, DevCredReportParams.class);
				put(t, "generalDevRestriction", toNeutral(oCast.getGeneralDevRestriction()));
				put(t, "generalCredRestriction", toNeutral(oCast.getGeneralCredRestriction()));

		} else if (o.getType() == ReportParamsType.DEV) {
DevReportParams oCast = ObjectModel.proxySafeCast(o, DevReportParams.class);
				put(t, "generalDevRestriction", toNeutral(oCast.getGeneralDevRestriction()));

		} else if (o.getType() == ReportParamsType.DEV_STATE) {
DevStateReportParams oCast = ObjectModel.proxySafeCast(o, DevStateReportParams.class);
				put(t, "generalDevRestriction", toNeutral(oCast.getGeneralDevRestriction()));
				put(t, "compoundDevStateRestriction", toNeutral(oCast.getCompoundDevStateRestriction()));

		} else if (o.getType() == ReportParamsType.EVT) {
EvtReportParams oCast = ObjectModel.proxySafeCast(o, EvtReportParams.class);
				put(t, "evtRestriction", toNeutral(oCast.getEvtRestriction()));

		} else if (o.getType() == ReportParamsType.INCIDENT) {
IncidentReportParams oCast = ObjectModel.proxySafeCast(o, IncidentReportParams.class);
				put(t, "incidentRestriction", toNeutral(oCast.getIncidentRestriction()));

		} else if (o.getType() == ReportParamsType.PRIV) {
PrivReportParams oCast = ObjectModel.proxySafeCast(o, PrivReportParams.class);
				put(t, "generalPrivRestriction", toNeutral(oCast.getGeneralPrivRestriction()));

		} else if (o.getType() == ReportParamsType.STORAGE_LOCKER_USAGE) {
StorageLockerUsageReportParams oCast = ObjectModel.proxySafeCast(o, StorageLockerUsageReportParams.class);
				put(t, "generalDevRestriction", toNeutral(oCast.getGeneralDevRestriction()));
				put(t, "hwTimeRestriction", toNeutral(oCast.getHwTimeRestriction()));

		} else if (o.getType() == ReportParamsType.SYSTEM_STATUS) {
SystemStatusReportParams oCast = ObjectModel.proxySafeCast(o, SystemStatusReportParams.class);
				put(t, "accountRestriction", toNeutral(oCast.getAccountRestriction()));
				put(t, "partitionRestriction", toNeutral(oCast.getPartitionRestriction()));

		}

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull Hol o) {
		if (o == null) return null;

		Map<String, Object> t = new LinkedHashMap<>();

			put(t, "version", o.getVersion());

			put(t, "created", String.valueOf(o.getCreated()));

			put(t, "createdBy", o.getCreatedBy());
			put(t, "lastModified", String.valueOf(o.getLastModified()));
			put(t, "lastModifiedBy", o.getLastModifiedBy());
			put(t, "tag", o.getTag());
			put(t, "uuid", o.getUuid());

		put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));

		put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
			put(t, "name", o.getName());

		put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
			put(t, "unid", o.getUnid());
			put(t, "comments", o.getComments());

		if (o.getHolTypes() != null) {
			List<Object> a = new ArrayList<>();
			for (HolType e : o.getHolTypes()) {
				add(a, toNeutral_AsRef(e, "HolType"));
			}
			put(t, "holTypes", a);
		}

			put(t, "allHolTypes", o.isAllHolTypes());

				put(t, "date", String.valueOf(o.getDate()));

			put(t, "numDays", o.getNumDays());
			put(t, "repeat", o.isRepeat());
			put(t, "numYearsRepeat", o.getNumYearsRepeat());
			put(t, "preserveSchedDay", o.isPreserveSchedDay());

		put(t, "holCal", toNeutral_AsRef(o.getHolCal(), "HolCal"));

				put(t, "start", String.valueOf(o.getStart()));

				put(t, "stop", String.valueOf(o.getStop()));

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull HolCal o) {
		if (o == null) return null;

		Map<String, Object> t = new LinkedHashMap<>();

			put(t, "version", o.getVersion());

			put(t, "created", String.valueOf(o.getCreated()));

			put(t, "createdBy", o.getCreatedBy());
			put(t, "lastModified", String.valueOf(o.getLastModified()));
			put(t, "lastModifiedBy", o.getLastModifiedBy());
			put(t, "tag", o.getTag());
			put(t, "uuid", o.getUuid());

		put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));

		put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
			put(t, "name", o.getName());

		put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
			put(t, "unid", o.getUnid());
			put(t, "comments", o.getComments());

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull HolType o) {
		if (o == null) return null;

		Map<String, Object> t = new LinkedHashMap<>();

			put(t, "version", o.getVersion());

			put(t, "created", String.valueOf(o.getCreated()));

			put(t, "createdBy", o.getCreatedBy());
			put(t, "lastModified", String.valueOf(o.getLastModified()));
			put(t, "lastModifiedBy", o.getLastModifiedBy());
			put(t, "tag", o.getTag());
			put(t, "uuid", o.getUuid());

		put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));

		put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
			put(t, "name", o.getName());

		put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));

		put(t, "externalSystem", toNeutral_AsRef(o.getExternalSystem(), "ExternalSystem"));
			put(t, "externalId", o.getExternalId());
			put(t, "unid", o.getUnid());
			put(t, "comments", o.getComments());

		put(t, "color", toNeutral(o.getColor()));
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull Sched o) {
		if (o == null) return null;

		Map<String, Object> t = new LinkedHashMap<>();

			put(t, "version", o.getVersion());

			put(t, "created", String.valueOf(o.getCreated()));

			put(t, "createdBy", o.getCreatedBy());
			put(t, "lastModified", String.valueOf(o.getLastModified()));
			put(t, "lastModifiedBy", o.getLastModifiedBy());
			put(t, "tag", o.getTag());
			put(t, "uuid", o.getUuid());

		put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));

		put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
			put(t, "name", o.getName());

		put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));

		put(t, "externalSystem", toNeutral_AsRef(o.getExternalSystem(), "ExternalSystem"));
			put(t, "externalId", o.getExternalId());
			put(t, "unid", o.getUnid());
			put(t, "comments", o.getComments());

		if (o.getElements() != null) {
			List<Object> a = new ArrayList<>();
			for (SchedElement e : o.getElements()) {
				add(a, toNeutral(e));
			}
			put(t, "elements", a);
		}

		put(t, "uses", toNeutral(o.getUses()));

			put(t, "multiLevel", o.getMultiLevel());

		if (o.getLevelMappings() != null) {
			List<Object> a = new ArrayList<>();
			for (Map.Entry<Integer, SchedLevel> e : o.getLevelMappings().entrySet()) {
				Map<String, Object> bEntry = new LinkedHashMap<>();
				put(bEntry, "key", e.getKey());
				put(bEntry, "value", toNeutral(e.getValue()));
				add(a, bEntry);
			}
			put(t, "levelMappings", a);
		}

				put(t, "validFromDate", String.valueOf(o.getValidFromDate()));

				put(t, "validThroughDate", String.valueOf(o.getValidThroughDate()));

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull SchedCalendarCycle o) {
		if (o == null) return null;

		Map<String, Object> t = new LinkedHashMap<>();

		put(t, "freq", o.getFreq());
			put(t, "interval", o.getInterval());
			put(t, "ordinal", o.getOrdinal());
			put(t, "month", o.getMonth());

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull SchedCustomCycle o) {
		if (o == null) return null;

		Map<String, Object> t = new LinkedHashMap<>();

			put(t, "enabled", o.getEnabled());

				put(t, "start", String.valueOf(o.getStart()));

			put(t, "period", o.getPeriod());

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull SchedElement o) {
		if (o == null) return null;

		Map<String, Object> t = new LinkedHashMap<>();

			put(t, "unid", o.getUnid());

		if (o.getSchedDays() != null) {
			List<Object> a = new ArrayList<>();
			for (SchedDay e : o.getSchedDays()) {
				add(a, e);
			}
			put(t, "schedDays", a);
		}

			put(t, "holidays", o.isHolidays());

		if (o.getHolTypes() != null) {
			List<Object> a = new ArrayList<>();
			for (HolType e : o.getHolTypes()) {
				add(a, toNeutral_AsRef(e, "HolType"));
			}
			put(t, "holTypes", a);
		}

				put(t, "start", String.valueOf(o.getStart()));

				put(t, "stop", String.valueOf(o.getStop()));

			put(t, "plusDays", o.getPlusDays());
			put(t, "level", o.getLevel());

		put(t, "customCycle", toNeutral(o.getCustomCycle()));

		if (o.getCustomCycleDays() != null) {
			List<Object> a = new ArrayList<>();
			for (Integer e : o.getCustomCycleDays()) {
				add(a, e);
			}
			put(t, "customCycleDays", a);
		}

			put(t, "calendarCycle", toNeutral(o.getCalendarCycle()));

		if (o.getMonthDays() != null) {
			List<Object> a = new ArrayList<>();
			for (Integer e : o.getMonthDays()) {
				add(a, e);
			}
			put(t, "monthDays", a);
		}

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull SchedLevel o) {
		if (o == null) return null;

		Map<String, Object> t = new LinkedHashMap<>();

			put(t, "doorModeType", o.getDoorModeType());

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull SchedRestriction o) {
		if (o == null) return null;

		Map<String, Object> t = new LinkedHashMap<>();

		put(t, "sched", toNeutral_AsRef(o.getSched(), "Sched"));
			put(t, "invert", o.getInvert());

		put(t, "level", toNeutral(o.getLevel()));
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull SchedUses o) {
		if (o == null) return null;

		Map<String, Object> t = new LinkedHashMap<>();

			put(t, "config", o.getConfig());
			put(t, "access", o.getAccess());
			put(t, "doorMode", o.getDoorMode());

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull Script o) {
		if (o == null) return null;

		Map<String, Object> t = new LinkedHashMap<>();

			put(t, "version", o.getVersion());

			put(t, "created", String.valueOf(o.getCreated()));

			put(t, "createdBy", o.getCreatedBy());
			put(t, "lastModified", String.valueOf(o.getLastModified()));
			put(t, "lastModifiedBy", o.getLastModifiedBy());
			put(t, "tag", o.getTag());
			put(t, "uuid", o.getUuid());

		put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));

		put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
			put(t, "name", o.getName());

		put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
			put(t, "unid", o.getUnid());
			put(t, "usage", o.getUsage());
			put(t, "scriptType", o.getScriptType());
			put(t, "script", o.getScript());
			put(t, "comments", o.getComments());

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull SoftwareUpdate o) {
		if (o == null) return null;

		Map<String, Object> t = new LinkedHashMap<>();

			put(t, "version", o.getVersion());

			put(t, "created", String.valueOf(o.getCreated()));

			put(t, "createdBy", o.getCreatedBy());
			put(t, "lastModified", String.valueOf(o.getLastModified()));
			put(t, "lastModifiedBy", o.getLastModifiedBy());
			put(t, "tag", o.getTag());
			put(t, "uuid", o.getUuid());
			put(t, "unid", o.getUnid());
			put(t, "name", o.getName());
			put(t, "devPlatform", o.getDevPlatform());
			put(t, "devType", o.getDevType());
			put(t, "devMod", o.getDevMod());
			put(t, "versionNumber", o.getVersionNumber());

				put(t, "versionTime", String.valueOf(o.getVersionTime()));

			put(t, "path", o.getPath());
			put(t, "filename", o.getFilename());
			put(t, "fileSize", o.getFileSize());
			put(t, "comments", o.getComments());
			put(t, "arch", o.getArch());

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull SystemNotification o) {
		if (o == null) return null;

		Map<String, Object> t = new LinkedHashMap<>();

			put(t, "version", o.getVersion());

			put(t, "created", String.valueOf(o.getCreated()));

			put(t, "createdBy", o.getCreatedBy());
			put(t, "lastModified", String.valueOf(o.getLastModified()));
			put(t, "lastModifiedBy", o.getLastModifiedBy());
			put(t, "tag", o.getTag());
			put(t, "uuid", o.getUuid());
			put(t, "unid", o.getUnid());
			put(t, "name", o.getName());
			put(t, "comments", o.getComments());
			put(t, "enabled", o.getEnabled());

		put(t, "content", toNeutral(o.getContent()));
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull SystemNotificationContent o) {
		if (o == null) return null;

		Map<String, Object> t = new LinkedHashMap<>();

			put(t, "effective", String.valueOf(o.getEffective()));
			put(t, "expires", String.valueOf(o.getExpires()));

		put(t, "notificationText", toNeutral(o.getNotificationText()));
		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull AppCredPrefs o) {
		if (o == null) return null;

		Map<String, Object> t = new LinkedHashMap<>();

			put(t, "unid", o.getUnid());
			put(t, "version", o.getVersion());

		put(t, "ownerCred", toNeutral(o.getOwnerCred()));

		if (o.getKeyValuePairs() != null) {
			List<Object> a = new ArrayList<>();
			for (KeyValuePair e : o.getKeyValuePairs()) {
				add(a, toNeutral(e));
			}
			put(t, "keyValuePairs", a);
		}

			put(t, "language", o.getLanguage());

		put(t, "evtModulePrefs", toNeutral(o.getEvtModulePrefs()));

		put(t, "credEnrollmentDev", toNeutral_AsRef(o.getCredEnrollmentDev(), "Dev"));
			put(t, "itemsPerPage", o.getItemsPerPage());
			put(t, "darkMode", o.getDarkMode());
			put(t, "acceptedEulaVersion", o.getAcceptedEulaVersion());

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull AppCredPrefsCredRef o) {
		if (o == null) return null;

		Map<String, Object> t = new LinkedHashMap<>();

			put(t, "unid", o.getUnid());
			put(t, "idNum", o.getIdNum());
			put(t, "name", o.getName());
			put(t, "username", o.getUsername());
			put(t, "tag", o.getTag());
			put(t, "uuid", o.getUuid());

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull EvtModulePrefs o) {
		if (o == null) return null;

		Map<String, Object> t = new LinkedHashMap<>();

		put(t, "evtRestriction", toNeutral(o.getEvtRestriction()));
			put(t, "mostRecentAtTop", o.getMostRecentAtTop());

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull VideoGrid o) {
		if (o == null) return null;

		Map<String, Object> t = new LinkedHashMap<>();

			put(t, "version", o.getVersion());

			put(t, "created", String.valueOf(o.getCreated()));

			put(t, "createdBy", o.getCreatedBy());
			put(t, "lastModified", String.valueOf(o.getLastModified()));
			put(t, "lastModifiedBy", o.getLastModifiedBy());
			put(t, "tag", o.getTag());
			put(t, "uuid", o.getUuid());

		put(t, "partition", toNeutral_AsRef(o.getPartition(), "Partition"));

		put(t, "account", toNeutral_AsRef(o.getAccount(), "Account"));
			put(t, "name", o.getName());

		put(t, "node", toNeutral_AsRef(o.getNode(), "Node"));
			put(t, "unid", o.getUnid());
			put(t, "comments", o.getComments());

		put(t, "loc", toNeutral_AsRef(o.getLoc(), "Loc"));
			put(t, "format", o.getFormat());

		if (o.getElements() != null) {
			List<Object> a = new ArrayList<>();
			for (VideoGridElement e : o.getElements()) {
				add(a, toNeutral(e));
			}
			put(t, "elements", a);
		}

		return t;
	}

	public static final Map<String, Object> toNeutral(@CheckForNull VideoGridElement o) {
		if (o == null) return null;

		Map<String, Object> t = new LinkedHashMap<>();

		put(t, "unid", o.getUnid());
			put(t, "row", o.getRow());
			put(t, "column", o.getColumn());

		put(t, "camera", toNeutral_AsRef(o.getCamera(), "Camera"));
		return t;
	}

    public static final Map<String, Object> toNeutral_Any(@CheckForNull Object o) {
        if (o == null) return null;

        if (o instanceof ArchiveConfig) {
            return toNeutral((ArchiveConfig) o);
        }

        if (o instanceof BackupConfig) {
            return toNeutral((BackupConfig) o);
        }

        if (o instanceof LdapAuthenticationConfig) {
            return toNeutral((LdapAuthenticationConfig) o);
        }

        if (o instanceof SamlAuthenticationConfig) {
            return toNeutral((SamlAuthenticationConfig) o);
        }

        if (o instanceof AllegionEngageWiFiSettings) {
            return toNeutral((AllegionEngageWiFiSettings) o);
        }

        if (o instanceof RcpPolicyDriverConfig) {
            return toNeutral((RcpPolicyDriverConfig) o);
        }

        if (o instanceof SpCoreAllegionEngageDriverConfig) {
            return toNeutral((SpCoreAllegionEngageDriverConfig) o);
        }

        if (o instanceof SpCoreAuthenticationConfig) {
            return toNeutral((SpCoreAuthenticationConfig) o);
        }

        if (o instanceof SpCoreDbMaintenanceDriverConfig) {
            return toNeutral((SpCoreDbMaintenanceDriverConfig) o);
        }

        if (o instanceof SpCoreMailServerConfig) {
            return toNeutral((SpCoreMailServerConfig) o);
        }

        if (o instanceof SpCorePolicyDriverConfig) {
            return toNeutral((SpCorePolicyDriverConfig) o);
        }

        if (o instanceof SpCorePsiaWebServicePublisherConfig) {
            return toNeutral((SpCorePsiaWebServicePublisherConfig) o);
        }

        if (o instanceof SpCoreSecondaryDriverConfig) {
            return toNeutral((SpCoreSecondaryDriverConfig) o);
        }

        if (o instanceof SpCoreSshConfig) {
            return toNeutral((SpCoreSshConfig) o);
        }

        if (o instanceof SpCoreTimeSyncConfig) {
            return toNeutral((SpCoreTimeSyncConfig) o);
        }

        if (o instanceof SpCoreWebAppEnableConfig) {
            return toNeutral((SpCoreWebAppEnableConfig) o);
        }

        if (o instanceof Z9LockEvtDelta) {
            return toNeutral((Z9LockEvtDelta) o);
        }

        if (o instanceof Z9LockEvtPolicy) {
            return toNeutral((Z9LockEvtPolicy) o);
        }

        if (o instanceof Z9LockFunctionModifiers) {
            return toNeutral((Z9LockFunctionModifiers) o);
        }

        if (o instanceof Account) {
            return toNeutral((Account) o);
        }

        if (o instanceof AccountContact) {
            return toNeutral((AccountContact) o);
        }

        if (o instanceof AccountLicense) {
            return toNeutral((AccountLicense) o);
        }

        if (o instanceof AccountLogo) {
            return toNeutral((AccountLogo) o);
        }

        if (o instanceof AccountRestriction) {
            return toNeutral((AccountRestriction) o);
        }

        if (o instanceof AppClient) {
            return toNeutral((AppClient) o);
        }

        if (o instanceof Color) {
            return toNeutral((Color) o);
        }

        if (o instanceof DbMetadata) {
            return toNeutral((DbMetadata) o);
        }

        if (o instanceof ExternalAccount) {
            return toNeutral((ExternalAccount) o);
        }

        if (o instanceof ExternalSystem) {
            return toNeutral((ExternalSystem) o);
        }

        if (o instanceof GeneralConfig) {
            return toNeutral((GeneralConfig) o);
        }

        if (o instanceof Image) {
            return toNeutral((Image) o);
        }

        if (o instanceof KeyValuePair) {
            return toNeutral((KeyValuePair) o);
        }

        if (o instanceof LocRestriction) {
            return toNeutral((LocRestriction) o);
        }

        if (o instanceof LocalStorage) {
            return toNeutral((LocalStorage) o);
        }

        if (o instanceof MultiLocaleString) {
            return toNeutral((MultiLocaleString) o);
        }

        if (o instanceof Node) {
            return toNeutral((Node) o);
        }

        if (o instanceof NodeRegistration) {
            return toNeutral((NodeRegistration) o);
        }

        if (o instanceof NodeRegistrationCustomer) {
            return toNeutral((NodeRegistrationCustomer) o);
        }

        if (o instanceof NodeRegistrationDealer) {
            return toNeutral((NodeRegistrationDealer) o);
        }

        if (o instanceof NodeRegistrationSite) {
            return toNeutral((NodeRegistrationSite) o);
        }

        if (o instanceof NodeRestriction) {
            return toNeutral((NodeRestriction) o);
        }

        if (o instanceof OauthClientRegistration) {
            return toNeutral((OauthClientRegistration) o);
        }

        if (o instanceof Partition) {
            return toNeutral((Partition) o);
        }

        if (o instanceof PartitionLogo) {
            return toNeutral((PartitionLogo) o);
        }

        if (o instanceof PartitionRestriction) {
            return toNeutral((PartitionRestriction) o);
        }

        if (o instanceof Site) {
            return toNeutral((Site) o);
        }

        if (o instanceof ThreatLvlPresentation) {
            return toNeutral((ThreatLvlPresentation) o);
        }

        if (o instanceof AuditChangeTypeRestriction) {
            return toNeutral((AuditChangeTypeRestriction) o);
        }

        if (o instanceof AuditRestriction) {
            return toNeutral((AuditRestriction) o);
        }

        if (o instanceof AuditTypeRestriction) {
            return toNeutral((AuditTypeRestriction) o);
        }

        if (o instanceof DevActionTypeRestriction) {
            return toNeutral((DevActionTypeRestriction) o);
        }

        if (o instanceof GeneralSyncObjRestriction) {
            return toNeutral((GeneralSyncObjRestriction) o);
        }

        if (o instanceof SpecificSyncObjRestriction) {
            return toNeutral((SpecificSyncObjRestriction) o);
        }

        if (o instanceof SyncObjTypeRestriction) {
            return toNeutral((SyncObjTypeRestriction) o);
        }

        if (o instanceof KeypadCommand) {
            return toNeutral((KeypadCommand) o);
        }

        if (o instanceof KeypadCommandGroup) {
            return toNeutral((KeypadCommandGroup) o);
        }

        if (o instanceof KeypadCommandParameter) {
            return toNeutral((KeypadCommandParameter) o);
        }

        if (o instanceof KeypadSequence) {
            return toNeutral((KeypadSequence) o);
        }

        if (o instanceof VariableBinding) {
            return toNeutral((VariableBinding) o);
        }

        if (o instanceof VariableBindings) {
            return toNeutral((VariableBindings) o);
        }

        if (o instanceof CardPin) {
            return toNeutral((CardPin) o);
        }

        if (o instanceof CardPinTemplate) {
            return toNeutral((CardPinTemplate) o);
        }

        if (o instanceof Cred) {
            return toNeutral((Cred) o);
        }

        if (o instanceof CredCommandBehavior) {
            return toNeutral((CredCommandBehavior) o);
        }

        if (o instanceof CredDataTemplate) {
            return toNeutral((CredDataTemplate) o);
        }

        if (o instanceof CredLabelRestriction) {
            return toNeutral((CredLabelRestriction) o);
        }

        if (o instanceof CredLifecycleExclusions) {
            return toNeutral((CredLifecycleExclusions) o);
        }

        if (o instanceof CredLifecycleRestriction) {
            return toNeutral((CredLifecycleRestriction) o);
        }

        if (o instanceof CredPhoto) {
            return toNeutral((CredPhoto) o);
        }

        if (o instanceof CredPresentationRestriction) {
            return toNeutral((CredPresentationRestriction) o);
        }

        if (o instanceof CredSignature) {
            return toNeutral((CredSignature) o);
        }

        if (o instanceof CredTemplate) {
            return toNeutral((CredTemplate) o);
        }

        if (o instanceof CredType) {
            return toNeutral((CredType) o);
        }

        if (o instanceof CredTypeRestriction) {
            return toNeutral((CredTypeRestriction) o);
        }

        if (o instanceof GeneralCredRestriction) {
            return toNeutral((GeneralCredRestriction) o);
        }

        if (o instanceof LookupCredRestriction) {
            return toNeutral((LookupCredRestriction) o);
        }

        if (o instanceof LookupCredTemplateRestriction) {
            return toNeutral((LookupCredTemplateRestriction) o);
        }

        if (o instanceof PrivTypes) {
            return toNeutral((PrivTypes) o);
        }

        if (o instanceof SpecificCredRestriction) {
            return toNeutral((SpecificCredRestriction) o);
        }

        if (o instanceof UserWithEncryptedPass) {
            return toNeutral((UserWithEncryptedPass) o);
        }

        if (o instanceof UserWithEncryptedPassTemplate) {
            return toNeutral((UserWithEncryptedPassTemplate) o);
        }

        if (o instanceof BioSample) {
            return toNeutral((BioSample) o);
        }

        if (o instanceof BioSampleData) {
            return toNeutral((BioSampleData) o);
        }

        if (o instanceof BioSampleTemplate) {
            return toNeutral((BioSampleTemplate) o);
        }

        if (o instanceof DataFormat) {
            return toNeutral((DataFormat) o);
        }

        if (o instanceof BcdElement) {
            return toNeutral((BcdElement) o);
        }

        if (o instanceof BinaryElement) {
            return toNeutral((BinaryElement) o);
        }

        if (o instanceof SmartElement) {
            return toNeutral((SmartElement) o);
        }

        if (o instanceof DataLayout) {
            return toNeutral((DataLayout) o);
        }

        if (o instanceof SmartDataAccessSpec) {
            return toNeutral((SmartDataAccessSpec) o);
        }

        if (o instanceof SmartDataLayoutElement) {
            return toNeutral((SmartDataLayoutElement) o);
        }

        if (o instanceof CredDesign) {
            return toNeutral((CredDesign) o);
        }

        if (o instanceof CredDesignPanel) {
            return toNeutral((CredDesignPanel) o);
        }

        if (o instanceof CredDesignStaticImage) {
            return toNeutral((CredDesignStaticImage) o);
        }

        if (o instanceof CredDesignStaticImageReference) {
            return toNeutral((CredDesignStaticImageReference) o);
        }

        if (o instanceof CustomCredDesignSize) {
            return toNeutral((CustomCredDesignSize) o);
        }

        if (o instanceof DiversificationSpec) {
            return toNeutral((DiversificationSpec) o);
        }

        if (o instanceof EncryptionKey) {
            return toNeutral((EncryptionKey) o);
        }

        if (o instanceof EncryptionKeyRef) {
            return toNeutral((EncryptionKeyRef) o);
        }

        if (o instanceof AppAccessModifiers) {
            return toNeutral((AppAccessModifiers) o);
        }

        if (o instanceof CredPrivBinding) {
            return toNeutral((CredPrivBinding) o);
        }

        if (o instanceof CredPrivBinding_CredDataTemplate) {
            return toNeutral((CredPrivBinding_CredDataTemplate) o);
        }

        if (o instanceof CredPrivExclusion) {
            return toNeutral((CredPrivExclusion) o);
        }

        if (o instanceof CredPrivExclusion_CredDataTemplate) {
            return toNeutral((CredPrivExclusion_CredDataTemplate) o);
        }

        if (o instanceof DoorAccessModifiers) {
            return toNeutral((DoorAccessModifiers) o);
        }

        if (o instanceof DoorAccessModifiers_DataTemplateApplication) {
            return toNeutral((DoorAccessModifiers_DataTemplateApplication) o);
        }

        if (o instanceof DoorAccessPrivElement) {
            return toNeutral((DoorAccessPrivElement) o);
        }

        if (o instanceof GeneralPrivRestriction) {
            return toNeutral((GeneralPrivRestriction) o);
        }

        if (o instanceof KeypadCommandPrivElement) {
            return toNeutral((KeypadCommandPrivElement) o);
        }

        if (o instanceof LookupPrivRestriction) {
            return toNeutral((LookupPrivRestriction) o);
        }

        if (o instanceof Priv) {
            return toNeutral((Priv) o);
        }

        if (o instanceof PrivTypeRestriction) {
            return toNeutral((PrivTypeRestriction) o);
        }

        if (o instanceof RolePrivBinding) {
            return toNeutral((RolePrivBinding) o);
        }

        if (o instanceof RolePrivExclusion) {
            return toNeutral((RolePrivExclusion) o);
        }

        if (o instanceof SpecificPrivRestriction) {
            return toNeutral((SpecificPrivRestriction) o);
        }

        if (o instanceof Permission) {
            return toNeutral((Permission) o);
        }

        if (o instanceof ControlledAreaState) {
            return toNeutral((ControlledAreaState) o);
        }

        if (o instanceof ControlledAreaStateRecord) {
            return toNeutral((ControlledAreaStateRecord) o);
        }

        if (o instanceof CredHolderStateRecord) {
            return toNeutral((CredHolderStateRecord) o);
        }

        if (o instanceof CredState) {
            return toNeutral((CredState) o);
        }

        if (o instanceof CredStateRecord) {
            return toNeutral((CredStateRecord) o);
        }

        if (o instanceof DoorPersistentState) {
            return toNeutral((DoorPersistentState) o);
        }

        if (o instanceof DoorStateRecord) {
            return toNeutral((DoorStateRecord) o);
        }

        if (o instanceof CredHolder) {
            return toNeutral((CredHolder) o);
        }

        if (o instanceof CredHolderEmail) {
            return toNeutral((CredHolderEmail) o);
        }

        if (o instanceof CredHolderPhone) {
            return toNeutral((CredHolderPhone) o);
        }

        if (o instanceof CredHolderPhoto) {
            return toNeutral((CredHolderPhoto) o);
        }

        if (o instanceof CredHolderPhotoConfig) {
            return toNeutral((CredHolderPhotoConfig) o);
        }

        if (o instanceof CredHolderPrivBinding) {
            return toNeutral((CredHolderPrivBinding) o);
        }

        if (o instanceof CredHolderPrivExclusion) {
            return toNeutral((CredHolderPrivExclusion) o);
        }

        if (o instanceof CredHolderSignature) {
            return toNeutral((CredHolderSignature) o);
        }

        if (o instanceof CredHolderStreetAddr) {
            return toNeutral((CredHolderStreetAddr) o);
        }

        if (o instanceof CredHolderType) {
            return toNeutral((CredHolderType) o);
        }

        if (o instanceof Dept) {
            return toNeutral((Dept) o);
        }

        if (o instanceof GeneralCredHolderRestriction) {
            return toNeutral((GeneralCredHolderRestriction) o);
        }

        if (o instanceof LookupCredHolderRestriction) {
            return toNeutral((LookupCredHolderRestriction) o);
        }

        if (o instanceof Org) {
            return toNeutral((Org) o);
        }

        if (o instanceof SpecificCredHolderRestriction) {
            return toNeutral((SpecificCredHolderRestriction) o);
        }

        if (o instanceof CustomData) {
            return toNeutral((CustomData) o);
        }

        if (o instanceof CustomDataConfig) {
            return toNeutral((CustomDataConfig) o);
        }

        if (o instanceof CustomDataConfigElement) {
            return toNeutral((CustomDataConfigElement) o);
        }

        if (o instanceof CustomDataRestriction) {
            return toNeutral((CustomDataRestriction) o);
        }

        if (o instanceof CustomDataTemplateApplication) {
            return toNeutral((CustomDataTemplateApplication) o);
        }

        if (o instanceof CustomType0) {
            return toNeutral((CustomType0) o);
        }

        if (o instanceof CustomType1) {
            return toNeutral((CustomType1) o);
        }

        if (o instanceof CustomType2) {
            return toNeutral((CustomType2) o);
        }

        if (o instanceof CustomType3) {
            return toNeutral((CustomType3) o);
        }

        if (o instanceof CustomType4) {
            return toNeutral((CustomType4) o);
        }

        if (o instanceof CustomType5) {
            return toNeutral((CustomType5) o);
        }

        if (o instanceof CustomType6) {
            return toNeutral((CustomType6) o);
        }

        if (o instanceof CustomType7) {
            return toNeutral((CustomType7) o);
        }

        if (o instanceof Screen) {
            return toNeutral((Screen) o);
        }

        if (o instanceof ScreenWidget) {
            return toNeutral((ScreenWidget) o);
        }

        if (o instanceof AirlockConfig) {
            return toNeutral((AirlockConfig) o);
        }

        if (o instanceof AirlockConfig_DataTemplateApplication) {
            return toNeutral((AirlockConfig_DataTemplateApplication) o);
        }

        if (o instanceof AliroReaderGroupConfig) {
            return toNeutral((AliroReaderGroupConfig) o);
        }

        if (o instanceof AnalogSensorRange) {
            return toNeutral((AnalogSensorRange) o);
        }

        if (o instanceof ApbConfig) {
            return toNeutral((ApbConfig) o);
        }

        if (o instanceof ApbConfig_DataTemplateApplication) {
            return toNeutral((ApbConfig_DataTemplateApplication) o);
        }

        if (o instanceof CredReaderCommTypeRestriction) {
            return toNeutral((CredReaderCommTypeRestriction) o);
        }

        if (o instanceof CredReaderDisplayConfig) {
            return toNeutral((CredReaderDisplayConfig) o);
        }

        if (o instanceof CredReaderDisplayConfigElement) {
            return toNeutral((CredReaderDisplayConfigElement) o);
        }

        if (o instanceof CredReaderDisplayPattern) {
            return toNeutral((CredReaderDisplayPattern) o);
        }

        if (o instanceof CredReaderLedDisplayPattern) {
            return toNeutral((CredReaderLedDisplayPattern) o);
        }

        if (o instanceof Dev) {
            return toNeutral((Dev) o);
        }

        if (o instanceof DevAncestorRestriction) {
            return toNeutral((DevAncestorRestriction) o);
        }

        if (o instanceof DevDataTemplate) {
            return toNeutral((DevDataTemplate) o);
        }

        if (o instanceof DevGroupRestriction) {
            return toNeutral((DevGroupRestriction) o);
        }

        if (o instanceof DevLicense) {
            return toNeutral((DevLicense) o);
        }

        if (o instanceof DevModConfig) {
            return toNeutral((DevModConfig) o);
        }

        if (o instanceof DevModConfigDataTemplate) {
            return toNeutral((DevModConfigDataTemplate) o);
        }

        if (o instanceof DevModRestriction) {
            return toNeutral((DevModRestriction) o);
        }

        if (o instanceof DevSubTypeRestriction) {
            return toNeutral((DevSubTypeRestriction) o);
        }

        if (o instanceof DevTypeRestriction) {
            return toNeutral((DevTypeRestriction) o);
        }

        if (o instanceof DevUseRestriction) {
            return toNeutral((DevUseRestriction) o);
        }

        if (o instanceof DirectiveGrantConfig) {
            return toNeutral((DirectiveGrantConfig) o);
        }

        if (o instanceof DirectiveGrantConfig_DataTemplateApplication) {
            return toNeutral((DirectiveGrantConfig_DataTemplateApplication) o);
        }

        if (o instanceof EnabledRestriction) {
            return toNeutral((EnabledRestriction) o);
        }

        if (o instanceof GeneralDevRestriction) {
            return toNeutral((GeneralDevRestriction) o);
        }

        if (o instanceof HostGrantConfig) {
            return toNeutral((HostGrantConfig) o);
        }

        if (o instanceof HostGrantConfig_DataTemplateApplication) {
            return toNeutral((HostGrantConfig_DataTemplateApplication) o);
        }

        if (o instanceof KeyMap) {
            return toNeutral((KeyMap) o);
        }

        if (o instanceof KeyMapElement) {
            return toNeutral((KeyMapElement) o);
        }

        if (o instanceof LdapHostGrantConfig) {
            return toNeutral((LdapHostGrantConfig) o);
        }

        if (o instanceof LookupDevRestriction) {
            return toNeutral((LookupDevRestriction) o);
        }

        if (o instanceof MultiCredDoorAccessRestriction) {
            return toNeutral((MultiCredDoorAccessRestriction) o);
        }

        if (o instanceof MultiCredDoorAccessRestrictionElement) {
            return toNeutral((MultiCredDoorAccessRestrictionElement) o);
        }

        if (o instanceof RepeatingPulseConfig) {
            return toNeutral((RepeatingPulseConfig) o);
        }

        if (o instanceof RepeatingPulsePattern) {
            return toNeutral((RepeatingPulsePattern) o);
        }

        if (o instanceof ScriptGrantConfig) {
            return toNeutral((ScriptGrantConfig) o);
        }

        if (o instanceof ScriptGrantConfig_DataTemplateApplication) {
            return toNeutral((ScriptGrantConfig_DataTemplateApplication) o);
        }

        if (o instanceof SpecificDevRestriction) {
            return toNeutral((SpecificDevRestriction) o);
        }

        if (o instanceof Supervision) {
            return toNeutral((Supervision) o);
        }

        if (o instanceof ZoneTypeRestriction) {
            return toNeutral((ZoneTypeRestriction) o);
        }

        if (o instanceof DevActionAssertionConditions) {
            return toNeutral((DevActionAssertionConditions) o);
        }

        if (o instanceof DevActionParams) {
            return toNeutral((DevActionParams) o);
        }

        if (o instanceof DevClaim) {
            return toNeutral((DevClaim) o);
        }

        if (o instanceof DevClaimAction) {
            return toNeutral((DevClaimAction) o);
        }

        if (o instanceof DevClaimDevInfo) {
            return toNeutral((DevClaimDevInfo) o);
        }

        if (o instanceof ActivityStateRestriction) {
            return toNeutral((ActivityStateRestriction) o);
        }

        if (o instanceof ArmingReadyStateRestriction) {
            return toNeutral((ArmingReadyStateRestriction) o);
        }

        if (o instanceof ArmingStateRestriction) {
            return toNeutral((ArmingStateRestriction) o);
        }

        if (o instanceof ArmingTypeStateRestriction) {
            return toNeutral((ArmingTypeStateRestriction) o);
        }

        if (o instanceof BatteryStateRestriction) {
            return toNeutral((BatteryStateRestriction) o);
        }

        if (o instanceof BypassStateRestriction) {
            return toNeutral((BypassStateRestriction) o);
        }

        if (o instanceof CommActivityStateRestriction) {
            return toNeutral((CommActivityStateRestriction) o);
        }

        if (o instanceof CommEncryptionStateRestriction) {
            return toNeutral((CommEncryptionStateRestriction) o);
        }

        if (o instanceof CommStateRestriction) {
            return toNeutral((CommStateRestriction) o);
        }

        if (o instanceof CompoundDevStateRestriction) {
            return toNeutral((CompoundDevStateRestriction) o);
        }

        if (o instanceof ConfigStateRestriction) {
            return toNeutral((ConfigStateRestriction) o);
        }

        if (o instanceof DelayStateRestriction) {
            return toNeutral((DelayStateRestriction) o);
        }

        if (o instanceof DevAspectState) {
            return toNeutral((DevAspectState) o);
        }

        if (o instanceof DevAspectStateRestriction) {
            return toNeutral((DevAspectStateRestriction) o);
        }

        if (o instanceof DevState) {
            return toNeutral((DevState) o);
        }

        if (o instanceof DevStateRecord) {
            return toNeutral((DevStateRecord) o);
        }

        if (o instanceof DoorLocalStateRestriction) {
            return toNeutral((DoorLocalStateRestriction) o);
        }

        if (o instanceof DoorModeTypeRestriction) {
            return toNeutral((DoorModeTypeRestriction) o);
        }

        if (o instanceof LicenseStateRestriction) {
            return toNeutral((LicenseStateRestriction) o);
        }

        if (o instanceof MaintenanceStateRestriction) {
            return toNeutral((MaintenanceStateRestriction) o);
        }

        if (o instanceof MaskingStateRestriction) {
            return toNeutral((MaskingStateRestriction) o);
        }

        if (o instanceof PowerStateRestriction) {
            return toNeutral((PowerStateRestriction) o);
        }

        if (o instanceof SecurityStateRestriction) {
            return toNeutral((SecurityStateRestriction) o);
        }

        if (o instanceof SupervisionStateRestriction) {
            return toNeutral((SupervisionStateRestriction) o);
        }

        if (o instanceof TamperStateRestriction) {
            return toNeutral((TamperStateRestriction) o);
        }

        if (o instanceof ThreatLvlRestriction) {
            return toNeutral((ThreatLvlRestriction) o);
        }

        if (o instanceof TroubleStateRestriction) {
            return toNeutral((TroubleStateRestriction) o);
        }

        if (o instanceof ValueRestriction) {
            return toNeutral((ValueRestriction) o);
        }

        if (o instanceof ActuatorCapabilities) {
            return toNeutral((ActuatorCapabilities) o);
        }

        if (o instanceof ActuatorConfig) {
            return toNeutral((ActuatorConfig) o);
        }

        if (o instanceof ActuatorConfigDataTemplate) {
            return toNeutral((ActuatorConfigDataTemplate) o);
        }

        if (o instanceof CameraCapabilities) {
            return toNeutral((CameraCapabilities) o);
        }

        if (o instanceof CameraConfig) {
            return toNeutral((CameraConfig) o);
        }

        if (o instanceof CameraConfigDataTemplate) {
            return toNeutral((CameraConfigDataTemplate) o);
        }

        if (o instanceof CameraPtzCapabilities) {
            return toNeutral((CameraPtzCapabilities) o);
        }

        if (o instanceof CameraPtzPreset) {
            return toNeutral((CameraPtzPreset) o);
        }

        if (o instanceof CameraPtzTuple) {
            return toNeutral((CameraPtzTuple) o);
        }

        if (o instanceof CameraSubject) {
            return toNeutral((CameraSubject) o);
        }

        if (o instanceof ControlledAreaAccessControlCapabilities) {
            return toNeutral((ControlledAreaAccessControlCapabilities) o);
        }

        if (o instanceof ControlledAreaAccessControlConfig) {
            return toNeutral((ControlledAreaAccessControlConfig) o);
        }

        if (o instanceof ControlledAreaAccessControlConfig_DataTemplateApplication) {
            return toNeutral((ControlledAreaAccessControlConfig_DataTemplateApplication) o);
        }

        if (o instanceof ControlledAreaCapabilities) {
            return toNeutral((ControlledAreaCapabilities) o);
        }

        if (o instanceof ControlledAreaConfig) {
            return toNeutral((ControlledAreaConfig) o);
        }

        if (o instanceof ControlledAreaConfigDataTemplate) {
            return toNeutral((ControlledAreaConfigDataTemplate) o);
        }

        if (o instanceof ControlledAreaExternalIntrusionConfig) {
            return toNeutral((ControlledAreaExternalIntrusionConfig) o);
        }

        if (o instanceof ControlledAreaExternalIntrusionConfig_DataTemplateApplication) {
            return toNeutral((ControlledAreaExternalIntrusionConfig_DataTemplateApplication) o);
        }

        if (o instanceof ControlledAreaIntrusionCapabilities) {
            return toNeutral((ControlledAreaIntrusionCapabilities) o);
        }

        if (o instanceof ControlledAreaIntrusionConfig) {
            return toNeutral((ControlledAreaIntrusionConfig) o);
        }

        if (o instanceof ControlledAreaIntrusionConfig_DataTemplateApplication) {
            return toNeutral((ControlledAreaIntrusionConfig_DataTemplateApplication) o);
        }

        if (o instanceof ControllerCapabilities) {
            return toNeutral((ControllerCapabilities) o);
        }

        if (o instanceof ControllerConfig) {
            return toNeutral((ControllerConfig) o);
        }

        if (o instanceof ControllerConfigDataTemplate) {
            return toNeutral((ControllerConfigDataTemplate) o);
        }

        if (o instanceof CredReaderCapabilities) {
            return toNeutral((CredReaderCapabilities) o);
        }

        if (o instanceof CredReaderConfig) {
            return toNeutral((CredReaderConfig) o);
        }

        if (o instanceof CredReaderConfigDataTemplate) {
            return toNeutral((CredReaderConfigDataTemplate) o);
        }

        if (o instanceof CredReaderOutputCapabilities) {
            return toNeutral((CredReaderOutputCapabilities) o);
        }

        if (o instanceof CredReaderOutputConfig) {
            return toNeutral((CredReaderOutputConfig) o);
        }

        if (o instanceof CredReaderOutputConfigDataTemplate) {
            return toNeutral((CredReaderOutputConfigDataTemplate) o);
        }

        if (o instanceof DevGroupCapabilities) {
            return toNeutral((DevGroupCapabilities) o);
        }

        if (o instanceof DevGroupConfig) {
            return toNeutral((DevGroupConfig) o);
        }

        if (o instanceof DevGroupConfigDataTemplate) {
            return toNeutral((DevGroupConfigDataTemplate) o);
        }

        if (o instanceof DisplayCapabilities) {
            return toNeutral((DisplayCapabilities) o);
        }

        if (o instanceof DisplayConfig) {
            return toNeutral((DisplayConfig) o);
        }

        if (o instanceof DisplayConfigDataTemplate) {
            return toNeutral((DisplayConfigDataTemplate) o);
        }

        if (o instanceof DoorCapabilities) {
            return toNeutral((DoorCapabilities) o);
        }

        if (o instanceof DoorConfig) {
            return toNeutral((DoorConfig) o);
        }

        if (o instanceof DoorConfigDataTemplate) {
            return toNeutral((DoorConfigDataTemplate) o);
        }

        if (o instanceof DoorMode) {
            return toNeutral((DoorMode) o);
        }

        if (o instanceof ElevatorCapabilities) {
            return toNeutral((ElevatorCapabilities) o);
        }

        if (o instanceof ElevatorConfig) {
            return toNeutral((ElevatorConfig) o);
        }

        if (o instanceof ElevatorConfigDataTemplate) {
            return toNeutral((ElevatorConfigDataTemplate) o);
        }

        if (o instanceof ElevatorConfigElement) {
            return toNeutral((ElevatorConfigElement) o);
        }

        if (o instanceof ElevatorConfigElementDataTemplate) {
            return toNeutral((ElevatorConfigElementDataTemplate) o);
        }

        if (o instanceof ElevatorFloorCapabilities) {
            return toNeutral((ElevatorFloorCapabilities) o);
        }

        if (o instanceof ElevatorFloorConfig) {
            return toNeutral((ElevatorFloorConfig) o);
        }

        if (o instanceof ElevatorFloorConfigDataTemplate) {
            return toNeutral((ElevatorFloorConfigDataTemplate) o);
        }

        if (o instanceof ExternalOtherDevCapabilities) {
            return toNeutral((ExternalOtherDevCapabilities) o);
        }

        if (o instanceof ExternalOtherDevConfig) {
            return toNeutral((ExternalOtherDevConfig) o);
        }

        if (o instanceof ExternalOtherDevConfigDataTemplate) {
            return toNeutral((ExternalOtherDevConfigDataTemplate) o);
        }

        if (o instanceof ExternalSystemDevCapabilities) {
            return toNeutral((ExternalSystemDevCapabilities) o);
        }

        if (o instanceof ExternalSystemDevConfig) {
            return toNeutral((ExternalSystemDevConfig) o);
        }

        if (o instanceof ExternalSystemDevConfigDataTemplate) {
            return toNeutral((ExternalSystemDevConfigDataTemplate) o);
        }

        if (o instanceof KeypadCapabilities) {
            return toNeutral((KeypadCapabilities) o);
        }

        if (o instanceof KeypadConfig) {
            return toNeutral((KeypadConfig) o);
        }

        if (o instanceof KeypadConfigDataTemplate) {
            return toNeutral((KeypadConfigDataTemplate) o);
        }

        if (o instanceof NodeDevCapabilities) {
            return toNeutral((NodeDevCapabilities) o);
        }

        if (o instanceof NodeDevConfig) {
            return toNeutral((NodeDevConfig) o);
        }

        if (o instanceof NodeDevConfigDataTemplate) {
            return toNeutral((NodeDevConfigDataTemplate) o);
        }

        if (o instanceof PSMSCapabilities) {
            return toNeutral((PSMSCapabilities) o);
        }

        if (o instanceof PSMSConfig) {
            return toNeutral((PSMSConfig) o);
        }

        if (o instanceof PSMSConfigDataTemplate) {
            return toNeutral((PSMSConfigDataTemplate) o);
        }

        if (o instanceof SensorCapabilities) {
            return toNeutral((SensorCapabilities) o);
        }

        if (o instanceof SensorConfig) {
            return toNeutral((SensorConfig) o);
        }

        if (o instanceof SensorConfigDataTemplate) {
            return toNeutral((SensorConfigDataTemplate) o);
        }

        if (o instanceof SensorIntrusionCapabilities) {
            return toNeutral((SensorIntrusionCapabilities) o);
        }

        if (o instanceof SensorIntrusionConfig) {
            return toNeutral((SensorIntrusionConfig) o);
        }

        if (o instanceof SensorIntrusionConfig_DataTemplateApplication) {
            return toNeutral((SensorIntrusionConfig_DataTemplateApplication) o);
        }

        if (o instanceof VMSCapabilities) {
            return toNeutral((VMSCapabilities) o);
        }

        if (o instanceof VMSConfig) {
            return toNeutral((VMSConfig) o);
        }

        if (o instanceof VMSConfigDataTemplate) {
            return toNeutral((VMSConfigDataTemplate) o);
        }

        if (o instanceof Directive) {
            return toNeutral((Directive) o);
        }

        if (o instanceof DirectiveApplicability) {
            return toNeutral((DirectiveApplicability) o);
        }

        if (o instanceof DirectiveScope) {
            return toNeutral((DirectiveScope) o);
        }

        if (o instanceof VersionedDirective) {
            return toNeutral((VersionedDirective) o);
        }

        if (o instanceof DateTimeRestriction) {
            return toNeutral((DateTimeRestriction) o);
        }

        if (o instanceof Evt) {
            return toNeutral((Evt) o);
        }

        if (o instanceof EvtAccountRef) {
            return toNeutral((EvtAccountRef) o);
        }

        if (o instanceof EvtCategoryRestriction) {
            return toNeutral((EvtCategoryRestriction) o);
        }

        if (o instanceof EvtCodeAndSubCodeRestriction) {
            return toNeutral((EvtCodeAndSubCodeRestriction) o);
        }

        if (o instanceof EvtCodeRestriction) {
            return toNeutral((EvtCodeRestriction) o);
        }

        if (o instanceof EvtCredHolderPhotoRef) {
            return toNeutral((EvtCredHolderPhotoRef) o);
        }

        if (o instanceof EvtCredHolderRef) {
            return toNeutral((EvtCredHolderRef) o);
        }

        if (o instanceof EvtCredHolderTypeRef) {
            return toNeutral((EvtCredHolderTypeRef) o);
        }

        if (o instanceof EvtCredRef) {
            return toNeutral((EvtCredRef) o);
        }

        if (o instanceof EvtCredTemplateRef) {
            return toNeutral((EvtCredTemplateRef) o);
        }

        if (o instanceof EvtCredTypeRef) {
            return toNeutral((EvtCredTypeRef) o);
        }

        if (o instanceof EvtDelta) {
            return toNeutral((EvtDelta) o);
        }

        if (o instanceof EvtDevRef) {
            return toNeutral((EvtDevRef) o);
        }

        if (o instanceof EvtEvtGroupRef) {
            return toNeutral((EvtEvtGroupRef) o);
        }

        if (o instanceof EvtExternalSystemRef) {
            return toNeutral((EvtExternalSystemRef) o);
        }

        if (o instanceof EvtGroup) {
            return toNeutral((EvtGroup) o);
        }

        if (o instanceof EvtGroupRestriction) {
            return toNeutral((EvtGroupRestriction) o);
        }

        if (o instanceof EvtHolRef) {
            return toNeutral((EvtHolRef) o);
        }

        if (o instanceof EvtIncidentElementRef) {
            return toNeutral((EvtIncidentElementRef) o);
        }

        if (o instanceof EvtIncidentRef) {
            return toNeutral((EvtIncidentRef) o);
        }

        if (o instanceof EvtKeypadCommandRef) {
            return toNeutral((EvtKeypadCommandRef) o);
        }

        if (o instanceof EvtLocRef) {
            return toNeutral((EvtLocRef) o);
        }

        if (o instanceof EvtLocTypeRef) {
            return toNeutral((EvtLocTypeRef) o);
        }

        if (o instanceof EvtModifiers) {
            return toNeutral((EvtModifiers) o);
        }

        if (o instanceof EvtModifiersRestriction) {
            return toNeutral((EvtModifiersRestriction) o);
        }

        if (o instanceof EvtNodeRef) {
            return toNeutral((EvtNodeRef) o);
        }

        if (o instanceof EvtPartitionRef) {
            return toNeutral((EvtPartitionRef) o);
        }

        if (o instanceof EvtPolicyRef) {
            return toNeutral((EvtPolicyRef) o);
        }

        if (o instanceof EvtPrivRef) {
            return toNeutral((EvtPrivRef) o);
        }

        if (o instanceof EvtRestriction) {
            return toNeutral((EvtRestriction) o);
        }

        if (o instanceof EvtSchedRef) {
            return toNeutral((EvtSchedRef) o);
        }

        if (o instanceof EvtSchedRestriction) {
            return toNeutral((EvtSchedRestriction) o);
        }

        if (o instanceof EvtSeverityRestriction) {
            return toNeutral((EvtSeverityRestriction) o);
        }

        if (o instanceof EvtSiteRef) {
            return toNeutral((EvtSiteRef) o);
        }

        if (o instanceof EvtSubCodeRestriction) {
            return toNeutral((EvtSubCodeRestriction) o);
        }

        if (o instanceof EvtVideoClipRef) {
            return toNeutral((EvtVideoClipRef) o);
        }

        if (o instanceof ExternalSync) {
            return toNeutral((ExternalSync) o);
        }

        if (o instanceof IncidentDelta) {
            return toNeutral((IncidentDelta) o);
        }

        if (o instanceof IncidentRestriction) {
            return toNeutral((IncidentRestriction) o);
        }

        if (o instanceof IncidentStateRestriction) {
            return toNeutral((IncidentStateRestriction) o);
        }

        if (o instanceof IncidentWorkflow) {
            return toNeutral((IncidentWorkflow) o);
        }

        if (o instanceof IncidentWorkflowElement) {
            return toNeutral((IncidentWorkflowElement) o);
        }

        if (o instanceof GPSExtent) {
            return toNeutral((GPSExtent) o);
        }

        if (o instanceof GPSLoc) {
            return toNeutral((GPSLoc) o);
        }

        if (o instanceof Loc) {
            return toNeutral((Loc) o);
        }

        if (o instanceof LocType) {
            return toNeutral((LocType) o);
        }

        if (o instanceof StreetAddr) {
            return toNeutral((StreetAddr) o);
        }

        if (o instanceof MapView) {
            return toNeutral((MapView) o);
        }

        if (o instanceof MapViewDevReference) {
            return toNeutral((MapViewDevReference) o);
        }

        if (o instanceof MapViewLayer) {
            return toNeutral((MapViewLayer) o);
        }

        if (o instanceof MapViewLinkReference) {
            return toNeutral((MapViewLinkReference) o);
        }

        if (o instanceof MapViewLocReference) {
            return toNeutral((MapViewLocReference) o);
        }

        if (o instanceof MobileDevice) {
            return toNeutral((MobileDevice) o);
        }

        if (o instanceof NetworkInterface) {
            return toNeutral((NetworkInterface) o);
        }

        if (o instanceof WifiNetworkLinkResult) {
            return toNeutral((WifiNetworkLinkResult) o);
        }

        if (o instanceof WifiNetworkScanResult) {
            return toNeutral((WifiNetworkScanResult) o);
        }

        if (o instanceof MailDistributionList) {
            return toNeutral((MailDistributionList) o);
        }

        if (o instanceof Policy) {
            return toNeutral((Policy) o);
        }

        if (o instanceof PolicyAction) {
            return toNeutral((PolicyAction) o);
        }

        if (o instanceof PolicyAssertion) {
            return toNeutral((PolicyAssertion) o);
        }

        if (o instanceof PolicyCondition) {
            return toNeutral((PolicyCondition) o);
        }

        if (o instanceof PolicyTrigger) {
            return toNeutral((PolicyTrigger) o);
        }

        if (o instanceof CredExpression) {
            return toNeutral((CredExpression) o);
        }

        if (o instanceof CredHolderExpression) {
            return toNeutral((CredHolderExpression) o);
        }

        if (o instanceof DevExpression) {
            return toNeutral((DevExpression) o);
        }

        if (o instanceof IntExpression) {
            return toNeutral((IntExpression) o);
        }

        if (o instanceof PolicyExpression) {
            return toNeutral((PolicyExpression) o);
        }

        if (o instanceof SchedExpression) {
            return toNeutral((SchedExpression) o);
        }

        if (o instanceof TemplatedPolicy) {
            return toNeutral((TemplatedPolicy) o);
        }

        if (o instanceof TemplatedPolicyDataTemplate) {
            return toNeutral((TemplatedPolicyDataTemplate) o);
        }

        if (o instanceof Report) {
            return toNeutral((Report) o);
        }

        if (o instanceof ReportParams) {
            return toNeutral((ReportParams) o);
        }

        if (o instanceof Hol) {
            return toNeutral((Hol) o);
        }

        if (o instanceof HolCal) {
            return toNeutral((HolCal) o);
        }

        if (o instanceof HolType) {
            return toNeutral((HolType) o);
        }

        if (o instanceof Sched) {
            return toNeutral((Sched) o);
        }

        if (o instanceof SchedCalendarCycle) {
            return toNeutral((SchedCalendarCycle) o);
        }

        if (o instanceof SchedCustomCycle) {
            return toNeutral((SchedCustomCycle) o);
        }

        if (o instanceof SchedElement) {
            return toNeutral((SchedElement) o);
        }

        if (o instanceof SchedLevel) {
            return toNeutral((SchedLevel) o);
        }

        if (o instanceof SchedRestriction) {
            return toNeutral((SchedRestriction) o);
        }

        if (o instanceof SchedUses) {
            return toNeutral((SchedUses) o);
        }

        if (o instanceof Script) {
            return toNeutral((Script) o);
        }

        if (o instanceof SoftwareUpdate) {
            return toNeutral((SoftwareUpdate) o);
        }

        if (o instanceof SystemNotification) {
            return toNeutral((SystemNotification) o);
        }

        if (o instanceof SystemNotificationContent) {
            return toNeutral((SystemNotificationContent) o);
        }

        if (o instanceof AppCredPrefs) {
            return toNeutral((AppCredPrefs) o);
        }

        if (o instanceof AppCredPrefsCredRef) {
            return toNeutral((AppCredPrefsCredRef) o);
        }

        if (o instanceof EvtModulePrefs) {
            return toNeutral((EvtModulePrefs) o);
        }

        if (o instanceof VideoGrid) {
            return toNeutral((VideoGrid) o);
        }

        if (o instanceof VideoGridElement) {
            return toNeutral((VideoGridElement) o);
        }

        throw new IllegalArgumentException(o.getClass().getName());
    }
}
