/*
 * Sends packets to an underlying sink one at a time; close closes that sink.
 */
package z9.protocol;

import java.io.IOException;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public interface ProtocolOutputStream<T>
{
    void write(T packet) throws IOException, SerializerException;
    void close() throws IOException;
}
