package z9.config

import org.apache.commons.cli.CommandLine
import org.apache.commons.cli.Options
import z9.obfuscation.Obfuscate
import z9.platform.DriverSpecificCommandLineOptions

@Obfuscate
class KoreLockDriverConfigCommandLineOptions : DriverSpecificCommandLineOptions {
    override fun addOptions(options: Options) {
        options.addOption("korelockClientId", true, "KoreLock client ID")
        options.addOption("korelockClientSecret", true, "KoreLock client secret")
        options.addOption("korelockApiUrl", true, "KoreLock API URL")
        options.addOption("korelockOauthUrl", true, "KoreLock OAuth URL for the default KoreLock brand")
        // The value is only stored. Nothing here substitutes the {brand} placeholder shown in the
        // help text's example.
        options.addOption(
            "korelockBrandedOauthUrlTemplate",
            true,
            "Template for branded OAuth URLs, e.g. https://{brand}.webmanager.cloud"
        )
        options.addOption("korelockUseAuthorizationCode", true, "Whether to use the KoreLock authorization code flow (true/false)")
        options.addOption("korelockAllowLocalDoorCreation", true, "Allow local door creation (true/false)")
        options.addOption("korelockPublicUrl", true, "KoreLock Public URL")
        options.addOption("korelockNumExecutorThreads", true, "KoreLock number of executor threads")
    }

    override fun applyCommandLine(cmd: CommandLine, config: Z9DaemonConfig) {
        if (cmd.hasOption("korelockClientId")) {
            val clientId = cmd.getOptionValue("korelockClientId")
            // The UNDEFINED check covers the client ID, secret, API URL, OAuth URL and branded
            // template. A value of exactly UNDEFINED leaves that field unchanged.
            if (clientId != "UNDEFINED") {
                config.koreLockDriverConfig.apiClientId = clientId
            }
        }
        if (cmd.hasOption("korelockClientSecret")) {
            val clientSecret = cmd.getOptionValue("korelockClientSecret")
            if (clientSecret != "UNDEFINED") {
                config.koreLockDriverConfig.apiClientSecret = clientSecret
            }
        }
        if (cmd.hasOption("korelockApiUrl")) {
            val apiUrl = cmd.getOptionValue("korelockApiUrl")
            if (apiUrl != "UNDEFINED") {
                config.koreLockDriverConfig.apiUrl = apiUrl
            }
        }
        if (cmd.hasOption("korelockOauthUrl")) {
            val oauthUrl = cmd.getOptionValue("korelockOauthUrl")
            if (oauthUrl != "UNDEFINED") {
                config.koreLockDriverConfig.oauthUrl = oauthUrl
            }
        }
        if (cmd.hasOption("korelockBrandedOauthUrlTemplate")) {
            val brandedOauthUrlTemplate = cmd.getOptionValue("korelockBrandedOauthUrlTemplate")
            if (brandedOauthUrlTemplate != "UNDEFINED") {
                config.koreLockDriverConfig.brandedOauthUrlTemplate = brandedOauthUrlTemplate
            }
        }
        if (cmd.hasOption("korelockUseAuthorizationCode")) {
            // Kotlin's toBoolean returns true only for "true" in any letter case. Any other text,
            // such as "yes" or "1", yields false rather than an error.
            config.koreLockDriverConfig.useAuthorizationCode =
                cmd.getOptionValue("korelockUseAuthorizationCode").toBoolean()
        }
        if (cmd.hasOption("korelockAllowLocalDoorCreation")) {
            config.koreLockDriverConfig.allowLocalDoorCreation =
                cmd.getOptionValue("korelockAllowLocalDoorCreation").toBoolean()
        }
        if (cmd.hasOption("korelockPublicUrl")) {
            // There is no UNDEFINED check here, so that text would be stored as the public URL.
            config.koreLockDriverConfig.publicUrl = cmd.getOptionValue("korelockPublicUrl")
        }
        if (cmd.hasOption("korelockNumExecutorThreads")) {
            // toInt throws NumberFormatException for a non-integer. Because this is the last step,
            // the fields set above it have already been updated.
            config.koreLockDriverConfig.numExecutorThreads =
                cmd.getOptionValue("korelockNumExecutorThreads").toInt()
        }
    }
}
