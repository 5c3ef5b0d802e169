/*
 * Maps the eight LED colours to their one-byte codes 0 to 7, and forValue turns a received byte
 * back into a colour by scanning values() for a matching code.
 */
package z9.osdp.data.command;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.osdp.EnumWithByteValue;

@Obfuscate
public enum LedColor implements EnumWithByteValue {

    /** 0 */
    BLACK((byte) 0),
    /** 1 */
    RED((byte) 1),
    /** 2 */
    GREEN((byte) 2),
    /** 3 */
    AMBER((byte) 3),
    /** 4 */
    BLUE((byte) 4),
    /** 5 */
    MAGENTA((byte) 5),
    /** 6 */
    CYAN((byte) 6),
    /** 7 */
    WHITE((byte) 7);

    private final byte byteValue;

    private LedColor(byte byteValue) {
        this.byteValue = byteValue;
    }

    @Override
    public byte getByteValue() {
        return byteValue;
    }

    public static @NonNull LedColor forValue(byte value) {

        for (LedColor c : LedColor.values()) {
            if (c.byteValue == value) {
                return c;
            }
        }

        // Any byte outside 0 to 7, such as 8 or a negative byte, ends here in an exception with no
        // message.
        throw new IllegalArgumentException();
    }
}
