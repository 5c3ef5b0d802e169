package z9.presentation;

import edu.umd.cs.findbugs.annotations.NonNull;
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.license.Product;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.NullSafe;
import z9.validation.Rfc822EmailValidator;

/**
 * Captures software version and branding information.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public final class SoftwareVersion {

    /**
     * Declared ahead of PRODUCT_ENUM because initializeProductEnum logs through it during static
     * initialization; placed after that field, it would still be null at that point.
     */
    private static final Logger logger = LogManager.getLogger(SoftwareVersion.class);

    public static final String DEVELOPMENT = "[Development]";
    public static final String DEFAULT_PRODUCT = "Z9/Flex";
    private static final String DEFAULT_PRODUCT_ENUM = "Z9_WEB_APPLIANCE";
    private static final String DEFAULT_COPYRIGHT = "Copyright © 2011-2025 Example Vendor, All Rights Reserved.";
    public static final String Z9_COPYRIGHT = withCurrentYear(DEFAULT_COPYRIGHT);
    private static final String DEFAULT_DOMAIN = "vendor.example";
    private static final String DEFAULT_BRAND = "minotro";
    private static final String DEFAULT_CERT_COUNTRY = "US";
    private static final String DEFAULT_CERT_STATE_OR_PROVINCE = "XX";
    private static final String DEFAULT_CERT_LOCALITY = "XX";

    public static final String VERSION_KEY = "build.version";
    public static final String TIMESTAMP_KEY = "build.timestamp";
    public static final String BRANCH_KEY = "build.branch";
    public static final String BRAND_KEY = "build.brand";
    public static final String HOME_PAGE_KEY = "build.homePage";
    public static final String DOMAIN_KEY = "build.domain";
    public static final String COMPANY_KEY = "build.company";
    public static final String PRODUCT_KEY = "build.product";
    public static final String PRODUCT_ENUM_KEY = "build.product.enum";
    public static final String MOBILE_APP_PRODUCT_NAME_KEY = "build.mobile-app-product.name";
    public static final String MOBILE_APP_DEEP_LINK_PREFIX_KEY = "build.mobile-app-deep-link.prefix";
    public static final String COPYRIGHT_KEY = "build.copyright";
    public static final String CERT_COUNTRY_KEY = "build.cert.country";
    public static final String CERT_STATE_OR_PROVINCE_KEY = "build.cert.stateOrProvince";
    public static final String CERT_LOCALITY_KEY = "build.cert.locality";
    public static final String CERT_ORGANIZATION_KEY = "build.cert.organization";
    private static final String OBFUSCATED_KEY = "build.obfuscated";
    /**
     * Key under which {@link #OBFUSCATED} is published by {@link #getProperties()}.
     */
    public static final String OBFUSCATED_OBFUSCATED_KEY = "build.z";

    /**
     * Each of these reads its key once when the class loads; a key with no message and no explicit
     * default in getString yields DEVELOPMENT.
     */
    public static final String VERSION = getString(VERSION_KEY);
    public static final String TIMESTAMP = getString(TIMESTAMP_KEY);
    public static final String BRANCH = getString(BRANCH_KEY);

    /**
     * Can be overridden with the {@code SoftwareVersion.BRAND} system property.
     */
    @SuppressFBWarnings(value = "MS_SHOULD_BE_FINAL")
    public static String BRAND = System.getProperty("SoftwareVersion.BRAND", getString(BRAND_KEY));
    public static Integer REBRANDING_CODE = 0;

    public static final String HOME_PAGE = getString(HOME_PAGE_KEY);
    public static final String DOMAIN = getString(DOMAIN_KEY);
    public static final String COMPANY = getString(COMPANY_KEY);

    /**
     * The messages value is computed even when the system property is set; the property wins
     * whenever it is present.
     */
    public static final String PRODUCT = System.getProperty("SoftwareVersion.PRODUCT"
                                                          , getString(PRODUCT_KEY)
                                                          );

    /**
     * Name of the {@link Product} constant; can be overridden with the
     * {@code SoftwareVersion.PRODUCT_ENUM} system property.
     */
    @SuppressFBWarnings(value = "MS_SHOULD_BE_FINAL")
    public static String PRODUCT_ENUM = initializeProductEnum();

    /**
     * Resolves the product enum name from the system property, else the messages, else
     * DEFAULT_PRODUCT_ENUM, and checks it against Product without enforcing the result.
     */
    private static String initializeProductEnum() {
        String value = System.getProperty("SoftwareVersion.PRODUCT_ENUM", getString(PRODUCT_ENUM_KEY));
        // An invalid value is only logged, not rejected.
        try {
            // valueOf throws IllegalArgumentException when no Product constant has exactly this
            // name (case-sensitive); the returned constant is discarded because only the check
            // matters.
            Product.valueOf(value);
        } catch (Exception e) {
            logger.warn("Invalid PRODUCT_ENUM value: " + value + ": " + e);
        }
        return value;
    }

    public static final String MOBILE_APP_PRODUCT_NAME = System.getProperty("SoftwareVersion.MOBILE_APP_PRODUCT_NAME"
                                                                          , getString(MOBILE_APP_PRODUCT_NAME_KEY)
                                                                          );
    public static final String UNDEFINED_MOBILE_APP_DEEP_LINK_PREFIX = "UNDEFINED";
    /**
     * With neither a message nor a system property, this becomes
     * UNDEFINED_MOBILE_APP_DEEP_LINK_PREFIX rather than DEVELOPMENT, through an explicit branch in
     * getString.
     */
    @SuppressFBWarnings(value = "MS_SHOULD_BE_FINAL")
    public static String MOBILE_APP_DEEP_LINK_PREFIX = System.getProperty("SoftwareVersion.MOBILE_APP_DEEP_LINK_PREFIX"
                                                                        , getString(MOBILE_APP_DEEP_LINK_PREFIX_KEY)
                                                                        );

    public static final String COPYRIGHT = withCurrentYear(getString(COPYRIGHT_KEY));
    public static final String CERT_COUNTRY = getString(CERT_COUNTRY_KEY);
    public static final String CERT_STATE_OR_PROVINCE = getString(CERT_STATE_OR_PROVINCE_KEY);
    public static final String CERT_LOCALITY = getString(CERT_LOCALITY_KEY);
    /**
     * When its key is missing, getString falls back to the company message, so the organization
     * defaults to COMPANY.
     */
    public static final String CERT_ORGANIZATION = getString(CERT_ORGANIZATION_KEY);

    public static final String Z9_ATTRIBUTION = "Z9/FL=X API and Service | https://product.example";

    public static final String OBFUSCATED = getString(OBFUSCATED_KEY);

    /**
     * Must stay below PRODUCT and DOMAIN, which it reads during initialization; declared above
     * them, both would still be null. The value can be null when neither address form validates.
     */
    public static final String DEFAULT_EMAIL_FROM = buildDefaultEmailFrom();

    public static String buildDefaultEmailFrom() {
        return buildDefaultEmailFrom(PRODUCT, DOMAIN);
    }

    public static String buildDefaultEmailFrom(String product, String domain) {
        // Use the company name as display name instead of this product name.
        if (NullSafe.equals(product, "Z9/FL=X")) {
            product = "Example Vendor";
        }

        // Product <donotreply@domain>
        String result = String.format("%s <%s@%s>"
                , product
                , "donotreply"
                , domain
                );

        // Prefer the form with a display name if it validates.
        if (new Rfc822EmailValidator().isValid(result, null)) {
            return result;
        }

        if (logger.isDebugEnabled()) {
            logger.debug( "buildDefaultEmailFrom: default email 'from' not valid with friendly name, will omit friendly part: " + result);
        }

        // No display name, just the address.
        result = String.format("%s@%s"
                , "donotreply"
                , domain
                );
        // Only reached when the display-name form was rejected; this form depends on the domain
        // alone.
        if (new Rfc822EmailValidator().isValid(result, null)) {
            if (logger.isDebugEnabled()) {
                logger.debug("buildDefaultEmailFrom: returning: " + result);
            }
            return result;
        }

        logger.warn( "buildDefaultEmailFrom: default email 'from' not valid, returning null, instead of: " + result);

        // Callers, including DEFAULT_EMAIL_FROM, must handle this null.
        return null;
    }

    /**
     * Assembles an X.500-style distinguished name from the fields below. With no messages at all,
     * it yields "CN=vendor.example, OU=[Development], O=[Development], L=XX, ST=XX, C=US". O
     * repeats the company fallback because CERT_ORGANIZATION resolves through COMPANY_KEY.
     */
    public static String getCertificateSubject() {

        // CN: DOMAIN
        // OU: COMPANY (Org Unit)
        // O: CERT_ORGANIZATION  (Org)
        // L: Locality
        // S: State
        // C: Country

        String dname = String.format("CN=%s, OU=%s, O=%s, L=%s, ST=%s, C=%s"
                , DOMAIN
                , COMPANY
                , CERT_ORGANIZATION
                , CERT_LOCALITY
                , CERT_STATE_OR_PROVINCE
                , CERT_COUNTRY
                );

        return dname;
    }

    /**
     * Only static members; no instances are created.
     */
    private SoftwareVersion() {
        super();
    }

    @NonNull
    public static Properties getProperties() {
        Properties p = new Properties();
        p.setProperty(VERSION_KEY, VERSION);
        p.setProperty(TIMESTAMP_KEY, TIMESTAMP);
        p.setProperty(BRANCH_KEY, BRANCH);
        p.setProperty(BRAND_KEY, BRAND);
        p.setProperty(HOME_PAGE_KEY, HOME_PAGE);

        p.setProperty(DOMAIN_KEY, DOMAIN);
        p.setProperty(COMPANY_KEY, COMPANY);
        p.setProperty(PRODUCT_KEY, PRODUCT);
        p.setProperty(PRODUCT_ENUM_KEY, PRODUCT_ENUM);

    	p.setProperty(COPYRIGHT_KEY, COPYRIGHT);
    	p.setProperty(OBFUSCATED_OBFUSCATED_KEY, OBFUSCATED);

        return p;
    }

    @NonNull
    private static String getString(@NonNull String key) {
        // Always looks up in ENGLISH, so the values do not depend on the JVM default locale.
        final Locale locale = Locale.ENGLISH;

        // Fall back to built-in defaults for keys missing from the messages.
        if (!Messages.hasString(locale, key)) {
        	if (key.equals(PRODUCT_KEY)) {
        		return DEFAULT_PRODUCT;
        	} else if (key.equals(PRODUCT_ENUM_KEY)) {
        		return DEFAULT_PRODUCT_ENUM;
        	} else if (key.equals(COPYRIGHT_KEY)) {
                return DEFAULT_COPYRIGHT;
            } else if (key.equals(DOMAIN_KEY)) {
                return DEFAULT_DOMAIN;
            } else if (key.equals(BRAND_KEY)) {
            	return DEFAULT_BRAND;
            } else if (key.equals(CERT_COUNTRY_KEY)) {
            	return DEFAULT_CERT_COUNTRY;
            } else if (key.equals(CERT_STATE_OR_PROVINCE_KEY)) {
            	return DEFAULT_CERT_STATE_OR_PROVINCE;
            } else if (key.equals(CERT_LOCALITY_KEY)) {
            	return DEFAULT_CERT_LOCALITY;
            } else if (key.equals(CERT_ORGANIZATION_KEY)) {
            	// A recursive lookup: it uses the company message, or DEVELOPMENT if that is
            	// missing too.
            	return getString(COMPANY_KEY);
            } else if (key.equals(MOBILE_APP_DEEP_LINK_PREFIX_KEY)) {
                return UNDEFINED_MOBILE_APP_DEEP_LINK_PREFIX;
            } else {
                // Any key without an explicit default, such as version or timestamp, reads as
                // DEVELOPMENT.
                return DEVELOPMENT;
            }
        }
        return Messages.getString(locale, key);
    }

    /**
     * Extends the end of a four-digit year range to the current year. Text with no such range, or
     * with an end year not in the past, is returned unchanged.
     */
    @NonNull
    public static String withCurrentYear(@NonNull String copyright) {
        // If no year range is present, return the input unchanged.
        final Matcher m = Pattern.compile("(\\d{4})-(\\d{4})").matcher(copyright);
        if (!m.find()) {
            return copyright;
        }

        // Only the first match is examined, and only its second year can change; the start year
        // and the rest of the text are kept as is.
        final int endYear = Integer.parseInt(m.group(2));
        final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // An end year equal to or after the current year is left alone, so this never lowers a
        // year.
        if (currentYear <= endYear) {
            return copyright;
        }
        // Splices the current year into the matched end-year span, keeping the text before and
        // after it.
        return copyright.substring(0, m.start(2))
        	+ currentYear
            + copyright.substring(m.end(2));
    }

    /**
     * @see "logDebug()"
     */
    public static void log(@NonNull Logger logger) {
        // Three info lines; " Branch: ..." is appended only when BRANCH is neither null nor blank.
        logger.info(String.format("Brand: %s", BRAND));
        logger.info(String.format("Product: %s [%s]", PRODUCT, PRODUCT_ENUM));
        logger.info(String.format("Version: %s Timestamp: %s%s%s"
                , VERSION
                , TIMESTAMP
                , (OBFUSCATED.equals("true") ? "-Z" : "-J")
                , NullSafe.isNullOrBlank(BRANCH) ? "" : " Branch: " + BRANCH
                ));
    }

    /**
     * Same as log, but at debug level.
     */
    public static void logDebug(@NonNull Logger logger) {
    	// Returns early so that the string formatting is skipped when debug is off.
    	if (!logger.isDebugEnabled()) {
    		return;
    	}
        logger.debug(String.format("Brand: %s", BRAND));
        logger.debug(String.format("Product: %s [%s]", PRODUCT, PRODUCT_ENUM));
        logger.debug(String.format("Version: %s Timestamp: %s%s%s"
                , VERSION
                , TIMESTAMP
                , (OBFUSCATED.equals("true") ? "-Z" : "-J")
                , NullSafe.isNullOrBlank(BRANCH) ? "" : " Branch: " + BRANCH
                ));
    }

    /**
     * Prints the same three lines to System.out, independent of any logger configuration.
     */
    public static void logToStandardOut() {
        System.out.println(String.format("Brand: %s", BRAND));
        System.out.println(String.format("Product: %s [%s]", PRODUCT, PRODUCT_ENUM));
        System.out.println(String.format("Version: %s Timestamp: %s%s%s"
                , VERSION
                , TIMESTAMP
                , (OBFUSCATED.equals("true") ? "-Z" : "-J")
                , NullSafe.isNullOrBlank(BRANCH) ? "" : " Branch: " + BRANCH
                ));
    }

}
