/*
 * Launches the lock firmware as an external process for the simulator and stops it again. start
 * builds a shell command line from static system-property flags and the per-instance
 * Z9LockEmbeddedConfig. The command runs either the regular firmware build, optionally inside a
 * Docker container, under valgrind, or through a script that enables core dumps, or, when
 * NATIVE_SIM_EXE is set, a prebuilt native_sim executable run locally or in a labelled container.
 * The command line goes to a ProcessExecutor that owns the running process and rates its output
 * lines with Z9LockStreamLoggerFilter. stop stops that executor and force-removes any container
 * the native_sim path named.
 */
package z9.drivers.z9lockio;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.drivers.ProcessExecutor;
import z9.drivers.ProcessListener;
import z9.macos.MacOS;
import z9.obfuscation.Obfuscate;
import z9.om.dev.DevMod;
import z9.util.Linux;
import z9.util.NullSafe;
import z9.util.Streams;
import z9.windows.Windows;

@Obfuscate
public class Z9LockEmbedded {
	
	/**
	 * The property only has to be present: any value, even "false", turns valgrind on.
	 */
	public static final boolean USE_VALGRIND = System.getProperty("Z9LockEmbedded.USE_VALGRIND") != null;
	
	/**
	 * Only read inside the USE_VALGRIND branch of start, so it has no effect on its own.
	 */
	public static final boolean USE_VALGRIND_LEAK_CHECK_FULL = System.getProperty("Z9LockEmbedded.USE_VALGRIND_LEAK_CHECK_FULL") != null;
	
	/**
	 * If set, run this prebuilt Zephyr {@code native_sim} lock executable instead of the
	 * firmware target, keeping the {@code --muxIO_*} wiring of the embedded path.
	 */
	public static final String NATIVE_SIM_EXE = System.getProperty("Z9LockEmbedded.NATIVE_SIM_EXE");
	
	/**
	 * Docker image used to run the native_sim lock exe when {@link #NATIVE_SIM_USE_DOCKER} is set.
	 */
	public static final String NATIVE_SIM_IMAGE = System.getProperty("Z9LockEmbedded.NATIVE_SIM_IMAGE", "zephyr-native-env");
	
	/**
	 * Run the native_sim exe inside a container and reach the mux at
	 * {@code host.docker.internal} (mapped to the host gateway) instead of running it as a
	 * local process.
	 * <p>Defaults to {@code true} on non-Linux hosts. On a Linux host it runs natively by
	 * default and can be switched to the Docker path by setting
	 * {@code Z9LockEmbedded.NATIVE_SIM_DOCKER=true}.
	 */
	public static final boolean NATIVE_SIM_USE_DOCKER = Boolean.parseBoolean(System.getProperty("Z9LockEmbedded.NATIVE_SIM_DOCKER", String.valueOf(!Linux.isLinux())));
	
	/**
	 * Label stamped on every lock container launched via {@link #NATIVE_SIM_USE_DOCKER}, so
	 * containers leaked by a previous run can be found and removed by
	 * {@link #reapLeakedNativeSimContainers()}.
	 */
	public static final String NATIVE_SIM_CONTAINER_LABEL = "z9lock-native-sim";
	
	/** Reaped once per JVM. */
	private static final AtomicBoolean nativeSimContainersReaped = new AtomicBoolean();
	
	static final boolean USE_RELEASE_INSTEAD_OF_DEBUG = true;
	public static final DevMod DEFAULT_Z9LOCK_EMBEDDED_DEVMOD = DevMod.DOOR_Z9_LOCK;
	/**
	 * Every DevMod takes the default branch, so the result depends only on the host and the
	 * native-build flags: a Windows or macOS build directory when that native build applies,
	 * otherwise "posix".
	 */
	public static final String BIN_DIR(@SuppressWarnings("null") @NonNull DevMod devMod) {
		switch (devMod) {
		default : {
			if (Z9LockEmbeddedConfig.USE_NATIVE_WINDOWS_Z9LOCK && Windows.isWindows()) return "windows/x64/Debug";
			if (Z9LockEmbeddedConfig.USE_NATIVE_MACOS_Z9LOCK && MacOS.isMacOS()) return "xcode/DerivedData/z9.lock.fw/Build/Products/Debug";
			return "posix";
		}}
	}
	
	public static final String DEFAULT_Z9LOCK_EMBEDDED_DIR(final DevMod devMod) {
		// The DEFAULT_Z9LOCK_EMBEDDED_DIR property wins when set. Otherwise a relative BIN_DIR
		// gets a prefix: on Linux this gives "../../z9.lock/z9.lock.fw/target/posix", and with
		// USE_DOCKER it gives "target/posix", which resolves against the container working
		// directory set in start.
		return System.getProperty("DEFAULT_Z9LOCK_EMBEDDED_DIR", BIN_DIR(devMod).startsWith("/") ? BIN_DIR(devMod) : (Z9LockEmbeddedConfig.USE_DOCKER ? "target/" : "../../z9.lock/z9.lock.fw/target/") + BIN_DIR(devMod));
	}
	
