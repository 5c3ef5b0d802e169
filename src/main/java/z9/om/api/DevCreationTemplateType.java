/*
 * Defines the fixed set of templates used to create or modify device records, one enum constant
 * per template. Each constant fills the same public final fields: a DevType, a DevPlatform, a
 * DevMod, a DevUse, a parameter class and a forUpdate flag. Three private constructors set these
 * fields, and only the constructor that takes a trailing boolean can make forUpdate true. Each
 * constant also carries a documentation string, and most carry a SerializationConditional include
 * or exclude key. The static forDevMod method scans every constant and returns one only when
 * exactly one template uses the given DevMod. Many models are shared by several variants, so
 * forDevMod returns null for them.
 */
package z9.om.api;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;

/**
 * JAXB maps an enum constant to its name unless told otherwise, so renaming or removing a constant
 * here changes the XML values that readers and writers exchange. Declaration order fixes the
 * result of ordinal() and the order in which values() lists the constants, and forDevMod scans in
 * that order. Several constants have identical field values and differ only by name, so code that
 * needs a particular variant has to keep the constant itself. Rebuilding a constant from its four
 * fields can land on a sibling.
 */
@Community
@ApiDocumentation(value = "Template types for creating new hardware data.")
@SerializationConditional(exclude = "NO_DEV_CREATION_TEMPLATE")
@XmlType(name = "DevCreationTemplateType",
		namespace = "minotro.com")
public enum DevCreationTemplateType {
	
	/**
	 * This 2-door model is used by four templates: this one, a paired variant and two
	 * alternate-wiring variants further down. forDevMod on this model therefore collects four
	 * matches, logs each and returns null instead of this constant. devUse is null here. The
	 * four-argument constructor leaves forUpdate false and the parameter class null.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury MR-52 2-door subcontroller - 2 entry doors.")
	IO_CONTROLLER_MERCURY_MR_52(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MR52, null),
		
	/**
	 * No other constant uses this devMod, so forDevMod returns exactly this template for it. The
	 * later S4-suffixed 1-door subcontroller uses a different DevMod value, so the two do not
	 * collide.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury MR-50 1-door subcontroller.")
	IO_CONTROLLER_MERCURY_MR_50(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MR50, null),
		
	/**
	 * Six constants share this devMod: this one and the single, paired, muster, enrollment and
	 * single-with-downstream variants further down. All six pass the same four arguments, so their
	 * fields are equal and only the constant's identity tells them apart. forDevMod on this model
	 * finds six matches and returns null.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury EP-1501 1-door controller.")
	IO_CONTROLLER_MERCURY_EP1501(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_EP1501, null),
	
	/**
	 * The secondary and primary templates for this controller share DevType, DevPlatform and
	 * DevMod, and differ only in devUse. devUse is therefore the field to branch on when choosing
	 * between them. A third constant on the same model, the no-onboard-doors variant, also sets
	 * IO_CONTROLLER_SECONDARY. Its fields are equal to this one's, and forDevMod returns null for
	 * the model.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_MDI")
	@ApiDocumentation(value = "Create: Controller: Z9/Open Monitor Dynamics (MDI) DDC2 (UDC) (iTrust) - Secondary.")
	IO_CONTROLLER_Z9_SPCORE_MDI_DDC2_SECONDARY(DevType.IO_CONTROLLER, DevPlatform.Z9_MDI, DevMod.IO_CONTROLLER_Z9_SPCORE_MDI_DDC2, DevUse.IO_CONTROLLER_SECONDARY),
	
	/**
	 * This constant matches the one above except that devUse is IO_CONTROLLER_PRIMARY. forUpdate
	 * stays false because the four-argument constructor is used, so "Internal create" in the
	 * documentation string has no counterpart in any field.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_MDI")
	@ApiDocumentation(value = "Internal create: Controller: Z9/Open Monitor Dynamics (MDI) DDC2 (UDC) (iTrust) - Primary.")
	IO_CONTROLLER_Z9_SPCORE_MDI_DDC2_PRIMARY(DevType.IO_CONTROLLER, DevPlatform.Z9_MDI, DevMod.IO_CONTROLLER_Z9_SPCORE_MDI_DDC2, DevUse.IO_CONTROLLER_PRIMARY),
	
	/**
	 * devMod is null here, as it is in four other constants: two more camera templates, one
	 * controller template and the elevator template. Calling forDevMod with null therefore
	 * collects five matches, logs a warning for each and returns null. A null model never resolves
	 * to a single template.
	 */
	@SerializationConditional(exclude = "NO_MOTION")
	@ApiDocumentation(value = "Internal create: detected USB camera.")
	CAMERA_MOTION_USB(DevType.CAMERA, DevPlatform.MOTION, null, null),	
	
	/**
	 * Four templates share this 2-door model: this one, a paired variant and two alternate-wiring
	 * variants. forDevMod returns null for the model. The field values of all four are identical,
	 * with devUse null and forUpdate false.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury EP-1502 2-door controller - 2 entry doors.")
	IO_CONTROLLER_MERCURY_EP1502(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_EP1502, null),

	/**
	 * This devMod appears in no other constant, so forDevMod resolves it to this template.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury EP-2500 controller.")
	IO_CONTROLLER_MERCURY_EP2500(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_EP2500, null),
		
	/**
	 * This model is unique, so forDevMod returns this constant. The later S4-suffixed output
	 * subcontroller has its own DevMod.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury MR-16-OUT subcontroller.")
	IO_CONTROLLER_MERCURY_MR16OUT(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MR16OUT, null),		
	
	/**
	 * This input subcontroller model also appears in the two later update templates that turn an
	 * input into a door-monitor-only door and back. Those two pass true to the boolean
	 * constructor, so forUpdate is the field that separates them from this creation template.
	 * forDevMod sees three matches and returns null.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury MR-16-IN subcontroller.")
	IO_CONTROLLER_MERCURY_MR16IN(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MR16IN, null),			

	/**
	 * This devMod is unique, so forDevMod returns this constant.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury MR-51E subcontroller.")
	IO_CONTROLLER_MERCURY_MR51E(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MR51E, null),	
	
	/**
	 * This is a credential-reader template that leaves devUse null. The two later reader templates
	 * on other platforms set devUse to CRED_READER_DOOR, so consumers that read devUse must handle
	 * both shapes.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: CredReader model: Mercury MRDT.")
	CRED_READER_MERCURY_MRDT(DevType.CRED_READER, DevPlatform.MERCURY, DevMod.CRED_READER_MERCURY_MRDT, null),	

	/**
	 * Both devMod and devUse are null, so only devType and devPlatform identify this template by
	 * field. It is one of the five constants that forDevMod(null) would match.
	 */
	@SerializationConditional(exclude = "NO_ONVIF")
	@ApiDocumentation(value = "Create: Controller: AXIS PACS.")
	IO_CONTROLLER_AXIS_PACS(DevType.IO_CONTROLLER, DevPlatform.AXIS_PACS, null, null),

	/**
	 * This integration controller has a devMod of its own and devUse null. The integration
	 * templates added later mostly set IO_CONTROLLER_SECONDARY, so devUse is not a reliable marker
	 * of integration templates.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: dormakaba EVO API.")
	IO_CONTROLLER_DORMAKABA_EVO_API(DevType.IO_CONTROLLER, DevPlatform.DORMAKABA_EVO, DevMod.IO_CONTROLLER_DORMAKABA_EVO_API, null),

	/**
	 * Eleven constants use this single-door model: the secondary and primary templates, four
	 * secondary creation variants and five update templates that add or remove functions. In
	 * fields, only devUse and forUpdate separate the groups: the creation variants use
	 * IO_CONTROLLER_SECONDARY with forUpdate false, and the update templates use null with
	 * forUpdate true. forDevMod returns null for this model.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series C5 - 1 door - Secondary")
	IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	
	/**
	 * devUse IO_CONTROLLER_PRIMARY is the only field that separates this template from the
	 * secondary template directly above.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Internal create: Controller: Z9/Open ZKTeco USA Atlas Series C5 - 1 door - Primary")
	IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_PRIMARY(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR, DevUse.IO_CONTROLLER_PRIMARY),

	/**
	 * DevType.DOOR templates describe a door rather than a controller. This one's devMod is used
	 * nowhere else, so forDevMod returns it.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Door: FATH Mechatronics TANlock.")
	DOOR_FATH_TANLOCK(DevType.DOOR, DevPlatform.FATH_TANLOCK, DevMod.DOOR_FATH_TANLOCK, null),
	
	/**
	 * This constant has no SerializationConditional annotation, unlike most of its neighbours.
	 * devUse is null here. Three later templates on the same model set devUse: a primary, a
	 * secondary and a secondary with no onboard doors. With four matches, forDevMod returns null
	 * for this model.
	 */
	@ApiDocumentation(value = "Internal create: Controller: Z9/Open Z9-Security SP-Core - Primary.")
	IO_CONTROLLER_Z9_SPCORE(DevType.IO_CONTROLLER, DevPlatform.Z9_SECURITY, DevMod.IO_CONTROLLER_Z9_SPCORE, null),
	
	/**
	 * This door template shares its platform with the integration controller template above but
	 * has a distinct DevMod, so each resolves on its own through forDevMod.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Door: dormakaba EVO.")
	DOOR_DORMAKABA_EVO(DevType.DOOR, DevPlatform.DORMAKABA_EVO, DevMod.DOOR_DORMAKABA_EVO, null),

	/**
	 * This integration template sets devUse to IO_CONTROLLER_SECONDARY and still uses the
	 * four-argument constructor, so forUpdate is false. Its devMod is unique.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Doordeck Integration.")
	IO_CONTROLLER_DOORDECK_INTEGRATION(DevType.IO_CONTROLLER, DevPlatform.DOORDECK, DevMod.IO_CONTROLLER_DOORDECK_INTEGRATION, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * This is one of the six templates on the 1-door model introduced above. All four of its
	 * constructor arguments equal those of the plain template, so the name suffix is the only
	 * difference.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury EP-1501 1-door controller - single.")
	IO_CONTROLLER_MERCURY_EP1501_SINGLE(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_EP1501, null),

	/**
	 * Because the field values equal those of the plain 1-door template, code that branches on
	 * fields alone treats the paired, muster and enrollment variants the same. The variant is
	 * visible only through the constant itself or its name.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury EP-1501 1-door controller - paired entry/exit.")
	IO_CONTROLLER_MERCURY_EP1501_PAIRED(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_EP1501, null),
	
	/**
	 * The muster variant has the same fields as its siblings. Consumers that build different
	 * hardware layouts must switch on the constant, not on devMod or devUse.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury EP-1501 1-door controller - muster.")
	IO_CONTROLLER_MERCURY_EP1501_MUSTER(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_EP1501, null),

	/**
	 * The enrollment variant is the fifth of the six constants on this model. forDevMod still
	 * returns null for the model, because the count stays above one.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury EP-1501 1-door controller - enrollment.")
	IO_CONTROLLER_MERCURY_EP1501_ENROLLMENT(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_EP1501, null),

	/**
	 * Three templates share this 1-door model: this one, a paired variant and a
	 * single-with-downstream variant. forDevMod returns null for it.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury: MP-1501 1-door controller.")
	IO_CONTROLLER_MERCURY_MP1501(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MP1501, null),

	/**
	 * Four templates share this 2-door model: this one, a paired variant and two alternate-wiring
	 * variants. All four have devUse null and forUpdate false.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury: MP-1502 2-door controller - 2 entry doors.")
	IO_CONTROLLER_MERCURY_MP1502(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MP1502, null),
	
	/**
	 * This devMod is unique, so forDevMod returns this constant.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury: MP-2500 controller.")
	IO_CONTROLLER_MERCURY_MP2500(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MP2500, null),

	/**
	 * Four templates share this model: plain, paired and the two alternate-wiring variants. Their
	 * fields are identical, so forDevMod returns null.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury: MP-4502 controller - 2 entry doors.")
	IO_CONTROLLER_MERCURY_MP4502(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MP4502, null),	
	
	/**
	 * This paired variant passes the same four arguments as the plain template two entries up.
	 * Only the name tells it apart.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury MP-1501 1-door controller - paired entry/exit.")
	IO_CONTROLLER_MERCURY_MP1501_PAIRED(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MP1501, null),	

	/**
	 * The literal null in fifth position cannot bind to the boolean parameter, so Java picks the
	 * Class overload, giving a null parameter class and forUpdate false. The RS-485 hub template
	 * near the end uses the same devMod, so forDevMod returns null for this model.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Sub-Controller: Mercury RS-485 Aperio Hub.")
	IO_CONTROLLER_MERCURY_APERIO_HUB(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_ASSA_APERIO_RS485, null, null),
	
	/**
	 * devPlatform is null here, and this is the only constant in the enum without a platform.
	 * Consumers that read devPlatform must handle null. The trailing null selects the Class
	 * overload, as in the template above.
	 */
	@SerializationConditional(exclude = "NO_APERIO")
	@ApiDocumentation(value = "Create: Door: Assa Abloy Aperio")
	DOOR_ASSA_APERIO(DevType.DOOR, null, DevMod.DOOR_ASSA_APERIO, null, null),

