/*
 * Three constants, IN_ONLY, OUT_ONLY and BOTH, naming a serialization direction as stored in
 * RegisteredClassInfo.
 */
package z9.protocol;

import z9.obfuscation.Obfuscate;

@Obfuscate
public enum SerializationDirection
{
    IN_ONLY,
    OUT_ONLY,
    BOTH,
}
