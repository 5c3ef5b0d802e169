/*
 * Runs one external command line as a native process, logs its stdout and stderr through two
 * StreamLogger threads, and waits for it on a ProcessThread that reports the exit code to a
 * ProcessListener. Unless multiple instances are allowed, start() first looks on Linux for
 * processes matching the command name and calls kill9 on each one that is neither a live process
 * started by this JVM nor a descendant of one. Those processes are tracked in the static
 * liveProcesses set. stop() and the JVM shutdown hook both destroy the process, guarded by
 * destroyCalled. ProcessThread then classifies the exit code and unregisters the handle. start()
 * throws once stop() has set stopping.
 */
package z9.drivers;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.FixedPriorityStreamLoggerFilter;
import z9.util.Linux;
import z9.util.StreamLogger;
import z9.util.StreamLoggerFilter;

@Obfuscate
public class ProcessExecutor {
    
    protected final String command;
    protected final String commandLine;
    protected final String commandLineCensored;
    private final File workingDir;
    private final boolean allowMultipleInstances;
    private final String logPrefix;
    private final Logger logger;
    private final StreamLoggerFilter stdoutStreamLoggerFilter;
    
    private volatile Process process;
    private ThreadGroup threadGroup;
    private StreamLogger inputLogger;
    private StreamLogger errorLogger;
    private ProcessListener listener;
    private Thread processThread;
    private volatile boolean stopping = false;
    private Thread shutdownHook;
    private volatile boolean sysHalting = false;
    private volatile boolean destroyCalled = false;

    public ProcessExecutor(ThreadGroup threadGroup, ProcessListener listener,
			   String command, String logPrefix /* can be null */,
			   String commandLine, Logger logger) {
        this(threadGroup, listener, command, logPrefix, commandLine, logger, Level.TRACE);
    }

    /**
     * @param command command name without arguments
     * @param commandLine full command line, including command name
     * @param stdoutLogPriority
     */
    public ProcessExecutor(ThreadGroup threadGroup, ProcessListener listener,
			   String command, String logPrefix /* can be null */,
			   String commandLine, Logger logger, 
			   Level stdoutLogPriority) {
        this(threadGroup, listener, command, logPrefix, commandLine, logger, new FixedPriorityStreamLoggerFilter(stdoutLogPriority));
    }

    /**
     * @param command command name without arguments
     * @param commandLine full command line, including command name
     * @param stdoutStreamLoggerFilter
     */
    public ProcessExecutor(ThreadGroup threadGroup, ProcessListener listener,
			   String command, String logPrefix /* can be null */,
			   String commandLine, Logger logger, 
			   StreamLoggerFilter stdoutStreamLoggerFilter) {
	// The real command line doubles as the censored one, so it is logged unmasked. There is no
	// working directory, and other running instances are killed.
	this(threadGroup, listener, command, logPrefix, commandLine, commandLine, null, false, logger, stdoutStreamLoggerFilter);
    }
    
    public ProcessExecutor(ThreadGroup threadGroup, ProcessListener listener,
		    String command, String logPrefix ,
		    String commandLine, File workingDir, boolean allowMultipleInstances, Logger logger, Level stdoutLogPriority) {
	this(threadGroup, listener, command, logPrefix, commandLine, commandLine, workingDir, allowMultipleInstances, logger, new FixedPriorityStreamLoggerFilter(stdoutLogPriority));
    }
        
    /**
     * @param command command name without arguments
     * @param commandLineCensored
     * @param commandLine full command line, including command name
     * @param stdoutStreamLoggerFilter
     */
    public ProcessExecutor(ThreadGroup threadGroup, ProcessListener listener,
			   String command, String logPrefix /* can be null */,
			   String commandLine, String commandLineCensored, File workingDir,  boolean allowMultipleInstances, Logger logger, StreamLoggerFilter stdoutStreamLoggerFilter) {
        this.threadGroup = threadGroup;
        this.listener = listener;
        this.command = command;
        this.commandLine = commandLine;
        this.commandLineCensored = commandLineCensored;
        this.workingDir = workingDir;
        this.allowMultipleInstances = allowMultipleInstances;
        // A null prefix falls back to the command in brackets, e.g. command "foo" gives "[foo] ".
        this.logPrefix = logPrefix != null ? logPrefix : String.format("[%s] ", command);
        this.logger = logger;
        this.stdoutStreamLoggerFilter = stdoutStreamLoggerFilter;
    }
    