	/**
	 * This paired variant of the 2-door model has fields identical to its plain template.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury MP-1502 2-door controller- paired entry/exit.")
	IO_CONTROLLER_MERCURY_MP1502_PAIRED(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MP1502, null),	
	
	/**
	 * This paired variant has fields identical to the plain template on the same model. Four
	 * constants share the model, so forDevMod returns null.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury MP-4502- paired entry/exit.")
	IO_CONTROLLER_MERCURY_MP4502_PAIRED(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MP4502, null),	

	/**
	 * This third template on the 1-door model adds downstream handling only by name; its fields
	 * equal those of the plain template.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury: MP-1501 1-door controller: single with downstream.")
	IO_CONTROLLER_MERCURY_MP1501_SINGLE_ENABLE_DOWNSTREAM(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MP1501, null),
	
	/**
	 * This VMS template shares its devPlatform value with two later VMS templates, and each of the
	 * three has its own DevMod. forDevMod therefore finds exactly one match for each of them.
	 */
	@SerializationConditional(exclude = "NO_VIDEO")
	@ApiDocumentation(value = "Create: VMS: Network Optix - identical to Hanwha Wisenet WAVE.")
	VMS_NETWORK_OPTIX(DevType.VMS, DevPlatform.VIDEO_HANWHA, DevMod.VMS_NETWORK_OPTIX, null),
	
	/**
	 * This controller template sets devUse to IO_CONTROLLER_SECONDARY and shares its platform with
	 * the door template higher up. Its devMod is unique, so forDevMod returns it.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: IO_CONTROLLER model: FATH TANlock placeholder for lock API.")
	IO_CONTROLLER_FATH_TANLOCK_API_PLACEHOLDER(DevType.IO_CONTROLLER, DevPlatform.FATH_TANLOCK, DevMod.IO_CONTROLLER_FATH_TANLOCK_API_PLACEHOLDER, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * Its devMod is unique and devUse is IO_CONTROLLER_SECONDARY. The door template just below
	 * uses the same platform value with a different DevMod.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: IO_CONTROLLER model: ZKTeco Armatura Omni placeholder for lock API call-in.")
	IO_CONTROLLER_ZK_OMNI_API_PLACEHOLDER(DevType.IO_CONTROLLER, DevPlatform.ZK_OMNI, DevMod.IO_CONTROLLER_ZK_OMNI_API_PLACEHOLDER, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * This is a door template with devUse null, and its devMod appears in no other constant.
	 */
	@SerializationConditional(exclude = "NO_ZK_OMNI")
	@ApiDocumentation(value = "Create: Door model: ZKTeco Armatura Omni.")
	DOOR_ZK_OMNI(DevType.DOOR, DevPlatform.ZK_OMNI, DevMod.DOOR_ZK_OMNI, null),

	/**
	 * This is one of two credential-reader templates that set devUse to CRED_READER_DOOR. The
	 * earlier reader template leaves devUse null.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: CredReader: Doordeck tile.")
	CRED_READER_DOORDECK_TILE(DevType.CRED_READER, DevPlatform.DOORDECK, DevMod.CRED_READER_DOORDECK_TILE, DevUse.CRED_READER_DOOR),
	
	/**
	 * This integration controller has a unique devMod and devUse IO_CONTROLLER_SECONDARY.
	 * forUpdate is false because the four-argument constructor is used.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Whoo (intercom) integration.")
	IO_CONTROLLER_WHOO_INTEGRATION(DevType.IO_CONTROLLER, DevPlatform.WHOO, DevMod.IO_CONTROLLER_WHOO_INTEGRATION, DevUse.IO_CONTROLLER_SECONDARY),
	
	/**
	 * The IP hub template near the end shares this devMod but uses a different devPlatform. Since
	 * the two differ only in platform, forDevMod returns null for this model, and a caller that
	 * needs one of them must choose it by constant.
	 */
	@SerializationConditional(exclude = "NO_APERIO")
	@ApiDocumentation(value = "Create: Sub-Controller: Assa Aperio IP hub.")
	IO_CONTROLLER_ASSA_APERIO(DevType.IO_CONTROLLER, DevPlatform.ASSA_APERIO, DevMod.IO_CONTROLLER_ASSA_APERIO, null, null),
	
	/**
	 * Four templates share this model: this one, a paired variant and two alternate-wiring
	 * variants. forDevMod returns null.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury EP-4502 - 2 entry doors.")
	IO_CONTROLLER_MERCURY_EP4502(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_EP4502, null),
	
	/**
	 * This reader template sets devUse to CRED_READER_DOOR and has a unique devMod.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: CredReader: Whoo intercom.")
	CRED_READER_WHOO_INTERCOM(DevType.CRED_READER, DevPlatform.WHOO, DevMod.CRED_READER_WHOO_INTERCOM, DevUse.CRED_READER_DOOR),
		
	/**
	 * Three templates use this 2-door subcontroller model: this one and two door-numbered paired
	 * variants later. Their devUse is null, unlike the paired variants of the secondary
	 * controllers. forDevMod returns null for the model.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "IO_CONTROLLER model: Apollo/Azure Access RI2M 2-door subcontroller.")
	IO_CONTROLLER_Z9_APOLLO_RI2M(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_APOLLO_RI2M, null),
	
	/**
	 * Five templates use this 4-door subcontroller model: this one and four door-numbered paired
	 * variants later. All five have devUse null and forUpdate false.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "IO_CONTROLLER model: Apollo/Azure Access RI4 4-door subcontroller.")
	IO_CONTROLLER_Z9_APOLLO_RI4(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_APOLLO_RI4, null),	
	
	/**
	 * This is the secondary template for the model first used by the unannotated controller
	 * template near the top. It has no SerializationConditional key either. devUse
	 * IO_CONTROLLER_SECONDARY separates it from that template.
	 */
	@ApiDocumentation(value = "Create: Controller: Z9/Open Z9 SP-Core - Secondary.")
	IO_CONTROLLER_Z9_SPCORE_SECONDARY(DevType.IO_CONTROLLER, DevPlatform.Z9_SECURITY, DevMod.IO_CONTROLLER_Z9_SPCORE, DevUse.IO_CONTROLLER_SECONDARY),
	
	/**
	 * This devMod is unique, so forDevMod returns this constant.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_MDI")
	@ApiDocumentation(value = "Create: Controller: Monitor Dynamics (MDI) ORC.")
	IO_CONTROLLER_Z9_MDI_ORC(DevType.IO_CONTROLLER, DevPlatform.Z9_MDI, DevMod.IO_CONTROLLER_Z9_MDI_ORC, null),
	
	/**
	 * Ten templates use this 2-door model: secondary and primary, five update templates, and three
	 * door-numbered paired variants. forDevMod therefore returns null for the model.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series C5 - 2 door - Secondary.")
	IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	
	/**
	 * This template differs from the secondary template above only in devUse.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Internal create: Controller: Z9/Open ZKTeco USA Atlas Series C5 - 2 door - Primary.")
	IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_PRIMARY(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR, DevUse.IO_CONTROLLER_PRIMARY),
	
	/**
	 * Twenty-two templates use this 4-door model: secondary, primary, five update templates and
	 * fifteen door-numbered paired variants. The paired variants cover every non-empty subset of
	 * the four doors, 2^4 − 1 = 15.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series C5 - 4 door  - Secondary")
	IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	
	/**
	 * This template differs from the 4-door secondary template above only in devUse. forUpdate is
	 * false.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Internal create: Controller: Z9/Open ZKTeco USA Atlas Series C5 - 4 door - Primary")
	IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_PRIMARY(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR, DevUse.IO_CONTROLLER_PRIMARY),
		
	/**
	 * Eleven templates use this single-door model, in the same layout as the other single-door
	 * model: secondary, primary, four creation variants and five update templates.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series InBio - 1 door - Secondary.")
	IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	
	/**
	 * This template differs from the secondary template above only in devUse.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Internal create: Controller: Z9/Open ZKTeco USA Atlas Series InBio - 1 door - Primary.")
	IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_PRIMARY(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR, DevUse.IO_CONTROLLER_PRIMARY),
	
	/**
	 * Ten templates use this 2-door model: secondary, primary, five update templates and three
	 * paired variants for door 1, door 2 and both doors.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series InBio - 2 door - Secondary.")
	IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	
	/**
	 * This template differs from the secondary template above only in devUse.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Internal create: Controller: Z9/Open ZKTeco USA Atlas Series InBio - 2 door - Primary.")
	IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_PRIMARY(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR, DevUse.IO_CONTROLLER_PRIMARY),

	/**
	 * Twenty-two templates use this 4-door model, with the same layout as the other 4-door model.
	 * Its fifteen paired variants cover every non-empty door subset.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series InBio - 2 door - Secondary.")
	IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	
	/**
	 * This template differs from the secondary template above only in devUse. forDevMod returns
	 * null for the model.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Internal create: Controller: Z9/Open ZKTeco USA Atlas Series InBio - 2 door - Primary.")
	IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_PRIMARY(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR, DevUse.IO_CONTROLLER_PRIMARY),

	/**
	 * The controller and door templates for this platform come as a pair with distinct DevMod
	 * values, so each resolves on its own through forDevMod.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_DORMAKABA")
	@ApiDocumentation(value = "Create: Controller: dormakaba Blue (Switch Tech)")
	IO_CONTROLLER_Z9_SPCORE_DORMAKABA_BLUE(DevType.IO_CONTROLLER, DevPlatform.Z9_DORMAKABA, DevMod.IO_CONTROLLER_Z9_SPCORE_DORMAKABA_BLUE, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * This door template has devUse null, and the trailing-argument-free constructor leaves
	 * forUpdate false.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_DORMAKABA")
	@ApiDocumentation(value = "Create: Door: dormakaba Blue (Switch Tech).")
	DOOR_DORMAKABA_BLUE(DevType.DOOR, DevPlatform.Z9_DORMAKABA, DevMod.DOOR_DORMAKABA_BLUE, null),
	
	/**
	 * Five templates share this I/O subcontroller model: this one and the 16-in, 8-out, 16-out and
	 * 16-in-16-out variants further down. The input/output mix is carried only by the constant
	 * name. forDevMod returns null.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "IO_CONTROLLER model: Apollo/Azure Access IO168 input/output subcontroller - 16 inputs, 8 outputs.")
	IO_CONTROLLER_Z9_APOLLO_IO168(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_APOLLO_IO168, null),
	
	/**
	 * This devMod is unique, so forDevMod returns this constant.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "IO_CONTROLLER model: Apollo/Azure Access IO21 input/output subcontroller.")
	IO_CONTROLLER_Z9_APOLLO_IO21(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_APOLLO_IO21, null),
	
	/**
	 * On this platform, the VMS template has a devMod, while the IP, USB and direct camera
	 * templates leave it null. The VMS template with the generic name, further down, uses the same
	 * platform value with its own DevMod.
	 */
	@SerializationConditional(exclude = "NO_MOTION")
	@ApiDocumentation(value = "VMS: Motion.")
	VMS_MOTION(DevType.VMS, DevPlatform.MOTION, DevMod.VMS_MOTION, null),	
	
	/**
	 * devMod is null, so forDevMod cannot resolve this template. Callers select it directly.
	 */
	@SerializationConditional(exclude = "NO_MOTION")
	@ApiDocumentation(value = "Camera: Motion: IP Camera.")
	CAMERA_MOTION_IP(DevType.CAMERA, DevPlatform.MOTION, null, null),	
	
