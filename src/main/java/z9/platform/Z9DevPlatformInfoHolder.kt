/*
 * Describes the Z9_SECURITY device platform as one shared DevPlatformInfo value that is built once
 * and handed to every caller. The companion object runs a single DevPlatformInfoBuilder chain that
 * records which device actions and policy templates the platform supports, what credential-reader
 * features it has, which software-update validator factory it uses, and which factory class builds
 * each kind of device from a creation template. The chain also names a servlet factory and a
 * handler for the "/controllerDiagnostics" JSON method. Those two are given as plain class-name
 * strings, so the compiler does not check them; the Factory references are checked. The holder
 * class keeps no state of its own, and getInstance only returns the finished value, so capability
 * changes belong in the chain.
 */
package z9.platform

import java.util.EnumSet

import z9.brand.apollo.DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_IO168
import z9.brand.apollo.DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_IO21
import z9.brand.apollo.DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_RI2M
import z9.brand.apollo.DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_RI4
import z9.brand.apollo.DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_APOLLO_SECONDARY
import z9.brand.community.DevCreationTemplateData_IO_CONTROLLER_COMMUNITY
import z9.brand.dormakaba.DevCreationTemplateData_DORMAKABA_BLUE
import z9.brand.highpower.DevCreationTemplateData_IO_CONTROLLER_HIGHPOWER
import z9.brand.mdi.DevCreationTemplateData_IO_CONTROLLER_Z9_MDI_AZC
import z9.brand.mdi.DevCreationTemplateData_IO_CONTROLLER_Z9_MDI_ORC
import z9.brand.mdi.DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_MDI_DDC2_SECONDARY
import z9.brand.minotro.DevCreationTemplateData_ALLEGION_SERVICE
import z9.brand.minotro.DevCreationTemplateData_ELEVATOR
import z9.brand.minotro.DevCreationTemplateData_IO_CONTROLLER_ASSA_DSR
import z9.brand.minotro.DevCreationTemplateData_IO_CONTROLLER_CYPRESS_OSM_1000
import z9.brand.minotro.DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_NIAGARA
import z9.brand.minotro.DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_PRIMARY
import z9.brand.minotro.DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_SECONDARY
import z9.brand.minotro.DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_SMART_READER
import z9.brand.minotro.DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_Z9_ASCEND
import z9.brand.zkc5.DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_PRIMARY
import z9.brand.zkc5.DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY
import z9.brand.zkc5.DevCreationTemplateData_IO_CONTROLLER_ZK_AHEB0808
import z9.db.importexport.demodata.DevCreationTemplateData_IO_CONTROLLER_VIRTUAL
import z9.db.importexport.demodata.DevCreationTemplateData_SENSOR_VIRTUAL
import z9.obfuscation.NoObfuscate
import z9.obfuscation.NoObfuscateReason
import z9.om.api.DevCreationTemplateType
import z9.om.dev.DevPlatform
import z9.om.dev.actions.DevActionType
import z9.om.dev.types.CredReaderCommType
import z9.om.dev.types.CredReaderLedType
import z9.om.dev.types.CredReaderTamperType
import z9.om.policy.PolicyTemplateType
import z9.platform.minotro.Z9SoftwareUpdateFileValidatorFactory

/**
 * The annotation gives REFLECTION as its reason. The class has only Kotlin's implicit no-argument
 * constructor and no fields, so each instance returns the same companion value however it is
 * created, and creating several copies is harmless.
 */
@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
public class Z9DevPlatformInfoHolder: DevPlatformInfoHolder {

  /**
   * Nothing is built here; the work was done when the companion value was initialized. Every call,
   * from any instance or thread, gets the identical object, so callers must treat it as shared by
   * all other users of the platform description.
   */
  override fun getInstance(): DevPlatformInfo {
    // The property is a non-null val assigned during class initialization. If any step of the
    // builder chain had thrown, the class would have failed to initialize and this line could
    // never run, so the result is never null.
    return INSTANCE
  }

