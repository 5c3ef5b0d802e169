/*
 * Builds the 64-bit binary data format for Aliro BLE credentials, with one field that carries the
 * credential number across the whole width.
 */
package z9.brand.aliro

import z9.obfuscation.Obfuscate
import z9.om.cred.dataformat.DataFormatField
import z9.om.cred.dataformat.binary.BinaryElement
import z9.om.cred.dataformat.binary.BinaryFormat
import z9.om.cred.dataformat.binary.FieldBinaryElement

@Suppress("ktlint:standard:function-naming")
@Obfuscate
object AliroDataFormats {
    @JvmStatic
    fun BLE_ALIRO(): BinaryFormat {
        val numBits = 64
        // Total length and maximum legal length are both 64, and the one field starts at offset 0
        // and runs for 64 bits, covering bits 0 to 63.
        return BinaryFormat(
            "Aliro BLE $numBits-bit", // name
            numBits, // numBits
            numBits, // maxLegalBits
            *arrayOf<BinaryElement>(
                FieldBinaryElement(
                    0, // offset
                    numBits, // numBits
                    DataFormatField.CRED_NUM,
                ),
            ),
        )
    }
}
