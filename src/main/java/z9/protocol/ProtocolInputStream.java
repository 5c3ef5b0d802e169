/*
 * Yields packets read from an underlying source; read returns null once that source has ended.
 */
package z9.protocol;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.io.IOException;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public interface ProtocolInputStream<T>
{
    @CheckForNull
    T read() throws IOException, SerializerException;

    void close() throws IOException;
}
