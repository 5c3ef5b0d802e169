/*
 * Lists the temporary-mode reader control codes 0, 1 and 2, and forValue maps a byte back to one
 * of them. The byte 1 means cancel here but set in ReaderControlCode_Permanent, so a received byte
 * must be read with the enum for its own field.
 */
package z9.osdp.data.command;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.osdp.EnumWithByteValue;

@Obfuscate
public enum ReaderControlCode_Temporary implements EnumWithByteValue {

    /** <code>0</code> No operation */
    NOP((byte) 0),
    /** <code>1</code> Cancel temporary mode */
    CANCEL((byte) 1),
    /** <code>2</code> Set temporary mode */
    SET((byte) 2);

    private final byte byteValue;

    private ReaderControlCode_Temporary(byte byteValue) {
        this.byteValue = byteValue;
    }

    @Override
    public byte getByteValue() {
        return byteValue;
    }

    public static @NonNull ReaderControlCode_Temporary forValue(byte value) {

        for (ReaderControlCode_Temporary c : ReaderControlCode_Temporary.values()) {
            if (c.byteValue == value) {
                return c;
            }
        }

        // Bytes outside 0 to 2 end here in an exception with no message.
        throw new IllegalArgumentException();
    }
}
