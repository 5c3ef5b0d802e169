/*
 * Maps the two output states, INACTIVE as 0x00 and ACTIVE as 0x01, to bytes and back. forValue
 * throws IllegalArgumentException for any other byte. The constant names match the input status
 * enum, but this is a separate type.
 */
package z9.osdp.data.reply;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.osdp.EnumWithByteValue;

@Obfuscate
public enum OutputStatus implements EnumWithByteValue {
    INACTIVE((byte) 0x00),
    ACTIVE((byte) 0x01),;

    private final byte byteValue;

    OutputStatus(byte byteValue) {
        this.byteValue = byteValue;
    }

    @Override
    public byte getByteValue() {
        return byteValue;
    }

    @NonNull
    public static OutputStatus forValue(byte value) {
        for (OutputStatus c : values()) {
            if (c.byteValue == value) {
                return c;
            }
        }
        throw new IllegalArgumentException();
    }
};
