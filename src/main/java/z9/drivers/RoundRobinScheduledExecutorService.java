package z9.drivers;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Executes immediate and scheduled runnables per device unid in a round-robin manner,
 * high priority first.
 */
@Obfuscate
public class RoundRobinScheduledExecutorService {
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(RoundRobinScheduledExecutorService.class,
            "z9.drivers", "RoundRobinScheduledExecutorService");
    private static final boolean LOGGING_ENABLED = false;

    private final ThreadGroup threadGroup;
    private final String name;
    private final ExecutorThreadPool executorThreadPool;
    /**
     * Checked without the lock by submit and schedule; a task racing with shutdownNow may still be
     * queued after the queues are cleared, and it is then never run because the threads stop.
     */
    private volatile boolean shuttingDown = false;
    private final int runnableTookTooLongWarningThresholdMillis;
    private final long queueWaitWarningThresholdMillis;
    /**
     * Incremented on every wake under the monitor; an executor thread compares it with the value
     * read before searching, so a wake that lands between an empty search and wait() is not lost.
     */
    @GuardedBy("this")
    private long wakeVersion = 0;

    /**
     * Package-private test hook. Invoked by an {@link ExecutorThread} after it found no work,
     * before it decides how long to wait. Always {@code null} in production.
     */
    @CheckForNull
    volatile Runnable afterFindingNoWorkForTest;

    /**
     * Default warning threshold for tasks waiting in the queue too long.
     * 60 seconds.
     */
    static final long DEFAULT_QUEUE_WAIT_WARNING_THRESHOLD_MILLIS = 60_000L;

    public enum Priority {
        NORMAL,
        HIGH,
    }

    /**
     * Scan order for getNextRunnable: every HIGH task across all of a thread's devices is taken
     * before any NORMAL task.
     */
    private static final Priority[] ORDERED_PRIORITY = new Priority[] {
            Priority.HIGH, // execute HIGH first...
            Priority.NORMAL, // ... then NORMAL
    };

    /**
     * Sentinel key for tasks submitted with a null devUnid; addDevUnid always maps it to thread 0.
     */
    private static final int NULL_DEV_UNID = -1;

    /**
     * Internally used object to store tasks in a queue.
     */
    static class QueuedRunnable implements Runnable {
        final Runnable r;
        final String taskName;
        final String logPrefix;
        /**
         * For immediate tasks this is the submit time, for scheduled tasks the scheduled execution
         * time, so the queue-wait warning measures delay past eligibility, not past submission.
         */
        final long eligibleAtMillis;

        QueuedRunnable(
                @NonNull final Runnable r,
                @NonNull final String taskName,
                @NonNull final String logPrefix,
                final long eligibleAtMillis) {
            this.r = r;
            this.taskName = taskName;
            this.logPrefix = logPrefix;
            this.eligibleAtMillis = eligibleAtMillis;
        }

        @Override
        public void run() {
            r.run();
        }

        @Override
        public String toString() {
            return r.toString();
        }
    }

    private static class ScheduledTask {
        public final QueuedRunnable r;
        public final long executeAtMillis;

        public ScheduledTask(final QueuedRunnable r,
                final long executeAtMillis) {
            this.r = r;
            this.executeAtMillis = executeAtMillis;
        }
    }

    private static class ScheduledTaskComparator
        implements Comparator<ScheduledTask> {
        @Override
        public int compare(ScheduledTask arg0, ScheduledTask arg1) {
            return Long.compare(arg0.executeAtMillis, arg1.executeAtMillis);
        }
    };

    private static final ScheduledTaskComparator scheduledTaskComparator = new ScheduledTaskComparator();

    private static class DevTaskQueueSinglePriority {
        /**
         * Waiting tasks that are eligible for immediate execution.
         * Tasks are added to the end and retrieved from the start (FIFO).
         */
        public final List<QueuedRunnable> taskQueue = new LinkedList<>();

        /**
         * Tasks waiting until their scheduled time is reached.
         * Tasks are sorted by execution time and retrieved from the start.
         */
        public final List<ScheduledTask> scheduledTasks = new LinkedList<>();

