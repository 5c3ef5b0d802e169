/*
 * Maps the read direction to a byte, FORWARD as 0x00 and REVERSE as 0x01. forValue finds the
 * constant for a byte by scanning values() and throws IllegalArgumentException for any other byte.
 */
package z9.osdp.data.reply;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.osdp.EnumWithByteValue;

@Obfuscate
public enum ReadDirection implements EnumWithByteValue {
    FORWARD((byte) 0x00),
    REVERSE((byte) 0x01),;

    private final byte byteValue;

    ReadDirection(byte byteValue) {
        this.byteValue = byteValue;
    }

    @Override
    public byte getByteValue() {
        return byteValue;
    }

    @NonNull
    public static ReadDirection forValue(byte value) {
        for (ReadDirection c : values()) {
            if (c.byteValue == value) {
                return c;
            }
        }
        throw new IllegalArgumentException();
    }
};
