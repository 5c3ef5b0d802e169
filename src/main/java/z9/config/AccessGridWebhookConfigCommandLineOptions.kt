/*
 * Registers one webhook publisher's command-line options and copies any values supplied on the
 * command line into that publisher's section of Z9DaemonConfig. addOptions must populate the
 * Options used for parsing before applyCommandLine reads the parsed CommandLine. The web server
 * settings are handled by a shared WebServerCommandLineOptions built with this publisher's option
 * prefix and label.
 */
package z9.config

import org.apache.commons.cli.CommandLine
import org.apache.commons.cli.Options
import z9.obfuscation.Obfuscate
import z9.platform.DriverSpecificCommandLineOptions

@Obfuscate
class AccessGridWebhookConfigCommandLineOptions : DriverSpecificCommandLineOptions {
    private val webServerCommandLineOptions = WebServerCommandLineOptions(
        "accessgridwh",
        "AccessGrid Webhook"
    )

    override fun addOptions(options: Options) {
        options.addOption("accessgridwh_numExecutorThreads", true, "AccessGrid Webhook number of executor threads")
        webServerCommandLineOptions.addOptions(options, 1)
        options.addOption("accessgridwh_callbackUrl", true, "AccessGrid Webhook callback URL")
    }

    override fun applyCommandLine(cmd: CommandLine, config: Z9DaemonConfig) {
        if (cmd.hasOption("accessgridwh_numExecutorThreads")) {
            // toInt throws NumberFormatException for non-integer text such as "four". The
            // exception leaves applyCommandLine, so the web server and callback settings after it
            // are not applied.
            config.accessGridWebhookConfig.numExecutorThreads =
                cmd.getOptionValue("accessgridwh_numExecutorThreads").toInt()
        }
        webServerCommandLineOptions.applyCommandLine(cmd, config.accessGridWebhookConfig.webServerConfig)
        if (cmd.hasOption("accessgridwh_callbackUrl")) {
            config.accessGridWebhookConfig.callbackUrl = cmd.getOptionValue("accessgridwh_callbackUrl")
        }
    }
}
