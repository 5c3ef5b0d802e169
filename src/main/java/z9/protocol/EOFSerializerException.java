/*
 * Marks a read that ran out of input. ProtocolInputStreamImpl takes it to mean an incomplete
 * packet and keeps reading.
 */
package z9.protocol;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class EOFSerializerException extends SerializerException
{
    public EOFSerializerException()
    {
    }
    public EOFSerializerException(String message, Throwable cause)
    {
        super(message, cause);
    }
    public EOFSerializerException(String message)
    {
        super(message);
    }
    public EOFSerializerException(Throwable cause)
    {
        super(cause);
    }
}
