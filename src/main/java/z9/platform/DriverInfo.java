/*
 * Immutable description of one driver: the platform it serves, its name, its implementing class
 * name, its command-line abbreviation and three optional extras. The three constructors fill the
 * same final fields, and the shorter ones set the optional fields they do not take to null, so
 * readers must null-check every @CheckForNull field.
 */
package z9.platform;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import z9.obfuscation.Obfuscate;
import z9.om.dev.DevModRestriction;
import z9.om.dev.DevPlatform;

@Obfuscate 
public class DriverInfo {
	public final DevPlatform devPlatform;
	public final String driverName;
	public final String driverClassName;
    public final String commandLineAbbreviation;

	/**
	 * Null when the driver adds no command-line options of its own; otherwise its addOptions and
	 * applyCommandLine hooks extend the command line and apply it to the daemon config.
	 */
	@CheckForNull
	public final DriverSpecificCommandLineOptions driverSpecificCommandLineOptions;
	
	@CheckForNull
	public final DevModRestriction devModRestriction;

	@CheckForNull
	public final String localPolicyExecutionFilterClassName;
	
	/**
	 * Named null sentinels, so that a constructor call passing one shows which optional argument
	 * it leaves out.
	 */
	public static final String NO_LOCAL_POLICY_EXECUTION_FILTER = null;
	public static final DriverSpecificCommandLineOptions NO_DRIVER_SPECIFIC_COMMAND_LINE_OPTIONS = null;

	/**
	 * Sets neither a local policy execution filter nor a dev-mod restriction, so both fields end
	 * up null.
	 */
	public DriverInfo (
			DevPlatform devPlatform, 
			String driverName, 
			String driverClassName,
			String commandLineAbbreviation, 
			DriverSpecificCommandLineOptions driverSpecificCommandLineOptions) {
		this.devPlatform = devPlatform;
		this.driverName = driverName;
		this.driverClassName = driverClassName;
		this.commandLineAbbreviation = commandLineAbbreviation;
		this.localPolicyExecutionFilterClassName = NO_LOCAL_POLICY_EXECUTION_FILTER;
		this.driverSpecificCommandLineOptions = driverSpecificCommandLineOptions;
		this.devModRestriction = null;
	}

	/**
	 * Same as the five-argument form but with an explicit filter class name; the dev-mod
	 * restriction still stays null.
	 */
	public DriverInfo (
			DevPlatform devPlatform, 
			String driverName, 
			String driverClassName,
			String commandLineAbbreviation, 
			String localPolicyExecutionFilterClassName,
			DriverSpecificCommandLineOptions driverSpecificCommandLineOptions) {
		this.devPlatform = devPlatform;
		this.driverName = driverName;
		this.driverClassName = driverClassName;
		this.commandLineAbbreviation = commandLineAbbreviation;
		this.localPolicyExecutionFilterClassName = localPolicyExecutionFilterClassName;
		this.driverSpecificCommandLineOptions = driverSpecificCommandLineOptions;
		this.devModRestriction = null;
	}

	/**
	 * The only constructor that can set devModRestriction; passing null for it gives the same
	 * result as the six-argument form.
	 */
	public DriverInfo (
			DevPlatform devPlatform, 
			String driverName, 
			String driverClassName,
			String commandLineAbbreviation, 
			String localPolicyExecutionFilterClassName,
			DriverSpecificCommandLineOptions driverSpecificCommandLineOptions,
			DevModRestriction devModRestriction) {
		this.devPlatform = devPlatform;
		this.driverName = driverName;
		this.driverClassName = driverClassName;
		this.commandLineAbbreviation = commandLineAbbreviation;
		this.localPolicyExecutionFilterClassName = localPolicyExecutionFilterClassName;
		this.driverSpecificCommandLineOptions = driverSpecificCommandLineOptions;
		this.devModRestriction = devModRestriction;
	}
}
