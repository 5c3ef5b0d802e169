/*
 * Error raised for smart-credential data formatting, a subtype of DataFormatterException, with the
 * same four constructors as Exception.
 */
package z9.drivers.access.dataformat.smart;

import z9.drivers.access.dataformat.DataFormatterException;
import z9.obfuscation.Obfuscate;

@Obfuscate
public class SmartFormatterException extends DataFormatterException
{
	public SmartFormatterException()
	{
	}

	public SmartFormatterException(final String message,final Throwable cause)
	{
		super(message,cause);
	}

	public SmartFormatterException(final String message)
	{
		super(message);
	}

	public SmartFormatterException(final Throwable cause)
	{
		super(cause);
	}
}
