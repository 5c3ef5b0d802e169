package z9.platform;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.config.Z9DaemonConfig;
import z9.obfuscation.Obfuscate;

/**
 * An instance of an implementation of this interface, if not null, provides for possible driver-specific 
 * configuration features (see {@link DriverInfo#driverSpecificCommandLineOptions}).
 */
@Obfuscate 
public interface DriverSpecificCommandLineOptions {
	/**
	 * Add the supported command line options specific to this driver on the given {@code options}
	 */
	public void addOptions(@NonNull Options options);
	
	/**
	 * Apply the supported command line options {@link DriverSpecificCommandLineOptions#addOptions(Options)} as configured
	 * in the {@code commandLine} onto the {@code daemonConfig}
	 */
	public void applyCommandLine(@NonNull CommandLine commandLine, @NonNull Z9DaemonConfig daemonConfig);
}