        /**
         * Find next runnable in this queue.
         *
         * @return the next runnable, or <code>null</code> if nothing is due
         */
        @CheckForNull
        QueuedRunnable getNextRunnable() {
            // Read once, so all scheduled tasks in this scan are compared against the same
            // instant.
            final long now = System.currentTimeMillis();

            // look for scheduled tasks first
            for (ScheduledTask t : scheduledTasks) {
                // Due scheduled tasks are served before immediate ones of the same priority, which
                // keeps a busy FIFO from starving timers.
                if (t.executeAtMillis <= now) {
                    // Removing during the for-each is allowed only because the method returns
                    // right away and the iterator is never advanced again.
                    scheduledTasks.remove(t);
                    return t.r; // takeout
                }
            }

            if (!taskQueue.isEmpty()) {
                // a task was found
                return taskQueue.remove(0); // takeout
            } else {
                return null;
            }
        }

        /**
         * Get time stamp in millis of next scheduled runnable in this queue.
         *
         * @return time stamp in millis of next scheduled runnable, or <code>null</code> if nothing found
         */
        @CheckForNull
        Long getNextScheduledRunnableMillis() {
            if (scheduledTasks.isEmpty()) {
                return null;
            }
            // The list is kept sorted by schedule(), so the head is the earliest time.
            return scheduledTasks.get(0).executeAtMillis;
        }
    }

    private static class DevTaskQueue {
        /**
         * The queues per priority, each holding immediate and scheduled runnables.
         */
        public final Map<Priority, DevTaskQueueSinglePriority> priorityToDevTaskQueueSinglePriority = new HashMap<>();

        /**
         * @param priority
         * @return the {@link DevTaskQueueSinglePriority} with given priority, created if not present
         */
        public DevTaskQueueSinglePriority getOrCreateDevTaskQueueSinglePriority(@NonNull Priority priority) {
            DevTaskQueueSinglePriority result = priorityToDevTaskQueueSinglePriority.get(priority);
            if (result == null) {
                result = new DevTaskQueueSinglePriority();
                priorityToDevTaskQueueSinglePriority.put(priority, result);
            }
            return result;
        }

        /**
         * Find next runnable with priority.
         *
         * @param priority
         * @return the next runnable
         */
        @CheckForNull
        QueuedRunnable getNextRunnable(
                @NonNull Priority priority) {
            final DevTaskQueueSinglePriority devTaskQueueSinglePriority = priorityToDevTaskQueueSinglePriority
                    .get(priority);
            if (devTaskQueueSinglePriority == null) {
                return null;
            }
            return devTaskQueueSinglePriority.getNextRunnable();
        }

        /**
         * Get time stamp in millis of next scheduled runnable with priority in this queue.
         *
         * @param priority
         * @return time stamp in millis of next scheduled runnable, or <code>null</code> if nothing found
         */
        @CheckForNull
        Long getNextScheduledRunnableMillis(@NonNull final Priority priority) {
            final DevTaskQueueSinglePriority devTaskQueueSinglePriority = priorityToDevTaskQueueSinglePriority
                    .get(priority);
            if (devTaskQueueSinglePriority == null) {
                return null;
            }
            return devTaskQueueSinglePriority.getNextScheduledRunnableMillis();
        }
    }

    /**
     * Protected with <code>synchronized(this)</code>.
     */
    @GuardedBy("this")
    private final Set<Integer> allDevUnids = new TreeSet<>();

    /**
     * Protected with <code>synchronized(this)</code>.
     */
    @GuardedBy("this")
    private final Map<Integer, DevTaskQueue> devUnidToTaskQueue =
            new HashMap<>();

    /**
     * How often the idle thread should wake up to check state if no work is found.
     * This is a failsafe mechanism if new work notifications are missed for any reason.
     */
    static final int IDLE_CHECK_INTERVAL = 1000;

