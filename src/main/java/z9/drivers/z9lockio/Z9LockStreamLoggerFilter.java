/*
 * Assigns a log level to each line of lock process output by looking for a level name followed by
 * a space, and falls back to the level given at construction.
 */
package z9.drivers.z9lockio;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.logging.log4j.Level;

import z9.obfuscation.Obfuscate;
import z9.util.StreamLoggerFilter;

@Obfuscate
class Z9LockStreamLoggerFilter implements StreamLoggerFilter {
	
	private final Level defaultPriority;
	
	public Z9LockStreamLoggerFilter(final Level defaultPriority) {
		this.defaultPriority = defaultPriority;
	}
	
	@Override
	@SuppressWarnings("null")
	@CheckForNull
	public Level getPriority(final @NonNull String line) {
		// Checks run from most to least severe and the first match wins anywhere in the line, so a
		// line containing both "WARN " and "ERROR " is rated ERROR.
		if (line.indexOf("FATAL ") >= 0) return Level.FATAL;
		if (line.indexOf("ERROR ") >= 0) return Level.ERROR;
		if (line.indexOf("WARN ") >= 0) return Level.WARN;
		if (line.indexOf("INFO ") >= 0) return Level.INFO;
		if (line.indexOf("DEBUG ") >= 0) return Level.DEBUG;
		if (line.indexOf("TRACE ") >= 0) return Level.TRACE;
		return defaultPriority;
	}
}
