/*
 * Turns domain values into display text for one locale: enum constants, events, devices, device
 * states, person names, dates, numbers with units, audits, permissions, incidents and durations.
 * Most converters build a message key from a class's simple name and a constant name, then look it
 * up in the messages for the locale the instance was built with. Composite methods such as
 * evtToStr, devAspectStateToStr and devStateToStr call the single-value converters and join the
 * results with qualifier messages whose layout comes from the messages. The static INSTANCE
 * factories hand out one shared, immutable instance per locale and fall back to the default-locale
 * INSTANCE. anyToString dispatches any supported enum to its converter, enumDisplayMessage puts
 * optional overrides in front of it, and a pair of CSV helpers convert values to and from column
 * text.
 */
package z9.presentation;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import z9.config.BackupFrequency;
import z9.config.LdapUsernameType;
import z9.config.RemoteMirrorType;
import z9.daemon.Z9DaemonGlobals;
import z9.db.commondata.CommonDoorModes;
import z9.drivers.mercury.om.MercuryMr51eCommMode;
import z9.drivers.mercury.om.MercuryScpEncryptionType;
import z9.drivers.mercury.om.MercurySioEncryptionType;
import z9.drivers.z9io.io.protocol.in.TemperatureRead;
import z9.license.Quantifiable;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.AccountContact;
import z9.om.AccountDisabledReason;
import z9.om.AccountType;
import z9.om.Named;
import z9.om.NodeRegistrationIndustry;
import z9.om.StandardVideoSize;
import z9.om.ThreatLvl;
import z9.om.Units;
import z9.om.api.DevCreationTemplateType;
import z9.om.api.NotAuthenticatedReason;
import z9.om.audit.Audit;
import z9.om.audit.AuditChangeType;
import z9.om.audit.AuditType;
import z9.om.audit.DbChangeAudit;
import z9.om.audit.DbChangeAuditObjRef;
import z9.om.audit.DevActionAudit;
import z9.om.audit.DevActionAuditParams;
import z9.om.audit.MailAudit;
import z9.om.audit.MailAuditCode;
import z9.om.cred.CommandCredTemplateType;
import z9.om.cred.CredClaimStatus;
import z9.om.cred.CredDisabledReason;
import z9.om.cred.CredHolderDisabledReason;
import z9.om.cred.CredLifecycle;
import z9.om.cred.CredPresentation;
import z9.om.cred.DuressPinAlgorithm;
import z9.om.cred.bio.BioAspect;
import z9.om.cred.bio.BioFormat;
import z9.om.cred.bio.BioSampleSource;
import z9.om.cred.bio.BioTechnology;
import z9.om.cred.design.CredDesignPanelType;
import z9.om.cred.priv.AppPrivRole;
import z9.om.cred.priv.EscortModifier;
import z9.om.cred.priv.PrivType;
import z9.om.cred.priv.app.permissions.AdminPermission;
import z9.om.cred.priv.app.permissions.AppPrivRolePermission;
import z9.om.cred.priv.app.permissions.DataPermission;
import z9.om.cred.priv.app.permissions.DevActionPermission;
import z9.om.cred.priv.app.permissions.DoorModePermission;
import z9.om.cred.priv.app.permissions.ModulePermission;
import z9.om.cred.priv.app.permissions.Permission;
import z9.om.cred.priv.app.permissions.PermissionType;
import z9.om.cred.priv.app.permissions.ReportTemplatePermission;
import z9.om.cred.priv.app.permissions.VideoPermission;
import z9.om.credholder.CredHolderEmailType;
import z9.om.credholder.CredHolderPhoneType;
import z9.om.credholder.CredHolderStreetAddrType;
import z9.om.credholder.CredOrCredHolder;
import z9.om.dev.AirlockMode;
import z9.om.dev.ApbMethod;
import z9.om.dev.ApbMode;
import z9.om.dev.CommFamily;
import z9.om.dev.CredReaderLedColor;
import z9.om.dev.Dev;
import z9.om.dev.DevAddr;
import z9.om.dev.DevAuthenticationType;
import z9.om.dev.DevDataTemplateType;
import z9.om.dev.DevManufacturer;
import z9.om.dev.DevMod;
import z9.om.dev.DevOrEvtDevRef;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.HostGrantFallbackMode;
import z9.om.dev.KeyMapType;
import z9.om.dev.SupervisionType;
import z9.om.dev.ZoneType;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.ArmingReadyState;
import z9.om.dev.state.ArmingState;
import z9.om.dev.state.ArmingTypeState;
import z9.om.dev.state.BatteryState;
import z9.om.dev.state.BypassState;
import z9.om.dev.state.CommActivityState;
import z9.om.dev.state.CommEncryptionState;
import z9.om.dev.state.CommOfflineReason;
import z9.om.dev.state.CommState;
import z9.om.dev.state.ConfigState;
import z9.om.dev.state.DelayState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.DevState;
import z9.om.dev.state.DoorLocalState;
import z9.om.dev.state.LicenseState;
import z9.om.dev.state.MaintenanceState;
import z9.om.dev.state.MaskingState;
import z9.om.dev.state.PairingState;
import z9.om.dev.state.PowerState;
import z9.om.dev.state.SecurityState;
import z9.om.dev.state.SupervisionState;
import z9.om.dev.state.TamperState;
import z9.om.dev.state.TroubleState;
import z9.om.dev.types.CredReaderCommType;
import z9.om.dev.types.CredReaderLedType;
import z9.om.dev.types.CredReaderTamperType;
import z9.om.dev.types.DoorMode;
import z9.om.dev.types.DoorModeStaticState;
import z9.om.dev.types.DoorModeType;
import z9.om.dev.types.DoorStrikeReleaseMode;
import z9.om.dev.types.DoorUseTracking;
import z9.om.dev.types.ElevatorControlMode;
import z9.om.dev.types.PrivacyButtonFunction;
import z9.om.dev.types.VMSCommType;
import z9.om.evt.DateTimeSlidingWindow;
import z9.om.evt.Evt;
import z9.om.evt.EvtCategory;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtCodeAndSubCode;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtModifier;
import z9.om.evt.EvtModifiers;
import z9.om.evt.EvtNodeRef;
import z9.om.evt.EvtOrIncidentEvtRef;
import z9.om.evt.EvtSeverity;
import z9.om.evt.EvtSubCode;
import z9.om.incident.AttachmentIncidentElement;
import z9.om.incident.ChangeIncidentElement;
import z9.om.incident.EvtIncidentElement;
import z9.om.incident.IncidentAttachmentChangeType;
import z9.om.incident.IncidentElement;
import z9.om.incident.IncidentElementType;
import z9.om.incident.IncidentResolution;
import z9.om.incident.IncidentState;
import z9.om.network.NetworkAddressMethod;
import z9.om.network.NetworkInterfaceType;
import z9.om.network.WifiSecurityType;
import z9.om.policy.PolicyActionType;
import z9.om.policy.PolicyPriority;
import z9.om.policy.PolicyTemplateType;
import z9.om.policy.PolicyTriggerType;
import z9.om.report.ReportGroupBy;
import z9.om.report.ReportTemplateType;
import z9.om.sched.SchedDay;
import z9.om.sync.SyncObjSubType;
import z9.om.sync.SyncObjType;
import z9.om.video.VideoGridFormat;
import z9.util.Dates;
import z9.util.NullSafe;

