/*
 * Builds a door-only card credential template from a data layout, copying the layout's name and
 * tag, requiring a card number, allowing an optional PIN and disabling username/password; the
 * hex-tagged layout switches the number to hexadecimal.
 */
package z9.brand.autec.xmp

import kotlin.jvm.JvmStatic
import z9.obfuscation.Obfuscate
import z9.om.cred.CardPinTemplate
import z9.om.cred.CredComponentPresence
import z9.om.cred.CredTechnology
import z9.om.cred.CredTemplate
import z9.om.cred.datalayout.DataLayout
import z9.om.cred.priv.PrivType

@Obfuscate
object AutecXmpCredTemplates {
    private val DEFAULT_UNIQUE_PIN = true

    @JvmStatic
    fun AUTEC_XMP(dataLayout: DataLayout): CredTemplate {
        val ret = CredTemplate()

        val ctp = ret.cardPinTemplate


        ret.name = dataLayout.name
        ctp.dataLayout = dataLayout
        ctp.credComponentPresence = CredComponentPresence.REQUIRED
        ctp.credNumPresence = CredComponentPresence.REQUIRED
        ctp.pinPresence = CredComponentPresence.OPTIONAL
        ctp.pinUnique = DEFAULT_UNIQUE_PIN
        ctp.credTechnology = CredTechnology.AUTEC_XMP

        // The literal matches the value of AUTEC_XMP_BADGE14_HEX_TAG; 14 hex digits at 4 bits each
        // fill the 56-bit hex data format.
        if(dataLayout.tag == "AUTEC_XMP_BADGE14_HEX") {
            ctp.credNumHex = true
            ctp.credNumHexDigits = 14
        }

        ret.userPassTemplate.credComponentPresence = CredComponentPresence.ABSENT


        ret.getAllowedPrivTypes().add(PrivType.DOOR)

        ret.tag = dataLayout.tag

        // The check runs after the tag is copied, so a layout without a tag fails here and no
        // untagged template is returned.
        if(ret.tag == null) throw IllegalArgumentException("Unable to determine tag")

        return ret
    }
}
