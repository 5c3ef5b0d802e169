package z9.config

import org.apache.commons.cli.CommandLine
import org.apache.commons.cli.Options
import z9.obfuscation.Obfuscate
import z9.platform.DriverSpecificCommandLineOptions

@Obfuscate
class YonomiCallbackPublisherConfigCommandLineOptions : DriverSpecificCommandLineOptions {
    private val webServerCommandLineOptions = WebServerCommandLineOptions(
        "yonomiwh",
        "Yonomi Callback Web App Publisher"
    )

    override fun addOptions(options: Options) {
        options.addOption("yonomiwh_numExecutorThreads", true, "Yonomi webhook number of executor threads")
        webServerCommandLineOptions.addOptions(options, 1)
        options.addOption("yonomiwh_callbackUrl", true, "Yonomi webhook callback URL")
    }

    override fun applyCommandLine(cmd: CommandLine, config: Z9DaemonConfig) {
        if (cmd.hasOption("yonomiwh_numExecutorThreads")) {
            // This throws NumberFormatException for text that is not an integer. In that case the
            // later settings are not applied.
            config.yonomiCallbackPublisherConfig.numExecutorThreads =
                cmd.getOptionValue("yonomiwh_numExecutorThreads").toInt()
        }
        webServerCommandLineOptions.applyCommandLine(cmd, config.yonomiCallbackPublisherConfig.webServerConfig)
        if (cmd.hasOption("yonomiwh_callbackUrl")) {
            config.yonomiCallbackPublisherConfig.callbackUrl = cmd.getOptionValue("yonomiwh_callbackUrl")
        }
    }
}
