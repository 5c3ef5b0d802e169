/*
 * Encodes and decodes one OSDP packet on the wire: SOM byte, address, two-byte total length,
 * control byte, an optional security block, a command or reply code, data, an optional four-byte
 * MAC, and a trailing CRC-16 or one-byte checksum. Encoding builds the packet in a private buffer,
 * patches the length field once the size is known, then writes the bytes and the check value.
 * Decoding checks SOM, address range and length, verifies the check value over the whole buffer,
 * and then parses fields in wire order. The overloads that take an OSDPSecurityAndControl pass the
 * data through it for possible encryption or decryption, and through it for MAC calculation.
 * Control and SecurityBlock are nested serializable parts that the packet encodes and decodes
 * inline.
 */
package z9.osdp;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import z9.obfuscation.Obfuscate;
import z9.util.Bytes;

/**
 * One packet, held as public fields that the encode methods read and the decode methods overwrite
 * in place, so an instance can be reused for the next decode.
 */
@Obfuscate
public class OSDPPacket extends OSDPSerializable
{
    /**
     * Largest value the two-byte length field can carry.
     */
    public static final int MAX_PACKET_LENGTH            = 0xffff;
    /**
     * Decoding rejects any encoded length below this value before reading further.
     */
    public static final int MIN_PACKET_LENGTH            = 6;
    /**
     * Matches the five bytes written before any security block: SOM, addr, two length bytes and
     * ctrl.
     */
    public static final int HEADER_LENGTH                = 5;
    
    public static final byte SOM = 0x53;
    /**
     * Highest address in the 0x00-0x7f device range.
     */
    public static final byte BROADCAST_ADDR = 0x7f;
    /**
     * ORed into the address by the reply constructors, so device 0x05 replies as 0x85; decoding
     * treats any address of 128 or more as a reply.
     */
    public static final byte REPLY_ADDR_OR = (byte)0x80;
    public static final byte MAX_INTERFACE_ADDRESSES = 0x7f;

    /**
     * Security block placed after the control byte when ctrl.scb is set; on the wire it is a
     * length byte, a type byte, then data.
     */
    public static class SecurityBlock extends OSDPSerializable
    {
        
        /**
         * Its value also decides whether the packet carries a MAC and whether the data is treated
         * as encrypted.
         */
        public SecurityBlockType type;

        /** May be null */
        public byte[] data;
        
        public SecurityBlock()
        {
            
        }


        /**
         * Fails if the block would exceed 255 bytes or has no type; a null data array and an empty
         * one produce the same two-byte block.
         */
        @Override
        public void encode(@NonNull OutputStream os) throws OSDPMessageException, IOException
        {
            // The length byte counts itself and the type byte, so 4 data bytes give len 6, and at
            // most 253 data bytes fit.
            int len = 2 + (data == null ? 0 : data.length);
            if (len > 0xff) {
                throw new OSDPMessageException("Length out of bounds: " + len);
            }
            // The cast keeps the low 8 bits; len is already known to be 255 or less here.
            os.write((byte)len);
            if (type == null) {
                throw new OSDPMessageException("Missing SecurityBlock.type");
            }
            os.write(type.getByteValue());
            if (data != null) {
                os.write(data);
            }
        }


        /**
         * Reads the length and type bytes, then exactly len - 2 data bytes from buf, leaving buf
         * just past the block.
         */
        @Override
        public void decode(@NonNull BufferWithOffset buf) throws OSDPMessageException
        {
            // Read as unsigned, so a length byte of 0xff gives 255 rather than -1.
            int len = Bytes.unsignedByteToInt(buf.consume());
            type = SecurityBlockType.forValue(buf.consume());
            // A length of 0 or 1 cannot cover the length and type bytes, so it is rejected; the
            // type byte has already been consumed by then.
            int dataLen = len - 2;
            if (dataLen < 0) {
                throw new OSDPMessageException("SecurityBlock::decode: Bad len");
            }
            // A block with no data decodes to null, so an empty array that was encoded comes back
            // as null and no longer compares equal under Arrays.equals.
            if (dataLen == 0) {
                data = null;
            }
            else {
                data = buf.consume(dataLen);
            }
        }


        @Override
        public String toString()
        {
            StringBuilder builder = new StringBuilder();
            builder.append("SecurityBlock [");
            if (type != null) {
                builder.append("type=");
                builder.append(type);
                builder.append(", ");
            }
            if (data != null) {
                builder.append("data=");
                builder.append(Bytes.toHexString(data));
            }
            builder.append("]");
            return builder.toString();
        }


        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + Arrays.hashCode(data);
            result = prime * result + ((type == null) ? 0 : type.hashCode());
            return result;
        }


