/*
 * Enumerates the delta kinds and ties each to its DevAspectStateDelta subclass, so a stored type
 * tag can be turned into a class and a class back into a tag. Each subclass constructor passes its
 * own constant to the base. For example, DataDelta passes DATA, which maps to DataDelta.class, so
 * getType and forDevAspectStateDeltaClass(getClass()) yield the same constant. The constant is
 * also the entity's discriminator column value through getType.
 */
package z9.db.devstatedelta;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

/**
 * Represents type (subclass) of DevAspectStateDelta.
 */
@ApiDocumentation("Type (subclass) of DevAspectStateDelta.")
@XmlType(name = "DevAspectStateDeltaType", namespace = "minotro.com")
public enum DevAspectStateDeltaType {

    /**
     * Declaration order fixes the order of values(), which forDevAspectStateDeltaClass scans, and
     * inserting a constant shifts the ordinals of every constant after it.
     */
    @ApiDocumentation("ActivityStateDelta - delta for DevAspectState.activityState")
    ACTIVITY_STATE(ActivityStateDelta.class),

    @ApiDocumentation("ArmingReadyStateDelta - delta for DevAspectState.armingReadyState")
    ARMING_READY_STATE(ArmingReadyStateDelta.class),

    @ApiDocumentation("ArmingStateDelta - delta for DevAspectState.armingState")
    ARMING_STATE(ArmingStateDelta.class),

    @ApiDocumentation("ArmingTypeStateDelta - delta for DevAspectState.armingTypeState")
    ARMING_TYPE_STATE(ArmingTypeStateDelta.class),

    @ApiDocumentation("BatteryStateDelta - delta for DevAspectState.batteryState")
    BATTERY_STATE(BatteryStateDelta.class),

    @ApiDocumentation("BypassStateDelta - delta for DevAspectState.bypassState")
    BYPASS_STATE(BypassStateDelta.class),

    @ApiDocumentation("CommActivityStateDelta - delta for DevAspectState.commActivityState")
    COMM_ACTIVITY_STATE(CommActivityStateDelta.class),

    @ApiDocumentation("CommEncryptionStateDelta - delta for DevAspectState.commEncryptionState")
    COMM_ENCRYPTION_STATE(CommEncryptionStateDelta.class),

    @ApiDocumentation("CommStateDelta - delta for DevAspectState.commState")
    COMM_STATE(CommStateDelta.class),

    @ApiDocumentation("ConfigStateDelta - delta for DevAspectState.configState")
    CONFIG_STATE(ConfigStateDelta.class),

    @ApiDocumentation("CookedValueDelta - delta for DevAspectState.cookedValue.")
    COOKED_VALUE(CookedValueDelta.class),

    /**
     * DATA and DELAY_STATE match the discriminator values "DATA" and "DELAY_STATE" that their
     * delta classes declare.
     */
    @ApiDocumentation("DataDelta - delta for DevAspectState.data")
    DATA(DataDelta.class),

    @ApiDocumentation("DelayStateDelta - delta for DevAspectState.delayState")
    DELAY_STATE(DelayStateDelta.class),

    @ApiDocumentation("DoorModeDelta - delta for DevAspectState.doorMode")
    DOOR_MODE(DoorModeDelta.class),

    @ApiDocumentation("DoorStateDelta - delta for DevAspectState.externalState")
    EXTERNAL_STATE(ExternalStateDelta.class),

    @ApiDocumentation("LicenseStateDelta - delta for DevAspectState.licenseState")
    LICENSE_STATE(LicenseStateDelta.class),

    @ApiDocumentation("MaintenanceStateDelta - delta for DevAspectState.maintenanceState")
    MAINTENANCE_STATE(MaintenanceStateDelta.class),

    @ApiDocumentation("MaskingStateDelta - delta for DevAspectState.maskingState")
    MASKING_STATE(MaskingStateDelta.class),

    @ApiDocumentation("PowerStateDelta - delta for DevAspectState.powerState")
    POWER_STATE(PowerStateDelta.class),

    @ApiDocumentation("RawValueDelta - delta for DevAspectState.rawValue")
    RAW_VALUE(RawValueDelta.class),

    @ApiDocumentation("SecurityStateDelta - delta for DevAspectState.securityState")
    SECURITY_STATE(SecurityStateDelta.class),

    @ApiDocumentation("SupervisionStateDelta - delta for DevAspectState.supervisionState")
    SUPERVISION_STATE(SupervisionStateDelta.class),

    @ApiDocumentation("TamperStateDelta - delta for DevAspectState.tamperState")
    TAMPER_STATE(TamperStateDelta.class),

    @ApiDocumentation("ThreatLvlDelta - delta for DevAspectState.threatLvl")
    THREAT_LVL(ThreatLvlDelta.class),

    @ApiDocumentation("TroubleStateDelta - delta for DevAspectState.troubleState")
    TROUBLE_STATE(TroubleStateDelta.class),

    @ApiDocumentation("DoorLocalStateDelta - delta for DevAspectState.doorLocalState")
    DOOR_LOCAL_STATE(DoorLocalStateDelta.class),

    @ApiDocumentation("CommOfflineReasonDelta - delta for DevAspectState.commOfflineReason")
    COMM_OFFLINE_REASON(CommOfflineReasonDelta.class),

    @ApiDocumentation("PairingStateDelta - delta for DevAspectState.pairingState")
    PAIRING_STATE(PairingStateDelta.class);

    /**
     * Set once per constant and never changed; lookups compare it by reference.
     */
    private final Class<? extends DevAspectStateDelta> devAspectStateDeltaClass;

    DevAspectStateDeltaType(Class<? extends DevAspectStateDelta> devAspectStateDeltaClass) {
        this.devAspectStateDeltaClass = devAspectStateDeltaClass;
    }

    /**
     * Gives the class for a tag; for example, DELAY_STATE yields DelayStateDelta.class, which a
     * caller can use to pick the matching subclass.
     */
    public Class<? extends DevAspectStateDelta> getdevAspectStateDeltaClass() {
        return devAspectStateDeltaClass;
    }

    /**
     * Reverse lookup by exact class: a subclass of a listed class does not match, because the loop
     * uses == rather than isAssignableFrom.
     */
    @NonNull
    public static DevAspectStateDeltaType forDevAspectStateDeltaClass(@NonNull Class clazz) {
        // A linear scan in declaration order returns the first constant whose class is identical
        // to clazz.
        for (final DevAspectStateDeltaType t : DevAspectStateDeltaType.values()) {
            if (t.devAspectStateDeltaClass == clazz) {
                return t;
            }
        }
        // Every miss ends here, including a null clazz. The message is the argument's string form,
        // such as "class z9.db.devstatedelta.X", or "null" for a null argument.
        throw new IllegalArgumentException("" + clazz);
    }
}
