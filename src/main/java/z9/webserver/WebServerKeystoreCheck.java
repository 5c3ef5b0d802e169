/*
 * Confirms that each HTTPS web server config can open its keystore, both as a command-line tool
 * and as a shared check. main loads the daemon config, applies command-line options, runs
 * checkWebServerConfig on every web app server config, and exits with status 1 if any check fails
 * or anything throws. WebServer.createServer calls the same check before it builds a server. The
 * check loads the keystore as JKS with the configured password and initialises a SunX509
 * KeyManagerFactory with it, so a missing file, a wrong password or an unreadable key yields
 * false.
 */
package z9.webserver;

import java.io.InputStream;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.UnrecognizedOptionException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.resource.ResourceFactory;
import org.eclipse.jetty.util.security.Password;

import z9.brand.BrandedHooksSingleton;
import z9.config.WebAppConfig;
import z9.config.WebServerConfig;
import z9.config.Z9DaemonConfig;
import z9.config.Z9DaemonConfigIO;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.presentation.SoftwareVersion;
import z9.util.Logging;

@NoObfuscate(reason = NoObfuscateReason.ENTRYPOINT)
public final class WebServerKeystoreCheck {

    //--------------------------- MAIN ENTRY POINT --------------------------------
    private static final String APP_NAME = "wskscheck";
    private static final Logger logger = LogManager.getLogger(WebServerKeystoreCheck.class);

    //--------------------------- CONSTRUCTORS -------------------------------
    private WebServerKeystoreCheck() {
        super();
    }

    //--------------------------- PUBLIC STATIC METHODS ----------------------------
    public static void main(String[] args) throws Exception {
        try {
            Logging.redirectJulLogging(); // use first

            if (args.length > 0) {
                logger.info("main: Command-line arguments: " + Logging.argsToLoggableString(args));
            }

            long currentTimeMillis = System.currentTimeMillis();
            Logging.banner(logger, WebServerKeystoreCheck.class.getSimpleName());

            BrandedHooksSingleton.initInstance();

            SoftwareVersion.log(logger);

            final Z9DaemonConfigIO configIO = new Z9DaemonConfigIO();
            // The config is loaded before parsing so that applyCommandLine can later overlay the
            // parsed options on it.
            final Z9DaemonConfig config = configIO.loadFromResource();

            final Options options = new Options();
            Z9DaemonConfigIO.addHelpOptions(options);
            Z9DaemonConfigIO.addWebServerOptions(options, "wa", "Web App");

            final CommandLineParser parser = new GnuParser();
            final CommandLine cmd;
            try {
                cmd = parser.parse(options, args);
            } catch (UnrecognizedOptionException e) {
                new HelpFormatter().printHelp(APP_NAME, options);
                throw e;
            }
            // Help prints usage and returns normally without checking anything.
            if (Z9DaemonConfigIO.hasHelpOption(cmd)) {
                new HelpFormatter().printHelp(APP_NAME, options);
                return;
            }

            configIO.applyCommandLine(cmd, config);

            final WebAppConfig webAppConfig = config.getWebAppConfig();

            logger.info(String.format("%d %s", webAppConfig.getWebServerConfigs().size(), "WebServerConfig"));
            int errors = 0;
            // Every config is checked even after a failure, so the log shows each bad keystore
            // before the error count is thrown.
            for (final WebServerConfig webServerConfig : webAppConfig.getWebServerConfigs()) {
                if (!checkWebServerConfig(webServerConfig, logger)) {
                    errors++;
                }
            }
            if (errors > 0) {
                throw new RuntimeException("Errors: " + errors);
            }

            logger.info("Validation complete.");

        } catch (Throwable e) {
            logger.fatal(e, e);
            System.exit(1);
        }
    } //end main 

    //--------------------------- STATIC METHODS ---------------------------
    public static boolean checkWebServerConfig(final WebServerConfig webServerConfig, final Logger logger) {
        try {
            // Configs without HTTPS pass without any keystore check.
            if (webServerConfig.isUseHttps()) {
                String storeType = "JKS";
                String storePath = webServerConfig.getKeystoreConfig().getKeystore();
                String keyManagerFactoryAlgorithm = "SunX509";
                Password keyStorePassword = null, keyManagerPassword = null;
                keyStorePassword = new Password(webServerConfig.getKeystoreConfig().getKeystorePassword());
                final String storePassword = keyStorePassword.toString();

                // A null path is turned into an exception here, which the outer catch reports as
                // false.
                if (storePath == null) {
                    throw new NullPointerException("storePath is null");
                }
                InputStream inStream = null;
                final KeyStore keystore;
                try {
                    final Resource keystoreResource = ResourceFactory.root().newResource(Path.of(storePath));
                    inStream = keystoreResource.newInputStream();

                    keystore = KeyStore.getInstance(storeType);
                    // A wrong password or corrupt file makes load throw IOException, which skips
                    // the RuntimeException log line but is still caught below. The finally block
                    // closes the stream on every path.
                    keystore.load(inStream, storePassword == null ? null : storePassword.toCharArray());
                } catch (RuntimeException e) {
                    logger.error("Exception loading KeyStore: storePath=" + storePath + " storeType=" + storeType);
                    throw e;
                } finally {
                    if (inStream != null) {
                        inStream.close();
                    }
                }

                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(keyManagerFactoryAlgorithm);
                // keyManagerPassword stays null, so the keystore password must also unlock the
                // private keys; otherwise init throws and the check returns false.
                keyManagerFactory.init(keystore, (keyManagerPassword == null ? (keyStorePassword == null ? null : keyStorePassword.toString().toCharArray()) : keyManagerPassword.toString().toCharArray()));
            } // end if isUseHttps
            return true;
        } catch (Exception e) {
            // Any checked or runtime exception is logged and reported as false instead of being
            // thrown.
            logger.error(e, e);
            return false;
        }
    }
} // end class
