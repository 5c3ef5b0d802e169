package z9.drivers.access.dataformat;

import z9.obfuscation.Obfuscate;

/**
 * Generally indicates an error performing {@link DataFormatter#decode(BitBuffer)} or
 * {@link DataFormatter#encode(BitBuffer, DecodedRead)} operations, generally due to
 * improperly {@link DataFormat}s or read data.
 * 
 * @see DataFormatter
 * @see DecodedRead
 * @see DataFormat
 */
@Obfuscate
public class DataFormatterException extends Exception {
    /**
     * Checked exception, so every encode or decode caller has to handle format or data errors.
     */
    public DataFormatterException() {
    }

    /**
     * Keeps the underlying cause so the original failure stays visible in the stack trace.
     */
    public DataFormatterException(String message, Throwable cause) {
        super(message, cause);
    }

    public DataFormatterException(String message) {
        super(message);
    }

    public DataFormatterException(Throwable cause) {
        super(cause);
    }
}
