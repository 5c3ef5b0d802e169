/*
 * Checked exception for protocol message errors; each constructor passes its message and cause
 * straight to Exception.
 */
package z9.osdp;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class OSDPMessageException extends Exception
{
	public OSDPMessageException()
	{
	}

	public OSDPMessageException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public OSDPMessageException(String message)
	{
		super(message);
	}

	public OSDPMessageException(Throwable cause)
	{
		super(cause);
	}
}
