/*
 * Runs a stop-and-wait handshake over a packet stream pair using a reader thread and a writer
 * thread. Packets given to the stream from createProtocolOutputStream are queued; the writer
 * thread sends each one, optionally numbering it, then waits for an Ack, a Nak or, in MULTIDROP
 * mode, a poll response before sending the next. The reader thread hands Acks, Naks and poll
 * responses to the writer, and queues other packets, null markers and errors for the stream from
 * createProtocolInputStream. A writer failure is kept in a shared field that makes later reads and
 * writes throw. The threads run only after start; close only sets a flag.
 */
package z9.drivers.z9io.io.handshaking;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.Logger;

import z9.drivers.z9io.io.protocol.Packet;
import z9.drivers.z9io.io.protocol.PacketStringUtil;
import z9.drivers.z9io.io.protocol.in.Ack;
import z9.drivers.z9io.io.protocol.in.Nak;
import z9.drivers.z9io.io.protocol.out.Hello;
import z9.drivers.z9io.io.protocol.out.Poll;
import z9.obfuscation.Obfuscate;
import z9.protocol.ProtocolInputStream;
import z9.protocol.ProtocolOutputStream;
import z9.protocol.SerializerException;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public final class HandshakingProtocolChannel {

    private final static Logger logger = UnobfuscatedLoggerFactory.getLogger(
            HandshakingProtocolChannel.class,
            "z9.drivers.z9io.io.handshaking",
            "HandshakingProtocolChannel");

    private final ProtocolInputStream<Packet>  protocolInputStream;
    private final ProtocolOutputStream<Packet> protocolOutputStream;

    /**
     * When set, a null read from the underlying stream ends the reader thread once the null marker
     * is queued; otherwise reading continues.
     */
    private final boolean NULL_PACKET_MEANS_EOS;
    /**
     * When set, Acks and Naks also go to readers of the input stream, not only to the writer
     * thread.
     */
    private final boolean FORWARD_ACK_NAK;
    /**
     * When set, the writer thread overwrites each packet's seqno with its own running counter.
     */
    private final boolean AUTO_ASSIGN_SEQNO;
    /**
     * In this mode, once a Hello has been answered the writer sends Polls when it is idle, and
     * non-Ack/Nak packets are checked against the last Poll's seqno.
     */
    private final boolean MULTIDROP;

    private final ThreadGroup threadGroup;
    private final String logPrefix;

    /**
     * Set by close and checked by both threads and both streams; it is volatile so the threads see
     * it without locking. A thread blocked in a read or a queue poll only notices it after that
     * call returns.
     */
    private volatile boolean closing = false;

    /**
     * Unbounded queue from output-stream writers to the writer thread, so write does not wait for
     * the peer.
     */
    private final BlockingQueue<Packet> outgoing = new LinkedBlockingQueue<Packet>();

    // Holds read Packets, NULL_PACKET markers and exceptions from the ReaderThread.
    private final BlockingQueue incoming = new LinkedBlockingQueue();

    /**
     * Filled by the reader thread with Acks, Naks and, in MULTIDROP mode, poll responses; the
     * writer thread takes one after each write to decide whether that write succeeded.
     */
    private final BlockingQueue<Packet> incomingAckNakOrPollResponse = new LinkedBlockingQueue<Packet>();

    /**
     * Set by the writer thread when it fails. The reader thread then forwards it into incoming and
     * stops, and both streams throw it on their next call.
     */
    private volatile Exception writeException;

    // How long (ms) the WriterThread waits for an outgoing packet before checking closing again.
    private static final int WRITER_POLL_TIMEOUT = 1000;

    // In MULTIDROP mode after Hello, a Poll is sent when no packet is queued within this many ms.
    private static final int MULTIDROP_POLL_INTERVAL = 10;

    /**
     * Ms the writer waits for an answer to a non-Hello packet before failing with
     * AckNakTimeoutException.
     */
    private static final int ACK_NAK_TIMEOUT = 2000;       // default
    private static final int HELLO_ACK_NAK_TIMEOUT = 8000; // Hello packets have a longer timeout

    private WriterThread writerThread;
    private ReaderThread readerThread;

    /**
     * Marker put into incoming for a null read; read() compares it by identity, so only this exact
     * object maps back to null.
     */
    private final Object NULL_PACKET = "NULL_PACKET";

    public HandshakingProtocolChannel(ProtocolInputStream<Packet> protocolInputStream,
                                      ProtocolOutputStream<Packet> protocolOutputStream,
                                      boolean NULL_PACKET_MEANS_EOS,
                                      boolean FORWARD_ACK_NAK,
                                      boolean AUTO_ASSIGN_SEQNO,
                                      boolean MULTIDROP,
                                      ThreadGroup threadGroup,
                                      String logPrefix) {
        this.protocolInputStream = protocolInputStream;
        this.protocolOutputStream = protocolOutputStream;
        this.NULL_PACKET_MEANS_EOS = NULL_PACKET_MEANS_EOS;
        this.FORWARD_ACK_NAK = FORWARD_ACK_NAK;
        this.AUTO_ASSIGN_SEQNO = AUTO_ASSIGN_SEQNO;
        this.MULTIDROP = MULTIDROP;
        this.threadGroup = threadGroup;
        this.logPrefix = logPrefix;

        // Polls created by the writer get a seqno only through auto-assignment, and MULTIDROP
        // checks responses against that seqno.
        if (MULTIDROP && !AUTO_ASSIGN_SEQNO)
            throw new IllegalArgumentException("AUTO_ASSIGN_SEQNO must be true for MULTIDROP");
    }

    /**
     * Each call returns a new stream, but all of them take from the same incoming queue, so two
     * readers would split the packets between them.
     */
    public ProtocolInputStream<Packet> createProtocolInputStream() {
        return new HandshakingProtocolInputStream();
    }

    public ProtocolOutputStream<Packet> createProtocolOutputStream() {
        return new HandshakingProtocolOutputStream();
    }

    private final class HandshakingProtocolOutputStream implements ProtocolOutputStream<Packet> {

        private volatile boolean streamClosing = false;

        @Override
        public void write(Packet packet) throws IOException, SerializerException {

            // Writes are rejected if either the whole channel or just this stream has been closed.
            if (closing) throw new IOException("Closed");
            if (streamClosing) throw new IOException("Closed");

            // A writer-thread failure is rethrown unchanged when it is an IOException or
            // SerializerException and wrapped otherwise, so callers see a send failure on their
            // next write.
            if (writeException != null) {
                if (writeException instanceof IOException) {
                    throw (IOException)writeException;
                }
                else if (writeException instanceof SerializerException) {
                    throw (SerializerException)writeException;
                }
                else {
                    throw new IOException(writeException);
                }
            }

            try {
                // This only queues the packet; returning normally does not mean it was sent or
                // acknowledged, because failures surface on a later call.
                outgoing.put(packet);
            }
            catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
        }

        @Override
        public void close() throws IOException {
            streamClosing = true;
        }
    }

    private final class HandshakingProtocolInputStream implements ProtocolInputStream<Packet> {

        private volatile boolean streamClosing = false;

        HandshakingProtocolInputStream() {
        }

        @Override
        public Packet read() throws IOException, SerializerException {

            if (closing) throw new IOException("Closed");
            if (streamClosing) throw new IOException("Closed");

            // Checked before taking from the queue, so a writer failure stops reads even while
            // packets are still queued.
            if (writeException != null) {
                if (writeException instanceof IOException) {
                    throw (IOException)writeException;
                }
                else if (writeException instanceof SerializerException) {
                    throw (SerializerException)writeException;
                }
                else {
                    throw new IOException(writeException);
                }
            }

            try {
                // Blocks with no timeout until the reader thread queues a packet, a null marker or
                // an exception.
                Object o = incoming.take();
                // Null here stands for a null read from the underlying stream; the stream ends
                // there only when NULL_PACKET_MEANS_EOS is set.
                if (o == NULL_PACKET) return null;
                if (o instanceof Packet) return (Packet)o;
                if (o instanceof Exception) {
                    if (o instanceof IOException) {
                        throw (IOException)o;
                    }
                    else if (o instanceof SerializerException) {
                        throw (SerializerException)o;
                    }
                    else {
                        throw new IOException((Exception)o);
                    }
                }
                throw new RuntimeException("Unexpected: " + o);
            }
            catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
        }

        @Override
        public void close() throws IOException {
            streamClosing = true;
        }
    }

    /**
     * Creates fresh reader and writer threads in the given group, named with logPrefix, and starts
     * them; no packet is sent or read before this.
     */
    public void start() {

        if (logger.isTraceEnabled()) {
            logger.trace(logPrefix + "start");
        }

        readerThread = new ReaderThread(threadGroup, logPrefix + "ReaderThread");
        writerThread = new WriterThread(threadGroup, logPrefix + "WriterThread");

        readerThread.start();
        writerThread.start();
    }

    /**
     * Neither interrupts the threads nor closes the underlying streams, so a thread blocked in a
     * read or write stays there until that call returns.
     */
    public void close() {

        if (logger.isTraceEnabled()) {
            logger.trace(logPrefix + "close");
        }

        closing = true;
    }

    private class ReaderThread extends Thread {

        ReaderThread(ThreadGroup group, String name) { super(group, name); }
        @Override
        public void run() {

            if (logger.isTraceEnabled()) {
                logger.trace(logPrefix + "ReaderThread: run");
            }
            try {
            for (;;) {

                if (closing) return;

                // Once the writer has failed, the reader passes that failure on to input-stream
                // readers and stops reading.
                if (writeException != null) {
                    logger.info(logPrefix + "ReaderThread: writeException=" + writeException);
                    incoming.add(writeException);
                    return;
                }

                Packet packet = protocolInputStream.read();
                // The marker is queued before the EOS check, so readers get null in both modes.
                if (packet == null) {
                    incoming.add(NULL_PACKET);
                    if (NULL_PACKET_MEANS_EOS) {
                        logger.info(logPrefix + "Read: null (NULL_PACKET_MEANS_EOS=" + NULL_PACKET_MEANS_EOS + ")");
                        return;
                    }
                    else {
                        if (logger.isTraceEnabled()) {
                            logger.trace(logPrefix + "Read: null (NULL_PACKET_MEANS_EOS=" + NULL_PACKET_MEANS_EOS + ")");
                        }
                    }
                }
                else {
                    if (logger.isTraceEnabled()) {
                        logger.trace(logPrefix + "Read: " + PacketStringUtil.packetToString(packet));
                    }

                    // Acks and Naks go to the writer's queue first; with FORWARD_ACK_NAK off,
                    // input-stream readers never see them.
                    if (packet.content instanceof Ack || packet.content instanceof Nak) {
                        incomingAckNakOrPollResponse.add(packet);
                        if (FORWARD_ACK_NAK) {
                            incoming.add(packet);
                        }
                    }
                    else {
                        // Every other packet must answer the latest Poll. If no Poll has been
                        // written yet, or the seqno differs (Poll 5, reply 4), the reader thread
                        // ends with an exception that readers receive.
                        if (MULTIDROP) {
                            Packet pollPacket = lastWrittenPollPacket;

                            if (pollPacket == null) {
                                throw new Exception("Packet received without poll: " + PacketStringUtil.packetToString(packet));
                            }

                            if (packet.seqno != pollPacket.seqno) {
                                throw new Exception("Expected seqno to match Poll.seqno=" + pollPacket.seqno + ": " + PacketStringUtil.packetToString(packet));
                            }

                            // This also wakes the writer thread, which is waiting after that Poll.
                            incomingAckNakOrPollResponse.add(packet);
                        }
                        incoming.add(packet);
                    }
                }
            }
            }
            catch (IOException e) {
                if (closing) {
                    logger.trace(logPrefix + "ReaderThread closing: " + e);
                }
                else {
                    logger.info(logPrefix + e);
                }
                // Queued so the next input-stream read rethrows it; the thread then ends.
                incoming.add(e);
            }
            catch (Exception e) {
                if (closing) {
                    logger.trace(logPrefix + "ReaderThread closing: " + e);
                }
                else {
                    logger.info(logPrefix + e, e);
                }
                // Other failures, such as the MULTIDROP checks, are queued too; read() wraps them
                // in an IOException unless they are SerializerExceptions.
                incoming.add(e);
            }
            finally {

                if (logger.isDebugEnabled()) {
                    logger.debug(logPrefix + "ReaderThread exit");
                }
            }
        }
    }

    /**
     * Set by the writer thread before it writes each Poll and read by the reader thread to match
     * MULTIDROP responses.
     */
    private volatile Packet lastWrittenPollPacket;

    private class WriterThread extends Thread {

        /**
         * Used only by the writer thread. As a byte it wraps from 127 to -128.
         */
        private byte nextProtocolOutputSeqno = 0;

        WriterThread(ThreadGroup group, String name) { super(group, name); }

        @Override
        public void run() {

            if (logger.isTraceEnabled()) {
                logger.trace(logPrefix + "WriterThread: run");
            }

            try {
                // Idle Polls start only after a Hello has been written and answered; before that,
                // an idle writer simply waits again.
                boolean helloSent = false;

                for (;;) {
                    if (closing) return;

                    // If this is a MULTIDROP channel, the WriterThread will send a Poll packet in the
                    // absence of other packets, in order to read any response packets

                    Packet p = outgoing.poll(MULTIDROP && helloSent ? MULTIDROP_POLL_INTERVAL : WRITER_POLL_TIMEOUT, TimeUnit.MILLISECONDS);
                    // With nothing queued for 10 ms in MULTIDROP mode after the Hello, a Poll is
                    // sent; otherwise the loop waits 1000 ms at a time and rechecks closing.
                    if (p == null) {
                        if (MULTIDROP && helloSent) {
                            p = new Packet(new Poll());
                        }
                        else {
                            continue;
                        }
                    }

                    if (AUTO_ASSIGN_SEQNO) {
                        // Post-increment gives the first packet 0, the next 1, and so on,
                        // replacing any seqno the caller set; generated Polls are numbered the
                        // same way.
                        p.seqno = nextProtocolOutputSeqno++;

                        if (logger.isTraceEnabled()){
                            logger.trace(logPrefix + String.format("Assigned seqno %d to: %s", p.seqno, PacketStringUtil.packetToString(p)));
                        }
                    }

                    if (logger.isTraceEnabled()) {
                        logger.trace(logPrefix + "Writing: " + PacketStringUtil.packetToString(p));
                    }

                    if (p.content instanceof Poll) {
                        // Recorded before the write, so a response that arrives quickly is already
                        // matched against this Poll.
                        lastWrittenPollPacket = p;
                    }

                    protocolOutputStream.write(p);

                    boolean isHello = p.content instanceof Hello;
                    int timeout = isHello ? HELLO_ACK_NAK_TIMEOUT : ACK_NAK_TIMEOUT;
                    // Exactly one answer is taken per written packet, so the next packet waits
                    // until this one is answered: up to 8000 ms after a Hello and 2000 ms after
                    // anything else.
                    Packet ackNakOrPollResponse = incomingAckNakOrPollResponse.poll(timeout, TimeUnit.MILLISECONDS);
                    if (ackNakOrPollResponse == null) {
                        throw new AckNakTimeoutException
                                (String.format
                                        ("Timeout (%d ms) waiting for Ack/Nak for: %s",
                                                timeout, PacketStringUtil.packetToString(p)));
                    }

                    // A Nak or a timeout ends the writer thread; the exception becomes
                    // writeException and no further packets are sent.
                    if (ackNakOrPollResponse.content instanceof Nak) {
                        throw new NakException
                                (String.format
                                        ("Nak for %s: %s",
                                                PacketStringUtil.packetToString(p),
                                                PacketStringUtil.packetToString(ackNakOrPollResponse)));
                    }
                    else if (ackNakOrPollResponse.content instanceof Ack) {
                        if (logger.isTraceEnabled()) {
                            logger.trace(logPrefix + String.format
                            ("Ack for %s: %s",
                                    PacketStringUtil.packetToString(p),
                                    PacketStringUtil.packetToString(ackNakOrPollResponse)));
                        }
                    }
                    else {
                        // If not MULTIDROP, we've got problems
                        if (!MULTIDROP) {
                            throw new RuntimeException("Expected Ack, Nak, or null: " + PacketStringUtil.packetToString(ackNakOrPollResponse));
                        }
                        else {
                            // In MULTIDROP mode a poll response counts as the answer to the
                            // written packet; the reader thread has also queued it for readers.
                            logger.info(logPrefix + String.format
                            ("Poll response for %s: %s",
                                    PacketStringUtil.packetToString(p),
                                    PacketStringUtil.packetToString(ackNakOrPollResponse)));
                        }
                    }

                    // Set only after the Hello was answered by an Ack or a poll response, which
                    // turns on idle polling.
                    if (isHello) helloSent = true;
                }
            }
            catch (InterruptedException e) {
                // An interrupt ends the writer without setting writeException.
                if (closing) {
                    logger.trace(logPrefix + "WriterThread closing: " + e);
                }
                else {
                    logger.info(logPrefix + e, e);
                }
            }
            catch (Exception e) {
                if (closing) {
                    logger.trace(logPrefix + "WriterThread closing: " + e);
                }
                else {
                    logger.info(logPrefix + e, e);
                }
                // Publishing the failure makes the next stream read or write throw it, and stops
                // the reader thread at the top of its next loop.
                writeException = e;
            }
            finally {

                if (logger.isDebugEnabled()) {
                    logger.debug(logPrefix + "WriterThread exit");
                }
            }
        }
    }
}
