/*
 * Fills each message by reflection with seeded random values, writes it, reads it back and
 * compares it field by field. For z9io, one Protocol instance writes and another reads, both
 * registered with the same class list, and the packet's address, seqno and byte count are checked
 * too. For OSDP, each command and reply code's data class is filled recursively, encoded, decoded
 * and compared as whole packets. The third test flips one trailer bit and drops one byte, on each
 * protocol.
 */
package z9.drivers.z9io.io.protocol;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.validation.constraints.Size;

import org.junit.jupiter.api.Test;

import z9.drivers.z9io.io.protocol.in.RawRead;
import z9.osdp.BufferWithOffset;
import z9.osdp.CommandCode;
import z9.osdp.Crc16;
import z9.osdp.OSDPMessageException;
import z9.osdp.OSDPPacket;
import z9.osdp.OSDPSecurityAndControl;
import z9.osdp.OSDPSerializable;
import z9.osdp.ReplyCode;
import z9.osdp.UnderflowOSDPMessageException;
import z9.osdp.data.reply.CardDataReport_RawBitArray;
import z9.osdp.data.reply.DeviceIdentificationReport;
import z9.protocol.Protocol;
import z9.protocol.SerializerException;
import z9.protocol.annotations.DynamicLength;
import z9.protocol.annotations.ProtocolTransient;

/**
 * Both device protocols round-trip every message: each content class of AllProtocolClasses as a
 * framed, CRC'd Packet written and read through Protocol's streams as Z9IODriver and IOSim use
 * them, and each OSDP command/reply payload of CommandCode/ReplyCode in a packet encoded by one
 * side and decoded as OSDPPdThread/OSDPAcuThread decode it. Fields are filled by reflection.
 */
class ProtocolRoundTripTest {

    /**
     * The fixed seed 7 makes every run fill the same values, so a failure reproduces.
     */
    private final Random rnd = new Random(7);

    /** OSDP fields with a fixed wire length (osdp_CHLNG, osdp_SCRYPT, osdp_CCRYPT, osdp_RMAC_I) */
    private static final Map<String, Integer> OSDP_FIXED = Map.of("serverRandomNumber", 8, "serverCryptogram", 16,
            "cUID", 8, "clientRandomNumber", 8, "clientCryptoGram", 16, "rMAC", 16);

    /**
     * Covers primitive, enum and String field types. Any other type throws, so a message gaining a
     * new field type fails with that type named.
     */
    private Object random(Class<?> t) {
        if (t == byte.class) return (byte) rnd.nextInt();
        if (t == short.class) return (short) rnd.nextInt();
        if (t == int.class) return rnd.nextInt();
        // The mask 0xFF_FFFF_FFFF keeps the low 40 bits, so the value is non-negative and fits 5
        // bytes.
        if (t == long.class) return rnd.nextLong() & 0xFF_FFFF_FFFFL; // the one long (osdp_DATA load address) is 5 bytes
        if (t == float.class) return rnd.nextFloat();
        if (t == boolean.class) return true; // not the default, so a field the wire drops shows
        if (t.isEnum()) return t.getEnumConstants()[rnd.nextInt(t.getEnumConstants().length)];
        // Gives "Ab" plus 0 to 999, at most five characters.
        if (t == String.class) return "Ab" + rnd.nextInt(1000);
        throw new IllegalArgumentException(t.toString());
    }

    private byte[] bytes(int n) {
        byte[] b = new byte[n];
        rnd.nextBytes(b);
        return b;
    }

    /** the message fields: public, not static, not @ProtocolTransient (the wire must carry all of them) */
    private static List<Field> z9ioFields(Class<?> c) {
        return Arrays.stream(c.getFields()).filter(f -> !Modifier.isStatic(f.getModifiers())
                && f.getAnnotation(ProtocolTransient.class) == null && !f.getName().equals("contentType")).toList();
    }

