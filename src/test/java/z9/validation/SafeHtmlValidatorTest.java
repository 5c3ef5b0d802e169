package z9.validation;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Text fields marked @SafeHtml accept the basic safelist's HTML and refuse other tags.
 */
class SafeHtmlValidatorTest {

    @Test
    void basicHtmlIsAcceptedAndOtherTagsRefused() {
        SafeHtmlValidator v = new SafeHtmlValidator();
        assertTrue(v.isValid("<p>a</p><p>b</p>", null));
        // A bare ampersand in plain text is accepted alongside the allowed tag.
        assertTrue(v.isValid("Tom & Jerry <b>x</b>", null));
        // img is outside the basic safelist.
        assertFalse(v.isValid("<img src=\"logo.png\">", null));
    }
}
