/*
 * Creates, converts and reads Java keystores and X.509 certificates, either in process with the
 * standard security API and Bouncy Castle or by running the JDK keytool and the OpenSSL command
 * line through Processes. A new keystore gets a freshly generated RSA or EC key pair and a
 * self-signed certificate. The keystore is first written to a temporary sibling file and then
 * published under its final name, so two processes racing to create the same keystore end up
 * sharing one file. extractCrtFile chains keytool and two OpenSSL steps to turn a JKS keystore
 * into a certificate-only file. The PEM helpers convert between certificate bytes and the
 * BEGIN/END CERTIFICATE text form. Tool paths are static constants resolved once at class load and
 * can be overridden with system properties.
 */
package z9.util;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.codec.binary.Base64;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import z9.config.KeystoreConfig;
import z9.macos.MacOS;
import z9.obfuscation.Obfuscate;
import z9.presentation.SoftwareVersion;
import z9.windows.Windows;

@Obfuscate
public class KeystoreUtil
{
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(KeystoreUtil.class, "z9.util", "KeystoreUtil");

    public static final String JKS = "JKS";
    public static final String JCEKS = "JCEKS";
    public static final String PKCS12 = "PKCS12";

    /**
     * Path of the keytool executable: the KEYTOOL_EXE system property if it is set, otherwise the
     * keytool in the bin folder of the running JDK (java.home), with the .exe suffix and backslash
     * separators on Windows.
     */
    protected static final String KEYTOOL_EXE =
        System.getProperty("KEYTOOL_EXE",
        (Windows.isWindows() ? (System.getProperty("java.home") + "\\bin\\keytool.exe") : (System.getProperty("java.home") + "/bin/keytool")));

    /**
     * Chooses the OpenSSL bin folder when none is configured. Windows gets a path relative to the
     * working directory. macOS gets the first candidate folder holding an executable openssl. Any
     * other system gets an empty string, which DEFAULT_OPENSSL_EXE turns into a bare command name.
     */
    static String DEFAULT_OPENSSL_BIN_DIR()
    {
        String result = null;
        if (Windows.isWindows())
            result = "..\\OpenSSL-Win64\\bin";
        else if (MacOS.isMacOS())
        {
            // Searched in this order, so an OpenSSL 3 install wins over 1.1, and the first prefix
            // wins over the second; the first folder whose openssl passes canExecute is returned.
            final String[] candidates = {
                "/opt/homebrew/opt/openssl@3/bin",
                "/opt/homebrew/opt/openssl@1.1/bin",
                "/usr/local/opt/openssl@3/bin",
                "/usr/local/opt/openssl@1.1/bin"
            };
            for (String c : candidates)
            {
                if (new File(c, "openssl").canExecute())
                    return c;
            }
            // Returned when no candidate is executable, so macOS always gets a concrete path, even
            // one where the binary may not exist.
            return "/usr/local/opt/openssl@1.1/bin";
        }
        else
            result = "";
        return result;
    }

    /**
     * Builds the OpenSSL executable path from a bin folder. For example, on Linux the default
     * folder is "" and the result is just "openssl", which is then looked up on the PATH. On macOS
     * the folder "/usr/local/opt/openssl@3/bin" gives "/usr/local/opt/openssl@3/bin/openssl".
     */
    static String DEFAULT_OPENSSL_EXE(final String opensslBinDir)
    {
        String result = null;
        if (Windows.isWindows())
            result = opensslBinDir + "\\openssl.exe";
        else if (NullSafe.isNullOrBlank(opensslBinDir))
            result = "openssl";
        else
            result = opensslBinDir + File.separator + "openssl";
        return result;
    }

    /**
     * Static initializers run in textual order, so this field has to stay above OPENSSL_EXE, which
     * reads it when building its default.
     */
    public static final String OPENSSL_BIN_DIR = System.getProperty("OPENSSL_BIN_DIR", DEFAULT_OPENSSL_BIN_DIR());

    public static final String OPENSSL_EXE = System.getProperty("OPENSSL_EXE", DEFAULT_OPENSSL_EXE(OPENSSL_BIN_DIR));

    /**
     * Alias under which generateKey_Java stores both the certificate and the private key entry.
     */
    public static final String DEFAULT_ALIAS = "mykey";

    protected KeystoreUtil()
    {
    }

    /**
     * Each constant chooses a key size and signature algorithm in both generators: RSA uses a
     * 2048-bit key with SHA-256, and EC uses a 256-bit key on secp256r1 with SHA256withECDSA.
     */
    public static enum KeyAlgorithmType
    {
        RSA,
        EC
    }

    /**
     * Not final, so code in this package can change it; every overload and every null key type
     * reads it at call time.
     */
    static KeyAlgorithmType DEFAULT_KEY_ALGORITHM_TYPE = KeyAlgorithmType.RSA;

