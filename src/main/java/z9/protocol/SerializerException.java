package z9.protocol;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import z9.obfuscation.Obfuscate;

/**
 * Thrown when an object cannot be serialized or deserialized. The deserializer records the byte
 * position where it failed, so a reader can point at the offending byte.
 */
@Obfuscate
public class SerializerException extends Exception
{
    /**
     * Byte position in the buffer at which deserialization failed; null when not known.
     */
    @CheckForNull
    private Integer pos;

    public SerializerException()
    {
    }
    public SerializerException(String message, Throwable cause)
    {
        super(message, cause);
    }
    public SerializerException(String message)
    {
        super(message);
    }
    public SerializerException(Throwable cause)
    {
        super(cause);
    }

    /**
     * This can be null, both before setPos is called and for exceptions built by any constructor,
     * so callers must check.
     */
    @CheckForNull
    public Integer getPos()
    {
        return pos;
    }

    /**
     * The int is boxed when stored, so once a position is set it cannot go back to null.
     */
    public void setPos(int pos)
    {
        this.pos = pos;
    }
}
