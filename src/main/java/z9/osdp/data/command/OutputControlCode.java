package z9.osdp.data.command;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.osdp.EnumWithByteValue;

/**
 * Codes 0 to 6 are the only values forValue accepts.
 */
@Obfuscate
public enum OutputControlCode implements EnumWithByteValue {

    /** <code>0</code> No operation */
    NOP((byte) 0),
    /** <code>1</code> Permanent state OFF, abort timed operation */
    PERMANENT_OFF_ABORT_TIMED((byte) 1),
    /** <code>2</code> Permanent state ON, abort timed operation */
    PERMANENT_ON_ABORT_TIMED((byte) 2),
    /** <code>3</code> Permanent state OFF, complete timed operation */
    PERMANENT_OFF_COMPLETE_TIMED((byte) 3),
    /** <code>4</code> Permanent state ON, complete timed operation */
    PERMANENT_ON_COMPLETE_TIMED((byte) 4),
    /** <code>5</code> Temporary state ON */
    TEMPORARY_ON((byte) 5),
    /** <code>6</code> Temporary state OFF */
    TEMPORARY_OFF((byte) 6);

    private final byte byteValue;

    private OutputControlCode(byte byteValue) {
        this.byteValue = byteValue;
    }

    @Override
    public byte getByteValue() {
        return byteValue;
    }

    public static @NonNull OutputControlCode forValue(byte value) {

        for (OutputControlCode c : OutputControlCode.values()) {
            if (c.byteValue == value) {
                return c;
            }
        }

        // Unknown codes surface from decode as IllegalArgumentException, not OSDPMessageException.
        throw new IllegalArgumentException();
    }
}
