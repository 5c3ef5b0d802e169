/*
 * Sends packets by serializing each one through the protocol into a reusable fixed-size buffer. It
 * then writes and flushes only the bytes the protocol reports. Serialization errors pass through
 * unchanged, while I/O errors are logged at debug level before being rethrown.
 */
package z9.protocol;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
class ProtocolOutputStreamImpl<T> implements ProtocolOutputStream<T>
{
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(ProtocolOutputStreamImpl.class, "z9.protocol", "ProtocolOutputStreamImpl");

    private final OutputStream os;
    private final Protocol protocol;
    private final int transmitBufferSize;
    private final byte[] transmitBuffer;
    private final String logPrefix;

    ProtocolOutputStreamImpl(OutputStream os, Protocol protocol, int transmitBufferSize, String logPrefix)
    {
        this.os = os;
        this.protocol = protocol;
        this.transmitBufferSize = transmitBufferSize;
        this.transmitBuffer = new byte[transmitBufferSize];
        this.logPrefix = logPrefix;
    }

    @Override
    public void write(T packet) throws IOException, SerializerException
    {
        try {
            // Clears whatever the previous packet left in the shared buffer.
            for (int i = 0; i < this.transmitBufferSize; i++) {
                this.transmitBuffer[i] = 0;
            }

            // The protocol returns how many leading bytes of the buffer make up the packet; only
            // those are sent.
            final int size = this.protocol.serialize(packet, this.transmitBuffer, 0, this.transmitBufferSize);
            this.os.write(this.transmitBuffer, 0, size);
            // Pushes each packet out immediately rather than leaving it in the stream's buffering.
            this.os.flush();
        }
        catch (SerializerException e) {
            // Rethrown as is, so it skips the debug logging below.
            throw e;
        }
        catch (IOException e) {
            if (logger.isDebugEnabled()) {
                logger.debug(this.logPrefix + e);
            }
            throw e;
        }
    }

    @Override
    public void close() throws IOException
    {
        this.os.close();
    }
}