        /**
         * Compares data by content and type by identity, which is enough for enum constants.
         */
        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            SecurityBlock other = (SecurityBlock)obj;
            if (!Arrays.equals(data, other.data))
                return false;
            if (type != other.type)
                return false;
            return true;
        }
    }

    /**
     * The single control byte: sequence number in bits 0-1, CRC flag in bit 2, security block flag
     * in bit 3 and a multi flag in bit 7.
     */
    public static class Control extends OSDPSerializable
    {
        /**
         * Only the low two bits are encoded, so 0-3 round-trip and 5 goes out as 1.
         */
        public byte sqn;

        /**
         * When set, the packet ends with a two-byte CRC; otherwise it ends with a one-byte
         * checksum.
         */
        public boolean crc;
        
        /**
         * When set, a security block follows the control byte.
         */
        public boolean scb;
        
        public boolean multi;

        public Control()
        {
        }

        public Control(byte sqn)
        {
            super();
            this.sqn = sqn;
        }

        public Control(byte sqn, boolean crc)
        {
            super();
            this.sqn = sqn;
            this.crc = crc;
        }

        public Control(byte sqn, boolean crc, boolean scb)
        {
            super();
            this.sqn = sqn;
            this.crc = crc;
            this.scb = scb;
        }

        public Control(byte sqn, boolean crc, boolean scb, boolean multi)
        {
            super();
            this.sqn = sqn;
            this.crc = crc;
            this.scb = scb;
            this.multi = multi;
        }

        /**
         * Example: sqn 2 with crc set gives 0x02 | 0x04 = 0x06; adding multi gives 0x86. Bits 4-6
         * are always written as zero.
         */
        @Override
        public void encode(@NonNull OutputStream os) throws OSDPMessageException, IOException
        {
            byte value = 0;
            value |= (sqn & 0x3);      // b0, b1 = sequence number
            if (crc) value |= 0x4;     // b2
            if (scb) value |= 0x8;     // b3
            if (multi) value |= 0x80;  // b7
            os.write(value);
        }

        /**
         * Example: 0x86 decodes to sqn 2, crc true, scb false, multi true. The byte is
         * sign-extended before masking, but each mask still tests only its own bit.
         */
        @Override
        public void decode(@NonNull BufferWithOffset buf) throws OSDPMessageException
        {
            byte value = buf.consume();
            sqn = (byte)(value & 0x3);    // b0, b1 = sequence number
            crc   = (value & (byte)0x4) != 0;  // b2
            scb   = (value & (byte)0x8) != 0;  // b3
            multi = (value & (byte)0x80) != 0;  // b7
        }

        @Override
        public String toString()
        {
            StringBuilder builder = new StringBuilder();
            builder.append("Control [sqn=");
            builder.append(sqn);
            builder.append(", crc=");
            builder.append(crc);
            builder.append(", scb=");
            builder.append(scb);
            builder.append(", multi=");
            builder.append(multi);
            builder.append("]");
            return builder.toString();
        }

        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + (crc ? 1231 : 1237);
            result = prime * result + (multi ? 1231 : 1237);
            result = prime * result + (scb ? 1231 : 1237);
            result = prime * result + sqn;
            return result;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            Control other = (Control)obj;
            if (crc != other.crc)
                return false;
            if (multi != other.multi)
                return false;
            if (scb != other.scb)
                return false;
            if (sqn != other.sqn)
                return false;
            return true;
        }
    }

    /** OSDP devices are one of the standard addresses 0x00-0x7f-- if this is a response from the device it will have the high bit
     * set (0x80) */
    public byte addr;

    /**
     * Pre-created so the decode methods can call ctrl.decode without allocating; a constructor
     * that is passed null replaces it, and encode then fails.
     */
    public Control ctrl = new Control();
    
    /** Present only if ctrl.scb.  May be null */
    public SecurityBlock securityBlock;
    
    /** Set only when a command is issued */
    public CommandCode commandCode;
    
    /** Set only when reply is received */
    public ReplyCode    replyCode;
    
    /** Data.  May be null */
    public OSDPData     data;
    
    /**
     * Size of the MAC appended after the data for security block types SCS_15 to SCS_18.
     */
    public static final int MAC_LEN = 4;

    /* Present if securityBlock.type is SecurityBlockType.SCS_15, SCS_16, SCS_17 or SCS_18 */
    public byte[] mac;
    
    
    public OSDPPacket()
    {
    }
    
    /**
     * The command constructors store addr unchanged, so it should be in the 0x00-0x7f range that
     * decode expects for commands.
     */
    public OSDPPacket(byte addr, Control ctrl, CommandCode commandCode)
    {
        super();
        this.addr = addr;
        this.ctrl = ctrl;
        this.commandCode = commandCode;
    }

    public OSDPPacket(byte addr, Control ctrl, CommandCode commandCode, OSDPData data)
    {
        super();
        this.addr = addr;
        this.ctrl = ctrl;
        this.commandCode = commandCode;
        this.data = data;
    }

    /**
     * The reply constructors set the reply bit themselves, so callers pass the plain device
     * address.
     */
    public OSDPPacket(byte addr, Control ctrl, ReplyCode replyCode)
    {
        super();
        this.addr = (byte)(addr | REPLY_ADDR_OR);
        this.ctrl = ctrl;
        this.replyCode = replyCode;
    }

    public OSDPPacket(byte addr, Control ctrl, ReplyCode replyCode, OSDPData data)
    {
        super();
        this.addr = (byte)(addr | REPLY_ADDR_OR);
        this.ctrl = ctrl;
        this.replyCode = replyCode;
        this.data = data;
    }


    /**
     * Builds the packet in memory and writes nothing to os until every required part has been
     * checked, so a thrown OSDPMessageException leaves os untouched.
     */
    @Override
    public void encode(@NonNull OutputStream os) throws OSDPMessageException, IOException
    {
        // Collecting into a temporary buffer lets the length field be patched at offset 2 before
        // any byte leaves.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        baos.write(SOM);
        baos.write(addr);
        
        // placeholder for 2 length bytes
        encodeShort((short)0, baos);

        // ctrl must be checked first because the later steps read ctrl.scb and ctrl.crc.
        if (ctrl != null) {
            ctrl.encode(baos);
        }
        else {
            throw new OSDPMessageException("Missing ctrl");
        }
        
        // With scb set, a missing security block is an error; with scb clear, any securityBlock
        // present is ignored.
        if (ctrl.scb) {
            if (securityBlock != null) {
                securityBlock.encode(baos);
            }
            else {
                throw new OSDPMessageException("Missing securityBlock");
            }
        }
        
        // Exactly one of commandCode and replyCode must be set, because the wire format has room
        // for a single code byte.
        if (commandCode == null && replyCode == null) {
            throw new OSDPMessageException("Missing commandCode and replyCode");
        }
        if (commandCode != null && replyCode != null) {
            throw new OSDPMessageException("Both commandCode and replyCode set");
        }

        if (commandCode != null) {
            baos.write(commandCode.getByteValue());
        }
        if (replyCode != null) {
            baos.write(replyCode.getByteValue());
        }
        
        // Data is optional; with none, the code byte is followed directly by the MAC or the check
        // bytes.
        if (data != null) {
            data.encode(baos);
        }
        
        // A MAC is only needed for types SCS_15 to SCS_18; the mac field must then hold exactly
        // MAC_LEN bytes, or encoding fails.
        if (ctrl.scb) {
            boolean macRequired = (securityBlock != null && (securityBlock.type == SecurityBlockType.SCS_15 ||
                              securityBlock.type == SecurityBlockType.SCS_16 || securityBlock.type == SecurityBlockType.SCS_17 ||
                              securityBlock.type == SecurityBlockType.SCS_18));
            if (macRequired) {
                if (mac != null) {
                    if (mac.length == MAC_LEN) {
                        baos.write(mac);
                    }
                    else {
                        throw new OSDPMessageException("Invalid mac length");
                    }
                }
                else {
                    throw new OSDPMessageException("Missing mac");
                }
            }
        }
        
        // We now know the length - go back and fix it up.
        byte[] bytes = baos.toByteArray();
        // The length counts the whole packet including the check bytes. Example: no security block
        // and no data gives 6 bytes so far, so the length is 8 with a CRC and 7 with a checksum;
        // 65535 travels as (short)-1 and decodes back as unsigned.
        short len = (short)(bytes.length + (ctrl.crc ? 2 : 1));
        // The length is patched into bytes before the CRC or checksum is computed, so the check
        // covers the final length field.
        encodeShort(len, bytes, 2);

        os.write(bytes);

        // The CRC or checksum covers every byte from SOM through the MAC.
        if (ctrl.crc) {
            short crc = Crc16.calculateCrc(bytes);
            encodeShort(crc, os);
        }
        else {
            byte checksum = CheckSum.calculateCheckSum(bytes);
            os.write(checksum);
        }        
    }

    /**
     * Same layout as encode(os), but securityAndControl is given this packet before any field is
     * read, the data goes through its encryptData, and the MAC comes from its setPacketMac rather
     * than from a preset mac field.
     */
    public void encode(@NonNull OutputStream os, OSDPSecurityAndControl securityAndControl) throws OSDPMessageException, IOException
    {
        // Let the security and control object know about this packet and its security block.
        securityAndControl.setPacketSecurityAndControl(this);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        baos.write(SOM);
        baos.write(addr);
        
        // placeholder for 2 length bytes
        encodeShort((short)0, baos);

        if (ctrl != null) {
            ctrl.encode(baos);
        }
        else {
            throw new OSDPMessageException("Missing ctrl");
        }
        
        if (ctrl.scb) {
            if (securityBlock != null) {
                securityBlock.encode(baos);
            }
            else {
                throw new OSDPMessageException("Missing securityBlock");
            }
        }
        
        if (commandCode == null && replyCode == null) {
            throw new OSDPMessageException("Missing commandCode and replyCode");
        }
        if (commandCode != null && replyCode != null) {
            throw new OSDPMessageException("Both commandCode and replyCode set");
        }

        if (commandCode != null) {
            baos.write(commandCode.getByteValue());
        }
        if (replyCode != null) {
            baos.write(replyCode.getByteValue());
        }
        
        // This step may involve encryption if it is supported by the security and control object
        if (data != null) {
            // Data is encoded into its own buffer first, so it can be handed to encryptData as a
            // whole.
            ByteArrayOutputStream dataOs = new ByteArrayOutputStream();
            data.encode(dataOs);
            try {
                // ISO-8859-1 maps each byte 0-255 to one char and back, so the
                // byte-to-String-to-byte round trip keeps every byte; the encrypted text may
                // differ in length from the plain data.
                String dataStr = new String(dataOs.toByteArray(), "ISO-8859-1");
                String possiblyEncryptedData = securityAndControl.encryptData(this, dataStr);
                baos.write(possiblyEncryptedData.getBytes("ISO-8859-1"));
            }
            catch (UnsupportedEncodingException e) {
                throw new OSDPMessageException("Encoding error: " + e.getMessage());
            }
        }

        byte[] bytes = baos.toByteArray();

        // The MAC length must be known before the length field is patched, because the MAC is
        // computed over bytes that already include that field.
        int macLen = 0;
        if (ctrl.scb && securityBlock != null) {
            SecurityBlockType type = securityBlock.type;
            if (type == SecurityBlockType.SCS_15 || type == SecurityBlockType.SCS_16 || 
                    type == SecurityBlockType.SCS_17 || type == SecurityBlockType.SCS_18) {
                macLen = MAC_LEN;
            }
        }
        
        // We now know the length - go back and fix it up.
        short len = (short)(bytes.length + (ctrl.crc ? 2 : 1) + macLen);
        // Example: 10 bytes so far, a CRC and a MAC-bearing security block give a length of 10 + 2
        // + 4 = 16.
        encodeShort(len, bytes, 2);
        
        // The MAC is taken over every byte from SOM through the data, with the final length
        // already in place.
        if (macLen > 0) {
            String bytesStr;
            try {
                bytesStr = new String(bytes, "ISO-8859-1");
                // The bytes appended are this packet's mac field as it stands after setPacketMac
                // returns true; when it returns false, nothing is appended.
                if (securityAndControl.setPacketMac(this, bytesStr)) {
                    ByteArrayOutputStream withMac = new ByteArrayOutputStream();
                    withMac.write(bytes);
                    withMac.write(mac);
                    bytes = withMac.toByteArray();
                }
            }
            catch (UnsupportedEncodingException e) {
                throw new OSDPMessageException("MAC computation error: " + e.getMessage());
            }
        }

        os.write(bytes);

        // The check value is computed over the bytes as finally written, including any appended
        // MAC.
        if (ctrl.crc) {
            short crc = Crc16.calculateCrc(bytes);
            encodeShort(crc, os);
        }
        else {
            byte checksum = CheckSum.calculateCheckSum(bytes);
            os.write(checksum);
        }        
    }

    
    /**
     * Decodes as a reply, so a packet with an address below 0x80 is rejected.
     */
    @Override
    public void decode(@NonNull BufferWithOffset buf) throws OSDPMessageException
    {
        decode(buf, true);        
    }
    
    
    /** Decodes everything through commandCode/replyCode, and verifies crc/checksum */
    public void decodeAndValidateThroughCommandReply(@NonNull BufferWithOffset buf) throws OSDPMessageException
    {
        // Save a reference to the beginning of the packet
        BufferWithOffset originalBuf = new BufferWithOffset(buf);
        
        // Parses SOM, address, length and control, verifies the CRC or checksum, then reads the
        // security block and the code byte, and stops before the data. The reply bit in the
        // address picks the code table, so no isReply argument is needed.
        byte som = buf.consume();
        if (som != SOM) {
            throw new OSDPMessageException("Expected SOM");
        }
        
        addr = buf.consume();

        // Read as unsigned so lengths above 32767 stay positive.
        int encodedLen = Bytes.unsignedShortToInt(decodeShort(buf));
        if (encodedLen < MIN_PACKET_LENGTH) {
            throw new OSDPMessageException("Length too short: " + encodedLen);
        }
        // A buffer shorter than the encoded length signals that more bytes must arrive; the caller
        // can retry once it holds the whole packet.
        if (originalBuf.length < encodedLen) {
            // The buffer does not yet hold the whole packet
            throw new UnderflowOSDPMessageException();
        }

        // ctrl is read before the check because ctrl.crc decides whether the last two bytes or the
        // last byte hold the check value.
        ctrl.decode(buf);

        if (ctrl.crc) {
            // The check runs over originalBuf.length, not encodedLen. Example: a 12-byte buffer
            // with a CRC hashes its first 10 bytes and compares the result with bytes 10-11.
            short targetCrc = Crc16.calculateCrc(originalBuf.bytes, originalBuf.offset, originalBuf.length - 2);

            BufferWithOffset bufLast2 = new BufferWithOffset(originalBuf.bytes, originalBuf.offset + originalBuf.length - 2, 2);
            short actualCrc = decodeShort(bufLast2);

            if (actualCrc != targetCrc) {
                throw new OSDPMessageException("Crc failure: expected 0x" + Bytes.toHexString(targetCrc) + " found 0x" + Bytes.toHexString(actualCrc));
            }
        }
        else {
            byte targetChecksum = CheckSum.calculateCheckSum(originalBuf.bytes, originalBuf.offset, originalBuf.length - 1);
            byte actualChecksum = originalBuf.bytes[originalBuf.offset + originalBuf.length - 1];
            if (actualChecksum != targetChecksum) {
                throw new OSDPMessageException("Checksum failure: expected 0x" + Bytes.toHexString(targetChecksum) + " found 0x" + Bytes.toHexString(actualChecksum));
            }
        }

        // With scb clear, securityBlock is reset to null, so no block from a previous decode
        // survives.
        if (ctrl.scb) {
            securityBlock = new SecurityBlock();
            securityBlock.decode(buf);
        }
        else {
            securityBlock = null;
        }

        byte commandOrReplyCodeByte = buf.consume();
        // Treats any address of 128 or more as a reply.
        boolean isReply = Bytes.unsignedByteToInt(addr) >= 128;

        if (isReply) {
            try {
                replyCode = ReplyCode.forValue(commandOrReplyCodeByte);
            }
            catch (IllegalArgumentException e) {
                throw new OSDPMessageException("Unknown reply code: 0x" + Bytes.toHexString(commandOrReplyCodeByte), e);
            }
        }
        else {
            try {
                commandCode = CommandCode.forValue(commandOrReplyCodeByte);
            }
            catch (IllegalArgumentException e) {
                throw new OSDPMessageException("Unknown command code: 0x" + Bytes.toHexString(commandOrReplyCodeByte), e);
            }
        }
    }
    
    
    /** Decodes first portion of packet, so that a length-sensitive receiver can determine if it has
     * a full packet or needs more data */
    public int decodeLength(@NonNull BufferWithOffset buf) throws OSDPMessageException
    {
        // Consumes SOM, address and the two length bytes and returns the encoded total length. A
        // receiver can compare that value with the bytes it holds before calling a full decode;
        // unlike decode, there is no check of the address range or the buffer size here.
        byte som = buf.consume();
        if (som != SOM) {
            throw new OSDPMessageException("Expected SOM");
        }
        
        addr = buf.consume();

        int encodedLen = Bytes.unsignedShortToInt(decodeShort(buf));
        if (encodedLen < MIN_PACKET_LENGTH) {
            throw new OSDPMessageException("Length too short: " + encodedLen);
        }
        
        return encodedLen;
    }
    

    /**
     * Full decode: validates the frame and check value, creates a data object of the class tied to
     * the command or reply code, and decodes the data into it, unless the data is encrypted. On
     * return buf sits at the check bytes, which were verified but not consumed.
     */
    public void decode(@NonNull BufferWithOffset buf, boolean isReply) throws OSDPMessageException
    {
        // Save a reference to the beginning of the packet
        BufferWithOffset originalBuf = new BufferWithOffset(buf);
        
        byte som = buf.consume();
        if (som != SOM) {
            throw new OSDPMessageException("Expected SOM");
        }
        
        addr = buf.consume();

        // Replies must use addresses 0x80-0xff and commands 0x00-0x7f.
        if (isReply) {
            if (Bytes.unsignedByteToInt(addr) < 128) {
                throw new OSDPMessageException("Address out of bounds for isReply=" + isReply + ": 0x" + Bytes.toHexString(addr));
            }
        }
        else {
            if (Bytes.unsignedByteToInt(addr) > 127) {
                throw new OSDPMessageException("Address out of bounds for isReply=" + isReply + ": 0x" + Bytes.toHexString(addr));
            }
        
        }
        
        int encodedLen = Bytes.unsignedShortToInt(decodeShort(buf));
        if (encodedLen < MIN_PACKET_LENGTH) {
            throw new OSDPMessageException("Length too short: " + encodedLen);
        }
        // Compared against the whole remaining buffer, so trailing bytes after the packet do not
        // fail this test.
        if (originalBuf.length < encodedLen) {
            // The buffer does not yet hold the whole packet
            throw new UnderflowOSDPMessageException();
        }

        // ctrl is decoded into the existing instance, replacing whatever it held before.
        ctrl.decode(buf);

        // The check value is verified before the security block, code or data are parsed.
        if (ctrl.crc) {
            short targetCrc = Crc16.calculateCrc(originalBuf.bytes, originalBuf.offset, originalBuf.length - 2);

            BufferWithOffset bufLast2 = new BufferWithOffset(originalBuf.bytes, originalBuf.offset + originalBuf.length - 2, 2);
            short actualCrc = decodeShort(bufLast2);

            if (actualCrc != targetCrc) {
                throw new OSDPMessageException("Crc failure: expected 0x" + Bytes.toHexString(targetCrc) + " found 0x" + Bytes.toHexString(actualCrc));
            }
        }
        else {
            byte targetChecksum = CheckSum.calculateCheckSum(originalBuf.bytes, originalBuf.offset, originalBuf.length - 1);
            byte actualChecksum = originalBuf.bytes[originalBuf.offset + originalBuf.length - 1];
            if (actualChecksum != targetChecksum) {
                throw new OSDPMessageException("Checksum failure: expected 0x" + Bytes.toHexString(targetChecksum) + " found 0x" + Bytes.toHexString(actualChecksum));
            }
        }

        // Leaves buf at the code byte, which follows the security block when one is present.
        if (ctrl.scb) {
            securityBlock = new SecurityBlock();
            securityBlock.decode(buf);
        }
        else {
            securityBlock = null;
        }

        byte commandOrReplyCodeByte = buf.consume();
        
        if (isReply) {
            try {
                replyCode = ReplyCode.forValue(commandOrReplyCodeByte);
            }
            catch (IllegalArgumentException e) {
                throw new OSDPMessageException("Unknown reply code: 0x" + Bytes.toHexString(commandOrReplyCodeByte), e);
            }
            // A code with no data class means the packet must carry no data; otherwise a fresh
            // instance is built through its no-argument constructor.
            if (replyCode.getDataClass() != null) {
                try {
                    // Any failure to construct the data object is rethrown unchecked, not as
                    // OSDPMessageException.
                    data = (OSDPData)replyCode.getDataClass().getDeclaredConstructor().newInstance();
                }
                catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            else {
                data = null;
            }
        }
        else {
            try {
                commandCode = CommandCode.forValue(commandOrReplyCodeByte);
            }
            catch (IllegalArgumentException e) {
                throw new OSDPMessageException("Unknown command code: 0x" + Bytes.toHexString(commandOrReplyCodeByte), e);
            }
            if (commandCode.getDataClass() != null) {
                try {
                    data = (OSDPData)commandCode.getDataClass().getDeclaredConstructor().newInstance();
                }
                catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            else {
                data = null;
            }
        }
        
        // At this point the data length can be determined
        int dataLength = encodedLen - 6;        // SOM, addr, len_hi, len_lo, ctrl, command/reply code
        // Subtracts the two CRC bytes or the one checksum byte.
        if (ctrl.crc) {
            dataLength -= 2;
        }
        else {
            --dataLength;
        }
        // MAC-bearing types hold back four more bytes from the data.
        if (ctrl.scb) {
            if (securityBlock.type == SecurityBlockType.SCS_15 || securityBlock.type == SecurityBlockType.SCS_16 || securityBlock.type == SecurityBlockType.SCS_17 || securityBlock.type == SecurityBlockType.SCS_18) {
                dataLength -= MAC_LEN;
            }
        }
        
        // Example: encodedLen 20, with CRC, SCS_15 and one byte of block data: 20 - 6 - 2 - 4 - 2
        // - 1 leaves 5 data bytes.
        if (ctrl.scb) {
            dataLength -= 2; // securityBlock.len and securityBlock.type
            if (securityBlock.data != null && securityBlock.data.length > 0) {
                dataLength -= securityBlock.data.length;
            }
        }
        
        // A negative result means the encoded length cannot hold the parts the header announces.
        if (dataLength < 0) {
            throw new OSDPMessageException("Negative length available for data");
        }
        
        // The data view shares buf's bytes but is limited to dataLength, so data.decode cannot
        // read into the MAC or the check bytes.
        BufferWithOffset dataBuf = new BufferWithOffset(buf.bytes, buf.offset, dataLength);
        
        // With no data expected, any bytes between the code and the MAC or check bytes are an
        // error.
        if (data == null) {
            if (dataBuf.length != 0) {
                throw new OSDPMessageException("Nonzero data length when no data expected: " + (commandCode == null ? "" : "commandCode=" + commandCode) + (replyCode == null ? "" : "replyCode=" + replyCode));
            }
        }
        else {
            try {
                // Encrypted data is not decoded here.
                boolean decodeData = true;
                // For SCS_17 and SCS_18, the data object is left as constructed and the raw bytes
                // are skipped over unread.
                if (ctrl.scb) {
                    if (securityBlock.type == SecurityBlockType.SCS_17 || securityBlock.type == SecurityBlockType.SCS_18) {
                        decodeData = false;
                    }
                }

                if (decodeData && data != null) {
                    data.decode(dataBuf);
                }
            }
            catch (UnderflowOSDPMessageException e) {
                // An underflow inside the data is turned into a plain OSDPMessageException because
                // the whole packet is already known to be present; passing it on as an underflow
                // would make a caller wait for bytes that will not change the result.
                throw new OSDPMessageException("Underflow while decoding data", e);
            }
        }
        
        // buf is advanced by hand because data.decode read a separate view and did not move buf.
        buf.offset += dataLength;
        buf.length -= dataLength;
        
        // The MAC follows the data; for packets without one, mac is reset to null so an earlier
        // value does not linger.
        if (ctrl.scb) {
            if (securityBlock.type == SecurityBlockType.SCS_15 || securityBlock.type == SecurityBlockType.SCS_16 || securityBlock.type == SecurityBlockType.SCS_17 || securityBlock.type == SecurityBlockType.SCS_18) {
                mac = new byte[MAC_LEN];

                for (int i = 0; i < MAC_LEN; ++i) {
                    mac[i] = buf.consume();
                }
            }
            else {
                mac = null;
            }
        }
        else {
            mac = null;
        }
    }
    
    
    /** If the security and control object supports encryption, and if the packet uses encryption, the data will be decrypted */
    public void decode(@NonNull BufferWithOffset buf, boolean isReply, OSDPSecurityAndControl securityAndControl) throws OSDPMessageException
    {
        // Save a reference to the beginning of the packet
        BufferWithOffset originalBuf = new BufferWithOffset(buf);
        
        // Same framing, checks and length arithmetic as decode(buf, isReply), but data under
        // SCS_17 or SCS_18 is passed to securityAndControl for decryption once a secure channel
        // session is established. Here data is decoded only when there is at least one data byte,
        // so a zero-length payload leaves the new data object as constructed.
        byte som = buf.consume();
        if (som != SOM) {
            throw new OSDPMessageException("Expected SOM");
        }
        
        addr = buf.consume();

        if (isReply) {
            if (Bytes.unsignedByteToInt(addr) < 128) {
                throw new OSDPMessageException("Address out of bounds for isReply=" + isReply + ": 0x" + Bytes.toHexString(addr));
            }
        }
        else {
            if (Bytes.unsignedByteToInt(addr) > 127) {
                throw new OSDPMessageException("Address out of bounds for isReply=" + isReply + ": 0x" + Bytes.toHexString(addr));
            }
        
        }
        
        int encodedLen = Bytes.unsignedShortToInt(decodeShort(buf));
        if (encodedLen < MIN_PACKET_LENGTH) {
            throw new OSDPMessageException("Length too short: " + encodedLen);
        }
        // Same underflow rule as decode: the caller retries once the buffer holds the full encoded
        // length.
        if (originalBuf.length < encodedLen) {
            // The buffer does not yet hold the whole packet
            throw new UnderflowOSDPMessageException();
        }

        ctrl.decode(buf);

        if (ctrl.crc) {
            short targetCrc = Crc16.calculateCrc(originalBuf.bytes, originalBuf.offset, originalBuf.length - 2);

            BufferWithOffset bufLast2 = new BufferWithOffset(originalBuf.bytes, originalBuf.offset + originalBuf.length - 2, 2);
            short actualCrc = decodeShort(bufLast2);

            if (actualCrc != targetCrc) {
                throw new OSDPMessageException("Crc failure: expected 0x" + Bytes.toHexString(targetCrc) + " found 0x" + Bytes.toHexString(actualCrc));
            }
        }
        else {
            byte targetChecksum = CheckSum.calculateCheckSum(originalBuf.bytes, originalBuf.offset, originalBuf.length - 1);
            byte actualChecksum = originalBuf.bytes[originalBuf.offset + originalBuf.length - 1];
            if (actualChecksum != targetChecksum) {
                throw new OSDPMessageException("Checksum failure: expected 0x" + Bytes.toHexString(targetChecksum) + " found 0x" + Bytes.toHexString(actualChecksum));
            }
        }

        if (ctrl.scb) {
            securityBlock = new SecurityBlock();
            securityBlock.decode(buf);
        }
        else {
            securityBlock = null;
        }

        byte commandOrReplyCodeByte = buf.consume();
        
        if (isReply) {
            try {
                replyCode = ReplyCode.forValue(commandOrReplyCodeByte);
            }
            catch (IllegalArgumentException e) {
                throw new OSDPMessageException("Unknown reply code: 0x" + Bytes.toHexString(commandOrReplyCodeByte), e);
            }
            if (replyCode.getDataClass() != null) {
                try {
                    data = (OSDPData)replyCode.getDataClass().getDeclaredConstructor().newInstance();
                }
                catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            else {
                data = null;
            }
        }
        else {
            try {
                commandCode = CommandCode.forValue(commandOrReplyCodeByte);
            }
            catch (IllegalArgumentException e) {
                throw new OSDPMessageException("Unknown command code: 0x" + Bytes.toHexString(commandOrReplyCodeByte), e);
            }
            if (commandCode.getDataClass() != null) {
                try {
                    data = (OSDPData)commandCode.getDataClass().getDeclaredConstructor().newInstance();
                }
                catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            else {
                data = null;
            }
        }
        
        // At this point the data length can be determined
        int dataLength = encodedLen - 6;        // SOM, addr, len_hi, len_lo, ctrl, command/reply code
        if (ctrl.crc) {
            dataLength -= 2;
        }
        else {
            --dataLength;
        }
        if (ctrl.scb) {
            if (securityBlock.type == SecurityBlockType.SCS_15 || securityBlock.type == SecurityBlockType.SCS_16 || securityBlock.type == SecurityBlockType.SCS_17 || securityBlock.type == SecurityBlockType.SCS_18) {
                dataLength -= MAC_LEN;
            }
        }
        
        if (ctrl.scb) {
            dataLength -= 2; // securityBlock.len and securityBlock.type
            if (securityBlock.data != null && securityBlock.data.length > 0) {
                dataLength -= securityBlock.data.length;
            }
        }
        
        if (dataLength < 0) {
            throw new OSDPMessageException("Negative length available for data");
        }
        
        // This step may involve decryption if it is supported by the security and control object and is enabled in securityBlock.type.
        boolean encryptedData = (ctrl.scb && securityAndControl != null &&
                (securityBlock.type == SecurityBlockType.SCS_17 || securityBlock.type == SecurityBlockType.SCS_18));

        // Decryption needs all three conditions; otherwise the else branch decodes whatever bytes
        // are present, or requires none when no data is expected.
        if (encryptedData && securityAndControl.isSecureChannelSessionEstablished() && dataLength > 0) {
            // The encrypted bytes are copied out of buf, so decryptData never sees the MAC or the
            // check bytes.
            byte[] encryptedBytes = new byte[dataLength];
            System.arraycopy(buf.bytes, buf.offset, encryptedBytes, 0, dataLength);
            try {
                String decryptedDataStr = securityAndControl.decryptData(encryptedBytes, dataLength, this);
                // The decrypted text goes back to bytes through ISO-8859-1, one byte per char, and
                // is decoded from its own buffer, whose length may differ from dataLength.
                byte [] decryptedBytes = decryptedDataStr.getBytes("ISO-8859-1");
                if (data != null) {
                    BufferWithOffset decryptedBuf = new BufferWithOffset(decryptedBytes, 0, decryptedBytes.length);
                    data.decode(decryptedBuf);
                }
            }
            catch (UnsupportedEncodingException e) {
                throw new OSDPMessageException("Encoding error during decryption: " + e.getMessage());
            }
        }
        else {
            // Decodes the plain data in place through a view limited to dataLength, as decode(buf,
            // isReply) does.
            if (data != null && dataLength > 0) {
                BufferWithOffset dataBuf = new BufferWithOffset(buf.bytes, buf.offset, dataLength);
                data.decode(dataBuf);
            }
            else if (data == null && dataLength != 0) {
                throw new OSDPMessageException("Nonzero data length when no data expected: " + (commandCode == null ? "" : "commandCode=" + commandCode) + (replyCode == null ? "" : "replyCode=" + replyCode));
            }
        }
        
        // buf skips the original encrypted or plain byte count from the wire, not the decrypted
        // length.
        buf.offset += dataLength;
        buf.length -= dataLength;
        
        // Reads the MAC after the data, or clears mac when the packet has none.
        if (ctrl.scb) {
            if (securityBlock.type == SecurityBlockType.SCS_15 || securityBlock.type == SecurityBlockType.SCS_16 || securityBlock.type == SecurityBlockType.SCS_17 || securityBlock.type == SecurityBlockType.SCS_18) {
                mac = new byte[MAC_LEN];

                for (int i = 0; i < MAC_LEN; ++i) {
                    mac[i] = buf.consume();
                }
            }
            else {
                mac = null;
            }
        }
        else {
            mac = null;
        }
    }



    /**
     * Prints only the fields that are set; data under SCS_17 or SCS_18 is shown as the words
     * "encrypted data" instead of its contents.
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("OSDPPacket [addr=0x");
        builder.append(Bytes.toHexString(addr));
        builder.append(", ");
        if (ctrl != null) {
            builder.append("ctrl=");
            builder.append(ctrl);
            builder.append(", ");
        }
        if (securityBlock != null) {
            builder.append("securityBlock=");
            builder.append(securityBlock);
            builder.append(", ");
        }
        if (commandCode != null) {
            builder.append("commandCode=");
            builder.append(commandCode);
            builder.append(", ");
        }
        if (replyCode != null) {
            builder.append("replyCode=");
            builder.append(replyCode);
            builder.append(", ");
        }
        // Reads securityBlock.type whenever ctrl.scb is set, so it relies on the block being
        // present in that case.
        if (data != null) {
            builder.append("data=");
            // Do not print data that might be encrypted
            if (ctrl.scb && (securityBlock.type == SecurityBlockType.SCS_17 || securityBlock.type == SecurityBlockType.SCS_18)) {
                builder.append("encrypted data");
            }
            else {
                builder.append(data);
            }
            builder.append(", ");
        }
        if (mac != null) {
            builder.append("mac=");
            builder.append(Bytes.toHexString(mac));
        }
        builder.append("]");
        return builder.toString();
    }
    
    
    /**
     * Uses the same fields as equals, with mac hashed by content, so equal packets hash alike.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + addr;
        result = prime * result + ((commandCode == null) ? 0 : commandCode.hashCode());
        result = prime * result + ((ctrl == null) ? 0 : ctrl.hashCode());
        result = prime * result + ((data == null) ? 0 : data.hashCode());
        result = prime * result + Arrays.hashCode(mac);
        result = prime * result + ((replyCode == null) ? 0 : replyCode.hashCode());
        result = prime * result + ((securityBlock == null) ? 0 : securityBlock.hashCode());
        return result;
    }

    /**
     * Codes are compared by identity as enum constants, mac by content, and ctrl, data and
     * securityBlock through their own equals.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        OSDPPacket other = (OSDPPacket)obj;
        if (addr != other.addr)
            return false;
        if (commandCode != other.commandCode)
            return false;
        if (ctrl == null) {
            if (other.ctrl != null)
                return false;
        }
        else if (!ctrl.equals(other.ctrl))
            return false;
        if (data == null) {
            if (other.data != null)
                return false;
        }
        else if (!data.equals(other.data))
            return false;
        if (!Arrays.equals(mac, other.mac))
            return false;
        if (replyCode != other.replyCode)
            return false;
        if (securityBlock == null) {
            if (other.securityBlock != null)
                return false;
        }
        else if (!securityBlock.equals(other.securityBlock))
            return false;
        return true;
    }

}
