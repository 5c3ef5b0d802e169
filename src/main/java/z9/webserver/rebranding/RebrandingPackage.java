package z9.webserver.rebranding;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.logging.log4j.Logger;

import z9.drivers.video.motion.ExtensionFilenameFilter;
import z9.obfuscation.Obfuscate;
import z9.om.Color;
import z9.om.dev.DevType;
import z9.presentation.MessageOverrideSource;
import z9.presentation.SoftwareVersion;
import z9.util.Bytes;
import z9.util.KeystoreUtil;
import z9.util.NullSafe;
import z9.util.Processes;
import z9.util.Streams;
import z9.util.Strings;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Holds one Loader and the Properties parsed from it. Instances are only made by the static
 * factories, which always call load and then validate. Every method except getMessageOverride and
 * getLoader reads the properties field without a null check, so they need a finished load.
 */
@Obfuscate
public class RebrandingPackage implements MessageOverrideSource {
    /**
     * The logger name is given as literal strings, so its log category stays fixed however the
     * class itself is named at run time.
     */
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(RebrandingPackage.class,
            "z9.webserver.rebranding", "RebrandingPackage");

    /**
     * Used by load to run "dgst -sha256 -verify" on branding.properties.
     */
    static final String OPENSSL_EXE = KeystoreUtil.OPENSSL_EXE;

    /**
     * Not final and read afresh on each load, so it can be changed before loading through this
     * system property or by assignment. A relative path such as the default is resolved against
     * the process working directory.
     */
    static String PUBLIC_KEY_PEM_FILE = System.getProperty("RebrandingPackage.PUBLIC_KEY_PEM_FILE", "keys/publisher/public_key.pem");

    /**
     * extractConfigProperties strips this prefix, so "config.x" is returned under the key "x".
     */
    static final String CONFIG_KEY_PREFIX = "config.";
    /**
     * Color keys in the :root block are looked up as this prefix plus a variable name, for example
     * "css.brand-color". Because the lookup uses exact names, dark-mode keys under "css.dark."
     * never match here.
     */
    static final String CSS_KEY_PREFIX = "css.";
    /**
     * hasPropertiesWithPrefix tests for this prefix to decide whether a .dark-mode block is
     * written at all.
     */
    static final String CSS_DARK_KEY_PREFIX = "css.dark.";
    /**
     * Stripped by extractLabelProperties, and by unpackJs when it turns module toggle keys into
     * global names.
     */
    static final String LABEL_KEY_PREFIX = "label.";

    /**
     * Gives access to package files by their name relative to the package root. Every
     * implementation here throws IOException for a missing name and never returns null. load
     * relies on that, so a missing signature fails the signature stage.
     */
    public static interface Loader {
        InputStream getStream(String filename) throws IOException;
    }

    /**
     * Reads package files from the classpath as path + "/" + filename through
     * Class.getResourceAsStream. Under the usual Class resource rules, a path that starts with "/"
     * is absolute, and any other path is relative to the package of clazz.
     */
    static class ResourceLoader implements Loader {
        private final Class clazz;
        private final String path;
        public ResourceLoader(Class clazz, String path) {
            this.clazz = clazz;
            this.path = path;
        }
        @Override
        public InputStream getStream(String filename) throws IOException {
            InputStream result = clazz.getResourceAsStream(path + "/" + filename);
            // getResourceAsStream returns null for a missing resource; turning that into
            // IOException gives the same failure as ZipLoader.
            if (result == null) {
                throw new IOException("Not found: " + filename);
            }
            return result;
        }
    }

    /**
     * Opens the zip once in the constructor and serves every later getStream call from it. That
     * includes the image reads in unpackImages, long after load has returned.
     */
    public static class ZipLoader implements Loader {
        @NonNull
        private final File file;
        @NonNull
        private final ZipFile zip;
        public ZipLoader(@NonNull File file) throws IOException {
            this.file = file;
            this.zip = new ZipFile(file);
        }
        @NonNull
        public File getFile() {
            return this.file;
        }
        @Override
        public InputStream getStream(String filename) throws IOException {
            // getEntry returns null for a name the zip lacks. Names are matched as zip entry
            // paths, so an image value such as "img/logo.png" must match the entry name exactly.
            ZipEntry entry = this.zip.getEntry(filename);
            if (entry == null) {
                throw new IOException("ZipEntry not found: " + filename);
            }
            return zip.getInputStream(entry);
        }
    }

    /**
     * Used for branding.properties, its signature and every image named by an image.* property.
     */
    private final Loader loader;
    /**
     * Put at the start of every log message, as "[path] " for resource folders or "[zip file name]
     * " for zips, so messages from several packages can be told apart.
     */
    private final String logPrefix;

    /**
     * Stays null until load finishes parsing. load replaces it with a new Properties object each
     * time it runs.
     */
    private Properties properties;

    /**
     * Private, so that callers must go through a factory, which always loads and validates.
     */
    private RebrandingPackage(Loader loader, String logPrefix) {
        this.loader = loader;
        this.logPrefix = logPrefix;
    }

    @NonNull
    public Loader getLoader() {
        return this.loader;
    }

    @CheckForNull
    @Override
    public String getMessageOverride(@CheckForNull String lang, @NonNull String messageKey) {
        if (this.properties == null) {
            return null;
        }
        // The match is exact, so "en-US" or "EN" is treated as a language of its own and does not
        // use the neutral keys.
        boolean isDefault = lang == null || lang.isEmpty() || "en".equals(lang);
        final String propertyKey;
        if (isDefault) {
            propertyKey = "z9messages." + messageKey;
        } else {
            propertyKey = "z9messages_" + lang + "." + messageKey;
        }
        return this.properties.getProperty(propertyKey);
    }

    @NonNull
    public static RebrandingPackage fromResourceFolder(@NonNull Class clazz, @NonNull String path, boolean allowUnsigned) throws Exception {
        Loader loader = new ResourceLoader(clazz, path);
        String logPrefix = "[" + path + "] ";
        RebrandingPackage p = new RebrandingPackage(loader, logPrefix);
        p.load(allowUnsigned);
        p.validate();
        return p;
    }

    @NonNull
    public static RebrandingPackage fromResourceZip(@NonNull Class clazz, @NonNull String path, boolean allowUnsigned) throws Exception {
        URL zipUrl = clazz.getResource(path);
        if (zipUrl == null) {
            throw new IOException("Not found: " + path);
        }
        File zipFile = new File(zipUrl.toURI());
        return fromZipFile(zipFile, allowUnsigned);
    }

    @NonNull
    public static RebrandingPackage fromZipFile(@NonNull File zipFile, boolean allowUnsigned) throws Exception {
        Loader loader = new ZipLoader(zipFile);
        String logPrefix = "[" + zipFile.getName() + "] ";
        RebrandingPackage p = new RebrandingPackage(loader, logPrefix);
        p.load(allowUnsigned);
        p.validate();
        return p;
    }

