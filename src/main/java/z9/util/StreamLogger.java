/*
 * Runs as a thread that drains an input stream line by line and writes each line to a log4j logger
 * with a prefix, at a level chosen per line by a StreamLoggerFilter. Reading stops at end of
 * stream, on interrupt or on an I/O error. Exceptions end the thread quietly: they are logged at a
 * level that depends on their type rather than rethrown.
 */
package z9.util;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class StreamLogger extends Thread {
    final private BufferedReader reader;
    @CheckForNull final private Logger logger;
    final private String logPrefix;
    final private StreamLoggerFilter filter;

    public StreamLogger(@NonNull InputStream is, @CheckForNull Logger logger, String logPrefix, @NonNull Level level) {
        this(is, logger, logPrefix, new FixedPriorityStreamLoggerFilter(level));
    }

    public StreamLogger(@NonNull InputStream is, @CheckForNull Logger logger, String logPrefix, @NonNull StreamLoggerFilter filter) {
        // The reader decodes bytes with the platform default charset.
        reader = new BufferedReader(new InputStreamReader(is));
        this.logger = logger;
        this.logPrefix = logPrefix;
        this.filter = filter;
        setUncaughtExceptionHandler(Threads.loggingUncaughtExceptionHandler(logger, logPrefix));
    }

    @Override
    public void run() {
        try {
            // The interrupt flag is checked only between lines, so a readLine that is waiting for
            // input keeps waiting.
            while(!Thread.currentThread().isInterrupted()) {
                String line = reader.readLine();
                // A null line means end of stream, which ends the thread normally.
                if (line == null) return;

                // With no logger, lines are still read and discarded, so the stream keeps
                // draining.
                if (logger != null) {
                    Level level = filter.getPriority(line);
                    if(level != null) logger.log(level, logPrefix + line);
                }
            }
        } catch (InterruptedIOException e) {
            if(logger != null && logger.isTraceEnabled()) logger.trace(logPrefix + e);
        } catch (IOException e) {
            if(logger != null) logger.info(logPrefix + e);
        } catch(Exception e) {
            if(logger != null) logger.warn(logPrefix + e, e);
        }
    }
}
