/*
 * Maps each function code byte, 0x01 through 0x10, to a named constant and back: getByteValue
 * gives the wire byte, and forValue finds the constant for a received byte.
 */
package z9.osdp.data.reply;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.osdp.EnumWithByteValue;

@Obfuscate
public enum FunctionCode implements EnumWithByteValue {
    CONTACT_STATUS_MONITORING((byte) 0x01),
    OUTPUT_CONTROL((byte) 0x02),
    CARD_DATA_FORMAT((byte) 0x03),
    READER_LED_CONTROL((byte) 0x04),
    READER_AUDIBLE_OUTPUT((byte) 0x05),
    READER_TEXT_OUTPUT((byte) 0x06),
    TIME_KEEPING((byte) 0x07),
    CHECK_CHARACTER_SUPPORT((byte) 0x08),
    COMMUNICATION_SECURITY((byte) 0x09),
    RECEIVE_BUFFER_SIZE((byte) 0x0a),
    LARGEST_COMBINED_MESSAGE_SIZE((byte) 0x0b),
    SMART_CARD_SUPPORT((byte) 0x0c),
    READERS((byte) 0x0d),
    BIOMETRICS((byte) 0x0e),
    SECURE_PIN_ENTRY_SUPPORT((byte) 0x0f),
    OSDP_VERSION((byte) 0x10),;

    private final byte byteValue;

    FunctionCode(byte byteValue) {
        this.byteValue = byteValue;
    }

    @Override
    public byte getByteValue() {
        return byteValue;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose byte matches. A
     * byte with no constant, such as 0x00 or 0x11, throws an IllegalArgumentException with no
     * message.
     */
    @NonNull
    public static FunctionCode forValue(byte value) {
        for (FunctionCode c : values()) {
            if (c.byteValue == value) {
                return c;
            }
        }
        throw new IllegalArgumentException();
    }
};
