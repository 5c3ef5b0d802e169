package z9.util;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.SSLServerSocketFactory;

import org.apache.logging.log4j.Logger;

import z9.daemon.ServiceMessageThread;
import z9.obfuscation.Obfuscate;

/**
 * Logs all ciphers available on the current (Java VM) system.
 * Log entries are of trace level.
 * Default cipher list is marked with "*".
 */
@Obfuscate
public final class AvailableCipherLogger {
    /**
     * The logger is keyed to ServiceMessageThread under the given names, so its output follows
     * that logger's configuration, including whether trace is enabled.
     */
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(
            ServiceMessageThread.class, "z9.daemon", "AvailableCipherLogger");

    private AvailableCipherLogger() {}

    /**
     * Log all available ciphers.
     * Log entries are of trace level.
     * Default cipher list is marked with "*".
     */
    public static void logCiphers() {
        // Checked first so the factory and cipher lists are never built when trace output would be
        // dropped.
        if (!logger.isTraceEnabled()) {
            return;
        }
        try {
            logCiphers((SSLServerSocketFactory) SSLServerSocketFactory.getDefault(), logger);
        } catch (Exception e) {
            logger.warn("logCiphers: " + e, e);
        }
    }

    /**
     * Log all ciphers available in the given ssf.
     * Log entries are of trace level.
     * Default cipher list is marked with "*".
     */
    public static void logCiphers(@NonNull SSLServerSocketFactory ssf, Logger logger) {
        // Checks the logger that was passed in, which may differ from the class logger.
        if (!logger.isTraceEnabled()) {
            return;
        }
        try {
            String[] defaultCiphers = ssf.getDefaultCipherSuites();
            String[] availableCiphers = ssf.getSupportedCipherSuites();
            // A TreeMap keeps the output sorted by suite name. Default suites are put second so
            // their TRUE overwrites the FALSE from the supported pass, which leaves every default
            // suite marked.
            TreeMap<String,Boolean> ciphers = new TreeMap<>();
            for (String availableCipher : availableCiphers) {
                ciphers.put(availableCipher, Boolean.FALSE);
            }
            for (String defaultCipher : defaultCiphers) {
                ciphers.put(defaultCipher, Boolean.TRUE);
            }
            logger.trace("Default\tCipher");
            for (Map.Entry<String,Boolean> cipher : ciphers.entrySet()) {
                String line = "";
                if (Boolean.TRUE.equals(cipher.getValue())) {
                    line += "*";
                } else {
                    line += " ";
                }
                line += "\t";
                line += cipher.getKey();
                logger.trace(line);
            }
        } catch (Exception e) {
            logger.warn("logCiphers: " + e, e);
        }
    }
}
