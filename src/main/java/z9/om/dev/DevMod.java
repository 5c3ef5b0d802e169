/*
 * Defines the fixed catalogue of device models as enum constants. Each constant carries a device
 * type, an optional subtype, platform, manufacturer, per-model configuration class and parent
 * model, all set once by one of many private constructor overloads. Parent links chain a specific
 * model to the more general model it refines, and getRootParentDevMod climbs that chain to its
 * top. The static finders scan values() and collect matching constants by identity into a new
 * HashSet on each call, so they share no state. Switch-based helpers pair controller models with
 * internal subcontroller models and sort controller models into numbered variant groups.
 */
package z9.om.dev;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import z9.brand.apollo.om.ApolloDoorDevModConfig;
import z9.drivers.allegion.engage.om.AllegionEngageControllerDevModConfig;
import z9.drivers.allegion.engage.om.AllegionEngageDoorDevModConfig;
import z9.drivers.allegion.yonomi.om.AllegionYonomiDoorDevModConfig;
import z9.drivers.ascend.om.AscendKoneDoorDevModConfig;
import z9.drivers.ascend.om.AscendKoneElevatorFloorDevModConfig;
import z9.drivers.ascend.om.AscendTkeDoorDevModConfig;
import z9.drivers.assa.aperio.AssaAperioControllerDevModConfig;
import z9.drivers.assa.aperio.AssaAperioDoorDevModConfig;
import z9.drivers.axis.pacs.om.AxisPacsDoorDevModConfig;
import z9.drivers.dormakaba.evo.om.DormakabaEvoDoorDevModConfig;
import z9.drivers.fath.tanlock.om.TanLockDoorDevModConfig;
import z9.drivers.korelock.om.KoreLockDoorDevModConfig;
import z9.drivers.mercury.om.MercuryScpControllerDevModConfig;
import z9.drivers.mercury.om.MercurySioControllerDevModConfig;
import z9.drivers.spcore.om.SpCoreControllerDevModConfig;
import z9.drivers.z9lockio.om.Z9LockDoorDevModConfig;
import z9.drivers.zkaccess.ZkControllerDevModConfig;
import z9.drivers.zkaccess.ZkCredReaderDevModConfig;
import z9.drivers.zkteco.omni.om.ZkOmniDoorDevModConfig;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;
import z9.om.dev.types.CameraCapabilities;

/**
 * Declaration order fixes ordinal() and the order in which values() hands constants to every
 * finder below, and name() is what fromValue matches. Jakarta XML Binding maps an enum constant to
 * its name when no other value is given, so renaming a constant changes what is serialized. A
 * constant that names another as its parent must come after it, because an enum constant cannot
 * refer to one declared later in the list.
 */
@ApiDocumentation("Model for a Dev (device).")
@Community
@XmlType(name = "DevMod", namespace = "minotro.com")
public enum DevMod {
	/**
	 * The four-argument call with a subtype and a manufacturer resolves to the constructor that
	 * leaves the config class and the parent null. As the first constant in the list, this one has
	 * ordinal 0.
	 */
	@ApiDocumentation("IO_CONTROLLER model: z9io: Custom.") @Community @SerializationConditional(exclude = "NO_Z9IO")
	IO_CONTROLLER_Z9_CUSTOM(DevType.IO_CONTROLLER, 		// This is just to differentiate from "Vegas" demo board - it is actually custom
			DevSubType.IO_CONTROLLER_SUB,
			DevPlatform.Z9_SECURITY,
			DevManufacturer.Z9_SECURITY),

	/**
	 * Every field here equals the constant above, so getDevType, getDevSubType, getPlatform and
	 * getManufacturer cannot tell the two apart; only comparing the constants themselves, or their
	 * names, does.
	 */
	@ApiDocumentation("IO_CONTROLLER model: z9io: Demo: \"Vegas\".") @SerializationConditional(exclude = "NO_Z9IO")
	IO_CONTROLLER_Z9_DEMO_VEGAS(DevType.IO_CONTROLLER, 		// This is just for the "Vegas" demo board
			DevSubType.IO_CONTROLLER_SUB,
			DevPlatform.Z9_SECURITY,
			DevManufacturer.Z9_SECURITY),

	/**
	 * Has no parent link, unlike IO_CONTROLLER_AXIS_PACS_A1610 and its siblings further down, so
	 * getRootParentDevMod returns this constant itself. forDevType(DevType.IO_CONTROLLER,
	 * DevPlatform.AXIS_PACS) returns ten models: the five *_INTERNAL constants and the five
	 * IO_CONTROLLER_AXIS_PACS models declared later.
	 */
	@ApiDocumentation("IO_CONTROLLER model: AXIS PACS A1001 - internal.") @SerializationConditional(exclude = "NO_ONVIF") // this has to be earlier in list than the other AXIS controllers
	IO_CONTROLLER_AXIS_PACS_A1001_INTERNAL(DevType.IO_CONTROLLER,
			DevSubType.IO_CONTROLLER_SUB,
			DevPlatform.AXIS_PACS,
			DevManufacturer.AXIS),

	@ApiDocumentation("IO_CONTROLLER model: AXIS PACS A1601 - internal.") @SerializationConditional(exclude = "NO_ONVIF") // this has to be earlier in list than the other AXIS controllers
	IO_CONTROLLER_AXIS_PACS_A1601_INTERNAL(DevType.IO_CONTROLLER,
			DevSubType.IO_CONTROLLER_SUB,
			DevPlatform.AXIS_PACS,
			DevManufacturer.AXIS),


	// Z9IO after Demo (or CUSTOM)
	@ApiDocumentation("IO_CONTROLLER model: z9io: Z9-AC1.") @SerializationConditional(exclude = "NO_Z9IO") // this has to be later in list than custom/demo
	IO_CONTROLLER_Z9_AC1(DevType.IO_CONTROLLER, 		// This is just for testing board specifically called Z9-AC1
			DevSubType.IO_CONTROLLER_SUB,
			DevPlatform.Z9_SECURITY,
			DevManufacturer.Z9_SECURITY),

	/**
	 * Sits after IO_CONTROLLER_Z9_AC1, so the internal models of this platform do not form one
	 * unbroken run of ordinals; the finders below select by the platform field, so the gap does
	 * not change their results.
	 */
	@ApiDocumentation("IO_CONTROLLER model: AXIS PACS A1610 - internal.") @SerializationConditional(exclude = "NO_ONVIF") // this has to be earlier in list than the other AXIS controllers
	IO_CONTROLLER_AXIS_PACS_A1610_INTERNAL(DevType.IO_CONTROLLER,
			DevSubType.IO_CONTROLLER_SUB,
			DevPlatform.AXIS_PACS,
			DevManufacturer.AXIS),

	@ApiDocumentation("IO_CONTROLLER model: AXIS PACS A1210 - internal.") @SerializationConditional(exclude = "NO_ONVIF") // this has to be earlier in list than the other AXIS controllers
	IO_CONTROLLER_AXIS_PACS_A1210_INTERNAL(DevType.IO_CONTROLLER,
			DevSubType.IO_CONTROLLER_SUB,
			DevPlatform.AXIS_PACS,
			DevManufacturer.AXIS),

	@ApiDocumentation("IO_CONTROLLER model: AXIS PACS A1214 - internal.") @SerializationConditional(exclude = "NO_ONVIF") // this has to be earlier in list than the other AXIS controllers
	IO_CONTROLLER_AXIS_PACS_A1214_INTERNAL(DevType.IO_CONTROLLER,
			DevSubType.IO_CONTROLLER_SUB,
			DevPlatform.AXIS_PACS,
			DevManufacturer.AXIS),

	/**
	 * The trailing null is the config class, which keeps the call on the five-argument
	 * constructor. Dropping it would select the four-argument constructor with subtype and
	 * manufacturer instead, and the resulting fields would be the same.
	 */
	@ApiDocumentation("IO_CONTROLLER model: dormakaba EVO/Lyazon API.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_DORMAKABA_EVO_API(DevType.IO_CONTROLLER,
			DevSubType.IO_CONTROLLER_INTEGRATION,
			DevPlatform.DORMAKABA_EVO,
			DevManufacturer.DORMAKABA,
			null),

	/**
	 * The bare null is the subtype. With five arguments only one constructor fits, so no cast is
	 * needed. getDevModConfigClass returns DormakabaEvoDoorDevModConfig.class for this door.
	 */
	@ApiDocumentation("DOOR model: dormakaba EVO") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_DORMAKABA_EVO(DevType.DOOR,
		null,
		DevPlatform.DORMAKABA_EVO,
		DevManufacturer.DORMAKABA,
		DormakabaEvoDoorDevModConfig.class),

