package z9.validation;

import java.util.Locale;

import org.hibernate.validator.messageinterpolation.ResourceBundleMessageInterpolator;
import org.hibernate.validator.spi.resourceloading.ResourceBundleLocator;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Interpolates constraint messages in one fixed locale, from the given resource bundles, so that
 * DbMgr can keep one validator per supported locale.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class LocaleSpecificResourceBundleMessageInterpolator extends ResourceBundleMessageInterpolator {

    /**
     * This is fixed at construction and applies to every message this interpolator produces.
     */
    private final Locale locale;

    public LocaleSpecificResourceBundleMessageInterpolator(Locale locale, ResourceBundleLocator userResourceBundleLocator) {
        // The locator supplies the application's own message bundles, which hold the braced keys
        // used by these constraints.
        super(userResourceBundleLocator);
        this.locale = locale;
    }

    /** Uses this interpolator's locale instead of the default one. */
    @Override
    public String interpolate(String message, Context context) {
        // The locale the caller requests is ignored, so the messages never follow the JVM default
        // locale.
        return interpolate(message, context, locale);
    }
}
