package z9.drivers.policy.executors.mail;

import java.io.PrintStream;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;

/**
 * PrintStream adapter that sends everything written to it to a Log4j logger at a fixed level.
 */
@Obfuscate
class LoggingPrintStream extends PrintStream {

    /**
     * Creates a print stream whose output is written to the given logger at the given level.
     */
    public LoggingPrintStream(Logger logger, Level level) {
      super(new LoggingOutputStream(logger, level));
    }

}
