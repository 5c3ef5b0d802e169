/*
 * Enumerates the security block type bytes, 0x11 through 0x18, and converts a received byte back
 * to its constant with forValue.
 */
package z9.osdp;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;

@Obfuscate
public enum SecurityBlockType implements EnumWithByteValue {

    SCS_11((byte)0x11),

    SCS_12((byte)0x12),

    SCS_13((byte)0x13),

    SCS_14((byte)0x14),

    SCS_15((byte)0x15),

    SCS_16((byte)0x16),

    SCS_17((byte)0x17),

    SCS_18((byte)0x18),

    ;

    private final byte byteValue;

    private SecurityBlockType(byte byteValue) {
        this.byteValue = byteValue;
    }

    @Override
    public byte getByteValue() {
        return byteValue;
    }

    @NonNull
    public static SecurityBlockType forValue(byte value) {
        // Linear scan; a byte outside 0x11 to 0x18 throws IllegalArgumentException with no
        // message.
        for (SecurityBlockType c : values()) {
            if (c.byteValue == value) {
                return c;
            }
        }

        throw new IllegalArgumentException();
    }
}
