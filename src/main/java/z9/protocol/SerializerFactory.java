/*
 * Builds a Serializer or Deserializer over a slice of a caller's byte array.
 */
package z9.protocol;

import z9.obfuscation.Obfuscate;

@Obfuscate
public interface SerializerFactory
{
    Serializer createSerializer(byte[] bytes, int offset, int len);
    Deserializer createDeserializer(byte[] bytes, int offset, int len);
}
