/*
 * Builds a PKOC binary format sized by the chosen bit length.
 */
package z9.brand.pkoc

import kotlin.jvm.JvmStatic
import z9.obfuscation.Obfuscate
import z9.om.cred.dataformat.DataFormatField
import z9.om.cred.dataformat.binary.BinaryElement
import z9.om.cred.dataformat.binary.BinaryFormat
import z9.om.cred.dataformat.binary.FieldBinaryElement

@Obfuscate
object PkocDataFormats {
    /**
     * @return A <code>BinaryFormat</code> for PKOC based on the specified number of bits
     */
    @JvmStatic
    fun PKOC(bitLength: PkocBitLength): BinaryFormat {
        val bitLen = bitLength.bits

        // For BITS_75 this yields "PKOC 75-bit", 75 passed in both size positions, and one
        // credential-number element starting at bit 0 with 75 as its second argument.
        return BinaryFormat(
                "PKOC $bitLen-bit",
                bitLen,
                bitLen,
                *arrayOf<BinaryElement>(
                        FieldBinaryElement(0, bitLen, DataFormatField.CRED_NUM)
                )
        )
    }
}