	/**
	 * Its platform Z9_MDI is shared with IO_CONTROLLER_Z9_SPCORE_MDI_DDC2,
	 * IO_CONTROLLER_Z9_MDI_ORC, IO_CONTROLLER_Z9_MDI_AZC, IO_CONTROLLER_Z9_MDI_DDC and
	 * DOOR_Z9_MDI_DDC2, so forDevPlatform(DevPlatform.Z9_MDI) returns six models.
	 */
	@ApiDocumentation("IO_CONTROLLER model: z9io: MDI DDC2 on-board I/O.") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_MDI") IO_CONTROLLER_Z9_MDI_DDC2_ONBOARD(DevType.IO_CONTROLLER,
			DevSubType.IO_CONTROLLER_SUB,
			DevPlatform.Z9_MDI,
			DevManufacturer.MDI),
	/**
	 * A two-argument call with a DevPlatform selects the constructor that sets only type and
	 * platform. forDevPlatform(DevPlatform.MOTION) returns 13 models: this one, VMS_PLACEHOLDER
	 * and the eleven CAMERA_* constants built on MOTION.
	 */
	@ApiDocumentation("VMS model: motion.") @SerializationConditional(exclude = "NO_MOTION")
	VMS_MOTION(DevType.VMS,
			DevPlatform.MOTION),
	/**
	 * Type and platform only, so subtype, manufacturer and config class stay null.
	 * forDevType(DevType.DOOR, DevPlatform.Z9_SECURITY) returns this door together with DOOR_OSDP
	 * and DOOR_Z9_SMART_READER.
	 */
	@ApiDocumentation("DOOR model: z9io: Direct (directly connected to Flex, without a controller).") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_Z9IO_DIRECT(DevType.DOOR, DevPlatform.Z9_SECURITY),
	/**
	 * Built by the type-only constructor, so every nullable field is null. It is the only model
	 * that forDevType(DevType.SENSOR, null) returns, and forDevPlatform(null) includes it.
	 */
	@ApiDocumentation("SENSOR model: analog (used for supervised inputs, among other things).") SENSOR_ANALOG(DevType.SENSOR),
	@ApiDocumentation("SENSOR model: digital.") @Community SENSOR_DIGITAL(DevType.SENSOR, DevPlatform.Z9_SECURITY),
	/**
	 * A three-argument call with a subtype and a platform resolves to the constructor without a
	 * manufacturer. No other constant in the list uses the subtype SENSOR_ENVIRONMENTAL.
	 */
	@ApiDocumentation("SENSOR model: SHTX temperature.") SENSOR_SHTX_TEMPERATURE(DevType.SENSOR, DevSubType.SENSOR_ENVIRONMENTAL, DevPlatform.Z9_SECURITY),
	/**
	 * Shares VIDEO_HANWHA and HANWHA with VMS_HANWHA_WISENET_WAVE and
	 * VMS_DIGITAL_WATCHDOG_SPECTRUM, so the three are field-for-field equal and
	 * forDevPlatform(DevPlatform.VIDEO_HANWHA) returns all three.
	 */
	@ApiDocumentation("VMS model: Network Optix - identical to Hanwha Wisenet WAVE.") @SerializationConditional(exclude = "NO_VIDEO")
	VMS_NETWORK_OPTIX(DevType.VMS,
			DevPlatform.VIDEO_HANWHA,
			DevManufacturer.HANWHA),

	/**
	 * forDevPlatform(DevPlatform.FATH_TANLOCK) returns this door and
	 * IO_CONTROLLER_FATH_TANLOCK_API_PLACEHOLDER.
	 */
	@ApiDocumentation("Door model: FATH Mechatronics TANlock.") @SerializationConditional(exclude = "NO_DATA_UNUSED")
	DOOR_FATH_TANLOCK(DevType.DOOR, null, DevPlatform.FATH_TANLOCK, DevManufacturer.FATH, TanLockDoorDevModConfig.class),

	/**
	 * Type only, with no platform, so forDevType(DevType.ACTUATOR, null) returns just this
	 * constant.
	 */
	@ApiDocumentation("ACTUATOR model: digital.") @Community ACTUATOR_DIGITAL(DevType.ACTUATOR),

	/**
	 * The config class is passed as null, so getDevModConfigClass returns null for this controller
	 * even though the door on the same platform has a config class.
	 */
	@ApiDocumentation("IO_CONTROLLER model: FATH TANlock placeholder for lock API.") @SerializationConditional(exclude = "NO_DATA_UNUSED")
	IO_CONTROLLER_FATH_TANLOCK_API_PLACEHOLDER(DevType.IO_CONTROLLER,
			DevSubType.IO_CONTROLLER_INTEGRATION,
			DevPlatform.FATH_TANLOCK,
			DevManufacturer.FATH,
			null),

	/**
	 * forDevPlatform(DevPlatform.ZK_OMNI) returns four models: this placeholder, DOOR_ZK_OMNI and
	 * its two children DOOR_ZK_OMNI_AC20 and DOOR_ZK_OMNI_AC30.
	 */
	@ApiDocumentation("IO_CONTROLLER model: ZKTeco Armatura Omni placeholder for lock API call-in.") @SerializationConditional(exclude = "NO_ZK_OMNI")
	IO_CONTROLLER_ZK_OMNI_API_PLACEHOLDER(DevType.IO_CONTROLLER,
			DevSubType.IO_CONTROLLER_INTEGRATION,
			DevPlatform.ZK_OMNI,
			DevManufacturer.ZK_ACCESS,
			null),

	/**
	 * The camera models share the platform MOTION and differ only by manufacturer, so
	 * getManufacturer is what tells CAMERA_AXIS from CAMERA_VIVOTEK. cameraCapabilities stays
	 * null, because the three-argument constructor with a manufacturer leaves it unset.
	 */
	@ApiDocumentation("CAMERA model: Axis.") @SerializationConditional(exclude = "NO_VIDEO") CAMERA_AXIS(DevType.CAMERA, DevPlatform.MOTION, DevManufacturer.AXIS),
	@ApiDocumentation("CAMERA model: Vivotek.") @SerializationConditional(exclude = "NO_VIDEO") CAMERA_VIVOTEK(DevType.CAMERA, DevPlatform.MOTION, DevManufacturer.VIVOTEK),
	@ApiDocumentation("CAMERA model: Mobotix.") @SerializationConditional(exclude = "NO_VIDEO") CAMERA_MOBOTIX(DevType.CAMERA, DevPlatform.MOTION, DevManufacturer.MOBOTIX),

	/**
	 * The four-argument call ending in a Class resolves to the constructor without a manufacturer,
	 * so getManufacturer is null here, while its children DOOR_ZK_OMNI_AC20 and DOOR_ZK_OMNI_AC30
	 * pass ZK_ACCESS themselves; manufacturer is not inherited through the parent link.
	 */
	@ApiDocumentation("Door model: ZKTeco Armatura Omni.") @SerializationConditional(exclude = "NO_ZK_OMNI") DOOR_ZK_OMNI(DevType.DOOR, null, DevPlatform.ZK_OMNI, ZkOmniDoorDevModConfig.class),
	/**
	 * forDevPlatform(DevPlatform.DOORDECK) returns this reader and
	 * IO_CONTROLLER_DOORDECK_INTEGRATION.
	 */
	@ApiDocumentation("CRED_READER model: Doordeck tile.") @SerializationConditional(exclude = "NO_DATA_UNUSED") CRED_READER_DOORDECK_TILE(DevType.CRED_READER, DevPlatform.DOORDECK, DevManufacturer.DOORDECK),

	/**
	 * Root of a parent tree: IO_CONTROLLER_Z9_SPCORE_MDI_DDC2, _ASCEND, _ZK_C5, _ZK_INBIO,
	 * _DORMAKABA_BLUE, _APOLLO, _ALLEGION, _NIAGARA and _SMART_READER name it as parent, so it
	 * must stay above all of them. isPeerCoordinationCapable is true for this exact constant only.
	 */
	@ApiDocumentation("IO_CONTROLLER: Z9-Security SP-Core.") @Community IO_CONTROLLER_Z9_SPCORE(DevType.IO_CONTROLLER, null, DevPlatform.Z9_SECURITY, DevManufacturer.Z9_SECURITY, SpCoreControllerDevModConfig.class),
	/**
	 * A child of IO_CONTROLLER_Z9_SPCORE, but its platform Z9_MDI comes from its own argument
	 * rather than the parent's Z9_SECURITY. forDevPlatform(DevPlatform.Z9_SECURITY) therefore
	 * leaves it out, while getRootParentDevMod returns IO_CONTROLLER_Z9_SPCORE.
	 */
	@ApiDocumentation("IO_CONTROLLER model: MDI DDC2 (UDC) (iTrust)") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_MDI") IO_CONTROLLER_Z9_SPCORE_MDI_DDC2(DevType.IO_CONTROLLER, null, DevPlatform.Z9_MDI, DevManufacturer.MDI, SpCoreControllerDevModConfig.class, IO_CONTROLLER_Z9_SPCORE),

	/**
	 * getInternalSioDevMod maps this model to IO_CONTROLLER_MERCURY_EP1501_INTERNAL_SIO, and
	 * getMercuryVariantGroup puts it in group 1501 with IO_CONTROLLER_MERCURY_LP1501 and
	 * IO_CONTROLLER_MERCURY_MP1501.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Mercury: EP-1501 1-door controller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_EP1501(DevType.IO_CONTROLLER, null, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercuryScpControllerDevModConfig.class),
	/**
	 * Pairs with IO_CONTROLLER_MERCURY_EP1502_INTERNAL_SIO in getInternalSioDevMod and falls in
	 * variant group 1502 with IO_CONTROLLER_MERCURY_LP1502 and IO_CONTROLLER_MERCURY_MP1502.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Mercury: EP-1502 2-door controller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_EP1502(DevType.IO_CONTROLLER, null, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercuryScpControllerDevModConfig.class),
	/**
	 * getInternalSioDevMod returns null for this model through its explicit 2500 cases, yet it
	 * still has variant group 2500, so isSameMercuryControllerVariant pairs it with
	 * IO_CONTROLLER_MERCURY_LP2500 and IO_CONTROLLER_MERCURY_MP2500.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Mercury: EP-2500 controller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_EP2500(DevType.IO_CONTROLLER, null, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercuryScpControllerDevModConfig.class),
	/**
	 * Neither switch below lists this model: getInternalSioDevMod returns null through its default
	 * branch and getMercuryVariantGroup returns 0. isSameMercuryControllerVariant is therefore
	 * false even when both arguments are this constant.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Mercury: ICD controller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_ICD(DevType.IO_CONTROLLER, null, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercuryScpControllerDevModConfig.class),
	/**
	 * A subcontroller with the Sio config class. Both switches treat it as unlisted: no internal
	 * subcontroller, and variant group 0.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Mercury: MR-52 2-door subcontroller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_MR52(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercurySioControllerDevModConfig.class),
	@ApiDocumentation("IO_CONTROLLER model: Mercury: MR-50 1-door subcontroller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_MR50(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercurySioControllerDevModConfig.class),
	@ApiDocumentation("IO_CONTROLLER model: Mercury: MR-16-IN subcontroller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_MR16IN(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercurySioControllerDevModConfig.class),
	@ApiDocumentation("IO_CONTROLLER model: Mercury: MR-16-OUT subcontroller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_MR16OUT(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercurySioControllerDevModConfig.class),
	@ApiDocumentation("IO_CONTROLLER model: Mercury: MR-51E subcontroller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_MR51E(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercurySioControllerDevModConfig.class),
	@ApiDocumentation("IO_CONTROLLER model: Mercury: EP-1501 internal subcontroller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_EP1501_INTERNAL_SIO(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercurySioControllerDevModConfig.class),
	@ApiDocumentation("IO_CONTROLLER model: Mercury: EP-1502 internal subcontroller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_EP1502_INTERNAL_SIO(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercurySioControllerDevModConfig.class),
	/**
	 * The cast is needed because with a bare null the four-argument call would fit both the
	 * (DevType, DevMod, DevPlatform, DevManufacturer) and the (DevType, DevSubType, DevPlatform,
	 * DevManufacturer) constructors, which the compiler rejects as ambiguous. The cast picks the
	 * subtype form, so the parent is null.
	 */
	@ApiDocumentation("CredReader model: Mercury: MRDT.") @SerializationConditional(exclude = "NO_DATA_UNUSED") CRED_READER_MERCURY_MRDT(DevType.CRED_READER, (DevSubType)null, DevPlatform.MERCURY, DevManufacturer.MERCURY),

	/**
	 * Grouped under 1501 with the EP and LP 1501 constants, and mapped to
	 * IO_CONTROLLER_MERCURY_MP1501_INTERNAL_SIO by getInternalSioDevMod.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Mercury: MP-1501 1-door controller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_MP1501(DevType.IO_CONTROLLER, null, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercuryScpControllerDevModConfig.class),
	@ApiDocumentation("IO_CONTROLLER model: Mercury: MP-1502 2-door controller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_MP1502(DevType.IO_CONTROLLER, null, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercuryScpControllerDevModConfig.class),
	/**
	 * Explicitly mapped to null by getInternalSioDevMod and given group 2500.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Mercury: MP-2500 controller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_MP2500(DevType.IO_CONTROLLER, null, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercuryScpControllerDevModConfig.class),
	/**
	 * Grouped under 4502 with IO_CONTROLLER_MERCURY_EP4502 and IO_CONTROLLER_MERCURY_LP4502, and
	 * mapped to IO_CONTROLLER_MERCURY_MP4502_INTERNAL_SIO.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Mercury: LP-4502 controller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_MP4502(DevType.IO_CONTROLLER, null, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercuryScpControllerDevModConfig.class),

	/**
	 * forDevPlatform(DevPlatform.VIRTUAL) returns four models: this sensor, ACTUATOR_VIRTUAL,
	 * CRED_READER_VIRTUAL and IO_CONTROLLER_VIRTUAL.
	 */
	@ApiDocumentation("SENSOR model: virtual sensor (for use in Policy).") @SerializationConditional(exclude = "NO_VIRTUAL_IO") SENSOR_VIRTUAL(DevType.SENSOR, DevPlatform.VIRTUAL),
	@ApiDocumentation("ACTUATOR model: virtual sensor (for use in Policy).") @SerializationConditional(exclude = "NO_VIRTUAL_IO") ACTUATOR_VIRTUAL(DevType.ACTUATOR, DevPlatform.VIRTUAL),

	/**
	 * The twelve *_EXTERNAL constants from here down are the only ones on platform EXTERNAL, one
	 * per device type, so forDevType(t, DevPlatform.EXTERNAL) returns at most one model; for
	 * DevType.DOOR it returns DOOR_EXTERNAL.
	 */
	@ApiDocumentation("Externally-defined: IO_CONTROLLER.") @Community IO_CONTROLLER_EXTERNAL(DevType.IO_CONTROLLER, DevPlatform.EXTERNAL),
	@ApiDocumentation("Externally-defined: VMS.") @SerializationConditional(exclude = "NO_DATA_UNUSED") VMS_EXTERNAL(DevType.VMS, DevPlatform.EXTERNAL),
	@ApiDocumentation("Externally-defined: PSMS.") @SerializationConditional(exclude = "NO_DATA_UNUSED") PSMS_EXTERNAL(DevType.PSMS, DevPlatform.EXTERNAL),
	@ApiDocumentation("Externally-defined: SENSOR.") @SerializationConditional(exclude = "NO_DATA_UNUSED") SENSOR_EXTERNAL(DevType.SENSOR, DevPlatform.EXTERNAL),
	@ApiDocumentation("Externally-defined: ACTUATOR.") @SerializationConditional(exclude = "NO_DATA_UNUSED") ACTUATOR_EXTERNAL(DevType.ACTUATOR, DevPlatform.EXTERNAL),
	@ApiDocumentation("Externally-defined: CRED_READER.") @SerializationConditional(exclude = "NO_DATA_UNUSED") CRED_READER_EXTERNAL(DevType.CRED_READER, DevPlatform.EXTERNAL),
	@ApiDocumentation("Externally-defined: CAMERA.") @SerializationConditional(exclude = "NO_DATA_UNUSED") CAMERA_EXTERNAL(DevType.CAMERA, DevPlatform.EXTERNAL),
	@ApiDocumentation("Externally-defined: DOOR.") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_EXTERNAL(DevType.DOOR, DevPlatform.EXTERNAL),
	@ApiDocumentation("Externally-defined: CONTROLLED_AREA.") @SerializationConditional(exclude = "NO_DATA_UNUSED") CONTROLLED_AREA_EXTERNAL(DevType.CONTROLLED_AREA, DevPlatform.EXTERNAL),
	@ApiDocumentation("Externally-defined: DISPLAY.") @SerializationConditional(exclude = "NO_DATA_UNUSED") DISPLAY_EXTERNAL(DevType.DISPLAY, DevPlatform.EXTERNAL),
	@ApiDocumentation("Externally-defined: KEYPAD.") @SerializationConditional(exclude = "NO_DATA_UNUSED") KEYPAD_EXTERNAL(DevType.KEYPAD, DevPlatform.EXTERNAL),
	@ApiDocumentation("Externally-defined: DEV_GROUP.") @SerializationConditional(exclude = "NO_DATA_UNUSED") DEV_GROUP_EXTERNAL(DevType.DEV_GROUP, DevPlatform.EXTERNAL),

	/**
	 * The only model whose platform is ASSA_APERIO. IO_CONTROLLER_ASSA_APERIO_RS485 and
	 * DOOR_ASSA_APERIO pass null for the platform, so forDevPlatform(DevPlatform.ASSA_APERIO)
	 * returns just this constant and forDevPlatform(null) returns those two.
	 */
	@ApiDocumentation("Assa Aperio IP hub.") @SerializationConditional(exclude = "NO_APERIO") IO_CONTROLLER_ASSA_APERIO(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.ASSA_APERIO, DevManufacturer.ASSA_ABLOY, AssaAperioControllerDevModConfig.class),

	// KoreLock lock types
	@ApiDocumentation("Door model: KoreLock (generic)") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class),
	/**
	 * A child of DOOR_KORELOCK, the generic constant declared just above, and itself the parent of
	 * five K52 variants further down. The chain runs two levels deep, and each link points upward
	 * in the list.
	 */
	@ApiDocumentation("Door model: KoreLock K52") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_K52(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK),
	@ApiDocumentation("Door model: KoreLock K72") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_K72(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK),
	@ApiDocumentation("Door model: KoreLock KCM") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_KCM(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK),
	@ApiDocumentation("Door model: KoreLock KLB") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_KLB(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK),
	@ApiDocumentation("Door model: KoreLock KLM") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_KLM(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK),
	@ApiDocumentation("Door model: KoreLock NWT") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_NWT(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK),
	@ApiDocumentation("Door model: KoreLock PDQ") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_PDQ(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK),


	/**
	 * Declared well after IO_CONTROLLER_MERCURY_MP1501. The order does not matter for
	 * getInternalSioDevMod, because its switch runs only after every constant exists; only parent
	 * references are bound by declaration order.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Mercury: MP-1501 internal subcontroller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_MP1501_INTERNAL_SIO(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercurySioControllerDevModConfig.class),
	@ApiDocumentation("IO_CONTROLLER model: Mercury: MP-1502 internal subcontroller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_MP1502_INTERNAL_SIO(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercurySioControllerDevModConfig.class),
	@ApiDocumentation("IO_CONTROLLER model: Mercury: MP-4502 internal subcontroller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_MP4502_INTERNAL_SIO(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercurySioControllerDevModConfig.class),

	/**
	 * Built by the three-argument type, platform and manufacturer constructor, so the subtype is
	 * null. forDevType(DevType.IO_CONTROLLER, DevPlatform.SOFTWARE_HOUSE_ISTAR_OPEN) returns seven
	 * models: this one, _INTERNAL, _ACM, _ACM_V1, _ACM_V2, _ACM_SE_V1 and _ACM_SE_V2.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Software House: iSTAR Open.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_SOFTWARE_HOUSE_ISTAR_OPEN(DevType.IO_CONTROLLER, DevPlatform.SOFTWARE_HOUSE_ISTAR_OPEN, DevManufacturer.SOFTWARE_HOUSE),
	@ApiDocumentation("IO_CONTROLLER model: Software House: iSTAR Open internal subcontroller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_SOFTWARE_HOUSE_ISTAR_OPEN_INTERNAL(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.SOFTWARE_HOUSE_ISTAR_OPEN, DevManufacturer.SOFTWARE_HOUSE),
	/**
	 * Parent of the V1, V2, SE_V1 and SE_V2 models, so getRootParentDevMod on any of those four
	 * returns this constant.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Software House: iSTAR Open ACM downstream subcontroller - generic.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_SOFTWARE_HOUSE_ISTAR_OPEN_ACM(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.SOFTWARE_HOUSE_ISTAR_OPEN, DevManufacturer.SOFTWARE_HOUSE),

	/**
	 * forDevType(DevType.DOOR, DevPlatform.SOFTWARE_HOUSE_ISTAR_OPEN) returns only this door.
	 */
	@ApiDocumentation("DOOR model: Software House: iSTAR Open wired") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_ISTAR_OPEN(DevType.DOOR, DevPlatform.SOFTWARE_HOUSE_ISTAR_OPEN, DevManufacturer.SOFTWARE_HOUSE),
	/**
	 * The six-argument call passes a null config class before the parent; a child gets its config
	 * class only from its own arguments, so this stays null like its parent's.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Software House: iSTAR Open ACM downstream subcontroller - V1.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_SOFTWARE_HOUSE_ISTAR_OPEN_ACM_V1(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.SOFTWARE_HOUSE_ISTAR_OPEN, DevManufacturer.SOFTWARE_HOUSE, null, IO_CONTROLLER_SOFTWARE_HOUSE_ISTAR_OPEN_ACM),
	@ApiDocumentation("IO_CONTROLLER model: Software House: iSTAR Open ACM downstream subcontroller - V2.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_SOFTWARE_HOUSE_ISTAR_OPEN_ACM_V2(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.SOFTWARE_HOUSE_ISTAR_OPEN, DevManufacturer.SOFTWARE_HOUSE, null, IO_CONTROLLER_SOFTWARE_HOUSE_ISTAR_OPEN_ACM),


	/**
	 * forDevPlatform(DevPlatform.VIDEO_MILESTONE) returns this and
	 * VMS_MILESTONE_XPROTECT_CORPORATE, which have identical fields apart from their names.
	 */
	@ApiDocumentation("VMS model: Milestone XProtect (non-Corporate), e.g. Professional, Enterprise.") @SerializationConditional(exclude = "NO_VIDEO") VMS_MILESTONE_XPROTECT(DevType.VMS,
			DevPlatform.VIDEO_MILESTONE,
			DevManufacturer.MILESTONE),

	/**
	 * A bare null followed by a DevPlatform fits only the (DevType, DevSubType, DevPlatform)
	 * constructor, so the subtype is null. IO_CONTROLLER_BACNET_DEVICE on the same platform
	 * carries IO_CONTROLLER_SUB instead.
	 */
	@ApiDocumentation("IO_CONTROLLER model: BACNET.") @SerializationConditional(exclude = "NO_BACNET") IO_CONTROLLER_BACNET(DevType.IO_CONTROLLER,
			null,
			DevPlatform.BACNET),

	/**
	 * forDevType(DevType.SENSOR, DevPlatform.BACNET) returns five models: the three *_INPUT
	 * sensors and the two life-safety sensors.
	 */
	@ApiDocumentation("SENSOR: BACNET analog input.") @SerializationConditional(exclude = "NO_BACNET") SENSOR_BACNET_ANALOG_INPUT(DevType.SENSOR, DevPlatform.BACNET),
	@ApiDocumentation("SENSOR: BACNET binary input.") @SerializationConditional(exclude = "NO_BACNET") SENSOR_BACNET_BINARY_INPUT(DevType.SENSOR, DevPlatform.BACNET),
	@ApiDocumentation("SENSOR: BACNET multi-state input.") @SerializationConditional(exclude = "NO_BACNET") SENSOR_BACNET_MULTI_STATE_INPUT(DevType.SENSOR, DevPlatform.BACNET),
	/**
	 * forDevType(DevType.ACTUATOR, DevPlatform.BACNET) returns six models, including
	 * ACTUATOR_BACNET_MULTI_STATE_VALUE, which is declared much further down.
	 */
	@ApiDocumentation("ACTUATOR: BACNET analog output.") @SerializationConditional(exclude = "NO_BACNET") ACTUATOR_BACNET_ANALOG_OUTPUT(DevType.ACTUATOR, DevPlatform.BACNET),
	@ApiDocumentation("ACTUATOR: BACNET analog value.") @SerializationConditional(exclude = "NO_BACNET") ACTUATOR_BACNET_ANALOG_VALUE(DevType.ACTUATOR, DevPlatform.BACNET),
	@ApiDocumentation("ACTUATOR: BACNET binary output.") @SerializationConditional(exclude = "NO_BACNET") ACTUATOR_BACNET_BINARY_OUTPUT(DevType.ACTUATOR, DevPlatform.BACNET),
	@ApiDocumentation("ACTUATOR: BACNET binary value.") @SerializationConditional(exclude = "NO_BACNET") ACTUATOR_BACNET_BINARY_VALUE(DevType.ACTUATOR, DevPlatform.BACNET),
	@ApiDocumentation("ACTUATOR: BACNET multi-state output.") @SerializationConditional(exclude = "NO_BACNET") ACTUATOR_BACNET_MULTI_STATE_OUTPUT(DevType.ACTUATOR, DevPlatform.BACNET),
	@ApiDocumentation("SENSOR: BACNET life safety point.") @SerializationConditional(exclude = "NO_BACNET") SENSOR_BACNET_LIFE_SAFETY_POINT(DevType.SENSOR, DevPlatform.BACNET),
	@ApiDocumentation("SENSOR: BACNET life safety zone.") @SerializationConditional(exclude = "NO_BACNET") SENSOR_BACNET_LIFE_SAFETY_ZONE(DevType.SENSOR, DevPlatform.BACNET),

	@ApiDocumentation("VMS model: Milestone XProtect Corporate.") @SerializationConditional(exclude = "NO_VIDEO") VMS_MILESTONE_XPROTECT_CORPORATE(DevType.VMS, DevPlatform.VIDEO_MILESTONE, DevManufacturer.MILESTONE),
	/**
	 * forDevPlatform(DevPlatform.WHOO) returns this controller and CRED_READER_WHOO_INTERCOM.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Whoo (intercom) integration.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_WHOO_INTEGRATION(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_INTEGRATION, DevPlatform.WHOO, DevManufacturer.WHOO),
	@ApiDocumentation("CAMERA model: D-Link.") @SerializationConditional(exclude = "NO_VIDEO") CAMERA_DLINK(DevType.CAMERA, DevPlatform.MOTION, DevManufacturer.DLINK),

	/**
	 * Another child of IO_CONTROLLER_SOFTWARE_HOUSE_ISTAR_OPEN_ACM, with no config class of its
	 * own.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Software House: iSTAR Open ACM downstream subcontroller - SE V1.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_SOFTWARE_HOUSE_ISTAR_OPEN_ACM_SE_V1(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.SOFTWARE_HOUSE_ISTAR_OPEN, DevManufacturer.SOFTWARE_HOUSE, null, IO_CONTROLLER_SOFTWARE_HOUSE_ISTAR_OPEN_ACM),
	@ApiDocumentation("IO_CONTROLLER model: Software House: iSTAR Open ACM downstream subcontroller - SE V2.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_SOFTWARE_HOUSE_ISTAR_OPEN_ACM_SE_V2(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.SOFTWARE_HOUSE_ISTAR_OPEN, DevManufacturer.SOFTWARE_HOUSE, null, IO_CONTROLLER_SOFTWARE_HOUSE_ISTAR_OPEN_ACM),

	/**
	 * A child of DOOR_KORELOCK and the parent of DOOR_KORELOCK_WST_1000, _11000 and _12000, so it
	 * must stay above those three.
	 */
	@ApiDocumentation("Door model: KoreLock WST") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_WST(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK),
	@ApiDocumentation("CAMERA model: Sony.") @SerializationConditional(exclude = "NO_VIDEO") CAMERA_SONY(DevType.CAMERA, DevPlatform.MOTION, DevManufacturer.SONY),

	/**
	 * A two-level example for getRootParentDevMod: DOOR_KORELOCK_K52_3500 has parent
	 * DOOR_KORELOCK_K52, whose parent DOOR_KORELOCK has none, so the root is DOOR_KORELOCK.
	 */
	@ApiDocumentation("Door model: KoreLock K52-3500") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_K52_3500(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK_K52),
	@ApiDocumentation("Door model: KoreLock K52-3505") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_K52_3505(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK_K52),
	@ApiDocumentation("Door model: KoreLock K52-3505K") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_K52_3505K(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK_K52),

	@ApiDocumentation("CAMERA model: Panasonic.") @SerializationConditional(exclude = "NO_VIDEO") CAMERA_PANASONIC(DevType.CAMERA, DevPlatform.MOTION, DevManufacturer.PANASONIC),

	@ApiDocumentation("Door model: KoreLock K52-3510") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_K52_3510(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK_K52),
	@ApiDocumentation("Door model: KoreLock K52-3510K") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_K52_3510K(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK_K52),
	/**
	 * Its parent is DOOR_KORELOCK_K72, not DOOR_KORELOCK_K52; each variant links to its own series
	 * constant.
	 */
	@ApiDocumentation("Door model: KoreLock K72-5200") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_K72_5200(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK_K72),
	@ApiDocumentation("Door model: KoreLock K72-5200K") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_K72_5200K(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK_K72),
	@ApiDocumentation("Door model: KoreLock KLM-9500") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_KLM_9500(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK_KLM),
	@ApiDocumentation("Door model: KoreLock KLM-WU1DR") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_KLM_WU1DR(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK_KLM),
	/**
	 * One of fourteen PDQ variants with parent DOOR_KORELOCK_PDQ; getParentDevMod returns that
	 * series constant and getRootParentDevMod returns DOOR_KORELOCK.
	 */
	@ApiDocumentation("Door model: KoreLock PDQ-G1-C") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_PDQ_G1_C(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK_PDQ),
	@ApiDocumentation("Door model: KoreLock PDQ-G1-CK") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_PDQ_G1_CK(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK_PDQ),
	@ApiDocumentation("Door model: KoreLock PDQ-G2-C") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_PDQ_G2_C(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK_PDQ),
	@ApiDocumentation("Door model: KoreLock PDQ-G2-CK") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_PDQ_G2_CK(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK_PDQ),

	@ApiDocumentation("CAMERA model: HuaCam.") @SerializationConditional(exclude = "NO_VIDEO") CAMERA_HUACAM(DevType.CAMERA, DevPlatform.MOTION, DevManufacturer.HUACAM),
	@ApiDocumentation("Door model: KoreLock PDQ-EX-C") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_PDQ_EX_C(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK_PDQ),
	@ApiDocumentation("Door model: KoreLock PDQ-EX-CK") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_PDQ_EX_CK(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK_PDQ),

	@ApiDocumentation("CAMERA model: Toshiba.") @SerializationConditional(exclude = "NO_VIDEO") CAMERA_TOSHIBA(DevType.CAMERA, DevPlatform.MOTION, DevManufacturer.TOSHIBA),
	@ApiDocumentation("CAMERA model: Canon.") @SerializationConditional(exclude = "NO_VIDEO") CAMERA_CANON(DevType.CAMERA, DevPlatform.MOTION, DevManufacturer.CANON),
	@ApiDocumentation("CAMERA model: Pelco.") @SerializationConditional(exclude = "NO_VIDEO") CAMERA_PELCO(DevType.CAMERA, DevPlatform.MOTION, DevManufacturer.PELCO),

	@ApiDocumentation("Door model: KoreLock PDQ-DB-C") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_PDQ_DB_C(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK_PDQ),
	@ApiDocumentation("Door model: KoreLock PDQ-DB-CK") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_PDQ_DB_CK(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK_PDQ),
	@ApiDocumentation("Door model: KoreLock PDQ-IN-C") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_PDQ_IN_C(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK_PDQ),
	@ApiDocumentation("Door model: KoreLock PDQ-IN-CK") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_PDQ_IN_CK(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK_PDQ),
	@ApiDocumentation("Door model: KoreLock PDQ-M01-C") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_PDQ_M01_C(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK_PDQ),
	@ApiDocumentation("Door model: KoreLock PDQ-M01-CK") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_PDQ_M01_CK(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK_PDQ),
	@ApiDocumentation("Door model: KoreLock PDQ-M03-C") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_PDQ_M03_C(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK_PDQ),
	@ApiDocumentation("Door model: KoreLock PDQ-M03-CK") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_PDQ_M03_CK(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK_PDQ),

	/**
	 * Root chain: DOOR_KORELOCK_WST_1000 to DOOR_KORELOCK_WST to DOOR_KORELOCK.
	 */
	@ApiDocumentation("Door model: KoreLock WST-1000") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_WST_1000(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK_WST),
	@ApiDocumentation("Door model: KoreLock WST-11000") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_WST_11000(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK_WST),
	@ApiDocumentation("Door model: KoreLock WST-12000") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_WST_12000(DevType.DOOR, null, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK_WST),


	/**
	 * Three-argument type, platform and manufacturer form, so the subtype and config class are
	 * null.
	 */
	@ApiDocumentation("CRED_READER model: Whoo intercom.") @SerializationConditional(exclude = "NO_DATA_UNUSED") CRED_READER_WHOO_INTERCOM(DevType.CRED_READER, DevPlatform.WHOO, DevManufacturer.WHOO),
	/**
	 * The explicit null config class keeps this call on the five-argument constructor.
	 */
	@ApiDocumentation("IO_CONTROLLER model: AUTEC XMP Babylon integration.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_AUTEC_XMP_BABYLON_INTEGRATION(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_INTEGRATION, DevPlatform.AUTEC_XMP, DevManufacturer.AUTEC, null),
	@ApiDocumentation("IO_CONTROLLER model: Allegion Yonomi integration.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_ALLEGION_YONOMI_INTEGRATION(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_INTEGRATION, DevPlatform.ALLEGION_YONOMI, DevManufacturer.ALLEGION, null),
	@ApiDocumentation("DOOR model: Allegion Yonomi.") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_ALLEGION_YONOMI(DevType.DOOR, null, DevPlatform.ALLEGION_YONOMI, DevManufacturer.ALLEGION, AllegionYonomiDoorDevModConfig.class),
	/**
	 * A child of DOOR_ALLEGION_YONOMI, declared just above, and it repeats the parent's platform,
	 * manufacturer and config class in its own arguments.
	 */
	@ApiDocumentation("DOOR model: Allegion Yonomi: XE360.") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_ALLEGION_YONOMI_XE360(DevType.DOOR, null, DevPlatform.ALLEGION_YONOMI, DevManufacturer.ALLEGION, AllegionYonomiDoorDevModConfig.class, DOOR_ALLEGION_YONOMI),

	/**
	 * A child of IO_CONTROLLER_Z9_SPCORE whose own platform is Z9_ASCEND.
	 * isPeerCoordinationCapable is false for it, because that test does not walk parent links.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Ascend virtual controller for elevator support") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ASCEND") IO_CONTROLLER_Z9_SPCORE_ASCEND(DevType.IO_CONTROLLER, null, DevPlatform.Z9_ASCEND, DevManufacturer.Z9_SECURITY, SpCoreControllerDevModConfig.class, IO_CONTROLLER_Z9_SPCORE),
	/**
	 * forDevType(DevType.ELEVATOR) returns two models: this one and ELEVATOR_ASCEND_TKE_AGILE.
	 */
	@ApiDocumentation("ELEVATOR model: Ascend KONE D1020") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ASCEND") ELEVATOR_ASCEND_KONE_D1020(DevType.ELEVATOR, DevPlatform.Z9_ASCEND),
	@ApiDocumentation("DOOR model: Ascend KONE") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ASCEND") DOOR_ASCEND_KONE(DevType.DOOR, null, DevPlatform.Z9_ASCEND, DevManufacturer.KONE, AscendKoneDoorDevModConfig.class),
	/**
	 * The only model of type ELEVATOR_FLOOR, so forDevType(DevType.ELEVATOR_FLOOR) returns a
	 * one-element set.
	 */
	@ApiDocumentation("ELEVATOR_FLOOR model: Ascend KONE") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ASCEND") ELEVATOR_FLOOR_ASCEND_KONE(DevType.ELEVATOR_FLOOR, null, DevPlatform.Z9_ASCEND, DevManufacturer.KONE, AscendKoneElevatorFloorDevModConfig.class),

	/**
	 * forDevType(DevType.IO_CONTROLLER, DevPlatform.ALLEGION_ENGAGE) returns three models: this
	 * one, IO_CONTROLLER_ALLEGION_ENGAGE_GWE and IO_CONTROLLER_ALLEGION_ENGAGE_GWE2.
	 * IO_CONTROLLER_Z9_SPCORE_ALLEGION sits on Z9_ALLEGION and is not among them.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Allegion ENGAGE integration - used when virtual controllers and gateways not in use.") @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE") IO_CONTROLLER_ALLEGION_ENGAGE_INTEGRATION(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_INTEGRATION, DevPlatform.ALLEGION_ENGAGE, DevManufacturer.ALLEGION, null),
	@ApiDocumentation("IO_CONTROLLER model: BadgePass BadgeHub.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_BADGEHUB_INTEGRATION(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_INTEGRATION, DevPlatform.BADGEHUB, DevManufacturer.BADGEPASS, null),

	/**
	 * forDevPlatform(DevPlatform.LAST_LOCK) returns this controller and DOOR_LAST_LOCK, and
	 * neither has a config class.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Last Lock.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_LAST_LOCK_INTEGRATION(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_INTEGRATION, DevPlatform.LAST_LOCK, DevManufacturer.LAST_LOCK, null),
	@ApiDocumentation("DOOR model: Last Lock.") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_LAST_LOCK(DevType.DOOR, null, DevPlatform.LAST_LOCK, DevManufacturer.LAST_LOCK, null),
	/**
	 * Its parent DOOR_KORELOCK sits on KORELOCK, but this door's own platform is
	 * KORELOCK_TRUESECURE. forDevType(DevType.DOOR, DevPlatform.KORELOCK) therefore leaves it out,
	 * even though getRootParentDevMod returns DOOR_KORELOCK.
	 */
	@ApiDocumentation("DOOR model: KoreLock TrueSecure.") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_TRUESECURE(DevType.DOOR, null, DevPlatform.KORELOCK_TRUESECURE, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK),

	/**
	 * Type and platform only, so getManufacturer returns null, unlike the other VMS models that
	 * name one.
	 */
	@ApiDocumentation("VMS model: Z9 VMS (Z9 Security cloud video management system).") @SerializationConditional(exclude = "NO_VIDEO") VMS_Z9(DevType.VMS, DevPlatform.VIDEO_Z9),
	@ApiDocumentation("VMS model: Eagle Eye Networks.") @SerializationConditional(exclude = "NO_VIDEO") VMS_EAGLE_EYE(DevType.VMS, DevPlatform.VIDEO_EAGLE_EYE, DevManufacturer.EAGLE_EYE),

	/**
	 * forDevPlatform(DevPlatform.PSIA) returns three models: this controller and the two PSIA
	 * sensors.
	 */
	@ApiDocumentation("IO_CONTROLLER model: PSIA.") @SerializationConditional(exclude = "NO_PSIA") IO_CONTROLLER_PSIA(DevType.IO_CONTROLLER, DevPlatform.PSIA),
	@ApiDocumentation("SENSOR model: PSIA (input).") @SerializationConditional(exclude = "NO_PSIA") SENSOR_PSIA_INPUT(DevType.SENSOR, DevPlatform.PSIA),
	@ApiDocumentation("SENSOR model: PSIA (zone).") @SerializationConditional(exclude = "NO_PSIA") SENSOR_PSIA_ZONE(DevType.SENSOR, DevPlatform.PSIA),

	/**
	 * Built without a parent and used as the parent of IO_CONTROLLER_AXIS_PACS_A1610, _A1210,
	 * _A1001 and _A1214 below, so it must stay above them.
	 */
	@ApiDocumentation("IO_CONTROLLER model: AXIS PACS (generic).") @SerializationConditional(exclude = "NO_ONVIF") IO_CONTROLLER_AXIS_PACS(DevType.IO_CONTROLLER, DevPlatform.AXIS_PACS, DevManufacturer.AXIS),
	/**
	 * The call with a DevMod second resolves to the (DevType, DevMod, DevPlatform,
	 * DevManufacturer) constructor. The platform comes from the argument, not from the parent, and
	 * the subtype and config class are null.
	 */
	@ApiDocumentation("DOOR model: AXIS PACS A1610.") @SerializationConditional(exclude = "NO_ONVIF") IO_CONTROLLER_AXIS_PACS_A1610(DevType.IO_CONTROLLER, IO_CONTROLLER_AXIS_PACS, DevPlatform.AXIS_PACS, DevManufacturer.AXIS),
	@ApiDocumentation("DOOR model: AXIS PACS A1210.") @SerializationConditional(exclude = "NO_ONVIF") IO_CONTROLLER_AXIS_PACS_A1210(DevType.IO_CONTROLLER, IO_CONTROLLER_AXIS_PACS, DevPlatform.AXIS_PACS, DevManufacturer.AXIS),
	@ApiDocumentation("IO_CONTROLLER model: AXIS A1001.") @SerializationConditional(exclude = "NO_ONVIF") IO_CONTROLLER_AXIS_PACS_A1001(DevType.IO_CONTROLLER, IO_CONTROLLER_AXIS_PACS, DevPlatform.AXIS_PACS, DevManufacturer.AXIS),
	/**
	 * A four-argument call ending in a Class resolves to the constructor without a manufacturer,
	 * so getManufacturer is null for this door.
	 */
	@ApiDocumentation("DOOR model: AXIS Communications.") @SerializationConditional(exclude = "NO_ONVIF") DOOR_AXIS_PACS(DevType.DOOR, null, DevPlatform.AXIS_PACS, AxisPacsDoorDevModConfig.class),
	/**
	 * Both the subtype and the platform are null, so forDevPlatform(null) includes this door and
	 * forDevType(DevType.DOOR, null) returns it.
	 */
	@ApiDocumentation("DOOR model: Assa Abloy Aperio.") @SerializationConditional(exclude = "NO_APERIO") DOOR_ASSA_APERIO(DevType.DOOR, null, null, AssaAperioDoorDevModConfig.class),

	/**
	 * Another child of IO_CONTROLLER_AXIS_PACS, built the same way as the A1610, A1210 and A1001
	 * constants above.
	 */
	@ApiDocumentation("IO_CONTROLLER model: AXIS PACS A1210.") @SerializationConditional(exclude = "NO_ONVIF") IO_CONTROLLER_AXIS_PACS_A1214(DevType.IO_CONTROLLER, IO_CONTROLLER_AXIS_PACS, DevPlatform.AXIS_PACS, DevManufacturer.AXIS),

	/**
	 * Like DOOR_KORELOCK_TRUESECURE, its platform KORELOCK_KEYINCODE differs from its parent's
	 * KORELOCK.
	 */
	@ApiDocumentation("DOOR model: KoreLock KEYINCODE.") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_KORELOCK_KEYINCODE(DevType.DOOR, null, DevPlatform.KORELOCK_KEYINCODE, DevManufacturer.KORELOCK, KoreLockDoorDevModConfig.class, DOOR_KORELOCK),

	/**
	 * forDevPlatform(DevPlatform.HIGHPOWER) returns three models: this one,
	 * IO_CONTROLLER_HIGHPOWER_SUB and DOOR_HIGHPOWER. Only the sub-controller names a
	 * manufacturer.
	 */
	@ApiDocumentation("IO_CONTROLLER model: HighpowerOne.") IO_CONTROLLER_HIGHPOWER(DevType.IO_CONTROLLER, DevPlatform.HIGHPOWER),

	/**
	 * forDevPlatform(DevPlatform.ALLEGION_RSI) returns three models: this one,
	 * IO_CONTROLLER_ALLEGION_ENGAGE_GWE_RSI and DOOR_ALLEGION_AD400.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Allegion PIM400-485 (RSI Gateway)") @SerializationConditional(exclude = "NO_ALLEGION_RSI") IO_CONTROLLER_ALLEGION_PIM400(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.ALLEGION_RSI, DevManufacturer.ALLEGION, null),

	// ZK Access / ZKTeco USA Atlas Series
	@ApiDocumentation("IO_CONTROLLER model: ZK C5 (ZKTeco USA Atlas Series)") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") IO_CONTROLLER_Z9_SPCORE_ZK_C5(DevType.IO_CONTROLLER, null, DevPlatform.Z9_ZKC5, DevManufacturer.ZK_ACCESS, SpCoreControllerDevModConfig.class, IO_CONTROLLER_Z9_SPCORE),
	/**
	 * Has no parent and uses ZkControllerDevModConfig, while the controller above it is a child of
	 * IO_CONTROLLER_Z9_SPCORE with SpCoreControllerDevModConfig.
	 */
	@ApiDocumentation("IO_CONTROLLER model: ZK C5 (ZKTeco USA Atlas Series) on-board I/O.") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") IO_CONTROLLER_Z9_ZK_C5_ONBOARD(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.Z9_ZKC5, DevManufacturer.ZK_ACCESS, ZkControllerDevModConfig.class),

	/**
	 * Together with the other VIRTUAL models it forms the four-element result of
	 * forDevPlatform(DevPlatform.VIRTUAL).
	 */
	@ApiDocumentation("CRED_READER model: virtual - for DevActions and Policies to be able to \"swipe\" cards.") @SerializationConditional(exclude = "NO_DATA_UNUSED") CRED_READER_VIRTUAL(DevType.CRED_READER, DevPlatform.VIRTUAL),

	/**
	 * Subtype IO_CONTROLLER_INTEGRATION, whereas the gateway on the next line has a null subtype;
	 * forDevPlatform(DevPlatform.DORMAKABA_EPLEX) returns both and DOOR_DORMAKABA_EPLEX.
	 */
	@ApiDocumentation("IO_CONTROLLER model: dormakaba ePlex integration (OEM API).") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_DORMAKABA_EPLEX_INTEGRATION(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_INTEGRATION, DevPlatform.DORMAKABA_EPLEX, DevManufacturer.DORMAKABA, null),
	@ApiDocumentation("IO_CONTROLLER model: dormakaba ePlex Gateway.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_DORMAKABA_EPLEX_GATEWAY(DevType.IO_CONTROLLER, null, DevPlatform.DORMAKABA_EPLEX, DevManufacturer.DORMAKABA, null),
	@ApiDocumentation("DOOR model: dormakaba ePlex.") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_DORMAKABA_EPLEX(DevType.DOOR, null, DevPlatform.DORMAKABA_EPLEX, DevManufacturer.DORMAKABA, null),

	@ApiDocumentation("IO_CONTROLLER model: HighpowerOne sub-controller.") IO_CONTROLLER_HIGHPOWER_SUB(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.HIGHPOWER, DevManufacturer.HIGHPOWER),

	/**
	 * forDevType(DevType.CRED_READER, DevPlatform.Z9_ZKC5) returns only this reader.
	 */
	@ApiDocumentation("CRED_READER model: ZKTeco USA Biometric") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") CRED_READER_ZK(DevType.CRED_READER, null, DevPlatform.Z9_ZKC5, DevManufacturer.ZK_ACCESS, ZkCredReaderDevModConfig.class),
	@ApiDocumentation("DOOR model: HighpowerOne.") DOOR_HIGHPOWER(DevType.DOOR, DevPlatform.HIGHPOWER),

	/**
	 * forDevPlatform(DevPlatform.COMMUNITY) returns three models: this one,
	 * IO_CONTROLLER_COMMUNITY_SUB and DOOR_COMMUNITY. Of these, only the sub-controller sets a
	 * manufacturer.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Community.") @Community IO_CONTROLLER_COMMUNITY(DevType.IO_CONTROLLER, DevPlatform.COMMUNITY),
	@ApiDocumentation("IO_CONTROLLER model: Community sub-controller.") @Community IO_CONTROLLER_COMMUNITY_SUB(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.COMMUNITY, DevManufacturer.COMMUNITY),

	/**
	 * Built by the type-only constructor, so all other fields are null.
	 * forDevType(DevType.CONTROLLED_AREA) returns this model and CONTROLLED_AREA_EXTERNAL.
	 */
	@ApiDocumentation("Controlled area: external intrusion using external intrusion DevUses and externalIntrusionConfig.") @SerializationConditional(exclude = "NO_DATA_UNUSED") CONTROLLED_AREA_EXTERNAL_INTRUSION(DevType.CONTROLLED_AREA),

	/**
	 * The platform is passed as null, so this hub is found by forDevPlatform(null), not by
	 * forDevPlatform(DevPlatform.ASSA_APERIO).
	 */
	@ApiDocumentation("IO_CONTROLLER model: Assa Aperio RS-485 hub.") @SerializationConditional(exclude = "NO_APERIO") IO_CONTROLLER_ASSA_APERIO_RS485(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, null, DevManufacturer.ASSA_ABLOY, AssaAperioControllerDevModConfig.class),

	@ApiDocumentation("IO_CONTROLLER model: Allegion ENGAGE Gateway GWE (RSI, connected to Mercury panel).") @SerializationConditional(exclude = "NO_ALLEGION_RSI") IO_CONTROLLER_ALLEGION_ENGAGE_GWE_RSI(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.ALLEGION_RSI, DevManufacturer.ALLEGION, null),
	/**
	 * The only door on platform MERCURY, so forDevType(DevType.DOOR, DevPlatform.MERCURY) returns
	 * just this one.
	 */
	@ApiDocumentation("DOOR model: Mercury.") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_MERCURY(DevType.DOOR, DevPlatform.MERCURY, DevManufacturer.MERCURY),
	@ApiDocumentation("DOOR model: Allegion AD400 (RSI wireless lock)") @SerializationConditional(exclude = "NO_ALLEGION_RSI") DOOR_ALLEGION_AD400(DevType.DOOR, null, DevPlatform.ALLEGION_RSI, DevManufacturer.ALLEGION, null),
	/**
	 * Type and platform only, with no parent: getRootParentDevMod returns itself and
	 * isPeerCoordinationCapable is false.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Tridium JACE 9000 SP-Core") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_TRIDIUM") IO_CONTROLLER_Z9_SPCORE_TRIDIUM(DevType.IO_CONTROLLER, DevPlatform.Z9_TRIDIUM),

	/**
	 * Declared far from the other 4502 models, but getMercuryVariantGroup still gives it 4502 and
	 * getInternalSioDevMod maps it to the constant on the next line.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Mercury: EP-4502 controller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_EP4502(DevType.IO_CONTROLLER, null, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercuryScpControllerDevModConfig.class),
	@ApiDocumentation("IO_CONTROLLER model: Mercury: EP-4502 internal subcontroller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_EP4502_INTERNAL_SIO(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercurySioControllerDevModConfig.class),
	@ApiDocumentation("IO_CONTROLLER model: MDI ORC output relay controller.") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_MDI") IO_CONTROLLER_Z9_MDI_ORC(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.Z9_MDI, DevManufacturer.MDI),
	/**
	 * A child of IO_CONTROLLER_Z9_SPCORE and the parent of the three INBIO door-count variants, so
	 * it sits above them.
	 */
	@ApiDocumentation("IO_CONTROLLER model: ZK INBIO (ZKTeco USA Atlas Series)") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") IO_CONTROLLER_Z9_SPCORE_ZK_INBIO(DevType.IO_CONTROLLER, null, DevPlatform.Z9_ZKC5, DevManufacturer.ZK_ACCESS, SpCoreControllerDevModConfig.class, IO_CONTROLLER_Z9_SPCORE),
	@ApiDocumentation("IO_CONTROLLER model: ZK INBIO (ZKTeco USA Atlas Series) on-board I/O.") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") IO_CONTROLLER_Z9_ZK_INBIO_ONBOARD(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.Z9_ZKC5, DevManufacturer.ZK_ACCESS, ZkControllerDevModConfig.class),
	/**
	 * Root chain: IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR to IO_CONTROLLER_Z9_SPCORE_ZK_C5 to
	 * IO_CONTROLLER_Z9_SPCORE. isPeerCoordinationCapable is still false for it.
	 */
	@ApiDocumentation("IO_CONTROLLER model: ZK C5 (ZKTeco USA Atlas Series) - 1 door") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR(DevType.IO_CONTROLLER, null, DevPlatform.Z9_ZKC5, DevManufacturer.ZK_ACCESS, SpCoreControllerDevModConfig.class, IO_CONTROLLER_Z9_SPCORE_ZK_C5),
	@ApiDocumentation("IO_CONTROLLER model: ZK C5 (ZKTeco USA Atlas Series) - 2 door") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR(DevType.IO_CONTROLLER, null, DevPlatform.Z9_ZKC5, DevManufacturer.ZK_ACCESS, SpCoreControllerDevModConfig.class, IO_CONTROLLER_Z9_SPCORE_ZK_C5),
	@ApiDocumentation("IO_CONTROLLER model: ZK C5 (ZKTeco USA Atlas Series) - 4 door") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR(DevType.IO_CONTROLLER, null, DevPlatform.Z9_ZKC5, DevManufacturer.ZK_ACCESS, SpCoreControllerDevModConfig.class, IO_CONTROLLER_Z9_SPCORE_ZK_C5),
	@ApiDocumentation("IO_CONTROLLER model: ZK INBIO (ZKTeco USA Atlas Series) - 1 door") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR(DevType.IO_CONTROLLER, null, DevPlatform.Z9_ZKC5, DevManufacturer.ZK_ACCESS, SpCoreControllerDevModConfig.class, IO_CONTROLLER_Z9_SPCORE_ZK_INBIO),
	@ApiDocumentation("IO_CONTROLLER model: ZK INBIO (ZKTeco USA Atlas Series) - 2 door") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR(DevType.IO_CONTROLLER, null, DevPlatform.Z9_ZKC5, DevManufacturer.ZK_ACCESS, SpCoreControllerDevModConfig.class, IO_CONTROLLER_Z9_SPCORE_ZK_INBIO),
	@ApiDocumentation("IO_CONTROLLER model: ZK INBIO (ZKTeco USA Atlas Series) - 4 door") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR(DevType.IO_CONTROLLER, null, DevPlatform.Z9_ZKC5, DevManufacturer.ZK_ACCESS, SpCoreControllerDevModConfig.class, IO_CONTROLLER_Z9_SPCORE_ZK_INBIO),

	/**
	 * Another child of IO_CONTROLLER_Z9_SPCORE, with its own platform Z9_DORMAKABA.
	 */
	@ApiDocumentation("IO_CONTROLLER model: dormakaba Blue (Switch Tech)") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_DORMAKABA") IO_CONTROLLER_Z9_SPCORE_DORMAKABA_BLUE(DevType.IO_CONTROLLER, null, DevPlatform.Z9_DORMAKABA, DevManufacturer.DORMAKABA, SpCoreControllerDevModConfig.class, IO_CONTROLLER_Z9_SPCORE),
	/**
	 * forDevPlatform(DevPlatform.Z9_DORMAKABA) returns this door and
	 * IO_CONTROLLER_Z9_SPCORE_DORMAKABA_BLUE.
	 */
	@ApiDocumentation("DOOR model: dormakaba Blue (Switch Tech)") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_DORMAKABA") DOOR_DORMAKABA_BLUE(DevType.DOOR, DevPlatform.Z9_DORMAKABA, DevManufacturer.DORMAKABA),

	// MDI
	@ApiDocumentation("IO_CONTROLLER model: MDI AZC input sub-controller.") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_MDI") IO_CONTROLLER_Z9_MDI_AZC(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.Z9_MDI, DevManufacturer.MDI),
	@ApiDocumentation("IO_CONTROLLER model: MDI DDC (NOT DDC2!) input sub-controller.") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_MDI") IO_CONTROLLER_Z9_MDI_DDC(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.Z9_MDI, DevManufacturer.MDI),
	@ApiDocumentation("DOOR model: MDI DDC2 wired.") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_MDI") DOOR_Z9_MDI_DDC2(DevType.DOOR, DevPlatform.Z9_MDI, DevManufacturer.MDI),

	// Apollo/Azure Access
	@ApiDocumentation("IO_CONTROLLER model: SP-Core Apollo/Azure Access") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO") IO_CONTROLLER_Z9_SPCORE_APOLLO(DevType.IO_CONTROLLER, null, DevPlatform.Z9_APOLLO, DevManufacturer.APOLLO, SpCoreControllerDevModConfig.class, IO_CONTROLLER_Z9_SPCORE),
	/**
	 * forDevType(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO) returns nine models:
	 * IO_CONTROLLER_Z9_SPCORE_APOLLO, its IC2 and IC4 children, the two ONBOARD models, RI2M, RI4,
	 * IO168 and IO21.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Apollo/Azure Access on-board I/O for the IC4 controller.") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO") IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC4(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.Z9_APOLLO, DevManufacturer.APOLLO),

	/**
	 * forDevPlatform(DevPlatform.ASSA_DSR) returns five models: this controller, DOOR_ASSA_DSR and
	 * its three Sargent children.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Assa Abloy DSR.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_ASSA_DSR(DevType.IO_CONTROLLER, DevPlatform.ASSA_DSR),

	/**
	 * The parent is IO_CONTROLLER_Z9_SPCORE_APOLLO, so getRootParentDevMod walks two links, to
	 * IO_CONTROLLER_Z9_SPCORE.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Apollo/Azure Access - 2 door") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO") IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2(DevType.IO_CONTROLLER, null, DevPlatform.Z9_APOLLO, DevManufacturer.APOLLO, SpCoreControllerDevModConfig.class, IO_CONTROLLER_Z9_SPCORE_APOLLO),
	@ApiDocumentation("IO_CONTROLLER model: Apollo/Azure Access - 4 door") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO") IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4(DevType.IO_CONTROLLER, null, DevPlatform.Z9_APOLLO, DevManufacturer.APOLLO, SpCoreControllerDevModConfig.class, IO_CONTROLLER_Z9_SPCORE_APOLLO),

	@ApiDocumentation("DOOR model: Apollo/Azure Access.") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO") DOOR_APOLLO(DevType.DOOR, null, DevPlatform.Z9_APOLLO, DevManufacturer.APOLLO, ApolloDoorDevModConfig.class),
	/**
	 * A bare null followed by a DevPlatform resolves to the (DevType, DevSubType, DevPlatform)
	 * constructor, so the manufacturer is null here, while its three children pass ASSA_ABLOY.
	 */
	@ApiDocumentation("DOOR model: Assa Abloy DSR.") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_ASSA_DSR(DevType.DOOR, null, DevPlatform.ASSA_DSR),

	/**
	 * A four-argument call ending in a Class, so the manufacturer is null, unlike
	 * IO_CONTROLLER_ALLEGION_ENGAGE_INTEGRATION.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Allegion ENGAGE Gateway GWE.") @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE") IO_CONTROLLER_ALLEGION_ENGAGE_GWE(DevType.IO_CONTROLLER, null, DevPlatform.ALLEGION_ENGAGE, AllegionEngageControllerDevModConfig.class),
	/**
	 * Root for the NDE, CONTROL, LE, CTE and RMRU constants and, through them, their own children.
	 * DOOR_ALLEGION_ENGAGE_RC has no parent, so the RC variants stop at DOOR_ALLEGION_ENGAGE_RC
	 * instead of reaching this one.
	 */
	@ApiDocumentation("Door model: Allegion ENGAGE (general)") @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE") DOOR_ALLEGION_ENGAGE(DevType.DOOR, null, DevPlatform.ALLEGION_ENGAGE, DevManufacturer.ALLEGION, AllegionEngageDoorDevModConfig.class),

	/**
	 * Type and platform only, so getManufacturer returns null, unlike the other MOTION cameras.
	 */
	@ApiDocumentation("CAMERA model: generic ONVIF.") @SerializationConditional(exclude = "NO_VIDEO") CAMERA_ONVIF(DevType.CAMERA,DevPlatform.MOTION),
	/**
	 * Field-for-field the same as VMS_MOTION; only the constant itself tells them apart.
	 */
	@ApiDocumentation("VMS model: generic placeholder - has no VMS functions, just serves as a parent to cameras for organizational purposes.") @SerializationConditional(exclude = "NO_VIDEO")
	VMS_PLACEHOLDER(DevType.VMS, DevPlatform.MOTION),
	/**
	 * Parent of DOOR_ALLEGION_ENGAGE_NDE_NDE and DOOR_ALLEGION_ENGAGE_NDE_NDEB, and a child of
	 * DOOR_ALLEGION_ENGAGE.
	 */
	@ApiDocumentation("Door model: Allegion ENGAGE: NDE (family)") @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE") DOOR_ALLEGION_ENGAGE_NDE(DevType.DOOR, null, DevPlatform.ALLEGION_ENGAGE, DevManufacturer.ALLEGION, AllegionEngageDoorDevModConfig.class, DOOR_ALLEGION_ENGAGE),
	/**
	 * Parent of the three FE410 constants near the end of the list.
	 */
	@ApiDocumentation("Door model: Allegion ENGAGE: Control") @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE") DOOR_ALLEGION_ENGAGE_CONTROL(DevType.DOOR, null, DevPlatform.ALLEGION_ENGAGE, DevManufacturer.ALLEGION, AllegionEngageDoorDevModConfig.class, DOOR_ALLEGION_ENGAGE),
	@ApiDocumentation("Door model: Allegion ENGAGE: LE (family)") @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE") DOOR_ALLEGION_ENGAGE_LE(DevType.DOOR, null, DevPlatform.ALLEGION_ENGAGE, DevManufacturer.ALLEGION, AllegionEngageDoorDevModConfig.class, DOOR_ALLEGION_ENGAGE),
	@ApiDocumentation("Door model: Allegion ENGAGE: CTE") @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE") DOOR_ALLEGION_ENGAGE_CTE(DevType.DOOR, null, DevPlatform.ALLEGION_ENGAGE, DevManufacturer.ALLEGION, AllegionEngageDoorDevModConfig.class, DOOR_ALLEGION_ENGAGE),
	@ApiDocumentation("Door model: Allegion ENGAGE: RMRU") @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE") DOOR_ALLEGION_ENGAGE_RMRU(DevType.DOOR, null, DevPlatform.ALLEGION_ENGAGE, DevManufacturer.ALLEGION, AllegionEngageDoorDevModConfig.class, DOOR_ALLEGION_ENGAGE),

	@ApiDocumentation("IO_CONTROLLER model: Apollo/Azure Access on-board I/O for the IC2 controller.") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO") IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC2(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.Z9_APOLLO, DevManufacturer.APOLLO),
	/**
	 * A child of IO_CONTROLLER_Z9_SPCORE on platform Z9_ALLEGION, so the forDevPlatform finders
	 * given ALLEGION_ENGAGE do not return it.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Z9 SP-Core Allegion ENGAGE (virtual) controller") @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE") IO_CONTROLLER_Z9_SPCORE_ALLEGION(DevType.IO_CONTROLLER, null, DevPlatform.Z9_ALLEGION, DevManufacturer.ALLEGION, SpCoreControllerDevModConfig.class, IO_CONTROLLER_Z9_SPCORE),

	// Mercury LP controllers
	@ApiDocumentation("IO_CONTROLLER model: Mercury: LP-1501 1-door controller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_LP1501(DevType.IO_CONTROLLER, null, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercuryScpControllerDevModConfig.class),
	/**
	 * Grouped under 1502 and mapped to IO_CONTROLLER_MERCURY_LP1502_INTERNAL_SIO.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Mercury: LP-1502 2-door controller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_LP1502(DevType.IO_CONTROLLER, null, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercuryScpControllerDevModConfig.class),
	@ApiDocumentation("IO_CONTROLLER model: Mercury: LP-2500 controller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_LP2500(DevType.IO_CONTROLLER, null, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercuryScpControllerDevModConfig.class),
	/**
	 * Grouped under 4502 and mapped to IO_CONTROLLER_MERCURY_LP4502_INTERNAL_SIO.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Mercury: LP-4502 controller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_LP4502(DevType.IO_CONTROLLER, null, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercuryScpControllerDevModConfig.class),

	// Mercury LP subcontrollers
	@ApiDocumentation("IO_CONTROLLER model: Mercury: LP-1501 internal subcontroller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_LP1501_INTERNAL_SIO(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercurySioControllerDevModConfig.class),
	/**
	 * A target of getInternalSioDevMod, but as an argument it yields null and variant group 0.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Mercury: LP-1502 internal subcontroller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_LP1502_INTERNAL_SIO(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercurySioControllerDevModConfig.class),
	@ApiDocumentation("IO_CONTROLLER model: Mercury: LP-4502 internal subcontroller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_LP4502_INTERNAL_SIO(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercurySioControllerDevModConfig.class),
	/**
	 * Unlisted in both switches, like the other subcontrollers.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Mercury: MR-62E subcontroller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_MR62E(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercurySioControllerDevModConfig.class),
	/**
	 * Platform Z9_SECURITY, so forDevType(DevType.IO_CONTROLLER, DevPlatform.Z9_SECURITY) returns
	 * it alongside the controllers whose manufacturer is Z9_SECURITY.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Cypress: OSM-1000.") @SerializationConditional(exclude = "NO_OSDP") IO_CONTROLLER_CYPRESS_OSM_1000(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.Z9_SECURITY, DevManufacturer.CYPRESS),
	/**
	 * Built by the type, platform and manufacturer constructor, so it has no config class.
	 */
	@ApiDocumentation("DOOR model: OSDP wired.") @SerializationConditional(exclude = "NO_OSDP")
	DOOR_OSDP(DevType.DOOR, DevPlatform.Z9_SECURITY, DevManufacturer.Z9_SECURITY),

	/**
	 * forDevPlatform(DevPlatform.Z9_LOCK) returns seven models: this placeholder, DOOR_Z9_LOCK and
	 * the five Hager doors.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Z9 Lock placeholder for offline locks.") @SerializationConditional(exclude = "NO_Z9LOCKIO") IO_CONTROLLER_Z9_LOCK_PLACEHOLDER(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_INTEGRATION, DevPlatform.Z9_LOCK, DevManufacturer.Z9_SECURITY, null),
	@ApiDocumentation("IO_CONTROLLER model: Doordeck integration.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_DOORDECK_INTEGRATION(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_INTEGRATION, DevPlatform.DOORDECK, DevManufacturer.DOORDECK),
	/**
	 * A bare null is absent here: the subtype is given, so the three-argument call resolves to the
	 * (DevType, DevSubType, DevPlatform) constructor.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Any2Any Loop placeholder for API.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_ANY2ANY_PLACEHOLDER(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_INTEGRATION, DevPlatform.ANY2ANY_LOOP),

	/**
	 * Has no ApiDocumentation annotation, unlike the constants around it. It is the parent of
	 * IO_CONTROLLER_KORELOCK_TRUESECURE_API and IO_CONTROLLER_KORELOCK_KEYINCODE_API, so it must
	 * stay above them.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_KORELOCK_API(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_INTEGRATION, DevPlatform.KORELOCK, DevManufacturer.KORELOCK, null),
	@ApiDocumentation("VMS model: Hanwha Wisenet WAVE.") @SerializationConditional(exclude = "NO_VIDEO") VMS_HANWHA_WISENET_WAVE(DevType.VMS, DevPlatform.VIDEO_HANWHA, DevManufacturer.HANWHA),

	/**
	 * Its own platform is KORELOCK_TRUESECURE while the parent's is KORELOCK, which mirrors
	 * DOOR_KORELOCK_TRUESECURE and its parent.
	 */
	@ApiDocumentation("IO_CONTROLLER model: KoreLock TrueSecure API integration.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_KORELOCK_TRUESECURE_API(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_INTEGRATION, DevPlatform.KORELOCK_TRUESECURE, DevManufacturer.KORELOCK, null, IO_CONTROLLER_KORELOCK_API),

	@ApiDocumentation("IO_CONTROLLER model: KoreLock KEYINCODE API integration.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_KORELOCK_KEYINCODE_API(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_INTEGRATION, DevPlatform.KORELOCK_KEYINCODE, DevManufacturer.KORELOCK, null, IO_CONTROLLER_KORELOCK_API),
	@ApiDocumentation("IO_CONTROLLER model: AccessGrid integration.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_ACCESSGRID_INTEGRATION(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_INTEGRATION, DevPlatform.ACCESSGRID, DevManufacturer.ACCESSGRID, null),

	@ApiDocumentation("IO_CONTROLLER model: RemoteLock integration.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_REMOTELOCK_INTEGRATION(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_INTEGRATION, DevPlatform.REMOTELOCK, DevManufacturer.REMOTELOCK, null),

	/**
	 * Like IO_CONTROLLER_ALLEGION_ENGAGE_GWE, a four-argument call ending in a Class with no
	 * manufacturer.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Allegion ENGAGE Gateway GWE2.") @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE") IO_CONTROLLER_ALLEGION_ENGAGE_GWE2(DevType.IO_CONTROLLER, null, DevPlatform.ALLEGION_ENGAGE, AllegionEngageControllerDevModConfig.class),
	/**
	 * Built by the five-argument constructor with no parent, so getRootParentDevMod returns
	 * itself, while the RC11, RC15 and RCK15 constants below point here.
	 */
	@ApiDocumentation("Door model: Allegion ENGAGE: RC (Reader-Controller)") @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE") DOOR_ALLEGION_ENGAGE_RC(DevType.DOOR, null, DevPlatform.ALLEGION_ENGAGE, DevManufacturer.ALLEGION, AllegionEngageDoorDevModConfig.class),

	/**
	 * Parent of thirteen OSDP reader variants: six right below and seven ZK_ACCESS models near the
	 * end. Each passes its own manufacturer rather than inheriting Z9_SECURITY.
	 */
	@ApiDocumentation("CRED_READER model: OSDP (generic).") @Community @SerializationConditional(exclude = "NO_OSDP") CRED_READER_OSDP(DevType.CRED_READER, null, DevPlatform.Z9_SECURITY, DevManufacturer.Z9_SECURITY, null),
	@ApiDocumentation("CRED_READER model: OSDP: Farpointe.") @SerializationConditional(exclude = "NO_OSDP") CRED_READER_OSDP_FARPOINTE(DevType.CRED_READER, null, DevPlatform.Z9_SECURITY, DevManufacturer.FARPOINTE, null, CRED_READER_OSDP),
	@ApiDocumentation("CRED_READER model: OSDP: Wavelynx.") @SerializationConditional(exclude = "NO_OSDP") CRED_READER_OSDP_WAVELYNX(DevType.CRED_READER, null, DevPlatform.Z9_SECURITY, DevManufacturer.WAVELYNX, null, CRED_READER_OSDP),
	@ApiDocumentation("CRED_READER model: OSDP: HID.") @SerializationConditional(exclude = "NO_OSDP") CRED_READER_OSDP_HID(DevType.CRED_READER, null, DevPlatform.Z9_SECURITY, DevManufacturer.HID, null, CRED_READER_OSDP),
	@ApiDocumentation("CRED_READER model: OSDP: Lenel Blue Diamond.") @SerializationConditional(exclude = "NO_OSDP") CRED_READER_OSDP_BLUE_DIAMOND(DevType.CRED_READER, null, DevPlatform.Z9_SECURITY, DevManufacturer.LENEL, null, CRED_READER_OSDP),
	@ApiDocumentation("CRED_READER model: OSDP: 3millID.") @SerializationConditional(exclude = "NO_OSDP") CRED_READER_OSDP_3MILLID(DevType.CRED_READER, null, DevPlatform.Z9_SECURITY, DevManufacturer._3MILLID, null, CRED_READER_OSDP),
	@ApiDocumentation("CRED_READER model: OSDP: Third Millenium.") @SerializationConditional(exclude = "NO_OSDP") CRED_READER_OSDP_THIRD_MILLENNIUM(DevType.CRED_READER, null, DevPlatform.Z9_SECURITY, DevManufacturer.THIRD_MILLENNIUM, null, CRED_READER_OSDP),

	// Allegion ENGAGE child models
	@ApiDocumentation("Door model: Allegion ENGAGE: NDE family: NDE.") @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE") DOOR_ALLEGION_ENGAGE_NDE_NDE(DevType.DOOR, null, DevPlatform.ALLEGION_ENGAGE, DevManufacturer.ALLEGION, AllegionEngageDoorDevModConfig.class, DOOR_ALLEGION_ENGAGE_NDE),
	/**
	 * A child of DOOR_ALLEGION_ENGAGE_NDE, so its root is DOOR_ALLEGION_ENGAGE.
	 */
	@ApiDocumentation("Door model: Allegion ENGAGE: NDE family: NDEB.") @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE") DOOR_ALLEGION_ENGAGE_NDE_NDEB(DevType.DOOR, null, DevPlatform.ALLEGION_ENGAGE, DevManufacturer.ALLEGION, AllegionEngageDoorDevModConfig.class, DOOR_ALLEGION_ENGAGE_NDE),
	@ApiDocumentation("Door model: Allegion ENGAGE: LE family: LEMS.") @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE") DOOR_ALLEGION_ENGAGE_LE_LEMS(DevType.DOOR, null, DevPlatform.ALLEGION_ENGAGE, DevManufacturer.ALLEGION, AllegionEngageDoorDevModConfig.class, DOOR_ALLEGION_ENGAGE_LE),
	@ApiDocumentation("Door model: Allegion ENGAGE: LE family: LEMB.") @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE") DOOR_ALLEGION_ENGAGE_LE_LEMB(DevType.DOOR, null, DevPlatform.ALLEGION_ENGAGE, DevManufacturer.ALLEGION, AllegionEngageDoorDevModConfig.class, DOOR_ALLEGION_ENGAGE_LE),
	@ApiDocumentation("Door model: Allegion ENGAGE: LE family: LEMD.") @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE") DOOR_ALLEGION_ENGAGE_LE_LEMD(DevType.DOOR, null, DevPlatform.ALLEGION_ENGAGE, DevManufacturer.ALLEGION, AllegionEngageDoorDevModConfig.class, DOOR_ALLEGION_ENGAGE_LE),
	@ApiDocumentation("Door model: Allegion ENGAGE: LE family: LEBMS.") @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE") DOOR_ALLEGION_ENGAGE_LE_LEBMS(DevType.DOOR, null, DevPlatform.ALLEGION_ENGAGE, DevManufacturer.ALLEGION, AllegionEngageDoorDevModConfig.class, DOOR_ALLEGION_ENGAGE_LE),
	@ApiDocumentation("Door model: Allegion ENGAGE: LE family: LEBMB.") @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE") DOOR_ALLEGION_ENGAGE_LE_LEBMB(DevType.DOOR, null, DevPlatform.ALLEGION_ENGAGE, DevManufacturer.ALLEGION, AllegionEngageDoorDevModConfig.class, DOOR_ALLEGION_ENGAGE_LE),
	/**
	 * The last of six LE-family children with parent DOOR_ALLEGION_ENGAGE_LE.
	 */
	@ApiDocumentation("Door model: Allegion ENGAGE: LE family: LEBMD.") @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE") DOOR_ALLEGION_ENGAGE_LE_LEBMD(DevType.DOOR, null, DevPlatform.ALLEGION_ENGAGE, DevManufacturer.ALLEGION, AllegionEngageDoorDevModConfig.class, DOOR_ALLEGION_ENGAGE_LE),

	/**
	 * Parent of DOOR_Z9_LOCK_HAGER, which is in turn the parent of the four EQ models.
	 */
	@ApiDocumentation("DOOR model: Z9 Lock wireless/offline.") @SerializationConditional(exclude = "NO_Z9LOCKIO") DOOR_Z9_LOCK(DevType.DOOR, null, DevPlatform.Z9_LOCK, DevManufacturer.Z9_SECURITY, Z9LockDoorDevModConfig.class),

	@ApiDocumentation("IO_CONTROLLER model: dormakaba Switch placeholder for cloud API.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_DORMAKABA_SWITCH_API_PLACEHOLDER(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_INTEGRATION, DevPlatform.DORMAKABA_SWITCH_API, DevManufacturer.DORMAKABA, null),

	@ApiDocumentation("IO_CONTROLLER model: Apollo/Azure Access RI2M 2-door subcontroller.") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO") IO_CONTROLLER_Z9_APOLLO_RI2M(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.Z9_APOLLO, DevManufacturer.APOLLO),
	@ApiDocumentation("IO_CONTROLLER model: Apollo/Azure Access RI4 4-door subcontroller.") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO") IO_CONTROLLER_Z9_APOLLO_RI4(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.Z9_APOLLO, DevManufacturer.APOLLO),
	@ApiDocumentation("IO_CONTROLLER model: Apollo/Azure Access IO168 input/output subcontroller.") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO") IO_CONTROLLER_Z9_APOLLO_IO168(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.Z9_APOLLO, DevManufacturer.APOLLO),

	@ApiDocumentation("DOOR model: ZKC5 (ZKTeco USA Atlas Series).") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") DOOR_ZKC5(DevType.DOOR, DevPlatform.Z9_ZKC5, DevManufacturer.ZK_ACCESS),

	@ApiDocumentation("IO_CONTROLLER model: Apollo/Azure Access IO21 input/output subcontroller.") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO") IO_CONTROLLER_Z9_APOLLO_IO21(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.Z9_APOLLO, DevManufacturer.APOLLO),
	@ApiDocumentation("IO_CONTROLLER model: ZKTeco USA AHEB0808 sub-controller.") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") IO_CONTROLLER_ZK_AHEB0808(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.Z9_ZKC5, DevManufacturer.ZK_ACCESS),

	// Compatible with Hanwha Wisenet WAVE
	@ApiDocumentation("VMS model: Digital Watchdog Spectrum - identical to Hanwha Wisenet WAVE.") @SerializationConditional(exclude = "NO_VIDEO")
	VMS_DIGITAL_WATCHDOG_SPECTRUM(DevType.VMS,
			DevPlatform.VIDEO_HANWHA,
			DevManufacturer.HANWHA),

	/**
	 * One of three children of DOOR_ASSA_DSR, each passing a null config class and an explicit
	 * ASSA_ABLOY manufacturer.
	 */
	@ApiDocumentation("Door model: Assa Abloy DSR: Sargent IN120 - WiFi, battery-powered.") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_ASSA_DSR_SARGENT_IN120(DevType.DOOR, null, DevPlatform.ASSA_DSR, DevManufacturer.ASSA_ABLOY, null, DOOR_ASSA_DSR),
	@ApiDocumentation("Door model: Assa Abloy DSR: Sargent IN220 - POE.") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_ASSA_DSR_SARGENT_IN220(DevType.DOOR, null, DevPlatform.ASSA_DSR, DevManufacturer.ASSA_ABLOY, null, DOOR_ASSA_DSR),
	@ApiDocumentation("Door model: Assa Abloy DSR: Sargent IN120 - WiFi, but with wired power.") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_ASSA_DSR_SARGENT_IN120_WIRED_PWR(DevType.DOOR, null, DevPlatform.ASSA_DSR, DevManufacturer.ASSA_ABLOY, null, DOOR_ASSA_DSR),

	/**
	 * The manufacturer HAGER replaces the parent's Z9_SECURITY, since the six-argument constructor
	 * takes the manufacturer from its argument.
	 */
	@ApiDocumentation("DOOR model: Z9 wireless/offline - Hager EQUIP (Generic).") @SerializationConditional(exclude = "NO_Z9LOCKIO") DOOR_Z9_LOCK_HAGER(DevType.DOOR, null, DevPlatform.Z9_LOCK, DevManufacturer.HAGER, Z9LockDoorDevModConfig.class, DOOR_Z9_LOCK),
	/**
	 * Root chain: DOOR_Z9_LOCK_HAGER_EQ34 to DOOR_Z9_LOCK_HAGER to DOOR_Z9_LOCK.
	 */
	@ApiDocumentation("DOOR model: Z9 wireless/offline - Hager EQUIP EQ34.") @SerializationConditional(exclude = "NO_Z9LOCKIO") DOOR_Z9_LOCK_HAGER_EQ34(DevType.DOOR, null, DevPlatform.Z9_LOCK, DevManufacturer.HAGER, Z9LockDoorDevModConfig.class, DOOR_Z9_LOCK_HAGER),
	@ApiDocumentation("DOOR model: Z9 wireless/offline - Hager EQUIP EQ38E.") @SerializationConditional(exclude = "NO_Z9LOCKIO") DOOR_Z9_LOCK_HAGER_EQ38E(DevType.DOOR, null, DevPlatform.Z9_LOCK, DevManufacturer.HAGER, Z9LockDoorDevModConfig.class, DOOR_Z9_LOCK_HAGER),
	@ApiDocumentation("DOOR model: Z9 wireless/offline - Hager EQUIP EQ38S.") @SerializationConditional(exclude = "NO_Z9LOCKIO") DOOR_Z9_LOCK_HAGER_EQ38S(DevType.DOOR, null, DevPlatform.Z9_LOCK, DevManufacturer.HAGER, Z9LockDoorDevModConfig.class, DOOR_Z9_LOCK_HAGER),
	@ApiDocumentation("DOOR model: Z9 wireless/offline - Hager EQUIP EQ45.") @SerializationConditional(exclude = "NO_Z9LOCKIO") DOOR_Z9_LOCK_HAGER_EQ45(DevType.DOOR, null, DevPlatform.Z9_LOCK, DevManufacturer.HAGER, Z9LockDoorDevModConfig.class, DOOR_Z9_LOCK_HAGER),

	/**
	 * Type and platform only, so the manufacturer and config class are null.
	 */
	@ApiDocumentation("DOOR model: Community.") @Community DOOR_COMMUNITY(DevType.DOOR, DevPlatform.COMMUNITY),

	/**
	 * The explicit null config class keeps this call on the five-argument constructor.
	 */
	@ApiDocumentation("IO_CONTROLLER model: RightCrowd integration.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_RIGHTCROWD_INTEGRATION(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_INTEGRATION, DevPlatform.RIGHTCROWD, DevManufacturer.RIGHTCROWD, null),

	/**
	 * Platform HID_AERO but manufacturer MERCURY, so forDevPlatform(DevPlatform.MERCURY) leaves it
	 * out. getInternalSioDevMod still maps it to the constant below, and it is the only model in
	 * variant group 1100.
	 */
	@ApiDocumentation("IO_CONTROLLER model: HID Aero: X1100 controller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_AERO_X1100(DevType.IO_CONTROLLER, null, DevPlatform.HID_AERO, DevManufacturer.MERCURY, MercuryScpControllerDevModConfig.class),
	/**
	 * The internal subcontroller target for IO_CONTROLLER_MERCURY_AERO_X1100; as an argument it
	 * yields null and group 0.
	 */
	@ApiDocumentation("IO_CONTROLLER model: HID Aero: X1100 internal subcontroller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_AERO_X1100_INTERNAL_SIO(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.HID_AERO, DevManufacturer.MERCURY, MercurySioControllerDevModConfig.class),
	/**
	 * forDevType(DevType.IO_CONTROLLER, DevPlatform.HID_AERO) returns five models: the X1100, its
	 * internal subcontroller, and the X100, X200 and X300.
	 */
	@ApiDocumentation("IO_CONTROLLER model: HID Aero: X100 subcontroller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_AERO_X100(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.HID_AERO, DevManufacturer.MERCURY, MercurySioControllerDevModConfig.class),
	@ApiDocumentation("IO_CONTROLLER model: HID Aero: X200 input expansion subcontroller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_AERO_X200(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.HID_AERO, DevManufacturer.MERCURY, MercurySioControllerDevModConfig.class),
	@ApiDocumentation("IO_CONTROLLER model: HID Aero: X300 output expansion subcontroller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_AERO_X300(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.HID_AERO, DevManufacturer.MERCURY, MercurySioControllerDevModConfig.class),

	@ApiDocumentation("IO_CONTROLLER model: iLOQ 5 Series cloud API.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_ILOQ_INTEGRATION(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_INTEGRATION, DevPlatform.ILOQ, DevManufacturer.ILOQ, null),
	/**
	 * forDevPlatform(DevPlatform.ILOQ) returns this door and IO_CONTROLLER_ILOQ_INTEGRATION.
	 */
	@ApiDocumentation("DOOR model: iLOQ.") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_ILOQ(DevType.DOOR, null, DevPlatform.ILOQ, DevManufacturer.ILOQ, null),

	@ApiDocumentation("IO_CONTROLLER model: SALTO Spaces server (SHIP).") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_SALTO_SPACES_INTEGRATION(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_INTEGRATION, DevPlatform.SALTO_SPACES, DevManufacturer.SALTO, null),

	@ApiDocumentation("DOOR model: SALTO Spaces door.") @SerializationConditional(exclude = "NO_DATA_UNUSED") DOOR_SALTO_SPACES(DevType.DOOR, null, DevPlatform.SALTO_SPACES, DevManufacturer.SALTO, null),
	/**
	 * forDevType(DevType.DEV_GROUP) returns two models: this one and DEV_GROUP_EXTERNAL.
	 */
	@ApiDocumentation("DEV_GROUP model: SALTO Spaces zone, auto-imported from SALTO SaltoDBZone.") @SerializationConditional(exclude = "NO_DATA_UNUSED") DEV_GROUP_SALTO_SPACES(DevType.DEV_GROUP, null, DevPlatform.SALTO_SPACES, DevManufacturer.SALTO, null),

	/**
	 * Root chain: DOOR_ALLEGION_ENGAGE_CONTROL_FE410 to DOOR_ALLEGION_ENGAGE_CONTROL to
	 * DOOR_ALLEGION_ENGAGE.
	 */
	@ApiDocumentation("Door model: Allegion ENGAGE: Control FE410 (original).") @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE") DOOR_ALLEGION_ENGAGE_CONTROL_FE410(DevType.DOOR, null, DevPlatform.ALLEGION_ENGAGE, DevManufacturer.ALLEGION, AllegionEngageDoorDevModConfig.class, DOOR_ALLEGION_ENGAGE_CONTROL),
	@ApiDocumentation("Door model: Allegion ENGAGE: Control FE410B (ControlB).") @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE") DOOR_ALLEGION_ENGAGE_CONTROL_FE410B(DevType.DOOR, null, DevPlatform.ALLEGION_ENGAGE, DevManufacturer.ALLEGION, AllegionEngageDoorDevModConfig.class, DOOR_ALLEGION_ENGAGE_CONTROL),
	@ApiDocumentation("Door model: Allegion ENGAGE: Control FE410BM (ControlBM).") @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE") DOOR_ALLEGION_ENGAGE_CONTROL_FE410BM(DevType.DOOR, null, DevPlatform.ALLEGION_ENGAGE, DevManufacturer.ALLEGION, AllegionEngageDoorDevModConfig.class, DOOR_ALLEGION_ENGAGE_CONTROL),

	/**
	 * Unlike its parent DOOR_ZK_OMNI, this child names the manufacturer ZK_ACCESS.
	 */
	@ApiDocumentation("Door model: ZKTeco Armatura Omni AC20.") @SerializationConditional(exclude = "NO_ZK_OMNI") DOOR_ZK_OMNI_AC20(DevType.DOOR, null, DevPlatform.ZK_OMNI, DevManufacturer.ZK_ACCESS, ZkOmniDoorDevModConfig.class, DOOR_ZK_OMNI),
	@ApiDocumentation("Door model: ZKTeco Armatura Omni AC30.") @SerializationConditional(exclude = "NO_ZK_OMNI") DOOR_ZK_OMNI_AC30(DevType.DOOR, null, DevPlatform.ZK_OMNI, DevManufacturer.ZK_ACCESS, ZkOmniDoorDevModConfig.class, DOOR_ZK_OMNI),

	/**
	 * Completes the six BACNET actuators that forDevType(DevType.ACTUATOR, DevPlatform.BACNET)
	 * returns.
	 */
	@ApiDocumentation("ACTUATOR: BACNET multi-state value.") @SerializationConditional(exclude = "NO_BACNET") ACTUATOR_BACNET_MULTI_STATE_VALUE(DevType.ACTUATOR, DevPlatform.BACNET),

	/**
	 * Same platform as IO_CONTROLLER_BACNET but with subtype IO_CONTROLLER_SUB, so getDevSubType
	 * is what separates the two.
	 */
	@ApiDocumentation("IO_CONTROLLER model: a discovered BACnet device (sub-controller under the BACnet network endpoint).") @SerializationConditional(exclude = "NO_BACNET") IO_CONTROLLER_BACNET_DEVICE(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.BACNET),

	// Niagara: the head controller presents to Flex as an SP-Core controller; R2R subcontrollers
	// and wired doors are created on upload.
	@ApiDocumentation("IO_CONTROLLER model: Z9/Open Niagara SP-Core head controller (presents to Flex as an SP-Core secondary upload controller).") IO_CONTROLLER_Z9_SPCORE_NIAGARA(DevType.IO_CONTROLLER, null, DevPlatform.Z9_NIAGARA, DevManufacturer.Z9_SECURITY, SpCoreControllerDevModConfig.class, IO_CONTROLLER_Z9_SPCORE),
	/**
	 * Has no parent, while the head controller above it is a child of IO_CONTROLLER_Z9_SPCORE.
	 * forDevPlatform(DevPlatform.Z9_NIAGARA) returns three models: the head controller, this
	 * subcontroller and DOOR_Z9_NIAGARA.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Z9/Open Niagara R2R subcontroller (created on upload).") IO_CONTROLLER_NIAGARA_R2R(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.Z9_NIAGARA, DevManufacturer.Z9_SECURITY),
	/**
	 * The explicit null config class keeps this call on the five-argument constructor.
	 */
	@ApiDocumentation("DOOR model: Z9/Open Niagara wired door (created on upload).") DOOR_Z9_NIAGARA(DevType.DOOR, null, DevPlatform.Z9_NIAGARA, DevManufacturer.Z9_SECURITY, null),

	/**
	 * Subtype IO_CONTROLLER_INTEGRATION rather than IO_CONTROLLER_SUB.
	 */
	@ApiDocumentation("IO_CONTROLLER model: virtual I/O sub-controller -- a software container for virtual/derived points (SENSOR_VIRTUAL).") @SerializationConditional(exclude = "NO_VIRTUAL_IO") IO_CONTROLLER_VIRTUAL(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_INTEGRATION, DevPlatform.VIRTUAL),

	// Z9 Android Smart Reader: a 1-door SP-Core controller with an on-board I/O sub-controller,
	// a door and a video intercom.
	@ApiDocumentation("IO_CONTROLLER model: Z9 Android Smart Reader -- a single-door SP-Core controller with a built-in reader.") IO_CONTROLLER_Z9_SPCORE_SMART_READER(DevType.IO_CONTROLLER, null, DevPlatform.Z9_SECURITY, DevManufacturer.Z9_SECURITY, SpCoreControllerDevModConfig.class, IO_CONTROLLER_Z9_SPCORE),
	/**
	 * Has no parent and no config class, unlike IO_CONTROLLER_Z9_SPCORE_SMART_READER, which is a
	 * child of IO_CONTROLLER_Z9_SPCORE.
	 */
	@ApiDocumentation("IO_CONTROLLER model: the on-board I/O sub-controller of the Z9 Android Smart Reader.") IO_CONTROLLER_Z9_SMART_READER_ONBOARD(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.Z9_SECURITY, DevManufacturer.Z9_SECURITY),
	/**
	 * One of three doors on Z9_SECURITY; it has no manufacturer, unlike DOOR_OSDP.
	 */
	@ApiDocumentation("DOOR model: the door of the Z9 Android Smart Reader.") DOOR_Z9_SMART_READER(DevType.DOOR, DevPlatform.Z9_SECURITY),
	/**
	 * forDevPlatform(DevPlatform.SAFR) returns only this controller.
	 */
	@ApiDocumentation("IO_CONTROLLER model: SAFR facial-recognition integration.") @SerializationConditional(exclude = "NO_SAFR") IO_CONTROLLER_SAFR_INTEGRATION(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_INTEGRATION, DevPlatform.SAFR, DevManufacturer.REALNETWORKS, null),
	/**
	 * Together with the other ELEVATOR constant it forms the two-element result of
	 * forDevType(DevType.ELEVATOR).
	 */
	@ApiDocumentation("ELEVATOR model: Ascend TKE AGILE") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ASCEND") ELEVATOR_ASCEND_TKE_AGILE(DevType.ELEVATOR, DevPlatform.Z9_ASCEND),
	/**
	 * forDevPlatform(DevPlatform.PDQ) returns only this hub; the KoreLock PDQ doors sit on
	 * KORELOCK.
	 */
	@ApiDocumentation("IO_CONTROLLER model: PDQ OSDP-over-IP hub lock.") @SerializationConditional(exclude = "NO_OSDP") IO_CONTROLLER_PDQ_OSDP_HUB(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.PDQ, DevManufacturer.PDQ),
	/**
	 * The only model of type INTERCOM.
	 */
	@ApiDocumentation("INTERCOM model: the video intercom call-station plane of the Z9 Android Smart Reader.") @SerializationConditional(exclude = "NO_INTERCOM") INTERCOM_Z9_SMART_READER(DevType.INTERCOM, DevPlatform.Z9_SECURITY, DevManufacturer.Z9_SECURITY),
	/**
	 * Completes the six Z9_ASCEND models; forDevType(DevType.DOOR, DevPlatform.Z9_ASCEND) returns
	 * this door and DOOR_ASCEND_KONE.
	 */
	@ApiDocumentation("DOOR model: Ascend TKE") @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ASCEND") DOOR_ASCEND_TKE(DevType.DOOR, null, DevPlatform.Z9_ASCEND, DevManufacturer.TKE, AscendTkeDoorDevModConfig.class),

	// Allegion ENGAGE: Reader-Controller (RC) variants.
	@ApiDocumentation("Door model: Allegion ENGAGE: Reader-Controller RC11 (also sold as RC05-M).") @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE") DOOR_ALLEGION_ENGAGE_RC11(DevType.DOOR, null, DevPlatform.ALLEGION_ENGAGE, DevManufacturer.ALLEGION, AllegionEngageDoorDevModConfig.class, DOOR_ALLEGION_ENGAGE_RC),
	/**
	 * Its parent is DOOR_ALLEGION_ENGAGE_RC, which has no parent, so the root here is
	 * DOOR_ALLEGION_ENGAGE_RC rather than DOOR_ALLEGION_ENGAGE.
	 */
	@ApiDocumentation("Door model: Allegion ENGAGE: Reader-Controller RC15 (also sold as RC05-W).") @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE") DOOR_ALLEGION_ENGAGE_RC15(DevType.DOOR, null, DevPlatform.ALLEGION_ENGAGE, DevManufacturer.ALLEGION, AllegionEngageDoorDevModConfig.class, DOOR_ALLEGION_ENGAGE_RC),
	@ApiDocumentation("Door model: Allegion ENGAGE: Reader-Controller RCK15 (also sold as RC05-WK).") @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE") DOOR_ALLEGION_ENGAGE_RCK15(DevType.DOOR, null, DevPlatform.ALLEGION_ENGAGE, DevManufacturer.ALLEGION, AllegionEngageDoorDevModConfig.class, DOOR_ALLEGION_ENGAGE_RC),

	/**
	 * forDevPlatform(DevPlatform.VIDEO_VERKADA) returns only this VMS.
	 */
	@ApiDocumentation("VMS model: Verkada Command.") @SerializationConditional(exclude = "NO_VIDEO") VMS_VERKADA(DevType.VMS, DevPlatform.VIDEO_VERKADA, DevManufacturer.VERKADA),

	// OSDP reader variants: ZKTeco Armatura. Children of the generic OSDP reader model.
	@ApiDocumentation("CRED_READER model: OSDP: ZKTeco Armatura VG10CKQ / VG10CKQ-P (shared firmware package).") @SerializationConditional(exclude = "NO_OSDP") CRED_READER_OSDP_ARMATURA_VG10CKQ(DevType.CRED_READER, null, DevPlatform.Z9_SECURITY, DevManufacturer.ZK_ACCESS, null, CRED_READER_OSDP),
	/**
	 * A child of CRED_READER_OSDP with the config class passed as null.
	 */
	@ApiDocumentation("CRED_READER model: OSDP: ZKTeco Armatura EP10C.") @SerializationConditional(exclude = "NO_OSDP") CRED_READER_OSDP_ARMATURA_EP10C(DevType.CRED_READER, null, DevPlatform.Z9_SECURITY, DevManufacturer.ZK_ACCESS, null, CRED_READER_OSDP),
	@ApiDocumentation("CRED_READER model: OSDP: ZKTeco Armatura EP20C.") @SerializationConditional(exclude = "NO_OSDP") CRED_READER_OSDP_ARMATURA_EP20C(DevType.CRED_READER, null, DevPlatform.Z9_SECURITY, DevManufacturer.ZK_ACCESS, null, CRED_READER_OSDP),
	@ApiDocumentation("CRED_READER model: OSDP: ZKTeco Armatura EP20CK.") @SerializationConditional(exclude = "NO_OSDP") CRED_READER_OSDP_ARMATURA_EP20CK(DevType.CRED_READER, null, DevPlatform.Z9_SECURITY, DevManufacturer.ZK_ACCESS, null, CRED_READER_OSDP),
	@ApiDocumentation("CRED_READER model: OSDP: ZKTeco Armatura EP20CQ.") @SerializationConditional(exclude = "NO_OSDP") CRED_READER_OSDP_ARMATURA_EP20CQ(DevType.CRED_READER, null, DevPlatform.Z9_SECURITY, DevManufacturer.ZK_ACCESS, null, CRED_READER_OSDP),
	@ApiDocumentation("CRED_READER model: OSDP: ZKTeco Armatura EP20CKQ.") @SerializationConditional(exclude = "NO_OSDP") CRED_READER_OSDP_ARMATURA_EP20CKQ(DevType.CRED_READER, null, DevPlatform.Z9_SECURITY, DevManufacturer.ZK_ACCESS, null, CRED_READER_OSDP),
	@ApiDocumentation("CRED_READER model: OSDP: ZKTeco Armatura EP30CF.") @SerializationConditional(exclude = "NO_OSDP") CRED_READER_OSDP_ARMATURA_EP30CF(DevType.CRED_READER, null, DevPlatform.Z9_SECURITY, DevManufacturer.ZK_ACCESS, null, CRED_READER_OSDP),

	// Suprema BioStar 2 via the G-SDK device gateway; each device behind the gateway is a DOOR.
	@ApiDocumentation("IO_CONTROLLER model: Suprema G-SDK device gateway integration.") @SerializationConditional(exclude = "NO_SUPREMA") IO_CONTROLLER_SUPREMA_GSDK_INTEGRATION(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_INTEGRATION, DevPlatform.SUPREMA, DevManufacturer.SUPREMA, null),
	/**
	 * forDevPlatform(DevPlatform.SUPREMA) returns this door and
	 * IO_CONTROLLER_SUPREMA_GSDK_INTEGRATION.
	 */
	@ApiDocumentation("DOOR model: Suprema BioStar 2 device (reader/controller) behind a G-SDK device gateway.") @SerializationConditional(exclude = "NO_SUPREMA") DOOR_SUPREMA(DevType.DOOR, null, DevPlatform.SUPREMA, DevManufacturer.SUPREMA, null),

	// Mercury S4 subcontrollers
	@ApiDocumentation("IO_CONTROLLER model: Mercury: MR50-S4 1-door subcontroller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_MR50_S4(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercurySioControllerDevModConfig.class),
	/**
	 * Unlisted in both switches, so it has no internal subcontroller mapping and variant group 0.
	 */
	@ApiDocumentation("IO_CONTROLLER model: Mercury: MR52-S4 2-door subcontroller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_MR52_S4(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercurySioControllerDevModConfig.class),
	@ApiDocumentation("IO_CONTROLLER model: Mercury: MR54-S4 4-door subcontroller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_MR54_S4(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercurySioControllerDevModConfig.class),
	@ApiDocumentation("IO_CONTROLLER model: Mercury: MR16IN-S4 subcontroller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_MR16IN_S4(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercurySioControllerDevModConfig.class),
	@ApiDocumentation("IO_CONTROLLER model: Mercury: MR16OUT-S4 subcontroller.") @SerializationConditional(exclude = "NO_DATA_UNUSED") IO_CONTROLLER_MERCURY_MR16OUT_S4(DevType.IO_CONTROLLER, DevSubType.IO_CONTROLLER_SUB, DevPlatform.MERCURY, DevManufacturer.MERCURY, MercurySioControllerDevModConfig.class),

	/**
	 * The semicolon ends the constant list. Adding new constants directly before it leaves the
	 * ordinals of all existing constants unchanged, while inserting one earlier shifts every later
	 * ordinal.
	 */
	@ApiDocumentation("VMS model: i-PRO VideoInsight (VI Enterprise).") @SerializationConditional(exclude = "NO_VIDEO") VMS_IPRO_VIDEOINSIGHT(DevType.VMS, DevPlatform.VIDEO_IPRO, DevManufacturer.IPRO);

	/**
	 * Every constructor sets this field from its first argument; getDevType and both forDevType
	 * finders read it. The NonNull annotation guides static analysis and does not check anything
	 * at runtime.
	 */
	@NonNull
	private final DevType devType;
	/**
	 * Null for most models. The constants above use only IO_CONTROLLER_SUB,
	 * IO_CONTROLLER_INTEGRATION and SENSOR_ENVIRONMENTAL.
	 */
	@CheckForNull
	private final DevSubType devSubType;
	/**
	 * The key every platform finder compares. It is copied from the parent only by the
	 * constructors that take a parent and no platform argument; elsewhere it is passed directly,
	 * so a child can differ from its parent, as DOOR_KORELOCK_TRUESECURE does.
	 */
	@CheckForNull
	private final DevPlatform platform;
	/**
	 * Never inherited through the six-argument constructor; only the CameraCapabilities
	 * constructor copies it from the parent.
	 */
	@CheckForNull
	private final DevManufacturer manufacturer;
	/**
	 * Given per constant. Children repeat their parent's class explicitly or pass null; nothing
	 * fills it in from the parent.
	 */
	@CheckForNull
	private final Class<? extends DevModConfig> devModConfigClass;
	/**
	 * Always refers to a constant declared earlier, which keeps the chain finite and free of
	 * cycles for getRootParentDevMod.
	 */
	@CheckForNull
	private final DevMod parentDevMod;

	/**
	 * Public and final. Only the constructor taking CameraCapabilities sets it; every other
	 * constructor stores null.
	 */
	@CheckForNull
	public final CameraCapabilities cameraCapabilities;

	/**
	 * Chosen by every five-argument constant. The config class may be passed as null explicitly,
	 * and the parent and cameraCapabilities are fixed to null.
	 */
	private DevMod(@NonNull DevType devType, @CheckForNull DevSubType devSubType,
			@CheckForNull DevPlatform platform, DevManufacturer manufacturer, Class<? extends DevModConfig> devModConfigClass) {
		this.devType = devType;
		this.devSubType = devSubType;
		this.platform = platform;
		this.manufacturer = manufacturer;
		this.devModConfigClass = devModConfigClass;
		this.parentDevMod = null;
		this.cameraCapabilities = null;
	}

	/**
	 * The only constructor that takes a parent together with an explicit platform, manufacturer
	 * and config class. None of these is taken from the parent.
	 */
	private DevMod(@NonNull DevType devType, @CheckForNull DevSubType devSubType,
		@CheckForNull DevPlatform platform, DevManufacturer manufacturer, Class<? extends DevModConfig> devModConfigClass,
		DevMod parentDevMod) {
		this.devType = devType;
		this.devSubType = devSubType;
		this.platform = platform;
		this.manufacturer = manufacturer;
		this.devModConfigClass = devModConfigClass;
		this.parentDevMod = parentDevMod;
		this.cameraCapabilities = null;
	}

	/**
	 * Chosen by four-argument calls whose last argument is a Class, for example DOOR_ZK_OMNI; the
	 * manufacturer is always null here.
	 */
	private DevMod(@NonNull DevType devType, @CheckForNull DevSubType devSubType,
			@CheckForNull DevPlatform platform, Class<? extends DevModConfig> devModConfigClass) {
		this.devType = devType;
		this.devSubType = devSubType;
		this.platform = platform;
		this.manufacturer = null;
		this.devModConfigClass = devModConfigClass;
		this.parentDevMod = null;
		this.cameraCapabilities = null;
	}

	/**
	 * Copies only the platform from the parent and reads parentDevMod.platform directly. A null
	 * parent would throw NullPointerException while the enum initializes, and that surfaces as
	 * ExceptionInInitializerError.
	 */
	private DevMod(@NonNull DevType devType, @NonNull DevMod parentDevMod, Class<? extends DevModConfig> devModConfigClass) {
		this.devType = devType;
		this.devSubType = null;
		this.platform = parentDevMod.platform;
		this.manufacturer = null;
		this.devModConfigClass = devModConfigClass;
		this.parentDevMod = parentDevMod;
		this.cameraCapabilities = null;
	}

	/**
	 * Chosen for (type, subtype-or-null, platform) calls such as IO_CONTROLLER_BACNET. A
	 * DevPlatform in the third position rules out the manufacturer forms.
	 */
	private DevMod(@NonNull DevType devType, @CheckForNull DevSubType devSubType,
			@CheckForNull DevPlatform platform) {
		this.devType = devType;
		this.devSubType = devSubType;
		this.platform = platform;
		this.manufacturer = null;
		this.devModConfigClass = null;
		this.parentDevMod = null;
		this.cameraCapabilities = null;
	}

	/**
	 * Chosen for (type, platform, manufacturer) calls, which covers the cameras and most VMS
	 * models.
	 */
	private DevMod(@NonNull DevType devType, @CheckForNull DevPlatform platform, DevManufacturer manufacturer) {
		this.devType = devType;
		this.devSubType = null;
		this.platform = platform;
		this.manufacturer = manufacturer;
		this.devModConfigClass = null;
		this.parentDevMod = null;
		this.cameraCapabilities = null;
	}

	/**
	 * Stores the parent and takes the platform from its argument. A call with a bare null in
	 * second place would also fit the subtype form below, which is why CRED_READER_MERCURY_MRDT
	 * casts its null.
	 */
	private DevMod(@NonNull DevType devType, @CheckForNull DevMod parentDevMod, @CheckForNull DevPlatform platform, DevManufacturer manufacturer) {
		this.devType = devType;
		this.devSubType = null;
		this.platform = platform;
		this.manufacturer = manufacturer;
		this.devModConfigClass = null;
		this.parentDevMod = parentDevMod;
		this.cameraCapabilities = null;
	}

	/**
	 * The subtype form of the four-argument call with a manufacturer; the config class and parent
	 * are null.
	 */
	private DevMod(@NonNull DevType devType, @CheckForNull DevSubType devSubType,
		@CheckForNull DevPlatform platform, DevManufacturer manufacturer) {
		this.devType = devType;
		this.devSubType = devSubType;
		this.platform = platform;
		this.manufacturer = manufacturer;
		this.devModConfigClass = null;
		this.parentDevMod = null;
		this.cameraCapabilities = null;
	}

	/**
	 * Chosen by two-argument calls with a DevPlatform. A bare null as the second argument would
	 * fit both this constructor and the DevSubType one below, so such a call does not compile.
	 */
	private DevMod(@NonNull DevType devType, @CheckForNull DevPlatform platform) {
		this.devType = devType;
		this.devSubType = null;
		this.platform = platform;
		this.manufacturer = null;
		this.devModConfigClass = null;
		this.parentDevMod = null;
		this.cameraCapabilities = null;
	}

	/**
	 * Sets the subtype only; the platform and manufacturer stay null.
	 */
	private DevMod(@NonNull DevType devType, @CheckForNull DevSubType devSubType) {
		this.devType = devType;
		this.devSubType = devSubType;
		this.platform = null;
		this.manufacturer = null;
		this.devModConfigClass = null;
		this.parentDevMod = null;
		this.cameraCapabilities = null;
	}

	/**
	 * Leaves every nullable field null; used by SENSOR_ANALOG, ACTUATOR_DIGITAL and
	 * CONTROLLED_AREA_EXTERNAL_INTRUSION.
	 */
	private DevMod(@NonNull DevType devType) {
		this.devType = devType;
		this.devSubType = null;
		this.platform = null;
		this.manufacturer = null;
		this.devModConfigClass = null;
		this.parentDevMod = null;
		this.cameraCapabilities = null;
	}

	/**
	 * Takes the platform from the parent and the manufacturer from the argument. Like the other
	 * parent-reading constructors, it needs a non-null parent.
	 */
	private DevMod(@NonNull DevType devType, @NonNull DevMod parentDevMod, DevManufacturer manufacturer) {
		this.devType = devType;
		this.devSubType = null;
		this.platform = parentDevMod.platform;
		this.manufacturer = manufacturer;
		this.devModConfigClass = null;
		this.parentDevMod = parentDevMod;
		this.cameraCapabilities = null;
	}

	/**
	 * Copies both the platform and the manufacturer from the parent, and is the only constructor
	 * that sets cameraCapabilities. Three-argument calls with a DevMod second and a bare null
	 * third would be ambiguous with the two constructors above.
	 */
	private DevMod(@NonNull DevType devType, @NonNull DevMod parentDevMod, CameraCapabilities cameraCapabilities) {
		this.devType = devType;
		this.devSubType = null;
		this.platform = parentDevMod.platform;
		this.manufacturer = parentDevMod.manufacturer;
		this.devModConfigClass = null;
		this.parentDevMod = parentDevMod;
		this.cameraCapabilities = cameraCapabilities;
	}



	@CheckForNull
	public DevPlatform getPlatform() {
		return this.platform;
	}

	@NonNull
	public DevType getDevType() {
		return this.devType;
	}

	/**
	 * Only the SP-Core controller model supports peer coordination.
	 */
	public boolean isPeerCoordinationCapable() {
		// An identity comparison, not a walk up the parent chain, so
		// IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2, whose root is IO_CONTROLLER_Z9_SPCORE, still returns
		// false.
		return this == IO_CONTROLLER_Z9_SPCORE;
	}

	@CheckForNull
	public DevSubType getDevSubType() {
		return devSubType;
	}
	
	@CheckForNull
	public Class<? extends DevModConfig> getDevModConfigClass() {
		return this.devModConfigClass;
	}
	
	@CheckForNull
	public DevMod getParentDevMod() {
		return parentDevMod;
	}

	@CheckForNull
	public DevManufacturer getManufacturer() {
		return manufacturer;
	}

	/**
	 * Follows the parent links up to the top-most DevMod (this one if it has no parent).
	 **/
	@NonNull
	public DevMod getRootParentDevMod() {
		DevMod result = this;
		// The loop body is empty because the update clause does the stepping. For
		// DOOR_KORELOCK_K52_3505 it visits DOOR_KORELOCK_K52, then DOOR_KORELOCK, and stops
		// because that constant's parent is null.
		for (; result.parentDevMod != null; result = result.parentDevMod) {

		}
		// Returns this constant itself when it has no parent, so the result is never null.
		return result;
	}

	/**
	 * Compares platforms by identity. Passing null collects the models with no platform, such as
	 * SENSOR_ANALOG and DOOR_ASSA_APERIO. Each call builds a fresh mutable HashSet, so the caller
	 * may change it, and an unmatched platform yields an empty set.
	 */
	public static Set<DevMod> forDevPlatform(DevPlatform platform) {
		Set<DevMod> result = new HashSet<>();
		for (DevMod devMod : DevMod.values()) {
			if (devMod.getPlatform() == platform) {
				result.add(devMod);
			}
		}
		return result;
	}

	public static Set<DevMod> forDevPlatformAndChildren(DevPlatform platform) {
		Set<DevMod> result = new HashSet<>();
		for (DevMod devMod : DevMod.values()) {
			DevPlatform p = devMod.getPlatform();
			// Reaches only one level below the given platform, through the parentDevPlatform field
			// of each model's platform. With a null argument the second test matches every model
			// whose platform has no parent, in addition to the models with no platform.
			if (p == platform || (p != null && p.parentDevPlatform == platform)) {
				result.add(devMod);
			}
		}
		return result;
	}

	/**
	 * The argument must not be null, because contains is called on it once per constant. A model
	 * with no platform is included only when the set answers contains(null) with true.
	 */
	public static Set<DevMod> forDevPlatforms(Set<DevPlatform> platforms) {
		Set<DevMod> result = new HashSet<>();
		for (DevMod devMod : DevMod.values()) {
			if (platforms.contains(devMod.getPlatform())) {
				result.add(devMod);
			}
		}
		
		return result;
	}

	/**
	 * Both fields must match by identity. For example, DevType.DOOR with DevPlatform.KORELOCK
	 * returns DOOR_KORELOCK and its series and variant children, but not DOOR_KORELOCK_TRUESECURE
	 * or DOOR_KORELOCK_KEYINCODE.
	 */
	public static Set<DevMod> forDevType(DevType devType, DevPlatform platform) {
		Set<DevMod> result = new HashSet<>();
		for (DevMod devMod : DevMod.values()) {
			if (devMod.getDevType() == devType && devMod.getPlatform() == platform) {
				result.add(devMod);
			}
		}
		return result;
	}

	/**
	 * Matches on type alone; DevType.ELEVATOR yields two models and an unused type yields an empty
	 * set.
	 */
	public static Set<DevMod> forDevType(DevType devType) {
		Set<DevMod> result = new HashSet<>();
		for (DevMod devMod : DevMod.values()) {
			if (devMod.getDevType() == devType) {
				result.add(devMod);
			}
		}
		return result;
	}

	/**
	 * A case-sensitive linear search over name(). Unlike valueOf, a null input does not throw
	 * NullPointerException: it matches nothing and reaches the IllegalArgumentException below.
	 */
	public static DevMod fromValue(String v) {
		for (DevMod c: DevMod.values()) {
			if (c.name().equals(v)) {
				return c;
			}
		}
		// The exception message is just the rejected string; for a null input the message is null.
		throw new IllegalArgumentException(v);
	}

	@CheckForNull
	public static DevMod getInternalSioDevMod(@NonNull DevMod scpDevMod) {
		// Switching on a null enum throws NullPointerException, so the argument must be a
		// constant. The cases may name constants from anywhere in the list, because the switch
		// runs after all of them exist.
		switch (scpDevMod) {
			case IO_CONTROLLER_MERCURY_EP1501:
				return IO_CONTROLLER_MERCURY_EP1501_INTERNAL_SIO;
			case IO_CONTROLLER_MERCURY_EP1502:
				return IO_CONTROLLER_MERCURY_EP1502_INTERNAL_SIO;
			case IO_CONTROLLER_MERCURY_EP4502:
				return IO_CONTROLLER_MERCURY_EP4502_INTERNAL_SIO;
			case IO_CONTROLLER_MERCURY_LP1501:
				return IO_CONTROLLER_MERCURY_LP1501_INTERNAL_SIO;
			case IO_CONTROLLER_MERCURY_LP1502:
				return IO_CONTROLLER_MERCURY_LP1502_INTERNAL_SIO;
			case IO_CONTROLLER_MERCURY_LP4502:
				return IO_CONTROLLER_MERCURY_LP4502_INTERNAL_SIO;
			case IO_CONTROLLER_MERCURY_MP1501:
				return IO_CONTROLLER_MERCURY_MP1501_INTERNAL_SIO;
			case IO_CONTROLLER_MERCURY_MP1502:
				return IO_CONTROLLER_MERCURY_MP1502_INTERNAL_SIO;
			case IO_CONTROLLER_MERCURY_MP4502:
				return IO_CONTROLLER_MERCURY_MP4502_INTERNAL_SIO;
			case IO_CONTROLLER_MERCURY_AERO_X1100:
				return IO_CONTROLLER_MERCURY_AERO_X1100_INTERNAL_SIO;
			case IO_CONTROLLER_MERCURY_EP2500:
			case IO_CONTROLLER_MERCURY_LP2500:
			case IO_CONTROLLER_MERCURY_MP2500:
				// 2500 controllers have no internal subcontroller model
				return null;
			// Every other constant yields null, including the subcontroller models themselves and
			// models of other types, so callers cannot tell "no internal subcontroller" from "not
			// a controller this switch knows".
			default:
				return null;
		}
	}

	/**
	 * Two Mercury controller models count as the same variant when they belong to the same
	 * family: 1501, 1502, 4502 or 2500 (EP, LP and MP models alike), or the HID Aero X1100.
	 *
	 * Returns false for models outside these families.
	 */
	public static boolean isSameMercuryControllerVariant(@NonNull DevMod a, @NonNull DevMod b) {
		// A null argument throws NullPointerException from the switch in getMercuryVariantGroup.
		int ak = getMercuryVariantGroup(a);
		int bk = getMercuryVariantGroup(b);
		// The non-zero test keeps two ungrouped models from matching. DOOR_MERCURY with
		// SENSOR_ANALOG gives 0 and 0, so false; IO_CONTROLLER_MERCURY_EP1502 with
		// IO_CONTROLLER_MERCURY_MP1502 gives 1502 and 1502, so true; EP1501 with EP1502 gives 1501
		// and 1502, so false.
		return ak != 0 && ak == bk;
	}

	private static int getMercuryVariantGroup(@NonNull DevMod devMod) {
		// The numbers are only keys compared for equality, and 0 means no group. A new group needs
		// a non-zero value that no other group uses, or its models would count as the same variant
		// as that group's.
		switch (devMod) {
			case IO_CONTROLLER_MERCURY_EP1501:
			case IO_CONTROLLER_MERCURY_LP1501:
			case IO_CONTROLLER_MERCURY_MP1501:
				return 1501;
			case IO_CONTROLLER_MERCURY_EP1502:
			case IO_CONTROLLER_MERCURY_LP1502:
			case IO_CONTROLLER_MERCURY_MP1502:
				return 1502;
			case IO_CONTROLLER_MERCURY_EP4502:
			case IO_CONTROLLER_MERCURY_LP4502:
			case IO_CONTROLLER_MERCURY_MP4502:
				return 4502;
			case IO_CONTROLLER_MERCURY_AERO_X1100:
				return 1100;
			case IO_CONTROLLER_MERCURY_EP2500:
			case IO_CONTROLLER_MERCURY_LP2500:
			case IO_CONTROLLER_MERCURY_MP2500:
				return 2500;
			default:
				return 0;
		}
	}
}
