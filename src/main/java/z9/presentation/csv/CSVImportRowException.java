package z9.presentation.csv;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Marks a failure while importing a CSV row.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class CSVImportRowException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CSVImportRowException(String message) {
        super(message);
    }

    public CSVImportRowException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Returns the first CSVImportRowException in the cause chain of t, or null.
     */
    public static CSVImportRowException find(Throwable t) {
        // Walks the cause chain from t itself; a null t returns null.
        for (Throwable c = t; c != null; c = c.getCause()) {
            if (c instanceof CSVImportRowException) {
                return (CSVImportRowException) c;
            }
            // Stops when an exception is its own cause. Longer cycles are not detected.
            if (c.getCause() == c) {
                break;
            }
        }
        return null;
    }

}
