/*
 * Builds creds whose CredTemplate carries a CardPinTemplate and checks two validators. The cred
 * number validator accepts a number when the template has no data layout or a SmartDataLayout. The
 * duress pin validator rejects a duress pin when pins are absent, and when the duress pin is
 * longer than the maximum pin length while the card pin is not.
 */
package z9.validation;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

import z9.om.cred.CardPin;
import z9.om.cred.CardPinTemplate;
import z9.om.cred.Cred;
import z9.om.cred.CredComponentPresence;
import z9.om.cred.CredTemplate;
import z9.om.cred.DuressPinAlgorithm;
import z9.om.cred.datalayout.smart.SmartDataLayout;
import z9.om.credholder.CredHolder;

/**
 * The cred number and duress pin rules a card pin template puts on a cred.
 */
class CredValidValidatorTest {

    /**
     * The CardPinTemplate is shared, not copied, so a test changing it later changes what the
     * cred's validators see.
     */
    private static Cred credWithTemplate(CardPinTemplate cardPinTemplate) {
        CredTemplate credTemplate = new CredTemplate();
        credTemplate.setCardPinTemplate(cardPinTemplate);
        Cred cred = new Cred();
        cred.setCredTemplate(credTemplate);
        return cred;
    }

    @Test
    void credNumIsNotRangeCheckedWithoutALayoutOrWithASmartOne() {
        CardPinTemplate cardPinTemplate = new CardPinTemplate();
        Cred cred = credWithTemplate(cardPinTemplate);
        CardPin cardPin = new CardPin();
        cardPin.setCredNum(new BigInteger("1234"));
        cred.setCardPin(cardPin);

        // Called with a null session, which the check tolerates in this case.
        assertTrue(new CredValid_CredNum_Validator().isValidInSession(cred, null));

        // Changes the same template the cred already holds, adding a smart layout.
        cardPinTemplate.setDataLayout(new SmartDataLayout());
        assertTrue(new CredValid_CredNum_Validator().isValidInSession(cred, null));
    }

    @Test
    void duressPinRulesTestTheDuressPinNotTheCardPin() {
        CardPinTemplate cardPinTemplate = new CardPinTemplate();
        cardPinTemplate.setPinPresence(CredComponentPresence.ABSENT);
        cardPinTemplate.setDuressPinAlgorithm(DuressPinAlgorithm.EXPLICIT);
        Cred cred = credWithTemplate(cardPinTemplate);
        CredHolder credHolder = new CredHolder();
        credHolder.setPin("1234");
        credHolder.setDuressPin("5678");
        cred.setCredHolder(credHolder);

        // Pin presence ABSENT makes the duress pin invalid even with the EXPLICIT duress
        // algorithm.
        assertFalse(new CredValid_DuressPin_Validator().isValid(cred, null));

        cardPinTemplate.setPinPresence(CredComponentPresence.OPTIONAL);
        cardPinTemplate.setMaxPinLength(4);
        // The card pin 1234 fits the maximum length of 4 while the duress pin 56789 does not, so
        // this rejection can only come from checking the duress pin.
        credHolder.setDuressPin("56789");
        assertFalse(new CredValid_DuressPin_Validator().isValid(cred, null));
    }
}