	/**
	 * This integration template has a unique devMod and devUse IO_CONTROLLER_SECONDARY.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: AUTEC XMP Babylon integration.")
	IO_CONTROLLER_AUTEC_XMP_BABYLON_INTEGRATION(DevType.IO_CONTROLLER, DevPlatform.AUTEC_XMP, DevMod.IO_CONTROLLER_AUTEC_XMP_BABYLON_INTEGRATION, DevUse.IO_CONTROLLER_SECONDARY),	

	/**
	 * These are two VMS templates on the same platform value with separate DevMod values, so
	 * forDevMod returns one constant for each.
	 */
	@SerializationConditional(exclude = "NO_VIDEO")
	@ApiDocumentation(value = "VMS: Milestone - XProtect (non-Corporate), e.g. Professional, Enterprise.")
	VMS_MILESTONE_XPROTECT(DevType.VMS, DevPlatform.VIDEO_MILESTONE, DevMod.VMS_MILESTONE_XPROTECT, null),	

	/**
	 * This second VMS template on the platform has a unique devMod.
	 */
	@SerializationConditional(exclude = "NO_VIDEO")
	@ApiDocumentation(value = "VMS: Milestone - XProtect Corporate.")
	VMS_MILESTONE_XPROTECT_CORPORATE(DevType.VMS, DevPlatform.VIDEO_MILESTONE, DevMod.VMS_MILESTONE_XPROTECT_CORPORATE, null),
	
