/*
 * Maps the three reader tamper states to bytes: NORMAL is 0x00, NOT_CONNECTED is 0x01 and TAMPER
 * is 0x02. forValue returns the matching constant and throws IllegalArgumentException for 0x03 or
 * any other unknown byte.
 */
package z9.osdp.data.reply;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.osdp.EnumWithByteValue;

@Obfuscate
public enum ReaderTamperStatus implements EnumWithByteValue {
    NORMAL((byte) 0x00),
    NOT_CONNECTED((byte) 0x01),
    TAMPER((byte) 0x02),;

    private final byte byteValue;

    ReaderTamperStatus(byte byteValue) {
        this.byteValue = byteValue;
    }

    @Override
    public byte getByteValue() {
        return byteValue;
    }

    @NonNull
    public static ReaderTamperStatus forValue(byte value) {
        for (ReaderTamperStatus c : values()) {
            if (c.byteValue == value) {
                return c;
            }
        }
        throw new IllegalArgumentException();
    }
};