    public void start() throws IOException {
        // stopping is never reset, so an executor that has been stopped cannot be started again.
        if (stopping) {
            throw new IOException(String.format("ProcessExecutor for %s cannot be restarted.", command));
        }
	
	if (!allowMultipleInstances) {
	    if (Linux.isLinux()) {
		try {
		    // Any failure in this search or kill loop is logged below and does not prevent the
		    // start.
		    List<Integer> pids = Linux.pgrep(command);
		    if (!pids.isEmpty()) {
			for (Integer otherPid : pids) {
				// Processes started by this JVM, or their descendants, are spared so executors of
				// the same command do not kill each other.
				if (ProcessExecutor.startedByThisJvm(otherPid)) {
				    logger.info(String.format("%s pid=%d is running under this JVM, not killing it",command, otherPid)); 
				} else {
				    logger.warn(String.format("%s already running, pid=%d", command, otherPid));
				    try {
					Linux.kill9(otherPid);
					logger.info(String.format("Killed %s process with pid %d", command, otherPid));
				    } catch (Exception e) {
					logger.warn(String.format("Failed to kill %s process with pid %d: %s", command, otherPid, e), e);
				    }
				}
			}
		    }
		} catch (Exception e) {
		    logger.error(e, e);
		}
	    } else {
		logger.warn("Prevention of multiple instances on non-Linux unsupported");
	    }
	}
	
        // Only the censored form is logged; commandLine itself is what gets executed.
        logger.info(logPrefix+"Starting native process: "+commandLineCensored+(workingDir == null ? "" : " in dir "+workingDir));
	
	// This exec overload splits commandLine on whitespace, and a null environment inherits this
	// JVM's. A null workingDir uses this JVM's current directory.
	process = Runtime.getRuntime().exec(commandLine, null, workingDir);
	processHandle = process.toHandle();
	// Registering the handle right after exec lets other executors' startedByThisJvm checks spare
	// this process.
	liveProcesses.add(processHandle);
        // The hook destroys the child if the JVM exits while it is still running.
        shutdownHook = new ShutdownHook(this);
        Runtime.getRuntime().addShutdownHook(shutdownHook);
        inputLogger = new StreamLogger(process.getInputStream(), logger, logPrefix, stdoutStreamLoggerFilter);
        // stderr is always logged at WARN, while stdout goes through the configured filter.
        errorLogger = new StreamLogger(process.getErrorStream(), logger, logPrefix, Level.WARN);	
	inputLogger.start();
	errorLogger.start();
	
	processThread = new ProcessThread();
	processThread.start();
    }
    
    public void stop() {

	logger.info(logPrefix+"stop");
	
	// This is set before destroy so that ProcessThread treats the resulting exit code as part of a
	// stop.
	stopping = true;
	
	// destroyCalled is shared with sysHalt, so a repeated stop() or the shutdown hook does not
	// destroy the process again.
	if (process != null && !destroyCalled) {
	    logger.info(logPrefix+"stopping native process");
	    process.destroy(); 	    // ProcessThread's waitFor() returns once the process has exited
	    destroyCalled = true;
	}
    }
    
    /**
     * @throws InterruptedException 
     * @throws IllegalStateException if ProcessExecutor has not been started
     */
    public void waitUntilStopped(long timeout) throws InterruptedException {
	// processThread is only assigned by start(), so calling this earlier fails.
	if (processThread == null) {
	    throw new IllegalStateException();
	}
	// join returns after the timeout even if the process is still running, and a timeout of 0
	// waits indefinitely.
	processThread.join(timeout);
    }
    
    private void sysHalt() {
	logger.info(logPrefix+"sysHalt");
	// This tells ProcessThread not to remove the shutdown hook, because removing a hook while the
	// JVM is shutting down throws IllegalStateException.
	sysHalting = true;
	if (process != null && !destroyCalled) {
	    logger.info(logPrefix+"stopping native process");
	    process.destroy(); 	    // ProcessThread's waitFor() returns once the process has exited
	    destroyCalled = true;
	}
    }
    
