/*
 * Prints the software version properties to standard output; any failure is logged at fatal and
 * ends the process with status 1.
 */
package z9.tools;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.presentation.SoftwareVersion;

/**
 * Print version information.
 * 
 *
 */
@NoObfuscate(reason=NoObfuscateReason.ENTRYPOINT)
public final class Z9Version {

    private static final Logger logger = LogManager.getLogger(Z9Version.class);

    /** Don't instantiate */
    private Z9Version() {
    }
    
    /**
     * @param args Unused command line arguments.
     */
    public static void main(String[] args) throws Exception {
        try {
            Properties p = SoftwareVersion.getProperties();
            // With null comments, Properties.store still writes a date comment line before the
            // key=value lines.
            p.store(System.out, null);
        } catch (Throwable e) {
            logger.fatal(e, e);
            System.exit(1);
        }
    }
}
