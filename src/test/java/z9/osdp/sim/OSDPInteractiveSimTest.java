package z9.osdp.sim;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import z9.osdp.CommandCode;
import z9.osdp.OSDPAcuThread;
import z9.osdp.OSDPAcuThreadThreadObserver;
import z9.osdp.OSDPMessageException;
import z9.osdp.OSDPPacket;
import z9.osdp.ReplyCode;
import z9.osdp.data.command.LedColor;
import z9.osdp.data.command.ReaderControlCode_Permanent;
import z9.osdp.data.command.ReaderControlCode_Temporary;
import z9.osdp.data.command.ReaderLedControlCommand;
import z9.osdp.data.reply.CardDataReport_RawBitArray;

/**
 * The OSDP reader exchange between the ACU side (OSDPAcuThread on a TCP socket, as OSDPCredReaderMgr
 * opens it) and the simulated reader that OSDPInteractiveSim serves, on loopback.
 */
class OSDPInteractiveSimTest {

    /** Records the replies the ACU reads, as the driver's observer sees them. */
    private static final class Replies implements OSDPAcuThreadThreadObserver {
        /**
         * Unbounded; the ACU thread adds to it and the test thread drains it.
         */
        final BlockingQueue<OSDPPacket> packets = new LinkedBlockingQueue<>();

        @Override public void onPacket(byte addr, OSDPPacket packet) { packets.add(packet); }
        @Override public void onPacketException(byte addr, OSDPMessageException e) { }
        @Override public void onException(byte addr, Exception e) { }
        @Override public boolean onReadTimeout(byte addr) { return false; }

        /**
         * Replies of other codes are skipped until the wanted one; null once 5 s have passed in
         * all.
         */
        OSDPPacket next(ReplyCode replyCode) throws InterruptedException {
            long deadline = System.currentTimeMillis() + 5000;
            // Each poll waits only for the time left, so the 5 s bound holds however many other
            // replies arrive; a negative wait returns at once.
            for (OSDPPacket p; (p = packets.poll(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
                if (p.replyCode == replyCode)
                    return p;
            }
            return null;
        }
    }

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static OSDPAcuThread connectAcu(int port, Replies replies) throws Exception {
        Socket socket = new Socket("127.0.0.1", port);
        // A read on the socket gives up after 500 ms instead of blocking forever.
        socket.setSoTimeout(500);
        // Only reader address 0 is served, the address the LED commands below are sent to.
        OSDPAcuThread acu = new OSDPAcuThread(Thread.currentThread().getThreadGroup(), "OSDP-ACU-test",
                socket.getInputStream(), socket.getOutputStream(), List.of((byte) 0), replies);
        // The link is a TCP socket, not a serial line.
        acu.setNetworkConnection(true);
        acu.start();
        return acu;
    }

    /** an LED command that sets the permanent light (times in 100 ms units) and cancels a temporary one */
    private static OSDPPacket led(int onTime, int offTime, LedColor onColor, LedColor offColor) {
        ReaderLedControlCommand.Element led = new ReaderLedControlCommand.Element();
        led.temporarySettings.controlCode = ReaderControlCode_Temporary.CANCEL;
        led.permanentSettings.controlCode = ReaderControlCode_Permanent.SET;
        // Times are in 100 ms units, so 1 and 1 mean 100 ms on and 100 ms off.
        led.permanentSettings.onTime = (byte) onTime;
        led.permanentSettings.offTime = (byte) offTime;
        led.permanentSettings.onColor = onColor;
        led.permanentSettings.offColor = offColor;
        return new OSDPPacket((byte) 0, new OSDPPacket.Control(), CommandCode.LED,
                new ReaderLedControlCommand(new ReaderLedControlCommand.Element[] { led }));
    }

    /**
     * Up to 50 checks 100 ms apart, about 5 s, then one last check, so a late success still
     * passes.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++)
            Thread.sleep(100);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    void acuPollsTheReaderReadsACardAndDrivesItsLedAndANewAcuConnectsAfterTheFirstLeaves() throws Exception {
        int osdpPort = freePort();
        OSDPInteractiveSim sim = new OSDPInteractiveSim(osdpPort, freePort());
        sim.start();
        try {
            Replies replies = new Replies();
            OSDPAcuThread acu = connectAcu(osdpPort, replies);

            // Reader comes online (capabilities, then identification) and is polled.
            assertNotNull(replies.next(ReplyCode.PDCAP));
            assertNotNull(replies.next(ReplyCode.PDID));
            // More than two polls shows the ACU has reached its poll loop, past the online
            // exchange.
            await(() -> sim.getModel().getPollCount() > 2);

            // A card presented at the simulated reader reaches the ACU in a poll reply.
            sim.getModel().queueCardRead(26, new byte[] { 0x1a, 0x2b, 0x3c, (byte) 0x80 });
            // 26 bits in 4 bytes leave 6 padding bits; bitCount must come back as 26, not 32.
            OSDPPacket raw = replies.next(ReplyCode.RAW);
            assertNotNull(raw);
            CardDataReport_RawBitArray card = (CardDataReport_RawBitArray) raw.data;
            assertEquals(26, card.bitCount);
            assertArrayEquals(new byte[] { 0x1a, 0x2b, 0x3c, (byte) 0x80 }, card.data);

            // The ACU's answer (a steady green LED, as the driver sends on a grant) shows on the reader,
            // and a red light going off and on blinks there.
            acu.queueOutgoingPacket(led(1, 1, LedColor.GREEN, LedColor.GREEN));
            // The same on and off colour reads as steady, not blinking.
            await(() -> sim.getModel().getLedColor() == LedColor.GREEN && !sim.getModel().isLedBlinking());
            // Red on and black off, 500 ms each, reads as a blinking red.
            acu.queueOutgoingPacket(led(5, 5, LedColor.RED, LedColor.BLACK));
            await(() -> sim.getModel().getLedColor() == LedColor.RED && sim.getModel().isLedBlinking());

            // When the ACU goes away the simulator frees the line, and a restarted ACU is served again.
            acu.terminate();
            acu.join(5000);
            // The sim must see the first connection close before a second ACU can be served.
            await(() -> !sim.getModel().isConnected());
            Replies again = new Replies();
            OSDPAcuThread acu2 = connectAcu(osdpPort, again);
            assertNotNull(again.next(ReplyCode.PDID));
            acu2.terminate();
        } finally {
            // In finally, so the sim's listeners do not outlive a failing test.
            sim.stop();
        }
    }
}
