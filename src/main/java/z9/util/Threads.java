/*
 * Creates scheduled executors and uncaught-exception handlers that log, and dumps thread states
 * with stack traces to a logger. The logThreads overloads funnel into one array-based formatter.
 * The form without a group climbs to the root thread group, the group form enumerates that group's
 * threads recursively into a growing array, and the collection form converts to an array.
 */
package z9.util;

import java.util.Collection;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;

@Obfuscate
public final class Threads {
    private Threads() {}

    public static ScheduledExecutorService newScheduledExecutorService(ThreadGroup threadGroup, String name, int corePoolSize) {
        ThreadFactory threadFactory = namedThreadFactory(threadGroup, name);
        return new ScheduledThreadPoolExecutor(corePoolSize, threadFactory);
    }

    public static ScheduledExecutorService newScheduledExecutorService(ThreadFactory threadFactory, int corePoolSize) {
        return new ScheduledThreadPoolExecutor(corePoolSize, threadFactory);
    }

    public static ThreadFactory namedThreadFactory(ThreadGroup threadGroup, String name) {
        return new NamedDefaultThreadFactory(threadGroup, name);
    }

    public static Thread.UncaughtExceptionHandler loggingUncaughtExceptionHandler(Logger logger) {
        return loggingUncaughtExceptionHandler(logger, null);
    }
    
    /**
     * The handler dereferences logger only when an exception arrives, so it needs a non-null
     * logger then. A null prefix logs just the exception text.
     */
    public static Thread.UncaughtExceptionHandler loggingUncaughtExceptionHandler(Logger logger, String logPrefix) {
        return (t, e) -> {
            logger.error("UNCAUGHT: " + (logPrefix == null ? e : (logPrefix + e)), e);
        };
    }

    public static void logThreads(Logger logger) {
        ThreadGroup rootGroup = Thread.currentThread().getThreadGroup();
        ThreadGroup parentGroup;
        // Walks parent links to the top group, so the dump covers every thread reachable from the
        // current thread's group tree.
        while((parentGroup = rootGroup.getParent()) != null) {
            rootGroup = parentGroup;
        }

        logThreads(logger, rootGroup);
    }

    public static void logThreads(Logger logger, ThreadGroup threadGroup) {
        // activeCount is only an estimate, so enumerate is retried with a doubled array whenever
        // it fills the array exactly, since a full array may have left threads out. For example,
        // an estimate of 5 that returns 5 grows the array to 10, and a return of 7 then ends the
        // loop.
        Thread[] threads = new Thread[threadGroup.activeCount()];
        // Grow the array until it can hold all threads; an empty array must still grow
        while(threadGroup.enumerate(threads, true) == threads.length) {
            threads = new Thread[Math.max(1, threads.length*2)];
        }

        logThreads(logger, threads);
    }

    public static void logThreads(Logger logger, Collection<Thread> threads) {
        Thread[] threadArray =  threads.toArray(new Thread[0]);
        logThreads(logger, threadArray);
    }

    /**
     * Builds one message with a header line per thread and one indented line per stack frame, then
     * logs it in a single info call so the whole dump is one log entry.
     */
    public static void logThreads(Logger logger, Thread[] threads) {
        StringBuilder b = new StringBuilder();
        b.append("\n");
        for(Thread thread : threads) {
            // Slots that enumerate left unfilled are null and are skipped.
            if(thread == null) continue;

            b.append(String.format("%s\n",
                    String.format("Thread %1$d [%2$s] (%3$s) priority=%4$d group=[%5$s]",
                            thread.getId(),
                            thread.getName(),
                            thread.getState(),
                            thread.getPriority(),
                            thread.getThreadGroup() == null ? "" : thread.getThreadGroup().getName()
                    )));

            for(StackTraceElement e : thread.getStackTrace()) {
                b.append(String.format(" %s\n",
                        String.format("%1$s.%2$s(%3$s:%4$d)",
                                e.getClassName(),
                                e.getMethodName(),
                                e.getFileName(),
                                e.getLineNumber()
                        )));
            }

            b.append("\n");
        }

        logger.info(b);
    }
}
