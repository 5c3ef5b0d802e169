/*
 * Loads one resource bundle per supported locale and answers key lookups in a fixed fallback
 * order: the bundle for the exact locale, then the English bundle, then a marker string. The
 * constructor loads the English bundle with a given class loader, then one bundle for each entry
 * of ALL_LOCALES into a map keyed by Locale. getString and hasString read that map, while
 * getResourceBundle exposes it to Hibernate Validator without any fallback. The map is not written
 * after construction.
 */
package z9.presentation;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.validator.spi.resourceloading.ResourceBundleLocator;

public class MultiLocaleMessages implements ResourceBundleLocator {

    private final String BUNDLE_NAME;
    private final Logger logger;

    public static final Locale DEFAULT_LOCALE=Locale.ENGLISH;
    /**
     * Map keys come from this array, and lookups use Locale equality, so only these exact locales
     * find their own bundle: a request for fr_CA gets English, not fr.
     */
    public static final Locale ALL_LOCALES[]=new Locale[]{
        Locale.ENGLISH,
        new Locale("es"),
        new Locale("de"),
        new Locale("cs"),
        new Locale("da"),
        new Locale("el"),
        new Locale("fi"),
        new Locale("fr"),
        new Locale("it"),
        new Locale("nl"),
        new Locale("no"),
        new Locale("pl"),
        new Locale("pt"),
        new Locale("ru"),
        new Locale("sv"),
        new Locale("zh"),
        new Locale("th"),
        new Locale("tr"),
        new Locale("ro"),
        new Locale("es","ES"),
        new Locale("zh","TW"),
        new Locale("ja"),
        new Locale("ar"),
        new Locale("en","GB"),
        new Locale("ko"),
        new Locale("hi"),
        new Locale("he"),
        new Locale("id"),
        new Locale("af"),
        new Locale("km"),
    };
    /**
     * The same thirty locales as ALL_LOCALES in the same order, written as language tags with a
     * hyphen, for example es-ES for new Locale("es","ES").
     */
    public static final String ALL_LOCALE_STRS[]=new String[]{
        "en", "es", "de", "cs", "da", "el", "fi", "fr", "it", "nl", "no",
        "pl", "pt", "ru", "sv", "zh", "th", "tr", "ro", "es-ES", "zh-TW", "ja", "ar", "en-GB", "ko", "hi", "he",
        "id", "af", "km",
    };

    // Convert various deprecated language names
    public static String getModernCode(Locale locale) {
        // Only the language is checked. A deprecated code gives just its modern language and drops
        // any country. Every other locale is returned by toString, so en_GB keeps its underscore
        // form rather than en-GB.
        String language=locale.getLanguage();
        switch (language) {
            default: return locale.toString();
            case "iw": return "he";
            case "ji": return "yi";
            case "in": return "id";
        }
    }

    /**
     * Gives UTF-8 for every language passed in.
     */
    public static String defaultNonUtfEncoding(String lang) {
        return "UTF-8";
    }

    private final ResourceBundle RESOURCE_BUNDLE;
    private final Map<Locale,ResourceBundle> RESOURCE_BUNDLE_MAP;


    /**
     * The logger is set before the try so that the catch can log. A RuntimeException, such as a
     * MissingResourceException for the English bundle, is logged and rethrown. BUNDLE_NAME must be
     * set before getAllResourceBundles runs, because that method reads it.
     */
    public MultiLocaleMessages(String BUNDLE_NAME, Class clazz) {
        this.logger=LogManager.getLogger(BUNDLE_NAME + ".Messages");
        try {
            this.BUNDLE_NAME=BUNDLE_NAME;
            this.RESOURCE_BUNDLE=ResourceBundle.getBundle(BUNDLE_NAME,Locale.ENGLISH,clazz.getClassLoader());
            this.RESOURCE_BUNDLE_MAP=getAllResourceBundles();
        } catch (RuntimeException e) {
            logger.error(e,e);
            throw e;
        }
    }

    private Map<Locale,ResourceBundle> getAllResourceBundles() {
        Map<Locale,ResourceBundle> result=new HashMap<>();
        for (Locale locale : ALL_LOCALES) {
            ResourceBundle resourceBundle;
            try {
                // With the library's standard fallback, a locale with no file of its own still
                // resolves to a parent or default bundle. Catching the exception means one locale
                // that cannot be resolved is skipped with a warning while the rest still load.
                resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
            } catch (MissingResourceException e) {
                logger.warn(e,e);
                continue;
            }
            if (resourceBundle != null) {
                result.put(locale,resourceBundle);
            }
        }
        return result;
    }

    public String getString_DefaultLocale(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("Missing resource: " + key);
            }
            // A missing key yields the key between exclamation marks, for example !foo! for foo,
            // so this method returns a non-null string whenever a key is given.
            return '!' + key + '!';
        }
    }

    public boolean hasString_DefaultLocale(String key) {
        try {
            RESOURCE_BUNDLE.getString(key);
            return true;
        } catch (MissingResourceException e) {
            return false;
        }
    }

    // Locale might be null
    public String getString(Locale locale, String key) {
        // Three cases fall back to the English bundle: a null locale, a locale with no loaded
        // bundle, and a key missing from the locale's bundle and its parent chain.
        if (locale==null)
            return getString_DefaultLocale(key);

        ResourceBundle resourceBundle=RESOURCE_BUNDLE_MAP.get(locale);
        if (resourceBundle==null)
            return getString_DefaultLocale(key);

        try {
            return resourceBundle.getString(key);
        } catch (MissingResourceException e) {
            return getString_DefaultLocale(key);
        }
    }

    // Locale might be null
    public boolean hasString(Locale locale, String key) {
        // Mirrors getString: true if the key is found in the locale's bundle, or failing that in
        // the English bundle.
        if (locale==null)
            return hasString_DefaultLocale(key);

        ResourceBundle resourceBundle=RESOURCE_BUNDLE_MAP.get(locale);
        if (resourceBundle==null)
            return hasString_DefaultLocale(key);

        try {
            resourceBundle.getString(key);
            return true;
        } catch (MissingResourceException e) {
            return hasString_DefaultLocale(key);
        }
    }

    @Override // ResourceBundleLocator
    public ResourceBundle getResourceBundle(Locale locale) {
        // Returns null for any locale not loaded, with no fallback to English.
        return RESOURCE_BUNDLE_MAP.get(locale);
    }

}
