/*
 * Maps iLOQ callback publisher settings into the daemon config. The thread count, the listener
 * options under the "iloqwh" prefix and the callback URL come from the command line. The signing
 * key comes from an environment variable, checked on every applyCommandLine call whatever options
 * were passed. Options must be registered through addOptions before cmd is parsed.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.obfuscation.Obfuscate;
import z9.platform.DriverSpecificCommandLineOptions;

@Obfuscate
public class IloqCallbackPublisherConfigCommandLineOptions implements DriverSpecificCommandLineOptions {

    private final WebServerCommandLineOptions webServerCommandLineOptions = new WebServerCommandLineOptions("iloqwh", "iLOQ Callback Publisher");

    @Override
    public void addOptions(@NonNull final Options options) {
        options.addOption("iloqwh_numExecutorThreads", true, "iLOQ callback publisher number of executor threads");
        webServerCommandLineOptions.addOptions(options, 1);
        options.addOption("iloqwh_callbackUrl", true, "iLOQ callback URL for webhook registration");
    }

    @Override
    public void applyCommandLine(@NonNull final CommandLine cmd, @NonNull final Z9DaemonConfig config) {
        if (cmd.hasOption("iloqwh_numExecutorThreads")) {
            // Integer.parseInt throws NumberFormatException on a non-numeric value. Without the
            // option, the count is left as it was.
            config.getIloqCallbackPublisherConfig().setNumExecutorThreads(Integer.parseInt(cmd.getOptionValue("iloqwh_numExecutorThreads")));
        }

        // Applied to the single listener object the config creates up front, so there is always a
        // target to write into.
        webServerCommandLineOptions.applyCommandLine(cmd, config.getIloqCallbackPublisherConfig().getWebServerConfig());

        if (cmd.hasOption("iloqwh_callbackUrl")) {
            config.getIloqCallbackPublisherConfig().setCallbackUrl(cmd.getOptionValue("iloqwh_callbackUrl"));
        }

        // The signing key is read from the environment, not from a command-line option
        final String signKey = System.getenv("ILOQ_SIGN_KEY");
        // Null, empty and the literal "UNDEFINED" are all ignored, leaving any existing key in
        // place. For example, ILOQ_SIGN_KEY=UNDEFINED keeps the current key.
        if ((signKey != null) && !signKey.isEmpty() && !"UNDEFINED".equals(signKey)) {
            config.getIloqCallbackPublisherConfig().setSignKey(signKey);
        }
    }
}