	// Create single door
	// -----------------
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series C5 - 1 door: paired entry/exit.") IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_PAIRED(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	/**
	 * Each line in this block is a complete declaration. The four secondary creation variants for
	 * the single-door model all pass DevUse.IO_CONTROLLER_SECONDARY through the four-argument
	 * constructor, so their fields equal those of the plain secondary template.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series C5 - 1 door: single door + muster point.") IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_MUSTER(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	/**
	 * The enrollment variant has fields identical to the muster and paired variants beside it.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series C5 - 1 door: single door + enrollment point.") IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_ENROLLMENT(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	/**
	 * This double-reader variant is the last creation variant for this model. The matching update
	 * template below adds the same function to an existing controller.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series C5 - 1 door: single door with double reader.") IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_DOUBLE_READER(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * These are the same four creation variants for the other single-door model, again with
	 * identical fields except for the name.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series InBio - 1 door: paired entry/exit.") IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_PAIRED(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series InBio - 1 door: single door + muster point.") IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_MUSTER(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series InBio - 1 door: single door + enrollment point.") IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_ENROLLMENT(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	/**
	 * The double-reader variant on the second single-door model ends the creation block. The
	 * update templates follow.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series InBio - 1 door: single door with double reader.") IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_DOUBLE_READER(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * Update templates pass true as the last argument, which selects the boolean constructor:
	 * forUpdate becomes true, devUse is null and the parameter class is null. Compared with the
	 * creation variants above, this is the field-level difference between creating a controller
	 * with a function and adding or removing that function later.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Remove muster, enrollment, paired entry/exit, double from controller: Z9/Open ZKTeco USA Atlas Series: C5.") IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_REMOVE_SECONDARY_DOOR(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR, null, true),
	/**
	 * Add templates for muster, enrollment, paired and double reader follow the same pattern: same
	 * model, devUse null, forUpdate true.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Add muster to controller: Z9/Open ZKTeco USA Atlas Series: C5.") IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_ADD_MUSTER(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR, null, true),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Add enrollment to controller: Z9/Open ZKTeco USA Atlas Series: C5.") IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_ADD_ENROLLMENT(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR, null, true),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Add paired entry/exit functionality to controller: Z9/Open ZKTeco USA Atlas Series: C5.") IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_ADD_PAIRED(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR, null, true),
	/**
	 * This is the fifth update template for the model. Together with the four creation variants
	 * and the secondary and primary templates, it brings the model's count to eleven.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Add double functionality to controller: Z9/Open ZKTeco USA Atlas Series: C5.") IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_ADD_DOUBLE_READER(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR, null, true),

	/**
	 * This is the remove template for the second single-door model. Like the other update
	 * templates, it uses the boolean constructor with true.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Remove muster, enrollment, paired entry/exit, double from controller: Z9/Open ZKTeco USA Atlas Series InBio.") IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_REMOVE_SECONDARY_DOOR(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR, null, true),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Add muster to controller: Z9/Open ZKTeco USA Atlas Series InBio.") IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_ADD_MUSTER(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR, null, true),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Add enrollment to controller: Z9/Open ZKTeco USA Atlas Series InBio.") IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_ADD_ENROLLMENT(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR, null, true),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Add paired entry/exit functionality to controller: Z9/Open ZKTeco USA Atlas Series InBio.") IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_ADD_PAIRED(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR, null, true),
	/**
	 * This is the last update template for the second single-door model. forUpdate is true here
	 * and nowhere among the model's creation variants.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Add double functionality to controller: Z9/Open ZKTeco USA Atlas Series: InBio.") IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_ADD_DOUBLE_READER(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR, null, true),

	// Create two door
	// ---------------
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Remove muster, enrollment, paired entry/exit, double from controller: Z9/Open ZKTeco USA Atlas Series: C5 2-door.") IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_REMOVE_SECONDARY_DOOR(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR, null, true),
	/**
	 * These are the add templates for the 2-door model. With the remove template just above, they
	 * make five forUpdate constants for the model.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Add muster to controller: Z9/Open ZKTeco USA Atlas Series: C5 2-door.") IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_ADD_MUSTER(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR, null, true),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Add enrollment to controller: Z9/Open ZKTeco USA Atlas Series: C5 2-door.") IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_ADD_ENROLLMENT(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR, null, true),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Add paired entry/exit functionality to controller: Z9/Open ZKTeco USA Atlas Series: C5 2-door.") IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_ADD_PAIRED(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR, null, true),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Add double functionality to controller: Z9/Open ZKTeco USA Atlas Series: C5 2-door.") IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_ADD_DOUBLE_READER(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR, null, true),

	/**
	 * This remove template for the second 2-door model starts its own group of five update
	 * templates. Each has devUse null and forUpdate true.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Remove muster, enrollment, paired entry/exit, double from controller: Z9/Open ZKTeco USA Atlas Series: InBio 2-door.") IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_REMOVE_SECONDARY_DOOR(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR, null, true),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Add muster to controller: Z9/Open ZKTeco USA Atlas Series: InBio 2-door.") IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_ADD_MUSTER(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR, null, true),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Add enrollment to controller: Z9/Open ZKTeco USA Atlas Series: InBio 2-door.") IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_ADD_ENROLLMENT(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR, null, true),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Add paired entry/exit functionality to controller: Z9/Open ZKTeco USA Atlas Series: InBio 2-door.") IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_ADD_PAIRED(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR, null, true),
	/**
	 * This is the fifth and last update template for the second 2-door model.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Add double functionality to controller: Z9/Open ZKTeco USA Atlas Series: InBio 2-door.") IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_ADD_DOUBLE_READER(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR, null, true),
	
	/**
	 * Door-numbered paired variants encode the door set only in the constant name: a _1 suffix
	 * covers door 1, and _1_2 covers doors 1 and 2. Every door combination on a model has the same
	 * four field values, so a consumer must switch on the constant to know which doors to pair.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series C5 - 2 door: paired entry/exit. (door 1)") IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_1(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	/**
	 * Each paired variant for one 2-door model is declared next to the matching variant for the
	 * other. The two differ in devMod.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series InBio - 4 door: paired entry/exit (door 1).")  IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_1(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series C5 - 2 door: paired entry/exit. (door 2)") IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_2(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series InBio - 4 door: paired entry/exit (door 2).")  IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_2(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	/**
	 * This is the third paired variant for this 2-door model. With door 1 and door 2 it makes 2^2
	 * − 1 = 3, every non-empty subset of the two doors.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series C5 - 2 door: paired entry/exit. (doors 1 and 2)") IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_1_2(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series InBio - 4 door: paired entry/exit (doors 1 and 2).")  IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_1_2(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	
	// Create four door
	// ----------------
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Remove muster, enrollment, paired entry/exit, double from controller: Z9/Open ZKTeco USA Atlas Series InBio: 4 door.") IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_REMOVE_SECONDARY_DOOR(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR, null, true),
	/**
	 * These are the add templates for the 4-door model whose remove template is just above. All
	 * have devUse null and forUpdate true.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Add muster to controller: Z9/Open ZKTeco USA Atlas Series InBio: 4 door.") IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_ADD_MUSTER(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR, null, true),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Add enrollment to controller: Z9/Open ZKTeco USA Atlas Series InBio: 4 door.") IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_ADD_ENROLLMENT(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR, null, true),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Add paired entry/exit functionality to controller: Z9/Open ZKTeco USA Atlas Series InBio: 4 door.") IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_ADD_PAIRED(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR, null, true),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Add double functionality to controller: Z9/Open ZKTeco USA Atlas Series InBio: 4 door.") IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_ADD_DOUBLE_READER(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR, null, true),

	/**
	 * This remove template for the other 4-door model has the same layout: remove first, then four
	 * add templates.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Remove muster, enrollment, paired entry/exit, double from controller: Z9/Open ZKTeco USA Atlas Series C5: 4 door.") IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_REMOVE_SECONDARY_DOOR(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR, null, true),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Add muster to controller: Z9/Open ZKTeco USA Atlas Series C5: 4 door.") IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_ADD_MUSTER(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR, null, true),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Add enrollment to controller: Z9/Open ZKTeco USA Atlas Series C5: 4 door.") IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_ADD_ENROLLMENT(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR, null, true),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Add paired entry/exit functionality to controller: Z9/Open ZKTeco USA Atlas Series C5: 4 door.") IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_ADD_PAIRED(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR, null, true),
	/**
	 * This is the last update template for this 4-door model, which has five update templates in
	 * total.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Add double functionality to controller: Z9/Open ZKTeco USA Atlas Series C5: 4 door.") IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_ADD_DOUBLE_READER(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR, null, true),

	/**
	 * This block declares seven of each 4-door model's fifteen paired variants: four single doors,
	 * doors 1+2, doors 3+4 and all four doors. The other eight subsets appear further down as
	 * separate declarations.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series C5 - 4 door: paired entry/exit. (door 1)") IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series InBio - 4 door: paired entry/exit (door 1).")  IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series C5 - 4 door: paired entry/exit. (door 2)") IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series InBio - 4 door: paired entry/exit (door 2).")  IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	/**
	 * This is the door 3 variant. Like the other door-numbered variants, it has devUse
	 * IO_CONTROLLER_SECONDARY and forUpdate false.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series C5 - 4 door: paired entry/exit. (door 3)") IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_3(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series InBio - 4 door: paired entry/exit (door 3).")  IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_3(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series C5 - 4 door: paired entry/exit. (door 4)") IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_4(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series InBio - 4 door: paired entry/exit (door 4).")  IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_4(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	/**
	 * The doors 1+2 variant is one of the two pair subsets declared in this block. The other four
	 * pairs come later.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series C5 - 4 door: paired entry/exit. (doors 1 and 2)") IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series InBio - 4 door: paired entry/exit (doors 1 and 2).")  IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series C5 - 4 door: paired entry/exit. (doors 3 and 4)") IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_3_4(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series InBio - 4 door: paired entry/exit (doors 3 and 4).")  IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_3_4(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	/**
	 * The all-doors variant is the largest subset. Its fields still equal those of the single-door
	 * variants on the same model.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series C5 - 4 door: paired entry/exit. (doors 1 and 2 and 3 and 4)") IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3_4(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5") @ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series InBio - 4 door: paired entry/exit (doors 1 and 2 and 3 and 4).")  IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3_4(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * This is the sixth template on the 1-door model that began near the top. forDevMod on that
	 * model still returns null.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury: EP-1501 1-door controller: single with downstream.")
	IO_CONTROLLER_MERCURY_EP1501_SINGLE_ENABLE_DOWNSTREAM(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_EP1501, null),

	/**
	 * The documentation string says Modify, but this template uses the four-argument constructor,
	 * so forUpdate is false and devUse is IO_CONTROLLER_SECONDARY, the same as the creation
	 * variants. Among templates that change an existing controller, forUpdate is true only for
	 * those built with the boolean constructor.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Modify: Controller: add paired entry/exit (doors 1 and 3): Z9/Open ZKTeco USA Atlas Series C5 4-door.")
	IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_3(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * This doors 1+4 variant adds the fourth of the six pair subsets for this model.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Modify: Controller: add paired entry/exit (doors 1 and 4): Z9/Open ZKTeco USA Atlas Series C5 4-door.")
	IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_4(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),

	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Modify: Controller: add paired entry/exit (doors 2 and 3): Z9/Open ZKTeco USA Atlas Series C5 4-door.")
	IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_3(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	
	/**
	 * This is the last two-door pair, doors 2+4, so all six pairs (4 choose 2 = 6) are now
	 * declared for this model.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Modify: Controller: add paired entry/exit (doors 2 and 4): Z9/Open ZKTeco USA Atlas Series C5 4-door.")
	IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_4(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * This starts the three-door subsets. There are four of them (4 choose 3 = 4), completing 4 +
	 * 6 + 4 + 1 = 15 paired variants.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Modify: Controller: add paired entry/exit (doors 1, 2, and 3): Z9/Open ZKTeco USA Atlas Series C5 4-door.")
	IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),

	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Modify: Controller: add paired entry/exit (doors 1, 2 and 4): Z9/Open ZKTeco USA Atlas Series C5 4-door.")
	IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_4(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Modify: Controller: add paired entry/exit (doors 1, 3 and 4): Z9/Open ZKTeco USA Atlas Series C5 4-door.")
	IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_3_4(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * This is the fourth three-door subset and the last paired variant for this model.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Modify: Controller: add paired entry/exit (doors 2, 3 and 4): Z9/Open ZKTeco USA Atlas Series C5 4-door.")
	IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_3_4(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * The same eight remaining subsets are declared for the other 4-door model, in the same order.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Modify: Controller: add paired entry/exit (doors 1 and 3): Z9/Open ZKTeco USA Atlas Series InBio 4-door.")
	IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_3(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),

	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Modify: Controller: add paired entry/exit (doors 1 and 4): Z9/Open ZKTeco USA Atlas Series InBio 4-door.")
	IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_4(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),

	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Modify: Controller: add paired entry/exit (doors 2 and 3): Z9/Open ZKTeco USA Atlas Series InBio 4-door.")
	IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_3(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	
	/**
	 * This doors 2+4 variant completes the six pair subsets for the second 4-door model.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Modify: Controller: add paired entry/exit (doors 2 and 4): Z9/Open ZKTeco USA Atlas Series InBio 4-door.")
	IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_4(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),

	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Modify: Controller: add paired entry/exit (doors 1, 2, and 3): Z9/Open ZKTeco USA Atlas Series InBio 4-door.")
	IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),

	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Modify: Controller: add paired entry/exit (doors 1, 2, and 4): Z9/Open ZKTeco USA Atlas Series InBio 4-door.")
	IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_4(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Modify: Controller: add paired entry/exit (doors 1, 3, and 4): Z9/Open ZKTeco USA Atlas Series InBio 4-door.")
	IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_3_4(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * This is the last of the fifteen paired variants for the second 4-door model. forDevMod on
	 * that model has twenty-two matches and returns null.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Modify: Controller: add paired entry/exit (doors 2, 3, and 4): Z9/Open ZKTeco USA Atlas Series InBio 4-door.")
	IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_3_4(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR, DevUse.IO_CONTROLLER_SECONDARY),
	
	/**
	 * These two sub-controller templates each have a unique devMod, so forDevMod returns them.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_MDI")
	@ApiDocumentation(value = "Create: Sub-Controller: Monitor Dynamics (MDI) AZC.")
	IO_CONTROLLER_Z9_MDI_AZC(DevType.IO_CONTROLLER, DevPlatform.Z9_MDI, DevMod.IO_CONTROLLER_Z9_MDI_AZC, null),
	
	/**
	 * This devMod is unique, and devUse is null.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_MDI")
	@ApiDocumentation(value = "Create: Sub-Controller: Monitor Dynamics (MDI) DDC.")
	IO_CONTROLLER_Z9_MDI_DDC(DevType.IO_CONTROLLER, DevPlatform.Z9_MDI, DevMod.IO_CONTROLLER_Z9_MDI_DDC, null),

	/**
	 * The fields equal those of the secondary template on the same model. Only the name marks the
	 * absence of onboard doors, so code building the hardware layout must test the constant
	 * itself.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_MDI")
	@ApiDocumentation(value = "Create: Controller: Similar to IO_CONTROLLER_Z9_SPCORE_MDI_DDC2_SECONDARY, except no on-board doors, intended to be used with Aperio doors only.")
	IO_CONTROLLER_Z9_SPCORE_MDI_DDC2_SECONDARY_NO_ONBOARD_DOORS(DevType.IO_CONTROLLER, DevPlatform.Z9_MDI, DevMod.IO_CONTROLLER_Z9_SPCORE_MDI_DDC2, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * This gateway template has a unique devMod. A second gateway template later uses a different
	 * DevMod.
	 */
	@SerializationConditional(exclude = "NO_ALLEGION_ENGAGE")
	@ApiDocumentation(value = "Create: Controller: Allegion ENGAGE Gateway GWE")
	IO_CONTROLLER_ALLEGION_ENGAGE_GWE(DevType.IO_CONTROLLER, DevPlatform.ALLEGION_ENGAGE, DevMod.IO_CONTROLLER_ALLEGION_ENGAGE_GWE, null),
	
	/**
	 * Three door templates share this devMod: this one, a later template that moves a door to
	 * another controller (forUpdate true) and a later door-on-gateway template. forDevMod returns
	 * null.
	 */
	@SerializationConditional(exclude = "NO_ALLEGION_ENGAGE")
	@ApiDocumentation(value = "Create: Door: Allegion ENGAGE (general)")
	DOOR_ALLEGION_ENGAGE(DevType.DOOR, DevPlatform.ALLEGION_ENGAGE, DevMod.DOOR_ALLEGION_ENGAGE, null, null),

	/**
	 * Nine templates use this 2-door model: primary, secondary, four update templates and three
	 * paired variants. Here the primary template comes before the secondary.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Create: Controller: Z9/Open Apollo/Azure IC2: primary.")
	IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_PRIMARY(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2, DevUse.IO_CONTROLLER_PRIMARY),
	
	/**
	 * Twenty-one templates use this 4-door model: primary, secondary, four update templates and
	 * fifteen paired variants, which cover every non-empty subset of the four doors.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Create: Controller: Z9/Open Apollo/Azure IC4: primary.")
	IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_PRIMARY(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4, DevUse.IO_CONTROLLER_PRIMARY),
	
	/**
	 * This template differs from the primary template for the same model only in devUse.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Create: Controller: Z9/Open Apollo/Azure IC2: secondary.")
	IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_SECONDARY(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2, DevUse.IO_CONTROLLER_SECONDARY),
	
	/**
	 * This template differs from the 4-door primary template only in devUse.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Create: Controller: Z9/Open Apollo/Azure IC4: secondary.")
	IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4, DevUse.IO_CONTROLLER_SECONDARY),
	
	/**
	 * These are the update templates for the 4-door model. Remove, muster and enrollment come
	 * here, and the add-paired template is declared further down. All pass true to the boolean
	 * constructor.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Remove muster, enrollment, paired entry/exit, double from controller: Z9/Open Apollo/Azure IC4.")
	IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_REMOVE_SECONDARY_DOOR(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4, null, true),

	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Add muster to controller: Z9/Open Apollo/Azure IC4.")
	IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_ADD_MUSTER(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4, null, true),

	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Add enrollment to controller: Z9/Open Apollo/Azure IC4.")
	IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_ADD_ENROLLMENT(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4, null, true),
	
	/**
	 * These four paired variants (all doors; 2-4; 3-4; door 4) start this model's fifteen subsets.
	 * The other eleven come further down.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Modify: Controller: add paired entry/exit doors 1, 2, 3, and 4 to controller: Z9/Open Apollo/Azure IC4.")
	IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_2_3_4(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4, DevUse.IO_CONTROLLER_SECONDARY),
	
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Modify: Controller: add paired entry/exit doors 2, 3, and 4 to controller: Z9/Open Apollo/Azure IC4.")
	IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_2_3_4(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4, DevUse.IO_CONTROLLER_SECONDARY),
	
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Modify: Controller: add paired entry/exit doors 3 and 4 to controller: Z9/Open Apollo/Azure IC4.")
	IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_3_4(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * This single-door subset, door 4, is the fourth paired variant for this model so far.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Modify: Controller: add paired entry/exit door 4 to controller: Z9/Open Apollo/Azure IC4.")
	IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_4(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * Like the other camera templates on this platform, this one has devMod null, so
	 * forDevMod(null) includes it among its five matches.
	 */
	@SerializationConditional(exclude = "NO_MOTION")
	@ApiDocumentation(value = "Create: Camera: Direct.")
	CAMERA_DIRECT(DevType.CAMERA, DevPlatform.MOTION, null, null),	
	
	/**
	 * This VMS template shares the camera platform value but has a devMod of its own, so forDevMod
	 * resolves it.
	 */
	@SerializationConditional(exclude = "NO_VIDEO")
	@ApiDocumentation(value = "Create: VMS: Placeholder.")
	VMS_PLACEHOLDER(DevType.VMS, DevPlatform.MOTION, DevMod.VMS_PLACEHOLDER, null),
	
	/**
	 * devMod and devUse are both null, and the trailing null selects the Class overload. This is
	 * the only constant with DevType.ELEVATOR, and it is one of the five that forDevMod(null)
	 * matches.
	 */
	@SerializationConditional(exclude = "NO_ELEVATOR")
	@ApiDocumentation(value = "Create: Elevator.")
	ELEVATOR(DevType.ELEVATOR, DevPlatform.Z9_SECURITY, null, null, null),
				
	/**
	 * This integration-style template has a unique devMod and devUse IO_CONTROLLER_SECONDARY.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: placeholder for Any2Any Loop API")
	IO_CONTROLLER_ANY2ANY_PLACEHOLDER(DevType.IO_CONTROLLER, DevPlatform.ANY2ANY_LOOP, DevMod.IO_CONTROLLER_ANY2ANY_PLACEHOLDER, DevUse.IO_CONTROLLER_SECONDARY),
	
	/**
	 * This template has a unique devMod and devUse null.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_TRIDIUM")
	@ApiDocumentation(value = "Create: Controller: Z9/Open Tridium Jace 9000 SP-Core.")
	IO_CONTROLLER_Z9_SPCORE_TRIDIUM(DevType.IO_CONTROLLER, DevPlatform.Z9_TRIDIUM, DevMod.IO_CONTROLLER_Z9_SPCORE_TRIDIUM, null),
	
	/**
	 * This is the add-paired update template for the 4-door model. Its position away from the
	 * other update templates does not affect its fields: forUpdate is true and devUse is null.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Add paired entry/exit functionality to controller: Z9/Open Apollo/Azure IC4.")
	IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_ADD_PAIRED(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4, null, true),
	
	/**
	 * This starts the eleven paired subsets not declared above: doors 1, 2 and 3 singly, then
	 * pairs, then triples.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Add paired entry/exit functionality, door 1 to controller: Z9/Open Apollo/Azure IC4.")
	IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4, DevUse.IO_CONTROLLER_SECONDARY),

	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Add paired entry/exit functionality, door 2 to controller: Z9/Open Apollo/Azure IC4.")
	IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_2(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4, DevUse.IO_CONTROLLER_SECONDARY),

	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Add paired entry/exit functionality, door 3 to controller: Z9/Open Apollo/Azure IC4.")
	IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_3(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * These are the pair subsets for the 4-door model, doors 1+2 through 2+4. Together with doors
	 * 3+4 above they give all six pairs.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Add paired entry/exit functionality, doors 1 and 2 to controller: Z9/Open Apollo/Azure IC4.")
	IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_2(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4, DevUse.IO_CONTROLLER_SECONDARY),

	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Add paired entry/exit functionality, doors 1 and 3 to controller: Z9/Open Apollo/Azure IC4.")
	IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_3(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4, DevUse.IO_CONTROLLER_SECONDARY),
	
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Add paired entry/exit functionality, doors 1 and 4 to controller: Z9/Open Apollo/Azure IC4.")
	IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_4(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4, DevUse.IO_CONTROLLER_SECONDARY),

	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Add paired entry/exit functionality, doors 2 and 3 to controller: Z9/Open Apollo/Azure IC4.")
	IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_2_3(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4, DevUse.IO_CONTROLLER_SECONDARY),
	
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Add paired entry/exit functionality, doors 2 and 4 to controller: Z9/Open Apollo/Azure IC4.")
	IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_2_4(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4, DevUse.IO_CONTROLLER_SECONDARY),
	
	/**
	 * These are the three-door subsets. With doors 2-3-4 declared earlier they make four,
	 * completing 4 + 6 + 4 + 1 = 15.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Add paired entry/exit functionality, doors 1, 2, and 3 to controller: Z9/Open Apollo/Azure IC4.")
	IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_2_3(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4, DevUse.IO_CONTROLLER_SECONDARY),
	
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Add paired entry/exit functionality, doors 1, 2, and 4 to controller: Z9/Open Apollo/Azure IC4.")
	IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_2_4(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4, DevUse.IO_CONTROLLER_SECONDARY),
	
	/**
	 * This is the last paired variant for the 4-door model, bringing the model's template count to
	 * twenty-one.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Add paired entry/exit functionality, doors 1, 3, and 4 to controller: Z9/Open Apollo/Azure IC4.")
	IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_3_4(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4, DevUse.IO_CONTROLLER_SECONDARY),
	
	/**
	 * These are the update templates for the 2-door model: remove, muster, enrollment and paired.
	 * Each passes true, so forUpdate is true and devUse is null.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Remove muster, enrollment, paired entry/exit, double from controller: Z9/Open Apollo/Azure IC2.")
	IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_REMOVE_SECONDARY_DOOR(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2, null, true),

	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Add muster to controller: Z9/Open Apollo/Azure IC2.")
	IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_ADD_MUSTER(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2, null, true),

	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Add enrollment to controller: Z9/Open Apollo/Azure IC2.")
	IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_ADD_ENROLLMENT(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2, null, true),

	/**
	 * This is the fourth update template for the 2-door model. Unlike the 4-door model, there is
	 * no double-reader template here.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Add paired entry/exit functionality to controller: Z9/Open Apollo/Azure IC2.")
	IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_ADD_PAIRED(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2, null, true),

	/**
	 * These are the three paired variants for the 2-door model, for door 1, door 2 and both doors.
	 * This covers all 2^2 − 1 = 3 non-empty subsets.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Used via GUI when this hardware is discovered/added by the user: Z9/Open Apollo/Azure 2-door controller: paired entry/exit. (door 1)")
	IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_SECONDARY_PAIRED__DOOR_1(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2, DevUse.IO_CONTROLLER_SECONDARY),

	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Used via GUI when this hardware is discovered/added by the user: Z9/Open Apollo/Azure 2-door controller: paired entry/exit. (door 2)")
	IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_SECONDARY_PAIRED__DOOR_2(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * This is the last of the nine templates on this 2-door model.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Used via GUI when this hardware is discovered/added by the user: Z9/Open Apollo/Azure 2-door controller: paired entry/exit. (doors 1 and 2)")
	IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_SECONDARY_PAIRED__DOOR_1_2(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * Two templates share this virtual controller model: this one and the config-only template
	 * below. Their fields are identical, so only the constant distinguishes them, and forDevMod
	 * returns null.
	 */
	@SerializationConditional(exclude = "NO_ALLEGION_ENGAGE")
	@ApiDocumentation(value = "Create: Controller: Z9/Open Z9 SP-Core Allegion ENGAGE (virtual) controller")
	IO_CONTROLLER_Z9_SPCORE_ALLEGION(DevType.IO_CONTROLLER, DevPlatform.Z9_ALLEGION, DevMod.IO_CONTROLLER_Z9_SPCORE_ALLEGION, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * This config-only variant has fields equal to those of the template above.
	 */
	@SerializationConditional(exclude = "NO_ALLEGION_ENGAGE")
	@ApiDocumentation(value = "Create: Controller: Z9/Open Z9 SP-Core Allegion ENGAGE (virtual) controller - config only")
	IO_CONTROLLER_Z9_SPCORE_ALLEGION_CONFIG_ONLY(DevType.IO_CONTROLLER, DevPlatform.Z9_ALLEGION, DevMod.IO_CONTROLLER_Z9_SPCORE_ALLEGION, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * Three templates share this 1-door model: this one, a paired variant and a
	 * single-with-downstream variant.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury: LP-1501 1-door controller.")
	IO_CONTROLLER_MERCURY_LP1501(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_LP1501, null),

	/**
	 * Four templates share this 2-door model: this one, a paired variant and two alternate-wiring
	 * variants.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury: LP-1502 2-door controller - 2 entry doors.")
	IO_CONTROLLER_MERCURY_LP1502(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_LP1502, null),

	/**
	 * This devMod is unique, so forDevMod returns this constant.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury: LP-2500 controller.")
	IO_CONTROLLER_MERCURY_LP2500(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_LP2500, null),

	/**
	 * Four templates share this model: plain, paired and two alternate-wiring variants.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury: LP-4502 controller - 2 entry doors.")
	IO_CONTROLLER_MERCURY_LP4502(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_LP4502, null),

	/**
	 * Four templates share this subcontroller model: plain, paired and two alternate-wiring
	 * variants. forDevMod returns null.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury: MR-62E subcontroller - 2 entry doors.")
	IO_CONTROLLER_MERCURY_MR62E(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MR62E, null),

	/**
	 * This paired variant has the same fields as the 2-door template near the top. It is the
	 * second of that model's four templates.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury EP-1502 2-door controller - paired entry/exit.")
	IO_CONTROLLER_MERCURY_EP1502_PAIRED(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_EP1502, null),
	
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury EP-4502 - paired entry/exit.")
	IO_CONTROLLER_MERCURY_EP4502_PAIRED(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_EP4502, null),

	/**
	 * This paired variant has fields equal to those of its plain template.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury LP-1501 1-door controller - paired entry/exit.")
	IO_CONTROLLER_MERCURY_LP1501_PAIRED(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_LP1501, null),	

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury LP-1502 2-door controller- paired entry/exit.")
	IO_CONTROLLER_MERCURY_LP1502_PAIRED(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_LP1502, null),	

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury LP-4502- paired entry/exit.")
	IO_CONTROLLER_MERCURY_LP4502_PAIRED(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_LP4502, null),	

	/**
	 * This paired variant of the 2-door subcontroller from the top of the list has identical
	 * fields.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Sub-Controller: Mercury MR-52 2-door subcontroller- paired entry/exit.")
	IO_CONTROLLER_MERCURY_MR_52_PAIRED(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MR52, null),	

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Sub-Controller: Mercury: MR-62E subcontroller- paired entry/exit.")
	IO_CONTROLLER_MERCURY_MR62E_PAIRED(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MR62E, null),

	/**
	 * This third template on this 1-door model has fields equal to the plain template.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury: LP-1501 1-door controller: single with downstream.")
	IO_CONTROLLER_MERCURY_LP1501_SINGLE_ENABLE_DOWNSTREAM(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_LP1501, null),

	/**
	 * Three templates share this sub-controller model: plain, paired and muster. All three sit on
	 * the same platform value as the unannotated controller templates.
	 */
	@SerializationConditional(exclude = "NO_OSDP")
	@ApiDocumentation(value = "Create: Sub-Controller: Cypress OSM-1000.")
	IO_CONTROLLER_CYPRESS_OSM_1000(DevType.IO_CONTROLLER, DevPlatform.Z9_SECURITY, DevMod.IO_CONTROLLER_CYPRESS_OSM_1000, null),	

	/**
	 * devType here is DOOR, and the next constant uses IO_CONTROLLER. Consumers read devType as it
	 * is given.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Door: KoreLock.")
	DOOR_KORELOCK(DevType.DOOR, DevPlatform.KORELOCK, DevMod.DOOR_KORELOCK, null),	

	/**
	 * The trailing null selects the Class overload. This template shares its platform with the
	 * door template above but has a different devMod.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: KoreLock API.")
	IO_CONTROLLER_KORELOCK_API(DevType.IO_CONTROLLER, DevPlatform.KORELOCK, DevMod.IO_CONTROLLER_KORELOCK_API, null, null),	

	/**
	 * This integration template has a unique devMod and devUse IO_CONTROLLER_SECONDARY.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Allegion Yonomi integration.")
	IO_CONTROLLER_ALLEGION_YONOMI_INTEGRATION(DevType.IO_CONTROLLER, DevPlatform.ALLEGION_YONOMI, DevMod.IO_CONTROLLER_ALLEGION_YONOMI_INTEGRATION, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * This is the second VMS template on the shared video platform value. Its devMod is unique.
	 */
	@SerializationConditional(exclude = "NO_VIDEO")
	@ApiDocumentation(value = "Create: VMS: Hanwha Wisenet WAVE.")
	VMS_HANWHA_WISENET_WAVE(DevType.VMS, DevPlatform.VIDEO_HANWHA, DevMod.VMS_HANWHA_WISENET_WAVE, null),

	/**
	 * These are variants of the I/O subcontroller model from earlier. All four have that
	 * template's fields, so the input/output counts exist only in the names.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "IO_CONTROLLER model: Apollo/Azure Access IO168 input/output subcontroller - 16 inputs, 0 outputs.")
	IO_CONTROLLER_Z9_APOLLO_IO168_16IN(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_APOLLO_IO168, null),

	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "IO_CONTROLLER model: Apollo/Azure Access IO168 input/output subcontroller - 0 inputs, 8 outputs.")
	IO_CONTROLLER_Z9_APOLLO_IO168_8OUT(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_APOLLO_IO168, null),

	@SerializationConditional(exclude = "NO_OSDP")
	@ApiDocumentation(value = "Create: Sub-Controller: Cypress OSM-1000 - paired.")
	IO_CONTROLLER_CYPRESS_OSM_1000_PAIRED(DevType.IO_CONTROLLER, DevPlatform.Z9_SECURITY, DevMod.IO_CONTROLLER_CYPRESS_OSM_1000, null),	

	/**
	 * The controller and door templates on this platform each have a unique devMod, so forDevMod
	 * returns each of them.
	 */
	@SerializationConditional(exclude = "NO_Z9LOCKIO")
	@ApiDocumentation(value = "Create: Controller: Z9 Lock placeholder for offline locks.")
	IO_CONTROLLER_Z9_LOCK_PLACEHOLDER(DevType.IO_CONTROLLER, DevPlatform.Z9_LOCK, DevMod.IO_CONTROLLER_Z9_LOCK_PLACEHOLDER, null),	

	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "IO_CONTROLLER model: Apollo/Azure Access IO168 input/output subcontroller - 0 inputs, 16 outputs.")
	IO_CONTROLLER_Z9_APOLLO_IO168_16OUT(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_APOLLO_IO168, null),

	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "IO_CONTROLLER model: Apollo/Azure Access IO168 input/output subcontroller - 16 inputs, 16 outputs.")
	IO_CONTROLLER_Z9_APOLLO_IO168_16IN_16OUT(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_APOLLO_IO168, null),

	/**
	 * This constant has no annotations at all, not even ApiDocumentation, which every other
	 * constant has. Field-wise it is the primary counterpart of the secondary template on the same
	 * model.
	 */
	IO_CONTROLLER_Z9_SPCORE_PRIMARY(DevType.IO_CONTROLLER, DevPlatform.Z9_SECURITY, DevMod.IO_CONTROLLER_Z9_SPCORE, DevUse.IO_CONTROLLER_PRIMARY),
	
	/**
	 * This primary template uses a DevMod distinct from the 1-, 2- and 4-door models on the same
	 * platform, so forDevMod returns it.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Create: Controller: Z9/Open ZKTeco USA Atlas Series C5 - Primary.")
	IO_CONTROLLER_Z9_SPCORE_ZK_C5_PRIMARY(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5, DevUse.IO_CONTROLLER_PRIMARY),

	/**
	 * This muster variant is the third template on the sub-controller model and has fields
	 * identical to the other two.
	 */
	@SerializationConditional(exclude = "NO_OSDP")
	@ApiDocumentation(value = "Create: Controller: Cypress OSM-1000 - with muster.")
	IO_CONTROLLER_CYPRESS_OSM_1000_MUSTER(DevType.IO_CONTROLLER, DevPlatform.Z9_SECURITY, DevMod.IO_CONTROLLER_CYPRESS_OSM_1000, null),	

	/**
	 * This door template has devUse null and a unique devMod.
	 */
	@SerializationConditional(exclude = "NO_Z9LOCKIO")
	@ApiDocumentation(value = "Create: Door: Z9 Lock.")
	DOOR_Z9_LOCK(DevType.DOOR, DevPlatform.Z9_LOCK, DevMod.DOOR_Z9_LOCK, null),

	/**
	 * This template has a unique devMod and devUse IO_CONTROLLER_SECONDARY.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: dormakaba Switch placeholder for cloud API")
	IO_CONTROLLER_DORMAKABA_SWITCH_API_PLACEHOLDER(DevType.IO_CONTROLLER, DevPlatform.DORMAKABA_SWITCH_API, DevMod.IO_CONTROLLER_DORMAKABA_SWITCH_API_PLACEHOLDER, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * This integration template has a unique devMod and devUse IO_CONTROLLER_SECONDARY.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Assa Abloy Door Service Router (DSR)")
	IO_CONTROLLER_ASSA_DSR(DevType.IO_CONTROLLER, DevPlatform.ASSA_DSR, DevMod.IO_CONTROLLER_ASSA_DSR, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * This is the third VMS template on the shared video platform value, and each of the three has
	 * its own DevMod.
	 */
	@SerializationConditional(exclude = "NO_VIDEO")
	@ApiDocumentation(value = "Create: VMS: Digital Watchdog Spectrum - identical to Hanwha Wisenet WAVE.")
	VMS_DIGITAL_WATCHDOG_SPECTRUM(DevType.VMS, DevPlatform.VIDEO_HANWHA, DevMod.VMS_DIGITAL_WATCHDOG_SPECTRUM, null),

	/**
	 * Three templates share this sub-controller model: this creation template and two update
	 * templates that convert an input to a door-monitor-only door and back.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Create: Sub-Controller: ZKTeco USA AHEB0808.")
	IO_CONTROLLER_ZK_AHEB0808(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_ZK_AHEB0808, null),

	/**
	 * These two update templates pass true, so forUpdate is true. Because they are a conversion
	 * pair, applying one undoes the other.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Update: Sub-Controller: ZKTeco USA AHEB0808: modify from simple input to \"door monitor open only\" door")
	IO_CONTROLLER_ZK_AHEB0808_ADD_DOOR_MONITOR_OPEN_ONLY(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_ZK_AHEB0808, null, true),

	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
	@ApiDocumentation(value = "Update: Sub-Controller: ZKTeco USA AHEB0808: modify to simple input from \"door monitor open only\" door")
	IO_CONTROLLER_ZK_AHEB0808_REMOVE_DOOR_MONITOR_OPEN_ONLY(DevType.IO_CONTROLLER, DevPlatform.Z9_ZKC5, DevMod.IO_CONTROLLER_ZK_AHEB0808, null, true),
	
	/**
	 * This is a door-numbered paired variant of the 2-door subcontroller. devUse is null, unlike
	 * the paired variants of the secondary controllers.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "IO_CONTROLLER model: Apollo/Azure Access RI2M 2-door subcontroller: Z9/Open Apollo/Azure 2-door controller: paired entry/exit. (door 2)")
	IO_CONTROLLER_Z9_APOLLO_RI2M_PAIRED__DOOR_2(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_APOLLO_RI2M, null),

	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "IO_CONTROLLER model: Apollo/Azure Access RI2M 2-door subcontroller: Z9/Open Apollo/Azure 2-door controller: paired entry/exit. (doors 1 and 2)")
	IO_CONTROLLER_Z9_APOLLO_RI2M_PAIRED__DOOR_1_2(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_APOLLO_RI2M, null),
	
	/**
	 * These paired variants of the 4-door subcontroller cover four subsets: all doors; 2-4; 3-4;
	 * door 4. devUse is null and forUpdate is false.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Modify: Controller: paired entry/exit doors 1, 2, 3, and 4 paired: IO_CONTROLLER model: Apollo/Azure Access RI4 4-door subcontroller.")
	IO_CONTROLLER_Z9_APOLLO_RI4_PAIRED__DOOR_1_2_3_4(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_APOLLO_RI4, null),
	
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Modify: Controller: paired entry/exit doors 2, 3, and 4 paired: IO_CONTROLLER model: Apollo/Azure Access RI4 4-door subcontroller.")
	IO_CONTROLLER_Z9_APOLLO_RI4_PAIRED__DOOR_2_3_4(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_APOLLO_RI4, null),
	
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Modify: Controller: paired entry/exit doors 3 and 4 paired: IO_CONTROLLER model: Apollo/Azure Access RI4 4-door subcontroller.")
	IO_CONTROLLER_Z9_APOLLO_RI4_PAIRED__DOOR_3_4(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_APOLLO_RI4, null),

	/**
	 * This is the fifth and last template on the 4-door subcontroller model.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
	@ApiDocumentation(value = "Modify: Controller: paired entry/exit door 4 paired: IO_CONTROLLER model: Apollo/Azure Access RI4 4-door subcontroller.")
	IO_CONTROLLER_Z9_APOLLO_RI4_PAIRED__DOOR_4(DevType.IO_CONTROLLER, DevPlatform.Z9_APOLLO, DevMod.IO_CONTROLLER_Z9_APOLLO_RI4, null),
		
	/**
	 * This virtual controller template has a unique devMod and devUse IO_CONTROLLER_SECONDARY.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ASCEND")
	@ApiDocumentation(value = "IO_CONTROLLER model: Ascend virtual controller for elevator support")
	IO_CONTROLLER_Z9_SPCORE_ASCEND(DevType.IO_CONTROLLER, DevPlatform.Z9_ASCEND, DevMod.IO_CONTROLLER_Z9_SPCORE_ASCEND, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * This integration template has a unique devMod. Its platform value is also used by the
	 * gateway and door templates.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Allegion ENGAGE integration.")
	IO_CONTROLLER_ALLEGION_ENGAGE_INTEGRATION(DevType.IO_CONTROLLER, DevPlatform.ALLEGION_ENGAGE, DevMod.IO_CONTROLLER_ALLEGION_ENGAGE_INTEGRATION, DevUse.IO_CONTROLLER_SECONDARY),
	
	/**
	 * This integration template has a unique devMod and devUse IO_CONTROLLER_SECONDARY.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: BadgePass BadgeHub integration.")
	IO_CONTROLLER_BADGEHUB_INTEGRATION(DevType.IO_CONTROLLER, DevPlatform.BADGEHUB, DevMod.IO_CONTROLLER_BADGEHUB_INTEGRATION, DevUse.IO_CONTROLLER_SECONDARY),
	
	/**
	 * This update template and the one below convert inputs on the 16-input model. Both pass true
	 * and leave devUse null.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Update: Sub-Controller: Mercury MR-16-IN: modify from simple input to \"door monitor open only\" door")
	IO_CONTROLLER_MERCURY_MR16IN_ADD_DOOR_MONITOR_OPEN_ONLY(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MR16IN, null, true),

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Update: Sub-Controller: Mercury MR-16-IN: modify to simple input from \"door monitor open only\" door")
	IO_CONTROLLER_MERCURY_MR16IN_REMOVE_DOOR_MONITOR_OPEN_ONLY(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MR16IN, null, true),

	/**
	 * This integration template has a unique devMod and devUse IO_CONTROLLER_SECONDARY.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Last Lock integration.")
	IO_CONTROLLER_LAST_LOCK_INTEGRATION(DevType.IO_CONTROLLER, DevPlatform.LAST_LOCK, DevMod.IO_CONTROLLER_LAST_LOCK_INTEGRATION, DevUse.IO_CONTROLLER_SECONDARY),
	
	/**
	 * The alternate-wiring variants pass the same four arguments as the plain templates on their
	 * model. The changed input assignment lives only in the constant identity.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury EP-1502 2-door controller - 2 entry doors (BadgePass wiring: IN3/IN4 for door 2).")
	IO_CONTROLLER_MERCURY_EP1502_BADGEPASS(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_EP1502, null),

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury EP-1502 2-door controller - paired entry/exit (BadgePass wiring: IN3/IN4 for door 2).")
	IO_CONTROLLER_MERCURY_EP1502_PAIRED_BADGEPASS(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_EP1502, null),

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury EP-4502 - 2 entry doors (BadgePass wiring: IN3/IN4 for door 2).")
	IO_CONTROLLER_MERCURY_EP4502_BADGEPASS(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_EP4502, null),

	/**
	 * This is the fourth and last template on this model, which is why forDevMod returns null for
	 * it.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury EP-4502 - paired entry/exit (BadgePass wiring: IN3/IN4 for door 2).")
	IO_CONTROLLER_MERCURY_EP4502_PAIRED_BADGEPASS(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_EP4502, null),

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury LP-1502 2-door controller - 2 entry doors (BadgePass wiring: IN3/IN4 for door 2).")
	IO_CONTROLLER_MERCURY_LP1502_BADGEPASS(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_LP1502, null),

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury LP-1502 2-door controller - paired entry/exit (BadgePass wiring: IN3/IN4 for door 2).")
	IO_CONTROLLER_MERCURY_LP1502_PAIRED_BADGEPASS(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_LP1502, null),

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury LP-4502 - 2 entry doors (BadgePass wiring: IN3/IN4 for door 2).")
	IO_CONTROLLER_MERCURY_LP4502_BADGEPASS(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_LP4502, null),

	/**
	 * This is the paired alternate-wiring variant, with fields identical to the three other
	 * templates on this model.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury LP-4502 - paired entry/exit (BadgePass wiring: IN3/IN4 for door 2).")
	IO_CONTROLLER_MERCURY_LP4502_PAIRED_BADGEPASS(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_LP4502, null),

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury MP-1502 2-door controller - 2 entry doors (BadgePass wiring: IN3/IN4 for door 2).")
	IO_CONTROLLER_MERCURY_MP1502_BADGEPASS(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MP1502, null),

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury MP-1502 2-door controller - paired entry/exit (BadgePass wiring: IN3/IN4 for door 2).")
	IO_CONTROLLER_MERCURY_MP1502_PAIRED_BADGEPASS(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MP1502, null),

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury MP-4502 - 2 entry doors (BadgePass wiring: IN3/IN4 for door 2).")
	IO_CONTROLLER_MERCURY_MP4502_BADGEPASS(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MP4502, null),

	/**
	 * This completes the four templates on this model: plain, paired and two alternate-wiring
	 * variants.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Mercury MP-4502 - paired entry/exit (BadgePass wiring: IN3/IN4 for door 2).")
	IO_CONTROLLER_MERCURY_MP4502_PAIRED_BADGEPASS(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MP4502, null),
			
	/**
	 * These integration templates each have their own platform and DevMod, so forDevMod resolves
	 * each of them to one constant.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: KoreLock TrueSecure API.")
	IO_CONTROLLER_KORELOCK_TRUESECURE_API(DevType.IO_CONTROLLER, DevPlatform.KORELOCK_TRUESECURE, DevMod.IO_CONTROLLER_KORELOCK_TRUESECURE_API, null),
			
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: KoreLock KEYINCODE API.")
	IO_CONTROLLER_KORELOCK_KEYINCODE_API(DevType.IO_CONTROLLER, DevPlatform.KORELOCK_KEYINCODE, DevMod.IO_CONTROLLER_KORELOCK_KEYINCODE_API, null),

	/**
	 * This integration template has a unique devMod and devUse IO_CONTROLLER_SECONDARY.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: AccessGrid integration.")
	IO_CONTROLLER_ACCESSGRID_INTEGRATION(DevType.IO_CONTROLLER, DevPlatform.ACCESSGRID, DevMod.IO_CONTROLLER_ACCESSGRID_INTEGRATION, DevUse.IO_CONTROLLER_SECONDARY),
	
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: RemoteLock integration.")
	IO_CONTROLLER_REMOTELOCK_INTEGRATION(DevType.IO_CONTROLLER, DevPlatform.REMOTELOCK, DevMod.IO_CONTROLLER_REMOTELOCK_INTEGRATION, DevUse.IO_CONTROLLER_SECONDARY),
	
	/**
	 * This VMS template has its own platform value and a unique devMod.
	 */
	@SerializationConditional(exclude = "NO_VIDEO")
	@ApiDocumentation(value = "Create: VMS: Eagle Eye Networks.")
	VMS_EAGLE_EYE(DevType.VMS, DevPlatform.VIDEO_EAGLE_EYE, DevMod.VMS_EAGLE_EYE, null),
	
	/**
	 * This template has a unique devMod and devUse null.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: Software House iSTAR Open (Edge G2).")
	IO_CONTROLLER_SOFTWARE_HOUSE_ISTAR_OPEN(DevType.IO_CONTROLLER, DevPlatform.SOFTWARE_HOUSE_ISTAR_OPEN, DevMod.IO_CONTROLLER_SOFTWARE_HOUSE_ISTAR_OPEN, null),
			
	/**
	 * The gateway template further down, under the other panel platform, shares this devMod. The
	 * two differ only in devPlatform, so forDevMod returns null.
	 */
	@SerializationConditional(exclude = "NO_ALLEGION_RSI")
	@ApiDocumentation(value = "Create: Sub-Controller: Allegion PIM400-485 RSI gateway under an SP-Core controller, polled by the controller over RS-485 or TCP.")
	IO_CONTROLLER_ALLEGION_PIM400(DevType.IO_CONTROLLER, DevPlatform.ALLEGION_RSI, DevMod.IO_CONTROLLER_ALLEGION_PIM400, null),

	/**
	 * The later door-on-gateway template shares this devMod and platform. The two differ only by
	 * name, and forDevMod returns null.
	 */
	@SerializationConditional(exclude = "NO_ALLEGION_RSI")
	@ApiDocumentation(value = "Create: Door: Allegion AD400 (RSI wireless lock).")
	DOOR_ALLEGION_AD400(DevType.DOOR, DevPlatform.ALLEGION_RSI, DevMod.DOOR_ALLEGION_AD400, null, null),	
				
	/**
	 * This integration template has a unique devMod and devUse IO_CONTROLLER_SECONDARY.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: dormakaba ePlex integration (OEM API).")
	IO_CONTROLLER_DORMAKABA_EPLEX_INTEGRATION(DevType.IO_CONTROLLER, DevPlatform.DORMAKABA_EPLEX, DevMod.IO_CONTROLLER_DORMAKABA_EPLEX_INTEGRATION, DevUse.IO_CONTROLLER_SECONDARY),
	
	/**
	 * This is the only constant annotated Community, the same marker the enum type carries. It has
	 * no SerializationConditional key.
	 */
	@Community
	@ApiDocumentation(value = "Create: Controller: Community.")
	IO_CONTROLLER_COMMUNITY(DevType.IO_CONTROLLER, DevPlatform.COMMUNITY, DevMod.IO_CONTROLLER_COMMUNITY, null),

	/**
	 * These two alternate-wiring variants bring the 2-door subcontroller model from the top to
	 * four templates.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Sub-Controller: Mercury MR-52 2-door subcontroller - 2 entry doors (BadgePass wiring: IN3/IN4 for door 2).")
	IO_CONTROLLER_MERCURY_MR_52_BADGEPASS(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MR52, null),

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Sub-Controller: Mercury MR-52 2-door subcontroller - paired entry/exit (BadgePass wiring: IN3/IN4 for door 2).")
	IO_CONTROLLER_MERCURY_MR_52_PAIRED_BADGEPASS(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MR52, null),

	/**
	 * These two alternate-wiring variants bring this subcontroller model to four templates.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Sub-Controller: Mercury MR-62E subcontroller - 2 entry doors (BadgePass wiring: IN3/IN4 for door 2).")
	IO_CONTROLLER_MERCURY_MR62E_BADGEPASS(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MR62E, null),

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Sub-Controller: Mercury MR-62E subcontroller - paired entry/exit (BadgePass wiring: IN3/IN4 for door 2).")
	IO_CONTROLLER_MERCURY_MR62E_PAIRED_BADGEPASS(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MR62E, null),

	/**
	 * This second gateway template has a DevMod distinct from the first, so each resolves through
	 * forDevMod.
	 */
	@SerializationConditional(exclude = "NO_ALLEGION_ENGAGE")
	@ApiDocumentation(value = "Create: Controller: Allegion ENGAGE Gateway GWE2")
	IO_CONTROLLER_ALLEGION_ENGAGE_GWE2(DevType.IO_CONTROLLER, DevPlatform.ALLEGION_ENGAGE, DevMod.IO_CONTROLLER_ALLEGION_ENGAGE_GWE2, null),

	/**
	 * This VMS template has its own platform value and a unique devMod.
	 */
	@SerializationConditional(exclude = "NO_VIDEO")
	@ApiDocumentation(value = "Create: VMS: Z9 VMS (Z9 Security cloud video management system).")
	VMS_Z9(DevType.VMS, DevPlatform.VIDEO_Z9, DevMod.VMS_Z9, null),	

	/**
	 * This integration template has a unique devMod and devUse IO_CONTROLLER_SECONDARY.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: RightCrowd integration.")
	IO_CONTROLLER_RIGHTCROWD_INTEGRATION(DevType.IO_CONTROLLER, DevPlatform.RIGHTCROWD, DevMod.IO_CONTROLLER_RIGHTCROWD_INTEGRATION, DevUse.IO_CONTROLLER_SECONDARY),
			
	/**
	 * This is one of the few constants without a SerializationConditional key. Its devMod is
	 * unique.
	 */
	@ApiDocumentation(value = "Create: Controller: HighpowerOne.")
	IO_CONTROLLER_HIGHPOWER(DevType.IO_CONTROLLER, DevPlatform.HIGHPOWER, DevMod.IO_CONTROLLER_HIGHPOWER, null),
	
	/**
	 * The gateway template under the other panel platform, a few entries down, shares this devMod.
	 * forDevMod returns null for it.
	 */
	@SerializationConditional(exclude = "NO_ALLEGION_RSI")
	@ApiDocumentation(value = "Create: Sub-Controller: Allegion ENGAGE Gateway GWE in RSI mode under an SP-Core controller, polled by the controller over RS-485 or TCP.")
	IO_CONTROLLER_ALLEGION_ENGAGE_GWE_RSI(DevType.IO_CONTROLLER, DevPlatform.ALLEGION_RSI, DevMod.IO_CONTROLLER_ALLEGION_ENGAGE_GWE_RSI, null),

	/**
	 * This template shares its devMod with the IP hub template much higher up and differs from it
	 * only in devPlatform.
	 */
	@SerializationConditional(exclude = "NO_APERIO")
	@ApiDocumentation(value = "Create: Sub-Controller: Mercury Aperio IP hub (AH40 under Mercury panel).")
	IO_CONTROLLER_MERCURY_APERIO_IP(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_ASSA_APERIO, null, null),

	/**
	 * This template reuses the gateway devMod under a different platform value. It is the second
	 * match for that model.
	 */
	@SerializationConditional(exclude = "NO_ALLEGION_RSI")
	@ApiDocumentation(value = "Create: Sub-Controller: Mercury PIM400 (PIM under Mercury panel).")
	IO_CONTROLLER_MERCURY_PIM400(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_ALLEGION_PIM400, null),

	/**
	 * This template reuses the RSI-mode gateway devMod under a different platform value. It is the
	 * second match for that model.
	 */
	@SerializationConditional(exclude = "NO_ALLEGION_RSI")
	@ApiDocumentation(value = "Create: Sub-Controller: Mercury ENGAGE Gateway GWE (RSI, under Mercury panel).")
	IO_CONTROLLER_MERCURY_ENGAGE_GWE_RSI(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_ALLEGION_ENGAGE_GWE_RSI, null),
	
	/**
	 * These four templates use their own platform value even though their identifiers share a
	 * prefix with another platform's templates. Consumers should read devPlatform, not parse the
	 * name.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: HID Aero X1100 controller.")
	IO_CONTROLLER_MERCURY_AERO_X1100(DevType.IO_CONTROLLER, DevPlatform.HID_AERO, DevMod.IO_CONTROLLER_MERCURY_AERO_X1100, null),

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Sub-Controller: HID Aero X100 subcontroller.")
	IO_CONTROLLER_MERCURY_AERO_X100(DevType.IO_CONTROLLER, DevPlatform.HID_AERO, DevMod.IO_CONTROLLER_MERCURY_AERO_X100, null),

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Sub-Controller: HID Aero X200 input expansion subcontroller.")
	IO_CONTROLLER_MERCURY_AERO_X200(DevType.IO_CONTROLLER, DevPlatform.HID_AERO, DevMod.IO_CONTROLLER_MERCURY_AERO_X200, null),

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Sub-Controller: HID Aero X300 output expansion subcontroller.")
	IO_CONTROLLER_MERCURY_AERO_X300(DevType.IO_CONTROLLER, DevPlatform.HID_AERO, DevMod.IO_CONTROLLER_MERCURY_AERO_X300, null),
	
	/**
	 * This template has no SerializationConditional key. Its fields equal those of the secondary
	 * template on the same model, so only the name marks the absence of onboard doors.
	 */
	@ApiDocumentation(value = "Create: Controller: Similar to IO_CONTROLLER_Z9_SPCORE_SECONDARY, except no on-board doors, intended to be used with Aperio doors only.")
	IO_CONTROLLER_Z9_SPCORE_SECONDARY_NO_ONBOARD_DOORS(DevType.IO_CONTROLLER, DevPlatform.Z9_SECURITY, DevMod.IO_CONTROLLER_Z9_SPCORE, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * The controller and door templates on this platform each have a unique devMod, and devUse is
	 * null for both.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: iLOQ 5 Series cloud API.")
	IO_CONTROLLER_ILOQ_INTEGRATION(DevType.IO_CONTROLLER, DevPlatform.ILOQ, DevMod.IO_CONTROLLER_ILOQ_INTEGRATION, null),

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Door: iLOQ.")
	DOOR_ILOQ(DevType.DOOR, DevPlatform.ILOQ, DevMod.DOOR_ILOQ, null),

	/**
	 * The controller and door templates for this server each have a unique devMod.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Controller: SALTO Spaces server.")
	IO_CONTROLLER_SALTO_SPACES_INTEGRATION(DevType.IO_CONTROLLER, DevPlatform.SALTO_SPACES, DevMod.IO_CONTROLLER_SALTO_SPACES_INTEGRATION, null),

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Door: SALTO Spaces.")
	DOOR_SALTO_SPACES(DevType.DOOR, DevPlatform.SALTO_SPACES, DevMod.DOOR_SALTO_SPACES, null),

	/**
	 * This is the only door template built with the boolean constructor, so it is the only DOOR
	 * constant with forUpdate true. Its devMod is shared with two other door templates.
	 */
	@SerializationConditional(exclude = "NO_ALLEGION_ENGAGE")
	@ApiDocumentation(value = "Modify: Door: move an Allegion ENGAGE lock to a different virtual controller.")
	DOOR_ALLEGION_ENGAGE_REPARENT(DevType.DOOR, DevPlatform.ALLEGION_ENGAGE, DevMod.DOOR_ALLEGION_ENGAGE, null, true),

	/**
	 * This controller template has a unique devMod and devUse IO_CONTROLLER_SECONDARY.
	 */
	@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_NIAGARA")
	@ApiDocumentation(value = "Create: Controller: Z9/Open Niagara SP-Core head controller (R2R subcontrollers and doors are created on upload).")
	IO_CONTROLLER_Z9_SPCORE_NIAGARA(DevType.IO_CONTROLLER, DevPlatform.Z9_NIAGARA, DevMod.IO_CONTROLLER_Z9_SPCORE_NIAGARA, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * This template has a unique devMod. The documentation says a quantity parameter drives the
	 * count, but the parameter class is null here, so any such parameter is carried elsewhere.
	 */
	@SerializationConditional(exclude = "NO_VIRTUAL_IO")
	@ApiDocumentation(value = "Create: virtual I/O sub-controller, auto-creating N virtual sensors (quantity param) for derived/calculated points.")
	IO_CONTROLLER_VIRTUAL(DevType.IO_CONTROLLER, DevPlatform.VIRTUAL, DevMod.IO_CONTROLLER_VIRTUAL, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * This is the only constant with DevType.SENSOR and the only one with devUse
	 * SENSOR_POLICY_LINK.
	 */
	@SerializationConditional(exclude = "NO_VIRTUAL_IO")
	@ApiDocumentation(value = "Create: a virtual sensor (derived/calculated point) under an existing parent; quantity param creates several.")
	SENSOR_VIRTUAL(DevType.SENSOR, DevPlatform.VIRTUAL, DevMod.SENSOR_VIRTUAL, DevUse.SENSOR_POLICY_LINK),

	/**
	 * This template has no SerializationConditional key. Its devMod is unique and devUse is
	 * IO_CONTROLLER_SECONDARY.
	 */
	@ApiDocumentation(value = "Z9 Android Smart Reader: a single-door SP-Core controller with a built-in reader and on-board door IO.")
	IO_CONTROLLER_Z9_SPCORE_SMART_READER(DevType.IO_CONTROLLER, DevPlatform.Z9_SECURITY, DevMod.IO_CONTROLLER_Z9_SPCORE_SMART_READER, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * This integration template has a unique devMod and devUse IO_CONTROLLER_SECONDARY.
	 */
	@SerializationConditional(exclude = "NO_SAFR")
	@ApiDocumentation(value = "Create: Controller: SAFR facial-recognition integration.")
	IO_CONTROLLER_SAFR_INTEGRATION(DevType.IO_CONTROLLER, DevPlatform.SAFR, DevMod.IO_CONTROLLER_SAFR_INTEGRATION, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * This template has its own platform value and a unique devMod.
	 */
	@SerializationConditional(exclude = "NO_BACNET")
	@ApiDocumentation(value = "Create: a BACnet/IP host (integration node) on the daemon; discovered BACnet devices and their points are provisioned under it.")
	IO_CONTROLLER_BACNET(DevType.IO_CONTROLLER, DevPlatform.BACNET, DevMod.IO_CONTROLLER_BACNET, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * This sub-controller template has a unique devMod and devUse null.
	 */
	@SerializationConditional(exclude = "NO_OSDP")
	@ApiDocumentation(value = "Create: Sub-Controller: PDQ OSDP-over-IP hub lock.")
	IO_CONTROLLER_PDQ_OSDP_HUB(DevType.IO_CONTROLLER, DevPlatform.PDQ, DevMod.IO_CONTROLLER_PDQ_OSDP_HUB, null),

	/**
	 * This VMS template has its own platform value and a unique devMod.
	 */
	@SerializationConditional(exclude = "NO_VIDEO")
	@ApiDocumentation(value = "Create: VMS: Verkada Command.")
	VMS_VERKADA(DevType.VMS, DevPlatform.VIDEO_VERKADA, DevMod.VMS_VERKADA, null),

	/**
	 * This integration template has a unique devMod and devUse IO_CONTROLLER_SECONDARY.
	 */
	@SerializationConditional(exclude = "NO_SUPREMA")
	@ApiDocumentation(value = "Create: Controller: Suprema G-SDK device gateway integration.")
	IO_CONTROLLER_SUPREMA_GSDK_INTEGRATION(DevType.IO_CONTROLLER, DevPlatform.SUPREMA, DevMod.IO_CONTROLLER_SUPREMA_GSDK_INTEGRATION, DevUse.IO_CONTROLLER_SECONDARY),

	/**
	 * Two templates share this 4-door subcontroller model: plain and paired. forDevMod returns
	 * null.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Sub-Controller: Mercury MR54-S4 4-door subcontroller - 4 entry doors.")
	IO_CONTROLLER_MERCURY_MR_54_S4(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MR54_S4, null),

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Sub-Controller: Mercury MR54-S4 4-door subcontroller - paired entry/exit.")
	IO_CONTROLLER_MERCURY_MR_54_S4_PAIRED(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MR54_S4, null),

	/**
	 * Four templates share this model: plain, paired and two alternate-wiring variants.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Sub-Controller: Mercury MR52-S4 2-door subcontroller - 2 entry doors.")
	IO_CONTROLLER_MERCURY_MR_52_S4(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MR52_S4, null),

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Sub-Controller: Mercury MR52-S4 2-door subcontroller - paired entry/exit.")
	IO_CONTROLLER_MERCURY_MR_52_S4_PAIRED(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MR52_S4, null),

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Sub-Controller: Mercury MR52-S4 2-door subcontroller - 2 entry doors (BadgePass wiring: IN3/IN4 for door 2).")
	IO_CONTROLLER_MERCURY_MR_52_S4_BADGEPASS(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MR52_S4, null),

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Sub-Controller: Mercury MR52-S4 2-door subcontroller - paired entry/exit (BadgePass wiring: IN3/IN4 for door 2).")
	IO_CONTROLLER_MERCURY_MR_52_S4_PAIRED_BADGEPASS(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MR52_S4, null),

	/**
	 * This 1-door model has a single template, so forDevMod returns it.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Sub-Controller: Mercury MR50-S4 1-door subcontroller.")
	IO_CONTROLLER_MERCURY_MR_50_S4(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MR50_S4, null),

	/**
	 * The input and output subcontroller models each have one template and resolve through
	 * forDevMod.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Sub-Controller: Mercury MR16IN-S4 subcontroller.")
	IO_CONTROLLER_MERCURY_MR16IN_S4(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MR16IN_S4, null),

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Create: Sub-Controller: Mercury MR16OUT-S4 subcontroller.")
	IO_CONTROLLER_MERCURY_MR16OUT_S4(DevType.IO_CONTROLLER, DevPlatform.MERCURY, DevMod.IO_CONTROLLER_MERCURY_MR16OUT_S4, null),

	/**
	 * This template shares its devMod with the RS-485 hub template placed under the other panel
	 * platform near the top. The trailing null selects the Class overload.
	 */
	@SerializationConditional(exclude = "NO_APERIO")
	@ApiDocumentation(value = "Create: Sub-Controller: Assa Aperio RS-485 hub (AH30) under an SP-Core controller, polled by the controller over RS-485.")
	IO_CONTROLLER_ASSA_APERIO_RS485(DevType.IO_CONTROLLER, DevPlatform.ASSA_APERIO, DevMod.IO_CONTROLLER_ASSA_APERIO_RS485, null, null),

	/**
	 * This template shares its devMod and platform with the earlier door template for the same
	 * lock. Its fields equal that template's, and the name is the only difference.
	 */
	@SerializationConditional(exclude = "NO_ALLEGION_RSI")
	@ApiDocumentation(value = "Create: Door: Allegion AD400 lock on an RSI PIM400 gateway under an SP-Core controller.")
	DOOR_SPCORE_ALLEGION_AD400(DevType.DOOR, DevPlatform.ALLEGION_RSI, DevMod.DOOR_ALLEGION_AD400, null, null),

	/**
	 * The exclude key matches the gateway templates above, while devPlatform and devMod match the
	 * general door template of the same lock family. It is one of three templates on that devMod.
	 */
	@SerializationConditional(exclude = "NO_ALLEGION_RSI")
	@ApiDocumentation(value = "Create: Door: Allegion ENGAGE lock on an RSI-mode ENGAGE gateway under an SP-Core controller.")
	DOOR_SPCORE_ALLEGION_ENGAGE_RSI(DevType.DOOR, DevPlatform.ALLEGION_ENGAGE, DevMod.DOOR_ALLEGION_ENGAGE, null, null),
	
	/**
	 * This VMS template has its own platform value and a unique devMod.
	 */
	@SerializationConditional(exclude = "NO_VIDEO")
	@ApiDocumentation(value = "Create: VMS: i-PRO VideoInsight (VI Enterprise).")
	VMS_IPRO_VIDEOINSIGHT(DevType.VMS, DevPlatform.VIDEO_IPRO, DevMod.VMS_IPRO_VIDEOINSIGHT, null),

	/**
	 * The constant list ends here. Inserting a constant anywhere before this point shifts the
	 * ordinal() of every constant after it and changes the order in which forDevMod scans.
	 */
	;

	/**
	 * Static fields of an enum are initialized after all constants are constructed, so the
	 * constructors must not use this logger. Only forDevMod reads it.
	 */
	private static final Logger logger = LogManager.getLogger(DevCreationTemplateType.class);

	/**
	 * Constants that pass a literal null as the fifth argument reach this overload, because null
	 * cannot bind to the boolean parameter of the other five-argument constructor. Every such call
	 * passes null, so the parameter class is null for those constants.
	 */
	private DevCreationTemplateType(DevType devType, DevPlatform devPlatform, DevMod devMod, DevUse devUse, Class<? extends SpecificDevCreationTemplateParams> specificDevCreationTemplateParamsClass) {
		this.devType = devType;
		this.devPlatform = devPlatform;
		this.devMod = devMod;
		this.devUse = devUse;
		this.specificDevCreationTemplateParamsClass = specificDevCreationTemplateParamsClass;
		// forUpdate is fixed to false here, so a template that should be an update must use the
		// boolean overload.
		this.forUpdate = false;
	}

	/**
	 * Most constants use this four-argument form. The parameter class and forUpdate fall back to
	 * null and false.
	 */
	private DevCreationTemplateType(DevType devType, DevPlatform devPlatform, DevMod devMod, DevUse devUse) {
		this.devType = devType;
		this.devPlatform = devPlatform;
		this.devMod = devMod;
		this.devUse = devUse;
		this.specificDevCreationTemplateParamsClass = null;

		this.forUpdate = false;
	}

	/**
	 * Every constant that reaches this overload passes true. These are the add, remove, convert
	 * and reparent templates, all with devUse null.
	 */
	private DevCreationTemplateType(DevType devType, DevPlatform devPlatform, DevMod devMod, DevUse devUse, boolean forUpdate) {
		this.devType = devType;
		this.devPlatform = devPlatform;
		this.devMod = devMod;
		this.devUse = devUse;
		this.specificDevCreationTemplateParamsClass = null;

		this.forUpdate = forUpdate;
	}

	/**
	 * The public final fields are read directly, with no getters. Once the constants are
	 * constructed the references never change.
	 */
	public final DevType devType;
	public final DevPlatform devPlatform;
	/**
	 * devMod is null for five constants, so readers must handle null, and forDevMod(null) can
	 * match.
	 */
	public final DevMod devMod;
	/**
	 * devUse is null for many constants, including every forUpdate template, so readers must
	 * handle null.
	 */
	public final DevUse devUse;
	/**
	 * This field is null in every constant shown, whichever constructor is used.
	 */
	public final Class<? extends SpecificDevCreationTemplateParams> specificDevCreationTemplateParamsClass;
	public final boolean forUpdate;

	/**
	 * Callers must handle a null result. It means either that no template uses the model or that
	 * more than one does.
	 */
	@CheckForNull
	public static DevCreationTemplateType forDevMod(DevMod devMod) {
		// Note: it would be possible to store these matches in a static set.
		Set<DevCreationTemplateType> matching = new HashSet<>();
		// values() returns a new array on each call, so every lookup scans all constants in
		// declaration order.
		for (DevCreationTemplateType t : DevCreationTemplateType.values()) {
			// Reference comparison is correct for enum values, and it also lets a null argument
			// match the constants whose devMod is null.
			if (t.devMod == devMod) {
				matching.add(t);
			}
		}

		// An empty set means no template uses the model. That includes any DevMod value never
		// passed to a constructor.
		if (matching.isEmpty()) {
			return null;
		} else if (matching.size() > 1) {
			// For a model shared by six templates, this logs one header line and then six lines,
			// one per matching constant.
			logger.warn("Multiple matching DevCreationTemplateType for DevMod: " + devMod);
			// HashSet iteration order is unspecified, so the warnings may not follow declaration
			// order.
			for (DevCreationTemplateType t : matching) {
				logger.warn("  " + t);
			}
			// An ambiguous model returns the same null as a missing one. Only the log tells the
			// two apart.
			return null;
		} else {
			// Exactly one match remains, so the iterator's first element is that template.
			return matching.iterator().next();
		}
	}
}
