/*
 * Converts a Serializable value to a byte array and back with Java object streams, so that
 * deserialize reads what serialize wrote.
 */
package z9.drivers.redis

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

internal object RedisSerializer {

    fun serialize(obj: Serializable): ByteArray =
        ByteArrayOutputStream().use { bos ->
            ObjectOutputStream(bos).use { oos ->
                oos.writeObject(obj)
                bos.toByteArray()
            }
        }

    /**
     * readObject throws if the bytes are not a complete Java serialization stream, and the result
     * is cast to Serializable.
     */
    fun deserialize(bytes: ByteArray): Serializable =
        ByteArrayInputStream(bytes).use { bis ->
            ObjectInputStream(bis).use { ois ->
                ois.readObject() as Serializable
            }
        }
}