	/**
	 * Docker will *always* use the *nix executable
	 */
	public static final String DEFAULT_Z9LOCK_EMBEDDED_CMD = Windows.isWindows() && !Z9LockEmbeddedConfig.USE_DOCKER ? "z9.lock.fw.exe" : "z9.lock";
	
	/**
	 * Core dumps need the sh/ulimit wrapper script built in start, which is used only on Linux and
	 * never under valgrind.
	 */
	static final boolean ENABLE_CORE_DUMPS = !USE_VALGRIND && Linux.isLinux();
	
	/**
	 * True exactly when the firmware is started through the core-dump wrapper script.
	 */
	public static final boolean EXIT_CODE_SIGTERM_EXPECTED = ENABLE_CORE_DUMPS;
	
	private static final Logger logger = LogManager.getLogger(Z9LockEmbedded.class);
	/**
	 * Separate logger for firmware output; its enabled level also chooses the --logLevel passed to
	 * the firmware in start.
	 */
	private static final Logger processLogger = LogManager.getLogger("z9.drivers.z9lockio.Z9LockEmbedded.process");
	
	//
	// Private Members
	//
	
	private final ThreadGroup threadGroup;
	private final String logPrefix;
	private final boolean allowMultipleInstances;
	private final ProcessListener processListener;
	private final String embeddedCmd;
	private final String embeddedDir;
	/**
	 * Set by start or startNativeSim; it stays null until one of them runs, which stop checks for.
	 */
	private ProcessExecutor z9LockProcess;
	private final Z9LockEmbeddedConfig embeddedConfig;
	/** Container name for the native_sim docker path, null once stopped. */
	private String nativeSimContainerName;
	
	//
	// Constructor
	//
	
	public Z9LockEmbedded(final ThreadGroup threadGroup, final String logPrefix, final boolean allowMultipleInstances, final ProcessListener processListener, final Z9LockEmbeddedConfig embeddedConfig) {
		// Uses the default command name and the directory for DEFAULT_Z9LOCK_EMBEDDED_DEVMOD.
		this(threadGroup, logPrefix, allowMultipleInstances, processListener, DEFAULT_Z9LOCK_EMBEDDED_CMD, DEFAULT_Z9LOCK_EMBEDDED_DIR(DEFAULT_Z9LOCK_EMBEDDED_DEVMOD), true, embeddedConfig);
	}
	
	public Z9LockEmbedded(final ThreadGroup threadGroup, final String logPrefix, final boolean allowMultipleInstances, final ProcessListener processListener, final String embeddedCmd, final String embeddedDir, final boolean embeddedDbFileDelete, final Z9LockEmbeddedConfig embeddedConfig) {
		this.threadGroup = threadGroup;
		this.logPrefix = logPrefix;
		this.allowMultipleInstances = allowMultipleInstances;
		this.processListener = processListener;
		this.embeddedCmd = embeddedCmd;
		this.embeddedDir = embeddedDir;
		this.embeddedConfig = embeddedConfig;
	}
	
	//
	// Public Methods
	//
	
