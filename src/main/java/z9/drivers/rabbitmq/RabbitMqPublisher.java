package z9.drivers.rabbitmq;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.ShutdownSignalException;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.apache.logging.log4j.Logger;

/**
 * Publisher side of the RabbitMQ driver: the publish channel, the bounded
 * offline buffer, per-exchange {@code z9-seq} numbering, and the
 * drain-on-recovery logic. Buffer bookkeeping (including
 * {@link #discardBuffered}) always runs on the executor thread.
 */
class RabbitMqPublisher {

    /**
     * Header carrying the per-exchange publisher sequence number, placed on
     * every published message.
     */
    static final String SEQUENCE_HEADER = "z9-seq";

    /** Default cap on publishes held across a broker outage. */
    static final int DEFAULT_MAX_BUFFERED = 10_000;

    /**
     * One buffered publish; props already carry the z9-seq header, and sequence is kept separately
     * so drop and discard logs can name it without reading headers.
     */
    private static final class Pending {
        final String exchange;
        final String routingKey;
        final AMQP.BasicProperties props;
        final byte[] body;
        final long sequence;

        Pending(String exchange, String routingKey, AMQP.BasicProperties props, byte[] body, long sequence) {
            this.exchange = exchange;
            this.routingKey = routingKey;
            this.props = props;
            this.body = body;
            this.sequence = sequence;
        }
    }

    /**
     * Opens fresh publish channels on the current broker connection.
     */
    interface ChannelSource {
        Channel createChannel() throws IOException;
    }

    private final Logger logger;
    private final ExecutorService executor;
    private final ChannelSource channelSource;
    private final BooleanSupplier stopping;
    private final int maxBuffered;

    /**
     * Volatile because abort() may run off the executor thread; it is null or closed whenever the
     * next drain must open a new channel.
     */
    private volatile Channel publishChannel;
    /**
     * Offline publish buffer, FIFO, drained front-to-back. Growth is bounded by
     * {@link #maxBuffered}.
     */
    private final ArrayDeque<Pending> buffered = new ArrayDeque<>();
    /**
     * Per-exchange publisher sequence numbers, allocated in {@link #publishAsync}
     * in publish order and stamped (via {@link #withSequence}) onto every
     * published message.
     */
    private final Map<String, Long> sequences = new HashMap<>();
    /** True while publishes are waiting for the broker. Logged once per episode. */
    private boolean deferring = false;

    RabbitMqPublisher(
            Logger logger,
            ExecutorService executor,
            ChannelSource channelSource,
            BooleanSupplier stopping
    ) {
        this(logger, executor, channelSource, stopping, DEFAULT_MAX_BUFFERED);
    }

    RabbitMqPublisher(
            Logger logger,
            ExecutorService executor,
            ChannelSource channelSource,
            BooleanSupplier stopping,
            int maxBuffered
    ) {
        this.logger = logger;
        this.executor = executor;
        this.channelSource = channelSource;
        this.stopping = stopping;
        this.maxBuffered = maxBuffered;
    }

    /**
     * Ensures the shared publish channel is open, opening one if needed.
     */
    Channel ensurePublishChannel() throws IOException {
        // A channel closed by the broker is replaced here, so callers never see a closed channel
        // returned.
        if (publishChannel == null || !publishChannel.isOpen()) {
            publishChannel = channelSource.createChannel();
            // Hard errors are only logged when we are not stopping.
            publishChannel.addShutdownListener(cause -> {
                if (!stopping.getAsBoolean() && cause.isHardError()) {
                    logger.warn("Channel shutdown: " + cause);
                }
            });
        }
        return publishChannel;
    }

    /**
     * On the executor thread: stamps the next sequence number for the exchange,
     * buffers the message and drains the buffer.
     */
    void publishAsync(String exchange, String routingKey, AMQP.BasicProperties props, byte[] body) {
        executor.execute(() -> {
            // The first publish to an exchange gets 1; numbers keep rising across outages, so a
            // gap seen downstream means messages dropped from the buffer.
            long sequence = sequences.merge(exchange, 1L, Long::sum);
            // Every publish goes through the buffer even when the broker is up, so order is kept
            // behind any backlog.
            buffer(new Pending(exchange, routingKey, withSequence(props, sequence), body, sequence));
            drain();
        });
    }

    /**
     * Called when the broker connection recovers: re-flushes the publish buffer
     * on the executor thread without blocking the caller.
     */
    void onRecovered() {
        // A rejected drain is only reported when we are not stopping.
        try {
            // Drain runs on the executor because buffered, sequences and deferring are not
            // thread-safe and are only touched there.
            executor.execute(this::drain);
        } catch (RejectedExecutionException e) {
            if (!stopping.getAsBoolean()) {
                logger.warn("onRecovered: executor rejected drain: " + e);
            }
        }
    }

    /**
     * Appends a publish to the offline buffer, dropping the oldest entry when the
     * buffer holds {@link #maxBuffered} entries.
     */
    private void buffer(Pending p) {
        // With the default cap of 10,000, the 10,001st pending publish evicts the oldest, so the
        // newest messages survive a long outage.
        if (buffered.size() >= maxBuffered) {
            Pending dropped = buffered.removeFirst();
            logger.error("publish buffer full (" + maxBuffered + "), dropped oldest: "
                    + dropped.exchange + " seq " + dropped.sequence);
        }
        buffered.addLast(p);
    }

