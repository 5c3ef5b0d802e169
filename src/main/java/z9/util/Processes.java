package z9.util;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Static helpers that run external commands, log stdout and stderr through a Logger, and report
 * non-zero exit codes either through an AtomicInteger or as ExitCodeException.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public final class Processes {
  private Processes() {
    /* Do not instantiate */
  }

  @SuppressWarnings("PMD.CallSuperInConstructor")
  public static class ExitCodeException extends Exception {
    private final int exitCode;
    private final String command;

    /**
     * The message and getCommand() carry the censored command when the caller supplied one, so the
     * exception can be logged without exposing secrets.
     */
    public ExitCodeException(int exitCode, String command) {
      super(String.format("%s exited with code %d", command, exitCode));
      this.exitCode = exitCode;
      this.command = command;
    }

    public int getExitCode() {
      return exitCode;
    }

    public String getCommand() {
      return command;
    }
  }

  /**
   * Matched case-insensitively as a substring, so "--Password=" and "dbpassword" both count as
   * sensitive.
   */
  private static final List<String> SENSITIVE_SUBSTRINGS = Arrays.asList("password");


  public static String executeProcessStringResult(
      String cmd, @CheckForNull Logger log, String logPrefix)
      throws Exception {
    return executeProcessStringResult(cmd, log, logPrefix, null);
  }

  public static String executeProcessStringResult(
      String[] cmdArray, @CheckForNull Logger log, String logPrefix)
      throws Exception {
    return executeProcessStringResult(cmdArray, null, null, log, logPrefix, null);
  }

  public static String executeProcessStringResult(
      String cmd, @CheckForNull Logger log, String logPrefix, @CheckForNull String censoredCmd)
      throws Exception {
    return executeProcessStringResult(cmd, null, null, log, logPrefix, censoredCmd);
  }


  public static String executeProcessStringResult(
      String cmd, String[] envp, File dir, @CheckForNull Logger log, String logPrefix)
      throws Exception {
    return executeProcessStringResult(cmd, envp, dir, log, logPrefix, null);
  }

  /**
   * Throws ExitCodeException on a non-zero exit and returns stdout only on success.
   */
  public static String executeProcessStringResult(
      String cmd, String[] envp, File dir,
      @CheckForNull Logger log, String logPrefix,
      @CheckForNull String censoredCmd)
      throws Exception {
    AtomicInteger exitCodeReference = new AtomicInteger();
    final String result = executeProcessStringResult(
        cmd, envp, dir, log, logPrefix, censoredCmd, exitCodeReference);
    if (exitCodeReference.get() != 0) {
      throw new ExitCodeException(exitCodeReference.get(), censoredCmd != null ? censoredCmd : cmd);
    }
    return result;
  }

  /**
   * Execute a command and return the stdout result.
   *
   * @param cmd command
   * @param envp environment
   * @param dir directory
   * @param log logger
   * @param logPrefix log prefix
   * @param censoredCmd the censored command for logging
   * @param exitCodeReference the reference to hold the exit code, 0 for success;
   *        non-zero for errors
   * @return the stdout result
   * @throws Exception exception
   */
  public static String executeProcessStringResult(
      String cmd, String[] envp, File dir,
      @CheckForNull Logger log, String logPrefix,
      @CheckForNull String censoredCmd,
      @NonNull AtomicInteger exitCodeReference)
      throws Exception {

    if (log != null && log.isDebugEnabled()) {
      log.debug(logPrefix + "executing: " + (censoredCmd != null ? censoredCmd : cmd));
    }

    // A single String command is split on whitespace by Runtime.exec, so quoted arguments
    // containing spaces are not kept together.
    Process p = Runtime.getRuntime().exec(cmd, envp, dir);
    // Stderr is drained on its own thread while this thread reads stdout, so the child cannot
    // stall on a full stderr pipe.
    final StreamLogger errorLogger = new StreamLogger(
        p.getErrorStream(), log, logPrefix, Level.WARN);
    errorLogger.start();

    // Reads stdout to end of stream before waitFor. Waiting first could block forever once the
    // pipe buffer fills. The bytes are decoded with the platform default charset.
    final String stringResult = new String(Streams.readAll(p.getInputStream()));

    try {
      final int processResult = p.waitFor();
      if (log != null) {
        // A clean exit is logged at TRACE. Any other exit is logged at WARN together with the
        // (censored) command.
        log.log(processResult == 0 ? Level.TRACE : Level.WARN,
            logPrefix + "exited with code " + processResult +
                (processResult == 0 ? "" : ": " + ((censoredCmd != null) ? censoredCmd : cmd)));
      }
      // Gives the stderr thread up to one second to flush its remaining lines before the method
      // returns.
      drain(errorLogger);
      // The exit code is set only on the normal path. If waitFor throws, the reference keeps its
      // previous value.
      exitCodeReference.set(processResult);
      return stringResult;
    } finally {
      try {
        // Be sure to stop the monitoring threads so they don't outlive this method
        errorLogger.interrupt();
      } catch (Exception e) {
        if (log != null && log.isTraceEnabled()) {
          log.trace(e);
        }
      }
    }
  }

  /**
   * Execute a command and return the stdout result.
   *
   * @param cmdArray the command
   * @param envp environment
   * @param dir directory
   * @param log logger
   * @param logPrefix log prefix
   * @param censoredCmd the censored command for logging
   * @return the stdout result
   * @throws Exception exception
   */
  public static String executeProcessStringResult(
      String[] cmdArray, String[] envp, File dir, @CheckForNull Logger log, String logPrefix,
      @CheckForNull String censoredCmd)
      throws Exception {
    AtomicInteger exitCodeReference = new AtomicInteger();
    final String result = executeProcessStringResult(
        cmdArray, envp, dir, log, logPrefix, censoredCmd, exitCodeReference);
    if (exitCodeReference.get() != 0) {
      throw new ExitCodeException(exitCodeReference.get(),
          censoredCmd != null ? censoredCmd : Strings.arrayToString(cmdArray));
    }
    return result;
  }

  /**
   * Execute a command and return the stdout result.
   *
   * @param cmdArray the command
   * @param envp environment
   * @param dir directory
   * @param log logger
   * @param logPrefix log prefix
   * @param censoredCmd the censored command for logging
   * @param exitCodeReference the reference to hold the exit code, 0 for success;
   *        non-zero for errors
   * @return the stdout result
   * @throws Exception exception
   */
  public static String executeProcessStringResult(
      String[] cmdArray, String[] envp, File dir,
      @CheckForNull Logger log, String logPrefix,
      @CheckForNull String censoredCmd,
      @NonNull AtomicInteger exitCodeReference) throws Exception {

    if (log != null && log.isDebugEnabled()) {
      log.debug(logPrefix + "executing: " + (censoredCmd != null ? censoredCmd :
          Strings.arrayToString(cmdArray)));
    }

    // The array form passes each element as one argument, with no splitting on whitespace.
    Process p = Runtime.getRuntime().exec(cmdArray, envp, dir);
    final StreamLogger errorLogger = new StreamLogger(
        p.getErrorStream(), log, logPrefix, Level.WARN);
    errorLogger.start();

    final String stringResult = new String(Streams.readAll(p.getInputStream()));

    try {
      final int processResult = p.waitFor();
      if (log != null) {
        log.log(processResult == 0 ? Level.TRACE : Level.WARN,
            logPrefix + "exited with code " + processResult +
                (processResult == 0 ? "" : ": " + ((censoredCmd != null) ?
                    censoredCmd : Strings.arrayToString(cmdArray))));
      }
      drain(errorLogger);
      exitCodeReference.set(processResult);
      return stringResult;

    } finally {
      try {
        // Be sure to stop the monitoring threads so they don't outlive this method
        errorLogger.interrupt();
      } catch (Exception e) {
        if (log != null && log.isTraceEnabled()) {
          log.trace(e);
        }
      }
    }
  }

  public static void executeProcess(String cmd, Logger log, String logPrefix) throws Exception {
    executeProcess(cmd, null, null, null, log, Level.INFO, Level.WARN, logPrefix, null);
  }

  public static void executeProcess(
      String cmd, Logger log, Level logLevelStdOut, Level logLevelStdErr, String logPrefix)
      throws Exception {
    executeProcess(cmd, null, null, null, log,
        logLevelStdOut, logLevelStdErr, logPrefix, null);
  }

  public static void executeProcess(String[] cmdArray, Logger log, String logPrefix)
      throws Exception {
    executeProcess(cmdArray, null, null, null, log, Level.INFO, Level.WARN, logPrefix, null);
  }

  public static void executeProcess(
      String[] cmdArray, Logger log, Level logLevelStdOut, Level logLevelStdErr, String logPrefix)
      throws Exception {
    executeProcess(cmdArray, null, null, null, log,
        logLevelStdOut, logLevelStdErr, logPrefix, null);
  }

  public static void executeProcess(
      String[] cmdArray, Logger log, String logPrefix, @CheckForNull String censoredCmd)
      throws Exception {
    executeProcess(cmdArray, null, null, null, log, Level.INFO, Level.WARN,
        logPrefix, censoredCmd);
  }

  public static void executeProcess(
      String[] cmdArray, Logger log, Level logLevelStdOut, Level logLevelStdErr,
      String logPrefix, @CheckForNull String censoredCmd)
      throws Exception {
    executeProcess(cmdArray, null, null, null, log,
        logLevelStdOut, logLevelStdErr, logPrefix, censoredCmd);
  }

  public static void executeProcess(String cmd, InputStream is, Logger log, String logPrefix)
      throws Exception {
    executeProcess(cmd, null, null, is, log, Level.INFO, Level.WARN, logPrefix, null);
  }

  public static void executeProcess(
      String cmd, InputStream is, Logger log, Level logLevelStdOut, Level logLevelStdErr,
      String logPrefix) throws Exception {
    executeProcess(cmd, null, null, is, log,
        logLevelStdOut, logLevelStdErr, logPrefix, null);
  }

  public static void executeProcess(
      String cmd, InputStream is, Logger log, String logPrefix,
      @CheckForNull String censoredCmd)
      throws Exception {
    executeProcess(cmd, null, null, is, log, Level.INFO, Level.WARN, logPrefix, censoredCmd);
  }

  public static void executeProcess(
      String cmd, InputStream is,
      Logger log,
      Level logLevelStdOut, Level logLevelStdErr,
      String logPrefix, @CheckForNull String censoredCmd)
      throws Exception {
    executeProcess(cmd, null, null, is, log,
        logLevelStdOut, logLevelStdErr, logPrefix, censoredCmd);
  }

  public static void executeProcess(
      String cmd, @CheckForNull String[] envp, @CheckForNull File dir,
      Logger log, String logPrefix)
      throws Exception {
    executeProcess(cmd, envp, dir, null, log, Level.INFO, Level.WARN, logPrefix, null);
  }

  public static void executeProcess(
      String cmd, @CheckForNull String[] envp, @CheckForNull File dir,
      Logger log, Level logLevelStdOut, Level logLevelStdErr,
      String logPrefix) throws Exception {
    executeProcess(cmd, envp, dir, null, log,
        logLevelStdOut, logLevelStdErr, logPrefix, null);
  }

  public static void executeProcess(
      String cmd, @CheckForNull String[] envp, @CheckForNull File dir,
      InputStream is, Logger log, String logPrefix)
      throws Exception {
    executeProcess(cmd, envp, dir, is, log, Level.INFO, Level.WARN, logPrefix, null);
  }

  public static void executeProcess(
      String cmd, @CheckForNull String[] envp, @CheckForNull File dir,
      InputStream is, Logger log, Level logLevelStdOut, Level logLevelStdErr,
      String logPrefix)
      throws Exception {
    executeProcess(cmd, envp, dir, is, log, logLevelStdOut, logLevelStdErr, logPrefix, null);
  }

  public static void executeProcess(
      String cmd, @CheckForNull String[] envp, @CheckForNull File dir, InputStream is,
      Logger log, Level logLevelStdOut, Level logLevelStdErr, String logPrefix,
      @CheckForNull String censoredCmd)
      throws Exception {
    AtomicInteger exitCodeReference = new AtomicInteger();
    executeProcess(cmd, envp, dir, is, log, logLevelStdOut, logLevelStdErr, logPrefix,
        censoredCmd, exitCodeReference);
    if (exitCodeReference.get() != 0) {
      throw new ExitCodeException(exitCodeReference.get(), censoredCmd != null ? censoredCmd : cmd);
    }
  }

  /**
   * Executes a process, returning the exit code in the given reference.
   *
   * @param cmd the command
   * @param envp environment
   * @param dir directory
   * @param is input stream
   * @param log the logger
   * @param logLevelStdOut log level for stdout, still applies to exit code data message
   * @param logLevelStdErr log level for stderr
   * @param logPrefix log prefix
   * @param censoredCmd the censored command for logging
   * @param exitCodeReference the reference to point to the command exit code
   * @throws Exception exception
   */
  public static void executeProcess(
      String cmd, @CheckForNull String[] envp, @CheckForNull File dir,
      InputStream is, Logger log, Level logLevelStdOut, Level logLevelStdErr,
      String logPrefix, @CheckForNull String censoredCmd, @NonNull AtomicInteger exitCodeReference)
      throws Exception {

    // Unlike the String-result variants, log must be non-null here: it is dereferenced without a
    // check.
    if (log.isDebugEnabled()) {
      log.debug(logPrefix + "executing: " + (censoredCmd != null ? censoredCmd : cmd));
    }

    Process p = Runtime.getRuntime().exec(cmd, envp, dir);
    // The stdout and stderr loggers both start before any input is written, so a child that writes
    // output while reading stdin cannot deadlock against the copy below.
    final StreamLogger inputLogger = new StreamLogger(
        p.getInputStream(), log, logPrefix, logLevelStdOut);
    final StreamLogger errorLogger = new StreamLogger(
        p.getErrorStream(), log, logPrefix, logLevelStdErr);
    inputLogger.start();
    errorLogger.start();

    // The child's stdin is closed after copying so the child sees end of input. When is is null,
    // stdin is left open.
    if (is != null) {
      OutputStream os = p.getOutputStream();
      long bytes;
      try {
        bytes = Streams.copy(is, os);
        os.flush();
      } finally {
        os.close();
      }
      log.info(logPrefix + "Wrote input: " + bytes + " bytes");
    }

    try {
      final int processResult = p.waitFor();
      // On success the exit line uses the stdout level. On failure it is always WARN.
      log.log(processResult == 0 ? logLevelStdOut : Level.WARN,
          logPrefix + "exited with code " +
              processResult + (processResult == 0 ? "" :
              ": " + ((censoredCmd != null) ? censoredCmd : cmd)));
      // stderr is drained before stdout. Each drain waits at most one second, so the total is at
      // most two seconds.
      drain(errorLogger);
      drain(inputLogger);
      // Callers rely on 0 meaning success. The wrappers throw ExitCodeException for any other
      // value.
      exitCodeReference.set(processResult);
    } finally {
      try {
        // Whether or not the process has exited, be sure to stop the monitoring threads so they
        // don't outlive this method
        inputLogger.interrupt();
      } catch (Exception e) {
        if (log.isTraceEnabled()) {
          log.trace(e);
        }
      }
      try {
        errorLogger.interrupt();
      } catch (Exception e) {
        if (log.isTraceEnabled()) {
          log.trace(e);
        }
      }
    }
  }

  /**
   * Uses the default levels: INFO for stdout and WARN for stderr.
   */
  public static void executeProcess(
      String[] cmdArray, @CheckForNull String[] envp, @CheckForNull File dir, InputStream is,
      Logger log, String logPrefix, @CheckForNull String censoredCmd)
      throws Exception {
    executeProcess(cmdArray, envp, dir, is, log, Level.INFO, Level.WARN, logPrefix,
        censoredCmd);
  }

  public static void executeProcess(
      String[] cmdArray, @CheckForNull String[] envp, @CheckForNull File dir, InputStream is,
      Logger log, Level logLevelStdOut, Level logLevelStdErr, String logPrefix,
      @CheckForNull String censoredCmd) throws Exception {
    AtomicInteger exitCodeReference = new AtomicInteger();
    executeProcess(cmdArray, envp, dir, is, log, logLevelStdOut, logLevelStdErr, logPrefix,
        censoredCmd, exitCodeReference);
    if (exitCodeReference.get() != 0) {
      throw new ExitCodeException(exitCodeReference.get(), (censoredCmd != null) ?
          censoredCmd : Strings.arrayToString(cmdArray));
    }
  }

  /**
   * Executes a process, returning the exit code in the given reference.
   *
   * @param cmdArray the command
   * @param envp environment
   * @param dir directory
   * @param is input stream
   * @param log the logger
   * @param logPrefix prefix for each log line
   * @param exitCodeReference where to point to the command exit code
   * @throws Exception exception
   */
  public static void executeProcess(
      String[] cmdArray, @CheckForNull String[] envp, @CheckForNull File dir, InputStream is,
      Logger log, String logPrefix, @CheckForNull String censoredCmd,
      @NonNull AtomicInteger exitCodeReference) throws Exception {
    executeProcess(cmdArray, envp, dir, is, log, Level.INFO, Level.WARN, logPrefix, censoredCmd,
        exitCodeReference);
  }

  /**
   * Executes a process, returning the exit code in the given reference.
   *
   * @param cmdArray the command
   * @param envp environment
   * @param dir directory
   * @param is input stream
   * @param log the logger
   * @param logLevelStdOut log level for stdout, still applies to exit code data message
   * @param logLevelStdErr log level for stderr
   * @param logPrefix prefix for each log line
   * @param censoredCmd if not {@code null} this is the censored command for logging, otherwise
   *        assume there are no sensitive arguments expressed in {@code cmdArray}
   * @param exitCodeReference where to point to the command exit code
   * @throws Exception exception
   */
  public static void executeProcess(
      String[] cmdArray, @CheckForNull String[] envp, @CheckForNull File dir, InputStream is,
      Logger log, Level logLevelStdOut, Level logLevelStdErr, String logPrefix,
      @CheckForNull String censoredCmd, @NonNull AtomicInteger exitCodeReference) throws Exception {
    if (log.isDebugEnabled()) {
      log.debug(logPrefix + "executing: " +
          (censoredCmd != null ? censoredCmd : Strings.arrayToString(cmdArray)));
    }

    // Same sequence as the String overload: start both loggers, feed stdin, wait, drain, then
    // interrupt in finally.
    Process p = Runtime.getRuntime().exec(cmdArray, envp, dir);
    final StreamLogger inputLogger = new StreamLogger(
        p.getInputStream(), log, logPrefix, logLevelStdOut);
    final StreamLogger errorLogger = new StreamLogger(
        p.getErrorStream(), log, logPrefix, logLevelStdErr);
    inputLogger.start();
    errorLogger.start();

    if (is != null) {
      OutputStream os = p.getOutputStream();
      long bytes;
      try {
        bytes = Streams.copy(is, os);
        os.flush();
      } finally {
        os.close();
      }
      log.info(logPrefix + "Wrote input: " + bytes + " bytes");
    }

    try {
      final int processResult = p.waitFor();
      log.log(processResult == 0 ? logLevelStdOut : Level.WARN, logPrefix + "exited with code " +
          processResult + (processResult == 0 ? "" :
          ": " + ((censoredCmd != null) ? censoredCmd : Arrays.toString(cmdArray))));
      drain(errorLogger);
      drain(inputLogger);
      exitCodeReference.set(processResult);
    } finally {
      try {
        // Whether or not the process has exited, be sure to stop the monitoring threads so they
        // don't outlive this method
        inputLogger.interrupt();
      } catch (Exception e) {
        if (log.isTraceEnabled()) {
          log.trace(e);
        }
      }
      try {
        errorLogger.interrupt();
      } catch (Exception e) {
        if (log.isTraceEnabled()) {
          log.trace(e);
        }
      }
    }
  }

  /**
   * A bounded join. It may return while the logger thread is still running, and later output from
   * it can then be lost or logged after the caller continues.
   */
  private static void drain(StreamLogger streamLogger) {
    try {
      if (streamLogger == null) {
        return;
      }
      streamLogger.join(1000);
    } catch (InterruptedException e) {
      // Restores the interrupt flag so the caller can still see the interruption. The join is
      // simply abandoned.
      Thread.currentThread().interrupt();
    } catch (Exception e) {
      /* do nothing */
    }
  }

  /**
   * Splits on single spaces. Runs of spaces yield empty tokens, which are preserved, so spacing
   * survives. Only the first non-empty token after a sensitive flag is masked. For example, "db --password x y"
   * becomes "db --password ******** y". A value joined to its flag, as in "--password=x", is not
   * masked, and a sensitive token at the end is kept as is.
   */
  public static String censorCommandLine(String commandLine) {
    final String[] args = commandLine.split(" ");
    final StringBuilder censoredCommand = new StringBuilder();
    for (int i = 0; i < args.length; i++) {
      censoredCommand.append(args[i]);
      if (isSensitiveArgument(args[i])) {
        while (i + 1 < args.length && args[i + 1].isEmpty()) {
          censoredCommand.append(" ");
          i++;
        }
        if (i + 1 < args.length) {
          censoredCommand.append(" ********");
          // Skip the next argument assuming that's what's sensitive
          i++;
        }
      }
      // Checked after the skip so no trailing space is added when the masked value was the last
      // token.
      if (i < args.length - 1) {
        censoredCommand.append(" ");
      }
    }
    return censoredCommand.toString();
  }

  /**
   * Uses the default-locale toLowerCase, so the result can differ under locales with special case
   * rules.
   */
  private static boolean isSensitiveArgument(String arg) {
    final String lowerCaseArg = arg.toLowerCase();
    return SENSITIVE_SUBSTRINGS.stream().anyMatch(
        sensitive -> lowerCaseArg.contains(sensitive.toLowerCase()));
  }
}
