/*
 * Exposes every RabbitMQ setting of RabbitMqDriverConfig as an Apache Commons CLI option.
 * addOptions registers one value-taking option per property, each named mq_ plus the property
 * name. applyCommandLine copies each option found on the parsed command line into the RabbitMQ
 * config held by a Z9DaemonConfig. The calls must come in that order, because the CommandLine
 * handed to applyCommandLine has to be parsed against Options that addOptions has filled. An
 * option left off the command line changes nothing, so command-line values override the existing
 * config only where they are given.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.platform.DriverSpecificCommandLineOptions;

public class RabbitMqDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions {

    private static final Logger logger = LogManager.getLogger(RabbitMqDriverConfigCommandLineOptions.class);

    @Override
    public void addOptions(@NonNull Options options) {
        // The true argument makes the option take a value, for example -mq_port 5673. The first
        // argument is registered as the option's short name, with no long form.
        options.addOption("mq_host", true, "RabbitMQ: host");
        options.addOption("mq_port", true, "RabbitMQ: port");
        options.addOption("mq_produceEvts", true, "RabbitMQ: produceEvts");
        options.addOption("mq_consumeEvts", true, "RabbitMQ: consumeEvts");
        options.addOption("mq_produceDevStateRecords", true, "RabbitMQ: produceDevStateRecords");
        options.addOption("mq_consumeDevStateRecords", true, "RabbitMQ: consumeDevStateRecords");
        options.addOption("mq_produceDbChanges", true, "RabbitMQ: produceDbChanges");
        options.addOption("mq_consumeDbChanges", true, "RabbitMQ: consumeDbChanges");
        options.addOption("mq_produceDevActions", true, "RabbitMQ: produceDevActions");
        options.addOption("mq_consumeDevActions", true, "RabbitMQ: consumeDevActions");
        options.addOption("mq_produceIncidents", true, "RabbitMQ: produceIncidents");
        options.addOption("mq_consumeIncidents", true, "RabbitMQ: consumeIncidents");
        options.addOption("mq_produceNotifications", true, "RabbitMQ: produceNotifications");
        options.addOption("mq_consumeNotifications", true, "RabbitMQ: consumeNotifications");
        options.addOption("mq_producePolicyAssertions", true, "RabbitMQ: producePolicyAssertions");
        options.addOption("mq_consumePolicyAssertions", true, "RabbitMQ: consumePolicyAssertions");
        // The option names mirror the property names exactly, so each registration here is matched
        // by name to one hasOption branch in applyCommandLine. A new flag needs an entry in both
        // places.
        options.addOption("mq_produceSyncEvts", true, "RabbitMQ: produceSyncEvts");
        options.addOption("mq_consumeSyncEvts", true, "RabbitMQ: consumeSyncEvts");
        options.addOption("mq_produceDiscoveryReq", true, "RabbitMQ: produceDiscoveryReq");
        options.addOption("mq_consumeDiscoveryReq", true, "RabbitMQ: consumeDiscoveryReq");
        options.addOption("mq_produceDiscoveryResp", true, "RabbitMQ: produceDiscoveryResp");
        options.addOption("mq_consumeDiscoveryResp", true, "RabbitMQ: consumeDiscoveryResp");
        options.addOption("mq_produceTemporaryPolicies", true, "RabbitMQ: produceTemporaryPolicies");
        options.addOption("mq_consumeTemporaryPolicies", true, "RabbitMQ: consumeTemporaryPolicies");
    }

    /**
     * Fetches config.getRabbitMqDriverConfig() afresh inside every branch. That call must return a
     * non-null object, or the first option that is present throws NullPointerException.
     */
    @Override
    public void applyCommandLine(@NonNull CommandLine cmd, @NonNull Z9DaemonConfig config) {
        // The hasOption guard keeps an omitted option from overwriting the value already in the
        // config with null.
        if (cmd.hasOption("mq_host")) {
            config.getRabbitMqDriverConfig().setHost(cmd.getOptionValue("mq_host"));
        }
        // Integer.parseInt throws NumberFormatException for a value such as "abc". The exception
        // leaves this method with the host and any earlier options already applied and the later
        // ones skipped.
        if (cmd.hasOption("mq_port")) {
            config.getRabbitMqDriverConfig().setPort(Integer.parseInt(cmd.getOptionValue("mq_port")));
        }
        // Boolean.parseBoolean never throws. It returns true only for "true" in any letter case,
        // so -mq_produceEvts yes, or a typo such as ture, stores false rather than leaving the
        // flag null.
        if (cmd.hasOption("mq_produceEvts")) {
            config.getRabbitMqDriverConfig().setProduceEvts(Boolean.parseBoolean(cmd.getOptionValue("mq_produceEvts")));
        }
        if (cmd.hasOption("mq_consumeEvts")) {
            config.getRabbitMqDriverConfig().setConsumeEvts(Boolean.parseBoolean(cmd.getOptionValue("mq_consumeEvts")));
        }
        if (cmd.hasOption("mq_produceDevStateRecords")) {
            config.getRabbitMqDriverConfig().setProduceDevStateRecords(Boolean.parseBoolean(cmd.getOptionValue("mq_produceDevStateRecords")));
        }
        if (cmd.hasOption("mq_consumeDevStateRecords")) {
            config.getRabbitMqDriverConfig().setConsumeDevStateRecords(Boolean.parseBoolean(cmd.getOptionValue("mq_consumeDevStateRecords")));
        }
        if (cmd.hasOption("mq_produceDbChanges")) {
            config.getRabbitMqDriverConfig().setProduceDbChanges(Boolean.parseBoolean(cmd.getOptionValue("mq_produceDbChanges")));
        }
        if (cmd.hasOption("mq_consumeDbChanges")) {
            config.getRabbitMqDriverConfig().setConsumeDbChanges(Boolean.parseBoolean(cmd.getOptionValue("mq_consumeDbChanges")));
        }
        if (cmd.hasOption("mq_produceDevActions")) {
            config.getRabbitMqDriverConfig().setProduceDevActions(Boolean.parseBoolean(cmd.getOptionValue("mq_produceDevActions")));
        }
        if (cmd.hasOption("mq_consumeDevActions")) {
            config.getRabbitMqDriverConfig().setConsumeDevActions(Boolean.parseBoolean(cmd.getOptionValue("mq_consumeDevActions")));
        }
        if (cmd.hasOption("mq_produceIncidents")) {
            config.getRabbitMqDriverConfig().setProduceIncidents(Boolean.parseBoolean(cmd.getOptionValue("mq_produceIncidents")));
        }
        if (cmd.hasOption("mq_consumeIncidents")) {
            config.getRabbitMqDriverConfig().setConsumeIncidents(Boolean.parseBoolean(cmd.getOptionValue("mq_consumeIncidents")));
        }
        if (cmd.hasOption("mq_produceNotifications")) {
            config.getRabbitMqDriverConfig().setProduceNotifications(Boolean.parseBoolean(cmd.getOptionValue("mq_produceNotifications")));
        }
        if (cmd.hasOption("mq_consumeNotifications")) {
            config.getRabbitMqDriverConfig().setConsumeNotifications(Boolean.parseBoolean(cmd.getOptionValue("mq_consumeNotifications")));
        }
        if (cmd.hasOption("mq_producePolicyAssertions")) {
            config.getRabbitMqDriverConfig().setProducePolicyAssertions(Boolean.parseBoolean(cmd.getOptionValue("mq_producePolicyAssertions")));
        }
        if (cmd.hasOption("mq_consumePolicyAssertions")) {
            config.getRabbitMqDriverConfig().setConsumePolicyAssertions(Boolean.parseBoolean(cmd.getOptionValue("mq_consumePolicyAssertions")));
        }
        if (cmd.hasOption("mq_produceSyncEvts")) {
            config.getRabbitMqDriverConfig().setProduceSyncEvts(Boolean.parseBoolean(cmd.getOptionValue("mq_produceSyncEvts")));
        }
        if (cmd.hasOption("mq_consumeSyncEvts")) {
            config.getRabbitMqDriverConfig().setConsumeSyncEvts(Boolean.parseBoolean(cmd.getOptionValue("mq_consumeSyncEvts")));
        }
        if (cmd.hasOption("mq_produceDiscoveryReq")) {
            config.getRabbitMqDriverConfig().setProduceDiscoveryReq(Boolean.parseBoolean(cmd.getOptionValue("mq_produceDiscoveryReq")));
        }
        if (cmd.hasOption("mq_consumeDiscoveryReq")) {
            config.getRabbitMqDriverConfig().setConsumeDiscoveryReq(Boolean.parseBoolean(cmd.getOptionValue("mq_consumeDiscoveryReq")));
        }
        if (cmd.hasOption("mq_produceDiscoveryResp")) {
            config.getRabbitMqDriverConfig().setProduceDiscoveryResp(Boolean.parseBoolean(cmd.getOptionValue("mq_produceDiscoveryResp")));
        }
        if (cmd.hasOption("mq_consumeDiscoveryResp")) {
            config.getRabbitMqDriverConfig().setConsumeDiscoveryResp(Boolean.parseBoolean(cmd.getOptionValue("mq_consumeDiscoveryResp")));
        }
        if (cmd.hasOption("mq_produceTemporaryPolicies")) {
            config.getRabbitMqDriverConfig().setProduceTemporaryPolicies(Boolean.parseBoolean(cmd.getOptionValue("mq_produceTemporaryPolicies")));
        }
        if (cmd.hasOption("mq_consumeTemporaryPolicies")) {
            config.getRabbitMqDriverConfig().setConsumeTemporaryPolicies(Boolean.parseBoolean(cmd.getOptionValue("mq_consumeTemporaryPolicies")));
        }
    }
}