    /**
     * The signature stage is the only optional part: failing to read branding.properties, first
     * into the temporary file or later into Properties, always throws. The temporary copies exist
     * because openssl is given file paths, and the finally block removes both copies whether
     * loading succeeds or not.
     */
    public void load(boolean allowUnsigned) throws Exception  {
        File propertiesFile = null;
        File sigFile = null;
        try {

            // Made before anything is read so that the finally block can delete it on every path.
            // If the properties entry is missing, getStream throws here, outside the inner catch,
            // and allowUnsigned does not help.
            propertiesFile = File.createTempFile("branding", ".properties");
            try (InputStream inputStream = this.loader.getStream("branding.properties")) {
                Streams.copyToFile(inputStream, propertiesFile);
            }

            try {

                // Declared outside the inner try so that the outer finally can still delete the
                // file after a failure in signature checking.
                sigFile = File.createTempFile("branding.properties", ".sig");
                // A second safeguard: if the finally delete fails, the JVM still removes the file
                // at exit.
                sigFile.deleteOnExit();
                try (InputStream inputStream = this.loader.getStream("branding.properties.sig")) {
                    Streams.copyToFile(inputStream, sigFile);
                }

                File publicKeyPemFile = new File(PUBLIC_KEY_PEM_FILE);
                // Runs "openssl dgst -sha256 -verify <public key PEM> -signature <sig file>
                // <properties copy>". This checks that the .sig file is a SHA-256 signature of the
                // copied properties, made with the private key that matches the PEM public key.
                Processes.executeProcess(
                        new String[] {
                                OPENSSL_EXE, "dgst", "-sha256", "-verify", publicKeyPemFile.getPath(), "-signature", sigFile.getPath(), propertiesFile.getPath(),
                        },
                        logger, "verify sig: ");
            } catch (Exception e) {
                // With allowUnsigned set, any exception in this stage is logged at debug level and
                // loading carries on. That covers a missing .sig entry, a missing key file and a
                // failed check alike.
                if (!allowUnsigned) {
                    throw e;
                }
                logger.debug(this.logPrefix + "Unsigned rebranding is allowed, ignoring: " + e);
            }

            // Parsed from a new loader stream opened for this purpose.
            this.properties = new Properties();
            try (InputStream inputStream = this.loader.getStream("branding.properties")) {
                this.properties.load(inputStream);
            }

            this.adjustProperties(this.properties);

        } finally {

            // Deletion failures only log a warning, so they never hide the exception, if any, that
            // is leaving the try block.
            if (propertiesFile != null && propertiesFile.exists()) {
                if (!propertiesFile.delete()) {
                    logger.warn(this.logPrefix + "Failed to delete: " + propertiesFile.getPath());
                }
            }
            if (sigFile != null && sigFile.exists()) {
                if (!sigFile.delete()) {
                    logger.warn(this.logPrefix + "Failed to delete: " + sigFile.getPath());
                }
            }
        }
    }

