/*
 * Maps the nine NAK error codes, bytes 0x01 through 0x09, to named constants; getByteValue gives
 * the wire byte for a constant.
 */
package z9.osdp.data.reply;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.osdp.EnumWithByteValue;

@Obfuscate
public enum NakErrorCode implements EnumWithByteValue {
    MESSAGE_CHECK_CHARACTER_ERROR((byte) 0x01),
    COMMAND_LENGTH_ERROR((byte) 0x02),
    UNKNOWN_COMMAND_CODE((byte) 0x03),
    UNEXPECTED_SEQUENCE_NUMBER((byte) 0x04),
    DOES_NOT_SUPPORT_SECURITY_BLOCK_RECEIVED((byte) 0x05),
    ENCRYPTED_COMMUNICATION_REQUIRED((byte) 0x06),
    BIO_TYPE_NOT_SUPPORTED((byte) 0x07),
    BIO_FORMAT_NOT_SUPPORTED((byte) 0x08),
    UNABLE_TO_PROCESS_COMMAND_RECORD((byte) 0x09),;

    private final byte byteValue;

    NakErrorCode(byte byteValue) {
        this.byteValue = byteValue;
    }

    @Override
    public byte getByteValue() {
        return byteValue;
    }

    /**
     * Linear search over values(). A byte of 0x00 or anything above 0x09 has no constant and
     * throws IllegalArgumentException, which is unchecked and so needs no throws clause.
     */
    @NonNull
    public static NakErrorCode forValue(byte value) {
        for (NakErrorCode c : values()) {
            if (c.byteValue == value) {
                return c;
            }
        }
        throw new IllegalArgumentException();
    }
};
