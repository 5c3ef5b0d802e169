/*
 * Maps each one-byte reply code to an enum constant and, for most codes, to the OSDPData subclass
 * that models its payload. The byte is read back to a constant through forValue, and getDataClass
 * then gives the payload class. ACK, BUSY and XRD are built with the one-argument constructor, so
 * they have no data class.
 */
package z9.osdp;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.osdp.data.reply.CardDataReport_CharacterArray;
import z9.osdp.data.reply.CardDataReport_RawBitArray;
import z9.osdp.data.reply.ClientRandomNumber;
import z9.osdp.data.reply.CommunicationConfigurationReport;
import z9.osdp.data.reply.DeviceCapabilitiesReport;
import z9.osdp.data.reply.DeviceIdentificationReport;
import z9.osdp.data.reply.FileTransferStatus;
import z9.osdp.data.reply.InitialRMAC;
import z9.osdp.data.reply.InputStatusReport;
import z9.osdp.data.reply.KeypadDataReport;
import z9.osdp.data.reply.LocalStatusReport;
import z9.osdp.data.reply.ManufacturerSpecificReply;
import z9.osdp.data.reply.Nak;
import z9.osdp.data.reply.OutputStatusReport;
import z9.osdp.data.reply.ReaderTamperStatusReport;
import z9.osdp.data.reply.ScanAndMatchBiometricTemplate_Reply;
import z9.osdp.data.reply.ScanAndSendBiometricData;

@Obfuscate
public enum ReplyCode implements EnumWithByteValue {

    ACK((byte)0x40),

    NAK((byte)0x41, Nak.class),

    PDID((byte)0x45, DeviceIdentificationReport.class),

    PDCAP((byte)0x46, DeviceCapabilitiesReport.class),

    LSTATR((byte)0x48, LocalStatusReport.class),

    ISTATR((byte)0x49, InputStatusReport.class),

    OSTATR((byte)0x4A, OutputStatusReport.class),

    RSTATR((byte)0x4B, ReaderTamperStatusReport.class),

    RAW((byte)0x50, CardDataReport_RawBitArray.class),

    FMT((byte)0x51, CardDataReport_CharacterArray.class),

    KPD((byte)0x53, KeypadDataReport.class),

    COM((byte)0x54, CommunicationConfigurationReport.class),

    BIOREADR((byte)0x57, ScanAndSendBiometricData.class),

    FPMATCHR((byte)0x58, ScanAndMatchBiometricTemplate_Reply.class),

    CCRYPT((byte)0x76, ClientRandomNumber.class),

    RMAC_I((byte)0x78, InitialRMAC.class),

    FTSTAT((byte)0x7A, FileTransferStatus.class),

    MFGREP((byte)0x90, ManufacturerSpecificReply.class),

    BUSY((byte)0x79),

    XRD((byte)0xB1),

    ;

    private final byte byteValue;
    /**
     * Null for the three codes declared without a class, so callers of getDataClass must handle a
     * null result.
     */
    @CheckForNull
    private final Class<? extends OSDPData> dataClass;

    private ReplyCode(byte byteValue, Class<? extends OSDPData> dataClass) {
        this.byteValue = byteValue;
        this.dataClass = dataClass;
    }

    /**
     * Used by ACK, BUSY and XRD; it leaves dataClass null.
     */
    private ReplyCode(byte byteValue) {
        this.byteValue = byteValue;
        this.dataClass = null;
    }

    @Override
    public byte getByteValue() {
        return byteValue;
    }

    public Class<? extends OSDPData> getDataClass() {
        return dataClass;
    }

    @NonNull
    public static ReplyCode forValue(byte value) {
        // A linear scan over values() that compares signed bytes, so (byte)0x90 (which is -112)
        // matches MFGREP as declared. A byte with no constant, such as 0x42, falls through to the
        // throw below, so this never returns null.
        for (ReplyCode c : values()) {
            if (c.byteValue == value) {
                return c;
            }
        }

        // The exception carries no message, so callers that log it must add the offending byte
        // themselves.
        throw new IllegalArgumentException();
    }
}
