/*
 * Builds the credential template for 64-bit BLE Aliro credentials. It requires a credential
 * component and a credential number, takes no PIN, and adds the door privilege type to the allowed
 * types.
 */
package z9.brand.aliro

import z9.obfuscation.Obfuscate
import z9.om.cred.CardPinTemplate
import z9.om.cred.CredComponentPresence
import z9.om.cred.CredTechnology
import z9.om.cred.CredTemplate
import z9.om.cred.datalayout.DataLayout
import z9.om.cred.priv.PrivType

@Suppress("ktlint:standard:function-naming")
@Obfuscate
object AliroCredTemplates {
    @JvmStatic
    fun BLE_ALIRO(dataLayout: DataLayout) =
        CredTemplate().apply {
            name = "Aliro BLE 64-bit"
            cardPinTemplate =
                CardPinTemplate().apply {
                    credComponentPresence = CredComponentPresence.REQUIRED
                    credNumPresence = CredComponentPresence.REQUIRED
                    pinPresence = CredComponentPresence.ABSENT
                    credTechnology = CredTechnology.BLE_ALIRO
                    credNumHex = true
                    // 16 hex digits hold 64 bits (16 × 4), the width of the Aliro BLE binary
                    // format.
                    credNumHexDigits = 16
                    // `this.` is needed because the bare name would refer to the function
                    // parameter.
                    this.dataLayout = dataLayout
                }
            allowedPrivTypes.add(PrivType.DOOR)
        }
}
