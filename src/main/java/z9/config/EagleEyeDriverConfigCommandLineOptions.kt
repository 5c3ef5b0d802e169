package z9.config

import org.apache.commons.cli.CommandLine
import org.apache.commons.cli.Options
import z9.obfuscation.Obfuscate
import z9.platform.DriverSpecificCommandLineOptions

@Obfuscate
class EagleEyeDriverConfigCommandLineOptions : DriverSpecificCommandLineOptions {
    override fun addOptions(options: Options) {
        options.addOption("eagleEyeClientId", true, "Eagle Eye Networks client ID")
        options.addOption("eagleEyeClientSecret", true, "Eagle Eye Networks client secret")
        options.addOption("eagleEyePublicUrl", true, "Eagle Eye Networks public URL")
    }

    override fun applyCommandLine(cmd: CommandLine, config: Z9DaemonConfig) {
        if (cmd.hasOption("eagleEyeClientId")) {
            val clientId = cmd.getOptionValue("eagleEyeClientId")
            // The literal UNDEFINED counts as "not set". For example, eagleEyeClientId=UNDEFINED
            // keeps the prior apiClientId, while any other value, including an empty one, replaces
            // it. The comparison is case-sensitive, so "undefined" would be stored.
            if (clientId != "UNDEFINED") {
                config.videoDriverConfigs.eagleEyeDriverConfig.apiClientId = clientId
            }
        }
        if (cmd.hasOption("eagleEyeClientSecret")) {
            val clientSecret = cmd.getOptionValue("eagleEyeClientSecret")
            if (clientSecret != "UNDEFINED") {
                config.videoDriverConfigs.eagleEyeDriverConfig.apiClientSecret = clientSecret
            }
        }
        if (cmd.hasOption("eagleEyePublicUrl")) {
            val publicUrl = cmd.getOptionValue("eagleEyePublicUrl")
            if (publicUrl != "UNDEFINED") {
                config.videoDriverConfigs.eagleEyeDriverConfig.publicUrl = publicUrl
            }
        }
    }
}
