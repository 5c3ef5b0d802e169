/*
 * Builds packets from a byte stream by reading one byte at a time into a fixed buffer. After each
 * byte it tries to deserialize everything gathered so far into a fresh packet object. If the bytes
 * run out (EOFSerializerException), it keeps reading; if decoding succeeds, it returns the packet.
 * Other failures are logged with a hex dump and rethrown, except that a bad single leading byte is
 * dropped. If the stream ends before a packet completes, read returns null.
 */
package z9.protocol;

import java.io.IOException;
import java.io.InputStream;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.Bytes;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
class ProtocolInputStreamImpl<T> implements ProtocolInputStream<T>
{
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(ProtocolInputStreamImpl.class, "z9.protocol", "ProtocolInputStreamImpl");

    private static final boolean TRACE_INDIVIDUAL_BYTES = false;

    private final InputStream is;
    /**
     * Decoder for packet bytes; it receives the buffer prefix and a new packet to fill.
     */
    private final Protocol protocol;
    /**
     * Instantiated once per byte received, so it needs a no-argument constructor that can be
     * called from here; a failure comes out as SerializerException.
     */
    private final Class<T> packetClass;
    private final int receiveBufferSize;
    /**
     * Cleared at the start of each read, so each packet is decoded from offset 0.
     */
    private final byte[] receiveBuffer;
    private final String logPrefix;

    ProtocolInputStreamImpl(InputStream is, Protocol protocol, Class<T> packetClass, int receiveBufferSize, String logPrefix)
    {
        this.is = is;
        this.protocol = protocol;
        this.packetClass = packetClass;
        this.receiveBufferSize = receiveBufferSize;
        this.receiveBuffer = new byte[receiveBufferSize];
        this.logPrefix = logPrefix;
    }

    @Override
    public T read() throws IOException, SerializerException
    {
        try {
            int b = 0;

            for (int i = 0; i < this.receiveBufferSize; i++) {
                this.receiveBuffer[i] = 0;
            }

            int receiveBufferPos = 0;
            // read() returns -1 at end of stream, which ends the loop; any bytes gathered so far
            // are dropped.
            while ((b = this.is.read()) > -1) {
                this.receiveBuffer[receiveBufferPos++] = (byte)b;

                final T packet = this.packetClass.getDeclaredConstructor().newInstance();
                try {
                    // The whole prefix is decoded again after every byte, so a 20-byte packet
                    // takes up to 20 attempts.
                    this.protocol.deserialize(this.receiveBuffer, 0, receiveBufferPos, packet);

                    if (logger.isTraceEnabled()) {
                        logger.trace(this.logPrefix + "Deserialized " + packet.getClass().getSimpleName() + ": " + Bytes.toHexString(this.receiveBuffer, 0, receiveBufferPos));
                    }
                }
                catch (EOFSerializerException e) {
                    // Packet not complete yet; read more bytes.
                    continue;
                }
                catch (SerializerException e) {
                    logger.warn(this.logPrefix + Bytes.toHexString(this.receiveBuffer, 0, receiveBufferPos));

                    if (e.getPos() != null) {
                        // Two spaces for each position before the reported pos, then "^^"; pos 3
                        // gives four spaces.
                        final StringBuilder marker = new StringBuilder();
                        for (int i = 0; i < e.getPos() - 1; i++) {
                            marker.append("  ");
                        }
                        marker.append("^^");
                        logger.warn(this.logPrefix + marker);
                    }
                    logger.warn(this.logPrefix + String.format("Pos %s: %s", e.getPos() != null ? e.getPos().toString() : "?", e));

                    // A failure on the very first byte means that byte cannot begin a packet, so
                    // it is skipped and the next byte starts a new attempt.
                    if (receiveBufferPos == 1) {
                        // Ignore invalid data.
                        logger.warn(this.logPrefix + "Ignoring invalid data, receiveBufferPos=" + receiveBufferPos + ": " + e);
                        receiveBufferPos = 0;
                        continue;
                    }

                    receiveBufferPos = 0;
                    throw e;
                }

                return packet;
            }
        }
        catch (IOException e) {
            if (logger.isDebugEnabled()) {
                logger.debug(this.logPrefix + e);
            }
            throw e;
        }
        catch (ReflectiveOperationException e) {
            throw new SerializerException(e);
        }

        // Reached only when the stream has ended.
        return null;
    }

    @Override
    public void close() throws IOException
    {
        this.is.close();
    }
}