    /**
     * Convenience constructor.
     * Will log warnings for runnables that wait longer than {@link #DEFAULT_QUEUE_WAIT_WARNING_THRESHOLD_MILLIS} in the queue.
     *
     * @param threadGroup
     * @param name
     * @param numExecutorThreads
     */
    public RoundRobinScheduledExecutorService(@NonNull final ThreadGroup threadGroup,
            @NonNull final String name,
            final int numExecutorThreads) {
        this(threadGroup, name, numExecutorThreads, DEFAULT_QUEUE_WAIT_WARNING_THRESHOLD_MILLIS);
    }

    /**
     * Convenience constructor for single-threaded executor with default queue wait warning threshold.
     *
     * @param threadGroup
     * @param name
     */
    public RoundRobinScheduledExecutorService(@NonNull final ThreadGroup threadGroup,
            @NonNull final String name) {
        this(threadGroup, name, 1);
    }

    /**
     * Package-private constructor for cases where we wish to explicitly provide the queue wait warning threshold.
     * Set to 0 to disable queue time warnings.
     *
     * @param threadGroup
     * @param name
     * @param numExecutorThreads must be at least 1
     * @param queueWaitWarningThresholdMillis
     */
    RoundRobinScheduledExecutorService(@NonNull final ThreadGroup threadGroup,
            @NonNull final String name,
            final int numExecutorThreads,
            final long queueWaitWarningThresholdMillis) {
        if (numExecutorThreads < 1) {
            throw new IllegalArgumentException("insufficient numExecutorThreads=" + numExecutorThreads);
        }
        this.threadGroup = threadGroup;
        this.name = name;
        // 20 seconds
        this.runnableTookTooLongWarningThresholdMillis = 20000;
        this.queueWaitWarningThresholdMillis = queueWaitWarningThresholdMillis;
        executorThreadPool = new ExecutorThreadPool(threadGroup, name, numExecutorThreads);
        executorThreadPool.start();
    }

    public List<Thread> getAllThreads() {
        return executorThreadPool.getAllThreads();
    }

    /**
     * @return the name of the executor thread that runs tasks submitted without devUnid
     */
    @NonNull
    public String getNullDevUnidThreadName() {
        // Thread 0 is the one addDevUnid assigns NULL_DEV_UNID to.
        return executorThreadPool.executorThreads[0].getName();
    }

    /**
     * Protected with <code>synchronized(this)</code>.
     *
     * @param devUnid
     * @return the task queue for the device
     */
    @NonNull
    @GuardedBy("this")
    private DevTaskQueue getOrCreateDevTaskQueue(@NonNull Integer devUnid) {
        // First use of a devUnid registers it with exactly one executor thread; the queue stays in
        // the map afterwards, so the device keeps that thread.
        DevTaskQueue q = devUnidToTaskQueue.get(devUnid);
        if (q == null) {
            q = new DevTaskQueue();
            devUnidToTaskQueue.put(devUnid, q);
            allDevUnids.add(devUnid);
            executorThreadPool.addDevUnid(devUnid);
        }
        return q;
    }

    /**
     * Wrap plain {@link Runnable} into {@link QueuedRunnable}.
     *
     * @param r
     * @param logPrefix
     * @param eligibleAtMillis
     * @return The wrapped runnable
     */
    private QueuedRunnable wrapRunnable(@NonNull final Runnable r,
            @NonNull final String logPrefix,
            final long eligibleAtMillis) {
        final Runnable timed = (runnableTookTooLongWarningThresholdMillis > 0
                ? new TimedRunnable(r, logger, logPrefix, runnableTookTooLongWarningThresholdMillis)
                : r);
        // Anonymous and lambda classes can have an empty simple name; the full class name is used
        // then so the warning still names the task.
        final String simpleName = r.getClass().getSimpleName();
        return new QueuedRunnable(timed,
                simpleName.isEmpty() ? r.getClass().getName() : simpleName,
                logPrefix,
                eligibleAtMillis);
    }

    /**
     * @param devUnid
     * @return the log prefix
     */
    static String logPrefix(@CheckForNull Integer devUnid) {
        return "[devUnid=" + devUnid + "] ";
    }

    /**
     * Schedule the runnable immediately for execution with {@link Priority#NORMAL}.
     *
     * @param devUnid
     * @param r
     */
    public void submit(@CheckForNull Integer devUnid,
            @NonNull final Runnable r) {
        final String logPrefix = logPrefix(devUnid);
        submit(devUnid, logPrefix, r, Priority.NORMAL);
    }

