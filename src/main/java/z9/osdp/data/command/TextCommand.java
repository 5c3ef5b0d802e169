package z9.osdp.data.command;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.osdp.EnumWithByteValue;

/**
 * Text command codes of the reader text output command. Temporary text is shown for the given
 * time, permanent text until replaced.
 */
@Obfuscate
public enum TextCommand implements EnumWithByteValue {

    /** <code>1</code> Permanent text, no wrap */
    PERMANENT_TEXT_NO_WRAP((byte) 1),
    /** <code>2</code> Permanent text, with wrap */
    PERMANENT_TEXT_WITH_WRAP((byte) 2),
    /** <code>3</code> Temporary text, no wrap */
    TEMPORARY_TEXT_NO_WRAP((byte) 3),
    /** <code>4</code> Temporary text, with wrap */
    TEMPORARY_TEXT_WITH_WRAP((byte) 4);

    private final byte byteValue;

    /**
     * Each constant's byte is fixed here and is what goes on the wire.
     */
    private TextCommand(byte byteValue) {
        this.byteValue = byteValue;
    }

    @Override
    public byte getByteValue() {
        return byteValue;
    }

    /**
     * This is a linear search over the four constants. An unknown byte, including 0, throws
     * IllegalArgumentException with no message.
     */
    public static @NonNull TextCommand forValue(byte value) {

        for (TextCommand c : TextCommand.values()) {
            if (c.byteValue == value) {
                return c;
            }
        }

        throw new IllegalArgumentException();
    }
}
