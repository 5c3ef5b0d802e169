/*
 * Maps the two local power states to bytes, NORMAL to 0x00 and POWER_FAILURE to 0x01. forValue
 * returns the constant for a byte and throws IllegalArgumentException for any other value, such as
 * 0x02.
 */
package z9.osdp.data.reply;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.osdp.EnumWithByteValue;

@Obfuscate
public enum LocalPowerStatus implements EnumWithByteValue {
    NORMAL((byte) 0x00),
    POWER_FAILURE((byte) 0x01),;

    private final byte byteValue;

    LocalPowerStatus(byte byteValue) {
        this.byteValue = byteValue;
    }

    @Override
    public byte getByteValue() {
        return byteValue;
    }

    @NonNull
    public static LocalPowerStatus forValue(byte value) {
        for (LocalPowerStatus c : values()) {
            if (c.byteValue == value) {
                return c;
            }
        }
        throw new IllegalArgumentException();
    }
};
