/*
 * Immutable pair of a class and the SerializationDirection recorded for it, exposed as public
 * final fields.
 */
package z9.protocol;

import z9.obfuscation.Obfuscate;

@Obfuscate
public final class RegisteredClassInfo
{
    public final Class clazz;
    public final SerializationDirection serializationDirection;

    public RegisteredClassInfo(Class clazz, SerializationDirection serializationDirection)
    {
        this.clazz = clazz;
        this.serializationDirection = serializationDirection;
    }
}
