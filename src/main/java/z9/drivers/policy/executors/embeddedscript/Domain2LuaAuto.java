package z9.drivers.policy.executors.embeddedscript;

import static org.luaj.vm2.LuaValue.NIL;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.luaj.vm2.LuaDouble;
import org.luaj.vm2.LuaInteger;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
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
import z9.license.Bundle;
import z9.license.Quantifiable;
import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.AccountContact;
import z9.om.AccountLicense;
import z9.om.AccountLogo;
import z9.om.IntUnique;
import z9.om.Taggable;
import z9.om.cred.priv.AppPrivRole;
import z9.om.dev.DevPlatform;
import org.luaj.vm2.LuaString;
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
import z9.om.cred.bio.BioSample;
import z9.om.cred.priv.CredPrivBinding;
import z9.om.cred.priv.CredPrivBinding_CredDataTemplate;
import z9.om.cred.priv.CredPrivExclusion;
import z9.om.cred.priv.CredPrivExclusion_CredDataTemplate;
import z9.om.cred.priv.PrivType;
import z9.om.dev.actions.DevActionType;
import z9.om.policy.Policy;
import z9.om.sync.SyncObjType;
import z9.meta.ObjectModel;
import z9.om.cred.CredLifecycle;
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
import z9.om.cred.bio.BioSampleData;
import z9.om.cred.bio.BioSampleTemplate;
import z9.om.cred.dataformat.DataFormat;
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
import z9.om.cred.datalayout.smart.SmartDataLayout;
import z9.om.cred.datalayout.smart.SmartDataLayoutElement;
import z9.om.cred.dataformat.DataFormatField;
import z9.om.cred.datalayout.smart.SmartDataAccessSpec;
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
import z9.om.cred.priv.DoorAccessModifiers;
import z9.om.cred.priv.DoorAccessModifiers_DataTemplateApplication;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.cred.priv.DoorAccessPrivElement;
import z9.om.cred.priv.GeneralPrivRestriction;
import z9.om.cred.priv.KeypadCommandPriv;
import z9.om.cred.priv.KeypadCommandPrivElement;
import z9.om.cred.priv.LookupPrivRestriction;
import z9.om.cred.priv.Priv;
import z9.om.cred.priv.Role;
import z9.om.cred.priv.RolePrivBinding;
import z9.om.cred.priv.RolePrivExclusion;
import z9.om.cred.priv.app.permissions.Permission;
import z9.om.cred.priv.PrivTypeRestriction;
import z9.om.cred.priv.SpecificPrivRestriction;
import z9.om.cred.priv.app.permissions.DataPermission;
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
import z9.om.dev.CredReaderCommTypeRestriction;
import z9.om.dev.CredReaderDisplayConfig;
import z9.om.dev.CredReaderDisplayConfigElement;
import z9.om.dev.CredReaderDisplayPattern;
import z9.om.dev.CredReaderLedDisplayPattern;
import z9.om.dev.Dev;
import z9.om.dev.DevAncestorRestriction;
import z9.om.dev.DevType;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Camera;
import z9.om.dev.types.CameraPtzPreset;
import z9.om.dev.types.CameraSubject;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderCommType;
import z9.om.dev.types.CredReaderOutput;
import z9.om.dev.types.DevGroup;
import z9.om.dev.types.Display;
import z9.om.dev.types.Door;
import z9.om.dev.types.Elevator;
import z9.om.dev.types.ElevatorFloor;
import z9.om.dev.types.ExternalOtherDev;
import z9.om.dev.types.ExternalSystemDev;
import z9.om.dev.types.Keypad;
import z9.om.dev.types.NodeDev;
import z9.om.dev.types.PSMS;
import z9.om.dev.types.Sensor;
import z9.om.dev.types.VMS;
import z9.om.policy.templated.TemplatedPolicy;
import z9.om.dev.DevDataTemplate;
import z9.om.dev.DevGroupRestriction;
import z9.om.dev.DevLicense;
import z9.om.dev.types.ActuatorDataTemplate;
import z9.om.dev.types.CameraDataTemplate;
import z9.om.dev.types.ControlledAreaDataTemplate;
import z9.om.dev.types.ControllerDataTemplate;
import z9.om.dev.types.CredReaderDataTemplate;
import z9.om.dev.types.CredReaderOutputDataTemplate;
import z9.om.dev.types.DevGroupDataTemplate;
import z9.om.dev.types.DisplayDataTemplate;
import z9.om.dev.types.DoorDataTemplate;
import z9.om.dev.types.ElevatorDataTemplate;
import z9.om.dev.types.ElevatorFloorDataTemplate;
import z9.om.dev.types.ExternalOtherDevDataTemplate;
import z9.om.dev.types.ExternalSystemDevDataTemplate;
import z9.om.dev.types.KeypadDataTemplate;
import z9.om.dev.types.NodeDevDataTemplate;
import z9.om.dev.types.PSMSDataTemplate;
import z9.om.dev.types.SensorDataTemplate;
import z9.om.dev.types.VMSDataTemplate;
import z9.om.policy.templated.TemplatedPolicyDataTemplate;
import z9.brand.apollo.om.ApolloDoorDevModConfig;
import z9.drivers.allegion.engage.om.AllegionEngageDoorDevModConfig;
import z9.drivers.allegion.yonomi.om.AllegionYonomiDoorDevModConfig;
import z9.drivers.ascend.om.AscendKoneDoorDevModConfig;
import z9.drivers.ascend.om.AscendKoneElevatorFloorDevModConfig;
import z9.drivers.assa.dsr.om.AssaDsrDoorDevModConfig;
import z9.drivers.axis.pacs.om.AxisPacsDoorDevModConfig;
import z9.drivers.dormakaba.evo.om.DormakabaEvoDoorDevModConfig;
import z9.drivers.fath.tanlock.om.TanLockDoorDevModConfig;
import z9.drivers.korelock.om.KoreLockDoorDevModConfig;
import z9.drivers.mercury.om.MercuryScpControllerDevModConfig;
import z9.drivers.mercury.om.MercurySioControllerDevModConfig;
import z9.drivers.onity.owl.om.OnityDoorDevModConfig;
import z9.drivers.onity.owl.om.OnityWapDevModConfig;
import z9.drivers.onvif.pacs.om.OnvifPacsDoorDevModConfig;
import z9.drivers.rcp.om.RcpControllerDevModConfig;
import z9.drivers.spcore.om.SpCoreControllerDevModConfig;
import z9.drivers.stanley.el.om.StanleyElGatewayDevModConfig;
import z9.drivers.z9lockio.om.Z9LockDoorDevModConfig;
import z9.drivers.zkaccess.ZkControllerDevModConfig;
import z9.drivers.zkaccess.ZkCredReaderDevModConfig;
import z9.om.dev.DevModConfig;
import z9.om.dev.DevModConfigType;
import z9.drivers.allegion.engage.om.AllegionEngageDoorDevModConfigDataTemplate;
import z9.drivers.mercury.om.MercuryScpControllerDevModConfigDataTemplate;
import z9.drivers.mercury.om.MercurySioControllerDevModConfigDataTemplate;
import z9.om.dev.DevMod;
import z9.om.dev.DevModConfigDataTemplate;
import z9.om.dev.DevModRestriction;
import z9.om.dev.DevSubType;
import z9.om.dev.DevSubTypeRestriction;
import z9.om.dev.DevTypeRestriction;
import z9.om.dev.DevUse;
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
import z9.om.dev.BuiltInSupervision;
import z9.om.dev.ExplicitSupervision;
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
import z9.om.ThreatLvl;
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
import z9.om.dev.types.ActuatorCapabilities;
import z9.om.dev.types.DoorModeType;
import z9.om.StandardVideoSize;
import z9.om.dev.types.ActuatorConfig;
import z9.om.dev.types.ActuatorConfigDataTemplate;
import z9.om.dev.types.CameraCapabilities;
import z9.om.dev.types.CameraConfig;
import z9.om.dev.types.CameraConfigDataTemplate;
import z9.om.dev.types.CameraPtzCapabilities;
import z9.om.dev.types.CameraPtzTuple;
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
import z9.om.cred.bio.BioTechnology;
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
import z9.om.sched.Sched;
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
import z9.om.policy.IncidentPolicyAction;
import z9.om.policy.MailDistributionList;
import z9.om.policy.MailPolicyAction;
import z9.om.policy.NotificationPolicyAction;
import z9.om.policy.PolicyAction;
import z9.om.policy.PolicyActionType;
import z9.om.policy.PolicyAssertion;
import z9.om.policy.PolicyAssertionType;
import z9.om.policy.PolicyCondition;
import z9.om.policy.PolicyConditionType;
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
import z9.om.policy.UrlPolicyAction;
import java.util.Iterator;
import z9.om.policy.EvtPolicyTrigger;
import z9.om.policy.KeypadCommandPolicyTrigger;
import z9.om.policy.PolicyTemplateType;
import z9.om.policy.PolicyTriggerType;
import z9.om.policy.TcpPolicyTrigger;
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
import z9.om.policy.templated.ThreatLvlDoorModePolicy;
import z9.om.policy.templated.ThreatLvlDoorModePolicyDataTemplate;
import z9.om.policy.templated.ThreatLvlDoorSecondaryLedPolicy;
import z9.om.policy.templated.ThreatLvlDoorSecondaryLedPolicyDataTemplate;
import z9.om.report.Report;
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
import z9.om.report.ReportParams;
import z9.om.report.ReportParamsType;
import z9.om.report.StorageLockerUsageReportParams;
import z9.om.report.SystemStatusReportParams;
import z9.om.sched.Hol;
import z9.om.sched.HolCal;
import z9.om.sched.HolType;
import z9.om.sched.SchedCalendarCycle;
import z9.om.sched.SchedCustomCycle;
import z9.om.sched.SchedDay;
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

/**
 * Static helpers that copy configuration and account objects into Lua tables,
 * with overloads of set for each value type.
 */
@Obfuscate
public class Domain2LuaAuto {
   
   private static final Logger logger = LogManager.getLogger(Domain2LuaAuto.class);
   
   protected Domain2LuaAuto() { }
   
   /**
    * Every set overload writes NIL when the value is null, so assigning a null field removes that
    * key from the table instead of leaving an older value behind.
    */
   static void set(LuaTable t, String prop, LuaTable value) {
      if (value != null) {
         t.set(prop, value);
      } else {
         t.set(prop, NIL);
      }
   }
   
   /**
    * A Date is stored as its epoch milliseconds through the Long overload. For example, a Date
    * holding 1000 ms after the epoch becomes the Lua integer 1000.
    */
   static void set(LuaTable t, String prop, Date value) {
      if (value != null) {
         set(t,prop,value.getTime());
      } else {
         t.set(prop, NIL);
      }
   }
   
   static void set(LuaTable t, String prop, Boolean value) {
      if (value != null) {
         t.set(prop, value ? LuaValue.TRUE : LuaValue.FALSE);
      } else {
         t.set(prop, NIL);
      }
   }
   
   static void set(LuaTable t, String prop, Double value) {
      if (value != null) {
         t.set(prop, LuaDouble.valueOf(value));
      } else {
         t.set(prop, NIL);
      }
   }
   
   /**
    * BigDecimal goes through doubleValue, so values with more significant digits than a double can
    * hold are rounded before a script sees them.
    */
   static void set(LuaTable t, String prop, BigDecimal value) {
      if (value != null) {
         t.set(prop, LuaDouble.valueOf(value.doubleValue()));
      } else {
         t.set(prop, NIL);
      }
   }
   
   /**
    * LuaInteger.valueOf(long) keeps the value whole only when it fits in an int. Larger longs come
    * through as a LuaDouble, so integer identity in the script holds only inside the int range.
    */
   static void set(LuaTable t, String prop, Long value) {
      if (value != null) {
         t.set(prop, LuaInteger.valueOf(value));
      } else {
         t.set(prop, NIL);
      }
   }
   
   static void set(LuaTable t, String prop, Integer value) {
      if (value != null) {
         t.set(prop, value);
      } else {
         t.set(prop, NIL);
      }
   }
   
   static void set(LuaTable t, String prop, Short value) {
      if (value != null) {
         t.set(prop, value);
      } else {
         t.set(prop, NIL);
      }
   }
   
   static void set(LuaTable t, String prop, String value) {
      if (value != null) {
         t.set(prop, value);
      } else {
         t.set(prop, NIL);
      }
   }
   
   /**
    * Enums are stored as their toString text and not as a name lookup, so a script compares
    * against whatever toString returns.
    */
   static void set(LuaTable t, String prop, Enum value) {
      if (value != null) {
         t.set(prop, value.toString());
      } else {
         t.set(prop, NIL);
      }
   }
   
   /**
    * BigInteger is passed as decimal text because a Lua number cannot hold arbitrary precision.
    * For example, 2^70 arrives as the string "1180591620717411303424".
    */
   static void set(LuaTable t, String prop, BigInteger value) {
      if (value != null) {
         t.set(prop, value.toString());
      } else {
         t.set(prop, NIL);
      }
   }
   
   static void set(LuaTable t, String prop, LuaValue value) {
      if (value != null) {
         t.set(prop, value);
      } else {
         t.set(prop, NIL);
      }
   }
   
   /**
    * The int-index overloads mirror the string-key ones and are used to fill Lua arrays. Callers
    * start at 1, which is where Lua's sequence functions and the length operator begin.
    */
   static void set(LuaTable t, int index, LuaTable value) {
      if (value != null) {
         t.set(index, value);
      } else {
         t.set(index, NIL);
      }
   }
   
   static void set(LuaTable t, int index, Date value) {
      if (value != null) {
         set(t,index,value.getTime());
      } else {
         t.set(index, NIL);
      }
   }
   
   static void set(LuaTable t, int index, Boolean value) {
      if (value != null) {
         t.set(index, value ? LuaValue.TRUE : LuaValue.FALSE);
      } else {
         t.set(index, NIL);
      }
   }
   
   static void set(LuaTable t, int index, Double value) {
      if (value != null) {
         t.set(index, LuaDouble.valueOf(value));
      } else {
         t.set(index, NIL);
      }
   }
   
   static void set(LuaTable t, int index, BigDecimal value) {
      if (value != null) {
         t.set(index, LuaDouble.valueOf(value.doubleValue()));
      } else {
         t.set(index, NIL);
      }
   }
   
   static void set(LuaTable t, int index, Long value) {
      if (value != null) {
         t.set(index, LuaInteger.valueOf(value));
      } else {
         t.set(index, NIL);
      }
   }
   
   static void set(LuaTable t, int index, Integer value) {
      if (value != null) {
         t.set(index, LuaInteger.valueOf(value.intValue()));
      } else {
         t.set(index, NIL);
      }
   }
   
   static void set(LuaTable t, int index, Short value) {
      if (value != null) {
         t.set(index, LuaInteger.valueOf(value.shortValue()));
      } else {
         t.set(index, NIL);
      }
   }
   
   static void set(LuaTable t, int index, String value) {
      if (value != null) {
         t.set(index, value);
      } else {
         t.set(index, NIL);
      }
   }
   
   static void set(LuaTable t, int index, Enum value) {
      if (value != null) {
         t.set(index, value.toString());
      } else {
         t.set(index, NIL);
      }
   }
   
   static void set(LuaTable t, int index, BigInteger value) {
      if (value != null) {
         t.set(index, value.toString());
      } else {
         t.set(index, NIL);
      }
   }
   
   /**
    * This builds a reference table with only unid, an optional tag and a type name, not the full
    * object. Linked objects such as a parent or children are given this way, which keeps the
    * output from following a parent-child cycle.
    */
   static LuaTable toLuaTable_AsRef(IntUnique o, String type) {
      if (o == null) {
         return null;
      }
      // Null input returns Java null, and the caller's set then stores NIL, so a missing reference
      // shows up in Lua as an absent key.
      LuaTable t = new LuaTable();
      set(t,"unid",o.getUnid());
      if (o instanceof Taggable) {
         set(t,"tag", ((Taggable)o).getTag());
      }
      set(t,"type",type);
      return t;
   }
	
	/**
	 * Each toLuaTable overload returns Java null for a null object, so nested configs chain
	 * through set and end up as NIL fields. The key strings are the names scripts read, so
	 * renaming one breaks existing scripts.
	 */
	public static final LuaTable toLuaTable(@CheckForNull ArchiveConfig o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"maxCount", o.getMaxCount());
		set(t,"folder", o.getFolder());
		set(t,"maxFilesToKeep", o.getMaxFilesToKeep());
		set(t,"maxFileSize", o.getMaxFileSize());
		set(t,"batchSize", o.getBatchSize());
		set(t,"filename_Current", o.getFilename_Current());
		set(t,"filenameFormat_Rolling", o.getFilenameFormat_Rolling());
		set(t,"usePresentationFormat", o.isUsePresentationFormat());
		set(t,"maxRetentionDays", o.getMaxRetentionDays());
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull BackupConfig o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"backupFolder", o.getBackupFolder());
		set(t,"backupFilenameFormat", o.getBackupFilenameFormat());
		set(t,"maxBackupsToKeep", o.getMaxBackupsToKeep());
		set(t,"backupTime", String.valueOf(o.getBackupTime()));
		set(t,"backupToCloud", o.isBackupToCloud());
		set(t,"encryptBackups", o.isEncryptBackups());
		set(t,"backup", o.isBackup());
		set(t,"backupFrequency", o.getBackupFrequency());
		set(t,"enableRemovableDriveMirror", o.getEnableRemovableDriveMirror());
		set(t,"removableDriveMirrorFolder", o.getRemovableDriveMirrorFolder());
		set(t,"removableDriveMirrorBasePath", o.getRemovableDriveMirrorBasePath());
		set(t,"maxBackupsToKeep_RemovableDriveMirror", o.getMaxBackupsToKeep_RemovableDriveMirror());
		set(t,"enableRemoteMirror", o.getEnableRemoteMirror());
		set(t,"remoteMirrorType", o.getRemoteMirrorType());
		set(t,"remoteMirrorFolder", o.getRemoteMirrorFolder());
		set(t,"remoteMirrorLocation", o.getRemoteMirrorLocation());
		set(t,"maxBackupsToKeep_RemoteMirror", o.getMaxBackupsToKeep_RemoteMirror());
		set(t,"remoteMirrorDomain", o.getRemoteMirrorDomain());
		set(t,"remoteMirrorUsername", o.getRemoteMirrorUsername());
		set(t,"remoteMirrorPassword", o.getRemoteMirrorPassword());
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull LdapAuthenticationConfig o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"enabled", o.getEnabled());
		set(t,"host", o.getHost());
		set(t,"port", o.getPort());
		set(t,"root", o.getRoot());
		set(t,"useSSL", o.getUseSSL());
		// roleMap
		if (o.getRoleMap() != null) {
			LuaTable list = new LuaTable();
			int index = 1;
			for (Map.Entry<String,AppPrivRole> entry : o.getRoleMap().entrySet()) {
				LuaTable pair = new LuaTable();
				set(pair,"key",entry.getKey());
				set(pair,"value",entry.getValue());
				set(list, index++, pair);
			}
			set(t,"roleMap",list);
		}
		set(t,"useLDAPS", o.getUseLDAPS());
		set(t,"timeout", o.getTimeout());
		set(t,"principal", o.getPrincipal());
		set(t,"credentials", o.getCredentials());
		set(t,"defaultLoginDomain", o.getDefaultLoginDomain());
		set(t,"usernameType", o.getUsernameType());
		set(t,"dnTemplate", o.getDnTemplate());
		set(t,"customUsernameQueryProperty", o.getCustomUsernameQueryProperty());
		set(t,"useDnFromSearchResult", o.getUseDnFromSearchResult());
		set(t,"debugRetrieveAllAttributes", o.getDebugRetrieveAllAttributes());
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull SamlAuthenticationConfig o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"enabled", o.getEnabled());
		set(t,"idpEntityId", o.getIdpEntityId());
		set(t,"idpSsoUrl", o.getIdpSsoUrl());
		set(t,"idpCertificate", o.getIdpCertificate());
		set(t,"idpMetadataUrl", o.getIdpMetadataUrl());
		set(t,"spEntityId", o.getSpEntityId());
		set(t,"roleAttributeName", o.getRoleAttributeName());
		// roleMap
		if (o.getRoleMap() != null) {
			LuaTable list = new LuaTable();
			int index = 1;
			for (Map.Entry<String,AppPrivRole> entry : o.getRoleMap().entrySet()) {
				LuaTable pair = new LuaTable();
				set(pair,"key",entry.getKey());
				set(pair,"value",entry.getValue());
				set(list, index++, pair);
			}
			set(t,"roleMap",list);
		}
		set(t,"signRequests", o.getSignRequests());
		set(t,"wantAssertionsSigned", o.getWantAssertionsSigned());
		set(t,"nameIdFormat", o.getNameIdFormat());
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull AllegionEngageWiFiSettings o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"enabled", o.getEnabled());
		set(t,"ssid", o.getSsid());
		set(t,"username", o.getUsername());
		set(t,"password", o.getPassword());
		set(t,"securityType", o.getSecurityType());
		set(t,"effective", String.valueOf(o.getEffective()));
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull RcpPolicyDriverConfig o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		// No fields are copied, so a non-null config always becomes an empty table.
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull SpCoreAllegionEngageDriverConfig o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"siteKey", o.getSiteKey());
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull SpCoreAuthenticationConfig o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		// ldapAuthenticationConfig
		set(t,"ldapAuthenticationConfig", toLuaTable(o.getLdapAuthenticationConfig()));
		set(t,"adminPassword", o.getAdminPassword());
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull SpCoreDbMaintenanceDriverConfig o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"backupConfig", toLuaTable(o.getBackupConfig()));
		set(t,"evtArchiveConfig", toLuaTable(o.getEvtArchiveConfig()));
		set(t,"auditArchiveConfig", toLuaTable(o.getAuditArchiveConfig()));
		set(t,"maxNotificationCount", o.getMaxNotificationCount());
		set(t,"incidentArchiveConfig", toLuaTable(o.getIncidentArchiveConfig()));
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull SpCoreMailServerConfig o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"enabled", o.getEnabled());
		set(t,"server", o.getServer());
		set(t,"port", o.getPort());
		set(t,"username", o.getUsername());
		set(t,"password", o.getPassword());
		set(t,"from", o.getFrom());
		// defaultTo
		if (o.getDefaultTo() != null) {
			LuaTable list = new LuaTable();
			int index = 1;
			for (String item : o.getDefaultTo()) {
				set(list, index++, item);
			}
			set(t, "defaultTo", list);
		}
		set(t,"tls", o.isTls());
		set(t,"retries", o.getRetries());
		set(t,"delayBetweenRetries", o.getDelayBetweenRetries());
		set(t,"signature", o.getSignature());
		set(t,"implicitTls", o.getImplicitTls());
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull SpCorePolicyDriverConfig o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"mailServerConfig", toLuaTable(o.getMailServerConfig()));
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull SpCorePsiaWebServicePublisherConfig o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"credDataTemplate", toLuaTable_AsRef(o.getCredDataTemplate(),"CredDataTemplate"));
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull SpCoreSecondaryDriverConfig o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"secondaryConnectToAddress", o.getSecondaryConnectToAddress());
		set(t,"secondaryConnectToAddress_Secondary", o.getSecondaryConnectToAddress_Secondary());
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull SpCoreSshConfig o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"disableSsh", o.getDisableSsh());
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull SpCoreTimeSyncConfig o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"ntp", o.getNtp());
		// ntpServers
		if (o.getNtpServers() != null) {
			LuaTable list = new LuaTable();
			int index = 1;
			for (String item : o.getNtpServers()) {
				set(list, index++, item);
			}
			set(t, "ntpServers", list);
		}
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull SpCoreWebAppEnableConfig o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"disableWebApp", o.getDisableWebApp());
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull Z9LockEvtDelta o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"suppress", o.isSuppress());
		set(t,"priority", o.isPriority());
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull Z9LockEvtPolicy o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"evtCodeAndSubCode", o.getEvtCodeAndSubCode());
		// evtDelta
		set(t,"evtDelta", toLuaTable(o.getEvtDelta()));
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull Z9LockFunctionModifiers o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"ipbUnlockDuration", o.getIpbUnlockDuration());
		set(t,"escapeAndReturnDuration", o.getEscapeAndReturnDuration());
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull Account o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"version", o.getVersion());
		set(t,"created", String.valueOf(o.getCreated()));
		set(t,"createdBy", o.getCreatedBy());
		set(t,"lastModified", String.valueOf(o.getLastModified()));
		set(t,"lastModifiedBy", o.getLastModifiedBy());
		set(t,"tag", o.getTag());
		set(t,"uuid", o.getUuid());
		set(t,"unid", o.getUnid());
		set(t,"name", o.getName());
		set(t,"accountId", o.getAccountId());
		set(t,"comments", o.getComments());
		set(t,"parent", toLuaTable_AsRef(o.getParent(),"Account"));
		set(t,"timeZone", o.getTimeZone());
		set(t,"language", o.getLanguage());
		set(t,"accountType", o.getAccountType());
		set(t,"enabled", o.getEnabled());
		set(t,"disabledReason", o.getDisabledReason());
		// primaryContact
		set(t,"primaryContact", toLuaTable(o.getPrimaryContact()));
		// billingContact
		set(t,"billingContact", toLuaTable(o.getBillingContact()));
		// customData
		set(t,"customData", toLuaTable(o.getCustomData()));
		set(t,"rebrandingCode", o.getRebrandingCode());
		// children
		if (o.getChildren() != null) {
			LuaTable list = new LuaTable();
			int index = 1;
			for (Account item : o.getChildren()) {
				set(list, index++, toLuaTable_AsRef(item, "Account"));
			}
			set(t, "children", list);
		}
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull AccountContact o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"name", o.getName());
		set(t,"last", o.getLast());
		set(t,"first", o.getFirst());
		set(t,"email", o.getEmail());
		set(t,"phone", o.getPhone());
		// streetAddr
		set(t,"streetAddr", toLuaTable(o.getStreetAddr()));
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull AccountLicense o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"unid", o.getUnid());
		set(t,"version", o.getVersion());
		set(t,"comments", o.getComments());
		set(t,"account", toLuaTable_AsRef(o.getAccount(),"Account"));
		// bundles
		if (o.getBundles() != null) {
			LuaTable list = new LuaTable();
			int index = 1;
			for (Bundle item : o.getBundles()) {
				set(list, index++, item);
			}
			set(t, "bundles", list);
		}
		// licensedQuantities
		if (o.getLicensedQuantities() != null) {
			LuaTable list = new LuaTable();
			int index = 1;
			// licensedQuantities uses the same {key, value} pair layout as roleMap. Each Integer
			// count goes through the string-key Integer overload.
			for (Map.Entry<Quantifiable,Integer> entry : o.getLicensedQuantities().entrySet()) {
				LuaTable pair = new LuaTable();
				set(pair,"key",entry.getKey());
				set(pair,"value",entry.getValue());
				set(list, index++, pair);
			}
			set(t,"licensedQuantities",list);
		}
		// licensedBooleanQuantifiables
		if (o.getLicensedBooleanQuantifiables() != null) {
			LuaTable list = new LuaTable();
			int index = 1;
			for (Quantifiable item : o.getLicensedBooleanQuantifiables()) {
				set(list, index++, item);
			}
			set(t, "licensedBooleanQuantifiables", list);
		}
		// licensedDevPlatforms
		if (o.getLicensedDevPlatforms() != null) {
			LuaTable list = new LuaTable();
			int index = 1;
			for (DevPlatform item : o.getLicensedDevPlatforms()) {
				set(list, index++, item);
			}
			set(t, "licensedDevPlatforms", list);
		}
		set(t,"trialExpirationDate", String.valueOf(o.getTrialExpirationDate()));
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull AccountLogo o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"unid", o.getUnid());
		set(t,"tag", o.getTag());
		set(t,"uuid", o.getUuid());
		set(t,"version", o.getVersion());
		// image
		set(t,"image", toLuaTable(o.getImage()));
		set(t,"account", toLuaTable_AsRef(o.getAccount(),"Account"));
		return t;       
	}
	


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

	/**
	 * The restriction overloads all export an invert flag next to their list. The list's meaning
	 * depends on that flag, so scripts must read both together.
	 */
	public static final LuaTable toLuaTable(@CheckForNull DevActionTypeRestriction o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			// A null list leaves the key out of the table entirely, while an empty list still
			// stores an empty table. Scripts can therefore tell "not set" from "set to nothing".
			// Keep this difference if the loop is changed.
			if (o.getDevActionTypes() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				// The loop index starts at 1 because Lua sequences are 1-based; with 0, ipairs and
				// # would skip the first element. The index advances even when an element is null,
				// so each entry keeps its position from the Java list.
				for (DevActionType e : o.getDevActionTypes()) {
					Domain2LuaAuto.set(a, i++, e);
				}
				Domain2LuaAuto.set(t, "devActionTypes", a);
			}
		}
		{
			Domain2LuaAuto.set(t, "invert", o.getInvert());
		}
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull GeneralSyncObjRestriction o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			Domain2LuaAuto.set(t, "syncObjTypeRestriction", toLuaTable(o.getSyncObjTypeRestriction()));
		}
		{
			Domain2LuaAuto.set(t, "specificSyncObjRestriction", toLuaTable(o.getSpecificSyncObjRestriction()));
		}
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull SpecificSyncObjRestriction o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			if (o.getUnids() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (Integer e : o.getUnids()) {
					Domain2LuaAuto.set(a, i++, e);
				}
				Domain2LuaAuto.set(t, "unids", a);
			}
		}
		{
			Domain2LuaAuto.set(t, "invert", o.getInvert());
		}
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull SyncObjTypeRestriction o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			if (o.getObjTypes() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (SyncObjType e : o.getObjTypes()) {
					Domain2LuaAuto.set(a, i++, e);
				}
				Domain2LuaAuto.set(t, "objTypes", a);
			}
		}
		{
			Domain2LuaAuto.set(t, "invert", o.getInvert());
		}
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull KeypadCommand o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			Domain2LuaAuto.set(t, "version", o.getVersion());
		}
		{
			// String.valueOf turns a null object into the four-character text "null", not Lua nil.
			// A script checking created == nil will therefore miss a missing value. The same holds
			// for every String.valueOf field below.
			Domain2LuaAuto.set(t, "created", String.valueOf(o.getCreated()));
		}
		{
			Domain2LuaAuto.set(t, "createdBy", o.getCreatedBy());
		}
		{
			Domain2LuaAuto.set(t, "lastModified", String.valueOf(o.getLastModified()));
		}
		{
			Domain2LuaAuto.set(t, "lastModifiedBy", o.getLastModifiedBy());
		}
		{
			Domain2LuaAuto.set(t, "tag", o.getTag());
		}
		{
			Domain2LuaAuto.set(t, "uuid", o.getUuid());
		}
		{
			// References are stored through toLuaTable_AsRef with an explicit type name instead of
			// being expanded in full. This keeps linked objects from being copied into the table
			// and tells the script which kind of object the reference points to.
			Domain2LuaAuto.set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
		}
		{
			Domain2LuaAuto.set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
		}
		{
			Domain2LuaAuto.set(t, "node", toLuaTable_AsRef(o.getNode(), "Node"));
		}
		{
			Domain2LuaAuto.set(t, "unid", o.getUnid());
		}
		{
			Domain2LuaAuto.set(t, "name", o.getName());
		}
		{
			Domain2LuaAuto.set(t, "enabled", o.getEnabled());
		}
		{
			Domain2LuaAuto.set(t, "effective", String.valueOf(o.getEffective()));
		}
		{
			Domain2LuaAuto.set(t, "expires", String.valueOf(o.getExpires()));
		}
		{
			Domain2LuaAuto.set(t, "comments", o.getComments());
		}
		{
			if (o.getParameters() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (KeypadCommandParameter e : o.getParameters()) {
					Domain2LuaAuto.set(a, i++, toLuaTable(e));
				}
				Domain2LuaAuto.set(t, "parameters", a);
			}
		}
		{
			Domain2LuaAuto.set(t, "credRequirement", o.getCredRequirement());
		}
		{
			Domain2LuaAuto.set(t, "recentCredLimitSecs", o.getRecentCredLimitSecs());
		}
		{
			// Java picks the overload from the getter's declared type, so a null result still
			// lands in the right method and yields null.
			Domain2LuaAuto.set(t, "schedRestriction", toLuaTable(o.getSchedRestriction()));
		}
		{
			Domain2LuaAuto.set(t, "generalDevRestriction", toLuaTable(o.getGeneralDevRestriction()));
		}
		{
			Domain2LuaAuto.set(t, "threatLvlRestriction", toLuaTable(o.getThreatLvlRestriction()));
		}
		{
			// Sequences are expanded in full here, while each KeypadSequence stores its
			// keypadCommand only as a reference. That asymmetry is what stops KeypadCommand →
			// KeypadSequence → KeypadCommand from recursing without end. Expanding the
			// back-reference with toLuaTable instead would overflow the stack.
			if (o.getKeypadSequences() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (KeypadSequence e : o.getKeypadSequences()) {
					Domain2LuaAuto.set(a, i++, toLuaTable(e));
				}
				Domain2LuaAuto.set(t, "keypadSequences", a);
			}
		}
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull KeypadCommandGroup o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			Domain2LuaAuto.set(t, "version", o.getVersion());
		}
		{
			Domain2LuaAuto.set(t, "created", String.valueOf(o.getCreated()));
		}
		{
			Domain2LuaAuto.set(t, "createdBy", o.getCreatedBy());
		}
		{
			Domain2LuaAuto.set(t, "lastModified", String.valueOf(o.getLastModified()));
		}
		{
			Domain2LuaAuto.set(t, "lastModifiedBy", o.getLastModifiedBy());
		}
		{
			Domain2LuaAuto.set(t, "tag", o.getTag());
		}
		{
			Domain2LuaAuto.set(t, "uuid", o.getUuid());
		}
		{
			Domain2LuaAuto.set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
		}
		{
			Domain2LuaAuto.set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
		}
		{
			Domain2LuaAuto.set(t, "node", toLuaTable_AsRef(o.getNode(), "Node"));
		}
		{
			Domain2LuaAuto.set(t, "unid", o.getUnid());
		}
		{
			Domain2LuaAuto.set(t, "name", o.getName());
		}
		{
			Domain2LuaAuto.set(t, "comments", o.getComments());
		}
		{
			if (o.getMembers() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				// Group members are stored as references, not full commands. A group with many
				// members stays small, and commands are never duplicated inside the group table.
				for (KeypadCommand e : o.getMembers()) {
					Domain2LuaAuto.set(a, i++, toLuaTable_AsRef(e, "KeypadCommand"));
				}
				Domain2LuaAuto.set(t, "members", a);
			}
		}
		{
			Domain2LuaAuto.set(t, "num", o.getNum());
		}
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull KeypadCommandParameter o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			Domain2LuaAuto.set(t, "unid", o.getUnid());
		}
		{
			Domain2LuaAuto.set(t, "num", o.getNum());
		}
		{
			Domain2LuaAuto.set(t, "minLen", o.getMinLen());
		}
		{
			Domain2LuaAuto.set(t, "maxLen", o.getMaxLen());
		}
		{
			Domain2LuaAuto.set(t, "minNumericValue", o.getMinNumericValue());
		}
		{
			Domain2LuaAuto.set(t, "maxNumericValue", o.getMaxNumericValue());
		}
		{
			Domain2LuaAuto.set(t, "type", o.getType());
		}
		{
			Domain2LuaAuto.set(t, "units", o.getUnits());
		}
		{
			Domain2LuaAuto.set(t, "devType", o.getDevType());
		}
		{
			// The bindings are stored as a reference even though a full VariableBindings overload
			// exists below. Scripts get only the reference here and not the list of bindings.
			Domain2LuaAuto.set(t, "variableBindings", toLuaTable_AsRef(o.getVariableBindings(), "VariableBindings"));
		}
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull KeypadSequence o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			Domain2LuaAuto.set(t, "version", o.getVersion());
		}
		{
			Domain2LuaAuto.set(t, "created", String.valueOf(o.getCreated()));
		}
		{
			Domain2LuaAuto.set(t, "createdBy", o.getCreatedBy());
		}
		{
			Domain2LuaAuto.set(t, "lastModified", String.valueOf(o.getLastModified()));
		}
		{
			Domain2LuaAuto.set(t, "lastModifiedBy", o.getLastModifiedBy());
		}
		{
			Domain2LuaAuto.set(t, "tag", o.getTag());
		}
		{
			Domain2LuaAuto.set(t, "uuid", o.getUuid());
		}
		{
			Domain2LuaAuto.set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
		}
		{
			Domain2LuaAuto.set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
		}
		{
			Domain2LuaAuto.set(t, "node", toLuaTable_AsRef(o.getNode(), "Node"));
		}
		{
			Domain2LuaAuto.set(t, "unid", o.getUnid());
		}
		{
			Domain2LuaAuto.set(t, "keyString", o.getKeyString());
		}
		{
			// Keep this a reference. The owning KeypadCommand already expands its sequences, so a
			// full expansion here would loop back into it.
			Domain2LuaAuto.set(t, "keypadCommand", toLuaTable_AsRef(o.getKeypadCommand(), "KeypadCommand"));
		}
		{
			Domain2LuaAuto.set(t, "generalDevRestriction", toLuaTable(o.getGeneralDevRestriction()));
		}
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull VariableBinding o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			Domain2LuaAuto.set(t, "unid", o.getUnid());
		}
		{
			Domain2LuaAuto.set(t, "keyString", o.getKeyString());
		}
		{
			Domain2LuaAuto.set(t, "numericMatch", o.getNumericMatch());
		}
		{
			Domain2LuaAuto.set(t, "type", o.getType());
		}
		{
			Domain2LuaAuto.set(t, "devType", o.getDevType());
		}
		{
			Domain2LuaAuto.set(t, "dev", toLuaTable_AsRef(o.getDev(), "Dev"));
		}
		{
			Domain2LuaAuto.set(t, "sched", toLuaTable_AsRef(o.getSched(), "Sched"));
		}
		{
			Domain2LuaAuto.set(t, "cred", toLuaTable_AsRef(o.getCred(), "Cred"));
		}
		{
			Domain2LuaAuto.set(t, "policy", toLuaTable_AsRef(o.getPolicy(), "Policy"));
		}
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull VariableBindings o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			Domain2LuaAuto.set(t, "version", o.getVersion());
		}
		{
			Domain2LuaAuto.set(t, "created", String.valueOf(o.getCreated()));
		}
		{
			Domain2LuaAuto.set(t, "createdBy", o.getCreatedBy());
		}
		{
			Domain2LuaAuto.set(t, "lastModified", String.valueOf(o.getLastModified()));
		}
		{
			Domain2LuaAuto.set(t, "lastModifiedBy", o.getLastModifiedBy());
		}
		{
			Domain2LuaAuto.set(t, "tag", o.getTag());
		}
		{
			Domain2LuaAuto.set(t, "uuid", o.getUuid());
		}
		{
			Domain2LuaAuto.set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
		}
		{
			Domain2LuaAuto.set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
		}
		{
			Domain2LuaAuto.set(t, "node", toLuaTable_AsRef(o.getNode(), "Node"));
		}
		{
			Domain2LuaAuto.set(t, "unid", o.getUnid());
		}
		{
			Domain2LuaAuto.set(t, "name", o.getName());
		}
		{
			Domain2LuaAuto.set(t, "comments", o.getComments());
		}
		{
			if (o.getBindings() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				// Each binding is expanded in full, but its dev, sched, cred and policy stay
				// references. Only one level of detail is added per binding.
				for (VariableBinding e : o.getBindings()) {
					Domain2LuaAuto.set(a, i++, toLuaTable(e));
				}
				Domain2LuaAuto.set(t, "bindings", a);
			}
		}
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull CardPin o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			// credNum, issueCode and authorizationCode pass through String.valueOf, so a null one
			// becomes the text "null". Scripts that compare against numbers must convert the value
			// first.
			Domain2LuaAuto.set(t, "credNum", String.valueOf(o.getCredNum()));
		}
		{
			Domain2LuaAuto.set(t, "facilityCode", o.getFacilityCode());
		}
		{
			Domain2LuaAuto.set(t, "issueCode", String.valueOf(o.getIssueCode()));
		}
		{
			Domain2LuaAuto.set(t, "pin", o.getPin());
		}
		{
			Domain2LuaAuto.set(t, "pinUnique", o.getPinUnique());
		}
		{
			Domain2LuaAuto.set(t, "printedNum", o.getPrintedNum());
		}
		{
			Domain2LuaAuto.set(t, "duressPin", o.getDuressPin());
		}
		{
			Domain2LuaAuto.set(t, "authorizationCode", String.valueOf(o.getAuthorizationCode()));
		}
		{
			Domain2LuaAuto.set(t, "registrationCode", o.getRegistrationCode());
		}
		{
			Domain2LuaAuto.set(t, "claimStatus", o.getClaimStatus());
		}
		{
			Domain2LuaAuto.set(t, "registrationUrl", o.getRegistrationUrl());
		}
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull CardPinTemplate o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			Domain2LuaAuto.set(t, "credComponentPresence", o.getCredComponentPresence());
		}
		{
			Domain2LuaAuto.set(t, "credNumPresence", o.getCredNumPresence());
		}
		{
			Domain2LuaAuto.set(t, "pinPresence", o.getPinPresence());
		}
		{
			Domain2LuaAuto.set(t, "pinUnique", o.getPinUnique());
		}
		{
			Domain2LuaAuto.set(t, "minPinLength", o.getMinPinLength());
		}
		{
			Domain2LuaAuto.set(t, "maxPinLength", o.getMaxPinLength());
		}
		{
			Domain2LuaAuto.set(t, "facilityCode", o.getFacilityCode());
		}
		{
			Domain2LuaAuto.set(t, "dataLayout", toLuaTable_AsRef(o.getDataLayout(), "DataLayout"));
		}
		{
			Domain2LuaAuto.set(t, "credTechnology", o.getCredTechnology());
		}
		{
			Domain2LuaAuto.set(t, "duressPinAlgorithm", o.getDuressPinAlgorithm());
		}
		{
			Domain2LuaAuto.set(t, "duressPinAlgorithmInput", o.getDuressPinAlgorithmInput());
		}
		{
			Domain2LuaAuto.set(t, "duressPin", o.getDuressPin());
		}
		{
			Domain2LuaAuto.set(t, "maxConsecutivePinErrors", o.getMaxConsecutivePinErrors());
		}
		{
			Domain2LuaAuto.set(t, "maxConsecutiveAccessDenieds", o.getMaxConsecutiveAccessDenieds());
		}
		{
			Domain2LuaAuto.set(t, "anyDataLayout", o.getAnyDataLayout());
		}
		{
			Domain2LuaAuto.set(t, "credNumHex", o.getCredNumHex());
		}
		{
			Domain2LuaAuto.set(t, "credNumHexDigits", o.getCredNumHexDigits());
		}
		{
			Domain2LuaAuto.set(t, "authorizationCodePresence", o.getAuthorizationCodePresence());
		}
		return t;
	}

	/**
	 * Cred is the widest mapping. It mixes nested tables (cardPin, restrictions, behaviors), lists
	 * (bioSamples, privBindings, labels) and references (holder, template, org, photo). Fields
	 * added to Cred show up in Lua only if a line is added here.
	 */
	public static final LuaTable toLuaTable(@CheckForNull Cred o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			Domain2LuaAuto.set(t, "version", o.getVersion());
		}
		{
			Domain2LuaAuto.set(t, "created", String.valueOf(o.getCreated()));
		}
		{
			Domain2LuaAuto.set(t, "createdBy", o.getCreatedBy());
		}
		{
			Domain2LuaAuto.set(t, "lastModified", String.valueOf(o.getLastModified()));
		}
		{
			Domain2LuaAuto.set(t, "lastModifiedBy", o.getLastModifiedBy());
		}
		{
			Domain2LuaAuto.set(t, "tag", o.getTag());
		}
		{
			Domain2LuaAuto.set(t, "uuid", o.getUuid());
		}
		{
			Domain2LuaAuto.set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
		}
		{
			Domain2LuaAuto.set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
		}
		{
			Domain2LuaAuto.set(t, "node", toLuaTable_AsRef(o.getNode(), "Node"));
		}
		{
			Domain2LuaAuto.set(t, "unid", o.getUnid());
		}
		{
			Domain2LuaAuto.set(t, "name", o.getName());
		}
		{
			Domain2LuaAuto.set(t, "idNum", o.getIdNum());
		}
		{
			Domain2LuaAuto.set(t, "first", o.getFirst());
		}
		{
			Domain2LuaAuto.set(t, "middle", o.getMiddle());
		}
		{
			Domain2LuaAuto.set(t, "last", o.getLast());
		}
		{
			Domain2LuaAuto.set(t, "autoSetName", o.getAutoSetName());
		}
		{
			Domain2LuaAuto.set(t, "enabled", o.getEnabled());
		}
		{
			Domain2LuaAuto.set(t, "disabledReason", o.getDisabledReason());
		}
		{
			Domain2LuaAuto.set(t, "effective", String.valueOf(o.getEffective()));
		}
		{
			Domain2LuaAuto.set(t, "expires", String.valueOf(o.getExpires()));
		}
		{
			Domain2LuaAuto.set(t, "credHolder", toLuaTable_AsRef(o.getCredHolder(), "CredHolder"));
		}
		{
			Domain2LuaAuto.set(t, "credTemplate", toLuaTable_AsRef(o.getCredTemplate(), "CredTemplate"));
		}
		{
			Domain2LuaAuto.set(t, "allowedPrivTypes", toLuaTable(o.getAllowedPrivTypes()));
		}
		{
			Domain2LuaAuto.set(t, "credDataTemplate", toLuaTable_AsRef(o.getCredDataTemplate(), "CredDataTemplate"));
		}
		{
			Domain2LuaAuto.set(t, "credType", toLuaTable_AsRef(o.getCredType(), "CredType"));
		}
		{
			Domain2LuaAuto.set(t, "org", toLuaTable_AsRef(o.getOrg(), "Org"));
		}
		{
			Domain2LuaAuto.set(t, "dept", toLuaTable_AsRef(o.getDept(), "Dept"));
		}
		{
			Domain2LuaAuto.set(t, "lifecycle", o.getLifecycle());
		}
		{
			// cardPin is expanded in full, so every CardPin field, including pin and duressPin,
			// becomes readable by the script handed this table.
			Domain2LuaAuto.set(t, "cardPin", toLuaTable(o.getCardPin()));
		}
		{
			Domain2LuaAuto.set(t, "userWithEncryptedPass", toLuaTable(o.getUserWithEncryptedPass()));
		}
		{
			if (o.getBioSamples() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (BioSample e : o.getBioSamples()) {
					Domain2LuaAuto.set(a, i++, toLuaTable(e));
				}
				Domain2LuaAuto.set(t, "bioSamples", a);
			}
		}
		{
			Domain2LuaAuto.set(t, "comments", o.getComments());
		}
		{
			Domain2LuaAuto.set(t, "doorAccessModifiers", toLuaTable(o.getDoorAccessModifiers()));
		}
		{
			Domain2LuaAuto.set(t, "escortByRestriction", toLuaTable(o.getEscortByRestriction()));
		}
		{
			if (o.getPrivBindings() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (CredPrivBinding e : o.getPrivBindings()) {
					Domain2LuaAuto.set(a, i++, toLuaTable(e));
				}
				Domain2LuaAuto.set(t, "privBindings", a);
			}
		}
		{
			if (o.getPrivExclusions() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (CredPrivExclusion e : o.getPrivExclusions()) {
					Domain2LuaAuto.set(a, i++, toLuaTable(e));
				}
				Domain2LuaAuto.set(t, "privExclusions", a);
			}
		}
		{
			Domain2LuaAuto.set(t, "inheritPartition", o.getInheritPartition());
		}
		{
			Domain2LuaAuto.set(t, "photo", toLuaTable_AsRef(o.getPhoto(), "CredPhoto"));
		}
		{
			Domain2LuaAuto.set(t, "signature", toLuaTable_AsRef(o.getSignature(), "CredSignature"));
		}
		{
			Domain2LuaAuto.set(t, "customData", toLuaTable(o.getCustomData()));
		}
		{
			Domain2LuaAuto.set(t, "credDesign", toLuaTable_AsRef(o.getCredDesign(), "CredDesign"));
		}
		{
			Domain2LuaAuto.set(t, "commandBehavior", toLuaTable(o.getCommandBehavior()));
		}
		{
			// The single, double and triple presentation variants each get their own key. Scripts
			// choose between them by key name, so these names must stay in step with the getters.
			Domain2LuaAuto.set(t, "commandBehavior_DoublePresentation", toLuaTable(o.getCommandBehavior_DoublePresentation()));
		}
		{
			Domain2LuaAuto.set(t, "keypadCommand", toLuaTable_AsRef(o.getKeypadCommand(), "KeypadCommand"));
		}
		{
			Domain2LuaAuto.set(t, "keypadCommand_DoublePresentation", toLuaTable_AsRef(o.getKeypadCommand_DoublePresentation(), "KeypadCommand"));
		}
		{
			Domain2LuaAuto.set(t, "language", o.getLanguage());
		}
		{
			Domain2LuaAuto.set(t, "commandBehavior_TriplePresentation", toLuaTable(o.getCommandBehavior_TriplePresentation()));
		}
		{
			Domain2LuaAuto.set(t, "keypadCommand_TriplePresentation", toLuaTable_AsRef(o.getKeypadCommand_TriplePresentation(), "KeypadCommand"));
		}
		{
			Domain2LuaAuto.set(t, "appAccessModifiers", toLuaTable(o.getAppAccessModifiers()));
		}
		{
			if (o.getLabels() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (String e : o.getLabels()) {
					Domain2LuaAuto.set(a, i++, e);
				}
				Domain2LuaAuto.set(t, "labels", a);
			}
		}
		{
			Domain2LuaAuto.set(t, "encryptionKeyRef", toLuaTable_AsRef(o.getEncryptionKeyRef(), "EncryptionKeyRef"));
		}
		{
			if (o.getAppClients() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (AppClient e : o.getAppClients()) {
					// App clients and policies are stored as references per element, so a cred
					// table never carries whole policy objects.
					Domain2LuaAuto.set(a, i++, toLuaTable_AsRef(e, "AppClient"));
				}
				Domain2LuaAuto.set(t, "appClients", a);
			}
		}
		{
			if (o.getPolicies() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (Policy e : o.getPolicies()) {
					Domain2LuaAuto.set(a, i++, toLuaTable_AsRef(e, "Policy"));
				}
				Domain2LuaAuto.set(t, "policies", a);
			}
		}
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull CredCommandBehavior o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			Domain2LuaAuto.set(t, "commandOnly", o.getCommandOnly());
		}
		{
			Domain2LuaAuto.set(t, "commandCredTemplateType", o.getCommandCredTemplateType());
		}
		return t;
	}

	/**
	 * Most fields here come in pairs: a value and an applyX flag. Both are exported as they are,
	 * so the script sees the flag next to each value and decides for itself what applies.
	 */
	public static final LuaTable toLuaTable(@CheckForNull CredDataTemplate o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			Domain2LuaAuto.set(t, "version", o.getVersion());
		}
		{
			Domain2LuaAuto.set(t, "created", String.valueOf(o.getCreated()));
		}
		{
			Domain2LuaAuto.set(t, "createdBy", o.getCreatedBy());
		}
		{
			Domain2LuaAuto.set(t, "lastModified", String.valueOf(o.getLastModified()));
		}
		{
			Domain2LuaAuto.set(t, "lastModifiedBy", o.getLastModifiedBy());
		}
		{
			Domain2LuaAuto.set(t, "tag", o.getTag());
		}
		{
			Domain2LuaAuto.set(t, "uuid", o.getUuid());
		}
		{
			Domain2LuaAuto.set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
		}
		{
			Domain2LuaAuto.set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
		}
		{
			Domain2LuaAuto.set(t, "node", toLuaTable_AsRef(o.getNode(), "Node"));
		}
		{
			Domain2LuaAuto.set(t, "unid", o.getUnid());
		}
		{
			Domain2LuaAuto.set(t, "name", o.getName());
		}
		{
			if (o.getAllowedPrivTypes() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (PrivType e : o.getAllowedPrivTypes()) {
					Domain2LuaAuto.set(a, i++, e);
				}
				Domain2LuaAuto.set(t, "allowedPrivTypes", a);
			}
		}
		{
			Domain2LuaAuto.set(t, "enabled", o.getEnabled());
		}
		{
			Domain2LuaAuto.set(t, "applyEnabled", o.getApplyEnabled());
		}
		{
			Domain2LuaAuto.set(t, "effective", String.valueOf(o.getEffective()));
		}
		{
			Domain2LuaAuto.set(t, "applyEffective", o.getApplyEffective());
		}
		{
			Domain2LuaAuto.set(t, "expires", String.valueOf(o.getExpires()));
		}
		{
			Domain2LuaAuto.set(t, "applyExpires", o.getApplyExpires());
		}
		{
			Domain2LuaAuto.set(t, "credTemplate", toLuaTable_AsRef(o.getCredTemplate(), "CredTemplate"));
		}
		{
			Domain2LuaAuto.set(t, "applyCredTemplate", o.getApplyCredTemplate());
		}
		{
			Domain2LuaAuto.set(t, "credType", toLuaTable_AsRef(o.getCredType(), "CredType"));
		}
		{
			Domain2LuaAuto.set(t, "applyCredType", o.getApplyCredType());
		}
		{
			Domain2LuaAuto.set(t, "lifecycle", o.getLifecycle());
		}
		{
			Domain2LuaAuto.set(t, "applyLifecycle", o.getApplyLifecycle());
		}
		{
			Domain2LuaAuto.set(t, "org", toLuaTable_AsRef(o.getOrg(), "Org"));
		}
		{
			Domain2LuaAuto.set(t, "applyOrg", o.getApplyOrg());
		}
		{
			Domain2LuaAuto.set(t, "dept", toLuaTable_AsRef(o.getDept(), "Dept"));
		}
		{
			Domain2LuaAuto.set(t, "applyDept", o.getApplyDept());
		}
		{
			Domain2LuaAuto.set(t, "comments", o.getComments());
		}
		{
			Domain2LuaAuto.set(t, "applyComments", o.getApplyComments());
		}
		{
			Domain2LuaAuto.set(t, "doorAccessModifiers", toLuaTable(o.getDoorAccessModifiers()));
		}
		{
			// The plain and the _DataTemplateApplication variants are separate keys. Scripts must
			// read the one that matches their purpose, since neither falls back to the other here.
			Domain2LuaAuto.set(t, "doorAccessModifiers_DataTemplateApplication", toLuaTable(o.getDoorAccessModifiers_DataTemplateApplication()));
		}
		{
			if (o.getPrivBindings() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				// The element type differs from the one used in Cred's privBindings, so this calls
				// a different overload even though the Lua key is the same.
				for (CredPrivBinding_CredDataTemplate e : o.getPrivBindings()) {
					Domain2LuaAuto.set(a, i++, toLuaTable(e));
				}
				Domain2LuaAuto.set(t, "privBindings", a);
			}
		}
		{
			Domain2LuaAuto.set(t, "applyPrivBindings", o.getApplyPrivBindings());
		}
		{
			if (o.getPrivExclusions() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (CredPrivExclusion_CredDataTemplate e : o.getPrivExclusions()) {
					Domain2LuaAuto.set(a, i++, toLuaTable(e));
				}
				Domain2LuaAuto.set(t, "privExclusions", a);
			}
		}
		{
			Domain2LuaAuto.set(t, "applyPrivExclusions", o.getApplyPrivExclusions());
		}
		{
			Domain2LuaAuto.set(t, "customData", toLuaTable(o.getCustomData()));
		}
		{
			Domain2LuaAuto.set(t, "customDataTemplateApplication", toLuaTable(o.getCustomDataTemplateApplication()));
		}
		{
			Domain2LuaAuto.set(t, "credDesign", toLuaTable_AsRef(o.getCredDesign(), "CredDesign"));
		}
		{
			Domain2LuaAuto.set(t, "applyCredDesign", o.getApplyCredDesign());
		}
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull CredLabelRestriction o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			if (o.getLabels() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (String e : o.getLabels()) {
					Domain2LuaAuto.set(a, i++, e);
				}
				Domain2LuaAuto.set(t, "labels", a);
			}
		}
		{
			Domain2LuaAuto.set(t, "invert", o.getInvert());
		}
		return t;
	}

	/**
	 * Only the temporary exclusion is exported. Any other property of CredLifecycleExclusions
	 * stays invisible to scripts until it is added here.
	 */
	public static final LuaTable toLuaTable(@CheckForNull CredLifecycleExclusions o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			Domain2LuaAuto.set(t, "temporary", o.getTemporary());
		}
		return t;
	}



	
  /**
   * Returns null for a null input, as every overload here does, so a nested value that is missing
   * ends up as a null value in the parent table.
   */
  public static final LuaTable toLuaTable(@CheckForNull CredLifecycleRestriction  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	if (o.getCredLifecycles() != null) {
  		LuaTable a = new LuaTable();
  		int i=1;
  		// The lifecycle values are passed to set as they are, not converted to tables, so how each
  		// one appears depends on set's handling of that type.
  		for (CredLifecycle e: o.getCredLifecycles()) set(a, i++, e);
  		set(t, "credLifecycles", a);
  	}
  	set(t, "invert" , o.getInvert());
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull CredPhoto  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	set(t, "unid" , o.getUnid());
  	set(t, "tag" , o.getTag());
  	set(t, "uuid" , o.getUuid());
  	set(t, "version" , o.getVersion());
  	set(t, "image" , Domain2LuaAuto.toLuaTable(o.getImage()));
  	set(t, "account" , Domain2LuaAuto.toLuaTable_AsRef(o.getAccount(), "Account"));
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull CredPresentationRestriction  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	if (o.getCredPresentations() != null) {
  		LuaTable a = new LuaTable();
  		int i=1;
  		// Presentation values are stored as they are, the same way as the lifecycles above.
  		for (CredPresentation e: o.getCredPresentations()) set(a, i++, e);
  		set(t, "credPresentations", a);
  	}
  	set(t, "invert" , o.getInvert());
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull CredSignature  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	set(t, "unid" , o.getUnid());
  	set(t, "tag" , o.getTag());
  	set(t, "uuid" , o.getUuid());
  	set(t, "version" , o.getVersion());
  	set(t, "image" , Domain2LuaAuto.toLuaTable(o.getImage()));
  	set(t, "account" , Domain2LuaAuto.toLuaTable_AsRef(o.getAccount(), "Account"));
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull CredTemplate  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	set(t, "version" , o.getVersion());
  	set(t, "created" , String.valueOf(o.getCreated()));
  	set(t, "createdBy" , o.getCreatedBy());
  	set(t, "lastModified" , String.valueOf(o.getLastModified()));
  	set(t, "lastModifiedBy" , o.getLastModifiedBy());
  	set(t, "tag" , o.getTag());
  	set(t, "uuid" , o.getUuid());
  	set(t, "partition" , Domain2LuaAuto.toLuaTable_AsRef(o.getPartition(), "Partition"));
  	set(t, "account" , Domain2LuaAuto.toLuaTable_AsRef(o.getAccount(), "Account"));
  	set(t, "name" , o.getName());
  	set(t, "node" , Domain2LuaAuto.toLuaTable_AsRef(o.getNode(), "Node"));
  	set(t, "unid" , o.getUnid());
  	set(t, "comments" , o.getComments());
  	// Lua sequences start at 1, so the counter begins there, giving an array of 1..n. A null
  	// collection leaves the key out completely, while an empty one gives an empty table, so a
  	// script can tell the two apart.
  	if (o.getAllowedPrivTypes() != null) {
  		LuaTable a = new LuaTable();
  		int i=1;
  		for (PrivType e: o.getAllowedPrivTypes()) set(a, i++, e);
  		set(t, "allowedPrivTypes", a);
  	}
  	set(t, "cardPinTemplate" , Domain2LuaAuto.toLuaTable(o.getCardPinTemplate()));
  	set(t, "userPassTemplate" , Domain2LuaAuto.toLuaTable(o.getUserPassTemplate()));
  	// Each bio sample template is converted in full. If an element is null, its toLuaTable returns
  	// null at that index.
  	if (o.getBioSampleTemplates() != null) {
  		LuaTable a = new LuaTable();
  		int i=1;
  		for (BioSampleTemplate e: o.getBioSampleTemplates()) set(a, i++, Domain2LuaAuto.toLuaTable(e));
  		set(t, "bioSampleTemplates", a);
  	}
  	set(t, "priority" , o.getPriority());
  	set(t, "activeRequiresCredHolder" , o.getActiveRequiresCredHolder());
  	set(t, "externalId" , o.getExternalId());
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull CredType  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	set(t, "version" , o.getVersion());
  	set(t, "created" , String.valueOf(o.getCreated()));
  	set(t, "createdBy" , o.getCreatedBy());
  	set(t, "lastModified" , String.valueOf(o.getLastModified()));
  	set(t, "lastModifiedBy" , o.getLastModifiedBy());
  	set(t, "tag" , o.getTag());
  	set(t, "uuid" , o.getUuid());
  	set(t, "partition" , Domain2LuaAuto.toLuaTable_AsRef(o.getPartition(), "Partition"));
  	set(t, "account" , Domain2LuaAuto.toLuaTable_AsRef(o.getAccount(), "Account"));
  	set(t, "name" , o.getName());
  	set(t, "node" , Domain2LuaAuto.toLuaTable_AsRef(o.getNode(), "Node"));
  	set(t, "unid" , o.getUnid());
  	set(t, "comments" , o.getComments());
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull CredTypeRestriction  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	if (o.getCredTypes() != null) {
  		LuaTable a = new LuaTable();
  		int i=1;
  		// Cred types in a restriction are added as references, not full tables, so the restriction
  		// does not carry every cred type's details.
  		for (CredType e: o.getCredTypes()) set(a, i++, Domain2LuaAuto.toLuaTable_AsRef(e, "CredType"));
  		set(t, "credTypes", a);
  	}
  	set(t, "invert" , o.getInvert());
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull GeneralCredRestriction  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	set(t, "specificCredRestriction" , Domain2LuaAuto.toLuaTable(o.getSpecificCredRestriction()));
  	set(t, "privTypeRestriction" , Domain2LuaAuto.toLuaTable(o.getPrivTypeRestriction()));
  	set(t, "lookupCredRestriction" , Domain2LuaAuto.toLuaTable(o.getLookupCredRestriction()));
  	set(t, "credLifecycleRestriction" , Domain2LuaAuto.toLuaTable(o.getCredLifecycleRestriction()));
  	set(t, "credTypeRestriction" , Domain2LuaAuto.toLuaTable(o.getCredTypeRestriction()));
  	set(t, "credLabelRestriction" , Domain2LuaAuto.toLuaTable(o.getCredLabelRestriction()));
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull LookupCredRestriction  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	set(t, "idNum" , o.getIdNum());
  	set(t, "name" , o.getName());
  	set(t, "credNum" , String.valueOf(o.getCredNum()));
  	set(t, "facilityCode" , o.getFacilityCode());
  	set(t, "issueCode" , String.valueOf(o.getIssueCode()));
  	set(t, "username" , o.getUsername());
  	set(t, "tag" , o.getTag());
  	set(t, "uuid" , o.getUuid());
  	set(t, "unid" , o.getUnid());
  	set(t, "lookupCredTemplateRestriction" , Domain2LuaAuto.toLuaTable(o.getLookupCredTemplateRestriction()));
  	set(t, "last" , o.getLast());
  	set(t, "first" , o.getFirst());
  	set(t, "lastLike" , o.getLastLike());
  	set(t, "firstLike" , o.getFirstLike());
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull LookupCredTemplateRestriction  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	set(t, "name" , o.getName());
  	set(t, "tag" , o.getTag());
  	set(t, "uuid" , o.getUuid());
  	set(t, "unid" , o.getUnid());
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull PrivTypes  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	set(t, "door" , o.getDoor());
  	set(t, "app" , o.getApp());
  	set(t, "keypadCommand" , o.getKeypadCommand());
  	set(t, "role" , o.getRole());
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull SpecificCredRestriction  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	if (o.getCreds() != null) {
  		LuaTable a = new LuaTable();
  		int i=1;
  		// Creds are added as references in the same way, which keeps this table small no matter
  		// how large each cred is.
  		for (Cred e: o.getCreds()) set(a, i++, Domain2LuaAuto.toLuaTable_AsRef(e, "Cred"));
  		set(t, "creds", a);
  	}
  	set(t, "invert" , o.getInvert());
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull UserWithEncryptedPass  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	set(t, "username" , o.getUsername());
  	set(t, "encryptedPasswordHex" , o.getEncryptedPasswordHex());
  	set(t, "passwordExpires" , String.valueOf(o.getPasswordExpires()));
  	set(t, "passwordIsTemporary" , o.getPasswordIsTemporary());
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull UserWithEncryptedPassTemplate  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	set(t, "credComponentPresence" , o.getCredComponentPresence());
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull BioSample  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	set(t, "unid" , o.getUnid());
  	set(t, "uuid" , o.getUuid());
  	set(t, "version" , o.getVersion());
  	set(t, "enabled" , o.getEnabled());
  	set(t, "technology" , o.getTechnology());
  	set(t, "aspect" , o.getAspect());
  	set(t, "format" , o.getFormat());
  	set(t, "duress" , o.getDuress());
  	set(t, "enrolled" , String.valueOf(o.getEnrolled()));
  	set(t, "enrolledBy" , o.getEnrolledBy());
  	set(t, "threshold" , o.getThreshold());
  	set(t, "data" , Domain2LuaAuto.toLuaTable_AsRef(o.getData(), "BioSampleData"));
  	set(t, "num" , o.getNum());
  	set(t, "formatVersionMajor" , o.getFormatVersionMajor());
  	set(t, "formatVersionMinor" , o.getFormatVersionMinor());
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull BioSampleData  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	set(t, "unid" , o.getUnid());
  	set(t, "version" , o.getVersion());
  	set(t, "bytesLen" , o.getBytesLen());
  	set(t, "bytes" , LuaString.valueOf(o.getBytes()));
  	set(t, "account" , Domain2LuaAuto.toLuaTable_AsRef(o.getAccount(), "Account"));
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull BioSampleTemplate  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	set(t, "unid" , o.getUnid());
  	set(t, "credComponentPresence" , o.getCredComponentPresence());
  	set(t, "technology" , o.getTechnology());
  	if (o.getAspects() != null) {
  		LuaTable a = new LuaTable();
  		int i=1;
  		// Aspects are added to the array as they are, indexed from 1.
  		for (BioAspect e: o.getAspects()) set(a, i++, e);
  		set(t, "aspects", a);
  	}
  	set(t, "format" , o.getFormat());
  	return t;
  }

  /**
   * These are the fields every data format shares, and they are always set. Fields specific to a
   * subtype are added below, based on the type.
   */
  public static final LuaTable toLuaTable(@CheckForNull DataFormat  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  		set(t, "version" , o.getVersion());
  		set(t, "created" , String.valueOf(o.getCreated()));
  		set(t, "createdBy" , o.getCreatedBy());
  		set(t, "lastModified" , String.valueOf(o.getLastModified()));
  		set(t, "lastModifiedBy" , o.getLastModifiedBy());
  		set(t, "tag" , o.getTag());
  		set(t, "uuid" , o.getUuid());
  		set(t, "partition" , Domain2LuaAuto.toLuaTable_AsRef(o.getPartition(), "Partition"));
  		set(t, "account" , Domain2LuaAuto.toLuaTable_AsRef(o.getAccount(), "Account"));
  		set(t, "name" , o.getName());
  		set(t, "node" , Domain2LuaAuto.toLuaTable_AsRef(o.getNode(), "Node"));
  		set(t, "unid" , o.getUnid());
  		set(t, "comments" , o.getComments());
  		set(t, "dataFormatType" , o.getDataFormatType());
  		set(t, "externalId" , o.getExternalId());
  	// Only the fields of the subtype matching dataFormatType are added; a type that matches none
  	// of the branches gets just the common fields and no "elements" key.
  	if (o.getDataFormatType() == DataFormatType.ANSI_ISO_BCD) {
  			// The cast goes through ObjectModel.proxySafeCast, not a plain Java cast, which
  			// suggests the object can be a proxy that would fail a direct cast to the subtype.
  			AnsiIsoBcdFormat oCast = ObjectModel.proxySafeCast(o, AnsiIsoBcdFormat.class);
  			set(t, "minContentNybbles" , oCast.getMinContentNybbles());
  			set(t, "maxContentNybbles" , oCast.getMaxContentNybbles());
  			if (oCast.getElements() != null) {
  				LuaTable a = new LuaTable();
  				int i=1;
  				for (BcdElement e: oCast.getElements()) set(a, i++, Domain2LuaAuto.toLuaTable(e));
  				set(t, "elements", a);
  			}
  	} else if (o.getDataFormatType() == DataFormatType.BINARY) {
  			BinaryFormat oCast = ObjectModel.proxySafeCast(o, BinaryFormat.class);
  			set(t, "minBits" , oCast.getMinBits());
  			set(t, "maxBits" , oCast.getMaxBits());
  			if (oCast.getElements() != null) {
  				LuaTable a = new LuaTable();
  				int i=1;
  				for (BinaryElement e: oCast.getElements()) set(a, i++, Domain2LuaAuto.toLuaTable(e));
  				set(t, "elements", a);
  			}
  			set(t, "supportReverseRead" , oCast.isSupportReverseRead());
  			set(t, "reverseBytes" , oCast.getReverseBytes());
  			set(t, "scrambleType" , oCast.getScrambleType());
  	} else if (o.getDataFormatType() == DataFormatType.SMART) {
  			SmartFormat oCast = ObjectModel.proxySafeCast(o, SmartFormat.class);
  			if (oCast.getElements() != null) {
  				LuaTable a = new LuaTable();
  				int i=1;
  				// Smart format elements are added as references, not as full tables, so nested
  				// elements are not walked from here.
  				for (SmartElement e: oCast.getElements()) set(a, i++, Domain2LuaAuto.toLuaTable_AsRef(e, "SmartElement"));
  				set(t, "elements", a);
  			}
  	}
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull BcdElement  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  		set(t, "unid" , o.getUnid());
  		set(t, "num" , o.getNum());
  		set(t, "type" , o.getType());
  		set(t, "start" , o.getStart());
  		set(t, "len" , o.getLen());
  	// A BcdElement whose type is neither FIELD nor STATIC keeps only the common fields, and the
  	// table gets no "field" or "value" key.
  	if (o.getType() == BcdElementType.FIELD) {
  			FieldBcdElement oCast = ObjectModel.proxySafeCast(o, FieldBcdElement.class);
  			set(t, "field" , oCast.getField());
  	} else if (o.getType() == BcdElementType.STATIC) {
  			StaticBcdElement oCast = ObjectModel.proxySafeCast(o, StaticBcdElement.class);
  			set(t, "value" , String.valueOf(oCast.getValue()));
  	}
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull BinaryElement  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  		set(t, "unid" , o.getUnid());
  		set(t, "num" , o.getNum());
  		set(t, "type" , o.getType());
  		set(t, "start" , o.getStart());
  		set(t, "len" , o.getLen());
  	// Each element type adds its own keys. A table for a FIELD element has "field", "add",
  	// "multiply", "shift" and "staticValue", while a PARITY element has "odd", "srcStart",
  	// "srcLen" and "mask" instead.
  	if (o.getType() == BinaryElementType.FIELD) {
  			FieldBinaryElement oCast = ObjectModel.proxySafeCast(o, FieldBinaryElement.class);
  			set(t, "field" , oCast.getField());
  			set(t, "add" , String.valueOf(oCast.getAdd()));
  			set(t, "multiply" , String.valueOf(oCast.getMultiply()));
  			set(t, "shift" , oCast.getShift());
  			set(t, "staticValue" , String.valueOf(oCast.getStaticValue()));
  	} else if (o.getType() == BinaryElementType.PARITY) {
  			ParityBinaryElement oCast = ObjectModel.proxySafeCast(o, ParityBinaryElement.class);
  			set(t, "odd" , oCast.isOdd());
  			set(t, "srcStart" , oCast.getSrcStart());
  			set(t, "srcLen" , oCast.getSrcLen());
  			set(t, "mask" , oCast.getMask());
  	} else if (o.getType() == BinaryElementType.STATIC) {
  			StaticBinaryElement oCast = ObjectModel.proxySafeCast(o, StaticBinaryElement.class);
  			set(t, "value" , String.valueOf(oCast.getValue()));
  	}
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull SmartElement  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  		set(t, "unid" , o.getUnid());
  		set(t, "num" , o.getNum());
  		set(t, "type" , o.getType());
  		set(t, "start" , o.getStart());
  		set(t, "len" , o.getLen());
  		set(t, "parent" , Domain2LuaAuto.toLuaTable_AsRef(o.getParent(), "SmartElement"));
  		set(t, "keyRef" , Domain2LuaAuto.toLuaTable_AsRef(o.getKeyRef(), "EncryptionKeyRef"));
  		// Child elements and the parent are both stored as references. That way a parent and child
  		// that point at each other cannot make this conversion recurse forever.
  		if (o.getElements() != null) {
  			LuaTable a = new LuaTable();
  			int i=1;
  			for (SmartElement e: o.getElements()) set(a, i++, Domain2LuaAuto.toLuaTable_AsRef(e, "SmartElement"));
  			set(t, "elements", a);
  		}
  	// encrypted elements carry no type-specific properties
  	if (o.getType() != SmartElementType.ENCRYPTED) {
  		// FIELD, LENGTH and SIGNATURE are the only subtypes that add extra keys. Any other
  		// non-encrypted type falls through with just the common fields.
  		if (o.getType() == SmartElementType.FIELD) {
  			FieldSmartElement oCast = ObjectModel.proxySafeCast(o, FieldSmartElement.class);
  			set(t, "field" , oCast.getField());
  		} else if (o.getType() == SmartElementType.LENGTH) {
  			LengthSmartElement oCast = ObjectModel.proxySafeCast(o, LengthSmartElement.class);
  			set(t, "lengthLen" , oCast.getLengthLen());
  		} else if (o.getType() == SmartElementType.SIGNATURE) {
  			SignatureSmartElement oCast = ObjectModel.proxySafeCast(o, SignatureSmartElement.class);
  			set(t, "signatureAlgorithm" , oCast.getSignatureAlgorithm());
  		}
  	}
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull DataLayout  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  		set(t, "version" , o.getVersion());
  		set(t, "created" , String.valueOf(o.getCreated()));
  		set(t, "createdBy" , o.getCreatedBy());
  		set(t, "lastModified" , String.valueOf(o.getLastModified()));
  		set(t, "lastModifiedBy" , o.getLastModifiedBy());
  		set(t, "tag" , o.getTag());
  		set(t, "uuid" , o.getUuid());
  		set(t, "partition" , Domain2LuaAuto.toLuaTable_AsRef(o.getPartition(), "Partition"));
  		set(t, "account" , Domain2LuaAuto.toLuaTable_AsRef(o.getAccount(), "Account"));
  		set(t, "name" , o.getName());
  		set(t, "node" , Domain2LuaAuto.toLuaTable_AsRef(o.getNode(), "Node"));
  		set(t, "unid" , o.getUnid());
  		set(t, "comments" , o.getComments());
  		set(t, "layoutType" , o.getLayoutType());
  		set(t, "priority" , o.getPriority());
  		set(t, "devModRestriction" , Domain2LuaAuto.toLuaTable(o.getDevModRestriction()));
  		set(t, "enabled" , o.getEnabled());
  		set(t, "externalId" , o.getExternalId());
  	// Only a BASIC layout gets a "dataFormat" key, and only a SMART layout gets "tagType" and
  	// "elements". Scripts should check the "layoutType" key before reading either set.
  	if (o.getLayoutType() == DataLayoutType.BASIC) {
  			// The data format is stored as a reference rather than converted in full, so its
  			// element list is not copied into the layout table.
  			BasicDataLayout oCast = ObjectModel.proxySafeCast(o, BasicDataLayout.class);
  			set(t, "dataFormat" , Domain2LuaAuto.toLuaTable_AsRef(oCast.getDataFormat(), "DataFormat"));
  	} else if (o.getLayoutType() == DataLayoutType.SMART) {
  			SmartDataLayout oCast = ObjectModel.proxySafeCast(o, SmartDataLayout.class);
  			set(t, "tagType" , oCast.getTagType());
  			if (oCast.getElements() != null) {
  				LuaTable a = new LuaTable();
  				int i=1;
  				// Each smart layout element is converted in full by its own overload, unlike the
  				// elements of a smart format, which are stored as references.
  				for (SmartDataLayoutElement e: oCast.getElements()) set(a, i++, Domain2LuaAuto.toLuaTable(e));
  				set(t, "elements", a);
  			}
  	}
  	return t;
  }


	/**
	 * Builds a Lua table from a credential design so a script can read it. A null design gives
	 * null, and the same rule holds for every overload in this class, so nested fields such as
	 * "customSize" follow it too. Referenced entities such as partition, account and node are
	 * turned into reference tables tagged with their type name instead of being expanded in full.
	 */
	public static final LuaTable toLuaTable(@CheckForNull CredDesign o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"version", o.getVersion());
		set(t,"created", String.valueOf(o.getCreated()));
		set(t,"createdBy", o.getCreatedBy());
		set(t,"lastModified", String.valueOf(o.getLastModified()));
		set(t,"lastModifiedBy", o.getLastModifiedBy());
		set(t,"tag", o.getTag());
		set(t,"uuid", o.getUuid());
		set(t,"partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
		set(t,"account", toLuaTable_AsRef(o.getAccount(), "Account"));
		set(t,"name", o.getName());
		set(t,"node", toLuaTable_AsRef(o.getNode(), "Node"));
		set(t,"unid", o.getUnid());
		set(t,"comments", o.getComments());

		set(t,"standardSize", o.getStandardSize());

		set(t,"customSize", toLuaTable(o.getCustomSize()));

		// A null panel collection leaves "panels" out of the table entirely, while an empty one
		// gives an empty Lua table. Entries keep the collection's iteration order, starting at
		// index 1 to match Lua sequence conventions, so a list of three panels fills keys 1, 2 and
		// 3.
		if(o.getPanels() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for(CredDesignPanel e : o.getPanels()) {
				set(a, i++, toLuaTable(e));
			}
			set(t,"panels",a);
		}

		return t;
	}


	public static final LuaTable toLuaTable(@CheckForNull CredDesignPanel o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"unid", o.getUnid());
		set(t,"panelType", o.getPanelType());

		set(t,"image", toLuaTable(o.getImage()));

		// A null reference list leaves the key out, while an empty list gives an empty table. Each
		// reference points at its static image only through a reference tagged
		// "CredDesignStaticImage", so the image data is not copied here.
		if(o.getStaticImageReferences() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for(CredDesignStaticImageReference e : o.getStaticImageReferences()) {
				set(a, i++, toLuaTable(e));
			}
			set(t,"staticImageReferences",a);
		}

		set(t,"account", toLuaTable_AsRef(o.getAccount(), "Account"));

		return t;
	}


	public static final LuaTable toLuaTable(@CheckForNull CredDesignStaticImage o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"version", o.getVersion());
		set(t,"created", String.valueOf(o.getCreated()));
		set(t,"createdBy", o.getCreatedBy());
		set(t,"lastModified", String.valueOf(o.getLastModified()));
		set(t,"lastModifiedBy", o.getLastModifiedBy());
		set(t,"tag", o.getTag());
		set(t,"uuid", o.getUuid());
		set(t,"partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
		set(t,"account", toLuaTable_AsRef(o.getAccount(), "Account"));
		set(t,"name", o.getName());
		set(t,"node", toLuaTable_AsRef(o.getNode(), "Node"));
		set(t,"unid", o.getUnid());
		set(t,"comments", o.getComments());

		set(t,"image", toLuaTable(o.getImage()));

		return t;
	}


	public static final LuaTable toLuaTable(@CheckForNull CredDesignStaticImageReference o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"unid", o.getUnid());
		set(t,"svgId", o.getSvgId());
		set(t,"staticImage", toLuaTable_AsRef(o.getStaticImage(), "CredDesignStaticImage"));

		return t;
	}


	public static final LuaTable toLuaTable(@CheckForNull CustomCredDesignSize o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"units", o.getUnits());
		set(t,"width", o.getWidth());
		set(t,"height", o.getHeight());

		return t;
	}


	/**
	 * The read and write keys are passed on only as references tagged "EncryptionKeyRef", never as
	 * full key tables, so no key material is reached through an access spec.
	 */
	public static final LuaTable toLuaTable(@CheckForNull SmartDataAccessSpec o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"block", o.getBlock());
		set(t,"len", o.getLen());
		set(t,"readKeyRef", toLuaTable_AsRef(o.getReadKeyRef(), "EncryptionKeyRef"));
		set(t,"writeKeyRef", toLuaTable_AsRef(o.getWriteKeyRef(), "EncryptionKeyRef"));

		return t;
	}


	public static final LuaTable toLuaTable(@CheckForNull SmartDataLayoutElement o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"unid", o.getUnid());
		set(t,"num", o.getNum());
		set(t,"dataFormat", toLuaTable_AsRef(o.getDataFormat(), "SmartFormat"));
		set(t,"accessSpec", toLuaTable(o.getAccessSpec()));

		return t;
	}


	public static final LuaTable toLuaTable(@CheckForNull DiversificationSpec o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"algorithm", o.getAlgorithm());

		if(o.getDiversifiers() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			// Diversifier fields are stored as the raw element objects, not turned into tables, so
			// what a script sees depends on how the set helper handles a DataFormatField. Array
			// indices begin at 1.
			for(DataFormatField e : o.getDiversifiers()) {
				set(a, i++, e);
			}
			set(t,"diversifiers",a);
		}

		return t;
	}


	/**
	 * Unlike the key reference overload, this one puts the key's raw bytes into the table under
	 * "bytes" as a Lua string. Every script that is handed this table can read them.
	 */
	public static final LuaTable toLuaTable(@CheckForNull EncryptionKey o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"unid", o.getUnid());
		set(t,"tag", o.getTag());
		set(t,"uuid", o.getUuid());
		set(t,"version", o.getVersion());
		set(t,"algorithm", o.getAlgorithm());
		set(t,"size", o.getSize());
		set(t,"keyIdentifier", o.getKeyIdentifier());

		set(t,"bytes", LuaString.valueOf(o.getBytes()));
		set(t,"account", toLuaTable_AsRef(o.getAccount(), "Account"));

		return t;
	}


	/**
	 * The reference gives identifiers, the algorithm, the size and the diversification spec, but
	 * no key bytes, which separates it from the full EncryptionKey overload.
	 */
	public static final LuaTable toLuaTable(@CheckForNull EncryptionKeyRef o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"unid", o.getUnid());
		set(t,"tag", o.getTag());
		set(t,"uuid", o.getUuid());
		set(t,"version", o.getVersion());
		set(t,"algorithm", o.getAlgorithm());
		set(t,"size", o.getSize());
		set(t,"keystoreIdentifier", o.getKeystoreIdentifier());
		set(t,"keyIdentifier", o.getKeyIdentifier());
		set(t,"encryptWithType", o.getEncryptWithType());
		set(t,"diversificationSpec", toLuaTable(o.getDiversificationSpec()));
		set(t,"account", toLuaTable_AsRef(o.getAccount(), "Account"));

		return t;
	}


	public static final LuaTable toLuaTable(@CheckForNull AppAccessModifiers o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"timeoutExempt", o.getTimeoutExempt());
		set(t,"twoFactorRequired", o.getTwoFactorRequired());
		set(t,"mobileAppClientAllowed", o.getMobileAppClientAllowed());

		return t;
	}


	/**
	 * Dates are turned into text with String.valueOf, so a missing effective or expires date shows
	 * up as the string "null" and not as Lua nil. Scripts must compare against that string. The
	 * same rule holds for every "created", "lastModified", "effective" and "expires" key in this
	 * class.
	 */
	public static final LuaTable toLuaTable(@CheckForNull CredPrivBinding o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"effective", String.valueOf(o.getEffective()));
		set(t,"expires", String.valueOf(o.getExpires()));
		set(t,"nodeRestriction", toLuaTable(o.getNodeRestriction()));
		set(t,"partitionRestriction", toLuaTable(o.getPartitionRestriction()));
		set(t,"accountRestriction", toLuaTable(o.getAccountRestriction()));
		set(t,"locRestriction", toLuaTable(o.getLocRestriction()));
		set(t,"schedRestriction", toLuaTable(o.getSchedRestriction()));
		set(t,"priv", toLuaTable_AsRef(o.getPriv(), "Priv"));
		set(t,"devAsDoorAccessPriv", toLuaTable_AsRef(o.getDevAsDoorAccessPriv(), "Dev"));
		set(t,"doorAccessModifiers", toLuaTable(o.getDoorAccessModifiers()));
		set(t,"threatLvlRestriction", toLuaTable(o.getThreatLvlRestriction()));
		set(t,"appAccessModifiers", toLuaTable(o.getAppAccessModifiers()));
		set(t,"tag", o.getTag());
		set(t,"uuid", o.getUuid());
		set(t,"externalId", o.getExternalId());
		set(t,"unid", o.getUnid());

		return t;
	}


	/**
	 * The template variant sets the same restriction fields as the binding but leaves out app
	 * modifiers, tag, uuid and externalId.
	 */
	public static final LuaTable toLuaTable(@CheckForNull CredPrivBinding_CredDataTemplate o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"unid", o.getUnid());
		set(t,"effective", String.valueOf(o.getEffective()));
		set(t,"expires", String.valueOf(o.getExpires()));
		set(t,"nodeRestriction", toLuaTable(o.getNodeRestriction()));
		set(t,"partitionRestriction", toLuaTable(o.getPartitionRestriction()));
		set(t,"accountRestriction", toLuaTable(o.getAccountRestriction()));
		set(t,"locRestriction", toLuaTable(o.getLocRestriction()));
		set(t,"schedRestriction", toLuaTable(o.getSchedRestriction()));
		set(t,"priv", toLuaTable_AsRef(o.getPriv(), "Priv"));
		set(t,"devAsDoorAccessPriv", toLuaTable_AsRef(o.getDevAsDoorAccessPriv(), "Dev"));
		set(t,"doorAccessModifiers", toLuaTable(o.getDoorAccessModifiers()));
		set(t,"threatLvlRestriction", toLuaTable(o.getThreatLvlRestriction()));

		return t;
	}


	public static final LuaTable toLuaTable(@CheckForNull CredPrivExclusion o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"effective", String.valueOf(o.getEffective()));
		set(t,"expires", String.valueOf(o.getExpires()));

		set(t,"devAsDoorAccessPriv", toLuaTable_AsRef(o.getDevAsDoorAccessPriv(), "Dev"));
		set(t,"priv", toLuaTable_AsRef(o.getPriv(), "Priv"));
		set(t,"unid", o.getUnid());

		return t;
	}


	/**
	 * Unlike CredPrivExclusion, the template form carries no "priv" reference, only the device
	 * reference.
	 */
	public static final LuaTable toLuaTable(@CheckForNull CredPrivExclusion_CredDataTemplate o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"unid", o.getUnid());
		set(t,"effective", String.valueOf(o.getEffective()));
		set(t,"expires", String.valueOf(o.getExpires()));

		set(t,"devAsDoorAccessPriv", toLuaTable_AsRef(o.getDevAsDoorAccessPriv(), "Dev"));

		return t;
	}


	public static final LuaTable toLuaTable(@CheckForNull DoorAccessModifiers o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"watch", o.getWatch());
		set(t,"duress", o.getDuress());
		set(t,"extDoorTime", o.getExtDoorTime());
		set(t,"useLimit", o.getUseLimit());
		set(t,"apbExempt", o.getApbExempt());
		set(t,"blockedExempt", o.getBlockedExempt());
		set(t,"confirmingPinExempt", o.getConfirmingPinExempt());
		set(t,"owner", o.getOwner());
		set(t,"escort", o.getEscort());
		set(t,"overrideDoorMode", toLuaTable(o.getOverrideDoorMode()));
		set(t,"privacyExempt", o.getPrivacyExempt());
		set(t,"storageLockerAdmin", o.getStorageLockerAdmin());
		set(t,"multiCredExempt", o.getMultiCredExempt());
		set(t,"staticStateLockedExempt", o.getStaticStateLockedExempt());
		set(t,"staticStateLockedOverrideDoorMode", o.getStaticStateLockedOverrideDoorMode());
		set(t,"emergencyStaticStateLockedExempt", o.getEmergencyStaticStateLockedExempt());
		set(t,"emergencyStaticStateLockedOverrideDoorMode", o.getEmergencyStaticStateLockedOverrideDoorMode());
		set(t,"emergency", o.getEmergency());
		set(t,"firstCredUnlock", o.getFirstCredUnlock());
		set(t,"administrator", o.getAdministrator());

		return t;
	}


	public static final LuaTable toLuaTable(@CheckForNull DoorAccessModifiers_DataTemplateApplication o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"applyWatch", o.getApplyWatch());
		set(t,"applyDuress", o.getApplyDuress());
		set(t,"applyExtDoorTime", o.getApplyExtDoorTime());
		set(t,"applyUseLimit", o.getApplyUseLimit());
		set(t,"applyApbExempt", o.getApplyApbExempt());
		set(t,"applyBlockedExempt", o.getApplyBlockedExempt());
		set(t,"applyConfirmingPinExempt", o.getApplyConfirmingPinExempt());
		set(t,"applyOwner", o.getApplyOwner());
		set(t,"applyEscort", o.getApplyEscort());
		set(t,"applyOverrideDoorMode", o.getApplyOverrideDoorMode());
		set(t,"applyPrivacyExempt", o.getApplyPrivacyExempt());
		set(t,"applyStorageLockerAdmin", o.getApplyStorageLockerAdmin());
		set(t,"applyMultiCredExempt", o.getApplyMultiCredExempt());
		set(t,"applyStaticStateLockedExempt", o.getApplyStaticStateLockedExempt());
		set(t,"applyStaticStateLockedOverrideDoorMode", o.getApplyStaticStateLockedOverrideDoorMode());
		set(t,"applyEmergencyStaticStateLockedExempt", o.getApplyEmergencyStaticStateLockedExempt());
		set(t,"applyEmergencyStaticStateLockedOverrideDoorMode", o.getApplyEmergencyStaticStateLockedOverrideDoorMode());
		set(t,"applyEmergency", o.getApplyEmergency());
		set(t,"applyFirstCredUnlock", o.getApplyFirstCredUnlock());
		set(t,"applyAdministrator", o.getApplyAdministrator());

		return t;
	}


	public static final LuaTable toLuaTable(@CheckForNull DoorAccessPrivElement o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"unid", o.getUnid());
		set(t,"effective", String.valueOf(o.getEffective()));
		set(t,"expires", String.valueOf(o.getExpires()));
		set(t,"door", toLuaTable_AsRef(o.getDoor(), "Door"));
		set(t,"controlledArea", toLuaTable_AsRef(o.getControlledArea(), "ControlledArea"));
		set(t,"devGroup", toLuaTable_AsRef(o.getDevGroup(), "DevGroup"));
		set(t,"schedRestriction", toLuaTable(o.getSchedRestriction()));
		set(t,"threatLvlRestriction", toLuaTable(o.getThreatLvlRestriction()));
		set(t,"elevatorFloor", toLuaTable_AsRef(o.getElevatorFloor(), "ElevatorFloor"));

		return t;
	}


	public static final LuaTable toLuaTable(@CheckForNull GeneralPrivRestriction o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"privTypeRestriction", toLuaTable(o.getPrivTypeRestriction()));
		set(t,"specificPrivRestriction", toLuaTable(o.getSpecificPrivRestriction()));
		set(t,"lookupPrivRestriction", toLuaTable(o.getLookupPrivRestriction()));
		set(t,"partitionRestriction", toLuaTable(o.getPartitionRestriction()));

		return t;
	}


	public static final LuaTable toLuaTable(@CheckForNull KeypadCommandPrivElement o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"unid", o.getUnid());
		set(t,"effective", String.valueOf(o.getEffective()));
		set(t,"expires", String.valueOf(o.getExpires()));
		set(t,"keypadCommand", toLuaTable_AsRef(o.getKeypadCommand(), "KeypadCommand"));
		set(t,"keypadCommandGroup", toLuaTable_AsRef(o.getKeypadCommandGroup(), "KeypadCommandGroup"));
		set(t,"schedRestriction", toLuaTable(o.getSchedRestriction()));
		set(t,"generalDevRestriction", toLuaTable(o.getGeneralDevRestriction()));
		set(t,"threatLvlRestriction", toLuaTable(o.getThreatLvlRestriction()));

		return t;
	}


	public static final LuaTable toLuaTable(@CheckForNull LookupPrivRestriction o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"name", o.getName());
		set(t,"nameLike", o.getNameLike());
		set(t,"tag", o.getTag());
		set(t,"uuid", o.getUuid());
		set(t,"unid", o.getUnid());

		return t;
	}


	/**
	 * Fills in the fields common to every privilege first and then adds the subtype fields.
	 * "enabled" goes through Boolean.valueOf, so the key always holds a boolean value.
	 */
	public static final LuaTable toLuaTable(@CheckForNull Priv o){
		if(o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"version", o.getVersion());
		set(t,"created", String.valueOf(o.getCreated()));
		set(t,"createdBy", o.getCreatedBy());
		set(t,"lastModified", String.valueOf(o.getLastModified()));
		set(t,"lastModifiedBy", o.getLastModifiedBy());
		set(t,"tag", o.getTag());
		set(t,"uuid", o.getUuid());
		set(t,"partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
		set(t,"account", toLuaTable_AsRef(o.getAccount(), "Account"));
		set(t,"name", o.getName());
		set(t,"node", toLuaTable_AsRef(o.getNode(), "Node"));
		set(t,"externalSystem", toLuaTable_AsRef(o.getExternalSystem(), "ExternalSystem"));
		set(t,"externalId", o.getExternalId());
		set(t,"unid", o.getUnid());
		set(t,"comments", o.getComments());
		set(t,"enabled", Boolean.valueOf(o.getEnabled()));
		set(t,"effective", String.valueOf(o.getEffective()));
		set(t,"expires", String.valueOf(o.getExpires()));
		set(t,"schedRestriction", toLuaTable(o.getSchedRestriction()));
		set(t,"privType", o.getPrivType());
		set(t,"threatLvlRestriction", toLuaTable(o.getThreatLvlRestriction()));

		// subtype-specific fields, chosen by the privilege type
		if(o.getPrivType() == PrivType.APP) {
			// Only the APP, DOOR, KEYPAD_COMMAND and ROLE privilege types add fields here; any
			// other type, or a null type, yields a table with the common fields only. The cast
			// relies on the type tag agreeing with the object's concrete class, so a tag that does
			// not match its subtype would make this cast fail.
			AppPriv oCast = ObjectModel.proxySafeCast(o, AppPriv.class);

			if(oCast.getPermissions() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for(Permission e : oCast.getPermissions()) {
					set(a, i++, toLuaTable(e));
				}
				set(t,"permissions",a);
			}

			set(t,"appAccessModifiers", toLuaTable(oCast.getAppAccessModifiers()));
		} else if(o.getPrivType() == PrivType.DOOR) {
			// The DOOR branch writes its element list under the key "elements", the same key the
			// KEYPAD_COMMAND branch uses, so a script has to check "privType" before it reads the
			// entries.
			DoorAccessPriv oCast = ObjectModel.proxySafeCast(o, DoorAccessPriv.class);

			if(oCast.getElements() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for(DoorAccessPrivElement e : oCast.getElements()) {
					set(a, i++, toLuaTable(e));
				}
				set(t,"elements",a);
			}

			set(t,"doorAccessModifiers", toLuaTable(oCast.getDoorAccessModifiers()));

			set(t,"credLifecycleExclusions", toLuaTable(oCast.getCredLifecycleExclusions()));

		} else if(o.getPrivType() == PrivType.KEYPAD_COMMAND) {
			// This cast is reached only when the type tag is KEYPAD_COMMAND; "num" is set only in
			// this branch, so on every other type that key is absent rather than empty.
			KeypadCommandPriv oCast = ObjectModel.proxySafeCast(o, KeypadCommandPriv.class);

			if(oCast.getElements() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for(KeypadCommandPrivElement e : oCast.getElements()) {
					set(a, i++, toLuaTable(e));
				}
				set(t,"elements",a);
			}

			set(t,"num", oCast.getNum());

		} else if(o.getPrivType() == PrivType.ROLE) {
			// A role carries its bindings and exclusions as two separate arrays, and each array is
			// added only when its source collection is non-null. A script therefore cannot tell a
			// null collection from a missing key, though an empty collection still gives an empty
			// table.
			Role oCast = ObjectModel.proxySafeCast(o, Role.class);

			if(oCast.getPrivBindings() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for(RolePrivBinding e : oCast.getPrivBindings()) {
					set(a, i++, toLuaTable(e));
				}
				set(t,"privBindings",a);
			}

			if(oCast.getPrivExclusions() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for(RolePrivExclusion e : oCast.getPrivExclusions()) {
					set(a, i++, toLuaTable(e));
				}
				set(t,"privExclusions",a);
			}

		}

		return t;
	}


    /**
     * Returns null for a null input. Every converter in this class follows this rule, so nested
     * calls can pass through possibly-null getters without checking first.
     */
    public static final LuaTable toLuaTable(@CheckForNull PrivTypeRestriction o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        // A null collection leaves the "privTypes" key out entirely. An empty collection still
        // sets it, to an empty table. Scripts can tell "not given" apart from "given but empty".
        if (o.getPrivTypes() != null) {
            LuaTable a = new LuaTable();
            int i = 1;
            // Lua sequences start at index 1, so the counter starts at 1 and goes up by one per
            // element. Scripts can then use the length operator and ipairs on the result. Three
            // entries land at keys 1, 2 and 3.
            for (PrivType e : o.getPrivTypes()) {
                set(a, i++, e);}
            set(t, "privTypes", a);}
        set(t, "invert", o.getInvert());
        return t;}

    /**
     * Timestamps are passed through String.valueOf. If a getter returns a null object, the key
     * holds the text "null" rather than being left out, and scripts need to check for that text.
     */
    public static final LuaTable toLuaTable(@CheckForNull RolePrivBinding o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "effective", String.valueOf(o.getEffective()));
        set(t, "expires", String.valueOf(o.getExpires()));
        set(t, "nodeRestriction", toLuaTable(o.getNodeRestriction()));
        set(t, "partitionRestriction", toLuaTable(o.getPartitionRestriction()));
        set(t, "accountRestriction", toLuaTable(o.getAccountRestriction()));
        set(t, "locRestriction", toLuaTable(o.getLocRestriction()));
        set(t, "schedRestriction", toLuaTable(o.getSchedRestriction()));
        set(t, "priv", toLuaTable_AsRef(o.getPriv(), "Priv"));
        set(t, "devAsDoorAccessPriv", toLuaTable_AsRef(o.getDevAsDoorAccessPriv(), "Dev"));
        set(t, "doorAccessModifiers", toLuaTable(o.getDoorAccessModifiers()));
        set(t, "threatLvlRestriction", toLuaTable(o.getThreatLvlRestriction()));
        set(t, "appAccessModifiers", toLuaTable(o.getAppAccessModifiers()));
        set(t, "tag", o.getTag());
        set(t, "uuid", o.getUuid());
        set(t, "externalId", o.getExternalId());
        set(t, "unid", o.getUnid());
        return t;}

    public static final LuaTable toLuaTable(@CheckForNull RolePrivExclusion o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "effective", String.valueOf(o.getEffective()));
        set(t, "expires", String.valueOf(o.getExpires()));
        set(t, "devAsDoorAccessPriv", toLuaTable_AsRef(o.getDevAsDoorAccessPriv(), "Dev"));
        set(t, "priv", toLuaTable_AsRef(o.getPriv(), "Priv"));
        set(t, "unid", o.getUnid());
        return t;}

    public static final LuaTable toLuaTable(@CheckForNull SpecificPrivRestriction o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        if (o.getPrivs() != null) {
            LuaTable a = new LuaTable();
            int i = 1;
            // Each privilege is written as a "Priv" reference rather than a full table, so the
            // restriction's size does not depend on how large each privilege is.
            for (Priv e : o.getPrivs()) {
                set(a, i++, toLuaTable_AsRef(e, "Priv"));}
            set(t, "privs", a);}
        set(t, "invert", o.getInvert());
        return t;}

    /**
     * Builds the table in two steps. First come the keys every Permission has, then any keys
     * specific to its permissionType. The subtype keys are added to the same table, so scripts see
     * one flat table rather than a nested one.
     */
    public static final LuaTable toLuaTable(@CheckForNull Permission o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "permissionType", o.getPermissionType());
        set(t, "intValue", o.getIntValue());
        set(t, "allow", o.getAllow());
        // ADMIN and APP_PRIV_ROLE permissions get only the four shared keys set above. The empty
        // branch makes it visible that these types were considered and have no extra fields here.
        if ((o.getPermissionType() == PermissionType.ADMIN) || (o.getPermissionType() == PermissionType.APP_PRIV_ROLE)) {
            ;}
        else if (o.getPermissionType() == PermissionType.DATA) {
            // Only DATA permissions carry the create, read, update, delete and assign flags, so
            // the cast happens only after the type check. Moving it outside this branch would try
            // to cast other permission kinds to DataPermission.
            DataPermission oCast = ObjectModel.proxySafeCast(o, DataPermission.class);
            set(t, "allowCreate", oCast.getAllowCreate());
            set(t, "allowRead", oCast.getAllowRead());
            set(t, "allowUpdate", oCast.getAllowUpdate());
            set(t, "allowDelete", oCast.getAllowDelete());
            set(t, "allowAssign", oCast.getAllowAssign());}
        else if ((o.getPermissionType() == PermissionType.DEV_ACTION) || (o.getPermissionType() == PermissionType.DOOR_MODE) || (o.getPermissionType() == PermissionType.MODULE) || (o.getPermissionType() == PermissionType.POLICY_TEMPLATE) || (o.getPermissionType() == PermissionType.REPORT_TEMPLATE) || (o.getPermissionType() == PermissionType.VIDEO)) {
            // These permission types also get only the shared keys. Any type not named in any
            // branch falls through the same way, so a new PermissionType adds no keys until a
            // branch is written for it.
            ;}
        return t;}

    public static final LuaTable toLuaTable(@CheckForNull ControlledAreaState o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "lastModified", String.valueOf(o.getLastModified()));
        set(t, "occupancy", o.getOccupancy());
        return t;}

    /**
     * State records expose the version and a reference to the object they describe, with the state
     * itself expanded. A script can relate the state back to its owner without the owner being
     * loaded in full.
     */
    public static final LuaTable toLuaTable(@CheckForNull ControlledAreaStateRecord o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "version", o.getVersion());
        set(t, "controlledArea", toLuaTable_AsRef(o.getControlledArea(), "ControlledArea"));
        set(t, "controlledAreaState", toLuaTable(o.getControlledAreaState()));
        return t;}

    public static final LuaTable toLuaTable(@CheckForNull CredHolderStateRecord o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "version", o.getVersion());
        set(t, "credHolder", toLuaTable_AsRef(o.getCredHolder(), "CredHolder"));
        set(t, "credHolderState", toLuaTable(o.getCredHolderState()));
        return t;}

    /**
     * Most timestamps go through String.valueOf, and the counters are passed directly. Referenced
     * door, device and area objects are written as references only.
     */
    public static final LuaTable toLuaTable(@CheckForNull CredState o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "lastModified", String.valueOf(o.getLastModified()));
        set(t, "accessGrantedDate", String.valueOf(o.getAccessGrantedDate()));
        set(t, "accessGrantedDoor", toLuaTable_AsRef(o.getAccessGrantedDoor(), "Door"));
        set(t, "commandGrantedDate", String.valueOf(o.getCommandGrantedDate()));
        set(t, "commandGrantedDev", toLuaTable_AsRef(o.getCommandGrantedDev(), "Dev"));
        set(t, "controlledArea", toLuaTable_AsRef(o.getControlledArea(), "ControlledArea"));
        set(t, "inControlledArea", o.getInControlledArea());
        set(t, "useCount", o.getUseCount());
        set(t, "freeApbPass", o.getFreeApbPass());
        set(t, "consecutivePinErrors", o.getConsecutivePinErrors());
        set(t, "consecutiveAccessDenieds", o.getConsecutiveAccessDenieds());
        set(t, "loginGrantedDate", String.valueOf(o.getLoginGrantedDate()));
        set(t, "loginDeniedDate", String.valueOf(o.getLoginDeniedDate()));
        set(t, "consecutiveLoginPasswordErrors", o.getConsecutiveLoginPasswordErrors());
        set(t, "consecutiveLoginDenieds", o.getConsecutiveLoginDenieds());
        set(t, "monotonicCounter", o.getMonotonicCounter());
        set(t, "deviceIdHash", o.getDeviceIdHash());
        return t;}

    public static final LuaTable toLuaTable(@CheckForNull CredStateRecord o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "version", o.getVersion());
        set(t, "cred", toLuaTable_AsRef(o.getCred(), "Cred"));
        set(t, "credState", toLuaTable(o.getCredState()));
        return t;}

    /**
     * The locker and mantrap occupants are written as references. The credential number is turned
     * into text through String.valueOf, while the id number and facility code are passed as they
     * are.
     */
    public static final LuaTable toLuaTable(@CheckForNull DoorPersistentState o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "lastModified", String.valueOf(o.getLastModified()));
        set(t, "storageLockerOccupiedBy", toLuaTable_AsRef(o.getStorageLockerOccupiedBy(), "Cred"));
        set(t, "storageLockerOccupiedByCredNum", String.valueOf(o.getStorageLockerOccupiedByCredNum()));
        set(t, "storageLockerOccupiedByIdNum", o.getStorageLockerOccupiedByIdNum());
        set(t, "storageLockerOccupiedByFacilityCode", o.getStorageLockerOccupiedByFacilityCode());
        set(t, "mantrapOccupiedBy", toLuaTable_AsRef(o.getMantrapOccupiedBy(), "Cred"));
        set(t, "mantrapOccupiedByCredHolder", toLuaTable_AsRef(o.getMantrapOccupiedByCredHolder(), "CredHolder"));
        return t;}

    public static final LuaTable toLuaTable(@CheckForNull DoorStateRecord o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "version", o.getVersion());
        set(t, "door", toLuaTable_AsRef(o.getDoor(), "Door"));
        set(t, "doorState", toLuaTable(o.getDoorState()));
        return t;}

    /**
     * Covers the holder's own fields, its owned sub-records and references to related objects.
     * Related top-level objects such as partition, account, node, type, org, department, photo,
     * signature, credential design and creds become references. Owned records such as emails,
     * phones, addresses, privilege bindings and exclusions are expanded.
     */
    public static final LuaTable toLuaTable(@CheckForNull CredHolder o) {
        if (o == null) return null;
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
        set(t, "comments", o.getComments());
        set(t, "idNum", o.getIdNum());
        set(t, "first", o.getFirst());
        set(t, "middle", o.getMiddle());
        set(t, "last", o.getLast());
        set(t, "autoSetName", o.getAutoSetName());
        set(t, "credHolderType", toLuaTable_AsRef(o.getCredHolderType(), "CredHolderType"));
        set(t, "lifecycle", o.getLifecycle());
        set(t, "enabled", o.getEnabled());
        set(t, "disabledReason", o.getDisabledReason());
        set(t, "title", o.getTitle());
        set(t, "org", toLuaTable_AsRef(o.getOrg(), "Org"));
        set(t, "dept", toLuaTable_AsRef(o.getDept(), "Dept"));
        set(t, "username", o.getUsername());
        // Emails, phones and street addresses are owned by the holder, so each one is expanded in
        // full. A null list omits its key, and an empty list yields an empty table.
        if (o.getEmails() != null) {
            LuaTable a = new LuaTable();
            int i = 1;
            for (CredHolderEmail e : o.getEmails()) {
                set(a, i++, toLuaTable(e));}
            set(t, "emails", a);}
        if (o.getPhones() != null) {
            LuaTable a = new LuaTable();
            int i = 1;
            for (CredHolderPhone e : o.getPhones()) {
                set(a, i++, toLuaTable(e));}
            set(t, "phones", a);}
        if (o.getStreetAddrs() != null) {
            LuaTable a = new LuaTable();
            int i = 1;
            for (CredHolderStreetAddr e : o.getStreetAddrs()) {
                set(a, i++, toLuaTable(e));}
            set(t, "streetAddrs", a);}
        set(t, "birthDate", String.valueOf(o.getBirthDate()));
        set(t, "effective", String.valueOf(o.getEffective()));
        set(t, "expires", String.valueOf(o.getExpires()));
        set(t, "driversLicenseNum", o.getDriversLicenseNum());
        set(t, "licensePlateNum", o.getLicensePlateNum());
        set(t, "ssn", o.getSsn());
        set(t, "eyes", o.getEyes());
        set(t, "hair", o.getHair());
        set(t, "height", o.getHeight());
        set(t, "sex", o.getSex());
        set(t, "photo", toLuaTable_AsRef(o.getPhoto(), "CredHolderPhoto"));
        set(t, "signature", toLuaTable_AsRef(o.getSignature(), "CredHolderSignature"));
        set(t, "customData", toLuaTable(o.getCustomData()));
        set(t, "doorAccessModifiers", toLuaTable(o.getDoorAccessModifiers()));
        set(t, "escortByRestriction", toLuaTable(o.getEscortByRestriction()));
        // Bindings and exclusions are converted with their own overloads, which give the same keys
        // as the role variants. Scripts can read holder and role privileges the same way.
        if (o.getPrivBindings() != null) {
            LuaTable a = new LuaTable();
            int i = 1;
            for (CredHolderPrivBinding e : o.getPrivBindings()) {
                set(a, i++, toLuaTable(e));}
            set(t, "privBindings", a);}
        if (o.getPrivExclusions() != null) {
            LuaTable a = new LuaTable();
            int i = 1;
            for (CredHolderPrivExclusion e : o.getPrivExclusions()) {
                set(a, i++, toLuaTable(e));}
            set(t, "privExclusions", a);}
        set(t, "name", o.getName());
        set(t, "language", o.getLanguage());
        set(t, "pin", o.getPin());
        set(t, "pinUnique", o.getPinUnique());
        set(t, "credDesign", toLuaTable_AsRef(o.getCredDesign(), "CredDesign"));
        set(t, "duressPinAlgorithm", o.getDuressPinAlgorithm());
        set(t, "duressPinAlgorithmInput", o.getDuressPinAlgorithmInput());
        set(t, "duressPin", o.getDuressPin());
        set(t, "allowedPrivTypes", toLuaTable(o.getAllowedPrivTypes()));
        set(t, "appAccessModifiers", toLuaTable(o.getAppAccessModifiers()));
        if (o.getCreds() != null) {
            LuaTable a = new LuaTable();
            int i = 1;
            // Creds are written as references with the type name "Cred", not expanded. The
            // holder's table stays bounded in size, and a cred that points back to its holder does
            // not recurse.
            for (Cred e : o.getCreds()) {
                set(a, i++, toLuaTable_AsRef(e, "Cred"));}
            set(t, "creds", a);}
        return t;}

    public static final LuaTable toLuaTable(@CheckForNull CredHolderEmail o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "type", o.getType());
        set(t, "emailAddress", o.getEmailAddress());
        return t;}

    public static final LuaTable toLuaTable(@CheckForNull CredHolderPhone o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "type", o.getType());
        set(t, "phoneNumber", o.getPhoneNumber());
        set(t, "mobileDeviceLink", o.getMobileDeviceLink());
        set(t, "mobileDevice", toLuaTable_AsRef(o.getMobileDevice(), "MobileDevice"));
        return t;}

    /**
     * Uses the same key set as CredHolderSignature, so photo and signature tables can be handled
     * by the same script code. The image is expanded, while the account is only referenced.
     */
    public static final LuaTable toLuaTable(@CheckForNull CredHolderPhoto o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "tag", o.getTag());
        set(t, "uuid", o.getUuid());
        set(t, "version", o.getVersion());
        set(t, "image", toLuaTable(o.getImage()));
        set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
        return t;}

    public static final LuaTable toLuaTable(@CheckForNull CredHolderPhotoConfig o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "aspectRatio", o.getAspectRatio());
        return t;}

    /**
     * Uses the same key set as the RolePrivBinding conversion. A change to one should be mirrored
     * in the other, or scripts that handle both will see different shapes.
     */
    public static final LuaTable toLuaTable(@CheckForNull CredHolderPrivBinding o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "effective", String.valueOf(o.getEffective()));
        set(t, "expires", String.valueOf(o.getExpires()));
        set(t, "nodeRestriction", toLuaTable(o.getNodeRestriction()));
        set(t, "partitionRestriction", toLuaTable(o.getPartitionRestriction()));
        set(t, "accountRestriction", toLuaTable(o.getAccountRestriction()));
        set(t, "locRestriction", toLuaTable(o.getLocRestriction()));
        set(t, "schedRestriction", toLuaTable(o.getSchedRestriction()));
        set(t, "priv", toLuaTable_AsRef(o.getPriv(), "Priv"));
        set(t, "devAsDoorAccessPriv", toLuaTable_AsRef(o.getDevAsDoorAccessPriv(), "Dev"));
        set(t, "doorAccessModifiers", toLuaTable(o.getDoorAccessModifiers()));
        set(t, "threatLvlRestriction", toLuaTable(o.getThreatLvlRestriction()));
        set(t, "appAccessModifiers", toLuaTable(o.getAppAccessModifiers()));
        set(t, "tag", o.getTag());
        set(t, "uuid", o.getUuid());
        set(t, "externalId", o.getExternalId());
        set(t, "unid", o.getUnid());
        return t;}

    /**
     * Uses the same key set as the RolePrivExclusion conversion, and the two should be changed
     * together.
     */
    public static final LuaTable toLuaTable(@CheckForNull CredHolderPrivExclusion o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "effective", String.valueOf(o.getEffective()));
        set(t, "expires", String.valueOf(o.getExpires()));
        set(t, "devAsDoorAccessPriv", toLuaTable_AsRef(o.getDevAsDoorAccessPriv(), "Dev"));
        set(t, "priv", toLuaTable_AsRef(o.getPriv(), "Priv"));
        set(t, "unid", o.getUnid());
        return t;}

    public static final LuaTable toLuaTable(@CheckForNull CredHolderSignature o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "tag", o.getTag());
        set(t, "uuid", o.getUuid());
        set(t, "version", o.getVersion());
        set(t, "image", toLuaTable(o.getImage()));
        set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
        return t;}

    public static final LuaTable toLuaTable(@CheckForNull CredHolderStreetAddr o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "type", o.getType());
        set(t, "streetAddr", toLuaTable(o.getStreetAddr()));
        return t;}

    public static final LuaTable toLuaTable(@CheckForNull CredHolderType o) {
        if (o == null) return null;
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
        set(t, "doorAccessModifiers", toLuaTable(o.getDoorAccessModifiers()));
        set(t, "appAccessModifiers", toLuaTable(o.getAppAccessModifiers()));
        return t;}

    /**
     * A department table holds the audit fields, the owner references, and its place in the
     * hierarchy through the parent and children references.
     */
    public static final LuaTable toLuaTable(@CheckForNull Dept o) {
        if (o == null) return null;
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
        set(t, "parent", toLuaTable_AsRef(o.getParent(), "Dept"));
        if (o.getChildren() != null) {
            LuaTable a = new LuaTable();
            int i = 1;
            // Children and the parent are written as "Dept" references rather than full tables.
            // Converting one department therefore never walks the rest of the department tree.
            for (Dept e : o.getChildren()) {
                set(a, i++, toLuaTable_AsRef(e, "Dept"));}
            set(t, "children", a);}
        return t;}


	/**
	 * Each nested restriction is converted by its own overload. An absent part therefore comes
	 * back as the null those overloads return for null input.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final GeneralCredHolderRestriction o) {
		// Every converter returns null for null input instead of an empty table. Callers nesting
		// the result should expect the key to carry null.
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"specificCredHolderRestriction",toLuaTable( o.getSpecificCredHolderRestriction() ));
		set(t,"lookupCredHolderRestriction",toLuaTable( o.getLookupCredHolderRestriction() ));
		set(t,"privTypeRestriction",toLuaTable( o.getPrivTypeRestriction() ));
		return t;
	}

	/**
	 * Here credNum is passed through String.valueOf, so a script sees it as text and must not do
	 * arithmetic on it without converting it first. A null nested custom data restriction becomes
	 * whatever the CustomDataRestriction converter returns for null.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final LookupCredHolderRestriction o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"idNum",o.getIdNum());
		set(t,"name",o.getName());
		set(t,"last",o.getLast());
		set(t,"first",o.getFirst());
		set(t,"middle",o.getMiddle());
		set(t,"tag",o.getTag());
		set(t,"uuid",o.getUuid());
		set(t,"unid",o.getUnid());
		set(t,"customDataRestriction",toLuaTable( o.getCustomDataRestriction() ));
		set(t,"credNum",String.valueOf( o.getCredNum() ));
		set(t,"lastLike",o.getLastLike());
		set(t,"firstLike",o.getFirstLike());
		set(t,"username",o.getUsername());
		return t;
	}

	/**
	 * Timestamps become text through String.valueOf. Partition, account, node and parent are
	 * exported only as typed references, so the table stays flat however deep the hierarchy goes.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final Org o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"created",String.valueOf( o.getCreated() ));
		set(t,"createdBy",o.getCreatedBy());
		set(t,"lastModified",String.valueOf( o.getLastModified() ));
		set(t,"lastModifiedBy",o.getLastModifiedBy());
		set(t,"tag",o.getTag());
		set(t,"uuid",o.getUuid());
		set(t,"partition",toLuaTable_AsRef( o.getPartition(),"Partition" ));
		set(t,"account",toLuaTable_AsRef( o.getAccount(),"Account" ));
		set(t,"name",o.getName());
		set(t,"node",toLuaTable_AsRef( o.getNode(),"Node" ));
		set(t,"unid",o.getUnid());
		set(t,"comments",o.getComments());
		set(t,"parent",toLuaTable_AsRef( o.getParent(),"Org" ));
		// A null child list leaves the "children" key out entirely, while an empty list still sets
		// it to an empty table. Scripts can therefore tell "not loaded or not set" apart from "has
		// no children".
		if( o.getChildren()!=null ) {
			final LuaTable a = new LuaTable();
			// The index only advances per element, so a null element still takes a slot and its
			// position is kept in the sequence.
			int i=1;
			// Lua sequences start at 1, so the counter starts at 1 and not 0. Scripts can then
			// walk the result with ipairs and the # length operator. Each child goes through
			// toLuaTable_AsRef rather than toLuaTable, so this method never recurses into a
			// child's own parent and children.
			for( Org e : o.getChildren() ) set(a,i++,toLuaTable_AsRef( e,"Org" ));
			set(t,"children",a);
		}
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull final SpecificCredHolderRestriction o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		// A null holder list omits the "credHolders" key, while an empty one sets it to an empty
		// table. The "invert" flag below is always set, whether or not the list is present.
		if( o.getCredHolders()!=null ) {
			final LuaTable a = new LuaTable();
			int i=1;
			// Each holder becomes a reference tagged "CredHolder" at Lua index 1, 2, 3 and so on.
			// The full holder record is never copied into the restriction.
			for( CredHolder e : o.getCredHolders() ) set(a,i++,toLuaTable_AsRef( e,"CredHolder" ));
			set(t,"credHolders",a);
		}
		set(t,"invert",Boolean.valueOf( o.getInvert() ));
		return t;
	}

	/**
	 * Each date and date-time value is turned into text with String.valueOf. If a getter returns a
	 * null reference, the field holds the text "null" rather than being absent. Scripts must
	 * compare against that text, not against nil.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final CustomData o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"customText0",o.getCustomText0());
		set(t,"customText1",o.getCustomText1());
		set(t,"customText2",o.getCustomText2());
		set(t,"customText3",o.getCustomText3());
		set(t,"customText4",o.getCustomText4());
		set(t,"customText5",o.getCustomText5());
		set(t,"customText6",o.getCustomText6());
		set(t,"customText7",o.getCustomText7());
		set(t,"customDate0",String.valueOf( o.getCustomDate0() ));
		set(t,"customDate1",String.valueOf( o.getCustomDate1() ));
		set(t,"customDate2",String.valueOf( o.getCustomDate2() ));
		set(t,"customDate3",String.valueOf( o.getCustomDate3() ));
		set(t,"customDateTime0",String.valueOf( o.getCustomDateTime0() ));
		set(t,"customDateTime1",String.valueOf( o.getCustomDateTime1() ));
		set(t,"customDateTime2",String.valueOf( o.getCustomDateTime2() ));
		set(t,"customDateTime3",String.valueOf( o.getCustomDateTime3() ));
		set(t,"customBoolean0",o.getCustomBoolean0());
		set(t,"customBoolean1",o.getCustomBoolean1());
		set(t,"customBoolean2",o.getCustomBoolean2());
		set(t,"customBoolean3",o.getCustomBoolean3());
		set(t,"customInteger0",o.getCustomInteger0());
		set(t,"customInteger1",o.getCustomInteger1());
		set(t,"customInteger2",o.getCustomInteger2());
		set(t,"customInteger3",o.getCustomInteger3());
		set(t,"customType0",toLuaTable_AsRef( o.getCustomType0(),"CustomType0" ));
		set(t,"customType1",toLuaTable_AsRef( o.getCustomType1(),"CustomType1" ));
		set(t,"customType2",toLuaTable_AsRef( o.getCustomType2(),"CustomType2" ));
		set(t,"customType3",toLuaTable_AsRef( o.getCustomType3(),"CustomType3" ));
		set(t,"customType4",toLuaTable_AsRef( o.getCustomType4(),"CustomType4" ));
		set(t,"customType5",toLuaTable_AsRef( o.getCustomType5(),"CustomType5" ));
		set(t,"customType6",toLuaTable_AsRef( o.getCustomType6(),"CustomType6" ));
		set(t,"customType7",toLuaTable_AsRef( o.getCustomType7(),"CustomType7" ));
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull final CustomDataConfig o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"created",String.valueOf( o.getCreated() ));
		set(t,"createdBy",o.getCreatedBy());
		set(t,"lastModified",String.valueOf( o.getLastModified() ));
		set(t,"lastModifiedBy",o.getLastModifiedBy());
		set(t,"tag",o.getTag());
		set(t,"uuid",o.getUuid());
		set(t,"partition",toLuaTable_AsRef( o.getPartition(),"Partition" ));
		set(t,"account",toLuaTable_AsRef( o.getAccount(),"Account" ));
		set(t,"node",toLuaTable_AsRef( o.getNode(),"Node" ));
		set(t,"unid",o.getUnid());
		set(t,"customizableType",o.getCustomizableType());
		// Elements are embedded as full tables, unlike the reference-only lists elsewhere in this
		// class. A null list omits the "elements" key.
		if( o.getElements()!=null ) {
			final LuaTable a = new LuaTable();
			int i=1;
			// Index 1 holds the first element, to match Lua's 1-based sequences.
			for( CustomDataConfigElement e : o.getElements() ) set(a,i++,toLuaTable( e ));
			set(t,"elements",a);
		}
		return t;
	}

	/**
	 * Primitive ints and the boolean are boxed with Integer.valueOf and Boolean.valueOf so that
	 * they match the object-typed set overload.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final CustomDataConfigElement o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"unid",o.getUnid());
		set(t,"elementType",o.getElementType());
		set(t,"indexWithinType",Integer.valueOf( o.getIndexWithinType() ));
		set(t,"num",Integer.valueOf( o.getNum() ));
		set(t,"enabled",Boolean.valueOf( o.getEnabled() ));
		set(t,"labelText",o.getLabelText());
		set(t,"pluralLabelText",o.getPluralLabelText());
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull final CustomDataRestriction o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"customText0",o.getCustomText0());
		set(t,"customText1",o.getCustomText1());
		set(t,"customText2",o.getCustomText2());
		set(t,"customText3",o.getCustomText3());
		set(t,"customText4",o.getCustomText4());
		set(t,"customText5",o.getCustomText5());
		set(t,"customText6",o.getCustomText6());
		set(t,"customText7",o.getCustomText7());
		return t;
	}

	/**
	 * Each apply flag is passed through unchanged, one key per custom field. The key names mirror
	 * the CustomData keys with an "apply" prefix.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final CustomDataTemplateApplication o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"applyCustomText0",o.getApplyCustomText0());
		set(t,"applyCustomText1",o.getApplyCustomText1());
		set(t,"applyCustomText2",o.getApplyCustomText2());
		set(t,"applyCustomText3",o.getApplyCustomText3());
		set(t,"applyCustomText4",o.getApplyCustomText4());
		set(t,"applyCustomText5",o.getApplyCustomText5());
		set(t,"applyCustomText6",o.getApplyCustomText6());
		set(t,"applyCustomText7",o.getApplyCustomText7());
		set(t,"applyCustomDate0",o.getApplyCustomDate0());
		set(t,"applyCustomDate1",o.getApplyCustomDate1());
		set(t,"applyCustomDate2",o.getApplyCustomDate2());
		set(t,"applyCustomDate3",o.getApplyCustomDate3());
		set(t,"applyCustomDateTime0",o.getApplyCustomDateTime0());
		set(t,"applyCustomDateTime1",o.getApplyCustomDateTime1());
		set(t,"applyCustomDateTime2",o.getApplyCustomDateTime2());
		set(t,"applyCustomDateTime3",o.getApplyCustomDateTime3());
		set(t,"applyCustomBoolean0",o.getApplyCustomBoolean0());
		set(t,"applyCustomBoolean1",o.getApplyCustomBoolean1());
		set(t,"applyCustomBoolean2",o.getApplyCustomBoolean2());
		set(t,"applyCustomBoolean3",o.getApplyCustomBoolean3());
		set(t,"applyCustomInteger0",o.getApplyCustomInteger0());
		set(t,"applyCustomInteger1",o.getApplyCustomInteger1());
		set(t,"applyCustomInteger2",o.getApplyCustomInteger2());
		set(t,"applyCustomInteger3",o.getApplyCustomInteger3());
		set(t,"applyCustomType0",o.getApplyCustomType0());
		set(t,"applyCustomType1",o.getApplyCustomType1());
		set(t,"applyCustomType2",o.getApplyCustomType2());
		set(t,"applyCustomType3",o.getApplyCustomType3());
		set(t,"applyCustomType4",o.getApplyCustomType4());
		set(t,"applyCustomType5",o.getApplyCustomType5());
		set(t,"applyCustomType6",o.getApplyCustomType6());
		set(t,"applyCustomType7",o.getApplyCustomType7());
		return t;
	}

	/**
	 * CustomType0 through CustomType7 share exactly this field set. When a field is added to one
	 * of them, the other seven converters need the same change, or scripts will see different keys
	 * per type.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final CustomType0 o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"created",String.valueOf( o.getCreated() ));
		set(t,"createdBy",o.getCreatedBy());
		set(t,"lastModified",String.valueOf( o.getLastModified() ));
		set(t,"lastModifiedBy",o.getLastModifiedBy());
		set(t,"tag",o.getTag());
		set(t,"uuid",o.getUuid());
		set(t,"partition",toLuaTable_AsRef( o.getPartition(),"Partition" ));
		set(t,"account",toLuaTable_AsRef( o.getAccount(),"Account" ));
		set(t,"name",o.getName());
		set(t,"node",toLuaTable_AsRef( o.getNode(),"Node" ));
		set(t,"comments",o.getComments());
		set(t,"unid",o.getUnid());
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull final CustomType1 o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"created",String.valueOf( o.getCreated() ));
		set(t,"createdBy",o.getCreatedBy());
		set(t,"lastModified",String.valueOf( o.getLastModified() ));
		set(t,"lastModifiedBy",o.getLastModifiedBy());
		set(t,"tag",o.getTag());
		set(t,"uuid",o.getUuid());
		set(t,"partition",toLuaTable_AsRef( o.getPartition(),"Partition" ));
		set(t,"account",toLuaTable_AsRef( o.getAccount(),"Account" ));
		set(t,"name",o.getName());
		set(t,"node",toLuaTable_AsRef( o.getNode(),"Node" ));
		set(t,"comments",o.getComments());
		set(t,"unid",o.getUnid());
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull final CustomType2 o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"created",String.valueOf( o.getCreated() ));
		set(t,"createdBy",o.getCreatedBy());
		set(t,"lastModified",String.valueOf( o.getLastModified() ));
		set(t,"lastModifiedBy",o.getLastModifiedBy());
		set(t,"tag",o.getTag());
		set(t,"uuid",o.getUuid());
		set(t,"partition",toLuaTable_AsRef( o.getPartition(),"Partition" ));
		set(t,"account",toLuaTable_AsRef( o.getAccount(),"Account" ));
		set(t,"name",o.getName());
		set(t,"node",toLuaTable_AsRef( o.getNode(),"Node" ));
		set(t,"comments",o.getComments());
		set(t,"unid",o.getUnid());
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull final CustomType3 o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"created",String.valueOf( o.getCreated() ));
		set(t,"createdBy",o.getCreatedBy());
		set(t,"lastModified",String.valueOf( o.getLastModified() ));
		set(t,"lastModifiedBy",o.getLastModifiedBy());
		set(t,"tag",o.getTag());
		set(t,"uuid",o.getUuid());
		set(t,"partition",toLuaTable_AsRef( o.getPartition(),"Partition" ));
		set(t,"account",toLuaTable_AsRef( o.getAccount(),"Account" ));
		set(t,"name",o.getName());
		set(t,"node",toLuaTable_AsRef( o.getNode(),"Node" ));
		set(t,"comments",o.getComments());
		set(t,"unid",o.getUnid());
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull final CustomType4 o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"created",String.valueOf( o.getCreated() ));
		set(t,"createdBy",o.getCreatedBy());
		set(t,"lastModified",String.valueOf( o.getLastModified() ));
		set(t,"lastModifiedBy",o.getLastModifiedBy());
		set(t,"tag",o.getTag());
		set(t,"uuid",o.getUuid());
		set(t,"partition",toLuaTable_AsRef( o.getPartition(),"Partition" ));
		set(t,"account",toLuaTable_AsRef( o.getAccount(),"Account" ));
		set(t,"name",o.getName());
		set(t,"node",toLuaTable_AsRef( o.getNode(),"Node" ));
		set(t,"comments",o.getComments());
		set(t,"unid",o.getUnid());
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull final CustomType5 o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"created",String.valueOf( o.getCreated() ));
		set(t,"createdBy",o.getCreatedBy());
		set(t,"lastModified",String.valueOf( o.getLastModified() ));
		set(t,"lastModifiedBy",o.getLastModifiedBy());
		set(t,"tag",o.getTag());
		set(t,"uuid",o.getUuid());
		set(t,"partition",toLuaTable_AsRef( o.getPartition(),"Partition" ));
		set(t,"account",toLuaTable_AsRef( o.getAccount(),"Account" ));
		set(t,"name",o.getName());
		set(t,"node",toLuaTable_AsRef( o.getNode(),"Node" ));
		set(t,"comments",o.getComments());
		set(t,"unid",o.getUnid());
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull final CustomType6 o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"created",String.valueOf( o.getCreated() ));
		set(t,"createdBy",o.getCreatedBy());
		set(t,"lastModified",String.valueOf( o.getLastModified() ));
		set(t,"lastModifiedBy",o.getLastModifiedBy());
		set(t,"tag",o.getTag());
		set(t,"uuid",o.getUuid());
		set(t,"partition",toLuaTable_AsRef( o.getPartition(),"Partition" ));
		set(t,"account",toLuaTable_AsRef( o.getAccount(),"Account" ));
		set(t,"name",o.getName());
		set(t,"node",toLuaTable_AsRef( o.getNode(),"Node" ));
		set(t,"comments",o.getComments());
		set(t,"unid",o.getUnid());
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull final CustomType7 o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"created",String.valueOf( o.getCreated() ));
		set(t,"createdBy",o.getCreatedBy());
		set(t,"lastModified",String.valueOf( o.getLastModified() ));
		set(t,"lastModifiedBy",o.getLastModifiedBy());
		set(t,"tag",o.getTag());
		set(t,"uuid",o.getUuid());
		set(t,"partition",toLuaTable_AsRef( o.getPartition(),"Partition" ));
		set(t,"account",toLuaTable_AsRef( o.getAccount(),"Account" ));
		set(t,"name",o.getName());
		set(t,"node",toLuaTable_AsRef( o.getNode(),"Node" ));
		set(t,"comments",o.getComments());
		set(t,"unid",o.getUnid());
		return t;
	}

	/**
	 * The image is converted in full rather than as a reference, while the location is exported
	 * only as a "Loc" reference.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final Screen o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"created",String.valueOf( o.getCreated() ));
		set(t,"createdBy",o.getCreatedBy());
		set(t,"lastModified",String.valueOf( o.getLastModified() ));
		set(t,"lastModifiedBy",o.getLastModifiedBy());
		set(t,"tag",o.getTag());
		set(t,"uuid",o.getUuid());
		set(t,"partition",toLuaTable_AsRef( o.getPartition(),"Partition" ));
		set(t,"account",toLuaTable_AsRef( o.getAccount(),"Account" ));
		set(t,"name",o.getName());
		set(t,"node",toLuaTable_AsRef( o.getNode(),"Node" ));
		set(t,"unid",o.getUnid());
		set(t,"comments",o.getComments());
		set(t,"loc",toLuaTable_AsRef( o.getLoc(),"Loc" ));
		set(t,"image",toLuaTable( o.getImage() ));
		// Widgets are converted in full, not as references, so each entry carries its subtype
		// fields from the ScreenWidget converter. A null widget list omits the "widgets" key.
		if( o.getWidgets()!=null ) {
			final LuaTable a = new LuaTable();
			int i=1;
			// The position in the Lua array starts at 1 and follows the iteration order of the
			// widget list.
			for( ScreenWidget e : o.getWidgets() ) set(a,i++,toLuaTable( e ));
			set(t,"widgets",a);
		}
		return t;
	}

	/**
	 * The common widget fields are set first. The subtype branch below only adds keys on top of
	 * them.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final ScreenWidget o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"unid",o.getUnid());
		set(t,"tag",o.getTag());
		set(t,"type",o.getType());
		set(t,"num",Integer.valueOf( o.getNum() ));
		set(t,"uuid",o.getUuid());
		set(t,"markupId",o.getMarkupId());
		// Add the fields of the concrete widget subtype
		if( o.getType()==ScreenWidgetType.IMAGE ) {
			// The cast is reached only when the reported type is IMAGE, so the type field and the
			// concrete class must agree. A widget whose type says IMAGE but whose object is
			// something else fails here rather than yielding a partial table.
			final ImageWidget oCast = ObjectModel.proxySafeCast(o,ImageWidget.class);
			set(t,"image",toLuaTable( oCast.getImage() ));
		}
		else if( o.getType()==ScreenWidgetType.STORAGE_LOCKER_STATUS ) {
			// Only STORAGE_LOCKER_STATUS widgets carry a device. The device is exported as a "Dev"
			// reference, not a full table.
			final StorageLockerStatusWidget oCast = ObjectModel.proxySafeCast(o,StorageLockerStatusWidget.class);
			set(t,"dev",toLuaTable_AsRef( oCast.getDev(),"Dev" ));
			set(t,"text",oCast.getText());
		}
		else if( o.getType()==ScreenWidgetType.TEXT ) {
			// TEXT and STORAGE_LOCKER_STATUS widgets both write the "text" key, so scripts read it
			// the same way for either type. Any other widget type gets only the common fields
			// above.
			final TextWidget oCast = ObjectModel.proxySafeCast(o,TextWidget.class);
			set(t,"text",oCast.getText());
		}
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull final AirlockConfig o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"airlockMode",o.getAirlockMode());
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull final AirlockConfig_DataTemplateApplication o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"applyAirlockMode",o.getApplyAirlockMode());
		return t;
	}

	/**
	 * The encryption key is exported only as a reference tagged "EncryptionKeyRef", never as a
	 * full table.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final AliroReaderGroupConfig o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"aliroIdentifier",o.getAliroIdentifier());
		set(t,"aliroEncryptionKeyRef",toLuaTable_AsRef( o.getAliroEncryptionKeyRef(),"EncryptionKeyRef" ));
		return t;
	}


//region Object: Dev
//region Object: AnalogSensorRange
public static final LuaTable toLuaTable(@CheckForNull AnalogSensorRange o)
{ if (null==o) return (null); LuaTable t=new LuaTable(); 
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
set(t, "criticalLo", o.getCriticalLo());
set(t, "warnLo", o.getWarnLo());
set(t, "warnHi", o.getWarnHi());
set(t, "criticalHi", o.getCriticalHi());
set(t, "comments", o.getComments());
// A null argument returns null, which leaves the field absent when a parent stores it. The created
// and lastModified timestamps pass through String.valueOf, so a null timestamp reaches Lua as the
// text "null", not as nil.
return (t); }
//endregion

//region Object: ApbConfig
public static final LuaTable toLuaTable(@CheckForNull ApbConfig o)
{ if (null==o) return (null); LuaTable t=new LuaTable(); 
set(t, "apbMethod", o.getApbMethod());
set(t, "apbMode", o.getApbMode());
set(t, "apbTimed", o.getApbTimed());
set(t, "apbTimedDuration", o.getApbTimedDuration());
// Null input returns null. Fields are copied as they are, with no defaults filled in.
return (t); }
//endregion

//region Object: ApbConfig_DataTemplateApplication
public static final LuaTable toLuaTable(@CheckForNull ApbConfig_DataTemplateApplication o)
{ if (null==o) return (null); LuaTable t=new LuaTable(); 
set(t, "applyApbMethod", o.getApplyApbMethod());
set(t, "applyApbMode", o.getApplyApbMode());
set(t, "applyApbTimed", o.getApplyApbTimed());
set(t, "applyApbTimedDuration", o.getApplyApbTimedDuration());
// Null input returns null. The apply* flags are copied one for one to same-named keys.
return (t); }
//endregion

//region Object: CredReaderCommTypeRestriction
public static final LuaTable toLuaTable(@CheckForNull CredReaderCommTypeRestriction o)
{ if (null==o) return (null); LuaTable t=new LuaTable(); 
// A null list is left out of the table entirely, so scripts see nil for the field rather than an
// empty array; an empty list still yields an empty table. Elements are stored at Lua indices
// starting at 1, in the list's iteration order, so ipairs and # work on the result.
if (null!=o.getCredReaderCommTypes())
{LuaTable a=new LuaTable(); int i=1; for (CredReaderCommType e: o.getCredReaderCommTypes()) { set(a, i++, e);} set(t, "credReaderCommTypes", a); }
set(t, "invert", o.getInvert());
// Null input returns null. invert is written even when the list above was skipped.
return (t); }
//endregion

//region Object: CredReaderDisplayConfig
public static final LuaTable toLuaTable(@CheckForNull CredReaderDisplayConfig o)
{ if (null==o) return (null); LuaTable t=new LuaTable(); 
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
// Each element is converted in full by the CredReaderDisplayConfigElement overload, which also
// converts its nested pattern. A null element in the list gives a null slot.
if (null!=o.getElements())
{LuaTable a=new LuaTable(); int i=1; for (CredReaderDisplayConfigElement e: o.getElements()) { set(a, i++, toLuaTable(e));} set(t, "elements", a); }
set(t, "num", o.getNum());
// Null input returns null, and num is set after elements.
return (t); }
//endregion

//region Object: CredReaderDisplayConfigElement
public static final LuaTable toLuaTable(@CheckForNull CredReaderDisplayConfigElement o)
{ if (null==o) return (null); LuaTable t=new LuaTable(); 
set(t, "unid", o.getUnid());
set(t, "doorModeType", o.getDoorModeType());
set(t, "state", o.getState());
set(t, "pattern", toLuaTable(o.getPattern()));
// Null input returns null. pattern is converted by the CredReaderDisplayPattern overload, so a
// null pattern leaves the key absent.
return (t); }
//endregion

//region Object: CredReaderDisplayPattern
public static final LuaTable toLuaTable(@CheckForNull CredReaderDisplayPattern o)
{ if (null==o) return (null); LuaTable t=new LuaTable(); 
// Each map entry becomes a {key=..., value=...} table in a 1-based array instead of a keyed Lua
// table, so the integer keys stay readable as values and the array order follows the map's
// entrySet iteration. With two entries, scripts see ledPatterns[1].key and ledPatterns[2].value.
if (null!=o.getLedPatterns())
{LuaTable a=new LuaTable(); int i=1; for (Map.Entry<Integer, CredReaderLedDisplayPattern> e: o.getLedPatterns().entrySet()) { LuaTable bEntry=new LuaTable(); set(bEntry, "key", e.getKey()); set(bEntry, "value", toLuaTable(e.getValue())); set(a, i++, bEntry);} set(t, "ledPatterns", a); }
set(t, "beeperActivityState", o.getBeeperActivityState());
set(t, "beeperPattern", toLuaTable(o.getBeeperPattern()));
set(t, "textLine0", toLuaTable(o.getTextLine0()));
set(t, "textLine1", toLuaTable(o.getTextLine1()));
set(t, "textDuration", o.getTextDuration());
// Null input returns null. Nested beeper and text values are converted by their own overloads and
// stay nil when null.
return (t); }
//endregion

//region Object: CredReaderLedDisplayPattern
public static final LuaTable toLuaTable(@CheckForNull CredReaderLedDisplayPattern o)
{ if (null==o) return (null); LuaTable t=new LuaTable(); 
set(t, "ledActivityState", o.getLedActivityState());
set(t, "ledPattern", toLuaTable(o.getLedPattern()));
set(t, "activeLedColor", o.getActiveLedColor());
set(t, "inactiveLedColor", o.getInactiveLedColor());
set(t, "followIndex", o.getFollowIndex());
set(t, "activeLedColorRgb", toLuaTable(o.getActiveLedColorRgb()));
set(t, "inactiveLedColorRgb", toLuaTable(o.getInactiveLedColorRgb()));
// Null input returns null. The RGB colour objects go through their own overloads, separate from
// the plain colour fields.
return (t); }
//endregion

//region Object: Dev
public static final LuaTable toLuaTable(@CheckForNull Dev o)
{ if (null==o) return (null); LuaTable t=new LuaTable(); 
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
set(t, "inheritPartition", o.getInheritPartition());
set(t, "loc", toLuaTable_AsRef(o.getLoc(), "Loc"));
set(t, "GPSLoc", toLuaTable(o.getGPSLoc()));
set(t, "GPSExtent", toLuaTable(o.getGPSExtent()));
set(t, "streetAddr", toLuaTable(o.getStreetAddr()));
set(t, "address", o.getAddress());
set(t, "logicalAddress", o.getLogicalAddress());
set(t, "macAddress", o.getMacAddress());
set(t, "serialNum", o.getSerialNum());
set(t, "enabled", o.getEnabled());
set(t, "port", o.getPort());
set(t, "speed", o.getSpeed());
set(t, "devType", o.getDevType());
set(t, "externalDevTypeText", o.getExternalDevTypeText());
set(t, "externalDevTypeId", o.getExternalDevTypeId());
set(t, "devSubType", o.getDevSubType());
set(t, "devMod", o.getDevMod());
set(t, "devAddrSpace", o.getDevAddrSpace());
set(t, "commFamily", o.getCommFamily());
set(t, "devPlatform", o.getDevPlatform());
set(t, "externalDevModText", o.getExternalDevModText());
set(t, "externalDevModId", o.getExternalDevModId());
set(t, "devModConfig", toLuaTable(o.getDevModConfig()));
set(t, "devUse", o.getDevUse());
set(t, "zoneType", o.getZoneType());
set(t, "physicalParent", toLuaTable_AsRef(o.getPhysicalParent(), "Dev"));
set(t, "logicalParent", toLuaTable_AsRef(o.getLogicalParent(), "Dev"));
set(t, "controlledArea", toLuaTable_AsRef(o.getControlledArea(), "ControlledArea"));
set(t, "inheritanceType_Loc", o.getInheritanceType_Loc());
set(t, "inheritanceType_Partition", o.getInheritanceType_Partition());
set(t, "inheritanceType_GPS", o.getInheritanceType_GPS());
set(t, "inheritanceType_StreetAddr", o.getInheritanceType_StreetAddr());
set(t, "inheritanceType_TimeZone", o.getInheritanceType_TimeZone());
set(t, "timeZone", o.getTimeZone());
set(t, "ignoreDaylightSavings", o.getIgnoreDaylightSavings());
set(t, "autoSetName", o.getAutoSetName());
set(t, "devDataTemplate", toLuaTable_AsRef(o.getDevDataTemplate(), "DevDataTemplate"));
set(t, "secondaryDevDataTemplate", toLuaTable_AsRef(o.getSecondaryDevDataTemplate(), "DevDataTemplate"));
// Templated policies are converted in full, while the child device and policy lists below go
// through toLuaTable_AsRef. Mixing the two keeps the Dev table from pulling in whole related
// devices, which could otherwise recurse through parent and child links.
if (null!=o.getTemplatedPolicies())
{LuaTable a=new LuaTable(); int i=1; for (TemplatedPolicy e: o.getTemplatedPolicies()) { set(a, i++, toLuaTable(e));} set(t, "templatedPolicies", a); }
set(t, "applyDevDataTemplate", o.getApplyDevDataTemplate());
set(t, "applySecondaryDevDataTemplate", o.getApplySecondaryDevDataTemplate());
set(t, "site", toLuaTable_AsRef(o.getSite(), "Site"));
if (null!=o.getLogicalChildren())
{LuaTable a=new LuaTable(); int i=1; for (Dev e: o.getLogicalChildren()) { set(a, i++, toLuaTable_AsRef(e, "Dev"));} set(t, "logicalChildren", a); }
if (null!=o.getPhysicalChildren())
{LuaTable a=new LuaTable(); int i=1; for (Dev e: o.getPhysicalChildren()) { set(a, i++, toLuaTable_AsRef(e, "Dev"));} set(t, "physicalChildren", a); }
if (null!=o.getPolicies())
{LuaTable a=new LuaTable(); int i=1; for (Policy e: o.getPolicies()) { set(a, i++, toLuaTable_AsRef(e, "Policy"));} set(t, "policies", a); }
/*Abstract Type: DevType*/
if ((DevType.ACTUATOR==o.getDevType()))
{
// proxySafeCast is used instead of a plain Java cast because the Dev passed in may be a proxy
// rather than an Actuator instance. The getDevType check above is what decides which subtype to
// cast to.
Actuator oCast=ObjectModel.proxySafeCast(o, Actuator.class);
set(t, "actuatorConfig", toLuaTable(oCast.getActuatorConfig()));
set(t, "actuatorCapabilities", toLuaTable(oCast.getActuatorCapabilities()));
}
else if ((DevType.CAMERA==o.getDevType()))
{
Camera oCast=ObjectModel.proxySafeCast(o, Camera.class);
set(t, "cameraConfig", toLuaTable(oCast.getCameraConfig()));
set(t, "cameraCapabilities", toLuaTable(oCast.getCameraCapabilities()));
// As with other lists, a null subjects or ptzPresets list leaves the key unset instead of storing
// an empty table.
if (null!=oCast.getSubjects())
{LuaTable a=new LuaTable(); int i=1; for (CameraSubject e: oCast.getSubjects()) { set(a, i++, toLuaTable(e));} set(t, "subjects", a); }
if (null!=oCast.getPtzPresets())
{LuaTable a=new LuaTable(); int i=1; for (CameraPtzPreset e: oCast.getPtzPresets()) { set(a, i++, toLuaTable(e));} set(t, "ptzPresets", a); }
}
else if ((DevType.CONTROLLED_AREA==o.getDevType()))
{
ControlledArea oCast=ObjectModel.proxySafeCast(o, ControlledArea.class);
set(t, "controlledAreaConfig", toLuaTable(oCast.getControlledAreaConfig()));
set(t, "controlledAreaCapabilities", toLuaTable(oCast.getControlledAreaCapabilities()));
}
else if ((DevType.IO_CONTROLLER==o.getDevType()))
{
Controller oCast=ObjectModel.proxySafeCast(o, Controller.class);
set(t, "controllerConfig", toLuaTable(oCast.getControllerConfig()));
set(t, "controllerCapabilities", toLuaTable(oCast.getControllerCapabilities()));
}
else if ((DevType.CRED_READER==o.getDevType()))
{
CredReader oCast=ObjectModel.proxySafeCast(o, CredReader.class);
set(t, "credReaderConfig", toLuaTable(oCast.getCredReaderConfig()));
set(t, "credReaderCapabilities", toLuaTable(oCast.getCredReaderCapabilities()));
}
else if ((DevType.CRED_READER_OUTPUT==o.getDevType()))
{
CredReaderOutput oCast=ObjectModel.proxySafeCast(o, CredReaderOutput.class);
set(t, "credReaderOutputConfig", toLuaTable(oCast.getCredReaderOutputConfig()));
set(t, "credReaderOutputCapabilities", toLuaTable(oCast.getCredReaderOutputCapabilities()));
}
else if ((DevType.DEV_GROUP==o.getDevType()))
{
DevGroup oCast=ObjectModel.proxySafeCast(o, DevGroup.class);
set(t, "devGroupConfig", toLuaTable(oCast.getDevGroupConfig()));
set(t, "devGroupCapabilities", toLuaTable(oCast.getDevGroupCapabilities()));
// Group members are stored as references, not full tables, in the same way as logicalChildren and
// physicalChildren.
if (null!=oCast.getMembers())
{LuaTable a=new LuaTable(); int i=1; for (Dev e: oCast.getMembers()) { set(a, i++, toLuaTable_AsRef(e, "Dev"));} set(t, "members", a); }
}
else if ((DevType.DISPLAY==o.getDevType()))
{
Display oCast=ObjectModel.proxySafeCast(o, Display.class);
set(t, "displayConfig", toLuaTable(oCast.getDisplayConfig()));
set(t, "displayCapabilities", toLuaTable(oCast.getDisplayCapabilities()));
}
else if ((DevType.DOOR==o.getDevType()))
{
// exitArea and entryArea are stored as ControlledArea references, so scripts receive a reference
// table and not the full area.
Door oCast=ObjectModel.proxySafeCast(o, Door.class);
set(t, "doorConfig", toLuaTable(oCast.getDoorConfig()));
set(t, "doorCapabilities", toLuaTable(oCast.getDoorCapabilities()));
set(t, "exitArea", toLuaTable_AsRef(oCast.getExitArea(), "ControlledArea"));
set(t, "entryArea", toLuaTable_AsRef(oCast.getEntryArea(), "ControlledArea"));
}
else if ((DevType.ELEVATOR==o.getDevType()))
{
Elevator oCast=ObjectModel.proxySafeCast(o, Elevator.class);
set(t, "elevatorConfig", toLuaTable(oCast.getElevatorConfig()));
set(t, "elevatorCapabilities", toLuaTable(oCast.getElevatorCapabilities()));
}
else if ((DevType.ELEVATOR_FLOOR==o.getDevType()))
{
ElevatorFloor oCast=ObjectModel.proxySafeCast(o, ElevatorFloor.class);
set(t, "elevatorFloorConfig", toLuaTable(oCast.getElevatorFloorConfig()));
set(t, "elevatorFloorCapabilities", toLuaTable(oCast.getElevatorFloorCapabilities()));
}
else if ((DevType.EXTERNAL_OTHER_DEV==o.getDevType()))
{
ExternalOtherDev oCast=ObjectModel.proxySafeCast(o, ExternalOtherDev.class);
set(t, "externalOtherConfig", toLuaTable(oCast.getExternalOtherConfig()));
set(t, "externalOtherCapabilities", toLuaTable(oCast.getExternalOtherCapabilities()));
}
else if ((DevType.EXTERNAL_SYSTEM_DEV==o.getDevType()))
{
ExternalSystemDev oCast=ObjectModel.proxySafeCast(o, ExternalSystemDev.class);
set(t, "externalSystemConfig", toLuaTable(oCast.getExternalSystemConfig()));
set(t, "externalSystemCapabilities", toLuaTable(oCast.getExternalSystemCapabilities()));
}
else if ((DevType.KEYPAD==o.getDevType()))
{
Keypad oCast=ObjectModel.proxySafeCast(o, Keypad.class);
set(t, "keypadConfig", toLuaTable(oCast.getKeypadConfig()));
set(t, "keypadCapabilities", toLuaTable(oCast.getKeypadCapabilities()));
}
else if ((DevType.NODE_DEV==o.getDevType()))
{
NodeDev oCast=ObjectModel.proxySafeCast(o, NodeDev.class);
set(t, "nodeDevConfig", toLuaTable(oCast.getNodeDevConfig()));
set(t, "nodeDevCapabilities", toLuaTable(oCast.getNodeDevCapabilities()));
}
else if ((DevType.PSMS==o.getDevType()))
{
PSMS oCast=ObjectModel.proxySafeCast(o, PSMS.class);
set(t, "PSMSConfig", toLuaTable(oCast.getPSMSConfig()));
set(t, "PSMSCapabilities", toLuaTable(oCast.getPSMSCapabilities()));
}
else if ((DevType.SENSOR==o.getDevType()))
{
Sensor oCast=ObjectModel.proxySafeCast(o, Sensor.class);
set(t, "sensorConfig", toLuaTable(oCast.getSensorConfig()));
set(t, "sensorCapabilities", toLuaTable(oCast.getSensorCapabilities()));
}
else if ((DevType.VMS==o.getDevType()))
{
VMS oCast=ObjectModel.proxySafeCast(o, VMS.class);
set(t, "VMSConfig", toLuaTable(oCast.getVMSConfig()));
set(t, "VMSCapabilities", toLuaTable(oCast.getVMSCapabilities()));
}
// The Dev table is returned whether or not a subtype branch ran.
return (t); }
//endregion

//region Object: DevAncestorRestriction
public static final LuaTable toLuaTable(@CheckForNull DevAncestorRestriction o)
{ if (null==o) return (null); LuaTable t=new LuaTable(); 
set(t, "devAncestor", toLuaTable_AsRef(o.getDevAncestor(), "Dev"));
// Null input returns null. devAncestor is stored only as a Dev reference.
return (t); }
//endregion

//endregion



    /**
     * Builds a Lua table holding the common device template fields, the three lists and the single
     * config that matches devType. Returns null for null input, which lets nested fields convert
     * through the same call without a guard.
     */
    public static final LuaTable toLuaTable(@CheckForNull DevDataTemplate o)
    {
        if (o == null) {
            return null;
        }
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
        set(t, "applyComments", o.getApplyComments());
        set(t, "inheritPartition", o.getInheritPartition());
        set(t, "applyInheritPartition", o.getApplyInheritPartition());
        set(t, "loc", toLuaTable_AsRef(o.getLoc(), "Loc"));
        set(t, "applyLoc", o.getApplyLoc());
        set(t, "address", o.getAddress());
        set(t, "applyAddress", o.getApplyAddress());
        set(t, "logicalAddress", o.getLogicalAddress());
        set(t, "applyLogicalAddress", o.getApplyLogicalAddress());
        set(t, "enabled", o.getEnabled());
        set(t, "applyEnabled", o.getApplyEnabled());
        set(t, "port", o.getPort());
        set(t, "applyPort", o.getApplyPort());
        set(t, "speed", o.getSpeed());
        set(t, "applySpeed", o.getApplySpeed());
        set(t, "devType", o.getDevType());
        set(t, "devSubType", o.getDevSubType());
        set(t, "applyDevSubType", o.getApplyDevSubType());
        set(t, "devMod", o.getDevMod());
        set(t, "applyDevMod", o.getApplyDevMod());
        set(t, "devAddrSpace", o.getDevAddrSpace());
        set(t, "applyDevAddrSpace", o.getApplyDevAddrSpace());
        set(t, "commFamily", o.getCommFamily());
        set(t, "applyCommFamily", o.getApplyCommFamily());
        set(t, "devPlatform", o.getDevPlatform());
        set(t, "applyDevPlatform", o.getApplyDevPlatform());
        set(t, "devModConfig", toLuaTable(o.getDevModConfig()));
        set(t, "devUse", o.getDevUse());
        set(t, "applyDevUse", o.getApplyDevUse());
        set(t, "zoneType", o.getZoneType());
        set(t, "applyZoneType", o.getApplyZoneType());
        set(t, "physicalParent", toLuaTable_AsRef(o.getPhysicalParent(), "DevDataTemplate"));
        set(t, "logicalParent", toLuaTable_AsRef(o.getLogicalParent(), "DevDataTemplate"));
        set(t, "timeZone", o.getTimeZone());
        set(t, "applyTimeZone", o.getApplyTimeZone());
        set(t, "ignoreDaylightSavings", o.getIgnoreDaylightSavings());
        set(t, "applyIgnoreDaylightSavings", o.getApplyIgnoreDaylightSavings());
        set(t, "autoSetName", o.getAutoSetName());
        set(t, "applyAutoSetName", o.getApplyAutoSetName());
        set(t, "matchDevMod", o.getMatchDevMod());
        set(t, "matchDevSubType", o.getMatchDevSubType());
        set(t, "matchDevPlatform", o.getMatchDevPlatform());
        set(t, "matchAddress", o.getMatchAddress());
        // A null list leaves "templatedPolicies" absent, while an empty list gives an empty table,
        // so a script can tell "not set" from "none". Unlike the child lists, each policy is
        // converted in full rather than as a reference.
        if (o.getTemplatedPolicies() != null) {
            LuaTable a = new LuaTable();
            // Lua sequences start at index 1, so a list of three policies fills keys 1, 2 and 3
            // and the # operator counts them. Starting at 0 would hide the first element from
            // ipairs.
            int i = 1;
            for (TemplatedPolicyDataTemplate e : o.getTemplatedPolicies())
                set(a, i++, toLuaTable(e));
            set(t, "templatedPolicies", a);
        }
        set(t, "type", o.getType());
        set(t, "matchDevUse", o.getMatchDevUse());
        set(t, "applyTemplatedPolicies", o.getApplyTemplatedPolicies());
        set(t, "applyLogicalParent", o.getApplyLogicalParent());
        set(t, "internal", o.getInternal());
        set(t, "matchLogicalAddress", o.getMatchLogicalAddress());
        // Children are emitted as references, not full tables. A child that refers back through
        // its parent would otherwise recurse without end, and whole subtrees would be copied into
        // the script.
        if (o.getLogicalChildren() != null) {
            LuaTable a = new LuaTable();
            int i = 1;
            for (DevDataTemplate e : o.getLogicalChildren())
                set(a, i++, toLuaTable_AsRef(e, "DevDataTemplate"));
            set(t, "logicalChildren", a);
        }
        if (o.getPhysicalChildren() != null) {
            LuaTable a = new LuaTable();
            int i = 1;
            for (DevDataTemplate e : o.getPhysicalChildren())
                set(a, i++, toLuaTable_AsRef(e, "DevDataTemplate"));
            set(t, "physicalChildren", a);
        }

        // Only the branch matching devType adds a type-specific config key; a devType outside
        // these branches, including null, yields a table with the common fields only. The devType
        // check comes before the cast, so each cast targets the data template class paired with
        // that type.
        if (o.getDevType() == DevType.ACTUATOR) {
            ActuatorDataTemplate oCast = ObjectModel.proxySafeCast(o, ActuatorDataTemplate.class);
            set(t, "actuatorConfig", toLuaTable(oCast.getActuatorConfig()));
        } else if (o.getDevType() == DevType.CAMERA) {
            CameraDataTemplate oCast = ObjectModel.proxySafeCast(o, CameraDataTemplate.class);
            set(t, "cameraConfig", toLuaTable(oCast.getCameraConfig()));
        } else if (o.getDevType() == DevType.CONTROLLED_AREA) {
            ControlledAreaDataTemplate oCast = ObjectModel.proxySafeCast(o, ControlledAreaDataTemplate.class);
            set(t, "controlledAreaConfig", toLuaTable(oCast.getControlledAreaConfig()));
        } else if (o.getDevType() == DevType.IO_CONTROLLER) {
            ControllerDataTemplate oCast = ObjectModel.proxySafeCast(o, ControllerDataTemplate.class);
            set(t, "controllerConfig", toLuaTable(oCast.getControllerConfig()));
        } else if (o.getDevType() == DevType.CRED_READER) {
            CredReaderDataTemplate oCast = ObjectModel.proxySafeCast(o, CredReaderDataTemplate.class);
            set(t, "credReaderConfig", toLuaTable(oCast.getCredReaderConfig()));
        } else if (o.getDevType() == DevType.CRED_READER_OUTPUT) {
            CredReaderOutputDataTemplate oCast = ObjectModel.proxySafeCast(o, CredReaderOutputDataTemplate.class);
            set(t, "credReaderOutputConfig", toLuaTable(oCast.getCredReaderOutputConfig()));
        } else if (o.getDevType() == DevType.DEV_GROUP) {
            DevGroupDataTemplate oCast = ObjectModel.proxySafeCast(o, DevGroupDataTemplate.class);
            set(t, "devGroupConfig", toLuaTable(oCast.getDevGroupConfig()));
        } else if (o.getDevType() == DevType.DISPLAY) {
            DisplayDataTemplate oCast = ObjectModel.proxySafeCast(o, DisplayDataTemplate.class);
            set(t, "displayConfig", toLuaTable(oCast.getDisplayConfig()));
        } else if (o.getDevType() == DevType.DOOR) {
            DoorDataTemplate oCast = ObjectModel.proxySafeCast(o, DoorDataTemplate.class);
            set(t, "doorConfig", toLuaTable(oCast.getDoorConfig()));
        } else if (o.getDevType() == DevType.ELEVATOR) {
            ElevatorDataTemplate oCast = ObjectModel.proxySafeCast(o, ElevatorDataTemplate.class);
            set(t, "elevatorConfig", toLuaTable(oCast.getElevatorConfig()));
        } else if (o.getDevType() == DevType.ELEVATOR_FLOOR) {
            ElevatorFloorDataTemplate oCast = ObjectModel.proxySafeCast(o, ElevatorFloorDataTemplate.class);
            set(t, "elevatorFloorConfig", toLuaTable(oCast.getElevatorFloorConfig()));
        } else if (o.getDevType() == DevType.EXTERNAL_OTHER_DEV) {
            ExternalOtherDevDataTemplate oCast = ObjectModel.proxySafeCast(o, ExternalOtherDevDataTemplate.class);
            set(t, "externalOtherConfig", toLuaTable(oCast.getExternalOtherConfig()));
        } else if (o.getDevType() == DevType.EXTERNAL_SYSTEM_DEV) {
            ExternalSystemDevDataTemplate oCast = ObjectModel.proxySafeCast(o, ExternalSystemDevDataTemplate.class);
            set(t, "externalSystemConfig", toLuaTable(oCast.getExternalSystemConfig()));
        } else if (o.getDevType() == DevType.KEYPAD) {
            KeypadDataTemplate oCast = ObjectModel.proxySafeCast(o, KeypadDataTemplate.class);
            set(t, "keypadConfig", toLuaTable(oCast.getKeypadConfig()));
        } else if (o.getDevType() == DevType.NODE_DEV) {
            NodeDevDataTemplate oCast = ObjectModel.proxySafeCast(o, NodeDevDataTemplate.class);
            set(t, "nodeDevConfig", toLuaTable(oCast.getNodeDevConfig()));
        } else if (o.getDevType() == DevType.PSMS) {
            // The keys "PSMSConfig" and "VMSConfig" keep their uppercase prefix, unlike the other
            // camel-case config keys. Scripts must use exactly these names.
            PSMSDataTemplate oCast = ObjectModel.proxySafeCast(o, PSMSDataTemplate.class);
            set(t, "PSMSConfig", toLuaTable(oCast.getPSMSConfig()));
        } else if (o.getDevType() == DevType.SENSOR) {
            SensorDataTemplate oCast = ObjectModel.proxySafeCast(o, SensorDataTemplate.class);
            set(t, "sensorConfig", toLuaTable(oCast.getSensorConfig()));
        } else if (o.getDevType() == DevType.VMS) {
            VMSDataTemplate oCast = ObjectModel.proxySafeCast(o, VMSDataTemplate.class);
            set(t, "VMSConfig", toLuaTable(oCast.getVMSConfig()));
        }

        return t;
    }

    /**
     * Converts a group restriction into a table holding a reference to the group and the invert
     * flag. Returns null for null input.
     */
    public static final LuaTable toLuaTable(@CheckForNull DevGroupRestriction o)
    {
        if (o == null) {
            return null;
        }
        LuaTable t = new LuaTable();

        set(t, "devGroup", toLuaTable_AsRef(o.getDevGroup(), "DevGroup"));
        set(t, "invert", o.getInvert());

        return t;
    }

    /**
     * Converts a license into its unid, its raw bytes and a reference to the owning device.
     * Returns null for null input.
     */
    public static final LuaTable toLuaTable(@CheckForNull DevLicense o)
    {
        if (o == null) {
            return null;
        }
        LuaTable t = new LuaTable();

        set(t, "unid", o.getUnid());
        set(t, "rawLicenseBytes", LuaString.valueOf(o.getRawLicenseBytes()));
        set(t, "ownerDev", toLuaTable_AsRef(o.getOwnerDev(), "Dev"));

        return t;
    }


  /**
   * Returns null for a null config, so every nested toLuaTable call below passes a missing
   * sub-config through as null instead of throwing. The Lua side therefore sees a missing field,
   * not an empty table, when a sub-config is absent.
   */
  public static final LuaTable toLuaTable(@CheckForNull DevModConfig o) {
    if (o == null) {
      return null;
    }

    // The table always gets the common keys unid, version and type, even when the type matches no
    // branch below. A script can read type to decide which other keys to expect.
    LuaTable t = new LuaTable();

    set(t, "unid", o.getUnid());
    set(t, "version", o.getVersion());
    set(t, "type", o.getType());

    // The branches compare the enum with ==, so exactly one branch runs per type. A type with no
    // branch, like the ones marked as having no type-specific settings, gets only the three common
    // keys.
    if (o.getType() == DevModConfigType.DOOR_APOLLO) {
      // The cast goes through proxySafeCast, not a Java cast, so a proxied config object can still
      // be read through the concrete getters. The cast type must match the type tested by the
      // branch, or the cast fails at runtime.
      ApolloDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, ApolloDoorDevModConfig.class);
      set(t, "fastTurnstileMode", oCast.getFastTurnstileMode());
    } else if (o.getType() == DevModConfigType.CONTROLLER_ALLEGION_ENGAGE) {
      // no type-specific settings
    } else if (o.getType() == DevModConfigType.DOOR_ALLEGION_ENGAGE) {
      // Most getters are copied straight through. Only the list, the nested wifiSettings config
      // and the alignment value, which becomes text through String.valueOf, get special handling.
      AllegionEngageDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, AllegionEngageDoorDevModConfig.class);
      set(t, "configType", oCast.getConfigType());
      set(t, "centralDecisionModeTimeout", oCast.getCentralDecisionModeTimeout());
      set(t, "credentialSectorNum", oCast.getCredentialSectorNum());
      set(t, "jaguarSectors", oCast.getJaguarSectors());
      set(t, "lockId", oCast.getLockId());
      set(t, "firstManIn", oCast.getFirstManIn());
      set(t, "dogOnNextExitEnable", oCast.getDogOnNextExitEnable());
      set(t, "batteryFailState", oCast.getBatteryFailState());
      set(t, "blinkInteriorLedWhenLocked", oCast.getBlinkInteriorLedWhenLocked());
      set(t, "privacyRapidBlink", oCast.getPrivacyRapidBlink());
      set(t, "ipbAuditEnable", oCast.getIpbAuditEnable());
      set(t, "wifiAlertEnable", oCast.getWifiAlertEnable());
      // The key is added only when the list is non-null. A null list leaves wifiAlertSelection
      // absent, while an empty list gives an empty table.
      if (oCast.getWifiAlertSelection() != null) {
        // The list becomes a Lua sequence keyed from 1, matching Lua's ipairs and the # length
        // operator, so scripts can index it the usual way. For example, ["a","b"] becomes
        // {[1]="a", [2]="b"}.
        LuaTable a = new LuaTable();
        // The index starts at 1 and is post-incremented, so the entries stay contiguous in the
        // order the list iterates.
        int i = 1;
        // Each element is stored as it is. A null element is handed to set like any other value.
        for (String e : oCast.getWifiAlertSelection()) {
          set(a, i++, e);
        }
        set(t, "wifiAlertSelection", a);
      }
      set(t, "beeperEnable", oCast.getBeeperEnable());
      set(t, "readerSensitivity", oCast.getReaderSensitivity());
      set(t, "proxConfigHID", oCast.getProxConfigHID());
      set(t, "proxConfigGECASI", oCast.getProxConfigGECASI());
      set(t, "proxConfigGE4001", oCast.getProxConfigGE4001());
      set(t, "proxConfigGE4002", oCast.getProxConfigGE4002());
      set(t, "proxConfigAWID", oCast.getProxConfigAWID());
      set(t, "uid14443", oCast.getUid14443());
      set(t, "mifare14443", oCast.getMifare14443());
      set(t, "mifarePlus14443", oCast.getMifarePlus14443());
      set(t, "noc14443", oCast.getNoc14443());
      set(t, "IClass15693", oCast.getIClass15693());
      set(t, "uid15693", oCast.getUid15693());
      set(t, "IClassUID40B", oCast.getIClassUID40B());
      set(t, "pivConfig", oCast.getPivConfig());
      set(t, "IClassFormat", oCast.getIClassFormat());
      set(t, "magTrack1", oCast.getMagTrack1());
      set(t, "magTrack2", oCast.getMagTrack2());
      set(t, "magTrack3", oCast.getMagTrack3());
      set(t, "magLowPowerEnable", oCast.getMagLowPowerEnable());
      set(t, "backlightTimeout", oCast.getBacklightTimeout());
      set(t, "keyboardOutputFormat", oCast.getKeyboardOutputFormat());
      set(t, "keypadFacilityCode", oCast.getKeypadFacilityCode());
      set(t, "keypadBufferCache", oCast.getKeypadBufferCache());
      set(t, "keystrokeTimeout", oCast.getKeystrokeTimeout());
      set(t, "pinLength", oCast.getPinLength());
      set(t, "pinEnable", oCast.getPinEnable());
      set(t, "gatewayCommFailSafeMode", oCast.getGatewayCommFailSafeMode());
      set(t, "invalidCardPresentedAudit", oCast.getInvalidCardPresentedAudit());
      set(t, "dpsAuditsEnable", oCast.getDpsAuditsEnable());
      set(t, "dbDownloadIntervalHours", oCast.getDbDownloadIntervalHours());
      set(t, "wifiSettings", toLuaTable(oCast.getWifiSettings()));
      set(t, "IClassSecure", oCast.getIClassSecure());
      set(t, "dbDownloadIntervalAlignment", String.valueOf(oCast.getDbDownloadIntervalAlignment()));
      set(t, "wifiDownloadRetryTimeInterval", oCast.getWifiDownloadRetryTimeInterval());
      set(t, "wifiDownloadRetryCount", oCast.getWifiDownloadRetryCount());
    } else if (o.getType() == DevModConfigType.DOOR_ALLEGION_YONOMI) {
      // Only the fields listed here reach the script. A new getter on this config needs a matching
      // set line here, or Lua never sees it.
      AllegionYonomiDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, AllegionYonomiDoorDevModConfig.class);
      set(t, "beeper", oCast.getBeeper());
      set(t, "bleMobileCredential", oCast.getBleMobileCredential());
      set(t, "bleCredentialPerformance", oCast.getBleCredentialPerformance());
      set(t, "bleCredentialReadRange", oCast.getBleCredentialReadRange());
      set(t, "receiveWifiConnectionEvents", oCast.getReceiveWifiConnectionEvents());
      set(t, "mifareClassic", oCast.getMifareClassic());
      set(t, "mifareDesfire", oCast.getMifareDesfire());
      set(t, "mifareDesfireLight", oCast.getMifareDesfireLight());
      set(t, "mifare2Go", oCast.getMifare2Go());
      set(t, "androidHce", oCast.getAndroidHce());
      set(t, "appleNfc", oCast.getAppleNfc());
      set(t, "nfcConfigCard", oCast.getNfcConfigCard());
      set(t, "IClassCredentialSetting", oCast.getIClassCredentialSetting());
      set(t, "iso14443SecurityMethod", oCast.getIso14443SecurityMethod());
      set(t, "iso15693SecurityMethod", oCast.getIso15693SecurityMethod());
      set(t, "noTour", oCast.getNoTour());
      set(t, "unauthorizedUserEventEnabled", oCast.getUnauthorizedUserEventEnabled());
      set(t, "interiorLedBlinking", oCast.getInteriorLedBlinking());
      set(t, "powerFailLockMode", oCast.getPowerFailLockMode());
      set(t, "blockConstructionMode", oCast.getBlockConstructionMode());
      set(t, "doubleTapEnabled", oCast.getDoubleTapEnabled());
      set(t, "keyOverrideEventEnabled", oCast.getKeyOverrideEventEnabled());
      set(t, "bruteForceMitigation", oCast.getBruteForceMitigation());
    } else if (o.getType() == DevModConfigType.DOOR_ASCEND_KONE) {
      // The door branch and the elevator floor branch below both write landingId. A script can
      // read it the same way whichever of the two types it receives.
      AscendKoneDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, AscendKoneDoorDevModConfig.class);
      set(t, "terminalId", oCast.getTerminalId());
      set(t, "terminalType", oCast.getTerminalType());
      set(t, "landingId", oCast.getLandingId());
    } else if (o.getType() == DevModConfigType.ELEVATOR_FLOOR_ASCEND_KONE) {
      // This branch copies only landingId and floorMark. Any other getter on this config does not
      // reach Lua.
      AscendKoneElevatorFloorDevModConfig oCast = ObjectModel.proxySafeCast(o, AscendKoneElevatorFloorDevModConfig.class);
      set(t, "landingId", oCast.getLandingId());
      set(t, "floorMark", oCast.getFloorMark());
    } else if (o.getType() == DevModConfigType.CONTROLLER_ASSA_APERIO) {
      // no type-specific settings
    } else if (o.getType() == DevModConfigType.DOOR_ASSA_APERIO) {
      // no type-specific settings
    } else if (o.getType() == DevModConfigType.DOOR_ASSA_DSR) {
      // These values are copied with no range checks. Any limits have to hold in the config object
      // itself.
      AssaDsrDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, AssaDsrDoorDevModConfig.class);
      set(t, "visibleFeedback", oCast.getVisibleFeedback());
      set(t, "audibleFeedback", oCast.getAudibleFeedback());
      set(t, "visibleIndicators", oCast.getVisibleIndicators());
      set(t, "audibleIndicators", oCast.getAudibleIndicators());
      set(t, "lockoutAttempts", oCast.getLockoutAttempts());
      set(t, "lockoutDuration", oCast.getLockoutDuration());
      set(t, "panicMode", oCast.getPanicMode());
      set(t, "schedulerPeriodMinutes", oCast.getSchedulerPeriodMinutes());
      set(t, "lowVoltage", oCast.getLowVoltage());
      set(t, "failOpenSecure", oCast.getFailOpenSecure());
      set(t, "rexHeldTime", oCast.getRexHeldTime());
      set(t, "audibleAccess", oCast.getAudibleAccess());
    } else if (o.getType() == DevModConfigType.DOOR_AXIS_PACS) {
      // The Axis, Onvif and KoreLock door branches all use the same key, heartbeatInterval, so a
      // script can read it under one name across these types.
      AxisPacsDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, AxisPacsDoorDevModConfig.class);
      set(t, "heartbeatInterval", oCast.getHeartbeatInterval());
    } else if (o.getType() == DevModConfigType.DOOR_DORMAKABA_EVO) {
      // Only these four Dormakaba settings are copied.
      DormakabaEvoDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, DormakabaEvoDoorDevModConfig.class);
      set(t, "keyCodeEnabled", oCast.getKeyCodeEnabled());
      set(t, "oneTouchRelock", oCast.getOneTouchRelock());
      set(t, "volume", oCast.getVolume());
      set(t, "credentialOperationMode", oCast.getCredentialOperationMode());
    } else if (o.getType() == DevModConfigType.DOOR_FATH_TANLOCK) {
      // Only these five TanLock settings are copied.
      TanLockDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, TanLockDoorDevModConfig.class);
      set(t, "simpleUid", oCast.getSimpleUid());
      set(t, "legicFsUid", oCast.getLegicFsUid());
      set(t, "insideSecureUid", oCast.getInsideSecureUid());
      set(t, "loopAppCard", oCast.getLoopAppCard());
      set(t, "loopAppIsProduction", oCast.getLoopAppIsProduction());
    } else if (o.getType() == DevModConfigType.DOOR_KORELOCK) {
      // The programming code and smart PIN seed are copied into the table like any other field.
      // Any script that receives this table can read them.
      KoreLockDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, KoreLockDoorDevModConfig.class);
      set(t, "alarmTriggerTime", oCast.getAlarmTriggerTime());
      set(t, "keypadLockoutCount", oCast.getKeypadLockoutCount());
      set(t, "keypadLockoutTime", oCast.getKeypadLockoutTime());
      set(t, "heartbeatInterval", oCast.getHeartbeatInterval());
      set(t, "mute", oCast.getMute());
      set(t, "muteAlarm", oCast.getMuteAlarm());
      set(t, "nfc", oCast.getNfc());
      set(t, "noEnterCode", oCast.getNoEnterCode());
      set(t, "onlineAutoLock", oCast.getOnlineAutoLock());
      set(t, "programmingCode", oCast.getProgrammingCode());
      set(t, "smartPinEnabled", oCast.getSmartPinEnabled());
      set(t, "smartPinSeed", oCast.getSmartPinSeed());
      set(t, "wakeWifi", oCast.getWakeWifi());
      set(t, "wifiEnabled", oCast.getWifiEnabled());
      set(t, "manualAutoLockTimeout", oCast.getManualAutoLockTimeout());
    } else if (o.getType() == DevModConfigType.CONTROLLER_MERCURY_SCP) {
      // Key references become tables tagged with "EncryptionKeyRef" through toLuaTable_AsRef, not
      // raw key values. The Mercury SCP, Mercury SIO and Stanley gateway branches use the same
      // tag.
      MercuryScpControllerDevModConfig oCast = ObjectModel.proxySafeCast(o, MercuryScpControllerDevModConfig.class);
      set(t, "enableDownstream", oCast.getEnableDownstream());
      set(t, "encryptionType", oCast.getEncryptionType());
      set(t, "aesMasterKey1Ref", toLuaTable_AsRef(oCast.getAesMasterKey1Ref(), "EncryptionKeyRef"));
      set(t, "aesMasterKey2Ref", toLuaTable_AsRef(oCast.getAesMasterKey2Ref(), "EncryptionKeyRef"));
      set(t, "aesMasterKeyIndex", oCast.getAesMasterKeyIndex());
      set(t, "powerSupplyType", oCast.getPowerSupplyType());
      set(t, "verifyControllerCert", oCast.getVerifyControllerCert());
    } else if (o.getType() == DevModConfigType.CONTROLLER_MERCURY_SIO) {
      // encryptionType uses the same key name as in the Mercury SCP branch. secretKeyRef is
      // converted to a tagged reference table the same way.
      MercurySioControllerDevModConfig oCast = ObjectModel.proxySafeCast(o, MercurySioControllerDevModConfig.class);
      set(t, "commMode", oCast.getCommMode());
      set(t, "scanInputsInReverse", oCast.getScanInputsInReverse());
      set(t, "encryptionType", oCast.getEncryptionType());
      set(t, "secretKeyRef", toLuaTable_AsRef(oCast.getSecretKeyRef(), "EncryptionKeyRef"));
    } else if (o.getType() == DevModConfigType.DOOR_ONITY_OWL) {
      // outputPower uses the same key name as in the Onity WAP branch below.
      OnityDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, OnityDoorDevModConfig.class);
      set(t, "outputPower", oCast.getOutputPower());
      set(t, "authorizationValue", oCast.getAuthorizationValue());
      set(t, "enableKeypad", oCast.getEnableKeypad());
      set(t, "enableLockingBack", oCast.getEnableLockingBack());
      set(t, "enablePrivacy", oCast.getEnablePrivacy());
      set(t, "enableOfficeModeWithCard", oCast.getEnableOfficeModeWithCard());
      set(t, "enableBlockedModeWithCard", oCast.getEnableBlockedModeWithCard());
      set(t, "enableBuzzer", oCast.getEnableBuzzer());
      set(t, "enableLatchMonitoring", oCast.getEnableLatchMonitoring());
      set(t, "enableDoorSensorSwitch", oCast.getEnableDoorSensorSwitch());
      set(t, "enableAfcOnExit_AfcMode", oCast.getEnableAfcOnExit_AfcMode());
      set(t, "enableAfcOnEntry_AfcCard", oCast.getEnableAfcOnEntry_AfcCard());
      set(t, "enableAfcRelockTimer", oCast.getEnableAfcRelockTimer());
      set(t, "afcRelockTimeInSecsNotMins", oCast.getAfcRelockTimeInSecsNotMins());
      set(t, "afcRelockTime", oCast.getAfcRelockTime());
      set(t, "deadboltEndsAfcMode", oCast.getDeadboltEndsAfcMode());
      set(t, "precedenceOfCardOrLockData", oCast.getPrecedenceOfCardOrLockData());
    } else if (o.getType() == DevModConfigType.CONTROLLER_ONITY_WAP) {
      // Only these seven WAP settings are copied.
      OnityWapDevModConfig oCast = ObjectModel.proxySafeCast(o, OnityWapDevModConfig.class);
      set(t, "wapId", oCast.getWapId());
      set(t, "siteId", oCast.getSiteId());
      set(t, "numMissedLockHeartbeats", oCast.getNumMissedLockHeartbeats());
      set(t, "channelId", oCast.getChannelId());
      set(t, "outputPower", oCast.getOutputPower());
      set(t, "frequencyAgility", oCast.getFrequencyAgility());
      set(t, "heartbeatFrequency", oCast.getHeartbeatFrequency());
    } else if (o.getType() == DevModConfigType.DOOR_ONVIF_PACS) {
      // This branch copies only heartbeatInterval, the same as the Axis door branch.
      OnvifPacsDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, OnvifPacsDoorDevModConfig.class);
      set(t, "heartbeatInterval", oCast.getHeartbeatInterval());
    } else if (o.getType() == DevModConfigType.CONTROLLER_RCP) {
      // The nested driver config is converted through the overload for its own type. A null config
      // leaves the key unset, not an empty table.
      RcpControllerDevModConfig oCast = ObjectModel.proxySafeCast(o, RcpControllerDevModConfig.class);
      set(t, "policyDriverConfig", toLuaTable(oCast.getPolicyDriverConfig()));
    } else if (o.getType() == DevModConfigType.CONTROLLER_Z9_SPCORE) {
      // Each nested config is converted separately, and any one of them may be null. Scripts must
      // check each sub-table before indexing into it.
      SpCoreControllerDevModConfig oCast = ObjectModel.proxySafeCast(o, SpCoreControllerDevModConfig.class);
      set(t, "policyDriverConfig", toLuaTable(oCast.getPolicyDriverConfig()));
      set(t, "dbMaintenanceDriverConfig", toLuaTable(oCast.getDbMaintenanceDriverConfig()));
      set(t, "psiaWebServicePublisherConfig", toLuaTable(oCast.getPsiaWebServicePublisherConfig()));
      set(t, "authenticationConfig", toLuaTable(oCast.getAuthenticationConfig()));
      set(t, "takeover", oCast.getTakeover());
      set(t, "upload", oCast.getUpload());
      set(t, "allegionEngageDriverConfig", toLuaTable(oCast.getAllegionEngageDriverConfig()));
      set(t, "secondaryDriverConfig", toLuaTable(oCast.getSecondaryDriverConfig()));
      set(t, "spCoreSshConfig", toLuaTable(oCast.getSpCoreSshConfig()));
      set(t, "configOnly", oCast.getConfigOnly());
      set(t, "webAppEnableConfig", toLuaTable(oCast.getWebAppEnableConfig()));
      set(t, "timeSyncConfig", toLuaTable(oCast.getTimeSyncConfig()));
    } else if (o.getType() == DevModConfigType.DOOR_STANLEY_EL) {
      // no type-specific settings
    } else if (o.getType() == DevModConfigType.CONTROLLER_STANLEY_EL_GATEWAY) {
      // Only a tagged reference to the public key is exposed here.
      StanleyElGatewayDevModConfig oCast = ObjectModel.proxySafeCast(o, StanleyElGatewayDevModConfig.class);
      set(t, "publicKeyRef", toLuaTable_AsRef(oCast.getPublicKeyRef(), "EncryptionKeyRef"));
    } else if (o.getType() == DevModConfigType.DOOR_Z9_LOCK) {
      // The key "function" is a Lua reserved word. Scripts must read it as t["function"], not
      // t.function.
      Z9LockDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, Z9LockDoorDevModConfig.class);
      set(t, "function", oCast.getFunction());
      set(t, "functionModifiers", toLuaTable(oCast.getFunctionModifiers()));
      set(t, "hostGrantConfig", toLuaTable(oCast.getHostGrantConfig()));
      // The null check matches the wifiAlertSelection handling. A null list omits evtPolicies, and
      // an empty list gives an empty table.
      if (oCast.getEvtPolicies() != null) {
        // Each policy is converted to its own table, so evtPolicies is a 1-based sequence of
        // tables.
        LuaTable a = new LuaTable();
        // The index starts at 1 so the sequence has no gaps.
        int i = 1;
        // Each element goes through the Z9LockEvtPolicy overload of toLuaTable.
        for (Z9LockEvtPolicy e : oCast.getEvtPolicies()) {
          set(a, i++, toLuaTable(e));
        }
        set(t, "evtPolicies", a);
      }
    } else if (o.getType() == DevModConfigType.CONTROLLER_ZK) {
      // The max counts and the biometric settings are copied as they are, with no clamping.
      ZkControllerDevModConfig oCast = ObjectModel.proxySafeCast(o, ZkControllerDevModConfig.class);
      set(t, "fakeFingerFunOn", oCast.getFakeFingerFunOn());
      set(t, "enableFakeFinger", oCast.getEnableFakeFinger());
      set(t, "fingerSensitivity", oCast.getFingerSensitivity());
      set(t, "faceAntiFake", oCast.getFaceAntiFake());
      set(t, "videoGain", oCast.getVideoGain());
      set(t, "videoQuality", oCast.getVideoQuality());
      set(t, "maxUserCount", oCast.getMaxUserCount());
      set(t, "maxFingerCount", oCast.getMaxFingerCount());
      set(t, "maxFaceCount", oCast.getMaxFaceCount());
      set(t, "maxVeinCount", oCast.getMaxVeinCount());
      set(t, "maxLogCount", oCast.getMaxLogCount());
    } else if (o.getType() == DevModConfigType.CRED_READER_ZK) {
      // Only these seven reader settings are copied.
      ZkCredReaderDevModConfig oCast = ObjectModel.proxySafeCast(o, ZkCredReaderDevModConfig.class);
      set(t, "zkFpVersion", oCast.getZkFpVersion());
      set(t, "VThreshold", oCast.getVThreshold());
      set(t, "MThreshold", oCast.getMThreshold());
      set(t, "faceVThreshold", oCast.getFaceVThreshold());
      set(t, "faceMThreshold", oCast.getFaceMThreshold());
      set(t, "fvVThreshold", oCast.getFvVThreshold());
      set(t, "fvMThreshold", oCast.getFvMThreshold());
    }
    // The table is never null when the config is non-null. It holds at least the three common
    // keys.
    return t;
  }



    /**
     * Flattens a device-module config template into a Lua table for embedded scripts. A null input
     * returns null, which set presumably stores as an absent key in the parent table. Each field
     * is paired with an "apply" flag under the same name prefixed by "apply", and both are copied
     * as-is.
     */
    public static final LuaTable toLuaTable(@CheckForNull DevModConfigDataTemplate o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "version", o.getVersion());
        set(t, "type", o.getType());
        // Only these three DevModConfigType values add subtype fields; any other type gets just
        // unid, version and type. The cast is chosen by getType() rather than instanceof, so a
        // template whose type field disagrees with its runtime class will reach the cast with a
        // mismatched class.
        if (o.getType() == DevModConfigType.DOOR_ALLEGION_ENGAGE) {
            // proxySafeCast is used instead of a plain Java cast because the template may be a
            // proxy over the concrete class; a plain cast on such an object could fail even when
            // the type matches.
            final AllegionEngageDoorDevModConfigDataTemplate oCast = ObjectModel.proxySafeCast(o, AllegionEngageDoorDevModConfigDataTemplate.class);
            set(t, "configType", oCast.getConfigType());
            set(t, "applyConfigType", oCast.getApplyConfigType());
            set(t, "centralDecisionModeTimeout", oCast.getCentralDecisionModeTimeout());
            set(t, "applyCentralDecisionModeTimeout", oCast.getApplyCentralDecisionModeTimeout());
            set(t, "credentialSectorNum", oCast.getCredentialSectorNum());
            set(t, "applyCredentialSectorNum", oCast.getApplyCredentialSectorNum());
            set(t, "jaguarSectors", oCast.getJaguarSectors());
            set(t, "applyJaguarSectors", oCast.getApplyJaguarSectors());
            set(t, "firstManIn", oCast.getFirstManIn());
            set(t, "applyFirstManIn", oCast.getApplyFirstManIn());
            set(t, "dogOnNextExitEnable", oCast.getDogOnNextExitEnable());
            set(t, "applyDogOnNextExitEnable", oCast.getApplyDogOnNextExitEnable());
            set(t, "batteryFailState", oCast.getBatteryFailState());
            set(t, "applyBatteryFailState", oCast.getApplyBatteryFailState());
            set(t, "blinkInteriorLedWhenLocked", oCast.getBlinkInteriorLedWhenLocked());
            set(t, "applyBlinkInteriorLedWhenLocked", oCast.getApplyBlinkInteriorLedWhenLocked());
            set(t, "privacyRapidBlink", oCast.getPrivacyRapidBlink());
            set(t, "applyPrivacyRapidBlink", oCast.getApplyPrivacyRapidBlink());
            set(t, "ipbAuditEnable", oCast.getIpbAuditEnable());
            set(t, "applyIpbAuditEnable", oCast.getApplyIpbAuditEnable());
            set(t, "wifiAlertEnable", oCast.getWifiAlertEnable());
            set(t, "applyWifiAlertEnable", oCast.getApplyWifiAlertEnable());
            // A null list leaves the key absent in Lua, so scripts see nil, while an empty list
            // yields an empty table. The two cases stay distinguishable to the script.
            if (oCast.getWifiAlertSelection() != null) {
                final LuaTable a = new LuaTable();
                // Lua sequences are 1-based, so the index starts at 1; starting at 0 would put the
                // first entry outside what # and ipairs see. Example: three entries land at keys
                // 1, 2 and 3.
                int i = 1;
                for (final String e : oCast.getWifiAlertSelection()) {
                    set(a, i++, e);
                }
                set(t, "wifiAlertSelection", a);
            }
            set(t, "applyWifiAlertSelection", oCast.getApplyWifiAlertSelection());
            set(t, "beeperEnable", oCast.getBeeperEnable());
            set(t, "applyBeeperEnable", oCast.getApplyBeeperEnable());
            set(t, "readerSensitivity", oCast.getReaderSensitivity());
            set(t, "applyReaderSensitivity", oCast.getApplyReaderSensitivity());
            set(t, "proxConfigHID", oCast.getProxConfigHID());
            set(t, "applyProxConfigHID", oCast.getApplyProxConfigHID());
            set(t, "proxConfigGECASI", oCast.getProxConfigGECASI());
            set(t, "applyProxConfigGECASI", oCast.getApplyProxConfigGECASI());
            set(t, "proxConfigGE4001", oCast.getProxConfigGE4001());
            set(t, "applyProxConfigGE4001", oCast.getApplyProxConfigGE4001());
            set(t, "proxConfigGE4002", oCast.getProxConfigGE4002());
            set(t, "applyProxConfigGE4002", oCast.getApplyProxConfigGE4002());
            set(t, "proxConfigAWID", oCast.getProxConfigAWID());
            set(t, "applyProxConfigAWID", oCast.getApplyProxConfigAWID());
            set(t, "uid14443", oCast.getUid14443());
            set(t, "applyUid14443", oCast.getApplyUid14443());
            set(t, "mifare14443", oCast.getMifare14443());
            set(t, "applyMifare14443", oCast.getApplyMifare14443());
            set(t, "mifarePlus14443", oCast.getMifarePlus14443());
            set(t, "applyMifarePlus14443", oCast.getApplyMifarePlus14443());
            set(t, "noc14443", oCast.getNoc14443());
            set(t, "applyNoc14443", oCast.getApplyNoc14443());
            set(t, "IClass15693", oCast.getIClass15693());
            set(t, "applyIClass15693", oCast.getApplyIClass15693());
            set(t, "uid15693", oCast.getUid15693());
            set(t, "applyUid15693", oCast.getApplyUid15693());
            set(t, "IClassUID40B", oCast.getIClassUID40B());
            set(t, "applyIClassUID40B", oCast.getApplyIClassUID40B());
            set(t, "pivConfig", oCast.getPivConfig());
            set(t, "applyPivConfig", oCast.getApplyPivConfig());
            set(t, "IClassFormat", oCast.getIClassFormat());
            set(t, "applyIClassFormat", oCast.getApplyIClassFormat());
            set(t, "IClassSecure", oCast.getIClassSecure());
            set(t, "applyIClassSecure", oCast.getApplyIClassSecure());
            set(t, "magTrack1", oCast.getMagTrack1());
            set(t, "applyMagTrack1", oCast.getApplyMagTrack1());
            set(t, "magTrack2", oCast.getMagTrack2());
            set(t, "applyMagTrack2", oCast.getApplyMagTrack2());
            set(t, "magTrack3", oCast.getMagTrack3());
            set(t, "applyMagTrack3", oCast.getApplyMagTrack3());
            set(t, "magLowPowerEnable", oCast.getMagLowPowerEnable());
            set(t, "applyMagLowPowerEnable", oCast.getApplyMagLowPowerEnable());
            set(t, "backlightTimeout", oCast.getBacklightTimeout());
            set(t, "applyBacklightTimeout", oCast.getApplyBacklightTimeout());
            set(t, "keyboardOutputFormat", oCast.getKeyboardOutputFormat());
            set(t, "applyKeyboardOutputFormat", oCast.getApplyKeyboardOutputFormat());
            set(t, "keypadFacilityCode", oCast.getKeypadFacilityCode());
            set(t, "applyKeypadFacilityCode", oCast.getApplyKeypadFacilityCode());
            set(t, "keypadBufferCache", oCast.getKeypadBufferCache());
            set(t, "applyKeypadBufferCache", oCast.getApplyKeypadBufferCache());
            set(t, "keystrokeTimeout", oCast.getKeystrokeTimeout());
            set(t, "applyKeystrokeTimeout", oCast.getApplyKeystrokeTimeout());
            set(t, "pinLength", oCast.getPinLength());
            set(t, "applyPinLength", oCast.getApplyPinLength());
            set(t, "pinEnable", oCast.getPinEnable());
            set(t, "applyPinEnable", oCast.getApplyPinEnable());
            set(t, "gatewayCommFailSafeMode", oCast.getGatewayCommFailSafeMode());
            set(t, "applyGatewayCommFailSafeMode", oCast.getApplyGatewayCommFailSafeMode());
            set(t, "invalidCardPresentedAudit", oCast.getInvalidCardPresentedAudit());
            set(t, "applyInvalidCardPresentedAudit", oCast.getApplyInvalidCardPresentedAudit());
            set(t, "dpsAuditsEnable", oCast.getDpsAuditsEnable());
            set(t, "applyDpsAuditsEnable", oCast.getApplyDpsAuditsEnable());
            set(t, "dbDownloadIntervalHours", oCast.getDbDownloadIntervalHours());
            set(t, "applyDbDownloadIntervalHours", oCast.getApplyDbDownloadIntervalHours());
            set(t, "dbDownloadIntervalAlignment", String.valueOf(oCast.getDbDownloadIntervalAlignment()));
            set(t, "applyDbDownloadIntervalAlignment", oCast.getApplyDbDownloadIntervalAlignment());
            set(t, "wifiSettings", toLuaTable(oCast.getWifiSettings()));
            set(t, "applyWifiSettings", oCast.getApplyWifiSettings());
            set(t, "wifiDownloadRetryTimeInterval", oCast.getWifiDownloadRetryTimeInterval());
            set(t, "applyWifiDownloadRetryTimeInterval", oCast.getApplyWifiDownloadRetryTimeInterval());
            set(t, "wifiDownloadRetryCount", oCast.getWifiDownloadRetryCount());
            set(t, "applyWifiDownloadRetryCount", oCast.getApplyWifiDownloadRetryCount());
        }
        else if (o.getType() == DevModConfigType.CONTROLLER_MERCURY_SCP) {
            // Same dispatch as the Allegion branch. The key references are written as ref tables
            // tagged "EncryptionKeyRef" instead of as the key objects themselves.
            final MercuryScpControllerDevModConfigDataTemplate oCast = ObjectModel.proxySafeCast(o, MercuryScpControllerDevModConfigDataTemplate.class);
            set(t, "enableDownstream", oCast.getEnableDownstream());
            set(t, "applyEnableDownstream", oCast.getApplyEnableDownstream());
            set(t, "encryptionType", oCast.getEncryptionType());
            set(t, "applyEncryptionType", oCast.getApplyEncryptionType());
            set(t, "aesMasterKey1Ref", toLuaTable_AsRef(oCast.getAesMasterKey1Ref(), "EncryptionKeyRef"));
            set(t, "applyAesMasterKey1Ref", oCast.getApplyAesMasterKey1Ref());
            set(t, "aesMasterKey2Ref", toLuaTable_AsRef(oCast.getAesMasterKey2Ref(), "EncryptionKeyRef"));
            set(t, "applyAesMasterKey2Ref", oCast.getApplyAesMasterKey2Ref());
            set(t, "aesMasterKeyIndex", oCast.getAesMasterKeyIndex());
            set(t, "applyAesMasterKeyIndex", oCast.getApplyAesMasterKeyIndex());
        }
        else if (o.getType() == DevModConfigType.CONTROLLER_MERCURY_SIO) {
            // The encryptionType and applyEncryptionType keys also appear in the SCP branch, so a
            // script can read them without checking which controller type it has.
            final MercurySioControllerDevModConfigDataTemplate oCast = ObjectModel.proxySafeCast(o, MercurySioControllerDevModConfigDataTemplate.class);
            set(t, "commMode", oCast.getCommMode());
            set(t, "applyCommMode", oCast.getApplyCommMode());
            set(t, "scanInputsInReverse", oCast.getScanInputsInReverse());
            set(t, "applyScanInputsInReverse", oCast.getApplyScanInputsInReverse());
            set(t, "encryptionType", oCast.getEncryptionType());
            set(t, "applyEncryptionType", oCast.getApplyEncryptionType());
            set(t, "secretKeyRef", toLuaTable_AsRef(oCast.getSecretKeyRef(), "EncryptionKeyRef"));
            set(t, "applySecretKeyRef", oCast.getApplySecretKeyRef());
        }
        // Only the common fields are filled in when the type matches no branch, including when
        // getType() is null.
        return t;
    }

    /**
     * Restriction tables share one shape: an array of the listed values plus an invert flag. The
     * elements are passed to set unconverted, so how each one appears in Lua depends on set's
     * overload for that type.
     */
    public static final LuaTable toLuaTable(@CheckForNull DevModRestriction o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        // A null list leaves "devMods" out instead of producing an empty table, so a script can
        // tell "no list" from "empty list".
        if (o.getDevMods() != null) {
            final LuaTable a = new LuaTable();
            // Lua arrays start at 1; with two mods the table holds keys 1 and 2.
            int i = 1;
            for (final DevMod e : o.getDevMods()) {
                set(a, i++, e);
            }
            set(t, "devMods", a);
        }
        set(t, "invert", o.getInvert());
        return t;
    }

    /**
     * Same shape as the DevModRestriction conversion, with "devSubTypes" as the list key.
     */
    public static final LuaTable toLuaTable(@CheckForNull DevSubTypeRestriction o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        if (o.getDevSubTypes() != null) {
            final LuaTable a = new LuaTable();
            int i = 1;
            for (final DevSubType e : o.getDevSubTypes()) {
                set(a, i++, e);
            }
            set(t, "devSubTypes", a);
        }
        set(t, "invert", o.getInvert());
        return t;
    }

    /**
     * Same shape as the DevModRestriction conversion, with "devTypes" as the list key.
     */
    public static final LuaTable toLuaTable(@CheckForNull DevTypeRestriction o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        if (o.getDevTypes() != null) {
            final LuaTable a = new LuaTable();
            int i = 1;
            for (final DevType e : o.getDevTypes()) {
                set(a, i++, e);
            }
            set(t, "devTypes", a);
        }
        set(t, "invert", o.getInvert());
        return t;
    }

    /**
     * Same shape as the DevModRestriction conversion, with "devUses" as the list key.
     */
    public static final LuaTable toLuaTable(@CheckForNull DevUseRestriction o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        if (o.getDevUses() != null) {
            final LuaTable a = new LuaTable();
            int i = 1;
            for (final DevUse e : o.getDevUses()) {
                set(a, i++, e);
            }
            set(t, "devUses", a);
        }
        set(t, "invert", o.getInvert());
        return t;
    }

    /**
     * This holds the config values. The matching "apply" flags come from the separate
     * DirectiveGrantConfig_DataTemplateApplication conversion below.
     */
    public static final LuaTable toLuaTable(@CheckForNull DirectiveGrantConfig o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        set(t, "enabled", o.getEnabled());
        set(t, "maxMillis", o.getMaxMillis());
        set(t, "fallbackMode", o.getFallbackMode());
        return t;
    }

    /**
     * This holds only the apply flags, keyed to mirror DirectiveGrantConfig's fields with the
     * "apply" prefix.
     */
    public static final LuaTable toLuaTable(@CheckForNull DirectiveGrantConfig_DataTemplateApplication o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        set(t, "applyEnabled", o.getApplyEnabled());
        set(t, "applyMaxMillis", o.getApplyMaxMillis());
        set(t, "applyFallbackMode", o.getApplyFallbackMode());
        return t;
    }

    public static final LuaTable toLuaTable(@CheckForNull EnabledRestriction o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        set(t, "enabledValue", o.getEnabledValue());
        set(t, "invert", o.getInvert());
        return t;
    }

    /**
     * Each nested restriction goes through its own overload, so a null sub-restriction becomes a
     * nil entry and never reaches a nested conversion.
     */
    public static final LuaTable toLuaTable(@CheckForNull GeneralDevRestriction o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        set(t, "devModRestriction", toLuaTable(o.getDevModRestriction()));
        set(t, "devSubTypeRestriction", toLuaTable(o.getDevSubTypeRestriction()));
        set(t, "devTypeRestriction", toLuaTable(o.getDevTypeRestriction()));
        set(t, "devUseRestriction", toLuaTable(o.getDevUseRestriction()));
        set(t, "zoneTypeRestriction", toLuaTable(o.getZoneTypeRestriction()));
        set(t, "specificDevRestriction", toLuaTable(o.getSpecificDevRestriction()));
        set(t, "devGroupRestriction", toLuaTable(o.getDevGroupRestriction()));
        set(t, "devAncestorRestriction", toLuaTable(o.getDevAncestorRestriction()));
        set(t, "specificControlledAreaRestriction", toLuaTable(o.getSpecificControlledAreaRestriction()));
        set(t, "specificControllerRestriction", toLuaTable(o.getSpecificControllerRestriction()));
        set(t, "lookupDevRestriction", toLuaTable(o.getLookupDevRestriction()));
        set(t, "accountRestriction", toLuaTable(o.getAccountRestriction()));
        set(t, "credReaderCommTypeRestriction", toLuaTable(o.getCredReaderCommTypeRestriction()));
        set(t, "enabledRestriction", toLuaTable(o.getEnabledRestriction()));
        set(t, "partitionRestriction", toLuaTable(o.getPartitionRestriction()));
        return t;
    }

    /**
     * The enabled value is read through isEnabled() here, while the other configs use
     * getEnabled(). The Lua key is "enabled" either way.
     */
    public static final LuaTable toLuaTable(@CheckForNull HostGrantConfig o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        set(t, "enabled", o.isEnabled());
        set(t, "timeout", o.getTimeout());
        set(t, "ldapHostGrantConfig", toLuaTable(o.getLdapHostGrantConfig()));
        set(t, "fallbackMode", o.getFallbackMode());
        set(t, "initiationMode", o.getInitiationMode());
        return t;
    }

    /**
     * Only enabled and timeout have apply flags here; the LDAP, fallback and initiation fields of
     * HostGrantConfig have none.
     */
    public static final LuaTable toLuaTable(@CheckForNull HostGrantConfig_DataTemplateApplication o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        set(t, "applyEnabled", o.getApplyEnabled());
        set(t, "applyTimeout", o.getApplyTimeout());
        return t;
    }

    /**
     * The created and lastModified timestamps go through String.valueOf, so a null value becomes
     * the text "null" instead of nil. Scripts must therefore compare these fields against that
     * text, not against nil.
     */
    public static final LuaTable toLuaTable(@CheckForNull KeyMap o) {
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
        // Each element is converted to its own table and placed at index 1, 2, …. A null element
        // converts to null and leaves a hole in the sequence.
        if (o.getElements() != null) {
            final LuaTable a = new LuaTable();
            int i = 1;
            for (final KeyMapElement e : o.getElements()) {
                set(a, i++, toLuaTable(e));
            }
            set(t, "elements", a);
        }
        return t;
    }

    public static final LuaTable toLuaTable(@CheckForNull KeyMapElement o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "rawKeyCode", o.getRawKeyCode());
        set(t, "numBits", o.getNumBits());
        set(t, "keyChar", String.valueOf(o.getKeyChar()));
        return t;
    }

    /**
     * The credentials value is copied into the script-visible table as-is.
     */
    public static final LuaTable toLuaTable(@CheckForNull LdapHostGrantConfig o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        set(t, "enabled", o.getEnabled());
        set(t, "host", o.getHost());
        set(t, "port", o.getPort());
        set(t, "useSSL", o.getUseSSL());
        set(t, "useLDAPS", o.getUseLDAPS());
        set(t, "principal", o.getPrincipal());
        set(t, "credentials", o.getCredentials());
        set(t, "root", o.getRoot());
        set(t, "credNumAttribute", o.getCredNumAttribute());
        set(t, "timeout", o.getTimeout());
        // A null role list leaves "storageLockerAdminRoles" out; an empty list gives an empty
        // table.
        if (o.getStorageLockerAdminRoles() != null) {
            final LuaTable a = new LuaTable();
            int i = 1;
            for (final String e : o.getStorageLockerAdminRoles()) {
                set(a, i++, e);
            }
            set(t, "storageLockerAdminRoles", a);
        }
        set(t, "padCredNumToLength", o.getPadCredNumToLength());
        set(t, "idNumAttribute", o.getIdNumAttribute());
        set(t, "facilityCodeAttribute", o.getFacilityCodeAttribute());
        return t;
    }

    public static final LuaTable toLuaTable(@CheckForNull LookupDevRestriction o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        set(t, "name", o.getName());
        set(t, "tag", o.getTag());
        set(t, "uuid", o.getUuid());
        set(t, "unid", o.getUnid());
        set(t, "nameLike", o.getNameLike());
        set(t, "externalId", o.getExternalId());
        return t;
    }

    /**
     * The header fields follow the same layout as KeyMap, so timestamps become strings and
     * partition, account and node become refs.
     */
    public static final LuaTable toLuaTable(@CheckForNull MultiCredDoorAccessRestriction o) {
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
        // Elements are converted one by one; a null element leaves a hole in the 1-based sequence.
        if (o.getElements() != null) {
            final LuaTable a = new LuaTable();
            int i = 1;
            for (final MultiCredDoorAccessRestrictionElement e : o.getElements()) {
                set(a, i++, toLuaTable(e));
            }
            set(t, "elements", a);
        }
        return t;
    }

    /**
     * Cred type and cred holder type are exposed as references, so scripts see their identity, not
     * their contents.
     */
    public static final LuaTable toLuaTable(@CheckForNull MultiCredDoorAccessRestrictionElement o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "credType", toLuaTable_AsRef(o.getCredType(), "CredType"));
        set(t, "credHolderType", toLuaTable_AsRef(o.getCredHolderType(), "CredHolderType"));
        set(t, "credCount", o.getCredCount());
        set(t, "noTypeRestriction", o.getNoTypeRestriction());
        return t;
    }


    
    /**
     * Builds the table for a RepeatingPulseConfig entity, with the common audit and identity
     * fields followed by its pattern.
     */
    public static final LuaTable toLuaTable(@CheckForNull RepeatingPulseConfig o) {
        if (o == null) {
            return null;
        }
        final LuaTable t = new LuaTable();
        
        Domain2LuaAuto.set(t, "version", o.getVersion());
        // The timestamp is stored as String.valueOf, so a null created value becomes the
        // four-character text "null" rather than an absent key. The same applies to lastModified
        // and to the other String.valueOf fields in this class.
        Domain2LuaAuto.set(t, "created", String.valueOf(o.getCreated()));
        Domain2LuaAuto.set(t, "createdBy", o.getCreatedBy());
        Domain2LuaAuto.set(t, "lastModified", String.valueOf(o.getLastModified()));
        Domain2LuaAuto.set(t, "lastModifiedBy", o.getLastModifiedBy());
        Domain2LuaAuto.set(t, "tag", o.getTag());
        Domain2LuaAuto.set(t, "uuid", o.getUuid());
        Domain2LuaAuto.set(t, "partition", Domain2LuaAuto.toLuaTable_AsRef(o.getPartition(), "Partition"));
        Domain2LuaAuto.set(t, "account", Domain2LuaAuto.toLuaTable_AsRef(o.getAccount(), "Account"));
        Domain2LuaAuto.set(t, "name", o.getName());
        Domain2LuaAuto.set(t, "node", Domain2LuaAuto.toLuaTable_AsRef(o.getNode(), "Node"));
        Domain2LuaAuto.set(t, "unid", o.getUnid());
        Domain2LuaAuto.set(t, "comments", o.getComments());
        // The pattern is owned by the config and expanded inline. If it is null, the "pattern" key
        // is left unset.
        Domain2LuaAuto.set(t, "pattern", Domain2LuaAuto.toLuaTable(o.getPattern()));
        
        return t;
    }
    
    /**
     * Exposes the pulse timing values unchanged. No units or ranges are converted or checked here.
     */
    public static final LuaTable toLuaTable(@CheckForNull RepeatingPulsePattern o) {
        if (o == null) {
            return null;
        }
        final LuaTable t = new LuaTable();
        
        Domain2LuaAuto.set(t, "pulseSpacing", o.getPulseSpacing());
        Domain2LuaAuto.set(t, "subPulsesPerPulse", o.getSubPulsesPerPulse());
        Domain2LuaAuto.set(t, "subPulseWidth", o.getSubPulseWidth());
        Domain2LuaAuto.set(t, "subPulseSpacing", o.getSubPulseSpacing());
        Domain2LuaAuto.set(t, "pulseLimit", o.getPulseLimit());
        
        return t;
    }
    
    /**
     * Exposes the grant limits and fallback mode as they are. The script itself is passed as a
     * reference.
     */
    public static final LuaTable toLuaTable(@CheckForNull ScriptGrantConfig o) {
        if (o == null) {
            return null;
        }
        final LuaTable t = new LuaTable();
        
        Domain2LuaAuto.set(t, "enabled", o.getEnabled());
        Domain2LuaAuto.set(t, "script", Domain2LuaAuto.toLuaTable_AsRef(o.getScript(), "Script"));
        Domain2LuaAuto.set(t, "maxInstructions", o.getMaxInstructions());
        Domain2LuaAuto.set(t, "maxMillis", o.getMaxMillis());
        Domain2LuaAuto.set(t, "fallbackMode", o.getFallbackMode());
        
        return t;
    }
    
    /**
     * The applyScript value is stored directly and not turned into a reference, unlike script in
     * the ScriptGrantConfig overload.
     */
    public static final LuaTable toLuaTable(@CheckForNull ScriptGrantConfig_DataTemplateApplication o) {
        if (o == null) {
            return null;
        }
        final LuaTable t = new LuaTable();
        
        Domain2LuaAuto.set(t, "applyEnabled", o.getApplyEnabled());
        Domain2LuaAuto.set(t, "applyScript", o.getApplyScript());
        Domain2LuaAuto.set(t, "applyMaxInstructions", o.getApplyMaxInstructions());
        Domain2LuaAuto.set(t, "applyMaxMillis", o.getApplyMaxMillis());
        Domain2LuaAuto.set(t, "applyFallbackMode", o.getApplyFallbackMode());
        
        return t;
    }
    
    public static final LuaTable toLuaTable(@CheckForNull SpecificDevRestriction o) {
        if (o == null) {
            return null;
        }
        final LuaTable t = new LuaTable();
        
        // The key "devs" is present only when getDevs() is non-null. Entries are stored under keys
        // 1..n in iteration order, following the Lua convention of 1-based array indices, so # and
        // ipairs see every element. For example, three devs become keys 1, 2 and 3.
        if (o.getDevs() != null) {
            final LuaTable a = new LuaTable();
            int i = 1;
            for (final Dev e : o.getDevs()) {
                // Each Dev is written as a reference table, not a full expansion, so converting a
                // restriction never recurses into the device graph.
                Domain2LuaAuto.set(a, i++, Domain2LuaAuto.toLuaTable_AsRef(e, "Dev"));
            }
            Domain2LuaAuto.set(t, "devs", a);
        }
        Domain2LuaAuto.set(t, "invert", o.getInvert());
        
        return t;
    }
    
    /**
     * Builds the common entity fields first, then the fields of the subtype selected by getType().
     */
    public static final LuaTable toLuaTable(@CheckForNull Supervision o) {
        if (o == null) {
            return null;
        }
        final LuaTable t = new LuaTable();
        
        Domain2LuaAuto.set(t, "version", o.getVersion());
        Domain2LuaAuto.set(t, "created", String.valueOf(o.getCreated()));
        Domain2LuaAuto.set(t, "createdBy", o.getCreatedBy());
        Domain2LuaAuto.set(t, "lastModified", String.valueOf(o.getLastModified()));
        Domain2LuaAuto.set(t, "lastModifiedBy", o.getLastModifiedBy());
        Domain2LuaAuto.set(t, "tag", o.getTag());
        Domain2LuaAuto.set(t, "uuid", o.getUuid());
        Domain2LuaAuto.set(t, "partition", Domain2LuaAuto.toLuaTable_AsRef(o.getPartition(), "Partition"));
        Domain2LuaAuto.set(t, "account", Domain2LuaAuto.toLuaTable_AsRef(o.getAccount(), "Account"));
        Domain2LuaAuto.set(t, "name", o.getName());
        Domain2LuaAuto.set(t, "node", Domain2LuaAuto.toLuaTable_AsRef(o.getNode(), "Node"));
        Domain2LuaAuto.set(t, "unid", o.getUnid());
        Domain2LuaAuto.set(t, "comments", o.getComments());
        Domain2LuaAuto.set(t, "type", o.getType());
        Domain2LuaAuto.set(t, "devPlatform", o.getDevPlatform());
        // Subtype fields are added only when the type discriminator matches. The common fields
        // above are written for every Supervision, and a type other than BUILT_IN or EXPLICIT
        // yields a table with just those fields. The cast goes through ObjectModel.proxySafeCast,
        // not a plain Java cast, so the branch chosen by getType() decides which subtype getters
        // are read.
        if (o.getType() == SupervisionType.BUILT_IN) {
            final BuiltInSupervision oCast = ObjectModel.proxySafeCast(o, BuiltInSupervision.class);
            Domain2LuaAuto.set(t, "num", oCast.getNum());
            Domain2LuaAuto.set(t, "invertedNum", oCast.getInvertedNum());
        } else if (o.getType() == SupervisionType.EXPLICIT) {
            final ExplicitSupervision oCast = ObjectModel.proxySafeCast(o, ExplicitSupervision.class);
            Domain2LuaAuto.set(t, "loStart", oCast.getLoStart());
            Domain2LuaAuto.set(t, "loStop", oCast.getLoStop());
            Domain2LuaAuto.set(t, "hiStart", oCast.getHiStart());
            Domain2LuaAuto.set(t, "hiStop", oCast.getHiStop());
            Domain2LuaAuto.set(t, "invertedLoStart", oCast.getInvertedLoStart());
            Domain2LuaAuto.set(t, "invertedLoStop", oCast.getInvertedLoStop());
            Domain2LuaAuto.set(t, "invertedHiStart", oCast.getInvertedHiStart());
            Domain2LuaAuto.set(t, "invertedHiStop", oCast.getInvertedHiStop());
        }
        
        return t;
    }
    
    /**
     * zoneTypes is stored as a 1-based Lua array of the values, and only when the list is
     * non-null. invert is always written.
     */
    public static final LuaTable toLuaTable(@CheckForNull ZoneTypeRestriction o) {
        if (o == null) {
            return null;
        }
        final LuaTable t = new LuaTable();
        
        if (o.getZoneTypes() != null) {
            final LuaTable a = new LuaTable();
            int i = 1;
            for (final ZoneType e : o.getZoneTypes()) {
                // The enum values are passed to set as they are. How they appear in Lua depends on
                // set.
                Domain2LuaAuto.set(a, i++, e);
            }
            Domain2LuaAuto.set(t, "zoneTypes", a);
        }
        Domain2LuaAuto.set(t, "invert", o.getInvert());
        
        return t;
    }
    
    /**
     * The duration expression is expanded through its own overload, so a null expression leaves
     * the key absent.
     */
    public static final LuaTable toLuaTable(@CheckForNull DevActionAssertionConditions o) {
        if (o == null) {
            return null;
        }
        final LuaTable t = new LuaTable();
        
        Domain2LuaAuto.set(t, "durationSecsExpression", Domain2LuaAuto.toLuaTable(o.getDurationSecsExpression()));
        Domain2LuaAuto.set(t, "policyPriority", o.getPolicyPriority());
        
        return t;
    }
    
    /**
     * The shared fields unid, version and type are always written. After them comes exactly one
     * subtype branch, or none.
     */
    public static final LuaTable toLuaTable(@CheckForNull DevActionParams o) {
        if (o == null) {
            return null;
        }
        final LuaTable t = new LuaTable();
        
        Domain2LuaAuto.set(t, "unid", o.getUnid());
        Domain2LuaAuto.set(t, "version", o.getVersion());
        Domain2LuaAuto.set(t, "type", o.getType());
        // Dispatch is on getType(), not instanceof. A new DevActionParamsType value with no branch
        // here still produces a table, holding only unid, version and type, with no subtype fields
        // and no error. When a type is added, add its branch here as well.
        if (o.getType() == DevActionParamsType.ACTUATOR_PULSE) {
            final ActuatorPulseDevActionParams oCast = ObjectModel.proxySafeCast(o, ActuatorPulseDevActionParams.class);
            Domain2LuaAuto.set(t, "pulseMillis", oCast.getPulseMillis());
        } else if (o.getType() == DevActionParamsType.ACTUATOR_REPEATING_PULSE) {
            final ActuatorRepeatingPulseDevActionParams oCast = ObjectModel.proxySafeCast(o, ActuatorRepeatingPulseDevActionParams.class);
            // The assertion conditions are expanded inline, but the repeating pulse config is
            // passed as a reference. A script reads the config's full fields through the
            // RepeatingPulseConfig overload only if it looks up that reference separately.
            Domain2LuaAuto.set(t, "assertionConditions", Domain2LuaAuto.toLuaTable(oCast.getAssertionConditions()));
            Domain2LuaAuto.set(t, "repeatingPulseConfig", Domain2LuaAuto.toLuaTable_AsRef(oCast.getRepeatingPulseConfig(), "RepeatingPulseConfig"));
        } else if (o.getType() == DevActionParamsType.ASSERTION_CONDITIONS) {
            final AssertionConditionsDevActionParams oCast = ObjectModel.proxySafeCast(o, AssertionConditionsDevActionParams.class);
            Domain2LuaAuto.set(t, "assertionConditions", Domain2LuaAuto.toLuaTable(oCast.getAssertionConditions()));
        } else if (o.getType() == DevActionParamsType.CAMERA_PTZ_GO_TO_PRESET) {
            final CameraPtzGoToPresetDevActionParams oCast = ObjectModel.proxySafeCast(o, CameraPtzGoToPresetDevActionParams.class);
            Domain2LuaAuto.set(t, "presetName", oCast.getPresetName());
            Domain2LuaAuto.set(t, "presetExternalId", oCast.getPresetExternalId());
        } else if (o.getType() == DevActionParamsType.CONTROLLED_AREA_RESET_OCCUPANCY) {
            final ControlledAreaResetOccupancyDevActionParams oCast = ObjectModel.proxySafeCast(o, ControlledAreaResetOccupancyDevActionParams.class);
            Domain2LuaAuto.set(t, "occupancy", oCast.getOccupancy());
        } else if (o.getType() == DevActionParamsType.CONTROLLER_FACTORY_RESET) {
            final ControllerFactoryResetDevActionParams oCast = ObjectModel.proxySafeCast(o, ControllerFactoryResetDevActionParams.class);
            Domain2LuaAuto.set(t, "devUse", oCast.getDevUse());
        } else if (o.getType() == DevActionParamsType.CRED_HOLDER_STATE_RESET) {
            final CredHolderStateResetDevActionParams oCast = ObjectModel.proxySafeCast(o, CredHolderStateResetDevActionParams.class);
            Domain2LuaAuto.set(t, "credHolderExpression", Domain2LuaAuto.toLuaTable(oCast.getCredHolderExpression()));
            // The reset flags mix isX and getX accessors, depending on how each property is
            // declared. The keys match the property names either way.
            Domain2LuaAuto.set(t, "resetDevsAndDates", oCast.isResetDevsAndDates());
            Domain2LuaAuto.set(t, "resetUseCount", oCast.isResetUseCount());
            Domain2LuaAuto.set(t, "freeApbPass", oCast.getFreeApbPass());
            Domain2LuaAuto.set(t, "resetConsecutivePinErrors", oCast.isResetConsecutivePinErrors());
            Domain2LuaAuto.set(t, "resetConsecutiveAccessDenieds", oCast.isResetConsecutiveAccessDenieds());
            Domain2LuaAuto.set(t, "resetConsecutiveLoginPasswordErrors", oCast.getResetConsecutiveLoginPasswordErrors());
            Domain2LuaAuto.set(t, "resetConsecutiveLoginDenieds", oCast.getResetConsecutiveLoginDenieds());
        } else if (o.getType() == DevActionParamsType.CRED_READER_COMM_CONFIG) {
            final CredReaderCommConfigDevActionParams oCast = ObjectModel.proxySafeCast(o, CredReaderCommConfigDevActionParams.class);
            Domain2LuaAuto.set(t, "port", oCast.getPort());
            Domain2LuaAuto.set(t, "speed", oCast.getSpeed());
        } else if (o.getType() == DevActionParamsType.CRED_READER_DISPLAY) {
            final CredReaderDisplayDevActionParams oCast = ObjectModel.proxySafeCast(o, CredReaderDisplayDevActionParams.class);
            Domain2LuaAuto.set(t, "assertionConditions", Domain2LuaAuto.toLuaTable(oCast.getAssertionConditions()));
            Domain2LuaAuto.set(t, "pattern", Domain2LuaAuto.toLuaTable(oCast.getPattern()));
        } else if (o.getType() == DevActionParamsType.CRED_STATE_RESET) {
            final CredStateResetDevActionParams oCast = ObjectModel.proxySafeCast(o, CredStateResetDevActionParams.class);
            Domain2LuaAuto.set(t, "credExpression", Domain2LuaAuto.toLuaTable(oCast.getCredExpression()));
            Domain2LuaAuto.set(t, "resetDevsAndDates", oCast.isResetDevsAndDates());
            Domain2LuaAuto.set(t, "resetUseCount", oCast.isResetUseCount());
            Domain2LuaAuto.set(t, "freeApbPass", oCast.getFreeApbPass());
            Domain2LuaAuto.set(t, "resetConsecutivePinErrors", oCast.isResetConsecutivePinErrors());
            Domain2LuaAuto.set(t, "resetConsecutiveAccessDenieds", oCast.isResetConsecutiveAccessDenieds());
            Domain2LuaAuto.set(t, "resetConsecutiveLoginPasswordErrors", oCast.getResetConsecutiveLoginPasswordErrors());
            Domain2LuaAuto.set(t, "resetConsecutiveLoginDenieds", oCast.getResetConsecutiveLoginDenieds());
        } else if (o.getType() == DevActionParamsType.DOOR_MODE) {
            final DoorModeDevActionParams oCast = ObjectModel.proxySafeCast(o, DoorModeDevActionParams.class);
            Domain2LuaAuto.set(t, "resetToDefault", oCast.isResetToDefault());
            Domain2LuaAuto.set(t, "doorMode", Domain2LuaAuto.toLuaTable(oCast.getDoorMode()));
            Domain2LuaAuto.set(t, "assertionConditions", Domain2LuaAuto.toLuaTable(oCast.getAssertionConditions()));
        } else if (o.getType() == DevActionParamsType.DOOR_MOMENTARY_UNLOCK) {
            final DoorMomentaryUnlockDevActionParams oCast = ObjectModel.proxySafeCast(o, DoorMomentaryUnlockDevActionParams.class);
            Domain2LuaAuto.set(t, "extDoorTime", oCast.getExtDoorTime());
            Domain2LuaAuto.set(t, "strikeTime", oCast.getStrikeTime());
            Domain2LuaAuto.set(t, "heldTime", oCast.getHeldTime());
            Domain2LuaAuto.set(t, "heldPreAlarmWarnTime", oCast.getHeldPreAlarmWarnTime());
            // elevatorFloors is set only when the list is non-null. A null list leaves the key
            // absent, while an empty list produces an empty table, so scripts can tell the two
            // cases apart.
            if (oCast.getElevatorFloors() != null) {
                final LuaTable a = new LuaTable();
                int i = 1;
                for (final Dev e : oCast.getElevatorFloors()) {
                    Domain2LuaAuto.set(a, i++, Domain2LuaAuto.toLuaTable_AsRef(e, "Dev"));
                }
                Domain2LuaAuto.set(t, "elevatorFloors", a);
            }
        } else if (o.getType() == DevActionParamsType.POLICY_TRIGGER) {
            final PolicyTriggerDevActionParams oCast = ObjectModel.proxySafeCast(o, PolicyTriggerDevActionParams.class);
            Domain2LuaAuto.set(t, "policyExpression", Domain2LuaAuto.toLuaTable(oCast.getPolicyExpression()));
        } else if (o.getType() == DevActionParamsType.PRESENT_CRED) {
            final PresentCredDevActionParams oCast = ObjectModel.proxySafeCast(o, PresentCredDevActionParams.class);
            Domain2LuaAuto.set(t, "credExpression", Domain2LuaAuto.toLuaTable(oCast.getCredExpression()));
            Domain2LuaAuto.set(t, "noLookup", oCast.getNoLookup());
            Domain2LuaAuto.set(t, "credTechnology", oCast.getCredTechnology());
            // credContents is wrapped with LuaString.valueOf before being stored. Scripts
            // therefore see a Lua string built from the value rather than a boxed Java object.
            // This is the only subtype field converted this way in this method.
            Domain2LuaAuto.set(t, "credContents", LuaString.valueOf(oCast.getCredContents()));
            Domain2LuaAuto.set(t, "bioTechnology", oCast.getBioTechnology());
            Domain2LuaAuto.set(t, "bioVerified", oCast.getBioVerified());
        } else if (o.getType() == DevActionParamsType.RESTORE_BACKUP) {
            final RestoreBackupDevActionParams oCast = ObjectModel.proxySafeCast(o, RestoreBackupDevActionParams.class);
            Domain2LuaAuto.set(t, "path", oCast.getPath());
        } else if (o.getType() == DevActionParamsType.SCHED_OVERRIDE) {
            final SchedOverrideDevActionParams oCast = ObjectModel.proxySafeCast(o, SchedOverrideDevActionParams.class);
            Domain2LuaAuto.set(t, "schedExpression", Domain2LuaAuto.toLuaTable(oCast.getSchedExpression()));
            Domain2LuaAuto.set(t, "indefinite", oCast.isIndefinite());
            Domain2LuaAuto.set(t, "level", Domain2LuaAuto.toLuaTable(oCast.getLevel()));
        } else if (o.getType() == DevActionParamsType.SET_POLICY_VARIABLE) {
            final SetPolicyVariableDevActionParams oCast = ObjectModel.proxySafeCast(o, SetPolicyVariableDevActionParams.class);
            Domain2LuaAuto.set(t, "variableName", oCast.getVariableName());
            Domain2LuaAuto.set(t, "variableValue", oCast.getVariableValue());
        } else if (o.getType() == DevActionParamsType.SOFTWARE_UPDATE) {
            final SoftwareUpdateDevActionParams oCast = ObjectModel.proxySafeCast(o, SoftwareUpdateDevActionParams.class);
            Domain2LuaAuto.set(t, "softwareUpdate", Domain2LuaAuto.toLuaTable_AsRef(oCast.getSoftwareUpdate(), "SoftwareUpdate"));
        } else if (o.getType() == DevActionParamsType.THREAT_LVL) {
            final ThreatLvlDevActionParams oCast = ObjectModel.proxySafeCast(o, ThreatLvlDevActionParams.class);
            Domain2LuaAuto.set(t, "resetToDefault", oCast.isResetToDefault());
            Domain2LuaAuto.set(t, "threatLvl", oCast.getThreatLvl());
            Domain2LuaAuto.set(t, "assertionConditions", Domain2LuaAuto.toLuaTable(oCast.getAssertionConditions()));
        }
        
        return t;
    }
    
    /**
     * Nested devInfo and action are expanded inline. Partition and account are passed as
     * references.
     */
    public static final LuaTable toLuaTable(@CheckForNull DevClaim o) {
        if (o == null) {
            return null;
        }
        final LuaTable t = new LuaTable();
        
        Domain2LuaAuto.set(t, "version", o.getVersion());
        Domain2LuaAuto.set(t, "created", String.valueOf(o.getCreated()));
        Domain2LuaAuto.set(t, "createdBy", o.getCreatedBy());
        Domain2LuaAuto.set(t, "lastModified", String.valueOf(o.getLastModified()));
        Domain2LuaAuto.set(t, "lastModifiedBy", o.getLastModifiedBy());
        Domain2LuaAuto.set(t, "tag", o.getTag());
        Domain2LuaAuto.set(t, "uuid", o.getUuid());
        Domain2LuaAuto.set(t, "partition", Domain2LuaAuto.toLuaTable_AsRef(o.getPartition(), "Partition"));
        Domain2LuaAuto.set(t, "account", Domain2LuaAuto.toLuaTable_AsRef(o.getAccount(), "Account"));
        Domain2LuaAuto.set(t, "unid", o.getUnid());
        Domain2LuaAuto.set(t, "devInfo", Domain2LuaAuto.toLuaTable(o.getDevInfo()));
        // expires is stringified like the audit timestamps, so a claim with no expiry shows "null"
        // as text and not nil.
        Domain2LuaAuto.set(t, "expires", String.valueOf(o.getExpires()));
        Domain2LuaAuto.set(t, "action", Domain2LuaAuto.toLuaTable(o.getAction()));
        
        return t;
    }
    
    /**
     * The claim action table always carries type, which scripts can switch on.
     */
    public static final LuaTable toLuaTable(@CheckForNull DevClaimAction o) {
        if (o == null) {
            return null;
        }
        final LuaTable t = new LuaTable();
        
        Domain2LuaAuto.set(t, "unid", o.getUnid());
        Domain2LuaAuto.set(t, "type", o.getType());
        // Only ADD and REDIRECT contribute subtype fields. Any other DevClaimActionType yields
        // just unid and type.
        if (o.getType() == DevClaimActionType.ADD) {
            final AddDevClaimAction oCast = ObjectModel.proxySafeCast(o, AddDevClaimAction.class);
            Domain2LuaAuto.set(t, "devCreationTemplateType", oCast.getDevCreationTemplateType());
            Domain2LuaAuto.set(t, "name", oCast.getName());
            // Here the account is expanded inline with toLuaTable, unlike the reference form used
            // for account on the top-level entity overloads.
            Domain2LuaAuto.set(t, "account", Domain2LuaAuto.toLuaTable(oCast.getAccount()));
            Domain2LuaAuto.set(t, "encryptionKeyRefUnid", oCast.getEncryptionKeyRefUnid());
        } else if (o.getType() == DevClaimActionType.REDIRECT) {
            final RedirectDevClaimAction oCast = ObjectModel.proxySafeCast(o, RedirectDevClaimAction.class);
            Domain2LuaAuto.set(t, "address", oCast.getAddress());
            Domain2LuaAuto.set(t, "port", oCast.getPort());
            // The certificate is exposed as a reference of type "EncryptionKeyRef", not expanded,
            // so its contents are not copied into the script table.
            Domain2LuaAuto.set(t, "cert", Domain2LuaAuto.toLuaTable_AsRef(oCast.getCert(), "EncryptionKeyRef"));
        }
        
        return t;
    }
    
    /**
     * Flat copy of the device identity fields, with no nested objects.
     */
    public static final LuaTable toLuaTable(@CheckForNull DevClaimDevInfo o) {
        if (o == null) {
            return null;
        }
        final LuaTable t = new LuaTable();
        
        Domain2LuaAuto.set(t, "devPlatform", o.getDevPlatform());
        Domain2LuaAuto.set(t, "devType", o.getDevType());
        Domain2LuaAuto.set(t, "devSubType", o.getDevSubType());
        Domain2LuaAuto.set(t, "devMod", o.getDevMod());
        Domain2LuaAuto.set(t, "tag", o.getTag());
        Domain2LuaAuto.set(t, "uuid", o.getUuid());
        Domain2LuaAuto.set(t, "externalId", o.getExternalId());
        Domain2LuaAuto.set(t, "macAddress", o.getMacAddress());
        Domain2LuaAuto.set(t, "serialNum", o.getSerialNum());
        Domain2LuaAuto.set(t, "registrationCode", o.getRegistrationCode());
        
        return t;
    }
    
    /**
     * Same layout as the other restriction tables: a 1-based state array, present only for a
     * non-null list, plus invert.
     */
    public static final LuaTable toLuaTable(@CheckForNull ActivityStateRestriction o) {
        if (o == null) {
            return null;
        }
        final LuaTable t = new LuaTable();
        
        if (o.getActivityStates() != null) {
            final LuaTable a = new LuaTable();
            int i = 1;
            for (final ActivityState e : o.getActivityStates()) {
                Domain2LuaAuto.set(a, i++, e);
            }
            Domain2LuaAuto.set(t, "activityStates", a);
        }
        Domain2LuaAuto.set(t, "invert", o.getInvert());
        
        return t;
    }
    
    /**
     * Same layout as the activity restriction, using the key armingReadyStates.
     */
    public static final LuaTable toLuaTable(@CheckForNull ArmingReadyStateRestriction o) {
        if (o == null) {
            return null;
        }
        final LuaTable t = new LuaTable();
        
        if (o.getArmingReadyStates() != null) {
            final LuaTable a = new LuaTable();
            int i = 1;
            for (final ArmingReadyState e : o.getArmingReadyStates()) {
                Domain2LuaAuto.set(a, i++, e);
            }
            Domain2LuaAuto.set(t, "armingReadyStates", a);
        }
        Domain2LuaAuto.set(t, "invert", o.getInvert());
        
        return t;
    }
    
    /**
     * Same layout as the other restrictions, using the key armingStates.
     */
    public static final LuaTable toLuaTable(@CheckForNull ArmingStateRestriction o) {
        if (o == null) {
            return null;
        }
        final LuaTable t = new LuaTable();
        
        if (o.getArmingStates() != null) {
            final LuaTable a = new LuaTable();
            int i = 1;
            for (final ArmingState e : o.getArmingStates()) {
                Domain2LuaAuto.set(a, i++, e);
            }
            Domain2LuaAuto.set(t, "armingStates", a);
        }
        Domain2LuaAuto.set(t, "invert", o.getInvert());

        return t;
    }



  /**
   * Converts an arming-type restriction into a Lua table. A null restriction gives null rather
   * than an empty table.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final ArmingTypeStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    // Lua arrays are 1-based, so the index starts at 1. With three states, the indexes are 1, 2
    // and 3, and the Lua length operator sees 3.
    if (o.getArmingTypeStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final ArmingTypeState e : o.getArmingTypeStates()) {
        set(array, i++, e);
      }
      set(t, "armingTypeStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * This overload has the same shape as the arming-type one: a 1-based array of the states and an
   * "invert" flag.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final BatteryStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getBatteryStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final BatteryState e : o.getBatteryStates()) {
        set(array, i++, e);
      }
      set(t, "batteryStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * The bypass restriction is converted with the same list-plus-invert layout.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final BypassStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getBypassStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final BypassState e : o.getBypassStates()) {
        set(array, i++, e);
      }
      set(t, "bypassStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * The comm-activity restriction uses the same list-plus-invert layout.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final CommActivityStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getCommActivityStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final CommActivityState e : o.getCommActivityStates()) {
        set(array, i++, e);
      }
      set(t, "commActivityStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * The comm-encryption restriction uses the same list-plus-invert layout.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final CommEncryptionStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getCommEncryptionStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final CommEncryptionState e : o.getCommEncryptionStates()) {
        set(array, i++, e);
      }
      set(t, "commEncryptionStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * The comm restriction uses the same list-plus-invert layout.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final CommStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getCommStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final CommState e : o.getCommStates()) {
        set(array, i++, e);
      }
      set(t, "commStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * Nested compound restrictions are converted by recursing into this same overload, so the depth
   * of the Lua table follows the depth of the restriction tree, and the tree must be finite and
   * acyclic for this to return.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final CompoundDevStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    set(t, "invert", Boolean.valueOf(o.isInvert()));
    set(t, "op", o.getOp());
    // A null child list leaves the key unset, while an empty list still yields an empty table, so
    // scripts can tell the two apart.
    if (o.getCompoundDevStateRestrictions() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final CompoundDevStateRestriction e : o.getCompoundDevStateRestrictions()) {
        set(array, i++, toLuaTable(e));
      }
      set(t, "compoundDevStateRestrictions", array);
    }
    if (o.getDevAspectStateRestrictions() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final DevAspectStateRestriction e : o.getDevAspectStateRestrictions()) {
        set(array, i++, toLuaTable(e));
      }
      set(t, "devAspectStateRestrictions", array);
    }
    set(t, "unid", o.getUnid());
    return t;
  }

  /**
   * The config restriction uses the same list-plus-invert layout.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final ConfigStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getConfigStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final ConfigState e : o.getConfigStates()) {
        set(array, i++, e);
      }
      set(t, "configStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * The delay restriction uses the same list-plus-invert layout.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final DelayStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getDelayStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final DelayState e : o.getDelayStates()) {
        set(array, i++, e);
      }
      set(t, "delayStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * Flattens one aspect's state into a table with a key per field. A null state gives null.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final DevAspectState o) {
    if (o == null) {
      return null;
    }
    // Every aspect field is paired with a matching "Stale" flag under the same name plus the
    // suffix. Adding a new aspect field should keep that pairing.
    final LuaTable t = new LuaTable();
    set(t, "unid", o.getUnid());
    set(t, "devAspect", o.getDevAspect());
    set(t, "hwTime", String.valueOf(o.getHwTime()));
    set(t, "dbTime", String.valueOf(o.getDbTime()));
    set(t, "hwTimeMillis", o.getHwTimeMillis());
    set(t, "dbTimeMillis", o.getDbTimeMillis());
    set(t, "hwTimeZone", o.getHwTimeZone());
    set(t, "configState", o.getConfigState());
    set(t, "configStateStale", o.getConfigStateStale());
    set(t, "maintenanceState", o.getMaintenanceState());
    set(t, "maintenanceStateStale", o.getMaintenanceStateStale());
    set(t, "licenseState", o.getLicenseState());
    set(t, "licenseStateStale", o.getLicenseStateStale());
    set(t, "delayState", o.getDelayState());
    set(t, "delayStateStale", o.getDelayStateStale());
    set(t, "commState", o.getCommState());
    set(t, "commStateStale", o.getCommStateStale());
    set(t, "commActivityState", o.getCommActivityState());
    set(t, "commActivityStateStale", o.getCommActivityStateStale());
    set(t, "supervisionState", o.getSupervisionState());
    set(t, "supervisionStateStale", o.getSupervisionStateStale());
    set(t, "powerState", o.getPowerState());
    set(t, "powerStateStale", o.getPowerStateStale());
    set(t, "batteryState", o.getBatteryState());
    set(t, "batteryStateStale", o.getBatteryStateStale());
    set(t, "tamperState", o.getTamperState());
    set(t, "tamperStateStale", o.getTamperStateStale());
    set(t, "securityState", o.getSecurityState());
    set(t, "securityStateStale", o.getSecurityStateStale());
    set(t, "troubleState", o.getTroubleState());
    set(t, "troubleStateStale", o.getTroubleStateStale());
    set(t, "armingState", o.getArmingState());
    set(t, "armingStateStale", o.getArmingStateStale());
    set(t, "armingTypeState", o.getArmingTypeState());
    set(t, "armingTypeStateStale", o.getArmingTypeStateStale());
    set(t, "armingReadyState", o.getArmingReadyState());
    set(t, "armingReadyStateStale", o.getArmingReadyStateStale());
    set(t, "bypassState", o.getBypassState());
    set(t, "bypassStateStale", o.getBypassStateStale());
    set(t, "maskingState", o.getMaskingState());
    set(t, "maskingStateStale", o.getMaskingStateStale());
    set(t, "activityState", o.getActivityState());
    set(t, "activityStateStale", o.getActivityStateStale());
    set(t, "doorMode", toLuaTable(o.getDoorMode()));
    set(t, "doorModeStale", o.getDoorModeStale());
    set(t, "rawValue", o.getRawValue());
    set(t, "rawValueStale", o.getRawValueStale());
    set(t, "cookedValue", o.getCookedValue());
    set(t, "cookedValueStale", o.getCookedValueStale());
    set(t, "data", o.getData());
    set(t, "dataStale", o.getDataStale());
    set(t, "externalState", o.getExternalState());
    set(t, "externalStateStale", o.getExternalStateStale());
    set(t, "threatLvl", o.getThreatLvl());
    set(t, "threatLvlStale", o.getThreatLvlStale());
    set(t, "repeatingPulsePattern", toLuaTable(o.getRepeatingPulsePattern()));
    set(t, "commEncryptionState", o.getCommEncryptionState());
    set(t, "commEncryptionStateStale", o.getCommEncryptionStateStale());
    set(t, "doorLocalState", o.getDoorLocalState());
    set(t, "doorLocalStateStale", o.getDoorLocalStateStale());
    set(t, "commOfflineReason", o.getCommOfflineReason());
    set(t, "commOfflineReasonStale", o.getCommOfflineReasonStale());
    set(t, "pairingState", o.getPairingState());
    set(t, "pairingStateStale", o.getPairingStateStale());
    return t;
  }

  /**
   * Each sub-restriction is converted by its own overload, so an absent restriction yields a null
   * value for its key.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final DevAspectStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    set(t, "devAspect", o.getDevAspect());
    set(t, "activityStateRestriction", toLuaTable(o.getActivityStateRestriction()));
    set(t, "armingStateRestriction", toLuaTable(o.getArmingStateRestriction()));
    set(t, "armingTypeStateRestriction", toLuaTable(o.getArmingTypeStateRestriction()));
    set(t, "bypassStateRestriction", toLuaTable(o.getBypassStateRestriction()));
    set(t, "armingReadyStateRestriction", toLuaTable(o.getArmingReadyStateRestriction()));
    set(t, "commStateRestriction", toLuaTable(o.getCommStateRestriction()));
    set(t, "configStateRestriction", toLuaTable(o.getConfigStateRestriction()));
    set(t, "maintenanceStateRestriction", toLuaTable(o.getMaintenanceStateRestriction()));
    set(t, "licenseStateRestriction", toLuaTable(o.getLicenseStateRestriction()));
    set(t, "delayStateRestriction", toLuaTable(o.getDelayStateRestriction()));
    set(t, "maskingStateRestriction", toLuaTable(o.getMaskingStateRestriction()));
    set(t, "powerStateRestriction", toLuaTable(o.getPowerStateRestriction()));
    set(t, "batteryStateRestriction", toLuaTable(o.getBatteryStateRestriction()));
    set(t, "securityStateRestriction", toLuaTable(o.getSecurityStateRestriction()));
    set(t, "troubleStateRestriction", toLuaTable(o.getTroubleStateRestriction()));
    set(t, "supervisionStateRestriction", toLuaTable(o.getSupervisionStateRestriction()));
    set(t, "tamperStateRestriction", toLuaTable(o.getTamperStateRestriction()));
    set(t, "doorModeTypeRestriction", toLuaTable(o.getDoorModeTypeRestriction()));
    set(t, "rawValueRestriction", toLuaTable(o.getRawValueRestriction()));
    set(t, "cookedValueRestriction", toLuaTable(o.getCookedValueRestriction()));
    set(t, "threatLvlRestriction", toLuaTable(o.getThreatLvlRestriction()));
    set(t, "parent", toLuaTable_AsRef(o.getParent(), "CompoundDevStateRestriction"));
    set(t, "unid", o.getUnid());
    return t;
  }

  /**
   * The device state becomes a table whose only key holds an array of {key, value} entries.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final DevState o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    // A null map leaves "devAspectStates" unset. Array order follows the map's own iteration
    // order, so scripts should look entries up by their "key" field rather than by position.
    if (o.getDevAspectStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      // Each map entry becomes a {key, value} table in the array.
      for (final Map.Entry<DevAspect, DevAspectState> e : o.getDevAspectStates().entrySet()) {
        // A fresh table per entry keeps the enum key and the converted state paired even when two
        // aspects hold equal states.
        final LuaTable entryTable = new LuaTable();
        set(entryTable, "key", e.getKey());
        set(entryTable, "value", toLuaTable(e.getValue()));
        set(array, i++, entryTable);
      }
      set(t, "devAspectStates", array);
    }
    return t;
  }

  /**
   * Converts a device state record. A null record gives null.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final DevStateRecord o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    set(t, "unid", o.getUnid());
    set(t, "dev", toLuaTable_AsRef(o.getDev(), "Dev"));
    set(t, "devState", toLuaTable(o.getDevState()));
    return t;
  }

  /**
   * The door-local restriction uses the same list-plus-invert layout.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final DoorLocalStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getDoorLocalStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final DoorLocalState e : o.getDoorLocalStates()) {
        set(array, i++, e);
      }
      set(t, "doorLocalStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * The door-mode restriction uses the same list-plus-invert layout.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final DoorModeTypeRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getDoorModeTypes() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final DoorModeType e : o.getDoorModeTypes()) {
        set(array, i++, e);
      }
      set(t, "doorModeTypes", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * The license restriction uses the same list-plus-invert layout.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final LicenseStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getLicenseStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final LicenseState e : o.getLicenseStates()) {
        set(array, i++, e);
      }
      set(t, "licenseStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * The maintenance restriction uses the same list-plus-invert layout.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final MaintenanceStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getMaintenanceStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final MaintenanceState e : o.getMaintenanceStates()) {
        set(array, i++, e);
      }
      set(t, "maintenanceStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * The masking restriction uses the same list-plus-invert layout.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final MaskingStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getMaskingStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final MaskingState e : o.getMaskingStates()) {
        set(array, i++, e);
      }
      set(t, "maskingStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * The power restriction uses the same list-plus-invert layout.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final PowerStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getPowerStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final PowerState e : o.getPowerStates()) {
        set(array, i++, e);
      }
      set(t, "powerStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * The security restriction uses the same list-plus-invert layout.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final SecurityStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getSecurityStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final SecurityState e : o.getSecurityStates()) {
        set(array, i++, e);
      }
      set(t, "securityStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * The supervision restriction uses the same list-plus-invert layout.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final SupervisionStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getSupervisionStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final SupervisionState e : o.getSupervisionStates()) {
        set(array, i++, e);
      }
      set(t, "supervisionStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * The tamper restriction uses the same list-plus-invert layout.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final TamperStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getTamperStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final TamperState e : o.getTamperStates()) {
        set(array, i++, e);
      }
      set(t, "tamperStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * The threat-level restriction uses the same list-plus-invert layout, and its elements are
   * ThreatLvl values.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final ThreatLvlRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getThreatLvls() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final ThreatLvl e : o.getThreatLvls()) {
        set(array, i++, e);
      }
      set(t, "threatLvls", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  public static final LuaTable toLuaTable(
      @CheckForNull final TroubleStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getTroubleStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final TroubleState e : o.getTroubleStates()) {
        set(array, i++, e);
      }
      set(t, "troubleStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * A value restriction has no list and no invert flag, only an operator and the value it compares
   * against.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final ValueRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    set(t, "op", o.getOp());
    set(t, "value", o.getValue());
    return t;
  }

  /**
   * Capabilities carry two independent action-type lists. Each list is emitted only when non-null,
   * so "include" and "exclude" can be present or absent separately.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final ActuatorCapabilities o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    set(t, "version", o.getVersion());
    if (o.getIncludeDevActionTypes() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final DevActionType e : o.getIncludeDevActionTypes()) {
        set(array, i++, e);
      }
      set(t, "includeDevActionTypes", array);
    }
    // The exclude list restarts its index at 1 because it is a separate Lua array, not a
    // continuation of the include array.
    if (o.getExcludeDevActionTypes() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final DevActionType e : o.getExcludeDevActionTypes()) {
        set(array, i++, e);
      }
      set(t, "excludeDevActionTypes", array);
    }
    set(t, "unid", o.getUnid());
    return t;
  }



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


    /**
     * Builds a table of version, unid and the four include/exclude lists. The lists are copied
     * element by element as the enum values themselves, not converted to nested tables.
     */
    public static final LuaTable toLuaTable(@CheckForNull DoorCapabilities o)
    {
        // Null input gives null rather than an empty table, so the caller's set leaves the field
        // nil in the enclosing table instead of nesting an empty one.
        if(o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "version", o.getVersion());

        // A null list leaves the key absent, so a script sees nil. An empty list still yields an
        // empty table, which lets a script tell "not set" from "set but empty".
        if(o.getIncludeDevActionTypes() != null)
        {
            LuaTable a = new LuaTable();
            int i=1;
            // Lua sequences are 1-based, so the counter starts at 1; each element lands at the
            // next index in the list's iteration order, giving scripts a proper array that works
            // with the # operator and ipairs.
            for(DevActionType e : o.getIncludeDevActionTypes()) set(a, i++, e);
            set(t, "includeDevActionTypes", a);
        }

        if(o.getExcludeDevActionTypes() != null)
        {
            LuaTable a = new LuaTable();
            int i=1;
            for(DevActionType e : o.getExcludeDevActionTypes()) set(a, i++, e);
            set(t, "excludeDevActionTypes", a);
        }

        set(t, "unid", o.getUnid());

        if(o.getIncludeDoorModeTypes() != null)
        {
            LuaTable a = new LuaTable();
            int i=1;
            for(DoorModeType e : o.getIncludeDoorModeTypes()) set(a, i++, e);
            set(t, "includeDoorModeTypes", a);
        }

        if(o.getExcludeDoorModeTypes() != null)
        {
            LuaTable a = new LuaTable();
            int i=1;
            for(DoorModeType e : o.getExcludeDoorModeTypes()) set(a, i++, e);
            set(t, "excludeDoorModeTypes", a);
        }

        return t;
    }

    /**
     * Door configuration also carries username, password and encryption key refs, so every script
     * receiving this table can read them.
     */
    public static final LuaTable toLuaTable(@CheckForNull DoorConfig o)
    {
        if(o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "version", o.getVersion());
        set(t, "username", o.getUsername());
        set(t, "password", o.getPassword());
        set(t, "devInitiatesConnection", o.getDevInitiatesConnection());

        if(o.getKeyValuePairs() != null)
        {
            LuaTable a = new LuaTable();
            int i=1;
            // Each key/value pair becomes its own nested table through the overload for
            // KeyValuePair, so scripts get an array of tables rather than flat strings.
            for(KeyValuePair e : o.getKeyValuePairs()) set(a, i++, toLuaTable(e));
            set(t, "keyValuePairs", a);
        }

        set(t, "language", o.getLanguage());
        set(t, "devActionsDisabled", o.getDevActionsDisabled());
        set(t, "devCreationTemplateType", o.getDevCreationTemplateType());
        set(t, "encryptionKeyRef", toLuaTable_AsRef(o.getEncryptionKeyRef(),"EncryptionKeyRef"));
        set(t, "encryptionKeyRefNext", toLuaTable_AsRef(o.getEncryptionKeyRefNext(),"EncryptionKeyRef"));
        set(t, "disableEncryption", o.getDisableEncryption());
        set(t, "authenticationType", o.getAuthenticationType());
        set(t, "arch", o.getArch());
        set(t, "unid", o.getUnid());
        set(t, "defaultDoorMode", toLuaTable(o.getDefaultDoorMode()));
        set(t, "offlineDoorMode", toLuaTable(o.getOfflineDoorMode()));
        set(t, "suppressRexEvt", o.getSuppressRexEvt());
        set(t, "doorOpenClosedEvts", o.getDoorOpenClosedEvts());
        set(t, "doorLockedUnlockedEvts", o.getDoorLockedUnlockedEvts());
        set(t, "activateStrikeOnRex", o.getActivateStrikeOnRex());
        set(t, "strikeReleaseMode", o.getStrikeReleaseMode());
        set(t, "minStrikeTime", o.getMinStrikeTime());
        set(t, "strikeTime", o.getStrikeTime());
        set(t, "extendedStrikeTime", o.getExtendedStrikeTime());
        set(t, "heldTime", o.getHeldTime());
        set(t, "extendedHeldTime", o.getExtendedHeldTime());
        set(t, "heldPreAlarmWarnTime", o.getHeldPreAlarmWarnTime());
        set(t, "denyDuress", o.getDenyDuress());
        set(t, "allowCommands", o.getAllowCommands());
        set(t, "allowCredNumFromKeypad", o.getAllowCredNumFromKeypad());
        set(t, "requirePinTerminator", o.getRequirePinTerminator());
        set(t, "accessGrantedDoorUseTracking", o.getAccessGrantedDoorUseTracking());
        set(t, "rexDoorUseTracking", o.getRexDoorUseTracking());
        set(t, "momentaryUnlockDoorUseTracking", o.getMomentaryUnlockDoorUseTracking());
        set(t, "defaultDoorForcedMaskingState", o.getDefaultDoorForcedMaskingState());
        set(t, "defaultDoorHeldMaskingState", o.getDefaultDoorHeldMaskingState());
        set(t, "apbConfig", toLuaTable(o.getApbConfig()));

        if(o.getDataLayouts() != null)
        {
            LuaTable a = new LuaTable();
            int i=1;
            // Data layouts go in as references tagged "DataLayout" through toLuaTable_AsRef, not
            // as full nested tables. The same tag string is used wherever a DataLayout is
            // referenced.
            for(DataLayout e : o.getDataLayouts()) set(a, i++, toLuaTable_AsRef(e,"DataLayout"));
            set(t, "dataLayouts", a);
        }

        set(t, "defaultIntrusionMaskingState", o.getDefaultIntrusionMaskingState());
        set(t, "defaultIntrusionBypassState", o.getDefaultIntrusionBypassState());
        set(t, "intrusionConfig", toLuaTable(o.getIntrusionConfig()));
        set(t, "followerStrikeTime", o.getFollowerStrikeTime());
        set(t, "followerStrikeDelay", o.getFollowerStrikeDelay());
        set(t, "allDataLayouts", o.getAllDataLayouts());
        set(t, "displayConfig", toLuaTable_AsRef(o.getDisplayConfig(),"CredReaderDisplayConfig"));
        set(t, "defaultCredReaderDisplayPattern", toLuaTable(o.getDefaultCredReaderDisplayPattern()));
        set(t, "multiCredDoorAccessRestriction", toLuaTable_AsRef(o.getMultiCredDoorAccessRestriction(),"MultiCredDoorAccessRestriction"));
        set(t, "ignoreParentEmergencyStaticStateLocked", o.getIgnoreParentEmergencyStaticStateLocked());
        set(t, "ignoreParentEmergencyStaticStateUnlocked", o.getIgnoreParentEmergencyStaticStateUnlocked());
        set(t, "privacyButtonFunction", o.getPrivacyButtonFunction());
        set(t, "privacyButtonExtendedUnlockDurationMinutes", o.getPrivacyButtonExtendedUnlockDurationMinutes());
        set(t, "credLifecycleExclusions", toLuaTable(o.getCredLifecycleExclusions()));
        set(t, "suppressDoorHeldWhenStaticStateUnlocked", o.getSuppressDoorHeldWhenStaticStateUnlocked());
        set(t, "defaultDoorMonitoredOpenMaskingState", o.getDefaultDoorMonitoredOpenMaskingState());
        set(t, "aliroReaderGroupConfig", toLuaTable(o.getAliroReaderGroupConfig()));
        return t;
    }

    /**
     * Template form of the door configuration. Each value key is paired with an "apply" key
     * holding that getter's own value, so a script can read the value and its apply setting side
     * by side.
     */
    public static final LuaTable toLuaTable(@CheckForNull DoorConfigDataTemplate o)
    {
        if(o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "version", o.getVersion());
        set(t, "username", o.getUsername());
        set(t, "applyUsername", o.getApplyUsername());
        set(t, "password", o.getPassword());
        set(t, "applyPassword", o.getApplyPassword());
        set(t, "devInitiatesConnection", o.getDevInitiatesConnection());
        set(t, "applyDevInitiatesConnection", o.getApplyDevInitiatesConnection());

        if(o.getKeyValuePairs() != null)
        {
            LuaTable a = new LuaTable();
            int i=1;
            for(KeyValuePair e : o.getKeyValuePairs()) set(a, i++, toLuaTable(e));
            set(t, "keyValuePairs", a);
        }

        set(t, "applyKeyValuePairs", o.getApplyKeyValuePairs());
        set(t, "language", o.getLanguage());
        set(t, "applyLanguage", o.getApplyLanguage());
        set(t, "devActionsDisabled", o.getDevActionsDisabled());
        set(t, "applyDevActionsDisabled", o.getApplyDevActionsDisabled());
        set(t, "unid", o.getUnid());
        set(t, "defaultDoorMode", toLuaTable(o.getDefaultDoorMode()));
        set(t, "applyDefaultDoorMode", o.getApplyDefaultDoorMode());
        set(t, "offlineDoorMode", toLuaTable(o.getOfflineDoorMode()));
        set(t, "applyOfflineDoorMode", o.getApplyOfflineDoorMode());
        set(t, "suppressRexEvt", o.getSuppressRexEvt());
        set(t, "applySuppressRexEvt", o.getApplySuppressRexEvt());
        set(t, "doorOpenClosedEvts", o.getDoorOpenClosedEvts());
        set(t, "applyDoorOpenClosedEvts", o.getApplyDoorOpenClosedEvts());
        set(t, "doorLockedUnlockedEvts", o.getDoorLockedUnlockedEvts());
        set(t, "applyDoorLockedUnlockedEvts", o.getApplyDoorLockedUnlockedEvts());
        set(t, "activateStrikeOnRex", o.getActivateStrikeOnRex());
        set(t, "applyActivateStrikeOnRex", o.getApplyActivateStrikeOnRex());
        set(t, "strikeReleaseMode", o.getStrikeReleaseMode());
        set(t, "applyStrikeReleaseMode", o.getApplyStrikeReleaseMode());
        set(t, "minStrikeTime", o.getMinStrikeTime());
        set(t, "applyMinStrikeTime", o.getApplyMinStrikeTime());
        set(t, "strikeTime", o.getStrikeTime());
        set(t, "applyStrikeTime", o.getApplyStrikeTime());
        set(t, "extendedStrikeTime", o.getExtendedStrikeTime());
        set(t, "applyExtendedStrikeTime", o.getApplyExtendedStrikeTime());
        set(t, "heldTime", o.getHeldTime());
        set(t, "applyHeldTime", o.getApplyHeldTime());
        set(t, "extendedHeldTime", o.getExtendedHeldTime());
        set(t, "applyExtendedHeldTime", o.getApplyExtendedHeldTime());
        set(t, "heldPreAlarmWarnTime", o.getHeldPreAlarmWarnTime());
        set(t, "applyHeldPreAlarmWarnTime", o.getApplyHeldPreAlarmWarnTime());
        set(t, "denyDuress", o.getDenyDuress());
        set(t, "applyDenyDuress", o.getApplyDenyDuress());
        set(t, "allowCommands", o.getAllowCommands());
        set(t, "applyAllowCommands", o.getApplyAllowCommands());
        set(t, "allowCredNumFromKeypad", o.getAllowCredNumFromKeypad());
        set(t, "applyAllowCredNumFromKeypad", o.getApplyAllowCredNumFromKeypad());
        set(t, "requirePinTerminator", o.getRequirePinTerminator());
        set(t, "applyRequirePinTerminator", o.getApplyRequirePinTerminator());
        set(t, "accessGrantedDoorUseTracking", o.getAccessGrantedDoorUseTracking());
        set(t, "applyAccessGrantedDoorUseTracking", o.getApplyAccessGrantedDoorUseTracking());
        set(t, "rexDoorUseTracking", o.getRexDoorUseTracking());
        set(t, "applyRexDoorUseTracking", o.getApplyRexDoorUseTracking());
        set(t, "momentaryUnlockDoorUseTracking", o.getMomentaryUnlockDoorUseTracking());
        set(t, "applyMomentaryUnlockDoorUseTracking", o.getApplyMomentaryUnlockDoorUseTracking());
        set(t, "defaultDoorForcedMaskingState", o.getDefaultDoorForcedMaskingState());
        set(t, "applyDefaultDoorForcedMaskingState", o.getApplyDefaultDoorForcedMaskingState());
        set(t, "defaultDoorHeldMaskingState", o.getDefaultDoorHeldMaskingState());
        set(t, "applyDefaultDoorHeldMaskingState", o.getApplyDefaultDoorHeldMaskingState());
        set(t, "apbConfig", toLuaTable(o.getApbConfig()));
        set(t, "apbConfig_DataTemplateApplication", toLuaTable(o.getApbConfig_DataTemplateApplication()));

        if(o.getDataLayouts() != null)
        {
            LuaTable a = new LuaTable();
            int i=1;
            for(DataLayout e : o.getDataLayouts()) set(a, i++, toLuaTable_AsRef(e,"DataLayout"));
            set(t, "dataLayouts", a);
        }

        set(t, "applyDataLayouts", o.getApplyDataLayouts());
        set(t, "defaultIntrusionMaskingState", o.getDefaultIntrusionMaskingState());
        set(t, "applyDefaultIntrusionMaskingState", o.getApplyDefaultIntrusionMaskingState());
        set(t, "defaultIntrusionBypassState", o.getDefaultIntrusionBypassState());
        set(t, "applyDefaultIntrusionBypassState", o.getApplyDefaultIntrusionBypassState());
        set(t, "intrusionConfig", toLuaTable(o.getIntrusionConfig()));
        set(t, "intrusionConfig_DataTemplateApplication", toLuaTable(o.getIntrusionConfig_DataTemplateApplication()));
        set(t, "followerStrikeTime", o.getFollowerStrikeTime());
        set(t, "applyFollowerStrikeTime", o.getApplyFollowerStrikeTime());
        set(t, "followerStrikeDelay", o.getFollowerStrikeDelay());
        set(t, "applyFollowerStrikeDelay", o.getApplyFollowerStrikeDelay());
        set(t, "allDataLayouts", o.getAllDataLayouts());
        set(t, "applyAllDataLayouts", o.getApplyAllDataLayouts());
        set(t, "displayConfig", toLuaTable_AsRef(o.getDisplayConfig(),"CredReaderDisplayConfig"));
        set(t, "applyDisplayConfig", o.getApplyDisplayConfig());
        set(t, "defaultCredReaderDisplayPattern", toLuaTable(o.getDefaultCredReaderDisplayPattern()));
        set(t, "applyDefaultCredReaderDisplayPattern", o.getApplyDefaultCredReaderDisplayPattern());
        set(t, "multiCredDoorAccessRestriction", toLuaTable_AsRef(o.getMultiCredDoorAccessRestriction(),"MultiCredDoorAccessRestriction"));
        set(t, "applyMultiCredDoorAccessRestriction", o.getApplyMultiCredDoorAccessRestriction());
        set(t, "ignoreParentEmergencyStaticStateLocked", o.getIgnoreParentEmergencyStaticStateLocked());
        set(t, "applyIgnoreParentEmergencyStaticStateLocked", o.getApplyIgnoreParentEmergencyStaticStateLocked());
        set(t, "ignoreParentEmergencyStaticStateUnlocked", o.getIgnoreParentEmergencyStaticStateUnlocked());
        set(t, "applyIgnoreParentEmergencyStaticStateUnlocked", o.getApplyIgnoreParentEmergencyStaticStateUnlocked());
        set(t, "privacyButtonFunction", o.getPrivacyButtonFunction());
        set(t, "applyPrivacyButtonFunction", o.getApplyPrivacyButtonFunction());
        set(t, "privacyButtonExtendedUnlockDurationMinutes", o.getPrivacyButtonExtendedUnlockDurationMinutes());
        set(t, "applyPrivacyButtonExtendedUnlockDurationMinutes", o.getApplyPrivacyButtonExtendedUnlockDurationMinutes());
        set(t, "defaultDoorMonitoredOpenMaskingState", o.getDefaultDoorMonitoredOpenMaskingState());
        set(t, "applyDefaultDoorMonitoredOpenMaskingState", o.getApplyDefaultDoorMonitoredOpenMaskingState());
        return t;
    }

    /**
     * Door mode flags are copied as-is. The mode sits nested under defaultDoorMode and
     * offlineDoorMode in the door config tables.
     */
    public static final LuaTable toLuaTable(@CheckForNull DoorMode o)
    {
        if(o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "staticState", o.getStaticState());
        set(t, "allowUniquePin", o.getAllowUniquePin());
        set(t, "allowCard", o.getAllowCard());
        set(t, "requireConfirmingPinWithCard", o.getRequireConfirmingPinWithCard());
        set(t, "checkCardFacilityCodeOnly", o.getCheckCardFacilityCodeOnly());
        set(t, "blocked", o.getBlocked());
        set(t, "emergency", o.getEmergency());
        set(t, "firstCredUnlock", o.getFirstCredUnlock());
        set(t, "allowBio", o.getAllowBio());
        set(t, "requireConfirmingPinWithBio", o.getRequireConfirmingPinWithBio());
        set(t, "requireCardWithBio", o.getRequireCardWithBio());
        set(t, "disableRex", o.getDisableRex());

        if(o.getBioTechnologies() != null)
        {
            LuaTable a = new LuaTable();
            int i=1;
            // Bio technologies are stored as enum values in a 1-based array. andBioTechnologies is
            // copied separately, right after the list.
            for(BioTechnology e : o.getBioTechnologies()) set(a, i++, e);
            set(t, "bioTechnologies", a);
        }

        set(t, "andBioTechnologies", o.getAndBioTechnologies());
        set(t, "requireIdNumWithBio", o.getRequireIdNumWithBio());
        return t;
    }

    /**
     * Same layout as the door capabilities table, but without the door mode type lists.
     */
    public static final LuaTable toLuaTable(@CheckForNull ElevatorCapabilities o)
    {
        if(o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "version", o.getVersion());

        if(o.getIncludeDevActionTypes() != null)
        {
            LuaTable a = new LuaTable();
            int i=1;
            for(DevActionType e : o.getIncludeDevActionTypes()) set(a, i++, e);
            set(t, "includeDevActionTypes", a);
        }

        if(o.getExcludeDevActionTypes() != null)
        {
            LuaTable a = new LuaTable();
            int i=1;
            for(DevActionType e : o.getExcludeDevActionTypes()) set(a, i++, e);
            set(t, "excludeDevActionTypes", a);
        }

        set(t, "unid", o.getUnid());
        return t;
    }

    /**
     * Shares its leading keys with the door configuration, from version through unid.
     * Elevator-specific keys follow, and floor groups are references tagged "DevGroup".
     */
    public static final LuaTable toLuaTable(@CheckForNull ElevatorConfig o)
    {
        if(o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "version", o.getVersion());
        set(t, "username", o.getUsername());
        set(t, "password", o.getPassword());
        set(t, "devInitiatesConnection", o.getDevInitiatesConnection());

        if(o.getKeyValuePairs() != null)
        {
            LuaTable a = new LuaTable();
            int i=1;
            for(KeyValuePair e : o.getKeyValuePairs()) set(a, i++, toLuaTable(e));
            set(t, "keyValuePairs", a);
        }

        set(t, "language", o.getLanguage());
        set(t, "devActionsDisabled", o.getDevActionsDisabled());
        set(t, "devCreationTemplateType", o.getDevCreationTemplateType());
        set(t, "encryptionKeyRef", toLuaTable_AsRef(o.getEncryptionKeyRef(),"EncryptionKeyRef"));
        set(t, "encryptionKeyRefNext", toLuaTable_AsRef(o.getEncryptionKeyRefNext(),"EncryptionKeyRef"));
        set(t, "disableEncryption", o.getDisableEncryption());
        set(t, "authenticationType", o.getAuthenticationType());
        set(t, "arch", o.getArch());
        set(t, "unid", o.getUnid());
        set(t, "controlMode", o.getControlMode());

        if(o.getElements() != null)
        {
            LuaTable a = new LuaTable();
            int i=1;
            // Every element is expanded to a full nested table through the ElevatorConfigElement
            // overload, not stored as a reference.
            for(ElevatorConfigElement e : o.getElements()) set(a, i++, toLuaTable(e));
            set(t, "elements", a);
        }

        set(t, "defaultFreeAccessFloors", toLuaTable_AsRef(o.getDefaultFreeAccessFloors(),"DevGroup"));
        set(t, "defaultFacilityCodeFloors", toLuaTable_AsRef(o.getDefaultFacilityCodeFloors(),"DevGroup"));
        return t;
    }

    /**
     * Template form of the elevator configuration, following the same value/"apply" pairing as the
     * door template.
     */
    public static final LuaTable toLuaTable(@CheckForNull ElevatorConfigDataTemplate o)
    {
        if(o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "version", o.getVersion());
        set(t, "username", o.getUsername());
        set(t, "applyUsername", o.getApplyUsername());
        set(t, "password", o.getPassword());
        set(t, "applyPassword", o.getApplyPassword());
        set(t, "devInitiatesConnection", o.getDevInitiatesConnection());
        set(t, "applyDevInitiatesConnection", o.getApplyDevInitiatesConnection());

        if(o.getKeyValuePairs() != null)
        {
            LuaTable a = new LuaTable();
            int i=1;
            for(KeyValuePair e : o.getKeyValuePairs()) set(a, i++, toLuaTable(e));
            set(t, "keyValuePairs", a);
        }

        set(t, "applyKeyValuePairs", o.getApplyKeyValuePairs());
        set(t, "language", o.getLanguage());
        set(t, "applyLanguage", o.getApplyLanguage());
        set(t, "devActionsDisabled", o.getDevActionsDisabled());
        set(t, "applyDevActionsDisabled", o.getApplyDevActionsDisabled());
        set(t, "unid", o.getUnid());
        set(t, "controlMode", o.getControlMode());
        set(t, "applyControlMode", o.getApplyControlMode());

        if(o.getElements() != null)
        {
            LuaTable a = new LuaTable();
            int i=1;
            // Template elements are converted through the overload for
            // ElevatorConfigElementDataTemplate, so the element type here differs from the one in
            // ElevatorConfig.
            for(ElevatorConfigElementDataTemplate e : o.getElements()) set(a, i++, toLuaTable(e));
            set(t, "elements", a);
        }

        set(t, "applyElements", o.getApplyElements());
        return t;
    }

    public static final LuaTable toLuaTable(@CheckForNull ElevatorConfigElement o)
    {
        if(o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "num", Integer.valueOf(o.getNum()));
        set(t, "floor", toLuaTable_AsRef(o.getFloor(),"ElevatorFloor"));
        set(t, "buttonSensor", toLuaTable_AsRef(o.getButtonSensor(),"Sensor"));
        set(t, "buttonActuator", toLuaTable_AsRef(o.getButtonActuator(),"Actuator"));
        set(t, "controlActuator", toLuaTable_AsRef(o.getControlActuator(),"Actuator"));
        return t;
    }



	/**
	 * Converts an elevator config element into a Lua table. A null input returns null rather than
	 * an empty table. The floor, sensor and actuator links go through toLuaTable_AsRef, each
	 * tagged with a type name string.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final ElevatorConfigElementDataTemplate o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"unid",o.getUnid());
		set(t,"num",o.getNum());
		set(t,"floor",toLuaTable_AsRef(o.getFloor(),"ElevatorFloorDataTemplate"));
		set(t,"buttonSensor",toLuaTable_AsRef(o.getButtonSensor(),"SensorDataTemplate"));
		set(t,"buttonActuator",toLuaTable_AsRef(o.getButtonActuator(),"ActuatorDataTemplate"));
		set(t,"controlActuator",toLuaTable_AsRef(o.getControlActuator(),"ActuatorDataTemplate"));
		return t;
	}

	/**
	 * Converts elevator floor capabilities into a Lua table holding the version, the optional
	 * include and exclude action-type lists, and the unid. A null input returns null.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final ElevatorFloorCapabilities o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		// A null list leaves the key unset, so a script sees nil. An empty list still produces an
		// empty table. Scripts can therefore tell "not given" apart from "given but empty".
		if(o.getIncludeDevActionTypes()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			// Lua sequences are 1-based, so the counter starts at 1. Elements are stored in list
			// order, so the script sees them at the same positions as in the Java list.
			for(final DevActionType e : o.getIncludeDevActionTypes()) set(a,i++,e);
			set(t,"includeDevActionTypes",a);
		}
		// The exclude list follows the same rule as the include list: null leaves the key out, and
		// each list gets its own counter starting at 1.
		if(o.getExcludeDevActionTypes()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final DevActionType e : o.getExcludeDevActionTypes()) set(a,i++,e);
			set(t,"excludeDevActionTypes",a);
		}
		set(t,"unid",o.getUnid());
		return t;
	}

	/**
	 * Converts an elevator floor config into a Lua table. A null input returns null. The password
	 * is copied into the table as it stands. Both encryption key references are written through
	 * toLuaTable_AsRef with the same "EncryptionKeyRef" tag.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final ElevatorFloorConfig o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"username",o.getUsername());
		set(t,"password",o.getPassword());
		set(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		// The key is only written when the list is non-null. A null list reads as nil in the
		// script, while an empty list reads as an empty table.
		if(o.getKeyValuePairs()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			// Each key/value pair becomes its own nested table from the KeyValuePair overload.
			// Positions start at 1 and follow the list order.
			for(final KeyValuePair e : o.getKeyValuePairs()) set(a,i++,toLuaTable(e));
			set(t,"keyValuePairs",a);
		}
		set(t,"language",o.getLanguage());
		set(t,"devActionsDisabled",o.getDevActionsDisabled());
		set(t,"devCreationTemplateType",o.getDevCreationTemplateType());
		set(t,"encryptionKeyRef",toLuaTable_AsRef(o.getEncryptionKeyRef(),"EncryptionKeyRef"));
		set(t,"encryptionKeyRefNext",toLuaTable_AsRef(o.getEncryptionKeyRefNext(),"EncryptionKeyRef"));
		set(t,"disableEncryption",o.getDisableEncryption());
		set(t,"authenticationType",o.getAuthenticationType());
		set(t,"arch",o.getArch());
		set(t,"unid",o.getUnid());
		return t;
	}

	/**
	 * Template form of the floor config. Most values are paired with an apply flag, and each flag
	 * is written under its own key next to the value. The encryption, authentication and arch
	 * fields of the plain config are not written here.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final ElevatorFloorConfigDataTemplate o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"username",o.getUsername());
		set(t,"applyUsername",o.getApplyUsername());
		set(t,"password",o.getPassword());
		set(t,"applyPassword",o.getApplyPassword());
		set(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		set(t,"applyDevInitiatesConnection",o.getApplyDevInitiatesConnection());
		// Same as the plain config form: null omits keyValuePairs and an empty list gives an empty
		// table. The applyKeyValuePairs flag below is written separately and does not depend on
		// this check.
		if(o.getKeyValuePairs()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final KeyValuePair e : o.getKeyValuePairs()) set(a,i++,toLuaTable(e));
			set(t,"keyValuePairs",a);
		}
		set(t,"applyKeyValuePairs",o.getApplyKeyValuePairs());
		set(t,"language",o.getLanguage());
		set(t,"applyLanguage",o.getApplyLanguage());
		set(t,"devActionsDisabled",o.getDevActionsDisabled());
		set(t,"applyDevActionsDisabled",o.getApplyDevActionsDisabled());
		set(t,"unid",o.getUnid());
		return t;
	}

	/**
	 * Same layout as the other capabilities overloads: version, optional include and exclude
	 * action-type lists, then unid. A null input returns null.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final ExternalOtherDevCapabilities o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		if(o.getIncludeDevActionTypes()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final DevActionType e : o.getIncludeDevActionTypes()) set(a,i++,e);
			set(t,"includeDevActionTypes",a);
		}
		if(o.getExcludeDevActionTypes()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final DevActionType e : o.getExcludeDevActionTypes()) set(a,i++,e);
			set(t,"excludeDevActionTypes",a);
		}
		set(t,"unid",o.getUnid());
		return t;
	}

	/**
	 * Same field set and order as the other plain device config overloads.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final ExternalOtherDevConfig o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"username",o.getUsername());
		set(t,"password",o.getPassword());
		set(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		if(o.getKeyValuePairs()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final KeyValuePair e : o.getKeyValuePairs()) set(a,i++,toLuaTable(e));
			set(t,"keyValuePairs",a);
		}
		set(t,"language",o.getLanguage());
		set(t,"devActionsDisabled",o.getDevActionsDisabled());
		set(t,"devCreationTemplateType",o.getDevCreationTemplateType());
		set(t,"encryptionKeyRef",toLuaTable_AsRef(o.getEncryptionKeyRef(),"EncryptionKeyRef"));
		set(t,"encryptionKeyRefNext",toLuaTable_AsRef(o.getEncryptionKeyRefNext(),"EncryptionKeyRef"));
		set(t,"disableEncryption",o.getDisableEncryption());
		set(t,"authenticationType",o.getAuthenticationType());
		set(t,"arch",o.getArch());
		set(t,"unid",o.getUnid());
		return t;
	}

	/**
	 * Template form: values are paired with apply flags, and there are no encryption or arch
	 * fields.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final ExternalOtherDevConfigDataTemplate o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"username",o.getUsername());
		set(t,"applyUsername",o.getApplyUsername());
		set(t,"password",o.getPassword());
		set(t,"applyPassword",o.getApplyPassword());
		set(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		set(t,"applyDevInitiatesConnection",o.getApplyDevInitiatesConnection());
		if(o.getKeyValuePairs()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final KeyValuePair e : o.getKeyValuePairs()) set(a,i++,toLuaTable(e));
			set(t,"keyValuePairs",a);
		}
		set(t,"applyKeyValuePairs",o.getApplyKeyValuePairs());
		set(t,"language",o.getLanguage());
		set(t,"applyLanguage",o.getApplyLanguage());
		set(t,"devActionsDisabled",o.getDevActionsDisabled());
		set(t,"applyDevActionsDisabled",o.getApplyDevActionsDisabled());
		set(t,"unid",o.getUnid());
		return t;
	}

	/**
	 * Capabilities layout shared with the other device kinds. A null input returns null.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final ExternalSystemDevCapabilities o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		if(o.getIncludeDevActionTypes()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final DevActionType e : o.getIncludeDevActionTypes()) set(a,i++,e);
			set(t,"includeDevActionTypes",a);
		}
		if(o.getExcludeDevActionTypes()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final DevActionType e : o.getExcludeDevActionTypes()) set(a,i++,e);
			set(t,"excludeDevActionTypes",a);
		}
		set(t,"unid",o.getUnid());
		return t;
	}

	/**
	 * Same field set as the other plain device config overloads.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final ExternalSystemDevConfig o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"username",o.getUsername());
		set(t,"password",o.getPassword());
		set(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		if(o.getKeyValuePairs()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final KeyValuePair e : o.getKeyValuePairs()) set(a,i++,toLuaTable(e));
			set(t,"keyValuePairs",a);
		}
		set(t,"language",o.getLanguage());
		set(t,"devActionsDisabled",o.getDevActionsDisabled());
		set(t,"devCreationTemplateType",o.getDevCreationTemplateType());
		set(t,"encryptionKeyRef",toLuaTable_AsRef(o.getEncryptionKeyRef(),"EncryptionKeyRef"));
		set(t,"encryptionKeyRefNext",toLuaTable_AsRef(o.getEncryptionKeyRefNext(),"EncryptionKeyRef"));
		set(t,"disableEncryption",o.getDisableEncryption());
		set(t,"authenticationType",o.getAuthenticationType());
		set(t,"arch",o.getArch());
		set(t,"unid",o.getUnid());
		return t;
	}

	/**
	 * Template form with apply flags, matching the other template overloads.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final ExternalSystemDevConfigDataTemplate o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"username",o.getUsername());
		set(t,"applyUsername",o.getApplyUsername());
		set(t,"password",o.getPassword());
		set(t,"applyPassword",o.getApplyPassword());
		set(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		set(t,"applyDevInitiatesConnection",o.getApplyDevInitiatesConnection());
		if(o.getKeyValuePairs()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final KeyValuePair e : o.getKeyValuePairs()) set(a,i++,toLuaTable(e));
			set(t,"keyValuePairs",a);
		}
		set(t,"applyKeyValuePairs",o.getApplyKeyValuePairs());
		set(t,"language",o.getLanguage());
		set(t,"applyLanguage",o.getApplyLanguage());
		set(t,"devActionsDisabled",o.getDevActionsDisabled());
		set(t,"applyDevActionsDisabled",o.getApplyDevActionsDisabled());
		set(t,"unid",o.getUnid());
		return t;
	}

	/**
	 * Capabilities layout for keypads, the same as the other device kinds.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final KeypadCapabilities o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		if(o.getIncludeDevActionTypes()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final DevActionType e : o.getIncludeDevActionTypes()) set(a,i++,e);
			set(t,"includeDevActionTypes",a);
		}
		if(o.getExcludeDevActionTypes()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final DevActionType e : o.getExcludeDevActionTypes()) set(a,i++,e);
			set(t,"excludeDevActionTypes",a);
		}
		set(t,"unid",o.getUnid());
		return t;
	}

	/**
	 * Keypad config adds keyMap after the shared fields. It is converted through toLuaTable_AsRef
	 * with the "KeyMap" tag.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final KeypadConfig o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"username",o.getUsername());
		set(t,"password",o.getPassword());
		set(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		if(o.getKeyValuePairs()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final KeyValuePair e : o.getKeyValuePairs()) set(a,i++,toLuaTable(e));
			set(t,"keyValuePairs",a);
		}
		set(t,"language",o.getLanguage());
		set(t,"devActionsDisabled",o.getDevActionsDisabled());
		set(t,"devCreationTemplateType",o.getDevCreationTemplateType());
		set(t,"encryptionKeyRef",toLuaTable_AsRef(o.getEncryptionKeyRef(),"EncryptionKeyRef"));
		set(t,"encryptionKeyRefNext",toLuaTable_AsRef(o.getEncryptionKeyRefNext(),"EncryptionKeyRef"));
		set(t,"disableEncryption",o.getDisableEncryption());
		set(t,"authenticationType",o.getAuthenticationType());
		set(t,"arch",o.getArch());
		set(t,"unid",o.getUnid());
		set(t,"keyMap",toLuaTable_AsRef(o.getKeyMap(),"KeyMap"));
		return t;
	}

	/**
	 * Keypad template adds keyMap and its applyKeyMap flag to the shared template fields.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final KeypadConfigDataTemplate o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"username",o.getUsername());
		set(t,"applyUsername",o.getApplyUsername());
		set(t,"password",o.getPassword());
		set(t,"applyPassword",o.getApplyPassword());
		set(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		set(t,"applyDevInitiatesConnection",o.getApplyDevInitiatesConnection());
		if(o.getKeyValuePairs()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final KeyValuePair e : o.getKeyValuePairs()) set(a,i++,toLuaTable(e));
			set(t,"keyValuePairs",a);
		}
		set(t,"applyKeyValuePairs",o.getApplyKeyValuePairs());
		set(t,"language",o.getLanguage());
		set(t,"applyLanguage",o.getApplyLanguage());
		set(t,"devActionsDisabled",o.getDevActionsDisabled());
		set(t,"applyDevActionsDisabled",o.getApplyDevActionsDisabled());
		set(t,"unid",o.getUnid());
		set(t,"keyMap",toLuaTable_AsRef(o.getKeyMap(),"KeyMap"));
		set(t,"applyKeyMap",o.getApplyKeyMap());
		return t;
	}

	/**
	 * Capabilities layout shared with the other device kinds. A null input returns null.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final NodeDevCapabilities o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		if(o.getIncludeDevActionTypes()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final DevActionType e : o.getIncludeDevActionTypes()) set(a,i++,e);
			set(t,"includeDevActionTypes",a);
		}
		if(o.getExcludeDevActionTypes()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final DevActionType e : o.getExcludeDevActionTypes()) set(a,i++,e);
			set(t,"excludeDevActionTypes",a);
		}
		set(t,"unid",o.getUnid());
		return t;
	}

	/**
	 * Same field set as the other plain device config overloads.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final NodeDevConfig o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"username",o.getUsername());
		set(t,"password",o.getPassword());
		set(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		if(o.getKeyValuePairs()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final KeyValuePair e : o.getKeyValuePairs()) set(a,i++,toLuaTable(e));
			set(t,"keyValuePairs",a);
		}
		set(t,"language",o.getLanguage());
		set(t,"devActionsDisabled",o.getDevActionsDisabled());
		set(t,"devCreationTemplateType",o.getDevCreationTemplateType());
		set(t,"encryptionKeyRef",toLuaTable_AsRef(o.getEncryptionKeyRef(),"EncryptionKeyRef"));
		set(t,"encryptionKeyRefNext",toLuaTable_AsRef(o.getEncryptionKeyRefNext(),"EncryptionKeyRef"));
		set(t,"disableEncryption",o.getDisableEncryption());
		set(t,"authenticationType",o.getAuthenticationType());
		set(t,"arch",o.getArch());
		set(t,"unid",o.getUnid());
		return t;
	}

	/**
	 * Template form with apply flags, matching the other template overloads.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final NodeDevConfigDataTemplate o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"username",o.getUsername());
		set(t,"applyUsername",o.getApplyUsername());
		set(t,"password",o.getPassword());
		set(t,"applyPassword",o.getApplyPassword());
		set(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		set(t,"applyDevInitiatesConnection",o.getApplyDevInitiatesConnection());
		if(o.getKeyValuePairs()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final KeyValuePair e : o.getKeyValuePairs()) set(a,i++,toLuaTable(e));
			set(t,"keyValuePairs",a);
		}
		set(t,"applyKeyValuePairs",o.getApplyKeyValuePairs());
		set(t,"language",o.getLanguage());
		set(t,"applyLanguage",o.getApplyLanguage());
		set(t,"devActionsDisabled",o.getDevActionsDisabled());
		set(t,"applyDevActionsDisabled",o.getApplyDevActionsDisabled());
		set(t,"unid",o.getUnid());
		return t;
	}

	/**
	 * Capabilities layout shared with the other device kinds. A null input returns null.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final PSMSCapabilities o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		if(o.getIncludeDevActionTypes()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final DevActionType e : o.getIncludeDevActionTypes()) set(a,i++,e);
			set(t,"includeDevActionTypes",a);
		}
		if(o.getExcludeDevActionTypes()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final DevActionType e : o.getExcludeDevActionTypes()) set(a,i++,e);
			set(t,"excludeDevActionTypes",a);
		}
		set(t,"unid",o.getUnid());
		return t;
	}

	/**
	 * Same field set as the other plain device config overloads. The password is copied into the
	 * table as it stands.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final PSMSConfig o) {
		if(o==null) return null;
		final LuaTable t=new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"username",o.getUsername());
		set(t,"password",o.getPassword());
		set(t,"devInitiatesConnection",o.getDevInitiatesConnection());
		if(o.getKeyValuePairs()!=null) {
			final LuaTable a=new LuaTable();
			int i=1;
			for(final KeyValuePair e : o.getKeyValuePairs()) set(a,i++,toLuaTable(e));
			set(t,"keyValuePairs",a);
		}
		set(t,"language",o.getLanguage());
		set(t,"devActionsDisabled",o.getDevActionsDisabled());
		set(t,"devCreationTemplateType",o.getDevCreationTemplateType());
		set(t,"encryptionKeyRef",toLuaTable_AsRef(o.getEncryptionKeyRef(),"EncryptionKeyRef"));
		set(t,"encryptionKeyRefNext",toLuaTable_AsRef(o.getEncryptionKeyRefNext(),"EncryptionKeyRef"));
		set(t,"disableEncryption",o.getDisableEncryption());
		set(t,"authenticationType",o.getAuthenticationType());
		set(t,"arch",o.getArch());
		set(t,"unid",o.getUnid());
		return t;
	}



    /**
     * Builds the Lua view of a PSMS data template. Each value field is followed by its "apply"
     * flag under a matching key, so a script reads both side by side. A null template gives null,
     * not an empty table, so callers can tell "absent" from "present with nothing set".
     */
    public static final LuaTable toLuaTable(@CheckForNull final PSMSConfigDataTemplate o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        set(t, "version", o.getVersion());
        set(t, "username", o.getUsername());
        set(t, "applyUsername", o.getApplyUsername());
        set(t, "password", o.getPassword());
        set(t, "applyPassword", o.getApplyPassword());
        set(t, "devInitiatesConnection", o.getDevInitiatesConnection());
        set(t, "applyDevInitiatesConnection", o.getApplyDevInitiatesConnection());
        // A null list leaves the "keyValuePairs" key out. An empty list gives an empty table.
        // Scripts can therefore tell "not provided" from "provided but empty".
        if (o.getKeyValuePairs()!=null) {
            LuaTable a = new LuaTable();
            // Lua sequences start at index 1. Starting here keeps the table usable with Lua's
            // length operator and ipairs. For example, three pairs land at keys 1, 2 and 3.
            int i=1;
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
        // Only the fields set above are exposed to scripts. A getter added to the domain type
        // stays invisible in Lua until a matching set line is added here.
        return t;
    }

    /**
     * Builds the Lua view of sensor capabilities. The include and exclude action lists become
     * separate 1-based sequences. The element values are passed to set unchanged.
     */
    public static final LuaTable toLuaTable(@CheckForNull final SensorCapabilities o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        set(t, "version", o.getVersion());
        // Include and exclude are handled separately, so one can be present while the other is
        // absent from the table.
        if (o.getIncludeDevActionTypes()!=null) {
            LuaTable a = new LuaTable();
            int i=1;
            for (DevActionType e : o.getIncludeDevActionTypes()) {
                set(a, i++, e);
            }
            set(t, "includeDevActionTypes", a);
        }
        if (o.getExcludeDevActionTypes()!=null) {
            LuaTable a = new LuaTable();
            int i=1;
            for (DevActionType e : o.getExcludeDevActionTypes()) {
                set(a, i++, e);
            }
            set(t, "excludeDevActionTypes", a);
        }
        set(t, "unid", o.getUnid());
        set(t, "supervision", toLuaTable_AsRef(o.getSupervision(), "Supervision"));
        // The map is flattened into a 1-based sequence of {key=..., value=...} tables rather than
        // a keyed Lua table. The DevAspect keys are passed to set as they are and never used as
        // Lua keys. The sequence order is the map's own iteration order, so scripts should not
        // rely on it unless the map keeps a fixed order.
        if (o.getAnalogSensorRanges()!=null) {
            LuaTable a = new LuaTable();
            int i=1;
            for (Map.Entry<DevAspect,AnalogSensorRange> e : o.getAnalogSensorRanges().entrySet()) {
                // A fresh entry table is made for each pair. Reusing one would leave every slot
                // pointing at the last pair.
                LuaTable bEntry = new LuaTable();
                set(bEntry, "key", e.getKey());
                set(bEntry, "value", toLuaTable(e.getValue()));
                set(a, i++, bEntry);
            }
            set(t, "analogSensorRanges", a);
        }
        set(t, "invert", o.isInvert());
        set(t, "debounce", o.getDebounce());
        set(t, "threshold", o.getThreshold());
        set(t, "tolerance", o.getTolerance());
        set(t, "recordData", o.getRecordData());
        set(t, "enablePullup", o.getEnablePullup());
        set(t, "defaultMaskingState", o.getDefaultMaskingState());
        set(t, "defaultArmingState", o.getDefaultArmingState());
        set(t, "defaultBypassState", o.getDefaultBypassState());
        set(t, "intrusionCapabilities", toLuaTable(o.getIntrusionCapabilities()));
        // Intrusion capabilities are nested as a table. That table is empty whenever the source
        // object is non-null, as its converter below shows.
        return t;
    }

    /**
     * Builds the Lua view of a live sensor config. It has no apply flags. Both encryption key
     * references go through the same "EncryptionKeyRef" label, so a script sees the current and
     * next reference in the same shape.
     */
    public static final LuaTable toLuaTable(@CheckForNull final SensorConfig o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        set(t, "version", o.getVersion());
        set(t, "username", o.getUsername());
        set(t, "password", o.getPassword());
        set(t, "devInitiatesConnection", o.getDevInitiatesConnection());
        if (o.getKeyValuePairs()!=null) {
            LuaTable a = new LuaTable();
            int i=1;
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
        set(t, "supervision", toLuaTable_AsRef(o.getSupervision(), "Supervision"));
        // Same flattening as for capabilities: a 1-based list of key/value entry tables in map
        // iteration order.
        if (o.getAnalogSensorRanges()!=null) {
            LuaTable a = new LuaTable();
            int i=1;
            for (Map.Entry<DevAspect,AnalogSensorRange> e : o.getAnalogSensorRanges().entrySet()) {
                LuaTable bEntry = new LuaTable();
                set(bEntry, "key", e.getKey());
                set(bEntry, "value", toLuaTable(e.getValue()));
                set(a, i++, bEntry);
            }
            set(t, "analogSensorRanges", a);
        }
        set(t, "invert", o.isInvert());
        set(t, "debounce", o.getDebounce());
        set(t, "threshold", o.getThreshold());
        set(t, "tolerance", o.getTolerance());
        set(t, "recordData", o.getRecordData());
        set(t, "enablePullup", o.getEnablePullup());
        set(t, "defaultMaskingState", o.getDefaultMaskingState());
        set(t, "defaultArmingState", o.getDefaultArmingState());
        set(t, "defaultBypassState", o.getDefaultBypassState());
        set(t, "intrusionConfig", toLuaTable(o.getIntrusionConfig()));
        // Intrusion config is nested through its own converter and is nil-valued when the source
        // has none.
        return t;
    }

    /**
     * Builds the Lua view of a sensor data template. Every configurable field is paired with an
     * "apply" flag under the key "apply" plus the capitalised field name. The nested intrusion
     * config has its apply flags in a separate table under
     * "intrusionConfig_DataTemplateApplication", not inside "intrusionConfig".
     */
    public static final LuaTable toLuaTable(@CheckForNull final SensorConfigDataTemplate o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        set(t, "version", o.getVersion());
        set(t, "username", o.getUsername());
        set(t, "applyUsername", o.getApplyUsername());
        set(t, "password", o.getPassword());
        set(t, "applyPassword", o.getApplyPassword());
        set(t, "devInitiatesConnection", o.getDevInitiatesConnection());
        set(t, "applyDevInitiatesConnection", o.getApplyDevInitiatesConnection());
        // A null list omits the key. An empty list yields an empty table.
        if (o.getKeyValuePairs()!=null) {
            LuaTable a = new LuaTable();
            int i=1;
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
        set(t, "supervision", toLuaTable_AsRef(o.getSupervision(), "Supervision"));
        set(t, "applySupervision", o.getApplySupervision());
        // Analog ranges are flattened into key/value entries. Their single apply flag,
        // "applyAnalogSensorRanges", covers the whole collection, not each entry.
        if (o.getAnalogSensorRanges()!=null) {
            LuaTable a = new LuaTable();
            int i=1;
            for (Map.Entry<DevAspect,AnalogSensorRange> e : o.getAnalogSensorRanges().entrySet()) {
                LuaTable bEntry = new LuaTable();
                set(bEntry, "key", e.getKey());
                set(bEntry, "value", toLuaTable(e.getValue()));
                set(a, i++, bEntry);
            }
            set(t, "analogSensorRanges", a);
        }
        set(t, "applyAnalogSensorRanges", o.getApplyAnalogSensorRanges());
        set(t, "invert", o.getInvert());
        set(t, "applyInvert", o.getApplyInvert());
        set(t, "debounce", o.getDebounce());
        set(t, "applyDebounce", o.getApplyDebounce());
        set(t, "threshold", o.getThreshold());
        set(t, "applyThreshold", o.getApplyThreshold());
        set(t, "tolerance", o.getTolerance());
        set(t, "applyTolerance", o.getApplyTolerance());
        set(t, "recordData", o.getRecordData());
        set(t, "applyRecordData", o.getApplyRecordData());
        set(t, "enablePullup", o.getEnablePullup());
        set(t, "applyEnablePullup", o.getApplyEnablePullup());
        set(t, "defaultMaskingState", o.getDefaultMaskingState());
        set(t, "applyDefaultMaskingState", o.getApplyDefaultMaskingState());
        set(t, "defaultArmingState", o.getDefaultArmingState());
        set(t, "applyDefaultArmingState", o.getApplyDefaultArmingState());
        set(t, "defaultBypassState", o.getDefaultBypassState());
        set(t, "applyDefaultBypassState", o.getApplyDefaultBypassState());
        set(t, "intrusionConfig", toLuaTable(o.getIntrusionConfig()));
        set(t, "intrusionConfig_DataTemplateApplication", toLuaTable(o.getIntrusionConfig_DataTemplateApplication()));
        // Keys added here must keep the same names as in the SensorConfig converter, so scripts
        // can treat a template and a live config alike.
        return t;
    }

    /**
     * Always returns an empty table for non-null input, since no fields are copied. This still
     * lets a script tell presence from absence by comparing with nil.
     */
    public static final LuaTable toLuaTable(@CheckForNull final SensorIntrusionCapabilities o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        return t;
    }

    /**
     * Carries the intrusion settings as plain values. "chimeEnabled" has no counterpart in the
     * template application table below.
     */
    public static final LuaTable toLuaTable(@CheckForNull final SensorIntrusionConfig o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        set(t, "follower", o.getFollower());
        set(t, "entryExit", o.getEntryExit());
        set(t, "allowBypass", o.getAllowBypass());
        set(t, "allowForceArm", o.getAllowForceArm());
        set(t, "chimeEnabled", o.getChimeEnabled());
        return t;
    }

    /**
     * Holds only the apply flags for intrusion settings. There is no "applyChimeEnabled" key, so
     * scripts cannot read such a flag from here.
     */
    public static final LuaTable toLuaTable(@CheckForNull final SensorIntrusionConfig_DataTemplateApplication o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        set(t, "applyFollower", o.getApplyFollower());
        set(t, "applyEntryExit", o.getApplyEntryExit());
        set(t, "applyAllowBypass", o.getApplyAllowBypass());
        set(t, "applyAllowForceArm", o.getApplyAllowForceArm());
        return t;
    }

    /**
     * Builds the VMS capabilities view. It carries only the version, the include and exclude
     * action lists and the unid, with no analog ranges or intrusion data.
     */
    public static final LuaTable toLuaTable(@CheckForNull final VMSCapabilities o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        set(t, "version", o.getVersion());
        // Each list becomes a 1-based sequence and is omitted when null.
        if (o.getIncludeDevActionTypes()!=null) {
            LuaTable a = new LuaTable();
            int i=1;
            for (DevActionType e : o.getIncludeDevActionTypes()) {
                set(a, i++, e);
            }
            set(t, "includeDevActionTypes", a);
        }
        if (o.getExcludeDevActionTypes()!=null) {
            LuaTable a = new LuaTable();
            int i=1;
            for (DevActionType e : o.getExcludeDevActionTypes()) {
                set(a, i++, e);
            }
            set(t, "excludeDevActionTypes", a);
        }
        set(t, "unid", o.getUnid());
        return t;
    }

    /**
     * Builds the VMS config view. Its shape matches the sensor config up to "unid", then adds
     * "commType" in place of the sensor fields.
     */
    public static final LuaTable toLuaTable(@CheckForNull final VMSConfig o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        set(t, "version", o.getVersion());
        set(t, "username", o.getUsername());
        set(t, "password", o.getPassword());
        set(t, "devInitiatesConnection", o.getDevInitiatesConnection());
        // A null list omits "keyValuePairs". An empty list yields an empty table.
        if (o.getKeyValuePairs()!=null) {
            LuaTable a = new LuaTable();
            int i=1;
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
        return t;
    }

    /**
     * Builds the VMS template view. The value and apply-flag pairs mirror the PSMS template key
     * for key.
     */
    public static final LuaTable toLuaTable(@CheckForNull final VMSConfigDataTemplate o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        set(t, "version", o.getVersion());
        set(t, "username", o.getUsername());
        set(t, "applyUsername", o.getApplyUsername());
        set(t, "password", o.getPassword());
        set(t, "applyPassword", o.getApplyPassword());
        set(t, "devInitiatesConnection", o.getDevInitiatesConnection());
        set(t, "applyDevInitiatesConnection", o.getApplyDevInitiatesConnection());
        // A null list omits "keyValuePairs". An empty list yields an empty table.
        if (o.getKeyValuePairs()!=null) {
            LuaTable a = new LuaTable();
            int i=1;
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
     * Date and time fields are converted with String.valueOf. A null value therefore reaches the
     * script as the text "null", not nil, and scripts must compare against that string. Non-null
     * values appear in their toString form.
     */
    public static final LuaTable toLuaTable(@CheckForNull final Directive o) {
        if (o==null) return null;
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
        set(t, "enabled", o.getEnabled());
        set(t, "priority", o.getPriority());
        set(t, "effective", String.valueOf(o.getEffective()));
        set(t, "expires", String.valueOf(o.getExpires()));
        set(t, "scope", toLuaTable(o.getScope()));
        set(t, "body", o.getBody());
        // Partition, account and node go through the reference converter with a type label. The
        // scope is expanded in full by the converter below.
        return t;
    }

    /**
     * Exposes only the door access transaction setting of the applicability.
     */
    public static final LuaTable toLuaTable(@CheckForNull final DirectiveApplicability o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        set(t, "doorAccessTransaction", o.getDoorAccessTransaction());
        return t;
    }

    /**
     * Each restriction is expanded through its own converter and is nil-valued when absent. Adding
     * a restriction type here also needs a matching converter overload.
     */
    public static final LuaTable toLuaTable(@CheckForNull final DirectiveScope o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        set(t, "devRestriction", toLuaTable(o.getDevRestriction()));
        set(t, "schedRestriction", toLuaTable(o.getSchedRestriction()));
        set(t, "credRestriction", toLuaTable(o.getCredRestriction()));
        set(t, "credHolderRestriction", toLuaTable(o.getCredHolderRestriction()));
        set(t, "applicability", toLuaTable(o.getApplicability()));
        return t;
    }

    /**
     * Unlike Directive, account and partition here are converted with toLuaTable rather than the
     * reference form, and the scope arrives only as its JSON text under "scopeJson". Dates become
     * strings, and null ones become the text "null".
     */
    public static final LuaTable toLuaTable(@CheckForNull final VersionedDirective o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "name", o.getName());
        set(t, "comments", o.getComments());
        set(t, "enabled", o.getEnabled());
        set(t, "priority", o.getPriority());
        set(t, "effective", String.valueOf(o.getEffective()));
        set(t, "expires", String.valueOf(o.getExpires()));
        set(t, "body", o.getBody());
        set(t, "scopeJson", o.getScopeJson());
        set(t, "account", toLuaTable(o.getAccount()));
        set(t, "partition", toLuaTable(o.getPartition()));
        set(t, "directiveUnid", o.getDirectiveUnid());
        set(t, "directiveVersion", o.getDirectiveVersion());
        set(t, "snapshotAt", String.valueOf(o.getSnapshotAt()));
        return t;
    }

    /**
     * Both dates are stringified, so a missing bound reads as "null" in Lua. "slidingWindow" is
     * passed as it is.
     */
    public static final LuaTable toLuaTable(@CheckForNull final DateTimeRestriction o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        set(t, "beforeDate", String.valueOf(o.getBeforeDate()));
        set(t, "afterDate", String.valueOf(o.getAfterDate()));
        set(t, "slidingWindow", o.getSlidingWindow());
        return t;
    }

    /**
     * Times appear twice: "hwTime" and "dbTime" as strings from String.valueOf, where null becomes
     * "null", and "hwTimeMillis" and "dbTimeMillis" as raw values for arithmetic in scripts. Every
     * reference field is expanded through its own converter and is nil-valued when absent.
     */
    public static final LuaTable toLuaTable(@CheckForNull final Evt o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "hwTime", String.valueOf(o.getHwTime()));
        set(t, "dbTime", String.valueOf(o.getDbTime()));
        set(t, "hwTimeMillis", o.getHwTimeMillis());
        set(t, "dbTimeMillis", o.getDbTimeMillis());
        set(t, "hwTimeZone", o.getHwTimeZone());
        set(t, "evtCode", o.getEvtCode());
        set(t, "externalEvtCodeText", o.getExternalEvtCodeText());
        set(t, "externalEvtCodeId", o.getExternalEvtCodeId());
        set(t, "evtSubCode", o.getEvtSubCode());
        set(t, "externalSubCodeText", o.getExternalSubCodeText());
        set(t, "externalSubCodeId", o.getExternalSubCodeId());
        set(t, "evtModifiers", toLuaTable(o.getEvtModifiers()));
        set(t, "priority", o.getPriority());
        set(t, "severity", o.getSeverity());
        set(t, "evtGroupRef", toLuaTable(o.getEvtGroupRef()));
        set(t, "fgColor", toLuaTable(o.getFgColor()));
        set(t, "bgColor", toLuaTable(o.getBgColor()));
        set(t, "seqNo", o.getSeqNo());
        set(t, "data", o.getData());
        set(t, "rawValue", o.getRawValue());
        set(t, "cookedValue", o.getCookedValue());
        set(t, "doorModeType", o.getDoorModeType());
        set(t, "threatLvl", o.getThreatLvl());
        set(t, "evtDevRef", toLuaTable(o.getEvtDevRef()));
        set(t, "evtControllerRef", toLuaTable(o.getEvtControllerRef()));
        set(t, "evtControlledAreaRef", toLuaTable(o.getEvtControlledAreaRef()));
        set(t, "evtElevatorFloorRef", toLuaTable(o.getEvtElevatorFloorRef()));
        set(t, "devAspect", o.getDevAspect());
        set(t, "evtCredRef", toLuaTable(o.getEvtCredRef()));
        set(t, "evtCredHolderRef", toLuaTable(o.getEvtCredHolderRef()));
        set(t, "evtKeypadCommandRef", toLuaTable(o.getEvtKeypadCommandRef()));
        set(t, "evtPrivRef", toLuaTable(o.getEvtPrivRef()));
        set(t, "evtSchedRef", toLuaTable(o.getEvtSchedRef()));
        set(t, "evtHolRef", toLuaTable(o.getEvtHolRef()));
        set(t, "evtLocRef", toLuaTable(o.getEvtLocRef()));
        set(t, "evtNodeRef", toLuaTable(o.getEvtNodeRef()));
        set(t, "evtExternalSystemRef", toLuaTable(o.getEvtExternalSystemRef()));
        set(t, "externalId", o.getExternalId());
        set(t, "evtPartitionRef", toLuaTable(o.getEvtPartitionRef()));
        set(t, "evtAccountRef", toLuaTable(o.getEvtAccountRef()));
        set(t, "evtVideoClipRef", toLuaTable(o.getEvtVideoClipRef()));
        set(t, "evtPolicyRef", toLuaTable(o.getEvtPolicyRef()));
        set(t, "evtIncidentRef", toLuaTable(o.getEvtIncidentRef()));
        set(t, "evtIncidentElementRef", toLuaTable(o.getEvtIncidentElementRef()));
        set(t, "consumed", o.isConsumed());
        set(t, "evtCodeAndSubCode", o.getEvtCodeAndSubCode());
        set(t, "evtCategory", o.getEvtCategory());
        set(t, "apiClientType", o.getApiClientType());
        set(t, "uuid", o.getUuid());
        // "consumed" is read through isConsumed. Adding fields keeps the key names as the
        // Lua-facing contract for policy scripts.
        return t;
    }

    /**
     * Flattens an account reference together with its parent and grandparent unids, so scripts can
     * walk up the hierarchy without further lookups.
     */
    public static final LuaTable toLuaTable(@CheckForNull final EvtAccountRef o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "name", o.getName());
        set(t, "accountId", o.getAccountId());
        set(t, "tag", o.getTag());
        set(t, "uuid", o.getUuid());
        set(t, "parentUnid", o.getParentUnid());
        set(t, "accountType", o.getAccountType());
        set(t, "grandparentUnid", o.getGrandparentUnid());
        return t;
    }




    /**
     * Turns each event type into a Lua table for embedded scripts. Every overload returns null for
     * null input, so a nested getter that returns null goes to set as a null table. Which overload
     * runs is fixed at compile time by the getter's declared return type. If a getter's return
     * type changes, a nested call may pick a different overload, or stop compiling, without any
     * change here.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtCategoryRestriction o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        // A null list leaves "evtCategories" unset, while an empty list stores an empty table.
        // Scripts can therefore tell "not given" apart from "given but empty", which matters
        // alongside emptyIsNone.
        if(o. getEvtCategories() == null ) { }else{
            // Indices start at 1 so the table is a Lua sequence that ipairs and # can walk. Three
            // categories become keys 1, 2 and 3. Elements go in as-is, in iteration order, and
            // duplicates are kept.
            LuaTable a = new LuaTable(); int i = 1; for(EvtCategory e: o. getEvtCategories()) set(a, i ++, e);
            set(t,"evtCategories",a);
        }

        set(t,"invert",o. getInvert());

        set(t,"emptyIsNone",o. getEmptyIsNone());
        return t;
    }


    /**
     * Same shape as the category restriction: an optional sequence plus the invert and emptyIsNone
     * flags.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtCodeAndSubCodeRestriction o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        // Absent list means no key. Empty list means an empty table.
        if(o. getEvtCodeAndSubCodes() == null ) { }else{
            LuaTable a = new LuaTable(); int i = 1; for(EvtCodeAndSubCode e: o. getEvtCodeAndSubCodes()) set(a, i ++, e);
            set(t,"evtCodeAndSubCodes",a);
        }

        set(t,"invert",o. getInvert());

        set(t,"emptyIsNone",o. getEmptyIsNone());
        return t;
    }


    /**
     * Same shape as the category restriction, over event codes.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtCodeRestriction o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        // A null list leaves "evtCodes" out of the table entirely.
        if(o. getEvtCodes() == null ) { }else{
            LuaTable a = new LuaTable(); int i = 1; for(EvtCode e: o. getEvtCodes()) set(a, i ++, e);
            set(t,"evtCodes",a);
        }

        set(t,"invert",o. getInvert());

        set(t,"emptyIsNone",o. getEmptyIsNone());
        return t;
    }


    /**
     * Holds only the unid.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtCredHolderPhotoRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());
        return t;
    }


    /**
     * The nested type and photo references are converted through their own overloads, so each is a
     * sub-table, or null when absent.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtCredHolderRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"last",o. getLast());

        set(t,"first",o. getFirst());

        set(t,"middle",o. getMiddle());

        set(t,"idNum",o. getIdNum());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());

        set(t,"credHolderTypeRef",toLuaTable(o. getCredHolderTypeRef()));

        set(t,"lifecycle",o. getLifecycle());

        set(t,"name",o. getName());

        set(t,"photo",toLuaTable(o. getPhoto()));
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtCredHolderTypeRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());
        return t;
    }


    /**
     * Several fields are nested references converted by their own overloads. Two numeric fields
     * are passed as text.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtCredRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"credTemplateRef",toLuaTable(o. getCredTemplateRef()));

        set(t,"credTypeRef",toLuaTable(o. getCredTypeRef()));

        set(t,"lifecycle",o. getLifecycle());

        set(t,"idNum",o. getIdNum());

        set(t,"name",o. getName());

        set(t,"credNum",String.valueOf(o. getCredNum()));

        set(t,"facilityCode",o. getFacilityCode());

        set(t,"issueCode",String.valueOf(o. getIssueCode()));

        set(t,"username",o. getUsername());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());

        set(t,"last",o. getLast());

        set(t,"first",o. getFirst());

        set(t,"middle",o. getMiddle());
        // A null label list leaves "labels" unset. Otherwise labels fill a 1-based sequence in
        // iteration order.
        if(o. getLabels() == null ) { }else{
            LuaTable a = new LuaTable(); int i = 1; for(String e: o. getLabels()) set(a, i ++, e);
            set(t,"labels",a);
        }
        return t;
    }


    /**
     * "allowedPrivTypes" is converted by whichever overload matches the getter's declared type.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtCredTemplateRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());

        set(t,"allowedPrivTypes",toLuaTable(o. getAllowedPrivTypes()));
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtCredTypeRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());
        return t;
    }


    /**
     * The event group is passed through the reference form tagged "EvtGroup" rather than converted
     * as a full group. The colours are converted by their own overloads.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtDelta o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"suppress",o. getSuppress());

        set(t,"priority",o. getPriority());

        set(t,"severity",o. getSeverity());

        set(t,"evtGroup",toLuaTable_AsRef(o.getEvtGroup(), "EvtGroup"));

        set(t,"fgColor",toLuaTable(o. getFgColor()));

        set(t,"bgColor",toLuaTable(o. getBgColor()));

        set(t,"externalEvtCodeText",o. getExternalEvtCodeText());

        set(t,"externalSubCodeText",o. getExternalSubCodeText());
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtDevRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"address",o. getAddress());

        set(t,"logicalAddress",o. getLogicalAddress());

        set(t,"devPlatform",o. getDevPlatform());

        set(t,"devType",o. getDevType());

        set(t,"externalDevTypeText",o. getExternalDevTypeText());

        set(t,"externalDevTypeId",o. getExternalDevTypeId());

        set(t,"devSubType",o. getDevSubType());

        set(t,"devMod",o. getDevMod());

        set(t,"devAddrSpace",o. getDevAddrSpace());

        set(t,"externalDevModText",o. getExternalDevModText());

        set(t,"externalDevModId",o. getExternalDevModId());

        set(t,"devUse",o. getDevUse());

        set(t,"zoneType",o. getZoneType());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());

        set(t,"externalId",o. getExternalId());
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtEvtGroupRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtExternalSystemRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"externalSystemType",o. getExternalSystemType());

        set(t,"externalSystemVersion",o. getExternalSystemVersion());

        set(t,"externalSystemId",o. getExternalSystemId());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());
        return t;
    }


    /**
     * Converts a whole group. "created" and "lastModified" are stored through String.valueOf, so
     * scripts see text rather than a native value. Partition, account and node go through the
     * reference form, each tagged with its type name.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtGroup o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"version",o. getVersion());

        set(t,"created",String.valueOf(o. getCreated()));

        set(t,"createdBy",o. getCreatedBy());

        set(t,"lastModified",String.valueOf(o. getLastModified()));

        set(t,"lastModifiedBy",o. getLastModifiedBy());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());

        set(t,"partition",toLuaTable_AsRef(o.getPartition(), "Partition"));

        set(t,"account",toLuaTable_AsRef(o.getAccount(), "Account"));

        set(t,"name",o. getName());

        set(t,"node",toLuaTable_AsRef(o.getNode(), "Node"));

        set(t,"unid",o. getUnid());

        set(t,"comments",o. getComments());
        return t;
    }


    /**
     * Each group in the list is reduced to its reference form tagged "EvtGroup", not converted
     * with the full EvtGroup overload. Scripts therefore see only reference fields here.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtGroupRestriction o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        // A null list leaves "evtGroups" unset. An empty list gives an empty sequence.
        if(o. getEvtGroups() == null ) { }else{
            LuaTable a = new LuaTable(); int i = 1; for(EvtGroup e: o. getEvtGroups()) set(a, i ++, toLuaTable_AsRef(e, "EvtGroup"));
            set(t,"evtGroups",a);
        }

        set(t,"invert",o. getInvert());

        set(t,"emptyIsNone",o. getEmptyIsNone());
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtHolRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());
        return t;
    }


    /**
     * Holds only the unid.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtIncidentElementRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtIncidentRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtKeypadCommandRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtLocRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"locTypeRef",toLuaTable(o. getLocTypeRef()));

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());

        set(t,"GPSLoc",toLuaTable(o. getGPSLoc()));

        set(t,"GPSExtent",toLuaTable(o. getGPSExtent()));

        set(t,"streetAddr",toLuaTable(o. getStreetAddr()));
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtLocTypeRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());
        return t;
    }


    /**
     * Each flag is copied one-to-one under the getter's name. A new modifier needs its own line
     * here, or scripts will not see it.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtModifiers o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"apb",o. getApb());

        set(t,"hostGrant",o. getHostGrant());

        set(t,"duress",o. getDuress());

        set(t,"watch",o. getWatch());

        set(t,"startup",o. getStartup());

        set(t,"defaultValue",o. getDefaultValue());

        set(t,"scheduled",o. getScheduled());

        set(t,"triggered",o. getTriggered());

        set(t,"override",o. getOverride());

        set(t,"armed",o. getArmed());

        set(t,"inaccurateHwTime",o. getInaccurateHwTime());

        set(t,"nonRealTime",o. getNonRealTime());

        set(t,"usedCard",o. getUsedCard());

        set(t,"usedPin",o. getUsedPin());

        set(t,"usedUsername",o. getUsedUsername());

        set(t,"usedPassword",o. getUsedPassword());

        set(t,"usedBio",o. getUsedBio());

        set(t,"credPresentation",o. getCredPresentation());

        set(t,"escort",o. getEscort());

        set(t,"bioTechnology",o. getBioTechnology());

        set(t,"facilityCodeOnly",o. getFacilityCodeOnly());

        set(t,"usedIdNum",o. getUsedIdNum());

        set(t,"emergency",o. getEmergency());

        set(t,"offlineBehavior",o. getOfflineBehavior());
        return t;
    }


    /**
     * Both parts are optional. A null part goes through its overload as null.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtModifiersRestriction o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"evtModifiers",toLuaTable(o.getEvtModifiers()));

        set(t,"credPresentationRestriction",toLuaTable(o.getCredPresentationRestriction()));
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtNodeRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"nodeId",o. getNodeId());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtPartitionRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtPolicyRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtPrivRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"privType",o. getPrivType());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());
        return t;
    }


    /**
     * Every sub-restriction is converted independently, and any of them may be null. Only
     * emptyIsNone is copied directly at this level. Sub-restrictions carry their own invert and
     * emptyIsNone values, which are not merged into this table.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtRestriction o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"evtCodeRestriction",toLuaTable(o.getEvtCodeRestriction()));

        set(t,"evtSubCodeRestriction",toLuaTable(o.getEvtSubCodeRestriction()));

        set(t,"evtSeverityRestriction",toLuaTable(o.getEvtSeverityRestriction()));

        set(t,"evtPriorityRestriction",toLuaTable(o.getEvtPriorityRestriction()));

        set(t,"evtGroupRestriction",toLuaTable(o.getEvtGroupRestriction()));

        set(t,"evtModifiersRestriction",toLuaTable(o.getEvtModifiersRestriction()));

        set(t,"generalDevRestriction",toLuaTable(o.getGeneralDevRestriction()));

        set(t,"generalCredRestriction",toLuaTable(o.getGeneralCredRestriction()));

        set(t,"hwTimeRestriction",toLuaTable(o.getHwTimeRestriction()));

        set(t,"generalCredHolderRestriction",toLuaTable(o.getGeneralCredHolderRestriction()));

        set(t,"evtCodeAndSubCodeRestriction",toLuaTable(o.getEvtCodeAndSubCodeRestriction()));

        set(t,"evtCategoryRestriction",toLuaTable(o.getEvtCategoryRestriction()));

        set(t,"emptyIsNone",o. getEmptyIsNone());

        set(t,"locRestriction",toLuaTable(o.getLocRestriction()));

        set(t,"accountRestriction",toLuaTable(o.getAccountRestriction()));

        set(t,"partitionRestriction",toLuaTable(o.getPartitionRestriction()));

        set(t,"schedRestriction",toLuaTable(o.getSchedRestriction()));
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtSchedRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"invert",o. getInvert());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());

        set(t,"externalId",o. getExternalId());
        return t;
    }


    /**
     * Unlike most list restrictions here, this one carries only invert, with no emptyIsNone key.
     * Each schedule is reduced to its reference form tagged "Sched".
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtSchedRestriction o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        // A null schedule list leaves "scheds" unset.
        if(o. getScheds() == null ) { }else{
            LuaTable a = new LuaTable(); int i = 1; for(Sched e: o. getScheds()) set(a, i ++, toLuaTable_AsRef(e, "Sched"));
            set(t,"scheds",a);
        }

        set(t,"invert",o. getInvert());
        return t;
    }


    /**
     * Same shape as the category restriction, over severities.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtSeverityRestriction o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        // A null list leaves "evtSeverities" unset. Elements are stored as-is from index 1.
        if(o. getEvtSeverities() == null ) { }else{
            LuaTable a = new LuaTable(); int i = 1; for(EvtSeverity e: o. getEvtSeverities()) set(a, i ++, e);
            set(t,"evtSeverities",a);
        }

        set(t,"invert",o. getInvert());

        set(t,"emptyIsNone",o. getEmptyIsNone());
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtSiteRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"externalId",o. getExternalId());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());
        return t;
    }


    /**
     * Same shape as the category restriction, over sub-codes.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtSubCodeRestriction o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        // A null list leaves "evtSubCodes" unset. An empty list gives an empty table.
        if(o. getEvtSubCodes() == null ) { }else{
            LuaTable a = new LuaTable(); int i = 1; for(EvtSubCode e: o. getEvtSubCodes()) set(a, i ++, e);
            set(t,"evtSubCodes",a);
        }

        set(t,"invert",o. getInvert());

        set(t,"emptyIsNone",o. getEmptyIsNone());
        return t;
    }


    /**
     * Copies the unid, path and clip id. No other clip data is included.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtVideoClipRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"path",o. getPath());

        set(t,"clipId",o. getClipId());
        return t;
    }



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



	/**
	 * Builds a Lua table of the list's own fields; returns null for a null list. Partition and
	 * account go in through toLuaTable_AsRef with their type names, not expanded in full.
	 */
	public static final LuaTable toLuaTable(@CheckForNull MailDistributionList o) {
		if (o == null) {
			return null;
		}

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
		// A null recipient list leaves "mailTo" unset, while an empty list gives an empty table,
		// so scripts can tell the two apart.
		if (o.getMailTo() != null) {
			LuaTable a = new LuaTable();
			// Lua sequences are 1-based: recipients a, b, c land at keys 1, 2, 3, so the #
			// operator and ipairs in Lua see all of them.
			int i = 1;
			for (String e: o.getMailTo()) {
				set(a, i++, e);
			}
			set(t, "mailTo", a);
		}
		
		return t;
	}
	
	/**
	 * Converts a policy with its nested conditions, triggers, actions and assertions, each in list
	 * order. Referenced entities such as node, owner credential, owner device and owner report go
	 * in through toLuaTable_AsRef with their type names.
	 */
	public static final LuaTable toLuaTable(@CheckForNull Policy o) {
		if (o == null) {
			return null;
		}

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
		set(t, "policyPriority", o.getPolicyPriority());
		set(t, "evalOrder", o.getEvalOrder());
		set(t, "templateType", o.getTemplateType());
		set(t, "comments", o.getComments());
		set(t, "enabled",Boolean.valueOf(o.getEnabled()));
		set(t, "effective", String.valueOf(o.getEffective()));
		set(t, "expires", String.valueOf(o.getExpires()));
		set(t, "orConditions", Boolean.valueOf(o.isOrConditions()));
		// Each nested list is written only when its getter returns non-null. The list order is
		// kept as index order, so a script reading conditions, actions or assertions sees them in
		// the policy's own order.
		if (o.getConditions() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			// A null element in the list maps to a null value at its index. That can leave a hole
			// in the Lua sequence and cut short what # and ipairs report.
			for (PolicyCondition e: o.getConditions()) {
				set(a, i++, toLuaTable(e));
			}
			set(t, "conditions", a);
		}
		if (o.getStartTriggers() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (PolicyTrigger e: o.getStartTriggers()) {
				set(a, i++, toLuaTable(e));
			}
			set(t, "startTriggers", a);
		}
		set(t, "evtDelta", toLuaTable(o.getEvtDelta()));
		if (o.getActions() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (PolicyAction e: o.getActions()) {
				set(a, i++, toLuaTable(e));
			}
			set(t, "actions", a);
		}
		if (o.getAssertions() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (PolicyAssertion e: o.getAssertions()) {
				set(a, i++, toLuaTable(e));
			}
			set(t, "assertions", a);
		}
		set(t, "executeOnDevRestriction", toLuaTable(o.getExecuteOnDevRestriction()));					
		set(t, "ownerCred", toLuaTable_AsRef(o.getOwnerCred(), "Cred"));
		set(t, "ownerDev", toLuaTable_AsRef(o.getOwnerDev(), "Dev"));
		set(t, "incidentDelta", toLuaTable(o.getIncidentDelta()));
		set(t, "ownerCredUsername", o.getOwnerCredUsername());
		set(t, "ownerReport", toLuaTable_AsRef(o.getOwnerReport(), "Report"));

		return t;
	}

	/**
	 * Writes the fields shared by every action, then the fields of the one subtype chosen by
	 * getType(). A type not named in the chain gets only unid, num and type.
	 */
	public static final LuaTable toLuaTable(@CheckForNull PolicyAction o) {
		if (o == null) {
			return null;
		}

		LuaTable t = new LuaTable();
		set(t, "unid", o.getUnid());
		set(t, "num", o.getNum());
		set(t, "type", o.getType());

		// The branch is chosen by the type code, not by instanceof. The cast goes through
		// ObjectModel.proxySafeCast because the object may be a proxy. A new PolicyActionType
		// needs its own branch here, or its specific fields are silently left out.
		if (o.getType() == PolicyActionType.CAMERA_SNAPSHOT) {
			CameraSnapshotPolicyAction oCast = ObjectModel.proxySafeCast(o, CameraSnapshotPolicyAction.class);
			set(t, "devExpression", toLuaTable(oCast.getDevExpression()));
		} else if (o.getType() == PolicyActionType.DELAY) {
			DelayPolicyAction oCast = ObjectModel.proxySafeCast(o, DelayPolicyAction.class);
			set(t, "delayMillis", oCast.getDelayMillis());
		} else if (o.getType() == PolicyActionType.DEV_ACTION) {
			DevActionPolicyAction oCast = ObjectModel.proxySafeCast(o, DevActionPolicyAction.class);
			set(t, "devActionType", oCast.getDevActionType());
			set(t, "devActionParams", toLuaTable(oCast.getDevActionParams()));
			set(t, "devExpression", toLuaTable(oCast.getDevExpression()));
		} else if (o.getType() == PolicyActionType.EMBEDDED_SCRIPT) {
			EmbeddedScriptPolicyAction oCast = ObjectModel.proxySafeCast(o, EmbeddedScriptPolicyAction.class);
			set(t, "script", oCast.getScript());
			set(t, "scriptType", oCast.getScriptType());
			set(t, "scriptRef", toLuaTable_AsRef(oCast.getScriptRef(), "Script"));
		} else if (o.getType() == PolicyActionType.EVT) {
			EvtPolicyAction oCast = ObjectModel.proxySafeCast(o, EvtPolicyAction.class);
			set(t, "devExpression", toLuaTable(oCast.getDevExpression()));
			set(t, "evtCode", oCast.getEvtCode());
			set(t, "externalEvtCodeText", oCast.getExternalEvtCodeText());
			set(t, "externalEvtCodeId", oCast.getExternalEvtCodeId());
			set(t, "evtSubCode", oCast.getEvtSubCode());
			set(t, "externalSubCodeText", oCast.getExternalSubCodeText());
			set(t, "externalSubCodeId", oCast.getExternalSubCodeId());
			set(t, "data", oCast.getData());
		} else if (o.getType() == PolicyActionType.INCIDENT) {
			IncidentPolicyAction oCast = ObjectModel.proxySafeCast(o, IncidentPolicyAction.class);
			set(t, "incidentName", oCast.getIncidentName());
			set(t, "incidentPriority", oCast.getIncidentPriority());
			set(t, "incidentWorkflow", toLuaTable_AsRef(oCast.getIncidentWorkflow(), "IncidentWorkflow"));
			set(t, "autoAck", oCast.getAutoAck());
		} else if (o.getType() == PolicyActionType.MAIL) {
			MailPolicyAction oCast = ObjectModel.proxySafeCast(o, MailPolicyAction.class);
			set(t, "mailToDefaultRecipients", Boolean.valueOf(oCast.isMailToDefaultRecipients()));
			// "mailTo" is written only when the list is non-null, in the same way as on
			// MailDistributionList.
			if (oCast.getMailTo() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (String e: oCast.getMailTo()) {
					set(a, i++, e);
				}
				set(t, "mailTo", a);
			}
			set(t, "mailDistributionList", toLuaTable_AsRef(oCast.getMailDistributionList(), "MailDistributionList"));
			set(t, "attachVideo", oCast.getAttachVideo());
			set(t, "videoFormat", oCast.getVideoFormat());
			set(t, "videoSize", oCast.getVideoSize());
			set(t, "language", oCast.getLanguage());
			set(t, "mailToPolicyOwner", oCast.getMailToPolicyOwner());
		} else if (o.getType() == PolicyActionType.NOTIFICATION) {
			NotificationPolicyAction oCast = ObjectModel.proxySafeCast(o, NotificationPolicyAction.class);
			if (oCast.getNotifyTo() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				// Notification targets are written as references with type "Cred", not as full
				// credential tables.
				for (Cred e: oCast.getNotifyTo()) {
					set(a, i++, toLuaTable_AsRef(e, "Cred"));
				}
				set(t, "notifyTo", a);
			}
			set(t, "attachVideo", oCast.getAttachVideo());
			set(t, "videoFormat", oCast.getVideoFormat());
			set(t, "videoSize", oCast.getVideoSize());
			set(t, "language", oCast.getLanguage());
			set(t, "notificationPriority", oCast.getNotificationPriority());
			if (oCast.getNotifyToUsernames() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (String e: oCast.getNotifyToUsernames()) {
					set(a, i++, e);
				}
				set(t, "notifyToUsernames", a);
			}
		} else if (o.getType() == PolicyActionType.REPORT) {
			ReportPolicyAction oCast = ObjectModel.proxySafeCast(o, ReportPolicyAction.class);
			set(t, "report", toLuaTable_AsRef(oCast.getReport(), "Report"));
			set(t, "outputFormat", oCast.getOutputFormat());
		} else if (o.getType() == PolicyActionType.SCRIPT) {
			ScriptPolicyAction oCast = ObjectModel.proxySafeCast(o, ScriptPolicyAction.class);
			set(t, "commandLine", oCast.getCommandLine());
			set(t, "workingDir", oCast.getWorkingDir());
		} else if (o.getType() == PolicyActionType.SEND_TO_EXTERNAL_SYSTEM) {
			SendToExternalSystemPolicyAction oCast = ObjectModel.proxySafeCast(o, SendToExternalSystemPolicyAction.class);
			set(t, "destinationDev", toLuaTable_AsRef(oCast.getDestinationDev(), "Dev"));
			set(t, "contentSpecifier", oCast.getContentSpecifier());
			set(t, "evtFormat", oCast.getEvtFormat());
			set(t, "message", oCast.getMessage());
		} else if (o.getType() == PolicyActionType.SMS) {
			SmsPolicyAction oCast = ObjectModel.proxySafeCast(o, SmsPolicyAction.class);
			set(t, "sendToDefaultRecipients", Boolean.valueOf(oCast.isSendToDefaultRecipients()));
			if (oCast.getSendTo() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (String e: oCast.getSendTo()) {
					set(a, i++, e);
				}
				set(t, "sendTo", a);
			}
			set(t, "language", oCast.getLanguage());
			set(t, "sendToPolicyOwner", oCast.getSendToPolicyOwner());
		} else if (o.getType() == PolicyActionType.SYSLOG) {
			SyslogPolicyAction oCast = ObjectModel.proxySafeCast(o, SyslogPolicyAction.class);
			set(t, "server", oCast.getServer());
			set(t, "port", oCast.getPort());
			set(t, "protocol", oCast.getProtocol());
			set(t, "facility", oCast.getFacility());
			set(t, "level", oCast.getLevel());
		} else if (o.getType() == PolicyActionType.TCP) {
			TcpPolicyAction oCast = ObjectModel.proxySafeCast(o, TcpPolicyAction.class);
			set(t, "destinationHost", oCast.getDestinationHost());
			set(t, "destinationPort", oCast.getDestinationPort());
			set(t, "contentSpecifier", oCast.getContentSpecifier());
			set(t, "evtFormat", oCast.getEvtFormat());
			set(t, "message", oCast.getMessage());
		} else if (o.getType() == PolicyActionType.URL) {
			// The URL action's username and password are copied into the table as they are.
			UrlPolicyAction oCast = ObjectModel.proxySafeCast(o, UrlPolicyAction.class);
			set(t, "url", oCast.getUrl());
			set(t, "username", oCast.getUsername());
			set(t, "password", oCast.getPassword());
		}

		return t;
	}
	
	/**
	 * Same layout as the action converter: common fields first, then the fields of the one
	 * assertion subtype picked by getType(). An unlisted assertion type yields only unid, num and
	 * type.
	 */
	public static final LuaTable toLuaTable(@CheckForNull PolicyAssertion o) {
		if (o == null) {
			return null;
		}

		LuaTable t = new LuaTable();
		set(t, "unid", o.getUnid());
		set(t, "num", o.getNum());
		set(t, "type", o.getType());

		if (o.getType() == PolicyAssertionType.CRED_READER_DISPLAY) {
			// Both devExpression and pattern are converted by the overloaded toLuaTable picked at
			// compile time from their declared types.
			CredReaderDisplayPolicyAssertion oCast = ObjectModel.proxySafeCast(o, CredReaderDisplayPolicyAssertion.class);
			set(t, "devExpression", toLuaTable(oCast.getDevExpression()));
			set(t, "patternReset", oCast.getPatternReset());
			set(t, "pattern", toLuaTable(oCast.getPattern()));
		} else if (o.getType() == PolicyAssertionType.DEV_ASPECT_STATE) {
			// Most "...Reset" flags are boxed with Boolean.valueOf from primitive getters.
			// doorLocalStateReset uses a plain getter, so its Lua value follows whatever that
			// getter returns.
			DevAspectStatePolicyAssertion oCast = ObjectModel.proxySafeCast(o, DevAspectStatePolicyAssertion.class);
			set(t, "devExpression", toLuaTable(oCast.getDevExpression()));
			set(t, "devAspect", oCast.getDevAspect());
			set(t, "activityStateReset", Boolean.valueOf(oCast.isActivityStateReset()));
			set(t, "activityState", oCast.getActivityState());
			set(t, "repeatingPulseConfig", toLuaTable_AsRef(oCast.getRepeatingPulseConfig(), "RepeatingPulseConfig"));
			set(t, "configStateReset", Boolean.valueOf(oCast.isConfigStateReset()));
			set(t, "configState", oCast.getConfigState());
			set(t, "doorModeReset", Boolean.valueOf(oCast.isDoorModeReset()));
			set(t, "doorMode", toLuaTable(oCast.getDoorMode()));
			set(t, "armingStateReset", Boolean.valueOf(oCast.isArmingStateReset()));
			set(t, "armingState", oCast.getArmingState());
			set(t, "armingTypeState", oCast.getArmingTypeState());
			set(t, "bypassStateReset", Boolean.valueOf(oCast.isBypassStateReset()));
			set(t, "bypassState", oCast.getBypassState());
			set(t, "maskingStateReset", Boolean.valueOf(oCast.isMaskingStateReset()));
			set(t, "maskingState", oCast.getMaskingState());
			set(t, "threatLvlReset", Boolean.valueOf(oCast.isThreatLvlReset()));
			set(t, "threatLvl", oCast.getThreatLvl());
			set(t, "maintenanceStateReset", Boolean.valueOf(oCast.isMaintenanceStateReset()));
			set(t, "maintenanceState", oCast.getMaintenanceState());
			set(t, "doorLocalStateReset", oCast.getDoorLocalStateReset());
			set(t, "doorLocalState", oCast.getDoorLocalState());
			set(t, "doorModeFromSchedLevel", oCast.getDoorModeFromSchedLevel());
		} else if (o.getType() == PolicyAssertionType.ELEVATOR_FLOOR_ACCESS) {
			// The four floor sets are written as "DevGroup" references, not expanded.
			ElevatorFloorAccessPolicyAssertion oCast = ObjectModel.proxySafeCast(o, ElevatorFloorAccessPolicyAssertion.class);
			set(t, "devExpression", toLuaTable(oCast.getDevExpression()));
			set(t, "freeAccessFloors", toLuaTable_AsRef(oCast.getFreeAccessFloors(), "DevGroup"));
			set(t, "controlledAccessFloors", toLuaTable_AsRef(oCast.getControlledAccessFloors(), "DevGroup"));
			set(t, "noAccessFloors", toLuaTable_AsRef(oCast.getNoAccessFloors(), "DevGroup"));
			set(t, "facilityCodeFloors", toLuaTable_AsRef(oCast.getFacilityCodeFloors(), "DevGroup"));
		} else if (o.getType() == PolicyAssertionType.POLICY_VARIABLE) {
			PolicyVariablePolicyAssertion oCast = ObjectModel.proxySafeCast(o, PolicyVariablePolicyAssertion.class);
			set(t, "variableName", oCast.getVariableName());
			set(t, "assertedValue", oCast.getAssertedValue());
			set(t, "unassertedValue", oCast.getUnassertedValue());
		}

		return t;
	}
	
	/**
	 * Converts a condition. Compound conditions recurse into their children, so the depth of the
	 * Lua table matches the depth of the condition tree.
	 */
	public static final LuaTable toLuaTable(@CheckForNull PolicyCondition o) {
		if (o == null) {
			return null;
		}

		LuaTable t = new LuaTable();
		set(t, "unid", o.getUnid());
		set(t, "num", o.getNum());
		set(t, "type", o.getType());

		// For compound conditions, invert and op go with the child list. Child order is kept at
		// indices 1..n, and a null child list leaves "conditions" unset.
		if (o.getType() == PolicyConditionType.COMPOUND) {
			CompoundPolicyCondition oCast = ObjectModel.proxySafeCast(o, CompoundPolicyCondition.class);
			set(t, "invert", Boolean.valueOf(oCast.isInvert()));
			set(t, "op", oCast.getOp());
			if (oCast.getConditions() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (PolicyCondition e: oCast.getConditions()) {
					set(a, i++, toLuaTable(e));
				}
				set(t, "conditions", a);
			}
		} else if (o.getType() == PolicyConditionType.DEV_ASPECT_STATE) {
			// Every restriction field goes through an overloaded toLuaTable; which overload is
			// used comes from each getter's declared type.
			DevAspectStatePolicyCondition oCast = ObjectModel.proxySafeCast(o, DevAspectStatePolicyCondition.class);
			set(t, "devExpression", toLuaTable(oCast.getDevExpression()));
			set(t, "devAspect", oCast.getDevAspect());
			set(t, "activityStateRestriction", toLuaTable(oCast.getActivityStateRestriction()));
			set(t, "armingStateRestriction", toLuaTable(oCast.getArmingStateRestriction()));
			set(t, "armingTypeStateRestriction", toLuaTable(oCast.getArmingTypeStateRestriction()));
			set(t, "bypassStateRestriction", toLuaTable(oCast.getBypassStateRestriction()));
			set(t, "armingReadyStateRestriction", toLuaTable(oCast.getArmingReadyStateRestriction()));
			set(t, "commStateRestriction", toLuaTable(oCast.getCommStateRestriction()));
			set(t, "configStateRestriction", toLuaTable(oCast.getConfigStateRestriction()));
			set(t, "maintenanceStateRestriction", toLuaTable(oCast.getMaintenanceStateRestriction()));
			set(t, "licenseStateRestriction", toLuaTable(oCast.getLicenseStateRestriction()));
			set(t, "delayStateRestriction", toLuaTable(oCast.getDelayStateRestriction()));
			set(t, "maskingStateRestriction", toLuaTable(oCast.getMaskingStateRestriction()));
			set(t, "powerStateRestriction", toLuaTable(oCast.getPowerStateRestriction()));
			set(t, "batteryStateRestriction", toLuaTable(oCast.getBatteryStateRestriction()));
			set(t, "securityStateRestriction", toLuaTable(oCast.getSecurityStateRestriction()));
			set(t, "troubleStateRestriction", toLuaTable(oCast.getTroubleStateRestriction()));
			set(t, "supervisionStateRestriction", toLuaTable(oCast.getSupervisionStateRestriction()));
			set(t, "tamperStateRestriction", toLuaTable(oCast.getTamperStateRestriction()));
			set(t, "doorModeTypeRestriction", toLuaTable(oCast.getDoorModeTypeRestriction()));
			set(t, "rawValueRestriction", toLuaTable(oCast.getRawValueRestriction()));
			set(t, "cookedValueRestriction", toLuaTable(oCast.getCookedValueRestriction()));
			set(t, "threatLvlRestriction", toLuaTable(oCast.getThreatLvlRestriction()));
		} else if (o.getType() == PolicyConditionType.POLICY_VARIABLE) {
			PolicyVariablePolicyCondition oCast = ObjectModel.proxySafeCast(o, PolicyVariablePolicyCondition.class);
			set(t, "variableName", oCast.getVariableName());
			set(t, "valueRestriction", toLuaTable(oCast.getValueRestriction()));
		} else if (o.getType() == PolicyConditionType.SCHED) {
			// A schedule condition carries only its restriction. Other unlisted condition types
			// keep just the common fields.
			SchedPolicyCondition oCast = ObjectModel.proxySafeCast(o, SchedPolicyCondition.class);
			set(t, "schedRestriction", toLuaTable(oCast.getSchedRestriction()));
		}

		return t;
	}



	/**
	 * Get a LuaTable representing the given object.
	 * @param o POJO to be converted
	 * @return The table, or {@code null} if {@code o} is {@code null}
	 */
	public static final LuaTable toLuaTable(@CheckForNull final PolicyTrigger o) {
		// A null trigger returns null rather than an empty table; nested calls that pass the
		// result to set() therefore depend on how set() treats null, which is shared by every
		// overload here.
		if (o == null) {
			return null;
		} else {
			// The common fields unid, num and type are set for every trigger type, before the
			// type-specific fields, so every branch below only adds keys.
			final LuaTable t = new LuaTable();
			set(t, "unid", o.getUnid());
			set(t, "num", o.getNum());
			set(t, "type", o.getType());
			// Dispatch is on the type field, not on the runtime class; the cast below relies on
			// getType() agreeing with the concrete subtype. Types with an empty branch, and any
			// type not listed, get only the common fields set above, with no error.
			if (o.getType() == PolicyTriggerType.ASAP_DRIVER_MANAGED) {
			} else if (o.getType() == PolicyTriggerType.EVT) {
				// proxySafeCast is used instead of a plain Java cast so that objects wrapped in a
				// proxy of the object model can still be cast to the subtype.
				final EvtPolicyTrigger oCast = ObjectModel.proxySafeCast(o, EvtPolicyTrigger.class);
				set(t, "evtRestriction", toLuaTable(oCast.getEvtRestriction()));
			} else if (o.getType() == PolicyTriggerType.EXPLICIT) {
			} else if (o.getType() == PolicyTriggerType.KEYPAD_COMMAND) {
				// The keypad command is stored as a reference table tagged "KeypadCommand", not
				// expanded in full.
				final KeypadCommandPolicyTrigger oCast = ObjectModel.proxySafeCast(o, KeypadCommandPolicyTrigger.class);
				set(t, "keypadCommand", toLuaTable_AsRef(oCast.getKeypadCommand(), "KeypadCommand"));
			} else if (o.getType() == PolicyTriggerType.TCP) {
				// listenPort and matchRegex are copied as plain values, so scripts see the port
				// number and the pattern text directly.
				final TcpPolicyTrigger oCast = ObjectModel.proxySafeCast(o, TcpPolicyTrigger.class);
				set(t, "listenPort", oCast.getListenPort());
				set(t, "matchRegex", oCast.getMatchRegex());
			}
			return t;
		}
	}

	/**
	 * Get a LuaTable representing the given object.
	 * @param o POJO to be converted
	 * @return The table, or {@code null} if {@code o} is {@code null}
	 */
	public static final LuaTable toLuaTable(@CheckForNull final CredExpression o) {
		// Each expression overload follows the same rule: null input gives null, otherwise a table
		// with "type" plus one restriction or reference field.
		if (o == null) {
			return null;
		} else {
			final LuaTable t = new LuaTable();
			set(t, "type", o.getType());
			set(t, "credRestriction", toLuaTable(o.getCredRestriction()));
			return t;
		}
	}

	/**
	 * Get a LuaTable representing the given object.
	 * @param o POJO to be converted
	 * @return The table, or {@code null} if {@code o} is {@code null}
	 */
	public static final LuaTable toLuaTable(@CheckForNull final CredHolderExpression o) {
		if (o == null) {
			return null;
		} else {
			final LuaTable t = new LuaTable();
			set(t, "type", o.getType());
			set(t, "credHolderRestriction", toLuaTable(o.getCredHolderRestriction()));
			return t;
		}
	}

	/**
	 * Get a LuaTable representing the given object.
	 * @param o POJO to be converted
	 * @return The table, or {@code null} if {@code o} is {@code null}
	 */
	public static final LuaTable toLuaTable(@CheckForNull final DevExpression o) {
		if (o == null) {
			return null;
		} else {
			final LuaTable t = new LuaTable();
			set(t, "type", o.getType());
			set(t, "generalDevRestriction", toLuaTable(o.getGeneralDevRestriction()));
			return t;
		}
	}

	/**
	 * Get a LuaTable representing the given object.
	 * @param o POJO to be converted
	 * @return The table, or {@code null} if {@code o} is {@code null}
	 */
	public static final LuaTable toLuaTable(@CheckForNull final IntExpression o) {
		// constantValue is copied as a plain value, with no nested table.
		if (o == null) {
			return null;
		} else {
			final LuaTable t = new LuaTable();
			set(t, "type", o.getType());
			set(t, "constantValue", o.getConstantValue());
			return t;
		}
	}

	/**
	 * Get a LuaTable representing the given object.
	 * @param o POJO to be converted
	 * @return The table, or {@code null} if {@code o} is {@code null}
	 */
	public static final LuaTable toLuaTable(@CheckForNull final PolicyExpression o) {
		// The referenced policy is stored as a reference table tagged "Policy", which also keeps a
		// policy expression from recursing into a full policy conversion.
		if (o == null) {
			return null;
		} else {
			final LuaTable t = new LuaTable();
			set(t, "type", o.getType());
			set(t, "policy", toLuaTable_AsRef(o.getPolicy(), "Policy"));
			return t;
		}
	}

	/**
	 * Get a LuaTable representing the given object.
	 * @param o POJO to be converted
	 * @return The table, or {@code null} if {@code o} is {@code null}
	 */
	public static final LuaTable toLuaTable(@CheckForNull final SchedExpression o) {
		// The schedule is stored as a reference table tagged "Sched", matching how schedules are
		// referenced in the policy tables.
		if (o == null) {
			return null;
		} else {
			final LuaTable t = new LuaTable();
			set(t, "type", o.getType());
			set(t, "sched", toLuaTable_AsRef(o.getSched(), "Sched"));
			return t;
		}
	}

	/**
	 * Get a LuaTable representing the given object.
	 * @param o POJO to be converted
	 * @return The table, or {@code null} if {@code o} is {@code null}
	 */
	public static final LuaTable toLuaTable(@CheckForNull final TemplatedPolicy o) {
		if (o == null) {
			return null;
		} else {
			// unid, type, ownerDev and restrictToSched are written for every template type before
			// the type-specific fields.
			final LuaTable t = new LuaTable();
			set(t, "unid", o.getUnid());
			set(t, "type", o.getType());
			set(t, "ownerDev", toLuaTable_AsRef(o.getOwnerDev(), "Dev"));
			set(t, "restrictToSched", toLuaTable_AsRef(o.getRestrictToSched(), "Sched"));
			// Only the template types with extra fields have a body; the empty branches keep the
			// list of every known type visible, and all of them share the common fields set above.
			// An unlisted type also falls through with just those fields.
			if (o.getType() == PolicyTemplateType.DOOR_FORCED_ALARM) {
			} else if (o.getType() == PolicyTemplateType.DOOR_FORCED_BEEPER) {
			} else if (o.getType() == PolicyTemplateType.DOOR_HELD_ALARM) {
			} else if (o.getType() == PolicyTemplateType.DOOR_HELD_BEEPER) {
			} else if (o.getType() == PolicyTemplateType.DOOR_HELD_WARNING_ALARM) {
			} else if (o.getType() == PolicyTemplateType.DOOR_HELD_WARNING_BEEPER) {
			} else if (o.getType() == PolicyTemplateType.DOOR_MONITORED_OPEN_ALARM) {
			} else if (o.getType() == PolicyTemplateType.EVT_ACTUATOR_LINK) {
				// Each cast relies on the PolicyTemplateType matching the concrete subclass of the
				// object; a mismatch surfaces as a failure in proxySafeCast rather than as missing
				// fields.
				final EvtActuatorLinkPolicy oCast = ObjectModel.proxySafeCast(o, EvtActuatorLinkPolicy.class);
				set(t, "evtCodeAndSubCode", oCast.getEvtCodeAndSubCode());
				set(t, "devActionType", oCast.getDevActionType());
				set(t, "durationSecs", oCast.getDurationSecs());
			} else if (o.getType() == PolicyTemplateType.INCIDENT_DELTA) {
				final IncidentDeltaPolicy oCast = ObjectModel.proxySafeCast(o, IncidentDeltaPolicy.class);
				set(t, "evtCodeAndSubCode", oCast.getEvtCodeAndSubCode());
				set(t, "incidentDelta", toLuaTable(oCast.getIncidentDelta()));
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_ACTUATOR_ACTIVATION) {
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_CONTROLLED_AREA_ARMING) {
				// sched is written as a reference table with the "Sched" type name, like
				// restrictToSched above, so the schedule itself is not expanded into this table.
				final ScheduledControlledAreaArmingPolicy oCast = ObjectModel.proxySafeCast(o, ScheduledControlledAreaArmingPolicy.class);
				set(t, "sched", toLuaTable_AsRef(oCast.getSched(), "Sched"));
				set(t, "armingState", oCast.getArmingState());
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_DOOR_FORCED_MASKING) {
				final ScheduledDoorForcedMaskingPolicy oCast = ObjectModel.proxySafeCast(o, ScheduledDoorForcedMaskingPolicy.class);
				set(t, "sched", toLuaTable_AsRef(oCast.getSched(), "Sched"));
				set(t, "maskingState", oCast.getMaskingState());
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_DOOR_HELD_MASKING) {
				final ScheduledDoorHeldMaskingPolicy oCast = ObjectModel.proxySafeCast(o, ScheduledDoorHeldMaskingPolicy.class);
				set(t, "sched", toLuaTable_AsRef(oCast.getSched(), "Sched"));
				set(t, "maskingState", oCast.getMaskingState());
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_DOOR_MODE) {
				final ScheduledDoorModePolicy oCast = ObjectModel.proxySafeCast(o, ScheduledDoorModePolicy.class);
				set(t, "doorModeType", oCast.getDoorModeType());
				set(t, "sched", toLuaTable_AsRef(oCast.getSched(), "Sched"));
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_DOOR_MONITORED_OPEN_MASKING) {
				final ScheduledDoorMonitoredOpenMaskingPolicy oCast = ObjectModel.proxySafeCast(o, ScheduledDoorMonitoredOpenMaskingPolicy.class);
				set(t, "sched", toLuaTable_AsRef(oCast.getSched(), "Sched"));
				set(t, "maskingState", oCast.getMaskingState());
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_DOOR_SECONDARY_LED) {
				// color is converted through its own toLuaTable overload, so it appears as a
				// nested table, or is left unset when null.
				final ScheduledDoorSecondaryLedPolicy oCast = ObjectModel.proxySafeCast(o, ScheduledDoorSecondaryLedPolicy.class);
				set(t, "followPrimary", oCast.getFollowPrimary());
				set(t, "color", toLuaTable(oCast.getColor()));
				set(t, "sched", toLuaTable_AsRef(oCast.getSched(), "Sched"));
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_SENSOR_MASKING) {
				final ScheduledSensorMaskingPolicy oCast = ObjectModel.proxySafeCast(o, ScheduledSensorMaskingPolicy.class);
				set(t, "sched", toLuaTable_AsRef(oCast.getSched(), "Sched"));
				set(t, "maskingState", oCast.getMaskingState());
			} else if (o.getType() == PolicyTemplateType.SENSOR_ACTIVE_EMERGENCY_LOCK) {
			} else if (o.getType() == PolicyTemplateType.SENSOR_ACTUATOR_LINK) {
			} else if (o.getType() == PolicyTemplateType.SENSOR_DOOR_MODE_STATIC_STATE_LOCKED) {
			} else if (o.getType() == PolicyTemplateType.SENSOR_DOOR_MODE_STATIC_STATE_UNLOCKED) {
			} else if (o.getType() == PolicyTemplateType.SENSOR_EMERGENCY_UNLOCK) {
			} else if (o.getType() == PolicyTemplateType.SENSOR_INCIDENT) {
				// evtDelta is converted to a nested table by its own overload; a null delta leaves
				// the key unset.
				final SensorIncidentPolicy oCast = ObjectModel.proxySafeCast(o, SensorIncidentPolicy.class);
				set(t, "incidentPriority", oCast.getIncidentPriority());
				set(t, "evtDelta", toLuaTable(oCast.getEvtDelta()));
				set(t, "autoAck", oCast.getAutoAck());
			} else if (o.getType() == PolicyTemplateType.SENSOR_MOMENTARY_UNLOCK) {
			} else if (o.getType() == PolicyTemplateType.TAMPER_ALARM) {
			} else if (o.getType() == PolicyTemplateType.THREAT_LVL_DOOR_MODE) {
				final ThreatLvlDoorModePolicy oCast = ObjectModel.proxySafeCast(o, ThreatLvlDoorModePolicy.class);
				set(t, "doorModeType", oCast.getDoorModeType());
				set(t, "threatLvl", oCast.getThreatLvl());
			} else if (o.getType() == PolicyTemplateType.THREAT_LVL_DOOR_SECONDARY_LED) {
				final ThreatLvlDoorSecondaryLedPolicy oCast = ObjectModel.proxySafeCast(o, ThreatLvlDoorSecondaryLedPolicy.class);
				set(t, "followPrimary", oCast.getFollowPrimary());
				set(t, "color", toLuaTable(oCast.getColor()));
				set(t, "threatLvl", oCast.getThreatLvl());
			}
			return t;
		}
	}

	/**
	 * Get a LuaTable representing the given object.
	 * @param o POJO to be converted
	 * @return The table, or {@code null} if {@code o} is {@code null}
	 */
	public static final LuaTable toLuaTable(@CheckForNull final TemplatedPolicyDataTemplate o) {
		if (o == null) {
			return null;
		} else {
			// Same common fields as the TemplatedPolicy overload, but ownerDev is referenced under
			// the "DevDataTemplate" type name.
			final LuaTable t = new LuaTable();
			set(t, "unid", o.getUnid());
			set(t, "type", o.getType());
			set(t, "ownerDev", toLuaTable_AsRef(o.getOwnerDev(), "DevDataTemplate"));
			set(t, "restrictToSched", toLuaTable_AsRef(o.getRestrictToSched(), "Sched"));
			// Mirrors the branch list of the TemplatedPolicy overload field for field, so scripts
			// get the same shape from a policy and its data template. The one difference is that
			// ownerDev is referenced as "DevDataTemplate" instead of "Dev"; keep the two overloads
			// in step when a template type gains fields.
			if (o.getType() == PolicyTemplateType.DOOR_FORCED_ALARM) {
			} else if (o.getType() == PolicyTemplateType.DOOR_FORCED_BEEPER) {
			} else if (o.getType() == PolicyTemplateType.DOOR_HELD_ALARM) {
			} else if (o.getType() == PolicyTemplateType.DOOR_HELD_BEEPER) {
			} else if (o.getType() == PolicyTemplateType.DOOR_HELD_WARNING_ALARM) {
			} else if (o.getType() == PolicyTemplateType.DOOR_HELD_WARNING_BEEPER) {
			} else if (o.getType() == PolicyTemplateType.DOOR_MONITORED_OPEN_ALARM) {
			} else if (o.getType() == PolicyTemplateType.EVT_ACTUATOR_LINK) {
				final EvtActuatorLinkPolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, EvtActuatorLinkPolicyDataTemplate.class);
				set(t, "evtCodeAndSubCode", oCast.getEvtCodeAndSubCode());
				set(t, "devActionType", oCast.getDevActionType());
				set(t, "durationSecs", oCast.getDurationSecs());
			} else if (o.getType() == PolicyTemplateType.INCIDENT_DELTA) {
				final IncidentDeltaPolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, IncidentDeltaPolicyDataTemplate.class);
				set(t, "evtCodeAndSubCode", oCast.getEvtCodeAndSubCode());
				set(t, "incidentDelta", toLuaTable(oCast.getIncidentDelta()));
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_ACTUATOR_ACTIVATION) {
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_CONTROLLED_AREA_ARMING) {
				final ScheduledControlledAreaArmingPolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, ScheduledControlledAreaArmingPolicyDataTemplate.class);
				set(t, "sched", toLuaTable_AsRef(oCast.getSched(), "Sched"));
				set(t, "armingState", oCast.getArmingState());
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_DOOR_FORCED_MASKING) {
				final ScheduledDoorForcedMaskingPolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, ScheduledDoorForcedMaskingPolicyDataTemplate.class);
				set(t, "sched", toLuaTable_AsRef(oCast.getSched(), "Sched"));
				set(t, "maskingState", oCast.getMaskingState());
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_DOOR_HELD_MASKING) {
				final ScheduledDoorHeldMaskingPolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, ScheduledDoorHeldMaskingPolicyDataTemplate.class);
				set(t, "sched", toLuaTable_AsRef(oCast.getSched(), "Sched"));
				set(t, "maskingState", oCast.getMaskingState());
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_DOOR_MODE) {
				final ScheduledDoorModePolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, ScheduledDoorModePolicyDataTemplate.class);
				set(t, "doorModeType", oCast.getDoorModeType());
				set(t, "sched", toLuaTable_AsRef(oCast.getSched(), "Sched"));
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_DOOR_MONITORED_OPEN_MASKING) {
				final ScheduledDoorMonitoredOpenMaskingPolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, ScheduledDoorMonitoredOpenMaskingPolicyDataTemplate.class);
				set(t, "sched", toLuaTable_AsRef(oCast.getSched(), "Sched"));
				set(t, "maskingState", oCast.getMaskingState());
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_DOOR_SECONDARY_LED) {
				final ScheduledDoorSecondaryLedPolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, ScheduledDoorSecondaryLedPolicyDataTemplate.class);
				set(t, "followPrimary", oCast.getFollowPrimary());
				set(t, "color", toLuaTable(oCast.getColor()));
				set(t, "sched", toLuaTable_AsRef(oCast.getSched(), "Sched"));
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_SENSOR_MASKING) {
				final ScheduledSensorMaskingPolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, ScheduledSensorMaskingPolicyDataTemplate.class);
				set(t, "sched", toLuaTable_AsRef(oCast.getSched(), "Sched"));
				set(t, "maskingState", oCast.getMaskingState());
			} else if (o.getType() == PolicyTemplateType.SENSOR_ACTIVE_EMERGENCY_LOCK) {
			} else if (o.getType() == PolicyTemplateType.SENSOR_ACTUATOR_LINK) {
			} else if (o.getType() == PolicyTemplateType.SENSOR_DOOR_MODE_STATIC_STATE_LOCKED) {
			} else if (o.getType() == PolicyTemplateType.SENSOR_DOOR_MODE_STATIC_STATE_UNLOCKED) {
			} else if (o.getType() == PolicyTemplateType.SENSOR_EMERGENCY_UNLOCK) {
			} else if (o.getType() == PolicyTemplateType.SENSOR_INCIDENT) {
				final SensorIncidentPolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, SensorIncidentPolicyDataTemplate.class);
				set(t, "incidentPriority", oCast.getIncidentPriority());
				set(t, "evtDelta", toLuaTable(oCast.getEvtDelta()));
				set(t, "autoAck", oCast.getAutoAck());
			} else if (o.getType() == PolicyTemplateType.SENSOR_MOMENTARY_UNLOCK) {
			} else if (o.getType() == PolicyTemplateType.TAMPER_ALARM) {
			} else if (o.getType() == PolicyTemplateType.THREAT_LVL_DOOR_MODE) {
				final ThreatLvlDoorModePolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, ThreatLvlDoorModePolicyDataTemplate.class);
				set(t, "doorModeType", oCast.getDoorModeType());
				set(t, "threatLvl", oCast.getThreatLvl());
			} else if (o.getType() == PolicyTemplateType.THREAT_LVL_DOOR_SECONDARY_LED) {
				final ThreatLvlDoorSecondaryLedPolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, ThreatLvlDoorSecondaryLedPolicyDataTemplate.class);
				set(t, "followPrimary", oCast.getFollowPrimary());
				set(t, "color", toLuaTable(oCast.getColor()));
				set(t, "threatLvl", oCast.getThreatLvl());
			}
			return t;
		}
	}

	/**
	 * Get a LuaTable representing the given object.
	 * @param o POJO to be converted
	 * @return The table, or {@code null} if {@code o} is {@code null}
	 */
	public static final LuaTable toLuaTable(@CheckForNull final Report o) {
		// A null report returns null, not an empty table, so callers must check before handing the
		// result to a script.
		if (o == null) {
			return null;
		} else {
			// Dates are turned into strings with String.valueOf, so a null date becomes the text
			// "null" rather than an absent key, unlike the other nullable fields.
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
			set(t, "templateType", o.getTemplateType());
			set(t, "params", toLuaTable(o.getParams()));
			set(t, "language", o.getLanguage());
			// A null policy list leaves the "policies" key unset, so scripts see nil rather than
			// an empty table; an empty list yields an empty table. Each element is stored as a
			// reference table, not as a full policy table, so policies are never expanded inline.
			if (o.getPolicies() != null) {
				final LuaTable a = new LuaTable();
				// The Lua sequence built here runs 1..n in iteration order, so scripts can walk it
				// with ipairs or #; starting at 0 would leave the first element outside the
				// sequence part and hidden from both.
				int i = 1;//   Lua array starts at 1
				for (final Iterator<Policy> it = o.getPolicies().iterator(); it.hasNext();) {
					final Policy e = it.next();
					set(a, i++, toLuaTable_AsRef(e, "Policy"));
				}
				set(t, "policies", a);
			}
			return t;
		}
	}


	/**
	 * Converts report parameters into a Lua table. The common fields are always written; the
	 * type-specific restriction fields are added only when getType() matches one of the branches
	 * below. A null or unlisted type yields a table with just unid, version, type and groupBy.
	 */
	public static final LuaTable toLuaTable(@CheckForNull ReportParams o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

			set(t, "unid", o.getUnid());
			set(t, "version", o.getVersion());
			set(t, "type", o.getType());
			set(t, "groupBy", o.getGroupBy());

		// Dispatch goes by getType(), not by the runtime class, so the type value alone decides
		// which cast is tried. Several types share field names, such as generalDevRestriction or
		// accountRestriction, and scripts read them under the same key whatever the report type.
		if (o.getType() == ReportParamsType.ACCOUNT_STATUS) {
// Goes through ObjectModel.proxySafeCast rather than a plain Java cast. Every branch below follows
// the same pattern.
AccountStatusReportParams oCast = ObjectModel.proxySafeCast(o, AccountStatusReportParams.class);
				set(t, "accountRestriction", toLuaTable(oCast.getAccountRestriction()));

		} else if (o.getType() == ReportParamsType.AUDIT) {
AuditReportParams oCast = ObjectModel.proxySafeCast(o, AuditReportParams.class);
				set(t, "auditRestriction", toLuaTable(oCast.getAuditRestriction()));

		} else if (o.getType() == ReportParamsType.CRED_HOLDER_MUSTER) {
// The muster variants write the same general restriction as their non-muster counterpart, plus
// controlledAreaRestriction.
CredHolderMusterReportParams oCast = ObjectModel.proxySafeCast(o, CredHolderMusterReportParams.class);
				set(t, "generalCredHolderRestriction", toLuaTable(oCast.getGeneralCredHolderRestriction()));
				set(t, "controlledAreaRestriction", toLuaTable(oCast.getControlledAreaRestriction()));

		} else if (o.getType() == ReportParamsType.CRED_HOLDER) {
CredHolderReportParams oCast = ObjectModel.proxySafeCast(o, CredHolderReportParams.class);
				set(t, "generalCredHolderRestriction", toLuaTable(oCast.getGeneralCredHolderRestriction()));

		} else if (o.getType() == ReportParamsType.CRED_MUSTER) {
CredMusterReportParams oCast = ObjectModel.proxySafeCast(o, CredMusterReportParams.class);
				set(t, "generalCredRestriction", toLuaTable(oCast.getGeneralCredRestriction()));
				set(t, "controlledAreaRestriction", toLuaTable(oCast.getControlledAreaRestriction()));

		} else if (o.getType() == ReportParamsType.CRED) {
CredReportParams oCast = ObjectModel.proxySafeCast(o, CredReportParams.class);
				set(t, "generalCredRestriction", toLuaTable(oCast.getGeneralCredRestriction()));

		} else if (o.getType() == ReportParamsType.DEV_CRED) {
DevCredReportParams oCast = ObjectModel.proxySafeCast(o, DevCredReportParams.class);
				set(t, "generalDevRestriction", toLuaTable(oCast.getGeneralDevRestriction()));
				set(t, "generalCredRestriction", toLuaTable(oCast.getGeneralCredRestriction()));

		} else if (o.getType() == ReportParamsType.DEV) {
DevReportParams oCast = ObjectModel.proxySafeCast(o, DevReportParams.class);
				set(t, "generalDevRestriction", toLuaTable(oCast.getGeneralDevRestriction()));

		} else if (o.getType() == ReportParamsType.DEV_STATE) {
DevStateReportParams oCast = ObjectModel.proxySafeCast(o, DevStateReportParams.class);
				set(t, "generalDevRestriction", toLuaTable(oCast.getGeneralDevRestriction()));
				set(t, "compoundDevStateRestriction", toLuaTable(oCast.getCompoundDevStateRestriction()));

		} else if (o.getType() == ReportParamsType.EVT) {
EvtReportParams oCast = ObjectModel.proxySafeCast(o, EvtReportParams.class);
				set(t, "evtRestriction", toLuaTable(oCast.getEvtRestriction()));

		} else if (o.getType() == ReportParamsType.INCIDENT) {
IncidentReportParams oCast = ObjectModel.proxySafeCast(o, IncidentReportParams.class);
				set(t, "incidentRestriction", toLuaTable(oCast.getIncidentRestriction()));

		} else if (o.getType() == ReportParamsType.PRIV) {
PrivReportParams oCast = ObjectModel.proxySafeCast(o, PrivReportParams.class);
				set(t, "generalPrivRestriction", toLuaTable(oCast.getGeneralPrivRestriction()));

		} else if (o.getType() == ReportParamsType.STORAGE_LOCKER_USAGE) {
// This type reuses generalDevRestriction and adds a time restriction.
StorageLockerUsageReportParams oCast = ObjectModel.proxySafeCast(o, StorageLockerUsageReportParams.class);
				set(t, "generalDevRestriction", toLuaTable(oCast.getGeneralDevRestriction()));
				set(t, "hwTimeRestriction", toLuaTable(oCast.getHwTimeRestriction()));

		} else if (o.getType() == ReportParamsType.SYSTEM_STATUS) {
// This type writes accountRestriction like ACCOUNT_STATUS and also partitionRestriction.
SystemStatusReportParams oCast = ObjectModel.proxySafeCast(o, SystemStatusReportParams.class);
				set(t, "accountRestriction", toLuaTable(oCast.getAccountRestriction()));
				set(t, "partitionRestriction", toLuaTable(oCast.getPartitionRestriction()));

		}

		return t;
	}

	/**
	 * Converts a holiday into a Lua table. Timestamps and dates go in as strings through
	 * String.valueOf. If a getter returns a null object, the script sees the text "null" rather
	 * than nil. Partition, account, node, holCal and each holType are written through
	 * toLuaTable_AsRef, with the type name as the second argument, instead of being expanded in
	 * full.
	 */
	public static final LuaTable toLuaTable(@CheckForNull Hol o) {
		if (o == null) return null;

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

		// Lists become Lua arrays, which start at index 1, so the counter starts at 1. For
		// example, three hol types land at keys 1, 2 and 3. When the list is null the key is not
		// written at all. An empty list gives an empty table.
		if (o.getHolTypes() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (HolType e : o.getHolTypes()) {
				set(a, i++, toLuaTable_AsRef(e, "HolType"));
			}
			set(t, "holTypes", a);
		}

			set(t, "allHolTypes", o.isAllHolTypes());

				set(t, "date", String.valueOf(o.getDate()));

			set(t, "numDays", o.getNumDays());
			set(t, "repeat", o.isRepeat());
			set(t, "numYearsRepeat", o.getNumYearsRepeat());
			set(t, "preserveSchedDay", o.isPreserveSchedDay());

		set(t, "holCal", toLuaTable_AsRef(o.getHolCal(), "HolCal"));

				set(t, "start", String.valueOf(o.getStart()));

				set(t, "stop", String.valueOf(o.getStop()));


		return t;
	}

	/**
	 * Converts a holiday calendar using the same common fields as the other stored objects; it has
	 * no fields of its own beyond comments.
	 */
	public static final LuaTable toLuaTable(@CheckForNull HolCal o) {
		if (o == null) return null;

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


		return t;
	}

	/**
	 * Converts a holiday type. Unlike Hol, this also carries externalSystem and externalId, and
	 * its color is expanded through a toLuaTable overload instead of a reference.
	 */
	public static final LuaTable toLuaTable(@CheckForNull HolType o) {
		if (o == null) return null;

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


		set(t, "color", toLuaTable(o.getColor()));
		return t;
	}

	/**
	 * Converts a schedule. Elements and level mappings are expanded in full, while partition,
	 * account, node and externalSystem are written as references.
	 */
	public static final LuaTable toLuaTable(@CheckForNull Sched o) {
		if (o == null) return null;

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


		// Each element is converted in full, in list order, starting at Lua index 1.
		if (o.getElements() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (SchedElement e : o.getElements()) {
				set(a, i++, toLuaTable(e));
			}
			set(t, "elements", a);
		}


		set(t, "uses", toLuaTable(o.getUses()));

			set(t, "multiLevel", o.getMultiLevel());

		// each mapping becomes a {key, value} table in a Lua array
		if (o.getLevelMappings() != null) {
			// The map is flattened into an array of {key, value} tables instead of a keyed Lua
			// table, so each Integer key stays paired with its converted level. Array order
			// follows the map's own iteration order.
			LuaTable a = new LuaTable();
			int i = 1;
			for (Map.Entry<Integer, SchedLevel> e : o.getLevelMappings().entrySet()) {
				LuaTable bEntry = new LuaTable();
				set(bEntry, "key", e.getKey());
				set(bEntry, "value", toLuaTable(e.getValue()));
				set(a, i++, bEntry);
			}
			set(t, "levelMappings", a);
		}


				set(t, "validFromDate", String.valueOf(o.getValidFromDate()));

				set(t, "validThroughDate", String.valueOf(o.getValidThroughDate()));


		return t;
	}

	/**
	 * Converts the calendar cycle settings field for field.
	 */
	public static final LuaTable toLuaTable(@CheckForNull SchedCalendarCycle o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

		set(t, "freq", o.getFreq());
			set(t, "interval", o.getInterval());
			set(t, "ordinal", o.getOrdinal());
			set(t, "month", o.getMonth());

		return t;
	}

	/**
	 * Converts a custom cycle. The start value is passed through String.valueOf like the other
	 * dates.
	 */
	public static final LuaTable toLuaTable(@CheckForNull SchedCustomCycle o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

			set(t, "enabled", o.getEnabled());

				set(t, "start", String.valueOf(o.getStart()));

			set(t, "period", o.getPeriod());

		return t;
	}

	/**
	 * Converts one schedule element. schedDays entries are stored as they are, without conversion,
	 * while hol types are written as references.
	 */
	public static final LuaTable toLuaTable(@CheckForNull SchedElement o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

			set(t, "unid", o.getUnid());

		// Each list below follows the same rule: a null list leaves its key unset, and an empty
		// one gives an empty table.
		if (o.getSchedDays() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (SchedDay e : o.getSchedDays()) {
				set(a, i++, e);
			}
			set(t, "schedDays", a);
		}


			set(t, "holidays", o.isHolidays());

		if (o.getHolTypes() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (HolType e : o.getHolTypes()) {
				set(a, i++, toLuaTable_AsRef(e, "HolType"));
			}
			set(t, "holTypes", a);
		}


				set(t, "start", String.valueOf(o.getStart()));

				set(t, "stop", String.valueOf(o.getStop()));

			set(t, "plusDays", o.getPlusDays());
			set(t, "level", o.getLevel());

		set(t, "customCycle", toLuaTable(o.getCustomCycle()));

		// The Integer values go in unchanged, keeping list order at Lua indices 1 to n.
		if (o.getCustomCycleDays() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (Integer e : o.getCustomCycleDays()) {
				set(a, i++, e);
			}
			set(t, "customCycleDays", a);
		}


			set(t, "calendarCycle", toLuaTable(o.getCalendarCycle()));

		if (o.getMonthDays() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (Integer e : o.getMonthDays()) {
				set(a, i++, e);
			}
			set(t, "monthDays", a);
		}


		return t;
	}

	/**
	 * Converts a level; only doorModeType is carried.
	 */
	public static final LuaTable toLuaTable(@CheckForNull SchedLevel o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

			set(t, "doorModeType", o.getDoorModeType());

		return t;
	}

	/**
	 * The schedule is passed as a reference and the level is expanded in full.
	 */
	public static final LuaTable toLuaTable(@CheckForNull SchedRestriction o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

		set(t, "sched", toLuaTable_AsRef(o.getSched(), "Sched"));
			set(t, "invert", o.getInvert());

		set(t, "level", toLuaTable(o.getLevel()));
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull SchedUses o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

			set(t, "config", o.getConfig());
			set(t, "access", o.getAccess());
			set(t, "doorMode", o.getDoorMode());

		return t;
	}

	/**
	 * Converts a script record. The script text itself is included under "script".
	 */
	public static final LuaTable toLuaTable(@CheckForNull Script o) {
		if (o == null) return null;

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
			set(t, "usage", o.getUsage());
			set(t, "scriptType", o.getScriptType());
			set(t, "script", o.getScript());
			set(t, "comments", o.getComments());


		return t;
	}

	/**
	 * Converts a software update record. It has no partition, account or node references, and
	 * versionTime is passed as a string.
	 */
	public static final LuaTable toLuaTable(@CheckForNull SoftwareUpdate o) {
		if (o == null) return null;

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
			set(t, "devPlatform", o.getDevPlatform());
			set(t, "devType", o.getDevType());
			set(t, "devMod", o.getDevMod());
			set(t, "versionNumber", o.getVersionNumber());

				set(t, "versionTime", String.valueOf(o.getVersionTime()));

			set(t, "path", o.getPath());
			set(t, "filename", o.getFilename());
			set(t, "fileSize", o.getFileSize());
			set(t, "comments", o.getComments());
			set(t, "arch", o.getArch());

		return t;
	}

	/**
	 * Converts a system notification; its content is expanded in full through the overload below.
	 */
	public static final LuaTable toLuaTable(@CheckForNull SystemNotification o) {
		if (o == null) return null;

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
			set(t, "enabled", o.getEnabled());

		set(t, "content", toLuaTable(o.getContent()));
		return t;
	}

	/**
	 * effective and expires are turned into strings; the notification text is expanded through its
	 * own overload.
	 */
	public static final LuaTable toLuaTable(@CheckForNull SystemNotificationContent o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

			set(t, "effective", String.valueOf(o.getEffective()));
			set(t, "expires", String.valueOf(o.getExpires()));

		set(t, "notificationText", toLuaTable(o.getNotificationText()));
		return t;
	}

	/**
	 * Converts application preferences. The owner is expanded in full, but credEnrollmentDev is
	 * written only as a "Dev" reference.
	 */
	public static final LuaTable toLuaTable(@CheckForNull AppCredPrefs o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

			set(t, "unid", o.getUnid());
			set(t, "version", o.getVersion());

		set(t, "ownerCred", toLuaTable(o.getOwnerCred()));

		// Key/value pairs keep list order at Lua indices starting from 1.
		if (o.getKeyValuePairs() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (KeyValuePair e : o.getKeyValuePairs()) {
				set(a, i++, toLuaTable(e));
			}
			set(t, "keyValuePairs", a);
		}

			set(t, "language", o.getLanguage());

		set(t, "evtModulePrefs", toLuaTable(o.getEvtModulePrefs()));

		set(t, "credEnrollmentDev", toLuaTable_AsRef(o.getCredEnrollmentDev(), "Dev"));
			set(t, "itemsPerPage", o.getItemsPerPage());
			set(t, "darkMode", o.getDarkMode());
			set(t, "acceptedEulaVersion", o.getAcceptedEulaVersion());

		return t;
	}

	/**
	 * Converts the owner reference carried inside AppCredPrefs.
	 */
	public static final LuaTable toLuaTable(@CheckForNull AppCredPrefsCredRef o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

			set(t, "unid", o.getUnid());
			set(t, "idNum", o.getIdNum());
			set(t, "name", o.getName());
			set(t, "username", o.getUsername());
			set(t, "tag", o.getTag());
			set(t, "uuid", o.getUuid());

		return t;
	}

	/**
	 * Converts event module preferences, expanding the event restriction in full.
	 */
	public static final LuaTable toLuaTable(@CheckForNull EvtModulePrefs o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

		set(t, "evtRestriction", toLuaTable(o.getEvtRestriction()));
			set(t, "mostRecentAtTop", o.getMostRecentAtTop());

		return t;
	}

	/**
	 * Converts a video grid. loc is a reference; the grid elements are expanded in full.
	 */
	public static final LuaTable toLuaTable(@CheckForNull VideoGrid o) {
		if (o == null) return null;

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

		set(t, "loc", toLuaTable_AsRef(o.getLoc(), "Loc"));
			set(t, "format", o.getFormat());

		if (o.getElements() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (VideoGridElement e : o.getElements()) {
				set(a, i++, toLuaTable(e));
			}
			set(t, "elements", a);
		}

		return t;
	}

	/**
	 * Converts one grid cell: its row and column, plus its camera as a reference.
	 */
	public static final LuaTable toLuaTable(@CheckForNull VideoGridElement o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

		set(t, "unid", o.getUnid());
			set(t, "row", o.getRow());
			set(t, "column", o.getColumn());

		set(t, "camera", toLuaTable_AsRef(o.getCamera(), "Camera"));
		return t;
	}


    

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