  /**
   * Keeping the value in the companion object makes it one per class. It is stored as a static
   * field and set by the class's static initializer, which the JVM runs once on first use of
   * Z9DevPlatformInfoHolder. Class initialization is serialized, so concurrent first calls still
   * build only one DevPlatformInfo. An exception anywhere in the chain surfaces at that first use
   * as a class-initialization error, and later uses of the class then fail too.
   */
  companion object {
    /**
     * The arguments are positional. DevActionCapabilities gets 36 action types, most of them in
     * set, unset and reset triples. CredCapabilities gets the single comm type DATA01, empty
     * tamper and LED arrays, then five true flags, one false and four nulls. Their meanings come
     * only from parameter order, so reordering them changes behavior without any compile error.
     * The policy set pairs three command templates with their _RESET forms. Each add maps one
     * template type to a Factory class, and many types share one class. For example, every ZK C5
     * and ZK InBio secondary variant uses the ZK C5 secondary factory.
     */
    private val INSTANCE: DevPlatformInfo = DevPlatformInfoBuilder(
      DevPlatform.Z9_SECURITY
    )
      .devActionCapabilities(DevActionCapabilities(arrayOf(
        DevActionType.ACTUATOR_ACTIVATE,
        DevActionType.ACTUATOR_DEACTIVATE,
        DevActionType.ACTUATOR_RESET,
        DevActionType.ACTUATOR_PULSE,
        DevActionType.ACTUATOR_REPEATING_PULSE,
        DevActionType.DOOR_MODE_CHANGE,
        DevActionType.DOOR_MOMENTARY_UNLOCK,
        DevActionType.SENSOR_ARM,
        DevActionType.SENSOR_DISARM,
        DevActionType.SENSOR_ARMING_RESET,
        DevActionType.SENSOR_BYPASS,
        DevActionType.SENSOR_UNBYPASS,
        DevActionType.SENSOR_BYPASS_RESET,
        DevActionType.SENSOR_MASK,
        DevActionType.SENSOR_UNMASK,
        DevActionType.SENSOR_MASKING_RESET,
        DevActionType.DOOR_FORCED_MASK,
        DevActionType.DOOR_FORCED_UNMASK,
        DevActionType.DOOR_FORCED_MASKING_RESET,
        DevActionType.DOOR_HELD_MASK,
        DevActionType.DOOR_HELD_UNMASK,
        DevActionType.DOOR_HELD_MASKING_RESET,
        DevActionType.SCHED_OVERRIDE_ACTIVATE,
        DevActionType.SCHED_OVERRIDE_DEACTIVATE,
        DevActionType.SCHED_OVERRIDE_RESET,
        DevActionType.CRED_STATE_RESET,
        DevActionType.CRED_HOLDER_STATE_RESET,
        DevActionType.POLICY_TRIGGER,
        DevActionType.CONTROLLED_AREA_ACCESS_CONTROL_ENABLE,
        DevActionType.CONTROLLED_AREA_ACCESS_CONTROL_DISABLE,
        DevActionType.CONTROLLED_AREA_ACCESS_CONTROL_RESET,
        DevActionType.CONTROLLER_RESYNC,
        DevActionType.CONTROLLER_FORGET,
        DevActionType.CONTROLLED_AREA_RESET_OCCUPANCY,
        DevActionType.CONTROLLER_SET_TIME,
        DevActionType.DOOR_RESET_STORAGE_LOCKER_OCCUPIED_BY,
      )))
      .credCapabilities(CredCapabilities(
        arrayOf(CredReaderCommType.DATA01),
        arrayOf<CredReaderTamperType>(),
        arrayOf<CredReaderLedType>(),
        true,
        true,
        true,
        true,
        true,
        false,
        null,
        null,
        null,
        null))
      .policyTemplateTypes(
        EnumSet.of(
          PolicyTemplateType.COMMAND_CRED_DOOR_MODE_BLOCKED_CARD_ONLY,
          PolicyTemplateType.COMMAND_CRED_DOOR_MODE_BLOCKED_CARD_ONLY_RESET,
          PolicyTemplateType.COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED,
          PolicyTemplateType.COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED_RESET,
          PolicyTemplateType.COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED,
          PolicyTemplateType.COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED_RESET,
        ))
      .softwareUpdateFileValidatorFactory(Z9SoftwareUpdateFileValidatorFactory())
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_MDI_DDC2_SECONDARY,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_MDI_DDC2_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_MDI_DDC2_SECONDARY_NO_ONBOARD_DOORS,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_MDI_DDC2_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_MDI_DDC,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_MDI_DDC2_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_MDI_ORC,
        DevCreationTemplateData_IO_CONTROLLER_Z9_MDI_ORC.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_MDI_AZC,
        DevCreationTemplateData_IO_CONTROLLER_Z9_MDI_AZC.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_SECONDARY,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_SECONDARY_NO_ONBOARD_DOORS,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_PRIMARY,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_PRIMARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_NIAGARA,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_NIAGARA.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_SMART_READER,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_SMART_READER.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_PAIRED,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_MUSTER,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_ENROLLMENT,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_DOUBLE_READER,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_1,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_2,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_1_2,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_3,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_4,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_3_4,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3_4,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_PAIRED,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_MUSTER,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_ENROLLMENT,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_DOUBLE_READER,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_1,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_2,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_1_2,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_3,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_4,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_3_4,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3_4,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_REMOVE_SECONDARY_DOOR,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_ADD_MUSTER,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_ADD_ENROLLMENT,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_ADD_PAIRED,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_ADD_DOUBLE_READER,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_REMOVE_SECONDARY_DOOR,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_ADD_MUSTER,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_ADD_ENROLLMENT,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_ADD_PAIRED,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_ADD_DOUBLE_READER,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_REMOVE_SECONDARY_DOOR,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_ADD_MUSTER,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_ADD_ENROLLMENT,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_ADD_PAIRED,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_ADD_DOUBLE_READER,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_REMOVE_SECONDARY_DOOR,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_ADD_MUSTER,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_ADD_ENROLLMENT,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_ADD_PAIRED,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_ADD_DOUBLE_READER,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_REMOVE_SECONDARY_DOOR,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_ADD_MUSTER,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_ADD_ENROLLMENT,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_ADD_PAIRED,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_ADD_DOUBLE_READER,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_REMOVE_SECONDARY_DOOR,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_ADD_MUSTER,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_ADD_ENROLLMENT,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_ADD_PAIRED,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_ADD_DOUBLE_READER,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_PRIMARY,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_PRIMARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_ZK_AHEB0808,
        DevCreationTemplateData_IO_CONTROLLER_ZK_AHEB0808.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_ZK_AHEB0808_ADD_DOOR_MONITOR_OPEN_ONLY,
        DevCreationTemplateData_IO_CONTROLLER_ZK_AHEB0808.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_ZK_AHEB0808_REMOVE_DOOR_MONITOR_OPEN_ONLY,
        DevCreationTemplateData_IO_CONTROLLER_ZK_AHEB0808.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_SECONDARY,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_APOLLO_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_APOLLO_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_2_3_4,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_APOLLO_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_2_3_4,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_APOLLO_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_3_4,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_APOLLO_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_4,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_APOLLO_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_SECONDARY_PAIRED__DOOR_2,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_APOLLO_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_SECONDARY_PAIRED__DOOR_1_2,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_APOLLO_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_REMOVE_SECONDARY_DOOR,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_APOLLO_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_ADD_MUSTER,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_APOLLO_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_ADD_ENROLLMENT,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_APOLLO_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_ADD_PAIRED,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_APOLLO_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_ADD_MUSTER,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_APOLLO_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_ADD_ENROLLMENT,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_APOLLO_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_ADD_PAIRED,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_APOLLO_SECONDARY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_DORMAKABA_BLUE,
        DevCreationTemplateData_DORMAKABA_BLUE.Factory::class.java)
      .add(DevCreationTemplateType.DOOR_DORMAKABA_BLUE,
        DevCreationTemplateData_DORMAKABA_BLUE.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ALLEGION,
        DevCreationTemplateData_ALLEGION_SERVICE.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ALLEGION_CONFIG_ONLY,
        DevCreationTemplateData_ALLEGION_SERVICE.Factory::class.java)
      .add(DevCreationTemplateType.DOOR_ALLEGION_ENGAGE_REPARENT,
        DevCreationTemplateData_ALLEGION_SERVICE.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_CYPRESS_OSM_1000,
        DevCreationTemplateData_IO_CONTROLLER_CYPRESS_OSM_1000.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_CYPRESS_OSM_1000_PAIRED,
        DevCreationTemplateData_IO_CONTROLLER_CYPRESS_OSM_1000.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_ASSA_DSR,
        DevCreationTemplateData_IO_CONTROLLER_ASSA_DSR.Factory::class.java)
      .add(DevCreationTemplateType.ELEVATOR,
        DevCreationTemplateData_ELEVATOR.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_APOLLO_IO168,
        DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_IO168.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_APOLLO_IO168_16IN,
        DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_IO168.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_APOLLO_IO168_8OUT,
        DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_IO168.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_APOLLO_IO168_16OUT,
        DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_IO168.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_APOLLO_IO168_16IN_16OUT,
        DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_IO168.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_APOLLO_RI2M,
        DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_RI2M.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_APOLLO_RI2M_PAIRED__DOOR_2,
        DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_RI2M.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_APOLLO_RI2M_PAIRED__DOOR_1_2,
        DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_RI2M.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_APOLLO_RI4,
        DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_RI4.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_APOLLO_RI4_PAIRED__DOOR_1_2_3_4,
        DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_RI4.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_APOLLO_RI4_PAIRED__DOOR_2_3_4,
        DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_RI4.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_APOLLO_RI4_PAIRED__DOOR_3_4,
        DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_RI4.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_APOLLO_RI4_PAIRED__DOOR_4,
        DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_RI4.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_APOLLO_IO21,
        DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_IO21.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ASCEND,
        DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_Z9_ASCEND.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_COMMUNITY,
        DevCreationTemplateData_IO_CONTROLLER_COMMUNITY.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_HIGHPOWER,
        DevCreationTemplateData_IO_CONTROLLER_HIGHPOWER.Factory::class.java)
      .add(DevCreationTemplateType.IO_CONTROLLER_VIRTUAL,
        DevCreationTemplateData_IO_CONTROLLER_VIRTUAL.Factory::class.java)
      .add(DevCreationTemplateType.SENSOR_VIRTUAL, DevCreationTemplateData_SENSOR_VIRTUAL.Factory::class.java)
      .servletFactory("z9.webapp.servlets.spcore.SpCoreServletFactory")
      .jsonMethodHandler(
        "/controllerDiagnostics",
        "z9.webapp.jsonmethodhandlers.spcore.ControllerDiagnosticsJsonMethodHandler")
      .build()
  }

}
