/*
 * Maps seven suprema_-prefixed command-line options onto the daemon's Suprema driver config.
 * addOptions registers all of them as options that take a value. applyCommandLine later checks
 * each one in turn against the parsed command line and overwrites the matching setting only when
 * that option is present. Options left off the command line keep whatever value the config already
 * held.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.obfuscation.Obfuscate;
import z9.platform.DriverSpecificCommandLineOptions;

@Obfuscate
public class SupremaDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions {

    @Override
    public void addOptions(@NonNull Options options) {
        options.addOption("suprema_numExecutorThreads", true, "Suprema number of executor threads");
        options.addOption("suprema_gatewayCaCertFile", true, "Suprema G-SDK device gateway root CA certificate (PEM) path");
        options.addOption("suprema_usePlaintext", true, "Connect to the gateway without TLS (simulator only)");
        options.addOption("suprema_defaultGatewayPort", true, "Gateway gRPC port used when the controller has none (default 4000)");
        options.addOption("suprema_defaultDevicePort", true, "Device TCP port the gateway dials (default 51211)");
        options.addOption("suprema_eventQueueSize", true, "Realtime event/status stream queue size (default 32)");
        options.addOption("suprema_tunnelStreamProxy", true, "z9-proxy-tunnel stream (CONNECT) listener host:port for controllers addressed host:port@gateway-id");
    }

    @Override
    public void applyCommandLine(@NonNull CommandLine cmd, @NonNull Z9DaemonConfig config) {
        // Each block fetches the config anew and stands alone. If a numeric parse throws
        // NumberFormatException, settings from earlier blocks have already been written and the
        // later blocks are skipped.
        if (cmd.hasOption("suprema_numExecutorThreads")) {
            config.getSupremaDriverConfig().setNumExecutorThreads(Integer.parseInt(cmd.getOptionValue("suprema_numExecutorThreads")));
        }
        if (cmd.hasOption("suprema_gatewayCaCertFile")) {
            config.getSupremaDriverConfig().setGatewayCaCertFile(cmd.getOptionValue("suprema_gatewayCaCertFile"));
        }
        if (cmd.hasOption("suprema_usePlaintext")) {
            // Boolean.parseBoolean yields true only for "true" in any letter case, so a value such
            // as "yes" or "1" stores false instead of failing.
            config.getSupremaDriverConfig().setUsePlaintext(Boolean.parseBoolean(cmd.getOptionValue("suprema_usePlaintext")));
        }
        if (cmd.hasOption("suprema_defaultGatewayPort")) {
            config.getSupremaDriverConfig().setDefaultGatewayPort(Integer.parseInt(cmd.getOptionValue("suprema_defaultGatewayPort")));
        }
        if (cmd.hasOption("suprema_defaultDevicePort")) {
            config.getSupremaDriverConfig().setDefaultDevicePort(Integer.parseInt(cmd.getOptionValue("suprema_defaultDevicePort")));
        }
        if (cmd.hasOption("suprema_eventQueueSize")) {
            config.getSupremaDriverConfig().setEventQueueSize(Integer.parseInt(cmd.getOptionValue("suprema_eventQueueSize")));
        }
        if (cmd.hasOption("suprema_tunnelStreamProxy")) {
            config.getSupremaDriverConfig().setTunnelStreamProxy(cmd.getOptionValue("suprema_tunnelStreamProxy"));
        }
    }

}