    /**
     * Constant false, so generateKey always takes the in-process Java path and generateKey_KeyTool
     * runs only when called directly.
     */
    static final boolean GENERATE_KEYS_USING_KEY_TOOL = false;

    /**
     * Width of each base-64 line that exportToCrtString writes between the PEM markers.
     */
    static final int BASE_64_LINE_BREAK_INTERVAL = 64;

    /**
     * Runs "openssl version" and logs the trimmed output to the given logger, which hides the
     * class logger inside this method. A failed run is only logged as a warning and never thrown,
     * so calling this at startup cannot stop the caller.
     */
    public static void logOpenSslVersion(final Logger logger)
    {
        try
        {
            final String result = Processes.executeProcessStringResult(new String[] { OPENSSL_EXE, "version" }, logger, "openssl version: ");
            logger.info("OpenSSL version: " + result.trim());
        }
        catch (Exception e)
        {
            logger.warn("logOpenSslVersion: " + e);
        }

        // The longer "version -a" build details are fetched only when debug is enabled, which
        // saves a second process launch in normal runs.
        if (logger.isDebugEnabled())
        {
            try
            {
                final String result = Processes.executeProcessStringResult(new String[] { OPENSSL_EXE, "version", "-a" }, logger, "openssl version: ");
                logger.debug("OpenSSL version: " + result.trim());
            }
            catch (Exception e)
            {
                logger.warn("logOpenSslVersion: " + e);
            }
        }
    }

    /**
     * The overloads fill in the certificate subject from SoftwareVersion and/or the default key
     * type, then all call the four-argument version.
     */
    public static void generateKeystoreIfMissing(final @CheckForNull KeystoreConfig keystoreConfig)
    {
        generateKeystoreIfMissing(keystoreConfig, SoftwareVersion.getCertificateSubject(), DEFAULT_KEY_ALGORITHM_TYPE);
    }

    public static void generateKeystoreIfMissing(final @CheckForNull KeystoreConfig keystoreConfig, final @NonNull String certificateSubject)
    {
        generateKeystoreIfMissing(keystoreConfig, certificateSubject, DEFAULT_KEY_ALGORITHM_TYPE);
    }

    public static void generateKeystoreIfMissing(final @CheckForNull KeystoreConfig keystoreConfig, final KeyAlgorithmType keyAlgorithmType)
    {
        generateKeystoreIfMissing(keystoreConfig, SoftwareVersion.getCertificateSubject(), keyAlgorithmType);
    }

    /**
     * Does nothing when the config or its keystore path is null, or when the file already exists.
     * Otherwise it generates a keystore at that path, protected by the configured password. Every
     * failure is logged instead of thrown, so a caller cannot tell from this method whether a
     * keystore now exists.
     */
    public static void generateKeystoreIfMissing(final @CheckForNull KeystoreConfig keystoreConfig, final @NonNull String certificateSubject, KeyAlgorithmType keyAlgorithmType)
    {
        if (keystoreConfig != null && keystoreConfig.getKeystore() != null)
        {
            final File f = new File(keystoreConfig.getKeystore());
            if (f.exists() == false)
            {
                // A null key type falls back to the default here, so the log line below shows the
                // type that is actually used.
                if (keyAlgorithmType == null)
                    keyAlgorithmType = DEFAULT_KEY_ALGORITHM_TYPE;
                try
                {
                    // The boolean result of mkdirs is ignored; if the folders cannot be made, the
                    // write inside generateKey fails and is logged by the catch below.
                    if (f.getParentFile() != null) // null if the keystore is just a single filename, meaning the current working directory
                        //noinspection ResultOfMethodCallIgnored
                        f.getParentFile().mkdirs();
                }
                catch (Exception e)
                {
                    logger.warn("Unable to create parent directories: path=" + f.getPath() + " parentFile=" + f.getParentFile() + ": " + e, e);
                }
                logger.info("generateKeystoreIfMissing: does not exist, generating new key, keyAlgorithmType=" + keyAlgorithmType + ": " + f.getPath());
                try
                {
                    generateKey(keystoreConfig.getKeystore(), keystoreConfig.getKeystorePassword(), certificateSubject, keyAlgorithmType);
                }
                catch (FileAlreadyExistsException e)
                {
                    // A FileAlreadyExistsException comes from generateKey_Java's existence check
                    // or from the hard-link publish in saveNewKeyStore, both of which mean another
                    // creator won the race, so the existing file is kept.
                    logger.info("generateKeystoreIfMissing: another process created it first, using that one: " + f.getPath());
                }
                catch (Exception e)
                {
                    // Any other failure, such as a missing password or an unwritable folder, ends
                    // here and is not rethrown.
                    logger.error("Unable to generate keystore: " + keystoreConfig.getKeystore() + ": " + e, e);
                }
            }
        }
    }

