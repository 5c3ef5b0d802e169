/*
 * Handles any exception that escapes a thread in this group by reporting it and ending the process
 * with exit code 1. An OutOfMemoryError takes a short path: one fixed line to standard error, then
 * Runtime.halt, which skips shutdown hooks. Every other throwable is printed, logged as fatal, and
 * passed to the daemon controller's fail when both a context and a controller exist. System.exit
 * then runs. Each reporting step has its own catch-all, so one failing step cannot stop the later
 * steps or the exit.
 */
package z9.daemon;

import org.apache.commons.daemon.DaemonContext;
import org.apache.commons.daemon.DaemonController;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class DaemonThreadGroup extends ThreadGroup {

    private static final int FATAL_EXIT_CODE = 1;
    private static final boolean HALT_INSTEAD_OF_EXIT_ON_OUT_OF_MEMORY = true;

    private final DaemonContext daemonContext;
    private final org.apache.logging.log4j.Logger logger;

    public DaemonThreadGroup(ThreadGroup parentGroup, DaemonContext daemonContext, Logger logger) {
        super(parentGroup, "DaemonThreadGroup");

        this.daemonContext = daemonContext;
        this.logger = logger;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        boolean out_of_memory = false;
        try {
            // The class must match exactly, so a subclass of OutOfMemoryError takes the normal
            // path. The guard keeps a failure during this check from skipping the exit.
            if (e != null && e.getClass() == OutOfMemoryError.class) {
                out_of_memory = true;
            }
        } catch (Throwable e2) {
        }

        try {
            try {
                if (out_of_memory) {
                    System.err.println("UNCAUGHT EXCEPTION (DaemonThreadGroup): OutOfMemoryError");
                } else {
                    System.err.println("UNCAUGHT EXCEPTION (DaemonThreadGroup)");
                }
            } catch (Throwable e2) {
            }
            // Only the non-memory path builds strings, prints stack traces and calls the logger.
            if (!out_of_memory) {
                try {
                    System.err.println(e.getClass().getName());
                } catch (Throwable e2) {
                }
                try {
                    e.printStackTrace();
                } catch (Throwable e2) {
                }
                try {
                    logger.fatal("UNCAUGHT EXCEPTION in thread " + t.toString() + ": " + e, e);
                } catch (Throwable e2) {
                }
                try {
                    if (daemonContext != null) {
                        DaemonController daemonController = daemonContext.getController();
                        if (daemonController != null) {
                            // Any exception from fail is swallowed by the catch below, so the exit
                            // still runs. That includes the UnsupportedOperationException that
                            // MainDaemonController always throws.
                            daemonController.fail(new Exception(e));
                        }
                    }
                } catch (Throwable e2) {
                }
                try {
                    System.err.println("Exiting with FATAL_EXIT_CODE");
                } catch (Throwable e2) {
                }
                try {
                    logger.fatal("Exiting with FATAL_EXIT_CODE");
                } catch (Throwable e2) {
                }
            }
        } finally {
            // Because this runs in finally, the process ends even if an error escapes the inner
            // catches.
            if (out_of_memory) {
                if (HALT_INSTEAD_OF_EXIT_ON_OUT_OF_MEMORY) {
                    Runtime.getRuntime().halt(FATAL_EXIT_CODE);
                } else {
                    System.exit(FATAL_EXIT_CODE);
                }
            } else {
                System.exit(FATAL_EXIT_CODE);
            }
        }
    }

}
