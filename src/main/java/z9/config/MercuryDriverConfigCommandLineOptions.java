/*
 * Declares the Mercury SCP driver's command-line switches on an Apache Commons CLI option set,
 * then copies each one present in a parsed command line into the daemon config's Mercury driver
 * settings. addOptions has to run on the Options before parsing so the parser knows these names.
 * applyCommandLine then reads the parsed result. Switches that are absent leave the current config
 * values as they were, so defaults and earlier settings survive. Value switches are converted with
 * Integer.parseInt, Boolean.parseBoolean or enum valueOf, and a malformed value throws out of
 * applyCommandLine partway through.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.drivers.mercury.om.MercuryScpEncryptionType;
import z9.obfuscation.Obfuscate;
import z9.platform.DriverSpecificCommandLineOptions;

/**
 * Registers, and applies, the command-line options of the Mercury SCP driver.
 * Handles the Mercury-specific subset of the platform command-line options.
 */
@Obfuscate
public class MercuryDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions {

  /**
   * The boolean argument of each addOption call says whether the option takes a value: false makes
   * a bare flag, true requires an argument. Each name must match the string tested in
   * applyCommandLine exactly, case included, or the option is accepted but never applied.
   */
  @Override
  public void addOptions(final @NonNull Options options) {
    // Mercury Driver options
    options.addOption("mdsim", false, "Mercury Driver: simulation mode");
    options.addOption("mdbin", true, "Mercury Driver: bin path");
    options.addOption("mdlog", true, "Mercury Driver: scpdebug log path");
    // The keep-count and age settings below are stored whenever they are given, even without this
    // flag. The help text describes them as meaningful only together with it.
    options.addOption("mdlogPerInstance", false, "Mercury Driver: write scpdebug to this instance's own subdirectory of the log path (for instances sharing one log path); stopped instances' directories are pruned");

    options.addOption("mdlogKeepInstances", true, "Mercury Driver: with -mdlogPerInstance, how many stopped instances' scpdebug directories to keep (default 10)");

    options.addOption("mdlogMaxAgeDays", true, "Mercury Driver: with -mdlogPerInstance, age cap in days for a stopped instance's scpdebug directory (default 30, 0 to disable)");

    options.addOption("mdinc", false, "Mercury Driver: incomingConnectionsEnabled");
    options.addOption("mdincport", true, "Mercury Driver: incomingConnectionPort");
    // The value is resolved with MercuryScpEncryptionType.valueOf. It must therefore be an exact
    // constant name of that enum.
    options.addOption("mdincenc", true, "Mercury Driver: incomingConnectionEncryptionType (enum)");
    options.addOption("mddebug", true, "Mercury Driver: debugLevel");
    options.addOption("mdNoOutboundConnections", false, "Mercury Driver: no outbound connections");
    options.addOption("mdproxy", false, "Mercury Driver: enable TCP traffic proxy");
    options.addOption("mdproxyport", true, "Mercury Driver: TCP proxy listen port");
    options.addOption("mdproxylog", true, "Mercury Driver: TCP proxy log directory");
    options.addOption("mdproxylogmaxsets", true, "Mercury Driver: TCP proxy log retention - max per-connection capture log SETS (default 100)");
    options.addOption("mdproxylogmaxage", true, "Mercury Driver: TCP proxy log retention - max age in days (default 30, 0 to disable)");
    options.addOption("mdproxyPlain", false, "Mercury Driver: TCP proxy uses plain transparent forwarder (for plain Mercury IP-Client bench testing). Default behavior with --mdproxy alone is controller-side TLS termination, the production setup.");
    // Aero protocol mode instead of plain Mercury
    options.addOption("mdAero", false, "Mercury Driver: Aero mode (use Aero wire protocol)");
    // Whether to use the gRPC bridge
    options.addOption("mdGrpc", true, "Mercury Driver: useGrpcBridge (true|false)");
    // Maximum number of SCPs (controllers) allocated to the Mercury library (Command 011 nScps).
    options.addOption("mdmaxscps", true, "Mercury Driver: maximum number of SCPs (controllers) to allocate to the Mercury library (Command 011 nScps). Range 1-1024, default 255.");
    // Executor thread pool size; one thread is reserved for the driver health check.
    options.addOption("mdNumExecutorThreads", true, "Mercury Driver: number of executor threads. One is reserved for the driver health check; the others are shared by the controllers, each controller always on one thread. Minimum 2, default 2.");
    // SCP capacity warn threshold: when the number of SCPs in use reaches this, an ERROR is logged.
    options.addOption("mdscpwarn", true, "Mercury Driver: SCP capacity warn threshold -- log an ERROR when this many SCPs (controllers) are in use, to trigger CloudWatch alerting before the nScps limit. Unset = no threshold warning.");
  }