    /**
     * Unlike generateKeystoreIfMissing, the generateKey overloads throw on failure, including when
     * the keystore already exists.
     */
    public static void generateKey(final @NonNull String keystore, final @NonNull String keystorePassword) throws Exception
    {
        generateKey(keystore, keystorePassword, SoftwareVersion.getCertificateSubject(), DEFAULT_KEY_ALGORITHM_TYPE);
    }

    public static void generateKey(final @NonNull String keystore, final @NonNull String keystorePassword, final @NonNull String certificateSubject) throws Exception
    {
        generateKey(keystore, keystorePassword, certificateSubject, DEFAULT_KEY_ALGORITHM_TYPE);
    }

    public static void generateKey(final @NonNull String keystore, final @NonNull String keystorePassword,
                                   @CheckForNull final KeyAlgorithmType keyAlgorithmType) throws Exception
    {
        generateKey(keystore, keystorePassword, SoftwareVersion.getCertificateSubject(), keyAlgorithmType);
    }

    /**
     * Dispatches on GENERATE_KEYS_USING_KEY_TOOL; because that constant is false, generateKey_Java
     * is the branch that runs.
     */
    public static void generateKey(final @NonNull String keystore, final @NonNull String keystorePassword, final @NonNull String certificateSubject,
                                   @CheckForNull final KeyAlgorithmType keyAlgorithmType) throws Exception
    {
        if (GENERATE_KEYS_USING_KEY_TOOL)
            generateKey_KeyTool(keystore, keystorePassword, certificateSubject, keyAlgorithmType);
        else
            generateKey_Java(keystore, keystorePassword, certificateSubject, keyAlgorithmType);
    }

    /**
     * Builds a keytool -genkey command with a 1825-day validity and runs it through Processes. The
     * key password and the store password are both set to keystorePassword. An existing file is
     * refused with a plain Exception rather than FileAlreadyExistsException.
     */
    public static void generateKey_KeyTool(final @NonNull String keystore, final @NonNull String keystorePassword, final @NonNull String certificateSubject,
                                           @CheckForNull final KeyAlgorithmType keyAlgorithmType) throws Exception
    {
        final String[] cmdArray;
        final String[] censored;
        final KeyAlgorithmType algorithmType = (keyAlgorithmType != null) ? keyAlgorithmType : DEFAULT_KEY_ALGORITHM_TYPE;
        if (new File(keystore).exists())
            throw new Exception("Already exists: " + keystore);
        final String dname = certificateSubject;
        // The store type is chosen from the extension, case-sensitively: "server.p12" and
        // "server.pfx" give PKCS12, while "server.P12" or "server.jks" give JKS.
        String storetype = "JKS";
        if (keystore.endsWith(".pfx") || keystore.endsWith(".p12"))
            storetype = "PKCS12";
        switch (algorithmType)
        {
            case RSA:
                cmdArray = new String[] {
                        KEYTOOL_EXE,
                        "-keystore", keystore,
                        "-genkey",
                        // -sigalg is optional (default is derived from the private key)
                        "-keyalg", "RSA",
                        "-keysize", "2048",
                        "-keypass", keystorePassword,
                        "-storepass", keystorePassword,
                        "-validity", "1825",
                        "-dname", dname,
                        "-storetype", storetype
                };
                // Same arguments as cmdArray with the passwords masked; it is passed only as the
                // text to log, so it must be changed together with cmdArray.
                censored = new String[]{
                        KEYTOOL_EXE,
                        "-keystore", keystore,
                        "-genkey",
                        "-keyalg", "RSA",
                        "-keysize", "2048",
                        "-keypass", "********",
                        "-storepass", "********",
                        "-validity", "1825",
                        "-dname", dname,
                        "-storetype", storetype
                };
                                 break;
            case EC:
                cmdArray = new String[] {
                        KEYTOOL_EXE,
                        "-keystore", keystore,
                        "-genkey",
                        "-keyalg", "EC",
                        "-keysize", "256",
                        "-sigalg", "SHA256withECDSA",
                        "-keypass", keystorePassword,
                        "-storepass", keystorePassword,
                        "-validity", "1825",
                        "-dname", dname,
                        "-storetype", storetype
                };
                censored = new String[]{
                        KEYTOOL_EXE,
                        "-keystore", keystore,
                        "-genkey",
                        "-keyalg", "EC",
                        "-keysize", "256",
                        "-sigalg", "SHA256withECDSA",
                        "-keypass", "********",
                        "-storepass", "********",
                        "-validity", "1825",
                        "-dname", dname,
                        "-storetype", storetype
                };
                                 break;
            default:
                // Reached only if a constant is added to KeyAlgorithmType without a matching case
                // here.
                throw new IllegalArgumentException("Unknown/unsupported KeyAlgorithmType: " + algorithmType);
        }
        // Runs the real command; the censored array is only the description handed to Processes.
        Processes.executeProcess(cmdArray, logger, "generate key: ", Arrays.toString(censored));
    }

