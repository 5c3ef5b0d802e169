package z9.meta;

import z9.obfuscation.Obfuscate;

/**
 * Raised when the intermediate model or the object model is applied incorrectly,
 * such as Sets/Lists/Maps with generic values not set.
 */
@Obfuscate
public class ObjectModelException extends RuntimeException
{
	
	public ObjectModelException()
	{
		
	}
	
	public ObjectModelException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
	public ObjectModelException(String message)
	{
		super(message);
	}
	
	public ObjectModelException(Throwable cause)
	{
		super(cause);
	}
	
}