    /** every field set; a @DynamicLength count gives the array after it the full @Size max */
    private PacketContent z9ioContent(Class<?> c) throws Exception {
        // Every content class needs a no-argument constructor that reflection can call.
        PacketContent pc = (PacketContent) c.getDeclaredConstructor().newInstance();
        // These are the fields in wire order, used to find the array that follows a count field.
        List<Field> fields = Protocol.getSortedFields(c);
        for (Field f : z9ioFields(c)) {
            if (f.getType() == byte[].class) {
                // Each byte array gets exactly its @Size max, so every byte[] message field must
                // carry @Size.
                f.set(pc, bytes(f.getAnnotation(Size.class).max()));
            } else if (f.getAnnotation(DynamicLength.class) != null) {
                // The count takes the @Size max of the next field in wire order; for example, a
                // following array with max 16 gets a count of 16.
                int n = fields.get(fields.indexOf(f) + 1).getAnnotation(Size.class).max();
                // Both branches are cast to Object so the conditional does not promote the byte to
                // short, which would make set fail on a byte field.
                f.set(pc, f.getType() == byte.class ? (Object) (byte) n : (Object) (short) n);
            } else {
                f.set(pc, random(f.getType()));
            }
        }
        return pc;
    }

    @Test
    void everyZ9IOMessageRoundTripsAsAFramedPacket() throws Exception {
        Protocol writer = new Protocol("driver "), reader = new Protocol("sim ");
        writer.register(AllProtocolClasses.ALL);
        reader.register(AllProtocolClasses.ALL);
        for (Class<?> c : AllProtocolClasses.ALL) {
            // Only concrete PacketContent classes can be sent; other registered classes are
            // skipped.
            if (!PacketContent.class.isAssignableFrom(c) || Modifier.isAbstract(c.getModifiers())) continue;
            Packet sent = new Packet(z9ioContent(c));
            // Address 3 and a random seqno are non-default, so a header field the wire loses shows
            // up as a mismatch.
            sent.address = 3;
            sent.seqno = (byte) rnd.nextInt();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            writer.createProtocolOutputStream(out).write(sent);
            byte[] wire = out.toByteArray();
            Packet got = (Packet) reader.createProtocolInputStream(new ByteArrayInputStream(wire), Packet.class).read();
            String name = c.getSimpleName();
            assertNotNull(got, name);
            assertSame(c, got.content.getClass(), name);
            // The reader's byte count must equal every byte written, so it consumed the frame
            // exactly.
            assertEquals(wire.length, got.bytecount, name);
            assertEquals(sent.address, got.address, name);
            assertEquals(sent.seqno, got.seqno, name);
            for (Field f : z9ioFields(c)) {
                Object a = f.get(sent.content), b = f.get(got.content);
                // The received array is cut or zero-padded to the sent length, so only the sent
                // bytes are compared.
                if (a instanceof byte[]) assertArrayEquals((byte[]) a, Arrays.copyOf((byte[]) b, ((byte[]) a).length), name + "." + f.getName());
                else assertEquals(a, b, name + "." + f.getName());
            }
        }
    }

