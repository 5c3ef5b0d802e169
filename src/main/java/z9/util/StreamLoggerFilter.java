/*
 * Chooses the log level for each line that StreamLogger reads, and returning null drops that line.
 */
package z9.util;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.logging.log4j.Level;

import z9.obfuscation.Obfuscate;

@Obfuscate
public interface StreamLoggerFilter {
    @CheckForNull Level getPriority(@NonNull String line);
}
