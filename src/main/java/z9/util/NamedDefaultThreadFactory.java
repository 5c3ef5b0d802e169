package z9.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import z9.obfuscation.Obfuscate;

/**
 * Like the JDK's default thread factory (non-daemon threads of normal priority), but with the
 * given thread group and threads named "name-1", "name-2", ...
 */
@Obfuscate
public class NamedDefaultThreadFactory implements ThreadFactory {
    private final ThreadGroup threadGroup;
    private final String name;
    /**
     * Starts at 1 so the first thread is "name-1"; being atomic, concurrent calls never get the
     * same number.
     */
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    public NamedDefaultThreadFactory(ThreadGroup threadGroup, String name) {
        this.threadGroup = threadGroup;
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        final Thread t = new Thread(threadGroup, r, name + "-" + threadNumber.getAndIncrement());
        // A new thread inherits daemon status and priority from the thread that creates it, so
        // both are reset here.
        if (t.isDaemon()) t.setDaemon(false);
        if (t.getPriority() != Thread.NORM_PRIORITY) t.setPriority(Thread.NORM_PRIORITY);
        return t;
    }
}
