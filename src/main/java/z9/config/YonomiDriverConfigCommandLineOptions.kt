package z9.config

import org.apache.commons.cli.CommandLine
import org.apache.commons.cli.Options
import z9.obfuscation.Obfuscate
import z9.platform.DriverSpecificCommandLineOptions

@Obfuscate
class YonomiDriverConfigCommandLineOptions : DriverSpecificCommandLineOptions {
    override fun addOptions(options: Options) {
        options.addOption("yonomiClientId", true, "Yonomi client ID")
        options.addOption("yonomiClientSecret", true, "Yonomi client secret")
        options.addOption("yonomiApiUrl", true, "Yonomi API URL")
        options.addOption("yonomiPublicUrl", true, "Yonomi Public URL")
        options.addOption("yonomiNumExecutorThreads", true, "Yonomi number of executor threads")
    }

    override fun applyCommandLine(cmd: CommandLine, config: Z9DaemonConfig) {
        if (cmd.hasOption("yonomiClientId")) {
            val clientId = cmd.getOptionValue("yonomiClientId")
            // A value of exactly UNDEFINED keeps the previous apiClientId. For example,
            // yonomiClientId=abc sets it, while yonomiClientId=UNDEFINED does not.
            if (clientId != "UNDEFINED") {
                config.yonomiDriverConfig.apiClientId = clientId
            }
        }
        if (cmd.hasOption("yonomiClientSecret")) {
            val clientSecret = cmd.getOptionValue("yonomiClientSecret")
            if (clientSecret != "UNDEFINED") {
                config.yonomiDriverConfig.apiClientSecret = clientSecret
            }
        }
        if (cmd.hasOption("yonomiApiUrl")) {
            // There is no UNDEFINED check for either URL, so that literal text would be stored as
            // the URL.
            config.yonomiDriverConfig.apiUrl = cmd.getOptionValue("yonomiApiUrl")
        }
        if (cmd.hasOption("yonomiPublicUrl")) {
            config.yonomiDriverConfig.publicUrl = cmd.getOptionValue("yonomiPublicUrl")
        }
        if (cmd.hasOption("yonomiNumExecutorThreads")) {
            // toInt throws for non-integer input. Since this is the last step, the earlier fields
            // are already applied when it fails.
            config.yonomiDriverConfig.numExecutorThreads =
                cmd.getOptionValue("yonomiNumExecutorThreads").toInt()
        }
    }
}