    /**
     * Schedule the runnable immediately for execution with given priority.
     *
     * @param devUnid
     * @param r
     * @param priority
     */
    public void submit(@CheckForNull Integer devUnid,
            @NonNull final Runnable r,
            Priority priority) {
        final String logPrefix = logPrefix(devUnid);
        submit(devUnid, logPrefix, r, priority);
    }

    /**
     * Same as {@link #submit(Integer, Runnable)}, but pre-calculated log prefix made by {@link #logPrefix(Integer)}.
     *
     * @param devUnid
     * @param logPrefix
     * @param r
     */
    public void submit(@CheckForNull Integer devUnid,
            @NonNull final String logPrefix,
            @NonNull final Runnable r) {
        submit(devUnid, logPrefix, r, Priority.NORMAL);
    }

    /**
     * Same as {@link #submit(Integer, Runnable, Priority)}, but pre-calculated log prefix made by {@link #logPrefix(Integer)}.
     *
     * @param devUnid
     * @param logPrefix
     * @param r
     * @param priority
     */
    public void submit(@CheckForNull Integer devUnid,
            @NonNull final String logPrefix,
            @NonNull final Runnable r,
            Priority priority) {
        // Null is mapped before the shutdown check; schedule() does these in the other order,
        // which makes no difference to the outcome.
        if (devUnid == null) {
            devUnid = NULL_DEV_UNID;
        }
        if (shuttingDown) {
            return; // don't schedule new runnables while shutting down
        }
        synchronized (this) {
            final DevTaskQueue q = getOrCreateDevTaskQueue(devUnid);
            q.getOrCreateDevTaskQueueSinglePriority(priority).taskQueue.add(
                    wrapRunnable(r, logPrefix, System.currentTimeMillis())
                    );
            // Wakes all threads even though only the owning thread can take the task; the others
            // recheck and go back to waiting.
            wakeExecutorThreads();
        }
    }

    /**
     * Wake up if new work may be available.
     * Caller must be synchronized on {@code this}.
     */
    @GuardedBy("this")
    private void wakeExecutorThreads() {
        wakeVersion++;
        notifyAll();
    }

    /**
     * Convert time in {@link TimeUnit} to milliseconds.
     *
     * @param timeValue
     * @param timeUnit
     * @return time value in milliseconds
     */
    static long toMillis(int timeValue,
            @NonNull TimeUnit timeUnit) {
        switch (timeUnit) {
            // Widened to long before multiplying, so for example 30 DAYS gives 30 * 86,400,000 =
            // 2,592,000,000 ms without int overflow. Other TimeUnit values are rejected.
            case MILLISECONDS: return timeValue;
            case SECONDS: return timeValue * 1_000L;
            case MINUTES: return timeValue * 1_000L * 60L;
            case HOURS: return timeValue * 1_000L * 60L * 60L;
            case DAYS: return timeValue * 1_000L * 60L * 60L * 24L;
            default: throw new IllegalArgumentException("" + timeUnit);
        }
    }

    /**
     * Schedule runnable after given delay with default priority {@link Priority#NORMAL}
     *
     * @param devUnid
     * @param r
     * @param timeValue
     * @param timeUnit
     */
    public void schedule(@CheckForNull Integer devUnid,
            @NonNull final Runnable r,
            int timeValue,
            @NonNull final TimeUnit timeUnit) {
        final String logPrefix = logPrefix(devUnid);
        schedule(devUnid, logPrefix, r, timeValue, timeUnit, Priority.NORMAL);
    }

    /**
     * Schedule runnable after given delay with given priority.
     *
     * @param devUnid
     * @param r
     * @param timeValue
     * @param timeUnit
     * @param priority
     */
    public void schedule(@CheckForNull Integer devUnid,
            @NonNull final Runnable r,
            int timeValue,
            @NonNull final TimeUnit timeUnit,
            @NonNull final Priority priority) {
        final String logPrefix = logPrefix(devUnid);
        schedule(devUnid, logPrefix, r, timeValue, timeUnit, priority);
    }

