/*
 * Registers four flags, for the thread count, API username, password and URL, and copies each one
 * that is present into the second driver's settings object. The site, contact and event-listing
 * settings have no flag here. An absent flag leaves the existing value as it was.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.platform.DriverSpecificCommandLineOptions;

public class DormakabaSwitchApiDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions
{
    @Override
    public void addOptions( @NonNull Options options )
    {
        options.addOption( "switchNumExecutorThreads", true, "dormakaba Switch API number of executor threads" );
        options.addOption( "switchApiUsername",        true, "dormakaba Switch API username (user id)" );
        options.addOption( "switchApiPassword",        true, "dormakaba Switch API password (secret)" );
        options.addOption( "switchApiUrl",             true, "dormakaba Switch API URL" );
    }

    @Override
    public void applyCommandLine( @NonNull CommandLine cmd, @NonNull Z9DaemonConfig config )
    {
        if ( cmd.hasOption( "switchNumExecutorThreads" ) )
        {
            // A non-numeric thread count throws NumberFormatException before the three remaining
            // flags are read.
            config.getDormakabaSwitchApiDriverConfig().setNumExecutorThreads( Integer.parseInt( cmd.getOptionValue( "switchNumExecutorThreads" )));
        }
        if ( cmd.hasOption( "switchApiUsername" ) )
        {
            config.getDormakabaSwitchApiDriverConfig().setApiUsername( cmd.getOptionValue( "switchApiUsername" ));
        }
        if ( cmd.hasOption( "switchApiPassword" ) )
        {
            config.getDormakabaSwitchApiDriverConfig().setApiPassword( cmd.getOptionValue( "switchApiPassword" ));
        }
        if ( cmd.hasOption( "switchApiUrl" ) )
        {
            config.getDormakabaSwitchApiDriverConfig().setApiUrl( cmd.getOptionValue( "switchApiUrl" ));
        }
    }
}
