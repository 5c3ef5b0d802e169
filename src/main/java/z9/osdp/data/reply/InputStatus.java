/*
 * Maps the six input states, bytes 0x00 through 0x05, to constants. forValue searches values() for
 * a matching byte and throws IllegalArgumentException for any other byte, such as 0x06. Every
 * constant's byte is positive, so the byte-to-byte comparison needs no sign handling.
 */
package z9.osdp.data.reply;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.osdp.EnumWithByteValue;

@Obfuscate
public enum InputStatus implements EnumWithByteValue {
    INACTIVE((byte) 0x00),
    ACTIVE((byte) 0x01),
    SHORTFAULT((byte) 0x02),
    InputStatus_OPENFAULT((byte) 0x03),
    InputStatus_FAULT((byte) 0x04),
    InputStatus_UNKNOWN((byte) 0x05),;

    private final byte byteValue;

    InputStatus(byte byteValue) {
        this.byteValue = byteValue;
    }

    @Override
    public byte getByteValue() {
        return byteValue;
    }

    @NonNull
    public static InputStatus forValue(byte value) {
        for (InputStatus c : values()) {
            if (c.byteValue == value) {
                return c;
            }
        }
        throw new IllegalArgumentException();
    }
};
