package z9.tools;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.presentation.SoftwareVersion;
import z9.util.KeystoreUtil;
import z9.util.Logging;

/**
 * Utility to generate a self-signed certificate and keystore.
 * 
 * <p>Usage examples:
 * <pre>
 * # Generate RSA key with default settings
 * Z9CertificateGenerator keys/server.jks
 * Z9CertificateGenerator keys/server.jks mypassword
 * 
 * # Generate RSA key with custom subject
 * Z9CertificateGenerator keys/server.jks mypassword "localhost"
 * Z9CertificateGenerator keys/server.jks mypassword "my.domain.example"
 * 
 * # Generate ECDSA key with custom subject
 * Z9CertificateGenerator keys/server.pfx mypassword "localhost" EC
 * 
 * # Generate PKCS12 keystore explicitly
 * Z9CertificateGenerator keys/server.pfx mypassword "MyServer" EC
 * </pre>
 *
 * <p>The keystore is PKCS12 for paths ending in .pfx or .p12, otherwise JKS.
 */
@NoObfuscate(reason=NoObfuscateReason.ENTRYPOINT)
public final class Z9CertificateGenerator {

    private static final Logger logger = LogManager.getLogger(Z9CertificateGenerator.class);

    /**
     * Private constructor - this is a utility class with only static methods.
     */
    private Z9CertificateGenerator() {
    }

    /**
     * Main entry point for the certificate generation utility.
     * 
     * <p>Command line usage:
     * <ul>
     * <li>First argument: Keystore path (required) - use .pfx or .p12 for PKCS12, other extensions for JKS</li>
     * <li>Second argument: Keystore password (optional, default: "password")</li>
     * <li>Third argument: Certificate subject (optional, defaults to software version certificate subject)</li>
     * <li>Fourth argument: Key algorithm (optional, defaults to RSA, can be RSA or EC)</li>
     * </ul>
     * 
     * <p>Or run without arguments to show usage information and exit.
     * 
     * @param args command line arguments
     */
    public static void main(String[] args) {
        try {
            
            // With no arguments the usage text is printed and the process exits with -1, which the
            // shell sees as 255.
            if (args.length < 1) {
                System.err.println("Usage: Z9CertificateGenerator <keystore-path> [keystore-password] [certificate-subject] [key-algorithm]");
                System.err.println();
                System.err.println("Arguments:");
                System.err.println("  keystore-path       Path to keystore file (required)");
                System.err.println("  keystore-password   Password for keystore (default: 'password')");
                System.err.println("  certificate-subject Subject/CN for certificate (default: software version subject)");
                System.err.println("  key-algorithm       Key algorithm: RSA or EC (default: RSA)");
                System.err.println();
                System.err.println("Examples:");
                System.err.println("  Z9CertificateGenerator keys/server.jks");
                System.err.println("  Z9CertificateGenerator keys/server.jks mypassword");
                System.err.println("  Z9CertificateGenerator keys/server.jks mypassword \"localhost\"");
                System.err.println("  Z9CertificateGenerator keys/server.jks mypassword \"localhost\" RSA");
                System.err.println("  Z9CertificateGenerator keys/server.pfx mypassword \"MyServer\" EC");
                System.exit(-1);
            }

            if (logger.isDebugEnabled()) {
                logger.debug("main: Command-line arguments: " + Logging.argsToLoggableString(args));
            }

            String keystorePath = args[0];
            // Positional arguments: a later one can only be given when every earlier one is given
            // too.
            String keystorePassword = args.length > 1 ? args[1] : "password";
            String certificateSubject = args.length > 2 ? args[2] : SoftwareVersion.getCertificateSubject();
            KeystoreUtil.KeyAlgorithmType keyAlgorithmType = KeystoreUtil.KeyAlgorithmType.RSA;

            // Parse key algorithm if provided
            if (args.length > 3) {
                try {
                    // The match ignores case, so "ec" and "Ec" both select EC; any other name
                    // exits with -1.
                    keyAlgorithmType = KeystoreUtil.KeyAlgorithmType.valueOf(args[3].toUpperCase());
                } catch (IllegalArgumentException e) {
                    System.err.println("Invalid key algorithm: " + args[3] + ". Valid values: RSA, EC");
                    System.exit(-1);
                    // System.exit does not return, but the compiler needs this to know
                    // keyAlgorithmType is definitely assigned.
                    return; // not reached
                }
            }

            // Validate inputs
            if (keystorePath == null || keystorePath.trim().isEmpty()) {
                System.err.println("Keystore path cannot be empty");
                System.exit(-1);
            }

            // Check if keystore already exists
            File keystoreFile = new File(keystorePath);
            // An existing file is never overwritten; the run stops before any key is generated.
            if (keystoreFile.exists()) {
                System.err.println("Keystore already exists: " + keystorePath);
                System.err.println("Please delete the existing file or specify a different path.");
                System.exit(-1);
            }

            // Create parent directories if they don't exist
            if (keystoreFile.getParentFile() != null && !keystoreFile.getParentFile().exists()) {
                logger.info("Creating parent directories: " + keystoreFile.getParentFile().getPath());
                if (!keystoreFile.getParentFile().mkdirs()) {
                    System.err.println("Failed to create parent directories: " + keystoreFile.getParentFile().getPath());
                    System.exit(-1);
                }
            }

            // Display generation parameters
            System.out.println("Z9 Certificate Generator");
            System.out.println("========================");
            System.out.println("Keystore Path:         " + keystorePath);
            System.out.println("Certificate Subject:   " + certificateSubject);
            System.out.println("Key Algorithm:         " + keyAlgorithmType);
            // These lines describe what generateKey is expected to produce; they are printed text
            // and do not configure it.
            System.out.println("Key Size:             " + (keyAlgorithmType == KeystoreUtil.KeyAlgorithmType.RSA ? "2048 bits" : "256 bits (secp256r1)"));
            System.out.println("Signature Algorithm:   " + (keyAlgorithmType == KeystoreUtil.KeyAlgorithmType.RSA ? "SHA256WithRSA" : "SHA256withECDSA"));
            System.out.println("Validity Period:       5 years");
            // Same suffix rule the class comment gives for choosing PKCS12; the match is
            // case-sensitive, so ".PFX" shows as JKS.
            System.out.println("Keystore Type:         " + (keystorePath.endsWith(".pfx") || keystorePath.endsWith(".p12") ? "PKCS12" : "JKS"));
            System.out.println();

            // Generate certificate and keystore
            logger.info("Generating certificate and keystore...");
            
            long start = System.currentTimeMillis();

            KeystoreUtil.generateKey(keystorePath, keystorePassword, certificateSubject, keyAlgorithmType);

            // Measured separately so the console shows raw milliseconds, while the log uses the
            // formatted elapsed time.
            long elapsed = System.currentTimeMillis() - start;

            logger.info("Certificate generation completed in " + Logging.formatElapsedTime(start));

            // Display success message
            System.out.println("SUCCESS: Certificate and keystore generated successfully!");
            System.out.println("File: " + keystoreFile.getAbsolutePath());
            // The alias is a fixed string in this output and is not read back from the keystore.
            System.out.println("Alias: mykey");
            System.out.println("Generation time: " + elapsed + "ms");
            System.out.println();
            System.out.println("You can now use this keystore for HTTPS/TLS connections.");

        } catch (Exception e) {
            logger.error("Certificate generation failed: " + e, e);
            System.err.println("ERROR: Certificate generation failed: " + e);
            // Any failure during generation exits with -1; partial output files are not removed.
            System.exit(-1);
        }
    }
}
