/*
 * Unchecked exception signalling invalid object-model configuration; its constructors pass the
 * message and cause straight to RuntimeException, so callers need not declare it.
 */
package z9.meta;

import z9.obfuscation.Obfuscate;

/**
 * Raised when the object model has incorrect/invalid configuration.
 */
@Obfuscate
public class ObjectModelConfigurationException extends RuntimeException
{
	
	public ObjectModelConfigurationException()
	{
		
	}
	
	public ObjectModelConfigurationException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
	public ObjectModelConfigurationException(String message)
	{
		super(message);
	}
	
	public ObjectModelConfigurationException(Throwable cause)
	{
		super(cause);
	}
	
}
