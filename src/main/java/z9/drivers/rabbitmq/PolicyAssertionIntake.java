package z9.drivers.rabbitmq;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.jcip.annotations.GuardedBy;

import z9.obfuscation.Obfuscate;
import z9.om.mq.PolicyAssertionMqMsg;
import z9.om.mq.PolicyAssertionSnapshot;

/**
 * Ordering/buffering state machine for policy-assertion messages. Holds live messages
 * until buffering stops (on a snapshot or an explicit stop), and drops messages already
 * covered by what has been applied.
 * <p>
 * The caller passes its own lock object, which guards all state here.
 */
@Obfuscate
final class PolicyAssertionIntake {
  private final Object lock;

  @GuardedBy("lock")
  private boolean buffering = true;
  @GuardedBy("lock")
  private boolean snapshotApplied;
  @GuardedBy("lock")
  private String coveredProducerId;
  @GuardedBy("lock")
  private Long coveredSeq;
  @GuardedBy("lock")
  private final List<PolicyAssertionMqMsg> buffered = new ArrayList<>();

  /** Replaces all current assertions with the snapshot's content. */
  interface Replacer {
    void replace(@NonNull PolicyAssertionSnapshot snapshot);
  }

  /** Applies a single live assertion message. */
  interface Applier {
    void apply(@NonNull PolicyAssertionMqMsg msg) throws Exception;

    /** Called when {@link #apply(PolicyAssertionMqMsg)} throws while flushing the buffer. */
    interface Failure {
      void onFailure(@NonNull PolicyAssertionMqMsg msg, @NonNull Exception e);
    }
  }

  PolicyAssertionIntake(@NonNull Object lock) {
    this.lock = lock;
  }

  boolean isSnapshotApplied() {
    synchronized (lock) {
      return snapshotApplied;
    }
  }

  boolean isBuffering() {
    synchronized (lock) {
      return buffering;
    }
  }

  /**
   * Routes a live message. While buffering it is held; after the stream is live it is
   * applied unless what has already been applied covers it.
   */
  void onMessage(@NonNull PolicyAssertionMqMsg m, @NonNull Applier applier) throws Exception {
    synchronized (lock) {
      if (buffering) {
        buffered.add(m);
        return;
      }

      // Once live, a message at or below the watermark of the same producer is dropped as already
      // applied.
      if (covered(m)) {
        return;
      }
      // An exception here propagates out of the lock and the watermark is not advanced, unlike
      // during a buffer flush.
      applier.apply(m);
      advanceCovered(m);
    }
  }

  /**
   * Applies a snapshot unless it is stale (its sequence is behind the covered sequence of
   * the same producer). Then replaces all assertions, flushes the buffered live messages,
   * and starts passing live messages directly.
   */
  boolean onSnapshot(@NonNull PolicyAssertionSnapshot snapshot, @NonNull Replacer replacer, @NonNull Applier applier, @NonNull Applier.Failure onFailure) {
    synchronized (lock) {
      // Only snapshots from the same producer id are checked for staleness; a snapshot
      // from a different producer id is always accepted.
      if (snapshot.getSeq() != null && coveredSeq != null && snapshot.getProducerId() != null && snapshot.getProducerId().equals(coveredProducerId) && snapshot.getSeq() < coveredSeq) {
        return false;
      }
      replacer.replace(snapshot);

      coveredProducerId = snapshot.getProducerId();
      // The watermark is reset to the snapshot even if it moves backwards, for example to a new
      // producer id or a null sequence.
      coveredSeq = snapshot.getSeq();
      snapshotApplied = true;
      // Buffered messages at or below the snapshot's sequence are skipped as covered.
      applyBuffered(applier, onFailure);
      return true;
    }
  }

  /** Flushes buffered live messages and starts passing live messages directly. */
  void stopBuffering(@NonNull Applier applier, @NonNull Applier.Failure onFailure) {
    synchronized (lock) {
      applyBuffered(applier, onFailure);
    }
  }

  // --- Caller must hold lock. ---

  @GuardedBy("lock")
  private void applyBuffered(@NonNull Applier applier, @NonNull Applier.Failure onFailure) {
    // Only the first stop or snapshot flushes; after that the buffer stays empty and messages go
    // straight through.
    if (!buffering) {
      return;
    }
    for (PolicyAssertionMqMsg m : buffered) {
      if (!covered(m)) {
        applyOrReport(m, applier, onFailure);
        // The watermark advances even when apply fails, so a failed message is reported once and
        // is not retried.
        advanceCovered(m);
      }
    }
    buffered.clear();
    buffering = false;
  }

  @GuardedBy("lock")
  private boolean covered(@NonNull PolicyAssertionMqMsg m) {
    // When either sequence or the producer id is missing, the message is never treated as covered.
    return m.getSeq() != null && coveredSeq != null && coveredProducerId != null && coveredProducerId.equals(m.getProducerId()) && m.getSeq() <= coveredSeq;
  }

  @GuardedBy("lock")
  private void advanceCovered(@NonNull PolicyAssertionMqMsg m) {
    if (m.getSeq() == null || m.getProducerId() == null) {
      // Can't track without a producer id + seq; the watermark stays where it is.
      return;
    }
    coveredProducerId = m.getProducerId();
    coveredSeq = m.getSeq();
  }

  private static void applyOrReport(@NonNull PolicyAssertionMqMsg m, @NonNull Applier applier, @NonNull Applier.Failure onFailure) {
    try {
      applier.apply(m);
    } catch (Exception e) {
      onFailure.onFailure(m, e);
    }
  }

  int bufferedCountForTest() {
    synchronized (lock) {
      return buffered.size();
    }
  }
}
