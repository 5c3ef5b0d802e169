package z9.config

import org.apache.commons.cli.CommandLine
import org.apache.commons.cli.Options
import z9.obfuscation.Obfuscate
import z9.platform.DriverSpecificCommandLineOptions

@Obfuscate
class KoreLockCallbackPublisherConfigCommandLineOptions : DriverSpecificCommandLineOptions {
    private val webServerCommandLineOptions = WebServerCommandLineOptions(
        "korelockwh",
        "KoreLock Callback Web App Publisher"
    )

    override fun addOptions(options: Options) {
        options.addOption("korelockwh_numExecutorThreads", true, "KoreLock webhook number of executor threads")
        webServerCommandLineOptions.addOptions(options, 1)
        options.addOption("korelockwh_callbackUrl", true, "KoreLock webhook callback URL")
    }

    override fun applyCommandLine(cmd: CommandLine, config: Z9DaemonConfig) {
        if (cmd.hasOption("korelockwh_numExecutorThreads")) {
            // A non-numeric value makes toInt throw, and the following settings are then skipped.
            config.koreLockCallbackPublisherConfig.numExecutorThreads =
                cmd.getOptionValue("korelockwh_numExecutorThreads").toInt()
        }
        webServerCommandLineOptions.applyCommandLine(cmd, config.koreLockCallbackPublisherConfig.webServerConfig)
        if (cmd.hasOption("korelockwh_callbackUrl")) {
            config.koreLockCallbackPublisherConfig.callbackUrl = cmd.getOptionValue("korelockwh_callbackUrl")
        }
    }
}
