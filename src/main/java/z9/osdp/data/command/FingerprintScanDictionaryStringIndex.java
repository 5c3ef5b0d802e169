/*
 * Names the prompt indexes 1 to 10, one for each finger; the numbers name the same fingers in the
 * same order as the print entries of BiometricType. forValue maps a received byte back to its
 * constant.
 */
package z9.osdp.data.command;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.osdp.EnumWithByteValue;

@Obfuscate
public enum FingerprintScanDictionaryStringIndex implements EnumWithByteValue {

    PRESENT_RIGHT_THUMB((byte) 1),

    PRESENT_RIGHT_INDEX_FINGER((byte) 2),

    PRESENT_RIGHT_MIDDLE_FINGER((byte) 3),

    PRESENT_RIGHT_RING_FINGER((byte) 4),

    PRESENT_RIGHT_LITTLE_FINGER((byte) 5),

    PRESENT_LEFT_THUMB((byte) 6),

    PRESENT_LEFT_INDEX_FINGER((byte) 7),

    PRESENT_LEFT_MIDDLE_FINGER((byte) 8),

    PRESENT_LEFT_RING_FINGER((byte) 9),

    PRESENT_LEFT_LITTLE_FINGER((byte) 10),

    ;

    private final byte byteValue;

    private FingerprintScanDictionaryStringIndex(byte byteValue) {
        this.byteValue = byteValue;
    }

    @Override
    public byte getByteValue() {
        return byteValue;
    }

    @NonNull
    public static FingerprintScanDictionaryStringIndex forValue(byte value) {
        // There is no entry for 0, so 0 and any byte above 10 throw IllegalArgumentException,
        // unlike BiometricType, where 0 is DEFAULT.
        for (FingerprintScanDictionaryStringIndex c : values()) {
            if (c.byteValue == value) {
                return c;
            }
        }

        throw new IllegalArgumentException();
    }
}
