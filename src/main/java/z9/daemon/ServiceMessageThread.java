/*
 * Reads lines from standard input until it sees SHUTDOWN_REQUEST or the stream ends. The shutdown
 * line ends the loop and then asks the daemon to stop and exit. End of input ends the loop without
 * touching the daemon. Any other line is ignored after a 100 ms pause, and errors end the thread
 * with only an info-level log entry.
 */
package z9.daemon;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class ServiceMessageThread extends Thread {

    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(ServiceMessageThread.class, "z9.daemon", "ServiceMessageThread");

    public static final String SHUTDOWN_REQUEST = "SHUTDOWN_REQUEST";

    private final Z9Daemon daemon;

    public ServiceMessageThread(Z9Daemon z9Daemon) {
        this.daemon = z9Daemon;
    }

    @Override
    public void run() {
        boolean stopDaemon = false;
        boolean stop = false;
        try {
            logger.info("Started listening for service messages.");
            final BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
            while (!stop) {
                final String message = reader.readLine();
                // End of input, such as a closed pipe, leaves stopDaemon false, so the daemon
                // keeps running without this listener.
                if (message == null) {
                    logger.info("Read: null");
                    break;
                }
                if (NullSafe.equals(message, ServiceMessageThread.SHUTDOWN_REQUEST)) {
                    logger.info("Service message [" + message + "]");
                    stop = true;
                    stopDaemon = true;
                } else {
                    // This pauses the listener thread itself. An interrupt here lands in the catch
                    // below and ends listening.
                    sleep(100);
                    continue;
                }
            }
            logger.info("Stopped listening for service messages.");

            if (stopDaemon) {
                logger.info("Stopping daemon, and exiting");
                daemon.stopAndExit();
            }
        } catch (Exception e) {
            logger.info("Unexpected error while listening to service messages." + e, e);
        } catch (Throwable e) {
            logger.info("Unexpected error while listening to service messages." + e, e);
        }
    }

}
