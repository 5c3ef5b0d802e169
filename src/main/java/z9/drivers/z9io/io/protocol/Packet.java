package z9.drivers.z9io.io.protocol;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.protocol.annotations.ByteCount;
import z9.protocol.annotations.ProtocolDocumentation;
import z9.protocol.annotations.ProtocolEntity;
import z9.protocol.annotations.RedundancyCheck;

//the main data transfer structure.  input packets and output packets are serialized into this form.
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(propOrder = {"headerByte", "bytecount", "address", "seqno", "content", "crc16"})
public class Packet {

    //fixed header byte, 0x7f.
    @ProtocolDocumentation("Fixed header byte, 0x7f.")
    public static final byte headerByte = (byte) 0x7f;

    //total bytecount of all bytes, including header (starting with 0x7f) and trailer (CRC16).
    @ProtocolDocumentation("total bytecount of all bytes, including header (starting with 0x7f) and trailer (CRC16).")
    @ByteCount
    public short bytecount;

    //address (always 0 unless multidrop is enabled).
    @ProtocolDocumentation("address (always 0 unless multidrop is enabled).")
    public byte address;

    //sequence number.
    @ProtocolDocumentation("sequence number")
    public byte seqno;

    //content.
    @ProtocolDocumentation("Content.")
    public PacketContent content;

    //CRC16.
    @ProtocolDocumentation("CRC16.")
    @RedundancyCheck(algorithm = RedundancyCheck.Algorithm.CRC16)
    public short crc16;

    // Leaves every field at zero or null, so bytecount, address, seqno and crc16 all have to be
    // set before sending.
    public Packet() {
    }

    // Sets only the content; bytecount, address, seqno and crc16 stay zero here.
    public Packet(PacketContent content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // The text comes from PacketStringUtil rather than being built in this class.
        return PacketStringUtil.packetToString(this);
    }
}
