/*
 * Defines the web application's command-line switches and applies them to the daemon's
 * WebAppConfig. Endpoint options are delegated to a WebServerCommandLineOptions built with the
 * "wa" prefix, which receives the config's endpoint list. Every other option sets one WebAppConfig
 * property only when it is given, so values from the config constructor or a loaded file otherwise
 * stay in effect. addOptions must register on the Options used for parsing before applyCommandLine
 * runs.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.platform.DriverSpecificCommandLineOptions;

public class WebAppConfigCommandLineOptions implements DriverSpecificCommandLineOptions {
    final static String APP="Z9/FL=X JSON/REST API";
    /**
     * One instance per options object, used both to register and to apply the endpoint options,
     * with "wa" as its option prefix and APP for its descriptions.
     */
    final WebServerCommandLineOptions webServerCommandLineOptions=new WebServerCommandLineOptions("wa",APP);

    @Override
    public void addOptions(@NonNull Options options) {
        webServerCommandLineOptions.addOptions(options);

        // Help descriptions start with the API name, for example "Z9/FL=X JSON/REST API: Enable
        // web UI". oauth_ks and oauth_kspass do not use this prefix.
        String appPrefix=APP+": ";
        options.addOption( "wastatic", false, appPrefix+"Enable web UI");
        options.addOption( "wastaticx", false, appPrefix+"Disable web UI");
        options.addOption( "wastaticpath", true, appPrefix+"Web UI path");
        options.addOption( "wadebug", false, appPrefix+"Enable debug web app (Deprecated)");
        options.addOption( "wadebugx", false, appPrefix+"Disable debug web app (Deprecated)");
        options.addOption("helpContentPath", true, appPrefix+"Help content path for web UI");
        options.addOption("brandingPackagePath", true, appPrefix+"Branding package .zip path for web UI");
        options.addOption("brandingOverridePath", true, appPrefix+"Branding override path (for unpacked branding package) for web UI");
        options.addOption("brandingHostEnv", true, appPrefix+"Environment name to use to construct true host name from host in branding package");
        options.addOption("publicUrl", true, appPrefix+"Public URL of web UI");
        options.addOption("enableSwaggerFile", false, appPrefix+"Enable serving of Swagger YAML file at /z9flex-swagger-all.yaml");
        options.addOption( "enableOauth", true, appPrefix+"Enable OAuth authentication (true/false)");
        options.addOption( "oauth_ks", true, "OAuth Authentication: Keystore" );
        options.addOption( "oauth_kspass", true, "OAuth Authentication: Keystore password" );
        options.addOption( "enableOauthCimd", true, appPrefix+"Enable OAuth CIMD (https URL client_id) support (true/false)");
        options.addOption( "oauthCimdAllowedHosts", true, appPrefix+"Comma-separated allowlist of CIMD client_id hosts (optional)");
    }

    @Override
    public void applyCommandLine(@NonNull CommandLine cmd, @NonNull Z9DaemonConfig config) {

        // Endpoint options go first, into the list object that getWebServerConfigs returns, so the
        // changes land directly in the config's WebServerConfig entries.
        webServerCommandLineOptions.applyCommandLine(cmd,config.getWebAppConfig().getWebServerConfigs());

        // The enable check runs before the disable check, so when both wastatic and wastaticx are
        // given the UI ends up disabled. wadebug and wadebugx follow the same rule.
        if (cmd.hasOption("wastatic")) {
            config.getWebAppConfig().setEnableStaticApp(true);
        }
        if (cmd.hasOption("wastaticx")) {
            config.getWebAppConfig().setEnableStaticApp(false);
        }
        // getOptionValue returns null when the option is absent, which keeps the current path. An
        // empty-string argument is still applied.
        String staticAppPath = cmd.getOptionValue("wastaticpath");
        if (staticAppPath!=null) {
            config.getWebAppConfig().setStaticAppPath(staticAppPath);
        }
        if (cmd.hasOption("wadebug")) {
            config.getWebAppConfig().setEnableDebugApp(true);
        }
        if (cmd.hasOption("wadebugx")) {
            config.getWebAppConfig().setEnableDebugApp(false);
        }

        String helpContentPath = cmd.getOptionValue("helpContentPath");
        if (helpContentPath!=null) {
            config.getWebAppConfig().setHelpContentPath(helpContentPath);
        }
        String brandingPackagePath = cmd.getOptionValue("brandingPackagePath");
        if (brandingPackagePath!=null) {
            config.getWebAppConfig().setBrandingPackagePath(brandingPackagePath);
        }
        String brandingOverridePath = cmd.getOptionValue("brandingOverridePath");
        if (brandingOverridePath != null) {
            config.getWebAppConfig().setBrandingOverridePath(brandingOverridePath);
        }

        String brandingHostEnv = cmd.getOptionValue("brandingHostEnv");
        if (brandingHostEnv != null) {
            config.getWebAppConfig().setBrandingHostEnv(brandingHostEnv);
        }
        String publicUrl = cmd.getOptionValue("publicUrl");
        if (publicUrl != null) {
            config.getWebAppConfig().setPublicUrl(publicUrl);
        }

        // A no-argument flag: its presence sets true, and nothing here sets it to false, so
        // leaving it out keeps the earlier value, which is null by default.
        if (cmd.hasOption("enableSwaggerFile")) {
            config.getWebAppConfig().setEnableSwaggerFile(true);
        }

        if (cmd.hasOption("enableOauth")) {
            // Boolean.parseBoolean returns true only for "true", ignoring case. Any other text,
            // such as "yes" or "1", stores false instead of failing.
            config.getWebAppConfig().setEnableOauth(Boolean.parseBoolean(cmd.getOptionValue("enableOauth")));
        }
        String oauthKs = cmd.getOptionValue("oauth_ks");
        if (oauthKs!=null) {
            // Changes the existing OAuth KeystoreConfig in place rather than replacing it, so any
            // WebAppConfig copy sharing that object sees the new path too.
            config.getWebAppConfig().getOauthKeystoreConfig().setKeystore(oauthKs);
        }
        String oauthKspass = cmd.getOptionValue("oauth_kspass");
        if (oauthKspass!=null) {
            config.getWebAppConfig().getOauthKeystoreConfig().setKeystorePassword(oauthKspass);
        }

        // Parsed the same way as enableOauth: any text other than "true" (case-insensitive) stores
        // false.
        if (cmd.hasOption("enableOauthCimd")) {
            config.getWebAppConfig().setEnableOauthCimd(Boolean.parseBoolean(cmd.getOptionValue("enableOauthCimd")));
        }
        String oauthCimdAllowedHosts = cmd.getOptionValue("oauthCimdAllowedHosts");
        if (oauthCimdAllowedHosts!=null) {
            config.getWebAppConfig().setOauthCimdAllowedHosts(oauthCimdAllowedHosts);
        }
    }
}