  @Override
  public void applyCommandLine(final @NonNull CommandLine cmd, final @NonNull Z9DaemonConfig config) {
    // Each bare flag can only set its setting to true. Leaving the flag off never sets it to
    // false, so a value already true in the config stays true.
    if (cmd.hasOption("mdsim")) {
      config.getMercuryDriverConfig().setSimulation(true);
    }
    if (cmd.hasOption("mdbin")) {
      config.getMercuryDriverConfig().setBinPath(cmd.getOptionValue("mdbin"));
    }
    if (cmd.hasOption("mdlog")) {
      config.getMercuryDriverConfig().setLogPath(cmd.getOptionValue("mdlog"));
    }
    if (cmd.hasOption("mdlogPerInstance")) {
      config.getMercuryDriverConfig().setScpDebugPerInstanceDir(true);
    }
    if (cmd.hasOption("mdlogKeepInstances")) {
      // A non-numeric value such as "ten" makes Integer.parseInt throw NumberFormatException,
      // which propagates out of applyCommandLine. The options applied above this point keep their
      // new values and the ones below are not applied.
      config.getMercuryDriverConfig().setScpDebugKeepInstanceDirs(Integer.parseInt(cmd.getOptionValue("mdlogKeepInstances")));
    }
    if (cmd.hasOption("mdlogMaxAgeDays")) {
      config.getMercuryDriverConfig().setScpDebugInstanceDirMaxAgeDays(Integer.parseInt(cmd.getOptionValue("mdlogMaxAgeDays")));
    }

    if (cmd.hasOption("mdinc")) {
      config.getMercuryDriverConfig().setIncomingConnectionsEnabled(true);
    }
    if (cmd.hasOption("mdincport")) {
      config.getMercuryDriverConfig().setIncomingConnectionPort(Integer.parseInt(cmd.getOptionValue("mdincport")));
    }
    if (cmd.hasOption("mdincenc")) {
      // valueOf throws IllegalArgumentException when the text matches no constant name, and this
      // too ends applyCommandLine early.
      config.getMercuryDriverConfig().setIncomingConnectionEncryptionType(MercuryScpEncryptionType.valueOf(cmd.getOptionValue("mdincenc")));
    }
    if (cmd.hasOption("mddebug")) {
      config.getMercuryDriverConfig().setDebugLevel(Integer.parseInt(cmd.getOptionValue("mddebug")));
    }
    if (cmd.hasOption("mdNoOutboundConnections")) {
      config.getMercuryDriverConfig().setNoOutboundConnections(true);
    }
    if (cmd.hasOption("mdproxy")) {
      // The proxy switches are stored independently. Giving -mdproxyPlain without -mdproxy still
      // records the plain setting, and -mdproxy alone leaves plain at its current value.
      config.getMercuryDriverConfig().setTcpProxyEnabled(true);
    }
    if (cmd.hasOption("mdproxyport")) {
      config.getMercuryDriverConfig().setTcpProxyPort(Integer.parseInt(cmd.getOptionValue("mdproxyport")));
    }
    if (cmd.hasOption("mdproxylog")) {
      config.getMercuryDriverConfig().setTcpProxyLogDir(cmd.getOptionValue("mdproxylog"));
    }
    if (cmd.hasOption("mdproxylogmaxsets")) {
      config.getMercuryDriverConfig().setTcpProxyMaxConnLogs(Integer.parseInt(cmd.getOptionValue("mdproxylogmaxsets")));
    }
    if (cmd.hasOption("mdproxylogmaxage")) {
      config.getMercuryDriverConfig().setTcpProxyMaxLogAgeDays(Integer.parseInt(cmd.getOptionValue("mdproxylogmaxage")));
    }
    if (cmd.hasOption("mdproxyPlain")) {
      config.getMercuryDriverConfig().setTcpProxyPlain(true);
    }
    if (cmd.hasOption("mdAero")) {
      config.getMercuryDriverConfig().setAeroMode(true);
    }
    if (cmd.hasOption("mdGrpc")) {
      // Boolean.parseBoolean returns true only for "true" in any letter case. Any other value,
      // such as "yes" or "1", stores false.
      config.getMercuryDriverConfig().setUseGrpcBridge(Boolean.parseBoolean(cmd.getOptionValue("mdGrpc")));
    }
    if (cmd.hasOption("mdmaxscps")) {
      config.getMercuryDriverConfig().setMaxScps(Integer.parseInt(cmd.getOptionValue("mdmaxscps")));
    }
    if (cmd.hasOption("mdNumExecutorThreads")) {
      // The minimum of 2 from the help text is not checked here. The parsed number goes straight
      // to the setter.
      config.getMercuryDriverConfig().setNumExecutorThreads(Integer.parseInt(cmd.getOptionValue("mdNumExecutorThreads")));
    }
    if (cmd.hasOption("mdscpwarn")) {
      // Once the option is given, its parsed integer becomes the warn threshold. When the option
      // is absent, the config's existing threshold stays as it is.
      config.getMercuryDriverConfig().setScpCapacityWarnThreshold(Integer.parseInt(cmd.getOptionValue("mdscpwarn")));
    }
  }

}
