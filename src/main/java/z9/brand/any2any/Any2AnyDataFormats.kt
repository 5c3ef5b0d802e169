package z9.brand.any2any

import z9.db.commondata.CommonDataFormats
import z9.obfuscation.Obfuscate
import z9.om.cred.dataformat.binary.BinaryFormat
import z9.presentation.Messages

/**
 * Data formats for use with Z9 Any2Any devices.
 *
 * Kotlin's Singleton object notation provides very simple factory/singleton support.
 */
@Obfuscate
object Any2AnyDataFormats {
    // tag used to identify the Any2Any loop Wiegand sensor data format
    const val ANY2ANY_LOOP_WIEGAND_SENSOR_TAG = "ANY2ANY_LOOP_WIEGAND_SENSOR"

    /**
     * JvmOverloads gives Java callers a no-argument overload that uses facility code 0.
     */
    @JvmStatic
    @JvmOverloads
    fun ANY2ANY_LOOP_WIEGAND_SENSOR(facilityCode: Int? = 0): BinaryFormat {
        // Reuses the common 26-bit Wiegand layout and only renames and retags it.
        val result = CommonDataFormats._26_BIT_WIEGAND_WITH_FACILITY_CODE(facilityCode)
        result.name = Messages.getString("Any2AnyDataFormats.ANY2ANY_LOOP_WIEGAND_SENSOR")
        // Match on the tag, not the name. The name comes from localized messages and varies by
        // language.
        result.tag = ANY2ANY_LOOP_WIEGAND_SENSOR_TAG

        return result
    }

    /**
     * Kept equal to the default of the facilityCode parameter above.
     */
    const val ANY2ANY_LOOP_WIEGAND_SENSOR_DEFAULT_FACILITY_CODE = 0

    const val ANY2ANY_LOOP_32BIT_UID_TAG = "ANY2ANY_LOOP_32BIT_UID"

    @JvmStatic
    fun ANY2ANY_LOOP_32BIT_UID(): BinaryFormat {
        // Plain 32-bit raw layout, relabelled for the Any2Any loop UID.
        val result = CommonDataFormats._32_BIT_RAW()
        result.name = Messages.getString("Any2AnyDataFormats.ANY2ANY_LOOP_32BIT_UID")
        result.tag = ANY2ANY_LOOP_32BIT_UID_TAG

        return result
    }
}
