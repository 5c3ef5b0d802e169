/*
 * Builds credential templates for Dormakaba Evo cards: an RFID template bound to one data layout,
 * and a mobile template that is either bound to a given layout or accepts any layout. Both
 * factories return a new CredTemplate with a required card and credential number, an optional
 * unique PIN, the user/password part marked absent, and only the DOOR privilege type allowed.
 */
package z9.brand.dormakaba;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.om.cred.CardPinTemplate;
import z9.om.cred.CredComponentPresence;
import z9.om.cred.CredTechnology;
import z9.om.cred.CredTemplate;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.priv.PrivType;
import z9.presentation.Messages;
import z9.util.NullSafe;

@Obfuscate
public class DormakabaEvoCredTemplates {
    /**
     * Passed to setPinUnique by both factories, so the RFID and mobile templates always share the
     * same PIN-uniqueness setting.
     */
    private static final Boolean DEFAULT_UNIQUE_PIN = true;

    public static final String DORMAKABA_EVO_RFID_WITH_DATA_LAYOUT_TAG = "DORMAKABA_EVO_RFID";

    /**
     * Accepts only a layout whose tag equals DORMAKABA_EVO_RFID_WITH_DATA_LAYOUT_TAG; any other
     * layout throws IllegalArgumentException, so a caller cannot bind this template to an
     * unrelated format.
     */
    public static CredTemplate DORMAKABA_EVO_RFID(@NonNull DataLayout dataLayout) {
        CredTemplate result = new CredTemplate();
        CardPinTemplate cardPinTemplate = result.getCardPinTemplate();
        // The findbugs @NonNull annotation only guides static analysis and is not enforced at run
        // time, so this explicit check is what turns a null layout into an
        // IllegalArgumentException.
        if (dataLayout == null) {
            throw new IllegalArgumentException("dataLayout cannot be null");
        }
        if (!NullSafe.equals(dataLayout.getTag(), DORMAKABA_EVO_RFID_WITH_DATA_LAYOUT_TAG)) {
            throw new IllegalArgumentException("dataLayout tag must be " + DORMAKABA_EVO_RFID_WITH_DATA_LAYOUT_TAG + ": " + dataLayout.getTag());
        }
        result.setTag(DORMAKABA_EVO_RFID_WITH_DATA_LAYOUT_TAG);
        result.setName(dataLayout.getName());
        // Overwrites the tag set just above with the layout's tag, which the earlier check has
        // already forced to equal the same constant.
        result.setTag(dataLayout.getTag());
        cardPinTemplate.setDataLayout(dataLayout);
        cardPinTemplate.setCredComponentPresence(CredComponentPresence.REQUIRED);
        cardPinTemplate.setCredNumPresence(CredComponentPresence.REQUIRED);
        cardPinTemplate.setPinPresence(CredComponentPresence.OPTIONAL);
        cardPinTemplate.setPinUnique(DEFAULT_UNIQUE_PIN);
        cardPinTemplate.setCredTechnology(CredTechnology.DORMAKABA_EVO_RFID);
        result.getUserPassTemplate().setCredComponentPresence(CredComponentPresence.ABSENT);
        result.getAllowedPrivTypes().add(PrivType.DOOR);
        // Eight hex digits carry 8 × 4 = 32 bits, the same width as the credential-number field in
        // DormakabaEvoDataFormats.DORMAKABA_EVO_RFID.
        cardPinTemplate.setCredNumHex(true);
        cardPinTemplate.setCredNumHexDigits(8);
        return result;
    }

    public static final String DORMAKABA_EVO_MOBILE_ANY_DATA_LAYOUT_TAG = "DORMAKABA_EVO_MOBILE";

    /**
     * Delegates with a null layout, so the result accepts any data layout and uses the localized
     * name; the tag set afterwards matches the one the null branch already sets.
     */
    public static CredTemplate DORMAKABA_EVO_MOBILE() {
        CredTemplate result = DORMAKABA_EVO_MOBILE(null);
        result.setTag(DORMAKABA_EVO_MOBILE_ANY_DATA_LAYOUT_TAG);
        return result;
    }

    public static CredTemplate DORMAKABA_EVO_MOBILE(@CheckForNull DataLayout dataLayout) {
        CredTemplate result = new CredTemplate();
        CardPinTemplate cardPinTemplate = result.getCardPinTemplate();
        // Without a layout the template is named from the message bundle and flagged to accept any
        // data layout; with one, its name and tag are copied from that layout.
        if (dataLayout == null) {
            result.setName(Messages.getString("CredTemplate.DORMAKABA_EVO_MOBILE"));
            result.setTag(DORMAKABA_EVO_MOBILE_ANY_DATA_LAYOUT_TAG);
            cardPinTemplate.setAnyDataLayout(true);
        } else {
            result.setName(dataLayout.getName());
            result.setTag(dataLayout.getTag());
            cardPinTemplate.setDataLayout(dataLayout);
        }
        cardPinTemplate.setCredComponentPresence(CredComponentPresence.REQUIRED);
        cardPinTemplate.setCredNumPresence(CredComponentPresence.REQUIRED);
        cardPinTemplate.setPinPresence(CredComponentPresence.OPTIONAL);
        cardPinTemplate.setPinUnique(DEFAULT_UNIQUE_PIN);
        cardPinTemplate.setCredTechnology(CredTechnology.DORMAKABA_EVO_MOBILE);
        result.getUserPassTemplate().setCredComponentPresence(CredComponentPresence.ABSENT);
        result.getAllowedPrivTypes().add(PrivType.DOOR);
        return result;
    }
}
