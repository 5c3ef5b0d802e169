/*
 * Creates the basic big-endian serializer and deserializer, handing them the caller's array,
 * offset and length unchanged.
 */
package z9.protocol;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class BasicSerializerFactory implements SerializerFactory
{
    @Override
    public Serializer createSerializer(byte[] bytes, int offset, int len)
    {
        return new BasicSerializer(bytes, offset, len);
    }
    @Override
    public Deserializer createDeserializer(byte[] bytes, int offset, int len)
    {
        return new BasicDeserializer(bytes, offset, len);
    }
}
