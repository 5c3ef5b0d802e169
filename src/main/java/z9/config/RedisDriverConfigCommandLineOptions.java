/*
 * Registers the value-taking options redis_host and redis_port, and applyCommandLine copies
 * whichever was given into the Redis config of a Z9DaemonConfig, leaving an absent one unchanged;
 * a non-numeric redis_port makes Integer.parseInt throw NumberFormatException.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.platform.DriverSpecificCommandLineOptions;

public class RedisDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions {

    @Override
    public void addOptions(@NonNull Options options) {
        options.addOption("redis_host", true, "Redis: host");
        options.addOption("redis_port", true, "Redis: port");
    }

    @Override
    public void applyCommandLine(@NonNull CommandLine cmd, @NonNull Z9DaemonConfig config) {
        if (cmd.hasOption("redis_host")) {
            config.getRedisDriverConfig().setHost(cmd.getOptionValue("redis_host"));
        }
        if (cmd.hasOption("redis_port")) {
            config.getRedisDriverConfig().setPort(Integer.parseInt(cmd.getOptionValue("redis_port")));
        }
    }
}