/**
 * Converts objects to localized display strings.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public final class StringFormatter
{
	

	/***************************************************************************
	 * Any-to-string conversion
	 **************************************************************************/

  /**
   * Convert any enum to a string. Used as fallback when we don't know the
   * specific display format to use for each type. This is rarely appropriate
   * (e.g. to handle type "T") and the code calling this should instead check
   * the enum type and use more specific methods.
   * 
   * The list of enum classes to be supported in this method is manually
   * hard-coded in variable {@link #enumClasses}, and should be kept up-to-date
   * with reality of supported types!
   */
  @SuppressWarnings({"deprecation", "unchecked"})
  public String anyToString(Enum value)
  {
    // Each branch tests one enum type and passes the value to that type's converter, so the text
    // is the same as calling the converter directly and uses this instance's locale. Adding an
    // enum means adding a branch here and an entry in enumClasses. A value that matches no branch
    // reaches the throw at the end.
    if (value instanceof EvtCode) {
      return evtCodeToStr((EvtCode) value);
    } else if (value instanceof EvtSubCode) {
      return evtSubCodeToStr((EvtSubCode) value);
    } else if (value instanceof EvtCodeAndSubCode) {
      return evtCodeAndSubCodeToStr((EvtCodeAndSubCode) value);
    } else if (value instanceof ActivityState) {
      return activityStateToStr((ActivityState) value);
    } else if (value instanceof SupervisionState) {
      return supervisionStateToStr((SupervisionState) value);
    } else if (value instanceof CommState) {
      return commStateToStr((CommState) value);
    } else if (value instanceof CommActivityState) {
      return commActivityStateToStr((CommActivityState) value);
    } else if (value instanceof CommEncryptionState) {
      return commEncryptionStateToStr((CommEncryptionState) value);
    } else if (value instanceof CommOfflineReason) {
      return commOfflineReasonToStr((CommOfflineReason) value);
    } else if (value instanceof ConfigState) {
      return configStateToStr((ConfigState) value);
    } else if (value instanceof MaintenanceState) {
      return maintenanceStateToStr((MaintenanceState) value);
    } else if (value instanceof LicenseState) {
      return licenseStateToStr((LicenseState) value);
    } else if (value instanceof DelayState) {
      return delayStateToStr((DelayState) value);
    } else if (value instanceof MaskingState) {
      return maskingStateToStr((MaskingState) value);
    } else if (value instanceof ArmingState) {
      return armingStateToStr((ArmingState) value);
    } else if (value instanceof ArmingTypeState) {
      return armingTypeStateToStr((ArmingTypeState) value);
    } else if (value instanceof BypassState) {
      return bypassStateToStr((BypassState) value);
    } else if (value instanceof ArmingReadyState) {
      return armingReadyStateToStr((ArmingReadyState) value);
    } else if (value instanceof TroubleState) {
      return troubleStateToStr((TroubleState) value);
    } else if (value instanceof TamperState) {
      return tamperStateToStr((TamperState) value);
    } else if (value instanceof PowerState) {
      return powerStateToStr((PowerState) value);
    } else if (value instanceof BatteryState) {
      return batteryStateToStr((BatteryState) value);
    } else if (value instanceof DoorModeStaticState) {
      return doorModeStaticStateToStr((DoorModeStaticState) value);
    } else if (value instanceof SchedDay) {
      return schedDayToStr((SchedDay) value);
    } else if (value instanceof ApbMode) {
      return apbModeToStr((ApbMode) value);
    } else if (value instanceof ApbMethod) {
      return apbMethodToStr((ApbMethod) value);
    } else if (value instanceof DevType) {
      return devTypeToStr((DevType) value);
    } else if (value instanceof DevSubType) {
      return devSubTypeToStr((DevSubType) value);
    } else if (value instanceof DevMod) {
      return devModToStr((DevMod) value);
    } else if (value instanceof DevUse) {
      return devUseToStr((DevUse) value);
    } else if (value instanceof EvtModifier) {
      return evtModifierToStr((EvtModifier) value);
    } else if (value instanceof EvtSeverity) {
      return evtSeverityToStr((EvtSeverity) value);
    } else if (value instanceof DevAspect) {
      return devAspectToStr((DevAspect) value);
    } else if (value instanceof DevActionType) {
      return devActionTypeToStr((DevActionType) value);
    } else if (value instanceof DoorModeType) {
      return doorModeTypeToStr((DoorModeType) value);
    } else if (value instanceof Units) {
      return unitsToStr((Units) value);
    } else if (value instanceof ZoneType) {
      return zoneTypeToStr((ZoneType) value);
    } else if (value instanceof CredLifecycle) {
      return credLifecycleToStr((CredLifecycle) value);
    } else if (value instanceof PrivType) {
      return privTypeToStr((PrivType) value);
    } else if (value instanceof CredReaderCommType) {
      return credReaderCommTypeToStr((CredReaderCommType) value);
    } else if (value instanceof CredReaderTamperType) {
      return credReaderTamperTypeToStr((CredReaderTamperType) value);
    } else if (value instanceof CredReaderLedType) {
      return credReaderLedTypeToStr((CredReaderLedType) value);
    } else if (value instanceof VMSCommType) {
      return VMSCommTypeToStr((VMSCommType) value);
    }  else if (value instanceof CommFamily) {
      return commFamilyToStr((CommFamily) value);
    }  else if (value instanceof StandardVideoSize) {
      return standardVideoSizeToStr((StandardVideoSize) value);
    } else if (value instanceof DevPlatform) {
      return devPlatformToStr((DevPlatform) value);
    } else if (value instanceof DevManufacturer) {
      return devManufacturerToStr((DevManufacturer) value);
    } else if (value instanceof BioAspect) {
      return bioAspectToStr((BioAspect) value);
    } else if (value instanceof BioFormat) {
      return bioFormatToStr((BioFormat) value);
    } else if (value instanceof BioSampleSource) {
      return bioSampleSourceToStr((BioSampleSource) value);
    } else if (value instanceof BioTechnology) {
      return bioTechnologyToStr((BioTechnology) value);
    } else if (value instanceof ThreatLvl) {
      return threatLvlToStr((ThreatLvl) value);
    } else if (value instanceof CredDisabledReason) {
      return credDisabledReasonToStr((CredDisabledReason) value);
    } else if (value instanceof CredHolderDisabledReason) {
      return credHolderDisabledReasonToStr((CredHolderDisabledReason) value);
    } else if (value instanceof SecurityState) {
      return securityStateToStr((SecurityState) value);
    } else if (value instanceof DevAddr) {
      return devAddrToStr((DevAddr) value);
    } else if (value instanceof CredPresentation) {
      return credPresentationToStr((CredPresentation) value);
    } else if (value instanceof EscortModifier) {
      return escortModifierToStr((EscortModifier) value);
    } else if (value instanceof NetworkInterfaceType) {
      return networkInterfaceTypeToStr((NetworkInterfaceType) value);
    } else if (value instanceof NetworkAddressMethod) {
      return networkAddressMethodToStr((NetworkAddressMethod) value);
    } else if (value instanceof WifiSecurityType) {
      return wifiSecurityTypeToStr((WifiSecurityType) value);
    } else if (value instanceof DoorStrikeReleaseMode) {
      return doorStrikeReleaseModeToStr((DoorStrikeReleaseMode) value);
    } else if (value instanceof DoorUseTracking) {
      return doorUseTrackingToStr((DoorUseTracking) value);
    } else if (value instanceof ReportTemplateType) {
      return reportTemplateTypeToStr((ReportTemplateType) value);
    } else if (value instanceof PolicyPriority) {
      return policyPriorityToStr((PolicyPriority) value);
    } else if (value instanceof AuditType) {
      return auditTypeToStr((AuditType) value);
    } else if (value instanceof AuditChangeType) {
      return auditChangeTypeToStr((AuditChangeType) value);
    } else if (value instanceof MailAuditCode) {
      return mailAuditCodeToStr((MailAuditCode) value);
    } else if (value instanceof SyncObjType) {
      return syncObjTypeToStr((SyncObjType) value);
    } else if (value instanceof SyncObjSubType) {
      return syncObjSubTypeToStr((SyncObjSubType) value);
    } else if (value instanceof CommandCredTemplateType) {
      return commandCredTemplateTypeToStr((CommandCredTemplateType) value);
    } else if (value instanceof ElevatorControlMode) {
      return elevatorControlModeToStr((ElevatorControlMode) value);
    } else if (value instanceof KeyMapType) {
      return keyMapTypeToStr((KeyMapType) value);
    } else if (value instanceof AppPrivRole) {
      return appPrivRoleToStr((AppPrivRole) value);
    } else if (value instanceof SupervisionType) {
      return supervisionTypeToStr((SupervisionType) value);
    } else if (value instanceof MercuryMr51eCommMode) {
      return mercuryMr51eCommModeToStr((MercuryMr51eCommMode) value);
    } else if (value instanceof MercuryScpEncryptionType) {
      return mercuryScpEncryptionTypeToStr((MercuryScpEncryptionType) value);
    } else if (value instanceof MercurySioEncryptionType) {
      return mercurySioEncryptionTypeToStr((MercurySioEncryptionType) value);
    } else if (value instanceof CredReaderLedColor) {
      return credReaderLedColorToStr((CredReaderLedColor) value);
    } else if (value instanceof EvtCategory) {
      return evtCategoryToStr((EvtCategory) value);
    } else if (value instanceof z9.om.ui.Module) {
      return moduleToStr((z9.om.ui.Module) value);
    } else if (value instanceof AdminPermission.Value) {
      return adminPermissionValueToStr((AdminPermission.Value) value);
    } else if (value instanceof AppPrivRolePermission.Value) {
      return appPrivRolePermissionValueToStr((AppPrivRolePermission.Value) value);
    } else if (value instanceof DataPermission.Value) {
      return dataPermissionValueToStr((DataPermission.Value) value);
    } else if (value instanceof DataPermission.Op) {
      return dataPermissionOpToStr((DataPermission.Op) value);
    } else if (value instanceof DevActionPermission.Value) {
      return devActionPermissionValueToStr((DevActionPermission.Value) value);
    } else if (value instanceof ModulePermission.Value) {
      return modulePermissionValueToStr((ModulePermission.Value) value);
    } else if (value instanceof ReportTemplatePermission.Value) {
      return reportTemplatePermissionValueToStr((ReportTemplatePermission.Value) value);
    } else if (value instanceof VideoPermission.Value) {
      return videoPermissionValueToStr((VideoPermission.Value) value);
    } else if (value instanceof DoorModePermission.Value) {
      return doorModePermissionValueToStr((DoorModePermission.Value) value);
    } else if (value instanceof DevCreationTemplateType) {
      return devCreationTemplateTypeToStr((DevCreationTemplateType) value);
    } else if (value instanceof LdapUsernameType) {
      return ldapUsernameTypeToStr((LdapUsernameType) value);
    } else if (value instanceof DoorLocalState) {
      return doorLocalStateToStr((DoorLocalState) value);
    } else if (value instanceof NodeRegistrationIndustry) {
      return nodeRegistrationIndustryToStr((NodeRegistrationIndustry) value);
    } else if (value instanceof DevDataTemplateType) {
      return devDataTemplateTypeToStr((DevDataTemplateType) value);
    } else if (value instanceof Quantifiable) {
      return quantifiableToStr((Quantifiable) value);
    } else if (value instanceof AirlockMode) {
      return airlockModeToStr((AirlockMode) value);
    } else if (value instanceof DuressPinAlgorithm) {
      return duressPinAlgorithmToStr((DuressPinAlgorithm) value);
    } else if (value instanceof PolicyTemplateType) {
      return policyTemplateTypeToStr((PolicyTemplateType) value);
    } else if (value instanceof PermissionType) {
      return permissionTypeToStr((PermissionType) value);
    } else if (value instanceof HostGrantFallbackMode) {
      return hostGrantFallbackModeToStr((HostGrantFallbackMode) value);
    } else if (value instanceof ReportGroupBy) {
      return reportGroupByToStr((ReportGroupBy) value);
    } else if (value instanceof PrivacyButtonFunction) {
      return privacyButtonFunctionToStr((PrivacyButtonFunction) value);
    } else if (value instanceof DateTimeSlidingWindow) {
      return dateTimeSlidingWindowToStr((DateTimeSlidingWindow) value);
    } else if (value instanceof RemoteMirrorType) {
      return remoteMirrorTypeToStr((RemoteMirrorType) value);
    } else if (value instanceof AccountType) {
      return accountTypeToStr((AccountType) value);
    } else if (value instanceof NotAuthenticatedReason) {
      return notAuthenticatedReasonToStr((NotAuthenticatedReason) value);
    } else if (value instanceof CredClaimStatus) {
      return credClaimStatusToStr((CredClaimStatus) value);
    } else if (value instanceof PairingState) {
      return pairingStateToStr((PairingState) value);
    } else if (value instanceof IncidentResolution) {
      return incidentResolutionToStr((IncidentResolution) value);
    } else if (value instanceof IncidentState) {
      return incidentStateToStr((IncidentState) value);
    } else if (value instanceof IncidentAttachmentChangeType) {
      return incidentAttachmentChangeTypeToStr((IncidentAttachmentChangeType) value);
    } else if (value instanceof IncidentElementType) {
      return incidentElementTypeToStr((IncidentElementType) value);
    } else if (value instanceof CredHolderPhoneType) {
      return credHolderPhoneTypeToStr((CredHolderPhoneType) value);
    } else if (value instanceof VideoGridFormat) {
      return videoGridFormatToStr((VideoGridFormat) value);
    }  else if (value instanceof AccountDisabledReason ) {
      return accountDisabledReasonToStr((AccountDisabledReason) value);
    }  else if (value instanceof CredHolderEmailType) {
      return credHolderEmailTypeToStr((CredHolderEmailType) value);
    }  else if (value instanceof BackupFrequency) {
      return backupFrequencyToStr((BackupFrequency) value);
    }  else if (value instanceof CredHolderStreetAddrType) {
      return credHolderStreetAddrTypeToStr((CredHolderStreetAddrType) value);
    }  else if (value instanceof PolicyTriggerType) {
      return policyTriggerTypeToStr((PolicyTriggerType) value);
    }  else if (value instanceof CredDesignPanelType) {
      return credDesignPanelTypeToStr((CredDesignPanelType) value);
    }  else if (value instanceof PolicyActionType) {
      return policyActionTypeToStr((PolicyActionType) value);
    }  else if (value instanceof DevAuthenticationType) {
      return devAuthenticationTypeToStr((DevAuthenticationType) value);
    }
    // Reached only when no branch matched; the message names the runtime class so the missing
    // branch is easy to find. A null value matches no instanceof test either, and value.getClass()
    // then throws NullPointerException before this exception is built.
    throw new IllegalArgumentException("Unsupported enum class: " +
        value.getClass().getName());
  }
  
  /**
   * All enum classes supported in {@link #anyToString(Enum)}.
   */
  public static final Class[] enumClasses = new Class[] {
    EvtCode.class, EvtSubCode.class,
    ActivityState.class, SupervisionState.class, CommState.class,
    CommActivityState.class, CommEncryptionState.class,
    CommOfflineReason.class, ConfigState.class, MaintenanceState.class,
    LicenseState.class, DelayState.class, MaskingState.class,
    ArmingState.class, ArmingTypeState.class, BypassState.class,
    ArmingReadyState.class, TroubleState.class, TamperState.class,
    PowerState.class, BatteryState.class,
    DoorModeStaticState.class,
    SchedDay.class,
    ApbMode.class, ApbMethod.class,
    DevType.class, DevSubType.class, DevMod.class, DevUse.class,
    EvtModifier.class, EvtSeverity.class, DevAspect.class,
    DevActionType.class, DoorModeType.class, Units.class,
    ZoneType.class, CredLifecycle.class,
    PrivType.class,
    CredReaderCommType.class, CredReaderTamperType.class, CredReaderLedType.class,
    VMSCommType.class, CommFamily.class, StandardVideoSize.class,
    DevPlatform.class, DevManufacturer.class, BioAspect.class, BioFormat.class,
    BioSampleSource.class, BioTechnology.class,
    ThreatLvl.class, CredDisabledReason.class, CredHolderDisabledReason.class,
    SecurityState.class, DevAddr.class, CredPresentation.class,
    EscortModifier.class, NetworkInterfaceType.class,
    NetworkAddressMethod.class, WifiSecurityType.class,
    DoorStrikeReleaseMode.class, DoorUseTracking.class,
    ReportTemplateType.class,
    PolicyPriority.class, AuditType.class, AuditChangeType.class, MailAuditCode.class,
    SyncObjType.class, SyncObjSubType.class,
    CommandCredTemplateType.class, ElevatorControlMode.class,
    KeyMapType.class, AppPrivRole.class, SupervisionType.class,
    MercuryMr51eCommMode.class, MercuryScpEncryptionType.class,
        MercurySioEncryptionType.class,
    CredReaderLedColor.class,
    EvtCategory.class,
    z9.om.ui.Module.class,
    
    AdminPermission.Value.class,
    AppPrivRolePermission.Value.class,
    DataPermission.Value.class,
    DataPermission.Op.class,
    DevActionPermission.Value.class,
    ModulePermission.Value.class,
    ReportTemplatePermission.Value.class,
    VideoPermission.Value.class,
    DoorModePermission.Value.class,
    
    DevCreationTemplateType.class,
    LdapUsernameType.class,
    DoorLocalState.class,
    NodeRegistrationIndustry.class,
    DevDataTemplateType.class,
    Quantifiable.class,
    AirlockMode.class,
    DuressPinAlgorithm.class,
    PolicyTemplateType.class,
    PermissionType.class,
    HostGrantFallbackMode.class,
    ReportGroupBy.class,
    PrivacyButtonFunction.class,
    DateTimeSlidingWindow.class,
    RemoteMirrorType.class,
    AccountType.class,
    NotAuthenticatedReason.class,
    CredClaimStatus.class,
    PairingState.class,
    IncidentResolution.class,
    IncidentState.class,
    IncidentAttachmentChangeType.class,
    IncidentElementType.class,
    CredHolderPhoneType.class,
    VideoGridFormat.class,
    AccountDisabledReason.class,
    CredHolderEmailType.class,
    BackupFrequency.class,
    CredHolderStreetAddrType.class,
    PolicyTriggerType.class,
    CredDesignPanelType.class,
    PolicyActionType.class,
    DevAuthenticationType.class,
  };

  
  /***************************************************************************
   * Enum registry methods - easy access to all enums, by name!
   ***************************************************************************/
  
  /**
   * Display ordinals of all enum values for an enum class.
   * 
   * @return Display ordinals of all enum values for an enum class, or null if
   * class name is unknown (see {@link EnumDisplayRegistry} for list of
   * supported classes.) Values whose name starts with "RESERVED" are
   * skipped, so the returned ordinals are not necessarily contiguous.
   */
  @CheckForNull
  public List<Integer> enumDisplayOrdinals(@NonNull String enumName) {
    // The registry maps an enum name to its class; an unknown name gives null, and that null is
    // passed back to the caller rather than an empty list.
    Class<? extends Enum<?>> enumClass = EnumDisplayRegistry.forName(enumName);
    if (enumClass == null) {
      return null;
    }
    List<Integer> out = new ArrayList<>();
    // getEnumConstants returns constants in declaration order, so the ordinals in the list are
    // ascending.
    for (Enum<?> value : enumClass.getEnumConstants()) {
      // Placeholder constants are skipped but still hold their ordinal slot. For constants A,
      // RESERVED_X, B the result is [0, 2], so callers must not treat the list position as the
      // ordinal.
      if (value.name().startsWith("RESERVED")) {
        continue;
      }
      out.add(value.ordinal());
    }
    return out;
  }
  
  /**
   * Display message of an enum value for an enum class.
   * 
   * @param enumName
   *          Enum class name. See {@link EnumDisplayRegistry} for list of
   *          supported classes
   * @param ordinal
   *          Enum ordinal
   * @param lang
   *          Language passed on to {@code overrides}, may be null
   * @param overrides
   *          Optional overrides, looked up by "SimpleClassName.VALUE" (see
   *          {@link MessageOverrideSource}). May be null
   * @return Message exactly as presented to UI, or null if there is no such
   * enum value (e.g. {@link EnumDisplayRegistry} didn't contain enum name, or
   * {@code ordinal} is out of bounds.)
   */
  @CheckForNull
  public String enumDisplayMessage(@NonNull String enumName, int ordinal,
      @CheckForNull String lang, @CheckForNull MessageOverrideSource overrides)
  {
    // Same registry lookup as enumDisplayOrdinals; an unknown enum name yields null.
    Class<? extends Enum<?>> enumClass = EnumDisplayRegistry.forName(enumName);
    if (enumClass == null) {
      return null;
    }
    Enum<?>[] constants = enumClass.getEnumConstants();
    // Out-of-range ordinals return null instead of raising ArrayIndexOutOfBoundsException. With
    // three constants, ordinals -1 and 3 both give null, and 0 to 2 are valid, including the
    // ordinal of a RESERVED constant.
    if (ordinal < 0 || ordinal >= constants.length) {
      return null;
    }
    Enum<?> value = constants[ordinal];
    // Overrides take precedence over the built-in text. The key is the simple class name, a dot
    // and the constant name, e.g. "DevType.X" for constant X of DevType, and lang is passed
    // through unchanged, so it may be null.
    if (overrides != null) {
      String override = overrides.getMessageOverride
          (lang, enumClass.getSimpleName() + "." + value.name());
      // A null, empty or whitespace-only override is ignored, so clearing an override brings back
      // the built-in message.
      if (override != null && !override.trim().isEmpty()) {
        return override;
      }
    }
    // Without a usable override the text comes from anyToString, which throws
    // IllegalArgumentException if the registry lists an enum class that anyToString has no branch
    // for.
    return anyToString(value);
  }

    /***************************************************************************
   * Construction
   **************************************************************************/

  private final Locale locale;
    
  /**
   * Private, so instances come only from INSTANCE and INSTANCE_MAP. The locale is fixed for the
   * life of the instance; null stands for the default messages and is passed as-is to every
   * Messages lookup and to String.format.
   */
  private StringFormatter(Locale locale){
      this.locale = locale;
  }
    
    /**
     * Used by formatName when the default name format cannot be parsed, and by toDecimalString
     * when formatting fails.
     */
    private static final Logger logger = LogManager.getLogger(
      StringFormatter.class);

    /**
     * Get an instance of StringFormatter, using default locale
     */
    public final static StringFormatter INSTANCE = 
            new StringFormatter((Locale) null);

    /**
     * One StringFormatter per supported locale, populated when the class loads.
     */
    private final static Map<Locale, StringFormatter> INSTANCE_MAP = 
            getAllStringFormatters();

    /**
     * @return a map with one StringFormatter instance for each locale in
     * {@link MultiLocaleMessages#ALL_LOCALES}.
     */

    private static Map<Locale, StringFormatter> getAllStringFormatters() {
        // Built once during class initialization and only read afterwards, through
        // INSTANCE(Locale).
        Map<Locale, StringFormatter> result = new HashMap<Locale, StringFormatter>();

        // One formatter per entry of MultiLocaleMessages.ALL_LOCALES; if a locale appeared twice,
        // the later put would replace the earlier instance.
        for (Locale locale : MultiLocaleMessages.ALL_LOCALES) {
            StringFormatter stringFormatter = new StringFormatter(locale);
            result.put(locale, stringFormatter);
        }

        return result;
    }
    
    /**
     * Get an instance of StringFormatter for a LOCALE
     * @param locale
     * @return an instance from INSTANCE_MAP, except if LOCALE is null, in which
     * case the generic INSTANCE is returned (INSTANCE uses default message file)
     * If a locale is provided but not found in INSTANCE_MAP, the generic
     * INSTANCE is returned instead of null.
     */
    public static StringFormatter INSTANCE(Locale locale) {
        // A null locale means the default messages, served by the shared INSTANCE.
        if (locale == null) {
            return INSTANCE;
        }
        
        // The lookup uses Locale.equals, so language, country and variant must all match a key. A
        // locale whose country the map lacks does not fall back to its bare language here; it
        // falls back to INSTANCE.
        StringFormatter result = INSTANCE_MAP.get(locale);

        if (result == null) {
            /*
             * The requested locale has no message set of its own, so fall back
             * to the default instance rather than returning null.
             */

            return INSTANCE;
        }
        
        return result;
    }

    /**
     * Get an instance of StringFormatter for a language tag, using String.
     * Overloaded version of INSTANCE(Locale locale)
     */
    public static StringFormatter INSTANCE(String language) {
    	// A null language goes straight to INSTANCE without consulting any node configuration.
    	if (language == null) {
      	return INSTANCE;
      } else {
      	// The whole string becomes the language of a language-only Locale, so only a map key with
      	// no country or variant can match; any other string ends at INSTANCE through the fallback
      	// in INSTANCE(Locale).
      	Locale locale = new Locale(language);
      	return INSTANCE(locale);
      }
    }
    
    /**
     * Get an instance of StringFormatter for a specific language, or for the
     * node's default locale if the language is null.
     **/
    public static StringFormatter INSTANCE(String language, Z9DaemonGlobals daemonGlobals) {
    	// A null language defers to the node's configured default locale, whereas INSTANCE(String)
    	// alone would return INSTANCE directly.
    	if (language == null) {
    		return INSTANCE(daemonGlobals);
    	} else {
    		return INSTANCE(language);
    	}
    }
    
    /**
     * Returns the default locale from the node config, or null if none is set
     * @param daemonGlobals
     * @return
     */
    public static final Locale locale(Z9DaemonGlobals daemonGlobals) {
    	// daemonGlobals, its daemon config and its node config must all be non-null; only the
    	// configured id itself may be null.
    	String localeId = daemonGlobals.daemonConfig.getNodeConfig().getDefaultLocaleId();
    	
    	if (localeId == null) {
    		return null;
    	} else {
    		// The id is used as the language of a language-only Locale, the same way
    		// INSTANCE(String) builds its lookup key, so both paths find the same map entry.
    		Locale locale = new Locale(localeId);
    		return locale;
    	}
    }

    /**
     * Get an instance of StringFormatter using the node's default locale
     */
    public static StringFormatter INSTANCE(Z9DaemonGlobals daemonGlobals) {
        // Resolves the node locale first, then reuses INSTANCE(Locale); a node with no configured
        // locale gets INSTANCE.
        Locale locale = locale(daemonGlobals);
        return (locale == null) ? INSTANCE : INSTANCE(locale);
    }

  /***************************************************************************
   * Dates - ensure format is consistent, with timezone info
   **************************************************************************/

    DateTimeFormatter dateTimeFormatter(@NonNull DateStringFormat format,
        DateTime dateTime, @CheckForNull DateTime withRespectTo)
    {
    	// Static formats map directly to a pattern. Dynamic formats are first resolved by
    	// format.dynamicValue from the value being printed and the reference time into a concrete
    	// format, and that format is then looked up.
    	if (!format.isDynamic()) {
        return dateTimeFormatter(format);
    	} else {
        return dateTimeFormatter(format.dynamicValue(dateTime, withRespectTo));
    	}
    }

    /**
     * Create a formatter with the format for specified pre-determined
     * {@code format}. Method
     * {@link #dateTimeFormatter(DateStringFormat, org.joda.time.DateTime, org.joda.time.DateTime)}
     * should be preferred, in case {@code format} is a relative format.
     * 
     * @param format Any non-relative format
     * @return Formatter for {@code format}
     */
    public DateTimeFormatter dateTimeFormatter(@NonNull DateStringFormat format) {
      // Dynamic formats have no pattern of their own and are rejected with the format name as the
      // message; callers must resolve them through the three-argument overload first.
      if (format.isDynamic()) throw new IllegalArgumentException(""+format);
    	// The Joda pattern comes from the messages under "DateStringFormat." plus the constant
    	// name, so each locale can define its own pattern for the same format.
    	String formatStr = Messages.getString(locale,
          DateStringFormat.class.getSimpleName() + "." + format);
        try {
            // A malformed pattern in the messages makes forPattern throw a RuntimeException; it is
            // rethrown with the pattern text in the message, so the faulty messages entry can be
            // found.
            return DateTimeFormat.forPattern(formatStr).withLocale(locale);
        } catch (RuntimeException e) {
            throw new RuntimeException("Unable to create DateTimeFormatter with " + formatStr,
                    e);
        }
    }

	/**
	 * Convert a DateTime to a string, suitable for display in UI. Returns empty
	 * string if null time.
	 */
	public String formatDateTime(@CheckForNull DateTime dateTime)
    {
		// Default display format, to the second and with the time zone.
		return formatDateTime(dateTime, DateStringFormat.DATE_TIME_TO_SEC_TZ);
	}
  
    /**
     * Default reference point for dynamic formats: the current time.
     */
    private final static DateTime DEFAULT_WITH_RESPECT_TO_DATETIME() {
      // Creates a new DateTime on every call, so dynamic formats are resolved against the moment
      // of formatting rather than the moment the class was loaded.
      return new DateTime();
    }
    
    /**
     * Default reference point for dynamic formats: the current time.
     */
    private final static Date DEFAULT_WITH_RESPECT_TO_DATE() {
      // Same as the DateTime variant: evaluated on each call, so it always reflects the current
      // time.
      return new Date();
    }

    /**
     * No reference point for dynamic formats.
     */
    private final static DateTime NO_WITH_RESPECT_TO_DATETIME = (DateTime) null;
    
    /**
     * No reference point for dynamic formats.
     */
    private final static Date NO_WITH_RESPECT_TO_DATE = (Date) null;

    /**
     * Formats {@code dateTime} with {@code format}, relative to the current
     * time for dynamic formats.
     */
    public String formatDateTime(@CheckForNull DateTime dateTime, DateStringFormat format)
    {
      // Passes the current time as the reference, so a dynamic format can choose its form from how
      // far dateTime is from now.
      return formatDateTime(dateTime, format, DEFAULT_WITH_RESPECT_TO_DATETIME());
    }

    /**
     * @param withRespectTo
     *          Reference point used to resolve dynamic formats; may be null
     */
    public String formatDateTime(@CheckForNull DateTime dateTime, DateStringFormat format,
        @CheckForNull DateTime withRespectTo)
    {
      // A null time prints as an empty string, so optional timestamps can be passed in without
      // checks.
      if (dateTime == null) {
        return "";
      }
      // Picks the concrete formatter, resolving a dynamic format against withRespectTo, then
      // prints the value with it.
      DateTimeFormatter dateFormat = dateTimeFormatter(format, dateTime, withRespectTo);
      return dateFormat.print(dateTime);
    }

    /** See {@link #formatDateTime(DateTime)} */
    public String formatDateTime(Date date) {
    	return formatDateTime(date, DateStringFormat.DATE_TIME_TO_SEC_TZ);
    }
  
    /** See {@link #formatDateTime(DateTime, DateStringFormat)} */
    public String formatDateTime(@CheckForNull Date date, DateStringFormat format) {
      return formatDateTime(date, format, DEFAULT_WITH_RESPECT_TO_DATE());
    }

    /**
     * @param withRespectTo
     *          Reference point used to resolve dynamic formats; may be null
     */
    public String formatDateTime(@CheckForNull Date date, DateStringFormat format, @CheckForNull Date withRespectTo) {
    	// Checked before converting, because Joda treats a null instant given to the DateTime
    	// constructor as the current time, which would print now instead of nothing.
    	if (date == null) {
    		return "";
    	}
    	// The reference time is converted only when present, for the same reason: converting null
    	// would quietly become the current time.
    	return formatDateTime(new DateTime(date), format, 
    			withRespectTo == null ? null : new DateTime(withRespectTo));
    }

    /** See {@link #formatDateTime(DateTime, DateStringFormat)} */
    public String formatDateTime(java.sql.Date date) {
    	// java.sql.Date is a subclass of Date, so this resolves to the Date overload, with a
    	// date-only format and the current time as reference.
    	return formatDateTime(date, DateStringFormat.DATE_ONLY);
    }
  
    /** See {@link #formatDateTime(DateTime, DateStringFormat)} */
    public String formatDateTime(Time date) {
      // java.sql.Time is also a Date subclass; it is printed as time only, to the second.
      return formatDateTime(date, DateStringFormat.TIME_ONLY_TO_SEC);
    }

	/***************************************************************************
	 * Devs
	 **************************************************************************/

	public String devToStr(Dev dev,
		DevStringFormat format)
	{
		if (dev == null) {
			return "";
    } else if (format == DevStringFormat.NODE_QUALIFIED_NAME &&
        dev.getNode() != null)
    {
      // The node-qualified form is used only when the device has a node; the DevWithNode message
      // receives the node name first and the device name second.
      return String.format(Messages.getString(locale,
          "StringFormatter.DevWithNode"), dev.getNode().getName(), dev.getName());
    } else {
      // Every other case prints just the device name. This overload has no controller
      // qualification, so CONTROLLER_QUALIFIED_NAME also ends here.
      return dev.getName();
    }
	}

    /**
     * Works on the references stored in an event rather than on live objects, so it can qualify
     * the device by its node or by its controller. Each qualified form needs a non-null name on
     * the qualifying reference; otherwise the bare device name is printed.
     */
    public String evtDevRefToStr(
        @CheckForNull EvtDevRef dev,
        @CheckForNull EvtNodeRef node,
        @CheckForNull EvtDevRef controller,
        DevStringFormat format)
    {
        if (dev == null) {
            return "";
        } else if (format == DevStringFormat.NODE_QUALIFIED_NAME &&
            node != null && node.getName() != null)
        {
            // DevWithNode gets node name then device name, as in devToStr.
            return String.format(Messages.getString(locale,
                "StringFormatter.DevWithNode"), node.getName(), dev.getName());
        } else if (format == DevStringFormat.CONTROLLER_QUALIFIED_NAME &&
            controller != null && controller.getName() != null &&
            /*
             * Do not qualify the device with its controller when both are the
             * same device (same UNID).
             */
            (dev.getUnid() == null ||
              !NullSafe.equals(dev.getUnid(), controller.getUnid())))
        {
            // DevWithController gets controller name then device name. A device with no UNID is
            // always qualified, because it cannot be shown to be its own controller.
            return String.format(Messages.getString(locale,
                "StringFormatter.DevWithController"), controller.getName(), dev.getName());
        } else {
            // Reached for other formats, a missing or unnamed qualifier, or a device that is its
            // own controller.
            return dev.getName();
        }
    }

	/**
	 * Determinate whether displaying devAspect for this EvtCode is redundant,
	 * i.e. because aspect is already implicitly included in EvtCode. For
	 * example, primary device temperature aspect is already apparent in
	 * {@link EvtCode#TEMPERATURE_READ}, so displaying it is unnecessarily
	 * confusing.
	 */
	public boolean devAspectRedundant(@CheckForNull DevAspect devAspect,
		@NonNull EvtCode evtCode)
	{
		// A missing or PRIMARY aspect has nothing useful to add, so it counts as redundant and
		// callers leave it out.
		if (devAspect == null) return true;
		if (devAspect == DevAspect.PRIMARY) return true;
		// Each group of event codes already names exactly one aspect. The aspect is redundant only
		// when it is that one, so DOOR_HELD with aspect DOOR_HELD is hidden, while DOOR_HELD with
		// BATTERY_LEVEL still shows the aspect.
		switch (evtCode) {
		case TEMPERATURE_READ: return (devAspect == DevAspect.TEMPERATURE);
		case HUMIDITY_READ: return (devAspect == DevAspect.HUMIDITY);

		case DOOR_FORCED:
		case DOOR_NOT_FORCED:
		case DOOR_FORCED_UNMASKED:
		case DOOR_FORCED_MASKED:
			return (devAspect == DevAspect.DOOR_FORCED);

		case DOOR_MONITORED_OPEN:
		case DOOR_NOT_MONITORED_OPEN:
		case DOOR_MONITORED_OPEN_UNMASKED:
		case DOOR_MONITORED_OPEN_MASKED:
			return (devAspect == DevAspect.DOOR_MONITORED_OPEN);

		case DOOR_HELD:
		case DOOR_NOT_HELD:
		case DOOR_HELD_WARNING:
		case DOOR_HELD_UNMASKED:
		case DOOR_HELD_MASKED:
			return (devAspect == DevAspect.DOOR_HELD);

    case CAMERA_VMD_ENABLED:
    case CAMERA_VMD_DISABLED:
    case VMD_ACTIVE:
    case VMD_INACTIVE:
      return (devAspect == DevAspect.VMD);

    case CONTROLLED_AREA_ACCESS_CONTROL_ENABLED:
    case CONTROLLED_AREA_ACCESS_CONTROL_DISABLED:
      return (devAspect == DevAspect.ACCESS_CONTROL);

		case VIDEO_MOVIE_START:
		case VIDEO_MOVIE_END:
			return (devAspect == DevAspect.MOVIE);

		case BATTERY_LOW_ACTIVE:
		case BATTERY_LOW_INACTIVE:
			return (devAspect == DevAspect.BATTERY_LEVEL);

		case BATTERY_REPLACE_ACTIVE:
		case BATTERY_REPLACE_INACTIVE:
			return (devAspect == DevAspect.BATTERY_REPLACE);

		case BATTERY_CHARGING_ACTIVE:
		case BATTERY_CHARGING_INACTIVE:
			return (devAspect == DevAspect.BATTERY_CHARGING);

		case STORAGE_LOCKER_OCCUPIED:
		case STORAGE_LOCKER_UNOCCUPIED:
			return (devAspect == DevAspect.STORAGE_LOCKER_OCCUPIED);

		case DOOR_OPENED:
		case DOOR_CLOSED:
			return (devAspect == DevAspect.DOOR_OPEN);

		case DOOR_LOCKED:
		case DOOR_UNLOCKED:
			return (devAspect == DevAspect.DOOR_UNLOCKED);

		case DEADBOLT_ACTIVE:
		case DEADBOLT_INACTIVE:
			return (devAspect == DevAspect.DEADBOLT);

		case DOOR_JAMMED:
		case DOOR_NOT_JAMMED:
			return (devAspect == DevAspect.DOOR_JAMMED);

		// Codes not listed imply no aspect, so any non-PRIMARY aspect on them is displayed.
		default: return false;
		}
	}

	/**
	 * Whether displaying the modifier is redundant because the event code (and
	 * sub code) already implies it.
	 */
  public static boolean evtModifierRedundant(
      @CheckForNull EvtModifier evtModifier,
      @NonNull EvtCode evtCode,
      @CheckForNull EvtSubCode evtSubCode)
  {
    // The anti-passback denial subcode already states the reason, so an APB modifier on that event
    // would only repeat it.
    if (evtCode == EvtCode.DOOR_ACCESS_DENIED &&
        evtSubCode == EvtSubCode.ACCESS_DENIED_APB)
    {
      return (evtModifier == EvtModifier.APB);
    } else if (evtCode == EvtCode.DURESS) {
    	return (evtModifier == EvtModifier.DURESS);
    } else if (evtCode == EvtCode.EMERGENCY_CRED) {
    	return (evtModifier == EvtModifier.EMERGENCY);
    } else {
    	return false;
    }
	}

	/**
	 * Modifiers listed here are never appended by evtCodeAndSubCodeToStr, whatever the event code;
	 * evtModifiersToStrs does not apply this filter.
	 */
	public static boolean hideEvtModifier(@NonNull EvtModifier evtModifier) {
		switch (evtModifier) {
		case NON_REAL_TIME:
		case USED_USERNAME:
		case USED_PASSWORD:
			return true;
		default: return false;
		}
	}

	/***************************************************************************
	 * Person names: formatted as per lang.properties:CredHolderNameFormat
	 **************************************************************************/

	/** @see CredHolderNameFormat */
	@NonNull
	public String formatName(@NonNull EvtCredHolderRef
		evtCredHolderRef)
	{
		// The null format makes the four-argument formatName read the default format from the
		// messages.
		return formatName(evtCredHolderRef.getLast(), evtCredHolderRef.getFirst(),
			evtCredHolderRef.getMiddle(), (CredHolderNameFormat) null);
	}

	/** @see CredHolderNameFormat */
	@NonNull
	public String formatName(@NonNull CredOrCredHolder
		credOrCredHolder)
	{
		return formatName(credOrCredHolder.getLast(), credOrCredHolder.getFirst(),
			credOrCredHolder.getMiddle(), (CredHolderNameFormat) null);
	}

	/** @see CredHolderNameFormat */
	@NonNull
	public String formatName(@NonNull EvtCredHolderRef evtCredHolderRef,
		@CheckForNull CredHolderNameFormat format)
	{
		return formatName(evtCredHolderRef.getLast(), evtCredHolderRef.getFirst(),
      evtCredHolderRef.getMiddle(), format);
	}

	/** @see CredHolderNameFormat */
	@NonNull
	public String formatName(@NonNull CredOrCredHolder credOrCredHolder,
		@CheckForNull CredHolderNameFormat format)
	{
	  return formatName(credOrCredHolder.getLast(), credOrCredHolder.getFirst(),
	    credOrCredHolder.getMiddle(), format);
	}

	/** @see CredHolderNameFormat */
  @NonNull
  public String formatName(@NonNull AccountContact accountContact,
      @CheckForNull CredHolderNameFormat format)
  {
    // Account contacts have no middle name, so null is passed and the middle part never counts as
    // present.
    return formatName(accountContact.getLast(), accountContact.getFirst(),
      null, format);
  }

	/** @see CredHolderNameFormat */
  @NonNull
  public String formatName(@NonNull AccountContact accountContact)
  {
    return formatName(accountContact.getLast(), accountContact.getFirst(),
      null, (CredHolderNameFormat) null);
  }

	/** @see CredHolderNameFormat */
	@NonNull
	public String formatName(@CheckForNull String last, @CheckForNull String first,
		@CheckForNull String middle)
  {
		// Shortcut for the default format, used by credHolderAndCredToStr when a holder has no
		// display name.
		return formatName(last, first, middle, (CredHolderNameFormat) null);
	}

  /**
   * Fallback format, used when the lang file doesn't specify
   * "CredHolderNameFormat.DEFAULT", or the string it maps to cannot be turned
   * into an enum value.
   */
  private static final CredHolderNameFormat DEFAULT_DEFAULT_CRED_HOLDER_NAME_FORMAT = CredHolderNameFormat.LAST_COMMA_FIRST;

  /**
   * Default for {@link #timeZoneIdToString(String, boolean)}: look up every
   * time zone id in the messages.
   */
  static final boolean ALL_TIME_ZONES_IN_MESSAGES = true;

  /** Separator between the groups of a formatted registration code. */
  static final String REGISTRATION_CODE_SEPARATOR = "-";

  /**
   * Formats a person's name with {@code format}, or with the default format
   * from the messages if {@code format} is null. The message key is chosen
   * by which name parts are present; its arguments are (first, last, middle).
   */
	@NonNull
	public String formatName(@CheckForNull String last, @CheckForNull String first,
		@CheckForNull String middle, @CheckForNull CredHolderNameFormat format)
  {
	  // A null format is resolved in two stages: the messages' CredHolderNameFormat.DEFAULT first,
	  // then the hard-coded fallback if that fails.
	  if (format == null) {
	    // Query CredHolderNameFormat.DEFAULT from the messages and convert it to
	    // an enum value; on failure fall back to DEFAULT_DEFAULT_CRED_HOLDER_NAME_FORMAT
	    try {
	      // valueOf throws IllegalArgumentException when the message text is not a constant name,
	      // or NullPointerException for a null text; either is caught below and leaves format
	      // null, so the second check applies the fallback.
	      format = CredHolderNameFormat.valueOf(
	          Messages.getString(locale,"CredHolderNameFormat.DEFAULT"));
	    } catch (Exception e) {
	      logger.warn(e); // log on failure
	    }
	  }
	  // Guarantees a non-null format from here on, whatever the messages contain.
	  if (format == null) {
	    format = DEFAULT_DEFAULT_CRED_HOLDER_NAME_FORMAT; // perform failsafe to ensure non-null format
	  }
  	// Only formats whose constant name contains MIDDLE use the middle name; with any other format
  	// a middle name is ignored even when present.
  	boolean formatHasMiddle = format.toString().contains("MIDDLE");
  	// Null, empty and whitespace-only parts all count as absent.
  	boolean hasLast = last != null && !last.trim().isEmpty();
  	boolean hasFirst = first != null && !first.trim().isEmpty();
  	boolean hasMiddle = formatHasMiddle && middle != null && !middle.trim().isEmpty();
    // With no parts the result is empty; with exactly one present part no message is needed and
    // that part is returned as given, untrimmed.
    if (!hasFirst && !hasMiddle && !hasLast) {
    	return "";
    } else if (hasFirst && !hasLast && !hasMiddle) {
      return first;
    } else if (hasMiddle && !hasFirst && !hasLast) {
      return middle;
    } else if (hasLast && !hasFirst && !hasMiddle) {
    	return last;
    } else {
      // Absent parts become empty strings, so String.format never prints the word null in their
      // place.
      if (first == null) {
        first = "";
      }
      if (middle == null) {
        middle = "";
      }
      if (last == null) {
        last = "";
      }
      // The key records which parts are present, always in the order first, middle, last. For
      // example LAST_COMMA_FIRST with first and last gives
      // "CredHolderNameFormat.LAST_COMMA_FIRST.hasFirst.hasLast", so the messages need one key per
      // combination of two or three parts.
      String key = "CredHolderNameFormat." + format;
      if (hasFirst)
      {
        key += ".hasFirst";
      }
      if (hasMiddle)
      {
        key += ".hasMiddle";
      }
      if (hasLast)
      {
        key += ".hasLast";
      }
      // Arguments are always passed as first, last, middle, so each message selects its parts by
      // position and can ignore any it does not use.
      String result = String.format(Messages.getString(locale, key), first, last, middle);
      return result;
    }
  }

	/***************************************************************************
	 * Dev aspects
	 **************************************************************************/

	/**
	 * Device name, followed by the aspect qualifier unless the aspect is null,
	 * or it is PRIMARY and the format is not FULL.
	 */
	public String devNameAndAspectToStr(Dev dev, DevAspect devAspect,
			DevAspectStringFormat devAspectStringFormat) {
		if (dev == null) {
			return "";
		} else {
			StringBuilder b = new StringBuilder();
			b.append(dev.getName());
			// The qualifier is appended for every non-PRIMARY aspect, and for PRIMARY only with
			// FULL; PRIMARY with NONPRIMARY_ONLY prints just the device name.
			if ((devAspect != null) && ((devAspectStringFormat ==
					DevAspectStringFormat.FULL) || (devAspect !=
						DevAspect.PRIMARY) )) {

        String devAspectToString = devAspectToStr(devAspect, devAspectStringFormat);

				// DevAspectQualifier wraps the aspect text, so brackets or separators around it
				// come from the messages, not from this code.
				b.append(
					String.format(
						Messages.getString(locale, "StringFormatter.DevAspectQualifier"), devAspectToString
					)
				);
			}
			return b.toString();
		}
	}

	/**
	 * Event variant: the device part is built by evtDevRefToStr from the event's device, node and
	 * controller references, using the given device format.
	 */
	@NonNull
	public String devNameAndAspectToStr(@CheckForNull Evt value,
			DevStringFormat devStringFormat, DevAspectStringFormat devAspectStringFormat) {
		if (value == null) {
			return "";
		} else {
			StringBuilder b = new StringBuilder();
			b.append(evtDevRefToStr(value.getEvtDevRef(), value.getEvtNodeRef(),
					value.getEvtControllerRef(), devStringFormat));
			// With NONREDUNDANT_ONLY the aspect is dropped when the event code already implies it,
			// and PRIMARY is dropped as well, since devAspectRedundant treats it as redundant.
			// Other formats keep any non-null aspect.
			if ((value.getDevAspect() != null) &&
					(devAspectStringFormat != DevAspectStringFormat.NONREDUNDANT_ONLY
							|| !devAspectRedundant(value.getDevAspect(), value.getEvtCode()))) {
				b.append(String.format(Messages.getString
						(locale, "StringFormatter.DevAspectQualifier"),
						devAspectToStr(value.getDevAspect(), devAspectStringFormat)));
			}
			return b.toString();
		}
	}

	/***************************************************************************
	 * Cred holder - cred
	 **************************************************************************/

	/** @see CredHolderNameFormat */
	@NonNull
	public String credHolderAndCredToStr(@CheckForNull
		EvtOrIncidentEvtRef value)
	{
		if (value == null) {
			return "";
		} else {
			// Events and incident event references both carry a holder and a credential reference,
			// which the two-argument overload combines.
			return credHolderAndCredToStr(value.getEvtCredHolderRef(),
				value.getEvtCredRef());
		}
	}

	/** @see CredHolderNameFormat */
	@NonNull
	public String credHolderAndCredToStr(@CheckForNull Audit value) {
		if (value == null) {
			return "";
		} else {
			// Same combination for audits, which carry the same two references.
			return credHolderAndCredToStr(value.getEvtCredHolderRef(),
				value.getEvtCredRef());
		}
	}

	/** @see CredHolderNameFormat */
	@NonNull
  public String credHolderAndCredToStr(@CheckForNull EvtCredHolderRef evtCredHolderRef,
      @CheckForNull EvtCredRef evtCredRef)
  {
    StringBuilder b = new StringBuilder();
    // Nothing is appended when both references are null, so the result is empty.
    if (evtCredHolderRef != null || evtCredRef != null) {
      if (evtCredHolderRef != null) {
        // An explicit display name wins; otherwise the name is assembled from last, first and
        // middle with the default name format.
        if ((evtCredHolderRef.getName() != null) &&
            !evtCredHolderRef.getName().trim().isEmpty()) {
          b.append(evtCredHolderRef.getName());
        } else {
          b.append(formatName(evtCredHolderRef.getLast(),
              evtCredHolderRef.getFirst(), evtCredHolderRef.getMiddle()));
        }
      }
      if (evtCredRef != null) {
        String nameOrDetails = evtCredRef.getNameOrDetails();
        // The credential text is bracketed only when a holder part comes before it. Holder text H
        // and credential text C give "H (C)"; the credential alone gives "C". A null credential
        // text adds nothing.
        if (nameOrDetails != null) {
          if (evtCredHolderRef != null) {
            b.append(" (");
          }
          b.append(nameOrDetails);
          if (evtCredHolderRef != null) {
            b.append(")");
          }
        }
        // Only TEMPORARY credentials get a lifecycle suffix, giving "H (C) - T" where T is the
        // TEMPORARY text; other lifecycles add nothing.
        if (evtCredRef.getLifecycle() == CredLifecycle.TEMPORARY) {
          b.append(" - ");
          b.append(credLifecycleToStr(evtCredRef.getLifecycle()));
        }
      }
    }
    return b.toString();
  }

	/***************************************************************************
	 * Evt (full strings)
	 **************************************************************************/

	@NonNull
	String getEvtStringFormatString(@NonNull EvtStringFormat
		format, boolean withCredCredHolder)
	{
		// The key is "EvtStringFormat.<format>." plus WithCredCredHolder or WithoutCredCredHolder,
		// so each layout can leave out the holder slot for events that have neither a holder nor a
		// credential.
		return Messages.getString(locale, "EvtStringFormat." + format.toString() +
			"." + (withCredCredHolder ? "WithCredCredHolder" :
        "WithoutCredCredHolder"));
	}

    public String evtToStr(Evt value, EvtStringFormat format, boolean defaultFahrenheit)
    {
        if (value == null) {
            return "";
        }

        StringBuilder b = new StringBuilder();
        DateStringFormat dateStringFormat;
        EvtCodeStringFormat evtCodeStringFormat;
        // Short formats (email subject and SMS) show the time to the minute and leave the device
        // out of the code text. Email bodies add the date to the minute; syslog and the default
        // keep seconds; incident names use date and time to the minute.
        switch (format) {
            case EMAIL_SUBJECT:
            case SMS:
                dateStringFormat = DateStringFormat.TIME_ONLY_TO_MIN;
                evtCodeStringFormat = EvtCodeStringFormat.NO_DEVICE;
                break;
            case EMAIL_BODY:
            case EMAIL_BODY_NO_DATA:
                dateStringFormat = DateStringFormat.DATE_TIME_TO_MIN;
                evtCodeStringFormat = EvtCodeStringFormat.NO_DEVICE;
                break;
            case SYSLOG:
                dateStringFormat = DateStringFormat.DATE_TIME_TO_SEC;
                evtCodeStringFormat = EvtCodeStringFormat.STANDARD;
                break;
            case INCIDENT_NAME:
                dateStringFormat = DateStringFormat.DATE_TIME_TO_MIN;
                evtCodeStringFormat = EvtCodeStringFormat.STANDARD;
                break;
            default:
                dateStringFormat = DateStringFormat.DATE_TIME_TO_SEC;
                evtCodeStringFormat = EvtCodeStringFormat.STANDARD;
                break;
        }
        // Picks the layout variant by whether the event has any holder or credential reference.
        String formatStr = getEvtStringFormatString(format,
            (value.getEvtCredHolderRef() != null || value.getEvtCredRef() != null));

        // Four arguments in a fixed order: device with aspect, code with subcode and modifiers,
        // holder and credential, then hardware time. The chosen message decides which of them
        // appear and where.
        b.append(String.format(formatStr,
            devNameAndAspectToStr(value,
                    DevStringFormat.CONTROLLER_QUALIFIED_NAME,
                    DevAspectStringFormat.NONREDUNDANT_ONLY),
            evtCodeAndSubCodeToStr(value, evtCodeStringFormat),
            credHolderAndCredToStr(value),
            formatDateTime(value.getHwDateTime(), dateStringFormat)
        ));

        // Only EMAIL_BODY, not EMAIL_BODY_NO_DATA, appends the event's data or value, on its own
        // line and only when it is not blank.
        if (format == EvtStringFormat.EMAIL_BODY) {
            String dataStr = formatDataOrValue(value.getData(
                ), value.getEvtDevRef(), value.getDevAspect(), value.getRawValue(),
                value.getCookedValue(), defaultFahrenheit);
            if (!NullSafe.isNullOrBlank(dataStr)) {
                b.append("\n");
                b.append(dataStr);
            }
        }

        // Alarm events in email subjects are wrapped in a severity prefix message that takes the
        // built line as its only argument; other severities return the line unchanged.
        if (format == EvtStringFormat.EMAIL_SUBJECT) {
            if (value.getSeverity() == EvtSeverity.ALARM) {
                return String.format(
                    Messages.getString(locale, "StringFormatter.EmailSubjectSeverityPrefix.ALARM"),
                    b.toString());
            }
        }
        return b.toString();
    }

	/***************************************************************************
	 * Evt / EvtCode
	 **************************************************************************/

	public String evtCodeToStr(EvtCode value)
  {
		if (value == null) {
			return "";
		} else {
			// STANDARD is the plain per-code text without any format-specific variant.
			return evtCodeToStr(value, EvtCodeStringFormat.STANDARD);
		}
	}

	public String evtCodeToStr(@CheckForNull EvtCode value, EvtCodeStringFormat format)
	{
		// For a non-STANDARD format, a format-specific key such as "EvtCode.<code>.NO_DEVICE" is
		// used when the messages define it; otherwise, and always for STANDARD, the plain
		// "EvtCode.<code>" key.
		if (value == null) {
			return "";
    } else if (format != EvtCodeStringFormat.STANDARD &&
			Messages.hasString(locale, EvtCode.class.getSimpleName() + "." +
        value + "." + format))
    {
      return Messages.getString(locale, EvtCode.class.getSimpleName() +
        "." + value + "." + format);
    } else {
			return Messages.getString(locale, EvtCode.class.getSimpleName() +
        "." + value);
		}
	}

	public String evtSubCodeToStr(EvtSubCode value) {
		if (value == null) {
			return "";
		} else {
			// Subcodes have only one form, keyed "EvtSubCode.<subcode>".
			return Messages.getString(locale, EvtSubCode.class.getSimpleName() +
        "." + value);
		}
	}

	@NonNull
	public String evtCodeAndSubCodeToStr(@NonNull Evt evt) {
		return evtCodeAndSubCodeToStr(evt, EvtCodeStringFormat.STANDARD);
	}

	@NonNull
	public String evtCodeAndSubCodeToStr(@NonNull Evt
			evt, EvtCodeStringFormat format) {
		// Takes every part from the event, including external code and subcode texts, modifiers
		// and the device aspect.
		return evtCodeAndSubCodeToStr(evt.getEvtCode(), evt.getExternalEvtCodeText(),
				evt.getEvtSubCode(), evt.getExternalSubCodeText(), evt.getEvtModifiers(),
				evt.getDevAspect(), format);
	}

	@NonNull
	public String evtCodeAndSubCodeToStr(@NonNull EvtCodeAndSubCode
			evtCodeAndSubCode)
  {
		return evtCodeAndSubCodeToStr(evtCodeAndSubCode,
      EvtCodeStringFormat.STANDARD);
	}

	@NonNull
	public String evtCodeAndSubCodeToStr(@NonNull EvtCodeAndSubCode
	evtCodeAndSubCode, @CheckForNull EvtCodeStringFormat format)
  {
		// A bare code and subcode pair has no external texts, modifiers or aspect, so those are
		// passed as null and only code and subcode are printed.
		return evtCodeAndSubCodeToStr(evtCodeAndSubCode.evtCode, null,
				evtCodeAndSubCode.evtSubCode, null, null, null, format);
	}

	/**
	 * @param value
	 *          Event code; empty string if null
	 * @param externalEvtCodeText
	 *          Optional
	 */
	@NonNull
	public String evtCodeAndSubCodeToStr(@CheckForNull EvtCode
			value, @CheckForNull String externalEvtCodeText,
			@CheckForNull EvtSubCode evtSubCode,
			@CheckForNull String externalSubCodeText, @CheckForNull EvtModifiers evtModifiers,
			@CheckForNull DevAspect devAspect) {
		// Public entry with STANDARD format; the private overload below does the work.
		return evtCodeAndSubCodeToStr(value, externalEvtCodeText, evtSubCode,
				externalSubCodeText, evtModifiers, devAspect, EvtCodeStringFormat.STANDARD);
	}

	/**
	 * @param value
	 *          Event code; empty string if null
	 * @param externalEvtCodeText
	 *          Optional
	 */
	@NonNull
	private String evtCodeAndSubCodeToStr(@CheckForNull EvtCode
			value, @CheckForNull String externalEvtCodeText,
			@CheckForNull EvtSubCode evtSubCode,
			@CheckForNull String externalSubCodeText, @CheckForNull EvtModifiers evtModifiers,
			@CheckForNull DevAspect devAspect,
			EvtCodeStringFormat format) {
		if (value == null) {
			return "";
		} else {
			StringBuilder b = new StringBuilder();
			// EXTERNAL codes print the text supplied from outside instead of a message lookup.
			if (value == EvtCode.EXTERNAL) {
				b.append(externalEvtCodeText);
			} else {
				b.append(evtCodeToStr(value, format));
			}
			if (evtSubCode != null) {
				String subCodeStr;
				// An EXTERNAL subcode uses its outside text only when that text is not blank;
				// otherwise it falls back to the message for EXTERNAL itself.
				if ((evtSubCode == EvtSubCode.EXTERNAL) && (!NullSafe.isNullOrBlank
						(externalSubCodeText))) {
					subCodeStr = externalSubCodeText;
				} else {
					subCodeStr = evtSubCodeToStr(evtSubCode);
				}
				// The subcode is wrapped in the subcode qualifier message and appended after the
				// code text.
				b.append(String.format(Messages.getString
						(locale, "StringFormatter.EvtSubCodeQualifier"), subCodeStr));
			}
			// The aspect is appended only when the event code does not already imply it; PRIMARY
			// is never appended, because devAspectRedundant treats it as redundant.
			if ((devAspect != null) && !devAspectRedundant(devAspect, value)) {
        String devAspectStr = devAspectToStr(devAspect);
				b.append(String.format(Messages.getString(locale,
						"StringFormatter.DevAspectQualifier"), devAspectStr));
			}
			if (evtModifiers != null) {
				// Walking EvtModifier.values() instead of the set gives a stable order, the enum
				// declaration order, however the set itself is ordered.
				for (EvtModifier m : EvtModifier.values()) {
					if (evtModifiers.getModifierSet().contains(m) &&
							!evtModifierRedundant(m, value, evtSubCode) &&
										 !hideEvtModifier(m)) {
						String s;
						// USED_BIO is shown as the specific biometric technology when one is
						// recorded, otherwise as the generic modifier text.
						if ((m == EvtModifier.USED_BIO) &&
									(evtModifiers.getBioTechnology() !=
									null)) {
							s = bioTechnologyToStr(evtModifiers.getBioTechnology());
						} else {
							s = evtModifierToStr(m);
						}
						// Empty texts are skipped, so a modifier whose message is empty adds no
						// empty qualifier.
						if (s != null && !s.isEmpty()) {
							b.append(String.format(Messages.getString(locale,
									"StringFormatter.EvtModifierQualifier"), s));
						}
					}
				}
				// SINGLE presentation is the ordinary case and is not shown; any other
				// presentation adds a qualifier.
				if (evtModifiers.getCredPresentation() != null &&
						 evtModifiers.getCredPresentation() != CredPresentation.SINGLE)
        {
					String s = credPresentationToStr(evtModifiers.getCredPresentation());
					b.append(String.format(Messages.getString(locale,
							"StringFormatter.EvtModifierQualifier"), s));
				}
				// The escort qualifier is left out when the escort is NONE, and for a denial whose
				// subcode already reports that no escort credential was presented.
				if (!((value == EvtCode.DOOR_ACCESS_DENIED) && (evtSubCode ==
              EvtSubCode.ACCESS_DENIED_NO_ESCORT_CRED_PRESENTED)) &&
					   (evtModifiers.getEscort() != null && evtModifiers.getEscort()
								 != EscortModifier.NONE)) {
					String s = escortModifierToStr(evtModifiers.getEscort());
					b.append(String.format(Messages.getString(locale,
							"StringFormatter.EvtModifierQualifier"), s));
				}
			}
			return b.toString();
		}
	}

  /** Message exactly as presented to UI (assuming override not present) */
  @NonNull
  public String evtModifierToStr(@CheckForNull EvtModifier m) {
    // Null gives an empty string; otherwise the plain modifier message, without the hiding and
    // redundancy rules of evtCodeAndSubCodeToStr.
    if (m == null) return "";
    return Messages.getString(locale,
        EvtModifier.class.getSimpleName() + "." + m);
  }

  /**
   * Exactly same strings as {@link #evtModifierToStr}, one for each modifier
   * present.
   */
  @NonNull
  public List<String> evtModifiersToStrs(@CheckForNull EvtModifiers modifiers) {
    // Always returns a list; it is empty when modifiers is null.
    List<String> result = new ArrayList<>();
    if (modifiers == null) return result;

    Set<EvtModifier> modifiersSet = modifiers.getModifierSet();
    // Declaration order again. Unlike evtCodeAndSubCodeToStr, no modifier is hidden or dropped as
    // redundant, and USED_BIO keeps its generic text.
    for (EvtModifier m : EvtModifier.values()) {
      if (modifiersSet.contains(m)) {
        result.add(evtModifierToStr(m));
      }
    }
    return result;
  }
	
	public String evtCategoryToStr(EvtCategory value) {
		if (value == null) {
			return "";
		} else {
			// Categories follow the common pattern: the key is the simple class name, a dot and
			// the constant name.
			return Messages.getString(locale, EvtCategory.class.getSimpleName()
							+ "." + value);
		}
	}
	
	public @NonNull String evtSeverityToStr(@CheckForNull EvtSeverity s) {
	  if (s == null) return "";
	  return Messages.getString(locale, EvtSeverity.class.getSimpleName() +
	    "." + s);
	}

	/***************************************************************************
	 * Devs
	 **************************************************************************/

	@NonNull
	public String devTypeToStr(@CheckForNull Dev dev) {
  	if (dev == null) {
  		return "";
  	} else {
  		// External devices can carry free text for their type, which replaces the localized enum
  		// text.
  		if (dev.getExternalDevTypeText() != null) {
  			return dev.getExternalDevTypeText();
  		} else {
  			return devTypeToStr(dev.getDevType());
  		}
  	}
	}

	@NonNull
	public String devTypeToStr(@CheckForNull DevType value) {
	  if (value == null) {
	    return "";
	  } else {
	    return Messages.getString(locale, DevType.class.getSimpleName()
          + "." + value);
	  }
	}

  @NonNull
  public String devTypeToPluralStr(@CheckForNull DevType value) {
    if (value == null) {
      return "";
    } else {
      // The plural form lives under its own key, "DevType.<type>.plural", next to the singular
      // one.
      return Messages.getString(locale, DevType.class.getSimpleName()
            + "." + value + ".plural");
    }
  }

	@NonNull
	public String devSubTypeToStr(@CheckForNull DevSubType value) {
	  if (value == null) {
	    return "";
	  } else {
	    return Messages.getString(locale, DevSubType.class.getSimpleName()
          + "." + value);
	  }
	}

	@NonNull
	public String devUseToStr(@CheckForNull DevUse value) {
	  if (value == null) {
	    return "";
	  } else {
	    return Messages.getString(locale, DevUse.class.getSimpleName()
          + "." + value);
	  }
	}
	
	@NonNull
	public String devTypeAndSubTypeAndUseToStr(@CheckForNull Dev value) {
	  if (value == null) {
	    return "";
	  }

    // The most specific description wins: the device use if set, otherwise the subtype, otherwise
    // the type, which may be external type text.
    DevUse devUse = value.getDevUse();
    if (devUse != null) {
      return devUseToStr(devUse);
    }

    DevSubType devSubType = value.getDevSubType();
    if (devSubType != null)
      return devSubTypeToStr(devSubType);

    return devTypeToStr(value);
	}

	@NonNull
	public String devModToStr(@CheckForNull Dev dev) {
    if (dev == null) {
      return "";
    } else {
      // External model text takes precedence over the localized model, as in devTypeToStr(Dev).
      if (dev.getExternalDevModText() != null) {
        return dev.getExternalDevModText();
      } else {
        return devModToStr(dev.getDevMod());
      }
    }
	}

	@NonNull
	public String devModToStr(@CheckForNull DevMod value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale, DevMod.class.getSimpleName()
          + "." + value);
    }
	}

	@NonNull
	public String devManufacturerToStr(@CheckForNull DevManufacturer value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale, DevManufacturer.class.getSimpleName()
          + "." + value);
    }
	}

	@NonNull
	public String devPlatformToStr(@CheckForNull DevPlatform value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale, DevPlatform.class.getSimpleName()
          + "." + value);
    }
	}

  @NonNull
  public String standardVideoSizeToStr(@CheckForNull StandardVideoSize value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale, StandardVideoSize.class.getSimpleName()
          + "." + value);
    }
  }

	@NonNull
	public String devActionTypeToStr(@CheckForNull DevActionType value) {
	 if (value == null) {
     return "";
   } else {
     return Messages.getString(locale,
      DevActionType.class.getSimpleName() + "." + value);
   }
	}

  @NonNull
  public String devAddrToStr(@CheckForNull DevAddr value) {
   if (value == null) {
     return "";
   } else {
     // Address constants follow the common pattern, "DevAddr.<value>".
     return Messages.getString(locale,
      DevAddr.class.getSimpleName() + "." + value);
   }
  }

  /**
   * Return a default name for a DevAddr
   *
   * @param value
   * @param defaultResult  In the event a default name cannot be found, just
   *                       use this
   * @return
   */
  @NonNull
  public String devAddrToDefaultName(@CheckForNull DevAddr value, String defaultResult) {
    if (value == null) {
      return "";
    } else {
      // Default names use a separate ".defaultName" key; when the messages lack it, the caller's
      // fallback is returned unchanged.
      String key = DevAddr.class.getSimpleName() + "." + value + ".defaultName";
      if (Messages.hasString(locale, key)) {
        return Messages.getString(locale, key);
      } else {
        return defaultResult;
      }
    }
  }

  /**
   * Return a default name for a DevAddr
   *
   * @param value
   * @return
   */
  @NonNull
  public String devAddrToDefaultName(@CheckForNull DevAddr value) {
    if (value == null) {
      return "";
    } else {
      // The fallback name is the localized device type, a space, and the address of the DevAddr.
      return devAddrToDefaultName(value, devTypeToStr(value.getDevType()) + " " + value.getAddress());
    }
  }

  /**
   * Human-readable address of a device: the localized {@link DevAddr} if the
   * device has one, otherwise its raw address.
   */
  public String getDevAddrStr(Dev value) {
    // DevAddr.forDev maps the device to a known address constant when there is one; otherwise the
    // device's raw address string is shown.
    DevAddr devAddr = DevAddr.forDev(value);
    String devAddrStr;
    if (devAddr != null) {
      devAddrStr = devAddrToStr(devAddr);
    } else {
      devAddrStr = value.getAddress();
    }
    return devAddrStr;
  }

  public String getDevAddrStr(EvtDevRef value) {
    // Same choice as the Dev overload, applied to an event's device reference.
    DevAddr devAddr = DevAddr.forEvtDevRef(value);
    String devAddrStr;
    if (devAddr != null) {
      devAddrStr = devAddrToStr(devAddr);
    } else {
      devAddrStr = value.getAddress();
    }
    return devAddrStr;
  }	

	@NonNull
	public String devAspectToStr(@CheckForNull DevAspect value) {
		// FULL never hides an aspect, PRIMARY included.
		return devAspectToStr(value, DevAspectStringFormat.FULL);
	}

	@NonNull
	public String devAspectToStr(@CheckForNull DevAspect value,
			 DevAspectStringFormat format) {
 	   // NONPRIMARY_ONLY and NONREDUNDANT_ONLY both hide PRIMARY here. The check against an event
 	   // code is done by the callers through devAspectRedundant, not by this method.
 	   if (value == null) {
		     return "";
		 } else if ((format == DevAspectStringFormat.NONPRIMARY_ONLY ||
			 	format == DevAspectStringFormat.NONREDUNDANT_ONLY)
				 && value == DevAspect.PRIMARY) {
				return "";
		 } else {
      return Messages.getString(
          locale, DevAspect.class.getSimpleName() + "." + value);
		 }
	}

	@NonNull
	public String configStateToStr(@CheckForNull ConfigState value) {
		if (value == null) {
			return "";
		} else {
			// This and the converters after it share one pattern: null gives an empty string,
			// otherwise the text under "<SimpleClassName>.<CONSTANT>" in this formatter's locale.
			return Messages.getString(locale,
				ConfigState.class.getSimpleName() + "." + value);
		}
	}

	@NonNull
	public String maintenanceStateToStr(@CheckForNull MaintenanceState value) {
		if (value == null) {
			return "";
		} else {
			return Messages.getString(locale,
				MaintenanceState.class.getSimpleName() + "." + value);
		}
	}

	@NonNull
	public String licenseStateToStr(@CheckForNull LicenseState value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
        LicenseState.class.getSimpleName() + "." + value);
    }
  }

	@NonNull
	public String delayStateToStr(@CheckForNull DelayState value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
        DelayState.class.getSimpleName() + "." + value);
    }
  }

	@NonNull
	public String commStateToStr(@CheckForNull CommState value) {
	  if (value == null) {
	    return "";
	  } else {
	    return Messages.getString(locale,
        CommState.class.getSimpleName() + "." + value);
	  }
	}

	@NonNull
	public String commActivityStateToStr(@CheckForNull CommActivityState
		value)
	{
		if (value == null) {
			return "";
		} else {
			return Messages.getString(locale,
        CommActivityState.class.getSimpleName() + "." + value);
		}
	}

  @NonNull
  public String commEncryptionStateToStr(@CheckForNull CommEncryptionState value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          CommEncryptionState.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String commOfflineReasonToStr(@CheckForNull CommOfflineReason value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          CommOfflineReason.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String pairingStateToStr(@CheckForNull PairingState value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          PairingState.class.getSimpleName() + "." + value);
    }
  }

	@NonNull
	public String activityStateToStr(@CheckForNull ActivityState value) {
	  if (value == null) {
	    return "";
	  } else {
	    return
	      Messages.getString(locale,
          ActivityState.class.getSimpleName() + "." + value);
	  }
	}

  @NonNull
  public String supervisionStateToStr(@CheckForNull SupervisionState value) {
    if (value == null) {
      return "";
    } else {
      return
        Messages.getString(locale,
            SupervisionState.class.getSimpleName() + "." + value);
    }
  }

	@NonNull
	public String maskingStateToStr(@CheckForNull MaskingState value) {
	  if (value == null) {
	    return "";
	  } else {
	    return
	      Messages.getString(locale,
          MaskingState.class.getSimpleName() + "." + value);
	  }
	}
  @NonNull
  public String armingStateToStr(@CheckForNull ArmingState value) {
    if (value == null) {
      return "";
    } else {
      return
        Messages.getString(locale,
            ArmingState.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String armingTypeStateToStr(@CheckForNull ArmingTypeState value) {
    if (value == null) {
      return "";
    } else {
      return
          Messages.getString(locale,
              ArmingTypeState.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String bypassStateToStr(@CheckForNull
                                        BypassState value) {
    if (value == null) {
      return "";
    } else {
      return
          Messages.getString(locale,
              BypassState.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String armingReadyStateToStr(@CheckForNull
                                          ArmingReadyState value) {
    if (value == null) {
      return "";
    } else {
      return
          Messages.getString(locale,
              ArmingReadyState.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String powerStateToStr(@CheckForNull
                                        PowerState value) {
    if (value == null) {
      return "";
    } else {
      return
          Messages.getString(locale,
              PowerState.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String batteryStateToStr(@CheckForNull BatteryState value) {
    if (value == null) {
      return "";
    } else {
      return
          Messages.getString(locale,
              BatteryState.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String tamperStateToStr(@CheckForNull TamperState value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          TamperState.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String securityStateToStr(@CheckForNull SecurityState value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          SecurityState.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String troubleStateToStr(@CheckForNull TroubleState value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          TroubleState.class.getSimpleName() + "." + value);
    }
  }

	@NonNull
	public String unitsToStr(@CheckForNull Units value) {
	  if (value == null) {
	    return "";
	  } else {
	    return Messages.getString(locale,
        Units.class.getSimpleName() + "." + value);
	  }
	}

  @NonNull
  public String doorModeStaticStateToStr(@CheckForNull DoorModeStaticState
                                                 value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          DoorModeStaticState.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String schedDayToStr(@CheckForNull SchedDay value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          SchedDay.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String apbModeToStr(@CheckForNull ApbMode value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          ApbMode.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String apbMethodToStr(@CheckForNull ApbMethod value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          ApbMethod.class.getSimpleName() + "." + value);
    }
  }
  @NonNull
  public String airlockModeToStr(@CheckForNull AirlockMode value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          AirlockMode.class.getSimpleName() + "." + value);
    }
  }


  @NonNull
  public String doorModeToStr(@CheckForNull DoorMode value)
  {
    // CommonDoorModes turns the door mode into a key suffix under DoorModeType; a null mode, or
    // one it cannot map, gives null and so an empty string.
    String messageKeySuffix =
        CommonDoorModes.doorModeToMessageKey(value);

    if (messageKeySuffix == null) {
      return "";
    } else {
      return Messages.getString(locale,
        DoorModeType.class.getSimpleName() + "." + messageKeySuffix);
    }
  }

	@NonNull
	public String doorModeTypeToStr(@CheckForNull DoorModeType value) {
	  if (value == null) {
	    return "";
	  } else {
	    return Messages.getString(locale,
        DoorModeType.class.getSimpleName() + "." + value);
	  }
	}

  @NonNull
  public String privTypeToStr(@CheckForNull PrivType value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          PrivType.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String credReaderCommTypeToStr(@CheckForNull CredReaderCommType value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          CredReaderCommType.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String credReaderTamperTypeToStr(@CheckForNull CredReaderTamperType value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          CredReaderTamperType.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String credReaderLedTypeToStr(@CheckForNull CredReaderLedType value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          CredReaderLedType.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String VMSCommTypeToStr(@CheckForNull VMSCommType value) {
		if (value == null) {
			return "";
		} else {
			return Messages.getString(locale,
				VMSCommType.class.getSimpleName() + "." + value);
		}
	}

	@NonNull
	public String commFamilyToStr(@CheckForNull CommFamily value) {
		if (value == null) {
			return "";
		} else {
			return Messages.getString(locale,
				CommFamily.class.getSimpleName() + "." + value);
		}
	}

  @NonNull
  public String bioAspectToStr(@CheckForNull BioAspect value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          BioAspect.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String bioFormatToStr(@CheckForNull BioFormat value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          BioFormat.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String bioSampleSourceToStr(@CheckForNull BioSampleSource value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          BioSampleSource.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String bioTechnologyToStr(@CheckForNull BioTechnology value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          BioTechnology.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String credPresentationToStr(@CheckForNull CredPresentation
                                              value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          CredPresentation.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String escortModifierToStr(@CheckForNull EscortModifier value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          EscortModifier.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String networkInterfaceTypeToStr(@CheckForNull NetworkInterfaceType value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          NetworkInterfaceType.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String networkAddressMethodToStr(@CheckForNull NetworkAddressMethod value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          NetworkAddressMethod.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String wifiSecurityTypeToStr(@CheckForNull WifiSecurityType value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          WifiSecurityType.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String doorStrikeReleaseModeToStr(@CheckForNull DoorStrikeReleaseMode value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          DoorStrikeReleaseMode.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String doorUseTrackingToStr(@CheckForNull DoorUseTracking value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          DoorUseTracking.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String reportTemplateTypeToStr(@CheckForNull ReportTemplateType value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          ReportTemplateType.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String policyPriorityToStr(@CheckForNull PolicyPriority value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          PolicyPriority.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String auditTypeToStr(@CheckForNull AuditType value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          AuditType.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String auditChangeTypeToStr(@CheckForNull AuditChangeType value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          AuditChangeType.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String mailAuditCodeToStr(@CheckForNull MailAuditCode value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          MailAuditCode.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String syncObjTypeToStr(@CheckForNull SyncObjType value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          SyncObjType.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String syncObjSubTypeToStr(@CheckForNull SyncObjSubType value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          SyncObjSubType.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String commandCredTemplateTypeToStr(@CheckForNull CommandCredTemplateType
      value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          CommandCredTemplateType.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String elevatorControlModeToStr(@CheckForNull ElevatorControlMode value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          ElevatorControlMode.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String keyMapTypeToStr(@CheckForNull KeyMapType value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          KeyMapType.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String appPrivRoleToStr(@CheckForNull AppPrivRole value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          AppPrivRole.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String supervisionTypeToStr(@CheckForNull SupervisionType value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          SupervisionType.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String mercuryMr51eCommModeToStr(@CheckForNull MercuryMr51eCommMode value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          MercuryMr51eCommMode.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String mercuryScpEncryptionTypeToStr(@CheckForNull MercuryScpEncryptionType value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          MercuryScpEncryptionType.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String mercurySioEncryptionTypeToStr(@CheckForNull MercurySioEncryptionType value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          MercurySioEncryptionType.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String credReaderLedColorToStr(@CheckForNull CredReaderLedColor value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          CredReaderLedColor.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String moduleToStr(@CheckForNull z9.om.ui.Module value) {
    if (value == null) {
      return "";
    } else {
      // The simple name here is just "Module", so keys read "Module.<value>".
      return Messages.getString(locale,
          z9.om.ui.Module.class.getSimpleName() + "." + value);
    }
  }

  public String credHolderPhoneTypeToStr (@CheckForNull
      CredHolderPhoneType value)
  {
	  if (value == null) {
	      return "";
	  } else {
	      return Messages.getString(locale,
	          CredHolderPhoneType.class.getSimpleName() + "." + value);
	    }
  }
  
  public String videoGridFormatToStr  (@CheckForNull
      VideoGridFormat value)
  {
	  if (value == null) {
	      return "";
	  } else {
	      return Messages.getString(locale,
	          VideoGridFormat.class.getSimpleName() + "." + value);
	    }

  }


  public String accountDisabledReasonToStr(@CheckForNull
      AccountDisabledReason value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          AccountDisabledReason.class.getSimpleName() + "." + value);
    }

  }

  public String credHolderEmailTypeToStr(@CheckForNull
      CredHolderEmailType value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          CredHolderEmailType.class.getSimpleName() + "." + value);
    }

  }


  public String backupFrequencyToStr(@CheckForNull
      BackupFrequency value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          BackupFrequency.class.getSimpleName() + "." + value);
    }

  }

  public String credHolderStreetAddrTypeToStr(@CheckForNull
      CredHolderStreetAddrType value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          CredHolderStreetAddrType.class.getSimpleName() + "." + value);
    }
  }

  public String policyTriggerTypeToStr(
      @CheckForNull PolicyTriggerType value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
        PolicyTriggerType.class.getSimpleName() + "." + value);
    }
  }

  public String credDesignPanelTypeToStr(@CheckForNull CredDesignPanelType value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
        CredDesignPanelType.class.getSimpleName() + "." + value);
    }
  }

  public String policyActionTypeToStr(
      @CheckForNull PolicyActionType value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
        PolicyActionType.class.getSimpleName() + "." + value);
    }
  }

  public String devAuthenticationTypeToStr(@CheckForNull DevAuthenticationType value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
        DevAuthenticationType.class.getSimpleName() + "." + value);
    }
  }

	/***************************************************************************
	 * Audit
	 **************************************************************************/

	/** Get descriptive name for audit event - suitable for Incident Builder */
	@NonNull
	public String auditToDescriptionStr(@CheckForNull Audit a) {
	  // Audits without a type describe as an empty string.
	  if (a == null) return "";
	  if (a.getType() == null) return "";
	  // Each audit type is cast with ObjectModel.proxySafeCast to its subclass and described by
	  // its own method; types without a case fall through to an empty string.
	  switch (a.getType()) {
	  case DB_CHANGE:
      return dbChangeAuditToDescriptionStr(ObjectModel.proxySafeCast(a,
        DbChangeAudit.class));
    case DEV_ACTION:
      return devActionAuditToDescriptionStr(ObjectModel.proxySafeCast(a,
        DevActionAudit.class));
    case MAIL:
      return mailAuditToDescriptionStr(ObjectModel.proxySafeCast(a,
        MailAudit.class));
    }
	  return "";
	}
	
	/** Get descriptive name for audit event - suitable for Incident Builder */
	@NonNull
  public String dbChangeAuditToDescriptionStr(@CheckForNull DbChangeAudit a) {
	  if (a == null) return "";
	  StringBuilder b = new StringBuilder();
	  DbChangeAuditObjRef objRef = a.getObjRef();
	  if (objRef != null) {
	    // The subtype, when present, is more specific than the object type and replaces it. The
	    // space separates it from the change type, giving "<object> <change>", or just "<change>"
	    // when there is no object reference.
	    if (objRef.getObjSubType() != null) {
        b.append(syncObjSubTypeToStr(objRef.getObjSubType()));
      } else {
        b.append(syncObjTypeToStr(objRef.getObjType()));
      }
	    b.append(" ");
	  }
    b.append(auditChangeTypeToStr(a.getChangeType()));
    return b.toString();
	}

	/** Get descriptive name for audit event - suitable for Incident Builder */
	@NonNull
  public String devActionAuditToDescriptionStr(@CheckForNull DevActionAudit a) {
	  if (a == null) return "";
	  StringBuilder b = new StringBuilder();
    b.append(devActionTypeToStr(a.getDevActionType()));
    // Parameters are appended after ": " only when there are some and they describe to non-blank
    // text.
    if (a.getParams() != null && !a.getParams().isEmpty()) {
      String paramsStr = devActionAuditParamsToDescriptionStr(a.getParams());
      if (!NullSafe.isNullOrBlank(paramsStr)) {
        b.append(": ");
        b.append(paramsStr);
      }
    }
    return b.toString();
  }

	/** Get descriptive name for audit event - suitable for Incident Builder */
	@NonNull
  public String devActionAuditParamsToDescriptionStr(@CheckForNull DevActionAuditParams p) {
	  if (p == null || p.isEmpty()) return "";
	  StringBuilder b = new StringBuilder();
	  // Only the door mode type parameter is described; other parameters add nothing.
	  b.append(doorModeTypeToStr(p.getDoorModeType()));
    return b.toString();
  }

	/** Get descriptive name for audit event - suitable for Incident Builder */
	@NonNull
  public String mailAuditToDescriptionStr(@CheckForNull MailAudit a) {
	  if (a == null) return "";
    // A mail audit is described by its mail audit code alone.
    return mailAuditCodeToStr(a.getMailAuditCode());
  }
	
	/** Get data or value - suitable for Incident Builder */
	@NonNull
	public String formatDataOrValue(@CheckForNull Audit a) {
	  if (a == null) return "";
	  // The audit type must be non-null here: switching on a null enum throws
	  // NullPointerException.
	  switch (a.getType()) {
	  case DB_CHANGE:
      return formatDataOrValue_DbChangeAudit(ObjectModel.proxySafeCast(a,
        DbChangeAudit.class));
    case DEV_ACTION:
      return formatDataOrValue_DevActionAudit(ObjectModel.proxySafeCast(a,
        DevActionAudit.class));
    case MAIL:
      return formatDataOrValue_MailAudit(ObjectModel.proxySafeCast(a,
        MailAudit.class));
	  }
	  return "";
	}
	
  /** Get data or value - suitable for Incident Builder */
	@NonNull
  public String formatDataOrValue_DbChangeAudit(@CheckForNull DbChangeAudit a) {
    if (a == null) return "";
    // For DB changes the data is the changed object's name; a missing reference or name gives
    // empty.
    if (a.getObjRef() != null && a.getObjRef().getName() != null) {
      return a.getObjRef().getName();
    }
    return "";
  }

  /** Get data or value - suitable for Incident Builder */
	@NonNull
  public String formatDataOrValue_DevActionAudit(@CheckForNull DevActionAudit a) {
    if (a == null) return "";
    // For device actions the data is the target device's name.
    if (a.getEvtDevRef() != null && a.getEvtDevRef().getName() != null) {
      return a.getEvtDevRef().getName();
    }
    return "";
  }

  /** Get data or value - suitable for Incident Builder */
	@NonNull
  public String formatDataOrValue_MailAudit(@CheckForNull MailAudit a) {
    if (a == null) return "";
    // For mail audits the data is the subject line.
    if (a.getSubject() != null) return a.getSubject();
    return "";
  }

	/** Comma-separated recipients of a mail audit */
	@NonNull
	public String mailToToStr(@CheckForNull MailAudit a) {
	  if (a == null) return "";
	  if (a.getMailTo() == null) return "";
	  StringBuilder b = new StringBuilder();
	  // The flag puts ", " only between entries, so recipients a and b print as "a, b" and a
	  // single recipient has no separator.
	  boolean first = true;
    for (String mailTo : a.getMailTo()) {
      if (first) {
        first = false;
      } else {
        b.append(", ");
      }
      b.append(mailTo);
    }
    return b.toString();
	}

	/***************************************************************************
	 * DevStates
	 **************************************************************************/

	/**
	 * Summary of a single {@link DevAspectState}. Unlike
	 * {@link #devStateToStr(DevState)}, no other aspects are taken into account.
	 */
  @NonNull
  public String devAspectStateToStr(@CheckForNull DevAspectState value) {
    // COMPACT is the default format.
    return devAspectStateToStr(value, DevAspectStateFormat.COMPACT);
  }

  /**
   * See {@link #devAspectStateToStr(DevAspectState)} javadoc
   */
  @NonNull
  public String devAspectStateToStr(@CheckForNull DevAspectState value,
      DevAspectStateFormat format)
  {
    if (value == null) {
      return "";
    }
    String prefix = "";

    // If device is offline, do not bother showing other arming/security states.
    CommState commState = value.getFreshCommState();
    if (commState != null && commState == CommState.OFFLINE) {
      return commStateToStr(commState);
    }

    ArmingState armingState = value.getFreshArmingState();
    // Each abnormal condition below appends its text and ": " to the prefix, in a fixed order:
    // arming with its type in brackets, bypass, masking, delay, tamper, power, battery,
    // maintenance.
    if ((armingState != null) && (armingState != ArmingState.DISARMED)) {
      prefix += armingStateToStr(armingState);
      ArmingTypeState armingTypeState = value.getFreshArmingTypeState();
      if ((armingTypeState != null) && (armingTypeState != null)) {
        prefix += " (" + armingTypeStateToStr(armingTypeState) + ")";
      }
      prefix += ": ";
    }
    BypassState bypassState = value.getFreshBypassState();
    if ((bypassState != null) && (bypassState == BypassState.BYPASS)) {
      prefix += (bypassStateToStr(bypassState) + ": ");
    }
    MaskingState maskingState = value.getFreshMaskingState();
    if ((maskingState != null) && (maskingState == MaskingState.MASKED)) {
      prefix += (maskingStateToStr(maskingState) + ": ");
    }
    DelayState delayState = value.getFreshDelayState();
    if ((delayState != null) && (delayState != DelayState.NONE)) {
      prefix += (delayStateToStr(delayState) + ": ");
    }
    TamperState tamperState = value.getFreshTamperState();
    if ((tamperState != null) && (tamperState != TamperState.NORMAL)) {
      prefix += (tamperStateToStr(tamperState) + ": ");
    }
    PowerState powerState = value.getFreshPowerState();
    if ((powerState != null) && (powerState != PowerState.PRIMARY_POWER)) {
      prefix += (powerStateToStr(powerState) + ": ");
    }
    BatteryState batteryState = value.getFreshBatteryState();
    if ((batteryState != null) && (batteryState != BatteryState.BATTERY_OK)) {
      prefix += (batteryStateToStr(batteryState) + ": ");
    }
    MaintenanceState maintenanceState = value.getFreshMaintenanceState();
    // Only MAINTENANCE adds to the prefix; null and other values are skipped.
    if (maintenanceState == MaintenanceState.MAINTENANCE) {
      prefix += maintenanceStateToStr(maintenanceState) + ": ";
    }
    SupervisionState supervisionState = value.getFreshSupervisionState();
    // The main text is the first match in priority order: abnormal supervision, external state,
    // online comm activity, door mode, door local state, activity, comm, config. Supervision and
    // external state end the method here.
    if (supervisionState != null &&
        supervisionState != SupervisionState.NORMAL)
    {
      return prefix + supervisionStateToStr(supervisionState);
    } else if (value.getFreshExternalState() != null) {
      return prefix + value.getFreshExternalState();
    }
    // Comm activity is reported only while ONLINE and not IDLE.
    if (commState != null) {
      CommActivityState commActivityState = value.getFreshCommActivityState();
      if (commState == CommState.ONLINE && commActivityState != null &&
          commActivityState != CommActivityState.IDLE)
      {
        return prefix + commActivityStateToStr(commActivityState
            );
      }
    }

    ActivityState activityState = value.getFreshActivityState();

    // Check for door mode statuses that are shown by default
    DoorMode doorMode = value.getFreshDoorMode();
    // A non-empty door mode is shown when the door is statically unlocked, or whenever the
    // activity state is not ACTIVE, null included; an ACTIVE door that is not statically unlocked
    // goes on to the later states.
    if (doorMode != null && !doorMode.isEmpty() &&
        (DoorMode.doorStaticallyUnlocked(doorMode) ||
        (activityState != ActivityState.ACTIVE)))
    {
      return prefix + doorModeToStr(doorMode);
    }
    // END: Check for door mode statuses that are shown by default

    DoorLocalState doorLocalState = value.getFreshDoorLocalState();
    if (doorLocalState != null) {
      return prefix + doorLocalStateToStr(doorLocalState);
    }

    if (activityState != null) {
      return prefix + activityStateToStr(activityState);
    } else if (commState != null) {
      return prefix + commStateToStr(commState);
    } else if (
        value.getFreshConfigState() != null)
    {
      return prefix + configStateToStr(value.getFreshConfigState()
          );
    } else if (maskingState == MaskingState.MASKED) {
      // With only masking set, the masking text alone is returned; the prefix built above is not
      // included.
      return maskingStateToStr(maskingState);
    } else {
      // No main state: the prefix itself is the result with its trailing ": " removed, so a prefix
      // "X: " with tamper text X becomes "X".
      if (prefix.length() > 0) {

        // Strip final ": " seperator
        if (prefix.endsWith(": ")) {
          return prefix.substring(0, prefix.length() - 2);
        }

        return prefix;
      } else {
        return "";
      }
    }
  }

	/**
	 * Summary of a whole {@link DevState}: like
	 * {@link #devAspectStateToStr(DevAspectState)} for the PRIMARY aspect, with
	 * tamper, comm and activity states of the other aspects added to the
	 * prefix when the messages have an aspect-specific string for them.
	 *
	 * @param devState
	 * @return
	 */
	 @NonNull
	 public String devStateToStr(@CheckForNull DevState devState) {
		 return devStateToStr(devState, DevAspectStateFormat.COMPACT);
	 }

	 /**
	  * See {@link #devStateToStr(DevState)} javadoc
	  */
	 @NonNull
	 public String devStateToStr(@CheckForNull DevState devState, DevAspectStateFormat format)
	 {
	  if (devState == null) {
		  	return "";
		  }

		// Only the PRIMARY aspect drives the main text. A device without one is treated as an
		// empty aspect state, so only the other aspects' prefix parts can contribute.
		DevAspectState value = devState.getDevAspectStates().get(DevAspect.PRIMARY);
		if (value == null)
			value = new DevAspectState();

	    String prefix = "";

	    // If device is offline, do not bother showing other arming/security states.
	    CommState commState = value.getFreshCommState();
	    if (commState != null && commState == CommState.OFFLINE) {
	      return commStateToStr(commState);
	    }

	    ArmingState armingState = value.getFreshArmingState();
	    if ((armingState != null) && (armingState != ArmingState.DISARMED)) {
	      prefix += armingStateToStr(armingState);
	      ArmingTypeState armingTypeState = value.getFreshArmingTypeState();
	      if ((armingTypeState != null) && (armingTypeState != null)) {
	        prefix += " (" + armingTypeStateToStr(armingTypeState) + ")";
	      }
	      prefix += ": ";
	    }
	    BypassState bypassState = value.getFreshBypassState();
	    if ((bypassState != null) && (bypassState == BypassState.BYPASS)) {
	      prefix += (bypassStateToStr(bypassState) + ": ");
	    }
	    MaskingState maskingState = value.getFreshMaskingState();
	    if ((maskingState != null) && (maskingState == MaskingState.MASKED)) {
	      prefix += (maskingStateToStr(maskingState) + ": ");
	    }
	    DelayState delayState = value.getFreshDelayState();
	    if ((delayState != null) && (delayState != DelayState.NONE)) {
	      prefix += (delayStateToStr(delayState) + ": ");
	    }
	    TamperState tamperState = value.getFreshTamperState();
	    if ((tamperState != null) && (tamperState != TamperState.NORMAL)) {
	      prefix += (tamperStateToStr(tamperState) + ": ");
	    }
	    
	    // begin: tamper state prefix for all non-PRIMARY aspects
	    for (DevAspect devAspect : DevAspect.values()) {
	      // Adds the tamper text of every other aspect that has a state, in DevAspect order, after
	      // the PRIMARY tamper text and before power; aspects without an aspect-specific tamper
	      // message add nothing.
	      if (devAspect == DevAspect.PRIMARY) {
	        continue;
	      }
	      DevAspectState devAspectState = devState.getDevAspectStates().get(devAspect);
	      if (devAspectState != null) {
	        String tamperStateThisAspectStr =
	        		tamperStateToStr(devAspectState.getFreshTamperState(), devAspect);

	        if (!NullSafe.isNullOrBlank(tamperStateThisAspectStr)) {
	        	prefix += (tamperStateThisAspectStr + ": ");
	        }
	      }
	    }
	    // end: tamper state prefix for all non-PRIMARY aspects

	    PowerState powerState = value.getFreshPowerState();
	    if ((powerState != null) && (powerState != PowerState.PRIMARY_POWER)) {
	      prefix += (powerStateToStr(powerState) + ": ");
	    }
	    BatteryState batteryState = value.getFreshBatteryState();
	    if ((batteryState != null) && (batteryState != BatteryState.BATTERY_OK)) {
	      prefix += (batteryStateToStr(batteryState) + ": ");
	    }
	    MaintenanceState maintenanceState = value.getFreshMaintenanceState();
	    if (maintenanceState == MaintenanceState.MAINTENANCE) {
	      prefix += maintenanceStateToStr(maintenanceState) + ": ";
	    }
	    SupervisionState supervisionState = value.getFreshSupervisionState();
	    if (supervisionState != null &&
	        supervisionState != SupervisionState.NORMAL)
	    {
	      return prefix + supervisionStateToStr(supervisionState);
	    } else if (value.getFreshExternalState() != null) {
	      return prefix + value.getFreshExternalState();
	    }
	    if (commState != null) {
	      CommActivityState commActivityState = value.getFreshCommActivityState();
	      if (commState == CommState.ONLINE && commActivityState != null &&
	          commActivityState != CommActivityState.IDLE)
	      {
	        return prefix + commActivityStateToStr(commActivityState
	            );
	      }
	    }

	    // begin: comm state prefix for all non-PRIMARY aspects
	    for (DevAspect devAspect : DevAspect.values()) {
	      // The other aspects' comm texts are added only after the early returns above, so they
	      // are absent whenever supervision, external state or comm activity decided the result.
	      if (devAspect == DevAspect.PRIMARY) {
	        continue;
	      }
	      DevAspectState devAspectState = devState.getDevAspectStates().get(devAspect);
	      if (devAspectState != null) {
	        String commStateThisAspectStr =
	        		commStateToStr(devAspectState.getFreshCommState(), devAspect);

	        if (!NullSafe.isNullOrBlank(commStateThisAspectStr)) {
	        	prefix += (commStateThisAspectStr + ": ");
	        }
	      }
	    }
	    // end: comm state prefix for all non-PRIMARY aspects

	    // begin: activity state prefix for all non-PRIMARY aspects; only aspects
	    // with an aspect-specific message contribute (see activityStateToStr)
	    for (DevAspect devAspect : DevAspect.values()) {
	      // The other aspects' activity texts, added the same way; through
	      // activityStateToStr(state, aspect) a WARNING can borrow the aspect's ACTIVE message,
	      // and REPEATING_PULSE uses the plain activity text.
	      if (devAspect == DevAspect.PRIMARY) {
	        continue;
	      }
	      DevAspectState devAspectState = devState.getDevAspectStates().get(devAspect);
	      if (devAspectState != null) {
	        String activityStateThisAspectStr =
	        		activityStateToStr(devAspectState.getFreshActivityState(), devAspect);

	        if (!NullSafe.isNullOrBlank(activityStateThisAspectStr)) {
	        	prefix += (activityStateThisAspectStr + ": ");
	        }
	      }
	    }
	    // end: activity state prefix for all non-PRIMARY aspects

	    ActivityState activityState = value.getFreshActivityState();

	    // Check for door mode statuses that are shown by default
	    DoorMode doorMode = value.getFreshDoorMode();
	    if (doorMode != null && !doorMode.isEmpty() &&
	        (DoorMode.doorStaticallyUnlocked(doorMode) ||
	        (activityState != ActivityState.ACTIVE)))
	    {
	      // From here on the logic matches devAspectStateToStr, with the extra aspect texts
	      // already in the prefix.
	      return prefix + doorModeToStr(doorMode);
	    }
	    // END: Check for door mode statuses that are shown by default

	    DoorLocalState doorLocalState = value.getFreshDoorLocalState();
	    if (doorLocalState != null) {
	      return prefix + doorLocalStateToStr(doorLocalState);
	    }

	    if (activityState != null) {
	      return prefix + activityStateToStr(activityState);
	    } else if (commState != null) {
	      return prefix + commStateToStr(commState);
	    } else if (
	        value.getFreshConfigState() != null)
	    {
	      return prefix + configStateToStr(value.getFreshConfigState()
	          );
	    } else if (maskingState == MaskingState.MASKED) {
	      return maskingStateToStr(maskingState);
	    } else {
	      if (prefix.length() > 0) {

	        // Strip final ": " seperator
	        if (prefix.endsWith(": ")) {
	          return prefix.substring(0, prefix.length() - 2);
	        }

	        return prefix;
	      } else {
	        return "";
	      }
	    }
	  }

  /**
   * Activity state of a non-PRIMARY aspect, using the aspect-specific message
   * "ASPECT.ActivityState.VALUE"; empty if there is none. A WARNING state
   * falls back to the aspect's ACTIVE message with the WARNING text appended.
   * For a null or PRIMARY aspect, or REPEATING_PULSE, the plain string is
   * used.
   */
  public String activityStateToStr(@CheckForNull ActivityState activityState,
      @CheckForNull DevAspect devAspect)
  {
    if (activityState == null) {
      return "";
    }
    // The aspect-specific lookup applies to non-PRIMARY aspects and any state except
    // REPEATING_PULSE; the key is built like "BATTERY_LEVEL.ActivityState.ACTIVE".
    if (devAspect != null && devAspect != DevAspect.PRIMARY &&
        activityState != ActivityState.REPEATING_PULSE)
    {
      String key = devAspect.toString() + "." +
          ActivityState.class.getSimpleName() + "." + activityState;
      if (Messages.hasString(locale, key)) {
        return Messages.getString(locale, key);
      }
      // A WARNING without its own message reuses the aspect's ACTIVE message with the plain
      // WARNING text in brackets, giving "A (W)".
      if (activityState == ActivityState.WARNING) {
        String key1 = devAspect.toString() + "." +
            ActivityState.class.getSimpleName() + "." + ActivityState.ACTIVE;
        if (Messages.hasString(locale, key1)) {
          return Messages.getString(locale, key1) + " (" +
              activityStateToStr(activityState) + ")";
        }
      }
      // No aspect-specific text: empty, so devStateToStr adds nothing for this aspect.
      return "";
    }
    // A null or PRIMARY aspect, or REPEATING_PULSE, uses the plain activity message.
    return activityStateToStr(activityState);
  }

  /**
   * Tamper state using the aspect-specific message
   * "ASPECT.TamperState.VALUE" (PRIMARY if {@code devAspect} is null); empty
   * if there is none.
   */
  public String tamperStateToStr(@CheckForNull TamperState tamperState,
      @CheckForNull DevAspect devAspect)
  {
    if (tamperState == null) {
      return "";
    }
    // A null aspect is looked up as PRIMARY.
    if (devAspect == null) {
      devAspect = DevAspect.PRIMARY;
    }
    String key = devAspect.toString() + "." +
        TamperState.class.getSimpleName() + "." + tamperState;
    // There is no fallback to the plain tamper message and no state is excluded, so whether a
    // given state shows, NORMAL included, depends only on whether its key exists.
    if (Messages.hasString(locale, key)) {
      return Messages.getString(locale, key);
    }
    return "";
  }

  /**
   * Comm state using the aspect-specific message "ASPECT.CommState.VALUE"
   * (PRIMARY if {@code devAspect} is null); empty if there is none.
   */
  public String commStateToStr(@CheckForNull CommState commState,
      @CheckForNull DevAspect devAspect)
  {
    if (commState == null) {
      return "";
    }
    // A null aspect is looked up as PRIMARY, as in tamperStateToStr.
    if (devAspect == null) {
      devAspect = DevAspect.PRIMARY;
    }
    String key = devAspect.toString() + "." +
        CommState.class.getSimpleName() + "." + commState;
    // Like the tamper lookup: only aspect-specific keys count, and a missing key gives an empty
    // string.
    if (Messages.hasString(locale, key)) {
      return Messages.getString(locale, key);
    }
    return "";
  }

  /***************************************************************************
   * Units and values
   **************************************************************************/

	@CheckForNull
	public static Units getUnits(@CheckForNull DevAspect devAspect,
			boolean defaultFahrenheit, @CheckForNull DevOrEvtDevRef dev) {

		// Only temperature, humidity and battery level have units; every other aspect gives null,
		// and values are then printed without units.
		if (devAspect == null) return null;
		switch (devAspect) {
		case TEMPERATURE:
			// The flag only picks the unit; the conversion of the value happens in withUnits.
			return defaultFahrenheit ? Units.FAHRENHEIT : Units.CELSIUS;
		case HUMIDITY:
			return Units.PERCENT;
		case BATTERY_LEVEL:
			// Battery level is in volts for the platforms that useVoltsForBatteryLevel selects,
			// and a percentage for all others.
			if (useVoltsForBatteryLevel(dev)) { return Units.VOLTS; }
			else return Units.PERCENT;

		}
		return null;
	}
	public static int getPrecision(@CheckForNull DevOrEvtDevRef dev, @CheckForNull DevAspect devAspect) {
		// That sensor module always gets two decimals whatever the aspect. It is tested before the
		// aspect, so it also covers a null aspect.
		if (dev != null && dev.getDevMod() == DevMod.SENSOR_BACNET_ANALOG_INPUT) {
			return 2;
		}
		if (devAspect == null) return 0;
		switch (devAspect) {
		case TEMPERATURE:
			return 1;
		case HUMIDITY:
			return 1;
		case BATTERY_LEVEL:
			// Volt readings keep two decimals and percentages one, in step with getUnits.
			if (useVoltsForBatteryLevel(dev)) { return 2; }
			else return 1;
		}
		return 0;
	}

	static boolean useVoltsForBatteryLevel(@CheckForNull DevOrEvtDevRef dev) {
		// Selects two specific device platforms; getUnits and getPrecision both use this test, so
		// the unit and the number of decimals always agree.
		if (dev != null && (dev.getDevPlatform() == DevPlatform.ALLEGION_ENGAGE || 
				dev.getDevPlatform() == DevPlatform.ASSA_DSR)) {
			 return true;
		}
		return false;
	}
	public String withUnits(BigDecimal value, @CheckForNull DevOrEvtDevRef dev, DevAspect devAspect,
			boolean defaultFahrenheit)
	{
		if (value == null) {
			return "";
		} else {
			// Units are decided first because a Fahrenheit unit means the value is converted with
			// TemperatureRead.getTempF before formatting; all other units print the value as
			// given.
			Units units = getUnits(devAspect, defaultFahrenheit, dev);
			if (units == Units.FAHRENHEIT) {
				value = BigDecimal.valueOf(TemperatureRead.getTempF(value));
			}
			// Precision comes from the same device and aspect, e.g. 1 for temperature, so a
			// converted reading prints as 69.8 with one decimal.
			int precision = getPrecision(dev,devAspect);
			return withUnits(value, units, precision);
		}
	}

  public String toDecimalString(BigDecimal value, int precision) {
    if (value == null) return "";
    // A negative precision would build an invalid pattern, so it is rejected up front.
    if (precision < 0) throw new IllegalArgumentException("" + precision);
    // With precision 1, the value 21.456 prints as 21.5, or 21,5 in a locale that uses a decimal
    // comma.
    String formatStr = String.format("%s%d%s", "%.", precision, "f"); // gives "%.0f" for precision = 0, "%.1f" for precision = 1, etc.
    try {
      // Formats in this formatter's locale, which decides the decimal separator; a null locale
      // applies no localization.
      return String.format(locale, formatStr, value);
    } catch (RuntimeException e) {
      // The pattern and inputs are logged before rethrowing, so the failing value shows up in the
      // log.
      logger.error("toDecimalString: precision="+precision+" value="+value+" formatStr="+formatStr+": "+e);
      throw e;
    }
  }

  public String toDecimalString(double value, int precision) {
    if (precision < 0) throw new IllegalArgumentException("" + precision);
    String formatStr = String.format("%s%d%s", "%.", precision, "f"); // gives "%.0f" for precision = 0, "%.1f" for precision = 1, etc.
    // Same pattern building for a double; no logging or rethrow wrapper here.
    return String.format(locale, formatStr, value);
  }

  public String withUnits(BigDecimal value, Units units, int precision)
  {
    if (value == null) {
      return "";
    } else if (units == null) {
      // No units: just the number at the given precision.
      return toDecimalString(value, precision);
    } else {
      // ValueWithUnits receives the formatted number and then the units text, so a number "21.5"
      // with unit text U is laid out by the message.
      return String.format(
          locale, Messages.getString(locale, "StringFormatter.ValueWithUnits"),
          toDecimalString(value, precision), unitsToStr(units));
    }
  }

  public String withUnits(Double value, Units units, int precision)
  {
    if (value == null) {
      return "";
    } else if (units == null) {
      return toDecimalString(value, precision);
    } else {
      // Double variant, identical apart from the value type.
      return String.format(
          locale, Messages.getString(locale, "StringFormatter.ValueWithUnits"),
          toDecimalString(value, precision), unitsToStr(units));
    }
  }

	public  static boolean showValueAsData(@CheckForNull DevOrEvtDevRef dev, @CheckForNull DevAspect devAspect) {

		// That sensor module always shows its value as data, even with no aspect.
		if (dev != null && dev.getDevMod() == DevMod.SENSOR_BACNET_ANALOG_INPUT) {
			return true;
		}


		if (devAspect == null) return false;
		// The aspects that have units in getUnits are the ones shown as values; all others are
		// not.
		switch (devAspect) {
			case TEMPERATURE:
			case HUMIDITY:
			case BATTERY_LEVEL:
				return true;
		}
		return false;
	}

	@NonNull
	public String formatDataOrValue(@NonNull Evt
				evt,  boolean fahrenheit) {

		// Schedule toggle events without data show the schedule name (and door mode)
		if (evt.getData() == null &&
				(evt.getEvtCode() == EvtCode.SCHED_ACTIVE ||
						 evt.getEvtCode() == EvtCode.SCHED_INACTIVE) &&
				evt.getEvtSchedRef() != null && evt.getEvtSchedRef().getName() !=
				null) {
			String schedName = evt.getEvtSchedRef().getName();
			// With a door mode type the result is "<schedule> - <door mode>", otherwise just the
			// schedule name.
			if (evt.getDoorModeType() != null) {
				return schedName + " - " + doorModeTypeToStr(evt.getDoorModeType());
			} else {
				return schedName;
			}
		} else {
			// All other events use their own data, device, aspect and values.
			return formatDataOrValue(evt.getData(), evt.getEvtDevRef(),
						evt.getDevAspect(), evt.getRawValue(), evt.getCookedValue(), fahrenheit);
		}
	}
	@NonNull
	public String formatDataOrValue(@NonNull DevOrEvtDevRef dev, @NonNull DevAspectState s, boolean fahrenheit) {
		
		// Uses the aspect state's fresh data and values, with the aspect taken from the state
		// itself.
		return formatDataOrValue(s.getFreshData(), dev,
					s.getDevAspect(), s.getFreshRawValue(), s.getFreshCookedValue(), fahrenheit);

	}
			
	@NonNull
	String formatDataOrValue(String data, @CheckForNull DevOrEvtDevRef dev, @CheckForNull DevAspect devAspect,
				BigDecimal rawValue, BigDecimal cookedValue, boolean fahrenheit) {
		// Text data always wins. A cooked value is shown only for aspects or modules that display
		// values, and the raw value is never used.
		if (data != null) {
			return data;
		} else if (showValueAsData(dev, devAspect) && cookedValue != null) {
			return withUnits(cookedValue, dev, devAspect, fahrenheit);
		} else {
			return "";
		}
	}
    /***************************************************************************
   * Reports: TableGroupingId
   **************************************************************************/

  @NonNull
  public String tableGroupingIdToStr(@CheckForNull String tableGroupingId)
  {
    if (tableGroupingId == null) {
      return "";
    } else {
      // Grouping ids are plain strings, keyed "TableGroupingId.<id>".
      return Messages.getString(locale,
          "TableGroupingId." + tableGroupingId);
    }
  }

  @NonNull
  public String zoneTypeToStr(@CheckForNull ZoneType value)
  {
    if (value == null) {
      return "";
    } else {
      // The prefix is written as a literal, which gives the same key as ZoneType's simple name
      // would.
      return Messages.getString(locale, "ZoneType." + value);
    }
  }

  /***************************************************************************
   * One-offs
   **************************************************************************/

  /**
   * Byte count with B, KB, MB or GB units; falls back to a built-in format if
   * the message has no "%s" placeholder.
   *
   * @param value
   * @return
   */
  @NonNull
  public String toBytesWithUnitsStr(long value)
  {
    // Thresholds are powers of 1024. For example 1536 prints as 1 KB, because the KB branch uses
    // integer division, while 5767168 prints as 5.5 MB through toPrettyPrecisionString.
    if (value < 1024) {
      // getSafeFormatString makes sure the localized message still has "%s"; if not, the fixed
      // English pattern is used so the number is never lost.
      return String.format(
          getSafeFormatString(Messages.getString(locale,
        		"StringFormatter.ValueInBytes"), "%s", "%s B"),
        value);
    } else if (value < 1024 * 1024) {
      return String.format(
          getSafeFormatString(Messages.getString(locale,
        		"StringFormatter.ValueInKilobytes"), "%s", "%s KB"),
        (value / 1024));
    } else if (value < 1024 * 1024 * 1024) {
      return String.format(
          getSafeFormatString(Messages.getString(locale,
        		"StringFormatter.ValueInMegabytes"), "%s", "%s MB"),
        toPrettyPrecisionString(value / (1024.0 * 1024.0)));
    } else { // Give up - just express in GB
      return String.format(
          getSafeFormatString(Messages.getString(locale,
        		"StringFormatter.ValueInGigabytes"), "%s", "%s GB"),
        toPrettyPrecisionString(value / (1024.0 * 1024.0 * 1024.0)));
    }
  }

  @NonNull
  static String getSafeFormatString(@NonNull String formatString,
      @NonNull String expectPlaceholder, @NonNull String fallback)
  {
    // Returns the localized string when it contains the placeholder, otherwise the fallback.
    if (formatString.contains(expectPlaceholder)) {
      return formatString;
    }
    return fallback;
  }

  /**
   * Formats {@code d} without decimals if it rounds to a whole number at one
   * decimal place, otherwise with one decimal place.
   */
  static String toPrettyPrecisionString(double d) {
    // Rounds to one decimal first: 2.96 rounds to 3.0, which is whole, so "3" is printed; 2.94
    // rounds to 2.9 and prints "2.9".
    double rounded = Math.round(d * 10) / 10.0;
    // A tolerance for floating-point noise when testing whether the rounded value is whole.
    double epsilon = 1e-10;
    if (Math.abs(rounded - Math.floor(rounded)) < epsilon){
      return String.format("%d", (int) rounded);
    }
    else{
      // No locale is passed, unlike toDecimalString, so the JVM default locale chooses the decimal
      // separator.
      return String.format("%.1f", d);
    }
  }

  /***************************************************************************
   * Credentials
   **************************************************************************/

  @NonNull
  public String credLifecycleToStr(@CheckForNull CredLifecycle value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          CredLifecycle.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String threatLvlToStr(@CheckForNull ThreatLvl value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          ThreatLvl.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String credDisabledReasonToStr(@CheckForNull CredDisabledReason value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          CredDisabledReason.class.getSimpleName() + "." + value);
    }
  }

  @NonNull
  public String credHolderDisabledReasonToStr(@CheckForNull CredHolderDisabledReason value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          CredHolderDisabledReason.class.getSimpleName() + "." + value);
    }
  }

  public @NonNull String devCreationTemplateTypeToStr(@CheckForNull
      DevCreationTemplateType value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          DevCreationTemplateType.class.getSimpleName() + "." + value);
    }
  }

  public @NonNull String ldapUsernameTypeToStr(@CheckForNull
      LdapUsernameType value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          LdapUsernameType.class.getSimpleName() + "." + value);
    }
  }

  public @NonNull String doorLocalStateToStr(@CheckForNull DoorLocalState value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
        DoorLocalState.class.getSimpleName() + "." + value);
    }
  }

  public @NonNull String nodeRegistrationIndustryToStr(@CheckForNull
      NodeRegistrationIndustry value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
        NodeRegistrationIndustry.class.getSimpleName() + "." + value);
    }
  }

  public @NonNull String devDataTemplateTypeToStr(@CheckForNull
      DevDataTemplateType value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          DevDataTemplateType.class.getSimpleName() + "." + value);
    }
  }

  public @NonNull String quantifiableToStr(@CheckForNull
      Quantifiable value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
        Quantifiable.class.getSimpleName() + "." + value);
    }
  }

  public @NonNull String duressPinAlgorithmToStr(@CheckForNull
      DuressPinAlgorithm value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
        DuressPinAlgorithm.class.getSimpleName() + "." + value);
    }
  }

  public @NonNull String hostGrantFallbackModeToStr(@CheckForNull
      HostGrantFallbackMode value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          HostGrantFallbackMode.class.getSimpleName() + "." + value);
    }
  }

  public @NonNull String policyTemplateTypeToStr(@CheckForNull
      PolicyTemplateType value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          PolicyTemplateType.class.getSimpleName() + "." + value);
    }
  }

  public @NonNull String reportGroupByToStr(@CheckForNull
      ReportGroupBy value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          ReportGroupBy.class.getSimpleName() + "." + value);
    }
  }

  public @NonNull String privacyButtonFunctionToStr(@CheckForNull
      PrivacyButtonFunction value) {
	  if (value == null) {
		  return "";
	  } else {
		  return Messages.getString(locale,
				  PrivacyButtonFunction.class.getSimpleName() + "." + value);
	  }

  }

  public @NonNull String dateTimeSlidingWindowToStr(@CheckForNull
      DateTimeSlidingWindow value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          DateTimeSlidingWindow.class.getSimpleName() + "." + value);
    }
  }

  public @NonNull String remoteMirrorTypeToStr(@CheckForNull
      RemoteMirrorType value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          RemoteMirrorType.class.getSimpleName() + "." + value);
    }
  }

  public @NonNull String accountTypeToStr(@CheckForNull
      AccountType value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
        AccountType.class.getSimpleName() + "." + value);
    }
  }

  public @NonNull String notAuthenticatedReasonToStr(@CheckForNull
      NotAuthenticatedReason value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          NotAuthenticatedReason.class.getSimpleName() + "." + value);
    }
  }

  public @NonNull String credClaimStatusToStr(@CheckForNull
      CredClaimStatus value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          CredClaimStatus.class.getSimpleName() + "." + value);
    }
  }

  /***************************************************************************
   * Permission
   **************************************************************************/

  public @NonNull String permissionTypeToStr(@CheckForNull
      PermissionType value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          PermissionType.class.getSimpleName() + "." + value);
    }
  }

  public @NonNull String adminPermissionValueToStr(@CheckForNull
      AdminPermission.Value value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          AdminPermission.class.getSimpleName() + "." + value);
    }
  }

  public @NonNull String appPrivRolePermissionValueToStr(@CheckForNull
      AppPrivRolePermission.Value value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          AppPrivRolePermission.class.getSimpleName() + "." + value);
    }
  }

  public @NonNull String dataPermissionValueToStr(@CheckForNull
      DataPermission.Value value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
        DataPermission.class.getSimpleName() + "." + value);
    }
  }

  public @NonNull String dataPermissionOpToStr(@CheckForNull
      DataPermission.Op value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
        "Op." + value);
    }
  }

  public @NonNull String devActionPermissionValueToStr(@CheckForNull
  DevActionPermission.Value value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
        DevActionPermission.class.getSimpleName() + "." + value);
    }
  }

  public @NonNull String modulePermissionValueToStr(@CheckForNull
		  ModulePermission.Value value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
        ModulePermission.class.getSimpleName() + "." + value);
    }
  }

  public @NonNull String reportTemplatePermissionValueToStr(@CheckForNull
      ReportTemplatePermission.Value value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
        ReportTemplatePermission.class.getSimpleName() + "." + value);
    }
  }

  public @NonNull String videoPermissionValueToStr(@CheckForNull
      VideoPermission.Value value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
        VideoPermission.class.getSimpleName() + "." + value);
    }
  }

  public @NonNull String doorModePermissionValueToStr(@CheckForNull
		  DoorModePermission.Value value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
    		  DoorModePermission.class.getSimpleName() + "." + value);
    }
  }

  public @NonNull String adminPermissionToStr(@CheckForNull
      AdminPermission value)
  {
    if (value == null) {
      return "";
    } else {
      return adminPermissionValueToStr(value.getValue());
    }
  }

  public @NonNull String appPrivRolePermissionToStr(@CheckForNull
      AppPrivRolePermission value)
  {
    if (value == null) {
      return "";
    } else {
      return appPrivRolePermissionValueToStr(value.getValue());
    }
  }

  public @NonNull String dataPermissionToStr(@CheckForNull
      DataPermission value)
  {
    if (value == null) {
      return "";
    }

    StringBuilder opStringBuilder = new StringBuilder();
    boolean first = true;
    boolean anyOp = false;
    for (DataPermission.Op op : DataPermission.Op.values()) {
      if (NullSafe.equals(value.getAllow(op), true)) {
        if (first) {
          first = false;
        } else {
          opStringBuilder.append(", ");
        }
        opStringBuilder.append(dataPermissionOpToStr(op));
        anyOp = true;
      }
    }

    if (anyOp) {
      return dataPermissionValueToStr(value.getValue()) + ": " +
          opStringBuilder.toString();
    } else {
      return dataPermissionValueToStr(value.getValue());
    }
  }

  public @NonNull String devActionPermissionToStr(@CheckForNull
  DevActionPermission value)
  {
    if (value == null) {
      return "";
    } else {
      return devActionPermissionValueToStr(value.getValue());
    }
  }

  public @NonNull String modulePermissionToStr(@CheckForNull
		  ModulePermission value)
  {
    if (value == null) {
      return "";
    } else {
      return modulePermissionValueToStr(value.getValue());
    }
  }

  public @NonNull String reportTemplatePermissionToStr(@CheckForNull
      ReportTemplatePermission value)
  {
    if (value == null) {
      return "";
    } else {
      return reportTemplatePermissionValueToStr(value.getValue());
    }
  }

  public @NonNull String videoPermissionToStr(@CheckForNull
      VideoPermission value)
  {
    if (value == null) {
      return "";
    } else {
      return videoPermissionValueToStr(value.getValue());
    }
  }

  public @NonNull String doorModePermissionToStr(@CheckForNull
		  DoorModePermission value)
  {
    if (value == null) {
      return "";
    } else {
      return doorModePermissionValueToStr(value.getValue());
    }
  }

  public @NonNull String permissionToStr(@CheckForNull
      Permission value)
  {
    if (value == null) {
      return "";
    } else if (value.getPermissionType() == null) {
      return "";
    }

    switch (value.getPermissionType()) {
    case DATA:
      return
          dataPermissionToStr(ObjectModel.proxySafeCast(value,
            DataPermission.class));
    case APP_PRIV_ROLE:
      return
          appPrivRolePermissionToStr(ObjectModel.proxySafeCast(value,
            AppPrivRolePermission.class));
    case DEV_ACTION:
      return
          devActionPermissionToStr(ObjectModel.proxySafeCast(value,
            DevActionPermission.class));
    case VIDEO:
      return
          videoPermissionToStr(ObjectModel.proxySafeCast(value,
            VideoPermission.class));
    case REPORT_TEMPLATE:
      return
          reportTemplatePermissionToStr(ObjectModel.proxySafeCast(
            value, ReportTemplatePermission.class));
    case DOOR_MODE:
        return
            doorModePermissionToStr(ObjectModel.proxySafeCast(
            	value, DoorModePermission.class));
    case ADMIN:
      return adminPermissionToStr(ObjectModel.proxySafeCast(value,
            AdminPermission.class));
    case MODULE:
      return
          modulePermissionToStr(ObjectModel.proxySafeCast(value,
            ModulePermission.class));
    }

    return "";
  }

	/***************************************************************************
	 * CSV Exports
	 **************************************************************************/

	/**
	 * Get CSV column header for a presentation property of a class.
	 */
	@NonNull
	public String getCSVHeaderColumn(@NonNull Class clazz, @NonNull
		String presentationProperty)
  {
		// The header key is "Export.CSV.<SimpleClassName>.<property>".
		return Messages.getString(locale,
			"Export.CSV." + clazz.getSimpleName() + "." + presentationProperty);
	}

	/**
	 * Convert a getter value to a CSV column value.
	 * Reverse of {@link #fromCSVColumnValue(String, Class)}.
	 *
	 * @return As shown to user
	 */
	@NonNull
	@SuppressWarnings("boxing")
	public String toCSVColumnValue(@CheckForNull Object o) {
		if (o == null) {
			return "";
		} else if (o instanceof String) { // String
			// Strings pass through unchanged.
			return (String) o;
		} else if (o instanceof Boolean) { // Boolean
			// Booleans use the fixed True and False words, which fromCSVColumnValue accepts back.
			return booleanToTrueFalse((Boolean) o);
    } else if (o instanceof java.sql.Date) { // 'Date'
			// java.sql.Date is tested before Date because it is a subclass; it gets the date-only
			// CSV format, other dates the full one.
			return ObjectModel.CSV_DATE_FORMAT_DATE_ONLY.print(new DateTime((java.sql.Date) o));
    } else if (o instanceof Date) { // 'Date'
			return ObjectModel.CSV_DATE_FORMAT.print(new DateTime((Date) o));
		} else if (o instanceof Named) { // getName
			// Named objects export only their name, empty if the name is null.
			return nullToEmpty(((Named) o).getName());
		} else if (o instanceof CredLifecycle) {
			// A lifecycle exports its localized text, which the import matches exactly.
			return credLifecycleToStr((CredLifecycle) o);
		} else {
			// Any other type relies on its toString.
			return o.toString(); // e.g. BigInteger
		}
	}

	@NonNull
	final static String nullToEmpty(@CheckForNull String s) {
		// Null becomes an empty string; any other string is returned as is.
		return (s == null) ? "" : s;
	}

	/***************************************************************************
	 * CSV Imports
	 **************************************************************************/

	/**
	 * Convert string from CSV column to type {@code type}.
	 * Reverse of {@link #toCSVColumnValue(Object)}.
	 *
	 * @param s
	 *          User-entered text.
	 * @param type
	 *          String, Boolean/boolean, BigInteger, {@link java.sql.Date},
	 *          {@link Date} or {@link CredLifecycle}. Dates are parsed with
	 *          the CSV date formats of {@link ObjectModel}
	 * @throws IllegalArgumentException if {@code type} is unsupported
	 * @throws ParseException
	 *           if problem parsing {@code s}
	 */
	@CheckForNull
  public <T> T fromCSVColumnValue(@CheckForNull String s,
		  @NonNull Class<T> type) throws ParseException
  {
  	// A null cell gives null for every type, even an unsupported one, since this test comes before
  	// the type checks.
  	if (s == null) {
    	return null;
  	} else if (type == String.class) {
  		return (T) s;
    } else if (type == Boolean.class || type == boolean.class) {
      // Boolean text is trimmed first. An empty cell gives null for Boolean, but for primitive
      // boolean it matches nothing below and raises ParseException.
      s = s.trim();
      if (type == Boolean.class && s.isEmpty()) {
        return null;
      } else if (s.equalsIgnoreCase(booleanToTrueFalse(true)) ||
					s.equalsIgnoreCase(booleanToYesNo(true)) || s.equals("1"))
      {
        // True accepts "True" or "Yes" in any letter case, or exactly "1".
        return (T) Boolean.TRUE;
      } else if (s.equalsIgnoreCase(booleanToTrueFalse(false)) ||
          s.equalsIgnoreCase(booleanToYesNo(false)) || s.equals("0"))
      {
        // False accepts "False" or "No" in any letter case, or exactly "0".
        return (T) Boolean.FALSE;
      } else {
      	throw new ParseException("Not a boolean value: " + s, 0);
  		}
		} else if (type == BigInteger.class) {
			// Not trimmed: an empty cell gives null, while spaces or non-digit text make the
			// BigInteger constructor throw NumberFormatException instead of ParseException.
			if (s.isEmpty()) {
				return null;
			} else {
				return (T) new BigInteger(s);
			}
    } else if (java.sql.Date.class.isAssignableFrom(type)) {
      if (s.isEmpty()) {
        return null;
      } else {

        DateTime dt = null;

        // Formats are tried in order: CSV date-only, this locale's DATE_ONLY pattern, then an
        // alternate CSV date-only format. The loop does not stop at a success, so when several
        // formats parse the text, the last one that succeeds supplies the result.
        for (DateTimeFormatter f: new DateTimeFormatter[] {
          ObjectModel.CSV_DATE_FORMAT_DATE_ONLY,
          dateTimeFormatter(DateStringFormat.DATE_ONLY),
          ObjectModel.ALT1_CSV_DATE_FORMAT_DATE_ONLY})
        {
          try {
            dt = f.parseDateTime(s);
          } catch (IllegalArgumentException e) {
            // try next format
          }
        }

        // No format parsed the text.
        if (dt == null) {
          throw new ParseException("Not a valid date: " + s, 0);
        }
        // Dates.toSqlDate converts the parsed DateTime to the SQL date type.
        return (T) Dates.toSqlDate(dt);
      }
		} else if (Date.class.isAssignableFrom(type)) {
			if (s.isEmpty()) {
				return null;
			} else {

        DateTime dt = null;

        // The same try-every-format loop over the full, to-minute and date-only forms of three CSV
        // format families; no locale-specific pattern is tried for date-times.
        for (DateTimeFormatter f: new DateTimeFormatter[] {
          ObjectModel.CSV_DATE_FORMAT,
          ObjectModel.CSV_DATE_FORMAT_TO_MIN,
          ObjectModel.CSV_DATE_FORMAT_DATE_ONLY,
          ObjectModel.ALT0_CSV_DATE_FORMAT,
          ObjectModel.ALT0_CSV_DATE_FORMAT_TO_MIN,
          ObjectModel.ALT0_CSV_DATE_FORMAT_DATE_ONLY,
          ObjectModel.ALT1_CSV_DATE_FORMAT,
          ObjectModel.ALT1_CSV_DATE_FORMAT_TO_MIN,
          ObjectModel.ALT1_CSV_DATE_FORMAT_DATE_ONLY})
        {
          try {
            dt = f.parseDateTime(s);
          } catch (IllegalArgumentException e) {
            // try next format
          }
        }

        if (dt == null) {
          throw new ParseException("Not a valid date/time: " + s, 0);
        }
  			// Returns a java.util.Date even when a Date subclass was requested.
  			return (T) dt.toDate();
			}
		} else if (type == CredLifecycle.class) {
			if (s.isEmpty()) {
				return null;
			} else {
				// Matches the exact localized text, case-sensitive and untrimmed, so an import
				// must use the same locale as the export that wrote it.
				for (CredLifecycle e: CredLifecycle.values()) {
					if (credLifecycleToStr(e).equals(s)) {
						return (T) e;
					}
				}
				throw new ParseException("Not a " + type.getSimpleName() + " value: " + s, 0);
			}
		} else {
			// Any other type is a programming error rather than bad user input, hence
			// IllegalArgumentException instead of ParseException.
			throw new IllegalArgumentException("Unsupported type: " + type);
		}
	}

	/**
	 * Fixed English words, not localized, so CSV booleans read the same in every locale and the
	 * import can match them.
	 */
	public String booleanToTrueFalse(boolean value) {
		if (value) {
			return "True";
		} else {
			return "False";
		}
	}

	/**
	 * Also fixed English; the import accepts these as well as the True and False words.
	 */
	public String booleanToYesNo(boolean value) {
		if (value) {
			return "Yes";
		} else {
			return "No";
		}
	}

  /***************************************************************************
   * Locale
   **************************************************************************/

  /**
   * Returns the timezone id key.
   *
   * @param id the existing timezone Olson id
   */
  @NonNull
  public String timeZoneIdKey(final String id) {
    // Keys are "TimeZone." followed by the zone id as given.
    final String key = "TimeZone." + id;
    return (key);
  }

  /**
   * Whether the messages contain a string for the timezone id.
   */
  public boolean timeZoneIdHasString(final String id) {
    final String key = timeZoneIdKey(id);
    // Lets callers test whether a zone has a display string before using timeZoneIdToString with
    // the fallback turned off.
    return Messages.hasString(locale, key);
  }

  /**
   * Returns the display string for a timezone id, looked up in the messages.
   *
   * @param id
   *          the existing timezone Olson id
   */
  @NonNull
  public String timeZoneIdToString(final String id) {
    // Passes true, so every id is looked up in the messages with no fallback.
    return timeZoneIdToString(id, ALL_TIME_ZONES_IN_MESSAGES);
  }

  /**
   * If {@code allTimeZonesInMessages} is false and the messages have no
   * string for the id, the id is returned with underscores replaced by
   * spaces.
   */
  @NonNull
  public String timeZoneIdToString(final String id, boolean allTimeZonesInMessages) {
    String key = timeZoneIdKey(id);

    // When not every zone is in the messages, a missing id is shown with underscores as spaces,
    // e.g. "America/New_York" becomes "America/New York".
    if (!allTimeZonesInMessages && !Messages.hasString(locale, key)) {
      return id.replace('_', ' ');
    }
    return Messages.getString(locale, key);
  }


  /***************************************************************************
   * Help Docs
   **************************************************************************/
  /**
   * Returns the display string for a help doc filename, or the filename
   * itself if the messages have no string for it.
   */ 
  
  @NonNull
  public String helpDocFilenameToString(final String filename) {
		// The key is "HelpDoc." plus the filename; an unknown file shows its filename unchanged.
		String key = "HelpDoc." + filename;

		if (!Messages.hasString(locale, key)) {
			return filename;
		}

		return Messages.getString(locale, key);
  }

  
  /***************************************************************************
   * Incidents
   **************************************************************************/
  
  /**
   * Simple state name without any qualification, e.g. state="active"
   */
  @NonNull
  public String incidentStateToStr(@CheckForNull IncidentState value) {
    // A null format means the adjective form.
    return incidentStateToStr(value, null);
  }

  /**
   * State in the given format (adjective if null)
   */
  @NonNull
  public String incidentStateToStr(@CheckForNull IncidentState value,
      @CheckForNull IncidentStateFormat format)
  {
    if (value == null) {
      return "";
    } else {
      // Adjective keys have no format part, "IncidentState.<state>"; other formats insert it, e.g.
      // "IncidentState.PAST_VERB.<state>".
      if (format == null) {
        format = IncidentStateFormat.ADJECTIVE;
      }
      return Messages.getString(locale,
          IncidentState.class.getSimpleName() +
          (format == IncidentStateFormat.ADJECTIVE ? "." : "." + format + ".") + value);
    }
  }
  
  @NonNull
  public String incidentResolutionToStr(@CheckForNull IncidentResolution value) {
    if (value == null) {
      return "";
    } else {
      // Resolutions have a single form, keyed "IncidentResolution.<value>".
      return Messages.getString(locale,
          IncidentResolution.class.getSimpleName() + "." + value);
    }
  }

  /**
   * @see #incidentStateAndResolutionToStr(IncidentState,
   * IncidentResolution, IncidentStateFormat)
   */
  @NonNull
  public String incidentStateAndResolutionToStr(
      @CheckForNull IncidentState value,
      @CheckForNull IncidentResolution resolution)
  {
    return incidentStateAndResolutionToStr(value, resolution, null);
  }

  /** Convenience method to combine state and resolution */
  @NonNull
  public String incidentStateAndResolutionToStr(
      @CheckForNull IncidentState value,
      @CheckForNull IncidentResolution resolution,
      @CheckForNull IncidentStateFormat format)
  {
    // Without a state the result is empty even if a resolution is given; without a resolution only
    // the state is shown; with both, "S (R)" where S and R are the state and resolution texts.
    if (value == null) return "";
    if (resolution == null) {
      return incidentStateToStr(value, format);
    }
    String result = incidentStateToStr(value, format);
    if (resolution != null) {
      result += " (";
      result += incidentResolutionToStr(resolution);
      result += ")";
    }
    return result;
  }
  
  @NonNull
  public String incidentAttachmentChangeTypeToStr(
      @CheckForNull IncidentAttachmentChangeType value)
  {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          IncidentAttachmentChangeType.class.getSimpleName() + "." + value);
    }
  }
  
  @NonNull
  public String incidentElementTypeToStr(@CheckForNull IncidentElementType value) {
    if (value == null) {
      return "";
    } else {
      return Messages.getString(locale,
          IncidentElementType.class.getSimpleName() + "." + value);
    }
  }

  /**
   * Descriptive text of an incident element: the event description, the
   * state/resolution change, or the attachment change type; otherwise the
   * element type.
   */
  public String incidentElementToDescriptionStr(@CheckForNull IncidentElement element) {
    if (element == null) {
      return "";
    } else if (element.getType() == IncidentElementType.EVT)
    { // get description
      // An event element shows the stored description of the event it references.
      return ObjectModel.proxySafeCast(element, EvtIncidentElement.class).getEvtRef().getDescription();
    } else if (element.getType() == IncidentElementType.CHANGE)
    {
      ChangeIncidentElement changeIncidentElement = ObjectModel.proxySafeCast(element, ChangeIncidentElement.class);
      // A state change, with or without a resolution, is phrased in past-verb form. A
      // resolution-only change is phrased as RESOLVED with that resolution, and a change with
      // neither falls through to the element type text below.
      if (changeIncidentElement.isChangeState()) {
        if (changeIncidentElement.isChangeResolution()) {
          return
              incidentStateAndResolutionToStr(
                  changeIncidentElement.getNewState(), changeIncidentElement.getNewResolution(),
                  IncidentStateFormat.PAST_VERB);
        } else {
          return
              incidentStateToStr(changeIncidentElement.getNewState(), IncidentStateFormat.PAST_VERB);
        }
      } else {
        if (changeIncidentElement.isChangeResolution()) {
          return
              incidentStateAndResolutionToStr(
                  IncidentState.RESOLVED, changeIncidentElement.getNewResolution(),
                  IncidentStateFormat.PAST_VERB);
        }
      }
    } else if (element.getType() == IncidentElementType.ATTACHMENT)
    {
      // An attachment element is described by its attachment change type.
      AttachmentIncidentElement attachmentIncidentElement =
          ObjectModel.proxySafeCast(element, AttachmentIncidentElement.class);
      return
          incidentAttachmentChangeTypeToStr(
              attachmentIncidentElement.getAttachmentChangeType());
    }
    // Fallback for element types without a specific description, and for CHANGE elements that
    // change neither state nor resolution.
    return incidentElementTypeToStr(element.getType());
  }

  /**
   * Data of an incident element: the element comments, replaced by the event
   * data or the attachment name for those element types.
   */
  public String incidentElementToDataStr(@CheckForNull IncidentElement element) {
    if (element == null) {
      return "";
    }
    // Starts from the element comments; EVT and ATTACHMENT elements then replace them with the
    // event data or the attachment name, while CHANGE and other types keep the comments.
    String elementDescription = null;
    if (element.getComments() != null) {
      elementDescription = element.getComments();
    }
      if (element.getType() == IncidentElementType.EVT)
      { // get data
        elementDescription =
            ObjectModel.proxySafeCast(element, EvtIncidentElement.class).getEvtRef().getDataOrValue();
      } else if (element.getType() == IncidentElementType.CHANGE)
      { // no data
      } else if (element.getType() == IncidentElementType.ATTACHMENT)
      {
        AttachmentIncidentElement attachmentIncidentElement =
            ObjectModel.proxySafeCast(element, AttachmentIncidentElement.class);
        elementDescription =
            attachmentIncidentElement.getAttachmentRef().getName();
      }
    // A null result becomes an empty string.
    return elementDescription == null ? "" : elementDescription;
  }
  
  /***************************************************************************
   * Durations
   **************************************************************************/
  public String durationToStr_MinOneSecond(long start, long stop) {
    // The duration is stop minus start, in milliseconds.
    return durationToStr_MinOneSecond(stop - start);
  }

  /**
   * Like {@link #durationToStr(long)}, but durations shorter than one second
   * are shown as one second, e.g. 00:00:01 instead of 00:00:00.
   *
   * @param duration
   * @return
   */
  public String durationToStr_MinOneSecond(long duration) {
    // Sub-second durations, zero and negative ones included, are raised to one second, so 250 ms
    // prints as "00:00:01".
    if (duration < 1000) duration = 1000;
    return durationToStr(duration);
  }

  public String durationToStr(long start, long stop) {
    return durationToStr(stop - start);
  }

  /**
   * Format a duration in milliseconds as "HH:MM:SS", e.g. "00:06:55",
   * independent of locale. Negative durations get a leading "-".
   *
   * @param duration
   */
  public String durationToStr(long duration) {
    StringBuilder b = new StringBuilder();

    // If the duration is negative, make it positive
    if (duration < 0) {
      // The sign is written once and the rest works on the absolute value, so -61000 ms prints as
      // "-00:01:01".
      b.append("-");
      duration = -1 * duration;
    }

    // Worked example: 415000 ms gives totalSec 415, sec 55, min 6 and hr 0, so "00:06:55";
    // 90000000 ms gives "25:00:00" because hours do not wrap at 24.
    int totalSec = (int) (duration / 1000);
    int sec = (totalSec % 60); // 60 sec per min.
    int min = (int) ((duration / (60 * 1000))) % 60; // 1000 millis per sec and 60 secs per min. min is the minutes beyond the hour.
    int hr = (int) ((duration / (60 * 60 * 1000))); // total hours, not limited to 24.
    b.append(zeroPadTwoDigits(hr));
    b.append(":");
    b.append(zeroPadTwoDigits(min));
    b.append(":");
    b.append(zeroPadTwoDigits(sec));
    return b.toString();
  }

  static String zeroPadTwoDigits(int val) {
    // Pads only single digits; values of 100 or more are printed in full, e.g. 125 hours as "125".
    return (val > 9) ? ("" + val) : ("0" + val);
  }

  /***************************************************************************
   * LANGUAGES
   **************************************************************************/

  @NonNull
  public String localeToString(@CheckForNull String localeStr) {
  	if (localeStr == null) {
  		return "";
  	} else {
  		// The key "Locale.<id>" names a locale in this formatter's language.
  		return Messages.getString(locale, "Locale." + localeStr);
  	}
  }

  @NonNull
  public String localeToNativeString(@CheckForNull String localeStr) {
  	if (localeStr == null) {
  		return "";
  	} else {
  		// The key "Locale.native.<id>" gives a locale's name in its own language.
  		return Messages.getString(locale, "Locale.native." + localeStr);
  	}
  }

  /***************************************************************************
   * AUDIT: DISPLAY STRINGS
   **************************************************************************/

  /** Short descriptive string for Audit object */
  @NonNull
  public String auditToStr(Audit audit) {
    if (audit == null) {
      return "";
    }
    StringBuilder b = new StringBuilder();
    // Starts with the audit type. DB changes then add the change type, the object subtype or type,
    // and the object name, each after " - ".
    b.append(auditTypeToStr(audit.getType()));
    if (audit.getType() == AuditType.DB_CHANGE) {
      DbChangeAudit dbChangeAudit = ObjectModel.proxySafeCast(audit, DbChangeAudit.class);
      b.append(" - ");
      b.append(auditChangeTypeToStr(dbChangeAudit.getChangeType()));
      DbChangeAuditObjRef objRef = dbChangeAudit.getObjRef();
      if (objRef != null) {
        b.append(" - ");
        if (objRef.getObjSubType() != null) {
          b.append(syncObjSubTypeToStr(objRef.getObjSubType()));
        } else {
          b.append(syncObjTypeToStr(objRef.getObjType()));
        }
        if (objRef.getName() != null) {
          b.append(" - ");
          b.append(objRef.getName());
        }
      }
    }
    return b.toString();
  }
  
  
  /***************************************************************************
   * Registration codes
   **************************************************************************/
  
  /**
   * Convert 16-character registration code to a nicely formatted
   * string, e.g. "ABCD-BCDE-CDEF-DEFG". Other lengths are returned unchanged.
   */
  @NonNull
  public static String formatRegistrationCode(@NonNull String s) {
    // Only exactly 16 characters are split into four groups of four joined by
    // REGISTRATION_CODE_SEPARATOR; any other length, empty included, is returned unchanged.
    if (s.length() != 16) {
      return s;
    }
    return
        s.substring(0,  4) + REGISTRATION_CODE_SEPARATOR +
        s.substring(4,  8) + REGISTRATION_CODE_SEPARATOR +
        s.substring(8,  12) + REGISTRATION_CODE_SEPARATOR +
        s.substring(12, 16);
    
  }
  

}
