/*
 * Once the simulated board has received its hello, each run writes one RawRead packet through the
 * shared IOSimControl. The RawRead is fixed at construction, either supplied by the caller or
 * built from a constant hex payload, and the same instance is sent on every run.
 */
package z9.drivers.z9io.sim;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.logging.log4j.Logger;

import z9.drivers.z9io.io.protocol.Packet;
import z9.drivers.z9io.io.protocol.in.RawRead;
import z9.obfuscation.Obfuscate;
import z9.util.Bytes;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class RawReadRunnable implements Runnable {
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(RawReadRunnable.class, "z9.drivers.z9io.sim", "RawReadRunnable");

    private final IOSimControl simControl;
    private final RawRead rawRead;

    public RawReadRunnable(@NonNull IOSimControl simControl, RawRead rawRead) {
        if (simControl == null) throw new NullPointerException("simControl");
        this.simControl = simControl;
        this.rawRead = rawRead;
    }

    public RawReadRunnable(@NonNull IOSimControl simControl) {
        if (simControl == null) throw new NullPointerException("simControl");
        this.simControl = simControl;

        // Default payload: numBytes is taken from the decoded array's length, five bits are
        // trimmed from the last byte, and reader index 0 is used.
        rawRead = new RawRead();
        rawRead.bytes = Bytes.fromHexString("021448e904");
        rawRead.numBytes = (byte) rawRead.bytes.length;
        rawRead.trimBitsInLastByte = 5;
        rawRead.readerIndex = 0;
    }

    @Override
    public void run() {
        try {
            if (!simControl.getHelloReceived()) return;

            Packet outPacket = new Packet();
            outPacket.content = rawRead;

            simControl.writePacket(outPacket);

        } catch (Exception e) {
            logger.error(simControl.logPrefix() + e, e);
            throw new RuntimeException(e);
        }
    }
}