	public void start() throws Exception {
		// The native_sim path builds its own command line, so embeddedCmd and embeddedDir are not
		// used there.
		if (NATIVE_SIM_EXE != null) {
			startNativeSim();
			return;
		}
		logger.info("Running Z9 Lock embedded, embeddedDir=" + embeddedDir);
		// Checked after the log line so that a null directory still appears in the log.
		if (embeddedDir == null) throw new NullPointerException("embeddedDir");
		final String command = embeddedCmd;
		final StringBuilder commandLine = new StringBuilder();
		// Mounts the firmware checkout at /z9.lock.fw and uses it as the working directory, so the
		// relative embeddedDir resolves inside the container. Host networking is added only for a
		// non-blank mux host.
		if (Z9LockEmbeddedConfig.USE_DOCKER) {
			final String z9LockDir = "../../z9.lock/z9.lock.fw";
			commandLine.append("docker run --rm");
			if (!NullSafe.isNullOrBlank(embeddedConfig.getMuxIO_Host())) commandLine.append(" --network host");
			commandLine.append(" -v " + new File(z9LockDir).getCanonicalPath() + ":/z9.lock.fw");
			commandLine.append(" -w=/z9.lock.fw");
			commandLine.append(" minotro.jfrog.io/minotro/spcore-prereq-focal");
			commandLine.append(" ");
		}
		// Placed after any docker prefix and before the executable, so valgrind wraps only the
		// firmware.
		if (USE_VALGRIND) {
			commandLine.append("/usr/bin/valgrind ");
			if (USE_VALGRIND_LEAK_CHECK_FULL) commandLine.append("--leak-check=full ");
		}
		// e.g. "../../z9.lock/z9.lock.fw/target/posix/z9.lock" with the Linux defaults.
		commandLine.append(String.format("%s/%s", embeddedDir, command));
		// Unit tests are skipped under valgrind as well as when the config asks for it.
		if (USE_VALGRIND || embeddedConfig.isNoUnitTests()) commandLine.append(" --noUnitTests");
		// The firmware log level follows the process logger: TRACE if enabled, else DEBUG, else
		// INFO.
		if (processLogger.isTraceEnabled()) commandLine.append(" --logLevel TRACE");
		else if (processLogger.isDebugEnabled()) commandLine.append(" --logLevel DEBUG");
		else commandLine.append(" --logLevel INFO");
		if (embeddedConfig.isDeleteDbOnce()) commandLine.append(" --deleteDbOnce");
		if (embeddedConfig.getId() != null) commandLine.append(" --id " + embeddedConfig.getId());
		if (embeddedConfig.getPairingState() != null) commandLine.append(" --pairingState " + embeddedConfig.getPairingState());
		if (embeddedConfig.getMuxIO_Host() != null) commandLine.append(" --muxIO_Host " + embeddedConfig.getMuxIO_Host());
		if (embeddedConfig.getMuxIO_Port() != null) commandLine.append(" --muxIO_Port " + embeddedConfig.getMuxIO_Port());
		final String commandLineStr;
		// The command goes into a temporary sh script. "set -e" stops the script if ulimit fails,
		// and exec replaces the shell with the firmware, so the executor's process is the firmware
		// itself.
		if (ENABLE_CORE_DUMPS) {
			final File f = File.createTempFile("z9.lock.fw", ".sh");
			// Removed when the JVM exits, not when the firmware exits.
			f.deleteOnExit();
			f.setExecutable(true);
			if (logger.isDebugEnabled()) logger.debug("ENABLE_CORE_DUMPS=true, Creating temp file for script: " + f.getAbsolutePath());
			final StringBuilder b = new StringBuilder();
			//NOTE: Ensure any error terminates the script
			b.append("set -e\n");
			b.append("ulimit -c unlimited\n");
			b.append("exec " + commandLine.toString() + "\n");
			if (logger.isTraceEnabled()) logger.trace("Contents: " + b.toString());
			Streams.writeToFile(f, b.toString().getBytes());
			commandLineStr = "sh " + f.getAbsolutePath();
		} else {
			commandLineStr = commandLine.toString();
		}
		if (logger.isTraceEnabled()) logger.trace("Current dir: " + System.getProperty("user.dir"));
		final String censoredCommandLineStr = commandLineStr;
		logger.info("Command line: " + commandLineStr);
		// The executor receives the command line to run and the one to log, and labels the process
		// "z9.lock".
		this.z9LockProcess = new ProcessExecutor(this.threadGroup, this.processListener, "z9.lock", this.logPrefix, commandLineStr, censoredCommandLineStr, null, this.allowMultipleInstances, processLogger, new Z9LockStreamLoggerFilter(Level.INFO));
		this.z9LockProcess.start();
	}
	
