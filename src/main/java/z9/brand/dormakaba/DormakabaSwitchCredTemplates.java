/*
 * Builds Dormakaba Switch credential templates, either bound to a given data layout or accepting
 * any layout when none is passed. Each result requires a card and credential number, has an
 * optional PIN that need not be unique, marks the user/password part absent, and allows only the
 * DOOR privilege type.
 */
package z9.brand.dormakaba;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import z9.obfuscation.Obfuscate;
import z9.om.cred.CredComponentPresence;
import z9.om.cred.CredTechnology;
import z9.om.cred.CredTemplate;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.priv.PrivType;
import z9.presentation.Messages;

@Obfuscate
public class DormakabaSwitchCredTemplates  {
    /**
     * False here, unlike the Evo templates, so Switch credentials do not require distinct PINs.
     */
    private static final Boolean DEFAULT_UNIQUE_PIN = false;

    public static final String DORMAKABA_SWITCH_ANY_DATA_LAYOUT_TAG = "DORMAKABA_SWITCH";

    /**
     * Passes a null layout so the result accepts any data layout; the tag set afterwards equals
     * the one the null branch already sets.
     */
    public static CredTemplate DORMAKABA_SWITCH() {
        CredTemplate result = DORMAKABA_SWITCH(null);
        result.setTag(DORMAKABA_SWITCH_ANY_DATA_LAYOUT_TAG);
        return result;
    }

    public static CredTemplate DORMAKABA_SWITCH(@CheckForNull DataLayout dataLayout) {
        CredTemplate result = new CredTemplate();
        // Null selects the any-layout template with its localized name; otherwise the name, tag
        // and layout all come from the given layout.
        if (dataLayout == null) {
            result.setName(Messages.getString("CredTemplate.DORMAKABA_SWITCH"));
            result.setTag(DORMAKABA_SWITCH_ANY_DATA_LAYOUT_TAG);
            result.getCardPinTemplate().setAnyDataLayout(true);
        } else {
            result.setName(dataLayout.getName());
            result.setTag(dataLayout.getTag());
            result.getCardPinTemplate().setDataLayout(dataLayout);
        }
        result.getCardPinTemplate().setCredComponentPresence(CredComponentPresence.REQUIRED);
        result.getCardPinTemplate().setCredNumPresence(CredComponentPresence.REQUIRED);
        result.getCardPinTemplate().setPinPresence(CredComponentPresence.OPTIONAL);
        result.getCardPinTemplate().setPinUnique(DEFAULT_UNIQUE_PIN);
        result.getCardPinTemplate().setCredTechnology((CredTechnology.DORMAKABA_SWITCH));
        result.getUserPassTemplate().setCredComponentPresence(CredComponentPresence.ABSENT);
        result.getAllowedPrivTypes().add(PrivType.DOOR);
        return result;
    }
}
