/*
 * Names the data block type codes 0, 1 and 9, and maps a received byte back to its constant with
 * forValue.
 */
package z9.osdp.data.command;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.osdp.EnumWithByteValue;

/** Data block type */
@Obfuscate
public enum DataBlockType implements EnumWithByteValue {

    START((byte) 0),

    INDEXED((byte) 1),

    END((byte) 9),

    ;

    private final byte byteValue;

    private DataBlockType(byte byteValue) {
        this.byteValue = byteValue;
    }

    @Override
    public byte getByteValue() {
        return byteValue;
    }

    @NonNull
    public static DataBlockType forValue(byte value) {
        // The values have gaps, so for example a byte of 2 matches nothing and throws
        // IllegalArgumentException.
        for (DataBlockType c : values()) {
            if (c.byteValue == value) {
                return c;
            }
        }

        throw new IllegalArgumentException();
    }
}
