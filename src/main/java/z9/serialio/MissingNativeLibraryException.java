/*
 * Checked exception that adds no fields or behavior of its own; it only offers the four standard
 * Throwable constructor forms for message and cause.
 */
package z9.serialio;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class MissingNativeLibraryException extends Exception
{
    public MissingNativeLibraryException()
    {
    }

    public MissingNativeLibraryException(final String message, final Throwable cause)
    {
        super(message, cause);
    }

    public MissingNativeLibraryException(final String message)
    {
        super(message);
    }

    public MissingNativeLibraryException(final Throwable cause)
    {
        super(cause);
    }
}
