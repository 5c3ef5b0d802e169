package z9.config

import org.apache.commons.cli.CommandLine
import org.apache.commons.cli.Options
import z9.obfuscation.Obfuscate
import z9.platform.DriverSpecificCommandLineOptions

@Obfuscate
class DormakabaEvoCallbackPublisherConfigCommandLineOptions : DriverSpecificCommandLineOptions {
    private val webServerCommandLineOptions = WebServerCommandLineOptions(
        "dormakabaevowh",
        "dormakaba EVO Callback Web App Publisher"
    )

    override fun addOptions(options: Options) {
        options.addOption("dormakabaevowh_numExecutorThreads", true, "dormakaba EVO webhook number of executor threads")
        webServerCommandLineOptions.addOptions(options, 1)
        options.addOption("dormakabaevowh_callbackUrl", true, "dormakaba EVO webhook callback URL")
    }

    override fun applyCommandLine(cmd: CommandLine, config: Z9DaemonConfig) {
        // Each setting is guarded by hasOption, so an omitted flag leaves the existing config
        // value as it was.
        if (cmd.hasOption("dormakabaevowh_numExecutorThreads")) {
            config.dormakabaEvoCallbackPublisherConfig.numExecutorThreads =
                cmd.getOptionValue("dormakabaevowh_numExecutorThreads").toInt()
        }
        // The web server section is filled between the other two settings. The three updates are
        // independent, so their order matters only when the thread-count parse throws first.
        webServerCommandLineOptions.applyCommandLine(cmd, config.dormakabaEvoCallbackPublisherConfig.webServerConfig)
        if (cmd.hasOption("dormakabaevowh_callbackUrl")) {
            config.dormakabaEvoCallbackPublisherConfig.callbackUrl = cmd.getOptionValue("dormakabaevowh_callbackUrl")
        }
    }
}
