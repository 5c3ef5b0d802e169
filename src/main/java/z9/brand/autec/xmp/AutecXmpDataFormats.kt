/*
 * Defines the AUTEC XMP badge data formats, each a fixed-width binary format whose single field is
 * the credential number, with a localized name and a tag from the shared constants; ALL collects
 * them into one list.
 */
package z9.brand.autec.xmp

import kotlin.jvm.JvmStatic
import z9.om.cred.dataformat.DataFormat
import z9.om.cred.dataformat.DataFormatField
import z9.om.cred.dataformat.binary.BinaryElement
import z9.om.cred.dataformat.binary.BinaryFormat
import z9.om.cred.dataformat.binary.FieldBinaryElement
import z9.presentation.Messages

object AutecXmpDataFormats {
    /** @return Data format for Decimal AUTEC_XMP credentials */
    @JvmStatic
    fun AUTEC_XMP_BADGE14_DECIMAL(): BinaryFormat {
        val name = Messages.getString("AutecXmpDataFormats.AUTEC_XMP_BADGE14_DECIMAL")

        // 47 bits is the least width that holds every 14-digit decimal number: 10^14 − 1 exceeds
        // 2^46 but stays below 2^47.
        val bits = 47

        val binaryElements = arrayOf<BinaryElement>(
                FieldBinaryElement(0, 47, DataFormatField.CRED_NUM)
        )

        val df = BinaryFormat(name, bits, bits, *binaryElements)

        df.tag = AUTEC_XMP_BADGE14_DECIMAL_TAG

        return df
    }

    /** @return Data format for Hexadecimal AUTEC_XMP credentials */
    @JvmStatic
    fun AUTEC_XMP_BADGE14_HEX(): BinaryFormat {
        val name = Messages.getString("AutecXmpDataFormats.AUTEC_XMP_BADGE14_HEX")

        // 14 Hex characters in 56 bits
        val bits = 56

        val binaryElements = arrayOf<BinaryElement>(
                FieldBinaryElement(0, 56, DataFormatField.CRED_NUM)
        )

        val df = BinaryFormat(name, bits, bits, *binaryElements)

        df.tag = AUTEC_XMP_BADGE14_HEX_TAG

        return df
    }


    /** @return Data formats for AUTEC_XMP credentials */
    @JvmStatic
    fun ALL(): List<DataFormat> {
        val dataFormats = mutableListOf<DataFormat>()

        dataFormats += AUTEC_XMP_BADGE14_DECIMAL()

        // The flag is a compile-time constant set to true, so the list holds two formats, decimal
        // first and then hex.
        if(AUTEC_XMP_BADGE14_HEX_ENABLED) {
            dataFormats += AUTEC_XMP_BADGE14_HEX()
        }

        return dataFormats
    }
}