    void adjustProperties(@NonNull Properties properties) {
        String copyrightKey = "label.copyright";
        String copyright = properties.getProperty(copyrightKey);

        String copyrightPortions = properties.getProperty("label.copyrightPortions");
        String correctCopyright;
        if (copyrightPortions != null) {
            correctCopyright = SoftwareVersion.COPYRIGHT + (SoftwareVersion.COPYRIGHT.endsWith(".") ? " " : ". ") + copyrightPortions;
        } else {
            correctCopyright = SoftwareVersion.COPYRIGHT;
        }

        if (copyright != null || copyrightPortions != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefix + "adjustProperties: Adjusting: " + copyrightKey + ": " + correctCopyright);
            }
            properties.setProperty(copyrightKey, correctCopyright);
        }
    }

    /**
     * Each of the four manifest rules is checked in turn and every failure is logged, then one
     * RebrandingPackageException is thrown, so a bad package shows all its failures in a single
     * log. Brand must equal SoftwareVersion.BRAND, product or product2 must equal
     * SoftwareVersion.PRODUCT_ENUM, devType must equal DevType.NODE_DEV as a string, and devUse
     * must be absent or blank.
     */
    void validate() throws Exception {
        boolean validationFailed = false;
        {
            String manifestBrand = this.properties.getProperty("manifest.brand");
            if (manifestBrand != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug(this.logPrefix + "validate: manifestBrand=" + manifestBrand);
                }
                // A missing key and a wrong value both count as failure; only an exact match with
                // the build's brand passes.
                if (!NullSafe.equals(manifestBrand, SoftwareVersion.BRAND)) {
                    logger.warn(this.logPrefix + "validate: failed: manifestBrand=" + manifestBrand + " SoftwareVersion.BRAND=" + SoftwareVersion.BRAND);
                    validationFailed = true;
                }
            } else {
                logger.warn(this.logPrefix + "validate: failed: manifestBrand not present");
                validationFailed = true;
            }
        }

        {
            String manifestProduct = this.properties.getProperty("manifest.product");
            // product2 is only looked at when manifest.product is present. A package with only
            // product2 fails even if product2 matches.
            String manifestProduct2 = this.properties.getProperty("manifest.product2");
            if (manifestProduct != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug(this.logPrefix + "validate: manifestProduct=" + manifestProduct + " manifestProduct2=" + manifestProduct2);
                }
                // It passes when either product value equals the build's product enum text, so one
                // package can name two products.
                if (NullSafe.equals(manifestProduct, SoftwareVersion.PRODUCT_ENUM) ||
                        NullSafe.equals(manifestProduct2, SoftwareVersion.PRODUCT_ENUM)) {
                } else {
                    logger.warn(this.logPrefix + "validate: failed: manifestProduct=" + manifestProduct + " manifestProduct2=" + manifestProduct2 + " SoftwareVersion.PRODUCT_ENUM=" + SoftwareVersion.PRODUCT_ENUM);
                    validationFailed = true;
                }
            } else {
                logger.warn(this.logPrefix + "validate: failed: manifestProduct not present");
                validationFailed = true;
            }
        }

        {
            String manifestDevType = this.properties.getProperty("manifest.devType");
            if (manifestDevType != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug(this.logPrefix + "validate: manifestDevType=" + manifestDevType);
                }
                // Compared with the enum's toString text, so the property must spell that text
                // exactly.
                String expectDevType = DevType.NODE_DEV.toString();
                if (!NullSafe.equals(manifestDevType, expectDevType)) {
                    logger.warn(this.logPrefix + "validate: failed: manifestDevType=" + manifestDevType + " expectDevType=" + expectDevType);
                    validationFailed = true;
                }
            } else {
                logger.warn(this.logPrefix + "validate: failed: manifestDevType not present");
                validationFailed = true;
            }
        }

        {
            String manifestDevUse = this.properties.getProperty("manifest.devUse");
            // Unlike the other rules, this one fails when the key is present: any non-blank devUse
            // rejects the package.
            if (!NullSafe.isNullOrBlank(manifestDevUse)) {
                logger.warn(this.logPrefix + "validate: failed: manifestDevUse=" + manifestDevUse);
                validationFailed = true;
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug(this.logPrefix + "validate: manifestDevUse not present");
                }
            }
        }

        if (validationFailed) {
            logger.warn(this.logPrefix + "validate: validation failed");
            throw new RebrandingPackageException("RebrandingPackage.validate: validation failed");
        }
    }

    /**
     * The literal "black" is accepted without parsing. Any other text goes to
     * Color.parseHtmlColorString, and the callers treat any exception it throws as an invalid
     * color.
     */
    static void validateColorString(String s) {
        if (s.equals("black")) {
            return;
        }
        Color.parseHtmlColorString(s);
    }

    /**
     * Joins the config.* keys, with their prefix removed, and the five certificate keys, under
     * their full names. For "config.timezone=UTC" and "cert.domain=host.example", the map holds
     * "timezone" and "cert.domain". The certificate loop runs second, so a "config.cert.domain"
     * value is overwritten when a real "cert.domain" exists.
     */
    public Map<String,String> extractConfigProperties() {
        Map<String,String> result = this.extractProperties(CONFIG_KEY_PREFIX);

        for (Map.Entry e : this.properties.entrySet()) {
            // The casts hold because the properties only come from Properties.load, which stores
            // String keys and values.
            String key = (String) e.getKey();
            String value = (String) e.getValue();
            if (key.equals("cert.country") ||
                    key.equals("cert.stateOrProvince") ||
                    key.equals("cert.locality") ||
                    key.equals("cert.organization") ||
                    key.equals("cert.domain")) {
                if (logger.isDebugEnabled()) {
                    logger.debug(this.logPrefix + "extractConfigProperties: certificate property found: " + key + "=" + value);
                }
                result.put(key, value);
            }
        }

        return result;
    }

    /**
     * Keys lose the "label." prefix, so "label.product" comes back as "product".
     */
    public Map<String,String> extractLabelProperties() {
        Map<String,String> result = this.extractProperties(LABEL_KEY_PREFIX);
        return result;
    }

    /**
     * Keeps each key that starts with keyPrefix, minus that prefix. An empty prefix returns every
     * property. The map is a HashMap, so callers get no order.
     */
    public Map<String,String> extractProperties(String keyPrefix) {
        Map<String,String> result = new HashMap<>();
        for (Map.Entry e : this.properties.entrySet()) {
            String key = (String) e.getKey();
            if (key.startsWith(keyPrefix)) {
                String strippedKey = key.substring(keyPrefix.length());
                String value = (String) e.getValue();
                if (logger.isDebugEnabled()) {
                    logger.debug(this.logPrefix + "extractProperties: property with prefix " + keyPrefix + " found: " + strippedKey + "=" + value);
                }
                result.put(strippedKey, value);
            }
        }
        return result;
    }

    /**
     * The order matters: unpackImages creates the images subfolder that unpackSvg writes into, and
     * SVG copies written last overwrite image files of the same name. The folder itself must
     * already exist, since FileWriter does not create parent folders.
     */
    public void unpackTo(@NonNull File folder, @CheckForNull File unbrandedWebAppFolder) throws Exception {
        this.unpackJs(folder);
        this.unpackCss(folder);
        this.unpackImages(folder);
        if (unbrandedWebAppFolder != null) {
            this.unpackSvg(folder, unbrandedWebAppFolder);
        }
    }

    /**
     * Writes product.js as plain global assignments in four passes: the fixed label and
     * certificate keys, the module toggles, messages.* keys, and the language-neutral and
     * per-language message keys. The last pass goes into a single DOMContentLoaded handler. Every
     * value is emitted as a JavaScript string literal.
     */
    private void unpackJs(@NonNull File folder) throws Exception {
        // FileWriter encodes with the platform default charset.
        FileWriter fw = new FileWriter(new File(folder, "product.js"));
        PrintWriter pw = new PrintWriter(fw);

        // Maps property names to the global each one sets. It is a HashMap, so the order of lines
        // in product.js is not fixed. Flags such as label.forceDarkMode=true come out as the
        // string "true", not a boolean.
        Map<String,String> labelPropertyToJsVariable = new HashMap<>();
        labelPropertyToJsVariable.put("label.product", "window[\"product\"]");
        labelPropertyToJsVariable.put("label.oemSoftwareVersion", "window[\"oemSoftwareVersion\"]");
        labelPropertyToJsVariable.put("label.helpDocsUrl", "window[\"branding_helpDocsUrl\"]");
        labelPropertyToJsVariable.put("label.oemSupportUrl", "window[\"branding_oemSupportUrl\"]");
        labelPropertyToJsVariable.put("label.oemSupportText", "window[\"branding_oemSupportText\"]");
        labelPropertyToJsVariable.put("label.copyright", "window[\"branding_copyright\"]");
        labelPropertyToJsVariable.put("label.hideProductNameInAboutModal", "window[\"branding_hideProductNameInAboutModal\"]");
        labelPropertyToJsVariable.put("label.forceDarkMode", "window[\"branding_forceDarkMode\"]");
        labelPropertyToJsVariable.put("label.hideCopyrightOnLoginScreen", "window[\"branding_hideCopyrightOnLoginScreen\"]");
        labelPropertyToJsVariable.put("label.hideZ9FlexAttribution", "window[\"branding_hideZ9FlexAttribution\"]");
        labelPropertyToJsVariable.put("label.hideMinoTroAttribution", "window[\"branding_hideMinoTroAttribution\"]");
        labelPropertyToJsVariable.put("label.hideBuildVersionOnLoginScreen", "window[\"branding_hideBuildVersionOnLoginScreen\"]");
        labelPropertyToJsVariable.put("label.hideDateTimeOnLoginScreen", "window[\"branding_hideDateTimeOnLoginScreen\"]");
        labelPropertyToJsVariable.put("label.disableRegistration", "window[\"branding_disableRegistration\"]");
        labelPropertyToJsVariable.put("label.disableQRCode", "window[\"branding_disableQRCode\"]");
        labelPropertyToJsVariable.put("label.disableMobileAppClient", "window[\"branding_disableMobileAppClient\"]");
        labelPropertyToJsVariable.put("label.disableCloudConfig", "window[\"branding_disableCloudConfig\"]");
        labelPropertyToJsVariable.put("label.disableBiometrics", "window[\"branding_disableBiometrics\"]");
        labelPropertyToJsVariable.put("label.disableIO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR", "window[\"branding_disableIO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR\"]");
        labelPropertyToJsVariable.put("label.disableIO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR", "window[\"branding_disableIO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR\"]");
        labelPropertyToJsVariable.put("label.disableIO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR", "window[\"branding_disableIO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR\"]");
        labelPropertyToJsVariable.put("label.disableIO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR", "window[\"branding_disableIO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR\"]");
        labelPropertyToJsVariable.put("label.disableIO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR", "window[\"branding_disableIO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR\"]");
        labelPropertyToJsVariable.put("label.disableIO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR", "window[\"branding_disableIO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR\"]");
        labelPropertyToJsVariable.put("label.enableMERCURY_BADGEPASS", "window[\"branding_enableMERCURY_BADGEPASS\"]");
        labelPropertyToJsVariable.put("label.enableZ9_SPCORE_NO_ONBOARD_DOORS", "window[\"branding_enableZ9_SPCORE_NO_ONBOARD_DOORS\"]");
        labelPropertyToJsVariable.put("label.disableIO_CONTROLLER_MERCURY_EP1502", "window[\"branding_disableIO_CONTROLLER_MERCURY_EP1502\"]");
        labelPropertyToJsVariable.put("label.disableIO_CONTROLLER_MERCURY_EP1502_PAIRED", "window[\"branding_disableIO_CONTROLLER_MERCURY_EP1502_PAIRED\"]");
        labelPropertyToJsVariable.put("label.disableIO_CONTROLLER_MERCURY_EP4502", "window[\"branding_disableIO_CONTROLLER_MERCURY_EP4502\"]");
        labelPropertyToJsVariable.put("label.disableIO_CONTROLLER_MERCURY_EP4502_PAIRED", "window[\"branding_disableIO_CONTROLLER_MERCURY_EP4502_PAIRED\"]");
        labelPropertyToJsVariable.put("label.disableIO_CONTROLLER_MERCURY_LP1502", "window[\"branding_disableIO_CONTROLLER_MERCURY_LP1502\"]");
        labelPropertyToJsVariable.put("label.disableIO_CONTROLLER_MERCURY_LP1502_PAIRED", "window[\"branding_disableIO_CONTROLLER_MERCURY_LP1502_PAIRED\"]");
        labelPropertyToJsVariable.put("label.disableIO_CONTROLLER_MERCURY_LP4502", "window[\"branding_disableIO_CONTROLLER_MERCURY_LP4502\"]");
        labelPropertyToJsVariable.put("label.disableIO_CONTROLLER_MERCURY_LP4502_PAIRED", "window[\"branding_disableIO_CONTROLLER_MERCURY_LP4502_PAIRED\"]");
        labelPropertyToJsVariable.put("label.disableIO_CONTROLLER_MERCURY_MP1502", "window[\"branding_disableIO_CONTROLLER_MERCURY_MP1502\"]");
        labelPropertyToJsVariable.put("label.disableIO_CONTROLLER_MERCURY_MP1502_PAIRED", "window[\"branding_disableIO_CONTROLLER_MERCURY_MP1502_PAIRED\"]");
        labelPropertyToJsVariable.put("label.disableIO_CONTROLLER_MERCURY_MP4502", "window[\"branding_disableIO_CONTROLLER_MERCURY_MP4502\"]");
        labelPropertyToJsVariable.put("label.disableIO_CONTROLLER_MERCURY_MP4502_PAIRED", "window[\"branding_disableIO_CONTROLLER_MERCURY_MP4502_PAIRED\"]");
        labelPropertyToJsVariable.put("label.disableIO_CONTROLLER_MERCURY_MR_52", "window[\"branding_disableIO_CONTROLLER_MERCURY_MR_52\"]");
        labelPropertyToJsVariable.put("label.disableIO_CONTROLLER_MERCURY_MR_52_PAIRED", "window[\"branding_disableIO_CONTROLLER_MERCURY_MR_52_PAIRED\"]");
        labelPropertyToJsVariable.put("label.disableIO_CONTROLLER_MERCURY_MR62E", "window[\"branding_disableIO_CONTROLLER_MERCURY_MR62E\"]");
        labelPropertyToJsVariable.put("label.disableIO_CONTROLLER_MERCURY_MR62E_PAIRED", "window[\"branding_disableIO_CONTROLLER_MERCURY_MR62E_PAIRED\"]");
        // The certificate keys are published to the page under their own globals, along with the
        // label keys.
        labelPropertyToJsVariable.put("cert.country", "window[\"branding_certCountry\"]");
        labelPropertyToJsVariable.put("cert.stateOrProvince", "window[\"branding_certStateOrProvince\"]");
        labelPropertyToJsVariable.put("cert.locality", "window[\"branding_certLocality\"]");
        labelPropertyToJsVariable.put("cert.organization", "window[\"branding_certOrganization\"]");
        labelPropertyToJsVariable.put("cert.domain", "window[\"branding_certDomain\"]");
        labelPropertyToJsVariable.put("label.registrationEmail", "window[\"branding_registrationEmail\"]");
        labelPropertyToJsVariable.put("label.passwordResetEmail", "window[\"branding_passwordResetEmail\"]");
        labelPropertyToJsVariable.put("label.accountCreationTemplateType", "window[\"branding_accountCreationTemplateType\"]");
        try {
            for (Map.Entry<String,String> e : labelPropertyToJsVariable.entrySet()) {
                String labelProperty = e.getKey();
                String jsVariable = e.getValue();
                String value = this.properties.getProperty(labelProperty);
                // Absent keys write nothing, so the page sees the global as undefined and not as
                // an empty string.
                if (value != null) {
                    pw.printf("%s = \"%s\";\n", jsVariable, Strings.toJavascriptString(value));
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug(this.logPrefix + "property absent: " + labelProperty);
                    }
                }
            }

            // Any key starting with "label.enableModule_" or "label.disableModule_" becomes a
            // global without a fixed list. For example "label.enableModule_Reports=true" writes
            // window["branding_enableModule_Reports"] = "true".
            for (Map.Entry e : this.properties.entrySet()) {
                String key = (String) e.getKey();
                if (key.startsWith("label.enableModule_") || key.startsWith("label.disableModule_")) {
                    String moduleToggle = key.substring(LABEL_KEY_PREFIX.length());
                    final String value = (String) e.getValue();
                    if (logger.isDebugEnabled()) {
                        logger.debug(this.logPrefix + "unpackJs: module toggle found: " + moduleToggle + "=" + value);
                    }
                    pw.printf("window[\"branding_%s\"] = \"%s\";\n", moduleToggle, Strings.toJavascriptString(value));
                }
            }

            String messagesKeyPrefix = "messages.";
            for (Map.Entry e : this.properties.entrySet()) {
                String key = (String) e.getKey();
                // "messages.login.title=Sign in" writes window["messages.login.title"] = "Sign
                // in". The global's name holds dots, so it can only be read with bracket access.
                if (key.startsWith(messagesKeyPrefix)) {
                    String messagesKey = key.substring(messagesKeyPrefix.length());
                    final String value = (String) e.getValue();
                    if (logger.isDebugEnabled()) {
                        logger.debug(this.logPrefix + "unpackJs: messages property found: " + messagesKey + "=" + value);
                    }
                    String jsVariable = "window[\"messages." + messagesKey + "\"]";
                    pw.printf("%s = \"%s\";\n", jsVariable, Strings.toJavascriptString(value));
                }
            }

            String z9MessagesKeyPrefix = "z9messages.";
            String z9MessagesLangKeyPrefix = "z9messages_";

            // The handler opening is written lazily at the first matching key and closed after the
            // loop only if it was opened, so a package without message keys gets no empty handler.
            // The lines inside assign into message objects this file never declares, so page
            // scripts must define them before DOMContentLoaded fires.
            boolean hasWrittenEventListener = false;
            for (Map.Entry e : this.properties.entrySet()) {
                String key = (String) e.getKey();
                String value = (String) e.getValue();
                // The neutral prefix ends in "." and the per-language one in "_", so no key can
                // match both branches.
                if (key.startsWith(z9MessagesKeyPrefix)) {
                    if (!hasWrittenEventListener) {
                        pw.printf("document.addEventListener(\"DOMContentLoaded\", function () {\n");
                        hasWrittenEventListener = true;
                    }
                    String messagesKey = key.substring(z9MessagesKeyPrefix.length());
                    if (logger.isDebugEnabled()) {
                        logger.debug(this.logPrefix + "unpackJs: messages property found: " + messagesKey + "=" + value);
                    }
                    String jsVariable = "    z9messages[\"" + messagesKey + "\"]";
                    pw.printf("%s = \"%s\";\n", jsVariable, Strings.toJavascriptString(value));
                }
                else if (key.startsWith(z9MessagesLangKeyPrefix)) {
                    // Searches for the dot after the language code. For the per-language prefix
                    // followed by "fr.login.title", langCode is "fr", messagesKey is
                    // "login.title", and the line assigns ["login.title"] on the object for "fr".
                    // A key with no dot after the code is skipped silently.
                    int dotPos = key.indexOf('.', z9MessagesLangKeyPrefix.length());
                    if (dotPos != -1) {
                        if (!hasWrittenEventListener) {
                            pw.printf("document.addEventListener(\"DOMContentLoaded\", function () {\n");
                            hasWrittenEventListener = true;
                        }
                        String langCode = key.substring(z9MessagesLangKeyPrefix.length(), dotPos);
                        String messagesKey = key.substring(dotPos + 1);
                        String jsArrayName = z9MessagesLangKeyPrefix + langCode;
                        if (logger.isDebugEnabled()) {
                            logger.debug(this.logPrefix + "unpackJs: " + jsArrayName + " property found: " +
                                    messagesKey + "=" + value);
                        }
                        String jsVariable = "    " + jsArrayName + "[\"" + messagesKey + "\"]";
                        pw.printf("%s = \"%s\";\n", jsVariable, Strings.toJavascriptString(value));
                    }
                }
            }
            if (hasWrittenEventListener) {
                pw.printf("});\n");
            }
        } finally {
            // Closing the PrintWriter also closes fw, so the second close does nothing more. Close
            // errors are ignored.
            try { pw.close(); } catch (Exception e) { }
            try { fw.close(); } catch (Exception e) { }
        }
    }

    /**
     * Writes branding.css with one :root block that holds image url() variables, image fallbacks,
     * and colors from css.* keys. A .dark-mode block follows only when css.dark.* keys exist.
     */
    private void unpackCss(@NonNull File folder) throws Exception {
        FileWriter fw = new FileWriter(new File(folder, "branding.css"));
        PrintWriter pw = new PrintWriter(fw);

        try {
            pw.print(":root {\n");

            // Each name is looked up as "image." + name. The favicon keys that unpackImages copies
            // have no entry here, so they get files but no CSS variable.
            String[] cssVariables = new String[]{
                    "login-background",
                    "login-logo",
                    "login-logo-dark",
                    "login-logo-cloud",
                    "login-logo-cloud-dark",

                    "about-background",
                    "about-background-cloud",

                    "navbar-logo",
                    "navbar-logo-dark",
                    "navbar-logo-cloud",
                    "navbar-logo-cloud-dark",
                    "navbar-logo-svg",
                    "navbar-logo-svg-dark",

                    "login-logo-spCore",
                    "about-background-spCore",
                    "navbar-logo-spCore",
                    "navbar-logo-spCore-cloud",

                    "m-icon--overview-background-image",

                    "navbar-category-monitoring",
                    "navbar-category-access-control",
                    "navbar-category-administration",
                    "navbar-category-configuration",

                    "system-status-events",
                    "system-status-doors",
                    "system-status-hardware",
                    "system-status-accounts",
                    "system-status-subcontrollers",

                    "features-event-log",
                    "features-incident-monitoring",
                    "features-monitor-and-control",
                    "features-controller-status",
                    "features-integration-status",
                    "features-sub-controller-status",
                    "features-actuator-status",
                    "features-cred-reader-status",
                    "features-maps-monitor",
                    "features-report-dashboard",
                    "features-sensor-status",
                    "features-access-point",
                    "features-io-controller-integration",
                    "features-area",
                    "features-card-template",
                    "features-data-format",
                    "features-door",
                    "features-door-template",
                    "features-elevator",
                    "features-elevator-floor",
                    "features-incident-config",
                    "features-locations",
                    "features-site",
                    "features-maps",
                    "features-account",
                    "features-partition",
                    "features-role",
                    "features-system-settings",
                    "features-access-group",
                    "features-security-schedules",
                    "features-special-day",
                    "features-time-schedule",
                    "features-user",
                    "features-cred-standard",
                    "features-cred-temporary",
                    "features-cred-command",
                    "features-cred-pooled",
                    "features-camera",
                    "features-vms",
                    "features-event-archive",
                    "features-incident-log",
                    "features-access-level-report",
                    "features-account-statistics-report",
                    "features-audit-trail",
                    "features-controller-non-sub-errors-report",
                    "features-controller-sub-errors-report",
                    "features-cred-holder-access-level-report",
                    "features-cred-holder-door-access-report",
                    "features-cred-holder-report",
                    "features-door-battery-issues-report",
                    "features-door-errors-report",
                    "features-door-report",
                    "features-rollcall",
                    "features-schedule-report",
                    "features-alarm-monitor",
                    "features-cred-holder-type",
                    "features-email",
                    "features-functional-permission",
                    "features-overview",
                    "features-alarm-area",
                    "features-api-session",
                    "features-archive",
                    "features-backup-restore",
                    "features-cloud-config",
                    "features-cred-emergency-code",
                    "features-cred-group-code",
                    "features-cred-offline-code",
                    "features-device-file",
                    "features-firmware",
                    "features-host-comm-config",
                    "features-mobile-app-client",
                    "features-multi-cred-door-access-restriction",
                    "features-network-config",
                    "features-reader-lighting-data-template",
                    "features-screen",
                    "features-spcore-comm",
                    "features-storage-locker-dashboard",
                    "features-time-config",
                    "features-web-server-settings",

                    "event-category-access-denied",
                    "event-category-access-granted",
                    "event-category-device-comms",
                    "event-category-incident",
                    "event-category-input-output",
                    "event-category-tamper",
                    "event-category-system",
                    "event-category-door",
                    "event-category-intrusion",
                    "event-category-video",
                    "activate-actuator-action",
                    "actuator-pulse-action",
                    "back",
                    "clear",
                    "deactivate-actuator-action",
                    "download",
                    "export-csv",
                    "export-pdf",
                    "feature-menu",
                    "filter",
                    "forgive-users",
                    "forward",
                    "impersonate-user",
                    "import-users",
                    "incident-acknowledge",
                    "incident-count",
                    "incident-new-active",
                    "incident-acknowledged-active",
                    "incident-resolve",
                    "layout",
                    "mask-action",
                    "reboot",
                    "reset-action",
                    "resync",
                    "settings",
                    "unmask-action",
                    "user-preferences",
                    "zoom-in",
                    "zoom-out",
                    "command-cancel",
                    "command-create",
                    "command-delete",
                    "command-save",
                    "features-hardware-template",
                    "features-io-controller",
                    "features-reporting",

                    "manual-command",
                    "modify",

                    "change-password",
                    "lockdown",
                    "clear-lockdown",
                    "lockdown-dark",
                    "clear-lockdown-dark",
                    "notifications",

                    "login-icon-user",
                    "login-icon-password",
            };

            // Fallbacks for image variables without their own image. Insertion order fixes the
            // order of the fallback lines. Fallbacks only point at variables backed by a real
            // image: if only login-logo is given, login-logo-dark falls back to it, but
            // navbar-logo-dark gets nothing, because login-logo-dark is itself only a fallback.
            Map<String,String> cssVariablesDefaultMapsTo = new LinkedHashMap<>();
            cssVariablesDefaultMapsTo.put("navbar-logo", "login-logo");
            cssVariablesDefaultMapsTo.put("login-logo-cloud", "login-logo");
            cssVariablesDefaultMapsTo.put("navbar-logo-cloud", "login-logo");
            cssVariablesDefaultMapsTo.put("login-logo-dark", "login-logo");
            cssVariablesDefaultMapsTo.put("about-background-cloud", "about-background");

            cssVariablesDefaultMapsTo.put("navbar-logo-svg", "login-logo");
            cssVariablesDefaultMapsTo.put("navbar-logo-dark", "login-logo-dark");
            cssVariablesDefaultMapsTo.put("login-logo-cloud-dark", "login-logo-dark");
            cssVariablesDefaultMapsTo.put("navbar-logo-cloud-dark", "login-logo-dark");
            cssVariablesDefaultMapsTo.put("navbar-logo-svg-dark", "login-logo-dark");

            cssVariablesDefaultMapsTo.put("login-logo-spCore", "login-logo");
            cssVariablesDefaultMapsTo.put("about-background-spCore", "about-background");
            cssVariablesDefaultMapsTo.put("navbar-logo-spCore", "login-logo");
            cssVariablesDefaultMapsTo.put("navbar-logo-spCore-cloud", "login-logo");


            cssVariablesDefaultMapsTo.put("lockdown-dark", "lockdown");
            cssVariablesDefaultMapsTo.put("clear-lockdown-dark", "clear-lockdown");

            cssVariablesDefaultMapsTo.put("reboot", "resync");
            cssVariablesDefaultMapsTo.put("features-partition", "features-account");
            cssVariablesDefaultMapsTo.put("features-io-controller", "features-access-point");

            cssVariablesDefaultMapsTo.put("system-status-subcontrollers", "system-status-hardware");

            // Text put after url(...) for these variables, so they can be used in the background
            // shorthand without tiling.
            Map<String,String> qualifiers = new HashMap<>();
            qualifiers.put("login-background", "no-repeat");
            qualifiers.put("login-logo", "no-repeat");
            qualifiers.put("login-logo-dark", "no-repeat");
            qualifiers.put("login-logo-cloud", "no-repeat");
            qualifiers.put("login-logo-cloud-dark", "no-repeat");
            qualifiers.put("about-background-cloud", "no-repeat");

            qualifiers.put("navbar-logo", "no-repeat");
            qualifiers.put("navbar-logo-dark", "no-repeat");
            qualifiers.put("navbar-logo-cloud", "no-repeat");
            qualifiers.put("navbar-logo-cloud-dark", "no-repeat");
            qualifiers.put("navbar-logo-svg", "no-repeat");
            qualifiers.put("navbar-logo-svg-dark", "no-repeat");


            qualifiers.put("login-logo-spCore", "no-repeat");
            qualifiers.put("navbar-logo-spCore", "no-repeat");
            qualifiers.put("navbar-logo-spCore-cloud", "no-repeat");

            qualifiers.put("login-icon-user", "no-repeat");
            qualifiers.put("login-icon-password", "no-repeat");

            Set<String> present = new HashSet<>();

            for (String cssVariable : cssVariables) {
                String key = "image." + cssVariable;
                String value = this.properties.getProperty(key);
                if (value != null) {
                    String qualifier = qualifiers.get(cssVariable);
                    // These two names always get no qualifier, even about-background-cloud, which
                    // has one in the map. For "image.login-logo=logo.png" the line is
                    // "--login-logo: url('/branding/images/logo.png') no-repeat;".
                    if ("navbar-logo-svg".equals(cssVariable) || "about-background-cloud".equals(cssVariable)) {
                        qualifier = "";
                    } else {
                        if (qualifier != null) {
                            qualifier = " " + qualifier;
                        } else {
                            qualifier = "";
                        }
                    }
                    // The value goes into the URL as given, the same relative name that
                    // unpackImages copies under images/.
                    pw.printf("  --%s: url('/branding/images/%s')%s;\n", cssVariable, value, qualifier);
                    present.add(cssVariable);
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug(this.logPrefix + "property absent: " + key);
                    }
                }
            }

            // A fallback line is written only when the variable has no image of its own and its
            // target has one.
            for (String cssVariable : cssVariablesDefaultMapsTo.keySet()) {
                if (!present.contains(cssVariable)) {
                    String mapsTo = cssVariablesDefaultMapsTo.get(cssVariable);
                    if (mapsTo != null && present.contains(mapsTo)) {
                        pw.printf("  --%s: var(--%s);\n", cssVariable, mapsTo);
                    }
                }
            }

            // Colors are written inside :root, after the image variables and their fallbacks.
            this.writeCssColorVariables(pw, CSS_KEY_PREFIX);

            pw.print("}\n");

            // The dark block holds only the variables given under css.dark.*, plus their
            // fallbacks, so other variables keep their :root values.
            if (this.hasPropertiesWithPrefix(CSS_DARK_KEY_PREFIX)) {
                pw.print("\n");
                pw.print(".dark-mode {\n");
                this.writeCssColorVariables(pw, CSS_DARK_KEY_PREFIX);
                pw.print("}\n");
            }
        } finally {
            try { pw.close(); } catch (Exception e) { }
            try { fw.close(); } catch (Exception e) { }
        }
    }

    /**
     * Writes one line for each known variable present under keyPrefix, then the fallbacks. An
     * invalid color throws RebrandingPackageException part way through, and the caller's finally
     * closes the file with only the lines written so far.
     */
    private void writeCssColorVariables(@NonNull PrintWriter pw, @NonNull String keyPrefix) throws RebrandingPackageException {
        String[] cssVariables = new String[]{
                "navbar-logo-top",
                "navbar-logo-left",
                "navbar-logo-width",
                "navbar-logo-height",

                "icon-filter",
                "brand-color",
                "button-color",
                "color-page-background",
                "color-page-background-light",
                "color-page-text",
                "color-navbar-background",
                "color-border",
                "color-button-text",
                "system-status-block-color",
                "system-status-table-bg",
                "data-table-loading-wrapper-bg",
                "data-table-wrapper-bg",
                "data-table-bg",
                "data-table-hover-bg",
                "data-table-color",
                "data-table-border-color",
                "data-table-head-bg",
                "m-features-dropdown-bg",
                "m-feature-list-item-color",
                "m-button-hover-bg-start",
                "m-button-hover-bg-end",
                "m-dropdown-menu-bg",
                "input-bg",
                "tree-item-hover",
                "tree-item-hover-border-color",

                "login-background-color",
                "login-button-background",
                "login-button-border",
                "login-button-color",
                "login-company-logo-visibility",
                "login-footer-color",
                "login-reset-password-color",
                "about-heading-color",
                "about-footer-color",
                "about-links-color",
                "l-page-default__navbar-m-button-filter",
                "navbar-button-color",
                "l-page-default__navbar__brand-color",
                "system-status-hardware-color",
                "system-status-server-color",
                "system-status-accounts-color",
                "system-status-database-color",

                "system-status-events-color",
                "system-status-all-okay-color",
                "system-status-warning-color",

                "system-status-events-color-hover",
                "system-status-all-okay-color-hover",
                "system-status-warning-color-hover",


            };

            // These take sizes, visibility or filter text, not colors, so their values skip
            // validateColorString and are written unchecked.
            Set<String> cssVariablesNotRestrictedToColor = new HashSet<>();
            cssVariablesNotRestrictedToColor.add("navbar-logo-top");
            cssVariablesNotRestrictedToColor.add("navbar-logo-left");
            cssVariablesNotRestrictedToColor.add("navbar-logo-width");
            cssVariablesNotRestrictedToColor.add("navbar-logo-height");
            cssVariablesNotRestrictedToColor.add("login-company-logo-visibility");
            cssVariablesNotRestrictedToColor.add("l-page-default__navbar-m-button-filter");
            cssVariablesNotRestrictedToColor.add("icon-filter");

            // Several of these names, such as input-color and hr-border-top, are not in the list
            // above, so they are only ever written as fallbacks. With css.brand-color=#123456 and
            // nothing else, the output includes "--m-button-border: 1px solid
            // var(--brand-color);". The map is a HashMap, so the order of these lines is not
            // fixed.
            Map<String,String> cssVariablesDefaultMapsTo = new HashMap<>();
            cssVariablesDefaultMapsTo.put("login-background-color", "brand-color");
            cssVariablesDefaultMapsTo.put("navbar-button-color", "brand-color");
            cssVariablesDefaultMapsTo.put("block-title-color", "brand-color");
            cssVariablesDefaultMapsTo.put("m-feature-dropdown-border-color", "color-border");
            cssVariablesDefaultMapsTo.put("input-color", "color-page-text");
            cssVariablesDefaultMapsTo.put("hr-border-top", "color-border");
            cssVariablesDefaultMapsTo.put("m-button-border", "brand-color");
            cssVariablesDefaultMapsTo.put("system-status-block-border", "color-border");

            // Put before the value to make border shorthand. login-button-border is also
            // color-checked, so its property must be a bare color: "#fff" gives
            // "--login-button-border: 1px solid #fff;".
            Map<String,String> qualifiers = new HashMap<>();
            qualifiers.put("hr-border-top", "1px solid");
            qualifiers.put("m-button-border", "1px solid");
            qualifiers.put("system-status-block-border", "1px solid");
            qualifiers.put("login-button-border", "1px solid");

            Set<String> present = new HashSet<>();

            for (String cssVariable : cssVariables) {
                String key = keyPrefix + cssVariable;
                String value = this.properties.getProperty(key);
                if (value != null) {
                    boolean notRestrictedToColor = cssVariablesNotRestrictedToColor.contains(cssVariable);
                    if (!notRestrictedToColor) {
                        try {
                            validateColorString(value);
                        } catch (Exception e) {
                            throw new RebrandingPackageException("Invalid color for " + key + ": "  + value);
                        }
                    }
                    String qualifier = qualifiers.get(cssVariable);
                    if (qualifier != null) {
                        qualifier = qualifier + " ";
                    } else {
                        qualifier = "";
                    }
                    pw.printf("  --%s: %s%s;\n", cssVariable, qualifier, value);
                    present.add(cssVariable);
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug(this.logPrefix + "property absent: " + key);
                    }
                }
            }

            // Fallbacks get the same qualifier as a direct value would, so the border shorthand
            // holds in both cases.
            for (String cssVariable : cssVariablesDefaultMapsTo.keySet()) {
                String mapsTo = cssVariablesDefaultMapsTo.get(cssVariable);
                if (mapsTo != null && present.contains(mapsTo) && !present.contains(cssVariable)) {
                    String qualifier = qualifiers.get(cssVariable);
                    if (qualifier != null) {
                        qualifier = qualifier + " ";
                    } else {
                        qualifier = "";
                    }
                    pw.printf("  --%s: %svar(--%s);\n", cssVariable, qualifier, mapsTo);
                }
            }
    }

    /**
     * Scans all keys and stops at the first one with the prefix; an empty prefix is true whenever
     * any property exists.
     */
    private boolean hasPropertiesWithPrefix(@NonNull String keyPrefix) {
        for (Object key : this.properties.keySet()) {
            if (((String) key).startsWith(keyPrefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies every image named by an image.* property from the package into folder/images under
     * the same relative name. Each image must have an image.<name>.md5sum property whose text
     * exactly equals the hex MD5 of the written file, or RebrandingPackageException is thrown.
     */
    private void unpackImages(@NonNull File folder) throws Exception {

        String[] cssVariables = new String[] {
                "login-background",
                "login-logo",
                "login-logo-dark",
                "login-logo-cloud",
                "login-logo-cloud-dark",

                "about-background",
                "about-background-cloud",

                "navbar-logo",
                "navbar-logo-dark",
                "navbar-logo-cloud",
                "navbar-logo-cloud-dark",
                "navbar-logo-svg",
                "navbar-logo-svg-dark",

                "m-icon--overview-background-image",

                "favicon-ico",
                "favicon-png",

                "navbar-category-monitoring",
                "navbar-category-access-control",
                "navbar-category-administration",
                "navbar-category-configuration",

                "system-status-events",
                "system-status-doors",
                "system-status-hardware",
                "system-status-accounts",
                "system-status-subcontrollers",

                "features-event-log",
                "features-incident-monitoring",
                "features-monitor-and-control",
                "features-controller-status",
                "features-integration-status",
                "features-sub-controller-status",
                "features-actuator-status",
                "features-cred-reader-status",
                "features-maps-monitor",
                "features-report-dashboard",
                "features-sensor-status",
                "features-access-point",
                "features-io-controller-integration",
                "features-area",
                "features-card-template",
                "features-data-format",
                "features-door",
                "features-door-template",
                "features-elevator",
                "features-elevator-floor",
                "features-incident-config",
                "features-locations",
                "features-site",
                "features-maps",
                "features-account",
                "features-partition",
                "features-role",
                "features-system-settings",
                "features-access-group",
                "features-security-schedules",
                "features-special-day",
                "features-time-schedule",
                "features-user",
                "features-cred-standard",
                "features-cred-temporary",
                "features-cred-command",
                "features-cred-pooled",
                "features-camera",
                "features-vms",
                "features-event-archive",
                "features-incident-log",
                "features-access-level-report",
                "features-account-statistics-report",
                "features-audit-trail",
                "features-controller-non-sub-errors-report",
                "features-controller-sub-errors-report",
                "features-cred-holder-access-level-report",
                "features-cred-holder-door-access-report",
                "features-cred-holder-report",
                "features-door-battery-issues-report",
                "features-door-errors-report",
                "features-door-report",
                "features-rollcall",
                "features-schedule-report",
                "features-alarm-monitor",
                "features-cred-holder-type",
                "features-email",
                "features-functional-permission",
                "features-overview",
                "features-alarm-area",
                "features-api-session",
                "features-archive",
                "features-backup-restore",
                "features-cloud-config",
                "features-cred-emergency-code",
                "features-cred-group-code",
                "features-cred-offline-code",
                "features-device-file",
                "features-firmware",
                "features-host-comm-config",
                "features-mobile-app-client",
                "features-multi-cred-door-access-restriction",
                "features-network-config",
                "features-reader-lighting-data-template",
                "features-screen",
                "features-spcore-comm",
                "features-storage-locker-dashboard",
                "features-time-config",
                "features-web-server-settings",

                "event-category-access-denied",
                "event-category-access-granted",
                "event-category-device-comms",
                "event-category-incident",
                "event-category-input-output",
                "event-category-tamper",
                "event-category-system",
                "event-category-door",
                "event-category-intrusion",
                "event-category-video",
                "activate-actuator-action",
                "actuator-pulse-action",
                "back",
                "clear",
                "deactivate-actuator-action",
                "download",
                "export-csv",
                "export-pdf",
                "feature-menu",
                "filter",
                "forgive-users",
                "forward",
                "impersonate-user",
                "import-users",
                "incident-acknowledge",
                "incident-count",
                "incident-new-active",
                "incident-acknowledged-active",
                "incident-resolve",
                "layout",
                "mask-action",
                "reboot",
                "reset-action",
                "resync",
                "settings",
                "unmask-action",
                "user-preferences",
                "zoom-in",
                "zoom-out",
                "command-cancel",
                "command-create",
                "command-delete",
                "command-save",
                "features-hardware-template",
                "features-io-controller",
                "features-reporting",

                "manual-command",
                "modify",

                "change-password",
                "lockdown",
                "clear-lockdown",
                "lockdown-dark",
                "clear-lockdown-dark",
                "notifications",

                "login-icon-user",
                "login-icon-password",
        };

        File imagesFolder = new File(folder, "images");
        // The result is ignored; an existing folder is fine.
        imagesFolder.mkdirs();
        for (String cssVariable : cssVariables) {
            String key = "image." + cssVariable;
            String value = this.properties.getProperty(key);
            if (value != null) {
                final byte[] md5_fromFile;
                // The property value is used both as the name inside the package and as the path
                // under images. For "image.login-logo=logo.png", the entry logo.png is copied to
                // images/logo.png.
                try (InputStream inputStream = this.loader.getStream(value)) {
                    // Runs before any byte is written, so a name that leaves the images folder
                    // never creates a file.
                    File f = resolveInFolder(imagesFolder, value);
                    if (logger.isDebugEnabled()) {
                        logger.debug(this.logPrefix + "Copying " + value + " to: " + f.getPath());
                    }
                    copyStreamToFile(inputStream, f);

                    // The hash is taken from the file as written, after copyStreamToFile has
                    // closed both streams.
                    md5_fromFile = RebrandingPackage.md5(f);

                }

                {
                    String md5_key = key + ".md5sum";
                    String md5_valueFromProperties = this.properties.getProperty(md5_key);
                    if (md5_valueFromProperties == null) {
                        logger.warn(this.logPrefix + "property absent: " + md5_key);
                        throw new RebrandingPackageException("missing image property key with .md5sum suffix: " + md5_key);
                    }
                    // The comparison is an exact string match, so the .md5sum value must use the
                    // same letter case that Bytes.toHexString produces.
                    String md5_fromFile_hex = Bytes.toHexString(md5_fromFile);
                    if (!md5_valueFromProperties.equals(md5_fromFile_hex)) {
                        logger.warn(this.logPrefix + "unpackImages: md5sum does not match between properties and actual file " + value + ": md5_valueFromProperties=" + md5_valueFromProperties + " md5_string=" + md5_fromFile_hex);
                        throw new RebrandingPackageException("md5sum does not match between properties and actual file: " + value);
                    } else {
                        if (logger.isTraceEnabled()) {
                            logger.trace(this.logPrefix + "unpackImages: md5sum matches between properties and actual file " + value + ": " + md5_valueFromProperties);
                        }
                    }
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug(this.logPrefix + "property absent: " + key);
                }
            }
        }
    }

    /**
     * Resolves name under folder and compares canonical paths, so ".." steps and symbolic links
     * are resolved first. For folder /out/images, "../x.png" becomes /out/x.png, which does not
     * start with "/out/images/", and is rejected. The separator added at the end also keeps
     * /out/images2/x.png from passing, and "." resolves to the folder itself and is rejected too.
     */
    private static File resolveInFolder(@NonNull File folder, @NonNull String name) throws IOException, RebrandingPackageException {
        File f = new File(folder, name);
        String folderPath = folder.getCanonicalPath();
        String filePath = f.getCanonicalPath();
        if (!filePath.startsWith(folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator)) {
            throw new RebrandingPackageException("Image file outside images folder: " + name);
        }
        return f;
    }

    /**
     * Reads the whole file into memory before hashing.
     */
    static byte[] md5(File f) throws IOException {
        byte[] bytes = Streams.readAllFromFile(f);
        return md5(bytes);
    }

    /**
     * Every Java platform has to provide MD5, so the RuntimeException path is not expected to run.
     */
    static byte[] md5(byte[] input) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }

        byte[] digest = messageDigest.digest(input);
        return digest;
    }

    /**
     * Copies every .svg file directly inside unbrandedWebAppFolder into folder/images, swapping
     * fill="<search>" and stroke="<search>" for the replace color. The search is not recursive.
     * With search "#000000" and replace "#336699", fill="#000000" becomes fill="#336699", while
     * single-quoted or style-based colors stay as they are. If either key is missing, no SVG is
     * copied at all.
     */
    private void unpackSvg(@NonNull File folder, @NonNull File unbrandedWebAppFolder) throws Exception {
        String searchKey = "svg.color.search";
        String replaceKey = "svg.color.replace";
        String searchValue = this.properties.getProperty(searchKey);
        String replaceValue = this.properties.getProperty(replaceKey);
        if (searchValue == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(this.logPrefix + "property absent: svg.color.search");
            }
        }
        if (replaceValue == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(this.logPrefix + "property absent: svg.color.replace");
            }
        }
        // Both colors are checked before any file is touched, so a bad value stops the method with
        // nothing written.
        if (searchValue != null && replaceValue != null) {
            try {
                validateColorString(searchValue);
            } catch (Exception e) {
                throw new RebrandingPackageException("Invalid color for svg.color.search: " + searchValue);
            }
            try {
                validateColorString(replaceValue);
            } catch (Exception e) {
                throw new RebrandingPackageException("Invalid color for svg.color.replace: " + replaceValue);
            }

            // Equal colors would leave every file unchanged, so the method returns without copying
            // any SVGs.
            if (NullSafe.equals(searchValue, replaceValue)) {
                logger.warn(this.logPrefix + "unpackSvg: searchValue and replaceValue are the same, skipping; searchValue=" + searchValue + " replaceValue=" + replaceValue);
                return;
            }

            FilenameFilter filenameFilter = new SvgFilenameFilter();
            // listFiles returns null when the path is not a readable directory, and that case is
            // handled like an empty folder.
            File[] files = unbrandedWebAppFolder.listFiles(filenameFilter);
            if (files == null || files.length == 0) {
                if (logger.isDebugEnabled()) {
                    logger.debug(this.logPrefix + "No svg files in: " + unbrandedWebAppFolder.getPath());
                }
                return;
            }

            // Not created here; it relies on unpackImages having created it earlier in unpackTo.
            File imagesFolder = new File(folder, "images");

            int copied = 0;
            int changed = 0;
            for (File f : files) {
                // Keeps the source file name, so a packaged image of the same name that
                // unpackImages copied is overwritten.
                File dest = new File(imagesFolder, f.getName());
                String s = Streams.readAllFromFileToString(f, "UTF-8");
                String updated = s;


                // The match is case-sensitive and needs the attribute text exactly as written,
                // with double quotes and no spaces around "=".
                updated = updated.replaceAll("fill=\"" + searchValue + "\"", "fill=\"" + replaceValue + "\"");
                updated = updated.replaceAll("stroke=\"" + searchValue + "\"", "stroke=\"" + replaceValue + "\"");

                if (updated.equals(s)) {
                    if (logger.isTraceEnabled()) {
                        logger.trace(this.logPrefix + "Copying: " + f.getPath() + " to " + dest.getPath() + ": no change");
                    }
                } else {
                    if (logger.isTraceEnabled()) {
                        logger.trace(this.logPrefix + "Copying: " + f.getPath() + " to " + dest.getPath() + ": applied color change");
                    }
                    changed++;
                }
                // Files are read and written as UTF-8, and every SVG is written whether or not its
                // text changed.
                Streams.writeToFile(dest, updated.getBytes("UTF-8"));
                copied++;
            }
            if (logger.isDebugEnabled()) {
                logger.debug(this.logPrefix + "Copied " + copied + " SVG files, applied color change to " + changed + ", from " + unbrandedWebAppFolder.getPath() + " to " + imagesFolder.getPath());
            }
        }
    }

    /**
     * Passes ".svg" to ExtensionFilenameFilter, which decides which names match.
     */
    @Obfuscate
    static class SvgFilenameFilter extends ExtensionFilenameFilter {
        public SvgFilenameFilter() {
            super(".svg");
        }
    }

    /**
     * The input stream is closed in every case, even when the output file cannot be opened.
     * Exceptions from closing are only logged, while exceptions from opening or copying reach the
     * caller.
     */
    static void copyStreamToFile(@NonNull InputStream is, @NonNull File fDst) throws IOException {
        try {
            OutputStream os = new FileOutputStream(fDst);
            try {
                Streams.copy(is, os);
            } finally {
                try { os.close(); } catch (Exception e) { logger.warn(e, e); }
            }
        } finally {
            try { is.close(); } catch (Exception e) { logger.warn(e, e); }
        }
    }

    // Inserts the environment name into the first label of the host, or replaces an "app"/"portal" label with it.
    public static String applyBrandingHostEnv(@NonNull String host, @CheckForNull String brandingHostEnv) {
        // A null or blank environment returns the host untouched, without checking it.
        if (NullSafe.isNullOrBlank(brandingHostEnv)) {
            return host;
        }

        // Only the exact text "prod" is left alone here; lowercasing happens later, so "PROD" goes
        // on and becomes "prod" in the result.
        if (NullSafe.equals(brandingHostEnv, "prod")) {
            return host;
        }

        if (NullSafe.isNullOrBlank(brandingHostEnv)) {
            return host;
        }

        // Surrounding spaces are trimmed from the host, and an empty result is rejected.
        final String h = host.trim();
        if (h.isEmpty()) {
            throw new IllegalArgumentException("host must be a non-empty FQDN");
        }

        int dot = h.indexOf('.');
        // The first dot must be neither the first nor the last character, so "localhost",
        // ".example" and "customer." all throw.
        if (dot <= 0 || dot == h.length() - 1) {
            throw new IllegalArgumentException("host must include a base domain, e.g., customer.example");
        }

        // Lowercasing with Locale.ROOT keeps letters such as "I" from becoming a locale-specific
        // character.
        final String env = brandingHostEnv.trim().toLowerCase(Locale.ROOT);
        final String first = h.substring(0, dot);
        final String rest  = h.substring(dot);

        // A first label of exactly "app" or "portal" is replaced: ("app.example.com", "staging")
        // gives "staging.example.com". Any other first label gets "-env" added:
        // ("customer.example.com", "staging") gives "customer-staging.example.com". The host is
        // not lowercased, so "App" counts as another label.
        if ("app".equals(first) || "portal".equals(first)) {
            return env + rest;
        }
        return first + "-" + env + rest;
    }
}
