/*
 * Names the biometric type codes 0 to 17 as enum constants. forValue turns a received byte back
 * into its constant by a linear scan.
 */
package z9.osdp.data.command;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.osdp.EnumWithByteValue;

@Obfuscate
public enum BiometricType implements EnumWithByteValue {

    DEFAULT((byte) 0),

    RIGHT_THUMB_PRINT((byte) 1),

    RIGHT_INDEX_FINGER_PRINT((byte) 2),

    RIGHT_MIDDLE_FINGER_PRINT((byte) 3),

    RIGHT_RING_FINGER_PRINT((byte) 4),

    RIGHT_LITTLE_FINGER_PRINT((byte) 5),

    LEFT_THUMB_PRINT((byte) 6),

    LEFT_INDEX_FINGER_PRINT((byte) 7),

    LEFT_MIDDLE_FINGER_PRINT((byte) 8),

    LEFT_RING_FINGER_PRINT((byte) 9),

    LEFT_LITTLE_FINGER_PRINT((byte) 10),

    RIGHT_IRIS_SCAN((byte) 11),

    RIGHT_RETINA_SCAN((byte) 12),

    LEFT_IRIS_SCAN((byte) 13),

    LEFT_RETINA_SCAN((byte) 14),

    FULL_FACE_IMAGE((byte) 15),

    RIGHT_HAND_GEOMETRY((byte) 16),

    LEFT_HAND_GEOMETRY((byte) 17),

    ;

    private final byte byteValue;

    private BiometricType(byte byteValue) {
        this.byteValue = byteValue;
    }

    @Override
    public byte getByteValue() {
        return byteValue;
    }

    @NonNull
    public static BiometricType forValue(byte value) {
        // Since the values run without gaps from 0 to 17, any byte outside that range, including
        // any negative byte, ends in the IllegalArgumentException below.
        for (BiometricType c : values()) {
            if (c.byteValue == value) {
                return c;
            }
        }

        throw new IllegalArgumentException();
    }
}
