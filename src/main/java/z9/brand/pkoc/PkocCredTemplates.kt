package z9.brand.pkoc

import kotlin.jvm.JvmStatic
import z9.obfuscation.Obfuscate
import z9.om.cred.CardPinTemplate
import z9.om.cred.CredComponentPresence
import z9.om.cred.CredTechnology
import z9.om.cred.CredTemplate
import z9.om.cred.datalayout.DataLayout
import z9.om.cred.priv.PrivType

@Obfuscate
object PkocCredTemplates {
    /**
     * @param dataLayout Data layout for the credential
     * @param bitLength PKOC data length
     *
     * @return The requested credential template to be used for credentials with PKOC data formats
     */
    @JvmStatic
    fun PKOC(dataLayout: DataLayout, bitLength: PkocBitLength): CredTemplate {
        val credTemplate = CredTemplate()

        credTemplate.name = "PKOC ${bitLength.bits}-bit"

        // A fresh card/PIN template replaces the one created with the template.
        val cardPinTemplate = CardPinTemplate()

        cardPinTemplate.credComponentPresence = CredComponentPresence.REQUIRED
        cardPinTemplate.credNumPresence = CredComponentPresence.REQUIRED
        // PKOC credentials carry no PIN.
        cardPinTemplate.pinPresence = CredComponentPresence.ABSENT
        cardPinTemplate.credTechnology = CredTechnology.PKOC

        cardPinTemplate.credNumHex = true
        // Rounds up to whole hex digits: 64 bits gives 16, 75 gives (75+3)/4 = 19, 128 gives 32.
        cardPinTemplate.credNumHexDigits = (bitLength.bits + 3) / 4  //round up to the nearest number of 4-bit hex digits

        cardPinTemplate.dataLayout = dataLayout

        credTemplate.cardPinTemplate = cardPinTemplate

        // Credentials from this template may only be granted door privileges.
        credTemplate.getAllowedPrivTypes().add(PrivType.DOOR)

        return credTemplate
    }
}
