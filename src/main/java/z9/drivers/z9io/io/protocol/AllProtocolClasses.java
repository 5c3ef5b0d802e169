/*
 * Groups the protocol's message classes into fixed arrays by direction: types used both ways (the
 * Packet frame, its content base, and the passthru and encryption types), inbound-only contents
 * and outbound-only contents, plus variants without passthru or biometric types. ALL is exactly
 * the union of BOTH, IN_ONLY and OUT_ONLY, 44 classes in all. A new content class therefore goes
 * into ALL, into one direction list, and into the filtered list where it applies. The version
 * constants and supportsMultidrop let callers check what a reported major and minor version
 * allows.
 */
package z9.drivers.z9io.io.protocol;

import z9.drivers.z9io.io.protocol.in.Ack;
import z9.drivers.z9io.io.protocol.in.AnalogRead;
import z9.drivers.z9io.io.protocol.in.BioRead;
import z9.drivers.z9io.io.protocol.in.BioVerified;
import z9.drivers.z9io.io.protocol.in.BoardInfo;
import z9.drivers.z9io.io.protocol.in.BoardStatus;
import z9.drivers.z9io.io.protocol.in.DigitalRead;
import z9.drivers.z9io.io.protocol.in.ExtendedInfo;
import z9.drivers.z9io.io.protocol.in.FileAvailable;
import z9.drivers.z9io.io.protocol.in.FileContents;
import z9.drivers.z9io.io.protocol.in.Nak;
import z9.drivers.z9io.io.protocol.in.Pong;
import z9.drivers.z9io.io.protocol.in.ProcessFile;
import z9.drivers.z9io.io.protocol.in.RawKey;
import z9.drivers.z9io.io.protocol.in.RawKeys;
import z9.drivers.z9io.io.protocol.in.RawRead;
import z9.drivers.z9io.io.protocol.in.ReaderStatus;
import z9.drivers.z9io.io.protocol.in.TemperatureRead;
import z9.drivers.z9io.io.protocol.in.UserIdRead;
import z9.drivers.z9io.io.protocol.inout.ApplicationEncryptionKeyExchange;
import z9.drivers.z9io.io.protocol.inout.ApplicationEncryptionKeyExchangeType;
import z9.drivers.z9io.io.protocol.inout.EncryptedContent;
import z9.drivers.z9io.io.protocol.inout.EncryptionKeyExchange;
import z9.drivers.z9io.io.protocol.inout.EncryptionKeyExchangeType;
import z9.drivers.z9io.io.protocol.inout.ProtocolPassthru;
import z9.drivers.z9io.io.protocol.inout.ProtocolPassthruId;
import z9.drivers.z9io.io.protocol.out.AnalogInConfig;
import z9.drivers.z9io.io.protocol.out.BoardStatusQuery;
import z9.drivers.z9io.io.protocol.out.Config;
import z9.drivers.z9io.io.protocol.out.DigitalInConfig;
import z9.drivers.z9io.io.protocol.out.DigitalWrite;
import z9.drivers.z9io.io.protocol.out.DisplayWrite;
import z9.drivers.z9io.io.protocol.out.FileQuery;
import z9.drivers.z9io.io.protocol.out.Hello;
import z9.drivers.z9io.io.protocol.out.HostInfo;
import z9.drivers.z9io.io.protocol.out.HostPairingState;
import z9.drivers.z9io.io.protocol.out.HostStatus;
import z9.drivers.z9io.io.protocol.out.Ping;
import z9.drivers.z9io.io.protocol.out.Poll;
import z9.drivers.z9io.io.protocol.out.RawWrite;
import z9.drivers.z9io.io.protocol.out.ReaderState;
import z9.drivers.z9io.io.protocol.out.SerialWrite;
import z9.obfuscation.Obfuscate;

@Obfuscate
public final class AllProtocolClasses {
    /**
     * Text form of the same version the two bytes below hold, so the three values must change
     * together.
     */
    public static final String PROTOCOL_VERSION_STRING = "2.0";
    public static final byte PROTOCOL_VERSION_MAJOR = 2;
    public static final byte PROTOCOL_VERSION_MINOR = 0;

    /**
     * Only the major byte decides and minor is ignored: this code's own 2.0 gives true and 0.9
     * gives false. Because byte is signed, a major of 0x80 or above reads as negative and also
     * gives false.
     */
    public static final boolean supportsMultidrop(byte major, byte minor) {
        return major >= 0x01;
    }

    /**
     * The class holds only constants and arrays, so it is never instantiated.
     */
    private AllProtocolClasses() {
    }