    /**
     * Generates the key pair and a self-signed certificate in process, puts both into a new
     * in-memory keystore, and publishes the file through saveNewKeyStore.
     */
    public static void generateKey_Java(final @NonNull String keystore, final @NonNull String keystorePassword,
                                                final @NonNull String certificateSubject, @CheckForNull final KeyAlgorithmType keyAlgorithmType) throws Exception
    {
        final KeyAlgorithmType algorithmType = (keyAlgorithmType != null) ? keyAlgorithmType : DEFAULT_KEY_ALGORITHM_TYPE;
        final String alias = DEFAULT_ALIAS;
        // Fails early with FileAlreadyExistsException, the type generateKeystoreIfMissing treats
        // as a lost race. saveNewKeyStore repeats the check when it publishes, so this one only
        // skips needless key generation.
        if (new File(keystore).exists())
        {
            throw new FileAlreadyExistsException(keystore);
        }
        final String dname = certificateSubject;
        // Same case-sensitive extension rule as generateKey_KeyTool: only names ending ".pfx" or
        // ".p12" become PKCS12.
        String storetype = "JKS";
        if (keystore.endsWith(".pfx") || keystore.endsWith(".p12"))
            storetype = "PKCS12";
        final KeyPairGenerator kpg;
        final String signatureAlgorithm;
        switch (algorithmType)
        {
            case RSA:
                kpg = KeyPairGenerator.getInstance("RSA");
                kpg.initialize(2048);
                signatureAlgorithm = "SHA256WithRSA";
                break;
            case EC:
                // EC keys are sized by the named curve secp256r1 instead of a bit count.
                kpg = KeyPairGenerator.getInstance("EC");
                kpg.initialize(new ECGenParameterSpec("secp256r1"));
                signatureAlgorithm = "SHA256withECDSA";
                break;
            default:
                throw new IllegalArgumentException("Unknown/unsupported KeyAlgorithmType: " + algorithmType);
        }
        final KeyPair keyPair = kpg.generateKeyPair();
        // The signature algorithm picked in the switch must match the key type, because
        // generateCertificate signs with this key pair's private key.
        final X509Certificate certificate = generateCertificate(keyPair, certificateSubject, signatureAlgorithm);
        final KeyStore ks = createEmptyKeyStore(storetype);
        ks.setCertificateEntry(alias, certificate);
        // The private key entry is protected with the same password as the whole store, so one
        // password opens both.
        final KeyStore.ProtectionParameter protParam = new KeyStore.PasswordProtection(keystorePassword.toCharArray());
        final KeyStore.PrivateKeyEntry privateKeyEntry = new KeyStore.PrivateKeyEntry(keyPair.getPrivate(), new Certificate[] {certificate});
        ks.setEntry(alias, privateKeyEntry, protParam);
        // Publishing can still throw FileAlreadyExistsException if another process created the
        // file after the check above.
        saveNewKeyStore(ks, keystore, keystorePassword, storetype);
        logger.info("Generated KeyStore: " + keystore);
    }

    /**
     * Writes the keystore to a uniquely named temporary file in the target's folder, then gives it
     * the target name without ever overwriting an existing file. The hard link fails if the target
     * exists, so only one concurrent creator succeeds and the others get
     * FileAlreadyExistsException. The temporary name is always removed at the end.
     */
    static void saveNewKeyStore(final @NonNull KeyStore ks, final @NonNull String keystorePath, final @NonNull String password, final @NonNull String type)
        throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException
    {
        final Path target = Paths.get(keystorePath).toAbsolutePath();
        // A sibling in the same folder keeps the link and the move on one file system; the random
        // UUID keeps concurrent writers from sharing a temporary name.
        final Path temp = target.resolveSibling(target.getFileName() + "." + java.util.UUID.randomUUID() + ".tmp");
        try
        {
            // CREATE_NEW makes the open fail instead of truncating a file that is already at this
            // temporary path.
            try (OutputStream os = java.nio.file.Files.newOutputStream(temp, java.nio.file.StandardOpenOption.CREATE_NEW, java.nio.file.StandardOpenOption.WRITE))
            {
                ks.store(os, password.toCharArray());
            }
            /* If the store on this volume supports hard links use that as the atomic failure if the target already exists. */
            try
            {
                // Creates the target as a second name for the fully written temporary file, so
                // readers never see a partly written keystore at the target path.
                java.nio.file.Files.createLink(target, temp);
            }
            catch (java.lang.UnsupportedOperationException | java.nio.file.FileSystemException e)
            {
                // Only UnsupportedOperationException or the exact FileSystemException class is
                // taken to mean the volume has no hard links. Subclasses such as
                // FileAlreadyExistsException or AccessDeniedException are rethrown so the caller
                // sees the real cause.
                if (e instanceof java.nio.file.FileSystemException && e.getClass() != java.nio.file.FileSystemException.class)
                    throw (java.nio.file.FileSystemException) e;
                // No link support on this volume, fall back to rename, (and give up atomicity).
                logger.warn("saveNewKeyStore: hard link not supported, moving instead (not atomic against a concurrent creator): " + target + ": " + e);
                // Without REPLACE_EXISTING this move still refuses an existing target, but a
                // creator appearing between the failed link and the move is not excluded.
                java.nio.file.Files.move(temp, target);
            }
        }
        finally
        {
            // After a link this removes only the temporary name and the target keeps the data.
            // After a move nothing is left to delete. After a failure it removes the partial file.
            java.nio.file.Files.deleteIfExists(temp);
        }
    }

