/*
 * Links command-line flags to the driver settings object held by the daemon configuration.
 * addOptions registers each flag as taking one value, and applyCommandLine later reads the parsed
 * result and copies each flag that is present into that settings object. Both methods must use the
 * same flag names. A flag that is registered but never read is ignored, and a flag that is read
 * but never registered cannot be present on a line that parsed successfully.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.obfuscation.Obfuscate;
import z9.platform.DriverSpecificCommandLineOptions;

@Obfuscate
public class DormakabaEvoDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions
{
    @Override
    public void addOptions( @NonNull Options options )
    {
        // The true argument makes each flag expect a value; the last argument is only the help
        // text.
        options.addOption( "dormakabaEvoApiKey",                  true, "dormakaba EVO API Key" );
        options.addOption( "dormakabaEvoTenantId",                true, "dormakaba EVO tenant ID" );
        options.addOption( "dormakabaEvoClientId",                true, "dormakaba EVO client ID" );
        options.addOption( "dormakabaEvoClientSecret",            true, "dormakaba EVO client secret" );
        options.addOption( "dormakabaEvoApiUrl",                  true, "dormakaba EVO API URL" );
        options.addOption( "dormakabaEvoOauthUrl",                true, "dormakaba EVO oauth URL" );
        options.addOption( "dormakabaEvoMobileAppId",             true, "dormakaba EVO mobile app ID" );
        options.addOption( "dormakabaEvoNumExecutorThreads",      true, "dormakaba EVO number of executor threads" );
        options.addOption( "dormakabaEvoTenantSweep",             true, "dormakaba EVO: delete tenant credentials and permissions no EVO controller in this database owns (true/false)" );
        options.addOption( "dormakabaEvoTenantSweepIntervalSecs", true, "dormakaba EVO seconds between tenant sweeps" );
        options.addOption( "dormakabaEvoTenantRefreshIntervalSecs", true, "dormakaba EVO seconds between refreshes of the tenant's sites and locks" );
        options.addOption( "dormakabaEvoWebhookCatchUpPollIntervalSecs", true, "dormakaba EVO seconds between catch-up event polls while webhooks deliver events" );
    }

    @Override
    public void applyCommandLine( @NonNull CommandLine cmd, @NonNull Z9DaemonConfig config )
    {
        // Each flag is checked on its own, so an absent flag leaves the value the config already
        // held, and a repeated flag yields its first value through getOptionValue. The settings
        // object returned by the daemon configuration must already exist, since a null here would
        // throw.
        if ( cmd.hasOption( "dormakabaEvoApiKey" ) )
        {
            config.getDormakabaEvoDriverConfig().setApiKey( cmd.getOptionValue( "dormakabaEvoApiKey" ) );
        }
        if ( cmd.hasOption( "dormakabaEvoTenantId" ) )
        {
            config.getDormakabaEvoDriverConfig().setApiTenantId( cmd.getOptionValue( "dormakabaEvoTenantId" ) );
        }
        if ( cmd.hasOption( "dormakabaEvoClientId" ) )
        {
            config.getDormakabaEvoDriverConfig().setApiClientId( cmd.getOptionValue( "dormakabaEvoClientId" ) );
        }
        if ( cmd.hasOption( "dormakabaEvoClientSecret" ) )
        {
            config.getDormakabaEvoDriverConfig().setApiClientSecret( cmd.getOptionValue( "dormakabaEvoClientSecret" ) );
        }
        if ( cmd.hasOption( "dormakabaEvoApiUrl" ) )
        {
            config.getDormakabaEvoDriverConfig().setApiUrl( cmd.getOptionValue( "dormakabaEvoApiUrl" ) );
        }
        if ( cmd.hasOption( "dormakabaEvoOauthUrl" ) )
        {
            config.getDormakabaEvoDriverConfig().setOauthUrl( cmd.getOptionValue("dormakabaEvoOauthUrl"));
        }
        if ( cmd.hasOption( "dormakabaEvoMobileAppId" ) )
        {
            // Integer.parseInt throws NumberFormatException for text such as "30s" or an empty
            // value. That ends the method with the earlier flags applied and the later ones not.
            config.getDormakabaEvoDriverConfig().setMobileAppId( Integer.parseInt( cmd.getOptionValue( "dormakabaEvoMobileAppId" )));
        }
        if ( cmd.hasOption( "dormakabaEvoNumExecutorThreads" ) )
        {
            config.getDormakabaEvoDriverConfig().setNumExecutorThreads( Integer.parseInt( cmd.getOptionValue( "dormakabaEvoNumExecutorThreads" )));
        }
        if ( cmd.hasOption( "dormakabaEvoTenantSweep" ) )
        {
            // Boolean.parseBoolean returns true only for "true" in any letter case, so "yes", "1"
            // or a typo sets false instead of failing.
            config.getDormakabaEvoDriverConfig().setTenantSweep( Boolean.parseBoolean( cmd.getOptionValue( "dormakabaEvoTenantSweep" )));
        }
        if ( cmd.hasOption( "dormakabaEvoTenantSweepIntervalSecs" ) )
        {
            config.getDormakabaEvoDriverConfig().setTenantSweepIntervalSecs( Integer.parseInt( cmd.getOptionValue( "dormakabaEvoTenantSweepIntervalSecs" )));
        }
        if ( cmd.hasOption( "dormakabaEvoTenantRefreshIntervalSecs" ) )
        {
            config.getDormakabaEvoDriverConfig().setTenantRefreshIntervalSecs( Integer.parseInt( cmd.getOptionValue( "dormakabaEvoTenantRefreshIntervalSecs" )));
        }
        if ( cmd.hasOption( "dormakabaEvoWebhookCatchUpPollIntervalSecs" ) )
        {
            config.getDormakabaEvoDriverConfig().setWebhookCatchUpPollIntervalSecs( Integer.parseInt( cmd.getOptionValue( "dormakabaEvoWebhookCatchUpPollIntervalSecs" )));
        }
    }
}
