/*
 * Lists the discriminator values for DevModConfig subclasses, and also serves as the type property
 * of DevModConfigDataTemplate; each constant's documentation names the class it stands for. Most
 * constants carry a serialization condition keyed by a flag name. The condition is written as
 * exclude for most of them and as include for CRED_READER_ZK and DOOR_APOLLO. The getType
 * properties that use this enum have no @Enumerated, so under JPA's default ordinal mapping a
 * constant's position is what gets stored, and new constants belong at the end.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Types for subclasses of DevModConfig.")
@Community
@XmlType(name = "DevModConfigType", namespace = "minotro.com")
public enum DevModConfigType {
    @ApiDocumentation("AssaAperioControllerDevModConfig.")
    @SerializationConditional(exclude = "NO_APERIO")
    CONTROLLER_ASSA_APERIO,
    
    @ApiDocumentation("AssaAperioDoorDevModConfig.")
    @SerializationConditional(exclude = "NO_APERIO")
    DOOR_ASSA_APERIO,
    
    @ApiDocumentation("AxisPacsDoorDevModConfig.")
    @SerializationConditional(exclude = "NO_ONVIF")
    DOOR_AXIS_PACS,
    
    @ApiDocumentation("MercuryScpControllerDevModConfig.")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    CONTROLLER_MERCURY_SCP,
    
    @ApiDocumentation("MercurySioControllerDevModConfig.")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    CONTROLLER_MERCURY_SIO,
    
    /**
     * Constants documented as Deprecated keep their place, since removing one would shift the
     * ordinal of every constant after it.
     */
    @ApiDocumentation("Deprecated: OnityDoorDevModConfig.")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    DOOR_ONITY_OWL,
    
    @ApiDocumentation("Deprecated: OnityWapDevModConfig.")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    CONTROLLER_ONITY_WAP,
    
    @ApiDocumentation("Deprecated: RcpControllerDevModConfig.")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    CONTROLLER_RCP,
    
    @ApiDocumentation("Deprecated: StanleyElDoorDevModConfig.")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    DOOR_STANLEY_EL,
    
    @ApiDocumentation("Deprecated: StanleyElGatewayDevModConfig.")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    CONTROLLER_STANLEY_EL_GATEWAY,
    
    /**
     * Carries no serialization condition; the only other constant without one is
     * CONTROLLER_Z9_SPCORE.
     */
    @ApiDocumentation("Deprecated: ZkControllerDevModConfig.")
    CONTROLLER_ZK,
    
    /**
     * The condition is given as include rather than exclude, as with DOOR_APOLLO.
     */
    @ApiDocumentation("ZkCredReaderDevModConfig.")
    @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
    CRED_READER_ZK,
    
    @ApiDocumentation("OnvifPacsDoorDevModConfig.")
    @SerializationConditional(exclude = "NO_ONVIF")
    DOOR_ONVIF_PACS,
    
    @ApiDocumentation("SpCoreControllerDevModConfig.")
    @Community
    CONTROLLER_Z9_SPCORE,
    
    @ApiDocumentation("AllegionEngageControllerDevModConfig.")
    @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE")
    CONTROLLER_ALLEGION_ENGAGE,
    
    @ApiDocumentation("AllegionEngageDoorDevModConfig.")
    @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE")
    DOOR_ALLEGION_ENGAGE,
    
    @ApiDocumentation("ApolloDoorDevModConfig.")
    @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
    DOOR_APOLLO,
    
    @ApiDocumentation("Z9LockDoorDevModConfig.")
    @SerializationConditional(exclude = "NO_Z9LOCKIO")
    DOOR_Z9_LOCK,
    
    @ApiDocumentation("AssaDsrDoorDevModConfig.")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    DOOR_ASSA_DSR,
    
    @ApiDocumentation("KoreLockDoorDevModConfig.")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    DOOR_KORELOCK,
    
    @ApiDocumentation("DormakabaEvoDoorDevModConfig.")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    DOOR_DORMAKABA_EVO,
    
    @ApiDocumentation("TanLockDoorDevModConfig.")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    DOOR_FATH_TANLOCK,
    
    @ApiDocumentation("AllegionYonomiDoorDevModConfig.")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    DOOR_ALLEGION_YONOMI,
    
    @ApiDocumentation("AscendKoneDoorDevModConfig.")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    DOOR_ASCEND_KONE,
    
    @ApiDocumentation("AscendKoneElevatorFloorDevModConfig.")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    ELEVATOR_FLOOR_ASCEND_KONE,
    
    @ApiDocumentation("AscendTkeDoorDevModConfig.")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    DOOR_ASCEND_TKE,
    
    /**
     * Last constant; a new one goes after it and before the terminating semicolon, so earlier
     * ordinals stay fixed.
     */
    @ApiDocumentation("ZkOmniDoorDevModConfig.")
    @SerializationConditional(exclude = "NO_ZK_OMNI")
    DOOR_ZK_OMNI,
    
    ;
}