    /**
     * Builds a self-signed X.509 v3 certificate whose issuer and subject are the same name. It is
     * valid from now for five calendar years, uses the current time in milliseconds as its serial
     * number, and carries a critical extension marking it as a CA.
     */
    public static X509Certificate generateCertificate(@NonNull final KeyPair keyPair, @NonNull final String certificateSubject, @NonNull final String signatureAlgorithm) throws Exception
    {
        final Provider bcProvider = new BouncyCastleProvider();
        // Adding a provider whose name is already installed leaves the existing one in place, so
        // repeated calls do not stack copies; the new instance is still used directly by the
        // converter below.
        Security.addProvider(bcProvider);
        final long now = System.currentTimeMillis();
        final Date startDate = new Date(now);
        final X500Name dnName;
        // A subject containing '=' is parsed as a full distinguished name, for example "CN=host,
        // O=Org". A plain name such as "host" becomes the single RDN CN=host.
        if (certificateSubject.indexOf('=') >= 0) // subject is already a distinguished name
            dnName = new X500Name(BCStyle.INSTANCE, certificateSubject);
        else
        {
            final X500NameBuilder builder = new X500NameBuilder(BCStyle.INSTANCE);
            builder.addRDN(BCStyle.CN, certificateSubject);
            dnName = builder.build();
        }
        // Two certificates generated in the same millisecond would get the same serial number.
        BigInteger certSerialNumber = new BigInteger(Long.toString(now)); // <-- Using the current timestamp as the certificate serial number

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        // Calendar keeps the same day and time five years later; a start on February 29 ends on
        // February 28 when the target year is not a leap year.
        calendar.add(Calendar.YEAR, 5); // <-- A certificate good for five years

        final Date endDate = calendar.getTime();

        // Sign with the requested signature algorithm
        final ContentSigner contentSigner = new JcaContentSignerBuilder(signatureAlgorithm).build(keyPair.getPrivate());

        // The same dnName is passed as issuer and subject, which makes the certificate
        // self-signed; it is signed with the key pair's own private key.
        final JcaX509v3CertificateBuilder certBuilder = new JcaX509v3CertificateBuilder(
                dnName, certSerialNumber, startDate, endDate, dnName, keyPair.getPublic());

        // Extensions --------------------------

        // Basic Constraints
        final BasicConstraints basicConstraints = new BasicConstraints(true); // <-- true for CA, false for EndEntity

        // The extension is marked critical and carries the CA flag built above.
        certBuilder.addExtension(new ASN1ObjectIdentifier("2.5.29.19"), true, basicConstraints); // Basic Constraints is usually marked as critical.

        // -------------------------------------

        final X509Certificate certificate = new JcaX509CertificateConverter().setProvider(bcProvider).getCertificate(certBuilder.build(contentSigner));

        return certificate;
    }

