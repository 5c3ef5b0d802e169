/*
 * Names the two dictionary index codes, 1 and 2, and maps a received byte back to its constant
 * with forValue.
 */
package z9.osdp.data.command;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.osdp.EnumWithByteValue;

@Obfuscate
public enum DictionaryIndex implements EnumWithByteValue {

    SECURE_PIN_ENTRY((byte) 1),

    FINGERPRINT_SCAN((byte) 2),

    ;

    private final byte byteValue;

    private DictionaryIndex(byte byteValue) {
        this.byteValue = byteValue;
    }

    @Override
    public byte getByteValue() {
        return byteValue;
    }

    @NonNull
    public static DictionaryIndex forValue(byte value) {
        // Any byte other than 1 or 2, including 0, throws IllegalArgumentException.
        for (DictionaryIndex c : values()) {
            if (c.byteValue == value) {
                return c;
            }
        }

        throw new IllegalArgumentException();
    }
}