    /**
     * Same as {@link #schedule(Integer, Runnable, int, TimeUnit)}, but pre-calculated log prefix made by {@link #logPrefix(Integer)}.
     *
     * @param devUnid
     * @param logPrefix
     * @param r
     * @param timeValue
     * @param timeUnit
     */
    public void schedule(@CheckForNull Integer devUnid,
            @NonNull final String logPrefix,
            @NonNull final Runnable r,
            int timeValue,
            @NonNull final TimeUnit timeUnit) {
        schedule(devUnid, logPrefix, r, timeValue, timeUnit, Priority.NORMAL);
    }

    /**
     * Same as {@link #schedule(Integer, Runnable, int, TimeUnit, Priority)}, but pre-calculated log prefix made by {@link #logPrefix(Integer)}.
     *
     * @param devUnid
     * @param logPrefix
     * @param r
     * @param timeValue
     * @param timeUnit
     * @param priority
     */
    public void schedule(@CheckForNull Integer devUnid,
            @NonNull final String logPrefix,
            @NonNull final Runnable r,
            int timeValue,
            @NonNull final TimeUnit timeUnit,
            @NonNull final Priority priority) {
        if (shuttingDown) {
            return; // don't schedule new runnables while shutting down
        }
        if (devUnid == null) {
            devUnid = NULL_DEV_UNID;
        }
        synchronized (this) {
            final DevTaskQueue q = getOrCreateDevTaskQueue(devUnid);
            final DevTaskQueueSinglePriority devTaskQueueSinglePriority = q
                    .getOrCreateDevTaskQueueSinglePriority(priority);
            // A negative delay gives a time in the past, so the task is due on the next scan.
            final long executeAtMillis = System.currentTimeMillis() + toMillis(timeValue, timeUnit);
            devTaskQueueSinglePriority.scheduledTasks.add(
                    new ScheduledTask(
                            wrapRunnable(r, logPrefix, executeAtMillis),
                            executeAtMillis));

            // keep sorted order by scheduled time
            devTaskQueueSinglePriority.scheduledTasks.sort(scheduledTaskComparator);
            wakeExecutorThreads();
        }
    }

