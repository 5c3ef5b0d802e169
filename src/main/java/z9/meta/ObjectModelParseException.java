package z9.meta;

import z9.obfuscation.Obfuscate;

/**
 * Raised when the intermediate model or the object model is parsed incorrectly.
 */
@Obfuscate
public class ObjectModelParseException extends ObjectModelException
{
	
	public ObjectModelParseException()
	{
		
	}
	
	public ObjectModelParseException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
	public ObjectModelParseException(String message)
	{
		super(message);
	}
	
	public ObjectModelParseException(Throwable cause)
	{
		super(cause);
	}
	
}
