/*
 * Reads primitive values in order from a byte slice and reports how many bytes have been consumed.
 * The peek methods return the next value without consuming it.
 */
package z9.protocol;

import z9.obfuscation.Obfuscate;

@Obfuscate
public interface Deserializer
{
    int readInt() throws SerializerException;
    long readLong() throws SerializerException;
    short readShort() throws SerializerException;
    byte readByte() throws SerializerException;
    boolean readBoolean() throws SerializerException;
    float readFloat() throws SerializerException;
    double readDouble() throws SerializerException;

    int getBytesRead() throws SerializerException;

    int peekInt() throws SerializerException;
    short peekShort() throws SerializerException;
    byte peekByte() throws SerializerException;
}
