/*
 * Implements the controller by driving the wrapped daemon directly: shutdown stops it, and reload
 * stops it and then starts it. Every fail variant logs at fatal level and then throws
 * UnsupportedOperationException, so callers of fail must expect an exception.
 */
package z9.daemon;

import org.apache.commons.daemon.Daemon;
import org.apache.commons.daemon.DaemonController;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class MainDaemonController implements DaemonController {

    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(MainDaemonController.class, "z9.daemon", "MainDaemonController");

    private final Daemon daemon;

    public MainDaemonController(Daemon daemon) {
        this.daemon = daemon;
    }

    public void shutdown() throws IllegalStateException {
        logger.info("shutdown");

        try {
            daemon.stop();
        } catch (Exception e) {
            // The failure is logged and then returned to the caller as a RuntimeException wrapping
            // the cause, not as IllegalStateException.
            logger.error(e, e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void reload() throws IllegalStateException {
        logger.info("reload");

        try {
            // If stop throws, start is never attempted and the daemon stays stopped.
            daemon.stop();
            daemon.start();
        } catch (Exception e) {
            logger.error(e, e);
            throw new RuntimeException(e);
        }
    }

    public void fail() throws IllegalStateException {
        logger.fatal("");
        throw new UnsupportedOperationException();
    }

    public void fail(String message) throws IllegalStateException {
        logger.fatal(message);
        throw new UnsupportedOperationException();
    }

    @Override
    public void fail(Exception exception) throws IllegalStateException {
        // The exception is passed as both the message and the throwable, so its stack trace
        // reaches the log.
        logger.fatal(exception, exception);
        throw new UnsupportedOperationException();
    }

    public void fail(String message, Exception exception) throws IllegalStateException {
        logger.fatal(message, exception);
        throw new UnsupportedOperationException();
    }

}