    /**
     * Turns a JKS keystore into a certificate-only file in three external steps. keytool converts
     * the keystore to a temporary PKCS12 file. openssl pkcs12 turns that into a temporary PEM,
     * with the private key re-encrypted under the same password. openssl x509 writes only the
     * certificate to crtTemp, which is then moved over crtResult. Every temporary file is removed
     * in the finally block.
     */
    public static void extractCrtFile(final @NonNull String keystore, final @NonNull String keystorePassword, final @NonNull File crtResult) throws Exception
    {
        final File keystoreFile = new File(keystore);
        if (keystoreFile.exists() == false)
            throw new FileNotFoundException("Keystore not found: " + keystore);
        File tempP12 = null;
        File tempPemWithPassphrase = null;
        /* Publish atomically: write a sibling temp, openssl → temp, move into place.
           Keeps an existing crt on overwrite and never publishes a partial file. */
        final java.nio.file.Path crtTarget = crtResult.toPath().toAbsolutePath();
        // A random-suffixed sibling, so the final move stays inside one folder and can be atomic.
        final java.nio.file.Path crtTemp = crtTarget.resolveSibling(
                crtTarget.getFileName() + "." + java.util.UUID.randomUUID() + ".tmp");
        try
        {
            // createTempFile reserves a unique name, and the empty file is deleted straight away
            // so the external tool creates the file itself. deleteOnExit is a backstop in case the
            // finally block does not run.
            tempP12 = File.createTempFile("temp", ".p12");
            tempP12.deleteOnExit();
            tempP12.delete();

            tempPemWithPassphrase = File.createTempFile("temp", ".pem");
            tempPemWithPassphrase.deleteOnExit();
            tempPemWithPassphrase.delete();

            {
                // The source store type is fixed as jks, and the same password protects both the
                // source and the PKCS12 copy, which the openssl step then reads with -passin.
                final String[] cmdArray = {
                    KEYTOOL_EXE,
                        "-importkeystore",
                        "-srcstorepass", keystorePassword,
                        "-deststorepass", keystorePassword,
                        "-noprompt",
                        "-srckeystore", keystore,
                        "-destkeystore", tempP12.getPath(),
                        "-srcstoretype", "jks",
                        "-deststoretype", "pkcs12"
                };
                final String[] censored = {
                    KEYTOOL_EXE,
                        "-importkeystore",
                        "-srcstorepass", "********",
                        "-deststorepass", "********",
                        "-noprompt",
                        "-srckeystore", keystore,
                        "-destkeystore", tempP12.getPath(),
                        "-srcstoretype", "jks",
                        "-deststoretype", "pkcs12"
                };
                Processes.executeProcess(cmdArray, logger, Level.INFO, Level.INFO, "extract p12: ", Arrays.toString(censored));
            }

            // A missing output is only logged here; the run continues, and if no later step
            // throws, the empty-output check before the move raises the failure.
            if (tempP12.exists() == false)
                logger.warn("extractCrtFile: p12 file not created by keytool: " + tempP12.getAbsolutePath());

            {
                // -passout keeps the private key in the PEM encrypted with the keystore password;
                // the next step reads only the certificate from it.
                final String[] cmdArray = {
                    OPENSSL_EXE,
                        "pkcs12",
                        "-in", tempP12.getPath(),
                        "-out", tempPemWithPassphrase.getPath(),
                        "-passin", "pass:" + keystorePassword,
                        "-passout", "pass:" + keystorePassword
                };
                final String[] censored = {
                    OPENSSL_EXE,
                        "pkcs12",
                        "-in", tempP12.getPath(),
                        "-out", tempPemWithPassphrase.getPath(),
                        "-passin", "pass:********",
                        "-passout", "pass:********"
                };
                Processes.executeProcess(cmdArray, logger, Level.INFO, Level.INFO, "p12 to pem: ", Arrays.toString(censored));
            }

            if (tempPemWithPassphrase.exists() == false)
                logger.warn("extractCrtFile: tempPemWithPassphrase not created by openssl pkcs12: " + tempPemWithPassphrase.getAbsolutePath());

            {
                // pem to crt, throw away the private key and preserve the cert
                final String[] cmdArray = {
                        OPENSSL_EXE,
                        "x509",
                        "-in", tempPemWithPassphrase.getPath(),
                        "-out", crtTemp.toString()
                };
                // No password is passed here, because x509 reads only the certificate block of the
                // PEM.
                Processes.executeProcess(cmdArray, logger, Level.INFO, Level.INFO, "pem to crt: ");
            }

            // Treat a missing/empty output as failure so an empty crt is never published.
            if (java.nio.file.Files.isRegularFile(crtTemp) == false || java.nio.file.Files.size(crtTemp) == 0L)
                throw new IOException("extractCrtFile: openssl x509 produced no certificate: " + crtTemp);
            // ATOMIC_MOVE with REPLACE_EXISTING swaps in the new file in one step, so readers see
            // either the old or the new certificate file, never a partial one.
            try
            {
                java.nio.file.Files.move(crtTemp, crtTarget,
                        java.nio.file.StandardCopyOption.ATOMIC_MOVE,
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            catch (java.nio.file.AtomicMoveNotSupportedException e)
            {
                // Falls back to a plain replacing move when the file system cannot move
                // atomically, accepting a short window without the atomic guarantee.
                logger.warn("extractCrtFile: atomic move not supported, replacing non-atomically: " + crtTarget + ": " + e);
                java.nio.file.Files.move(crtTemp, crtTarget, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
        finally // always clean up the temporary files
        {
            // Each cleanup step catches its own exception, so one failed delete does not skip the
            // others or hide the exception that is already propagating.
            try { java.nio.file.Files.deleteIfExists(crtTemp); } catch (Exception e) { logger.warn(e, e); }
            if (tempP12 != null)
            {
                try { tempP12.delete(); } catch (Exception e) { logger.warn(e, e); }
            }
            if (tempPemWithPassphrase != null)
            {
                try { tempPemWithPassphrase.delete(); } catch (Exception e) { logger.warn(e, e); }
            }
        }
    }

    @NonNull
    public static PublicKey getPublicKeyFromCrtPem(final @NonNull File f) throws Exception
    {
        try (final FileInputStream is = new FileInputStream(f))
        {
            return getPublicKeyFromCrtPem(is);
        }
    }

    @NonNull
    public static PublicKey getPublicKeyFromCrtPem(final @NonNull InputStream is) throws Exception
    {
        final CertificateFactory fact = CertificateFactory.getInstance("X.509");
        final X509Certificate cer = (X509Certificate) fact.generateCertificate(is);
        return cer.getPublicKey();
    }

    // keytool -importkeystore -srckeystore server.pfx -srcstoretype pkcs12 -destkeystore server.jks
    public static void importPKCS12ToKeystore(final @NonNull File src, final @NonNull String srcPassword,
                                              final @NonNull String keystore, final @NonNull String keystorePassword) throws Exception
    {
        // The @NonNull annotations are not enforced at run time, so these checks fail before a
        // command line containing a null is built.
        if (src == null)
            throw new NullPointerException("src");
        if (srcPassword == null)
            throw new NullPointerException("srcPassword");
        if (keystore == null)
            throw new NullPointerException("keystore");
        if (keystorePassword == null)
            throw new NullPointerException("keystorePassword");
        // Converts a PKCS12 file into a JKS keystore; the destination store and its key both get
        // keystorePassword, and an existing keystore may be added to rather than replaced,
        // depending on keytool.
        final String[] cmdArray = {
            KEYTOOL_EXE,
                "-importkeystore",
                "-srcstorepass", srcPassword,
                "-deststorepass", keystorePassword,
                "-destkeypass", keystorePassword,
                "-noprompt",
                "-srckeystore", src.getPath(),
                "-destkeystore", keystore,
                "-srcstoretype", "pkcs12",
                "-deststoretype", "jks"
        };
        // Masked copy of cmdArray that is used only for the log text.
        final String[] censored = {
                KEYTOOL_EXE,
            "-importkeystore",
            "-srcstorepass", "********",
            "-deststorepass", "********",
            "-destkeypass", "********",
            "-noprompt",
            "-srckeystore", src.getPath(),
            "-destkeystore", keystore,
            "-srcstoretype", "pkcs12",
            "-deststoretype", "jks"
        };
        Processes.executeProcess(cmdArray, logger, Level.INFO, Level.INFO, "import: ", Arrays.toString(censored));
    }

    /**
     * Wraps DER certificate bytes in PEM text, with base-64 lines of at most 64 characters and a
     * trailing newline. For example, 130 base-64 characters give lines of 64, 64 and 2. Empty
     * input gives an empty line between the markers.
     */
    @NonNull
    public static String exportToCrtString(final @NonNull byte[] rawCertBytes)
    {
        String result = "";
        result += "-----BEGIN CERTIFICATE-----";
        result += "\n";
        // The codec's default constructor does not insert line breaks, so all wrapping is done by
        // the loop below.
        final String rawCertBytesBase64 = new Base64().encodeToString(rawCertBytes);
        int thisLineLength = 0;
        for (int i = 0; i < rawCertBytesBase64.length(); i++)
        {
            // The break is written before a character rather than after, so a line of exactly 64
            // is not followed by an extra empty line before the END marker.
            if (thisLineLength >= BASE_64_LINE_BREAK_INTERVAL)
            {
                result += "\n";
                thisLineLength = 0;
            }
            final char c = rawCertBytesBase64.charAt(i);
            result += c;
            thisLineLength++;
        }
        result += "\n";
        result += "-----END CERTIFICATE-----";
        result += "\n";
        return result;
    }

    /**
     * Reverses exportToCrtString. Lines are split on LF or CRLF and trimmed, blank lines are
     * skipped, and text before the BEGIN line is ignored. Reading stops at the first END line, so
     * only the first certificate in a multi-certificate string is returned.
     */
    @NonNull
    public static byte[] crtStringToRaw(final @NonNull String s)
    {
        // Collects the base-64 lines between the BEGIN and END CERTIFICATE markers
        final StringBuilder base64 = new StringBuilder();
        final String[] lineStrings = s.split("\\r?\\n");
        boolean begin = false;
        boolean end = false;
        for (final String lineString : lineStrings)
        {
            final String trimmed = lineString.trim();
            if (trimmed.isEmpty() == false)
            {
                // Until a line containing the BEGIN marker is seen, every line is skipped, and so
                // is the marker line itself.
                if (begin == false)
                {
                    if (trimmed.contains("-----BEGIN CERTIFICATE-----"))
                        begin = true;
                    continue;
                }
                // The markers are matched with contains, so a line such as "x-----END
                // CERTIFICATE-----" also ends the block.
                if (trimmed.contains("-----END CERTIFICATE-----"))
                {
                    end = true;
                    break;
                }
                else
                    base64.append(trimmed);
            }
        }
        // Missing markers or an empty body are reported as IllegalArgumentException rather than
        // returning empty bytes.
        if (begin == false)
            throw new IllegalArgumentException("Did not find: BEGIN CERTIFICATE");
        if (end == false)
            throw new IllegalArgumentException("Did not find: END CERTIFICATE");
        if (base64.length() == 0)
            throw new IllegalArgumentException("No base-64 data");
        return new org.apache.commons.codec.binary.Base64().decode(base64.toString());
    }

    /**
     * Loads a keystore of the given type from a file path. A blank path is rejected as
     * IOException. A missing file is logged and then fails in the FileInputStream constructor with
     * FileNotFoundException.
     */
    @NonNull
    public static KeyStore loadKeyStore(final @NonNull String keystorePath, final @NonNull String password, final @NonNull String type)
        throws NoSuchAlgorithmException, CertificateException, IOException, KeyStoreException
    {
        if (NullSafe.isNullOrBlank(keystorePath))
            throw new IOException("null/empty keystore path");
        final File keystoreFile = new File(keystorePath);
        if (keystoreFile.exists() == false)
            logger.warn("Does not exist: " + keystoreFile);
        final char[] passwordChars = password.toCharArray();
        final KeyStore ks = KeyStore.getInstance(type);
        // The stream is closed in the finally block even when load rejects the password or the
        // format.
        final FileInputStream fis = new FileInputStream(keystoreFile);
        try
        {
            ks.load(fis, passwordChars);
        }
        finally
        {
            fis.close();
        }
        return ks;
    }

    /**
     * Writes the keystore straight to the path, truncating any existing file. A missing file is
     * only logged and then created. The type parameter is not used for writing, since the KeyStore
     * object already has its type.
     */
    public static void saveKeyStore(final @NonNull KeyStore ks, final @NonNull String keystorePath,
                                    final @NonNull String password, final @NonNull String type)
        throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException
    {
        if (NullSafe.isNullOrBlank(keystorePath))
            throw new IOException("null/empty keystore path");
        final File keystoreFile = new File(keystorePath);
        if (keystoreFile.exists() == false)
            logger.warn("Does not exist: " + keystoreFile);
        final char[] passwordChars = password.toCharArray();
        // Unlike saveNewKeyStore, this writes in place, so a failure partway through can leave a
        // truncated keystore.
        final FileOutputStream fos = new FileOutputStream(keystoreFile);
        try
        {
            ks.store(fos, passwordChars);
        }
        finally
        {
            fos.close();
        }
    }

    /**
     * Loads a keystore from the classpath. Class.getResourceAsStream resolves a path without a
     * leading slash relative to clazz's package.
     */
    @NonNull
    public static KeyStore loadKeyStoreFromResource(final @NonNull Class clazz, @NonNull final String keystorePath, final @NonNull String password, final @NonNull String type)
        throws NoSuchAlgorithmException, CertificateException, IOException, KeyStoreException
    {
        if (NullSafe.isNullOrBlank(keystorePath))
            throw new IOException("null/empty keystore path");
        final char[] passwordChars = password.toCharArray();
        final KeyStore ks = KeyStore.getInstance(type);
        // A missing resource returns null rather than throwing, so it is turned into an
        // IOException here.
        final InputStream is = clazz.getResourceAsStream(keystorePath);
        if (is == null)
            throw new IOException("Resource not found: " + keystorePath);
        try
        {
            ks.load(is, passwordChars);
        }
        finally
        {
            is.close();
        }
        return ks;
    }

    /**
     * Returns an empty, initialized keystore of the given type, ready for setEntry calls such as
     * those in generateKey_Java.
     */
    public static KeyStore createEmptyKeyStore(@NonNull final String type)
        throws KeyStoreException, CertificateException, IOException, NoSuchAlgorithmException
    {
        final KeyStore keystore = KeyStore.getInstance(type);
        // Loading with a null stream is what initializes an empty keystore; entries cannot be
        // added to a KeyStore before load has been called.
        keystore.load(null, null);
        return keystore;
    }

    /**
     * Parses DER bytes, such as those returned by crtStringToRaw, into a certificate; bad input
     * surfaces as CertificateException.
     */
    @NonNull
    public static X509Certificate parseX509Certificate(final @NonNull byte[] rawCertBytes) throws java.security.cert.CertificateException
    {
        final java.security.cert.CertificateFactory factory = java.security.cert.CertificateFactory.getInstance("X.509");
        return (X509Certificate) factory.generateCertificate(new java.io.ByteArrayInputStream(rawCertBytes));
    }
}
