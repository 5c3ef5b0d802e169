/*
 * Gives the two permanent-mode reader control codes, 0 for no operation and 1 for set. forValue
 * maps a received byte back to one of them by a linear search over values().
 */
package z9.osdp.data.command;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.osdp.EnumWithByteValue;

@Obfuscate
public enum ReaderControlCode_Permanent implements EnumWithByteValue {

    /** <code>0</code> no operation */
    NOP((byte) 0),
    /** <code>1</code> Set permanent mode */
    SET((byte) 1);

    private final byte byteValue;

    private ReaderControlCode_Permanent(byte byteValue) {
        this.byteValue = byteValue;
    }

    @Override
    public byte getByteValue() {
        return byteValue;
    }

    public static @NonNull ReaderControlCode_Permanent forValue(byte value) {

        for (ReaderControlCode_Permanent c : ReaderControlCode_Permanent.values()) {
            if (c.byteValue == value) {
                return c;
            }
        }

        // Any byte other than 0 or 1 is rejected here with an exception that has no message.
        throw new IllegalArgumentException();
    }
}