    private class ProcessThread extends Thread {
	
        public ProcessThread() {
            super(threadGroup, "ProcessThread for "+command);
        }

        @Override
        public void run() { 
            // This stays null if waitFor is interrupted, and in that case the listener is not
            // called.
            Integer exitCode = null;
	    try {
		// wait for natively started process to die
		exitCode = process.waitFor();
		if (sysHalting) return; // JVM is shutting down; only the cleanup in finally runs
		// The process has already exited, so the hook has nothing left to destroy.
		Runtime.getRuntime().removeShutdownHook(shutdownHook);
		// The value is read after exit, so an expectExitCode call made any time before then still
		// applies.
		int expectExitCodeValue = expectExitCode.get();
		
		if (stopping) {
		    // During a stop, codes 137 and 141 also count as normal; e.g. exit 137 logs at info
		    // here.
		    if (exitCode != 0 && exitCode != 137 && exitCode != 141 && exitCode != expectExitCodeValue) {
			logger.warn(logPrefix+"Exited with code "+exitCode+" (stopping="+stopping+")");
		    } else {
			logger.info(logPrefix+"Exited normally with code "+exitCode);	    
		    }
		} else {
		    // stopping is false
		    if (exitCode != 0 && exitCode != expectExitCodeValue) {
			logger.error(logPrefix+"Failed unexpectedly with code "+exitCode);
		    } else {
			logger.info(logPrefix+"Exited with code "+exitCode);
		    }
		}
	    } catch (InterruptedException e) {
		logger.error(logPrefix+"ProcessThread was illegally interrupted: " + getName());
	    } finally {
	        if (processHandle != null) {
	            // Once removed, a later pid match for this process is no longer spared by
	            // startedByThisJvm.
	            liveProcesses.remove(processHandle);
	        }
	        try {
        	    // Exceptions are swallowed so that the listener is still notified.
        	    inputLogger.interrupt();
	        } catch (Exception e) {}
		try {
		    errorLogger.interrupt();
		} catch (Exception e) {}
		if (exitCode != null) {
		    try {	
			// Listener exceptions are caught so that the thread still reaches its closing log.
			listener.onProcessExit(stopping, exitCode);
		    } catch (Exception e) {
			logger.warn(logPrefix+"Exception in observer's onProcessExit(): "+e, e);
		    }
		}
		logger.debug(logPrefix+"Thread closed");
	    }
        }    
    }
    
    /**
     * The default is 0, so only 0 counts as a clean exit until expectExitCode is called.
     */
    private AtomicInteger expectExitCode = new AtomicInteger(0);
      
    public void expectExitCode(int exitCode) {
	expectExitCode.set(exitCode);
    }
    
    private static class ShutdownHook extends Thread {
	/**
	 * run() delegates to sysHalt, which flags the shutdown before destroying the process.
	 */
	private ProcessExecutor executor;
	ShutdownHook(ProcessExecutor executor) {
	    this.executor = executor;
	}
	@Override
	public void run() {
	    executor.sysHalt();
	}
    }

    // Set of processes started by this JVM (static = shared among all ProcessExecutor instances).
    // ConcurrentHashMap.newKeySet() = thread-safe set.
    private static final Set<ProcessHandle> liveProcesses = ConcurrentHashMap.newKeySet();

    /** The ProcessHandle for the process this instance started. Null until start() is called. */
    private volatile ProcessHandle processHandle;

    /**
     * Returns true if pid belongs to a process started by this JVM or to one of its descendants.
     * Handles are removed from the set in ProcessThread's finally block once the process has exited.
     */
    private static boolean startedByThisJvm(int pid) {
        for (ProcessHandle ph : liveProcesses) {
            if (ph.pid() == pid) return true;
            // descendants() reflects the process tree at the moment of the call, so children
            // spawned by a tracked process are spared too.
            if (ph.descendants().anyMatch(d -> d.pid() == pid)) return true;
        }
        return false;
    }
}
