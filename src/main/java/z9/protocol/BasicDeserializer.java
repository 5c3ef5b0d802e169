/*
 * Reads big-endian primitive values one after another from a slice of a byte array and counts the
 * bytes consumed so far. Each read turns running out of input into EOFSerializerException and any
 * other I/O failure into SerializerException. peekInt, peekShort and peekByte read a value, then
 * park it in a single pushBack slot and take its size back off the count. The next readInt,
 * readShort or readByte then returns the parked value without touching the stream and adds its
 * size again.
 */
package z9.protocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class BasicDeserializer implements Deserializer
{
    /**
     * DataInputStream over the slice; it decodes multi-byte values in big-endian order.
     */
    private final DataInputStream dais;
    /**
     * Bytes consumed by callers; a peeked value is not counted until it is read.
     */
    private int bytesRead;
    /**
     * Holds at most one peeked value, boxed; null means nothing is parked.
     */
    private Object pushBack;

    public BasicDeserializer(byte[] bytes, int offset, int len)
    {
        this.pushBack = null;

        // The stream covers only bytes[offset, offset+len), so reading past len ends in EOF
        // instead of running into the rest of the array.
        final ByteArrayInputStream bais = new ByteArrayInputStream(bytes, offset, len);
        final DataInputStream dais = new DataInputStream(bais);
        this.dais = dais;
    }

    @Override
    public int readInt() throws SerializerException
    {
        // A parked peek is handed back first, restoring the four bytes that pushBackInt
        // subtracted.
        if (this.pushBack != null) {
            final int result = (int)this.pushBack;
            this.pushBack = null;
            this.bytesRead += 4;
            return result;
        }

        try {
            final int result = this.dais.readInt();
            this.bytesRead += 4;
            return result;
        }
        catch (EOFException e) {
            // EOF gets its own exception type so callers can tell input that is too short from
            // data that is malformed.
            throw new EOFSerializerException(e);
        }
        catch (IOException e) {
            throw new SerializerException(e);
        }
    }
    @Override
    public long readLong() throws SerializerException
    {
        try {
            final long result = this.dais.readLong();
            this.bytesRead += 8;
            return result;
        }
        catch (EOFException e) {
            throw new EOFSerializerException(e);
        }
        catch (IOException e) {
            throw new SerializerException(e);
        }
    }
    @Override
    public short readShort() throws SerializerException
    {
        if (this.pushBack != null) {
            final short result = (short)this.pushBack;
            this.pushBack = null;
            this.bytesRead += 2;
            return result;
        }

        try {
            final short result = this.dais.readShort();
            this.bytesRead += 2;
            return result;
        }
        catch (EOFException e) {
            throw new EOFSerializerException(e);
        }
        catch (IOException e) {
            throw new SerializerException(e);
        }
    }
    @Override
    public byte readByte() throws SerializerException
    {
        if (this.pushBack != null) {
            final byte result = (byte)this.pushBack;
            this.pushBack = null;
            this.bytesRead += 1;
            return result;
        }

        try {
            final byte result = this.dais.readByte();
            this.bytesRead += 1;
            return result;
        }
        catch (EOFException e) {
            throw new EOFSerializerException(e);
        }
        catch (IOException e) {
            throw new SerializerException(e);
        }
    }
    @Override
    public boolean readBoolean() throws SerializerException
    {
        try {
            // As with DataInputStream, any nonzero byte reads as true.
            final boolean result = this.dais.readBoolean();
            this.bytesRead += 1;
            return result;
        }
        catch (EOFException e) {
            throw new EOFSerializerException(e);
        }
        catch (IOException e) {
            throw new SerializerException(e);
        }
    }
    @Override
    public float readFloat() throws SerializerException
    {
        try {
            final float result = this.dais.readFloat();
            this.bytesRead += 4;
            return result;
        }
        catch (EOFException e) {
            throw new EOFSerializerException(e);
        }
        catch (IOException e) {
            throw new SerializerException(e);
        }
    }
    @Override
    public double readDouble() throws SerializerException
    {
        try {
            final double result = this.dais.readDouble();
            this.bytesRead += 8;
            return result;
        }
        catch (EOFException e) {
            throw new EOFSerializerException(e);
        }
        catch (IOException e) {
            throw new SerializerException(e);
        }
    }

    @Override
    public int getBytesRead() throws SerializerException
    {
        // Example: on fresh input, peekInt leaves this at 0 and a following readInt raises it to
        // 4.
        return this.bytesRead;
    }

    @Override
    public int peekInt() throws SerializerException
    {
        // Peeking twice in a row works: the second readInt takes the parked value and clears the
        // slot, so pushBackInt finds it empty again.
        final int result = this.readInt();
        this.pushBackInt(result);
        return result;
    }
    void pushBackInt(int val)
    {
        // A second parked value would overwrite the first, so the slot must be empty; the peek
        // methods meet this because their read has just emptied it.
        if (this.pushBack != null) {
            throw new IllegalStateException();
        }
        this.pushBack = val;
        // Undoes the count added by the read that produced this value.
        this.bytesRead -= 4;
    }

    @Override
    public short peekShort() throws SerializerException
    {
        final short result = this.readShort();
        this.pushBackShort(result);
        return result;
    }
    void pushBackShort(short val)
    {
        if (this.pushBack != null) {
            throw new IllegalStateException();
        }
        this.pushBack = val;
        this.bytesRead -= 2;
    }

    @Override
    public byte peekByte() throws SerializerException
    {
        final byte result = this.readByte();
        this.pushBackByte(result);
        return result;
    }
    void pushBackByte(byte val)
    {
        if (this.pushBack != null) {
            throw new IllegalStateException();
        }
        this.pushBack = val;
        this.bytesRead -= 1;
    }
}
