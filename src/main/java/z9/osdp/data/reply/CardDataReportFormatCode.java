package z9.osdp.data.reply;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.osdp.EnumWithByteValue;

/**
 * Format code of a raw card data report: 0x00 raw bits with no format given, 0x01 Wiegand.
 */
@Obfuscate
public enum CardDataReportFormatCode implements EnumWithByteValue {
    NOT_SPECIFIED((byte) 0x00),
    WIEGAND((byte) 0x01),;

    private final byte byteValue;

    CardDataReportFormatCode(byte byteValue) {
        this.byteValue = byteValue;
    }

    @Override
    public byte getByteValue() {
        return byteValue;
    }

    /**
     * Any byte other than 0x00 or 0x01 throws IllegalArgumentException. An unknown format
     * therefore fails to decode rather than mapping to NOT_SPECIFIED.
     */
    @NonNull
    public static CardDataReportFormatCode forValue(byte value) {
        for (CardDataReportFormatCode c : values()) {
            if (c.byteValue == value) {
                return c;
            }
        }
        throw new IllegalArgumentException();
    }
};
