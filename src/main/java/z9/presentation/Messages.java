/*
 * Static access point over one MultiLocaleMessages instance for the z9.presentation.messages
 * bundle, created at class load with this class's class loader. Every method delegates to that
 * instance. If the bundle cannot be found, the constructor rethrows and initializing this class
 * fails.
 */
package z9.presentation;

import java.util.Locale;

import org.hibernate.validator.spi.resourceloading.ResourceBundleLocator;

import z9.obfuscation.NoObfuscate;

/** Accessor for the presentation message bundles in all supported locales. */
@NoObfuscate
public final class Messages {

    private static final String BUNDLE_NAME = "z9.presentation.messages";

    private static final MultiLocaleMessages multiLocaleMessages=
        new MultiLocaleMessages(BUNDLE_NAME, Messages.class);

    private Messages() {
        // Do not instantiate
    }

    public static String getString(String key) {
        return multiLocaleMessages.getString_DefaultLocale(key);
    }

    /**
     * A null locale, a locale with no loaded bundle or a key missing from that bundle falls back
     * to the English bundle, and then to the key wrapped in exclamation marks.
     */
    public static String getString(Locale locale, String key) {
        return multiLocaleMessages.getString(locale,key);
    }

    public static boolean hasString(Locale locale, String key) {
        return multiLocaleMessages.hasString(locale,key);
    }

    /**
     * The returned locator answers null for any locale not among those loaded.
     */
    public static ResourceBundleLocator getResourceBundleLocator() {
        return multiLocaleMessages;
    }

}
