/*
 * Optionally waits, then reloads the daemon through the controller of the shared globals' context.
 * On success it gives the globals a fresh bootId from the current time. A delay of zero skips the
 * sleep, and any runtime failure is logged and rethrown.
 */
package z9.daemon;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public final class RestartDaemonTask implements Runnable {

    final static Logger logger = UnobfuscatedLoggerFactory.getLogger(RestartDaemonTask.class, "z9.daemon", "RestartDaemonTask");

    private final Z9DaemonGlobals daemonGlobals;

    private final int delayMillis;

    public RestartDaemonTask(Z9DaemonGlobals daemonGlobals) {
        this.daemonGlobals = daemonGlobals;
        this.delayMillis = 0;
    }

    public RestartDaemonTask(Z9DaemonGlobals daemonGlobals, int delayMillis) {
        this.daemonGlobals = daemonGlobals;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        try {
            if (delayMillis != 0) {
                logger.info("Sleeping delayMillis=" + delayMillis);
                try {
                    // An interrupt becomes a RuntimeException, which the outer catch logs and
                    // rethrows, so no reload happens.
                    Thread.sleep(delayMillis);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }

            logger.info("Reloading daemon");
            // This is null when the globals were built with the six-argument constructor.
            if (daemonGlobals.daemonContext == null) {
                throw new RuntimeException("No daemonContext");
            }
            daemonGlobals.daemonContext.getController().reload();

            // Set only after reload returns, so a failed reload keeps the old bootId.
            daemonGlobals.bootId = String.valueOf(System.currentTimeMillis());
            logger.info("Reloaded daemon");
        } catch (RuntimeException e) {
            logger.error(e, e);
            throw e;
        }
    }

}