    /**
     * Find a runnable in the {@link DevTaskQueue} in round-robin manner.
     * High priority first.
     *
     * @param roundRobinState
     * @return the next runnable
     */
    @CheckForNull
    QueuedRunnable getNextRunnable(@NonNull final ExecutorThreadRoundRobinState roundRobinState) {
        for (Priority priority : ORDERED_PRIORITY) {
            final QueuedRunnable r = getNextRunnable(priority, roundRobinState);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /**
     * Find a runnable with given priority in the {@link DevTaskQueue} in round-robin manner.
     *
     * @param priority
     * @param roundRobinState
     * @return the next runnable
     */
    @CheckForNull
    QueuedRunnable getNextRunnable(@NonNull Priority priority,
            @NonNull final ExecutorThreadRoundRobinState roundRobinState) {
        synchronized (this) {
            // Only this thread's own devices are scanned, so one busy device cannot hold up
            // devices served by another thread.
            final Set<Integer> devUnids = roundRobinState.devUnids;
            final int maxIterations = devUnids.size();
            if (maxIterations == 0) {
                return null;
            }
            // The iterator is kept between calls so the next search starts after the device served
            // last; addDevUnid resets it to null when the set changes, which avoids a
            // ConcurrentModificationException.
            if (roundRobinState.roundRobinDevIterator == null
                    || !roundRobinState.roundRobinDevIterator.hasNext()) {
                // renew iterator
                roundRobinState.roundRobinDevIterator = devUnids.iterator();
            }
            if (!roundRobinState.roundRobinDevIterator.hasNext()) {
                roundRobinState.roundRobinDevIterator = null;
                return null;
            }
            /** loop through all existing groups */
            for (int i = 0; i < maxIterations; i++) {
                /** go through iterator */
                if (!roundRobinState.roundRobinDevIterator.hasNext()) {
                    roundRobinState.roundRobinDevIterator = devUnids.iterator();
                }

                final Integer devUnid = roundRobinState.roundRobinDevIterator.next();
                if (devUnid == null) {
                    continue;
                }

                final DevTaskQueue q = devUnidToTaskQueue.get(devUnid);
                if (q != null) {
                    final QueuedRunnable r = q.getNextRunnable(priority);
                    if (r != null) {
                        return r;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Get time stamp in millis of next scheduled runnable among the devices of the given thread.
     *
     * @param executorThreadRoundRobinState
     * @return time stamp in millis of next scheduled runnable, or <code>null</code> if nothing found
     */
    @CheckForNull
    Long getNextScheduledRunnableMillis(ExecutorThreadRoundRobinState executorThreadRoundRobinState) {
        synchronized (this) {
            Long result = null;
            final Set<Integer> devUnids = executorThreadRoundRobinState.devUnids;
            // Walks the global map and filters by this thread's devices, giving the earliest
            // scheduled time over both priorities, or null.
            for (Map.Entry<Integer, DevTaskQueue> e : devUnidToTaskQueue.entrySet()) {
                if (!devUnids.contains(e.getKey())) {
                    continue;
                }
                final DevTaskQueue q = e.getValue();
                for (Priority priority : Priority.values()) {
                    final Long qResult = q.getNextScheduledRunnableMillis(priority);
                    if (qResult != null) {
                        if (result == null || qResult < result) {
                            result = qResult;
                        }
                    }
                }
            }
            return result;
        }
    }

    /**
     * Discard all queued runnables, stop the executor threads and wake them up.
     */
    public void shutdownNow() {
        shuttingDown = true;
        synchronized (this) {
            // Drops pending tasks before the threads are told to stop; a task already running
            // finishes.
            devUnidToTaskQueue.clear();
            wakeExecutorThreads();
        }
        executorThreadPool.shutdown();
        // A second wake after the per-thread flags are set, so a thread that rechecked between the
        // first wake and the flag does not sleep a full interval.
        synchronized (this) {
            wakeExecutorThreads();
        }
    }

    public void join(final int millis) throws InterruptedException {
        // Joining only makes sense once shutdownNow has set the threads to stop; otherwise they
        // would run forever.
        if (!shuttingDown) {
            throw new IllegalStateException("not shutting down");
        }
        executorThreadPool.join(millis);
    }

    @NonNull
    public List<Thread> getThreads() {
        return executorThreadPool.getThreads();
    }

    /**
     * The state for round-robin behavior of threads that execute tasks.
     */
    static class ExecutorThreadRoundRobinState {
        /**
         * The device unids for which this thread is responsible.
         * Protected with <code>synchronized(RoundRobinScheduledExecutorService.this)</code>.
         */
        @GuardedBy("RoundRobinScheduledExecutorService.this")
        private final Set<Integer> devUnids = new TreeSet<>();

        /**
         * The last returned iterator.
         * Protected with <code>synchronized(RoundRobinScheduledExecutorService.this)</code>.
         */
        @GuardedBy("RoundRobinScheduledExecutorService.this")
        private Iterator<Integer> roundRobinDevIterator;
    }

    /**
     * Each thread goes through it's own list of Device UNIDs in a round-robin manner.
     */
    class ExecutorThread extends Thread {
        private final String logPrefix;

        private final ExecutorThreadRoundRobinState executorThreadRoundRobinState = new ExecutorThreadRoundRobinState();

        public ExecutorThread(final ThreadGroup threadGroup, final String name) {
            super(threadGroup,
                    String.format("%s for %s", ExecutorThread.class.getSimpleName(), name));
            logPrefix = "";
        }

        /**
         * Per-thread flag that hides the outer field; set by ExecutorThreadPool.shutdown.
         */
        private volatile boolean shuttingDown = false;

        public void shutdown() {
            logger.info(logPrefix + "Stopping");
            shuttingDown = true;
        }

        /**
         * If the configured queue-wait warning threshold is exceeded
         * log a message indicating how long about the runnable
         * waited in the queue--pre-{@link QueuedRunnable#run()},
         * that is, before the execution started.
         */
        private void warnIfWaitedTooLong(@NonNull final QueuedRunnable r) {
            if (queueWaitWarningThresholdMillis <= 0) {
                return;
            }

            // Example: eligible at 1,000 and run at 62,500 gives 61,500 ms, which passes the
            // 60,000 default and is logged as 61.500s.
            long waitMillis = System.currentTimeMillis() - r.eligibleAtMillis;
            if (waitMillis > queueWaitWarningThresholdMillis) {
                logger.warn(String.format("%s%s waited %.3fs in the %s queue before executing, exceeding %.1fs.",
                        r.logPrefix,
                        r.taskName,
                        waitMillis / 1000.0,
                        RoundRobinScheduledExecutorService.this.name,
                        queueWaitWarningThresholdMillis / 1000.0));
            }
        }

        public void run() {
            try {
                if (logger.isDebugEnabled()) {
                    logger.debug(logPrefix + "Started");
                }
                while (!shuttingDown) {
                    long wakeVersionBeforeLooking;
                    // Take the version before searching; any submit after this point changes it
                    // and stops the wait below.
                    synchronized (RoundRobinScheduledExecutorService.this) {
                        wakeVersionBeforeLooking = wakeVersion;
                    }

                    final QueuedRunnable r = getNextRunnable(executorThreadRoundRobinState);
                    if (r != null) {
                        warnIfWaitedTooLong(r);
                        // Every Throwable, including Errors, is logged and swallowed so one
                        // failing task cannot end the thread and strand its devices.
                        try {
                            r.run();
                            // run next
                        } catch (Exception e) {
                            // incident
                            logger.warn(logPrefix + "running: " + r + " exception: " + e, e);
                            // go on
                        } catch (Throwable t) {
                            // incident
                            logger.warn(logPrefix + "running: " + r + " throwable: " + t, t);
                            // go on
                        }
                    } else {
                        // see field docs: package-private test hook, always null in production.
                        {
                            final Runnable hook = afterFindingNoWorkForTest;
                            if (hook != null) {
                                hook.run();
                            }
                        }

                        final Long nextScheduledRunnableMillis = RoundRobinScheduledExecutorService.this
                                .getNextScheduledRunnableMillis(executorThreadRoundRobinState);

                        long waitInterval;
                        final long now = System.currentTimeMillis();
                        // A wait is shortened only when a scheduled task is due within
                        // IDLE_CHECK_INTERVAL; otherwise the 1 s interval is used as a periodic
                        // recheck.
                        if (nextScheduledRunnableMillis != null
                                && (nextScheduledRunnableMillis - now) < IDLE_CHECK_INTERVAL) {
                            // sleep only until next scheduled runnable
                            waitInterval = nextScheduledRunnableMillis - now;

                            // avoid sleep(0)
                            if (waitInterval <= 0) {
                                // A due task, for example one of lower priority found after this
                                // scan, is retried right away, because wait(0) would block with no
                                // timeout.
                                continue;
                            }
                        } else {
                            waitInterval = IDLE_CHECK_INTERVAL;
                        }

                        // no runnable found, we need to wait to avoid CPU load

                        // The wakeVersion check prevents a lost-wake race: a producer could
                        // submit new work between our empty getNextRunnable() above and our
                        // wait() below, and without this check we'd sleep the full
                        // IDLE_CHECK_INTERVAL despite work being available.
                        synchronized (RoundRobinScheduledExecutorService.this) {
                            if (wakeVersion == wakeVersionBeforeLooking) {
                                RoundRobinScheduledExecutorService.this.wait(waitInterval);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // An exception during shutdown is expected and logged at info level.
                if (shuttingDown) {
                    logger.info(logPrefix + e);
                } else {
                    logger.warn(logPrefix + e, e);
                }
            } finally {
                if (logger.isDebugEnabled()) {
                    logger.debug(logPrefix + "Stopped.");
                }
            }
        }
    }

    /**
     * Pool of executor threads; each thread serves its own set of device unids
     * ({@link ExecutorThreadRoundRobinState#devUnids}).
     */
    class ExecutorThreadPool {
        private final ThreadGroup threadGroup;
        private final String name;
        private final int numThreads;
        private final ExecutorThread[] executorThreads;

        public ExecutorThreadPool(@NonNull final ThreadGroup threadGroup,
                @NonNull final String name,
                final int numThreads) {
            this.threadGroup = threadGroup;
            this.name = name;
            this.numThreads = numThreads;
            executorThreads = new ExecutorThread[numThreads];
            if (numThreads < 1) {
                throw new IllegalArgumentException("insufficient numThreads=" + numThreads);
            }
            for (int i = 0; i < numThreads; i++) {
                executorThreads[i] = new ExecutorThread(threadGroup, name + "-" + i);
            }
        }

        public void start() {
            for (int i = 0; i < numThreads; i++) {
                executorThreads[i].start();
            }
        }

        public void shutdown() {
            for (int i = 0; i < numThreads; i++) {
                executorThreads[i].shutdown();
            }
        }

        public List<Thread> getAllThreads() {
            return List.of(executorThreads);
        }

        @NonNull
        public List<Thread> getThreads() {
            return Arrays.asList((Thread[]) executorThreads);
        }

        public void join(int millis) throws InterruptedException {
            final long startMillis = System.currentTimeMillis();
            for (int i = 0; i < numThreads; i++) {
                try {
                    executorThreads[i].join(millis);

                    // current time minus start time
                    final long elapsed = System.currentTimeMillis() - startMillis;

                    // A timeout of 0 means wait with no limit, so no budget is tracked. Otherwise
                    // the total elapsed time since start is taken from the remaining budget.
                    if (millis > 0) {
                        if (elapsed < millis) {
                            // adjust timeout for next waiting
                            millis -= (int) elapsed;
                        } else {
                            logger.warn("join: elapsed=" + elapsed + " >= millis="
                                    + millis);
                            return;
                        }
                    }
                } catch (InterruptedException e) {
                    logger.warn(e, e);
                    throw e;
                }
            }
        }

        /**
         * Add the device to the thread with the smallest number of devices.
         *
         * Remark: we view NULL_DEV_UNID as a kind of device unid, for simplicitiy.
         * It is always assigned to the first thread, which other devices skip.
         *
         * @param devUnid
         */
        public void addDevUnid(int devUnid) {
            synchronized (RoundRobinScheduledExecutorService.this) {
                final int addToIndex;
                // With one thread every device shares thread 0 with NULL_DEV_UNID.
                if (devUnid == NULL_DEV_UNID || numThreads == 1) {
                    // NULL_DEV_UNID or only one executor thread, no need to search
                    addToIndex = 0;
                } else {
                    // find first smallest
                    // start with 1 instead of 0 to not block NULL_DEV_UNID thread
                    Integer smallestIndex = null;
                    int smallestSize = Integer.MAX_VALUE;
                    // Threads from index 1 are searched, so null-device tasks on thread 0 are not
                    // delayed by device load. Ties go to the lowest index.
                    for (int i = 1; i < numThreads; i++) {
                        final ExecutorThread executorThread = executorThreads[i];
                        if (executorThread.executorThreadRoundRobinState.devUnids.contains(devUnid)) {
                            logger.warn("addDevUnid: executorThread=" + i + " already contains devUnid=" + devUnid
                                    + ", nothing to do");
                            return;
                        }
                        final int size = executorThread.executorThreadRoundRobinState.devUnids.size();
                        if (smallestIndex == null || size < smallestSize) {
                            smallestIndex = i;
                            smallestSize = size;
                        }
                    }
                    addToIndex = smallestIndex;
                }
                if (logger.isTraceEnabled()) {
                    logger.trace("addDevUnid: adding devUnid=" + devUnid + " to executorThread=" + addToIndex);
                }
                executorThreads[addToIndex].executorThreadRoundRobinState.devUnids.add(devUnid);
                // The set changed, so the saved iterator is no longer valid and is rebuilt on the
                // next search.
                executorThreads[addToIndex].executorThreadRoundRobinState.roundRobinDevIterator = null;
            }
        }
    }
}
