/*
 * Names the fingerprint format codes 0 to 2, and maps a received byte back to its constant with
 * forValue.
 */
package z9.osdp.data.command;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.osdp.EnumWithByteValue;

@Obfuscate
public enum FingerprintFormat implements EnumWithByteValue {

    DEFAULT((byte) 0),

    RAW_FINGERPRINT_DATA_PGM_48((byte) 1),

    ANSI_INCITS_378_FINGERPRINT_TEMPLATE((byte) 2),

    ;

    private final byte byteValue;

    private FingerprintFormat(byte byteValue) {
        this.byteValue = byteValue;
    }

    @Override
    public byte getByteValue() {
        return byteValue;
    }

    @NonNull
    public static FingerprintFormat forValue(byte value) {
        // Linear scan; any byte outside 0 to 2 ends in IllegalArgumentException with no message.
        for (FingerprintFormat c : values()) {
            if (c.byteValue == value) {
                return c;
            }
        }

        throw new IllegalArgumentException();
    }
}
