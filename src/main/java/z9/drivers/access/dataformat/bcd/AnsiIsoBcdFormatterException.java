/*
 * Signals ANSI/ISO BCD format failures such as sentinel, parity, LRC, length or static-value
 * mismatches; every constructor just forwards to DataFormatterException.
 */
package z9.drivers.access.dataformat.bcd;

import z9.drivers.access.dataformat.DataFormatterException;
import z9.obfuscation.Obfuscate;

@Obfuscate
public class AnsiIsoBcdFormatterException extends DataFormatterException {
    public AnsiIsoBcdFormatterException() {}
    public AnsiIsoBcdFormatterException(String message, Throwable cause) { super(message, cause); }
    public AnsiIsoBcdFormatterException(String message) { super(message); }
    /**
     * Used to wrap an out-of-range nybble index during BCD digit reads.
     */
    public AnsiIsoBcdFormatterException(Throwable cause) { super(cause); }
}