	/**
	 * Uses "--option=value" syntax. It always passes --flash_in_ram and --logLevel=INFO, whatever
	 * the process logger level.
	 */
	private void startNativeSim() throws Exception {
		final StringBuilder cl = new StringBuilder();
		String muxHost = embeddedConfig.getMuxIO_Host();
		if (NATIVE_SIM_USE_DOCKER) {
			// Reap any lock container leaked by a previous run before adding another
			reapLeakedNativeSimContainers();
			// The nanoTime suffix gives each launch in this JVM its own name. The name is kept so
			// stop can remove the container even though --rm is also set.
			nativeSimContainerName = "z9lock-native-sim-" + System.nanoTime();
			cl.append("docker run --rm --platform linux/amd64");
			cl.append(" --label " + NATIVE_SIM_CONTAINER_LABEL + " --name " + nativeSimContainerName);
			// Reach the host-mapped mux port from inside the container.
			cl.append(" --add-host=host.docker.internal:host-gateway");
			// The executable is mounted read-only at /z9-lock.exe and then run as the container
			// command.
			cl.append(" -v " + new File(NATIVE_SIM_EXE).getCanonicalPath() + ":/z9-lock.exe:ro");
			cl.append(" " + NATIVE_SIM_IMAGE);
			cl.append(" /z9-lock.exe");
			// keep the already-mapped host.docker.internal address
		} else {
			cl.append(new File(NATIVE_SIM_EXE).getCanonicalPath());
			// No docker: reach the mux directly over loopback when given host.docker.internal.
			if ("host.docker.internal".equals(muxHost)) muxHost = "127.0.0.1";
		}
		if (muxHost != null) cl.append(" --muxIO_Host=" + muxHost);
		if (embeddedConfig.getMuxIO_Port() != null) cl.append(" --muxIO_Port=" + embeddedConfig.getMuxIO_Port());
		if (embeddedConfig.getId() != null) cl.append(" --id=" + embeddedConfig.getId());
		if (embeddedConfig.getPairingState() != null) cl.append(" --pairingState=" + embeddedConfig.getPairingState());
		// The private key goes onto the command line; it is masked in the logged command line below.
		if (embeddedConfig.getLockPrivateKeyHex() != null) cl.append(" --lockPrivateKey=" + embeddedConfig.getLockPrivateKeyHex());
		if (embeddedConfig.isDeleteDbOnce()) cl.append(" --deleteDbOnce");
		cl.append(" --flash_in_ram");
		cl.append(" --logLevel=INFO");
		if (embeddedConfig.isNoUnitTests()) cl.append(" --noUnitTests");
		final String commandLineStr = cl.toString();
		final String lockPrivateKeyHex = embeddedConfig.getLockPrivateKeyHex();
		// Masks the key by exact substring replacement: " --lockPrivateKey=<hex>" becomes "
		// --lockPrivateKey=****". Only this censored form is logged.
		final String censoredCommandLineStr = lockPrivateKeyHex != null ? commandLineStr.replace(" --lockPrivateKey=" + lockPrivateKeyHex, " --lockPrivateKey=****") : commandLineStr;
		logger.info("Native-sim command line: " + censoredCommandLineStr);
		this.z9LockProcess = new ProcessExecutor(this.threadGroup, this.processListener, "z9.lock", this.logPrefix, commandLineStr, censoredCommandLineStr, null, this.allowMultipleInstances, processLogger, new Z9LockStreamLoggerFilter(Level.INFO));
		this.z9LockProcess.start();
	}
	
	public void stop() {
		// A failure to stop the process is only logged, so container removal below still runs.
		try {
			if (this.z9LockProcess != null) {
				logger.info("Stopping forked Z9 Lock process");
				z9LockProcess.stop();
			}
		} catch (Exception e) {
			logger.warn(e, e);
		}
		// Remove the native_sim container, if one was started
		if (nativeSimContainerName != null) {
			removeNativeSimContainer(nativeSimContainerName);
			// Cleared so a second stop does not issue another docker rm.
			nativeSimContainerName = null;
		}
	}
	
	/**
	 * Remove any {@link #NATIVE_SIM_CONTAINER_LABEL} container still running from a previous
	 * run. Best-effort and runs once per JVM.
	 */
	public static void reapLeakedNativeSimContainers() {
		// The first caller flips the flag. Later or concurrent calls return at once, even if that
		// first attempt failed.
		if (!nativeSimContainersReaped.compareAndSet(false, true)) return;
		try {
			// "-q" prints only container IDs, one per line, for containers carrying the label.
			final Process ps = new ProcessBuilder("docker", "ps", "-q", "--filter", "label=" + NATIVE_SIM_CONTAINER_LABEL).start();
			// All output is read before waitFor, so the child cannot block on a full pipe.
			final String out = new String(ps.getInputStream().readAllBytes(), StandardCharsets.US_ASCII).trim();
			ps.waitFor();
			// Empty output means no labelled container is running, so there is nothing to remove.
			if (out.isEmpty()) return;
			// Splits on any whitespace, e.g. "a1\nb2" gives two IDs.
			final String[] ids = out.split("\\s+");
			logger.warn("Removing " + ids.length + " native_sim lock container(s) leaked by a previous run (a leaked lock reconnect-loops at the mux port and churns every ProtocolMux connection): " + String.join(" ", ids));
			final List<String> cmd = new ArrayList<>(Arrays.asList("docker", "rm", "-f"));
			cmd.addAll(Arrays.asList(ids));
			// Removes all IDs with one forced docker rm, discarding its output and waiting for it
			// to finish; the exit status is not checked.
			new ProcessBuilder(cmd).redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start().waitFor();
		} catch (Exception e) {
			// Any failure, such as the docker binary being missing, is only logged, so startup
			// continues.
			logger.warn("Failed to reap leaked native_sim containers", e);
		}
	}
	
	private static void removeNativeSimContainer(final String name) {
		try {
			// "-f" also kills a running container. If --rm already removed it, the error output is
			// discarded and the exit status is ignored.
			new ProcessBuilder("docker", "rm", "-f", name).redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start().waitFor();
		} catch (Exception e) {
			logger.warn("Failed to remove native_sim container " + name, e);
		}
	}
}