    /** a filled OSDP payload, null for none (public fields; KeySetData.keyIdentifier is kept locally, not sent) */
    private <T> T osdpData(Class<T> c) throws Exception {
        if (c == null) return null;
        T o = c.getDeclaredConstructor().newInstance();
        for (Field f : c.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.getName().equals("keyIdentifier")) continue;
            Class<?> t = f.getType();
            if (t == byte[].class) {
                byte[] dflt = (byte[]) f.get(o);
                // The length is taken from the default array if it is non-empty, else from
                // OSDP_FIXED by name, else 5. For example, an empty "serverCryptogram" gets 16
                // bytes.
                f.set(o, bytes(dflt != null && dflt.length > 0 ? dflt.length : OSDP_FIXED.getOrDefault(f.getName(), 5)));
            } else if (t.isArray()) {
                // An array of nested types gets two elements, each filled recursively.
                Object arr = Array.newInstance(t.getComponentType(), 2);
                for (int i = 0; i < 2; i++) Array.set(arr, i, osdpData(t.getComponentType()));
                f.set(o, arr);
            } else if (t == List.class) {
                // The element type comes from the generic signature and must be one random()
                // handles; the list gets three elements.
                Class<?> e = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
                f.set(o, new ArrayList<>(List.of(random(e), random(e), random(e))));
            } else {
                f.set(o, OSDPSerializable.class.isAssignableFrom(t) ? osdpData(t) : random(t));
            }
        }
        // The bit count is the data's bits minus 6; for example, 5 data bytes give 34, which is
        // not a whole number of bytes.
        if (o instanceof CardDataReport_RawBitArray r) r.bitCount = (short) (r.data.length * 8 - 6);
        return o;
    }

    @Test
    void everyOSDPCommandAndReplyRoundTripsInAPacket() throws Exception {
        // Checks the CRC against the check value of the ASCII string "123456789" before any packet
        // depends on it.
        assertEquals((short) 0xE5CC, Crc16.calculateCrc("123456789".getBytes(StandardCharsets.US_ASCII)));
        for (CommandCode cc : CommandCode.values()) { // CRC and checksum trailers in turn
            OSDPPacket sent = new OSDPPacket((byte) 1, new OSDPPacket.Control((byte) 2, cc.ordinal() % 2 == 0), cc, osdpData(cc.getDataClass()));
            OSDPPacket got = new OSDPPacket();
            got.decode(new BufferWithOffset(encode(sent)), false, new OSDPSecurityAndControl()); // as OSDPPdThread reads a command
            // The whole packet is compared through OSDPPacket's equals, payload included.
            assertEquals(sent, got, cc.name());
        }
        for (ReplyCode rc : ReplyCode.values()) {
            OSDPPacket sent = new OSDPPacket((byte) 1, new OSDPPacket.Control((byte) 3, rc.ordinal() % 2 == 0), rc, osdpData(rc.getDataClass()));
            OSDPPacket got = new OSDPPacket();
            got.decode(new BufferWithOffset(encode(sent))); // as OSDPAcuThread reads a reply
            assertEquals(sent, got, rc.name());
        }
    }

    /**
     * Collects one encoded packet into a byte array for decoding.
     */
    private static byte[] encode(OSDPPacket p) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        p.encode(out);
        return out.toByteArray();
    }

    /** a bad CRC is refused; a truncated packet gives no packet (z9io) or asks for more bytes (OSDP) */
    @Test
    void corruptedOrTruncatedPacketsAreRefused() throws Exception {
        Protocol p = new Protocol();
        p.register(AllProtocolClasses.ALL);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        p.createProtocolOutputStream(out).write(new Packet(z9ioContent(RawRead.class)));
        byte[] wire = out.toByteArray(), bad = wire.clone();
        // Flips one bit of the final byte, so read must throw rather than return a packet.
        bad[bad.length - 1] ^= 0x01;
        assertThrows(SerializerException.class, () -> p.createProtocolInputStream(new ByteArrayInputStream(bad), Packet.class).read());
        // One byte short, read returns null, as on a stream that ended early.
        assertNull(p.createProtocolInputStream(new ByteArrayInputStream(wire, 0, wire.length - 1), Packet.class).read());

        byte[] osdp = encode(new OSDPPacket((byte) 1, new OSDPPacket.Control((byte) 1, true), ReplyCode.PDID,
                osdpData(DeviceIdentificationReport.class))), osdpBad = osdp.clone();
        // The second-to-last byte is flipped for OSDP.
        osdpBad[osdpBad.length - 2] ^= 0x01;
        // assertSame on the class requires exactly OSDPMessageException, since assertThrows alone
        // would also accept a subclass.
        assertSame(OSDPMessageException.class, assertThrows(OSDPMessageException.class,
                () -> new OSDPPacket().decode(new BufferWithOffset(osdpBad))).getClass());
        // A packet cut by one byte must raise the underflow exception, which tells the reader that
        // more bytes are needed.
        assertThrows(UnderflowOSDPMessageException.class, () -> new OSDPPacket().decode(new BufferWithOffset(osdp, 0, osdp.length - 1)));
    }
}
