package z9.util;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.logging.log4j.Level;

import z9.obfuscation.Obfuscate;

/**
 * Logs every line at the same level; a null level logs nothing.
 */
@Obfuscate
public class FixedPriorityStreamLoggerFilter implements StreamLoggerFilter {
    @CheckForNull private final Level level;

    public FixedPriorityStreamLoggerFilter(@CheckForNull Level level) {
        this.level = level;
    }

    @Override
    @CheckForNull
    public Level getPriority(@NonNull String line) {
        // The line is ignored; every line gets the level given at construction, and null means the
        // line is not logged.
        return level;
    }
}
