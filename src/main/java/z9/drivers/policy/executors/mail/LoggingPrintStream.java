package z9.drivers.policy.executors.mail;

import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.LoggingOutputStream;

/**
 * PrintStream adapter that sends everything written to it to a Log4j logger at a fixed level.
 */
@Obfuscate
class LoggingPrintStream extends PrintStream {

    /**
     * Creates a print stream whose output is written to the given logger at the given level.
     */
    public LoggingPrintStream(Logger logger, Level level) {
      super(newLoggingOutputStream(logger, level));
    }

    /** The pipe of a new stream is connected at once; that cannot fail, so a failure is rethrown unchecked. */
    private static LoggingOutputStream newLoggingOutputStream(Logger logger, Level level) {
      try {
        return new LoggingOutputStream(logger, "", level);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }

}
