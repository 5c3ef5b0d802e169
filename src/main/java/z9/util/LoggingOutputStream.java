/*
 * Sends bytes written to this stream through a pipe to a StreamLogger thread, which reads the
 * other end and hands the text to the given logger, prefix and level. The constructor creates the
 * reader, connects the pipe and only then starts the thread, so the thread never reads an
 * unconnected pipe. close shuts down the thread and both pipe ends.
 */
package z9.util;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;

/**
 * Redirects output back to logger.
 */
@Obfuscate
public class LoggingOutputStream extends PipedOutputStream {
    
  /**
   * This is the class's own logger, used only to report failures in close; it is separate from the
   * logger passed to the constructor.
   */
  private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(
      LoggingOutputStream.class, "z9.util", "LoggingOutputStream");
    
  // ---- [ Instance fields and methods ] -------------------------------------
    
  private final PipedInputStream in = new PipedInputStream();
    
  private final StreamLogger streamLogger;

  /**
   * Connects the pipe and starts a thread that logs everything written to this stream.
   */
  public LoggingOutputStream(@CheckForNull final Logger logger, final String logPrefix,
                             final Level level) throws IOException {
    streamLogger = new StreamLogger(in, logger, logPrefix, level);
    connect(in);
    streamLogger.start();
  }
    
  @Override
  public void close() {
    try {
      // Each shutdown step has its own try block, so a failure in one step is logged and the
      // remaining steps still run.
      if (streamLogger != null) { streamLogger.interrupt(); }
    }
    catch (final Exception e) { logger.warn(e, e); }
    try {
      super.close();
    }
    catch (final Exception e) { logger.warn(e, e); }
    try {
      if (in != null) { in.close(); }
    }
    catch (final Exception e) { logger.warn(e, e); }
  }
    
}
