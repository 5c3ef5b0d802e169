/*
 * Writes big-endian primitive values into an in-memory buffer and copies them into a caller's byte
 * slice when flush is called. The constructor checks that the slice lies inside the array. Each
 * write adds the value's size to a running count, and flush refuses output that is longer than the
 * slice or that does not match that count. Values reach the caller's array only through flush, so
 * it must be called after the last write.
 */
package z9.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class BasicSerializer implements Serializer
{
    /**
     * Destination array; only bytes[offset, offset+len) is written, and only by flush.
     */
    private final byte[] bytes;
    private final int offset;
    private final int len;

    private int bytesWritten;
    private final ByteArrayOutputStream baos;
    private final DataOutputStream daos;

    public BasicSerializer(byte[] bytes, int offset, int len)
    {
        // The slice must be non-empty and must fit in the array: with a 10-byte array, offset 8
        // and len 4 is refused because 8 + 4 > 10.
        if (bytes == null) {
            throw new NullPointerException();
        }
        if (offset < 0) {
            throw new IllegalArgumentException();
        }
        if (len < 1) {
            throw new IllegalArgumentException();
        }
        if (offset + len > bytes.length) {
            throw new IllegalArgumentException();
        }
        this.bytes = bytes;
        this.offset = offset;
        this.len = len;
        // len is only the starting capacity; the buffer grows past it, so overflow is caught in
        // flush rather than on write.
        this.baos = new ByteArrayOutputStream(len);
        this.daos = new DataOutputStream(this.baos);
    }

    @Override
    public void writeInt(int val) throws SerializerException
    {
        try {
            this.daos.writeInt(val);
            this.bytesWritten += 4;
        }
        catch (IOException e) {
            throw new SerializerException(e);
        }
    }
    @Override
    public void writeLong(long val) throws SerializerException
    {
        try {
            this.daos.writeLong(val);
            this.bytesWritten += 8;
        }
        catch (IOException e) {
            throw new SerializerException(e);
        }
    }
    @Override
    public void writeShort(short val) throws SerializerException
    {
        try {
            this.daos.writeShort(val);
            this.bytesWritten += 2;
        }
        catch (IOException e) {
            throw new SerializerException(e);
        }
    }
    @Override
    public void writeByte(byte val) throws SerializerException
    {
        try {
            this.daos.writeByte(val);
            this.bytesWritten += 1;
        }
        catch (IOException e) {
            throw new SerializerException(e);
        }
    }
    @Override
    public void writeBoolean(boolean val) throws SerializerException
    {
        try {
            // Written as one byte, 1 for true and 0 for false.
            this.daos.writeBoolean(val);
            this.bytesWritten += 1;
        }
        catch (IOException e) {
            throw new SerializerException(e);
        }
    }
    @Override
    public void writeFloat(float val) throws SerializerException
    {
        try {
            this.daos.writeFloat(val);
            this.bytesWritten += 4;
        }
        catch (IOException e) {
            throw new SerializerException(e);
        }
    }
    @Override
    public void writeDouble(double val) throws SerializerException
    {
        try {
            this.daos.writeDouble(val);
            this.bytesWritten += 8;
        }
        catch (IOException e) {
            throw new SerializerException(e);
        }
    }

    @Override
    public void flush() throws SerializerException
    {
        try {
            this.baos.flush();
        }
        catch (IOException e) {
            throw new SerializerException(e);
        }

        // Holds everything written since construction, so each flush copies the whole output again
        // from the start of the slice.
        final byte[] baosBytes = this.baos.toByteArray();
        // Example: writeInt then writeShort gives 6 bytes; with len 4 this throws
        // "baosBytes.length > len: 6, 4".
        if (baosBytes.length > this.len) {
            throw new SerializerException("baosBytes.length > len: " + baosBytes.length + ", " + this.len);
        }
        // More bytes than the slice holds are refused above, so the copy never goes past the slice.
        System.arraycopy(baosBytes, 0, this.bytes, this.offset, baosBytes.length);

        // Cross-checks the running count against the bytes actually produced.
        if (this.bytesWritten != baosBytes.length) {
            throw new SerializerException("bytesWritten != baosBytes.length: " + this.bytesWritten + ", " + baosBytes.length);
        }
    }

    @Override
    public int getBytesWritten() throws SerializerException
    {
        // Counts bytes written, whether or not flush has copied them yet.
        return this.bytesWritten;
    }
}