    /**
     * Publishes the buffered messages front-to-back, removing each on success. On
     * a channel failure the message is retried once on a fresh channel; if that
     * fails too, draining stops until the next {@link #onRecovered()}. Any other
     * failure drops the message.
     */
    private void drain() {
        // Reset whenever a message is published, so each message gets one retry.
        boolean retriedWithFreshChannel = false;
        // Peek, not poll: the message stays at the front until basicPublish succeeds, so a channel
        // failure loses nothing.
        while (!buffered.isEmpty()) {
            Pending p = buffered.peekFirst();
            try {
                ensurePublishChannel().basicPublish(p.exchange, p.routingKey, p.props, p.body);
                buffered.removeFirst();
                retriedWithFreshChannel = false;
            } catch (ShutdownSignalException | IOException e) {
                discardChannel();                 // dead or erroring; rebuild on the next attempt
                if (!retriedWithFreshChannel) {
                    // First failure: retry this message once with a fresh channel.
                    retriedWithFreshChannel = true;
                    // Loops back to the same message; ensurePublishChannel opens a new channel
                    // because discardChannel cleared the field.
                    continue;
                }
                // Failure on the fresh channel: stop; the next recovery re-drains.
                if (!deferring) {
                    deferring = true;
                    logger.warn("publish deferred until the broker connection recovers ("
                            + buffered.size() + " buffered): " + p.exchange + ": " + e);
                }
                // The message stays buffered; the warning is logged once per outage, not per
                // publish, while deferring stays true.
                return;
            } catch (Exception e) {
                // Removed so a message that always fails cannot block the queue or spin the loop
                // forever.
                buffered.removeFirst();           // other failure: drop, do not loop
                logger.error("basicPublish: publish failed: " + p.exchange + ": " + e, e);
            }
        }
        // Reached only once the buffer is empty, closing the outage episode begun by the deferred
        // warning.
        if (deferring) {
            deferring = false;
            logger.info("publish buffer drained after broker recovery");
        }
    }

    /**
     * Clears the field before aborting so a failed abort still forces a new channel next time.
     */
    private void discardChannel() {
        Channel ch = publishChannel;
        publishChannel = null;
        if (ch == null) {
            return;
        }
        try {
            ch.abort();
        } catch (Exception ex) {
            logger.warn("publishChannel.abort() failed: " + ex);
        }
    }

    /** Returns a copy of {@code props} with the {@link #SEQUENCE_HEADER} added, preserving any other headers. */
    static AMQP.BasicProperties withSequence(AMQP.BasicProperties props, long sequence) {
        // Copied so the caller's header map is never modified.
        Map<String, Object> headers = props.getHeaders() == null
                ? new HashMap<>()
                : new HashMap<>(props.getHeaders());
        headers.put(SEQUENCE_HEADER, sequence);
        return props.builder().headers(headers).build();
    }

    /** The {@link #SEQUENCE_HEADER} value on a message, or {@code null} when absent or not a number. */
    static Long sequenceOf(AMQP.BasicProperties props) {
        if (props == null || props.getHeaders() == null) {
            return null;
        }
        Object seq = props.getHeaders().get(SEQUENCE_HEADER);
        // Accepts any Number, since the header may come back as Integer or Long after a round
        // trip; other types give null.
        return seq instanceof Number ? ((Number) seq).longValue() : null;
    }

    /**
     * Stop path: clears the offline buffer on the executor thread and returns how
     * many entries were dropped, logging a summary (count and per-exchange sequence
     * ranges). Returns -1 if the executor does not answer within {@code timeoutMs}
     * or fails.
     */
    @SuppressWarnings("UnusedReturnValue")
    int discardBuffered(long timeoutMs) {
        try {
            Future<Integer> f = executor.submit(this::discardBufferedOnExecutor);
            // The timeout bounds the wait when the executor is busy or already shut down; a
            // rejection or timeout both give -1.
            return f.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            logger.warn("discardBuffered: could not account for buffered publishes: " + e);
            return -1;
        }
    }

    private int discardBufferedOnExecutor() {
        int count = buffered.size();
        if (count == 0) {
            return 0;
        }
        // Insertion order keeps exchanges in the log in the order their oldest pending message was
        // buffered.
        Map<String, long[]> ranges = new LinkedHashMap<>(); // exchange -> [min, max, count]
        for (Pending p : buffered) {
            // Example: buffered orders seq 4, 5, 7 gives "orders x3 seq 4..7", where a gap shows
            // an earlier drop.
            long[] r = ranges.computeIfAbsent(p.exchange, k -> new long[]{p.sequence, p.sequence, 0});
            r[0] = Math.min(r[0], p.sequence);
            r[1] = Math.max(r[1], p.sequence);
            r[2]++;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, long[]> e : ranges.entrySet()) {
            sb.append(sb.length() == 0 ? "" : ", ")
                    .append(e.getKey()).append(" x").append(e.getValue()[2])
                    .append(" seq ").append(e.getValue()[0]).append("..").append(e.getValue()[1]);
        }
        logger.error("stopping with " + count + " publish(es) still buffered, dropped: " + sb);
        buffered.clear();
        return count;
    }

    /**
     * Aborts the publish channel, if any, and forgets it.
     */
    void abort() {
        Channel ch = publishChannel;
        if (ch != null) {
            try {
                ch.abort();
            } catch (Exception e) {
                logger.warn("abort failed: " + e);
            } finally {
                // Cleared even if abort throws, so the next publish opens a new channel.
                publishChannel = null;
            }
        }
    }
}
