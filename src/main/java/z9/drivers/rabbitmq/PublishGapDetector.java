package z9.drivers.rabbitmq;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.logging.log4j.Logger;

/**
 * Detects drops on a publish stream by tracking the producer-assigned publish sequence per
 * publisher ({@code appId}) and exchange.
 *
 * <p>Within a single publisher run the sequence is expected to increment by exactly one, so
 * any jump is counted as missed publishes. A sequence that does not move forward is treated
 * as a publisher restart and re-baselined, not counted as a loss.
 *
 * <p>The first observation of a publisher is a silent baseline.
 *
 * <p>The tracking state is bounded: once more than {@code maxTracked} publishers are
 * tracked, the least recently seen one is evicted.
 */
class PublishGapDetector {
  static final int DEFAULT_MAX_TRACKED = 1024;

  private final Logger logger;
  private final Map<String, Long> lastSequences;
  private final AtomicLong missedTotal = new AtomicLong();

  PublishGapDetector(Logger logger) {
    this(logger, DEFAULT_MAX_TRACKED);
  }

  PublishGapDetector(Logger logger, int maxTracked) {
    this.logger = logger;
    // Access order is enabled so that eviction drops the publisher that was least recently
    // observed, not the one that was inserted first.
    this.lastSequences = new LinkedHashMap<String, Long>(16, 0.75f, true) {
      @Override
      protected boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
        // The map holds at most maxTracked entries. An evicted publisher is re-baselined silently
        // when it is next seen.
        return size() > maxTracked;
      }
    };
  }

  /**
   * Records a message's publish sequence and logs (at ERROR) how many publishes between
   * the previous sequence and this one never arrived.
   *
   * @param exchange originating exchange, part of the tracking key and the log message
   * @param appId the publisher id
   * @param sequence the producer-assigned sequence, or null if the publisher sent none
   *
   * @return the number of missed publishes computed for this message (0 when none,
   *         on the baseline observation, for publishers without sequences, or for a
   *         detected publisher restart)
   */
  synchronized long observe(String exchange, String appId, Long sequence) {
    if (sequence == null || appId == null) {
      return 0;
    }
    // Each publisher is tracked separately per exchange.
    String key = appId + " " + exchange;
    // The new sequence is stored before it is checked, so a restart or a gap also sets the new
    // baseline.
    Long last = lastSequences.put(key, sequence);
    if (last == null) {
      // First observation of this publisher: whether earlier messages were missed is
      // undecidable, so treat it as a silent baseline.
      return 0;
    }
    if (sequence <= last) {
      // Publisher restarted its counter, or sent a duplicate/older message.
      logger.warn("publish sequence restarted on " + exchange + " from " + appId + ": " + sequence + " after " + last + "; tracking from " + sequence);
      return 0;
    }
    // For example, last 5 and sequence 9 give 3 missed, reported as "6..8".
    long missed = sequence - last - 1;
    if (missed > 0) {
      missedTotal.addAndGet(missed);
      logger.error("missed " + missed + " publish(es) on " + exchange + " from " + appId + ": sequence " + (last + 1) + (missed > 1 ? ".." + (sequence - 1) : "") + " never arrived");
    }
    return missed;
  }

  /**
   * @return the cumulative number of publishes missed across all publishers
   */
  long getMissedTotal() {
    return missedTotal.get();
  }
}
