/*
 * Checked exception raised by KeyLookup implementations when a key cannot be found, with the same
 * four constructors as Exception.
 */
package z9.drivers.access.dataformat.smart;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class KeyLookupException extends Exception
{
	public KeyLookupException()
	{
	}

	public KeyLookupException(final String message,final Throwable cause)
	{
		super(message,cause);
	}

	public KeyLookupException(final String message)
	{
		super(message);
	}

	public KeyLookupException(final Throwable cause)
	{
		super(cause);
	}
}
