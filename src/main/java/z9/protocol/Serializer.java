/*
 * Appends primitive values to an output and counts the bytes written. BasicSerializer copies those
 * values into its destination only when flush is called, so callers flush after the last write.
 */
package z9.protocol;

import z9.obfuscation.Obfuscate;

@Obfuscate
public interface Serializer
{
    void writeInt(int val) throws SerializerException;
    void writeLong(long val) throws SerializerException;
    void writeShort(short val) throws SerializerException;
    void writeByte(byte val) throws SerializerException;
    void writeBoolean(boolean val) throws SerializerException;
    void writeFloat(float val) throws SerializerException;
    void writeDouble(double val) throws SerializerException;

    void flush() throws SerializerException;

    int getBytesWritten() throws SerializerException;
}