    /**
     * Every class the protocol knows in either direction: the nine BOTH entries, then the nineteen
     * IN_ONLY entries, then the sixteen OUT_ONLY entries.
     */
    public final static Class[] ALL = {
        Packet.class,
        PacketContent.class,
        ProtocolPassthruId.class,
        ProtocolPassthru.class,
        EncryptionKeyExchange.class,
        EncryptionKeyExchangeType.class,
        ApplicationEncryptionKeyExchange.class,
        ApplicationEncryptionKeyExchangeType.class,
        EncryptedContent.class,
        RawRead.class,
        RawKey.class,
        DigitalRead.class,
        TemperatureRead.class,
        BoardInfo.class,
        AnalogRead.class,
        FileContents.class,
        BoardStatus.class,
        Pong.class,
        Ack.class,
        Nak.class,
        BioVerified.class,
        RawKeys.class,
        UserIdRead.class,
        BioRead.class,
        ReaderStatus.class,
        FileAvailable.class,
        ProcessFile.class,
        ExtendedInfo.class,
        Ping.class,
        BoardStatusQuery.class,
        Config.class,
        FileQuery.class,
        Hello.class,
        SerialWrite.class,
        DisplayWrite.class,
        AnalogInConfig.class,
        DigitalInConfig.class,
        DigitalWrite.class,
        RawWrite.class,
        ReaderState.class,
        Poll.class,
        HostInfo.class,
        HostPairingState.class,
        HostStatus.class
    };

    /**
     * Types used in both directions: the Packet frame, the PacketContent base, and the passthru
     * and encryption wrappers.
     */
    public final static Class[] BOTH = {
        PacketContent.class,
        ProtocolPassthruId.class,
        ProtocolPassthru.class,
        EncryptedContent.class,
        EncryptionKeyExchange.class,
        EncryptionKeyExchangeType.class,
        ApplicationEncryptionKeyExchange.class,
        ApplicationEncryptionKeyExchangeType.class,
        Packet.class,
    };

    /**
     * Same as BOTH with ProtocolPassthruId and ProtocolPassthru removed; the seven remaining
     * entries keep BOTH's order.
     */
    public final static Class[] BOTH_WITHOUT_PASSTHRU = {
        PacketContent.class,
        EncryptedContent.class,
        EncryptionKeyExchange.class,
        EncryptionKeyExchangeType.class,
        ApplicationEncryptionKeyExchange.class,
        ApplicationEncryptionKeyExchangeType.class,
        Packet.class,
    };

    /**
     * Contents handled only in the inbound direction: reads, replies such as Pong, Ack and Nak,
     * and status and file reports.
     */
    public final static Class[] IN_ONLY = {
        RawRead.class,
        RawKey.class,
        DigitalRead.class,
        TemperatureRead.class,
        BoardInfo.class,
        AnalogRead.class,
        FileContents.class,
        BoardStatus.class,
        Pong.class,
        Ack.class,
        Nak.class,
        BioVerified.class,
        RawKeys.class,
        UserIdRead.class,
        BioRead.class,
        ReaderStatus.class,
        FileAvailable.class,
        ProcessFile.class,
        ExtendedInfo.class
    };

    /**
     * IN_ONLY without BioVerified and BioRead, leaving seventeen entries in the same order; a new
     * non-biometric inbound class belongs here as well.
     */
    public final static Class[] IN_ONLY_NO_BIOMETRICS = {
        RawRead.class,
        RawKey.class,
        DigitalRead.class,
        TemperatureRead.class,
        BoardInfo.class,
        AnalogRead.class,
        FileContents.class,
        BoardStatus.class,
        Pong.class,
        Ack.class,
        Nak.class,
        RawKeys.class,
        UserIdRead.class,
        ReaderStatus.class,
        FileAvailable.class,
        ProcessFile.class,
        ExtendedInfo.class
    };

    /**
     * Contents handled only in the outbound direction, such as Ping, Poll, configuration, writes
     * and host state; none of them appears in IN_ONLY or BOTH.
     */
    public final static Class[] OUT_ONLY = {
        Ping.class,
        BoardStatusQuery.class,
        Config.class,
        FileQuery.class,
        Hello.class,
        SerialWrite.class,
        DisplayWrite.class,
        AnalogInConfig.class,
        DigitalInConfig.class,
        DigitalWrite.class,
        RawWrite.class,
        ReaderState.class,
        Poll.class,
        HostInfo.class,
        HostPairingState.class,
        HostStatus.class
    };
}
