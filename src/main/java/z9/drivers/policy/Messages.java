/*
 * Looks up localized strings in the z9.policydriver.messages bundle through one shared static
 * MultiLocaleMessages instance. The deprecated one-argument form uses the default locale, and the
 * other form uses the given locale.
 */
package z9.drivers.policy;

import java.util.Locale;

import z9.presentation.MultiLocaleMessages;

public final class Messages {

    private static final String BUNDLE_NAME = "z9.policydriver.messages"; //$NON-NLS-1$
    private static final MultiLocaleMessages multiLocaleMessages = new MultiLocaleMessages(
	    BUNDLE_NAME, Messages.class);

    private Messages() {
    }
    
    @Deprecated
    public static String getString(String key) {
    	return multiLocaleMessages.getString_DefaultLocale(key);
    }

	public static String getString(Locale locale, String key) {
		return multiLocaleMessages.getString(locale, key);
	}
}
