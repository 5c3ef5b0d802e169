/*
 * Command-line tool that checks the LDAP authentication configuration by logging in with one
 * username and password. It loads the daemon configuration, overlays the LDAP and node options
 * from the command line, and rejects a configuration that LdapLoginService does not accept as
 * valid. It then runs a single authentication and turns each kind of negative result into an
 * exception. main reports success only in the log and exits with status 1 on any failure.
 */
package z9.tools;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.UnrecognizedOptionException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.brand.BrandedHooksSingleton;
import z9.config.AuthenticationConfig;
import z9.config.LdapAuthenticationConfig;
import z9.config.Z9DaemonConfig;
import z9.config.Z9DaemonConfigIO;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.presentation.SoftwareVersion;
import z9.util.Logging;
import z9.webapp.auth.LdapLoginService;

/**
 * Test configured LDAP authentication with a username and password.
 *
 */
@NoObfuscate(reason=NoObfuscateReason.ENTRYPOINT)
public final class Z9TestLdapAuthenticationConfig {

    private static final Logger logger = LogManager.getLogger(Z9TestLdapAuthenticationConfig.class);

    /**
     * Program name shown at the top of the usage text.
     */
    private static final String APP_NAME = "z9testldapauth";

    /** Don't instantiate */
    private Z9TestLdapAuthenticationConfig() {
    }

    /**
     * @param args Command line arguments. Used arguments are: "--username" and "--password".
     */
    public static void main(String[] args) throws Exception {
        try {
            Logging.redirectJulLogging();

            if (args.length > 0) {
                logger.info("main: Command-line arguments: " + Logging.argsToLoggableString(args));
            }

            BrandedHooksSingleton.initInstance();
            SoftwareVersion.log(logger);

            Z9DaemonConfigIO configIO = new Z9DaemonConfigIO();
            Z9DaemonConfig daemonConfig = configIO.loadFromResource();

            Options options = new Options();
            Z9DaemonConfigIO.addHelpOptions(options);
            // Both the LDAP and node option groups are registered, so either can be overridden by
            // applyCommandLine below.
            Z9DaemonConfigIO.addLdapAuthenticationConfigOptions(options);
            Z9DaemonConfigIO.addNodeConfigOptions(options);
            options.addOption("username", true, "Username to test");
            options.addOption("password", true, "Password to test");
            CommandLineParser parser = new GnuParser();
            CommandLine cmd;
            try {
                cmd = parser.parse(options, args);
            } catch (UnrecognizedOptionException e) {
                new HelpFormatter().printHelp(APP_NAME, options);
                throw e;
            }
            if (Z9DaemonConfigIO.hasHelpOption(cmd)) {
                new HelpFormatter().printHelp(APP_NAME, options);
                return;
            }

            // Applied before the validity check, so command-line options can supply or correct the
            // LDAP settings being tested.
            configIO.applyCommandLine(cmd, daemonConfig);

            // The configuration is checked before the credentials, so an invalid configuration is
            // reported even when username or password is missing.
            if (!LdapLoginService.isValid(daemonConfig.getAuthenticationConfig().getLdapAuthenticationConfig())) {
                throw new IllegalStateException("LdapAuthenticationConfig not enabled/valid");
            }

            String username = cmd.getOptionValue("username", null);
            String password = cmd.getOptionValue("password", null);

            // A missing username or password ends in the Throwable handler with exit status 1.
            if (username == null) {
                throw new RuntimeException("Missing argument: username");
            }
            if (password == null) {
                throw new RuntimeException("Missing argument: password");
            }

            testLdapAuthenticationConfig(daemonConfig.getAuthenticationConfig(),
                daemonConfig.getAuthenticationConfig().getLdapAuthenticationConfig(),
                username,
                password);
            // Success goes only to the log; nothing is printed to stdout.
            logger.info("testLdapAuthenticationConfig succeeded for username=" + username);
        } catch (Throwable e) {
            logger.fatal(e, e);
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * @param authenticationConfig
     * @param ldapAuthenticationConfig
     * @param username
     * @param password
     * @throws Exception if test fails.
     */
    public static void testLdapAuthenticationConfig(
        @NonNull AuthenticationConfig authenticationConfig,
        @NonNull LdapAuthenticationConfig ldapAuthenticationConfig,
        @NonNull String username,
        String password
    ) throws Exception {
        // The result is checked in a fixed order and the first match wins: user-account exception,
        // service-account exception, denied reason, then the authenticated flag. For example, when
        // both exceptions are set, the user-account one is thrown. The method returns normally
        // only when all three fields are null and authenticated is true.
        LdapLoginService.DoAuthenticateResult doAuthenticateResult =
            LdapLoginService.doAuthenticate(authenticationConfig,
                ldapAuthenticationConfig,
                username,
                password);
        if (doAuthenticateResult.userAccountException != null) {
            throw doAuthenticateResult.userAccountException;
        } else if (doAuthenticateResult.serviceAccountException != null) {
            throw doAuthenticateResult.serviceAccountException;
        } else if (doAuthenticateResult.deniedReason != null) {
            throw new Exception("Denied: " + doAuthenticateResult.deniedReason);
        } else if (!doAuthenticateResult.authenticated) {
            throw new Exception("Not authenticated");
        }
    }
}
