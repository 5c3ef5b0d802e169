/*
 * Looks up localised strings for this package's servlets through one shared MultiLocaleMessages
 * built on the z9.webapp.servlets.messages bundle.
 */
package z9.webapp.servlets;

import java.util.Locale;

import z9.presentation.MultiLocaleMessages;

public final class Messages
{
    private static final String BUNDLE_NAME = "z9.webapp.servlets.messages"; //$NON-NLS-1$

    private static final MultiLocaleMessages multiLocaleMessages = new MultiLocaleMessages(BUNDLE_NAME, Messages.class);

    private Messages()
    {}

    /**
     * @deprecated use the variant that takes a {@link java.util.Locale} argument instead
     */
    @Deprecated
    public static String getString(String key)
    {
        return multiLocaleMessages.getString_DefaultLocale(key);
    }

    /**
     * Preferred lookup; it resolves the key for the locale the caller passes in.
     */
    public static String getString(Locale locale, String key)
    {
        return multiLocaleMessages.getString(locale, key);
    }
}
