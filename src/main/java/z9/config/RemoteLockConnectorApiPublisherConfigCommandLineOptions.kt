package z9.config

import org.apache.commons.cli.CommandLine
import org.apache.commons.cli.Options
import z9.obfuscation.Obfuscate
import z9.platform.DriverSpecificCommandLineOptions

@Obfuscate
class RemoteLockConnectorApiPublisherConfigCommandLineOptions : DriverSpecificCommandLineOptions {
    private val webServerCommandLineOptions = WebServerCommandLineOptions(
        "remotelockconn",
        "RemoteLock Connector API Publisher"
    )

    override fun addOptions(options: Options) {
        options.addOption("remotelockconn_numExecutorThreads", true, "RemoteLock Connector API number of executor threads")
        webServerCommandLineOptions.addOptions(options, 1)
        options.addOption("remotelockconn_callbackUrl", true, "RemoteLock Connector API callback URL")
    }

    override fun applyCommandLine(cmd: CommandLine, config: Z9DaemonConfig) {
        if (cmd.hasOption("remotelockconn_numExecutorThreads")) {
            // An absent flag keeps the current thread count. A non-integer value makes toInt
            // throw, which skips the web server and callback settings below.
            config.remoteLockConnectorApiPublisherConfig.numExecutorThreads =
                cmd.getOptionValue("remotelockconn_numExecutorThreads").toInt()
        }
        webServerCommandLineOptions.applyCommandLine(cmd, config.remoteLockConnectorApiPublisherConfig.webServerConfig)
        if (cmd.hasOption("remotelockconn_callbackUrl")) {
            // The URL is stored verbatim, with no UNDEFINED filtering, unlike the driver option
            // classes.
            config.remoteLockConnectorApiPublisherConfig.callbackUrl = cmd.getOptionValue("remotelockconn_callbackUrl")
        }
    }
}
